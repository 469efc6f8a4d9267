/*
 * Shows a small undecorated modal dialog for registering a child of the current person, with a
 * two-row menu that chooses between adding an unregistered person and picking an already
 * registered one. The constructor builds the window in initialize and then fills and styles the
 * menu table in loadData; because loadData runs second, its table settings win over those with the
 * same purpose in initialize. Hovering a row selects it, and leaving the table clears the
 * selection. A click on row 0 or 1 closes this dialog and opens ChildListDialogNew or
 * ChildListDialogSelect with the same MainForm, DBManager and person id. A custom focus policy
 * keeps keyboard focus on the close button.
 */
package jp.co.brivonix.simap.pc;

import com.sun.awt.AWTUtilities;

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
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class ChildRelationDialog extends JDialog{
	/**
	 * クラス名      : ChildRelationDialog<br>
	 * カテゴリ      : 子を登録ダイアログ<br>
	 * 機能概要      : 子の登録方法を選択する<br>
	 * 親クラス      : JDialog<br>
	 * 備考         : 子を登録ダイアログ<br>
	 *
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed pixel sizes: width and height become the dialog bounds in initialize, and row_height
	 * times the menu row count gives the table's preferred height.
	 */
	private int width = 350;
    private int height = 200;
    private int button_height = 30;
    private int button_width = 130;
    private int row_height = 60;


    /* ************************************************ ***********************************************
    *                                           メニューテーブル
    *
    *
    ***************************************************************************************************/
    private String[] columnNamesHead_menue = {""};
    /**
     * Single unnamed column; rows are added only in loadData, one per menu entry, so the row index
     * is the menu choice.
     */
    private DefaultTableModel model_menue = new DefaultTableModel(columnNamesHead_menue,0);
    private JScrollPane jSPane_menue = new JScrollPane();
    private JTable jTable_menue = new JTable(model_menue);




    private JButton btnExit = new JButton();//閉じるボタン
    private JPanel panelMain = new JPanel();

    //現在選択されているID
    private int personId;

    /**
     * Supplies the selection background colour and the application type used by the free-version
     * check.
     */
    private UserSession session = UserSession.getInstance();
    // データベース管理
    DBManager db;
    MainForm ParentFrame;

    /**
     * frame must be a MainForm, because it is cast and later passed to the follow-up dialogs; a
     * different Frame type throws ClassCastException outside the try block.
     */
    public ChildRelationDialog(Frame frame, DBManager db, int personId) {
		//親クラス(フレーム　=　このクラスから見て親フレーム　MainFormのこと)、タイトル、モーダル(親フレームにオーバーラップ)
    	super(frame,"人物選択", true);
    	//DBManager　=　DBManager db
    	this.db = db;
    	this.personId = personId;
		ParentFrame = (MainForm) frame;
		// initialize must run first so the table already sits in the scroll pane and panel before
		// loadData adds rows and listeners; any exception here is only printed, which leaves a
		// partly built dialog.
		try {
			//初期化
			initialize();
			loadData();
		}catch(Exception ex){
			ex.printStackTrace();
		}
    }

    private void loadData(){
    	// Row order matters: the click handler maps index 0 to a new registration and 1 to
    	// choosing an existing person, so a new row needs a matching case there and a larger
    	// row_all.
    	String[] menues =  {"未登録の人物","登録済みの人物"};

    	// With 60 px rows, 2 rows give the table a preferred size of 350 × 120, which fits the 127
    	// px scroll pane without a scroll bar.
    	int row_all = 2;

      	// ------------------------------------------------
        //		ビジュアル部分を設定
        // ------------------------------------------------
		jTable_menue.setRowHeight(row_height);
		// A zero preferred height hides the header of the single unnamed column.
		jTable_menue.getTableHeader().setPreferredSize(new Dimension(20000,0));
		jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    	//ブルーになったときの背景色
		jTable_menue.setSelectionBackground(session.getSelBackColor());
		//ブルーになったときの文字色は黒
    	jTable_menue.setSelectionForeground(Color.black);
    	jTable_menue.setCellSelectionEnabled(false);
    	jTable_menue.setColumnSelectionAllowed(false);
    	jTable_menue.setRowSelectionAllowed(true);
    	jTable_menue.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    	jTable_menue.getTableHeader().setReorderingAllowed(false);
    	// Removing the default editor for Object leaves editCellAt with no editor to use, so
    	// clicks never start editing a menu cell.
    	jTable_menue.setDefaultEditor(Object.class, null);
    	jTable_menue.setAutoCreateRowSorter(false);
    	//透明度無視
    	jTable_menue.setOpaque(true);

        // Hover tracking makes the row under the pointer the selection, so a later click acts on
        // the highlighted row.
        jTable_menue.addMouseMotionListener(new MouseAdapter() {
    		public void mouseMoved(MouseEvent e){
    			Point pt = e.getPoint();
    			int row = jTable_menue.rowAtPoint(pt);
    			//行選択
    			jTable_menue.changeSelection(row,0, false,false);
    		}
    	});
    	//パラメータmousevent
    	jTable_menue.addMouseListener(new MouseAdapter(){
    		// Reads the current selection rather than the click point; with nothing selected the
    		// row is -1, no case matches, and the click does nothing.
    		public void mouseClicked( MouseEvent e){
    			//クリックされたテーブル上の行を取得する
    			int row = jTable_menue.getSelectedRow();
    			//セットを操作
    			switch( row ){
    			// テーブルロウを追加するときはここに追加
    			case 0:
    				openAddChildNew(personId);
    				break;
    			case 1:
    				openAddChildSelect(personId);
    				break;
    			}
    		}
    		// Clearing the selection on exit keeps a row from staying highlighted, and a click
    		// that arrives without a fresh hover then does nothing.
    		@Override
    		public void mouseExited(MouseEvent arg0) {
    			jTable_menue.clearSelection();
    		}
    	});
    	//スクロールする
    	jSPane_menue.getViewport().add(jTable_menue, BorderLayout.CENTER);
		//****************************************************************************************************
    	// ------------------------------------------------------------------------------------------------
        //		登録情報設定
		//********************************************************************************************************
    	// ------------------------------------------------------------------------------------------------
    	//テーブルに項目を追加する
    	for (int i = 0; i < menues.length; i++) {
    		Object[] items = { "<html>"+menues[i]+"</html>"};
    		model_menue.addRow(items);
    	}

       	// ------------------------------------------------------------------------------------------------
        //		列高さを設定  （変更する場合行数も変更する）
       	// ------------------------------------------------------------------------------------------------
		jTable_menue.setPreferredSize(new Dimension(width,row_height * row_all));
    }

    /**
     * Builds the next dialog with the MainForm as owner, disposes this one, and then shows the new
     * modal dialog, so setVisible blocks until that dialog closes; the personId field is what gets
     * passed on.
     */
    private void openAddChildNew(int person_id){
    	ChildListDialogNew dlg = new ChildListDialogNew(ParentFrame, db, personId);
    	closeDialog();
    	dlg.setVisible(true);
    }

    /**
     * Same order as openAddChildNew, but it opens the dialog for choosing an already registered
     * person.
     */
    private void openAddChildSelect(int person_id){
    	ChildListDialogSelect dlg = new ChildListDialogSelect(ParentFrame, db, personId);
    	closeDialog();
    	dlg.setVisible(true);
    }

    /**
     * <br>[機  能] ダイアログの初期化
     * <br>[解  説]
     * <br>[備  考]
     * <br>
     */
    private void initialize() {
		// With a null layout, components added directly to the content pane keep whatever bounds
		// they are given.
		getContentPane().setLayout(null);

		//ウィンドウ装飾をJava側でレンダリングする
		JFrame.setDefaultLookAndFeelDecorated(true);
		//ウィンドウ装飾を非表示にする。
		this.setUndecorated(true);
		//アルファ値（透明度）を設定する
		AWTUtilities.setWindowOpaque(this, false);
		//画面中央位置をセット（画面に対して）
		setLocationRelativeTo(null);

		//イメージパネル 親パネルの設定（幅,高さ,このクラス から見て親フレーム(ここではdialog),タイトル
	    panelMain = new MyJPanel(width, height, this,"子を登録");
        //ボタンパネルの設定
		JPanel buttonPanel = new JPanel();
		//サイズを設定
	    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,(width-button_width)/2, 5,(width-button_width)/2));
		//レイアウトを指定
		buttonPanel.setLayout(new BorderLayout());
		//描画をスキップしない
		buttonPanel.setOpaque(false);

		/* *****************************************************************************
		 *　　　　閉じるボタン
		 * *************************************************************************** */
		btnExit = new MyJButton("閉じる");
		// The empty border of (350 − 130) / 2 = 110 px on each side leaves exactly 130 px, so the
		// button, stretched by BorderLayout.CENTER, keeps its preferred width.
		btnExit.setPreferredSize(new Dimension(button_width,button_height));
		btnExit.setFont(Const.TEXT_FONT);
		// The action listener closes the dialog through closeDialog, and the key listener does
		// nothing on any key.
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		/*
		 * フォーカス獲得イベント
		 * ＜内容＞　getInputContext().setCharacterSubsets(null)：キーボードを半角にする処理
		 */
		btnExit.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				btnExit.getInputContext().setCharacterSubsets(null);
			}

		});
		buttonPanel.add(btnExit,BorderLayout.CENTER);


		/* **************************************************************************************************
		 *
		 *
		 * 					　　リスト表示
		 *
		 * ****************************************************************************************************/
		jSPane_menue.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// Both scroll bars are off, and the pane is 200 − 73 = 127 px tall, so both 60 px rows
		// (120 px) stay visible without scrolling.
		jSPane_menue.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		//メニューサイズ（中央リストビューの長さ）
		jSPane_menue.setPreferredSize(new Dimension(width, height-73));
		//JScrollpaneのレイアウト
		jSPane_menue.doLayout();

		//背景色
		jTable_menue.setBackground(Color.white);
		// loadData runs after this method and replaces some of these settings: it sets the resize
		// mode to AUTO_RESIZE_OFF and the selection text colour to black.
		jTable_menue.setForeground(Color.black);
		jTable_menue.setVisible(true);
		//スクロールバーの有効化
		jTable_menue.setAutoscrolls(true);
		//デバッグを無効
		jTable_menue.setDebugGraphicsOptions(0);
		//両方バッファを有効にしない
		jTable_menue.setDoubleBuffered(false);
		//表の横幅を設定する
		jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		//セルの全選択を無効
		jTable_menue.setCellSelectionEnabled(false);
		//列選択無効
		jTable_menue.setColumnSelectionAllowed(false);
		//選択された時の背景色
		jTable_menue.setSelectionBackground(session.getSelBackColor());
		//選択された時の文字色を指定
		jTable_menue.setSelectionForeground(Const.SelForColor);
		//行の選択を有効にする
		jTable_menue.setRowSelectionAllowed(true);
		//テーブルを有効にする
		jTable_menue.setEnabled(true);

		//セルのレンダリング
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.MENU_FONT);
		// The 10 px empty left border indents the menu text inside each cell.
		btr.setBorder(BorderFactory.createEmptyBorder(0, 10, 0,0));
		//テーブルカラムモデルのレンダラー
		TableColumnModel tabcolmod = jTable_menue.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);

		jTable_menue.setDragEnabled(true);
		//panelの真ん中に入れる
		jSPane_menue.add(jTable_menue, null);

		//********************************************************************************************
    	// ---------------------------------------------------------------------------------------------
        //		panel設定
    	// ------------------------------------------------------------------------------
        //
		//			人物選択　=　パネルの上に入れる。　ボタン　=　下に入れる
		//
        // -----------------------------------------------------------------------------------------
		panelMain.add(buttonPanel,BorderLayout.SOUTH);
		panelMain.add(jSPane_menue, BorderLayout.NORTH);

		// pack sizes the window here, but setBounds below then fixes it at 350 × 200, so the
		// packed size does not last.
		getContentPane().add(panelMain);

       // 設定された内容に基づいてウィンドウのサイズを確定
        pack();
        //画面中央に表示する
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    // Centres the dialog on the screen, for example x = 960 − 175 = 785 and y = 540 − 100 =
	    // 440 on a 1920 × 1080 screen; this replaces the earlier setLocationRelativeTo(null),
	    // which ran before the size was set.
	    int xpos = (screenSize.width / 2) - (width / 2);
	    int ypos = (screenSize.height / 2) - (height / 2);

		//ダイアログをxposとyposに移動して、サイズ変更
	    setBounds(xpos, ypos, width, height);
		//リサイズ禁止
	    setResizable(false);

  	    //フォーカスを閉じるボタンへ
		btnExit.requestFocus();

		//enterキーで次のコンポーネントへ移動可能にする
		addEnterPolicy();
		// フォーカス移動の順番を設定
		setFocusTraversalPolicy(new MyFocusPolicy());
    }

    //ダイアログを閉じる
    private void closeDialog() {
		// Hiding first returns control to the code that called setVisible(true) on this modal
		// dialog, and dispose then releases the window's native resources.
		setVisible(false);
	    dispose();
    }

    /**
	 * クラス名      : BtnEvent_actionAdapter<br>
	 * カテゴリ      : ボタンアクションアダプタ<br>
	 * 機能概要      : ActionListenerインターフェースをオーバーライドする<br>
	 * 親クラス      : ActionListener<br>
	 * 備考         : 各種ボタンアクションアダプタ<br>
	 *
	 */
    class BtnEvent_actionAdapter implements ActionListener{
		/**
		 * Only btnExit registers this listener, but the source check keeps any other source from
		 * closing the dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			//閉じるボタンが押されたら、画面を閉じる
			if (e.getSource().equals(btnExit)) {       //閉じる
				closeDialog();
			}
		}
	}

    /**
	 * クラス名      : BtnEvent_keyListener<br>
	 * カテゴリ      : ボタンのキーリスナー<br>
	 * 機能概要      : KeyListenerインターフェースをオーバーライドする<br>
	 * 親クラス      : KeyListener<br>
	 * 備考         : 各種ボタンのキーリスナー<br>
	 *
	 */
	class BtnEvent_keyListener implements KeyListener{

		/**
		 * Empty handler, so key presses on the close button trigger no action of their own in this
		 * listener.
		 */
		public void keyPressed(KeyEvent e) {
		}
		public void keyTyped(KeyEvent keyevent) {}
		public void keyReleased(KeyEvent keyevent) {}
	}

	/**
	 * Returns btnExit in both directions, so Tab, Shift+Tab and the Enter keys added by
	 * addEnterPolicy all leave focus on the close button; any other component falls back to the
	 * layout-based order.
	 */
	private class MyFocusPolicy extends LayoutFocusTraversalPolicy {

		private static final long serialVersionUID = 1L;

		/**
		* 現在のフォーカスの次のフォーカスを取得
		*
		* @param con 現在のコンテナ
		* @param com フォーカスがあるコンポーネント
		* @return 次にフォーカスを受けるコンポーネント
		*/
		public Component getComponentAfter(Container con, Component com) {
			// 閉じるボタン
			if(com == btnExit){
				return btnExit;
			// それ以外の場合
		    } else {
		       return super.getComponentAfter(con, com);
		    }
		}

		/**
		* 現在のフォーカスの前のフォーカスを取得
		*
		* @param con 現在のコンテナ
		* @param com フォーカスがあるコンポーネント
		* @return 前にフォーカスを受けるコンポーネント
		*/
		@Override
		public Component getComponentBefore(Container con, Component com) {
			// 閉じるボタン
			if(com == btnExit){
				return btnExit;
			// それ以外の場合
		    } else {
		       return super.getComponentBefore(con, com);
		    }
		}
	}

	/**
	* enterキーを有効にする
	*/
	private void addEnterPolicy(){
		//キーボードフォーカスを所持するオブジェクトを提供する
		final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		//focusTraversalKeys
		final Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>( focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS) );
		// The sets are copied because getDefaultFocusTraversalKeys returns an unmodifiable set,
		// and the copies keep Tab and Shift+Tab as traversal keys.
		final Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>( focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS) );
		forwardKeys.add( KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0) );
		// These become the focus manager's defaults, so Enter moves focus in every component that
		// has no traversal keys of its own, not only in this dialog.
		focusManager.setDefaultFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys );
		// With SHIFT_MASK, Shift+Enter becomes the backward key, mirroring Shift+Tab.
		backwardKeys.add( KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK) );
		focusManager.setDefaultFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys );
	}

	/**
	 * 体験版場合、人アクセス制限をチェックするメソッド
	 * @return 制限に該当する場合true
	 */
	private boolean isFreeVersion_limit(){
			// 0: 無料版
			if(session.getApplicationType() == 0 && db.getPersonDataCount() > 10){
				// Shown only when the application type is 0 and more than 10 persons are stored,
				// for example 11; with exactly 10 the method returns false.
				MessageDialog dlg = new MessageDialog(ParentFrame, "機能制限", "無料版では10名以上の登録はできません。");
				dlg.setVisible(true);
				return true;
			}
		return false;
	}
}
