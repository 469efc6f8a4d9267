/*
 * Runs the File menu's handlers of MainForm on the Swing event thread, one handler call at a time,
 * against a form whose empty tree is first saved to a temporary file. While a handler waits in a
 * modal dialog, the user timer fires every 100 ms and answerDialogs plays the user. It answers
 * message dialogs with the button named in answer, fills the new-tree dialog, and passes other
 * dialogs the next step queued in script. Tests queue their steps and set answer before calling
 * the handler, then check the collected message texts and the rows read back through SQL.
 */
package jp.co.brivonix.simap.pc;

import static jp.co.brivonix.simap.pc.TestUi.button;
import static jp.co.brivonix.simap.pc.TestUi.chooseFile;
import static jp.co.brivonix.simap.pc.TestUi.click;
import static jp.co.brivonix.simap.pc.TestUi.collect;
import static jp.co.brivonix.simap.pc.TestUi.map;
import static jp.co.brivonix.simap.pc.TestUi.onEdt;
import static jp.co.brivonix.simap.pc.TestUi.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.sun.jna.Function;

/**
 * The File menu's jobs through MainForm's handlers, with the file dialog and printer stand-ins
 * answering and a timer answering the program's own dialogs as a user would.
 */
public class FileJobTest {

	/**
	 * A fresh folder per test holds the saved trees, CSV files and printer output, so no test sees
	 * another's files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Sixty seconds per test, so a dialog that no step closes fails the test instead of blocking
	 * the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Steps for dialogs other than messages and the new-tree dialog, taken from the front in the
	 * order the handler opens those dialogs; a test adds them before the call that opens the first
	 * one.
	 */
	private final Deque<Consumer<Window>> script = new ArrayDeque<Consumer<Window>>();
	/**
	 * Text of each message dialog in the order it appeared; tests index into it, so start clears
	 * what the first save added.
	 */
	private final List<String> messages = new ArrayList<String>();
	/**
	 * The timer sees a dialog on every tick while it is showing; add returns false for one already
	 * handled, so each is answered once, and the weak keys let closed dialogs be collected.
	 */
	private final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
	/**
	 * A javax.swing.Timer fires on the event thread, and a modal dialog keeps dispatching events,
	 * so this keeps answering while a handler called through onEdt is blocked in one.
	 */
	private final Timer user = new Timer(100, e -> answerDialogs());
	private MainForm form;
	/**
	 * Label of the message button to press; tests switch to いいえ where the saving question must be
	 * declined, and a dialog without this button gets 閉じる.
	 */
	private String answer = "はい";

	@Before
	public void start() throws Exception {
		// Loads the SQLite JDBC driver so that DriverManager.getConnection in the tests finds it.
		Class.forName("org.sqlite.JDBC");
		// Started before the form exists, so any dialog shown while the form is built or the first
		// file is saved is already answered.
		user.start();
		onEdt(() -> form = new MainForm());
		// operationId_at_first is static and carries over from other MainForms in this JVM: the
		// empty tree is saved first, so no question about unsaved changes comes up.
		chooseFile(new File(folder.getRoot(), "empty").getPath());
		onEdt(() -> form.jMenuSave_actionPerformed(null));
		// Drops whatever the first save reported, so that index 0 in each test is that test's
		// first message.
		messages.clear();
	}

	@After
	public void stop() throws Exception {
		// Stopped before the form is disposed, so no tick acts on the windows being closed.
		user.stop();
		onEdt(() -> form.dispose());
		// Removes both variables from the process environment through the C library, so a value
		// set during one test, such as the print folder below, does not reach the next test in
		// this JVM.
		for (String name : new String[] { "SIMAP_FILEDIALOG_PATH", "SIMAP_PRINT_DIR" }) {
			Function.getFunction("c", "unsetenv").invoke(new Object[] { name });
		}
	}

