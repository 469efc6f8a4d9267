/*
 * Builds a frame whose content is a bar panel with a × button at its right edge. Clicking that
 * button, or pressing any key while it has focus, hides and disposes the frame through
 * closeDialog. The constructor stores the requested size before building the bar, since
 * setWindowBar reads both fields.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MyJFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private JButton btnExit = new JButton();

	protected TexturePaint texture = null;

	/**
	 * Holds the constructor's width, but setWindowBar lowers it by 50 when placing the button.
	 */
	private int width;
	private int height;

	private JPanel barPanel;

	public MyJFrame(int width, int height) {

		this.width = width;
		this.height = height;
		this.setWindowBar();

	}

	private void setWindowBar() {

		barPanel = new JPanel();
		barPanel.setBounds(new Rectangle(0, 0, width, 50));
		// The subtraction writes back into the field, so with width 400 the button sits at x 350
		// and width stays 350 afterwards. The bar's bounds are set first, so they use the full
		// 400.
		btnExit.setBounds(new Rectangle((width -= 50), 0, 50, 50));
		btnExit.setText("×");
		// Clicking the × button closes the window through closeDialog.
		btnExit.addActionListener(new MyJFrame.BtnEvent_actionAdapter());
		btnExit.addKeyListener(new MyJFrame.BtnEvent_keyListener());
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setVisible(true);
		barPanel.add(btnExit);


		this.getContentPane().add(barPanel);

		// pack sizes the frame to the bar panel's preferred size.
		this.pack();

	}

	class BtnEvent_actionAdapter implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			if (e.getSource().equals(btnExit)) {

				MyJFrame.this.closeDialog();

			}
		}
	}

	private void closeDialog() {
		((Window)this).setVisible(false);
		((Window)this).dispose();
	}


	/**
	 * Any key pressed while the × button has focus also closes the window, not only Enter or
	 * Space.
	 */
	class BtnEvent_keyListener implements KeyListener {
			public void keyPressed (KeyEvent e) {

				// The listeners are registered only on btnExit, so this check holds for every
				// event they receive.
				if ( e.getSource().equals(btnExit) ) {

					MyJFrame.this.closeDialog();

				}

			}


			public void keyTyped(KeyEvent e) {


			}

			public void keyReleased(KeyEvent e) {


			}

	 }
}
