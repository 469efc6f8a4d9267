package jp.co.brivonix.simap.pc;

import java.awt.Frame;

import javax.swing.JDialog;

// SKELETON: to be written for real.
public class SaveDataListDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public SaveDataListDialog(Frame frame, boolean isUpload) {
		super(frame, true);
	}

	public boolean getStatus() { return false; }
	public String getSaveName() { return ""; }
	public int getSaveId() { return 0; }
}
