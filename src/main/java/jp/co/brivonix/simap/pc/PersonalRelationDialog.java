/*
 * Shows, in a modal undecorated dialog, the relations of the person selected in the session:
 * parents, partners, children, siblings and a two-row parental-authority choice, each in its own
 * tab. The constructor runs initialize, which builds the layout and reads person_id, father_id and
 * mother_id from the session. It then runs loadData, which rebuilds every table model from
 * dbm.getPersonalRelationist and sorts rows into tabs by their flag. Clicking a row goes through
 * mousePressed and mouseReleased into loadRowData, which sets up the relation combo and buttons
 * for that tab. Combo changes, reordering, deletion and the two checkboxes write through dbm and
 * set isChanged, which leads to a commit-or-discard prompt before the tab, row or dialog changes.
 * isSetting keeps the combo and text listeners quiet while code fills them, and select_tab and
 * select_row record the row being edited.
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Registers itself as the mouse listener of every table, the item listener of relationBox and the
 * change listener of the tab pane, so mousePressed, mouseReleased, itemStateChanged and
 * stateChanged drive all row selection and editing.
 */
public class PersonalRelationDialog extends JDialog implements MouseListener, ItemListener, ChangeListener {
	private static final long serialVersionUID = 1L;	

	// レイアウト関連変数
	private int width = 700;	// ダイアログ幅
	/**
	 * Preferred width of the tab pane and of column 0 in each table built by the CreatePanel
	 * methods.
	 */
	private int width_list = 300;	// リスト幅
	/**
	 * Preferred width of the right-hand edit panel and its button row.
	 */
	private int width_edit = 380;	// 編集
	/**
	 * Dialog height. The tab pane gets height - (padding + 20), which is 510 - 35 = 475 pixels.
	 */
	private int height = 510;		
	/**
	 * Used only in the tab pane height calculation in initialize.
	 */
	private int padding = 15;		// 余白
	private int button_height = 30;	// ボタン
	private int button_width = 130;	//ﾎﾞﾀﾝｻｲｽﾞ
	/**
	 * Row height of every table. Once a table holds 8 or more rows, loadData sets its preferred
	 * height to row_height times the row count, so 9 rows give 540.
	 */
	private int row_height = 60; //一覧の高さ
	private JTabbedPane tabbedpane;

	// 各リストデータモデル
	private String[] columnNamesHead_Parent = {"DATA", "ID", "STATUS", "PERSON_ID"};
	/**
	 * Every model keeps column 0 as the visible HTML label, while columns 1 to 3 hold data the
	 * code reads by model index: column 1 is used as marriage_id, column 2 as the status code and
	 * column 3 as a person id. loadData hides columns 1 to 3 from the view only, so model indexes
	 * stay valid.
	 */
	private MyTableModel model_Parent = new MyTableModel(columnNamesHead_Parent, 0);
	/**
	 * The partner model adds column 4, the relation title. loadRowData copies it into nameText
	 * when the status is 3, and the focus listener compares nameText against it.
	 */
	private String[] columnNamesHead_Partner = {"DATA", "ID", "STATUS", "PERSON_ID", "TITLE"};
	private MyTableModel model_Partner = new MyTableModel(columnNamesHead_Partner, 0);
	private String[] columnNamesHead_Child = {"DATA", "ID", "STATUS", "PERSON_ID"};
	private MyTableModel model_Child = new MyTableModel(columnNamesHead_Child, 0);
	private String[] columnNamesHead_Siblings = {"DATA", "ID", "STATUS", "PERSON_ID"};
	private MyTableModel model_Siblings = new MyTableModel(columnNamesHead_Siblings, 0);
	private String[] columnNamesHead_Friend = {"DATA", "ID", "STATUS", "PERSON_ID"};
	private MyTableModel model_Friend = new MyTableModel(columnNamesHead_Friend, 0);
	private String[] columnNamesHead_ParentalAuthority = {"DATA", "ID", "STATUS", "PERSON_ID"};
	/**
	 * Rows whose column 2 parses to 1 set checked_row, and column 3 supplies the person id that
	 * the checkbox handlers pass to dbm.
	 */
	private MyTableModel model_ParentalAuthority = new MyTableModel(columnNamesHead_ParentalAuthority, 0);		

	// 各ﾘｽﾄ
	private JScrollPane jSPane_Parent = new JScrollPane();
	private JScrollPane jSPane_Partner = new JScrollPane();
	private JScrollPane jSPane_Child = new JScrollPane();
	private JScrollPane jSPane_Siblings = new JScrollPane();
	private JScrollPane jSPane_Friend = new JScrollPane();
	private JScrollPane jSPane_ParentalAuthority = new JScrollPane();
	/**
	 * These first JTable instances are configured by the CreatePanel methods. loadData replaces
	 * every field with a new JTable over a new model and puts it into the same scroll pane's
	 * viewport, so code must always read the fields and never keep an older reference.
	 */
	private JTable jTable_Parent = new JTable(model_Parent);
	private JTable jTable_Partner = new JTable(model_Partner);
	private JTable jTable_Child = new JTable(model_Child);
	private JTable jTable_Siblings = new JTable(model_Siblings);
	private JTable jTable_Friend = new JTable(model_Friend);
	private JTable jTable_ParentalAuthority = new JTable(model_ParentalAuthority);
	/**
	 * Indexed by tab position. Its order must match both the tabs added in initialize and the
	 * tab_* constants, because tables[select_tab] and tables[tab_index] pick the table for a tab.
	 * loadData rebuilds it after replacing the tables.
	 */
	private JTable[] tables = {jTable_Parent, jTable_Partner, jTable_Child, jTable_Siblings, jTable_ParentalAuthority};
	
	// ボタン
	private JButton btnOk = new JButton();	// 登録ボタン
	private JButton btnExit = new JButton();	// 閉じるボタン	
	/**
	 * Holds DataBean entries whose code matches the status column of the selected row. loadRowData
	 * refills it for each tab.
	 */
	private JComboBox relationBox = new JComboBox();	// 親・配偶リスト
	/**
	 * Mirrors relationBox's items. loadRowData rebuilds it before adding them, and it is cleared
	 * on the sibling, authority and other tabs.
	 */
	private ArrayList<DataBean> relationData = new ArrayList<DataBean>();
	/**
	 * Enabled only when a partner row with status 3 is selected. Its content is saved as the
	 * relation name when it loses focus.
	 */
	private JTextField nameText = new JTextField();
	private JLabel titleLabel = new JLabel();	// 「編集」
	private JButton btnDelete = new JButton();	// 「この関係を削除」
	private JLabel levelLabel = new JLabel();
	private JButton btnUp = new JButton();	// 上
	private JButton btnDown = new JButton();	// 下
	private JLabel changeLabel = new JLabel();
	private JLabel selectParent = new JLabel();
	/**
	 * The tab that stateChanged last accepted. It is compared with the pane's current index to
	 * detect a real tab switch, and it controls whether the parental-authority controls are shown.
	 */
	private int selectedtabindex = 0;

	private JPanel panelMain;
	
	private UserSession session = UserSession.getInstance();	

	/**
	 * Set by casting the constructor's Frame, so any other Frame type fails with
	 * ClassCastException. Used as the owner of message dialogs and to reload group data after a
	 * commit.
	 */
	private MainForm parentFrame = null;
	/**
	 * Starts true, so itemStateChanged and chageDataListener ignore events until a row load
	 * finishes. The mouse handlers set it true before loadRowData and false after. If the clicked
	 * table has no selection they return early and leave it true.
	 */
	private boolean isSetting = true;	// データを設定途中か否か
	/**
	 * Set by every write to dbm from this dialog. While true, a row click, a tab switch or closing
	 * the dialog first asks whether to commit or discard.
	 */
	private boolean isChanged = false;	// データが変更されたか否か
	
	private DBManager dbm;	// データベースマネージャー
	/**
	 * Row being edited in the tab select_tab, or -1 when none. loadData resets it, so callers that
	 * reload keep a copy and restore it.
	 */
	private int select_row = -1;	// 選択された行
	/**
	 * Tab of the row being edited. It can differ from selectedtabindex because loadData sets it
	 * from the pane.
	 */
	private int select_tab = -1;
	
	/**
	 * Visible only on the parental-authority tab. Toggling it moves the person's kez_child row to
	 * the marriage of whichever listed parent ends up holding authority.
	 */
	private JCheckBox chkParentalAuthority = new JCheckBox("選択中の人物に親権をあたえる");
	
	/**
	 * Tab indexes 0 to 4 must match the order in which initialize adds tabs and the order of the
	 * tables array.
	 */
	private int tab_parent = 0;	 // 親関係一覧タブ
	private int tab_partner = 1; // 配偶者関係一覧タブ
	private int tab_children = 2;	// 子供関係一覧タブ
	private int tab_siblings = 3;	// 兄弟関係一覧タブ
	private int tab_parentalauthority = 4;

	/**
	 * Set at the end of initialize from session.selectItem. Together with father_id and mother_id
	 * it is passed to getPersonalRelationist on every loadData.
	 */
	private int person_id;	// 人物id
	private int father_id;	// 父id
	private int mother_id;	// 母id
	/**
	 * Last row of the authority model whose status is 1, or -1 before one is found. The checkbox's
	 * checked state is compared against it.
	 */
	private int checked_row = -1;
	
	/**
	 * Parent ids of the marriage chosen by the authority checkbox. They are copied into father_id
	 * and mother_id only after a commit, so the next loadData queries with the new parents.
	 */
	private int mother_id_dummy = -1;
	private int father_id_dummy = -1;
	
	/**
	 * Enabled by loadData only when at least one parent row exists, because its handler reads row
	 * 0 of the parent model.
	 */
	private JCheckBox chkhonsuji = new JCheckBox();
	
	/**
	 * コンストラクタ
	 * 
	 * @param frame
	 *            親フレーム
	 * @param dbm
	 *            データベースマネージャー
	 */
	public PersonalRelationDialog(Frame frame, DBManager dbm) {
		// 引数付きのコンストラクタ
		super(frame, "関係一覧", true);

		// The cast comes before initialize, because the close and button handlers use parentFrame.
		parentFrame = (MainForm) frame;
		this.dbm = dbm;
		// With the caption bar gone, the only way to close is the MyJPanel close button or
		// btnExit, and both go through closeDialog.
		setUndecorated(true); // キャプションバーを消す

		// initialize must run first. It creates tabbedpane, which loadData reads, and it sets
		// person_id and the parent ids that loadData queries with. Any exception here is only
		// printed, and the dialog is still returned.
		try {
			initialize();
			// データ読み込み
			loadData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 親・配偶ﾃﾞｰﾀ読み込み
	 */
	private void loadData() {
		// リストデータモデル再作成
		model_Parent = new MyTableModel(columnNamesHead_Parent, 0);
		model_Partner = new MyTableModel(columnNamesHead_Partner, 0);
		model_Child = new MyTableModel(columnNamesHead_Child, 0);
		model_Siblings =  new MyTableModel(columnNamesHead_Siblings, 0);
		model_Friend =  new MyTableModel(columnNamesHead_Friend, 0);
		model_ParentalAuthority = new MyTableModel(columnNamesHead_ParentalAuthority, 0);
		jTable_Parent = new JTable(model_Parent);
		jTable_Partner = new JTable(model_Partner);
		jTable_Child = new JTable(model_Child);
		jTable_Siblings = new JTable(model_Siblings);
		jTable_Friend = new JTable(model_Friend);
		jTable_ParentalAuthority = new JTable(model_ParentalAuthority);
		// Rebuilt so that lookups by tab index reach the new table instances and not the ones just
		// replaced.
		tables = new JTable[]{jTable_Parent, jTable_Partner, jTable_Child, jTable_Siblings, jTable_ParentalAuthority};
		
		// 親・配偶ﾃﾞｰﾀ読み込み
		HashMap<String, ArrayList<String>> relationMap = dbm.getPersonalRelationist(person_id, father_id, mother_id);
		// On null the method stops before the new tables are configured or placed into the scroll
		// panes, and before select_row, select_tab and isChanged are reset.
		if (relationMap == null) {
			return;
		}
		
		// 親関係
		// フォント
		jTable_Parent.setFont(Const.TEXT_FONT);

		// 文字色
		jTable_Parent.setForeground(Color.black);

		// 背景色
		jTable_Parent.setBackground(Color.WHITE);

		// 表示
		jTable_Parent.setVisible(true);

		// スクロール
		jTable_Parent.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Parent.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Parent.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Parent.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Parent.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Parent.setSelectionBackground(session.getSelBackColor());
		// The selection colours come from the session here, replacing the white selection
		// background that CreatePanelParent set on the first instance.
		jTable_Parent.setSelectionForeground(Const.SelForColor);

		// 行選択
		jTable_Parent.setRowSelectionAllowed(true);

		// 使用可
		jTable_Parent.setEnabled(true);

		// スクロールさせる為にPreferredSizeを設定
		jTable_Parent.setPreferredSize(new Dimension(width_list, 1000));

		// 幅リサイズ不可
		jTable_Parent.getTableHeader().setResizingAllowed(false);

		// 高さ
		jTable_Parent.setRowHeight(row_height);

		// ヘッダー高さ
		JTableHeader header = jTable_Parent.getTableHeader();
		// A preferred header height of zero keeps the column header from taking any space above
		// the rows.
		header.setPreferredSize(new Dimension(20000, 0));

		// 行選択
		jTable_Parent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// ヘッダー移動不可
		header.setReorderingAllowed(false);

		// セル編集不可
		jTable_Parent.setDefaultEditor(Object.class, null);

		// ソート設定
		jTable_Parent.setAutoCreateRowSorter(false);

		// Each rebuilt table gets this dialog as its mouse listener, so mousePressed and
		// mouseReleased find the clicked table through e.getSource().
		jTable_Parent.addMouseListener(this); // リスナー登録
		jTable_Parent.setOpaque(true);
		jTable_Parent.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// 選択行が変更されていない場合
				if (e.getValueIsAdjusting()) {
					return;
				}
				
				// 選択行
				int selectedRow = jTable_Parent.getSelectedRow();				
			}
		});
		
