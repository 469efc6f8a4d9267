/*
 * Saves an empty data file, passes its path to MainForm.main as the hex of its UTF-16LE bytes, and
 * checks the shown window, menu bar, zoom palette and opened file. Each character becomes four hex
 * digits, low byte first: ".k" is "2E006B00".
 */
package jp.co.brivonix.simap.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's start: MainForm.main with a family-tree file named on the command line as hex
 * UTF-16LE text, as a launcher passes it.
 */
public class StartTest {

	private static MainForm frame;
	private static File dataFile = new File("家系図.ked").getAbsoluteFile();

	@BeforeClass
	public static void start() throws Exception {
		Class.forName("org.sqlite.JDBC");
		DBManager db = new DBManager();
		db.initalizeDatabase();
		db.saveDatabase(dataFile.getPath());
		db.disconnect();
		StringBuilder hex = new StringBuilder();
		for (byte b : dataFile.getPath().getBytes(StandardCharsets.UTF_16LE)) {
			hex.append(String.format("%02X", b));
		}
		MainForm.main(new String[] { hex.toString() });
		// The form is created by main itself, so it is found among the open frames.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainForm) frame = (MainForm) f;
		}
		// windowOpened opens the file behind the modal check dialog.
		for (int i = 0; i < 100 && !dataFile.getPath().equals(UserSession.getInstance().getFileName()); i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void close() {
		if (frame != null) frame.dispose();
		dataFile.delete();
	}

	@Test
	public void startShowsTheMainWindowWhoseZoomPaletteScalesTheMap() throws Exception {
		// Both files are made in the working directory once the program has started.
		assertTrue(new File("lock").exists());
		assertTrue(new File("simap.db").exists());
		assertTrue(frame.isShowing() && frame.jToolBar.isShowing() && MainForm.palette.isShowing());
		assertEquals(5, ((JMenuBar) find(frame, c -> c instanceof JMenuBar)).getMenuCount());

		// The first button raises the scale by 0.11 and the second lowers it by the same, so two
		// clicks return to the starting scale.
		final Container zoom = (Container) MainForm.palette.getContentPane().getComponent(0);
		final UserSession session = UserSession.getInstance();
		final double scale = session.getShowScale();
		SwingUtilities.invokeAndWait(() -> click(zoom.getComponent(0)));
		assertEquals(scale + 0.11, session.getShowScale(), 1e-9);
		SwingUtilities.invokeAndWait(() -> click(zoom.getComponent(1)));
		assertEquals(scale, session.getShowScale(), 1e-9);
	}

	@Test
	public void fileNamedAsHexUtf16LeOnTheCommandLineIsOpened() {
		assertEquals(dataFile.getPath(), UserSession.getInstance().getFileName());
		assertNotNull(find(frame, c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).endsWith("(家系図.ked)")));
	}

	private static void click(Component c) {
		// One MOUSE_CLICKED, with no press or release, is dispatched straight to the component.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	/** The first component that matches, depth first. */
	private static Component find(Container c, Predicate<Component> p) {
		for (Component child : c.getComponents()) {
			// A match is returned before its children are searched; otherwise a container's
			// subtree is searched, and a null result moves on to the next child.
			Component found = p.test(child) ? child : child instanceof Container ? find((Container) child, p) : null;
			if (found != null) return found;
		}
		return null;
	}
}
