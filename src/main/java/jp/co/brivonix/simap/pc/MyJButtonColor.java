/*
 * A button that shows a solid colour swatch as its icon and draws its own pressed look. The swatch
 * is a FillIcon whose colour setColor replaces and getColor reads back. One mouse listener and one
 * focus listener, made once per button, grey the background and lower the bevel while pressed,
 * then restore the raised bevel and saved background. setEnabled attaches them when the button is
 * enabled and detaches them when it is disabled.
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

/**
 * 
 * <p>
 * ボタン上に色を表示し、選択した色をボタン上に表示するクラス
 * </p>
 *
 */
class MyJButtonColor extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Set by the field initializer after the JButton constructor, so it holds the default
	 * background; every restore resets to this value.
	 */
	private Color backgColor = this.getBackground();

	/**
	 * Single instances are kept so setEnabled can find and remove these exact objects; a new
	 * instance would not match the registered one.
	 */
	private MouseListener mouseListener = new button_MouseListener(this);
	private FocusListener focusListener = new button_FocusListener(this);

	/**
	 * コンストラクタ
	 */
	MyJButtonColor() {
		// A newly built JButton is enabled, so this branch sets the initial red 500x251 swatch and
		// registers both listeners.
		if (this.isEnabled()) {
			BevelBorder _bevelBorder = new BevelBorder(BevelBorder.RAISED);
			setIcon(new FillIcon(Color.red, 500, 251));
			setBorder(_bevelBorder);

			this.addMouseListener(this.mouseListener);
			this.addFocusListener(this.focusListener);
		} else {
			BevelBorder _bevelBorder = new BevelBorder(BevelBorder.RAISED);
			setBorder(_bevelBorder);

			this.removeMouseListener(this.mouseListener);
			this.removeFocusListener(this.focusListener);
		}
	}

	/**
	 * 色を選択し、表示する
	 * 
	 * @param selColor
	 *            設定する色
	 */
	public void setColor(final Color selColor) {
		// Builds a new FillIcon of the same fixed 500x251 size instead of changing the colour of
		// the current one.
		this.setIcon(new FillIcon(selColor, 500, 251));
	}

	/**
	 * 表示中の色を返す
	 * 
	 * @return 表示中の色
	 */
	public Color getColor() {
		// The icon must be a FillIcon, as set by the constructor or setColor; any other icon makes
		// this cast throw ClassCastException.
		return ((FillIcon) this.getIcon()).color;
	}

	/**
	 * ボタンの有効/無効を設定する
	 * 
	 * @param b
	 *            ボタンの有効/無効
	 */
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);

		if (b) {
			BevelBorder _bevelBorder = new BevelBorder(BevelBorder.RAISED);
			this.setBorder(_bevelBorder);

			// Scans the registered listeners so that calling setEnabled(true) on an already
			// enabled button does not add the same listener again and run its handler twice per
			// event.
			boolean add = true;
			for (final MouseListener obj : this.getMouseListeners()) {
				if (obj.equals(this.mouseListener)) {
					add = false;
				}
			}
			if (add) {
				this.addMouseListener(this.mouseListener);
			}

			add = true;
			for (final FocusListener obj : this.getFocusListeners()) {
				if (obj.equals(this.focusListener)) {
					add = false;
				}
			}
			if (add) {
				this.addFocusListener(this.focusListener);
			}
		} else {
			BevelBorder _bevelBorder = new BevelBorder(BevelBorder.RAISED);
			// Also resets the background, so a button disabled while showing the pressed grey
			// returns to the saved colour.
			this.setBackground(this.backgColor);
			this.setBorder(_bevelBorder);

			this.removeMouseListener(this.mouseListener);
			this.removeFocusListener(this.focusListener);
		}

	}

	/**
	 * ボタン押下時にボタンの状態を変更するためのリスナークラス(マウスボタン)
	 */
	class button_MouseListener implements MouseListener {
		private JButton button = null;

		/**
		 * コンストラクタ
		 * 
		 * @param button
		 *            押下されたボタン
		 */
		public button_MouseListener(JButton button) {
			this.button = button;
		}

		/**
		 * ボタンがクリックされた際に処理を行う
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			if (this.button.isEnabled()) {
				this.button.setBackground(backgColor);
				BevelBorder _bevelBorder = new BevelBorder(BevelBorder.RAISED);
				this.button.setBorder(_bevelBorder);
			}
		}

		/**
		 * ボタンが押下された際の処理を行う
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			// Pressed look of light grey with a lowered bevel; mouseReleased, mouseClicked or
			// focusLost restore the raised state.
			if (this.button.isEnabled()) {
				this.button.setBackground(Color.LIGHT_GRAY);
				BevelBorder _bevelBorder = new BevelBorder(BevelBorder.LOWERED);
				this.button.setBorder(_bevelBorder);
			}
		}

		/**
		 * ボタンが開放された際に処理を行う
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			if (this.button.isEnabled()) {
				this.button.setBackground(backgColor);
				BevelBorder _bevelBorder = new BevelBorder(BevelBorder.RAISED);
				this.button.setBorder(_bevelBorder);
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// 使用しない
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// 使用しない
		}

	}

	/**
	 * ボタンからフォーカスが外れた際に状態を変更するためのリスナークラス
	 */
	class button_FocusListener implements FocusListener {
		private JButton button = null;

		/**
		 * コンストラクタ
		 * 
		 * @param button
		 *            フォーカスが外れた際に処理を行うボタン
		 */
		public button_FocusListener(JButton button) {
			this.button = button;
		}

		@Override
		public void focusGained(FocusEvent e) {

		}

		/**
		 * ボタンからフォーカスが外れたときに処理を行う
		 */
		@Override
		public void focusLost(FocusEvent e) {
			// Unlike the mouse handlers this does not check isEnabled, so losing focus always
			// restores the raised bevel and the saved background.
			this.button.setBackground(backgColor);
			BevelBorder _bevelBorder = new BevelBorder(BevelBorder.RAISED);
			this.button.setBorder(_bevelBorder);
		}
	}

	/**
	 * ボタンに表示するアイコン(色の部分領域)を示すクラス
	 */
	class FillIcon implements Icon {
		/**
		 * The reported size also bounds the rectangle paintIcon fills, so every swatch this class
		 * makes is 500 by 251 pixels.
		 */
		int width;

		int height;

		// 色
		Color color = Color.BLACK;

		/**
		 * コンストラクタ
		 * 
		 * @param fillColor
		 *            ボタンの色として表示する色
		 * @param width
		 *            領域の幅
		 * @param height
		 *            領域の高さ
		 */
		public FillIcon(Color fillColor, int width, int height) {
			this.color = fillColor;

			this.width = width;
			this.height = height;
		}

		@Override
		public int getIconWidth() {
			return this.width;
		}

		@Override
		public int getIconHeight() {
			return this.height;
		}

		/**
		 * 指定された色で領域を描画する
		 */
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Fills the whole width-by-height rectangle at the x, y the button supplies and
			// ignores the component argument.
			g.setColor(this.color);
			g.fillRect(x, y, this.width, this.height);
		}
	}
}
