/*
 * Builds a modal, undecorated dialog with two sides: on the left, a list of people from the
 * DBManager, and on the right, an empty entry form. The constructor stores the database and the
 * parent frame, then initialize positions every component with absolute coordinates. initialize
 * also fills the one-column table from getPersonList, recording each key in ids at the same index
 * as its row, and selects the first row. Button clicks, and Enter pressed on a focused button,
 * pass through two inner listener classes to closeDialog. The table and ids must stay in step,
 * since a row index is the only link from a shown name back to its key.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * A JDialog whose whole layout is derived from the width and height fields through setBounds
 * calls, so changing a size means checking every bound computed from it in initialize.
 */
public class FriendListDialogNew extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Outer dialog size in pixels. initialize splits width into quarters, so 1100 gives 275-pixel
	 * columns, and height sizes both the dialog and the two side panels.
	 */
	private int width = 1100;
	private int height = 710;

	/**
	 * Vertical bands of the right side: title 30, sex and image 150, form 490, buttons 80. The
	 * button band is taken from the bottom of the form band, so the address and office panels are
	 * 490 - 80 = 410 tall and the button row starts at y = 30 + 150 + 490 - 80 = 590.
	 */
	private int height_title = 30;
	private int height_image = 150;
	private int height_info = 490 ;
	private int height_button = 80;


	/**
	 * Fixed selection colours returned by the getters near the end; the list table takes its
	 * selection background from the session instead.
	 */
	private final Color SelBackColor = new Color(255, 232, 255);
	private final Color SelForColor = new Color(0, 0, 0);

	/**
	 * Shared session object; initialize reads only its selection background colour from it.
	 */
	private UserSession session = UserSession.getInstance();

	/**
	 * Set in the constructor before initialize runs, which matters because initialize calls
	 * getPersonList on it.
	 */
	DBManager db;
	MainForm ParentFrame;


	/**
	 * p1 holds the left quarter (title and person list), p2 the right three quarters (form and
	 * buttons).
	 */
	private JPanel p1 = new JPanel();
	private JPanel p2 = new JPanel();
	/**
	 * Reassigned to a MyJPanel at the start of initialize; that MyJPanel is the instance added to
	 * the dialog.
	 */
	private JPanel jpanel_main = new JPanel();
	private JPanel jpanel_title1 = new JPanel();
	private JPanel jpanel_friends = new JPanel();
	private JPanel jpanel_title2 = new JPanel();
	private JPanel jpanel_image = new JPanel();
	private JPanel jpanel_base = new JPanel();
	private JPanel jpanel_address = new JPanel();
	private JPanel jpanel_office = new JPanel();
	private JPanel jpanel_button = new JPanel();



	private javax.swing.JLabel jlabel_1 = new JLabel("現在登録されている知人一覧");
	private javax.swing.JLabel jlabel_2 = new JLabel("新規に登録する人物を入力してください");

	private javax.swing.JLabel jlabel_sex = new JLabel("性別");

	private JLabel jlabel_lastname = new JLabel("苗字");
	private JLabel jlabel_firstname = new JLabel("名前");
	private JLabel jlabel_middlename = new JLabel("ミドルネーム");
	private JLabel jlabel_hurigana = new JLabel("ふりがな");
	private JLabel jlabel_oldname = new JLabel("旧姓");
	private JLabel jlabel_kaimyo = new JLabel("法名・戒名");
	private JLabel jlabel_zokugara = new JLabel("続柄");
	private JLabel jlabel_zokugaraBefore = new JLabel("結婚後の続柄");
	private JLabel jlabel_birthday = new JLabel("生年月日");
	private JLabel jlabel_dieday = new JLabel("逝去日（命日）");
	private JLabel jlabel_diereason = new JLabel("逝去理由");
	private JLabel jlabel_age = new JLabel("年齢");
	private JLabel jlabel_memo1 = new JLabel("備考（基本）");

	private JLabel jlabel_yubin = new JLabel("郵便番号");
	private JLabel jlabel_address1 = new JLabel("住所１");
	private JLabel jlabel_address2 = new JLabel("住所２");
	private JLabel jlabel_tel1 = new JLabel("電話番号");
	private JLabel jlabel_fax = new JLabel("FAX");
	private JLabel jlabel_tel2 = new JLabel("携帯電話");
	private JLabel jlabel_mail = new JLabel("メールアドレス");
	private JLabel jlabel_memo2 = new JLabel("備考（連絡先）");

	private JLabel jlabel_office = new JLabel("会社名");
	private JLabel jlabel_busho = new JLabel("部署名");
	private JLabel jlabel_yakushoku = new JLabel("役職名");
	private JLabel jlabel_office_yubin = new JLabel("会社郵便番号");
	private JLabel jlabel_office_address1 = new JLabel("会社住所１");
	private JLabel jlabel_office_address2 = new JLabel("会社住所２");
	private JLabel jlabel_office_tel1 = new JLabel("会社電話番号");
	private JLabel jlabel_office_fax = new JLabel("会社FAX番号");
	private JLabel jlabel_office_tel2 = new JLabel("会社携帯番号");
	private JLabel jlabel_memo3 = new JLabel("備考（所属先）");



	private JTextField jtext_lastname = new JTextField();
	private JTextField jtext_firstname = new JTextField();
	private JTextField jtext_middlename = new JTextField();
	private JTextField jtext_hurigana = new JTextField();
	private JTextField jtext_oldname = new JTextField();
	private JTextField jtext_kaimyo = new JTextField();
	private JTextField jtext_zokugara = new JTextField();
	private JTextField jtext_zokugarabefore = new JTextField();
	private JTextField jtext_birthday = new JTextField();
	private JTextField jtext_dieday = new JTextField();
	private JTextField jtext_diereason = new JTextField();
	private JTextField jtext_age = new JTextField();
	private JTextArea jtext_memo1 = new JTextArea();

	private JTextField jtext_yubin = new JTextField();
	private JTextField jtext_address1 = new JTextField();
	private JTextField jtext_address2 = new JTextField();
	private JTextField jtext_tel1 = new JTextField();
	private JTextField jtext_fax = new JTextField();
	private JTextField jtext_tel2 = new JTextField();
	private JTextField jtext_mail = new JTextField();
	private JTextArea jtext_memo2 = new JTextArea();

	private JTextField jtext_office = new JTextField();
	private JTextField jtext_busho = new JTextField();
	private JTextField jtext_yakushoku = new JTextField();
	private JTextField jtext_office_yubin = new JTextField();
	private JTextField jtext_office_address1 = new JTextField();
	private JTextField jtext_office_address2 = new JTextField();
	private JTextField jtext_office_tel1 = new JTextField();
	private JTextField jtext_office_fax = new JTextField();
	private JTextField jtext_office_tel2 = new JTextField();
	private JTextArea jtext_memo3 = new JTextArea();

	/**
	 * Both are built in initialize from res/noimage.png as a placeholder picture.
	 */
	ImageIcon icon;
	JLabel jlabel_image;

	/**
	 * Group that makes the two radio buttons mutually exclusive once both are added in initialize.
	 */
	private ButtonGroup radiogroup = new ButtonGroup();
	private JRadioButton radioMen = new JRadioButton("男性");

	private JRadioButton radioWemen = new JRadioButton("女性");

	private JButton btnExit = new JButton();
	private JButton btnOk = new JButton();


	private JScrollPane scroll_1 = new JScrollPane();
	/**
	 * One column with an empty name; the header is given zero height in initialize, so the name
	 * never shows.
	 */
	private String[] columnNamesHead_List = {""};
	/**
	 * Starts with zero rows; initialize appends one row per person.
	 */
	private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);
	private JTable jTable_List = new JTable(model_List);

	private int row_height = 60;

	private int button_height = 30;
	private int button_width = 130;

	/**
	 * Person keys in row order: ids[r] is the key whose name is shown in table row r. Its length
	 * equals the number of people loaded, so it is empty when the list is.
	 */
	Integer[] ids;


	/**
	 * The frame must be a MainForm: it is cast without a check, so any other Frame throws
	 * ClassCastException before any layout is done. The dialog is modal, so the caller's
	 * setVisible(true) blocks until closeDialog hides it.
	 */
	public FriendListDialogNew(Frame frame, DBManager db, int person_id) {
		super(frame, "知人登録（未登録の人物）", true);

		this.db = db;
		this.ParentFrame = (MainForm) frame;

		// Removes the native title bar; this has to happen before the dialog is first displayed,
		// so it comes before initialize and any setVisible call.
		this.setUndecorated(true);

		// Any exception from layout or from getPersonList is printed and swallowed, so the caller
		// still gets a dialog, possibly only partly built.
		try {
			this.initialize();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works in three phases: set bounds, fonts and listeners on each component; load the person
	 * list into the table; then add children to their panels and panels to p1 and p2. Order
	 * matters where sizes are read back. scroll_1 takes its bounds from jpanel_friends.getWidth
	 * and getHeight, and jpanel_friends from p1.getWidth, so their bounds must be set first.
	 */
	private void initialize() {

		jpanel_main = new MyJPanel(width, height, this,
				"知人登録（未登録の人物）");
		this.add(jpanel_main);

		// Null layout here and on every inner panel: each child keeps exactly the bounds set on
		// it, and nothing resizes with the dialog.
		jpanel_main.setLayout(null);
		jpanel_main.setBounds(0, 0, width, height);

		jpanel_main.add(p1);
		jpanel_main.add(p2);

		p1.setLayout(null);
		p2.setLayout(null);

		// Both side panels start 30 pixels down. p1 is 1100 / 4 = 275 wide; p2 starts at x = 275
		// and is 1100 * 3 / 4 = 825 wide.
		p1.setBounds(0, 30, width/4, height);
		p2.setBounds(width/4, 30, width*3/4, height);

		// Transparent so the MyJPanel underneath stays visible; every inner panel below is made
		// transparent the same way.
		p1.setOpaque(false);
		p2.setOpaque(false);

		jpanel_title1.setOpaque(false);
		jpanel_friends.setOpaque(false);
		jpanel_title2.setOpaque(false);
		jpanel_image.setOpaque(false);
		jpanel_base.setOpaque(false);
		jpanel_address.setOpaque(false);
		jpanel_office.setOpaque(false);
		jpanel_button.setOpaque(false);

		jpanel_title1.setBounds(0,0,width/4 , height_title );
		jpanel_title1.setLayout(null);

		// Reads p1.getWidth, which is correct only because p1's bounds were set above; with the
		// default sizes this panel is 275 x 680.
		jpanel_friends.setBounds(0,height_title, p1.getWidth() , height-height_title);
		jpanel_friends.setLayout(null);

		jpanel_title2.setBounds(0, 0, width/4, height_title);
		jpanel_title2.setLayout(null);

		// The image band spans two quarters (550 wide) at y = 30, directly under the right-side
		// title.
		jpanel_image.setBounds(0,height_title, width*2/4, height_image );
		jpanel_image.setLayout(null);

		// Three form columns, each one quarter wide and all at y = 180 relative to p2: base at x =
		// 0, address at x = 275, office at x = 550.
		jpanel_base.setBounds(0,height_image+height_title, width/4, height_info );
		jpanel_base.setLayout(null);

		jpanel_address.setBounds(width/4, height_image+height_title, width/4,height_info -  height_button);
		jpanel_address.setLayout(null);

		jpanel_office.setBounds(width*2/4, height_image+height_title, width/4, height_info - height_button );
		jpanel_office.setLayout(null);

		// The button row lies under the address and office columns across their combined 550
		// pixels, at x = 275 and y = 590, 80 tall.
		jpanel_button.setBounds(width/4, height_image+height_title+height_info-height_button, width*2/4, height_button);
		jpanel_button.setLayout(null);


		jlabel_1.setBounds(20, 10, 200, 20);
		jlabel_1.setFont(Const.TEXT_FONT);

		jlabel_2.setBounds(20, 10, 300, 20);
		jlabel_2.setFont(Const.TEXT_FONT);


		// Sex selector. Each radio button gets its own relationChangedListener; the ButtonGroup
		// filled later makes the choice exclusive.
		radioMen.setBounds(new Rectangle(180, 50, 60, 20));
		radioMen.addFocusListener(new relationChangedListener());
		radioMen.setFont(Const.TEXT_FONT);
		radioWemen.setBounds(new Rectangle(260, 50, 60, 20));
		radioWemen.addFocusListener(new relationChangedListener());
		radioWemen.setFont(Const.TEXT_FONT);

		jlabel_sex.setBounds(180, 20, 100, 20);
		jlabel_sex.setFont(Const.TEXT_FONT);

		// A relative path, so the image file is resolved against the process working directory.
		icon = new ImageIcon("res/noimage.png");
		// Scales to 1.2 times the source width; a height of -1 keeps the aspect ratio. For
		// example, a 100 x 120 image becomes 120 x 144.
		Image image = icon.getImage().getScaledInstance((int) (icon.getIconWidth()*1.2),-1, Image.SCALE_SMOOTH);
		jlabel_image = new JLabel("", new ImageIcon(image), SwingConstants.LEFT);
		// Fixed 110 x 130 bounds, so a scaled image larger than that is only partly painted.
		jlabel_image.setBounds(20,20,110,130);



		// Every form row repeats one pattern: label at x = 10 and field at x = 110, rows 30 pixels
		// apart from y = 20, a "parent" property on the field's document, and a PopupMenuAppender
		// as mouse listener.
		jlabel_lastname.setBounds(10, 20, 100, 20);
		jlabel_lastname.setFont(Const.TEXT_FONT);
		jtext_lastname.setBounds(new Rectangle(110, 20, 100, 20));
		jtext_lastname.setFont(Const.TEXT_FONT);
		// Stores a component on the field's Document under the key "parent", so code holding only
		// the Document can look a component up through that key.
		jtext_lastname.getDocument().putProperty("parent", jtext_lastname);
		jtext_lastname.addMouseListener(new PopupMenuAppender(jtext_lastname));

		jlabel_firstname.setBounds(10, 50, 100, 20);
		jlabel_firstname.setFont(Const.TEXT_FONT);
		jtext_firstname.setBounds(new Rectangle(110, 50, 100, 20));
		jtext_firstname.setFont(Const.TEXT_FONT);
		jtext_firstname.getDocument().putProperty("parent", jtext_firstname);
		jtext_firstname.addMouseListener(new PopupMenuAppender(jtext_firstname));

		jlabel_middlename.setBounds(10, 80, 100, 20);
		jlabel_middlename.setFont(Const.TEXT_FONT);
		jtext_middlename.setBounds(new Rectangle(110, 80, 100, 20));
		jtext_middlename.setFont(Const.TEXT_FONT);
		jtext_middlename.getDocument().putProperty("parent", jtext_middlename);
		jtext_middlename.addMouseListener(new PopupMenuAppender(jtext_middlename));

		jlabel_hurigana.setBounds(10, 110, 100, 20);
		jlabel_hurigana.setFont(Const.TEXT_FONT);
		jtext_hurigana.setBounds(new Rectangle(110, 110, 100, 20));
		jtext_hurigana.setFont(Const.TEXT_FONT);
		jtext_hurigana.getDocument().putProperty("parent", jtext_hurigana);
		jtext_hurigana.addMouseListener(new PopupMenuAppender(jtext_hurigana));

		jlabel_oldname.setBounds(10, 140, 100, 20);
		jlabel_oldname.setFont(Const.TEXT_FONT);
		jtext_oldname.setBounds(new Rectangle(110, 140, 100, 20));
		jtext_oldname.setFont(Const.TEXT_FONT);
		jtext_oldname.getDocument().putProperty("parent", jtext_oldname);
		jtext_oldname.addMouseListener(new PopupMenuAppender(jtext_oldname));

		jlabel_kaimyo.setBounds(10, 170, 100, 20);
		jlabel_kaimyo.setFont(Const.TEXT_FONT);
		jtext_kaimyo.setBounds(new Rectangle(110, 170, 100, 20));
		jtext_kaimyo.setFont(Const.TEXT_FONT);
		jtext_kaimyo.getDocument().putProperty("parent", jtext_kaimyo);
		jtext_kaimyo.addMouseListener(new PopupMenuAppender(jtext_kaimyo));


		jlabel_zokugara.setBounds(10, 200, 100, 20);
		jlabel_zokugara.setFont(Const.TEXT_FONT);
		jtext_zokugara.setBounds(new Rectangle(110, 200, 100, 20));
		jtext_zokugara.setFont(Const.TEXT_FONT);
		jtext_zokugara.getDocument().putProperty("parent", jtext_zokugara);
		jtext_zokugara.addMouseListener(new PopupMenuAppender(jtext_zokugara));

		jlabel_zokugaraBefore.setBounds(10, 230, 100, 20);
		jlabel_zokugaraBefore.setFont(Const.TEXT_FONT);
		jtext_zokugarabefore.setBounds(new Rectangle(110, 230, 100, 20));
		jtext_zokugarabefore.setFont(Const.TEXT_FONT);
		jtext_zokugarabefore.getDocument().putProperty("parent", jtext_zokugarabefore);
		jtext_zokugarabefore.addMouseListener(new PopupMenuAppender(jtext_zokugarabefore));

		// Unlike the other base fields, the birthday and death-day fields get no
		// PopupMenuAppender.
		jlabel_birthday.setBounds(10, 260, 100, 20);
		jlabel_birthday.setFont(Const.TEXT_FONT);
		jtext_birthday.setBounds(new Rectangle(110, 260, 100, 20));
		jtext_birthday.setFont(Const.TEXT_FONT);
		jtext_birthday.getDocument().putProperty("parent", jtext_birthday);

		jlabel_dieday.setBounds(10, 290, 100, 20);
		jlabel_dieday.setFont(Const.TEXT_FONT);
		jtext_dieday.setBounds(new Rectangle(110, 290, 100, 20));
		jtext_dieday.setFont(Const.TEXT_FONT);
		jtext_dieday.getDocument().putProperty("parent", jtext_dieday);

		jlabel_diereason.setBounds(10, 320, 100, 20);
		jlabel_diereason.setFont(Const.TEXT_FONT);
		jtext_diereason.setBounds(new Rectangle(110, 320, 100, 20));
		jtext_diereason.setFont(Const.TEXT_FONT);
		jtext_diereason.getDocument().putProperty("parent", jtext_diereason);
		jtext_diereason.addMouseListener(new PopupMenuAppender(jtext_diereason));

		jlabel_age.setBounds(10, 350, 100, 20);
		jlabel_age.setFont(Const.TEXT_FONT);
		jtext_age.setBounds(new Rectangle(110, 350, 100, 20));
		jtext_age.setFont(Const.TEXT_FONT);
		jtext_age.getDocument().putProperty("parent", jtext_age);
		jtext_age.addMouseListener(new PopupMenuAppender(jtext_age));

		jlabel_memo1.setBounds(10, 380, 100, 20);
		jlabel_memo1.setFont(Const.TEXT_FONT);
		// Memo areas are 160 x 60, so they extend past the 100-pixel width of the single-line
		// fields.
		jtext_memo1.setBounds(new Rectangle(110, 380, 160, 60));
		jtext_memo1.setFont(Const.TEXT_FONT);
		jtext_memo1.getDocument().putProperty("parent", jtext_memo1);
		jtext_memo1.addMouseListener(new PopupMenuAppender(jtext_memo1));


		// The address column restarts at y = 20 because its coordinates are relative to
		// jpanel_address.
		jlabel_yubin.setBounds(10, 20, 100, 20);
		jlabel_yubin.setFont(Const.TEXT_FONT);
		jtext_yubin.setBounds(new Rectangle(110, 20, 100, 20));
		jtext_yubin.setFont(Const.TEXT_FONT);
		jtext_yubin.getDocument().putProperty("parent", jtext_lastname);
		jtext_yubin.addMouseListener(new PopupMenuAppender(jtext_yubin));

		jlabel_address1.setBounds(10, 50, 100, 20);
		jlabel_address1.setFont(Const.TEXT_FONT);
		jtext_address1.setBounds(new Rectangle(110, 50, 100, 20));
		jtext_address1.setFont(Const.TEXT_FONT);
		jtext_address1.getDocument().putProperty("parent", jtext_lastname);
		jtext_address1.addMouseListener(new PopupMenuAppender(jtext_address1));

		jlabel_address2.setBounds(10, 80, 100, 20);
		jlabel_address2.setFont(Const.TEXT_FONT);
		jtext_address2.setBounds(new Rectangle(110, 80, 100, 20));
		jtext_address2.setFont(Const.TEXT_FONT);
		jtext_address2.getDocument().putProperty("parent", jtext_lastname);
		jtext_address2.addMouseListener(new PopupMenuAppender(jtext_address2));

		jlabel_tel1.setBounds(10, 110, 100, 20);
		jlabel_tel1.setFont(Const.TEXT_FONT);
		jtext_tel1.setBounds(new Rectangle(110, 110, 100, 20));
		jtext_tel1.setFont(Const.TEXT_FONT);
		jtext_tel1.getDocument().putProperty("parent", jtext_lastname);
		jtext_tel1.addMouseListener(new PopupMenuAppender(jtext_tel1));

		jlabel_fax.setBounds(10, 140, 100, 20);
		jlabel_fax.setFont(Const.TEXT_FONT);
		jtext_fax.setBounds(new Rectangle(110, 140, 100, 20));
		jtext_fax.setFont(Const.TEXT_FONT);
		jtext_fax.getDocument().putProperty("parent", jtext_lastname);
		jtext_fax.addMouseListener(new PopupMenuAppender(jtext_fax));

		jlabel_tel2.setBounds(10, 170, 100, 20);
		jlabel_tel2.setFont(Const.TEXT_FONT);
		jtext_tel2.setBounds(new Rectangle(110, 170, 100, 20));
		jtext_tel2.setFont(Const.TEXT_FONT);
		jtext_tel2.getDocument().putProperty("parent", jtext_lastname);
		jtext_tel2.addMouseListener(new PopupMenuAppender(jtext_tel2));

		jlabel_mail.setBounds(10, 200, 100, 20);
		jlabel_mail.setFont(Const.TEXT_FONT);
		jtext_mail.setBounds(new Rectangle(110, 200, 100, 20));
		jtext_mail.setFont(Const.TEXT_FONT);
		jtext_mail.getDocument().putProperty("parent", jtext_lastname);
		jtext_mail.addMouseListener(new PopupMenuAppender(jtext_mail));

		jlabel_memo2.setBounds(10, 230, 100, 20);
		jlabel_memo2.setFont(Const.TEXT_FONT);
		jtext_memo2.setBounds(new Rectangle(110, 230, 160, 60));
		jtext_memo2.setFont(Const.TEXT_FONT);
		jtext_memo2.getDocument().putProperty("parent", jtext_memo1);
		jtext_memo2.addMouseListener(new PopupMenuAppender(jtext_memo2));

		// The office column uses coordinates relative to jpanel_office, with the same 30-pixel row
		// spacing.
		jlabel_office.setBounds(10, 20, 100, 20);
		jlabel_office.setFont(Const.TEXT_FONT);
		jtext_office.setBounds(new Rectangle(110, 20, 100, 20));
		jtext_office.setFont(Const.TEXT_FONT);
		jtext_office.getDocument().putProperty("parent", jtext_lastname);
		jtext_office.addMouseListener(new PopupMenuAppender(jtext_office));

		jlabel_busho.setBounds(10, 50, 100, 20);
		jlabel_busho.setFont(Const.TEXT_FONT);
		jtext_busho.setBounds(new Rectangle(110, 50, 100, 20));
		jtext_busho.setFont(Const.TEXT_FONT);
		jtext_busho.getDocument().putProperty("parent", jtext_lastname);
		jtext_busho.addMouseListener(new PopupMenuAppender(jtext_busho));

		jlabel_yakushoku.setBounds(10, 80, 100, 20);
		jlabel_yakushoku.setFont(Const.TEXT_FONT);
		jtext_yakushoku.setBounds(new Rectangle(110, 80, 100, 20));
		jtext_yakushoku.setFont(Const.TEXT_FONT);
		jtext_yakushoku.getDocument().putProperty("parent", jtext_lastname);
		jtext_yakushoku.addMouseListener(new PopupMenuAppender(jtext_yakushoku));

		jlabel_office_yubin.setBounds(10, 110, 100, 20);
		jlabel_office_yubin.setFont(Const.TEXT_FONT);
		jtext_office_yubin.setBounds(new Rectangle(110, 110, 100, 20));
		jtext_office_yubin.setFont(Const.TEXT_FONT);
		jtext_office_yubin.getDocument().putProperty("parent", jtext_lastname);
		jtext_office_yubin.addMouseListener(new PopupMenuAppender(jtext_office_yubin));

		jlabel_office_address1.setBounds(10, 140, 100, 20);
		jlabel_office_address1.setFont(Const.TEXT_FONT);
		jtext_office_address1.setBounds(new Rectangle(110, 140, 100, 20));
		jtext_office_address1.setFont(Const.TEXT_FONT);
		jtext_office_address1.getDocument().putProperty("parent", jtext_lastname);
		jtext_office_address1.addMouseListener(new PopupMenuAppender(jtext_office_address1));

		jlabel_office_address2.setBounds(10, 170, 100, 20);
		jlabel_office_address2.setFont(Const.TEXT_FONT);
		jtext_office_address2.setBounds(new Rectangle(110, 170, 100, 20));
		jtext_office_address2.setFont(Const.TEXT_FONT);
		jtext_office_address2.getDocument().putProperty("parent", jtext_lastname);
		jtext_office_address2.addMouseListener(new PopupMenuAppender(jtext_office_address2));

		jlabel_office_tel1.setBounds(10, 200, 100, 20);
		jlabel_office_tel1.setFont(Const.TEXT_FONT);
		jtext_office_tel1.setBounds(new Rectangle(110, 200, 100, 20));
		jtext_office_tel1.setFont(Const.TEXT_FONT);
		jtext_office_tel1.getDocument().putProperty("parent", jtext_lastname);
		jtext_office_tel1.addMouseListener(new PopupMenuAppender(jtext_office_tel1));

		jlabel_office_fax.setBounds(10, 230, 100, 20);
		jlabel_office_fax.setFont(Const.TEXT_FONT);
		jtext_office_fax.setBounds(new Rectangle(110, 230, 100, 20));
		jtext_office_fax.setFont(Const.TEXT_FONT);
		jtext_office_fax.getDocument().putProperty("parent", jtext_lastname);
		jtext_office_fax.addMouseListener(new PopupMenuAppender(jtext_office_fax));

		jlabel_office_tel2.setBounds(10, 260, 100, 20);
		jlabel_office_tel2.setFont(Const.TEXT_FONT);
		jtext_office_tel2.setBounds(new Rectangle(110, 260, 100, 20));
		jtext_office_tel2.setFont(Const.TEXT_FONT);
		jtext_office_tel2.getDocument().putProperty("parent", jtext_lastname);
		jtext_office_tel2.addMouseListener(new PopupMenuAppender(jtext_office_tel2));

		jlabel_memo3.setBounds(10, 290, 100, 20);
		jlabel_memo3.setFont(Const.TEXT_FONT);
		jtext_memo3.setBounds(new Rectangle(110, 290, 160, 60));
		jtext_memo3.setFont(Const.TEXT_FONT);
		jtext_memo3.getDocument().putProperty("parent", jtext_memo1);



		// Both scrollbars are always shown; with auto-resize off on the table, a column wider than
		// the viewport scrolls horizontally.
		scroll_1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scroll_1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll_1.setPreferredSize(new Dimension(500, 100));
		// Inset 20 pixels at left and top and sized from jpanel_friends: 275 - 40 = 235 wide and
		// 680 - 80 = 600 tall.
		scroll_1.setBounds(20, 20, (jpanel_friends.getWidth()-40),(jpanel_friends.getHeight()-80));

		// Each scrollbar arrow step moves 10 pixels.
		scroll_1.getVerticalScrollBar().setUnitIncrement(10);
		scroll_1.getHorizontalScrollBar().setUnitIncrement(10);
		scroll_1.doLayout();

		// Close button at x = 180. The register button sits one button width plus a 30-pixel gap
		// to its right, at 210 + 130 = 340.
		this.btnExit.setBounds(new Rectangle(180, 20, button_width, button_height));
		this.btnExit.setText("閉じる");
		// Each button gets its own instances of both listener classes; the listeners tell the
		// buttons apart by event source.
		this.btnExit.addActionListener(new BtnEvent_actionAdapter());
		// Lets Enter on a focused button take the same path as a click.
		this.btnExit.addKeyListener(new BtnEvent_keyListener());

		this.btnOk.setBounds(new Rectangle(210+button_width, 20, button_width, button_height));
		this.btnOk.setText("登録");
		this.btnOk.addActionListener(new BtnEvent_actionAdapter());
		this.btnOk.addKeyListener(new BtnEvent_keyListener());



		this.jTable_List.setRowHeight(this.row_height);
		// A preferred height of 0 hides the header row.
		this.jTable_List.getTableHeader().setPreferredSize(new Dimension(20000, 0));
		// Columns keep their set widths instead of stretching to the viewport; column 0 is 220
		// wide.
		this.jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.jTable_List.setSelectionBackground(session.getSelBackColor());
		this.jTable_List.setSelectionForeground(Color.black);
		this.jTable_List.setBounds(new Rectangle(0, 0, 400, 100));
		this.jTable_List.getColumnModel().getColumn(0).setPreferredWidth(220);
		// Whole-row, single selection: clicking any cell selects exactly that one row.
		this.jTable_List.setCellSelectionEnabled(false);
		this.jTable_List.setColumnSelectionAllowed(false);
		this.jTable_List.setRowSelectionAllowed(true);
		this.jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.jTable_List.getTableHeader().setReorderingAllowed(false);
		// Removes the Object editor. The column class resolves to String from row 0, and String
		// has no registered editor, so the lookup falls back to Object, finds none, and cells
		// cannot be edited. An empty table resolves to Object directly, with the same result.
		this.jTable_List.setDefaultEditor(Object.class, null);
		// No row sorter, so view row indexes equal model indexes, which keeps ids[row] aligned
		// with the row on screen.
		this.jTable_List.setAutoCreateRowSorter(false);

		// Returns early while the selection is still being adjusted, so the code below runs once
		// per settled selection.
		this.jTable_List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				jTable_List.getSelectedRow();
			}
		});

		// Keys and names come back as a HashMap, so row order follows HashMap iteration:
		// unspecified, and not sorted by key or name.
		HashMap<Integer,String> friends = this.db.getPersonList();
		// ids and the model are filled in the same loop with one counter, so ids[i] is the key of
		// row i. For example, if iteration yields keys 7 then 3, row 0 shows the name for 7 and
		// ids = {7, 3}.
		ids = new Integer[friends.size()];
		int i = 0;
		for (Integer key : friends.keySet()) {
			Object[] items = new Object[1];
			ids[i] = key;
			items[0] = friends.get(key);
			model_List.addRow(items);
			i++;
		}

		// Preselects the first row only when at least one person exists; setRowSelectionInterval
		// throws IllegalArgumentException for a row index outside an empty table.
		if (friends.size() > 0) {
			jTable_List.setRowSelectionInterval(0, 0);
		}



		jpanel_title1.add(jlabel_1);
		jpanel_friends.add(scroll_1);

		// Adding the table to the viewport makes it the scrolled view; a component has only one
		// parent, so this second add moves it there.
		scroll_1.add(jTable_List, null);
		scroll_1.getViewport().add(jTable_List, BorderLayout.CENTER);

		jpanel_title2.add(jlabel_2);

		jpanel_image.add(radioMen);
		jpanel_image.add(radioWemen);
		jpanel_image.add(jlabel_sex);
		jpanel_image.add(jlabel_image);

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


		jpanel_address.add(jlabel_yubin);
		jpanel_address.add(jlabel_address1);
		jpanel_address.add(jlabel_address2);
		jpanel_address.add(jlabel_tel1);
		jpanel_address.add(jlabel_fax);
		jpanel_address.add(jlabel_tel2);
		jpanel_address.add(jlabel_mail);
		jpanel_address.add(jlabel_memo2);

		jpanel_address.add(jtext_yubin);
		jpanel_address.add(jtext_address1);
		jpanel_address.add(jtext_address2);
		jpanel_address.add(jtext_tel1);
		jpanel_address.add(jtext_fax);
		jpanel_address.add(jtext_tel2);
		jpanel_address.add(jtext_mail);
		jpanel_address.add(jtext_memo2);


		jpanel_office.add(jlabel_office);
		jpanel_office.add(jlabel_busho);
		jpanel_office.add(jlabel_yakushoku);
		jpanel_office.add(jlabel_office_yubin);
		jpanel_office.add(jlabel_office_address1);
		jpanel_office.add(jlabel_office_address2);
		jpanel_office.add(jlabel_office_tel1);
		jpanel_office.add(jlabel_office_fax);
		jpanel_office.add(jlabel_office_tel2);
		jpanel_office.add(jlabel_memo3);

		jpanel_office.add(jtext_office);
		jpanel_office.add(jtext_busho);
		jpanel_office.add(jtext_yakushoku);
		jpanel_office.add(jtext_office_yubin);
		jpanel_office.add(jtext_office_address1);
		jpanel_office.add(jtext_office_address2);
		jpanel_office.add(jtext_office_tel1);
		jpanel_office.add(jtext_office_fax);
		jpanel_office.add(jtext_office_tel2);
		jpanel_office.add(jtext_memo3);

		jpanel_button.add(this.btnExit);
		jpanel_button.add(this.btnOk);




		// Group membership makes the choices exclusive, and selecting male up front means one sex
		// is always selected when the form opens.
		this.radiogroup.add(radioMen);
		this.radiogroup.add(radioWemen);


	    this.radioMen.setSelected(true);


		// The top-level panels are attached last, after all their contents were added.
		p1.add(jpanel_title1);
		p1.add(jpanel_friends);
	    p2.add(jpanel_title2);
	    p2.add(jpanel_image);
	    p2.add(jpanel_base);
	    p2.add(jpanel_address);
	    p2.add(jpanel_office);
	    p2.add(jpanel_button);

		// Sets the dialog to the 1100 x 710 panel size; no pack is used, so this fixed size is
		// what appears.
		this.setSize(this.width, this.height);

	}


	/**
	 * Hides the dialog, then releases its native resources. For this modal dialog, hiding is what
	 * returns control from the caller's blocking setVisible(true).
	 */
	private void closeDialog() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * One instance is shared by the close and register buttons. Only a click from the close button
	 * has an effect.
	 */
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			} else if (e.getSource().equals(btnOk)) {
				// the register button has no action
			}
		}

	}

	/**
	 * Acts only in keyPressed and only for Enter; any other key returns at once, and keyTyped and
	 * keyReleased do nothing.
	 */
	class BtnEvent_keyListener implements KeyListener {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() != KeyEvent.VK_ENTER) {
				return;
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			} else if (e.getSource().equals(btnOk)) {
				// the register button has no action
			}
		}
		@Override
		public void keyTyped  (KeyEvent keyevent) {}
		@Override
		public void keyReleased (KeyEvent keyevent) {}
	}

	/**
	 * Returns the fixed selection background, RGB 255, 232, 255; getSelForColor below returns
	 * black.
	 */
	public Color getSelBackColor() {
		return this.SelBackColor;
	}

	public Color getSelForColor() {
		return this.SelForColor;
	}

	/**
	 * Attached to both radio buttons; neither focus gain nor focus loss changes any state.
	 */
	class relationChangedListener implements java.awt.event.FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
			if (e.getSource().equals(radioMen)) {
				// no action on focus change
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
		}
	}

	/**
	 * A table model that reports each column's class from the data in row 0 instead of a fixed
	 * type.
	 */
	private class MyTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}

		@Override
		public Class<? extends Object> getColumnClass(int col) {
			// With no rows, the class is Object, so an empty table still has a class for renderer
			// and editor lookup. Otherwise it returns the class of row 0's value, for example
			// String for the names loaded here. Row 0 must then hold a non-null value in that
			// column, or getClass throws.
			if (getDataVector().size() == 0)
				return Object.class;
			return (Class<? extends Object>) getValueAt(0, col).getClass();
		}

	}

}
