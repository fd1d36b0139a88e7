/*
 * Stand-in for the game's server (the real one can't be had here), for local runs and tests. It
 * keeps everything in memory. The app is pointed at it as its HTTP proxy, so each request
 * arrives with an absolute URI; the host is ignored and the path's last segment picks the answer.
 * Text answers are comma-terminated fields. Run it as: java stubs/server/Server.java PORT DATADIR
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public final class Server {

	private static final String HOST = "http://apphost.example";
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final int[] COLOURS = { 0xc0392b, 0x2980b9, 0x27ae60 };
	private static final SecureRandom random = new SecureRandom();
	/** How many of the banners banner_ex.php offers; a test may offer fewer. */
	public static int banners = COLOURS.length;

	private static final class User {
		String secret;
		byte[] save;
	}

	private final Map<String, User> users = new HashMap<String, User>();
	private final File dataDir;

	private Server(File dataDir) { this.dataDir = dataDir; }

	/** Starts a server on 127.0.0.1:port (0 picks a free port) serving the zip of dataDir. */
	public static HttpServer start(int port, File dataDir) throws IOException {
		final Server s = new Server(dataDir);
		HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		h.createContext("/", ex -> {
			try { s.handle(ex); } finally { ex.close(); }
		});
		h.start();
		return h;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/server/Server.java PORT DATADIR");
			System.exit(2);
		}
		HttpServer h = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("server listening on 127.0.0.1:" + h.getAddress().getPort() + ", data " + args[1]);
		System.out.flush();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path == null) path = "/";
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] post = ex.getRequestBody().readAllBytes();
		User u;
		switch (name) {
		case "create_user.php":
			// numbered, so that a session's IDs are known beforehand (a command file types them)
			String id = String.format("user%08d", users.size() + 1);
			u = new User();
			u.secret = randomText(16);
			users.put(id, u);
			text(ex, name, "OK," + id + ",");
			return;
		case "get_secret.php":
			u = users.get(idFor(q));
			// the app reads a second field before it looks at NG: an unknown user gets a reason
			text(ex, name, u == null ? "NG,nouser," : "OK," + u.secret + ",");
			return;
		case "save.php":
			u = authorised(q);
			if (u == null || post.length != 8192) { text(ex, name, "NG,"); return; }
			u.save = post;
			text(ex, name, "OK,");
			return;
		case "load.php":
			u = authorised(q);
			if (u == null || u.save == null) { text(ex, name, "NG,"); return; }
			send(ex, name, 200, "application/octet-stream", u.save);
			return;
		case "change_user.php":
		case "actionlog.php":
			text(ex, name, "OK,");
			return;
		case "banner_ex.php":
			StringBuilder b = new StringBuilder("OK,");
			for (int i = 1; i <= banners; i++) b.append(HOST + "/banner/" + i + ".png," + HOST + "/info/" + i + ".html,");
			text(ex, name, b.toString());
			return;
		case "information_ex.php":
			html(ex, name, "News", "<p>What's new.</p><p><a href=\"" + HOST + "/info/1.html\">More</a></p>");
			return;
		case "shinnsenn_sd.zip":
			byte[] zip = zip();
			if (zip == null) notFound(ex, name);
			else send(ex, name, 200, "application/zip", zip);
			return;
		}
		int n = number(name);
		if (path.startsWith("/banner/") && name.endsWith(".png") && n >= 1 && n <= COLOURS.length) {
			BufferedImage img = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
			int[] px = new int[300 * 100];
			Arrays.fill(px, COLOURS[n - 1]);
			img.setRGB(0, 0, 300, 100, px, 0, 300);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, name, 200, "image/png", out.toByteArray());
		} else if (path.startsWith("/info/") && name.endsWith(".html") && n >= 1) {
			html(ex, name, "Information " + n, "<p>Information page " + n + ".</p>");
		} else {
			notFound(ex, path);
		}
	}

	/** The user's id from a plain userid parameter, or the id whose md5 is xuuid. */
	private String idFor(Map<String, String> q) {
		String id = q.get("userid");
		if (id != null) return users.containsKey(id) ? id : null;
		String x = q.get("xuuid");
		for (String k : users.keySet()) if (md5(k).equals(x)) return k;
		return null;
	}

	/** The user, if xsecret is the secret itself or md5(appid + id + secret), as the app sends it. */
	private User authorised(Map<String, String> q) {
		String id = idFor(q);
		String xs = q.get("xsecret");
		if (id == null || xs == null) return null;
		User u = users.get(id);
		String appid = q.containsKey("appid") ? q.get("appid") : "";
		return xs.equals(u.secret) || xs.equals(md5(appid + id + u.secret)) ? u : null;
	}

	/** The zip of dataDir's files, entries named relative to it; null if there are none. */
	private byte[] zip() throws IOException {
		if (dataDir == null || !dataDir.isDirectory()) return null;
		Path root = dataDir.toPath();
		List<Path> files;
		try (Stream<Path> s = Files.walk(root)) {
			files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		if (files.isEmpty()) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			for (Path f : files) {
				z.putNextEntry(new ZipEntry(root.relativize(f).toString().replace(File.separatorChar, '/')));
				z.write(Files.readAllBytes(f));
				z.closeEntry();
			}
		}
		return out.toByteArray();
	}

	private static void text(HttpExchange ex, String name, String s) throws IOException {
		send(ex, name, 200, "text/plain", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange ex, String name, String title, String body) throws IOException {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		send(ex, name, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static void notFound(HttpExchange ex, String name) throws IOException {
		send(ex, name, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String name, int code, String type, byte[] body) throws IOException {
		boolean shown = code == 200 && type.equals("text/plain");
		System.out.println("server " + name + " -> " + (shown ? new String(body, StandardCharsets.UTF_8) : code + " (" + body.length + " bytes)"));
		System.out.flush();
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) q.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
		}
		return q;
	}

	private static String decode(String s) {
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	private static int number(String name) {
		int dot = name.indexOf('.');
		try { return Integer.parseInt(dot < 0 ? name : name.substring(0, dot)); } catch (NumberFormatException e) { return -1; }
	}

	private static String randomText(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		return b.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
