package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button action straight to MainForm.btnPresent_actionPerformed without handling it here.
 */
class MainFrame_btnPresent_actionAdapter implements ActionListener {
	MainForm adaptee;

	MainFrame_btnPresent_actionAdapter(MainForm adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnPresent_actionPerformed(e);
	}
}
