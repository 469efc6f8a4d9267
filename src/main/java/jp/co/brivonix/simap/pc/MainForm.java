/*
 * Builds and drives the main window of a family-tree editor. It opens or creates a database
 * through DBManager, lets RelationManager and LayoutManager turn that data into positioned items
 * and lines held in the shared UserSession, and shows them in a tabbed set of ImageViewEx
 * canvases. The tabs are one per displayed group, then four fixed tabs: all groups, person
 * selection, direct line and wing. Several methods therefore address the fixed tabs as
 * getTabCount() minus 4, 3, 2 and 1. Menu, toolbar and mouse handlers open dialogs, then call
 * loadGroupData and showData to rebuild and resize the views, and tab_map_stateChanged re-runs the
 * layout for whichever tab becomes selected. Unsaved changes are detected by comparing the highest
 * operation id with the value recorded at the last load or save, plus the isFirst flag for a chart
 * created in this session.
 */
package jp.co.brivonix.simap.pc;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.util.ArrayList;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import org.apache.log4j.Logger;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.xml.bind.DatatypeConverter;
import org.apache.log4j.PropertyConfigurator;
import java.util.Collections;
import java.util.HashMap;
import javax.swing.ScrollPaneConstants;
import java.awt.event.MouseListener;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.sql.SQLException;
import java.nio.channels.FileChannel;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.LinkedHashMap;
import javax.swing.event.ChangeEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.nio.channels.FileLock;
import java.awt.Container;
import java.util.Iterator;

/**
 * The drag-source and Transferable interfaces are implemented only with empty or null-returning
 * methods, so the frame offers no data for drag and drop. Its real work is in the menu, toolbar,
 * tab and mouse handlers that the MainForm_* adapter classes call back into.
 */
