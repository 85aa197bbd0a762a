/*
 * Stand-in for the app's JSON API (humor-api.example/mobileClientV21.ashx, the newer screens):
 * answers each key on the data of Store. Lists are pages of 10.
 */
package com.lorlalix.stubserver;

import com.lorlalix.stubserver.Store.Comment;
import com.lorlalix.stubserver.Store.Joke;
import com.lorlalix.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

final class JsonApi {

	static String handle(Store s, StubServer.Req r) {
		int page = Math.max(1, r.i("pageindex", 1)), key = r.i("key", 0), uid = r.i("userid", 0);
		String name = r.s("username");
		Joke j = s.joke(r.i("humorid", 0));
		User u = s.user(uid);
		switch (key) {
		case 111:
		case 112:
		case 113:
			return ok("", "body", page(s.newest(h -> key == 111 || h.images.isEmpty() == (key == 112)), page,
					h -> item(s, h), "items"));
		case 105:
			List<Joke> l = s.newest(h -> h.userId == uid);
			if (r.s("type").equals("5")) {
				l = s.newest(h -> s.comments(h.id).stream().anyMatch(c -> c.userId == uid));
			}
			return ok("", "body", page(l, page, h -> item(s, h), "items"));
		case 108:
			boolean god = r.s("type").equals("333");
			return ok("", "body", page(s.newest(h -> !god || !s.comments(h.id).isEmpty()), page, h -> {
				Map<String, Object> o = item(s, h);
				if (god) {
					o.put("refer", map(s.best(h.id), c -> comment(s, c)));
				}
				return o;
			}, "items"));
		case 117:
			return j == null ? fail("笑话不存在") : ok("", "body", page(s.comments(j.id), page, c -> comment(s, c), "replys"));
		case 118:
			if (j == null) {
				return fail("笑话不存在");
			}
			return ok("", "humor", m("htitle", j.title, "publishTime", j.time, "writer", j.writer, "rcount",
					s.comments(j.id).size(), "dignum", j.dig, "stepnum", j.step,
					"body", map(s.blocks(j), b -> m("img", b[0], "txt", b[1])),
					"relations", map(s.newest(h -> h != j && h.tags.stream().anyMatch(j.tags::contains)).stream()
							.limit(5).collect(Collectors.toList()), h -> m("humorid", h.id, "humortitle", h.title)),
					"replys", map(s.best(j.id), c -> comment(s, c))));
		case 119:
			if (j == null) {
				return fail("笑话不存在");
			}
			boolean up = r.s("issupport").equals("1") || r.s("issupport").equalsIgnoreCase("true");
			s.vote(j, uid, up);
			return ok(up ? "顶成功" : "踩成功");
		case 120:
			Comment c = s.comment(r.i("commentid", 0));
			if (c == null) {
				return fail("评论不存在");
			}
			c.dig++;
			return ok("赞成功");
		case 114:
			if (r.s("title").isEmpty() && r.s("content").isEmpty()) {
				return fail("标题和内容不能为空");
			}
			s.addJoke(uid, name, r.s("title"), r.s("content"), r.files);
			return ok("发帖成功");
		case 115:
			if (j == null) {
				return fail("笑话不存在");
			}
			if (r.s("content").isEmpty() && r.files.isEmpty()) {
				return fail("回复内容不能为空");
			}
			s.addComment(j.id, uid, name, r.s("content"), r.i("refercommentid", 0),
					r.files.isEmpty() ? null : r.files.get(0));
			return ok("回帖成功");
		case 123:
			List<Integer> tags = new ArrayList<Integer>(s.tags.keySet());
			tags.sort(Comparator.comparingInt(t -> -s.newest(h -> h.tags.contains(s.tags.get(t))).size()));
			return ok("", "body", page(tags, page, t -> m("tagid", t, "tagname", s.tags.get(t)), "items"));
		case 124:
			return ok("", "body", page(s.newest(h -> h.tags.contains(r.s("tagname"))), page, h -> {
				Map<String, Object> o = m("humorid", h.id, "humortitle", h.title, "digcount", h.dig, "showtime",
						h.time, "createusername", h.writer, "ispicture", !h.images.isEmpty(), "summary", s.summary(h));
				if (!h.images.isEmpty()) {
					o.put("coverpicture", Store.PIC + h.images.get(0));
				}
				return o;
			}, "items"));
		case 121:
			List<Joke> n = s.newest(h -> h.time.compareTo(r.s("starttime")) > 0);
			return n.isEmpty() ? fail("没有新鲜事") : ok("有新鲜事");
		case 109:
			return ok("", "body", page(s.apps, page, a -> m("downurl", a[2], "title", a[1], "purl",
					Store.PIC + a[3], "ptitle", a[4]), "items"));
		case 106:
			if (r.s("content").isEmpty()) {
				return fail("反馈内容不能为空");
			}
			s.feedback.add(feedback(r.s("userid"), name, r.s("email"), r.s("content")));
			return ok("反馈成功");
		case 103:
			if (s.user(name) == null || !s.user(name).password.equals(r.s("password"))) {
				return fail("用户名或密码错误");
			}
			u = s.user(name);
			return ok("登录成功", "user", m("usertoken", u.token, "userid", u.id, "username", u.name));
		case 102:
			for (User o : s.users) {
				if (o.plat.equals(r.s("plattype")) && o.uid.equals(r.s("otheruid")) && !o.uid.isEmpty()) {
					u = o;
				}
			}
			for (int k = 1; u == null; k++) {
				u = s.register(k == 1 ? name : name + k, "", "");
			}
			u.plat = r.s("plattype");
			u.uid = r.s("otheruid");
			return ok("登录成功", "user", m("usertoken", u.token, "userid", u.id, "username", u.name));
		case 101:
			if (name.isEmpty() || r.s("password").isEmpty()) {
				return fail("用户名和密码不能为空");
			}
			u = s.register(name, r.s("password"), r.s("email"));
			return u == null ? fail("用户名已存在") : ok("注册成功", "user", m("userid", u.id, "usertoken", u.token));
		case 104:
			if (u == null) {
				return fail("用户不存在");
			}
			return ok("", "user", m("name", u.name, "userid", u.id, "face", Store.PIC + "face" + u.id + ".jpg",
					"pcount", s.newest(h -> h.userId == uid).size(),
					"rcount", s.comments.stream().filter(o -> o.userId == uid).count(), "intro", u.intro));
		case 107:
			if (u == null) {
				return fail("用户不存在");
			}
			u.intro = r.s("sign");
			return ok("签名修改成功");
		}
		return fail("未知的请求");
	}

