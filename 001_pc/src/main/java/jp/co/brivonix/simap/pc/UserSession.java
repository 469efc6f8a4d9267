/*
 * Holds one process-wide set of editor state: the selected person and line, the person, line and
 * group lists, selection ID lists, display options, proxy settings and layout metrics for the
 * chart. Callers reach it only through getInstance, so every reader and writer shares the same
 * fields, and any of them can change the public lists in place. The layout sizes are set together
 * in setdisp_tateyoko, which must run before the getters return the values for the chosen
 * orientation. The OEM mode value picks the file suffix and both background colors, and the
 * center-marriage list must be initialized before it is indexed.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.sql.Connection;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * ユーザーセッション
 */
public class UserSession {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and never returns
	 * null; the private constructor keeps this the only instance.
	 */
	private static UserSession instance = new UserSession();
    private UserSession(){
    }
    public static UserSession getInstance(){
        return instance;
    }
    /**
     * 選択アイテム(個人)
     */
    public ItemData selectItem = null;
    /**
     * 選択アイテム(線)
     */
    public LineData selectLine = null;
    /**
     * 世代ごとの個人のデータ
     */
    public ArrayList < ItemData > itemList = new ArrayList < ItemData > ();
    /**
     * 線のデータ
     */
    public ArrayList < LineData > lineList = new ArrayList < LineData > ();
    /**
     * 世代判定用グループのデータ
     */
    public ArrayList < GroupData > groupList = new ArrayList < GroupData > ();
    public ArrayList < GroupData > pre_groupList = new ArrayList < GroupData > ();
    /**
     * 部数ﾊﾟﾀｰﾝ毎の表示順リスト
     */
    public ArrayList < Integer > bc_dispgroup = new ArrayList < Integer > ();
    /**
     * 個人選択中のIDﾘｽﾄ
     */
    public ArrayList < Integer > selectPerson = new ArrayList < Integer > ();
    /**
     * エラーとしたIDﾘｽﾄ(人物メンテ用)
     */
    public ArrayList < Integer > errPerson = new ArrayList < Integer > ();
    /**
     * 方向性設定の設定人物IDﾘｽﾄ
     */
    public ArrayList < Integer > directPerson = new ArrayList < Integer > ();
    /**
     * OEMﾓｰﾄﾞ
     */
    public int oemMode = 0;
    /**
     * 表示ﾊﾟﾗﾒｰﾀｸﾞﾙｰﾌﾟ
     */
    public DispParams dispparams = new DispParams();
    /**
     * フォント名
     */
    private String fontName = "AR隷書体M";
    /**
     * ファイル名
     */
    private String fileName = "";
    /**
     * 背景画像
     */
    private int bgImage = 0;
    /**
     * 男女
     */
    private long manwoman = 0;
    /**
     * 死亡フラグ
     */
    private int dieflg = 0;
    /**
     * 席図ﾌﾘｯﾌﾟ表示
     */
    private int disp_flip = 0;
    /**
     * 兄弟表示順
     */
    private int disp_siblings = 0;
    /**
     * データベースマネージャ
     */
    private DBManager db = null;
    /**
     * グループの選択を記憶
     */
    private int selectGroup = -1;
    private int dou_selectGroup = -1;
    /**
     * ユーザーが意識しない表示倍率（フォント計算用）
     */
    private double showScale = 1.0;
    /**
     * アプリケーションタイプ(2:家系図2体験版)
     */
    private int applicationType = 0;
    /**
     * プロキシの使用
     */
    private boolean proxyUse = false;
    /**
     * プロキシのホスト
     */
    private String proxyHost = "";
    /**
     * プロキシのポート
     */
    private int proxyPort = 0;
    /**
     * ロガー
     */
    public Logger logger = null;

    public DBManager getDBManager() {
        return db;
    }
    /**
     * Stored as given; getConnection dereferences this manager, so a non-null manager must be set
     * before any connection is requested.
     */
    public void setDBManager(DBManager db) {
        this.db = db;
    }

    public String getFileName() {
        return this.fileName;
    }
    public void setFileName(String fileName) {
        this.fileName=fileName;
        // Each call, even with the same name, empties errPerson, so IDs flagged under the previous
        // file name do not remain.
        errPerson.clear();
    }
    public int getBackImage() {
        return this.bgImage;
    }
    public void setBackImage(int bgImage) {
        this.bgImage=bgImage;
    }

    /**
     * ユーザーが意識しない表示倍率（フォント計算用）
     */
    public double getShowScale() {
        return this.showScale;
    }
    /**
     * ユーザーが意識しない表示倍率（フォント計算用）
     */
    public void setShowScale(double  scale) {
        this.showScale=scale;
    }

    public long getManWoman() {
        return this.manwoman;
    }
    public void setManWoman(long manwoman) {
        this.manwoman=manwoman;
    }

    public String getFontName() {
        return this.fontName;
    }
    public void setFontName(String font) {
        this.fontName=font;
    }

    public void setDieFlg(int flg) {
        this.dieflg=flg;
    }
    public int getDieFlg() {
        return dieflg;
    }

