package jp.co.brivonix.simap.pc;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

/**
 * Main window. loadGroupData builds one tab per displayed group followed by four fixed tabs: all
 * groups, person selection, direct line and wing.
 */
public class MainForm extends JFrame implements DragGestureListener, DragSourceListener, Transferable {

    int map_index = 0;

    public String background;

    /**
     * imageviews and scrolls are filled in step, so index i in each belongs to tab i.
     */
    private ArrayList<ImageViewEx> imageviews = new ArrayList<ImageViewEx>();
    private ArrayList<JScrollPane> scrolls = new ArrayList<JScrollPane>();

    private JCheckBoxMenuItem jMenuMan = new JCheckBoxMenuItem("男性－女性（M）");
    private JCheckBoxMenuItem jMenuWoman = new JCheckBoxMenuItem("女性－男性(W)");
    private JCheckBoxMenuItem jMenuSiblingsAsc = new JCheckBoxMenuItem("左から右(L)");
    private JCheckBoxMenuItem jMenuSiblingsDesc = new JCheckBoxMenuItem("右から左(R)");
    private JCheckBoxMenuItem jMenuTate = new JCheckBoxMenuItem("縦書き(V)");
    private JCheckBoxMenuItem jMenuYoko = new JCheckBoxMenuItem("横書き(H)");
    private JCheckBoxMenuItem jMenuSeireki = new JCheckBoxMenuItem("西暦");
    private JCheckBoxMenuItem jMenuWareki = new JCheckBoxMenuItem("和暦");

    private boolean isGroupLoading = false;

    private boolean startflag = false;

    private JTabbedPane tab_map;

    private static DBManager db;

    private UserSession session = UserSession.getInstance();

    private int nengo_mode = 0;

    void loadGroupData(boolean isSelectPerson) {
        // Stays true until all tabs, including the four fixed ones, have been rebuilt.
        isGroupLoading = true;

        session.groupList.clear();

        // loadData sets max_groupnum, so it must run before the layout below.
        loadData();
        imageviews.clear();
        scrolls.clear();
        tab_map.removeAll();
        session.setdou_selectGroup(-1);
        LayoutManager lay1 = new LayoutManager();
        lay1.createLayout(max_groupnum);
        // Group tabs follow the order of bc_dispgroup. A group gets a tab only if it is also in
        // groupList, and once per matching entry.
        for (int k = 0; k < session.bc_dispgroup.size(); k++) {
            int group = session.bc_dispgroup.get(k).intValue();
            for (int i = 0; i < session.groupList.size(); i++) {
                int group2 = session.groupList.get(i).groupnum;
                if (group == group2) {
                    ImageViewEx imageView = this.createImageView();

                    imageviews.add(imageView);
                    JScrollPane scroll = CreateScrollPane(imageviews.get(imageviews.size() - 1));
                    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                    scroll.getVerticalScrollBar().setUnitIncrement(10);
                    scroll.getHorizontalScrollBar().setUnitIncrement(10);
                    scroll.doLayout();
                    scrolls.add(scroll);

                    imageView.addMouseListener(new MainForm_imageview_MouseListener(this));
                    imageView.addMouseMotionListener(new MainForm_imageview_MouseMotionListener(this));

                    tab_map.addTab(session.groupList.get(i).grouptitle, scrolls.get(scrolls.size() - 1));
                    showData(imageviews.get(imageviews.size() - 1));
                }
            }
        }
        // Only the all-groups view gets a drawing layer and the stored shapes.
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
            // A failed shape load is only printed, and the tab is still added without shapes.
            imageviews.get(imageviews.size() - 1).getDrawingLayer().loadData(db.getShapeList());
        } catch (IOException e) {
            e.printStackTrace();
        }

        tab_map.addTab("全グループ", scrolls.get(scrolls.size() - 1));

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

        isGroupLoading = false;

        // The fixed tabs are always the last four, so getTabCount() - 4 is 人物選択. A shrinking tab
        // count means map_index may point past the end, so it is not restored.
        if (startflag || tab_count_bk > tab_map.getTabCount()) {
            // アプリケーション起動時はタブを人物選択にする
            tab_map.setSelectedIndex(tab_map.getTabCount() - 4);
            startflag = false;
        } else {
            // JTabbedPane rejects an out-of-range index with an exception. The catch falls back to
            // the person-selection tab.
            try {
                // 一応例外が出てもおかしくないので確保
                tab_map.setSelectedIndex(map_index);
                //イベントからではない場合、落ちる場合がある
                tab_map_stateChanged(null);
            } catch (Exception e) {
                tab_map.setSelectedIndex(tab_map.getTabCount() - 4);
            }
        }

        if (isSelectPerson && session.selectItem != null) {
            setPoint(session.selectItem.personId);
        }

