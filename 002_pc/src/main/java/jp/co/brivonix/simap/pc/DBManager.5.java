package jp.co.brivonix.simap.pc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DBManager {
  /**
   * Must hold an open connection before getEventList is called; while it is null, getEventList
   * returns null.
   */
  protected Connection conn = null;

  /**
   *
   * イベント一覧取得
   *
   * @param base_personId
   * @return
   */
  public HashMap<String, ArrayList<String>> getEventList(int base_personId) {
    // Returns the lists "date", "name", "title" and "flag" for upcoming events around
    // base_personId, or null on failure. The date style is read once here for the whole result.
    UserSession session = UserSession.getInstance();
    int nengo_mode = session.getNengoMode();
    HashMap<String, ArrayList<String>> rtn = new HashMap<String, ArrayList<String>>();
    // 今年
    Calendar cal = Calendar.getInstance();
    int year = cal.get(Calendar.YEAR);
    // 今月
    int month = cal.get(Calendar.MONTH) + 1;

    // 進学年
    int year_ent = 0;
    // From May onward the next April falls in the following year, while January to April point at
    // this year's April. June 2024 gives year_ent 2025, and March or April 2024 gives 2024.
    if (month > 4) {
      year_ent = year + 1;
    } else {
      year_ent = year;
    }

    StringBuffer strSQL = new StringBuffer();

    /** 入学・卒業行事 **/
    StringBuffer strSQL_ent = new StringBuffer();

    /** 小学校 **/
    strSQL_ent.append("SELECT \n");
    // This branch writes the date as one quoted literal, while the others join year_ent and "年04月"
    // with ||; both give the same text.
    strSQL_ent.append("\"" + year_ent + "年04月\" AS date_event ,\n");// イベント日付
    strSQL_ent.append("kez_person.last_name||kez_person.first_name AS name ,\n");// 名前
    strSQL_ent.append("\"小学校入学(予定)\" AS title,\n");// イベント種類
    strSQL_ent.append("1 AS flag \n");// 表示区分
    strSQL_ent.append(",1 AS sort_flag \n");
    strSQL_ent.append(",birth_day AS day_sort \n");
    strSQL_ent.append(",person_id AS id_sort \n");
    strSQL_ent.append(" FROM kez_person \n");
    strSQL_ent.append("WHERE delete_flag !=1 \n");
    strSQL_ent.append("  AND (birth_day != \"\" ");
    strSQL_ent.append(" OR birth_day != NULL )\n");
    strSQL_ent.append("  AND (die_day = \"\" ");
    strSQL_ent.append(" OR die_day = NULL )\n");
    // birth_day is compared as an 8-digit YYYYMMDD value, and children born 2 April to 1 April of
    // the next year share one entry year. year_ent 2025 selects 20180402 to 20190401.
    strSQL_ent.append("  AND birth_day BETWEEN " + "" + (year_ent - 7) + "0402 AND " + "" + (year_ent - 6) + "0401 \n");
    strSQL_ent.append(" UNION \n");
    /** 中学校 **/
    strSQL_ent.append("SELECT \n");
    strSQL_ent.append(year_ent + "||\"年04月\" AS date_event ,\n");// イベント日付
    strSQL_ent.append("kez_person.last_name||kez_person.first_name AS name ,\n");// 名前
    strSQL_ent.append("\"中学校入学(予定)\" AS title　,\n");// イベント種類
    strSQL_ent.append("1 AS flag　\n");
    strSQL_ent.append(",1 AS sort_flag \n");
    strSQL_ent.append(",birth_day AS day_sort \n");
    strSQL_ent.append(",person_id AS id_sort \n");
    strSQL_ent.append(" FROM kez_person \n");
    strSQL_ent.append("WHERE delete_flag !=1 \n");
    strSQL_ent.append("  AND (birth_day != \"\" ");
    strSQL_ent.append(" OR birth_day != NULL )\n");
    strSQL_ent.append("  AND (die_day = \"\" ");
    strSQL_ent.append(" OR die_day = NULL )\n");
    // Same window moved back 12 years; year_ent 2025 selects 20120402 to 20130401.
    strSQL_ent.append("  AND birth_day BETWEEN " + "" + (year_ent - 13) + "0402 AND " + "" + (year_ent - 12) + "0401 \n");
    strSQL_ent.append(" UNION \n");
    /** 高校入学 **/
    strSQL_ent.append("SELECT \n");
    strSQL_ent.append(year_ent + "||\"年04月\" AS date_event ,\n");// イベント日付
    strSQL_ent.append("kez_person.last_name||kez_person.first_name AS name ,\n");// 名前
    strSQL_ent.append("\"高等学校入学(予定)\" AS title　,\n");// イベント種類
    strSQL_ent.append("1 AS flag \n");
    strSQL_ent.append(",1 AS sort_flag \n");
    strSQL_ent.append(",birth_day AS day_sort \n");
    strSQL_ent.append(",person_id AS id_sort \n");
    strSQL_ent.append(" FROM kez_person \n");
    strSQL_ent.append("WHERE delete_flag !=1 \n");
    strSQL_ent.append("  AND (birth_day != \"\" ");
    strSQL_ent.append(" OR birth_day != NULL )\n");
    strSQL_ent.append("  AND (die_day = \"\" ");
    strSQL_ent.append(" OR die_day = NULL )\n");
    // Same window moved back 15 years; year_ent 2025 selects 20090402 to 20100401.
    strSQL_ent.append("  AND birth_day BETWEEN " + "" + (year_ent - 16) + "0402 AND " + "" + (year_ent - 15) + "0401 \n");
    strSQL_ent.append(" UNION \n");
    /** 高校卒業 **/
    strSQL_ent.append("SELECT \n");
    strSQL_ent.append(year_ent + "||\"年03月\" AS date_event ,\n");// イベント日付
    strSQL_ent.append("kez_person.last_name||kez_person.first_name AS name ,\n");// 名前
    strSQL_ent.append("\"高等学校卒業(予定)\" AS title　,\n");// イベント種類
    strSQL_ent.append("1 AS flag \n");
    strSQL_ent.append(",1 AS sort_flag \n");
    strSQL_ent.append(",birth_day AS day_sort \n");
    strSQL_ent.append(",person_id AS id_sort \n");
    strSQL_ent.append(" FROM kez_person \n");
    // Unlike the three entrance branches, this one also requires save_id = 1.
    strSQL_ent.append("WHERE save_id= 1 \n");
    strSQL_ent.append("  AND delete_flag !=1 \n");
    strSQL_ent.append("  AND (birth_day != \"\" ");
    strSQL_ent.append(" OR birth_day != NULL )\n");
    strSQL_ent.append("  AND (die_day = \"\" ");
    strSQL_ent.append(" OR die_day = NULL )\n");
    // Same window moved back 18 years and dated March of year_ent; year_ent 2025 selects 20060402
    // to 20070401, shown as 2025年03月.
    strSQL_ent.append("  AND birth_day BETWEEN " + "" + (year_ent - 19) + "0402 AND " + "" + (year_ent - 18) + "0401 \n");

    /** 忌中情報**/
    StringBuffer strSQL_die = new StringBuffer();

    strSQL_die.append(" SELECT \n");
    // Month "00" marks an unknown death month. The offset is added to 1 January of the death year
    // and the result is cut to 5 characters, such as "2024年".
    strSQL_die.append("   CASE WHEN SUBSTR(kez_person.die_day,5,2)=\"00\" THEN \n");// 死亡日の月が不明な場合は年のみ
    strSQL_die.append("\t\tSUBSTR( ");
    // event_day_flag 1, 2 and 3 add event_day as days, months or years; any other value makes the
    // CASE give NULL.
    strSQL_die.append("CASE kez_mourning.event_day_flag \n");
    strSQL_die.append("\t\t\tWHEN 1 THEN STRFTIME('%Y年%m月%d日',DATETIME(");
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-01-01'");
    strSQL_die.append(",'+'||kez_mourning.event_day||' days')) \n");
    strSQL_die.append("\t\t\tWHEN 2 THEN STRFTIME('%Y年%m月%d日',DATETIME(");
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-01-01'");
    strSQL_die.append(",'+'||kez_mourning.event_day||' months')) \n");
    strSQL_die.append("\t\t\tWHEN 3 THEN STRFTIME('%Y年%m月%d日',DATETIME(");
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-01-01'");
    strSQL_die.append(",'+'||kez_mourning.event_day||' years')) \n");
    strSQL_die.append("\t\t   END,1,5)\n");
    // Day "00" marks an unknown day. The offset is added to the first of the month and the result
    // is cut to 8 characters, such as "2024年10月".
    strSQL_die.append("   WHEN SUBSTR(kez_person.die_day,7,2)=\"00\" THEN \n");// 死亡日の日が不明な場合は年月のみ
    strSQL_die.append("\t\tSUBSTR( ");
    strSQL_die.append("CASE kez_mourning.event_day_flag \n");
    strSQL_die.append("\t\t\tWHEN 1 THEN STRFTIME('%Y年%m月%d日',DATETIME(");
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-'||SUBSTR(kez_person.die_day,5,2)||'-01'");
    strSQL_die.append(",'+'||kez_mourning.event_day||' days')) \n");
    strSQL_die.append("\t\t\tWHEN 2 THEN STRFTIME('%Y年%m月%d日',DATETIME(");
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-'||SUBSTR(kez_person.die_day,5,2)||'-01'");
    strSQL_die.append(",'+'||kez_mourning.event_day||' months')) \n");
    strSQL_die.append("\t\t\tWHEN 3 THEN STRFTIME('%Y年%m月%d日',DATETIME(");
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-'||SUBSTR(kez_person.die_day,5,2)||'-01'");
    strSQL_die.append(",'+'||kez_mourning.event_day||' years')) \n");
    strSQL_die.append("\t\t   END,1,8)\n");
    strSQL_die.append("   ELSE \n");
    strSQL_die.append("CASE kez_mourning.event_day_flag \n");
    strSQL_die.append("\t\t\tWHEN 1 THEN STRFTIME('%Y年%m月%d日',DATETIME(");			//「%Y年%m月%d日」の設定・・・DBとの日付書式の間の文字列調整
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-'||SUBSTR(kez_person.die_day,5,2)||'-'||SUBSTR(kez_person.die_day,7,2)");
    strSQL_die.append(",'+'||kez_mourning.event_day||' days')) \n");
    strSQL_die.append("\t\t\tWHEN 2 THEN STRFTIME('%Y年%m月%d日',DATETIME(");
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-'||SUBSTR(kez_person.die_day,5,2)||'-'||SUBSTR(kez_person.die_day,7,2)");
    strSQL_die.append(",'+'||kez_mourning.event_day||' months')) \n");
    strSQL_die.append("\t\t\tWHEN 3 THEN STRFTIME('%Y年%m月%d日',DATETIME(");
    strSQL_die.append("SUBSTR(kez_person.die_day,1,4)||'-'||SUBSTR(kez_person.die_day,5,2)||'-'||SUBSTR(kez_person.die_day,7,2)");
    strSQL_die.append(",'+'||kez_mourning.event_day||' years')) \n");
    strSQL_die.append("\t\t   END \n");
    // date_event is text shaped like YYYY年MM月DD日 in every branch. ORDER BY sorts it as text, so
    // the zero-padded fields are what keep the order chronological.
    strSQL_die.append(" END AS date_event, \n");
    strSQL_die.append("kez_person.last_name||kez_person.first_name AS name ,\n");
    strSQL_die.append("kez_mourning.mourning_name AS title ,\n");
    // Mourning rows carry flag 2; every other branch uses 1.
    strSQL_die.append("2 AS flag \n");
    strSQL_die.append(",4 AS sort_flag \n");
    strSQL_die.append(",die_day AS day_sort \n");
    strSQL_die.append(",person_id AS id_sort \n");
    strSQL_die.append("FROM kez_person \n");
    strSQL_die.append("INNER JOIN \n");
    strSQL_die.append("( SELECT \n");
    strSQL_die.append("kez_mourning.mourning_id, \n");
    strSQL_die.append("kez_mourning.mourning_name, \n");
    strSQL_die.append("kez_mourning.event_day, \n");
    strSQL_die.append("kez_mourning.event_day_flag, \n");
    strSQL_die.append(" CASE kez_mourning.event_day_flag \n");
    // start is the first of the month lying event_day units before today, and end (built next) is
    // one year after start. A death between them puts its event date inside that year. Example: on
    // 2024-06-15 with flag 3 and event_day 1, start is 20230601 and end is 20240601, so a death on
    // 20231010 gives 2024年10月10日.
    strSQL_die.append("   WHEN 1 THEN STRFTIME('%Y%m01',DATETIME(STRFTIME('%Y-%m-%d','now'),'-'||kez_mourning.event_day||' days')) \n");
    strSQL_die.append("   WHEN 2 THEN STRFTIME('%Y%m01',DATETIME(STRFTIME('%Y-%m-%d','now'),'-'||kez_mourning.event_day||' months')) \n");
    strSQL_die.append("   WHEN 3 THEN STRFTIME('%Y%m01',DATETIME(STRFTIME('%Y-%m-%d','now'),'-'||kez_mourning.event_day||' years')) \n");
    strSQL_die.append(" END AS start ,\n");
    strSQL_die.append(" CASE kez_mourning.event_day_flag \n");
    strSQL_die.append("   WHEN 1 THEN STRFTIME('%Y%m01',DATETIME(DATETIME(STRFTIME('%Y-%m-%d','now'),'-'||kez_mourning.event_day||' days'),'+1 years')) \n");
    strSQL_die.append("   WHEN 2 THEN STRFTIME('%Y%m01',DATETIME(DATETIME(STRFTIME('%Y-%m-%d','now'),'-'||kez_mourning.event_day||' months'),'+1 years')) \n");
    strSQL_die.append("   WHEN 3 THEN STRFTIME('%Y%m01',DATETIME(DATETIME(STRFTIME('%Y-%m-%d','now'),'-'||kez_mourning.event_day||' years'),'+1 years')) \n");
    strSQL_die.append(" END AS end \n");
    strSQL_die.append("FROM kez_mourning_setting \n");
    strSQL_die.append("LEFT JOIN kez_mourning");
    strSQL_die.append(" ON kez_mourning_setting.save_id = ");
    strSQL_die.append("kez_mourning.save_id \n");
    strSQL_die.append(" AND kez_mourning_setting.mourning_id = ");
    strSQL_die.append("kez_mourning.mourning_id \n");
    strSQL_die.append(" WHERE kez_mourning_setting.delete_flag != 1  \n");
    strSQL_die.append(" AND kez_mourning.delete_flag != 1  \n");
    strSQL_die.append(" AND kez_mourning.save_id = 1  \n");
    strSQL_die.append(" )kez_mourning \n");
    strSQL_die.append(" ON kez_person.mourning_id = ");
    strSQL_die.append("kez_mourning.mourning_id \n");
    strSQL_die.append(" WHERE kez_person.save_id = 1  \n");
    strSQL_die.append("  AND kez_person.delete_flag != 1  \n");
    strSQL_die.append("  AND kez_person.die_day BETWEEN kez_mourning.start AND kez_mourning.end  \n");

    /** 祥月命日・記念日 **/
    StringBuffer strSQL_memo = new StringBuffer();

    strSQL_memo.append("SELECT \n");
    strSQL_memo.append(year + "||\"年\"");
    strSQL_memo.append("||");
    // Prefixing "00" and keeping the last two characters zero-pads the value: month 3 gives "003",
    // then "03".
    strSQL_memo.append("SUBSTR(\"00\"||kez_memorial.alert_month,-2,2)||\"月\"");
    strSQL_memo.append("||");
    // A day of 0 turns into "00日", which is removed, leaving only year and month.
    strSQL_memo.append("REPLACE(SUBSTR(\"00\"||kez_memorial.alert_day,-2,2)||\"日\",\"00日\",\"\") AS date_event,\n");
    strSQL_memo.append("kez_memorial.title AS name,\n");
    strSQL_memo.append("\"\" AS title ,\n");
    strSQL_memo.append("1 AS flag \n");
    strSQL_memo.append(",3 AS sort_flag \n");
    strSQL_memo.append(", start_year|| ");
    strSQL_memo.append("SUBSTR(\"00\"||kez_memorial.alert_month,-2,2)||");
    // day_sort is start_year followed by the padded month and day, with a "00" day removed.
    // start_year 1990, month 5 and day 0 give "199005".
    strSQL_memo.append("REPLACE(SUBSTR(\"00\"||kez_memorial.alert_day,-2,2)||\"\",\"00\",\"\") AS day_sort \n");
    strSQL_memo.append(",memorial_id AS id_sort \n");
    strSQL_memo.append(" FROM kez_memorial \n");
    strSQL_memo.append(" WHERE kez_memorial.delete_flag != 1 \n");
    // end_year 0 means no end. Otherwise the memorial is listed only while end_year is after the
    // current year.
    strSQL_memo.append("   AND (kez_memorial.end_year = 0 \n");
    strSQL_memo.append("   OR kez_memorial.end_year > " + year + ") \n");
    strSQL_memo.append("   AND kez_memorial.start_year <= " + year + " \n");
    // Memorials in the current month or later are dated this year; the second SELECT dates earlier
    // months next year, so each memorial appears once.
    strSQL_memo.append("   AND kez_memorial.alert_month >= " + month + " \n");
    strSQL_memo.append(" UNION \n");
    strSQL_memo.append("SELECT \n");
    strSQL_memo.append("" + (year + 1) + "||\"年\"");
    strSQL_memo.append("||");
    strSQL_memo.append("REPLACE(SUBSTR(\"00\"||kez_memorial.alert_month,-2,2)||\"月\",\"00月\",\"\") ");
    strSQL_memo.append("||");
    strSQL_memo.append("REPLACE(SUBSTR(\"00\"||kez_memorial.alert_day,-2,2)||\"日\",\"00日\",\"\") AS date_event,\n");
    strSQL_memo.append("kez_memorial.title AS name　,\n");
    strSQL_memo.append("\"\" AS title ,\n");
    strSQL_memo.append("1 AS flag \n");
    strSQL_memo.append(",3 AS sort_flag \n");
    strSQL_memo.append(", start_year|| ");
    strSQL_memo.append("SUBSTR(\"00\"||kez_memorial.alert_month,-2,2)||");
    strSQL_memo.append("REPLACE(SUBSTR(\"00\"||kez_memorial.alert_day,-2,2)||\"\",\"00\",\"\") AS day_sort \n");
    strSQL_memo.append(",memorial_id AS id_sort \n");
    strSQL_memo.append(" FROM kez_memorial \n");
    strSQL_memo.append(" WHERE kez_memorial.delete_flag != 1 \n");
    strSQL_memo.append("   AND (kez_memorial.end_year = 0 \n");
    strSQL_memo.append("   OR kez_memorial.end_year > " + year + ") \n");
    strSQL_memo.append("   AND kez_memorial.start_year <= " + year + " \n");
    strSQL_memo.append("   AND kez_memorial.alert_month < " + month + " \n");

    /** 誕生日 **/
    StringBuffer strSQL_birth = new StringBuffer();

    /** 配偶者の誕生日 **/
    strSQL_birth.append("SELECT \n");
    strSQL_birth.append(" CASE \n");
    // SQLite turns the text month into a number for this subtraction. If the birth month is
    // already past, the date goes to next year: in June, 19800315 gives 3 - 6 < 0. Month "00" is
    // also negative, and its "00月" part is dropped.
    strSQL_birth.append("\tWHEN SUBSTR(kez_person.birth_day,5,2)-" + month + " < 0 THEN ");
    strSQL_birth.append("" + (year + 1) + "||\"年\"||");
    strSQL_birth.append("REPLACE(SUBSTR(kez_person.birth_day,5,2)||\"月\",\"00月\",\"\")");
    strSQL_birth.append("||REPLACE(SUBSTR(kez_person.birth_day,7,2)||\"日\",\"00日\",\"\") \n");
    strSQL_birth.append("\tWHEN SUBSTR(kez_person.birth_day,5,2)-" + month + " >= 0 THEN ");
    strSQL_birth.append(year + "||\"年\"||");
    strSQL_birth.append("REPLACE(SUBSTR(kez_person.birth_day,5,2)||\"月\",\"00月\",\"\")");
    strSQL_birth.append("||REPLACE(SUBSTR(kez_person.birth_day,7,2)||\"日\",\"00日\",\"\") \n");
    strSQL_birth.append(" END AS  date_event,\n");
    strSQL_birth.append("kez_person.last_name||kez_person.first_name AS name ,\n");
    strSQL_birth.append("\"誕生日\" AS title ,\n");
    strSQL_birth.append("1 AS flag \n");
    strSQL_birth.append(",2 AS sort_flag \n");
    strSQL_birth.append(",birth_day AS day_sort \n");
    strSQL_birth.append(",person_id AS id_sort \n");
    strSQL_birth.append(" FROM kez_person \n");
    strSQL_birth.append("WHERE kez_person.delete_flag !=1 \n");
    strSQL_birth.append("  AND (kez_person.birth_day != \"\" ");
    strSQL_birth.append(" OR kez_person.birth_day != NULL )\n");
    strSQL_birth.append("  AND (kez_person.die_day = \"\" ");
    strSQL_birth.append(" OR kez_person.die_day = NULL )\n");
    // Spouses are the other partner in any marriage where base_personId is father or mother,
    // leaving out marriage_mode 9.
    strSQL_birth.append("  AND (kez_person.person_id IN \n");
    strSQL_birth.append("\t\t( SELECT kez_marriage.mother_id \n");
    strSQL_birth.append("\t\t    FROM kez_marriage \n");
    strSQL_birth.append("\t\t   WHERE kez_marriage.delete_flag != 1  \n");
    strSQL_birth.append("\t\t     AND kez_marriage.father_id = " + String.valueOf(base_personId) + "  \n");
    strSQL_birth.append("\t\t     AND kez_marriage.marriage_mode != 9 )\n");
    strSQL_birth.append("  OR kez_person.person_id IN \n");
    strSQL_birth.append("\t\t( SELECT kez_marriage.father_id \n");
    strSQL_birth.append("\t\t    FROM kez_marriage \n");
    strSQL_birth.append("\t\t   WHERE kez_marriage.delete_flag != 1  \n");
    strSQL_birth.append("\t\t     AND kez_marriage.mother_id = " + String.valueOf(base_personId) + "  \n");
    strSQL_birth.append("\t\t     AND kez_marriage.marriage_mode != 9 ))\n");

    strSQL_birth.append(" UNION \n");
    /** 子供の誕生日 **/
    strSQL_birth.append("SELECT \n");
    strSQL_birth.append(" CASE \n");
    strSQL_birth.append("\tWHEN SUBSTR(kez_person.birth_day,5,2)-" + month + " < 0 THEN ");
    strSQL_birth.append("" + (year + 1) + "||\"年\"||");
    strSQL_birth.append("REPLACE(SUBSTR(kez_person.birth_day,5,2)||\"月\",\"00月\",\"\")");
    strSQL_birth.append("||REPLACE(SUBSTR(kez_person.birth_day,7,2)||\"日\",\"00日\",\"\") \n");
    strSQL_birth.append("\tWHEN SUBSTR(kez_person.birth_day,5,2)-" + month + " >= 0 THEN ");
    strSQL_birth.append(year + "||\"年\"||");
    strSQL_birth.append("REPLACE(SUBSTR(kez_person.birth_day,5,2)||\"月\",\"00月\",\"\")");
    strSQL_birth.append("||REPLACE(SUBSTR(kez_person.birth_day,7,2)||\"日\",\"00日\",\"\") \n");
    strSQL_birth.append(" END AS  date_event,\n");
    strSQL_birth.append("kez_person.last_name||kez_person.first_name AS name ,\n");
    strSQL_birth.append("\"誕生日\" AS title ,\n");
    strSQL_birth.append("1 AS flag \n");
    strSQL_birth.append(",2 AS sort_flag \n");
    strSQL_birth.append(",birth_day AS day_sort \n");
    strSQL_birth.append(",person_id AS id_sort \n");
    strSQL_birth.append(" FROM kez_person \n");
    strSQL_birth.append("WHERE kez_person.delete_flag !=1 \n");
    strSQL_birth.append("  AND (kez_person.birth_day != \"\" ");
    strSQL_birth.append(" OR kez_person.birth_day != NULL )\n");
    strSQL_birth.append("  AND (kez_person.die_day = \"\" ");
    strSQL_birth.append(" OR kez_person.die_day = NULL )\n");
    // Children are kez_child rows with youshi_flag other than 9 that belong to a marriage of
    // base_personId whose marriage_mode is not 9.
    strSQL_birth.append("  AND (kez_person.person_id IN \n");
    strSQL_birth.append("\t\t( SELECT kez_child.person_id \n");
    strSQL_birth.append("\t\t    FROM kez_child \n");
    strSQL_birth.append("\t\t   WHERE kez_child.delete_flag != 1  \n");
    strSQL_birth.append("\t\t     AND kez_child.youshi_flag != 9  \n");
    strSQL_birth.append("\t\t     AND kez_child.marriage_id IN \n");
    strSQL_birth.append("\t\t\t( SELECT kez_marriage.marriage_id \n");
    strSQL_birth.append("\t\t  \t  FROM kez_marriage \n");
    strSQL_birth.append("\t\t  \t WHERE kez_marriage.delete_flag != 1  \n");
    strSQL_birth.append("\t\t\t   AND kez_marriage.marriage_mode != 9 \n");
    strSQL_birth.append("\t\t\t   AND (kez_marriage.father_id = " + String.valueOf(base_personId) + "  \n");
    strSQL_birth.append("\t\t\t    OR kez_marriage.mother_id = " + String.valueOf(base_personId) + "))))  \n");

    // All four parts must give the same seven columns in the same order: date_event, name, title,
    // flag, sort_flag, day_sort, id_sort. UNION also drops rows equal in all seven, so a person
    // reached twice with the same values is listed once.
    strSQL.append(strSQL_ent);
    strSQL.append("\n UNION \n");
    strSQL.append(strSQL_die);
    strSQL.append("\n UNION \n");
    strSQL.append(strSQL_memo);
    strSQL.append("\n UNION \n");
    strSQL.append(strSQL_birth);
    // Rows with the same date follow sort_flag: 1 school events, 2 birthdays, 3 memorials, 4
    // mourning. Then day_sort runs in descending order, and id_sort breaks any remaining tie.
    strSQL.append("\n ORDER BY date_event, sort_flag, day_sort DESC, id_sort \n");

    try {
      PreparedStatement st = conn.prepareStatement(strSQL.toString());

      ResultSet rs = st.executeQuery();
      ArrayList<String> date = new ArrayList<String>();
      ArrayList<String> name = new ArrayList<String>();
      ArrayList<String> title = new ArrayList<String>();
      ArrayList<String> flag = new ArrayList<String>();
      while (rs.next()) {
        if (nengo_mode == 0) {
          // date_event is read by position, so it has to stay the first column of every branch.
          date.add(rs.getString(1));
        } else {
          // When the result has no "year" key, the placeholder text is shown instead. Month and
          // day are appended only when present and not empty.
          HashMap<String, String> wareki = ConvertToWareki(rs.getString(1));
          String str_date = "和暦表示が行えません";
          if (wareki.containsKey("year")) {
            str_date = wareki.get("year") + "年";
            if (wareki.containsKey("month") && !wareki.get("month").equals("")) {
              str_date += wareki.get("month") + "月";
            }
            if (wareki.containsKey("day") && !wareki.get("day").equals("")) {
              str_date += wareki.get("day") + "日";
            }
          }
          date.add(str_date);
        }
        name.add(rs.getString("name"));
        flag.add(rs.getString("flag"));
        title.add(rs.getString("title"));
      }
      rs.close();
      st.close();
      // The four lists are parallel: index i in each list belongs to the same row.
      rtn.put("date", date);
      rtn.put("name", name);
      rtn.put("title", title);
      rtn.put("flag", flag);
      return rtn;

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
