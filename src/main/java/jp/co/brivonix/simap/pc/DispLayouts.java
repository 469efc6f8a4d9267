/*
 * Turns a colon-separated display code string into one of two things: a person's display text
 * built from an ItemData record, or a title line that names the selected fields. It also supplies
 * the date, age and kanji-numeral helpers that this text needs. Convert_to_DispText strips marker
 * words from each token and maps the remaining number to a record field. It formats dates through
 * Conv_DataDate_to_StringDate, then wraps the value in brackets, dots or a postal mark.
 * Conv_DataDate_to_StringDate gets Western and Japanese-era date parts from the session's database
 * manager and assembles them by mode, calling ConvertNumberToKanji for kanji output. recalcAge and
 * ConvertKanjiToNumber are standalone conversions, and none of the methods reads the instance
 * fields.
 */
package jp.co.brivonix.simap.pc;

import java.util.Calendar;
import java.util.HashMap;

//表示レイアウトの設定を保持し、画面表示テキストを作成するクラス
public class DispLayouts {

	/**
	 * Per-instance layout settings with fixed defaults: 50 for the multiplier and the width, 20
	 * for the start position, 1 for both locate positions and 0 for the rest. They are
	 * package-private, so classes in the same package read and set them directly.
	 */
	int        dispsw_index    =  0;         //表示項目の種別
	int        dsw             =  0;         //内訳　ＤＳ
	int        dbai            =  50;        //内訳 倍数
	int        dwlocate        =  1;         //内訳 横位置（枠）
	int        dhlocate        =  1;
	int        dstart          =  20;        //内訳 開始位置
	int        dwidth          =  50;        //内訳 幅
	int        drank           =  0;         //内訳 優先順位
	String     dispText        =  "";        //内訳 表示用テキスト
	String     dispCmd         =  "";        //内訳 表示用コマンド
	
	/**
	 * コンストラクタ
	 */
	public DispLayouts(){
		// nop	
	}
	
