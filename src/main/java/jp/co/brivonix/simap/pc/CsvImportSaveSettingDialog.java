/*
 * Modal, undecorated dialog that saves the CSV column mapping chosen on an import screen or an
 * export screen as a named setting in the kez_importname and kez_import tables. One of two
 * constructors picks the mode: an import array sets flag 0, and an export list plus checkbox data
 * sets flag 1. initialize then builds the name field and the save and cancel buttons. Pressing
 * save runs SaveData, which enforces a 20-setting limit, offers to overwrite a setting with the
 * same name, and writes one kez_import row per item, with item_id starting at 1. Both save paths
 * share dbm's connection: they roll back and show an error on SQLException, and otherwise commit
 * and close.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.im.InputSubset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * 取込設定保存用ダイアログ
 *
 */
public class CsvImportSaveSettingDialog extends JDialog {
    /**
	 * デフォルトシリアルバージョン
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Dialog size in pixels. In initialize, setBounds forces the dialog to exactly this size after
	 * pack and uses these values to centre it on the screen.
	 */
	private int width = 400;

    private int height = 150;

    /**
     * Preferred height shared by the save and cancel buttons; button_width gives their shared
     * width.
     */
    private int button_height = 30;

    private int button_width = 130;

    /**
     * Replaced by a MyJButton in initialize. The listener compares the event source with this
     * field, so the field must keep referring to the instance that was actually added to the
     * panel.
     */
    private JButton btnSAVE = new JButton();

    private JButton btnBACK = new JButton();

    private JLabel lblEdit = new JLabel("現在取り込み設定画面で指定されている設定項目を登録します。");

    private JLabel lblName = new JLabel("設定名");

    private JTextField txtName = new JTextField();

    /**
     * Built in initialize with a title that depends on the mode; its own close button is rewired
     * to closeDialog.
     */
    private MyJPanel panelMain;

    /**
     * Owner of every error, confirmation and information message dialog shown by this class.
     */
    private Frame parentFrame = null;

    /**
     * Supplies the setting count, the duplicate-name lookup, the next id, the commit, and the
     * connection that every statement here is prepared on.
     */
    private DBManager dbm;

    /**
     * Set only by the import constructor. initialize and SaveData choose between the import and
     * export paths by testing whether this is null, not by reading flag.
     */
    private CsvImportSettingDialog.DataBean[] importSetting;

    /**
     * Set only by the export constructor. Each element becomes one kez_import row, and a null
     * element is written with a null table and column.
     */
    private ArrayList<CsvExportSettingDialog.DataBean> exportSetting;

    private int flag = 0;    //取込・出力フラグ　0：取込　1：出力
    /**
     * SaveData reads indexes 0 to 2 of this array in export mode, so it must hold at least three
     * non-null entries there.
     */
    private CsvExportSettingDialog.DataBean[] checkBoxData; //出力設定のチェックボックスの内容

