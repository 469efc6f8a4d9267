package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The toolbar button does what its menu item does: passes the action to MainForm.jMenuBackColor_actionPerformed.
 */
class MainFrame_btnBackColor_actionAdapter implements ActionListener {
	MainForm adaptee;

	MainFrame_btnBackColor_actionAdapter(MainForm adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jMenuBackColor_actionPerformed(e);
	}
}
