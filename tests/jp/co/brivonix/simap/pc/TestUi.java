package jp.co.brivonix.simap.pc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.sun.jna.Function;

/**
 * What the tests share: finding, reading and clicking the program's components as a user would,
 * the timer step that plays the user in the dialogs, and reading and writing the data file's rows.
 */
final class TestUi {

	private TestUi() {
	}

	/**
	 * Answers each message with the button answer and gives each other dialog the next step of the
	 * script; a timer calls it.
	 */
	static void answerDialogs(Deque<Consumer<Window>> script, List<String> messages, Set<Window> answered, int answer) {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof Dialog) || !w.isShowing() || !answered.add(w)) continue;
			if (w instanceof MessageDialog) {
				messages.add(text(w));
				((MessageDialog) w).button_value = answer;
				SwingUtilities.invokeLater(() -> w.setVisible(false));
			} else if (!script.isEmpty()) {
				Consumer<Window> step = script.poll();
				// Run after this timer event, so that the timer also answers what the step opens.
				SwingUtilities.invokeLater(() -> step.accept(w));
			}
			return;
		}
	}

	/** The new-tree dialog filled in: 山田太郎 with his parents 一郎 and 花子. */
	static void newTree(Window w) {
		List<JTextField> fields = collect(w, JTextField.class);
		String[] names = { "山田", "太郎", "山田", "一郎", "山田", "花子" };
		for (int i = 0; i < names.length; i++) {
			fields.get(i).setText(names[i]);
		}
		click(w, "登録");
	}

	/** The open and save dialogs' stand-in answers this path. */
	static void chooseFile(String path) {
		Function.getFunction("c", "setenv").invoke(new Object[] { "SIMAP_FILEDIALOG_PATH",
				(path + "\0").getBytes(StandardCharsets.UTF_8), 1 });
	}

	/** The map of the selected tab, drawn once so that its people and lines have their places. */
	static ImageViewEx paintedMap(Container form) {
		JTabbedPane tabs = collect(form, JTabbedPane.class).get(0);
		ImageViewEx map = (ImageViewEx) ((JScrollPane) tabs.getSelectedComponent()).getViewport().getView();
		map.setSize(map.getPreferredSize());
		map.paint(new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
		return map;
	}

	/** The fields of a type in a row with the label, left to right. */
	static <T extends Component> List<T> beside(Container c, String label, Class<T> type) {
		List<T> fields = new ArrayList<T>();
		for (JLabel l : collect(c, JLabel.class)) {
			if (!label.equals(l.getText())) continue;
			for (T f : collect(l.getParent(), type)) {
				java.awt.Rectangle r = SwingUtilities.convertRectangle(f.getParent(), f.getBounds(), l.getParent());
				if (Math.abs(r.getCenterY() - l.getBounds().getCenterY()) < 10) fields.add(f);
			}
			fields.sort((a, b) -> SwingUtilities.convertPoint(a, 0, 0, b).x > 0 ? 1 : -1);
			return fields;
		}
		return fields;
	}

	/** The button with the label, or null. */
	static AbstractButton button(Container c, String label) {
		for (AbstractButton b : collect(c, AbstractButton.class)) {
			if (label.equals(b.getText())) return b;
		}
		return null;
	}

	static void click(Container c, String label) {
		for (AbstractButton b : collect(c, AbstractButton.class)) {
			if (label.equals(b.getText())) {
				b.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** The texts of the labels, joined with "|". */
	static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JLabel l : collect(c, JLabel.class)) {
			sb.append("|").append(l.getText());
		}
		return sb.toString();
	}

	/** The components of a type inside the container, depth first. */
	static <T> List<T> collect(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(collect((Container) child, type));
		}
		return found;
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static LinkedHashMap<String, Object> map(Object... keysAndValues) {
		LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** The rows of the query, columns joined with " " and rows ended with "|". */
	static String rows(Connection conn, String sql) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				sb.append(i > 1 ? " " : "").append(rs.getString(i) == null ? "" : rs.getString(i));
			}
			sb.append("|");
		}
		return sb.toString();
	}
}
