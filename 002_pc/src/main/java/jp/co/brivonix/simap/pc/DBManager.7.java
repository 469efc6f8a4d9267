package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Runs the family-tree queries on conn, which must be assigned before any method is called; a null
 * conn makes prepareStatement throw NullPointerException, which the SQLException handlers do not
 * catch.
 */
public class DBManager {
	/**
	 * データベースコネクションオブジェクト
	 */
	protected Connection conn = null;

	/**
	 * 人の候補一覧取得(自分・父・母・兄弟を除く)
	 * @param person_id 人ID
	 * @param keyword 検索キーワード
	 * @return 人の候補リスト
	 */
	public LinkedHashMap<String, ArrayList<Object>> GetPersonList(int person_id, String keyword) {

		// Lists under the same index describe the same person. On SQLException the map comes back
		// with no keys at all, not with empty lists, because the puts run only after the query
		// succeeds.
		LinkedHashMap<String, ArrayList<Object>> rtn = new LinkedHashMap<String, ArrayList<Object>>();
		ArrayList<Object> ids = new ArrayList<Object>();
		ArrayList<Object> last_names = new ArrayList<Object>();
		ArrayList<Object> first_names = new ArrayList<Object>();
		ArrayList<Object> middle_names = new ArrayList<Object>();
		ArrayList<Object> furiganas = new ArrayList<Object>();
		ArrayList<Object> sexs = new ArrayList<Object>();
		ArrayList<Object> history_names = new ArrayList<Object>();
		ArrayList<Object> kaimyos = new ArrayList<Object>();
		ArrayList<Object> relations = new ArrayList<Object>();
		ArrayList<Object> relation_ms = new ArrayList<Object>();
		ArrayList<Object> birthdays = new ArrayList<Object>();
		ArrayList<Object> diedays = new ArrayList<Object>();
		ArrayList<Object> diereasons = new ArrayList<Object>();
		ArrayList<Object> memos = new ArrayList<Object>();
		ArrayList<Object> youshi_flags = new ArrayList<Object>();

		StringBuffer strSQL = new StringBuffer();

		// The outer LEFT JOIN on kez_child can give one person several rows with different
		// youshi_flag values. The ORDER BY and the ids.contains check below keep one row per
		// person.
		strSQL.append("SELECT DISTINCT t.person_id, \n");
		strSQL.append("                t.original_id, \n");
		strSQL.append("                t.last_name, \n");
		strSQL.append("                t.first_name, \n");
		strSQL.append("                t.middle_name, \n");
		strSQL.append("                t.furigana, \n");
		strSQL.append("                t.sex, \n");
		strSQL.append("                t.history_name, \n");
		strSQL.append("                t.kaimyo, \n");
		strSQL.append("                t.relation, \n");
		strSQL.append("                t.relation_m, \n");
		strSQL.append("                t.birth_day, \n");
		strSQL.append("                t.die_day, \n");
		strSQL.append("                t.die_reason, \n");
		strSQL.append("                t.memo, \n");
		// When the person has no live kez_child row, the flag is -1.
		strSQL.append("                COALESCE(kez_child.youshi_flag,-1)  AS youshi_flag \n");
		strSQL.append("  FROM ( \n");

		//自分以外の人の一覧
		strSQL.append("SELECT kez_person.person_id, \n");
		strSQL.append("       kez_person.original_id, \n");
		strSQL.append("       kez_person.last_name, \n");
		strSQL.append("       kez_person.first_name, \n");
		strSQL.append("       kez_person.middle_name, \n");
		strSQL.append("       kez_person.furigana, \n");
		strSQL.append("       kez_person.sex, \n");
		strSQL.append("       kez_person.history_name, \n");
		strSQL.append("       kez_person.kaimyo, \n");
		strSQL.append("       kez_person.relation, \n");
		strSQL.append("       kez_person.relation_m, \n");
		strSQL.append("       kez_person.birth_day, \n");
		strSQL.append("       kez_person.die_day, \n");
		strSQL.append("       kez_person.die_reason, \n");
		strSQL.append("       kez_person.memo \n");
		strSQL.append("  FROM kez_person \n");
		strSQL.append("  LEFT JOIN kez_child \n");
		strSQL.append("    ON kez_child.person_id = kez_person.person_id \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");
		strSQL.append(" WHERE kez_person.delete_flag <> 1 \n");
		strSQL.append("   AND kez_person.person_id <> " + String.valueOf(person_id) + " \n");
		strSQL.append("   AND kez_person.original_id = 0 \n");

		// EXCEPT removes a row only when all 15 columns match. Each branch below therefore takes
		// the same kez_person columns in the same order, keyed on the excluded person's own id.
		strSQL.append(" EXCEPT \n");

		//その人の父を除く
		strSQL.append("SELECT kez_marriage.father_id AS person_id, \n");
		strSQL.append("       kez_person.original_id, \n");
		strSQL.append("       kez_person.last_name, \n");
		strSQL.append("       kez_person.first_name, \n");
		strSQL.append("       kez_person.middle_name, \n");
		strSQL.append("       kez_person.furigana, \n");
		strSQL.append("       kez_person.sex, \n");
		strSQL.append("       kez_person.history_name, \n");
		strSQL.append("       kez_person.kaimyo, \n");
		strSQL.append("       kez_person.relation, \n");
		strSQL.append("       kez_person.relation_m, \n");
		strSQL.append("       kez_person.birth_day, \n");
		strSQL.append("       kez_person.die_day, \n");
		strSQL.append("       kez_person.die_reason, \n");
		strSQL.append("       kez_person.memo \n");
		strSQL.append("  FROM kez_marriage \n");
		strSQL.append("  LEFT JOIN kez_child \n");
		strSQL.append("    ON kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");
		strSQL.append("  LEFT JOIN kez_person \n");
		strSQL.append("    ON kez_person.person_id = kez_marriage.father_id \n");
		strSQL.append("   AND kez_person.delete_flag <> 1 \n");
		strSQL.append(" WHERE kez_child.person_id = " + String.valueOf(person_id) + " \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");

		strSQL.append(" EXCEPT \n");

		//その人の母を除く
		strSQL.append("SELECT kez_marriage.mother_id AS person_id, \n");
		strSQL.append("       kez_person.original_id, \n");
		strSQL.append("       kez_person.last_name, \n");
		strSQL.append("       kez_person.first_name, \n");
		strSQL.append("       kez_person.middle_name, \n");
		strSQL.append("       kez_person.furigana, \n");
		strSQL.append("       kez_person.sex, \n");
		strSQL.append("       kez_person.history_name, \n");
		strSQL.append("       kez_person.kaimyo, \n");
		strSQL.append("       kez_person.relation, \n");
		strSQL.append("       kez_person.relation_m, \n");
		strSQL.append("       kez_person.birth_day, \n");
		strSQL.append("       kez_person.die_day, \n");
		strSQL.append("       kez_person.die_reason, \n");
		strSQL.append("       kez_person.memo \n");
		strSQL.append("  FROM kez_marriage \n");
		strSQL.append("  LEFT JOIN kez_child \n");
		strSQL.append("    ON kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");
		strSQL.append("  LEFT JOIN kez_person \n");
		strSQL.append("    ON kez_person.person_id = kez_marriage.mother_id \n");
		strSQL.append("   AND kez_person.delete_flag <> 1 \n");
		strSQL.append(" WHERE kez_child.person_id = " + String.valueOf(person_id) + " \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");

		strSQL.append(" EXCEPT \n");

		//その人の兄弟を除く
		strSQL.append("SELECT kez_child.person_id, \n");
		strSQL.append("       kez_person.original_id, \n");
		strSQL.append("       kez_person.last_name, \n");
		strSQL.append("       kez_person.first_name, \n");
		strSQL.append("       kez_person.middle_name, \n");
		strSQL.append("       kez_person.furigana, \n");
		strSQL.append("       kez_person.sex, \n");
		strSQL.append("       kez_person.history_name, \n");
		strSQL.append("       kez_person.kaimyo, \n");
		strSQL.append("       kez_person.relation, \n");
		strSQL.append("       kez_person.relation_m, \n");
		strSQL.append("       kez_person.birth_day, \n");
		strSQL.append("       kez_person.die_day, \n");
		strSQL.append("       kez_person.die_reason, \n");
		strSQL.append("       kez_person.memo \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append("  LEFT JOIN kez_person \n");
		strSQL.append("    ON kez_person.person_id = kez_child.person_id \n");
		strSQL.append("   AND kez_person.delete_flag <> 1 \n");
		strSQL.append(" WHERE kez_child.delete_flag <> 1 \n");
		strSQL.append("   AND kez_child.marriage_id IN (SELECT kez_marriage.marriage_id \n");
		strSQL.append("                                                                         FROM kez_marriage \n");
		strSQL.append("                                                                         LEFT JOIN kez_child \n");
		strSQL.append("                                                                           ON kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL.append("                                                                          AND kez_child.delete_flag <> 1 \n");
		strSQL.append("                                                                        WHERE kez_child.person_id = " + String.valueOf(person_id) + " \n");
		strSQL.append("                                                                          AND kez_child.delete_flag <> 1 ))t \n");
		strSQL.append("  LEFT JOIN kez_child \n");
		strSQL.append("    ON t.person_id = kez_child.person_id \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");

		// 名前のキーワード検索追加
		strSQL.append(" WHERE ((t.last_name || " + "t.first_name" + " "
				+ "LIKE" + " " + "?" + ") OR " + "(t." + "furigana"
				+ " " + "LIKE" + " " + "?" + "))" + "\n");

		// Sorting by youshi_flag within each person puts that person's smallest flag first. For
		// flags {0, 1} the 0 row comes first, so 0 is the one kept.
		strSQL.append(" ORDER BY t.person_id, youshi_flag \n");

		try{
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			// The keyword is wrapped in % for a substring match, and any % or _ inside it also
			// acts as a wildcard. A null keyword becomes the literal pattern "%null%".
			st.setString(1, "%" + keyword + "%");
			st.setString(2, "%" + keyword + "%");
			ResultSet rs = st.executeQuery();
			while(rs.next()){
				// Only the first row per person_id is kept, so the returned flag is the smallest
				// one after sorting. Column 2, original_id, is selected but not returned.
				if(!ids.contains(rs.getInt(1))){
					ids.add(rs.getInt(1));
					last_names.add(rs.getString(3));
					first_names.add(rs.getString(4));
					middle_names.add(rs.getString(5));
					furiganas.add(rs.getString(6));
					sexs.add(rs.getInt(7));
					history_names.add(rs.getString(8));
					kaimyos.add(rs.getString(9));
					relations.add(rs.getString(10));
					relation_ms.add(rs.getString(11));
					birthdays.add(rs.getString(12));
					diedays.add(rs.getString(13));
					diereasons.add(rs.getString(14));
					memos.add(rs.getString(15));
					youshi_flags.add(rs.getInt(16));
				}
			}
			rs.close();
			st.close();
			// The keys here are plural, "youshi_flags" included, while GetChildList uses
			// "youshi_flag". Callers must read each method's own key.
			rtn.put("ids", ids);
			rtn.put("last_names", last_names);
			rtn.put("first_names", first_names);
			rtn.put("middle_names", middle_names);
			rtn.put("furiganas", furiganas);
			rtn.put("sexs", sexs);
			rtn.put("history_names", history_names);
			rtn.put("kaimyos", kaimyos);
			rtn.put("relations", relations);
			rtn.put("relation_ms", relation_ms);
			rtn.put("birthdays", birthdays);
			rtn.put("diedays", diedays);
			rtn.put("diereasons", diereasons);
			rtn.put("memos", memos);
			rtn.put("youshi_flags", youshi_flags);

			return rtn;
		} catch (SQLException e) {
			return rtn;
		}
	}
	
	/**
	 * 子ユーザー候補表示と検索する
	 * @param person_id 人のID
	 * @param keyword 検索キーワード
	 * @return DBから検索して取得された子ユーザー候補の情報一覧
	 */
	public LinkedHashMap<String, ArrayList<Object>> GetChildList(int person_id,
			String keyword) {
		LinkedHashMap<String, ArrayList<Object>> rtn = new LinkedHashMap<String, ArrayList<Object>>();
		ArrayList<Object> ids = new ArrayList<Object>();
		ArrayList<Object> last_names = new ArrayList<Object>();
		ArrayList<Object> first_names = new ArrayList<Object>();
		ArrayList<Object> sexs = new ArrayList<Object>();
		ArrayList<Object> yoshi_flag = new ArrayList<Object>();


		StringBuffer strSQL = new StringBuffer();
		StringBuffer strSQL_sub = new StringBuffer();

		// This subquery yields the person's original_id, but only when it is not 0. It is reused
		// three times below.
		strSQL_sub.append(" SELECT ");
		strSQL_sub.append("kez_person.original_id" + " \n");
		strSQL_sub.append("   FROM kez_person \n");
		// No separator is appended here; the leading spaces of the next line keep the id apart
		// from AND.
		strSQL_sub.append("  WHERE kez_person.person_id = " + String.valueOf(person_id));
		strSQL_sub.append("    AND kez_person.delete_flag <> 1 " + " \n");
		strSQL_sub.append("    AND kez_person.original_id<> 0 \n");

		strSQL.append("SELECT \n");
		strSQL.append("kez_person.person_id AS ID, \n");
		strSQL.append("kez_person.last_name AS last_name , \n");
		strSQL.append("kez_person.first_name AS first_name ,\n");
		strSQL.append("kez_person.sex AS sex ,\n");
		// The join accepts only youshi_flag = 0, so this column is always 0 or -1. A person with
		// several such kez_child rows appears once per row, because nothing here removes
		// duplicates.
		strSQL.append(" COALESCE(kez_child.youshi_flag,-1)  AS youshi_flag \n");
		strSQL.append(" FROM kez_person \n");
		strSQL.append(" LEFT JOIN kez_child \n");
		strSQL.append(" ON kez_child.save_id" + " = kez_person.save_id \n");
		strSQL.append(" AND kez_child.person_id" + " = kez_person.person_id \n");
		strSQL.append(" AND kez_child.delete_flag" + "<> 1 " + " \n");
		strSQL.append(" AND kez_child.youshi_flag" + "= 0 " + " \n");
		strSQL.append(" WHERE kez_person.delete_flag<> 1 \n");
		strSQL.append(" AND kez_person.person_id <> "
				+ String.valueOf(person_id) + " \n");
		strSQL.append(" AND kez_person.original_id= 0 \n");
		// The NOT IN list is a UNION of four id sets. The first is children of marriages where the
		// person, or the person's original_id, is a parent. The second is original_ids of the
		// person's own children. The third is the person's original_id. The fourth is children of
		// the person's spouses' marriages.
		strSQL.append(" AND kez_person.person_id NOT IN \n");
		strSQL.append("(SELECT \n");
		strSQL.append("kez_person.person_id AS ID \n");
		strSQL.append(" FROM ");
		strSQL.append("kez_child \n");
		strSQL.append(" INNER JOIN kez_person \n");
		strSQL.append(" ON kez_child.save_id"
				+ " = kez_person.save_id \n");
		strSQL.append(" AND kez_child.person_id"
				+ " = kez_person.person_id \n");
		strSQL.append(" AND kez_person.delete_flag<> 1 \n");
		strSQL.append(" WHERE kez_child.marriage_id \n");
		strSQL.append(" IN ( SELECT kez_marriage.marriage_id \n");
		strSQL.append(" FROM kez_marriage \n");
		strSQL.append(" WHERE kez_marriage.delete_flag <> 1 \n");
		strSQL.append(" AND ((kez_marriage.father_id="
				+ String.valueOf(person_id) + " \n");
		strSQL.append("     OR kez_marriage.mother_id="
				+ String.valueOf(person_id) + ") \n");
		strSQL.append(" OR (kez_marriage.father_id IN ("
				+ strSQL_sub.toString() + ") \n");
		strSQL.append("     OR kez_marriage.mother_id IN ("
				+ strSQL_sub.toString() + "))) \n");
		strSQL.append(" AND kez_child.delete_flag<> 1 ) \n");
		strSQL.append(" UNION \n");
		strSQL.append("SELECT \n");
		strSQL.append("kez_person.original_id AS ID \n");
		strSQL.append(" FROM ");
		strSQL.append("kez_child \n");
		strSQL.append(" INNER JOIN kez_person \n");
		strSQL.append(" ON kez_child.save_id"
				+ " = kez_person.save_id \n");
		strSQL.append(" AND kez_child.person_id"
				+ " = kez_person.person_id \n");
		strSQL.append(" AND kez_person.delete_flag<> 1 \n");
		strSQL.append(" WHERE kez_child.marriage_id \n");
		strSQL.append(" IN ( SELECT kez_marriage.marriage_id \n");
		strSQL.append(" FROM kez_marriage \n");
		strSQL.append(" WHERE kez_marriage.delete_flag <> 1 \n");
		strSQL.append(" AND (kez_marriage.father_id="
				+ String.valueOf(person_id) + " \n");
		strSQL.append("     OR kez_marriage.mother_id="
				+ String.valueOf(person_id) + ") \n");
		strSQL.append(" AND kez_child.delete_flag<> 1 ) \n");
		strSQL.append(" UNION \n");
		// The same subquery text is used again, here as a UNION member, so it must keep selecting
		// exactly one column.
		strSQL.append(strSQL_sub.toString() + " \n");
		strSQL.append(" UNION \n");
		// 配偶者が他の相手との間に持つ子供
		strSQL.append("SELECT \n");
		strSQL.append("kez_person.person_id AS ID \n");
		strSQL.append(" FROM ");
		strSQL.append("kez_child \n");
		strSQL.append(" INNER JOIN kez_person \n");
		strSQL.append(" ON kez_child.save_id"
				+ " = kez_person.save_id \n");
		strSQL.append(" AND kez_child.person_id"
				+ " = kez_person.person_id \n");
		strSQL.append(" AND kez_person.delete_flag<> 1 \n");
		strSQL.append(" WHERE kez_child.marriage_id \n");
		strSQL.append(" IN ( SELECT kez_marriage.marriage_id \n");
		strSQL.append(" FROM kez_marriage \n");
		strSQL.append(" WHERE kez_marriage.delete_flag <> 1 \n");
		// The side of the marriage is chosen from the session's selected item, not from person_id.
		// With sex 1 the person is taken as father_id and the spouses are the mother_ids;
		// otherwise the roles swap.
		if (UserSession.getInstance().selectItem.sex == 1) {
			strSQL.append(" AND kez_marriage.mother_id \n");
			strSQL.append(" IN ( SELECT kez_marriage.mother_id \n");
			strSQL.append(" FROM kez_marriage \n");
			strSQL.append(" WHERE kez_marriage.father_id="
					+ String.valueOf(person_id) + " \n");
			// Marriages whose mother_id is -1 give no spouse here, so they do not pull in
			// children.
			strSQL.append("   AND kez_marriage.mother_id <> -1 \n");
		} else {
			strSQL.append(" AND kez_marriage.father_id \n");
			strSQL.append(" IN ( SELECT kez_marriage.father_id \n");
			strSQL.append(" FROM kez_marriage \n");
			strSQL.append(" WHERE kez_marriage.mother_id = "
					+ String.valueOf(person_id) + " \n");
			strSQL.append("   AND kez_marriage.father_id <> -1 \n");
		}
		// These parentheses close the spouse IN and the marriage_id IN. The bare parenthesis two
		// lines down closes the NOT IN list.
		strSQL.append(" AND kez_marriage.delete_flag <> 1 ))\n");
		strSQL.append(" AND kez_child.delete_flag <> 1 \n");
		strSQL.append(") \n");
		// 名前のキーワード検索追加
		strSQL.append("   AND ((kez_person.last_name || "
				+ "kez_person.first_name" + " " + "LIKE" + " " + "?"
				+ ") OR (" + "kez_person" + "." + "furigana"
				+ " " + "LIKE" + " " + "?"
				+ "))" + "\n");

		try{
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setString(1, "%" + keyword + "%");
			st.setString(2, "%" + keyword + "%");
			ResultSet rs = st.executeQuery();
			while(rs.next()){
				// Columns are read by their aliases, so any change to the SELECT aliases must be
				// matched here.
				ids.add(rs.getInt("ID"));
				last_names.add(rs.getString("last_name"));
				first_names.add(rs.getString("first_name"));
				sexs.add(rs.getInt("sex"));
				yoshi_flag.add(rs.getInt("youshi_flag"));
			}
			rs.close();
			st.close();
			rtn.put("ids", ids);
			rtn.put("last_names", last_names);
			rtn.put("first_names", first_names);
			rtn.put("sexs", sexs);
			rtn.put("youshi_flag", yoshi_flag);
			return rtn;
		} catch (SQLException e) {
			// Errors are printed and the map comes back with no keys, just as in GetPersonList.
			e.printStackTrace();
			return rtn;
		}
	}
}
