/*
 * Lets the user choose which person-record columns go into a CSV file and in what order, previews
 * one database record at a time against that choice, and writes every record to a file. The
 * constructor builds the column catalogue (ColList) and the editable export list (exportItem)
 * before it queries the data, because the query takes the catalogue. The Add, Delete, Up, Down,
 * preset and reset buttons and the combo cell editor all edit exportItem in place, then
 * showPreview rebuilds the table from it. DataBean keys compare by identity, so exportData lookups
 * only match the very instances created in createColumArrayList. DataExport then writes one CSV
 * column per exportItem entry for every record.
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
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
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

// 書き出し設定ダイアログ
public class CsvExportSettingDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	// ダイアログ大きさ
	private int width = 650;
	/**
	 * Preferred height of the bottom panel that holds the check boxes and the Next and Back
	 * buttons.
	 */
	private int bottom = 90; // 下部パネルの大きさ
	private int height = 550;

	// ボタンの大きさ
	private int button_height = 30;
	private int button_width = 130;

	// 画面内の定数値
	private int row_height = 40; // プレビュー行の大きさ

	// 各項目
	private JButton btnBack = new JButton(); // 戻るボタン
	private JButton btnNext = new JButton(); // 次へボタン

	// 以下、列設定、プレビュー変更に使用するオブジェクト
	// 列設定用リスト用意
	private static String[] columnNamesHead_List = { "ROW", "COLUM", "DATA" };
	/**
	 * These table objects are static and are replaced in the constructor and in showPreview, so
	 * each dialog starts from an empty model and does not inherit rows from an earlier one.
	 */
	private static DefaultTableModel model_List = new DefaultTableModel(
			columnNamesHead_List, 0);
	private static JScrollPane jSPane_List = new JScrollPane();
	/**
	 * Each showPreview call after the first assigns a new table here, so code must read this field
	 * again rather than keep an earlier reference.
	 */
	public static JTable jTable_List = new JTable(model_List);

	private JComboBox ComboSetCol = new JComboBox();
	// 所有DBにあるすべての項目を格納
	public static ArrayList<DataBean> ColList = new ArrayList<DataBean>();
	// 書き出し項目のみを格納
	public static ArrayList<DataBean> exportItem = new ArrayList<DataBean>();
	// ボタン
	private JButton btnAdd = new JButton(); // 追加
	private JButton btnDel = new JButton(); // 削除
	private JButton btnUp = new JButton(); // 上へ
	private JButton btnDown = new JButton(); // 下へ
	private JButton btnNextRow = new JButton(); // 次の行
	private JButton btnBeforeRow = new JButton(); // 前の行
	// 行数表示
	private JTextField txtNowRowCount = new JTextField(); // 現在何行目か
	private JLabel lblRowCount = new JLabel("行目 / 全"); // 全体の行数
	// チェックボックス
	public static JCheckBox chkItem = new JCheckBox("各項目を『 \" 』で括る");
	public static JCheckBox chkReplace = new JCheckBox("備考の改行を『 ¥n 』に置き換える");
	public static JCheckBox chkSetItemName = new JCheckBox("1行目に項目名を挿入する");

	private JLabel lblImportSetting = new JLabel("出力設定");
	private JButton btnGetSetting = new JButton(); // 出力設定読込
	private JButton btnFudeFormat = new JButton("筆まめ形式"); // 筆まめ形式
	private JButton btnSaveSetting = new JButton(); // 出力設定保存
	private JButton btnResetSetting = new JButton(); // 出力設定初期値に戻す

	// タイトルバー含めたメインパネル
	private MyJPanel panelMain;
	private Frame parentFrame = null;
	public boolean isUpdate = false;
	private DBManager dbm;
	/**
	 * Index into exportData of the previewed record; the row navigation buttons are disabled at
	 * either end so it stays within 0 to size-1.
	 */
	private int show_row = 0;
	/**
	 * Blank choice for the combo editor; selectCombBoxItem tests it by identity, and its empty
	 * label is what stopCellEditing detects as blank.
	 */
	public static DataBean emptyDataBean;
	/**
	 * Set while the cell editor fills or commits its combo, so selectCombBoxItem ignores selection
	 * events that the code itself triggers.
	 */
	private boolean isCombboxSetting = false;
	private UserSession session = UserSession.getInstance();
	/**
	 * True only when OEM mode 1 added the preset button; the focus policy then starts its cycle at
	 * that button instead of btnGetSetting.
	 */
	private boolean isFudemame = false;

	// 出力時に不要な項目
	private String[] remove_fudemame_colName = { "full_name", "age",
			"relation", "relation_m", "kaimyo", "die_day", "die_reason", "middle_name",
			"memo", "memo" };

	// DBへアクセスして取得した出力データ
	private ArrayList<HashMap<DataBean, Object>> exportData = new ArrayList<HashMap<DataBean, Object>>();
	// プレビュー行から取得した出力データ
	private HashMap<DataBean, Object> show_data = new HashMap<DataBean, Object>();

	/**
	 * The order of steps matters: static state is reset first, createColumArrayList fills ColList
	 * and exportItem, the query uses ColList, and only then can initialize and showPreview(0) run.
	 */
	public CsvExportSettingDialog(Frame frame, DBManager dbm) {
		super(frame, "CSV出力設定", true);
		this.parentFrame = frame;
		this.dbm = dbm;

		emptyDataBean = new DataBean("", "", "");
		// Replaces the static model, table and scroll pane so a previously opened dialog's
		// components are not reused.
		model_List = new DefaultTableModel(columnNamesHead_List, 0);
		jSPane_List = new JScrollPane();
		jTable_List = new JTable(model_List);
		ComboSetCol = new JComboBox();
		ColList = new ArrayList<DataBean>();
		// 所有項目・書き出し項目を設定
		createColumArrayList();
		// DBより書き出しデータ取得
		exportData = dbm.getExportData(ColList);
		// 初期化
		this.setUndecorated(true);
		try {
			initialize();

			// 取込アイテムを表示
			showPreview(show_row);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void initialize() {

		panelMain = new MyJPanel(width, height, this, "CSV出力設定");
		// The panel's own close handling is removed so that the close button goes through
		// closeDialog.
		panelMain.removeCloseListener();
		panelMain.button_close.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});

		JPanel pnlCenter = new JPanel(new BorderLayout());
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlCenter.setOpaque(false);
		pnlCenter.setPreferredSize(new Dimension(width, height - 120));

		// プレビュー

		jSPane_List
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jSPane_List
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_List.setPreferredSize(new Dimension(width - 100, height - 150));
		jSPane_List.doLayout();

		jTable_List.getTableHeader().setPreferredSize(
				new Dimension(jSPane_List.getWidth(), 20));
		jTable_List.setBackground(Color.white);
		jTable_List.setEnabled(true);
		jTable_List.setForeground(Color.black);
		jTable_List.setVisible(true);
		jTable_List.setAutoscrolls(true);
		jTable_List.setDebugGraphicsOptions(0);
		jTable_List.setDoubleBuffered(false);
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setEnabled(true);

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		TableColumnModel tabcolmod = jTable_List.getColumnModel();

		tabcolmod.getColumn(0).setPreferredWidth(50);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		tabcolmod.getColumn(0).setHeaderValue("項目");

		tabcolmod.getColumn(1).setPreferredWidth(200);
		tabcolmod.getColumn(1).setCellRenderer(btr);
		tabcolmod.getColumn(1).setHeaderValue("出力項目");
		tabcolmod.getColumn(1).setCellEditor(new CombBoxCellEditor());

		tabcolmod.getColumn(2).setPreferredWidth(278);
		tabcolmod.getColumn(2).setCellRenderer(btr);
		tabcolmod.getColumn(2).setHeaderValue("出力データ");

		jTable_List.setDragEnabled(true);
		jSPane_List.add(jTable_List, null);

		// 列設定パネル
		pnlCenter.add(jSPane_List, BorderLayout.WEST);

		JPanel pnlListButtonR = new JPanel(new GridLayout(4, 1, 0, 30));
		pnlListButtonR.setOpaque(false);
		pnlListButtonR.setBorder(BorderFactory.createEmptyBorder(30, 20, 30, 20));
		pnlListButtonR.setPreferredSize(new Dimension(80, height - 150));

		btnAdd = new MyJButton("追加"); // 追加
		btnAdd.addActionListener(new BtnEvent_actionAdapter());
		btnAdd.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				// Clears any input-method character subset when the button gains focus; the other
				// buttons below do the same.
				btnAdd.getInputContext().setCharacterSubsets(null);
			}
		});

		btnDel = new MyJButton("削除"); // 削除
		btnDel.addActionListener(new BtnEvent_actionAdapter());
		btnDel.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				btnDel.getInputContext().setCharacterSubsets(null);
			}
		});

		btnUp = new MyJButton("上へ"); // 上へ
		btnUp.addActionListener(new BtnEvent_actionAdapter());
		btnUp.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				btnUp.getInputContext().setCharacterSubsets(null);
			}
		});
		btnDown = new MyJButton("下へ"); // 下へ
		btnDown.addActionListener(new BtnEvent_actionAdapter());
		btnDown.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				btnDown.getInputContext().setCharacterSubsets(null);
			}
		});

		// Row editing buttons start disabled until the table selection listener in showPreview
		// enables them.
		btnDel.setEnabled(false);
		btnUp.setEnabled(false);
		btnDown.setEnabled(false);

		pnlListButtonR.add(btnAdd);
		pnlListButtonR.add(btnDel);
		pnlListButtonR.add(btnUp);
		pnlListButtonR.add(btnDown);

		pnlCenter.add(pnlListButtonR, BorderLayout.EAST);

		JPanel pnlListButton = new JPanel(new BorderLayout()); // 次行・前行ボタンが含まれるパネル

		pnlListButton.setOpaque(false);
		pnlListButton.setPreferredSize(new Dimension(150, button_height + 10));
		pnlListButton.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));

		btnBeforeRow = new MyJButton("←"); // 前の行
		btnBeforeRow.setPreferredSize(new Dimension(50, button_height));
		btnBeforeRow.addActionListener(new BtnEvent_actionAdapter());
		btnBeforeRow.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				btnBeforeRow.getInputContext().setCharacterSubsets(null);
			}
		});

		btnNextRow = new MyJButton("→"); // 次の行
		btnNextRow.setPreferredSize(new Dimension(50, button_height));
		btnNextRow.addActionListener(new BtnEvent_actionAdapter());
		btnNextRow.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				btnNextRow.getInputContext().setCharacterSubsets(null);
			}
		});

		pnlListButton.add(btnBeforeRow, BorderLayout.WEST);

		pnlListButton.add(btnNextRow, BorderLayout.EAST);

		JPanel pnlListButtonBack = new JPanel(new BorderLayout());
		pnlListButtonBack.setOpaque(false);
		pnlListButtonBack.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 300));

		pnlListButtonBack.add(pnlListButton, BorderLayout.EAST);

		// 行数表示
		JPanel pnlListRowInfo = new JPanel(new BorderLayout());
		pnlListRowInfo.setPreferredSize(new Dimension(230, button_height));
		pnlListRowInfo.setOpaque(false);
		pnlListRowInfo.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		txtNowRowCount.setFont(Const.TEXT_FONT);
		txtNowRowCount.setPreferredSize(new Dimension(50, 30));
		txtNowRowCount.setHorizontalAlignment(SwingConstants.RIGHT);
		txtNowRowCount.setEditable(false);
		pnlListRowInfo.add(txtNowRowCount, BorderLayout.WEST);

		lblRowCount.setPreferredSize(new Dimension(150, 30));
		lblRowCount.setFont(Const.TEXT_FONT);
		// Appends the record count to the label, so with 120 records it reads "行目 / 全120行"; it is
		// set once, at construction.
		lblRowCount.setText(lblRowCount.getText() + exportData.size() + "行");
		pnlListRowInfo.add(lblRowCount, BorderLayout.EAST);

		pnlListButtonBack.add(pnlListRowInfo, BorderLayout.WEST);

		pnlCenter.add(pnlListButtonBack, BorderLayout.SOUTH);

		JPanel pnlNorth = new JPanel(new BorderLayout());
		pnlNorth.setPreferredSize(new Dimension(width, 50));
		pnlNorth.setOpaque(false);
		pnlNorth.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel pnlImportSetting = new JPanel(new GridLayout(1, 5, 10, 10));
		pnlImportSetting.setOpaque(false);
		pnlImportSetting.setPreferredSize(new Dimension(500, button_height));

		lblImportSetting.setFont(Const.TEXT_FONT);
		lblImportSetting.setHorizontalAlignment(SwingConstants.RIGHT);

		btnGetSetting = new MyJButton("出力設定選択");
		btnGetSetting.setPreferredSize(new Dimension(button_width, button_height));
		btnGetSetting.addActionListener(new BtnEvent_actionAdapter());

		btnSaveSetting = new MyJButton("出力設定保存");
		btnSaveSetting
				.setPreferredSize(new Dimension(button_width, button_height));
		btnSaveSetting.addActionListener(new BtnEvent_actionAdapter());

		btnResetSetting = new MyJButton("初期値に戻す");
		btnResetSetting
				.setPreferredSize(new Dimension(button_width, button_height));
		btnResetSetting.addActionListener(new BtnEvent_actionAdapter());

		pnlImportSetting.add(lblImportSetting);
		
		// In OEM mode 1 the preset button is created and placed before the other setting buttons.
		if (session.getOemMode() == 1) {
			btnFudeFormat = new MyJButton("筆まめ形式");		
			btnFudeFormat.setPreferredSize(new Dimension(button_width, button_height));		
			btnFudeFormat.addActionListener(new BtnEvent_actionAdapter());
			pnlImportSetting.add(btnFudeFormat);
			isFudemame = true;
		}
		pnlImportSetting.add(btnGetSetting);
		pnlImportSetting.add(btnSaveSetting);
		pnlImportSetting.add(btnResetSetting);

		// 下部

		JPanel pnlBottom = new JPanel(new BorderLayout());
		pnlBottom.setOpaque(false);
		pnlBottom.setPreferredSize(new Dimension(width, bottom));

		JPanel pnlBottomButton = new JPanel(new BorderLayout());
		pnlBottomButton.setOpaque(false);
		pnlBottomButton.setPreferredSize(new Dimension(300, 40));
		pnlBottomButton.setBorder(BorderFactory.createEmptyBorder(50, 10, 10, 10));

		btnNext = new MyJButton("次へ"); // 次へボタン
		btnNext.setPreferredSize(new Dimension(button_width, button_height));
		btnNext.addActionListener(new BtnEvent_actionAdapter());
		btnNext.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				btnNext.getInputContext().setCharacterSubsets(null);
			}
		});

		btnBack = new MyJButton("戻る"); // 戻るボタン
		btnBack.setPreferredSize(new Dimension(button_width, button_height));
		btnBack.addActionListener(new BtnEvent_actionAdapter());
		btnBack.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				btnBack.getInputContext().setCharacterSubsets(null);
			}
		});

		pnlBottomButton.add(btnNext, BorderLayout.WEST);
		pnlBottomButton.add(btnBack, BorderLayout.EAST);

		JPanel pnlCheｃｋBox = new JPanel(new BorderLayout());
		pnlCheｃｋBox.setOpaque(false);
		pnlCheｃｋBox.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 0));

		// 初期は「□」で非チェック
		chkItem.setSelected(false);
		chkReplace.setSelected(false);
		chkSetItemName.setSelected(false);

		pnlCheｃｋBox.add(chkItem, BorderLayout.NORTH);
		pnlCheｃｋBox.add(chkReplace, BorderLayout.CENTER);
		pnlCheｃｋBox.add(chkSetItemName, BorderLayout.SOUTH);

		pnlBottom.add(pnlBottomButton, BorderLayout.EAST);
		pnlBottom.add(pnlCheｃｋBox, BorderLayout.WEST);

		pnlNorth.add(pnlImportSetting, BorderLayout.EAST);
		panelMain.add(pnlNorth, BorderLayout.NORTH);
		panelMain.add(pnlCenter, BorderLayout.CENTER);
		panelMain.add(pnlBottom, BorderLayout.SOUTH);

		getContentPane().add(panelMain);

		this.pack();

		// 画面を中央に表示
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed size; on a 1920-pixel-wide screen xpos = 960 - 325 = 635.
		int xpos = screenSize.width / 2 - width / 2;
		int ypos = screenSize.height / 2 - height / 2;
		// setBounds after pack overrides the packed size with the fixed 650 x 550.
		setBounds(xpos, ypos, width, height);

		this.setResizable(false);
		// Enter and Shift+Enter traversal is added before the custom focus order is installed.
		this.addEnterPolicy(); // エンターでフォーカス変更
		this.setFocusTraversalPolicy(new MyFocusPolicy());
	}

	private void closeDialog() {

		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Shows the record at index row: it rebuilds the table when it already has rows, reapplies the
	 * table settings and column renderers, fills one row per exportItem entry with that record's
	 * value, and resets the navigation and editing buttons.
	 */
	private void showPreview(int row) {

		// Shown 1-based, so index 0 displays as 1.
		txtNowRowCount.setText(String.valueOf(row + 1));

		// 一度初期化（初回以外）
		if (model_List.getRowCount() > 0) {
			model_List = new DefaultTableModel(columnNamesHead_List, 0);
			jTable_List = new JTable(model_List);
		}

		// プレビューテーブルの設定
		jTable_List.setBackground(Color.white);
		jTable_List.setRowHeight(row_height);
		jTable_List.setShowHorizontalLines(true);
		jTable_List.setShowVerticalLines(true);
		jTable_List.getTableHeader().setPreferredSize(
				new Dimension(jSPane_List.getWidth(), 20));
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);

		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_List.getTableHeader().setReorderingAllowed(false); // ヘッダーを動かなくする
		// Turns off the default editor for Object cells, but column 1 has its own editor and that
		// takes precedence, so only the column-1 cells stay editable.
		jTable_List.setDefaultEditor(Object.class, null); // 編集不可にする
		jTable_List.setAutoCreateRowSorter(false);
		jTable_List.setOpaque(true);

		// The listener is attached to each new table. On the last row only Up is enabled, on the
		// first row only Down is enabled, and in between both are.
		jTable_List.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Skips intermediate events while a selection is still changing, so the
						// buttons update once per settled selection.
						if (e.getValueIsAdjusting()) {
							return;
						}

						int row = jTable_List.getSelectedRow();

						if (row >= 0) {
							btnDel.setEnabled(true);

						} else {
							btnDel.setEnabled(false);
						}
						if (row == jTable_List.getRowCount() - 1) {

							btnUp.setEnabled(true);
							btnDown.setEnabled(false);

						} else if (row == 0) {

							btnUp.setEnabled(false);
							btnDown.setEnabled(true);

						} else {

							btnUp.setEnabled(true);
							btnDown.setEnabled(true);
						}
					}
				});

		// 取込リストテーブルを作成
		jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		TableColumnModel tabcolmod = jTable_List.getColumnModel();

		tabcolmod.getColumn(0).setPreferredWidth(50);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		tabcolmod.getColumn(0).setHeaderValue("項目");

		tabcolmod.getColumn(1).setPreferredWidth(200);
		tabcolmod.getColumn(1).setCellRenderer(btr);
		tabcolmod.getColumn(1).setHeaderValue("出力項目");
		tabcolmod.getColumn(1).setCellEditor(new CombBoxCellEditor());
		// This second renderer replaces btr for column 1, so the column shows the bean's label in
		// a combo-styled cell.
		tabcolmod.getColumn(1).setCellRenderer(new ComboCellRenderer());

		tabcolmod.getColumn(2).setPreferredWidth(278);
		tabcolmod.getColumn(2).setCellRenderer(btr);
		tabcolmod.getColumn(2).setHeaderValue("出力データ");

		Object value;
		// Values are looked up by bean identity, so null entries and emptyDataBean find nothing
		// and show an empty string.
		show_data = exportData.get(row);
		int i = 0;
		for (DataBean key : exportItem) {
			value = show_data.get(key);
			if (value != null) {
				// Column 0 holds the 1-based position, column 1 the bean itself (rendered by its
				// label) and column 2 the record's value as text.
				Object[] rowItems = { String.valueOf(i + 1), key, value.toString() };
				model_List.addRow(rowItems);
			} else {
				Object[] rowItems = { String.valueOf(i + 1), key, "" };
				model_List.addRow(rowItems);
			}
			i++;
		}

		// 先頭行・最終行の判定
		if (row == 0) {
			btnBeforeRow.setEnabled(false);
		} else {
			btnBeforeRow.setEnabled(true);
		}

		if (row == exportData.size() - 1) {
			btnNextRow.setEnabled(false);
		} else {
			btnNextRow.setEnabled(true);
		}
		// 表示し直した後は選択なしのため項目操作ボタンを無効にする
		btnDel.setEnabled(false);
		btnUp.setEnabled(false);
		btnDown.setEnabled(false);

	}

	// イベント処理
	class BtnEvent_actionAdapter implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			// Dispatches on the event source; any source not matched below, which includes
			// btnBack, closes the dialog.
			Object item = e.getSource();

			if (item.equals(btnNextRow)) {
				// 次行へ

				show_row++;
				showPreview(show_row);
				return;
			} else if (item.equals(btnBeforeRow)) {
				// 前行へ
				show_row--;
				showPreview(show_row);
				return;
			} else if (item.equals(btnNext)) {
				DataExport();

			} else if (item.equals(btnGetSetting)) {// 読み込み
				// Commits any pending combo edit into exportItem before the settings dialog opens.
				jTable_List.getCellEditor(jTable_List.getSelectedRow(), 1).stopCellEditing();
				CsvImportSelectSettingDialog dialog = new CsvImportSelectSettingDialog(
						parentFrame, dbm, 1);
				dialog.setVisible(true);

				// Afterwards the preview restarts at the first record and is rebuilt from the
				// current static exportItem.
				show_row = 0;
				show_data = new HashMap<DataBean, Object>();
				showPreview(show_row);

			} else if (item.equals(btnSaveSetting)) {// 保存

				// Saving needs at least one export item. The check-box states are packed into
				// DataBeans as name, "true"/"false" and "CHECKBOX" in the table, col and label
				// slots.
				if (exportItem.size() > 0) {
					// 設定チェックボックス
					DataBean[] checkBoxBeans = new DataBean[3];
					checkBoxBeans[0] = new DataBean("chkItem",
							String.valueOf(chkItem.isSelected()), "CHECKBOX");
					checkBoxBeans[1] = new DataBean("chkReplace",
							String.valueOf(chkReplace.isSelected()), "CHECKBOX");
					checkBoxBeans[2] = new DataBean("chkSetItemName",
							String.valueOf(chkSetItemName.isSelected()), "CHECKBOX");

					// DBに保存
					CsvImportSaveSettingDialog dialog = new CsvImportSaveSettingDialog(
							parentFrame, dbm, exportItem, checkBoxBeans);
					dialog.setVisible(true);

				} else {
					MessageDialog dialog = new MessageDialog(parentFrame, "",
							"<HTML>出力設定が行われていません。<BR>出力設定を行ってから保存してください。</HTML>");
					dialog.setVisible(true);
				}

			} else if (item.equals(btnResetSetting)) {// 初期化

				// Reset re-enables the controls, restores the full column list and queries the
				// data again before rebuilding the preview at record 0.
				show_row = 0;
				chkItem.setEnabled(true);
				chkReplace.setEnabled(true);
				chkSetItemName.setEnabled(true);
				btnAdd.setEnabled(true);

				// 書き出し項目を設定
				exportItem = (ArrayList<DataBean>) ColList.clone();
				// DBより書き出しデータ取得
				exportData = dbm.getExportData(ColList);
				show_data = new HashMap<DataBean, Object>();
				showPreview(show_row);

				chkItem.setSelected(false);
				chkReplace.setSelected(false);
				chkSetItemName.setSelected(false);

			} else if (item.equals(btnAdd)) {// リスト変更

				// Inserts a blank entry before the selected row, or appends one when nothing is
				// selected. With 5 rows and row 2 selected, the blank goes to index 2, the old row
				// 2 moves to index 3, and the blank becomes the selection.
				int selected_row = jTable_List.getSelectedRow();
				if (selected_row == -1) {
					selected_row = jTable_List.getRowCount();
				}

				// The same emptyDataBean instance can appear several times; each occurrence
				// previews and exports as an empty field.
				exportItem.add(selected_row, emptyDataBean);

				showPreview(show_row);
				jTable_List.setRowSelectionInterval(selected_row, selected_row);
				setScrollPane(selected_row);
			} else if (item.equals(btnDel)) {

				// Reachable only with a selection, since btnDel is enabled only while a row is
				// selected.
				int selected_row = jTable_List.getSelectedRow();
				exportItem.remove(selected_row);
				showPreview(show_row);

				// After deleting the last row the selection jumps to the top. For example, with 5
				// rows, deleting index 4 leaves 4 rows, 4 + 1 > 4, so row 0 is selected.
				if (selected_row + 1 > jTable_List.getRowCount()) {
					// 最後尾削除後の処理
					if (jTable_List.getRowCount() != 0) {
						jTable_List.setRowSelectionInterval(0, 0);
						setScrollPane(0);
					}

				} else {
					jTable_List.setRowSelectionInterval(selected_row, selected_row);
					setScrollPane(selected_row);
				}

			} else if (item.equals(btnUp)) {

				// Moves the selected entry up by removing it and reinserting it one index earlier,
				// then keeps it selected.
				int selected_row = jTable_List.getSelectedRow();
				DataBean itemDataBean = exportItem.get(selected_row);
				exportItem.remove(selected_row);
				exportItem.add(selected_row - 1, itemDataBean);
				showPreview(show_row);

				jTable_List.setRowSelectionInterval(selected_row - 1, selected_row - 1);
				setScrollPane(selected_row - 1);

			} else if (item.equals(btnDown)) {

				// Mirror of Up: the entry is reinserted one index later and stays selected.
				int selected_row = jTable_List.getSelectedRow();
				DataBean itemDataBean = exportItem.get(selected_row);
				exportItem.remove(selected_row);
				exportItem.add(selected_row + 1, itemDataBean);
				showPreview(show_row);

				jTable_List.setRowSelectionInterval(selected_row + 1, selected_row + 1);
				setScrollPane(selected_row + 1);

			} else if (item.equals(btnFudeFormat)) {						
				// Starts from the full catalogue and removes every entry whose column name is in
				// remove_fudemame_colName. The i-- makes the loop recheck the index that the next
				// entry has shifted into. Only the kez_person memo survives; the address and work
				// memos are removed.
				exportItem = (ArrayList<DataBean>) ColList.clone();
				for (int i = 0;i < exportItem.size();i++) {
					for (int j = 0;j < remove_fudemame_colName.length;j++) {
						if (exportItem.get(i).getCol().equals(remove_fudemame_colName[j])) {
							if (exportItem.get(i).getCol().equals("memo") && exportItem.get(i).getTable().equals("kez_person")) {
								// 基本情報のメモは残す
								break;
							} else {
								exportItem.remove(i);
								i--;
								break;
							}
														
						}
					}
				}
				showPreview(show_row);
				// The preset also turns on quoting and the header line and turns off the
				// line-break replacement.
				chkItem.setSelected(true);
				chkReplace.setSelected(false);
				chkSetItemName.setSelected(true);
			
			} else {

				closeDialog();
			}
		}
	}

	/**
	 * Scrolls so the given row is at the top, at 40 pixels per row: row 3 sets both the value and
	 * the extent to 120.
	 */
	private void setScrollPane(int row) {
		JScrollBar vBar = jSPane_List.getVerticalScrollBar();
		vBar.setValues(row * 40, row * 40, vBar.getMinimum(), vBar.getMaximum());
	}

	/**
	 * Asks for a save path that starts in the remembered directory, remembers the chosen
	 * directory, writes an optional header and one line per record in MS932, then reports the
	 * result.
	 */
	private void DataExport() {

		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("csv");
		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(this.getWindowHandle());

		if (dlg.createSaveDialog()) {
			String fileName = dlg.getFileName();
			// The directory is remembered before writing, so it is kept even when the write fails.
			setFilePath(fileName);
			try {
				File csv = new File(fileName);
				OutputStreamWriter objOsr = new OutputStreamWriter(
						new FileOutputStream(csv), "MS932");
				BufferedWriter bw = new BufferedWriter(objOsr);

				// The header uses each entry's label; null entries write an empty field. Here
				// quoting depends only on chkItem, with no doubling of quotes.
				if (chkSetItemName.isSelected()) {
					for (int i = 0; i < exportItem.size(); i++) {
						if (i != 0) {
							bw.write(",");
						}

						String item = Objects.toString(exportItem.get(i), "");
						if (chkItem.isSelected()) {
							item = "\"" + item + "\"";
						}
						bw.write(item);
					}
					bw.newLine();
				}

				String item;
				for (HashMap<DataBean, Object> row : exportData) {
					for (int i = 0; i < exportItem.size(); i++) {
						if (i != 0) {
							bw.write(",");
						}
						// 空欄の項目（null）とDBのnull値は空文字で出力する
						DataBean key = exportItem.get(i);
						// A null entry looks up the null key, and emptyDataBean is not a key, so
						// both give an empty field, as does a database null.
						item = Objects.toString(row.get(key), "");
						// Matches a memo column in any table; the null check covers blank entries.
						boolean isMemo = key != null && key.col.equals("memo");

						// 改行は一旦”\n”に統一して、次に"\n"を"\r\n"に置換する
						if (isMemo) {
							item = item.replaceAll("\r\n", "\n");
							item = item.replaceAll("\n", "\r\n");
						}
						// Each CRLF becomes the two characters backslash and n, so the memo fits
						// on one CSV line: "a\r\nb" becomes "a\nb" written literally.
						if (chkReplace.isSelected() && isMemo) {
							item = item.replace("\r\n", "\\n");
						}
						// 「,」「"」改行を含む項目は括り、「"」は「""」にする
						if (chkItem.isSelected() || item.matches("(?s).*[,\"\r\n].*")) {
							item = "\"" + item.replace("\"", "\"\"") + "\"";
						}
						bw.write(item);
					}
					// BufferedWriter.newLine writes the platform line separator.
					bw.newLine();
				}
				bw.close();
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				MessageDialog dialog = new MessageDialog(parentFrame, "", "ファイルが見つかりませんでした。");
				dialog.setVisible(true);
				return;
			} catch (IOException e) {

				e.printStackTrace();
				MessageDialog dialog = new MessageDialog(parentFrame, "", "出力に失敗しました。");
				dialog.setVisible(true);
				closeDialog();
				return;
			}

			MessageDialog dialog = new MessageDialog(parentFrame, "", "出力しました。");
			dialog.setVisible(true);
			closeDialog();
		}

	}

	// フォーカス遷移
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {

		private static final long serialVersionUID = 1L;
		/**
		 * The array captures the button references when the policy is constructed; this works
		 * because initialize installs the policy only after every button has been created. When
		 * the preset button is not shown, the wrap rules jump past it, so focus never reaches it.
		 */
		private Component[] order = { btnFudeFormat, btnGetSetting, btnSaveSetting,
				btnResetSetting, btnAdd, btnDel, btnUp, btnDown, btnBeforeRow,
				btnNextRow, chkItem, chkReplace, chkSetItemName, btnNext, btnBack };

		@Override
		public Component getComponentAfter(Container container, Component component) {

			if (component == panelMain.button_close) {
				if (isFudemame) {
					return btnFudeFormat;
				} else {
					return btnGetSetting;					
				}
			}

			// Returns the next enabled component after the current one. For example, on the last
			// record btnNextRow is disabled, so focus moves from btnBeforeRow to chkItem.
			for (int i = 0; i < order.length; i++) {
				if (component == order[i]) {
					if (order[i] == btnBack) {
						if (isFudemame) {
							return btnFudeFormat;
						} else {
							return btnGetSetting;					
						}
					}
					for (int j = i + 1; j < order.length; j++) {
						if (order[j].isEnabled()) {
							return order[j];
						}
					}
				}
			}
			// Components not in the list, such as the table, move forward to btnBack.
			return btnBack;
		}

		@Override
		public Component getComponentBefore(Container container, Component component) {

			// Moving backward from the close button goes to Back, the end of the cycle.
			if (component == panelMain.button_close) {
				return btnBack;
			}

			for (int i = 0; i < order.length; i++) {
				if (component == order[i]) {
					if (isFudemame) {
						if (order[i] == btnFudeFormat) {
							return btnBack;
						}						
					} else {
						if (order[i] == btnGetSetting) {
							return btnBack;
						}
					}
					// Walks back to the nearest enabled component; if none is found, the method
					// ends at btnBack.
					for (int j = i - 1; j >= 0; j--) {
						if (order[j].isEnabled()) {
							return order[j];
						}
					}
				}
			}
			return btnBack;
		}
	}

	// フォーカス遷移　エンター（フォーカス移動)
	private void addEnterPolicy() {

		// Adds Enter as a forward key and Shift+Enter as a backward key. The sets are copied
		// because the default sets returned are unmodifiable, and the change applies to the whole
		// keyboard focus manager, not only this dialog.
		KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(
				focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(
				focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				forwardKeys);
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,
				InputEvent.SHIFT_MASK));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				backwardKeys);
	}

	// 自分が選択できる値を用意する（テーブルの変更をする時に利用
	private void createColumArrayList() {

		ColList = new ArrayList<DataBean>();
		exportItem = new ArrayList<DataBean>();

		DataBean data = null;

		// 基本
		// kez_person :  基本情報

		// 氏名関係
		data = new DataBean("kez_person", "last_name", "姓");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "first_name", "名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("", "full_name", "氏名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		// 基本情報
		data = new DataBean("kez_person", "birth_day", "生年月日");
		exportItem.add(data);
		ColList.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("", "age", "年齢");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "sex", "性別");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "furigana", "ふりがな");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "history_name", "旧姓");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "relation", "続柄");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "relation_m", "結婚後の続柄");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "kaimyo", "法名・戒名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "die_day", "逝去日");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person", "die_reason", "逝去理由");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person", "middle_name", "ミドルネーム");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person", "memo", "備考（基本情報）");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		// 住所関係
		data = new DataBean("kez_person_address", "zip_code", "郵便番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "address1", "住所１");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "address2", "住所２");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "tel", "電話番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "fax", "FAX");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "keitai", "携帯番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "mail_address", "メールアドレス");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		// 備考
		data = new DataBean("kez_person_address", "memo", "備考（連絡先）");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		// 勤務先情報

		data = new DataBean("kez_person_work", "corp_name", "勤務先会社名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "section_name", "所属部署名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "post_name", "役職名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "zip_code", "勤務先郵便番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "address1", "勤務先住所１");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "address2", "勤務先住所２");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "tel", "勤務先電話番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "fax", "勤務先FAX番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "keitai", "勤務先携帯番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "mail_address", "勤務先メールアドレス");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		// 備考
		data = new DataBean("kez_person_work", "memo", "備考（勤務先）");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		ComboSetCol.addItemListener(new selectCombBoxItem());

	}

	/**
	 * Describes one export column as a table name, column name and display label. It does not
	 * override equals or hashCode, so map lookups and combo comparisons go by instance, and
	 * toString supplies the label shown in the table, the combo and the CSV header.
	 */
	class DataBean {
		private String table;
		private String col;
		private String colname;

		public DataBean(String table, String col, String colname) {
			super();
			this.table = table;
			this.col = col;
			this.colname = colname;
		}

		public String getTable() {
			return table;
		}

		public String getCol() {
			return col;
		}

		@Override
		public String toString() {
			return colname;
		}
	}

	// コンボボックス表示のために追加
	class ComboCellRenderer extends JComboBox implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private final JTextField editor;

		public ComboCellRenderer() {
			this.setEditable(true);

			this.setBorder(BorderFactory.createEmptyBorder()); // ボーダーを削除

			editor = (JTextField) this.getEditor().getEditorComponent();
			editor.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0)); // 左余白のみ設定
			editor.setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// Clears and re-adds only the current bean, so the shared renderer shows this cell's
			// value and none from earlier cells.
			this.removeAllItems();

			if (isSelected) {
				editor.setForeground(table.getSelectionForeground());
				editor.setBackground(table.getSelectionBackground());

			} else {
				editor.setForeground(table.getForeground());
				editor.setBackground(table.getBackground());
			}

			this.addItem((DataBean) value);

			return this;
		}

	}

	/**
	 * When the user picks an item in the combo, it writes that choice into exportItem at the
	 * selected row, storing null for the blank choice, and shows the record's value for it in
	 * column 2.
	 */
	class selectCombBoxItem implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Ignores deselection events and any events fired while isCombboxSetting is set during
			// programmatic filling or committing.
			if (e.getStateChange() == ItemEvent.SELECTED && !isCombboxSetting) {

				int selected_row = jTable_List.getSelectedRow();

				if (selected_row < 0) {
					return;
				}

				DataBean select_item = (DataBean) e.getItem();

				if (select_item != emptyDataBean) {
					exportItem.set(selected_row, select_item);
				} else {
					exportItem.set(selected_row, null);
				}

				// The blank choice is not a key in show_data, so column 2 receives null.
				jTable_List.setValueAt(show_data.get(select_item), selected_row, 2);
			}
		}
	}

	/**
	 * Column-1 editor that offers the blank choice followed by the whole catalogue and writes the
	 * final choice into exportItem when editing stops.
	 */
	class CombBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;
		private JTextField text;
		private JComboBox combo;
		private Object value;
		private Component editor;

		public CombBoxCellEditor() {
			this.text = new JTextField();
			this.combo = new JComboBox();
			text.setBorder(BorderFactory.createEmptyBorder());
			combo.setBorder(BorderFactory.createEmptyBorder());
		}

		// テーブルの選択されているセルの値を返す
		// stopCellEditingメソッドで、テーブルのセルの値をこの値に更新する。
		@Override
		public Object getCellEditorValue() {
			return value;
		}

		// 編集終了時に選択値を書き出し項目へ反映する
		@Override
		public boolean stopCellEditing() {
			// The guard stays on during the commit so that selection events fired now do not
			// update exportItem a second time.
			isCombboxSetting = true;
			value = "";

			if (editor instanceof JComboBox) {
				value = ((JComboBox) editor).getSelectedItem();

				int selected_row = jTable_List.getSelectedRow();
				if (selected_row < 0) {
					return super.stopCellEditing();
				}
				// The blank choice has an empty label and is stored as null. For example, choosing
				// blank on row 3 makes exportItem[3] null, which exports as an empty field.
				if (value.toString().equals("")) {
					exportItem.set(selected_row, null);
				} else {
					exportItem.set(selected_row, (DataBean) value);
				}

			} else if (editor instanceof JTextField) {
				value = ((JTextField) editor).getText();
			}

			isCombboxSetting = false;
			return super.stopCellEditing();
		}

		// 選択肢をすべて詰めた編集用コンボボックスを返す
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {

			// Set during filling so the items added and the preselection made here do not trigger
			// exportItem updates.
			isCombboxSetting = true;
			combo.removeAllItems();
			combo.addItem(emptyDataBean);
			for (int i = 0; i < ColList.size(); i++) {
				combo.addItem(ColList.get(i));
			}

			// The first element added to an empty combo model becomes its selection, so a null or
			// blank value leaves emptyDataBean selected.
			if (value != null && !value.toString().equals("")) {
				combo.setSelectedItem(value);
			}

			combo.addItemListener(new selectCombBoxItem());

			editor = combo;
			isCombboxSetting = false;
			return editor;
		}
	}

	/**
	 * Returns 0 when the peer is null or when any reflective step throws; DataExport passes the
	 * result to the file dialog.
	 */
	private long getWindowHandle() {

		try {
			Class<?> clsWComponentPeer = Class.forName("sun.awt.windows.WComponentPeer");
			Method methodGetPeer = Frame.class.getMethod("getPeer");
			Object peer = methodGetPeer.invoke(this);

			if (peer == null) {
				return 0;
			}

			Method methodGetHWnd = clsWComponentPeer.getMethod("");
			return (Long) methodGetHWnd.invoke(peer);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Saves the chosen file's parent directory under "lastpath" in system.properties in the
	 * working directory. The file is loaded first so its other keys are kept; if loading fails,
	 * nothing is saved.
	 */
	private void setFilePath(String fileName) {

		File file = new File(fileName);
		String filePath = file.getParent();
		Properties property = new Properties();
		try {
			property.load(new FileInputStream("system.properties"));
			property.setProperty("lastpath", filePath);

			FileOutputStream out = new FileOutputStream("system.properties");
			property.store(out, "simap system property.");

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the remembered directory, or an empty string when the key is absent or the
	 * properties file cannot be read.
	 */
	private String getFilePath() {

		String lastPath = "";
		Properties property = new Properties();
		try {
			property.load(new FileInputStream("system.properties"));
			lastPath = property.getProperty("lastpath", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lastPath;
	}

	
	private void setFudeMameFormat() {     

		DataBean data = null;

		// 基本
		// kez_person :  基本情報

		// 氏名関係
		data = new DataBean("kez_person", "last_name", "姓");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "first_name", "名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("", "full_name", "氏名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		// 基本情報
		data = new DataBean("kez_person", "birth_day", "生年月日");
		exportItem.add(data);
		ColList.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "sex", "性別");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "furigana", "ふりがな");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "history_name", "旧姓");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person", "memo", "備考（基本情報）");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		// 住所関係
		data = new DataBean("kez_person_address", "zip_code", "郵便番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "address1", "住所１");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "address2", "住所２");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "tel", "電話番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "fax", "FAX");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "keitai", "携帯番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "mail_address", "メールアドレス");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		// 勤務先情報

		data = new DataBean("kez_person_work", "corp_name", "勤務先会社名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "section_name", "所属部署名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "post_name", "役職名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "zip_code", "勤務先郵便番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "address1", "勤務先住所１");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "address2", "勤務先住所２");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "tel", "勤務先電話番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "fax", "勤務先FAX番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "keitai", "勤務先携帯番号");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "mail_address", "勤務先メールアドレス");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("", "age", "年齢");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		
		data = new DataBean("kez_person", "relation", "続柄");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "relation_m", "結婚後の続柄");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "kaimyo", "法名・戒名");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		data = new DataBean("kez_person", "die_day", "逝去日");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person", "die_reason", "逝去理由");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person", "middle_name", "ミドルネーム");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_address", "memo", "備考（連絡先）");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);

		data = new DataBean("kez_person_work", "memo", "備考（勤務先）");
		ColList.add(data);
		exportItem.add(data);
		ComboSetCol.addItem(data);
		
		ComboSetCol.addItemListener(new selectCombBoxItem());

	}	
}