	/**
	 * 連携コードを実際に表示するテキストへ変換するメソッド
	 * @param disp_cmnd (String)表示用コード(連携コード)
	 * @param item      (ItemData)データ抽出用構造体
	 * @return          (String)表示用テキスト
	 */
	public static String Convert_to_DispText(String disp_cmnd, ItemData item) {
		
		String disp_text ="";
		
		// Each token is a field number, optionally combined with one marker word. For example,
		// "c_kak1:3" asks for the full name in round brackets, followed by the formatted birth
		// date.
		String[] cmnd = disp_cmnd.split(":");        //コマンドを分解
		// The space is added before the token is evaluated whenever earlier text exists, so a
		// later token that yields nothing still leaves that space behind.
		for(int i=0; i<cmnd.length; i++){
			//セパレーターを挿入
			if(disp_text.length() > 0){ disp_text += " ";}

			String   s_cmnd = cmnd[i];               //表示対象の情報
			boolean  set_item = false;               //表示すべきデータの有無 TRUE:表示する　FALSE:表示しない
			boolean  is_c_kak = false;               //TRUE:丸括弧付き （aaa)　FALSE:なにもつけない（通常）
			boolean  is_s_kak = false;               //TRUE:角括弧付き [bbb]　　　　　　　　　　 
			boolean  is_dot   = false;               //TRUE:中点付き  ・aaa・　　　　　
			boolean  is_post  = false;               //TRUE:郵便番号付き 〒999-9999 
				     			
			// Markers are deleted from the token so that only the field number is left for the
			// equals checks below. The later flag checks look at the unmodified token, so the
			// order of removal does not change the result. If several markers are present, output
			// applies only the first one in c_kak, s_kak, dot, post order.
			if(s_cmnd.contains("c_kak")==true){
				//丸括弧付きの表示を行う
				is_c_kak = true;
				s_cmnd = s_cmnd.replace("c_kak", "");
			}
			
			if(cmnd[i].contains("s_kak")==true){
				//角括弧付きの表示を行う
				is_s_kak = true;
				s_cmnd = s_cmnd.replace("s_kak", "");
			}
	
			if(cmnd[i].contains("dot")==true){
				//中点付きの表示を行う
				is_dot = true;
				s_cmnd = s_cmnd.replace("dot", "");
			}
	     	
			if(cmnd[i].contains("post")==true){
				//郵便番号付きの表示を行う
				 is_post = true;
				 s_cmnd = s_cmnd.replace("post", "");
			}
			
			//・・・表示用文字列を作成する・・・・・
			if(s_cmnd.equals("1")){
				//*****姓 名
				s_cmnd  = item.last_name + " " + item.first_name;
				set_item = true;
			}
			else if(s_cmnd.equals("2")){
				//*****旧姓
				s_cmnd  = item.history_name;
				set_item = true;
			}
			else if(s_cmnd.equals("3")){
				//*****生年月日
				String indate   = item.birth_day;
				// A null birth date becomes an empty string. Only a non-empty value is formatted,
				// using the record's DS_NEN as the date mode, and the 生 suffix is added only when
				// something was produced.
				String tmpdate  = (item.birth_day == null) ? "" : item.birth_day;
				if(indate!=null && !indate.equals("")){
					tmpdate =  Conv_DataDate_to_StringDate(indate, item.DS_NEN);
				}
				s_cmnd  = tmpdate;
				if(s_cmnd.length() > 0){ s_cmnd += "生";}
				set_item = true;
			}
			else if(s_cmnd.equals("4")){
				//*****逝去日
				String indate  = item.die_day;
				// Same handling as the birth date, with 没 as the suffix.
				String tmpdate = (item.die_day == null) ? "" : item.die_day;

				if(indate!=null && !indate.equals("")){
					tmpdate = Conv_DataDate_to_StringDate(indate, item.DS_NEN);
				}
			    s_cmnd   = tmpdate;
				if(s_cmnd.length() > 0){ s_cmnd += "没";}
				set_item = true;
			}
			else if(s_cmnd.equals("5")){
				//*****基本情報住所
				s_cmnd  = item.ad_zip_code + item.ad_address1 + item.ad_address2;
				set_item = true;
			}
			else if(s_cmnd.equals("6")){
				//*****基本情報電話番号
				s_cmnd  = item.ad_tel;
				set_item = true;
			}
			else if(s_cmnd.equals("7")){
				//*****基本情報住所携帯番号
				s_cmnd  = item.ad_keitai;
				set_item = true;
			}
			else if(s_cmnd.equals("8")){
				//*****基本情報住所MAILメールアドレス
				s_cmnd  = item.ad_mail_address;
				set_item = true;
			}
			else if(s_cmnd.equals("9")){
				//******基本情報メモ
				s_cmnd  = item.memo;
				set_item = true;
			}
			else if(s_cmnd.equals("10")){
				//*****家族 続柄
				s_cmnd  = item.relation;
				set_item = true;
			}
			else if(s_cmnd.equals("11")){
				//*****戒名・法名
				s_cmnd  = item.kaimyo;
				set_item = true;
			}
			else if(s_cmnd.equals("12")){
				//*****ふりがな
				s_cmnd = item.furigana;
				set_item = true;
			}
			else if(s_cmnd.equals("13")){
				//*****享年（年齢）
				CalcAge calc_age = new CalcAge();
				// CalcAge returns the age text, an empty string or "error", and the last two
				// produce no output. With a non-empty death date the age is shown as 享年N;
				// otherwise it is shown as N歳, plus (数え年) when age_flag is 1. A null die_day takes
				// the second branch.
				String s_age = calc_age.getRecalcAge(item.die_day, item.birth_day, item.age_flag);
				if(s_age.length() > 0 && s_age.equals("error")==false){
					 if("".equals(item.die_day) == false && item.die_day != null){
						 s_cmnd = "享年" + s_age; 
					 }else{
						 s_cmnd = s_age + "歳";
						 if(item.age_flag == 1){
							 s_cmnd += " (数え年)";
						 }
					 }
				}else{
					//""のまま。
					s_cmnd = "";
				}
				set_item = true;
			}
			else if(s_cmnd.equals("14")){
				//*****結婚後の続柄
				s_cmnd  = item.relation_m;
				set_item = true;
			}
			else if(s_cmnd.equals("15")){
				//*****逝去理由
				s_cmnd  = item.die_reason;
				set_item = true;
			}
			else if(s_cmnd.equals("16")){
				//*****FAX
				s_cmnd = item.co_fax;
				set_item = true;
			}
			else if(s_cmnd.equals("17")) {
				//******連絡先メモ
				s_cmnd = item.ad_memo;
				set_item = true;
			}
			else if(s_cmnd.equals("18")) {
				//******会社名
				s_cmnd  = item.co_corp_name;
				set_item = true;
			}
			else if(s_cmnd.equals("19")) {
				//******部署名
				s_cmnd   = item.co_section_name;
				set_item = true;
			}
			else if(s_cmnd.equals("20")) {
				//******役職名
				s_cmnd  = item.co_post_name;
				set_item = true;
			}
			else if(s_cmnd.equals("21")) {
				//*****会社住所　
				s_cmnd  = item.co_zip_code + item.co_address1 + item.co_address2;
				set_item = true;
			}
			else if(s_cmnd.equals("22")) {
				//*****会社住所電話番号
				s_cmnd  = item.co_tel;
				set_item = true;
			}
			else if(s_cmnd.equals("23")) {
				//*****会社住所FAX
				s_cmnd  = item.co_fax;
				set_item = true;
			}
			else if(s_cmnd.equals("24")) {
				//*****会社住所携帯番号
				s_cmnd  = item.co_keitai;
				set_item = true;
			}
			else if(s_cmnd.equals("25")) {
				//*****会社住所　MAILメールアドレス
				s_cmnd  = item.co_mail_address;
				set_item = true;
			}
			else if(s_cmnd.equals("26")) {
				//******会社住所メモ
				s_cmnd   = item.co_memo;
				set_item = true;
			}
			else if(s_cmnd.equals("27")) {
				//*****顔写真　
				s_cmnd  = "image";
				set_item = true;
			}
			else if(s_cmnd.equals("28")) {
				//*****苗字
				s_cmnd = item.last_name;
				set_item = true;
			}
			else if(s_cmnd.equals("29")) {
				//*****名前
				s_cmnd = item.first_name;
				set_item = true;
			}
			else if(s_cmnd.equals("30")) {
				//*****ミドルネーム
				s_cmnd = item.middle_name;
				set_item = true;
			}
			else if(s_cmnd.equals("31")) {
				//*****連絡先郵便番号
				s_cmnd  = item.ad_zip_code;
				set_item = true;
			}
			else if(s_cmnd.equals("32")) {
				//*****連絡先住所１
				s_cmnd  = item.ad_address1;
				set_item = true;
			}
			else if(s_cmnd.equals("33")) {
				//*****連絡先住所２
				s_cmnd  = item.ad_address2;
				set_item = true;
			}
			else if(s_cmnd.equals("34")) {
				//*****会社郵便番号
				s_cmnd  = item.co_zip_code;
				set_item = true;
			}
			else if(s_cmnd.equals("35")) {
				//*****会社住所１
				s_cmnd  = item.co_address1;
				set_item = true;
			}
			else if(s_cmnd.equals("36")) {
				//*****会社住所２
				s_cmnd  = item.co_address2;
				set_item = true;
			}

			// A code with no matching branch leaves set_item false and adds nothing. Because
			// length() is called on the chosen value, the item field selected by the code must not
			// be null.
			if(set_item==true && s_cmnd.length() > 0){
				if (is_c_kak == true){ 
					//丸括弧を付ける
					disp_text += "(" + s_cmnd + ")";
				}
				else if(is_s_kak==true){
					//角括弧を付ける
					disp_text += "[" + s_cmnd + "]";
				}
				else if(is_dot==true){
					//中点を付ける
					disp_text += "・" + s_cmnd + "・";
				}
				else if(is_post==true){
					//郵便番号マークを付ける
					disp_text += "〒" + s_cmnd;
				}
				else{
					disp_text += s_cmnd;
				}
			}
		}
		return disp_text;
	}
    //日付(yyyymmdd）を文字列に変換
	/**
	 * 日付(yyyyMMdd)を表示用文字列に変換
	 * @param indate (String)入力日付
	 * @param mode   (int)     表示形式（0～5）
	 * @return       (String)表示用文字列（(西暦or和暦)(年)(月)(日)）
	 */
	public static String Conv_DataDate_to_StringDate(String indate, int mode){
		
		// The session singleton supplies the database manager that performs both calendar
		// conversions below.
		UserSession session = UserSession.getInstance();
		// indate must not be null, because equals is called on it here before the null check that
		// follows.
		if(indate.equals("00000000")){indate="";}

		String ResultDate = indate;
		if(indate!=null && indate.equals("")==false ){
			// The database manager splits the date into Western year, month and day, and
			// separately into Japanese-calendar parts including the era name and era year. The
			// month and day values are used without null checks, so they must be present for every
			// mode that reads them.
			HashMap<String,String> in_data  = session.getDBManager().ConvertToSeireki(indate);      //西暦を表示するデータ
			String wy   = in_data.get("year");                //西暦年
			String wm   = in_data.get("month");               //西暦月
			String wd   = in_data.get("day");                 //西暦日
			
		    HashMap<String,String> data= session.getDBManager().ConvertToWareki(indate);
		    String jy   = data.get("year");                   //和暦データの年
		    String jm   = data.get("month");                  //和暦データの月
		    String jd   = data.get("day");                    //和暦データの日
		    String jn   = data.get("nengo");                  //元号
		    String jny  = data.get("n_year");                 //元号年
		    
		    // When the reported era is 西暦, the era year is replaced by the Western year, so mode 0
		    // prints 西暦 followed by that year in kanji.
		    if("西暦".equals(jn)){
		    	//西暦なら西暦年を表示する
		    	jny = jy;
		    }
		    				
			String year = "";
			String month = "";
			String day = "";
			
			// Worked example for Western parts 1980, 05, 03: mode 2 gives 西暦千九百八十年五月三日, mode 3
			// gives 西暦1980年05月03日, mode 4 gives 1980/05/03 and mode 5 gives 05/03/1980. Any other
			// mode returns indate unchanged.
			switch(mode){
			case 0 :
				//元号付きで漢数字表示する
				if(jny != null && jny.length()>0){
					// An era year of 元 is kept as written because it cannot be parsed as a number;
					// every other era year goes through ConvertNumberToKanji.
					if(jny.equals("元")){
						year = jn + jny + "年"; 
					}else{
						year = jn+ConvertNumberToKanji(jny) + "年"; 
					}
				}
				// Without an era year, the Japanese-data year is shown in kanji with no era name.
				// In this mode month and day are not checked for "00".
				if(jny==null){
					year =ConvertNumberToKanji(jy) + "年"; 
				}
				if(jm.length() > 0){
					month =ConvertNumberToKanji(jm) + "月"; 
				}
				if(jd.length() > 0){
					day =ConvertNumberToKanji(jd) + "日"; 
				}
				ResultDate = year + month + day;
				break;
			case 1 :
				//年月日を数字で表示する
				if(jny != null && jny.length()>0){
					year = jy + "年"; 
				}
				if(jny==null){
					year = jy + "年"; 
				}
				if(jm.length() > 0){
					month = jm + "月"; 
				}
				if(jd.length() > 0){
					day = jd + "日"; 
				}
				ResultDate = year + month + day;
				break;
			case 2 :
				//西暦表示の場合（漢字表示）
				if(wy.length() > 0){
					year = "西暦"+ ConvertNumberToKanji(wy)  + "年"      ; 
				}
				// A month or day of "00" is omitted, so a date known only to the year prints just
				// the year part.
				if(wm.length() > 0 && wm.equals("00")==false){
					month = ConvertNumberToKanji(wm)+ "月"  ; 
				}
				if(wd.length() > 0 && wd.equals("00")==false){
					day = ConvertNumberToKanji(wd)+ "日"    ; 
				}
				ResultDate = year + month + day;
				break;
			case 3 :
				//西暦表示の場合
				if(wy.length() > 0){
					year = "西暦"+ wy  + "年"      ; 
				}
				if(wm.length() > 0 && wm.equals("00")==false){
					month =       wm  + "月"      ; 
				}
				if(wd.length() > 0 && wd.equals("00")==false){
					day   =       wd  + "日"      ; 
				}
				ResultDate = year + month + day;
				break;
			case 4 :
				//西暦表示の場合（数字表示）
				if(wy.length() > 0){
					year =      wy  ; 
				}
				if(wm.length() > 0 && wm.equals("00")==false){
					month =     "/" + wm ; 
				}
				if(wd.length() > 0 && wd.equals("00")==false){
					day =       "/" + wd ; 
				}
				ResultDate = year + month + day;
				break;
			case 5 :
					ResultDate =  wm + "/" + wd + "/" + wy;
					if(wy.length() > 0){
					year =      wy  ; 
				}
				if(wm.length() > 0 && wm.equals("00")==false){
					month =     wm + "/" ; 
				}
				if(wd.length() > 0 && wd.equals("00")==false){
					day =       wd + "/" ; 
				}
				// Each present part is followed by a slash, so the text reads month/day/year, and
				// parts equal to "00" drop out.
				ResultDate = month + day + year;
				break;			default:
				ResultDate = indate;
				break;
			}
		}
		return ResultDate;
	}
	
