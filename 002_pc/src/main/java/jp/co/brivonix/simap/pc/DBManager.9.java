package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * conn starts null and has to be assigned before UpdateDirectLevel runs, since that method
 * prepares and commits on it.
 */
public class DBManager {

    protected Connection conn = null;

    /**
     * 直接転送を有効にする閾値を更新
     * @param direct_turn_level 直接転送を有効にする閾値
     * @return 成功
     */
    public boolean UpdateDirectLevel(int direct_turn_level) {

        // There is no WHERE clause, so every row of kez_system gets the new level and update time.
        StringBuffer strSQLupdate = new StringBuffer();
        strSQLupdate.append("UPDATE kez_system");
        strSQLupdate.append("   SET direct_turn_level = ? ,  ");
        strSQLupdate.append("update_time = ?  ");

        try {
            PreparedStatement st_update = null;
            st_update = conn.prepareStatement(strSQLupdate.toString());

            // パラメータセット
            int i = 1;
            st_update.setInt(i++, direct_turn_level);       //直接転送閾値
            st_update.setString(i++, getDate());        //更新日時

            // SQL実行
            st_update.executeUpdate();

            st_update.close();

            // コミット
            conn.commit();

            return true;

        } catch (SQLException e) {
            // A failure is reported only through the printed trace and the false return.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 和暦化
     * @param str yyyyMMdd形式の日付
     * @return 和暦の年月日（year, month, day, nengo, n_year）、空文字の場合はnull
     */
    public HashMap<String, String> ConvertToWareki(String str) {

    	HashMap<String, String> wareki_map = new HashMap<String, String>();

    	String first_str = str;
    	//日付表示モード（0：年月日表示、1：年月表示、2：年表示）
    	int date_view_mode = 0;

    	//入力文字に、「年」「月」「日」が含まれていたら、除去する。
    	if (str.contains("年") || str.contains("月") || str.contains("日")) {
    		str = str.replaceAll("年", "");
    		str = str.replaceAll("月", "");
    		str = str.replaceAll("日", "");
    	}

    	// Empty input, or input made only of 年, 月 and 日, yields null.
    	if (str.length() == 0) {
    		return null;
    	}

    	try {
    		// A non-digit start such as an era name skips conversion; the map then holds slices of
    		// the original text and has no "nengo" or "n_year" key.
    		Integer.parseInt(str.substring(0, 4));
    	}catch (Exception ex) {
    		wareki_map.put("year", first_str.substring(0, first_str.length() - 4));
            wareki_map.put("month", first_str.substring(first_str.length() - 6, first_str.length() - 4));
            wareki_map.put("day", first_str.substring(first_str.length() - 6, first_str.length()));
    		return wareki_map;
    	}

    	//入力文字の後ろに0000を付け加え、8文字にする。
    	str = str + "0000";
    	//西暦年月日のみの部分文字列
    	str = str.substring(0, 8);

    	//もし月のみ指定（年＋月）になっていたら、日を1日にする。
    	if (str.substring(6, 8).equals("00")) {
    		str = str.substring(0, 6) + "01";
    		date_view_mode = 1;
    	}
    	//もし年のみ指定（年）になっていたら、月と日を1月1日にする。
    	if (str.substring(4, 6).equals("00")) {
    		str = str.substring(0, 4) + "01" + str.substring(6, 8);
    		date_view_mode = 2;
    	}

        int date = -1;
        String nengo = "";
        String year = "";
        String month = "";
        String day = "";
        int base_year = 0;
        int base_month = 0;
        int base_day = 0;
        int start_year = 0;
        int start_month = 0;
        int start_day = 0;
        String wareki = "";

        //和暦に変換できない場合は西暦のまま返す
        wareki_map.put("nengo", "西暦");
        wareki_map.put("year", str.substring(0, 4));
        wareki_map.put("month", str.substring(4, 6));
        wareki_map.put("day", str.substring(6, 8));

        try {
            //基準西暦年月の取り出し
            base_year = Integer.parseInt(str.substring(0, 4));
            base_month = Integer.parseInt(str.substring(4, 6));
            base_day = Integer.parseInt(str.substring(6, 8));

            date = Integer.parseInt(str);

            //入力された西暦年から、和暦の年および年号を算出。
            for (int i = 0; i < (Const.NENGO_START_DAY.length - 1); i++) {
                // Const.NENGO_START_DAY holds yyyyMMdd strings parallel to Const.NENGO, newest era
                // first, so the first start day not after the date picks the era.
                if (date >= Integer.parseInt(Const.NENGO_START_DAY[i])) {
                    nengo = Const.NENGO[i];
                    start_year = Integer.parseInt(Const.NENGO_START_DAY[i].substring(0, 4));
                    start_month = Integer.parseInt(Const.NENGO_START_DAY[i].substring(4, 6));
                    start_day = Integer.parseInt(Const.NENGO_START_DAY[i].substring(6, 8));

                    //改元年は、和暦としては元年だが、西暦表記の場合はそのままなので、開始年のみ現西暦を挿入
                    if (base_year != start_year) {
                        // The start year counts as year 1; for an era starting 19890108, 19950315
                        // gives 1995 - 1989 + 1 = 7.
                        year = Integer.toString(base_year - start_year + 1);
                    // 改元年を過ぎているか判定（月＊100＋日で判定）
                    } else if (( base_month * 100 + base_day >= start_month * 100 + start_day )) {
                        nengo = Const.NENGO[i];
                        year = "元";
                    } else {    // 改元年を過ぎていない場合
                        int start_year_before = Integer.parseInt(Const.NENGO_START_DAY[i+1].substring(0, 4));
                        nengo = Const.NENGO[i+1];
                        year = Integer.toString(start_year - start_year_before + 1);
                    }

                    month = str.substring(4, 6);
                    day = str.substring(6, 8);

                    if (!year.equals("元")) {
                        // Only the last two digits are kept, so "7" becomes "07" and a three-digit
                        // count loses its first digit.
                        year = "00" + year;
                        year = year.substring(year.length() - 2);
                    }

                    wareki = nengo + year;

                    // Mode 1 blanks the day and mode 2 blanks month and day, so partial input
                    // comes back at the precision it was given.
                    if (date_view_mode == 0) {
                    	wareki_map.put("year", wareki);
                    	wareki_map.put("month", month);
                    	wareki_map.put("day", day);
                    	wareki_map.put("nengo", nengo);
                    	wareki_map.put("n_year", year);
                    } else if (date_view_mode == 1) {
                    	wareki_map.put("year", wareki);
                    	wareki_map.put("month", month);
                    	wareki_map.put("day", "");
                    	wareki_map.put("nengo", nengo);
                    	wareki_map.put("n_year", year);
                    } else if (date_view_mode == 2) {
                    	wareki_map.put("year", wareki);
                    	wareki_map.put("month", "");
                    	wareki_map.put("day", "");
                    	wareki_map.put("nengo", nengo);
                    	wareki_map.put("n_year", year);
                    }
                    return wareki_map;
                } else if (Integer.parseInt(Const.NENGO_START_DAY[i + 1]) <= date && date < Integer.parseInt(Const.NENGO_START_DAY[i])) {
                    nengo = Const.NENGO[i + 1];
                    start_year = Integer.parseInt(Const.NENGO_START_DAY[i + 1].substring(0, 4));
                    start_month = Integer.parseInt(Const.NENGO_START_DAY[i + 1].substring(4, 6));
                    start_day = Integer.parseInt(Const.NENGO_START_DAY[i + 1].substring(6, 8));

                    //改元年は、和暦としては元年だが、西暦表記の場合はそのままなので、開始年のみ現西暦を挿入
                    if (base_year != start_year) {
                        year = Integer.toString(base_year - start_year + 1);
                    // 改元年を過ぎているか判定（月＊100＋日で判定）
                    } else if (( base_month * 100 + base_day >= start_month * 100 + start_day )) {
                        nengo = Const.NENGO[i + 1];
                        year = "元";
                    } else {    // 改元年を過ぎていない場合
                        int start_year_before = Integer.parseInt(Const.NENGO_START_DAY[i + 2].substring(0, 4));
                        nengo = Const.NENGO[i + 2];
                        year = Integer.toString(start_year - start_year_before + 1);
                    }


                    month = str.substring(4, 6);
                    day = str.substring(6, 8);

                    if (!year.equals("元")) {
                        year = "00" + year;
                        year = year.substring(year.length() - 2);
                    }

                    wareki = nengo + year;

                    if (date_view_mode == 0) {
                    	wareki_map.put("year", wareki);
                    	wareki_map.put("month", month);
                    	wareki_map.put("day", day);
                    	wareki_map.put("nengo", nengo);
                    	wareki_map.put("n_year", year);
                    } else if (date_view_mode == 1) {
                    	wareki_map.put("year", wareki);
                    	wareki_map.put("month", month);
                    	wareki_map.put("day", "");
                    	wareki_map.put("nengo", nengo);
                    	wareki_map.put("n_year", year);
                    } else if (date_view_mode == 2) {
                    	wareki_map.put("year", wareki);
                    	wareki_map.put("month", "");
                    	wareki_map.put("day", "");
                    	wareki_map.put("nengo", nengo);
                    	wareki_map.put("n_year", year);
                    }
                    return wareki_map;
            	}
            }
        } catch (Exception e) {
        	System.out.println("和暦への変換に失敗しました。");
        }
        return wareki_map;
    }

    /**
     * 西暦化
     * @param str 和暦または西暦の日付文字列
     * @return 西暦の年月日（year, month, day）、変換できない場合はnull
     */
    public HashMap<String, String> ConvertToSeireki(String str) {

    	HashMap<String, String> date_map = new HashMap<String, String>();

    	//改元年かチェック。
    	String first_str = str;
    	int gannen_flag = 0;
    	int nengo_length = 0;

    	//入力文字に含まれる年号の文字数を取得する。
    	for (int n = 0; n < Const.NENGO.length; n++) {
    		if (str.contains(Const.NENGO[n])) {
    			nengo_length = Const.NENGO[n].length();
    			break;
    		}
    	}

    	if (str.contains("元年")) {
    		str = str.replaceAll("元年", "01");
    		gannen_flag = 1;
    	}

    	String replace_str = "";
    	// indexOf is -1 without 元, which never exceeds nengo_length - 1, so this runs only for a 元
    	// at or after the era-name prefix, and the prefix itself is kept unchanged.
    	if (str.indexOf("元") > nengo_length - 1 ) {
    		//改元年の場合、処理を分ける
    		replace_str = str.substring(0, nengo_length);
    		replace_str += str.substring(nengo_length).replaceAll("元", "01");
    		str = replace_str;
    		gannen_flag = 1;
    	}

    	//入力文字中のアルファベットを年号に置き換える
    	if (str.contains("K") || str.contains("Ｋ")) {
    		str = str.replaceAll("K", "慶応");
    		str = str.replaceAll("Ｋ", "慶応");
    	}
    	if (str.contains("M") || str.contains("Ｍ")) {
    		str = str.replaceAll("M", "明治");
    		str = str.replaceAll("Ｍ", "明治");
    	}
    	if (str.contains("T") || str.contains("Ｔ")) {
    		str = str.replaceAll("T", "大正");
    		str = str.replaceAll("Ｔ", "大正");
    	}
    	if (str.contains("S") || str.contains("Ｓ")) {
    		str = str.replaceAll("S", "昭和");
    		str = str.replaceAll("Ｓ", "昭和");
    	}
    	if (str.contains("H") || str.contains("Ｈ")) {
    		str = str.replaceAll("H", "平成");
    		str = str.replaceAll("Ｈ", "平成");
    	}
    	if (str.contains("R") || str.contains("Ｒ")) {
    		str = str.replaceAll("R", "令和");
    		str = str.replaceAll("Ｒ", "令和");
    	}

    	//入力文字に年、月のみ、ないし年のみの場合は「月」または「日」を補う。
    	if (str.contains("年") && !str.contains("月")) {
    		str = str + "00月";
    	}
    	if (str.contains("年") && !str.contains("日")) {
    		str = str + "00日";
    	}

    	//文字数が西暦年＋月日などの場合（4＋2）、西暦年＋月日以降の部分を補う。
    	if (str.length() == 4) {
    		str = str + "0000";
    	} else if (str.length() == 6) {
    		str = str + "00";
    	}

    	//年号の後の年が1桁の場合、2桁に0埋めする。
    	if (nengo_length + 1 == str.indexOf("年")) {

    		String format_year = "00" + str.substring(nengo_length, nengo_length + 1);
    		String str_year = format_year.substring(format_year.length() - 2);

    		str = str.substring(0, nengo_length) + str_year + str.substring(nengo_length + 1);
    	}

    	if (str.contains("年") || str.contains("月") || str.contains("日")) {
    		str = str.replaceAll("年", "");
    		str = str.replaceAll("月", "");
    		str = str.replaceAll("日", "");
    	}

    	try {
            // Four leading digits mean Gregorian input; the year comes from the original text,
            // month and day from the normalized string.
            Integer.parseInt(str.substring(0, 4));
    		date_map.put("year", first_str.substring(0, 4));
            date_map.put("month", str.substring(4, 6));
            date_map.put("day", str.substring(6, 8));
    		return date_map;
    	}catch (Exception ex) {
    		//ここから和暦の処理
    	}

        //年号を認識ないし、西暦と和暦の年部分を分離
        String seireki = "";
        String nengo = "";
        String start_date = "";
        String start_date_next = "";
        int start_year = 0;
        int start_month = 0;
        int start_day = 0;
        int start_year_next = 0;
        int start_month_next = 0;
        int start_day_next = 0;
        int base_year = 0;
        int base_month = 0;
        int base_day = 0;
        String year = "";
        String month = "";
        String day = "";

        try {
        	//年号を切り出し
        	nengo = str.substring(0, str.length() - 6);

        	base_year = Integer.parseInt(str.substring( str.length() - 6, str.length() - 4));
        	base_month = Integer.parseInt(str.substring( str.length() - 4, str.length() - 2));
        	base_day = Integer.parseInt(str.substring( str.length() - 2, str.length()));

        	if (Arrays.asList(Const.NENGO).contains(nengo)) {
        		for (int i = 0; i < Const.NENGO.length; i++) {
            		// const内にfindがあれば西暦年、月日を取り出す
            		if (nengo.equals(Const.NENGO[i])) {
            			start_date = Const.NENGO_START_DAY[i];
            			start_year = Integer.parseInt(start_date.substring(0, 4));
            			start_month = Integer.parseInt(start_date.substring(4, 6));
            			start_day = Integer.parseInt(start_date.substring(6, 8));

            			//次の年号の開始年月日を取得する
            			if (i != 0) {
	            			start_date_next = Const.NENGO_START_DAY[i - 1];
	            			start_year_next = Integer.parseInt(start_date_next.substring(0, 4));
	            			start_month_next = Integer.parseInt(start_date_next.substring(4, 6));
	            			start_day_next = Integer.parseInt(start_date_next.substring(6, 8));
            			}
            			break;
            		}
            	}
        	} else {
        		System.out.println("年号の開始年月日が取得できませんでした。");
        	}

        	// 和暦年を元に西暦を算出
            if (base_month == 0 && base_day == 0) {
            	if (gannen_flag == 0) {
	            	year = Integer.toString((base_year + start_year - 1));
	            	month = "01";
	            	day = "01";
            	} else if (gannen_flag == 1) {
	                year = Integer.toString(start_year);
	                month = Integer.toString(start_month);
	                day = Integer.toString(start_day);
            	}
                //0埋め
                year = "0000" + year;
                year = year.substring(year.length() - 4);
                month = "00" + month;
                month = month.substring(month.length() - 2);
                day = "00" + day;
                day = day.substring(day.length() - 2);

                date_map.put("year", year);
                date_map.put("month", month);
                date_map.put("day", day);

                return date_map;

            } else if (!(base_month == 0) && base_day == 0) {
            	if (gannen_flag == 0) {
	            	year = Integer.toString((base_year + start_year - 1));
	            	month = Integer.toString(base_month);
	            	day = "01";
            	} else if (gannen_flag == 1) {
            		//元年の場合は、開始日をそのまま。
	                year = Integer.toString(start_year);
	                month = Integer.toString(start_month);
	                day = Integer.toString(start_day);
            	}
                //0埋め
                year = "0000" + year;
                year = year.substring(year.length() - 4);
                month = "00" + Integer.toString(base_month);
                month = month.substring(month.length() - 2);
                day = "00" + Integer.toString(base_day);
                day = day.substring(day.length() - 2);

                date_map.put("year", year);
                date_map.put("month", month);
                date_map.put("day", day);

                return date_map;
            // 元年の場合
            } else if (base_year == 1) {
                //開始年と同じ場合で、改元年を過ぎている場合
                if ( ( base_month * 100 + base_day >= start_month * 100 + start_day ) ) {
                    //改元年の場合、その年が和暦の1年となる
                    //減数不要
                    year = Integer.toString(start_year);
                } else {
                	System.out.println("指定の年号の範囲外です。");
                	return null;
                }
            //それ以外の場合
            } else {
                //次の年号の開始年月日以降の場合は処理中断
                if (start_year_next != 0 && start_month_next != 0 && start_day_next != 0) {
                    // Dates on or after the next era's start are rejected; for start year 1989 and
                    // next start 20190501, year 31 May 1 gives 20190501 and returns null, while
                    // April 30 gives 2019.
                    if ( ( (base_year + start_year - 1 ) * 10000 + base_month * 100 + base_day >= start_year_next * 10000 + start_month_next * 100 + start_day_next) ) {
                    	System.out.println("指定の年号の範囲外です。");
                		return null;
                    }
                    year = Integer.toString( start_year + base_year - 1 );
                } else {
                    // 通常の場合
                    //そのまま開始年+和暦年-1で基準年を出す
                    year = Integer.toString( start_year + base_year - 1 );
                }
            }
        } catch (Exception e) {
            System.out.println("和暦への変換に失敗しました。");
            return null;
        }

        //年を0パディング
        year = "0000" + year;
        year = year.substring(year.length() - 4);
        // Month and day come straight from the last four digits of the normalized input.
        month = str.substring(str.length() - 4, str.length() - 2);
        day = str.substring(str.length() - 2, str.length());

        date_map.put("year", year);
        date_map.put("month", month);
        date_map.put("day", day);
        return date_map;
    }
}