    // 人物選択モードフラグ
    private boolean selectPersonMode = false;
    public void setSelectPersonMode(boolean mode) {
        selectPersonMode = mode;
    }
    public boolean getSelectPersonMode() {
        return selectPersonMode;
    }
    // 中心人物選択時のID
    private int centerPersonId = -1;
    public void clearCenterPersonId() {
        // Resets to -1, the same value the field starts with.
        centerPersonId = -1;
    }
    public void setCenterPersonId(int personId) {
        centerPersonId = personId;
    }
    public int getCenterPersonId() {
        return (centerPersonId);
    }
    private int nengo_mode = 0;
    public void setNengoMode(int mode) {
    	nengo_mode=mode;
    }
    public int getNengoMode() {
        return (nengo_mode);
    }
    public int getSaveID() {
        // Returns the constant 1 whatever the session state is.
        return 1;
    }
    // グループの選択を記憶(図用)
    public int getSelectGroup() {
        return this.selectGroup;
    }
    public void setSelectGroup(int selectGroup) {
        this.selectGroup=selectGroup;
    }
    public void setdou_selectGroup(int  dou_selectGroup) {
        this.dou_selectGroup=dou_selectGroup;
    }
    public int getdou_selectGroup() {
        return this.dou_selectGroup;
    }
    /**
     * コネクション取得
     */
    public Connection getConnection() {
    	// Reads the conn field of the stored DBManager directly; if setDBManager has not been
    	// given a manager, this throws NullPointerException.
    	return db.conn;
    }
    /**
     * アプリケーションタイプ設定
     * @param type
     */
    public void setApplicationType(int type){
    	this.applicationType = type;
    }
    /**
     * アプリケーションタイプ取得
     */
    public int getApplicationType(){
    	return this.applicationType;
    }

    public boolean getProxyUse() {
    	return this.proxyUse;
    }
    public void setProxyUse(boolean proxyUse) {
    	this.proxyUse = proxyUse;
    }
    public String getProxyHost() {
    	return this.proxyHost;
    }
    public void setProxyHost(String proxyHost) {
    	this.proxyHost = proxyHost;
    }
    public int getProxyPort() {
    	return this.proxyPort;
    }
    public void setProxyPort(int proxyPort) {
    	this.proxyPort = proxyPort;
    }

    /*******************************************
     * ↓↓↓↓↓↓↓↓↓↓ 方向性設定用パラメータ↓↓↓↓↓↓↓↓
     *******************************************/
    /**
     * 方向性設定用パラメータ
     * 縦横切替
     */
    private int disp_tateyoko = 0;

    /**
     * 縦横切替を設定
     *
     * @param disp_tateyoko
     */
    public void setdisp_tateyoko(int disp_tateyoko) {
        this.disp_tateyoko = disp_tateyoko;
        // Value 0 gives items 98 wide by 60 high with levels 120 apart; any other value swaps the
        // item size to 60 wide by 98 high and widens level spacing to 180. Both branches keep
        // ITEM_OFFSET 40, TOP_OFFSET 110 and LEFT_OFFSET 70.
        if (disp_tateyoko == 0) {
            this.LEVEL_HEIGHT = 120;
            this.ITEM_HEIGHT = 60;
            this.ITEM_WIDTH = 98;
            this.ITEM_OFFSET = 40;
            this.TOP_OFFSET = 110;
            this.LEFT_OFFSET = 70;
        } else {
            this.LEVEL_HEIGHT = 180;
            this.ITEM_HEIGHT = 98;
            this.ITEM_WIDTH = 60;
            this.ITEM_OFFSET = 40;
            this.TOP_OFFSET = 110;
            this.LEFT_OFFSET = 70;
        }
        // Recomputed after either branch so the per-item step stays width plus offset: 98 + 40 =
        // 138 for 0, and 60 + 40 = 100 otherwise.
        ITEM_ONEWEIGHT = ITEM_WIDTH + ITEM_OFFSET;
    }

    /**
     * 縦横切替を取得
     */
    public int getdisp_tateyoko() {
        return (this.disp_tateyoko);
    }

    /**
     * 縦の間隔
     */
    private int LEVEL_HEIGHT = 120;
    /**
     * Until setdisp_tateyoko runs, the getters return the field initial values, which differ from
     * what either branch sets: ITEM_HEIGHT 37, ITEM_WIDTH 130 and TOP_OFFSET 50, against 60, 98
     * and 110 for value 0.
     */
    public int getLEVEL_HEIGHT() {
        return (this.LEVEL_HEIGHT);
    }

    /**
     * アイテムの縦幅
     */
    private int ITEM_HEIGHT = 37;
    public int getITEM_HEIGHT() {
        return (this.ITEM_HEIGHT);
    }

    /**
     * アイテムの横幅
     */
    private int ITEM_WIDTH = 130;
    public int getITEM_WIDTH() {
        return (this.ITEM_WIDTH);
    }

