package jp.co.brivonix.simap.pc;

/**
 * 親の情報
 */
class ParentsIF {
	// 配偶関係ID
	public int marriageId = 0;
	// 父
	public int fatherId = 0;
	// 母
	public int motherId = 0;
	// 性別
	public int sex = 0;
	// 結婚形態
	public int marriage_mode = 0;
	// 養子フラグ
	public int youshi_flag = 0;
}
