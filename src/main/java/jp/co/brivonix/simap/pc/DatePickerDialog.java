/*
 * Collects a year, month and day in a modal, undecorated dialog, either as a Gregorian year or as
 * an era year picked from a combo box built from Const.NENGO, and hands the result back as a map
 * keyed "year", "month" and "day". The constructor reads the session's default era mode and builds
 * the controls with initialize(). Pressing 登録 runs setDate(), which validates the fields and fills
 * date_map in the session's mode; the dialog closes only if isUpdate ends up true. Switching the
 * radio buttons runs changeRadio() to convert the fields into the other mode, and raises isSetting
 * while writing them back so that IntegerDocumentFilter lets those writes through unchecked.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * 日付入力ダイアログ
 */
public class DatePickerDialog extends JDialog {

	/** serial */
	private static final long serialVersionUID = 1L;

	// 日付入力モード
	//	0 ··· 西暦
	//	1 ··· 和暦
	private int nengo_mode = 0;

	/** ダイアログの幅 (ボタンの幅含む) */
	private int width = 380;
	
	/** ダイアログの高さ */
	private int height = 210;

	/** ボタンの高さ */
	private int button_height = 30;

	/** ボタンの幅(左右のスペース除外) */
	private int button_width = 130;
	private JRadioButton seireki = new JRadioButton("西暦");
	private JRadioButton wareki = new JRadioButton("和暦");
	/**
	 * Groups the two radio buttons so that selecting one clears the other.
	 */
	private ButtonGroup rekiGroup = new ButtonGroup();
	/**
	 * Lists one item per entry of Const.NENGO in the same order, so a selected index maps straight
	 * back to that array's era name.
	 */
	private JComboBox cmbWareki = new JComboBox();
	private JTextField textYear = new JTextField();
	private JTextField textMonth = new JTextField();
	private JTextField textDay = new JTextField();
	private JLabel label1 = new JLabel();
	private JLabel label2 = new JLabel();
	private JLabel labelMessage = new JLabel();

	private	JButton	btnOK;
	private	JButton	btnExit;

	private JPanel panelMain;

	/** 親フレーム */
	private Frame parentFrame = null;
	/**
	 * Supplies the default era mode and the DBManager that does every Gregorian and era
	 * conversion.
	 */
	private UserSession	session  =  UserSession.getInstance();
	private boolean changeStatus = false;
	/**
	 * Result of the last setDate or changeRadio: an empty string in every key means the date was
	 * cleared; a failed conversion leaves it as a fresh empty map.
	 */
	HashMap<String,String> date_map = new HashMap<String,String>();
	/**
	 * Stays -1 when the dialog has no checkbox; otherwise it holds 0 or 1 and follows the checkbox
	 * each time it is clicked.
	 */
	int	ds_view = -1;
	/**
	 * Initial values from the caller; in era mode the year is expected to be an era name followed
	 * by two digits or 元.
	 */
	private String year = "";
	private String month = "";
	private String day = "";
	private JCheckBox dieCheckBox;
	/**
	 * True only after a successful setDate or changeRadio; the button handlers close the dialog
	 * only when it is set.
	 */
	boolean	isUpdate = false;
	/**
	 * While true, IntegerDocumentFilter passes every edit straight to the document, so conversion
	 * results can be written into the fields without digit or length checks.
	 */
	boolean	isSetting = false;
	DBManager dbm = null;
	/**
	 * Mode of the entry being saved or the target of a radio switch: 0 Gregorian, 1 era.
	 */
	private int nengo_mode_local = 0;
	/**
	 * Mode the fields are currently showing; changeRadio reads them in this mode, and the radio
	 * handlers update it only after a conversion succeeds.
	 */
	private int nengo_mode_before = 0;

