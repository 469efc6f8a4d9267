/*
 * Works DBManager without a window on a newly initialized data file that holds the mourning
 * settings of a new tree and is registered in the UserSession singleton with setNengoMode(0). Rows
 * are written with insert_tablename, committed, and checked through getEventList,
 * getAnniversaryList, returnOperation and rows read back through TestUi.rows.
 */
package jp.co.brivonix.simap.pc;

import static jp.co.brivonix.simap.pc.TestUi.map;
import static jp.co.brivonix.simap.pc.TestUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules beneath the lists of events and the undo, on a new data file.
 */
public class DisplayRulesTest {

	private DBManager db;

	@Before
	public void newDataFile() throws Exception {
		Class.forName("org.sqlite.JDBC");
		db = new DBManager();
		assertTrue(db.initalizeDatabase());
		// The mourning settings that the new-tree dialog puts in.
		db.InsertMourningData();
		// Code that reaches the database through the session finds this DBManager.
		UserSession.getInstance().setDBManager(db);
		UserSession.getInstance().setNengoMode(0);
	}

	@Test
	public void mourningEventsFallInTheYearAfterTheirTimeSinceTheDeath() {
		// 三回忌 of the Buddhist setting (1) is two years after the death; a death two years less a
		// month ago has it next month, a death of unknown day or month keeps the parts it knows.
		Calendar death = Calendar.getInstance();
		// Day 15 of next month two years ago: on 2030-05-20 that is 2028-06-15, whose 三回忌 falls in
		// 2030-06, next month.
		death.set(Calendar.DAY_OF_MONTH, 15);
		death.add(Calendar.MONTH, 1);
		death.add(Calendar.YEAR, -2);
		String ymd = String.format("%1$tY%1$tm%1$td", death);
		String y = ymd.substring(0, 4);
		person(2, "甲", ymd);
		// The same death with day 00, and below with month and day 0000.
		person(3, "乙", ymd.substring(0, 6) + "00");
		person(4, "丙", y + "0000");
		// A death three years ago has had its 三回忌.
		person(5, "丁", (Integer.parseInt(y) - 1) + ymd.substring(4));
		db.Commit(true);

		int next = Integer.parseInt(y) + 2;
		String month = ymd.substring(4, 6);
		assertEquals(Arrays.asList(next + "年", next + "年" + month + "月", next + "年" + month + "月15日"),
				db.getEventList(1).get("date").subList(0, 3));
		assertEquals("[山田丙, 山田乙, 山田甲]", db.getEventList(1).get("name").subList(0, 3).toString());
		assertEquals("[三回忌, 三回忌, 三回忌]", db.getEventList(1).get("title").subList(0, 3).toString());
		// Only three entries, so the death whose 三回忌 has passed is left out.
		assertEquals(3, db.getEventList(1).get("name").size());
	}

	@Test
	public void anniversariesComeThisYearFromThisMonthOnAndNextYearBefore() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		// The month before the current one, wrapping from January to December.
		int before = month == 1 ? 12 : month - 1;
		memorial(1, "結婚記念日", month, 0, 2000, 0);
		memorial(2, "創業記念日", before, 9, 2000, 0);
		memorial(3, "終わった記念日", month, 1, 2000, year);
		memorial(4, "まだの記念日", month, 1, year + 1, 0);
		db.Commit(true);

