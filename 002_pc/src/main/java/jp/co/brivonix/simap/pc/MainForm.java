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

/**
 * Main window. It also implements the drag gesture and drag source listener interfaces and
 * Transferable, so the frame itself can act as drag source and supply the transferred data.
 */
public class MainForm extends JFrame implements DragGestureListener,
DragSourceListener, java.awt.datatransfer.Transferable{

    private static final long serialVersionUID = 0L;

    public final Color SelBackColor = new Color(255, 255, 128);//yellow
    public final Color SelForColor = new Color(0, 84, 227);//blue

    private JPanel mainpanel;

    // 家系図（タブごと）
    private ArrayList<ImageViewEx> imageviews = new ArrayList<ImageViewEx>();
    /**
     * Indexed by map_index alongside imageviews, one scroll pane per tab.
     */
    private ArrayList<JScrollPane> scrolls = new ArrayList<JScrollPane>();

    private JTabbedPane tab_list ;

    private String columnNamesHead_new[] = { "" };
    /**
     * Each table model starts with no rows and a single column whose header is empty.
     */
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
    /**
     * Declared as JMenuItem though built as a JMenu, so adding items to it through this field
     * needs a cast to JMenu.
     */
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
     * Icons are loaded once, when the class is initialised, from paths relative to the process
     * working directory; a missing file gives an icon without an image rather than an exception.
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

    private int maxLevel = 0;
    private int tab_count_bk = -1;
    private JTabbedPane tab_map ;
    /**
     * Static fields are shared by every MainForm instance, not kept per window.
     */
    private static DBManager db;

    private static Boolean isMaxWindow = false;

    private UserSession session = UserSession.getInstance();

    // 年号表示モード
    private int nengo_mode = 0;
    // 背景色
    public String background;

    private boolean isGroupLoading = false;

    private static Logger logger = Logger.getLogger(MainForm.class);

    private boolean startflag = false;

    private static int operationId_at_first = -1;

    public static JInternalFrame palette;
    private int byoga_mode = 0;
    // ファイルタイトルとコマンドファイル名
    private static String title = "";
    private static String command_fname = "";

    private boolean isFileCanceled = false; // ファイルオープンがキャンセルされた。

    private boolean isFirst = false;
    private int relationship_personId = 0;
    private int wing_marrigeId = 0;

    private int max_groupnum = 0;

    private boolean is_scroll = false;
    private int mouse_x = 0;
    private int mouse_y = 0;


    /**
     * 指定した位置が画面の中央になるようにスクロールする．
     */
    public void autoScroll(int x, int y) {
        // map_index must address an existing tab in scrolls, or get throws
        // IndexOutOfBoundsException.
        JViewport view = scrolls.get(map_index).getViewport();
        // x and y arrive unscaled; multiplying by the display scale converts them to the
        // viewport's pixel space before centring.
        double scale = session.getShowScale();
        // Compound assignment casts the scaled double back to int, truncating: with scale 1.5, x =
        // 101 becomes 151, not 151.5.
        x *= scale;
        y *= scale;
        int width = view.getWidth() / 2;
        int height = view.getHeight() / 2;
        // Subtracting half the viewport size puts the point at the centre: an 800-wide viewport
        // and x = 600 give pos_x = 200.
        int pos_x = x - width;
        int pos_y = y - height;
        System.out.println("(" + pos_x + "," + pos_y + ")");
        // A point nearer the left or top edge than half the viewport gives a negative offset, e.g.
        // x = 300 in an 800-wide view gives -100, so it is pinned to 0 and the view stops at the
        // origin. Only the low side is clamped here.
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
        // Answers for the tab at map_index only; the same index rule as autoScroll applies.
        return imageviews.get(map_index).getItemPositionList(personId);
    }

    private class MyTableModel extends DefaultTableModel{

        private static final long serialVersionUID = 1L;

        MyTableModel(String[] columnNames, int rowNum){
            super(columnNames, rowNum);
        }

        @Override
        public Class<? extends Object> getColumnClass(int col){
            // An empty model has no row to inspect, so every column reports Object and gets the
            // default renderer.
            if(getDataVector().size()==0)return Object.class;
            // Column type is taken from row 0 only, so every cell in the first row must be
            // non-null or this throws NullPointerException. JTable picks its renderer and editor
            // from this class, so all rows in a column should share the first row's type.
            return getValueAt(0, col).getClass();
        }
    }

}