        // tab_count_bk starts at -1, so on a first call without startflag the saved map_index is
        // restored.
        tab_count_bk = tab_map.getTabCount();
    }

    private void loadWingDiagramData(int marriageId) {
        LayoutManagerEx lay = new LayoutManagerEx();
        RelationManager rel1 = new RelationManager(db.conn, session.getSaveID(), 2);

        // 蝶型図（下）
        rel1.createItemListForWingDown(marriageId);
        LayoutManager lay_low = new LayoutManager(2);
        lay_low.createLayout(8);

        // 蝶型上
        for (int i = 8; i < 12; i++) {
            lay.createLayout(i);
        }

        // The relationship overlay runs only when a person has been chosen, that is, when the id
        // is above 0.
        if (relationship_personId > 0) {
            RelationshipManager relationship = new RelationshipManager(session.itemList, session.lineList, db,
                    session.getDISP_FLIP());
            relationship.execute(this.relationship_personId, marriageId);
        }
    }

    public void loadDirectDiagramData() {
        // Marriage id passed unchanged to createItemList on every pass.
        int baseMarriageId = -100;

        int turn_level = 0;

        db.addDirectPerson();

        boolean isOk = false;
        // Each pass rebuilds the item and line lists with the current fold depth. A pass that
        // finds a conflict raises the pre-turn level by one and loops, so the loop ends only after
        // a pass with no conflict at its fold depth.
        while (!isOk) {

            // A pre-turn level left by a failed pass wins over the configured turn level.
            turn_level = session.getPreTurnLevel();
            if (turn_level == 0) {
                turn_level = session.getTurnLevel();
            }

            RelationManager rel = new RelationManager(db.conn, session.getSaveID(), 1);
            rel.createItemList(baseMarriageId);

            // 直系の人物がいない場合はアイテムを空にする
            if (session.directPerson.size() == 0) {
                session.itemList.clear();
            }

            int level_bk = 0;
            int groupnum_bk = 0;
            int level_count = 0;
            int set_level = 0;
            int set_groupnum = 1;


            session.bc_dispgroup.clear();

            ArrayList<Integer> copy_personId = new ArrayList<Integer>();


            int size = session.itemList.size();
            // Items are removed in place, so i and size are stepped back together to keep the
            // index on the next unvisited item.
            for (int i = 0; i < size; i++) {

                // まず直系のみ表示
                if (session.directPerson.contains(session.itemList.get(i).getPersonId()) == false) {
                    session.itemList.remove(i);
                    i--;
                    size--;
                } else {
                    // Ids above this threshold are remembered so that lines touching them survive
                    // the line filter below.
                    if (session.itemList.get(i).personId > 100000000) {
                        copy_personId.add(session.itemList.get(i).personId);
                    }

                    if ((session.directPerson.contains(session.itemList.get(i).fatherId) == false
                            && session.directPerson.contains(session.itemList.get(i).motherId) == false
                            && session.directPerson.contains(session.itemList.get(i).partnerId) == false)) {

                        // 配偶者がリストにいないアイテムを除外
                        boolean remove = true;
                        // Searches the whole current list, including items not yet filtered, for
                        // the partner. An item is kept if its partner appears anywhere in it.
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

            Collections.sort(session.itemList, new ItemLevelComparator());

            // Splits the level-sorted items into display groups of at most turn_level distinct
            // levels, numbered from 1, with levels restarting at 0. Example with turn_level 3 and
            // one source group at levels 0..5: levels 0,1,2 stay in group 1; level 3 closes group
            // 1 and becomes group 2 level 0; levels 4,5 become group 2 levels 1,2.
            for (int k = 0; k < size; k++) {

                if (k == 0) {
                    level_bk = session.itemList.get(k).level;
                    groupnum_bk = session.itemList.get(k).groupnum;
                }

                if (groupnum_bk != session.itemList.get(k).groupnum) {
                    // Only closed groups are recorded, so bc_dispgroup never holds the last group.
                    // For the example above it is [1], which is why the layout below receives
                    // size() + 1.
                    session.bc_dispgroup.add(set_groupnum);
                    set_groupnum++;
                    level_count = 0;
                    set_level = 0;
                }

                // Counts distinct level changes, not level differences. If the source group and
                // the level change on the same item, the new group starts at level 1.
                if (level_bk != session.itemList.get(k).level) {
                    level_count++;
                    set_level++;
                }

                if (level_count == turn_level) {
                    session.bc_dispgroup.add(set_groupnum);
                    set_groupnum++;
                    level_count = 0;
                    set_level = 0;
                }

                level_bk = session.itemList.get(k).level;
                groupnum_bk = session.itemList.get(k).groupnum;

                session.itemList.get(k).before_groupnum = session.itemList.get(k).groupnum;
                session.itemList.get(k).groupnum = set_groupnum;
                session.itemList.get(k).level = set_level;
            }

            level_bk = 0;
            groupnum_bk = 0;
            level_count = 0;
            set_level = 0;
            int dup = 0;
            set_groupnum = 1;

            int l_size = session.lineList.size();
            // まず直系のみ表示
            for (int j = 0; j < l_size; j++) {
                // A line is kept when either end is a direct person or a remembered id.
                if (session.directPerson.contains(session.lineList.get(j).fromId) == false
                        && session.directPerson.contains(session.lineList.get(j).toId) == false
                        && copy_personId.contains(session.lineList.get(j).fromId) == false
                        && copy_personId.contains(session.lineList.get(j).toId) == false) {
                    session.lineList.remove(j);
                    j--;
                    l_size--;
                }
            }

            Collections.sort(session.lineList, new LineLevelComparator());

            l_size = session.lineList.size();

            ArrayList<Integer> group_buf = new ArrayList<Integer>();

            lines:
            for (int k = 0; k < l_size; k++) {
                // レベル0の人物へ向かう線型8の線を除外
                if (session.lineList.get(k).lineType == 8) {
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

                // Line renumbering repeats the item rule so that lines land in the same display
                // groups as their items. bc_dispgroup is not touched here.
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

                // On the last level before a fold, a second relation-type line in the same segment
                // means the fold depth is too small. The break leaves lines half-renumbered, and
                // the next pass rebuilds them.
                if (set_level == turn_level - 1) {
                    if (session.lineList.get(k).lineType == LineData.LINETYPE_RELATION
                            || session.lineList.get(k).lineType == LineData.LINETYPE_RELATION_A
                            || session.lineList.get(k).lineType == LineData.LINETYPE_RELATION_C) {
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
            // Only a conflict in this pass makes the pre-turn level differ from turn_level. When
            // it matches, or when it is unset, the data is final.
            int pre_level = session.getPreTurnLevel();
            if (pre_level != 0 && pre_level != turn_level) {
                continue;
            }
            isOk = true;
        }

        // データができたらレイアウトする
        session.setdou_selectGroup(-1);
        LayoutManager lay = new LayoutManager(1);
        lay.createLayout(session.bc_dispgroup.size() + 1, true);
        maxLevel = lay.getMaxLevel();
    }

    private int maxLevel = 0;

    private int byoga_mode = 0;
    private int tab_count_bk = -1;
    private int relationship_personId = 0;

    private int max_groupnum = 0;

    private void loadData() {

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
        max_groupnum = rel.getMaxGroupNum();

        // Brings the calendar menu items and the session into line with nengo_mode, which
        // getSetting or getNengoMode must have read first.
        if (nengo_mode == 0) {
            jMenuSeireki.setSelected(true);
            jMenuWareki.setSelected(false);
            session.setNengoMode(0);
        } else {
            jMenuSeireki.setSelected(false);
            jMenuWareki.setSelected(true);
            session.setNengoMode(1);
        }

        LayoutManager lay = new LayoutManager();
        lay.createLayout(max_groupnum);
        maxLevel = lay.getMaxLevel();
    }

    void showData(ImageViewEx imageView) {

        imageView.loadBackgroundImage(background);
        imageView.loadFontName(session.getFontName());

        // byoga_mode 2 selects wing sizing, which does not depend on levels.
        if (byoga_mode != 2) { // 蝶型でない場合
            this.setImageViewSize(imageView);
        } else {
            this.setImageViewSizeForWing(imageView);
        }
    }

    void setImageViewSize(ImageViewEx imageView) {
        int ITEM_HEIGHT = session.getITEM_HEIGHT(), LEVEL_HEIGHT = session.getLEVEL_HEIGHT();

        double scale = session.getShowScale();

        // Example: LEVEL_HEIGHT 100, maxLevel 4 and ITEM_HEIGHT 60 give 460. At scale 0.5 that
        // becomes 230 + 30 = 260.
        imageView.viewHeight = LEVEL_HEIGHT * maxLevel + ITEM_HEIGHT;
		/* レベル数(世代数)の高さにアイテム高さを足した大きさ */
        imageView.viewWidth = 0;
        // Width is the sum of use_width over groups listed in bc_dispgroup. Groups 300 and 500
        // wide at scale 0.5 give 400 + 35 = 435.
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


        imageView.viewHeight = (int) (imageView.getViewHeight() * scale) + 30;
        imageView.viewWidth = (int) (imageView.getViewWidth() * scale) + 35;

        int imageWidth = imageView.viewWidth;
        int imageHeight = imageView.viewHeight;
        // The preferred size is what the enclosing scroll pane uses to size its scroll range.
        imageView.setSize(new Dimension(imageWidth, imageHeight));
        imageView.setPreferredSize(new Dimension(imageWidth, imageHeight));

    }

    // 蝶型はレベルに依存しない
    void setImageViewSizeForWing(ImageViewEx imageView) {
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
     * Rereads the setting on every call and keeps the previous value when it is absent. A
     * non-numeric value throws NumberFormatException.
     */
    public int getNengoMode() {
        String dispNengo = (String) db.getSystemSetting().get("dispmode_nengo");
        if (null != dispNengo) {
            this.nengo_mode = Integer.parseInt(dispNengo);
        }
        return this.nengo_mode;
    }

    private void getSetting() {
        HashMap<String, String> map = db.getSystemSetting();
        if (map.get("dispmode_nengo") != null) {
            nengo_mode = Integer.parseInt(map.get("dispmode_nengo"));
        } else {
            nengo_mode = 0;
        }
        if (map.get("background_type") != null) {

            try {
                // Any failure here falls back to background 0. That covers a missing
                // dispmode_bgcolor, a non-numeric type and an index outside the table.
                if (map.get("dispmode_bgcolor").equals("3")) {
                    //　背景削除中
                    background = "no_bg";
                    session.setBackImage(8);
                } else {
                    session.setBackImage(Integer.parseInt(map.get("background_type")));
                    // OEM mode 1 takes its file names from the FUDE table; any other mode uses the
                    // standard table.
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

        String fontName = (String) db.getSystemSetting().get("font_name");
        if (fontName != null) {
            session.setFontName(fontName);
        } else {
            // The default font depends on OEM mode 1, except for application type 2.
            if (session.getOemMode() == 1 && session.getApplicationType() != 2) {
                session.setFontName("AR隷書体M04");
            } else {
                session.setFontName("ＭＳ ゴシック");
            }
        }

        long dispmode_manwoman = 0L;

        // A missing or non-numeric value is caught and leaves 0, so the default colours are used.
        try {
            dispmode_manwoman = Long.parseLong((String) db.getSystemSetting().get("dispmode_manwoman"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Stored modes 0 and 1 are expanded to a packed value with blue and red. Any other value
        // is taken as already packed.
        if (dispmode_manwoman == 0) {
            dispmode_manwoman = CalcManWoman.ConvertDispModeToLong(0, Color.blue, Color.red);
        } else if (dispmode_manwoman == 1) {
            dispmode_manwoman = CalcManWoman.ConvertDispModeToLong(1, Color.blue, Color.red);
        }

        session.setManWoman(dispmode_manwoman);

        // This key must be present. A null value throws here, and the same holds for
        // dispmode_siblings and write_state.
        if (((String) db.getSystemSetting().get("dispmode_flip")).equals("0")) {
            session.setDISP_FLIP(0);
            jMenuMan.setSelected(true);
            jMenuWoman.setSelected(false);
        } else {
            session.setDISP_FLIP(1);
            jMenuMan.setSelected(false);
            jMenuWoman.setSelected(true);
        }

        if (((String) db.getSystemSetting().get("dispmode_siblings")).equals("0")) {
            session.setDISP_SIBLINGS(0);
            jMenuSiblingsAsc.setSelected(true);
            jMenuSiblingsDesc.setSelected(false);
        } else {
            session.setDISP_SIBLINGS(1);
            jMenuSiblingsAsc.setSelected(false);
            jMenuSiblingsDesc.setSelected(true);
        }

        long dispmode_deash = 0L;

        try {
            dispmode_deash = Long.parseLong((String) db.getSystemSetting().get("dispmode_death"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only the plain modes 0 and 1 are expanded, and mode 1 sets the flag argument. A missing
        // value is caught and becomes mode 0.
        if (dispmode_deash == 0 || dispmode_deash == 1) {
            dispmode_deash = CalcDispModeDeath.setDispModeDeath(dispmode_deash,
                    (dispmode_deash == 1) ? true : false,
                    DepartedFrameOptionDialog.LineType.SolidLine,
                    Color.blue, Color.red);
        }
        session.setDieFlg(dispmode_deash);

        // write_state "0" selects horizontal writing and anything else selects vertical.
        if (((String) db.getSystemSetting().get("write_state")).equals("0")) {
            session.setdisp_tateyoko(0);
            jMenuTate.setSelected(false);
            jMenuYoko.setSelected(true);
        } else {
            session.setdisp_tateyoko(1);
            jMenuTate.setSelected(true);
            jMenuYoko.setSelected(false);
        }

        if (db.getSystemSetting().get("direct_turn_level") != null) {
            session.setTurnLevel(Integer.parseInt(map.get("direct_turn_level")));
        }

    }

}