    //書式から表示文字列に変換
	/**
	 * 行書式のタイトル文字列を作成するメソッド
	 * @param disp_cmnd (String) 行書式
	 * @return          (String) タイトル文字列
	 */
	public static String Convert_to_DispTitle(String disp_cmnd) {
		
		String disp_text ="";
		// An empty format returns the fixed 表示しません text instead of an empty title.
		if(disp_cmnd.length() < 1){
			return "表示しません";
		}
		
		String[] cmnd = disp_cmnd.split(":");        //コマンドを分解
		for(int i=0; i<cmnd.length; i++){
			//セパレーターを挿入
			if(disp_text.length() > 0){ disp_text += " ";}

			String   s_cmnd = cmnd[i];               //表示対象の情報
			boolean  is_c_kak = false;               //TRUE:丸括弧付き （aaa)　FALSE:なにもつけない（通常）
			boolean  is_s_kak = false;               //TRUE:角括弧付き [bbb]　　　　　　　　　　 
			boolean  is_dot   = false;               //TRUE:中点付き  ・aaa・　　　　　
			boolean  is_post  = false;               //TRUE:郵便番号付き 〒999-9999 
				     			
			// The marker parsing is the same as in Convert_to_DispText, so each title token lines
			// up with its data token.
			if(s_cmnd.contains("c_kak")==true){
				//丸括弧付きの表示を行う
				is_c_kak = true;
				s_cmnd = s_cmnd.replace("c_kak", "");
			}
			if(cmnd[i].contains("s_kak")==true){
				//角括弧付きの表示を行う
				is_s_kak = true;
				s_cmnd = s_cmnd.replace("s_kak", "");
			}
			if(cmnd[i].contains("dot")==true){
				//中点付きの表示を行う
				is_dot = true;
				s_cmnd = s_cmnd.replace("dot", "");
			}
			if(cmnd[i].contains("post")==true){
				//郵便番号付きの表示を行う
				 is_post = true;
				 s_cmnd = s_cmnd.replace("post", "");
			}

			//・・・表示用文字列を作成する・・・・・
			if(s_cmnd.equals("1")){
				//*****姓 名
				s_cmnd  = "氏名";
			}
			else if(s_cmnd.equals("2")){
				//*****旧姓
				s_cmnd  = "旧姓";
			}
			else if(s_cmnd.equals("3")){
				//*****生年月日
				s_cmnd  = "生年月日";
			}
			else if(s_cmnd.equals("4")){
				//*****逝去日
				s_cmnd   = "逝去日";
			}
			else if(s_cmnd.equals("5")){
				//*****基本情報住所
				s_cmnd  = "住所";
			}
			else if(s_cmnd.equals("6")){
				//*****基本情報電話番号
				s_cmnd  = "電話番号";
			}
			else if(s_cmnd.equals("7")){
				//*****基本情報住所携帯番号
				s_cmnd  = "携帯番号";
			}
			else if(s_cmnd.equals("8")){
				//*****基本情報住所MAILメールアドレス
				s_cmnd  = "E-Mail";
			}
			else if(s_cmnd.equals("9")){
				//******基本情報メモ
				s_cmnd  = "備考（基本情報）";
			}
			else if(s_cmnd.equals("10")){
				//*****家族 続柄
				s_cmnd  = "続柄";
			}
			else if(s_cmnd.equals("11")){
				//*****戒名・法名
				s_cmnd  = "法名・戒名";
			}
			else if(s_cmnd.equals("12")){
				//*****ふりがな
				s_cmnd = "ふりがな";
			}
			else if(s_cmnd.equals("13")){
				//*****年齢
				s_cmnd = "年齢";
			}
			else if(s_cmnd.equals("14")){
				//*****結婚後の続柄
				s_cmnd  = "結婚後の続柄";
			}
			else if(s_cmnd.equals("15")){
				//*****逝去理由
				s_cmnd  = "逝去理由";
			}
			else if(s_cmnd.equals("16")){
				//*****FAX
				s_cmnd = "FAX";
			}
			else if(s_cmnd.equals("17")) {
				//******連絡先メモ
				s_cmnd = "備考（連絡先)";
			}
			else if(s_cmnd.equals("18")) {
				//******会社名
				s_cmnd  = "会社名";
			}
			else if(s_cmnd.equals("19")) {
				//******部署名
				s_cmnd   = "部署名";
			}
			else if(s_cmnd.equals("20")) {
				//******役職名
				s_cmnd  = "役職名";
			}
			else if(s_cmnd.equals("21")) {
				//*****会社住所　
				s_cmnd  = "会社住所";
			}
			else if(s_cmnd.equals("22")) {
				//*****会社住所電話番号
				s_cmnd  = "会社電話番号";
			}
			else if(s_cmnd.equals("23")) {
				//*****会社住所FAX
				s_cmnd  = "会社FAX";
			}
			else if(s_cmnd.equals("24")) {
				//*****会社住所携帯番号
				s_cmnd  = "会社携帯番号";
			}
			else if(s_cmnd.equals("25")) {
				//*****会社住所　MAILメールアドレス
				s_cmnd  = "会社メールアドレス";
			}
			else if(s_cmnd.equals("26")) {
				//******会社住所メモ
				s_cmnd   = "備考（勤務先）";
			}
			else if(s_cmnd.equals("27")) {
				//*****顔写真　
				s_cmnd  = "画像";
			}
			else if(s_cmnd.equals("28")) {
				//*****苗字
				s_cmnd = "苗字";
			}
			else if(s_cmnd.equals("29")) {
				//*****名前
				s_cmnd = "名前";
			}
			else if(s_cmnd.equals("30")) {
				//*****ミドルネーム
				s_cmnd = "ミドルネーム";
			}
			else if(s_cmnd.equals("31")) {
				//*****連絡先郵便番号
				s_cmnd  = "連絡先郵便番号";
			}
			else if(s_cmnd.equals("32")) {
				//*****連絡先住所１　
				s_cmnd  = "連絡先住所１";
			}
			else if(s_cmnd.equals("33")) {
				//*****　連絡先住所２
				s_cmnd  = "連絡先住所２";
			}
			else if(s_cmnd.equals("34")) {
				//*****会社郵便番号
				s_cmnd  = "会社郵便番号";
			}
			else if(s_cmnd.equals("35")) {
				//*****　会社住所１
				s_cmnd  = "会社住所１";
			}
			else if(s_cmnd.equals("36")) {
				//*****　会社住所２
				s_cmnd  = "会社住所２";
			}



			if (is_c_kak == true){ 
			//丸括弧を付ける
				disp_text += "【" + s_cmnd + "　（） 付" + "】" ; 
			}
			else if(is_s_kak==true){
				//角括弧を付ける
				disp_text += "【" + s_cmnd + "　[] 付" + "】" ; 
			}
			else if(is_dot==true){
			//中点を付ける
				disp_text += "【" + s_cmnd + "　・ 付"+ "】" ; 
			}
			else if(is_post==true){
			//郵便番号マークを付ける
				disp_text += "【" + s_cmnd + "　〒 付"+ "】" ; 
			}
			else{
				disp_text += "【" + s_cmnd + "】";
			}
		}
		return disp_text;
	}

	
	/**
	 * 享年、満年齢、数え年を計算するメソッド
	 * @param    birthday  (String)    生年月日
	 * @param    dieday    (String)    逝去日
	 * @param    age_flag  (int)       満 or 数え年
	 * @return   (String)  年齢の数値文字列（生年月日が無い場合は空文字、不正な場合は"error"）
	 */
	public static String recalcAge(String birthday, String dieday,int age_flag) {
		String recalc_age = "";
		
		// Both arguments must be non-null yyyyMMdd strings, because equals and substring are
		// called on them directly.
		if(birthday.equals("00000000")){birthday="";}
		if(dieday.equals("00000000")){dieday="";}
		// With no birthday nothing is computed, and the empty string is returned without looking
		// at dieday.
		if(birthday.equals("")==false ){
			//生年月日が入力されている場合
			
			if(dieday.equals("")==false){
				//逝去日がある場合（享年になる）
				int int_age=0;
				// Dates are compared as yyyyMMdd integers, and their difference divided by 10000
				// gives the completed years. Example: birthday 19800503 and dieday 20200502 give
				// 399999/10000 = 39 full years. For counting age, month-day 503 comes after 502,
				// so 2 is added, giving 41, which equals 2020 minus 1980 plus 1.
				if(age_flag==1){
					//数え年の処理
					//誕生日から見て、死亡日が小さいか（誕生月がまだ来ていない）を判断する
					int birth = Integer.valueOf(birthday.substring(4));    //生年月日の月日
					int die   = Integer.valueOf(dieday.substring(4));        //死亡年月日の月日
	
					//生年月日と死亡年月日の月日を比較して誕生日前後を判断する。
					if(birth > die){
						//生年と没年を引く→10000で割る→計算上一歳ずれる→＋２する
						int_age = ((Integer.parseInt(dieday)-Integer.parseInt(birthday))/10000+2);
					}
					else{
						//生年と没年を引く→10000で割る→＋１する
						int_age = ((Integer.parseInt(dieday)-Integer.parseInt(birthday))/10000+1);
					}
		 			}
				else{
					//満年の処理
					//生年と没年を引く→10000で割る
					int_age = ((Integer.parseInt(dieday)-Integer.parseInt(birthday))/10000);
				}
				//int型の値をString型に変換
				recalc_age=String.valueOf(int_age);
			}
			else{
				//逝去日の入力が無いので、年齢を算出する
				int int_age=0;
				//現在の年の取得
				Calendar calendar1    = Calendar.getInstance();
				int      current_y    = calendar1.get(Calendar.YEAR);
				int      current_m    = calendar1.get(Calendar.MONTH) +1 ; 	//0月スタートなんで+1する
				int      current_d    = calendar1.get(Calendar.DATE);
				// Today is built as year*10000 + month*100 + day, the same yyyyMMdd integer form,
				// so the subtraction works exactly as in the death-date branch.
				int      Current_DAY  = current_y*10000+current_m*100+current_d;  
				// substring(4) keeps the month and day; for example, "0503" parses to 503, which
				// is comparable with current, built as month*100 + day.
				int      birth        = Integer.valueOf(birthday.substring(4));    //生年月日の月日
				int      current      = (current_m*100+current_d);
						
				if(age_flag==1){
					//数え年の処理
					//今年の誕生日をまだ迎えていないかを判断する
					if(birth > current){
						//生年と現在年月日を引く→10000で割る→まだ誕生日を迎えていないため＋２する
						int_age = ((Current_DAY-Integer.parseInt(birthday))/10000+2);
					}
					else{
						//生年と現在年月日を引く→10000で割る→＋１する
						int_age = ((Current_DAY-Integer.parseInt(birthday))/10000+1);
					}
				}
				else{
					//満年の処理
					//生年と現在年月日を引く→10000で割る
					int_age = ((Current_DAY-Integer.parseInt(birthday))/10000);
				}
				//ありえない数値が入っていた場合
				if(int_age < 0){
					//変なデータ
					return "error";
				}
				else{
					//int型の値をString型に変換
					recalc_age=String.valueOf(int_age);
				}
			}
		}
		return recalc_age;
	}

