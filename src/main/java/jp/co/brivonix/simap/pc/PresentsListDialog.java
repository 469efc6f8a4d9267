/*
 * Provides a modal, frameless dialog for browsing and editing gift records: on the left, three
 * tabbed tables ("すべて", "贈った", "頂いた") list records from dbm.getPresentList, and on the right an
 * edit panel loads one record or starts a new one. Construction calls initialize() to build the
 * components and then loadData() to fill the tables. Selecting a row goes through the table's
 * selection listener, then changerow(), then loadPresentData(). The 登録 and 削除 buttons run
 * checkData/saveData or deleteData, and each of these ends in loadData(). A shared isChanged flag,
 * set by every edit listener, makes tab switches, row switches, sort changes, 新規登録 and closing ask
 * whether to save first. The first constructor also adds a sort panel whose checkboxes and radios
 * decide the ORDER BY direction strings passed to the database.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * The dialog is its own FocusListener and KeyListener, but initialize() registers it only on the
 * three date fields, so the cast to JTextField in the key handlers relies on that.
 */
public class PresentsListDialog extends JDialog implements FocusListener, KeyListener
{

	private static final long serialVersionUID = 1L;

	/**
	 * Overall dialog width, used both for the bounds and for centring on screen.
	 */
	private int width 						= 700;
	private int width_list 					= 300;		// リストパネルの幅
	/**
	 * 510 in the per-person constructors and raised to 580 by the first constructor to make room
	 * for the sort panel.
	 */
	private int height						= 510;		// 高さ
	private int button_height 				= 30;		// ボタンの高さ
	private int button_width 				= 130;		// ボタンの幅
	private int row_height					= 70;		// 行毎の高さ
	/**
	 * Vertical space reserved for the sort panel: 0 in per-person mode and 70 in the all-people
	 * mode. It is subtracted in the tab and table height formulas and used as the edit panel's top
	 * border.
	 */
	private int sort_height 				= 0;

	private JLabel listLabel 				= new JLabel();				// リストラベル
	private JLabel titleLabel 				= new JLabel();				// タイトルラベル
	private JLabel kbnLabel 				= new JLabel();				// 贈答区分
	private ButtonGroup radiogroup 			= new ButtonGroup();		// ラジオボタングループ
	private JRadioButton radioGive 			= new JRadioButton("贈った");	// 贈った
	private JRadioButton radioGet 			= new JRadioButton("頂いた");	// 頂いた
	private JLabel dateLabel 				= new JLabel();				// 実施日
	private JTextField textYear 		= new JTextField();			// 年テキストボックス
	private JLabel yearLabel 				= new JLabel();				// 年
	private JTextField textMonth 		= new JTextField();			// 月テキストボックス
	private JLabel  monthLabel 				= new JLabel();				// 月
	private JTextField textDay 			= new JTextField();			// 日
	private JLabel  dayLabel 				= new JLabel();				// 日
	private JLabel  nameLabel 				= new JLabel();				// 贈答相手
	private JLabel  syuLabel 				= new JLabel();				// 贈答種別
	private JLabel  reasonLabel 			= new JLabel();				// 説明
	private JTextField textReason 		= new JTextField();			// 説明テキストボックス
	private JLabel  kingakuLabel 			= new JLabel();				// 金額
	private JTextField textKingaku 		= new JTextField();			// 金額テキストボックス
	private JLabel  bikoLabel 				= new JLabel();				// 備考
	private JTextField textBiko 		= new JTextField();			// 備考テキストボックス
	private JButton btnDelete 				= new JButton();			// 「この贈答履歴を削除」ボタン
	private JButton btnExit 				= new JButton();			// 「閉じる」ボタン
	private JButton btnSave 				= new JButton();			// 「登録」ボタン
	private JButton btnNew 					= new JButton();			// 「新規登録」ボタン
	private JTabbedPane tabbedpane 			;							// タブ


	private String[] columnNamesHead_All	 = {"DATA","ID"};			// 第1ﾃｰﾌﾞﾙのﾍｯﾀﾞ
	/**
	 * loadData() replaces this model with a fresh one on every reload, so the field always holds
	 * the model currently attached to jTable_All. Column 1 ("ID") stays in the model even after it
	 * is hidden from the view.
	 */
	private MyTableModel model_All		= new MyTableModel(columnNamesHead_All, 0);		// 第1ﾃｰﾌﾞﾙのﾓﾃﾞﾙ

	private String[] columnNamesHead_Give = {"DATA","ID"};			// 第2ﾃｰﾌﾞﾙのﾍｯﾀﾞ
	private MyTableModel model_Give       = new MyTableModel(columnNamesHead_Give, 0);		// 第2ﾃｰﾌﾞﾙのﾓﾃﾞﾙ

	private String[] columnNamesHead_Get = {"DATA","ID"};			// 第3ﾃｰﾌﾞﾙのﾍｯﾀﾞ
	private MyTableModel model_Get        = new MyTableModel(columnNamesHead_Get, 0);		// 第3ﾃｰﾌﾞﾙのﾓﾃﾞﾙ

	private JScrollPane jSPane_All      = new JScrollPane();					// 第1のｽｸﾛｰﾊﾞｰ設定
	private JScrollPane jSPane_Give        = new JScrollPane();					// 第2のｽｸﾛｰﾊﾞｰ設定
	private JScrollPane jSPane_Get        = new JScrollPane();					// 第3のｽｸﾛｰﾊﾞｰ設定
	private JTable jTable_All             = new JTable(model_All);				// 第1のﾃｰﾌﾞﾙ設定
	private JTable jTable_Give               = new JTable(model_Give);				// 第2のﾃｰﾌﾞﾙ設定
	private JTable jTable_Get           = new JTable(model_Get);				// 第3のﾃｰﾌﾞﾙ設定
	/**
	 * Indexed by tab position: 0 all, 1 given, 2 received, matching the order in which
	 * initialize() adds the tabs. select_tab and tabbedpane.getSelectedIndex() are used directly
	 * as indexes into this array.
	 */
	private JTable[] tables = {jTable_All,jTable_Give,jTable_Get};
	private JPanel panelMain 		= new JPanel();

	private Frame parentFrame = null;
	private JComboBox personCombo 			= new JComboBox();			// 名前コンボ
	/**
	 * Mirrors the items of personCombo so that a stored person_id can be matched back to its combo
	 * entry by code.
	 */
	private ArrayList<DataBean> personData = new ArrayList<DataBean>();
	private JComboBox syuCombo 				= new JComboBox();			// 種別コンボ
	/**
	 * Mirrors syuCombo's items; codes run 1..14 in syuStrings order.
	 */
	private ArrayList<DataBean> syuData = new ArrayList<DataBean>();

	/**
	 * Database id of the record shown in the edit panel, or -1 when the panel holds a new, unsaved
	 * entry. saveData() chooses between update and insert on this value being > 0.
	 */
	private int show_societyId = -1;
	private int zoto_flag = 1;			// １：贈った  それ以外：頂いた

	/**
	 * Dirty flag for the edit panel. Document, item and radio listeners set it on any change,
	 * including programmatic setText, so loaders clear it again as their last step.
	 */
	private boolean isChanged = false;
	private boolean isALL = false;		// ALL:true PERSON:false

	private JCheckBox chkdate;									// チェックボックス 実施日
	private JCheckBox chkname;									// チェックボックス 贈答相手
	private JCheckBox chksyu;									// チェックボックス 贈答種別
	private JRadioButton nameAscRadio;							// ラジオボタン 昇順
	private JRadioButton nameDescRadio;							// ラジオボタン 降順
	private JRadioButton dateAscRadio;							// ラジオボタン 昇順
	private JRadioButton dateDescRadio;							// ラジオボタン 降順
	private JRadioButton syuAscRadio;							// ラジオボタン 昇順
	private JRadioButton syuDescRadio;							// ラジオボタン 降順

	/**
	 * Stays -1 in the all-people mode and is passed as-is to dbm.getPresentList. When > 0,
	 * initialize() locks personCombo to this person.
	 */
	private int personId = -1;

	/**
	 * Row index, in the current tab's table, of the record last loaded. The selection listeners
	 * skip reloading when the newly selected row equals it, and -1 means none.
	 */
	private int select_row = -1;
	/**
	 * Index of the tab whose table select_row refers to. It is updated only after a tab or row
	 * change has been accepted, so that a cancelled change can be undone.
	 */
	private int select_tab = 0;

	/**
	 * A combo item's code is its position here plus one (入園祝 = 1 … その他 = 14), and that code is
	 * stored as society_type.
	 */
	private String[] syuStrings = {"入園祝","入学祝","成人祝","就職祝","結婚祝","出産祝","新築祝","長寿祝","お祝返","お見舞い","快気祝","お香典","お供物料","その他"};

	/**
	 * True only while changeTabListener is running. While it is set, changerow() returns false, so
	 * selection events fired by clearing or restoring the tables do not prompt or load a record.
	 */
	private boolean isChangeTab  = false;

	private UserSession session = UserSession.getInstance();
	/**
	 * 0 means the year field holds a four-digit Western year. Any other value makes load and save
	 * convert through dbm.ConvertToWareki / ConvertToSeireki.
	 */
	private int nengo_mode = 0;
	/**
	 * Receives the year/month/day map returned by DatePickerDialog in focusGained.
	 */
	private HashMap<String, String> date_map = new HashMap();
	private DBManager dbm = null;

