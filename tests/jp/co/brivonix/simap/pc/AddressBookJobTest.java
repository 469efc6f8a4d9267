package jp.co.brivonix.simap.pc;

import static jp.co.brivonix.simap.pc.TestUi.answerDialogs;
import static jp.co.brivonix.simap.pc.TestUi.chooseFile;
import static jp.co.brivonix.simap.pc.TestUi.click;
import static jp.co.brivonix.simap.pc.TestUi.onEdt;
import static jp.co.brivonix.simap.pc.TestUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The address-book import of OEM mode (筆まめ住所録ファイル取り込み). OEM mode is the program's own
 * check at its start: a fudemame.dll beside it, as the README says, and no registration, so the
 * trial. The program runs in a copy of its folder with that file added, in a JVM of its own.
 */
public class AddressBookJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void addressBookPeopleJoinTheTree() throws Exception {
		Path app = folder.getRoot().toPath();
		try (Stream<Path> files = Files.walk(Path.of(""))) {
			for (Path f : (Iterable<Path>) files.skip(1)::iterator) {
				Files.copy(f, app.resolve(f.toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.createFile(app.resolve("fudemame.dll"));
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djna.library.path=" + System.getProperty("jna.library.path"),
				"-Djna.tmpdir=" + System.getProperty("jna.tmpdir"), "-cp", System.getProperty("java.class.path"),
				"org.junit.runner.JUnitCore", InOemMode.class.getName())
				.directory(app.toFile()).redirectErrorStream(true).start();
		String output = new String(program.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(output, 0, program.waitFor());
	}

	/** Run by the test above, in the program's folder of OEM mode. */
	public static class InOemMode {

		@Rule
		public Timeout timeout = Timeout.seconds(60);

		private final Deque<Consumer<Window>> script = new ArrayDeque<Consumer<Window>>();
		private final List<String> messages = new ArrayList<String>();
		private final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());

		@Test
		public void addressBookPeopleJoinTheTree() throws Exception {
			Class.forName("org.sqlite.JDBC");
			new Timer(100, e -> answerDialogs(script, messages, answered, 1)).start();
			MainForm[] form = new MainForm[1];
			onEdt(() -> form[0] = new MainForm());
			// OEM mode, not registered: the trial.
			assertEquals(2, UserSession.getInstance().getApplicationType());
			script.add(TestUi::newTree);
			onEdt(() -> form[0].jMenuCreateNewFile_actionPerformed(null));

			// One person and a comment line; every person of the file is checked and registered.
			File book = new File("住所録.txt").getAbsoluteFile();
			Files.write(book.toPath(), ("# 住所録\n鈴木\t花子\t女\t1962/12/24\t\t\t\t\t100-0001\t東京都千代田区\n")
					.getBytes("MS932"));
			chooseFile(book.getPath());
			script.add(w -> {
				click(w, "全選択");
				click(w, "登録");
			});
			onEdt(() -> form[0].jMenuFudemameAddress_actionPerformed(null));
			assertTrue(messages.toString(), messages.get(0).contains("登録しました。"));
			DBManager db = UserSession.getInstance().getDBManager();
			assertEquals("鈴木 花子 2 19621224|", rows(db.conn,
					"SELECT last_name, first_name, sex, birth_day FROM kez_person WHERE person_id > 3"));
			assertEquals("100-0001 東京都千代田区|", rows(db.conn,
					"SELECT zip_code, address1 FROM kez_person_address WHERE person_id > 3"));
		}
	}
}