		String first = String.format("%d年%02d月", year, month);
		// The earlier month falls next year unless the current month is January, where December is
		// still ahead; in May it is year + 1 with month 04.
		String second = String.format("%d年%02d月09日", before >= month ? year : year + 1, before);
		// Only rows 1 and 2 are listed, so the row whose end_year is this year and the row that
		// starts next year are left out.
		assertEquals(Arrays.asList(first, second), db.getEventList(1).get("date"));
		assertEquals("[結婚記念日, 創業記念日]", db.getEventList(1).get("name").toString());
		// The list of anniversaries leaves out a day (or month) of 0.
		assertTrue(db.getAnniversaryList().get("date").containsAll(Arrays.asList(first.replace(year + "", "2000"),
				second.replaceFirst("^\\d+", "2000"), String.format("%d年%02d月01日", year + 1, month))));
	}

	@Test
	public void undoTakesBackTheLastOperationOfEachKind() throws Exception {
		// One insert per table, each undone before the next one.
		Object[][] inserts = {
				{ "kez_person", map("person_id", 10, "last_name", "山田", "first_name", "次郎", "sex", 1) },
				{ "kez_marriage", map("marriage_id", 10, "father_id", 10, "mother_id", 3) },
				{ "kez_child", map("marriage_id", 1, "child_id", 10, "person_id", 10) },
				{ "kez_group", map("group_id", 10, "title", "次郎家", "person_id", 10) },
				{ "kez_society", map("person_id", 2, "society_id", 1, "gift_name", "お祝い") },
				{ "kez_memorial", map("memorial_id", 1, "title", "記念日", "alert_month", 5) },
				{ "kez_person_display", map("person_id", 1, "dispsw_index", 2, "ditem", "1") },
				{ "kez_mourning_setting", map("mourning_id", 4, "mourning_setting_name", "独自") },
				{ "kez_mourning", map("mourning_id", 4, "event_id", 1, "mourning_name", "一年祭", "event_day", 1) } };
		for (Object[] insert : inserts) {
			String table = (String) insert[0];
			String before = rows(db.conn, "SELECT * FROM " + table + " WHERE delete_flag = 0");
			db.insert_tablename(true, table, (LinkedHashMap<String, Object>) insert[1], 0);
			// The insert must change the live rows before the undo, or the comparison after it
			// would prove nothing.
			assertNotEquals(table, before, rows(db.conn, "SELECT * FROM " + table + " WHERE delete_flag = 0"));
			assertTrue(table, db.returnOperation());
			// The live rows after the undo must equal the snapshot taken before the insert.
			assertEquals(table, before, rows(db.conn, "SELECT * FROM " + table + " WHERE delete_flag = 0"));
		}

		// An edit and a deletion come back as they were, for the rows and for the shapes on the map.
		DrawingLayerShapeRectangle box = new DrawingLayerShapeRectangle(new Rectangle2D.Double(10, 20, 200, 100));
		// The box gets a font before it is stored.
		box.setFont(new Font(Font.DIALOG, Font.PLAIN, 11));
		db.insertShapeData(box);
		db.insert_tablename(true, "kez_memorial", map("memorial_id", 1, "title", "記念日"), 0);
		// Snapshots after the inserts, which the four undos below must bring back.
		String shapes = rows(db.conn, "SELECT * FROM kez_shape WHERE delete_flag = 0");
		String memorials = rows(db.conn, "SELECT * FROM kez_memorial WHERE delete_flag = 0");
		box.setText("メモ");
		db.updateShapeData(box);
		db.deleteShapeData(box);
		db.update_tablename(true, "kez_memorial", map("title", "結婚記念日"), map("memorial_id", 1, "delete_flag", 0), 0);
		// The last argument is 1 here, where every other update and insert in this test passes 0.
		db.update_tablename(true, "kez_memorial", map("memorial_id", 1, "delete_flag", 1), map("memorial_id", 1, "delete_flag", 0), 1);
		// Four operations since the snapshots, undone from last to first: the memorial deletion
		// and title edit, then the shape deletion and text edit.
		for (int i = 0; i < 4; i++) {
			assertTrue(db.returnOperation());
		}
		assertEquals(memorials, rows(db.conn, "SELECT * FROM kez_memorial WHERE delete_flag = 0"));
		assertEquals(shapes, rows(db.conn, "SELECT * FROM kez_shape WHERE delete_flag = 0"));
		// The text set before updateShapeData is gone again.
		assertEquals("", ((DrawingLayerShapeRectangle) db.getShapeList().get(0)).getText());
	}

	private void person(int id, String name, String dieDay) {
		// mourning_id 1 ties the person to the setting whose events getEventList(1) is asked for.
		db.insert_tablename(false, "kez_person", map("person_id", id, "last_name", "山田", "first_name", name,
				"die_day", dieDay, "mourning_id", 1), 0);
	}

	private void memorial(int id, String title, int month, int day, int start, int end) {
		// start and end go to start_year and end_year; the anniversaries test passes 0 for end
		// when it sets none.
		db.insert_tablename(false, "kez_memorial", map("memorial_id", id, "title", title, "alert_month", month,
				"alert_day", day, "start_year", start, "end_year", end), 0);
	}
}
