package jp.co.brivonix.simap.pc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Read-only queries over the kez_* tables through conn, which must be open before any call. Each
 * method catches SQLException, prints it and returns a fallback value instead of throwing. The
 * fallback (-1, an empty map or null) differs per method.
 */
public class DBManager {
	protected Connection conn = null;
	
	/**
	 * Looks for another live marriage of the same father (sex == 1) or mother (any other sex) with
	 * marriage_mode <> 0. The given marriage itself is excluded. Rows come in marriage_id order
	 * and each overwrites rtn, so the highest matching id wins. Returns 0 when none match and -1
	 * on error.
	 */
	private int getMarriage_by_Marriage_id(int marriage_id,int sex) {
		int rtn = 0;//最後に見つかった配偶者IDを返す
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_marriage.marriage_id \n");
		strSQL.append("  FROM kez_marriage \n");
		strSQL.append(" WHERE kez_marriage.marriage_mode <> 0 \n");
		strSQL.append("   AND kez_marriage.delete_flag <> 1 \n");
		strSQL.append("   AND kez_marriage.marriage_id != " +  String.valueOf(marriage_id) + " \n" );
		if (sex == 1) {
			strSQL.append("   AND kez_marriage.father_id = \n");
			strSQL.append("       ( SELECT kez_marriage.father_id \n");
		}else {
			strSQL.append("   AND kez_marriage.mother_id = \n");
			strSQL.append("       ( SELECT kez_marriage.mother_id \n");
		}
		strSQL.append("           FROM kez_marriage \n");
		strSQL.append("          WHERE kez_marriage.marriage_id = " + String.valueOf(marriage_id)+" \n");
		strSQL.append("            AND kez_marriage.delete_flag <> 1 )\n");
		strSQL.append(" ORDER BY kez_marriage.marriage_id \n");
		
		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());
			while (rs.next()) {
				rtn = rs.getInt("marriage_id");
			}
			rs.close();
			st.close();
			return rtn;
		}catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
		
	}
	public  HashMap<String, String> getMarrigeConnectData(int marriageId) {
		HashMap<String,String> map = new HashMap<String,String>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT father_connect_mode, mother_connect_mode ");
		strSQL.append("  FROM kez_marriage");
		// Only delete_flag exactly 0 matches here, while the other queries in this class exclude
		// only the value 1.
		strSQL.append(" WHERE marriage_id = " + marriageId + " AND delete_flag = 0");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			// With no row the map is empty. With several rows the last one's modes win.
			while (rs.next()) {
				int f_mode = rs.getInt("father_connect_mode");
				int m_mode = rs.getInt("mother_connect_mode");
				map.put("father_connect_mode", Integer.toString(f_mode));
				map.put("mother_connect_mode", Integer.toString(m_mode));
			}
			rs.close();
			st.close();
			return map;
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		return map;
	}
	
	/**
	 * The LEFT JOINs keep the marriage row when a parent is missing or deleted. In that case the
	 * id and name keys are put with null values. Names are joined with no separator, so last "A"
	 * and first "B" give "AB". The map is empty when the marriage itself is deleted or absent.
	 */
	public HashMap<String, String> GetMarriageForm(int marriageId) {
		HashMap<String, String> rtn = new HashMap<String, String>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT father.person_id AS father_id, \n");
		strSQL.append("        mother.person_id AS mother_id, \n");
		strSQL.append("       father.last_name || father.first_name AS father_name, \n");
		strSQL.append("       mother.last_name || mother.first_name AS mother_name \n");
		strSQL.append("  FROM kez_marriage \n");
		strSQL.append("  LEFT JOIN kez_person father \n");
		strSQL.append("    ON father.save_id = kez_marriage.save_id \n");
		strSQL.append("   AND father.person_id = kez_marriage.father_id \n");
		strSQL.append("   AND father.delete_flag <> 1 \n");
		strSQL.append("  LEFT JOIN kez_person mother \n");
		strSQL.append("    ON mother.save_id = kez_marriage.save_id \n");
		strSQL.append("   AND mother.person_id = kez_marriage.mother_id \n");
		strSQL.append("   AND mother.delete_flag <> 1 \n");
		strSQL.append(" WHERE kez_marriage.marriage_id = " + marriageId + " \n");
		strSQL.append("   AND kez_marriage.delete_flag <> 1 \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				String father_id = rs.getString("father_id");
				String mother_id = rs.getString("mother_id");
				String father = rs.getString("father_name");
				String mother = rs.getString("mother_name");
				rtn.put("father_id", father_id);
				rtn.put("mother_id", mother_id);
				rtn.put("father_name", father);
				rtn.put("mother_name", mother);
			}
			rs.close();
			st.close();
			return rtn;
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		return rtn;
	}
	
	
	public int getMarriageMode(int marriage_id) {
		// Stays -1 when no undeleted marriage has this id, as well as on error.
		int marriage_mode = -1;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_marriage.marriage_mode \n");
		strSQL.append("  FROM kez_marriage \n");
		strSQL.append(" WHERE kez_marriage.marriage_id = " + marriage_id + " \n");
		strSQL.append("   AND kez_marriage.delete_flag <> 1 \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				marriage_mode = rs.getInt(1);
			}
			rs.close();
			st.close();
			return marriage_mode;
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		return marriage_mode;
	}
	
	
	/**
	 * Searches marriage data
	 * @return HashMap : KEY→marriage_id , sort
	 */
	public HashMap<String, String> getMarriageInfo(int person_id) {
		HashMap<String, String> rtn = new HashMap<String, String>();
		
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_marriage.marriage_id AS marriage_id, \n");
		// The LEFT JOIN makes a childless marriage count 0, so sort is one more than the number of
		// undeleted children. For example, 2 children give 3.
		strSQL.append("       COUNT(kez_child.child_id) + 1 AS sort \n");
		strSQL.append("  FROM kez_marriage \n");
		strSQL.append("  LEFT JOIN kez_child \n");
		strSQL.append("    ON kez_child.save_id = kez_marriage.save_id \n");
		strSQL.append("   AND kez_child.marriage_id = kez_marriage.marriage_id \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");
		strSQL.append(" WHERE kez_marriage.delete_flag <> 1 \n");
		strSQL.append("   AND (kez_marriage.father_id = " + String.valueOf(person_id) +" OR ");
		strSQL.append("kez_marriage" + "." + "mother_id" + " = " + String.valueOf(person_id) + ") \n");
		// Only marriage_mode = 0 rows count here, the opposite of the two-parent overload below.
		strSQL.append("   AND kez_marriage.marriage_mode = 0 \n");
		strSQL.append(" GROUP BY kez_marriage.marriage_id \n");
		
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			// There is no ORDER BY, so when the person has several such marriages, the one left in
			// the map follows the database's row order.
			while (rs.next()) {
				String marriage_id = rs.getString("marriage_id");
				String sort = rs.getString("sort");
				rtn.put("marriage_id", marriage_id);
				rtn.put("sort", sort);
			}
			rs.close();
			st.close();
			return rtn;
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * Searches marriage data
	 * @return HashMap : KEY→marriage_id , sort
	 */
	public HashMap<String, String> getMarriageInfo(int father_id, int mother_id) {
		HashMap<String, String> rtn = new HashMap<String, String>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_marriage.marriage_id AS marriage_id, \n");
		strSQL.append("       COUNT(kez_child.child_id) + 1 AS sort \n");
		strSQL.append("  FROM kez_marriage \n");
		strSQL.append("  LEFT JOIN kez_child \n");
		strSQL.append("    ON kez_child.save_id = kez_marriage.save_id \n");
		strSQL.append("   AND kez_child.marriage_id = kez_marriage.marriage_id \n");
		strSQL.append("   AND kez_child.delete_flag <> 1 \n");
		strSQL.append(" WHERE kez_marriage.delete_flag <> 1 \n");
		strSQL.append("   AND kez_marriage.father_id = " + String.valueOf(father_id) + " \n");
		strSQL.append("   AND kez_marriage.mother_id = " + String.valueOf(mother_id) + " \n");
		// marriage_mode <> 0, unlike the single-person overload.
		strSQL.append("   AND kez_marriage.marriage_mode <> 0 \n");
		strSQL.append(" GROUP BY kez_marriage.marriage_id \n");
		
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				String marriage_id = rs.getString("marriage_id");
				String sort = rs.getString("sort");
				rtn.put("marriage_id", marriage_id);
				rtn.put("sort", sort);
			}
			rs.close();
			st.close();
			return rtn;
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return rtn;
		
	}
	

	////----------インポート設定取得------------
	/**
	 * インポート設定リスト
	 * @param flag : インポート種別
	 * @return HashMap : KEY→import_id , import_name
	 */
	public HashMap<String, ArrayList<String>> getImportSetting(int flag) {
		HashMap<String, ArrayList<String>> rtn = new HashMap<String, ArrayList<String>>();
		ArrayList<String> IDS = new ArrayList<String>();
		ArrayList<String> NAMES = new ArrayList<String>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("   SELECT kez_importname.import_id , \n");
		strSQL.append("          kez_importname.import_name \n");
		strSQL.append("     FROM kez_importname \n");
		// save_id is fixed to 1 in every import and mourning query of this class.
		strSQL.append("    WHERE kez_importname.save_id = " + 1 + " " + " \n");
		strSQL.append("      AND kez_importname.import_flag = ?  \n");
		strSQL.append(" ORDER BY kez_importname.import_id \n");
		
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, flag);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				IDS.add(rs.getString("import_id"));
				NAMES.add(rs.getString("import_name"));
			}
			rs.close();
			st.close();
			// The keys are put only after a successful read, so on error the map comes back
			// without them. The two lists are index-aligned and ordered by import_id.
			rtn.put("import_id", IDS);
			rtn.put("import_name", NAMES);
			return rtn;
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return rtn;
	}
	
	/**
	 * インポート設定内容リスト
	 * @param setting_id : インポートID
	 * @return HashMap : KEY→item_id , table_name , col_name
	 */
	public HashMap<String, ArrayList<String>> getImportSettings(int setting_id) {
		HashMap<String, ArrayList<String>> rtn = new HashMap<String, ArrayList<String>>();
		ArrayList<String> tableName = new ArrayList<String>();
		ArrayList<String> colName = new ArrayList<String>();
		ArrayList<String> itemId = new ArrayList<String>();
		
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("   SELECT kez_import.item_id , \n");
		strSQL.append("          kez_import.table_name, \n");
		strSQL.append("          kez_import.col_name \n");
		strSQL.append("     FROM kez_import \n");
		strSQL.append("    WHERE kez_import.save_id = " + 1 + " " + " \n");
		strSQL.append("      AND kez_import.import_id =  ? \n");
		strSQL.append(" ORDER BY kez_import.item_id \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, setting_id);
			ResultSet rs = st.executeQuery();
			while(rs.next()) {
				itemId.add(rs.getString("item_id"));
				tableName.add(rs.getString("table_name"));
				colName.add(rs.getString("col_name"));
			}
			rs.close();
			st.close();
			// The three lists are index-aligned and ordered by item_id.
			rtn.put("item_id", itemId);
			rtn.put("table_name", tableName);
			rtn.put("col_name", colName);
			return rtn;
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return rtn;
	}
	//重複したインポート名があればそのインポートIDを返す
	public int HaveSameImportName(String import_name,int flag) {
		// -1 means no import of this flag has that name. It is also returned on error. With
		// several matches, the last row read is returned.
		int rtn = -1;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("   SELECT kez_importname.import_id  \n");
		strSQL.append("     FROM kez_importname \n");
		strSQL.append("    WHERE kez_importname.save_id = " + 1 + " " + " \n");
		strSQL.append("      AND kez_importname.import_name =  ? \n");
		strSQL.append("      AND kez_importname.import_flag =  ? \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setString(1, import_name);
			st.setInt(2, flag);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				rtn = rs.getInt("import_id");
			}
			rs.close();
			st.close();
			return rtn;
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
		return rtn;
	}
	
	
	/**
	 * 服喪設定リスト
	 * @return HashMap : KEY→mourning_id,mourning_setting_name
	 */
	public HashMap<String, ArrayList<Object>> getMourningList(){
		HashMap<String, ArrayList<Object>> rtn = new HashMap<String, ArrayList<Object>>();
		ArrayList<Object> IDS = new ArrayList<Object>();
		ArrayList<Object> TITLES = new ArrayList<Object>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT kez_mourning_setting.mourning_id ,\n");
		strSQL.append("        kez_mourning_setting.mourning_setting_name \n");
		strSQL.append("   FROM kez_mourning_setting \n");
		strSQL.append("  WHERE kez_mourning_setting.save_id = ?  \n");
		strSQL.append("    AND kez_mourning_setting.delete_flag != 1  \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, 1);//saveID 1
			ResultSet rs = st.executeQuery();
			while(rs.next()) {
				IDS.add(rs.getInt("mourning_id"));
				TITLES.add(rs.getString("mourning_setting_name"));
			}
			rs.close();
			st.close();
			rtn.put("mourning_id", IDS);
			rtn.put("mourning_setting_name",TITLES);
			return rtn;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// On error this returns null, while no rows give two empty lists.
		return null;
	}
	
	//服喪タイトル取得
	public String getMourning_title(int mourning_id){
		// "" when no undeleted setting has this id, and null on error.
		String mourning_title = "";
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("  SELECT kez_mourning_setting.mourning_setting_name \n");
		strSQL.append("    FROM kez_mourning_setting \n");
		strSQL.append("   WHERE kez_mourning_setting.save_id = ?  \n");
		strSQL.append("     AND kez_mourning_setting.mourning_id = ?  \n");
		strSQL.append("     AND kez_mourning_setting.delete_flag != 1  \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, 1);//saveID 1
			st.setInt(2, mourning_id);
			ResultSet rs = st.executeQuery();
			while(rs.next()) {
				mourning_title = rs.getString("mourning_setting_name");
			}
			return mourning_title;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//服喪タイトル重複判定
	public boolean check_Mourning_title(String title,int mourning_id) {
		boolean rtn = false;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT kez_mourning_setting.mourning_id \n");
		strSQL.append("   FROM kez_mourning_setting \n");
		strSQL.append("  WHERE kez_mourning_setting.save_id = ?  \n");
		strSQL.append("    AND kez_mourning_setting.mourning_id != ?  \n");
		strSQL.append("    AND kez_mourning_setting.mourning_setting_name = ?  \n");
		strSQL.append("    AND kez_mourning_setting.delete_flag != 1  \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, 1);//saveID 1
			st.setInt(2, mourning_id);
			st.setString(3, title);
			ResultSet rs = st.executeQuery();
			while (rs.next()){
				rtn = true;
			}
			rs.close();
			st.close();
			return rtn;
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * 服喪イベントリスト
	 * @param mourning_id : 服喪ID
	 * @return HashMap : KEY→event_id , mourning_name
	 */
	public HashMap<String, ArrayList<Object>> getMourningEventList(int mourning_id) {
		HashMap<String, ArrayList<Object>> rtn = new HashMap<String, ArrayList<Object>>();
		ArrayList<Object> IDS = new ArrayList<Object>();
		ArrayList<Object> TITLES = new ArrayList<Object>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("  SELECT kez_mourning.event_id ,\n");
		strSQL.append("         kez_mourning.mourning_name, \n");
		strSQL.append("         kez_mourning.event_day, \n");
		strSQL.append("           CASE kez_mourning.event_day_flag \n");
		strSQL.append("             WHEN 1 THEN '日後' \n");
		strSQL.append("             WHEN 2 THEN 'ヵ月後' \n");
		strSQL.append("             WHEN 3 THEN '年後' \n");
		strSQL.append("           END  AS  unit ,\n");
		strSQL.append("           CASE kez_mourning.event_day_flag \n");
		strSQL.append("             WHEN 1 THEN kez_mourning.event_day \n");
		strSQL.append("             WHEN 2 THEN kez_mourning.event_day*30 \n");
		strSQL.append("             WHEN 3 THEN kez_mourning.event_day*365 \n");
		strSQL.append("           END  AS event_day_flag\n");
		strSQL.append("    FROM kez_mourning \n");
		strSQL.append("   WHERE kez_mourning.save_id = ?  \n");
		strSQL.append("     AND kez_mourning.mourning_id = ?  \n");
		strSQL.append("     AND kez_mourning.delete_flag != 1  \n");
		// The second CASE reuses the name event_day_flag as its alias, so rows sort by an
		// approximate day count: months count as 30 days and years as 365. For example, 11ヵ月後
		// (330) sorts before 1年後 (365).
		strSQL.append(" ORDER BY event_day_flag ASC \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, 1);//saveID 1
			st.setInt(2, mourning_id);//mourning_id
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				IDS.add(rs.getInt("event_id"));
				// Each title is the offset, its unit, a newline, then the name, such as "7日後\n"
				// followed by mourning_name. A flag outside 1 to 3 leaves unit null, and the text
				// "null" appears in the title.
				TITLES.add(String.valueOf(rs.getInt("event_day")) + rs.getString("unit") + "\n" + rs.getString("mourning_name"));
			}
			rs.close();
			st.close();
			// When there are no events, the map stays empty with no keys. Callers tell "none" from
			// an error by checking empty against null.
			if (IDS.size() > 0) {
				rtn.put("event_id",IDS);
				rtn.put("mourning_name",TITLES);
			}
			return rtn;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// null here, while an empty map means no events.
		return null;
	}
	
	/**
	 * 服喪イベントデータ
	 * @return HashMap : KEY→mourning_id , mourning_name , event_day , event_day_flag
	 */
	public HashMap<String, Object> getMourningEventData(int mourning_id, int event_id) {
		HashMap<String, Object> rtn = new HashMap<String, Object>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("  SELECT kez_mourning.event_id ,\n");
		strSQL.append("         kez_mourning.mourning_name, \n");
		strSQL.append("         kez_mourning.event_day, \n");
		strSQL.append("         kez_mourning.event_day_flag \n");
		strSQL.append("    FROM kez_mourning \n");
		strSQL.append("   WHERE kez_mourning.save_id = ?  \n");
		strSQL.append("     AND kez_mourning.mourning_id = ?  \n");
		strSQL.append("     AND kez_mourning.event_id = ?  \n");
		strSQL.append("     AND kez_mourning.delete_flag != 1  \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, 1);//saveID 1
			st.setInt(2, mourning_id);
			st.setInt(3, event_id);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				// The "mourning_id" key is filled from the event_id column, so callers reading it
				// get the event's id.
				rtn.put("mourning_id", rs.getInt("event_id"));
				rtn.put("mourning_name", rs.getString("mourning_name"));
				rtn.put("event_day", rs.getInt("event_day"));
				rtn.put("event_day_flag", rs.getInt("event_day_flag"));
			}
			rs.close();
			st.close();
			return rtn;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An empty map means no matching event, and null means an error.
		return null;
	}
	
	/**
	 * Collects children from the other marriages of either parent of the given marriage. Marriages
	 * with marriage_mode 9 are skipped. kez_child.status must be positive and match an undeleted
	 * person_id. The two lists run in parallel: index i of marriage_id pairs with index i of
	 * child_person_id.
	 */
	public HashMap<String ,ArrayList<Integer>> getChildData_From_MarriageId(int marriage_id){
		HashMap<String ,ArrayList<Integer>> rtn = new HashMap<String,ArrayList<Integer>>();
		ArrayList<Integer> ar_marriage_ids = new ArrayList<Integer>();
		ArrayList<Integer> ar_child_ids = new ArrayList<Integer>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_child.marriage_id, \n");
		strSQL.append("       kez_child.person_id AS child_person_id, \n");
		strSQL.append("       kez_child.status AS status, \n");
		strSQL.append("       kez_marriage.father_id AS father_id, \n");
		strSQL.append("       kez_marriage.mother_id AS mother_id \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append(" INNER JOIN kez_marriage \n");
		strSQL.append("    ON kez_marriage.delete_flag <> 1 \n");
		strSQL.append("   AND kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL.append("   AND ((kez_marriage.father_id IN (SELECT father_id \n");
		strSQL.append("                                                                               FROM kez_marriage \n");
		strSQL.append("                                                                              WHERE marriage_id = " + String.valueOf(marriage_id) + " \n");
		strSQL.append("                                                                                AND delete_flag <> 1)) \n");
		strSQL.append("    OR (kez_marriage.mother_id IN (SELECT mother_id \n");
		strSQL.append("                                                                              FROM kez_marriage \n");
		strSQL.append("                                                                             WHERE marriage_id = " + String.valueOf(marriage_id) + " \n");
		strSQL.append("                                                                               AND delete_flag <> 1))) \n");
		strSQL.append("   AND kez_marriage.marriage_mode <> 9 \n");
		strSQL.append(" WHERE kez_child.delete_flag <> 1 \n");
		strSQL.append("   AND kez_child.status > 0 \n");
		strSQL.append("   AND kez_child.status IN (SELECT person_id \n");
		strSQL.append("                                                                    FROM kez_person \n");
		strSQL.append("                                                                   WHERE delete_flag <> 1) \n");
		strSQL.append("   AND kez_child.marriage_id <> " + String.valueOf(marriage_id) + " \n");//今の配偶情報以外
		
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while(rs.next()) {
				int old_marriage_id = rs.getInt("marriage_id");
				int child_person_id = rs.getInt("child_person_id");
				// getInt returns 0 for a NULL person_id, so this drops children that have no
				// person row linked.
				if (child_person_id > 0) {
					ar_marriage_ids.add(old_marriage_id);
					ar_child_ids.add(child_person_id);
				}
			}
			rs.close();
			st.close();
			rtn.put("marriage_id",ar_marriage_ids);
			rtn.put("child_person_id",ar_child_ids);
			return rtn;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return rtn;
	}
}
