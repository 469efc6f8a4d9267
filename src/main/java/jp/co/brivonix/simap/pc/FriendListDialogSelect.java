/*
 * Builds a modal, undecorated Swing dialog that shows two single-column name lists side by side
 * above a block of labelled text fields for a person's basic details, with arrow buttons between
 * the lists and close and register buttons below. The upper-left list holds people whose relation
 * rows to the given person carry flag "5". The upper-right list holds every entry returned by the
 * person list query. The constructor stores the database handle and person id, then initialize()
 * does all layout and loading in one pass: it positions panels with absolute bounds derived from
 * width and height, fills both tables from DBManager, and selects the first row of each non-empty
 * table. The close button, by click or by Enter, hides and disposes the dialog.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/*************************************************************************************
 * FriendListDialogSelect
 ************************************************************************************/
public class FriendListDialogSelect extends JDialog{
   private static final long serialVersionUID = 1L;
   //スクリーンサイズ
	private int width = 1100;
	/**
	 * Drives the vertical split: p1 and p2 are each height/2 = 355 pixels tall.
	 */
	private int height = 710;
	/**
	 * Height of each list title strip, and also the offset that places p1 below the 30-pixel strip
	 * at the top of the main panel.
	 */
	private int height_title = 30;
	/**
	 * Height of the details panel jpanel_base inside the lower half.
	 */
	private int height_info = 310;
	/**
	 * Width of the arrow-button column; the right list starts at width*2/5 + 150 = 440 + 150 =
	 * 590.
	 */
	private int width_button1 = 150;

	/**
	 * Returned by getSelBackColor; the two tables instead take their selection background from the
	 * user session.
	 */
	private final Color SelBackColor = new Color(255,232,255);/* table の選択時のバックカラー */
	private final Color SelForColor = new Color(0,0,0);
	// ユーザーセッション
	private UserSession session = UserSession.getInstance();
	//DB
	DBManager db;
	/**
	 * The person whose acquaintances the upper list shows.
	 */
	int personId;
    //początkowe MainForm
    MainForm ParentFrame;

	// - jpanel等の宣言
	private JPanel p1 	= new JPanel();
	/**
	 * p1 is the upper half (both lists and arrows) and p2 the lower half (details and bottom
	 * buttons); both use null layouts, so every child needs explicit bounds.
	 */
	private JPanel p2 	= new JPanel();
	private JPanel jpanel_main    = new JPanel();
	private JPanel jpanel_title1  = new JPanel();
	/**
	 * jpanel_friends wraps the left list, jpanel_persons the right list, jpanel_base the detail
	 * fields, jpanel_button1 the arrows and jpanel_button2 the close and register buttons.
	 */
	private JPanel jpanel_friends = new JPanel();
	private JPanel jpanel_persons = new JPanel();
	private JPanel jpanel_title2  = new JPanel();
	private JPanel jpanel_title3  = new JPanel();
	private JPanel jpanel_base    = new JPanel();
	private JPanel jpanel_button1 = new JPanel();
	private JPanel jpanel_button2 = new JPanel();

	private JLabel jlabel_1	      = new JLabel("知人一覧");
	private JLabel jlabel_2		  = new JLabel("個人一覧");
	private JLabel jlabel_3		  = new JLabel("基本情報");
	private JLabel jlabel_lastname	   = new JLabel("苗字");
	private JLabel jlabel_firstname	   = new JLabel("名前");
	private JLabel jlabel_middlename   = new JLabel("ミドルネーム");
	private JLabel jlabel_hurigana	   = new JLabel("ふりがな");
	private JLabel jlabel_oldname	   = new JLabel("旧姓");
	private JLabel jlabel_kaimyo	   = new JLabel("法名・戒名");
	private JLabel jlabel_zokugara 	   = new JLabel("続柄");
	private JLabel jlabel_zokugaraBefore = new JLabel("結婚後の続柄");
	private JLabel jlabel_birthday	   = new JLabel("生年月日");
	private JLabel jlabel_dieday	   = new JLabel("逝去日（命日）");
	private JLabel jlabel_diereason	   = new JLabel("逝去理由");
	private JLabel jlabel_age	   	   = new JLabel("年齢");
	private JLabel jlabel_memo1	   	   = new JLabel("備考（基本）");

