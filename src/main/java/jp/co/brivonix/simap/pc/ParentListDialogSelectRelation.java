/*
 * Shows a modal, undecorated dialog that attaches the person given by person_id as a child (実子 or
 * 養子) to a parent pair that is already registered, and writes that link as one kez_child row.
 * initialize reads the person, fills a one-column table from db.getpartnerList_foradd, and draws a
 * family preview in imageView. The table has one row per run of equal marriage ids, and the id and
 * parent names sit in hidden model columns. Picking a row by mouse, keyboard or search copies its
 * parent names into the father_name and mother_name fields, which updatePreview redraws together
 * with youshi_flag. 登録, or closing with a row selected and confirming, passes that row to setDB,
 * and the dialog closes once the insert succeeds.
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
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * 既に登録された関係に親を追加する。実子か養子かを選択できる
 */
public class ParentListDialogSelectRelation extends JDialog{
	
	private static final long serialVersionUID = 1L;

	// ダイアログ全体のサイズ定義
	private int width = 440;
	/**
	 * Overall dialog size; the panels below position themselves with null layouts inside these
	 * bounds.
	 */
	private int height =640;
	private int height_title = 30;
	private int height_button = 130;
	
	// 検索後行えの配色定数
	private final Color SelBackColor  = new Color(0xFF,0xE8,0xFF);
	private final Color SelForColor  = new Color(0x00,0x00,0x00);

	// DB処理用オブジェクト
	private DBManager db=null;

	private MainForm ParentFrame;
	
	private JPanel p1 = new JPanel();
	private JPanel p2 = new JPanel();
	// メイン用のJPanel ここがマップ及ぼ配列を格納
	private JPanel jpanel_main = new JPanel();
	// マップ用のJPanel
	private JPanel jpanel_map = new JPanel();
	// 表用のpanel
	private JPanel jpanel_father = new JPanel();
	// 画像表示用のタイトルpannel
	private JPanel jpanel_title1 = new JPanel();
	
	// 表示ラベルのタイトルpannel
	private JPanel jpanel_title2 = new JPanel();
	// ボタンのタイトルpannel
	private JPanel jpanel_button = new JPanel();
	// 実子か養子かを選択
	private JLabel jlabel_2 = new JLabel("関係を選択してください");
	
	// リストのスクロールバーの作成
	private JScrollPane jSPane_List1 = new JScrollPane();
	// リストの列の作成名称
	private String[] columnNamesHead1 = {"NAME","ID","FATHER","MOTHER"};
	// テーブルを構成するモデルを作成
	private MyTableModel model_List1 = new MyTableModel(columnNamesHead1, 0);
	//　確認テーブル
	private JTable jTable_List1 = new JTable(model_List1);
	// 確認用のセルの高さ設定
	private int row_height = 60;
	// 閉じるボタン
	private JButton btnExit = new JButton();
	private JButton btnOk = new JButton();
	// 実子ボタン
	private JRadioButton radioJissi = new JRadioButton();
	// 養子ボタン
	private JRadioButton radioYoushi = new JRadioButton();
	
	private ButtonGroup parentGroup = new ButtonGroup();
	// 写真表示用のスクロールバーの作成
	private JScrollPane scroll_map = new JScrollPane();
	// ボタンのサイズの設定
	private int button_height = 30;
	private int button_width = 130;
	
	private int  personID;
	private int personSex=0;
	private String personName=null;
	//養子フラグ
	private int youshi_flag=0;
	
	// 親名
	private String father_name="選択してください";
	private String mother_name="選択してください";
	
	
	/**
	 * Model row index of the last row picked by mouse, key or search, or -1 when none; clicking
	 * the same row again compares against it to clear the selection.
	 */
	int row_f = -1;
	
	// プレビュウー用のpanel
	private PreviewImageView imageView = new PreviewImageView(this);
	
