/*
 * Drives sign-in, registration, PIN check, upload and download against a server process run from
 * stubs/server/SimapServer.java over a temporary data directory; the first line it prints gives
 * the URL that becomes the simap.server property. A Swing timer calls answerDialogs every 100 ms:
 * each message dialog gets the current answer, and each other newly shown dialog gets the next
 * step queued in script, so a test queues its steps before it triggers the action that opens the
 * dialogs. The server's output is read later for the PINs it prints, and system.properties is
 * written back after all tests.
 */
package jp.co.brivonix.simap.pc;

import static jp.co.brivonix.simap.pc.TestUi.answerDialogs;
import static jp.co.brivonix.simap.pc.TestUi.beside;
import static jp.co.brivonix.simap.pc.TestUi.chooseFile;
import static jp.co.brivonix.simap.pc.TestUi.click;
import static jp.co.brivonix.simap.pc.TestUi.collect;
import static jp.co.brivonix.simap.pc.TestUi.map;
import static jp.co.brivonix.simap.pc.TestUi.onEdt;
import static jp.co.brivonix.simap.pc.TestUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Upload, download and sign-in against the server stand-in (stubs/server), started here as the
 * README starts it. A timer plays the user in each dialog that opens, in the order of the script,
 * and answers each message with {@link #answer}.
 */
public class ServerJobTest {

	/**
	 * Each test fails after 60 seconds, so a dialog that nothing answers ends the test instead of
	 * holding the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * The account registered once in startServer; the registration sends PASS as its SHA-1 hex,
	 * while signIn types it plainly into the dialog.
	 */
	private static final String USER = "testuser1", PASS = "Secret123";
	/**
	 * Live people in id order; rows() turns each into text such as "1 山田 太郎|", so the tree before
	 * upload and after download compare as one string.
	 */
	private static final String PEOPLE = "SELECT person_id, last_name, first_name FROM kez_person WHERE delete_flag = 0 ORDER BY person_id";
	/**
	 * Steps are handed out one per new non-message dialog, in queue order; leftovers are cleared
	 * after each action so they cannot reach a later test.
	 */
	private static final Deque<Consumer<Window>> script = new ArrayDeque<Consumer<Window>>();
	private static final List<String> messages = new ArrayList<String>();
	/**
	 * Held weakly so disposed dialogs can be collected; adding to this set is what keeps a
	 * still-showing dialog from getting a second step.
	 */
	private static final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
	/**
	 * One entry per list dialog the download shows; the last is the name of the tree it took.
	 */
	private static final List<String> saveNames = new ArrayList<String>();
	/**
	 * Read at every tick, so a value set before an action governs the messages that action shows.
	 */
	private static int answer = 1;
	/**
	 * A Swing timer fires on the event dispatch thread, so it acts while onEdt's menu actions wait
	 * inside modal dialogs, whose own event loops keep dispatching.
	 */
	private static final Timer user = new Timer(100, e -> answerDialogs(script, messages, answered, answer));
	private static Process server;
	private static BufferedReader serverLog;
	private static JFrame frame;
	private static MainForm form;
	private static byte[] properties;
	private static Path data;

	@BeforeClass
	public static void startServer() throws Exception {
		Class.forName("org.sqlite.JDBC");
		data = Files.createTempDirectory("simap-server");
		// Error output is merged into standard output so that the one reader below sees every
		// line.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				System.getProperty("basedir") + "/stubs/server/SimapServer.java", data.toString(), "0")
				.redirectErrorStream(true).start();
		serverLog = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line = serverLog.readLine();
		System.setProperty("simap.server", line.substring(line.indexOf("http://")));
		UserSession.getInstance().logger = Logger.getLogger(ServerJobTest.class);
		frame = new JFrame();
		user.start();
		// Kept so stopServer can write back the file, which sign-in and registration rewrite.
		properties = Files.readAllBytes(Path.of("system.properties"));

		// 利用者の登録(仮登録 → メールの認証コード → パスワード設定)
		post("requestpin.php", "mail=test@family.example");
		// pinFor consumes log lines as it searches, so PINs must be read in the order they were
		// requested.
		String pin = pinFor("test@family.example");
		post("adduser.php", "username=" + USER + "&passwd=" + sha1(PASS) + "&mail=test@family.example&pin=" + pin);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
		try (Stream<Path> files = Files.walk(data)) {
			// Reverse order puts each file before its directory, so every directory is already
			// empty when it is deleted.
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		user.stop();
		frame.dispose();
		// Disposed on the event dispatch thread, where it was created.
		if (form != null) onEdt(() -> form.dispose());
		Files.write(Path.of("system.properties"), properties);
		System.clearProperty("simap.server");
	}

	@Test
	public void uploadedTreeComesBackWholeThroughDownloadWithItsPhoto() throws Exception {
		onEdt(() -> form = new MainForm());
		// A new tree (the question about an earlier test's tree answered いいえ), 太郎's photo, saved.
		answer = 2;
		script.add(TestUi::newTree);
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		// Every later message, including those of upload and download, is answered with 1.
		answer = 1;
		DBManager db = UserSession.getInstance().getDBManager();
		// picture_index 1 plus the image stored under person 1 gives the tree one photo to carry
		// through the round trip; person 2 has none.
		db.update_tablename(false, "kez_person", map("picture_index", 1), map("person_id", 1, "delete_flag", 0), 0);
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
		db.addImageToDB(1, photo, "taro.png", db.conn, 0);
		// Committed before the save so that the saved file holds the image.
		db.conn.commit();
		File saved = File.createTempFile("山田家", ".ked");
		// The file dialog reads this path from the environment variable chooseFile sets, so the
		// save writes there without a chooser.
		chooseFile(saved.getPath());
		onEdt(() -> form.jMenuSave_actionPerformed(null));
		String tree = rows(db.conn, PEOPLE);

		// Each dialog of the upload and the download, in whatever order they come.
		for (int i = 0; i < 20; i++) {
			// Twenty steps leave room for every dialog of both actions; inDialog does nothing with
			// other kinds, and what is left is cleared below.
			script.add(ServerJobTest::inDialog);
		}
		onEdt(() -> form.jMenuUploader_actionPerformed(null));
		onEdt(() -> form.jMenuDownloader_actionPerformed(null));
		script.clear();
		saved.delete();
		// The download's list showed the tree under the name inDialog gave it during the upload.
		assertEquals("山田家", saveNames.get(saveNames.size() - 1));
		// The user ID is remembered for the next sign-in, the password is not.
		assertFalse(new String(Files.readAllBytes(Path.of("system.properties"))).contains("userpass"));
		// The downloaded tree is in place of the saved one, with its photo.
		assertEquals("", UserSession.getInstance().getFileName());
		// The same people, in the same order, after the downloaded tree replaced the saved one.
		assertEquals(tree, rows(db.conn, PEOPLE));
		assertTrue(db.existImageToDB(1));
		assertFalse(db.existImageToDB(2));
	}

	@Test
	public void wrongPasswordIsRefusedAtLogin() throws Exception {
		LoginDialog dlg = new LoginDialog(frame);
		onEdt(() -> signIn(dlg, "Wrong999"));
		assertFalse(dlg.getLoginStatus());
	}

	@Test
	public void registrationKeepsTheUserIdForTheSignInButNotThePassword() throws Exception {
		post("requestpin.php", "mail=new@family.example");
		AddUserDialog dlg = new AddUserDialog(frame, "new@family.example", pinFor("new@family.example"));
		// The sign-in that opens after the registration is closed.
		script.add(Window::dispose);
		onEdt(() -> {
			List<JTextField> fields = collect(dlg, JTextField.class);
			// The fields in depth-first order: user ID, password, then the password repeated.
			fields.get(0).setText("hanako01");
			fields.get(1).setText("Hana2024");
			fields.get(2).setText("Hana2024");
			click(dlg, "登録");
		});
		script.clear();
		String saved = new String(Files.readAllBytes(Path.of("system.properties")));
		// The whole file is the failure message, to show what was written.
		assertTrue(saved, saved.contains("username=hanako01") && !saved.contains("userpass"));
	}

	@Test
	public void pinCheckAcceptsTheMailedPinAlone() throws Exception {
		post("requestpin.php", "mail=pin@family.example");
		String pin = pinFor("pin@family.example");
		AuthenticateDialog dlg = new AuthenticateDialog(frame, "pin@family.example");
		// Whichever of 000000 and 111111 differs from the real PIN serves as the wrong one, so the
		// nonzero result is certain.
		assertNotEquals(0, dlg.checkPin("pin@family.example", pin.equals("000000") ? "111111" : "000000"));
		assertEquals(0, dlg.checkPin("pin@family.example", pin));
	}

	/** The user in a dialog of the upload or the download: signs in, takes the first tree, names it. */
	private static void inDialog(Window w) {
		if (w instanceof LoginDialog) signIn(w, PASS);
		if (w instanceof SaveDataListDialog) {
			((SaveDataListDialog) w).getRootPane().getDefaultButton().doClick();
			saveNames.add(((SaveDataListDialog) w).getSaveName());
		}
		if (w instanceof SetSaveNameDialog) {
			collect(w, JTextField.class).get(0).setText("山田家");
			click(w, "登録");
		}
	}

	private static void signIn(Window w, String password) {
		// The fields are found by the row of their label, so the dialog's field order does not
		// matter.
		beside(w, "ユーザID", JTextField.class).get(0).setText(USER);
		beside(w, "パスワード", JTextField.class).get(0).setText(password);
		click(w, "ログイン");
	}

	private static void post(String file, String params) {
		// Each post must report success; one fixed parameter is appended to every request.
		assertTrue(new HttpClient().postRequest("https://server.example/" + file, params + "&oemcode=fudemame"));
	}

	private static String pinFor(String mail) throws Exception {
		// Blocks on the server's output until this address's line appears; if the stream ends
		// first, the test fails.
		for (String line; (line = serverLog.readLine()) != null;) {
			// The PIN is the last space-separated word of "PIN for <mail>: <pin>".
			if (line.startsWith("PIN for " + mail + ": ")) return line.substring(line.lastIndexOf(' ') + 1);
		}
		throw new AssertionError("no PIN");
	}

	private static String sha1(String s) throws Exception {
		// %040x keeps the leading zeros that BigInteger drops, so every digest is 40 lower-case
		// hex digits.
		return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA1").digest(s.getBytes())));
	}
}
