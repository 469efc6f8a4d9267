package jp.co.brivonix.simap.pc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Upload, download and sign-in against the server stand-in (stubs/server), started here as the
 * README starts it.
 */
public class ServerJobTest {

	private static final String USER = "testuser1", PASS = "Secret123";
	private static Process server;
	private static BufferedReader serverLog;
	private static JFrame frame;
	private static byte[] properties;
	private static Path data;

	@BeforeClass
	public static void startServer() throws Exception {
		Class.forName("org.sqlite.JDBC");
		data = Files.createTempDirectory("simap-server");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				System.getProperty("basedir") + "/stubs/server/SimapServer.java", data.toString(), "0")
				.redirectErrorStream(true).start();
		serverLog = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line = serverLog.readLine();
		System.setProperty("simap.server", line.substring(line.indexOf("http://")));
		UserSession.getInstance().logger = Logger.getLogger(ServerJobTest.class);
		frame = new JFrame();
		properties = Files.readAllBytes(Path.of("system.properties"));

		// 利用者の登録(仮登録 → メールの認証コード → パスワード設定)
		post("requestpin.php", "mail=test@family.example");
		String pin = pinFor("test@family.example");
		post("adduser.php", "username=" + USER + "&passwd=" + sha1(PASS) + "&mail=test@family.example&pin=" + pin);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
		try (Stream<Path> files = Files.walk(data)) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		frame.dispose();
		Files.write(Path.of("system.properties"), properties);
		System.clearProperty("simap.server");
	}

	@Test
	public void uploadedTreeComesBackWholeThroughDownloadWithItsPhoto() throws Exception {
		DBManager db = new DBManager();
		db.initalizeDatabase();
		UserSession.getInstance().setDBManager(db);
		String[] names = { "Taro", "Hanako" };
		PreparedStatement st = db.conn.prepareStatement("INSERT INTO kez_person"
				+ " (save_id, person_id, last_name, first_name, picture_index) VALUES (1, ?, 'Yamada', ?, ?)");
		for (int i = 0; i < names.length; i++) {
			st.setInt(1, i + 1);
			st.setString(2, names[i]);
			st.setInt(3, i == 0 ? 1 : 0);
			st.executeUpdate();
		}
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
		db.addImageToDB(1, photo, "taro.png", db.conn, 0);
		db.conn.commit();
		String sid = login(PASS).getSessionId();

		// アップロード: 受信した(空の)データを最新化して統合し、送信する (MainForm.jMenuUploader_actionPerformed)
		new File("upload.db").delete();
		DownloadDialog received = new DownloadDialog(frame, sid, db);
		answering(1, () -> received.setVisible(true));
		assertTrue(received.getDownloadStatus());
		SaveDataListDialog slot = new SaveDataListDialog(frame, true);
		slot.getRootPane().getDefaultButton().doClick();
		MergeDialog merge = new MergeDialog(frame, slot.getSaveId(), "Yamada family", sid, db);
		merge.setVisible(true);
		assertTrue(merge.getStatus());
		UploadDialog upload = new UploadDialog(frame, sid);
		upload.setVisible(true);
		assertTrue(upload.getUploadStatus());
		byte[] uploaded = Files.readAllBytes(Path.of("upload.db"));

		// 新しい家系図にしてからダウンロード (MainForm.jMenuDownloader_actionPerformed)
		new File("upload.db").delete();
		db.initalizeDatabase();
		assertTrue(downloaded(new DownloadDialog(frame, sid)));
		assertArrayEquals(uploaded, Files.readAllBytes(Path.of("upload.db")));
		SaveDataListDialog list = new SaveDataListDialog(frame, false);
		list.getRootPane().getDefaultButton().doClick();
		assertEquals("Yamada family", list.getSaveName());
		ImportDatabase idb = new ImportDatabase(list.getSaveId(), sid, frame);
		idb.openDatabase();
		ImageDownloadDialog images = new ImageDownloadDialog(frame, db, idb);
		images.setVisible(true);
		assertTrue(images.getDownloadStatus());

		ResultSet rs = db.conn.createStatement().executeQuery(
				"SELECT first_name FROM kez_person WHERE delete_flag = 0 ORDER BY person_id");
		for (String name : names) {
			assertTrue(rs.next());
			assertEquals(name, rs.getString(1));
		}
		assertFalse(rs.next());
		assertTrue(db.existImageToDB(1));
		assertFalse(db.existImageToDB(2));
	}

	@Test
	public void wrongPasswordIsRefusedAtLogin() throws Exception {
		assertFalse(login("Wrong999").getLoginStatus());
	}

	@Test
	public void requestWithoutSessionIsRefused() throws Exception {
		assertFalse(downloaded(new DownloadDialog(frame, "")));
	}

	@Test
	public void pinCheckAcceptsTheMailedPinAlone() throws Exception {
		post("requestpin.php", "mail=pin@family.example");
		String pin = pinFor("pin@family.example");
		AuthenticateDialog dlg = new AuthenticateDialog(frame, "pin@family.example");
		assertNotEquals(0, dlg.checkPin("pin@family.example", pin.equals("000000") ? "111111" : "000000"));
		assertEquals(0, dlg.checkPin("pin@family.example", pin));
	}

	/** ログインダイアログ(保存されたユーザID・パスワードを読む)でログインする */
	private static LoginDialog login(String password) throws Exception {
		Properties p = new Properties();
		p.setProperty("username", USER);
		p.setProperty("userpass", password);
		try (FileOutputStream out = new FileOutputStream("system.properties")) {
			p.store(out, null);
		}
		LoginDialog dlg = new LoginDialog(frame);
		answering(0, () -> dlg.getRootPane().getDefaultButton().doClick());
		return dlg;
	}

	/** show を別スレッドで実行し、終わるまで表示されるメッセージにボタン answer で答える */
	private static void answering(int answer, Runnable show) throws Exception {
		Thread thread = new Thread(show);
		thread.start();
		while (thread.isAlive()) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof MessageDialog && w.isShowing()) {
					((MessageDialog) w).button_value = answer;
					SwingUtilities.invokeLater(() -> w.setVisible(false));
				}
			}
		}
	}

	private static boolean downloaded(DownloadDialog dlg) {
		dlg.setVisible(true);
		return dlg.getDownloadStatus();
	}

	private static void post(String file, String params) {
		assertTrue(new HttpClient().postRequest("https://server.example/" + file, params + "&oemcode=fudemame"));
	}

	private static String pinFor(String mail) throws Exception {
		for (String line; (line = serverLog.readLine()) != null;) {
			if (line.startsWith("PIN for " + mail + ": ")) return line.substring(line.lastIndexOf(' ') + 1);
		}
		throw new AssertionError("no PIN");
	}

	private static String sha1(String s) throws Exception {
		return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA1").digest(s.getBytes())));
	}
}
