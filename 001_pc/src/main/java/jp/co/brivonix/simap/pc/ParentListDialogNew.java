package jp.co.brivonix.simap.pc;

import java.awt.Frame;

import javax.swing.JDialog;

// SKELETON: to be written for real.
public class ParentListDialogNew extends JDialog {
	private static final long serialVersionUID = 1L;

	public ParentListDialogNew(Frame frame, DBManager db, int personId) {
		super(frame, true);
	}
}
