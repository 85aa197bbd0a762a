/*
 * Stand-in for the servers the app calls, on 127.0.0.1:80 (com.sun.net.httpserver). The code's
 * host names reach it through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts):
 *   humor-api.example /mobileClientV21.ashx                        JSON API (JsonApi)
 *   jokes.example, api.jokesite.example /mobileclient.ashx         XML API (XmlApi), also HEAD
 *   api.jokeapp.example, api.jokes.example /android/version.txt and /android/*.apk
 *   img.jokes.example /img/NAME                                    the pictures the data names
 *   api.t.sina.com.cn /oauth/*, /account/verify_credentials.json, /statuses/update.json|upload.json
 *   api.kaixin001.com /records/add.json                            tokens and posted statuses
 * The data lives in memory (Store), seeded from stubs/seed.txt (or -Dstubs.seed=FILE), read from the
 * working directory (the project root).
 *
 * Test API (static):
 *   start()           starts it once; later calls do nothing. A server already on port 80 (a copy
 *                     in another class loader, e.g. another Robolectric sandbox, or the start
 *                     command's) is asked to stop first.
 *   stop()            stops it;  reset()  reloads the seed data (and version.txt's "1.14")
 *   setVersion(String v)  what version.txt says (default "1.14", the app's own; "" = none)
 *   Store.User user(String name)   Store.Joke joke(int id)   Store.Joke newestJoke()
 *   List<Store.Comment> comments(int jokeId)    (the stored data, public fields)
 *   Map<String,String> lastFeedback()   {userid, username, email, content} from either API, or null
 *   String lastStatus(String service)   last status posted to "sina" or "kaixin", or null; a status
 *                     posted with a picture ends in " [picture]"
 * Start command (from the project root): javac -d target/stubserver $(find stubs/server -name '*.java')
 *   && java -cp target/stubserver com.lorlalix.stubserver.StubServer
 */
