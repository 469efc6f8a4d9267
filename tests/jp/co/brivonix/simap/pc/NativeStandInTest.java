package jp.co.brivonix.simap.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.jna.Function;

/**
 * The file dialog and the Fudemame reader, through the program's own classes, with the native
 * stand-ins (stubs/native) loaded.
 */
public class NativeStandInTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fileDialogHandsBackTheWholePath() {
		String path = new File("家系図データ/山田家.kez").getAbsolutePath();
		// The stand-in reads its setting from the process environment.
		Function.getFunction("c", "setenv").invoke(new Object[] { "SIMAP_FILEDIALOG_PATH",
				(path + "\0").getBytes(StandardCharsets.UTF_8), 1 });
		FileDialog dlg = new FileDialog();
		assertTrue(dlg.createOpenDialog());
		assertEquals(path, dlg.getFileName());
		assertTrue(dlg.createSaveDialog());
		assertEquals(path, dlg.getFileName());
	}

	@Test
	public void fudemameRecordsComeBackAsFudeData() throws Exception {
		String file = write("住所録.txt", "山田\t太郎\tMale\t1950/04/01\t\t\t\t\t100-0001\t東京都千代田区\r\n"
				+ "鈴木\t花子\t女\t1962/12/24\n");
		Fudemame fude = new Fudemame();
		assertTrue(fude.CheckInstall());
		assertFalse(fude.checkFileProtected(file));
		assertEquals(2, fude.getRecordCount(file));
		ArrayList<FudeData> list = new ArrayList<FudeData>();
		assertTrue(fude.LoadData(file, list));
		assertEquals(2, list.size());
		assertEquals("山田太郎男1950/04/01", list.get(0).MAMEDBFLD_LASTNAME + list.get(0).MAMEDBFLD_FIRSTNAME
				+ list.get(0).MAMEDBFLD_SEX_N + list.get(0).MAMEDBFLD_BIRTH_N);
		assertEquals("鈴木花子女1962/12/24", list.get(1).MAMEDBFLD_LASTNAME + list.get(1).MAMEDBFLD_FIRSTNAME
				+ list.get(1).MAMEDBFLD_SEX_N + list.get(1).MAMEDBFLD_BIRTH_N);
		// Empty fields inside a record keep the later fields in their places.
		FudeData data = fude.getRecordData(list.get(0).recordId);
		assertEquals("東京都千代田区", data.MAMEDBFLD_ADR1_1);
		assertEquals("鈴木", fude.getRecordData(list.get(1).recordId).MAMEDBFLD_LASTNAME);
	}

	@Test
	public void protectedEmptyAndUnreadableFilesBringNoRecords() throws Exception {
		Fudemame fude = new Fudemame();
		assertTrue(fude.checkFileProtected(write("保護.txt", "#protected\n山田\t太郎\n")));
		String empty = write("空.txt", "");
		assertFalse(fude.checkFileProtected(empty));
		assertEquals(0, fude.getRecordCount(empty));
		String missing = new File(folder.getRoot(), "無い.txt").getPath();
		assertEquals(0, fude.getRecordCount(missing));
		assertFalse(fude.LoadData(missing, new ArrayList<FudeData>()));
		assertFalse(fude.loadMessage.isEmpty());
	}

	private String write(String name, String text) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), text.getBytes("MS932"));
		return file.getPath();
	}
}
