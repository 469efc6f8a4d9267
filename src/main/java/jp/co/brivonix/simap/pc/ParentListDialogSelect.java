/*
 * Shows a modal dialog for choosing a father, a mother or both for one person, with a live
 * family-tree preview, and writes the choice to the kez_marriage and kez_child tables. The
 * constructor stores the person id and calls initialize, which loads the person and the candidate
 * lists from DBManager and builds every panel. After that, the table listeners, the six radio
 * buttons and SearchData all update the same shared state: row_f, row_m, father_name, mother_name,
 * parentflg and youshi_flag. Each change redraws the preview by calling clearLayout, then an add
 * call chosen by parentflg, then addChild and updateLayout. SaveData validates the selection,
 * writes the rows and then closes the dialog, and closeDialog asks for confirmation first when any
 * row is selected.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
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
import javax.swing.table.DefaultTableModel;

/**
 * 親を選択するダイアログ
 */
public class ParentListDialogSelect extends JDialog {

	private static final long serialVersionUID = 1L;

	//ダイアログの全体の大きさ (幅、高さ)
	private int WIDTH = 890, HEIGHT = 620;
	//ポップアップメニューのタイトル部分の高さ
	private int height_title = 30;
	//ボタンのエリアの大きさ
	private int height_button = 90;

	//DBマネージャー
	private DBManager db = null;

	//親フレーム
	private MainForm ParentFrame;

	//メインのパネル(角丸四角形，透明)
	private JPanel p1 = new JPanel();
	/**
	 * p1 is the west side and holds the preview, the base panel and the relation radios; p2 is the
	 * centre and holds the list titles, both candidate lists and the button panel. Both use a null
	 * layout, so every child below is placed with explicit setBounds values.
	 */
	private JPanel p2 = new JPanel();
	private JPanel jpanel_main = new JPanel();
	private JPanel jpanel_map = new JPanel();
	JPanel jpanel_mother = new JPanel();
	private JPanel jpanel_base = new JPanel();
	JPanel jpanel_father = new JPanel();
	private JPanel jpanel_title1 = new JPanel();
	private JPanel jpanel_title2 = new JPanel();
	private JPanel jpanel_title3 = new JPanel();
	JPanel jpanel_relation = new JPanel();
	private JPanel jpanel_button = new JPanel();

	//親の登録モード  0=両親 1=父のみ 2=母のみ
	int parentflg = 0;
	//タイトル文字列
	JLabel jlabel_2 = new JLabel("父親を選択してください");
	JLabel jlabel_3 = new JLabel("母親を選択してください");
	private JLabel jlabel_4 = new JLabel("親との関係を選択してください");

	//スクロールするエリア
	//親候補の列
	private JScrollPane jSPane_List1 = new JScrollPane();
	//ヘッダのタイトル
	private String columnNamesHead1[] = { "" };
	//列のスタイル
	private MyTableModel model_List1 = new MyTableModel(columnNamesHead1, 0);
 	//テーブル作成
	JTable jTable_List1 = new JTable(model_List1);
	//行の高さ
	private int row_height = 60;

	//親候補の列
	private JScrollPane jSPane_List2 = new JScrollPane();
	//ヘッダのタイトル
	private String columnNamesHead2[] = { "" };
	//列のスタイル
	private MyTableModel model_List2 = new MyTableModel(columnNamesHead2, 0);
	//テーブル作成
	JTable jTable_List2 = new JTable(model_List2);
	//ボタンパネル
	//閉じるボタン
	private JButton btnExit = new JButton();
	//登録ボタン
	private JButton btnOk = new JButton();

	//プレビュー
	JScrollPane scroll_map = new JScrollPane();
	/**
	 * Every selection change rebuilds this preview from scratch: clearLayout, then addParents,
	 * addFather or addMother depending on parentflg, then addChild for this person, then
	 * updateLayout against scroll_map.
	 */
	PreviewImageView imageView = new PreviewImageView(this);

	//ボタンの大きさ
	private int button_height = 30, button_width = 130;

	//選ばれた人物のID
	private int personId = 0;
	//人物の性別
	int personSex = 0;
	//人物の名前
	String personName = null;
	//養子かどうか
	int youshi_flag = 0;

	/**
	 * These names are shown in the preview. Each one is reset to this placeholder whenever its
	 * list selection is cleared or a relation radio is pressed.
	 */
	String father_name = "選択してください";
	String mother_name = "選択してください";

	/**
	 * Each list has a search field and button; the father button calls SearchData(1) and the
	 * mother button SearchData(2) through BtnEvent_actionAdapter.
	 */
	private JTextField jtext_search_father = new JTextField();
	private JButton btnSearch_father = new JButton();
	private JTextField jtext_search_mother = new JTextField();
	private JButton btnSearch_mother = new JButton();

	//ラジオボタン
	private ButtonGroup radiogroup = new ButtonGroup();
	/**
	 * The six radios share one ButtonGroup, so picking one deselects the rest. The first two
	 * enable both lists (parentflg 0), the next pair in row 60 is split so radioZippu and
	 * radioYouhu use only the father list (parentflg 1) while radioZitsubo and radioYoubo use only
	 * the mother list (parentflg 2).
	 */
	private JRadioButton radioZitsuParents = new JRadioButton("実父母");
	private JRadioButton radioYouParents = new JRadioButton("養父母");
	private JRadioButton radioZippu = new JRadioButton("父親（実父）のみ");
	private JRadioButton radioZitsubo = new JRadioButton("母親（実母）のみ");
	private JRadioButton radioYouhu = new JRadioButton("父親（養父）のみ");
	private JRadioButton radioYoubo = new JRadioButton("母親（養母）のみ");
	

	//前回選択した行　父用、母用
	int row_f = -1;
	/**
	 * Row index last handled by each list's listeners, or -1 for none. A click on the row equal to
	 * row_f or row_m toggles that selection off instead of reselecting it.
	 */
	int row_m = -1;

	/**
	 * Supplies the selection background colour used by both tables.
	 */
	private UserSession session = UserSession.getInstance();
	
	/**
	 * Uses the fixed title of the variant for a person who is already registered.
	 */
	public ParentListDialogSelect(Frame frame, DBManager db, int person_id) {
		this(frame, db, person_id, "親を登録（登録済みの人物）");
	}

