/*
 * A JButton that shows a solid-color icon and fakes a press with its own bevel borders and
 * background changes. The constructor and setEnabled(true) attach one inner mouse listener and one
 * focus listener, and setEnabled(false) detaches them. The mouse listener switches between a light
 * gray, lowered look and the saved, raised look. The focus listener restores the raised look when
 * focus leaves. setColor changes the shown color by swapping the icon.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

class MyJButtonColor extends JButton {

	private static final long serialVersionUID = 1L;



	/**
	 * Field initializers run after the JButton constructor returns, so this holds the
	 * look-and-feel default background that release, focus loss and disable restore.
	 */
	private Color backgColor = this.getBackground() ;


	/**
	 * Single instances are kept in fields so setEnabled can find them by equals and remove the
	 * same objects it added.
	 */
	private MouseListener mouseListener = new button_MouseListener(this);
	private FocusListener focusListener = new button_FocusListener(this);


	MyJButtonColor() {


		if (this.isEnabled()) {

			BevelBorder border = new BevelBorder(BevelBorder.RAISED);

			this.setIcon(new FillIcon(Color.red,500,251));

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
	 * Each call builds a new FillIcon with the same fixed 500 by 251 size, and setIcon replaces
	 * the previous icon.
	 */
	public void setColor(Color color) {
		this.setIcon(new FillIcon(color,500,251));
	}



	@Override
	public void setEnabled(boolean b) {

		super.setEnabled(b) ;

		if (b) {


			BevelBorder border = new BevelBorder(BevelBorder.RAISED);

			this.setBorder(border);

			// Scanning the registered listeners first stops repeated setEnabled(true) calls from
			// registering the listener twice, which would run each handler twice per event.
			boolean setMouseListener = true;
			for (MouseListener l : this.getMouseListeners()) {
				if (l.equals(mouseListener)) {
					setMouseListener = false;
				}
			}
			if (setMouseListener) {
				this.addMouseListener(mouseListener);
			}

			boolean setFocusListener = true;
			for (FocusListener l : this.getFocusListeners()) {
				if (l.equals(focusListener)) {
					setFocusListener = false;
				}
			}
			if (setFocusListener) {
				this.addFocusListener(focusListener);
			}


		}


		else {

			BevelBorder border = new BevelBorder(BevelBorder.RAISED);

			// Restores the saved background so a button disabled while drawn pressed does not stay
			// light gray.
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


		public void mouseClicked (MouseEvent e) {



			if (button.isEnabled()) {

				button.setBackground(backgColor);

				BevelBorder border = new BevelBorder(BevelBorder.RAISED);

				button.setBorder(border);


			}


		}

		public void mousePressed (MouseEvent e) {

			if (button.isEnabled()) {

				// Light gray with a lowered bevel gives the pressed look, and mouseReleased or
				// mouseClicked undo it.
				button.setBackground(Color.LIGHT_GRAY);

				BevelBorder border = new BevelBorder(BevelBorder.LOWERED);

				button.setBorder(border);

			}


		}

		public void mouseReleased (MouseEvent e) {


			if (button.isEnabled()) {

				button.setBackground(backgColor);

				BevelBorder border = new BevelBorder(BevelBorder.RAISED);

				button.setBorder(border);


			}


		}

		public void mouseEntered (MouseEvent e) {



		}


		public void mouseExited (MouseEvent e) {



		}



	};


	class button_FocusListener implements FocusListener {


		private JButton button;


		public button_FocusListener(JButton button) {

			this.button = button;


		}

		public void focusGained(FocusEvent e) {

		}

		/**
		 * Undoes the pressed look if focus leaves while the button is still drawn pressed.
		 */
		public void focusLost(FocusEvent e) {

			button.setBackground(backgColor);

			BevelBorder border = new BevelBorder(BevelBorder.RAISED);

			button.setBorder(border);

		}



	};



	/**
	 * A fixed-size icon that fills its whole width-by-height area with one color at the position
	 * passed to paintIcon.
	 */
	class FillIcon implements Icon {

		int width;
		int height;

		Color color = Color.BLACK;

		public FillIcon(Color color,int width, int height) {

			this.color = color;
			this.width = width;
			this.height = height;
		}

		public int getIconWidth() {
			return this.width;
		}

		public int getIconHeight() {
			return this.height;
		}
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(this.color);
			g.fillRect(x, y, this.width, this.height);
		}

	}

}
