/*
 * Checks that a newly initialized DBManager data file, opened after the SQLite JDBC driver is
 * loaded, holds every table named in Const.tables and reports DBManager.DATA_VERSION as its data
 * version.
 */
package jp.co.brivonix.simap.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The new data file that MainForm's constructor makes.
 */
public class DataFileTest {

	@Test
	public void newDataFileHoldsEveryTableAtTheCurrentVersion() throws Exception {
		Class.forName("org.sqlite.JDBC");
		DBManager db = new DBManager();
		assertTrue(db.initalizeDatabase());
		for (String table : Const.tables) {
			assertTrue(table, db.existTable(table, db.conn));
		}
		assertEquals(DBManager.DATA_VERSION, db.getDataVersion());
	}
}
