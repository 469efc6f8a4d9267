package jp.co.brivonix.simap.pc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DBManager {

	protected ArrayList<String> logTableName = new ArrayList<String>();
	protected Connection conn = null;

	/*
	 * 人物検索
	 */
	public HashMap<String, ArrayList<String>> getPersonList_ALL(
			String search_text, String isName, String isDate, String isSex) {

		HashMap<String, ArrayList<String>> rtn = new HashMap<String, ArrayList<String>>();

		// セッションから年号表示モードを取得
		UserSession session = UserSession.getInstance();
		int nengo_mode = session.getNengoMode();

		ArrayList<String> nameArrayList = new ArrayList<String>();
		ArrayList<String> IDList = new ArrayList<String>();
		ArrayList<String> sexArrayList = new ArrayList<String>();
		ArrayList<String> birthdayArrayList = new ArrayList<String>();
		ArrayList<String> diedayArrayList = new ArrayList<String>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT \n");
		strSQL.append("kez_person.person_id,  \n");

		strSQL.append(" COALESCE(kez_person.last_name,\"\")||");
		strSQL.append(" COALESCE(kez_person.first_name,\"\") AS FULL_NAME ,\n");

		strSQL.append(" CASE kez_person.sex \n");
		strSQL.append("  WHEN 1 THEN \"男性\" \n");
		strSQL.append("  WHEN 2 THEN \"女性\" \n");
		strSQL.append(" END AS sex ,\n");
		//
		strSQL.append(" CASE kez_person.birth_day \n");
		strSQL.append("  WHEN \"\" THEN \"\" \n");
		strSQL.append("  WHEN \"00000000\" THEN \"\" \n");
		strSQL.append("  ELSE COALESCE(");
		strSQL.append(" SUBSTR(kez_person.birth_day,1,4)||\"年\"||");
		strSQL.append(" REPLACE(SUBSTR(kez_person.birth_day,5,2)||\"月\",\"00月\",\"\")||");
		strSQL.append(" REPLACE(SUBSTR(kez_person.birth_day,7,2)||\"日\",\"00日\",\"\")");
		strSQL.append(",\"\") END \n");
		strSQL.append(" AS birth_day, \n");


		strSQL.append(" CASE kez_person.die_day \n");
		strSQL.append("  WHEN \"\" THEN \"\" \n");
		strSQL.append("  WHEN \"00000000\" THEN \"\" \n");
		strSQL.append("  ELSE COALESCE(");
		strSQL.append(" SUBSTR(kez_person.die_day,1,4)||\"年\"||");
		strSQL.append(" REPLACE(SUBSTR(kez_person.die_day,5,2)||\"月\",\"00月\",\"\")||");
		strSQL.append(" REPLACE(SUBSTR(kez_person.die_day,7,2)||\"日\",\"00日\",\"\")");
		strSQL.append(",\"\") END \n");
		strSQL.append(" AS die_day \n");
		strSQL.append(" FROM kez_person \n");
		strSQL.append(" WHERE kez_person.delete_flag <> 1 \n");
		// 枝番が存在する場合は、検索しない
		strSQL.append(" AND kez_person.original_id = 0 \n");

		if (!search_text.equals("")) {
			strSQL.append(" AND ( FULL_NAME LIKE ? \n");
			strSQL.append("  OR kez_person.furigana LIKE ?) \n");
		}

		// 取得順
		StringBuffer strSQL_Order = new StringBuffer();
		if (isName != null) {
			strSQL_Order.append("kez_person.furigana " + isName + ", ");
		}
		if (isDate != null) {
			strSQL_Order.append(" birth_day " + isDate + ", ");
		}
		if (isSex != null) {
			strSQL_Order.append(" sex " + isSex + ", ");
		}

		// 既定の並び順を末尾に追加
		strSQL_Order
				.append(" last_name ASC, first_name ASC, furigana ASC, birth_day ASC, sex DESC, person_id ASC ");

		if (strSQL_Order.length() > 0) {
			strSQL.append(" ORDER BY ");
			strSQL.append(strSQL_Order);
		}
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			if (!search_text.equals("")) {
				st.setString(1, "%" + search_text + "%");
				st.setString(2, "%" + search_text + "%");
			}

			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				nameArrayList.add(rs.getString("FULL_NAME"));
				IDList.add(rs.getString("person_id"));
				sexArrayList.add(rs.getString("sex"));
				// 生年月日
				if (!rs.getString("birth_day").equals("")) {
					if (nengo_mode == 0) {
						birthdayArrayList.add(rs.getString("birth_day") + "誕生");
					} else {
						HashMap<String, String> wareki = this
								.ConvertToWareki(rs.getString("birth_day"));

						String str_date = "和暦表示が行えません";
						if (wareki.containsKey("year")) {
							str_date = wareki.get("year") + "年";
							if (wareki.containsKey("month")
									&& !wareki.get("month").equals("")) {
								str_date += wareki.get("month") + "月";
							}
							if (wareki.containsKey("day")
									&& !wareki.get("day").equals("")) {
								str_date += wareki.get("day") + "日";
							}
						}
						birthdayArrayList.add(str_date + "誕生");
					}
				} else {
					birthdayArrayList.add("生年月日未登録");
				}
				// 死亡日付
				if (!rs.getString("die_day").equals("")) {
					if (nengo_mode == 0) {
						diedayArrayList.add(rs.getString("die_day") + "逝去");
					} else {
						HashMap<String, String> wareki = this
								.ConvertToWareki(rs.getString("die_day"));

						String str_date = "和暦表示が行えません";
						if (wareki.containsKey("year")) {
							str_date = wareki.get("year") + "年";
							if (wareki.containsKey("month")
									&& !wareki.get("month").equals("")) {
								str_date += wareki.get("month") + "月";
							}
							if (wareki.containsKey("day")
									&& !wareki.get("day").equals("")) {
								str_date += wareki.get("day") + "日";
							}
						}
						diedayArrayList.add(str_date + "逝去");
					}
				} else {
					diedayArrayList.add("");
				}
			}

			rs.close();
			st.close();

			rtn.put("FULL_NAME", nameArrayList);
			rtn.put("person_id", IDList);
			rtn.put("sex", sexArrayList);
			rtn.put("birth_day", birthdayArrayList);
			rtn.put("die_day", diedayArrayList);

			return rtn;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return rtn;
	}

	/*
	 * Kez_systemに登録されているそれぞれの設定値を取得する.
	 */
	public LinkedHashMap<String, String> getSettings() {
		LinkedHashMap<String, String> settings = new LinkedHashMap<String, String>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT \n");
		strSQL.append("kez_system.sid,\n");
		strSQL.append("kez_system.dispmode_death,\n");
		strSQL.append("kez_system.dispmode_nengo,\n");
		strSQL.append("kez_system.background_type,\n");
		strSQL.append("kez_system.alert_society_flag,\n");
		strSQL.append("kez_system.alert_society_day,\n");
		strSQL.append("kez_system.alert_school_flag,\n");
		strSQL.append("kez_system.alert_school_day,\n");
		strSQL.append("kez_system.alert_birthday_flag,\n");
		strSQL.append("kez_system.alert_birthday_day,\n");
		strSQL.append("kez_system.dispmode_manwoman\n");
		strSQL.append(" FROM kez_system \n");
		strSQL.append(" WHERE kez_system.sid");
		strSQL.append(" = 0 \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				for (int i = 0; i < Const.colums_system.length; i++) {
					// 数値項目のとき
					if (Arrays.asList(Const.KEZ_SYSTEM_NUMBER_COLUMS)
							.contains(Const.colums_system[i])) {
						settings.put(Const.colums_system[i],
								Integer.toString(rs
										.getInt(Const.colums_system[i])));
						// 文字型のとき
					} else {
						settings.put(Const.colums_system[i],
								rs.getString(Const.colums_system[i]));
					}
				}
			}
			rs.close();
			st.close();

			return settings;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return settings;
	}

	/**
	 * テーブルのレイアウトを取得する.
	 */
	public HashMap<String, String> getTableLayout(String tableName,
			Connection _conn) {
		HashMap<String, String> map = new HashMap<String, String>();

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("PRAGMA table_info(" + tableName + ")");
		try {
			PreparedStatement st = _conn.prepareStatement(strSQL.toString());

			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				// number型の場合
				if (rs.getString("type").equals("NUMBER")) {
					map.put(rs.getString("name"), "NUMERIC");

					// それ以外はそのまま
				} else {
					map.put(rs.getString("name"), rs.getString("type"));
				}
			}
			rs.close();
			st.close();
			return map;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * システム情報をすべて取得する.
	 */
	public HashMap<String, String> getSystemSetting() {
		HashMap<String, String> map = new HashMap<String, String>();

		HashMap<String, String> layout = null;
		// SQLite
		layout = getTableLayout("kez_system", this.conn);

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT * FROM kez_system");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				for (String columnName : layout.keySet()) {
					// カラムのすべて文字列化でとる.
					String columnType = layout.get(columnName);
					// 数値項目のとき
					if (columnType.equals("NUMERIC")) {
						map.put(columnName,
								String.valueOf(rs.getLong(columnName)));
						// 文字型のとき
					} else {
						map.put(columnName, rs.getString(columnName));
					}
				}
			}
			rs.close();
			st.close();

			return map;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return map;
	}

	/*
	 * Kez_marriageから登録されている関係を取得する.
	 */
	public ArrayList<String> getRelationList() {
		// 関係名リスト
		ArrayList<String> relations = new ArrayList<String>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_marriage.father_id, \n");
		strSQL.append("       kez_marriage.mother_id, \n");
		strSQL.append(
				"       (SELECT last_name || first_name \n");

		strSQL.append("          FROM kez_person \n");
		strSQL.append(
				"         WHERE person_id = father_id) AS father_name, \n");
		strSQL.append(
				"       (SELECT last_name || first_name \n");
		strSQL.append("          FROM kez_person \n");
		strSQL.append(
				"         WHERE person_id = mother_id) AS mother_name \n");

		strSQL.append("  FROM kez_marriage \n");
		strSQL.append(" WHERE delete_flag <> 1 \n");
		strSQL.append(" ORDER BY marriage_id \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				relations.add(rs.getString("father_name") + " & "
						+ rs.getString("mother_name"));
			}

			rs.close();
			st.close();

			return relations;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return relations;
	}

	public int getMaxId(String tableName, String columnName) {
		int MaxId = 0;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT MAX(COALESCE(" + columnName + ", 0)) \n");
		strSQL.append("  FROM " + tableName + " ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				MaxId = rs.getInt(1);
			}

			rs.close();
			st.close();

			return MaxId;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return MaxId;
	}

	public int getMaxId(String tableName, String columnName,
			HashMap<String, Object> list) {
		int MaxId = 0;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT MAX(COALESCE(" + columnName + ", 0)) \n");
		strSQL.append("  FROM " + tableName + " \n ");

		strSQL.append("WHERE 1=1 \n");
		Iterator<Map.Entry<String, Object>> iterator = list.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> type = iterator.next();
			strSQL.append("AND " + type.getKey() + " = ? \n");
		}
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			this.bindValues(st, 1, list);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				MaxId = rs.getInt(1);
			}

			rs.close();
			st.close();

			return MaxId;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return MaxId;
	}

	private int bindValues(PreparedStatement st, int start,
			Map<String, Object> values) throws SQLException {
		int idx = start;
		for (Object value : values.values()) {
			st.setObject(idx, value);
			idx++;
		}
		return idx;
	}

	public int getMaxSort(int marriageID) {
		int MaxId = 0;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT MAX(COALESCE(sort, 0)) \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append(" WHERE marriage_id = ? \n");
		strSQL.append("   AND delete_flag <> 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, marriageID);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				MaxId = rs.getInt(1);
			}

			rs.close();
			st.close();

			return MaxId;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return MaxId;
	}

	public HashMap<String, ArrayList<Object>> getFamilyGroup() {
		HashMap<String, ArrayList<Object>> groups = new HashMap<String, ArrayList<Object>>();
		ArrayList<Object> group_ids = new ArrayList<Object>();
		ArrayList<Object> titles = new ArrayList<Object>();

		// テストデータ
		group_ids.add(1);
		group_ids.add(2);
		titles.add("磯野家");
		titles.add("テスト家");
		groups.put("id", group_ids);
		groups.put("title", titles);

		return groups;
	}

	/**
	 * 各テーブルを登録する.
	 *
	 * @return 成功: True
	 * @return 失敗: False.
	 */
	public boolean insert_tablename(boolean commit, String table_name,
			LinkedHashMap<String, Object> list, int del_flag) {
		boolean rtn = false;
		String str_key = "";
		String str_value = "";

		String[] chk_colums = null;
		chk_colums = this.getNumberColums(table_name);

		String[] chkBlob_colums = this.getBlobColums(table_name);

		str_key = "save_id";
		str_value = "1";

		for (String key : list.keySet()) {
			if (!str_key.equals("")) {
				str_key += ",";
				str_value += ",";
			}
			str_key += key;
			str_value += "?";
		}

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("INSERT INTO " + table_name + " \n");
		strSQL.append(" (" + this.setInsertInfoColum("key", str_key) + ") \n");
		strSQL.append(" VALUES (" + this.setInsertInfoColum("", str_value)
				+ ") \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			int i = 0;
			for (String key : list.keySet()) {
				if (Arrays.asList(chk_colums).contains(key)) {
					st.setInt(i + 1, Integer.valueOf(list.get(key).toString()));
				} else if (chkBlob_colums != null
						&& Arrays.asList(chkBlob_colums).contains(key)) {

					st.setBytes(i + 1, (byte[]) (list.get(key)));
				} else {
					st.setString(i + 1, String.valueOf(list.get(key)));
				}
				if (key.equals("delete_flag")) {
					del_flag = Integer.valueOf(list.get("delete_flag")
							.toString());
				}
				i++;
			}
			this.setInsertInfo(st, (list.size() + 1), del_flag);

			st.executeUpdate();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				conn.rollback();
				return rtn;
			} catch (SQLException e1) {
				return rtn;
			}
		}

		rtn = true;

		if (commit) {
			try {

				logTableName.add(table_name);
				this.setOpratinTable(logTableName);

				conn.commit();
				logTableName = new ArrayList<String>();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			logTableName.add(table_name);
		}
		return rtn;
	}

	/**
	 * 各テーブルを更新する.
	 *
	 * @return 成功: True
	 * @return 失敗: False
	 */

	public boolean update_tablename(boolean commit, String table_name,
			LinkedHashMap<String, Object> list,
			LinkedHashMap<String, Object> key, int del_flag) {
		boolean rtn = false;
		// 更新データのSQL
		String str_key = "";

		for (String key1 : list.keySet()) {
			if (!str_key.equals("")) {
				str_key += ",";
			}
			str_key += key1;
		}

		LinkedHashMap<String, Object> where = key;

		try {
			StringBuffer strSQL = new StringBuffer();
			strSQL.append(" SELECT * FROM " + table_name);

			String str_where = new String();
			int j = 0;
			// where句を格納
			for (String key2 : where.keySet()) {
				String where_col = key2;
				if (!str_where.equals("")) {
					str_where += " AND ";
				}
				str_where += where_col + " = ?";
				j++;
			}

			if (table_name.equals("kez_person")
					|| table_name.equals("kez_person_address")
					|| table_name.equals("kez_person_work")
					|| table_name.equals("kez_child")
					|| table_name.equals("kez_marriage")
					|| table_name.equals("kez_group")
					|| table_name.equals("kez_memorial")
					|| table_name.equals("kez_society")
					|| table_name.equals("kez_shape")) {

				if (!str_where.equals("")) {
					str_where += " AND ";
				}
				str_where += "delete_flag <> 1 ";
			}

			strSQL.append(" WHERE " + str_where);

			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			this.bindValues(st, 1, where);

			ResultSet rs = st.executeQuery();

			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();

			int row = 0;
			LinkedHashMap<String, Object> updateHashMap = new LinkedHashMap<String, Object>();
			String[] chk_colums = null;
			int operation_id = 0;
			String colname = null;
			while (rs.next()) {

				if (row > 0) {
					return false;
				}
				for (int i = 0; i < columnCount; i++) {
					colname = metaData.getColumnName(i + 1);

					if (!colname.equals("delete_flag")
							&& !colname.equals("operation_id")
							&& !colname.equals("insert_time")
							&& rs.getObject(colname) != null) {

						updateHashMap.put(colname, rs.getObject(colname));
					} else {
						if (colname.equals("operation_id")) {
							operation_id = rs.getInt(colname);
						}
					}
				}
				row++;
			}
			rs.close();
			st.close();

			if (row == 0) {
				return false;
			}

			if (operation_id != this.getMaxId("kez_operation", "operation_id") + 1) {
				StringBuffer strSQLupdate = new StringBuffer();
				strSQLupdate.append("UPDATE " + table_name);
				strSQLupdate.append("   SET delete_flag =  1 ");
				strSQLupdate.append(" WHERE " + str_where);

				PreparedStatement st_update = conn.prepareStatement(strSQLupdate
						.toString());
				this.bindValues(st_update, 1, where);
				st_update.executeUpdate();
				st_update.close();

				// 取得したデータに更新情報をセットするためにキーだけ更新する
				for (String key3 : list.keySet()) {
					updateHashMap.put(key3, list.get(key3));
				}
				// insert処理
				rtn = this.insert_tablename(false, table_name, updateHashMap,
						del_flag);

			} else {
				// 操作IDが次の操作IDと一致する場合はそのまま更新する.
				chk_colums = this.getNumberColums(table_name);

				StringBuffer strSQLupdate = new StringBuffer();
				strSQLupdate.append("UPDATE " + table_name);
				strSQLupdate.append("   SET  ");
				int n = 0;
				for (String key4 : list.keySet()) {

					strSQLupdate.append("    " + key4 + " = ?");
					n++;
					if (n != list.keySet().size()) {
						strSQLupdate.append(" , ");
					}
				}
				strSQLupdate.append(" WHERE " + str_where);

				PreparedStatement st_update = conn.prepareStatement(strSQLupdate
						.toString());
				int idx = 1;
				for (String key4 : list.keySet()) {
					if (Arrays.asList(chk_colums).contains(key4)) {
						st_update.setObject(idx, list.get(key4));
					} else {
						st_update.setString(idx, String.valueOf(list.get(key4)));
					}
					idx++;
				}
				this.bindValues(st_update, idx, where);
				st_update.executeUpdate();
				st_update.close();
			}

		} catch (SQLException e) {
			e.printStackTrace();
			try {
				conn.rollback();
				return false;
			} catch (SQLException e1) {
				e1.printStackTrace();
				return false;

			}
		}

		if (commit) {
			try {
				this.setOpratinTable(logTableName);
				conn.commit();
				logTableName = new ArrayList<String>();
				rtn = true;
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					conn.rollback();
					return false;
				} catch (SQLException e1) {
					e1.printStackTrace();
					return false;

				}
			}
		} else {
			rtn = true;
		}

		return rtn;
	}

}
