package jp.co.brivonix.simap.pc;

// 表示条件に関するオプション
public class DispParams
	{
	public int dispmode_death  = 0;		// 死亡者表示-0:生存者のみ表示 1:すべて表示
	public int dispmode_manwoman = 0;	// 男女で色をつける 0:つけない 1:つける
	public int dispmode_nengo = 0;		// 年号表示 0:しない 1:元号 2:和暦
	public int dispmode_icon = 0;		// アイコン表示 0:しない 1:あり
	public int dispmode_fname = 1;		// 苗字表示 0:しない 1:あり（デフォルト：あり）
	/**
	 * The valid values run from 0 to 12. Any other value is outside the listed choices.
	 */
	public int dispmode_bgcolor = 0;	// 背景グラデーション指定
										// 0:①(黄→黒) 1:②(黒→黄→白) 2:③(黒) 
										// ,3:水色 4:緑 5:赤 6:青 7:オレンジ 8:紫
										//,9:黄色 10:桃色 11:灰色 12:白
	public int dispmode_tyokei = 0;		// 直系（血族の直系のみ）
	public int dispmode_flip = 0;		// 家系図の横向きを反転
	public int dispmode_tate = 0;		// 非連結の家系を表示 0:しない 1:あり
	public int background_type = 0;		// 背景に表示する画像 0:登録しない(デフォルト) 1:銀白色(ginhai) 2:図面風(zumen)

	/**
	 * Repeats the field defaults. Everything is 0 except dispmode_fname, which is 1 so that
	 * surnames are shown by default.
	 */
	public DispParams(){
		dispmode_death  = 0;
		dispmode_manwoman = 0;
		dispmode_nengo = 0;
		dispmode_icon = 0;
		dispmode_fname = 1;
		dispmode_bgcolor = 0;
		dispmode_tyokei = 0;
		dispmode_flip = 0;
		dispmode_tate = 0;
		background_type = 0;
	}
}
