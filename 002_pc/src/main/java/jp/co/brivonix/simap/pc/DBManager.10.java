package jp.co.brivonix.simap.pc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds a single connection shared by all methods. logTableName gathers the tables to record in
 * history when a commit goes through.
 */
public class DBManager{
	/*
	 * 内部変数
	 */

	/** 履歴保存 対象DBテーブル */
	protected ArrayList<String> logTableName = new ArrayList<String>();
	/** connection */
	protected Connection conn = null;

	public HashMap<String, ArrayList<Object>> getpartnerList_WihtChild(int personId){

		StringBuffer strSQL = new StringBuffer();
		String innser_sql = "family";
		String innser_sql_father = "father_name";
		String innser_sql_mother = "mother_name";
		String innser_sql_child = "child_name";

		String father = "father_";
		String mother = "mother_";
		String child = "child_";

			// SQL文作成
			strSQL.append( "SELECT DISTINCT " );
			strSQL.append( innser_sql + "." + "marriage_id" + " AS " + "marriage_id" + " ,\n");
			strSQL.append( innser_sql + "." + "father_id" + " AS " + "father_id" + " ,\n");
			strSQL.append( innser_sql_father+ "." + "person_id" + " AS father_person_id, \n");
			strSQL.append( innser_sql_father+ "." + "last_name" + " " + father + "last_name" + ", \n" );
			strSQL.append( innser_sql_father+ "." + "first_name" + " " + father + "first_name" + ", \n" );
			strSQL.append( innser_sql + "." + "mother_id" + " AS " + "mother_id" + " ,\n");
			strSQL.append( innser_sql_mother+ "." + "person_id" + " AS mother_person_id, \n");
			strSQL.append( innser_sql_mother+ "." + "last_name" + " " + mother + "last_name" + ", \n" );
			strSQL.append( innser_sql_mother+ "." + "first_name" + " " + mother + "first_name" + ", \n" );
			strSQL.append( innser_sql + "." + "person_id" + " AS " + "person_id" + " ,\n");
			strSQL.append( innser_sql_child + "." + "last_name" + " " + child + "last_name" + ", \n" );
			strSQL.append( innser_sql_child + "." + "first_name" + " " + child + "first_name" + ", \n" );
			strSQL.append( innser_sql_child + "." + "sex" + " " + child + "sex" + ", \n" );
			strSQL.append( innser_sql + "." + "marriage_mode" + " \n");

			strSQL.append( " FROM " );
			strSQL.append( " ( SELECT ");
			strSQL.append( "kez_marriage.marriage_id ,\n");
			strSQL.append( "kez_marriage.father_id ,\n");
			strSQL.append( "kez_marriage.mother_id ,\n");
			strSQL.append( "kez_child.person_id, \n");
			strSQL.append( "kez_marriage.marriage_mode \n");
			strSQL.append( " FROM kez_marriage \n" );

			// The LEFT JOIN keeps marriages without children. Those rows carry no child, so the
			// child name comes out empty.
			strSQL.append( " LEFT JOIN kez_child \n" );
			strSQL.append( " ON kez_marriage.marriage_id" );
			strSQL.append( " = kez_child.marriage_id \n" );
			strSQL.append( " AND kez_child.delete_flag <> 1 \n");
			strSQL.append( " AND kez_child.person_id > 0 \n");

			strSQL.append( " WHERE " );
			strSQL.append( "(kez_marriage.father_id = " + String.valueOf(personId) + " ");
			strSQL.append( " OR kez_marriage.mother_id = " + String.valueOf(personId) + ") \n" );

			strSQL.append( " AND kez_marriage.delete_flag <> 1 \n" );

			strSQL.append( " AND kez_marriage.marriage_mode <> 9 \n" );

			strSQL.append( ") " + innser_sql );

			// 父人物の引っ張り込み
			strSQL.append( " LEFT JOIN kez_person " + innser_sql_father + "2 \n");
			strSQL.append( "  ON " + innser_sql + "." + "father_id");
			strSQL.append( " = " + innser_sql_father + "2." + "person_id" + " \n");
			strSQL.append( " AND " + innser_sql_father + "2." + "delete_flag" + " <> 1 \n");
			// The second join resolves father2 to its root record. It matches father2 itself or
			// the row that father2 names in original_id, and keeps only a row with original_id 0.
			// Names therefore always come from the root row, even when father_id points at a copy.
			strSQL.append( " LEFT JOIN kez_person " + innser_sql_father + " \n");
			strSQL.append( "  ON ((" + innser_sql_father + "2." + "person_id" );
			strSQL.append( " = " + innser_sql_father + "." + "person_id" + ")  \n" );
			strSQL.append( "  OR (" + innser_sql_father + "2." + "original_id" );
			strSQL.append( " = " + innser_sql_father + "." + "person_id" + ")) \n" );
			strSQL.append( " AND " + innser_sql_father + "." + "delete_flag" + " <> 1 \n" );

			// 元id での条件追加
				strSQL.append( " AND " + innser_sql_father + "." + "original_id" + " = 0 \n" );

			// 母人物の引っ張り込み
			strSQL.append( " LEFT JOIN kez_person " + innser_sql_mother + "2 \n");
			strSQL.append( "  ON " + innser_sql + "." + "mother_id" );
			strSQL.append( " = " + innser_sql_mother + "2." + "person_id" + " \n");
			strSQL.append( " AND " + innser_sql_mother + "2." + "delete_flag" + " <> 1 \n");
			// The mother's name is resolved to her root record in the same way as the father's.
			strSQL.append( " LEFT JOIN kez_person " + innser_sql_mother + " \n");
			strSQL.append( "  ON ((" + innser_sql_mother + "2." + "person_id" );
			strSQL.append( " = " + innser_sql_mother + "." + "person_id" + ")  \n" );
			strSQL.append( "  OR (" + innser_sql_mother + "2." + "original_id" );
			strSQL.append( " = " + innser_sql_mother + "." + "person_id" + "))  \n" );
			strSQL.append( " AND " + innser_sql_mother + "." + "delete_flag" + " <> 1 \n" );
			// 元idでの抽出条件
				strSQL.append( " AND " + innser_sql_mother + "." + "original_id" + " = 0 \n" );

						// 子供の引っ張り込み
			strSQL.append( " LEFT JOIN kez_person " + innser_sql_child + "2 \n");
			strSQL.append( "  ON " + innser_sql + "." + "person_id" );
			strSQL.append( " = " + innser_sql_child + "2." + "person_id" + " \n");
			strSQL.append( " AND " + innser_sql_child + "2." + "delete_flag" + " <> 1 \n");
			// The child's name is resolved to its root record in the same way as the father's.
			strSQL.append( " LEFT JOIN kez_person " + innser_sql_child + " \n");
			strSQL.append( "  ON ((" + innser_sql_child + "2." + "person_id" );
			strSQL.append( " = " + innser_sql_child + "." + "person_id" + ")  \n" );
			strSQL.append( "  OR (" + innser_sql_child + "2." + "original_id" );
			strSQL.append( " = " + innser_sql_child + "." + "person_id" + "))  \n" );
			strSQL.append( " AND " + innser_sql_child + "." + "delete_flag" + " <> 1 \n" );
			// 元idでの抽出条件
				strSQL.append( " AND " + innser_sql_child + "." + "original_id" + " = 0 \n" );

			// Rows where either parent id is -1 are dropped. Results are sorted by marriage_mode,
			// so the returned lists follow that order.
			strSQL.append( " WHERE " + innser_sql + "." + "father_id" + " <> -1 \n");
			strSQL.append("   AND " + innser_sql + "." + "mother_id" + " <> -1 \n");

			strSQL.append( " ORDER BY " + innser_sql + "." + "marriage_mode" + " \n");

		ArrayList<Object> names = new ArrayList<Object>();
		ArrayList<Object> titles = new ArrayList<Object>();
		ArrayList<Object> ids = new ArrayList<Object>();
		ArrayList<Object> child_id = new ArrayList<Object>();
		ArrayList<Object> partner_id = new ArrayList<Object>();
		HashMap<String, ArrayList<Object>> rtn = new HashMap<String, ArrayList<Object>>();

		try{
			PreparedStatement st = conn.prepareStatement( strSQL.toString() );
			ResultSet rs = st.executeQuery();

			while( rs.next() ){
				// 男性の場合
				if(rs.getInt("father_id") == personId ){

					String child_name = "";
					String partner_name = "";
					String last_name  = "";
					String first_name  = "";
					int partnerId;

					last_name =
						rs.getString( child + "last_name" );
					first_name =
						rs.getString( child + "first_name" );

					// 姓名が共に空の場合は結合しない
					if( (last_name != null && last_name.length() > 0 ) ||
							(first_name != null && first_name.length() > 0 ) ){
						child_name = last_name + " " + first_name;
					} else {
						child_name = "";
					}

					// 母を取得
					if( rs.getInt("mother_id") != -1 ){
						partner_name = rs.getString( mother + "last_name" ) +
										" " + rs.getString( mother + "first_name" );
						partnerId = rs.getInt("mother_id");
					} else {
						partner_name = "";
						partnerId = -1;
					}

					if( rs.getString( "marriage_id" ) != null ){
						// getRow is 1-based, so row n lands at index n-1 in all five lists, which
						// keeps them parallel. This holds only while every earlier row was added.
						// An index past the current size throws IndexOutOfBoundsException, and the
						// SQLException handler does not catch it.
						titles.add( rs.getRow() - 1, child_name );
						names.add( rs.getRow() - 1, partner_name );
						partner_id.add( rs.getRow() - 1, partnerId );
						ids.add( rs.getRow() - 1, rs.getString( "marriage_id" ) );
						child_id.add( rs.getRow() - 1, rs.getString( "person_id" ) );
					}
					continue;
				}

				String child_name = "";
				String partner_name = "";
				String first_name = rs.getString( child + "first_name" );
				String last_name = rs.getString( child + "last_name" );
				int partnerId;

				// 姓名が共に空の場合は結合しない
				if( ((first_name != null && first_name.length() > 0 )) ||
						(last_name != null && last_name.length() > 0 ) ){
					child_name = last_name + " " + first_name;
				} else {
					child_name = "";
				}

				// 父を取得
				if( rs.getInt("father_id") != -1 ){
					partner_name = rs.getString( father + "last_name" ) +
									" " + rs.getString( father + "first_name" );
					partnerId = rs.getInt("father_id");
				} else {
					partner_name = "";
					partnerId = -1;
				}

				if( rs.getString( "marriage_id" ) != null ){
					titles.add( rs.getRow() - 1, child_name );
					names.add( rs.getRow() - 1, partner_name );
					ids.add( rs.getRow() - 1, rs.getString( "marriage_id" ) );
					child_id.add( rs.getRow() - 1, rs.getString( "person_id" ) );
					partner_id.add( rs.getRow() - 1, partnerId );
				}
			}

			rs.close();
			st.close();

			// With no rows, or when the query fails, the map is returned empty rather than holding
			// empty lists, so callers must test for the keys.
			if( titles.size() != 0 ){
				rtn.put("title", titles );
				rtn.put("name", names );
				rtn.put("id", ids);
				rtn.put("child_id", child_id);
				rtn.put("partner_id", partner_id );
			}

		} catch( SQLException e ){
		}

		return rtn;
	}


