package jp.co.brivonix.simap.pc;

/**
 * 筆まめデータ
 */
class FudeData {
	// データが読み込まれたか判定
	public boolean isLoadData = false;

	// レコードID
	public int recordId = 0;

	// 姓
	public String MAMEDBFLD_LASTNAME = "";

	// 名
	public String MAMEDBFLD_FIRSTNAME = "";

	// 性別
	public String MAMEDBFLD_SEX_N = "";

	// 生年月日
	public String MAMEDBFLD_BIRTH_N = "";

	// 年齢
	public String MAMEDBFLD_AGE_N = "";

	// 名字・ふりがな
	public String MAMEDBFLD_FURIG_LASTNAME = "";

	// 名前・ふりがな
	public String MAMEDBFLD_FURIG_FIRSTNAME = "";

	// 敬称
	public String MAMEDBFLD_NAMEEX_N = "";

	// 自宅郵便番号
	public String MAMEDBFLD_ZIPC_1 = "";

	// 自宅住所
	public String MAMEDBFLD_ADR1_1 = "";

	// 自宅住所２
	public String MAMEDBFLD_ADR2_1 = "";

	// 自宅電話番号
	public String MAMEDBFLD_HOMEPHONE1 = "";

	// 自宅ＦＡＸ
	public String MAMEDBFLD_HOMEFAX = "";

	// 自宅携帯番号
	public String MAMEDBFLD_MOBILE_PERS = "";

	// 自宅Ｅメール
	public String MAMEDBFLD_EMAIL_PERS = "";

	// 組織名
	public String MAMEDBFLD_COMPANY = "";

	// 部門名
	public String MAMEDBFLD_DEPARTMENT = "";

	// 部門名２
	public String MAMEDBFLD_DEPARTMENT2 = "";

	// 役職名
	public String MAMEDBFLD_POST = "";

	// 勤務先郵便番号
	public String MAMEDBFLD_ZIPC_2 = "";

	// 勤務先住所
	public String MAMEDBFLD_ADR1_2 = "";

	// 勤務先住所２
	public String MAMEDBFLD_ADR2_2 = "";

	// 勤務先電話番号
	public String MAMEDBFLD_CORPPHONE1 = "";

	// 勤務先ＦＡＸ
	public String MAMEDBFLD_CORPFAX1 = "";

	// 勤務先携帯番号
	public String MAMEDBFLD_MOBILE_CORP = "";

	// 勤務先Ｅメール
	public String MAMEDBFLD_EMAIL_CORP = "";

	// 備考
	public String MAMEDBFLD_EXTRA1 = "";

	// プロフィール写真
	public String MAMEDBFLD_PICTURE = "";

}
