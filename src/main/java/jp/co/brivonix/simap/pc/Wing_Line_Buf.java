package jp.co.brivonix.simap.pc;

/**
 * １つの線(Wing_Line)のデータ構造クラス
 */
class Wing_Line_Buf {
	// グループ番号
	public int groupnum = -1;
	
	// グループレベル
	public int level = -1;
	
	// 線の始点(Id)
	public int fromId = -1;
	
	// 線の終点(Id)
	public int toId = -1;
	
	// 線の始点(Id)-始点(Id)、始点(Id)-終点(id)の被り具合いの回数
	public int counter = 0;
}
