/*
 * Forwards press, release and click events from the image view to the matching imageview_ handlers
 * of the MainForm given at construction.
 */
package jp.co.brivonix.simap.pc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MainForm_imageview_MouseListener extends MouseAdapter {
	MainForm adaptee;

	MainForm_imageview_MouseListener(MainForm adaptee) {
		this.adaptee = adaptee;
	}
	public void mousePressed(MouseEvent e) {
		adaptee.imageview_mousePressed(e);
	}
	public void mouseReleased(MouseEvent e) {
		adaptee.imageview_mouseReleased(e);
	}
	public void mouseClicked(MouseEvent e) {
		adaptee.imageview_mouseClicked(e);
	}
}