	/**
	 * コンストラクタ
	 */
	public PresentsListDialog(Frame frame, DBManager dbm) {
		// All-people mode: isALL adds the sort panel, the person combo stays selectable and is
		// reset on clear, and height and sort_height grow by 70 so the list area keeps the same
		// size.
		super(frame, "トリミング", true);
	
		parentFrame = frame;
		this.dbm = dbm;
		isALL  = true;
		height = 580;
		sort_height = 70;
		
		nengo_mode = session.getNengoMode();

		setUndecorated(true);							// 枠なし
		try {
			// initialize() must run first: loadData() reads the sort checkboxes and radios, and
			// its final clearEditPanel() uses the buttons that initialize() creates.
			initialize();
			loadData();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Per-person mode: the list is limited to personId, and initialize() preselects and disables
	 * that person in the combo.
	 */
	public PresentsListDialog(Frame frame, DBManager dbm, int personId) {
		super(frame, "", true);
	
		parentFrame = frame;
		this.personId  = personId;
		this.dbm = dbm;
		
		nengo_mode = session.getNengoMode();

		setUndecorated(true);							// 枠なし
		try {
			initialize();
			loadData();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Like the per-person constructor, but zoto_flag picks which of 贈った/頂いた is preselected.
	 * nengo_mode is not read from the session here, so it stays 0 and dates are handled as
	 * eight-digit Western dates.
	 */
	public PresentsListDialog(Frame frame, DBManager dbm, int personId, int zoto_flag) {
		super(frame, "", true);

		parentFrame = frame;
		this.personId  = personId;
		this.dbm = dbm;
		this.zoto_flag = zoto_flag;

		setUndecorated(true);							// 枠なし
		try {
			initialize();
			loadData();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * データベースから対象データを取得する
	 *
	 */
	private void loadPresentData(int society_id) {
		// Runs only if changerow() allows leaving the current record, which may prompt to save
		// first. It then fills the edit panel from dbm.getPresentData(society_id), or clears it
		// when the id is not positive or no data is returned.
		if(changerow()) {
			select_row = tables[select_tab].getSelectedRow();
			int presentPerson = -1;
			String date = new String();
			String year, month, day;
			int syu = -1;
			String reason = new String();
			String kingaku = new String();
			String biko = new String();

			// A non-positive id means there is nothing to load, so the else branch clears the
			// panel for a new entry.
			if(society_id > 0) {
				HashMap<String, String> presentData = dbm.getPresentData(society_id);
				if(presentData == null) {
					clearEditPanel();
					radioGive.requestFocus();
					return;
				}

				btnDelete.setEnabled(true);
				// society_kbn "1" is a given gift; any other value is shown as received, matching
				// how loadData() splits the tabs.
				if(presentData.get("society_kbn").equals(String.valueOf(1))) {
					radioGive.setSelected(true);
					radioGet.setSelected(false);
					radioGive.requestFocusInWindow();
				}
				else {
					radioGive.setSelected(false);
					radioGet.setSelected(true);
					radioGet.requestFocusInWindow();
				}
				presentPerson = Integer.valueOf(presentData.get("person_id"));
				syu = Integer.valueOf(presentData.get("society_type"));
				date = presentData.get("event_day");
				reason = presentData.get("gift_name");
				kingaku = presentData.get("gift_price");
				biko = presentData.get("memo");

				// The combo holds DataBean objects, so the stored id is matched against each
				// bean's code and that bean is selected. If no code matches, the selection is left
				// unchanged.
				Iterator<DataBean> iterator = personData.iterator();
				while(iterator.hasNext()) {
					DataBean data = iterator.next();
					if(data.getCode() == presentPerson) {
						personCombo.setSelectedItem(data);
					}
				}
				Iterator<DataBean> iterator1 = syuData.iterator();
				while(iterator1.hasNext()) {
					DataBean data = iterator1.next();
					if(data.getCode() == syu) {
						syuCombo.setSelectedItem(data);
					}
				}

				year = new String();
				month = new String();
				day = new String();

				// 日付変換(テーブルから読み取り出来たデータは全て西暦)
				// 西暦から和暦に変換
				if(nengo_mode == 0) {
					// Dates are stored as yyyyMMdd with 00 for an unknown part. For example,
					// "20230500" splits into "2023", "05" and "00", and the 00 day is shown as an
					// empty field below.
					year = date.substring(0,4);
					month = date.substring(4,6);
					day = date.substring(6);
				}
				else {
					HashMap<String,String> data  = dbm.ConvertToWareki(date);
					year = data.get("year");
					month = data.get("month");
					day = data.get("day");
				}

				textYear.setText(year);
				// A stored "00" month or day means the part was not entered, so the field is left
				// blank rather than showing 00.
				if(month.equals("00")) 	textMonth.setText("");
				else				textMonth.setText(month);
				if(day.equals("00"))	textDay.setText("");
				else				textDay.setText(day);

				// select(0, 0) moves the caret to the start so that long text shows from its
				// beginning.
				textReason.setText(reason);					textReason.select(0, 0);
				textKingaku.setText(kingaku);
				textBiko.setText(biko);						textBiko.select(0, 0);

				show_societyId = society_id;

				// Setting the text and combo selections above fired the change listeners, which
				// enabled 登録 and set isChanged. Both are reset here so that a freshly loaded
				// record counts as unchanged.
				btnSave.setEnabled(false);
				isChanged = false;

				// With a record loaded, focus goes to the delete button, which is enabled above.
				btnDelete.requestFocus();
			}
			else {
				clearEditPanel();
				radioGive.requestFocus();
			}
		}
	}

	/**
	 * 編集パネル内をクリア
	 *
	 *
	 */
	private void clearEditPanel() {

		// The default direction for a blank entry comes from zoto_flag: 1 preselects 贈った and any
		// other value 頂いた.
		if(zoto_flag == 1) {
			radioGive.setSelected(true);
			radioGet.setSelected(false);
		}
		else {
			radioGive.setSelected(false);
			radioGet.setSelected(true);
		}
		// In per-person mode the combo is locked to that person, so it is cleared only in the
		// all-people mode.
		if(isALL)	personCombo.setSelectedIndex(-1);
		syuCombo.setSelectedIndex(-1);
		textYear.setText("");		textMonth.setText("");		textDay.setText("");
		textKingaku.setText("");
		textReason.setText("");
		textBiko.setText("");

		// The clears above fire the change listeners, so the buttons and isChanged are reset after
		// them. Deleting requires a loaded record, and saving requires a change.
		btnDelete.setEnabled(false);
		btnSave.setEnabled(false);

		show_societyId = -1;			//選択しているIDをクリア
		isChanged = false;
	}

	/**
	 * データをロードする
	 *
	 *
	 */
	private void loadData() {

		// Fresh models drop all previous rows. Because setModel rebuilds the view columns from the
		// model, the hidden ID column reappears and is removed again further down.
		model_All  = new MyTableModel(columnNamesHead_All, 0);
		jTable_All.setModel(model_All);
		model_Give = new MyTableModel(columnNamesHead_Give, 0);
		jTable_Give.setModel(model_Give);
		model_Get  = new MyTableModel(columnNamesHead_Get, 0);
		jTable_Get.setModel(model_Get);

		jTable_All.setRowHeight(row_height);						//行の高さ
		jTable_All.setShowHorizontalLines(true);				//行線を表示
		// The header is given zero height, so no column titles are shown.
		jTable_All.getTableHeader().setPreferredSize(new Dimension(20000,0));
		jTable_All.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);	//自動リサイズしない
		jTable_All.setSelectionForeground(Color.black);				//セルが選択されたとき文字色
		jTable_All.setCellSelectionEnabled(false);				//セルを選択しない
		jTable_All.setColumnSelectionAllowed(false);				//列を選択しない
		jTable_All.setRowSelectionAllowed(true);				//行を選択する
		jTable_All.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	//行選択可
		jTable_All.getTableHeader().setReorderingAllowed(false);			//ドラッグによる列のの移動はさせない
		// A null default editor for Object makes the cells non-editable, so a double-click does
		// not open an editor.
		jTable_All.setDefaultEditor(Object.class, null);						//編集はさせない
		jTable_All.setAutoCreateRowSorter(false);
		jTable_All.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if(e.getValueIsAdjusting())		return;
							jTable_All.getSelectedRow();
						}
					}
				);
		jSPane_All.getViewport().add(jTable_All, BorderLayout.CENTER);		// リスト
		jTable_Give.setRowHeight(row_height);						//行の高さ
		jTable_Give.setShowHorizontalLines(true);				//行線を表示
		jTable_Give.getTableHeader().setPreferredSize(new Dimension(20000,0));
		jTable_Give.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);	//自動リサイズしない
		jTable_Give.setSelectionForeground(Color.black);				//セルが選択されたとき文字色
		jTable_Give.setCellSelectionEnabled(false);				//セルを選択しない
		jTable_Give.setColumnSelectionAllowed(false);				//列を選択しない
		jTable_Give.setRowSelectionAllowed(true);				//行を選択する
		jTable_Give.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	//行選択可
		jTable_Give.getTableHeader().setReorderingAllowed(false);			//ドラッグによる列のの移動はさせない
		jTable_Give.setDefaultEditor(Object.class, null);						//編集はさせない
		jTable_Give.setAutoCreateRowSorter(false);
		jTable_Give.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if(e.getValueIsAdjusting())		return;
							jTable_Give.getSelectedRow();
						}
					}
				);
		jSPane_Give.getViewport().add(jTable_Give, BorderLayout.CENTER);		// リスト
		jTable_Get.setRowHeight(row_height);						//行の高さ
		jTable_Get.setShowHorizontalLines(true);				//行線を表示
		jTable_Get.getTableHeader().setPreferredSize(new Dimension(20000,0));
		jTable_Get.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);	//自動リサイズしない
		jTable_Get.setSelectionForeground(Color.black);				//セルが選択されたとき文字色
		jTable_Get.setCellSelectionEnabled(false);				//セルを選択しない
		jTable_Get.setColumnSelectionAllowed(false);				//列を選択しない
		jTable_Get.setRowSelectionAllowed(true);				//行を選択する
		jTable_Get.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	//行選択可
		jTable_Get.getTableHeader().setReorderingAllowed(false);			//ドラッグによる列のの移動はさせない
		jTable_Get.setDefaultEditor(Object.class, null);						//編集はさせない
		jTable_Get.setAutoCreateRowSorter(false);
		jTable_Get.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if(e.getValueIsAdjusting())		return;
							jTable_Get.getSelectedRow();
						}
					}
				);
		jSPane_Get.getViewport().add(jTable_Get, BorderLayout.CENTER);		// リスト

		String nameSort = null;									// 相手順
		String dateSort = null;									// 日付順
		String syuSort = null;									// 種別順

		// The checkboxes exist only in the all-people mode, hence the null checks; in per-person
		// mode all three sort strings stay null. checkedListener keeps at most one box checked.
		// For example, with the default checked 実施日 box and 降順 selected, dateSort becomes " DESC "
		// and the other two stay null.
		if(chkname != null && chkname.isSelected()) {
			if(!nameAscRadio.isSelected()) 		nameSort = " DESC ";
			else						nameSort = " ASC ";
		}
		if(chkdate != null && chkdate.isSelected()) {
			if(!dateAscRadio.isSelected())		dateSort = " DESC ";
			else						dateSort = " ASC ";
		}
		if(chksyu != null && chksyu.isSelected()) {
			if(!syuAscRadio.isSelected())		syuSort = " DESC ";
			else						syuSort = " ASC ";
		}
		// The result is expected to hold three parallel lists under the keys "KBN", "DATA" and
		// "ID", with one entry per record in display order.
		HashMap<String,ArrayList<String>> presentList = dbm.getPresentList(personId, dateSort, nameSort, syuSort);

		ArrayList<String> KBN  = presentList.get("KBN");
		ArrayList<String> SHOW = presentList.get("DATA");
		ArrayList<String> IDS  = presentList.get("ID");

		Object[] items;
		int rowAll = 0, rowGive = 0;
		// Each record goes into the all-records table and into exactly one of the other two, so
		// the received table's row count is rowAll - rowGive.
		for(int i = 0; i < KBN.size(); i++) {
			items = new Object[2];
			items[0] = SHOW.get(i);	items[1] = IDS.get(i);
			model_All.addRow(items);	rowAll++;
			// Only society_kbn "1" counts as given; every other value goes to the received table.
			if(KBN.get(i).equals(String.valueOf(1))) {
				model_Give.addRow(items);		rowGive++;
			}
			else {
				model_Get.addRow(items);
			}
		}

		TableColumn column;
		// The ID column is removed from the view only. The selection listeners still read the id
		// from model column 1.
		column = jTable_All.getColumn("ID");
		jTable_All.removeColumn(column);
		column = jTable_Give.getColumn("ID");
		jTable_Give.removeColumn(column);
		column = jTable_Get.getColumn("ID");
		jTable_Get.removeColumn(column);

		// 行の高さ調整
		if(row_height * rowAll < (height-(125+sort_height)))		jTable_All.setPreferredSize(new Dimension(width_list, height-(122+sort_height)));
		else																															jTable_All.setPreferredSize(new Dimension(width_list, row_height*rowAll));
		// Each table's preferred height is at least the visible area (height - 122 - sort_height)
		// and grows to row_height × rows when the rows exceed it. In the all-people mode, 580 -
		// 195 = 385 is the threshold: 5 rows (350) get a fixed height of 580 - 192 = 388, while 6
		// rows get 420 so that the scroll pane can scroll. The same rule is applied to the other
		// two tables.
		if(row_height * rowGive < (height-(125+sort_height)))		jTable_Give.setPreferredSize(new Dimension(width_list, height-(122+sort_height)));
		else																															jTable_Give.setPreferredSize(new Dimension(width_list, row_height*rowGive));
		if(row_height * (rowAll-rowGive) < (height-(125+sort_height)))		jTable_Get.setPreferredSize(new Dimension(width_list, height-(122+sort_height)));
		else																															jTable_Get.setPreferredSize(new Dimension(width_list, row_height*(rowAll-rowGive)));

		// Repopulating resets the edit panel to a blank new entry, so after any save, delete or
		// resort no record stays selected.
		isChanged = false;
		clearEditPanel();
	}

	/**
	 * データベースにデータを保存する
	 *
	 */
	private void saveData() {
		// Column name to value map for the kez_society row; key holds the WHERE columns used for
		// an update.
		LinkedHashMap<String,Object> list = new LinkedHashMap<String,Object>();
		LinkedHashMap<String,Object> key  = new LinkedHashMap<String,Object>();

		// ユーザーが選択した贈答相手から選択しているPERSON_IDを取得
		list.put("person_id", ((DataBean)personCombo.getSelectedItem()).code);

		// 1 is stored for 贈った and 2 for 頂いた.
		if(radioGive.isSelected()) 	list.put("society_kbn", 1);
		else 						list.put("society_kbn", 2);

		//日付の書式は8桁の西暦で保存（和暦の場合は変換）
		if(nengo_mode == 0) {
			// Each part is left-padded with zeros and cut to its width. For example, year "2023",
			// month "3" and day "" become "2023", "03" and "00", giving event_day "20230300" with
			// date_view_flag 1.
			String year = "0000" + textYear.getText();
			year = year.substring(year.length()-4);
			String month = "00" + textMonth.getText();
			month = month.substring(month.length()-2);
			String day = "00" + textDay.getText();
			day = day.substring(day.length()-2);
			list.put("event_day", year + month + day);
			// date_view_flag records how much of the date was entered: 0 means a full date, 1 year
			// and month only, 2 year only.
			if(!day.equals("00"))				list.put("date_view_flag", 0);
			else if(!month.equals("00"))			list.put("date_view_flag", 1);
			else							list.put("date_view_flag", 2);
		}
		else {
			// In era mode the year text is passed unpadded together with the padded month and day,
			// and the Western year/month/day returned by dbm.ConvertToSeireki are stored. The view
			// flag is decided from that converted month and day.
			String month = "00" + textMonth.getText();
			month = month.substring(month.length()-2);
			String day = "00" + textDay.getText();
			day = day.substring(day.length()-2);
			String event = textYear.getText() + month + day;
			HashMap<String,String> date = dbm.ConvertToSeireki(event);
			list.put("event_day", date.get("year")+date.get("month")+date.get("day"));
			if(!date.get("day").equals("00"))						list.put("date_view_flag", 0);
			else if(!date.get("month").equals("00"))			list.put("date_view_flag", 1);
			else																list.put("date_view_flag", 2);
		}
		// 選択されたコンボボックスからインデックス値を取得
		// 1:入園祝  2:入学祝  3:成人祝  4:就職祝  5:結婚祝  6:出産祝  7:新築祝
		// 8:長寿祝  9:お祝返  10:お見舞い  11:快気祝  12:お香典  13:お供物料  14:その他
		list.put("society_type", ((DataBean)syuCombo.getSelectedItem()).code);

		list.put("gift_name", textReason.getText());
		list.put("gift_price", textKingaku.getText());
		list.put("memo", textBiko.getText());

		// An existing record is updated in place; the key restricts the update to the row with
		// this id that is not flagged as deleted.
		if(show_societyId > 0 ) {
			key.put("society_id", show_societyId);
			key.put("delete_flag", 0);
			list.put("society_id", show_societyId);
			dbm.update_tablename(true, "kez_society", list, key, 0);
		}
		else {
			// A new record's id is the current maximum society_id plus one.
			list.put("society_id", dbm.getMaxId("kez_society", "society_id") + 1);
			dbm.insert_tablename(true, "kez_society", list, 0);
		}

		// Clearing select_row lets the next click on any row load it, because loadData() rebuilds
		// all three tables.
		select_row = -1;
		loadData();
	}

	/**
	 * データベースのデータを削除する
	 *
	 */
	private void deleteData() {
		// Deletion is logical: the row is kept and its delete_flag is set to 1, with the same id
		// and delete_flag=0 key that updates use.
		MessageDialog dialog = new MessageDialog(parentFrame, "確認", "本当に削除しますか？", "はい","いいえ");
		dialog.setVisible(true);
		// The はい path (1) deletes and reloads. The いいえ path (2) reloads and clears without
		// deleting. Any other value leaves the dialog untouched.
		if(dialog.button_value ==  1) {
			LinkedHashMap<String,Object> list = new LinkedHashMap<String,Object>();
			LinkedHashMap<String,Object> key  = new LinkedHashMap<String,Object>();
			list.put("delete_flag", 1);
			key.put("society_id", show_societyId);
			key.put("delete_flag", 0);
			dbm.update_tablename(true, "kez_society", list, key, 0);
			select_row = -1;
			loadData();
		}
		else if(dialog.button_value ==  2)			{
			loadData();
			clearEditPanel();
			show_societyId = -1;
			select_row = -1;
		}
	}

	/**
	 * ダイアログを初期化する
	 *
	 */
	private void initialize() {

		// The content pane has no layout manager; panelMain alone fills it, and setBounds further
		// down sets the window size.
		getContentPane().setLayout(null);

		// The panel's own close handling is removed and its close button is rewired to
		// closeDialog(), so closing from the title bar also asks about unsaved changes.
		panelMain = new MyJPanel(width,height, this,"贈答管理");
		((MyJPanel)panelMain).removeCloseListener();
		((MyJPanel)panelMain).button_close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		} );

		// リスト部分を設定
		JPanel listPanel = new JPanel();
		// The list column stacks the caption row, the tab pane and, in the all-people mode, the
		// sort panel from top to bottom.
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		listPanel.setOpaque(false);

		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.setBorder(BorderFactory.createEmptyBorder(5,10,5,0));
		listLabel.setText("贈答履歴一覧");
		listLabel.setFont(Const.TEXT_FONT);
		listLabel.setPreferredSize(new Dimension(100, 20));
		labelPanel.add(listLabel, BorderLayout.WEST);
		// 新規登録ボタン
		btnNew  = new MyJButton("新規登録");
		btnNew.setPreferredSize(new Dimension(button_width, button_height));
		btnNew.setFont(Const.TEXT_FONT);
		btnNew.addActionListener(new BtnEvent_actionAdapter());
		btnNew.addKeyListener(new BtnEvent_keyListener());
		labelPanel.add(btnNew , BorderLayout.EAST);
		labelPanel.setOpaque(false);

		listPanel.add(labelPanel);

		tabbedpane = new JTabbedPane(JTabbedPane.TOP);
		// The tab pane's height is height - 80 - sort_height, which gives 430 in both modes (580 -
		// 150 and 510 - 80), so the sort panel uses the extra height added by the first
		// constructor.
		tabbedpane.setPreferredSize(new Dimension(width_list, height-(80+sort_height)));
		tabbedpane.setFont(Const.TEXT_FONT);
		tabbedpane.doLayout();

		// The tab order here fixes the indexes used by tables[], select_tab and the 新規登録 handler's
		// check for tab 2.
		tabbedpane.add("すべて", CreatePanelAll());
		tabbedpane.add("贈った", CreatePanelGive());
		tabbedpane.add("頂いた", CreatePanelGet());
		tabbedpane.addChangeListener(new changeTabListener());

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		listPanel.add(tabbedpane);

		// 右側の編集パネルを設定
		JPanel editPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		editPanel.setOpaque(false);
		editPanel.setLayout(layout);
		// The top border equals sort_height, which pushes the edit rows down to line up with the
		// list below the sort panel.
		editPanel.setBorder(BorderFactory.createEmptyBorder(sort_height,5,5,10));
		editPanel.setPreferredSize(new Dimension(390, 410));

		// 各入力ボックスの入力チェック設定
		textReason.setInputVerifier(new MyTextVerifier(dbm,0, 32, "@TR",0, parentFrame));
		textKingaku.setInputVerifier(new MyTextVerifier(dbm,5, 9, "TR",0, parentFrame));
		textBiko.setInputVerifier(new MyTextVerifier(dbm,0, 64, "@TR",0, parentFrame));

		// Grid columns: labels start at column 2 and span 2 cells, and inputs start at column 4
		// and span 10. The label and input for each field share a gridy row.
		final int label_Area = 2;
		final int text_Area = 4;
		final int label_size = 2;
		final int text_size = 10;

		GridBagConstraints c = new GridBagConstraints();

		// タイトルラベル
		c.gridy = 1;	c.gridx = label_Area;
		c.gridheight=1;	c.gridwidth=label_size;
		c.insets = new Insets(10,10,10,10);
		titleLabel.setText("贈答登録");
		titleLabel.setFont(Const.TEXT_FONT);
		layout.setConstraints(titleLabel, c);
		editPanel.add(titleLabel);

		// 区分ラジオボタン
		c.gridx = label_Area;  c.gridy = 3;
		c.gridwidth=label_size; c.gridheight=1;
		c.weightx = 0.3;
		c.anchor = GridBagConstraints.EAST;
		layout.setConstraints(kbnLabel, c);
		kbnLabel.setText("贈答区分");
		kbnLabel.setFont(Const.TEXT_FONT);
		editPanel.add(kbnLabel);

		JPanel kbnPanel = new JPanel(new BorderLayout());
		radioGive.setFont(Const.TEXT_FONT);
		radioGive.addActionListener(new BtnEvent_actionAdapter());
		kbnPanel.add(radioGive,BorderLayout.WEST);
		radioGet.setFont(Const.TEXT_FONT);
		radioGet.addActionListener(new BtnEvent_actionAdapter());
		kbnPanel.add(radioGet,BorderLayout.EAST);
		kbnPanel.setOpaque(false);

		c.gridx = text_Area;  c.gridy = 3;
		c.gridwidth=text_size;
		c.gridheight=1;
		c.weightx = 0.7;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(kbnPanel, c);
		editPanel.add(kbnPanel);
		// The initial direction radio follows zoto_flag; clearEditPanel() applies the same rule on
		// every reset.
		if(zoto_flag == 1)			radioGive.setSelected(true);
		else					radioGet.setSelected(true);

		// Both radios are grouped so that selecting one deselects the other.
		radiogroup.add(radioGive);
		radiogroup.add(radioGet);

		// 贈答相手ラベル
		c.gridx = label_Area;  c.gridy = 4;
		c.gridwidth=label_size;  c.gridheight=1;
		c.weightx = 0.3;
		c.anchor = GridBagConstraints.EAST;
		layout.setConstraints(nameLabel, c);
		nameLabel.setText("贈答相手");
		nameLabel.setFont(Const.TEXT_FONT);
		editPanel.add(nameLabel);

		// 贈答相手コンボボックス
		// リスト名を取得（基準となる人物は除く）
		HashMap<Integer, String> map = dbm.getPersonList();
		// The base person returned by dbm.getBasePersonId() is excluded from the combo, so no gift
		// can be recorded against them.
		int base_person = dbm.getBasePersonId();
		Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();

		while(iterator.hasNext()) {
			Map.Entry<Integer, String> data = iterator.next();
			// Adding the first item makes the combo select it and fire selectListener. The
			// resulting dirty state is cleared by the clearEditPanel() that ends loadData().
			if(base_person != data.getKey().intValue()) {
				DataBean setData = new DataBean(data.getKey().intValue(), data.getValue());
				personData.add(setData);
				personCombo.addItem(setData);
				personCombo.setFont(Const.TEXT_FONT);
			}
		}

		c.fill = GridBagConstraints.BOTH;
		c.gridx = text_Area;  c.gridy = 4;
		c.gridwidth=text_size;  c.gridheight=1;
		c.weightx = 0.7;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(personCombo, c);
		personCombo.setFont(Const.TEXT_FONT);
		personCombo.addItemListener(new selectListener());
		editPanel.add(personCombo);

		// In per-person mode the matching entry is selected and the combo is disabled.
		// clearEditPanel() skips the combo in this mode, so that choice survives every reset.
		if(personId > 0) {
			Iterator<DataBean> iterator1 = personData.iterator();
			while(iterator1.hasNext()) {
				DataBean selectPerson = iterator1.next();
				if(selectPerson.getCode() == personId) {
					personCombo.setSelectedItem(selectPerson);
					personCombo.setEnabled(false);
				}
			}
		}

		// 実施日ラベル
		c.fill = GridBagConstraints.NONE;
		c.gridx = label_Area;  c.gridy = 5;
		c.gridwidth=label_size;  c.gridheight=1;
		c.weightx = 0.3;
		c.anchor = GridBagConstraints.EAST;
		layout.setConstraints(dateLabel, c);
		dateLabel.setText("実施日");
		dateLabel.setFont(Const.TEXT_FONT);
		editPanel.add(dateLabel);

		// 実施日入力テキストボックス
		JPanel editDATE = new JPanel(new GridLayout(1,3));
		editDATE.setOpaque(false);

		// The year field has no integer filter (unlike month and day), so it can hold non-digit
		// era text. Its length is held by keyPressed.
		JPanel yearPane = new JPanel(new BorderLayout());
		textYear.setFont(Const.TEXT_FONT);
		textYear.setPreferredSize(new Dimension(60, 30));
		textYear.getDocument().putProperty("parent", textYear);
		textYear.getDocument().addDocumentListener(new chageDataListener());
		textYear.setHorizontalAlignment(JTextField.RIGHT);
		textYear.addFocusListener(this);
		textYear.addKeyListener(this);
		yearLabel.setText("年");
		yearLabel.setFont(Const.TEXT_FONT);
		yearPane.add(textYear,BorderLayout.WEST);
		yearPane.add(yearLabel, BorderLayout.EAST);
		yearPane.setOpaque(false);
		editDATE.add(yearPane);
		JPanel monthPane = new JPanel(new BorderLayout());
		textMonth.setFont(Const.TEXT_FONT);
		textMonth.setPreferredSize(new Dimension(60, 30));
		textMonth.getDocument().putProperty("parent", textMonth);
		textMonth.getDocument().addDocumentListener(new chageDataListener());
		((AbstractDocument)textMonth.getDocument()).setDocumentFilter(new IntegerDocumentFilter());
		// Month and day accept only text that parses as an integer. keyReleased further clears
		// values above 12 or 31.
		textMonth.addFocusListener(this);
		textMonth.addKeyListener(this);
		textMonth.setHorizontalAlignment(JTextField.RIGHT);
		monthLabel.setText("月");
		monthLabel.setFont(Const.TEXT_FONT);
		monthPane.add(textMonth,BorderLayout.WEST);
		monthPane.add(monthLabel, BorderLayout.EAST);
		monthPane.setOpaque(false);
		editDATE.add(monthPane);
		JPanel dayPane = new JPanel(new BorderLayout());
		textDay.setPreferredSize(new Dimension(60, 30));
		textDay.getDocument().putProperty("parent", textDay);
		textDay.getDocument().addDocumentListener(new chageDataListener());
		textDay.setFont(Const.TEXT_FONT);
		textDay.addFocusListener(this);
		textDay.addKeyListener(this);
		textDay.setHorizontalAlignment(JTextField.RIGHT);
		((AbstractDocument)textDay.getDocument()).setDocumentFilter(new IntegerDocumentFilter());
		dayLabel.setText("日");
		dayLabel.setFont(Const.TEXT_FONT);
		dayPane.add(textDay,BorderLayout.WEST);
		dayPane.add(dayLabel, BorderLayout.EAST);
		dayPane.setOpaque(false);
		editDATE.add(dayPane);

		c.fill = GridBagConstraints.BOTH;
		c.gridy=5;	c.gridx = text_Area;
		c.gridwidth=text_size;
		c.gridheight=1;
		c.weightx = 0.7;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(editDATE, c);
		editPanel.add(editDATE);

		// 種別ラベル
		c.fill = GridBagConstraints.NONE;
		c.gridx = label_Area;  c.gridy = 6;
		c.gridwidth=label_size;  c.gridheight=1;
		c.weightx = 0.3;
		c.anchor = GridBagConstraints.EAST;
		layout.setConstraints(syuLabel, c);
		syuLabel.setText("贈答種別");
		syuLabel.setFont(Const.TEXT_FONT);
		editPanel.add(syuLabel);

		DataBean data;
		// Codes start at 1, so syuStrings[i-1] gets code i, the society_type value that saveData
		// stores.
		for(int i = 1; i <= syuStrings.length; i++) {
			data = new DataBean(i, syuStrings[i-1]);
			syuCombo.addItem(data);
			syuData.add(data);
		}

		// 種別コンボボックス
		c.fill = GridBagConstraints.BOTH;
		c.gridx = text_Area;  c.gridy = 6;
		c.gridwidth=text_size;  c.gridheight=1;
		c.weightx = 0.7;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(syuCombo, c);
		syuCombo.setFont(Const.TEXT_FONT);
		syuCombo.addItemListener(new selectListener());
		editPanel.add(syuCombo);

		// 説明ラベル
		c.fill = GridBagConstraints.NONE;
		c.gridx = label_Area;  c.gridy = 7;
		c.gridwidth=label_size; c.gridheight=1;
		c.weightx = 0.3;
		c.anchor = GridBagConstraints.EAST;
		layout.setConstraints(reasonLabel, c);
		reasonLabel.setText("説明");
		reasonLabel.setFont(Const.TEXT_FONT);
		editPanel.add(reasonLabel);

		// 説明入力ボックス
		c.fill = GridBagConstraints.BOTH;
		c.gridx = text_Area;  c.gridy = 7;
		c.gridwidth=text_size;
		c.gridheight=1;
		c.weightx = 0.7;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(textReason, c);
		textReason.setFont(Const.TEXT_FONT);
		textReason.getDocument().addDocumentListener(new chageDataListener());
		// On focus the input method is asked for the kanji subset, so Japanese text can be typed
		// directly into the description.
		textReason.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				textReason.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
			}
		});
		textReason.addMouseListener(new PopupMenuAppender(textReason));
		editPanel.add(textReason);

		// 金額ラベル
		c.fill = GridBagConstraints.NONE;
		c.gridy=9; c.gridx = label_Area;
		c.gridwidth=label_size;
		c.gridheight=1;
		c.weightx = 0.3;
		c.anchor = GridBagConstraints.EAST;
		layout.setConstraints(kingakuLabel, c);
		kingakuLabel.setText("金額");
		kingakuLabel.setFont(Const.TEXT_FONT);
		editPanel.add(kingakuLabel);

		// 金額入力ボックス
		c.fill = GridBagConstraints.BOTH;
		c.gridy=9; c.gridx = text_Area;
		c.gridwidth=text_size;
		c.gridheight=1;
		c.weightx = 0.7;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(textKingaku, c);
		textKingaku.setFont(Const.TEXT_FONT);
		textKingaku.getDocument().addDocumentListener(new chageDataListener());
		((AbstractDocument)textKingaku.getDocument()).setDocumentFilter(new IntegerDocumentFilter());
		// The amount field turns off composition and input methods, and the integer filter allows
		// at most 9 digits, so only plain digits reach the database.
		textKingaku.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				textKingaku.getInputContext().setCompositionEnabled(false);					// 直接入力モードに移行(日本語入力モードを使わない)
			}
		});
		textKingaku.addMouseListener(new PopupMenuAppender(textKingaku));
		textKingaku.enableInputMethods(false);														// インプットメソッドを無効にする
		editPanel.add(textKingaku);

		// 備考ラベル
		c.fill = GridBagConstraints.NONE;
		c.gridx = label_Area;  c.gridy = 10;
		c.gridwidth=label_size;
		c.gridheight=1;
		c.weightx = 0.3;
		c.anchor = GridBagConstraints.EAST;
		layout.setConstraints(bikoLabel, c);
		bikoLabel.setText("備考");
		bikoLabel.setFont(Const.TEXT_FONT);
		editPanel.add(bikoLabel);

		// 備考入力ボックス
		c.fill = GridBagConstraints.BOTH;
		c.gridx = text_Area;  c.gridy = 10;
		c.gridwidth=text_size;
		c.gridheight=1;
		c.weightx = 0.7;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints(textBiko, c);
		textBiko.getDocument().addDocumentListener(new chageDataListener());
		textBiko.setFont(Const.TEXT_FONT);
		textBiko.getDocument().putProperty("parent", textBiko);
		textBiko.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				textBiko.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
			}
		});
		textBiko.addMouseListener(new PopupMenuAppender(textBiko));
		editPanel.add(textBiko);

		// この贈答履歴を削除ボタン
		c.fill = GridBagConstraints.NONE;
		c.gridx=10;    c.gridy=0;
		c.gridwidth=text_size; c.gridheight=2;
		c.anchor = GridBagConstraints.EAST;
		// The buttons are replaced here by MyJButton instances; listeners and enable calls
		// elsewhere refer to these new objects because they are stored back into the same fields.
		btnDelete = new MyJButton("この贈答履歴を削除");
		btnDelete.setPreferredSize(new Dimension(button_width, button_height));
		btnDelete.setFont(Const.TEXT_FONT);
		btnDelete.addActionListener(new BtnEvent_actionAdapter());
		btnDelete.addKeyListener(new BtnEvent_keyListener());
		layout.setConstraints(btnDelete, c);
		editPanel.add(btnDelete);

		// 登録ボタン
		JPanel buttonPanel = new JPanel();				// ボタン配置用パネル
		buttonPanel.setLayout(new BorderLayout());
		btnSave = new MyJButton("登録");
		btnSave.setPreferredSize(new Dimension(button_width, button_height));
		btnSave.setFont(Const.TEXT_FONT);
		btnSave.addActionListener(new BtnEvent_actionAdapter());
		btnSave.addKeyListener(new BtnEvent_keyListener());
		buttonPanel.add(btnSave,BorderLayout.WEST);
		// 閉じるボタン
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		buttonPanel.add(btnExit,BorderLayout.EAST);
		c.fill = GridBagConstraints.BOTH;
		// The save/close row spans all 20 grid columns below every input row.
		c.gridx=0; c.gridy=16;
		c.gridwidth=20; c.gridheight=2;
		c.weightx = 1.0;
		buttonPanel.setOpaque(false);
		layout.setConstraints(buttonPanel, c);
		editPanel.add(buttonPanel);

		// The sort panel is built only in the all-people mode, so chkdate, chkname, chksyu and the
		// six sort radios stay null in per-person mode.
		if(isALL) {

			JPanel sortPanel = new JPanel(new GridLayout(1,3));
			sortPanel.setPreferredSize(new Dimension(width_list - 5, sort_height + 10));
			sortPanel.setOpaque(false);

			JPanel datePanel = new JPanel(new GridLayout(3,1));
			datePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,0));
			datePanel.setOpaque(false);
			chkdate = new JCheckBox("実施日");
			chkdate.setPreferredSize(new Dimension(50, 20));
			chkdate.addActionListener(new checkedListener());
			chkdate.setFont(Const.TEXT_FONT);
			datePanel.add(chkdate);
			dateAscRadio = new JRadioButton("昇順");
			dateAscRadio.setFont(Const.TEXT_FONT);
			dateAscRadio.setHorizontalAlignment(JRadioButton.CENTER);
			dateAscRadio.setOpaque(false);
			dateAscRadio.setPreferredSize(new Dimension(30, 15));
			dateAscRadio.addActionListener(new changeSortListener());
			dateAscRadio.setEnabled(true);
			datePanel.add(dateAscRadio);
			dateDescRadio = new JRadioButton("降順");
			dateDescRadio.setFont(Const.TEXT_FONT);
			dateDescRadio.setHorizontalAlignment(JRadioButton.CENTER);
			// Date sorting starts checked and descending, so the first loadData() requests the
			// list by date, newest first according to the direction string " DESC ".
			dateDescRadio.setSelected(true);
			dateDescRadio.setOpaque(false);
			dateDescRadio.setPreferredSize(new Dimension(30, 15));
			dateDescRadio.addActionListener(new changeSortListener());
			dateDescRadio.setEnabled(true);
			datePanel.add(dateDescRadio);

			ButtonGroup groupdate = new ButtonGroup();
			groupdate.add(dateAscRadio);					groupdate.add(dateDescRadio);

			chkdate.setSelected(true);
			sortPanel.add(datePanel);

			JPanel personPanel = new JPanel(new GridLayout(3,1));
			personPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,0));
			personPanel.setOpaque(false);
			chkname = new JCheckBox("贈答相手");
			chkname.setFont(Const.TEXT_FONT);
			chkname.setPreferredSize(new Dimension(50, 20));
			chkname.addActionListener(new checkedListener());
			chkname.setSelected(false);
			personPanel.add(chkname);
			nameAscRadio = new JRadioButton("昇順");
			nameAscRadio.setFont(Const.TEXT_FONT);
			nameAscRadio.setHorizontalAlignment(JRadioButton.CENTER);
			nameAscRadio.setOpaque(false);
			nameAscRadio.setPreferredSize(new Dimension(30, 15));
			nameAscRadio.setSelected(true);
			nameAscRadio.addActionListener(new changeSortListener());
			// Name and type radios start disabled because their checkboxes start unchecked;
			// checkedListener enables a pair only while its box is checked.
			nameAscRadio.setEnabled(false);
			personPanel.add(nameAscRadio);
			nameDescRadio = new JRadioButton("降順");
			nameDescRadio.setFont(Const.TEXT_FONT);
			nameDescRadio.setHorizontalAlignment(JRadioButton.CENTER);
			nameDescRadio.setOpaque(false);
			nameDescRadio.setPreferredSize(new Dimension(30, 15));
			nameDescRadio.addActionListener(new changeSortListener());
			nameDescRadio.setEnabled(false);
			personPanel.add(nameDescRadio);

			ButtonGroup groupname = new ButtonGroup();
			groupname.add(nameAscRadio);					groupname.add(nameDescRadio);

			sortPanel.add(personPanel);

			JPanel syuPanel = new JPanel(new GridLayout(3,1));
			syuPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,0));
			syuPanel.setOpaque(false);
			chksyu = new JCheckBox("贈答種別");
			chksyu.setFont(Const.TEXT_FONT);
			chksyu.setPreferredSize(new Dimension(50, 20));
			chksyu.addActionListener(new checkedListener());
			chksyu.setSelected(false);
			syuPanel.add(chksyu);
			syuAscRadio = new JRadioButton("昇順");
			syuAscRadio.setFont(Const.TEXT_FONT);
			syuAscRadio.setHorizontalAlignment(JRadioButton.CENTER);
			syuAscRadio.setSelected(true);
			syuAscRadio.setOpaque(false);
			syuAscRadio.setPreferredSize(new Dimension(30, 15));
			syuAscRadio.addActionListener(new changeSortListener());
			syuAscRadio.setEnabled(false);
			syuPanel.add(syuAscRadio);
			syuDescRadio = new JRadioButton("降順");
			syuDescRadio.setFont(Const.TEXT_FONT);
			syuDescRadio.setHorizontalAlignment(JRadioButton.CENTER);
			syuDescRadio.setOpaque(false);
			syuDescRadio.setPreferredSize(new Dimension(30, 15));
			syuDescRadio.addActionListener(new changeSortListener());
			syuDescRadio.setEnabled(false);
			syuPanel.add(syuDescRadio);

			ButtonGroup groupsyu = new ButtonGroup();
			groupsyu.add(syuAscRadio);						groupsyu.add(syuDescRadio);

			sortPanel.add(syuPanel);

			listPanel.add(sortPanel);
		}

		panelMain.add(listPanel, BorderLayout.WEST);
		panelMain.add(editPanel, BorderLayout.EAST);

		select_tab = 0;

		// ダイアログ内に設定
		getContentPane().add(panelMain);


		// 大きさの決定
		pack();
		// ダイアログを中央に配置
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog is centred with its fixed size. On a 1920×1080 screen in the all-people mode,
		// that gives x = 960 - 350 = 610 and y = 540 - 290 = 250.
		int xpos = screenSize.width/2 - width/2;
		int ypos = screenSize.height/2 - height/2;
		setBounds(xpos, ypos, width, height);

		setResizable(false);

		// The custom policy decides where Tab leaves the list and where it wraps around at the
		// buttons; addEnterPolicy makes Enter and Shift+Enter move focus as well.
		setFocusTraversalPolicy(new MyFocusPolicy());
		addEnterPolicy();
	}

	/***************************************************
	 * リスト部分すべて
	 ***************************************************/
	private JScrollPane CreatePanelAll() {
		// Configures the all-records scroll pane and table and installs the listener that loads
		// the clicked record; the other two tab builders below do the same for their tables.
		jSPane_All.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_All.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_All.setBackground(Color.WHITE);
		jSPane_All.doLayout();

		jTable_All.setEnabled(true);
		jTable_All.setBackground(Color.white);					//背景色設定
		jTable_All.setForeground(Color.black);					//文字色設定
		jTable_All.setVisible(true);
		jTable_All.setAutoscrolls(true);						//自動スクロールを有効にする
		jTable_All.setDebugGraphicsOptions(0);				//デバックグラフィックの表示設定なし
		jTable_All.setDoubleBuffered(false);
		jTable_All.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);		//セルサイズ自動調節
		jTable_All.setCellSelectionEnabled(false);				//セルを選択しない
		jTable_All.setColumnSelectionAllowed(false);				//列を選択しない
		jTable_All.setSelectionBackground(session.getSelBackColor());			//セルが選択されたとき背景色
		jTable_All.setSelectionForeground(Color.BLACK);				//セルが選択されたとき文字色
		jTable_All.setRowSelectionAllowed(true);				//行を選択する
		jTable_All.setEnabled(true);
		// This listener loads a record only when the selection is final, a row is selected, and it
		// differs from select_row. Clearing the selection (row -1) or reselecting the same row
		// loads nothing.
		jTable_All.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if(e.getValueIsAdjusting())		return;
						int row = jTable_All.getSelectedRow();
						if(row >= 0) {
							if(row != select_row) {
								// The id is read from the model, not the view, because the ID
								// column is hidden from the view but stays at model index 1.
								Object data = jTable_All.getModel().getValueAt(row,1);
								loadPresentData(Integer.parseInt((String)data));
							}
						}
					}
				}
			);

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		TableColumnModel tabcolmod = jTable_All.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		jTable_All.setDragEnabled(true);
		jSPane_All.add(jTable_All, null);									//ページに配置
		return (jSPane_All);
	}

	/***************************************************
	 * リスト部分贈った
	 ***************************************************/
	private JScrollPane CreatePanelGive() {
		// Same setup as the all-records tab, for the table that holds only society_kbn 1 rows.
		jSPane_Give.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_Give.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Give.setBackground(Color.WHITE);
		jSPane_Give.doLayout();

		jTable_Give.setEnabled(true);
		jTable_Give.setBackground(Color.white);					//背景色設定
		jTable_Give.setForeground(Color.black);					//文字色設定
		jTable_Give.setVisible(true);
		jTable_Give.setAutoscrolls(true);						//自動スクロールを有効にする
		jTable_Give.setDebugGraphicsOptions(0);				//デバックグラフィックの表示設定なし
		jTable_Give.setDoubleBuffered(false);
		jTable_Give.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);		//セルサイズ自動調節
		jTable_Give.setCellSelectionEnabled(false);				//セルを選択しない
		jTable_Give.setColumnSelectionAllowed(false);				//列を選択しない
		jTable_Give.setSelectionBackground(session.getSelBackColor());			//セルが選択されたとき背景色
		jTable_Give.setSelectionForeground(Color.black);				//セルが選択されたとき文字色
		jTable_Give.setRowSelectionAllowed(true);				//行を選択する
		jTable_Give.setEnabled(true);
		jTable_Give.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if(e.getValueIsAdjusting())		return;
						int row = jTable_Give.getSelectedRow();
						if(row >= 0) {
							if(row != select_row) {
								Object data = jTable_Give.getModel().getValueAt(row,1);
								loadPresentData(Integer.parseInt((String)data));
							}
						}
					}
				}
			);

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		TableColumnModel tabcolmod = jTable_Give.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		jTable_Give.setDragEnabled(true);
		jSPane_Give.add(jTable_Give, null);									//ページに配置
		return (jSPane_Give);
	}

	/***************************************************
	 * リスト部分頂いた
	 ***************************************************/
	private JScrollPane CreatePanelGet() {
		// Same setup as the all-records tab, for the table that holds all other rows.
		jSPane_Get.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_Get.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Get.setBackground(Color.WHITE);
		jSPane_Get.doLayout();

		jTable_Get.setEnabled(true);
		jTable_Get.setBackground(Color.white);					//背景色設定
		jTable_Get.setForeground(Color.black);					//文字色設定
		jTable_Get.setVisible(true);
		jTable_Get.setAutoscrolls(true);						//自動スクロールを有効にする
		jTable_Get.setDebugGraphicsOptions(0);				//デバックグラフィックの表示設定なし
		jTable_Get.setDoubleBuffered(false);
		jTable_Get.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);		//セルサイズ自動調節
		jTable_Get.setCellSelectionEnabled(false);				//セルを選択しない
		jTable_Get.setColumnSelectionAllowed(false);				//列を選択しない
		jTable_Get.setSelectionBackground(session.getSelBackColor());			//セルが選択されたとき背景色
		jTable_Get.setSelectionForeground(Color.BLACK);				//セルが選択されたとき文字色
		jTable_Get.setRowSelectionAllowed(true);				//行を選択する
		jTable_Get.setEnabled(true);
		jTable_Get.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if(e.getValueIsAdjusting())		return;
						int row = jTable_Get.getSelectedRow();
						if(row >= 0) {
							if(row != select_row) {
								Object data = jTable_Get.getModel().getValueAt(row,1);
								loadPresentData(Integer.parseInt((String)data));
							}
						}
					}
				}
			);

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		TableColumnModel tabcolmod = jTable_Get.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		jTable_Get.setDragEnabled(true);
		jSPane_Get.add(jTable_Get, null);									//ページに配置
		return (jSPane_Get);
	}

	/**
	 * ダイアログを閉じる
	 *
	 *
	 */
	private void closeDialog() {
		// With unsaved changes the user is asked to save. はい saves and closes only if checkData()
		// passes, value 0 keeps the dialog open, and any other answer discards the changes and
		// closes.
		if(isChanged) {
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい","いいえ");
			dialog.setVisible(true);
			if(dialog.button_value ==  1) {
				isChanged = false;
				// isChanged is cleared before validation and set back if validation fails, so the
				// next close attempt asks again.
				if(checkData()) {
					saveData();

					setVisible(false);
					dispose();
				}
				else		isChanged = true;
			}
			else if(dialog.button_value ==  0)			{
				return;
			}
			else {
				isChanged = false;
				setVisible(false);
				dispose();
			}
		}
		else {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Handles clicks on the four buttons and the two direction radios, dispatching on the event
	 * source.
	 */
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent e) {

			if (e.getSource().equals(btnSave)) {					//登録ボタン
				// Saving only happens after validation; saveData() itself does no checks.
				if(checkData())			saveData();
			}
			if(e.getSource().equals(btnDelete)) {	//削除ボタン
				deleteData();
			}
			if(e.getSource().equals(btnExit)) {		//閉じるボタン

				closeDialog();
			}
			// Changing the direction radio counts as an edit, the same as typing in a field.
			if(e.getSource().equals(radioGet)) {		//頂いた
				isChanged = true;
				btnSave.setEnabled(true);
			}
			if(e.getSource().equals(radioGive)) {		//贈った
				isChanged = true;
				btnSave.setEnabled(true);
			}
			if(e.getSource().equals(btnNew)) {	//新規登録ボタン
				// 登録件数の上限をチェック
				if(dbm.IsOverMaxCount("kez_society", 1, 5000)) {
					// The 5000-record limit is checked before anything else, so a blank form
					// cannot be opened once the table is full.
					MessageDialog dlg = new MessageDialog(parentFrame, "エラー", "登録データが5000件を超えるため登録できません。");
					dlg.setVisible(true);
					return;
				}

				// Unsaved edits must be resolved first: はい saves (stopping if validation fails),
				// value 0 cancels, and any other answer drops the edits.
				if(isChanged) {
					MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい","いいえ");
					dialog.setVisible(true);
					if(dialog.button_value ==  1) {
						isChanged = false;
						if(checkData()) {
							saveData();
						}
						else			return;
					}
					else if(dialog.button_value ==  0) {
						return;
					}
				}

				// Resetting the ids and clearing every table's selection means the edit panel's
				// next save inserts a new row, and a later click on any row counts as a change of
				// row.
				select_row = -1;
				show_societyId = -1;

				jTable_All.clearSelection();
				jTable_Give.clearSelection();
				jTable_Get.clearSelection();

				clearEditPanel();

				// clearEditPanel() selects the direction from zoto_flag; it is then overridden by
				// the tab, so the 頂いた tab defaults to received and the other tabs to given.
				if(tabbedpane.getSelectedIndex() == 2) 	radioGet.setSelected(true);
				else							radioGive.setSelected(true);
			}
		}
	}

	/**
	 * Lets the buttons act from the keyboard. keyPressed does not check which key was pressed, so
	 * any key pressed while a button has focus runs that button's action.
	 */
	class BtnEvent_keyListener implements java.awt.event.KeyListener
	{
		public void keyPressed(KeyEvent e) {
			if (e.getSource().equals(btnSave)) {					//登録ボタン
				if(checkData())			saveData();
			}
			if(e.getSource().equals(btnDelete)) {	//削除ボタン
				deleteData();
			}
			if(e.getSource().equals(btnExit)) {		//閉じるボタン
				closeDialog();
			}
			if(e.getSource().equals(btnNew)) {	//新規登録ボタン
				// Without unsaved changes the form is cleared at once. In this keyboard path the
				// 5000-record limit is checked only when changes exist, and the direction radio is
				// not matched to the tab.
				if(!isChanged)
				{
					select_row = -1;
					show_societyId = -1;

					jTable_All.clearSelection();
					jTable_Give.clearSelection();
					jTable_Get.clearSelection();

					clearEditPanel();
					return;
				}

				if(dbm.IsOverMaxCount("kez_society", 1, 5000)) {
					MessageDialog dlg = new MessageDialog(parentFrame, "エラー", "登録データが5000件を超えるため登録できません。");
					dlg.setVisible(true);
					return;
				}

				MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい","いいえ");
				dialog.setVisible(true);
				if(dialog.button_value ==  1) {
					isChanged = false;
					if(checkData()) {
						saveData();
					}
					else			return;
				}
				else if(dialog.button_value ==  0) {
					return;
				}

				select_row = -1;
				show_societyId = -1;

				jTable_All.clearSelection();
				jTable_Give.clearSelection();
				jTable_Get.clearSelection();

				clearEditPanel();
			}
		}
		public void keyTyped(KeyEvent e) {
		}
		public void keyReleased(KeyEvent e) {
		}
	}

	/**
	 * テーブルモデル
	 *
	 */
	private class MyTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Rows are added later by loadData(); the row count passed is always 0.
		 */
		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}

		/**
		 * The column class is taken from the first row's value, so with the String rows loaded
		 * here each column reports String. An empty table reports Object.
		 */
		public Class<? extends Object> getColumnClass(int col) {
			if(this.getDataVector().size() == 0) {
				return Object.class;
			}
			return getValueAt(0, col).getClass();
		}
	}

	/**
	 * コンボボックスのリスナ
	 * アイテムが選択された際、保存ボタンを有効にする。
	 *
	 */
	class selectListener implements ItemListener {
		/**
		 * Only selections count as edits; the deselection event that accompanies every change is
		 * ignored, so one change marks the panel once.
		 */
		public void itemStateChanged(ItemEvent e) {
			if(e.getStateChange() == e.SELECTED) {
				isChanged = true;
				btnSave.setEnabled(true);
			}
		}
	}

	/**
	 * テキストボックスのリスナ
	 * テキストが変更された際、保存ボタンを有効にする。
	 *
	 */
	class chageDataListener implements DocumentListener {
		/**
		 * Every document change marks the record as edited, including text set by the loaders,
		 * which therefore reset isChanged and 登録 afterwards.
		 */
		public void changedUpdate(DocumentEvent e) {
			isChanged = true;
			btnSave.setEnabled(true);
		}
		public void insertUpdate(DocumentEvent e) {
			isChanged = true;
			btnSave.setEnabled(true);
		}
		public void removeUpdate(DocumentEvent e) {
			isChanged = true;
			btnSave.setEnabled(true);
		}
	}

	class changeSortListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// changeTab() is used here only to settle unsaved changes. If that succeeds, the list
			// is reloaded with the new sort direction.
			if(changeTab())			loadData();
			else {
				// If the user cancels or validation fails, the other radio of the same pair is
				// selected, which puts the direction back to what it was.
				if(((JRadioButton)e.getSource()).equals(nameAscRadio)) 			nameDescRadio.setSelected(true);
				else if(((JRadioButton)e.getSource()).equals(nameDescRadio))		nameAscRadio.setSelected(true);
				else if(((JRadioButton)e.getSource()).equals(dateAscRadio))		dateDescRadio.setSelected(true);
				else if(((JRadioButton)e.getSource()).equals(dateDescRadio))		dateAscRadio.setSelected(true);
				else if(((JRadioButton)e.getSource()).equals(syuAscRadio))		syuDescRadio.setSelected(true);
				else																syuAscRadio.setSelected(true);
			}
		}
	}

	class changeTabListener implements ChangeListener{
		public void stateChanged(ChangeEvent e){

			// Raised for the whole handler so that the selection events fired below, and the tab
			// restore inside changeTab(), pass through changerow() without prompting.
			isChangeTab = true;

			// setSelectedIndex(select_tab) inside changeTab() re-enters this listener. That nested
			// call sees the same index as select_tab and does nothing.
			if(select_tab != tabbedpane.getSelectedIndex()){
				if(changeTab()){
					select_row = -1;
					jTable_All.clearSelection();
					jTable_Give.clearSelection();
					jTable_Get.clearSelection();
					clearEditPanel();
					// select_tab advances only after the switch has been accepted and the panel
					// cleared; on cancel, changeTab() has already restored the previous tab.
					select_tab = tabbedpane.getSelectedIndex();
				}
			}
			isChangeTab = false;
		}
	}

	/**
	 * Returns whether the edit panel may move to the newly selected row, prompting about unsaved
	 * changes first.
	 */
	private boolean changerow() {
		// While a tab change is being handled, the selection events it causes are ignored here.
		if(isChangeTab)		return false;

		if(isChanged) {
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい","いいえ");
			dialog.setVisible(true);
			// Saving rebuilds all table models and loses the selection, so the target tab and row
			// are captured first and restored afterwards. The record is then loaded through a
			// nested loadPresentData call, which passes this check because isChanged is now false.
			if(dialog.button_value ==  1) {
				isChanged = false;
				int next_row;
				int next_tab;
				Object data;

				next_row = tables[select_tab].getSelectedRow();
				next_tab = tabbedpane.getSelectedIndex();
				if(checkData()) {
					saveData();
					tabbedpane.setSelectedIndex(next_tab);
					tables[next_tab].setRowSelectionInterval(next_row, next_row);
					data = tables[next_tab].getModel().getValueAt(next_row,1);
					show_societyId = Integer.valueOf((String)data);
					loadPresentData(show_societyId);
					return true;
				}
				return false;
			}
			else if(dialog.button_value ==  0) {
				// On cancel, the previous tab and row are selected again; this relies on
				// select_row still being a valid row index.
				tabbedpane.setSelectedIndex(select_tab);
				tables[select_tab].setRowSelectionInterval(select_row, select_row);
				return false;
			}
			// The いいえ path discards the edits and records the new tab, row and id as current
			// before loading proceeds.
			isChanged = false;
			select_tab = tabbedpane.getSelectedIndex();
			select_row = tables[select_tab].getSelectedRow();
			Object data  = tables[select_tab].getModel().getValueAt(select_row,1);
			show_societyId = Integer.valueOf((String)data);
			return true;
		}
		return true;
	}
	/**
	 * Returns whether the current list view may be replaced, prompting about unsaved changes. It
	 * is used for tab switches and sort-radio changes and clears the row and record id instead of
	 * carrying them over.
	 */
	private boolean changeTab() {
		if(isChanged) {
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい","いいえ");
			dialog.setVisible(true);
			// The new tab is recorded before validating, and select_row is reset, because
			// saveData() reloads every table.
			if(dialog.button_value ==  1) {
				isChanged = false;
				select_row = -1;
				select_tab = tabbedpane.getSelectedIndex();

				if(checkData()) {
					saveData();
					show_societyId = -1;
					return true;
				}
				return false;
			}
			else if(dialog.button_value ==  0) {
				// On cancel, the tab and the previously selected row are put back, and false tells
				// the caller not to go on.
				tabbedpane.setSelectedIndex(select_tab);
				tables[select_tab].setRowSelectionInterval(select_row, select_row);
				return false;
			}
			// Declining to save drops the edits and accepts the tab shown now with no record
			// selected.
			isChanged = false;
			select_tab = tabbedpane.getSelectedIndex();
			select_row = -1;
			show_societyId = -1;
			return true;
		}
		return true;
	}

	/**
	 * Keeps the sort checkboxes mutually exclusive: checking one enables its direction pair and
	 * unchecks the others, while unchecking disables its pair. Unsaved edits are settled first,
	 * then the list is reloaded.
	 */
	class checkedListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			if(isChanged) {
				MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい","いいえ");
				dialog.setVisible(true);
				// Positive values are answers to the prompt (1 saves, any other positive value
				// discards and reloads); non-positive values take the cancel branch below.
				if(dialog.button_value > 0) {
					if(dialog.button_value ==  1) {
						isChanged = false;
						select_row = -1;
						if(checkData()) {
							saveData();
						}
						else			return;
					}
					else {
						isChanged = false;
						select_row = -1;
						show_societyId = -1;
						loadData();
					}
					// On checking, date sorting resets to descending and name and type sorting to
					// ascending.
					if((JCheckBox)e.getSource() == chkdate) {
						if(chkdate.isSelected()) {
							dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
							dateAscRadio.setEnabled(true);			dateDescRadio.setEnabled(true);
							nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
							nameAscRadio.setEnabled(false);			nameDescRadio.setEnabled(false);
							syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
							syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
							chkname.setSelected(false);
							chksyu.setSelected(false);
						}
						else {
							dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
							dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
							nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
							nameAscRadio.setEnabled(false);			nameDescRadio.setEnabled(false);
							syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
							syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
						}
					}
					else if((JCheckBox)e.getSource() == chkname) {
						if(chkname.isSelected()) {
							dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
							dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
							nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
							nameAscRadio.setEnabled(true);				nameDescRadio.setEnabled(true);
							syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
							syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
							chkdate.setSelected(false);
							chksyu.setSelected(false);
						}
						else {
							dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
							dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
							nameAscRadio.setEnabled(true);				nameDescRadio.setEnabled(false);
							nameAscRadio.setSelected(false);			nameDescRadio.setSelected(false);
							syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
							syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
						}
					}
					else {
						if(chksyu.isSelected()) {
							dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
							dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
							nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
							nameAscRadio.setEnabled(false);			nameDescRadio.setEnabled(false);
							syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
							syuAscRadio.setEnabled(true);				syuDescRadio.setEnabled(true);
							chkdate.setSelected(false);
							chkname.setSelected(false);
						}
						else {
							dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
							dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
							nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
							nameAscRadio.setEnabled(false);			nameDescRadio.setEnabled(false);
							syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
							syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
						}
					}
				}
				else {
					// キャンセル時は選択状態とチェックボックスを元に戻す
					tabbedpane.setSelectedIndex(select_tab);
					tables[select_tab].setRowSelectionInterval(select_row, select_row);
					JCheckBox checkBox = (JCheckBox)e.getSource();
					if(checkBox.isSelected())		checkBox.setSelected(false);
					else					checkBox.setSelected(true);
				}
			}
			else {
				// Without unsaved edits, the same checkbox and radio rules are applied directly.
				if((JCheckBox)e.getSource() == chkdate) {
					if(chkdate.isSelected()) {
						dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
						dateAscRadio.setEnabled(true);			dateDescRadio.setEnabled(true);
						nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
						nameAscRadio.setEnabled(false);			nameDescRadio.setEnabled(false);
						syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
						syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
						chkname.setSelected(false);
						chksyu.setSelected(false);
					}
					else {
						dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
						dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
						nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
						nameAscRadio.setEnabled(false);			nameDescRadio.setEnabled(false);
						syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
						syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
					}
				}
				else if((JCheckBox)e.getSource() == chkname) {
					if(chkname.isSelected()) {
						dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
						dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
						nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
						nameAscRadio.setEnabled(true);				nameDescRadio.setEnabled(true);
						syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
						syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
						chkdate.setSelected(false);
						chksyu.setSelected(false);
					}
					else {
						dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
						dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
						nameAscRadio.setEnabled(true);				nameDescRadio.setEnabled(false);
						nameAscRadio.setSelected(false);			nameDescRadio.setSelected(false);
						syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
						syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
					}
				}
				else {
					if(chksyu.isSelected()) {
						dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
						dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
						nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
						nameAscRadio.setEnabled(false);			nameDescRadio.setEnabled(false);
						syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
						syuAscRadio.setEnabled(true);				syuDescRadio.setEnabled(true);
						chkdate.setSelected(false);
						chkname.setSelected(false);
					}
					else {
						dateAscRadio.setSelected(false);			dateDescRadio.setSelected(true);
						dateAscRadio.setEnabled(false);			dateDescRadio.setEnabled(false);
						nameAscRadio.setSelected(true);			nameDescRadio.setSelected(false);
						nameAscRadio.setEnabled(false);			nameDescRadio.setEnabled(false);
						syuAscRadio.setSelected(true);			syuDescRadio.setSelected(false);
						syuAscRadio.setEnabled(false);			syuDescRadio.setEnabled(false);
					}
				}
			}
			loadData();
		}
	}

	/**
	 * ＤＢに登録する前に入力データをチェックする
	 *
	 * @return true：すべてのチェックを通過　false:すべてのチェックを通過しなかった
	 *
	 */
	private boolean checkData() {

		// 各編集ボックスの値をチェック
		// 登録時
		if(dbm.IsOverMaxCount("kez_society", 1, 5000)) {
			// The record limit is checked on every save, including updates to existing records.
			MessageDialog dlg = new MessageDialog(parentFrame, "エラー", "登録データが5000件を超えるため登録できません。");
			dlg.setVisible(true);
			return false;
		}

		// コンボボックス
		if (personCombo.getSelectedIndex() < 0) {
			// Validation stops at the first failure with a message. The order is record limit,
			// person, year, type, month range, then month required when a day is given.
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "贈答相手が選択されていません。");
			msg.setVisible(true);
			return false;
		}

		if(textYear.getText().equals("")) {
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "実施日の年が入力されていません。");
			msg.setVisible(true);
			return false;
		}
		if (syuCombo.getSelectedIndex() < 0) {
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "贈答種別が選択されていません。");
			msg.setVisible(true);
			return false;
		}

		// The month field's integer filter makes the text parseable, so only the upper bound is
		// tested here; for example, "13" is rejected.
		if(!textMonth.getText().equals("") && Integer.valueOf(textMonth.getText()) > 12) {
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "月が12を超えています。再度入力してください。");
			msg.setVisible(true);
			return false;
		}

		if(!textDay.getText().equals("") && Integer.valueOf(textDay.getText()) > 31) {
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "日が31を超えています。再度入力してください。");
			msg.setVisible(true);
		}

		// A day without a month cannot be stored in the yyyyMMdd form, so entering one is
		// rejected.
		if(textMonth.getText().equals("") && !textDay.getText().equals("")) {
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "<html>実施日の日が入力されていて、月が入力されていません。<BR>月を入力してください</HTML>");
			msg.setVisible(true);
			return false;
		}

		// An empty amount is stored as "0". Setting it here also fires the change listener just
		// before saveData() runs.
		if(textKingaku.getText().equals("")) {
			textKingaku.setText("0");
		}

		return true;
	}

	/**
	 * Combo item pairing a numeric code with its display text. toString is what the combo shows,
	 * and getCode is compared against stored ids.
	 */
	class DataBean {

		/**
		 * Compared with == against ids from the database when a record is loaded or a person is
		 * preselected.
		 */
		private int code;
		private String name;

		public DataBean(int dataCode, String dataName) {
			this.code = dataCode;
			this.name = dataName;
		}

		public int getCode() {
			return code;
		}

		public String toString() {
			return name;
		}
	}

	public void focusLost(FocusEvent e) {
		Object source = e.getSource();
		if((source == textYear) ||  (source == textMonth) || (source == textDay)) {

			String birthDay_y = textYear.getText().toString();
			String birthDay_M = textMonth.getText().toString();
			String birthDay_d = textDay.getText().toString();
			if(birthDay_y.length() != 0 &&
				birthDay_y.substring(birthDay_y.length()-1, birthDay_y.length()).contains("元")) {
			birthDay_y = birthDay_y.substring(0, birthDay_y.length()-1) + birthDay_y.substring(birthDay_y.length()-1, birthDay_y.length()).replaceAll("元", "01");
			}
			birthDay_y = ("0000"+birthDay_y).substring(("0000"+birthDay_y).length()-4);
			birthDay_M = ("00"+birthDay_M).substring(("00"+birthDay_M).length()-2);
			birthDay_d = ("00"+birthDay_d).substring(("00"+birthDay_d).length()-2);
			String birthDay = birthDay_y + birthDay_M + birthDay_d;

			String dieDay_y = textYear.getText().toString();
			String dieDay_M = textMonth.getText().toString();
			String dieDay_d = textDay.getText().toString();
			if(dieDay_y.length() != 0 &&
				dieDay_y.substring(dieDay_y.length()-1, dieDay_y.length()).contains("元")) {
				dieDay_y.substring(dieDay_y.length()-1, dieDay_y.length()).replaceAll("元", "01");
			}
			dieDay_y = ("0000"+dieDay_y).substring(("0000"+dieDay_y).length()-4);
			dieDay_M = ("00"+dieDay_M).substring(("00"+dieDay_M).length()-2);
			dieDay_d = ("00"+dieDay_d).substring(("00"+dieDay_d).length()-2);
			String dieDay = dieDay_y + dieDay_M + dieDay_d;

			if(birthDay_y.equals("0000"))	birthDay = "";
			if(dieDay_y.equals("0000"))	dieDay = "";
			if(nengo_mode == 1) {
				if(birthDay.length() != 0)	birthDay = dbm.ConvertToSeireki(birthDay).get("year")+dbm.ConvertToSeireki(birthDay).get("month")+dbm.ConvertToSeireki(birthDay).get("day");
				if(dieDay.length() != 0)	dieDay = dbm.ConvertToSeireki(dieDay).get("year")+dbm.ConvertToSeireki(dieDay).get("month")+dbm.ConvertToSeireki(dieDay).get("day");
			}
		}
	}

	/**
	 * Focusing any date field opens the date picker and copies its year, month and day back into
	 * the fields only when the picker reports an update.
	 */
	public void focusGained(FocusEvent arg0) {
		if((arg0.getSource() == textYear) ||  (arg0.getSource() == textMonth) || (arg0.getSource() == textDay)) {
			// Focus is sent to the type combo before the modal picker opens, so the date field
			// does not still hold focus when the picker closes.
			syuCombo.requestFocusInWindow();
			DatePickerDialog dlg = new DatePickerDialog(parentFrame, textYear.getText().toString(), textMonth.getText().toString(), textDay.getText().toString());
			dlg.setVisible(true);
			if(dlg.isUpdate) {
				// 日付選択ダイアログで更新した場合
				date_map = dlg.getDate();
				textYear.setText(date_map.get("year"));
				textMonth.setText(date_map.get("month"));
				textDay.setText(date_map.get("day"));
			}
		}
	}

	public void keyTyped(KeyEvent e) {
	}
	/**
	 * Runs before the typed character is inserted. If the year already has 4 or more characters,
	 * or month or day 2 or more, the last one is trimmed first, which keeps those lengths in place
	 * while typing.
	 */
	public void keyPressed(KeyEvent e) {
		Object source = e.getSource();
		JTextField text = (JTextField)source;
		try {
			if(text == textYear) {
				if(text.getText().length() > 3)
				text.setText(text.getText().toString().substring(0,text.getText().length()-1));
			}
			else if(text == textMonth) {
				if(text.getText().length() > 1)
				text.setText(text.getText().toString().substring(0,text.getText().length()-1));
			}
			else if(text == textDay) {
				if(text.getText().length() > 1)
				text.setText(text.getText().toString().substring(0,text.getText().length()-1));
			}
		}
		catch(NumberFormatException ex) {
			// 数値以外が入力されている旨のポップアップ表示して
			// テキストを空白にする
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "数値以外が入力されています。再度入力してください。");
			msg.setVisible(true);
			text.setText("");
		}
	}

	/**
	 * Runs after the character is inserted. A month above 12 or a day above 31 empties the field;
	 * for example, typing "3" after "1" in the month gives 13, which clears it.
	 */
	public void keyReleased(KeyEvent e) {
		Object source = e.getSource();
		JTextField text = (JTextField)source;

		try {
			// Non-numeric text that fails parseInt empties the field and shows an error; the year
			// field is not range-checked here.
			if(text == textMonth) {
				if(text.getText().length() != 0) {

					if(Integer.parseInt(text.getText().toString()) > 12) {
						text.setText("");
					}
				}

			}
			else if(text == textDay) {
				if(text.getText().length() != 0) {
					if(Integer.parseInt(text.getText().toString()) > 31) {
						text.setText("");
					}
				}
			}
		}
		catch(NumberFormatException ex) {
			// 数値以外が入力されている旨のポップアップ表示して
			// テキストを空白にする
			text.setText("");
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "数値以外が入力されています。再度入力してください。");
			msg.setVisible(true);
		}
	}

	/**
	 * 整数として解釈できる入力のみを許可するクラス
	 *
	 * ９桁を超える入力は受け付けない
	 *
	 */
	class IntegerDocumentFilter extends DocumentFilter {
		/**
		 * Every insert goes through replace(), so all edits share one validation path; a null
		 * insert is ignored.
		 */
		public void insertString(DocumentFilter.FilterBypass fb,
									int offset, String string, AttributeSet attr)
									throws BadLocationException {

			if (string == null) {
				return;
			} else {
		    	replace(fb, offset, 0, string, attr);
			}
		}

		/**
		 * Deletions are also routed through replace(), with an empty replacement.
		 */
		public void remove(DocumentFilter.FilterBypass fb, int offset, int length)
									throws BadLocationException {
			replace(fb, offset, length, "", null);
		}

		/**
		 * Builds the text the document would hold after the edit and applies the edit only if that
		 * text passes checkInput and has at most 9 characters.
		 */
		public void replace(DocumentFilter.FilterBypass fb, int offset,
									int length, String text, AttributeSet attrs)
									throws BadLocationException {

			Document doc = fb.getDocument();
			int currentLength = doc.getLength();
			String currentContent = doc.getText(0, currentLength);
			String before = currentContent.substring(0, offset);
			String after = currentContent.substring(length+offset, currentLength);
			String str = (text == null)?"":text;
			String newString = before + str + after;
			// An unparsable result throws BadLocationException, so letters or a second minus sign
			// never reach the document. An empty result is allowed, so a field can be cleared.
			checkInput(newString, offset);
			// Results longer than 9 characters are dropped by not calling fb.replace; 9 digits
			// always fit in an int, because 999,999,999 is below Integer.MAX_VALUE.
			if(newString.length()>9) {
			newString = before + after;
			}
			else {
				newString = before + str + after;
				fb.replace(offset, length, text, attrs);
			}
		}

		/**
		 * The parsed value is returned but replace() uses only the exception; empty text counts as
		 * valid with value 0.
		 */
		private int checkInput(String proposedValue, int offset) throws BadLocationException {
			int newValue = 0;

			if (proposedValue.length() > 0) {
		    	try {
		        	newValue = Integer.parseInt(proposedValue);
		    	} catch (NumberFormatException e) {
		        	throw new BadLocationException(proposedValue, offset);
		    	}
			}
			return newValue;
		}
	}

	/**
	 * Overrides the layout-based focus order at the ends of the list column and the button row,
	 * otherwise falling back to the layout order.
	 */
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getComponentAfter(Container container, Component component) {
			// Leaving the list goes to the sort checkbox when it exists and is enabled, else to 削除
			// when a record is loaded, else to the first edit field.
			if(component == btnNew || component == jTable_All || component == jTable_Give || component == jTable_Get) {
				if(chkdate != null && chkdate.isEnabled())		return chkdate;
				if(btnDelete.isEnabled())							return btnDelete;
				return radioGive;
			}
			// The close buttons wrap focus back to 新規登録, and 新規登録 steps back to 閉じる below, forming
			// a loop.
			if(component == btnExit)				return btnNew;
			if(component == ((MyJPanel)panelMain).button_close)		return btnNew;
			return super.getComponentAfter(container, component);
		}

		@Override
		public Component getComponentBefore(Container container, Component component) {
			// Backward from the first edit field goes to 削除 if enabled, then to the last sort
			// checkbox, then to 新規登録.
			if(component == radioGive) {
				if(btnDelete.isEnabled())	return btnDelete;
				if(chksyu != null && chksyu.isEnabled())	return chksyu;
				return btnNew;
			}
			if(component == btnDelete)	{
				if(chksyu != null && chksyu.isEnabled())	return chksyu;
				return btnNew;
			}
			if(component == btnNew)			return btnExit;
			return super.getComponentBefore(container, component);
		}

	}

	@SuppressWarnings("unchecked")
	private void addEnterPolicy() {
		// Enter is added to forward traversal and Shift+Enter to backward. These are the keyboard
		// focus manager's default keys, so the change also applies outside this dialog to every
		// component that uses the defaults.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}

}