	/**
	 * The four lists are parallel: index i of each describes the same record returned by
	 * getpartnerList_foradd, and id decides how records are grouped into table rows.
	 */
	ArrayList<String> title = new ArrayList<String>();		// 名前（相手の人数分）
	ArrayList<String> father_names = new ArrayList<String>();	// 父名（相手の人数分）
	ArrayList<String> mother_names = new ArrayList<String>();	// 母名（相手の人数分）
	ArrayList<String> id = new ArrayList<String>();			// 結婚ID（相手の人数分）
	
	private JTextField jtext_search = new JTextField();
	private JButton btnSearch = new JButton();
	
	// セッション管理クラス
	private UserSession session = UserSession.getInstance();
	
	/**
	 * The frame must be a MainForm or the cast throws; any exception from initialize is printed
	 * and swallowed, so the dialog can still be returned half built.
	 */
	public ParentListDialogSelectRelation(Frame frame,DBManager db,int person_id) {
		super(frame, "親を登録（登録済みの関係）", true);
		this.db = db;
		ParentFrame = (MainForm)frame;
		this.personID = person_id;
		// Must run before the dialog becomes displayable, which is why it precedes initialize and
		// any setVisible.
		setUndecorated(true);
		try {
			initialize();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 *初期化処理
	*/
	private void initialize() {
		// 自分自身の性別を取得
		HashMap<String, Object> person = db.getPerson(personID);
		// sex and the name parts come from the map returned by db.getPerson; a non-numeric sex
		// makes Integer.valueOf throw, which ends up in the constructor's catch.
		personSex = Integer.valueOf(person.get("sex").toString());
		String firstName = person.get("first_name").toString();
		String lastName = person.get("last_name").toString();
		personName =lastName+" "+ firstName;
		// 全体の背景パネル
		jpanel_main = new MyJPanel(width,height,this , "親を登録（登録済みの関係）");
		add(jpanel_main);
		
		// Null layouts mean every child panel and control is placed only by its setBounds call.
		p1.setLayout(null);
		p2.setLayout(null);
		
		p1.setPreferredSize(new Dimension(width,280));
		p2.setPreferredSize(new Dimension(width,320));

		
		((MyJPanel)jpanel_main).removeCloseListener();
		((MyJPanel)jpanel_main).button_close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog(true);
			}
		});
		
		p1.setOpaque(false);
		p2.setOpaque(false);
		jpanel_main.setOpaque(false);
		jpanel_map.setOpaque(false);
		jpanel_title2.setOpaque(false);
		jpanel_button.setOpaque(false);
		jpanel_father.setOpaque(false);
		
		// マップ用のパネル
		jpanel_map.setBounds(0,0,width,250);
		jpanel_map.setLayout(null);
		jpanel_map.setBackground(Color.white);

		jpanel_title1.setBackground(Color.blue);

		// タイトル２のラベル表示用
		jpanel_title2.setBounds(0,250,width,height_title+20);
		jpanel_title2.setLayout(null);
		// ボタン用のパネル
		jpanel_button.setBounds(0,230,width,height_button);
		// 整列方法を決定
		jpanel_button.setLayout(null);
		// 表用のパネル
		jpanel_father.setBounds(0,0,width-10,250);
		jpanel_father.setLayout(null);
		jpanel_father.setFont(Const.TEXT_FONT);