package com.lorlalix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {

	private static volatile HttpServer server;
	private static ExecutorService pool;
	private static volatile Store store;
	private static volatile String version = "1.14";

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		reset();
		for (int n = 0; server == null; n++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			} catch (BindException e) {
				if (n == 50) {
					throw new IllegalStateException("127.0.0.1:80 is taken", e);
				}
				try {
					if (n == 0) {
						new URL("http://127.0.0.1/stubserver/stop").openStream().close();
					}
					Thread.sleep(100);
				} catch (IOException | InterruptedException x) {
					// the other copy may be gone already
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", StubServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdown();
			server = null;
		}
	}

	public static void reset() {
		version = "1.14";
		try {
			store = new Store(System.getProperty("stubs.seed", "stubs/seed.txt"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void setVersion(String v) {
		version = v;
	}

	public static Store.User user(String name) {
		Store s = store;
		synchronized (s) {
			return s.user(name);
		}
	}

	public static Store.Joke joke(int id) {
		Store s = store;
		synchronized (s) {
			return s.joke(id);
		}
	}

	public static Store.Joke newestJoke() {
		Store s = store;
		synchronized (s) {
			return s.newest(j -> true).get(0);
		}
	}

	public static List<Store.Comment> comments(int jokeId) {
		Store s = store;
		synchronized (s) {
			return s.comments(jokeId);
		}
	}

	public static Map<String, String> lastFeedback() {
		Store s = store;
		synchronized (s) {
			return s.feedback.isEmpty() ? null : s.feedback.get(s.feedback.size() - 1);
		}
	}

	public static String lastStatus(String service) {
		Store s = store;
		synchronized (s) {
			List<String> l = s.statuses.get(service);
			return l == null ? null : l.get(l.size() - 1);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on 127.0.0.1:80");
		while (server != null) {
			Thread.sleep(500);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
					.toLowerCase();
			String path = ex.getRequestURI().getPath();
			Req r = new Req(ex);
			Store s = store;
			synchronized (s) {
				switch (host) {
				case "humor-api.example":
					if (path.equalsIgnoreCase("/mobileClientV21.ashx")) {
						send(ex, 200, "application/json; charset=utf-8", JsonApi.handle(s, r));
						return;
					}
					break;
				case "jokes.example":
				case "api.jokesite.example":
				case "mobile.jokes.example":
					if (path.equalsIgnoreCase("/mobileclient.ashx")) {
						send(ex, 200, "text/xml; charset=utf-8", XmlApi.handle(s, r));
						return;
					}
					break;
				case "api.jokeapp.example":
				case "api.jokes.example":
					if (path.equals("/android/version.txt")) {
						send(ex, 200, "text/plain; charset=utf-8", version);
						return;
					} else if (path.startsWith("/android/") && path.endsWith(".apk")) {
						send(ex, 200, "application/vnd.android.package-archive", apk());
						return;
					}
					break;
				case "img.jokes.example":
					byte[] b = path.startsWith("/img/") ? s.pic(path.substring(5)) : null;
					if (b != null) {
						send(ex, 200, "image/" + (path.endsWith(".gif") ? "gif" : path.endsWith(".png") ? "png" : "jpeg"), b);
						return;
					}
					break;
				case "api.t.sina.com.cn":
				case "api.kaixin001.com":
					if (share(ex, s, r, path)) {
						return;
					}
					break;
				case "127.0.0.1":
					if (path.equals("/stubserver/stop")) {
						send(ex, 200, "text/plain", "");
						new Thread(StubServer::stop).start();
						return;
					}
					break;
				}
			}
			send(ex, 404, "text/plain", "not found");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** Sina OAuth 1.0 (request token, authorize, access token, user) and the statuses of Sina and Kaixin. */
	private static boolean share(HttpExchange ex, Store s, Req r, String path) throws IOException {
		String t = r.s("oauth_token");
		String[] tok = s.tokens.get(t);
		switch (path) {
		case "/oauth/request_token":
			String rt = Long.toHexString(System.nanoTime());
			s.tokens.put(rt, new String[] { "s" + rt, "v" + rt, r.s("oauth_callback") });
			send(ex, 200, "text/plain", "oauth_token=" + rt + "&oauth_token_secret=s" + rt);
			return true;
		case "/oauth/authorize":
			if (tok == null) {
				send(ex, 401, "text/plain", "invalid oauth_token");
			} else {
				ex.getResponseHeaders().set("Location", tok[2] + (tok[2].contains("?") ? "&" : "?")
						+ "oauth_token=" + t + "&oauth_verifier=" + tok[1]);
				send(ex, 302, "text/plain", "");
			}
			return true;
		case "/oauth/access_token":
			if (tok == null || !tok[1].equals(r.s("oauth_verifier"))) {
				send(ex, 401, "text/plain", "invalid oauth_verifier");
			} else {
				s.tokens.remove(t);
				String at = "a" + t;
				s.tokens.put(at, new String[] { "s" + at, "", "" });
				send(ex, 200, "text/plain", "oauth_token=" + at + "&oauth_token_secret=s" + at + "&user_id=1001");
			}
			return true;
		case "/account/verify_credentials.json":
			if (tok == null) {
				send(ex, 401, "application/json", "{\"error\":\"40113: token rejected\"}");
			} else {
				send(ex, 200, "application/json; charset=utf-8", JsonApi.json(JsonApi.m("id", "1001", "name",
						"weibo_user", "screen_name", "微博用户", "statuses_count", "" + count(s, "sina"),
						"profile_image_url", Store.PIC + "face0.jpg", "domain", "", "city", "1", "friends_count",
						"0", "gender", "m", "location", "北京", "province", "11")));
			}
			return true;
		case "/statuses/update.json":
		case "/statuses/upload.json":
		case "/records/add.json":
			boolean sina = path.startsWith("/statuses");
			String text = sina ? decode(r.s("status").isEmpty() ? r.s("content") : r.s("status")) : r.s("content");
			if (t.isEmpty() || text.isEmpty()) {
				send(ex, 400, "application/json", sina ? "{\"error\":\"40025: no token or text\"}"
						: "{\"error_code\":400,\"error\":\"no token or text\"}");
			} else {
				s.statuses.computeIfAbsent(sina ? "sina" : "kaixin", k -> new ArrayList<String>())
						.add(r.files.isEmpty() ? text : text + " [picture]");
				int n = count(s, sina ? "sina" : "kaixin");
				send(ex, 200, "application/json; charset=utf-8", sina ? JsonApi.json(JsonApi.m("id", n, "text",
						text, "user", JsonApi.m("id", 1001, "name", "weibo_user"))) : "{\"rid\":" + n + "}");
			}
			return true;
		}
		return false;
	}

	private static int count(Store s, String service) {
		List<String> l = s.statuses.get(service);
		return l == null ? 0 : l.size();
	}

	/** A small archive standing for the update package. */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write("<manifest package=\"com.lorlalix\" android:versionName=\"1.15\"/>".getBytes(StandardCharsets.UTF_8));
		}
		return b.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** HEAD gets the headers of the GET, Content-Length included. */
	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
		}
		ex.close();
	}

	/**
	 * URL-decodes leniently: '+' is a space, %XX a byte, anything else (a raw value) stays as it
	 * came; the bytes are read as UTF-8.
	 */
	static String decode(String s) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				o.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) {
				o.write(c);
			} else {
				o.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(o.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * The parameters of a request, names in lower case (the first of duplicates wins): the query,
	 * a urlencoded or multipart body (CRLF or LF line ends) and the OAuth Authorization header.
	 * Multipart parts with a filename are the files, in order.
	 */
	static final class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final List<byte[]> files = new ArrayList<byte[]>();

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && m.find()) {
				multipart(new String(body, StandardCharsets.ISO_8859_1), "--" + m.group(1));
			} else if (type.contains("urlencoded")) {
				form(new String(body, StandardCharsets.ISO_8859_1));
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth != null) {
				m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth);
				while (m.find()) {
					p.putIfAbsent(m.group(1).toLowerCase(), decode(m.group(2)));
				}
			}
		}

		private void form(String q) {
			if (q != null) {
				for (String pair : q.split("&")) {
					int e = pair.indexOf('=');
					if (e > 0) {
						p.putIfAbsent(pair.substring(0, e).toLowerCase(), decode(pair.substring(e + 1)));
					}
				}
			}
		}

		private void multipart(String b, String delim) {
			int i = b.indexOf(delim);
			for (int next; i >= 0 && (next = b.indexOf(delim, i + delim.length())) >= 0; i = next) {
				String part = b.substring(i + delim.length(), next);
				part = part.substring(part.startsWith("\r\n") ? 2 : part.startsWith("\n") ? 1 : 0);
				int h = part.indexOf("\r\n\r\n"), lf = part.indexOf("\n\n"), skip = 4;
				if (lf >= 0 && (h < 0 || lf < h)) {
					h = lf;
					skip = 2;
				}
				if (h < 0) {
					continue;
				}
				String head = part.substring(0, h);
				String v = part.substring(h + skip);
				v = v.substring(0, v.length() - (v.endsWith("\r\n") ? 2 : v.endsWith("\n") ? 1 : 0));
				byte[] data = v.getBytes(StandardCharsets.ISO_8859_1);
				Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
				if (head.contains("filename=")) {
					if (data.length > 0) {
						files.add(data);
					}
				} else if (name.find()) {
					p.putIfAbsent(name.group(1).toLowerCase(), new String(data, StandardCharsets.UTF_8));
				}
			}
		}

		/** The value of a parameter, "" when absent. */
		String s(String name) {
			return p.getOrDefault(name, "");
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(s(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}
}
