package jp.co.brivonix.simap.pc;

import java.awt.Frame;

import javax.swing.JDialog;

// SKELETON: to be written for real.
public class PartnerListDialogNew extends JDialog {
	private static final long serialVersionUID = 1L;

	public PartnerListDialogNew(Frame frame, DBManager db, int personId) {
		super(frame, true);
	}
}