	/**
	 * タイトルを指定するコンストラクタ（未登録の人物用のダイアログが使う）
	 */
	ParentListDialogSelect(Frame frame, DBManager db, int person_id, String title) {
		// Modal, so a caller's setVisible(true) blocks until closeDialog hides and disposes the
		// dialog.
		super(frame, title, true);

		//DB設定
		this.db = db;

		//親フレームの情報
		ParentFrame = (MainForm) frame;

		// initialize reads this person's sex and name from the database, so personId must be set
		// before it runs.
		this.personId = person_id;
		//ウィンドウのタイトル部分の削除
		this.setUndecorated(true);

		// Any exception thrown while building is printed and swallowed, so the constructor returns
		// normally even if initialize stopped part way.
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds everything in a fixed order: the main panel and pack, the close handler, the person
	 * data, panel bounds, the preview, the buttons and radios, the father list with its listeners,
	 * the mother list with its listeners, the search fields, the radio defaults, then size,
	 * position and focus keys.
	 */
	private void initialize() {

		//メインのパネル
		jpanel_main = new MyJPanel(WIDTH, HEIGHT ,this, getTitle());
		//左側のパネル
		jpanel_main.add(p1, java.awt.BorderLayout.WEST);
		//右側のパネル
		jpanel_main.add(p2, java.awt.BorderLayout.CENTER);
		this.getContentPane().add(jpanel_main);

		//layout設定
		p1.setLayout(null);
		p2.setLayout(null);
		// The two halves split the width 890 into 415 on the left and 475 on the right.
		p1.setPreferredSize(new Dimension(WIDTH/2-30, HEIGHT));
		p2.setPreferredSize(new Dimension(WIDTH/2+30, HEIGHT));

		//サイズ設定
		this.pack();

		//閉じるボタンのイベントを削除
		((MyJPanel)jpanel_main).removeCloseListener();
		//閉じるボタンのイベントを追加
		((MyJPanel)jpanel_main).button_close.addActionListener(new ActionListener(){
			// The frame's own close button is rerouted here, so it goes through the same save
			// confirmation as the 閉じる button.
			public void actionPerformed(ActionEvent e) {
				closeDialog(true);
			}
		});

		//選ばれた人物の性別を指定
		HashMap<String, Object>person = db.getPerson(personId);
		// The stored sex is parsed from its string form; a non-numeric value throws
		// NumberFormatException, which the constructor catches.
		personSex = Integer.valueOf(person.get("sex").toString());

		//人物の名前を指定
		String firstName = person.get("first_name").toString();
		String lastName = person.get("last_name").toString();
		// Uses the same "last first" format as the rows in both candidate tables.
		personName = lastName + " " + firstName;

		//パネルを透過
		p1.setOpaque(false);
		p2.setOpaque(false);
		jpanel_map.setOpaque(false);
		jpanel_mother.setOpaque(false);
		jpanel_base.setOpaque(false);
		jpanel_father.setOpaque(false);
		jpanel_title1.setOpaque(false);
		jpanel_title2.setOpaque(false);
		jpanel_title3.setOpaque(false);
		jpanel_relation.setOpaque(false);
		jpanel_button.setOpaque(false);

		//左上(プレビューエリア)
		jpanel_map.setBounds(0, 0, WIDTH/2, HEIGHT/2);
		// With WIDTH 890 and HEIGHT 620, the preview area is 445 by 310 at the top left.
		jpanel_map.setLayout(null);

		//左真ん中(タイトルエリア)
		jpanel_title1.setBounds(0, HEIGHT/2, WIDTH/2, height_title);
		// This title strip sits directly under the preview, from y 310 to 340.
		jpanel_title1.setLayout(null);

		//左下
		jpanel_base.setBounds(0, HEIGHT/2+height_title, WIDTH/2, HEIGHT/2-height_title);
		// Takes the rest of the left column: y 340, height 620 - 340 = 280.
		jpanel_base.setLayout(null);

		//右上（親エリア)
		jpanel_title2.setBounds(0, 0, WIDTH/4, height_title);
		// The two list titles are side by side, each WIDTH/4 = 222 wide (integer division of 890).
		jpanel_title2.setLayout(null);
		jpanel_title3.setBounds(WIDTH/4, 0, WIDTH/4, height_title);
		jpanel_title3.setLayout(null);

		//親との関係のエリア
		jpanel_relation.setBounds(30, HEIGHT-height_button-220, WIDTH/2, 130);
		// y is 620 - 90 - 220 = 310, so the radio group starts level with the bottom of the
		// preview area.
		jpanel_relation.setLayout(null);

		//ボタンエリア
		jpanel_button.setBounds(0, 4*HEIGHT/5-height_button, WIDTH/2, height_button);
		// y is 4*620/5 - 90 = 496 - 90 = 406 inside p2.
		jpanel_button.setLayout(null);

		// Taken from the father panel's width and added twice to the mother panel's width.
		int wide = 10;

		// The father panel is 222 - 10 = 212 wide and 620 - 30 - 90 - 110 = 390 high.
		jpanel_father.setBounds(0, height_title, WIDTH/4-wide, HEIGHT-height_title-height_button-110);
		jpanel_father.setLayout(null);

		// The mother panel starts at x 222 and is 222 + 20 = 242 wide, with the same 390 height.
		jpanel_mother.setBounds(WIDTH/4, height_title, WIDTH/4+2*wide, HEIGHT-height_title-height_button-110);
		jpanel_mother.setLayout(null);

		//タイトル
		jlabel_2.setBounds(0, 10, 200, 20);
		jlabel_2.setFont(Const.TEXT_FONT);
		jlabel_3.setBounds(0, 10, 200, 20);
		jlabel_3.setFont(Const.TEXT_FONT);
		jlabel_4.setBounds(10, 0, 300, 20);
		jlabel_4.setFont(Const.TEXT_FONT);

		//プレビュー
		imageView.loadFontFile("res/MTLmr3m.ttf");
		//プレビュー画面の背景設定
		imageView.loadBackgroundImage(ParentFrame.background);
		//スクロールエリアにプレビューを追加
		scroll_map = new JScrollPane(imageView);
		//プレビューの大きさ
		scroll_map.setBounds(new Rectangle(20, 20, 376, 260));
		//縦バーを最小以上の場合に表示させる
		scroll_map.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		//横バーを最小以上の場合に表示させる
		scroll_map.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		//横に動くときのバーを10あげる
		scroll_map.getHorizontalScrollBar().setUnitIncrement(10);
		//レイアウトの変更
		scroll_map.doLayout();
		//プレビューエリアに追加
		jpanel_map.add(scroll_map);
		//親の表示を行う
		imageView.clearLayout();
		// The dialog opens in both-parent mode (parentflg 0), so the first preview shows both
		// placeholders above the person.
		imageView.addParents(father_name, mother_name, true);
		//自分自身の表示を行う
		imageView.addChild(personName, personSex, false, youshi_flag);
		//レイアウトを更新して表示する
		imageView.updateLayout(scroll_map);

		//閉じるボタン
		btnExit = new MyJButton("閉じる");
		//ボタンの設定
		btnExit.setBounds(new Rectangle(130 + button_width, 20, button_width, button_height));
		//ボタン押下後にActionPerformedイベントを発生させる。
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		//ボタン上でのアクションイベントを発生させる。
		btnExit.addKeyListener(new BtnEvent_keyListener());
		//フォーカス取得時のイベント
		btnExit.addFocusListener(new FocusAdapter() {
			// Clears any input-method subset, undoing the KANJI-only restriction that the search
			// fields set when they gain focus.
			public void focusGained(FocusEvent e) {
				//キーの入力範囲（すべての言語から）
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});

		//登録ボタン
		btnOk = new MyJButton("登録");
		//ボタンの設定
		btnOk.setBounds(new Rectangle(80, 20, button_width, button_height));
		//ボタン押下後にActionPerformedイベントを発生させる。
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		//ボタン上でのアクションイベントを発生させる。
		btnOk.addKeyListener(new BtnEvent_keyListener());
		//フォーカス取得時のイベント
		btnOk.addFocusListener(new FocusAdapter() {
			// Same reset as for btnExit, so focus moving from a search field to 登録 lifts the KANJI
			// restriction.
			public void focusGained(FocusEvent e) {
				//キーの入力範囲（すべての言語から）
				btnOk.getInputContext().setCharacterSubsets(null);
			}
		});

		//親との関係のラジオボタン
		radioZitsuParents.setBounds(new Rectangle(20, 30, 150, 20));
		radioZitsuParents.setFont(Const.TEXT_FONT);
		//ボタン押下後にActionPerformedイベントを発生させる。
		radioZitsuParents.addActionListener(new BtnEvent_actionAdapter());
		// Each radio resets the input subset the same way when it gains focus.
		radioZitsuParents.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				radioZitsuParents.getInputContext().setCharacterSubsets(null);
			}
		});

