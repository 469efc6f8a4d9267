package jp.co.brivonix.simap.pc;

import java.awt.Frame;

import javax.swing.JDialog;

// SKELETON: to be written for real.
public class BasePersonDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public BasePersonDialog(Frame frame, DBManager db) {
		super(frame, true);
	}
}
