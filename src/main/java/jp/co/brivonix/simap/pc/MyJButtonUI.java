/*
 * A button delegate that draws buttons on black with a white rounded outline. The outline shows
 * only while the pointer is over the button or pressing it. installDefaults registers this
 * delegate as the button's own mouse listener, so one object both paints and handles events. Its
 * handlers toggle border painting on the event's source button. Focus rectangles are suppressed,
 * and the preferred size is padded.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public class MyJButtonUI extends BasicButtonUI implements Serializable,
		MouseListener {

	private Color backColor = Color.BLACK;
	private Color textColor = Color.WHITE;

	private boolean isMain = false;

	private static final long serialVersionUID = 1L;

	MyJButtonUI() {
		backColor = Color.BLACK;
		textColor = Color.WHITE;
		// The constructor is the only place isMain is set, so the branches in installDefaults,
		// uninstallDefaults and paint follow from it.
		this.isMain = true;
	}

	@Override
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		if (isMain) {
			b.setBackground(Color.BLACK);
			b.addMouseListener(this);
			b.setBorder(new MyBorder());
			// The border starts hidden, and the mouse handlers turn it on when the pointer enters.
			b.setBorderPainted(false);
		}
	}

	@Override
	protected void uninstallDefaults(AbstractButton b) {
		super.uninstallDefaults(b);
		if (isMain) {
			b.setBackground(backColor);
		} else {
			b.setBackground(Color.DARK_GRAY);
		}
	}

	@Override
	protected void paintFocus(Graphics g, AbstractButton b,
			Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
		// フォーカスをペイントしない
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		if (isMain == false) {
			c.setBackground(backColor);
			c.setForeground(textColor);
			g.setFont(Const.TEXT_FONT);
			g.setColor(backColor);
		}
		super.paint(g, c);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension d = super.getPreferredSize(c);
		// Adds 10 pixels each way, leaving room for the 3-pixel border insets; for example, a
		// computed 80 by 25 becomes 90 by 35.
		d.setSize(d.getWidth() + 10, d.getHeight() + 10);
		return d;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		((JButton) e.getSource()).setBorderPainted(true);
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		((JButton) e.getSource()).setBorderPainted(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		((JButton) e.getSource()).setBackground(Color.BLACK);
		((JButton) e.getSource()).setBorderPainted(false);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		((JButton) e.getSource()).setBorderPainted(true);
	}

	/**
	 * Swing fires pressed, released, then clicked, so the border shows on press, hides on release
	 * and shows again on click.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		((JButton) e.getSource()).setBorderPainted(false);
	}

	class MyBorder implements Border {

		@Override
		public Insets getBorderInsets(Component c) {
			return new Insets(3, 3, 3, 3);
		}

		@Override
		public boolean isBorderOpaque() {
			return false;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y,
				int width, int height) {
			Insets insets = getBorderInsets(c);
			g.setColor(Color.WHITE);
			// Shrinks the box by 3 on the right and bottom only; for example, a 90 by 35 button
			// gets an 87 by 32 rounded box with 10-pixel corner arcs.
			g.drawRoundRect(x, y, width - insets.left, height - insets.top, 10,
					10);
		}
	}
}
