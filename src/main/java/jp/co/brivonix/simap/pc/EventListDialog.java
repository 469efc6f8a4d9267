/*
 * Builds a modal, undecorated dialog that lists event entries (date, name and title) in three
 * tabs: all entries, entries flagged "1", and every other entry. The constructor first lays out
 * the window and tabs through initialize, whose three panel builders set up the scroll panes and
 * tables held in fields. It then fills the tables with loadData from the DBManager's event list
 * for the base person. The list button opens a second dialog and calls loadData again when that
 * dialog reports an update, and the close button hides and disposes this one. The models, tables
 * and scroll panes are fields shared by these methods, so loadData can swap in new models and
 * tables on a reload.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/* ==========================================
 * 慶弔・記念日一覧ダイアログ
 * ==========================================
 */
public class EventListDialog extends JDialog{

	/**
	 *  シリアルバージョン
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ウィンドウ幅
	 */
	private int width = 400;

	/**
	 * ウィンドウ高さ
	 */
	private int height = 640;
	
	/**
	 * 余白
	 */
	private int padding = 15;
	
	/**
	 * ボタン高さ
	 */
	private int button_height = 30;

	/**
	 * ボタン幅
	 */
	private int button_width = 130;

	/**
	 * セル高さ
	 */
	private int row_height = 60;

	/**
	 * タブペイン
	 */
	private JTabbedPane tabbedpane;

	/**
	 *  ヘッダ
	 */
	private String[] columnNamesHead_All = { "全て" };

	/**
	 *  全て　テーブルモデル
	 */
	private MyTableModel  model_All = new MyTableModel(columnNamesHead_All, 0);

	/**
	 *  ヘッダ
	 */
	private String[] columnNamesHead_Keiji = { "慶事" };

	/**
	 *  慶事の慶事欄に登録されている人のみ　テーブルモデル
	 */
	private MyTableModel  model_Keiji = new MyTableModel(columnNamesHead_Keiji, 0);

	/**
	 *  ヘッダ
	 */
	private String[] columnNamesHead_Tyoji = { "弔事" };

	/**
	 *  弔事の死去日に登録されている人のみ　テーブルモデル
	 */
	private MyTableModel  model_Tyoji = new MyTableModel(columnNamesHead_Tyoji, 0);

	/**
	 *  ScrollPane
	 */
	private  JScrollPane jSPane_All = new JScrollPane();

	/**
	 *  ScrollPane
	 */
	private  JScrollPane jSPane_Keiji = new JScrollPane();

	/**
	 *  ScrollPane
	 */
	private  JScrollPane jSPane_Tyoji = new JScrollPane();

	/**
	 *  JTable
	 */
	private JTable jTable_All = new JTable(model_All);

	/**
	 *  JTable
	 */
	private JTable jTable_Keiji = new JTable(model_Keiji);

	/**
	 *  JTable
	 */
	private JTable jTable_Tyoji = new JTable(model_Tyoji);

    /**
     * 慶弔・記念日リスト
     */
    private JButton btnList = new JButton();

    /**
     * 閉じる
     */
    private JButton btnExit = new JButton();

	/**
	 * メインパネル
	 */
	private JPanel panelMain;

	/**
	 * 親Frame
	 */
	private Frame parentFrame = null;

    /**
     * DBマネージャ
     */
    private DBManager dbm;

    /**
     * セッション情報を保持するクラス
     */
    private UserSession session = UserSession.getInstance();