    /**
     * Constructor
     * @param parent
     * @param dbm
     * @param data
     */
    public CsvImportSaveSettingDialog(Frame parent, DBManager dbm,
            CsvImportSettingDialog.DataBean[] data) {
        // The dialog is modal, so a caller's setVisible(true) blocks until closeDialog runs.
        super(parent, "取込設定選択", true);
        this.parentFrame = parent;
        this.dbm = dbm;
        this.importSetting = data;
        this.flag = 0;
        // Must come before initialize, because pack there makes the dialog displayable, and
        // setUndecorated is not allowed after that.
        this.setUndecorated(true);

        try {

            // An exception during construction is only printed, which can leave the dialog partly
            // built.
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Constructor
     * @param parent
     * @param dbm
     * @param data
     * @param checkData
     */
    public CsvImportSaveSettingDialog(Frame parent, DBManager dbm,
           ArrayList<CsvExportSettingDialog.DataBean> data, CsvExportSettingDialog.DataBean[] checkData) {
        super(parent, "取込設定選択", true);
        this.parentFrame = parent;
        this.dbm = dbm;
        this.exportSetting = data;
        this.flag = 1;
        // In this mode importSetting stays null, which is how the rest of the class recognises the
        // export path.
        this.checkBoxData = checkData;

        this.setUndecorated(true);

        try {

            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * <p>
     * Method Description:設定をデータベース上に登録するためのダイアログを初期化します。
     * </p>
     */
    private void initialize() {
        // The mode test uses importSetting rather than flag; SaveData repeats the same test.
        if (importSetting != null) { //取込画面からのダイアログ表示
            panelMain = new MyJPanel(width, height, this, "取込設定登録");
            this.lblEdit.setText("現在取り込み設定画面で指定されている設定項目を登録します。");
        } else {//出力画面からのダイアログ表示
            panelMain = new MyJPanel(width, height, this, "出力設定登録");
            this.lblEdit.setText("現在CSV出力画面で指定されている設定項目を登録します。");
        }
        //閉じるボタンの処理を本ダイアログ・キャンセルボタンと同じにする
        panelMain.removeCloseListener();
        // removeCloseListener first drops the panel's own handling, so the title-bar close button
        // only disposes this dialog, the same as cancel.
        panelMain.button_close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });

        JPanel pnlTOP = new JPanel(new java.awt.BorderLayout());
        pnlTOP.setOpaque(false);
        pnlTOP.setPreferredSize(new Dimension(width, 100));
        pnlTOP.setBorder(BorderFactory.createEmptyBorder(20, 10, 30, 10));

        lblEdit.setFont(Const.TEXT_FONT);
        lblName.setFont(Const.TEXT_FONT);
        txtName.setFont(Const.TEXT_FONT);
        txtName.setPreferredSize(new Dimension(300, 30));
        // Focus on the name field switches the input method to the kanji subset. Each button
        // resets the subset to null when it gains focus, so the setting does not carry over to
        // them.
        txtName.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e){
                //日本語入力へ切り替え
                txtName.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
            }
        });
        txtName.addMouseListener(new PopupMenuAppender(txtName));
        pnlTOP.add(lblEdit, BorderLayout.NORTH);
        pnlTOP.add(lblName, BorderLayout.WEST);
        pnlTOP.add(txtName, BorderLayout.EAST);


