package jp.co.brivonix.simap.pc;

import static jp.co.brivonix.simap.pc.TestUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the file jobs rest on: the data version check of Open, and the old family-tree
 * format that the import (DataConvert) reads.
 */
public class FileRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dataVersionTellsCurrentBetaOlderAndNewerFilesApart() throws Exception {
		Class.forName("org.sqlite.JDBC");
		DBManager db = new DBManager();
		db.initalizeDatabase();
		int[][] versionAndCheck = { { DBManager.DATA_VERSION, 0 }, { 102, 102 }, { 200, -200 },
				{ DBManager.DATA_VERSION + 2, 1 } };
		for (int[] vc : versionAndCheck) {
			db.setDataVersion(vc[0], db.conn);
			assertEquals(vc[1], db.checkDBVersion());
		}
	}

	@Test
	public void lineEndsAreToldApart() throws Exception {
		BufferedReaderEx in = new BufferedReaderEx(new StringReader("a\nb\r\nc\rd"));
		BufferedReaderEx.LineSeparator[] ends = { BufferedReaderEx.LineSeparator.LF,
				BufferedReaderEx.LineSeparator.CRLF, BufferedReaderEx.LineSeparator.CR,
				BufferedReaderEx.LineSeparator.NONE };
		for (int i = 0; i < ends.length; i++) {
			assertEquals(String.valueOf((char) ('a' + i)), in.readLine());
			assertEquals(ends[i], in.getLineSeparator());
		}
		assertNull(in.readLine());
	}

	@Test
	public void oldFormatRecordsBecomePeopleMarriagesChildrenAndGroups() throws Exception {
		// Records end in CRLF; a bare LF continues the item (the note of 花子) on the next line.
		String person = "personal_data_start\r\n Index=%d\r\n F_name=山田\r\n Name=%s\r\n Sex=%d\r\n"
				+ " B_day=19500710\r\n Picture_mode=-1\r\n%s DispSwIdx=0\r\n DSW=True\r\n DRank=0\r\n"
				+ " DBai=100\r\n DWLocate=10\r\n DHLocate=20\r\n DStart=0\r\n DWidth=80\r\npersonal_data_end\r\n";
		String text = "[Header]\r\nver=6.00\r\nwrite_state=0\r\n[Per_bufsection]\r\n"
				+ String.format(person, 1, "一郎", 0, "")
				+ String.format(person, 2, "花子", 1, " Biko=一行目\n二行目\r\n")
				+ String.format(person, 3, "太郎", 0, "")
				+ "[kou_bufsection]\r\nmarry_data_start\r\n kou_titi=1\r\n kou_haha=2\r\n kou_mode=0\r\n"
				+ " kou_title=山田家\r\n kou_state=通常\r\n sort_lev=0\r\n dsp_start=1\r\n Yoshi_f=0\r\n"
				+ "children_data_start\r\n kou_kodo=3\r\n kou_kodo_stat=0\r\n kodo_honsuji=1\r\n kodo_visible=1\r\n"
				+ "children_data_end\r\nmarry_data_end\r\n[KakeGrpName_section]\r\nIndex=0\r\nTitleName=山田家\r\n"
				+ "Leader=1\r\nOffset=0\r\nVisible=True\r\n[end_of_data]\r\npersonal_data_start\r\n";
		File file = folder.newFile("山田家.txt");
		Files.write(file.toPath(), text.getBytes("MS932"));
		DataConvert conv = new DataConvert();
		conv.initalize();
		assertEquals(3, conv.loadFile(file.getPath()));
		assertTrue(conv.checkData());

		// The handler's steps that store what was read.
		Class.forName("org.sqlite.JDBC");
		DBManager db = new DBManager();
		db.initalizeDatabase();
		conv.setDatabase(db);
		conv.insertPersonTable();
		conv.insertPersonDisplayTable();
		conv.insertPersonAddressTable();
		conv.insertPersonWorkTable();
		conv.insertMarriageTable();
		conv.insertChildTable();
		conv.setParentalImfometion();
		conv.insertGroupTable();
		conv.setDisplayLayoutIds();
		assertEquals("1 山田一郎 1 19500710 |2 山田花子 2 19500710 一行目\r\n二行目|3 山田太郎 1 19500710 |",
				rows(db.conn, "SELECT person_id, last_name || first_name, sex, birth_day, memo FROM kez_person ORDER BY person_id"));
		assertEquals("1 山田家 1 2|", rows(db.conn, "SELECT marriage_id, title, father_id, mother_id FROM kez_marriage"));
		assertEquals("1 3|", rows(db.conn, "SELECT marriage_id, person_id FROM kez_child"));
		assertEquals("1 山田家 1 1|", rows(db.conn, "SELECT group_id, title, person_id, visible FROM kez_group"));
		assertEquals("3", rows(db.conn, "SELECT COUNT(*) FROM kez_person_display").replace("|", ""));

		// Only versions 5.00 and 6.00 of the format are taken.
		Files.write(file.toPath(), text.replace("ver=6.00", "ver=4.00").getBytes("MS932"));
		conv.initalize();
		conv.loadFile(file.getPath());
		assertFalse(conv.checkData());
	}
}
