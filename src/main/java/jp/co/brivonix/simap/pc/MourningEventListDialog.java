/*
 * Shows a modal, undecorated dialog that lists the kez_mourning event records of one mourning_id
 * on the left and edits one record (a name, a day count and a unit) on the right. loadData fills
 * the list from the DBManager, and the list's selection listener passes the hidden event id to
 * loadMourningData, which first asks changerow whether unsaved edits may be left behind. Edits to
 * the fields set the shared isChanged flag and enable the save button; saving goes through
 * saveData, which inserts or updates and then resets the form to new-entry mode, and deletion
 * flags the record and reloads. select_row holds the model row whose record is in the form, -1
 * meaning new entry, and the reload and restore paths keep it in step so the listener does not
 * load the same record twice. Leaving through the close or back button opens a MourningListDialog
 * in place of this one.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * 追悼行事詳細画面設定クラス
 *
 */
public class MourningEventListDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    // １画面横幅
    private int width = 700;
    // リスト横幅
    private int width_list = 280;
    // 編集部分横幅
    private int width_edit = 410;
    private int bottom = 70;
    // 縦幅
    private int height = 510;
    // マージン
    private int padding = 15;
    // ボタン縦幅
    private int button_height = 30;
    // ボタン横幅
    private int button_width = 130;
    // 行高さ
    private int row_height = 60;

    // 編集表題
    private JLabel editLabel = new JLabel();
    // 追悼行事名
    private JLabel nameLabel = new JLabel("追悼行事名");
    /**
     * This field and textdate must both hold text before any edit counts as a change, and saveData
     * refuses to save while either is empty.
     */
    private JTextField textName = new JTextField();
    // 実施日
    private JLabel dateLabel = new JLabel("実施日");
    /**
     * Day count of the event; a DocumentFilter lets only text that parses as an int into its
     * document, so saveData can store its text as event_day.
     */
    private JTextField textdate = new JTextField();
    /**
     * Unit for the day count, holding DataBean items with flags 1 to 3; loadMourningData selects
     * index flag - 1, so flag 2 shows the second item.
     */
    private JComboBox cmbDateFlag = new JComboBox();
    private JLabel dateLabel_sub1 = new JLabel("故人の死後");
    private JLabel dateLabel_sub2 = new JLabel("後に実施する");

    /**
     * These four buttons are replaced in initialize by MyJButton instances before any listener is
     * attached; the button handler and focus policy read the fields at event time, so they compare
     * against the replacements.
     */
    private JButton btnNew = new JButton();
    private JButton btnDelete = new JButton();
    private JButton btnExit = new JButton();
    private JButton btnSave = new JButton();
    // リスト表示ヘッダ名
    private String[] columnNamesHead_List = { "DATA", "ID" };
    // リストモデル
    private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);
    /**
     * Scroll pane for the list; loadData puts the table into its viewport on every call.
     */
    private JScrollPane jSPane_List = new JScrollPane();
    /**
     * Shows only the DATA column; loadData removes the ID column from the view while the model
     * keeps it at index 1, where every id lookup in this class reads it.
     */
    private JTable jTable_List = new JTable(model_List);

    private MyJPanel panelMain;
    /**
     * Owner for the message dialogs and for the MourningListDialog opened on close.
     */
    private java.awt.Frame parentFrame = null;

    /**
     * Set to true only by deleteData and never reset within this class.
     */
    public boolean isUpdate = false;

    private DBManager dbm;

    /**
     * Dirty flag: set by the field and unit listeners when both fields hold text, cleared after a
     * load, save or discard; changerow and closeDialog prompt only while it is true.
     */
    private boolean isChanged = false;
    /**
     * Model row of the record shown in the form, or -1 in new-entry mode; the selection listener
     * reloads only when the selected row differs from it.
     */
    private int select_row = -1;

    /**
     * Keeps loadData, which runs again after each save and delete, from adding a second selection
     * listener: setModel keeps the same selection model, so listeners would pile up and each
     * selection would load more than once.
     */
    private boolean listListenerAdded = false;

    /**
     * Parent key that every query, insert, update and delete here is scoped to.
     */
    private int mourning_id = -1;

    /**
     * Supplies the selection background colour for the list.
     */
    private UserSession session = UserSession.getInstance();

    /**
     * Runs initialize and then loadData; an exception from either is printed and the dialog is
     * still constructed, so it can open with an empty list.
     */
    public MourningEventListDialog(java.awt.Frame frame, DBManager dbm, int mourning_id) {
        super(frame, "追悼行事詳細設定", true);
        parentFrame = frame;
        this.dbm = dbm;
        this.mourning_id = mourning_id;
        setUndecorated(true);
        try {
            initialize();
            loadData();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the record with event_id into the form, or clears the form into new-entry mode when
     * event_id is 0. Nothing happens if changerow refuses to leave unsaved edits. For an existing
     * id, select_row is taken from the current table selection; if the DB returns no data the
     * method returns with the form untouched and isChanged left as changerow set it.
     */
    private void loadMourningData(int event_id) {
        if (changerow() == true) {
            if (event_id == 0) {
                // With -1 any row the user clicks afterwards differs from select_row, so the
                // listener loads it; saveData also reads -1 as insert.
                select_row = -1;
                jTable_List.clearSelection();
            } else {
                select_row = jTable_List.getSelectedRow();
            }
            if (event_id == 0) {
                // With nothing selected there is no record to delete.
                btnDelete.setEnabled(false);
                textName.setText("");
                textdate.setText("");
                // Index 0 is the first unit item, flag 1.
                cmbDateFlag.setSelectedIndex(0);

            } else {
                HashMap<String,Object> data = dbm.getMourningEventData(mourning_id,event_id);
                if (data == null || data.size() == 0)
                {
                    return;
                }
                btnDelete.setEnabled(true);

                textName.setText((String)data.get("mourning_name"));
                textdate.setText(String.valueOf(((Integer)data.get("event_day"))));
                // Stored flags start at 1 and combo indexes at 0: flag 3 selects index 2.
                cmbDateFlag.setSelectedIndex(((Integer)data.get("event_day_flag"))-1);

            }
            // Must come after the setText and setSelectedIndex calls, because those fire the
            // document and combo listeners, which set isChanged and enable save whenever both
            // fields end up holding text.
            isChanged = false;
            btnSave.setEnabled(false);
            if (btnDelete.isEnabled()==true) {
                btnDelete.requestFocus();
            }

        }
    }

    /**
     * Rebuilds the list from scratch: a fresh model replaces the old one, so select_row goes back
     * to -1 and no row is selected. If the DB returns null the table is left with the empty model
     * and the settings below are not applied on that call.
     */
    private void loadData() {

        select_row = -1;
        // setModel recreates the view columns from this model, so the ID column reappears and is
        // removed again further down.
        model_List = new MyTableModel(this.columnNamesHead_List, 0);
        jTable_List.setModel(model_List);

        HashMap<String,ArrayList<Object>> data = dbm.getMourningEventList(mourning_id);
        if (data == null)
        {
            return;
        }
        ArrayList<Object> titleArrayList = data.get("mourning_name");
        ArrayList<Object> idArrayList = data.get("event_id");

        jTable_List.setBackground(Color.WHITE);

        jTable_List.setRowHeight(this.row_height);

        jTable_List.setShowHorizontalLines(true);

        // 高さ0でヘッダーを隠す
        jTable_List.getTableHeader().setPreferredSize(new Dimension(20000, 0));

        // Overrides the AUTO_RESIZE_ALL_COLUMNS mode set in initialize.
        jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        jTable_List.setSelectionBackground(session.getSelBackColor());
        jTable_List.setSelectionForeground(Const.SelForColor);

        jTable_List.setCellSelectionEnabled(false);
        jTable_List.setColumnSelectionAllowed(false);
        jTable_List.setRowSelectionAllowed(true);
        jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable_List.getTableHeader().setReorderingAllowed(false);

        // With no editor registered for Object, and so none found for String either, cells of the
        // list cannot be edited in place.
        jTable_List.setDefaultEditor(Object.class, null);
        jTable_List.setAutoCreateRowSorter(false);

        jTable_List.setOpaque(true);

        if (listListenerAdded == false) {
        listListenerAdded = true;
        jTable_List.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while a mouse drag is still changing the selection;
                // only the settled selection loads.
                if(e.getValueIsAdjusting()){
                    return;
                }
                int row = jTable_List.getSelectedRow();

                // A row equal to select_row is already in the form, so restoring a selection after
                // a refused change does not load again; -1 from a cleared selection loads nothing.
                if (row >= 0 && row != select_row)
                {
                    // Read from the model, where the ID column still exists at index 1; the view
                    // no longer has it.
                    Object data= jTable_List.getModel().getValueAt(row, 1);

                    loadMourningData((Integer)data);
                }
                btnDelete.requestFocus();
            }
        });
        }

        // JViewport holds a single view, so adding the table again on each load still leaves one
        // view.
        jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);

        int row = 0;

        // The model is new at this point, so its row count is 0; a null id list leaves the list
        // empty. Titles are read by the same index, so the title list must be at least as long as
        // the id list.
        if (model_List.getRowCount() == 0 && idArrayList != null)
        {
            for (int i = 0; i < idArrayList.size(); i ++)
            {
                Object[] items = new Object[2];

                // The <HTML> prefix makes a JLabel-based renderer treat the title as HTML text.
                items[0] = new StringBuilder("<HTML>").append(titleArrayList.get(i)).append("</THML>").toString();
                // Kept as returned by the DB; the listener and saveData cast it to Integer.
                items[1] = idArrayList.get(i);

                model_List.addRow(items);

                row = row + 1;
            }
        }

        TableColumn prm = jTable_List.getColumn("ID");
        jTable_List.removeColumn(prm);


        // Preferred height is the larger of all rows and the visible area, height - 95 = 415: with
        // 60-pixel rows, 6 rows give 360 and the table is sized 415, while 7 rows give 420 and it
        // is sized 420, so scrolling begins only once rows overflow.
        if ((this.row_height * row) > (this.height - 95))
        {
            jTable_List.setPreferredSize(new Dimension(width_list,  (this.row_height * row)));
        }
        else
        {
            jTable_List.setPreferredSize(new Dimension(width_list,  (this.height - 95)));
        }

    }

    /**
     * Inserts a new record or updates the one at model row row, taking values from the form;
     * returns false, leaving the form as it is, when the 100-record cap or a required-field check
     * fails. A row outside the model, such as -1, means insert. On success it clears isChanged and
     * resets the form to new-entry mode but does not reload the list, so callers reload it
     * themselves where needed.
     */
    private boolean saveData(int row)
    {
        // The limit is counted per mourning_id. With 100 records already stored, 100 + 1 > 100, so
        // saving a new record is refused.
        if ((row < 0 || row >= model_List.getRowCount()) && dbm.getMouringDataCount(mourning_id)+1 > 100)
        {
            MessageDialog dlg = new MessageDialog(parentFrame, "エラー", "登録データが100件を超えるため登録できません。");

            dlg.setVisible(true);

            return false;
        }

        int event_id = -1;
        if (row != -1)
        {
            if (row < model_List.getRowCount())
            {
                event_id = (Integer)model_List.getValueAt(row, 1);
            }
        }
        if (textName.getText().length() <= 0)
        {
            MessageDialog dialog = new MessageDialog(parentFrame, "エラー",
                    "追悼行事名が入力されていません。入力してください。");
            dialog.setVisible(true);
            textName.requestFocus();
            return false;
        }
        if (textdate.getText().length() <= 0)
        {
            MessageDialog dialog = new MessageDialog(parentFrame, "エラー",
                    "実施日が入力されていません。入力してください。");
            dialog.setVisible(true);
            textdate.requestFocus();
            return false;
        }

        LinkedHashMap<String,Object> list = new LinkedHashMap<String,Object>();
        list.put("mourning_name", textName.getText());
        // Stored as the filtered text, so it holds the digits of an int as a string rather than a
        // number.
        list.put("event_day", textdate.getText());

        // The selected DataBean's flag, 1 to 3.
        list.put("event_day_flag", ((DataBean)cmbDateFlag.getSelectedItem()).getFlag());


        // A row without a positive id, such as -1 for new entry, falls through to insert.
        if (event_id > 0)
        {
        	  LinkedHashMap<String,Object> key = new LinkedHashMap<String,Object>();

            key.put("mourning_id", mourning_id);
            key.put("event_id", event_id);
            // The update matches only the live record: save_id 1 and delete_flag 0 together with
            // the two ids.
            key.put("save_id", 1);
            key.put("delete_flag", 0);
            dbm.update_tablename(true, "kez_mourning", list, key, 0);
        }
        else
        {
            HashMap<String,Object> where = new HashMap<String,Object>();
            where.put("mourning_id", mourning_id);
            // Ids are numbered per mourning_id: if the largest existing event_id there is 4, the
            // new record gets 5.
            event_id = dbm.getMaxId("kez_mourning", "event_id", where) + 1;
            list.put("mourning_id", mourning_id);
            list.put("event_id", event_id);

            dbm.insert_tablename(true, "kez_mourning", list, 0);
        }

        isChanged = false;

        // isChanged is already false, so changerow does not prompt and the form is cleared into
        // new-entry mode with select_row -1.
        loadMourningData(0);

        return true;
    }

    /**
     * Marks the record deleted instead of removing it: the live row (delete_flag 0) matching the
     * ids gets delete_flag 1. It then rebuilds the list and clears the form into new-entry mode.
     */
    private void deleteData(Object id)
    {
        LinkedHashMap<String,Object> list = new LinkedHashMap<String,Object>();
        list.put("save_id", 1);
        list.put("mourning_id", mourning_id);
        list.put("event_id", id);
        list.put("delete_flag",  1);

        LinkedHashMap<String,Object> key = new LinkedHashMap<String,Object>();
        key.put("save_id", 1);
        key.put("mourning_id", mourning_id);
        key.put("event_id", id);
        key.put("delete_flag",  0);

        dbm.update_tablename(true, "kez_mourning", list, key, 1);

        isUpdate = true;
        isChanged = false;
        // loadData resets this to -1 straight away.
        select_row = 0;

        // The list is rebuilt first so loadMourningData(0) works against the fresh rows; isChanged
        // is already false, so no prompt appears.
        loadData();
        loadMourningData(0);
    }

    /**
     * Builds the layout: the list panel goes west and the edit panel east inside MyJPanel, whose
     * close button is given closeDialog as its listener so unsaved edits are checked on close. It
     * then centres the fixed 700 by 510 window and installs the Enter-key traversal and the custom
     * focus order.
     */
    private void initialize() {

        panelMain = new MyJPanel(width, height, this, "追悼行事詳細設定");
        panelMain.removeCloseListener();
        panelMain.button_close.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });

        JPanel jlist_panel = new JPanel(new BorderLayout());
        jlist_panel.setOpaque(false);

        JPanel jlistbutton_panel = new JPanel(new BorderLayout());
        jlistbutton_panel.setOpaque(false);
        jlistbutton_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        btnNew = new MyJButton("新規登録");
        btnNew.setPreferredSize(new Dimension(button_width, button_height));
        btnNew.addActionListener(new BtnEvent_actionAdapter());
        btnNew.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // Passing null to setCharacterSubsets allows all characters again in the input
                // context while the button has focus.
                btnNew.getInputContext().setCharacterSubsets(null);
            }
        });

        JLabel list_label = new JLabel ("追悼詳細設定一覧");
        list_label.setFont(Const.TEXT_FONT);
        jlistbutton_panel.add(list_label, BorderLayout.WEST);

        jlistbutton_panel.add(btnNew, BorderLayout.EAST);

        jlist_panel.add(jlistbutton_panel, BorderLayout.NORTH);

        // The bar is always shown so the list width stays the same whether or not rows overflow.
        jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // 425 pixels high: height 510 minus bottom 70 and padding 15.
        jSPane_List.setPreferredSize(new Dimension(width_list, height - (bottom + padding)));

        jSPane_List.doLayout();

        jTable_List.setBackground(java.awt.Color.white);
        jTable_List.setEnabled(true);
        jTable_List.setForeground(java.awt.Color.black);
        jTable_List.setFont(Const.TEXT_FONT);
        jTable_List.setVisible(true);
        jTable_List.setAutoscrolls(true);
        jTable_List.setDebugGraphicsOptions(0);
        jTable_List.setDoubleBuffered(false);
        // loadData later switches this to AUTO_RESIZE_OFF.
        jTable_List.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        jTable_List.setCellSelectionEnabled(false);
        jTable_List.setColumnSelectionAllowed(false);
        jTable_List.setSelectionBackground(session.getSelBackColor());
        jTable_List.setSelectionForeground(Const.SelForColor);
        jTable_List.setRowSelectionAllowed(true);


        CustomTableCellRenderer btr = new CustomTableCellRenderer();
        btr.setFont(Const.TEXT_FONT);
        btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        TableColumnModel tabcolmod = jTable_List.getColumnModel();
        tabcolmod.getColumn(0).setWidth(16);
        tabcolmod.getColumn(0).setCellRenderer(btr);


        jTable_List.setDragEnabled(true);
        jSPane_List.add(jTable_List, null);

        jlist_panel.add(jSPane_List, BorderLayout.SOUTH);

        JPanel editBackJPanel = new JPanel(new BorderLayout());
        editBackJPanel.setPreferredSize(new Dimension(width_edit, 410));
        editBackJPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        editBackJPanel.setOpaque(false);

        JPanel editTopPanel = new JPanel(new BorderLayout());
        editTopPanel.setPreferredSize(new Dimension(width_edit, 70));
        editTopPanel.setBorder(BorderFactory.createEmptyBorder(20, 5, 5, 5));
        editTopPanel.setOpaque(false);


        JPanel deleteButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        deleteButtonPanel.setPreferredSize(new Dimension(width_edit, 40));
        deleteButtonPanel.setOpaque(false);
        deleteButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 10));

        btnDelete = new MyJButton("この追悼行事を削除する");
        btnDelete.setEnabled(false);
        btnDelete.setPreferredSize(new Dimension(button_width + 20, button_height));
        btnDelete.addActionListener(new BtnEvent_actionAdapter());
        btnDelete.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                btnDelete.getInputContext().setCharacterSubsets(null);
            }
        });
        deleteButtonPanel.add(btnDelete);

        editTopPanel.add(deleteButtonPanel, BorderLayout.SOUTH);

        editLabel.setText("追悼詳細設定");
        editLabel.setFont(Const.TEXT_FONT);

        editTopPanel.add(editLabel, BorderLayout.NORTH);

        JPanel editCenterPanel= new JPanel(new BorderLayout());
        editCenterPanel.setPreferredSize(new Dimension(width_edit, 110));
        editCenterPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 250, 10));
        editCenterPanel.setOpaque(false);

        // １行目
        JPanel editPanel = new JPanel(new BorderLayout());
        editPanel.setPreferredSize(new Dimension(width_edit, 40));
        editPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        editPanel.setOpaque(false);

        nameLabel.setText("追悼行事名");
        nameLabel.setFont(Const.TEXT_FONT);
        nameLabel.setPreferredSize(new Dimension(70,30));
        editPanel.add(nameLabel,BorderLayout.WEST);

        textName.setFont(Const.TEXT_FONT);
        textName.setPreferredSize(new Dimension(250,30));

        // The same listener class serves both fields, and each instance tests both fields, so
        // typing in either one marks the form changed only once both hold text.
        textName.getDocument().addDocumentListener(new chageDataListener());

        textName.addMouseListener(new PopupMenuAppender(textName));

        editPanel.add(textName,BorderLayout.EAST);

        editCenterPanel.add(editPanel, BorderLayout.NORTH);

        // ２行目
        JPanel datePanel= new JPanel(new BorderLayout());
        datePanel.setPreferredSize(new Dimension(width_edit, 100));
        datePanel.setOpaque(false);

        dateLabel.setFont(Const.TEXT_FONT);
        dateLabel.setPreferredSize(new Dimension(70,30));
        datePanel.add(dateLabel,BorderLayout.WEST);

        JPanel editdatePanel= new JPanel(new BorderLayout());
        editdatePanel.setPreferredSize(new Dimension(width_edit - 150, 90));
        editdatePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        editdatePanel.setOpaque(false);

        dateLabel_sub1.setFont(Const.TEXT_FONT);
        dateLabel_sub1.setPreferredSize(new Dimension(150,30));
        editdatePanel.add(dateLabel_sub1,BorderLayout.NORTH);

        JPanel editdateItemPanel= new JPanel(new BorderLayout());
        editdateItemPanel.setPreferredSize(new Dimension(width_edit - 150, 30));
        editdateItemPanel.setOpaque(false);

        textdate.setPreferredSize(new Dimension(70,30));
        textdate.setFont(Const.TEXT_FONT);
        textdate.getDocument().addDocumentListener(new chageDataListener());
        // Input methods are turned off so keystrokes reach the integer filter as plain characters
        // rather than composed text.
        textdate.enableInputMethods(false);

        ((AbstractDocument) textdate.getDocument()).setDocumentFilter(new IntegerDocumentFilter());


        editdateItemPanel.add(textdate,BorderLayout.WEST);

        // Flags 1, 2 and 3 sit at indexes 0, 1 and 2; loadMourningData relies on this order.
        this.cmbDateFlag.addItem(new DataBean(1, "日"));
        this.cmbDateFlag.addItem(new DataBean(2, "ヵ月"));
        this.cmbDateFlag.addItem(new DataBean(3, "年"));
        this.cmbDateFlag.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (textdate.getText().length() > 0 && textName.getText().length() > 0)
                {
                    isChanged = true;
                    btnSave.setEnabled(true);
                }
            }
        });

        this.cmbDateFlag.setFont(Const.TEXT_FONT);
        this.cmbDateFlag.setPreferredSize(new Dimension(50,30));

        editdateItemPanel.add(cmbDateFlag,BorderLayout.CENTER);

        dateLabel_sub2.setFont(Const.TEXT_FONT);
        dateLabel_sub2.setPreferredSize(new Dimension(100,30));
        editdateItemPanel.add(dateLabel_sub2,BorderLayout.EAST);

        editdatePanel.add(editdateItemPanel,BorderLayout.SOUTH);

        datePanel.add(editdatePanel,BorderLayout.EAST);

        editCenterPanel.add(datePanel, BorderLayout.CENTER);


        JPanel buttonPanel = new JPanel();

        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setOpaque(false);

        btnSave = new MyJButton("登録");
        btnSave.setEnabled(false);
        btnSave.setPreferredSize(new java.awt.Dimension(button_width, button_height));
        btnSave.setFont(Const.TEXT_FONT);
        btnSave.addActionListener(new BtnEvent_actionAdapter());
        btnSave.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                btnSave.getInputContext().setCharacterSubsets(null);
            }
        });

        buttonPanel.add(btnSave, BorderLayout.WEST);

        btnExit = new MyJButton("戻る");
        btnExit.setPreferredSize(new java.awt.Dimension(button_width, button_height));
        btnExit.setFont(Const.TEXT_FONT);
        btnExit.addActionListener(new BtnEvent_actionAdapter());

        btnExit.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                btnExit.getInputContext().setCharacterSubsets(null);
            }
        });

        buttonPanel.add(btnExit, BorderLayout.EAST);


        editBackJPanel.add(editTopPanel, BorderLayout.NORTH);
        editBackJPanel.add(editCenterPanel, BorderLayout.CENTER);
        editBackJPanel.add(buttonPanel, BorderLayout.SOUTH);

        panelMain.add(editBackJPanel, BorderLayout.EAST);
        panelMain.add(jlist_panel, BorderLayout.WEST);
        getContentPane().add(panelMain);
        pack();
        // サイズ取得
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();
        // 表示位置
        int xpos = screenSize.width / 2 - width / 2;
        int ypos = screenSize.height / 2 - height / 2;
        // 表示サイズの設定
        setBounds(xpos, ypos, width, height);
        // 表示サイズ変更禁止
        setResizable(false);

        addEnterPolicy();
        setFocusTraversalPolicy(new MyFocusPolicy());

    }

    /**
     * Leaves this dialog for a new MourningListDialog. With unsaved edits it asks first:
     * button_value 1 saves and leaves only if saveData succeeds, 0 stays, and any other value
     * discards the edits and leaves. select_row tells saveData whether to update the shown record
     * or insert.
     */
    private void closeDialog()
    {
        if (isChanged == true)
        {
            MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
            dialog.setVisible(true);
            if (dialog.button_value == 1)
            {
                if (saveData(select_row) == true)
                {
                    isChanged = false;
                    MourningListDialog backdialog = new MourningListDialog(parentFrame,dbm);
                    this.setVisible(false);
                    this.dispose();
                    backdialog.setVisible(true);

                }
                // A failed save keeps the dialog open with the edits intact.
                return;
            }



            if (dialog.button_value == 0)
            {
                return;
            }
        }

        MourningListDialog backdialog = new MourningListDialog(parentFrame,dbm);
        this.setVisible(false);
        this.dispose();
        backdialog.setVisible(true);
    }
    /**
     * One handler class for all four buttons, each button holding its own instance; it dispatches
     * on the event source.
     */
    class BtnEvent_actionAdapter implements java.awt.event.ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (e.getSource().equals(btnSave)) {

                // select_row is swapped to 0 for the save and put back if saveData fails, so the
                // record in the form stays the one a later save or delete targets.
                int update_row = select_row;
                select_row = 0;

                if (saveData(update_row) == false)
                {
                    select_row = update_row;
                    return;
                }

                // saveData does not refresh the list, so it is rebuilt here; this also sets
                // select_row back to -1.
                loadData();
            }
            if (e.getSource().equals(btnNew)) {

                // Checked before clearing the form, so new-entry mode is not entered when an
                // insert would be refused; saveData checks again when saving.
                if (dbm.getMouringDataCount(mourning_id)+1 > 100)
                {
                    MessageDialog dlg = new MessageDialog(parentFrame, "エラー", "登録データが100件を超えるため登録できません。");

                    dlg.setVisible(true);

                    return;
                }

                // Goes through changerow, so unsaved edits are offered for saving first.
                loadMourningData(0);

            }
            if (e.getSource().equals(btnDelete)) {

                // Only a record loaded from the list can be deleted; in new-entry mode select_row
                // is -1.
                if (select_row >= 0)
                {
                    // The id is read before the confirmation, from the hidden model column 1.
                    Object id = jTable_List.getModel().getValueAt(select_row, 1);
                    MessageDialog dialog = new MessageDialog(parentFrame, "確認",
                            "本当に削除しますか？", "はい", "いいえ");
                    dialog.setVisible(true);
                    if (dialog.button_value == 1) {
                        deleteData(id);
                    }
                    else if(dialog.button_value == 2)
                    {
                        // Value 2 also discards any pending edits: isChanged is cleared first so
                        // changerow does not prompt, and the form goes to new-entry mode.
                        isChanged = false;
                        loadMourningData(0);

                    }
                }

            }
            if (e.getSource().equals(btnExit)) {

                closeDialog();

            }
        }
    }




    /**
     * Reports each column's class from its value in row 0, for example the title String in column
     * 0; an empty model reports Object. JTable picks renderers and editors by this class.
     */
    public class MyTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 1L;

        MyTableModel(String[] columnNames, int rowNum) {
            super(columnNames, rowNum);
        }

        @Override
        public Class<? extends Object> getColumnClass(int col) {
            if (getDataVector().size() == 0)
            {
                return Object.class;
            }
            return getValueAt(0, col).getClass();
        }
    }

    /**
     * Decides whether the form may be replaced. With no unsaved edits it returns true at once.
     * Otherwise it asks: button_value 1 saves the record at the old select_row and returns true,
     * or returns false after restoring the old selection if the save fails; 0 restores the old
     * selection and returns false; any other value discards the edits, adopts the current table
     * selection and returns true.
     */
    private boolean changerow()
    {
        if (isChanged == true)
        {
            MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
            dialog.setVisible(true);
            if (dialog.button_value == 1)
            {
                isChanged = false;
                int update_row = select_row;
                select_row = jTable_List.getSelectedRow();
                if (saveData(update_row) == false)
                {
                    // 保存できなかった場合は編集中の行に戻す
                    isChanged = true;
                    // Reset before restoring the selection so the selection listener sees the
                    // restored row equal to select_row and does not load it again.
                    select_row = update_row;
                    restoreRowSelection(update_row);
                    return false;
                }
                return true;
            }



            if (dialog.button_value == 0)
            {
                restoreRowSelection(select_row);
                return false;
            }

            isChanged = false;
            select_row = jTable_List.getSelectedRow();
            return true;
        }

        return true;
    }

    // 一覧の行選択を戻す
    private void restoreRowSelection(int row)
    {
        if (row >= 0)
        {
            jTable_List.setRowSelectionInterval(row, row);
        }
        else
        {
            jTable_List.clearSelection();
        }
    }

    /**
     * All three events run the same test. Emptying a field never clears isChanged or disables save
     * once they are set; saveData's required-field checks catch empty fields instead.
     */
    class chageDataListener implements DocumentListener
    {

        public void changedUpdate(DocumentEvent e) {
            if (textdate.getText().length() > 0 && textName.getText().length() > 0)
            {
                isChanged = true;
                btnSave.setEnabled(true);
            }
        }

        public void insertUpdate(DocumentEvent e) {
            if (textdate.getText().length() > 0 && textName.getText().length() > 0)
            {
                isChanged = true;
                btnSave.setEnabled(true);
            }
        }

        public void removeUpdate(DocumentEvent e) {
            if (textdate.getText().length() > 0 && textName.getText().length() > 0)
            {
                isChanged = true;
                btnSave.setEnabled(true);
            }
        }
    }

    /**
     * Overrides the Tab and Enter order around the buttons and falls back to the layout order for
     * every other component. Forward order runs new, delete (skipped when disabled), name, the
     * layout's next fields, unit, save (skipped when disabled), back and round to new; from the
     * list or the close button, focus goes to the delete button, name field or new button as
     * shown. The backward cases mirror this order.
     */
    class MyFocusPolicy extends LayoutFocusTraversalPolicy
    {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getComponentAfter(Container container, Component component) {
            if (component == jTable_List)
            {
                if (btnDelete.isEnabled() == true)
                {
                    return btnDelete;
                }
                else
                {
                    return textName;
                }
            }
            else if(component == btnExit)
            {
                return btnNew;
            }
            else if(component == panelMain.button_close)
            {
                return btnNew;
            }
            else if (component == btnNew)
            {
                if (btnDelete.isEnabled() == true)
                {
                    return btnDelete;
                }
                else
                {
                    return textName;
                }
            }
            else if (component == cmbDateFlag)
            {
                if (btnSave.isEnabled()==true)
                {
                    return btnSave;
                }
                else
                {
                    return btnExit;
                }
            }
            else
            {
                return super.getComponentAfter(container, component);
            }
        }

        @Override
        public Component getComponentBefore(Container container, Component component) {
            if (component == textName)
            {
                if (btnDelete.isEnabled() == true)
                {
                    return btnDelete;
                }
                else
                {
                    return btnNew;
                }
            }
            else if (component == btnDelete)
            {
                return btnNew;
            }
            else if (component == btnNew)
            {
                return btnExit;
            }
            else if(component == btnExit)
            {
                if (btnSave.isEnabled()==true)
                {
                    return btnSave;
                }
                else
                {
                    return cmbDateFlag;
                }
            }
            else
            {
                return super.getComponentBefore(container, component);
            }
        }
    }

    /**
     * enterキーを追加
     */
    private void addEnterPolicy()
    {
        // Changes the default traversal keys of the current KeyboardFocusManager, which apply to
        // every component that has not set its own keys, not only this dialog: Enter moves focus
        // forward and Shift+Enter backward, in addition to the existing keys. The sets are copied
        // because the manager returns unmodifiable sets; adding a key already present leaves a set
        // unchanged, so constructing the dialog again adds nothing new.
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

        forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

        backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
    }

    /**
     * Combo item pairing a stored flag with its unit label; toString supplies the text the combo
     * box displays.
     */
    class DataBean {

        private String title;
        private int day_flag;

        public DataBean(int day_flag, String title) {
            this.title = title;
            this.day_flag = day_flag;
        }

        public int getFlag() {
            return day_flag;
        }

        public String toString() {
            return title;
        }

    }

    /**
     * Every insert and removal is routed through replace, which builds the whole text as it would
     * be after the edit and lets it through only if it is empty or parses with Integer.parseInt.
     * Otherwise checkInput throws BadLocationException and fb.replace is never reached, so the
     * document keeps its old text.
     */
    class IntegerDocumentFilter extends DocumentFilter {

        @Override
        public void insertString(FilterBypass fb, int offset, String string,
                AttributeSet attr) throws BadLocationException {

            // A null insert changes nothing.
            if (string == null) {
                return;
            }

            replace(fb, offset, 0, string, attr);
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length)
                throws BadLocationException {
            // A removal is a replace with empty text, so deleting the last digit of "12" is
            // checked as "1", and clearing the field to empty text is allowed.
            replace(fb, offset, length, "", null);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length,
                String text, AttributeSet attrs) throws BadLocationException {

            Document doc = fb.getDocument();
            int currentLength = doc.getLength();
            // Example: with text "12", typing "a" at offset 2 with length 0 gives before "12",
            // after "" and newValue "12a", which fails to parse and is rejected.
            String currentContent = doc.getText(0, currentLength);
            String before = currentContent.substring(0, offset);
            String after = currentContent
                    .substring(length + offset, currentLength);
            String str = text == null ? "" : text;
            String newValue = before + str + after;

            checkInput(newValue, offset);

            fb.replace(offset, length, text, attrs);
        }

        /**
         * Accepts whatever Integer.parseInt accepts, so a sign with digits such as "-5" passes but
         * "-" alone does not, and "2147483648" fails because it exceeds the int range. It returns
         * the parsed value, or 0 for empty text.
         */
        private int checkInput(String proposedValue, int offset)
                throws BadLocationException {
            int newValue = 0;
            if (proposedValue.length() > 0) {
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
