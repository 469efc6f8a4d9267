package jp.co.brivonix.simap.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

/**
 * The rules the file jobs rest on: the data version check of Open, and the line ends of the old
 * family-tree format that the import (DataConvert) reads.
 */
public class FileRulesTest {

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
}
