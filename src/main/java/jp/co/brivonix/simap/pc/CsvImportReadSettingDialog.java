/*
 * Lets the user pick a CSV file, choose extra field separators and whether to skip the first line,
 * preview one parsed record at a time, and then hand all parsed records to CsvImportSettingDialog.
 * A chosen or reloaded file is parsed by readCSVFile into the shared data list. showPreview
 * renders the record at show_row as a two-column table, and BtnEvent_actionAdapter routes each
 * button click into these two methods. The check_* fields hold a snapshot of the checkbox states,
 * and checkStateCheckBox disables Next whenever the boxes differ from it, so changing a setting
 * blocks Next until the file is reloaded. The last opened directory is kept in system.properties
 * between runs.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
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
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * CSV取り込み設定画面
 */
public class CsvImportReadSettingDialog extends JDialog {

  /** serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /** 画面幅. */
  private int width = 600;

  /** 幅 一覧部 */
  private int width_list = 300;

  /** 幅 編集部 */
  private int width_edit = 300;

  /** 下部サイズ */
  private int bottom = 70;

  /** 画面の高さ. */
  private int height = 510;

  /** 標準ボタン高さ. */
  private int button_height = 30;

  /** 標準ボタン幅. */
  private int button_width = 130;

  /** 標準行高さ. */
  private int row_height = 60;

  /** ファイルボタン. */
  private JButton btnFile = new JButton();

  /** 再読込ボタン */
  private JButton btnReLoad = new JButton();

  /** 戻るボタン */
  private JButton btnBack = new JButton();

  /** 次へボタン */
  private JButton btnNext = new JButton();

  /**
   * ファイル用ラベル
   */
  private JLabel lblFileName = new JLabel("ファイル名");

  /**
   * ファイル名
   */
  private JTextField txtFileName = new JTextField();

  /**
   * 「取込プレビュー」用テキスト
   */
  private JLabel lblList = new JLabel("取込プレビュー");

  /**
   * テーブルヘッダー(文字列配列)
   */
  private String[] columnNamesHead_List = { "ROW", "DATA" };

  /**
   * テーブルモデル(取込プレビュー)
   */
  private DefaultTableModel model_List = new DefaultTableModel(
      columnNamesHead_List, 0);

  /**
   * スクロールペイン(取込プレビュー)
   */
  private JScrollPane jSPane_List = new JScrollPane();

  /**
   * テーブルパネル(取込プレビュー)
   */
  private JTable jTable_List = new JTable(model_List);

  /**
   * 次の行表示ボタン(取込プレビュー)
   */
  private JButton btnNextRow = new JButton();

  /**
   * 前の行表示ボタン(取込プレビュー)
   */
  private JButton btnBeforeRow = new JButton();

  /**
   * 「ファイルの内容」用テキスト(編集部)
   */
  private JLabel lblEdit = new JLabel("ファイルの内容");

  /**
   * デリミタの説明テキスト用テキスト(編集部)
   */
  private JLabel lblDelimiter = new JLabel(
      "<HTML>『,』（カンマ）以外の区切り文字がある場合、<BR>　　チェックしてください。</HTML>");

  /**
   * デリミタの選択１(編集部)
   */
  private JCheckBox chkDelimiter1 = new JCheckBox("タブ");

  /**
   * デリミタの選択２(編集部)
   */
  private JCheckBox chkDelimiter2 = new JCheckBox("スペース");

  /**
   * Adds the half-width space " " as a separator in readCSVFile, while chkDelimiter2 adds the
   * full-width space.
   */
  private JCheckBox chkDelimiter3 = new JCheckBox("半角スペース");

  /**
   * デリミタの選択４(編集部)
   */
  private JCheckBox chkDelimiter4 = new JCheckBox("セミコロン");

  /**
   * 「１行目にヘッダあり」選択(編集部)
   */
  private JCheckBox chkHaveHeader = new JCheckBox("1行目を読み込まない");

  /**
   * メインパネル.
   */
  private MyJPanel panelMain;

  /** 親Frame. */
  private Frame parentFrame = null;

  /** 更新フラグ. */
  public boolean isUpdate = false;

  /** DBManager. */
  private DBManager dbm;

  /**
   * データ
   */
  private ArrayList<String[]> data = new ArrayList<String[]>();

  /**
   * カレント行
   */
  private int show_row = 0;

  /**
   * ★チェック用タブ
   */
  private boolean check_tab = false;

  /**
   * ★チェック用スペース
   */
  private boolean check_space = false;

  /**
   * Snapshot of chkDelimiter3 taken by getStateCheckBox; like the other check_* fields it starts
   * false and is compared with its box in checkStateCheckBox.
   */
  private boolean check_lspace = false;

  /**
   * ★チェック用コロン
   */
  private boolean check_colon = false;

  /**
   * ★チェック用1行目ヘッダあり
   */
  private boolean check_read = false;
  /**
   * ユーザーセッション情報
   */
  private UserSession session;