    /**
     * アイテムオフセット
     */
    private int ITEM_OFFSET = 40;
    public int getITEM_OFFSET() {
        return (this.ITEM_OFFSET);
    }

    /**
     * TOP_OFFSET
     */
    private int TOP_OFFSET = 50;
    public int getTOP_OFFSET() {
        return (this.TOP_OFFSET);
    }

    /**
     * LEFT_OFFSET
     */
    private int LEFT_OFFSET = 70;
    public int getLEFT_OFFSET() {
        return (this.LEFT_OFFSET);
    }

    /**
     * アイテム1つ分の幅(オフセット込み)
     */
    private int ITEM_ONEWEIGHT = ITEM_WIDTH + ITEM_OFFSET;
    /**
     * Field initializers run in textual order, so ITEM_WIDTH and ITEM_OFFSET are already set and
     * this starts at 130 + 40 = 170; after that only setdisp_tateyoko changes it.
     */
    public int getITEM_ONEWEIGHT() {
        return (this.ITEM_ONEWEIGHT);
    }
    public int getDISP_FLIP() {
        return (disp_flip);
    }
    public void setDISP_FLIP(int disp_flip) {
        this.disp_flip = disp_flip;
    }
    public int getDISP_SIBLINGS() {
        return (disp_siblings);
    }
    public void setDISP_SIBLINGS(int disp_siblings) {
        this.disp_siblings = disp_siblings;
    }

    /*******************************************
     * ↑↑↑↑↑↑↑↑↑↑ 方向性設定用パラメータ↑↑↑↑↑↑↑↑↑↑
     *******************************************/

    /*****************************
     * ↓↓↓↓↓↓↓↓↓  選択したアイテムIＤを記憶(図用)↓↓↓↓↓↓↓↓
     ****************************/

    public int ItemId = 1;
    /******************************
     * ↑↑↑↑↑↑↑↑↑ 選択したアイテムIＤを記憶(図用)↑↑↑↑↑↑↑↑↑
     ******************************/


    /*********************************************
     * ↓↓↓↓↓↓↓↓↓↓  座標計算用パラメータ↓↓↓↓↓↓↓↓↓↓
     ****************************************/
    /**
     * 座標計算を行う際に、現在計算している階層を渡す
     */
    private int turn_level = 1;

    public void setTurnLevel(int level) {
        turn_level = level;
    }

    public int getTurnLevel() {
        return (this.turn_level);
    }


    /**
     * 座標計算用。世代
     */
    private int pre_turn_level = 0;
    public void setPreTurnLevel(int level) {
        pre_turn_level = level;
    }
    public int getPreTurnLevel() {
        return (this.pre_turn_level);
    }
// ↓↓↓↓↓中心人物開始処理

    /************************************************
     * ↓↓↓↓↓↓↓↓↓↓  中心人物設定ダイアログ用パラメータ↓↓↓↓↓↓↓↓↓↓
     ***********************************************/
    /**
     * 中心人物設定ダイアログ用
     */
    private ArrayList < Integer > centerMarriageList = new ArrayList < Integer > ();


    /**
     * Clears first, then adds twelve zeros for indices 0 to 11, so repeated calls never grow the
     * list past twelve entries.
     */
    public void initalizeCenterMarriageList() {
        centerMarriageList.clear();
        for (int ii = 0; ii <= 11; ii++) {
            centerMarriageList.add(0);
        }

    }

    /**
     * ArrayList.set only replaces existing slots, so initalizeCenterMarriageList must have run
     * first and groupnum must be 0 to 11, or IndexOutOfBoundsException is thrown.
     */
    public void setCenterMarriage(int groupnum, int marriageId) {
        centerMarriageList.set(groupnum, marriageId);
    }

    public int getCenterMarriage(int groupnum) {
        // Unboxes the stored Integer; the index range and initialization rule of setCenterMarriage
        // apply here too.
        return (int) centerMarriageList.get(groupnum);
    }

    public ArrayList < Integer > getCenterMarriageList() {
        // Returns the session's own list, so any change the caller makes alters the stored values.
        return (centerMarriageList);
    }
// ↑↑↑↑↑↑中心人物設定終了処理


    /**
     * OEMモード
     */
    public int getOemMode() {
        return this.oemMode;
    }
    public void setOemMode(int mode) {
        this.oemMode = mode;
    }
    /**
     * 筆マメ用(OEM用）ファイル名接尾語
     */
    public String getFileSuffix() {
        // Only mode 1 adds a suffix; 0 or any other value yields an empty string.
        if (this.oemMode == 1) {
            return "_fude";
        }
        return "";
    }

    /**
     * 背景色
     */
    public Color getBackGroundColor() {
        // As with getFileSuffix, only mode 1 picks the alternate Const color; getSelBackColor
        // below follows the same rule.
        if (oemMode == 1) {
            return Const.BackGroundColor_Fude;
        }
        return Const.BackGroundColor;
    }

    /**
     * 選択時の背景色
     */
    public Color getSelBackColor() {
        if (oemMode == 1) {
            return Const.SelBackColor_Fude;
        }
        return Const.SelBackColor;
    }

}
