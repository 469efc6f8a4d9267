/*
 * Passes each action event straight to MainForm.btnAddComment_actionPerformed, keeping the
 * handling logic in the form given to the constructor.
 */
package jp.co.brivonix.simap.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnAddComment_actionAdapter implements ActionListener {
	MainForm adaptee;

	MainFrame_btnAddComment_actionAdapter(MainForm adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnAddComment_actionPerformed(e);
	}
}
