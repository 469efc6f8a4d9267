/*
 * Runs a modal, undecorated Swing dialog that registers one new sibling for the person currently
 * selected in the shared UserSession, and shows a live family-tree preview while the user types.
 * The constructor reads the selected person's parent IDs, reserves the next person_id for the
 * newcomer, builds the layout in initialize() and draws the first preview. Three structures are
 * kept in step: id_sort, name_sort and the table rows, which the up and down buttons reorder
 * together before redrawing through updatePreview(). saveData() writes the person, address, work
 * and child rows, creates placeholder parents and a marriage when both parent IDs are -1,
 * renumbers every sibling's sort, commits and closes. The isChanged flag links document edits,
 * reordering and the close path, which asks whether to save before discarding.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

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
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * 兄弟姉妹
 */
public class SiblingsListDialogNew extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * width and height set both the dialog size and almost every panel's bounds below, so changing
	 * them resizes the whole absolute layout in proportion.
	 */
	private int width = 960; /* ダイアログの幅 */
	private int height = 600; /* ダイアログの高さ */
	private int yohaku = 40; /* 余白 */

	private final Color SelBackColor = new Color(255,232,255); /* クリック時背景色 */
	private final Color SelForColor = new Color(0,0,0); /* クリック時文字色 */

	private DBManager db = null; /* DB接続 */
	private MainForm ParentFrame; /* 親ウィンドウ */
	private Font font_big = new Font("メイリオ",Font.PLAIN,18 ); /* 大きいフォント */
	private JPanel p1 = new JPanel();
	private JPanel p2 = new JPanel();
	private JPanel panelMain = new JPanel();
	private JPanel jpanel_map = new JPanel(); 	/* 地図 */
	private JPanel jpanel_list = new JPanel(); 	/* 子供一覧 */
	private JPanel jpanel_parents_title = new JPanel(); 	/* 両親タイトル */
	private JPanel jpanel_person = new JPanel(); 	/* 人物情報 */
	private JPanel jpanel_relation = new JPanel(); 	/* 関係情報 */
	private JPanel jpanel_button = new JPanel(); 	/* ボタン */

	private JLabel jlabel_relation = new JLabel("兄弟姉妹一覧");					/* 兄弟姉妹一覧タイトル */
	private JLabel jlabel_parents = new JLabel("");					/* 両親タイトル */
	private JLabel jlabel_title = new JLabel("兄弟姉妹との関係を選択してください");					/* 関係タイトル */
	private JLabel jlabel_sex    = new JLabel("性別:");					/* 性別 */
	private JLabel jlabel_lastname    = new JLabel("苗字");					/* 苗字 */
	private JLabel jlabel_firstname   = new JLabel("名前");					/* 名前 */
	private JLabel jlabel_middlename    = new JLabel("ミドルネーム");				/* ミドルネーム */
	private JLabel jlabel_hurigana    = new JLabel("ふりがな");					/* ふりがな */
	private JLabel jlabel_oldname = new JLabel("旧姓");				/* 旧姓 */
	private JLabel jlabel_kaimyo = new JLabel("法名・戒名");				/* 法名・戒名 */
	private JLabel jlabel_zokugara = new JLabel("続柄");					/* 続柄 */
	private JTextField jtext_lastname = new JTextField();		/* 苗字 */
	private JTextField jtext_firstname   = new JTextField();	/* 名前 */
	private JTextField jtext_middlename    = new JTextField();	/* ミドルネーム */
	private JTextField jtext_hurigana    = new JTextField();	/* ふりがな */
	private JTextField jtext_oldname = new JTextField();		/* 旧姓 */
	private JTextField jtext_kaimyo = new JTextField();			/* 法名・戒名 */
	private JTextField jtext_zokugara = new JTextField();			/* 続柄 */
	private ButtonGroup radiogroup = new ButtonGroup();			/* ラジオグループ */
	private JRadioButton radioMen = new JRadioButton("男性");	/* 男性 */
	private JRadioButton radioWemen = new JRadioButton("女性");	/* 女性 */
	private JScrollPane jSPane_List = new JScrollPane();		/* スクロールペイン */
	private String[] columnNamesHead_List = {""};				/* テーブルモデル:カラム */
	private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);	/* テーブルモデル */
	private JTable jTable_List = new JTable(model_List); 		/* テーブル:兄弟姉妹情報 */
	private int row_height = 60; 								/* テーブル行高さ */
	private JButton btnExit = null;								/* 閉じるボタン */
	private JButton btnOk = null;								/* 登録ボタン */
	private JButton btnUp = null;								/* ↑ボタン */
	private JButton btnDown = null;								/* ↓ボタン */

	private JScrollPane scroll;

	/**
	 * imageView is the preview canvas; updatePreview() clears and refills it from the parent
	 * names, id_sort order and the current radio-button state.
	 */
	private PreviewImageView imageView = new PreviewImageView(this);

	private int button_height = 30; 							/* ボタンの高さ */
	private int button_width = 130; 							/* ボタンの幅 */

	private ButtonGroup radiogroup2 = new ButtonGroup();			/* ラジオグループ */
	private JRadioButton radioZissi = new JRadioButton("実子");	/* 実子 */
	private JRadioButton radioYoushi = new JRadioButton("養子");	/* 養子 */

	/**
	 * id_sort and name_sort are parallel to the table rows: index i in each list and table row i
	 * refer to the same person, including the row for the new sibling.
	 */
	private ArrayList<Integer> id_sort = new ArrayList<Integer>();

	private ArrayList<String> name_sort = new ArrayList<String>();

	/**
	 * session supplies selectItem (the person being edited and their parent IDs), itemList (used
	 * for name and sex lookups) and the DISP_SIBLINGS ordering setting.
	 */
	private UserSession session = UserSession.getInstance() ;

	/**
	 * A parent ID of -1 means that parent is not registered; the combination of the two IDs
	 * decides the preview layout and whether saveData() creates placeholder parents.
	 */
	private int fatherId = 0; /* 父のID */
	private int motherId = 0; /* 母のID */
	private String fatherName ="";	/* 父の名前 */
	private String motherName ="";	/* 母の名前 */

	/**
	 * siblings_id is set once in the constructor to the current maximum person_id plus one, and it
	 * is both the primary key inserted by saveData() and the marker that picks out the new sibling
	 * inside id_sort.
	 */
	private int siblings_id = 0; 				/* 兄弟姉妹のID */
	/**
	 * child_sex (1 male, 2 female) and youshi_flag (0 natural, 1 adopted) mirror the radio buttons
	 * for the preview only; saveData() reads the radio buttons directly instead.
	 */
	private int child_sex = 1; 	/* 子供の性別 */
	private int youshi_flag = 0; 				/* 養子フラグ */

	/**
	 * isChanged is set by edits and reordering and read only by closeDialog(); the save callers
	 * clear it while saving so the close at the end of saveData() does not prompt.
	 */
	boolean isChanged = false; // ダイアログを閉じる時場合判断用

	private ArrayList<Integer> sort_at_first = new ArrayList<Integer>();

	/**
	 * コンストラクタ
	 * @param frame
	 */
	public SiblingsListDialogNew(Frame frame,DBManager db,int person_id) {
		// The dialog is modal and undecorated, so MyJPanel supplies the title bar and close button
		// that initialize() rewires.
		super(frame,"兄弟姉妹を登録（未登録の人物）",true);
		this.db = db;
		this.ParentFrame = (MainForm)frame;
		setUndecorated(true);

		try {
			/* 父母取得 */
			fatherId = session.selectItem.fatherId;
			// The parent IDs are read before initialize() because the sibling query, the table
			// contents and the preview all depend on them.
			motherId = session.selectItem.motherId;
			/* 父母未登録の時 */
			if(fatherId == -1 && motherId ==-1){
				// With no registered parents, these fixed labels are drawn in the preview and also
				// become the last_name of the placeholder parent records that saveData() creates.
				fatherName = "父親";
				motherName = "母親";
			}else{
				// When only one parent is -1, getDisplayText finds no match and that parent's name
				// is "".
				fatherName = getDisplayText(fatherId);
				motherName = getDisplayText(motherId);
			}
			/* 最大ID取得 */
			siblings_id = db.getMaxId("kez_person","person_id") + 1;

			/* ダイアログ生成 */
			initialize();

			/* 画像更新 */
			updatePreview();
			/* 苗字にフォーカス */
			jtext_lastname.requestFocus();
			// When DISP_SIBLINGS is 0 the new sibling is appended at the end of the list, so the
			// preview viewport is moved 1000 px to the right to bring that end into view; a
			// position past the edge is limited by the viewport.
			int disp_siblings = session.getDISP_SIBLINGS();
			if(disp_siblings == 0)
			{
				scroll.getViewport().setViewPosition(new Point(1000, 0));
				scroll.getViewport().repaint();
			}
		}catch (Exception ex) {
			// Any failure during construction is only printed, so the dialog can still open half
			// built.
			ex.printStackTrace();
		}


	}
	/**
	 * Linear search of session.itemList that returns the first entry with a matching personId, or
	 * a freshly constructed ItemData when none matches, so callers never receive null from this
	 * method.
	 */
	private ItemData getPersonData(int personId) {
		ItemData itemData = new ItemData();
		for (int i = 0; i < session.itemList.size(); i++) {
			if (session.itemList.get(i).personId == personId) {
				itemData = session.itemList.get(i);
				break;
			}
		}
		return itemData;
	}
	/**
	 * Builds "last_name first_name" with a single space from the first matching itemList entry;
	 * for an ID with no entry the result is the empty string.
	 */
	private String getDisplayText(int personId) {
		String displayText = "";
		for (int i = 0; i < session.itemList.size(); i++) {
			if (session.itemList.get(i).personId == personId) {
				displayText = session.itemList.get(i).last_name + " " + session.itemList.get(i).first_name;
				break;
			}
		}
		return displayText;
	}


	/**
	 * ダイアログ生成
	 */
	private void initialize(){
		// Every container in this dialog uses a null layout, so each component must be given
		// explicit bounds or it will not be visible.
		getContentPane().setLayout(null);

		// MyJPanel is given the same size and title as the dialog; the content panel is added to
		// its CENTER region.
		panelMain = new MyJPanel(width,height,this,"兄弟姉妹を登録（未登録の人物）");
		JPanel contPanel = new JPanel(null);
		panelMain.add(contPanel,BorderLayout.CENTER);

		/* 閉じるボタンのリスナーを削除 */
		((MyJPanel)panelMain).removeCloseListener();
		((MyJPanel)panelMain).button_close.addActionListener(
				new ActionListener() {
					// The default close handler is removed first and replaced with closeDialog(),
					// so the title-bar close also goes through the unsaved-changes prompt.
					public void actionPerformed(ActionEvent e) {
						closeDialog();
					}
				}
		);

		getContentPane().add(panelMain);

		p1.setLayout(null);
		p2.setLayout(null);

		contPanel.add(p1);
		contPanel.add(p2);
		// The content is split into a left two-thirds and a right third: with width 960, p1 is 640
		// px wide starting at x 0 and p2 is 320 px wide starting at x 640.
		p1.setBounds(0,0,width*2/3,height);
		p2.setBounds(width*2/3,0,width*1/3,height);

		/* 透明化 */
		contPanel.setOpaque(false);
		// Making every container transparent lets the MyJPanel background show through the whole
		// layout.
		p1.setOpaque(false);
		p2.setOpaque(false);
		jpanel_map.setOpaque(false);
		jpanel_list.setOpaque(false);
		jpanel_parents_title.setOpaque(false);
		jpanel_person.setOpaque(false);
		jpanel_relation.setOpaque(false);
		jpanel_button.setOpaque(false);

		/* 地図 */
		jpanel_map.setBounds(0,0,width*3/4,height/2);
		// The map panel is 720 by 300 px (three quarters of the width, half the height), which is
		// wider than p1, so p1 clips its right edge.
		jpanel_map.setLayout(null);

		/* 兄弟姉妹 */
		jpanel_list.setBounds(0,height/2,width*2/3,height/2-60);
		// The list panel starts at y 300 (half the height) and is 240 px tall (half the height
		// minus 60).
		jpanel_list.setLayout(null);

		/* 両親見出し */
		jpanel_parents_title.setBounds(0,0,width/2,30);
		// The parents title strip is 30 px high at the top of p2; jpanel_person starts just below
		// it at y 30.
		jpanel_parents_title.setLayout(null);

		/* 人物 */
		jpanel_person.setBounds(0,30,width/2,height-60);
		// The person panel is 480 by 540 px and overlaps the relation and button panels added
		// after it; they are positioned lower inside p2.
		jpanel_person.setLayout(null);

		/* 関係 */
		jpanel_relation.setBounds(0,height/2+50,width/2,100);
		// The relation panel starts at y 350 (300 plus 50), below the last text field in the
		// person panel.
		jpanel_relation.setLayout(null);

		/* ボタン */
		jpanel_button.setBounds(0,height - yohaku - 60,width/2,60);
		// The button panel's y is 600 - 40 - 60 = 500, leaving the yohaku margin of 40 px under
		// its 60 px height.
		jpanel_button.setLayout(null);

		/* 子供一覧 */
		jlabel_relation.setBounds(20,10,200,20);
		jlabel_relation.setFont(Const.TEXT_FONT);

		/* 両親の苗字 */
		jlabel_parents.setBounds(200,10,100,20);
		jlabel_parents.setFont(font_big);

		/* 兄弟姉妹との関係を選択してください */
		jlabel_title.setBounds(10,10,330,20);
		jlabel_title.setFont(Const.TEXT_FONT);

		/* 検証インスタンス生成 */
		jtext_firstname.setInputVerifier(new IntegerInputVerifier(db,0,10,"@TR",0,ParentFrame));
		// Each text field gets its own verifier. Last name, first name and former surname pass 10
		// as the third argument, the other fields pass 128, and only the furigana field passes 1
		// as the second argument.
		jtext_lastname.setInputVerifier(new IntegerInputVerifier(db,0,10,"@TR",0,ParentFrame));
		jtext_middlename.setInputVerifier(new IntegerInputVerifier(db,0,128,"@TR",0,ParentFrame));
		jtext_hurigana.setInputVerifier(new IntegerInputVerifier(db,1,128,"@TR",0,ParentFrame));
		jtext_oldname.setInputVerifier(new IntegerInputVerifier(db,0,10,"@TR",0,ParentFrame));
		jtext_kaimyo.setInputVerifier(new IntegerInputVerifier(db,0,128,"@TR",0,ParentFrame));
		jtext_zokugara.setInputVerifier(new IntegerInputVerifier(db,0,128,"@TR",0,ParentFrame));

		/* 男性 */
		radioMen.setBounds(new Rectangle(110,20,60,20));
		// Each radio button gets the same three listeners: an empty focus listener, the shared
		// action handler that updates the preview, and an IME reset.
		radioMen.addFocusListener(new relationChangedListener());
		radioMen.addActionListener(new BtnEvent_actionAdapter());
		radioMen.setFont(Const.TEXT_FONT);
		radioMen.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				// Passing null to setCharacterSubsets lifts the input-method restriction, so the
				// KANJI mode that a text field sets on focus is not kept on this button.
				radioMen.getInputContext().setCharacterSubsets(null);
			}
		});

		/* 女性 */
		radioWemen.setBounds(new Rectangle(175,20,60,20));
		radioWemen.addFocusListener(new relationChangedListener());
		radioWemen.addActionListener(new BtnEvent_actionAdapter());
		radioWemen.setFont(Const.TEXT_FONT);
		radioWemen.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				radioWemen.getInputContext().setCharacterSubsets(null);
			}
		});

		/* 実子 */
		radioZissi.setBounds(new Rectangle(30,50,60,20));
		radioZissi.addFocusListener(new relationChangedListener());
		radioZissi.addActionListener(new BtnEvent_actionAdapter());
		radioZissi.setFont(Const.TEXT_FONT);
		radioZissi.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				radioZissi.getInputContext().setCharacterSubsets(null);
			}
		});

		/* 養子 */
		radioYoushi.setBounds(new Rectangle(150,50,60,20));
		radioYoushi.addFocusListener(new relationChangedListener());
		radioYoushi.addActionListener(new BtnEvent_actionAdapter());
		radioYoushi.setFont(Const.TEXT_FONT);
		radioYoushi.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				radioYoushi.getInputContext().setCharacterSubsets(null);
			}
		});

		/* 性別 */
		jlabel_sex.setBounds(10,20,100,20);
		jlabel_sex.setFont(Const.TEXT_FONT);

		/* データ変更のリスナーを追加 */
		jtext_lastname.getDocument().addDocumentListener(new chageDataListener());
		jtext_firstname.getDocument().addDocumentListener(new chageDataListener());
		jtext_middlename.getDocument().addDocumentListener(new chageDataListener());
		jtext_hurigana.getDocument().addDocumentListener(new chageDataListener());
		jtext_oldname.getDocument().addDocumentListener(new chageDataListener());
		jtext_kaimyo.getDocument().addDocumentListener(new chageDataListener());
		jtext_zokugara.getDocument().addDocumentListener(new chageDataListener());

		/* 苗字 */
		jlabel_lastname.setBounds(10,50,100,30);
		jlabel_lastname.setFont(Const.TEXT_FONT);
		// All seven text fields use the same pattern: label at x 10 and field at x 110, each 30 px
		// tall and spaced 40 px apart from y 50 to y 290.
		jtext_lastname.setBounds(new Rectangle(110,50,120,30));
		jtext_lastname.setFont(Const.TEXT_FONT);
		// The field is stored on its own Document under the "parent" property, so code that only
		// receives the Document can find the owning text field.
		jtext_lastname.getDocument().putProperty("parent", jtext_lastname);
		// Each text field sets the input method to KANJI when it gains focus, and the radio
		// buttons and buttons clear that setting again when they gain focus.
		jtext_lastname.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				/* 漢字変換モードをセット */
				jtext_lastname.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			} });
		jtext_lastname.addMouseListener(new PopupMenuAppender(jtext_lastname));

		/* 名前 */
		jlabel_firstname.setBounds(10,90,100,30);
		jlabel_firstname.setFont(Const.TEXT_FONT);
		jtext_firstname.setBounds(new Rectangle(110,90,120, 30));
		jtext_firstname.setFont(Const.TEXT_FONT);
		jtext_firstname.getDocument().putProperty("parent", jtext_firstname);
		jtext_firstname.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				/* 漢字変換モードをセット */
				jtext_firstname.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			} });
		jtext_firstname.addMouseListener(new PopupMenuAppender(jtext_firstname));

		/* ミドルネーム */
		jlabel_middlename.setBounds(10,130,100,30);
		jlabel_middlename.setFont(Const.TEXT_FONT);
		jtext_middlename.setBounds(new Rectangle(110,130,120, 30));
		jtext_middlename.setFont(Const.TEXT_FONT);
		jtext_middlename.getDocument().putProperty("parent", jtext_middlename);
		jtext_middlename.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				/* 漢字変換モードをセット */
				jtext_middlename.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			} });
		jtext_middlename.addMouseListener(new PopupMenuAppender(jtext_middlename));

		/* ふりがな */
		jlabel_hurigana.setBounds(10,170,100,30);
		jlabel_hurigana.setFont(Const.TEXT_FONT);
		jtext_hurigana.setBounds(new Rectangle(110,170,120, 30));
		jtext_hurigana.setFont(Const.TEXT_FONT);
		jtext_hurigana.getDocument().putProperty("parent", jtext_hurigana);
		jtext_hurigana.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				/* 漢字変換モードをセット */
				jtext_hurigana.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			} });
		jtext_hurigana.addMouseListener(new PopupMenuAppender(jtext_hurigana));

		/* 旧姓 */
		jlabel_oldname.setBounds(10,210,100,30);
		jlabel_oldname.setFont(Const.TEXT_FONT);
		jtext_oldname.setBounds(new Rectangle(110,210,120, 30));
		jtext_oldname.setFont(Const.TEXT_FONT);
		jtext_oldname.getDocument().putProperty("parent", jtext_oldname);
		jtext_oldname.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				/* 漢字変換モードをセット */
				jtext_oldname.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			} });
		jtext_oldname.addMouseListener(new PopupMenuAppender(jtext_oldname));

		/* 法名・戒名 */
		jlabel_kaimyo.setBounds(10,250,100,30);
		jlabel_kaimyo.setFont(Const.TEXT_FONT);
		jtext_kaimyo.setBounds(new Rectangle(110,250,120, 30));
		jtext_kaimyo.setFont(Const.TEXT_FONT);
		jtext_kaimyo.getDocument().putProperty("parent", jtext_kaimyo);
		jtext_kaimyo.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				/* 漢字変換モードをセット */
				jtext_kaimyo.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			} });
		jtext_kaimyo.addMouseListener(new PopupMenuAppender(jtext_kaimyo));

		/* 続柄 */
		jlabel_zokugara.setBounds(10,290,100,30);
		jlabel_zokugara.setFont(Const.TEXT_FONT);
		jtext_zokugara.setBounds(new Rectangle(110,290,120, 30));
		jtext_zokugara.setFont(Const.TEXT_FONT);
		jtext_zokugara.getDocument().putProperty("parent", jtext_zokugara);
		jtext_zokugara.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				/* 漢字変換モードをセット */
				jtext_zokugara.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			} });
		jtext_zokugara.addMouseListener(new PopupMenuAppender(jtext_zokugara));

		/* スクロールペインサイズ変更 */
		imageView.setBounds(new Rectangle(20,20,width/2 -20,height/2-20));

		// The preview loads a bundled font file and the parent frame's background image before it
		// is placed in the scroll pane.
		this.imageView.loadFontFile("res/MTLmr3m.ttf");
		this.imageView.loadBackgroundImage(ParentFrame.background);
		// The scroll pane is 600 px wide (half the width plus 120), 120 px wider than imageView's
		// own bounds, so the horizontal bar depends on the preferred size that updateLayout()
		// gives imageView.
		scroll = new JScrollPane(imageView);
		scroll.setBounds(new Rectangle(20,20,width/2 + 120 ,height/2-20));
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// A unit increment of 10 px makes the horizontal scroll-bar arrows move the preview in
		// steps of 10 px.
		scroll.getHorizontalScrollBar().setUnitIncrement(10);
		scroll.doLayout();

		jpanel_map.add(scroll); /* 設定 */

		/* 閉じるボタン */
		btnExit = new MyJButton("閉じる");
		// Close is placed to the right of Register: Register at x 0 and Close at x 10 + 130 = 140,
		// both 130 by 30 px.
		btnExit.setBounds(new Rectangle(10+button_width,10,button_width,button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());

		btnExit.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				btnExit.getInputContext().setCharacterSubsets(null);
			} });

		/* 登録ボタン */
		btnOk = new MyJButton("登録");
		btnOk.setBounds(new Rectangle(0,10,button_width,button_height));
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		btnOk.addKeyListener(new BtnEvent_keyListener());
		btnOk.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				btnOk.getInputContext().setCharacterSubsets(null);
			} });

		/* ↑ */
		btnUp = new MyJButton(" ↑ ");
		// The up and down buttons sit just right of the 450 px wide list (x 20 to 470), at x 490.
		btnUp.setBounds(new Rectangle(width/2+10,90,40,40));
		btnUp.addActionListener(new BtnEvent_actionAdapter());
		btnUp.addKeyListener(new BtnEvent_keyListener());

		/* ↓ */
		btnDown = new MyJButton(" ↓ ");
		btnDown.setBounds(new Rectangle(width/2+10,140,40,40));
		btnDown.addActionListener(new BtnEvent_actionAdapter());
		btnDown.addKeyListener(new BtnEvent_keyListener());

		/* スクロールペインを追加 */
		jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The list never scrolls horizontally; only vertical scrolling is allowed for long sibling
		// lists.
		jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_List.setBounds(20,30,width/2 - 30, 186);
		jSPane_List.doLayout();

		/* 兄弟姉妹取得 */
		HashMap<String, ArrayList<Object>> data = db.getSiblingsList(session.selectItem.fatherId, session.selectItem.motherId);

		/* 未登録の時 */
		if(fatherId == -1 && motherId == -1){
			// With no registered parents the query has no family to return, so the selected person
			// is added by hand as the only existing sibling, with sort 1, using the same string
			// form as the query results.
			data.get("id").add(String.valueOf(session.selectItem.personId));
			data.get("name").add(String.valueOf(session.selectItem.last_name + " " + session.selectItem.first_name ));
			data.get("sort").add(String.valueOf(1));
		}

		// Only the id and name columns are used here; ids are parsed back to Integer below, so
		// each id entry must be a decimal integer string.
		ArrayList<Object> id = data.get("id");
		ArrayList<Object> name = data.get("name");

		for(int i = 0; i < id.size(); i++)
		{
			// This seeds the parallel id_sort/name_sort lists in query order before the new
			// sibling is added.
			id_sort.add(Integer.valueOf(id.get(i).toString()));
			name_sort.add(name.get(i).toString());
		}

		/* テーブル設定 */
		jTable_List.setRowHeight(row_height);
		// A 60 px row height matches the 60 px per row used in the preferred-height formula below.
		jTable_List.setFont(Const.TEXT_FONT);
		// A header with a preferred height of 0 takes no space, so the single unnamed column is
		// shown without a header.
		jTable_List.getTableHeader().setPreferredSize(new Dimension(20000,0)); /* テーブルヘッダを表示しない */

		/* Resizeを解除 */
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Selection colours come from the session rather than from this class's own SelBackColor
		// field.
		jTable_List.setBackground(java.awt.Color.white);
		jTable_List.setForeground(java.awt.Color.black);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(java.awt.Color.black);
		jTable_List.setBounds(new Rectangle(0,0,400,500));

		// The preferred height reserves one 60 px row beyond the query count, for the new sibling:
		// 5 ids give 60 × 6 = 360 px. With 2 or fewer ids it stays at 180 px, the height of three
		// rows.
		if(id != null && id.size() > 2) {
			jTable_List.setPreferredSize(new Dimension(500,60 * (id.size() + 1)));
		}
		else {
			jTable_List.setPreferredSize(new Dimension(500,180));
		}

		/* テーブル操作 */
		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setRowSelectionAllowed(true);
		// Single row selection is required: itemUp() and itemDown() move exactly the one selected
		// row.
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_List.getTableHeader().setReorderingAllowed(false);
		// Removing the default editor for Object cells keeps names from being edited in place;
		// getColumnClass() returns String.class here, for which JTable installs a separate default
		// editor.
		jTable_List.setDefaultEditor(Object.class, null); /* 編集不可にする */
		jTable_List.setAutoCreateRowSorter(false);

		// Waiting until getValueIsAdjusting() is false skips the intermediate events fired while a
		// selection is still being made.
		jTable_List.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {

			    if (e.getValueIsAdjusting()) {
			    	return;
			    }

			    jTable_List.getSelectedRow();
			}
		});

		/* スクロールペイン追加 */
		jSPane_List.getViewport().add(jTable_List,BorderLayout.CENTER);

		/* データ追加 */
		for (int i = 0; i < name.size(); i++)
		{
			// The table is filled from the raw query names, in the same order as id_sort and
			// name_sort, which keeps the three aligned.
			Object[] items = { String.valueOf(name.get(i)) };
			model_List.addRow(items);
		}

		// The DISP_SIBLINGS setting decides where the new sibling first appears, and saveData()
		// uses the same setting to choose between ascending and descending sort numbers.
		int disp_siblings = session.getDISP_SIBLINGS();
		Object[] items = { String.valueOf("新規兄弟姉妹") };

		// At 0 the new sibling is appended as the last row; any other value puts it at row 0. The
		// same position is applied to the table and to both lists so their indexes stay matched.
		if(disp_siblings == 0)
		{
			model_List.addRow(items);
			id_sort.add(siblings_id);
			name_sort.add("新規兄弟姉妹");
		}
		else
		{
			model_List.insertRow(0, items);
			id_sort.add(0, siblings_id);
			name_sort.add(0, "新規兄弟姉妹");
		}

		sort_at_first = id_sort;

		/* 初期選択 */
		if(id.size() > 0){
			// The first row is selected only when the query returned siblings, so a list holding
			// only the new sibling starts with no selection and the arrow buttons do nothing until
			// a row is clicked.
			jTable_List.setRowSelectionInterval(0,0);
		}

		/* 貼り付け */
		jpanel_parents_title.add(jlabel_parents);
		jpanel_map.add(scroll);
		jpanel_list.add(jlabel_relation);
		jpanel_list.add(jSPane_List);
		jpanel_list.add(btnUp);
		jpanel_list.add(btnDown);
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
		jpanel_button.add(btnExit);
		jpanel_button.add(btnOk);
		jpanel_relation.add(jlabel_title);
		jpanel_relation.add(radioZissi);
		jpanel_relation.add(radioYoushi);

        /* ラジオボタン設定 */
        radiogroup.add(radioMen);
        radiogroup.add(radioWemen);
		// Male and natural child are preselected, which matches the initial child_sex of 1 and
		// youshi_flag of 0 used by the first preview.
		radioMen.setSelected(true);
		radiogroup2.add(radioZissi);
		radiogroup2.add(radioYoushi);
		radioZissi.setSelected(true);

		// panelMain and contPanel are added a second time here; Swing removes a component from its
		// current parent before adding it, so each still appears only once.
		panelMain.add(contPanel,BorderLayout.CENTER);
		getContentPane().add(panelMain);
		p1.add(jpanel_map);
		p1.add(jpanel_list);
		p2.add(jpanel_person);
		p2.add(jpanel_relation);
		p2.add(jpanel_parents_title);
		p2.add(jpanel_button);

		/* サイズ設定 */
        this.pack();
        // The focus request comes after pack() so the component tree is realised; radioMen
        // requests focus again at the end of this method.
        jtext_lastname.requestFocus(); /* 初期カーソル設定 */
        // The custom policy sets the Tab order across the text fields, the relation buttons and
        // the action buttons.
        this.setFocusTraversalPolicy(new MyFocusPolicy());  /* フォーカスポリシー適用 */
        // The size is fixed after pack() because every child uses absolute bounds and pack() has
        // no layout to size them by.
        this.setSize(width,height);
        // The dialog is centred over the parent frame and then clamped to the screen: a parent at
        // x 100 and 1200 px wide gives x = 100 + (1200 - 960) / 2 = 220.
        Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

        /* ウインドウ位置を指定 */
        int x = ParentFrame.getX()+(ParentFrame.getWidth() - width)/2;
        int y = ParentFrame.getY()+(ParentFrame.getHeight() - height)/2;
        // If the dialog would run past the right or bottom edge of the screen it is pulled back,
        // and negative results are set to 0, so the top-left corner is always on screen.
        if((display.getWidth() - width) < x ){x = (int) (display.getWidth() - width);}
        if(x < 0){x = 0;}
        if((display.getHeight() - height) < y ){y = (int) (display.getHeight() - height);}
        if(y < 0){y = 0;}
       	// With the listed order the final focus request goes to radioMen, which is also where the
       	// focus policy's Tab cycle returns after Close.
       	this.setLocation(x, y);
       	radioMen.requestFocus(); /* 男性にフォーカス */
	}


	/**
	 * Previewを更新
	 */
	void updatePreview() {
		// Only the last and first name fields feed the preview; other fields do not affect the
		// drawing.
		String lastName = jtext_lastname.getText();
		String firstName = jtext_firstname.getText();

		/* 名前設定 */
		String childName = lastName + " " + firstName;
		/* 名前入力なし時 */
		if(childName.trim().length() ==0) childName = "新規兄弟姉妹";
		// The layout is rebuilt from scratch on every call, so the preview always matches the
		// current fields, radio buttons and id_sort order.
		imageView.clearLayout();

		/* 両親配置 */
		if(fatherId == -1 && motherId != -1){
			// Only the registered parent is drawn when the other ID is -1; when both are -1 the
			// placeholder labels are drawn as a couple, the same as two registered parents.
			imageView.addMother(motherName, false);
		}else if(fatherId != -1 && motherId == -1){
			imageView.addFather(fatherName, false);
		}else if(fatherId == -1 && motherId == -1){
			imageView.addParents(fatherName, motherName, false);
		}else{
			imageView.addParents(fatherName, motherName, false);
		}

		/* 兄弟姉妹配置 */
		for(int i=0; i < id_sort.size(); i++)
		{
			// Siblings are drawn in id_sort order, so moving a row with the arrow buttons changes
			// its position in the preview as well.
			int person_id = Integer.valueOf(id_sort.get(i).toString());

			/* 新規以外 */
			if(person_id != siblings_id)
			{
				// Existing siblings take their name and sex from session.itemList; an ID missing
				// from that list is drawn with an empty name and the sex of a blank ItemData.
				imageView.addChild(getDisplayText(person_id), getPersonData(person_id).sex, false,0);
			}
			/* 新規 */
			else
			{
				if(radioMen.isSelected()){
					// The new sibling is drawn with the typed name or the placeholder, the sex and
					// adoption values chosen by the radio buttons, and true, which marks it as the
					// new entry.
					imageView.addChild(childName, child_sex, true,youshi_flag);
				}else{
					imageView.addChild(childName, child_sex, true,youshi_flag);
				}
			}
		}

		/* 再配置 */
		imageView.updateLayout(scroll);
	}

	/**
	 * データ登録
	 */
	private void saveData() {

		// The 3000-record limit is checked before any input is validated, and if it is hit the
		// method returns with nothing written.
		if(db.IsOverMaxCount("kez_person",1,3000)){
			// Each validation failure shows a message and returns at once, which leaves the dialog
			// open for correction.
			MessageDialog dlg = new MessageDialog(ParentFrame,"エラー","登録データが3000件を超えるため登録できません。");
			dlg.setVisible(true);
			return;
		}

		// At least one of the two names is required; a field holding only spaces passes this check
		// because the length is not trimmed.
		String lastName = jtext_lastname.getText().toString();
		String firstName = jtext_firstname.getText().toString();
		/* 名前未入力時 */
		if(lastName.length() == 0 && firstName.length() ==0){
			MessageDialog dlg = new MessageDialog(ParentFrame,"情報","姓名どちらかの入力は必須です。");
			dlg.setVisible(true);
			jtext_lastname.requestFocus();
			return;
		}

		// Lengths are counted in Java chars, so a character outside the Basic Multilingual Plane
		// counts as two against the 10-character limit.
		int ketasu_myozi_f = jtext_lastname.getText().length();
		int ketasu_namae_f = jtext_firstname.getText().length();

		/* 桁数エラー処理　注意：苗字 */
		if(ketasu_myozi_f > 10 ){
			// Focus is requested before the modal message is shown, so it lands on the field that
			// is too long once the message is dismissed.
			MessageDialog dialog = new MessageDialog(ParentFrame, "情報", "苗字の文字数が多すぎます。");

			jtext_lastname.requestFocus();
			dialog.setVisible(true);
			return;
		}
		/* 桁数エラー処理　注意：名前 */
		if(ketasu_namae_f > 10 ){
			// The first-name check runs only after the last name passes, so only one length
			// message is shown per attempt.
			MessageDialog dialog = new MessageDialog(ParentFrame, "情報", "名前の文字数が多すぎます。");
			jtext_firstname.requestFocus();
			dialog.setVisible(true);
			return;
		}

		/* 兄弟姉妹登録 */
		LinkedHashMap<String,Object> values = new LinkedHashMap<String,Object>();
		// The new person is inserted under the ID reserved in the constructor; the address and
		// work rows below reuse the same ID.
		values.put("person_id", siblings_id);
		values.put("original_id", 0);
		values.put("last_name", jtext_lastname.getText().toString()); 			/* 苗字 */
		values.put("first_name", jtext_firstname.getText().toString()); 		/* 名前 */
		values.put("middle_name", jtext_middlename.getText().toString()); 		/* ミドルネーム */
		values.put("furigana", jtext_hurigana.getText().toString()); 			/* ふりがな */
		// Sex is read from the radio buttons here: 1 when Male is selected, otherwise 2.
		if(radioMen.isSelected()){values.put("sex", 1);}else{values.put("sex", 2);} /* 性別 (1:男性　2:女性) */
		values.put("history_name", jtext_oldname.getText().toString()); 		/* 旧姓 */
		values.put("kaimyo", jtext_kaimyo.getText().toString()); 				/* 法名・戒名 */
		values.put("relation", jtext_zokugara.getText().toString()); 			/* 続柄 */
		// The person row is written first, and the address and work rows are written right after
		// it, each holding only the person_id.
		db.insert_tablename(false, "kez_person", values,0);

		/* 住所・職業基本データ登録 */
		values = new LinkedHashMap<String,Object>();
		values.put("person_id", siblings_id);
		// An address and a work row are created for every new person, with only the person_id
		// filled in.
		db.insert_tablename(false, "kez_person_address", values,0);

		values = new LinkedHashMap<String,Object>();
		values.put("person_id", siblings_id);
		db.insert_tablename(false, "kez_person_work", values,0);

		// sort starts at 0 and is changed only inside the loop below; every sibling's sort is
		// rewritten by the renumbering loop near the end.
		int sort = 0; // sort(表示順)の値
		for(int i = 0; i < id_sort.size(); i++)
		{
			if(i == siblings_id)
			{
				sort = i + 1;
			}
		}

		/* 家族ID取得 */
		int marriage_id = db.getMarriageIdFromParents(session.selectItem.fatherId, session.selectItem.motherId);

		/* 両親無しの時 */
		if(fatherId == -1 && motherId == -1) {

			/* 父親追加 */
			int tmpFatherId = db.getMaxId("kez_person", "person_id") + 1;
			// Each placeholder parent gets the current maximum person_id plus one, read after the
			// previous insert, so the father and mother receive consecutive new IDs.
			LinkedHashMap<String,Object> tmpFatherValues = new LinkedHashMap<String,Object>();
			tmpFatherValues.put("person_id", tmpFatherId);
			tmpFatherValues.put("original_id", 0);
			tmpFatherValues.put("last_name", fatherName);
			tmpFatherValues.put("first_name", "");
			tmpFatherValues.put("middle_name", "");
			tmpFatherValues.put("furigana", "");
			tmpFatherValues.put("sex", 1);
			tmpFatherValues.put("history_name", "");
			tmpFatherValues.put("kaimyo", "");
			tmpFatherValues.put("relation", "");
			// Records created here carry temp_parent "1", which separates them from people the
			// user entered.
			tmpFatherValues.put("temp_parent", "1");
			db.insert_tablename(false, "kez_person", tmpFatherValues,0);

			tmpFatherValues = new LinkedHashMap<String,Object>();
			tmpFatherValues.put("person_id", tmpFatherId);
			db.insert_tablename(false, "kez_person_address", tmpFatherValues,0);

			tmpFatherValues = new LinkedHashMap<String,Object>();
			tmpFatherValues.put("person_id", tmpFatherId);
			db.insert_tablename(false, "kez_person_work", tmpFatherValues,0);

			/* 母親追加 */
			int tmpMotherId = db.getMaxId("kez_person", "person_id") + 1;
			// The mother placeholder is built field for field like the father's, with sex 2 and
			// the mother label as its last name.
			LinkedHashMap<String,Object> tmpMotherValues = new LinkedHashMap<String,Object>();
			tmpMotherValues.put("person_id", tmpMotherId);
			tmpMotherValues.put("original_id", 0);
			tmpMotherValues.put("last_name", motherName);
			tmpMotherValues.put("first_name", "");
			tmpMotherValues.put("middle_name", "");
			tmpMotherValues.put("furigana", "");
			tmpMotherValues.put("sex", 2);
			tmpMotherValues.put("history_name", "");
			tmpMotherValues.put("kaimyo", "");
			tmpMotherValues.put("relation", "");
			tmpMotherValues.put("temp_parent", "1");
			db.insert_tablename(false, "kez_person", tmpMotherValues,0);

			tmpMotherValues = new LinkedHashMap<String,Object>();
			tmpMotherValues.put("person_id", tmpMotherId);
			db.insert_tablename(false, "kez_person_address", tmpMotherValues,0);

			tmpMotherValues = new LinkedHashMap<String,Object>();
			tmpMotherValues.put("person_id", tmpMotherId);
			db.insert_tablename(false, "kez_person_work", tmpMotherValues,0);

			/*
			 * 父母を家族に追加
			 */

			/* 結婚ID取得 */
			marriage_id = db.getMaxId("kez_marriage", "marriage_id") + 1;

			/* 結婚テーブルにデータ追加 */
			LinkedHashMap<String,Object> marriageValues = new LinkedHashMap<String,Object>();
			// A new marriage row links the two placeholder parents, and its new ID replaces the
			// one looked up from the -1 parent IDs, so all child rows below point at this family.
			marriageValues.put("father_id", tmpFatherId);
			marriageValues.put("mother_id", tmpMotherId);
			marriageValues.put("relation", "通常");	/* 通常家族 */
			marriageValues.put("marriage_mode", 0);
			marriageValues.put("title", "");
			marriageValues.put("marriage_id", marriage_id);

			// The marriage row is written before any child row, so every child row below refers to
			// an existing marriage_id.
			db.insert_tablename(false, "kez_marriage", marriageValues,0);

			/*
			 * 原本を家族に追加
			 */
			/* 表示順を算出 */
			int setectedPersonSort = 0;
			// The selected person's sort is their 1-based position in id_sort; if the person is
			// not found it stays 0, and the renumbering loop below overwrites it anyway.
			for(int i = 0; i < id_sort.size(); i++)
			{
				// The == test compares id_sort's boxed Integer with session.selectItem.personId.
				if(id_sort.get(i) == session.selectItem.personId)
				{
					setectedPersonSort = i+1;
					break;
				}
			}

			// The selected person, who had no family until now, is added as a natural child
			// (youshi_flag 0) of the placeholder couple.
			int child_id = db.getMaxId("kez_child", "child_id") + 1;

			LinkedHashMap<String,Object> tmpChildValues = new LinkedHashMap<String,Object>();
			tmpChildValues.put("marriage_id", marriage_id);
			tmpChildValues.put("child_id", child_id);
			tmpChildValues.put("person_id", session.selectItem.personId);
			tmpChildValues.put("sort", setectedPersonSort);
			tmpChildValues.put("youshi_flag", 0);

			db.insert_tablename(false, "kez_child", tmpChildValues,0);
		}

		/* 新規兄弟姉妹を家族に追加 */
		int child_id = db.getMaxId("kez_child", "child_id") + 1;

		/* 兄弟テーブルにデータ追加 */
		values = new LinkedHashMap<String,Object>();
		// The new sibling's child row uses the marriage found from the parents, or the one just
		// created for the placeholder couple.
		values.put("marriage_id", marriage_id);
		values.put("child_id", child_id);
		values.put("person_id", siblings_id);								/* 人物ID */
		values.put("sort", sort);											/* ソート */
		// The adoption flag is taken from the radio buttons: 0 when Natural child is selected, 1
		// for Adopted.
		if(radioZissi.isSelected()){values.put("youshi_flag", 0); 		/* 養子フラグ(0:実子) */
		}else{values.put("youshi_flag", 1); }					/* 養子フラグ(1:養子) */

		db.insert_tablename(false, "kez_child", values,0);

		// Every sibling's sort is rewritten to match the final id_sort order, including the rows
		// inserted above.
		int  disp_siblings = session.getDISP_SIBLINGS();
		/* 兄弟姉妹テーブルのソートを更新 */
		for(int i=0; i < id_sort.size(); i++)
		{
			int person_id = Integer.valueOf(id_sort.get(i).toString());

			/* where */
			LinkedHashMap<String,Object> key = new LinkedHashMap<String,Object>();
			// Rows are matched on family, person and delete_flag 0, so rows flagged as deleted
			// keep their old sort.
			key.put("marriage_id", marriage_id);
			key.put("person_id", person_id);
			key.put("delete_flag", 0); 						/* データが削除されてない状態 */

			/* value */
			LinkedHashMap<String,Object> list = new LinkedHashMap<String,Object>();
			// With DISP_SIBLINGS 0 the list order is numbered ascending: three siblings get 1, 2,
			// 3 from top to bottom.
			if(disp_siblings == 0)
			{
				list.put("sort", i+1); 									/* ソート */
			}
			else
			{
				// With any other setting the numbering is reversed: for three siblings, index 0
				// gets 3 and index 2 gets 1.
				list.put("sort", id_sort.size()- i); 					/* ソート */
			}

			if(i == id_sort.size() - 1) /* 最下段 */
			{
				db.update_tablename(false, "kez_child",list,key,0);
			}
			else
			{
				db.update_tablename(false, "kez_child",list,key,0);
			}
		}
		// The inserts and updates above all pass false as their first argument, and the single
		// commit here comes only after every write has been issued.
		db.Commit(true);

		// Callers clear isChanged before calling saveData(), so this close disposes the dialog
		// without asking again.
		closeDialog();
	}


	/**
	 * ダイアログ閉じる
	 */
	private void closeDialog(){
		// Without pending changes the dialog simply closes; with changes the user chooses to save,
		// stay, or close without saving.
		if(isChanged)
		{
			// The modal message blocks until dismissed, and its button_value is read right after
			// it returns.
			MessageDialog msg = new MessageDialog(ParentFrame,"確認","変更されています。登録しますか？","はい","いいえ");
			msg.setVisible(true);

			// 1 saves (which also closes the dialog when saving succeeds), 0 returns and leaves
			// the dialog open, and any other value closes without saving.
			if(msg.button_value == 1)
			{
				// The flag is cleared so the closeDialog() call at the end of saveData() does not
				// prompt again, and it is restored afterwards so a failed validation still leaves
				// the edits counted as pending.
				isChanged = false; // 登録中は確認しない
				saveData();
				isChanged = true;
			}
			else if(msg.button_value == 0)
			{
				// Returning here leaves the dialog and all typed data as they were.
				return;
			}
			else
			{
				// ×時：ダイアログを閉じる
				this.setVisible(false);
				// dispose() follows setVisible(false) to release the window's native resources,
				// since this dialog is not shown again.
				this.dispose();
			}
		}
		else
		{
			// The no-changes path closes in the same two steps: hide first, then dispose.
			this.setVisible(false);	/* ダイアログを非表示指定 */
			this.dispose();			/* ウィンドウが所有するリソースを破棄 */
		}
	}

	/**
	 * ↑
	 */
	private void itemUp(){
		/* 選択中の行取得 */
		int selected_row = jTable_List.getSelectedRow();

		// Nothing happens when no row is selected or the top row is selected, because there is no
		// row above to swap with.
		if(selected_row == -1) return;
		if(selected_row == 0) return;

		// Both lists are rebuilt with the selected row and the one above swapped: with rows [A, B,
		// C] and row 2 selected the result is [A, C, B].
		ArrayList<Integer> id_sort_dummy = new ArrayList<Integer>();

		ArrayList<String> name_sort_dummy = new ArrayList<String>();

		// The loop fills the new lists in index order, taking the neighbour's entry at the two
		// swapped positions and the unchanged entry everywhere else.
		for(int i = 0; i < id_sort.size(); i++)
		{
			if(i == selected_row)
			{
				id_sort_dummy.add(id_sort.get(i - 1));
				name_sort_dummy.add(name_sort.get(i - 1));
			}
			else if(i == selected_row - 1)
			{
				id_sort_dummy.add(id_sort.get(i + 1));
				name_sort_dummy.add(name_sort.get(i + 1));
			}
			else
			{
				id_sort_dummy.add(id_sort.get(i));
				name_sort_dummy.add(name_sort.get(i));
			}
		}

		// Assigning a fresh list to id_sort leaves any other reference to the old list holding the
		// previous order.
		id_sort = new ArrayList<Integer>();
		id_sort = id_sort_dummy;

		name_sort = new ArrayList<String>();
		name_sort = name_sort_dummy;

		/* クリア */
		model_List.setRowCount(0);

		/* データ追加 */
		for (int i = 0; i < name_sort.size(); i++)
		{
			// The table is cleared and refilled from name_sort, so its rows match the reordered
			// lists.
			Object[] items = { String.valueOf(name_sort.get(i)) };
			model_List.addRow(items);
		}

		// The moved row is selected again at its new index, so repeated clicks keep moving the
		// same person.
		jTable_List.setRowSelectionInterval(selected_row-1,selected_row-1); /* 移動先を選択 */

		// 兄弟姉妹画像再描画
		updatePreview();

	}
	/**
	 * ↓
	 */
	private void itemDown(){
		/* 選択中の行取得 */
		int selected_row = jTable_List.getSelectedRow();
		// The table row count is the bound here because it equals the length of id_sort.
		int row_count = jTable_List.getRowCount();

		// Nothing happens with no selection or on the bottom row: with three rows, selecting index
		// 2 returns at once.
		if(selected_row == -1) return;
		// This guard keeps i + 1 inside id_sort when the loop below reads the next row.
		if(selected_row == row_count - 1) return;

		ArrayList<Integer> id_sort_dummy = new ArrayList<Integer>();

		ArrayList<String> name_sort_dummy = new ArrayList<String>();

		// The mirror of itemUp(): with rows [A, B, C] and row 0 selected the result is [B, A, C],
		// and row 1 is selected afterwards.
		for(int i = 0; i < id_sort.size(); i++)
		{
			if(i == selected_row)
			{
				id_sort_dummy.add(id_sort.get(i + 1));
				name_sort_dummy.add(name_sort.get(i + 1));
			}
			else if(i == selected_row + 1)
			{
				id_sort_dummy.add(id_sort.get(i - 1));
				name_sort_dummy.add(name_sort.get(i - 1));
			}
			else
			{
				id_sort_dummy.add(id_sort.get(i));
				name_sort_dummy.add(name_sort.get(i));
			}
		}

		// Fresh lists replace the old ones here as in itemUp(), keeping all three structures
		// aligned.
		id_sort = new ArrayList<Integer>();
		id_sort = id_sort_dummy;

		name_sort = new ArrayList<String>();
		name_sort = name_sort_dummy;

		/* クリア */
		model_List.setRowCount(0);

		/* データ追加 */
		for (int i = 0; i < name_sort.size(); i++)
		{
			Object[] items = { String.valueOf(name_sort.get(i)) };
			model_List.addRow(items);
		}

		// Selecting the row's new position lets repeated clicks move the same person further down.
		jTable_List.setRowSelectionInterval(selected_row+1,selected_row+1); /* 移動先を選択 */

		// 兄弟姉妹画像再描画
		updatePreview();
	}


	/**
	 * ボタン事件リスナー
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		/**
		 * One handler serves every button and radio button; each if block tests a different
		 * source, so exactly one block runs per event.
		 */
		public void actionPerformed(ActionEvent e) {

			//	データ登録
			if(e.getSource().equals(btnOk)){
				// The flag is saved and cleared so the closeDialog() at the end of a successful
				// save disposes without a prompt, then restored in case validation returned early
				// and the dialog is still open.
				boolean wasChanged = isChanged;
				isChanged = false;

				saveData();
				isChanged = wasChanged;
			}
			//	閉じる
			if(e.getSource().equals(btnExit)) closeDialog();
			//	↓
			if(e.getSource().equals(btnDown)){
				// Moving a row counts as a change even when the selection is already at the edge
				// and the move does nothing.
				isChanged = true; // 変更あり
				itemDown();
			}
			//	↑
			if(e.getSource().equals(btnUp)){
				isChanged = true; // 変更あり
				itemUp();
			}

			// The radio handlers only update the preview state; saveData() reads the radio buttons
			// directly when writing.
			if(e.getSource().equals(radioZissi)){
				youshi_flag = 0;
				updatePreview();
			}
			if(e.getSource().equals(radioYoushi)){
				youshi_flag = 1;
				updatePreview();
			}
			// child_sex uses the same codes that saveData() writes to the person's sex column: 1
			// for male and 2 for female.
			if(e.getSource().equals(radioMen)){
				child_sex = 1;
				updatePreview();
			}
			if(e.getSource().equals(radioWemen)){
				child_sex = 2;
				updatePreview();
			}
		}
	}

	class BtnEvent_keyListener implements KeyListener{
		/**
		 * Only the space key is matched, and its case ends with break before doing anything.
		 */
		public void keyPressed(KeyEvent e) {

			int keycode = e.getKeyCode();
			switch (keycode){
			case KeyEvent.VK_SPACE:

				break;
			}
		}

		public void keyTyped(KeyEvent keyevent) {

		}

		public void keyReleased(KeyEvent keyevent) {
		}
	}

	/**
	 * These getters expose the dialog's own selection colours; the list table itself takes its
	 * selection background from the session.
	 */
	public Color getSelBackColor(){
		return SelBackColor;
	}
	public Color getSelForColor(){
		return SelForColor;
	}


	/*-------------------------------------------------------------------
	 * 以下インナークラス
	 *-------------------------------------------------------------------*/

	/**
	 * [内部クラス]
	 * ラジオボタンのフォーカスリスナー
	 */
	class relationChangedListener implements FocusListener{

		/**
		 * This listener is attached to all four radio buttons, and neither of its methods has a
		 * body.
		 */
		public void focusGained(FocusEvent e) {

		}

		public void focusLost(FocusEvent e) {

		}

	}

	/**
	 * [内部クラス]
	 * 入力検証クラス
	 */
	class IntegerInputVerifier extends MyTextVerifier {

		/**
		 * コンストラクタ
		 */
		public IntegerInputVerifier(DBManager db, int mode, int keta, String pattern, int field_or_area,Frame parentFrame) {
			// All arguments are passed unchanged to MyTextVerifier.
			super(db, mode, keta, pattern, field_or_area,parentFrame);
		}

		/**
		 * 検証後、苗字・名前ならプレビューを更新
		 */
		public boolean verify(JComponent c) {

			// The base class check runs first; when the field is the last or first name, the
			// preview is redrawn so the new sibling's label follows what was typed.
			super.verify(c);
			if(c.equals(jtext_lastname) || c.equals(jtext_firstname)){
				/* 画像更新 */
				updatePreview();
			}
			// The method returns true whatever super.verify() returned, so focus can always leave
			// the field; saveData() repeats the length checks for the two name fields.
			return true;
		}
	}

	/**
	 * [内部クラス]
	 * テーブルモデル
	 */
	private class MyTableModel extends DefaultTableModel
	{
		/**
		 * The table model is a DefaultTableModel with a different getColumnClass().
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * コンストラクタ
		 */
		MyTableModel(String[] columnNames, int rowNum) {
			// The model is created with one unnamed column and no rows; rows are added in
			// initialize() and itemUp()/itemDown().
			super(columnNames,rowNum);
		}

		/**
		 * カラムクラスを取得
		 */
		public Class<? extends Object> getColumnClass(int col) {
			// The column class is taken from the value in row 0, or Object when the table is
			// empty; since every cell here is a String, a non-empty table reports String.
			if (this.getDataVector().size() == 0) return Object.class;
			return getValueAt(0, col).getClass();
		}
	}


	/**
	 * [内部クラス]
	 * フォーカスポリシー
	 */
	private class MyFocusPolicy extends LayoutFocusTraversalPolicy
	{
		/**
		 * The Tab order is fixed by component identity: last name, first name, middle name,
		 * furigana, former surname, posthumous name, relationship, Natural, Adopted, Register,
		 * Close, then back to Male.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 次フォーカスを取得
		 */
		public Component getComponentAfter( Container container, Component component ) {
			// Components are compared with == because the policy maps specific component
			// instances, not equal values.
			if( component == jtext_lastname ) {

				return jtext_firstname;

			} else if (component == jtext_firstname){

				return jtext_middlename;

			} else if (component == jtext_middlename){

				return jtext_hurigana;

			} else if (component == jtext_hurigana){

				return jtext_oldname;

			} else if (component == jtext_oldname){

				return jtext_kaimyo;

			} else if (component == jtext_kaimyo){

				return jtext_zokugara;

			} else if (component == jtext_zokugara){

				// Tab from the relationship field jumps to the relation radio buttons, passing
				// over the Male and Female buttons.
				return radioZissi;

			} else if (component == radioZissi){

				return radioYoushi;

			} else if (component == radioYoushi){

				return btnOk;

			} else if (component == btnOk){

				return btnExit;

			} else if (component == btnExit){

				// Close wraps to radioMen; from Male and Female the next component comes from the
				// default layout order.
				return radioMen;

			}
			/* デフォルト	*/
			else {
				// Components without a mapping, such as the list table and the arrow buttons,
				// follow the default layout-based order.
				return super.getComponentAfter( container, component );
			}
		}

		/**
		 * 前フォーカスを取得
		 */
		public Component getComponentBefore(Container container, Component component ) {
			// Only two backward steps are mapped: Register back to Adopted and Male back to Close,
			// closing the reverse loop; every other backward step uses the default order.
			if( component == btnOk ) {

				return radioYoushi;

			} else if (component == radioMen){

				return btnExit;

			}
			/* デフォルト	*/
			else {
				// Shift+Tab from any other component falls back to the default layout order.
				return super.getComponentBefore( container, component );
			}
		}
	}

	/**
	 * [内部クラス]
	 * データ変更時のリスナー
	 */
	class chageDataListener implements DocumentListener{

		/**
		 * Any insert, removal or attribute change in the seven text fields marks the dialog as
		 * changed, so closing afterwards asks whether to save.
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
			// The flag is only ever set to true here; it is cleared only around save calls.
			isChanged = true; // 変更あり
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			isChanged = true; // 変更あり
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			isChanged = true; // 変更あり
		}
	}
}
