/*
 * Shows a modal, undecorated about box whose contents depend on the session's OEM mode. The
 * constructor runs jbInit, which sizes the dialog, fills absolutely positioned labels in a
 * null-layout panel, adds a close button and positions the window; any exception there is printed,
 * not thrown. For OEM mode 1 the dialog grows and shows a product title and version, and also the
 * user name and serial number read from a Fudemame object unless the application type is 2. The
 * close button ends the dialog on a click or on a key press while it has focus.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
    private static final long serialVersionUID = 1L;
    private int width = 350;
    private int height = 250;
    private int button_height = 30;
    private int button_width = 130;
    private JLabel messageLabel = new JLabel();
    private JLabel messageLabel2 = new JLabel();
    private JLabel printerLabel = new JLabel();
    private JLabel paperLabel = new JLabel();
    private JLabel userLabel = new JLabel();
    private JLabel serialLabel = new JLabel();
    private JButton btnExit = new JButton();
    private JPanel panelMain;
    private Frame parentFrame = null;
    private Fudemame fude;
    private UserSession session = UserSession.getInstance();

    public VersionDialog(Frame frame, Connection con) {
        super(frame, "バージョン情報", true);
        parentFrame = frame;
        this.setUndecorated(true);
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        this.getContentPane().setLayout(null);

        boolean isFudemame = false;

        // OEMユーザの場合
        if (session.getOemMode() == 1) {
            fude = new Fudemame();
            height += 140;
            width += 60;
            isFudemame = true;
        }
        panelMain = new MyJPanel(width, height, this, "バージョン情報");

        JPanel contPanel = new JPanel(null);
        contPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
        contPanel.setOpaque(false);

	    if ( isFudemame ){
	        messageLabel.setFont(new java.awt.Font("メイリオ", 0, 16));
	        messageLabel.setText("親戚まっぷシリーズ");
	        messageLabel.setBounds(new Rectangle(30, 20, 310, 35));

	        messageLabel2.setFont(new java.awt.Font("メイリオ", 1, 24));
	        String username = "";
	        String serialNo = "";
	        // Type 2 shows the trial title and skips the user lookup, so username and serialNo
	        // stay empty and the labels show only their captions.
	        if (session.getApplicationType() == 2) {
	        	messageLabel2.setText("つくれる家系図2 体験版");
	        }
	        else{
		        messageLabel2.setText("つくれる家系図2");

		        // ユーザ情報取得
		        username = fude.getUserName();
		        serialNo = fude.getSerialNo();
	        }
	        messageLabel2.setBounds(new Rectangle(30, 55, 310, 35));

	        printerLabel.setText("Version 2.00");
	        printerLabel.setFont(Const.TEXT_FONT);
	        printerLabel.setBounds(new Rectangle(270, 90, 310, 25));

	        userLabel.setText("ユーザ名　　 ：　" + username);
	        userLabel.setFont(Const.TEXT_FONT);
	        userLabel.setBounds(new Rectangle(30, 120, 280, 25));

	        serialLabel.setText("シリアルNo　：　" + serialNo);
	        serialLabel.setFont(Const.TEXT_FONT);
	        serialLabel.setBounds(new Rectangle(30, 145, 280, 25));

	        paperLabel.setFont(Const.TEXT_FONT);
	        paperLabel.setText("<html>Copyright 2017 Example Soft CO.,LTD.<br>" + "Copyright 1994-2017 Sample Systems CO.,LTD.<br>"  + "<br>"
	                + "企画・開発・販売　株式会社エグザンプルソフト<br>"
	                + "開発　　　　　　　株式会社サンプルシステムズ</html>");
	        paperLabel.setBounds(new Rectangle(30, 190, 340, 95));


	        // Only the OEM branch adds these three labels; the other branch neither configures nor
	        // adds them.
	        contPanel.add(messageLabel2);
	        contPanel.add(userLabel);
	        contPanel.add(serialLabel);

        }else{
	        messageLabel.setFont(new java.awt.Font("メイリオ", 0, 38));
	        messageLabel.setText("親戚まっぷ８");
	        messageLabel.setBounds(new Rectangle(30, 20, 310, 50));

	        printerLabel.setText("Version 1.0.0");
	        printerLabel.setFont(Const.TEXT_FONT);
	        printerLabel.setBounds(new Rectangle(230, 65, 310, 30));

	        paperLabel.setFont(Const.TEXT_FONT);
	        paperLabel.setText("Copyright© 2013-2017 Sample Systems All Rights Reserved.");
	        paperLabel.setBounds(new Rectangle(30, 115, 310, 30));
        }

        // Labels used by both branches are added here; with the null layout each keeps the bounds
        // set above.
        contPanel.add(printerLabel);
        contPanel.add(messageLabel);
        contPanel.add(paperLabel);


        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
        buttonPanel.setOpaque(false);

        // 初期化
        btnExit = new MyJButton("閉じる");
        // Replaces the JButton created at field declaration; the listeners are attached to this
        // new instance, and both inner classes compare event sources against the current btnExit.
        btnExit.setPreferredSize(new Dimension(button_width, button_height));
        btnExit.addActionListener(new BtnEvent_actionAdapter());
        btnExit.addKeyListener(new BtnEvent_keyListener());
        btnExit.setFont(Const.TEXT_FONT);

        buttonPanel.add(btnExit, BorderLayout.EAST);

        // 親パネルに各操作パネルを貼り付け
        panelMain.add(contPanel, BorderLayout.CENTER);
        panelMain.add(buttonPanel, BorderLayout.SOUTH);

        this.getContentPane().add(panelMain);

        // サイズ調整
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int xpos = (int)(screenSize.width  / 2 - width / 2);
        int ypos = (int)(screenSize.height / 2 - height / 2);

        // Centers on the screen first, e.g. a 1920 by 1080 screen and a 350 by 250 dialog give
        // 785, 415; the setLocation below replaces this position.
        this.setBounds(xpos, ypos, width, height);

        this.setResizable(false);

        // 位置調整
        Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

        // Centers on the parent frame, which must be non-null: a frame at x 100 that is 800 wide
        // gives 100 + (800 - 350) / 2 = 325.
        int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
        int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;

        // Keeps the dialog on screen: first pulls it back from the right or bottom edge, then
        // stops at 0 when the dialog is larger than the display.
        if (display.getWidth() - width < x)  x = (int)(display.getWidth() - width);
        if (x < 0) x = 0;

        if (display.getHeight() - height < y)  y = (int)(display.getHeight() - height);
        if (y < 0) y = 0;

        this.setLocation(x, y);

    }

    /**
     * ダイアログをクローズする
     */
    private void closeDialog() {
        this.setVisible(false);
        // Hiding, then disposing, releases the native window; since the dialog is modal, hiding it
        // lets the setVisible call that showed it return.
        this.dispose();
    }

    private class BtnEvent_actionAdapter implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(btnExit)) {
                closeDialog();
            }
        }
    }

    private class BtnEvent_keyListener implements KeyListener {
        @Override
        public void keyPressed(KeyEvent e) {
            // Any key pressed while the button has focus closes the dialog, not only Enter or
            // Space.
            if (e.getSource().equals(btnExit)) {
                closeDialog();
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }
}
