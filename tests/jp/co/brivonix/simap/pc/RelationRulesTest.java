package jp.co.brivonix.simap.pc;

import static jp.co.brivonix.simap.pc.TestUi.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the people jobs rest on: DBManager's relation checks, the Japanese era conversion, age
 * and the kind of relative by degree.
 */
public class RelationRulesTest {

	private static DBManager db;

	/**
	 * 太郎 (1) is the real son of 一郎 (2) and 花子 (3); he is married to 恵 (4), and they adopted
	 * 翔 (5). 太郎 is the base person.
	 */
	@BeforeClass
	public static void tree() throws Exception {
		Class.forName("org.sqlite.JDBC");
		db = new DBManager();
		db.initalizeDatabase();
		String[] names = { "太郎", "一郎", "花子", "恵", "翔" };
		int[] sexes = { 1, 1, 2, 2, 1 };
		for (int i = 0; i < names.length; i++) {
			db.insert_tablename(false, "kez_person", map("person_id", i + 1, "last_name", "山田", "first_name", names[i], "sex", sexes[i]), 0);
		}
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 1, "father_id", 2, "mother_id", 3, "marriage_mode", 0), 0);
		db.insert_tablename(false, "kez_marriage", map("marriage_id", 2, "father_id", 1, "mother_id", 4, "marriage_mode", 0), 0);
		db.insert_tablename(false, "kez_child", map("marriage_id", 1, "child_id", 1, "person_id", 1, "youshi_flag", 0), 0);
		db.insert_tablename(true, "kez_child", map("marriage_id", 2, "child_id", 2, "person_id", 5, "youshi_flag", 1), 0);
		db.UpdateBasePersonId(1);
	}

	@AfterClass
	public static void close() {
		db.disconnect();
	}

	@Test
	public void relationChecksOfTheDataRefuseWhatTheTreeForbids() {
		// Real parents once only; an adopted child may still get real ones.
		assertTrue(db.CheckHaveZitsuParent(1));
		assertFalse(db.CheckHaveZitsuParent(5));
		// A couple of parent and child cannot be the parents of someone.
		assertTrue(db.CheckParentChildRelationship(1, 3));
		assertFalse(db.CheckParentChildRelationship(2, 4));
		// The present marriage blocks a second one.
		assertEquals(2, db.checkMarriage(4));
		assertEquals(-1, db.checkMarriage(5));
		// The base person stays; someone with parents goes; a wife without parents, whose only
		// partner is her husband, stays.
		assertFalse(db.checkDeletable(1, 1, 1, 1));
		assertTrue(db.checkDeletable(5, 1, 1, 1));
		assertFalse(db.checkDeletable(4, 2, 1, 1));
		// No more people than the limit: five here, so one more fits under six and two do not.
		assertFalse(db.IsOverMaxCount("kez_person", 1, 6));
		assertTrue(db.IsOverMaxCount("kez_person", 2, 6));
	}

	@Test
	public void japaneseEraConvertsBothWaysAcrossTheChangeOfEra() {
		assertEquals("19850412", seireki("昭和600412"));
		assertEquals("19890108", seireki("平成元0108"));
		assertEquals("20230301", seireki("令和050301"));
		assertEquals("昭和64 01 07", wareki("19890107"));
		assertEquals("平成元 01 08", wareki("19890108"));
		assertEquals("令和元 05 01", wareki("20190501"));
	}

	@Test
	public void ageCountsFullYearsOrCountedYearsAndRefusesDeathBeforeBirth() {
		CalcAge age = new CalcAge();
		assertEquals("37", age.getRecalcAge("20230301", "19850412", 0));
		assertEquals("39", age.getRecalcAge("20230301", "19850412", 1));
		assertEquals("error", age.getRecalcAge("19800101", "19850412", 0));
		assertEquals("", age.getRecalcAge("20230301", "", 0));
	}

	@Test
	public void relativesAreBloodToTheSixthDegreeAndByMarriageToTheThird() {
		assertEquals(Relationship.RelativeType.Blood, new Relationship(6, false, true, false).getRelative());
		assertEquals(Relationship.RelativeType.Other, new Relationship(7, false, true, false).getRelative());
		assertEquals(Relationship.RelativeType.Marriage, new Relationship(3, true, false, true).getRelative());
		assertEquals(Relationship.RelativeType.Other, new Relationship(4, true, false, true).getRelative());
	}

	private static String seireki(String date) {
		HashMap<String, String> d = db.ConvertToSeireki(date);
		return d.get("year") + d.get("month") + d.get("day");
	}

	private static String wareki(String date) {
		HashMap<String, String> d = db.ConvertToWareki(date);
		return d.get("year") + " " + d.get("month") + " " + d.get("day");
	}
}
