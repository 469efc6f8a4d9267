package jp.co.brivonix.simap.pc;

import java.awt.Frame;

import javax.swing.JDialog;

// SKELETON: to be written for real.
public class AuthenticateDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public AuthenticateDialog(Frame frame) {
		this(frame, "");
	}

	public AuthenticateDialog(Frame frame, String mail) {
		super(frame, true);
	}
}