	/**
	 * １０００００未満の数値を漢字文字列に変換する
	 * @param  number (String)  変換する数値
	 * @return        (String)  漢数字文字列
	 */
	public static String ConvertNumberToKanji(String number) {
		
		   int num = 0;
		   String kanji = "";
		   String[] KanjiNum = {"一","二","三","四","五","六","七","八","九"};
		   
		   //引数の文字列を漢数字に変換
		   try {
			   //文字列を数値に変換する（数値チェックをおこなう）
			   num = Integer.parseInt(number);
		   } catch(Exception e) {
			   //数値ではない数が入力された
			   System.out.println("数値への変換に失敗しました:" + number);
			   // Text that is not an integer is returned unchanged after a console message.
			   return number;
		 	}
		   
		   //ゼロだったら「零」
		   if(num==0){ return "零";}
		   
		   //10万以上はエラーとします。
		   int ten_thousand=(num/10000); 		//万の位
		   // The accepted range is 0 to 99999; values of 100000 or more are returned unchanged.
		   if(ten_thousand > 9){
			   //桁数オーバー
			   System.out.println("桁数オーバーです");
			   return number;
		   }
		   else{
			   //1万の位
			    if(ten_thousand!=0){ kanji += KanjiNum[ten_thousand -1] + "万"; num-=(10000*ten_thousand);}
		   }

		   //1000の位
		   int thousand=(num/1000); 		//千の位
		   // A single thousand, hundred or ten is written without 一 (千, 百, 十), while the
		   // ten-thousands place keeps it (一万). Example: 12345 gives 一万, 二千, 三百, 四十, 五, which
		   // joins to 一万二千三百四十五. Zero places add nothing, so 1005 gives 千五.
		   if (thousand == 1)    { kanji += "千";                   num-=1000;}
		   else if(thousand!=0)  { kanji += KanjiNum[thousand -1] + "千"; num-=(1000*thousand);}
		   
		   //100の位
		   int hundred = (num / 100); 	//百の位
		   if (hundred == 1)     { kanji +=  "百";                  num -= 100;}
		   else if(hundred!=0)   { kanji += KanjiNum[hundred - 1] + "百"; num -= (100*hundred);}

		   //10の位
		   int ten = (num / 10);      	//十の位
		   if (ten == 1)         { kanji +=  "十";           num -= 10;}
		   else if(ten!=0)       { kanji += KanjiNum[ten - 1] + "十"; num -= (10 * ten);}

		   //1の位
		   int one = num % 10;        	//一の位
		   if (one != 0)         { kanji += KanjiNum[one - 1];}

		   return kanji;
		}

