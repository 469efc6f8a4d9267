/*
 * Shows a modal, borderless dialog where the user enters the generation count (1 to 50) at which
 * the direct-line family tree wraps. The text field starts with the session's current value. A
 * document filter rejects any edit that would leave more than two characters or a non-integer. The
 * OK button runs setLevel, which range-checks the number, writes it through DBManager and copies
 * it into the session. The dialog closes only after that update succeeds; Cancel clears isUpdate
 * and closes.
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
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class SelectDirectLevelDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * width and height set both the final dialog size and the centering arithmetic in initialize,
     * so changing one changes both.
     */
    private int width = 350;
    private int height = 180;
    private int button_height = 30;
    private int button_width = 130;

    private JTextField textLevel = new JTextField();
    private JLabel labelMessage = new JLabel();
    private JLabel labelLevel = new JLabel();

    private JButton btnOK;
    private JButton btnExit;

    private JPanel panelMain;

    private Frame parentFrame = null;
    private UserSession session = UserSession.getInstance();

    private boolean changeStatus = false;

    HashMap<String, String> date_map = new HashMap<String, String>();
    /**
     * Set true only when setLevel's database update succeeds; the OK handler reads it to decide
     * whether to close, and Cancel sets it back to false.
     */
    boolean isUpdate = false;
    /**
     * While true, IntegerDocumentFilter.replace applies every edit unchecked.
     */
    boolean isSetting = false;
    DBManager dbm = null;

    /**
     * Loaded from the session in the constructor and shown as the field's initial text.
     */
    int turn_level = 1;


    public SelectDirectLevelDialog(Frame frame) {
        // The dialog is modal, so setVisible(true) blocks the caller until closeDialog disposes
        // it.
        super(frame, "", true);
        parentFrame = frame;
        // dbm and turn_level must be read before initialize, which puts turn_level into the text
        // field.
        dbm = session.getDBManager();
        isUpdate = false;
        turn_level = session.getTurnLevel();
        setUndecorated(true);
        // Exceptions from building the UI are printed and swallowed, so the constructor still
        // returns a dialog that may be partly built.
        try {
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean getChangeStatus() {
        return changeStatus;
    }

    private void initialize() {
        // With a null layout, every child is placed by its absolute setBounds rectangle.
        getContentPane().setLayout(null);

        panelMain = new MyJPanel(width, height, this, "直系家系図折り返し世代数設定");

        // メインコンテントパネル
        JPanel panelCont = new JPanel(null);
        panelCont.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        panelCont.setOpaque(false);

        // 世代の入力
        labelMessage.setBounds(new Rectangle(30, 20, 300, 30));
        labelMessage.setFont(Const.TEXT_FONT);
        labelMessage.setText("直系家系図の折り返す世代数を入力してください");
        panelCont.add(labelMessage);

        // 世代の入力
        labelLevel.setBounds(new Rectangle(190, 50, 120, 30));
        labelLevel.setFont(Const.TEXT_FONT);
        labelLevel.setText("世代（1～50世代）");
        panelCont.add(labelLevel);


        textLevel.setBounds(new Rectangle(110, 50, 60, 30));
        textLevel.setFont(Const.TEXT_FONT);
        textLevel.setText(Integer.toString(turn_level));
        textLevel.setHorizontalAlignment(SwingUtilities.RIGHT);

        // IME切換えの無効化
        textLevel.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusGained(java.awt.event.FocusEvent e) {
                    // Turning off composition on focus, together with enableInputMethods(false),
                    // keeps an input method from composing text in the field, so keystrokes go
                    // straight to the document filter.
                    textLevel.getInputContext().setCompositionEnabled(false);
                }
            }
        );
        textLevel.addMouseListener(new PopupMenuAppender(textLevel));
        textLevel.enableInputMethods(false);
        panelCont.add(textLevel);

        // ボタンパネル
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
        buttonPanel.setOpaque(false);
        btnOK = new MyJButton("登録");
        btnOK.setFont(Const.TEXT_FONT);
        btnOK.setPreferredSize(new Dimension(button_width, button_height));
        btnOK.addActionListener(new BtnEvent_actionAdapter());
        // IME切換えの無効化
        btnOK.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusGained(java.awt.event.FocusEvent e) {
                    btnOK.getInputContext().setCompositionEnabled(false);
                }
            }
        );

        btnExit = new MyJButton("キャンセル");
        btnExit.setFont(Const.TEXT_FONT);
        btnExit.setPreferredSize(new Dimension(button_width, button_height));
        btnExit.addActionListener(new BtnEvent_actionAdapter());
        // IME切換えの無効化
        btnExit.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusGained(java.awt.event.FocusEvent e) {
                    btnExit.getInputContext().setCompositionEnabled(false);
                }
            }
        );

        buttonPanel.add(btnOK, BorderLayout.WEST);
        buttonPanel.add(btnExit, BorderLayout.EAST);

        panelMain.add(panelCont, BorderLayout.CENTER);
        panelMain.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(panelMain);
        // pack sizes the dialog to its contents, but the setBounds call that follows replaces that
        // size with the fixed width and height.
        pack();

        //　デフォルトのボタンの設定
        this.getRootPane().setDefaultButton(btnOK);

        // ウィンドウ表示位置指定
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog on the screen, e.g. on a 1920x1080 screen xpos = 960 - 175 = 785 and
        // ypos = 540 - 90 = 450; the setLocation below then overrides this position.
        int xpos = (screenSize.width / 2 - width / 2);
        int ypos = (screenSize.height / 2 - height / 2);
        this.setBounds(xpos, ypos, width, height);

        // リサイズ禁止
        this.setResizable(false);

        // ウィンドウ表示位置指定
        Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

        // Centers over the parent frame, e.g. a parent at x=100 that is 800 wide gives x = 100 +
        // (800 - 350) / 2 = 325; the checks below clamp the result so the dialog stays on screen.
        int x = (parentFrame.getX() + (parentFrame.getWidth() - width) / 2);
        int y = (parentFrame.getY() + (parentFrame.getHeight() - height) / 2);

        // On a 1920-wide screen, a computed x of 1700 becomes 1920 - 350 = 1570.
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

        // フォーカス指定
        textLevel.requestFocus();

        // 整数のみ入力できるフィルタを設定
        ((AbstractDocument) textLevel.getDocument()).setDocumentFilter(new IntegerDocumentFilter(textLevel));

    }

    public void setLevel() {
        // テキスの入力チェック（空欄は範囲外として扱う）
        int level;
        // Empty or non-numeric text becomes 0 and so fails the range check; for example, "" shows
        // the message and returns with isUpdate unchanged.
        try {
            level = Integer.parseInt(textLevel.getText());
        } catch (NumberFormatException e) {
            level = 0;
        }
        // The filter lets through up to two digits, so values from 51 to 99, 0 and signed forms
        // such as "-5" are rejected only here.
        if(1 > level || 50 < level) {
            MessageDialog dialog = new MessageDialog(parentFrame, "確認", "入力できる数字は1～50までです");
            dialog.setVisible(true);
            return;
        }

        // 世代数を更新
        if(dbm.UpdateDirectLevel(level)) {
            session.setTurnLevel(level);
            isUpdate = true;
        }
        return;
    }

    /**
     * Returns the dialog's own map instance, not a copy.
     */
    public HashMap<String, String> getDate() {
        return date_map;
    }
    /**
     * ボタンのイベント処理
     */
    class BtnEvent_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if(e.getSource().equals(btnOK))
            {
                // OK closes the dialog only when this call has stored a valid level; otherwise the
                // dialog stays open so the user can correct the input.
                setLevel();

                if(isUpdate) {
                    closeDialog();
                }
            }

            if(e.getSource().equals(btnExit)) {
                isUpdate = false;
                closeDialog();
            }
        }
    }

    /**
     * キーリスナ
     */
    class BtnEvent_keyListener implements KeyListener {

        /**
         * Acts on any key, with no key-code check, and otherwise runs the same logic as the action
         * handler.
         */
        public void keyPressed(KeyEvent e) {
            if(e.getSource().equals(btnOK))
            {
                setLevel();

                if(isUpdate) {
                    closeDialog();
                }
            }

            if(e.getSource().equals(btnExit)) {
                isUpdate = false;
                closeDialog();
            }
        }
        public void keyTyped(KeyEvent keyevent) {
        }
        public void keyReleased(KeyEvent keyevent) {
        }
    }

    //画面の閉じる
    private void closeDialog(){
        // Hiding before dispose ends the modal setVisible(true) call in the caller and then
        // releases the window's resources.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * insertString and remove both delegate to replace, so a single validation path covers every
     * kind of edit.
     */
    class IntegerDocumentFilter extends DocumentFilter {
        private JComponent component;

        public IntegerDocumentFilter(JComponent component) {
            this.component = component;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String string,
                AttributeSet attr) throws BadLocationException {

            // A null insert is ignored and leaves the document unchanged.
            if (string == null) {
                return;
            } else {
                replace(fb, offset, 0, string, attr);
            }
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length)
                throws BadLocationException {
            replace(fb, offset, length, "", null);
        }

        public void replace(FilterBypass fb, int offset, int length, String text,
                AttributeSet attrs) throws BadLocationException {

            if (isSetting) {
                fb.replace(offset, length, text, attrs);
                return;
            }

            // Builds the text the edit would produce, e.g. content "5" with offset 1, length 0 and
            // text "0" gives before "5", after "" and newValue "50".
            Document doc = fb.getDocument();
            int currentLength = doc.getLength();
            String currentContent = doc.getText(0, currentLength);
            String before = currentContent.substring(0, offset);
            String after = currentContent.substring(length + offset,
                    currentLength);
            String str = text == null ? "" : text;
            String newValue = before + str + after;

            // A one- or two-character value that Integer.parseInt rejects, such as "5a" or a lone
            // "-", throws here, so the edit is dropped before fb.replace runs.
            checkInput(newValue, offset);
            // A result longer than two characters (e.g. "50" plus "1" giving "501") is not written
            // to the document, so the field keeps its old text.
            if (newValue.length() > 2) {
                newValue = before + after;
            } else {
                newValue = before + str + after;
                fb.replace(offset, length, text, attrs);
            }
        }

        private int checkInput(String proposedValue, int offset)
                throws BadLocationException {
            int newValue = 0;
            // An empty proposal skips parsing and returns 0, which lets the user clear the field
            // completely.
            if (proposedValue.length() > 0 && proposedValue.length() <= 2) {
                try {
                    newValue = Integer.parseInt(proposedValue);
                } catch (NumberFormatException e) {
                    throw new BadLocationException(proposedValue, offset);
                }
            }

            return newValue;
        }
    }
}
