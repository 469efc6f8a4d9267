package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VersionDialog extends JDialog {

	// SerialVersionUID
	private static final long serialVersionUID = 1L;

	/**
	 * Final dialog width; jbInit adds 60 to it in OEM mode, and both the panel size and the
	 * positioning read it.
	 */
	private int width = 350;

	/**
	 * Final dialog height; OEM mode adds 140, so 350x250 becomes 410x390.
	 */
	private int height = 250;

	private int button_height = 30;

	private int button_width = 130;

	private JLabel messageLabel = new JLabel();

	// OEM版追加項目
	private JLabel messageLabel2 = new JLabel();

	private JLabel printerLabel = new JLabel();

	private JLabel paperLabel = new JLabel();

	private JLabel userLabel = new JLabel();

	private JLabel serialLabel = new JLabel();

	private JButton btnExit = new JButton();

	private JPanel panelMain;

	private Frame parentFrame = null;

	/**
	 * Created only in OEM mode, so it stays null otherwise.
	 */
	private Fudemame fude;

	private UserSession session = UserSession.getInstance();

	public VersionDialog(Frame frame, Connection conn) {
		super(frame, "バージョン情報", true);
		parentFrame = frame;
		this.setUndecorated(true);
		// Any exception while building the layout is printed, and the constructor still returns.
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() {

		// A null layout means each label's setBounds alone decides where it appears; contPanel
		// works the same way.
		getContentPane().setLayout(null);
		boolean isFudemame = false;
		// OEM版
		if (session.getOemMode() == 1) {
			fude = new Fudemame();
			height = height + 140;
			width = width + 60;
			isFudemame = true;
		}

		panelMain = new MyJPanel(width, height, this, "バージョン情報");

		JPanel contPanel = new JPanel(null);
		contPanel
				.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		contPanel.setOpaque(false);
		if (isFudemame) {
			// OEM版
			messageLabel.setFont(new Font("メイリオ", Font.PLAIN, 16));
			messageLabel.setText("親戚まっぷシリーズ");
			messageLabel.setBounds(new Rectangle(30, 20, 310, 35));

			messageLabel2.setFont(new Font("メイリオ", Font.BOLD, 24));
			// Stays empty for application type 2, so the serial label then shows only its prefix.
			String serialNo = "";
			// 体験版ではシリアル番号を表示しない
			if (session.getApplicationType() == 2) {
				messageLabel2.setText("つくれる家系図3 体験版");
			} else {
				messageLabel2.setText("つくれる家系図3");

				// fude is non-null here because it was created under the same OEM condition.
				serialNo = fude.getSerialNo();
			}
			messageLabel2.setBounds(new Rectangle(30, 55, 310, 35));

			printerLabel.setText("Version 3.02");
			printerLabel.setFont(Const.TEXT_FONT);
			printerLabel.setBounds(new Rectangle(270, 90, 310, 25));

			serialLabel.setText("シリアルNo　：　" + serialNo);
			serialLabel.setFont(Const.TEXT_FONT);
			serialLabel.setBounds(new Rectangle(30, 145, 280, 25));

			paperLabel
					.setFont(Const.TEXT_FONT);
			paperLabel
					.setText("<html>Copyright 1994-2019 Example Systems Inc.<br>Copyright 2019 Sample Works Inc.</html>");
			paperLabel.setBounds(new Rectangle(30, 190, 340, 95));

			contPanel.add(messageLabel2);
			contPanel.add(userLabel);
			contPanel.add(serialLabel);

		} else {
			messageLabel.setFont(new Font("メイリオ", Font.PLAIN, 38));
			messageLabel.setText("親戚まっぷ９");
			messageLabel.setBounds(new Rectangle(30, 20, 310, 50));

			printerLabel.setText("Version 1.0.0");
			printerLabel.setFont(Const.TEXT_FONT);
			printerLabel.setBounds(new Rectangle(230, 65, 310, 30));

			paperLabel.setFont(Const.TEXT_FONT);
			paperLabel.setText("Copyright\u00A9 2013-2019 Example Systems All Rights Reserved.");
			paperLabel.setBounds(new Rectangle(30, 115, 310, 30));
		}

		contPanel.add(printerLabel);
		contPanel.add(messageLabel);
		contPanel.add(paperLabel);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel
				.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		// Both listeners compare the event source with the btnExit field, which already holds the
		// MyJButton assigned just above.
		btnExit.addActionListener(new VersionDialog.BtnEvent_actionAdapter());
		btnExit.addKeyListener(new VersionDialog.BtnEvent_keyListener());
		btnExit.setFont(Const.TEXT_FONT);
		
		buttonPanel.add(btnExit, BorderLayout.EAST);

		// panelをcenter・southにそれぞれ追加します。
		panelMain.add(contPanel, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);

		// contentPaneへpanelを配置します。
		getContentPane().add(panelMain);

		// pack sizes the dialog from its contents, but setBounds then forces the fixed width and
		// height.
		this.pack();

		//画面中央へ配置します。
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: on a 1920x1080 screen a 350x250 dialog gets (785, 415); the later setLocation
		// replaces this position.
		int xpos = screenSize.width / 2 - (width / 2);
		int ypos = screenSize.height / 2 - (height / 2);
		this.setBounds(xpos, ypos, width, height);
		this.setResizable(false);

		// 親フレームの中央へ、画面内に収まるよう配置します。
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// parentFrame must be non-null here. Example: a parent at x=1800 and 400 wide gives
		// x=1825, which is then clamped to 1920-350=1570.
		int x = parentFrame.getX()
				+ (parentFrame.getWidth() - this.width) / 2;
		int y = parentFrame.getY()
				+ (parentFrame.getHeight() - this.height) / 2;
		if (display.getWidth() - this.width < x)
			x = (int) (display.getWidth() - this.width);
		// Checked after the right-edge clamp, so a dialog wider than the screen ends up at 0.
		if (x < 0)
			x = 0;
		if (display.getHeight() - this.height < y)
			y = (int) (display.getHeight() - this.height);
		if (y < 0)
			y = 0;
		this.setLocation(x, y);
	}

	private void closeDialog() {
		// Hiding the dialog lets the modal setVisible(true) call return; dispose then releases its
		// window resources.
		this.setVisible(false);
		this.dispose();
	}

	private class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	private class BtnEvent_keyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			// Any key pressed closes the dialog, not only Enter or Escape.
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}

		public void keyTyped(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}
	}
}