		// A JViewport holds a single view, so adding the new table replaces the one shown in the
		// existing scroll pane. The tab pane keeps the same component.
		jSPane_Parent.getViewport().add(jTable_Parent, BorderLayout.CENTER);	
		
		// 配偶者関係
		// フォント
		jTable_Partner.setFont(Const.TEXT_FONT);

		// 文字色
		jTable_Partner.setForeground(Color.black);

		// 背景色
		jTable_Partner.setBackground(Color.WHITE);

		// 表示
		jTable_Partner.setVisible(true);

		// スクロール
		jTable_Partner.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Partner.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Partner.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Partner.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Partner.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Partner.setSelectionBackground(session.getSelBackColor());
		jTable_Partner.setSelectionForeground(Const.SelForColor);

		// 行選択
		jTable_Partner.setRowSelectionAllowed(true);

		// 使用可
		jTable_Partner.setEnabled(true);

		// スクロールさせる為にPreferredSizeを設定
		jTable_Partner.setPreferredSize(new Dimension(width_list, 1000));

		// 幅リサイズ不可
		jTable_Partner.getTableHeader().setResizingAllowed(false);

		// 高さ
		jTable_Partner.setRowHeight(row_height);

		// ヘッダー高さ
		header = jTable_Partner.getTableHeader();
		header.setPreferredSize(new Dimension(20000, 0));

		// 行選択
		jTable_Partner.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// ヘッダー移動不可
		header.setReorderingAllowed(false);

		// セル編集不可
		jTable_Partner.setDefaultEditor(Object.class, null);

		// ソート設定
		jTable_Partner.setAutoCreateRowSorter(false);

		jTable_Partner.addMouseListener(this); // リスナー登録
		jTable_Partner.setOpaque(true);
		jTable_Partner.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// 選択行が変更されていない場合
				if (e.getValueIsAdjusting()) {
					return;
				}
				
