package jp.co.brivonix.simap.pc;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class DBManager {
	protected Connection conn = null;

	// personが片親である婚姻の子供について、婚姻ID・名前・性別を取得する。
	// param1：person_id
	// return：婚姻ID・名前・性別のリストを持つHashMap
	public HashMap<String, ArrayList<Object>> getChild(int person_id) {
		HashMap<String, ArrayList<Object>> rtn = new HashMap<String, ArrayList<Object>>();

		// 検索SQL文
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("    SELECT \n");
		strSQL.append("kez_child.marriage_id , \n");
		strSQL.append("kez_person.person_id , \n");
		// With the standard || operator, a NULL last or first name makes NAME NULL.
		strSQL.append("kez_person.last_name || \" \" || ");
		strSQL.append("kez_person.first_name AS NAME ,\n");
		strSQL.append("kez_person.sex  \n");
		strSQL.append("      FROM kez_marriage \n");
		strSQL.append(" LEFT JOIN kez_child \n");
		strSQL.append("        ON kez_marriage.marriage_id = ");
		strSQL.append("kez_child.marriage_id \n ");
		strSQL.append("       AND kez_child.delete_flag != 1 \n ");
		strSQL.append(" LEFT JOIN kez_person \n");
		strSQL.append("        ON kez_child.person_id = ");
		strSQL.append("kez_person.person_id \n ");
		strSQL.append("       AND kez_person.delete_flag != 1 \n ");
		strSQL.append("     WHERE ((kez_marriage.father_id = ");
		// The father side is written into the SQL text, so the statement has a single placeholder,
		// the mother_id one below, and setInt(1) binds only that.
		strSQL.append(String.valueOf(person_id) + " \n");
		// A parent id of 0 or less means that parent is absent, so only single-parent marriages of
		// person_id match.
		strSQL.append("       AND kez_marriage.mother_id <= 0 ) \n ");
		strSQL.append("        OR (kez_marriage.mother_id = ?  \n");
		strSQL.append("       AND kez_marriage.father_id <= 0 )) \n ");
		strSQL.append("       AND kez_marriage.delete_flag != 1 \n ");

		// 戻り値用の変数
		ResultSet rs = null;
		PreparedStatement st = null;
		ArrayList<Object> id = new ArrayList<Object>();
		ArrayList<Object> name = new ArrayList<Object>();
		ArrayList<Object> sex = new ArrayList<Object>();
		try {
			// SQL実行
			st = conn.prepareStatement(strSQL.toString());

			// 変数設定
			st.setInt(1, person_id);

			// 実行
			rs = st.executeQuery();
			// 子供の（婚姻ID、名前、性別）を配列に保存
			while (rs.next()) {
				// 人が存在することを確認
				if (rs.getString("person_id") != null) {
					// The LEFT JOINs also yield a row for a marriage with no live child, with a
					// null person_id; such rows are skipped so the three lists stay index-aligned,
					// one entry per child.
					id.add(rs.getInt("marriage_id"));
					name.add(rs.getString("NAME"));
					sex.add(rs.getInt("sex"));
				}
			}
			// データを使い終わったのでカーソル閉める
			rs.close();
			st.close();

			rtn.put("name", name);
			rtn.put("id", id);
			rtn.put("sex", sex);

			return rtn;

		}catch(Exception e) {
			// Any failure returns null; no match returns a map of three empty lists, so callers
			// must handle both.
			return null;
		}

	}

	/**
	 * 家名を取得する。
	 * param1：person_id：家名を取得したい人
	 */
	public String getFamilyName(int person_id) {

		// If no row matches, the result stays the empty string; with several rows the last one
		// wins.
		String rtn = new String();
		// 検索SQL文
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("    SELECT \n" );
		strSQL.append("           kez_person.last_name \n");
		strSQL.append("      FROM kez_person \n" );
		strSQL.append("     WHERE kez_person.person_id = ? \n" );
		strSQL.append("       AND kez_person.delete_flag != 1  \n" );

		// 戻り値用の変数
		ResultSet rs = null;
		PreparedStatement st = null;
		try{
			// SQL実行
			st = conn.prepareStatement(strSQL.toString());
			// 変数設定
			st.setInt(1, person_id);
			// 実行
			rs = st.executeQuery();
			//検索結果を抽出
			while (rs.next()) {
				// 名前を取得。
				rtn = rs.getString("last_name");
			}

			// データを使い終わったのでカーソル閉める
			rs.close();
			st.close();
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return rtn;
	}

	/* 追加でkez_marriageをリストする関数
	 * param1：personId：除外する対象者
 	 * param2：alphabet：名前検索する文字
	 */
	public HashMap<String, ArrayList<String>> getpartnerList_foradd(
			int personId, String alphabet) {

		StringBuffer strSQL = new StringBuffer();

		// 結合するkez_personの別名
		String innser_sql_father = "father_name";
		String innser_sql_mother = "mother_name";
		String innser_sql_child = "child_name";

		// 取得列名の接頭辞
		String father = "father_";
		String mother = "mother_";
		String child = "child_";

		// Every table in this query is restricted to this save_id.
		String save_id = "1";

		int flag = 1;

		// 　検索結果を取得するSQL文生成
		// 基本
		strSQL.append("SELECT ");
		strSQL.append("kez_marriage.marriage_id ,\n");
		strSQL.append("kez_marriage.father_id ,\n");
		strSQL.append(innser_sql_father + "." + "last_name" + " " + father
				+ "last_name" + ", \n");
		strSQL.append(innser_sql_father + "." + "first_name" + " " + father
				+ "first_name" + ", \n");
		strSQL.append("kez_marriage.mother_id ,\n");
		strSQL.append(innser_sql_mother + "." + "last_name" + " " + mother
				+ "last_name" + ", \n");
		strSQL.append(innser_sql_mother + "." + "first_name" + " " + mother
				+ "first_name" + ", \n");
		// A marriage without a live child gets ID -1 instead of NULL, so it passes the later ID <>
		// 0 test; only a child person_id of 0 is dropped.
		strSQL.append("COALESCE(kez_child.person_id, -1) AS ID, \n");
		strSQL.append(innser_sql_child + "." + "last_name" + " " + child
				+ "last_name" + ", \n");
		strSQL.append(innser_sql_child + "." + "first_name" + " " + child
				+ "first_name" + " \n");

		// 結合
		strSQL.append(" FROM kez_marriage \n");

		// 父親のperson情報結合
		strSQL.append(" LEFT JOIN kez_person " + innser_sql_father + "2 \n");
		strSQL.append("  ON kez_marriage.father_id");
		strSQL.append(" = " + innser_sql_father + "2." + "person_id" + " \n");
		strSQL.append("  AND kez_marriage.save_id");
		strSQL.append(" = " + innser_sql_father + "2." + "save_id" + " \n");
		strSQL.append(" AND " + innser_sql_father + "2." + "delete_flag"
				+ " = 0 \n");
		strSQL.append(" AND " + innser_sql_father + "2." + "save_id" + " = "
				+ String.valueOf(save_id) + " \n");

		// The "2" alias is the row referenced by the marriage; this join moves to the record whose
		// person_id equals that row's original_id, or to the row itself, and keeps only records
		// with original_id 0, so names come from the original record.
		strSQL.append(" LEFT JOIN kez_person " + innser_sql_father + " \n");
		strSQL.append("  ON ((" + innser_sql_father + "2." + "original_id");
		strSQL.append(" = " + innser_sql_father + "." + "person_id" + ")  \n");
		strSQL.append("  OR (" + innser_sql_father + "2." + "person_id");
		strSQL.append(" = " + innser_sql_father + "." + "person_id" + "))  \n");
		strSQL.append("  AND kez_marriage.save_id");
		strSQL.append(" = " + innser_sql_father + "." + "save_id" + " \n");
		strSQL.append(" AND " + innser_sql_father + "." + "delete_flag"
				+ " = 0 \n");
		strSQL.append(" AND " + innser_sql_father + "." + "save_id" + " = "
				+ String.valueOf(save_id) + " \n");
		strSQL.append(" AND " + innser_sql_father + "." + "original_id"
				+ " = 0 \n");

		// 母親のperson情報結合
		strSQL.append(" LEFT JOIN kez_person " + innser_sql_mother + "2 \n");
		strSQL.append("  ON kez_marriage.mother_id");
		strSQL.append(" = " + innser_sql_mother + "2." + "person_id" + " \n");
		strSQL.append("  AND kez_marriage.save_id");
		strSQL.append(" = " + innser_sql_mother + "2." + "save_id" + " \n");
		strSQL.append(" AND " + innser_sql_mother + "2." + "delete_flag"
				+ " = 0 \n");
		strSQL.append(" AND " + innser_sql_mother + "2." + "save_id" + " = "
				+ String.valueOf(save_id) + " \n");

		strSQL.append(" LEFT JOIN kez_person " + innser_sql_mother + " \n");
		strSQL.append("  ON ((" + innser_sql_mother + "2." + "original_id");
		strSQL.append(" = " + innser_sql_mother + "." + "person_id" + ")  \n");
		strSQL.append("  OR (" + innser_sql_mother + "2." + "person_id");
		strSQL.append(" = " + innser_sql_mother + "." + "person_id" + "))  \n");
		strSQL.append("  AND kez_marriage.save_id");
		strSQL.append(" = " + innser_sql_mother + "." + "save_id" + " \n");
		strSQL.append(" AND " + innser_sql_mother + "." + "delete_flag"
				+ " = 0 \n");
		strSQL.append(" AND " + innser_sql_mother + "." + "save_id" + " = "
				+ String.valueOf(save_id) + " \n");
		strSQL.append(" AND " + innser_sql_mother + "." + "original_id"
				+ " = 0 \n");

		strSQL.append(" LEFT JOIN kez_child \n");
		strSQL.append("  ON kez_marriage.marriage_id");
		strSQL.append(" = kez_child.marriage_id \n");
		strSQL.append("  AND kez_marriage.save_id");
		strSQL.append(" = kez_child.save_id \n");
		strSQL.append(" AND kez_child.delete_flag = 0 \n");
		strSQL.append(" AND kez_child.save_id = " + String.valueOf(save_id)
				+ " \n");

		// child情報結合
		strSQL.append(" LEFT JOIN kez_person " + innser_sql_child + "2 \n");
		strSQL.append("  ON kez_child.person_id");
		strSQL.append(" = " + innser_sql_child + "2." + "person_id" + " \n");
		strSQL.append("  AND kez_child.save_id");
		strSQL.append(" = " + innser_sql_child + "2." + "save_id" + " \n");
		strSQL.append(" AND " + innser_sql_child + "2." + "delete_flag"
				+ " = 0 \n");
		strSQL.append(" AND " + innser_sql_child + "2." + "save_id" + " = "
				+ String.valueOf(save_id) + " \n");

		strSQL.append(" LEFT JOIN kez_person " + innser_sql_child + " \n");
		strSQL.append("  ON ((" + innser_sql_child + "2." + "original_id");
		strSQL.append(" = " + innser_sql_child + "." + "person_id" + ")  \n");
		strSQL.append("  OR (" + innser_sql_child + "2." + "person_id");
		strSQL.append(" = " + innser_sql_child + "." + "person_id" + "))  \n");
		strSQL.append("  AND kez_child.save_id");
		strSQL.append(" = " + innser_sql_child + "." + "save_id" + " \n");
		strSQL.append(" AND " + innser_sql_child + "." + "delete_flag"
				+ " = 0 \n");
		strSQL.append(" AND " + innser_sql_child + "." + "save_id" + " = "
				+ String.valueOf(save_id) + " \n");
		strSQL.append(" AND " + innser_sql_child + "." + "original_id"
				+ " = 0 \n");

		// 条件式の追加
		strSQL.append(" WHERE ");
		// 対象者が夫婦のどちらでもないこと
		strSQL.append("kez_marriage.father_id <> "
				+ String.valueOf(personId) + " \n");
		strSQL.append(" AND kez_marriage.mother_id <> "
				+ String.valueOf(personId) + " \n");
		// 保存されているデータ
		strSQL.append(" AND kez_marriage.save_id = " + String.valueOf(save_id)
				+ " \n");
		strSQL.append(" AND kez_marriage.delete_flag = 0 \n");

		// 対象者が子供または親として関わる婚姻を除く
		strSQL.append(" AND kez_marriage.marriage_id NOT IN \n");
		strSQL.append(" ( SELECT kez_marriage.marriage_id \n");
		strSQL.append(" FROM kez_child");
		strSQL.append(" LEFT JOIN kez_marriage");
		strSQL.append(" ON kez_child.save_id = ");
		strSQL.append("kez_marriage.save_id \n");
		strSQL.append(" AND kez_child.marriage_id = ");
		strSQL.append("kez_marriage.marriage_id \n");
		strSQL.append(" AND kez_marriage.save_id = " + String.valueOf(save_id)
				+ " \n");
		strSQL.append(" AND kez_marriage.delete_flag <> 1  \n");
		strSQL.append(" WHERE kez_child.delete_flag <>  1 \n");
		strSQL.append(" AND kez_child.save_id = " + String.valueOf(save_id)
				+ " \n");
		strSQL.append(" AND (kez_child.person_id = "
				+ String.valueOf(personId) + " \n");
		strSQL.append(" OR kez_marriage.father_id = "
				+ String.valueOf(personId) + " \n");
		strSQL.append(" OR kez_marriage.mother_id = "
				+ String.valueOf(personId) + ")) ");

		// 名前で絞り込む
		// 父親の名姓と母親の名姓とが検索キーワードと部分一致しても良い。
		// それかフリガナの部分一致でも良い。
		strSQL.append("   AND (((father_last_name || father_first_name LIKE ?) OR ("
				+ innser_sql_father + "." + "furigana"
				+ " LIKE ?)) OR ((mother_last_name || mother_first_name LIKE ?) OR ("
				+ innser_sql_mother + "."
				+ "furigana" + " LIKE ?)))\n");
		// 子供のIDが0のものを除く
		strSQL.append(" AND ID <> 0 \n");

		ArrayList<String> father_names = new ArrayList<String>();
		ArrayList<String> mother_names = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();

		HashMap<String, ArrayList<String>> rtn = new HashMap<String, ArrayList<String>>();

		try {
			// SQL実行
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			// 検索キーワード（部分一致）を4箇所に設定
			String pattern = "%" + alphabet + "%";
			// The name filter holds exactly four placeholders: father name, father furigana,
			// mother name, mother furigana. All get the same pattern, e.g. "ab" becomes "%ab%".
			// Any % or _ in alphabet also acts as a wildcard, and a null alphabet becomes
			// "%null%".
			for (int i = 1; i <= 4; i++) {
				st.setString(i, pattern);
			}
			ResultSet rs = st.executeQuery();

			// 抽出されたリストから選択候補を生成
			while (rs.next()) {

				String child_name = new String();
				String father_name = new String();
				String mother_name = new String();

				// Child names are joined without a space and parent names with one; a null last
				// name leaves an empty string.
				if (rs.getString(child + "last_name") != null) {
					child_name = rs.getString(child + "last_name")
							+ rs.getString(child + "first_name");

				}
				if (rs.getString(father + "last_name") != null) {
					father_name = rs.getString(father + "last_name") + " "
							+ rs.getString(father + "first_name");
				}
				if (rs.getString(mother + "last_name") != null) {
					mother_name = rs.getString(mother + "last_name") + " "
							+ rs.getString(mother + "first_name");
				}
				// getRow is 1-based and one entry is appended per row, so row n lands at index
				// n-1, the list's current size. A marriage with several children gives one row per
				// child.
				titles.add(rs.getRow() - 1, child_name);
				father_names.add(rs.getRow() - 1, father_name);
				mother_names.add(rs.getRow() - 1, mother_name);
				ids.add(rs.getRow() - 1, rs.getString("marriage_id"));
			}
			// データを使い終わったのでカーソル閉める
			rs.close();
			st.close();
			// No matching row returns null rather than an empty map.
			if (titles.size() != 0) {
				rtn.put("title", titles);
				rtn.put("father", father_names);
				rtn.put("mother", mother_names);
				rtn.put("id", ids);
			} else {
				rtn = null;
			}
		} catch (SQLException e) {
			System.out.println(e);
		}

		// After an SQLException the map is returned empty, unlike the null returned for no
		// matches.
		return rtn;
	}


	/**
	 * Null input returns null. UTF-8 is always supported by Java, so the catch never leaves the
	 * empty string in practice.
	 */
	public String decode_String(byte[] str) {
		String rtn = new String();
		if (str != null) {
			try {
				rtn = new String(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return rtn;
	}

	/**
	 * Reads only the first four bytes as a little-endian int, e.g. {1,0,0,0} gives 1. Fewer than
	 * four bytes throw BufferUnderflowException. Null gives -1, which is also what {-1,-1,-1,-1}
	 * decodes to.
	 */
	public int decode_Int(byte[] num) {
		int rtn = -1;
		if (num != null) {
			rtn = ByteBuffer.wrap(num).order(ByteOrder.LITTLE_ENDIAN).getInt();
		} else {
			return -1;
		}
		return rtn;
	}

	/**
	 * Reads the first eight bytes as a little-endian long, e.g. {16,0,0,0,0,0,0,0} gives 16. Fewer
	 * than eight bytes throw BufferUnderflowException. Null gives -1.
	 */
	public long decode_Long(byte[] num) {
		long rtn = -1;
		if (num != null) {
			rtn = ByteBuffer.wrap(num).order(ByteOrder.LITTLE_ENDIAN).getLong();
		} else {
			return -1;
		}
		return rtn;
	}
}
