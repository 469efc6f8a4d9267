/*
 * Shows a modal, title-less dialog for editing family groups stored in the kez_group table. The
 * left side lists each group in a table whose hidden second model column holds the group id; the
 * right side shows the selected group's name, base person and visibility. The constructor calls
 * initialize, then loadData, then loadGroupData for the first row. Picking a row goes through
 * loadGroupData, which asks changerow whether pending edits must be saved first. The flags
 * isChanged (form edits), isListChanged (reordering) and isNewAdd (insert instead of update)
 * decide what saveData writes and whether closing asks for confirmation; deletion only sets
 * delete_flag.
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

/**
 *家系グループ設定ダイアログ
 */
public class GroupAddDialog  extends JDialog implements ItemListener{

	private static final long serialVersionUID = 1L;

	/**
	 * Outer size of the dialog in pixels; initialize sizes the main panel to width by height and
	 * centres the window on screen from these same values.
	 */
	private int width 		= 680;// 画面幅
	/**
	 * Width of the list column; the scroll pane is width_list - 2*padding wide (350 - 30 = 320),
	 * and the right-hand fields start from width_list + padding.
	 */
	private int width_list 	= 350;//一覧の横幅
	private int width_edit 	= 360;//登録ボタンの位置
	private int bottom		 = 70;// 下部
	private int height		 = 510;// 画面の高さ
	private int padding		 = 15;  // パディング

	private int button_height = 30; // ボタンの高さ
	private int button_width  = 130; // ボタンの幅
	/**
	 * Each list cell holds two HTML lines, so rows are this tall; loadData also sets the table's
	 * preferred height to row_height times the number of groups.
	 */
	private int row_height = 60; // JTableの行の高さ

	private JLabel  listLabel	= new JLabel();
	private JLabel  groupLabel	= new JLabel();
	private JLabel  groupNameLabel	= new JLabel();
	private JTextField textGroupName = new JTextField();
	private JLabel  basePersonLabel	= new JLabel();
	private JButton btnDelete     = new JButton();  // 選択中のグループを削除
	private JButton btnExit		= new JButton(); // 閉じる
	private JButton btnSave		= new JButton();    // 登録
	private JButton btnNew    	= new JButton();    // 新規登録
	private JButton btnDown	    = new JButton();    // 下へ
	private JButton btnUp	    = new JButton();    // 上へ
	private JLabel labelRank	 = new JLabel("表示順序");
	/**
	 * Column 1 ("ID") keeps the group id in the model but is removed from the view in loadData, so
	 * ids are always read with getModel().getValueAt(row, 1).
	 */
	private String columnNamesHead_List[] = { "DATA","ID" };// 一覧ヘッダーカラム名

