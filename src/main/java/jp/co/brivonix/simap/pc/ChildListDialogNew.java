/*
 * Modal, undecorated Swing dialog that registers a new child person for an existing person. On
 * construction it loads that person and the person's marriages with children from DBManager, and
 * merges adjacent rows of the same marriage into one list row. It also draws a preview of the
 * father, the mother and the child being entered. Text edits, radio changes and list selection all
 * lead into setPreviewData, which rebuilds the preview from the shared fields personSex,
 * personName, now_row, child_sex and youshi_flag. Saving inserts the person, empty address and
 * work rows, a single-parent marriage when needed, and finally the child link row.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * 子供新規登録用ダイアログ
 */
public class ChildListDialogNew extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Fixed dialog size; initialize derives every panel's bounds from these and centres the dialog
	 * with them.
	 */
	private int WIDTH = 770;
	private int HEIGHT = 630;
	private int left_width = 500;
	private int right_width = 310;

	/**
	 * Vertical margin subtracted from HEIGHT when placing the lower panels, e.g. the button panel
	 * starts at y = 630 - 40 - 60 = 530.
	 */
	private int yohaku = 40;

	// 親フレームの取得
	DBManager db = null;
	/**
	 * Set by casting the constructor's frame, so passing a Frame that is not a MainForm throws
	 * ClassCastException before the try block in the constructor.
	 */
	MainForm ParentFrame = null;

	/**
	 * Both halves use absolute layout (null), so every child needs explicit bounds to appear.
	 */
	private JPanel p1 = new JPanel();	// 左
	private JPanel p2 = new JPanel();	// 右

	// Main
	private JPanel jpanel_main = new JPanel();

	private JPanel jpanel_map = new JPanel();	// マップ
	private JPanel jpanel_list = new JPanel();	// 配偶者リスト
	private JPanel jpanel_person = new JPanel();	// 個人情報
	private JPanel jpanel_button = new JPanel();	// ボタン群
	private JPanel jpanel_relation = new JPanel();	// 関係

	private JLabel jlabel_relation = new JLabel("配偶者を選択してください");	// 関係
	private JLabel jlabel_title = new JLabel("子供との関係を選択してください");	// 子供との関係
	private JLabel jlabel_sex = new JLabel("性別:");			// 性別
	private JLabel jlabel_lastname = new JLabel("苗字");		// 苗字
	private JLabel jlabel_firstname = new JLabel("名前");		// 名前
	private JLabel jlabel_middlename = new JLabel("ミドルネーム");	// ミドルネーム
	private JLabel jlabel_hurigana = new JLabel("ふりがな");		// ふりがな
	private JLabel jlabel_oldname = new JLabel("旧姓");			// 旧姓
	private JLabel jlabel_kaimyo = new JLabel("法名・戒名");		// 戒名
	private JLabel jlabel_zokugara = new JLabel("続柄");			// 続柄

	private JTextField jtext_lastname = new JTextField();		// 苗字
	private JTextField jtext_firstname = new JTextField();		// 名前
	private JTextField jtext_middlename = new JTextField();		// ミドルネーム
	private JTextField jtext_hurigana = new JTextField();		// フリガナ
	private JTextField jtext_oldname = new JTextField();		// 旧姓
	private JTextField jtext_kaimyo = new JTextField();			// 戒名
	private JTextField jtext_zokugara = new JTextField();		// 続柄
	JScrollPane scrollpane = new JScrollPane();

	private ButtonGroup radiogroup = new ButtonGroup();			// 性別ボタングループ
	private JRadioButton radioMen = new JRadioButton("男性");	// 男性
	private JRadioButton radioWemen = new JRadioButton("女性");	// 女性

	private ButtonGroup radiogroup2 = new ButtonGroup();		// 子供との関係ボタングループ
	private JRadioButton radioZissi = new JRadioButton("実子");		// 実子
	private JRadioButton radioYoushi = new JRadioButton("養子");		// 養子

	private JScrollPane jSPane_List = new JScrollPane();
	/**
	 * A single unnamed column; the header is also hidden later, so each list row shows only its
	 * HTML cell.
	 */
	private String[] columnNamesHead_List = new String[]{""};

	private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);	// 配偶者リストのテーブルモデル
	private JTable jTable_List = new JTable(model_List);

	private int row_height = 60;				// 行の表示幅

	private JButton btnExit = new JButton();	// 閉じる
	private JButton btnOk = new JButton();		// 登録

	private JScrollPane scroll_map = new JScrollPane();
	private PreviewImageView imageView = new PreviewImageView(this);

	private int button_height = 30;		// ボタンの高さ
	private int button_width = 130;		// ボタンの幅

	/**
	 * Parallel lists with one entry per marriage row of the table: index i of each list describes
	 * table row i, and SaveData and setPreviewData read them by the selected row index.
	 */
	ArrayList<Object> childs = new ArrayList<Object>();
	ArrayList<Object> marriage_ids = new ArrayList<Object>();
	ArrayList<Object> partner_ids = new ArrayList<Object>();		// 配偶者のID
	ArrayList<Object> partner_names = new ArrayList<Object>();	// 配偶者の名前

	/**
	 * Index of the selected marriage row, or -1 when none is selected; written by the selection
	 * listener and read by setPreviewData and closeDialog.
	 */
	int now_row = -1;

	/**
	 * personSex 1 places the person as father, any other value as mother, both in the preview and
	 * in a newly created marriage.
	 */
	private int personId = 0;
	private int personSex = 0;
	private String personName = null;

	/**
	 * 1 for male and 2 for female, matching the sex values that SaveData stores.
	 */
	private int child_sex = 1;		// 子供の性別

	/**
	 * Set by any radio action and by every text verification; closeDialog asks for confirmation
	 * only when this is true.
	 */
	private boolean isChange = false;

	/**
	 * Only drives the preview; SaveData reads radioZissi directly instead of this field.
	 */
	private int youshi_flag = 0;			// 実子0 養子1

	/**
	 * Used to build the title of a new single-parent marriage.
	 */
	private String last_name = "";			// 本人の苗字

	private UserSession session = UserSession.getInstance();

	/**
	 * コンストラクタ
	 * @param frame
	 * @param db
	 */
	public ChildListDialogNew(Frame frame, DBManager db, int person_id) {
		// The third argument makes the dialog modal, so setVisible(true) blocks the caller until
		// it is disposed.
		super(frame, "子を登録（未登録の人物）", true);
		this.db = db;
		this.ParentFrame = (MainForm)frame;

		personId = person_id;

		// The window has no native title bar; MyJPanel supplies the title and close button
		// instead.
		setUndecorated(true);

		try {
			initialize();
			// Cleared after setup so the dialog starts unchanged, whatever the setup steps set.
			isChange = false;

			jtext_lastname.requestFocus();
		}
		catch(Exception ex) {
			// A failure during setup, such as a person field missing from the DB map, is only
			// printed, and the dialog is still constructed.
			ex.printStackTrace();
		}
	}

	// コンポーネントの初期化
	private void initialize() {
		// Replaces the placeholder panel created at field initialisation.
		jpanel_main = new MyJPanel(WIDTH, HEIGHT, this, "子を登録（未登録の人物）");
		jpanel_main.add(p1, BorderLayout.WEST);
		jpanel_main.add(p2, BorderLayout.EAST);

		((MyJPanel)jpanel_main).removeCloseListener();
		((MyJPanel)jpanel_main).button_close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The custom close button asks for confirmation in the same way as the 閉じる button.
				closeDialog(true);
			}
		});

		getContentPane().add(jpanel_main);

		p1.setLayout(null);
		p2.setLayout(null);

		p1.setPreferredSize(new Dimension(left_width, HEIGHT));
		p2.setPreferredSize(new Dimension(right_width, HEIGHT));

		this.pack();

		// 初期データの描画
		HashMap<String, Object> person = db.getPerson(personId);
		// The person map must contain sex, first_name and last_name; a missing key gives a
		// NullPointerException here, which the constructor catches.
		personSex = Integer.valueOf(person.get("sex").toString());
		String firstName = person.get("first_name").toString();
		String lastName = person.get("last_name").toString();
		// Stored as "last first" with one space; setPreviewData uses it as the person's label.
		personName = lastName + " " + firstName;
		last_name = lastName;

		p1.setOpaque(false);
		p2.setOpaque(false);

		jpanel_map.setOpaque(false);
		jpanel_list.setOpaque(false);
		jpanel_person.setOpaque(false);
		jpanel_button.setOpaque(false);
		jpanel_relation.setOpaque(false);

		// With HEIGHT 630, the map panel spans y 0 to 265 and the list panel starts at y 275 with
		// height 315.
		jpanel_map.setBounds(0, 0, left_width, HEIGHT / 2 - 50);
		jpanel_map.setLayout(null);

		jpanel_list.setBounds(0, HEIGHT / 2 - 40, left_width, HEIGHT / 2);
		jpanel_list.setLayout(null);

		// The person panel starts at y 30 with height 630 - 40 - 250 = 340.
		jpanel_person.setBounds(0, 30, left_width, HEIGHT - yohaku - 250);
		jpanel_person.setLayout(null);

		jpanel_button.setBounds(0, HEIGHT - yohaku - 60, right_width, 60);
		jpanel_button.setLayout(null);

		// The relation panel sits at y 500 in the left half, height 100.
		jpanel_relation.setBounds(0, HEIGHT - yohaku - 90, left_width, 100);
		jpanel_relation.setLayout(null);

		// リスト表示項目
		jlabel_relation.setBounds(30, 10, 200, 20);
		jlabel_relation.setFont(Const.TEXT_FONT);

		// 名前フォーカスが外れた時の入力チェック
		jtext_firstname.setInputVerifier(new IntegerInputVerifier(db, 0, 10,
				"@TR", 0, this.ParentFrame));

		// 苗字フォーカスが外れた時の入力チェック
		jtext_lastname.setInputVerifier(new IntegerInputVerifier(db, 0, 10,
				"@TR", 0, this.ParentFrame));

		// Every verifier is an IntegerInputVerifier, whose verify override always returns true, so
		// focus can always leave a field and each check marks the dialog changed.
		jtext_middlename.setInputVerifier(new IntegerInputVerifier(db, 0, 128,
				"@TR", 0, this.ParentFrame));
		jtext_hurigana.setInputVerifier(new IntegerInputVerifier(db, 1, 128,
				"@TR", 0, this.ParentFrame));
		jtext_oldname.setInputVerifier(new IntegerInputVerifier(db, 0, 10,
				"@TR", 0, this.ParentFrame));
		jtext_kaimyo.setInputVerifier(new IntegerInputVerifier(db, 0, 128,
				"@TR", 0, this.ParentFrame));
		jtext_zokugara.setInputVerifier(new IntegerInputVerifier(db, 0, 128,
				"@TR", 0, this.ParentFrame));

		radioMen.setBounds(new Rectangle(100, 20, 60, 20));
		// Changing sex rebuilds the preview through relationChangedListener.
		radioMen.addActionListener(new relationChangedListener());
		radioMen.setFont(Const.TEXT_FONT);
		radioMen.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Clearing the character subsets lets the input method return to unrestricted
				// input on non-text controls, undoing the KANJI subset that the name fields
				// request.
				radioMen.getInputContext().setCharacterSubsets(null);
			}
		});

		radioWemen.setBounds(new Rectangle(170, 20, 60, 20));
		radioWemen.addActionListener(new relationChangedListener());
		radioWemen.setFont(Const.TEXT_FONT);
		radioWemen.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				radioWemen.getInputContext().setCharacterSubsets(null);
			}
		});

		jlabel_sex.setBounds(0, 20, 100, 20);
		jlabel_sex.setFont(Const.TEXT_FONT);

		radioZissi.setBounds(new Rectangle(50, 40, 60, 20));
		radioZissi.addActionListener(new relationChangedListener());
		radioZissi.setFont(Const.TEXT_FONT);
		// AbstractButton notifies action listeners from the last added to the first, so
		// BtnEvent_actionAdapter sets youshi_flag before relationChangedListener redraws the
		// preview with it.
		radioZissi.addActionListener(new BtnEvent_actionAdapter());
		radioZissi.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				radioZissi.getInputContext().setCharacterSubsets(null);
			}
		});

		radioYoushi.setBounds(new Rectangle(170, 40, 60, 20));
		radioYoushi.addActionListener(new relationChangedListener());
		radioYoushi.setFont(Const.TEXT_FONT);
		radioYoushi.addActionListener(new BtnEvent_actionAdapter());
		radioYoushi.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				radioYoushi.getInputContext().setCharacterSubsets(null);
			}
		});

		jlabel_title.setBounds(30, 10, 300, 20);
		jlabel_title.setFont(Const.TEXT_FONT);
		jlabel_lastname.setBounds(0, 50, 100, 30);
		jlabel_lastname.setFont(Const.TEXT_FONT);

		jtext_lastname.setBounds(new Rectangle(100, 50, 120, 30));
		jtext_lastname.setFont(Const.TEXT_FONT);
		jtext_lastname.getDocument().putProperty("parent", jtext_lastname);
		jtext_lastname.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Requests kanji input whenever the field gains focus; the reading field gets the
				// same subset.
				jtext_lastname.getInputContext().setCharacterSubsets(new Character.Subset[]{ InputSubset.KANJI});
			}
		});
		jtext_lastname.addMouseListener(new PopupMenuAppender(jtext_lastname));

		jlabel_firstname.setBounds(0, 85, 100, 30);
		jlabel_firstname.setFont(Const.TEXT_FONT);

		jtext_firstname.setBounds(new Rectangle(100, 85, 120, 30));
		jtext_firstname.setFont(Const.TEXT_FONT);
		jtext_firstname.getDocument().putProperty("parent", jtext_firstname);
		jtext_firstname.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				jtext_firstname.getInputContext().setCharacterSubsets(new Character.Subset[]{ InputSubset.KANJI});
			}
		});
		jtext_firstname.addMouseListener(new PopupMenuAppender(jtext_firstname));

		jlabel_middlename.setBounds(0, 120, 100, 30);
		jlabel_middlename.setFont(Const.TEXT_FONT);
		jtext_middlename.setBounds(new Rectangle(100, 120, 120, 30));
		jtext_middlename.setFont(Const.TEXT_FONT);
		jtext_middlename.getDocument().putProperty("parent", jtext_middlename);
		jtext_middlename.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				jtext_middlename.getInputContext().setCharacterSubsets(new Character.Subset[]{ InputSubset.KANJI});
			}
		});
		jtext_middlename.addMouseListener(new PopupMenuAppender(jtext_middlename));

		jlabel_hurigana.setBounds(0, 155, 100, 30);
		jlabel_hurigana.setFont(Const.TEXT_FONT);
		jtext_hurigana.setBounds(new Rectangle(100, 155, 120, 30));
		jtext_hurigana.setFont(Const.TEXT_FONT);
		jtext_hurigana.getDocument().putProperty("parent", jtext_hurigana);
		jtext_hurigana.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				jtext_hurigana.getInputContext().setCharacterSubsets(new Character.Subset[]{ InputSubset.KANJI});
			}
		});
		jtext_hurigana.addMouseListener(new PopupMenuAppender(jtext_hurigana));

		jlabel_oldname.setBounds(0, 190, 100, 30);
		jlabel_oldname.setFont(Const.TEXT_FONT);
		jtext_oldname.setBounds(new Rectangle(100, 190, 120, 30));
		jtext_oldname.setFont(Const.TEXT_FONT);
		jtext_oldname.getDocument().putProperty("parent", jtext_oldname);
		jtext_oldname.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				jtext_oldname.getInputContext().setCharacterSubsets(new Character.Subset[]{ InputSubset.KANJI});
			}
		});
		jtext_oldname.addMouseListener(new PopupMenuAppender(jtext_oldname));

		jlabel_kaimyo.setBounds(0, 225, 100, 30);
		jlabel_kaimyo.setFont(Const.TEXT_FONT);
		jtext_kaimyo.setBounds(new Rectangle(100, 225, 120, 30));
		jtext_kaimyo.setFont(Const.TEXT_FONT);
		jtext_kaimyo.getDocument().putProperty("parent", jtext_kaimyo);
		jtext_kaimyo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				jtext_kaimyo.getInputContext().setCharacterSubsets(new Character.Subset[]{ InputSubset.KANJI});
			}
		});
		jtext_kaimyo.addMouseListener(new PopupMenuAppender(jtext_kaimyo));

		jlabel_zokugara.setBounds(0, 260, 100, 30);
		jlabel_zokugara.setFont(Const.TEXT_FONT);
		jtext_zokugara.setBounds(new Rectangle(100, 260, 120, 30));
		jtext_zokugara.setFont(Const.TEXT_FONT);
		jtext_zokugara.getDocument().putProperty("parent", jtext_zokugara);
		jtext_zokugara.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				jtext_zokugara.getInputContext().setCharacterSubsets(new Character.Subset[]{ InputSubset.KANJI});
			}
		});
		jtext_zokugara.addMouseListener(new PopupMenuAppender(jtext_zokugara));

		// 配置図
		imageView.setBounds(new Rectangle(0, 0, 400, 280));
		imageView.loadFontFile("res/MTLmr3m.ttf");
		imageView.loadBackgroundImage(this.ParentFrame.background);

		scroll_map = new JScrollPane(imageView);
		scroll_map.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll_map.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Sized from jpanel_map's bounds, so it must come after jpanel_map.setBounds: 500 - 110 =
		// 390 wide and 265 - 20 = 245 high.
		scroll_map.setBounds(30, 20, jpanel_map.getWidth() - 110, jpanel_map.getHeight() - 20);
		scroll_map.getVerticalScrollBar().setUnitIncrement(10);
		scroll_map.getHorizontalScrollBar().setUnitIncrement(10);
		scroll_map.doLayout();

		//■ボタン
		btnExit = new MyJButton("閉じる");
		// The OK button sits at x 0 and the Exit button at x 20 + 130 = 150 in the button panel.
		btnExit.setBounds(new Rectangle(20 + button_width, 10, button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});
		btnOk = new MyJButton("登録");
		btnOk.setBounds(new Rectangle(0, 10, button_width, button_height));
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		btnOk.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				btnOk.getInputContext().setCharacterSubsets(null);
			}
		});

		// 配偶者のリスト
		jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Height 186 shows three 60-pixel rows with a few pixels to spare.
		jSPane_List.setBounds(30, 30, left_width - 110, 186);
		jSPane_List.doLayout();

		// The result holds column lists keyed title, id, partner_id and name, where each index is
		// one source row; rows of the same marriage must be adjacent for the grouping below to
		// merge them.
		HashMap<String, ArrayList<Object>> data = db.getpartnerList_WihtChild(personId);
		if(null != data) {
			ArrayList<Object> title = data.get("title");
			ArrayList<Object> marriage_id = data.get("id");
			ArrayList<Object> partner_id = data.get("partner_id");
			ArrayList<Object> partner_name = data.get("name");

			// Example: ids [5,5,7] and titles [A,B,C] give i=0 "A" with nothing added because the
			// next id is the same, i=1 "A ,B" added as "A ,B の親" for marriage 5, and i=2 "C の親"
			// for marriage 7, so two list rows result.
			String str_childs = "";
			if(null != title) {
				for(int i = 0; i < title.size(); i++) {
					// The first row is emitted only when it is the sole row or the next row
					// belongs to another marriage.
					if(i == 0) {
						str_childs += title.get(i);
						if(i < title.size()) {
							// 配偶者が離れていた場合
							if(i+1 < marriage_id.size()) {
								if(!marriage_id.get(i).equals(marriage_id.get(i+1))) {
									if(str_childs.trim().length() > 0) {
										str_childs += " の親";
									}
									childs.add(str_childs);
									marriage_ids.add(marriage_id.get(i));		// marriage_idは親から取得
									partner_ids.add(partner_id.get(i));		// 配偶者ごとのpartner_idから取得
									partner_names.add(partner_name.get(i));	// 配偶者の名前
								}
							}
							else {
								if(str_childs.trim().length() > 0) {
									str_childs += " の親";
								}
								childs.add(str_childs);
								marriage_ids.add(marriage_id.get(i));		// marriage_idは親から取得
								partner_ids.add(partner_id.get(i));		// 配偶者ごとのpartner_idから取得
								partner_names.add(partner_name.get(i));	// 配偶者の名前
							}
						}
					}
					else if(i == title.size() - 1) {
						// The last row is always emitted, either joined to the previous marriage's
						// text or starting fresh.
						if(marriage_id.get(i-1).equals(marriage_id.get(i))) {
							str_childs += " ," + title.get(i);
						}
						else {
							str_childs = "";
							str_childs += title.get(i);
						}

						// The suffix is added only to non-blank text, so a marriage whose titles
						// are blank gets an empty first line.
						if(str_childs.trim().length() > 0) {
							str_childs += " の親";
						}
						childs.add(str_childs);
						marriage_ids.add(marriage_id.get(i));		// marriage_idは親から取得
						partner_ids.add(partner_id.get(i));			// 配偶者ごとのpartner_idから取得
						partner_names.add(partner_name.get(i));		// 配偶者の名前
					}
					else {
						// A middle row joins the running text when it shares the previous
						// marriage, otherwise it restarts the text.
						if(marriage_id.get(i-1).equals(marriage_id.get(i))) {	// 同じ結婚の場合、子供はカンマで区切る
							str_childs += " ," + title.get(i);
						}
						else {
							str_childs = "";
							str_childs += title.get(i);
						}
						// Middle rows always have a next row, so the lookahead at i+1 stays in
						// range; the group is emitted only when the next row starts a different
						// marriage.
						if(i < title.size()) {
							// リストの次も同じ結婚の場合は、リストに登録しないように判別
							if(!marriage_id.get(i).equals(marriage_id.get(i+1))) {
								if(str_childs.trim().length() > 0) {
									str_childs += " の親";
								}
								childs.add(str_childs);
								marriage_ids.add(marriage_id.get(i));		// marriage_idは親から取得
								partner_ids.add(partner_id.get(i));			// 配偶者ごとのpartner_idから取得
								partner_names.add(partner_name.get(i));		// 配偶者の名前
							}
						}
					}
				}
			}

			// Each table cell is HTML with the children text on the first line and the partner's
			// name on the second.
			for(int i = 0; i < marriage_ids.size(); i++) {
				Object[] items = new Object[]{
					"<HTML>" + childs.get(i) + "<BR>" + partner_names.get(i) + "</THML>",
					marriage_id.get(i)
				};
				model_List.addRow(items);
			}
		}

		// 60 pixels leaves room for the two HTML lines of each row.
		jTable_List.setRowHeight(row_height);
		// A zero-height header hides the column header.
		jTable_List.getTableHeader().setPreferredSize( new Dimension( 20000, 0 ) );  //ヘッダー非表示にする
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Color.black);
		jTable_List.setBounds(new Rectangle(0, 0, 400, 500));
		jTable_List.setFont(Const.TEXT_FONT);
		// For example, five marriages give a preferred height of 300 so every row can be scrolled
		// to; three or fewer keep 180, filling the visible area.
		if(marriage_ids != null && marriage_ids.size() > 3) {
			// 配偶者リスト項目が4以上の場合、リスト全体を表示する
			jTable_List.setPreferredSize(new Dimension(500, row_height * marriage_ids.size()));
		}
		else {
			jTable_List.setPreferredSize(new Dimension(500, row_height * 3));
		}

		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	// 選択状態の設定
		jTable_List.getTableHeader().setReorderingAllowed(false);			// 列の移動
		// A null default editor makes every cell read-only.
		jTable_List.setDefaultEditor(Object.class, null);					// 編集の可否
		jTable_List.setAutoCreateRowSorter(false);							// 自動並べ替えの設定

		// 選択状態が変更された場合のイベント処理
		jTable_List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate adjusting events are skipped so the preview is rebuilt once per
				// settled selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				// getSelectedRow returns -1 when the selection is cleared, which makes
				// setPreviewData draw the person without a partner.
				int row = jTable_List.getSelectedRow();
				now_row = row;

				setPreviewData();
			}
		});

		jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);

		// Selecting row 0 already fires the listener; now_row and the preview are set again
		// directly here.
		if(marriage_ids.size() > 0) {
			jTable_List.setRowSelectionInterval(0, 0);
			now_row = 0;
			setPreviewData();
		}

		jpanel_map.add(scroll_map);

		jpanel_list.add(jlabel_relation);
		jpanel_list.add(jSPane_List);

		jpanel_person.add(radioMen);
		jpanel_person.add(radioWemen);
		jpanel_person.add(jlabel_sex);
		jpanel_person.add(jlabel_lastname);
		jpanel_person.add(jlabel_firstname);
		jpanel_person.add(jlabel_middlename);
		jpanel_person.add(jlabel_hurigana);
		jpanel_person.add(jlabel_oldname);
		jpanel_person.add(jlabel_kaimyo);
		jpanel_person.add(jlabel_zokugara);
		jpanel_person.add(jtext_lastname);
		jpanel_person.add(jtext_firstname);
		jpanel_person.add(jtext_middlename);
		jpanel_person.add(jtext_hurigana);
		jpanel_person.add(jtext_oldname);
		jpanel_person.add(jtext_kaimyo);
		jpanel_person.add(jtext_zokugara);
		jpanel_person.add(scrollpane);

		jpanel_button.add(btnExit);
		jpanel_button.add(btnOk);

		// ボタングループ
		radiogroup.add(radioMen);
		radiogroup.add(radioWemen);
		// setSelected fires no action event, so child_sex keeps its initial 1, which matches this
		// default.
		radioMen.setSelected(true);

		radiogroup2.add(radioZissi);
		radiogroup2.add(radioYoushi);
		// The default matches youshi_flag's initial 0.
		radioZissi.setSelected(true);
		jpanel_relation.add(jlabel_title);
		jpanel_relation.add(radioZissi);
		jpanel_relation.add(radioYoushi);

		p1.add(jpanel_map);
		p1.add(jpanel_list);
		p1.add(jpanel_relation);

		p2.add(jpanel_person);
		p2.add(jpanel_button);

		getContentPane().add(jpanel_main);

		this.pack();

		// 画面位置
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920x1080 screen, x = 960 - 385 = 575 and y = 540 - 315 = 225.
		int xpos = screenSize.width / 2 - (WIDTH / 2);
		int ypos = screenSize.height / 2 - (HEIGHT / 2);

		this.setBounds(xpos, ypos, WIDTH, HEIGHT);
		this.setResizable(false);

		// This changes the traversal keys of the current KeyboardFocusManager, so Enter moves
		// focus in every window that uses the defaults, and the change stays after this dialog
		// closes.
		addEnterPolicy();
		setFocusTraversalPolicy(new MyFocusPolicy());

		// プレビューデータの再描画
		setPreviewData();
	}

	/**
	 * データ登録
	 */
	private void SaveData() {

		// 3000件を超える登録のチェック
		if(db.IsOverMaxCount("kez_person", 1, 3000)) {
			// The limit of 3000 rows is checked before any validation, so nothing is inserted once
			// it is reached.
			MessageDialog dlg = new MessageDialog(ParentFrame, "エラー", "登録データが3000件を超えるため登録できません。");
			dlg.setVisible(true);
			return;
		}

		// 苗字か名前の未入力チェック
		// 苗字のみ、名前のみは可能
		if(jtext_lastname.getText().toString().length() < 1 &&
				jtext_firstname.getText().toString().length() < 1) {
			// The check fails only when both names are empty; one name alone passes.
			MessageDialog dialog =  new MessageDialog(this.ParentFrame, "情報",  "姓名どちらかの入力は必須です。");
			dialog.setVisible(true);

			return;
		}

		// Lengths are Java String lengths; each name may have at most 10 characters.
		int ketasu_myozi_f = jtext_lastname.getText().length();
		int ketasu_namae_f = jtext_firstname.getText().length();

		if(ketasu_myozi_f > 10) {
			MessageDialog dialog =  new MessageDialog(this.ParentFrame, "情報",   "苗字の文字数が多すぎます。");
			// Focus is requested before the modal message opens, so it lands on the offending
			// field once the message closes.
			jtext_lastname.requestFocus();
			dialog.setVisible(true);

			return;
		}

		if(ketasu_namae_f > 10) {
			MessageDialog dialog =  new MessageDialog(this.ParentFrame, "情報",   "名前の文字数が多すぎます。");
			jtext_firstname.requestFocus();
			dialog.setVisible(true);

			return;
		}

		int child_id = 0;
		// The new id is the current maximum plus one (a maximum of 41 gives 42), and the same id
		// links the person, address, work and child rows.
		child_id = db.getMaxId("kez_person", "person_id") + 1;

		int original_id = 0;

		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("person_id", child_id);
		values.put("original_id", original_id);
		values.put("last_name", jtext_lastname.getText().toString());
		values.put("first_name", jtext_firstname.getText().toString());
		values.put("middle_name", jtext_middlename.getText().toString());
		values.put("furigana", jtext_hurigana.getText().toString());
		// The stored sex follows the radio buttons: 1 for male, 2 for female.
		if(radioMen.isSelected()) {
			values.put("sex", 1);
		}
		else {
			values.put("sex", 2);
		}
		values.put("history_name", jtext_oldname.getText().toString());
		values.put("kaimyo", jtext_kaimyo.getText().toString());
		values.put("relation", jtext_zokugara.getText().toString());

		db.insert_tablename(false, "kez_person", values, 0);

		// 居住地、会社テーブルに登録
		values = new LinkedHashMap<String, Object>();
		// The address and work rows start with only person_id set.
		values.put("person_id", child_id);
		db.insert_tablename(false, "kez_person_address", values, 0);

		values = new LinkedHashMap<String, Object>();
		values.put("person_id", child_id);
		db.insert_tablename(false, "kez_person_work", values, 0);

		int marriage_id = 0;

		// With no marriage row selected, the child is attached to the person's single-parent
		// marriage, which is reused when one exists.
		if(jTable_List.getSelectedRow() < 0) {
			// 一人親（未婚）か判定する
			marriage_id = db.getMarriageIdOneParent(personId);

			// 未婚データが無ければ新規登録
			if(marriage_id == 0) {
				// A new single-parent marriage uses marriage_mode 3 and -1 for the missing parent.
				marriage_id = db.getMaxId("kez_marriage", "marriage_id") + 1;

				values = new LinkedHashMap<String, Object>();
				values.put("marriage_id", marriage_id);
				// The title is the person's surname followed by 家, or **家 when the surname is
				// blank.
				if(last_name.length() > 0) {
					values.put("title", last_name + "家");
				}
				else {
					values.put("title", "**家");
				}
				values.put("relation", "");
				values.put("marriage_mode", 3);

				// personSex 1 fills father_id; any other value fills mother_id.
				if(personSex == 1) {
					values.put("father_id", personId);
					values.put("mother_id", -1);
				}
				else {
					values.put("father_id", -1);
					values.put("mother_id", personId);
				}

				db.insert_tablename(false, "kez_marriage", values, 0);
			}
		}
		else {
			// Auto sorting is off, so the selected view row equals the model row and indexes
			// marriage_ids directly.
			marriage_id = Integer.valueOf(marriage_ids.get(jTable_List.getSelectedRow()).toString());
		}

		values = new LinkedHashMap<String, Object>();
		values.put("marriage_id", marriage_id);
		values.put("child_id", db.getMaxId("kez_child", "child_id") + 1);
		values.put("person_id", child_id);

		radioZissi.isSelected();
		// The sort value is the marriage's current maximum plus one, so the new child is ordered
		// after the existing ones.
		int sort = db.getMaxSort( marriage_id) + 1;
		values.put("sort", sort);

		if(radioZissi.isSelected()) {
			values.put("youshi_flag", 0);
		}
		else {
			values.put("youshi_flag", 1);
		}

		// This is the only insert in SaveData that passes true as the first argument.
		db.insert_tablename(true, "kez_child", values, 0);

		// Passing false skips the confirmation step, since the data has just been saved.
		closeDialog(false);
	}

	// ダイアログを閉じる
	private void closeDialog(boolean ischeck) {
		boolean type1 = ischeck;
		boolean type2 = isChange;
		boolean type3 = false;

		// Content counts as present when any text field is non-empty or a row past the first is
		// selected.
		type3 = now_row > 0
				|| !jtext_firstname.getText().equals("")
				|| !jtext_lastname.getText().equals("")
				|| !jtext_middlename.getText().equals("")
				|| !jtext_hurigana.getText().equals("")
				|| !jtext_kaimyo.getText().equals("")
				|| !jtext_oldname.getText().equals("")
				|| !jtext_zokugara.getText().equals("");

		// The question is shown only for a user-initiated close of a changed dialog with content.
		if(type1 && type2 && type3) {
			MessageDialog dialog =  new MessageDialog(this.ParentFrame, "確認",   "変更されています。更新しますか？", "はい", "いいえ");
			dialog.setVisible(true);

			// Value 0 keeps the dialog open, value 1 saves (and SaveData closes on success), and
			// any other value falls through to close without saving.
			if(dialog.button_value == 0) {
				return;
			}
			else if(dialog.button_value == 1) {
				SaveData();
				return;
			}
		}

		// The dialog is hidden and then disposed, which releases the modal block in the caller.
		this.setVisible(false);
		this.dispose();
	}

	//=============================================================================================================
	// ボタンイベント
	//=============================================================================================================
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
		/**
		 * One adapter is shared by both buttons and both relation radios, and the action is chosen
		 * by comparing the event source.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource().equals(btnExit)) {
				closeDialog(true);
			}
			else if(e.getSource().equals(btnOk)) {
				SaveData();
			}
			else if(e.getSource().equals(radioZissi)) {
				youshi_flag = 0;
			}
			else if(e.getSource().equals(radioYoushi)) {
				youshi_flag = 1;
			}
		}
	}

	class BtnEvent_keyListener implements java.awt.event.KeyListener {
		public void keyTyped(KeyEvent keyevent){
		}
		public void keyPressed(KeyEvent e) {
			// Only the space key acts; every other key is ignored.
			if(e.getKeyCode() != KeyEvent.VK_SPACE) {
				return;
			}
			if(e.getSource().equals(btnExit)) {
				closeDialog(true);
			}
			else if(e.getSource().equals(btnOk)) {
				// The same 3000-row limit as SaveData is checked before calling it.
				if(db.IsOverMaxCount("kez_person", 1, 3000)) {
					MessageDialog dlg = new MessageDialog(ParentFrame, "エラー", "登録データが3000件を超えるため登録できません。");
					dlg.setVisible(true);
					return;
				}
				SaveData();
			}
		}
		public void keyReleased(KeyEvent keyevent) {
		}
	}

	/**
	 * 子供の性別変更イベント
	 */
	class relationChangedListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Any radio action marks the dialog changed, then the preview is rebuilt with the
			// selected sex.
			isChange = true;
			if(radioMen.isSelected()) {
				child_sex = 1;
				setPreviewData();	// 配置図の再描画
			}
			else if(radioWemen.isSelected()) {
				child_sex = 2;
				setPreviewData();	// 配置図の再描画
			}
		}
	}

	/**
	 * 配偶者リスト用のテーブルモデル
	 */
	private class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}

		/**
		 * The column class is taken from row 0's value so the table picks a renderer by its
		 * runtime type; an empty model reports Object.
		 */
		public Class<? extends Object> getColumnClass(int col) {
			if (getDataVector().size() == 0) {
				return Object.class;
			}
			return getValueAt(0, col).getClass();
		}
	}

	class IntegerInputVerifier extends MyTextVerifier {
		public IntegerInputVerifier(DBManager db, int mode,	int keta, String pattern, int field_or_area, Frame parentFrame) {
			super(db, mode, keta, pattern, field_or_area, parentFrame);
		}
		/**
		 * The parent's verify result is ignored and true is always returned; only the two name
		 * fields redraw the preview, since only they appear in it.
		 */
		public boolean verify(JComponent c) {
			super.verify(c);

			if(c.equals(jtext_lastname) || c.equals(jtext_firstname)) {
				setPreviewData();	// 配置図の再描画
			}
			isChange = true;

			return true;
		}
	}

	private void setPreviewData() {

		// The preview is cleared first and then rebuilt completely from the current fields.
		imageView.clearLayout();

		String father_name = new String();
		String mother_name = new String();

		// 選択中の人物の性別で配置図のパレットを変更
		if(personSex == 1) {
			father_name = personName;
		}
		else {
			mother_name = personName;
		}

		if(now_row >= 0) {
			// 配偶者も選択している場合
			if(father_name.equals("")) {
				father_name = (String)partner_names.get(now_row);
			}
			else {
				mother_name = (String)partner_names.get(now_row);
			}
		}

		// Both parents use addParents; otherwise only the filled parent is drawn.
		if(!father_name.equals("") && !mother_name.equals("")) {
			imageView.addParents(father_name, mother_name, false);
		}
		else {
			if(!father_name.equals("")) {
				imageView.addFather(father_name, false);
			}
			if(!mother_name.equals("")) {
				imageView.addMother(mother_name, false);
			}
		}

		// フレームに子側人物を設定========================
		String name = (jtext_lastname.getText() + " " + jtext_firstname.getText()).toString();
		if(name.equals(" ")) {
			name = "新規登録";
		}

		// Any child_sex other than 1 draws the child as 2.
		if(child_sex == 1) {
			imageView.addChild(name, 1, true, youshi_flag);
		}
		else {
			imageView.addChild(name, 2, true, youshi_flag);
		}
		// The rebuilt layout is applied through the map scroll pane.
		imageView.updateLayout(scroll_map);
	}

	/**
	 * フォーカス移動処理
	 */
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;

		/**
		 * Forward traversal from the Exit button, the list, the list panel or the title close
		 * button jumps to the 実子 radio; every other component uses the layout order.
		 */
		public Component getComponentAfter(Container container, Component component) {
			//閉じる
			if(component == btnExit) {
				return radioZissi;         //実子
			}
			//配偶者リスト一覧
			if(component == jTable_List) {
				return radioZissi;         //実子
			}
			//配偶者リスト一覧
			if(component == jpanel_list) {
				return radioZissi;         //実子
			}
			//右上の×ボタン
			if(component == ((MyJPanel)jpanel_main).button_close) {
				return radioZissi;         //実子
			}
			return super.getComponentAfter(container, component);
		}

		public Component getComponentBefore(Container container, Component component) {
			// Backward traversal from the 実子 radio returns to the Exit button, reversing the jump
			// above.
			if(component == radioZissi) {
				return btnExit;
			}
			return super.getComponentBefore(container, component);
		}
	}

	private void addEnterPolicy() {
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		// The default key sets are copied because getDefaultFocusTraversalKeys returns an
		// unmodifiable set.
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		// Enter moves focus forward and Shift+Enter moves it backward, in addition to the existing
		// keys.
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}
}