public class MainForm extends JFrame implements DragGestureListener,
DragSourceListener, java.awt.datatransfer.Transferable{

    // 変数定義
    private static final long serialVersionUID = 0L;

    public final Color SelBackColor = new Color(255, 255, 128);//yellow

    public final Color SelForColor = new Color(0, 84, 227);//blue

    private JPanel mainpanel;

    // 家系図（タブごと）
    private ArrayList<ImageViewEx> imageviews = new ArrayList<ImageViewEx>();

    /**
     * imageviews and scrolls are parallel lists indexed by tab position: entry i of each belongs
     * to tab i of tab_map, which is why map_index (the selected tab) indexes both. loadGroupData
     * clears and refills them together with the tabs.
     */
    private ArrayList<JScrollPane> scrolls = new ArrayList<JScrollPane>();

    private JTabbedPane tab_list ;

    private String columnNamesHead_new[] = { "" };

    private MyTableModel model_new = new MyTableModel(columnNamesHead_new, 0);

    private String columnNamesHead_person[] = { "" };

    private MyTableModel model_person = new MyTableModel(columnNamesHead_person, 0);

    // 関係一覧表用
    private String columnNamesHead_relation[] = { "" };

    private MyTableModel model_relation = new MyTableModel(columnNamesHead_relation, 0);	// 関係一覧表用

    String table_new[] = {"親（父・母）", "子供", "配偶者", "結婚", "新規家系追加"};

    Integer[] ids ;	// 人物id

    public  JScrollPane  jSPane_new = new JScrollPane();

    public  JScrollPane  jSPane_person = new JScrollPane();

    public  JScrollPane  jSPane_relation = new JScrollPane();

    public JTable jTable_new = new JTable(model_new);

    public JTable jTable_person = new JTable(model_person);

    public JTable jTable_relation = new JTable(model_relation); // 関係一覧表用

    /**
     * Equals the number of fixed tabs that loadGroupData appends after the group tabs; the methods
     * here write that offset as the literal 4 rather than reading this field.
     */
    private final int allGroupOffset  = 4;

    //メニューバー

    private JMenuBar jMenuBar = new JMenuBar();

    private JMenu jMenuFile = new JMenu();

    private JMenuItem jMenuCreateNewFile = new JMenuItem("新規作成(N)");

    private JMenuItem jMenuOpenFile =
        new JMenuItem("開く(O)");

    private JMenuItem jMenuUpdate =
        new JMenuItem("上書き保存(U)");

    private JMenuItem jMenuSave =
        new JMenuItem("名前を付けて保存(S)");

    private JMenuItem jMenuFudeConverter =
        new JMenuItem("筆まめ家系図ファイル取り込み(A)");

    private JMenuItem jMenuConverter =
        new JMenuItem("旧家系図ファイル取り込み(C)");

    private JMenuItem jMenuUpload =
        new JMenuItem("家系図データアップロード(M)");

    private JMenuItem jMenuDownload =
        new JMenuItem("家系図データダウンロード(D)");

    private JMenuItem jMenuFudeAddress =
        new JMenuItem("筆まめ住所録ファイル取り込み(G)");

    private JMenuItem jMenuCsvInput =
        new JMenuItem("CSV入力(I)");

    private JMenuItem jMenuCsvOutput =
        new JMenuItem("CSV出力(E)");

    private JMenuItem jMenuImageOutput =
        new JMenuItem("イメージファイル出力(B)");

    private JMenuItem jMenuSetPrinter =
        new JMenuItem("プリンタ設定(R)");

    private JMenuItem jMenuPrint =
        new JMenuItem("印刷(P)");

    private JMenuItem jMenuSaveGroup =
        new JMenuItem("表示している家系グループを保存(G)");

    private JMenuItem jMenuReadData =
        new JMenuItem("家系データの追加読込(D)");

    private JMenuItem jMenuFinish =
        new JMenuItem("終了(F)");

    private JMenuItem jMenuDisplay = new JMenu();

    private JMenuItem jMenuWrite =
        new JMenuItem("人物追加(W)");

    private JMenuItem jMenuSetRelation =
        new JMenuItem("個人一覧(R)");

    private JMenuItem jMenuFocus =
        new JMenuItem("人物フォーカス(F)");

    private JMenuItem jMenuChronological =
        new JMenuItem("家系グループ(Y)");

    private JMenuItem jMenuNameList =
        new JMenuItem("名簿画面(N)");

    private JMenuItem jMenuAddRelation =
        new JMenuItem("追加画面(A)");

    private JMenuItem jMenuHint =
        new JMenuItem("ヒントの表示(H)");

    private JMenu jMenuSelect = new JMenu();

    private JMenuItem jMenuSelectClear =
        new JMenuItem("人物選択を解除する(C)");

    private JMenuItem jMenuAllSelect =
        new JMenuItem("すべての人物を選択する(A)");

    private JMenuItem jMenuUpdateShow =
        new JMenuItem("人物選択を直系表示に反映する(U)");

    private JMenuItem jMenuImportShow =
        new JMenuItem("直系表示対象者を選択する(I)");

    private JMenuItem jMenuDispOption =
        new JMenuItem("選択人物の表示項目の設定(D)");

    private JMenu jMenuSetting = new JMenu();

    private JMenuItem jMenuDieDisplay =
        new JMenuItem("故人表示(D)");

    private JMenuItem jMenuMourningSetting =
        new JMenuItem("追悼行事設定(M)");

    private JMenuItem jMenuSeparatedGender =
        new JMenuItem("男女別表示(B)");

    private JMenu jMenuDispFlip =
        new JMenu("男女表示設定(S)");

    private JCheckBoxMenuItem jMenuMan =
        new JCheckBoxMenuItem("男性－女性（M）");

    private JCheckBoxMenuItem jMenuWoman =
        new JCheckBoxMenuItem("女性－男性(W)");

    private JMenu jMenuDispSiblings =
        new JMenu("兄弟姉妹表示順(K)");

    private JCheckBoxMenuItem jMenuSiblingsAsc =
        new JCheckBoxMenuItem("左から右(L)");

    private JCheckBoxMenuItem jMenuSiblingsDesc =
        new JCheckBoxMenuItem("右から左(R)");

    private JMenuItem jMenuDirectLevel =
        new JMenuItem("直系レベル設定");

    private JMenu jMenuVerHoli =
        new JMenu("縦横表示(T)");

    private JCheckBoxMenuItem jMenuTate =
        new JCheckBoxMenuItem("縦書き(V)");

    private JCheckBoxMenuItem jMenuYoko =
        new JCheckBoxMenuItem("横書き(H)");

    private JMenuItem jMenuIconDisplay =
        new JMenuItem("アイコン表示(I)");

    private JMenu jMenuDisplayMode =
        new JMenu("西暦和暦表示(A)");

    private JCheckBoxMenuItem jMenuSeireki =
        new JCheckBoxMenuItem("西暦");

    private JCheckBoxMenuItem jMenuWareki =
        new JCheckBoxMenuItem("和暦");

    private JMenuItem jMenuBackColor =
        new JMenuItem("背景設定(C)");

    private JMenuItem jMenuFont =
        new JMenuItem("フォント設定(F)");

    private JMenuItem jMenuBasePerson =
        new JMenuItem("基準の人物設定");

    private JMenu jMenuHelp = new JMenu();

    private JMenuItem jMenuManual =
        new JMenuItem("親戚まっぷ９マニュアル(M)");

    private JMenuItem jMenuVersion =
        new JMenuItem("バージョン情報(A)");

    private JMenuItem jMenuAddUser =
        new JMenuItem("ユーザ登録(U)");

    private JMenuItem jMenuHomepage =
        new JMenuItem("親戚まっぷ９ホームページ（オンライン）(H)");

    private JMenuItem jMenuRemit =
        new JMenuItem("送金方法（オンライン）(R)");

    private JMenuItem jMenuQuestion =
        new JMenuItem("よくある質問（オンライン）(Q)");

    private JMenuItem jMenuSupport =
        new JMenuItem("サポート（オンライン）(S)");

    private JMenuItem jMenuDispHelp =
        new JMenuItem("ヘルプの表示(H)");

    private JMenuItem jMenuQA =
        new JMenuItem("製品Q&A>お問い合わせ(S)");

    private JMenuItem jMenuFeedback =
        new JMenuItem("ご意見・ご感想(U)");

    // ツールバー
    JToolBar jToolBar = new JToolBar();

    /**
     * Toolbar button labels are padded with full-width and ASCII spaces; SetToolBar places each
     * label below an 80 by 60 icon.
     */
    JButton btnNew = new JButton("　新規作成　");

    JButton btnOpen = new JButton("　開　　く　");

    JButton btnUpdate = new JButton(" 上書き保存 ");

    JButton btnPrint = new JButton("　印　　刷　");

    JButton btnWrite = new JButton("　人物追加　");

    JButton btnRelationList = new JButton("　個人一覧　");

    JButton btnSetGroup = new JButton("家系グループ");

    JButton btnPresent = new JButton("　贈答管理　");

    JButton btnAnniversary = new JButton("慶弔・記念日");

    JButton btnFont = new JButton("フォント設定");

    JButton btnBackColor = new JButton(" 背景設定 ");

    JButton btnAddComment = new JButton("メモ・画像");

    JButton btnReturn = new JButton("　戻す　");

    /**
     * Toolbar icons are loaded from paths relative to the working directory. They are static, and
     * in OEM mode 1 the constructor replaces them with an alternative set before SetToolBar reads
     * them, so that replacement must stay ahead of the toolbar build.
     */
    public static ImageIcon imgnew = new ImageIcon("./images/new.png");

    public static ImageIcon imgopen = new ImageIcon("./images/open.png");

    public static ImageIcon imgupdate = new ImageIcon("./images/update.png");

    public static ImageIcon imgprint = new ImageIcon("./images/print.png");

    public static ImageIcon imgwrite = new ImageIcon("./images/personinfo.png");

    public static ImageIcon imgsetrelation = new ImageIcon("./images/relation.png");

    public static ImageIcon imgsetgroup = new ImageIcon("./images/group.png");

    public static ImageIcon imgpresent = new ImageIcon("./images/present.png");

    public static ImageIcon imganniversary = new ImageIcon("./images/event.png");

    public static ImageIcon imgfont = new ImageIcon("./images/font.png");

    public static ImageIcon imgbackcolor = new ImageIcon("./images/design.png");

    public static ImageIcon imgreturn = new ImageIcon("./images/back.png");

    public static ImageIcon imgclose = new ImageIcon("./images/close.png");

    public static ImageIcon imgmin = new ImageIcon("./images/min.png");

    public static ImageIcon imgmax = new ImageIcon("./images/max.png");

    public static ImageIcon imgnomal = new ImageIcon("./images/nomal.png");

    public static ImageIcon imgcomment = new ImageIcon("./images/comment.png");

    // 縦セパレータ
    private JSeparator sp1 = new JSeparator(SwingConstants.VERTICAL);

    private JSeparator sp2 = new JSeparator(SwingConstants.VERTICAL);

    private JSeparator sp3 = new JSeparator(SwingConstants.VERTICAL);

    private JSeparator sp4 = new JSeparator(SwingConstants.VERTICAL);

    // 表示中の家系図のインデックス
    int map_index = 0;

    /**
     * Deepest generation count reported by the last LayoutManager run in loadData or
     * loadDirectDiagramData; setImageViewSize multiplies it by the level height. map_index,
     * declared just above, is the selected tab and indexes imageviews and scrolls.
     */
    private int maxLevel = 0;

    /**
     * Tab count at the end of the previous loadGroupData, -1 before the first. When a reload
     * yields fewer tabs, the old map_index may point past the end or at a different tab, so
     * loadGroupData selects the all-groups tab instead.
     */
    private int tab_count_bk = -1;

    /**
     * Main tab pane; its change listener calls tab_map_stateChanged, which re-lays out the view of
     * the selected tab.
     */
    private JTabbedPane tab_map ;

    /**
     * Static so that main's window listener and every handler share the one database manager
     * created in the constructor.
     */
    private static DBManager db;

    /**
     * Tracks whether MaxWindow last maximised the frame; main sets it to true after its initial
     * maximise, so the first toggle restores normal size.
     */
    private static Boolean isMaxWindow = false;

    /**
     * Process-wide session holding the item, line and group lists, the display settings and the
     * person selections that layouts and views read.
     */
    private UserSession session = UserSession.getInstance();

    // 年号表示モード
    private int nengo_mode = 0;

    // 背景色
    public String background;

    /**
     * True while loadGroupData removes and adds tabs. Those operations fire change events, and
     * tab_map_stateChanged returns at once while this is set, so no half-built tab list gets laid
     * out.
     */
    private boolean isGroupLoading = false;

    private static Logger logger = Logger.getLogger(MainForm.class);

    /**
     * Set by the load, create and import paths so that the next loadGroupData selects the
     * all-groups tab rather than restoring map_index; loadGroupData clears it.
     */
    private boolean startflag = false;

    /**
     * Highest kez_operation id recorded at the last open, create, import or save; -1 means there
     * is no baseline yet. A different current maximum means the chart was edited. Example:
     * baseline 42 and current 45 mean unsaved changes.
     */
    private static int operationId_at_first = -1;

    /**
     * Floating zoom palette created in main and placed in the frame's palette layer; it is static
     * so that main can build it outside the constructor.
     */
    public static JInternalFrame palette;

    /**
     * Drawing mode of the selected tab as set by tab_map_stateChanged: 0 for the normal group
     * views, 1 for the direct line, 2 for the wing. showData picks its sizing rule from it, and
     * the mouse handlers accept person clicks only in mode 0.
     */
    private int byoga_mode = 0;

    // ファイルタイトルとコマンドファイル名
    private static String title = "";

    /**
     * Chart file named on the command line and decoded in main. It stays the empty literal when no
     * argument is given, which windowOpened checks. The window title is held in title, declared
     * just above.
     */
    private static String command_fname = "";

    /**
     * Set by jMenuSave_actionPerformed and jMenuUpdate_actionPerformed when the save dialog is
     * cancelled, the version prompt is declined or writing fails. Callers that save before a
     * destructive step check it and stop.
     */
    private boolean isFileCanceled = false; // ファイルオープンがキャンセルされた。

    /**
     * True right after a new chart is created from StartDialog, so the close and open prompts ask
     * to save even though the operation id still equals the baseline.
     */
    private boolean isFirst = false;

    /**
     * Person chosen from the personal menu for the relationship view on the wing tab; 0 means
     * none. tab_map_stateChanged resolves it to a marriage id.
     */
    private int relationship_personId = 0;

    /**
     * Marriage id that the wing tab is built around, set from the line menu or resolved from
     * relationship_personId.
     */
    private int wing_marrigeId = 0;

    /**
     * Highest group number reported by RelationManager in loadData; the group-view layout calls
     * pass it as the group count.
     */
    private int max_groupnum = 0;

    /**
     * Drag-to-scroll state: is_scroll marks a drag in progress, and mouse_x and mouse_y hold the
     * last pointer position in view coordinates.
     */
    private boolean is_scroll = false;

    private int mouse_x = 0;

    private int mouse_y = 0;

    /**
     * 指定した位置が画面の中央になるようにスクロールする．
     */
    public void autoScroll(int x, int y) {
        JViewport view = scrolls.get(map_index).getViewport();
        // Item coordinates are unscaled, so they are multiplied by the current zoom to match the
        // view's pixel size.
        double scale = session.getShowScale();
        // The compound assignment narrows the double product back to int by truncation: x = 101 at
        // scale 1.11 becomes 112.
        x *= scale;
        y *= scale;
        int width = view.getWidth() / 2;
        int height = view.getHeight() / 2;
        // Centres the point. With scale 1.5, x = 400 and a viewport 600 pixels wide, x becomes 600
        // and pos_x = 600 - 300 = 300.
        int pos_x = x - width;
        int pos_y = y - height;
        System.out.println("(" + pos_x + "," + pos_y + ")");
        // Points near the top or left edge would give negative positions, so these are clamped to
        // 0; no upper clamp is applied here.
        if (pos_x < 0) {
            pos_x = 0;
        }
        if (pos_y < 0) {
            pos_y = 0;
        }

        view.setViewPosition(new Point(pos_x, pos_y));
        view.repaint();
    }

    /**
     * 表示中のアイテムの位置を取得する．
     * 
     * @param personId 人物ID
     * @return アイテムの位置リスト
     */
    public ArrayList<Point> getItemPositionList(int personId) {
        // Delegates to the selected tab's view, so the positions come from whichever tab is
        // showing.
        return imageviews.get(map_index).getItemPositionList(personId);
    }

    /**
     * Table model whose column class is the class of the value in row 0, so the table picks
     * renderers by that value's type; with no rows it reports Object.
     */
    private class MyTableModel extends DefaultTableModel{

        private static final long serialVersionUID = 1L;

        MyTableModel(String[] columnNames, int rowNum){
            super(columnNames, rowNum);
        }

        @Override
        public Class<? extends Object> getColumnClass(int col){
            if(getDataVector().size()==0)return Object.class;
            return getValueAt(0, col).getClass();
        }
    }

	/**
	 * Startup sequence: load the SQLite JDBC driver, refuse a second instance through getLock,
	 * decode an optional file argument, build the frame, then add the zoom palette and maximise.
	 * The constructor does the database and settings work, and windowOpened opens the command-line
	 * file later.
	 */
	public static void main(String args[]) throws Exception {

		// Registers the SQLite JDBC driver class before the constructor's DBManager opens any
		// connection.
		Class.forName("org.sqlite.JDBC");

		// ロックチェック
		if (!getLock()) {
			// The look and feel is set here only so that the already-running message appears in
			// the system style; the process then exits with status 9.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JOptionPane.showMessageDialog(null, "既に起動しています。");
			System.exit(9);
		}
		
		// A single argument is a file path passed as hexadecimal text of UTF-16LE bytes; any other
		// argument count leaves command_fname empty.
		if(args.length==1){
			
			//16進数文字列を文字列に変換
			byte[] bin_fname = DatatypeConverter.parseHexBinary(args[0]);
			// Decodes two bytes per character, low byte first: the hex text 41004200 gives the
			// bytes 41 00 42 00 and the string AB.
			command_fname = new String(bin_fname,"UTF-16LE");
		}

		// The constructor builds the menus, tabs and database state. The static command_fname must
		// already be set at this point because windowOpened reads it.
		final MainForm frame = new MainForm();
		
		final UserSession session =  UserSession.getInstance();
		

		// Removes the native decorations so that MyJPanel draws its own title bar. Swing allows
		// this only before the frame becomes displayable, so it comes before setVisible.
		frame.setUndecorated(true);

		// Installs the custom look and feel and refreshes the frame's component tree, which was
		// created under the previous look and feel.
		UIManager.setLookAndFeel(new MyLookAndFeel());
		SwingUtilities.updateComponentTreeUI(frame);
		// The zoom palette is a borderless internal frame; its first bounds are replaced below
		// once the frame size is known.
		palette = new JInternalFrame();
		palette.setBounds(35,150,80,190);

		palette.setBorder(BorderFactory.createEmptyBorder());

		// The title bar's mouse motion listeners are what let an internal frame be dragged.
		// Removing them, and then the north pane itself, leaves the palette fixed in place.
		BasicInternalFrameUI ui = (BasicInternalFrameUI) palette.getUI();

		Component titleBar = ui.getNorthPane();
		MouseMotionListener[] l = titleBar.getListeners(MouseMotionListener.class);
		for (MouseMotionListener m : l) {
			titleBar.removeMouseMotionListener(m);
		}

		Component closeButton = ui.getNorthPane();

		if (closeButton != null) {
			closeButton.setBackground(new Color(0,true));
		}
		Component eComponent = ui.getEastPane();
		if (eComponent != null) {
			eComponent.setBackground(new Color(0,true));
		}
		Component wComponent = ui.getWestPane();

		if (wComponent != null) {
			wComponent.setBackground(new Color(0,true));
		}
		// Removes the title bar entirely; the transparent backgrounds set above matter only for
		// the panes that remain.
		ui.setNorthPane(null);

		JPanel panel = new JPanel();



		// Icon file names carry the session's suffix. mouseEntered and mouseExited swap between
		// the normal and _select images to show hover.
		final JLabel label_zoomin = new JLabel(new ImageIcon("images/zoom_in"+session.getFileSuffix()+".png"));
		label_zoomin.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				frame.zoomUp();
			}
			public void mouseEntered(MouseEvent e) {
				label_zoomin.setIcon(new ImageIcon("images/zoom_in_select"+session.getFileSuffix()+".png"));
				frame.repaint();
			}
			public void mouseExited(MouseEvent e) {
				label_zoomin.setIcon(new ImageIcon("images/zoom_in"+session.getFileSuffix()+".png"));
				frame.repaint();
			}
		});
		final JLabel label_zoomout = new JLabel(new ImageIcon("images/zoom_out"+session.getFileSuffix()+".png"));
		label_zoomout.setOpaque(false);
		label_zoomout.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				frame.zoomDown();
			}
			public void mouseEntered(MouseEvent e) {
				label_zoomout.setIcon(new ImageIcon("images/zoom_out_select"+session.getFileSuffix()+".png"));
				frame.repaint();
			}
			public void mouseExited(MouseEvent e) {
				label_zoomout.setIcon(new ImageIcon("images/zoom_out"+session.getFileSuffix()+".png"));
				frame.repaint();
			}
		});

		// A transparent root pane and panel ensure that only the two zoom icons appear over the
		// map.
		palette.getRootPane().setBackground(new Color(0,true));
		palette.getRootPane().setOpaque(false);


		panel.add(label_zoomin,BorderLayout.NORTH);
		panel.add(label_zoomout,BorderLayout.SOUTH);
		panel.setOpaque(false);
		palette.getContentPane().add(panel);
		// Placing the palette in PALETTE_LAYER keeps it above the tab pane, which sits in the
		// default layer.
		JLayeredPane pane = frame.getLayeredPane();
		pane.setOpaque(false);
		pane.add(palette, JLayeredPane.PALETTE_LAYER);

		palette.setOpaque(false);
		palette.setVisible(true);
		
		// The screen width chooses between a 1060x700 and an 840x530 starting frame, each with the
		// palette near its right edge.
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		final int desktop_width = (int)screenSize.getWidth();
		
		// Widths above 1024 pixels get the larger frame; a width of exactly 1024 gets the smaller
		// one.
		if(desktop_width > 1024){
			frame.setBounds(0, 0, 1060, 700);
			palette.setBounds(870,170,80,165);
		}else{
			frame.setBounds(0, 0, 840, 530);
			palette.setBounds(650,170,80,165);
		}

		// Centres the frame before it is shown; the maximise below then replaces this position.
		frame.setLocationRelativeTo(null);
		frame.setTitle(title);
		frame.setVisible(true);
		
		//デスクトップサイズいっぱいまで画面を表示(タスクバー等表示させない)
		final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// getMaximumWindowBounds excludes areas such as the taskbar, so the maximised frame leaves
		// them visible.
		final Rectangle desktopBounds = env.getMaximumWindowBounds();
		frame.setMaximizedBounds(desktopBounds);
		isMaxWindow = true;
		// isMaxWindow is set first so that the first MaxWindow toggle restores normal size.
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

		// Re-anchors the palette 110 pixels from the right edge of the maximised width.
		palette.setBounds(desktopBounds.width-110,170,80,165);

	}

	/**
	 * Prepares the database and logging, picks the product variant from files beside the program,
	 * reads the display settings, then builds the tabs, menu bar and toolbar inside MyJPanel and
	 * installs the window listener. Order matters: the settings and OEM icons must be in place
	 * before SetMenuBar and SetToolBar read them, and tab_map must exist before loadGroupData adds
	 * tabs.
	 */
	MainForm(){
		boolean testmode = false;
		if(testmode){
			System.exit(0);
			return;
		}
		isFileCanceled = false;
		//----------------------------------------------------------------
		//DB接続
		//----------------------------------------------------------------
		db = new DBManager();
		// The window starts on the state that initalizeDatabase creates; a chart file replaces it
		// only through windowOpened or the File menu.
		db.initalizeDatabase();

		//----------------------------------------------------------------
		//ログ
		//----------------------------------------------------------------
		PropertyConfigurator.configure("log4j.properties");
		// The log4j configuration file is read from the working directory, and the same logger is
		// shared through the session.
		session.logger = logger;
		logger.info("家系図を起動しました");

		//家系図セッションにDB接続情報を設定
		session.setDBManager(db);
		
		// Horizontal writing is the default; getSetting replaces it with the stored write_state.
		session.setdisp_tateyoko(0);

		// A particular DLL in the working directory switches to OEM mode 1 with its own title. A
		// second DLL then decides between the normal version (type 1) and the trial (type 2).
		File dll = new File("fudemame.dll");
		if(dll.exists()){
			//------------------------------------------------------
			//家系図ツクレル用の初期化
			//------------------------------------------------------
			title = "つくれる家系図3";
			// OEM mode 1 also makes SetMenuBar add the OEM import entries to the File menu and the
			// OEM help items to the Help menu.
			session.setOemMode(1);	//家系図ツクレルモード
			
			//メッセージDLLが存在するかチェック
			File msgdll = new File("RegistMsg.dll");
			if(msgdll.exists()){
				//体験版フラグを設定(通常版)
				session.setApplicationType(1);
			}else{
				//体験版フラグを設定(体験版)
				session.setApplicationType(2);
			}
		}else{
			// Without the OEM DLL, the launcher file decides the type. A launcher larger than
			// 100*1024 = 102400 bytes is the full version (type 1), a smaller one is the trial
			// (type 0), and a missing launcher also counts as full.
			File launch = new File("simap.exe");
			if(launch.exists()){
				//ファイルサイズは100Kバイトより大きいか？
				if(launch.length()>100*1024){
					//体験版フラグを設定(通常版)
					session.setApplicationType(1);

					title = "親戚まっぷ９";
				}else{
					//体験版フラグを設定(体験版)
					session.setApplicationType(0);

					title = "親戚まっぷ９ 体験版";
				}
			}else{
				//体験版フラグを設定(通常版)
				session.setApplicationType(1);

				title = "親戚まっぷ９";
			}
		}
		
		// Reads the era mode, background, font, colour modes, flip, sibling order, writing
		// direction and turn level from the database; loadData and the menus below depend on these
		// values.
		getSetting();
		
		//フレームのボタンの状態を変更
		setButtonMode(false);

		//ツクレル用のメニューに切り替え
		if(session.getOemMode()==1){
			// OEM mode 1 swaps every static icon before SetToolBar uses them, and it replaces the
			// manual menu item before SetMenuBar configures it.
			imgnew 			= new ImageIcon("./images/new_fude.png");
			imgopen 		= new ImageIcon("./images/open_fude.png");
			imgupdate		= new ImageIcon("./images/update_fude.png");
			imgprint 		= new ImageIcon("./images/print_fude.png");
			imgwrite		= new ImageIcon("./images/personinfo_fude.png");
			imgsetrelation 	= new ImageIcon("./images/relation_fude.png");
			imgsetgroup 	= new ImageIcon("./images/group_fude.png");
			imgpresent 		= new ImageIcon("./images/present_fude.png");
			imganniversary 	= new ImageIcon("./images/event_fude.png");
			imgfont 		= new ImageIcon("./images/font_fude.png");
			imgbackcolor	= new ImageIcon("./images/design_fude.png");
			imgreturn 		= new ImageIcon("./images/back_fude.png");
			imgclose 		= new ImageIcon("./images/close_fude.png") ;
			imgmin 			= new ImageIcon("./images/min_fude.png") ;
			imgmax 			= new ImageIcon("./images/max_fude.png") ;
			imgnomal 		= new ImageIcon("./images/nomal_fude.png") ;
			imgcomment 		= new ImageIcon("./images/comment_fude.png") ;
			
			jMenuManual = new JMenuItem("つくれる家系図2マニュアル(M)");
			
			title = "つくれる家系図3";
		}
		
		//----------------------------------------------------------------
		//各パネルの構築
		//----------------------------------------------------------------
		tab_map = new JTabbedPane(JTabbedPane.TOP);
		// Custom tab UI. The change listener installed next routes tab switches to
		// tab_map_stateChanged.
		tab_map.setUI(new MyTabbedPaneUI());
		tab_map.doLayout();		
		tab_map.addChangeListener(new MainForm_tab_map_changeAdapter(this));
		
		// Builds the initial tabs before the panel that holds tab_map is created.
		loadGroupData(false);

		// MyJPanel supplies the custom title bar and window buttons; the menu and toolbar are
		// stacked at its top below.
		mainpanel = new MyJPanel(1500,800,this,title);
		final Component menu = SetMenuBar();
		final Component tool = SetToolBar();

		final JPanel upperPanel = new JPanel(new BorderLayout());

		upperPanel.add(menu,BorderLayout.NORTH);
		upperPanel.add(tool,BorderLayout.SOUTH);
		mainpanel.add(upperPanel,BorderLayout.NORTH);

		tab_list = new JTabbedPane(JTabbedPane.TOP);
		tab_list.setPreferredSize(new Dimension(200, 120));
		tab_list.doLayout();

		mainpanel.add(tab_map,BorderLayout.CENTER);
		
		// Window icon; OEM mode 1 uses its own icon file.
		ImageIcon icon = new ImageIcon("./images/icon.png");
		if(session.getOemMode()==1){
			icon = new ImageIcon("./images/icon_fude.png");
		}
		setIconImage(icon.getImage());

		// MyJPanel's own close behaviour is removed, and the close button instead posts a
		// WINDOW_CLOSING event (id 201), so closing goes through the save prompt in windowClosing.
		final MainForm frame = this;
		((MyJPanel)mainpanel).removeCloseListener();
		((MyJPanel)mainpanel).button_close.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e)
			    {
			      frame.dispatchEvent(new WindowEvent(frame,201));
			    }
			});
		
		// DO_NOTHING_ON_CLOSE leaves the decision to windowClosing, which ends the process with
		// System.exit only after its prompts.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeiconified(final WindowEvent e) {
				// After a restore from the taskbar, a window that MyJPanel reports as maximised is
				// maximised again within the desktop bounds.
				final boolean isMaxWindow = ((MyJPanel)mainpanel).isMaxWindow;
				if(isMaxWindow){
					//デスクトップサイズいっぱいまで画面を表示(タスクバー等表示させない)
					final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
					final Rectangle desktopBounds = env.getMaximumWindowBounds();
					setMaximizedBounds(desktopBounds);
					setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
			}
			// Opens the file given on the command line once the window is first shown.
			// command_fname is compared by reference with the empty literal it starts as. A path
			// decoded in main is a new String object, so only that case loads a file.
			@Override
			public void windowOpened(final WindowEvent e) {
				//コマンドラインでファイルを指定された場合
				if(command_fname!=""){
					//指定されたファイルを読み込む
					final boolean bRet = db.openDatabase(command_fname);
					// openDatabase returns false when the file cannot be opened, and the else
					// branch then reports it.
					if(bRet){
						//対応しているより新しいバージョンのファイルは読み込まない
						if(db.getDataVersion() > DBManager.DATA_VERSION){

							// Files written in a data format newer than DBManager.DATA_VERSION are
							// rejected, and the database is reinitialised, discarding what
							// openDatabase loaded.
							final MessageDialog msgdlg = new MessageDialog(frame, "情報", "対応していないファイル形式です。");
							msgdlg.setVisible(true);

							db.initalizeDatabase();	//データベースの再構築
						}else{
							//家系図ダウンロードのダイアログを表示
							final DownloadDialog downloadDialog = new DownloadDialog(frame, db);

							// DownloadDialog is shown before the history reset and the reload, and
							// it receives the database holding the file just opened.
							downloadDialog.setVisible(true);

							// Resets the operation history so that the baseline read at the end
							// reflects the opened file.
							db.initalizeHistory();

							// The opened path becomes the target for overwrite saves, and its
							// directory is remembered.
							session.setFileName(command_fname);
							setFilePath(command_fname);

							// Settings are re-read from the opened file before loadGroupData, so
							// the views use that file's display options.
							getSetting();

							loadGroupData(false);
							setButtonMode(true);

							// Setting isFirst to false and recording the baseline last mark the
							// opened file as unchanged.
							isFirst = false;
							
							operationId_at_first = db.getMaxId("kez_operation", "operation_id");
						}
					}
					else{

						final MessageDialog msgdlg = new MessageDialog(frame, "情報", "家系図データを読み込めませんでした。");
						msgdlg.setVisible(true);

					}
				}
			}
			@Override
			public void windowClosing(final WindowEvent e) {
				// Unsaved-change test: a recorded baseline that differs from the current maximum
				// operation id, or a chart created in this session (isFirst).
				final int max_operation_id = db.getMaxId("kez_operation", "operation_id");
				if((operationId_at_first >= 0 && max_operation_id != operationId_at_first) || isFirst){
					String message = "";
					message = "<HTML>家系図データが変更されています。保存して終了しますか？</HTML>";

					// button_value 1 is the first button (save, then exit) and 2 is the second
					// (exit without saving). Any other value, such as closing the dialog, keeps
					// the window open.
					final MessageDialog msg = new MessageDialog(frame, "確認", message, "はい", "いいえ");

					msg.setVisible(true);
					if (msg.button_value == 1){
						// Cleared first because jMenuUpdate_actionPerformed does not reset it when
						// saving over an existing file.
						isFileCanceled = false;
						jMenuUpdate_actionPerformed(null);	//保存処理へ
						// A cancelled or failed save leaves the window open. A successful save
						// opens the trial page (OEM trial only) and then exits.
						if(isFileCanceled){
							//キャンセルされたら処理を中断（閉じない）
						}
						else{
							//正常に保存されたら終了
							openBrowser();
							System.exit(0);
						}
					}
					else if(msg.button_value == 2){
						openBrowser();
						System.exit(0);
					}
				}
				else{
					// With no unsaved changes, a single-button confirmation is shown, and only
					// button 1 exits.
					String message = "";
					if(session.getOemMode()==1){
						message = "つくれる家系図3を終了しますか？";
					}
					else{
						message = "親戚まっぷを終了しますか？";
					}
					final MessageDialog msg = new MessageDialog(frame, "確認", message, "はい", "");

					msg.setVisible(true);
					if (msg.button_value == 1){
						openBrowser();
						System.exit(0);
					}
				}
			}
		});

		((MyJPanel)mainpanel).setMaxWindow();
	}

	/**
	 * Runs on exit. Only the OEM trial (OEM mode 1, type 2) opens a local HTML page in the default
	 * browser; the other variants do nothing.
	 */
	private void openBrowser(){

		if(session.getOemMode()==1 && session.getApplicationType()==2){
			//体験版の場合
			
			String uriString;
			final Desktop desktop = Desktop.getDesktop();
			// The page path is relative to the working directory and uses a Windows separator.
			final File f = new File("PRhtml\\index.html");
			if (f.exists()) {
				// getAbsolutePath uses backslashes on Windows, but URI paths need forward slashes,
				// so each backslash is replaced.
				uriString = "file:" + f.getAbsolutePath().replace('\\', '/');
				// Spaces are not legal in a URI, so they are percent-encoded: file:C:/My
				// App/x.html becomes file:C:/My%20App/x.html. Other special characters are left as
				// they are.
				uriString = uriString.replaceAll(" ", "%20");
				try {
					desktop.browse(new URI(uriString));
				} catch (final URISyntaxException ex) {
					JOptionPane.showMessageDialog(null, ex);
					ex.printStackTrace();
				} catch (final IOException ex) {
					JOptionPane.showMessageDialog(null, ex);
				}
			}
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------

	// 個人メニューを開く処理

	//--------------------------------------------------------------------------------------------------------------------------------------
	private void openPersonalMenue(final int personId) {
		//個人メニュー画面表示
		final PersonalMenueDialog dlg = new PersonalMenueDialog(this, db, personId);
		// The dialog is modal: setVisible returns after the personal menu closes, and selectMenu
		// and isClose then report what happened.
		dlg.setVisible(true);
		
		// Menu choice 9 shows the relationship view. The person is stored and the wing tab (the
		// last one) is selected, and tab_map_stateChanged builds that view from
		// relationship_personId. The fields are set before the selection because the change event
		// reads them.
		if(dlg.selectMenu==9){
			//結線リレーションタブを表示
			imageviews.get(map_index).selectLine = 0;
			wing_marrigeId = 0;
			relationship_personId	= personId;
			
			tab_map.setSelectedIndex(tab_map.getTabCount() - 1);
		}
		//他のメニューが選択された場合
		else if(!dlg.isClose){
			// Any other choice that did more than close the dialog may have changed data, so the
			// tabs are rebuilt with isSelectPerson true, which scrolls to session.selectItem.
			loadGroupData(true);
			showData(imageviews.get(map_index));
		}
	}

	// 結線メニューを開く処理

	//--------------------------------------------------------------------------------------------------------------------------------------
	private void openMarriageDialog(final int lineId) {
		// Resolves the clicked line to its marriage id; an unknown line id yields a new, empty
		// LineData.
		final int marriageId = getLineData(lineId).marriageId;

		//結線メニュー画面表示
		final RelationMenueDialog dlg = new RelationMenueDialog(this, db, marriageId);
		dlg.setVisible(true);
		
		// Choice 2 shows the wing view centred on this marriage, with relationship_personId
		// cleared so that no relationship path is computed.
		if(dlg.selectMenu==2){
			//結線リレーションタブを表示
			imageviews.get(map_index).selectLine = 0;
			wing_marrigeId = marriageId;
			relationship_personId = 0;
			
			tab_map.setSelectedIndex(tab_map.getTabCount() - 1);
		}
		else{
			// Other choices reload the layout data without rebuilding the tabs, then resize the
			// current view.
			loadData();
			showData(imageviews.get(map_index));
		}
	}

	// 線データを取得する

	//--------------------------------------------------------------------------------------------------------------------------------------
	private LineData getLineData(final int lineId) {
		// Linear search over session.lineList; the first line with a matching id wins.
		LineData lineData = new LineData();
		for (int i = 0; i < session.lineList.size(); i++) {
			if (session.lineList.get(i).lineId == lineId) {
				lineData = session.lineList.get(i);
				break;
			}
		}
		return lineData;
	}

    /**
     * Rebuilds every tab from the database. It reloads the layout data, discards all views and
     * tabs, and adds one tab per displayed group. It then adds the four fixed tabs in order: all
     * groups, person selection, direct line and wing. Finally it restores a selection.
     * isSelectPerson true also scrolls to session.selectItem.
     */
    void loadGroupData(boolean isSelectPerson) {
        // Suppresses tab_map_stateChanged while tabs are removed and added, because each change
        // fires a selection event.
        isGroupLoading = true;

        // groupList is emptied before loadData, and the loops below read whatever groups loadData
        // leaves in it.
        session.groupList.clear();

        loadData();
        // Views, scroll panes and tabs are cleared together so that their indexes stay aligned.
        imageviews.clear();
        scrolls.clear();
        tab_map.removeAll();
        // Resets any group chosen by a previous tab before this layout run.
        session.setdou_selectGroup(-1);
        LayoutManager lay1 = new LayoutManager();
        lay1.createLayout(max_groupnum);
        // Tab order follows session.bc_dispgroup. A group number that matches several groupList
        // entries produces one tab per match, and one with no match produces no tab.
        for (int k = 0; k < session.bc_dispgroup.size(); k++) {
            int group = session.bc_dispgroup.get(k).intValue();
            for (int i = 0; i < session.groupList.size(); i++) {
                int group2 = session.groupList.get(i).groupnum;
                if (group == group2) {
                    // Each group tab gets its own view and scroll pane; both scroll bars are
                    // always shown and move 10 pixels per unit.
                    ImageViewEx imageView = this.createImageView();

                    imageviews.add(imageView);
                    JScrollPane scroll = CreateScrollPane(imageviews.get(imageviews.size() - 1));
                    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                    scroll.getVerticalScrollBar().setUnitIncrement(10);
                    scroll.getHorizontalScrollBar().setUnitIncrement(10);
                    scroll.doLayout();
                    scrolls.add(scroll);

                    // Each view reports clicks, drags and moves to this frame through the adapter
                    // classes, which call the imageview_* methods.
                    imageView.addMouseListener(new MainForm_imageview_MouseListener(this));
                    imageView.addMouseMotionListener(new MainForm_imageview_MouseMotionListener(this));

                    // The tab title is the group's grouptitle.
                    tab_map.addTab(session.groupList.get(i).grouptitle, scrolls.get(scrolls.size() - 1));
                    showData(imageviews.get(imageviews.size() - 1));
                }
            }
        }
        // All-groups tab, at index getTabCount() - 4 once the four fixed tabs exist. It is the
        // only view given a drawing layer, so shapes, memos and images live only here.
        ImageViewEx imageView = this.createImageView();
        imageView.setDrawingLayer(new ImageViewExDrawingLayer());
        imageView.loadFontName(session.getFontName());
        imageView.loadBackgroundImage(background);
        imageviews.add(imageView); // 全グループ
        JScrollPane scroll = CreateScrollPane(imageviews.get(imageviews.size() - 1));
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setUnitIncrement(10);
        scroll.getHorizontalScrollBar().setUnitIncrement(10);
        scroll.doLayout();
        scrolls.add(scroll);

        imageviews.get(imageviews.size() - 1).addMouseListener(new MainForm_imageview_MouseListener(this));
        imageviews.get(imageviews.size() - 1).addMouseMotionListener(new MainForm_imageview_MouseMotionListener(this));
        showData(imageviews.get(imageviews.size() - 1));

        // 図形(全)の読み込み
        try {
            // Loads the saved shapes into that drawing layer; an IOException is printed, and the
            // tab is then shown without shapes.
            imageviews.get(imageviews.size() - 1).getDrawingLayer().loadData(db.getShapeList());
        } catch (IOException e) {
            e.printStackTrace();
        }

        tab_map.addTab("全グループ", scrolls.get(scrolls.size() - 1));

        // Person-selection tab (count - 3); tab_map_stateChanged turns selection mode on while
        // this tab is showing.
        imageView = this.createImageView();
        imageView.loadFontName(session.getFontName());
        imageView.loadBackgroundImage(background);
        imageviews.add(imageView); // 人物選択
        scroll = CreateScrollPane(imageviews.get(imageviews.size() - 1));
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setUnitIncrement(10);
        scroll.getHorizontalScrollBar().setUnitIncrement(10);
        scroll.doLayout();
        scrolls.add(scroll);
        imageviews.get(imageviews.size() - 1).addMouseListener(new MainForm_imageview_MouseListener(this));
        imageviews.get(imageviews.size() - 1).addMouseMotionListener(new MainForm_imageview_MouseMotionListener(this));
        this.showData(imageviews.get(imageviews.size() - 1));
        tab_map.addTab("人物選択", scrolls.get(scrolls.size() - 1));     // タブの追加

        // Direct-line tab (count - 2), built by createDirectImageView with mode 1.
        imageView = this.createDirectImageView();
        imageView.loadFontName(session.getFontName());
        imageView.loadBackgroundImage(background);
        imageviews.add(imageView); // 直系家系図表示タブの追加
        scroll = CreateScrollPane(imageviews.get(imageviews.size() - 1));
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setUnitIncrement(10);
        scroll.getHorizontalScrollBar().setUnitIncrement(10);
        scroll.doLayout();
        scrolls.add(scroll);

        imageviews.get(imageviews.size() - 1).addMouseListener(new MainForm_imageview_MouseListener(this));
        imageviews.get(imageviews.size() - 1).addMouseMotionListener(new MainForm_imageview_MouseMotionListener(this));
        this.showData(imageviews.get(imageviews.size() - 1));
        tab_map.addTab("直系家系図表示", scrolls.get(scrolls.size() - 1));

        // Wing tab (count - 1), built with mode 2. It must stay last because the relationship and
        // marriage menus select getTabCount() - 1.
        imageView = this.createWingImageView();
        imageView.loadFontName(session.getFontName());
        imageView.loadBackgroundImage(background);
        imageviews.add(imageView); // 蝶型家系図表示タブの追加
        scroll = CreateScrollPane(imageviews.get(imageviews.size() - 1));
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setUnitIncrement(10);
        scroll.getHorizontalScrollBar().setUnitIncrement(10);
        scroll.doLayout();
        scrolls.add(scroll);

        imageviews.get(imageviews.size() - 1).addMouseListener(new MainForm_imageview_MouseListener(this));
        imageviews.get(imageviews.size() - 1).addMouseMotionListener(new MainForm_imageview_MouseMotionListener(this));
        this.showData(imageviews.get(imageviews.size() - 1));

        tab_map.addTab("蝶型家系図表示", scrolls.get(scrolls.size() - 1));

        // Events are allowed again before the selection below, so that setSelectedIndex can
        // trigger tab_map_stateChanged.
        isGroupLoading = false;

        // After a load or import (startflag), or when the tab count shrank, the all-groups tab is
        // selected, because the old map_index may be out of range or point at another group.
        if (startflag || tab_count_bk > tab_map.getTabCount()) {
            // アプリケーション起動時はタブを人物選択にする
            tab_map.setSelectedIndex(tab_map.getTabCount() - 4);
            startflag = false;
        } else {
            // Otherwise the previous tab index is restored and the layout is rerun directly,
            // because setSelectedIndex fires no event when the index is unchanged.
            try {
                // 一応例外が出てもおかしくないので確保
                tab_map.setSelectedIndex(map_index);
                //イベントからではない場合、落ちる場合がある
                tab_map_stateChanged(null);
            } catch (Exception e) {
                // If restoring fails, for instance because the index lies beyond the new tab
                // count, the all-groups tab is selected.
                tab_map.setSelectedIndex(tab_map.getTabCount() - 4);
            }
        }

        // Scrolls to the selected person only when the caller asks for it and a person is
        // selected.
        if (isSelectPerson && session.selectItem != null) {
            setPoint(session.selectItem.personId);
        }

        // Recorded for the shrink check on the next call.
        tab_count_bk = tab_map.getTabCount();
    }

    /**
     * Prepares item and line data for the wing view around one marriage. RelationManager in mode 2
     * builds the lower half, a LayoutManager in mode 2 lays it out as group 8, and LayoutManagerEx
     * lays out groups 8 to 11 for the upper half. RelationshipManager adds relationship data when
     * a person is set.
     */
    private void loadWingDiagramData(int marriageId) {
        LayoutManagerEx lay = new LayoutManagerEx();
        RelationManager rel1 = new RelationManager(db.conn, session.getSaveID(), 2);

        // 蝶型図（下）
        rel1.createItemListForWingDown(marriageId);
        LayoutManager lay_low = new LayoutManager(2);
        lay_low.createLayout(8);

        // 蝶型上
        for (int i = 8; i < 12; i++) {
            // Groups 8, 9, 10 and 11 are laid out one at a time; the bound 12 is exclusive.
            lay.createLayout(i);
        }

        // Relationship data is added only when the personal menu chose a person; execute receives
        // that person and the wing marriage.
        if (relationship_personId > 0) {
            RelationshipManager relationship = new RelationshipManager(session.itemList, session.lineList, db,
                    session.getDISP_FLIP());
            relationship.execute(this.relationship_personId, marriageId);
        }
    }

    /**
     * Builds the direct-line view. It keeps only the direct persons, then folds the generations
     * into display groups of turn_level rows each. If the last row of a fold holds more than one
     * relation line, it raises the turn level by one and rebuilds from scratch, and the loop ends
     * when no retry is requested. LayoutManager in mode 1 then lays out the folds.
     */
    public void loadDirectDiagramData() {
        int baseMarriageId = -100;

        int turn_level = 0;

        db.addDirectPerson();

        boolean isOk = false;
        // Each pass rebuilds the items and lines from the database, so a retry starts from
        // unmodified data.
        while (!isOk) {

            // A turn level raised by an earlier pass takes priority. 0 means there is none, and
            // the configured turn level is used instead.
            turn_level = session.getPreTurnLevel();
            if (turn_level == 0) {
                turn_level = session.getTurnLevel();
            }

            // RelationManager in mode 1 builds the items around the fixed base marriage id used by
            // this view.
            RelationManager rel = new RelationManager(db.conn, session.getSaveID(), 1);
            rel.createItemList(baseMarriageId);

            // 直系の人物がいない場合はアイテムを空にする
            if (session.directPerson.size() == 0) {
                // With no direct persons there is nothing to show, so the item list is emptied and
                // the loops below do nothing.
                session.itemList.clear();
            }

            // Counters for the folding pass: level_bk and groupnum_bk remember the previous item,
            // level_count counts rows in the current fold, set_level is the row inside the fold,
            // and set_groupnum is the display group being filled.
            int level_bk = 0;
            int groupnum_bk = 0;
            int level_count = 0;
            int set_level = 0;
            int set_groupnum = 1;


            // bc_dispgroup is rebuilt as the list of display groups closed off during folding.
            session.bc_dispgroup.clear();

            // Items with ids above 100000000 are recorded here so that lines touching them survive
            // the line filter below.
            ArrayList<Integer> copy_personId = new ArrayList<Integer>();


            int size = session.itemList.size();
            // Items are removed while iterating, and each removal steps i and size back by one so
            // that the next element is not skipped.
            for (int i = 0; i < size; i++) {

                // まず直系のみ表示
                if (session.directPerson.contains(session.itemList.get(i).getPersonId()) == false) {
                    session.itemList.remove(i);
                    i--;
                    size--;
                } else {
                    if (session.itemList.get(i).personId > 100000000) {
                        copy_personId.add(session.itemList.get(i).personId);
                    }

                    // An item whose father, mother and partner are all outside the direct set is
                    // kept only if its partner is still in the item list.
                    if ((session.directPerson.contains(session.itemList.get(i).fatherId) == false
                            && session.directPerson.contains(session.itemList.get(i).motherId) == false
                            && session.directPerson.contains(session.itemList.get(i).partnerId) == false)) {

                        // 配偶者がリストにいないアイテムを除外
                        boolean remove = true;
                        // Searches the list as currently shortened, bounded by the updated size.
                        for (int j = 0; j < size; j++) {
                            if (session.itemList.get(i).partnerId == session.itemList.get(j).personId) {
                                remove = false;
                                break;
                            }
                        }

                        if (remove) {
                            session.itemList.remove(i);
                            i--;
                            size--;
                        }
                    }
                }
            }

            // Sorting by level with ItemLevelComparator lets the next loop walk the generations in
            // order.
            Collections.sort(session.itemList, new ItemLevelComparator());

            // Folding: a new display group starts when the source group changes or when
            // level_count reaches turn_level. Example with turn_level 3 and levels 0 to 4 in one
            // source group: levels 0, 1 and 2 go to group 1 as rows 0, 1 and 2. Level 3 starts
            // group 2 as row 0, and level 4 becomes row 1.
            for (int k = 0; k < size; k++) {

                // The first item seeds the previous values so that it does not look like a change.
                if (k == 0) {
                    level_bk = session.itemList.get(k).level;
                    groupnum_bk = session.itemList.get(k).groupnum;
                }

                // The source group changed, so the current display group is closed and the row
                // count restarts.
                if (groupnum_bk != session.itemList.get(k).groupnum) {
                    session.bc_dispgroup.add(set_groupnum);
                    set_groupnum++;
                    level_count = 0;
                    set_level = 0;
                }

                if (level_bk != session.itemList.get(k).level) {
                    level_count++;
                    set_level++;
                }

                // turn_level rows have been reached, so the group is closed and the next fold
                // starts at row 0.
                if (level_count == turn_level) {
                    session.bc_dispgroup.add(set_groupnum);
                    set_groupnum++;
                    level_count = 0;
                    set_level = 0;
                }

                level_bk = session.itemList.get(k).level;
                groupnum_bk = session.itemList.get(k).groupnum;

                // The original group is kept in before_groupnum, then groupnum and level are
                // overwritten with the folded values the layout uses.
                session.itemList.get(k).before_groupnum = session.itemList.get(k).groupnum;
                session.itemList.get(k).groupnum = set_groupnum;
                session.itemList.get(k).level = set_level;
            }

            // The same folding is repeated for lines, with dup counting the relation lines in the
            // last row of a fold.
            level_bk = 0;
            groupnum_bk = 0;
            level_count = 0;
            set_level = 0;
            int dup = 0;
            set_groupnum = 1;

            int l_size = session.lineList.size();
            // まず直系のみ表示
            for (int j = 0; j < l_size; j++) {
                // A line is kept if either end is a direct person or a recorded copy. Other lines
                // are removed with the same index step-back as for items.
                if (session.directPerson.contains(session.lineList.get(j).fromId) == false
                        && session.directPerson.contains(session.lineList.get(j).toId) == false
                        && copy_personId.contains(session.lineList.get(j).fromId) == false
                        && copy_personId.contains(session.lineList.get(j).toId) == false) {
                    session.lineList.remove(j);
                    j--;
                    l_size--;
                }
            }

            // LineLevelComparator orders the lines so they fold in the same sequence as the items.
            Collections.sort(session.lineList, new LineLevelComparator());

            // Re-read after the removals above.
            l_size = session.lineList.size();

            ArrayList<Integer> group_buf = new ArrayList<Integer>();

            // The label lets the inner loop remove a line and go straight on to the next one.
            lines:
            for (int k = 0; k < l_size; k++) {
                // レベル0の人物へ向かう線型8の線を除外
                if (session.lineList.get(k).lineType == LineData.LINETYPE_FORCE2) {
                    // A LINETYPE_FORCE2 line that ends at a person in row 0 of a fold is dropped,
                    // using the item levels folded above.
                    for (int l = 0; l < session.itemList.size(); l++) {
                        if (session.lineList.get(k).toId == session.itemList.get(l).getPersonId()) {
                            if (session.itemList.get(l).level == 0) {
                                session.lineList.remove(k);
                                k--;
                                l_size--;
                                continue lines;
                            }
                        }
                    }
                }

                if (k == 0) {
                    level_bk = session.lineList.get(k).level;
                    groupnum_bk = session.lineList.get(k).groupnum;
                }

                // A new source group starts a new display group and clears the counters.
                if (groupnum_bk != session.lineList.get(k).groupnum) {
                    set_groupnum++;
                    group_buf.clear();
                    level_count = 0;
                    set_level = 0;
                    dup = 0;

                    System.out.println("グループが変わった");
                }

                if (level_bk != session.lineList.get(k).level) {
                    level_count++;
                    set_level++;
                }

                if (level_count == turn_level) {
                    set_groupnum++;
                    level_count = 0;
                    set_level = 0;
                    dup = 0;

                    System.out.println("折り返し分回った");
                }

                // Only the last row of a fold is checked: with turn_level 3, that is row 2.
                if (set_level == turn_level - 1) {
                    if (session.lineList.get(k).lineType == LineData.LINETYPE_RELATION
                            || session.lineList.get(k).lineType == LineData.LINETYPE_RELATION_A
                            || session.lineList.get(k).lineType == LineData.LINETYPE_RELATION_C) {
                        // A second relation line in that row means the fold cannot be drawn. The
                        // turn level is raised by one for the next pass, and this pass stops.
                        // Example: turn_level 3 with two relation lines at row 2 makes the next
                        // pass use 4.
                        if (dup > 0) {
                            // 折り返しレベルを一つ増やしてやり直す
                            session.setPreTurnLevel(turn_level + 1);
                            break;
                        }

                        dup++;
                    }
                }

                level_bk = session.lineList.get(k).level;
                groupnum_bk = session.lineList.get(k).groupnum;

                session.lineList.get(k).before_groupnum = session.lineList.get(k).groupnum;
                session.lineList.get(k).groupnum = set_groupnum;
                session.lineList.get(k).level = set_level;
            }
            // A pre-turn level that differs from the level just used means a retry was requested,
            // so the loop runs again; a value of 0, or one equal to the level just used, ends it.
            int pre_level = session.getPreTurnLevel();
            if (pre_level != 0 && pre_level != turn_level) {
                continue;
            }
            isOk = true;
        }

        // データができたらレイアウトする
        session.setdou_selectGroup(-1);
        // Lays out the folded groups in mode 1. The count is bc_dispgroup.size() + 1 because the
        // last fold is never added to bc_dispgroup. Example: three folds close two entries, and 2
        // + 1 = 3 groups are laid out.
        LayoutManager lay = new LayoutManager(1);
        lay.createLayout(session.bc_dispgroup.size() + 1, true);
        // Kept for the height calculation in setImageViewSize.
        maxLevel = lay.getMaxLevel();
    }

    /**
     * Builds the normal item list around the base person's marriage, syncs the era menu with
     * nengo_mode, and lays out all groups, storing max_groupnum and maxLevel for sizing.
     */
    private void loadData() {

        // Marriage id 1 is used when no base person is set (getBasePersonId returns -1) or when
        // the base person has no marriage (id 0).
        int baseMarriageId = 1;
        // 基準人物のマリッジIDを取得
        int base_p_id = db.getBasePersonId();
        if (base_p_id != -1) {
            int base_m_id = db.getMarriageId(base_p_id);
            if (base_m_id != 0) {
                baseMarriageId = base_m_id;
            }
        }

        RelationManager rel = new RelationManager(db.conn, session.getSaveID());
        rel.createItemList(baseMarriageId);
        // Kept for the group-view layouts run later by tab_map_stateChanged and setPoint.
        max_groupnum = rel.getMaxGroupNum();

        // nengo_mode 0 is the western calendar; any other value selects the Japanese era display.
        if (nengo_mode == 0) {
            jMenuSeireki.setSelected(true);
            jMenuWareki.setSelected(false);
            session.setNengoMode(0);
        } else {
            jMenuSeireki.setSelected(false);
            jMenuWareki.setSelected(true);
            session.setNengoMode(1);
        }

        // Runs the layout over max_groupnum groups; its maxLevel sizes the views.
        LayoutManager lay = new LayoutManager();
        lay.createLayout(max_groupnum);
        maxLevel = lay.getMaxLevel();
    }

    /**
     * Refreshes a view's background and font and resizes it for the current mode; it does not
     * reload any data.
     */
    void showData(ImageViewEx imageView) {

        imageView.loadBackgroundImage(background);
        imageView.loadFontName(session.getFontName());

        // byoga_mode 2 (wing) sizes the view from the group list; the other modes size it from the
        // levels.
        if (byoga_mode != 2) { // 蝶型でない場合
            this.setImageViewSize(imageView);
        } else {
            this.setImageViewSizeForWing(imageView);
        }
    }

    /**
     * Sets the canvas size from the generations and the widths of the displayed groups, scaled by
     * the zoom plus a fixed margin, so that the scroll pane's bars match the drawing.
     */
    void setImageViewSize(ImageViewEx imageView) {
        int ITEM_HEIGHT = session.getITEM_HEIGHT(), LEVEL_HEIGHT = session.getLEVEL_HEIGHT();

        double scale = session.getShowScale();

        // Height is maxLevel rows plus one item. Example: LEVEL_HEIGHT 100, maxLevel 4 and
        // ITEM_HEIGHT 60 give 460.
        imageView.viewHeight = LEVEL_HEIGHT * maxLevel + ITEM_HEIGHT;
		/* レベル数(世代数)の高さにアイテム高さを足した大きさ */
        imageView.viewWidth = 0;
        // Width sums the use_width of each groupList entry whose number appears in bc_dispgroup. A
        // group listed twice in bc_dispgroup still adds its width only once.
        for (int i = 0; i < session.groupList.size(); i++) {
            boolean showGroup = false;
            for (int n = 0; n < session.bc_dispgroup.size(); n++) {
                if (session.bc_dispgroup.get(n).intValue() == session.groupList.get(i).groupnum) {
                    showGroup = true;
                }
            }
            if (showGroup)
                imageView.viewWidth += session.groupList.get(i).use_width;
        }


        // The scaled sizes are truncated to int, with 30 and 35 pixels of margin added: a height
        // of 460 at scale 1.2 becomes 552 + 30 = 582.
        imageView.viewHeight = (int) (imageView.getViewHeight() * scale) + 30;
        imageView.viewWidth = (int) (imageView.getViewWidth() * scale) + 35;

        int imageWidth = imageView.viewWidth;
        int imageHeight = imageView.viewHeight;
        // Both the size and the preferred size are set, and the scroll pane lays out from the
        // preferred size.
        imageView.setSize(new Dimension(imageWidth, imageHeight));
        imageView.setPreferredSize(new Dimension(imageWidth, imageHeight));

    }

    // 蝶型はレベルに依存しない
    void setImageViewSizeForWing(ImageViewEx imageView) {
        // Wing views are not sized by levels: setViewSize derives the base size from the group
        // list, and then the same scale and 30/35 pixel margins are applied.
        double scale = session.getShowScale();

        imageView.setViewSize(session.groupList);
        imageView.viewHeight = (int) (imageView.getViewHeight() * scale) + 30;
        imageView.viewWidth = (int) (imageView.getViewWidth() * scale) + 35;

        int imageWidth = imageView.viewWidth;
        int imageHeight = imageView.viewHeight;
        imageView.setSize(new Dimension(imageWidth, imageHeight));
        imageView.setPreferredSize(new Dimension(imageWidth, imageHeight));
    }

    /**
     * Reads the era mode from the stored settings and keeps the current value when the key is
     * missing; a non-numeric value throws NumberFormatException.
     */
    public int getNengoMode() {
        String dispNengo = db.getSystemSetting().get("dispmode_nengo");
        if (null != dispNengo) {
            this.nengo_mode = Integer.parseInt(dispNengo);
        }
        return this.nengo_mode;
    }

    /**
     * Copies the stored display settings into the session, this frame's fields and the checkbox
     * menus. Missing or unreadable values fall back to defaults wherever the code catches the
     * failure.
     */
    private void getSetting() {
        HashMap<String, String> map = db.getSystemSetting();
        if (map.get("dispmode_nengo") != null) {
            nengo_mode = Integer.parseInt(map.get("dispmode_nengo"));
        } else {
            nengo_mode = 0;
        }
        // A stored background is applied only when background_type exists; otherwise index 0 of
        // the image table for the current mode is used.
        if (map.get("background_type") != null) {

            try {
                // dispmode_bgcolor 3 means no background: the marker string no_bg and image number
                // 8. A missing dispmode_bgcolor, a non-numeric type or an index outside the table
                // throws, and the catch falls back to image 0.
                if (map.get("dispmode_bgcolor").equals("3")) {
                    //　背景削除中
                    background = "no_bg";
                    session.setBackImage(8);
                } else {
                    session.setBackImage(Integer.parseInt(map.get("background_type")));
                    // OEM mode 1 has its own table of background files, indexed the same way.
                    if (session.getOemMode() == 1) {
                        background = Const.BACKGROUND_IMAGE_FILE_FUDE[Integer.parseInt(map.get("background_type"))];
                    } else {
                        background = Const.BACKGROUND_IMAGE_FILE[Integer.parseInt(map.get("background_type"))];
                    }
                }
            } catch (Exception e) {
                session.setBackImage(0);
                if (session.getOemMode() == 1) {
                    background = Const.BACKGROUND_IMAGE_FILE_FUDE[0];
                } else {
                    background = Const.BACKGROUND_IMAGE_FILE[0];
                }
            }
        } else {
            session.setBackImage(0);
            if (session.getOemMode() == 1) {
                background = Const.BACKGROUND_IMAGE_FILE_FUDE[0];
            } else {
                background = Const.BACKGROUND_IMAGE_FILE[0];
            }
        }

        // A stored font name wins. Otherwise OEM mode 1 outside its trial gets a brush-style font,
        // and every other case gets a gothic font.
        String fontName = db.getSystemSetting().get("font_name");
        if (fontName != null) {
            session.setFontName(fontName);
        } else {
            if (session.getOemMode() == 1 && session.getApplicationType() != 2) {
                session.setFontName("AR隷書体M04");
            } else {
                session.setFontName("ＭＳ ゴシック");
            }
        }

        // The gender display mode is a packed long. Long.parseLong also throws
        // NumberFormatException for a missing (null) value; that exception is caught, which leaves
        // 0.
        long dispmode_manwoman = 0L;

        try {
            dispmode_manwoman = Long.parseLong(db.getSystemSetting().get("dispmode_manwoman"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The stored values 0 and 1 are plain modes, converted here into the packed form with blue
        // and red as the default colours. Any other value is taken as already packed.
        if (dispmode_manwoman == 0) {
            dispmode_manwoman = CalcManWoman.ConvertDispModeToLong(0, Color.blue, Color.red);
        } else if (dispmode_manwoman == 1) {
            dispmode_manwoman = CalcManWoman.ConvertDispModeToLong(1, Color.blue, Color.red);
        }

        session.setManWoman(dispmode_manwoman);

        // dispmode_flip 0 means male then female, and any other value means female then male. The
        // two checkbox items are kept mutually exclusive by hand.
        if (db.getSystemSetting().get("dispmode_flip").equals("0")) {
            session.setDISP_FLIP(0);
            jMenuMan.setSelected(true);
            jMenuWoman.setSelected(false);
        } else {
            session.setDISP_FLIP(1);
            jMenuMan.setSelected(false);
            jMenuWoman.setSelected(true);
        }

        // dispmode_siblings 0 orders siblings left to right; anything else orders them right to
        // left.
        if (db.getSystemSetting().get("dispmode_siblings").equals("0")) {
            session.setDISP_SIBLINGS(0);
            jMenuSiblingsAsc.setSelected(true);
            jMenuSiblingsDesc.setSelected(false);
        } else {
            session.setDISP_SIBLINGS(1);
            jMenuSiblingsAsc.setSelected(false);
            jMenuSiblingsDesc.setSelected(true);
        }

        // The death display mode follows the same pattern: 0 and 1 are expanded into the packed
        // form with a solid line and blue and red colours, and 1 also sets the flag argument to
        // true.
        long dispmode_deash = 0L;

        try {
            dispmode_deash = Long.parseLong(db.getSystemSetting().get("dispmode_death"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (dispmode_deash == 0 || dispmode_deash == 1) {
            dispmode_deash = CalcDispModeDeath.setDispModeDeath(dispmode_deash,
                    (dispmode_deash == 1) ? true : false,
                    DepartedFrameOptionDialog.LineType.SolidLine,
                    Color.blue, Color.red);
        }
        session.setDieFlg(dispmode_deash);

        // write_state 0 means horizontal writing; anything else means vertical.
        if (db.getSystemSetting().get("write_state").equals("0")) {
            session.setdisp_tateyoko(0);
            jMenuTate.setSelected(false);
            jMenuYoko.setSelected(true);
        } else {
            session.setdisp_tateyoko(1);
            jMenuTate.setSelected(true);
            jMenuYoko.setSelected(false);
        }

        // The turn level for the direct view is taken only when it is stored; otherwise the
        // session keeps its current value.
        if (db.getSystemSetting().get("direct_turn_level") != null) {
            session.setTurnLevel(Integer.parseInt(map.get("direct_turn_level")));
        }

    }

    /**
     * メニューバー
     *
     * @return
     */
    private Component SetMenuBar() {
        // Each item below gets its mnemonic, the shared text font and an adapter that calls the
        // matching *_actionPerformed method. The items are added to their menus afterwards, and
        // some are added only in OEM mode 1.
        jMenuFile.setMnemonic('F');
        jMenuFile.setText("ファイル(F)");
        jMenuFile.setFont(Const.TEXT_FONT);

        // 「新規入力」項目の作成
        jMenuCreateNewFile.setMnemonic('N');
        jMenuCreateNewFile.setIcon(null);
        jMenuCreateNewFile.setFont(Const.TEXT_FONT);
        // Each adapter holds a reference to this frame and forwards the event; the handler method
        // names follow the item names.
        jMenuCreateNewFile.addActionListener(
                new MainForm_jMenuCreateNewFile_ActionAdapter(this));

        // 「開く」項目の作成
        jMenuOpenFile.setMnemonic('O');
        jMenuOpenFile.setIcon(null);
        jMenuOpenFile.setFont(Const.TEXT_FONT);
        jMenuOpenFile.addActionListener(
                new MainForm_jMenuOpenFile_ActionAdapter(this));

        // 「上書き保存」項目の作成
        jMenuUpdate.setMnemonic('U');
        jMenuUpdate.setIcon(null);
        jMenuUpdate.setFont(Const.TEXT_FONT);
        jMenuUpdate.addActionListener(
                new MainForm_jMenuUpdate_ActionAdapter(this));

        // 「保存」項目の作成
        jMenuSave.setMnemonic('S');
        jMenuSave.setIcon(null);
        jMenuSave.setFont(Const.TEXT_FONT);
        jMenuSave.addActionListener(
                new MainForm_jMenuSave_ActionAdapter(this));

        // 「旧家系図ファイル取り込み」項目の作成
        jMenuConverter.setMnemonic('C');
        jMenuConverter.setIcon(null);
        jMenuConverter.setFont(Const.TEXT_FONT);
        jMenuConverter.addActionListener(
                new MainForm_jMenuConverter_ActionAdapter(this));

        // 「筆まめ家系図ファイル取り込み」項目の作成
        jMenuFudeConverter.setMnemonic('A');
        jMenuFudeConverter.setIcon(null);
        jMenuFudeConverter.setFont(Const.TEXT_FONT);
        jMenuFudeConverter.addActionListener(
                new MainForm_jMenuFudemameConverter_ActionAdapter(this));

        // 「アップロード」項目の作成
        jMenuUpload.setMnemonic('M');
        jMenuUpload.setIcon(null);
        jMenuUpload.setFont(Const.TEXT_FONT);
        jMenuUpload.addActionListener(
                new MainForm_jMenuUploader_ActionAdapter(this));

        // 「ダウンロード」項目の作成
        jMenuDownload.setMnemonic('D');
        jMenuDownload.setIcon(null);
        jMenuDownload.setFont(Const.TEXT_FONT);
        jMenuDownload.addActionListener(
                new MainForm_jMenuDownloader_ActionAdapter(this));

        // 「筆まめ住所録ファイル取り込み」項目の作成
        jMenuFudeAddress.setMnemonic('G');
        jMenuFudeAddress.setIcon(null);
        jMenuFudeAddress.setFont(Const.TEXT_FONT);
        jMenuFudeAddress.addActionListener(
                new MainForm_jMenuFudemameAddress_ActionAdapter(this));

        // 「CSV入力」項目の作成
        jMenuCsvInput.setMnemonic('I');
        jMenuCsvInput.setIcon(null);
        jMenuCsvInput.setFont(Const.TEXT_FONT);
        jMenuCsvInput.addActionListener(
                new MainForm_jMenuCsvInput_ActionAdapter(this));

        // 「CSV出力」項目の作成
        jMenuCsvOutput.setMnemonic('E');
        jMenuCsvOutput.setIcon(null);
        jMenuCsvOutput.setFont(Const.TEXT_FONT);
        jMenuCsvOutput.addActionListener(
                new MainForm_jMenuCsvOutput_ActionAdapter(this));

        // 「イメージファイル出力」項目の作成
        jMenuImageOutput.setMnemonic('B');
        jMenuImageOutput.setIcon(null);
        jMenuImageOutput.setFont(Const.TEXT_FONT);
        jMenuImageOutput.addActionListener(
                new MainForm_jMenuImageOutput_ActionAdapter(this));

        // 「プリンタ設定」項目の作成
        jMenuSetPrinter.setMnemonic('R');
        jMenuSetPrinter.setIcon(null);
        jMenuSetPrinter.setFont(Const.TEXT_FONT);
        jMenuSetPrinter.addActionListener(
                new MainForm_jMenuSetPrinter_ActionAdapter(this));

        // 「印刷」項目の作成
        jMenuPrint.setMnemonic('P');
        jMenuPrint.setIcon(null);
        jMenuPrint.setFont(Const.TEXT_FONT);
        jMenuPrint.addActionListener(
                new MainForm_jMenuPrint_ActionAdapter(this));

        // 「表示しているグループを保存」項目の作成
        jMenuSaveGroup.setMnemonic('G');
        jMenuSaveGroup.setIcon(null);
        jMenuSaveGroup.setFont(Const.TEXT_FONT);
        jMenuSaveGroup.addActionListener(
                new MainForm_jMenuSaveGroup_ActionAdapter(this));

        // 「家系データの追加読込」項目の作成
        jMenuReadData.setMnemonic('D');
        jMenuReadData.setIcon(null);
        jMenuReadData.setFont(Const.TEXT_FONT);
        jMenuReadData.addActionListener(
                new MainForm_jMenuReadData_ActionAdapter(this));

        // 「終了」項目の作成
        jMenuFinish.setMnemonic('F');
        jMenuFinish.setIcon(null);
        jMenuFinish.setFont(Const.TEXT_FONT);
        jMenuFinish.addActionListener(
                new MainForm_jMenuFinish_ActionAdapter(this));

        jMenuDisplay.setMnemonic('D');
        jMenuDisplay.setFont(Const.TEXT_FONT);
        jMenuDisplay.setText("表示(D)");

        // 「人物追加」項目の作成
        jMenuWrite.setMnemonic('W');
        jMenuWrite.setIcon(null);
        jMenuWrite.setFont(Const.TEXT_FONT);
        jMenuWrite.addActionListener(
                new MainForm_jMenuWrite_ActionAdapter(this));
        
        // 「個人一覧」項目の作成
        jMenuSetRelation.setMnemonic('R');
        jMenuSetRelation.setIcon(null);
        jMenuSetRelation.setFont(Const.TEXT_FONT);
        jMenuSetRelation.addActionListener(
                new MainForm_jMenuPersonList_ActionAdapter(this));
        
        // 「人物フォーカス」項目の作成
        jMenuFocus.setMnemonic('F');
        jMenuFocus.setIcon(null);
        jMenuFocus.setFont(Const.TEXT_FONT);
        jMenuFocus.addActionListener(
                new MainForm_jMenuPersonFocus_ActionAdapter(this));
        
        // 「家系グループ」項目の作成
        jMenuChronological.setMnemonic('Y');
        jMenuChronological.setIcon(null);
        jMenuChronological.setFont(Const.TEXT_FONT);
        jMenuChronological.addActionListener(
                new MainForm_jMenuChronological_ActionAdapter(this));
        
        // 「名簿画面」項目の作成
        jMenuNameList.setMnemonic('M');
        jMenuNameList.setIcon(null);
        jMenuNameList.setFont(Const.TEXT_FONT);
        jMenuNameList.addActionListener(
                new MainForm_jMenuNameList_ActionAdapter(this));
        
        // 「追加画面」項目の作成
        jMenuAddRelation.setMnemonic('D');
        jMenuAddRelation.setIcon(null);
        jMenuAddRelation.setFont(Const.TEXT_FONT);
        jMenuAddRelation.addActionListener(
                new MainForm_jMenuHint_ActionAdapter(this));

        // 「ヒントの表示」項目の作成
        jMenuHint.setMnemonic('D');
        jMenuHint.setIcon(null);
        jMenuHint.setFont(Const.TEXT_FONT);
        jMenuHint.addActionListener(
                new MainForm_jMenuHint_ActionAdapter(this));
        
        // Selection menu. Its items are enabled only on the person-selection tab, through
        // setSelectMenuMode.
        jMenuSelect.setMnemonic('P');
        jMenuSelect.setFont(Const.TEXT_FONT);
        jMenuSelect.setText("選択(P)");

        // 「人物選択を解除する」項目の作成
        jMenuSelectClear.setMnemonic('C');
        jMenuSelectClear.setIcon(null);
        jMenuSelectClear.setFont(Const.TEXT_FONT);
        jMenuSelectClear.addActionListener(
                new MainForm_jMenuSelectClear_ActionAdapter(this));

        // 「全ての人物を選択をする」項目の作成
        jMenuAllSelect.setMnemonic('A');
        jMenuAllSelect.setIcon(null);
        jMenuAllSelect.setFont(Const.TEXT_FONT);
        jMenuAllSelect.addActionListener(
                new MainForm_jMenuAllSelect_ActionAdapter(this));

        // 「選択した人物を直系表示に反映する」項目の作成
        jMenuUpdateShow.setMnemonic('U');
        jMenuUpdateShow.setIcon(null);
        jMenuUpdateShow.setFont(Const.TEXT_FONT);
        jMenuUpdateShow.addActionListener(
                new MainForm_jMenuUpdateShow_ActionAdapter(this));

        // 「直系表示対象者を選択する」項目の作成
        jMenuImportShow.setMnemonic('I');
        jMenuImportShow.setIcon(null);
        jMenuImportShow.setFont(Const.TEXT_FONT);
        jMenuImportShow.addActionListener(
                new MainForm_jMenuImportShow_ActionAdapter(this));
        
        jMenuDispOption.setMnemonic('D');
        jMenuDispOption.setIcon(null);
        jMenuDispOption.setFont(Const.TEXT_FONT);
        jMenuDispOption.addActionListener(
                new MainForm_jMenuDispOption_ActionAdapter(this));
        
        jMenuSetting.setMnemonic('S');
        jMenuSetting.setFont(Const.TEXT_FONT);
        jMenuSetting.setText("設定(S)");

        // 「没日表示」項目の作成
        jMenuDieDisplay.setMnemonic('D');
        jMenuDieDisplay.setIcon(null);
        jMenuDieDisplay.setFont(Const.TEXT_FONT);
        jMenuDieDisplay.addActionListener(
                new MainForm_jMenuDieDisplay_ActionAdapter(this));

        jMenuMourningSetting.setMnemonic('M');
        jMenuMourningSetting.setIcon(null);
        jMenuMourningSetting.setFont(Const.TEXT_FONT);
        jMenuMourningSetting.addActionListener(
                new MainForm_jMenuMourning_ActionAdapter(this));

        jMenuSeparatedGender.setMnemonic('B');
        jMenuSeparatedGender.setIcon(null);
        jMenuSeparatedGender.setFont(Const.TEXT_FONT);
        jMenuSeparatedGender.addActionListener(
                new MainForm_jMenuSeparatedGender_ActionAdapter(this));

        jMenuDispFlip.setMnemonic('S');
        jMenuDispFlip.setIcon(null);
        jMenuDispFlip.setFont(Const.TEXT_FONT);
        jMenuDispFlip.addActionListener(
                new MainForm_jMenuDispFlip_ActionAdapter(this));

        // The checkbox items carry no mnemonic, and their labels are shortened here, replacing the
        // text given at construction.
        jMenuMan.setIcon(null);
        jMenuMan.setFont(Const.TEXT_FONT);
        jMenuMan.setText("男性－女性");
        jMenuMan.addActionListener(new MainForm_jMenuMan_ActionAdapter(this));

        jMenuWoman.setIcon(null);
        jMenuWoman.setFont(Const.TEXT_FONT);
        jMenuWoman.setText("女性－男性");
        jMenuWoman.addActionListener(
                new MainForm_jMenuWoman_ActionAdapter(this));

        // 「兄弟姉妹ソート設定」項目の作成
        jMenuDispSiblings.setMnemonic('K');
        jMenuDispSiblings.setIcon(null);
        jMenuDispSiblings.setFont(Const.TEXT_FONT);
        jMenuDispSiblings.addActionListener(
                new MainForm_jMenuDispSiblings_ActionAdapter(this));

        // 「左から右」項目の作成
        jMenuSiblingsAsc.setIcon(null);
        jMenuSiblingsAsc.setFont(Const.TEXT_FONT);
        jMenuSiblingsAsc.setText("左から右");
        jMenuSiblingsAsc.addActionListener(
                new MainForm_jMenuSiblingsASC_ActionAdapter(this));

        // 「右から左」項目の作成
        jMenuSiblingsDesc.setIcon(null);
        jMenuSiblingsDesc.setFont(Const.TEXT_FONT);
        jMenuSiblingsDesc.setText("右から左");
        jMenuSiblingsDesc.addActionListener(
                new MainForm_jMenuSiblingsDESC_ActionAdapter(this));

        jMenuVerHoli.setMnemonic('T');
        jMenuVerHoli.setIcon(null);
        jMenuVerHoli.setFont(Const.TEXT_FONT);
        jMenuVerHoli.addActionListener(
                new MainForm_jMenuVerHoli_ActionAdapter(this));

        jMenuTate.setIcon(null);
        jMenuTate.setFont(Const.TEXT_FONT);
        jMenuTate.setText("縦表示");
        jMenuTate.addActionListener(
                new MainForm_jMenuTate_ActionAdapter(this));

        jMenuYoko.setIcon(null);
        jMenuYoko.setFont(Const.TEXT_FONT);
        jMenuYoko.setText("横表示");
        jMenuYoko.addActionListener(
                new MainForm_jMenuYoko_ActionAdapter(this));

        // 直系折り返しレベル設定項目の作成
        jMenuDirectLevel.setIcon(null);
        // Enabled only while the direct-line tab is showing, through setDirectMenuMode.
        jMenuDirectLevel.setFont(Const.TEXT_FONT);
        jMenuDirectLevel.setText("直系折り返しレベル設定");
        jMenuDirectLevel.addActionListener(
                new MainForm_jMenuDirectLevel_ActionAdapter(this));

        jMenuIconDisplay.setMnemonic('I');
        jMenuIconDisplay.setIcon(null);
        jMenuIconDisplay.setFont(Const.TEXT_FONT);
        jMenuIconDisplay.addActionListener(
                new MainForm_jMenuIconDisplay_ActionAdapter(this));

        jMenuDisplayMode.setMnemonic('A');
        jMenuDisplayMode.setIcon(null);
        jMenuDisplayMode.setFont(Const.TEXT_FONT);
        jMenuDisplayMode.addActionListener(
                new MainForm_jMenuDisplayMode_ActionAdapter(this));
        
        jMenuSeireki.setIcon(null);
        jMenuSeireki.setFont(Const.TEXT_FONT);
        jMenuSeireki.setText("西暦");
        jMenuSeireki.addActionListener(
                new MainForm_jMenuSeireki_ActionAdapter(this));

        jMenuWareki.setIcon(null);
        jMenuWareki.setFont(Const.TEXT_FONT);
        jMenuWareki.setText("和暦");
        jMenuWareki.addActionListener(
                new MainForm_jMenuWareki_ActionAdapter(this));

        // 年表記の初期選択（0:西暦、それ以外:和暦）
        if(nengo_mode == 0) {
            // Initial era selection from nengo_mode as read by getSetting; loadData repeats the
            // same sync on every reload.
            jMenuSeireki.setSelected(true);
            jMenuWareki.setSelected(false);
            session.setNengoMode(0);
        } else {
            jMenuSeireki.setSelected(false);
            jMenuWareki.setSelected(true);
            session.setNengoMode(1);
        }


        // 背景色を変更する
        jMenuBackColor.setMnemonic('C');
        jMenuBackColor.setIcon(null);
        jMenuBackColor.setFont(Const.TEXT_FONT);
        jMenuBackColor.addActionListener(
                new MainForm_jMenuBackColor_ActionAdapter(this));

        // フォントを変更する
        jMenuFont.setMnemonic('F');
        jMenuFont.setIcon(null);
        jMenuFont.setFont(Const.TEXT_FONT);
        jMenuFont.addActionListener(
                new MainForm_jMenuFont_ActionAdapter(this));

        jMenuBasePerson.setIcon(null);
        jMenuBasePerson.setFont(Const.TEXT_FONT);
        jMenuBasePerson.addActionListener(
                new MainForm_jMenuBasePerson_ActionAdapter(this));

        jMenuHelp.setMnemonic('H');
        jMenuHelp.setFont(Const.TEXT_FONT);
        jMenuHelp.setText("ヘルプ(H)");


        // 「ヘルプ」項目の作成
        jMenuManual.setMnemonic('M');
        jMenuManual.setIcon(null);
        jMenuManual.setFont(Const.TEXT_FONT);
        jMenuManual.addActionListener(
                new MainForm_jMenuManual_ActionAdapter(this));

        // 「バージョン情報」項目の作成
        jMenuVersion.setMnemonic('A');
        jMenuVersion.setIcon(null);
        jMenuVersion.setFont(Const.TEXT_FONT);
        jMenuVersion.addActionListener(
                new MainForm_jMenuVersion_ActionAdapter(this));

        // 「ユーザー登録」項目の作成
        jMenuAddUser.setMnemonic('U');
        jMenuAddUser.setIcon(null);
        jMenuAddUser.setFont(Const.TEXT_FONT);
        jMenuAddUser.addActionListener(
                new MainForm_jMenuAddUser_ActionAdapter(this));

        // 「ホームページ」項目の作成
        jMenuHomepage.setMnemonic('H');
        jMenuHomepage.setIcon(null);
        jMenuHomepage.setFont(Const.TEXT_FONT);
        jMenuHomepage.addActionListener(
                new MainForm_jMenuHomepage_ActionAdapter(this));

        // 「送金」項目の作成
        jMenuRemit.setMnemonic('R');
        jMenuRemit.setIcon(null);
        jMenuRemit.setFont(Const.TEXT_FONT);
        jMenuRemit.addActionListener(
                new MainForm_jMenuRemit_ActionAdapter(this));

        // 「アンケート」項目の作成
        jMenuQuestion.setMnemonic('Q');
        jMenuQuestion.setIcon(null);
        jMenuQuestion.setFont(Const.TEXT_FONT);
        jMenuQuestion.addActionListener(
                new MainForm_jMenuQuestion_ActionAdapter(this));

        // 「サポート」項目の作成
        jMenuSupport.setMnemonic('S');
        jMenuSupport.setIcon(null);
        jMenuSupport.setFont(Const.TEXT_FONT);
        jMenuSupport.addActionListener(
                new MainForm_jMenuSupport_ActionAdapter(this));


        // 「ヘルプ」項目の作成
        jMenuDispHelp.setMnemonic('H');
        jMenuDispHelp.setIcon(null);
        jMenuDispHelp.setFont(Const.TEXT_FONT);
        jMenuDispHelp.addActionListener(
                new MainForm_jMenuDispHelp_ActionAdapter(this));

        // 「Q&A」項目の作成
        jMenuQA.setMnemonic('S');
        jMenuQA.setIcon(null);
        jMenuQA.setFont(Const.TEXT_FONT);
        jMenuQA.addActionListener(
                new MainForm_jMenuQA_ActionAdapter(this));

        // 「簡単フィードバック」項目の作成
        jMenuFeedback.setMnemonic('U');
        jMenuFeedback.setIcon(null);
        jMenuFeedback.setFont(Const.TEXT_FONT);
        jMenuFeedback.addActionListener(
                new MainForm_jMenuFeedback_ActionAdapter(this));


        // ファイルメニューに各項目を追加
        jMenuFile.add(jMenuCreateNewFile);
        jMenuFile.add(jMenuOpenFile);
        jMenuFile.add(jMenuUpdate);
        jMenuFile.add(jMenuSave);
        jMenuFile.addSeparator();

        // The OEM import entry, and the address-book entry with its separator, appear only in OEM
        // mode 1.
        if (session.getOemMode() == 1) {
            jMenuFile.add(jMenuFudeConverter);
        }
        jMenuFile.add(jMenuConverter);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuUpload);
        jMenuFile.add(jMenuDownload);
        jMenuFile.addSeparator();
        if (session.getOemMode() == 1) {
            jMenuFile.add(jMenuFudeAddress);
            jMenuFile.addSeparator();
        }
        jMenuFile.add(jMenuCsvInput);
        jMenuFile.add(jMenuCsvOutput);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuImageOutput);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuPrint);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFinish);
        // Pressing a top menu clears MyJPanel's window field. The same listener is attached to
        // each menu and to the menu bar.
        jMenuFile.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });
        
        jMenuDisplay.add(jMenuWrite);
        jMenuDisplay.add(jMenuSetRelation);
        jMenuDisplay.add(jMenuFocus);
        jMenuDisplay.add(jMenuChronological);
        jMenuDisplay.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });
        
        
        jMenuSelect.add(jMenuSelectClear);
        jMenuSelect.add(jMenuAllSelect);
        jMenuSelect.add(jMenuUpdateShow);
        jMenuSelect.add(jMenuImportShow);
        jMenuSelect.add(jMenuDispOption);
        jMenuSelect.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });
        
        // Settings menu: the paired choices go into submenus, and separators set apart the
        // mourning, background and font entries.
        jMenuSetting.add(jMenuDieDisplay);
        jMenuSetting.add(jMenuSeparatedGender);
        jMenuSetting.add(jMenuVerHoli);
        jMenuVerHoli.add(jMenuTate);
        jMenuVerHoli.add(jMenuYoko);
        jMenuSetting.add(jMenuDisplayMode);
        jMenuSetting.add(jMenuDispFlip);
        jMenuDispFlip.add(jMenuMan);
        jMenuDispFlip.add(jMenuWoman);
        jMenuSetting.add(jMenuDispSiblings);
        jMenuDispSiblings.add(jMenuSiblingsAsc);
        jMenuDispSiblings.add(jMenuSiblingsDesc);

        jMenuDisplayMode.add(jMenuSeireki);
        jMenuDisplayMode.add(jMenuWareki);
        jMenuSetting.add(jMenuDirectLevel);
        jMenuSetting.add(jMenuBasePerson);

        jMenuSetting.addSeparator();
        jMenuSetting.add(jMenuMourningSetting);
        jMenuSetting.addSeparator();
        jMenuSetting.add(jMenuBackColor);
        jMenuSetting.addSeparator();
        jMenuSetting.add(jMenuFont);
        jMenuSetting.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

        // ヘルプメニューに各項目を追加
        if (session.getOemMode() == 1) {
            // In OEM mode 1 the Help menu shows the help, Q&A and feedback entries. Any other mode
            // shows the manual and the online links. The two sets are never both present.
            jMenuHelp.add(jMenuDispHelp);
            jMenuHelp.add(jMenuQA);
            jMenuHelp.add(jMenuFeedback);
        } else {
            jMenuHelp.add(jMenuManual);
            jMenuHelp.add(jMenuHomepage);
            jMenuHelp.add(jMenuQuestion);
            jMenuHelp.add(jMenuSupport);
            jMenuHelp.add(jMenuRemit);
        }
        // The version item is added in both variants.
        jMenuHelp.add(jMenuVersion);
        jMenuHelp.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

        jMenuBar.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

        // メニューバーに各項目を追加
        jMenuBar.setBorder(BorderFactory
                .createEtchedBorder());
        jMenuBar.setBorderPainted(true);
        jMenuBar.add(jMenuFile);
        jMenuBar.add(jMenuDisplay);
        jMenuBar.add(jMenuSelect);
        jMenuBar.add(jMenuSetting);
        jMenuBar.add(jMenuHelp);

        return jMenuBar;
    }

	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊

	// ツールバー生成

	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	private Component SetToolBar() {
 		// サイズ調整
 		java.awt.Dimension btnDimension = new java.awt.Dimension(80, 60);

 		// 新規作成
 		btnNew.setIcon(imgnew);
 		// All buttons share the 80 by 60 preferred size, white text centred under the icon, the
 		// shared font and MyJButtonUI. Icons are read from the static fields, which the
 		// constructor may have replaced for OEM mode 1.
 		btnNew.setPreferredSize(btnDimension);
 		btnNew.setForeground(Color.white);
 		btnNew.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnNew.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnNew.setEnabled(true);
 		btnNew.setFont(Const.TEXT_FONT);
 		btnNew.addActionListener(new MainFrame_btnNew_actionAdapter(this));
 		btnNew.setUI(new MyJButtonUI());

 		// 開く
 		btnOpen.setIcon(imgopen);
 		btnOpen.setPreferredSize(btnDimension);
 		btnOpen.setForeground(Color.white);
 		btnOpen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnOpen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnOpen.setEnabled(true);
 		btnOpen.setFont(Const.TEXT_FONT);
 		btnOpen.addActionListener(new MainFrame_btnOpen_actionAdapter(this));
 		btnOpen.setUI(new MyJButtonUI());

 		// 更新
 		btnUpdate.setIcon(imgupdate);
 		btnUpdate.setPreferredSize(btnDimension);
 		btnUpdate.setForeground(Color.white);
 		btnUpdate.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnUpdate.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnUpdate.setEnabled(true);
 		btnUpdate.setFont(Const.TEXT_FONT);
 		btnUpdate.addActionListener(new MainFrame_btnUpdate_actionAdapter(this));
 		btnUpdate.setUI(new MyJButtonUI());

 		// 印刷
 		btnPrint.setIcon(imgprint);
 		btnPrint.setPreferredSize(btnDimension);
 		btnPrint.setForeground(Color.white);
 		btnPrint.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnPrint.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnPrint.setEnabled(true);
 		btnPrint.setFont(Const.TEXT_FONT);
 		btnPrint.addActionListener(new MainFrame_btnPrint_actionAdapter(this));
 		btnPrint.setUI(new MyJButtonUI());

 		// 人物追加
 		btnWrite.setIcon(imgwrite); // 画像をセット
 		btnWrite.setPreferredSize(btnDimension);
 		btnWrite.setForeground(Color.white);
 		btnWrite.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnWrite.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnWrite.setEnabled(true);
 		btnWrite.setFont(Const.TEXT_FONT);
 		btnWrite.addActionListener(new MainFrame_btnWrite_actionAdapter(this));
 		btnWrite.setUI(new MyJButtonUI());

 		// 個人一覧
 		btnRelationList.setIcon(imgsetrelation);
 		btnRelationList.setPreferredSize(btnDimension);
 		btnRelationList.setForeground(Color.white);
 		btnRelationList.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnRelationList.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnRelationList.setEnabled(true);
 		btnRelationList.setFont(Const.TEXT_FONT);
 		btnRelationList.addActionListener(new MainFrame_btnPersonList_actionAdapter(this));
 		btnRelationList.setUI(new MyJButtonUI());

 		// 家系グループ
 		btnSetGroup.setIcon(imgsetgroup);
 		btnSetGroup.setPreferredSize(btnDimension);
 		btnSetGroup.setForeground(Color.white);
 		btnSetGroup.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnSetGroup.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnSetGroup.setEnabled(true);
 		btnSetGroup.setFont(Const.TEXT_FONT);
 		btnSetGroup.addActionListener(new MainFrame_btnSetGroup_actionAdapter(this));
 		btnSetGroup.setUI(new MyJButtonUI());

 		// プレゼント
 		btnPresent.setIcon(imgpresent);
 		btnPresent.setPreferredSize(btnDimension);
 		btnPresent.setForeground(Color.white);
 		btnPresent.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnPresent.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnPresent.setEnabled(true);
 		btnPresent.setFont(Const.TEXT_FONT);
 		btnPresent.addActionListener(new MainFrame_btnPresent_actionAdapter(this));
 		btnPresent.setUI(new MyJButtonUI());
 		btnPresent.updateUI();

 		// 慶弔・記念日
 		btnAnniversary.setIcon(imganniversary);
 		btnAnniversary.setPreferredSize(btnDimension);
 		btnAnniversary.setForeground(Color.white);
 		btnAnniversary.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnAnniversary.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnAnniversary.setEnabled(true);
 		btnAnniversary.setFont(Const.TEXT_FONT);
 		btnAnniversary.addActionListener(new MainFrame_btnAnniversary_actionAdapter(this));
 		btnAnniversary.setUI(new MyJButtonUI());

 		// フォント設定
 		btnFont.setIcon(imgfont);
 		btnFont.setPreferredSize(btnDimension);
 		btnFont.setForeground(Color.white);
 		btnFont.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnFont.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnFont.setEnabled(true);
 		btnFont.setFont(Const.TEXT_FONT);
 		btnFont.addActionListener(new MainFrame_btnFont_actionAdapter(this));
 		btnFont.setUI(new MyJButtonUI());

 		// 背景色設定
 		btnBackColor.setIcon(imgbackcolor);
 		btnBackColor.setPreferredSize(btnDimension);
 		btnBackColor.setForeground(Color.white);
 		btnBackColor.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnBackColor.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnBackColor.setEnabled(true);
 		btnBackColor.setFont(Const.TEXT_FONT);
 		btnBackColor.addActionListener(new MainFrame_btnBackColor_actionAdapter(this));
 		btnBackColor.setUI(new MyJButtonUI());

 		// コメント追加
 		btnAddComment.setIcon(imgcomment);
 		btnAddComment.setPreferredSize(btnDimension);
 		btnAddComment.setForeground(Color.white);
 		btnAddComment.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnAddComment.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnAddComment.setEnabled(true);
 		btnAddComment.setFont(Const.TEXT_FONT);
 		btnAddComment.addActionListener(new MainFrame_btnAddComment_actionAdapter(this));
 		btnAddComment.setUI(new MyJButtonUI());

 		// 戻る
 		btnReturn.setIcon(imgreturn);
 		btnReturn.setPreferredSize(btnDimension);
 		btnReturn.setForeground(Color.WHITE);
 		btnReturn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnReturn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnReturn.setEnabled(true);
 		btnReturn.setFont(Const.TEXT_FONT);
 		btnReturn.addActionListener(new MainFrame_btnReturn_actionAdapter(this));
 		btnReturn.setUI(new MyJButtonUI());

 		// ツールバーに配置
 		jToolBar.setBorder(BorderFactory.createEtchedBorder());
		jToolBar.setFloatable(false); // 分離遷移禁止
		jToolBar.setOpaque(true);
		// An opaque black background sits behind the white button text.
		jToolBar.setBackground(Color.BLACK);

		// セパレータ・サイズ調整
		sp1.setSize(new Dimension(10,60));
		sp2.setSize(new Dimension(10,60));
		sp3.setSize(new Dimension(10,60));
		sp4.setSize(new Dimension(10,60));

		// Order: the file buttons, a separator, the person and group buttons, a separator, gift
		// and anniversary, a separator, then font, background, memo and undo, and a trailing
		// separator. setButtonMode hides all but the first two buttons when no chart is loaded.
		jToolBar.add(btnNew);
		jToolBar.add(btnOpen);
		jToolBar.add(btnUpdate);
		jToolBar.add(btnPrint);

		jToolBar.add(sp1);
		jToolBar.add(btnWrite);
		jToolBar.add(btnRelationList);

		jToolBar.add(btnSetGroup);
		jToolBar.add(sp2);
		jToolBar.add(btnPresent);
		jToolBar.add(btnAnniversary);

		jToolBar.add(sp3);
		jToolBar.add(btnFont);
		jToolBar.add(btnBackColor);
		jToolBar.add(btnAddComment);

		jToolBar.add(btnReturn);

		jToolBar.add(sp4);

		return jToolBar;
	}

	/**
	 * ファイルメニュー→新規作成
	 *
	 * <pre>
	 * 選択人物を削除し、ダイアログを表示する
	 * 変更中の場合、保存するか確認し、保存
	 * </pre>
	 *
	 * @param e ActionEvent
	 */
	public void jMenuCreateNewFile_actionPerformed(ActionEvent e) {

		// 操作があった場合保存しますか
		int max_operationId = db.getMaxId("kez_operation", "operation_id");

		// 編集したか && 初期データから変更されてるか
		if ((operationId_at_first >= 0 && max_operationId != operationId_at_first || isFirst)
				&& session.getApplicationType() != 0) {
			// The unsaved-change prompt is skipped for application type 0, which cannot save
			// because isFreeVersion blocks it.
			MessageDialog msg = new MessageDialog(this, "確認", "家系図データが変更されています。保存しますか。", "はい", "いいえ");
			msg.setVisible(true);

			// Button 1 saves through the Save As dialog and aborts if that was cancelled or
			// failed. A value of 0 aborts, and button 2 continues without saving.
			if (msg.button_value == 1) {
				jMenuSave_actionPerformed(null);
				if (isFileCanceled) {
					return;
				}
			} else if (msg.button_value == 0) {
				return;
			}
		}

		// StartDialog creates the new chart, and getStatus reports whether one was created.
		StartDialog dialog = new StartDialog(this, db); // 初期ダイアログの表示

		// 家系図を作成した場合
		dialog.setVisible(true);
		if (dialog.getStatus()) {
			// A wait cursor shows during the rebuild, and startflag makes loadGroupData select the
			// all-groups tab.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			startflag = true;
			getSetting();

			// Zoom returns to 1.0, and the person selection is cleared before the tabs are
			// rebuilt.
			session.setShowScale(1.0);
			session.selectPerson.clear();

			// グループデータ読み込み
			loadGroupData(false);
			setButtonMode(true);
			// A new chart has no file name, so the next overwrite save falls through to Save As.
			session.setFileName("");
			((MyJPanel) mainpanel).setWindowTitle(title);
			setCursor(Cursor.getDefaultCursor());

			// 最大id設定
			db.initalizeHistory();
			// The history is reset, and its maximum id becomes the baseline. isFirst keeps the
			// chart counted as unsaved until it is saved.
			operationId_at_first = db.getMaxId("kez_operation", "operation_id");
			isFirst = true;
		}
	}

	/**
	 * Gets the native window handle for the native file and print dialogs, through the frame's
	 * peer by reflection. A missing peer or any reflective failure returns 0.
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
			return ((Long) methodGetHWnd.invoke(peer)).longValue();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Stores the chosen file's directory as lastpath in system.properties, by reading, updating
	 * and writing the file back, then shows the file name in the title bar.
	 */
	private void setFilePath(String fileName) {
		File file = new File(fileName);
		String filePath = file.getParent();
		Properties property = new Properties();
		try {
			// If system.properties is missing or unreadable, the IOException skips the write, but
			// the title below is still updated.
			try (FileInputStream in = new FileInputStream("system.properties")) {
				property.load(in);
			}
			property.setProperty("lastpath", filePath);
			try (FileOutputStream out = new FileOutputStream("system.properties")) {
				property.store(out, "simap system property.");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		((MyJPanel) mainpanel).setWindowTitle(title + " (" + file.getName() + ")");
	}

	/**
	 * Returns the last used directory, or an empty string when none is stored. The properties file
	 * is created empty if missing, so the load does not fail.
	 */
	private String getFilePath() {
		String lastPath = "";
		Properties property = new Properties();
		try {
			File confFile = new File("system.properties");
			if (!confFile.exists()) {
				confFile.createNewFile();
			}
			try (FileInputStream in = new FileInputStream("system.properties")) {
				property.load(in);
			}
			lastPath = property.getProperty("lastpath", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lastPath;
	}

	/**
	 * ファイルメニュー→ファイルを開く
	 *
	 * <pre>
	 * 指定のファイルパスのデータを読み込む
	 * </pre>
	 *
	 * @param e ActionEvent
	 */
	public void jMenuOpenFile_actionPerformed(ActionEvent e) {

		// 操作があった場合保存しますか
		int max_operation_id = db.getMaxId("kez_operation", "operation_id");
		// 編集したか && 初期データから変更されてるか
		if ((operationId_at_first >= 0 && max_operation_id != operationId_at_first || isFirst)
				&& session.getApplicationType() != 0) {
			// Same unsaved-change prompt as for a new chart: button 1 saves and stops if that was
			// cancelled, 0 stops, and 2 continues.
			MessageDialog msg = new MessageDialog(this, "確認", "家系図データが変更されています。保存しますか。", "はい", "いいえ");
			msg.setVisible(true);

			// はいの場合は保存
			if (msg.button_value == 1) {
				jMenuSave_actionPerformed(null);

				// 保存キャンセルしたら戻る
				if (isFileCanceled) {
					return;
				}
			} else if (msg.button_value == 0) {
				return;
			}
		}

		// ダイアログ表示
		FileDialog dlg = new FileDialog();
		// The filter and extension are passed as empty strings. The dialog starts in the last used
		// directory and is owned by this window's handle.
		dlg.setFileFilter("");
		dlg.setExtension("");
		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());

		// Repaints the main panel at once, before the native dialog blocks the event thread, so
		// the window does not stay half drawn.
		mainpanel.paintImmediately(0, 0, 2000, 1000);

		// ダイアログの取得
		if (dlg.createOpenDialog()) {
			String fileName = dlg.getFileName();

			// ファイルから最終ディレクトリを保存
			setFilePath(fileName);

			// openDatabase replaces the working data with the file. On failure, the database is
			// reinitialised and the file name cleared.
			boolean bRet = db.openDatabase(fileName);
			if (bRet) {
				// Files in a newer data format are refused, and the working database is reset.
				if (db.getDataVersion() > DBManager.DATA_VERSION) {
					// 対応バージョンより新しいファイルの場合
					MessageDialog msgdlg = new MessageDialog(this, "", "対応していないファイル形式です。");
					msgdlg.setVisible(true);
					db.initalizeDatabase();
					session.setFileName("");
				} else {
					// ダウンロードダイアログの表示
					DownloadDialog downloadDialog = new DownloadDialog(this, db);
					downloadDialog.setVisible(true);

					// 最大id設定
					db.initalizeHistory();

					// The file becomes the target for overwrite saves, and zoom, selection and
					// settings are reset before the rebuild.
					session.setFileName(fileName);
					session.setShowScale(1.0);
					startflag = true;
					session.selectPerson.clear();
					getSetting();
					loadGroupData(false);
					setButtonMode(true);
					isFirst = false;

					// The baseline is taken after the reload, so opening a file alone does not
					// count as a change.
					operationId_at_first = db.getMaxId("kez_operation", "operation_id");
				}
			} else {
				MessageDialog msgdlg = new MessageDialog(this, "", "家系図データを読み込めませんでした。");
				msgdlg.setVisible(true);
				db.initalizeDatabase();
				session.setFileName("");
			}
		}
	}

	/**
	 * 上書き保存時のファイルバージョンチェック
	 *
	 * @param fileName
	 * @return true -> する false -> しない
	 */
	private boolean OverWriteFileVersionCheck(String fileName) {
		// A target file that does not exist yet needs no version check.
		File file = new File(fileName);
		if (!file.exists()) {
			return true;
		}

		// 新規バージョン
		int new_version = db.getDataVersion();
		// 保存されたファイルバージョン
		int old_version = db.getDataVersion(fileName);

		// Warns only when the working data is format 113 or later and the target file is format
		// 112 or earlier. Example: saving 113 over 112 asks first, while 113 over 113 does not.
		if (new_version >= 113 && old_version <= 112) {
			MessageDialog msg = new MessageDialog(this, "確認", "<html>保存すると旧バージョンでは読み込めなくなります。<br>保存しますか。</html>", "はい", "いいえ");
			msg.setVisible(true);
			// Any answer other than button 1 cancels the save.
			if (msg.button_value != 1) {
				return false;
			}
		}

		return true;
	}

	// 上書き保存
	public void jMenuUpdate_actionPerformed(ActionEvent e) {
		// Application type 0 gets a message and no save.
		if (isFreeVersion()) {
			return;
		}

		boolean bRet = false;
		// An empty file name means the chart was never saved or opened from a file, so it falls
		// through to Save As below.
		String fileName = session.getFileName();

		// 開いたファイルが存在する場合の上書き保存
		if (fileName.length() != 0) {

			// バージョンチェック
			if (!OverWriteFileVersionCheck(fileName)) {
				// Declining the version prompt counts as a cancelled save.
				isFileCanceled = true;
				return;
			}

			// ファイルを上書きして保存
			bRet = db.saveDatabase(fileName);

			// After a successful write, the baseline is refreshed so that the chart counts as
			// saved.
			if (bRet) {
				session.setFileName(fileName);

				MessageDialog dlg = new MessageDialog(this, "", "ファイルを保存しました。");
				dlg.setVisible(true);

				// 最大id設定
				operationId_at_first = db.getMaxId("kez_operation", "operation_id");
				isFirst = false;
			} else {
				MessageDialog dlg = new MessageDialog(this, "", "指定ファイルを作成できませんでした。");
				dlg.setVisible(true);
				// A failed write is reported and flagged as cancelled so that callers stop.
				isFileCanceled = true;
			}

		} else {
			// ファイルが存在しない場合は新規保存と同じ処理を行う(ダイアログを開く)
			jMenuSave_actionPerformed(null);
		}
	}

	// 新規保存
	public void jMenuSave_actionPerformed(ActionEvent e) {
		// Cleared first so that a stale cancel from an earlier call does not stop the caller; each
		// cancel or failure below sets it again.
		isFileCanceled = false;

		if (isFreeVersion()) {
			return;
		}

		// ダイアログ表示
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");
		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());

		mainpanel.paintImmediately(0, 0, 2000, 1000);

		// ダイアログの取得
		if (dlg.createSaveDialog()) {
			// The chosen directory is remembered even if the version prompt is declined
			// afterwards.
			String fileName = dlg.getFileName();

			// ファイルから最終ディレクトリを保存
			setFilePath(fileName);

			// 選択したファイルのバージョンチェック
			if (!OverWriteFileVersionCheck(fileName)) {
				isFileCanceled = true;
				return;
			}

			// ファイルを上書きして保存
			boolean bRet = db.saveDatabase(fileName);
			if (bRet) {
				session.setFileName(fileName);
				MessageDialog msgdlg = new MessageDialog(this, "", "ファイルを保存しました。");
				msgdlg.setVisible(true);
				isFirst = false;

				// 最大id設定
				operationId_at_first = db.getMaxId("kez_operation", "operation_id");
			} else {
				MessageDialog msgdlg = new MessageDialog(this, "", "指定ファイルを作成できませんでした。");
				msgdlg.setVisible(true);
				isFileCanceled = true;
			}
		} else {
			// Closing the save dialog without choosing a file counts as a cancel.
			isFileCanceled = true;
		}
	}

	//*****************************************************************************************************

	//

	// 筆まめ住所録の取り込み

	//*****************************************************************************************************
	public void jMenuFudemameAddress_actionPerformed(ActionEvent e) {
		// Import helper for an external address book. The helper must be installed, the file must
		// not be protected, and the record count must lie between 1 and 3000.
		Fudemame fude = new Fudemame();
		if (!fude.CheckInstall()) {
			MessageDialog msgdlg = new MessageDialog(
					this,
					"",
					"\u7b46\u307e\u3081\u304c\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002");
			msgdlg.setVisible(true);
			return;
		}
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");

		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());
		// 子画面表示時の再描画
		mainpanel.paintImmediately(0, 0, 2000, 1000);
		if (dlg.createOpenDialog() == true) { // ファイルを開く
			String fileName = dlg.getFileName();

			ArrayList<FudeData> fudeList = new ArrayList<FudeData>();

			if (fude.checkFileProtected(fileName)) {
				MessageDialog msgdlg = new MessageDialog(
						this,
						"",
						"\u767b\u9332\u3059\u308b\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
				msgdlg.setVisible(true);
				return;
			}
			// 件数チェック
			int recordCount = fude.getRecordCount(fileName);
			if (recordCount == 0) {
				MessageDialog msgdlg = new MessageDialog(
						this,
						"",
						"\u767b\u9332\u3059\u308b\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
				msgdlg.setVisible(true);
				return;
			}
			// More than 3000 records are refused before any data is read; exactly 3000 is
			// accepted.
			if (recordCount > 3000) {
				MessageDialog msgdlg;
				msgdlg = new MessageDialog(
						this,
						"",
						"\u767b\u9332\u4ef6\u6570\u304c3000\u4ef6\u3092\u8d85\u3048\u3066\u3044\u308b\u305f\u3081\u53d6\u308a\u8fbc\u3081\u307e\u305b\u3093\u3002");
				msgdlg.setVisible(true);
				return;
			}
			// 読込
			boolean check = fude.LoadData(fileName, fudeList);
			// LoadData fills fudeList and returns false, with loadMessage set, when reading fails.
			// isOver reports a warning that is shown before the import dialog.
			if (check) {
				// 警告表示
				if (fude.isOver) {
					MessageDialog msgdlg = new MessageDialog(this, "",
							fude.loadMessage);
					msgdlg.setVisible(true);
				}
				FudemameImportDialog dialog = new FudemameImportDialog(this,
						fude, fudeList, db);
				dialog.setVisible(true);

				// isInsert is true only when the dialog stored records. isImageErr switches the
				// text to the longer message that follows.
				if (dialog.isInsert) {
					String message = "\u767b\u9332\u3057\u307e\u3057\u305f\u3002";
					if (dialog.isImageErr) {
						message = "<html>\u767b\u9332\u3057\u307e\u3057\u305f\u3002<br>\u4e00\u90e8\u53d6\u308a\u8fbc\u3081\u306a\u304b\u3063\u305f\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u3059\u3002";
					}
					MessageDialog msg = new MessageDialog(this, "", message);
					msg.setVisible(true);

					// A result of 0 from the message dialog opens the person list so that the new
					// entries can be reviewed.
					if (msg.button_value == 0) {
						// 人物一覧ダイアログ
						PersonListDialog plistdlg = new PersonListDialog(this,
								db);
						plistdlg.setVisible(true);
					}
				}
				dialog = null;
				fudeList = null;
			} else {
				MessageDialog msgdlg = new MessageDialog(this, "",
						fude.loadMessage);
				msgdlg.setVisible(true);
			}
		}
		// The references are dropped, and a garbage collection is requested after the import.
		fude = null;
		System.gc();
	}

	// データ読み込み（変換）

	//*****************************************************************************************************
	public void jMenuConverter_actionPerformed(ActionEvent e) {

		// データ保存の確認
		int max_operation_id = db
				.getMaxId("kez_operation", "operation_id");
		// Unlike open and new, this prompt is shown for every application type.
		if ((operationId_at_first >= 0 && max_operation_id != operationId_at_first) || this.isFirst) {
			MessageDialog msg = new MessageDialog(
					this,
					"確認",
					"\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\u3002",
					"はい", "いいえ");
			msg.setVisible(true);
			if (msg.button_value == 1) {
				// 保存処理へ
				jMenuSave_actionPerformed(null);
				if (isFileCanceled) {
					return;
				}
			} else if (msg.button_value == 0) {
				return;
			}
		}
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");

		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());
		// 子画面表示時の再描画
		mainpanel.paintImmediately(0, 0, 2000, 1000);
		if (dlg.createOpenDialog() == true) { // ファイルを開く
			String fileName = dlg.getFileName(); // ファイル名
			setFilePath(fileName);
			// kezファイルもある場合読み込む
			String ked_fileNameString = fileName.replace(".ked", ".kez");
			// The companion file name replaces .ked with .kez, and that file is read for the image
			// import below when it exists.
			File file = new File(fileName);
			File ked_file = new File(ked_fileNameString);
			// A missing source file is reported without touching the current data.
			if (file.exists()) {
				// カーソルを砂時計にする
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// 読み込みクラス
				DataConvert conv = new DataConvert();
				// checkData validates the loaded file before anything is written; only after it
				// passes is the working database wiped.
				conv.initalize();
				conv.loadFile(fileName);

				boolean check = conv.checkData();
				if (check) {// check ok
					// The current chart is discarded here and the file name cleared, so the
					// imported result must be saved under a new name.
					db.initalizeDatabase();
					session.setFileName("");

					// 保存先設定
					conv.setDatabase(db);
					// 登録処理
					conv.insertPersonTable();
					// Tables are filled in this fixed sequence: persons, then their display,
					// address and work rows, then marriages and children, then adoption, mourning
					// and group data.
					conv.insertPersonDisplayTable();
					conv.insertPersonAddressTable();
					conv.insertPersonWorkTable();
					conv.insertMarriageTable();
					conv.insertChildTable();
					// 養子縁組設定
					conv.setParentalImfometion();
					// 喪中データ登録
					db.InsertMourningData();
					// 世帯テーブル登録
					conv.insertGroupTable();

					// 画像登録（あれば）
					if (ked_file.toString().contains(".kez")
							&& ked_file.exists()) {
						// Images are imported only when the name changed to .kez and that file
						// exists.
						conv.loadKezFile(ked_fileNameString);
						conv.insertResourceTable();
					}
					conv.setWriteState();
					// kez_write_stateのdisplay_layout_idを設定します
					conv.setDisplayLayoutIds();
					// 更新コミット
					try {
						// Commits all inserts at once. On success, the buttons are enabled and the
						// baseline is taken, so the import counts as unsaved only after further
						// edits.
						db.conn.commit();// update コミット
						// ボタンの活性化など！！
						setButtonMode(true);
						this.operationId_at_first = db.getMaxId("kez_operation", "operation_id");
						this.isFirst=false;
					} catch (SQLException e1) {
						// A failed commit restores the cursor, reports the error and returns
						// before any reload.
						setCursor(Cursor.getDefaultCursor());
						MessageDialog msgdlg = new MessageDialog(this, "",
								"\u30c7\u30fc\u30bf\u3092\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
						msgdlg.setVisible(true);
						return;
					}
					// Settings are re-read from the imported data, and the views are rebuilt at
					// zoom 1.0 with no selection.
					startflag = true;// 起動
					getSetting();
					session.setShowScale(1.0);
					session.selectPerson.clear();
					loadGroupData(false);
					setCursor(Cursor.getDefaultCursor());
				} else {
					setCursor(Cursor.getDefaultCursor());
					MessageDialog msgdlg = new MessageDialog(this, "",
							"\u5bfe\u5fdc\u3057\u3066\u3044\u306a\u3044\u30d5\u30a1\u30a4\u30eb\u5f62\u5f0f\u3067\u3059\u3002");
					msgdlg.setVisible(true);
				}
			} else {
				setCursor(Cursor.getDefaultCursor());
				MessageDialog msgdlg = new MessageDialog(this, "",
						"\u6307\u5b9a\u30d5\u30a1\u30a4\u30eb\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
				msgdlg.setVisible(true);
			}

		}
	}

	// 家系図読み込み
	public void jMenuFudemameConverter_actionPerformed(ActionEvent e) {
		// データ保存の確認
		int max_operation_id = db
				.getMaxId("kez_operation", "operation_id");
		if ((operationId_at_first >= 0 && max_operation_id != operationId_at_first) || this.isFirst) {
			MessageDialog msg;
			msg = new MessageDialog(
					this,
					"確認",
					"\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\u3002",
					"はい", "いいえ");
			msg.setVisible(true);
			if (msg.button_value == 1) {
				// 保存処理へ
				jMenuSave_actionPerformed(null);
				// A cancelled save stops the import, and the flag is reset here so that it does
				// not carry over.
				if (this.isFileCanceled) {
					this.isFileCanceled = false;
					return;
				}
			} else if (msg.button_value == 0) {
				return;
			}
		}
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");

		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());
		// 子画面表示時の再描画
		mainpanel.paintImmediately(0, 0, 2000, 1000);
		if (dlg.createOpenDialog() == true) { // ファイルを開く
			String fileName = dlg.getFileName(); // ファイル名
			setFilePath(fileName);
			// kezファイルもある場合読み込む
			String ked_fileNameString = fileName.replace(".ked", ".kez");
			File file = new File(fileName);
			File ked_file = new File(ked_fileNameString);
			if (file.exists()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// データ読み込み
				DataConvert conv = new DataConvert();
				conv.initalize();
				// loadFile returns the number of persons read. Zero means there is nothing to
				// import, and the current data is kept.
				int personCount = conv.loadFile(fileName);

				// 件数が0件
				if (personCount == 0) {
					MessageDialog msgdlg;
					msgdlg = new MessageDialog(
							this,
							"",
							"\u767b\u9332\u3059\u308b\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
					msgdlg.setVisible(true);
				} else { // データあるときの処理
					// From here the steps match jMenuConverter_actionPerformed, without its
					// checkData step.
					db.initalizeDatabase();
					session.setFileName("");
					// 保存先設定
					conv.setDatabase(db);
					// 登録処理
					conv.insertPersonTable();
					conv.insertPersonDisplayTable();
					conv.insertPersonAddressTable();
					conv.insertPersonWorkTable();
					conv.insertMarriageTable();
					conv.insertChildTable();
					// 養子縁組設定
					conv.setParentalImfometion();
					// 喪中データ登録
					db.InsertMourningData();
					// 世帯テーブル登録
					conv.insertGroupTable();

					// 画像登録（あれば）
					if (ked_file.toString().contains(".kez")
							&& ked_file.exists()) {
						conv.loadKezFile(ked_fileNameString);
						conv.insertResourceTable();
					}
					conv.setWriteState();
					// kez_write_stateのdisplay_layout_idを設定します
					conv.setDisplayLayoutIds();
					// 更新コミット
					try {
						db.conn.commit();// update コミット
						// ボタンの活性化など！！
						setButtonMode(true);
						this.operationId_at_first = db
								.getMaxId("kez_operation",
										"operation_id");
						this.isFirst = false;
					} catch (SQLException e1) {
						setCursor(Cursor.getDefaultCursor());
						MessageDialog msgdlg = new MessageDialog(this, "",
								"\u30c7\u30fc\u30bf\u3092\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
						msgdlg.setVisible(true);
						return;
					}
					startflag = true;// 起動
					getSetting();
					session.setShowScale(1.0);
					session.selectPerson.clear();
					loadGroupData(false);
				}
				setCursor(Cursor.getDefaultCursor());
			} else {
				setCursor(Cursor.getDefaultCursor());
				MessageDialog msgdlg = new MessageDialog(this, "",
						"\u6307\u5b9a\u30d5\u30a1\u30a4\u30eb\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
				msgdlg.setVisible(true);
			}
		}
	}

	/**
	 * Upload flow: check the version limits, offer to save, log in, fetch the list of saved
	 * charts, ask for the target and a name, merge the local data in MergeDialog, and finally
	 * upload. Each dialog can stop the flow.
	 */
	public void jMenuUploader_actionPerformed(ActionEvent e) {
        if (this.isFreeVersion()) {
            return;
        }

        // The OEM trial is refused after type 0 has been checked above.
        if (this.isFudemameTaikenVersion()) {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u9078\u629e\u3055\u308c\u305f\u6a5f\u80fd\u306f\u4f53\u9a13\u7248\u3067\u306f\u3054\u5229\u7528\u9802\u3051\u307e\u305b\u3093\u3002");
            dlg.setVisible(true);
            return;
        }

        // データ保存の確認
        int max_operation_id = db
                .getMaxId("kez_operation", "operation_id");
        if ((this.operationId_at_first >= 0 && max_operation_id != this.operationId_at_first) || this.isFirst) {

            MessageDialog msg = new MessageDialog(
                    this,
                    "確認",
                    "\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\u3002",
                    "はい", "いいえ");
            msg.setVisible(true);
            // Button 1 saves first, and the flow then continues whatever isFileCanceled says. A
            // value of 0 stops the flow, and 2 continues without saving.
            if (msg.button_value == 1) {
                // 保存処理へ
                jMenuSave_actionPerformed(null);
            } else if (msg.button_value == 0) {
                return;
            }
        }

        // ログインダイアログ表示
        LoginDialog loginDlg = new LoginDialog(this);
        loginDlg.setVisible(true);
        // Login must succeed, and its session id is passed to every later dialog.
        if (!loginDlg.getLoginStatus()) {
            return;
        }

        // 登録データ選択ダイアログ表示
        DownloadDialog downloadDlg = new DownloadDialog(this,
                loginDlg.getSessionId(), db);
        // This DownloadDialog takes the session id and the database; a false status shows a
        // message and stops.
        downloadDlg.setVisible(true);

        //ダウンロードが実行されなかった場合の処理
        if (!downloadDlg.getDownloadStatus()) {
            MessageDialog dialog = new MessageDialog(
                    this,
                    "",
                    "\u30a2\u30c3\u30d7\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002");
            dialog.setVisible(true);
            return;
        }

        //アップロードの確認ダイアログ
        SaveDataListDialog selectDlg = new SaveDataListDialog(this, true);
        // true opens the list in upload mode; getStatus is false when the user cancels.
        selectDlg.setVisible(true);
        if (!selectDlg.getStatus()) {
            return;
        }
        //保存名入力ダイアログ
        SetSaveNameDialog setNameDialog = new SetSaveNameDialog(this,
                selectDlg.getSaveName());
        // The save name starts from the selected entry's name. isUpdate false means the naming
        // dialog was cancelled.
        setNameDialog.setVisible(true);
        if (!setNameDialog.isUpdate) {
            return;
        }

        //統合処理ダイアログ
        MergeDialog mergeDlg = new MergeDialog(this,
                selectDlg.getSaveId(), setNameDialog.getTitle(),
                loginDlg.getSessionId(), db);
        mergeDlg.setVisible(true);

        // Pauses half a second after the merge dialog closes, before checking its status and
        // starting the upload.
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // UploadDialog runs only after a successful merge; otherwise a message is shown.
        if (mergeDlg.getStatus()) {
            //アップロードダイアログ
            UploadDialog updateDlg = new UploadDialog(this,
                    loginDlg.getSessionId());
            updateDlg.setVisible(true);
        } else {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u30c7\u30fc\u30bf\u3092\u7d71\u5408\u3059\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
            dlg.setVisible(true);
        }
    }

	/**
	 * Download flow: offer to save, log in, list the remote charts, replace the local database
	 * with the chosen one, download its images, then rebuild the views. A failed image download or
	 * an SQL error leaves an empty chart with the buttons disabled.
	 */
	public void jMenuDownloader_actionPerformed(ActionEvent e) {
        if (this.isFudemameTaikenVersion()) {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u9078\u629e\u3055\u308c\u305f\u6a5f\u80fd\u306f\u4f53\u9a13\u7248\u3067\u306f\u3054\u5229\u7528\u9802\u3051\u307e\u305b\u3093\u3002");
            dlg.setVisible(true);
            return;
        }

        // データ保存の確認
        int max_operation_id = db
                .getMaxId("kez_operation", "operation_id");
        // The prompt is skipped for type 0, as for open and new.
        if (((this.operationId_at_first >= 0 && max_operation_id != operationId_at_first) || this.isFirst)
                        && session.getApplicationType() != 0) {

            MessageDialog msg = new MessageDialog(
                    this,
                    "確認",
                    "\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\u3002",
                    "はい", "いいえ");
            msg.setVisible(true);

            if (msg.button_value == 1) {
                // 保存処理へ
                jMenuSave_actionPerformed(null);
                if (isFileCanceled) {
                    return;
                }
            } else if (msg.button_value == 0) {
                return;
            }
        }

        // ログインダイアログ表示
        LoginDialog loginDlg = new LoginDialog(this);
        loginDlg.setVisible(true);
        if (!loginDlg.getLoginStatus()) {
            return;
        }

        //ダウンロードダイアログ表示
        DownloadDialog downloadDlg = new DownloadDialog(this,
                loginDlg.getSessionId());
        downloadDlg.setVisible(true);

        // A failed list download shows a message and stops without touching the local data.
        if (!downloadDlg.getDownloadStatus()){
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u3092\u8aad\u307f\u8fbc\u3081\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
            dlg.setVisible(true);
        }else {
            //データ選択ダイアログ表示
            SaveDataListDialog selectDlg = new SaveDataListDialog(this,
                    false);
            selectDlg.setVisible(true);
            if (!selectDlg.getStatus()) {
                return;
            } else {
                // Starts true, and only the image-download failure and the SQL error set it to
                // false. A refused version therefore still reaches the rebuild below, using the
                // reinitialised database.
                boolean imageDownloadStatus = true;
                // The local chart is discarded before the import starts.
                db.initalizeDatabase();
                try {
                    ImportDatabase idb = new ImportDatabase(
                            selectDlg.getSaveId(), loginDlg.getSessionId(), this);
                    idb.openDatabase();
                    // Remote data newer than DBManager.DATA_VERSION is refused.
                    if (idb.getRemoteDataVersion() > DBManager.DATA_VERSION) {
                        MessageDialog dlg = new MessageDialog(
                                this,
                                "",
                                "\u5bfe\u5fdc\u3057\u3066\u3044\u306a\u3044\u30c7\u30fc\u30bf\u5f62\u5f0f\u3067\u3059\u3002");
                        dlg.setVisible(true);
                    } else {
                        //画像のダウンロード
                        ImageDownloadDialog imgdownloadDialog = new ImageDownloadDialog(
                                this, db, idb);
                        imgdownloadDialog.setVisible(true);
                        // The result of the image download decides whether the import is kept.
                        imageDownloadStatus = imgdownloadDialog.getDownloadStatus();

                        // 画像データの取り込みに失敗したときは取り込み処理を中止する。
                        if (!imageDownloadStatus) {
                            MessageDialog dlg = new MessageDialog(
                                    this,
                                    "",
                                    "\u901a\u4fe1\u30a8\u30e9\u30fc\u306e\u305f\u3081\u5bb6\u7cfb\u56f3\u3092\u53d7\u4fe1\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
                            dlg.setVisible(true);
                            // Failure path: an empty database, rebuilt views, disabled buttons, no
                            // file name, and a baseline of 0 so that any later operation counts as
                            // a change.
                            db.initalizeDatabase();
                            loadGroupData(false);
                            setButtonMode(false);
                            session.setFileName("");
                            operationId_at_first = 0;
                        }
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    imageDownloadStatus = false;
                    MessageDialog dlg = new MessageDialog(this, "", "家系図データを読み込めませんでした。");
                    dlg.setVisible(true);
                    db.initalizeDatabase();
                    loadGroupData(false);
                    setButtonMode(false);
                    session.setFileName("");
                    operationId_at_first = 0;
                }

                // 画像ダウンロードが問題なく終了した時は、そのまま画面表示プロセスに以降
                if (imageDownloadStatus) {
                    // A downloaded chart has no local file name, so the next save asks for one.
                    session.setFileName("");
                    ((MyJPanel) mainpanel).setWindowTitle(title);
                    startflag = true;// 起動
                    getSetting();
                    session.setShowScale(1.0);
                    session.selectPerson.clear();
                    loadGroupData(false);
                    setButtonMode(true);
                    // The history is reset and the baseline taken after the rebuild, so the
                    // download itself is not counted as a change.
                    db.initalizeHistory();
                    operationId_at_first = db.getMaxId(
                            "kez_operation", "operation_id");
                    this.isFirst = false;
                }
            }
        }
    }

	/**
	 * CSV import is handled entirely by its settings dialog.
	 */
	public void jMenuCsvInput_actionPerformed(ActionEvent e) {
		CsvImportReadSettingDialog dialog=new CsvImportReadSettingDialog(this, db);
		dialog.setVisible(true);
	}

	/**
	 * CSV export is refused in the OEM trial; otherwise its settings dialog does the work.
	 */
	public void jMenuCsvOutput_actionPerformed(ActionEvent e) {
        if (this.isFudemameTaikenVersion()) {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u9078\u629e\u3055\u308c\u305f\u6a5f\u80fd\u306f\u4f53\u9a13\u7248\u3067\u306f\u3054\u5229\u7528\u9802\u3051\u307e\u305b\u3093\u3002");
            dlg.setVisible(true);
            return;
        }
        // CSVエクスポートで出力ダイアログ表示
        CsvExportSettingDialog dialg = new CsvExportSettingDialog(this, db);
        dialg.setVisible(true);
    }

	// 家系図イメージ出力

	//*****************************************************************************************************
	public void jMenuImageOutput_actionPerformed(ActionEvent e) {
        if (this.isFudemameTaikenVersion()) {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u9078\u629e\u3055\u308c\u305f\u6a5f\u80fd\u306f\u4f53\u9a13\u7248\u3067\u306f\u3054\u5229\u7528\u9802\u3051\u307e\u305b\u3093\u3002");
            dlg.setVisible(true);
            return;
        }
        FileDialog dlg = new FileDialog();
        dlg.setFileFilter("");
        dlg.setExtension("");

        dlg.setOpenPath(getFilePath());
        dlg.setWindowHandle(getWindowHandle());
        // 子画面表示時の再描画
        mainpanel.paintImmediately(0, 0, 2000, 1000);
        if (dlg.createSaveDialog() == true) {
            String fileName = dlg.getFileName();

            // The code then treats kakeizu.png in the working directory as the rendered image of
            // the selected tab and moves it to the chosen name.
            imageviews.get(map_index).createImage();
            // TEMP データを保存名に名称変更
            File tempFile = new File("kakeizu.png");
            File saveFile = new File(fileName);
            // An existing target is deleted first so that the rename can take its place.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            tempFile.renameTo(saveFile);

        }

    }

	// プリンタ設定

	//*****************************************************************************************************
	public void jMenuSetPrinter_actionPerformed(ActionEvent e) {
	}

	//印刷
	public void jMenuPrint_actionPerformed(ActionEvent e) {
		//体験版制限
		if (isFudemameTaikenVersion()) {
			MessageDialog dlg = new MessageDialog(this, "情報", 
					"選択された機能は体験版ではご利用頂けません。");
			dlg.setVisible(true);
			return;
		}

		// 等倍で印刷用イメージを作成する
		double scale = session.getShowScale();
		// Renders at scale 1.0 for printing; tab_map_stateChanged(null) re-runs layout and sizing
		// at that scale.
		session.setShowScale(1.0);
		tab_map_stateChanged(null);
		
		// バックグランド情報を保存
		File bg_file = new File("background.png");
		// background.png is replaced by a copy of the current background, or simply removed when
		// there is none (no_bg), for the print output.
		if (bg_file.exists()) {
			bg_file.delete();
		}
		if (background.compareTo("no_bg") != 0) {
			fileCopy(new File(background), bg_file);
		}
		// createImageEMF renders the selected view for printing.
		imageviews.get(map_index).createImageEMF();

		//表示倍率を戻してプリンタ設定ダイアログを表示
		session.setShowScale(scale);
		// The previous zoom is restored and laid out again, and the panel is repainted before the
		// native print dialog blocks.
		tab_map_stateChanged(null);
		mainpanel.paintImmediately(0,0,2000,1000);
		PrintSetupDialog dlg = new PrintSetupDialog();
		// Print setup is a native dialog owned by this window's handle.
		dlg.createPrintDialog(getWindowHandle());

	}

	/**
	 * Copies a file through NIO channels and returns true only when transferTo finished without an
	 * IOException. Closing each channel also closes the stream it came from, and close errors are
	 * ignored.
	 */
	private boolean fileCopy(File srcPath, File destPath) {
    	boolean bOK = false;
    	FileChannel srcChannel = null;
    	FileChannel destChannel = null;
    	try {
			srcChannel = new FileInputStream(srcPath).getChannel();
			destChannel = new FileOutputStream(destPath).getChannel();
			srcChannel.transferTo(0, srcChannel.size(), destChannel);
	    	bOK = true;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	finally {
    		if (srcChannel != null) {
    			try {
    				srcChannel.close();
    			}
    			catch (IOException e) {
    			}
    		}
    		if (destChannel != null) {
    			try {
    				destChannel.close();
    			}
    			catch (IOException e) {
    			}
    		}
    	}
    	
		return bOK;
    }

	//名簿保存
	public void jMenuSaveGroup_actionPerformed(ActionEvent e) {
	}

	//パソコンデータ読込
	public void jMenuReadData_actionPerformed(ActionEvent e) {
	}

	//終了
	public void jMenuFinish_actionPerformed(ActionEvent e) {
		// Posts WINDOW_CLOSING so that exiting goes through the save prompt in windowClosing.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	//新規登録
	public void jMenuWrite_actionPerformed(ActionEvent e) {
		// Adding is refused once the person table exceeds the 3000 limit checked by
		// IsOverMaxCount.
		if (db.IsOverMaxCount("kez_person", 
					1, 
					3000)) {
			MessageDialog dlg = new MessageDialog(this, "エラー", 
					"登録データが3000件を超えるため登録できません。");
			dlg.setVisible(true);
			return;
		}

		// After the modal dialog closes, all tabs are rebuilt and the current view resized,
		// whether or not a person was added.
		PersonDialog dlg = new PersonDialog(this, db);
		dlg.setVisible(true);
		
		//ロード
		loadGroupData(false);
		imageviews.get(map_index).repaint();
		showData(imageviews.get(map_index));
	}

	//人物リスト
	public void jMenuPersonList_actionPerformed(ActionEvent e) {	
		PersonListDialog dlg = new PersonListDialog(this, db);
		dlg.setVisible(true);
		
		//ロード
		loadGroupData(false);
		showData(imageviews.get(map_index));
	}

	//人数分スペース設定
	public void jMenuPersonFocus_actionPerformed(ActionEvent e) {	
		// Focus dialog; no reload follows.
		PersonFocusDialog dlg = new PersonFocusDialog(this, db);
		dlg.setVisible(true);
	}

	//年代配置
	public void jMenuChronological_actionPerformed(ActionEvent e) {
		GroupAddDialog dlg = new GroupAddDialog(this, db);
		dlg.setVisible(true);

		//ロード
		loadGroupData(false);
		showData(imageviews.get(map_index));
	}	

	//名前記入
	public void jMenuNameList_actionPerformed(ActionEvent e) {
	}

	//関係登録
	public void jMenuAddRElation_actionPerformed(ActionEvent e) {
	}

	//ヒントライン
	public void jMenuHint_actionPerformed(ActionEvent e) {
	}

	//選択解除v
	public void jMenuSelectClear_actionPerformed(ActionEvent e) {
		// An empty selection is reported rather than silently ignored.
		if (session.selectPerson.size() == 0) {
			MessageDialog dlg = new MessageDialog(this, "エラー", 
					"人物が選択されていません。");
			dlg.setVisible(true);
			
			return;
		}
		session.selectPerson.clear( );
		imageviews.get(map_index).repaint();
	}

	//すべて選択
	public void jMenuAllSelect_actionPerformed(ActionEvent e) {
		// Selects every item's person id once, so copies that share an id are added a single time.
		session.selectPerson.clear();
		for (int i = 0; i < session.itemList.size(); i++) {
			if (!session.selectPerson.contains(session.itemList.get(i).getPersonId())) {
				session.selectPerson.add(session.itemList.get(i).getPersonId());
			}	
		}
		
		imageviews.get(map_index).repaint();
	}

	//関係表示の更新
	public void jMenuUpdateShow_actionPerformed(ActionEvent e) {
		// Checks the persons selected on the person-selection tab as a direct line before storing
		// it. Resetting the pre-turn level lets loadDirectDiagramData start again from the
		// configured turn level.
		session.setPreTurnLevel(0);
		ArrayList<ItemData> arrayItem = new ArrayList<>();
		// With no selection, the stored direct line is updated as it is, and the direct-line tab
		// (count - 2) is shown.
		if (session.selectPerson.size() == 0) {
			db.updateDirectLine();
			tab_map.setSelectedIndex(tab_map.getTabCount() - 4 + 2);
			return;
		}
		// Collects every item of each selected person, since one person can appear as several
		// items.
		for (int i = 0; i < session.selectPerson.size(); i++) {
			for (int j = 0; j < session.itemList.size(); j++) {
				if (session.selectPerson.get(i) == session.itemList.get(j).getPersonId()) {
					arrayItem.add(session.itemList.get(j));
				}
			}
		}
		// Pass 1: an item is alone when no other selected item is its parent, partner, child or
		// another occurrence of the same person. Alone items get checkDirect -1.
		boolean alone = true;
		int fatherId, motherId;
		int partnerId;
		// Next shared value for samePersonId, so that occurrences of one person end up with the
		// same value.
		int id = 1;
		// 関係あるものの相手情報のID(fatherId, motherId,personid, partnerId)が自身と等しい場合　
		// それらが親または配偶者になる
		// ⇒一つもない場合は直系の対象外＝-1とする
		for(int i = 0; i < arrayItem.size();){
			ItemData checkItemData =  arrayItem.get(i);
			alone = true;
			fatherId = checkItemData.fatherId;
			motherId = checkItemData.motherId;
			partnerId = checkItemData.partnerId;
			for(int j = 0 ; j < arrayItem.size();j++){
				if(i == j)	continue;

				ItemData data = arrayItem.get(j);
					//相手が自分の親
					if (fatherId == data.getPersonId()) alone = false;
					if (motherId == data.getPersonId()) alone =false;
					// 相手が配偶者
					if (partnerId == data.personId) alone = false;
					// Partner links are checked in both directions.
					if (data.partnerId == checkItemData.personId) alone = false;
					
					// 同一人物か判定する（どちらかが養子の場合は親に関係なく人物IDで判定）
					if ((checkItemData.getPersonId() == data.getPersonId()) 
							&& ((checkItemData.fatherId == data.fatherId )
									&& (checkItemData.motherId == data.motherId)
									|| checkItemData.youshi_flag == 1
									|| data.youshi_flag == 1)) {
						// 同一と判断したものにSamePersonIdを共通IDとして設定する
						alone = false;
						// Two items count as the same person when their person ids match and
						// either their parents match or one of them has youshi_flag 1. The pair
						// then shares a samePersonId, reusing the other item's value when it
						// already has one.
						if (data.samePersonId > 0) {
							checkItemData.samePersonId = data.samePersonId;
						}
						else {
							checkItemData.samePersonId = id;
							id++;
						}
					}
					// Being the father or mother of another selected item also counts as a link.
					if ((checkItemData.getPersonId() == data.fatherId) || (checkItemData.getPersonId() == data.motherId)) {
						alone = false;
					}
			}
			//独りっきりのものは直系判別として対象外とする
			if(alone)	arrayItem.get(i).checkDirect = -1;
			i ++;
		
		}

		// レベル順に並べる
		Collections.sort(arrayItem, new PersonLevelComparator());
	
		// Pass 2: after sorting by level, the items are split into one list per level. A level
		// that is not exactly one more than the previous one marks that item -1 and sets
		// level_errflag, after which the remaining items of the same level are marked too.
		// Example: with levels 0, 0, 1, 3, 3, both items at level 3 become -1.
		ArrayList<ArrayList<ItemData>> itemPerLevel = new ArrayList<>();
		ArrayList<ItemData> arrayItemPerLevel = new ArrayList<>();
		int level_bk = -1;
		boolean level_errflag = false;
		session.errPerson.clear();
		for(int x = 0;x < arrayItem.size(); x++){
			//最初
			if(x == 0){
				level_bk = arrayItem.get(x).level;
				arrayItemPerLevel.add(arrayItem.get(x));
				//一つしかない場合
				if(x == arrayItem.size() - 1){
					// A single item forms its own level list.
					itemPerLevel.add(arrayItemPerLevel);
				}
			}else{
				// 異なる場合　配列をレベル毎に作成する。
				if(level_bk != arrayItem.get(x).level){
					itemPerLevel.add(arrayItemPerLevel);
					arrayItemPerLevel = new ArrayList<>();
					//レベルが一段ずつ続いていない場合はエラー
					if (level_bk + 1 != arrayItem.get(x).level) {
						arrayItem.get(x).checkDirect = -1;
						level_errflag = true;
					}
					level_bk = arrayItem.get(x).level;
					arrayItemPerLevel.add(arrayItem.get(x));
				}else{
					//既にエラーがあれば同じレベルのものもエラー
					if(level_errflag) arrayItem.get(x).checkDirect = -1;
					arrayItemPerLevel.add(arrayItem.get(x));
				}
				// The last level list is added after the final item.
				if(x == arrayItem.size() - 1){
					itemPerLevel.add(arrayItemPerLevel);
				}
			}
		}
	
		// Pass 3 walks the levels in pairs: the top level is checked alone, and every later level
		// against the one above it.
		int level_count = itemPerLevel.size();
		l2:for(int loop = 0 ; loop < level_count; loop++){
			if(loop == 0){
				//トップのみチェック
				ArrayList<ItemData> upperItems = itemPerLevel.get(loop);
				// When the top level holds more than one item, each item needs a partner there or
				// a shared childclusterId other than -1. m reaching the list size means no match
				// was found, and the item is marked -1.
				if(upperItems.size() > 1){
					int n = 0;
					int m = 0;
					for(n = 0;n < upperItems.size(); n++){
						for(m = 0;m < upperItems.size()	;m++){
							if(n == m) continue;
							if(
								//関係のある
								(upperItems.get(n).partnerId == upperItems.get(m).getPersonId()) ||
								(upperItems.get(n).getPersonId() == upperItems.get(m).partnerId) ||
								//同じchildclusterId同士
								((upperItems.get(n).childclusterId != -1) && 
								(upperItems.get(n).childclusterId == upperItems.get(m).childclusterId))
							) break;
						}
						if(m == upperItems.size()){
							upperItems.get(n).checkDirect = -1;
						}
					}
				}
				
			}else{
				ArrayList<ItemData> upperItems = new ArrayList<>();
				ArrayList<ItemData> lowerItems = new ArrayList<>();
				// For a lower level, checkConnection checks the links within the level. Other
				// occurrences of the same person are then marked 1, unless they are already above
				// 1.
				upperItems = itemPerLevel.get(loop-1);
				lowerItems = itemPerLevel.get(loop);
				
				//異なるレベル間の配置表示確認
				if(checkConnection(lowerItems,upperItems,arrayItem)){
					//異なるレベル同士に繋がりがあった
					for(ItemData check : lowerItems){
						// 同一人物の他の項目に印を付ける
						if(check.samePersonId > 0){
							for(ItemData setItemData : arrayItem){
								if(setItemData.personId != check.personId && 
										setItemData.samePersonId == check.samePersonId &&
										check.getPersonId() == setItemData.getPersonId() &&
										setItemData.checkDirect <= 1) {
									setItemData.checkDirect = 1;
								}
							}			
						}
					}
					
					//前のレベルまでにエラーがあれば、このレベルもすべてエラー
					if(level_errflag == true){
						// Once an earlier level has failed, every item of this level is marked -1
						// and the walk moves to the next level.
						for(ItemData adderrData : lowerItems){
							adderrData.checkDirect = -1;
						}
						continue l2;
					}
					//関係個数やパートナーIdチェックをして直系レベルが取れるか確認
					if(!checkDirectable(upperItems,lowerItems,arrayItem)){
						// If no item of this level has a parent above (checkDirectable returns
						// false), the walk stops with the error flag set.
						level_errflag = true;
						break l2;
					}
					// Other occurrences of each checked person are marked 2, the value
					// checkDirectable treats as already confirmed.
					for(ItemData check : lowerItems){
						// 同一人物の他の項目に印を付ける
						if(check.samePersonId > 0){
							for(ItemData setItemData : arrayItem){
								if(setItemData.personId != check.personId && 
										setItemData.samePersonId == check.samePersonId &&
										check.getPersonId() == setItemData.getPersonId()) {
									setItemData.checkDirect = 2;
								}
							}			
						}
					}
				}else{
					//異なるレベル同士の繋がりがなかった
					level_errflag = true;
				}
			}
		}
		for(ItemData data : arrayItem){
			int directTop = data.directTop;
		}
		
		/*--------------------エラー表示・参照--------------------*/
		for(ItemData errItem : arrayItem){
			// Every item still marked -1 adds its person id to session.errPerson once.
			if(errItem.checkDirect == -1 && 
					(!session.errPerson.contains(errItem.getPersonId()))
					)
			{
				//一度のみ
				session.errPerson.add(errItem.getPersonId());
			}
		}
		// Any failing person blocks the update: the panel is repainted, the message shown, and the
		// stored direct line left unchanged.
		if(session.errPerson.size() > 0){
			MessageDialog dialog = new MessageDialog(this, "描画エラー", 
					"直系家系図に描画できない人物が含まれています。");
			mainpanel.paintImmediately(0,0,2000,1000);
			dialog.setVisible(true);
			return;
		}
		else{
			session.errPerson.clear();
			mainpanel.paintImmediately(0,0,2000,1000);
			System.out.println("正常に登録されました。");

		}
		// Stores the checked direct line and opens the direct-line tab, whose selection runs
		// loadDirectDiagramData.
		db.updateDirectLine();
		
		// Open Direct Line Draw Window
		tab_map.setSelectedIndex(tab_map.getTabCount() - 4 + 2);
	}

	//直系表示
	public void jMenuImportShow_actionPerformed(ActionEvent e) {
		// Asks the database for the stored direct line, then repaints the current tab.
		db.selectDirectLine();
		imageviews.get(map_index).repaint();
	}

	//表示オプション
	public void jMenuDispOption_actionPerformed(ActionEvent e) {
		// f true means there is nothing to configure: a null or empty selection.
		boolean f = false;
		if (session.selectPerson == null) f = true;
		if (!f) {
			if (session.selectPerson.size() == 0) {
				MessageDialog dlg = new MessageDialog(this, "エラー", 
						"人物が選択されていません。");
				dlg.setVisible(true);
				f = true;
			}
		}
			
		if(f == false) {
			DispLayoutOptionDialog dlg = new DispLayoutOptionDialog(this, db, -1);
			dlg.setVisible(true);
		}
		//ロード
		loadGroupData(false);
		// The tabs are rebuilt even when the dialog was not shown.
		showData(imageviews.get(map_index));
	}

	//逝去枠表示
	public void jMenuDieDisplay_actionPerformed(ActionEvent e) {
		//オプション
		DepartedFrameOptionDialog dialog = new DepartedFrameOptionDialog(this, db);
		dialog.setVisible(true);
		// Repaints only when the dialog reports a change.
		if (dialog.getChangeStatus()) {
			imageviews.get(map_index).repaint();
		}	
	}

	//喪中設定
	public void jMenuMourning_actionPerformed(ActionEvent e) {
		MourningListDialog dialog = new MourningListDialog(this, db);
		dialog.setVisible(true);
	}

	//再婚で分ける
	public void jMenuSeparatedGender_actionPerformed(ActionEvent e) {
		SeparatedGenderDialog dlg = new SeparatedGenderDialog(this);
		dlg.setVisible(true);

		if (dlg.getChangeStatus()) {
			// The changed gender display mode is stored before repainting.
			db.updateManWoman(session.getManWoman());
			imageviews.get(map_index).repaint();
		}
	}

	//反転表示
	public void jMenuDispFlip_actionPerformed(ActionEvent e) {
		
	}

	public void jMenuMan_actionPerformed(ActionEvent e) {
		// The menu state and session change only when the database update succeeds; all tabs are
		// then rebuilt and the all-groups view (count - 4) resized.
		if (db.updateDispFlip(0))
		{
			jMenuMan.setSelected(true);
			jMenuWoman.setSelected(false);
			session.setDISP_FLIP(0); //0=男から女
			loadGroupData(false);
			showData(imageviews.get(tab_map.getTabCount() - 4));
		}

	}

	public void jMenuWoman_actionPerformed(ActionEvent e) {
		if (db.updateDispFlip(1))
		{
			jMenuMan.setSelected(false);
			jMenuWoman.setSelected(true);
			session.setDISP_FLIP(1); //1=女から男
			loadGroupData(false);
			showData(imageviews.get(tab_map.getTabCount() - 4));
		}

	}

	//兄弟姉妹表示順
	public void jMenuDispSiblings_actionPerformed(ActionEvent e) {

	}

	public void jMenuSiblingsASC_actionPerformed(ActionEvent e) {
		// Same pattern as the gender-order pair: store the value, sync the two checkboxes,
		// rebuild.
		if (db.updateDispSiblings(0))
		{
			jMenuSiblingsAsc.setSelected(true);
			jMenuSiblingsDesc.setSelected(false);
			session.setDISP_SIBLINGS(0); //0=左から右
			loadGroupData(false);
			showData(imageviews.get(tab_map.getTabCount() - 4));
		}

	}

	public void jMenuSiblingsDESC_actionPerformed(ActionEvent e) {
		if (db.updateDispSiblings(1))
		{
			jMenuSiblingsAsc.setSelected(false);
			jMenuSiblingsDesc.setSelected(true);
			session.setDISP_SIBLINGS(1); //1=右から左
			loadGroupData(false);
			showData(imageviews.get(tab_map.getTabCount() - 4));
		}

	}

	public void jMenuVerHoli_actionPerformed(ActionEvent e) {
	}

	//アイコン表示
	public void jMenuIconDisplay_actionPerformed(ActionEvent e) {
	}

	//表示モード
	public void jMenuDisplayMode_actionPerformed(ActionEvent e) {
	}

	//背景色
	public void jMenuBackColor_actionPerformed(ActionEvent e) {
		// After a change, the session's background index selects a file from the table for the
		// current mode, and that file is applied to every tab's view. background also keeps it for
		// views built later.
		SetBackGroundDialog dialog = new SetBackGroundDialog(this, db);
		dialog.setVisible(true);
		if (dialog.getChangeStatus()) {
			for (int i = 0; i < tab_map.getTabCount(); i++) {
				int nImage = session.getBackImage();
				if( session.getOemMode() == 1 ) {	// 筆まめ筆王対応
					background = Const.BACKGROUND_IMAGE_FILE_FUDE[nImage];
				}
				else {
					background = Const.BACKGROUND_IMAGE_FILE[nImage];
				}
				
				imageviews.get(i).loadBackgroundImage(background);
				imageviews.get(i).repaint();
			}
		}
	}

	//縦書き
	public void jMenuTate_actionPerformed(ActionEvent e) {
		// Stored first; the menus, session and tabs change only when the database update succeeds.
		if (db.updateWriteState(1))
		{
			jMenuTate.setSelected(true);
			jMenuYoko.setSelected(false);
			session.setdisp_tateyoko(1); //1=縦書き
			loadGroupData(false);
		}

	}

	//横書き
	public void jMenuYoko_actionPerformed(ActionEvent e) {
		
		if (db.updateWriteState(0))
		{
			jMenuTate.setSelected(false);
			jMenuYoko.setSelected(true);
			session.setdisp_tateyoko(0); //0=横書き
			loadGroupData(false);
		}

	}

	//直系表示レベル
	public void jMenuDirectLevel_actionPerformed(ActionEvent e) {
		SelectDirectLevelDialog dialog = new SelectDirectLevelDialog(this);
		dialog.setVisible(true);
		// isUpdate is true when a new turn level was chosen, and the tabs are then rebuilt.
		if (dialog.isUpdate) {
			//ロード
			loadGroupData(false);
			showData(imageviews.get(map_index));
		}
	}

	//西暦
	public void jMenuSeireki_actionPerformed(ActionEvent e) {
	
		// nengo_mode is set first and rolled back to the other value when the database update
		// fails, so the session matches what is stored. Example: a failed update to 0 leaves 1.
		nengo_mode = 0;
		if (db.UpdateNengoMode(nengo_mode))
		{
			jMenuSeireki.setSelected(true);
			jMenuWareki.setSelected(false);
		}
		else {
			nengo_mode = 1;
		}
		session.setNengoMode(nengo_mode);
	}

	//和暦
	public void jMenuWareki_actionPerformed(ActionEvent e) {
		nengo_mode = 1;
		if (db.UpdateNengoMode(nengo_mode))
		{
			jMenuSeireki.setSelected(false);
			jMenuWareki.setSelected(true);
		}
		else {
			nengo_mode = 0;
		}
		session.setNengoMode(nengo_mode);
	}

	//フォント
	public void jMenuFont_actionPerformed(ActionEvent e) {
		FontDialog dialog = new FontDialog(this);
		dialog.setVisible(true);
		// A changed font is stored and applied to the view of every tab.
		if (dialog.getChangeStatus()) {
			// フォント名設定変更
			db.updateFontName(session.getFontName());
			// 表示は全タブに対して行う
			for (int i = 0; i < tab_map.getTabCount(); i++) {
				imageviews.get(i).loadFontName(session.getFontName());
				imageviews.get(i).repaint();
			}
		}
		
	}

	// 基本人物
	public void jMenuBasePerson_actionPerformed(ActionEvent e) {
		// The base person decides which marriage loadData builds from, so all tabs are rebuilt
		// afterwards.
		BasePersonDialog dialog = new BasePersonDialog(this, db);
		dialog.setVisible(true);
		//ロード
		loadGroupData(false);
		showData(imageviews.get(tab_map.getTabCount() - 4));
	}

	//マニュアル
	public void jMenuManual_actionPerformed(ActionEvent e) {
		try {
			// PDFファイルを開く
			String path = new File("").getAbsolutePath();
			// new File("") resolves to the working directory, and the separator literal yields two
			// backslash characters before manual.pdf.
			File file = 
			    new File(path + "\\\\" + "manual.pdf");
			Desktop desktop = Desktop.getDesktop();
			desktop.open(file);
		} catch (Exception e2) {
			// Any failure, including a missing file or no handler for PDF files, shows the same
			// message.
			MessageDialog dialog = new MessageDialog(this, "エラー", 
					"マニュアルが存在しない、もしくはＰＤＦファイルを開けません。");
			dialog.setVisible(true);
		}
	}

	//情報
	public void jMenuVersion_actionPerformed(ActionEvent e) {
		VersionDialog dialog = new VersionDialog(this, null);
		dialog.setVisible(true);
	}

	public void jMenuAddUser_actionPerformed(ActionEvent e) {
	}

	//ホームページ
	public void jMenuHomepage_actionPerformed(ActionEvent e) {
		// The help links open in the default browser through openBrowser(String), which does
		// nothing when Desktop is unsupported.
		String httpurl = "http://kinship-chart.example/";
		openBrowser(httpurl);
	}

	//振込先URLへ
	public void jMenuRemit_actionPerformed(ActionEvent e) {
		String httpurl = "http://kinship-chart.example/payfaq-seihin.html";
		openBrowser(httpurl);
	}

	public void jMenuQuestion_actionPerformed(ActionEvent e) {
        openBrowser("http://vendor.example/faq.html");
    }

    public void jMenuSupport_actionPerformed(ActionEvent e) {
        openBrowser("http://vendor.example/support.html");
    }

	public void jMenuDispHelp_actionPerformed(ActionEvent e) {
        openBrowser("https://publisher.example/re/pd/kakeizu3/menu/help/");
	}

	public void jMenuQA_actionPerformed(ActionEvent e) {
        openBrowser("https://publisher.example/re/pd/kakeizu3/menu/contact/");
	}

	/**
	 * Runs an external feedback program with this window's handle, a product id and a serial
	 * number, keeping the whole window disabled until the program's error stream closes.
	 */
	public void jMenuFeedback_actionPerformed(ActionEvent e) {
		try {

			// 自ウィンドウは無効化する
                        setEnabled(this, false);

			// 自ウィンドウのハンドルを取得する
			long l_whdl = getWindowHandle();
			// The handle is written as 00 followed by at least six lowercase hex digits, so 0x1A2B
			// gives 00001a2b; larger handles produce more digits.
			String whdl = String.format("00%06x", l_whdl);

			// 連携用PIを取得する
                        String PI = "YOUR_PRODUCT_ID";

			// 管理番号を取得する
			Fudemame fude = new Fudemame();
			// Serial number obtained from the import helper class.
			String SE = fude.getSerialNo();

			ProcessBuilder builder = new ProcessBuilder("FFeedback.exe", "/HW", whdl, "/PI", PI, "/SE", SE);
			// start() throws IOException if the program cannot be launched, and the catch then
			// re-enables the window.
			Process process = builder.start();
			// エラー出力を読み切って終了を待つ
			InputStream stream = process.getErrorStream();

			// Reads the error stream to its end, which blocks until the program closes it; nothing
			// read is kept.
			int c;
			while((c=stream.read())!=-1) {};

			stream.close();

                        setEnabled(this, true);

		} catch (IOException ex) {
                        setEnabled(this, true);
			ex.printStackTrace();
		}
	}

    /**
     * Group dialog opened from the toolbar. The tabs are rebuilt afterwards because the groups
     * decide which tabs exist.
     */
    public void btnSetGroup_actionPerformed(ActionEvent e) {

		GroupAddDialog dlg = new GroupAddDialog(this, db);
		dlg.setVisible(true);

		loadGroupData(false);
		
		//表示しているタブを書き直す
		showData(imageviews.get(map_index));

	}

	public void btnPresent_actionPerformed(ActionEvent e) {
		PresentsListDialog dlg = new PresentsListDialog(this, db);
		dlg.setVisible(true);
	}

	public void btnAnniversary_actionPerformed(ActionEvent e) {
		EventListDialog dlg = new EventListDialog(this, db);
		dlg.setVisible(true);
	}

	//メモ・画像
	public void btnAddComment_actionPerformed(ActionEvent e) {
		// Shapes exist only on the all-groups tab (count - 4), so the memo dialog opens only
		// there.
		if ( map_index == tab_map.getTabCount() - 4) {
			double scale = session.getShowScale();
			ShapeAddDialog dlg = new ShapeAddDialog(this);
			Rectangle viewRect = scrolls.get(map_index).getViewport().getViewRect();
			// The default shape is 200 by 200, centred in the visible area, in unscaled
			// coordinates. Example: a viewport of 800x600 at (100, 50) with scale 2 gives x = (400
			// - 200) / 2 + 50 = 150 and y = (300 - 200) / 2 + 25 = 75.
			dlg.setDefaultRect(new Rectangle2D.Double(((viewRect.width / scale) - 200.0) / 2 + viewRect.x / scale,
					((viewRect.height / scale) - 200.0) / 2 + viewRect.y/ scale,
					200.0, 200.0));
			dlg.setVisible(true);
			imageviews.get(map_index).repaint();
		}
	}

	//もとに戻すボタン
	public void btnReturn_actionPerformed(ActionEvent e) {
		MessageDialog dialog = new MessageDialog(this, "戻す", "ひとつ前の操作に戻しますか？", "はい", "");
		dialog.setVisible(true);
		if ( dialog.button_value == 1) {

			//1操作前の操作が無い場合、エラーメッセージを表示する
			System.out.println("KEZ_OPE=" + db.getMaxID("kez_operation"));
			// Undo is allowed only when the maximum operation id minus 1 is greater than 1, that
			// is from 3 upward; a maximum of 2 shows the error.
			if ( db.getMaxID("kez_operation") - 1 > 1 ) {

				// returnOperation reverts the last operation; on success the tabs are rebuilt and
				// a message is shown.
				boolean rtn = db.returnOperation();				//1操作前の操作にする

				if(rtn){
					loadGroupData(false);
					showData(imageviews.get(map_index));
					MessageDialog dlg = new MessageDialog(this, "完了", "操作が完了しました");
					dlg.setVisible(true);
				}
				else{
					MessageDialog dlg = new MessageDialog(this, "失敗", "操作を完了できませんでした");
					dlg.setVisible(true);
				}
			}
			else{
				MessageDialog dlg = new MessageDialog(this, "エラー", "これ以上ひとつ前の操作に戻すことはできません");
				dlg.setVisible(true);
			}
		}
	}

    /**
     * Re-lays out the newly selected tab. The fixed tabs are found from the end: count - 4 is all
     * groups, count - 3 person selection, count - 2 direct line and count - 1 wing. Indexes below
     * count - 4 are group tabs, whose group number is the bc_dispgroup entry at the same index.
     * Also called with null to refresh the current tab after zoom or print changes.
     */
    void tab_map_stateChanged(ChangeEvent e) {
        // Ignored during loadGroupData, whose tab changes fire this listener.
        if(isGroupLoading) {
            return;
        }

        map_index = tab_map.getSelectedIndex();

		// -1 means no tab is selected, which can happen while the pane is empty.
		if(map_index == -1) {
			System.out.println("インデックスエラー");
			return;
		}

        // The memo button works only on the all-groups tab; elsewhere it is disabled and its label
        // blanked.
        if ( map_index == tab_map.getTabCount() - 4) {
            btnAddComment.setEnabled(true);
            btnAddComment.setText("メモ・画像");
        }
        else{
        	btnAddComment.setEnabled(false);
        	btnAddComment.setText(" ");
        }

        // Selection mode is on only on the person-selection tab, and the selection menu follows
        // it.
        if ( map_index == tab_map.getTabCount() - 4 + 1) {
        	session.setSelectPersonMode(true);
        }
        else{
        	session.setSelectPersonMode(false);
        }
        setSelectMenuMode(session.getSelectPersonMode());

        boolean wingMode = false;
        boolean directMode = false;
        // Wing tab: a relationship person, if there is one, is mapped to a marriage first.
        if (map_index == tab_map.getTabCount() - 1) {	//別画像
			boolean dummyMarriage = false;
			if ( relationship_personId > 0 ) {
				ArrayList<LinkedHashMap<String, Object>> list;
				list = db.getMarriageIdForRelationship(relationship_personId);
				if (list.size() > 0) {
					// The first marriage returned is used.
					wing_marrigeId = ((Integer) list.get(0).get("marriage_id")).intValue();
				}
				else {
					// A person without a marriage gets an empty one created for this view; a
					// returned 0 clears relationship_personId.
					wing_marrigeId = db.createEmptyMarriage(relationship_personId);
					if(wing_marrigeId == 0) {
						relationship_personId = 0;
					}
					dummyMarriage = true;
				}
				// Relationship mode and the current item metrics are pushed into the wing view
				// before loadData runs.
				session.setRelationshipMode(true);
				ImageViewEx imgv = imageviews.get(map_index);
        				imgv.setITEM_WIDTH(session.getITEM_WIDTH());
				imgv.setITEM_HEIGHT(session.getITEM_HEIGHT());
				imgv.setITEM_OFFSET(session.getITEM_OFFSET());
	   			imgv.setLEVEL_HEIGHT(session.getLEVEL_HEIGHT());
	   			imgv.setDisp_tateyoko(session.getdisp_tateyoko());
	   			imgv.setRelationshipMode(true);
				loadData();
	            //表示しているタブを書き直す
	        		showData(imageviews.get(map_index));
			}
			else {
				// Without a relationship person, the wing view gets the same metrics with
				// relationship mode off.
				session.setRelationshipMode(false);
				ImageViewEx imgv = imageviews.get(map_index);
				imgv.setITEM_WIDTH(session.getITEM_WIDTH());
				imgv.setITEM_HEIGHT(session.getITEM_HEIGHT());
				imgv.setITEM_OFFSET(session.getITEM_OFFSET());
   				imgv.setLEVEL_HEIGHT(session.getLEVEL_HEIGHT());
   				imgv.setDisp_tateyoko(session.getdisp_tateyoko());
   				imgv.setRelationshipMode(false);
			}

			//親子用婚姻表示
			loadWingDiagramData(wing_marrigeId);

			// Commit(false) runs only when an empty marriage was created above.
			if ( dummyMarriage ) db.Commit(false);

			// byoga_mode 2 makes showData and the mouse handlers treat this tab as the wing view.
			wingMode = true;
			byoga_mode = 2;
		}
		else if( map_index == tab_map.getTabCount() - 4 + 2) {	//直系
			// Direct-line tab: rebuilds and folds the direct-line data.
			loadDirectDiagramData();

			directMode = true;
			byoga_mode = 1;
		}
		else {
			// Every other tab uses the normal item list.
			loadData();
			byoga_mode = 0;
		}

        // The turn-level menu item is enabled only on the direct-line tab.
        setDirectMenuMode(directMode);

        // グループ選択
        if(!directMode) { //直系以外のときのみ
            if(!wingMode) {
                // Lays out first with no group selected, then with the tab's group. When each
                // displayed group matched exactly one groupList entry, map_index on the all-groups
                // and person-selection tabs is not below bc_dispgroup.size(), so the group stays
                // -1.
                session.setdou_selectGroup(-1);
                LayoutManager lay1 = new LayoutManager();
                lay1.createLayout(max_groupnum);
                int groupnum = -1;
                if(session.bc_dispgroup.size()!=0 && map_index < session.bc_dispgroup.size()) {
                    groupnum = session.bc_dispgroup.get(map_index).intValue();
                }
                session.setdou_selectGroup(groupnum);
                LayoutManager lay = new LayoutManager();
                lay.createLayout(max_groupnum);
            }
            else {
            	// The wing tab sizes itself from its group list instead.
            	setImageViewSizeForWing(imageviews.get(map_index));
            }
        }

 		// Every tab other than the wing, including the direct line, is sized by levels.
 		if (!wingMode) {
        		setImageViewSize(imageviews.get(map_index));
		}

		imageviews.get(map_index).repaint();

        // The view's final size becomes the preferred size of both the view and the viewport, and
        // the scroll pane is laid out again so its bars reflect the new size.
        Dimension size = new Dimension(imageviews.get(map_index).viewWidth, imageviews.get(map_index).viewHeight);
        imageviews.get(map_index).setPreferredSize(size);
        scrolls.get(map_index).getViewport()
                .setPreferredSize(size);
        scrolls.get(map_index).doLayout();

        // Relationship mode stays on only for the layout done above.
        session.setRelationshipMode(false);

    }

    /**
     * Each step adds 0.11. From 1.0 the steps run about 1.11, 1.22 and so on up to 2.98; because
     * 2.98 is below 3.0, one more step gives about 3.09, after which further zooming is refused.
     */
    private void zoomUp() {

        double scale = session.getShowScale();
        if(scale >= 3.0) {
            MessageDialog dlg = new MessageDialog(this, "拡大処理",
                "これ以上、拡大することはできません。");
            dlg.setVisible(true);
            return;
        }
        session.setShowScale(scale+0.1+0.01);
        //表示しているタブを書き直す
        tab_map_stateChanged(null);
    }

    /**
     * Each step subtracts 0.11: from 1.0, about 0.89, 0.78, 0.67, 0.56 and then 0.45, since 0.56
     * is still above 0.5. From there, further shrinking is refused.
     */
    private void zoomDown() {

        double scale = session.getShowScale();
        if(scale <= 0.5) {
            MessageDialog dlg = new MessageDialog(this, "縮小処理",
                "これ以上、縮小することはできません。");
            dlg.setVisible(true);
            return;
        }
        session.setShowScale(scale-0.1-0.01);
        //表示しているタブを書き直す
        tab_map_stateChanged(null);
    }

    void text_bairitu_keyAdapter(KeyEvent e) {
    }

    //画像表示
    private ImageViewEx createImageView()
    {
        // Builds a view from the current item metrics and writing direction, passing the session's
        // item, line, group and display-group lists and the background number.
        int LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
        int ITEM_HEIGHT = session.getITEM_HEIGHT();
        int ITEM_WIDTH = session.getITEM_WIDTH();
        int ITEM_OFFSET = session.getITEM_OFFSET();
        int disp_tateyoko = session.getdisp_tateyoko();

        ImageViewEx imageView = new ImageViewEx(disp_tateyoko,
                ITEM_WIDTH, ITEM_HEIGHT, ITEM_OFFSET, LEVEL_HEIGHT,
                session.itemList,session.lineList, session.groupList,
                session.bc_dispgroup, session.getBackImage());
        return imageView;
    }

    /**
     * Same as createImageView, but with mode 1 and a reference to this frame, for the direct-line
     * tab.
     */
    private ImageViewEx createDirectImageView()
    {

        int LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
        int ITEM_HEIGHT = session.getITEM_HEIGHT();
        int ITEM_WIDTH = session.getITEM_WIDTH();
        int ITEM_OFFSET = session.getITEM_OFFSET();
        int disp_tateyoko = session.getdisp_tateyoko();

        ImageViewEx imageView = new ImageViewEx(
                disp_tateyoko,
                ITEM_WIDTH, ITEM_HEIGHT, ITEM_OFFSET, LEVEL_HEIGHT,
                session.itemList, session.lineList, session.groupList,
                session.bc_dispgroup, session.getBackImage(), 1, this);

        return imageView;
    }

    /**
     * Mode 2, for the wing tab.
     */
    private ImageViewEx createWingImageView()
    {
        int LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
        int ITEM_HEIGHT = session.getITEM_HEIGHT();
        int ITEM_WIDTH = session.getITEM_WIDTH();
        int ITEM_OFFSET = session.getITEM_OFFSET();
        int disp_tateyoko = session.getdisp_tateyoko();

        ImageViewEx imageView = new ImageViewEx(
                disp_tateyoko,
                ITEM_WIDTH, ITEM_HEIGHT, ITEM_OFFSET, LEVEL_HEIGHT,
                session.itemList, session.lineList, session.groupList,
                session.bc_dispgroup, session.getBackImage(), 2, this);

        return imageView;
    }

    private JScrollPane CreateScrollPane(ImageViewEx imageview)
    {
        return new JScrollPane(imageview);
    }

    //ダブルクリックイベント
    public void imageview_mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			// A left double-click on a shape opens its editor: images get ImageEditDialog, and any
			// other shape is treated as a text box.
			if (e.getClickCount() == 2){
                ImageViewEx iv = imageviews.get(map_index);
                ImageViewExDrawingLayer dl;
                dl = iv.getDrawingLayer();
                // Only the all-groups view has a drawing layer, so on other tabs the method
                // returns here.
                if (dl == null) return;

				DrawingLayerShape shape = dl.hitTest(e.getX(), e.getY());
				if (shape == null) return;

				if (shape instanceof DrawingLayerShapeImage) {
			        ImageEditDialog ied = new ImageEditDialog(this, dl, (DrawingLayerShapeImage) shape);
			        ied.setVisible(true);
                    imageviews.get(map_index).repaint();
				}
	            else {
			        ShapeEditDialog sed = new ShapeEditDialog(this, dl, (DrawingLayerShapeTextBox) shape);
			        sed.setVisible(true);
                    imageviews.get(map_index).repaint();
	            }
			}
		}
    }

	// マウスダウン
	public void imageview_mousePressed(MouseEvent e) {
		// For the left button the order is shapes first, then persons (normal tabs only), then
		// lines, and finally drag-to-scroll on empty space. Other buttons start scrolling.
		if (e.getButton() == MouseEvent.BUTTON1) {
			int posX = e.getX();
			int posY = e.getY();

			//クリックした位置の人を取得
			int personId = imageviews.get(map_index).getClickItem(posX, posY);

            ImageViewEx iv = imageviews.get(map_index);
            if (iv.getDrawingLayer() != null) {
    			ImageViewExDrawingLayer dl = iv.getDrawingLayer();
    			// Hit test on the drawing layer, in the view's coordinates.
    			DrawingLayerShape shape = dl.hitTest(posX, posY);

    			if (dl.getSelected() != null) {
    				// 選択中の図形をつかんだならドラッグ開始
    				if (shape != null && shape == dl.getSelected()) {
    					// Pressing the selected shape starts moving it, and the drag and release
    					// handlers carry the move on.
    					dl.getSelectedFrame().beginDrag(posX, posY);
    					return;
    				}
    				// 選択中のハンドルをつかんだならドラッグ開始
    				DrawingLayerSelectedHandle handle = dl.hitTestHandle(posX, posY);
    		        // Pressing a resize handle of the selection starts a resize, unless that
    		        // handle is already being dragged.
    		        if (handle != null && !handle.isDragged()) {
    		        	handle.beginDrag(posX, posY);
    					return;
    		        }
    			}
    			// Pressing a different shape selects it, and pressing empty space while a shape is
    			// selected clears the selection. Either way the click ends here and does not also
    			// select a person.
    			if (shape != dl.getSelected()) {
    				dl.setSelected(shape);
    			    iv.repaint();
    				return;
    			}
            }
			// Persons react only in byoga_mode 0; clicks in the direct and wing views fall through
			// to the line and scroll branch.
			if (personId != 0 && byoga_mode == 0) {
				if (session.getSelectPersonMode()) {
					// In selection mode a copy is mapped to its originalId, so selecting any copy
					// toggles the original person.
					int originalId = 0;
					for (int i = 0; i < session.itemList.size(); i++) {
						if (session.itemList.get(i).personId == personId) {
							originalId = session.itemList.get(i).originalId;
						}
					}
					if (originalId != 0) personId = originalId;
					// A click removes the person from the selection, or from the error list if the
					// person is there; otherwise it adds the person.
					boolean removeSelect = false;
					for (int i = 0; i < session.selectPerson.size(); i++) {
						if (session.selectPerson.get(i).intValue() == personId) {
							session.selectPerson.remove(i);
							removeSelect = true;
						}
					}
					for (int i = 0; i < session.errPerson.size(); i++) {
						if (session.errPerson.get(i).intValue() == personId) {
							session.errPerson.remove(i);
							removeSelect = true;
						}
					}
					if (!removeSelect) session.selectPerson.add(Integer.valueOf(personId));
					imageviews.get(map_index).repaint();
					return;
				}
				// Outside selection mode the press only marks the person, and mouseReleased opens
				// the menu if the release lands on the same person.
				imageviews.get(map_index).selectItem = personId;
				//ダブルクリックではないので、一度再表示(人選択時)
				imageviews.get(map_index).repaint();
			} else {
				// Lines can be picked except in selection mode and in the direct view (byoga_mode
				// 1).
				if (!session.getSelectPersonMode() && byoga_mode != 1) {
					int lineId = imageviews.get(map_index).getClickLine(posX, posY);
					// As with persons, pressing a line only marks it, and the release decides.
					if (lineId != 0) {
						imageviews.get(map_index).selectLine = lineId;
						//ダブルクリックではないので、一度再表示(線選択時)
						imageviews.get(map_index).repaint();
					} else{

						// ドラッグによるスクロール開始
						is_scroll = true;
				        // Drag-to-scroll starts from the press position and shows a hand cursor.
				        mouse_x = e.getX();
				        mouse_y = e.getY();
						this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
				}
				else{
					// ドラッグによるスクロール開始
					is_scroll = true;
			        // In selection mode or the direct view, a press on empty space scrolls without
			        // changing the cursor.
			        mouse_x = e.getX();
			        mouse_y = e.getY();
				}
			}
		} else {

			// ドラッグによるスクロール開始
			is_scroll = true;
	        mouse_x = e.getX();
	        mouse_y = e.getY();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

    // マウスドラッグ
    public void imageview_mouseDragged(MouseEvent e) {
    	ImageViewEx iv = imageviews.get(map_index);
        // Shape drags take priority over scrolling.
        if (iv.getDrawingLayer() != null) {
	        //　カーソルが左上に行き過ぎないよう少し余白を空ける
			int ptx = (e.getX() < 20) ?
					20 : e.getX();
			// Positions are clamped to at least 20 pixels so that a shape cannot be pulled past
			// the top-left corner. Example: an x of 5 becomes 20.
			int pty = (e.getY() < 20) ?
					20 : e.getY();
			ImageViewExDrawingLayer dl = iv.getDrawingLayer();
	        // A moving shape follows the pointer, and a dragged handle resizes the shape.
	        if (dl.getSelectedFrame().isDragged()) {
	        	dl.getSelectedFrame().dragTo(ptx, pty);
        	    iv.repaint();
		      	return;
        	}
	        if (dl.getSelectedFrame().isHandleDragged()) {
	        	dl.getSelectedFrame().getDragingHandle().dragTo(ptx, pty);
        	    iv.repaint();
	        	return;
	        }
        }

        // ドラッグによるスクロール
		if (is_scroll) {

            // The scroll delta is the difference from the last position. Example: last x 300 and
            // current x 290 give vec_x 10, so the view position's x grows by 10.
            is_scroll = false;

            Point pt = scrolls.get(map_index).getViewport().getViewPosition();
            int vec_x = (mouse_x - e.getX());
            int vec_y = (mouse_y - e.getY());
            pt.x += vec_x;
            pt.y += vec_y;
            // The view position is kept from going below 0.
            if (pt.x < 0) {
                pt.x = 0;
            }
            if (pt.y < 0) {
                pt.y = 0;
            }
            scrolls.get(map_index).getViewport().setViewPosition(pt);
            // After the view moves by vec, the pointer sits vec further along in the view's
            // coordinates, so the stored position becomes 290 + 10 = 300 in the example, ready for
            // the next delta.
            mouse_x = e.getX() + vec_x;
            mouse_y = e.getY() + vec_y;

            is_scroll = true;

        }

	}

    // マウスムーブ
    public void imageview_mouseMoved(MouseEvent e) {
        ImageViewEx iv = imageviews.get(map_index);
        // Cursor feedback for shapes on the all-groups view only: a move cursor over the selected
        // shape, a resize cursor over its handles, and the default cursor elsewhere.
        if (iv.getDrawingLayer() != null) {
			ImageViewExDrawingLayer dl = iv.getDrawingLayer();
			DrawingLayerShape shape = dl.hitTest(e.getX(), e.getY());

			if (dl.getSelected() != null) {
				if (shape != null && shape == dl.getSelected()) {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					return;
				}
				DrawingLayerSelectedHandle handle = dl.hitTestHandle(e.getX(), e.getY());
				if (handle != null) {
					// Each handle position maps to the matching directional resize cursor.
					switch (handle.getHandlePosition()) {
		                case TOP:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		                    break;
		                case TOP_RIGHT:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
		                    break;
		                case RIGHT:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		                    break;
		                case BOTTOM_RIGHT:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
		                    break;
		                case BOTTOM:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		                    break;
		                case BOTTOM_LEFT:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
		                    break;
		                case LEFT:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		                    break;
		                case TOP_LEFT:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
		                    break;
					}
					return;
				}
			}
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
    }

    // マウスアップ
	public void imageview_mouseReleased(MouseEvent e) {
		int posX = e.getX();
		int posY = e.getY();

        ImageViewEx iv = imageviews.get(map_index);
        if (iv.getDrawingLayer() != null) {
            ImageViewExDrawingLayer dl = iv.getDrawingLayer();
            // Ending a move or resize stores the shape in the database and then resizes the view
            // with showData.
            if (dl.getSelectedFrame().isDragged()) {
            	dl.getSelectedFrame().endDrag();
            	db.updateShapeData(dl.getSelectedFrame().getSelected());
        	    iv.repaint();
            	showData(imageviews.get(map_index));
            	return;
            }
            if (dl.getSelectedFrame().isHandleDragged()) {
        	    dl.getSelectedFrame().getDragingHandle().endDrag();
            	db.updateShapeData(dl.getSelectedFrame().getSelected());
        	    iv.repaint();
            	showData(imageviews.get(map_index));
            	return;
            }
        }

        // ドラッグによるスクロール終了
		if (is_scroll) {
            // Ends drag-to-scroll and restores the default cursor.
            is_scroll = false;
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

		// A person press completes only if the release lands on the same person with the left
		// button, and the menu then opens for session.selectItem. The marks are cleared either
		// way, and the viewport size is refreshed.
		if (imageviews.get(map_index).selectItem != 0) {
			int personId = imageviews.get(map_index).getClickItem(posX, posY);
			if (personId == imageviews.get(map_index).selectItem && e.getButton() == MouseEvent.BUTTON1) {
				//人のメニューを開く
				openPersonalMenue(session.selectItem.getPersonId());
			}
			imageviews.get(map_index).selectItem = 0;
			imageviews.get(map_index).selectLine = 0;
			imageviews.get(map_index).repaint();
			scrolls.get(map_index).getViewport().setViewSize(imageviews.get(map_index).getPreferredSize());
			scrolls.get(map_index).doLayout();
		}
		// The same release check applies to lines, opening the marriage menu for the line.
		if (imageviews.get(map_index).selectLine != 0) {
			int lineId = imageviews.get(map_index).getClickLine(posX, posY);
			if (lineId == imageviews.get(map_index).selectLine) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					openMarriageDialog(lineId);
				}
			}
			imageviews.get(map_index).selectItem = 0;
			imageviews.get(map_index).selectLine = 0;
			imageviews.get(map_index).repaint();
			scrolls.get(map_index).getViewport().setViewSize(imageviews.get(map_index).getPreferredSize());
			scrolls.get(map_index).doLayout();
		}
	}

	/**
	 * The Transferable and drag-source methods are empty: no data flavours are offered and no drag
	 * starts from the frame.
	 */
	public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException,IOException{
		return null;
	}

	public DataFlavor[] getTransferDataFlavors(){	
		return null ;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor){
		return false;
	}

	public void dragDropEnd(DragSourceDropEvent dsde){
	}

	public void dragEnter(DragSourceDragEvent dsde){		
	}

	public void dragExit(DragSourceEvent dsde){		
	}

	public void dragOver(DragSourceDragEvent dsde){		
	}

	public void dropActionChanged(DragSourceDragEvent dsde){		
	}

	public void dragGestureRecognized(DragGestureEvent dge){
	}

    /**
     * Opens a URL in the default browser. When Desktop is unsupported it returns silently, and
     * errors are only printed.
     */
    private void openBrowser(String url){
    		// On Desktop available ?
    	if( !Desktop.isDesktopSupported()){
    		return;
    	}
    	
		// Create desktop
		final Desktop dt = Desktop.getDesktop();

			try{
				dt.browse( new URI(url) );
				
			}catch( IOException ioe ){
				ioe.printStackTrace();
				
			}catch(URISyntaxException use){
				use.printStackTrace();
			}
    }

    /**
     * Disposes the frame directly, without involving the windowClosing prompt.
     */
    public void closeWindow(ActionEvent e){
		this.dispose();
    }

	/**
	 * Toggles between maximised and normal size and swaps the clicked button's icon; the static
	 * isMaxWindow holds the current state.
	 */
	public void MaxWindow(ActionEvent e){
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		GraphicsEnvironment env =
				GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle rect = env.getMaximumWindowBounds();
		this.setBounds(rect);
		this.setVisible(true);
		// isMaxWindow true means the frame is currently maximised, so it is restored to normal and
		// shows the maximise icon; otherwise it is maximised and shows the restore icon.
		if(isMaxWindow){
			((JButton)(e.getSource())).setIcon(imgmax);
			isMaxWindow = false;
			this.setExtendedState(JFrame.NORMAL);
		}else{
			((JButton)(e.getSource())).setIcon(imgnomal);
			isMaxWindow = true;
			this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		
	}

	public void MinWindow(ActionEvent e){
		this.setExtendedState(JFrame.ICONIFIED);
	}

	/**
	 * Single-instance guard that holds an exclusive lock on the file named lock in the working
	 * directory for the life of the process. tryLock returns null when another process holds the
	 * lock, and false is then returned.
	 */
	public static boolean getLock() throws Exception{
		FileOutputStream fos = new FileOutputStream(new File("lock"));
		final FileChannel fc = fos.getChannel();
		final FileLock lock = fc.tryLock();
		if(lock==null){return false;}
		// The stream and channel stay open after this returns, because closing the channel would
		// release the lock; the shutdown hook releases and closes them at exit.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
			if (lock != null && lock.isValid()) {
				try {
					lock.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				fc.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}});
		return true;
	}

	/**
	 * Enables or hides the controls that need a loaded chart; mode is true once a chart has been
	 * loaded or created. For application type 0, mode_f is false, so saving, upload, export and
	 * printing stay disabled.
	 */
	private void setButtonMode(boolean mode) {
    		boolean mode_f = mode;
    		
		if((session.getApplicationType() == 0) && (mode == true)) mode_f = false;
		
		// ファイルメニュー
		jMenuUpdate.setEnabled(mode_f);     // "上書き保存(U)"
    		jMenuSave.setEnabled(mode_f);       // "名前を付けて保存(S)"
    		jMenuUpload.setEnabled(mode_f);     // "家系図データアップロード(M)"
    	   	jMenuCsvOutput.setEnabled(mode_f);  // "CSV出力(E)"
    		jMenuImageOutput.setEnabled(mode_f);// "イメージファイル出力(B)"
    		jMenuPrint.setEnabled(mode_f);      // "印刷(P)"
    		jMenuSetPrinter.setEnabled(mode_f); // "プリンタ設定(R)"
    		jMenuSaveGroup.setEnabled(mode_f);  // "表示している家系グループを保存(G)"
    		jMenuReadData.setEnabled(mode_f);   // "家系データの追加読込(D)"

		// 上書き保存・印刷ボタン
		btnUpdate.setVisible(mode);
		btnPrint.setVisible(mode);
		
		// 人物メニュー
	    	jMenuCsvInput.setEnabled(mode);        // "CSV入力(I)"
	    	jMenuWrite.setEnabled(mode);           // "人物追加(W)"		
		jMenuSetRelation.setEnabled(mode);   //"個人一覧(R)"
		jMenuFocus.setEnabled(mode);           // "人物フォーカス(F)"
		jMenuChronological.setEnabled(mode);   // "家系グループ(Y)"
		jMenuNameList.setEnabled(mode);        // "名簿画面(N)"
		jMenuAddRelation.setEnabled(mode);     // "追加画面(A)"
		jMenuHint = new JMenuItem("ヒントの表示(H)");
		
		// オプションメニュー
		// ＯＥＭの条件'筆まめ'
		if( session.getOemMode() == 1 ) {
			// In OEM mode 1 the address import follows mode.
			jMenuFudeAddress.setEnabled(mode);	// "筆まめ住所録ファイル取り込み(G)"
		}
		// ＯＥＭ以外の場合
		else {
			// Outside OEM mode 1 the print item is set again from mode, so its final state follows
			// mode rather than mode_f.
			jMenuPrint.setEnabled(mode);
		}
		// The selection and direct-line menus start disabled, and tab_map_stateChanged enables
		// them for their tabs.
		setSelectMenuMode(false);            // 選択範囲メニュー
		setDirectMenuMode(false);            // 縦並び表示メニュー
		jMenuDieDisplay.setEnabled(mode);    		// "故人表示(D)"
	    	jMenuMourningSetting.setEnabled(mode);    	// "追悼行事設定(M)"
	    	jMenuSeparatedGender.setEnabled(mode);    	// "男女別表示(B)"
	    	jMenuVerHoli.setEnabled(mode);           // "縦横表示(T)"
		jMenuIconDisplay.setEnabled(mode);       // "アイコン表示(I)"
		jMenuDisplayMode.setEnabled(mode);       // "西暦和暦表示(A)"
		jMenuDispFlip.setEnabled(mode);          // "男女表示設定(S)"
		jMenuDispSiblings.setEnabled(mode);      //  "兄弟姉妹表示順(K)"  
		jMenuSiblingsAsc.setEnabled(mode);       //  "左から右(L)" 
		jMenuSiblingsDesc.setEnabled(mode);      //  "右から左(R)" 
		jMenuMan.setEnabled(mode);               // "男性－女性（M）"
		jMenuWoman.setEnabled(mode);             // "女性－男性(W)"
		jMenuSeireki.setEnabled(mode);           // "西暦"             
		jMenuWareki.setEnabled(mode);
		jMenuBackColor.setEnabled(mode);
		jMenuFont.setEnabled(mode);
		jMenuBasePerson.setEnabled(mode);
		 
		//  人物追加 
		btnWrite.setVisible(mode);
		//  個人一覧
		btnRelationList.setVisible(mode);
		// 家系データ追加読込
		btnSetGroup.setVisible(mode); 
		// ギフトセレクタ
		btnPresent.setVisible(mode); 
		// 記念日入力
		btnAnniversary.setVisible(mode);
		// フォントサイズ指定
		btnFont.setVisible( mode );
		// 背景色変更
		btnBackColor.setVisible( mode );
		// コメントを付ける
		btnAddComment.setVisible( mode );
		// マウスカーソルを戻す
		btnReturn.setVisible( mode );

		// The separators are hidden with the buttons so that an empty toolbar shows no stray
		// dividers.
		sp1.setVisible(mode);
		sp2.setVisible(mode);
		sp3.setVisible(mode);
		sp4.setVisible(mode);
    }

	private void setSelectMenuMode(boolean mode) {
		jMenuSelectClear.setEnabled(mode);
		jMenuAllSelect.setEnabled(mode);
		
		jMenuUpdateShow.setEnabled(mode);
		
		jMenuImportShow.setEnabled(mode);
		jMenuDispOption.setEnabled(mode);
		}

	private void setDirectMenuMode(boolean mode) {
		jMenuDirectLevel.setEnabled(mode);
	}

	/**
	 * Returns the tab index, that is the position in bc_dispgroup, of the first displayed group
	 * that contains the person, or -1 if there is none.
	 */
	private int getGroupNumber(int person_id, int original_id, int father_id, int mother_id, int partner_id) {
		int group_number = -1;
		
		for ( int k = 0; k < session.bc_dispgroup.size(); k++ ) {
			int group1 = session.bc_dispgroup.get(k);
			for ( int i = 0; i < session.groupList.size(); i++ ) {
				
				int group2 = session.groupList.get(i).groupnum;

				if(group1 == group2) {
					// Ids below 10000000 are looked up directly in the group's person ids. Larger
					// ids need a group that contains the original id, the person itself, and at
					// least one of the father, mother or partner.
					if(person_id < 10000000){
						if (session.groupList.get(i).personIdAry.contains(person_id)){
							group_number = k;
							return group_number;
						}
					}else{
					// オリジナル人物で追加した時はグループも検索して対象のオリジナルが入ったグループ内からサーチ
						if(	( session.groupList.get(i).originalIdAry.contains(original_id) ) &&
							(	session.groupList.get(i).personIdAry.contains(father_id) ||
								session.groupList.get(i).personIdAry.contains(mother_id) ||
								session.groupList.get(i).personIdAry.contains(partner_id) ) &&
								session.groupList.get(i).personIdAry.contains(person_id) ) {
						group_number = k;
								return group_number;
							}
						 }
				 	 }
			}		
		}
		
		return group_number;

	}

	// スクロール座標を指定		
	private Point getPersonPoint(int person_id, int tabnumber, int groupnum, boolean isAllGroup){
		// Computes a scroll origin that puts the person near the panel centre: the item position
		// minus half the panel size, with 100 added to y.
		Point pt = new Point();
		JPanel panel = mainpanel;
		
		for(int i = 0 ; i < session.itemList.size(); i++){
			if(session.itemList.get(i).personId == person_id){
				// Example: posX 800 in a panel 1200 pixels wide gives x = 800 - 600 = 200.
				pt.x = session.itemList.get(i).posX -  (panel.getWidth()/2);
				pt.y = session.itemList.get(i).posY - (panel.getHeight()/2) + 100;
				break;
			}
		}

		// 全てのグループを表示している場合
		if(isAllGroup){
			// 選択人物のグループ位置を取得
			for(int i = 0 ; i < groupnum; i++){
				// On the all-groups view, the widths of the groups before the person's group are
				// added. Example: groupnum 2 with earlier widths of 500 and 700 adds 1200. A
				// groupnum beyond the size of bc_dispgroup throws here, and setPoint catches it.
				int group = session.bc_dispgroup.get(i);
				for(int j = 0 ; j < session.groupList.size(); j++){
					if(session.groupList.get(j).groupnum == group){
						pt.x += session.groupList.get(j).use_width;
						break;
					}
				}
			}
			return pt;
		}
		return pt;
	}

	/**
	 * Selects the tab that shows session.selectItem and scrolls so that this person appears near
	 * the centre.
	 */
	private void setPoint(int person_id){
		
		int groupnum = 0;
		int tab_number = 0;

		Point point = new Point();
		point.x = 0;
		point.y = 0;
		int personId = -1;
		int originalId = -1;
		int fatherId = -1;
		int motherId = -1;
		int partnerId = -1;

		
		boolean isAllGroup = false;
		personId = session.selectItem.personId;
		originalId = session.selectItem.originalId;
		fatherId = session.selectItem.fatherId;
		motherId = session.selectItem.motherId;
		partnerId = session.selectItem.partnerId;
	
		// Starting from the all-groups tab keeps isAllGroup true.
		if(map_index == tab_map.getTabCount() - 4){
			tab_number = tab_map.getTabCount() - 4;
			isAllGroup = true;
			
		}
		
		session.setdou_selectGroup(-1);
		
		// 全グループでの再計算
		LayoutManager lay1= new LayoutManager();
		// Lays out all groups before the group search, so that the positions are current.
		lay1.createLayout(max_groupnum);
		
		groupnum = getGroupNumber(personId,originalId,fatherId,motherId,partnerId);
		
		//常にグループを表示するようにした
		if(groupnum == -1){
			// A person who is in no displayed group is shown on the all-groups tab.
			tab_number = tab_map.getTabCount() - 4;
			isAllGroup = true;	
			System.out.println("所属グループの特定に失敗したので全グループを表示します");
		}
		// 全グループ
		if(isAllGroup){
			// Selecting the tab fires tab_map_stateChanged, which lays the tab out.
			tab_map.setSelectedIndex(tab_number);
		//その他
		}else{
			tab_map.setSelectedIndex(groupnum);
			tab_number = groupnum;

			// Turns the tab index into the group number for the selective layout that follows.
			if(session.bc_dispgroup.size() > groupnum){
				groupnum = session.bc_dispgroup.get(groupnum);
			}
			
			session.setdou_selectGroup(groupnum);
			
			LayoutManager lay= new LayoutManager();
			lay.createLayout(max_groupnum);
		}
		
		try{
			if(personId != -1){
				point = getPersonPoint(personId,tab_number,groupnum,isAllGroup);
			}
		}catch(Exception e){
			e.printStackTrace();
			// If the position lookup throws, scrolling falls back to the origin.
			point.x = 0;
			point.y = 0;
			isAllGroup = true;
		}
		
		double scale = session.getShowScale();
		
		// Adds fixed offsets of 190 and 80 before scaling: x 200 at scale 1.5 gives (200 + 190) *
		// 1.5 = 585.
		point.x = (int)((point.x + 190) * scale);
		point.y = (int)((point.y + 80) * scale); 
		
		scrolls.get(tab_number).getViewport().setViewPosition(point);
	}

	/**
	 * Shows the restriction message and returns true for application type 0, and callers then
	 * return at once.
	 */
	private boolean isFreeVersion(){
		if(session.getApplicationType() == 0){
			MessageDialog dlg = new MessageDialog(this, "機能制限", "選択された機能は体験版ではご利用頂けません。");
			dlg.setVisible(true);
			return true;
		}
		
		return false;
	}

	/**
	 * True for OEM mode 1 with type 2. Unlike isFreeVersion it shows no message, so its callers
	 * show their own.
	 */
	private boolean isFudemameTaikenVersion(){
		if( session.getOemMode() == 1 &&
				session.getApplicationType() == 2) return true;
		return false;
	}

	private boolean isFreeVersion_limit(){
		// Type 0 with more than 10 stored persons shows the limit message and returns true.
		if(session.getApplicationType() == 0 && db.getPersonDataCount() > 10){
			MessageDialog dlg =
			        new MessageDialog(this, "機能制限", "無料版では10名以上の登録はできません。");
			dlg.setVisible(true);
			return true;
		}
		
		return false;
	}

	// 縦並び表示が可能かどうかチェック checkDirectは

        //-1:不可能、2:完了
	private boolean checkDirectable(ArrayList<ItemData> UpperItems, ArrayList<ItemData> LowerItems, ArrayList<ItemData> allitmes){
		// Decides whether a lower level can hang from the level above. An unchecked lower item
		// passes if it is already marked 2, if existParent finds its parent above, or if another
		// item in the same marriage cluster (other than -1) has a parent above or is already 2.
		// Passing items get 2, as do earlier items with the same samePersonId, and failing items
		// get -1. The result is true when at least one item passed; otherwise every lower item
		// becomes -1.
		boolean OKflag = false;
		boolean check_parent = false;
		boolean no_direct = true;
		// Records the person ids already decided, so a person who appears twice is checked only
		// once.
		ArrayList<Integer> checkedList = new ArrayList<Integer>();
		ItemData parentItem = null;
		
		for(int below = 0; below<LowerItems.size(); below++){
			if(!checkedList.contains(LowerItems.get(below).personId)){
				
				if(LowerItems.get(below).checkDirect == 2){
					checkedList.add(LowerItems.get(below).personId);
					no_direct = false;
					continue;
				}
				// parentItem is null on every call here, so existParent only reports whether a
				// parent was found.
				check_parent = existParent(LowerItems.get(below), UpperItems, parentItem, allitmes);
				
				if(check_parent == false){
					OKflag = false;
					for(int loop2 = 0; loop2<LowerItems.size(); loop2++){
						if(below == loop2){continue;}
						
						// A cluster-mate whose parent is above carries the link: both that item
						// and the current one are then marked 2.
						if(	LowerItems.get(below).marryclusterId != -1 &&
							LowerItems.get(below).marryclusterId == LowerItems.get(loop2).marryclusterId){
							
							check_parent = existParent(LowerItems.get(loop2), UpperItems, parentItem, allitmes);
							
							if(check_parent || LowerItems.get(loop2).checkDirect == 2){
								checkedList.add(LowerItems.get(loop2).personId);
								LowerItems.get(loop2).checkDirect = 2;
								no_direct = false;
								OKflag = true;
								break;
							}
						}
					}
					// When a cluster-mate passed, the current item and its earlier same-person
					// entries are marked 2; otherwise the item is marked -1.
					if(OKflag){
						if(LowerItems.get(below).samePersonId > 0){
							for(int index = 0; index<below; index++){
								if(LowerItems.get(below).samePersonId == LowerItems.get(index).samePersonId){
									LowerItems.get(index).checkDirect = 2;
								}
							}
						}
						checkedList.add(LowerItems.get(below).personId);
						LowerItems.get(below).checkDirect = 2;
					}else{
						LowerItems.get(below).checkDirect = -1;
					}
				}else{
					checkedList.add(LowerItems.get(below).personId);
					if(LowerItems.get(below).samePersonId > 0){
						for(int index = 0; index<below; index++){
							if(LowerItems.get(below).samePersonId == LowerItems.get(index).samePersonId){
								LowerItems.get(index).checkDirect = 2;
							}
						}
					}
					LowerItems.get(below).checkDirect = 2;
					no_direct = false;
				}
			}
		}
               if( no_direct == false ){           // もしも親がいる場合
            	return true;
          }else {
        	    for(int below = 0; below<LowerItems.size(); below++){
				LowerItems.get(below).checkDirect = -1;
			}
			return false;
		}
	}

	/**
	 * True when an upper item is the lower item's father or mother and either shares its group or
	 * some other item with the same id lies in the parent's group. With a non-null parentItem, the
	 * parent found must also be that same person.
	 */
	private boolean existParent(ItemData lowerItem, ArrayList<ItemData> upperItems, ItemData parentItem, ArrayList<ItemData> allitems){
		ItemData ret_parentItem = new ItemData();
		
		loop1:for(int above = 0; above < upperItems.size(); above++){
			if(	lowerItem.fatherId == upperItems.get(above).getPersonId() ||
				lowerItem.motherId == upperItems.get(above).getPersonId()){
				
				if(lowerItem.groupnum == upperItems.get(above).groupnum){
					ret_parentItem = upperItems.get(above);
					break loop1;
				}else{
					// The different-group case applies only when the lower item's id is 0 or more,
					// and the item itself is skipped in the search.
					if(lowerItem.id > -1){
						for(int i = 0; i < allitems.size(); i++){
							if(allitems.get(i).personId == lowerItem.personId){
								continue;
							}
							if(allitems.get(i).id == lowerItem.id &&
							   allitems.get(i).groupnum == upperItems.get(above).groupnum){
								ret_parentItem = upperItems.get(above);
								break loop1;
							}
						}
					}
				}
			}
		}
		boolean OKflag = false;
		if(parentItem == null){
			// A parent that is found must have a personId above 0.
			if(ret_parentItem.personId > 0){
				OKflag = true;
				parentItem = ret_parentItem;					
			}
		}else{
			if(ret_parentItem.personId > 0){
				if(parentItem.personId == ret_parentItem.personId){
					OKflag = true;
				}
			}
		}
		
		return OKflag;
	}

	/**
	 * Checks that the items within one level are linked, returning true at once for a single item.
	 * An item marked 1 or already accepted passes, and an item with no other item in its marriage
	 * cluster is passed over. If a cluster-mate is its partner, the partner is accepted. Otherwise
	 * the item must match another occurrence of its person, or share a childclusterId, anywhere in
	 * the whole list; if not, it is marked -1 and the result becomes false.
	 */
	private boolean checkConnection(ArrayList<ItemData> aryLowerItemData, ArrayList<ItemData> aryUpperItemData,
			ArrayList<ItemData> arrayow) {
		// 接続可能か判別するメソッド
		// aryUpperItemDataが上段配列 aryLowerItemDataが下段配列

		ArrayList<Integer> okPerson = new ArrayList<>();//OKとされた人のID配列
		boolean isConect = true;//接続可能か判別用フラグ

		int size = aryLowerItemData.size();
		if (size == 1) {//要素が1つの場合 無条件でtrue
			return true;
		}

		//okcheckの手順 配列内の全員について以下の判断を行う
		// 1.既にOKが出ている人か。 はい:自動的にOK　いいえ:2へ
		// 2.checkDirectが1か はい:自動的にOK　いいえ:3へ
		// 3.同じmarryClusterIdのPersonが他にいるか  はい:4へ 　いいえ:次の人へ
		// 4.同じmarryClusterIdで配偶関係はあるか　はい:相手をOK  いいえ:5へ
		// 5.arrayowに同じPersonIdまたは同じChildClusterIdがあるか  はい:自動的にOK いいえ:checkDirectを-1にして接続不可

		personloop: for (int i = 0; i < aryLowerItemData.size(); i++) {

			if (okPerson.contains(aryLowerItemData.get(i).personId)) {//条件1のテスト
				continue;
			}

			if (aryLowerItemData.get(i).checkDirect == 1) {//条件2のテスト
				okPerson.add(aryLowerItemData.get(i).personId);
				continue;
			}
			int count = 0;//条件3のテスト  カウントで同じマリッジクラスタIDの人数を判別

			for (int j = 0; j < aryLowerItemData.size(); j++) {
				if (i != j) {
					if (aryLowerItemData.get(i).marryclusterId == aryLowerItemData.get(j).marryclusterId) {
						count++;

						// The partner link is checked both ways. The partner's id is recorded so
						// that the partner passes the first check when the loop reaches it.
						if (aryLowerItemData.get(i).partnerId == aryLowerItemData.get(j).getPersonId()
								|| aryLowerItemData.get(j).partnerId == aryLowerItemData.get(i).getPersonId()) {
							okPerson.add(aryLowerItemData.get(j).personId);
							continue personloop;

						}

					}
				}
			}
			if (count > 0) {//同じmarryClusterIdがあるが、条件4が満たせずにここまで来た場合 条件5のテストを行う
				//A 同じPersonIdがあるか B同じChildClusterIDがあるか 　いずれかの場合　　OK
				for (ItemData aryItemData :arrayow ){
					
					// An equal getPersonId with a different personId field is accepted as another
					// occurrence of the same person.
					if (aryLowerItemData.get(i).getPersonId() == aryItemData.getPersonId()   && aryLowerItemData.get(i).personId != aryItemData.personId) {
						okPerson.add(aryLowerItemData.get(i).getPersonId());
						continue personloop;
					}else if (aryLowerItemData.get(i).childclusterId==aryItemData.childclusterId){
						okPerson.add(aryLowerItemData.get(i).getPersonId());
						continue personloop;
					}
				}
			
				aryLowerItemData.get(i).checkDirect = -1;
				isConect = false;
			}

		}
		return isConect;

	}

	public void window_size_changed() {
	}

	/**
	 * Enables or disables a component and, recursively, every child of a container, so a whole
	 * window can be locked at once. It is static and takes the component as its first argument, so
	 * it sits beside Component.setEnabled(boolean) without replacing it.
	 */
	public static void setEnabled(final Component c, final boolean flag) {
		//コンポーネントの活性・非活性を切り替えるメソッド 再帰を使っている
	    c.setEnabled(flag);
	    if(c instanceof Container){
	        Component[] children = ((Container)c).getComponents();
	        for(int i=0; i<children.length; i++){
	            setEnabled(children[i], flag);
	        }
	    }
	}
}