  /**
   * コンストラクタ.
   * @param frame frame
   * @param dbm dbm
   */
  public CsvImportReadSettingDialog(Frame frame, DBManager dbm) {
    // Modal dialog, so setVisible(true) on it blocks the caller until closeDialog hides it.
    super(frame, "CSV取り込み設定", true);
    parentFrame = frame;
    session = UserSession.getInstance();
    this.dbm = dbm;
    // No native title bar or border; the close control is panelMain.button_close, wired in
    // initialize. This must run before initialize calls pack, because decoration can't change once
    // the dialog is displayable.
    setUndecorated(true);
    // Exceptions from building the layout are printed and not rethrown, so the constructor always
    // returns.
    try {
      initialize();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * コンストラクタ
   * @param frame frame
   * @param dbm dbm
   * @param fileName ファイル名
   */
  public CsvImportReadSettingDialog(Frame frame, DBManager dbm, String fileName) {
    // Builds the same layout as the other constructor, then immediately parses and previews the
    // given file.
    super(frame, "CSV取り込み設定", true);
    parentFrame = frame;
    session = UserSession.getInstance();
    this.dbm = dbm;
    setUndecorated(true);
    try {
      initialize();

      txtFileName.setText(fileName);
      // ファイルの内容を編集部とプレビュー部に反映させます
      readCSVFile(fileName);
      // Runs whatever readCSVFile returned. On failure, data holds the records kept before the
      // error, or none if the file was not found, because data is replaced before the file is
      // opened.
      showPreview(show_row);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 初期化.
   */
  private void initialize() {
    // 全体メインパネル.
    panelMain = new MyJPanel(width, height, this, "CSV取り込み設定");
    // 閉じるボタンアクション変更.
    panelMain.removeCloseListener();
    // After removeCloseListener, the listener added here is the close button's action, and it
    // hides and disposes this dialog.
    panelMain.button_close.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        closeDialog();
      }
    });

    // ファイル選択部
    JPanel pnlFile = new JPanel(new BorderLayout());
    pnlFile.setOpaque(false);
    // 入れ子のパネルのサイズ設定 幅 - 20
    pnlFile.setPreferredSize(new Dimension(this.width - 20, button_height+10));
    pnlFile.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));

    // ファイル名
    JPanel pnlFile_name = new JPanel(new BorderLayout());
    pnlFile_name.setOpaque(false);
    pnlFile_name.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
    lblFileName.setPreferredSize(new Dimension(80, button_height));
    lblFileName.setFont(Const.TEXT_FONT);
    // A width of 600 − (130 + 130) = 340 leaves room for the 80-wide label and the 130-wide file
    // button.
    txtFileName.setPreferredSize(new Dimension(this.width - (130 +button_width), button_height));
    txtFileName.setFont(Const.TEXT_FONT);
    // Read-only: the name changes only through the file button or the second constructor, and
    // reload reads whatever the field shows.
    txtFileName.setEditable(false);
    // lbl
    pnlFile_name.add(this.lblFileName, BorderLayout.WEST);
    // txt
    pnlFile_name.add(this.txtFileName,BorderLayout.EAST);

