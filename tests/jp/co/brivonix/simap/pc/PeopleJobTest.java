/*
 * Runs the people and relation handlers of MainForm on a fresh tree, three starting people in a
 * new tree made in start. Each test queues the steps for the dialogs in the order they will open,
 * then starts them either through a menu handler or by pressing the mouse on a person or a
 * marriage line of the painted map. While the dialogs are showing, the timer passes each dialog
 * the next queued step, answers messages with the button numbered in answer and records their
 * texts. Results are checked through SQL on the session's connection and through the items and
 * lines the map holds in the session.
 */
package jp.co.brivonix.simap.pc;

import static jp.co.brivonix.simap.pc.TestUi.answerDialogs;
import static jp.co.brivonix.simap.pc.TestUi.beside;
import static jp.co.brivonix.simap.pc.TestUi.chooseFile;
import static jp.co.brivonix.simap.pc.TestUi.click;
import static jp.co.brivonix.simap.pc.TestUi.collect;
import static jp.co.brivonix.simap.pc.TestUi.map;
import static jp.co.brivonix.simap.pc.TestUi.onEdt;
import static jp.co.brivonix.simap.pc.TestUi.paintedMap;
import static jp.co.brivonix.simap.pc.TestUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The people and relation jobs as a user runs them on a new tree (山田太郎 and his parents 一郎 and
 * 花子): a click on a person or a marriage line on the map opens its menu, and a timer plays the user
 * in each dialog that opens, in the order of the script.
 */
public class PeopleJobTest {

	/**
	 * Two minutes per test, as some tests pass through up to nine dialogs in a row.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(120);

	private final Deque<Consumer<Window>> script = new ArrayDeque<Consumer<Window>>();
	private final List<String> messages = new ArrayList<String>();
	private final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
	// Answers each message with its negative button, unless a step says otherwise.
	private final Timer user = new Timer(100, e -> answerDialogs(script, messages, answered, this.answer));
	/**
	 * Tests switch this to 1 around a step whose question must be answered positively and back to
	 * 2 straight after.
	 */
	private int answer = 2;
	/**
	 * The one session all handlers share; its itemList and lineList hold what the map has drawn.
	 */
	private final UserSession session = UserSession.getInstance();
	private MainForm form;
	private DBManager db;

	@Before
	public void start() throws Exception {
		Class.forName("org.sqlite.JDBC");
		user.start();
		onEdt(() -> form = new MainForm());
		// The first dialog New opens is the new-tree dialog, filled by this step.
		script.add(TestUi::newTree);
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		// Taken after the new tree exists, so it is that tree's database.
		db = session.getDBManager();
		// Drops messages from building the tree, so that index 0 is the test's first message.
		messages.clear();
	}

	@After
	public void stop() throws Exception {
		user.stop();
		onEdt(() -> form.dispose());
	}

	@Test
	public void personAddedFromTheMenuNeedsANameAndKeepsItsBirthday() throws Exception {
		script.add(w -> {
			// The first 登録 with both names empty must give the required-name message.
			click(w, "登録");
			List<JTextField> name = beside(w, "氏名", JTextField.class);
			name.get(0).setText("佐藤");
			name.get(1).setText("美香");
			click(w, "女");
			List<JTextField> birth = beside(w, "生年月日", JTextField.class);
			birth.get(0).setText("1985");
			birth.get(1).setText("04");
			birth.get(2).setText("12");
			// The second 登録 asks whether to register another person; answer 2 declines, which ends
			// the job.
			click(w, "登録");
		});
		onEdt(() -> form.jMenuWrite_actionPerformed(null));
		assertTrue(messages.get(0).contains("姓名どちらかの入力は必須です。"));
		assertTrue(messages.get(1).contains("続けて登録しますか？"));
		// Person 4 gets sex 2 from 女 and the birthday 19850412 joined from 1985, 04 and 12.
		assertEquals("佐藤 美香 2 19850412|", rows(db.conn, "SELECT last_name, first_name, sex, birth_day FROM kez_person WHERE person_id = 4"));
	}

