/*
 * Singleton holding the shared state of the current screen: selections, lists of items, lines and
 * groups, display flags, proxy settings, the DB manager and the layout metrics used to place
 * items. One instance is created when the class loads and is reached through getInstance. Its
 * state is plain public fields or getter/setter pairs with no locking, so every caller reads and
 * writes the same mutable object. setdisp_tateyoko derives item and level sizes from orientation
 * and relationship mode, and setRelationshipMode reapplies it, so the metrics match whichever of
 * the two was changed last.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.sql.Connection;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * 画面のセッション
 *
 */
public class UserSession {

  // このクラスは静的シングルトンなので
  // privateなコンストラクタ内では何もしてはならない
  private UserSession() {
  }

  // 使うのはこのメソッドだけ
  public static UserSession getInstance() {
    return instance;
  }

  // インスタンスを返すだけなので同期化の必要はない
  private static UserSession instance = new UserSession();

  // 選択中の情報
  public ItemData selectItem = null;
  public LineData selectLine = null;

  // アイテム、連結線、グループのリスト
  public ArrayList<ItemData> itemList = new ArrayList<ItemData>();
  /**
   * Public and mutable, so other classes edit these lists in place rather than through methods.
   */
  public ArrayList<LineData>  lineList = new ArrayList<LineData>();
  public ArrayList<GroupData> groupList = new ArrayList<GroupData>();
  public ArrayList<GroupData> pre_groupList = new ArrayList<GroupData>();
  public ArrayList<Integer>  bc_dispgroup = new ArrayList<Integer>();

  // 選択中
  public ArrayList<Integer> selectPerson = new ArrayList<Integer>();
  // エラー人
  public ArrayList<Integer> errPerson = new ArrayList<Integer>();
  // 直系だけ
  public ArrayList<Integer> directPerson = new ArrayList<Integer>();
  // 図形
  public ArrayList<DrawingLayerShape> shapes = new ArrayList<DrawingLayerShape>();
  // OEM
  public int oemMode = 0;
  // 色々表示用
  public DispParams dispparams = new DispParams();

  /**
   * 字形
   */
  private String fontName = "AR隷書体M";

  /**
   * Simapファイル名
   */
  private String fileName = "";

  /**
   * 背景画像
   */
  private int bgImage = 0;

  /**
   * メンワーズモード
   */
  private long manwoman = 0;

  /**
   * 死亡情報表示
   */
  private long dieflg = 0;

  /**
   * 前シンボル表示向き
   */
  private int disp_flip = 0;

  /**
   * 前他兄弟表示設定
   */
  private int disp_siblings = 0;

  /**
   * DB連携用
   */
  private DBManager db = null;

  /**
   * 選択中のグループID
   */
  private int selectGroup = -1;

  /**
   * 選択中のグループID 2
   */
  private int dou_selectGroup = -1;

  /**
   * 拡大縮小倍率
   */
  private double showScale = 1;

  /**
   * 表示種類の設定
   */
  private int applicationType = 0;

  /**
   * プロキシ使用
   */
  private boolean proxyUse = false;

  /**
   * プロキシホスト
   */
  private String proxyHost = "";

  /**
   * プロキシポート
   */
  private int proxyPort = 0;

  /**
   * Stays null until some caller assigns a logger.
   */
  public Logger logger = null;

  public DBManager getDBManager(){
    // Null until setDBManager is called.
    return db;
  }

  public void setDBManager(DBManager db){
    this.db = db;
  }

  public String getFileName() {
    return this.fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
    // Switching files clears errPerson so the previous file's error marks don't carry over to the
    // new one.
    errPerson.clear();
  }

  public int getBackImage() {
    return this.bgImage;
  }

  public void setBackImage(int bgImage)
  {
    this.bgImage = bgImage;
  }

  public double getShowScale()
  {
    return this.showScale;
  }

  public void setShowScale(double scale) {

    this.showScale = scale;
    return;
  }

  public long getManWoman() {
    return this.manwoman;
  }

  public void setManWoman(long manwoman)
  {
    this.manwoman = manwoman;
  }

  public String getFontName() {
    return this.fontName;
  }

  public void setFontName(String fontName)
  {
    this.fontName = fontName;
  }

  public void setDieFlg(long dieflg) {
    this.dieflg = dieflg;
  }
  public long getDieFlg() {
    return this.dieflg;
  }

  /**
   * 個性選択モード
   */
  private boolean selectPersonMode = false;
  public void setSelectPersonMode(boolean selectMode) {
    this.selectPersonMode = selectMode;
  }
  public boolean getSelectPersonMode(){
    return this.selectPersonMode;
  }

