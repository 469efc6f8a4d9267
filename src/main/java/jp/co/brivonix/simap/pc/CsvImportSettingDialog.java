/*
 * Modal dialog that shows one parsed CSV row at a time and lets the user map each CSV field to a
 * target column of kez_person, kez_person_address or kez_person_work, then tries to insert every
 * row through DBManager. The constructor resets the static table, model and mapping state, builds
 * the target list, lays out the components and previews row 0. The arrow buttons rebuild the table
 * through showPreview and copy the mapping back from importSetting. In column 2, CombBoxCellEditor
 * and the selectCombBoxItem listener write the chosen DataBean into importSetting at the selected
 * row's index, and isCombboxSetting stops those writes while the combo is being refilled. The
 * import button runs ImportData, which converts each row (dates through fomatDateForCSV, other
 * text through checkInputCSV and patternList), inserts three records under one person_id and
 * commits only after every row succeeds.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * <p>タイトル: CSV取込設定ダイアログクラス</p>
 * <p>概略: CSVファイルの取込設定を行う</p>
 * <p>説明: CSVファイルのプレビューを表示し、データとの紐づけを行う</p>
 */
@SuppressWarnings("serial")
public class CsvImportSettingDialog extends JDialog {

    /**
     * Layout sizes in pixels. width and height also fix the dialog bounds set at the end of
     * initialize, and row_height is applied to every table that showPreview rebuilds.
     */
    private  int width = 600;	//ダイアログの幅
    private  int bottom = 50;//ダイアログボタン部分の広さ
    private  int height = 510;//ダイアログの高さ
    private  int button_height = 30;//ボタンの高さ
    private  int button_width = 130;//ボタンの幅
    private  int row_height = 40;//リストの縦幅
    /**
     * initialize replaces these button instances with MyJButton objects before they are added to
     * any panel.
     */
    private JButton btnBack = new JButton(); //「戻る」ボタン
    private JButton btnNext = new JButton();//「CSV取込み実行」ボタン
    private static String[] columnNamesHead_List = { "ROW", "DATA", "COLUM" };
    /**
     * The model, scroll pane, table and target list are static, so every instance of the dialog
     * shares them. The constructor recreates them so that each new dialog starts with an empty
     * table.
     */
    private static DefaultTableModel model_List = new DefaultTableModel(columnNamesHead_List, 0);
    private static JScrollPane jSPane_List = new JScrollPane();
    public static JTable jTable_List = new JTable(model_List);
    /**
     * createColumArrayList fills this combo with the same targets as ColList and gives it a
     * selectCombBoxItem listener.
     */
    private JComboBox ComboSetCol = new JComboBox();
    /**
     * The order of this list is the order in which targets appear in the column-2 combo. Its
     * DataBean instances are the ones stored in importSetting, and this matters because DataBean
     * comparisons go by identity.
     */
    public static ArrayList<DataBean> ColList = new ArrayList<DataBean>(); //コンボボックスの要素
    private JButton btnNextRow = new JButton();
    private JButton btnBeforeRow = new JButton();
    /**
     * Read-only field that shows the 1-based number of the previewed row; showPreview writes it.
     */
    private JTextField txtNowRowCount = new JTextField();
    private JLabel lblRowCount = new JLabel("行目/");
    private  JLabel lblImportSetting = new JLabel("取込設定");
    private JButton btnGetSetting = new JButton(); //「取込設定選択」ボタン
    private JButton btnSaveSetting = new JButton();//「取込設定保存」ボタン
    private  MyJPanel panelMain;
    private  Frame parentFrame = null;
    public boolean isUpdate = false;
    private DBManager dbm;
    /**
     * Parsed CSV rows, each an array of field strings. The constructor replaces this list with the
     * caller's list.
     */
    private  ArrayList<String[]> data = new ArrayList<String[]>();
    /**
     * 0-based index into data of the previewed row. The arrow handlers change it by one before
     * they call showPreview.
     */
    private int show_row = 0;
    /**
     * Maps a CSV field index to its chosen target, or to null when the field is not imported. The
     * constructor sizes it to the field count of the first CSV row. It can also hold emptyDataBean
     * when the blank combo entry is picked through selectCombBoxItem.
     */
    public static DataBean[] importSetting = new DataBean[0];
    /**
     * Blank combo entry whose toString is empty. The code recognises it either by identity or by
     * its empty text.
     */
    public static DataBean emptyDataBean;
    /**
     * True while the combo editor is being refilled or committed. Selection events fired by those
     * changes are then not written into importSetting by selectCombBoxItem.
     */
    private boolean isCombboxSetting = false;
    private String fileName;
    private UserSession session = UserSession.getInstance();
    /**
     * Input rules for checkInputCSV, keyed by bare column name; memo is stored under memo, memo_ad
     * and memo_w. When two tables use the same column name, the later put in createColumArrayList
     * wins.
     */
    private HashMap<String, InputPattern> patternList = new HashMap<String, CsvImportSettingDialog.InputPattern>();
    public boolean isToroku = false; //取込実行したかどうかのフラグ

    private static final long serialVersionUID = 1L;

    /**
     * <p>概略: dialogを表示</p>
     */
	public CsvImportSettingDialog(Frame parent, DBManager dbm, ArrayList<String[]> data, String fileName) {
		super(parent, "CSV取り込み設定", true);
        parentFrame = parent;
        this.dbm = dbm;
        this.data = data;
        this.fileName = fileName;
        // A new blank bean is made for each dialog. Because the combo code and the import check
        // compare against it by identity, it has to exist before the editor or any handler runs.
        emptyDataBean = new DataBean("", "", "");

        // The statics are reset before initialize configures them, so rows and mapping left by an
        // earlier dialog do not carry over into this one.
        model_List = new DefaultTableModel(columnNamesHead_List, 0);
        jSPane_List = new JScrollPane();
        jTable_List = new JTable(model_List);
        ComboSetCol = new JComboBox();
        ColList = new ArrayList<DataBean>();
        // Builds the target list and the input rules that the combo editor and ImportData use
        // later.
        createColumArrayList();

        // The title and close button come from MyJPanel, which initialize places in the content
        // pane.
        setUndecorated(true);
        // importSetting gets one slot per field of the first row. ImportData ignores extra fields
        // in longer rows and imports an empty string for fields missing from shorter rows. When
        // data is null, the array left by an earlier dialog stays as it is.
        if (data != null && data.get(0) != null) {
            importSetting = new DataBean[ data.get(0).length ];
        }
        // Errors during layout or the first preview are printed, and construction still completes.
        try {
            initialize();
            showPreview(this.show_row); //CSVのプレビュー
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * <p>前設定</p>
	 * <p>引数無し</p>
	 * <p>戻り値無し</p>
	 */
	private void initialize() {
		// After removeCloseListener, the panel's close button is wired to closeDialog, which is
		// the same path the back button takes.
		panelMain = new MyJPanel(width, height, this, "CSV取込設定");
		panelMain.removeCloseListener();
		panelMain.button_close.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CsvImportSettingDialog.this.closeDialog();
			}
		});

