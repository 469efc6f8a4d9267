/*
 * A modal dialog for adding a person who is already registered as a sibling of the person in
 * session.selectItem. The user picks that person in a searchable person list (jTable_List1) and
 * moves a "新規兄弟姉妹" placeholder row to the wanted place in the sibling list (jTable_List2) with the
 * arrow buttons. imageView redraws a family preview after each change. Three groups of state are
 * shared. The parallel lists from GetPersonList are indexed by jTable_List1 row. id_sort and
 * name_sort stay aligned with jTable_List2 rows, with newPersonId marking the placeholder.
 * fatherId and motherId come from the session. On save, SaveData writes kez_child rows and
 * renumbers the sibling sort order; when both parents are missing, it first creates temporary
 * parents and a marriage row.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Undecorated modal dialog; its title bar and close button come from MyJPanel, and every child is
 * positioned absolutely inside a 960 by 600 window.
 */
public class SiblingsListDialogSelect extends JDialog{
    private static final long serialVersionUID = 1L;

    // ウインドウの幅
    private int width = 960;
    // ウインドウの高さ
    private int height = 600;

    /**
     * Only read through getSelBackColor; both tables here take their selection background from the
     * session instead.
     */
    private final Color SelBackColor = new Color(255,232,255);
    private final Color SelForColor = new Color(0,0,0);

    private DBManager db;
    /**
     * Set by casting the constructor's frame to MainForm, so the owner must be a MainForm; it
     * supplies the preview background and owns every message dialog.
     */
    private MainForm ParentFrame;

    private JPanel panelMain = new JPanel();
    private JLabel jlabel_1 = new JLabel();
    private JLabel jlabel_2 = new JLabel();
    private JLabel jlabel_title = new JLabel();
    private JScrollPane jSPane_List1 = new JScrollPane();
    /**
     * A single unnamed column; each table row holds one display name, and the header is squeezed
     * to zero height in initialize.
     */
    private String[] columnNamesHead1 = {""};
    private MyTableModel model_List1 =
                new MyTableModel(columnNamesHead1,0);
    private JTable jTable_List1 = new JTable(model_List1);
    /**
     * Row height of both tables; the preferred-size formulas in initialize and SearchData repeat
     * the same 60 as a literal.
     */
    private int row_height = 60;
    private JScrollPane jSPane_List2 = new JScrollPane();
    private String[] columnNamesHead2 = {""};
    private MyTableModel model_List2 =
                new MyTableModel(columnNamesHead2,0);
    private JTable jTable_List2 = new JTable(model_List2);

    private JButton btnOk = null;
    private JButton btnExit = null;
    private JButton btnUp = null;
    private JButton btnDown = null;

    private JScrollPane scroll;
    /**
     * The family-tree preview; updatePreview clears and redraws it, and it sits inside the scroll
     * pane created in initialize.
     */
    private PreviewImageView imageView = new PreviewImageView(this);

    private ButtonGroup radiogroup = new ButtonGroup();
    private JRadioButton radioZissi = new JRadioButton();
    private JRadioButton radioYoushi = new JRadioButton();

    // ボタンの大きさ
    private int button_height = 30;
    private int button_width = 130;

    // 個人番号
    private int personId;

    // セッション情報
    private UserSession session = UserSession.getInstance();

    // IDのソートテーブル
    ArrayList<Integer> id_sort = new ArrayList<Integer>();
    // 姓＋名のソートテーブル
    ArrayList<String> name_sort = new ArrayList<String>();

    /**
     * Parallel lists from GetPersonList: index i in each list describes the person shown in row i
     * of jTable_List1, so they must always be replaced together with that table's rows.
     */
    ArrayList<Object> ids = new ArrayList<Object>();
    ArrayList<Object> last_names = new ArrayList<Object>();
    ArrayList<Object> first_names = new ArrayList<Object>();
    ArrayList<Object> middle_names = new ArrayList<Object>();
    ArrayList<Object> furiganas = new ArrayList<Object>();
    ArrayList<Object> sexs = new ArrayList<Object>();
    ArrayList<Object> history_names = new ArrayList<Object>();
    ArrayList<Object> kaimyos = new ArrayList<Object>();
    ArrayList<Object> relations = new ArrayList<Object>();
    ArrayList<Object> relation_ms = new ArrayList<Object>();
    ArrayList<Object> birthdays = new ArrayList<Object>();
    ArrayList<Object> diedays = new ArrayList<Object>();
    ArrayList<Object> die_reasons = new ArrayList<Object>();
    ArrayList<Object> memos = new ArrayList<Object>();
    ArrayList<Object> youshi_flags = new ArrayList<Object>();

    /**
     * Id and name lists from getSiblingsList; they only seed id_sort and name_sort, which
     * afterwards hold the order the user edits.
     */
    ArrayList<Object> ids2 = new ArrayList<Object>();
    ArrayList<Object> names = new ArrayList<Object>();

    /**
     * Name and sex drawn for the placeholder child in the preview; they keep their defaults until
     * a row in the person list is selected.
     */
    private int siblingSex = 0;
    private String siblingName = "選択してください";
    private int fatherId = 0;
    private int motherId = 0;
    /**
     * Marks the placeholder in id_sort; it is one more than the getMaxId result, so it is meant to
     * match no existing person id.
     */
    private int newPersonId = 0;
    private String fatherName = "";
    private String motherName = "";
    /**
     * Preview-only flag for the placeholder (0 or 1), set when a relation radio button fires an
     * action; SaveData reads the radio buttons instead.
     */
    private int youshi_flag = 0;