		// アクセスラベル
		jlabel_2.setBounds(20,10,200,20);
		jlabel_2.setFont(Const.TEXT_FONT);
		// 実子ボタン
		radioJissi.setBounds(220,10,60,20);
		radioJissi.setText("実子");
		radioJissi.setFont(Const.TEXT_FONT);
		//如果该子女已经有实子，则不管子女是否勾选实子/养子，都作为养子
		if(db.CheckHaveZitsuParent(personID)){
			radioJissi.setEnabled(false);
			radioYoushi.setSelected(true);
			youshi_flag = 1;
		}else{
			radioJissi.setSelected(true);
		}
		radioJissi.addActionListener(new BtnEvent_actionAdapter());
		// 実子・養子ボタンがフォーカス時に平仮名の入力が出来ないように設定
		radioJissi.addFocusListener( new FocusAdapter() {
			public void focusGained( FocusEvent e ) {
				radioJissi.getInputContext().setCharacterSubsets(null);
			}
		});
		// 養子ボタン
		radioYoushi.setBounds(300,10,60,20);
		radioYoushi.setFont(Const.TEXT_FONT);
		radioYoushi.setText("養子");
		radioYoushi.addActionListener(new BtnEvent_actionAdapter());
		// 実子・養子ボタンがフォーカス時に平仮名の入力が出来ないように設定
		radioYoushi.addFocusListener( new FocusAdapter() {
			public void focusGained( FocusEvent e ) {
				radioYoushi.getInputContext().setCharacterSubsets(null);
			}
		});
		parentGroup.add(radioJissi);
		parentGroup.add(radioYoushi);
		
		// マップ用のイメージの作成
		imageView.setBounds(new Rectangle(0, 0, 400, 250));
		imageView.loadFontFile("res/MTLmr3m.ttf");
		imageView.loadBackgroundImage(ParentFrame.background);

		scroll_map = new JScrollPane(imageView);
		scroll_map.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll_map.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll_map.setPreferredSize(new Dimension(500,500));
		// Depends on jpanel_map bounds set earlier: 440-30 gives a 410 wide and 250-20 gives a 230
		// high viewport.
		scroll_map.setBounds(10,10,jpanel_map.getWidth()-30,jpanel_map.getHeight()-20);
		scroll_map.getVerticalScrollBar().setUnitIncrement(10);
		scroll_map.getHorizontalScrollBar().setUnitIncrement(10);
		scroll_map.doLayout();
		
