/*
 * Shows a modal, undecorated dialog that lists people from the database as two-line HTML rows,
 * lets the user filter by name and pick one sort key, and runs actions on the selected person.
 * initialize builds the Swing layout and listeners. loadData then calls
 * DBManager.getPersonList_ALL with the filter text and the sort string for whichever checkbox is
 * ticked, and fills a fresh table model from the parallel column lists it gets back. Button clicks
 * go through BtnEvent_actionAdapter, which reads the selected person's ID from the hidden model
 * column via selectPersonId, opens the matching dialog or database call, and reloads the list
 * after a change. The checkbox and radio listeners also call loadData, so every sort change runs a
 * new query.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The dialog is created modal by the super call, so setVisible(true) blocks the caller until
 * closeDialog hides and disposes it.
 */
public class PersonListDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	// 画面サイズ
	private int width = 600;
	/**
	 * Width of the left list column. The right-hand panels take width - width_list, which is 300
	 * px with the defaults.
	 */
	private int width_list = 300;
	private int height = 560;
	/**
	 * Table row height, tall enough for the two-line HTML cell; the buttons on the right use
	 * row_height - 10, which is 50 px.
	 */
	private int row_height = 60;
	private int button_height = 30;
	private int button_width = 130;

	// ///////////
	// 個人一覧
	// ///////////
	// 個人一覧ボタン
	private JButton btnSetData = new JButton();
	private JButton btnDeadData = new JButton();
	private JButton btnDelete = new JButton();
	private JButton btnPresentList = new JButton();
	private JButton btnAddGive = new JButton();
	private JButton btnAddGet = new JButton();
	private JButton btnExit = new JButton();
	// 個人一覧テーブル
	private String[] columnNamesHead_List = { "DATA", "ID" };
	/**
	 * Column 0 holds the HTML display text and column 1 the person ID as a string. loadData
	 * removes the ID column from the view, but it stays in the model, where selectPersonId reads
	 * it.
	 */
	private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);
	private JScrollPane jSPane_List = new JScrollPane();
	/**
	 * loadData and the button handlers may replace this table, so code that needs the live table
	 * must read the field at call time, as MyFocusPolicy does.
	 */
	private JTable jTable_List = new JTable(model_List);
	private JPanel panelMain = new JPanel();

	// メインフレームのクラス
	private Frame parentFrame = null;
	// セッション管理のインスタンスを取得
	private UserSession session = UserSession.getInstance();
	// 戻り値
	public boolean isUpdate = false;
	/**
	 * Database access object handed in by the caller; every query and update in this dialog goes
	 * through it.
	 */
	private DBManager dbm = null;
	/**
	 * Calendar mode, read once at construction. 0 shows dates in the Western calendar as stored,
	 * and any other value sends them through dbm.ConvertToSeireki.
	 */
	private int nengo_mode = 0;
	/**
	 * The filter and sort controls stay null until initialize runs; loadData null-checks the
	 * checkboxes but reads text_name directly.
	 */
	private JTextField text_name;
	private JButton btn_search;
	private JCheckBox chkdate;
	private JCheckBox chkname;
	private JCheckBox chksex;
	private JRadioButton nameAscRadio;
	private JRadioButton nameDescRadio;
	private JRadioButton dateAscRadio;
	private JRadioButton dateDescRadio;
	private JRadioButton sexAscRadio;
	private JRadioButton sexDescRadio;

	// コンストラクタ
	public PersonListDialog(Frame frame, DBManager dbm) {
		// 個人一覧
		super(frame, "個人一覧", true);

		parentFrame = frame;
		this.dbm = dbm;
		nengo_mode = UserSession.getInstance().getNengoMode();

		// Frameの装飾を消す
		setUndecorated(true);

		// initialize must run first because it creates text_name and the sort controls that
		// loadData reads. An exception from either step is only printed, so the constructor still
		// returns and the dialog can be shown with whatever was built.
		try {
			initialize();
			loadData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * 個人一覧のデータ表示処理
	 */
	private void loadData() {
		// テーブルデータの設定
		model_List = new MyTableModel(columnNamesHead_List, 0);
		// A new empty model on each call keeps rows from an earlier query from piling up. setModel
		// also rebuilds the column model from the model, so the ID column comes back and is
		// removed again further down.
		jTable_List.setModel(model_List);

		jTable_List.setRowHeight(row_height);

		// A preferred height of 0 gives the header no vertical space, so the column titles never
		// show.
		jTable_List.getTableHeader().setPreferredSize(new Dimension(20000, 0));
		// 画面レイアウトの微調整
		jTable_List.setShowHorizontalLines(true);
		// AUTO_RESIZE_OFF replaces the AUTO_RESIZE_ALL_COLUMNS set in initialize, because loadData
		// runs after it.
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		jTable_List.setBackground(Color.white);
		jTable_List.setEnabled(true);
		jTable_List.setForeground(Color.black);
		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);
		jTable_List.getTableHeader().setReorderingAllowed(false);
		// With no default editor for Object, and getColumnClass reporting String (which falls back
		// to the Object entry), cells cannot be edited.
		jTable_List.setDefaultEditor(Object.class, null); // セルのダブルクリックでの編集をできなくする

		jTable_List.setAutoCreateRowSorter(false); // ヘッダ押してもソートされないようにする

		jTable_List.setBackground(Color.white);
		jTable_List.setEnabled(true);
		jTable_List.setForeground(Color.black);
		jTable_List.setVisible(true);
		jTable_List.setAutoscrolls(true);
		jTable_List.setDebugGraphicsOptions(0);
		jTable_List.setDoubleBuffered(false);

		jTable_List.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}

						jTable_List.getSelectedRow();
					}
				});

		// The custom renderer with 5 px of left padding goes on column 0, the HTML text column
		// that stays visible.
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		TableColumnModel tabcolmod = jTable_List.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);

		// Adding to the viewport makes this table its view and replaces any table installed by an
		// earlier call. This is how a table created by a button handler reaches the screen.
		jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);
		jSPane_List.getViewport().setOpaque(true);
		jSPane_List.getViewport().setBackground(Color.WHITE);

		// ソート条件の取得
		String nameSort = null;
		String dateSort = null;
		String sexSort = null;

		// checkedListener lets only one checkbox stay ticked, so at most one of the three sort
		// strings ends up non-null.
		if (chkname != null && chkname.isSelected()) {
			if (!nameAscRadio.isSelected()) {
				nameSort = " DESC ";
			} else {
				nameSort = " ASC ";
			}
		}

		if (chkdate != null && chkdate.isSelected()) {
			if (!dateAscRadio.isSelected()) {
				dateSort = " DESC ";
			} else {
				dateSort = " ASC ";
			}
		}

		if (chksex != null && chksex.isSelected()) {
			if (!sexAscRadio.isSelected()) {
				sexSort = " ASC ";
			} else {
				sexSort = " DESC ";
			}
		}

		// The name filter and the three sort strings go to the query as they are; a null sort
		// string means no order was chosen for that key.
		HashMap<String, ArrayList<String>> data = dbm.getPersonList_ALL(
				text_name.getText(), nameSort, dateSort, sexSort);

		// On a null result the table stays empty, and nothing is selected or focused.
		if (data == null) {
			return;
		}

		int row = 0;
		// The map holds parallel lists keyed by column name, and index i in each list belongs to
		// the same person. The loop length is taken from the ID list.
		ArrayList<String> nameArrayList = data.get("FULL_NAME");
		ArrayList<String> IDList = data.get("person_id");
		ArrayList<String> sexArrayList = data.get("sex");
		ArrayList<String> birthdayArrayList = data.get("birth_day");
		ArrayList<String> diedayArrayList = data.get("die_day");

		// The model was replaced at the top of this method, so it is always empty here and the
		// loop always runs.
		if (model_List.getRowCount() == 0) {
			for (int i = 0; i < IDList.size(); i++) {
				Object items[] = new Object[2];
				// Builds a two-line HTML cell: name and sex on the first line, birth and death day
				// on the second with a full-width space between them. This layout is why rows are
				// 60 px tall.
				items[0] = new StringBuilder("<HTML>").append(nameArrayList.get(i)).append(" ")
						.append(sexArrayList.get(i)).append("<BR>")
						.append(birthdayArrayList.get(i)).append("　")
						.append(diedayArrayList.get(i)).append("</HTML>")
						.toString();

				items[1] = IDList.get(i);

				model_List.addRow(items);
				row++;
			}
		}

		// ID列不可視
		TableColumn column = jTable_List.getColumn("ID");
		// Removing the column only hides it from the view. The ID stays in model column 1, and
		// view row indexes still equal model rows because setAutoCreateRowSorter(false) leaves no
		// sorter.
		jTable_List.removeColumn(column);

		// テキストデータが存在する場合は、自動スクロールできるようにする
		jTable_List.setPreferredSize(new Dimension(width_list, 60 * row));

		// 1件以上の場合は、先頭行選択状態にする
		if (row > 0) {
			// Selecting row 0 gives selectPersonId a person even before the user clicks. Handlers
			// that reload may change this selection afterwards.
			jTable_List.setRowSelectionInterval(0, 0);
		}

		// Focus goes to the table so that keyboard navigation starts in the list.
		jTable_List.requestFocus();
	}

	/**
	 * <p>
	 * 画面の初期化
	 * </p>
	 */
	private void initialize() {

		// With no layout manager on the content pane, the window's size comes from setBounds at
		// the end of this method.
		getContentPane().setLayout(null);

		// panelMain must be a MyJPanel, because MyFocusPolicy casts it to read its button_close
		// field.
		panelMain = new MyJPanel(width, height, this,
				"個人一覧");

		// パネルを作成
		JPanel panel_list = new JPanel(new BorderLayout());
		panel_list.setOpaque(false);
		// The list column is 25 px shorter than the window. Inside it the search strip is 40 px
		// high and the scroll pane height - 75, which is 485 px.
		panel_list.setPreferredSize(new Dimension(width_list, height - 25));

		// 個人一覧_名前フィルタ
		JPanel panel_search = new JPanel(new BorderLayout());
		panel_search.setOpaque(false);
		panel_search.setPreferredSize(new Dimension(width_list - 20, 40));
		panel_search.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		text_name = new JTextField();
		text_name.setPreferredSize(new Dimension(180, button_height));
		text_name.setFont(Const.TEXT_FONT);
		text_name.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Each time the name field gains focus, the input method is asked for the KANJI
				// subset so Japanese names can be typed straight away.
				text_name.getInputContext().setCharacterSubsets(
						new Character.Subset[] { InputSubset.KANJI });
			}
		});
		text_name.addMouseListener(
				new PopupMenuAppender(text_name));

		btn_search = new MyJButton("条件で絞る");
		btn_search.setFont(Const.TEXT_FONT);
		btn_search.setPreferredSize(new Dimension(100, button_height));
		// The search, action and close buttons each get their own BtnEvent_actionAdapter instance,
		// and the adapter tells them apart by event source.
		btn_search.addActionListener(new BtnEvent_actionAdapter());

		panel_search.add(text_name, BorderLayout.WEST);
		panel_search.add(btn_search, BorderLayout.EAST);

		// スクロールバーの表示（縦は必要時のみ、横は表示しない）
		jSPane_List
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The table width is fixed at width_list, so a horizontal bar is never needed.
		jSPane_List
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_List.setPreferredSize(new Dimension(width_list, height - 75));
		jSPane_List.setBackground(Color.WHITE);
		jSPane_List.doLayout();
		// 画面レイアウトの微調整
		jTable_List.setShowHorizontalLines(true);
		// These settings run before the first loadData, which repeats most of them on whichever
		// table is current.
		jTable_List.setBackground(Color.white);
		jTable_List.setEnabled(true);
		jTable_List.setForeground(Color.black);
		jTable_List.setVisible(true);
		jTable_List.setAutoscrolls(true);
		jTable_List.setDebugGraphicsOptions(0);
		jTable_List.setDoubleBuffered(false);
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setEnabled(true);
		// The 1000 px height is a starting value; loadData later sets the preferred height to 60
		// px times the row count, e.g. 25 rows give 1500 px, so the vertical bar appears.
		jTable_List.setPreferredSize(new Dimension(width_list, 1000));

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		TableColumnModel tabcolmod = jTable_List.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		jTable_List.setDragEnabled(true);

		jSPane_List.add(jTable_List, null);

		panel_list.add(panel_search, BorderLayout.NORTH);
		// panel_list is a BorderLayout with the search strip in NORTH and the scroll pane in
		// SOUTH.
		panel_list.add(jSPane_List, BorderLayout.SOUTH);

		// 個人情報削除ボタン
		btnDelete = new MyJButton("個人情報を削除");
		// All four action buttons share the size 200 x 50 (row_height - 10).
		btnDelete.setPreferredSize(new Dimension(200, row_height - 10));
		btnDelete.setFont(Const.TEXT_FONT);
		btnDelete.addActionListener(new BtnEvent_actionAdapter());

		// 個人情報編集ボタン
		btnSetData = new MyJButton("個人情報を編集");
		btnSetData.setPreferredSize(new Dimension(200, row_height - 10));
		btnSetData.setFont(Const.TEXT_FONT);
		btnSetData.addActionListener(new BtnEvent_actionAdapter());

		// 逝去情報登録ボタン
		btnDeadData = new MyJButton("逝去情報を登録");
		btnDeadData.setPreferredSize(new Dimension(200, row_height - 10));
		btnDeadData.setFont(Const.TEXT_FONT);
		btnDeadData.addActionListener(new BtnEvent_actionAdapter());

		// 贈答管理表示ボタン
		btnPresentList = new MyJButton("贈答管理を表示");
		btnPresentList.setPreferredSize(new Dimension(200, row_height - 10));
		btnPresentList.setFont(Const.TEXT_FONT);
		btnPresentList.addActionListener(new BtnEvent_actionAdapter());

		chkname = new JCheckBox("氏名（ふりがな）");
		chkname.setFont(Const.TEXT_FONT);
		chkname.setPreferredSize(new Dimension(200, row_height - 10));
		chkname.addActionListener(new checkedListener());
		// Name sort starts ticked, so the first loadData sorts by name ascending. Date and sex
		// start unticked, with their radio pairs disabled.
		chkname.setSelected(true);

		final JPanel nameRadioJPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		nameRadioJPanel.setPreferredSize(new Dimension(width - width_list,
				height));
		nameRadioJPanel.setOpaque(false);

		nameAscRadio = new JRadioButton("昇順");
		nameAscRadio.setFont(Const.TEXT_FONT);
		nameAscRadio.setOpaque(false);
		nameAscRadio.setPreferredSize(new Dimension(30, 15));
		nameAscRadio.setSelected(true);
		nameAscRadio.addActionListener(new changeSortListener());
		nameAscRadio.setEnabled(true);

		nameDescRadio = new JRadioButton("降順");
		nameDescRadio.setFont(Const.TEXT_FONT);
		nameDescRadio.setHorizontalAlignment(SwingConstants.CENTER);
		nameDescRadio.setOpaque(false);
		nameDescRadio.setPreferredSize(new Dimension(30, 15));
		nameDescRadio.addActionListener(new changeSortListener());
		nameDescRadio.setEnabled(true);

		// The ButtonGroup keeps only one of the ascending and descending radios selected; the date
		// and sex pairs below have their own groups.
		ButtonGroup groupname = new ButtonGroup();
		groupname.add(nameAscRadio);
		groupname.add(nameDescRadio);

		chkdate = new JCheckBox("生年月日");
		chkdate.setFont(Const.TEXT_FONT);
		chkdate.setPreferredSize(new Dimension(200, row_height - 10));
		chkdate.addActionListener(new checkedListener());
		chkdate.setSelected(false);

		final JPanel dateRadioJPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		dateRadioJPanel.setPreferredSize(new Dimension(width - width_list,
				height));
		dateRadioJPanel.setOpaque(false);

		dateAscRadio = new JRadioButton("昇順");
		dateAscRadio.setFont(Const.TEXT_FONT);
		dateAscRadio.setOpaque(false);
		dateAscRadio.setPreferredSize(new Dimension(30, 15));
		dateAscRadio.setSelected(true);
		dateAscRadio.addActionListener(new changeSortListener());
		dateAscRadio.setEnabled(false);

		dateDescRadio = new JRadioButton("降順");
		dateDescRadio.setFont(Const.TEXT_FONT);
		dateDescRadio.setHorizontalAlignment(SwingConstants.CENTER);
		dateDescRadio.setOpaque(false);
		dateDescRadio.setPreferredSize(new Dimension(30, 15));
		dateDescRadio.addActionListener(new changeSortListener());
		dateDescRadio.setEnabled(false);

		ButtonGroup groupname2 = new ButtonGroup();
		groupname2.add(dateAscRadio);
		groupname2.add(dateDescRadio);

		chksex = new JCheckBox("性別");
		chksex.setFont(Const.TEXT_FONT);
		chksex.setPreferredSize(new Dimension(200, row_height - 10));
		chksex.addActionListener(new checkedListener());
		chksex.setSelected(false);

		final JPanel sexRadioJPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		sexRadioJPanel.setPreferredSize(new Dimension(width - width_list,
				height));
		sexRadioJPanel.setOpaque(false);

		sexAscRadio = new JRadioButton("男性→女性");
		sexAscRadio.setFont(Const.TEXT_FONT);
		sexAscRadio.setOpaque(false);
		sexAscRadio.setPreferredSize(new Dimension(100, 15));
		sexAscRadio.setSelected(true);
		sexAscRadio.addActionListener(new changeSortListener());
		sexAscRadio.setEnabled(false);

		sexDescRadio = new JRadioButton("女性→男性");
		sexDescRadio.setFont(Const.TEXT_FONT);
		sexDescRadio.setHorizontalAlignment(SwingConstants.CENTER);
		sexDescRadio.setOpaque(false);
		sexDescRadio.setBounds(new Rectangle(670, 300, 150, 30));
		sexDescRadio.addActionListener(new changeSortListener());
		sexDescRadio.setEnabled(false);

		ButtonGroup groupname3 = new ButtonGroup();
		groupname3.add(sexAscRadio);
		groupname3.add(sexDescRadio);

		// sortJPanel stacks the three sort blocks in a 3 x 1 grid. Each block is a 2 x 1 grid with
		// the checkbox above its radio pair.
		final JPanel sortJPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		sortJPanel.setPreferredSize(new Dimension(600, height));
		sortJPanel.setOpaque(false);

		final JPanel nameJPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		nameJPanel.setPreferredSize(new Dimension(width - width_list, height));
		nameJPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 30));
		nameJPanel.setOpaque(false);
		nameJPanel.add(chkname);
		nameJPanel.add(nameRadioJPanel);
		nameRadioJPanel.add(nameAscRadio);
		nameRadioJPanel.add(nameDescRadio);

		final JPanel dateJPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		dateJPanel.setPreferredSize(new Dimension(width - width_list, height));
		dateJPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 30));
		dateJPanel.setOpaque(false);
		dateJPanel.add(chkdate);
		dateJPanel.add(dateRadioJPanel);
		dateRadioJPanel.add(dateAscRadio);
		dateRadioJPanel.add(dateDescRadio);

		final JPanel sexJPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		sexJPanel.setPreferredSize(new Dimension(width - width_list, height));
		sexJPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 30));
		sexJPanel.setOpaque(false);
		sexJPanel.add(chksex);
		sexJPanel.add(sexRadioJPanel);
		sexRadioJPanel.add(sexAscRadio);
		sexRadioJPanel.add(sexDescRadio);

		sortJPanel.add(nameJPanel);
		sortJPanel.add(dateJPanel);
		sortJPanel.add(sexJPanel);

		// 閉じるボタン
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.setText("閉じる");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.addActionListener(new BtnEvent_actionAdapter());

		// btnJPanel is a 2 x 1 grid: the action buttons above, the sort options below.
		final JPanel btnJPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		btnJPanel.setPreferredSize(new Dimension(width - width_list, height
				- 100));
		btnJPanel
				.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 30));
		btnJPanel.setOpaque(false);

		// opeJPanel stacks delete, edit, death day and presents in that order. btnDelete comes
		// first, and MyFocusPolicy uses it as the wrap-around target.
		final JPanel opeJPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		opeJPanel.setPreferredSize(new Dimension(width - width_list, height
				- 100));
		opeJPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 30));
		opeJPanel.setOpaque(false);

		btnJPanel.add(opeJPanel);

		opeJPanel.add(btnDelete);
		opeJPanel.add(btnSetData);
		opeJPanel.add(btnDeadData);
		opeJPanel.add(btnPresentList);

		btnJPanel.add(sortJPanel);
		btnJPanel.add(btnExit);

		// パネルを作成
		JPanel editPanel = new JPanel(new BorderLayout());
		editPanel
				.setPreferredSize(new Dimension(width - width_list, height - 20));
		editPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		editPanel.setOpaque(false);

		editPanel.add(btnJPanel, BorderLayout.NORTH);

		// ボタン表示領域
		final JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setPreferredSize(new Dimension(button_width, button_height));
		buttonPanel.setOpaque(false);

		final JPanel emptyJPanel = new JPanel();
		// The spacer takes width - width_list - button_width = 170 px to the left of the close
		// button.
		emptyJPanel.setPreferredSize(new Dimension(width - width_list
				- button_width, button_height));
		emptyJPanel.setOpaque(false);

		buttonPanel.add(emptyJPanel, BorderLayout.WEST);
		// A Swing component has only one parent, so this add moves btnExit out of btnJPanel and
		// into buttonPanel.
		buttonPanel.add(btnExit, BorderLayout.CENTER);

		editPanel.add(buttonPanel, BorderLayout.SOUTH);

		panelMain.add(editPanel, BorderLayout.EAST);
		panelMain.add(panel_list, BorderLayout.WEST);

		getContentPane().add(panelMain);

		this.pack();

		// 画面表示位置設定
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on screen. On a 1920 x 1080 screen, x = 960 - 300 = 660 and y = 540 -
		// 280 = 260.
		int xpos = (screenSize.width / 2 - width / 2);
		int ypos = (screenSize.height / 2 - height / 2);
		setBounds(xpos, ypos, width, height);
		setResizable(false);

		// フォーカス移動順位の設定
		setFocusTraversalPolicy(new MyFocusPolicy());
		// addEnterPolicy changes the keyboard focus manager's default traversal keys, which reach
		// beyond this dialog.
		addEnterPolicy();
	}

	/**
	 * この個人一覧を閉じる
	 *
	 */
	private void closeDialog() {
		// Hiding ends the modal wait in the code that showed this dialog, and dispose then
		// releases the window's native resources.
		setVisible(false);
		dispose();
	}

	/**
	 * <p>
	 * ボタンクリック時のイベント
	 * </p>
	 *
	 */
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
		/**
		 * Close and search return early. Every other button first resolves the selected person ID,
		 * then passes through a chain of source checks in which only the one matching the clicked
		 * button runs.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// 閉じるボタンの処理
			if (e.getSource().equals(btnExit)) {
				// 個人一覧を閉じる
				closeDialog();
				return;
			}

			// 検索ボタンの処理
			if (e.getSource().equals(btn_search)) {

				// Search creates a new table before loadData, which installs it in the viewport
				// and queries with the current filter text and sort choice.
				model_List = new MyTableModel(columnNamesHead_List, 0);
				jTable_List = new JTable(model_List);

				// 個人一覧
				loadData();
				return;
			}

			// 選択行のIDを取得
			int personId = selectPersonId();

			// 個人情報を編集ボタンの処理
			if (e.getSource().equals(btnSetData)) {
				// 個人編集
				PersonDialog dialog = new PersonDialog(parentFrame, dbm,
						personId);
				dialog.setVisible(true);
				// The list is reloaded only when the edit dialog reports a change through
				// isUpdate.
				if (dialog.isUpdate) {
					// 選択行を取得
					int selectRow = jTable_List.getSelectedRow();

					model_List = new MyTableModel(columnNamesHead_List, 0);
					jTable_List = new JTable(model_List);

					loadData();
					// The saved row is clamped to the new row count. If the list shrank to 5 rows,
					// a saved row 7 becomes 4; with no rows it becomes -1 and nothing is selected.
					if (selectRow >= jTable_List.getRowCount()) {
						selectRow = jTable_List.getRowCount() - 1;
					}
					if (selectRow >= 0) {
						jTable_List.setRowSelectionInterval(selectRow, selectRow);
						jTable_List.scrollRectToVisible(jTable_List.getCellRect(
								selectRow, 0, true));
					}
				}
			}

			// 個人削除ボタンの処理
			if (e.getSource().equals(btnDelete)) {
				// メッセージ表示（削除しますか）
				MessageDialog dialog = new MessageDialog(parentFrame,
						"確認", "この人物の個人情報データを削除しますか？",
						"削除する", "");
				dialog.setVisible(true);
				// 「削除する」ボタン押下
				if (dialog.button_value == 1) {
					boolean update = false;

					int count = 0;
					// Counts the session groups that hold at least one person ID. That count, the
					// person's sex and the constant 1 go to checkDeletable; when it returns false,
					// the message says the family tree could no longer be drawn, and nothing is
					// deleted.
					for (int i = 0; i < session.groupList.size(); i++) {
						if (session.groupList.get(i).personIdAry.size() > 0) {
							count++;
						}
					}

					// 個人性別取得
					int person_sex = dbm.getSex(personId);

					// 個人削除可否判定
					if (!dbm.checkDeletable(personId, person_sex, 1, count)) {
						// 個人の削除不可
						MessageDialog err = new MessageDialog(
								parentFrame,
								"情報",
								"<HTML>この人物を削除すると家系図が描画されなくなります。<BR>その"
										+ "ため、削除できません</HTML>");
						err.setVisible(true);
						return;
					}

					// 個人データを削除
					update = dbm.deletePersonData(personId);

					// Only a successful delete shows the confirmation and reloads; on failure no
					// message is shown and the table is left as it was.
					if (update) {
						MessageDialog msg = new MessageDialog(
								parentFrame, "削除しました", "人物データを削除しました。");
						msg.setVisible(true);

						// 選択行を取得
						int selectRow = jTable_List.getSelectedRow();
						model_List = new MyTableModel(columnNamesHead_List, 0);
						jTable_List = new JTable(model_List);

						// 個人一覧
						loadData();

						// 選択位置を1つ戻す
						if (selectRow > 0) {
							// Moves the selection up one row, so deleting row 3 selects row 2.
							// Deleting row 0 keeps row 0, which now holds the next person.
							selectRow--;
						}

						// If the list is now empty, getRowCount is 0, selectRow becomes -1, and
						// the selection step below is skipped.
						if (selectRow >= jTable_List.getRowCount()) {
							selectRow = jTable_List.getRowCount() - 1;
						}

						// 行が残っている場合のみ選択する
						if (selectRow >= 0) {
							jTable_List.setRowSelectionInterval(selectRow,
									selectRow);
							jTable_List.scrollRectToVisible(jTable_List
									.getCellRect(selectRow, 0, true));
						}
					}
				}
			}

			// 逝去情報を登録ボタンの処理
			if (e.getSource().equals(btnDeadData)) {
				String year = new String();
				String month = new String();
				String day = new String();

				int date_view_birth = 0; // 生年月日の確定レベル
				int date_view_die = 0; // 逝去年月日の確定レベル

				// 逝去日を取得する
				String[] dateString = dbm.getDieDay(personId);
				if (dateString != null && dateString[1] != null) {
					// dateString[1] packs two precision digits: the tens digit for the birth date
					// and the ones digit for the death date, so "12" gives birth 1 and death 2.
					// Per the comments further down, 0 means a full date, 1 year and month, and 2
					// year only.
					date_view_birth = Integer.valueOf(dateString[1]) / 10;
					date_view_die = Integer.valueOf(dateString[1]) % 10;
				}

				// 逝去日の表示形式
				int ds_diew = 0;
				if (dateString != null) {
					// dateString[2] is the stored display format. It is handed to DatePickerDialog
					// and written back as ds_diew.
					ds_diew = Integer.valueOf(dateString[2]);
				}

				boolean isUpdate_die = false;

				// すでに逝去日データがある場合
				if (dateString != null && dateString[0] != null
						&& !dateString[0].equals("")
						&& !dateString[0].equals("00000000")) {
					// 確認メッセージ表示
					MessageDialog dialog = new MessageDialog(
							parentFrame, "確認",
							"この人物の逝去日はすでに入力されています。\n変更しますか？",
							"はい", "");
					// Only the "はい" answer (button_value 1) opens the date picker; any other
					// answer changes nothing.
					dialog.setVisible(true);
					// はいボタンを押下
					if (dialog.button_value == 1) {
						// 西暦で表示する
						if (nengo_mode == 0) {
							// The stored death day is read as yyyymmdd, so "19900512" splits into
							// 1990, 05 and 12.
							year = dateString[0].substring(0, 4);
							month = dateString[0].substring(4, 6);
							day = dateString[0].substring(6, 8);
						}
						// 和暦で表示する
						else {
							// In the other calendar mode, the stored string goes through
							// dbm.ConvertToSeireki, and the year, month and day keys of the
							// returned map are used.
							HashMap<String, String> date = dbm
									.ConvertToSeireki(dateString[0]);
							year = date.get("year");
							month = date.get("month");
							day = date.get("day");
						}

						// 表示しない場合は空にする
						if (month.equals("00") || date_view_die > 1) {
							// Parts that the stored precision does not cover are blanked before
							// the picker opens. Precision 1 blanks the day, precision 2 blanks
							// month and day, and any "00" part is blanked as well.
							month = "";
						}
						if (day.equals("00") || date_view_die > 0) {
							day = "";
						}

						// The picker opens on the stored date. In the branch with no stored date,
						// all three strings are empty.
						DatePickerDialog datedialog = new DatePickerDialog(
								parentFrame, year, month, day,
								ds_diew);
						datedialog.setVisible(true);

						// 更新完了した場合
						if (datedialog.isUpdate) {
							HashMap<String, String> date_map = new HashMap<String, String>();

							// 逝去日の表示形式
							int ds_view = 0;

							ds_view = datedialog.ds_view;

							if (nengo_mode == 0) {
								// In Western mode the picker's map is used as it is. Otherwise
								// year, month and day are joined, a missing month or day is filled
								// with "00", and the result goes through dbm.ConvertToSeireki.
								date_map = datedialog.date_map;
							} else {
								String local_date = new String();

								if (datedialog.date_map.get("year") != null
										&& datedialog.date_map.get("year")
												.length() > 0) {
									local_date = datedialog.date_map
											.get("year");
								}

								if (datedialog.date_map.get("month") != null
										&& datedialog.date_map.get("month")
												.length() > 0) {
									local_date += datedialog.date_map
											.get("month");
								} else {
									local_date += "00";
								}

								if (datedialog.date_map.get("day") != null
										&& datedialog.date_map.get("day")
												.length() > 0) {
									local_date += datedialog.date_map
											.get("day");
								} else {
									local_date += "00";
								}

								date_map = dbm.ConvertToSeireki(local_date);
							}

							String set_year = date_map.get("year");
							// Empty parts become zeros, so year 1990 with no month or day is saved
							// as 19900000, and a fully empty date as 00000000.
							if (set_year.equals("")) {
								set_year = "0000";
							}

							String set_month = date_map.get("month");
							if (set_month.equals("")) {
								set_month = "00";
							}

							String set_day = date_map.get("day");

							if (set_day.equals("")) {
								set_day = "00";
							}

							// 日付の確定レベルを設定する
							// 年月日が入っているレベルは「0」
							if (!set_day.equals("00")) {
								date_view_die = 0;
							}
							// 年月が入っているレベルは「1」
							else if (!set_month.equals("00")) {
								date_view_die = 1;
							}
							// 年しか入っていないレベルは「2」
							else {
								date_view_die = 2;
							}

							// int_die packs the date as yyyymmdd, so 1990-05 with no day gives
							// 19900500, and an all-empty date gives 0.
							int int_die = Integer.parseInt(set_year) * 10000
									+ Integer.parseInt(set_month) * 100
									+ Integer.parseInt(set_day);

							String[] b_dateString = dbm.getBirthDay(personId);

							int int_birth = 0;

							if (b_dateString != null
									&& b_dateString[0] != null
									&& b_dateString[0].length() > 0) {
								// The birth day is parsed the same way. A missing birth day counts
								// as 0, and a death day below the birth day shows the input error
								// and returns without writing anything.
								int_birth = Integer.parseInt(b_dateString[0]);
							} else {
								int_birth = 0;
							}

							// 生年月日入力判定
							if (int_die != 0 && int_die < int_birth) {
								// 生年月日が逝去日より未来
								MessageDialog msg = new MessageDialog(
										parentFrame, "入力エラー",
										"生年月日が逝去日よりも未来になっています。");
								msg.setVisible(true);
								return;
							}

							LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
							// die_day is written as the joined digit string. date_view_flag
							// re-packs the unchanged birth digit with the new death digit, so
							// birth 1 and death 0 give 10.
							list.put("die_day", set_year + set_month + set_day);
							// 表示日付カラム更新処理
							list.put("date_view_flag", date_view_birth * 10
									+ date_view_die);
							list.put("ds_diew", ds_view);
							// 年齢出力フラグを入れる
							if (int_die == 0) { // 生きていることになる場合
								// age_flag is 0 when the death date is all zeros, which the
								// existing comment treats as living, and 1 otherwise.
								list.put("age_flag", 0);
							} else {
								list.put("age_flag", 1);
							}

							LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
							// The update targets the kez_person row with this person_id whose
							// delete_flag is 0.
							key.put("person_id", personId);
							key.put("delete_flag", 0);

							// 逝去日を更新する
							isUpdate_die = dbm.update_tablename(true,
									"kez_person", list, key, 0);
							if (isUpdate_die) {
								MessageDialog msg = new MessageDialog(
										parentFrame, "確認",
										"逝去日が登録されました。");
								// After a successful update the list is reloaded, and loadData
								// selects the first row.
								msg.setVisible(true);
								model_List = new MyTableModel(columnNamesHead_List,
										0);
								jTable_List = new JTable(model_List);

								// 個人一覧
								loadData();
							} else {
								MessageDialog msg = new MessageDialog(
										parentFrame, "エラー",
										"逝去日が登録に失敗しました。");
								msg.setVisible(true);
							}
						}
					}
				} else {
					// With no stored death day, the picker opens empty, and the same conversion,
					// validation and update steps follow.
					DatePickerDialog dialog = new DatePickerDialog(
							parentFrame, year, month, day,
							ds_diew);
					dialog.setVisible(true);

					if (dialog.isUpdate) {

						HashMap<String, String> date_map = new HashMap<String, String>();

						if (nengo_mode == 0) {
							date_map = dialog.date_map;
						} else {
							String local_date = new String();

							if (dialog.date_map.get("year") != null
									&& dialog.date_map.get("year").length() > 0) {
								local_date = dialog.date_map.get("year");
							}
							if (dialog.date_map.get("month") != null
									&& dialog.date_map.get("month").length() > 0) {
								local_date += dialog.date_map.get("month");
							} else {
								local_date += "00";
							}

							if (dialog.date_map.get("day") != null
									&& dialog.date_map.get("day").length() > 0) {
								local_date += dialog.date_map.get("day");
							} else {
								local_date += "00";
							}

							date_map = dbm.ConvertToSeireki(local_date);
						}

						String set_year = date_map.get("year");
						if (set_year.equals("")) {
							set_year = "0000";
						}

						String set_month = date_map.get("month");
						if (set_month.equals("")) {
							set_month = "00";
						}

						String set_day = date_map.get("day");

						if (set_day.equals("")) {
							set_day = "00";
						}

						// 日付の確定レベルを設定する
						// 年月日が入っているレベルは「0」
						if (!set_day.equals("00")) {
							date_view_die = 0;
						}
						// 年月が入っているレベルは「1」
						else if (!set_month.equals("00")) {
							date_view_die = 1;
						}
						// 年しか入っていないレベルは「2」
						else {
							date_view_die = 2;
						}

						int int_die = Integer.parseInt(set_year) * 10000
								+ Integer.parseInt(set_month) * 100
								+ Integer.parseInt(set_day);

						String[] b_dateString = dbm.getBirthDay(personId);

						int int_birth = 0;

						if (b_dateString != null && b_dateString[0] != null
								&& b_dateString[0].length() > 0) {
							int_birth = Integer.parseInt(b_dateString[0]);
						} else {
							int_birth = 0;
						}

						// 生年月日入力判定
						if (int_die != 0 && int_die < int_birth) {
							// 生年月日が逝去日より未来
							MessageDialog msg = new MessageDialog(
									parentFrame, "入力エラー",
									"生年月日が逝去日よりも未来になっています。");
							msg.setVisible(true);
							return;
						}

						LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
						list.put("die_day", set_year + set_month + set_day);
						// 表示日付カラム更新処理
						list.put("date_view_flag", date_view_birth * 10
								+ date_view_die);
						list.put("ds_diew", dialog.ds_view);
						// 年齢出力フラグを入れる
						if (int_die == 0) { // 生きていることになる場合
							list.put("age_flag", 0);
						} else {
							list.put("age_flag", 1);
						}

						LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
						key.put("person_id", personId);
						key.put("delete_flag", 0);

						// 逝去日を更新する
						isUpdate_die = dbm.update_tablename(true, "kez_person",
								list, key, 0);
						// On success the list reloads, and the previously selected row index is
						// selected again and scrolled into view.
						if (isUpdate_die) {
							MessageDialog msg = new MessageDialog(parentFrame,
									"確認",
									"逝去日が登録されました。");
							msg.setVisible(true);
							// 選択行を取得
							int selectRow = jTable_List.getSelectedRow();
							model_List = new MyTableModel(columnNamesHead_List,
									0);
							jTable_List = new JTable(model_List);

							// 個人一覧
							loadData();
							jTable_List.setRowSelectionInterval(selectRow,
									selectRow);
							jTable_List.scrollRectToVisible(jTable_List
									.getCellRect(selectRow, 0, true));
						} else {
							MessageDialog msg = new MessageDialog(parentFrame,
									"エラー",
									"逝去日の登録に失敗しました。");
							msg.setVisible(true);
						}
					}
				}
			}

			// 贈答記録一覧ボタンの処理
			if (e.getSource().equals(btnPresentList)) {
				// For the person returned by dbm.getBasePersonId, a message is shown instead of
				// the presents list.
				if (personId == dbm.getBasePersonId()) {
					MessageDialog msg = new MessageDialog(parentFrame,
							"情報", "自分自身に対して贈答履歴登録は行えません。");
					msg.setVisible(true);
					return;
				} else {
					// 贈答品登録状況ダイアログ表示
					PresentsListDialog dialog = new PresentsListDialog(
							parentFrame, dbm, personId);
					dialog.setVisible(true);
				}
			}

			// 返礼の記録を追加ボタンの処理
			if (e.getSource().equals(btnAddGive)) {
				// 贈答品登録状況ダイアログ表示
				PresentsListDialog dialog = new PresentsListDialog(
						parentFrame, dbm, personId, 1);
				dialog.setVisible(true);
			}

			// 祝いの記録を追加ボタンの処理
			if (e.getSource().equals(btnAddGet)) {
				// 贈答品登録状況ダイアログ表示
				PresentsListDialog dialog = new PresentsListDialog(
						parentFrame, dbm, personId, 2);
				dialog.setVisible(true);
			}
		}
	}

	/*
	 * JTableにセットするクラスをオーバーライド
	 */
	private class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}

		/**
		 * Reports the class of the value in row 0 of each column, so the String cells added by
		 * loadData make both columns report String. An empty model reports Object.
		 */
		@Override
		public Class<? extends Object> getColumnClass(int col) {
			if (getDataVector().size() == 0) {
				return Object.class;
			} else {
				return getValueAt(0, col).getClass();
			}
		}
	}

	/**
	 * 個人一覧で選択されている個人IDを取得する
	 *
	 * @return 選択されている個人ID（未選択時は-1）
	 */
	private int selectPersonId() {
		// 対象個人IDを設定
		int personId = -1;
		// 選択されている行を取得
		int row = jTable_List.getSelectedRow();
		// The view row is used directly as a model row, which works because the table has no
		// sorter. The ID string in model column 1 is parsed to an int, and -1 is returned when no
		// row is selected.
		if (row >= 0) {
			// 個人IDを取得
			personId = Integer.parseInt((String) jTable_List.getModel()
					.getValueAt(row, 1));
		}

		return personId;
	}

	/**
	 * フリー版判定
	 *
	 * @return true：フリー版、false：フリー版ではない
	 */
	private boolean isFreeVersion() {
		// Application type 0 counts as the free edition. The restriction message is shown before
		// true is returned, so callers only need to stop.
		if (session.getApplicationType() == 0) {
			MessageDialog dlg = new MessageDialog(
					parentFrame, "機能制限",
					"選択された機能は無料版ではご利用頂けません。");
			dlg.setVisible(true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * フォーカス移動順位を制御するクラス
	 *
	 */
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		/**
		 * @param container
		 * @param component
		 * @return Component
		 */
		public Component getComponentAfter(Container container,
				Component component) {
			// Tab from the close button, the table or the panel's own close button wraps to
			// btnDelete, the first action button. Every other component follows the layout order.
			if (component == btnExit) {
				return btnDelete;
			} else if (component == jTable_List) {
				return btnDelete;
			} else if (component == ((MyJPanel) panelMain).button_close) {
				return btnDelete;
			} else {
				return super.getComponentAfter(container, component);
			}
		}

		/**
		 * @param container
		 * @param component
		 * @return Component
		 */
		public Component getComponentBefore(Container container,
				Component component) {
			// Shift+Tab from btnDelete goes back to btnExit, the reverse of the wrap in
			// getComponentAfter.
			if (component == btnDelete) {
				return btnExit;
			} else {
				return super.getComponentBefore(container, component);
			}
		}
		private static final long serialVersionUID = 1L;
	}

	private void addEnterPolicy() {
		KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		// The default key sets returned by the manager are unmodifiable, so they are copied before
		// Enter and Shift+Enter are added.
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager
				.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager
				.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		// preparing the Enter key as the new FORWARD_TRAVERSAL_KEY
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		// These are the manager's defaults, so every window without its own traversal keys now
		// moves focus on Enter, and the setting remains after this dialog closes.
		focusManager.setDefaultFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		// preparing the "Shift Enter" key combo as the new BACKWARD_TRAVERSAL_KEY
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
		focusManager.setDefaultFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}

	/**
	 * チェックボックスが変更された時に表示する。
	 *
	 */
	class checkedListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Ticking one checkbox unticks the other two, enables only its own radio pair, and
			// resets every pair to the ascending choice. Unticking leaves all pairs disabled and
			// none ticked, so loadData then passes null for all three sort strings.
			if ((JCheckBox) e.getSource() == chkdate) {
				if (chkdate.isSelected()) {
					dateAscRadio.setSelected(true);
					dateDescRadio.setSelected(false);
					dateAscRadio.setEnabled(true);
					dateDescRadio.setEnabled(true);

					nameAscRadio.setSelected(true);
					nameDescRadio.setSelected(false);
					nameAscRadio.setEnabled(false);
					nameDescRadio.setEnabled(false);

					sexAscRadio.setSelected(true);
					sexDescRadio.setSelected(false);
					sexAscRadio.setEnabled(false);
					sexDescRadio.setEnabled(false);

					chkname.setSelected(false);
					chksex.setSelected(false);
				} else {
					dateAscRadio.setSelected(true);
					dateDescRadio.setSelected(false);
					dateAscRadio.setEnabled(false);
					dateDescRadio.setEnabled(false);

					nameAscRadio.setSelected(true);
					nameDescRadio.setSelected(false);
					nameAscRadio.setEnabled(false);
					nameDescRadio.setEnabled(false);

					sexAscRadio.setSelected(true);
					sexDescRadio.setSelected(false);
					sexAscRadio.setEnabled(false);
					sexDescRadio.setEnabled(false);
				}
			} else if ((JCheckBox) e.getSource() == chkname) {
				if (chkname.isSelected()) {
					dateAscRadio.setSelected(true);
					dateDescRadio.setSelected(false);
					dateAscRadio.setEnabled(false);
					dateDescRadio.setEnabled(false);

					nameAscRadio.setSelected(true);
					nameDescRadio.setSelected(false);
					nameAscRadio.setEnabled(true);
					nameDescRadio.setEnabled(true);

					sexAscRadio.setSelected(true);
					sexDescRadio.setSelected(false);
					sexAscRadio.setEnabled(false);
					sexDescRadio.setEnabled(false);

					chkdate.setSelected(false);
					chksex.setSelected(false);
				} else {
					dateAscRadio.setSelected(true);
					dateDescRadio.setSelected(false);
					dateAscRadio.setEnabled(false);
					dateDescRadio.setEnabled(false);

					nameAscRadio.setSelected(true);
					nameDescRadio.setSelected(false);
					nameAscRadio.setEnabled(false);
					nameDescRadio.setEnabled(false);

					sexAscRadio.setSelected(true);
					sexDescRadio.setSelected(false);
					sexAscRadio.setEnabled(false);
					sexDescRadio.setEnabled(false);
				}
			} else {
				if (chksex.isSelected()) {
					dateAscRadio.setSelected(true);
					dateDescRadio.setSelected(false);
					dateAscRadio.setEnabled(false);
					dateDescRadio.setEnabled(false);

					nameAscRadio.setSelected(true);
					nameDescRadio.setSelected(false);
					nameAscRadio.setEnabled(false);
					nameDescRadio.setEnabled(false);

					sexAscRadio.setSelected(true);
					sexDescRadio.setSelected(false);
					sexAscRadio.setEnabled(true);
					sexDescRadio.setEnabled(true);

					chkdate.setSelected(false);
					chkname.setSelected(false);
				} else {
					dateAscRadio.setSelected(true);
					dateDescRadio.setSelected(false);
					dateAscRadio.setEnabled(false);
					dateDescRadio.setEnabled(false);

					nameAscRadio.setSelected(true);
					nameDescRadio.setSelected(false);
					nameAscRadio.setEnabled(false);
					nameDescRadio.setEnabled(false);

					sexAscRadio.setSelected(true);
					sexDescRadio.setSelected(false);
					sexAscRadio.setEnabled(false);
					sexDescRadio.setEnabled(false);
				}
			}

			// The list is queried again on every change, using the current table with a fresh
			// model.
			loadData();
		}
	}

	class changeSortListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Re-selects the radio that fired, treating any other source as sexDescRadio, then
			// reloads so the new direction takes effect.
			if (((JRadioButton) e.getSource()).equals(nameAscRadio)) {
				nameAscRadio.setSelected(true);
			} else if (((JRadioButton) e.getSource()).equals(nameDescRadio)) {
				nameDescRadio.setSelected(true);
			} else if (((JRadioButton) e.getSource()).equals(dateAscRadio)) {
				dateAscRadio.setSelected(true);
			} else if (((JRadioButton) e.getSource()).equals(dateDescRadio)) {
				dateDescRadio.setSelected(true);
			} else if (((JRadioButton) e.getSource()).equals(sexAscRadio)) {
				sexAscRadio.setSelected(true);
			} else {
				sexDescRadio.setSelected(true);
			}

			loadData();
		}
	}

}