    // Replaces the JButton from the field initializer. BtnEvent_actionAdapter compares event
    // sources with these fields, so the fields must hold the instances added to the panels.
    this.btnFile = new MyJButton("ファイル選択");
    this.btnFile.setPreferredSize(new Dimension(this.button_width, this.button_height));
    this.btnFile.addActionListener(new BtnEvent_actionAdapter());
    this.btnFile.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // A null subset list on the input context allows all characters, undoing any input-method
        // restriction left by another component; the other buttons repeat this.
        btnFile.getInputContext().setCharacterSubsets(null);
      }
    });
    btnFile.setFont(Const.TEXT_FONT);

    pnlFile.add(pnlFile_name, BorderLayout.WEST);
    pnlFile.add(btnFile);

    // 中央部
    JPanel pnlCenter = new JPanel(new BorderLayout());
    pnlCenter.setOpaque(false);
    // 編集部
    JPanel pnlEdit = new JPanel(new BorderLayout());
    pnlEdit.setOpaque(false);
    pnlEdit.setPreferredSize(new Dimension(this.width_edit, 290));
    // 編集メイン
    JPanel pnlEdit_con = new JPanel(new BorderLayout());
    pnlEdit_con.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 10));
    pnlEdit_con.setOpaque(false);
    pnlEdit_con.setPreferredSize(new Dimension(this.width_edit, 240));



    // 編集部ボタン
    JPanel pnlEdit_button = new JPanel(new BorderLayout());
    pnlEdit_button.setOpaque(false);
    pnlEdit_button.setBorder(BorderFactory.createEmptyBorder(5, 50, 5, 50));
    pnlEdit_button.setPreferredSize(new Dimension(this.width_edit, 50));
    // 再読込ボタン
    this.btnReLoad = new MyJButton("再読込");
    this.btnReLoad.setPreferredSize(new Dimension(this.button_width, this.button_height));
    this.btnReLoad.addActionListener(new BtnEvent_actionAdapter());
    this.btnReLoad.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent e) {
        btnReLoad.getInputContext().setCharacterSubsets(null);
      }
    });
    pnlEdit_button.add(btnReLoad, BorderLayout.CENTER);

    Dimension dimEditRow = new Dimension(this.width_edit - 20, this.row_height);
    Dimension dimEditLabel = new Dimension(200, 50);
    Border editRowEmptyBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);


    // 説明文
    lblEdit.setFont(Const.TEXT_FONT);
    pnlEdit_con.add(lblEdit, BorderLayout.NORTH);


    // Delimiter
    JPanel pnlDelimiter = new JPanel (new BorderLayout());
    pnlDelimiter.setBorder(editRowEmptyBorder);
    pnlDelimiter.setPreferredSize(new Dimension(this.width_edit - 10, 200));
    pnlDelimiter.setOpaque(false);
    lblDelimiter.setFont(Const.TEXT_FONT);
    lblDelimiter.setPreferredSize(dimEditLabel);
    // Four rows, one per extra separator box, in the order readCSVFile appends them after the
    // comma.
    JPanel pnlDelimiter_check = new JPanel (new GridLayout(4, 1));
    pnlDelimiter_check.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
    pnlDelimiter_check.setPreferredSize(new Dimension(this.width_edit - 20, 150));
    pnlDelimiter_check.setOpaque(false);
    chkDelimiter1.setFont(Const.TEXT_FONT);
    // On every state change, each delimiter box re-evaluates the Next button through
    // checkStateCheckBox.
    chkDelimiter1.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e) {
        checkStateCheckBox();
      }
    });
    chkDelimiter2.setFont(Const.TEXT_FONT);
    chkDelimiter2.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e) {
        checkStateCheckBox();
      }
    });
    chkDelimiter3.setFont(Const.TEXT_FONT);
    chkDelimiter3.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e) {
        checkStateCheckBox();
      }
    });
    chkDelimiter4.setFont(Const.TEXT_FONT);
    chkDelimiter4.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e) {
        checkStateCheckBox();
      }
    });

    pnlDelimiter_check.add(chkDelimiter1);
    pnlDelimiter_check.add(chkDelimiter2);
    pnlDelimiter_check.add(chkDelimiter3);
    pnlDelimiter_check.add(chkDelimiter4);



    pnlDelimiter.add(lblDelimiter, BorderLayout.NORTH);
    pnlDelimiter.add(pnlDelimiter_check, BorderLayout.CENTER);

    pnlEdit_con.add(pnlDelimiter, BorderLayout.CENTER);

    // ヘッダのチェック
    JPanel pnlHaveHeader = new JPanel (new BorderLayout());
    pnlHaveHeader.setBorder(editRowEmptyBorder);
    pnlHaveHeader.setPreferredSize(dimEditRow);
    pnlHaveHeader.setOpaque(false);
    chkHaveHeader.setFont(Const.TEXT_FONT);
    // The header box changes which rows readCSVFile keeps, so checkStateCheckBox compares it with
    // its snapshot like the separator boxes.
    chkHaveHeader.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e) {
        checkStateCheckBox();
      }
    });
    pnlHaveHeader.add(chkHaveHeader, BorderLayout.WEST);

    pnlEdit_con.add(pnlHaveHeader, BorderLayout.SOUTH);



    pnlEdit.add(pnlEdit_con, BorderLayout.NORTH);
    pnlEdit.add(pnlEdit_button, BorderLayout.SOUTH);

    lblList.setFont(Const.TEXT_FONT);

    // プレビュー部
    JPanel pnlPerview = new JPanel(new BorderLayout());
    // The preview is 250 wide (300 − 50) and 390 high (510 − (70 + 50)), leaving room for the file
    // row and the bottom buttons.
    pnlPerview.setPreferredSize(new Dimension(this.width_list - 50, this.height - (this.bottom + 50)));
    pnlPerview.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
    pnlPerview.setOpaque(false);
    // Scroll部
    jSPane_List.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jSPane_List.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jSPane_List.doLayout();
    // Table部
    jTable_List.setBackground(java.awt.Color.white);
    jTable_List.setEnabled(true);
    jTable_List.setForeground(java.awt.Color.black);
    jTable_List.setVisible(true);
    jTable_List.setAutoscrolls(true);
    jTable_List.setDebugGraphicsOptions(0);
    jTable_List.setDoubleBuffered(false);
    // AUTO_RESIZE_OFF keeps the preferred column widths below instead of stretching columns to the
    // pane.
    jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable_List.setCellSelectionEnabled(false);
    jTable_List.setColumnSelectionAllowed(false);
    // 色の設定
    jTable_List.setSelectionBackground(this.session.getSelBackColor());
    jTable_List.setSelectionForeground(Const.SelForColor);
    jTable_List.setRowSelectionAllowed(true);
    jTable_List.setEnabled(true);

    CustomTableCellRenderer btr = new CustomTableCellRenderer();
    btr.setFont(Const.TEXT_FONT);
    btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

    TableColumnModel tabcolmod = jTable_List.getColumnModel();
    // These widths apply only to this first table; showPreview may swap in a new table and give it
    // widths of 60 and 150.
    tabcolmod.getColumn(0).setPreferredWidth(55);
    tabcolmod.getColumn(0).setCellRenderer(btr);
    tabcolmod.getColumn(1).setPreferredWidth(150);

    this.jTable_List.setDragEnabled(true);
    // showPreview later places the table in the viewport, the part of the scroll pane that
    // displays it.
    this.jSPane_List.add(this.jTable_List, null);

    // プレビュー部ボタン部
    JPanel pnlListButton = new JPanel(new BorderLayout());
    pnlListButton.setOpaque(false);
    pnlListButton.setPreferredSize(new Dimension(width_list, this.button_height+10));
    pnlListButton.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));

    this.btnBeforeRow = new MyJButton("←");
    this.btnBeforeRow.setPreferredSize(new Dimension(50, this.button_height));
    this.btnBeforeRow.addActionListener(new BtnEvent_actionAdapter());
    this.btnBeforeRow.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent e) {
        btnBeforeRow.getInputContext().setCharacterSubsets(null);
      }
    });
    // Row navigation starts disabled; showPreview enables it according to the displayed index.
    this.btnBeforeRow.setEnabled(false);

    this.btnNextRow = new MyJButton("→");
    this.btnNextRow.setPreferredSize(new Dimension(50, this.button_height));
    this.btnNextRow.addActionListener(new BtnEvent_actionAdapter());
    this.btnNextRow.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent e) {
        btnNextRow.getInputContext().setCharacterSubsets(null);
      }
    });
    this.btnNextRow.setEnabled(false);

    pnlListButton.add(this.btnBeforeRow, BorderLayout.WEST);
    pnlListButton.add(this.btnNextRow, BorderLayout.EAST);

    pnlPerview.add(this.lblList, BorderLayout.NORTH);
    pnlPerview.add(this.jSPane_List, BorderLayout.CENTER);
    pnlPerview.add(pnlListButton, BorderLayout.SOUTH);

    // 編集部とプレビュー部を中央部に配置
    pnlCenter.add(pnlEdit, BorderLayout.WEST);
    pnlCenter.add(pnlPerview, BorderLayout.EAST);

    // 下部
    JPanel pnlBottom = new JPanel(new BorderLayout());
    pnlBottom.setOpaque(false);
    pnlBottom.setPreferredSize(new Dimension(this.width, this.bottom));
    pnlBottom.setBorder(BorderFactory.createEmptyBorder(30, 0, 10, 0));

    JPanel pnlBottomButton = new JPanel(new BorderLayout());
    pnlBottomButton.setOpaque(false);
    pnlBottomButton.setPreferredSize(new Dimension(this.width_list, this.bottom));
    pnlBottomButton.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

    this.btnNext = new MyJButton("次へ");
    this.btnNext.setPreferredSize(new Dimension(this.button_width, this.button_height));
    this.btnNext.addActionListener(new BtnEvent_actionAdapter());
    this.btnNext.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent e) {
        btnNext.getInputContext().setCharacterSubsets(null);
      }
    });
    // Next is enabled only by a successful readCSVFile or when checkStateCheckBox finds the boxes
    // equal to the snapshot. That can happen with no data loaded, which is why the Next handler
    // checks data again.
    this.btnNext.setEnabled(false);

    this.btnBack = new MyJButton("戻る");
    this.btnBack.setPreferredSize(new Dimension(this.button_width, this.button_height));
    this.btnBack.addActionListener(new BtnEvent_actionAdapter());
    this.btnBack.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent e) {
        btnBack.getInputContext().setCharacterSubsets(null);
      }
    });

    pnlBottomButton.add(this.btnNext, BorderLayout.WEST);
    pnlBottomButton.add(this.btnBack, BorderLayout.EAST);

    pnlBottom.add(pnlBottomButton, BorderLayout.EAST);

    panelMain.add(pnlFile, BorderLayout.NORTH);
    panelMain.add(pnlCenter, BorderLayout.CENTER);
    panelMain.add(pnlBottom, BorderLayout.SOUTH);

    getContentPane().add(panelMain);
    // pack lays out the children before setBounds overrides the size with the fixed 600 × 510.
    pack();
    // 画面中央位置
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the dialog on the screen: on a 1920 × 1080 screen, xpos = 960 − 300 = 660 and ypos =
    // 540 − 255 = 285.
    int xpos = (screenSize.width / 2) - (this.width / 2);
    int ypos = (screenSize.height / 2) - (this.height / 2);
    setBounds(xpos, ypos, this.width, this.height);

    setResizable(false);
    // Makes Enter and Shift+Enter move focus, using the order defined by MyFocusPolicy below.
    this.addEnterPolicy();
    // フォーカス移動順制御
    setFocusTraversalPolicy(new CsvImportReadSettingDialog.MyFocusPolicy());
  }

  /**
   * 画面クローズ.
   */
  private void closeDialog() {
    // Hiding first returns control to the caller blocked in setVisible(true); dispose then
    // releases the window's native resources.
    setVisible(false);
    dispose();
  }

  /**
   * CSVファイルを読み込みます
   * @param path ファイルパス
   * @return boolean 読み込み結果
   */
  private boolean readCSVFile(String path) {
    // Parses the file character by character into data and returns true only when every check
    // passes. Each false return also shows a MessageDialog, and each failure after the file opens
    // also disables Next.
    FileInputStream csvFileReader = null;
    data = new ArrayList<String[]>();
    // ファイルの読み込み
    try {
      csvFileReader = new FileInputStream(new File(path));
    } catch (FileNotFoundException e) {
      MessageDialog dialog = new MessageDialog(parentFrame, "",
              "ファイルが見つかりません。");
      dialog.setVisible(true);
      return false;
    }

    try {
      // Decodes with the MS932 charset. An unsupported charset would surface as an IOException,
      // which the catch at the end handles.
      InputStreamReader sr = new InputStreamReader(csvFileReader, "MS932");
      BufferedReader br = new BufferedReader(sr);

      // 最終的にdataに入れるデータ。列を格納。
      String Col_value = "";
      // Holds the fields of the current record; each separator or line end after the first field
      // grows it by one slot.
      String[] row_data = new String[1];

      // 最大の列数
      int max_col = 0;

      // 列のインデックス
      int cel = 0;
      // 読み取り文字
      int c = 0;

      // 行のインデックス
      int row = 0;

      // 改行したかどうか
      boolean exit_row = false;

      // 引用符の内側かどうか
      boolean isShiftIn = false;
      // ''または""
      String marks = "";

      // 区切り文字の指定
      ArrayList<String> sepStrings = new ArrayList<String>();
      // ,は使えないと駄目
      sepStrings.add(",");
      // 「タブ」をチェックする
      if (this.chkDelimiter1.isSelected()) {
          sepStrings.add("\t");
      }
      // 「スペース」をチェックする
      if (this.chkDelimiter2.isSelected()) {
          // The full-width space (U+3000) is added for the スペース box.
          sepStrings.add("　");
      }
      if (this.chkDelimiter3.isSelected()) {
          sepStrings.add(" ");
      }
      if (this.chkDelimiter4.isSelected()) {
          sepStrings.add(";");
      }
      // Example: a,"b,c" followed by a line feed yields one record {a, b,c}. The comma outside
      // quotes closes field 0, the quoted comma is kept, and the line feed stores field 1.
      while ((c = br.read()) != -1) {
        // Cleared for every character, so after the loop it is true only when the file ended right
        // after a line end.
        exit_row = false;
        String now_text = String.valueOf((char) c);
        if (!isShiftIn) {
          // 引用符の内側でない場合

          if (now_text.equals("\r")) {
            // Bare carriage returns outside quotes are dropped, so CRLF line ends act like LF.
            // Inside quotes they stay in the value.
            continue;
          }
          if (now_text.equals(System.getProperty("line.separator"))
              || now_text.equals("\n") || now_text.equals("\n\r")) {
            // 改行の時
            // 列の処理
            if (cel != 0) {
              // Grows row_data from length cel to cel + 1 through a temporary copy. For example,
              // with cel = 2 the two stored fields move into a new array of length 3, and index 2
              // takes the current value.
              String[] row_data_copy = new String[cel + 1];
              System.arraycopy(row_data, 0, row_data_copy,
                  0, cel);
              row_data = new String[cel + 1];
              System.arraycopy(row_data_copy, 0, row_data, 0, cel);
            }
            row_data[cel] = Col_value;

            // 行の処理（インデックス）
            if(row == 0 && this.chkHaveHeader.isSelected()) {

            } else {
              // 次の行の処理
              this.data.add(row_data);
            }



            // The first line's count (cel, one less than its number of fields) becomes the
            // reference even when that line is skipped as a header. Each later line ended by a
            // line feed must match it.
            if (row == 0) {
              // 最初の行なら、最大数は列数
              max_col = cel;
            } else {
              // On a mismatch the reader is closed and false returned, leaving data with the
              // records accepted before this line.
              if (max_col != cel) {
                // 列数が違う
                this.btnNext.setEnabled(false);
                MessageDialog dialog = new MessageDialog(parentFrame, "",
                    "<HTML>読み込みに失敗しました。<BR>項目数が行によって異なります。</HTML>");
                dialog.setVisible(true);
                br.close();
                return false;
              }
            }

            // 次の列に
            cel = 0;
            Col_value = "";
            // データの初期化
            row++;
            // Starts a fresh one-slot array for each record, because the previous array is now
            // held in data.
            row_data = new String[1];
            exit_row = true;
            continue;
          }
          // Each separator closes the current field and moves to the next index, so two separators
          // in a row give an empty field.
          if (sepStrings.contains(now_text)) {
            // 区切り文字と指定されているもの
            if (cel != 0) {
              String[] row_data_copy = new String[cel + 1];
              System.arraycopy(row_data, 0, row_data_copy,
                  0, cel);
              row_data = new String[cel + 1];
              System.arraycopy(row_data_copy, 0, row_data, 0, cel);
            }

            row_data[cel] = Col_value;
            // 次の列のデータに移る
            cel++;
            Col_value = "";
            continue;
          }
          // Either a double or a single quote may open a quoted value. The mark itself is not
          // stored, and only the same mark closes it.
          if (now_text.equals("\"")) {
            isShiftIn = true;
            marks = "\"";
            continue;
          }
          if (now_text.equals("'")) {
            isShiftIn = true;
            marks = "'";
            continue;
          }
        }
        // Inside quotes, everything up to the matching mark goes into the value, including
        // separators and line feeds. A doubled quote closes and reopens, so "a""b" yields ab.
        if (isShiftIn && now_text.equals(marks)) {
          // 閉じの引用符が来た場合
          isShiftIn = false;
          marks = "";
          continue;
        }
        // データに文字を挿入
        Col_value += now_text;
      }
      br.close();

      // Reaching end of file inside quotes fails the read; the reader was already closed above.
      if (isShiftIn) {
        // 読み取り完了後、shiftが誤っている
        this.btnNext.setEnabled(false);
        MessageDialog dialog = new MessageDialog(parentFrame, "",
            "<HTML>読み込みに失敗しました。<BR>ファイルの項目が正しく終了していません。</HTML>");
        dialog.setVisible(true);
        return false;
      }

      // Handles a last line with no trailing line end. An empty file also lands here with cel = 0
      // and yields one record holding one empty field, unless the header box skips it.
      if (!exit_row) {
        // 最後の行
        if (cel != 0) {
          String[] row_data_copy = new String[cel + 1];
          System.arraycopy(row_data, 0, row_data_copy, 0, cel);
          row_data = new String[cel + 1];
          System.arraycopy(row_data_copy, 0, row_data, 0, cel);
        }

        row_data[cel] = Col_value;
        if(row == 0 && this.chkHaveHeader.isSelected()) {

        } else {
          this.data.add(row_data);
        }
      }

      // 登録件数の上限チェック
      if(dbm.IsOverMaxCount("kez_person" , this.data.size() , 3000)) {
        // dbm.IsOverMaxCount receives the table name, the number of parsed records and the limit
        // 3000. When it answers true, Next is disabled and false returned.
        this.btnNext.setEnabled(false);
        MessageDialog dlg = new MessageDialog(parentFrame, "",
            "登録データが3000件を超えるため登録できません。");
        dlg.setVisible(true);
        return false;
      }

      // Only a fully successful read resets the preview to the first record and enables Next.
      this.show_row = 0;
      this.btnNext.setEnabled(true);

      return true;

    } catch (IOException e) {
      // Read errors after opening disable Next; data keeps whatever was added before the error.
      this.btnNext.setEnabled(false);
      MessageDialog dialog = new MessageDialog(parentFrame, "",
          "読み込みに失敗しました。ファイルが破損している可能性があります。");
      dialog.setVisible(true);
      return false;
    }
  }

  /**
   * 取込プレビューを表示する
   * @param row カレント行
   */
  private void showPreview(int row)
  {
    // Once the model has rows, a new model and table are created instead of clearing the old ones.
    // The settings below and the viewport placement then apply to the new table.
    if (this.model_List.getRowCount() > 0) {
      model_List = new DefaultTableModel(columnNamesHead_List, 0);
      jTable_List = new JTable(model_List);
    }

    // Next is disabled when there is no data; the index checks at the end set the row buttons
    // again.
    if(this.data.size() == 0) {
      this.btnNext.setEnabled(false);
      this.btnNextRow.setEnabled(false);
      this.btnBeforeRow.setEnabled(false);
    }

    // dataのデータをテーブルに追加する
    if(row == -1 || row >= this.data.size()) {
      // なし

    } else {
      // Shows one record vertically: each field becomes a table row numbered from 1, so {a, b,c}
      // gives rows (1, a) and (2, b,c). An index of −1 or past the end leaves the table empty.
      String[] show_data = this.data.get(row);
      for(int i = 0 ; i < show_data.length ; i++) {
        String[] rowStrings  = { "" + (i + 1), show_data[i] };
        this.model_List.addRow(rowStrings);
      }
    }

    // プレビューの設定をする
    this.jTable_List.setBackground(java.awt.Color.white);
    this.jTable_List.setRowHeight(this.row_height);
    this.jTable_List.setShowHorizontalLines(true);

    // A zero preferred height hides the header row while keeping the column model.
    this.jTable_List.getTableHeader().setPreferredSize(new Dimension(this.jTable_List.getWidth(), 0));

    this.jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    this.jTable_List.setSelectionBackground(this.session.getSelBackColor());
    this.jTable_List.setSelectionForeground(Const.SelForColor);
    this.jTable_List.setCellSelectionEnabled(false);
    this.jTable_List.setColumnSelectionAllowed(false);
    this.jTable_List.setRowSelectionAllowed(true);
    this.jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.jTable_List.getTableHeader().setReorderingAllowed(false);
    // A null default editor for Object cells keeps the preview values from being edited.
    this.jTable_List.setDefaultEditor(Object.class, null);
    this.jTable_List.setAutoCreateRowSorter(false);
    this.jTable_List.setOpaque(true);
    // 行選択時の操作
    this.jTable_List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
          return;
        }
        // 選択行番号の取得
        jTable_List.getSelectedRow();
      }
    });


    // Putting the table in the viewport replaces what the scroll pane shows, which is how a newly
    // created table becomes visible.
    this.jSPane_List.getViewport().add(this.jTable_List, BorderLayout.CENTER);

    // 列幅設定
    CustomTableCellRenderer btr = new CustomTableCellRenderer();
    btr.setFont(Const.TEXT_FONT);
    btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    TableColumnModel tabcolmod = jTable_List.getColumnModel();
    tabcolmod.getColumn(0).setPreferredWidth(60);
    tabcolmod.getColumn(0).setCellRenderer(btr);
    tabcolmod.getColumn(1).setPreferredWidth(150);
    tabcolmod.getColumn(1).setCellRenderer(btr);


    // 前の行、後の行を設置する
    if(row <= 0) {
      // Previous is enabled only past the first record, and next-row is disabled only on the last
      // index. With 3 records, index 2 disables next-row and index 1 enables both.
      this.btnBeforeRow.setEnabled(false);
    } else {
      this.btnBeforeRow.setEnabled(true);
    }
    if(row == this.data.size() - 1) {
      this.btnNextRow.setEnabled(false);
    } else {
      this.btnNextRow.setEnabled(true);
    }



  }

  /**
   *
   * Buttonイベント(actionPerformed).
   *
   */
  class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
    /**
     * Dispatches on the event source. Each registered button has its own branch, and the final
     * else is reached only by btnBack.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
      // イベントソース.
      Object item = e.getSource();

      if (item.equals(btnFile)) {
        // Uses the same-package FileDialog, not java.awt's, configured with a csv extension, the
        // last used directory and this window's handle.
        FileDialog dlg = new FileDialog();
        dlg.setFileFilter("");
        dlg.setExtension("csv");
        dlg.setOpenPath(getFilePath());
        dlg.setWindowHandle(getWindowHandle());

        // When the open dialog returns true, the chosen file's directory is saved for next time
        // and the file is parsed and previewed.
        if (dlg.createOpenDialog()) {
          String fileName = dlg.getFileName();
          setFilePath(fileName);
          txtFileName.setText(fileName);

          // A failed read clears the preview with index −1; a successful read with no records also
          // shows a no-data message. This path leaves the check_* snapshot unchanged.
          if (!readCSVFile(fileName)) {
            showPreview(-1);
            return;
          } else {
            // data表示
            if(data.size() > 0) {
              showPreview(show_row);
            } else {
              showPreview(-1);
              MessageDialog dialog = new MessageDialog(parentFrame, "",
                  "データがありません。");
              dialog.setVisible(true);
            }
          }
        }
      } else if (item.equals(btnNextRow)) {
        // 次の行
        show_row++;
        // show_row is the shared index: readCSVFile resets it to 0, and these two branches move it
        // by one before redrawing.
        showPreview(show_row);

      } else if (item.equals(btnBeforeRow)) {
        // 前の行
        show_row--;
        showPreview(show_row);

      } else if (item.equals(btnReLoad)) {
        // 再読込ボタン
        if(txtFileName.getText().length() > 0 ) {
          // Reload reparses the file named in the text field with the current boxes. Only when
          // that yields records is the snapshot refreshed, which lets checkStateCheckBox keep Next
          // enabled.
          if (readCSVFile(txtFileName.getText())) {
            if(data.size() > 0) {
              showPreview(show_row);
              getStateCheckBox();

            } else {
              // 取り込み行無し
              showPreview(-1);
              MessageDialog dialog = new MessageDialog(parentFrame, "",
                  "データがありません。");
              dialog.setVisible(true);
              return;
            }

          }
        }

      } else if (item.equals(btnNext)) {
        // 次へボタン
        if (data != null && data.size() > 0) {
          // Passes on the parsed records and the file name. After setVisible returns, that
          // dialog's isToroku flag decides whether this dialog closes as well.
          CsvImportSettingDialog importSetting
            = new CsvImportSettingDialog(parentFrame, dbm, data, txtFileName.getText());
          importSetting.setVisible(true);
          if(importSetting.isToroku) {
            closeDialog();
          }
        } else {
          MessageDialog dialog = new MessageDialog(parentFrame, "",
              "取込が可能なデータがががありません。".replace("がが", "が"));
          dialog.setVisible(true);
        }
      } else {
        // 戻るボタン
        closeDialog();
      }
    }
  }

  /**
   *
   * フォーカス順制御
   *
   *
   */
  class MyFocusPolicy extends LayoutFocusTraversalPolicy {
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Forward order: from the reload button or the table, focus goes to the first enabled of
     * previous row, next row and Next, otherwise to Back. Back and the close button wrap to the
     * file button, and the file button goes to the first delimiter box.
     */
    public Component getComponentAfter(Container a, Component component) {
      if (component == CsvImportReadSettingDialog.this.btnReLoad) {
        // 再読込の次は（取り込み行前）-> （取り込み行後）->（次へボタンが有効）->  戻るボタン
        if(btnBeforeRow.isEnabled()) {
          return btnBeforeRow;
        } else if(btnNextRow.isEnabled()) {
          return btnNextRow;
        }  else if(btnNext.isEnabled()) {
          return btnNext;
        } else {
          return btnBack;
        }
      } else if (component == CsvImportReadSettingDialog.this.jSPane_List || component == CsvImportReadSettingDialog.this.jTable_List) {
        // テーブル部ならば（取り込み行前）-> （取り込み行後）-> (次へボタンが有効)-> 戻るボタン
        if(btnBeforeRow.isEnabled()) {
          return btnBeforeRow;
        } else if(btnNextRow.isEnabled()) {
          return btnNextRow;
        } else if(btnNext.isEnabled()) {
          return btnNext;
        }  else {
          return btnBack;
        }

      } else if (component == CsvImportReadSettingDialog.this.btnFile) {
        // チェックボタンを返す
        return chkDelimiter1;

      } else if(component == CsvImportReadSettingDialog.this.btnBack) {
        // 戻るボタンはファイルボタンへ

        return btnFile;

      } else if(component == CsvImportReadSettingDialog.this.panelMain.button_close) {
        return btnFile;
      } else {
        // Every other component follows the layout order of LayoutFocusTraversalPolicy.
        return super.getComponentAfter(a, component);
      }
    }

    /**
     * Backward order mirrors the forward chain and skips disabled buttons. For example, from Back
     * with Next and next-row disabled but previous row enabled, focus goes to previous row.
     */
    public Component getComponentBefore(Container a, Component component) {
      if (component == CsvImportReadSettingDialog.this.btnNextRow) {
        // 次の行ボタンの前は（取り込み行前）-> 再読込ボタン
        if(btnBeforeRow.isEnabled()) {
          return btnBeforeRow;
        } else {
          return btnReLoad;
        }
      } else if (component == CsvImportReadSettingDialog.this.btnBeforeRow) {
        // 前の行ボタンの前は再読込ボタン
        return btnReLoad;

      } else if (component == CsvImportReadSettingDialog.this.btnBack) {
        // 戻る
        if(btnNext.isEnabled()) {
          return btnNext;
        } else if(btnNextRow.isEnabled()) {
          return btnNextRow;
        } else if(btnBeforeRow.isEnabled()) {
          return btnBeforeRow;
        } else {
          return btnReLoad;
        }
      } else if (component == CsvImportReadSettingDialog.this.btnNext) {
        // 次への前は（取り込み行後）-> （取り込み行前）-> 再読込ボタン
        if(btnNextRow.isEnabled()) {
          return btnNextRow;
        } else if(btnBeforeRow.isEnabled()) {
          return btnBeforeRow;
        } else {
          return btnReLoad;
        }
      } else if (component == CsvImportReadSettingDialog.this.btnFile) {
        // ファイルボタンの上の場合は「戻る」へ
        return btnBack;

      } else {
        return super.getComponentBefore(a, component);
      }
    }
  }

  /**
   * エンターポリシー追加
   */
  private void addEnterPolicy() {
    // Enterフォーカス移動用のキーストローク設定
    KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // The default key sets are copied because the sets the manager returns can't be modified.
    // Enter is added to the forward set and Shift+Enter to the backward set.
    Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys (KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys (KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

    forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
    // These are defaults of the current KeyboardFocusManager, so they apply to every component
    // using default traversal keys, not only this dialog, and remain after it closes.
    focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,forwardKeys);

    backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
    focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,backwardKeys);

  }

  /**
   * Dialog HWND 取得.
   *
   * @return HWND
   */
  private long getWindowHandle() {
    // Any reflection failure is printed and 0 is returned, the same value as a missing peer.
    try {
      Class<?> clsWComponentPeer = Class.forName("sun.awt.windows.WComponentPeer");
      Method methodGetPeer = Frame.class.getMethod("getPeer");
      Object peer = methodGetPeer.invoke(this);
      if (peer == null) {
        return 0;
      }

      Method methodGetHWnd = clsWComponentPeer.getMethod("");
      return (Long)methodGetHWnd.invoke(peer);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return 0;
  }

  /**
   * 読込ファイルパスの取得.
   *
   * @return String
   */
  private String getFilePath() {
    // Stays empty when system.properties in the working directory can't be read or has no lastpath
    // entry.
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

  /**
   * 読込ファイルパス設定.
   *
   * @param fileName
   */
  private void setFilePath(String fileName) {
    // Stores the chosen file's parent directory under lastpath. Loading first keeps the other
    // properties, since store rewrites the whole file; if loading fails, nothing is written.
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
   * CheckBoxの値をチェックします
   */
  private void checkStateCheckBox() {
    // Compares each box with its snapshot: any difference disables Next, and full equality enables
    // it. For example, after a reload with only tab ticked, unticking tab disables Next and
    // ticking it again re-enables it.
    if(this.check_tab != this.chkDelimiter1.isSelected()
        || this.check_space != this.chkDelimiter2.isSelected()
        || this.check_lspace != this.chkDelimiter3.isSelected()
        || this.check_colon != this.chkDelimiter4.isSelected()
        || this.check_read != this.chkHaveHeader.isSelected()){

      this.btnNext.setEnabled(false);
    } else {
      this.btnNext.setEnabled(true);
    }
  }

  /**
   * CheckBoxの値を取得します
   */
  private void getStateCheckBox() {
    // Called only after a reload that produced records, so the snapshot matches the settings that
    // built data.
    this.check_tab = this.chkDelimiter1.isSelected();
    this.check_space = this.chkDelimiter2.isSelected();
    this.check_lspace = this.chkDelimiter3.isSelected();
    this.check_colon = this.chkDelimiter4.isSelected();
    this.check_read = this.chkHaveHeader.isSelected();
  }
}