    private JTextField jtext_search = new JTextField();
    private JButton btnSearch = new JButton();

    // 初期表示時のソートテーブル
    private ArrayList<Integer> sort_at_first = new ArrayList<Integer>();

    /**
     * The parent ids and display names are set before initialize, because initialize ends by
     * drawing the preview with them.
     */
    public SiblingsListDialogSelect(Frame frame, DBManager db, int personId) {
        super(frame,"兄弟姉妹を登録（登録済みの人物）",true);

        this.db = db;
        this.ParentFrame = (MainForm)frame;
        this.personId = personId;
        // Computed once here; the same value must stay in id_sort so updatePreview and SaveData
        // can find the placeholder.
        this.newPersonId = db.getMaxId("kez_person", "person_id") + 1;

        this.setUndecorated(true);

        try {

            // A parent id of -1 means that parent is missing; these values choose the preview
            // layout and whether SaveData creates temporary parents.
            this.fatherId = session.selectItem.fatherId;
            this.motherId = session.selectItem.motherId;

            // With no parents at all, fixed labels stand in for the names, and SaveData later
            // stores these labels as the last names of the temporary parent records.
            if (this.fatherId == -1 && this.motherId == -1) {
                // 両親情報なし
                this.fatherName = "父親";
                this.motherName = "母親";
            } else {
                // セッションの人物一覧から表示名を取得する
                this.fatherName = getDisplayText(this.fatherId);
                this.motherName = getDisplayText(this.motherId);
            }

            initialize();

            // 兄弟の表示基準（生年月日または登録順）
            int disp_siblings = session.getDISP_SIBLINGS();

            // 生年月日順の場合
            if(disp_siblings==0) {//生年月日順
                // 一番右端にスクロールする
                scroll.getViewport().setViewPosition(new Point(1000, 0));
                // In birthday order the placeholder row is appended last, so the preview is
                // scrolled far right to bring its end into view.
                scroll.getViewport().repaint();
            }
        }
        catch ( Exception e ) {
            // Any failure while building is only printed, so the dialog can still open with a
            // partly built layout.
            e.printStackTrace();
        }
    }