	/**
	 * 漢数字文字列をアラビア数字に変換する
	 * @param  kanji  (String)  漢数字文字列
	 * @return        (String)  数値
	 */
	public String ConvertKanjiToNumber(String kanji) {
		
		// This is the only instance method here. An empty string skips the loop and returns "0".
		int     num = 0;
		String  rtn_num ="";
		char    kanji_char;
		boolean skip_flag = false;            //位の前の倍数の漢字を処理済みのとき、その文字をスキップする
		
		//後ろ（＝桁の位が小さいほうを先に処理する）
		for(int i= (kanji.length()-1); i >= 0; i--){
			// This is set when the previous step already used this character as a multiplier of 1
			// to 9.
			if(skip_flag ==true){
				skip_flag = false;
				continue;
			}
			//漢字一文字取得
			kanji_char = kanji.charAt(i);
			// The multipliers are reset for every character and stay 1 when no digit precedes the
			// unit, as for a unit at the start of the text or one directly after another unit.
			int x = 1;                //10の位に自動的に"１"が入る場合用
			int y = 1;                //100の位に自動的に"１"が入る場合用
			int z = 1;                //1000の位に自動的に"１"が入る場合用
			int n = 1;                //1万の位に自動的に"１"が入る場合用
			
			//桁が飛んでいる場合＝０なので、加算処理の必要はない。
			//なので、以下の文字種のときのみ処理をしている。

			switch(kanji_char){
			// A digit reached here was not consumed by a unit to its right, so it adds its own
			// value. Example 二千三百: 百 reads 三 as its multiplier and adds 300 while marking 三 to be
			// skipped. Then 千 reads 二, adds 2000 and skips 二, giving 2300.
			case '一':
				//一の位
				num+=1;
				break;
			case '二':
				//一の位
				num+=2;
				break;
			case '三':
				//一の位
				num+=3;
				break;
			case '四':
				//一の位
				num+=4;
				break;
			case '五':
				//一の位
				num+=5;
				break;
			case '六':
				//一の位
				num+=6;
				break;
			case '七':
				//一の位
				num+=7;
				break;
			case '八':
				//一の位
				num+=8;
				break;
			case '九':
				//一の位
				num+=9;
				break;
			case '十':
				//十の位 "一"が省略される場合に対応するため、直前の文字で判断
				if(i>0){
					switch(kanji.charAt(i-1)){
					case '一':
						x=1;
						break;
					case '二':
						x=2;
						break;
					case '三':
						x=3;
						break;
					case '四':
						x=4;
						break;
					case '五':
						x=5;
						break;
					case '六':
						x=6;
						break;
					case '七':
						x=7;
						break;
					case '八':
						x=8;
						break;
					case '九':
						x=9;
						break;
					default:
						//"一"が省略されている場合の処理
						x = 1;
						break;
					}
				}
				// The preceding character is skipped only when it was a digit used as the
				// multiplier, including an explicit 一. When the multiplier defaulted to 1, the
				// preceding character, such as another unit, is still processed. Example 百十: 十
				// adds 10, then 百 adds 100, giving 110.
				if(x==1 && (i==0 || kanji.charAt(i-1)!='一')){
					skip_flag = false;
				}
				else{
					skip_flag = true;
				}
				//桁数掛け算
				num+=(x*10);
				break;
			case '百':
				//百の位 "一"が省略される場合に対応するため、直前の文字で判断
				if(i>0){
					switch(kanji.charAt(i-1)){
					case '一':
						y=1;
						break;
					case '二':
						y=2;
						break;
					case '三':
						y=3;
						break;
					case '四':
						y=4;
						break;
					case '五':
						y=5;
						break;
					case '六':
						y=6;
						break;
					case '七':
						y=7;
						break;
					case '八':
						y=8;
						break;
					case '九':
						y=9;
						break;
					default:
						//"一"が省略されている場合の処理
						y = 1;
						break;
					}
				}
				if(y==1 && (i==0 || kanji.charAt(i-1)!='一')){
					skip_flag = false;
				}
				else{
					skip_flag = true;
				}
				//桁数掛け算
				num+=(y*100);
				break;
			case '千':
				//千の位 "一"が省略される場合に対応するため、直前の文字で判断
				if(i>0){
					switch(kanji.charAt(i-1)){
					case '一':
						z=1;
						break;
					case '二':
						z=2;
						break;
					case '三':
						z=3;
						break;
					case '四':
						z=4;
						break;
					case '五':
						z=5;
						break;
					case '六':
						z=6;
						break;
					case '七':
						z=7;
						break;
					case '八':
						z=8;
						break;
					case '九':
						z=9;
						break;
					default:
						//"一"が省略されている場合の処理
						z = 1;
						break;
					}
				}
				if(z==1 && (i==0 || kanji.charAt(i-1)!='一')){
					skip_flag = false;
				}
				else{
					skip_flag = true;
				}
				//桁数掛け算
				num+=(z*1000);
				break;
			// The ten-thousands unit reads back the form ConvertNumberToKanji writes. For example,
			// 一万二千三百四十五 is scanned as 五, 四十, 三百, 二千, 一万 and sums to 12345.
			case '万':
				//1万の位 "一"が省略される場合に対応するため、直前の文字で判断
				if(i>0){
					switch(kanji.charAt(i-1)){
					case '一':
						n=1;
						break;
					case '二':
						n=2;
						break;
					case '三':
						n=3;
						break;
					case '四':
						n=4;
						break;
					case '五':
						n=5;
						break;
					case '六':
						n=6;
						break;
					case '七':
						n=7;
						break;
					case '八':
						n=8;
						break;
					case '九':
						n=9;
						break;
					default:
						//"一"が省略されている場合の処理
						n = 1;
						break;
					}
				}
				if(n==1 && (i==0 || kanji.charAt(i-1)!='一')){
					skip_flag = false;
				}
				else{
					skip_flag = true;
				}
				num+=(n*10000);
				break;
			// 零 adds nothing, so the text 零 alone converts to "0".
			case '零':
				num+=0;
				break;
			// Arabic digits also count as other characters, so "12" comes back as "12", and any
			// sum built before that character is discarded.
			default:
				//漢数字以外の文字があれば入力をそのまま返す
				return kanji;
			}
		}
		//文字列に戻す
		try {
			rtn_num = Integer.toString(num);
		} catch(Exception e){
			return kanji;
		}

		return rtn_num;
	}
}