		imageView.clearLayout();
		imageView.addParents(father_name,mother_name,true);
		imageView.addChild(personName, personSex, false,youshi_flag);
		// スクロールパネルに表示する
		imageView.updateLayout(scroll_map);
		
		
		// 閉じるボタン・ロック
		btnExit = new MyJButton("閉じる");
		btnExit.setBounds(new Rectangle(width - button_width - 20, 30, button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		// 開閉ボタンがフォーカス時に平仮名の入力が出来ないように設定
		btnExit.addFocusListener( new FocusAdapter() {
			public void focusGained( FocusEvent e ) {
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});
		btnOk = new MyJButton("登録");
		btnOk.setBounds(new Rectangle(10, 30, button_width, button_height));
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		btnOk.addKeyListener(new BtnEvent_keyListener());
		// 登録ボタンがフォーカス時に平仮名の入力が出来ないように設定
		btnOk.addFocusListener( new FocusAdapter() {
			public void focusGained( FocusEvent e ) {
				btnOk.getInputContext().setCharacterSubsets(null);
			}
		});
		//　DB管理クラスから登録済みの関係のリストを取得
		HashMap<String, ArrayList<String>> rtn=db.getpartnerList_foradd(personID,"");
		if(rtn != null && rtn.size() > 0) {
			title = rtn.get("title");// 名前[親の"title"の内容]（相手の人数分）
			father_names = rtn.get("father");// 父名（相手の人数分）
			mother_names = rtn.get("mother");// 母名（相手の人数分）
			id = rtn.get("id");			  // 結婚ID（相手の人数分）
			String title_name  = new String();
			// These locals shadow the fields of the same name, so building the rows here does not
			// change the names used by updatePreview.
			String father_name  = new String();
			String mother_name  = new String();
			String marriage_id = new String();
			// The loop runs one step past the end so that the group still open when the lists run
			// out is flushed as the last row. Example with ids [5,5,7] and titles [A,B,C]: i=0
			// opens group 5 with A, i=1 merges to "A,B", i=2 emits the row for 5 and opens 7 with
			// C, i=3 emits the row for 7. Only consecutive equal ids merge.
			for(int i=0;i<=title.size();i++){
				if(i==title.size()){
					Object[] items = new Object[4];
					if(title_name.equals("")){
						items[0] ="<HTML>"+"<BR>"+father_name + "　" +
								mother_name+"</HTML>";
					}else{
						items[0] ="<HTML>"
						+title_name + "　の親　<BR>"+
						father_name + "　" +mother_name+"</HTML>";
					}
					items[1] = marriage_id;
					items[2] = father_name;
					items[3] = mother_name;
					model_List1.addRow(items);
					break;
				}
				if(!marriage_id.equals(id.get(i))){
					if(!marriage_id.equals("")){
						if(!title_name.equals("")){
							title_name=title_name+"　の親　";
						}
						Object[] items = new Object[4];
						items[0] = "<HTML>"+title_name + "<BR>" +father_name +
								"　" + mother_name+"</HTML>";
						items[1] = marriage_id;
						items[2] = father_name;
						items[3] = mother_name;
						model_List1.addRow(items);
					}
					title_name = title.get(i);
					father_name = father_names.get(i);
					mother_name = mother_names.get(i);
					marriage_id = id.get(i);
				}else{
					//同一結婚ID時、名前を区切る
					if(title_name.length()<12){
						title_name=title_name+","+title.get(i);
						if(title_name.length()>12){
							title_name=title_name+"　ら";
						}
					}
				}
			}
		}
		
		// スクロールバーを決める
		jSPane_List1.setVerticalScrollBarPolicy(
		ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_List1
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_List1.setBounds(10, 60, width-30, 186);
		jSPane_List1.doLayout();
		
		jTable_List1.setRowHeight(row_height); // セルの高さを決める
		jTable_List1.setFont(Const.TEXT_FONT); // フォントを決める
		// A header height of 0 hides the column header; the large width has no visible effect once
		// the height is 0.
		jTable_List1.getTableHeader().setPreferredSize(new Dimension( 20000, 0 ));// ヘッダーを隠す
		jTable_List1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable_List1.setSelectionBackground(session.getSelBackColor());
		jTable_List1.setSelectionForeground(Color.black);
		// Preferred height is 60 pixels per row with a floor of three rows. Example: 2 rows give
		// 180 and 5 rows give 300, so the scroll pane scrolls only past three rows.
		if(model_List1.getRowCount()<4){
			jTable_List1.setPreferredSize(new Dimension(520,60*3));
		}else{
			jTable_List1.setPreferredSize(new Dimension(520,model_List1.getRowCount()*60));
		}
		jTable_List1.setCellSelectionEnabled(false);
		jTable_List1.setColumnSelectionAllowed(false);
		jTable_List1.setRowSelectionAllowed(true);
		jTable_List1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_List1.getTableHeader().setReorderingAllowed(false);
		// A null default editor for Object keeps the cells from being edited in place.
		jTable_List1.setDefaultEditor(Object.class, null);
		jTable_List1.setAutoCreateRowSorter(false);
		
		jTable_List1.getSelectionModel().addListSelectionListener(new ListSelectionListener(){			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				 if (e.getValueIsAdjusting()) {
			            return;
			        }
				 jTable_List1.getSelectedRow();
			}
		});
		// Clicking the row already recorded in row_f deselects it and redraws the preview with
		// placeholder parents. Any other click reads the names from model columns 2 and 3, because
		// those columns are removed from the view.
		jTable_List1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				int row=jTable_List1.getSelectedRow();

				if(row == row_f){
					// 選択時の色を消す
					jTable_List1.clearSelection();
					row_f = -1;
					// マップ用のイメージの作成
					imageView.clearLayout();
					imageView.addParents("選択してください","選択してください",true);
					imageView.addChild(personName, personSex, false,youshi_flag);
					// スクロールパネルに表示する
					imageView.updateLayout(scroll_map);
					return;
				}
				father_name = (String) jTable_List1.getModel().getValueAt(row,2);
				mother_name = (String) jTable_List1.getModel().getValueAt(row,3);
				
				updatePreview();
				
				row_f =row;
			}
		});
		