				// 選択行
				int selectedRow = jTable_Partner.getSelectedRow();		
			}
		});
		
		// Same viewport replacement for the partner tab. Its model has the extra column 4, which
		// is hidden below.
		jSPane_Partner .getViewport().add(jTable_Partner, BorderLayout.CENTER);	
		
		// 子供関係
		// フォント
		jTable_Child.setFont(Const.TEXT_FONT);

		// 文字色
		jTable_Child.setForeground(Color.black);

		// 背景色
		jTable_Child.setBackground(Color.WHITE);

		// 表示
		jTable_Child.setVisible(true);

		// スクロール
		jTable_Child.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Child.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Child.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Child.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Child.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Child.setSelectionBackground(session.getSelBackColor());
		jTable_Child.setSelectionForeground(Const.SelForColor);

		// 行選択
		jTable_Child.setRowSelectionAllowed(true);

		// 使用可
		jTable_Child.setEnabled(true);

		// 幅リサイズ不可
		jTable_Child.getTableHeader().setResizingAllowed(false);

		// 高さ
		jTable_Child.setRowHeight(row_height);

		// ヘッダー高さ
		header = jTable_Child.getTableHeader();
		header.setPreferredSize(new Dimension(20000, 0));

		// 行選択
		jTable_Child.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// ヘッダー移動不可
		header.setReorderingAllowed(false);

		// セル編集不可
		jTable_Child.setDefaultEditor(Object.class, null);

		// ソート設定
		jTable_Child.setAutoCreateRowSorter(false);

		jTable_Child.addMouseListener(this); // リスナー登録
		jTable_Child.setOpaque(true);
		jTable_Child.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// 選択行が変更されていない場合
				if (e.getValueIsAdjusting()) {
					return;
				}
				
				// 選択行
				int selectedRow = jTable_Child.getSelectedRow();			
			}
		});
		
		// Unlike the other tables, the child table gets no fixed preferred size before its rows
		// are counted. The row-count sizing below still sets one.
		jSPane_Child.getViewport().add(jTable_Child, BorderLayout.CENTER);
		
		// 兄弟関係
		// フォント
		jTable_Siblings.setFont(Const.TEXT_FONT);

		// 文字色
		jTable_Siblings.setForeground(Color.black);

		// 背景色
		jTable_Siblings.setBackground(Color.WHITE);

		// 表示
		jTable_Siblings.setVisible(true);

		// スクロール
		jTable_Siblings.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Siblings.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Siblings.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Siblings.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Siblings.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Siblings.setSelectionBackground(session.getSelBackColor());
		jTable_Siblings.setSelectionForeground(Const.SelForColor);

		// 行選択
		jTable_Siblings.setRowSelectionAllowed(true);

		// 使用可
		jTable_Siblings.setEnabled(true);

		// スクロールさせる為にPreferredSizeを設定
		jTable_Siblings.setPreferredSize(new Dimension(width_list, 1000));

		// 幅リサイズ不可
		jTable_Siblings.getTableHeader().setResizingAllowed(false);

		// 高さ
		jTable_Siblings.setRowHeight(row_height);

		// ヘッダー高さ
		header = jTable_Siblings.getTableHeader();
		header.setPreferredSize(new Dimension(20000, 0));

		// 行選択
		jTable_Siblings.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// ヘッダー移動不可
		header.setReorderingAllowed(false);

		// セル編集不可
		jTable_Siblings.setDefaultEditor(Object.class, null);

		// ソート設定
		jTable_Siblings.setAutoCreateRowSorter(false);

		jTable_Siblings.addMouseListener(this); // リスナー登録
		jTable_Siblings.setOpaque(true);
		jTable_Siblings.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// 選択行が変更されていない場合
				if (e.getValueIsAdjusting()) {
					return;
				}
				
				// 選択行
				int selectedRow = jTable_Siblings.getSelectedRow();				
			}
		});
		
		jSPane_Siblings.getViewport().add(jTable_Siblings, BorderLayout.CENTER);	
		
		// フォント
		jTable_Friend.setFont(Const.TEXT_FONT);

		// 文字色
		jTable_Friend.setForeground(Color.black);

		// 背景色
		jTable_Friend.setBackground(Color.WHITE);

		// 表示
		jTable_Friend.setVisible(true);

		// スクロール
		jTable_Friend.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Friend.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Friend.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Friend.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Friend.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Friend.setSelectionBackground(session.getSelBackColor());
		jTable_Friend.setSelectionForeground(Const.SelForColor);

		// 行選択
		jTable_Friend.setRowSelectionAllowed(true);

		// 使用可
		jTable_Friend.setEnabled(true);

		// スクロールさせる為にPreferredSizeを設定
		jTable_Friend.setPreferredSize(new Dimension(width_list, 1000));

		// 幅リサイズ不可
		jTable_Friend.getTableHeader().setResizingAllowed(false);

		// 高さ
		jTable_Friend.setRowHeight(row_height);

		// ヘッダー高さ
		header = jTable_Friend.getTableHeader();
		header.setPreferredSize(new Dimension(20000, 0));

		// 行選択
		jTable_Friend.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// ヘッダー移動不可
		header.setReorderingAllowed(false);

		// セル編集不可
		jTable_Friend.setDefaultEditor(Object.class, null);

		// ソート設定
		jTable_Friend.setAutoCreateRowSorter(false);

		jTable_Friend.addMouseListener(this); // リスナー登録
		jTable_Friend.setOpaque(true);
		jTable_Friend.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// 選択行が変更されていない場合
				if (e.getValueIsAdjusting()) {
					return;
				}
				
				// 選択行
				int selectedRow = jTable_Friend.getSelectedRow();				
			}
		});
		
		// The friend table is configured like the others, but it is not in the tables array and
		// has no tab.
		jSPane_Friend.getViewport().add(jTable_Friend, BorderLayout.CENTER);	
		
		// フォント
		jTable_ParentalAuthority.setFont(Const.TEXT_FONT);

		// 文字色
		jTable_ParentalAuthority.setForeground(Color.black);

		// 背景色
		jTable_ParentalAuthority.setBackground(Color.WHITE);

		// 表示
		jTable_ParentalAuthority.setVisible(true);

		// スクロール
		jTable_ParentalAuthority.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_ParentalAuthority.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_ParentalAuthority.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_ParentalAuthority.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_ParentalAuthority.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_ParentalAuthority.setSelectionBackground(session.getSelBackColor());
		jTable_ParentalAuthority.setSelectionForeground(Const.SelForColor);

		// 行選択
		jTable_ParentalAuthority.setRowSelectionAllowed(true);

		// 使用可
		jTable_ParentalAuthority.setEnabled(true);

		// スクロールさせる為にPreferredSizeを設定
		jTable_ParentalAuthority.setPreferredSize(new Dimension(width_list, 1000));

		// 幅リサイズ不可
		jTable_ParentalAuthority.getTableHeader().setResizingAllowed(false);

		// 高さ
		jTable_ParentalAuthority.setRowHeight(row_height);

		// ヘッダー高さ
		header = jTable_ParentalAuthority.getTableHeader();
		header.setPreferredSize(new Dimension(20000, 0));

		// 行選択
		jTable_ParentalAuthority.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// ヘッダー移動不可
		header.setReorderingAllowed(false);

		// セル編集不可
		jTable_ParentalAuthority.setDefaultEditor(Object.class, null);

		// ソート設定
		jTable_ParentalAuthority.setAutoCreateRowSorter(false);

		jTable_ParentalAuthority.addMouseListener(this); // リスナー登録
		jTable_ParentalAuthority.setOpaque(true);
		jTable_ParentalAuthority.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
			// 選択行が変更されていない場合
				if (e.getValueIsAdjusting()) {
					return;
				}
				
				// 選択行
				int selectedRow = jTable_ParentalAuthority.getSelectedRow();		
			}
		});
		
		// After this, each visible scroll pane shows the newly built table, although the rows are
		// only added below.
		jSPane_ParentalAuthority.getViewport().add(jTable_ParentalAuthority, BorderLayout.CENTER);	
		
				
		// 各列を取り出す
		ArrayList<String> name = relationMap.get("name");
		// Every list is read with the same index j up to flag.size(), so all six keys must map to
		// lists of equal length. A missing key gives null and fails inside the loop.
		ArrayList<String> title = relationMap.get("title");
		ArrayList<String> status = relationMap.get("status");
		ArrayList<String> id = relationMap.get("id");
		ArrayList<String> flag = relationMap.get("flag");
		ArrayList<String> person_ids = relationMap.get("person_id");
		

		// データ作成
		for(int j = 0; j < flag.size(); j++) {
			// 表示データ
			Object[] items = new Object[4];

			// 名前
			if (title.get(j).length() == 0 && status.get(j).equals("3")) {
				// An empty title with status "3" gets a fixed first line instead. For example,
				// name "A" gives "<html>その他<BR>A</html>", while title "T" and name "A" give
				// "<html>T<BR>A</html>". The HTML makes the default label renderer draw two lines
				// in the 60-pixel row.
				items[0] = ("<html>その他<BR>" + name.get(j) + "</html>");
			} else {
				items[0] = ("<html>" + title.get(j) + "<BR>" + name.get(j) + "</html>");
			}

			// ID
			items[1] = id.get(j);

			// ステータス
			items[2] = status.get(j);
			
			// 人物ID
			items[3] = person_ids.get(j);

			// The flag string is parsed as an int, so a non-numeric flag throws. Flags 1, 2, 3, 4
			// and 6 go to the parent, partner, child, sibling and authority models, and any other
			// value, 5 included, goes to model_Friend.
			switch(Integer.valueOf(flag.get(j))) {
			// 親
			case 1:
				model_Parent.addRow(items);
				break;
			// 配偶
			case 2:
				// Partner rows need a fifth cell, so the four shared values are copied into a
				// longer array.
				Object[] partner_item = new Object[5];
				for (int k=0; k < items.length; k++){
					partner_item[k] = items[k];
				}
				
				// Status "3" with the title "その他" stores an empty title, so nameText starts blank
				// for that row. Any other title is kept as typed.
				if (status.get(j).equals("3") && title.get(j).equals("その他")){
					partner_item[4] = "";
				}
				else{
					partner_item[4] = title.get(j);
				}
				
				model_Partner.addRow(partner_item);
				break;
			case 3:
				// 子供
				model_Child.addRow(items);
				break;
			case 4:	
				// 兄弟
				model_Siblings.addRow(items);
				break;
			case 6:	
				// 親選択
				model_ParentalAuthority.addRow(items);
				break;
			default:
				// 仲間
				model_Friend.addRow(items);
				break;
			}
		}
		
		// リストの表示数が8個未満の場合は固定の高さにする
		if (model_Parent.getRowCount() < 8) {
			// Fewer than 8 rows use a fixed 438-pixel height. Otherwise the height is 60 per row,
			// so 12 rows give 720. The width here is the full dialog width, not width_list.
			jTable_Parent.setPreferredSize(new Dimension(width, 438));
		} else {
			jTable_Parent.setPreferredSize(new Dimension(width, row_height*model_Parent.getRowCount()));
		}
		if (model_Partner.getRowCount() < 8) {
			jTable_Partner.setPreferredSize(new Dimension(width, 438));
		} else {
			jTable_Partner.setPreferredSize(new Dimension(width, row_height*model_Partner.getRowCount()));
		}
		if (model_Child.getRowCount() < 8) {
			jTable_Child.setPreferredSize(new Dimension(width, 438));
		} else {
			jTable_Child.setPreferredSize(new Dimension(width, row_height*model_Child.getRowCount()));
		}
		if (model_Siblings.getRowCount() < 8) {
			jTable_Siblings.setPreferredSize(new Dimension(width, 438));
		} else {
			jTable_Siblings.setPreferredSize(new Dimension(width, row_height*model_Siblings.getRowCount()));
		}
		if (model_Friend.getRowCount() < 8) {
			jTable_Friend.setPreferredSize(new Dimension(width, 438));
		} else {
			jTable_Friend.setPreferredSize(new Dimension(width, row_height*model_Friend.getRowCount()));
		}
		if (model_ParentalAuthority.getRowCount() < 8) {
			jTable_ParentalAuthority.setPreferredSize(new Dimension(width, 438));
		} else {
			jTable_ParentalAuthority.setPreferredSize(new Dimension(width, row_height*model_ParentalAuthority.getRowCount()));
		}
		
		// removeColumn only drops the column from the view's column model. The data stays in the
		// model, which is why later reads use model.getValueAt with indexes 1 to 4.
		TableColumn column = jTable_Parent.getColumn("ID");
		jTable_Parent.removeColumn(column);
		column = jTable_Parent.getColumn("STATUS");
		jTable_Parent.removeColumn(column);
		column = jTable_Parent.getColumn("PERSON_ID");
		jTable_Parent.removeColumn(column);
		
		column = jTable_Partner.getColumn("ID");
		jTable_Partner.removeColumn(column);
		column = jTable_Partner.getColumn("STATUS");
		jTable_Partner.removeColumn(column);
		column = jTable_Partner.getColumn("PERSON_ID");
		jTable_Partner.removeColumn(column);
		column = jTable_Partner.getColumn("TITLE");
		jTable_Partner.removeColumn(column);
		
		column = jTable_Child.getColumn("ID");
		jTable_Child.removeColumn(column);
		column = jTable_Child.getColumn("STATUS");
		jTable_Child.removeColumn(column);
		column = jTable_Child.getColumn("PERSON_ID");
		jTable_Child.removeColumn(column);
		
		column = jTable_Siblings.getColumn("ID");
		jTable_Siblings.removeColumn(column);
		column = jTable_Siblings.getColumn("STATUS");
		jTable_Siblings.removeColumn(column);
		column = jTable_Siblings.getColumn("PERSON_ID");
		jTable_Siblings.removeColumn(column);
		
		column = jTable_Friend.getColumn("ID");
		jTable_Friend.removeColumn(column);
		column = jTable_Friend.getColumn("STATUS");
		jTable_Friend.removeColumn(column);
		column = jTable_Friend.getColumn("PERSON_ID");
		jTable_Friend.removeColumn(column);
		
		column = jTable_ParentalAuthority.getColumn("ID");
		jTable_ParentalAuthority.removeColumn(column);
		column = jTable_ParentalAuthority.getColumn("STATUS");
		jTable_ParentalAuthority.removeColumn(column);
		column = jTable_ParentalAuthority.getColumn("PERSON_ID");
		jTable_ParentalAuthority.removeColumn(column);		
		
			
		
		// No break, so checked_row ends on the last matching row. For status values [0, 1] it
		// becomes 1. If no row matches, the previous value is kept.
		for(int i = 0; i < model_ParentalAuthority.getRowCount(); i++) {
			if(Integer.valueOf(model_ParentalAuthority.getValueAt(i, 2).toString()) == 1) {
				checked_row = i;
			}
		}
		
		// The label and checkbox show only while selectedtabindex is the authority tab. With no
		// selected row in the authority table, the checkbox is disabled and cleared.
		if (selectedtabindex == tab_parentalauthority) {
			selectParent.setVisible(true);
			chkParentalAuthority.setVisible(true);
			if (jTable_ParentalAuthority.getSelectedRow() < 0) {
				chkParentalAuthority.setEnabled(false);
				chkParentalAuthority.setSelected(false);
			} else {
				chkParentalAuthority.setEnabled(true);
				if (checked_row >= 0) {
					if (jTable_ParentalAuthority.getSelectedRow() == checked_row) {
						// The box is ticked only when the selected row is checked_row and dbm
						// confirms this person has child data under that row's person id.
						if (dbm.checkChildDataByParentalAuthority(person_id, Integer.valueOf(model_ParentalAuthority.getValueAt(checked_row, 3).toString()))) {
							chkParentalAuthority.setSelected(true);
						}
					} else {
						chkParentalAuthority.setSelected(false);
					}
				}
				
			} 
		} else {
			selectParent.setVisible(false);
			chkParentalAuthority.setVisible(false);
		}
		// Reset after every load. itemStateChanged and the nameText focus handler keep the old row
		// and tab beforehand and put them back afterwards.
		select_tab = tabbedpane.getSelectedIndex();
		select_row = -1;
		isChanged = false;
		
		// -- 本筋関連--
		chkhonsuji.setEnabled(true);
		// The checkbox reflects dbm.isHonsuji for the marriage id in column 1 of the first parent
		// row. With no parent rows it is disabled, because its handler reads row 0.
		if (model_Parent.getRowCount() > 0) {
			int marriage_id = Integer.valueOf((String)model_Parent.getValueAt(0, 1));
			if (dbm.isHonsuji(person_id, marriage_id)) {
				chkhonsuji.setSelected(true);
			}
			else {
				chkhonsuji.setSelected(false);
			}
		}
		else {
			chkhonsuji.setEnabled(false);
		}
	}
	
	/**
	 * 選択リストの行データ読み込み
	 * @param tab_index タブ
	 * @param row_index 行
	 */
	private void loadRowData(int tab_index, int row_index) {
		// 選択データ
		Object data = tables[tab_index].getModel().getValueAt(row_index, 1);
		// data is the model's column 1 for the clicked row. On the parent, partner, child and
		// sibling tabs an empty value skips all setup. Each configured branch focuses the first
		// visible, enabled edit control through getActComponent.
		if(tab_index == tab_parent) {
			// 親関係
			// テキストが有れば他の項目も有る
			if (!((String)data).isEmpty()) {
				// The status string parses to the code the combo should show. A non-numeric status
				// throws here.
				int status = Integer.valueOf((String)model_Parent.getValueAt(row_index, 2));
				
				// 選択
				jTable_Parent.setRowSelectionInterval(row_index, row_index);
				
				// 実子養子選択を有効化
				relationBox.setEnabled(true);
						
				// リスト初期化
				relationBox.removeAllItems();
				// relationData is rebuilt each time, so its items and the combo's items are the
				// same objects, which lets setSelectedItem below match by identity.
				relationData = new ArrayList<DataBean>();
						
				// 関係一覧リスト
				relationData.add(new DataBean(0, "実父母"));
				// Parent codes are 0 and 1, and they equal each item's position. itemStateChanged
				// relies on that when it reverts with setSelectedIndex(status).
				relationData.add(new DataBean(1, "養父母"));
													
				//　関係リスト内容生成
				for (int i = 0; i < relationData.size(); i++) {
					relationBox.addItem(relationData.get(i));
				}
						
				// A status with no matching code leaves the combo on the first item, which
				// JComboBox selects when the first item is added.
				for (DataBean item : relationData) {
					if (item.code == status) {
						relationBox.setSelectedItem(item);
					}
				}
				btnUp.setEnabled(false);
				btnDown.setEnabled(false);
				// Parent rows cannot be moved or deleted, so all three row buttons are disabled.
				btnDelete.setEnabled(false); // 親関係は削除不可
				getActComponent().requestFocusInWindow();
				return;
			}
			
			
		} else if (tab_index == tab_partner) {
			// 配偶者関係
			if(!((String)data).isEmpty()) {
				// Partner codes 0 to 3 again equal their positions in the combo, and code 3 is the
				// one that allows a free-text relation name.
				int status = Integer.valueOf((String)model_Partner.getValueAt(row_index, 2));
				
				// 選択
				jTable_Partner.setRowSelectionInterval(row_index, row_index);		
				
				// 関係選択を有効化
				relationBox.setEnabled(true);
						
				// リスト初期化
				relationBox.removeAllItems();
				relationData = new ArrayList<DataBean>();
						
				// 関係一覧リスト
				relationData.add(new DataBean(0, "結婚"));
				relationData.add(new DataBean(1, "離婚"));
				relationData.add(new DataBean(2, "死別"));
				relationData.add(new DataBean(3, "その他"));
													
				//　関係リスト内容生成
				for (int i = 0; i < relationData.size(); i++) {
					relationBox.addItem(relationData.get(i));
				}
						
				for (DataBean item : relationData) {
					if (item.code == status) {
						relationBox.setSelectedItem(item);
					}
				}
				
				// その他以外はテキスト無効
				if (status == 3) {
					// Only status 3 unlocks the text, filled from model column 4. select(0, 0)
					// puts the caret at the start with nothing selected. The mouse handlers keep
					// isSetting true here, so setText does not mark a change.
					nameText.setEnabled(true);
					nameText.setText((String)model_Partner.getValueAt(row_index, 4));
					nameText.select(0, 0);
				} else {
					nameText.setEnabled(false);
					nameText.setText("");
				}
				
				// Partner rows can be moved and deleted. SortList and the delete handler work from
				// select_row on this tab.
				btnUp.setEnabled(true);
				btnDown.setEnabled(true);
				btnDelete.setEnabled(true);
				getActComponent().requestFocusInWindow();
				return;
			}
			
		} else if (tab_index == tab_children) {
			// 子供関係
			// テキストが有れば他の項目も有る
			if (!((String)data).isEmpty()) {
				// Child rows use codes 0 and 1. Unlike the parent branch, this branch does not
				// call setRowSelectionInterval itself.
				int status = Integer.valueOf((String)model_Child.getValueAt(row_index, 2));
				
				// 実子養子選択を有効化
				relationBox.setEnabled(true);
						
				// リスト初期化
				relationBox.removeAllItems();
				relationData = new ArrayList<DataBean>();
						
				// 関係一覧リスト
				relationData.add(new DataBean(0, "実子"));
				relationData.add(new DataBean(1, "養子"));
													
				//　関係リスト内容生成
				for (int i = 0; i < relationData.size(); i++) {
					relationBox.addItem(relationData.get(i));
				}
						
				for (DataBean item : relationData) {
					if (item.code == status) {
						relationBox.setSelectedItem(item);
					}
				}
				
				btnUp.setEnabled(true);
				btnDown.setEnabled(true);
				btnDelete.setEnabled(true);
				getActComponent().requestFocusInWindow();
				return;
			}
			
		} else if (tab_index == tab_siblings) {
			// 兄弟関係
			if (!((String)data).isEmpty()) {
						
				// リスト初期化
				relationBox.removeAllItems();
				// Siblings have no relation type, so the combo is emptied and disabled. Moving and
				// deleting stay available.
				relationData = new ArrayList<DataBean>();
				
				relationBox.setEnabled(false);
				btnUp.setEnabled(true);
				btnDown.setEnabled(true);
				btnDelete.setEnabled(true);
				getActComponent().requestFocusInWindow();
			}
		} else if (tab_index == tab_parentalauthority) {
			
			// リスト初期化
			relationBox.removeAllItems();
			// This branch runs even when the row has no ID. It leaves the row buttons as they were
			// and only disables the combo.
			relationData = new ArrayList<DataBean>();
			
			relationBox.setEnabled(false);
			getActComponent().requestFocusInWindow();
			
		} else {
			// 仲間関係
			// リスト初期化
			relationBox.removeAllItems();
			// Any other tab index lands here. Deletion is enabled, and the delete handler then
			// reads model_Friend.
			relationData = new ArrayList<DataBean>();
			
			relationBox.setEnabled(false);
			btnDelete.setEnabled(true);
			getActComponent().requestFocusInWindow();
			
		}			
	}
	
	/**
	 * 画面初期化 (引数無し)
	 */
	private void initialize() {
		
		// With a null layout the content pane places panelMain only by the bounds set below.
		getContentPane().setLayout(null);
		// The MyJPanel's own close listener is removed and replaced with one that calls
		// closeDialog, so the title-bar close button also asks about uncommitted changes.
		panelMain = new MyJPanel(width, height, this, "関係一覧（" + session.selectItem.displayText + "）");
		panelMain.setOpaque(false);		
		panelMain.setBounds(new Rectangle(0, 0, width, height));
		((MyJPanel) panelMain).removeCloseListener();
		((MyJPanel) panelMain).button_close.addActionListener(new ActionListener() {  // リスナー
			@Override
			public void actionPerformed(ActionEvent e) {
				// 閉じるボタン処理
				closeDialog();
			}
		});
		
		
		
		// 右側パネル
		JPanel panelRight = new JPanel();
		// BorderLayout stacks the edit grid in the centre and the OK and close buttons at the
		// bottom.
		panelRight.setPreferredSize(new Dimension(width_edit, height));
		panelRight.setLayout(new BorderLayout());
		panelRight.setOpaque(false);
		
		// ボタンパネル（登録・閉じる）
		JPanel panelButton = new JPanel();	
		// Button row height is button_height + 20 = 50, which holds a 30-pixel button inside
		// 10-pixel top and bottom borders.
		panelButton.setPreferredSize(new Dimension(width_edit, button_height+20));
		panelButton.setBorder(BorderFactory.createEmptyBorder(10,5, 10, 5));
		panelButton.setLayout(new BorderLayout());
		panelButton.setOpaque(false);
		
		// 登録ボタン
		btnOk = new MyJButton("登録");
		btnOk.setPreferredSize(new Dimension(button_width, button_height));
		// Every button gets its own adapter instance, and each instance dispatches on
		// e.getSource(), so one class serves all four buttons.
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		btnOk.setFont(Const.TEXT_FONT);
		// Disabled until an edit sets isChanged. The button's handler commits and disables it
		// again.
		btnOk.setEnabled(false);
		
		// 閉じるボタン
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));	
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.setFont(Const.TEXT_FONT);
		
		panelButton.add(btnOk,BorderLayout.WEST);
		panelButton.add(btnExit,BorderLayout.EAST);
		
		
		// 左側タブ
		tabbedpane = new JTabbedPane(JTabbedPane.TOP);		
		// The listener is attached before any tab exists. Adding the first tab moves the selection
		// to 0, and stateChanged returns at once because selectedtabindex is already 0.
		tabbedpane.addChangeListener(this);
		tabbedpane.setPreferredSize(new Dimension(width_list, height - (padding+20)));
		tabbedpane.setFont(Const.TEXT_FONT);
		tabbedpane.doLayout();
		// The add order fixes the tab indexes: 0 parents, 1 partners, 2 children, 3 siblings, 4
		// authority. It must stay in step with the tab_* constants and the tables array.
		tabbedpane.add("親関係", CreatePanelParent());
		tabbedpane.add("配偶者関係", CreatePanelPartner());
		tabbedpane.add("子供関係", CreatePanelChild());
		tabbedpane.add("兄弟関係", CreatePanelSiblings());
		tabbedpane.add("親選択", CreateParentalAuthority());
		
		// 編集パネル
		JPanel panelEdit = new JPanel(new GridLayout(10, 1));
		panelEdit.setBorder(BorderFactory.createEmptyBorder(30, 5,5,5));
		panelEdit.setOpaque(false);
		
		// 編集パネル空白段
		JPanel panelempty = new JPanel();
		panelempty.setLayout(null);
		panelempty.setOpaque(false);
		// A spacer row with no children, used only for vertical space under the title row.
		panelempty.setPreferredSize(new Dimension(width_edit, 50));		
				
		// 編集パネル1段目
		JPanel panelTile = new JPanel();
		panelTile.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelTile.setLayout(new BorderLayout()); // レイアウト作成
		panelTile.setOpaque(false);
		
		// 編集ラベル		
		titleLabel.setText("関係編集");
		titleLabel.setPreferredSize(new Dimension(button_width,button_height));
		titleLabel.setFont(Const.TEXT_FONT);
		
		// 「この関係を削除」ボタン
		btnDelete = new MyJButton("この関係を削除");
		btnDelete.setPreferredSize(new Dimension(button_width,button_height));
		btnDelete.setFont(Const.TEXT_FONT);
		btnDelete.addActionListener(new BtnEvent_actionAdapter());
		// Enabled only when loadRowData selects a deletable row.
		btnDelete.setEnabled(false);
				
		panelTile.add(titleLabel, BorderLayout.WEST);
		panelTile.add(btnDelete,BorderLayout.EAST);
		
		panelEdit.add(panelTile);
		panelEdit.add(panelempty);
		
		// 関係名
		JPanel panelRelation = new JPanel();
		panelRelation.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 50));
		panelRelation.setLayout(new BorderLayout());
		panelRelation.setOpaque(false);
		changeLabel.setText("関係名");
		changeLabel.setPreferredSize(new Dimension(100,40));
		changeLabel.setFont(Const.TEXT_FONT);
		
		relationBox.setPreferredSize(new Dimension(200,40));
		// Combo selections reach itemStateChanged. Events raised while isSetting is true are
		// ignored there.
		relationBox.addItemListener(this);
		relationBox.setEnabled(false);
		relationBox.setFont(Const.TEXT_FONT);
		
		panelRelation.add(changeLabel ,BorderLayout.WEST);
		panelRelation.add(relationBox, BorderLayout.EAST);
		
		panelEdit.add(panelRelation);
		
		// 関係名テキスト
		nameText.setPreferredSize(new Dimension(200, 40));
		nameText.setFont(Const.TEXT_FONT);
		nameText.setEnabled(false);
		// Every insert or removal in the text marks the dialog as changed, unless code is filling
		// it while isSetting is true.
		nameText.getDocument().addDocumentListener(new chageDataListener());
		nameText.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}
			@Override
			public void focusLost(FocusEvent e) {
				// loadData below resets select_row and select_tab, so both are copied first and
				// put back afterwards.
				int local_select_row = select_row;
				int local_select_tab = select_tab;
				// Compares the text with the stored title in model column 4. This relies on
				// select_row pointing to a partner row, which holds whenever nameText was enabled
				// from the partner tab.
				boolean change = !nameText.getText().equals(model_Partner.getValueAt(select_row, 4));
				
				if (change) {
					// UPDATE
					LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
					LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
					key.put("marriage_id", model_Partner.getValueAt(select_row, 1));
					key.put("delete_flag", 0);
					// Mode 3 saves the typed text as the relation name. Any other mode saves the
					// combo item's name.
					int marriage_mode = ((DataBean)relationBox.getSelectedItem()).code;
					list.put("marriage_mode", marriage_mode);
					if (marriage_mode == 3) {
						list.put("relation", nameText.getText());
					} else {
						list.put("relation", ((DataBean)relationBox.getSelectedItem()).name);
					}
					// Writes marriage_mode and relation to the kez_marriage row whose marriage_id
					// is in column 1 and whose delete_flag is 0.
					dbm.update_tablename(false, "kez_marriage", list, key, 0);
					loadData();
					isChanged = true;
					select_row = local_select_row;
					select_tab = local_select_tab;
				}
				
			}
		});
		// Adds the shared right-click menu to the relation text field.
		nameText.addMouseListener(new PopupMenuAppender(nameText));
		
		JPanel panelName = new JPanel();
		panelName.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 50));
		panelName.setLayout(new BorderLayout());
		panelName.setOpaque(false);
		panelName.add(nameText, BorderLayout.EAST);
		
		panelEdit.add(panelName);
		
		// 順位（上へ）
		levelLabel.setText("順位");
		levelLabel.setPreferredSize(new Dimension(100,40));
		levelLabel.setFont(Const.TEXT_FONT);
						
		btnUp = new MyJButton("この関係を上へ");
		btnUp.setPreferredSize(new Dimension(button_width,button_height));
		btnUp.setFont(Const.TEXT_FONT);
		btnUp.setEnabled(false);
		btnUp.addActionListener(new BtnEvent_actionAdapter());
		
		JPanel panelUP = new JPanel();
		panelUP.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 100));
		panelUP.setLayout(new BorderLayout());
		panelUP.setOpaque(false);
		panelUP.add(levelLabel, BorderLayout.WEST);
		panelUP.add(btnUp, BorderLayout.EAST);
		
		panelEdit.add(panelUP);
	
		// 順位（下へ）
		btnDown = new MyJButton("この関係を下へ");
		btnDown.setPreferredSize(new Dimension(button_width,button_height));
		btnDown.setFont(Const.TEXT_FONT);
		btnDown.setEnabled(false);
		btnDown.addActionListener(new BtnEvent_actionAdapter());
		
		JPanel panelDown = new JPanel();
		panelDown.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 100));
		panelDown.setLayout(new BorderLayout());
		panelDown.setOpaque(false);
		panelDown.add(btnDown, BorderLayout.EAST);
				
		panelEdit.add(panelDown);
		
		// 人物名・家系チェック
		JPanel panelDummy = new JPanel();
		panelDummy.setLayout(new BorderLayout());
		panelDummy.setOpaque(false);
		
		// 現在選択されている人物の名前
		JLabel personLabel = new JLabel();
		String person_name = "";
		person_name = session.selectItem.displayText;
		// Names over 10 characters keep the first 10 and get "...". A 12-character name shows 10
		// plus "...", and a 10-character name shows in full.
		if (person_name.length() > 10) {
			person_name = person_name.substring(0,10) + "...";
		}
		// The padded name is shown to the left of the checkbox in the same row.
		personLabel.setText("(" + person_name + ")　　");
		personLabel.setFont(Const.TEXT_FONT);
		panelDummy.add(personLabel, BorderLayout.WEST);
		
		// 家系チェックボックス
		chkhonsuji.setText("この人から家系をのばす");
		chkhonsuji.setFont(Const.TEXT_FONT);
		chkhonsuji.setFont(Const.TEXT_FONT);
		chkhonsuji.addActionListener(new ActionListener() { // リスナー
			@Override
			public void actionPerformed(ActionEvent e) {
				// クリックされたら本筋のデータを更新
				isChanged = true;
				btnOk.setEnabled(true);
				
				// The checkbox state becomes 1 when ticked and 0 when not, and that value is
				// written to the honsuji column.
				int honsuji = 0;
				if (chkhonsuji.isSelected()) {
					honsuji = 1;
				} else {
					honsuji = 0;
				}
				
				// Uses the marriage id from the first parent row. loadData enables this checkbox
				// only when such a row exists.
				int marriage_id = Integer.valueOf((String)model_Parent.getValueAt(0, 1));
				LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
				LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
				String update_tableName = new String();
				update_tableName = "kez_child";
				key.put("marriage_id", marriage_id);
				key.put("person_id", person_id);
				key.put("delete_flag", 0);
				list.put("honsuji", honsuji);
				// Writes honsuji to this person's live kez_child row for that marriage.
				dbm.update_tablename(false, update_tableName, list, key, 0);
				
				// 同じ人物の本筋はそれ以外を0にする
				StringBuffer strSQLupdate = new StringBuffer();
				strSQLupdate.append(" UPDATE kez_child ");
				strSQLupdate.append("    SET honsuji = 0 ");
				// Clears the same column on every other live kez_child row of this person. For
				// example, ticking under marriage 12 sets honsuji 0 on the person's rows with any
				// marriage_id other than 12.
				strSQLupdate.append("  WHERE marriage_id <> ? AND person_id = ? AND delete_flag = 0 ");
				try {

					// Runs the SQL through dbm's connection directly with bound parameters, not
					// through update_tablename. A SQLException is printed and the earlier update
					// stays as written.
					PreparedStatement st_update = dbm.conn
							.prepareStatement(strSQLupdate.toString());
					st_update.setInt(1, marriage_id);
					st_update.setInt(2, person_id);

					st_update.executeUpdate();
					st_update.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		});
		
		
		// BorderLayout EAST placement of the checkbox.
		panelDummy.add(chkhonsuji, BorderLayout.EAST);
		
		// A component can sit in a container only once, so this second add without a constraint
		// moves chkhonsuji from EAST to BorderLayout's CENTER.
		panelDummy.add(chkhonsuji);
		panelDummy.setOpaque(false);
		
		panelEdit.add(panelDummy);
		
		// 親選択
		selectParent.setText("親選択");
		selectParent.setPreferredSize(new Dimension(100,40));
		selectParent.setFont(Const.TEXT_FONT);
		chkParentalAuthority.setFont(Const.TEXT_FONT);
		chkParentalAuthority.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selected_row = -1;
				int not_selected_row = -1;
				int have_authority = -1;
				int not_have_authority = -1;
				int sex = 0;
				selected_row = jTable_ParentalAuthority.getSelectedRow();
				// Pairs row 0 with row 1 as the two candidate parents. A selected row other than 0
				// or 1 leaves not_selected_row at -1.
				if(selected_row == 0) {
					not_selected_row = 1;
				} else if (selected_row == 1) {
					not_selected_row = 0;
				}
				// When ticked, the selected row's person gets authority and sex becomes row + 1,
				// so row 0 gives 1 and row 1 gives 2. When cleared, the roles swap and row 0 gives
				// sex 2, row 1 gives sex 1.
				if(chkParentalAuthority.isSelected()) {					
					have_authority = Integer.valueOf(model_ParentalAuthority.getValueAt(selected_row, 3).toString());
					not_have_authority = Integer.valueOf(model_ParentalAuthority.getValueAt(not_selected_row, 3).toString());
					sex = selected_row + 1;
				} else {
					have_authority = Integer.valueOf(model_ParentalAuthority.getValueAt(not_selected_row, 3).toString());
					not_have_authority = Integer.valueOf(model_ParentalAuthority.getValueAt(selected_row, 3).toString());
					if (selected_row == 0) {
						sex = 2;
					} else if (selected_row == 1) {
						sex = 1;
					}
					
				}
				int new_marriage_id = -1;
				// A non-empty result for the holder alone supplies the marriage id. Otherwise the
				// two-argument lookup takes the person whose sex code is 1 first. For example, sex
				// 1 with holder 10 and other 20 queries (10, 20), and sex 2 queries (20, 10).
				HashMap<String, String> marriage_info = dbm.getMarriageInfo(have_authority);
				if (marriage_info.size() > 0) {
					new_marriage_id = Integer.valueOf(marriage_info.get("marriage_id").toString());
				} else {
					HashMap<String, String> marriage_info2 = new HashMap<String, String>();
					if(sex == 1) {
						marriage_info2 = dbm.getMarriageInfo(have_authority, not_have_authority);
					} else {
						marriage_info2 = dbm.getMarriageInfo(not_have_authority, have_authority);
					}
					new_marriage_id = Integer.valueOf(marriage_info2.get("marriage_id").toString());
				}

				LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
				LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
				// The marriage the person currently hangs under, taken from the first parent row.
				int marriage_id = Integer.valueOf((String)model_Parent.getValueAt(0, 1));
				// The existing kez_child row is read before it is marked deleted, so its other
				// columns carry over into the new row.
				LinkedHashMap<String, Object> child_data = dbm.getChildRowData(marriage_id, session.selectItem.getPersonId());
				key.put("marriage_id", marriage_id);
				key.put("person_id", session.selectItem.getPersonId());
				key.put("delete_flag", 0);
				list.put("delete_flag", 1);
				// Marks the old link deleted by setting delete_flag 1 on the person's live row
				// under the old marriage.
				dbm.update_tablename(false, "kez_child", list, key, 0);

				
				// The new row takes the current maximum child_id plus one.
				int child_id = dbm.getMaxId("kez_child", "child_id") + 1;
				child_data.put("marriage_id",new_marriage_id);
				child_data.put("child_id", child_id);
				// The status column of the new row is set to the person id that does not hold
				// authority.
				child_data.put("status", not_have_authority);

				// Moving to another marriage appends the person at the end of its children, at max
				// sort + 1. The same marriage keeps the copied sort.
				if (marriage_id != new_marriage_id) {
					int sort = dbm.getMaxSort(new_marriage_id) + 1;
					child_data.put("sort", sort);
				}

				// Inserts the copied row under new_marriage_id.
				dbm.insert_tablename(false, "kez_child", child_data, 0);

				// 元の婚姻の子供のsortを振り直す
				if (marriage_id != new_marriage_id) {
					// Renumbers the children left in the old marriage as 1, 2, 3 … in the order
					// dbm returns them. The key and list maps are reused, and each put overwrites
					// the previous person's values.
					ArrayList<Integer> childrens = dbm.getChildData(marriage_id);
					key = new LinkedHashMap<String, Object>();
					list = new LinkedHashMap<String, Object>();
					for (int j = 0; j < childrens.size(); j++) {
						key.put("marriage_id", marriage_id);
						key.put("person_id", childrens.get(j));
						key.put("delete_flag", 0);
						list.put("sort", j + 1);
						dbm.update_tablename(false, "kez_child", list, key, 0);
					}
				}

				// Puts the selection and tab back and records them as the edited row, because the
				// dbm calls above do not run loadData.
				jTable_ParentalAuthority.setRowSelectionInterval(selected_row, selected_row);
				tabbedpane.setSelectedIndex(tab_parentalauthority);
				select_tab = tab_parentalauthority;
				select_row = selected_row;
				isChanged = true;
				btnOk.setEnabled(true);

				HashMap<String, String> marriageInfo = new HashMap<String, String>();
				// The chosen marriage's parent ids are held as the dummy ids until a commit copies
				// them into father_id and mother_id.
				marriageInfo = dbm.GetMarriageForm(new_marriage_id);
				father_id_dummy = Integer.valueOf(marriageInfo.get("father_id").toString());
				mother_id_dummy = Integer.valueOf(marriageInfo.get("mother_id").toString());
				
				
				}
			});
		
		
		JPanel panelParentalAuthority = new JPanel();
		panelParentalAuthority.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 50));
		panelParentalAuthority.setLayout(new BorderLayout());
		panelParentalAuthority.setOpaque(false);
		panelParentalAuthority.add(selectParent, BorderLayout.WEST);
		panelParentalAuthority.add(chkParentalAuthority, BorderLayout.EAST);

		panelEdit.add(panelParentalAuthority);
		
				
		panelRight.add(panelEdit, BorderLayout.CENTER);
		panelRight.add(panelButton, BorderLayout.SOUTH);
				
		panelMain.add(panelRight, BorderLayout.EAST);
		panelMain.add(tabbedpane, BorderLayout.WEST);
		
		this.getContentPane().add(panelMain);
		
		// pack lays out the children, then setBounds fixes the dialog at 700 by 510, centred. On a
		// 1920 by 1080 screen that gives x = 960 - 350 = 610 and y = 540 - 255 = 285.
		pack();
		
		// 表示位置を中央に
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = (screenSize.width / 2) - (width / 2);
		int ypos = (screenSize.height / 2) - (height / 2);
		setBounds(xpos, ypos, width, height);	
		setResizable(false);
		// Tab and the Enter keys added by addEnterPolicy move through the edit controls in
		// MyFocusPolicy's order instead of the layout order.
		setFocusTraversalPolicy(new MyFocusPolicy());
		addEnterPolicy();
		
		// Read last in initialize. The constructor's loadData call depends on these being set.
		person_id  = session.selectItem.getPersonId();
		father_id  = session.selectItem.fatherId;
		mother_id  = session.selectItem.motherId;
		
		// The dummy ids start equal to the real ones, so a commit with no authority change leaves
		// the parent ids as they were.
		father_id_dummy = father_id;
		mother_id_dummy = mother_id;
		
	}
		
	/**
	 * 左パネル作成　（親関係)
	 * @return panel パネル
	 */
	private JScrollPane CreatePanelParent() {

		// Vertical scrolling only. The horizontal bar never shows because tables are sized in
		// code.
		jSPane_Parent.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_Parent.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Parent.doLayout();
				
		// 文字色
		jTable_Parent.setForeground(Color.black);

		// 表示
		jTable_Parent.setVisible(true);

		// スクロール
		jTable_Parent.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Parent.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Parent.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Parent.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Parent.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Parent.setSelectionBackground(Const.SelBackColor_WHITE);
		// White selection colours on the first instance. The tables rebuilt in loadData use the
		// session colour instead.
		jTable_Parent.setSelectionForeground(Color.BLACK);

		// 行選択
		jTable_Parent.setRowSelectionAllowed(true);

		// 使用可
		jTable_Parent.setEnabled(true);

		// スクロールさせる為にPreferredSizeを設定
		jTable_Parent.setPreferredSize(new Dimension(width_list, 1000));

		// 幅リサイズ不可
		jTable_Parent.getTableHeader().setResizingAllowed(false);

		// セルレンダラー
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
		TableColumnModel tabcolmod = jTable_Parent.getColumnModel();
		// The custom renderer and column width are applied to this table instance only. Tables
		// built later in loadData use JTable's default renderer for column 0.
		tabcolmod.getColumn(0).setWidth(width_list);
		tabcolmod.getColumn(0).setCellRenderer(btr);

		// ドラッグ可
		jTable_Parent.setDragEnabled(true);		
		
		jSPane_Parent.add(jTable_Parent,null);
		return jSPane_Parent;
	}
	
	/**
	 * 左パネル作成　（配偶関係)
	 * @return panel パネル
	 */
	private JScrollPane CreatePanelPartner() {

		jSPane_Partner.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_Partner.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Partner.doLayout();
		
		// 文字色
		jTable_Partner.setForeground(Color.black);

		// 表示
		jTable_Partner.setVisible(true);

		// スクロール
		jTable_Partner.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Partner.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Partner.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Partner.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Partner.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Partner.setSelectionBackground(Const.SelBackColor_WHITE);
		jTable_Partner.setSelectionForeground(Color.BLACK);

		// 行選択
		jTable_Partner.setRowSelectionAllowed(true);

		// 使用可
		jTable_Partner.setEnabled(true);

		// セルレンダラー
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
		// The partner, child, sibling and authority builders register the mouse listener on the
		// first instance. loadData does the same for each rebuilt table.
		jTable_Partner.addMouseListener(this); // リスナー登録
		
		TableColumnModel tabcolmod = jTable_Partner.getColumnModel();
		tabcolmod.getColumn(0).setWidth(width_list);
		tabcolmod.getColumn(0).setCellRenderer(btr);
				
		// ドラッグ可
		jTable_Partner.setDragEnabled(true);		
		
		jSPane_Partner.add(jTable_Partner,null);
		return jSPane_Partner;
	}
	
	/**
	 * 左パネル作成　（子供関係)
	 * @return panel パネル
	 */
	private JScrollPane CreatePanelChild() {

		jSPane_Child.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_Child.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Child.doLayout();
		
		// 文字色
		jTable_Child.setForeground(Color.black);

		// 表示
		jTable_Child.setVisible(true);

		// スクロール
		jTable_Child.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Child.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Child.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Child.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Child.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Child.setSelectionBackground(Const.SelBackColor_WHITE);
		jTable_Child.setSelectionForeground(Color.BLACK);

		// 行選択
		jTable_Child.setRowSelectionAllowed(true);

		// 使用可
		jTable_Child.setEnabled(true);

		// セルレンダラー
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
		jTable_Child.addMouseListener(this); // リスナー登録
		
		TableColumnModel tabcolmod = jTable_Child.getColumnModel();
		tabcolmod.getColumn(0).setWidth(width_list);
		tabcolmod.getColumn(0).setCellRenderer(btr);
		
		// ドラッグ可
		jTable_Child.setDragEnabled(true);		
		
		jSPane_Child.add(jTable_Child,null);
		return jSPane_Child;
	}
	
	/**
	 * 左パネル作成　（兄弟関係)
	 * @return panel パネル
	 */
	private JScrollPane CreatePanelSiblings() {

		jSPane_Siblings.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_Siblings.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Siblings.doLayout();
		
		// 文字色
		jTable_Siblings.setForeground(Color.black);

		// 表示
		jTable_Siblings.setVisible(true);

		// スクロール
		jTable_Siblings.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_Siblings.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_Siblings.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_Siblings.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_Siblings.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_Siblings.setSelectionBackground(Const.SelBackColor_WHITE);
		jTable_Siblings.setSelectionForeground(Color.BLACK);

		// 行選択
		jTable_Siblings.setRowSelectionAllowed(true);

		// 使用可
		jTable_Siblings.setEnabled(true);

		// セルレンダラー
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
		jTable_Siblings.addMouseListener(this); // リスナー登録
		
		TableColumnModel tabcolmod = jTable_Siblings.getColumnModel();
		tabcolmod.getColumn(0).setWidth(width_list);
		tabcolmod.getColumn(0).setCellRenderer(btr);
				
		// ドラッグ可
		jTable_Siblings.setDragEnabled(true);		
		
		jSPane_Siblings.add(jTable_Siblings,null);
		return jSPane_Siblings;
	}
	
	/**
	 * 左パネル作成　(親選択)
	 */
	private JScrollPane CreateParentalAuthority() {
		
		jSPane_ParentalAuthority.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_ParentalAuthority.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_ParentalAuthority.doLayout();
		
		// 文字色
		jTable_ParentalAuthority.setForeground(Color.black);

		// 表示
		jTable_ParentalAuthority.setVisible(true);

		// スクロール
		jTable_ParentalAuthority.setAutoscrolls(true);

		// ダブルバッファリング
		jTable_ParentalAuthority.setDoubleBuffered(false);

		// 列幅の自動調整なし
		jTable_ParentalAuthority.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// セル選択なし
		jTable_ParentalAuthority.setCellSelectionEnabled(false);

		// 列選択なし
		jTable_ParentalAuthority.setColumnSelectionAllowed(false);

		// 行選択の背景色、前景色
		jTable_ParentalAuthority.setSelectionBackground(Const.SelBackColor_WHITE);
		jTable_ParentalAuthority.setSelectionForeground(Color.BLACK);

		// 行選択
		jTable_ParentalAuthority.setRowSelectionAllowed(true);

		// 使用可
		jTable_ParentalAuthority.setEnabled(true);

		// セルレンダラー
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
		jTable_ParentalAuthority.addMouseListener(this); // リスナー登録
		
		TableColumnModel tabcolmod = jTable_ParentalAuthority.getColumnModel();
		tabcolmod.getColumn(0).setWidth(width_list);
		tabcolmod.getColumn(0).setCellRenderer(btr);
				
		// ドラッグ可
		jTable_ParentalAuthority.setDragEnabled(true);		
		
		// Unlike the other builders, the table is not added here. loadData places it in the
		// viewport.
		return jSPane_ParentalAuthority;
		
	}
	
	/**
	 * 閉じるアクション
	 */
	private void closeDialog() {
		// 変更ありの場合変更して閉じるか確認
		if (isChanged) {
			// ダイアログ生成
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。更新しますか？", "はい", "いいえ");
			// MessageDialog is shown modally, so button_value is read only after the user answers.
			// Value 0 keeps the dialog open, 1 calls dbm.Commit(true) and any other value calls
			// dbm.Commit(false).
			dialog.setVisible(true);
			System.out.println("close");
			
			if (dialog.button_value == 0) {
				return;
			} else if (dialog.button_value == 1) {
				dbm.Commit(true);
			} else {
				dbm.Commit(false);
			}
		}
		// Without pending changes the dialog is hidden and disposed without asking anything.
		setVisible(false);
		dispose();
	}
	
	/**
	 * ボタンアクションリスナー
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		/**
		 * Each check is a separate if on the event source, so exactly one branch applies per
		 * click.
		 */
		public void actionPerformed(ActionEvent e) {
			
			// 登録
			if (e.getSource().equals(btnOk)) {
				// Commits, clears the change flag, tells the user and refreshes the main frame's
				// group data, then adopts the parent ids chosen by the authority checkbox.
				dbm.Commit(true);
				
				isChanged = false;
				MessageDialog dlg = new MessageDialog(parentFrame, "登録完了", "登録しました");
				dlg.setVisible(true);
				btnOk.setEnabled(false);
				parentFrame.loadGroupData(true);
				
				father_id = father_id_dummy;
				mother_id = mother_id_dummy;
				
				// Only the authority and sibling tabs reload after a commit, so their rows reflect
				// the new parent ids.
				if (tabbedpane.getSelectedIndex() == tab_parentalauthority || tabbedpane.getSelectedIndex() == tab_siblings) {
					loadData();
				}
			}
			
			// 閉じる
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
			
			// 上へ
			if (e.getSource().equals(btnUp)) {
				SortList(true);
			}
			
			// 下へ
			if (e.getSource().equals(btnDown)) {
				SortList(false);
			}
			
			// 削除
			if (e.getSource().equals(btnDelete)) {
				// Deletion goes ahead only when button_value is 1. Any other answer leaves
				// everything as it was.
				MessageDialog dialog = new MessageDialog(parentFrame, "確認", "削除しますか？", "はい", "");
				dialog.setVisible(true);
				if (dialog.button_value == 1) {
					// 更新内容等
					LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
					LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
					String delete_tableName = new String();
					// The table and key come from select_tab. The partner tab first counts the
					// groups that have at least one person and passes that count to
					// dbm.checkDeletable along with the person and sex.
					if (select_tab == tab_partner) {	
						// 配偶者関係が削除可能か確認
						int count = 0;
						for (int i=0; i < session.groupList.size(); i++){
							if (session.groupList.get(i).personIdAry.size() > 0){
								count++;
							}
						}
						
						// When dbm.checkDeletable refuses, an information dialog is shown and
						// nothing is written.
						if (!dbm.checkDeletable(session.selectItem.getPersonId(), session.selectItem.sex, 2, count)){
							MessageDialog err = new MessageDialog(parentFrame, "情報", "この関係は、削除できません");
							err.setVisible(true);
							return;
						}
						
						delete_tableName = "kez_marriage";
						// A partner is removed by setting delete_flag 1 on its live kez_marriage
						// row, found by the marriage id in column 1.
						key.put("marriage_id", Integer.valueOf((String)model_Partner.getValueAt(select_row, 1)));
						key.put("delete_flag", 0);
						list.put("delete_flag", 1);
						
					} else if (select_tab == tab_children) {
						// Child and sibling rows are keyed by marriage id (column 1) and person id
						// (column 3) in kez_child.
						delete_tableName = "kez_child";
						key.put("marriage_id", Integer.valueOf((String)model_Child.getValueAt(select_row, 1)));
						key.put("person_id", Integer.valueOf((String)model_Child.getValueAt(select_row, 3)));
						key.put("delete_flag", 0);
						list.put("delete_flag", 1);
					
					} else if (select_tab == tab_siblings) {
						delete_tableName = "kez_child";
						key.put("marriage_id", Integer.valueOf((String)model_Siblings.getValueAt(select_row, 1)));
						key.put("person_id", Integer.valueOf((String)model_Siblings.getValueAt(select_row, 3)));
						key.put("delete_flag", 0);
						list.put("delete_flag", 1);
					
					} else {
						// Any other select_tab reads its row from model_Friend.
						delete_tableName = "kez_child";
						key.put("marriage_id", Integer.valueOf((String)model_Friend.getValueAt(select_row, 1)));
						key.put("person_id", Integer.valueOf((String)model_Friend.getValueAt(select_row, 3)));
						key.put("delete_flag", 0);
						list.put("delete_flag", 1);
					}
					
					// 削除
					dbm.update_tablename(true, delete_tableName, list, key, 0);
					
					// isChanged is cleared and the lists and the main frame reload straight away,
					// so no commit prompt follows a delete.
					isChanged = false;
					loadData();
					parentFrame.loadGroupData(true);
				}
			}
		}
	}
	
	/**
	 * リストデータモデルクラス
	 */
	private class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Wraps DefaultTableModel with the given header names and an initial row count, 0
		 * everywhere here.
		 */
		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}
		
		
		/**
		 * An empty model reports Object. Otherwise the class of the row 0 cell is returned, String
		 * for every model filled by loadData, so a null in row 0 would throw.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public Class<? extends Object> getColumnClass(int col) {
			if (getDataVector().size() == 0) {
				return Object.class;
			} else {
				return (Class<? extends Object>) getValueAt(0, col).getClass();
			}
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {	
		// 変更後のテーブルが何かを格納
		int local_select_tab = tabbedpane.getSelectedIndex();
		int local_select_row = ((JTable)e.getSource()).getSelectedRow();
		System.out.println("mousePressed \n tab:" + select_tab + " row:" + select_row + "\n");
		
		// 変更ﾃﾞｰﾀチェック
		if (isChanged) {
			// ダイアログ生成
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。更新しますか？", "はい", "いいえ");
			System.out.println("mousePressed\n");
			dialog.setVisible(true);
			// Value 0 puts the previous row back in tables[select_tab] and ignores the click.
			if (dialog.button_value == 0) {
				if (select_row >= 0) {
					tables[select_tab].setRowSelectionInterval(select_row, select_row);
				}
				return;
				
			} else if (dialog.button_value == 1) {
				// Same commit steps as the OK button. Here only the authority tab reloads.
				dbm.Commit(true);
				isChanged = false;
				MessageDialog dlg = new MessageDialog(parentFrame, "登録完了", "登録しました");
				dlg.setVisible(true);
				btnOk.setEnabled(false);
				parentFrame.loadGroupData(true);
				
				father_id = father_id_dummy;
				mother_id = mother_id_dummy;
				
				if (local_select_tab == tab_parentalauthority) {
					loadData();
				}
				
			} else {
				// Discarding rolls back through Commit(false), reloads and reselects the tab. The
				// row index read from the old table is still passed to loadRowData below.
				dbm.Commit(false);
				isChanged = false;
				loadData();
				tabbedpane.setSelectedIndex(local_select_tab);
			}
		}
		
		// On the authority tab the checkbox is disabled when dbm reports child data for the
		// selected person, and it is ticked only when the selected row is checked_row.
		if (selectedtabindex == tab_parentalauthority) {
			selectParent.setVisible(true);
			chkParentalAuthority.setVisible(true);
			if (jTable_ParentalAuthority.getSelectedRow() < 0) {
				chkParentalAuthority.setEnabled(false);
				chkParentalAuthority.setSelected(false);
			} else {
				if (dbm.checkChildDataByParentalAuthority(person_id, Integer.valueOf(model_ParentalAuthority.getValueAt(jTable_ParentalAuthority.getSelectedRow(), 3).toString()))) {
					chkParentalAuthority.setEnabled(false);
				} else {
					chkParentalAuthority.setEnabled(true);
				}
				if (checked_row >= 0) {
					if (jTable_ParentalAuthority.getSelectedRow() == checked_row) {
						chkParentalAuthority.setSelected(true);
					} else {
						chkParentalAuthority.setSelected(false);
					}
				}
				
			} 
		} else {
			selectParent.setVisible(false);
			chkParentalAuthority.setVisible(false);
		}
		
		// ダイアログ活性化処理等に影響あるので、プログラムによる選択スイッチ
		isSetting = true;
		
		// 選択されている列がない場合抜ける
		if (local_select_row < 0) {
			// With no selected row the handler stops here, leaving isSetting true and select_row
			// unchanged.
			return;
		}
		
		// Recorded before loadRowData so itemStateChanged and the delete and sort handlers see the
		// clicked row.
		select_row = local_select_row;
		select_tab = local_select_tab;
		
		// 選択されているでーた読み込み・有効化更新
		loadRowData(select_tab, select_row);
		// Cleared only after loadRowData, so filling the combo does not reach itemStateChanged as
		// a user change.
		isSetting = false;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// 変更後のテーブルが何かを格納
		int local_select_tab = tabbedpane.getSelectedIndex();
		// Runs the same prompt and row loading as mousePressed for the release of the click. When
		// mousePressed has already cleared isChanged, only the row loading runs.
		int local_select_row = ((JTable)e.getSource()).getSelectedRow();
		
		// 変更ﾃﾞｰﾀチェック
		if (isChanged) {
			// ダイアログ生成
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。更新しますか？", "はい", "いいえ");
			dialog.setVisible(true);
			System.out.println("mouseReleased\n");
			if (dialog.button_value == 0) {
				// On cancel the previous row is selected again in the table that was clicked.
				if (select_row >= 0) {
					((JTable)e.getSource()).setRowSelectionInterval(select_row, select_row);
				}
				return;
				
			} else if (dialog.button_value == 1) {
				dbm.Commit(true);
				isChanged = false;
				MessageDialog dlg = new MessageDialog(parentFrame, "登録完了", "登録しました");
				dlg.setVisible(true);
				btnOk.setEnabled(false);
				parentFrame.loadGroupData(true);
			
				father_id = father_id_dummy;
				mother_id = mother_id_dummy;
			
				if (local_select_tab == tab_parentalauthority) {
					loadData();
				}
			
			} else {
				dbm.Commit(false);
				isChanged = false;
				loadData();
				tabbedpane.setSelectedIndex(local_select_tab);
			}
		}
		
		// ダイアログ活性化処理等に影響あるので、プログラムによる選択スイッチ
		isSetting = true;
		
		// 選択されている列がない場合抜ける
		if (local_select_row < 0) {
			return;
		}
		
		select_row = local_select_row;
		select_tab = local_select_tab;
		
		// 選択されているでーた読み込み・有効化更新
		loadRowData(select_tab, select_row);
		isSetting = false;
	}
	
	/**
	 * 関係変更処理
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Acts only on a SELECTED event raised by the user. Deselect events and fills done while
		// isSetting is true are ignored.
		if(e.getStateChange() == ItemEvent.SELECTED && !isSetting) {
			// The branch follows the tab shown now, and the row comes from select_row.
			if(tabbedpane.getSelectedIndex() == tab_parent) {
				
				// 親関係変更
				int select_rowIndex = select_row;	
				//if 現在　NOT実 and setされる予定(実父母)　and 実子がいる時
				if (Integer.valueOf((String)model_Parent.getValueAt(select_row, 2)) != 0 && 
				    ((DataBean)relationBox.getSelectedItem()).code == 0 &&
				     dbm.CheckHaveZitsuParent(session.selectItem.getPersonId())){
					MessageDialog dialog = new MessageDialog(parentFrame, 
							"エラー", "この人物はすでに実子として登録済みです。");
					dialog.setVisible(true);
					isSetting = true;
					relationBox.setSelectedIndex(Integer.valueOf((String)model_Parent.getValueAt(select_row, 2)));
					isSetting = false;
					return;
				}
				
				// 選択された親子データを、選択された内容で更新
				int marriage_id = Integer.valueOf((String)model_Parent.getValueAt(select_row, 1));
				
				// Updates youshi_flag on the person's live kez_child row for the marriage in
				// column 1.
				LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
				key.put("marriage_id", marriage_id);
				key.put("person_id", session.selectItem.getPersonId());
				key.put("delete_flag", 0);

				LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("youshi_flag", ((DataBean)relationBox.getSelectedItem()).code);
				dbm.update_tablename(false, "kez_child", list, key, 0);
				
				// リスト更新
				loadData();
				// loadData clears the selection and resets select_row, so the tab, the row
				// selection in the new table and the edit state are set again by hand.
				tabbedpane.setSelectedIndex(0);
				jTable_Parent.setRowSelectionInterval(select_rowIndex, select_rowIndex);
				select_tab = 0;
				select_row = select_rowIndex;
				isChanged = true;
				btnOk.setEnabled(true);
				
			} else if(tabbedpane.getSelectedIndex() == tab_partner) {
				// 関係リストコンボボックス変更
				int select_rowIndex = select_row;
				
				// The combo index doubles as the marriage mode, because each DataBean's code
				// equals its position.
				int select_marriage_mode = ((JComboBox)e.getSource()).getSelectedIndex();
				int marriage_id = Integer.valueOf((String)model_Partner.getValueAt(select_row, 1));
				
				// この人物が別の配偶者と結婚している場合、結婚は選択不可
				int nomal_marriage = dbm.checkMarriage(session.selectItem.getPersonId());
				// dbm.checkMarriage returns -1 or a marriage id for this person. Mode 0 is blocked
				// only when that id is another marriage, so a result of 7 while editing 12 is
				// refused and a result of 12 is allowed.
				if 	(select_marriage_mode == 0 && (nomal_marriage != -1 && nomal_marriage != marriage_id)){
					MessageDialog dialog = new MessageDialog(parentFrame, 
							"エラー", "<HTML>この人物はすでに結婚しています。<BR>そのため結婚を選択することはできません</HTML>");
					dialog.setVisible(true);
					isSetting = true;
					relationBox.setSelectedIndex(Integer.valueOf((String)model_Partner.getValueAt(select_rowIndex, 2)));
					isSetting = false;
					return;
				}
			
				// 相手が結婚している場合は変更できない（相手の性別で確認）
				int partner_sex = 0;
				// The partner's sex code is the opposite one: 1 gives 2, and anything else gives
				// 1.
				if (session.selectItem.sex == 1){ partner_sex = 2; }
				else					{ partner_sex = 1; }
				// A positive result from checkMarriage_byMarriageID means the partner already has
				// a mode-0 marriage, which blocks mode 0 here.
				int partner_marriage = dbm.checkMarriage_byMarriageID(marriage_id, partner_sex);
				
				if (select_marriage_mode == 0 && partner_marriage > 0){
					MessageDialog dialog = new MessageDialog(parentFrame, 
							"エラー", "<HTML>相手の人物はすでに結婚しています。<BR>そのため結婚を選択することはできません</HTML>");
					dialog.setVisible(true);
					isSetting = true;
					relationBox.setSelectedIndex(Integer.valueOf((String)model_Partner.getValueAt(select_rowIndex, 2)));
					isSetting = false;
					return;
				}
				
				// その他選択時以外はtextは選択できない
				if (select_marriage_mode == 3) {
					// Outside mode 3 the text is cleared. isSetting is false at this point, so the
					// clear also goes through chageDataListener and enables btnOk.
					nameText.setEnabled(true);
				} else {
					nameText.setText("");
					nameText.setEnabled(false);
				}				
				
				// Each row carries Authority_ID, marriage_id, person_id and ID. The two branches
				// below use them to re-link children to a new marriage.
				ArrayList<HashMap<String, Object>> data = dbm.getParentalAuthorityByMarriageId(marriage_id);
				// 子供関係の更新
				if (select_marriage_mode == 0) {
					// 父と母の親権を変更するmarriage_idにする
					HashMap<String, String> marriage_data = dbm.GetMarriageForm(marriage_id);
					// In mode 0, only children whose authority holder is this couple's father or
					// mother are moved to this marriage, numbered with sort 1, 2, 3 … in the order
					// returned.
					int father_id = Integer.valueOf(marriage_data.get("father_id"));
					int mother_id = Integer.valueOf(marriage_data.get("mother_id"));
					int sort = 1;
					for (HashMap<String, Object> rowData : data) {
						int Authority_ID = (int) rowData.get("Authority_ID");
						if (Authority_ID != father_id && Authority_ID != mother_id ) {
							continue;
						}
						int before_ID = (int) rowData.get("marriage_id");
						int child_ID = (int) rowData.get("person_id");
						// The old kez_child row is copied so its other columns carry over, then
						// given the new marriage, sort and child_id.
						LinkedHashMap<String, Object> list = dbm.getChildRowData(before_ID, child_ID);
						list.put("marriage_id",marriage_id);
						list.put("sort", sort);
						int child_id = dbm.getMaxId("kez_child","child_id") + 1;
						list.put("child_id",child_id);
						
						// not null check
						if(list.get("status") == null) list.put("status", "");
						if(list.get("memo") == null) list.put("memo", "");

						// ﾃﾞｰﾀ削除
						LinkedHashMap<String, Object> update_list = new LinkedHashMap<String, Object>();
						update_list.put("delete_flag", 1);
						LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
						key.put("save_id", 1);
						key.put("marriage_id", before_ID);
						key.put("person_id", child_ID);
						// The old row is flagged deleted using save_id 1 and the old marriage and
						// person, with 1 as the last argument where other calls pass 0.
						dbm.update_tablename(false, "kez_child", update_list, key, 1);

						// データ登録
						dbm.insert_tablename(false, "kez_child", list, 0);

						sort++;
						
					}
				} else {
					// 親権を持つ側の婚姻のmarriage_idにする
					int sort = 1;
					int check_marriage = 0;
					for (HashMap<String, Object> rowData : data) {
						// In other modes each child moves to the marriage in its ID column.
						int after_ID = (int) rowData.get("ID");
						int before_ID = (int) rowData.get("marriage_id");
						int child_ID = (int) rowData.get("person_id");
						
						//sortの処理
						if(check_marriage != after_ID){
							sort = 1;
						}
						LinkedHashMap<String, Object> list = dbm.getChildRowData(before_ID, child_ID);
						list.put("marriage_id",after_ID);
						list.put("sort", sort);
						int child_id = dbm.getMaxId("kez_child","child_id") + 1;
						list.put("child_id",child_id);
						
						// not null check
						if(list.get("status") == null) list.put("status", "");
						if(list.get("memo") == null) list.put("memo", "");

						// ﾃﾞｰﾀ削除
						LinkedHashMap<String, Object> update_list = new LinkedHashMap<String, Object>();
						update_list.put("delete_flag", 1);
						LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
						key.put("save_id", 1);
						key.put("marriage_id", before_ID);
						key.put("person_id", child_ID);
						dbm.update_tablename(false, "kez_child", update_list, key, 1);

						// データ登録
						dbm.insert_tablename(false, "kez_child", list, 0);
						check_marriage = after_ID;
						sort++;
					}
				}
											
				LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
				key.put("marriage_id", marriage_id);
				key.put("delete_flag", 0);
				LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("marriage_mode", ((DataBean)relationBox.getSelectedItem()).code);
				// Mode 0 stores the fixed relation "通常". Other modes store the combo item's name.
				if (((DataBean)relationBox.getSelectedItem()).code == 0) {
					list.put("relation", "通常");
				} else {
					list.put("relation", ((DataBean)relationBox.getSelectedItem()).name);
				}
				dbm.update_tablename(false, "kez_marriage", list, key, 0);
								
				// リスト更新
				loadData();
				// After reloading, the partner tab and the edited row are selected again, and the
				// dialog is marked changed.
				tabbedpane.setSelectedIndex(1);
				jTable_Partner.setRowSelectionInterval(select_rowIndex, select_rowIndex);
				select_tab = 1;
				select_row = select_rowIndex;
				isChanged = true;
				btnOk.setEnabled(true);
				
			} else if (tabbedpane.getSelectedIndex() == tab_children) {
				
				// 子関係変更
				int select_rowIndex = select_row;
				
				// 養子から実子への変更は、既に実子として登録済みの場合は不可
				if (Integer.valueOf((String)model_Child.getValueAt(select_row, 2)) != 0 && 
						((DataBean)relationBox.getSelectedItem()).code == 0 &&
						dbm.CheckHaveZitsuParent(Integer.valueOf((String)model_Child.getValueAt(select_row, 3))))
				{
					MessageDialog dialog = new MessageDialog(parentFrame, 
							"エラー", "この人物はすでに実子として登録済みです。");
					dialog.setVisible(true);
					isSetting = true;
					relationBox.setSelectedIndex(Integer.valueOf((String)model_Child.getValueAt(select_row, 2)));
					isSetting = false;
					return;
				}
				
				// 選択された子供データを、選択された内容で更新
				int marriage_id = Integer.valueOf((String)model_Child.getValueAt(select_row, 1));
				
				LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
				key.put("marriage_id", marriage_id);
				// The key pairs the row's marriage id with the child's own person id.
				key.put("person_id", Integer.valueOf((String)model_Child.getValueAt(select_row, 3)));
				key.put("delete_flag", 0);

				LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("youshi_flag", ((DataBean)relationBox.getSelectedItem()).code);
				dbm.update_tablename(false, "kez_child", list, key, 0);
			
				// リスト更新
				loadData();
				tabbedpane.setSelectedIndex(2);
				jTable_Child.setRowSelectionInterval(select_rowIndex, select_rowIndex);
				select_tab = 2;
				select_row = select_rowIndex;
				isChanged = true;
				btnOk.setEnabled(true);
				
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Also fires when code calls setSelectedIndex. Calls that restore the current tab stop at
		// the equality check.
		System.out.println("stateChange\n");
		// タブが同じ場合において何も処理しない
		if (selectedtabindex == tabbedpane.getSelectedIndex()) {
			return;
		}
		
		// データ変更ﾌﾗｸﾞでダイアログ表示
		if (isChanged) {

			// ダイアログ表示後
			if (isenable_ChangeTab() == false) {

				// ダイアログ「取消」時
				tabbedpane.setSelectedIndex(selectedtabindex);
				// 選択行も巻き戻す。
				if (select_row >= 0) {
					// After the revert, the row that was being edited is selected again in the
					// previous tab's table.
					tables[selectedtabindex].setRowSelectionInterval(select_row, select_row);
				}

				return;

			}

			// ダイアログ「選択」時
			selectedtabindex = tabbedpane.getSelectedIndex();
			// Accepting the switch (commit or discard already done) records the new tab, clears
			// all selections and disables the edit controls.
			changeTab();

		} else {

			// データ変更なし
			selectedtabindex = tabbedpane.getSelectedIndex();
			changeTab();
		}
		
		// On the authority tab this looks up the person in checked_row, not the selected row. A
		// positive dbm answer unticks the box, and otherwise the box is enabled.
		if (selectedtabindex == tab_parentalauthority) {
			selectParent.setVisible(true);
			chkParentalAuthority.setVisible(true);
			if (jTable_ParentalAuthority.getSelectedRow() < 0) {
				chkParentalAuthority.setEnabled(false);
				chkParentalAuthority.setSelected(false);
			} else {
				if (dbm.checkChildDataByParentalAuthority(person_id, Integer.valueOf(model_ParentalAuthority.getValueAt(checked_row, 3).toString()))) {
					chkParentalAuthority.setSelected(false);
				} else {
					chkParentalAuthority.setEnabled(true);
				}
			} 
		} else {
			selectParent.setVisible(false);
			chkParentalAuthority.setVisible(false);
		}
		
		// 有効化フォーカス移動
		btnExit.requestFocusInWindow();
	}
	
	/**
	 * タブ変更時処理
	 */
	private void changeTab() {
		// データ変更ﾌﾗｸﾞ初期化
		isChanged = false;

		// リスト選択解除
		jTable_Parent.clearSelection();
		// Selections are cleared on all six tables, the friend table included, so no row stays
		// highlighted in a hidden tab.
		jTable_Partner.clearSelection();
		jTable_Child.clearSelection();
		jTable_Siblings.clearSelection();
		jTable_Friend.clearSelection();
		jTable_ParentalAuthority.clearSelection();

		// 編集項目無効化
		setEnabled();
	}
	
	/**
	 * 関連するコントローラ全て無効化処理
	 */
	private void setEnabled() {
		// A separate no-argument method, distinct from Component.setEnabled(boolean). It only
		// disables the row-editing controls and btnOk.
		btnDelete.setEnabled(false);
		relationBox.setEnabled(false);
		nameText.setEnabled(false);
		btnUp.setEnabled(false);
		btnDown.setEnabled(false);
		btnOk.setEnabled(false);
	}
	
	/**
	 * タブ変更時変更処理
	 */
	private boolean isenable_ChangeTab() {
		// Returns false when the user picks value 0 and the tab should not change. Returns true
		// after either committing or discarding.
		boolean rtn = false;

		MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。保存しますか？", "保存", "保存しない");
		dialog.setVisible(true);
		System.out.println("isenable_ChangeTab\n");
		if (dialog.button_value == 0) {
			rtn = false;

		} else if (dialog.button_value == 1) {
			btnOk.setEnabled(false);
			// Committing also adopts the dummy parent ids, reloads and refreshes the main frame's
			// groups.
			dbm.Commit(true);
			father_id = father_id_dummy;
			mother_id = mother_id_dummy;
			loadData();
			parentFrame.loadGroupData(true);
			isChanged = false;
			rtn = true;

		} else {
			// Discarding rolls back through Commit(false) and reloads without refreshing the main
			// frame.
			dbm.Commit(false);
			isChanged = false;
			loadData();
			rtn = true;

		}
		return rtn;
	}
	
	/**
	 * リスト並び替え 
	 */
	private void SortList(boolean isUp) {
		// 1つ上に移動 or 1つ下へ移動
		int tab_index = tabbedpane.getSelectedIndex();
		// The table and model follow the visible tab, and any index not listed falls back to the
		// friend table.
		JTable selectTable;
		DefaultTableModel  tableModel;
		int selectRow;

		if (tab_index == tab_parent) {
			selectTable = jTable_Parent;
			selectRow = jTable_Parent.getSelectedRow();
			tableModel = model_Parent;
		} else if (tab_index == tab_partner) {
			selectTable = jTable_Partner;
			selectRow = jTable_Partner.getSelectedRow();
			tableModel = model_Partner;
		} else if (tab_index == tab_children) {
			selectTable = jTable_Child;
			selectRow = jTable_Child.getSelectedRow();
			tableModel = model_Child;
		} else if (tab_index == tab_siblings) {
			selectTable = jTable_Siblings;
			selectRow = jTable_Siblings.getSelectedRow();
			tableModel = model_Siblings;
		} else if (tab_index == tab_parentalauthority) {
			selectTable = jTable_ParentalAuthority;
			selectRow = jTable_ParentalAuthority.getSelectedRow();
			tableModel = model_ParentalAuthority;
		} else {
			selectTable = jTable_Friend;
			selectRow = jTable_Friend.getSelectedRow();
			tableModel = model_Friend;
		}

		if (isUp) {
			
			// 上へ
			// 選択が一番上の場合、処理をしない
			if ((selectRow - 1) < 0) {
				// Returns for the top row and also when nothing is selected, since -1 - 1 is below
				// zero.
				return;
			}
			
			// Moves the model row up one and keeps it selected. Row 2 becomes row 1, and
			// select_row follows it.
			tableModel.moveRow(selectRow, selectRow, selectRow - 1);
			selectTable.setRowSelectionInterval(selectRow - 1, selectRow - 1);
			
			select_row = selectRow - 1;
		} else {
			
			// 下へ
			// 対象が一番下の場合、処理しない
			if ((selectRow + 1) >= tableModel.getRowCount()) {
				// The bottom row cannot move down. With 4 rows, row 3 gives 3 + 1 >= 4 and
				// returns.
				return;
			}
			
			tableModel.moveRow(selectRow, selectRow, selectRow + 1);
			selectTable.setRowSelectionInterval(selectRow + 1, selectRow + 1);
			select_row = selectRow + 1;
		}

		// 表示しているテーブルのsortを更新していく
		for(int i = 0; i < selectTable.getRowCount(); i++) {
			LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
			LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
			String update_tableName = new String();
			
			if (tab_index == tab_partner) {
				update_tableName = "kez_marriage";
				key.put("marriage_id", Integer.valueOf((String)tableModel.getValueAt(i, 1)));
				key.put("delete_flag", 0);
				list.put("sort", i + 1);
				
			} else if (tab_index == tab_children || tab_index == tab_siblings) {
				update_tableName = "kez_child";
				key.put("marriage_id", Integer.valueOf((String)tableModel.getValueAt(i, 1)));
				key.put("person_id", Integer.valueOf((String)tableModel.getValueAt(i, 3)));
				key.put("delete_flag", 0);
				list.put("sort", i + 1);
			}
			
			dbm.update_tablename(false, update_tableName, list, key, 0);
		}
		
		// The new order is written at once through update_tablename and marked as uncommitted
		// until the user commits.
		isChanged = true;
		
		if (!btnOk.isEnabled()) {
			btnOk.setEnabled(true);
		}
	}
	
	/**
	 * 関係名テキスト変更リスナー
	 */
	class chageDataListener implements DocumentListener { 
		/**
		 * All three document events set the same flags, so any edit or attribute change enables
		 * btnOk unless code is filling the field.
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
			if (!isSetting) {
				isChanged = true;
				btnOk.setEnabled(true);
			}
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
			if (!isSetting) {
				isChanged = true;
				btnOk.setEnabled(true);
			}
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			if (!isSetting) {
				isChanged = true;
				btnOk.setEnabled(true);
			}
		}
	}
	
	/**
	 * 関係各種データ保持
	 */
	class DataBean {
		/**
		 * Compared with a row's status column to pick the item, and written back as youshi_flag or
		 * marriage_mode.
		 */
		private int code; 			// コード
		private String name; 		// 名称

		public DataBean(int dataCode, String dataName) {
			this.code = dataCode;
			this.name = dataName;
		}

		public int getCode() {
			return this.code;
		}

		/**
		 * The combo shows an item by its toString, so the name is what the user sees.
		 */
		public String toString() {
			return name;
		}
	}
	
	/**
	 * フォーカスポリシー
	 */
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;
		private Component[] order;
		/**
		 * Fixed traversal order over the edit controls, starting with the MyJPanel close button
		 * and ending with btnExit.
		 */
		MyFocusPolicy() {
			order = new Component[]{
					((MyJPanel)panelMain).button_close,
					btnDelete,	// この関係を削除
					relationBox,	// 関係コンボボックス
					nameText,	// 関係名テキスト
					btnUp,	// 関係を上へボタン
					btnDown,// 関係を下へボタン
					chkhonsuji,
					chkParentalAuthority,
					btnOk,	// 登録ボタン
					btnExit };
		}
		/**
		 * Returns the next visible, enabled control after the given one, and wraps from btnExit
		 * back to the close button. For example, from btnDelete with relationBox and nameText
		 * disabled and btnUp enabled, focus goes to btnUp. A component not in the list, or one
		 * with nothing usable after it, gives btnExit.
		 */
		public Component getComponentAfter(Container container, Component component) {
			for (int i = 0; i < order.length; i++) {
				if (component == order[i]) {
					if (component == btnExit) {
						return ((MyJPanel)panelMain).button_close;
					}
					for (int j = i+1; j < order.length; j++) {
						if (order[j].isVisible() && order[j].isEnabled()) {
							return order[j];
						}
					}
				}
			}
			return btnExit;
		}
		/**
		 * Walks backwards to the previous visible, enabled control. btnDelete jumps to btnExit,
		 * and a component with nothing usable before it, such as the close button, also gives
		 * btnExit.
		 */
		public Component getComponentBefore(Container container, Component component) {
			for (int i = 0; i < order.length; i++) {
				if (component == order[i]) {
					if (order[i] == btnDelete) {
						return btnExit;
					}
					for (int j = i-1; j >=0; j--) {
						if (order[j].isVisible() && order[j].isEnabled()) {
							return order[j];
						}
					}
				}
			}
			return btnExit;
		}
	}
	
	/**
	 * エンターキーでフォーカス移動が出来るようにする
	 */
	private void addEnterPolicy() {
		// Changes the current manager's default traversal keys, which apply to every component
		// that has no keys of its own, not only this dialog.
		KeyboardFocusManager focusManager =
			KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// The default key sets are copied into HashSets because the sets returned by the manager
		// cannot be modified.
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(
			focusManager.getDefaultFocusTraversalKeys
			(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)
		);
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(
			focusManager.getDefaultFocusTraversalKeys
			(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS)
		);
		// 順方向にENTERキー追加
		forwardKeys.add(KeyStroke.getAWTKeyStroke('\n', 0));
		// Enter now moves focus forward alongside the existing forward keys.
		focusManager.setDefaultFocusTraversalKeys(
			KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		// 逆方向にSHIFT-ENTERキー追加
		backwardKeys.add(KeyStroke.getAWTKeyStroke('\n', InputEvent.SHIFT_MASK));
		// Shift+Enter moves focus backward alongside the existing backward keys.
		focusManager.setDefaultFocusTraversalKeys(
			KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}
	// 有効化されているコンポーネントを取得、無ければ閉じるボタン
	private Component getActComponent() {
		// Same order as MyFocusPolicy but without the close button. The first visible, enabled
		// control wins, and btnExit is the fallback. loadRowData uses it to focus the first usable
		// control.
		Component[] order = new Component[]{
				btnDelete,	// この関係を削除
				relationBox,	// 関係コンボボックス
				nameText,	// その他の時の関係名テキスト
				btnUp,	// 関係を上へボタン
				btnDown,// 関係を下へボタン
				chkhonsuji,
				chkParentalAuthority,
				btnOk,	// 登録ボタン
				btnExit };
		for (int i = 0; i < order.length; i++) {
			if (order[i].isVisible() && order[i].isEnabled()) {
				return order[i];
			}
		}
		return btnExit;
	}

}