	/**
	 * Replaced by a fresh model on every loadData call; the up/down handlers read this field when
	 * clicked, so they always move rows in the current model.
	 */
	private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);

	private JScrollPane jSPane_List = new JScrollPane(); //一覧スクロールペイン
	private JTable jTable_List  = new JTable(model_List); //一覧

	private JPanel panelMain = new JPanel();
	private java.awt.Frame parentFrame  = null;
	private JCheckBox hyojiCheck = new JCheckBox();
	private JComboBox basePersonCombo = new JComboBox();
	public  boolean isUpdate= false;	// 一覧更新が必要かどうか

	/**
	 * Mirrors the visible flag of the group last loaded: true only when the stored value is the
	 * string "1".
	 */
	public  boolean isCheck = false;		// 表示する・しない
	/**
	 * When true, saveData inserts a new group; set by the new-group button and cleared by any row
	 * selection or a successful insert.
	 */
	private boolean isNewAdd = false;  // 新規登録モードかどうか 初期：false
	DBManager db = null;
	/**
	 * Set by typing in the name field, picking a person or clicking the checkbox; loadGroupData
	 * and saveData clear it so that freshly loaded data never counts as a change.
	 */
	private boolean isChanged = false;// 登録ボタンを活性化のため、フラグ

	/**
	 * Row whose group the form is showing; handlers pass it to saveData as the row to update, and
	 * the selection listener skips reloading when the new row equals it.
	 */
	private int select_row = 0;           // 選択された行
	/**
	 * changerow compares a requested id with this; asking again for the group already loaded goes
	 * through without a save prompt.
	 */
	private int first_id = 0;			  // 選択された時点での（前の）IDを保持
	private boolean isListChanged = false;// 登録ボタン活性化のため一覧の順番変更時のフラグ
	/**
	 * loadData runs after every save and delete; JTable.setModel keeps the same selection model,
	 * so without this guard each reload would attach another listener and load groups several
	 * times.
	 */
	private boolean isSelectionListenerAdded = false;// 一覧の選択リスナー登録済みかどうか

	 private UserSession session = UserSession.getInstance();

	/**
	 * Maps combo positions to person ids: loadGroupData shows a person through selectedId, and
	 * saveData reads the chosen id through getValue(selectedIndex).
	 */
	private HashMapCombboxModel personmodel;

	public GroupAddDialog (Frame frame,DBManager db) {
		super(frame, "家系グループ設定", true);

		parentFrame = frame;
		this.db = db;

		// タイトルバーを非表示とする
        setUndecorated(true);

		// Any exception while building or loading is only printed, so the dialog is still created,
		// possibly with an empty list.
		try
		{
			// メソッドの呼び出し
			initialize();

			// 一覧データを読み込む
			loadData();

			//先頭のグループ情報をロード
			if (jTable_List.getRowCount() != 0) {
				// The id column holds whatever getGroupList returned for group_id; it is cast to
				// Integer and unboxed into loadGroupData's int parameter.
				Object data = jTable_List.getModel().getValueAt(0, 1);
				loadGroupData((Integer)data);
			}

		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}

    /**
     * グループの情報をロード
     *
     */
    private void loadGroupData(int id){
    	// 未登録の変更があれば確認する
    	if (changerow(id)) {

    		// 選択中の行番号を保持
    		select_row = jTable_List.getSelectedRow();

    		// Everything below runs only when changerow allows it. These defaults stay in place
    		// when id is 0, so loadGroupData(0) clears the form to an empty name, person id 0 and
    		// an unchecked box.
    		String titleString = "";
    		String personString = "";
    		String visibleString= "";
    		String lastnameString= "";
    		String firstnameString= "";
    		int person_id = 0;

    		// An empty list leaves nothing to delete or move.
    		if (jTable_List.getRowCount() == 0) {
    			btnDelete.setEnabled(false);
    			btnDown.setEnabled(false);
    			btnUp.setEnabled(false);
    		}

    		// A null result from getGroupData returns early and leaves the form, first_id and the
    		// flags as they were.
    		if(id != 0){
    		HashMap<String, String> groupData = db.getGroupData(id);
    		if(groupData == null)
    			return;

    		btnDelete.setEnabled(true);

    		//基準となる人物IDの取得
    		person_id = Integer.parseInt(groupData.get("person_id"));
    		//タイトルの取得
    		titleString = groupData.get("title");
    		//表示の取得
    		visibleString = groupData.get("visible");
    		//姓の取得
    		lastnameString = groupData.get("last_name");
    		//名の取得
    		firstnameString = groupData.get("first_name");
    		//基準人物の氏名
    		personString = lastnameString + " " + firstnameString;

    		// Any stored value other than "1" (for example "0") counts as hidden.
    		if (visibleString.equals("1")) {
    			isCheck = true;
    		}else{
    			isCheck = false;
    		}
    		}
    		// setText fires the document listener, which sets isChanged and enables Save when the
    		// list has rows; the reset at the end of this method undoes that.
    		textGroupName.setText(titleString);
    		hyojiCheck.setSelected(isCheck);
    		personmodel.selectedId(person_id);

    		basePersonCombo.requestFocusInWindow();
    		first_id = id;		// 読み込んだ時点の（前の）IDを保持

    		// Must come after the fields are filled, or loading a group would leave Save enabled
    		// and trigger a save prompt on the next selection.
    		isChanged = false;
    		btnSave.setEnabled(false);
    	}

    }

    /**
     * 家系グループデータを読み込む
     *
     */
    private void loadData(){
    	// テーブルモデルを作成（ID列は後で表示から外す）
    	model_List = new MyTableModel(columnNamesHead_List, 0);
    	// Every call starts from an empty model, so the list always reflects the database rather
    	// than the rows moved in memory.
    	jTable_List.setModel(model_List);

    	//家系グループ一覧を取得
    	HashMap<String, ArrayList<Object>> data = db.getGroupList();
    	// With no data the new model stays empty, the ID column stays in the view, and button
    	// states are not touched.
    	if(data == null)
    		return;

    	// Four parallel lists with the same index per group; the loop below uses the title list's
    	// size and reads the other three at each index.
    	ArrayList<Object> titleArrayList = data.get("title");
    	ArrayList<Object> visibleList = data.get("visible");
    	ArrayList<Object> personList = data.get("name");
    	ArrayList<Object> idArrayList = data.get("group_id");

    	// メインテーブルの設定
        jTable_List.setRowHeight(row_height);
		jTable_List.setShowHorizontalLines(true);
		JTableHeader th = jTable_List.getTableHeader();
		// A header height of 0 hides the column header while still letting it stretch wide.
		th.setPreferredSize(new Dimension(20000,0));
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);
		jTable_List.setFont(Const.TEXT_FONT);

		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_List.getTableHeader().setReorderingAllowed(false);  //ドラッグ移動の無効

		// Tableの編集を禁止する（ダブルクリックでの編集 Editorを消す）
		jTable_List.setDefaultEditor(Object.class,null);

		// ソート機能の無効
		jTable_List.setAutoCreateRowSorter(false);

        // 一覧の行が選択されたとき
		if (!isSelectionListenerAdded)
		jTable_List.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    // Fires for the single shared selection model, including selections made by
                    // code in loadData, saveData, changerow and the up/down handlers.
                    public void valueChanged(ListSelectionEvent e) {
        				// Skips intermediate events during a drag or click so that each finished
        				// selection loads a group once.
        				if (e.getValueIsAdjusting())
        					return;
        				// 通常の編集モードにする
        				isNewAdd = false;

                    	int row = jTable_List.getSelectedRow();
                    	// Requiring row != select_row stops a reload of the group already shown,
                    	// and stops a second prompt when changerow puts the selection back on
                    	// select_row.
                    	if ( row >= 0 && row != select_row && jTable_List.getRowCount() > 0) {
                    		//選択されたグッループ情報にロード
                    		Object data = jTable_List.getModel().getValueAt(row, 1);
                    		loadGroupData((Integer)data);
                    	}

                    	//削除ボタンにフォーカスを移す
            			btnDelete.requestFocus();
                    }
                }
            );
		isSelectionListenerAdded = true;

		jSPane_List.getViewport().add(jTable_List, "Center");
		jSPane_List.getViewport().setOpaque(true);
		jSPane_List.getViewport().setBackground(Color.WHITE);

		// Starts at 1 and gains one per group, so row - 1 is the group count; with 3 groups row
		// ends at 4 and the preferred height below is 60 * 3 = 180.
		int row = 1;

		// Always true here, because the model was recreated empty at the top of this method.
		if (model_List.getRowCount() == 0) {
			Object[] items = new Object[2];
			String visible = "";
			for (int i = 0; i < titleArrayList.size(); i++){
				//表示・非表示の文字列
				if ((Integer)visibleList.get(i) == 1) {
					visible = "(表示）";
				}else{
					visible = "（非表示）";
				}
				// The HTML <BR> puts the base person and visibility on the first line and the
				// title on the second, which is why rows are 60 pixels high.
				items[0] = "<HTML>基準人物「" + personList.get(i)+ "」" + visible + "<BR>" + titleArrayList.get(i) + "</HTML>";
				// The same items array is reused for every row; addRow copies its values into a
				// new row of the model.
				items[1] = idArrayList.get(i);
				model_List.addRow(items);
				row++;
			}
		}
		// removeColumn changes only the view's column model, so model column 1 still holds the id.
		TableColumn column = jTable_List.getColumn("ID");
        //ID列を表示から外す（モデルには残る）
        jTable_List.removeColumn(column);

        //ボタンの活性・非活性化
        if (!isNewAdd && jTable_List.getRowCount() == 0) {
        	btnSave.setEnabled(false);
        	btnUp.setEnabled(false);
    		btnDown.setEnabled(false);
    		btnDelete.setEnabled(false);
    		textGroupName.setEnabled(false);
    		basePersonCombo.setEnabled(false);
    		hyojiCheck.setEnabled(false);
        }else{
        	btnSave.setEnabled(true);
        	btnUp.setEnabled(true);
    		btnDown.setEnabled(true);
    		btnDelete.setEnabled(true);
    		textGroupName.setEnabled(true);
    		basePersonCombo.setEnabled(true);
    		hyojiCheck.setEnabled(true);
        }

		jTable_List.setPreferredSize(new Dimension(width_list - padding * 2, row_height * (row - 1)));

		// マスター一覧の最初の行を選択
		if (jTable_List.getRowCount() != 0){
			// Selecting row 0 fires the selection listener; it loads the first group unless
			// select_row is already 0, and callers that want a different group set select_row = 0
			// beforehand and load the group themselves.
			jTable_List.setRowSelectionInterval(0, 0);
		}
    }
    /**
     * 家系グループ情報の登録・更新
     *
     */
    private void saveData(int row){
    	// row is the model row of the group being edited; visible is reused, first for each row
    	// read in the reorder pass and then for the checkbox state.
    	int visible = 0;

    	// 家系グループ情報の入力確認
    	if (checkData()) {

    		// 編集モードの場合
    		if (!isNewAdd) {
    			// Order is written whenever reordering is pending. Each row
    			// is re-read from the database and written back with show_offset set to its list
    			// position plus one. With 3 rows the offsets become 1, 2, 3, and only the update
    			// for the last row (index 2) commits.
    			if (isListChanged) {
    				// 一覧で並べ替えがある場合
    				int rowcount = model_List.getRowCount();
    				Object id;
    				for(int rowloop = 0;rowloop < model_List.getRowCount(); rowloop++){
    					id = jTable_List.getModel().getValueAt(rowloop,1);
    					HashMap<String, String> groupData = db.getGroupData((Integer)id);
    					// The reorder pass rewrites each row from its stored values, so an unsaved
    					// name, person or checkbox change is not written here; the isChanged step
    					// below handles those.
    					visible = Integer.parseInt(groupData.get("visible"));
    					if(rowloop == row){
    						LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
    			          	list.put("save_id",1);
    			          	list.put("group_id", id);
    			          	list.put("title",groupData.get("title"));
    			    		list.put("visible",visible);
    			    		list.put("person_id",groupData.get("person_id"));
    			          	list.put("show_offset",rowloop+1);

    			          	LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
    		          		key.put("group_id",id);
    		          		key.put("delete_flag",0);

    		          		if (rowloop == rowcount -1) {
    		          			// コミットして更新反映を行う
    		          			db.update_tablename(true,"kez_group",list,key,0);
    		          		} else {
    		          			// コミットせずに更新反映を行う
    		          			db.update_tablename(false,"kez_group",list,key,0);
    		          		}
    					}else{
    						LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
    			          	list.put("save_id",1);
    			          	list.put("group_id", id);
    			          	list.put("title",groupData.get("title"));
    			    		list.put("visible",visible);
    			    		list.put("person_id",groupData.get("person_id"));
    			          	list.put("show_offset",rowloop+1);

    			          	LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
    		          		key.put("group_id",id);
    		          		key.put("delete_flag",0);

    		          		if (rowloop == rowcount -1) {
    		          			// コミットして更新反映を行う
    		          			db.update_tablename(true,"kez_group",list,key,0);
    		          		} else {
    		          			// コミットせずに更新反映を行う
    		          			db.update_tablename(false,"kez_group",list,key,0);
    		          		}
    					}
    				}
    			}
    			// Runs after the reorder pass, so the show_offset it copies from the database is
    			// already the new position rather than the old one.
    			if (isChanged){
	    			//入力内容で更新を行う場合
	    			//チェックボックスの状態取得
	    			if(hyojiCheck.isSelected()){
	    				visible = 1;
	    			}else{
	    				visible = 0;
	    			}

	    			Object id = jTable_List.getModel().getValueAt(row,1);
	    			HashMap<String, String> groupData = db.getGroupData((Integer)id);

	    			LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
		          	list.put("save_id",1);
		          	list.put("group_id", id);
		          	list.put("title",textGroupName.getText());
		          	list.put("show_offset",groupData.get("show_offset"));
		    		list.put("visible",visible);
		    		// The person id comes from the combo position through personmodel, not from
		    		// the text shown in the combo.
		    		list.put("person_id",(Integer)personmodel.getValue(basePersonCombo.getSelectedIndex()));

		          	LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
		          	key.put("group_id",id);
		          	key.put("delete_flag",0);

		          	db.update_tablename(true,"kez_group",list,key,0);
    			}

	        		// Both flags are cleared before reloading so that changerow lets
	        		// loadGroupData(0) through; the result is a rebuilt list with row 0 selected
	        		// and an empty form.
	        		isListChanged = false;
	        		isChanged = false;
	        		loadData();
	        		loadGroupData(0);
    		} else {
    			//チェックボックスの状態取得
    			if(hyojiCheck.isSelected()){
    				visible = 1;
    			}else{
    				visible = 0;
    			}
    			// 新規登録の場合
    			LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
    			// The new id is one above the current maximum: with a highest group_id of 7 the
    			// new group gets 8.
    			int id = db.getMaxId("kez_group", "group_id") +1;
    			list.put("save_id",1);
    			list.put("group_id",id);
    			list.put("title",textGroupName.getText());
    			list.put("person_id",(Integer)personmodel.getValue(basePersonCombo.getSelectedIndex()));
    			list.put("visible",visible);
    			// Places the new group last: with 4 groups listed its show_offset is 5.
    			list.put("show_offset",model_List.getRowCount() + 1);
				// コミットして更新反映を行う
    			db.insert_tablename(true,"kez_group",list,0);

		    	isChanged = false;
			    isNewAdd = false;
	    		loadData();
	    		// Selecting the last row fires the listener, which loads that row's group; the
	    		// explicit loadGroupData(id) then loads the new group again with both flags
	    		// already false, so there is no prompt.
	    		jTable_List.changeSelection(jTable_List.getRowCount() - 1, 0, false, false);
	    		loadGroupData(id);
    		}

    	}
    }

    /**
     * 家系グループ情報の削除（削除フラグを立てる）
     *
     */
    private void deleteData(Object id){
    	// Only delete_flag is changed; the key also requires delete_flag 0, so a group that is
    	// already deleted is not matched again.
    	LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
    	list.put("group_id",id);
    	list.put("delete_flag",1);

    	LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
    	key.put("group_id",id);
    	key.put("delete_flag",0);

    	// コミットして削除フラグを反映する
    	db.update_tablename(true,"kez_group",list,key,1);

    	// Reset before loadData so that selecting row 0 there does not trigger a reload; the first
    	// remaining group, or 0 when none remain, is then loaded explicitly below.
    	select_row = 0;
    	loadData();
    	int select_id = 0;
    	if (jTable_List.getModel().getRowCount() > 0) {
    		select_id = (Integer)jTable_List.getModel().getValueAt(select_row, 1);
    	}
    	loadGroupData(select_id);
    }

    /**
     * GUIの表示処理
     *
     */
	private void initialize(){

		// メインのパネル追加
		getContentPane().setLayout(null);

		// 画面のメインとなるパネルの追加
	    panelMain = new MyJPanel(this.width, this.height, this, "家系グループ設定");
	    // The content pane has a null layout, so the main panel and every field need explicit
	    // bounds.
	    panelMain.setBounds(new Rectangle(0, 0, this.width, this.height));

		JPanel panelLeft = new JPanel(null);
	    panelLeft.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
	    panelLeft.setPreferredSize(new Dimension(width/2,510));
	    panelLeft.setOpaque(false);

		JPanel panelRight = new JPanel(null);
	    panelRight.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
	    panelRight.setPreferredSize(new Dimension(width/2,510));
	    panelRight.setOpaque(false);

		// 一覧ラベル
		listLabel.setBounds(new Rectangle(padding,padding,160,button_height));
		listLabel.setText("家系グループ一覧");
		listLabel.setFont(Const.TEXT_FONT);

		// 家系グループ一覧
		jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The list fills the height between the heading and the bottom buttons: 510 - (70 + 15) +
		// 1 = 426 pixels tall and 320 wide, starting 45 pixels down.
		jSPane_List.setBounds(new Rectangle(padding, padding + button_height, width_list - padding*2, height - (bottom+padding)+ 1));
		jSPane_List.doLayout();

		// 家系グループ一覧表
		jTable_List.setShowHorizontalLines(true);
		jTable_List.setBackground(java.awt.Color.white);
		jTable_List.setEnabled(true);
		jTable_List.setForeground(java.awt.Color.black);
		jTable_List.setVisible(true);
		jTable_List.setAutoscrolls(true);
		jTable_List.setDebugGraphicsOptions(0);
		jTable_List.setDoubleBuffered(false);
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );
		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);
		//行選択を有効
		jTable_List.setRowSelectionAllowed(true);
		//セルを変更可能
		jTable_List.setEnabled(true);
		// This preferred height is temporary; loadData replaces it with row_height times the group
		// count.
		jTable_List.setPreferredSize(new Dimension(width_list - padding*2, 1000));

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
        btr.setFont(Const.TEXT_FONT);
 		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
 		TableColumnModel tabcolmod = jTable_List.getColumnModel();
 		tabcolmod.getColumn(0).setWidth(16);
 		tabcolmod.getColumn(0).setCellRenderer(btr);
 		// loadData installs a new model, which recreates the table columns and drops the renderer
 		// set on column 0; this default renderer then still applies, because renderer lookup for
 		// the String column falls back to Object.
 		jTable_List.setDefaultRenderer(Object.class, btr);

 		jTable_List.setDragEnabled(true);

 		// Gives the list keyboard focus once the dialog is first shown.
 		addWindowListener(
				new WindowAdapter(){
					public void windowOpened(WindowEvent e)
					{
						jTable_List.requestFocus();
					}
				}
			);
		jSPane_List.add(jTable_List, null);

		// Right-hand positions are computed in dialog coordinates and then reduced by width/2; for
		// example, width_data = 350 + 15 = 365 and width_title = 380, so the group label sits at x
		// = 25 and the labels at x = 40.
		int width_data  = width_list + padding;// 右側の項目の横座標（０=0）
		int width_title	= width_data + (padding);// ラベルの座標（０=0）
		int height_data	= padding + button_height; //データの高さ（０=0）
		int length_title = 100;//各項目タイトルの横幅
		int height_row	= 30; //各項目の高さ
		// Each step of row_count moves a field down by height_row; with height_data 45, the name
		// row is at y = 75, the person row at 45 + 60 + 20 = 125 and the checkbox at 45 + 90 + 40
		// = 175.
		int row_count	= 1; // 各項目ごとの上下位置の行カウント


		// 家系グループ登録ラベル
		groupLabel.setBounds(new Rectangle(width_data - width/2, height_data , 160, 30));
		groupLabel.setText("家系グループ登録");
		groupLabel.setFont(Const.TEXT_FONT);

		// グループ名ラベル
		groupNameLabel.setBounds(new Rectangle(width_title - width/2, height_data + height_row * row_count,length_title , 30));
		groupNameLabel.setText("グループ名");
		groupNameLabel.setFont(Const.TEXT_FONT);

        // グループ名
		textGroupName.setBounds(new Rectangle(width_title + length_title - width/2, height_data + height_row * row_count, 180, 30));
		textGroupName.setFont(Const.TEXT_FONT);
		// Stores the text field on its document so the document listener can tell which field
		// raised an event.
		textGroupName.getDocument().putProperty("parent",textGroupName);
		textGroupName.getDocument().addDocumentListener(new GroupAddDialog.chageDataListener());
		textGroupName.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				// Each time the field gains focus, the input method is asked to use the kanji
				// subset.
				textGroupName.getInputContext().setCharacterSubsets(new Character.Subset[] { InputSubset.KANJI });
			}
		});
		//右クリックポップアップの設定
		textGroupName.addMouseListener(new PopupMenuAppender(textGroupName));

		row_count++;

		// 基準となる人物を選択ラベル
		basePersonLabel.setBounds(new Rectangle(width_title - width/2, height_data + height_row * row_count + 20, 140, 30));
		basePersonLabel.setText("基準となる人物");
		basePersonLabel.setFont(Const.TEXT_FONT);

        //人物一覧を取得
        HashMap<Integer, String> map = db.getPersonListForGroupAdd();
        // Must be built before the combo's model is set and before loadGroupData runs, since both
        // use personmodel.
        personmodel = new HashMapCombboxModel(map);

        // 基準となる人物一覧
		basePersonCombo.setBounds(new Rectangle(width_title + length_title - width/2, height_data + height_row * row_count + 20, 180, 30));
		basePersonCombo.setFont(Const.TEXT_FONT);
		basePersonCombo.setModel(personmodel);
		// Registers the dialog's own itemStateChanged, which marks the form as changed when a
		// person is picked.
		basePersonCombo.addItemListener(this);

		row_count++;

        // このグループを表示するチェックボックス
		hyojiCheck.setBounds(new Rectangle(width_title - width/2, height_data + height_row * row_count + 40, 220, 30));
		hyojiCheck.setText("このグループを表示する");
		hyojiCheck.setFont(Const.TEXT_FONT);
		hyojiCheck.addActionListener(new GroupAddDialog.BtnEvent_actionAdapter());
		hyojiCheck.addKeyListener(new GroupAddDialog.BtnEvent_keyListener());

		// row_count goes from 3 to 6 here and to 7 below, so the order label sits at 45 + 210 - 30
		// = 225, the up button at 255 and the down button at 305.
		row_count += 3;
        // 新規登録ボタン
		btnNew = new MyJButton("新規登録");
		btnNew.setBounds(new Rectangle(width - padding - button_width + 10 - width/2, padding, button_width, button_height));
		btnNew.setFont(Const.TEXT_FONT);
		btnNew.addActionListener(new GroupAddDialog.BtnEvent_actionAdapter());
		btnNew.addKeyListener(new BtnEvent_keyListener());

		row_count++;

        // 選択中のグループの削除ボタン
		btnDelete = new MyJButton("選択中の家系グループを削除");
		btnDelete.setBounds(new Rectangle(padding + 115, padding, button_width + 60, button_height));
		btnDelete.setFont(Const.TEXT_FONT);
		btnDelete.addActionListener(
		new GroupAddDialog.BtnEvent_actionAdapter());
		btnDelete.addKeyListener(
				new GroupAddDialog.BtnEvent_keyListener());

		// 表示順序
		labelRank.setBounds(new Rectangle(width_title - width/2, height_data + height_row * row_count - 30, 100, 30));
		labelRank.setFont(Const.TEXT_FONT);

        // 選択中の家系グループの上へボタン
		btnUp = new MyJButton("選択中の家系グループを上へ");
		btnUp.setBounds(new Rectangle(width_title - width/2 + 20, height_data + height_row * row_count, button_width + 60, 30));
		btnUp.setFont(Const.TEXT_FONT);
		btnUp.addActionListener(new GroupAddDialog.BtnEvent_actionAdapter());
		btnUp.addKeyListener(
				new GroupAddDialog.BtnEvent_keyListener());

        // 選択中の家系グループの下へボタン
		btnDown = new MyJButton("選択中の家系グループを下へ");
		btnDown.setBounds(new Rectangle(width_title - width/2 + 20, height_data + height_row * row_count + 50, button_width + 60, 30));
		btnDown.setFont(Const.TEXT_FONT);
		btnDown.addActionListener(new GroupAddDialog.BtnEvent_actionAdapter());
		btnDown.addKeyListener(
				new GroupAddDialog.BtnEvent_keyListener());

        // 登録ボタン
		btnSave = new MyJButton("登録");
		// Save and Close share the bottom line at y = 510 - 70 = 440, at x = 20 and x = 680 - 145
		// - 10 - 340 = 185 in the right panel.
		btnSave.setBounds(new Rectangle(width_edit - width/2, height-bottom, button_width, button_height));
		btnSave.setFont(Const.TEXT_FONT);
		btnSave.addActionListener(
				new GroupAddDialog.BtnEvent_actionAdapter());
		btnSave.addKeyListener(
				new GroupAddDialog.BtnEvent_keyListener());

		// 閉じるボタン
		btnExit = new MyJButton("閉じる");
		btnExit.setBounds(new Rectangle(width - (padding + button_width )-10 - width/2, height-bottom, button_width, button_height));
		btnExit.setText("閉じる");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.addActionListener(
				new GroupAddDialog.BtnEvent_actionAdapter());
		btnExit.addKeyListener(
				new GroupAddDialog.BtnEvent_keyListener());

        // パネルの各ボタンの追加
		panelLeft.add(listLabel);
		panelLeft.add(btnNew);
		panelLeft.add(jSPane_List);

		panelRight.add(groupLabel);
		panelRight.add(groupNameLabel);
		panelRight.add(textGroupName);
		panelRight.add(basePersonLabel);
		panelRight.add(basePersonCombo);
		panelRight.add(hyojiCheck);

		panelRight.add(labelRank);
		panelRight.add(btnUp);
		panelRight.add(btnDown);

		panelRight.add(btnDelete);
		panelRight.add(btnExit);
		panelRight.add(btnSave);

		panelMain.add(panelLeft,BorderLayout.WEST);
		panelMain.add(panelRight, BorderLayout.EAST);
		((MyJPanel) panelMain).removeCloseListener();
		((MyJPanel) panelMain).button_close.addActionListener(
				new ActionListener() { public void actionPerformed(ActionEvent e) { closeDialog(); }}
		);

		getContentPane().add(panelMain);

        // パックしサイズを自動調整させる
		pack();

		// 画面の中心に表示する
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog: on a 1920-pixel-wide screen, x = 960 - 340 = 620.
		int xpos = screenSize.width / 2 - this.width/2;
		int ypos = screenSize.height / 2 - this.height/2;
		setBounds(xpos, ypos, this.width, this.height);
		setResizable(false);

	}

	/**
	 * ダイアログクローズ
	 */
	private void closeDialog(){
		// An enabled Save button is the signal for pending changes; it is enabled by edits,
		// reordering, new-group mode and every list reload that has rows.
		if(btnSave.isEnabled()){
			// A new-group form left exactly as the new-group button set it up (blank name, first
			// person or none, box still checked) closes without a prompt.
			if(isNewAdd && textGroupName.getText().trim().length() <= 0 &&
			   basePersonCombo.getSelectedIndex() <= 0 && hyojiCheck.isSelected()){
	        	setVisible(false);
	            dispose();
	            return;
			}
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
	    	dialog.setVisible(true);
	    	// A button_value of 1 saves and closes only if the input passes checkData; 0 keeps the
	    	// dialog open; any other value closes without saving.
	    	if(dialog.button_value == 1){
	    		if(checkData()){
	    			saveData(select_row);
	    			isChanged = false;
	    		}else{
	    			return;
	    		}
	    	}else if(dialog.button_value == 0){
	    		return;
	    	}
			isChanged = false;
		}
        setVisible(false);
        dispose();
    }

	/**
	 * ボタンのアクション・リスナークラス
	 */
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
  		/**
  		 * One instance is created per component, and each instance checks the event source against
  		 * every button, so one class serves them all.
  		 */
  		public void actionPerformed(ActionEvent e) {
  			// 登録
  			if (e.getSource().equals(btnSave)){
  				// select_row is reset to 0 before saving, so the row-0 selection made by loadData
  				// inside saveData does not load a group.
  				int update_row = select_row;
  				select_row = 0;
  				saveData(update_row);
  			}
  			// 削除
  			if (e.getSource().equals(btnDelete)){
  				// The id is read at select_row before the confirmation; a result of 2 drops the
  				// pending edits and clears the form while keeping the list.
  				Object id = jTable_List.getModel().getValueAt(select_row,1);
  				if (select_row >= 0) {
  					MessageDialog dialog = new MessageDialog(parentFrame, "確認", "本当に削除しますか？", "はい", "いいえ");
  					dialog.setVisible(true);
  					if(dialog.button_value == 1){
  						deleteData(id);
					}else if(dialog.button_value == 2){
		            	// 内容を変更をクリア
		      			isChanged = false;
		      			loadGroupData(0);
		            }
  				}
  			}
  			// 閉じる
  			if (e.getSource().equals(btnExit)){
  				closeDialog();
  			}
  			// 家系グループの新規登録処理
  			if (e.getSource().equals(btnNew)){

				//グループ登録が100件を超えたら登録を行わない
				if(db.IsOverMaxCount("kez_group",1,100))
				{
					MessageDialog dlg = new MessageDialog(parentFrame,"エラー","登録データが100件を超えるため登録できません。");
					dlg.setVisible(true);
					return;
				}

  				// 登録モードとする
  				textGroupName.setEnabled(true);
  				basePersonCombo.setEnabled(true);
  				hyojiCheck.setEnabled(true);

  				textGroupName.setText("");
  				basePersonCombo.setSelectedIndex(0);
  				hyojiCheck.setSelected(true);
  				isNewAdd = true;
  				btnSave.setEnabled(true);

  			}

  			//選択中の家系グループを上へ
  			if (e.getSource().equals(btnUp)){
  				// Moves only the in-memory row, with its id in column 1; the new order reaches the
  				// database when saveData runs its reorder pass.
  				JTable selectTable = jTable_List;
  				int selectRow = jTable_List.getSelectedRow();

  				DefaultTableModel tableModel = model_List;
  				if (selectRow -1 >= 0) {
  					tableModel.moveRow(selectRow,selectRow,selectRow -1);
  					//セレクトする
  					selectTable.setRowSelectionInterval(selectRow -1,selectRow -1);
  					isListChanged = true;

  					if(!btnSave.isEnabled()){
  						btnSave.setEnabled(true);
  					}
  				}
  			}

  			//選択中の家系グループを下へ
  			if (e.getSource().equals(btnDown)){
  				JTable selectTable = jTable_List;
  				int selectRow = jTable_List.getSelectedRow();

  				DefaultTableModel tableModel = model_List;
  				// Stops at the last row; with 4 rows, row 3 cannot move down because 4 is not less
  				// than 4.
  				if (selectRow + 1 < tableModel.getRowCount()) {
  					tableModel.moveRow(selectRow,selectRow,selectRow + 1);
  					//セレクトする
  					selectTable.setRowSelectionInterval(selectRow + 1,selectRow + 1);
  					isListChanged = true;

  					if(!btnSave.isEnabled()){
  						btnSave.setEnabled(true);
  					}
  				}
  			}
  			//（家系図）グループを表示するチェックボックス
  			if (e.getSource().equals(hyojiCheck)){
  				isChanged = true;
  				if(!btnSave.isEnabled()){
  					btnSave.setEnabled(true);
  				}
  			}
  		}
  	}

	/**
	 * KeyListenerの設定
	 */
	class BtnEvent_keyListener implements KeyListener {
		/**
		 * Reacts to any key pressed while a button or the checkbox has focus, not only Enter, and
		 * repeats the same branches as the action listener.
		 */
		public void keyPressed(KeyEvent e) {
  			// 家系グループの新規登録処理
  			if (e.getSource().equals(btnNew)){

				//グループ登録が100件を超えたら登録を行わない
				if(db.IsOverMaxCount("kez_group",1,100))
				{
					MessageDialog dlg = new MessageDialog(parentFrame,"エラー","登録データが100件を超えるため登録できません。");
					dlg.setVisible(true);
					return;
				}
  				// 登録モードとする
  				textGroupName.setEnabled(true);
  				basePersonCombo.setEnabled(true);
  				hyojiCheck.setEnabled(true);

  				textGroupName.setText("");
  				basePersonCombo.setSelectedIndex(0);
  				hyojiCheck.setSelected(true);
  				isNewAdd = true;
  				btnSave.setEnabled(true);

  			}
  			// 登録
  			if (e.getSource().equals(btnSave)){
  				int update_row = select_row;
  				select_row = 0;
  				saveData(update_row);
  			}
  			// 削除
  			if (e.getSource().equals(btnDelete)){
  				Object id = jTable_List.getModel().getValueAt(select_row,1);
  				if (select_row >= 0) {
  					MessageDialog dialog = new MessageDialog(parentFrame, "確認", "本当に削除しますか？", "はい", "いいえ");
  					dialog.setVisible(true);
  					if(dialog.button_value == 1){
  						deleteData(id);
					}else if(dialog.button_value == 2){
		            	// 内容を変更をクリア
		      			isChanged = false;
		      			loadGroupData(0);
		            }
  				}
  			}
  			// 閉じる
  			if (e.getSource().equals(btnExit)){
  				closeDialog();
  			}
  			//選択中の家系グループを上へ
  			if (e.getSource().equals(btnUp)){
  				JTable selectTable = jTable_List;
  				int selectRow = jTable_List.getSelectedRow();

  				DefaultTableModel tableModel = model_List;
  				if (selectRow -1 >= 0) {
  					tableModel.moveRow(selectRow,selectRow,selectRow -1);
  					//セレクトする
  					selectTable.setRowSelectionInterval(selectRow -1,selectRow -1);
  					isListChanged = true;

  					if(!btnSave.isEnabled()){
  						btnSave.setEnabled(true);
  					}
  				}
  			}

  			//選択中の家系グループを下へ
  			if (e.getSource().equals(btnDown)){
  				JTable selectTable = jTable_List;
  				int selectRow = jTable_List.getSelectedRow();

  				DefaultTableModel tableModel = model_List;
  				if (selectRow + 1 < tableModel.getRowCount()) {
  					tableModel.moveRow(selectRow,selectRow,selectRow + 1);
  					//セレクトする
  					selectTable.setRowSelectionInterval(selectRow + 1,selectRow + 1);
  					isListChanged = true;

  					if(!btnSave.isEnabled()){
  						btnSave.setEnabled(true);
  					}
  				}
  			}
  			//（家系図）グループを表示するチェックボックス
  			if (e.getSource().equals(hyojiCheck)){
  				isChanged = true;
  				if(!btnSave.isEnabled()){
  					btnSave.setEnabled(true);
  				}
  			}
  		}
  		public void keyTyped(KeyEvent keyevent) {
  		}
  		public void keyReleased(KeyEvent keyevent) {
  		}
  	}

	private class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}

		/**
		 * The column class comes from row 0's value, so column 0 reports String and column 1 the
		 * id type; with no rows every column is Object.
		 */
		public Class<? extends Object> getColumnClass(int col) {
			if (getDataVector().size() == 0)
				return Object.class;
			return getValueAt(0, col).getClass();
		}

	}

	class chageDataListener implements DocumentListener{
        /**
         * All three callbacks mark the form as changed only when the list has rows, so typing into
         * an empty list does not enable Save through this listener.
         */
        public void changedUpdate(DocumentEvent e){
        	if (jTable_List.getRowCount() != 0) {
				isChanged = true;
				btnSave.setEnabled(true);
        	}
        	Document doc = e.getDocument();
			if(doc.getProperty("parent").equals(textGroupName))
				{

				}
        }
        public void insertUpdate(DocumentEvent e){

        	if (jTable_List.getRowCount() != 0) {
				isChanged = true;
				btnSave.setEnabled(true);
			}
        	Document doc = e.getDocument();
			if(doc.getProperty("parent").equals(textGroupName))
				{

				}
        }
        public void removeUpdate(DocumentEvent e){

        	if (jTable_List.getRowCount() != 0) {
				isChanged = true;
				btnSave.setEnabled(true);
			}
        	Document doc = e.getDocument();
			if(doc.getProperty("parent").equals(textGroupName))
				{

				}
        }

     }

	/**
	 *データが入力されていなければfalse
	 *
	 */
	private boolean checkData(){
		MessageDialog msg;
		// Only an exactly empty name is rejected; a name of spaces passes.
		if (textGroupName.getText().equals("")) {
			msg = new MessageDialog(parentFrame, "エラー", "グループ名が未入力です。");
			msg.setVisible(true);
			return false;
		}
		if (basePersonCombo.getSelectedIndex() == -1) {
			msg = new MessageDialog(parentFrame, "エラー", "基準となる人物を選択してください。");
			msg.setVisible(true);
				return false;
		}else{
			// An entry whose text is empty is treated the same as no selection at all.
			if (basePersonCombo.getItemAt(basePersonCombo.getSelectedIndex()).toString().length() == 0) {
				msg = new MessageDialog(parentFrame, "エラー", "基準となる人物を選択してください。");
				msg.setVisible(true);
					return false;
			}
		}
		return true;
	}

	/**
	 * 列の更新が必要な場合確認処理を行う
	 * @param id
	 * @return
	 */
	private boolean changerow(int id) {
		jTable_List.repaint();
		// 変更がないかまたは編集中のテーブルでない場合
		if (!isChanged && !isListChanged || (id == first_id)) {
			return true;
		}

		// A button_value of 1 saves the previously shown row; 0 cancels the move; any other value
		// discards the pending changes.
		MessageDialog dialog = new MessageDialog(parentFrame, "変更されています", "登録しますか？", "はい", "いいえ");
		dialog.setVisible(true);
		if(dialog.button_value == 1){
			// Saves the old row first, then records the newly selected row as the one the form now
			// belongs to.
			int update_row = select_row;
			select_row = jTable_List.getSelectedRow();
			saveData(update_row);
			isChanged = false;
			return true;
		}else if(dialog.button_value == 0){
    		// Putting the selection back fires the listener again, but row then equals select_row,
    		// so nothing reloads; returning false leaves the form as it was.
    		jTable_List.setRowSelectionInterval(select_row, select_row);
    		return false;
    	}else{
    		// 内容の変更を破棄し、選択された行を保持する
			isChanged = false;
			isListChanged = false;
			select_row = jTable_List.getSelectedRow();
		}
		return true;
	}

	//コンボボックスのアイテムが変更されたときのみ
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events count, so one pick marks one change instead of also reacting to the
		// DESELECTED event for the previous item.
		if(e.getStateChange() == ItemEvent.SELECTED){
			btnSave.setEnabled(true);
			isChanged = true;
		}

	}
}//class dialog
