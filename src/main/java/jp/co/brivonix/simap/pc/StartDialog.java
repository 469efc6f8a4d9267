/*
 * Shows a modal, borderless dialog that collects the user's name and sex, plus optional father and
 * mother names, and on 登録 writes a starting family tree to the database. initialize lays out every
 * field by absolute position inside a MyJPanel and attaches input verifiers and context menus. It
 * adds focus listeners that switch the input method to kanji, and it makes Enter a focus-traversal
 * key. Pressing 登録 may first ask for confirmation when the session already holds items;
 * createDatabase then validates the input, calls db.initalizeDatabase, inserts person rows with
 * fixed ids 1, 2 and 3, adds marriage and child rows, and commits. After the modal setVisible
 * returns, the caller reads getStatus to learn whether data was created.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.im.InputSubset;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * 新規作成のスタートダイアログです。
 *
 */
public class StartDialog extends JDialog implements MouseListener,ActionListener,FocusListener{

	private static final long serialVersionUID = 1L;
	/** 横幅 */
	private int width = 370;
	/** 縦幅 */
	private int height = 330;
	/** テキストの縦幅 */
	private int textheight = 30;
	/** テキストの横幅 */
	private int textwidth = 130;
	/** ボタンの縦幅 */
	private int button_height = 30;
	/** ボタンの横幅 */
	private int button_width = 130;
	/** 自分の入力ラベル */
	private JLabel labelMyName = new JLabel();
	/** 自分の名字ラベル */
	private JLabel labelMyLastName = new JLabel();
	/** 自分の名前ラベル */
	private JLabel labelMyFirstName = new JLabel();
	/** 自分の名字テキストボックス */
	private JTextField textMyLastName = new JTextField();
	/** 自分の名前テキストボックス */
	private JTextField textMyFirstName = new JTextField();
	/** 自分の性別ボタン（男性） */
	private JRadioButton radioMan = new JRadioButton("男性");
	/** 自分の性別ボタン（女性） */
	private JRadioButton radioWoman = new JRadioButton("女性");
	/** ButtonGroup */
	ButtonGroup group = new ButtonGroup();
	/** 父親入力チェックボックス */
	private JCheckBox chkFather = new JCheckBox();
	/** 父親の名字ラベル */
	private JLabel labelLastName_fa = new JLabel();
	/** 父親の名前ラベル */
	private JLabel labelFirstName_fa = new JLabel();
	/** 父親の名字テキストボックス */
	private JTextField textLastName_fa = new JTextField();
	/** 父親の名前テキストボックス */
	private JTextField textFirstName_fa = new JTextField();
	/** 母親入力チェックボックス */
	private JCheckBox chkMother = new JCheckBox();
	/** 母親の名字ラベル */
	private JLabel labelLastName_mo = new JLabel();
	/** 母親の名前ラベル */
	private JLabel labelFirstName_mo = new JLabel();
	/** 母親の名字テキストボックス */
	private JTextField textLastName_mo = new JTextField();
	/** 母親の名前テキストボックス */
	private JTextField textFirstName_mo = new JTextField();
	/** OKボタン */
	private JButton btnOK = null;
	/** 終了ボタン */
	private JButton btnExit = null;

	/**
	 * Created in initialize; the content panel goes in its CENTER and the button panel in its
	 * SOUTH.
	 */
	private JPanel panelMain;
	/** 親フレーム */
	private Frame parentFrame = null;

	/**
	 * Becomes true only after createDatabase succeeds. It stays false when the dialog is closed
	 * with 閉じる or when validation fails.
	 */
	public boolean isUpdate = false;

	/**
	 * Used by createDatabase and passed to every MyTextVerifier, so it must be non-null before 登録
	 * is pressed.
	 */
	private DBManager db = null;

	/**
	 * Only its itemList is read here: a non-empty list makes 登録 ask for confirmation before any
	 * data is created.
	 */
	UserSession session = UserSession.getInstance();

