/*
 * Holds one person node for a layout: family links by id (mother, father, partner), tree position
 * values (groupnum, level, weight, order, coordinates), cluster ids, display flags and text, and
 * personal and work contact strings, all as mutable public or package fields. getPersonId maps ids
 * above 100000000 back to originalId. Copy builds a new instance that shares, rather than
 * duplicates, the lists and image of the source.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ItemData {

    /**
     * groupnum and level are the two sort keys read by ItemLevelComparator: groupnum first, then
     * level within the same groupnum.
     */
    public int groupnum = 0;
    public int blockId = 0;
    public int personId = 0;
    public int motherId = 0;
    public int fatherId = 0;
    public int partnerId = 0;
    public int originalId = 0;
    public int partnerCount = 0;
    public int sibing = 0;
    public int level = 0;
    public int weight = 0;
    public int order = 0;
    /**
     * startAreaX, posX, posY and rect have package access, so only classes in this package can
     * read or set them; rect starts as an empty Rectangle at 0,0.
     */
    int startAreaX = 0;
    int posX = 0;
    int posY = 0;
    Rectangle rect = new Rectangle();
    public int sex = 0;
    public String displayText;
    public String upperTagText = "";
    public String underTagText = "";
    public String is_vir_upperTagText = "";
    public boolean isSelected = false;
    public boolean isSpaceMarriage = false;
    public int deploy_lm = 0;
    public int sort_lm = 0;
    /**
     * The cluster ids start at -1, unlike the other int fields in this group, which start at 0.
     */
    public int childclusterId = -1;
    public int marryclusterId = -1;
    public int deplop_childclusterId = -1;
    public int sub_childclusterId = -1;

    public int childOwnerCnt = 0;

    public int spaceAddMode = 0;

    public float left_space = 0;
    public float right_space = 0;
    public int line_partnerId = 0;

    /**
     * or_cc_ary, dispLayouts, forTagList and fromTagList start null, so code adding to them must
     * create the list first.
     */
    public ArrayList<Integer> or_cc_ary;
    public float tijin_weight = 0;
    public float child_weight = 0;

    public int ds_diew = 0;
    public int youshi_flag = 0;
    public int DS_WAKU = 0;
    public int DS_NEN = 0;
    public int DS_FNAME = 0;
    public int DS_FMIDLE = 0;
    public int DS_FFOREIGN = 0;
    public int DS_FRELATION = 0;
    public String last_name = "";
    public String first_name = "";
    public String middle_name = "";
    public String history_name = "";
    public String birth_day = "";
    public String die_day = "";
    public String ad_zip_code = "";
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

    public BufferedImage picimage = null;

    /**
     * MAN and WOMAN are public static but not final, so any code can reassign them.
     */
    public static int MAN = 1;
    public static int WOMAN = 2;

    public ArrayList<DispLayouts> dispLayouts;

    /**
     * Only ids strictly above 100000000 go to originalId: personId 100000007 returns originalId,
     * while exactly 100000000 returns itself.
     */
    public int getPersonId() {
        // 仮想IDの場合は元のIDを返す
        if (this.personId > 100000000) {
            return this.originalId;
        }
        return this.personId;
    }

    /**
     * Copies field by field; blockId, partnerId, rect, DS_FRELATION and every field declared after
     * this method are not assigned, so the copy keeps their initial values, such as id at -1.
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
        rtnData.isSelected = this.isSelected;
        rtnData.isSpaceMarriage = this.isSpaceMarriage;
        rtnData.deploy_lm = this.deploy_lm;
        rtnData.sort_lm = this.sort_lm;
        rtnData.childclusterId = this.childclusterId;
        rtnData.marryclusterId = this.marryclusterId;
        rtnData.deplop_childclusterId = this.deplop_childclusterId;
        rtnData.sub_childclusterId = this.sub_childclusterId;
        rtnData.childOwnerCnt = this.childOwnerCnt;
        rtnData.spaceAddMode = this.spaceAddMode;
        rtnData.left_space = this.left_space;
        rtnData.right_space = this.right_space;
        rtnData.line_partnerId = this.line_partnerId;
        // or_cc_ary, picimage and dispLayouts are assigned by reference, so changes to the list
        // contents or the image through either object show in the other.
        rtnData.or_cc_ary = this.or_cc_ary;
        rtnData.tijin_weight = this.tijin_weight;
        rtnData.child_weight = this.child_weight;
        rtnData.ds_diew = this.ds_diew;
        rtnData.youshi_flag = this.youshi_flag;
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
        rtnData.ad_address1 = this.ad_address1;
        rtnData.ad_address2 = this.ad_address2;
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
     * id starts at -1, while samePersonId and the other int fields in this group start at 0.
     */
    public int id = -1;
    public int samePersonId = 0;
    public int checkDirect = 0;
    public int directTop = 0;
    public int tag_flag = 0;
    public int fromTag_marriageId = 0;
    public int before_groupnum = 0;
    public int centering_person = 0;
    public ArrayList<MarriageIF> forTagList;
    public ArrayList<MarriageIF> fromTagList;
}