	/**
	 * コンストラクタ
	 * 
	 * @param frame 親フレーム
	 * @param y 年
	 * @param m 月
	 * @param d 日
	 */
	public DatePickerDialog(Frame frame,String y,String m,String d) {
		super(frame, "日付入力", true);
		dbm = session.getDBManager();
		this.parentFrame = frame;
		nengo_mode = session.getNengoMode();
		year = y;
		month = m;
		day = d;
		dbm = session.getDBManager();
		
		isUpdate = false;
		setUndecorated(true);

		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Variant that adds the 故人枠 checkbox; a ds_view of 1 starts it checked, and any other value of
	 * 0 or more starts it clear.
	 */
	public DatePickerDialog(Frame frame,String y,String m,String d,int ds_view) {
		super(frame, "日付入力", true);
		dbm = session.getDBManager();
		this.ds_view = ds_view;	
		// Adds 30 pixels before initialize so the fixed-size dialog has room for the checkbox row
		// placed at y 110.
		height += 30;
		this.parentFrame = frame;
		nengo_mode = session.getNengoMode();
		year = y;
		month = m;
		day = d;
		dbm = session.getDBManager();
		
		isUpdate = false;
		setUndecorated(true);

		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean getChangeStatus() {

		return this.changeStatus;
	}

	/**
	 * コンポーネント初期化
	 */
	private void initialize() {

		// A null layout means every control below needs explicit bounds to appear.
		getContentPane().setLayout(null);
		// The fields start out in the session's mode; the branch further down may reset this to 0
		// when the stored year carries no known era name.
		nengo_mode_before = nengo_mode;
		// メインパネル
		if(this.ds_view >= 0)
			panelMain = new MyJPanel(this.width, this.height, this, "逝去情報登録");
		else
			panelMain = new MyJPanel(this.width, this.height, this, "日付入力");

		JPanel panelCont = new JPanel(null);

		panelCont.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		panelCont.setOpaque(false);

		seireki.setBounds(new java.awt.Rectangle(30,16,70,28));
		seireki.setFont(Const.TEXT_FONT);
		seireki.addActionListener( new BtnEvent_actionAdapter());
		seireki.addKeyListener(   new BtnEvent_keyListener());
		seireki.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				// Turns the input method's composition off whenever a control gains focus, so
				// keystrokes reach the numeric fields as plain characters.
				seireki.getInputContext().setCompositionEnabled(false);
			}
		});
		panelCont.add(seireki);
		wareki.setBounds(new java.awt.Rectangle(100,16,70,28));
		wareki.setFont(Const.TEXT_FONT);
		wareki.addActionListener( new BtnEvent_actionAdapter());
		wareki.addKeyListener(   new BtnEvent_keyListener());
		wareki.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				wareki.getInputContext().setCompositionEnabled(false);
			}
		});
		panelCont.add(wareki);
		rekiGroup.add(seireki);
		rekiGroup.add(wareki);
		labelMessage.setBounds(new java.awt.Rectangle(30,45,440,30));
		labelMessage.setFont(Const.TEXT_FONT);
		panelCont.add(labelMessage);

		textYear.setBounds(new java.awt.Rectangle(30,70,100,30));
		textYear.setFont(Const.TEXT_FONT);
		textYear.setHorizontalAlignment(JTextField.RIGHT);
		textYear.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				textYear.getInputContext().setCompositionEnabled(false);
			}
		});

		// ポップアップメニューを追加
		textYear.addMouseListener(new PopupMenuAppender(textYear));
		textYear.enableInputMethods(false);
		// In era mode only the last two characters are shown, and a trailing 元 is first turned
		// into 01; an era name followed by 12 shows 12. This text is set before the digit filters
		// are installed at the end of initialize, so it is not checked by them.
		if(year.length() != 0 && nengo_mode == 1){
			if(year.substring(year.length()-1,year.length()).contains("元")){
				year = year.substring(0,year.length()-1) + year.substring(year.length()-1,year.length()).replaceAll("元", "01");
			}
			textYear.setText(year.substring(year.length()-2));
		}else{
			textYear.setText(year);
		}
		
		label1.setBounds(new java.awt.Rectangle(130,70,10,30));
		label1.setFont(Const.TEXT_FONT);
		label1.setText("/");
		label1.setHorizontalAlignment(JLabel.CENTER);
		panelCont.add(label1);

		textMonth.setBounds(new java.awt.Rectangle(140,70,100,30));
		textMonth.setFont(Const.TEXT_FONT);
		textMonth.setText(month);
		textMonth.setHorizontalAlignment(JTextField.RIGHT);
		textMonth.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				textMonth.getInputContext().setCompositionEnabled(false);
			}
		});

		// ポップアップメニューを追加
		textMonth.addMouseListener(new PopupMenuAppender(textMonth));
		textMonth.enableInputMethods(false);
		panelCont.add(textMonth);

		label2.setBounds(new java.awt.Rectangle(240,70,10,30));
		label2.setFont(Const.TEXT_FONT);
		label2.setText("/");
		label2.setHorizontalAlignment(JLabel.CENTER);
		panelCont.add(label2);

		textDay.setBounds(new java.awt.Rectangle(250,70,100,30));
		textDay.setFont(Const.TEXT_FONT);
		textDay.setText(day);
		textDay.setHorizontalAlignment(JTextField.RIGHT);
		textDay.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				textDay.getInputContext().setCompositionEnabled(false);
			}
		});

		// ポップアップメニューを追加
		textDay.addMouseListener(new PopupMenuAppender(textDay));
		textDay.enableInputMethods(false);
		panelCont.add(textDay);

		// The combo box starts disabled and unfocusable; it is enabled further down only when era
		// mode applies.
		cmbWareki.setFont(Const.TEXT_FONT);
		cmbWareki.setBounds(new java.awt.Rectangle(170,16,180,30));
		cmbWareki.setFocusable(false);
		cmbWareki.setEnabled(false);

		// 年号の定義情報を取得
		String[] nengoList         = Const.NENGO;
		String[] nengoStartDayList = Const.NENGO_START_DAY;
		String[] nengoData         = new String[nengoList.length];
		for(int n = 0; n < nengoList.length; n++){
			// Each label joins the era name, a full-width space and the first eight characters of
			// its start day split as four, two and two digits; a start day of 12345678 gives
			// 1234年56月78日～.
			nengoData[n] = nengoList[n] + "　" + nengoStartDayList[n].substring(0, 4) + "年" + nengoStartDayList[n].substring(4, 6) + "月" + nengoStartDayList[n].substring(6, 8) + "日～";
			cmbWareki.addItem(nengoData[n]);
		}

		// The era name is the year minus its last two characters; indexOf returns -1 when it is
		// not in Const.NENGO, and an index of -1 leaves the combo box with no selection.
		if(year.length() != 0 && nengo_mode == 1){
			if(year.substring(year.length()-2).contains("元")){
  			year.substring(year.length()-2).replaceAll("元","01");
			}
			String nengo = "";
			nengo = year.substring(0,year.length()-2);
			int cmbnumber = 0;
			cmbnumber = Arrays.asList(Const.NENGO).indexOf(nengo);
			cmbWareki.setSelectedIndex(cmbnumber);
		}

		if(cmbWareki.getItemCount() <= 0){
			cmbWareki.setEnabled(false);
		}

		// Mode 0 selects the Gregorian radio; mode 1 selects the era radio, enables the combo box
		// and limits the year to two digits.
		if(nengo_mode == 0){
			seireki.setSelected(true);
			cmbWareki.setFocusable(false);
			cmbWareki.setEnabled(false);
			labelMessage.setText("↓西暦年を入力してください（最大４ケタ）");
		}else{
			wareki.setSelected(true);
			cmbWareki.setFocusable(true);
			cmbWareki.setEnabled(true);
			labelMessage.setText("↓和暦年を入力してください（最大２ケタ）");
			// A stored year whose prefix is no known era is shown whole and handled as Gregorian,
			// while nengo_mode stays 1, so setDate will later convert the saved value to an era
			// date.
			if(year.length() != 0 &&	!Arrays.asList(Const.NENGO).contains(year.substring(0,year.length()-2))){
				textYear.setText(year);
				this.nengo_mode_local = 0;
				this.nengo_mode_before = 0;

				seireki.setSelected(true);
				cmbWareki.setFocusable(false);
				cmbWareki.setEnabled(false);
				cmbWareki.setSelectedIndex(0);
				labelMessage.setText("↓西暦年を入力してください（最大４ケタ）");
			}
		}

		panelCont.add(textYear);
		panelCont.add(cmbWareki);
		// ボタンパネル
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		// OKボタン
		this.btnOK = new MyJButton("登録");
		this.btnOK.setFont(Const.TEXT_FONT);
		this.btnOK.setPreferredSize(new Dimension(button_width , button_height));
		this.btnOK.addActionListener(new BtnEvent_actionAdapter());
		this.btnOK.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				btnOK.getInputContext().setCompositionEnabled(false);
			}
		});

		// キャンセルボタン
		this.btnExit = new MyJButton("キャンセル");
		this.btnExit.setFont(Const.TEXT_FONT);
		this.btnExit.setPreferredSize(new Dimension(button_width , button_height));
		this.btnExit.addActionListener(new BtnEvent_actionAdapter());
		this.btnExit.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				btnExit.getInputContext().setCompositionEnabled(false);
			}
		});

		// ボタンパネルにボタンを配置
		buttonPanel.add(this.btnOK, BorderLayout.WEST);
		buttonPanel.add(this.btnExit, BorderLayout.EAST);
		// Builds the checkbox row only for the constructor that takes ds_view.
		if (ds_view >= 0) {
			JPanel diePanel = new JPanel(new BorderLayout());
			diePanel.setOpaque(false);

			dieCheckBox = new JCheckBox("故人枠を表示する");
			dieCheckBox.setFont(Const.TEXT_FONT);
			dieCheckBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
	 				if(dieCheckBox.isSelected()){
	 					ds_view = 1;
	 				}else{
	 					ds_view = 0;
	 				}
				}
			});
			// 故人表示
			if(ds_view == 1){
				dieCheckBox.setSelected(true);
			}else{
				dieCheckBox.setSelected(false);
			}

			diePanel.add(dieCheckBox);
			diePanel.setBounds(new java.awt.Rectangle(30,110,200,30));
			panelCont.add(diePanel);
		}	
		// メインパネルにそれぞれ配置
		panelMain.add(panelCont,BorderLayout.CENTER);
		panelMain.add(buttonPanel,BorderLayout.SOUTH);
		getContentPane().add(panelMain);

		pack();
		// Pressing Enter triggers 登録 as the default button.
		getRootPane().setDefaultButton(this.btnOK);

		// 表示位置の計算
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog on the screen first; the block below then moves it to the center of
		// the parent frame.
		int xpos = (screenSize.width/2)  - (this.width/2);
		int ypos = (screenSize.height/2) - (this.height/2);

		// 位置・サイズを設定
		setBounds(xpos, ypos, this.width, this.height);
		setResizable(false);

		// ダイアログを親フレームの中央に表示
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

		// Centers on the parent and then clamps to the screen; a parent at x 100 with width 800
		// gives 100 + (800 - 380) / 2 = 310. A non-null frame is required here.
		int x = parentFrame.getX() + (parentFrame.getWidth()  - this.width ) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - this.height) / 2;

		if(display.getWidth()  - this.width  < x){
			x = (int) (display.getWidth() - this.width);
		}
		if(x < 0){
			x = 0;
		}

		if(display.getHeight() - this.height < y){
			y = (int) (display.getHeight() - this.height);
		}
		if(y < 0){
			y = 0;
		}
		setLocation(x ,y);

		// 数字以外入力させない
		
		((AbstractDocument) this.textYear.getDocument()).setDocumentFilter(
					new IntegerDocumentFilter(this.textYear));

		((AbstractDocument) this.textMonth.getDocument()).setDocumentFilter(
				new IntegerDocumentFilter(this.textMonth));
		((AbstractDocument) this.textDay.getDocument()).setDocumentFilter(
				new IntegerDocumentFilter(this.textDay));
		// 初期フォーカスを年に設定
		textYear.requestFocus();
	}

	/**
	 * Validates the three fields and fills date_map, converting to the session's mode; each
	 * failure shows a message, sets isUpdate to false and returns.
	 */
	public void setDate(){
		String nengo = "";
		String year  = "";
		String month = "";
		String day   = "";
		// Clearing first means a failed check leaves no stale result from an earlier call.
		date_map.clear();
		year  = textYear.getText().toString();
		month = textMonth.getText().toString();
		day   = textDay.getText().toString();
		// 今日
	    Calendar calendar1 = Calendar.getInstance();

		int current_y  = calendar1.get(Calendar.YEAR);
		int current_m  = calendar1.get(Calendar.MONTH) + 1;
		int current_d  = calendar1.get(Calendar.DATE);
		// Packs today into a yyyymmdd integer so dates can be compared as numbers; year 1234,
		// month 5, day 6 gives 12340506.
		int Current_DAY = current_y * 10000 + current_m * 100 + current_d;

		// 日付を削除
		if(year.length() == 0 && month.length() == 0 && day.length() == 0){
			date_map.put("year","");
			date_map.put("month","");
			date_map.put("day","");
			isUpdate = true;
			// 計算完了
			return;
		}

		// The filter lets only digits into the field, so parseInt succeeds here; 0, 00 and 0000
		// are all rejected.
		if(year.length() != 0 && Integer.parseInt(year) == 0){
			MessageDialog msg;
			msg = new MessageDialog(parentFrame,"エラー", "0年は入力できません。");
			msg.setVisible(true);
			isUpdate = false;
			// 計算失敗
			return;
		}

		// Only three partial shapes are allowed: year alone, year and month, or all three.
		if(year.length() == 0 && (month.length() != 0 || day.length() != 0)){
			MessageDialog msg;
			msg = new MessageDialog(parentFrame,"エラー", "年を入力してください");
			msg.setVisible(true);
			isUpdate = false;
			// 計算失敗
			return;
		}

		if(year.length() != 0 && month.length() == 0 && day.length() != 0){
			MessageDialog msg;
			msg = new MessageDialog(parentFrame,"エラー", "年と日では登録できません");
			msg.setVisible(true);
			isUpdate = false;
			// 計算失敗
			return;
		}

		// The radio decides the entry mode; the year is left-padded, so a Gregorian 987 becomes
		// 0987 and an era 5 becomes 05.
		if(seireki.isSelected()){
			nengo_mode_local = 0;
			year = "0000" + year;
			year = year.substring(year.length()-4);
		}else{
			nengo_mode_local = 1;
			year = "00" + year;
			year = year.substring(year.length()-2);
		}
		// An empty month or day becomes 00, which marks it as unknown from here on.
		month = "00" + month;
		month = month.substring(month.length()-2);
		day  = "00" + day;
		day  = day.substring(day.length()-2);
		HashMap<String,String> conv_date = null;
		if(nengo_mode_local == 1){
			// Requires a valid combo box selection; the era name is prefixed to the padded year
			// for DBManager.
			nengo = Const.NENGO[cmbWareki.getSelectedIndex()];
			// A null result means the date is out of that era's range.
			conv_date = dbm.ConvertToSeireki(nengo + year + month + day);
			if(conv_date == null){
				MessageDialog msg;
				msg = new MessageDialog(parentFrame,"エラー", "指定した年号の範囲外の年月日が入力されています");
				msg.setVisible(true);
				isUpdate = false;
				// 計算失敗
				return;
			}
		}
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat( "yyyyMMdd" );
		// A strict parser rejects impossible dates such as month 13 or a 31st in a 30-day month.
		sdf.setLenient( false );

	    Date date;
		try{
			String str_m = month;
			String str_d = day;
			if(month.length() != 0){
				// An unknown month or day is checked as 01, so a year-only entry still passes the
				// date and future checks.
				if(month.equals("00")){
					str_m = "01";
				}
			}
			if(day.length() != 0){
				if(day.equals("00")){
					str_d = "01";
				}
			}
			if(nengo_mode_local == 0){
				// Compares the padded Gregorian date with today; 2 month 00 in year 1234 is
				// checked as 12340201.
				if(Integer.parseInt(year + str_m + str_d) > Current_DAY){
					MessageDialog msg;
					msg = new MessageDialog(parentFrame,"エラー", "未来の日付は入力できません");
					msg.setVisible(true);
					isUpdate = false;
					// 計算失敗
					return;
				}
				date = sdf.parse( year + str_m + str_d );
			}else{
				HashMap<String,String> conv_date2;
				// Converts the era date to Gregorian so it can be checked against today and parsed
				// like a Gregorian entry.
				conv_date2 = dbm.ConvertToSeireki(nengo + year + str_m + str_d);
				if(conv_date2 == null){
					MessageDialog msg;
					msg = new MessageDialog(parentFrame,"エラー", "指定した年号の範囲外の年月日が入力されています");
					msg.setVisible(true);
					isUpdate = false;
					// 計算失敗
					return;
				}
				String conv_year = conv_date2.get("year");
				String conv_month  = conv_date2.get("month");
				String conv_day = conv_date2.get("day");
				if(Integer.parseInt(conv_year + conv_month + conv_day) > Current_DAY){
					MessageDialog msg;
					msg = new MessageDialog(parentFrame,"エラー", "未来の日付は入力できません");
					msg.setVisible(true);
					isUpdate = false;
					// 計算失敗
					return;
				}
				date = sdf.parse( conv_year + conv_month + conv_day );
			}
			sdf.format( date );
		} catch( ParseException pe ){
			MessageDialog msg;
			msg = new MessageDialog(parentFrame,"エラー", "日付の入力が不正です");
			msg.setVisible(true);
			isUpdate = false;
			// 計算失敗
			return;
		}
		// The first year of an era is stored as 元 rather than 01.
		if(nengo_mode_local == 1 && year.equals("01")){
			year = year.replaceAll("01","元");
		}
		// The result always follows the session mode: an era entry in Gregorian mode is converted
		// to Gregorian, a Gregorian entry in era mode is converted to an era, and a matching mode
		// is stored as typed, with 00 turned back into an empty string.
		if(nengo_mode == 0 && nengo_mode_local == 1){
			date_map = dbm.ConvertToSeireki(nengo + year + month + day);
		}else if(nengo_mode == 1 && nengo_mode_local == 0){
			date_map = dbm.ConvertToWareki(year + month + day);
		}else{
			if(month.equals("00")){
				month = "";
			}
			if(day.equals("00")){
				day = "";
			}
			date_map.put("year",nengo+year);
			date_map.put("month",month);
			date_map.put("day",day);
		}
			
		// Either conversion can return null; the map is then replaced so getDate never returns
		// null.
		if(date_map == null){
			System.out.println("日付の取得に失敗しました。");
			date_map = new HashMap<String,String>();
			MessageDialog msg;
			msg = new MessageDialog(parentFrame,"エラー", "日付の入力が不正です");
			msg.setVisible(true);
			isUpdate = false;
		}else{
			isUpdate = true;
			return;
		}

	}

	/**
	 * Reads the fields in the mode given by nengo_mode_before and converts them into the other
	 * mode in date_map, which the radio handlers then write back into the fields.
	 */
	public void changeRadio(){
		String nengo = "";
		String year  = "";
		String month = "";
		String day   = "";
		// These flags record that the month or day was left unknown, so the converted map can
		// blank them again.
		int month_view_flag = 0;
		int day_view_flag = 0;

		date_map.clear();
		year  = textYear.getText().toString();
		month = textMonth.getText().toString();
		day   = textDay.getText().toString();
		// 今日
	    Calendar calendar1 = Calendar.getInstance();

		int current_y  = calendar1.get(Calendar.YEAR);
		int current_m  = calendar1.get(Calendar.MONTH) + 1;
		int current_d  = calendar1.get(Calendar.DATE);
		int Current_DAY = current_y * 10000 + current_m * 100 + current_d;

		// 日付を削除
		if(year.length() == 0 && month.length() == 0 && day.length() == 0){
			date_map.put("year","");
			date_map.put("month","");
			date_map.put("day","");
			isUpdate = true;
			// 計算完了
			return;
		}

		if(year.length() == 0 && (month.length() != 0 || day.length() != 0)){
			MessageDialog msg;
			msg = new MessageDialog(parentFrame,"エラー", "年を入力してください");
			msg.setVisible(true);
			isUpdate = false;
			// 計算失敗
			return;
		}

		if(year.length() != 0 && month.length() == 0 && day.length() != 0){
			MessageDialog msg;
			msg = new MessageDialog(parentFrame,"エラー", "年と日では登録できません");
			msg.setVisible(true);
			isUpdate = false;
			// 計算失敗
			return;
		}

		// Padding follows the mode the fields were typed in, not the radio, which the user has
		// already switched.
		if(this.nengo_mode_before == 0){
			year = "0000" + year;
			year = year.substring(year.length()-4);
		}else{
			nengo_mode_before = 1;
			year = "00" + year;
			year = year.substring(year.length()-2);
		}
		month = "00" + month;
		month = month.substring(month.length()-2);
		day  = "00" + day;
		day  = day.substring(day.length()-2);
		HashMap<String,String> conv_date = null;
		// The era range check needs the combo box selection made while the fields were in era
		// mode.
		if (this.nengo_mode_before == 1) {
			nengo = Const.NENGO[cmbWareki.getSelectedIndex()];
			conv_date = dbm.ConvertToSeireki(nengo + year + month + day);
			if(conv_date == null){
				MessageDialog msg;
				msg = new MessageDialog(parentFrame,"エラー", "指定した年号の範囲外の年月日が入力されています");
				msg.setVisible(true);
				isUpdate = false;
				// 計算失敗
				return;
			}
		}
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat( "yyyyMMdd" );
		sdf.setLenient( false );

	    Date date;
		try{
			String str_m = month;
			String str_d = day;
			if(month.length() != 0){
				if(month.equals("00")){
					month_view_flag = 1;
					str_m = "01";
				}
			}
			if(day.length() != 0){
				if(day.equals("00")){
					day_view_flag = 1;
					str_d = "01";
				}
			}
			if(this.nengo_mode_before == 0){
				if(Integer.parseInt(year + str_m + str_d) > Current_DAY){
					MessageDialog msg;
					msg = new MessageDialog(parentFrame,"エラー", "未来の日付は入力できません");
					msg.setVisible(true);
					isUpdate = false;
					// 計算失敗
					return;
				}
				date = sdf.parse( year + str_m + str_d );
			}else{
				HashMap<String,String> conv_date2;
				conv_date2 = dbm.ConvertToSeireki(nengo + year + str_m + str_d);
				if(conv_date2 == null){
					MessageDialog msg;
					msg = new MessageDialog(parentFrame,"エラー", "日付の入力が不正です。");
					msg.setVisible(true);
					isUpdate = false;
					return;
				}
				String conv_year = conv_date2.get("year");
				String conv_month  = conv_date2.get("month");
				String conv_day = conv_date2.get("day");
				if(Integer.parseInt(conv_year + conv_month + conv_day) > Current_DAY){
					MessageDialog msg;
					msg = new MessageDialog(parentFrame,"エラー", "未来の日付は入力できません");
					msg.setVisible(true);
					isUpdate = false;
					// 計算失敗
					return;
				}
				date = sdf.parse( conv_year + conv_month + conv_day );
			}
			sdf.format( date );
		} catch( ParseException pe ){
			MessageDialog msg;
			msg = new MessageDialog(parentFrame,"エラー", "日付の入力が不正です");
			msg.setVisible(true);
			isUpdate = false;
			// 計算失敗
			return;
		}
		// Here the first era year becomes 元年 before it is passed to the Gregorian conversion.
		if(this.nengo_mode_before == 1 && year.equals("01")){
			year = year.replaceAll("01","元年");
		}
		// From era to Gregorian: the DBManager result is used and the unknown month and day are
		// blanked again; from Gregorian to era: ConvertToWareki's map is used as returned.
		if(nengo_mode_local == 0 && this.nengo_mode_before == 1){
			date_map = dbm.ConvertToSeireki(nengo + year + month + day);
			if(month.equals("00") || month_view_flag == 1)
				date_map.put("month","");
			if(day.equals("00") || day_view_flag == 2)
				date_map.put("day","");
		}else if(nengo_mode_local == 1 && this.nengo_mode_before == 0){
			date_map = dbm.ConvertToWareki(year + month + day);
		}else{
			if(month.equals("00") || month_view_flag == 1){
				month = "";
			}
			if(day.equals("00") || day_view_flag == 2){
				day = "";
			}
			date_map.put("year",nengo+year);
			date_map.put("month",month);
			date_map.put("day",day);
		}
		// A null conversion result leaves an empty map and isUpdate false; the wareki handler
		// reads the empty map's year as null.
		if(date_map == null){
			System.out.println("日付の取得に失敗しました。");
			date_map = new HashMap<String,String>();
			isUpdate = false;
		}else{
			isUpdate = true;
		}
		
	}

	/**
	 * Returns the map built by the last call to setDate or changeRadio; callers read it after the
	 * modal dialog returns.
	 */
	public HashMap<String,String> getDate(){
		return date_map;
	}

    /**
     * Hiding the modal dialog lets the code that opened it carry on; dispose then releases its
     * window resources.
     */
    private void closeDialog() {
		// ダイアログを非表示にする
		setVisible(false);
		// ダイアログを閉じる
		dispose();
	}


	/**
	 * 数字のみ入力可能にするドキュメントフィルタ
	 */
	class IntegerDocumentFilter extends DocumentFilter {

		/**
		 * The field this filter guards; it decides whether the four-digit Gregorian year limit
		 * applies.
		 */
		private JComponent component;
		
		public IntegerDocumentFilter(JComponent component) {
			this.component = component;
		}

		
		/**
		 * 文字列が挿入された時に呼び出される
		 */
		@Override
		public void insertString(DocumentFilter.FilterBypass fb, int offset,
				String string, AttributeSet attr) throws BadLocationException {
			// Both insertion and removal go through replace, so the checks live in one place.
			if(string == null){
				return;
			}else{
				replace(fb, offset, 0, string, attr);
			}
		}


		/**
		 * 文字列が削除された時に呼び出される
		 */
		@Override
		public void remove(DocumentFilter.FilterBypass fb, int offset,
				int length) throws BadLocationException {
			replace(fb, offset, length, "", null);
		}


		/**
		 * 文字列が置換された時に呼び出される
		 */
		@Override
		public void replace(DocumentFilter.FilterBypass fb, int offset,
				int length, String text, AttributeSet attrs)
				throws BadLocationException {
			// Programmatic writes made while isSetting is true skip every check.
			if(isSetting){
				fb.replace(offset,length,text,attrs);
			}else{
				Document doc = fb.getDocument();
				int currentLength = doc.getLength();
				String currentContent = doc.getText(0, currentLength);
				String before = currentContent.substring(0, offset);
				String after = currentContent.substring(length+offset,currentLength);
				String str = text;
				if (text == null) {
					str = "";
				}
				String newValue = before + str + after;
				// Builds the text as it would be after the edit and throws BadLocationException if
				// it is non-empty, within the length limit and not an integer, so the edit is
				// rejected.
				checkInput(newValue, offset);
				// Edits that would go past the limit are dropped silently: four characters for the
				// Gregorian year and two for every other case. Typing 3 after 12 in the month
				// gives 123 and is ignored.
				if(seireki.isSelected()){
					if(component.equals(textYear)){
						if(newValue.length() > 4){
							newValue = before + after;
						}else{
							newValue = before + str + after;
							fb.replace(offset, length, text, attrs);
						}
					}else{
						if(newValue.length() > 2){
							newValue = before + after;
						}else{
							newValue = before + str + after;
							fb.replace(offset, length, text, attrs);
						}
					}
				}else{
					if(newValue.length() > 2){
						newValue = before + after;
					}else{
						newValue = before + str + after;
						fb.replace(offset, length, text, attrs);
					}
				}
			}
		}


		/**
		 * Parses only text whose length is within the current limit; empty or overlong text
		 * returns 0 without an error and is left to the length check in replace.
		 */
		private int checkInput(String proposedValue, int offset)
				throws BadLocationException {
			int newValue = 0;
			if(seireki.isSelected()){
				if(component.equals(textYear)){
					if (proposedValue.length() > 0 && proposedValue.length() <= 4) {
						try {
							newValue = Integer.parseInt(proposedValue);
						} catch (NumberFormatException e) {
							throw new BadLocationException(proposedValue, offset);
						}
					}
				}else{
					if (proposedValue.length() > 0 && proposedValue.length() <= 2) {
						try {
							newValue = Integer.parseInt(proposedValue);
						} catch (NumberFormatException e) {
							throw new BadLocationException(proposedValue, offset);
						}
					}
				}
			}else if(wareki.isSelected()){
				if (proposedValue.length() > 0 && proposedValue.length() <= 2) {
					try {
						newValue = Integer.parseInt(proposedValue);
					} catch (NumberFormatException e) {
						throw new BadLocationException(proposedValue, offset);
					}
				}
			}
			return newValue;
		}

	}

	// イベント処理クラス  ----------------------------------------------------------------
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
		/**
		 * The same handler serves both buttons and both radio buttons, so each case is chosen by
		 * the event source.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource().equals(btnOK)){
				setDate();
				if(isUpdate){
				closeDialog();//ダイアログを閉じる
				}
			}
			if(e.getSource().equals(btnExit)){
				isUpdate = false;
				closeDialog(); // ダイアログを閉じる
			}
			// Acts only if the fields are still in era mode; a click on the radio that is already
			// selected changes nothing.
			if(e.getSource().equals(seireki)){
				if(nengo_mode_before == 1){
					nengo_mode_local = 0;
					changeRadio();
					// Set after changeRadio so that only the write-back of the converted fields
					// bypasses the filter.
					isSetting = true;
					if(isUpdate){
						cmbWareki.setFocusable(false);
						cmbWareki.setEnabled(false);
						if(isUpdate){
							textYear.setText(date_map.get("year"));
							textMonth.setText(date_map.get("month"));
							textDay.setText(date_map.get("day"));
						}
						nengo_mode_before = 0;
						isSetting = false;
						labelMessage.setText("↓西暦年を入力してください（最大４ケタ）");
					}else{
						// On a failed conversion the radio is switched back to 和暦 and the mode
						// flags are left as they were; setSelected fires no action event, so this
						// handler does not run again.
						wareki.setSelected(true);
						isSetting = false;
						nengo_mode_before = 1;
						return;
					}
					
				}
			}
			// Converts Gregorian fields to an era; the year returned must start with an era name,
			// so a year that still parses as a number means the conversion fell back.
			if(e.getSource().equals(wareki)){
				if(nengo_mode_before == 0){
					nengo_mode_local = 1;
					changeRadio();
					isSetting = true;
					// An era-prefixed or empty year makes parseInt throw, which is the path that
					// continues when isUpdate is true.
					try{
						// 年が数値のままなら和暦に変換できていない
						Integer.parseInt(date_map.get("year"));
						MessageDialog msg;
						msg = new MessageDialog(parentFrame,"情報", "和暦に変換できませんでした。");
						msg.setVisible(true);
						seireki.setSelected(true);
						isSetting = false;
						nengo_mode_before = 0;
						return;
					}catch(Exception ex){
						if(!isUpdate){
							seireki.setSelected(true);
							isSetting = false;
							nengo_mode_before = 0;
							return;
						}
					}
					cmbWareki.setFocusable(true);
					cmbWareki.setEnabled(true);
					if(isUpdate){
						// An empty year means the date was cleared, and all three fields are
						// emptied.
						if(date_map.get("year").length() != 0 && date_map.get("year") != null){
							String str_year = "";
							String nengo_name = "";
							// The year is an era name followed by 元 or by two digits; 元 becomes
							// 01, and in either case the era name is what remains before the year.
							if(date_map.get("year").substring(date_map.get("year").length()-1).contains("元")){
								str_year = date_map.get("year").substring(date_map.get("year").length()-1).replaceAll("元","01");
								nengo_name = date_map.get("year").substring(0,date_map.get("year").length()-1);
							}
							if(str_year.length() == 0){
								str_year = date_map.get("year").substring(date_map.get("year").length()-2);
								nengo_name = date_map.get("year").substring(0,date_map.get("year").length()-2);
							}
							if(date_map.get("year").length() != 0){
								int cmbnumber = 0;
								// Selects the combo box entry for the converted era; an unknown
								// name gives -1 and no selection.
								cmbnumber = Arrays.asList(Const.NENGO).indexOf(nengo_name);
								cmbWareki.setSelectedIndex(cmbnumber);
							}
							textYear.setText(str_year);
							textMonth.setText(date_map.get("month"));
							textDay.setText(date_map.get("day"));
						}else{
							textYear.setText("");
							textMonth.setText("");
							textDay.setText("");
						}
					}
					// Only now do the fields count as era mode, so the next switch back starts
					// from this state.
					nengo_mode_before = 1;
					isSetting = false;
					labelMessage.setText("↓和暦年を入力してください（最大２ケタ）");
					return;
				}
			}
		}
	}

	// キーイベント処理クラス
	class BtnEvent_keyListener implements java.awt.event.KeyListener {
		//キーが押された時（キーが押している時）
		public void keyPressed(KeyEvent e) {
			// Handles key presses the same way the action handler treats the two buttons:
			// register, and close on success, or cancel and close.
			if(e.getSource().equals(btnOK)){
				setDate();
				if(isUpdate == true){
					closeDialog();//ダイアログを閉じる
				}
			}
			if(e.getSource().equals(btnExit)){
				isUpdate = false;
				closeDialog(); // ダイアログを閉じる
			}
		}

		//キーがタイプされた時（キーが押されて離された時）
		public void keyTyped(KeyEvent keyevent) {
		}

		//キーが離された時（キーを打ち終わった時）
		public void keyReleased(KeyEvent keyevent) {
		}
	}


}
