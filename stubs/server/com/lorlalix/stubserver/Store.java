/*
 * Stand-in for the app's servers (see StubServer): the data they keep, in memory, loaded from the
 * seed file (stubs/seed.txt), and the pictures it names, drawn on first request.
 */
package com.lorlalix.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class Store {

	/** Where every picture is served from, whichever API names it. */
	public static final String PIC = "http://img.jokes.example/img/";

	public static final class User {
		public int id;
		public String name, password, email, token, intro = "", plat = "", uid = "";
	}

	public static final class Joke {
		public int id, userId, dig, step;
		public String time, writer, title, text;
		public List<String> tags = new ArrayList<String>(), images = new ArrayList<String>();
	}

	public static final class Comment {
		public int id, jokeId, userId, dig, refer;
		public String writer, time, text, image;
	}

	final List<User> users = new ArrayList<User>();
	final List<Joke> jokes = new ArrayList<Joke>();
	final List<Comment> comments = new ArrayList<Comment>();
	final Map<Integer, String> tags = new LinkedHashMap<Integer, String>();
	final List<String[]> apps = new ArrayList<String[]>();
	/** {userId, humorId, 1 up / 0 down}, oldest first. */
	final List<int[]> votes = new ArrayList<int[]>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** Statuses posted to each sharing service ("sina", "kaixin"), oldest first. */
	final Map<String, List<String>> statuses = new HashMap<String, List<String>>();
	/** OAuth token -> {secret, verifier, callback}. */
	final Map<String, String[]> tokens = new HashMap<String, String[]>();
	/** Picture name -> bytes; null until first drawn. */
	private final Map<String, byte[]> pics = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int uploads;

	/** Reads the seed: one record a line, fields split by '|', '#' starts a comment line. */
	Store(String file) throws IOException {
		pics.put("face0.jpg", null);
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (line.startsWith("#") || f.length < 3) {
				continue;
			}
			switch (f[0]) {
			case "user":
				User u = addUser(Integer.parseInt(f[1]), f[2], f[3], f[4]);
				u.intro = f[5];
				break;
			case "tag":
				tags.put(Integer.valueOf(f[1]), f[2]);
				break;
			case "joke":
				Joke j = new Joke();
				j.id = Integer.parseInt(f[1]);
				j.userId = Integer.parseInt(f[2]);
				j.writer = user(j.userId).name;
				j.time = f[3];
				j.dig = Integer.parseInt(f[4]);
				j.step = Integer.parseInt(f[5]);
				j.tags = split(f[6]);
				j.images = split(f[7]);
				j.title = f[8];
				j.text = f[9];
				for (String n : j.images) {
					pics.put(n, null);
					if (n.endsWith("_play.jpg")) {
						pics.put(n.replace("_play.jpg", ".gif"), null);
					}
				}
				jokes.add(j);
				break;
			case "comment":
				Comment c = new Comment();
				c.id = Integer.parseInt(f[1]);
				c.jokeId = Integer.parseInt(f[2]);
				c.userId = Integer.parseInt(f[3]);
				c.writer = user(c.userId).name;
				c.time = f[4];
				c.dig = Integer.parseInt(f[5]);
				c.refer = Integer.parseInt(f[6]);
				c.text = f[7];
				comments.add(c);
				break;
			case "app":
				apps.add(f);
				pics.put(f[3], null);
				break;
			}
		}
	}

	private static List<String> split(String s) {
		return s.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split(",")));
	}

	private User addUser(int id, String name, String password, String email) {
		User u = new User();
		u.id = id;
		u.name = name;
		u.password = password;
		u.email = email;
		u.token = Long.toHexString(random.nextLong());
		users.add(u);
		pics.put("face" + id + ".jpg", null);
		return u;
	}

	/** A new account, or null when the name is taken. */
	User register(String name, String password, String email) {
		if (user(name) != null) {
			return null;
		}
		int id = 1;
		for (User u : users) {
			id = Math.max(id, u.id + 1);
		}
		return addUser(id, name, password, email);
	}

	User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	User user(String name) {
		for (User u : users) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	Joke joke(int id) {
		for (Joke j : jokes) {
			if (j.id == id) {
				return j;
			}
		}
		return null;
	}

	Comment comment(int id) {
		for (Comment c : comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** The jokes that pass, newest first. */
	List<Joke> newest(Predicate<Joke> p) {
		return jokes.stream().filter(p).sorted(Comparator.comparing((Joke j) -> j.time)
				.thenComparingInt(j -> j.id).reversed()).collect(Collectors.toList());
	}

	/** A joke's comments by floor. */
	List<Comment> comments(int jokeId) {
		return comments.stream().filter(c -> c.jokeId == jokeId).collect(Collectors.toList());
	}

	/** Up to three comments of a joke, most liked first. */
	List<Comment> best(int jokeId) {
		return comments(jokeId).stream().sorted(Comparator.comparingInt((Comment c) -> -c.dig))
				.limit(3).collect(Collectors.toList());
	}

	int floor(Comment c) {
		return comments(c.jokeId).indexOf(c) + 1;
	}

	String summary(Joke j) {
		String s = j.text.isEmpty() ? j.title : j.text.replace("<br/>", " ");
		return s.length() > 60 ? s.substring(0, 60) + "..." : s;
	}

	/** The text and picture blocks of a joke, each {img, txt}. */
	List<String[]> blocks(Joke j) {
		List<String[]> b = new ArrayList<String[]>();
		if (!j.text.isEmpty()) {
			b.add(new String[] { "", j.text });
		}
		for (String n : j.images) {
			b.add(new String[] { PIC + n, "" });
		}
		return b;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The name a visitor (userId 0) or a user goes by. */
	private String writer(int userId, String name) {
		User u = user(userId);
		return u != null ? u.name : name;
	}

	Joke addJoke(int userId, String name, String title, String text, List<byte[]> files) {
		Joke j = new Joke();
		for (Joke o : jokes) {
			j.id = Math.max(j.id, o.id);
		}
		j.id++;
		j.userId = userId;
		j.writer = writer(userId, name);
		j.time = now();
		j.text = text;
		j.title = title.isEmpty() ? summary(j) : title;
		for (byte[] f : files) {
			j.images.add(savePic(f));
		}
		jokes.add(j);
		return j;
	}

	Comment addComment(int jokeId, int userId, String name, String text, int refer, byte[] file) {
		Comment c = new Comment();
		for (Comment o : comments) {
			c.id = Math.max(c.id, o.id);
		}
		c.id++;
		c.jokeId = jokeId;
		c.userId = userId;
		c.writer = writer(userId, name);
		c.time = now();
		c.text = text;
		c.refer = refer;
		c.image = file == null ? null : savePic(file);
		comments.add(c);
		return c;
	}

	void vote(Joke j, int userId, boolean up) {
		if (up) {
			j.dig++;
		} else {
			j.step++;
		}
		votes.add(new int[] { userId, j.id, up ? 1 : 0 });
	}

	/** Keeps an uploaded picture and gives the name it is served under. */
	private String savePic(byte[] b) {
		String ext = b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' ? ".gif"
				: b.length > 3 && b[1] == 'P' && b[2] == 'N' ? ".png" : ".jpg";
		String name = "u" + ++uploads + ext;
		pics.put(name, b);
		return name;
	}

	/** The bytes of a picture the data names, or null. */
	byte[] pic(String name) throws IOException {
		if (!pics.containsKey(name)) {
			return null;
		}
		byte[] b = pics.get(name);
		if (b == null) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(name.replaceAll("\\D", "").hashCode() * 0x9E3779B1 & 0xffffff));
			g.fillRect(0, 0, 160, 120);
			g.setColor(name.endsWith(".gif") ? Color.YELLOW : Color.WHITE);
			g.fillOval(45, 25, 70, 70);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			String ext = name.substring(name.lastIndexOf('.') + 1);
			ImageIO.write(img, ext.equals("jpg") ? "jpeg" : ext, out);
			pics.put(name, b = out.toByteArray());
		}
		return b;
	}

	/** "WxH" of a picture, "" when it can't be read. */
	String size(String name) throws IOException {
		try {
			BufferedImage i = ImageIO.read(new ByteArrayInputStream(pic(name)));
			return i.getWidth() + "x" + i.getHeight();
		} catch (IOException | RuntimeException e) {
			return "";
		}
	}
}
