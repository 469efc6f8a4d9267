/*
 * Mutable pair of a marriage ID and a child person ID, both starting at -1.
 */
package jp.co.brivonix.simap.pc;

class Deplop_Childup_Buf {
	public int marriageId;	// 処理中婚姻ＩＤ
	public int personId;  	// 処理中子供ＩＤ

	// コンストラクタ
	public Deplop_Childup_Buf(){
		marriageId  = -1;
		personId    = -1;
	}

}