    private void initialize() {
        // With a null layout, each component's position and size come only from its own setBounds
        // call.
        getContentPane().setLayout(null);

        panelMain = new MyJPanel(width ,height, this, "兄弟姉妹を登録（登録済みの人物）");
        JPanel contPanel = new JPanel(null);
        contPanel.setBorder(BorderFactory.createEmptyBorder(5,15,10,15));
        contPanel.setOpaque(false);

        jlabel_1.setBounds(23, 320, 200, 20);
        jlabel_1.setText("兄弟姉妹一覧");
        jlabel_1.setFont(Const.TEXT_FONT);

        jlabel_2.setBounds(660, 20, 200, 20);
        jlabel_2.setText("個人一覧");
        jlabel_2.setFont(Const.TEXT_FONT);

        jlabel_title.setBounds(660, 430, 300, 20);
        jlabel_title.setText("兄弟姉妹との関係を選択してください");
        jlabel_title.setFont(Const.TEXT_FONT);

        contPanel.add(jlabel_1);
        contPanel.add(jlabel_2);
        contPanel.add(jlabel_title);

        radioZissi.setBounds(680, 455, 60, 20);
        radioZissi.setText("実子");
        radioZissi.addActionListener(new BtnEvent_actionAdapter());
        radioZissi.addFocusListener(new relationChangedListener());
        radioZissi.setFont(Const.TEXT_FONT);
        radioZissi.setSelected(true);

        contPanel.add(radioZissi);

        radioYoushi.setBounds(800, 455, 60, 20);
        radioYoushi.setText("養子");
        radioYoushi.addActionListener(new BtnEvent_actionAdapter());
        radioYoushi.addFocusListener(new relationChangedListener());
        radioYoushi.setFont(Const.TEXT_FONT);

        contPanel.add(radioYoushi);

        radiogroup.add(radioZissi);
        radiogroup.add(radioYoushi);

        imageView.setBounds(20, 20, 560, 280);
        imageView.loadFontFile("res/MTLmr3m.ttf");
        imageView.loadBackgroundImage(this.ParentFrame.background);
        // updatePreview passes this scroll pane to imageView.updateLayout, so the preview must
        // stay its viewport view.
        scroll = new JScrollPane(imageView);
        scroll.setBounds(new Rectangle(20, 20, 600, 280));
        scroll.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.getHorizontalScrollBar().setUnitIncrement(10);
        scroll.doLayout();
        contPanel.add(scroll);




        // 全人物情報を取得する
        HashMap<String, ArrayList<Object>> data = db.GetPersonList(personId, "");

        // Each key fills one of the parallel lists; a missing key would leave that list null and
        // break the row loop below or later lookups.
        ids=data.get("ids");
        last_names=data.get("last_names");
        first_names=data.get("first_names");
        middle_names=data.get("middle_names");
        furiganas=data.get("furiganas");
        sexs=data.get("sexs");
        history_names=data.get("history_names");
        kaimyos=data.get("kaimyos");
        relations=data.get("relations");
        relation_ms=data.get("relation_ms");
        birthdays=data.get("birthdays");
        diedays=data.get("diedays");
        die_reasons=data.get("diereasons");
        memos=data.get("memos");
        youshi_flags=data.get("youshi_flags");

        // 個人一覧
        jSPane_List1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jSPane_List1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jSPane_List1.setBounds(660, 100, 260, 306);
        jSPane_List1.doLayout();

        jTable_List1.setRowHeight(row_height);
        // A preferred height of 0 hides the header; the large width keeps the header from
        // narrowing the single column.
        jTable_List1.getTableHeader().setPreferredSize(new Dimension(20000, 0));
        jTable_List1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        jTable_List1.setSelectionBackground(session.getSelBackColor());
        jTable_List1.setFont(Const.TEXT_FONT);
        jTable_List1.setBackground(Color.white);
        jTable_List1.setSelectionForeground(Color.black);
        // The height grows by 60 per person beyond five rows, for example 8 people give 480, and
        // otherwise stays at 300, which is five rows of 60.
        if(ids!=null && ids.size()>5){
            jTable_List1.setPreferredSize(new Dimension(260, 60*ids.size()));
        }else{
            jTable_List1.setPreferredSize(new Dimension(260, 300));
        }


        jTable_List1.setCellSelectionEnabled(false);
        jTable_List1.setColumnSelectionAllowed(false);
        jTable_List1.setRowSelectionAllowed(true);

        jTable_List1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable_List1.getTableHeader().setReorderingAllowed(false);
        // A null default editor makes every cell read-only, so a double click selects but never
        // edits.
        jTable_List1.setDefaultEditor(Object.class, null);
        jTable_List1.setAutoCreateRowSorter(false);
        jTable_List1.getSelectionModel().addListSelectionListener
        (new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are ignored, so the checks below run once per
                // final selection.
                if(e.getValueIsAdjusting()) {
                      return;
                }
                // The mouse, the arrow keys and the search all select through here.
                int row = jTable_List1.getSelectedRow();
                // Row -1 occurs when the selection is cleared, for example by a model change in
                // SearchData; changeSelectedItem then keeps the previous name and only redraws.
                if (row == -1){
                    changeSelectedItem();
                    return;
                }
                // The cast requires youshi_flags to hold Integer values; a flag of 0 means the
                // person is already registered as a 実子, so 実子 is disabled and 養子 is forced before
                // the preview is refreshed.
                int yoshi_flag_now = (Integer)youshi_flags.get(row);
                if(yoshi_flag_now == 0){
                    MessageDialog dialog;
                    dialog=new MessageDialog(ParentFrame,"エラー","<HTML>この人物はすでに実子として登録済みのため、<BR>実子を選択することはできません</HTML>");
                    dialog.setVisible(true);

                    // 養子にする
                    radioZissi.setEnabled(false);
                    radioYoushi.setSelected(true);

                    changeSelectedItem();
                }else{
                    // Any other flag value re-enables 実子, undoing a lock left by an earlier
                    // selection, but leaves the current radio choice as it is.
                    radioZissi.setEnabled(true);

                    changeSelectedItem();
                }
            }
        });
        jSPane_List1.getViewport().add(jTable_List1,BorderLayout.CENTER);

        // The row count follows last_names, and each row shows last name, a space and first name;
        // middle names are not displayed.
        for(int i=0;i<last_names.size();i++){
            Object items[] = new Object[1];
            items[0]=last_names.get(i)+" "+first_names.get(i);
            model_List1.addRow(items);
        }

        contPanel.add(jSPane_List1);



        // 兄弟姉妹一覧
        HashMap<String, ArrayList<Object>> data2 =
                db.getSiblingsList(session.selectItem.fatherId, session.selectItem.motherId);

        // Without parents, getSiblingsList yields no one for this person, so the person is added
        // as the only sibling with sort "1", using string values like the query results.
        if (this.fatherId == -1 && this.motherId == -1) {
            data2.get("id").add(String.valueOf(session.selectItem.personId));
            data2.get("name").add(String.valueOf(session.selectItem.last_name + " " + session.selectItem.first_name));
            data2.get("sort").add("1");
        }

        ids2=data2.get("id");
        names=data2.get("name");

        for(int i=0;i<ids2.size();i++){
            // Parsing through toString accepts ids stored either as numbers or as strings, such as
            // the ones added just above.
            id_sort.add(Integer.valueOf(ids2.get(i).toString()));
            name_sort.add(names.get(i).toString());
        }

        jSPane_List2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jSPane_List2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jSPane_List2.setBounds(20, 350, 460, 186);
        jSPane_List2.doLayout();

        jTable_List2.setRowHeight(row_height);
        jTable_List2.getTableHeader().setPreferredSize(new Dimension(20000, 0));
        jTable_List2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        jTable_List2.setBackground(Color.white);
        jTable_List2.setSelectionBackground(session.getSelBackColor());
        jTable_List2.setFont(Const.TEXT_FONT);
        jTable_List2.setSelectionForeground(Color.black);

        // More than two siblings give (n+1) rows of 60, leaving room for the placeholder, for
        // example 4 siblings give 300; otherwise the height is 180, which is three rows.
        if(ids2!=null && ids2.size()>2){
            jTable_List2.setPreferredSize(new Dimension(500, (ids2.size()+1)*60));
        }else{
            jTable_List2.setPreferredSize(new Dimension(500, 180));
        }


        jTable_List2.setCellSelectionEnabled(false);
        jTable_List2.setColumnSelectionAllowed(false);
        jTable_List2.setRowSelectionAllowed(true);

        jTable_List2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable_List2.getTableHeader().setReorderingAllowed(false);
        jTable_List2.setDefaultEditor(Object.class, null);
        jTable_List2.setAutoCreateRowSorter(false);
        // This listener only filters adjusting events; moving rows is handled by the arrow
        // buttons.
        jTable_List2.getSelectionModel().addListSelectionListener
        (new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if(e.getValueIsAdjusting()) {
                      return;
                }
            }
        });
        jSPane_List2.getViewport().add(jTable_List2,BorderLayout.CENTER);

        for(int i=0;i<names.size();i++){
            Object items[] = new Object[1];
            items[0]=String.valueOf(names.get(i));
            model_List2.addRow(items);
        }

        // 新規兄弟姉妹の追加行をデータテーブルに追加する
        // 兄弟の表示基準（生年月日または登録順）
        int disp_siblings = session.getDISP_SIBLINGS();

        Object items[] = new Object[1];
        items[0] = String.valueOf("新規兄弟姉妹");

        // The placeholder is appended at the end in birthday order (value 0) and inserted at the
        // top otherwise, and id_sort and name_sort are changed the same way so they match the
        // table rows.
        if(disp_siblings==0) {//生年月日順
            // 最後に追加
            model_List2.addRow(items);
            id_sort.add(this.newPersonId);
            name_sort.add("新規兄弟姉妹");
        } else {
            // 最初に追加
            model_List2.insertRow(0, items);
            id_sort.add(0, this.newPersonId);
            name_sort.add(0, "新規兄弟姉妹");
        }

        // 初期表示時のソートテーブル
        this.sort_at_first = id_sort;

        // 常に最上行を選択する
        jTable_List2.setRowSelectionInterval(0, 0);

        // The sibling table starts with row 0 selected, so the arrow buttons work without a click,
        // although the first row is not always the placeholder.
        contPanel.add(jSPane_List2);


        //登録ボタン
        //「登録」
        btnOk = new MyJButton("登録");
        btnOk.setBounds(640, 500, button_width, button_height);
        // All buttons and both radio buttons share one action adapter, which tells them apart by
        // event source.
        btnOk.addActionListener(new BtnEvent_actionAdapter());
        btnOk.addKeyListener(new BtnEvent_keyListener());
        btnOk.setFont(Const.TEXT_FONT);

        //閉じるボタン
        //「閉じる」
        btnExit = new MyJButton("閉じる");
        btnExit.setBounds(780, 500, button_width, button_height);
        btnExit.addActionListener(new BtnEvent_actionAdapter());
        btnExit.addKeyListener(new BtnEvent_keyListener());
        btnExit.setFont(Const.TEXT_FONT);

        contPanel.add(btnOk);
        contPanel.add(btnExit);

        //上・下ボタン
        btnUp = new MyJButton(" ↑ ");
        btnUp.setBounds(500, 410, 40, 40);
        btnUp.addActionListener(new BtnEvent_actionAdapter());
        btnUp.addKeyListener(new BtnEvent_keyListener());

        btnDown = new MyJButton(" ↓ ");
        btnDown.setBounds(500, 460, 40, 40);
        btnDown.addActionListener(new BtnEvent_actionAdapter());
        btnDown.addKeyListener(new BtnEvent_keyListener());

        contPanel.add(btnUp);
        contPanel.add(btnDown);

        // 人物名検索
        jtext_search.setBounds( new Rectangle(660, 47, 160,30) );
        jtext_search.setFont(Const.TEXT_FONT);
        // Stores the text field in its document's properties under "parent", so code that holds
        // only the document can reach the field.
        jtext_search.getDocument().putProperty("parent",jtext_search);
        jtext_search.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent e) {
                // 漢字入力モード
                jtext_search.getInputContext().setCharacterSubsets(
                        new Character.Subset[]{InputSubset.KANJI});
            }
        });
        jtext_search.addMouseListener(new PopupMenuAppender(jtext_search));

        btnSearch = new MyJButton("条件で絞る");
        btnSearch.setBounds( new Rectangle( 840, 45, 70, button_height ) );
        btnSearch.addActionListener(new BtnEvent_actionAdapter());
        btnSearch.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // 入力モードの制限を解除する
                btnSearch.getInputContext().setCharacterSubsets( null );
            }
        });

        contPanel.add( jtext_search );
        contPanel.add( btnSearch );


        panelMain.add(contPanel, BorderLayout.CENTER);
        getContentPane().add(panelMain);
        pack();
        ((MyJPanel)panelMain).removeCloseListener();
        ((MyJPanel)panelMain).button_close.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                closeDialog(true);
            }
        });

        //表示位置をコントロール
        Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window on the screen; for example, a 1920 by 1080 screen gives x = 960 - 480
        // = 480 and y = 540 - 300 = 240.
        int xpos = screenSize.width / 2 - width / 2;
        int ypos = screenSize.height / 2 - height / 2;
        this.setBounds(xpos, ypos, width, height);
        this.setResizable(false);
        // Draws the first preview once the parents and the sibling order are known, showing the
        // placeholder as "選択してください".
        updatePreview();


        // タブキー押下時のフォーカスコントロール
        this.setFocusTraversalPolicy(new MyFocusPolicy());

    }

    /**
     * Copies the selected person's name and sex into the placeholder fields; sex is parsed from
     * its text form, so a non-numeric value throws NumberFormatException.
     */
    void changeSelectedItem() {
        int row = jTable_List1.getSelectedRow();
        if (row >= 0) {
            siblingName = last_names.get(row).toString() + " " + first_names.get(row).toString();
            siblingSex = Integer.parseInt(sexs.get(row).toString());
        }
        updatePreview();
    }

    /**
     * Rebuilds the whole preview from scratch each call: the parents first, then one child per
     * id_sort entry in current list order.
     */
    void updatePreview() {
        imageView.clearLayout();

        // 親を表示
        if (this.fatherId == -1 && this.motherId != -1) {
            imageView.addMother(this.motherName, false);
        }else if(this.fatherId != -1 && this.motherId == -1){
            imageView.addFather(this.fatherName, false);
        }else if(this.fatherId == -1 && this.motherId == -1){
            // 両親ともいない場合
            imageView.addParents(this.fatherName, this.motherName, false);
        }else{
            imageView.addParents(this.fatherName, this.motherName, false);
        }

        // 同腹の兄弟
        for (int i = 0; i < id_sort.size(); ++i) {
            int personId = Integer.valueOf(id_sort.get(i).toString());
            if (personId != this.newPersonId){
                imageView.addChild(getDisplayText(personId), getPersonData(personId).sex, false, 0);
            }else{
                imageView.addChild(siblingName, siblingSex, true, youshi_flag);
            }
        }

        imageView.updateLayout(scroll);

    }

    /**
     * Writes the chosen person into kez_child at the placeholder's position, renumbers every
     * sibling's sort, commits and closes; nothing is written if no person is selected.
     */
    private void SaveData() {

        // 選択チェック
        if(jTable_List1.getSelectedRow()==-1){
            MessageDialog dlg = new MessageDialog(ParentFrame, "情報", "先に兄弟姉妹に登録する人物を選択してください。");
            dlg.setVisible(true);
            return;
        }

        // siblings_id を取得する
        int siblings_id = 0;
        // The selected person-list row indexes ids, so ids must still match the rows currently
        // shown.
        siblings_id = Integer.valueOf(ids.get(jTable_List1.getSelectedRow()).toString());

        LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

        // 結婚IDを取得する
        int marriage_id = db.getMarriageIdFromParents(session.selectItem.fatherId, session.selectItem.motherId);

        // 両親情報なし
        if (this.fatherId == -1 && this.motherId == -1) {

            // 父を登録する
            int tmpFatherId = db.getMaxId("kez_person", "person_id") + 1;

            LinkedHashMap<String, Object> tmpFatherValues = new LinkedHashMap<String, Object>();
            tmpFatherValues.put("person_id", tmpFatherId);
            tmpFatherValues.put("original_id", 0);
            tmpFatherValues.put("last_name", fatherName);
            tmpFatherValues.put("first_name", "");
            tmpFatherValues.put("middle_name", "");
            tmpFatherValues.put("furigana", "");
            tmpFatherValues.put("sex", 1);
            tmpFatherValues.put("history_name", "");
            tmpFatherValues.put("kaimyo", "");
            tmpFatherValues.put("relation", "");
            tmpFatherValues.put("temp_parent", "1");
            db.insert_tablename(false, "kez_person", tmpFatherValues , 0);

            // 住所を登録する
            tmpFatherValues = new LinkedHashMap<String, Object>();
            tmpFatherValues.put("person_id", tmpFatherId);
            db.insert_tablename(false, "kez_person_address", tmpFatherValues , 0);

            // 職業を登録する
            tmpFatherValues = new LinkedHashMap<String, Object>();
            tmpFatherValues.put("person_id", tmpFatherId);
            db.insert_tablename(false, "kez_person_work", tmpFatherValues , 0);

            // 母を登録する
            int tmpMotherId = db.getMaxId("kez_person", "person_id") + 1;

            LinkedHashMap<String, Object> tmpMotherValues = new LinkedHashMap<String, Object>();
            tmpMotherValues.put("person_id", tmpMotherId);
            tmpMotherValues.put("original_id", 0);
            tmpMotherValues.put("last_name", motherName);
            tmpMotherValues.put("first_name", "");
            tmpMotherValues.put("middle_name", "");
            tmpMotherValues.put("furigana", "");
            tmpMotherValues.put("sex", 2);
            tmpMotherValues.put("history_name", "");
            tmpMotherValues.put("kaimyo", "");
            tmpMotherValues.put("relation", "");
            tmpMotherValues.put("temp_parent", "1");
            db.insert_tablename(false, "kez_person", tmpMotherValues , 0);

            // 住所を登録する
            tmpMotherValues = new LinkedHashMap<String, Object>();
            tmpMotherValues.put("person_id", tmpMotherId);
            db.insert_tablename(false, "kez_person_address", tmpMotherValues , 0);

            // 職業を登録する
            tmpMotherValues = new LinkedHashMap<String, Object>();
            tmpMotherValues.put("person_id", tmpMotherId);
            db.insert_tablename(false, "kez_person_work", tmpMotherValues , 0);

            // 結婚IDを登録する
            marriage_id = db.getMaxId("kez_marriage", "marriage_id") + 1;

            LinkedHashMap<String, Object> marriageValues = new LinkedHashMap<String, Object>();
            marriageValues.put("father_id", tmpFatherId);
            marriageValues.put("mother_id", tmpMotherId);
            marriageValues.put("relation", "通常");
            marriageValues.put("marriage_mode", 0);
            marriageValues.put("title", "");

            marriageValues.put("marriage_id", marriage_id);
            db.insert_tablename(false, "kez_marriage", marriageValues , 0);

            // The current person's 1-based position in id_sort becomes their sort value, or 0 if
            // they are not found; for example, id_sort [new, 12] with person 12 gives 2.
            int setectedPersonSort = 0;
            for (int i = 0; i < id_sort.size(); i++) {
                if (id_sort.get(i) == session.selectItem.personId) {
                    setectedPersonSort = i + 1;
                    break;
                }
            }

            // 子供テーブルに登録する
            int child_id = db.getMaxId("kez_child", "child_id") + 1;

            LinkedHashMap<String, Object> tmpChildValues = new LinkedHashMap<String, Object>();
            tmpChildValues.put("marriage_id", marriage_id);
            tmpChildValues.put("child_id", child_id);
            tmpChildValues.put("person_id", session.selectItem.personId);
            tmpChildValues.put("sort", setectedPersonSort);
            tmpChildValues.put("youshi_flag", 0);

            db.insert_tablename(false, "kez_child", tmpChildValues , 0);

        }


        // 子供テーブルに登録する
        int child_id = db.getMaxId("kez_child", "child_id") + 1;

        // The placeholder's 1-based position in id_sort, for example 2 in [A, new, B]; without a
        // break, the last match would win, but the placeholder occurs only once.
        int sort = 0;
        for (int i = 0; i < id_sort.size(); i++) {
            if (id_sort.get(i) == this.newPersonId) {
                sort = i + 1;
            }
        }

        // 選択した人物を新規兄弟姉妹の位置に登録する
        values = new LinkedHashMap<String, Object>();
        values.put("marriage_id", marriage_id);
        values.put("child_id", child_id);
        values.put("person_id", siblings_id);
        values.put("sort", sort);

        // 実子か養子か
        if(radioZissi.isSelected()==true){
            values.put("youshi_flag", 0);
        }else{
            values.put("youshi_flag", 1);
        }
        values.put("delete_flag", 0);

        db.insert_tablename(false, "kez_child", values , 0);


        LinkedHashMap<String, Object> key;
        LinkedHashMap<String, Object> list;

        // 兄弟姉妹の並び順を更新する
        int disp_siblings = session.getDISP_SIBLINGS();


        // Each sibling's kez_child row is renumbered, with the placeholder id swapped for the
        // chosen person; for [A, new, B], birthday order gives 1, 2, 3 and registration order
        // gives the reverse, 3, 2, 1.
        for(int i=0;i<id_sort.size();i++){

            int personId = Integer.valueOf(id_sort.get(i).toString());
            if (personId == this.newPersonId) {
                personId = siblings_id;
            }

            key = new LinkedHashMap<>();
            key.put("marriage_id", marriage_id);
            key.put("person_id", personId);
            // Only rows of this marriage with delete_flag 0 are matched, so deleted child rows
            // keep their old sort.
            key.put("delete_flag", 0);

            list = new LinkedHashMap<>();
            if(disp_siblings==0) {
                //生年月日順
                //id_sort順のまま更新する
                list.put("sort", i+1);
            } else {
                //登録順
                //id_sortの逆順で更新する
                list.put("sort", id_sort.size()-i);
            }

            if (i == id_sort.size()-1) {
               db.update_tablename(false, "kez_child", list, key, 0);
            } else {
               db.update_tablename(false, "kez_child", list, key, 0);
            }

        }

        // A single Commit follows all the inserts and updates above.
        db.Commit(true);

        // 初期表示時のソートテーブルを更新する
        this.sort_at_first = id_sort;

        // Closes without the confirmation prompt, since the data has just been saved.
        closeDialog(false);
    }

    /**
     * The prompt appears only when ischeck is true and a person is selected; a button_value of 0
     * keeps the dialog open, 1 runs SaveData, which closes the dialog itself, and any other value
     * closes without saving.
     */
    private void closeDialog(boolean ischeck){
        MessageDialog dialog;
        if (ischeck && jTable_List1.getSelectedRow()>=0){
            dialog = new MessageDialog(ParentFrame, "確認",
                    "変更されています。更新しますか？", "はい","いいえ");
            dialog.setVisible(true);
            if (dialog.button_value==0) {
                return;
            } else if (dialog.button_value==1) {
                // 登録
                SaveData();
                return;
            }
        }

        setVisible(false);
        dispose();
    }

    /**
     * Reloads the person list filtered by the trimmed search text; when nothing matches, an error
     * is shown and the previous list and its parallel lists stay unchanged.
     */
    private void SearchData(){

        String str = "";

        str = jtext_search.getText().trim();

        // 全人物情報を取得する
        HashMap<String, ArrayList<Object>> data = db.GetPersonList(personId, str);

        if(data.get("ids")==null || data.get("ids").size()==0){

            MessageDialog dialog = null;
            dialog=new MessageDialog(ParentFrame,"エラー","兄弟姉妹として登録できる人物が存在しません。");
            dialog.setVisible(true);
            return;
        }

        ids=data.get("ids");
        last_names=data.get("last_names");
        first_names=data.get("first_names");
        middle_names=data.get("middle_names");
        furiganas=data.get("furiganas");
        sexs=data.get("sexs");
        history_names=data.get("history_names");
        kaimyos=data.get("kaimyos");
        relations=data.get("relations");
        relation_ms=data.get("relation_ms");
        birthdays=data.get("birthdays");
        diedays=data.get("diedays");
        die_reasons=data.get("diereasons");
        memos=data.get("memos");
        youshi_flags=data.get("youshi_flags");

        // Installing a fresh model clears the table's selection, so the listener runs with row -1
        // before the new rows are added.
        model_List1 = new MyTableModel(columnNamesHead1,0);
        jTable_List1.setModel(model_List1);

        // More than six rows give 60 per row, for example 10 give 600; otherwise the height is
        // 360, which is six rows, and the width becomes 400 here instead of 260.
        if(ids!=null && ids.size()>6){
            jTable_List1.setPreferredSize(new Dimension(400, ids.size()*60));
        }else{
            jTable_List1.setPreferredSize(new Dimension(400, 360));
        }

        for(int i=0;i<ids.size();i++){
            Object items[] = new Object[1];
            items[0]=last_names.get(i)+" "+first_names.get(i);
            model_List1.addRow(items);
        }

        // The first match is selected automatically, and the selection listener applies the
        // biological-child check to it.
        if(ids!=null && ids.size()>0){
            // 最初の1行目を選択する
            jTable_List1.setRowSelectionInterval(0, 0);
        }
    }


    /**
     * Dispatches on the event source; the OK check stands apart from the close and search chain,
     * and the radio and arrow checks follow separately.
     */
    class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {

            /* 登録ボタンを押した時 */
            if(e.getSource().equals(btnOk)){
                SaveData();
            }
            /* 閉じるボタンをクリック */
            if(e.getSource().equals(btnExit)){
                closeDialog(true);
            }
            /* 条件で絞るをクリック */
            else if(e.getSource().equals(btnSearch)){
                SearchData();
            }


            /* 実子・養子選択時 */
            if(e.getSource().equals(radioZissi)){
                youshi_flag = 0;
                updatePreview();
            }else if(e.getSource().equals(radioYoushi)){
                youshi_flag = 1;
                updatePreview();
            }


            // ↓ を押した時
            if(e.getSource().equals(btnDown)){

                // Swaps the selected sibling with the one below in both id_sort and name_sort,
                // rebuilds the table and keeps the moved row selected; for example, [A, B, C] with
                // row 0 selected becomes [B, A, C] with row 1 selected.
                int selected_row = jTable_List2.getSelectedRow();
                int row_count = jTable_List2.getRowCount();
                if (selected_row == -1){
                    return;
                }
                // The last row has nothing below it, so the order is left unchanged.
                if(selected_row == (row_count-1)){
                    return;
                }

                ArrayList<Integer> id_sort_dummy = new ArrayList<Integer>();
                ArrayList<String> name_sort_dummy = new ArrayList<String>();

                // Builds new lists in which positions selected_row and selected_row+1 are
                // exchanged and every other entry is copied in place.
                for(int i=0;i<id_sort.size();i++){
                    if(i==selected_row){
                        id_sort_dummy.add(id_sort.get(i+1));
                        name_sort_dummy.add(name_sort.get(i+1));
                    }else if(i==(selected_row+1)){
                        id_sort_dummy.add(id_sort.get(i-1));
                        name_sort_dummy.add(name_sort.get(i-1));
                    }else{
                        id_sort_dummy.add(id_sort.get(i));
                        name_sort_dummy.add(name_sort.get(i));
                    }
                }

                // The fresh lists replace the fields, so sort_at_first still refers to the list it
                // was given earlier.
                id_sort = new ArrayList<Integer>();
                id_sort = id_sort_dummy;
                name_sort = new ArrayList<String>();
                name_sort = name_sort_dummy;

                // 一覧を並び替え後の順に作り直す
                model_List2.setRowCount(0);

                for(int i = 0; i< name_sort.size(); i++){
                    Object items[] = new Object[1];
                    items[0]=String.valueOf(name_sort.get(i));
                    model_List2.addRow(items);
                }

                // Rebuilding the rows cleared the selection, so it is set again on the moved row's
                // new index.
                jTable_List2.setRowSelectionInterval(selected_row+1, selected_row+1);
                updatePreview();

            }
            // ↑ を押した時
            if(e.getSource().equals(btnUp)){

                // The mirror of the down button: the selected sibling is swapped with the one
                // above, for example [A, B, C] with row 2 selected becomes [A, C, B] with row 1
                // selected.
                int selected_row = jTable_List2.getSelectedRow();
                if (selected_row == -1){
                    return;
                }
                // Row 0 is already at the top, so nothing moves.
                if(selected_row == 0){
                    return;
                }

                ArrayList<Integer> id_sort_dummy = new ArrayList<Integer>();
                ArrayList<String> name_sort_dummy = new ArrayList<String>();

                for(int i=0;i<id_sort.size();i++){
                    if(i==selected_row){
                        id_sort_dummy.add(id_sort.get(i-1));
                        name_sort_dummy.add(name_sort.get(i-1));
                    }else if(i==(selected_row-1)){
                        id_sort_dummy.add(id_sort.get(i+1));
                        name_sort_dummy.add(name_sort.get(i+1));
                    }else{
                        id_sort_dummy.add(id_sort.get(i));
                        name_sort_dummy.add(name_sort.get(i));
                    }
                }

                id_sort = new ArrayList<Integer>();
                id_sort = id_sort_dummy;
                name_sort = new ArrayList<String>();
                name_sort = name_sort_dummy;


                // 一覧を並び替え後の順に作り直す
                model_List2.setRowCount(0);

                for(int i = 0; i< name_sort.size(); i++){
                    Object items[] = new Object[1];
                    items[0]=String.valueOf(name_sort.get(i));
                    model_List2.addRow(items);
                }

                jTable_List2.setRowSelectionInterval(selected_row-1, selected_row-1);
                updatePreview();

                return;
            }

        }
    }
    class relationChangedListener implements FocusListener {
        public void focusGained(FocusEvent e){
            if(e.getSource().equals(radioZissi)){
            }else {
            }
        }
        public void focusLost(FocusEvent e){
        }
    }
    class BtnEvent_keyListener implements KeyListener {
        public void keyPressed(KeyEvent e){
            int keycode = e.getKeyCode();
            if(keycode!=KeyEvent.VK_SPACE){
                return;
            }
        }
        public void keyTyped(KeyEvent keyevent) {
        }
        public void keyReleased(KeyEvent keyevent) {
        }
    }


    /**
    * @return SelBackColor
    */
    public Color getSelBackColor() {
        return this.SelBackColor;
    }
    /**
    * @return SelForColor
    */
    public Color getSelForColor() {
        return this.SelForColor;
    }

    /**
     * Reports each column's class from the value in row 0, or Object when there are no rows; here
     * every cell holds a String.
     */
    private class MyTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 1L;

        //列ごとのタイプを返却する（＝列ごとに値を見て判断する）
        // ex. java.util.Date, java.lang.Boolean, javax.swing.ImageIcon, Objectなど
        MyTableModel(String columnNames[], int rowNum){
            super(columnNames, rowNum);
        }
        public Class<? extends Object> getColumnClass(int col){
            if(getDataVector().size() == 0){
                return Object.class;
            } else {
                return getValueAt(0, col).getClass();
            }
        }
    }

    /**
     * Adjusts Tab order: after 閉じる the focus goes to the search field, and after the search button
     * it goes to 実子, or to 養子 when 実子 is disabled; the reverse order mirrors this.
     */
    class MyFocusPolicy extends LayoutFocusTraversalPolicy{
        private static final long serialVersionUID = 1L;

        @Override
        public Component getComponentAfter(Container container, Component component){

            if( component == btnExit ){
                return jtext_search;
            }else if(component == btnSearch){
                if( radioZissi.isEnabled() ){
                    return radioZissi;
                }else{
                    return radioYoushi;
                }
            }
            return super.getComponentAfter(container, component);
        }
        @Override
        public Component getComponentBefore(Container container, Component component){

            if( component == btnOk ){
                return radioYoushi;
            }else if(component == radioZissi ){
                return btnSearch;
            }else if(component == radioYoushi ){
                // Shift+Tab from 養子 skips a disabled 実子, matching the forward rule.
                if( radioZissi.isEnabled() ){
                    return radioZissi;
                }else{
                    return btnSearch;
                }
            }else if(component == jtext_search ){
                 return btnExit;
            }
            return super.getComponentBefore(container, component);
        }
    }




    /**
     * 人物情報をクラス ItemData として取得する
     */
    private ItemData getPersonData(int personId) {
        // Linear search of session.itemList by id; if nothing matches, a fresh ItemData is
        // returned, so callers get its default sex rather than null.
        ItemData itemData = new ItemData();
        for (int i = 0; i < session.itemList.size(); i++) {
            if (session.itemList.get(i).personId == personId) {
                itemData = session.itemList.get(i);
                break;
            }
        }
        return itemData;
    }

    /**
     * personId から人物の表示テキストを取得する
     */
    private String getDisplayText(int personId) {
        // Returns last name, a space and first name for the first matching session item, or an
        // empty string when the id is absent, for example -1.
        String displayText = "";
        for (int i = 0; i < session.itemList.size(); i++) {
            if (session.itemList.get(i).personId == personId) {
                displayText = session.itemList.get(i).last_name + " " + session.itemList.get(i).first_name;
                break;
            }
        }
        return displayText;
    }

}