	static Map<String, String> feedback(String userId, String name, String email, String content) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("userid", userId);
		f.put("username", name);
		f.put("email", email);
		f.put("content", content);
		return f;
	}

	/** A joke as the list parsers read it. */
	private static Map<String, Object> item(Store s, Joke j) {
		return m("hid", j.id, "htitle", j.title, "dcount", j.dig, "rcount", s.comments(j.id).size(), "ptime", j.time,
				"pusername", j.writer, "ispic", j.images.isEmpty() ? 0 : 1, "intor", s.summary(j),
				"image", map(j.images, n -> m("purl", Store.PIC + n, "ptitle", "")));
	}

	private static Map<String, Object> comment(Store s, Comment c) {
		Comment q = s.comment(c.refer);
		List<Object> refers = new ArrayList<Object>();
		if (q != null) {
			refers.add(m("refertitle", "引用" + s.floor(q) + "楼 " + q.writer, "content", content(q)));
		}
		return m("pid", c.id, "writer", c.writer, "userid", c.userId, "floor", s.floor(c), "dignum", c.dig,
				"replytime", c.time, "content", content(c), "refers", refers);
	}

	private static List<Object> content(Comment c) {
		List<Object> l = new ArrayList<Object>();
		l.add(m("purl", "", "replycontent", c.text));
		if (c.image != null) {
			l.add(m("purl", Store.PIC + c.image, "replycontent", ""));
		}
		return l;
	}

	private static <T> Map<String, Object> page(List<T> all, int page, Function<T, Object> f, String items) {
		return m("pagecount", (all.size() + 9) / 10, "pageindex", page, "pagesize", 10, "rcount", all.size(), items,
				map(all.subList(Math.min(all.size(), page * 10 - 10), Math.min(all.size(), page * 10)), f));
	}

	private static <T> List<Object> map(List<T> l, Function<T, Object> f) {
		return l.stream().map(f).collect(Collectors.toList());
	}

	private static String ok(String message, Object... more) {
		Map<String, Object> o = m("result", true, "message", message);
		o.putAll(m(more));
		return json(o);
	}

	private static String fail(String message) {
		return json(m("result", false, "message", message));
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		} else if (o instanceof List) {
			for (Object e : (List<?>) o) {
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			}
			return b.length() == 0 ? "[]" : b.append(']').toString();
		} else if (o instanceof String) {
			for (char c : ((String) o).toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : c);
			}
			return "\"" + b + "\"";
		}
		return String.valueOf(o);
	}
}
