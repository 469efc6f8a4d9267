/*
 * Holds the display mode parameters; the constructor sets every mode to 0 except dispmode_fname,
 * which starts at 1.
 */
package jp.co.brivonix.simap.pc;

// 環境設定などの各種表示パラメータ保持用
public class DispParams {
	/** 故人表示モード */
	public long dispmode_death;

	/** 男女別表示 */
	public int dispmode_manwoman;

	/** 元号の扱い */
	public int dispmode_nengo;

	/** アイコン表示モード */
	public int dispmode_icon;

	/** 名前表示モード */
	public int dispmode_fname;

	/** 背景色モード */
	public int dispmode_bgcolor;

	/** 鳥瞰図表示モード*/
	public int dispmode_tyokei;

	/** 上下左右入替モード */
	public int dispmode_flip;

	/** 縦・横表示モード */
	public int dispmode_tate;

	public int background_type;

	public DispParams() {
		// A value of 0 unpacks through CalcDispModeDeath as hidden, LineType None and black frames
		// for both sexes.
		this.dispmode_death = 0;
		this.dispmode_manwoman = 0;
		this.dispmode_nengo = 0;
		this.dispmode_icon = 0;
		this.dispmode_fname = 1;
		this.dispmode_bgcolor = 0;
		this.dispmode_tyokei = 0;
		this.dispmode_flip = 0;
		this.dispmode_tate = 0;
		this.background_type = 0;
	}

}
