/*
 * Edits one kez_marriage record: its tag name, marriage form and relation name. The constructor
 * runs initialize, which reads the record through getMarriageData, shows its values, stores the
 * loaded form in default_marriage_mode, and disables the 結婚 choice when either
 * db.checkMarriage_byMarriageID check returns non-zero. The register button runs saveData. When
 * the form changes from 0 to another value, or from another value to 0, saveData first moves the
 * affected children between marriages in kez_child. It then updates the marriage record, commits
 * and sets isUpdate. The dialog is modal, so the caller reads isUpdate once setVisible(true)
 * returns.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.im.InputSubset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * 結婚関係の情報（タグ名・結婚形態・関係名）を編集するダイアログ。
 */
public class MarriageDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    // コンポーネント
    private JLabel labelName = new JLabel();
    private JLabel labelRelation = new JLabel();
    private JTextField textTitle = new JTextField();
    private JTextField textRelation = new JTextField();
    private JButton btnOK = new JButton();
    private JButton btnExit = new JButton();
    /**
     * Holds the four form radio buttons so only one is selected at a time; saveData checks them in
     * the order 結婚, 離婚, 死別, その他.
     */
    private ButtonGroup radiogroup = new ButtonGroup();
    private JRadioButton radioKekkon = new JRadioButton("結婚");
    private JRadioButton radioRikon = new JRadioButton("離婚");
    private JRadioButton radioShibetsu = new JRadioButton("死別");
    private JRadioButton radioSonota = new JRadioButton("その他");
    // 結婚ID
    private int marriageId = 0;
    // 更新有無
    public boolean isUpdate = false;
    // ボタンの縦幅、横幅
    private int button_height = 30;
    private int button_width = 130;
    // 親画面
    private Frame parentFrame = null;
    // データベース
    DBManager db = null;
    // UserSession
    private UserSession session = UserSession.getInstance();
    // 当人の所属する結婚形態
    private int default_marriage_mode = -1;

    /**
     * コンストラクタ
     *
     * @param frame
     *            親フレーム
     * @param marriageId
     *            当人の結婚ID
     */
    public MarriageDialog(Frame frame, int marriageId) {
        // Modal, so setVisible(true) blocks the caller until closeDialog runs, and isUpdate can be
        // read right after that.
        super(frame, "結婚関係情報", true);
        parentFrame = frame;
        // db must be set before initialize, which queries it and passes it to the input verifiers.
        db = session.getDBManager();
        this.marriageId = marriageId;

        // Must be set before the dialog becomes displayable, which the pack call in initialize
        // causes; Swing rejects it after that point.
        this.setUndecorated(true);

        try {
            // Layout failures are printed and rethrown, so no half-built dialog is returned.
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
            dispose();
            throw new IllegalStateException(ex);
        }
    }

    /**
     *
     * 該当結婚IDのレコードよりデータを取得する。
     *
     * @return HashMap<String,Object> タグ名 , 関係名 , 結婚形態
     *
     */
    private HashMap<String, Object> getMarriageData() {

        // Filled with title and relation as strings and m_mode as a boxed int; stays empty when no
        // row with delete_flag 0 matches.
        HashMap<String, Object> map = new HashMap<String, Object>();

        StringBuffer strSQL = new StringBuffer();

        strSQL.append("SELECT title , \n ");
        strSQL.append("  relation,  \n");
        strSQL.append("  marriage_mode  \n");
        strSQL.append("  FROM kez_marriage \n ");
        strSQL.append(" WHERE marriage_id = ? \n ");
        strSQL.append("   AND delete_flag = 0 \n ");

        try {
            // marriageId is bound as a parameter, and only rows not flagged deleted are read.
            PreparedStatement st = db.conn.prepareStatement(strSQL.toString());
            st.setInt(1, marriageId);
            ResultSet rs = st.executeQuery();
            // If several rows match, each overwrites the same keys, so the last row read wins.
            while (rs.next()) {
                map.put("title", rs.getString("title"));
                map.put("relation", rs.getString("relation"));
                map.put("m_mode", rs.getInt("marriage_mode"));
            }
            rs.close();
            st.close();
            return map;

        } catch (SQLException e) {
            // On a query error the trace is printed and the map is returned as filled so far,
            // which may be empty.
            e.printStackTrace();
        }
        return map;
    }

    /**
     *
     * 結婚形態の変更があった際、影響を受ける実子を調査し移行する。
     *
     */
    private boolean saveData() {

        String title = textTitle.getText();
        String m_relation = "";
        int m_mode = -1;
        // Mode and stored relation per radio: 結婚 gives 0/通常, 離婚 gives 1/離婚, 死別 gives 2/死別, and その他
        // gives 3 with the typed text. For example, その他 with an empty field saves 3 and その他.
        if (radioKekkon.isSelected()) {
            m_mode = 0;
            m_relation = "通常";
        } else if (radioRikon.isSelected()) {
            m_mode = 1;
            m_relation = "離婚";
        } else if (radioShibetsu.isSelected()) {
            m_mode = 2;
            m_relation = "死別";
        } else if (radioSonota.isSelected()) {
            m_mode = 3;
            m_relation = textRelation.getText();
            if (m_relation.length() == 0) {
                m_relation = "その他";
            }
        } else {
            // With no radio selected, the record is saved as an ordinary marriage, mode 0 and 通常.
            m_mode = 0;
            m_relation = "通常";
        }

        //文字列チェック
        int ketasu_myozi_f = textTitle.getText().length();
        // A tag longer than 11 characters, for example 12, shows a message, puts focus back on the
        // field and returns false before any database change, so the dialog stays open.
        if (ketasu_myozi_f > 11) {
            // ダイアログ表示
            MessageDialog dialog = new MessageDialog(parentFrame, "情報", "タグ名の文字数が多すぎます。");
            textTitle.requestFocus();
            dialog.setVisible(true);
            return false;
        }

        // Rows carry ID, marriage_id, person_id and Authority_ID; which branch below uses them
        // depends on the form loaded in initialize compared with the one chosen now.
        ArrayList<HashMap<String, Object>> data = db.getParentalAuthorityByMarriageId(marriageId);
        // Children move only when the form crosses 0. A change from 0 to 1–3 takes this branch,
        // and a change from a non-zero form to 0 takes the else branch; any other change leaves
        // kez_child untouched.
        if (default_marriage_mode == 0) {
            //結婚から他の形態へ変更する場合、別の結婚に紐づく実子を移行する
            if (m_mode != 0) {
                for (HashMap<String, Object> rowData : data) {
                    // after_ID is the marriage the child moves to, and before_ID the marriage it
                    // is linked to now.
                    int after_ID = (Integer) rowData.get("ID");
                    int before_ID = (Integer) rowData.get("marriage_id");
                    int child_ID = (Integer) rowData.get("person_id");

                    // Rows whose target already equals their current marriage need no move and are
                    // skipped.
                    if (after_ID != before_ID) {
                        // The child's existing row is copied and retargeted, so its other columns
                        // carry over into the inserted row.
                        LinkedHashMap<String, Object> list = db.getChildRowData(before_ID, child_ID);
                        list.put("marriage_id", after_ID); // 離婚後
                        // Appends the child after the target marriage's existing children; for
                        // example, a highest sort of 3 gives 4.
                        list.put("sort", db.getMaxSort(after_ID) + 1); //離婚後
                        // Each moved child gets a new child_id, read as the table's current
                        // maximum plus one inside the loop.
                        int child_id = db.getMaxId("kez_child", "child_id") + 1;
                        list.put("child_id", child_id);
                        // Null status and memo become empty strings before the insert.
                        if (list.get("status") == null) {
                            list.put("status", "");
                        }
                        if (list.get("memo") == null) {
                            list.put("memo", "");
                        }

                        // 該当する子を削除する
                        LinkedHashMap<String, Object> update_list = new LinkedHashMap<String, Object>();
                        update_list.put("delete_flag", 1);

                        LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
                        // The old link is found by save_id 1, the old marriage and the person, and
                        // is only flagged deleted, not removed.
                        key.put("save_id", 1);
                        key.put("marriage_id", before_ID);
                        key.put("person_id", child_ID);
                        // 削除のUpdate
                        db.update_tablename(false, "kez_child", update_list, key, 1);

                        // 移行先の結婚に紐づけてINSERT
                        db.insert_tablename(false, "kez_child", list, 0);
                    }
                }
            }

        } else {

            // Turning a non-zero form back into a marriage pulls in the children whose
            // Authority_ID is this marriage's father or mother.
            if (m_mode == 0) {
                HashMap<String, String> marriage_data = db.GetMarriageForm(marriageId);
                // GetMarriageForm returns strings, so both parent IDs are parsed to ints before
                // they are compared with Authority_ID.
                int father_id = Integer.valueOf(marriage_data.get("father_id"));
                int mother_id = Integer.valueOf(marriage_data.get("mother_id"));
                for (HashMap<String, Object> rowData : data) {
                    int Authority_ID = (Integer) rowData.get("Authority_ID");
                    if (Authority_ID == father_id || Authority_ID == mother_id) {

                        int before_ID = (Integer) rowData.get("marriage_id");
                        int child_ID = (Integer) rowData.get("person_id");
                        LinkedHashMap<String, Object> list = db.getChildRowData(before_ID, child_ID);
                        // Unlike the first branch, the target here is always this dialog's own
                        // marriageId.
                        list.put("marriage_id", marriageId);
                        list.put("sort", db.getMaxSort(marriageId) + 1);
                        int child_id = db.getMaxId("kez_child", "child_id") + 1;
                        list.put("child_id", child_id);
                        if (list.get("status") == null) {
                            list.put("status", "");
                        }
                        if (list.get("memo") == null) {
                            list.put("memo", "");
                        }
                        // 削除処理
                        // 該当する子を削除する
                        LinkedHashMap<String, Object> update_list = new LinkedHashMap<String, Object>();
                        update_list.put("delete_flag", 1);

                        LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
                        key.put("save_id", 1);
                        key.put("marriage_id", before_ID);
                        key.put("person_id", child_ID);

                        db.update_tablename(false, "kez_child", update_list, key, 1);

                        // この結婚に紐づけてINSERT
                        db.insert_tablename(false, "kez_child", list, 0);
                    }
                }
            }
        }

        //INSERTとDELETE終了
        // 結婚Idレコードを更新
        LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("title", title);
        values.put("marriage_mode", m_mode);
        values.put("relation", m_relation);

        // Only this marriage's row with delete_flag 0 is updated.
        LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
        key.put("marriage_id", marriageId);
        key.put("delete_flag", 0);

        db.update_tablename(false, "kez_marriage", values, key, 0);

        // A single commit covers all the child moves and the record update above.
        db.Commit(true);

        // Tells the caller, after the modal dialog returns, that data changed.
        isUpdate = true;
        return true;
    }

    /**
     * レイアウトのセットアップ
     */
    private void initialize() {

        // Null layout: children are placed by explicit bounds, and the final size is fixed by
        // setBounds further down.
        this.getContentPane().setLayout(null);

        int width = 340;
        int height = 200;

        JPanel panelMain = new MyJPanel(width, height, this, "関係設定");
        JPanel panelCont = new JPanel(null);
        JPanel panelButton = new JPanel(new BorderLayout());

        panelCont.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
        panelButton.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
        panelCont.setOpaque(false);
        panelButton.setOpaque(false);

        // Both text fields use the same verifier type and differ only in the second number passed:
        // 11 for the title, 32 for the relation.
        textTitle.setInputVerifier(new MyTextVerifier(db, 0, 11, "@TR", 0, parentFrame));
        textRelation.setInputVerifier(new MyTextVerifier(db, 0, 32, "@TR", 0, parentFrame));

        // タグ名
        labelName.setBounds(new Rectangle(30, 20, 60, 30));
        labelName.setText("タグ名");
        labelName.setFont(Const.TEXT_FONT);

        textTitle.setBounds(new Rectangle(80, 20, 220, 30));
        textTitle.setFont(Const.TEXT_FONT);
        textTitle.setEditable(true);
        textTitle.setBackground(Color.white);
        // Each getMarriageData call runs its own query; this one supplies only the title, which is
        // null if no row was found.
        textTitle.setText((String) getMarriageData().get("title"));
        textTitle.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                (((JTextField) e.getSource())).selectAll();
                // On focus, the whole text is selected and the input method is asked for kanji.
                // The radios and buttons reset the subsets to null when they gain focus, so the
                // setting does not linger there.
                textTitle.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
            }
        });
        textTitle.addMouseListener(new PopupMenuAppender(textTitle));

        radioKekkon.setBounds(new Rectangle(30, 55, 70, 30));
        radioKekkon.setFont(Const.TEXT_FONT);
        // Each radio gets its own BtnEvent_actionAdapter, and actionPerformed tells the sources
        // apart by the event's source.
        radioKekkon.addActionListener(new BtnEvent_actionAdapter());
        radioKekkon.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                radioKekkon.getInputContext().setCharacterSubsets(null);
            }
        });

        radioRikon.setBounds(new Rectangle(100, 55, 70, 30));
        radioRikon.setFont(Const.TEXT_FONT);
        radioRikon.addActionListener(new BtnEvent_actionAdapter());
        radioRikon.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                radioRikon.getInputContext().setCharacterSubsets(null);
            }
        });

        radioShibetsu.setBounds(new Rectangle(170, 55, 70, 30));
        radioShibetsu.setFont(Const.TEXT_FONT);
        radioShibetsu.addActionListener(new BtnEvent_actionAdapter());
        radioShibetsu.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                radioShibetsu.getInputContext().setCharacterSubsets(null);
            }
        });

        radioSonota.setBounds(new Rectangle(240, 55, 70, 30));
        radioSonota.setFont(Const.TEXT_FONT);
        radioSonota.addActionListener(new BtnEvent_actionAdapter());
        radioSonota.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                radioSonota.getInputContext().setCharacterSubsets(null);
            }
        });

        // 関係名
        labelRelation.setBounds(new Rectangle(30, 90, 60, 30));
        labelRelation.setText("関係名");
        labelRelation.setFont(Const.TEXT_FONT);

        textRelation.setBounds(new Rectangle(80, 90, 220, 30));
        textRelation.setFont(Const.TEXT_FONT);
        textRelation.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                (((JTextField) e.getSource())).selectAll();
                textRelation.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
            }
        });
        textRelation.addMouseListener(new PopupMenuAppender(textRelation));

        // OKボタン
        btnOK = new MyJButton("登録");
        btnOK.setFont(Const.TEXT_FONT);
        btnOK.setPreferredSize(new Dimension(button_width, button_height));
        btnOK.addActionListener(new BtnEvent_actionAdapter());
        btnOK.addKeyListener(new BtnEvent_keyListener());

        btnOK.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                btnOK.getInputContext().setCharacterSubsets(null);
            }
        });

        // 閉じるボタン
        btnExit = new MyJButton("閉じる");
        btnExit.setFont(Const.TEXT_FONT);
        btnExit.setPreferredSize(new Dimension(button_width, button_height));
        btnExit.addActionListener(new BtnEvent_actionAdapter());
        btnExit.addKeyListener(new BtnEvent_keyListener());

        btnExit.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                btnExit.getInputContext().setCharacterSubsets(null);
            }
        });

        radiogroup.add(radioKekkon);
        radiogroup.add(radioRikon);
        radiogroup.add(radioShibetsu);
        radiogroup.add(radioSonota);
        // レイアウト
        panelCont.add(labelRelation);
        panelCont.add(textRelation);
        panelCont.add(radioKekkon);
        panelCont.add(radioRikon);
        panelCont.add(radioShibetsu);
        panelCont.add(radioSonota);
        panelCont.add(labelName);
        panelCont.add(textTitle);

        panelButton.add(btnOK, BorderLayout.WEST);
        panelButton.add(btnExit, BorderLayout.EAST);

        panelMain.add(panelCont, BorderLayout.CENTER);
        panelMain.add(panelButton, BorderLayout.SOUTH);

        this.getContentPane().add(panelMain);

        pack();

        this.getRootPane().setDefaultButton(btnOK);

        // 位置・サイズ設定
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres the dialog on the screen; a 1920×1080 screen gives x = 960 − 170 = 790 and y =
        // 540 − 100 = 440.
        int xpos = (screenSize.width / 2 - width / 2);
        int ypos = (screenSize.height / 2 - height / 2);
        // Overrides the packed size with a fixed 340×200.
        this.setBounds(xpos, ypos, width, height);

        this.setResizable(false);

        // 現在の結婚形態を画面に反映
        int m_mode = -1;
        m_mode = (Integer) getMarriageData().get("m_mode");
        // Stored so that saveData can tell whether the new form crosses 0 relative to the form
        // loaded from the record.
        default_marriage_mode = m_mode;
        String m_relation = "";
        m_relation = (String) getMarriageData().get("relation");
        // Only form 3 keeps and enables the relation field. Every other value, including unknown
        // ones, clears and disables it.
        switch (m_mode) {
            case 0:
                radioKekkon.setSelected(true);
                textRelation.setText("");
                textRelation.setEnabled(false);
                break;
            case 1:
                radioRikon.setSelected(true);
                textRelation.setText("");
                textRelation.setEnabled(false);
                break;
            case 2:
                radioShibetsu.setSelected(true);
                textRelation.setEnabled(false);
                textRelation.setText("");
                break;
            case 3:
                radioSonota.setSelected(true);
                textRelation.setEnabled(true);
                textRelation.setText(m_relation);
                // Places the caret at the start with nothing selected.
                textRelation.select(0, 0);
                break;
            default:
                //不明な結婚形態の場合は、結婚を選択する
                radioKekkon.setSelected(true);
                textRelation.setText("");
                textRelation.setEnabled(false);
                break;
        }

        // 紐付けがある場合は「結婚」を選択できなくする
        if (db.checkMarriage_byMarriageID(marriageId, 1) != 0 || db.checkMarriage_byMarriageID(marriageId, 2) != 0) {
            // 結婚を選択不可
            radioKekkon.setEnabled(false);
        }
        // Focus starts on the tag name field.
        textTitle.requestFocus();

        // Adds Enter as a traversal key to the current focus manager's defaults, which reach every
        // window using them, not only this dialog.
        addEnterPolicy();
    }

    /**
     * ダイアログを閉じる
     */
    private void closeDialog() {
        // Hiding ends the caller's modal wait, and dispose then releases the window's resources.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * ボタンイベントリスナー
     */
    private class BtnEvent_actionAdapter implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 登録ボタン押下
            if (e.getSource().equals(btnOK)) {

                if (saveData()) {
                    closeDialog();
                }

            }

            if (e.getSource().equals(btnExit)) {
                closeDialog();
            }

            // Choosing a fixed form clears and disables the relation field, since saveData ignores
            // that field for modes 0–2.
            if (e.getSource().equals(radioKekkon) || e.getSource().equals(radioRikon)
                    || e.getSource().equals(radioShibetsu)) {
                textRelation.setText("");
                textRelation.setEnabled(false);
            }

            if (e.getSource().equals(radioSonota)) {
                // Enabling keeps any text already typed; saveData stores that text, or その他 if it
                // is empty.
                textRelation.setEnabled(true);
            }
        }
    }

    /**
     * キーイベントリスナー
     */
    private class BtnEvent_keyListener implements KeyListener {

        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent keyevent) {
        }

        @Override
        public void keyReleased(KeyEvent keyevent) {
        }
    }

    /**
     * デフォルトのフォーカス遷移ポリシーをEnterキーで次のコンポーネントへ つまり、Tab=Enterを実装。
     *
     *
     */
    private void addEnterPolicy() {
        // getDefaultFocusTraversalKeys returns an unmodifiable set, so each set is copied,
        // extended and set back.
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager
                .getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager
                .getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

        // Enterキーを遷移のキーに追加
        forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
        // Shift+Enter moves focus backward.
        backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
    }
}