		// The radios form a grid of two columns (x 20 and 180) and three rows (y 30, 60, 90).
		radioYouParents.setBounds(new Rectangle(180, 30, 150, 20));
		radioYouParents.setFont(Const.TEXT_FONT);
		//ボタン押下後にActionPerformedイベントを発生させる。
		radioYouParents.addActionListener(new BtnEvent_actionAdapter());
		radioYouParents.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				radioYouParents.getInputContext().setCharacterSubsets(null);
			}
		});


		radioZippu.setBounds(new Rectangle(20, 60, 150, 20));
		radioZippu.setFont(Const.TEXT_FONT);
		//ボタン押下後にActionPerformedイベントを発生させる。
		radioZippu.addActionListener(new BtnEvent_actionAdapter());
		radioZippu.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				radioZippu.getInputContext().setCharacterSubsets(null);
			}
		});

		radioZitsubo.setBounds(new Rectangle(180, 60, 150, 20));
		radioZitsubo.setFont(Const.TEXT_FONT);
		//ボタン押下後にActionPerformedイベントを発生させる。
		radioZitsubo.addActionListener(new BtnEvent_actionAdapter());
		radioZitsubo.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				radioZitsubo.getInputContext().setCharacterSubsets(null);
			}
		});

		radioYouhu.setBounds(new Rectangle(20, 90, 150, 20));
		radioYouhu.setFont(Const.TEXT_FONT);
		//ボタン押下後にActionPerformedイベントを発生させる。
		radioYouhu.addActionListener(new BtnEvent_actionAdapter());
		radioYouhu.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				radioYouhu.getInputContext().setCharacterSubsets(null);
			}
		});

		radioYoubo.setBounds(new Rectangle(180, 90, 150, 20));
		radioYoubo.setFont(Const.TEXT_FONT);
		//ボタン押下後にActionPerformedイベントを発生させる。
		radioYoubo.addActionListener(new BtnEvent_actionAdapter());
		radioYoubo.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				radioYoubo.getInputContext().setCharacterSubsets(null);
			}
		});

		//父親の検索結果の親候補
		HashMap<String, ArrayList<Object>> data = new HashMap<String, ArrayList<Object>>();
		//父親一覧を取得
		data = db.GetParent(personId, 1, "");

		//父親をパラメータに格納
		ids_f =  data.get("ids");
		// Each of these lists is index-aligned with the table rows: row i shows last_names_f(i)
		// and first_names_f(i), and SaveData maps row i to ids_f(i).
		last_names_f = data.get("last_names");
		first_names_f = data.get("first_names");
		middle_names_f = data.get("middle_names");
		furiganas_f = data.get("furiganas");
		sexs_f = data.get("sexs");
		history_names_f = data.get("history_names");
		kaimyos_f = data.get("kaimyos");
		relations_f = data.get("relations");
		relation_ms_f = data.get("relation_ms");
		birthdays_f = data.get("birthdays");
		diedays_f = data.get("diedays");
		die_reasons_f =data.get("diereasons");
		memos_f = data.get("memos");
		// Rows are added in list order, which keeps table row i and list index i matched.
		for (int i = 0; i < ids_f.size(); i++) {

			//プロフィールを表示
			Object[] items = { "" };
			items[0] = String.valueOf(last_names_f.get(i)) + " "
					 + String.valueOf(first_names_f.get(i));

			//rowデータを取得
			model_List1.addRow(items);
		}

		//右上にデフォルトで選択状態にさせる
		if (ids_f.size() > 0) {
			// Only the table selection is set here; row_f stays -1 and father_name keeps its
			// placeholder. A later click on row 0 therefore selects it rather than toggling it
			// off.
			jTable_List1.setRowSelectionInterval(0, 0);
		}

		//ポップアップ画面の列の表設定
		//縦バーを最小以上の場合に表示
		jSPane_List1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		//横バーは表示しない
		jSPane_List1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		//ポップアップ画面の設定
		jSPane_List1.setBounds(0, 50 , WIDTH/4 -wide , 306);
		//スクロールエリアのレイアウト設定
		jSPane_List1.doLayout();

		//行の高さを再設定
		jTable_List1.setRowHeight(row_height);
		//列の項目の高さ
		Dimension d = new Dimension(20000, 0);
		// A preferred header height of 0 hides the single empty column title; the large width
		// keeps the header from limiting the column.
		jTable_List1.getTableHeader().setPreferredSize(d);
		//Columnの幅を手動設定
		jTable_List1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		//選択された場所の色
		jTable_List1.setSelectionBackground(session.getSelBackColor());
		// Black text on the session colour marks the chosen candidate.
		jTable_List1.setSelectionForeground(Color.black);
		//位置設定
		jTable_List1.setBounds(new Rectangle(0, 0, 400, 500));
		//選択された人数が5人以下
		if (ids_f.size() < 6){
			// Six or more candidates make the table rows × 60 high, matching row_height, so the
			// scroll pane can reach every row. For example, 8 rows gives 480; up to 5 rows uses a
			// fixed 300.
			jTable_List1.setPreferredSize(new Dimension(300, 300));
		} else {
			jTable_List1.setPreferredSize(new Dimension(300, ids_f.size()*60));
		}
	    //セルの選択可否
		jTable_List1.setCellSelectionEnabled(false);
	    //列単位の選択許可
	    jTable_List1.setColumnSelectionAllowed(false);
	    //行単位の選択許可
	    jTable_List1.setRowSelectionAllowed(true);
	    //単一の行のみ
	    jTable_List1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    //列順序の変更
	    jTable_List1.getTableHeader().setReorderingAllowed(false);
	    //セルの編集不可設定
	    jTable_List1.setDefaultEditor(Object.class, null);
	    //テーブルソート無効設定
	    jTable_List1.setAutoCreateRowSorter(false);

	    //文字のフォント設定
	    jTable_List1.setFont(Const.TEXT_FONT);

	    //マウスクリックイベントを追加
	    jTable_List1.addMouseListener(new java.awt.event.MouseAdapter(){
			//クリック時のイベント
			public void mouseClicked(MouseEvent e) {
				//選択された行
				int row = jTable_List1.getSelectedRow();
				//前と同じ行が選択された場合は選択を解除する
				if (row == row_f){
					// mouseClicked runs after the table has already moved its selection. Clicking
					// row 2 while row_f is 2 clears it, while clicking row 4 sets row_f to 4
					// below.
					jTable_List1.clearSelection();
					//未選択の状態にする
					row_f = -1;
					//表示を同期(初期値にする)
					father_name = "選択してください";
					imageView.clearLayout();
					//親を選択したとき
					if (parentflg == 0) {
						imageView.addParents(father_name, mother_name, true);
					//父親を選択したとき
					}else if (parentflg == 1){
						imageView.addFather(father_name, false);
					//母親を選択したとき
					}else if (parentflg == 2){
						imageView.addMother(mother_name, false);
					}
					//自分の同期
					imageView.addChild(personName, personSex, false, youshi_flag);
					//表示用にレイアウトし直し
					imageView.updateLayout(scroll_map);
					// Returning here keeps the toggle-off from falling through into the select
					// path below.
					return;
				}
				//選択された行を指定
				row_f = row;
				//苗字＋名前からフルネームを取得
				father_name = String.valueOf(last_names_f.get(row)) + " "
						+ String.valueOf(first_names_f.get(row));
				// The whole preview is rebuilt; parentflg decides whether both parents, only the
				// father or only the mother is drawn.
				imageView.clearLayout();
				//親を選択の時
				if (parentflg == 0) {
					imageView.addParents(father_name, mother_name, true);
				//父親を選択の時
				}else if (parentflg == 1){
					imageView.addFather(father_name, false);
				//母親を選択の時
				}else if (parentflg == 2){
					imageView.addMother(mother_name, false);
				}
				//自分の同期を行い
				imageView.addChild(personName, personSex, false, youshi_flag);
				//表示用にレイアウトし直し
				imageView.updateLayout(scroll_map);
			}
		});

	    //キー操作で選択したときのイベント
	    jTable_List1.addKeyListener(new KeyAdapter() {
	    	//キーを離したとき
		    public void keyReleased(KeyEvent e) {
		    	//選択された行を取得
		    	int row = jTable_List1.getSelectedRow();
		    	//同じ選択状態・選択等
				if (row == -1){
					// A key release that leaves no row selected resets the choice; one that leaves
					// the row handled last selected, such as a modifier key, keeps it.
					jTable_List1.clearSelection();
					row_f = -1;
					father_name = "選択してください";
					imageView.clearLayout();
					//どのボタンを選択したかで選択
					if (parentflg == 0) {
						imageView.addParents(father_name, mother_name, true);
					}else if (parentflg == 1){
						imageView.addFather(father_name, false);
					}else if (parentflg == 2){
						imageView.addMother(mother_name, false);
					}
					imageView.addChild(personName, personSex, false, youshi_flag);
					imageView.updateLayout(scroll_map);
					return;
				}
				//選択された列に設定
				row_f = row;
				//苗字＋名前からフルネームを取得
				father_name = String.valueOf(last_names_f.get(row)) + " "
						+ String.valueOf(first_names_f.get(row));
				// Any released key with a row selected, such as an arrow key, takes that row as
				// the father and redraws.
				imageView.clearLayout();
				if (parentflg == 0) {
					imageView.addParents(father_name, mother_name, true);
				}else if (parentflg == 1){
					imageView.addFather(father_name, false);
				}else if (parentflg == 2){
					imageView.addMother(mother_name, false);
				}
				imageView.addChild(personName, personSex, false, youshi_flag);
				imageView.updateLayout(scroll_map);
		    }
		  });

	    //スクロール追加
	    jSPane_List1.getViewport().add(jTable_List1, java.awt.BorderLayout.CENTER);

	    //母親の検索結果の親候補
		data = new HashMap<String, ArrayList<Object>>();
		//母親の情報を取得
		data = db.GetParent(personId, 2, "");

		//母親をパラメータに格納
		ids_m =  data.get("ids");
		// These lists are index-aligned with jTable_List2 rows in the same way as the father
		// lists.
		last_names_m = data.get("last_names");
		first_names_m = data.get("first_names");
		middle_names_m = data.get("middle_names");
		furiganas_m = data.get("furiganas");
		sexs_m = data.get("sexs");
		history_names_m = data.get("history_names");
		kaimyos_m = data.get("kaimyos");
		relations_m = data.get("relations");
		relation_ms_m = data.get("relation_ms");
		birthdays_m = data.get("birthdays");
		diedays_m = data.get("diedays");
		die_reasons_m =data.get("diereasons");
		memos_m = data.get("memos");
		for (int i = 0; i < ids_m.size(); i++) {

			//プロフィール追加
			Object[] items = { "" };
			items[0] = String.valueOf(last_names_m.get(i)) + " "
					 + String.valueOf(first_names_m.get(i));
			//行データ追加
			model_List2.addRow(items);
		}

		//右上にデフォルトで選択状態にさせる
		if (ids_m.size() > 0) {
			// As for the father list, row_m stays -1 and mother_name keeps its placeholder until
			// the user acts.
			jTable_List2.setRowSelectionInterval(0, 0);
		}

		//ポップアップ画面の列の表設定
		//縦バーを最小以上の場合に表示
		jSPane_List2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		//横バーは表示しない
		jSPane_List2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		//ポップアップ画面の設定
		jSPane_List2.setBounds(0, 50 , WIDTH/4 -wide , 306);
		//スクロールエリアのレイアウト設定
		jSPane_List2.doLayout();

		//行の高さを再設定
		jTable_List2.setRowHeight(row_height);
		//列の項目の高さ
		Dimension d1 = new Dimension(20000, 0);
		// Hides the mother table's empty header the same way as the father table's.
		jTable_List2.getTableHeader().setPreferredSize(d1);
		//Columnの幅を手動設定
		jTable_List2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		//選択された場所の色
		jTable_List2.setSelectionBackground(session.getSelBackColor());
		jTable_List2.setSelectionForeground(Color.black);
		//位置設定
		jTable_List2.setBounds(new Rectangle(0, 0, 400, 500));
		//選択された人数が5人以下
		if (ids_m.size() < 6){
			// Same sizing rule as the father table: 6 or more rows gives rows × 60, otherwise 300.
			jTable_List2.setPreferredSize(new Dimension(300, 300));
		} else {
			jTable_List2.setPreferredSize(new Dimension(300, ids_m.size()*60));
		}
	    //セルの選択可否
		jTable_List2.setCellSelectionEnabled(false);
	    //列単位の選択許可
	    jTable_List2.setColumnSelectionAllowed(false);
	    //行単位の選択許可
	    jTable_List2.setRowSelectionAllowed(true);
	    //単一の行のみ
	    jTable_List2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    //列順序の変更
	    jTable_List2.getTableHeader().setReorderingAllowed(false);
	    //セルの編集不可設定
	    jTable_List2.setDefaultEditor(Object.class, null);
	    //テーブルソート無効設定
	    jTable_List2.setAutoCreateRowSorter(false);

	    //文字のフォント設定
	    jTable_List2.setFont(Const.TEXT_FONT);

	  //マウスクリックイベントを追加
	    jTable_List2.addMouseListener(new java.awt.event.MouseAdapter(){
			//クリックイベント
			public void mouseClicked(MouseEvent e) {
				//選択された行を取得
				int row = jTable_List2.getSelectedRow();
				//前の選択状態と同じか判断
				if (row == row_m){
					// Clicking the row equal to row_m deselects it and restores the mother
					// placeholder.
					jTable_List2.clearSelection();
					row_m = -1;
					mother_name = "選択してください";
					imageView.clearLayout();
					//父か母かと選択
					if (parentflg == 0) {
						imageView.addParents(father_name, mother_name, true);
					}else if (parentflg == 1){
						imageView.addFather(father_name, false);
					}else if (parentflg == 2){
						imageView.addMother(mother_name, false);
					}
					//自分の同期
					imageView.addChild(personName, personSex, false, youshi_flag);
					//プレビュー用のレイアウトへ
					imageView.updateLayout(scroll_map);
					return;
				}
				//選択された行を指定
				row_m = row;
				//苗字＋名前からフルネーム取得
				mother_name = String.valueOf(last_names_m.get(row)) + " "
						+ String.valueOf(first_names_m.get(row));
				// The father side of the preview keeps whatever father_name currently holds.
				imageView.clearLayout();
				//父か母か選択
				if (parentflg == 0) {
					imageView.addParents(father_name, mother_name, true);
				}else if (parentflg == 1){
					imageView.addFather(father_name, false);
				}else if (parentflg == 2){
					imageView.addMother(mother_name, false);
				}
				imageView.addChild(personName, personSex, false, youshi_flag);
				imageView.updateLayout(scroll_map);
			}
		});

	    //キー操作で選択したときのイベント
	    jTable_List2.addKeyListener(new KeyAdapter() {
	    	//キーを離したとき
		    public void keyReleased(KeyEvent e) {
		    	//選択された行
		    	int row = jTable_List2.getSelectedRow();
		    	//選択状態に前と同じか判断
				if (row == -1){
					// A key release that leaves no row selected resets the mother choice, the same
					// as in the father table.
					jTable_List2.clearSelection();
					row_m = -1;
					mother_name = "選択してください";
					imageView.clearLayout();
					if (parentflg == 0) {
						imageView.addParents(father_name, mother_name, true);
					}else if (parentflg == 1){
						imageView.addFather(father_name, false);
					}else if (parentflg == 2){
						imageView.addMother(mother_name, false);
					}
					imageView.addChild(personName, personSex, false, youshi_flag);
					imageView.updateLayout(scroll_map);
					return;
				}
				//行指定
				row_m = row;
				//苗字＋名前からフルネーム設定
				mother_name = String.valueOf(last_names_m.get(row)) + " "
						+ String.valueOf(first_names_m.get(row));
				// The selected row's name becomes mother_name, and the preview is redrawn with the
				// current parentflg.
				imageView.clearLayout();
				//父母の選択
				if (parentflg == 0) {
					imageView.addParents(father_name, mother_name, true);
				}else if (parentflg == 1){
					imageView.addFather(father_name, false);
				}else if (parentflg == 2){
					imageView.addMother(mother_name, false);
				}
				imageView.addChild(personName, personSex, false, youshi_flag);
				imageView.updateLayout(scroll_map);
		    }
		  });

	    //スクロール設定
	    jSPane_List2.getViewport().add(jTable_List2, java.awt.BorderLayout.CENTER);

	    //上部の条件でしぼるテキストボックス位置設定
	    jtext_search_father.setBounds(new Rectangle(0, 7, 130, 30));
	    jtext_search_father.setFont(Const.TEXT_FONT);
	    jtext_search_father.getDocument().putProperty("parent", jtext_search_father);
	    // While a search field has focus, the input method is limited to KANJI; the buttons and
	    // radios lift this when they gain focus.
	    jtext_search_father.addFocusListener(new java.awt.event.FocusAdapter(){
			public void focusGained(FocusEvent e) {
				//キーの入力範囲（漢字のみ）
				jtext_search_father.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			}
		});
	    //右クリックメニュー設定
	    jtext_search_father.addMouseListener(new PopupMenuAppender(jtext_search_father));

	    //条件で絞るボタン
	    btnSearch_father= new MyJButton("条件で絞る");
		//ボタンの位置指定
	    btnSearch_father.setBounds(new Rectangle(140, 5, 70, button_height));
		//ボタン押下後のアクション
	    btnSearch_father.addActionListener(new BtnEvent_actionAdapter());
		//フォーカス取得時のイベント
	    btnSearch_father.addFocusListener(new FocusAdapter() {
			// Lifts the KANJI restriction left over from the search field next to this button.
			public void focusGained(FocusEvent e) {
				btnSearch_father.getInputContext().setCharacterSubsets(null);
			}
		});

		jtext_search_mother.setBounds(new Rectangle(0, 7, 130, 30));
		jtext_search_mother.setFont(Const.TEXT_FONT);
		jtext_search_mother.getDocument().putProperty("parent", jtext_search_father);
		jtext_search_mother.addFocusListener(new java.awt.event.FocusAdapter(){
			public void focusGained(FocusEvent e) {
				//キーの入力範囲（漢字のみ）
				jtext_search_mother.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			}
		});
		//右クリックメニューの設定
		jtext_search_mother.addMouseListener(new PopupMenuAppender(jtext_search_mother));

		// Placed at the same position inside the mother panel as the father search button is in
		// the father panel.
		btnSearch_mother= new MyJButton("条件で絞る");
	    btnSearch_mother.setBounds(new Rectangle(140, 5, 70, button_height));
	    btnSearch_mother.addActionListener(new BtnEvent_actionAdapter());
		//フォーカス取得時のイベント
	    btnSearch_mother.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnSearch_mother.getInputContext().setCharacterSubsets(null);
			}
		});

	    //ボタンをボタンパネルへ追加
		jpanel_button.add(btnExit);
		// 閉じる is at x 260 and 登録 at x 80, both 130 wide in the button panel.
		jpanel_button.add(btnOk);

		//パネルへリスト追加
		jpanel_father.add(jSPane_List1);
		jpanel_mother.add(jSPane_List2);

		//検索欄とボタンを追加
		jpanel_father.add(jtext_search_father);
		jpanel_mother.add(jtext_search_mother);

		jpanel_father.add(btnSearch_father);
		jpanel_mother.add(btnSearch_mother);

		//ラジオボタンをグループ化
		radiogroup.add(radioZitsuParents);
		radiogroup.add(radioYouParents);
		radiogroup.add(radioZippu);
		radiogroup.add(radioZitsubo);
		radiogroup.add(radioYouhu);
		radiogroup.add(radioYoubo);

		//実父母が登録されていたらボタンを押せないようにする
		if (db.CheckHaveZitsuParent(personId)) {
			// If the database already holds this kind of parent record for the person, the three
			// radios that set youshi_flag 0 are disabled. Only the youshi_flag 1 choices remain.
			radioZitsuParents.setEnabled(false);
			radioZippu.setEnabled(false);
			radioZitsubo.setEnabled(false);
		}

		//ラジオボタンどちらを選択しているか
		if (radioZitsuParents.isEnabled()) {
			// The default radio follows from the check above: radioZitsuParents if it is still
			// enabled, otherwise radioYouParents with youshi_flag 1.
			radioZitsuParents.setSelected(true);
		} else {
			radioYouParents.setSelected(true);
			youshi_flag = 1;
		}

		jpanel_relation.add(radioZitsuParents);
		jpanel_relation.add(radioYouParents);
		jpanel_relation.add(radioZippu);
		jpanel_relation.add(radioZitsubo);
		jpanel_relation.add(radioYouhu);
		jpanel_relation.add(radioYoubo);

		//パネルにタイトル文字を追加
		jpanel_title2.add(jlabel_2);
		jpanel_title3.add(jlabel_3);
		jpanel_relation.add(jlabel_4);

		//適応させる場所に配置
		p1.add(jpanel_map);
		p1.add(jpanel_base);

		p2.add(jpanel_title2);
		p2.add(jpanel_title3);
		p1.add(jpanel_relation);

		p2.add (jpanel_father);
		p2.add (jpanel_mother);
		// jpanel_relation is added to p1 while jpanel_button and both lists go to p2; their bounds
		// are relative to these parents.
		p2.add(jpanel_button);

		//サイズ設定
		this.setSize(WIDTH, 5*HEIGHT/6);

		//枠を含めたデスクトップ
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		//親フレームの中央に配置する
		int x = (ParentFrame.getX() + (ParentFrame.getWidth() - WIDTH) / 2);
		//下同様
		int y = (ParentFrame.getY() + (ParentFrame.getHeight() - 5*HEIGHT/6) / 2);
	    //画面の端を超えないようにする
		if (display.getWidth() - WIDTH < x) x = (int) (display.getWidth() - WIDTH);
	    // Together with the check above, x ends up between 0 and screen width - 890. For example,
	    // a parent at x 100 and 1200 wide gives 255; on a 1024-wide screen that becomes 134.
	    if (x < 0) x = 0;
		if (display.getHeight() - 5*HEIGHT/6 < y) y = (int) (display.getHeight() - 5*HEIGHT/6);
	    // The same clamp is applied to y, using the dialog height 5*620/6 = 516.
	    if (y < 0) y = 0;
	    //位置設定
	    this.setLocation(x, y);

	    // Enterによるフォーカス移動を設定する
	    addEnterPolicy();

	    // The custom policy is installed after the Enter keys, so Enter and Tab follow the same
	    // fixed jumps.
	    this.setFocusTraversalPolicy( new MyFocusPolicy() );
	}

	//父親データ関係の配列
	ArrayList<Object> ids_f = new ArrayList<Object>();
	/**
	 * Filled by initialize and replaced by SearchData with the lists of the latest GetParent
	 * result for sex 1.
	 */
	ArrayList<Object> last_names_f = new ArrayList<Object>();
	ArrayList<Object> first_names_f = new ArrayList<Object>();
	ArrayList<Object> middle_names_f= new ArrayList<Object>();
	ArrayList<Object> furiganas_f = new ArrayList<Object>();
	ArrayList<Object> sexs_f = new ArrayList<Object>();
	ArrayList<Object> history_names_f = new ArrayList<Object>();
	ArrayList<Object> kaimyos_f = new ArrayList<Object>();
	ArrayList<Object> relations_f = new ArrayList<Object>();
	ArrayList<Object> relation_ms_f = new ArrayList<Object>();
	ArrayList<Object> birthdays_f = new ArrayList<Object>();
	ArrayList<Object> diedays_f = new ArrayList<Object>();
	ArrayList<Object> die_reasons_f = new ArrayList<Object>();
	ArrayList<Object> memos_f = new ArrayList<Object>();

	//母親データ関係の配列
	ArrayList<Object> ids_m = new ArrayList<Object>();
	/**
	 * Filled by initialize and replaced by SearchData with the lists of the latest GetParent
	 * result for sex 2.
	 */
	ArrayList<Object> last_names_m = new ArrayList<Object>();
	ArrayList<Object> first_names_m = new ArrayList<Object>();
	ArrayList<Object> middle_names_m= new ArrayList<Object>();
	ArrayList<Object> furiganas_m= new ArrayList<Object>();
	ArrayList<Object> sexs_m = new ArrayList<Object>();
	ArrayList<Object> history_names_m = new ArrayList<Object>();
	ArrayList<Object> kaimyos_m = new ArrayList<Object>();
	ArrayList<Object> relations_m = new ArrayList<Object>();
	ArrayList<Object> relation_ms_m = new ArrayList<Object>();
	ArrayList<Object> birthdays_m = new ArrayList<Object>();
	ArrayList<Object> diedays_m = new ArrayList<Object>();
	ArrayList<Object> die_reasons_m = new ArrayList<Object>();
	ArrayList<Object> memos_m = new ArrayList<Object>();

	//データベースの保存
    void SaveData(){

    	//なんか選択されたかチェック
    	if ((radioZitsuParents.isSelected() || radioYouParents.isSelected()) &&
    			(jTable_List1.getSelectedRow() < 0 || jTable_List2.getSelectedRow() < 0)) {

    		// The checks run in order and each failure shows a message and returns before any
    		// write. Both-parent modes need a selected row in each table.
    		MessageDialog messageDialog = new MessageDialog(
    				this.ParentFrame,
    				"情報",
    				"親を選択してください"
    				);

    		messageDialog.setVisible(true);

    		return;
    	}

    	//どちらかの親がいるのかチェック
    	if ((radioZippu.isSelected() || radioYouhu.isSelected()) &&	jTable_List1.getSelectedRow() < 0) {

    		// Father-only modes need a row in the father table; the mother table is not checked.
    		MessageDialog messageDialog = new MessageDialog(
    				this.ParentFrame,
    				"情報",
    				"父親を選択してください"
    				);

    		messageDialog.setVisible(true);

    		return;
    	}

    	if ((radioZitsubo.isSelected() || radioYoubo.isSelected()) && jTable_List2.getSelectedRow() < 0) {

    		// Mother-only modes need a row in the mother table.
    		MessageDialog messageDialog = new MessageDialog(
    				this.ParentFrame,
    				"情報",
    				"母親を選択してください"
    				);

    		messageDialog.setVisible(true);

    		return;
    	}

    	//実子になる人物がすでにいる場合、確認する
    	if (radioZitsuParents.isSelected()) {

    		//すでにいる場合、登録できないようにする
    		if (db.CheckHaveZitsuParent(personId)) {

    			// Checked again against the database at save time; when it holds, nothing is
    			// written.
    			MessageDialog messageDialog = new MessageDialog(
    					this.ParentFrame,
    					"情報",
    					"この人物は既に実子として登録されています。"
    					);

    			messageDialog.setVisible(true);

    			return;
    		}

    	}

    	// -1 marks a parent that was not chosen. In single-parent modes it stays -1 and is stored
    	// as-is in a new marriage row.
    	int father_id = -1;
    	int mother_id = -1;
		// These stay empty in single-parent modes, so only a both-parent save can take the merge
		// branch below.
		ArrayList<Integer> empty_marriage_father = new ArrayList<Integer>();
		ArrayList<Integer> empty_marriage_mother = new ArrayList<Integer>();

    	//ラジオボタンいずれかのIDを取得
		if (radioZitsuParents.isSelected() || radioYouParents.isSelected()) {

			// The selected row index picks the id from the aligned list; the cast requires
			// GetParent to store the ids as Integer.
			father_id = (Integer) ids_f.get(jTable_List1.getSelectedRow());
			mother_id = (Integer) ids_m.get(jTable_List2.getSelectedRow());

			//結婚していない人を取得する
			empty_marriage_father = db.getMarriageIds(father_id, true);
			empty_marriage_mother = db.getMarriageIds(mother_id, true);

			//父と母の関係が親子関係などにある場合、登録出来ないようにする
			boolean flag = db.CheckParentChildRelationship(father_id, mother_id);

			// Done after both ids are known; a true result stops the save before any write.
			if (flag) {

				MessageDialog messageDialog = new MessageDialog(
						this.ParentFrame,
						"情報",
						"<HTML>選択した人物は親子関係にあるため、<BR>この組み合わせで登録することはできません。</HTML>"
				);
				messageDialog.setVisible(true);

				return;
			}

		} else if (radioZippu.isSelected() || radioYouhu.isSelected()) {
			//父親のみの場合
			father_id = (Integer) ids_f.get(jTable_List1.getSelectedRow());
		} else {
			// Reached only for radioZitsubo or radioYoubo, since the other four radios are handled
			// above.
			mother_id = (Integer) ids_m.get(jTable_List2.getSelectedRow());
		}

		if (empty_marriage_father.size() > 0 || empty_marriage_mother.size() > 0) {
			int empty_father = -1;
			int empty_mother = -1;
			int marge_marriage = -1;

	        // Only the first id of each list is used.
	        if (empty_marriage_father.size() > 0) {
	        	empty_father = empty_marriage_father.get(0);
	        }
	        if (empty_marriage_mother.size() > 0) {
	        	empty_mother = empty_marriage_mother.get(0);
	        }

	        //マージする婚姻のID
	        if (empty_father > 0) {
	        	marge_marriage = empty_father;
	        } else {
	        	marge_marriage = empty_mother;
	        }

	        //空の配偶者に対して、両方いる場合は、母親のほうに子供がいるはずのため、子供をデータコピーする(母親のレコードを無効にするため)
			if (empty_father > 0 && empty_mother > 0) {

				// Both selected parents already have such a record, so the father's record is kept
				// and the mother's is retired. Each of her child rows is soft-deleted (delete_flag
				// 1) and then reinserted under the father's record. After that her marriage record
				// itself is flagged deleted, and a kez_child row for personId is inserted under the
				// father's record.
				ArrayList<Integer> child_data = db.getChildData(empty_mother);

				// The sort value is recomputed on each pass, so moved children are appended in
				// turn. With 2 children already under the target, they get 3, 4 and so on.
				for (int child_person_id : child_data) {
					//データを取ってくる
					LinkedHashMap<String, Object>child_row_data = db.getChildRowData(empty_mother, child_person_id);
					//子供に対して配偶者情報を変更
					LinkedHashMap<String, Object>keys_c = new LinkedHashMap<String, Object>();
					LinkedHashMap<String, Object>value_c = new LinkedHashMap<String, Object>();

					keys_c = new LinkedHashMap<String,Object>();
					// The keys match only the live row (delete_flag 0) for this child under the
					// mother's record.
					keys_c.put("marriage_id", empty_mother);
					keys_c.put("delete_flag", 0);

					value_c = new LinkedHashMap<String,Object>();
					value_c.put("delete_flag", 1);

					keys_c.put("person_id", child_person_id);

					db.update_tablename(false, "kez_child", value_c, keys_c, 0);

					int sort = db.getSortNum(marge_marriage) + 1;

					// The copied row keeps its other columns but gets the target marriage and the
					// next sort number.
					child_row_data.put("sort", sort);
					child_row_data.put("marriage_id", marge_marriage);

					//キー以外のデータを登録する
					db.insert_tablename(
							false,
							"kez_child",
							child_row_data,
							0
							);

				}

				//母親に対してdeleteフラグを立てる
				LinkedHashMap<String, Object>keys_m = new LinkedHashMap<String, Object>();
				LinkedHashMap<String, Object>value_m = new LinkedHashMap<String, Object>();

				keys_m = new LinkedHashMap<String,Object>();
				keys_m.put("marriage_id", empty_mother);
				keys_m.put("delete_flag", 0);

				value_m = new LinkedHashMap<String,Object>();
				value_m.put("delete_flag", 1);

				// Runs after all her children have been copied, so none are left only under a
				// retired record.
				db.update_tablename(false, "kez_marriage", value_m, keys_m, 0);

			}

			//空の方、またはマージ先の婚姻へ本人を子供として登録する
			int sort = db.getSortNum(marge_marriage) + 1;

			// The child is attached to the merged record, or to the one parent's record when only
			// one has it. The new child_id is the current maximum plus one.
			int child_id = db.getMaxId("kez_child", "child_id") + 1;

			// The person is added as a child of the target marriage, after any children moved
			// above.
			LinkedHashMap<String, Object>values = new LinkedHashMap<String, Object>();

			values.put("marriage_id", marge_marriage);
			values.put("child_id", child_id);
			values.put("person_id", personId);
			values.put("sort", sort);

			// The flag comes from the radios directly; the youshi_flag field only feeds the
			// preview, but the action handler keeps the two in agreement.
			if (radioZitsuParents.isSelected() || radioZippu.isSelected() || radioZitsubo.isSelected()) {
				values.put("youshi_flag", 0);
			} else {
				values.put("youshi_flag", 1);
			}

			db.insert_tablename(
					false
					, "kez_child"
					, values
					, 0
					);

			//夫と妻の詳細を登録して、可視化にさせる
			//マージ先の婚姻に父母を設定する
			LinkedHashMap<String, Object>keys_m = new LinkedHashMap<String, Object>();
			LinkedHashMap<String, Object>value_m = new LinkedHashMap<String, Object>();

			// Only both-parent saves reach this branch, so the target record gets both ids, mode 0
			// and relation 通常.
			keys_m = new LinkedHashMap<String,Object>();
			keys_m.put("marriage_id", marge_marriage);
			keys_m.put("delete_flag", 0);

			value_m = new LinkedHashMap<String,Object>();
			value_m.put("father_id", father_id);
			value_m.put("mother_id", mother_id);
			value_m.put("marriage_mode", 0); //通常
			value_m.put("relation", "通常");

			db.update_tablename(true, "kez_marriage", value_m, keys_m, 0);

		} else {

			//DBに詳細を登録
	    	int marriage_id = -1;

			//両親を登録するかを判断
			if (!radioZippu.isSelected() && !radioYouhu.isSelected() && !radioZitsubo.isSelected() && !radioYoubo.isSelected()) {
				//結婚しているために、すでに関係があるかを調べる
				marriage_id = db.getMarriageIdFromParents(father_id, mother_id);
			} else {
				// In single-parent modes, any record returned for the parent with the false flag
				// blocks the save. Otherwise, the first id returned with the true flag is reused
				// as this child's marriage.
				ArrayList<Integer>marrriageIds = new ArrayList<Integer>();

				//現在の人物一覧IDから結婚済みか調べる
				if (radioZippu.isSelected() || radioYouhu.isSelected()) {
					marrriageIds = db.getMarriageIds(father_id, false);
				} else {
					marrriageIds = db.getMarriageIds(mother_id, false);
				}

				//結婚済みである場合、登録させないようにする
				if (marrriageIds != null && marrriageIds.size() > 0) {
			    	MessageDialog messageDialog = new MessageDialog(
							this.ParentFrame
							, "情報"
							,"<HTML>選択された人物はすでに婚姻関係が登録されているため、<BR>片親として登録することはできません。</HTML>"
					);
			    	messageDialog.setVisible(true);

			    	return;

				}

				//独身者のIDをすべて取得する
				if (marrriageIds != null && marrriageIds.size() <= 0) {
					if (radioZippu.isSelected() || radioYouhu.isSelected()) {
						marrriageIds = db.getMarriageIds(father_id, true);
					} else {
						marrriageIds = db.getMarriageIds(mother_id, true);
					}
				}

				//独身としての結婚ID、先頭の結婚関係ID
				if (marrriageIds != null && marrriageIds.size() > 0) {

					// Takes only the first id and stops at once.
					for (int i = 0 ; i < marrriageIds.size() ; i++) {
						marriage_id = marrriageIds.get(0);
						break;
					}
				}

			}

			// sort starts at 1; when marriage_id is not 0 it becomes getMaxSort + 1. For example,
			// a maximum of 3 gives 4.
			int sort = 1;

			if (marriage_id != 0) {
				//sort番号を取得する
				sort = db.getMaxSort(marriage_id);
				sort = sort + 1;
			}

			// No existing record was found (id -1 or 0), so a new marriage row is built with the
			// next id after the current maximum.
			LinkedHashMap<String, Object>values = new LinkedHashMap<String, Object>();
			//みつかっていない場合、新しく追加する
			if (marriage_id <= 0) {
				//新しく結婚関係のIDを取得する
				marriage_id = db.getMaxId("kez_marriage", "marriage_id") + 1;
				values = new LinkedHashMap<String, Object>();

				values.put("marriage_id", marriage_id);
				values.put("father_id", father_id);
				values.put("mother_id", mother_id);

				//どちらも存在する場合
				if (father_id != -1 && mother_id != -1) {

					// The title is the father's family name plus 家, or **家 when that name is
					// empty.
					String title = db.getFamilyName(father_id);
					//データがないときは、**家、データがある場合は********家
					if (title.equals("")) {
						title = "**家";
					} else {
						title = title + "家";
					}

					values.put("title", title);
					values.put("marriage_mode", 0); //通常
					values.put("relation", "通常");

				//片方が存在しない場合
				} else {
					//存在する人物の家系図名追加する
					String title = "";
					// Only one id is set here, so the title uses the family name of whichever
					// parent exists.
					if (father_id == -1) {
						title = db.getFamilyName(mother_id);
					} else if (mother_id == -1) {
						title = db.getFamilyName(father_id);
					}
					//データがないときは、**家をつける
					if (title.length() > 0) {
						title = title + "家";
					} else {
						title = "**家";
					}

					values.put("title", title);
					values.put("marriage_mode", 3); //独身
					values.put("relation", "");

				}

				// The new marriage row must exist before the child row below refers to its id.
				db.insert_tablename(false, "kez_marriage", values, 0);
			}

			// Same rule as in the merge branch: the new child_id is the current maximum plus one.
			int child_id = db.getMaxId("kez_child", "child_id") + 1;

			values = new LinkedHashMap<String, Object>();

			values.put("marriage_id", marriage_id);
			values.put("child_id", child_id);
			values.put("person_id", personId);
			values.put("sort", sort);

			if (radioZitsuParents.isSelected() || radioZippu.isSelected() || radioZitsubo.isSelected()) {
				values.put("youshi_flag", 0);
			} else {
				values.put("youshi_flag", 1);
			}

			db.insert_tablename(
					true,
					"kez_child",
					values,
					0
					);

		}

		// Reached only after every write has finished; false closes without asking again.
		closeDialog(false);

    }

	// クローズボタンのイベント
	// 引数 -> 選択状態があれば保存するか確認するか
    private void closeDialog(boolean ischeck) {
	   //変更されているかチェック
	   if (ischeck) {
		   //値が変わっているかのチェック
		   if (jTable_List1.getSelectedRow() >= 0 || jTable_List2.getSelectedRow() >= 0) {

				// Asks whenever either table has a selected row. Because initialize preselects row
				// 0 when a list has candidates, closing straight after opening usually asks too.
				MessageDialog messageDialog = new MessageDialog(
						ParentFrame,
						"確認",
						"変更されています。更新しますか？",
						"はい",
						"いいえ"
						);

				messageDialog.setVisible(true);

				//キャンセル
				if (messageDialog.button_value == 0) {
					// 0 keeps the dialog open and 1 runs SaveData, which closes the dialog only on
					// success. Any other value falls through and closes without saving.
					return;
				//更新しますか？
				} else if (messageDialog.button_value == 1) {
					//値を保存
					SaveData();
					return;
				}
			}
	   }

	   // Hiding releases the modal wait of the caller that showed the dialog; dispose then frees
	   // its native resources.
	   setVisible(false);
	   dispose();
   }

   // 検索ボタン、　引数＝フラグ
   // 父親だけを検索する
   // 母親だけを検索する
   private void SearchData(int sex) {

		//親一覧を取得し、List化させる
		String str = "";

		// sex 1 searches fathers and any other value searches mothers.
		HashMap<String, ArrayList<Object>> data = new HashMap<String, ArrayList<Object>>();
		//父親ボタンの検索である
		if (sex == 1) {

			// The trimmed text is passed to GetParent as the filter.
			str = jtext_search_father.getText().trim();

			data = db.GetParent(personId, 1, str);

			// With no match, the message is shown and the current list, selection and preview stay
			// as they were.
			if (data.get("ids") == null || data.get("ids").size() == 0) {
				MessageDialog messageDialog = new MessageDialog(this.ParentFrame, "エラー", "父親として登録できる人物が存在しません。");

				messageDialog.setVisible(true);

				return;
			}

			ids_f =  data.get("ids");
			last_names_f = data.get("last_names");
			first_names_f = data.get("first_names");
			middle_names_f = data.get("middle_names");
			furiganas_f = data.get("furiganas");
			sexs_f = data.get("sexs");
			history_names_f = data.get("history_names");
			kaimyos_f = data.get("kaimyos");
			relations_f = data.get("relations");
			relation_ms_f = data.get("relation_ms");
			birthdays_f = data.get("birthdays");
			diedays_f = data.get("diedays");
			die_reasons_f =data.get("diereasons");
			memos_f = data.get("memos");

			// A search result sizes the table 500 wide, against 300 in initialize, with the same
			// rows × 60 rule above 5 rows.
			if (ids_f != null && ids_f.size() > 5){
				jTable_List1.setPreferredSize(new Dimension(500, ids_f.size()*60));
			} else {
				jTable_List1.setPreferredSize(new Dimension(500, 300));
			}

			// A fresh model replaces all old rows, and the field is reassigned so later code sees
			// the new model.
			model_List1 = new MyTableModel(columnNamesHead1, 0);
			jTable_List1.setModel(model_List1);

			for (int i = 0; i < ids_f.size(); i++) {

				//表示用
				Object[] items = { "" };
				items[0] = String.valueOf(last_names_f.get(i)) + " "
						 + String.valueOf(first_names_f.get(i));
				model_List1.addRow(items);

		    }

			if (ids_f.size() > 0) {
				// Unlike initialize, a search selects row 0 and also syncs row_f, father_name and
				// the preview, so the first result becomes the current choice.
				jTable_List1.setRowSelectionInterval(0, 0);
				//選択された場所を指定
				int row = jTable_List1.getSelectedRow();
				row_f = row;
				//苗字＋名前からフルネームを取得
				father_name = String.valueOf(last_names_f.get(row)) + " "
						+ String.valueOf(first_names_f.get(row));
				imageView.clearLayout();

				if (parentflg == 0) {
					imageView.addParents(father_name, mother_name, true);
				}else if (parentflg == 1){
					imageView.addFather(father_name, false);
				}else if (parentflg == 2){
					imageView.addMother(mother_name, false);
				}
				imageView.addChild(personName, personSex, false, youshi_flag);
				imageView.updateLayout(scroll_map);
			}
		} else {

			// The mother search mirrors the father search, using the mother field and sex 2.
			str = jtext_search_mother.getText().trim();

			data = db.GetParent(personId, 2, str);

			//検索結果が一件もない場合
			if (data.get("ids") == null || data.get("ids").size() == 0) {

				MessageDialog messageDialog = new MessageDialog(
						this.ParentFrame
						, "エラー"
						, "母親として登録できる人物が存在しません。"
					);

				messageDialog.setVisible(true);
				return;
			}

			ids_m =  data.get("ids");
			last_names_m = data.get("last_names");
			first_names_m = data.get("first_names");
			middle_names_m = data.get("middle_names");
			furiganas_m = data.get("furiganas");
			sexs_m = data.get("sexs");
			history_names_m = data.get("history_names");
			kaimyos_m = data.get("kaimyos");
			relations_m = data.get("relations");
			relation_ms_m = data.get("relation_ms");
			birthdays_m = data.get("birthdays");
			diedays_m = data.get("diedays");
			die_reasons_m =data.get("diereasons");
			memos_m = data.get("memos");

			// Same table sizing rule as for fathers.
			if (ids_m != null && ids_m.size() > 5){
				jTable_List2.setPreferredSize(new Dimension(500, ids_m.size()*60));
			} else {
				jTable_List2.setPreferredSize(new Dimension(500, 300));
			}

			// Replaces the mother model and its rows.
			model_List2 = new MyTableModel(columnNamesHead2, 0);
			jTable_List2.setModel(model_List2);

			for (int i = 0; i < ids_m.size(); i++) {

				//表示用
				Object[] items = { "" };
				items[0] = String.valueOf(last_names_m.get(i)) + " "
						 + String.valueOf(first_names_m.get(i));
				//追加
				model_List2.addRow(items);
		    }

			if (ids_m.size() > 0) {
				// Selects the first result and syncs row_m, mother_name and the preview.
				jTable_List2.setRowSelectionInterval(0, 0);
				//選択された場所を指定
				int row = jTable_List2.getSelectedRow();
				row_m = row;
				//苗字＋名前からフルネームを取得
				mother_name = String.valueOf(last_names_m.get(row)) + " "
						+ String.valueOf(first_names_m.get(row));
				imageView.clearLayout();

				if (parentflg == 0) {
					imageView.addParents(father_name, mother_name, true);
				}else if (parentflg == 1){
					imageView.addFather(father_name, false);
				}else if (parentflg == 2){
					imageView.addMother(mother_name, false);
				}
				imageView.addChild(personName, personSex, false, youshi_flag);
				imageView.updateLayout(scroll_map);
			}
		}

	}

   	//ボタンが押された時の動作
    class BtnEvent_actionAdapter implements ActionListener {
		//ボタン押下後に動作するメソッド
	    public void actionPerformed(ActionEvent e) {
		    //閉じるボタン
		    if (e.getSource().equals(btnExit)) {
		    	// One adapter class serves every button and radio; the event source picks the
		    	// action.
		    	closeDialog(true);
		    //保存
		    } else if (e.getSource().equals(btnOk)) {
		    	SaveData();
		    //父親の一覧で、条件で絞るボタン押下
		    } else if (e.getSource().equals(btnSearch_father)) {
		    	SearchData(1);
		    //母親の一覧の、条件で絞るボタン押下
		    } else if (e.getSource().equals(btnSearch_mother)) {
		    	SearchData(2);
		    //ラジオボタン実父母か養父母が押下された場合
		    } else if (e.getSource().equals(radioZitsuParents) || e.getSource().equals(radioYouParents)) {
		    	//どっちを押下したかで養子フラグ変更
		    	if (e.getSource().equals(radioZitsuParents)) {
		    		// In both-parent modes, the radio decides youshi_flag: 0 for radioZitsuParents
		    		// and 1 for radioYouParents.
		    		youshi_flag = 0;
		    	} else {
		    		youshi_flag = 1;
		    	}
	    		//行を選択可能にさせる
		    	jTable_List1.setRowSelectionAllowed(true);
		    	jTable_List2.setRowSelectionAllowed(true);
		    	// Clearing both selections and resetting row_f and row_m to -1 discards earlier
		    	// choices, so SaveData's checks require a fresh pick after every mode change.
		    	jTable_List1.clearSelection();
		    	jTable_List2.clearSelection();
		    	//有効化
		    	jTable_List1.setEnabled(true);
				jTable_List2.setEnabled(true);
				//フラグ初期化
				row_f = -1;
				row_m = -1;

				// parentflg 0 tells the table listeners and SearchData to draw both parents.
				parentflg = 0;

				father_name = "選択してください";
				mother_name = "選択してください";

				imageView.clearLayout();
				// The preview starts over with both placeholders.
				imageView.addParents("選択してください", "選択してください", false);
				imageView.addChild(personName, personSex, false, youshi_flag);
				imageView.updateLayout(scroll_map);
		    //実父のみか養父のみの場合
		    } else if (e.getSource().equals(radioZippu) || e.getSource().equals(radioYouhu)) {
		    	// radioZippu gives youshi_flag 0 and radioYouhu gives 1.
		    	if (e.getSource().equals(radioZippu)) {
		    		youshi_flag = 0;
		    	} else {
		    		youshi_flag = 1;
		    	}
		    	jTable_List1.setRowSelectionAllowed(true);
		    	// The mother table is disabled and cannot select rows in father-only mode.
		    	jTable_List2.setRowSelectionAllowed(false);
		    	jTable_List1.clearSelection();
		    	jTable_List2.clearSelection();
		    	jTable_List1.setEnabled(true);
				jTable_List2.setEnabled(false);
				row_f = -1;
				row_m = -1;

				// parentflg 1 makes every later redraw show only the father.
				parentflg = 1;
				father_name = "選択してください";
				mother_name = "選択してください";

				imageView.clearLayout();
				imageView.addFather("選択してください", false);
				imageView.addChild(personName, personSex, false, youshi_flag);
				imageView.updateLayout(scroll_map);
			//実母のみか養母のみの場合
		    } else {

		    	// Only radioZitsubo and radioYoubo reach here, since every other component using
		    	// this adapter is handled above.
		    	if (e.getSource().equals(radioZitsubo)) {
		    		youshi_flag = 0;
		    	} else {
		    		youshi_flag = 1;
		    	}
		    	// The father table is disabled in mother-only mode.
		    	jTable_List1.setRowSelectionAllowed(false);
		    	jTable_List2.setRowSelectionAllowed(true);
		    	jTable_List1.clearSelection();
		    	jTable_List2.clearSelection();
		    	jTable_List1.setEnabled(false);
				jTable_List2.setEnabled(true);
				row_f = -1;
				row_m = -1;

				// parentflg 2 makes every later redraw show only the mother.
				parentflg = 2;
				father_name = "選択してください";
				mother_name = "選択してください";

				imageView.clearLayout();
				imageView.addMother("選択してください", false);
				imageView.addChild(personName, personSex, false, youshi_flag);
				imageView.updateLayout(scroll_map);
		    }

	    }
    }

    class BtnEvent_keyListener implements KeyListener {
	    public void keyPressed(KeyEvent e) {
			if (e.getKeyCode()==32 || e.getKeyCode() == 10){
		    }
	    }

	    public void keyTyped(KeyEvent keyevent) {

	    }

	    public void keyReleased(KeyEvent keyevent) {

	    }
	  }

    /**
     * A DefaultTableModel whose column class is taken from its data.
     */
    private class MyTableModel extends DefaultTableModel {
    	private static final long serialVersionUID = 1L;
       //コンストラクタ
	    MyTableModel(String columnNames[], int rowNum) {
	        super(columnNames, rowNum);
	    }

	    //それぞれの列にデータのクラスを返す。
	    public Class<? extends Object> getColumnClass(int col) {
	        // With no rows it reports Object. Otherwise it reports the class of row 0's value,
	        // which is String for the "last first" entries added here.
	        if (getDataVector().size() == 0) {
	            return Object.class;
	        } else {
	            return getValueAt(0, col).getClass();
	        }
	    }
  }

  //フォーカスの移動に関する処理
  /**
   * フォーカス遷移ポリシー。
   */
  private class MyFocusPolicy extends LayoutFocusTraversalPolicy {
	/**
	 * Overrides a few hops of the layout order: radioYoubo → father search field, father search
	 * button → mother search field, mother search button → 登録, and 閉じる wraps back to the first
	 * both-parent radio. getComponentBefore mirrors these hops.
	 */
	private static final long serialVersionUID = 1L;

	// フォーカス取得コンポーネント設定メソッドのオーバライド
	@Override
    public Component getComponentAfter( Container container, Component component) {
		if (component == radioYoubo) {
			return jtext_search_father;
		}

		if (component == btnSearch_father) {
			return jtext_search_mother;
		}

		if (component == btnSearch_mother) {
			return btnOk;
		}

		if (component == btnExit) {
			// Queries the database each time, so the wrap skips radioZitsuParents exactly when
			// initialize disabled it.
			if (db.CheckHaveZitsuParent(personId)) return radioYouParents;
			return radioZitsuParents;
		}

		// スーパークラスのメソッドに処理を任せる（デフォルトの動作のコンポーネントを取得する）
		return super.getComponentAfter(container, component);
	}

	// フォーカス取得コンポーネント設定メソッドのオーバライド
	@Override
	public Component getComponentBefore(Container container, Component component) {
		// From the first radio, backward focus wraps to 閉じる.
		if (component == radioZitsuParents) {
			return btnExit;
		}

		if (component == btnOk) {
			return btnSearch_mother;
		}

		// Backward from the search fields, focus returns to the component that led into them going
		// forward.
		if (component == jtext_search_father) {
			return radioYoubo;
		}

		if (component == jtext_search_mother) {
			return btnSearch_father;
		}

		// スーパークラスのメソッドに処理を任せる（デフォルトの動作のコンポーネントを取得する）
		return super.getComponentBefore(container, component);
	}
  }

  /**
   * Enterによるフォーカス移動を設定する。デフォルトではTabキーのみ。
   */
  private void addEnterPolicy(){
	// Changes the manager's defaults, which apply to every component without its own traversal
	// keys, not just to this dialog.
	KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

	// The default key sets are unmodifiable, so they are copied into HashSets before Enter is
	// added.
	Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
	Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

	forwardKeys.add( KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0) );
	focusManager.setDefaultFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

	// Shift+Enter moves focus backward, next to the existing Shift+Tab.
	backwardKeys.add( KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK) );
	focusManager.setDefaultFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
  }

}