	/**
	 * Detail fields sit in two columns, fields at x=150 and x=450, stepping down 30 pixels per row
	 * from y=20.
	 */
	private JTextField jtext_lastname 	   = new JTextField();
	private JTextField jtext_firstname 	   = new JTextField();
	private JTextField jtext_middlename	   = new JTextField();
	private JTextField jtext_hurigana 	   = new JTextField();
	private JTextField jtext_oldname 	   = new JTextField();
	private JTextField jtext_kaimyo 	   = new JTextField();
	private JTextField jtext_zokugara 	   = new JTextField();
	private JTextField jtext_zokugarabefore= new JTextField();
	private JTextField jtext_birthday	   = new JTextField();
	private JTextField jtext_dieday 	   = new JTextField();
	private JTextField jtext_diereason 	   = new JTextField();
	private JTextField jtext_age 	   	   = new JTextField();
	private JTextArea jtext_memo1 	   	   = new JTextArea();

	private JButton btnExit	    = new JButton();
	private JButton btnOk	    = new JButton();
	private JButton btnRight	    = new JButton();
	private JButton btnLeft	    = new JButton();

    // ScrollPane 及び Table の宣言
	//- 一覧の初期化
	private JScrollPane scroll_1 = new JScrollPane();			  /* ScrollPane */
	/**
	 * One column with an empty title; the header is later given zero height, so the title never
	 * shows.
	 */
	private String[] columnNamesHead_1 = { "" };	/* タイトル列 */
	/**
	 * Starts with zero rows; initialize appends one row per loaded name.
	 */
	private MyTableModel model_List_1 = new MyTableModel(columnNamesHead_1, 0);
	private JTable jTable_List_1 = new JTable(model_List_1); /* の JTable */
	/**
	 * Shared by both tables so each name row is 60 pixels tall.
	 */
	private int row_height = 60;

	//- 一覧の初期化
	private JScrollPane scroll_2 = new JScrollPane();			  /* ScrollPane */
	private String[] columnNamesHead_2 = { "" };	/* タイトル列 */
	private MyTableModel model_List_2 = new MyTableModel(columnNamesHead_2, 0);
	private JTable jTable_List_2 = new JTable(model_List_2); /* の JTable */

	/**
	 * Bottom buttons are 130 wide: close at x=180 and register at 210+130 = 340, leaving a
	 * 30-pixel gap.
	 */
	private int button_height = 30;
	private int button_width = 130;

	/**
	 * Index k holds the id key of table row k for the list most recently loaded; after initialize
	 * it follows the right-hand person list.
	 */
	Integer[] ids;

	/*****************************************************************************
	 * コンストラクタ
	 *****************************************************************************/
    public FriendListDialogSelect(Frame frame, DBManager db, int person_id) {
        // Modal, so a caller's setVisible(true) blocks until closeDialog hides the dialog.
        super(frame, "知人登録（登録済みの人物）", true);

		this.db = db;
		this.personId = person_id;
        //始MainFormを取得
        ParentFrame =  (MainForm) frame;

        //ユーザー定義タイトルバー
        setUndecorated( true );

		// Any exception from layout or the database calls is printed and not rethrown, so
		// construction still completes with whatever was built up to that point.
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

    }