	@Test
	public void treeSavedAsThenNewThenOpenedComesBackWhole() throws Exception {
		// The new-tree dialog is filled by answerDialogs, giving the three starting people that
		// the assertion further down lists.
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		DBManager db = UserSession.getInstance().getDBManager();
		// A third generation: the user's wife and their son with a photo.
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// An 8 by 8 PNG whose exact bytes must come back from the file at the end.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "PNG", photo);
		db.insert_tablename(false, "kez_person", map("person_id", 4, "last_name", "山田", "first_name", "良子", "sex", 2), 0);
		db.insert_tablename(false, "kez_person", map("person_id", 5, "last_name", "山田", "first_name", "次郎", "sex", 1, "picture_index", 1), 0);
		// Stores the photo as a resource of person 5, whose picture_index of 1 is what the later
		// join on file_id follows.
		db.addImageToDB(5, photo, "次郎.png", db.conn, 0);
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 2, "relation", "通常", "father_id", 1, "mother_id", 4, "marriage_mode", 0), 0);
		db.insert_tablename(false, "kez_child", map("marriage_id", 2, "child_id", 2, "person_id", 5), 0);
		db.Commit(true);
		// Changes the date display setting, which the last assertion reads back from the opened
		// file as dispmode_nengo 1.
		onEdt(() -> form.jMenuWareki_actionPerformed(null));
		String saved = new File(folder.getRoot(), "山田家").getPath();
		// Answers the file dialog of the save that the はい answer triggers during New, and later
		// also names the file that Open reads.
		chooseFile(saved);
		// New asks about the unsaved changes: はい saves them first.
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		// The new tree holds only the three starting people, not persons 4 and 5.
		assertEquals("1 山田太郎|2 山田一郎|3 山田花子|", rows("SELECT person_id, last_name || first_name FROM kez_person ORDER BY person_id"));
		// Open asks about the new tree: いいえ opens the file without saving it over the file.
		answer = "いいえ";
		onEdt(() -> form.jMenuOpenFile_actionPerformed(null));
		String question = "家系図データが変更されています。保存しますか。";
		// Two saving questions, the save notice between them and one message at index 2 that is
		// not checked: New's question, its save notice, then Open's question.
		assertEquals(4, messages.size());
		assertTrue(messages.get(0).endsWith(question) && messages.get(1).endsWith("ファイルを保存しました。") && messages.get(3).endsWith(question));

		// Fetched afresh so that the queries go to the database of the file just opened.
		db = UserSession.getInstance().getDBManager();
		assertEquals(saved, UserSession.getInstance().getFileName());
		assertEquals("1 山田太郎|2 山田一郎|3 山田花子|4 山田良子|5 山田次郎|",
				rows("SELECT person_id, last_name || first_name FROM kez_person WHERE delete_flag = 0 ORDER BY person_id"));
		// Marriage 1 joins 一郎 (2) and 花子 (3); marriage 2 joins 太郎 (1) and 良子 (4).
		assertEquals("2 3|1 4|", rows("SELECT father_id, mother_id FROM kez_marriage ORDER BY marriage_id"));
		// 太郎 is the child in marriage 1 and 次郎 (5) the child in marriage 2.
		assertEquals("1 1|2 5|", rows("SELECT marriage_id, person_id FROM kez_child ORDER BY marriage_id"));
		ResultSet rs = db.conn.createStatement().executeQuery(
				"SELECT file_data FROM kez_resource JOIN kez_person ON file_id = picture_index WHERE person_id = 5");
		assertArrayEquals(photo.toByteArray(), rs.getBytes(1));
		// The display setting changed before saving travels in the file.
		assertEquals("1", db.getSystemSetting().get("dispmode_nengo"));
	}

	@Test
	public void openUpgradesAnOlderFileAndRefusesNewerAndForeignOnes() throws Exception {
		DBManager db = UserSession.getInstance().getDBManager();
		// An older file: one person in the layout of an earlier version, lacking a table and a column.
		File older = folder.newFile("旧版");
		// Starts from the empty tree that start saved, so the file has the current layout before
		// it is made older.
		Files.copy(new File(folder.getRoot(), "empty").toPath(), older.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try (Connection old = DriverManager.getConnection("jdbc:sqlite:" + older)) {
			old.setAutoCommit(false);
			PreparedStatement st = old.prepareStatement(
					"INSERT INTO kez_person (save_id, person_id, last_name, first_name) VALUES (1, 1, ?, ?)");
			st.setString(1, "山田");
			st.setString(2, "太郎");
			st.executeUpdate();
			// Without kez_shape and middle_name, and marked as version 112, this file needs
			// upgrading on Open.
			db.executeSQL("DROP TABLE kez_shape", old);
			db.executeSQL("ALTER TABLE kez_person DROP COLUMN middle_name", old);
			db.setDataVersion(112, old);
		}
		File newer = folder.newFile("新版");
		Files.copy(new File(folder.getRoot(), "empty").toPath(), newer.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + newer)) {
			c.setAutoCommit(false);
			// One above the version the program writes, so Open must refuse it.
			db.setDataVersion(DBManager.DATA_VERSION + 1, c);
		}
		File foreign = folder.newFile("メモ.txt");
		Files.write(foreign.toPath(), "家系図ではない".getBytes(StandardCharsets.UTF_8));

		chooseFile(newer.getPath());
		onEdt(() -> form.jMenuOpenFile_actionPerformed(null));
		chooseFile(foreign.getPath());
		onEdt(() -> form.jMenuOpenFile_actionPerformed(null));
		// The newer file gives the unsupported-format message and the text file the could-not-read
		// message, in the order they were opened.
		assertEquals(2, messages.size());
		assertTrue(messages.get(0).contains("対応していないファイル形式です。"));
		assertTrue(messages.get(1).contains("家系図データを読み込めませんでした。"));
		// Neither refused file becomes the session's file.
		assertEquals("", UserSession.getInstance().getFileName());

		chooseFile(older.getPath());
		onEdt(() -> form.jMenuOpenFile_actionPerformed(null));
		db = UserSession.getInstance().getDBManager();
		assertEquals(older.getPath(), UserSession.getInstance().getFileName());
		// Open raises the version in memory to DATA_VERSION, adds the missing table back, and
		// keeps the person.
		assertEquals(DBManager.DATA_VERSION, db.getDataVersion());
		assertTrue(db.existTable("kez_shape", db.conn));
		// The third column, middle_name, is empty after the column is added back, hence the space
		// before the bar.
		assertEquals("1 山田太郎 |", rows("SELECT person_id, last_name || first_name, middle_name FROM kez_person"));
		// Saving over it asks first, as older versions can't read it then: いいえ leaves it as it is.
		answer = "いいえ";
		onEdt(() -> form.jMenuUpdate_actionPerformed(null));
		// Declining keeps version 112 in the file on disk.
		assertEquals(112, db.getDataVersion(older.getPath()));
		answer = "はい";
		onEdt(() -> form.jMenuUpdate_actionPerformed(null));
		// After はい, the file on disk carries the current version.
		assertEquals(DBManager.DATA_VERSION, db.getDataVersion(older.getPath()));
	}

	@Test
	public void printWritesTheEmfPageAndHandsItToThePrinter() throws Exception {
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		File printed = new File(folder.getRoot(), "printer");
		// setenv takes C strings, so the path goes as UTF-8 bytes ending in a NUL; the 1 tells it
		// to overwrite an existing value.
		Function.getFunction("c", "setenv").invoke(new Object[] { "SIMAP_PRINT_DIR",
				(printed.getPath() + "\0").getBytes(StandardCharsets.UTF_8), 1 });
		onEdt(() -> form.jMenuPrint_actionPerformed(null));
		// The page is looked for under the name kakeizu.emf in the folder named by
		// SIMAP_PRINT_DIR.
		byte[] page = Files.readAllBytes(new File(printed, "kakeizu.emf").toPath());
		// An EMF file: the record type of its header is 1 and its signature " EMF" is at 40.
		assertEquals(1, page[0]);
		assertEquals(" EMF", new String(page, 40, 4, StandardCharsets.US_ASCII));
	}

	@Test
	public void imageOutputWritesTheMapToTheChosenFile() throws Exception {
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		File picture = new File(folder.getRoot(), "家系図.png");
		chooseFile(picture.getPath());
		onEdt(() -> form.jMenuImageOutput_actionPerformed(null));
		assertNotNull(ImageIO.read(picture));
		// The image goes only to the chosen path, not to a default name in the working directory.
		assertFalse(new File("kakeizu.png").exists());
	}

	@Test
	public void oldFormatImportStoresTheTreeAndThePhotoFromTheArchiveBesideIt() throws Exception {
		// Records end in CRLF; a bare LF continues the item (the note of 花子) on the next line.
		String person = "personal_data_start\r\n Index=%d\r\n F_name=山田\r\n Name=%s\r\n Sex=%d\r\n"
				+ " B_day=19500710\r\n Picture_mode=%s\r\n DispSwIdx=0\r\n DSW=True\r\n DRank=0\r\n"
				+ " DBai=100\r\n DWLocate=10\r\n DHLocate=20\r\n DStart=0\r\n DWidth=80\r\npersonal_data_end\r\n";
		// One template per person: index, given name, Sex and the rest of the Picture_mode line,
		// which for 一郎 also carries the photo's file name and for 花子 the two-line note.
		String text = "[Header]\r\nver=6.00\r\nwrite_state=0\r\n[Per_bufsection]\r\n"
				+ String.format(person, 1, "一郎", 0, "0\r\n Picture_filename=ichiro.png")
				+ String.format(person, 2, "花子", 1, "-1\r\n Biko=一行目\n二行目")
				+ String.format(person, 3, "太郎", 0, "-1")
				+ "[kou_bufsection]\r\nmarry_data_start\r\n kou_titi=1\r\n kou_haha=2\r\n kou_mode=0\r\n"
				+ " kou_title=山田家\r\n kou_state=通常\r\n sort_lev=0\r\n dsp_start=1\r\n Yoshi_f=0\r\n"
				+ "children_data_start\r\n kou_kodo=3\r\n kou_kodo_stat=0\r\n kodo_honsuji=1\r\n kodo_visible=1\r\n"
				+ "children_data_end\r\nmarry_data_end\r\n[KakeGrpName_section]\r\nIndex=0\r\nTitleName=山田家\r\n"
				+ "Leader=1\r\nOffset=0\r\nVisible=True\r\n[end_of_data]\r\npersonal_data_start\r\n";
		File file = new File(folder.getRoot(), "山田家.ked");
		chooseFile(file.getPath());
		// Only versions 5.00 and 6.00 of the format are taken.
		Files.write(file.toPath(), text.replace("ver=6.00", "ver=4.00").getBytes("MS932"));
		onEdt(() -> form.jMenuConverter_actionPerformed(null));
		assertTrue(messages.get(0).contains("対応していないファイル形式です。"));

		Files.write(file.toPath(), text.getBytes("MS932"));
		// The image archive beside it: an entry count, one entry's header (type 1 is a photo), the photo.
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(132, 66, BufferedImage.TYPE_INT_RGB), "PNG", photo);
		// The header is 2 + 2 + 2 + 256 + 4 + 4 = 270 bytes, little-endian, so the photo starts at
		// byte 270, the second int written.
		ByteBuffer kez = ByteBuffer.allocate(270 + photo.size()).order(ByteOrder.LITTLE_ENDIAN);
		// The file name is padded with zeros to its fixed 256 bytes.
		kez.putShort((short) 1).putShort((short) 1).putShort((short) 0).put(Arrays.copyOf("ichiro.png".getBytes(), 256))
				.putInt(photo.size()).putInt(270).put(photo.toByteArray());
		Files.write(new File(folder.getRoot(), "山田家.kez").toPath(), kez.array());
		onEdt(() -> form.jMenuConverter_actionPerformed(null));
		// The second import adds no message, so only the refusal of the 4.00 file is in the list.
		assertEquals(1, messages.size());
		// Sex 0 becomes 1 and Sex 1 becomes 2, and the bare LF in 花子's note comes back as CRLF in
		// memo.
		assertEquals("1 山田一郎 1 19500710 |2 山田花子 2 19500710 一行目\r\n二行目|3 山田太郎 1 19500710 |",
				rows("SELECT person_id, last_name || first_name, sex, birth_day, memo FROM kez_person ORDER BY person_id"));
		assertEquals("1 山田家 1 2|", rows("SELECT marriage_id, title, father_id, mother_id FROM kez_marriage"));
		assertEquals("1 3|", rows("SELECT marriage_id, person_id FROM kez_child"));
		assertEquals("1 山田家 1 1|", rows("SELECT group_id, title, person_id, visible FROM kez_group"));
		// One display row for each of the three people imported.
		assertEquals("3|", rows("SELECT COUNT(*) FROM kez_person_display"));
		ResultSet rs = UserSession.getInstance().getDBManager().conn.createStatement().executeQuery(
				"SELECT person_id, file_data FROM kez_resource JOIN kez_person ON file_id = picture_index");
		// Only 一郎, whose line names ichiro.png, gets a photo from the archive.
		assertEquals(1, rs.getInt(1));
		// The photo stored is 66 wide, half of the 132 written into the archive.
		assertEquals(66, ImageIO.read(new ByteArrayInputStream(rs.getBytes(2))).getWidth());
	}

	@Test
	public void oldFormatImportOfAVersionNotTakenKeepsTheOpenTree() throws Exception {
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		File file = new File(folder.getRoot(), "古い.ked");
		// Only the header of a 4.00 file, which must be refused.
		Files.write(file.toPath(), "[Header]\r\nver=4.00\r\nwrite_state=0\r\n[end_of_data]\r\n".getBytes("MS932"));
		chooseFile(file.getPath());
		// Declines saving the new tree first, so the import is tried on the tree as it stands.
		answer = "いいえ";
		onEdt(() -> form.jMenuConverter_actionPerformed(null));
		assertTrue(messages.get(messages.size() - 1).contains("対応していないファイル形式です。"));
		// After the refused import the open tree still holds its three starting people.
		assertEquals("1 山田太郎|2 山田一郎|3 山田花子|", rows("SELECT person_id, last_name || first_name FROM kez_person ORDER BY person_id"));
	}

	@Test
	public void csvOutputReadBackByCsvInputIntoANewTreeGivesTheSamePeople() throws Exception {
		// Reads the columns the CSV round trip must carry, including the telephone from the
		// address table and the company from the work table, in person order.
		String people = "SELECT p.last_name, p.first_name, p.sex, p.birth_day, p.furigana, p.kaimyo, p.die_day, a.tel,"
				+ " w.corp_name FROM kez_person p LEFT JOIN kez_person_address a ON a.person_id = p.person_id"
				+ " LEFT JOIN kez_person_work w ON w.person_id = p.person_id WHERE p.delete_flag = 0 ORDER BY p.person_id";
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		// The three starting people as they read before 梅子 is added.
		String start = rows(people);
		DBManager db = UserSession.getInstance().getDBManager();
		db.insert_tablename(false, "kez_person", map("person_id", 4, "last_name", "鈴木", "first_name", "梅子", "sex", 2,
				"birth_day", "19200305", "furigana", "すずきうめこ", "kaimyo", "梅香院", "die_day", "20100101"), 0);
		db.insert_tablename(false, "kez_person_address", map("person_id", 4, "tel", "03-1234-5678"), 0);
		db.insert_tablename(false, "kez_person_work", map("person_id", 4, "corp_name", "鈴木商店"), 0);
		db.Commit(true);
		String before = rows(people);
		// Saved, so that the next new tree doesn't ask about unsaved changes.
		chooseFile(new File(folder.getRoot(), "山田家").getPath());
		onEdt(() -> form.jMenuSave_actionPerformed(null));

		// Output without the age, with the column names in the first line.
		File csv = new File(folder.getRoot(), "山田家.csv");
		chooseFile(csv.getPath());
		script.add(w -> {
			// Selecting row 4 and pressing 削除 takes that item out of the output, the age column
			// named in the comment above.
			collect(w, JTable.class).get(0).setRowSelectionInterval(4, 4);
			click(w, "削除");
			click(w, "1行目に項目名を挿入する");
			click(w, "次へ");
		});
		onEdt(() -> form.jMenuCsvOutput_actionPerformed(null));
		String text = new String(Files.readAllBytes(csv.toPath()), "MS932");
		// The header line shows the columns that were output, in their order.
		assertTrue(text, text.startsWith("姓,名,氏名,生年月日,性別,ふりがな,"));

		// Input into a new tree, after its own three people: each column goes where its name in the
		// first line says.
		String[] names = text.split("\r?\n")[0].split(",");
		// No question comes up here, because the tree was just saved.
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		script.add(w -> {
			click(w, "ファイル選択");
			click(w, "1行目を読み込まない");
			click(w, "再読込");
			click(w, "次へ");
		});
		script.add(w -> {
			JTable table = collect(w, JTable.class).get(0);
			for (int i = 0; i < names.length; i++) {
				table.setRowSelectionInterval(i, i);
				// Column 2 of the mapping table is edited through a combo box whose items are the
				// tree's field names.
				table.editCellAt(i, 2);
				JComboBox<?> combo = (JComboBox<?>) table.getEditorComponent();
				for (int j = 0; j < combo.getItemCount(); j++) {
					if (combo.getItemAt(j).toString().equals(names[i])) combo.setSelectedIndex(j);
				}
				// Ends the edit so that the chosen field is written into the table before the next
				// row.
				table.getCellEditor().stopCellEditing();
			}
			click(w, "取り込み実行");
		});
		onEdt(() -> form.jMenuCsvInput_actionPerformed(null));
		// The new tree's three people come first, then the four read from the CSV, so 7 rows in
		// all, the first three appearing twice.
		assertEquals(start + before, rows(people));
	}

	@Test
	public void csvInputReadsAnEightDigitBirthDateAsYearMonthDay() throws Exception {
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		File csv = new File(folder.getRoot(), "鈴木家.csv");
		Files.write(csv.toPath(), "姓,名,生年月日\r\n鈴木,梅子,19200305\r\n".getBytes("MS932"));
		chooseFile(csv.getPath());
		String[] names = { "姓", "名", "生年月日" };
		script.add(w -> {
			click(w, "ファイル選択");
			click(w, "1行目を読み込まない");
			click(w, "再読込");
			click(w, "次へ");
		});
		script.add(w -> {
			JTable table = collect(w, JTable.class).get(0);
			for (int i = 0; i < names.length; i++) {
				table.setRowSelectionInterval(i, i);
				table.editCellAt(i, 2);
				JComboBox<?> combo = (JComboBox<?>) table.getEditorComponent();
				for (int j = 0; j < combo.getItemCount(); j++) {
					if (combo.getItemAt(j).toString().equals(names[i])) combo.setSelectedIndex(j);
				}
				table.getCellEditor().stopCellEditing();
			}
			click(w, "取り込み実行");
		});
		onEdt(() -> form.jMenuCsvInput_actionPerformed(null));
		// The eight digits 19200305 are stored as they stand, year 1920, month 03, day 05.
		assertEquals("鈴木梅子 19200305|", rows("SELECT last_name || first_name, birth_day FROM kez_person WHERE last_name = '鈴木'"));
	}

	@Test
	public void csvOutputQuotesAValueWithACommaMarksMemoLineBreaksAndKeepsABlankColumn() throws Exception {
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		DBManager db = UserSession.getInstance().getDBManager();
		db.insert_tablename(true, "kez_person", map("person_id", 4, "last_name", "鈴木", "first_name", "梅,子", "sex", 2,
				"memo", "一行目\n二行目"), 0);
		File csv = new File(folder.getRoot(), "鈴木家.csv");
		chooseFile(csv.getPath());
		script.add(w -> {
			click(w, "追加");
			// Memo line breaks are written as the two characters backslash and n, as the assertion
			// below expects.
			click(w, "備考の改行を『 ¥n 』に置き換える");
			click(w, "次へ");
		});
		onEdt(() -> form.jMenuCsvOutput_actionPerformed(null));
		String[] lines = new String(Files.readAllBytes(csv.toPath()), "MS932").split("\r?\n");
		// Four lines, one per person, 梅子 last.
		assertEquals(4, lines.length);
		// A value with a comma is quoted, in the full name too; the memo's break appears as
		// backslash n; the trailing comma is the blank last column.
		assertTrue(lines[3], lines[3].startsWith("鈴木,\"梅,子\",\"鈴木梅,子\",") && lines[3].contains(",一行目\\n二行目,")
				&& lines[3].endsWith(","));
	}

	@Test
	public void csvInputOfAMissingFileLeavesNoRowToStepBackTo() throws Exception {
		chooseFile(new File(folder.getRoot(), "無い.csv").getPath());
		List<Boolean> back = new ArrayList<Boolean>();
		script.add(w -> {
			click(w, "ファイル選択");
			// Recorded while the dialog is open, since the dialog is gone by the time the
			// assertion runs.
			back.add(button(w, "←").isEnabled());
			click(w, "戻る");
		});
		onEdt(() -> form.jMenuCsvInput_actionPerformed(null));
		assertTrue(messages.toString(), messages.get(0).contains("ファイルが見つかりません。"));
		// The ← button is disabled after the missing file, as there is no row to go back to.
		assertEquals("[false]", back.toString());
	}

	/**
	 * Fills the new-tree dialog, answers messages with the answer, or 閉じる when that is all there
	 * is, and gives each other dialog the next step of the script.
	 */
	private void answerDialogs() {
		for (Window w : Window.getWindows()) {
			// Message dialogs come first, one per tick, so that a question raised by another
			// dialog's step is answered before that dialog is handled.
			if (w.isShowing() && w instanceof MessageDialog && answered.add(w)) {
				messages.add(text(w));
				AbstractButton yes = button(w, answer);
				// Clicked after this timer event, so that the timer also answers what the click opens.
				SwingUtilities.invokeLater((yes != null ? yes : button(w, "閉じる"))::doClick);
				return;
			}
		}
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof StartDialog && answered.add(w)) {
				// Runs after this tick, like the click above.
				SwingUtilities.invokeLater(() -> TestUi.newTree(w));
				return;
			}
		}
		// Any other dialog is handed to the shared helper with the script, which takes the next
		// step.
		TestUi.answerDialogs(script, messages, answered, 1);
	}

	/**
	 * Queries the database of whatever tree the session holds now; Open and New can replace it.
	 */
	private static String rows(String sql) throws Exception {
		return TestUi.rows(UserSession.getInstance().getDBManager().conn, sql);
	}
}
