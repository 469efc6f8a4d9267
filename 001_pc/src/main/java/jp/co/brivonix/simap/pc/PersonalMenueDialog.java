/*
 * Shows a modal, undecorated menu for one person that lists nine actions in a one-column table and
 * opens the matching dialog when a row is clicked. The constructor first runs initialize, which
 * builds the panel, close button, table styling and placement over the parent frame. It then runs
 * loadData, which adjusts the table and fills its rows. Hovering selects the row under the
 * pointer, and a click acts on that selected row, so the row index is the only link between the
 * menues array and the click switch. Each action disposes this menu before showing the next
 * dialog, passing on the same parent frame, DBManager and person ID.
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PersonalMenueDialog extends JDialog {

/****************************************************************************
	
	このダイアログは、個人メニュー
	「親を登録」「子を登録」「配偶者を登録」「兄弟姉妹を登録」「個人情報編集」
	「関係一覧表示」「贈答管理」「個人情報削除」「表示項目の設定」
	を選択可能なダイアログボックスです。
	
*****************************************************************************/
	private static final long serialVersionUID = 1L;

	//サイズ
	private int width = 340;
	/**
	 * width and height set the final bounds, drive the centring arithmetic and give the table
	 * width, so changing them moves and resizes all of these together.
	 */
	private int height = 630;
	
	//隙間
	private int padding = 15;
	//ボタンサイズ
	private int button_height = 30;
    /**
     * Used with width to centre the close button through the button panel's side borders.
     */
    private int button_width = 130;
    //行の高さ
	private int row_height = 60;

	//テーブル用データ	
	private String[] columnNamesHead_menue = { "" };
    /**
     * The model starts with zero rows and one column whose name is empty; loadData adds one row
     * per menues entry.
     */
    private DefaultTableModel model_menue = new DefaultTableModel(columnNamesHead_menue, 0);
    
	private JScrollPane jSPane_menue = new JScrollPane();
	private JTable jTable_menue = new JTable(model_menue);
    
    //閉じるボタン
    private JButton btnExit = new JButton();
   
	
	//コンテントペイン
    private JPanel panelMain = new JPanel();
    
	private int personId; //選択された人物のID

	/**
	 * Passed on unchanged to every dialog this menu opens and used here for the parent,
	 * base-person and deletion checks.
	 */
	private DBManager db = null;	//DBマネージャオブジェクト

	private UserSession session = UserSession.getInstance();	//共通データ

	MainForm ParentFrame;				//呼び出し元フレームのオブジェクト
	
	/**
	 * Becomes true only when the close button is used by click or key; every menu action closes
	 * the dialog without setting it, so after the modal dialog returns a caller can tell the two
	 * apart.
	 */
	public boolean isClose = false;

	/**
	 * Order matters: row i of the table shows menues[i], and the click switch maps rows 0 to 8 to
	 * actions in this same order.
	 */
	private String[] menues = {"親を登録", "子を登録", "配偶者を登録", "兄弟姉妹を登録", "個人情報編集",
			"関係一覧表示", "贈答管理", "個人情報削除", "表示項目の設定"};
	/**
	 * コンストラクタ
	 * 
	 * @param frame		:Frame		(引数)
	 * @param db		:DBManager	(引数)
	 * @param person_id	:int		人物ID(引数)
	 */
	public PersonalMenueDialog(Frame frame, DBManager db, int person_id) {

		// The third argument makes the dialog modal, so the caller's setVisible(true) waits until
		// closeDialog hides it.
		super(frame, "個人メニュー", true);

		this.db = db;
		this.personId = person_id;

		this.db = db;
		// The cast runs outside the try block, so a frame that is not a MainForm makes the
		// constructor throw rather than being caught below.
		this.ParentFrame = (MainForm)frame;
		
		// initialize must run before loadData, because loadData's table settings replace some made
		// in initialize: the selection foreground becomes black and auto resize is turned off.
		try {
			//初期化処理
			initialize();
			
			loadData();

		} catch (Exception ex) {
			// A setup exception is only printed, so the dialog is still constructed, possibly only
			// partly built.
			ex.printStackTrace();
		}

	}

	private void loadData() {

		int row_all = menues.length;

		//表の行高設定
		jTable_menue.setRowHeight(row_height);
		// A preferred header height of zero hides the single empty column heading.
		jTable_menue.getTableHeader().setPreferredSize(new Dimension(20000, 0));


		//表の表示・選択方法を設定する。
		jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable_menue.setFont(Const.MENU_FONT);
		jTable_menue.setSelectionBackground(session.getSelBackColor());
		jTable_menue.setSelectionForeground(Color.black);
		jTable_menue.setCellSelectionEnabled(false);
		jTable_menue.setColumnSelectionAllowed(false);
		jTable_menue.setRowSelectionAllowed(true);
		jTable_menue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_menue.getTableHeader().setReorderingAllowed(false);
		// With no default editor for Object cells a click cannot start cell editing, so it only
		// selects the row.
		jTable_menue.setDefaultEditor(Object.class, null);
		jTable_menue.setAutoCreateRowSorter(false);
		
		//メニュー行をマウスオーバーしたら、表の該当カーソル位置の行が選択された状態になる。
		jTable_menue.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				Point pt = e.getPoint();
				int row = jTable_menue.rowAtPoint(pt);
				// Moving over the table keeps the selection on the row under the pointer, and that
				// selection is what the click handler reads.
				jTable_menue.changeSelection(row, 0, false, false);
			}

		});

		jTable_menue.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				//メニュー行をクリックしたら、クリックされた行に応じた処理を行う
				int row = jTable_menue.getSelectedRow();
				
				// The row comes from the hover selection, not from the click point; once
				// mouseExited has cleared it, getSelectedRow returns -1 and the default branch
				// does nothing.
				switch(row){
					case 0://親を登録
						openAddParent(personId);
						break;
					case 1://子を登録
						openAddChild(personId);
						break;
					case 2://配偶者を登録
						openAddPartner(personId);
						break;
					case 3://兄弟姉妹を登録
						openAddSiblings(personId);
						break;
					case 4://個人情報編集
						openPersonDataDialog(personId);
						break;
					case 5://関係一覧表示
						openRelationList(personId);
						break;
					case 6://贈答管理
						openPresentList(personId);
						break;
					case 7://個人情報削除
						// Sex is read from session.selectItem rather than looked up by personId,
						// so it comes from whatever item the session has selected.
						deletePerson(personId,session.selectItem.sex);
						break;
					case 8://表示項目の設定
						openDispLayoutOptionDialog(personId);
						break;
					default:
						break;

				}

			}

			public void mouseExited(MouseEvent e) {
				jTable_menue.clearSelection();

			}
		});

		// Adding the table to the viewport moves it out of the scroll pane where initialize placed
		// it, since an AWT component has only one parent.
		jSPane_menue.getViewport().add(jTable_menue, BorderLayout.CENTER);

		//テーブルにデータを追加する。
		for (int i = 0; i < menues.length; i++) {
			Object[] items = { "<html>" + menues[i] + "</html>" };
			model_menue.addRow(items);
		}

		// Example: width 340 minus padding 15 gives 325, and 9 rows of 60 give 540, which fits
		// within the scroll pane's 546-pixel preferred height set in initialize.
		jTable_menue.setPreferredSize(new Dimension(this.width-this.padding, this.row_height*row_all));

		
	}

	/**
	 * 親登録ダイアログ表示
	 * @param personId		:int		人物ID(引数)
	 */
	private void openAddParent(int personId) {

		// The child dialog is built first, then this menu is hidden and disposed, and only then is
		// the child shown, so the menu is not on screen while the child is open.
		ParentRelationDialog dlg = new ParentRelationDialog(
				this.ParentFrame, this.db , this.personId);
		this.closeDialog();
		dlg.setVisible(true);
	}
	/**
	 * 子登録ダイアログ表示
	 * @param personId		:int		人物ID(引数)
	 */
	private void openAddChild(int personId) {
		
		ChildRelationDialog dlg = new ChildRelationDialog(
				this.ParentFrame, this.db , this.personId);
		this.closeDialog();	
		dlg.setVisible(true);
	}
	
	/**
	 * 配偶者登録ダイアログ表示
	 * @param personId		:int		人物ID(引数)
	 */
	private void openAddPartner(int personId) {

		PartnerRelationDialog dlg = new PartnerRelationDialog(
				this.ParentFrame, this.db , this.personId);
		this.closeDialog();
		dlg.setVisible(true);
		
	}

	/**
	 * 兄弟姉妹追加ダイアログ表示
	 * @param personId		:int		人物ID(引数)
	 */
	private void openAddSiblings(int personId) {
		
		//親登録がされていない場合、エラー
		if(!db.HaveParents(personId)){
			// Without registered parents a notice is shown and the menu closes without opening the
			// sibling dialog.
			MessageDialog dlg = new MessageDialog(this.ParentFrame, "情報",
					"親を登録してから兄弟姉妹を登録してください。");
			dlg.setVisible(true);
			this.closeDialog();
			return;
		}
		
		SiblingsRelationDialog dlg	= new SiblingsRelationDialog(
				this.ParentFrame,db,personId);
		this.closeDialog();
		dlg.setVisible(true);
		
	}
	
	/**
	 * 友人追加ダイアログ表示
	 * @param personId		:int		人物ID(引数)
	 */
	private void openAddFriend(int personId) {
		
		// isFreeVersion already shows its own notice when it returns true, so this method just
		// returns.
		if(isFreeVersion())
			return;
		
		FriendRelationDialog dlg	= new FriendRelationDialog(
				this.ParentFrame,db,personId);
		this.closeDialog();
		dlg.setVisible(true);
		
	}
	
	/**
	 * 人物データ編集ダイアログ表示
	 * @param personId		:int		人物ID(引数)
	 */
	private void openPersonDataDialog(int personId) {
		
		PersonDialog dlg = new PersonDialog(this.ParentFrame, this.db, this.personId);
		this.closeDialog();		
		dlg.setVisible(true);
		
	}
	
	/**
	 * 人物データ削除
	 * @param personId		:int		人物ID(引数)
	 * @param sex		 	:int		性別(引数)
	 */
	private void deletePerson(int personId,int sex) {
		
		// Only a button_value of 1 goes on to the deletion; any other result skips straight to
		// closing the menu.
		MessageDialog dialog = new MessageDialog(this.ParentFrame, "確認",
				"この人物のデータを削除しますか？","削除する","");
		dialog.setVisible(true);
		
		if (dialog.button_value == 1) {
			
    		// count is the number of groups in session.groupList whose personIdAry is non-empty;
    		// groups holding 3, 0 and 2 people give 2. It goes to checkDeletable with personId,
    		// sex and 1.
    		int count = 0;
    		for(int i=0; i < session.groupList.size(); i++ ){
    			if(session.groupList.get(i).personIdAry.size() > 0)
    				count++;
    		}

    		/*まず、削除可能かチェックする。*/
    		boolean ret = db.checkDeletable(personId, sex, 1, count);
    		
    		if(ret == false){
    			MessageDialog err = new MessageDialog(this.ParentFrame, "情報",
    					"この人物は、削除できません");
    			err.setVisible(true);
    			// Returning here skips closeDialog, so after a refused deletion the menu stays
    			// open.
    			return;
    		}

    		/*削除処理*/
    		db.deletePersonData(personId);
		}
		
		// Reached after a completed deletion or after any other answer to the confirmation.
		this.closeDialog();
		
	}
	
	/**
	 * 贈答管理ダイアログ表示
	 * @param personId		:int		人物ID(引数)
	 * @param zoto_flag		:int		祝儀フラグ(引数)
	 */
	private void openAddPresent(int personId, int zoto_flag) {

		PresentsListDialog dialog = new PresentsListDialog(ParentFrame, db, this.personId,zoto_flag);	
		this.closeDialog();
		dialog.setVisible(true);
		
	}
	
	/**
	 * 贈答一覧ダイアログ表示
	 * @param person_id		:int		人物ID(引数)
	 */
	private void openPresentList(int person_id) {
    	
        //自分自身の場合はメッセージを表示して終了する
        if(this.personId == db.getBasePersonId()){
        	// For the base person from db.getBasePersonId the notice is shown and the method
        	// returns before closeDialog, leaving the menu open.
        	MessageDialog msg = new MessageDialog(this.ParentFrame, "情報",
        			"自分自身に対して贈答履歴登録は行えません。");
        	msg.setVisible(true);
        	return;
        }

		PresentsListDialog dialog = new PresentsListDialog(ParentFrame, db, this.personId);	
		this.closeDialog();
		dialog.setVisible(true);
		
	}

	/**
	 * 人物間関係一覧ダイアログ表示
	 * @param person_id		:int		人物ID(引数)
	 */
	private void openRelationList(int person_id) {
    	
		// The relation list dialog is given only the frame and DBManager; no person ID is passed
		// to it.
		PersonalRelationDialog dlg = new PersonalRelationDialog(this.ParentFrame, db);
		this.closeDialog();		
		dlg.setVisible(true);
		
	}
	
	/**
	 * 表示リストレイアウト設定ダイアログ表示
	 * @param person_id		:int		人物ID(引数)
	 */
	private void openDispLayoutOptionDialog(int person_id) {
		
		//表示レイアウトを設定する。
		DispLayoutOptionDialog dlg = new DispLayoutOptionDialog(this.ParentFrame, this.db , person_id);
		this.closeDialog();
		dlg.setVisible(true);
		
	}
	
    
   
	/**
	 * 初期化処理
	 */
	private void initialize() {
    	
    	//レイアウト設定
    	this.getContentPane().setLayout(null);
    	// setUndecorated must be called before the dialog becomes displayable, which the pack call
    	// below does, so it has to stay ahead of pack.
    	this.setUndecorated(true);
    	
    	//メインパネル
    	panelMain = new MyJPanel(this.width,this.height,this,"個人メニュー(" + session.selectItem.displayText.toString() + ")");
    	
    	//ボタンパネル
    	JPanel buttonPanel = new JPanel();
    	// Side borders of (340 - 130) / 2 = 105 pixels each leave 130 pixels for the CENTER slot,
    	// so the button gets its 130-pixel width, centred.
    	buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, (width-button_width)/2, 5, (width-button_width)/2));
    	buttonPanel.setLayout(new BorderLayout());
    	buttonPanel.setOpaque(false);
    	
    	//閉じるボタン
    	btnExit = new MyJButton("閉じる");
    	btnExit.setPreferredSize(new Dimension(button_width, button_height));
    	BtnEvent_actionAdapter btnListener = new BtnEvent_actionAdapter();
    	btnExit.addActionListener(btnListener);
    	btnExit.addKeyListener(new BtnEvent_keyListener());
    	btnExit.addFocusListener(new FocusAdapter() {
    		@Override
    		public void focusGained(FocusEvent e) {
    			// A null subset list lets the input method enter any characters while the button
    			// has focus.
    			btnExit.getInputContext().setCharacterSubsets(null);
    		}
    	});
    	
    	buttonPanel.add(btnExit, BorderLayout.CENTER);
    	
        //スクロールバー設定
    	jSPane_menue.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    	jSPane_menue.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	// The height 546 is fixed, not derived from row_height; the nine 60-pixel rows take 540 of
    	// it.
    	jSPane_menue.setPreferredSize(new Dimension(this.width-this.padding, 546));
        jSPane_menue.doLayout();

		//テーブル背景色を透過色に設定する。
    	jTable_menue.setBackground(Color.white);
		// Alpha 250 out of 255 leaves the background almost opaque.
		jTable_menue.setBackground(new Color(250, 250, 250, 250));
		jTable_menue.setForeground(Color.black);
		jTable_menue.setVisible(true);
	    jTable_menue.setAutoscrolls(true);
	    jTable_menue.setDebugGraphicsOptions(0);
	    jTable_menue.setDoubleBuffered(false);
	    jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	    jTable_menue.setCellSelectionEnabled(false);
	    jTable_menue.setColumnSelectionAllowed(false);
	    jTable_menue.setSelectionBackground(session.getSelBackColor());
	    jTable_menue.setSelectionForeground(Const.SelForColor);
	    jTable_menue.setRowSelectionAllowed(true);
	    
	    jTable_menue.setEnabled(true);

		//セルの描画設定
        CustomTableCellRenderer btr = new CustomTableCellRenderer();
        btr.setFont(Const.MENU_FONT);
        btr.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
        
		TableColumnModel tabcolmod = jTable_menue.getColumnModel();	//列モデルを取得する
		
		//１列目
		tabcolmod.getColumn(0).setWidth(16);
	    TableColumn column = tabcolmod.getColumn(0);
	    column.setCellRenderer(btr);
	    
	    jTable_menue.setDragEnabled(true);
	    
		// The table is first placed directly in the scroll pane; loadData later moves it into the
		// viewport.
		jSPane_menue.add(jTable_menue, null);

		panelMain.add(buttonPanel,BorderLayout.SOUTH);
		
		//追加
		panelMain.add(jSPane_menue,BorderLayout.NORTH);
		
		//レイアウト設定
		this.getContentPane().add(panelMain);
		// pack makes the dialog displayable; setBounds below then replaces the packed size with
		// width by height.
		this.pack();
		
		//画面を中央に表示する。
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// This screen-centred position is applied by setBounds, but setLocation further down
		// replaces it; setBounds still fixes the size.
		int xpos = (int) (screenSize.width / 2 - this.width/2);
		int ypos = (int) (screenSize.height / 2 - this.height/2);

		//画面サイズを変更不可にする。
		this.setBounds(xpos, ypos, this.width, this.height);
		this.setResizable(false);
		
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres over the parent frame: for a frame at x 100 with width 800, x is 100 + (800 -
		// 340) / 2 = 330.
		int x = (int)ParentFrame.getX() + (ParentFrame.getWidth() - this.width) / 2;
		int y = (int)ParentFrame.getY() + (ParentFrame.getHeight() - this.height) / 2 ;

		// Clamps the dialog onto the screen: on a 1920-pixel-wide screen x is at most 1920 - 340 =
		// 1580, and negative values become 0; y is clamped the same way using the height of 630.
		if (display.getWidth() - this.width < x) {
			x = (int)(display.getWidth() - this.width);
		}

		if (x < 0) {
			x = 0;
		}

		if (display.getHeight() - this.height < y) {
			y = (int)(display.getHeight() - this.height);
		}

		if (y < 0) {
			y = 0;
		}

		this.setLocation(x, y);

		this.btnExit.requestFocus();
		
		addEnterPolicy();
		setFocusTraversalPolicy(new MyFocusPolicy());
	}

	/**
	 * 無料版かどうかを判断する。
	 * @return boolean	true : 無料版
	 */
	private boolean isFreeVersion(){
		
		MessageDialog dlg;
		
		// Application type 0 counts as the free version: a restriction notice is shown and true is
		// returned.
		if(session.getApplicationType() == 0){
			dlg = new MessageDialog(this.ParentFrame, "機能制限",
					"選択された機能は無料版ではご利用頂けません。");
			dlg.setVisible(true);
			return true;
		}else{
			return false;
		}

	}
	
	/**
	 * ダイアログを閉じる
	 */
	private void closeDialog() {

		// Hiding the modal dialog lets the caller's setVisible call return, and dispose then
		// releases its native resources.
		this.setVisible(false);
		this.dispose();

	}
	
	/************************************************************************************************
	* イベントリスナークラス定義
	*************************************************************************************************/

	/**
	 * アクションリスナー
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		
		/**
		 * アクション実行
		 * @param e:ActionEvent  アクションイベント
		 */
		public void actionPerformed(ActionEvent e) {

			// The source check makes this listener act only for btnExit.
			if (e.getSource().equals(btnExit)) {
				isClose = true;
				closeDialog();
			}
		}
	}
	
	/**
	 * キーリスナー
	 */
	class BtnEvent_keyListener implements KeyListener {

		/**
		 * キーイベント（何もしない）
		 * @param keyevent	キーイベント
		 */
		public void keyTyped(KeyEvent keyevent) {
		}

		/**
		 * キーイベント（キーが押下されたときの処理）
		 * @param e	キーイベント
		 */
		public void keyPressed(KeyEvent e) {
			// Enter or Space reaching this listener while the button has focus closes the menu.
			if (e.getSource().equals(btnExit)
					&& (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)) {
				isClose = true;
				closeDialog();
			}
		}

		/**
		 * キーイベント（何もしない）
		 * @param keyevent	キーイベント
		 */
		public void keyReleased(KeyEvent keyevent) {
		}

	}
	
	/**
	 * コントロールの移動ルールを作成できるポリシークラス
	 */
	private class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;

		/**
		 * Returning btnExit in both directions keeps focus on the close button, so traversal keys
		 * never move focus from it to the table.
		 */
		@Override
		public Component getComponentAfter(Container container, Component component) {
			if (component == btnExit)
				return btnExit;

			return super.getComponentAfter(container, component);
		}

		@Override
		public Component getComponentBefore(Container container, Component component) {
			if (component == btnExit)
				return btnExit;

			return super.getComponentBefore(container, component);
		}
	}
	
	/**
	 * エンターキーでフォーカスを遷移可能にします。
	 */
	private void addEnterPolicy() {
		// Changes the defaults of the current KeyboardFocusManager, not only this dialog, so Enter
		// and Shift+Enter become traversal keys for every component that uses the default keys.
		// The sets are copied into HashSets because getDefaultFocusTraversalKeys returns an
		// unmodifiable set.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		// get current focus traversal keys (forward)
		Set<AWTKeyStroke> forwardKeys = new HashSet<>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		// get current focus traversal keys (backward)
		Set<AWTKeyStroke> backwardKeys = new HashSet<>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		// add ENTER (forward)
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		// set new focus traversal keys (forward)
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		// add SHIFT + ENTER (backward)
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
		// set new focus traversal keys (backward)
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}
	
}
