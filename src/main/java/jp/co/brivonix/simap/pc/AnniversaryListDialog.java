/*
 * Shows a modal, undecorated dialog that lists anniversary records on the left and edits one on
 * the right, reading and writing them through the DBManager passed in. Clicking a table row runs
 * loadAnniversaryData, which first asks changerow whether unsaved edits may be dropped or saved
 * and then fills the year, month, day, name and memo fields from getAnniversaryData. Document
 * listeners set the shared isChanged flag, except while isSetting is true during programmatic
 * fills. saveData and deleteData write the table, then rebuild the list with loadData and reset
 * the form with loadAnniversaryData(0). select_row tracks the table row whose record is in the
 * form, with -1 for a new entry, and nengo_mode decides whether years pass through the wareki
 * conversions.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Implements FocusListener so the three date fields can register the dialog itself, which routes
 * their focus events to focusGained and focusLost below.
 */
public class AnniversaryListDialog extends JDialog implements FocusListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Fixed pixel sizes. width and height set the final bounds and centring, and bottom plus
	 * padding shortens the list scroll pane.
	 */
	private int width = 700;
	private int width_list = 280;
	private int width_edit = 410;
	private int bottom = 70;
	private int height = 510;
	private int padding = 15;
	private int button_height = 30;
	private int button_width = 130;
	/**
	 * Matches the 60 used in loadData's row-count height check; change both together.
	 */
	private int row_height = 60;

    private JLabel anniversaryLabel = new JLabel();
    private JLabel dateLabel = new JLabel();
    private JTextField textYear = new JTextField();
    private JLabel yearLabel = new JLabel();
    private JTextField textMonth = new JTextField();
    private JLabel monthLabel = new JLabel();
    private JTextField textDay = new JTextField();
    private JLabel dayLabel = new JLabel();
    private JLabel nameLabel = new JLabel();
    private JTextField textName = new JTextField();
    private JLabel bikoLabel = new JLabel();
    private JTextArea textBiko = new JTextArea();
    private JButton btnNew = new JButton();
    private JButton btnDelete= new JButton();
    private JButton btnExit= new JButton();
    private JButton btnSave = new JButton();
    /**
     * Column 1 holds each record's id as a String; loadData hides it from the view but it stays in
     * the model, where getModel().getValueAt(row, 1) reads it.
     */
    private String[] columnNamesHead_List = { "DATA", "ID"};
    private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);
    private JScrollPane jSPane_List = new JScrollPane();
    private JTable jTable_List = new JTable(model_List);
    private MyJPanel panelMain;
    private Frame parentFrame = null;
    /**
     * Set to true after any save or delete and never cleared here, so the opener can see after the
     * modal dialog returns whether the list changed.
     */
    public boolean isUpdate = false;
    private DBManager dbm;

	/**
	 * True while loadAnniversaryData writes into the fields, so the document listeners do not
	 * treat those writes as user edits.
	 */
	private boolean isSetting = false;
	/**
	 * Marks unsaved user edits. changerow and closeDialog check it to ask whether to save first.
	 */
	private boolean isChanged = false;
	/**
	 * View row whose record is shown in the form, or -1 when the form is blank for a new entry.
	 * saveData uses it to choose between update and insert.
	 */
	private int select_row = -1;
	/**
	 * Holds the last year, month and day map returned by the date picker.
	 */
	private HashMap<String, String> date_map = new HashMap<String, String>();
	/**
	 * When 1, stored western years are shown and entered in wareki form via dbm.ConvertToWareki
	 * and ConvertToSeireki. Any other value uses start_year as stored.
	 */
	private int nengo_mode = 0;

	private UserSession session=UserSession.getInstance();


	JScrollPane scrollpane = new JScrollPane();

    /**
     * The third super argument makes the dialog modal, so the caller blocks until it is disposed.
     * initialize must run before loadData because loadData puts the table into the scroll pane
     * that initialize laid out. A failure in either is only printed, which leaves the dialog
     * partly built.
     */
    public AnniversaryListDialog(Frame frame, DBManager dbm)
    {
        super(frame, "記念日一覧", true);
        this.parentFrame = frame;
        // 呼び元のDBManager
        this.dbm = dbm;
        // 年号表示／西暦表示取得
        nengo_mode = UserSession.getInstance().getNengoMode();
        // ここでUIを設定
        setUndecorated(true);
        try{
            initialize();
            loadData();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the edit form for the record with this id. 0 means a blank form for a new entry, which
     * also clears the table selection. changerow runs first and can veto the switch, in which case
     * the fields keep the user's edits.
     */
    private void loadAnniversaryData(int id){
    	isSetting = true;

    	if (changerow()){

    		if (id == 0){
    			select_row = -1;
    			this.jTable_List.clearSelection();
    		}else{
    			// select_row becomes the row the user just clicked. It is below 0 only when the
    			// list was rebuilt and nothing is selected.
    			select_row = this.jTable_List.getSelectedRow();
    			if (select_row < 0) {
    				// 登録で一覧を読み直した後は、選んだ記念日の行を選び直す
    				for (int i = 0; i < model_List.getRowCount(); i++) {
    					if (String.valueOf(id).equals(model_List.getValueAt(i, 1))) select_row = i;
    				}
    				// This fires the selection listener, but the row now equals select_row, so the
    				// listener does not load the record a second time.
    				this.jTable_List.setRowSelectionInterval(select_row, select_row);
    			}
    		}

    		String startYearString = "";
    		String monthString = "";
    		String dayString = "";
    		String titleString = "";
    		String memoString = "";

    		// A blank form has nothing to delete or save yet. The save button is re-enabled by the
    		// document listeners once year and name both have text.
    		if (id == 0){
    			this.btnDelete.setEnabled(false);
    			this.btnSave.setEnabled(false);
    		}else{
	    		HashMap<String, String> anniData = this.dbm.getAnniversaryData(id);
	    		// No record found: the method stops here and the form is left as it was.
	    		if (anniData == null) return;

	            this.btnDelete.setEnabled(true);

	    		// Month and day are padded to two digits before conversion. For example,
	    		// start_year 1990, alert_month 3 and alert_day 7 give "19900307" to
	    		// ConvertToWareki, whose year, month and day entries fill the fields.
	    		if (nengo_mode == 1) {
	                String str = "00"+anniData.get("alert_month");
	                String month_local = str.substring(str.length()-2);
	                str = "00"+anniData.get("alert_day");
	                String day_local = str.substring(str.length()-2);

	                HashMap<String, String> date = this.dbm.ConvertToWareki(anniData.get("start_year")+month_local+day_local);
	                startYearString = date.get("year");
	                monthString = "00"+date.get("month");
	                monthString = monthString.substring(monthString.length()-2);
	                dayString = "00"+date.get("day");
	                dayString = dayString.substring(dayString.length()-2);
	    		}else{
		    		startYearString = anniData.get("start_year");

		    		// "00" prefix then last two characters pads single digits. For example, "3"
		    		// becomes "003" and then "03", while "12" stays "12".
		    		monthString = "00"+anniData.get("alert_month");
		    		monthString = monthString.substring(monthString.length()-2);

		    		dayString = "00"+anniData.get("alert_day");
		    		dayString = dayString.substring(dayString.length()-2);

	    		}
	    		titleString = anniData.get("title");
	    		memoString = anniData.get("memo");

    		}


    		this.textYear.setText(startYearString);

    		// A stored month of 0 pads to "00" and is shown as an empty field. This is the inverse
    		// of saveData storing "0" for an empty month.
    		if (monthString.equals("00")){
    			this.textMonth.setText("");
    		}else{
    			this.textMonth.setText(monthString);
    		}

    		if (dayString.equals("00")){
    			this.textDay.setText("");
    		}else{
    			this.textDay.setText(dayString);
    		}

    		this.textName.setText(titleString);
    		// Moves the caret to the start so a long title or memo is shown from its beginning.
    		this.textName.select(0, 0);

    		this.textBiko.setText(memoString);
    		this.textBiko.select(0, 0);

    		// The setText calls above fired the document listeners, but isSetting kept isChanged
    		// false. This resets the flag and save button anyway for a freshly loaded record.
    		this.isChanged = false;
    		this.btnSave.setEnabled(false);

    		// Delete is enabled only when a record was loaded, so focus moves to it for an
    		// existing record and stays put for a blank form.
    		if (this.btnDelete.isEnabled()){
    			this.btnDelete.requestFocus();
    		}

	    	this.isSetting = false;
    	}else{
	    	this.isSetting = false;
    		return;
    	}
    }


    /**
     * Rebuilds the list from dbm.getAnniversaryList. A new model replaces the old rows and
     * select_row resets to -1, so callers must reselect afterwards. The "date", "title" and "id"
     * lists are read by the same index i, sized by the date list. If the data is null, the table
     * is left with the empty new model.
     */
    private void loadData(){

    	select_row = -1;
        this.model_List = new MyTableModel(columnNamesHead_List, 0);
        this.jTable_List.setModel(model_List);
    	HashMap<String, ArrayList<String>> data = this.dbm.getAnniversaryList();
    	if (data == null) return;

    	ArrayList<String> dateArrayList = data.get("date");
    	ArrayList<String> titleArrayList = data.get("title");
    	ArrayList<String> idArrayList = data.get("id");





    	//テーブルレイアウトの設定
        jTable_List.setBackground(Color.WHITE);
        jTable_List.setRowHeight(row_height);
        jTable_List.setShowHorizontalLines(true);
        // Zero header height keeps the column header from showing above the list.
        jTable_List.getTableHeader().setPreferredSize(new Dimension(20000,0));
        jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable_List.setSelectionBackground(session.getSelBackColor());
        jTable_List.setSelectionForeground(Const.SelForColor);
        jTable_List.setCellSelectionEnabled(false);
        jTable_List.setColumnSelectionAllowed(false); // 列の選択を許可しない
        jTable_List.setRowSelectionAllowed(true); // 行選択許可
        jTable_List.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION); // １行のみ選択可能
        jTable_List.getTableHeader().setReorderingAllowed(false); // 列の移動を許可しない。
        // Removing the default editor for Object cells keeps double-clicks from opening a cell
        // editor on the list.
        jTable_List.setDefaultEditor(Object.class, null);
        jTable_List.setAutoCreateRowSorter(false);
        jTable_List.setOpaque(true);
        jTable_List.setFont(Const.TEXT_FONT);

        //行が選択された時の画面動作を記述
        jTable_List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while a mouse drag is still adjusting the selection.
				if(e.getValueIsAdjusting())return;

				int row = jTable_List.getSelectedRow();
				// Loads only when the selection moved to a different row than the one in the form,
				// which also ignores the reselections made by loadAnniversaryData and changerow.
				if ( row >= 0 && row != select_row){
					Object data = jTable_List.getModel().getValueAt(row, 1);
					loadAnniversaryData(Integer.parseInt((String)data));
				}
				// Runs even when nothing was loaded, so keyboard focus always lands on the delete
				// button after a selection event.
				btnDelete.requestFocus();
			}
		});

        //テーブルに入れ込み
    	jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);

        //テーブルへデータ挿入
        int row = 0;
        // The model was created empty just above, so this always runs. row counts the rows added
        // for the height check below.
        if(model_List.getRowCount() == 0){
        	for(int i = 0; i < dateArrayList.size(); i++) {
        		Object items[] = new Object[2];
        		// Each cell is an HTML label showing the date over the title on two lines, which
        		// is why rows are 60 pixels tall.
        		items[0] = "<HTML>"+dateArrayList.get(i)+"<BR>"+titleArrayList.get(i)+"</THML>";
        		items[1] = idArrayList.get(i);
        		model_List.addRow(items);
        		row = row + 1;
        	}
        }
        // Removes the ID column from the view only. Its values remain in model column 1.
        TableColumn column = jTable_List.getColumn("ID");
        jTable_List.removeColumn(column);

        // The table is at least height-95 = 415 pixels tall. For example, 5 rows give 300, so 415
        // is used; 8 rows give 480, which exceeds the viewport and lets the scroll pane scroll.
        if((row*(60))> (height-95)){
        	jTable_List.setPreferredSize(new Dimension(this.width_list, (row*(60))));
        }else{
        	jTable_List.setPreferredSize(new Dimension(this.width_list, height-95));
        }

    }

    /**
     * Saves the form for the given view row, updating when the row's id is positive and inserting
     * when row is -1 (id "0"). Both paths reload the list and blank the form. On failed validation
     * nothing is written and select_row is set back to row so the form stays tied to that record.
     */
    private void saveData(int row){

    	if (this.checkData()){
	    	Object id = "0";

	    	if (row != -1){
	    		id = jTable_List.getModel().getValueAt(row, 1);
	    	}

	    	// Set before the database write, so it is true even if the write itself goes wrong.
	    	isUpdate = true;

	    	// 記念日情報を更新
			if(Integer.valueOf((String)id) > 0){
				LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();

				list.put("memorial_id", id);

				if (nengo_mode == 1) {
					// In wareki mode only the year is converted. "0000" is appended as month and
					// day, and only the "year" entry of the result is stored.
					HashMap<String, String> date = this.dbm.ConvertToSeireki(this.textYear.getText()+"0000");
					list.put("start_year", date.get("year"));
				}else{
					list.put("start_year", this.textYear.getText());
				}


				// An empty month is stored as 0, which loadAnniversaryData later shows as a blank
				// field. The same applies to the day below.
				if (this.textMonth.getText().equals("")){
					list.put("alert_month", "0");
				}else{
					list.put("alert_month", this.textMonth.getText());
				}

				if (this.textDay.getText().equals("")){
					list.put("alert_day", 0);
				}else{
					list.put("alert_day", this.textDay.getText());
				}

				list.put("title", this.textName.getText());
				list.put("memo", this.textBiko.getText());


				// The key restricts the update to this id among rows whose delete_flag is still 0.
				LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
				key.put("memorial_id", id);
				key.put("delete_flag", 0);

				this.dbm.update_tablename(true, "kez_memorial", list, key, 0);

				this.isChanged = false;

				// isChanged is already false, so the loadAnniversaryData(0) that follows does not
				// trigger changerow's save prompt again.
				this.loadData();
		    	this.loadAnniversaryData(0);

			}else{
	    		// 新規登録

				LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
				// A new id is one above the current maximum memorial_id in the table.
				list.put("memorial_id", this.dbm.getMaxId("kez_memorial", "memorial_id")+1);

				if (nengo_mode == 1) {
					HashMap<String, String> date = this.dbm.ConvertToSeireki(this.textYear.getText()+"0000");
					list.put("start_year", date.get("year"));
				}else{
					list.put("start_year", this.textYear.getText());
				}


				if (this.textMonth.getText().equals("")){
					list.put("alert_month", "0");
				}else{
					list.put("alert_month", this.textMonth.getText());
				}

				if (this.textDay.getText().equals("")){
					list.put("alert_day", 0);
				}else{
					list.put("alert_day", this.textDay.getText());
				}

				list.put("title", this.textName.getText());
				list.put("memo", this.textBiko.getText());


				this.dbm.insert_tablename(true, "kez_memorial", list, 0);

				this.isChanged = false;

				this.loadData();
		    	this.loadAnniversaryData(0);

			}
    	}else{
    		// データエラー発生時、選択行をエラー発生行にセット
       	    this.select_row = row;
    	}
    }


    /**
     * Deletes by setting delete_flag to 1 on the row with this id and delete_flag 0, rather than
     * removing it. The list is then rebuilt and the form blanked.
     */
    private void deleteData(Object id){

		LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
		list.put("memorial_id", id);
		list.put("delete_flag", 1);
		LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
		key.put("memorial_id", id);
		key.put("delete_flag", 0);

		this.dbm.update_tablename(true, "kez_memorial", list, key, 1);

		this.isUpdate = true;
		this.isChanged = false;

		this.select_row = 0;
		this.loadData();
    	this.loadAnniversaryData(0);


    }


    /**
     * Builds all components once. Buttons share one BtnEvent_actionAdapter, the date fields
     * register the dialog's focus listener, and text components get change listeners.
     */
    private void initialize(){

    	panelMain = new MyJPanel(width, height, this,"記念日一覧");
		// The panel's own close handling is replaced so its close button goes through closeDialog
		// and its unsaved-change prompt.
		panelMain.removeCloseListener();
		panelMain.button_close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});

		//--------------記念日リストレイアウト--------------
        JPanel jlist_panel = new JPanel(new BorderLayout());
        jlist_panel.setOpaque(false);

        JPanel jlistbutton_panel = new JPanel(new BorderLayout());
        jlistbutton_panel.setOpaque(false);
        jlistbutton_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        btnNew = new MyJButton("新規登録");
        btnNew.setPreferredSize(new Dimension(this.button_width,this.button_height));
        btnNew.addActionListener(new BtnEvent_actionAdapter());
        btnNew.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Buttons reset the input method's character subsets to none, undoing the KANJI
                // subset that the name and memo fields request on focus.
                btnNew.getInputContext().setCharacterSubsets(null);
            }
        });

        JLabel list_label = new JLabel("記念日一覧");
        list_label.setFont(Const.TEXT_FONT);

        jlistbutton_panel.add(list_label, BorderLayout.WEST);
        jlistbutton_panel.add(btnNew, BorderLayout.EAST);

        jlist_panel.add(jlistbutton_panel, BorderLayout.NORTH);





        //記念日リスト用テーブルの設定
        this.jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Height is 510 - (70 + 15) + 1 = 426 pixels, with no horizontal scroll bar so the
        // fixed-width list only scrolls vertically.
        this.jSPane_List.setPreferredSize(new Dimension(this.width_list, height - (bottom + padding) + 1));
        this.jSPane_List.doLayout();

        jTable_List.setBackground(Color.white);
        jTable_List.setEnabled(true);
        jTable_List.setForeground(Color.black);
        jTable_List.setVisible(true);
        jTable_List.setAutoscrolls(true);
        jTable_List.setDebugGraphicsOptions(0);
        jTable_List.setDoubleBuffered(false);
        jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        jTable_List.setCellSelectionEnabled(false);
        jTable_List.setColumnSelectionAllowed(false);
        jTable_List.setSelectionBackground(session.getSelBackColor());
        jTable_List.setSelectionForeground(Const.SelForColor);
        jTable_List.setRowSelectionAllowed(true);
        jTable_List.setFont(Const.TEXT_FONT);

        // カラムレンダラーの設定
        CustomTableCellRenderer btr = new CustomTableCellRenderer();
        btr.setFont(Const.TEXT_FONT);
        btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        TableColumnModel tabcolmod = jTable_List.getColumnModel();

        tabcolmod.getColumn(0).setWidth(16);
        tabcolmod.getColumn(0).setCellRenderer(btr);

        jTable_List.setDragEnabled(true);

        this.jSPane_List.add(jTable_List, null);

        //────画面左下のリストレイアウトを格納
        jlist_panel.add(this.jSPane_List, BorderLayout.SOUTH);

        //--------------記念日編集エリア--------------
        JPanel editBackJPanel = new JPanel(new BorderLayout());
        editBackJPanel.setPreferredSize(new Dimension(width_edit, 410));
        editBackJPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        editBackJPanel.setOpaque(false);



        JPanel editPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        editPanel.setOpaque(false);
        editPanel.setLayout(layout);
        editPanel.setPreferredSize(new Dimension(width_edit, 200));


        //インプット文字のバリデーションチェック
        this.textName.setInputVerifier(new MyTextVerifier(dbm, 0, 20, "@TR", 0, parentFrame));
        this.textBiko.setInputVerifier(new MyTextVerifier(dbm, 0, 128, "@", 1, parentFrame));

        // Grid columns: labels start at gridx 2 and span 2, and inputs start at gridx 4 and span
        // 10, keeping labels and fields aligned row by row.
        int label_Area = 2;
        int label_size = 2;
        int text_Area = 4;
        int text_size = 10;

        //「削除」ボタンレイアウト
        this.btnDelete = new MyJButton("この記念日を削除する");
        this.btnDelete.setEnabled(false);
        this.btnDelete.setPreferredSize(new Dimension(this.button_width,this.button_height));
        this.btnDelete.addActionListener(new BtnEvent_actionAdapter());
        this.btnDelete.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            	btnDelete.getInputContext().setCharacterSubsets(null);
            }
        });
        // The delete button sits on grid row 0 to the right of the heading, spanning two rows and
        // anchored east.
        GridBagConstraints c = new GridBagConstraints();
        c.gridy= 0;
        c.gridx= 8;
        c.gridheight= 2;
        c.gridwidth= 15;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 10, 30, 10);  // 表示個所

        layout.setConstraints(this.btnDelete, c);
        editPanel.add(this.btnDelete);

        //「記念日設定」ラベルレイアウト
        this.anniversaryLabel.setText("記念日設定");
        this.anniversaryLabel.setFont(Const.TEXT_FONT);
        // A fresh constraints object is used here. Later blocks reuse c and overwrite only some
        // fields, so settings such as fill carry over from one component to the next.
        c = new GridBagConstraints();
        c.gridy= 0;
        c.gridx= 1;
        c.gridheight= 1;
        c.gridwidth= label_size;
        c.insets = new Insets(0, 10, 30, 10);  // 表示個所

        layout.setConstraints(this.anniversaryLabel, c);
        editPanel.add(this.anniversaryLabel);

        //「記念日」ラベルレイアウト
        this.dateLabel.setText("記念日");
        this.dateLabel.setFont(Const.TEXT_FONT);
        c.gridy= 1;
        c.gridx= label_Area;
        c.gridheight= 1;
        c.gridwidth= label_size;
        c.weightx = 0.3;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 10, 0, 10);  // 表示個所

        layout.setConstraints(this.dateLabel, c);
        editPanel.add(this.dateLabel);

        //「記念日名称」ラベルレイアウト
        this.nameLabel.setText("記念日名称");
        this.nameLabel.setFont(Const.TEXT_FONT);
        c.gridy= 2;
        c.gridx= label_Area;
        c.gridheight= 1;
        c.gridwidth= label_size;
        c.weightx = 0.3;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 10, 0, 10);  // 表示個所

        layout.setConstraints(this.nameLabel, c);
        editPanel.add(this.nameLabel);

        //「備考」ラベルレイアウト
        this.bikoLabel.setText("備考");
        this.bikoLabel.setFont(Const.TEXT_FONT);
        c.gridy= 3;
        c.gridx= label_Area;
        c.gridheight= 1;
        c.gridwidth= label_size;
        c.weightx = 0.3;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 10, 0, 10);  // 表示個所

        layout.setConstraints(this.bikoLabel, c);
        editPanel.add(this.bikoLabel);

		JPanel datePanel = new JPanel();
		datePanel.setPreferredSize(new Dimension(200, 30));
		datePanel.setLayout(new BorderLayout());

		JPanel yearPanel = new JPanel(new BorderLayout());
		yearPanel.setPreferredSize(new Dimension(100, 30));
		yearPanel.setOpaque(false);
		this.textYear.setPreferredSize(new Dimension(80, 30));
		this.textYear.setFont(Const.TEXT_FONT);
		this.textYear.getDocument().putProperty("parent", this.textYear);
		// Typing in the year field marks the form changed. Month, day, name and memo get the same
		// listener below.
		this.textYear.getDocument().addDocumentListener(new chageDataListener());
		this.textYear.setHorizontalAlignment(JTextField.RIGHT);
		// Focus on any date field opens the date picker through focusGained.
		this.textYear.addFocusListener(this);

		this.yearLabel.setPreferredSize(new Dimension(20, 30));
		this.yearLabel.setText("年");
		this.yearLabel.setFont(Const.TEXT_FONT);
		yearPanel.add(this.textYear, BorderLayout.WEST);
		yearPanel.add(this.yearLabel, BorderLayout.EAST);

		datePanel.add(yearPanel, BorderLayout.WEST);

		JPanel monthPanel = new JPanel(new BorderLayout());
		monthPanel.setPreferredSize(new Dimension(50, 30));
		monthPanel.setOpaque(false);
		this.textMonth.setPreferredSize(new Dimension(30, 30));
		this.textMonth.setFont(Const.TEXT_FONT);
		this.textMonth.getDocument().putProperty("parent", this.textMonth);
		this.textMonth.getDocument().addDocumentListener(new chageDataListener());
		this.textMonth.setHorizontalAlignment(JTextField.RIGHT);
		this.textMonth.addFocusListener(this);

		this.monthLabel.setPreferredSize(new Dimension(20, 30));
		this.monthLabel.setText("月");
		this.monthLabel.setFont(Const.TEXT_FONT);
		monthPanel.add(this.textMonth, BorderLayout.WEST);
		monthPanel.add(this.monthLabel, BorderLayout.EAST);

		datePanel.add(monthPanel, BorderLayout.CENTER);

		JPanel dayPanel = new JPanel(new BorderLayout());
		dayPanel.setPreferredSize(new Dimension(50, 30));
		dayPanel.setOpaque(false);
		this.textDay.setPreferredSize(new Dimension(30, 30));
		this.textDay.getDocument().putProperty("parent", this.textDay);
		this.textDay.getDocument().addDocumentListener(new chageDataListener());
		this.textDay.setFont(Const.TEXT_FONT);
		this.textDay.setHorizontalAlignment(JTextField.RIGHT);
		this.textDay.addFocusListener(this);

		this.dayLabel.setPreferredSize(new Dimension(20, 30));
		this.dayLabel.setText("日");
		this.dayLabel.setFont(Const.TEXT_FONT);
		dayPanel.add(this.textDay, BorderLayout.WEST);
		dayPanel.add(this.dayLabel, BorderLayout.EAST);

		datePanel.add(dayPanel, BorderLayout.EAST);
		datePanel.setOpaque(false);

		c.gridy= 1;
		c.gridx= text_Area;
		c.gridheight= 1;
		c.gridwidth= text_size;
		c.weightx = 0.7;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 0, 10);  // 表示個所

		layout.setConstraints(datePanel, c);
		editPanel.add(datePanel);


        //「記念日名称」入力エリア
        c.gridy= 2;
        c.gridx= text_Area;
        c.gridheight= 1;
        c.gridwidth= text_size;
        c.weightx = 0.7;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 10, 0, 10);  // 表示箇所
        // fill HORIZONTAL stays set on c, so the memo scroll pane below also stretches across its
        // cell.
        c.fill = GridBagConstraints.HORIZONTAL;

        this.textName.getDocument().putProperty("parent", this.textName);
        this.textName.setFont(Const.TEXT_FONT);
        this.textName.getDocument().addDocumentListener(new chageDataListener());
        this.textName.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            	textName.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
            }
        });
        this.textName.addMouseListener(new PopupMenuAppender(this.textName));
        layout.setConstraints(this.textName, c);
        editPanel.add(this.textName);


        //「備考」入力エリア
        this.textBiko.getDocument().addDocumentListener(new chageDataListener());

        this.textBiko.setLineWrap(true);
        this.textBiko.setFont(Const.TEXT_FONT);
        this.textBiko.getDocument().putProperty("parent", this.textBiko);
        this.textBiko.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            	textBiko.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
            }
        });
        this.textBiko.addMouseListener(new PopupMenuAppender(this.textBiko));

        this.scrollpane.setViewportView(this.textBiko);
        scrollpane.setPreferredSize(new Dimension(200, 75));
        scrollpane.setFont(Const.TEXT_FONT);
        c.gridy= 3;
        c.gridx= text_Area;
        c.gridheight= 1;
        c.gridwidth= text_size;
        c.weightx = 0.7;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 10, 0, 10);  // 表示個所
        layout.setConstraints(scrollpane, c);
        editPanel.add(scrollpane);

		//登録ボタン　閉じるボタンレイアウト
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setOpaque(false);

		JLabel info = new JLabel();
		info.setFont(Const.TEXT_FONT_L);
		info.setPreferredSize(new Dimension(this.width_edit, 100));
		info.setText("<HTML>登録された記念日は慶弔・記念日一覧に慶事として毎年表示されます。</HTML>");
		buttonPanel.add(info, BorderLayout.NORTH);

		//保存ボタン
		this.btnSave = new MyJButton("登録");
		this.btnSave.setEnabled(false);
		this.btnSave.setPreferredSize(new Dimension(this.button_width, this.button_height));
		this.btnSave.setFont(Const.TEXT_FONT);
		this.btnSave.addActionListener(new BtnEvent_actionAdapter());
		this.btnSave.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnSave.getInputContext().setCharacterSubsets(null);
			}
		});
		buttonPanel.add(this.btnSave, BorderLayout.WEST);

		//閉じるボタン
		this.btnExit = new MyJButton("閉じる");
		this.btnExit.setPreferredSize(new Dimension(this.button_width, this.button_height));
		this.btnExit.setFont(Const.TEXT_FONT);
		this.btnExit.addActionListener(new BtnEvent_actionAdapter());
		this.btnExit.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});
		buttonPanel.add(this.btnExit, BorderLayout.EAST);

		c.gridy= 10;
		c.gridx= 0;
		c.gridheight= 1;
		c.gridwidth= 30;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 10, 0, 10);  // 表示個所

		//────編集パネルレイアウトを格納
		editBackJPanel.add(editPanel, BorderLayout.NORTH);
		editBackJPanel.add(buttonPanel, BorderLayout.SOUTH);

		//────メインパネルにパネルを格納
		this.panelMain.add(editBackJPanel, BorderLayout.EAST);
		this.panelMain.add(jlist_panel,BorderLayout.WEST );


        this.getContentPane().add(panelMain);
        // pack lays out the children, then setBounds replaces the packed size with the fixed 700 ×
        // 510 centred on screen. For example, a 1920 × 1080 screen gives x = 610 and y = 285.
        this.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = (screenSize.width / 2 - width / 2);
		int ypos = (screenSize.height / 2 - height / 2);
        this.setBounds(xpos,ypos,width,height);
        this.setResizable(false);

        this.addEnterPolicy();
		// Policyを登録
        this.setFocusTraversalPolicy(new MyFocusPolicy());

    }

    /**
     * With no edits the dialog just closes. With edits the user is asked: 1 saves and closes only
     * if checkData passes, 0 keeps the dialog open, and any other value discards the edits and
     * closes.
     */
    private void closeDialog(){
		if (this.isChanged){
			MessageDialog dialog = new MessageDialog(this.parentFrame, "確認",
					"変更されています。登録しますか？", "はい", "いいえ");
			dialog.setVisible(true);
			if (dialog.button_value == 1) {
				if (this.checkData()){
					this.saveData(this.select_row);
					this.isChanged = false;
					this.setVisible(false);
					this.dispose();
				}
			}else if (dialog.button_value == 0) {
				// ダイアログを閉じずに編集を続ける
			} else {
				this.isChanged = false;
				this.setVisible(false);
				this.dispose();
			}
		}else{
			this.setVisible(false);
			this.dispose();
		}
    }

    /**
     * One listener serves all four buttons and tells them apart by comparing the event source.
     */
    class BtnEvent_actionAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            if(e.getSource().equals(btnSave)){
            	// The row is captured before select_row is cleared. If validation fails, saveData
            	// puts the row back into select_row.
            	int update_row = select_row;
            	select_row = -1;
            	saveData(update_row);
            }

            if(e.getSource().equals(btnNew)){
	    		loadAnniversaryData(0);
            }

            if(e.getSource().equals(btnDelete)){
            	// Delete acts only when a record from the list is in the form. The id comes from
            	// the hidden model column.
            	if (select_row >= 0){
            		Object id = jTable_List.getModel().getValueAt(select_row, 1);

	                MessageDialog dialog = new MessageDialog(parentFrame, "確認", "本当に削除しますか？",
	                        "はい", "いいえ");
	                dialog.setVisible(true);

	                if (dialog.button_value == 1) {

	                	deleteData(id);

	                }else if (dialog.button_value == 2) {
	                	isChanged = false;
	                    loadAnniversaryData(0);
	                }

            	}

            }

            if(e.getSource().equals(btnExit)){
            	closeDialog();
            }


        }
    }


    // テーブルモデル設定
    public class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * コンストラクタ
         *
         * @param columnNames
         *            カラム名配列
         * @param rowNum
         *            行数
         */
        MyTableModel(String[] columnNames, int rowNum){
            super(columnNames, rowNum);
        }

        /**
         * Javaが自動的に判断してくれるカラムの型を指定
         *
         * @param col
         *            カラム
         * @return カラムの型名
         */
        public Class<? extends Object> getColumnClass(int col) {
            // An empty model reports Object. Otherwise the class of row 0's value is used, which
            // is String for both columns since loadData only adds Strings.
            if (this.getDataVector().size() == 0) {
                return Object.class;
            }

            return this.getValueAt(0, col).getClass();
        }
    }

    	/**
    	 * Runs before the edit area is refilled. Returns false when the user chooses to keep
    	 * editing, or answers yes while the data fails checkData, so the caller leaves the fields
    	 * untouched. Any other answer lets the new row or blank form load.
    	 */
    	private boolean changerow(){
        	// 変更があるかの確認
			if (isChanged){
				MessageDialog dialog = new MessageDialog(this.parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
				dialog.setVisible(true);
				if (dialog.button_value == 1 && this.checkData()) {

					// On "yes" with valid data, the previously edited row is saved. saveData
					// reloads the list and clears the form; loadAnniversaryData then selects the
					// newly clicked row again.
					this.isChanged = false;
					int update_row = select_row;
					select_row = jTable_List.getSelectedRow();
					this.saveData(update_row);

					return true;
				}else if (dialog.button_value == 1 || dialog.button_value == 0) {
					// 変更行を元の行に戻す（データエラー時も編集を続ける。新規入力中は選択なし）
					if (select_row >= 0) {
						this.jTable_List.setRowSelectionInterval(select_row, select_row);
					} else {
						this.jTable_List.clearSelection();
					}

					return false;
				} else {
					// Edits are dropped and the clicked row becomes the current one, so the caller
					// loads it.
					this.isChanged = false;
					// 選択行に変更

					select_row = jTable_List.getSelectedRow();

					return true;
				}
			}

    		return true;

    	}

    	/**
    	 * Each insert, remove or attribute change made outside isSetting marks the form changed.
    	 * Save is enabled only once both year and name are non-empty. This listener never disables
    	 * it again; loadAnniversaryData does.
    	 */
    	class chageDataListener implements DocumentListener {

    		public void changedUpdate(DocumentEvent e){
    			if (!isSetting){
    				isChanged = true;
    				if (textYear.getText().length()>0 && textName.getText().length()>0){
    					btnSave.setEnabled(true);
    				}
    			}
    		}

    		public void insertUpdate(DocumentEvent e){
    			if (!isSetting){
    				isChanged = true;
    				if (textYear.getText().length()>0 && textName.getText().length()>0){
    					btnSave.setEnabled(true);
    				}
    			}
    		}

    		public void removeUpdate(DocumentEvent e){
    			if (!isSetting){
    				isChanged = true;
    				if (textYear.getText().length()>0 && textName.getText().length()>0){
    					btnSave.setEnabled(true);
    				}
    			}
    		}
    	}

	/**
	 * Checks run in a fixed order and the first failure shows its message and returns false: year
	 * required, month at most 12, day at most 31, a day needs a month, and name required. For
	 * example, month "13" fails the second check, and an empty month with day "5" fails the
	 * fourth.
	 */
	private boolean checkData(){
		if (this.textYear.getText().equals("")){
			MessageDialog msg = new MessageDialog(this.parentFrame, "エラー", "年が入力されていません");
			msg.setVisible(true);
			return false;
		}
		if (!this.textMonth.getText().equals("") && Integer.valueOf(this.textMonth.getText()) > 12){
			MessageDialog msg = new MessageDialog(this.parentFrame, "エラー", "月が正しくありません");
			msg.setVisible(true);
			return false;
		}
		if (!this.textDay.getText().equals("") && Integer.valueOf(this.textDay.getText()) > 31){
			MessageDialog msg = new MessageDialog(this.parentFrame, "エラー", "日付が正しくありません");
			msg.setVisible(true);
			return false;
		}
		if (this.textMonth.getText().equals("") && !this.textDay.getText().equals("")){
			MessageDialog msg = new MessageDialog(this.parentFrame, "エラー", "記念日の月が入力されていません");
			msg.setVisible(true);
			return false;
		}
		if (this.textName.getText().equals("")){
			MessageDialog msg = new MessageDialog(this.parentFrame, "エラー", "記念日の名称が入力されていません");
			msg.setVisible(true);
			return false;
		}
		return true;
	}


		/**
		 * Document filter that routes insert and remove through replace, so every edit is checked
		 * as the full text it would produce before being passed on.
		 */
		class IntegerDocumentFilter extends DocumentFilter {

			public void insertString(FilterBypass fb, int offset, String  string, AttributeSet attr) throws BadLocationException {

				if (string == null) {
					return;
				} else {
					replace(fb, offset, 0, string, attr);
				}
			}

			public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
				replace(fb, offset, length, "", null);
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {

				Document doc = fb.getDocument();
				int currentLength = doc.getLength();
				// The proposed value is rebuilt as text before offset, the new text, and text
				// after the replaced span. For example, "19|5" with "8" inserted at offset 2 gives
				// "1985".
				String currentContent = doc.getText(0, currentLength);
				String before = currentContent.substring(0, offset);
				String after = currentContent.substring(length + offset, currentLength);
				String str;
				// Null replacement text counts as empty for the check, but the original text is
				// still passed to the bypass.
				if (text == null) {
					str = "";
				} else {
					str = text;
				}
				String newValue = before + str + after;
				checkInput(newValue, offset);
				fb.replace(offset, length, text, attrs);
			}

			/**
			 * Only values of 1 to 4 characters are parsed; a non-integer such as "12a" throws
			 * BadLocationException and the edit is dropped. Empty text and text longer than 4
			 * characters pass without parsing.
			 */
			private int checkInput(String proposedValue, int offset) throws BadLocationException {

			int newValue = 0;

				if (proposedValue.length() > 0 && proposedValue.length() <= 4) {
					try {
						newValue = Integer.parseInt(proposedValue);
					} catch (NumberFormatException e) {
						throw new BadLocationException(proposedValue, offset);
					}
				}
				return newValue;
			}
		}

		public void focusLost(FocusEvent e) {
			Object source = e.getSource();


			// Builds the date as an eight-digit yyyymmdd string from the three fields whenever one
			// of them loses focus.
			if (source == this.textYear || source == this.textMonth || source == this.textDay){

				String year = this.textYear.getText().toString();
				String month = this.textMonth.getText().toString();
				String day = this.textDay.getText().toString();

				if (year.length() != 0) {
					// A trailing 元 in the year becomes "01". For example, "元" becomes "01" and
					// then pads to "0001".
					if (year.substring(year.length()-1, year.length()).contains("元")){
						year = year.substring(0, year.length()-1)  + year.substring(year.length()-1, year.length()).replaceAll("元", "01");
					}
				}

				// Each part is left-padded with zeros to a fixed width. For example, year "5",
				// month "4" and day "" give "0005", "04" and "00", so "00050400".
				year = ("0000" + year).substring(("0000" + year).length() - 4);
				month = ("00" + month).substring(("00" + month).length() - 2);
				day = ("00" + day).substring(("00" + day).length() - 2);

				String annivasary_year = year + month + day;

				// An all-zero year means the year field was empty, so the date string is cleared.
				if (year.equals("0000")) {
					annivasary_year = "";
				}

				if (nengo_mode == 1) {
					if (annivasary_year.length() != 0) {
						// In wareki mode the string is converted to a western date and rebuilt
						// from the converter's year, month and day entries.
						annivasary_year = this.dbm.ConvertToSeireki(annivasary_year).get("year") + this.dbm.ConvertToSeireki(annivasary_year).get("month") + this.dbm.ConvertToSeireki(annivasary_year).get("day");
					}
				}

			}
		}

		public void focusGained(FocusEvent arg0) {
			// The cast holds because only textYear, textMonth and textDay register this dialog as
			// their focus listener.
			JTextField text = (JTextField)arg0.getSource();


			if (text == this.textYear || text == this.textMonth || text == this.textDay){
				DatePickerDialog dlg = new DatePickerDialog(this.parentFrame, this.textYear.getText().toString(), this.textMonth.getText().toString(), this.textDay.getText().toString());
				// Focus moves to the name field before the modal picker opens, so that focus does
				// not come back to a date field afterwards and open the picker again.
				this.textName.requestFocusInWindow();
				dlg.setVisible(true);

				// Fields change only when the picker reports an update. setText here runs with
				// isSetting false, so the picked date marks the form changed.
				if (dlg.isUpdate){

					date_map = dlg.getDate();

						// An empty year from the picker leaves all three fields unchanged and only
						// moves focus to the name field.
						if (!date_map.get("year").equals("")){
							this.textYear.setText(date_map.get("year"));

							this.textMonth.setText(date_map.get("month"));
							this.textDay.setText(date_map.get("day"));
						}else{
							this.textName.requestFocusInWindow();
						}
				}
			}
		}


		/**
		 * Overrides Tab and Enter order around the list and buttons. Destinations depend on
		 * whether delete and save are enabled; all other components fall back to layout order.
		 */
		class MyFocusPolicy extends LayoutFocusTraversalPolicy {

			private static final long serialVersionUID = 1L;

			/* (非 Javadoc)
			 * @see java.awt.LayoutFocusTraversalPolicy#getComponentAfter(java.awt.Container, java.awt.Component)
			 */
			@Override
			public Component getComponentAfter(Container container, Component component) {

				// ■リスト／閉じる／新規登録→削除ボタン（無効時は年）
				// ■button_close→新規登録
				// ■記念日名称→登録ボタン（無効時は閉じる）
				if (component == jTable_List) {
					if(btnDelete.isEnabled()){
						return btnDelete;
					}else{
						return textYear;
					}

				} else if (component == btnExit)
				{
					if(btnDelete.isEnabled()){
						return btnDelete;
					}else{
						return textYear;
					}

				} else if (component == panelMain.button_close)
				{
					return btnNew;
				} else if (component == btnNew)
				{
					if(btnDelete.isEnabled()){
						return btnDelete;
					}else{
						return textYear;
					}

				} else if (component == textName)
				{
					if(btnSave.isEnabled()){
						return btnSave;
					}else{
						return btnExit;
					}

			    }else {

					return super.getComponentAfter(container, component);
				}

			}

			/* (非 Javadoc)
			 * @see java.awt.LayoutFocusTraversalPolicy#getComponentBefore(java.awt.Container, java.awt.Component)
			 */
			@Override
			public Component getComponentBefore(Container container, Component component) {

				// Going back from the year goes to delete when a record is loaded, otherwise to
				// new registration, mirroring the forward order above.
				if (component == textYear) {
					if (btnDelete.isEnabled()) {
						return btnDelete;
					} else {
						return btnNew;
					}

				} else if (component == btnDelete) {
					return btnNew;

				} else if (component == btnNew) {
					return btnExit;

				} else if (component == btnSave) {
					return textName;

			    }else {
					return super.getComponentBefore(container, component);
				}
			}
		}


    /**
     * Adds Enter as forward and Shift+Enter as backward traversal keys. The change is made to the
     * current KeyboardFocusManager's defaults, so it applies to every component that keeps the
     * default keys, not only this dialog's.
     */
    private void addEnterPolicy() {
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager
            .getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager
            .getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

        forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
            forwardKeys);

        backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
            backwardKeys);
    }



}