  /**
   * 自分自身のID
   */
  private int centerPersonId = -1;
  /**
   * Resets to -1, the value the field starts with.
   */
  public void clearCenterPersonId(){
    this.centerPersonId = -1;
  }
  public void setCenterPersonId(int personId){
    this.centerPersonId = personId;
  }

  public int getCenterPersonId(){
    return this.centerPersonId;
  }

  /**
   * 年号or西暦モード
   */
  private int nengo_mode = 0;
  public void setNengoMode(int nengoMode){
    this.nengo_mode = nengoMode;
  }
  public int getNengoMode(){
    return this.nengo_mode;
  }

  /**
   * 保存用ID
   */
  public int getSaveID(){
    // Always returns 1, whatever the session state.
    return 1;
  }

  public int getSelectGroup(){
    return this.selectGroup;
  }
  public void setSelectGroup(int groupId){
    this.selectGroup = groupId;
  }
  public void setdou_selectGroup(int groupId){
    this.dou_selectGroup = groupId;
  }
  public int getdou_selectGroup(){
    return this.dou_selectGroup;
  }

  public Connection getConnection(){
    // Reads conn from the manager directly, so setDBManager must be called first; with a null
    // manager this throws NullPointerException.
    return db.conn;
  }

  public void setApplicationType(int applicationType){
    this.applicationType = applicationType;
  }
  public int getApplicationType(){
    return this.applicationType;
  }

  /**
   * プロキシ使用
   */
  public boolean getProxyUse(){
    return this.proxyUse;
  }
  public void setProxyUse(boolean proxyUse){
    this.proxyUse = proxyUse;
  }

  /**
   * プロキシホスト
   */
  public String getProxyHost(){
    return this.proxyHost;
  }
  public void setProxyHost(String proxyHost){
    this.proxyHost = proxyHost;
  }

  /**
   * プロキシポート
   */
  public int getProxyPort(){
    return this.proxyPort;
  }
  public void setProxyPort(int proxyPort){
    this.proxyPort = proxyPort;
  }

  /**
   * 縦横切り替えモード
   * 0:縦 1:横
   */
  private int disp_tateyoko = 0;

  /**
   * 縦横切り替えと表示サイズの設定
   */
  public void setdisp_tateyoko(int tateyoko){
    // Sets item, level and offset sizes from the orientation and the current relationship mode.
    // The offsets are the same in every branch: 40 between items, 110 at the top and 70 at the
    // left.
    this.disp_tateyoko = tateyoko;

    // In relationship mode both orientations give the same square 98 by 98 items on 180-pixel
    // levels.
    if(this.relationshipMode){
      if(tateyoko == 0){
        LEVEL_HEIGHT = 180;
        ITEM_HEIGHT = 98;
        ITEM_WIDTH = 98;
        ITEM_OFFSET = 40;
        TOP_OFFSET = 110;
        LEFT_OFFSET = 70;
      }else{
        LEVEL_HEIGHT = 180;
        ITEM_HEIGHT = 98;
        ITEM_WIDTH = 98;
        ITEM_OFFSET = 40;
        TOP_OFFSET = 110;
        LEFT_OFFSET = 70;
      }
    }else{
      // Outside relationship mode the item box swaps with orientation. A value of 0 gives items 98
      // wide by 60 high with 120 pixels per level, and any other value gives 60 wide by 98 high
      // with 180 per level.
      if(tateyoko == 0){
        LEVEL_HEIGHT = 120;
        ITEM_HEIGHT = 60;
        ITEM_WIDTH = 98;
        ITEM_OFFSET = 40;
        TOP_OFFSET = 110;
        LEFT_OFFSET = 70;
      }else{
        LEVEL_HEIGHT = 180;
        ITEM_HEIGHT = 98;
        ITEM_WIDTH = 60;
        ITEM_OFFSET = 40;
        TOP_OFFSET = 110;
        LEFT_OFFSET = 70;
      }
    }

    // Recomputed after every branch, for example 98+40=138 for orientation 0 outside relationship
    // mode and 60+40=100 for the other orientation.
    ITEM_ONEWEIGHT = ITEM_WIDTH + ITEM_OFFSET;

  }

