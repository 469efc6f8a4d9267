/*
 * Runs a modal, undecorated dialog that registers an already stored person as the child of the
 * person whose id the constructor receives. Initialization reads that person's name and sex, fills
 * a partner table from one database query and a candidate-child table from another, and keeps
 * several parallel lists whose indexes match the table rows. Selecting a partner row, a child row
 * or the 実子/養子 radio updates the shared fields now_row, child_row, partner_name and youshi_flag,
 * and each such change redraws the family-tree preview through setPreviewData. Registering writes
 * a kez_child row, first creating a single-parent kez_marriage row when no partner is chosen and
 * none exists, then closes the dialog.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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

/**
 * The left panel p1 stacks the preview, the partner list and the 実子/養子 choice; the right panel p2
 * holds the searchable child list and the 登録/閉じる buttons, all placed with absolute bounds.
 */
public class ChildListDialogSelect extends JDialog {
	private static final long serialVersionUID = 1L;

	//横幅を設定
	private int WIDTH=770;

	//左パネルの横幅
	private int left_width=450;
	//右パネルの横幅
	private int right_width=320;

	//縦幅を設定
	private int HEIGHT=600;

	//余白サイズ
	private int yohaku=40;

	//リストのタイトルの高さ
	private int height_title=30;
	//ボタンの高さ
	private int height_button=90;

	//データベースクラス
	DBManager db;
	//親フレーム
	MainForm ParentFrame;

	//左右のパネル
	private JPanel p1 = new JPanel();
	/**
	 * p1 and p2 use null layouts, so every panel inside them is placed by setBounds; 450 plus 320
	 * fills the 770-pixel dialog width.
	 */
	private JPanel p2 = new JPanel();

	//メインパネル
	private JPanel jpanel_main = new JPanel();

	//家系図パネル
	private JPanel jpanel_map = new JPanel();

	//子供選択パネル
	private JPanel jpanel_children= new JPanel();
	//配偶者選択パネル
	private JPanel jpanel_partners= new JPanel();


	//ボタンパネル
	private JPanel jpanel_button= new JPanel();
	//｢実子｣｢養子｣選択パネル
	private JPanel jpanel_relation= new JPanel();


	//タイトルラベル
	private JLabel jlabel_2=new JLabel("配偶者を選択してください");
	//一覧ラベル
	private JLabel jlabel_3=new JLabel("子供を選択してください");

	//操作説明ラベル
	private JLabel jlabel_title=new JLabel("子供との関係を選択してください");


	//配偶者リスト
	//配偶者リストのスクロールペイン
	private JScrollPane jSPane_List1 = new JScrollPane();

	//配偶者リストのヘッダ用文字列
	private String columnNamesHead1[] = {""};

	//配偶者リスト用のモデル
	private MyTableModel model_List1 = new MyTableModel(columnNamesHead1, 0);

	//配偶者リストのテーブル
	private JTable jTable_List1 = new JTable(model_List1);

	//リストの行の高さ
	private int row_height=60;



	//子供リスト
	//子供リストのスクロールペイン
	private JScrollPane jSPane_List2 = new JScrollPane();

	//子供リストのヘッダ用文字列
	private String columnNamesHead2[] = {""};

	//子供リスト用のモデル
	private MyTableModel model_List2 = new MyTableModel(columnNamesHead2, 0);

	//子供リストのテーブル
	private JTable jTable_List2 = new JTable(model_List2);

	//閉じるボタン
	private JButton btnExit = new JButton();

	//登録ボタン
	private JButton btnOk = new JButton();

	//実子・養子チェックボタン
	private ButtonGroup radiogroup = new ButtonGroup();

	//実子ボタン
	private JRadioButton radioZissi = new JRadioButton("実子");
	//養子ボタン
	private JRadioButton radioYoushi = new JRadioButton("養子");


	//プレビュー表示スクロールペイン
	private JScrollPane scroll_map = new JScrollPane();

	//プレビュー用
	private PreviewImageView imageView=new PreviewImageView(this);

	//ボタンの高さ
	private int button_height=30;
	//ボタンの横幅
	private int button_width=130;



	//配偶者リスト
	ArrayList<Object> childs = new ArrayList<Object>();
	/**
	 * marriage_ids, partner_ids and partner_names run parallel to childs: entry i belongs to row i
	 * of the partner table, and they are filled once in initialize.
	 */
	ArrayList<Object> marriage_ids = new ArrayList<Object>();
	ArrayList<Object> partner_ids = new ArrayList<Object>();
	ArrayList<Object> partner_names = new ArrayList<Object>();

	//IDリスト
	ArrayList<Object> ids2 = new ArrayList<Object>();
	//苗字
	ArrayList<Object> last_names2 = new ArrayList<Object>();
	//名前
	ArrayList<Object> first_names2 = new ArrayList<Object>();
	//性別
	ArrayList<Object> sexs2 = new ArrayList<Object>();
	//養子フラグ
	ArrayList<Object> yoshi_flag = new ArrayList<Object>();

	//配偶者リストで現在選択している行
	int now_row=-1;
	//子供リストで現在選択している行
	int child_row=-1;

	//エントリID
	private int personId = 0;

	//性別
	private int personSex = 0;

	//名前
	private String personName = null;

	//　子供の名前
	private String child_name="新規登録";
	//　子供の性別
	private int child_sex=1;

	//パートナー名
	private String partner_name="" ;

