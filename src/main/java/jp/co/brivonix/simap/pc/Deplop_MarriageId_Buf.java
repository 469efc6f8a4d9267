/*
 * Mutable pair of a marriage ID and a marriage group number, both starting at -1.
 */
package jp.co.brivonix.simap.pc;

class Deplop_MarriageId_Buf {
	public int marriageId;		// 処理中婚姻ＩＤ
	public int marryClusterId;	// 処理中婚姻グループの番号

	// コンストラクタ
	public Deplop_MarriageId_Buf(){
		marriageId    = -1;
		marryClusterId = -1;
	}
}