	/**
	 * コンストラクタ
	 * @param frame
	 */
	public EventListDialog(Frame frame, DBManager dbm){
		// The true argument makes the dialog modal, so a caller's setVisible(true) does not return
		// until closeDialog hides it.
		super(frame, "慶弔・記念日一覧", true);
		// Kept so openAnniversaryList can give the second dialog the same owner frame.
		parentFrame = frame;
		this.dbm = dbm;
		// setUndecorated only works before the dialog becomes displayable, which is why it is
		// called here before initialize runs pack.
		this.setUndecorated(true);

		// initialize must run first because it builds the tabs and scroll panes that loadData's
		// tables are shown in. An exception from either call is only printed, and the dialog is
		// still constructed, possibly empty.
		try {
			//グラフィック定義を初期化
			initialize();

			// loadData is also called from openAnniversaryList, where no try block surrounds it.
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  

	/**
	 * データの読込み
	 */
	private void loadData(){
		// These count real entries for the all and keiji tabs; the tyoji count is derived later as
		// row_all - row_keiji.
		int row_all = 0;
		int row_keiji = 0;
		int base_person_id = dbm.getBasePersonId();
		// A null map ends loading at once and leaves every table as it was, without even the
		// placeholder rows.
		HashMap<String, ArrayList<String>> eventData = dbm.getEventList(base_person_id);
		if(eventData == null) return;
		// The four lists are read together by index, so date, name and title must each hold at
		// least flag.size() entries. A missing key yields null and fails in the loop below.
		ArrayList<String> date = eventData.get("date");
		ArrayList<String> name = eventData.get("name");
		ArrayList<String> title = eventData.get("title");
		ArrayList<String> flag = eventData.get("flag");

		//既にデータがある場合、全て再作成
		if(model_All.getRowCount()>0){
			// On a reload, the models and tables are replaced rather than cleared. The new tables
			// are configured below and placed into the existing scroll panes' viewports.
			model_All = new MyTableModel(columnNamesHead_All,0);
			model_Keiji = new MyTableModel(columnNamesHead_Keiji,0);
			model_Tyoji = new MyTableModel(columnNamesHead_Tyoji,0);
	    	jTable_All = new JTable( model_All );
	    	jTable_Keiji = new JTable( model_Keiji );
	    	jTable_Tyoji = new JTable( model_Tyoji );
		}

		//テーブル
		jTable_All.setBackground(Color.white);
		jTable_All.setRowHeight(row_height);
        jTable_All.setShowHorizontalLines(true);
		jTable_All.getTableHeader().setPreferredSize( new Dimension(20000, 0));							//ヘッダ非表示
		// This turns off auto-resize. Because loadData runs after initialize, it overrides the
		// AUTO_RESIZE_ALL_COLUMNS mode that CreatePanelAll set.
		jTable_All.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);												// サイズの自動調節
		// The selection colour is read from the session singleton each time loadData configures a
		// table.
		jTable_All.setSelectionBackground( session.getSelBackColor() ); 											// 選択色
		jTable_All.setSelectionForeground( Const.SelForColor ); 												// 選択色
		jTable_All.setCellSelectionEnabled(false);															// セル単位の選択
		jTable_All.setColumnSelectionAllowed(false);														// カラム単位の選択
		jTable_All.setRowSelectionAllowed(true);															// 行単位の選択
		jTable_All.setSelectionMode(0);																		// 選択モード				0:単一選択
		jTable_All.getTableHeader().setReorderingAllowed(false);											// 列入れ替え
		// Passing null removes the default editor registered for Object cells.
		jTable_All.setDefaultEditor(Object.class,null);
		jTable_All.setAutoCreateRowSorter(false);
		jTable_All.setOpaque(true);
		jTable_All.setFont(Const.TEXT_FONT);																//テーブルフォント

		//ListSelectionModel はすべての選択状態をこのモデルがもっているためそこからリスナーを追加
		jTable_All.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			//選択時呼ばれる
			public void valueChanged(ListSelectionEvent e) {
				// ドラッグ中じゃないとき
				if(!e.getValueIsAdjusting()){
					int selidx = jTable_All.getSelectedRow();
				}
			}
		});
		// A viewport holds one view, so this table replaces whatever an earlier call put there.
		jSPane_All.getViewport().add(jTable_All, BorderLayout.CENTER);
		
		jTable_Keiji.setBackground(Color.white);
		jTable_Keiji.setRowHeight(row_height);
        jTable_Keiji.setShowHorizontalLines(true);
		jTable_Keiji.getTableHeader().setPreferredSize( new Dimension(20000, 0));							//ヘッダ非表示
		jTable_Keiji.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 											// サイズの自動調節
		jTable_Keiji.setSelectionBackground( session.getSelBackColor() ); 											// 選択色
		jTable_Keiji.setSelectionForeground( Const.SelForColor ); 												// 選択色
		jTable_Keiji.setCellSelectionEnabled(false);														// セル単位の選択
		jTable_Keiji.setColumnSelectionAllowed(false);														// カラム単位の選択
		jTable_Keiji.setRowSelectionAllowed(true);															// 行単位の選択
		jTable_Keiji.setSelectionMode(0);																	// 選択モード				0:単一選択
		jTable_Keiji.getTableHeader().setReorderingAllowed(false);											// 列入れ替え
		jTable_Keiji.setDefaultEditor(Object.class,null);
		jTable_Keiji.setAutoCreateRowSorter(false);
		jTable_Keiji.setOpaque(true);
		jTable_Keiji.setFont(Const.TEXT_FONT);																//テーブルフォント

