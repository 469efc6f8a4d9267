// Stand-in for the maker's server (sign-in, family-tree upload/download and photos), which can't be
// had. It answers the program's requests by the file name of the request path: requestpin.php,
// checkpin.php, adduser.php, login.php, mail.php, upload2.php, download.php, setimage.php,
// getimage2.php and delimage.php. It listens on 127.0.0.1 only and keeps accounts, uploaded trees
// and photos in the folder it is given. A reminder (mail.php) reissues the password of the user with
// that address. PINs and the reissued passwords are printed on its output instead of being mailed.
// Start: java stubs/server/SimapServer.java DATA_DIR PORT (PORT 0 takes a free one), and point the
// program at it with -Dsimap.server=http://127.0.0.1:PORT.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimapServer {
	static Path data;
	// pin.<mail>, pass.<user> (SHA-1 of the password, as the program sends it), mail.<user>
	static Properties accounts = new Properties();
	static Map<String, String> sessions = new HashMap<>();

	public static void main(String[] args) throws IOException {
		data = Files.createDirectories(Path.of(args[0]));
		if (Files.exists(data.resolve("accounts.properties"))) {
			accounts.load(new FileInputStream(data.resolve("accounts.properties").toFile()));
		}
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		});
		server.start();
		System.out.println("SimapServer listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	static void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		boolean multipart = type != null && type.startsWith("multipart/");
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		if (!multipart) p.putAll(params(new String(body, StandardCharsets.UTF_8)));
		String mail = p.get("mail"), user = p.get("username");

		switch (name) {
		case "requestpin.php":
			if (userOf(mail) != null) {
				json(ex, 2, "already registered", null);
				return;
			}
			String pin = String.format("%06d", new SecureRandom().nextInt(1000000));
			accounts.setProperty("pin." + mail, pin);
			save();
			System.out.println("PIN for " + mail + ": " + pin);
			json(ex, 0, "", null);
			return;
		case "checkpin.php":
			if (pinOk(mail, p.get("pin"))) json(ex, 0, "", null);
			else json(ex, 1, "認証コードが正しくありません。", null);
			return;
		case "adduser.php":
			if (!pinOk(mail, p.get("pin"))) {
				json(ex, 1, "認証コードが正しくありません。", null);
			} else if (user == null || accounts.getProperty("pass." + user) != null) {
				json(ex, 1, "このユーザIDは使用できません。", null);
			} else {
				accounts.remove("pin." + mail);
				accounts.setProperty("pass." + user, p.get("passwd"));
				accounts.setProperty("mail." + user, mail);
				save();
				System.out.println("User added: " + user);
				json(ex, 0, "", null);
			}
			return;
		case "login.php":
			if (user != null && p.get("passwd") != null && p.get("passwd").equals(accounts.getProperty("pass." + user))) {
				String sid = UUID.randomUUID().toString();
				sessions.put(sid, user);
				json(ex, 0, "", sid);
			} else {
				json(ex, 1, "ユーザIDまたはパスワードが正しくありません。", null);
			}
			return;
		case "mail.php":
			String owner = userOf(p.get("mail_add"));
			if (owner != null) {
				// A new password of eight letters and digits; the old one no longer signs in.
				String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789", pass = "";
				SecureRandom random = new SecureRandom();
				for (int i = 0; i < 8; i++) pass += chars.charAt(random.nextInt(chars.length()));
				accounts.setProperty("pass." + owner, String.format("%040x",
						new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(pass.getBytes(StandardCharsets.UTF_8)))));
				save();
				System.out.println("Reminder for " + p.get("mail_add") + ": user ID " + owner + ", password " + pass);
			}
			json(ex, owner != null ? 0 : 310, "", null);
			return;
		}

		// Everything below is for a signed-in user only.
		String who = sessions.get(p.get("session_id"));
		if (who == null) {
			ex.sendResponseHeaders(403, -1);
			return;
		}
		Path dir = Files.createDirectories(data.resolve(who));
		switch (name) {
		case "upload2.php":
			Files.write(dir.resolve("upload.db"), part(body, type, null));
			ex.sendResponseHeaders(200, -1);
			break;
		case "download.php":
			// Nothing uploaded yet: an empty data file.
			Path db = dir.resolve("upload.db");
			send(ex, 200, Files.exists(db) ? Files.readAllBytes(db) : new byte[0]);
			break;
		case "setimage.php":
			String[] file = new String[1];
			byte[] png = part(body, type, file);
			Files.write(image(dir, p.get("save_id"), file[0].replace(".png", "")), png);
			ex.sendResponseHeaders(200, -1);
			break;
		case "getimage2.php":
			Path img = image(dir, p.get("save_id"), p.get("person_id"));
			if (Files.exists(img)) send(ex, 200, Files.readAllBytes(img));
			else ex.sendResponseHeaders(404, -1);
			break;
		case "delimage.php":
			Files.deleteIfExists(image(dir, p.get("save_id"), p.get("person_id")));
			ex.sendResponseHeaders(200, -1);
			break;
		default:
			ex.sendResponseHeaders(404, -1);
		}
	}

	static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static String userOf(String mail) {
		for (String key : accounts.stringPropertyNames()) {
			if (key.startsWith("mail.") && accounts.getProperty(key).equals(mail)) return key.substring(5);
		}
		return null;
	}

	static boolean pinOk(String mail, String pin) {
		return pin != null && pin.equals(accounts.getProperty("pin." + mail));
	}

	static Path image(Path dir, String saveId, String personId) {
		return dir.resolve(Integer.parseInt(saveId) + "_" + Integer.parseInt(personId) + ".png");
	}

	// The one file of a multipart/form-data body, and its file name into name[0].
	static byte[] part(byte[] body, String type, String[] name) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int start = s.indexOf("\r\n\r\n") + 4;
		int end = s.lastIndexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9));
		Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(s.substring(0, start));
		if (name != null && m.find()) name[0] = m.group(1);
		return s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	static void json(HttpExchange ex, int status, String message, String sessionId) throws IOException {
		StringBuilder b = new StringBuilder("{\"status\":" + status + ",\"message\":\"");
		for (char c : message.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		b.append('"');
		if (sessionId != null) b.append(",\"session_id\":\"" + sessionId + "\"");
		send(ex, 200, b.append('}').toString().getBytes(StandardCharsets.US_ASCII));
	}

	static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	static void save() throws IOException {
		try (FileOutputStream out = new FileOutputStream(data.resolve("accounts.properties").toFile())) {
			accounts.store(out, null);
		}
	}
}
