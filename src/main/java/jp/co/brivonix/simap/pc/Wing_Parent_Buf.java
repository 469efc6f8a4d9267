package jp.co.brivonix.simap.pc;

/**
 * 父と母であるItemのペアデーター構造クラス
 */
class Wing_Parent_Buf {
	// 父項目
	public ItemData fatherItem = null;
	
	// 母項目
	public ItemData motherItem = null;
}
