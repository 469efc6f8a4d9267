/*
 * Holds a marriage ID and its level, both starting at -1, plus a deployed value that starts at 0.
 */
package jp.co.brivonix.simap.pc;

class Deplop_ScanStart_Buf {
	public int marriageId;	// 処理中婚姻ＩＤ
	public int level;  	// 処理中婚姻ＩＤのレベル
	public int deployed;

	// コンストラクタ
	public Deplop_ScanStart_Buf(){
		marriageId = -1;
		level      = -1;
		deployed   = 0;
	}
}