		//ListSelectionModel はすべての選択状態をこのモデルがもっているためそこからリスナーを追加
		jTable_Keiji.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			//選択時呼ばれる
			public void valueChanged(ListSelectionEvent e) {
				// ドラッグ中じゃないとき
				if(!e.getValueIsAdjusting()){
					int selidx = jTable_Keiji.getSelectedRow();
				}

			}
		});
		jSPane_Keiji.getViewport().add(jTable_Keiji, BorderLayout.CENTER);

		jTable_Tyoji.setBackground(Color.white);
		jTable_Tyoji.setRowHeight(row_height);
        jTable_Tyoji.setShowHorizontalLines(true);
		jTable_Tyoji.getTableHeader().setPreferredSize( new Dimension(20000, 0));							//ヘッダ非表示
		jTable_Tyoji.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 											// サイズの自動調節
		jTable_Tyoji.setSelectionBackground( session.getSelBackColor() ); 											// 選択色
		jTable_Tyoji.setSelectionForeground( Const.SelForColor ); 												// 選択色
		jTable_Tyoji.setCellSelectionEnabled(false);														// セル単位の選択
		jTable_Tyoji.setColumnSelectionAllowed(false);														// カラム単位の選択
		jTable_Tyoji.setRowSelectionAllowed(true);															// 行単位の選択
		jTable_Tyoji.setSelectionMode(0);																	// 選択モード				0:単一選択
		jTable_Tyoji.getTableHeader().setReorderingAllowed(false);											// 列入れ替え
		jTable_Tyoji.setDefaultEditor(Object.class,null);
		jTable_Tyoji.setAutoCreateRowSorter(false);
		jTable_Tyoji.setFont(Const.TEXT_FONT);																//テーブルフォント

		//ListSelectionModel はすべての選択状態をこのモデルがもっているためそこからリスナーを追加
		jTable_Tyoji.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			//選択時呼ばれる
			public void valueChanged(ListSelectionEvent e) {
				// ドラッグ中じゃないとき
				if(!e.getValueIsAdjusting()){
					int selidx = jTable_Tyoji.getSelectedRow();
				}

			}
		});
		jSPane_Tyoji.getViewport().add(jTable_Tyoji, BorderLayout.CENTER);

		if(model_All.getRowCount()==0){
			// Each entry becomes one row in the all model and one row in exactly one other model.
			// Flag "1" goes to the keiji model, and any other value goes to the tyoji model.
			for (int i = 0; i < flag.size(); i++  ) {
	            // The second element carries the flag, but each model declares a single column, so
	            // only items[0] is displayed.
	            Object[] items = new Object[2];
	            items[0] ="<html>" + date.get(i) + "" + name.get(i) +""+title.get(i)+"</html>";
	            items[1] = flag.get(i);
				model_All.addRow(items);
				if(flag.get(i).equals("1")){
					model_Keiji.addRow(items);
					// Only real entries are counted, never the placeholder rows added below, so
					// the counters alone decide table height and preselection.
					row_keiji++;
				}else{
					model_Tyoji.addRow(items);
				}
				row_all++;
			}
		}

		int paint_higth = 0;
		// A tab with no entries gets one explanatory row instead. Its counter stays 0, so its
		// table keeps the minimum height and no row is preselected.
		if(model_All.getRowCount()==0){
            Object[] items = new Object[1];
            items[0] ="<html>記念日や個人情報の生年月日・逝去日が登録されていない<BR>もしくは該当する情報がないため、表示されません</html>";
			model_All.addRow(items);
		}
		if(model_Keiji.getRowCount()==0){
            Object[] items = new Object[1];
            items[0] ="<html>記念日や個人情報の生年月日が登録されていない<BR>もしくは該当の情報がないため、表示されません</html>";
			model_Keiji.addRow(items);
		}
		if(model_Tyoji.getRowCount()==0){
            Object[] items = new Object[1];
            items[0] ="<html>個人情報の逝去日が登録されていない<BR>もしくは該当の人物がいないため、表示されません</html>";
			model_Tyoji.addRow(items);
		}

		// Table height is the rows' total height or the window height less 160, whichever is
		// larger. With height 640 the floor is 480: 5 rows (300) give 480, 8 rows give exactly
		// 480, and 10 rows give 600.
		if((row_height*row_all)>=(height-160)){
			paint_higth=row_height*row_all;
		}else{
			paint_higth=height-160;
		}
		// The preferred width works out to 400 - 2*15 + 10 = 380 pixels. The preferred height is
		// what the scroll pane measures against its visible area.
		jTable_All.setPreferredSize( new Dimension(width - (padding*2)+10, paint_higth+2));
		if(row_all>0){
			// This selects the first real row and is skipped when the tab holds only a
			// placeholder.
			jTable_All.setRowSelectionInterval(0,0);
		}

		if((row_height*(row_keiji))>=(height-160)){
			paint_higth=row_height*(row_keiji);
		}else{
			paint_higth=height-160;
		}
		jTable_Keiji.setPreferredSize( new Dimension(width - (padding*2)+10, paint_higth+2));
		if(row_keiji>0){
			jTable_Keiji.setRowSelectionInterval(0,0);
		}

		// Every entry not flagged "1" went to the tyoji model, so its row count is row_all -
		// row_keiji. For example, 7 entries with 3 flagged "1" give 4 rows.
		if((row_height*(row_all-row_keiji))>=(height-160)){
			paint_higth=row_height*(row_all-row_keiji);
		}else{
			paint_higth=height-160;
		}
		jTable_Tyoji.setPreferredSize( new Dimension(width - (padding*2)+10, paint_higth+2));
		if((row_all-row_keiji)>0){
			jTable_Tyoji.setRowSelectionInterval(0,0);
		}
	}

	/**
	 * グラフィック定義を初期化
	 */
	private void initialize(){
		//共通設定 レイアウトマネージャを使用しない
		getContentPane().setLayout(null);

		//メインパネル
		panelMain = new MyJPanel(width,height, this, "慶弔・記念日一覧");

		//説明
		JLabel label = new JLabel();
		label.setFont(Const.TEXT_FONT_L);
		label.setText("<HTML>今月から1年間の記念日、入学、法事予定が表示されます。<BR>なお、誕生日は設定メニューにある基準の人物で登録された人物<BR>もしくは初期登録の人物の配偶者と子のみ表示されます。</HTML>");

		//ボタン設定
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
        // Non-opaque, so the main panel's background shows around the buttons.
        buttonPanel.setOpaque(false);

		//慶弔・記念日リスト
    	btnList = new MyJButton("記念日一覧");
    	btnList.setPreferredSize(new Dimension(button_width, button_height));
    	// Each button gets its own adapter instance, which dispatches on the event source.
    	btnList.addActionListener(new BtnEvent_actionAdapter());
    	btnList.setFont( Const.TEXT_FONT);
    	// フォーカス獲得時
    	btnList.addFocusListener(new FocusAdapter() {
    		public void focusGained(FocusEvent e) {
    			// 入力文字の制限を解除
    			btnList.getInputContext().setCharacterSubsets(null);
    		}
    	});

		//閉じる
    	btnExit = new MyJButton("閉じる");
    	btnExit.setPreferredSize(new Dimension(button_width, button_height));
    	btnExit.addActionListener(new BtnEvent_actionAdapter());
    	btnExit.setFont( Const.TEXT_FONT);
    	// フォーカス獲得時
    	btnExit.addFocusListener(new FocusAdapter() {
    		public void focusGained(FocusEvent e) {
    			// 入力文字の制限を解除
    			btnExit.getInputContext().setCharacterSubsets(null);
    		}
    	});

        // BorderLayout puts the list button at the left edge and the close button at the right.
        buttonPanel.add(btnList, BorderLayout.WEST);
        buttonPanel.add(btnExit, BorderLayout.EAST);

		//タブペイン
		tabbedpane = new JTabbedPane( JTabbedPane.TOP );
		// The tab area is 400 - 30 = 370 pixels wide and 640 - 95 = 545 pixels high.
		tabbedpane.setPreferredSize( new Dimension( width - (padding*2),height - (80+padding)) );
		tabbedpane.setFont( Const.TEXT_FONT );
		tabbedpane.doLayout();
		// The panel builders run here, before loadData, so they configure tables that still hold
		// no rows.
		tabbedpane.add("全て",CreatePanelAll());
		tabbedpane.add("慶事",CreatePanelKeiji());
		tabbedpane.add("弔事",CreatePanelTyoji());
		
		panelMain.add(label, BorderLayout.NORTH);
		panelMain.add(buttonPanel, BorderLayout.SOUTH );
		panelMain.add(tabbedpane, BorderLayout.CENTER );
		
		getContentPane().add( panelMain );

		// pack lays out the children first, and setBounds below then replaces the packed size with
		// the fixed 400 by 640.
		pack();

		//アプリを中央に表示
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering example: on a 1920 by 1080 screen the dialog is placed at x 760, y 220.
		int xpos = screenSize.width / 2 - width / 2;
		int ypos = screenSize.height / 2 - height / 2;
		setBounds(xpos, ypos, width, height);
		setResizable(false);

	}

	/**
	 *  全データを格納するパネルを作成
	 */
	private JScrollPane CreatePanelAll(){
		// The scroll bar policy shows a vertical bar only when the table's preferred height
		// exceeds the visible area, and never shows a horizontal bar.
		jSPane_All.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);//必要に応じてスクロールバーを表示
		jSPane_All.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_All.doLayout();
		jTable_All.setBackground(Color.white);
		jTable_All.setEnabled(true);
		jTable_All.setForeground(Color.black);
		jTable_All.setVisible(true);
		jTable_All.setAutoscrolls(true);
		jTable_All.setDebugGraphicsOptions(0);
		jTable_All.setDoubleBuffered(false);
		jTable_All.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable_All.setCellSelectionEnabled(false);
		jTable_All.setColumnSelectionAllowed(false);
		jTable_All.setSelectionBackground( session.getSelBackColor() );
		jTable_All.setSelectionForeground( Const.SelForColor );
		jTable_All.setRowSelectionAllowed(true);
		jTable_All.setEnabled(true);
		//customTableCellRenderer カスタムセルLenderer設定
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		//テーブルTableColumnModel
		TableColumnModel tabcolmod = jTable_All.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		jTable_All.setDragEnabled(true);
		// Adding with a null constraint only makes the table a child of the scroll pane.
		// loadData's viewport.add later moves it into the viewport, where it is displayed.
		jSPane_All.add(jTable_All,null);

		return jSPane_All;
	}

	/**
	 *  慶事の慶事欄に登録されている人のみパネルを作成
	 */
	private JScrollPane CreatePanelKeiji(){
		// This repeats the scroll pane and table setup of CreatePanelAll for the keiji tab.
		jSPane_Keiji.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);//必要に応じてスクロールバーを表示
		jSPane_Keiji.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Keiji.doLayout();
		jTable_Keiji.setBackground(Color.white);
		jTable_Keiji.setEnabled(true);
		jTable_Keiji.setForeground(Color.black);
		jTable_Keiji.setVisible(true);
		jTable_Keiji.setAutoscrolls(true);
		jTable_Keiji.setDebugGraphicsOptions(0);
		jTable_Keiji.setDoubleBuffered(false);
		jTable_Keiji.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable_Keiji.setCellSelectionEnabled(false);
		jTable_Keiji.setColumnSelectionAllowed(false);
		jTable_Keiji.setSelectionBackground( session.getSelBackColor() );
		jTable_Keiji.setSelectionForeground( Const.SelForColor );
		jTable_Keiji.setRowSelectionAllowed(true);
		jTable_Keiji.setEnabled(true);
		//customTableCellRenderer カスタムセルLenderer設定
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		//テーブルTableColumnModel
		TableColumnModel tabcolmod = jTable_Keiji.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		jTable_All.setDragEnabled(true);
		jSPane_Keiji.add(jTable_All,null);

		return jSPane_Keiji;
	}

	/**
	 *  弔事の死去日に登録されている人のみパネルを作成
	 */
	private JScrollPane CreatePanelTyoji(){
		// This repeats the scroll pane and table setup of CreatePanelAll for the tyoji tab.
		jSPane_Tyoji.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);//必要に応じてスクロールバーを表示
		jSPane_Tyoji.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Tyoji.doLayout();
		jTable_Tyoji.setBackground(Color.white);
		jTable_Tyoji.setEnabled(true);
		jTable_Tyoji.setForeground(Color.black);
		jTable_Tyoji.setVisible(true);
		jTable_Tyoji.setAutoscrolls(true);
		jTable_Tyoji.setDebugGraphicsOptions(0);
		jTable_Tyoji.setDoubleBuffered(false);
		jTable_Tyoji.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable_Tyoji.setCellSelectionEnabled(false);
		jTable_Tyoji.setColumnSelectionAllowed(false);
		jTable_Tyoji.setSelectionBackground( session.getSelBackColor() );
		jTable_Tyoji.setSelectionForeground( Const.SelForColor );
		jTable_Tyoji.setRowSelectionAllowed(true);
		jTable_Tyoji.setEnabled(true);
		//customTableCellRenderer カスタムセルLenderer設定
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		//テーブルTableColumnModel
		TableColumnModel tabcolmod = jTable_Tyoji.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		jTable_Tyoji.setDragEnabled(true);
		jSPane_Tyoji.add(jTable_Tyoji,null);

		return jSPane_Tyoji;
	}

	/**
	 * 慶弔リストを開く
	 */
	private void openAnniversaryList(){
		// The second dialog gets the same owner frame and the shared DBManager. Its isUpdate flag
		// is read after setVisible returns, and loadData runs only when that flag is true.
		AnniversaryListDialog dlg = new AnniversaryListDialog(parentFrame, dbm);
		dlg.setVisible(true);

		if(dlg.isUpdate){
			//編集していたらデータ再読み込み
			loadData();
		}
	}

	/**
	 * ダイアログを閉じる
	 */
	private void closeDialog(){
		// Hiding the dialog lets a caller blocked in setVisible(true) continue, and dispose then
		// releases the window's native resources.
		this.setVisible(false);
		this.dispose();
	}

	//イベントリスナー
	class BtnEvent_actionAdapter implements ActionListener {
	    /**
	     * The two checks are independent ifs; an event whose source matches neither button does
	     * nothing.
	     */
	    public void actionPerformed(ActionEvent e) {
	    	//慶弔リスト
	      if(e.getSource().equals(btnList)) openAnniversaryList();
	    	//閉じる
	      if(e.getSource().equals(btnExit)) closeDialog();
	    }
	}	//ダイアログキーリスナー
	class BtnEvent_keyListener implements KeyListener {
		/**
		 * This reacts to any key press whose source is one of the buttons, not only Enter or
		 * Space.
		 */
		public void keyPressed(KeyEvent e){
			//慶弔リスト
			if(e.getSource().equals(btnList)) openAnniversaryList();
			//閉じる
			if(e.getSource().equals(btnExit)) closeDialog();
		}
		public void keyTyped(KeyEvent keyevent) {}
		public void keyReleased(KeyEvent keyevent) {}
	}

	/**
	 * テーブルモデル
	 *
	 */
	private class MyTableModel extends DefaultTableModel
	{
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 1L;
		
		//コンストラクタ
		MyTableModel(String[] columnNames, int rowNum)
		{
			super(columnNames, rowNum);
		}

		//各セルの型を取得
		@SuppressWarnings("unchecked")
		public Class<? extends Object> getColumnClass(int col)
		{
			//データ行が無いときObject.classを返す（エラー回避）
			if(getDataVector().size()==0){return Object.class;}
			// Row 0's value decides the class for the whole column. loadData only ever puts
			// Strings there, real entry or placeholder, so a non-empty model reports String.
			return (Class<? extends Object>)getValueAt(0, col).getClass();
		}   
	}}
