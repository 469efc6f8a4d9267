/*
 * Shows a modal dialog where the user turns gender-separated display on or off and picks frame
 * colors for men and women. initialize decodes the display flag and both colors from the session's
 * packed long using CalcManWoman and sets the controls to match. The checkbox's change listener
 * enables or disables the two color buttons and the reset button, showing black while display is
 * off. The color buttons open ColorPickerDialog, and Reset restores blue and red. OK packs the
 * flag and colors back into a long, stores it in the session, sets changeStatus and closes; button
 * clicks and Space or Enter presses reach the same handlers.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SeparatedGenderDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private int width = 350;
    private int height = 280;
    private int button_height = 30;
    private int button_width = 130;

    private JLabel messageLabel = new JLabel();
    private JLabel messageLabel2 = new JLabel();

    /**
     * initialize replaces these placeholder buttons with MyJButton instances before attaching
     * listeners; the handlers compare event sources against whatever the fields hold at event
     * time.
     */
    private JButton btnOK = new JButton();
    private JButton btnExit = new JButton();
    private JButton btnReset = new JButton();

    private JCheckBox checkColor = new JCheckBox();

    private MyJButtonColor btnManColor;
    private MyJButtonColor btnWomanColor;

    private JPanel panelMain;

    private Frame parentFrame = null;
    /**
     * The chosen colors are kept separately from what the buttons show, so unchecking the box
     * (which paints the buttons black) does not lose them, and re-checking restores them.
     */
    private Color colorMan = Color.blue;
    private Color colorWoman = Color.red;

    private UserSession session = UserSession.getInstance();

    /**
     * Set true only by saveSetting; a caller can read it through getChangeStatus after the modal
     * dialog returns.
     */
    private boolean changeStatus = false;

    public SeparatedGenderDialog(Frame frame) {
        super(frame, "男女別表示", true);
        parentFrame = frame;
        setUndecorated(true);
        try {
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initialize() {
        getContentPane().setLayout(null);

        panelMain = new MyJPanel(width, height, this, "男女別表示");

        // コンテントパネル
        JPanel contPanel = new JPanel(null);
        contPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
        contPanel.setOpaque(false);

        // 男女別表示チェックボックス
        checkColor.setBounds(new Rectangle(18, 31, button_width, button_height));
        checkColor.setText("男女別表示");
        checkColor.setFont(Const.TEXT_FONT);
        // The listener reads the button fields when it fires, and the first setSelected call comes
        // only after all three buttons exist.
        checkColor.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (checkColor.isSelected()) {
                    // カラーを選択可能にする
                    btnManColor.setColor(colorMan);
                    btnWomanColor.setColor(colorWoman);
                    btnManColor.setEnabled(true);
                    btnWomanColor.setEnabled(true);
                    btnReset.setEnabled(true);
                } else {
                    // カラーを選択不可能にする
                    btnManColor.setColor(Color.black);
                    btnWomanColor.setColor(Color.black);
                    btnManColor.setEnabled(false);
                    btnWomanColor.setEnabled(false);
                    btnReset.setEnabled(false);
                }
            }
        });
        contPanel.add(checkColor);
        messageLabel.setText("男性枠色");
        messageLabel.setFont(Const.TEXT_FONT);
        messageLabel.setBounds(new Rectangle(100, 83, 100, 25));
        messageLabel2.setText("女性枠色");
        messageLabel2.setFont(Const.TEXT_FONT);
        messageLabel2.setBounds(new Rectangle(100, 133, 100, 25));

        contPanel.add(messageLabel);
        contPanel.add(messageLabel2);

        // 男性カラーボタン
        btnManColor = new MyJButtonColor();
        btnManColor.setBounds(new Rectangle(160, 80, button_width, button_height));
        btnManColor.addActionListener(new BtnEvent_actionAdapter());
        btnManColor.addKeyListener(new BtnEvent_keyListener());
        contPanel.add(btnManColor);

        // 女性カラーボタン
        btnWomanColor = new MyJButtonColor();
        btnWomanColor.setBounds(new Rectangle(160, 130, button_width, button_height));
        btnWomanColor.addActionListener(new BtnEvent_actionAdapter());
        btnWomanColor.addKeyListener(new BtnEvent_keyListener());
        contPanel.add(btnWomanColor);

        // 標準色に設定ボタン
        btnReset = new MyJButton("標準色に設定");
        btnReset.setBounds(new Rectangle(160, 30, button_width, button_height));
        btnReset.addActionListener(new BtnEvent_actionAdapter());
        btnReset.addKeyListener(new BtnEvent_keyListener());
        btnReset.setFont(Const.TEXT_FONT);
        contPanel.add(btnReset);

        // 登録済みの男女別表示モードと男女のカラーを取得
        int dispmode_manwoman = CalcManWoman.ConvertLongToManWoman(session.getManWoman());
        colorMan = CalcManWoman.ConvertLongToManColor(session.getManWoman());
        colorWoman = CalcManWoman.ConvertLongToWomanColor(session.getManWoman());

        // Only mode 1 counts as enabled; any other decoded value sets up the off state.
        if (dispmode_manwoman == 1) {
            // 実際登録された設定に戻す
            checkColor.setSelected(true);
            btnManColor.setColor(colorMan);
            btnWomanColor.setColor(colorWoman);
            btnManColor.setEnabled(true);
            btnWomanColor.setEnabled(true);
            btnReset.setEnabled(true);
        } else {
            // カラーを選択不可にする
            checkColor.setSelected(false);
            btnManColor.setColor(Color.black);
            btnWomanColor.setColor(Color.black);
            btnManColor.setEnabled(false);
            btnWomanColor.setEnabled(false);
            btnReset.setEnabled(false);
        }

        // ボタンパネル
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 14, 15, 15));
        buttonPanel.setOpaque(false);

        // 設定ボタン
        btnOK =  new MyJButton("設定");
        btnOK.setPreferredSize(new Dimension(button_width, button_height));
        btnOK.addActionListener(new BtnEvent_actionAdapter());
        btnOK.addKeyListener(new BtnEvent_keyListener());
        btnOK.setFont(Const.TEXT_FONT);
        buttonPanel.add(btnOK, BorderLayout.WEST);

        // 閉じるボタン
        btnExit = new MyJButton("閉じる");
        btnExit.setPreferredSize(new Dimension(button_width, button_height));
        btnExit.addActionListener(new BtnEvent_actionAdapter());
        btnExit.addKeyListener(new BtnEvent_keyListener());
        btnExit.setFont(Const.TEXT_FONT);
        buttonPanel.add(btnExit, BorderLayout.EAST);

        panelMain.add(contPanel, BorderLayout.CENTER);
        panelMain.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(panelMain);
        pack();

        // ウィンドウ表示位置指定
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int xpos = (screenSize.width / 2 - width / 2);
        int ypos = (screenSize.height / 2 - height / 2);
        this.setBounds(xpos, ypos, width, height);

        this.setResizable(false);

        // ウィンドウ表示位置指定
        Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

        // Centers over the parent frame, e.g. a parent at y=50 that is 600 high gives y = 50 +
        // (600 - 280) / 2 = 210; it is then clamped to the screen.
        int x = (parentFrame.getX() + (parentFrame.getWidth() - width) / 2);
        int y = (parentFrame.getY() + (parentFrame.getHeight() - height) / 2);

        if(display.getWidth() - width < x) {
            x = (int) (display.getWidth() - width);
        }

        if(x < 0) {
            x = 0;
        }

        if(display.getHeight() - height < y) {
            y = (int) (display.getHeight() - height);
        }

        if(y < 0) {
            y = 0;
        }

        this.setLocation(x, y);
    }

    public boolean getChangeStatus() {
        return changeStatus;
    }

    // 画面の閉じる
    private void closeDialog() {
        this.setVisible(false);
        this.dispose();
    }

    // 男性の色設定画面の表示
    private void openColorPickerMan() {
        // The picker opens with the current men's color; a null selection leaves both colorMan and
        // the button unchanged.
        ColorPickerDialog dlg = new ColorPickerDialog(parentFrame, "男性枠色", colorMan);
        dlg.setVisible(true);
        if(dlg.getSelectColor()!= null) {
            colorMan = dlg.getSelectColor();
            btnManColor.setColor(colorMan);
        }
    }

    // 女性の色設定画面の表示
    private void openColorPickerWoman() {
        // The picker opens with the current women's color; a null selection leaves both colorWoman
        // and the button unchanged.
        ColorPickerDialog dlg = new ColorPickerDialog(parentFrame, "女性枠色", colorWoman);
        dlg.setVisible(true);
        if(dlg.getSelectColor() != null) {
            colorWoman = dlg.getSelectColor();
            btnWomanColor.setColor(colorWoman);
        }
    }

    // 設定を保存
    private void saveSetting(){
        // The flag is 1 when the box is checked and 0 when it is not; both colors are packed
        // either way, so they survive while display is off.
        int flag = 0;
        if(checkColor.isSelected()){
            flag = 1;
        }
        // long型の男女別表示モードの作成
        long dispmode_manwoman = CalcManWoman.ConvertDispModeToLong(flag, colorMan, colorWoman);
        // This method writes the new setting only to the session.
        session.setManWoman(dispmode_manwoman);


        changeStatus = true;
        closeDialog();
    }

    // 標準色に戻す
    private void resetColor() {
        // These are the same blue and red used as the field defaults; the reset button is enabled
        // only while the box is checked.
        colorMan = Color.blue;
        btnManColor.setColor(colorMan);

        colorWoman = Color.red;
        btnWomanColor.setColor(colorWoman);

    }

    /**
     * ボタンのイベント処理
     */
    private class BtnEvent_actionAdapter implements ActionListener {
        /**
         * The separate if statements work because each button is a distinct object, so at most one
         * of them matches the event source.
         */
        public void actionPerformed(ActionEvent e) {
            if(e.getSource().equals(btnOK)) {
                // 設定を保存
                saveSetting();
            }
            if(e.getSource().equals(btnExit)) {
                // 終了
                closeDialog();
            }
            if(e.getSource().equals(btnManColor)) {
                // 男性カラーの設定
                openColorPickerMan();
            }
            if(e.getSource().equals(btnWomanColor)) {
                // 女性カラーの設定
                openColorPickerWoman();
            }
            if(e.getSource().equals(btnReset)) {
                // 設定リセット
                resetColor();
            }

        }
    }

    /**
     * キーリスナ
     */
    private class BtnEvent_keyListener implements KeyListener {

        public void keyPressed(KeyEvent e) {
            // Keys other than Space and Enter are ignored; for those two, the focused button runs
            // the same action as a click.
            if((e.getKeyCode() == KeyEvent.VK_SPACE) || (e.getKeyCode() == KeyEvent.VK_ENTER)){
                if(e.getSource().equals(btnOK)) {
                    // 設定を保存
                    saveSetting();
                }
                if(e.getSource().equals(btnExit)) {
                    // 終了
                    closeDialog();
                }
                if(e.getSource().equals(btnManColor)) {
                    // 男性カラーの設定
                    openColorPickerMan();
                }
                if(e.getSource().equals(btnWomanColor)) {
                    // 女性カラーの設定
                    openColorPickerWoman();
                }
                if(e.getSource().equals(btnReset)) {
                    // 設定リセット
                    resetColor();
                }

            }
        }

        public void keyTyped(KeyEvent keyevent) {
        }
        public void keyReleased(KeyEvent keyevent) {
        }
    }
}
