package jp.co.brivonix.simap.pc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Every query method uses conn as it is. It must be assigned before any call, since it starts out
 * null.
 */
public class DBManager {
	/**
	 * コネクション
	 */
	protected Connection conn = null;
	/**
	 * 記念日一覧取得
	 *
	 * @return HashMap "id","date","title"
	 */
	public HashMap<String, ArrayList<String>> getAnniversaryList() {

		HashMap<String, ArrayList<String>> rtn = new HashMap<String, ArrayList<String>>();

		UserSession session = UserSession.getInstance();
		int nengo_mode = session.getNengoMode();

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT * \n");
		strSQL.append("FROM kez_memorial \n");
		strSQL.append("WHERE delete_flag <> 1");
		strSQL.append(" ORDER BY start_year,alert_month,alert_day");

		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());

			ArrayList<String> idArrayList = new ArrayList<String>();
			ArrayList<String> dateArrayList = new ArrayList<String>();
			ArrayList<String> titleArrayList = new ArrayList<String>();

			while (rs.next()) {
				String date = new String();
				String title = new String();
				String id = new String();

				// Left-pads to four digits by adding zeros and keeping the last four characters.
				// "985" becomes "0985", and a longer value keeps only its last four digits.
				String yaer = "0000" + rs.getString("start_year");
				yaer = yaer.substring( yaer.length()-4 , yaer.length());
				// Same padding to two digits, so "3" becomes "03". An unset month of 0 becomes
				// "00", which the check below drops.
				String month = "00" + rs.getString("alert_month");
				month = month.substring( month.length()-2 , month.length());
				String day = "00" + rs.getString("alert_day");
				day = day.substring( day.length()-2 , day.length());

				title = rs.getString("title");
				id = rs.getString("memorial_id");
				date = yaer + "年";
				// 月・日は2桁に揃えているため、未指定は"00"になる
				if(month != null && ! month.equals("00") ){
					date += month + "月";
				}
				if(day != null && ! day.equals("00")){
					date += day + "日";
				}

				idArrayList.add(id);

				// Mode 0 shows the padded western-style date. Any other value goes through the
				// wareki conversion.
				if(nengo_mode == 0){
					dateArrayList.add(date);
				}else{
					// Only a "year" key means the conversion worked. An empty or missing month or
					// day is left out of the displayed date.
					HashMap<String, String> wareki = ConvertToWareki(date);
					//和暦に変換できない場合の表示
					String str_date= "和暦表示が行えません";
					if(wareki.containsKey("year")){
						str_date = wareki.get("year") + "年";
						if(wareki.containsKey("month") && ! wareki.get("month").equals("")){
							str_date += wareki.get("month") + "月";
						}
						if(wareki.containsKey("day") && ! wareki.get("day").equals("")){
							str_date += wareki.get("day") + "日";
						}
					}
					dateArrayList.add(str_date);
				}
				titleArrayList.add(title);
			}

			rs.close();
			st.close();

			// The three lists are parallel, so one index is one row, in start_year, month, day
			// order.
			rtn.put("id", idArrayList);
			rtn.put("date", dateArrayList);
			rtn.put("title", titleArrayList);