	//養子フラグ
	private int youshi_flag=0;

	//包含検索用ワード入力ボックス
	private JTextField jtext_search = new JTextField();

	//条件で絞るボタン
	private JButton btnSearch = new JButton();

	/**
	 * Only its selection background color is read here, for both tables.
	 */
	private UserSession session =UserSession.getInstance();

	/**
	 * コンストラクタ
	 *
	 * @param frame 親フレーム
	 * @param db DBマネージャクラス
	 * @param person_id エントリID
	 */
	public ChildListDialogSelect(Frame frame,  DBManager db, int person_id) {
		// The dialog is modal, so showing it blocks the showing thread until closeDialog hides it.
		super(frame,"子を登録（登録済みの人物）",true);
		this.db=db;
		// The parent frame must be a MainForm; its background image goes into the preview and it
		// owns every message dialog opened here.
		this.ParentFrame=(MainForm) frame;
		this.personId=person_id;
		// This must be set before the dialog is first shown; the MyJPanel built in initialize
		// supplies the title text and the close button instead of the native frame.
		setUndecorated( true ); // デフォルトのウィンドウ装飾が無くなる
		try {
			// Any exception while building the parts is only printed, so the dialog can still be
			// shown partly built.
			initialize();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * パーツの設定を行う。
	 */
	private void initialize() {

		// The MyJPanel takes the full 770 by 600 size and carries the title text; p1 and p2 are
		// docked west and east of it.
		jpanel_main =new MyJPanel(WIDTH,HEIGHT,this,"子を登録（登録済みの人物）");


		jpanel_main.add(p1,BorderLayout.WEST);
		jpanel_main.add(p2,BorderLayout.EAST);

		((MyJPanel) jpanel_main).removeCloseListener();

		((MyJPanel) jpanel_main).button_close.addActionListener(new ActionListener() {
			// The panel's own close listener was removed above, so the title-bar close button goes
			// through closeDialog(true) and can ask to save a pending child choice.
			public void actionPerformed(ActionEvent e) {
				closeDialog(true);
			}
		});

		getContentPane().add(jpanel_main);

		p1.setLayout(null);
		p2.setLayout(null);

		p1.setPreferredSize(new Dimension(left_width,HEIGHT));
		p2.setPreferredSize(new Dimension(right_width,HEIGHT));

		// This first pack sizes the window from the two preferred sizes before any content exists;
		// bounds are set again at the end.
		pack();

		// 自身の性別を取得
		HashMap<String,Object> person=db.getPerson(personId);

		//性別
		personSex=Integer.valueOf(person.get("sex").toString()).intValue();
		//名前
		String firstName = person.get("first_name").toString();
		//苗字
		String lastName = person.get("last_name").toString();

		// personName appears in the preview as father or mother; a sex value of 1 puts this person
		// on the father side throughout the class.
		personName=lastName+" "+firstName;


		p1.setOpaque(false);
		p2.setOpaque(false);

		jpanel_map.setOpaque(false);
		jpanel_children.setOpaque(false);
		jpanel_partners.setOpaque(false);

		jpanel_button.setOpaque(false);
		jpanel_relation.setOpaque(false);


		//家系図表示パネル
		jpanel_map.setBounds(0,0,left_width,HEIGHT/2-50);
		// With HEIGHT 600 the preview occupies y 0 to 250, the partner list starts at 260 with
		// height 210, and the relation panel sits at 600 - 40 - 90 = 470.
		jpanel_map.setLayout(null);

		//ボタン配置パネル
		jpanel_button.setBounds(0,HEIGHT-height_button,right_width,height_button);
		// The button panel is 90 high at y 510, the bottom of the right panel.
		jpanel_button.setLayout(null);

		//実子・養子切り替えパネル
		jpanel_relation.setBounds(0,HEIGHT-yohaku-90,left_width,90);
		jpanel_relation.setLayout(null);

		//配偶者リストパネル
		jpanel_partners.setBounds(0,HEIGHT/2-40,left_width,HEIGHT/2-90);
		jpanel_partners.setLayout(null);

		//子リストパネル
		jpanel_children.setBounds(0,height_title,right_width-40,HEIGHT-120);
		// The child panel starts below the 30-pixel title strip and is 480 high, ending at 510
		// where the button panel begins.
		jpanel_children.setLayout(null);





		//配偶者選択
		jlabel_2.setBounds(30,0,200,20);
		jlabel_2.setFont(Const.TEXT_FONT);

		//子供一覧選択
		jlabel_3.setBounds(20,0,200,20);
		jlabel_3.setFont(Const.TEXT_FONT);

		//実子選択ボタン
		radioZissi.setBounds(new Rectangle(50, 40,60, 20));
		radioZissi.setFont(Const.TEXT_FONT);
		// Each radio button has two action listeners: this shared adapter records youshi_flag, and
		// the anonymous one below checks the selected child's flag.
		radioZissi.addActionListener(new BtnEvent_actionAdapter());
		radioZissi.addFocusListener(new FocusAdapter() {
			//フォーカスを得た場合の処理
			public void focusGained(FocusEvent e) {	
				// Clearing the character subsets lifts the Kanji input restriction that the search
				// field sets when it gains focus.
				radioZissi.getInputContext().setCharacterSubsets(null);
			}
		});
		//----------------------------------------------------------------------------

		//実子クリックイベント
		radioZissi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {

				int select_row=jTable_List2.getSelectedRow();
				// Nothing is checked until a child row is selected.
				if(select_row<0){
					return;
				}

				// yoshi_flag is parallel to the child table; a value of 0 marks someone the
				// message says is already registered as a 実子, so 実子 is refused and 養子 forced.
				int yoshi_flag_now=((Integer) yoshi_flag.get(select_row)).intValue();

				if(yoshi_flag_now==0){


					//エラーダイアログ表示
					MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","<HTML>この人物はすでに実子として登録済みのため、<BR>実子を選択することはできません</HTML>");
					dialog.setVisible(true);

					//実子選択ボタンを無効化
					radioZissi.setEnabled(false);
					radioYoushi.setSelected(true);
					setPreviewData();


				}else{
					radioZissi.setEnabled(true);
					// child_row is copied from the table only when the child may be a 実子; the
					// other branch keeps the current child_row.
					child_row=jTable_List2.getSelectedRow();
					setPreviewData();
				}


			}});


		//養子選択ボタン
		radioYoushi.setBounds(new Rectangle(170, 40,60, 20));
		radioYoushi.setFont(Const.TEXT_FONT);
		radioYoushi.addActionListener(new BtnEvent_actionAdapter());
		radioYoushi.addFocusListener(new FocusAdapter() {
			//フォーカスを得た場合の処理
			public void focusGained(FocusEvent e) {	
				radioYoushi.getInputContext().setCharacterSubsets(null);
			}
		});
		//----------------------------------------------------------------------------

		//養子クリックイベント
		radioYoushi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {

				int select_row=jTable_List2.getSelectedRow();
				if(select_row<0){
					return;
				}

				int yoshi_flag_now=((Integer) yoshi_flag.get(select_row)).intValue();

				// Same check as for 実子 but without a message, because choosing 養子 is allowed for
				// every child.
				if(yoshi_flag_now==0){
					//実子選択ボタンを無効化
					radioZissi.setEnabled(false);
					radioYoushi.setSelected(true);
					setPreviewData();


				}else{
					radioZissi.setEnabled(true);
					child_row=jTable_List2.getSelectedRow();
					setPreviewData();
				}


			}});


		//実子or養子のラベル
		jlabel_title.setBounds(30, 10, 300, 20);
		jlabel_title.setFont(Const.TEXT_FONT);

		//家系図のプレビュー用
		imageView.setBounds(new Rectangle(0,0, 400, 280));		
		imageView.loadFontFile("res/MTLmr3m.ttf");
		imageView.loadBackgroundImage(ParentFrame.background);

		//スクロールペインにプレビューを配置
		scroll_map=new JScrollPane(imageView);
		scroll_map.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll_map.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll_map.setPreferredSize(new Dimension(500,500));
		// The preview viewport is sized from jpanel_map, whose bounds were set above: 450 - 60 =
		// 390 wide and 250 - 20 = 230 high.
		scroll_map.setBounds(30,20,jpanel_map.getWidth()-60,jpanel_map.getHeight()-20);
		scroll_map.getVerticalScrollBar().setUnitIncrement(10);
		scroll_map.getHorizontalScrollBar().setUnitIncrement(10);
		scroll_map.doLayout();


		//閉じるボタン
		btnExit=new MyJButton("閉じる");

		// 閉じる sits one button width plus 20 pixels to the right of 登録, at x 150.
		btnExit.setBounds(new Rectangle(20+button_width, 0,button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addFocusListener(new FocusAdapter() {
			//フォーカスを得た場合の処理
			public void focusGained(FocusEvent e) {	
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});
		//--------------------------------------------------------------------------


		//登録ボタン
		btnOk=new MyJButton("登録");
		btnOk.setBounds(new Rectangle(0, 0,button_width, button_height));
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		btnOk.addFocusListener(new FocusAdapter() {
			//フォーカスを得た場合の処理
			public void focusGained(FocusEvent e) {	
				btnOk.getInputContext().setCharacterSubsets(null);
			}
		});
		//--------------------------------------------------------------------------





		//配偶者一覧取得
		HashMap<String,ArrayList<Object>> data = db.getpartnerList_WihtChild(personId);

		// A null result leaves the partner table empty, which later makes registration fall back
		// to a single-parent marriage.
		if(data!=null){

			ArrayList<Object> title=data.get("title");
			ArrayList<Object> marriage_id =data.get("id");
			ArrayList<Object> partner_id=data.get("partner_id");
			ArrayList<Object> partner_name=data.get("name");
			String str_childs="";


			// Without a title list no partner entries are built, so the table loop below adds
			// nothing.
			if(title!=null){


				// The query returns one row per child title, and consecutive rows with the same
				// marriage id merge into one entry whose titles are joined by " ," and followed by
				// " の親"; the entry is added at the last row of each run. Example: ids [5,5,8] with
				// titles [A,B,C] give "A ,B の親" for 5 and "C の親" for 8. Only neighbouring rows
				// merge, so rows of one marriage must arrive adjacent.
				for(int i=0;i<title.size();i++){

					if(i==0){
						//1件目
						str_childs=str_childs+title.get(i);

						if(i<title.size()){
							// With a single row there is no next id, so the else branch adds the
							// entry at once.
							if((i+1) <marriage_id.size()){
								if(!(marriage_id.get(i).equals(marriage_id.get(i+1)))){
									// The suffix is skipped when the collected titles are blank,
									// so a marriage without child titles shows an empty first
									// line.
									if(str_childs.trim().length()>0){
										str_childs=str_childs+" の親";
									}
									childs.add(str_childs);
									marriage_ids.add(marriage_id.get(i));
									partner_ids.add(partner_id.get(i));
									partner_names.add(partner_name.get(i));

								}
							}else{

								if(str_childs.trim().length()>0){
									str_childs=str_childs+" の親";
								}
								childs.add(str_childs);
								marriage_ids.add(marriage_id.get(i));
								partner_ids.add(partner_id.get(i));
								partner_names.add(partner_name.get(i));
							}

						}
					}else{

						// The last row always closes its run, whether it continues the previous
						// marriage or starts a new one.
						if(i==title.size()-1){

							//最終行
							if(marriage_id.get(i-1).equals(marriage_id.get(i))){
								str_childs=str_childs+" ,"+title.get(i);
							}else{
								str_childs="";
								str_childs=str_childs+title.get(i);
							}

							if(str_childs.trim().length()>0){
								str_childs=str_childs+" の親";
							}
							childs.add(str_childs);
							marriage_ids.add(marriage_id.get(i));
							partner_ids.add(partner_id.get(i));
							partner_names.add(partner_name.get(i));
						}else{

							if(marriage_id.get(i-1).equals(marriage_id.get(i))){
								str_childs=str_childs+" ,"+title.get(i);
							}else{
								str_childs="";
								str_childs=str_childs+title.get(i);
							}

							if((i)<title.size()){
								if(!(marriage_id.get(i).equals(marriage_id.get(i+1)))){
									if(str_childs.trim().length()>0){
										str_childs=str_childs+" の親";
									}

									childs.add(str_childs);
									marriage_ids.add(marriage_id.get(i));
									partner_ids.add(partner_id.get(i));
									partner_names.add(partner_name.get(i));

								}
							}
						}
					}
				}
			}
			//リストに登録
			for(int i=0;i<marriage_ids.size();i++){
				Object[] items = new Object[1];

				// Each partner cell is HTML with two lines: the joined child titles above the
				// partner name.
				items[0]="<HTML>" +childs.get(i) +"<BR>"+partner_names.get(i)+"</THML>";
				//行追加
				model_List1.addRow(items);

			}
		}




		//スクロールペインの設定
		jSPane_List1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_List1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_List1.setBounds(30,20,left_width-60,186);
		jSPane_List1.doLayout();

		//行の高さ
		jTable_List1.setRowHeight(row_height);


		// A zero header height hides the header; the table keeps its one unnamed column.
		jTable_List1.getTableHeader().setPreferredSize(new Dimension(20000, 0));//表のヘッダーを非表示
		jTable_List1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//選択時の背景色
		jTable_List1.setSelectionBackground(session.getSelBackColor());
		//選択時の文字色
		jTable_List1.setSelectionForeground(Color.black);
		jTable_List1.setBounds(new Rectangle(0,0,400,500));
		jTable_List1.setFont(Const.TEXT_FONT);


		// Up to three rows keep a fixed 180 pixels, three 60-pixel rows; more rows grow the table,
		// e.g. five rows give 300, so the scroll pane can scroll them.
		if(marriage_ids!=null && marriage_ids.size()>3){
			jTable_List1.setPreferredSize(new Dimension(500,row_height*marriage_ids.size()));
		}else{
			//デフォルトのサイズ
			jTable_List1.setPreferredSize(new Dimension(500,180));
		}

		//選択方法
		jTable_List1.setCellSelectionEnabled(false);
		jTable_List1.setColumnSelectionAllowed(false);
		jTable_List1.setRowSelectionAllowed(true);

		//複数選択不可に設定
		jTable_List1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//ヘッダのドラッグ移動禁止
		jTable_List1.getTableHeader().setReorderingAllowed(false);
		//セルの更新禁止
		jTable_List1.setDefaultEditor(Object.class, null);
		jTable_List1.setAutoCreateRowSorter(false);

		//**** テーブルのリスナー設定 ****
		//リスト選択イベントを追加
		jTable_List1.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {


				// The selected row indexes partner_names directly; view and model rows match
				// because no row sorter is created.
				int row=jTable_List1.getSelectedRow();

				partner_name=partner_names.get(row).toString();
				//選択されている行を格納
				now_row=row;
				//プレビューを表示
				setPreviewData();

			}
		});


		//先頭行を選択
		if(data!=null && data.size()>0){
			// Selecting row 0 also fires the listener above, so the next lines set the same fields
			// a second time.
			jTable_List1.setRowSelectionInterval(0,0);
			now_row=jTable_List1.getSelectedRow();
			partner_name=partner_names.get(now_row).toString();
			setPreviewData();
		}
		//スクロールペインに配置
		jSPane_List1.getViewport().add(jTable_List1, "Center");
		jpanel_map.add(scroll_map);





		//子供の一覧を取得
		HashMap<String,ArrayList<Object>> data2 = db.GetChildList(personId,"");
		// With no candidates at all, the message is shown and the dialog disposes itself without
		// asking, before it is ever shown.
		if(data2==null){

			//エラーダイアログ表示
			MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","子として登録できる人物が存在しません。");
			dialog.setVisible(true);

			closeDialog(false);
			return;

		}

		//IDリスト
		ids2 = data2.get("ids");
		//苗字
		last_names2 = data2.get("last_names");
		//名前
		first_names2 = data2.get("first_names");
		//性別
		sexs2 = data2.get("sexs");
		//養子フラグ
		yoshi_flag=data2.get("youshi_flag");



		//スクロールペインの設定
		jSPane_List2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The five lists read above are parallel: index i of each describes row i of the child
		// table, and setPreviewData and SaveData read them by the selected row.
		jSPane_List2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_List2.setBounds(20,80,right_width-70,366);
		jSPane_List2.doLayout();

		//行の高さ
		jTable_List2.setRowHeight(row_height);


		jTable_List2.getTableHeader().setPreferredSize(new Dimension(20000, 0));//表のヘッダーを非表示
		jTable_List2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//選択時の背景色
		jTable_List2.setSelectionBackground(session.getSelBackColor());
		//選択時の文字色
		jTable_List2.setSelectionForeground(Color.black);
		//テーブルのフォント
		jTable_List2.setFont(Const.TEXT_FONT);

		//リストの表示数が6件を超える場合に高さ調整
		if(ids2!=null && ids2.size()>6){
			// Up to six rows keep 360 pixels, six 60-pixel rows; ten rows, for example, give 600.
			jTable_List2.setPreferredSize(new Dimension(400, ids2.size()*60));
		}else{
			//デフォルトのサイズ
			jTable_List2.setPreferredSize(new Dimension(400,360));
		}

		//選択方法
		jTable_List2.setCellSelectionEnabled(false);
		jTable_List2.setColumnSelectionAllowed(false);
		jTable_List2.setRowSelectionAllowed(true);

		//複数選択不可に設定
		jTable_List2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//ヘッダのドラッグ移動禁止
		jTable_List2.getTableHeader().setReorderingAllowed(false);
		//セルの更新禁止
		jTable_List2.setDefaultEditor(Object.class, null);
		jTable_List2.setAutoCreateRowSorter(false);

		//**** テーブルのリスナー設定 ****
		//リスト選択イベントを追加
		jTable_List2.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {

				// Adjusting events are filtered; keyboard and programmatic selection changes are
				// handled here, and mouse presses also in mousePressed below.
				if (e.getValueIsAdjusting())
				{
					return;
				}

				selectChildRow();

			}
		});
		//マウスイベントを追加
		jTable_List2.addMouseListener(new MouseListener(){

			public void mouseClicked(MouseEvent e) {

				//追加処理なし

			}

			public void mousePressed(MouseEvent e) {
				// A press also runs selectChildRow directly, so one click can run it twice for the
				// same row; the first run that finds 実子 selected switches to 養子, so the message
				// appears only once.
				selectChildRow();
			}

			public void mouseReleased(MouseEvent e) {
				//追加処理なし
			}

			public void mouseEntered(MouseEvent e) {
				//追加処理なし
			}

			public void mouseExited(MouseEvent e) {
				//追加処理なし
			}
		});

		//スクロールペインに配置
		jSPane_List2.getViewport().add(jTable_List2, "Center");
		//リストに登録
		for(int i=0;i<ids2.size();i++){
			Object[] items = new Object[1];

			// Rows show last name, a space and first name, the same text setPreviewData builds for
			// the child.
			items[0]=last_names2.get(i)+" "+first_names2.get(i);

			//行追加
			model_List2.addRow(items);
		}


		//包含検索用ワード入力ボックス
		jtext_search.setBounds(new Rectangle(20,37,160, 30));
		jtext_search.setFont(Const.TEXT_FONT);

		//コピペ用リスナー
		jtext_search.getDocument().putProperty("parent", jtext_search);


		//フォーカスリスナーの設定
		jtext_search.addFocusListener(new FocusAdapter() {

			//フォーカスを得た場合の処理
			public void focusGained(FocusEvent e) {	

				// The search field restricts the input method to Kanji while focused; the focus
				// handlers of the buttons and radio buttons clear it again.
				jtext_search.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			}
		});

		//ポップアップメニュー表示
		jtext_search.addMouseListener(new PopupMenuAppender(jtext_search));


		//条件で絞るボタン
		btnSearch=new MyJButton("条件で絞る");
		btnSearch.setBounds(new Rectangle(190, 35,80, button_height));
		btnSearch.addActionListener(new BtnEvent_actionAdapter());
		btnSearch.addFocusListener(new FocusAdapter() {
			//フォーカスを得た場合の処理
			public void focusGained(FocusEvent e) {
				btnSearch.getInputContext().setCharacterSubsets(null);
			}
		});
		//--------------------------------------------------------------------------




		//各パーツを追加

		//ボタンパネル
		jpanel_button.add(btnExit);
		jpanel_button.add(btnOk);

		jpanel_partners.add(jlabel_2);
		jpanel_partners.add(jSPane_List1);


		jpanel_children.add(jlabel_3);
		jpanel_children.add(jtext_search);
		jpanel_children.add(btnSearch);
		jpanel_children.add(jSPane_List2);


		// Grouping makes the two choices exclusive; with 実子 selected below, youshi_flag's starting
		// value of 0 matches.
		radiogroup.add(radioZissi);
		radiogroup.add(radioYoushi);

		//最初は実子選択
		radioZissi.setSelected(true);

		jpanel_relation.add(jlabel_title);
		jpanel_relation.add(radioZissi);
		jpanel_relation.add(radioYoushi);

		//左右のパネルに配置
		p1.add(jpanel_map);
		p1.add(jpanel_relation);
		p1.add(jpanel_partners);

		p2.add(jpanel_children);
		p2.add(jpanel_button);

		//プレビューを表示
		setPreviewData();

		//メインパネルの追加
		getContentPane().add(jpanel_main);
		// The main panel is added to the content pane again after all parts exist; pack lays it
		// out before the fixed bounds below override the size.
		pack();

		//パネルの場所を指定(画面中央)
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Centers the dialog: on a 1920 by 1080 screen x = 960 - 385 = 575 and y = 540 - 300 =
		// 240.
		int xpos = screenSize.width / 2 - WIDTH / 2;
		int ypos = screenSize.height / 2 - HEIGHT / 2;

		//パネル全体の設定
		setBounds(xpos, ypos, WIDTH, HEIGHT);

		//サイズを変更不可
		setResizable(false);

		// The Enter keys are installed as the current KeyboardFocusManager defaults, so they apply
		// to every window that uses default traversal keys, not only this dialog.
		addEnterPolicy();
		// The custom policy sets the Tab order for the listed components and falls back to layout
		// order for the rest.
		setFocusTraversalPolicy(new MyFocusPolicy());
		setPreviewData();
	}

	//データの保存メソッド
	private void SaveData() {

		//選択されていない場合は、登録しない
		if(jTable_List2.getSelectedRow()==-1){
			//エラーダイアログ表示
			MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","<HTML>子として登録する人物が選択されていません。<BR>一覧から選択してください。 </HTML>");
			dialog.setVisible(true);

			return;
		}

		// The child's id comes from ids2 at the selected row; the marriage id then comes from the
		// selected partner row or, without one, from this person's single-parent marriage, created
		// when missing.
		int child_id=0;

		child_id=Integer.valueOf(ids2.get(jTable_List2.getSelectedRow()).toString()).intValue();


		//子登録のパラメータ集
		LinkedHashMap<String, Object> values=new LinkedHashMap<String, Object>();

		//婚姻ID
		int marriage_id=0;


		// No partner row is selected: reuse the marriage where this person is the only parent, or
		// create one.
		if(jTable_List1.getSelectedRow()<0){

			// 親が片方だけの場合は、自分が父か母かによって婚姻IDチェック
			marriage_id=db.getMarriageIdOneParent(personId);
			// A result of 0 means no such marriage exists, so a new one gets the table's maximum
			// id plus one and marriage_mode 3, with the other parent set to -1.
			if(marriage_id==0){

				//まだ親の登録がない

				marriage_id=db.getMaxId("kez_marriage","marriage_id")+1;

				//新しく婚姻IDを作成
				//婚姻IDと家名を設定
				values=new LinkedHashMap<String, Object>();

				//婚姻ID
				values.put("marriage_id",marriage_id);
				//関係
				values.put("relation","");
				//結婚形態
				values.put("marriage_mode", 3);

				String title = new String();

				//家名を取得
				title=db.getFamilyName(personId);

				// The title is the family name followed by 家, or **家 when the family name is
				// empty.
				if (title.length() > 0){
					title=title+"家";
				}
				else{
					title="**家";
				}

				//家名
				values.put("title",title);

				// 自身の性別によって父母を設定
				if(personSex==1){
					//夫ID
					values.put("father_id",personId);
					//妻ID
					values.put("mother_id",-1);
				}else{
					//夫ID
					values.put("father_id",-1);
					//妻ID
					values.put("mother_id",personId);
				}


				//登録実行
				db.insert_tablename(false,"kez_marriage",values,0);




			}
		}else{

			// marriage_ids entries must be Strings holding integers; the selected partner row
			// indexes them directly.
			marriage_id=Integer.valueOf((String) marriage_ids.get(jTable_List1.getSelectedRow()));

		}


		// The child record gets a new child_id one past the current maximum and a sort value one
		// past the marriage's highest, so it is listed after existing children.
		values=new LinkedHashMap<String, Object>();

		//婚姻IDを入れる
		values.put("marriage_id", marriage_id);

		//新しくIDを取得
		values.put("child_id",db.getMaxId("kez_child","child_id")+1);

		//本人ID
		values.put("person_id", child_id);

		//養子フラグ
		if(radioZissi.isSelected()){
			// The stored flag is read from the radio buttons, not from the youshi_flag field: 0
			// for 実子, 1 for 養子.
			values.put("youshi_flag", 0);
		}
		else{
			values.put("youshi_flag", 1);
		}

		//ソート番号取得
		int sort=db.getMaxSort(marriage_id)+1;

		//登録
		values.put("sort", sort);

		//追加
		db.insert_tablename(true,"kez_child",values,0);

		// After the insert the dialog closes without the unsaved-change question.
		closeDialog(false);

	}
	//検索メソッド
	private void SearchData() {

		// The text is trimmed, so an entry of only spaces is passed to the query as an empty
		// string, like the initial load.
		String search_text="";

		//入力した値を取得
		search_text=jtext_search.getText().trim();

		//子供の一覧を取得
		HashMap<String,ArrayList<Object>> data2 = db.GetChildList(personId,search_text);


		//検索条件で検索した結果、データが取得できない場合
		if(data2==null || data2.get("ids")==null || data2.get("ids").size()==0){
			//エラーダイアログ表示
			MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","子として登録できる人物が存在しません。");
			dialog.setVisible(true);

			// When nothing matches, the message is shown and the current table, lists and
			// selection stay unchanged.
			return;
		}
		//IDリスト
		ids2 = data2.get("ids");
		//苗字
		last_names2 = data2.get("last_names");
		//名前
		first_names2 = data2.get("first_names");
		//性別
		sexs2 = data2.get("sexs");

		//養子フラグ
		yoshi_flag=data2.get("youshi_flag");


		//子供リストクリア
		model_List2= new MyTableModel(columnNamesHead2, 0);
		// A new model replaces the rows; the selection listener stays attached because it belongs
		// to the selection model, not the table model.
		jTable_List2.setModel(model_List2);
		//リストの表示数が6件を超える場合に高さ調整
		if(ids2!=null && ids2.size()>6){
			jTable_List2.setPreferredSize(new Dimension(400, ids2.size()*60));
		}else{
			//デフォルトのサイズ
			jTable_List2.setPreferredSize(new Dimension(400,360));
		}

		//リストに登録
		for(int i=0;i<ids2.size();i++){
			Object[] items = new Object[1];

			items[0]=last_names2.get(i)+" "+first_names2.get(i);

			//行追加
			model_List2.addRow(items);
		}

		// Selecting row 0 fires the selection listener, so selectChildRow has already run for this
		// row; by then a flag of 0 has forced 養子, so the message below does not repeat.
		if(ids2!=null && ids2.size()>0){
			//リストの先頭行を選択
			jTable_List2.setRowSelectionInterval(0,0);

			//選択された行を設定
			child_row=0;

			//選択したデータの養子フラグを確認
			int select_row=jTable_List2.getSelectedRow();

			int yoshi_flag_now=((Integer) yoshi_flag.get(select_row)).intValue();

			if(yoshi_flag_now==0){

				if(radioZissi.isSelected()){
					//エラーダイアログ表示
					MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","<HTML>この人物はすでに実子として登録済みのため、<BR>実子を選択することはできません</HTML>");
					dialog.setVisible(true);
				}

				//実子を無効化
				radioZissi.setEnabled(false);
				radioYoushi.setSelected(true);

				setPreviewData();

			}
			else{

				//実子を有効化
				radioZissi.setEnabled(true);

				child_row=jTable_List2.getSelectedRow();
				//プレビュー表示
				setPreviewData();

			}
		}

	}
	//--------------------------------------------------------------------------

	//ダイアログをクローズする。

	//      isCheck 画面を閉じる前に変更があれば保存するか否かの確認をする場合true
	//
	private void closeDialog(boolean ischeck) {


		//選択されている場合は、未登録を警告
		if( ischeck && jTable_List2.getSelectedRow()>=0){

			//確認ダイアログの表示
			MessageDialog dialog = new MessageDialog(ParentFrame,"確認","変更されています。更新しますか？","はい","いいえ");
			dialog.setVisible(true);

			// The question is asked only when ischeck is true and a child row is selected. A
			// button value of 0 keeps the dialog open, 1 saves through SaveData, which closes the
			// dialog after inserting, and any other value falls through to close without saving.
			if(dialog.button_value==0){
				//閉じずに戻る

				return;

			}
			else if(dialog.button_value==1){
				//更新して閉じる

				SaveData();
				return;

			}
		}

		//閉じる場合
		setVisible(false);
		// dispose releases the window's native resources after it is hidden.
		dispose();

	}



	/***********************************************************
	 * 説明：
	 * 　ボタンのイベント処理を行うクラスです
	 ***********************************************************/
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {

		/**
		 * One instance is created per control and each dispatches on the event source, so a source
		 * not listed is ignored.
		 */
		public void actionPerformed(ActionEvent e) {

			if(e.getSource().equals(btnExit)){

				//閉じるボタンをクリックした時の処理
				closeDialog(true);

			}
			else if(e.getSource().equals(btnOk)){

				//登録ボタンをクリックした時の処理

				//データの保存
				SaveData();

			}else if(e.getSource().equals(btnSearch)){

				//条件で絞るボタンをクリックした時の処理

				//検索
				SearchData();

			}
			else if(e.getSource().equals(radioZissi)){
				//実子クリック時の処理
				youshi_flag=0;
				// The radio choice is mirrored into youshi_flag before redrawing, since
				// setPreviewData reads the field, not the buttons.
				setPreviewData();

			}
			else if(e.getSource().equals(radioYoushi)){
				//養子クリック時の処理
				youshi_flag=1;
				setPreviewData();
			}

		}
	}



	//一覧表示用のテーブルモデル
	private class MyTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		MyTableModel(String[] columnNames,int rowNum){

			super(columnNames,rowNum);

		}

		//セルの型を指定
		public Class<? extends Object> getColumnClass(int col)
		{

			// An empty model has no row 0 to inspect, so Object is returned.
			if(getDataVector().size()==0){
				return Object.class;
			}
			// The column class is the runtime class of the first row's value, and the table picks
			// its renderer from that class.
			return (Class<? extends Object>) getValueAt(0, col).getClass();
		}
	}

	/**
	 * 選択された子供の行で実子・養子の選択とプレビューを更新する
	 */
	private void selectChildRow(){
		// Shared by the selection listener and the mouse handler; it does nothing while no child
		// row is selected.
		int row=jTable_List2.getSelectedRow();
		if(row==-1){
			return;
		}

		int yoshi_flag_now=((Integer) yoshi_flag.get(row)).intValue();

		if(yoshi_flag_now==0){

			if(radioZissi.isSelected() ){

				//通知ダイアログを表示
				MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","<HTML>この人物はすでに実子として登録済みのため、<BR>実子を選択することはできません</HTML>");
				dialog.setVisible(true);

			}
			//実子選択ボタンを無効化
			radioZissi.setEnabled(false);
			radioYoushi.setSelected(true);
			// The field is set here too, since selecting 養子 in code fires no action event for the
			// adapter to record.
			youshi_flag=1;
		}
		else{
			radioZissi.setEnabled(true);
		}
		// child_row is recorded for every selected row, so the preview shows the selected person
		// in both cases.
		child_row=row;
		setPreviewData();
	}

	/**
	 * Rebuilds the preview from the shared fields: the selected child or a placeholder, this
	 * person with the selected partner as a couple or alone as one parent, and the child marked by
	 * youshi_flag.
	 */
	private void setPreviewData(){

		//プレビューの情報をクリア
		imageView.clearLayout();

		//登録予定の子供の名前と性別を設定する

		if(child_row>=0){

			// Reads the parallel lists by child_row, so they must describe the current table rows.
			child_name=String.valueOf(last_names2.get(child_row))+" "+String.valueOf(first_names2.get(child_row));
			child_sex=Integer.valueOf(sexs2.get(child_row).toString()).intValue();



		}else{
			//選択行が未指定の場合

			child_name="選択してください";

			// With no child chosen, the placeholder is drawn with sex value 1.
			child_sex=1;


		}



		//半角スペース全部消して文字数がゼロでないことを確認
		if ((now_row>=0) && (!partner_name.replaceAll(" ","").equals("")) ){

			// The check above uses the name stored by the partner listener; the name is then
			// reread from partner_names for the current row.
			partner_name=(String) partner_names.get(now_row);

			//自身が父の場合
			if(personSex==1){

				// addParents takes the father's name first, so the argument order depends on this
				// person's sex.
				imageView.addParents(personName,partner_name,false);

			}
			else{
				//自身が母の場合

				imageView.addParents(partner_name,personName,false);


			}

			//プレビューを表示
			imageView.addChild(child_name,child_sex,true,youshi_flag);

		}
		else{

			//パートナーが設定されていない場合は、片親のみのプレビューを設定

			//自身が父の場合
			if(personSex==1){

				// Without a usable partner only this person is drawn, on the side given by the sex
				// value.
				imageView.addFather(personName,false);

			}
			else{
				//自身が母の場合

				imageView.addMother(personName,false);

			}
			//プレビューを表示
			imageView.addChild(child_name,child_sex,true,youshi_flag);


		}
		//プレビューを表示
		imageView.updateLayout(scroll_map);

	}


	//自作焦点クラス
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {

		private static final long serialVersionUID = 1L;


		/**
		 * Forward order: the partner list and 条件で絞る lead to 登録, the search field to 条件で絞る, 養子 to
		 * the search field, the child list to 実子 or, when disabled, 養子, and 閉じる and the title-bar
		 * close button to 実子.
		 */
		public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
		{

			//TabOn時にFocusを移動するコンポーネントを設定する。

			//閉じるボタンの場合

			if(aComponent==btnExit ){
				return radioZissi;

			}


			//配偶者一覧の場合
			else if(aComponent== jTable_List1){

				//一覧→登録ボタン
				return btnOk;

			}
			//子供一覧の場合
			else if(aComponent== jTable_List2){

				//実子が有効な場合
				if(radioZissi.isEnabled()){
					return radioZissi;
				}
				else{
					//養子は常に有効
					return radioYoushi;
				}
			}

			//養子ボタン
			else if(aComponent== radioYoushi){

				return jtext_search;

			}

			//包含検索
			else if(aComponent== jtext_search){

				return btnSearch;

			}else if(aComponent== btnSearch){

				return btnOk;

			}

			else if(aComponent== ((MyJPanel) jpanel_main).button_close){

				return radioZissi;

			}
			// Components not listed, 実子 among them, follow the layout order.
			return super.getComponentAfter(focusCycleRoot, aComponent);
		}



		/**
		 * Backward order mostly reverses the forward chain: 登録 to 条件で絞る to the search field to 養子,
		 * then 実子 if enabled or 閉じる, and 実子 to 閉じる.
		 */
		public Component getComponentBefore(java.awt.Container focusCycleRoot, java.awt.Component aComponent)
		{


			//実子ボタンの場合

			if(aComponent== radioZissi ){
				//｢閉じる｣
				return btnExit;

			}

			//養子ボタンの場合
			else if(aComponent== radioYoushi){
				//実子が有効な場合
				if(radioZissi.isEnabled()){
					return radioZissi;
				}
				else{
					return btnExit;
				}

			}
			//包含検索の場合
			else if(aComponent== jtext_search){
				return radioYoushi;
			}
			//条件で絞るボタンの場合
			else if(aComponent== btnSearch){
				return jtext_search;
			}

			//登録ボタンの場合
			else if(aComponent== btnOk){

				return btnSearch;

			}


			return super.getComponentBefore(focusCycleRoot, aComponent);

		}

	}

	//enterを次のfocusに移動させるためのメソッド
	private void addEnterPolicy(){

	   	KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	   	// The default sets are copied because the manager returns them unmodifiable; Tab and
	   	// Shift+Tab stay in the copies.
	   	Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
	   	Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
	   	forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
	   	focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
	   	// Shift+Enter joins the backward set, so it moves focus back like Shift+Tab.
	   	backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
	   	focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);	

	}		

}
