/*
 * Holds one connecting line between items: its group, endpoint ids, type code, level and drawn
 * start and end coordinates, all as public mutable fields. Parent, item and block ids default to
 * -1. LineLevelComparator orders these records by groupnum and then level.
 */
package jp.co.brivonix.simap.pc;

public class LineData {

	public int groupnum = 0;
	public int  lineId = 0;
	public int  fromId = 0;
	public int  toId = 0;
	public int marriageId = 0;
	public int  lineType = 0;
	public int  hit_formId = 0;
	public int  hit_toId = 0;
	public int  level = -100000000;
	public int  ma_group = 0;
	public int  ma_sort_lm = 0;
	public int  ma_mark = 0;

	public String title		   = "";

	public int line_parentId1 = -1;
	public int line_parentId2 = -1;

	public float start_x = 0;
	public float start_y = 0;
	public float end_x = 0;
	public float end_y = 0;
	public int fromItemId = -1;
	public int toItemId = -1;
	public int block_id = -1;
	public float directStartX = 0;
	public int before_groupnum = 0;


	// -------------------------------------------------------------------------
	// 結婚線
	public static int LINETYPE_MARRIAGE = 1;
	// 関係子線
	public static int LINETYPE_RELATION = 2;
	// 子親線
	public static int LINETYPE_CHILD = 3;
	// 空白子線
	public static int LINETYPE_SINGLE = 4;
	// 兄弟幹線
	public static int LINETYPE_SIBLING = 5;
	// 強制接続線
	public static int LINETYPE_FORCE = 6;
	// 愛人関係線
	public static int LINETYPE_LOVER = 7;
	// 強制接続線[B]
	public static int LINETYPE_FORCE2 = 8;
	// 関係子線[A]
	public static int LINETYPE_RELATION_A = 9;
	// 関係子線[C]
	public static int LINETYPE_RELATION_C = 10;
	/**
	 * Codes 11 to 13 have no name in LayoutManagerEx.decodeLineType, which returns "不明" for them.
	 */
	public static int LINETYPE_DIRECT = 11;
	public static int LINETYPE_DIRECT_H = 12;
	public static int LINETYPE_DIRECT_L = 13;

	// -------------------------------------------------------------------------

}