	/* 蓄積が最新のOperationのテーブルを返す */
	public ArrayList<String> getLatestOperation(){

		// Returns the table names logged for the latest operation in save 1. The list is empty
		// when nothing matches or the query fails.
		ArrayList<String> rtn = new ArrayList<String>();
		StringBuffer strSQL = new StringBuffer();

		// 蓄積が最新のOperationのテーブル名を取得する
		strSQL.append( "SELECT table_name \n" );
		strSQL.append( "  FROM kez_operation\n " );
		strSQL.append( " WHERE save_id = ?  \n" );
		strSQL.append( "   AND operation_id = ? \n" );

		try{
			PreparedStatement st = conn.prepareStatement( strSQL.toString() );
			st.setInt( 1, 1 );
			// getMaxID returns the highest operation_id plus one, so subtracting one gives the
			// latest operation: a maximum of 7 yields 8, and 7 is queried. An empty log gives 0,
			// and a failed query gives -2, which matches nothing.
			st.setInt( 2, getMaxID( "kez_operation" ) - 1 );
			ResultSet rs = st.executeQuery();
			while( rs.next() ){
				rtn.add( rs.getString( 1 ) );
			}
			st.close();
			rs.close();
		} catch( SQLException e ){

		}
		return rtn;
	}



	/* DB操作を一つ前へ戻す */
	public boolean returnOperation(){

		boolean rtn = false;
		// テーブル名
		ArrayList<String> tables = new ArrayList<String>();
		// テーブル名を配列に取得
		tables = getLatestOperation();

		// 最新のoperation_idを取得
		int max_operationId = getMaxID( "kez_operation" ) - 1;
		// SQL文
		StringBuffer strSQL = new StringBuffer();

		// トランザクション
		try {
			// Every statement below runs in one transaction. Any SQLException rolls it all back
			// and the method returns false.
			conn.setAutoCommit(false);

			for( int i = 0; i < tables.size(); i++ ){
				String table = tables.get( i );
				String strSelect = "";
				// Key columns come from makeWherePhrase. A table it does not list gives an empty
				// select list, so the statement fails and the whole undo is rolled back.
				for( int j = 0; j < makeWherePhrase(table).size(); j++ ){
					if( !strSelect.equals("") )	strSelect = strSelect + ", ";
					strSelect = strSelect + makeWherePhrase(table).get(j);
				}
				strSQL = new StringBuffer();
				// 対象操作で登録された行のキー値を取得
				strSQL.append( "SELECT " + strSelect + "\n" );
				strSQL.append( "  FROM " + table + "\n" );
				strSQL.append( " WHERE save_id =? \n" );
				strSQL.append( "   AND operation_id =? \n" );

				// バインド変数
				PreparedStatement st = conn.prepareStatement( strSQL.toString() );

				st.setInt( 1, 1 );
				st.setInt( 2, max_operationId );

				ResultSet rs = st.executeQuery();
				ArrayList<String> where_array = new ArrayList<String>();
				new String();
				while( rs.next() ){

				// delete_flag = 1 の行をキー値で絞り込む条件
				String strWhere = " WHERE delete_flag = 1 \n";
				for( int j = 0; j < makeWherePhrase(table).size(); j++ ){
					strWhere = strWhere + " AND " + makeWherePhrase(table).get(j) +
					 " = " + rs.getInt(j + 1) + " \n";
				}
					where_array.add( strWhere );
				}
				rs.close();
				st.close();

				// テーブルから削除
				strSQL = new StringBuffer();
				strSQL.append( "DELETE FROM " + table + "\n");
				strSQL.append( "      WHERE save_id = ? \n" );
				strSQL.append( "        AND operation_id = ? \n" );

				st = conn.prepareStatement( strSQL.toString() );
				st.setInt( 1, 1 );
				st.setInt( 2, max_operationId );

				st.executeUpdate();
				st.close();

				// IDが取得できない場合は処理しない
				if( getMaxID( table ) > 0 ){
					for( int j = 0; j < where_array.size(); j++ ){
						// 最大operation_idの行を復元する
						strSQL = new StringBuffer();
						// Of the soft-deleted versions with this key, only the one with the
						// highest operation_id is revived. That is the state just before the
						// undone operation.
						strSQL.append( "UPDATE " + table + " \n" );
						strSQL.append( "   SET delete_flag = 0 \n" + where_array.get(j));
						strSQL.append( "   AND " + table + "." + "operation_id" + " \n" );
						strSQL.append( "                IN  (SELECT MAX(operation_id) FROM " + table + where_array.get(j) + ") \n" );
						st = conn.prepareStatement( strSQL.toString() );
						st.executeUpdate();
						st.close();
					}
				}
		}

			// The operation's own log row goes last, inside the same transaction. A failure
			// anywhere leaves both the data and the log as they were.
			strSQL = new StringBuffer();
			strSQL.append("DELETE FROM kez_operation");
			strSQL.append( "      WHERE save_id = ? \n" );
			strSQL.append( "        AND operation_id = ? \n" );

			PreparedStatement st = conn.prepareStatement( strSQL.toString() );
			st.setInt( 1, 1 );
			st.setInt( 2, max_operationId );

			st.executeUpdate();

			st.close();

			conn.commit();

			rtn = true;

		} catch (SQLException e1) {
			try {
				conn.rollback();
				return false;
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
			return false;
		}

		return rtn;
	}
	/* DBを戻す際に使用するためのキー列名を返す */
	private ArrayList<String> makeWherePhrase( String table ){

		// These are the key columns used to match rows when undoing an operation. The last three
		// tests use contains, so any table name containing those words matches. An unlisted table
		// gives an empty list.
		ArrayList<String> key = new ArrayList<String>();

		if( table.equals("kez_person") ){
			key.add("person_id");
			key.add("original_id");
		} else
		if( table.equals("kez_person_address") ){
			key.add("person_id");
		} else
		if( table.equals("kez_person_work") ){
			key.add("person_id");
		} else
		if( table.equals("kez_marriage") ){
			key.add("marriage_id");
		} else
		if( table.equals("kez_child") ){
			key.add("marriage_id");
			key.add("child_id");
		} else
		if( table.equals("kez_group") ){
			key.add("group_id");
		} else
		if( table.equals("kez_society") ){
			key.add("person_id");
			key.add("society_id");
		} else
		if( table.contains("kez_memorial") ){
			key.add("memorial_id");
		} else
		if( table.contains("kez_person_display") ){
			key.add("person_id");
			key.add("dispsw_index");
		} else
		if( table.contains("kez_shape") ){
			key.add("shape_id");
		}

		return key;
	}

	/**
	 * 指定したテーブル内のIDの最大値+1を返す
	 *
	 * @return ID の最大値+1 (失敗時は -1)
	 */
	public int getMaxID( String table_name ){
		// 戻り値
		int rtn = -1;
		// Table names outside this list fall back to operation_id, and only save_id 1 counts. A
		// NULL maximum from an empty table reads as 0 through getInt, so the result is 1; a
		// maximum of 41 gives 42.
		StringBuffer strSQL = new StringBuffer();

		//テーブルごとにMax設定

		if( table_name.equals("kez_person") ){
			strSQL.append( "SELECT  max(person_id) maxid " );
		} else
		if( table_name.equals("kez_person_address") ){
			strSQL.append( "SELECT max(person_id) maxid" );
		} else
		if( table_name.equals("kez_person_work") ){
			strSQL.append( "SELECT max(person_id) maxid" );
		} else
		if( table_name.equals("kez_child") ){
			strSQL.append( "SELECT  max(child_id) maxid " );
		} else
		if( table_name.equals("kez_marriage") ){
			strSQL.append( "SELECT  max(marriage_id) maxid " );
		} else
		if( table_name.equals("kez_society") ){
			strSQL.append("SELECT  max(society_id) maxid ");
		}else
		if( table_name.equals("kez_group") ){
			strSQL.append("SELECT  max(group_id) maxid ");
		}else
		if( table_name.equals("kez_importname") ){
			strSQL.append("SELECT  max(import_id) maxid ");
		}else
		if( table_name.equals("kez_mourning_setting") ){
			strSQL.append("SELECT  max(mourning_id) maxid ");
		}else
		if( table_name.equals("kez_shape") ){
			strSQL.append("SELECT  max(shape_id) maxid ");
		} else {
			strSQL.append("SELECT  max(operation_id) maxid ");
		}
		strSQL.append( "  FROM " + table_name );
		strSQL.append( "  WHERE " + table_name + ".save_id = 1" );

		try {
			PreparedStatement st = conn.prepareStatement( strSQL.toString() );
			ResultSet rs = st.executeQuery();

			while( rs.next() ){
				rtn = rs.getInt( "maxid" ) + 1;
			}

			rs.close();
			st.close();
		} catch (SQLException e) {
			return -1;
		}

		return rtn;
	}

	/**
	 * 処理を確定又は取り消す.
	 *
	 * @param isCommit <code>true</code>:処理を確定 <code>false</code>:処理を取り消す
	 * @param _conn Connection
	 * @return <code>true</code>:成功 <code>false</code>:失敗
	 */
	public boolean Commit(
		boolean									isCommit,
		final Connection						_conn )
	{
		// This overload commits or rolls back the given connection, not conn, and leaves
		// logTableName untouched on rollback.
		boolean rtn = true;

		// 処理を確定する
		if( isCommit == true ){
			if( this.logTableName.size() > 0 ){
				this.setOpratinTable(this.logTableName);
			}
			try {
				_conn.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}

		// 処理を取り消す
		else{
			try {
				_conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return rtn;
	}

	/**
	 * 処理を確定又は取り消す.
	 *
	 * @param isCommit <code>true</code>:処理を確定 <code>false</code>:処理を取り消す
	 * @return <code>true</code>:成功 <code>false</code>:失敗
	 */
	public boolean Commit( boolean isCommit )
	{
		boolean rtn = true;

		// 処理を確定する
		if( isCommit == true ){
			if( this.logTableName.size() > 0 ){
				this.setOpratinTable(this.logTableName);
			}
			try {
				this.conn.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}

		// 処理を取り消す
		else{
			try {
				// The table list is cleared before rolling back so discarded changes are not
				// logged by a later commit. It is cleared even if the rollback fails.
				this.logTableName = new ArrayList<String>();
				this.conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return rtn;
	}

	/**
	 * 人物の没年を取得する
	 *
	 * @param person_id 人物ID
	 * @return 没年
	 */
	public String[] getDieDay( int person_id ){

		// Slot 0 holds the date, slot 1 the view flag (defaulting to "00") and slot 2 ds_diew
		// (defaulting to "0"). With no matching row all three stay null, and with several rows the
		// last one wins. A failed query returns null instead of the array.
		String[] rtn = new String[ 3 ];
		StringBuffer strSQL = new StringBuffer();

		strSQL.append( "SELECT die_day, \n" );
		strSQL.append( "       date_view_flag, \n" );
		strSQL.append( "       ds_diew \n" );
		strSQL.append( "  FROM kez_person \n" );
		strSQL.append( " WHERE person_id = ? \n" );
		strSQL.append( "   AND delete_flag <> 1" );

		try {
			PreparedStatement st = this.conn.prepareStatement( strSQL.toString() );
			st.setInt( 1, person_id );

			ResultSet rs = st.executeQuery();

			while( rs.next() ){
				rtn[ 0 ] = rs.getString( "die_day" );
				rtn[ 1 ] = rs.getString( "date_view_flag" );
				if( rtn[ 1 ] == null ) rtn[ 1 ] = "00";
				rtn[ 2 ] = rs.getString( "ds_diew" );
				if( rtn[ 2 ] == null ) rtn[ 2 ] = "0";
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			return null;
		}
		return rtn;
	}

	/**
	 * 人物の生年を取得する
	 *
	 * @param person_id 人物ID
	 * @return 生年
	 */
	public String[] getBirthDay( int person_id ){

		// Same layout and defaults as getDieDay, with birth_day in slot 0.
		String[] rtn = new String[ 3 ];
		StringBuffer strSQL = new StringBuffer();

		strSQL.append( "SELECT birth_day, \n" );
		strSQL.append( "       date_view_flag, \n" );
		strSQL.append( "       ds_diew \n" );
		strSQL.append( "  FROM kez_person \n" );
		strSQL.append( " WHERE person_id = ? \n" );
		strSQL.append( "   AND delete_flag <> 1" );

		try {
			PreparedStatement st = this.conn.prepareStatement( strSQL.toString() );
			st.setInt( 1, person_id );

			ResultSet rs = st.executeQuery();

			while( rs.next() ){
				rtn[ 0 ] = rs.getString( "birth_day" );
				rtn[ 1 ] = rs.getString( "date_view_flag" );
				if( rtn[ 1 ] == null ) rtn[ 1 ] = "00";
				rtn[ 2 ] = rs.getString( "ds_diew" );
				if( rtn[ 2 ] == null ) rtn[ 2 ] = "0";
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			return null;
		}
		return rtn;
	}


}
