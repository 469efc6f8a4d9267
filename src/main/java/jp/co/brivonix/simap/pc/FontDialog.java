/*
 * Shows a modal, undecorated dialog where the user picks the font family for the family-tree
 * display and stores the choice in the shared UserSession. The constructor builds everything in
 * initialize: it fills a combo box from the installed font families, minus a few name patterns,
 * and preselects the session's current font. OK, by click or Enter, writes the selection to the
 * session and sets a flag that callers read through getChangeStatus. Cancel closes the dialog
 * without touching the session.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FontDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private int width = 400;
	private int height = 210;
	private int button_height = 30;
	private int button_width = 130;

	private HashMapCombboxModel font_model;

	private JLabel labelMessage = new JLabel();
	private JLabel labelInfo = new JLabel();
	private JLabel labelFont = new JLabel();

	private JComboBox fontCombo = new JComboBox();

	private JButton btnOK;
	private JButton btnExit;
	private JPanel panelMain;
	private Frame parentFrame = null;
	private UserSession session = UserSession.getInstance();
	/**
	 * Stays false unless changeFont runs, so callers can tell an applied choice from a cancel
	 * after the dialog closes.
	 */
	private boolean changeStatus = false;

	/**
	 * フォント設定画面
	 * @param frame
	 */
	public FontDialog(Frame frame) {
		super(frame, "フォント設定", true);
		parentFrame = frame;
		this.setUndecorated(true);
		try {
			// Any exception while building the layout is printed and swallowed, so the constructor
			// still returns a dialog.
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * フォントが変更されたかを取得する
	 * @return
	 */
	public boolean getChangeStatus() {
		return changeStatus;
	}

	private void initialize() {

		// メイン部分
		this.getContentPane().setLayout(null);
		panelMain = new MyJPanel(width, height, this, "フォント設定");

		// With a null layout every child needs explicit bounds, which is why each label and the
		// combo get a Rectangle below.
		JPanel panelCont = new JPanel(null);
		panelCont.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		panelCont.setOpaque(false);

		// コンボの選択項目設定
		HashMap<Integer, String> map_font = getFontList();
		font_model = new HashMapCombboxModel(map_font);

		labelMessage.setBounds(new Rectangle(30, 16, 430, 28));
		labelMessage.setFont(Const.TEXT_FONT);
		labelMessage.setText("家系図の表示に使用するフォントを選択してください。");

		labelInfo.setBounds(new Rectangle(30, 33, 430, 28));
		labelInfo.setFont(Const.TEXT_FONT);
		labelInfo.setText("※ 一部のフォントは印刷時にご利用頂けません。");

		panelCont.add(labelMessage);
		panelCont.add(labelInfo);

		labelFont.setBounds(new Rectangle(30, 65, 80, 30));
		labelFont.setFont(Const.TEXT_FONT);
		labelFont.setText("フォント");
		panelCont.add(labelFont);

		fontCombo.setFont(Const.TEXT_FONT);
		fontCombo.setModel(font_model);
		fontCombo.setBounds(new Rectangle(130, 65, 230, 30));

		// The loop does not break, so the last matching item wins. If no item equals the session
		// font, index 0 is selected.
		int selectItem = 0;
		for (int i = 0; i < fontCombo.getItemCount(); i++) {
			if (session.getFontName().equals(fontCombo.getItemAt(i).toString())) {
				selectItem = i;
			}
		}
		fontCombo.setSelectedIndex(selectItem);
		if (fontCombo.getItemCount() <= 0) {
			fontCombo.setEnabled(false);
		}
		panelCont.add(fontCombo);

		// ボタンパネル
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		// OKボタンエリア
		btnOK = new MyJButton("設定");
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.setPreferredSize(new Dimension(button_width, button_height));
		btnOK.addActionListener(new BtnEvent_actionAdapter());
		btnOK.addKeyListener(new BtnEvent_keyListener());

		// キャンセルボタンエリア
		btnExit = new MyJButton("キャンセル");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());

		buttonPanel.add(btnOK, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		panelMain.add(panelCont, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);

		this.getContentPane().add(panelMain);
        this.pack();
        this.getRootPane().setDefaultButton(btnOK);


		/** setting */
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Fixes the size at width by height, replacing the size from pack. The screen-centred
		// position set here is replaced by the parent-relative one below.
		int xpos = (screenSize.width / 2 - width / 2);
		int ypos = (screenSize.height / 2 - height / 2);
		this.setBounds(xpos, ypos, width, height);
		this.setResizable(false);

		// 親フレームの中央に、画面からはみ出さないように配置する
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the parent, then clamps to the screen. For example, a parent at x=100 with
		// width 800 gives x = 100 + (800 - 400) / 2 = 300. On a 1280-wide screen any x above 880
		// becomes 880. The left clamp runs last, so a screen narrower than the dialog ends at x=0.
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;
		if ((display.getWidth() - width) < x) {
			x = (int) (display.getWidth() - width);
		}
		if (x < 0) {
			x = 0;
		}
		if ((display.getHeight() - height) < y) {
			y = (int) (display.getHeight() - height);
		}
		if (y < 0) {
			y = 0;
		}
		this.setLocation(x, y);
	}

	/**
	 * Shared by both buttons and branches on the event source. OK applies the font before closing.
	 */
	class BtnEvent_actionAdapter implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnOK)) {
				changeFont();
				closeDialog();
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	class BtnEvent_keyListener implements KeyListener {

		/**
		 * Enter on the OK button, or any key on the Cancel button, acts like clicking that button.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.getSource().equals(btnOK) && e.getKeyCode() == KeyEvent.VK_ENTER) {
				changeFont();
				closeDialog();
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}

		public void keyTyped(KeyEvent keyevent) {
		}

		public void keyReleased(KeyEvent keyevent) {
		}
	}

	/**
	 * Reads the combo's current item as text, so the stored name is exactly the family name shown
	 * in the list.
	 */
	private void changeFont() {
		String fontName = fontCombo.getSelectedItem().toString();
		session.setFontName(fontName);
		changeStatus = true;
	}

	private void closeDialog() {
		// Hides, then releases the window's native resources. The changeStatus field stays
		// readable on this object afterwards.
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Keys are positions in the full family-name array, so excluded names leave gaps: if entry 3
	 * is skipped, the keys run 0, 1, 2, 4. The LinkedHashMap keeps names in array order.
	 * Locale.JAPANESE requests localized family names where a font provides them.
	 */
	private HashMap<Integer, String> getFontList() {
		// フォントを取得する
		HashMap<Integer, String> fonts = new LinkedHashMap<Integer, String>();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fs = ge.getAvailableFontFamilyNames(Locale.JAPANESE);
		for (int i = 0; i < fs.length; i++) {
			boolean check = true;
			// 特定のフォントを除外する
			if (fs[i].startsWith("AR") && fs[i].endsWith("OSH")) {
				check = false;
			}
			if (fs[i].startsWith("AR") && fs[i].endsWith("OSL")) {
				check = false;
			}
			// The three pattern checks are independent, and a name matching any one of them is
			// left out.
			if (fs[i].startsWith("CR") && fs[i].endsWith("OS")) {
				check = false;
			}

			if (check) {
				// フォントを追加する
				fonts.put(i, fs[i]);
			}
		}
		return fonts;
	}
}
