package jp.co.brivonix.simap.pc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DBManager {

	/** DBコネクション */
	protected Connection conn = null;

	/**
	 * Binds the three trailing placeholders that setInsertInfoColum appends, in the same order:
	 * parmcount is the 1-based index of the first, so with 5 key columns it is 6 and the binds
	 * land on 6, 7 and 8. On SQLException the trace is printed and the statement is still
	 * returned.
	 */
	private PreparedStatement setInsertInfo(PreparedStatement st,Integer parmcount,Integer del_flag){

		HashMap<String,Object> value = new HashMap<String,Object>();
		value.put("delete_flag",del_flag);
		// Computed the same way as in setOpratinTable, so a stamped row matches that operation
		// only while getMaxId gives the same result in both calls.
		value.put("operation_id",getMaxId("kez_operation", "operation_id") + 1);
		value.put("insert_time",getDate());

		try {
			st.setInt(parmcount, Integer.valueOf(value.get("delete_flag").toString()));
			st.setInt(parmcount+1,Integer.valueOf(value.get("operation_id").toString()));
			st.setString(parmcount+2, String.valueOf(value.get("insert_time")));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return st;
	}
	
	/**
	 * Any type other than "key" adds placeholders, and the order here must match the binds in
	 * setInsertInfo. A null type throws NullPointerException.
	 */
	private String setInsertInfoColum(String type,String Key){
		if(type.equals("key")){
			//KEYなら削除フラグ・操作ID・登録時刻のカラム名を追加
			Key += ",delete_flag,operation_id,insert_time";
		}else{
			//値ならプレースホルダを追加
			Key += ",?,?,?";
		}
		return Key;
	}

	/**
	 * 操作テーブルへ情報を追加
	 * @param TableName
	 * @return 操作ID
	 */
	public int setOpratinTable(ArrayList<String> TableName){
		int rtn = 0;
		// Every row written below shares this one operation_id. The id is returned even when the
		// list is empty or an insert fails, and then it may have no rows.
		rtn = getMaxId("kez_operation","operation_id") + 1;

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("INSERT INTO kez_operation");
		strSQL.append(" (save_id,operation_id,table_name) ");
		strSQL.append(" VALUES (?,?,?)");

		// Duplicate table names are dropped while first-seen order is kept, so each table gets at
		// most one row for this operation.
		ArrayList<String> tables = new ArrayList<String>();
		for(int i = 0;i<TableName.size();i++){
			if(!tables.contains(TableName.get(i))){
				tables.add(TableName.get(i));
			}
		}

		for(int i = 0;i<tables.size();i++){
			try {
				PreparedStatement st = conn.prepareStatement(strSQL.toString());

			//保存ID 1固定
			st.setInt(1, 1);
			//操作ID
			st.setInt(2, rtn);
			//テーブル名
			st.setString(3, tables.get(i));

			st.executeUpdate();
			st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return rtn;
	}

	/**
	 * テーブル名から数値型のカラム一覧を返すメソッド。
	 * @param TableName テーブル名
	 * @return String[] 返値
	 */
	private String[] getNumberColums(String TableName){
		// Any table not listed, including kez_operation itself, falls back to the operation
		// table's number columns.
		String[] rtn = null;
		if(TableName.equals("kez_person")){
			rtn = Const.KEZ_PERSON_NUMBER_COLUMS;
		}else if(TableName.equals("kez_person_address")){
			rtn = Const.KEZ_PERSON_ADDRESS_NUMBER_COLUMS;
		}else if(TableName.equals("kez_person_work")){
			rtn = Const.KEZ_PERSON_WORK_NUMBER_COLUMS;
		}else if(TableName.equals("kez_marriage")){
			rtn = Const.KEZ_MARRIAGE_NUMBER_COLUMS;
		}else if(TableName.equals("kez_child")){
			rtn = Const.KEZ_CHILD_NUMBER_COLUMS;
		}else if(TableName.equals("kez_group")){
			rtn = Const.KEZ_GROUP_NUMBER_COLUMS;
		}else if(TableName.equals("kez_society")){
			rtn = Const.KEZ_SOCIETY_NUMBER_COLUMS;
		}else if(TableName.equals("kez_memorial")){
			rtn = Const.KEZ_MEMORIAL_NUMBER_COLUMS;
		}else if(TableName.equals("kez_system")){
			rtn = Const.KEZ_SYSTEM_NUMBER_COLUMS;
		}else{
			rtn = Const.KEZ_OPERATION_NUMBER_COLUMS;
		}
		return rtn;
	}

	/**
	 * Returns null for every table except kez_shape, so callers must check for null.
	 */
	private String[] getBlobColums(String tableName){
		String[] rtn = null;
		if(tableName.equals("kez_shape")){
			rtn = Const.KEZ_SHAPE_BLOB_COLUMS;
		}
		return rtn;
	}

	/**
	 * Local time as "yyyy-MM-dd HH:mm:ss". Calendar.MONTH counts from 0, hence month+1: month 0
	 * prints as 01.
	 */
	private String getDate(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		calendar.get(Calendar.MILLISECOND);

		String date = String.format("%04d-%02d-%02d %02d:%02d:%02d", year,month+1,day,hour,minute,second);
		return date;
	}

	/**
	 * INSERT前重複チェック
	 * @param table_name テーブル名
	 * @param list 格納する検索データ
	 * @return boolean 結果
	 */
	private boolean isDuplication(String table_name,HashMap<String, Object> list){
		// True when a row already exists with the table's primary key values from list. Any
		// SQLException yields false, which reads the same as "no duplicate".
		boolean rtn = false;
		StringBuffer strSQL = new StringBuffer();
		HashMap<String,Object> val = list;
		// The operation_id key column is compared to the next operation id, not to the value in
		// list.
		int operation_id = getMaxId("kez_operation","operation_id")+1;

		strSQL.append(" SELECT COUNT(*) AS ROWS FROM "+table_name+" \n");
		String[] col = new String[0];
		if(table_name.equals("kez_person")){
			col = Const.KEZ_PERSON_PRIMARY_KEY;
		}else if(table_name.equals("kez_person_work")){
			col = Const.KEZ_PERSON_WORK_PRIMARY_KEY;
		}else if(table_name.equals("kez_person_address")){
			col = Const.KEZ_PERSON_ADDRESS_PRIMARY_KEY;
		}else if(table_name.equals("kez_marriage")){
			col = Const.KEZ_MARRIAGE_PRIMARY_KEY;
		}else if(table_name.equals("kez_child")){
			col = Const.KEZ_CHILD_PRIMARY_KEY;
		}else if(table_name.equals("kez_group")){
			col = Const.KEZ_GROUP_PRIMARY_KEY;
		}else if(table_name.equals("kez_society")){
			col = Const.KEZ_SOCIETY_PRIMARY_KEY;
		}else if(table_name.equals("kez_memorial")){
			col = Const.KEZ_MEMORIAL_PRIMARY_KEY;
		}else{
			col = Const.KEZ_OPERATION_PRIMARY_KEY;
		}

		StringBuffer strSQL_where = new StringBuffer();
		// WHERE句の値はバインド変数で渡す
		ArrayList<Object> params = new ArrayList<Object>();
		// With an empty key array no WHERE is written and the whole table is counted.
		for(int i = 0;i<col.length;i++){
			if(strSQL_where.toString().equals("")){
				strSQL_where.append(" WHERE ");
			}else{
				strSQL_where.append(" AND ");
			}
			if(col[i].equals("operation_id")){
				strSQL_where.append(table_name+"."+col[i] + " = ? \n");
				params.add(operation_id);
			}else{
				strSQL_where.append(table_name+"."+col[i] + " = ? \n");
				// A key missing from list binds null, and "= NULL" matches no row in SQL, so that
				// check finds no duplicate.
				params.add(val.get(col[i]));
			}
		}
		strSQL.append(strSQL_where);

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			for(int i = 0;i<params.size();i++){
				st.setObject(i + 1, params.get(i));
			}
			ResultSet rs = st.executeQuery();
			// COUNT(*) always returns exactly one row, so next() is not tested.
			rs.next();
			if(rs.getInt("ROWS")>0){
				rtn = true;
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return rtn;
	}

	/**
	 * person_idから削除対象の人物情報を取得
	 * @param person_id
	 * @return 人物情報のリスト
	 */
	public ArrayList<LinkedHashMap<String,Object>> GetDeletePersonData(int person_id){

		ArrayList<LinkedHashMap<String,Object>> datas = new ArrayList<LinkedHashMap<String,Object>>();
		LinkedHashMap<String,Object> data = new LinkedHashMap<String, Object>();
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT person_id, \n");
		strSQL.append("       original_id, \n");
		strSQL.append("       last_name, \n");
		strSQL.append("       first_name, \n");
		strSQL.append("       middle_name, \n");
		strSQL.append("       furigana, \n");
		strSQL.append("       sex, \n");
		strSQL.append("       history_name, \n");
		strSQL.append("       kaimyo, \n");
		strSQL.append("       relation, \n");
		strSQL.append("       relation_m, \n");
		strSQL.append("       birth_day, \n");
		strSQL.append("       die_day, \n");
		strSQL.append("       die_reason, \n");
		strSQL.append("       memo, \n");
		strSQL.append("       show_order, \n");
		strSQL.append("       import_flag \n");
		strSQL.append("  FROM kez_person \n");
		strSQL.append(" WHERE person_id = ? \n");
		strSQL.append("   AND delete_flag <> 1 \n");

		// getInt returns 0 for SQL NULL, so NULL numeric columns come back as 0. On SQLException
		// the rows read so far are returned.
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1,person_id);
			ResultSet rs = st.executeQuery();
		
			while(rs.next()){
				data.put("person_id",rs.getInt(1));
				data.put("original_id",rs.getInt(2));
				data.put("last_name",rs.getString(3));
				data.put("first_name",rs.getString(4));
				data.put("middle_name",rs.getString(5));
				data.put("furigana",rs.getString(6));
				data.put("sex",rs.getInt(7));
				data.put("history_name",rs.getString(8));
				data.put("kaimyo",rs.getString(9));
				data.put("relation",rs.getString(10));
				data.put("relation_m",rs.getString(11));
				data.put("birth_day",rs.getString(12));
				data.put("die_day",rs.getString(13));
				data.put("die_reason",rs.getString(14));
				data.put("memo",rs.getString(15));
				data.put("show_order",rs.getInt(16));
				data.put("import_flag",rs.getInt(17));
				datas.add(data);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 人物が父または母である削除対象の婚姻情報を取得
	 * @param person_id
	 * @return 婚姻情報のリスト
	 */
	public ArrayList<LinkedHashMap<String,Object>> GetDeleteMarriageData(int person_id){

		ArrayList<LinkedHashMap<String,Object>> datas = new ArrayList<LinkedHashMap<String,Object>>();
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id, \n");
		strSQL.append("       title, \n");
		strSQL.append("       relation, \n");
		strSQL.append("       marriage_mode, \n");
		strSQL.append("       sort, \n");
		strSQL.append("       father_id, \n");
		strSQL.append("       mother_id, \n");
		strSQL.append("       start_flag, \n");
		strSQL.append("       bunke_flag \n");
		strSQL.append("  FROM kez_marriage \n");
		// The parentheses keep the delete_flag filter applied to both the father and the mother
		// match. person_id is bound to both placeholders.
		strSQL.append(" WHERE (father_id = ? \n");
		strSQL.append("    OR mother_id = ?) \n");
		strSQL.append("   AND delete_flag <> 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1,person_id);
			st.setInt(2,person_id);
			ResultSet rs = st.executeQuery();
		
			while(rs.next()){
				LinkedHashMap<String,Object> data = new LinkedHashMap<String, Object>();
				data.put("marriage_id",rs.getInt(1));
				data.put("title",rs.getString(2));
				data.put("relation",rs.getString(3));
				data.put("marriage_mode",rs.getInt(4));
				data.put("sort",rs.getInt(5));
				data.put("father_id",rs.getInt(6));
				data.put("mother_id",rs.getInt(7));
				data.put("start_flag",rs.getInt(8));
				data.put("bunke_flag",rs.getInt(9));
				datas.add(data);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * person_idから削除対象の子供リスト取得
	 * @param person_id
	 * @return 子供リスト
	 */
	public ArrayList<LinkedHashMap<String,Object>> GetDeleteChildData1(int person_id){
		ArrayList<LinkedHashMap<String,Object>> datas = new ArrayList<LinkedHashMap<String,Object>>();
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id, \n");
		strSQL.append("       child_id, \n");
		strSQL.append("       person_id, \n");
		strSQL.append("       status, \n");
		strSQL.append("       memo, \n");
		strSQL.append("       sort, \n");
		strSQL.append("       honsuji, \n");
		strSQL.append("       visible, \n");
		strSQL.append("       youshi_flag \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append(" WHERE person_id = ? \n");
		strSQL.append("   AND delete_flag <> 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1,person_id);
			ResultSet rs = st.executeQuery();
		
			while(rs.next()){
				LinkedHashMap<String,Object> data = new LinkedHashMap<String, Object>();
				data.put("marriage_id",rs.getInt(1));
				data.put("child_id",rs.getInt(2));
				data.put("person_id",rs.getInt(3));
				data.put("status",rs.getString(4));
				data.put("memo",rs.getString(5));
				data.put("sort",rs.getInt(6));
				data.put("honsuji",rs.getInt(7));
				data.put("visible",rs.getInt(8));
				data.put("youshi_flag",rs.getInt(9));
				datas.add(data);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return datas;
	}

	/**
	 * marriage_idから削除対象の子供リストを取得するメソッド
	 * @param marriage_id
	 * @return 子供情報リスト
	 */
	public ArrayList<LinkedHashMap<String,Object>> GetDeleteChildData2(int marriage_id){
		ArrayList<LinkedHashMap<String,Object>> datas = new ArrayList<LinkedHashMap<String,Object>>();
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id, \n");
		strSQL.append("       child_id, \n");
		strSQL.append("       person_id, \n");
		strSQL.append("       status, \n");
		strSQL.append("       memo, \n");
		strSQL.append("       sort, \n");
		strSQL.append("       honsuji, \n");
		strSQL.append("       visible, \n");
		strSQL.append("       youshi_flag \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append(" WHERE marriage_id = ? \n");
		strSQL.append("   AND delete_flag <> 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1,marriage_id);
			ResultSet rs = st.executeQuery();
		
			while(rs.next()){
				LinkedHashMap<String,Object> data = new LinkedHashMap<String, Object>();
				data.put("marriage_id",rs.getInt(1));
				data.put("child_id",rs.getInt(2));
				data.put("person_id",rs.getInt(3));
				data.put("status",rs.getString(4));
				data.put("memo",rs.getString(5));
				data.put("sort",rs.getInt(6));
				data.put("honsuji",rs.getInt(7));
				data.put("visible",rs.getInt(8));
				data.put("youshi_flag",rs.getInt(9));
				datas.add(data);
			}
			rs.close();
			
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 人物が父または母である婚姻IDを取得するメソッド（複数ある場合は最後の1件）
	 * @param person_id
	 * @return 婚姻ID
	 */
	public int getMarriageId(int person_id){
		// Stays 0 when nothing matches or the query fails.
		int marriage_id = 0;
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id\n");
		strSQL.append("  FROM kez_marriage");
		strSQL.append(" WHERE (father_id = ? ");
		strSQL.append("    OR mother_id = ? ) \n");
		strSQL.append("   AND delete_flag <> 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, person_id);
			st.setInt(2, person_id);
			ResultSet rs = st.executeQuery();

			// Without ORDER BY the row order is up to the database, so which match comes last is
			// not fixed.
			while(rs.next()){
				marriage_id = rs.getInt(1);
			}

			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return marriage_id;
	}
	
	/**
	 * 人物が夫または妻である婚姻のリストを婚姻モード順に取得するメソッド
	 * @param person_id
	 * @return 婚姻ID関係リスト
	 */
	public ArrayList<LinkedHashMap<String,Object>> getMarriageIdForRelationship(int person_id){
		ArrayList<LinkedHashMap<String,Object>> datas = new ArrayList<LinkedHashMap<String, Object>>();

		// Outer parentheses make delete_flag apply to both branches. -1 marks an absent parent.
		// Ordering by marriage_mode puts mode 0 rows before 2 and 3.
		String strSQL =	
		"SELECT marriage_id,relation,marriage_mode " + 
		" FROM kez_marriage" +
		// 父親か母親として登録されている婚姻
		" WHERE  (((father_id = ? " +
		"    OR mother_id = ? ) " +
		// 婚姻モードが0または2の場合
		" AND (marriage_mode = 0 OR marriage_mode = 2))" +
		// または相手が-1（片親のみ）で婚姻モードが3の場合
		" OR (((father_id = ? AND mother_id = -1) " +
		"    OR (mother_id = ? AND father_id = -1)) " +
		" AND marriage_mode = 3))" +
		"   AND delete_flag <> 1 ORDER BY marriage_mode ASC;";
		try {
			PreparedStatement st = conn.prepareStatement(strSQL);
			// All four placeholders take the same person_id.
			st.setInt(1,person_id);
			st.setInt(2,person_id);
			st.setInt(3,person_id);
			st.setInt(4,person_id);
			ResultSet rs = st.executeQuery();

			while(rs.next()){
				LinkedHashMap<String,Object> data = new LinkedHashMap<String,Object>();
				data.put("marriage_id",rs.getInt("marriage_id"));
				data.put("relation",rs.getString("relation"));	
				data.put("marriage_mode",rs.getInt("marriage_mode"));
				datas.add(data);
			}
			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 指定した人物だけを片親とする仮の婚姻（婚姻モード3、相手は-1）を作成するメソッド。
	 * 
	 * @param relationship_personId 親となる人物ID
	 * @return 作成した婚姻ID（人物が取得できない場合は0）
	 */
	public int createEmptyMarriage(int relationship_personId){
		// The id is taken before the person is looked up. If the person is not found, nothing is
		// inserted and 0 is returned instead.
		int wing_marrigeId = getMaxId("kez_marriage", "marriage_id") + 1;

		LinkedHashMap<String,Object> values = new LinkedHashMap<String,Object>();
		values.put("marriage_id",wing_marrigeId);
		values.put("relation","");
		values.put("marriage_mode",3);

		HashMap<String,Object> personData = getPerson(relationship_personId);
		if(personData.size()==0){
			// もし取得できなかった場合は、　0を返す。
			return 0;
		}
		
		// Only sex 1 makes the person the father; any other value makes them the mother.
		if((int)personData.get("sex") == 1){
			values.put("father_id",relationship_personId);	
			values.put("mother_id",-1);
		}else{
			values.put("father_id",-1);	
			values.put("mother_id",relationship_personId);
		}
		insert_tablename(true, "kez_marriage", values,0);
		return wing_marrigeId;
	}

	/**
	 * 父親IDと母親IDから婚姻IDを取得
	 * @param father_id
	 * @param mother_id
	 * @return 婚姻ID
	 */
	public int getMarriageIdFromParents(int father_id,int mother_id){

		int marriage_id = 0;
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id\n");
		strSQL.append("  FROM kez_marriage");
		// Passing -1 for one side finds one-parent marriages such as those made by
		// createEmptyMarriage.
		strSQL.append(" WHERE father_id = ? ");
		strSQL.append("   AND mother_id = ? \n");
		strSQL.append("   AND delete_flag <> 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, father_id);
			st.setInt(2, mother_id);
			ResultSet rs = st.executeQuery();

			while(rs.next()){
				marriage_id = rs.getInt(1);
			}

			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return marriage_id;
	}

	/**
	 * その人物またはoriginal_idが同じ人物だけを片親とする婚姻（相手が-1）の婚姻IDを取得する
	 * @param person_id
	 * @return 婚姻ID
	 */
	public int getMarriageIdOneParent(int person_id){
		int marriage_id = 0;
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id\n");
		strSQL.append("  FROM kez_marriage");
		// The subquery also matches people whose original_id is person_id. delete_flag filters
		// only the marriage rows, not kez_person.
		strSQL.append(" WHERE ((father_id IN (SELECT person_id \n");
		strSQL.append("                                                    FROM kez_person \n");
		strSQL.append("                                                   WHERE person_id = ? \n");
		strSQL.append("                                                      OR original_id = ? ) \n");
		strSQL.append("                                              AND mother_id = -1 )\n");
		strSQL.append("    OR (mother_id IN (SELECT person_id \n");
		strSQL.append("                                                    FROM kez_person \n");
		strSQL.append("                                                   WHERE person_id = ? \n");
		strSQL.append("                                                      OR original_id = ? ) \n");
		strSQL.append("                                              AND father_id = -1 ))\n");
		strSQL.append("   AND delete_flag <> 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, person_id);
			st.setInt(2, person_id);
			st.setInt(3, person_id);
			st.setInt(4, person_id);
			ResultSet rs = st.executeQuery();

			// When several marriages match, the last row read wins, and 0 means none matched or
			// the query failed.
			while(rs.next()){
				marriage_id = rs.getInt(1);
			}

			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return marriage_id;
	}
}
