/*
 * Holds the data for one person entry in a chart layout: ids linking to mother, father, partner
 * and an original entry, layout values such as level, weight, order, positions, cluster ids and
 * spacing, display flags, personal and company contact strings, a picture and display layouts.
 * Nearly all state sits in fields that other code reads and writes directly. The class itself only
 * resolves an id and makes copies. getPersonId maps very large ids back to originalId, isOriginal
 * uses that mapping, and Copy builds a new entry from most of the fields.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ItemData {

    public int groupnum = 0;	//グループ番号
    public int blockId = 0;
    public int personId = 0;
    public int motherId = 0;
    public int fatherId = 0;
    public int partnerId = 0;
    public int originalId = 0;
    public int partnerCount = 0;	//配偶者数
    public int sibing = 0;		//兄弟数

    public int level = 0;		//世代
    public int weight = 0;
    public int order = 0;

    //  描画エリアの左上からの位置を指定
    int startAreaX = 0;
    int posX = 0;
    int posY = 0;
    /**
     * Each instance gets its own Rectangle, and Copy does not transfer it, so a copy starts with
     * an empty rectangle at the origin whatever the source held.
     */
    Rectangle rect = new Rectangle();

    public int sex = 0;
    public String displayText;
    public String upperTagText = ""; // 上位ネーム

    public String underTagText = "";

    public String is_vir_upperTagText = "";


    public boolean isSelected = false; // 表示なし

    public boolean isSpaceMarriage = false;

    public int deploy_lm = 0;		// 配置フラグ
    public int sort_lm = 0;		// ソートフラグ

    /**
     * The cluster ids start at -1, unlike the 0 default of the other integer ids, and Copy carries
     * all four over unchanged.
     */
    public int childclusterId = -1; //親クラスター値
    public int marryclusterId = -1; //子クラスター値

    public int deplop_childclusterId = -1; //親クラスター値
    public int sub_childclusterId = -1;

    public int childOwnerCnt = 0;

    public int spaceAddMode = 0;

    public float left_space = 0.0f;
    public float right_space = 0.0f;
    public int line_partnerId = 0;
    /**
     * Stays null until assigned elsewhere; Copy hands the same list object to the copy, so adding
     * to it through one entry is visible through the other.
     */
    public ArrayList<Integer> or_cc_ary;

    public float tijin_weight = 0.0f;//住人重さ
    public float child_weight = 0.0f;//子供重さ

    public int ds_diew = 0;//デスフレーを製作済みのフラグ　１は１回（＝もう作る）をチェック
    public int youshi_flag = 0;
    public int temp_parent = 0;

    public int DS_WAKU = 0;
    public int DS_NEN = 0;
    public int DS_FNAME = 0;
    public int DS_FMIDLE = 0;
    public int DS_FFOREIGN = 0;
    /**
     * Unlike the other DS_ flags, this one is not assigned in Copy, so a copy always starts with 0
     * here.
     */
    public int DS_FRELATION = 0; //詳細テクストで表示するかしないか判断要素

    public String last_name = "";
    public String first_name = "";
    public String middle_name = "";
    public String history_name = "";
    public String birth_day = "";
    public String die_day = "";
    public String ad_zip_code = "";

    //自宅住所
    public String ad_address1 = "";
    public String ad_address2 = "";

    public String ad_tel = "";
    public String ad_keitai = "";
    public String ad_mail_address = "";
    public String memo = "";
    public String relation = "";
    public String kaimyo = "";
    public String furigana = "";
    public int age_flag = 0;
    public String relation_m = "";
    public String die_reason = "";
    public String ad_fax = "";
    public String ad_memo = "";


    //２．会社情報
    public String co_corp_name = "";
    public String co_section_name = "";
    public String co_post_name = "";
    public String co_zip_code = "";

    public String co_address1 = "";
    public String co_address2 = "";

    public String co_tel = "";
    public String co_fax = "";
    public String co_keitai = "";
    public String co_mail_address = "";
    public String co_memo = "";

    /**
     * Copy passes this same image object to the copy rather than a duplicate, as it does for
     * dispLayouts.
     */
    public BufferedImage picimage = null;
    /* 表示レイアウトの配列 */
    public ArrayList<DispLayouts> dispLayouts;

    /**
     * sex starts at 0, which equals neither of these two constants until it is set.
     */
    public static int MAN = 1;
    public static int WOMAN = 2;


    public Relationship relationship;
    /**
     * Neither relationship nor relationshipOrder is assigned in Copy, so a copy has a null
     * relationship and an order of -1.
     */
    public int relationshipOrder = -1;
    /******************
     * Construcotr
     ******************/
    public ItemData(){

    }

    /******************
     * Public Method
     ******************/
    /**********************
     * 自分の名前ならtrue
     **********************/
    public boolean isOriginal() {
        // True whenever personId is 100000000 or less, because getPersonId then returns personId
        // itself; above that, true only when originalId equals personId. Example: personId
        // 100000003 with originalId 57 gives 57, which is not 100000003, so the result is false.
        if (this.getPersonId() == this.personId) {
            return true;
        }

        return false;
    }

    public int getPersonId (){
        // Ids greater than 100000000 answer with originalId instead; exactly 100000000 still
        // returns personId. If originalId was never set, such an entry reports 0.
        if (this.personId > 100000000 ) {
            return this.originalId;
        }
        return this.personId;
    }

    /**
     * Values are assigned field by field, so primitives and Strings are independent afterwards,
     * while or_cc_ary, picimage and dispLayouts refer to the same objects as the source. Fields
     * not listed here keep their defaults in the copy: blockId and partnerId become 0, rect is a
     * fresh Rectangle, and DS_FRELATION, relationship, relationshipOrder and all fields declared
     * after this method are left at their initial values.
     */
    public ItemData Copy() {

        ItemData rtnData = new ItemData();

        rtnData.groupnum = this.groupnum;

        rtnData.personId = this.personId;

        rtnData.motherId = this.motherId;
        rtnData.fatherId = this.fatherId;

        rtnData.originalId = this.originalId;
        rtnData.partnerCount = this.partnerCount;
        rtnData.sibing = this.sibing;

        rtnData.level = this.level;
        rtnData.weight = this.weight;
        rtnData.order = this.order;

        rtnData.startAreaX = this.startAreaX;
        rtnData.posX = this.posX;
        rtnData.posY = this.posY;

        rtnData.sex = this.sex;
        rtnData.displayText = this.displayText;

        rtnData.upperTagText = this.upperTagText;
        rtnData.underTagText = this.underTagText;
        rtnData.is_vir_upperTagText = this.is_vir_upperTagText;

        rtnData.isSelected = this.isSelected; // 表示なし

        rtnData.isSpaceMarriage = this.isSpaceMarriage;

        rtnData.deploy_lm = this.deploy_lm;
        rtnData.sort_lm = this.sort_lm;
        rtnData.childclusterId = this.childclusterId; //親クラスター値
        rtnData.marryclusterId = this.marryclusterId; //子クラスター値

        rtnData.deplop_childclusterId = this.deplop_childclusterId; //親クラスター値
        rtnData.sub_childclusterId = this.sub_childclusterId;

        rtnData.childOwnerCnt = this.childOwnerCnt;

        rtnData.spaceAddMode = this.spaceAddMode;

        rtnData.left_space = this.left_space;
        rtnData.right_space = this.right_space;

        rtnData.line_partnerId = this.line_partnerId;

        rtnData.or_cc_ary = this.or_cc_ary;

        rtnData.tijin_weight = this.tijin_weight;

        rtnData.child_weight = this.child_weight;

        rtnData.ds_diew = this.ds_diew;

        rtnData.youshi_flag = this.youshi_flag;

        rtnData.temp_parent = this.temp_parent;

        rtnData.DS_WAKU = this.DS_WAKU;
        rtnData.DS_NEN = this.DS_NEN;
        rtnData.DS_FNAME = this.DS_FNAME;
        rtnData.DS_FMIDLE = this.DS_FMIDLE;
        rtnData.DS_FFOREIGN = this.DS_FFOREIGN;

        rtnData.last_name = this.last_name;
        rtnData.first_name = this.first_name;
        rtnData.middle_name = this.middle_name;
        rtnData.history_name = this.history_name;

        rtnData.birth_day = this.birth_day;
        rtnData.die_day = this.die_day;
        rtnData.ad_zip_code = this.ad_zip_code;

        //----- 住所 -----
        rtnData.ad_address1 = this.ad_address1;
        rtnData.ad_address2 = this.ad_address2;
        //------------------

        rtnData.ad_tel = this.ad_tel;
        rtnData.ad_keitai = this.ad_keitai;
        rtnData.ad_mail_address = this.ad_mail_address;

        rtnData.memo = this.memo;

        rtnData.relation = this.relation;
        rtnData.kaimyo = this.kaimyo;
        rtnData.furigana = this.furigana;
        rtnData.age_flag = this.age_flag;
        rtnData.relation_m = this.relation_m;
        rtnData.die_reason = this.die_reason;
        rtnData.ad_fax = this.ad_fax;
        rtnData.ad_memo = this.ad_memo;

        //----- 会社 -----
        rtnData.co_corp_name = this.co_corp_name;
        rtnData.co_section_name = this.co_section_name;
        rtnData.co_post_name = this.co_post_name;
        rtnData.co_zip_code = this.co_zip_code;

        rtnData.co_address1 = this.co_address1;
        rtnData.co_address2 = this.co_address2;


        rtnData.co_tel = this.co_tel;
        rtnData.co_fax = this.co_fax;
        rtnData.co_keitai = this.co_keitai;
        rtnData.co_mail_address = this.co_mail_address;
        rtnData.co_memo = this.co_memo;

        rtnData.picimage = this.picimage;

        rtnData.dispLayouts = this.dispLayouts;
        return rtnData;
    }
    /**
     * Starts at -1 and is not assigned in Copy, so every copy reports -1 here.
     */
    public int id = -1;

    /**
     * Both lists start null and are not assigned in Copy, so a copy has neither list until other
     * code sets them.
     */
    public ArrayList<MarriageIF> forTagList;
    public ArrayList<MarriageIF> fromTagList;

    public int samePersonId = 0;
    public int checkDirect = 0;
    public int directTop = 0;

    public int tag_flag = 0;
    public int fromTag_marriageId = 0;

    /**
     * before_groupnum and centering_person are not assigned in Copy, so a copy starts with 0 in
     * both.
     */
    public int before_groupnum = 0;
    public int centering_person = 0;
}
