/*
 * Modal, undecorated dialog that lists saved CSV import settings (flag 0) or output settings (flag
 * 1), read through DBManager.getImportSetting. The user can load a setting into the CSV import or
 * export setting dialog, or delete it. The constructor builds the layout once in initialize and
 * then fills the table in loadData, which runs again after each delete. The select and delete
 * buttons stay disabled until setButtonEnable sees a selected row; it is called from the table's
 * mouse and key events. Selecting a setting writes straight into static members of
 * CsvImportSettingDialog or CsvExportSettingDialog, so those must already be set up, and then the
 * dialog closes itself.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class CsvImportSelectSettingDialog extends JDialog implements MouseListener,KeyListener{

    private static final long serialVersionUID = 1L;
    /**
     * Fixed dialog size in pixels, used both for the main panel and for centering the window in
     * initialize.
     */
    private int width  = 350;
    private int height = 510;
    // ボタンの大きさ
    private int button_height = 30;
    private int button_width  = 130;
    /**
     * Row height of the settings table, applied in loadData.
     */
    private int row_height = 60;

    // 削除ボタン
    private JButton btnDELETE = new JButton();
    // 選択ボタン
    private JButton btnSELECT = new JButton();
    // 戻るボタン
    private JButton btnBACK   = new JButton();
    // 取込設定見出しラベル
    private JLabel lblList = new JLabel("取込設定");

    /**
     * Model columns are display row number, setting name and setting ID. The ID column is removed
     * from the view in loadData but stays in the model at index 2, where delete and select read
     * it.
     */
    private String[] columnNamesHead_List = {"ROW","NAME","ID"};
    private DefaultTableModel model_List  = new DefaultTableModel(columnNamesHead_List,0);
    private JScrollPane jSPane_List = new JScrollPane();
    /**
     * The same JTable is kept across reloads; loadData only swaps in a new model.
     */
    private JTable jTable_List = new JTable(model_List);

    // 最上位コンポーネント
    private MyJPanel panelMain;
    // 親Frame
    private Frame parentFrame = null;
    // 選択ボタン押下フラグ
    public boolean isUpdate = false;

    /**
     * Source of the setting lists, and of the connection that deleteSetting uses and commits
     * through.
     */
    private DBManager dbm;
    // 0=読込 1=出力
    private int flag = 0;
    // リスナー登録済みフラグ
    private boolean isListenerAdded = false;

    /**
     * Supplies the selection background color for the table rows.
     */
    private UserSession session = UserSession.getInstance();

    /**
     * Passing true to the super constructor makes the dialog modal, so setVisible(true) blocks the
     * caller until closeDialog runs; the caller can then read isUpdate. flag picks the import (0)
     * or output (1) titles and which setting list is loaded.
     */
    public CsvImportSelectSettingDialog(final Frame frame,DBManager dbm,int flag) {
        super(frame, "取込設定選択", true);
        parentFrame = frame;
        this.dbm = dbm;
        this.flag = flag;
        setUndecorated(true);
        try {
            // initialize must run before loadData, which places the table into the scroll pane and
            // panel built here. An exception from either is only printed, which can leave the
            // dialog partly built.
            initialize();

            loadData();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a header with the label and the delete button, the scrolling table, and a bottom row
     * with select and cancel. It then fixes and centers the window and installs Enter-key
     * traversal and the custom focus order.
     */
    private void initialize(){
        if(flag == 0) {
            panelMain = new MyJPanel(width, height, this,"取込設定選択");
            lblList.setText("取込設定");
        }
        else {
            panelMain = new MyJPanel(width, height, this,"出力設定選択");
            lblList.setText("出力設定");
        }
        // The panel's own close handler is removed and replaced, so the close button goes through
        // closeDialog just as the cancel button does.
        panelMain.removeCloseListener();
        panelMain.button_close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });

        // 見出し部分
        JPanel pnlTOP = new JPanel(new BorderLayout());
        pnlTOP.setOpaque(false);
        pnlTOP.setPreferredSize(new Dimension(width,50));
        pnlTOP.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

        // 削除ボタンはこのパネルに入っている
        this.btnDELETE = new MyJButton("削除");
        btnDELETE.setPreferredSize(new Dimension(button_width,button_height));
        btnDELETE.addActionListener(new BtnEvent_actionAdapter());
        // Clearing the character subsets lets the input method accept any characters while the
        // button has focus; the select and cancel buttons do the same.
        btnDELETE.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                btnDELETE.getInputContext().setCharacterSubsets(null);
            }
        });
        // Stays disabled until setButtonEnable sees a selected row.
        btnDELETE.setEnabled(false);

        lblList.setFont(Const.TEXT_FONT);
        pnlTOP.add(lblList,BorderLayout.WEST);
        pnlTOP.add(btnDELETE,BorderLayout.EAST);

        // スクロールペインの設定
        jSPane_List.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jSPane_List.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jSPane_List.doLayout();

        // JTableの設定
        jTable_List.setBackground(Color.white);
        jTable_List.setEnabled(true);
        jTable_List.setForeground(Color.black);
        jTable_List.setVisible(true);
        jTable_List.setAutoscrolls(true);
        jTable_List.setDebugGraphicsOptions(0);
        jTable_List.setDoubleBuffered(false);
        jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable_List.setCellSelectionEnabled(false);
        jTable_List.setColumnSelectionAllowed(false);
        jTable_List.setSelectionBackground(session.getSelBackColor());
        jTable_List.setSelectionForeground(Const.SelForColor);
        jTable_List.setRowSelectionAllowed(true);
        jTable_List.setEnabled(true);

        // Tableの設定処理
        CustomTableCellRenderer btr = new CustomTableCellRenderer();
        btr.setFont(Const.TEXT_FONT);				// フォント設定
        btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        TableColumnModel tabcolmod = jTable_List.getColumnModel();
        // These widths and renderer are replaced by the ones loadData sets, because loadData runs
        // afterwards on a new model.
        tabcolmod.getColumn(0).setPreferredWidth(55);
        tabcolmod.getColumn(0).setCellRenderer(btr);

        tabcolmod.getColumn(1).setPreferredWidth(150);

        jTable_List.setDragEnabled(true);
        this.jSPane_List.add(jTable_List,null);

        // 選択、キャンセルボタンパネル部分
        JPanel pnlBottom = new JPanel(new BorderLayout());
        pnlBottom.setOpaque(false);
        pnlBottom.setPreferredSize(new Dimension(width,50));
        pnlBottom.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

        // 選択ボタン
        this.btnSELECT = new MyJButton("選択");
        btnSELECT.setPreferredSize(new Dimension(button_width,button_height));
        btnSELECT.addActionListener(new BtnEvent_actionAdapter());
        btnSELECT.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                btnSELECT.getInputContext().setCharacterSubsets(null);
            }
        });
        btnSELECT.setEnabled(false);
        // 戻るボタン
        btnBACK = new MyJButton("キャンセル");
        btnBACK.setPreferredSize(new Dimension(button_width,button_height));
        btnBACK.addActionListener(new BtnEvent_actionAdapter());
        btnBACK.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                btnBACK.getInputContext().setCharacterSubsets(null);
            }
        });

        pnlBottom.add(btnSELECT,BorderLayout.WEST);
        pnlBottom.add(btnBACK,BorderLayout.EAST);

        // 最上位パネルへの追加
        panelMain.add(pnlTOP, BorderLayout.NORTH);
        panelMain.add(jSPane_List,BorderLayout.CENTER);
        panelMain.add(pnlBottom, BorderLayout.SOUTH);

        getContentPane().add(panelMain);

        // pack lays out the children, then setBounds overrides the packed size with the fixed
        // width and height.
        pack();
        // 表示位置を設定（画面中央に）
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window: on a 1920x1080 screen, xpos = 960 - 175 = 785 and ypos = 540 - 255 =
        // 285.
        int xpos = (screenSize.width / 2) - (width / 2);
        int ypos = (screenSize.height / 2) - (height / 2);
        setBounds(xpos,ypos,width,height);
        setResizable(false);

        addEnterPolicy();

        // Swaps the default tab order for MyFocusPolicy, which skips disabled buttons.
        setFocusTraversalPolicy(new MyFocusPolicy());
    }

    /**
     * Hides and disposes the dialog; because it is modal, this returns control to the code that
     * showed it.
     */
    private void closeDialog() {
        // ダイアログを閉じる
        setVisible(false);
        dispose();
    }

    /**
     * Replaces the table model with a fresh one, which drops any selection, and adds one row per
     * setting. For example, ids [7,9] and names [A,B] give rows (1,A,7) and (2,B,9). The ids and
     * names lists are read in parallel by index, so both keys must be present with lists of equal
     * length.
     */
    private void loadData() {
        model_List = new DefaultTableModel(columnNamesHead_List,0);
        jTable_List.setModel(model_List);

        HashMap<String,ArrayList<String>> settingList = dbm.getImportSetting(flag);
        ArrayList<String> ids = settingList.get("import_id");
        ArrayList<String> names = settingList.get("import_name");
        for(int i = 0; i < ids.size(); i++) {
            model_List.addRow(new String[] {String.valueOf(i + 1),names.get(i),ids.get(i)});
        }

        //テーブルの設定
        jTable_List.setBackground(Color.white);			// 背景色
        jTable_List.setRowHeight(row_height);			// 行の高さ
        jTable_List.setShowHorizontalLines(true);       // 横線表示
        // ヘッダーを非表示
        jTable_List.getTableHeader().setPreferredSize(new Dimension(jTable_List.getWidth(), 0));
        // テーブルの幅自動調節しない
        jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // 選択している行の色
        jTable_List.setSelectionBackground(session.getSelBackColor());
        jTable_List.setSelectionForeground(Const.SelForColor);
        jTable_List.setCellSelectionEnabled(false);		// 個別セル単位選択、不可
        jTable_List.setColumnSelectionAllowed(false);	// 列の選択、不可
        jTable_List.setRowSelectionAllowed(true);		// 行の選択、可
        // 単一行のみ選択可
        jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // ヘッダーのドラッグ(D&D)で移動不可
        jTable_List.getTableHeader().setReorderingAllowed(false);
        // セルの編集不可
        jTable_List.setDefaultEditor(Object.class,null);
        // 行ソート不可
        jTable_List.setAutoCreateRowSorter(false);
        jTable_List.setOpaque(true);

        // The table object survives reloads, so listeners are attached only on the first call.
        // Without this guard, each delete would add another mouse and key listener, and
        // setButtonEnable would run several times per event.
        if(!isListenerAdded) {
        isListenerAdded = true;
        ListSelectionModel rowSM = jTable_List.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener(){
           public void valueChanged(ListSelectionEvent e) {
                // Ignores the intermediate events fired while a selection is still being dragged.
                if (e.getValueIsAdjusting()){
                    return;
                }
                @SuppressWarnings("unused")
                int row = jTable_List.getSelectedRow();
            }
        });

        // マウス、キーのListenerを呼ぶ
        jTable_List.addMouseListener(this);
        jTable_List.addKeyListener(this);
        }

        // Puts the table into the scroll pane's viewport so it scrolls, with a white viewport
        // behind any empty area.
        this.jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);
        jSPane_List.getViewport().setBackground(Color.WHITE);
        // 行の描画はカスタマイズしたものを使う
        CustomTableCellRenderer btr = new CustomTableCellRenderer();
        // フォント設定
        btr.setFont(Const.TEXT_FONT);
        btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        // setModel rebuilds the column model from the new model, so the widths and renderers have
        // to be set again on every load.
        TableColumnModel tabcolmod = jTable_List.getColumnModel();
        // 1列目
        tabcolmod.getColumn(0).setPreferredWidth(70);
        btr.setHorizontalAlignment(SwingConstants.RIGHT);
        tabcolmod.getColumn(0).setCellRenderer(btr);
        // 2列目
        tabcolmod.getColumn(1).setPreferredWidth(250);
        btr.setHorizontalAlignment(SwingConstants.LEFT);
        tabcolmod.getColumn(1).setCellRenderer(btr);
        // ID列は表示しない
        jTable_List.removeColumn(jTable_List.getColumn("ID"));
    }

    // ボタンのイベント処理
    class BtnEvent_actionAdapter implements ActionListener{
        /**
         * One instance is created per button, and it dispatches on the event source, so the same
         * class handles all three buttons.
         */
        public void actionPerformed(ActionEvent e) {
            Object item = e.getSource();
            // isUpdate is set before getSettings runs, so it is true even when getSettings finds
            // no selection and returns without closing.
            if(item.equals(btnSELECT)) {
               // 設定情報の取得
                isUpdate = true;
                getSettings();
                return;
            }
            else if(item.equals(btnDELETE)) {
                MessageDialog dialog = new MessageDialog(parentFrame, "確認","<HTML>選択中の取込設定を削除しますか？<BR>削除した場合、戻すことはできませんので注意してください。</HTNL>","はい","いいえ");
                dialog.setVisible(true);
                // Only a button_value of 1 leads to deletion. The ID comes from model column 2 of
                // the selected row, which is the same as the view row because the table has no
                // sorter.
                if(dialog.button_value == 1) {
                    // delete
                    deleteSetting(Integer.valueOf((String)model_List.getValueAt(jTable_List.getSelectedRow(), 2)));
                    // Reloading replaces the model, which clears the selection; the following call
                    // therefore disables delete and select.
                    loadData();
                    // 再読込で選択が解除されるのでボタン状態を更新
                    setButtonEnable();
               }
                return;
            }
            else if(item.equals(btnBACK)) {
                closeDialog();
                return;
            }
        }
    }

    /**
     * Looks up the selected setting's saved column assignments, applies them to the import or
     * export setting dialog depending on flag, then closes.
     */
    private void getSettings() {
        int selectedRow = jTable_List.getSelectedRow();
        // With no selection, an error dialog is shown and this dialog stays open.
        if(selectedRow < 0) {
            MessageDialog dialog = new MessageDialog(parentFrame, "エラー","選択されていません。");
            dialog.setVisible(true);
            return;
        }
        int id = Integer.valueOf((String)model_List.getValueAt(selectedRow, 2));
        // The item_id, table_name and col_name lists are indexed in parallel, with one entry per
        // saved assignment.
        HashMap<String,ArrayList<String>> settingHashMap = dbm.getImportSettings(id);

        ArrayList<String> item_ids = settingHashMap.get("item_id");
        ArrayList<String> table_names = settingHashMap.get("table_name");
        ArrayList<String> col_names = settingHashMap.get("col_name");

        if(flag == 0) {
            int i = 0;
            // 一致するものを取得する
            for(i = 0; i < item_ids.size(); i++) {
                // Stops once every row of the import dialog's table is filled; any extra saved
                // entries are ignored.
                if(CsvImportSettingDialog.jTable_List.getRowCount() <= i) {
                    break;
                }
                boolean isSet = false;
                // A saved entry matches a candidate column when both its table and column names
                // are equal. The first match is written to column 2 of row i and to
                // importSetting[i].
                for(CsvImportSettingDialog.DataBean check : CsvImportSettingDialog.ColList) {
                    if(check.getTable().equals(table_names.get(i)) && check.getCol().equals(col_names.get(i))) {
                        CsvImportSettingDialog.jTable_List.setValueAt(check, i, 2);
                        CsvImportSettingDialog.importSetting[i] = check;
                        isSet = true;
                        break;
                    }
                }
                // An entry with no matching column leaves row i showing emptyDataBean, with a null
                // setting.
                if(!isSet) {
                    CsvImportSettingDialog.jTable_List.setValueAt(CsvImportSettingDialog.emptyDataBean, i, 2);
                    CsvImportSettingDialog.importSetting[i] = null;
                }
            }
            // 残り
            for(int j = i; j < CsvImportSettingDialog.jTable_List.getRowCount(); j++) {
                CsvImportSettingDialog.jTable_List.setValueAt(CsvImportSettingDialog.emptyDataBean, j, 2);
                CsvImportSettingDialog.importSetting[j] = null;
            }
        }
        else {
            // The export list is rebuilt from scratch, replacing whatever the export dialog held
            // before.
            CsvExportSettingDialog.exportItem = new ArrayList<CsvExportSettingDialog.DataBean>();
            for(int i = 0; i < item_ids.size(); i++) {
                boolean isSet = false;
                for(CsvExportSettingDialog.DataBean check : CsvExportSettingDialog.ColList) {
                    if(check.getTable().equals(table_names.get(i)) && check.getCol().equals(col_names.get(i))) {
                       CsvExportSettingDialog.exportItem.add(i, check);
                       isSet = true;
                       break;
                   }
                }
                // An entry with no matching column may instead carry a checkbox state, stored with
                // the checkbox name as table_name; the box is ticked only when col_name is "true".
                if(!isSet) {
                    // 項目名設定とヘッダ出力
                    if(table_names.get(i).equals("chkItem")) {
                        if(col_names.get(i).equals("true")) {
                            CsvExportSettingDialog.chkItem.setSelected(true);
                        }
                        else {
                            CsvExportSettingDialog.chkItem.setSelected(false);
                        }
                    }
                    // 日付全置換
                    else if(table_names.get(i).equals("chkReplace")) {
                        if(col_names.get(i).equals("true")) {
                            CsvExportSettingDialog.chkReplace.setSelected(true);
                        }
                        else {
                            CsvExportSettingDialog.chkReplace.setSelected(false);
                        }
                    }
                    // 項目変換
                    else if(table_names.get(i).equals("chkSetItemName")) {
                        if(col_names.get(i).equals("true")) {
                            CsvExportSettingDialog.chkSetItemName.setSelected(true);
                        }
                        else {
                            CsvExportSettingDialog.chkSetItemName.setSelected(false);
                        }
                    }
                    else {
                       // Any other unmatched entry is inserted as null at index i.
                       CsvExportSettingDialog.exportItem.add(i,null);
                    }
                }
            }
        }
        // Reached only after the settings were applied; the no-selection path returned earlier.
        closeDialog();
    }

    /**
     * Deletes the matching rows from kez_importname and then from kez_import, both limited to
     * save_id 1 and the given import_id, and commits once at the end. If either statement fails,
     * the error is printed and the following step still runs, so the commit happens either way.
     */
    private void deleteSetting(int import_id) {
        Connection conn = dbm.conn;
        StringBuffer strSQL = new StringBuffer();
        PreparedStatement st = null;

        strSQL.append(" DELETE FROM kez_importname");
        strSQL.append("       WHERE kez_importname.save_id = ? ");                      // 保存ID
        strSQL.append("         AND kez_importname.import_id = ? ");                    // インポートID
        try {
            st = conn.prepareStatement(strSQL.toString());
            int item = 1;
            // save_id is always bound as the constant 1; import_id is the value read from the
            // hidden ID column.
            st.setInt(item++,1);
            st.setInt(item++,import_id);
            st.executeUpdate();
            st.close();
        }
        catch(SQLException e) {
            e.printStackTrace();
        }
        strSQL = new StringBuffer();
        st = null;
        strSQL.append(" DELETE FROM kez_import");
        strSQL.append("       WHERE kez_import.save_id = ? ");                      // 保存ID
        strSQL.append("         AND kez_import.import_id = ? ");                    // インポートID
        try {
            st = conn.prepareStatement(strSQL.toString());
            int item = 1;
            st.setInt(item++,1);
            st.setInt(item++,import_id);
            st.executeUpdate();
            st.close();
        }
        catch(SQLException e) {
            e.printStackTrace();
        }

        // A single commit through DBManager covers both deletes.
        dbm.Commit(true);

    }

    /**
     * Custom tab order for the close, delete, select and cancel buttons that skips disabled
     * buttons. Forward from cancel or close goes to delete, else select, else cancel; forward from
     * delete goes to select, else cancel. Backward from cancel goes to select, else delete, else
     * cancel, and backward from delete or close goes to cancel. All other components use the
     * layout-based order.
     */
    class MyFocusPolicy extends LayoutFocusTraversalPolicy {
       private static final long serialVersionUID = 1L;

       public Component getComponentAfter(Container container, Component component) {
           if( component == btnBACK ) {
               if(btnDELETE.isEnabled()) {
                   return btnDELETE;
               }
               else if(btnSELECT.isEnabled()) {
                   return btnSELECT;
               }
               else {
                   // When both delete and select are disabled, focus stays on cancel.
                   return btnBACK;
               }
           }
           else if( component == btnDELETE ) {
               if(btnSELECT.isEnabled()) {
                   return btnSELECT;
               }
               else {
                   return btnBACK;
               }
           }
           else if( component == panelMain.button_close) {
               if(btnDELETE.isEnabled()) {
                   return btnDELETE;
               }
               else if(btnSELECT.isEnabled()) {
                   return btnSELECT;
               }
               else {
                   return btnBACK;
               }
           }
           return super.getComponentAfter(container, component);
       }

       public Component getComponentBefore(Container container, Component component) {
           if (component == btnBACK) {
               if(btnSELECT.isEnabled()) {
                   return btnSELECT;
               }
               else if(btnDELETE.isEnabled()) {
                   return btnDELETE;
               }
               else {
                   return btnBACK;
               }
           }
           else if (component == btnDELETE) {
               return btnBACK;
           }
           else if (component == btnSELECT) {
               if(btnDELETE.isEnabled()) {
                   return btnDELETE;
               }
               else {
                   return btnBACK;
               }
           }
           else if( component == panelMain.button_close) {
               return btnBACK;
           }
           return super.getComponentBefore(container, component);
       }
    }

    // エンターキーでのフォーカス移動一覧
    private void addEnterPolicy() {
        // Copies the current default traversal keys, because the returned sets cannot be modified,
        // then adds Enter for forward and Shift+Enter for backward. It installs them as defaults
        // on the current KeyboardFocusManager, which affects every component using the default
        // keys, not just this dialog, and stays in effect after the dialog closes.
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        /* フォワードとバックワードのフォーカス移動キーとしてEnterKeyを追加 */
        Set<AWTKeyStroke> forwardKeys  = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

        /* フォワードのフォーカス移動キーとしてEnterKeyを追加します(VK_ENTERは[Enter]キーを表します)。*/
        forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,0));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,forwardKeys);
        /* バックワードのフォーカス移動キーにShift+EnterKeyを追加します。 */
        backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,InputEvent.SHIFT_MASK));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,backwardKeys);
    }

    /**
     * Pairs a table name and column name with a display label; toString returns the label, so a
     * table cell holding one shows that text.
     */
    class DataBean {
        private String table;
        private String col;
        private String colname;

        public DataBean(String table,String col,String colname) {
            this.table   = table;
            this.col     = col;
            this.colname = colname;
        }

        public String getTable() {
            return table;
        }

        public String getCol() {
            return col;
        }

        public String toString() {
            return colname;
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Both key press and key release refresh the buttons, so selection changes made with the arrow
     * keys are picked up.
     */
    public void keyPressed(KeyEvent e) {
        setButtonEnable();
    }

    public void keyReleased(KeyEvent e) {
        setButtonEnable();
    }

    /**
     * A click that selects a row enables the buttons.
     */
    public void mouseClicked(MouseEvent e) {
        setButtonEnable();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Delete and select are enabled exactly when a row is selected; getSelectedRow returns -1 when
     * none is.
     */
    private void setButtonEnable() {
        if(jTable_List.getSelectedRow() >= 0) {
            btnDELETE.setEnabled(true);
            btnSELECT.setEnabled(true);
        }
        else {
            btnDELETE.setEnabled(false);
            btnSELECT.setEnabled(false);
        }
    }
}
