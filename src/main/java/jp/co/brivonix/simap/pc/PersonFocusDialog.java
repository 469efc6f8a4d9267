/*
 * Shows a modal, undecorated dialog that lists persons from the database, lets the user narrow the
 * list by a name filter, and scrolls the main form to where the selected person appears. The
 * constructor builds the layout with initialize and then fills the table with loadData, which
 * reads rows from DBManager. Selecting a row stores that person's ID in the shared UserSession and
 * asks MainForm for every position of that person. The focus button then steps through those
 * positions, one per press. Closing with either button clears the session's center person ID
 * before the dialog is disposed.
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
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PersonFocusDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Dialog size passed to setBounds in initialize; width_list is the preferred width of the
	 * list, search and scroll panels.
	 */
	private int width = 360;
	private int width_list = 350;
	private int height = 290;
	
	/**
	 * Also sets the table's preferred height in loadData, which is row_height times the number of
	 * rows; for example, 12 rows give 360 pixels.
	 */
	private int row_height = 30;
	private int button_height = 30;
	private int button_width = 130;

	private JButton btnExit = new JButton();
	private JButton btnFocus = new JButton();
		
	/**
	 * Column 1 holds the person ID as a String; loadData hides it from the view, but
	 * selectPersonId still reads it from the model.
	 */
	private String []	columnNamesHead_List		= new String[] { "DATA" , "ID"};
	private MyTableModel model_List	= new MyTableModel(columnNamesHead_List, 0);

	private JScrollPane jSPane_List;
	private JTable jTable_List;
	private JPanel panelMain;

	private MainForm parentFrame = null;
	private UserSession session = UserSession.getInstance();
	
	public boolean isUpdate = false;

	private DBManager dbm = null;

	private JTextField text_name;
	private JButton btn_search;

	/**
	 * Shared between the selection listener, which replaces the list and resets the index, and the
	 * focus button, which reads focusPointList at focusIndex and advances it.
	 */
	private ArrayList<Point> focusPointList;
	private int focusIndex = 0;

	public PersonFocusDialog(Frame frame, DBManager dbm) {
		// Modal: setVisible(true) blocks the caller until closeDialog hides the dialog.
		super(frame, "人物フォーカス", true);
		
		jSPane_List = new JScrollPane();
		jTable_List = new JTable(model_List);
		panelMain = new JPanel();

		// The frame must be a MainForm, or this cast throws ClassCastException.
		this.parentFrame = (MainForm) frame;
		this.dbm = dbm;

		// Has no system decorations; MyJPanel is given the title and provides the close button
		// wired in initialize.
		this.setUndecorated(true);

        try {
            // 初期化
            initialize();
            // Must run after initialize, because loadData reads text_name, which initialize
            // creates.
            loadData();
			
		} catch(Exception ex) {
            // Any failure disposes the half-built dialog and is rethrown unchecked, so the caller
            // gets no usable instance.
            ex.printStackTrace();
            dispose();
            throw new RuntimeException(ex);
        }


	}


	private void loadData() {
		// Each reload starts with no positions and no center person in the session, so the focus
		// button reports a missing person until a row is selected.
		this.focusPointList = new ArrayList<Point>();
		this.focusIndex = 0;
		session.clearCenterPersonId();

		// モデルの設定
		model_List = new MyTableModel(columnNamesHead_List,0);
		// A fresh empty model each time, so rows from an earlier search are discarded.
		jTable_List.setModel(model_List);       // Set model to table

		// Set row height
		jTable_List.setRowHeight(row_height);

		// 列ヘッダーの高さ 0
		jTable_List.getTableHeader().setPreferredSize(new Dimension( 20000, 0));

		jTable_List.setShowHorizontalLines( true );              // Show horizontal lines
		// Runs after initialize, so this AUTO_RESIZE_OFF replaces the AUTO_RESIZE_ALL_COLUMNS set
		// there.
		jTable_List.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );    // No automatic column resizing
		jTable_List.setBackground( Color.white );                  // Set background color of table
		jTable_List.setEnabled( true );
		jTable_List.setForeground( Color.black );                 // Set foreground color of table
		jTable_List.setCellSelectionEnabled( false );            // Set true if only a cell can be selected
		jTable_List.setColumnSelectionAllowed( false );         // Set true if only a column can be selected
		jTable_List.setRowSelectionAllowed( true );             // Set true if only a row can be selected

		jTable_List.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ); // Set a selection mode
		jTable_List.setSelectionBackground(session.getSelBackColor());  // Set selected color background
		jTable_List.setSelectionForeground(Const.SelForColor);  // Set selected color foreground
		jTable_List.getTableHeader().setReorderingAllowed(false); // Unmovable columns

		jTable_List.setDefaultEditor(Object.class,null);                    // Uneditable cells
		// With no sorter, view row indexes equal model row indexes, and selectPersonId relies on
		// this.
		jTable_List.setAutoCreateRowSorter(false);                   // Can't be sorted

		jTable_List.setBackground( Color.white );                  // Set  background color of table
		jTable_List.setEnabled( true );
		jTable_List.setForeground( Color.black );                 // Set foreground color of table
		jTable_List.setVisible(true);
		jTable_List.setAutoscrolls(true);
		jTable_List.setDebugGraphicsOptions(0);
		jTable_List.setDoubleBuffered(false);

		jTable_List.getSelectionModel().addListSelectionListener(
				new ListSelectionListener(){
					public void valueChanged(ListSelectionEvent e){
			    		// Skips intermediate events while a selection is still changing, so each
			    		// finished selection is handled once.
			    		if (e.getValueIsAdjusting()) return;
			    		jTable_List.getSelectedRow();
			    		// ID取り出し

						int personId = selectPersonId();

						// Publishes the chosen person through the shared UserSession; personId is
						// -1 when no row is selected.
						session.setCenterPersonId(personId);
				    	// Gets every position of this person from MainForm; the index restarts so
				    	// the next focus press goes to the first one.
				    	focusPointList = parentFrame.getItemPositionList(personId);
						PersonFocusDialog.this.focusIndex = 0;

					}
        		}
		);


		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		TableColumnModel tabcolmod = jTable_List.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);

		jSPane_List.getViewport().add(jTable_List,BorderLayout.CENTER);
		jSPane_List.getViewport().setOpaque(true);
		jSPane_List.getViewport().setBackground( Color.WHITE );


		String nameSort = null, dateSort = null, sexSort = null;

		// データ読込
		HashMap<String,ArrayList<String>> data = dbm.getPersonList_ALL(text_name.getText(), nameSort, dateSort, sexSort);
		// On a null result it returns early and leaves the new empty model in place.
		if (data == null) return;

		int row = 0; //行数の指定

		// The result maps field names to lists that are read with the same index i for each row.
		ArrayList<String> nameArrayList	= data.get("FULL_NAME");
		ArrayList<String> IDList = data.get("person_id");
		ArrayList<String> sexArrayList = data.get("sex");
		ArrayList<String> birthdayArrayList = data.get("birth_day");
		ArrayList<String> diedayArrayList = data.get("die_day");

		//DBから人物の情報を読み込んでテーブルにセットする
		if (model_List.getRowCount()==0){
			// The row count comes from the ID list, so the name and sex lists must be at least as
			// long.
			for(int i=0; i<IDList.size(); i++){
				Object[] items = new Object[2];

				// 一行分の配列に取り込む
				items[0] = "<HTML>" + nameArrayList.get(i) + " " + sexArrayList.get(i) + "</HTML>";
				// Column 0 carries the HTML-wrapped name and sex text for display; column 1 keeps
				// the raw ID string for selectPersonId.
				items[1] = IDList.get(i);	// IDを取り出す

				model_List.addRow(items);                // add line to table model
				row++;
			}
		}

		TableColumn column = jTable_List.getColumn("ID");
		// Removes ID only from the view's column model; the table model still holds it at index 1.
		jTable_List.removeColumn(column);

		// 行数に合わせてサイズを設定
		jTable_List.setPreferredSize(new Dimension(width_list, row_height * row));
		
		//テーブルに１行目を選択状態にする
		if(row>0){
			// Selecting row 0 fires the selection listener, so the first person becomes the
			// session's center person and that person's positions are loaded.
			jTable_List.setRowSelectionInterval(0, 0);
		}
		//テーブルにフォーカスする
		jTable_List.requestFocus();

	}



	/**
	 * 画面を初期化する。
	 */
	private void initialize() {
			// 画面項目定義
			this.getContentPane().setLayout(null);

			// MyJPanel is built with this dialog's size and title; panel_list is placed in it at
			// BorderLayout.WEST.
			panelMain = new MyJPanel(width, height, PersonFocusDialog.this, "人物フォーカス");

			JPanel panel_list = new JPanel(new BorderLayout());
			  panel_list.setOpaque(false);
			  panel_list.setPreferredSize(new Dimension(width_list, height-25));

			JPanel panel_search = new JPanel(new BorderLayout());
			  panel_search.setOpaque(false);
	    	  panel_search.setPreferredSize(new Dimension(width_list-20,40));
	    	  panel_search.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	
	    	  text_name = new JTextField();
	    	  		text_name.setPreferredSize(new Dimension(180,button_height));
	    	  		text_name.setFont(Const.TEXT_FONT);
	    	  		text_name.addFocusListener(new FocusAdapter(){
	    	            public void focusGained(FocusEvent e) {
	    	            	// Asks the input method for kanji input whenever the name field gains
	    	            	// focus.
	    	            	text_name.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
	    	            }
	    	        });
	    	  		text_name.addMouseListener(new PopupMenuAppender(text_name));
       	      btn_search = new MyJButton("条件で絞る");
    	        btn_search.setFont(Const.TEXT_FONT);
	    	  	btn_search.setPreferredSize(new Dimension(100,button_height));
	    	  	// All three buttons use BtnEvent_actionAdapter instances, which dispatch on the
	    	  	// event source.
	    	  	btn_search.addActionListener( new BtnEvent_actionAdapter());

			panel_search.add(text_name, BorderLayout.WEST);
        	panel_search.add(btn_search, BorderLayout.EAST);

    	    jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    	    jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	    // Scroll pane height is the dialog height less 75, so 290 - 75 = 215 pixels, which
    	    // leaves room for the search row and the buttons.
    	    jSPane_List.setPreferredSize(new Dimension(width_list, height-75));
    	    jSPane_List.setBackground( Color.WHITE );
    	    jSPane_List.doLayout();

			// テーブルセットアップ
			jTable_List.setShowHorizontalLines( true );                  // Show horizontal lines
			jTable_List.setBackground( Color.white );                  // Set  background color of table
			jTable_List.setEnabled( true );
			jTable_List.setForeground( Color.black );                 // Set foreground color of table
			jTable_List.setVisible(true);
			jTable_List.setAutoscrolls(true);
			jTable_List.setDebugGraphicsOptions(0);
			jTable_List.setDoubleBuffered(false);
			jTable_List.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );    // Resize all columns proportionally
			jTable_List.setCellSelectionEnabled( false );            // Set true if only a cell can be selected
			jTable_List.setColumnSelectionAllowed( false );         // Set true if only a column can be selected
		    jTable_List.setSelectionBackground(session.getSelBackColor());  // Set selected color background
		    jTable_List.setSelectionForeground(Const.SelForColor);  // Set selected color foreground
			jTable_List.setRowSelectionAllowed( true );              // Set true if only a row can be selected
			jTable_List.setEnabled( true );
			// Replaced by loadData, which sizes the table to its row count.
			jTable_List.setPreferredSize(new Dimension(width_list, 1000));

			CustomTableCellRenderer btr = new CustomTableCellRenderer();
			btr.setFont(Const.TEXT_FONT);
			btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			TableColumnModel tabcolmod = jTable_List.getColumnModel();
			tabcolmod.getColumn(0).setWidth(16);
			tabcolmod.getColumn(0).setCellRenderer(btr);

	        jTable_List.setDragEnabled(true);
			// スクロールバーパネルに載せる
	        jSPane_List.add(jTable_List, null);
			// ボタン
			btnExit = new MyJButton("閉じる");
			btnExit.setPreferredSize(new Dimension(button_width,button_height));
			btnExit.setText("閉じる");
			btnExit.setFont(Const.TEXT_FONT);
			btnExit.addActionListener( new BtnEvent_actionAdapter());

			btnFocus = new MyJButton("選択した人物を中心に表示");
			btnFocus.setPreferredSize(new Dimension(button_width+50,button_height));
			btnFocus.setText("選択した人物を中心に表示");
			btnFocus.setFont(Const.TEXT_FONT);
			btnFocus.addActionListener( new BtnEvent_actionAdapter());

			JPanel buttonPanel = new JPanel(new BorderLayout());
			  buttonPanel.setPreferredSize(new Dimension(button_width*2,button_height));
			  buttonPanel.setOpaque(false);
			  buttonPanel.add(btnFocus,BorderLayout.WEST);
			  buttonPanel.add(btnExit,BorderLayout.EAST);

			// パネルに載せる
			panel_list.add(panel_search,BorderLayout.NORTH);
			panel_list.add(jSPane_List, BorderLayout.CENTER);
			panel_list.add(buttonPanel, BorderLayout.SOUTH);

			panelMain.add(panel_list, BorderLayout.WEST);

			this.getContentPane().add(panelMain);

			// Complete layout before display
			pack();
			// 閉じるボタンリスナー除去
			((MyJPanel)panelMain).removeCloseListener();
			((MyJPanel)panelMain).button_close.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e){
					closeDialog();
				}
			});
			// Aligns the dialog's right edge with the parent's right edge, 150 pixels below the
			// parent's top; for example, a parent at x 100 that is 1000 wide gives 100 + 1000 -
			// 360 = 740.
			int xpos = this.getParent().getX() + this.getParent().getWidth()  - width;
			int ypos = this.getParent().getY() + 150;
			setBounds(xpos, ypos, width, height);
			this.setResizable(false);
			this.setFocusTraversalPolicy(new MyFocusPolicy());

			// ENTERキーでフォーカス移動
			this.addEnterPolicy();

	}

	
	private void closeDialog(){
		// 後始末
		// クローズ
		session.clearCenterPersonId();

		// Hiding ends the modal wait in the caller's setVisible(true) before dispose releases the
		// window.
		this.setVisible(false);

		this.dispose();
	}
	
	
	/**
	 * ActionListener for Push buttons
	 */
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {

		/**
		 * Dispatches on the event source; each button matches at most one branch.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			// 閉じる
			if ( e.getSource().equals( btnExit ) ) {
				closeDialog();
				return;
			}
			
			// 選択した人物を中心に表示
			if ( e.getSource().equals( btnFocus ) ) {
				// An empty list means there is nothing to select, so a message is shown instead of
				// scrolling.
				if(model_List.getRowCount()==0){
					MessageDialog dlg = new MessageDialog(parentFrame,"情報", "人物を選択してください。");
					dlg.setVisible(true);
					return;
				}				
				// Empty when the selected person has no position in MainForm's current tree, or
				// when no row has been selected since the last load.
				if(focusPointList.size()==0){
					MessageDialog dlg = new MessageDialog(parentFrame,"情報", "選択した人物は表示中の家系図に存在しません。");
					dlg.setVisible(true);
					return;
				}
				// 同じ人物が複数ある場合は順に表示する
				parentFrame.autoScroll(focusPointList.get(focusIndex).x, focusPointList.get(focusIndex).y);
				focusIndex++;
				if(focusIndex>=focusPointList.size()){
					focusIndex = 0;
				}
			}
			// 条件で絞る
			if ( e.getSource().equals( btn_search ) ) {
				// モデルの設定
				model_List = new MyTableModel(columnNamesHead_List,0);
				jTable_List = new JTable(model_List);

				// Reloads the list, filtered by the current text in text_name.
				loadData();
				return;

			}

		}
	}

	/**
	 * カスタムテーブルモデル
	 */
	private class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		MyTableModel(String[] columnNames, int rowNum){
			super(columnNames,rowNum);
		}
		/**
		 * クラス取得
		 * @param col  列番号
		 * @return Class  クラス
		 */
		public Class<? extends Object> getColumnClass(int col){
			// With no rows there is no value to inspect, so Object is returned; otherwise the
			// class of row 0's value is used, which is String for the rows loadData adds.
			if(getDataVector().size() == 0){
				return Object.class;
			}else{
				return getValueAt(0, col).getClass();
			}
		}
	}


	/**
	 * 選択行の人物IDを取得する。
	 */
	private int selectPersonId(){
		// -1 means no row is selected.
		int personId = -1;
		int row = jTable_List.getSelectedRow(); //選択中の行

		//行が選択されている時
		if(row >= 0) {
			// Reads model column 1, the ID hidden from the view; a non-numeric ID makes parseInt
			// throw NumberFormatException.
			String id = (String)jTable_List.getModel().getValueAt(row,1);
		
			personId = Integer.parseInt(id);
		}
		
		return personId;
	}


	/**
	 * フリー版チェック
	 * @return boolean  フリー版のときtrue
	 */
	private boolean isFreeVersion(){
		// Type 0 is the case reported as the free version: a message is shown and true is
		// returned.
		if(session.getApplicationType() == 0){
			MessageDialog dlg = new MessageDialog(parentFrame, "機能制限", "選択された機能は無料版ではご利用頂けません。");
			dlg.setVisible(true);
			return true;
		}
		return false;
	}



	class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;

		/**
		 * 前コンポーネントの取得
		 */
		public Component getComponentBefore(Container container, Component component) {
			return super.getComponentBefore(container, component);
		}

		/**
		 * 次コンポーネントの取得
		 */
		public Component getComponentAfter(Container container, Component component) {
			// Traversal from the table or from the panel's close button goes to btnExit; other
			// components follow the layout order.
			if (component == jTable_List) {
				return btnExit;
			} else if (component == ((MyJPanel)panelMain).button_close) {
	            return btnExit;
	        }
			return super.getComponentAfter(container, component);
		}
	}

	/**
	 * ENTERキーフォーカス
	 */
	private void addEnterPolicy(){
		// Changes the default traversal keys on the current KeyboardFocusManager, and these apply
		// to every component that has not set its own, not only to this dialog.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		//フォーカスを移動させるキーの変更
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>( focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		// Copies are needed because getDefaultFocusTraversalKeys returns unmodifiable sets;
		// existing keys such as Tab are kept.
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));                   // 順方向はENTER
		focusManager.setDefaultFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK)); // 逆方向はSHIFT+ENTER
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}


}
