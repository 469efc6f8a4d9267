package jp.co.brivonix.simap.pc;

/**
 * 結婚連結構造体（仮）
 *
 *
 */
class MarriageIF {
    /**
     * 結婚Id
     */
    public int marriageId = 0;
    /**
     * 結婚形態
     */
    public int marriage_mode = 0;
    /**
     * 夫のId
     */
    public int fatherId = 0;
    /**
     * 妻のId
     */
    public int motherId = 0;
    /**
     * 夫の表示フラグ
     */
    public int father_connect_mode = 0;
    /**
     * 妻の表示フラグ
     */
    public int mother_connect_mode = 0;
    /**
     * 関係名
     */
    public String relation = "";
    /**
     * タイトル
     */
    public String title = "";
}