  /**
   * 関係図モード
   */
  private boolean relationshipMode = false;
  public boolean getRelationshipMode(){
    return this.relationshipMode;
  }
  public void setRelationshipMode(boolean relationshipMode){
    this.relationshipMode = relationshipMode;
    // Reapplies the stored orientation so the metrics follow the new mode at once.
    setdisp_tateyoko(this.disp_tateyoko);
  }
  public int getdisp_tateyoko(){
    return this.disp_tateyoko;
  }

  public int getLEVEL_HEIGHT(){
    return LEVEL_HEIGHT;
  }
  public int getITEM_HEIGHT(){
    return ITEM_HEIGHT;
  }
  public int getITEM_WIDTH(){
    return ITEM_WIDTH;
  }
  public int getITEM_OFFSET(){
    return ITEM_OFFSET;
  }
  public int getTOP_OFFSET(){
    return TOP_OFFSET;
  }
  public int getLEFT_OFFSET(){
    return LEFT_OFFSET;
  }

  // データ保持用
  private int LEVEL_HEIGHT = 120;
  /**
   * Initial metrics stay in effect until setdisp_tateyoko is first called. No branch there
   * produces 37 by 130 items or a top offset of 50.
   */
  private int ITEM_HEIGHT = 37;
  private int ITEM_WIDTH = 130;
  private int ITEM_OFFSET = 40;
  private int TOP_OFFSET = 50;
  private int LEFT_OFFSET = 70;
  /**
   * Computed once at construction from the fields above (130+40=170); afterwards only
   * setdisp_tateyoko updates it.
   */
  private int ITEM_ONEWEIGHT = ITEM_WIDTH+ITEM_OFFSET;

  public int getITEM_ONEWEIGHT(){
    return ITEM_ONEWEIGHT;
  }
  /**
   * 表示の上下左右反転
   */
  public int getDISP_FLIP(){
    return disp_flip;
  }

  public void setDISP_FLIP(int disp_flip){
    this.disp_flip = disp_flip;
  }

  /**
   * 他の兄弟表示設定
   */
  public int getDISP_SIBLINGS(){
    return disp_siblings;
  }

  public void setDISP_SIBLINGS(int disp_siblings){
    this.disp_siblings = disp_siblings;
  }


  public int ItemId = 1;

  // 作図階層
  private int turn_level = 1;
  /**
   * Starts at 0 while turn_level starts at 1; the two fields are set independently.
   */
  private int pre_turn_level = 0;

  public void setTurnLevel(int turn_level){
    this.turn_level = turn_level;
  }
  public int getTurnLevel(){
    return this.turn_level;
  }

  // 前作図階層
  public void setPreTurnLevel(int turn_level){
    pre_turn_level = turn_level;
  }
  public int getPreTurnLevel(){
    return pre_turn_level;
  }

  // 中心の人の結婚順ID
  private ArrayList<Integer> centerMarriageList = new ArrayList<Integer>();
  public void initalizeCenterMarriageList(){
    // Clears the list first, so calling this again still leaves exactly twelve entries.
    centerMarriageList.clear();

    // 上限まで0を入れる
    for(int i = 0; i <= 11; i++){
      // Fills twelve zeros for indexes 0 to 11. setCenterMarriage and getCenterMarriage need this
      // to have run, and a groupnum outside 0 to 11 throws IndexOutOfBoundsException.
      centerMarriageList.add(0);
    }
  }

  public void setCenterMarriage(int groupnum, int marriageId){
    centerMarriageList.set(groupnum, marriageId);
  }
  public int getCenterMarriage(int groupnum){
    return centerMarriageList.get(groupnum);
  }
  public ArrayList<Integer> getCenterMarriageList(){
    // Returns the live list, so changes made by the caller change the session's state.
    return centerMarriageList;
  }

  /**
   * OEMモード
   */
  public int getOemMode(){
    return oemMode;
  }
  public void setOemMode(int oemMode){
    this.oemMode = oemMode;
  }

  /**
   * ファイルの接尾辞
   */
  public String getFileSuffix(){
    // Only oemMode 1 changes the result; every other value gives an empty suffix.
    if(oemMode == 1) return "_fude";

    return "";
  }

  /**
   * 背景色
   */
  public Color getBackGroundColor(){
    // Only oemMode 1 selects the alternate color; every other value gives the default from Const.
    if(oemMode == 1) return Const.BackGroundColor_Fude;

    return Const.BackGroundColor;
  }

  /**
   * 選択時の背景色
   */
  public Color getSelBackColor(){
    // Same rule as getBackGroundColor, applied to the selection background.
    if(oemMode == 1) return Const.SelBackColor_Fude;

    return Const.SelBackColor;
  }

}