		// Key release covers selection moved with the arrow keys; with no selected row the preview
		// falls back to placeholders, otherwise it shows the selected row's parents as the mouse
		// handler does.
		jTable_List1.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int row=jTable_List1.getSelectedRow();
				if(row == -1){
					// 選択時の色を消す
					jTable_List1.clearSelection();
					row_f = -1;
					// マップ用のイメージの作成
					imageView.clearLayout();
					imageView.addParents("選択してください","選択してください",true);
					imageView.addChild(personName, personSex, false,youshi_flag);
					// スクロールパネルに表示する
					imageView.updateLayout(scroll_map);
					return;
				}
				father_name = (String) jTable_List1.getModel().getValueAt(row,2);
				mother_name = (String) jTable_List1.getModel().getValueAt(row,3);
				
				updatePreview();
				
				row_f =row;
			}
		});
		
		jSPane_List1.getViewport().add(jTable_List1, BorderLayout.CENTER);
		
		//　検索ボタンのJTtextの作成・設定
		jtext_search.setBounds(new Rectangle(10, 17, 300, 30));
		jtext_search.setFont(Const.TEXT_FONT);
		// Stores the text field as a document property named "parent", so code holding only the
		// document can reach its field.
		jtext_search.getDocument().putProperty("parent", jtext_search);
		// 検索キーワードがフォーカス時に漢字の入力が出来るように設定
		jtext_search.addFocusListener( new FocusAdapter() {
			public void focusGained( FocusEvent e ) {
				// 入力モードを 漢字 に設定
				jtext_search.getInputContext().setCharacterSubsets(new Character.Subset[] { InputSubset.KANJI });
			}
		});
		btnSearch = new MyJButton("条件で絞る");
		btnSearch.setBounds(new Rectangle(320, 15, 80, button_height));
		btnSearch.addActionListener(new BtnEvent_actionAdapter());
		// 条件で絞るボタンがフォーカス時に平仮名の入力が出来ないように設定
		btnSearch.addFocusListener( new FocusAdapter() {
			public void focusGained( FocusEvent e ) {
				btnSearch.getInputContext().setCharacterSubsets(null);
			}
		});
		
		// ID・父・母の列は表示しない（モデルには保持する）
		TableColumn column1 = jTable_List1.getColumn("ID");// ID
		TableColumn column2 = jTable_List1.getColumn("FATHER");// FATHER
		TableColumn column3 = jTable_List1.getColumn("MOTHER");// MOTHER
		jTable_List1.removeColumn(column1);
		jTable_List1.removeColumn(column2);
		jTable_List1.removeColumn(column3);
		
		jpanel_map.add(scroll_map);
		jpanel_button.add(btnExit);
		jpanel_button.add(btnOk);
		jpanel_father.add(jSPane_List1);
		jpanel_father.add(jtext_search);
		jpanel_father.add(btnSearch);
		jpanel_title2.add(jlabel_2);
		jpanel_title2.add(radioJissi);
		jpanel_title2.add(radioYoushi);
		// メイン全体のpanelを配置する
		p1.add(jpanel_map);
		p1.add(jpanel_title2);
		p2.add(jpanel_father);
		p2.add(jpanel_button);
		
		jpanel_main.add(p1, BorderLayout.NORTH);
		jpanel_main.add(p2, BorderLayout.CENTER);
		this.setSize(width, height);
		//----画面センタリング処理
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize(); //メインディスプレイのサイズを取得
		// Places the dialog against a 1100 by 720 area centred on the main frame, then keeps it on
		// screen. Example: frame at (100,0) sized 1300x720 gives x=100+100=200 and y=0, then x is
		// capped at screen width minus 550 and both are kept at 0 or more.
		int x = ((ParentFrame.getX()+((ParentFrame.getWidth()-1100) / 2))); //ウィンドウ幅より算出... 水平位置
		int y = ((ParentFrame.getY()+((ParentFrame.getHeight()-720) / 2))); //ウィンドウ高さより算出... 垂直位置
		if ((display.getWidth()-550) < x) { x=(int)(display.getWidth()-550);}
		if (x < 0) {x = 0;}          //定位置
		if ((display.getHeight()-600) < y) { y=(int)(display.getHeight()-600);}
		if (y < 0) {y = 0;}         //定位置
		this.setLocation(x, y);
		//----画面センタリング処理(終了)
		
		// エンターキーにフォーカス遷移の機能追加
		addEnterPolicy();
		
		// フォーカス遷移順の設定
		MyFocusPolicy newPolicy = new MyFocusPolicy();
		this.setFocusTraversalPolicy(newPolicy);
		
	}
	
	/**
	 * 閉じる処理（選択中の行があれば登録するか確認する）
	 */
	private void closeDialog(boolean ischeck) {
		// Asks about saving only when a row is selected. button_value 0 keeps the dialog open.
		// Value 1 saves the selected row and closes, without asking again, only if setDB succeeds.
		// Any other value falls through and closes without saving.
		if(ischeck && (jTable_List1.getSelectedRow()>=0 ||jTable_List1.getSelectedRow()>=0)){
			MessageDialog dialog = new MessageDialog(ParentFrame,"確認","変更されています。更新しますか？","はい","いいえ");
			dialog.setVisible(true);
			if(dialog.button_value==0){
				return;
			}else if(dialog.button_value==1){
				if(setDB(jTable_List1.getSelectedRow())){
					closeDialog(false);
				}
				return;
			}
		}
		this.setVisible(false);
		this.dispose();
	}
	
	/**
	 * データ検索 
	 */
	private void SearchData() {
		String str="";
		// The trimmed text is passed to getpartnerList_foradd as its filter.
		str = jtext_search.getText().trim();
	// 文字からリストを再構築する
		HashMap<String, ArrayList<String>> rtn=db.getpartnerList_foradd(personID,str);
	// データベースからデータリストを取得（条件は別途定義）
	if(rtn != null && rtn.size() != 0) {
		// 取得されたデータを各変数へ展開
		title = rtn.get("title");// 名前[親の"title"の内容]（相手の人数分）
		father_names = rtn.get("father");// 父名（相手の人数分）
		mother_names = rtn.get("mother");// 母名（相手の人数分）
		id = rtn.get("id");			  // 結婚ID（相手の人数分）
		// データモデルの作成
		String title_name  = "";
		String father_name  = "";
		String mother_name  = "";
		String marriage_id = "";
		// 表のクリアー
		model_List1 = new MyTableModel(columnNamesHead1, 0);
		// 表示するTableをモデルを設定する
		jTable_List1.setModel(model_List1);
		row_f = -1;
		TableColumn column1 = jTable_List1.getColumn("ID");// ID
		TableColumn column2 = jTable_List1.getColumn("FATHER");// FATHER
		TableColumn column3 = jTable_List1.getColumn("MOTHER");// MOTHER
		jTable_List1.removeColumn(column1);
		jTable_List1.removeColumn(column2);
		jTable_List1.removeColumn(column3);
		// 表作成（数だけ作成する） 
		for(int i=0;i<=title.size();i++){
				if(i==title.size()){
					Object[] items = new Object[4];
					// 名前
					items[0] ="<HTML>"
							+title_name + "　の親　<BR>"+
						father_name + "　" +mother_name+"</HTML>";
					items[1] = marriage_id;
					items[2] = father_name;
					items[3] = mother_name;
					model_List1.addRow(items);
					break;
				}
				if(!marriage_id.equals(id.get(i))){
					if(!marriage_id.equals("")){
						if(!title_name.equals("")){
							title_name=title_name+"　の親　";
						}
						Object[] items = new Object[4];
						// 名前
						items[0] = "<HTML>"+title_name + "<BR>" +father_name +
								"　" + mother_name+"</HTML>";
						items[1] = marriage_id;
						items[2] = father_name;
						items[3] = mother_name;
						model_List1.addRow(items);
					}
					title_name = title.get(i);
					father_name = father_names.get(i);
					mother_name = mother_names.get(i);
					marriage_id = id.get(i);
				}else{
					//同一結婚ID時、名前を区切る
					if(title_name.length()<12){
						title_name=title_name+","+title.get(i);
						if(title_name.length()>12){
							title_name=title_name+"　ら";
						}
					}
				}
		}
		// データ数に合わせてサイズを修正→最低3件分の長さは確保する
		if(model_List1 != null && model_List1.getRowCount() > 3) {
			// セルの幅を決める
			jTable_List1.setPreferredSize(new Dimension(400,model_List1.getRowCount()*60));// 表のサイズ設定
		}
		else {
			// セルの幅を決める（最低3行の表示が必要）
			jTable_List1.setPreferredSize(new Dimension(400,180));
		}
		// Programmatic selection does not fire the mouse or key listeners, so the parent names,
		// preview and row_f are set here by hand; this.father_name is needed because locals shadow
		// the fields.
		if(title != null && title.size() > 0) {
			// 最初の行を選択状態にする
			jTable_List1.setRowSelectionInterval(0, 0);
			int row=jTable_List1.getSelectedRow();
			this.father_name = (String) jTable_List1.getModel().getValueAt(row,2);
			this.mother_name = (String) jTable_List1.getModel().getValueAt(row,3);
			updatePreview();
			row_f = row;
		}
	}
	else {
		// DBに有効なデータがない場合は警告メッセージ表示
		MessageDialog dialog = new MessageDialog(ParentFrame, "エラー",
				"登録できる関係が存在しません。");
		dialog.setVisible(true);
		return;
	}
	}

	
	// ボタンイベント処理
	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			  int select_row;
			// 閉じるボタン
			if (e.getSource().equals(btnExit)) {
				closeDialog(true);
			// 登録ボタン
			} else
			if (e.getSource().equals(btnOk)) {
				select_row=jTable_List1.getSelectedRow();
				// Registering needs a selected row; otherwise an error is shown and nothing is
				// written.
				if(select_row==-1){
						MessageDialog dlg = new MessageDialog(ParentFrame,"エラー","関係を選択してください");
						dlg.setVisible(true);
						return;
				}
				// 選択された関係で登録する
				if(!setDB(select_row)){
					MessageDialog dlg = new MessageDialog(ParentFrame,"エラー","DBへの登録に失敗しました");
					dlg.setVisible(true);
					return;
				}
				closeDialog(false);
				return;
			// 検索ボタン
			}else
			if ( e.getSource().equals(btnSearch) ) {
				// 検索処理を行う
				SearchData();
			}
			//　実子ボタン
			else if(e.getSource().equals(radioJissi)){
				// The flag only drives the preview; setDB reads the radio buttons themselves when
				// saving.
				youshi_flag =0;
				updatePreview();
			// 養子ボタン
			}else if(e.getSource().equals(radioYoushi)){
				youshi_flag =1;
				updatePreview();
			};
		}// 処理の終了
	}// クラスの実行終了
	
	/**
	 * キーボードイベント処理
	 *
	 */
	class BtnEvent_keyListener implements KeyListener {

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			} else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			}
			else {
			}
		}
		public void keyReleased(KeyEvent keyevent) {
		}
		public void keyTyped(KeyEvent keyevent){
		}
	}
	
	//　検索後行の背景色
	public Color getSelBackColor(){
		return SelBackColor;
	}
	//検索後行の文字色
	public Color getSelForColor(){
		return SelForColor;
	}
	
	// 予想される表を作成するクラス
	private class MyTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}

		public Class<? extends Object> getColumnClass(int col) {
			if (getDataVector().size() == 0) {
				return Object.class;
			}
			return (Class<?>) getValueAt(0, col).getClass();
		}
	}
	
	/**
	 * Builds one kez_child row from the marriage id in hidden model column 1, a child id from
	 * db.getMaxID, this person's id and a flag of 0 for 実子 or 1 for 養子. LinkedHashMap keeps the
	 * columns in insertion order, and the result of insert_tablename is returned unchanged.
	 */
	private boolean setDB(int row){
		boolean isUpdate = false;
		Object id= jTable_List1.getModel().getValueAt(row, 1);
		int child=db.getMaxID("kez_child");
		// kez_child テーブルに必要なデータの登録処理
		LinkedHashMap<String,Object> list=new LinkedHashMap<>();
		list.put("save_id", 1);
		list.put("marriage_id",id);
		list.put("child_id",child);
		list.put("person_id",personID);
		// 実子ボタンが選択された場合
		if(radioJissi.isSelected()){
			list.put("youshi_flag",0);
		}else{
			list.put("youshi_flag",1);
		}
		isUpdate=db.insert_tablename(true,"kez_child",list,0);
		return isUpdate;
	}
	
	// フォーカス遷移処理
	private class MyFocusPolicy extends LayoutFocusTraversalPolicy{
		
		private static final long serialVersionUID = 1L;

		public Component getComponentAfter(Container aContainer,
				Component aComponent) {
			
			 if(aComponent == radioYoushi){
				 return jtext_search;
					
			}
			 else if (aComponent == btnSearch){
				 return btnOk;
					
				}
			 else if (aComponent == btnExit){
				 return radioJissi;
					
				}
			else{
				return super.getComponentAfter(aContainer , aComponent);
			}
			
		}
		public Component getComponentBefore(Container aContainer,
				Component aComponent) {
			 if(aComponent == btnOk){
				 return btnSearch;
			}
			 else if(aComponent == jtext_search){
				 return radioYoushi;
			}
			 else if(aComponent == radioJissi){
				 return btnExit;
			}
			else{
				return super.getComponentBefore(aContainer , aComponent);
			}
		}
	}
	//フォーカス遷移処ここまで
	
	// エンターキーでのフォーカス遷移処ここから
	private void addEnterPolicy() {
		// Changes the default traversal keys of the current KeyboardFocusManager, which affects
		// every window using the defaults, not only this dialog. The sets are copied into HashSets
		// because the returned sets cannot be modified.
		KeyboardFocusManager im = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Set<AWTKeyStroke> forwardPolicyKey = new HashSet<AWTKeyStroke>(im.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardPolicyKey = new HashSet<AWTKeyStroke>(im.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		// Enter moves focus forward and Shift+Enter backward, in addition to the existing Tab
		// keys.
		forwardPolicyKey.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		im.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardPolicyKey);
		backwardPolicyKey.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
		im.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardPolicyKey);
	}
	
	// エンターキーでのフォーカス遷移処ここまで

	// 写真表示用のメソッド
	private void updatePreview() {
		// マップ用のイメージをクリアー
		imageView.clearLayout();
		// 父母両方の名前がある場合
		if (father_name.length() !=0 && mother_name.length() != 0) {
			imageView.addParents(father_name, mother_name, true);
		} else 
			// 父の名前のみの場合
		if (father_name.length() != 0 && mother_name.length() == 0) {
			imageView.addFather(father_name, true);
		}
		// 母の名前のみの場合
		else if (father_name.length() == 0 && mother_name.length() !=0) {
			imageView.addMother(mother_name, true);
		} else {
			imageView.addParents("選択してください","選択してください", true);	
		}
		imageView.addChild(personName, personSex, false,youshi_flag);
		imageView.updateLayout(scroll_map);
	}

}