        //************************************************************************************
        JPanel pnlBottom = new JPanel(new java.awt.BorderLayout());
        pnlBottom.setOpaque(false);
        pnlBottom.setPreferredSize(new Dimension(width, 50));
        pnlBottom.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        // 登録ボタン
        btnSAVE = new MyJButton("登録");
        btnSAVE.setPreferredSize(new Dimension(button_width, button_height));
        // Both buttons use the same adapter class, which tells them apart by comparing the event
        // source with btnSAVE and btnBACK.
        btnSAVE.addActionListener(new BtnEvent_actionAdapter());
        btnSAVE.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent e){
                //入力文字種の指定を解除
                btnSAVE.getInputContext().setCharacterSubsets(null);
            }
        });

        btnBACK = new MyJButton("キャンセル");
        btnBACK.setPreferredSize(new Dimension(button_width, button_height));
        btnBACK.addActionListener(new BtnEvent_actionAdapter());
        btnBACK.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent e){
                //入力文字種の指定を解除
                btnBACK.getInputContext().setCharacterSubsets(null);
            }
        });

        pnlBottom.add(btnSAVE, BorderLayout.WEST);
        pnlBottom.add(btnBACK, BorderLayout.EAST);

        panelMain.add(pnlTOP, BorderLayout.NORTH);
        panelMain.add(pnlBottom, BorderLayout.SOUTH);
        this.getContentPane().add(panelMain);

        // pack lays out the children, but the setBounds call below replaces the packed size with
        // the fixed width and height.
        pack();

        // 画面のサイズとロケーションを設定
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres the dialog on the screen: on a 1920 by 1080 screen, xpos is 960 - 200 = 760 and
        // ypos is 540 - 75 = 465.
        int xpos = (screenSize.width / 2) - (this.width / 2);
        int ypos = (screenSize.height / 2) - (this.height / 2);
        this.setBounds(xpos, ypos, this.width, this.height);
        this.setResizable(false);

        // Puts initial focus on the name field, which also applies the kanji input subset through
        // its focus listener.
        txtName.requestFocusInWindow();


        // Changes the default traversal keys of the current KeyboardFocusManager, so the effect is
        // not limited to this dialog and remains after it closes.
        addEnterPolicy();


    }

    /**
     * <p>
     * Method Description:本ダイアログを閉じます。
     * </p>
     */
    private void closeDialog() {
        // Hides the dialog and then releases its resources; for a modal dialog this returns
        // control to the code that showed it.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Closes a statement if it is not null, printing and swallowing any failure, so the finally
     * blocks in SaveData can close each statement in turn even if one close fails.
     */
    private void closeStatement(PreparedStatement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed rollback is only printed, and the error message is shown either way. Callers return
     * afterwards, so the dialog stays open for another attempt.
     */
    private void rollbackAndShowError(Connection conn) {
        try {
            conn.rollback();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        MessageDialog dlg = new MessageDialog(
                parentFrame,
                "エラー",
                "設定の登録に失敗しました。");
        dlg.setVisible(true);
    }

    /**
     * Actionリスナー
     *
     */
    class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
        /**
         * Save with a non-empty name runs SaveData; save with an empty name shows an error and
         * leaves the dialog open; cancel closes the dialog. Only an empty string is refused, so a
         * name made of spaces passes the check.
         */
        public void actionPerformed(ActionEvent e) {
            Object item = e.getSource();
            if (item.equals(btnSAVE)) {
                if(txtName.getText().length() > 0){
                    //設定名を保存する
                    SaveData();
                }else{
                    MessageDialog dialog = new MessageDialog(
                            parentFrame,
                            "エラー",
                            "<HTML>設定名が入力されていません。<BR>入力してください。</HTML>");
                    dialog.setVisible(true);
                }
                return;
            } else if (item.equals(btnBACK)) {
               closeDialog();
               return;
            }
        }
    }
    /**
     * 設定名と設定項目をデータベースに登録する
     *
     */
    private void SaveData(){
        // 保存件数が20件を超えていないか
        if ( importSetting != null ) {
            // The argument 0 matches flag 0 for import mode; the export branch below asks for the
            // count with 1.
            int count = dbm.getImportDataCount(0);
            // At most 20 settings per flag are allowed: with 19 stored the save goes ahead, and
            // with 20 it is refused. An overwrite of an existing name adds no setting and is not
            // refused.
            if (count +1 > 20 && dbm.HaveSameImportName(txtName.getText(), flag) <= 0) {

                MessageDialog dlg = new MessageDialog(
                        parentFrame,
                        "エラー",
                        "登録データが20件を超えるため登録できません。");
                dlg.setVisible(true);
                return;
            }
        }
        else {
            // Applies the same 20-setting rule to stored export settings (flag 1): a new name is
            // refused when 20 already exist, and an existing name may still be overwritten.
            int count = dbm.getImportDataCount(1);
            if (count +1 > 20 && dbm.HaveSameImportName(txtName.getText(), flag) <= 0) {

                MessageDialog dlg = new MessageDialog(
                        parentFrame,
                        "エラー",
                        "登録データが20件を超えるため登録できません。");
                dlg.setVisible(true);
                return;
            }
        }

        //入力された設定名が既に登録されていないかのチェック
        int DupID = dbm.HaveSameImportName(txtName.getText(), flag);
        // DupID is the import_id of the existing setting with this name and keys every overwrite
        // statement. A value of 0 or less means the name is new, and control falls through to the
        // insert path below.
        if(DupID > 0){
            MessageDialog dialog = new MessageDialog(
                    parentFrame,
                    "確認",
                    "<HTML>すでに同じ名前が登録されています。<BR>上書きしますか？</HTML>",
                    "はい",
                    "いいえ");
            dialog.setVisible(true);
            // A value of 0 returns to this dialog and keeps the typed name, 2 closes the dialog
            // without saving, and any other value goes on to overwrite.
            if(dialog.button_value == 0){
                //何もせず本ダイアログに戻る
                return;
            }else if(dialog.button_value == 2){
                //画面を閉じる
                closeDialog();
                return;
            }else{
                //上書き処理
                Connection conn = dbm.conn;
                // The UPDATE parameters are numbered in SQL order: 1 table_name, 2 col_name, 3
                // save_id, 4 import_id, 5 item_id.
                StringBuffer strSQL = new StringBuffer();
                PreparedStatement st = null;

                //取込設定のUPDATE
                strSQL.append("UPDATE kez_import SET ");
                strSQL.append("table_name = ?, ");
                strSQL.append("col_name = ? ");
                strSQL.append(" WHERE save_id = ? \n");
                strSQL.append("   AND import_id = ? \n");
                strSQL.append("   AND item_id = ? ");

                //取込設定のINSERT
                StringBuffer strSQL_insert = new StringBuffer();
                PreparedStatement st_insert = null;
                strSQL_insert.append("INSERT INTO kez_import(");
                strSQL_insert.append("save_id, ");
                strSQL_insert.append("import_id, ");
                strSQL_insert.append("item_id, ");
                strSQL_insert.append("table_name, ");
                strSQL_insert.append("col_name) ");
                strSQL_insert.append(" VALUES ");
                strSQL_insert.append(" (?,?,?,?,?) ");

                //kez_importからのDATA削除
                StringBuffer strSQL_delete = new StringBuffer();
                PreparedStatement st_delete = null;
                strSQL_delete.append("DELETE FROM kez_import");//更新後の要素数が小さくなる場合のために、この取込設定でkez_Importに登録されているデータを削除する
                strSQL_delete.append(" WHERE save_id = ? ");
                strSQL_delete.append(" AND import_id = ? ");
                // This DELETE removes every item row of the setting from a given item_id upward.
                // It runs after the loop, so it only removes rows beyond the new item count.
                strSQL_delete.append(" AND item_id >= ? ");

                try {
                    // All three statements are prepared up front, so the finally block can close
                    // them together.
                    st = conn.prepareStatement(strSQL.toString());
                    st_insert = conn.prepareStatement(strSQL_insert.toString());
                    st_delete = conn.prepareStatement(strSQL_delete.toString());

                    if(importSetting != null){//取込設定からの登録用
                        // max_id ends at length + 1, the first item_id past the new items, and
                        // becomes the lower bound of the DELETE.
                        int max_id = 1;
                        for (int i = 0; i < importSetting.length; i++) {
                            // save_id is always 1, here and in the insert path; item_id is the
                            // 1-based position in the array.
                            st.setInt(3, 1);
                            st.setInt(4, DupID);
                            st.setInt(5, i+1);

                            // A null element still takes its item_id slot, with a null table and
                            // column, so item positions stay aligned with the array.
                            if (importSetting[i] != null) {

                                st.setString(1, importSetting[i].getTable());
                                st.setString(2, importSetting[i].getCol());
                            } else {

                                st.setString(1, null);
                                st.setString(2, null);
                            }
                            //上書き(update)に成功したか
                            if(st.executeUpdate() == 0){
                            //成功しなければ,新しく登録
                                st_insert.setInt(1, 1);
                                st_insert.setInt(2, DupID);
                                st_insert.setInt(3, i+1);

                                if (importSetting[i] != null) {

                                    st_insert.setString(4, importSetting[i].getTable());
                                    st_insert.setString(5, importSetting[i].getCol());
                                } else {

                                    st_insert.setString(4, null);
                                    st_insert.setString(5, null);
                                }
                                st_insert.executeUpdate();
                            }
                            max_id++;
                        }
                        //余分に登録されていたら削除する
                        st_delete.setInt(1, 1);
                        st_delete.setInt(2, DupID);
                        // Example: overwriting an old import setting of 6 items with 4 updates
                        // items 1 to 4 and leaves max_id at 5, so this DELETE removes items 5 and
                        // 6.
                        st_delete.setInt(3, max_id);
                        st_delete.executeUpdate();

                    }else{//出力設定からの登録用
                        // Runs the same update-else-insert loop as the import branch, over the
                        // export list.
                        int max_id = 1;
                        for(int i = 0; i < exportSetting.size(); i++){
                            st.setInt(3, 1);
                            st.setInt(4, DupID);
                            st.setInt(5, i+1);

                            if (exportSetting.get(i) != null) {

                                st.setString(1, exportSetting.get(i).getTable());
                                st.setString(2, exportSetting.get(i).getCol());
                            } else {

                                st.setString(1, null);
                                st.setString(2, null);
                            }
                            //上書き(update)に成功したか
                            if(st.executeUpdate() == 0){
                            //成功しなければ,新しく登録
                                st_insert.setInt(1, 1);
                                st_insert.setInt(2, DupID);
                                st_insert.setInt(3, i+1);

                                if (exportSetting.get(i) != null) {
                                    st_insert.setString(4, exportSetting.get(i).getTable());
                                    st_insert.setString(5, exportSetting.get(i).getCol());
                                } else {
                                    st_insert.setString(4, null);
                                    st_insert.setString(5, null);
                                }
                                st_insert.executeUpdate();
                            }
                            max_id++;
                        }
                        //余分に登録されていたら削除する
                        st_delete.setInt(1, 1);
                        st_delete.setInt(2, DupID);
                        st_delete.setInt(3, max_id);
                        st_delete.executeUpdate();
                        //最後にチェックボックスの情報を保存
                        for(int i = 0; i < 3; i++){
                            // The checkbox rows are inserted after the DELETE has cleared every
                            // item_id from max_id upward, so they cannot collide with the old
                            // checkbox rows. Example: an old export setting with 5 columns used
                            // items 1 to 8. A new one with 4 columns updates items 1 to 4, deletes
                            // items 5 to 8, and inserts the checkboxes as items 5, 6 and 7.
                            st_insert.setInt(1, 1);
                            st_insert.setInt(2, DupID);
                            st_insert.setInt(3, max_id + i);
                            st_insert.setString(4, checkBoxData[i].getTable());
                            st_insert.setString(5, checkBoxData[i].getCol());
                            st_insert.executeUpdate();
                        }

                    }

                }catch (SQLException e) {
                    // Any SQL failure aborts the whole overwrite before Commit is reached. A
                    // rollback is requested on the shared connection, and the dialog stays open.
                    e.printStackTrace();
                    rollbackAndShowError(conn);
                    return;
                } finally {
                    closeStatement(st);
                    closeStatement(st_insert);
                    closeStatement(st_delete);
                }
                // Reached only when no SQLException was thrown. The overwrite path closes without
                // the information message that the new-name path shows.
                dbm.Commit(true);
                this.closeDialog();
                return;
            }
        }
        //新規の取込設定名の場合
        int import_id = dbm.getMaxID("kez_importname");
        Connection conn = dbm.conn;
        StringBuffer strSQL = new StringBuffer();
        PreparedStatement st = null;

        // The name row is written first and records the mode in import_flag.
        strSQL.append("INSERT INTO kez_importname(");
        strSQL.append("save_id, ");
        strSQL.append("import_id, ");
        strSQL.append("import_name, ");
        strSQL.append("import_flag) ");
        strSQL.append(" VALUES ");
        strSQL.append(" (?, ?, ?, ?)");

        try {
            st = conn.prepareStatement(strSQL.toString());

            st.setInt(1, 1);
            st.setInt(2, import_id);
            st.setString(3, txtName.getText());
            st.setInt(4, flag);
            st.executeUpdate();

        }catch (SQLException e) {
            e.printStackTrace();
            // If the name row fails, the item rows are never attempted.
            rollbackAndShowError(conn);
            return;
        } finally {
            closeStatement(st);
        }

        // The variables are reused for the item inserts; the finally block above has already
        // passed the first statement to closeStatement.
        strSQL = new StringBuffer();
        st = null;

        strSQL.append("INSERT INTO kez_import(");
        strSQL.append("save_id, ");
        strSQL.append("import_id, ");
        strSQL.append("item_id, ");
        strSQL.append("table_name, ");
        strSQL.append("col_name) ");
        strSQL.append(" VALUES ");
        strSQL.append(" (?,?,?,?,?) ");


        try {
            st = conn.prepareStatement(strSQL.toString());
            // A new setting has no earlier rows, so items are inserted directly, without the
            // update-then-insert step used when overwriting.
            if(importSetting != null){//取込設定からの登録用
                for (int i = 0; i < importSetting.length; i++) {

                    st.setInt(1, 1);
                    st.setInt(2, import_id);
                    st.setInt(3, i+1);

                    if (importSetting[i] != null) {

                        st.setString(4, importSetting[i].getTable());
                        st.setString(5, importSetting[i].getCol());
                    } else {

                        st.setString(4, null);
                        st.setString(5, null);
                    }
                    st.executeUpdate();
                }
            }else{//出力設定からの登録用
                // max_id ends at size + 1, so the checkbox rows follow directly after the column
                // rows.
                int max_id = 1;
                for(int i = 0; i < exportSetting.size(); i++){
                    st.setInt(1, 1);
                    st.setInt(2, import_id);
                    st.setInt(3, i+1);

                    if (exportSetting.get(i) != null) {
                        st.setString(4, exportSetting.get(i).getTable());
                        st.setString(5, exportSetting.get(i).getCol());
                    } else {
                        st.setString(4, null);
                        st.setString(5, null);
                    }

                    st.executeUpdate();
                    max_id++;
                }

                //最後にチェックボックスの情報を保存
                for(int i = 0; i < 3; i++){
                    st.setInt(1, 1);
                    st.setInt(2, import_id);
                    // Example: with 4 export columns, the columns take item_id 1 to 4 and the
                    // three checkbox entries take 5, 6 and 7.
                    st.setInt(3, max_id + i);
                    st.setString(4, checkBoxData[i].getTable());
                    st.setString(5, checkBoxData[i].getCol());
                    st.executeUpdate();
                }

            }

        }catch (SQLException e) {
            e.printStackTrace();
            rollbackAndShowError(conn);
            return;
        } finally {
            closeStatement(st);
        }
        // Commit is reached only after both inserts have succeeded; a failure in either one
        // returns before this point.
        dbm.Commit(true);

        MessageDialog dialog = new MessageDialog(
                parentFrame,
                "情報",
                "取込設定を登録しました。");
        dialog.setVisible(true);
        this.closeDialog();

    }

    /**
     * Enterキーでフォーカスを移動できるようにする
     */
    private void addEnterPolicy() {
        KeyboardFocusManager focusManager =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The default sets are unmodifiable, so each is copied into a HashSet before Enter is
        // added. This keeps Tab and Shift+Tab working alongside Enter.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

        // Because these are Sets, adding Enter again when a later instance of this dialog is built
        // leaves the traversal keys unchanged.
        forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

        backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
    }


    //内部クラス　コンボボックスの値を保持する
class DataBean {
    /**
     * Holds a table name, a column and a display name for one combo-box choice. toString returns
     * colname, so a combo box shows the display name while getTable and getCol give the stored
     * values.
     */
    private String table;
    private String col;
    private String colname;
    public DataBean(String table, String col, String colname){
        this.table = table;
        this.col = col;
        this.colname = colname;
    }
    public String getTable(){
        return this.table;
    }
    public String getCol(){
        return this.col;
    }
    public String toString(){
        return this.colname;
    }
    }

}