	@Test
	public void photosChosenInThePersonDialogAreStoredLessTheOneDeleted() throws Exception {
		// A real 30 by 40 PNG file for the file dialog to hand over; deleted after the job.
		File photo = File.createTempFile("美香の写真", ".png");
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
		chooseFile(photo.getPath());
		script.add(w -> {
			beside(w, "氏名", JTextField.class).get(1).setText("美香");
			// A click on the photo frame opens the photo dialog.
			for (JLabel l : collect(w, JLabel.class)) {
				// The photo frame is the label the dialog itself listens to, so the event goes
				// straight to the dialog's own mouseClicked.
				if (Arrays.asList(l.getMouseListeners()).contains(w)) {
					((PersonDialog) w).mouseClicked(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				}
			}
			click(w, "登録");
		});
		// Two photos, and the second, which is selected, deleted again.
		script.add(w -> {
			// The file dialog answers both times with the same photo, so two are added.
			click(w, "ファイル選択");
			click(w, "ファイル選択");
			// The delete question is answered positively, then answer goes back to 2 for whatever
			// follows.
			answer = 1;
			click(w, "画像削除");
			answer = 2;
			click(w, "閉じる");
		});
		onEdt(() -> form.jMenuWrite_actionPerformed(null));
		photo.delete();
		assertTrue(messages.get(0).contains("画像を削除しますか？"));
		// Of the two photos one remains, stored under the temporary file's name and linked through
		// picture_fname.
		assertEquals("美香 " + photo.getName() + "|", rows(db.conn,
				"SELECT first_name, file_name FROM kez_person JOIN kez_resource ON file_id = picture_fname WHERE person_id = 4"));
	}

	@Test
	public void partnersParentsChildAndSisterRegisteredFromTheMapAreDrawn() throws Exception {
		// 配偶者を登録 > 未登録の人物, twice: a divorced wife and the present one.
		script.add(menu(2));
		script.add(menu(0));
		script.add(w -> {
			PartnerListDialogNew dlg = (PartnerListDialogNew) w;
			dlg.jtext_lastname.setText("佐藤");
			dlg.jtext_firstname.setText("美香");
			// 離婚 marks this first partner as divorced.
			click(w, "離婚");
			click(w, "登録");
		});
		clickPerson("山田太郎");
		script.add(menu(2));
		script.add(menu(0));
		script.add(w -> {
			PartnerListDialogNew dlg = (PartnerListDialogNew) w;
			dlg.jtext_lastname.setText("鈴木");
			dlg.jtext_firstname.setText("恵");
			click(w, "登録");
		});
		clickPerson("山田太郎");
		// 親を登録 > 未登録の人物 for the present wife: both her parents.
		script.add(menu(0));
		// The second menu chooses a person not yet registered, as for the partners above.
		script.add(menu(0));
		script.add(w -> {
			ParentListDialogNew dlg = (ParentListDialogNew) w;
			dlg.jtext_father_last.setText("鈴木");
			dlg.jtext_father_first.setText("茂");
			dlg.jtext_mother_last.setText("鈴木");
			dlg.jtext_mother_first.setText("和子");
			click(w, "登録");
		});
		clickPerson("鈴木恵");
		// 子を登録 with the divorced wife, and 兄弟姉妹を登録: a sister.
		script.add(menu(1));
		script.add(menu(0));
		script.add(w -> {
			// The partner table lists 太郎's partners; the row with 美香 makes the child hers and
			// 太郎's.
			JTable partners = collect(w, JTable.class).get(0);
			for (int r = 0; r < partners.getRowCount(); r++) {
				if (partners.getValueAt(r, 0).toString().contains("美香")) partners.setRowSelectionInterval(r, r);
			}
			beside(w, "苗字", JTextField.class).get(0).setText("山田");
			beside(w, "名前", JTextField.class).get(0).setText("健太");
			click(w, "登録");
		});
		clickPerson("山田太郎");
		script.add(menu(3));
		script.add(menu(0));
		script.add(w -> {
			// 女性 makes the sibling a sister.
			click(w, "女性");
			beside(w, "苗字", JTextField.class).get(0).setText("山田");
			beside(w, "名前", JTextField.class).get(0).setText("桜子");
			click(w, "登録");
		});
		clickPerson("山田太郎");

		// Marriage 2 is 太郎 and 美香, mode 1 and 離婚; 3 is 太郎 and 恵; 4 is her parents 茂 and 和子.
		assertEquals("山田太郎 佐藤美香 1 離婚|山田太郎 鈴木恵 0 通常|鈴木茂 鈴木和子 0 通常|", rows(db.conn,
				"SELECT f.last_name || f.first_name, m.last_name || m.first_name, marriage_mode, kez_marriage.relation FROM kez_marriage"
				+ " JOIN kez_person f ON f.person_id = father_id JOIN kez_person m ON m.person_id = mother_id"
				+ " WHERE marriage_id > 1 AND kez_marriage.delete_flag = 0 ORDER BY marriage_id"));
		// 太郎 is in marriage 1, 恵 in 4 with her parents, 健太 in 2 with 美香, and 桜子 in 1 as 太郎's
		// sister.
		assertEquals("山田太郎 1|鈴木恵 4|山田健太 2|山田桜子 1|", rows(db.conn,
				"SELECT last_name || first_name, marriage_id FROM kez_child JOIN kez_person USING (person_id)"
				+ " WHERE kez_child.delete_flag = 0 ORDER BY person_id"));
		// The map draws every new person, and her family is its own group tab.
		List<String> drawn = new ArrayList<String>();
		for (ItemData item : session.itemList) {
			drawn.add(item.last_name + item.first_name);
		}
		for (String name : new String[] { "佐藤美香", "鈴木恵", "鈴木茂", "鈴木和子", "山田健太", "山田桜子" }) {
			assertTrue(name, drawn.contains(name));
		}
		assertTrue(tabs().contains("鈴木家"));
	}

	@Test
	public void parentsChosenFromTwoSingleParentsTakeTheChild() throws Exception {
		// 茂 and 和子 each bring up a child alone; 一郎 gets them as his real parents.
		String[] names = { "鈴木", "茂", "佐藤", "和子", "鈴木", "一男", "佐藤", "春子" };
		for (int i = 0; i < 4; i++) {
			// Persons 4 to 7 with sex i % 2 + 1: 茂 1, 和子 2, 一男 1, 春子 2.
			db.insert_tablename(false, "kez_person", map("person_id", i + 4, "last_name", names[2 * i], "first_name", names[2 * i + 1], "sex", i % 2 + 1), 0);
		}
		// Mode 3 with -1 for the missing side: 茂 alone in marriage 2, 和子 alone in marriage 3, each
		// with one child.
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 2, "father_id", 4, "mother_id", -1, "marriage_mode", 3), 0);
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 3, "father_id", -1, "mother_id", 5, "marriage_mode", 3), 0);
		db.insert_tablename(false, "kez_child", map("marriage_id", 2, "child_id", 2, "person_id", 6, "sort", 1), 0);
		db.insert_tablename(true, "kez_child", map("marriage_id", 3, "child_id", 3, "person_id", 7, "sort", 1), 0);
		onEdt(() -> {
			// The rows went in behind the form, so it reloads them and shows the first tab, where
			// 一郎 is drawn.
			form.loadGroupData(false);
			collect(form, JTabbedPane.class).get(0).setSelectedIndex(0);
		});

		// 親を登録 > 登録済みの人物
		script.add(menu(0));
		script.add(menu(1));
		script.add(w -> {
			for (JTable t : collect(w, JTable.class)) {
				for (int r = 0; r < t.getRowCount(); r++) {
					String name = t.getValueAt(r, 0).toString();
					// The list shows the family and given names with a space between them.
					if (name.equals("鈴木 茂") || name.equals("佐藤 和子")) t.setRowSelectionInterval(r, r);
				}
			}
			click(w, "登録");
		});
		clickPerson("山田一郎");
		// 一郎 (person 2) ends in marriage 2 as a real child, youshi_flag 0, with no other live row.
		assertEquals("2 0|", rows(db.conn, "SELECT marriage_id, youshi_flag FROM kez_child WHERE person_id = 2 AND delete_flag = 0"));
	}

	@Test
	public void siblingChosenWithTheKeysWhoIsAlreadyARealChildIsAdopted() throws Exception {
		// 鈴木一男 is the real child of 鈴木茂.
		db.insert_tablename(false, "kez_person", map("person_id", 4, "last_name", "鈴木", "first_name", "茂", "sex", 1), 0);
		db.insert_tablename(false, "kez_person", map("person_id", 5, "last_name", "鈴木", "first_name", "一男", "sex", 1), 0);
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 2, "father_id", 4, "mother_id", -1, "marriage_mode", 3), 0);
		// Marriage 2 makes 一男 a real child of 茂, which is what the refusal below checks.
		db.insert_tablename(true, "kez_child", map("marriage_id", 2, "child_id", 2, "person_id", 5, "sort", 1), 0);
		onEdt(() -> {
			form.loadGroupData(false);
			collect(form, JTabbedPane.class).get(0).setSelectedIndex(0);
		});

		// 兄弟姉妹を登録 > 登録済みの人物: 一男 reached with the arrow keys, not the mouse.
		script.add(menu(3));
		script.add(menu(1));
		script.add(w -> {
			JTable people = collect(w, JTable.class).get(0);
			for (int r = 0; r < people.getRowCount(); r++) {
				if (people.getValueAt(r, 0).toString().equals("鈴木 一男")) people.setRowSelectionInterval(r, r);
			}
			click(w, "登録");
		});
		clickPerson("山田太郎");
		// Choosing a real child of another marriage as a sibling raises this notice.
		assertTrue(messages.toString(), messages.get(0).contains("実子を選択することはできません"));
		// 一男 keeps marriage 2 as a real child and is added to marriage 1 with youshi_flag 1.
		assertEquals("1 1|2 0|", rows(db.conn, "SELECT marriage_id, youshi_flag FROM kez_child WHERE person_id = 5 AND delete_flag = 0 ORDER BY marriage_id"));
	}

	@Test
	public void butterflyTabNamesEachRelativeWithItsDegree() throws Exception {
		// The user's wife and son, and his younger sister.
		db.insert_tablename(false, "kez_person", map("person_id", 4, "last_name", "鈴木", "first_name", "恵", "sex", 2), 0);
		db.insert_tablename(false, "kez_person", map("person_id", 5, "last_name", "山田", "first_name", "翔", "sex", 1), 0);
		db.insert_tablename(false, "kez_person", map("person_id", 6, "last_name", "山田", "first_name", "桜子", "sex", 2), 0);
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 2, "relation", "通常", "father_id", 1, "mother_id", 4, "marriage_mode", 0), 0);
		db.insert_tablename(false, "kez_child", map("marriage_id", 2, "child_id", 2, "person_id", 5, "sort", 1), 0);
		db.insert_tablename(true, "kez_child", map("marriage_id", 1, "child_id", 3, "person_id", 6, "sort", 2), 0);
		// Reloads the map from the rows inserted above so that all six people are items.
		onEdt(() -> form.loadGroupData(false));

		// この人物から親等数・続柄を計算, then the notice.
		script.add(menu(9));
		clickPerson("山田太郎");

		Map<String, String> shown = new HashMap<String, String>();
		for (ItemData item : session.itemList) {
			Relationship r = item.relationship;
			// Items with no relationship read as an empty string, so a missing person fails the
			// comparison below.
			shown.put(item.last_name + item.first_name, r == null ? "" : r.relationshipType + " " + r.degreeOfRelationship);
		}
		assertEquals("本人 0", shown.get("山田太郎"));
		assertEquals("父 1", shown.get("山田一郎"));
		assertEquals("母 1", shown.get("山田花子"));
		// The sister is two degrees from 太郎, through their parents.
		assertEquals("妹 2", shown.get("山田桜子"));
		// A wife is counted as degree 0.
		assertEquals("妻 0", shown.get("鈴木恵"));
		assertEquals("子 1", shown.get("山田翔"));
	}

	@Test
	public void marriageLineOpensTheRelationSettingsThatMarkADivorce() throws Exception {
		// 関係設定 > 離婚
		script.add(menu(0));
		script.add(w -> {
			click(w, "離婚");
			click(w, "登録");
		});
		onEdt(() -> {
			ImageViewEx map = paintedMap(form);
			for (LineData line : session.lineList) {
				// The marriage line of marriage 1, the one between 一郎 and 花子.
				if (line.marriageId == 1 && line.lineType == LineData.LINETYPE_MARRIAGE) {
					// The midpoint of the line, in map units; clickAt scales it.
					clickAt(map, (line.start_x + line.end_x) / 2, (line.start_y + line.end_y) / 2);
					break;
				}
			}
		});
		// Marriage 1 becomes mode 1 with the relation 離婚.
		assertEquals("1 離婚|", rows(db.conn, "SELECT marriage_mode, relation FROM kez_marriage WHERE marriage_id = 1 AND delete_flag = 0"));
	}

	@Test
	public void basePersonAndFamilyGroupChosenInTheirDialogsAreKept() throws Exception {
		script.add(w -> {
			((BasePersonDialog) w).jTable_List.setRowSelectionInterval(2, 2);
			click(w, "登録");
		});
		onEdt(() -> form.jMenuBasePerson_actionPerformed(null));
		assertEquals(3, db.getBasePersonId());

		script.add(w -> {
			click(w, "新規登録");
			beside(w, "グループ名", JTextField.class).get(0).setText("花子の家");
			click(w, "登録");
			click(w, "閉じる");
		});
		// Group names appear as tab titles, so the new group shows up in tabs().
		onEdt(() -> form.btnSetGroup_actionPerformed(null));
		assertTrue(tabs().toString(), tabs().contains("花子の家"));
	}

	/** Presses and releases the mouse on the person on the map, as a click. */
	private void clickPerson(String name) throws Exception {
		onEdt(() -> {
			ImageViewEx map = paintedMap(form);
			for (ItemData item : session.itemList) {
				// A width of zero means the person is not drawn, so such an item is passed over.
				if (name.equals(item.last_name + item.first_name) && item.rect.width > 0) {
					// The centre of the person's box, in map units.
					clickAt(map, item.rect.x + item.rect.width / 2, item.rect.y + item.rect.height / 2);
					return;
				}
			}
			throw new AssertionError(name + " is not on the map");
		});
	}

	private void clickAt(ImageViewEx map, float x, float y) {
		// Map coordinates times the display scale give pixels; at a scale of 0.5 a point at x 200
		// is pressed at pixel 100.
		double scale = session.getShowScale();
		int px = (int) (x * scale), py = (int) (y * scale);
		// The handlers are called directly with a press and then a release at the same point,
		// which is what they treat as a click.
		form.imageview_mousePressed(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, px, py, 1, false, MouseEvent.BUTTON1));
		form.imageview_mouseReleased(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, px, py, 1, false, MouseEvent.BUTTON1));
	}

	private List<String> tabs() {
		// The first tabbed pane of the form is the one holding the group tabs.
		JTabbedPane tabs = collect(form, JTabbedPane.class).get(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		return titles;
	}

	/** Chooses a row of a menu dialog: the row under the mouse is the one clicked. */
	private static Consumer<Window> menu(int row) {
		return w -> {
			JTable table = collect(w, JTable.class).get(0);
			// Selects the row alone, clearing any other selection, before the click that acts on
			// it.
			table.changeSelection(row, 0, false, false);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		};
	}
}
