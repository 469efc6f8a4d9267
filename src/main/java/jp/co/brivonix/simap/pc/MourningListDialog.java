/*
 * A modal, undecorated Swing dialog that lists mourning settings read through DBManager and lets
 * the user add, rename or soft-delete one, or open the detail dialog for it. The constructor
 * builds the widgets in initialize and then fills the list in loadData. Picking a row runs the
 * selection listener, which calls loadMourningData. That method first calls changerow, which
 * offers to save unsaved edits. Three pieces of state tie the methods together: select_row (the
 * list row shown in the editor, or -1 for a new entry), isChanged (set by the text field's
 * document listener) and the rebuilt model_List.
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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MourningListDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private int width = 700;	//ダイアログの幅
	private int width_list = 280;	//検索結果一覧テーブルの幅
	private int width_edit = 410;	//詳細情報エディタの幅
	private int bottom = 70;	//ボトムバー

	/**
	 * Dialog height in pixels, also used for derived sizes: the list scroll pane gets height -
	 * (bottom + padding) = 510 - 85 = 425, and the table's fallback height is height - 92 = 418.
	 */
	private int height = 510 ;
	private int padding = 15; //上下余白

	private int button_height = 30;  //各ボタンの高さ
	private int button_width = 130;  //各ボタンの幅
	private int row_height = 60;  //一覧一行の高さ

	//画面内各オブジェクト
	private JLabel editLabel = new JLabel();

	private JLabel nameLabel = new JLabel();
	private JTextField textName = new JTextField();

	private JButton btnNew = new JButton();
	private JButton btnDelete = new JButton();
	private JButton btnExit = new JButton();
	private JButton btnSave = new JButton();
	private JButton btnDetail = new JButton();

	//一覧大エリア
	private String[] columnNamesHead_List = { "DATA", "ID"};  //テーブルのカラムヘッダ変数
	/**
	 * Replaced by a fresh model on every loadData call, so any reference held elsewhere goes stale
	 * after a reload; this first instance only serves initialize.
	 */
	private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);  //テーブルのモデル
	private JScrollPane jSPane_List = new JScrollPane(); //全体パネル
	private JTable jTable_List = new JTable(model_List); //検索結果リスト

	private MyJPanel panelMain; //詳細情報エリア内容部
	private CustomTableCellRenderer btr; //一覧データ行のレンダラ
	/**
	 * loadData runs on every refresh, but setModel keeps the same selection model, so without this
	 * guard each reload would add another listener and loadMourningData would fire once per
	 * listener.
	 */
	private boolean listListenerAdded = false; //一覧の選択リスナー登録済みかどうか

	private Frame parentFrame = null; //親画面保持

	/**
	 * Set to true only by deleteData, and nothing in this class resets it.
	 */
	public boolean isUpdate = false; //更新されたかどうかの判定

	private DBManager dbm;  //　DBコントローラー
	/**
	 * Set by chageDataListener on any change to textName's document, including setText calls made
	 * by this class, and cleared after each load, save or discard.
	 */
	private boolean isChanged = false; //データが変更されたかどうか
	/**
	 * Index into model_List of the row loaded in the editor, or -1 in new-entry mode; the
	 * selection listener compares against it to skip reloading the same row.
	 */
	private int select_row = -1; //選択されている行番号
	private UserSession session = UserSession.getInstance();

	/**
	 * コンストラクタ
	 * @param parent 親フレーム
	 * @param dbm DBMANAGER
	 */
	public MourningListDialog(Frame parent, DBManager dbm){
		super(parent, "追悼行事設定", true);
		parentFrame = parent;
		this.dbm = dbm;

		// Closing goes through panelMain.button_close, which initialize wires to closeDialog.
		setUndecorated(true);

		// initialize must run before loadData, because loadData reapplies the renderer btr that
		// initialize creates; any exception is only printed, so the dialog can still be shown half
		// built.
		try {

			//各オブジェクトの初期化
			initialize();

			//データ読み込み
			loadData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 追悼データ読み込み（データリストのクリック時）
	 * @param mourning_id 選択されたデータid
	 */
	private void loadMourningData(int mourning_id) {

		//選択されている行を取得
		if(changerow()){
			//行を選択または、新規登録のボタン押下
			if(mourning_id == 0){
				// clearSelection fires the selection listener, but getSelectedRow is then -1, so
				// the listener does not call back into this method.
				select_row = -1;
				jTable_List.clearSelection();
			}else{
				//データリストの選択行番号を取得
				select_row = jTable_List.getSelectedRow();
			}


			//IDのチェック（新規登録かデータクリック）
			if(mourning_id == 0){
				btnDelete.setEnabled(false); //削除ボタン無効
				btnDetail.setEnabled(false);
				textName.setText("");
			}else{
				// If the title is null or empty, the method returns before the buttons and text
				// change, but select_row has already moved to the newly selected row.
				String title = dbm.getMourning_title(mourning_id);
				if(title == null || title.equals("")){
					return;
				}
				btnDelete.setEnabled(true); //削除ボタン有効
				btnDetail.setEnabled(true);
				textName.setText(title);
			}
			// Must come after setText, because setText fires chageDataListener, which would
			// otherwise leave isChanged true and the save button enabled.
			isChanged = false;
			btnSave.setEnabled(false);

			//ボタンフォーカス
			if(mourning_id == 0 && !btnDelete.isEnabled()){
				textName.requestFocusInWindow();
			}else{
				//追悼事項の選択時は削除ボタンにフォーカスを変更しておく
				btnDelete.requestFocusInWindow();
			}
		}

	}

	/**
	 * 追悼データ読み込み（一覧）
	 */
	private void loadData() {

		//追悼データリスト取得
		select_row = -1;
		// A fresh model empties the list; setModel rebuilds the column model from it, so the
		// column 0 width and renderer must be applied again here.
		model_List = new MyTableModel(columnNamesHead_List, 0);
		jTable_List.setModel(model_List);
		jTable_List.getColumnModel().getColumn(0).setWidth(16); //表題列の幅を調整
		jTable_List.getColumnModel().getColumn(0).setCellRenderer(btr);
		HashMap<String, ArrayList<Object>> data  = dbm.getMourningList();
		// With no data the method returns early, leaving the freshly emptied list and skipping the
		// styling below.
		if(data == null)return;

		// The result maps a column name to a list of values, and both lists are aligned by index;
		// the loop below reads index i from each, driven by the size of the id list.
		ArrayList<Object> titleArrayList = data.get("mourning_setting_name");
		ArrayList<Object> idArrayList = data.get("mourning_id");


		jTable_List.setBackground(Color.WHITE);
		jTable_List.setRowHeight(row_height); //行の高さ
		jTable_List.setShowHorizontalLines(true); //横線表示
		JTableHeader jhead = jTable_List.getTableHeader(); //ヘッダ
		// A header height of 0 hides the header row.
		jhead.setPreferredSize(new Dimension(20000, 0)); //ヘッダ非表示
		// Mode 0 is AUTO_RESIZE_OFF, which overrides the AUTO_RESIZE_ALL_COLUMNS set in
		// initialize.
		jTable_List.setAutoResizeMode(0);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);
		jTable_List.setCellSelectionEnabled(false); //セル選択を無効
		jTable_List.setColumnSelectionAllowed(false); //列の選択
		jTable_List.setRowSelectionAllowed(true); //行の選択
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //一列のみに変更
		jTable_List.getTableHeader().setReorderingAllowed(false); //カラムの入れ替えをできなくする
		jTable_List.setDefaultEditor(Object.class, null); //セルを編集不可にする
		jTable_List.setAutoCreateRowSorter(false); //並びかえボタンを無効
		jTable_List.setOpaque(true); //透明の解除

		//表示を選択されたように変更
		ListSelectionModel list = jTable_List.getSelectionModel();
		if(!listListenerAdded){
		listListenerAdded = true;
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events during a mouse drag, so only the final selection
				// triggers a load.
				if (e.getValueIsAdjusting()) {
					return;
				}

				//選択行を取得
				int row = jTable_List.getSelectedRow();

				// 前と行が異なった場合（行の変更）かつ行選択されている
				if(row >= 0 && row != select_row){
					//追悼行事IDを取得

					Object data = jTable_List.getModel().getValueAt(row, 1); //表の内部データを取得
					// The id is read from model column 1, which stays in the model after
					// removeColumn hides it from the view; the value must be an Integer for this
					// cast.
					loadMourningData((Integer)data);
				}

				//リストを選択後に関係なく、削除ボタンにフォーカスしておく
				btnDelete.requestFocus();

			}

		});
		}

		jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);

	    int row = 0;
		// Always true here, since the model was recreated empty above.
		if(model_List.getRowCount()==0){
			for(int i = 0; i < idArrayList.size(); i++){
				Object[] items = new Object[2];
				// Column 0 holds the display text wrapped in an HTML tag; column 1 keeps the raw
				// id used by the listener, saveData, the delete button and the detail button.
				items[0] = "<HTML>"+titleArrayList.get(i) + "</THML>";  //表題
				items[1] = idArrayList.get(i); //追悼行事ID
				model_List.addRow(items); //一覧に追加
				row++;

			}

		}

		//ID
		TableColumn column = jTable_List.getColumn("ID");
		// removeColumn takes the column out of the view only; the model still holds it, so model
		// indexes 0 and 1 stay valid everywhere.
		jTable_List.removeColumn(column);;
		// Example: 7 rows give 7 × 60 = 420 > 415, so the table is sized to 420 and the pane
		// scrolls; 6 rows give 360, so the table takes the fixed 418.
		if((row_height * row) > height - 95){
			jTable_List.setPreferredSize(new Dimension(width_list,(row_height * row))); //テーブルの全体サイズを設定
		}else{
			jTable_List.setPreferredSize(new Dimension(width_list,height - 92)); //テーブルの全体サイズを設定
		}

		return;
	}

	/**
	 * 追悼データ保存
	 * @param row 更新行数
	 * @return 保存正否
	 */
	private boolean saveData(int row){

		//最大設定数超えていないか（新規登録時のみ）
		if((row == -1 || row >= model_List.getRowCount()) && dbm.IsOverMaxCount("kez_mourning_setting", 1, 10)){
			// Reached only for a new entry (row -1 or past the end of the list) when
			// IsOverMaxCount reports true; saves of existing rows skip the count check, so renames
			// still work at the limit.
			MessageDialog dlg = new MessageDialog(parentFrame, "エラー", "登録データが10件を超えるため登録できません。");
			dlg.setVisible(true);
			return false;
		}

		// -1 means insert; a valid row is mapped to its id through model column 1.
		int mourning_id= -1;
		if(row!=-1 && row < model_List.getRowCount()){
			mourning_id = (Integer)model_List.getValueAt(row, 1);
		}

		//設定名が入力されているか
		if(textName.getText().length() <= 0 ){
			// Only an empty string is rejected; a name made only of spaces has length > 0 and
			// passes.
			MessageDialog dialog = new MessageDialog(parentFrame, "エラー", "追悼設定名が入力されていません。入力してください。");
			dialog.setVisible(true);
			textName.requestFocus();
			return false;
		}

		//入力された設定名が既存設定名に使用されているかどうか
		if(dbm.check_Mourning_title(textName.getText(),mourning_id)){
			MessageDialog dialog = new MessageDialog(parentFrame, "エラー", "<HTML>この設定名は既に登録されています。<BR>異なる設定名を入力してください。</HTML>");
			dialog.setVisible(true);
			textName.requestFocus();
			return false;
		}

		LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
		list.put("mourning_setting_name", textName.getText());

		if(mourning_id > 0){
			//既存の設定を更新する場合は、その更新先のテーブルを指定する
			LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
			// The key matches the row by id and also requires save_id 1 and delete_flag 0, so
			// soft-deleted rows are never renamed.
			key.put("mourning_id",mourning_id);
			key.put("save_id", 1);
			key.put("delete_flag", 0);
			dbm.update_tablename(true, "kez_mourning_setting", list, key, 0);
		}else{
			//新規登録時
			mourning_id= dbm.getMaxId("kez_mourning_setting", "mourning_id") + 1;
			// The new id is the current maximum plus one; for example, a maximum of 4 gives 5.
			list.put("mourning_id", mourning_id);

			dbm.insert_tablename(true, "kez_mourning_setting", list, 0);

		}

		// Cleared before loadMourningData(0), so the changerow call inside it returns true without
		// prompting the user again.
		isChanged = false; //変更フラグを戻す

		//画面を戻す
		loadMourningData(0);

		return true;
	}

	/**
	 * 追悼データ削除
	 * @param id データID
	 */
	private void deleteData(Object id){

		// Soft delete: the matching row (save_id 1, this id, delete_flag 0) is updated to
		// delete_flag 1 rather than removed.
		LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
		list.put("save_id", 1);
		list.put("mourning_id",id);
		list.put("delete_flag", 1); //削除フラグON

		LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
		key.put("save_id", 1);
		key.put("mourning_id",id);
		key.put("delete_flag", 0);

		dbm.update_tablename(true, "kez_mourning_setting", list, key, 1);

		//更新されたことを示すフラグ
		isUpdate = true;
		isChanged = false; //変更フラグを戻す

		//一覧を再表示
		select_row = 0;
		// loadData rebuilds the list and sets select_row back to -1, overwriting the 0 above; then
		// loadMourningData(0) empties the editor and disables the delete and detail buttons.
		loadData();

		//画面を戻す
		loadMourningData(0);

	}

	/**
	 * ダイアログ初期化
	 */
	private void initialize(){

		panelMain = new MyJPanel(width, height,this, "追悼行事設定");
		// The panel's own close handler is removed and replaced with closeDialog, so the close
		// button also asks about unsaved changes.
		panelMain.removeCloseListener();
		panelMain.button_close.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});


		//一覧エリア
		JPanel jlist_panel = new JPanel(new BorderLayout());
		jlist_panel.setOpaque(false);

		JPanel jlistbutton_panel = new JPanel(new BorderLayout());
		jlistbutton_panel.setOpaque(false);
		jlistbutton_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		//新規登録ボタン
		btnNew = new MyJButton("新規登録");
		btnNew.setPreferredSize(new Dimension(button_width,button_height));  //サイズ
		btnNew.addActionListener(new BtnEvent_actionAdapter());
		// Each button clears the IME character subsets when it gains focus, undoing the kanji-only
		// setting that textName applies when it is focused.
		btnNew.addFocusListener(new FocusAdapter (){
			public void focusGained(FocusEvent e){
				//IMEの入力制限を解除
				btnNew.getInputContext().setCharacterSubsets(null);
			}
		});



		JLabel list_label = new JLabel("追悼設定一覧");
		list_label.setFont(Const.TEXT_FONT);
		jlistbutton_panel.add(list_label, BorderLayout.WEST);
		jlistbutton_panel.add(btnNew, BorderLayout.EAST);
		jlist_panel.add(jlistbutton_panel, BorderLayout.NORTH);

		jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// 510 - (70 + 15) = 425 pixels tall, leaving room for the label and the new-entry button
		// above.
		jSPane_List.setPreferredSize(new Dimension(width_list ,height - (bottom + padding)));
		jSPane_List.doLayout();

		jTable_List.setBackground(Color.white);  //テーブル背景の変更
		jTable_List.setEnabled(true); //編集を有効
		jTable_List.setForeground(Color.black);
		jTable_List.setFont(Const.TEXT_FONT); //フォント
		jTable_List.setVisible(true);  //テーブルを表示する
		jTable_List.setAutoscrolls(true); //スクロールを有効
		jTable_List.setDebugGraphicsOptions(0); //デバッグ
		jTable_List.setDoubleBuffered(false); //テーブルをダブルバッファ化しない
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); //自動調整
		jTable_List.setCellSelectionEnabled(false); //セル選択を無効
		jTable_List.setColumnSelectionAllowed(false); //列の選択
		jTable_List.setSelectionBackground(session.getSelBackColor()); //選択時の行の背景
		jTable_List.setSelectionForeground(Const.SelForColor); //選択時の行の文字色
		jTable_List.setRowSelectionAllowed(true); //行の選択

		//データ行のレンダラ
		btr = new CustomTableCellRenderer();
		// Kept in a field because loadData must reinstall it after every setModel call.
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		TableColumnModel tabcolmod = jTable_List.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16); //表題列の幅を調整
		tabcolmod.getColumn(0).setCellRenderer(btr);

		jTable_List.setDragEnabled(true);

		//一覧テーブルを全体に貼り付ける
		jSPane_List.add(jTable_List);

		//一覧エリア
		jlist_panel.add(jSPane_List, BorderLayout.SOUTH);


		//詳細情報エリア背景
		JPanel editBackJPanel = new JPanel(new BorderLayout());
		editBackJPanel.setPreferredSize(new Dimension(width_edit,410));
		editBackJPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		editBackJPanel.setOpaque(false);

		//詳細情報エリア上部
		JPanel editTopPanel = new JPanel(new BorderLayout());
		editTopPanel.setPreferredSize(new Dimension(width_edit,70));
		editTopPanel.setBorder(BorderFactory.createEmptyBorder(20, 5, 5, 5));
		editTopPanel.setOpaque(false);

		//削除ボタン
		JPanel deleteButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		deleteButtonPanel.setPreferredSize(new Dimension(width_edit,40));
		deleteButtonPanel.setOpaque(false);
		deleteButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 10));
		// Replaces the JButton from the field initializer. BtnEvent_actionAdapter compares event
		// sources against these fields when an event arrives, so the fields must keep pointing at
		// the registered buttons.
		btnDelete = new MyJButton("この追悼設定を削除する");
		btnDelete.setEnabled(false);
		btnDelete.setPreferredSize(new Dimension(button_width + 20,button_height));  //サイズ
		btnDelete.addActionListener(new BtnEvent_actionAdapter());
		btnDelete.addFocusListener(new FocusAdapter (){
			public void focusGained(FocusEvent e){
				//IMEの入力制限を解除
				btnDelete.getInputContext().setCharacterSubsets(null);
			}
		});

		deleteButtonPanel.add(btnDelete);
		editTopPanel.add(deleteButtonPanel,BorderLayout.SOUTH) ;

		editLabel.setText("追悼設定"); //タイトル
		editLabel.setFont(Const.TEXT_FONT);
		editTopPanel.add(editLabel,BorderLayout.NORTH); //詳細情報エリアトップに配置

		//詳細情報エリア中央
		JPanel editCenterPanel = new JPanel(new BorderLayout());
		editCenterPanel.setPreferredSize(new Dimension(width_edit,100));
		editCenterPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 0, 10));
		editCenterPanel.setOpaque(false);

		JPanel editPanel = new JPanel(new BorderLayout());
		editPanel.setPreferredSize(new Dimension(width_edit,40));
		editPanel.setOpaque(false);

		//設定名ラベル
		nameLabel.setText("追悼設定名");
		nameLabel.setFont(Const.TEXT_FONT);
		nameLabel.setPreferredSize(new Dimension(70,30));
		editPanel.add(nameLabel,BorderLayout.WEST);

		//設定名テキスト
		textName.setFont(Const.TEXT_FONT);
		textName.setPreferredSize(new Dimension(250,30));
		//テキストボックスの変更検知
		textName.getDocument().addDocumentListener(new chageDataListener());
		editPanel.add(textName,BorderLayout.EAST);

		//テキストボックスのフォーカス関連
		textName.addFocusListener(new FocusAdapter (){
			public void focusGained(FocusEvent e){
				// Selecting all lets typing replace the whole name, and the IME is limited to
				// kanji input while this field has focus.
				JTextField txtfield=(JTextField)e.getSource();
				txtfield.selectAll();

				//漢字入力に設定
				textName.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			}
		});

		editCenterPanel.add(editPanel,BorderLayout.NORTH) ;

		//行事詳細設定部
		JPanel detailButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		detailButtonPanel.setPreferredSize(new Dimension(width_edit,40));
		detailButtonPanel.setOpaque(false);
		detailButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 100, 5, 10));
		btnDetail = new MyJButton("詳細設定");
		btnDetail.setPreferredSize(new Dimension(button_width,button_height));  //サイズ
		btnDetail.setFont(Const.TEXT_FONT);
		btnDetail.addActionListener(new BtnEvent_actionAdapter());
		btnDetail.addFocusListener(new FocusAdapter (){
			public void focusGained(FocusEvent e){
				//IMEの入力制限を解除
				btnDetail.getInputContext().setCharacterSubsets(null);
			}
		});

		btnDetail.setEnabled(false);
		detailButtonPanel.add(btnDetail);

		editCenterPanel.add(detailButtonPanel,BorderLayout.CENTER) ;

		//詳細情報エリア下部ボタンエリア
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setOpaque(false);

		//保存ボタン
		btnSave = new MyJButton("登録");
		btnSave.setEnabled(false);
		btnSave.setPreferredSize(new Dimension(button_width,button_height));  //サイズ
		btnSave.setFont(Const.TEXT_FONT);
		btnSave.addActionListener(new BtnEvent_actionAdapter());
		btnSave.addFocusListener(new FocusAdapter (){
			public void focusGained(FocusEvent e){
				//IMEの入力制限を解除
				btnSave.getInputContext().setCharacterSubsets(null);
			}
		});
		buttonPanel.add(btnSave,BorderLayout.WEST);

		//閉じるボタン
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width,button_height));  //サイズ
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addFocusListener(new FocusAdapter (){
			public void focusGained(FocusEvent e){
				//IMEの入力制限を解除
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});
		buttonPanel.add(btnExit,BorderLayout.EAST);

		editBackJPanel.add(editTopPanel, BorderLayout.NORTH);
		editBackJPanel.add(editCenterPanel, BorderLayout.CENTER);
		editBackJPanel.add(buttonPanel, BorderLayout.SOUTH);

		//設定情報詳細エリア
		panelMain.add(editBackJPanel, BorderLayout.EAST);
		panelMain.add(jlist_panel, BorderLayout.WEST);

		this.getContentPane().add(panelMain);

		pack();

		//画面サイズ
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); //スクリーンサイズ取得
		// Centres the dialog; for example, on a 1920×1080 screen x = 960 - 350 = 610 and y = 540 -
		// 255 = 285. setBounds then overrides the size that pack chose.
		int xpos = (int)(screenSize.width*0.5) - (int)(width*0.5); //起動画面位置修正 X軸
		int ypos = (int)(screenSize.height*0.5) - (int)(height*0.5); //起動画面位置修正Y軸
		this.setBounds(xpos, ypos, width, height);
		//画面リサイズ固定
		this.setResizable(false);

		//オリジナルのフォーカスポリシーを設定
		addEnterPolicy();
		this.setFocusTraversalPolicy(new MyFocusPolicy());

	}

	/**
	 * ダイアログクローズ処理
	 */
	private void closeDialog(){
		//変更があれば、変更確認する
		if(isChanged == true){
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
			dialog.setVisible(true);
			// button_value 1 saves and closes only if saveData succeeds, 0 leaves the dialog open,
			// and any other value discards the edits and closes.
			if(dialog.button_value == 1){
				//保存
				if(saveData(select_row)){
					isChanged = false;
					this.setVisible(false);
					this.dispose();
				}
			}else if(dialog.button_value == 0){
			    return;
			}else{
				isChanged = false;
				this.setVisible(false);
				this.dispose();
			}
		}else{
			this.setVisible(false);
			this.dispose();
		}
	}

	/**
	 * A separate instance is attached to each button and dispatches on the event source; the if
	 * blocks are not chained with else, but each source matches only one of them.
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		public BtnEvent_actionAdapter() {
		}

		public void actionPerformed(ActionEvent e) {

			//保存ボタン押下
			if(e.getSource().equals(btnSave)) {
				//リスト更新中にエラーが発生するため、選択しているものをキャッシュする
				int update_row = select_row;
				// The row being edited is cached for saveData. On failure select_row is put back
				// so the editor still refers to its row; on success loadData rebuilds the list
				// after saveData has already reset the editor.
				select_row = 0;
				//現在の詳細情報を保存
				if(saveData(update_row)){
					//リストを更新
					loadData();
				}else{
					select_row = update_row;
				}

			}
			//新規登録ボタン
			if(e.getSource().equals(btnNew))  {
				//最大設定数超えていないか
				if(dbm.IsOverMaxCount("kez_mourning_setting", 1, 10)){
					MessageDialog dlg = new MessageDialog(parentFrame, "エラー", "登録データが10件を超えるため登録できません。");
					dlg.setVisible(true);
					return;
				}

				// This goes through changerow, so unsaved edits prompt first; btnDetail is
				// disabled on the next line even if that prompt is cancelled.
				loadMourningData(0); //画面を戻す
				btnDetail.setEnabled(false); //新規登録時は詳細編集ボタン選択なし
			}
			//削除ボタン
			if(e.getSource().equals(btnDelete)){
				//確認処理
				if(select_row >= 0){
					// Read from model column 1, which the view hides; the check on select_row
					// means nothing happens in new-entry mode.
					Object id = jTable_List.getModel().getValueAt(select_row, 1); //表の内部データを取得
					MessageDialog dialog = new MessageDialog(parentFrame, "確認", "本当に削除しますか？", "はい", "いいえ");
					dialog.setVisible(true);
					// 1 deletes, 2 drops the edits and returns to new-entry mode, and any other
					// value leaves the editor as it is.
					if(dialog.button_value == 1){
						deleteData(id);
					}else if(dialog.button_value == 2){
						isChanged = false; //変更フラグを戻す
						loadMourningData(0); //画面を戻す
					}else{
						return;
					}
				}
			}

			//閉じるボタン
			if(e.getSource().equals(btnExit)){
				closeDialog();
			}

			//追悼行事設定ボタン
			if(e.getSource().equals(btnDetail)){
				MourningEventListDialog dialog;
				// btnDetail is enabled only by loadMourningData for a nonzero id, after select_row
				// has been set from the selected row; this dialog is disposed before the detail
				// dialog is shown.
				dialog = new MourningEventListDialog(parentFrame, dbm,(Integer)jTable_List.getModel().getValueAt(select_row, 1));
				setVisible(false);
				dispose();
				dialog.setVisible(true);

			}
		}
	}

	//テーブルモデル
	public class MyTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		//コンストラクタ
		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}

		@Override
		public Class<?> getColumnClass(int col) {
		    // Reports the class of the value in row 0, so column 0 is String and column 1 takes
		    // whatever type the id list holds; an empty model reports Object.
		    if (getDataVector().size() == 0) {
		      return Object.class;
		    } else {
		      return getValueAt(0, col).getClass();
		    }
		}
	}


	//行の切り替え or 保存
	private boolean changerow(){

		// Returns true when the caller may go on to load another row, and false to keep the
		// current row, with its selection put back.
		if(isChanged == true){

			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
			dialog.setVisible(true);
			if(dialog.button_value == 1){
				//保存

				isChanged = false; //リスト更新中に処理されないように変更
				//リスト更新中にエラーが発生するため、選択しているものをキャッシュする
				int update_row = select_row;

				// getSelectedRow now gives the row just clicked, while update_row is the row being
				// edited; the clicked row's id is kept because the rebuild can shift row
				// positions.
				select_row = jTable_List.getSelectedRow(); //選択行を確認
				Object next_id = (select_row >= 0) ? model_List.getValueAt(select_row, 1) : null;

				//現在の詳細情報を保存
				if(!saveData(update_row)){
					//保存できなかった場合は元の行に戻す
					isChanged = true;
					select_row = update_row;
					// Reselecting update_row fires the listener, but select_row already equals it,
					// so no reload happens.
					restoreRowSelection(update_row);
					return false;
				}

				//一覧を再表示し、選択された行を選び直す
				loadData();
				for(int i = 0; i < model_List.getRowCount(); i++){
					if(model_List.getValueAt(i, 1).equals(next_id)){
						// select_row is set before the reselect so that the listener sees no
						// change and does not re-enter loadMourningData; the caller then loads
						// this row.
						select_row = i;
						restoreRowSelection(i);
						break;
					}
				}

				return true;

			}else if(dialog.button_value == 0){
				//キャンセルの場合
				restoreRowSelection(select_row);
				// On cancel the previous selection is restored and false is returned.
				return false;
			}else{
				// On discard the flag is cleared, so the caller loads the new row without saving.
				isChanged = false;

				select_row = jTable_List.getSelectedRow(); //選択行を確認

				return true;
			}
		}else{
			return true;
		}
	}

	//一覧の行選択を戻す
	private void restoreRowSelection(int row){
		// A negative row clears the selection instead, which is what new-entry mode (-1) needs.
		if(row >= 0){
			jTable_List.setRowSelectionInterval(row, row);
		}else{
			jTable_List.clearSelection();
		}
	}

	/**
	 * All three document events mark the data as changed, so setText calls made by this class also
	 * set the flag and must be followed by a reset.
	 */
	class chageDataListener implements DocumentListener{
		public void changedUpdate (DocumentEvent e){
			isChanged = true; //データ変更フラグ
			btnSave.setEnabled(true); //保存ボタンを有効に
		}
		public void insertUpdate(DocumentEvent  e){
			isChanged = true; //データ変更フラグ
			btnSave.setEnabled(true); //保存ボタンを有効に
		}
		public void removeUpdate(DocumentEvent  e){
			isChanged = true; //データ変更フラグ
			btnSave.setEnabled(true); //保存ボタンを有効に
		}
	}

	//フォーカスポリシーを設定するためのクラス
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {

		private static final long serialVersionUID = 1L;

		//Tabを押したときのフォーカスの移動先
		public Component  getComponentAfter(Container container, Component component) {
			// Tab order: list → delete or name; close or exit → new; new → delete or name; name →
			// detail, save or exit, skipping disabled buttons. Other components fall back to
			// layout order.
			if(component == jTable_List){
				if(btnDelete.isEnabled()){
					return btnDelete;
				}else{
					return textName;
				}
			}else if(component == btnExit){
				return btnNew;
			}else if(component == panelMain.button_close){
				return btnNew;
			}else if(component == btnNew){
				if(btnDelete.isEnabled()){
					return btnDelete;
				}else{
					return textName;
				}
			}else if(component == textName){
				if(btnDetail.isEnabled()){
					return btnDetail;
				}else if(btnSave.isEnabled()){
					return btnSave;
				}else{
					return btnExit;
				}
			}else if(component==btnDetail){
					if(btnSave.isEnabled()){
						return btnSave;
					}else{
						return btnExit;
					}
			}
			return super.getComponentAfter(container, component);
		}

		//Shift+Tabを押したときのフォーカスの移動先
		public Component getComponentBefore(Container container, Component component) {
			// Shift+Tab from the name field goes to delete or new, delete goes to new, new wraps
			// to exit, and save goes to detail or name; other components fall back to layout
			// order.
			if(component == textName){
				if(btnDelete.isEnabled()){
					return btnDelete;
				}else{
					return btnNew;
				}
			}else if(component == btnDelete){
				return btnNew;
			}else if(component == btnNew){
				return btnExit;
			}else if(component == btnSave){
				if(btnDetail.isEnabled()){
					return btnDetail;
				}else{
					return textName;
				}
			}
			return super.getComponentBefore(container, component);
		}
	}

	/**
	 * Copies the default traversal key sets, adds Enter as forward and Shift+Enter as backward,
	 * and installs them on the current KeyboardFocusManager. This changes the defaults for every
	 * component that uses them, not only this dialog, and the change remains after the dialog
	 * closes. Because the keys go into HashSets, building the dialog again adds no duplicates.
	 */
	private void addEnterPolicy() {
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Set <AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(manager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set <AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(manager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		manager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
		manager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
    }
}