			return rtn;

		} catch (SQLException e) {
			e.printStackTrace();
			// On a database error the caller gets null rather than an empty map.
			return null;
		}
	}



	/**
	 * 記念日テーブル情報取得
	 *
	 * @param id
	 *            記念日ID
	 * @return 記念日テーブル情報 "start_year","alert_month","alert_day",
	 *         "title","memo","end_year","alert_flag","offset_day"
	 */
	public HashMap<String, String> getAnniversaryData(int id) {
		HashMap<String, String> rtn = new HashMap<String, String>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT * \n");
		strSQL.append(" FROM kez_memorial \n");
		strSQL.append(" WHERE delete_flag <> 1 \n");
		strSQL.append(" AND memorial_id = " + String.valueOf(id));

		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());
			// No matching row leaves the map empty. If several rows match, the values of the last
			// row are kept.
			while (rs.next()) {

				rtn.put("start_year", rs.getString("start_year"));
				rtn.put("alert_month", rs.getString("alert_month"));
				rtn.put("alert_day", rs.getString("alert_day"));
				rtn.put("title", rs.getString("title"));
				rtn.put("memo", rs.getString("memo"));
				rtn.put("end_year", rs.getString("end_year"));
				rtn.put("alert_flag", rs.getString("alert_flag"));
				rtn.put("offset_day", rs.getString("offset_day"));
			}

			rs.close();
			st.close();

			return rtn;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * グループ一覧取得
	 *
	 * @return グループ一覧 "group_id","title","person_id","name","visible"
	 */
	public HashMap<String, ArrayList<Object>> getGroupList() {
		HashMap<String, ArrayList<Object>> rtn = new HashMap<String, ArrayList<Object>>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT g.* , \n");
		strSQL.append(" p.last_name as last_name , \n");
		strSQL.append(" p.first_name as first_name \n");
		strSQL.append(" FROM kez_group g \n");
		strSQL.append(" INNER JOIN kez_person p \n");
		strSQL.append(" ON g.person_id = p.person_id");
		strSQL.append(" AND p.delete_flag <> 1 \n");
		strSQL.append(" WHERE g.delete_flag <> 1 \n");
		strSQL.append(" ORDER BY g.show_offset \n ");

		ArrayList<Object> group_id = new ArrayList<Object>();
		ArrayList<Object> title = new ArrayList<Object>();
		ArrayList<Object> person_id = new ArrayList<Object>();
		ArrayList<Object> name = new ArrayList<Object>();
		ArrayList<Object> visible = new ArrayList<Object>();

		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());
			while (rs.next()) {
				group_id.add(rs.getInt("group_id"));
				title.add(rs.getString("title"));
				person_id.add(rs.getInt("person_id"));
				// Last and first name are joined with no separator.
				name.add(rs.getString("last_name") + rs.getString("first_name"));
				visible.add(rs.getInt("visible"));
			}
			rs.close();
			st.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		rtn.put("group_id", group_id);
		rtn.put("title", title);
		rtn.put("person_id", person_id);
		rtn.put("name", name);
		rtn.put("visible", visible);

		return rtn;
	}

	/**
	 * グループ情報取得
	 *
	 * @param id group_id
	 * @return グループ情報 "group_id","title","person_id","last_name","first_name","visible"など
	 */
	public HashMap<String, String> getGroupData(int id) {
		HashMap<String, String> rtn = new HashMap<String, String>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT g.* , \n");
		strSQL.append(" p.last_name , \n");
		strSQL.append(" p.first_name \n");
		strSQL.append(" FROM kez_group g \n");
		strSQL.append(" INNER JOIN kez_person p \n");
		strSQL.append(" ON g.person_id = p.person_id");
		strSQL.append(" AND p.delete_flag <> 1");
		strSQL.append(" WHERE g.delete_flag <> 1");
		strSQL.append(" AND g.group_id = " + String.valueOf(id));
		strSQL.append(" ORDER BY g.show_offset ");

		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());

			while (rs.next()) {
				rtn.put("person_id", rs.getString("person_id"));
				rtn.put("group_id", rs.getString("group_id"));
				rtn.put("title", rs.getString("title"));
				rtn.put("visible", rs.getString("visible"));
				rtn.put("last_name", rs.getString("last_name"));
				rtn.put("first_name", rs.getString("first_name"));
				rtn.put("show_offset", rs.getString("show_offset"));

			}
			rs.close();
			st.close();

			return rtn;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 兄弟取得
	 *
	 * @param father_id 父Id
	 * @param mother_id 母Id
	 * @return 兄弟List "id","name","sort"
	 */
	public HashMap<String, ArrayList<Object>> getSiblingsList(
			int father_id, int mother_id) {
		UserSession session = UserSession.getInstance();
		int disp_siblings = session.getDISP_SIBLINGS();

		String sortType = "";
		// A setting of 0 lists siblings in ascending sort order; any other value lists them
		// descending.
		if (disp_siblings == 0) {
			sortType = "ASC";
		} else {
			sortType = "DESC";
		}

		HashMap<String, ArrayList<Object>> rtn = new HashMap<String, ArrayList<Object>>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_child.person_id, \n");
		strSQL.append("       kez_person.last_name, \n");
		strSQL.append("       kez_person.first_name, \n");
		strSQL.append("       sort \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append(" INNER JOIN kez_person \n");
		strSQL.append("    ON kez_person.person_id = kez_child.person_id \n");
		strSQL.append("   AND kez_person.delete_flag <> 1 \n");
		// Children are taken from the undeleted marriage with exactly this father and mother. If
		// there is no such marriage the lists come back empty.
		strSQL.append(" WHERE marriage_id = (SELECT marriage_id \n");
		strSQL.append("                                               FROM kez_marriage \n");
		strSQL.append("                                              WHERE father_id = "
						+ father_id + " \n");
		strSQL.append("                                                AND mother_id = "
						+ mother_id + " \n");
		strSQL.append("                                                AND delete_flag <> 1) \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");
		strSQL.append(" ORDER BY sort " + sortType + " \n");

		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());

			// "id","name","sort"
			ArrayList<Object> idArrayList = new ArrayList<Object>();
			ArrayList<Object> nameArrayList = new ArrayList<Object>();
			ArrayList<Object> sortArrayList = new ArrayList<Object>();

			while (rs.next()) {
				String id = new String();
				String name = new String();
				String sort = new String();

				sort = rs.getString("sort");
				// The name parts are joined with a full-width space.
				name = rs.getString("last_name") + "　"
						+ rs.getString("first_name");
				id = rs.getString("person_id");

				idArrayList.add(id);
				nameArrayList.add(name);
				sortArrayList.add(sort);
			}

			rs.close();
			st.close();

			rtn.put("id", idArrayList);
			rtn.put("name", nameArrayList);
			// The three lists are parallel and ordered by the sibling sort column.
			rtn.put("sort", sortArrayList);

			return rtn;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 対象人物の子供テーブルにレコード登録確認
	 *
	 * @param person_id
	 * @return true:親のレコードあり false:親のレコードなし
	 */
	public boolean HaveParents(int person_id) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT * \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append(" WHERE person_id = ? \n");
		strSQL.append("   AND delete_flag <> 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, person_id);

			ResultSet rs = st.executeQuery();
			// One matching child row is enough to return true. A database error also ends in
			// false, the same as having no parents.
			if (rs.next()) {
				// あり。
				return true;
			}
			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}



	/**
	 * プレゼント情報取得
	 *
	 * @param personId
	 *            人物ID（-1の場合は全員）
	 * @param isDate
	 *            日付の並び順（nullの場合は指定なし）
	 * @param isName
	 *            人名の並び順（nullの場合は指定なし）
	 * @param isSyu
	 *            種別の並び順（nullの場合は指定なし）
	 * @return プレゼント情報 "ID","DATA"(表示文字),"KBN"
	 */

	public HashMap<String, ArrayList<String>> getPresentList(int personId, String isDate, String isName,String isSyu) {

		HashMap<String, ArrayList<String>> rtn = new HashMap<String, ArrayList<String>>();

		UserSession session = UserSession.getInstance();
		int nengo_mode = session.getNengoMode();

		StringBuffer strSQL = new StringBuffer();

		String[] presentshu = { "入園祝","入学祝","成人祝","就職祝","結婚祝い","出産祝",
				"新築祝","長寿祝","お祝返","お見舞い","快気祝","お香典","お供物料","その他" };

		strSQL.append("SELECT \n");
		strSQL.append("kez_society.society_id, \n");
		strSQL.append("kez_society.society_kbn, \n");

		strSQL.append(" CASE kez_society.society_kbn \n");
		strSQL.append("\tWHEN '1' THEN '贈った' \n");
		strSQL.append("\tWHEN '2' THEN '頂いた' \n");
		strSQL.append(" END AS 'KBNNAME', \n");

		strSQL.append("kez_society.event_day, \n");
		// event_day is split by position: characters 1-4 are the year, 5-6 the month, and 7 onward
		// the day. A month or day of "00" is left out of the displayed date.
		strSQL.append("SUBSTR(kez_society.event_day,1,4) AS 'Year', \n");
		strSQL.append("SUBSTR(kez_society.event_day,5,2) AS 'Month', \n");
		strSQL.append("SUBSTR(kez_society.event_day,7) AS 'Day', \n");
		strSQL.append("kez_society.society_type, \n");

		strSQL.append(" CASE kez_society.society_type \n");
		strSQL.append("\tWHEN '1' THEN '入園祝' \n");
		strSQL.append("\tWHEN '2' THEN '入学祝' \n");
		strSQL.append("\tWHEN '3' THEN '成人祝' \n");
		strSQL.append("\tWHEN '4' THEN '就職祝' \n");
		strSQL.append("\tWHEN '5' THEN '結婚祝' \n");
		strSQL.append("\tWHEN '6' THEN '出産祝' \n");
		strSQL.append("\tWHEN '7' THEN '新築祝' \n");
		strSQL.append("\tWHEN '8' THEN '長寿祝' \n");
		strSQL.append("\tWHEN '9' THEN 'お祝返' \n");
		strSQL.append("\tWHEN '10' THEN 'お見舞い' \n");
		strSQL.append("\tWHEN '11' THEN '快気祝' \n");
		strSQL.append("\tWHEN '12' THEN 'お香典' \n");
		strSQL.append("\tWHEN '13' THEN 'お供物料' \n");
		strSQL.append("\tWHEN '14' THEN 'その他' \n");
		strSQL.append(" END AS 'SYUNAME' ,\n");

		strSQL.append("kez_society.person_id, \n");
		strSQL.append("kez_person.last_name||");
		strSQL.append("kez_person.first_name AS name ,\n");
		strSQL.append("kez_person.furigana ,\n");
		strSQL.append("kez_society.gift_name, \n");
		strSQL.append("kez_society.gift_price, \n");
		strSQL.append("kez_society.memo \n");
		strSQL.append("  FROM kez_society \n");
		strSQL.append("  LEFT JOIN kez_person \n");
		strSQL.append("         ON kez_person.person_id = ");
		strSQL.append("kez_society.person_id \n");
		strSQL.append("        AND kez_person.delete_flag<> 1 \n");
		strSQL.append(" WHERE kez_society.delete_flag <> 1 \n");

		// 人物指定がある場合はその人物のデータのみ
		if (personId != -1) {

			strSQL.append("   AND kez_society.person_id = "+ String.valueOf(personId) + " \n");
		}
		//ORDERBY
		StringBuffer strSQL_Order = new StringBuffer();

		// Only "ASC" or "DESC" survive, ignoring case and surrounding spaces, so only those words
		// are put into ORDER BY. Any other value, and null, drops that sort key.
		isDate = toSortDirection(isDate);
		isName = toSortDirection(isName);
		isSyu = toSortDirection(isSyu);

		if (isDate != null) {
			strSQL_Order.append("kez_society.event_day " + isDate + ", ");
		}

		if (isName != null) {
			strSQL_Order.append("kez_person.last_name||\" \"||kez_person.first_name " + isName + ", ");
		}
		if (isSyu != null) {
			strSQL_Order.append("kez_society.society_type " + isSyu + ", ");
		}
		//ソートの際のデフォルト順を「日付」→「人名」→「種別」にする。
		strSQL_Order.append( " kez_society.event_day DESC, " +
							"kez_person.last_name ||\" \"|| kez_person.first_name ASC, " +
							"kez_society.society_type ASC ");

		if (strSQL_Order.length() > 0) {
			strSQL.append(" ORDER BY ");
			strSQL.append(strSQL_Order);
		}

		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());

			ArrayList<String> KBN = new ArrayList<String>();
			ArrayList<String> ID = new ArrayList<String>();
			ArrayList<String> List = new ArrayList<String>();

			while (rs.next()) {

				KBN.add(rs.getString("society_kbn"));

				ID.add(rs.getString("society_id"));

				String listData = new String();
				String year = rs.getString("Year");
				String month = rs.getString("Month");
				String day = rs.getString("Day");
				String date = year + "年";

				if (!month.equals("00")) {
					date += month + "月";
				}
				if (!day.equals("00")) {
					date += day + "日";
				}

				String str_date = new String();
				if(nengo_mode == 0){
					str_date = date;
				}else{
					HashMap<String, String> wareki = ConvertToWareki(date);
					//和暦に変換できない場合の表示
					str_date= "和暦表示が行えません";
					if(wareki.containsKey("year")){
						str_date = wareki.get("year") + "年";
						if(wareki.containsKey("month") && ! wareki.get("month").equals("")){
							str_date += wareki.get("month") + "月";
						}
						if(wareki.containsKey("day") && ! wareki.get("day").equals("")){
							str_date += wareki.get("day") + "日";
						}
					}
				}

				listData += str_date + " " + rs.getString("name") + "に"
				+ rs.getString("KBNNAME") + "<BR> \n";
				listData += rs.getString("SYUNAME");

				// An empty gift name shows no parentheses.
				if (rs.getString("gift_name").equals("")) {
					listData += "<BR>\n";

				} else {
					listData += "("
							+ rs.getString("gift_name") + ") <BR>\n";
				}

				String kingaku = rs.getString("gift_price");
				String set_kingaku = new String();
				int length = kingaku.length();

				// 金額を3桁ごとにカンマ区切りにする
				for (int i = 0; i < length; i++) {
					// Walks the price from its last digit back to the first, adding a comma before
					// every third digit from the right. For "1234567" the comma goes in at i=3
					// ("4,567") and at i=6, giving "1,234,567".
					if (i != 0 && i % 3 == 0 && i != length) {
						set_kingaku = "," + set_kingaku;
					}
					set_kingaku = kingaku.substring(length - (i + 1),
							(length - i))
							+ set_kingaku;
				}

				listData += "￥" + set_kingaku;
				// The whole entry is wrapped in <HTML> so the <BR> tags render as line breaks.
				listData = "<HTML>" + listData + "</HTML>";
				List.add(listData);
			}
			// ID, DATA and KBN are parallel lists, one entry per row in the final ORDER BY order.
			rtn.put("ID", ID);
			rtn.put("DATA", List);
			rtn.put("KBN", KBN);
			rs.close();
			st.close();
			return rtn;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// On a database error the map has none of its keys, because they are only put after the
		// loop.
		return rtn;
	}

	/**
	 * 並び順指定を"ASC"/"DESC"に揃える（それ以外はnull）
	 */
	private static String toSortDirection(String dir) {
		if (dir == null) {
			return null;
		}
		String d = dir.trim().toUpperCase(Locale.ENGLISH);
		if (d.equals("ASC") || d.equals("DESC")) {
			return d;
		}
		return null;
	}
	/**
	 * 配偶者候補取得
	 *
	 * @param person_id
	 *            対象人物ID
	 * @param sex
	 *            対象人物の性別
	 * @param str
	 *            氏名・ふりがなの検索文字列
	 * @return 配偶者候補 "ids","last_names","first_names"
	 */
	public LinkedHashMap<String, ArrayList<Object>> GetPartner(int person_id, int sex,String str) {
		// A LinkedHashMap, so the keys come back in the order they are put.
		LinkedHashMap<String, ArrayList<Object>> rtn = new LinkedHashMap<String, ArrayList<Object>>();

		ArrayList<Object> ids = new ArrayList<Object>();
		ArrayList<Object> last_names = new ArrayList<Object>();
		ArrayList<Object> first_names = new ArrayList<Object>();

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT ");
		strSQL.append("kez_person.person_id ,").append("\n");
		strSQL.append("kez_person.original_id, ").append("\n");
		strSQL.append("kez_person.last_name ,").append("\n");
		strSQL.append("kez_person.first_name ").append("\n");
		strSQL.append(" FROM kez_person ").append("\n");
		strSQL.append(" WHERE ");
		// Candidates must differ in sex, must not be the person, must not be deleted, and must
		// have original_id 0.
		strSQL.append("kez_person.sex <> " + String.valueOf(sex)+ " ").append("\n");
		strSQL.append(" AND kez_person.person_id <> " + String.valueOf(person_id)+ " ").append("\n");
		strSQL.append(" AND kez_person.delete_flag <> 1 ").append("\n");
		strSQL.append(" AND kez_person.original_id = 0 ").append("\n");
		// 既に対象人物と婚姻登録されている相手は除外する
		strSQL.append(" AND kez_person.person_id ").append("\n");
		strSQL.append(" NOT IN ( SELECT  ");
		// The excluded column is the opposite side of the marriage. For sex 1 the existing
		// partners are found in mother_id, otherwise in father_id.
		if (sex == 1) {
			strSQL.append("kez_marriage.mother_id ").append("\n");
		} else {
			strSQL.append("kez_marriage.father_id ").append("\n");
		}
		strSQL.append("            FROM kez_marriage ").append("\n");
		strSQL.append("           WHERE kez_marriage.delete_flag<> 1 ").append("\n");
		// Only marriages with save_id 1 count as existing partners for this exclusion.
		strSQL.append("             AND kez_marriage.save_id= 1 ").append("\n");
		strSQL.append("             AND (kez_marriage.father_id = " + String.valueOf(person_id)+ " ").append("\n");
		strSQL.append("                  OR kez_marriage.mother_id = " + String.valueOf(person_id)+ ")) ").append("\n");
		strSQL.append("  AND ((kez_person.last_name || kez_person.first_name LIKE ?) OR (")
		.append("kez_person").append(".")
		.append("furigana").append(" LIKE ?))").append("\n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			// The search text is wrapped in % on both sides, so it matches anywhere in the joined
			// name or in the furigana. Both placeholders get the same value.
			st.setString(1, "%" + str + "%");
			st.setString(2, "%" + str + "%");

			ResultSet rs = st.executeQuery();
			while (rs.next()) {

				// Column indexes follow the SELECT list order: 1 person_id, 3 last_name, 4
				// first_name. Reordering the selected columns changes what is read here.
				ids.add(rs.getInt(1));

				last_names.add(rs.getString(3));
				first_names.add(rs.getString(4));
			}

			st.close();
			rs.close();

			rtn.put("ids", ids);
			rtn.put("last_names", last_names);
			rtn.put("first_names", first_names);
		} catch (SQLException e) {

		}

		return rtn;
	}

}
