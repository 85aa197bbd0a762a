/*
 * Stand-in for the app's XML API (jokes.example and api.jokesite.example /mobileclient.ashx, the
 * older screens, offline download and push): answers each key on the data of Store. Compact XML
 * without declaration; an empty list is exactly "<root></root>". Lists are pages of 10 (key 115: 20).
 */
package com.lorlalix.stubserver;

import com.lorlalix.stubserver.Store.Comment;
import com.lorlalix.stubserver.Store.Joke;
import com.lorlalix.stubserver.Store.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class XmlApi {

	static String handle(Store s, StubServer.Req r) throws IOException {
		int page = Math.max(1, r.i("pageindex", 1)), key = r.i("key", 0), uid = r.i("userid", 0);
		String name = r.s("username");
		Joke j = s.joke(r.i("humorid", 0));
		List<Joke> l = s.newest(h -> true);
		StringBuilder b = new StringBuilder("<root>");
		switch (key) {
		case 111:
		case 112:
		case 113:
			if (r.s("iswifi").equalsIgnoreCase("false")) {
				l = s.newest(h -> h.images.isEmpty());
			}
			if (key == 111) {
				l.sort(Comparator.comparingInt(h -> -h.dig));
			} else if (key == 113) {
				l.sort(Comparator.comparingInt(h -> -s.comments(h.id).size()));
			}
			return jokes(s, l, page);
		case 121: // 121 to 123 in pages of 20: act/ContreActivity and OtherContreActivity take a shorter page for the last
			return jokes(s, s.newest(h -> h.userId == uid), page, 20);
		case 122:
			List<Joke> up = new ArrayList<Joke>();
			for (int i = s.votes.size() - 1; i >= 0; i--) {
				int[] v = s.votes.get(i);
				if (v[0] == uid && v[2] == 1 && !up.contains(s.joke(v[1]))) {
					up.add(s.joke(v[1]));
				}
			}
			return jokes(s, up, page, 20);
		case 123:
			List<Joke> said = new ArrayList<Joke>();
			for (int i = s.comments.size() - 1; i >= 0; i--) {
				Comment c = s.comments.get(i);
				if (c.userId == uid && !said.contains(s.joke(c.jokeId))) {
					said.add(s.joke(c.jokeId));
				}
			}
			return jokes(s, said, page, 20);
		case 115: // pages of 20: act/LabelResultActivity takes a shorter page for the last
			return jokes(s, s.newest(h -> h.tags.contains(r.s("tagname"))), page, 20);
		case 2:
			l = s.newest(h -> !h.images.isEmpty());
			l.sort(Comparator.comparingInt(h -> -h.dig));
			for (Joke h : page(l, page)) {
				b.append("<picture>").append(t("title", h.title)).append(t("pictureURL", Store.PIC + h.images.get(0)))
						.append(t("pictureSize", s.size(h.images.get(0)))).append(t("digCount", h.dig))
						.append(t("commentNum", s.comments(h.id).size())).append(t("humorId", h.id)).append("</picture>");
			}
			break;
		case 131:
			if (j == null) {
				break;
			}
			l.sort(Comparator.comparingInt(h -> h.id));
			int i = l.indexOf(j);
			b.append("<humor>").append(t("humorId", j.id)).append(t("title", j.title)).append(t("writerId", j.userId))
					.append(t("writer", j.writer)).append(t("face", Store.PIC + "face" + (s.user(j.userId) == null ? 0
							: j.userId) + ".jpg")).append(t("publishTime", j.time)).append(t("smiledNum", j.dig))
					.append(t("notSmiledNum", j.step)).append(t("pre", i > 0 ? l.get(i - 1).id : 0))
					.append(t("next", i + 1 < l.size() ? l.get(i + 1).id : 0));
			for (String[] c : s.blocks(j)) {
				b.append("<c><content/>").append(c[0].isEmpty() ? t("txt", c[1]) : t("img", c[0])).append("</c>");
			}
			b.append("</humor>");
			break;
		case 62:
			if (j != null) {
				for (Comment c : page(s.comments(j.id), page)) {
					b.append("<comment>").append(t("userName", c.writer)).append(t("publishTime", c.time))
							.append(t("content", c.text.isEmpty() && c.image != null ? Store.PIC + c.image : c.text))
							.append(t("floor", s.floor(c))).append("</comment>");
				}
			}
			break;
		case 4:
			List<Integer> tags = new ArrayList<Integer>(s.tags.keySet());
			Collections.shuffle(tags);
			for (Integer id : tags) {
				b.append("<tag>").append(t("tagId", id)).append(t("tagName", s.tags.get(id))).append("</tag>");
			}
			break;
		case 7:
			if (j == null) {
				return result("0", "0");
			}
			s.vote(j, uid, !r.s("issupport").equalsIgnoreCase("false"));
			return result("1", "ok");
		case 6:
			if (j == null || r.s("content").isEmpty()) {
				return result("0", "0");
			}
			s.addComment(j.id, uid, name, r.s("content"), 0, null);
			return result("1", "ok");
		case 9:
			if (r.s("content").isEmpty()) {
				return result("0", "0");
			}
			s.feedback.add(JsonApi.feedback(r.s("userid"), name, r.s("email"), r.s("content")));
			return result("1", "ok");
		case 5:
			if (r.s("title").isEmpty() && r.s("content").isEmpty()) {
				return result("标题和内容不能为空", "201");
			}
			return result("" + s.addJoke(uid, name, r.s("title"), r.s("content"), r.files).id, "ok");
		case 33:
			User u = s.user(name);
			boolean in = u != null && u.password.equals(r.s("password"));
			return b.append(t("result", in)).append(t("userId", in ? u.id : 0))
					.append(t("code", in ? "ok" : u == null ? "002" : "001")).append(t("token", in ? u.token : ""))
					.append("</root>").toString();
		case 32:
			u = name.isEmpty() || r.s("password").isEmpty() ? null : s.register(name, r.s("password"), r.s("email"));
			return b.append(t("result", u != null ? "True" : name.isEmpty() ? "False用户名和密码不能为空" : "False用户名已存在"))
					.append(t("token", u == null ? "" : u.token)).append(t("userid", u == null ? 0 : u.id))
					.append(t("code", u == null ? "0" : "ok")).append("</root>").toString();
		case 31:
			u = s.user(uid);
			if (u != null) {
				b.append(t("name", u.name)).append(t("face", Store.PIC + "face" + u.id + ".jpg"))
						.append(t("publishedNum", s.newest(h -> h.userId == uid).size()))
						.append(t("smiledNum", s.votes.stream().filter(v -> v[0] == uid && v[2] == 1).count()))
						.append(t("commentedNum", s.comments.stream().filter(c -> c.userId == uid).count()));
			}
			break;
		case 12:
			l = s.newest(h -> h.time.compareTo(r.s("precalltime")) > 0);
			if (r.s("iseverydaytiming").equalsIgnoreCase("true")) {
				l.sort(Comparator.comparingInt(h -> -h.dig));
			}
			if (l.isEmpty()) {
				return result(null, "201");
			}
			j = l.get(0);
			return b.append(t("code", "ok")).append(t("HumorId", j.id)).append(t("HumorTitle", j.title))
					.append(t("CurrentTime", Store.now())).append(t("HumorSummary", s.summary(j))).append("</root>").toString();
		}
		return b.append("</root>").toString();
	}

	private static String jokes(Store s, List<Joke> l, int page) {
		return jokes(s, l, page, 10);
	}

	private static String jokes(Store s, List<Joke> l, int page, int size) {
		StringBuilder b = new StringBuilder("<root>");
		for (Joke h : l.subList(Math.min(l.size(), page * size - size), Math.min(l.size(), page * size))) {
			b.append("<humor>").append(t("humorId", h.id)).append(t("title", h.title)).append(t("writer", h.writer))
					.append(t("writerId", h.userId)).append(t("showTime", h.time)).append(t("isPicture", !h.images.isEmpty()))
					.append(t("summary", s.summary(h))).append(t("coverPicture", h.images.isEmpty() ? "" : Store.PIC + h.images.get(0)))
					.append(t("digCount", h.dig)).append(t("commentNum", s.comments(h.id).size())).append(t("transferFrom", 0))
					.append("</humor>");
		}
		return b.append("</root>").toString();
	}

	private static <T> List<T> page(List<T> all, int page) {
		return all.subList(Math.min(all.size(), page * 10 - 10), Math.min(all.size(), page * 10));
	}

	private static String result(String result, String code) {
		return "<root>" + (result == null ? "" : t("result", result)) + t("code", code) + "</root>";
	}

	/** One element; text holding markup goes in CDATA, so a SAX reader gets it in one piece. */
	private static String t(String tag, Object v) {
		String s = String.valueOf(v);
		if (s.contains("<") || s.contains("&") || s.contains(">")) {
			s = "<![CDATA[" + s.replace("]]>", "]]]]><![CDATA[>") + "]]>";
		}
		return "<" + tag + ">" + s + "</" + tag + ">";
	}
}
