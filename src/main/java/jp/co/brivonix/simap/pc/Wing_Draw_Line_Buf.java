package jp.co.brivonix.simap.pc;

/**
 * １つの線(Wing_Line)を構成するitemDataとlineDataのセットのデータ構造クラス
 */
class Wing_Draw_Line_Buf {
	// item(点)データ
	public ItemData itemData = null;

	// line(線)データ
	public LineData lineData = null;
}
