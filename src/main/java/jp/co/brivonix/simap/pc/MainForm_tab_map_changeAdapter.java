package jp.co.brivonix.simap.pc;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes the map tab change straight to MainForm.tab_map_stateChanged without handling it here.
 */
class MainForm_tab_map_changeAdapter implements ChangeListener {
	MainForm adaptee;

	MainForm_tab_map_changeAdapter(MainForm adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		adaptee.tab_map_stateChanged(e);
	}
}
