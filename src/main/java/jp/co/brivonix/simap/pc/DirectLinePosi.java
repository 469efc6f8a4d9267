/*
 * Stores an x/y line position and a marriage group number, all set to zero on construction.
 */
package jp.co.brivonix.simap.pc;

class DirectLinePosi {
	int pos_x;			// 線を引く位置を覚えておく変数
	int pos_y;
	int	groupNum;		// 婚姻グループ番号
	
	// コンストラクタ
	public DirectLinePosi(){
		pos_x = 0;
		pos_y = 0;
		groupNum   = 0;
	}
}
