package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button action straight to MainForm.btnAnniversary_actionPerformed without handling it here.
 */
class MainFrame_btnAnniversary_actionAdapter implements ActionListener {
	MainForm adaptee;

	MainFrame_btnAnniversary_actionAdapter(MainForm adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnAnniversary_actionPerformed(e);
	}
}