	/**
	 * コンストラクタです。
	 */
	public StartDialog(Frame frame, DBManager db) {
		// The dialog is modal, so the caller's setVisible(true) blocks until closeDialog hides it.
		super(frame, "新規作成", true);
		this.parentFrame = frame;
		this.db = db;

		// Must be set before pack makes the dialog displayable. With no title bar, the two buttons
		// are the only way to close it.
		this.setUndecorated(true);

		// Any exception from initialize is printed and swallowed, so the dialog may be shown
		// partly built.
		try {
			initialize();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initialize() {

		// The content pane and contPanel both use a null layout, so each component below is placed
		// by its own setBounds call.
		getContentPane().setLayout(null);
		panelMain = new MyJPanel(width,height,this,"新規作成");

		JPanel contPanel = new JPanel(null);
		contPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		contPanel.setOpaque(false);

		//バイト数チェック
		textMyLastName.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));
		// All six name fields get an identical verifier configuration. createDatabase repeats a
		// separate 10-character check on submit.
		textMyFirstName.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));
		textFirstName_fa.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));
		textLastName_fa.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));
		textFirstName_mo.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));
		textLastName_mo.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));

		labelMyName.setBounds(new Rectangle(20, 20, 240, textheight));
		labelMyName.setText("自分を入力する（※必須）");
		labelMyName.setFont(Const.TEXT_FONT);
		// radioMan starts selected and both radios share one ButtonGroup, so exactly one sex is
		// chosen and createDatabase gets 1 unless 女性 is picked.
		radioMan.setBounds(new Rectangle(200, 20, 60, textheight));
		radioMan.setFont(Const.TEXT_FONT);
		radioMan.setSelected(true);
		radioWoman.setBounds(new Rectangle(260, 20, 60, textheight));
		radioWoman.setFont(Const.TEXT_FONT);
		group.add(radioMan);
		group.add(radioWoman);
		labelMyLastName.setBounds(new Rectangle(20, 55, 20, textheight));
		labelMyLastName.setText("姓");
		labelMyLastName.setFont(Const.TEXT_FONT);
		textMyLastName.setBounds(new Rectangle(40, 55, textwidth, textheight));
		textMyLastName.setFont(Const.TEXT_FONT);
		textMyLastName.addMouseListener(new PopupMenuAppender(textMyLastName));
		textMyLastName.addFocusListener(this);

		labelMyFirstName.setBounds(new Rectangle(180, 55, 20, textheight));
		labelMyFirstName.setText("名");
		labelMyFirstName.setFont(Const.TEXT_FONT);
		textMyFirstName.setBounds(new Rectangle(200, 55, textwidth, textheight));
		textMyFirstName.setFont(Const.TEXT_FONT);
		textMyFirstName.addFocusListener(this);
		textMyFirstName.addMouseListener(new PopupMenuAppender(textMyFirstName));
		chkFather.setBounds(new Rectangle(20, 90, 220, textheight));
		chkFather.setText("父親を入力してください");
		chkFather.setFont(Const.TEXT_FONT);
		// Starts checked, so the father's fields begin editable and required. actionPerformed
		// greys them out when this is unchecked.
		chkFather.setSelected(true);
		chkFather.addActionListener(this);

		labelLastName_fa.setBounds(new Rectangle(20, 125, 20, textheight));
		labelLastName_fa.setText("姓");
		labelLastName_fa.setFont(Const.TEXT_FONT);
		textLastName_fa.setBounds(new Rectangle(40, 125, textwidth, textheight));
		textLastName_fa.setFont(Const.TEXT_FONT);
		textLastName_fa.addFocusListener(this);
		textLastName_fa.addMouseListener(new PopupMenuAppender(textLastName_fa));
		labelFirstName_fa.setBounds(new Rectangle(180, 125, 20, textheight));
		labelFirstName_fa.setText("名");
		labelFirstName_fa.setFont(Const.TEXT_FONT);
		textFirstName_fa.setBounds(new Rectangle(200, 125, textwidth, textheight));
		textFirstName_fa.setFont(Const.TEXT_FONT);
		textFirstName_fa.addFocusListener(this);
		textFirstName_fa.addMouseListener(new PopupMenuAppender(textFirstName_fa));

		chkMother.setBounds(new Rectangle(20, 160, 220, textheight));
		chkMother.setText("母親を入力してください");
		chkMother.setFont(Const.TEXT_FONT);
		// Same default as the father box: the mother's fields start enabled and required.
		chkMother.setSelected(true);
		chkMother.addActionListener(this);
		labelLastName_mo.setBounds(new Rectangle(20, 195, 20, textheight));
		labelLastName_mo.setText("姓");
		labelLastName_mo.setFont(Const.TEXT_FONT);
		textLastName_mo.setBounds(new Rectangle(40, 195, textwidth, textheight));
		textLastName_mo.setFont(Const.TEXT_FONT);
		textLastName_mo.addFocusListener(this);
		textLastName_mo.addMouseListener(new PopupMenuAppender(textLastName_mo));
		labelFirstName_mo.setBounds(new Rectangle(180, 195, 20, textheight));
		labelFirstName_mo.setText("名");
		labelFirstName_mo.setFont(Const.TEXT_FONT);
		textFirstName_mo.setBounds(new Rectangle(200, 195, textwidth, textheight));
		textFirstName_mo.setFont(Const.TEXT_FONT);
		textFirstName_mo.addFocusListener(this);
		textFirstName_mo.addMouseListener(new PopupMenuAppender(textFirstName_mo));

		contPanel.add(labelMyName);
		contPanel.add(radioMan);
		contPanel.add(radioWoman);
		contPanel.add(labelMyLastName);
		contPanel.add(textMyLastName);
		contPanel.add(labelMyFirstName);
		contPanel.add(textMyFirstName);
		contPanel.add(chkFather);
		contPanel.add(labelLastName_fa);
		contPanel.add(textLastName_fa);
		contPanel.add(labelFirstName_fa);
		contPanel.add(textFirstName_fa);
		contPanel.add(chkMother);
		contPanel.add(labelLastName_mo);
		contPanel.add(textLastName_mo);
		contPanel.add(labelFirstName_mo);
		contPanel.add(textFirstName_mo);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));

		buttonPanel.setOpaque(false);

		btnOK = new MyJButton("登録");
		btnOK.setPreferredSize(new Dimension(button_width, button_height));
		// Both buttons share one BtnEvent_actionAdapter class, which tells them apart by event
		// source. The attached key listener does nothing.
		btnOK.addActionListener(new BtnEvent_actionAdapter());
		btnOK.addKeyListener(new BtnEvent_keyListener());
		btnOK.setFont(Const.TEXT_FONT);

		btnOK.addFocusListener( new java.awt.event.FocusAdapter(){
			public void focusGained(FocusEvent e){
				// Clears the kanji subset that focusGained sets on the text fields, so the buttons
				// get no forced input mode.
				btnOK.getInputContext().setCharacterSubsets(null);
			}
		});

		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		btnExit.setFont(Const.TEXT_FONT);

		btnExit.addFocusListener( new java.awt.event.FocusAdapter(){
			public void focusGained(FocusEvent e){
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});

		buttonPanel.add(btnOK, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		panelMain.add(contPanel, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);

		this.getContentPane().add(panelMain);

		// pack builds the component tree, but setBounds below replaces the packed size with the
		// fixed 370×330.
		this.pack();

		this.getRootPane().setDefaultButton(btnOK);

		//-- 位置調整
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers on the screen. For example, a 1920-pixel-wide screen gives 960 − 185 = 775.
		// setLocation at the end replaces this with the parent-centered position.
		int xpos = screenSize.width / 2 - width / 2;
		int ypos = screenSize.height / 2 - height / 2 ;
		this.setBounds(xpos, ypos, width, height);

		this.setResizable(false);

		// 最初にフォーカスを当てる
		textMyLastName.requestFocus();

		// Changes the default traversal keys of the current KeyboardFocusManager, so the change
		// reaches every window that uses the defaults and persists after this dialog closes.
		addEnterPolicy();

		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

		// Centers on the parent frame, then clamps the position inside the screen. A parent at
		// x=100 with width 800 gives 100 + (800 − 370) / 2 = 315. If a 1366-wide screen yields
		// x=1200, the first check pulls it back to 1366 − 370 = 996.
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;
		if (display.getWidth() - width < x) {
			x = (int)(display.getWidth() - width);
		}
		if (x < 0) {
			x = 0;
		}
		if (display.getHeight() - height < y) {
			y = (int)(display.getHeight() - height);
		}
		if (y < 0) {
			y = 0;
		}
		this.setLocation(x, y);
	}

	/**
	 * 各テキストの値をもとにデータを作成します。
	 */
	private boolean createDatabase() {

		// The text is read once here, and the same values are written to the database after every
		// check passes.
		String firstName = textMyFirstName.getText();
		String lastName = textMyLastName.getText();
		String fatherFirstName = textFirstName_fa.getText();
		String fatherLastName = textLastName_fa.getText();
		String motherFirstName = textFirstName_mo.getText();
		String motherLastName = textLastName_mo.getText();

		int man_woman = 0;

		// Sex code stored for the user: 2 for 女性, otherwise 1.
		if (radioWoman.isSelected()) {
			man_woman = 2;
		} else {
			man_woman = 1;
		}

		// Fails only when both parts are empty, so a last name alone or a first name alone is
		// accepted.
		if (firstName.length() == 0 && lastName.length() == 0 ) {
			MessageDialog dlg = new MessageDialog(parentFrame, "情報", "自分の入力は必須です。入力してください。");
			dlg.setVisible(true);
			textMyLastName.requestFocus();
			return false;
		}
		// Parent checks run only for checked boxes, so text left in a greyed-out field is ignored.
		if (chkFather.isSelected()) {
			if (fatherFirstName.length() == 0 && fatherLastName.length() == 0) {
				MessageDialog dlg = new MessageDialog(parentFrame, "情報", "チェックを付けた場合、父親の入力は必須です。");
				dlg.setVisible(true);
				textLastName_fa.requestFocus();
				return false;
			}
		}
		if (chkMother.isSelected()) {
			if (motherFirstName.length() == 0 && motherLastName.length() == 0) {
				MessageDialog dlg = new MessageDialog(parentFrame, "情報", "チェックを付けた場合、母親の入力は必須です。");
				dlg.setVisible(true);
				textLastName_mo.requestFocus();
				return false;
			}
		}
		// 文字数チェック
		int keta_lastname = (textMyLastName.getText()).length();
		// Counts String.length(), in UTF-16 units, and rejects anything over 10. Checks run in
		// order: self last name, self first name, father, mother. The first failure shows a
		// message, moves focus to that field and returns false, keeping the dialog open.
		int keta_firstname = (textMyFirstName.getText()).length();
		int keta_lastname_f = (textLastName_fa.getText()).length();
		int keta_firstname_f = (textFirstName_fa.getText()).length();
		int keta_lastname_m = (textLastName_mo.getText()).length();
		int keta_firstname_m = (textFirstName_mo.getText()).length();

		if (keta_lastname > 10) {
			MessageDialog dlg = new MessageDialog(parentFrame, "情報", "文字数が多すぎます。");
			dlg.setVisible(true);
			textMyLastName.requestFocus();
			return false;
		}
		if (keta_firstname > 10) {
			MessageDialog dlg = new MessageDialog(parentFrame, "情報", "文字数が多すぎます。");
			dlg.setVisible(true);
			textMyFirstName.requestFocus();
			return false;
		}
		if (chkFather.isSelected()) {
			if (keta_lastname_f > 10) {
				MessageDialog dlg = new MessageDialog(parentFrame, "情報", "文字数が多すぎます。");
				dlg.setVisible(true);
				textLastName_fa.requestFocus();
				return false;
			}
			if (keta_firstname_f > 10) {
				MessageDialog dlg = new MessageDialog(parentFrame, "情報", "文字数が多すぎます。");
				dlg.setVisible(true);
				textFirstName_fa.requestFocus();
				return false;
			}
		}
		if (chkMother.isSelected()) {
			if (keta_lastname_m > 10) {
				MessageDialog dlg = new MessageDialog(parentFrame, "情報", "文字数が多すぎます。");
				dlg.setVisible(true);
				textLastName_mo.requestFocus();
				return false;
			}
			if (keta_firstname_m > 10) {
				MessageDialog dlg = new MessageDialog(parentFrame, "情報", "文字数が多すぎます。");
				dlg.setVisible(true);
				textFirstName_mo.requestFocus();
				return false;
			}
		}

		// DBデータの作成
		boolean ret = db.initalizeDatabase();

		// Runs only after every check passes, so invalid input never reaches initalizeDatabase. A
		// failure here returns false with no message, and the dialog stays open.
		if (! ret) {
			return false;
		}

		// ここでsave_idは1のみにする
		int fatherId = 2;
		// The user is always person 1, the father 2 and the mother 3. An unchecked parent's id
		// becomes −1, and that value is what the marriage row stores.
		int motherId = 3;
		// The user's row goes first, with the sex code from the radios. Parents get the fixed
		// ItemData.MAN and ItemData.WOMAN codes.
		insertPersonData(1, lastName, firstName, man_woman);
		if (chkFather.isSelected()) {
			insertPersonData(fatherId, fatherLastName, fatherFirstName, ItemData.MAN);;
		} else {
			fatherId = -1;
		}
		if (chkMother.isSelected()) {
			insertPersonData(motherId, motherLastName, motherFirstName, ItemData.WOMAN);
		} else {
			motherId = -1;
		}
		// With no parents, marriage 1 puts the user in its father_id column and −1 as mother, with
		// an empty title. No marriage_mode and no child row are written on this branch.
		if (fatherId == -1 && motherId == -1) {
			LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
			values.put("save_id", 1);
			values.put("marriage_id", 1);
			values.put("title", "");
			values.put("relation", "通常");
			values.put("father_id", 1);
			values.put("mother_id", -1);
			db.insert_tablename(false, "kez_marriage", values, 0);
		} else {
			// The title is the father's last-name field plus "家", for example "山田" becomes "山田家".
			// An empty field, or an unchecked father, gives an empty title.
			String marriageTitle = "";
			if (fatherId != -1 && fatherLastName.length() != 0) {
				marriageTitle = fatherLastName + "家";
			}
			// With at least one parent, marriage 1 joins them, storing −1 for the missing one.
			LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
			values.put("save_id", 1);
			values.put("marriage_id", 1);
			values.put("title", marriageTitle);
			values.put("relation", "通常");
			values.put("father_id", fatherId);
			values.put("mother_id", motherId);
			values.put("marriage_mode", 0);
			db.insert_tablename(false, "kez_marriage", values, 0);

			// The map is cleared and reused, so no key from the marriage row leaks into the child
			// row.
			values.clear();

			values.put("save_id", 1);
			values.put("marriage_id", 1);
			// Records person 1, the user, as child 1 of marriage 1.
			values.put("child_id", 1);
			values.put("person_id", 1);
			db.insert_tablename(false, "kez_child", values, 0);
		}
		// After all rows are inserted, this runs InsertMourningData, marks person 1 as the base
		// person, and then commits.
		db.InsertMourningData();
		db.UpdateBasePersonId(1);
		db.Commit(true);
		return true;
	}

	/**
	 * Writes three rows for one person, all under save_id 1. The kez_person row holds the names,
	 * sex and original_id 0. The kez_person_address and kez_person_work rows carry only the key
	 * columns.
	 */
	private void insertPersonData(int personId, String lastName, String firstName, int sex) {
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("save_id", 1);
		values.put("original_id", 0);
		values.put("person_id", personId);
		values.put("last_name", lastName);
		values.put("first_name", firstName);
		values.put("sex", sex);
		db.insert_tablename(false, "kez_person", values, 0);

		values.clear();

		values.put("save_id", 1);
		values.put("person_id", personId);
		db.insert_tablename(false, "kez_person_address", values, 0);
	
		values.clear();
		
		values.put("save_id", 1);
		values.put("person_id", personId);
		db.insert_tablename(false, "kez_person_work", values, 0);
	}

	/**
	 * Hiding the dialog ends the caller's blocking setVisible call, and dispose then releases its
	 * native resources.
	 */
	private void closeDialog() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * ボタンのActionイベントです。
	 *
	 */
	class BtnEvent_actionAdapter implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			// With items already loaded, the user must confirm. Only button_value 1 continues, and
			// any other answer leaves the dialog open with nothing changed.
			if (e.getSource().equals(btnOK)) {
				if (session.itemList.size() != 0) {
					MessageDialog msg = new MessageDialog(parentFrame, "確認", "新しい家系図を作成します。よろしいですか？","はい","");
					msg.setVisible(true);
					if (msg.button_value == 1) {
						if (createDatabase()) {
							isUpdate = true;
							closeDialog();
						}
					}
				}else {
					if (createDatabase()) {
						isUpdate = true;
						closeDialog();
					}
				}
			}
			// Closes without touching the database, so getStatus stays false.
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	/**
	 * ボタンのKeyイベントです。
	 *
	 */
	class BtnEvent_keyListener implements KeyListener{
		/**
		 * All three key handlers are empty, so keyboard activation is left to Swing's default
		 * button handling.
		 */
		public void keyPressed(KeyEvent e) {

		}
		public void keyTyped(KeyEvent e) {

		}
		public void keyReleased(KeyEvent e) {

		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 *
	 * Enterキーでフォーカス移動できるようにします。
	 */
	private void addEnterPolicy(){
		// The default sets are copied into HashSets because getDefaultFocusTraversalKeys returns
		// an unmodifiable set. Tab and Shift+Tab keep working.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		// Enter moves focus forward, and Shift+Enter moves it backward.
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}

	/**
	 * Meaningful once the modal setVisible has returned. It reports whether createDatabase
	 * completed.
	 */
	public boolean getStatus(){
		return isUpdate;
	}

	public void actionPerformed(ActionEvent e) {
		// Only chkFather and chkMother register this listener, so the cast holds for each event
		// that reaches it.
		JCheckBox checkbox = (JCheckBox) e.getSource();

		if(e.getSource() == chkFather){
			if(checkbox.isSelected()){
				textLastName_fa.setFocusable(true);
				textLastName_fa.setBackground(Color.white);
				textFirstName_fa.setFocusable(true);
				textFirstName_fa.setBackground(Color.white);
			}
			else {
				// The fields become unfocusable and grey but keep their text and stay editable by
				// mouse. createDatabase skips them while the box is unchecked.
				textLastName_fa.setFocusable(false);
				textLastName_fa.setBackground(Color.LIGHT_GRAY);
				textFirstName_fa.setFocusable(false);
				textFirstName_fa.setBackground(Color.LIGHT_GRAY);
			}
		}
		if(e.getSource() == chkMother){
			if(checkbox.isSelected()){
				textLastName_mo.setFocusable(true);
				textLastName_mo.setBackground(Color.white);
				textFirstName_mo.setFocusable(true);
				textFirstName_mo.setBackground(Color.white);
			}
			else {
				textLastName_mo.setFocusable(false);
				textLastName_mo.setBackground(Color.LIGHT_GRAY);
				textFirstName_mo.setFocusable(false);
				textFirstName_mo.setBackground(Color.LIGHT_GRAY);
			}
		}
	}

	public void focusGained(FocusEvent e) {
		// Only the six name fields register this listener, so the cast holds.
		JTextField text = (JTextField) e.getSource();
		// Asks the input method for kanji input whenever a name field gains focus. The buttons'
		// listeners clear it again.
		text.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
	}

	/**
	 * Nothing is reset here; the kanji subset stays until a button gains focus.
	 */
	public void focusLost(FocusEvent e) {
	}
}