		// 中央パネル
		JPanel pnlCenter = new JPanel(new BorderLayout());	// 中央部用のパネル
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlCenter.setOpaque(false);
		// With the default sizes this leaves 390 of the 510 pixels of height for the centre, and
		// the remaining 120 go to the top and bottom button bars.
		pnlCenter.setPreferredSize(new Dimension(width, height - 120));

		// テーブルをスクロール可能領域に表示
		jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// With the default sizes the scroll area is 550 by 360 pixels, and horizontal scrolling is
		// turned off.
		jSPane_List.setPreferredSize(new Dimension(width - 50, height - 150));

		jSPane_List.doLayout();
		jTable_List.getTableHeader().setPreferredSize(new Dimension(jSPane_List.getWidth(), 20));
		// 背景を白にセット
		jTable_List.setBackground(Color.white);
		// テーブル属性が更新可能状態をセット
		jTable_List.setEnabled(true);
		// フォントカラーを設定
		jTable_List.setForeground(java.awt.Color.black);
		// テーブルを表示
		jTable_List.setVisible(true);
		// テーブルの自動描画を許可する。
		jTable_List.setAutoscrolls(true);
		// テーブルのデバッググラフィックスオプションを設定
		jTable_List.setDebugGraphicsOptions(0);
		// テーブルをダブルバッファを使用しない。
		jTable_List.setDoubleBuffered(false);
		// テーブルのカラムサイズ自動変更モードを設定
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// テーブルのセル選択は出来ないようにする。
		jTable_List.setCellSelectionEnabled(false);
		// テーブルの列選択は出来ないようにする。
		jTable_List.setColumnSelectionAllowed(false);
		// テーブルの選択された行の背景色を設定
		jTable_List.setSelectionBackground(session.getSelBackColor());
		// テーブルの選択された行の文字色を設定
		jTable_List.setSelectionForeground(Const.SelForColor);
		// テーブルの行選択を許可する。
		jTable_List.setRowSelectionAllowed(true);
		// テーブルを有効にする。
		jTable_List.setEnabled(true);

		// One renderer with a left padding of 5 pixels is shared by all three columns. showPreview
		// later switches column 2 to ComboCellRenderer on each table it rebuilds.
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		// TableColumnModelを取得
		TableColumnModel tabcolmod = jTable_List.getColumnModel();
		// ROW番号の設定及びフォント設定
		tabcolmod.getColumn(0).setPreferredWidth(50);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		tabcolmod.getColumn(0).setHeaderValue("項目");
		// DATAの設定及びフォント設定
		tabcolmod.getColumn(1).setPreferredWidth(310);
		tabcolmod.getColumn(1).setCellRenderer(btr);
		tabcolmod.getColumn(1).setHeaderValue("読込データ");
		// 取込指定先の設定及びフォント設定
		tabcolmod.getColumn(2).setPreferredWidth(200);
		tabcolmod.getColumn(2).setCellRenderer(btr);
		tabcolmod.getColumn(2).setHeaderValue("取込指定先");
		// Column 2 is the only column with its own editor, and that combo editor drives the
		// mapping in importSetting.
		tabcolmod.getColumn(2).setCellEditor(new CombBoxCellEditor());

		jTable_List.setDragEnabled(true);
		jSPane_List.add(jTable_List, null);	// テーブルをスクロール可能領域に表示

