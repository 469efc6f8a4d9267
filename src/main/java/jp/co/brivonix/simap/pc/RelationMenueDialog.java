/*
 * An undecorated modal menu that lists three actions for one marriageId as rows of a single-column
 * table, with a close button beneath. The constructor builds the layout in initialize() and then
 * fills the table in loadData(). Because loadData runs second, its table settings replace the ones
 * initialize() made. Hovering selects the row under the pointer and leaving the table clears it,
 * so a click acts on the hovered row. Rows 0 and 1 close this menu and open MarriageDialog or
 * AncestorDialog, and row 2 only closes it. The clicked row, or -1 from the close button, is left
 * in the public selectMenu.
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
import javax.swing.table.TableColumnModel;

public class RelationMenueDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    
    private int width = 350; //メニューダイアログ横幅
    private int height = 266; //メニューダイアログ高さ
    private int button_height = 30; //ボタン高さ
    private int button_width = 130; //ボタン横幅
    /**
     * Each menu row is 60 pixels high, so the three entries need 180 pixels.
     */
    private int row_height = 60; //テーブルの１行の高さ
    private String columnNamesHead_menue[] =
	    { "", };
    /**
     * A single unnamed column; loadData() adds one row per menu entry.
     */
    private DefaultTableModel model_menue = new DefaultTableModel(columnNamesHead_menue, 0); //操作メニューテーブルの横1行縦x列
    private JScrollPane jSPane_menue = new JScrollPane(); //メニューテーブルのスクロールペイン宣言
    private JTable jTable_menue = new JTable(model_menue); //メニューテーブル宣言
    private JButton btnExit = new JButton();
    private JPanel panelMain = new JPanel();
    private int marriageId;
    private DBManager db = null;
    private MainForm ParentFrame = null;

  	/**
  	 * どのメニューが選択されたか
  	 */
  	public int selectMenu = -1;
  	
  private UserSession session = UserSession.getInstance();
  
    public RelationMenueDialog(Frame frame,DBManager db,int marriageId) {
	super(frame, "関係メニュー", true);
	this.db = db;
	this.marriageId = marriageId;
	// The cast requires frame to be a MainForm. It runs before the try block, so any other frame
	// type makes the constructor throw ClassCastException. initialize() then uses ParentFrame to
	// position the menu.
	ParentFrame = (MainForm)frame;
	try {
	    //GUI部品の初期化
	    initialize();
	    //データの読込み
	    loadData();
	} catch (Exception ex) {
	    // Failures in layout or loading are only printed, and the dialog is still constructed.
	    ex.printStackTrace();
	}
    }
    
    /**
     * データの読込み
     */
    private void loadData() {
    	// Array positions must match the switch in mouseClicked, where rows 0, 1 and 2 are handled
    	// as cases 0, 1 and 2.
    	String[] menues = { "関係設定", "先祖表示設定", "蝶型家系図を表示"};

		int row_all = menues.length;

		// Rows are 60 pixels high, and the header is then given zero height so that only the menu
		// rows show.
		jTable_menue.setRowHeight(row_height); //テーブルの１行の高さ

	  //列ヘッダ枠の高さの調整
	    jTable_menue.getTableHeader().setPreferredSize(new Dimension(20000, 0));
	    // Replaces the AUTO_RESIZE_ALL_COLUMNS that initialize() set earlier.
	    jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    jTable_menue.setSelectionBackground(session.getSelBackColor());
	    jTable_menue.setSelectionForeground(Color.black);
	    jTable_menue.setCellSelectionEnabled(false);
	    jTable_menue.setColumnSelectionAllowed(false);
	    jTable_menue.setRowSelectionAllowed(true);
	    jTable_menue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    jTable_menue.getTableHeader().setReorderingAllowed(false);
	    // DefaultTableModel reports Object as the class of every column, so removing the Object
	    // editor keeps every cell from entering edit mode.
	    jTable_menue.setDefaultEditor(Object.class, null);
	    jTable_menue.setAutoCreateRowSorter(false);
	    jTable_menue.setOpaque(true);
	    jTable_menue.addMouseMotionListener(new MouseAdapter() {

		@Override
		public void mouseMoved(MouseEvent e) {
		    Point pt = e.getPoint(); //ポインタの位置を取得
		    // rowAtPoint gives the row under the pointer, so moving the mouse moves the single
		    // selection and highlights it in the session's selection colour.
		    int row = jTable_menue.rowAtPoint(pt); //該当する行を求める
		    //横一列選択をする
		    jTable_menue.changeSelection(row, 0, false, false);
		}
	    });
	    jTable_menue.addMouseListener(new MouseAdapter() {

		@Override
		public void mouseClicked(MouseEvent e) {
		    //選択された行
		    int row = jTable_menue.getSelectedRow();
		    // selectMenu keeps the row even when it leads to another dialog, so it still holds the
		    // chosen entry after this modal dialog returns.
		    selectMenu = jTable_menue.getSelectedRow();
		    
		    switch (row) {
		    case 0: //関係設定
		    openMarriageDialog(marriageId);
		    break;		    
		    case 1: //先祖表示設定
		    openAncestorDialog(marriageId);
		    break;
		    case 2: //蝶型家系図を表示
		    // Row 2 only closes the menu, leaving 2 in selectMenu.
		    closeDialog();
		    break;
		    // getSelectedRow() returns -1 when no row is selected, which lands here and does
		    // nothing.
		    default:
			break;
		    }
		}

		// Clearing the selection on exit means a row stays highlighted only while the pointer is
		// over it.
		@Override
		public void mouseExited(MouseEvent e) {
		    //選択を解除する
		    jTable_menue.clearSelection();
		}
	    });
	    //メニューテーブルをスクロールペインに表示するワイドテーブル
	    jSPane_menue.getViewport().add(jTable_menue, BorderLayout.CENTER);

	    // Each entry is wrapped in html tags and becomes the only cell of a new row.
	    for (int i = 0; i < menues.length; i++) {
		Object[] items = new Object[2];
		items[0] = "<html>" + menues[i] + "</html>";
		model_menue.addRow(items);
	    }

		//メニュー一覧テーブルの大きさ
		jTable_menue.setPreferredSize(
			new Dimension(width, row_height * row_all));
    }
    
    private void openMarriageDialog(int person_id){
    	// The next dialog is built while this menu still exists, and the menu is closed before the
    	// next dialog is shown, so the two are never visible together.
    	MarriageDialog dlg = new MarriageDialog(ParentFrame,marriageId);
  	  	closeDialog();
  	  	dlg.setVisible(true);
  	  }
    
    private void openAncestorDialog(int person_id){
    	AncestorDialog dlg = new AncestorDialog(ParentFrame,db,marriageId);
  	  	closeDialog();
  	  	dlg.setVisible(true);
  	  }

    
    /**
     * GUI部品の初期化
     */
    private void initialize() {
    	// With a null layout, panelMain needs the bounds that the pack and setBounds steps below
    	// give the dialog.
    	getContentPane().setLayout(null);
    	// ダイアログをdecorateしない
    	this.setUndecorated(true);
    	// 親パネル
    	panelMain = new MyJPanel(width, height, this,"関係設定メニュー");
	
    	// ボタン用のパネル
    	JPanel buttonPanel = new JPanel();
    	// Equal side insets centre the 130 pixel button within the 350 pixel width: (350 - 130) /
    	// 2 = 110 pixels on each side.
    	buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, (width - button_width) / 2, 5, (width - button_width) / 2));
    	buttonPanel.setLayout(new BorderLayout());
    	buttonPanel.setOpaque(false);

    	// 閉じるボタン
    	btnExit = new MyJButton("閉じる");
    	btnExit.setPreferredSize(new Dimension(button_width, button_height));
	
    	btnExit.setFont(Const.TEXT_FONT);
    	btnExit.addActionListener(new BtnEvent_actionAdapter());
    	btnExit.addKeyListener(new BtnEvent_keyListener());
    	btnExit.addFocusListener(new FocusAdapter() {

    	    @Override
    	    public void focusGained(FocusEvent e) {
    		// Passing null to setCharacterSubsets lets the input method use all characters again
    		// whenever the button gains focus.
    		btnExit.getInputContext().setCharacterSubsets(null);
    	    }

    	});
    	// ボタンをパネルに追加
    	buttonPanel.add(btnExit, BorderLayout.CENTER);
	
    	// テーブルのスクロールパネル
    	jSPane_menue.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED); // 垂直スクロールバーの方針の設定、必要な場合のみ表示
    	jSPane_menue.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); // 水平スクロールバーの方針の設定、表示しない
    	// The scroll pane takes the full height less 80 pixels for the button area: 266 - 80 =
    	// 186.
    	jSPane_menue.setPreferredSize(new Dimension(width, height-80)); // スクロールバーのサイズ
    	jSPane_menue.doLayout();
		
    	// テーブルの設定
    	jTable_menue.setBackground(Color.white); // 背景色
    	jTable_menue.setForeground(Color.black); // 前景色
    	jTable_menue.setVisible(true); // 可視順
    	jTable_menue.setAutoscrolls(true); // 自動スクロール
    	jTable_menue.setDebugGraphicsOptions(0); // デバックオプション
    	jTable_menue.setDoubleBuffered(false); // ダブルバッファリング
    	jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); // 自動リサイズ
    	jTable_menue.setCellSelectionEnabled(false); // セル選択
    	jTable_menue.setColumnSelectionAllowed(false); // コラム選択
    	jTable_menue.setSelectionBackground(session.getSelBackColor()); // 選択された場合の色
    	jTable_menue.setSelectionForeground(Color.black);
    	jTable_menue.setRowSelectionAllowed(true); // 行選択
    	jTable_menue.setEnabled(true);
    	// loadData() later replaces this 186 pixel preferred height with 60 * 3 = 180.
    	jTable_menue.setPreferredSize(new Dimension(width, height - 80));
		
    	//メインで使うテーブルセルレンダラーのクラスオブジェクト
    	CustomTableCellRenderer btr = new CustomTableCellRenderer();
    	btr.setFont(Const.MENU_FONT);
    	btr.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

    	//列ごとの定義
    	TableColumnModel tabcolmod = jTable_menue.getColumnModel();
    	tabcolmod.getColumn(0).setWidth(16); //列幅
    	tabcolmod.getColumn(0).setCellRenderer(btr);

    	// 親パネルに配置
    	panelMain.add(buttonPanel, BorderLayout.SOUTH);
    	panelMain.add(jSPane_menue, BorderLayout.NORTH);

    	// 親のダイアログに追加
    	this.getContentPane().add(panelMain);

    	this.pack();
	
    	//表示位置を決める
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	int xpos = (screenSize.width / 2 - width / 2);
    	int ypos = (screenSize.height / 2 - height / 2);
    	// setBounds fixes the size at 350 by 266, and the screen-centred position it sets is
    	// replaced by setLocation below.
    	this.setBounds(xpos, ypos, width, height);

    	this.setResizable(false);
	
    	//親のサイズに合わせて表示位置を決める
    	java.awt.Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
    	// Centres the menu on the parent frame, then clamps it so it stays on screen. For a parent
    	// at x 100 that is 1000 wide, x = 100 + (1000 - 350) / 2 = 425. On a 1920 wide display any
    	// x above 1920 - 350 = 1570 becomes 1570, and a negative x becomes 0.
    	int x = ParentFrame.getX() + (ParentFrame.getWidth() - width) / 2;
    	int y = ParentFrame.getY() + (ParentFrame.getHeight() - height) / 2;
    	if (display.getWidth() - width < x) {
    	    x = (int) (display.getWidth() - width);
    	}
    	if (x < 0) {
    	    x = 0;
    	}
    	if (display.getHeight() - height < y) {
    	    y = (int) (display.getHeight() - height);
    	}
    	if (y < 0) {
    	    y = 0;
    	}
    	this.setLocation(x, y);
	
    	// Enter and Shift+Enter become traversal keys, and MyFocusPolicy then keeps traversal on
    	// btnExit once that button has focus.
    	addEnterPolicy();
    	setFocusTraversalPolicy(new MyFocusPolicy());
    	//閉じるボタンにフォーカスを当てる
    	btnExit.requestFocus();
    }
    
    /**
     * 閉じるボタンアクション
     */
    class BtnEvent_actionAdapter implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        if(e.getSource().equals(btnExit))
        {
	      // Closing with this button resets selectMenu to -1.
	      selectMenu = -1;
          closeDialog();
        }
      }
    }

  /**
   * 閉じるボタンキーイベント
   */
  class BtnEvent_keyListener implements KeyListener
  {
    public void keyPressed(KeyEvent e){
    }
    public void keyTyped(KeyEvent e){}
    public void keyReleased(KeyEvent e){}
  }

  /**
   * ダイアログを閉じる
   */
  private void closeDialog()
  {
    setVisible(false);
    dispose();
  }
    
    /**
     * Traversal from btnExit, forward or backward, returns btnExit itself, so Tab or Enter cannot
     * move focus off the close button. For any other component the layout-based order applies.
     */
    private class MyFocusPolicy extends LayoutFocusTraversalPolicy {
	
	  	private static final long serialVersionUID = 1L;

		@Override
	    public Component getComponentAfter(Container container, Component component) {
	    	if (component == btnExit)
	    		return btnExit;
	    	else
	    		return super.getComponentAfter(container, component);
	    }
	    
	    @Override
	    public Component getComponentBefore(Container container, Component component) {
	    	if (component == btnExit)
	    		return btnExit;
	    	else
	    		return super.getComponentBefore(container, component);
	    }
	    
	}

    /**
     * The sets returned by getDefaultFocusTraversalKeys cannot be modified, so each is copied into
     * a HashSet, extended and written back. The change is made to the current
     * KeyboardFocusManager's defaults, so it affects every component that uses default traversal
     * keys, not only this dialog, and it remains after the dialog closes.
     */
    private void addEnterPolicy() {
        //Enterキーを押すと次のコンポーネントにフォーカスが移る設定
        KeyboardFocusManager focusManager =
            KeyboardFocusManager.
            getCurrentKeyboardFocusManager();

        //forward と backward の両方を設定する
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(
                KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(
                KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

        //移る
        forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
        //戻る
        backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, java.awt.event.InputEvent.SHIFT_MASK));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
    }
}
