/*
 * Provides a button drawn with a raised bevel that changes look on press and focus. Pressing turns
 * it light gray with a lowered bevel, and releasing or clicking restores the stored background and
 * raised bevel. Gaining focus tints it a fixed blue, and losing focus restores the stored colour.
 * One mouse listener and one focus listener per button are added while it is enabled and removed
 * on disable, so a disabled button keeps its original look.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.border.BevelBorder;

class MyJButton extends JButton {
	/**
	 * Set during field initialization, before the constructor body runs, so it is the default
	 * background; every restore path goes back to this colour.
	 */
	private Color backgColor = getBackground();
	private MouseListener mouseListener;
	private FocusListener focusListener;

	private static final long serialVersionUID = 1L;

	MyJButton(String text) {
		this.setText(text);
		mouseListener = new button_MouseListener(this);
		focusListener = new button_FocusListener(this);
		setFont(Const.TEXT_FONT);
		if (this.isEnabled()) {
			BevelBorder border = new BevelBorder(BevelBorder.RAISED);
			this.setBorder(border);
			this.addMouseListener(mouseListener);
			this.addFocusListener(focusListener);
		} else {
			BevelBorder border = new BevelBorder(BevelBorder.RAISED);
			this.setBorder(border);
			this.removeMouseListener(mouseListener);
			this.removeFocusListener(focusListener);
		}
	}

	/**
	 * Scans the registered listeners for the stored instances, so repeated setEnabled(true) calls
	 * add each listener at most once.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (b) {
			BevelBorder border = new BevelBorder(BevelBorder.RAISED);
			this.setBorder(border);
			
			boolean setMouseListener = true;
			for (MouseListener listener : getMouseListeners()) {
				if (listener.equals(mouseListener)){
					setMouseListener = false;
				}
			}
			if (setMouseListener) {
				this.addMouseListener(mouseListener);
			}
			
			boolean setFocusListener = true;
			for (FocusListener listener : getFocusListeners()) {
				if (listener.equals(focusListener)){
					setFocusListener = false;
				}
			}
			if (setFocusListener) {
				this.addFocusListener(focusListener);
			}
		} else {
			BevelBorder border = new BevelBorder(BevelBorder.RAISED);
			
			// Resets the background so that a press or focus tint does not stay on a disabled
			// button, which no longer receives these events.
			this.setBackground(backgColor);
			this.setBorder(border);
			
			this.removeMouseListener(mouseListener);
			this.removeFocusListener(focusListener);
		}

	}

	class button_MouseListener implements MouseListener {
		private JButton button;

		public button_MouseListener(JButton button) {
			this.button = button;
		}

		public void mouseClicked(MouseEvent e) {
			if (this.button.isEnabled()) {
				this.button.setBackground(backgColor);
				BevelBorder border = new BevelBorder(BevelBorder.RAISED);
				this.button.setBorder(border);
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			if (this.button.isEnabled()) {
				this.button.setBackground(Color.LIGHT_GRAY);
				BevelBorder border = new BevelBorder(BevelBorder.LOWERED);
				this.button.setBorder(border);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (this.button.isEnabled()) {
				this.button.setBackground(backgColor);
				BevelBorder border = new BevelBorder(BevelBorder.RAISED);
				this.button.setBorder(border);
			}
		}
	}

	class button_FocusListener implements FocusListener {
		private JButton button;

		public button_FocusListener(JButton button) {
			this.button = button;
		}

		public void focusGained(FocusEvent e) {
			if (this.button.isEnabled()) {
				this.button.setBackground(new Color(160, 198, 229));
			}
		}

		public void focusLost(FocusEvent e) {
			// Unlike the other handlers, this one restores the look whether or not the button is
			// enabled.
			this.button.setBackground(backgColor);
			BevelBorder border = new BevelBorder(BevelBorder.RAISED);
			this.button.setBorder(border);
		}
	}
}