		// 下部パネル
		JPanel pnlListBottom = new JPanel(new BorderLayout());
		pnlListBottom.setOpaque(false);
		pnlListBottom.setPreferredSize(new Dimension(300, 70));
		pnlListBottom.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));

		// 次・前ボタンパネル
		JPanel pnlListButton = new JPanel(new BorderLayout());
		pnlListButton.setOpaque(false);
		pnlListButton.setPreferredSize(new Dimension(150, button_height + 10));
		pnlListButton.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));

		// 前ボタン
		btnBeforeRow = new MyJButton("←");
		btnBeforeRow.setPreferredSize(new Dimension(50, button_height));
		btnBeforeRow.addActionListener(new BtnEvent_actionAdapter());
		// Passing null to setCharacterSubsets lets the input context accept any character subset
		// while the button has focus; the other buttons do the same.
		btnBeforeRow.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnBeforeRow.getInputContext().setCharacterSubsets(null);
			}
		});
		// 次ボタン
		btnNextRow = new MyJButton("→");
		btnNextRow.setPreferredSize(new Dimension(50, button_height));
		btnNextRow.addActionListener(new BtnEvent_actionAdapter());
		btnNextRow.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnNextRow.getInputContext().setCharacterSubsets(null);
			}
		});
		pnlListButton.add(btnBeforeRow, BorderLayout.WEST);
		pnlListButton.add(btnNextRow, BorderLayout.EAST);
		pnlListBottom.add(pnlListButton, BorderLayout.EAST);

		// 行表示部パネル
		JPanel pnlListRowInfo = new JPanel(new BorderLayout());
		pnlListRowInfo.setPreferredSize(new Dimension(230, button_height));
		pnlListRowInfo.setOpaque(false);
		pnlListRowInfo.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		// テキストボックス部
		txtNowRowCount.setFont(Const.TEXT_FONT);
		txtNowRowCount.setPreferredSize(new Dimension(50, 30));
		txtNowRowCount.setHorizontalAlignment(JTextField.RIGHT);
		// Display only. The previewed row changes only through the arrow buttons.
		txtNowRowCount.setEditable(false);
		pnlListRowInfo.add(txtNowRowCount, BorderLayout.WEST);

		// ラベル部
		lblRowCount.setPreferredSize(new Dimension(150, 30));
		lblRowCount.setFont(Const.TEXT_FONT);
		// The total is fixed at construction from data.size(). The current row number sits to its
		// left in txtNowRowCount.
		lblRowCount.setText("行目 / 全" + (data.size()) + "行");
		pnlListRowInfo.add(lblRowCount, BorderLayout.EAST);
		pnlListBottom.add(pnlListRowInfo, BorderLayout.WEST);

		//「CSV取込設定」のクローズボタン下にあるスクロールテーブル部分の設置
    	pnlCenter.add(jSPane_List,BorderLayout.NORTH);

		// ボタン部パネル(取込設定選択／取込設定保存)
		JPanel pnlNorth = new JPanel(new BorderLayout());
		pnlNorth.setPreferredSize(new Dimension(width, bottom));
		pnlNorth.setOpaque(false);
		pnlNorth.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// One row of three equal cells holding the label, the select-setting button and the
		// save-setting button, with 10-pixel gaps.
		JPanel pnlImportSetting = new JPanel(new GridLayout(1, 3, 10, 10));
		pnlImportSetting.setOpaque(false);
		pnlImportSetting.setPreferredSize(new Dimension(400, button_height));

		lblImportSetting.setFont(Const.TEXT_FONT);
		lblImportSetting.setHorizontalAlignment(JLabel.RIGHT);

		// 取込設定選択
		btnGetSetting = new MyJButton("取込設定選択");
		btnGetSetting.setPreferredSize(new Dimension(button_width, button_height));
		btnGetSetting.addActionListener(new BtnEvent_actionAdapter());

		// 取込設定保存
		btnSaveSetting = new MyJButton("取込設定保存");
		btnSaveSetting.setPreferredSize(new Dimension(button_width, button_height));
		btnSaveSetting.addActionListener(new BtnEvent_actionAdapter());


		pnlImportSetting.add(lblImportSetting);
		pnlImportSetting.add(btnGetSetting);
		pnlImportSetting.add(btnSaveSetting);

		// ボタン部パネル(CSV取込み実行／戻る　)
		JPanel pnlBottom = new JPanel(new BorderLayout());
		pnlBottom.setOpaque(false);
		pnlBottom.setPreferredSize(new Dimension(width, bottom));

		JPanel pnlBottomButton = new JPanel(new BorderLayout());
		pnlBottomButton.setOpaque(false);
		pnlBottomButton.setPreferredSize(new Dimension(300, bottom));
		pnlBottomButton.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// CSV取込実行
		btnNext = new MyJButton("取り込み実行");
		btnNext.setPreferredSize(new Dimension(button_width, button_height));
		btnNext.addActionListener(new BtnEvent_actionAdapter());
		btnNext.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnNext.getInputContext().setCharacterSubsets(null);
			}
		});

		// 戻るボタン
		btnBack = new MyJButton("戻る");
		btnBack.setPreferredSize(new Dimension(button_width, button_height));
		btnBack.addActionListener(new BtnEvent_actionAdapter());
		btnBack.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnBack.getInputContext().setCharacterSubsets(null);
			}
		});

		pnlBottomButton.add(btnNext, BorderLayout.WEST);
		pnlBottomButton.add(btnBack, BorderLayout.EAST);
		pnlBottom.add(pnlBottomButton, BorderLayout.EAST);
		// The row navigation bar shares the bottom strip with the import and back buttons and sits
		// at its west side.
		pnlBottom.add(pnlListBottom, BorderLayout.WEST);

		pnlNorth.add(pnlImportSetting, BorderLayout.EAST);

		//panelMainにpnlNorth,pnlCenter,pnlBottomを設置し、getContentPane().add(panelMain);
		panelMain.add(pnlNorth, BorderLayout.NORTH);
		panelMain.add(pnlCenter, BorderLayout.CENTER);
		panelMain.add(pnlBottom, BorderLayout.SOUTH);

		getContentPane().add(panelMain);
		// pack computes the layout, and setBounds then forces the fixed size, centred on the
		// screen. On a 1920 by 1080 screen the dialog is placed at x = 960 - 300 = 660 and y = 540
		// - 255 = 285.
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    int xpos = screenSize.width / 2 - width / 2;
	    int ypos = screenSize.height / 2 - height / 2;
	    setBounds(xpos, ypos, width, height);
		setResizable(false);

		// フォーカスのポリシーを設定
		addEnterPolicy();
		setFocusTraversalPolicy(new MyFocusPolicy());
	}

    //ダイアログを閉じます
    private void closeDialog() {
		// Hides and releases the dialog. Because the dialog is modal, this also returns control to
		// the code that called setVisible(true).
		setVisible(false);
		dispose();
    }

    /**
     * 各カラムデータをBeanで管理するクラス
     */
    class DataBean {
    	// クラス変数設定
		private String table;
		/**
		 * ImportData reads table and col to choose the target map and key. colname is only the
		 * text shown to the user.
		 */
		private String col;
		private String colname;

		public DataBean(String table, String col, String colname) {
			this.table = table;
			this.col = col;
			this.colname = colname;
		}

		public String getTable() {
			return table;
		}

		public String getCol(){
			return col;
		}

		/**
		 * Combos and the renderer show this text, and an empty text marks the blank entry in the
		 * combo editor. DataBean does not override equals, so comparisons elsewhere go by
		 * identity.
		 */
		public String toString() {
			return colname;
		}
    }

    /**
     * <p>概略: CSV取込設定ダイアログにCSVファイルのプレビュー表示を行う。 </p>
     * <p>引数: int 表示する行番号 </p>
     * <p>戻り値: 無 </p>
     */
    private void showPreview(int row) {
        // The arrow buttons are disabled at both ends, so their handlers keep row within 0 to
        // data.size()-1.
        if (row > data.size()) return;
		txtNowRowCount.setText(String.valueOf(row + 1));  // 行表示テキストボックスに表示させる

		// After the first call the model already holds rows. A fresh model and JTable are then
		// built instead of the old one being cleared, and the static jTable_List points at the new
		// table, so every setting below has to be applied again. The first call reuses the table
		// from initialize.
		if (model_List.getRowCount() > 0) {
			model_List = new DefaultTableModel(columnNamesHead_List, 0);
			jTable_List = new JTable(model_List);
		}

		jTable_List.setBackground(Color.white);	//リストの背景を白に
		jTable_List.setRowHeight(row_height);	//セル行幅の設定
		jTable_List.setShowHorizontalLines(true);	//行表示ライン設定
		jTable_List.setShowVerticalLines(true);		//列表示ライン設定
		jTable_List.getTableHeader().setPreferredSize(new Dimension(jSPane_List.getWidth(),20));

		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);	//列サイズ自動変更モード設定
		// セルの選択背景色
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);

		jTable_List.setCellSelectionEnabled(false);  //セルの選択可否設定
		jTable_List.setColumnSelectionAllowed(false);	//列の選択可否設定
		jTable_List.setRowSelectionAllowed(true);	//行の選択可否設定
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //セル選択モード

    	// ヘッダーの移動不可
		jTable_List.getTableHeader().setReorderingAllowed(false);

		// テーブルのセルを編集不可とする
		jTable_List.setDefaultEditor(java.lang.Object.class, null);

		// テーブルのAutoSortを許可しない
		jTable_List.setAutoCreateRowSorter(false);

		jTable_List.setOpaque(true);
		jTable_List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) {

    	// アジャスティングの時は処理をしない
    	if(e.getValueIsAdjusting()) return;

    	jTable_List.getSelectedRow();
    }
		});

		// Adding the table to the viewport makes it the scroll pane's view and replaces the
		// previous table.
		jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);
		//表のフォーマット（列幅調整）
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		TableColumnModel tabcolmod = jTable_List.getColumnModel();	//tabcolmode変数の指定
		tabcolmod.getColumn(0).setPreferredWidth(50);	//列ごとの幅の指定
		// ROW番号の設定及びフォント設定
		tabcolmod.getColumn(0).setCellRenderer(btr);
		tabcolmod.getColumn(0).setHeaderValue("項目");

		tabcolmod.getColumn(1).setPreferredWidth(310);
		// DATAの設定及びフォント設定
		tabcolmod.getColumn(1).setCellRenderer(btr);
		tabcolmod.getColumn(1).setHeaderValue("読込データ");

		tabcolmod.getColumn(2).setPreferredWidth(200);
		// 取込指定先の設定及びフォント設定
		tabcolmod.getColumn(2).setCellRenderer(btr);
		tabcolmod.getColumn(2).setHeaderValue("取込指定先");

		tabcolmod.getColumn(2).setCellEditor(new CombBoxCellEditor());
		// Column 2 cells are drawn as a combo that shows the mapped DataBean, replacing the plain
		// renderer set just above.
		tabcolmod.getColumn(2).setCellRenderer(new ComboCellRenderer());

		// Each CSV field becomes one table row, with the 1-based field number in column 0 and the
		// text in column 1. The model pads column 2 with null, and the button handlers fill it
		// afterwards. For a row {"abc","123"} the table gets the rows (1, abc) and (2, 123).
		String[] show_data = data.get(row);
		for (int i = 0; i < show_data.length; i++) {	//show_dataの長さ分行う
			String[] rowStrings = { String.valueOf(i + 1), show_data[i] };
			model_List.addRow(rowStrings);
		}

		// With a single CSV row, both arrow buttons end up disabled.
		if (row == 0) {
			btnBeforeRow.setEnabled(false);
		} else {
			btnBeforeRow.setEnabled(true);
		}

		if (row == data.size() - 1) {
			btnNextRow.setEnabled(false);
		} else {
			btnNextRow.setEnabled(true);
		}
	}


	/**
	 * One handler serves every dialog button, and the event source decides the action. Any source
	 * not matched below closes the dialog, which is how the back button works.
	 */
	class BtnEvent_actionAdapter implements ActionListener {

		/**
		 * <p>概略: 各コンポーネントごとにイベントを割り振る </p>
		 * <p> 引数: ActionEvent(イベント) </p>
		 * <p> 戻り値: 無 </p>
		 * */
		public void actionPerformed(ActionEvent e) {
			Object item = e.getSource();	//イベントの読み込み
			if (item.equals(btnNextRow)) {	/* →を注視している時 */
			    show_row++;	//次のデータ
				showPreview(show_row);
				// showPreview builds a new table, so the mapping chosen so far is copied back into
				// column 2 from importSetting. The length check covers rows with more fields than
				// the first row. Example: importSetting [姓, null, 生年月日] fills cells 0 and 2 and
				// leaves cell 1 empty.
				for (int i = 0; i < jTable_List.getRowCount(); i++ ) {
				    if (importSetting.length > i && importSetting[i] != null) {
                        jTable_List.setValueAt( importSetting[i],i,2 );
				    }
                }
			} else if (item.equals(btnBeforeRow)) {	/* ←を注視している時 */
			    show_row--; //前のデータ
				showPreview(show_row);
                for (int i = 0; i < jTable_List.getRowCount(); i++ ) {
                    if (importSetting.length > i && importSetting[i] != null) {
                        jTable_List.setValueAt( importSetting[i],i,2 );
                    }
                }
			} else if (item.equals(btnNext)){ /* 取り込み実行を注視している時 */
                // emptyDataBean entries count as unmapped here, because selectCombBoxItem can
                // store the blank entry directly.
                boolean isEmpty = true;
                for (DataBean db : importSetting) {
                    if (db != null && db != emptyDataBean) {
                        isEmpty = false;
                        break;
                    }
                }
                if (!isEmpty) {
                    // When ImportData fails it has already shown its own error, and the dialog
                    // stays open.
                    if ( ImportData() ) {
                        MessageDialog dialog = new MessageDialog(parentFrame, "情報", "登録しました。" );
                        dialog.setVisible(true);
                        isToroku = true; //取込実行したかどうかのフラグ
                        closeDialog();
                    }
                } else {
                    MessageDialog dialog = new MessageDialog(parentFrame, "エラー", "<HTML>取込先が指定されていません。<BR>取込指定先を設定してください。</HTML>");
                    dialog.setVisible(true);
                    return;
                }
			} else if (item.equals(btnGetSetting)) {	/* 取込設定選択を注視している時 */
				// 編集中のセルを確定する
				jTable_List.getCellEditor(jTable_List.getSelectedRow(), 2).stopCellEditing();
				// The call above commits any pending combo edit first, so the selected row's
				// choice reaches importSetting before the selection dialog opens.
				CsvImportSelectSettingDialog dialog = new CsvImportSelectSettingDialog(parentFrame, dbm, 0);
				dialog.setVisible(true);

			} else if (item.equals(btnSaveSetting)) {	/* 取込設定保存を注視している時 */

                // Unlike the import check, any non-null entry is enough here, including
                // emptyDataBean. The whole importSetting array is handed to the save dialog.
                for (DataBean db : importSetting) {
                    if (db != null) {
                        CsvImportSaveSettingDialog dialog = new CsvImportSaveSettingDialog(parentFrame, dbm, importSetting);
                        dialog.setVisible(true);
                        return;
                    }
                }
                MessageDialog dialog = new MessageDialog(parentFrame, "エラー", "<HTML>取込設定が指定されていません。<BR>指定してから登録を行ってください。</HTML>");
                dialog.setVisible(true);
                return;
			} else {
				closeDialog();
			}
		}
	}

    /*
     * <p>取込を実行する </p>
     */
    private boolean ImportData() {
        /*
         * 以下データをセットする。
         */
        boolean isOk = false;
        // Columns named in these lists are stored as Integer. A value that does not parse is left
        // out of the map and does not fail the row.
        String[] numbers_person = Const.KEZ_PERSON_NUMBER_COLUMS;
        String[] numbers_address = Const.KEZ_PERSON_ADDRESS_NUMBER_COLUMS;
        String[] numbers_work = Const.KEZ_PERSON_WORK_NUMBER_COLUMS;
        boolean errflag = false;
        // Rows are processed in file order. The first row that fails shows an error and returns
        // false without reaching the final Commit(true).
        for (String[] importDatas : data) {
        	isOk = false;
        	try {
	            // MAX(ID)を取得する
	            int person_id = dbm.getMaxID("kez_person");
	            boolean isSexSelected = false;
	            LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
	            LinkedHashMap<String, Object> list_add = new LinkedHashMap<String, Object>();
	            LinkedHashMap<String, Object> list_work = new LinkedHashMap<String, Object>();
	            list.put("person_id", person_id);
	            list_add.put("person_id", person_id);
	            list_work.put("person_id", person_id);
	
	            // The tens digit records a partial birth date and the ones digit a partial death
	            // date. A month of 00 adds 20 or 2; otherwise a day of 00 adds 10 or 1. A birth
	            // date with an unknown month and a death date with an unknown day give 21.
	            int date_flag = 0;
	            for (int i = 0; i < importSetting.length; i++) {
	                DataBean col = importSetting[i];
	                if (col != null) {
	                	String table_name = col.getTable();
	                    String col_name = col.getCol();
	                    // Fields beyond the end of a short row are imported as an empty string.
	                    String item_data = i < importDatas.length ? importDatas[i] : "";
	                    if (table_name.equals("kez_person")) {
	                        if (col_name.equals("birth_day") || col_name.equals("die_day")) {	//生年月日・死去日の日付区切り対応
	                        	if (item_data != null && !item_data.equals("")) {
			                    	item_data = fomatDateForCSV(item_data); //8桁未満の日付（sample：20120101/sample:101231等）
			                    	// Non-lenient parsing rejects impossible dates such as
			                    	// 20120230, and it also rejects the all-zero result that
			                    	// fomatDateForCSV returns for a value with no date characters.
			                    	// Rejected values are replaced by 00000000 and reported
			                    	// through errflag.
			                    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			                    	sdf.setLenient(false);
			                    	try {
			                    		Date date_checker = sdf.parse(item_data);
			                    		sdf.format(date_checker);
			                    	} catch (ParseException ex) {
			                    		item_data = "00000000";
			                    		errflag = true;
			                    	}
				                    // The stored value is the year, month and day from
				                    // ConvertToSeireki joined back into one string, and the flags
				                    // read its month and day parts.
				                    HashMap<String, String> date = dbm.ConvertToSeireki(item_data);
				                    item_data =  date.get("year") + date.get("month") + date.get("day");
				                    if ( col_name.equals("birth_day") ) {
				                    	if (date.get("month").equals("00")) {
				                    		date_flag = date_flag + 20;
					                    } else if (date.get("day").equals("00")) {
					                    	date_flag = date_flag + 10;
					                    }
				                    } else {
				                    	if (date.get("month").equals("00")) {
				                    		date_flag = date_flag + 2;
					                    } else if (date.get("day").equals("00")) {
					                    	date_flag = date_flag + 1;
					                    }
				                    }
				                    
	                        	}
	                        } else if (col_name.equals("sex")) {
	                        	isSexSelected = true;
	                        	// Any value containing 女 becomes 2, and everything else, including
	                        	// an empty field, becomes 1.
	                        	if (item_data.contains("女")) {
	                        		item_data = String.valueOf(2);
	                        	} else {
	                        		item_data = String.valueOf(1);
	                        	}
	
	                        }
                        	// 数値項目は数値として、それ以外は入力チェック後の文字列として格納する
                        	if (Arrays.asList( numbers_person ).contains( col_name )) {
                        		try {
                        			list.put(col_name, Integer.valueOf(item_data));
                        		} catch (Exception ex) {
                        		}
                        	} else {
                        		// Dates were already converted above and skip checkInputCSV, which
                        		// has no rule for them in patternList. The continue also skips the
                        		// default-sex step at the end of this iteration.
                        		if (col_name.equals("birth_day") || col_name.equals("die_day")) {
                        			list.put( col_name, item_data );
                        			continue;
                        		}
	                            StringBuilder sb = new StringBuilder();
	                            // checkInputCSV writes the converted text into sb and returns true
	                            // when it changed the input. The converted text is stored either
	                            // way, and changes are reported once at the end.
	                            if (checkInputCSV(table_name,col_name,item_data,sb)) { //うまくいかない場合は、情報に一言メッセージを出す
	                                errflag = true;
	                            }
	                            list.put( col_name, sb.toString());
                        	}
	                    } else if (table_name.equals("kez_person_address")) {
	                    	// 数値項目は数値として、それ以外は入力チェック後の文字列として格納する
	                    	if (Arrays.asList( numbers_address ).contains( col_name )) {
	                    		try {
	                    			list_add.put(col_name, Integer.valueOf(item_data));
	                    		} catch (Exception ex) {
	                    		}
	                    	} else {                    		
	                            StringBuilder sb = new StringBuilder();
	                            if (checkInputCSV(table_name,col_name,item_data,sb)) { //うまくいかない場合は、情報に一言メッセージを出す
	                            	errflag = true;
	                            }
	                            list_add.put( col_name, sb.toString());
	                    	}
	                    } else {
	                    	// 数値項目は数値として、それ以外は入力チェック後の文字列として格納する
	                    	if (Arrays.asList( numbers_work ).contains( col_name )) {
	                    		try {
	                    			list_work.put(col_name, Integer.valueOf(item_data));
	                    		} catch (Exception ex) {
	                    		}		                    		
	                    	} else {
	                    	
                            StringBuilder sb = new StringBuilder();
                            if (checkInputCSV(table_name,col_name,item_data,sb)) { //うまくいかない場合は、情報に一言メッセージを出す
                                errflag = true;
                            }
                            list_work.put( col_name, sb.toString());
	                    	}
                        }
                    }
                    // While no sex column has been seen, each iteration puts 1 as the default. A
                    // later sex column overwrites this key, and the LinkedHashMap keeps the key in
                    // its first position.
                    if (!isSexSelected) {
                    	list.put("sex", 1);
                    }
	            }
	            // Stored with the person record; the value is 0 when no date is partial.
	            list.put("date_view_flag", date_flag);
	            // 登録実行
	            // プライマリテーブル、セカンドテーブル
	            isOk = dbm.insert_tablename(false,"kez_person",list,0);
	            if (isOk) isOk = dbm.insert_tablename(false,"kez_person_address",list_add,0);
	            if (isOk) isOk = dbm.insert_tablename(false,"kez_person_work",list_work,0);
        	} catch (Exception e) {
        		// Any exception thrown while building or inserting the row calls Commit(false) and
        		// marks the row as failed.
        		dbm.Commit(false);
        		isOk = false;
        	}
            if (!isOk) {
                MessageDialog messageDialog = new MessageDialog(parentFrame, "エラー", "ＣＳＶ取り込みに失敗しました。");
                messageDialog.setVisible(true);
            	return isOk;
            }
        }
        // Text conversions never stop the import. They only produce this one summary message after
        // all rows are inserted.
        if (errflag) {
           	MessageDialog messageDialog = new MessageDialog(parentFrame, "情報", "一部取り込めない文字列は省略しました。");
        	messageDialog.setVisible(true);
        }
        
        // Commit(true) is reached only when every row has been inserted.
        dbm.Commit(true);
        return true;
    }

	//---------------------------------------------------------------------
	//<p>概略: フォーカスのトラバース順を定義します。 </p>
	//---------------------------------------------------------------------
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;

		/**
		 * Forward cycle: close button, select setting, save setting, previous row, next row,
		 * import, back, then select setting again. Arrow buttons that showPreview has disabled are
		 * skipped, and other components follow the layout order.
		 */
		public Component getComponentAfter(Container container,Component component) {

			if (component == btnSaveSetting) {
				if (btnBeforeRow.isEnabled()) {
					return btnBeforeRow;
				} else if (btnNextRow.isEnabled()) {
					return btnNextRow;
				} else if (btnNext.isEnabled()) {
					return btnNext;
				} else {
					return btnBack;
				}
			} else if (component == btnGetSetting) {
				return btnSaveSetting;
			} else if (component == btnBack) {
				return btnGetSetting;
			} else if (component ==  panelMain.button_close) {
				return btnGetSetting;
			} else if (component == btnBeforeRow) {
				if (btnNextRow.isEnabled()) {
					return btnNextRow;
				} else if (btnNext.isEnabled()) {
					return btnNext;
				} else {
					return btnBack;
				}
			} else if (component == btnNextRow) {
				if (btnNext.isEnabled()) {
					return btnNext;
				} else {
					return btnBack;
				}
			}
			return super.getComponentAfter(container,component);
		}

		/**
		 * Reverse of the forward cycle, skipping disabled arrow buttons in the same way. The
		 * save-setting and close buttons fall back to the layout order.
		 */
		public Component getComponentBefore(Container container, Component component) {
			if (component == btnBack) {
				if (btnNext.isEnabled()) {
					return btnNext;
				} else if (btnNextRow.isEnabled()) {
					return btnNextRow;
				} else if (btnBeforeRow.isEnabled()) {
					return btnBeforeRow;
				} else {
					return btnSaveSetting;
				}
			} else if (component == btnBeforeRow) {
				return btnSaveSetting;
			} else if (component == btnNextRow) {
				if (btnBeforeRow.isEnabled()) {
					return btnBeforeRow;
				} else {
					return btnSaveSetting;
				}
			} else if (component == btnNext) {
				if (btnNextRow.isEnabled()) {
					return btnNextRow;
				} else if (btnBeforeRow.isEnabled()) {
					return btnBeforeRow;
				} else {
					return btnSaveSetting;
				}
			} else if (component == btnGetSetting) {
				return btnBack;
			}
			return super.getComponentBefore(container,component);
		}
	}

	//---------------------------------------------------------------------
	//<p>概略: Ｅｎｔｅｒキーでもフォーカス移動できるようにする </p>
	//---------------------------------------------------------------------
	private void addEnterPolicy() {
		// The default key sets are unmodifiable, so they are copied before Enter is added for
		// forward and Shift+Enter for backward traversal. The new sets are installed as defaults
		// on the current KeyboardFocusManager, so they apply to every window that has not set its
		// own keys, not only to this dialog.
		KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();

		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager
				.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager
				.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,0));
		focusManager.setDefaultFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_MASK));
		focusManager.setDefaultFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}

    /*
     * <p>取り込みデータのコンボボックスを作成する </p>
     */
    private void createColumArrayList() {
    	DataBean data = null;
    	InputPattern i_pattern = null;
    	// Each target is added to ColList and ComboSetCol in the order the combo shows them.
    	// Targets with text input also get an InputPattern keyed by column name; birth_day,
    	// die_day and sex get none.
    	ColList = new ArrayList<DataBean>();
        data = new DataBean("kez_person","last_name","姓");
        ColList.add(data);
        ComboSetCol.addItem(data);
        // InputPattern takes mode, then keta, then the pattern string, and checkInputCSV passes
        // them on to DBManager.checkInputData as keta, pattern, mode.
        i_pattern = new InputPattern(0,10,"@TR");
        patternList.put("last_name", i_pattern);

        data = new DataBean("kez_person","first_name","名");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,10,"@TR");
        patternList.put("first_name", i_pattern);

        data = new DataBean("kez_person","birth_day","生年月日");
        ColList.add(data);
        ComboSetCol.addItem(data);

        data = new DataBean("kez_person","sex","性別");
        ColList.add(data);
        ComboSetCol.addItem(data);

        data = new DataBean("kez_person","furigana","ふりがな");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(1,128,"@TR");
        patternList.put("furigana", i_pattern);

        data = new DataBean("kez_person","history_name","旧姓");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,10,"@TR");
        patternList.put("history_name", i_pattern);

        data = new DataBean("kez_person","relation","続柄");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,128,"@TR");
        patternList.put("relation", i_pattern);

        data = new DataBean("kez_person","relation_m","結婚後の続柄");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,128,"@TR");
        patternList.put("relation_m", i_pattern);

        data = new DataBean("kez_person","kaimyo","法名・戒名");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,128,"@TR");
        patternList.put("kaimyo", i_pattern);

        data = new DataBean("kez_person","die_day","逝去日");
        ColList.add(data);
        ComboSetCol.addItem(data);

        data = new DataBean("kez_person","die_reason","逝去理由");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,128,"@TR");
        patternList.put("die_reason", i_pattern);

        data = new DataBean("kez_person","middle_name","ミドルネーム");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,128,"@TR");
        patternList.put("middle_name", i_pattern);

        data = new DataBean("kez_person","memo","備考（基本情報）");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,256,"@");
        patternList.put("memo", i_pattern);

        // DB.KEZ_PERSON_ADDRESS
        data = new DataBean("kez_person_address","zip_code","郵便番号");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(2,20,"TR");
        patternList.put("zip_code", i_pattern);

        data = new DataBean("kez_person_address","address1","住所１");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,64,"@TR");
        patternList.put("address1", i_pattern);

        data = new DataBean("kez_person_address","address2","住所２");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,64,"@TR");
        patternList.put("address2", i_pattern);

        data = new DataBean("kez_person_address","tel","電話番号");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(3,20,"TR");
        patternList.put("tel", i_pattern);

        data = new DataBean("kez_person_address","fax","FAX");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(3,20,"TR");
        patternList.put("fax", i_pattern);

        data = new DataBean("kez_person_address","keitai","携帯番号");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(3,20,"TR");
        patternList.put("keitai", i_pattern);

        data = new DataBean("kez_person_address","mail_address","メールアドレス");
        ColList.add(data);
        ComboSetCol.addItem(data);
        // This rule is stored under the key keitai, not mail_address. The work-table puts below
        // later set both keitai and mail_address.
        i_pattern = new InputPattern(4,64,"@TR");
        patternList.put("keitai", i_pattern);

        data = new DataBean("kez_person_address","memo","備考（連絡先）");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,256,"@");
        // memo is registered once per table as memo, memo_ad and memo_w, and checkInputCSV maps
        // the column name memo to the right key by table.
        patternList.put("memo_ad", i_pattern);

        // DB.KEZ_PERSON_WORK
        data = new DataBean("kez_person_work","corp_name","勤務先会社名");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,64,"@TR");
        patternList.put("corp_name", i_pattern);

        data = new DataBean("kez_person_work","section_name","所属部署名");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,64,"@TR");
        patternList.put("section_name", i_pattern);

        data = new DataBean("kez_person_work","post_name","役職名");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,64,"@TR");
        patternList.put("post_name", i_pattern);

        data = new DataBean("kez_person_work","zip_code","勤務先郵便番号");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(2,20,"TR");
        patternList.put("zip_code", i_pattern);

        data = new DataBean("kez_person_work","address1","勤務先住所１");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,64,"@TR");
        patternList.put("address1", i_pattern);

        data = new DataBean("kez_person_work","address2","勤務先住所２");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,64,"@TR");
        patternList.put("address2", i_pattern);

        data = new DataBean("kez_person_work","tel","勤務先電話番号");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(3,20,"TR");
        patternList.put("tel", i_pattern);

        data = new DataBean("kez_person_work","fax","勤務先FAX番号");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(3,20,"TR");
        patternList.put("fax", i_pattern);

        data = new DataBean("kez_person_work","keitai","勤務先携帯番号");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(3,20,"TR");
        patternList.put("keitai", i_pattern);

        data = new DataBean("kez_person_work","mail_address","勤務先メールアドレス");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(4,64,"@TR");
        patternList.put("mail_address", i_pattern);

        data = new DataBean("kez_person_work","memo","備考（勤務先）");
        ColList.add(data);
        ComboSetCol.addItem(data);
        i_pattern = new InputPattern(0,256,"@");
        patternList.put("memo_w", i_pattern);

		// コンボボックスにリスナを登録
        ComboSetCol.addItemListener(new selectCombBoxItem());

    }

    /**
     * コンボボックスのレンダー用
     */
    class ComboCellRenderer extends JComboBox implements TableCellRenderer {

    	private static final long serialVersionUID = 1L;
    	private final JTextField editor;

        public ComboCellRenderer() {
            super();
            // The combo is editable so that it shows the value's text in its text-field editor,
            // which is then coloured for each cell.
            this.setEditable(true);
            this.setBorder(BorderFactory.createEmptyBorder());
            editor = (JTextField) this.getEditor().getEditorComponent();
            editor.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            editor.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
        	// The single item is replaced on every paint, so one renderer instance can draw every
        	// row with that row's own DataBean text.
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
     * コンボボックスにリスナを登録
     */
    class selectCombBoxItem implements ItemListener {
    	/**
    	 * Only SELECTED events count, so the DESELECTED event for the previous item is ignored,
    	 * and a pick made with no table row selected is dropped. The chosen bean, including the
    	 * blank entry, is stored at the selected row's index.
    	 */
    	public void itemStateChanged(ItemEvent e) {
    		//項目が選択された場合（コンボボックス設定中は除く）
    		if (e.getStateChange() == ItemEvent.SELECTED && !isCombboxSetting) {
    			int selected_row = jTable_List.getSelectedRow();
    			if (selected_row < 0) return;
	    		//	イベントから選択されたオブジェクトを取得
	    		DataBean select_item = (DataBean)e.getItem();
	    		//	選択位置のRowと選択されたオブジェクトを取り込みデータオブジェクトに格納
	    		importSetting[selected_row] = select_item;
	    	}
		}
    }

    /**
     * コンボボックスの編集用
     */
    class CombBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;

		// クラス変数
    	private JTextField text;
    	private JComboBox combo;
    	/**
    	 * value holds the committed cell value that getCellEditorValue returns to the table.
    	 * editor is the component handed out last.
    	 */
    	private Object value;
    	private Component editor;

        public CombBoxCellEditor() {
            super();
            text = new JTextField();	//テキストフィールド作成
            text.setBorder(BorderFactory.createEmptyBorder()); //枠を消す設定
            combo = new JComboBox();	//コンボボックス作成
            combo.setBorder(BorderFactory.createEmptyBorder());	//枠を消す設定
        }

        // セルの値を取得する
        public Object getCellEditorValue() {
            return value;
        }

        // セルが編集中に他に移動するとき
        //	・コンボボックスでの選択処理
        public boolean stopCellEditing() {
        	//	コンボボックスを設定中にする
        	isCombboxSetting = true;
        	// The flag stays raised while committing, so listeners on the combo do not also write
        	// importSetting. Picking the blank entry clears the slot to null, and any other pick
        	// stores that DataBean at the selected row's index. super.stopCellEditing then
        	// notifies the table, which stores getCellEditorValue in column 2.
        	value = "";
            if (editor instanceof JComboBox) {
                value = ((JComboBox) editor).getSelectedItem();

    			int selected_row = jTable_List.getSelectedRow();
    			if (selected_row < 0) return super.stopCellEditing();
    			if (value.toString().equals("")) {
    				importSetting[selected_row] = null;
    			} else {
    				importSetting[selected_row] = (DataBean) value;
    			}
            } else if (editor instanceof JTextField) {
                value = ((JTextField) editor).getText();
            }
            isCombboxSetting = false;
            return super.stopCellEditing();
        }

        // 選択状態の取得
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
			//	取込指定先の選択を始める
        	isCombboxSetting = true;

        	//	コンボボックスの項目をクリア
        	combo.removeAllItems();

        	//　空の項目を追加
        	combo.addItem(emptyDataBean);

        	//	選択されていたCol以外の既存選択項目のColListのデータ（取り込み先カラム名）を追加せず、取込先指定に表示させない

        	for(int i = 0; i < ColList.size(); i++) {
        		// A target is offered if it is this cell's current value or is not yet mapped to
        		// any field, and the comparison is by identity. Example: with 姓 mapped to field 1,
        		// editing field 2 lists the blank entry, 名, 生年月日 and the rest without 姓, while
        		// editing field 1 still lists 姓.
        		boolean setItem = true;
        		if (!ColList.get(i).equals(value)) {
        			for (DataBean setting : importSetting) {
        				if (ColList.get(i).equals(setting) ) {
        					setItem = false;
        					break;
        				}
        			}
        		}
				if (setItem) combo.addItem(ColList.get(i));
        	}

        	// 選択された項目にデータがある場合は、選択された状態にする
        	if (value != null && !value.toString().equals("")) combo.setSelectedItem(value);

        	//	コンボボックスにリスナを登録
        	combo.addItemListener(new selectCombBoxItem());

        	// 選択されたコンポーネント格納
        	editor = combo;
            // The flag is lowered only after refilling and preselecting, so the selection changes
            // made by removeAllItems, addItem and setSelectedItem never reach importSetting.
            isCombboxSetting = false;
        	return editor;
        }
    }

    /**
     * Holds the three arguments that checkInputCSV passes to DBManager.checkInputData. The shown
     * code never changes them after construction.
     */
    class InputPattern {
    	private int mode;
    	private String pattern;
    	private int keta;
    	public InputPattern(int mode, int keta,String pattern) {
    		this.mode = mode;
    		this.pattern = pattern;
    		this.keta = keta;
    	}
    	public int getMode() {
    		return mode;
    	}
    	public String getPattern() {
    		return pattern;
    	}
    	public int getKeta() {
    		return keta;
    	} 
    }

    /*
     * <p>CSVファイルで読み込む項目のチェックを行う</p>
     * <p>引数: テーブル名、項目名、データ、変換後データの格納先</p>
     * <p>戻り値: データが変換された場合true</p>
     */
    private boolean checkInputCSV(String table_name, String col_name, String input, StringBuilder sb) {

    	String colName = "";
    	int ret = 0;
    	boolean isChange = false;

        colName = col_name;
        // memo exists in all three tables, so its rule key is chosen by table: memo_ad for
        // kez_person_address, memo_w for kez_person_work and memo otherwise.
        if (colName.equals("memo")) {
        	if (table_name.equals("kez_person_address")) {
        		colName = "memo_ad";
        	} else if (table_name.equals("kez_person_work")) {
        		colName = "memo_w";
        	} else {
        		colName = "memo";
        	}
        }
    	// Other columns look up their rule by bare column name; for example, tel in either table
    	// uses the rule put last, (3, 20, "TR"). Any non-zero result from checkInputData counts as
    	// a change.
    	InputPattern ipat = patternList.get(colName);
    	ret = dbm.checkInputData(input,ipat.getKeta(),ipat.getPattern(), ipat.getMode(), sb);
    	if (ret != 0) isChange = true;

        return isChange;
    }

    /*
     * <p>CSVから取り込むデータが日付データの場合の成形を行う</p>
     * <p>引数: もとのデータ</p>
     * <p>戻り値: yyyymmdd形式にしたデータ</p>
     */
    private String fomatDateForCSV(String bfdate) {
    	String yyyy = "";
    	String MM = "";
    	String dd = "";

    	StringBuilder ret_yyyy = new StringBuilder();
    	StringBuilder ret_mm = new StringBuilder();
    	StringBuilder ret_dd = new StringBuilder();

    	String afterdate = "";

    	int switcher = 0; //0:年 1:月 2:日 それ以外:何もしない

    	// Eight digits without separators are read as yyyyMMdd.
    	if (bfdate.matches("[0-9]{8}")) {
    		// Example: 20120105 gives 2012, 01 and 05, and clearing bfdate makes the scan below do
    		// nothing.
    		ret_yyyy.append(bfdate, 0, 4);
    		ret_mm.append(bfdate, 4, 6);
    		ret_dd.append(bfdate, 6, 8);
    		bfdate = "";
    	}

    	// Characters found in Const.INPUT_PATTERN[4] are appended to the current part, and every
    	// other character moves on to the next part. Two such characters in a row therefore leave
    	// a part empty, and characters after the third part are dropped.
    	for (int i = 0; i <bfdate.length(); i++) {
    		char in = bfdate.charAt(i);
    		if (Const.INPUT_PATTERN[4].contains( String.valueOf(in) )) {
                switch (switcher) {
                case 0:
                	ret_yyyy.append(in);
                	break;
                case 1:
                	ret_mm.append(in);
                	break;
                case 2:
                	ret_dd.append(in);
                	break;
                }
    		} else {
            	switcher++;
    		}
    	}

    	yyyy = ret_yyyy.toString();
    	MM = ret_mm.toString();
    	dd = ret_dd.toString();

    	// Each part is left-padded with zeros and cut to its rightmost 4 or 2 characters: a year
    	// part 12 becomes 0012, a month part 123 becomes 23 and an empty day becomes 00.
    	yyyy = "0000" + yyyy;
    	MM = "00" + MM;
    	dd = "00" + dd;
    	
    	yyyy = yyyy.substring(yyyy.length()-4);
    	MM = MM.substring(MM.length()-2);
    	dd = dd.substring(dd.length()-2);

    	// If any part is non-zero, each zero part is raised to its minimum, so year 2012 with
    	// month and day 00 becomes 20120101 and a month and day with no year get year 0001. A
    	// value with no pattern characters stays 00000000.
    	if (!yyyy.equals("0000") || !MM.equals("00") || !dd.equals("00")) {
    		//全てが未入力の場合はそのまま
        	if (yyyy.equals("0000")) yyyy = "0001"; //年未入力の対応
        	if (MM.equals("00")) MM = "01"; //月未入力の対応
        	if (dd.equals("00")) dd = "01"; //日未入力の対応
    	}

    	afterdate = yyyy + MM + dd;
    	return afterdate;

    }
}
