/*
 * Drives MainForm through its menu, button and map mouse handlers on the event thread, then checks
 * the result in the UserSession singleton, on the painted map and in the SQLite tables read
 * through TestUi.rows. A Swing timer ticks every 100 ms and passes the script deque, the messages
 * list, the answered set and the current answer to TestUi.answerDialogs, so a test queues its
 * dialog steps before it calls the handler that opens those dialogs. start builds a new tree,
 * writes two persons, a marriage and a child straight into the database, commits and reloads the
 * map. stop halts the timer and disposes the form.
 */
package jp.co.brivonix.simap.pc;

import static jp.co.brivonix.simap.pc.TestUi.answerDialogs;
import static jp.co.brivonix.simap.pc.TestUi.beside;
import static jp.co.brivonix.simap.pc.TestUi.button;
import static jp.co.brivonix.simap.pc.TestUi.chooseFile;
import static jp.co.brivonix.simap.pc.TestUi.click;
import static jp.co.brivonix.simap.pc.TestUi.collect;
import static jp.co.brivonix.simap.pc.TestUi.map;
import static jp.co.brivonix.simap.pc.TestUi.onEdt;
import static jp.co.brivonix.simap.pc.TestUi.paintedMap;
import static jp.co.brivonix.simap.pc.TestUi.rows;
import static jp.co.brivonix.simap.pc.TestUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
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
 * The Select and Setting menus, the events, the memo layer, undo, the map and Help, as a user runs
 * them on a tree of three generations: 山田太郎 with his parents 一郎 and 花子 from the new-tree
 * dialog, and his wife 良子 and son 次郎. A timer plays the user in each dialog that opens, in the
 * order of the script, and answers each message with {@link #answer}.
 */
public class DisplayJobTest {

	/**
	 * Caps each test at 60 seconds of run time.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Steps for the dialogs a handler is expected to open, queued in opening order; the settings
	 * test expects the deque to be empty once its handlers return.
	 */
	private final Deque<Consumer<Window>> script = new ArrayDeque<Consumer<Window>>();
	/**
	 * Texts collected from answered messages; it is cleared at the end of start, so a test's own
	 * messages are read from index 0 on.
	 */
	private final List<String> messages = new ArrayList<String>();
	/**
	 * Keeps windows already handled so a later tick does not handle them again; the weak keys let
	 * disposed windows be collected.
	 */
	private final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
	/**
	 * The lambda reads this.answer on every tick, so changing answer between steps changes the
	 * reply to the next question; a Swing timer fires on the event thread, which keeps pumping
	 * while a modal dialog is open.
	 */
	private final Timer user = new Timer(100, e -> answerDialogs(script, messages, answered, this.answer));
	private final UserSession session = UserSession.getInstance();
	/**
	 * Reply index passed to answerDialogs for questions; start sets it to 2 while the new tree is
	 * made and back to 1 afterwards.
	 */
	private int answer = 1;
	private MainForm form;
	private DBManager db;

	@Before
	public void start() throws Exception {
		// The SQLite driver must be loaded before MainForm or any DBManager opens a connection.
		Class.forName("org.sqlite.JDBC");
		// The timer starts before the form is built, so a dialog opened by the constructor or the
		// new-tree handler is already answered.
		user.start();
		onEdt(() -> form = new MainForm());
		// The question about unsaved changes of an earlier test's tree is answered いいえ.
		answer = 2;
		// Queued before the handler, because the new-tree dialog opens inside
		// jMenuCreateNewFile_actionPerformed.
		script.add(TestUi::newTree);
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		db = session.getDBManager();
		// Persons 4 and 5 follow the ids 1 to 3 from the new-tree dialog; marriage 2 makes person
		// 1 and person 4 the parents of person 5.
		db.insert_tablename(false, "kez_person", map("person_id", 4, "last_name", "山田", "first_name", "良子", "sex", 2), 0);
		db.insert_tablename(false, "kez_person", map("person_id", 5, "last_name", "山田", "first_name", "次郎", "sex", 1), 0);
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 2, "father_id", 1, "mother_id", 4), 0);
		db.insert_tablename(false, "kez_child", map("marriage_id", 2, "child_id", 2, "person_id", 5), 0);
		// The rows become visible to the form only after the commit and the reload in
		// loadGroupData(false).
		db.Commit(true);
		onEdt(() -> form.loadGroupData(false));
		messages.clear();
		answer = 1;
	}

	@After
	public void stop() throws Exception {
		user.stop();
		onEdt(() -> form.dispose());
	}

	@Test
	public void selectMenuClearsSelectsAndAppliesTheDirectLineAndItsDisplayItems() throws Exception {
		// The third tab from the end; after jMenuUpdateShow the second from the end is expected to
		// be selected.
		onEdt(() -> tabs().setSelectedIndex(tabs().getTabCount() - 3));
		onEdt(() -> form.jMenuSelectClear_actionPerformed(null));
		// With nothing selected, clearing the selection produces a message instead of acting.
		assertTrue(messages.toString(), messages.get(0).contains("人物が選択されていません。"));
		// The menu selects everyone, with no person clicked since the start.
		session.selectItem = null;
		onEdt(() -> form.jMenuAllSelect_actionPerformed(null));
		// The TreeSet sorts the ids, so the check does not depend on the order selectPerson keeps.
		assertEquals("[1, 2, 3, 4, 5]", new java.util.TreeSet<Integer>(session.selectPerson).toString());
		// The second line of each selected person shows the first name.
		script.add(w -> {
			table(w).changeSelection(1, 1, false, false);
			click(w, "表示項目を設定");
			click(w, "登録");
		});
		script.add(w -> {
			JTable items = table(w);
			items.changeSelection(0, 1, false, false);
			items.editCellAt(0, 1);
			((JComboBox<?>) items.getEditorComponent()).setSelectedIndex(3);
			click(w, "登録");
		});
		onEdt(() -> form.jMenuDispOption_actionPerformed(null));
		// Index 1, because the message about an empty selection is at index 0.
		assertTrue(messages.toString(), messages.get(1).contains("登録しました。"));
		// Every one of the five persons must have a live display row with dispsw_index 2 and ditem
		// '29'.
		assertEquals("1|2|3|4|5|", rows(db.conn, "SELECT person_id FROM kez_person_display "
				+ "WHERE dispsw_index = 2 AND ditem = '29' AND delete_flag = 0 ORDER BY person_id"));

		onEdt(() -> form.jMenuUpdateShow_actionPerformed(null));
		assertEquals(tabs().getTabCount() - 2, tabs().getSelectedIndex());
		// The map items are listed in the order of itemList, with a space after each first name.
		assertEquals("一郎 花子 太郎 良子 次郎 ", names(session.itemList));
		onEdt(() -> tabs().setSelectedIndex(tabs().getTabCount() - 3));
		onEdt(() -> form.jMenuSelectClear_actionPerformed(null));
		assertEquals(0, session.selectPerson.size());
		// A click on a person selects him; the direct line then selects everyone on it.
		paintedMap(form);
		java.awt.Rectangle taro = item("太郎").rect;
		mouse(MouseEvent.MOUSE_PRESSED, taro.getCenterX(), taro.getCenterY(), 1);
		assertEquals("[1]", session.selectPerson.toString());
		onEdt(() -> form.jMenuImportShow_actionPerformed(null));
		// With the whole tree related to 太郎, the direct line gives all five ids.
		assertEquals("[1, 2, 3, 4, 5]", new java.util.TreeSet<Integer>(session.selectPerson).toString());
	}

	@Test
	public void memoAndImagesAreAddedMovedResizedEditedAndDeletedWithTheMouse() throws Exception {
		// The fourth tab from the end.
		onEdt(() -> tabs().setSelectedIndex(tabs().getTabCount() - 4));
		// Each shape comes at the middle of the view, on top of the ones before, and is dragged away.
		int right = 0;
		// Each step is queued just before the handler whose dialog it answers, one dialog per
		// shape type.
		for (ImageViewExDrawingLayer.ShapeType type : ImageViewExDrawingLayer.ShapeType.values()) {
			script.add(w -> {
				collect(w, JComboBox.class).get(0).setSelectedItem(type);
				click(w, type == ImageViewExDrawingLayer.ShapeType.Image ? "ファイル選択" : "挿入");
			});
			// A 40 by 20 PNG is written for every type, though only the Image type opens the file
			// chooser; the file is deleted after the handler returns.
			java.io.File picture = java.io.File.createTempFile("写真画像", ".png");
			javax.imageio.ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
			chooseFile(picture.getPath());
			onEdt(() -> form.btnAddComment_actionPerformed(null));
			picture.delete();
			// shape() returns the live shape on the map, so its bounds are where the shape was
			// placed before the drag.
			java.awt.geom.Rectangle2D at = shape(type).getBounds2D();
			right += 250;
			// The shape is pressed twice at its centre before the drag starts.
			mouse(MouseEvent.MOUSE_PRESSED, at.getCenterX(), at.getCenterY(), 1);
			mouse(MouseEvent.MOUSE_PRESSED, at.getCenterX(), at.getCenterY(), 1);
			mouse(MouseEvent.MOUSE_DRAGGED, at.getCenterX() + right, at.getCenterY() + 300, 1);
			mouse(MouseEvent.MOUSE_RELEASED, at.getCenterX() + right, at.getCenterY() + 300, 1);
			// Only x is checked, with a tolerance of 0.01.
			assertEquals(at.getX() + right, shape(type).getBounds2D().getX(), 0.01);
		}
		// The ellipse made 30 higher at its bottom edge and its text written; the image deleted.
		java.awt.geom.Rectangle2D at = shape(ImageViewExDrawingLayer.ShapeType.Ellipse).getBounds2D();
		// A press and release at the centre leave the ellipse selected, so its resize handles can
		// be grabbed.
		mouse(MouseEvent.MOUSE_PRESSED, at.getCenterX(), at.getCenterY(), 1);
		mouse(MouseEvent.MOUSE_RELEASED, at.getCenterX(), at.getCenterY(), 1);
		// The handle of the bottom edge is on the selection frame, 4 outside the shape.
		mouse(MouseEvent.MOUSE_PRESSED, at.getCenterX(), at.getMaxY() + 4, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, at.getCenterX(), at.getMaxY() + 34, 1);
		mouse(MouseEvent.MOUSE_RELEASED, at.getCenterX(), at.getMaxY() + 34, 1);
		script.add(w -> {
			collect(w, javax.swing.JTextArea.class).get(0).setText("墓参り");
			click(w, "設定");
		});
		// A double click on the ellipse opens its text dialog, handled by the step queued above.
		mouse(MouseEvent.MOUSE_CLICKED, at.getCenterX(), at.getCenterY(), 2);
		java.awt.geom.Rectangle2D image = shape(ImageViewExDrawingLayer.ShapeType.Image).getBounds2D();
		script.add(w -> click(w, "削除"));
		// A double click on the image opens its dialog, where 削除 removes it.
		mouse(MouseEvent.MOUSE_CLICKED, image.getCenterX(), image.getCenterY(), 2);

		ArrayList<DrawingLayerShape> kept = db.getShapeList();
		// Counted from the database, after the image was deleted.
		assertEquals(5, kept.size());
		assertTrue(types(kept), !types(kept).contains("画像"));
		DrawingLayerShapeEllipse stored = (DrawingLayerShapeEllipse) shape(ImageViewExDrawingLayer.ShapeType.Ellipse);
		// The top edge stays where it was; only the bottom moved, so the height grows by the 30 of
		// the drag, within 1.
		assertEquals(at.getY(), stored.getBounds2D().getY(), 0.01);
		assertEquals(at.getHeight() + 30, stored.getBounds2D().getHeight(), 1);
		assertEquals("墓参り", stored.getText());
	}

	@Test
	public void mapDrawsEveryLayoutWithoutATrace() throws Exception {
		// Every tab, in every writing, order and frame setting, with the whole tree on the direct line.
		db.update_tablename(true, "kez_person", map("die_day", "20200101"), map("person_id", 2, "delete_flag", 0), 0);
		db.updateDieFlg(CalcDispModeDeath.setDispModeDeath(0, true, DepartedFrameOptionDialog.LineType.DotLine,
				Color.blue, Color.red));
		onEdt(() -> {
			tabs().setSelectedIndex(tabs().getTabCount() - 3);
			form.jMenuAllSelect_actionPerformed(null);
			form.jMenuUpdateShow_actionPerformed(null);
		});
		// Everything written to System.err during painting is caught in traces; the finally block
		// restores the stream even if painting throws, and an empty buffer means no trace was
		// printed.
		java.io.ByteArrayOutputStream traces = new java.io.ByteArrayOutputStream();
		java.io.PrintStream err = System.err;
		System.setErr(new java.io.PrintStream(traces, true));
		try {
			// The three low bits of i choose the layout: bit 0 horizontal or vertical writing, bit
			// 1 man or woman first, bit 2 siblings ascending or descending; i = 5 gives vertical,
			// man first, descending.
			for (int i = 0; i < 8; i++) {
				int settings = i;
				onEdt(() -> {
					if ((settings & 1) == 0) form.jMenuYoko_actionPerformed(null); else form.jMenuTate_actionPerformed(null);
					if ((settings & 2) == 0) form.jMenuMan_actionPerformed(null); else form.jMenuWoman_actionPerformed(null);
					if ((settings & 4) == 0) form.jMenuSiblingsASC_actionPerformed(null); else form.jMenuSiblingsDESC_actionPerformed(null);
				});
				// Every tab is selected and painted in its own event-thread call for each of the
				// eight layouts.
				for (int tab = 0; tab < tabs().getTabCount(); tab++) {
					int index = tab;
					onEdt(() -> tabs().setSelectedIndex(index));
					onEdt(() -> paintedMap(form));
				}
			}
		} finally {
			System.setErr(err);
		}
		assertEquals("", traces.toString());
	}

	@Test
	public void undoTakesBackTheLastOperationOnTheMapAndInTheFile() throws Exception {
		onEdt(() -> tabs().setSelectedIndex(tabs().getTabCount() - 4));
		script.add(w -> {
			// A key other than Enter on 挿入 inserts nothing; the click does.
			AbstractButton insert = button(w, "挿入");
			// A right-arrow key press goes to the 挿入 button first, and the single shape that
			// follows shows that it inserted nothing.
			insert.dispatchEvent(new KeyEvent(insert, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
			click(w, "挿入");
		});
		onEdt(() -> form.btnAddComment_actionPerformed(null));
		assertEquals(1, session.shapes.size());
		// The undo handler adds two messages, and the completion text is the second one.
		onEdt(() -> form.btnReturn_actionPerformed(null));
		assertTrue(messages.toString(), messages.get(1).contains("操作が完了しました"));
		assertEquals(0, session.shapes.size());
		// The shape is gone from the map and no live row is left in kez_shape.
		assertEquals("", rows(db.conn, "SELECT * FROM kez_shape WHERE delete_flag = 0"));
	}

	@Test
	public void helpShowsTheManualMessageTheVersionAndTheOnlineLinks() throws Exception {
		// The step copies the text of the window it handles into messages, next to the texts the
		// timer collects.
		script.add(w -> {
			messages.add(text(w));
			click(w, "閉じる");
		});
		// The fifth menu of the form's first menu bar.
		JMenu help = collect(form, JMenuBar.class).get(0).getMenu(4);
		List<String> items = new ArrayList<String>();
		for (Component c : help.getMenuComponents()) {
			items.add(((AbstractButton) c).getText());
		}
		assertEquals("[親戚まっぷ９マニュアル(M), 親戚まっぷ９ホームページ（オンライン）(H), よくある質問（オンライン）(Q), "
				+ "サポート（オンライン）(S), 送金方法（オンライン）(R), バージョン情報(A)]", items.toString());
		// The first item is the manual and the sixth the version entry, matching the order of the
		// list checked above.
		onEdt(() -> ((AbstractButton) help.getMenuComponent(0)).doClick());
		onEdt(() -> ((AbstractButton) help.getMenuComponent(5)).doClick());
		assertTrue(messages.toString(), messages.get(0).contains("マニュアルが存在しない、もしくはＰＤＦファイルを開けません。"));
		assertTrue(messages.toString(), messages.get(1).contains("Version 1.0.0"));
	}

	@Test
	public void mourningSettingsAndEventsAreKept() throws Exception {
		// The new setting is registered, then renamed twice on row 3 to 霊祭, and 詳細設定 on row 3
		// opens the details dialog handled by the next step.
		script.add(w -> {
			click(w, "新規登録");
			collect(w, JTextField.class).get(0).setText("神式改");
			click(w, "登録");
			table(w).changeSelection(3, 0, false, false);
			collect(w, JTextField.class).get(0).setText("神式改め");
			click(w, "登録");
			table(w).changeSelection(3, 0, false, false);
			collect(w, JTextField.class).get(0).setText("霊祭");
			click(w, "登録");
			table(w).changeSelection(3, 0, false, false);
			click(w, "詳細設定");
		});
		script.add(w -> {
			click(w, "新規登録");
			collect(w, JTextField.class).get(0).setText("一年祭");
			collect(w, JTextField.class).get(1).setText("1");
			// Combo index 2 is stored as event_day_flag 3, as the last check expects.
			collect(w, JComboBox.class).get(0).setSelectedIndex(2);
			click(w, "登録");
			click(w, "戻る");
		});
		script.add(w -> click(w, "閉じる"));
		onEdt(() -> form.jMenuMourning_actionPerformed(null));
		// The new setting gets mourning_id 4, after the three settings made with the new tree, and
		// sits in row 3 of the list.
		assertEquals("4 霊祭|", rows(db.conn,
				"SELECT mourning_id, mourning_setting_name FROM kez_mourning_setting WHERE mourning_id = 4 AND delete_flag = 0"));
		assertEquals("一年祭 1 3|", rows(db.conn,
				"SELECT mourning_name, event_day, event_day_flag FROM kez_mourning WHERE mourning_id = 4"));
	}

	@Test
	public void settingsChangeTheMapAndComeBackAfterSaveAsAndOpen() throws Exception {
		// A departed person is needed for the departed frame chosen in the first dialog step.
		db.update_tablename(true, "kez_person", map("die_day", "20200101"), map("person_id", 2, "delete_flag", 0), 0);
		onEdt(() -> form.loadGroupData(false));
		// Arrays of one element let the dialog steps hand back the colour and font they picked.
		Color[] picked = new Color[1];
		script.add(w -> {
			click(w, "表示する");
			collect(w, JComboBox.class).get(0).setSelectedItem(DepartedFrameOptionDialog.LineType.DotLine);
			click(w, "設定");
		});
		// The second colour button opens the colour picker, handled by the next step, before 設定 is
		// clicked here.
		script.add(w -> {
			collect(w, MyJButtonColor.class).get(1).doClick();
			click(w, "設定");
		});
		script.add(w -> {
			ColorChartView chart = collect(w, ColorChartView.class).get(0);
			chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 40, 1, false, MouseEvent.BUTTON1));
			picked[0] = ((ColorPickerDialog) w).getSelectColor();
			click(w, "選択");
		});
		script.add(w -> {
			// The sixth panel is clicked, which shows up as the value 5 in the expected settings.
			ImageJPanel sixth = collect(w, ImageJPanel.class).get(5);
			sixth.dispatchEvent(new MouseEvent(sixth, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			click(w, "設定");
		});
		String[] font = new String[1];
		script.add(w -> {
			JComboBox<?> fonts = collect(w, JComboBox.class).get(0);
			fonts.setSelectedIndex(fonts.getItemCount() - 1);
			font[0] = (String) fonts.getSelectedItem();
			click(w, "設定");
		});
		script.add(w -> {
			collect(w, JTextField.class).get(0).setText("3");
			click(w, "登録");
		});
		// Row 4 of the base-person list gives the base person id 3 at the end of the expected
		// settings.
		script.add(w -> {
			table(w).changeSelection(4, 0, false, false);
			click(w, "登録");
		});
		// The handlers run in the same order as the queued steps, since the timer hands each step
		// to whichever dialog opens next.
		onEdt(() -> {
			form.jMenuTate_actionPerformed(null);
			form.jMenuWareki_actionPerformed(null);
			form.jMenuWoman_actionPerformed(null);
			form.jMenuSiblingsDESC_actionPerformed(null);
			form.jMenuDieDisplay_actionPerformed(null);
			form.jMenuSeparatedGender_actionPerformed(null);
			form.jMenuBackColor_actionPerformed(null);
			form.jMenuFont_actionPerformed(null);
			tabs().setSelectedIndex(tabs().getTabCount() - 2);
			form.jMenuDirectLevel_actionPerformed(null);
			form.jMenuBasePerson_actionPerformed(null);
		});
		// Every queued step was used, so each dialog opened as expected.
		assertEquals(0, script.size());
		String before = settings();
		// The four 1s stand for vertical writing, wareki, woman first and siblings descending,
		// followed by the frame, the picked colour, background 5, the font, level 3 and base
		// person 3.
		assertEquals("1 1 1 1 true " + DepartedFrameOptionDialog.LineType.DotLine + " " + picked[0] + " 5 " + font[0] + " 3 3",
				before);
		// Written down: the woman first, the frame of the woman in her colour.
		onEdt(() -> tabs().setSelectedIndex(0));
		BufferedImage map = new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> paintedMap(form).paint(map.createGraphics()));
		ItemData hanako = item("花子"), ichiro = item("一郎");
		// In vertical writing an item is taller than wide, and with the woman first 花子 lies left
		// of 一郎.
		assertTrue(hanako.rect + " " + ichiro.rect, hanako.rect.height > hanako.rect.width && hanako.rect.x < ichiro.rect.x);
		// The pixel at the middle of 花子's left edge lies on her frame, so it must have the picked
		// colour.
		assertEquals(picked[0].getRGB(), map.getRGB(hanako.rect.x, hanako.rect.y + hanako.rect.height / 2));

		java.io.File saved = java.io.File.createTempFile("山田家の設定", "");
		// The chooser path is set before the save handler asks for a file.
		chooseFile(saved.getPath());
		onEdt(() -> form.jMenuSave_actionPerformed(null));
		script.add(TestUi::newTree);
		onEdt(() -> form.jMenuCreateNewFile_actionPerformed(null));
		// A new tree starts from the default settings.
		assertTrue(settings(), settings().startsWith("0 0 0 0 false"));
		// The new tree is not kept.
		answer = 2;
		onEdt(() -> form.jMenuOpenFile_actionPerformed(null));
		// Opening the saved file brings back every setting shown before the save.
		assertEquals(before, settings());
		saved.delete();
	}

	@Test
	public void presentsAndAnniversariesAreAddedEditedAndDeleted() throws Exception {
		script.add(w -> {
			click(w, "新規登録");
			// beside finds the components next to a label, so a field is found by the label the
			// user reads.
			beside(w, "贈答相手", JComboBox.class).get(0).setSelectedIndex(1);
			List<JTextField> day = beside(w, "実施日", JTextField.class);
			day.get(0).setText("2025");
			day.get(1).setText("4");
			day.get(2).setText("1");
			beside(w, "贈答種別", JComboBox.class).get(0).setSelectedIndex(2);
			beside(w, "金額", JTextField.class).get(0).setText("10000");
			click(w, "登録");
			table(w).changeSelection(0, 0, false, false);
			beside(w, "金額", JTextField.class).get(0).setText("20000");
			click(w, "登録");
			click(w, "閉じる");
		});
		onEdt(() -> form.btnPresent_actionPerformed(null));
		// The date 2025/4/1 becomes 20250401, combo index 2 becomes society_type 3, and the edit
		// on row 0 replaced 10000 with 20000.
		assertEquals("20250401 3 20000|", rows(db.conn,
				"SELECT event_day, society_type, gift_price FROM kez_society WHERE delete_flag = 0"));
		script.add(w -> {
			table(w).changeSelection(0, 0, false, false);
			click(w, "この贈答履歴を削除");
			click(w, "閉じる");
		});
		onEdt(() -> form.btnPresent_actionPerformed(null));
		// Deleting the only present leaves no live row in kez_society.
		assertEquals("", rows(db.conn, "SELECT * FROM kez_society WHERE delete_flag = 0"));

		// The list of events opens the list of anniversaries.
		List<String> events = new ArrayList<String>();
		// The step for the list of events clicks 記念日一覧, whose dialog is handled by the next step;
		// only when that returns are the rows read.
		script.add(w -> {
			// Back from the list of anniversaries, the list of events is read and closed.
			click(w, "記念日一覧");
			JTable list = table(w);
			for (int i = 0; i < list.getRowCount(); i++) {
				events.add((String) list.getValueAt(i, 0));
			}
			click(w, "閉じる");
		});
		script.add(w -> {
			click(w, "新規登録");
			List<JTextField> day = beside(w, "記念日", JTextField.class);
			day.get(0).setText("2010");
			day.get(1).setText("2");
			day.get(2).setText("14");
			beside(w, "記念日名称", JTextField.class).get(0).setText("結婚");
			click(w, "登録");
			table(w).changeSelection(0, 0, false, false);
			beside(w, "記念日名称", JTextField.class).get(0).setText("結婚記念日");
			click(w, "登録");
			click(w, "閉じる");
		});
		onEdt(() -> form.btnAnniversary_actionPerformed(null));
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		int month = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
		// Feb 14 falls in the coming year when the current month is after February, so in May it
		// is year + 1, while in January or February it is this year.
		assertTrue(events.toString(), events.contains("<html>" + (month > 2 ? year + 1 : year) + "年02月14日結婚記念日</html>"));
		assertEquals("2010 2 14 結婚記念日|", rows(db.conn,
				"SELECT start_year, alert_month, alert_day, title FROM kez_memorial WHERE delete_flag = 0"));
	}

	@Test
	public void anniversaryRowSwitchSavesOrKeepsTheEditAsAnswered() throws Exception {
		// Two anniversaries, so a row switch can go from one to the other.
		db.insert_tablename(false, "kez_memorial", map("memorial_id", 1, "start_year", 2010, "alert_month", 2, "alert_day", 14, "title", "結婚"), 0);
		db.insert_tablename(true, "kez_memorial", map("memorial_id", 2, "start_year", 2012, "alert_month", 5, "alert_day", 1, "title", "開店"), 0);
		List<String> shown = new ArrayList<String>();
		script.add(w -> {
			click(w, "記念日一覧");
			click(w, "閉じる");
		});
		script.add(w -> {
			JTextField year = beside(w, "記念日", JTextField.class).get(0);
			JTextField name = beside(w, "記念日名称", JTextField.class).get(0);
			// A new entry, kept when a row is clicked and the question is closed.
			answer = 0;
			click(w, "新規登録");
			name.setText("入学");
			table(w).changeSelection(0, 0, false, false);
			shown.add(name.getText());
			// 結婚 taken instead (いいえ), its year cleared, then はい on 開店: the error keeps the edit.
			answer = 2;
			table(w).changeSelection(0, 0, false, false);
			year.setText("");
			answer = 1;
			table(w).changeSelection(1, 0, false, false);
			shown.add(name.getText());
			// Mended and saved on the switch to 開店, which is then edited and saved in its own row.
			year.setText("2010");
			name.setText("結婚式");
			table(w).changeSelection(1, 0, false, false);
			name.setText("開店記念");
			click(w, "登録");
			click(w, "閉じる");
		});
		onEdt(() -> form.btnAnniversary_actionPerformed(null));
		// The first name shows the kept new entry, the second shows 結婚 with the edit kept after
		// the error.
		assertEquals("[入学, 結婚]", shown.toString());
		// The mended 結婚 row and the edited 開店 row are both saved under their own ids.
		assertEquals("1 2010 結婚式|2 2012 開店記念|", rows(db.conn,
				"SELECT memorial_id, start_year, title FROM kez_memorial WHERE delete_flag = 0 ORDER BY memorial_id"));
	}

	@Test
	public void wingMapPlacesTheCentrePersonOfGroupFour() throws Exception {
		// 太郎's menu entry 親等数・続柄 opens his wing map, where 花子 is the centre of group 4 under
		// her parents 六郎 and 梅子.
		db.insert_tablename(false, "kez_person", map("person_id", 6, "last_name", "佐藤", "first_name", "六郎", "sex", 1), 0);
		db.insert_tablename(false, "kez_person", map("person_id", 7, "last_name", "佐藤", "first_name", "梅子", "sex", 2), 0);
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 3, "father_id", 6, "mother_id", 7), 0);
		db.insert_tablename(false, "kez_child", map("marriage_id", 3, "child_id", 1, "person_id", 3), 0);
		db.Commit(true);
		onEdt(() -> form.loadGroupData(false));
		onEdt(() -> tabs().setSelectedIndex(tabs().getTabCount() - 4));
		onEdt(() -> paintedMap(form));
		java.awt.Rectangle taro = item("太郎").rect;
		script.add(w -> {
			JTable menu = table(w);
			// Row 9 of the menu that opens on a click on 太郎 is chosen, and a click on the table
			// triggers it.
			menu.changeSelection(9, 0, false, false);
			menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		mouse(MouseEvent.MOUSE_PRESSED, taro.getCenterX(), taro.getCenterY(), 1);
		mouse(MouseEvent.MOUSE_RELEASED, taro.getCenterX(), taro.getCenterY(), 1);
		// The wing map is shown on the last tab.
		assertEquals(tabs().getTabCount() - 1, tabs().getSelectedIndex());
		onEdt(() -> paintedMap(form));
		// Painting first fills groupnum, centering_person and posX for the wing map.
		ItemData centre = session.itemList.stream().filter(i -> i.groupnum == 4 && i.centering_person == 1).findFirst().get();
		assertEquals("花子", centre.first_name);
		// Group 9 does not start left of group 4, so she is half a slot into group 4.
		assertEquals((session.getITEM_WIDTH() + session.getITEM_OFFSET()) / 2, centre.posX);
	}

	/** The settings as the map reads them. */
	private String settings() throws Exception {
		// The death setting is read from the painted map's parameters, so the map is painted
		// first.
		long death = paintedMap(form).getDispparams().dispmode_death;
		// Eleven values in a fixed order, space separated, matching the expected string in the
		// settings test.
		return session.getdisp_tateyoko() + " " + session.getNengoMode() + " " + session.getDISP_FLIP() + " "
				+ session.getDISP_SIBLINGS() + " " + CalcDispModeDeath.convertLongToVisible(death) + " "
				+ CalcDispModeDeath.convertLongToLineType(death) + " "
				+ CalcManWoman.ConvertLongToWomanColor(session.getManWoman()) + " " + session.getBackImage() + " "
				+ session.getFontName() + " " + session.getTurnLevel() + " " + session.getDBManager().getBasePersonId();
	}

	private ItemData item(String firstName) {
		for (ItemData item : session.itemList) {
			if (firstName.equals(item.first_name)) return item;
		}
		// A missing person fails the test with the name that was sought.
		throw new AssertionError(firstName + " is not on the map");
	}

	private static String names(List<ItemData> items) {
		StringBuilder sb = new StringBuilder();
		for (ItemData item : items) {
			// Each name is followed by a space, so the result ends with one.
			sb.append(item.first_name).append(" ");
		}
		return sb.toString();
	}

	/** The shape of the type on the memo layer, or null. */
	private DrawingLayerShape shape(ImageViewExDrawingLayer.ShapeType type) throws Exception {
		// The type is found among the stored shapes, then the live shape with the same id is taken
		// from the session, so positions read are the ones on the map.
		for (DrawingLayerShape shape : db.getShapeList()) {
			if (shape.getShapeType() == type) {
				for (DrawingLayerShape shown : session.shapes) {
					if (shown.getShapeId() == shape.getShapeId()) return shown;
				}
			}
		}
		return null;
	}

	private static String types(List<DrawingLayerShape> shapes) {
		List<ImageViewExDrawingLayer.ShapeType> types = new ArrayList<ImageViewExDrawingLayer.ShapeType>();
		for (DrawingLayerShape shape : shapes) {
			types.add(shape.getShapeType());
		}
		return types.toString();
	}

	/** A mouse event on the map at a place of the memo layer. */
	private void mouse(int id, double x, double y, int clicks) throws Exception {
		onEdt(() -> {
			ImageViewEx map = paintedMap(form);
			// Only drags carry BUTTON1_DOWN_MASK; the coordinates are rounded to whole pixels.
			MouseEvent e = new MouseEvent(map, id, 0, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
					(int) Math.round(x), (int) Math.round(y), clicks, false, MouseEvent.BUTTON1);
			// The event goes straight to the form's handler for its id, and any other id is
			// ignored.
			if (id == MouseEvent.MOUSE_PRESSED) form.imageview_mousePressed(e);
			if (id == MouseEvent.MOUSE_DRAGGED) form.imageview_mouseDragged(e);
			if (id == MouseEvent.MOUSE_RELEASED) form.imageview_mouseReleased(e);
			if (id == MouseEvent.MOUSE_CLICKED) form.imageview_mouseClicked(e);
		});
	}

	private JTabbedPane tabs() {
		// The first tabbed pane in the form's component tree.
		return collect(form, JTabbedPane.class).get(0);
	}


	private static JTable table(Container c) {
		// The first table in the container.
		return collect(c, JTable.class).get(0);
	}
}