	/***************************************************************************
	 * 初期化
	 **************************************************************************/
	private void initialize() {
		// 全体の大枠を設定
		jpanel_main = new MyJPanel(width, height,this, "知人登録（登録済みの人物）");
		// Replaces the field-initialized panel with a MyJPanel sized to the full dialog; its null
		// layout means placement comes only from setBounds.
		add(jpanel_main);
		jpanel_main.setLayout(null);
		jpanel_main.setBounds( new Rectangle(0, 0, width, height));

		jpanel_main.add(p1);
		jpanel_main.add(p2);
		p1.setLayout(null);
		p2.setLayout(null);

		// p1 spans y=30 to 385 and p2 starts at 355+30 = 385, so the halves meet without overlap.
		p1.setBounds( new Rectangle(0, height_title, width, height/2));
		p2.setBounds( new Rectangle(0, height/2 + height_title, width, height/2));

		// Transparent containers let the MyJPanel background show through.
		p1.setOpaque(false);
		p2.setOpaque(false);

        jpanel_title1.setOpaque(false);
        jpanel_friends.setOpaque(false);
        jpanel_persons.setOpaque(false);
        jpanel_title2.setOpaque(false);
        jpanel_title3.setOpaque(false);
        jpanel_base.setOpaque(false);
        jpanel_button1.setOpaque(false);
        jpanel_button2.setOpaque(false);

		//全体の大枠　End

		// ダイアログの配置を指定
		jpanel_title1.setBounds(new Rectangle(30, 0, width*2/5, height_title));
		jpanel_title1.setLayout(null);

		// Same width as the left title (440) but shifted past the left list and the arrow column.
		jpanel_title2.setBounds(new Rectangle(width*2/5+width_button1, 0, width*2/5, height_title));
		jpanel_title2.setLayout(null);

		jpanel_title3.setBounds(new Rectangle(0, 0, width, height_title));
		jpanel_title3.setLayout(null);

		// x=30, y=30, 440 wide, 355-30 = 325 tall; these bounds must be set before the scroll pane
		// sizes itself from them.
		jpanel_friends.setBounds(new Rectangle(30, height_title, width*2/5, height/2 - height_title));
		jpanel_friends.setLayout(null);

		// Mirrors jpanel_friends at x=590.
		jpanel_persons.setBounds(new Rectangle(width*2/5+width_button1, height_title, width*2/5, height/2 - height_title));
		jpanel_persons.setLayout(null);

		// 660 wide (width*3/5), starting below the details title strip.
		jpanel_base.setBounds(new Rectangle(0, height_title, width*3/5, height_info));
		jpanel_base.setLayout(null);

		// Starts at x=470, where the left list panel ends (30 + 440).
		jpanel_button1.setBounds(new Rectangle(width*2/5+30, height_title, width_button1, height/2-height_title));
		jpanel_button1.setLayout(null);
		// Fixed coordinates, not derived from width or height.
		jpanel_button2.setBounds(new Rectangle(520, 250, 700, 700));
		jpanel_button2.setLayout(null);

		jlabel_1.setBounds(new Rectangle(20, 10, 200, 20));
		jlabel_1.setFont(Const.TEXT_FONT);
		jlabel_2.setBounds(new Rectangle(20, 10, 300, 20));
		jlabel_2.setFont(Const.TEXT_FONT);
		jlabel_3.setBounds(new Rectangle(50, 10, 300, 20));
		jlabel_3.setFont(Const.TEXT_FONT);

		// Left column rows: labels at x=50, fields at x=150, y values 20, 50, 80 … 230.
		jlabel_lastname.setBounds(new Rectangle(50, 20, 100, 20));
		jlabel_lastname.setFont(Const.TEXT_FONT);
		jtext_lastname.setBounds(new Rectangle(150, 20, 100, 20));
		jtext_lastname.setFont(Const.TEXT_FONT);
		// Stores the field on its own Document under "parent", so code holding only the Document
		// can reach the component via getProperty("parent"); the same is done for every field.
		jtext_lastname.getDocument().putProperty("parent", jtext_lastname);

		jlabel_firstname.setBounds(new Rectangle(50, 50, 100, 20));
		jlabel_firstname.setFont(Const.TEXT_FONT);
		jtext_firstname.setBounds(new Rectangle(150, 50, 100, 20));
		jtext_firstname.setFont(Const.TEXT_FONT);
		jtext_firstname.getDocument().putProperty("parent", jtext_firstname);

		jlabel_middlename.setBounds(new Rectangle(50, 80, 100, 20));
		jlabel_middlename.setFont(Const.TEXT_FONT);
		jtext_middlename.setBounds(new Rectangle(150, 80, 100, 20));
		jtext_middlename.setFont(Const.TEXT_FONT);
		jtext_middlename.getDocument().putProperty("parent", jtext_middlename);

		jlabel_hurigana.setBounds(new Rectangle(50, 110, 100, 20));
		jlabel_hurigana.setFont(Const.TEXT_FONT);
		jtext_hurigana.setBounds(new Rectangle(150, 110, 100, 20));
		jtext_hurigana.setFont(Const.TEXT_FONT);
		jtext_hurigana.getDocument().putProperty("parent", jtext_hurigana);

		jlabel_oldname.setBounds(new Rectangle(50, 140, 100, 20));
		jlabel_oldname.setFont(Const.TEXT_FONT);
		jtext_oldname.setBounds(new Rectangle(150, 140, 100, 20));
		jtext_oldname.setFont(Const.TEXT_FONT);
		jtext_oldname.getDocument().putProperty("parent", jtext_oldname);

		jlabel_kaimyo.setBounds(new Rectangle(50, 170, 100, 20));
		jlabel_kaimyo.setFont(Const.TEXT_FONT);
		jtext_kaimyo.setBounds(new Rectangle(150, 170, 100, 20));
		jtext_kaimyo.setFont(Const.TEXT_FONT);
		jtext_kaimyo.getDocument().putProperty("parent", jtext_kaimyo);

		jlabel_zokugara.setBounds(new Rectangle(50, 200, 100, 20));
		jlabel_zokugara.setFont(Const.TEXT_FONT);
		jtext_zokugara.setBounds(new Rectangle(150, 200, 100, 20));
		jtext_zokugara.setFont(Const.TEXT_FONT);
		jtext_zokugara.getDocument().putProperty("parent", jtext_zokugara);

		jlabel_zokugaraBefore.setBounds(new Rectangle(50, 230, 100, 20));
		jlabel_zokugaraBefore.setFont(Const.TEXT_FONT);
		jtext_zokugarabefore.setBounds(new Rectangle(150, 230, 100, 20));
		jtext_zokugarabefore.setFont(Const.TEXT_FONT);
		jtext_zokugarabefore.getDocument().putProperty("parent", jtext_zokugarabefore);

		// Right column: labels at x=350, fields at x=450.
		jlabel_birthday.setBounds(new Rectangle(350, 20, 100, 20));
		jlabel_birthday.setFont(Const.TEXT_FONT);
		jtext_birthday.setBounds(new Rectangle(450, 20, 100, 20));
		jtext_birthday.setFont(Const.TEXT_FONT);
		jtext_birthday.getDocument().putProperty("parent", jtext_birthday);

		jlabel_dieday.setBounds(new Rectangle(350, 50, 100, 20));
		jlabel_dieday.setFont(Const.TEXT_FONT);
		jtext_dieday.setBounds(new Rectangle(450, 50, 100, 20));
		jtext_dieday.setFont(Const.TEXT_FONT);
		jtext_dieday.getDocument().putProperty("parent", jtext_dieday);

		jlabel_diereason.setBounds(new Rectangle(350, 80, 100, 20));
		jlabel_diereason.setFont(Const.TEXT_FONT);
		jtext_diereason.setBounds(new Rectangle(450, 80, 100, 20));
		jtext_diereason.setFont(Const.TEXT_FONT);
		jtext_diereason.getDocument().putProperty("parent", jtext_diereason);

		jlabel_age.setBounds(new Rectangle(350, 110, 100, 20));
		jlabel_age.setFont(Const.TEXT_FONT);
		jtext_age.setBounds(new Rectangle(450, 110, 100, 20));
		jtext_age.setFont(Const.TEXT_FONT);
		jtext_age.getDocument().putProperty("parent", jtext_age);

		jlabel_memo1.setBounds(new Rectangle(350, 140, 100, 20));
		jlabel_memo1.setFont(Const.TEXT_FONT);
		// The memo is a 60-pixel-tall text area, twice as wide as the single-line fields.
		jtext_memo1.setBounds(new Rectangle(450, 140, 160, 60));
		jtext_memo1.setFont(Const.TEXT_FONT);
		jtext_memo1.getDocument().putProperty("parent", jtext_memo1);

		//- 一覧の ScrollPane の設定
		scroll_1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll_1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll_1.setPreferredSize(new Dimension(500, 100));
		// Sized from jpanel_friends: 440-40 = 400 wide and 325-80 = 245 tall, which is why the
		// panel bounds are set first.
		scroll_1.setBounds(new Rectangle(20, 20, jpanel_friends.getWidth() - 40, jpanel_friends.getHeight() - 80));
		// Each arrow click or wheel step scrolls 10 pixels instead of the default.
		scroll_1.getVerticalScrollBar().setUnitIncrement(10);	/* 縦スクロールのスピード設定（最小幅から数えて10ピクセルごとにスクロール） */
		scroll_1.getHorizontalScrollBar().setUnitIncrement(10);	/* 横スクロールのスピード設定（最小幅から数えて10ピクセルごとにスクロール） */
		scroll_1.doLayout();

		//- 一覧の ScrollPane の設定
		scroll_2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll_2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll_2.setPreferredSize(new Dimension(500, 100));
		scroll_2.setBounds(new Rectangle(20, 20, jpanel_persons.getWidth() - 40, jpanel_persons.getHeight() - 80));
		scroll_2.getVerticalScrollBar().setUnitIncrement(10);	/* 縦スクロールのスピード設定（最小幅から数えて10ピクセルごとにスクロール） */
		scroll_2.getHorizontalScrollBar().setUnitIncrement(10);	/* 横スクロールのスピード設定（最小幅から数えて10ピクセルごとにスクロール） */
		scroll_2.doLayout();

		// 閉じるボタン設定
		btnExit.setBounds(new Rectangle(180, 10, button_width, button_height));
		btnExit.setText("閉じる");
		// Every button gets fresh listener instances; the listeners tell the buttons apart by
		// event source.
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		//ボタン設定  End

		// 登録ボタン設定
		btnOk.setBounds(new Rectangle(210 + button_width, 10, button_width, button_height));
		btnOk.setText("登録");
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		btnOk.addKeyListener(new BtnEvent_keyListener());
		//ボタン設定  End

		// →ボタン設定
		btnRight.setBounds(new Rectangle(40, 90, 40, 40));
		btnRight.setText("→");
		btnRight.addActionListener(new BtnEvent_actionAdapter());
		btnRight.addKeyListener(new BtnEvent_keyListener());
		//ボタン設定  End

		// ←ボタン設定
		btnLeft.setBounds(new Rectangle(40, 160, 40, 40));
		btnLeft.setText("←");
		btnLeft.addActionListener(new BtnEvent_actionAdapter());
		btnLeft.addKeyListener(new BtnEvent_keyListener());
		//ボタン設定  End


		//- 一覧の JTable 設定
		// 各行の高さを設定
		jTable_List_1.setRowHeight(row_height);

		// table 左上のヘッダーの高さを指定
		jTable_List_1.getTableHeader().setPreferredSize(new Dimension(20000, 0));
		// With auto-resize off, the column keeps its preferred 500-pixel width inside the 400-wide
		// viewport, so the horizontal bar scrolls it; the header above was given zero height so no
		// title row appears.
		jTable_List_1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Selection colours come from the shared session rather than this class's own fields.
		jTable_List_1.setSelectionBackground(session.getSelBackColor());
		jTable_List_1.setSelectionForeground (Color.black);

		//初期化のみ
		jTable_List_1.setBounds(new Rectangle(0, 0, 400, 100));
		// The column is 500 wide; the scrollable height follows the row count.
		jTable_List_1.getColumnModel().getColumn(0).setPreferredWidth(500);

		// セルが選択できないようにする
		jTable_List_1.setCellSelectionEnabled(false);
		// 列が選択されないようにする
		jTable_List_1.setColumnSelectionAllowed(false);
		// 行選択できるようにする
		jTable_List_1.setRowSelectionAllowed(true);

		// 一行のみ選択できるようにする
		jTable_List_1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// 列の移動を禁止に指定
		jTable_List_1.getTableHeader().setReorderingAllowed(false);
		// TableのCellEditorを無効にする
		jTable_List_1.setDefaultEditor(Object.class, null);
		//table はソートキーはない(false)
		jTable_List_1.setAutoCreateRowSorter(false);

		//選択した時のイベントを処理
		ListSelectionModel rowSM = jTable_List_1.getSelectionModel();
		// getValueIsAdjusting is true during mouse drags, so only the event that settles a
		// selection passes the check.
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if(e.getValueIsAdjusting() ){
					return;
				}
				jTable_List_1.getSelectedRow();
			}
		});

        //--------------------------------
		// 知人一覧: FLAG 5 rows of the person's relation list
		HashMap<Integer, String> friends = new LinkedHashMap<Integer, String>();
		// Returns parallel column lists keyed "flag", "person_id" and "name"; the same index k
		// across them forms one relation row.
		HashMap<String, ArrayList<String>> relations = db.getPersonalRelationist(personId, -1, -1);
		// The loop bound comes from the "flag" list, so the other two lists must be at least as
		// long.
		for (int k = 0; k < relations.get("flag").size(); k++) {
			// String comparison; a null flag entry would throw NullPointerException.
			if (relations.get("flag").get(k).equals("5")) {
				// Integer.valueOf throws NumberFormatException on a non-numeric id. The
				// LinkedHashMap keeps first-insertion order and repeat ids overwrite the name in
				// place, so rows (7,"A"),(9,"B"),(7,"C") show as C then B.
				friends.put(Integer.valueOf(relations.get("person_id").get(k)), relations.get("name").get(k));
			}
		}
        int i = 0;
        // Sized to the distinct ids, so ids[i] pairs with row i added just below.
        ids = new Integer[friends.size()];
	  	for (Integer key : friends.keySet()) {
	  		Object[] items = new Object[1];
	  		ids[i] = key;
	  		items[0] = friends.get(key);
	  		model_List_1.addRow(items);
	  		i++;
	  	}

		//--------------------------------

        // 初期選択行は、一番上
        if(friends.size() > 0) {
        	// setRowSelectionInterval(0,0) on an empty table throws IllegalArgumentException,
        	// hence the size check.
        	jTable_List_1.setRowSelectionInterval(0,0);	// 一行のみ選択にする
        }

		scroll_1.add(jTable_List_1, null);
		// Adding to the viewport makes the table the scrolled view.
		scroll_1.getViewport().add(jTable_List_1, BorderLayout.CENTER);


		//- 一覧の JTable 設定
		// 各行の高さを設定
		jTable_List_2.setRowHeight(row_height);

		// table 左上のヘッダーの高さを指定
		jTable_List_2.getTableHeader().setPreferredSize(new Dimension(20000, 0));
		// Same zero-height header and fixed-width column setup as the left table.
		jTable_List_2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Both tables share the session selection colours.
		jTable_List_2.setSelectionBackground(session.getSelBackColor());
		jTable_List_2.setSelectionForeground (Color.black);

		//初期化のみ
		jTable_List_2.setBounds(new Rectangle(0, 0, 400, 100));
		// The column keeps a 500-pixel preferred width, as in the left table.
		jTable_List_2.getColumnModel().getColumn(0).setPreferredWidth(500);

		// セルが選択できないようにする
		jTable_List_2.setCellSelectionEnabled(false);
		// 列が選択されないようにする
		jTable_List_2.setColumnSelectionAllowed(false);
		// 行選択できるようにする
		jTable_List_2.setRowSelectionAllowed(true);

		// 一行のみ選択できるようにする
		jTable_List_2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// 列の移動を禁止に指定
		jTable_List_2.getTableHeader().setReorderingAllowed(false);
		// TableのCellEditorを無効にする
		jTable_List_2.setDefaultEditor(Object.class, null);
		//table はソートキーはない(false)
		jTable_List_2.setAutoCreateRowSorter(false);

		//選択した時のイベントを処理
		ListSelectionModel rowSM2 = jTable_List_2.getSelectionModel();
		// Adjusting events are dropped here as in the left table's listener.
		rowSM2.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if(e.getValueIsAdjusting() ){
					return;
				}
				jTable_List_1.getSelectedRow();
			}
		});

        //--------------------------------
		friends = db.getPersonList();
        int j = 0;
        // Overwrites the left list's ids; from here index j maps to rows of the right table.
        ids = new Integer[friends.size()];
	  	for (Integer key : friends.keySet()) {
	  		Object[] items = new Object[1];
	  		ids[j] = key;
	  		items[0] = friends.get(key);
	  		model_List_2.addRow(items);
	  		j++;
	  	}

		//--------------------------------

        // 初期選択行は、一番上
        if(friends.size() > 0) {
        	// Guards against the empty case as for the left table.
        	jTable_List_2.setRowSelectionInterval(0,0);	// 一行のみ選択にする
        }

		scroll_2.add(jTable_List_2, null);
		// Makes the right table the scrolled view of scroll_2.
		scroll_2.getViewport().add(jTable_List_2, BorderLayout.CENTER);


		// 各パネルの配置
		jpanel_friends.add(scroll_1);
		jpanel_persons.add(scroll_2);
		jpanel_title1.add(jlabel_1);
		jpanel_title2.add(jlabel_2);
		jpanel_title3.add(jlabel_3);
		jpanel_base.add(jlabel_lastname);
		jpanel_base.add(jlabel_firstname);
		jpanel_base.add(jlabel_middlename);
		jpanel_base.add(jlabel_hurigana);
		jpanel_base.add(jlabel_oldname);
		jpanel_base.add(jlabel_kaimyo);
		jpanel_base.add(jlabel_zokugara);
		jpanel_base.add(jlabel_zokugaraBefore);
		jpanel_base.add(jlabel_birthday);
		jpanel_base.add(jlabel_dieday);
		jpanel_base.add(jlabel_diereason);
		jpanel_base.add(jlabel_age);
		jpanel_base.add(jlabel_memo1);
		jpanel_base.add(jtext_lastname);
		jpanel_base.add(jtext_firstname);
		jpanel_base.add(jtext_middlename);
		jpanel_base.add(jtext_hurigana);
		jpanel_base.add(jtext_oldname);
		jpanel_base.add(jtext_kaimyo);
		jpanel_base.add(jtext_zokugara);
		jpanel_base.add(jtext_zokugarabefore);
		jpanel_base.add(jtext_birthday);
		jpanel_base.add(jtext_dieday);
		jpanel_base.add(jtext_diereason);
		jpanel_base.add(jtext_age);
		jpanel_base.add(jtext_memo1);
		// Arrows are placed in the middle column between the two lists.
		jpanel_button1.add(btnRight);
		jpanel_button1.add(btnLeft);
		jpanel_button2.add(btnExit);
		jpanel_button2.add(btnOk);


		// Title strips and lists go to the upper half; details and bottom buttons go to the lower
		// half.
		p1.add(jpanel_title1);
		p1.add(jpanel_title2);
		p1.add(jpanel_friends);
		p1.add(jpanel_persons);
		p1.add(jpanel_button1);
		p2.add(jpanel_title3);
		p2.add(jpanel_base);
		p2.add(jpanel_button2);

		//ここのみ実際のWindowsサイズ設定
		this.setSize(new Dimension(width, height));
}

	/**
	 * ダイアログを終了します。
	 */
  private void closeDialog() {
		// Hiding first returns control to a caller blocked on the modal dialog; dispose then
		// releases its window resources.
		setVisible(false);
		dispose();
  }

  	//ボタンのアクション
  	class BtnEvent_actionAdapter implements ActionListener {
  		/**
  		 * Only a click whose source is btnExit leads to closeDialog; other sources fall through
  		 * with no effect.
  		 */
  		public void actionPerformed(ActionEvent e) {
            // 取り消し
  			if (e.getSource() == btnExit) {
  				closeDialog();
  			}
  		}
  	}

  	class BtnEvent_keyListener implements KeyListener {

  		/**
  		 * Enter on the focused close button mirrors a click on it; other keys and buttons are
  		 * ignored.
  		 */
  		public void keyPressed(KeyEvent e) {
  			// Enter pressed while the close button has focus closes the dialog.
  			if(e.getSource() == btnExit && e.getKeyCode() == KeyEvent.VK_ENTER) {
  				closeDialog();
  			}
  		}

  		/**
  		 * Required by KeyListener; releases are ignored.
  		 */
  		public void keyReleased(KeyEvent keyevent) {
  		}

		/**
		 * Required by KeyListener; typed characters are ignored.
		 */
		public void keyTyped(KeyEvent keyevent) {
		}
  	}

  	// 選択時の色を返す

  	public Color getSelBackColor() {

  		// Fixed pale pink, 255/232/255.
  		return SelBackColor;

  	}

  	/**
  	 * Fixed black text for selected rows.
  	 */
  	public Color getSelForColor() {

  		return SelForColor;

  	}

    // 一覧用のテーブルモデル
    private class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * Passes the column titles and initial row count straight to DefaultTableModel.
		 */
		MyTableModel(String[] columnNames, int rowNum) {
            super(columnNames,  rowNum);
        }

		/**
		 * Reports the class of the value in row 0, so a name stored as a String yields
		 * String.class. An empty model yields Object.class, and a null value in row 0 would throw
		 * NullPointerException.
		 */
		public Class<? extends Object> getColumnClass(int col) {
            if (getDataVector().size() == 0) return Object.class;
            return getValueAt(0, col).getClass();
        }
    }
}
