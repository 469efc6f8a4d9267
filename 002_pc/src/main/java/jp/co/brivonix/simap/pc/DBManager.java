package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * データベースのバージョン確認、テーブル更新、テーブル作成を行う
 */
public class DBManager {

	public static int DATA_VERSION = 300;

	protected ArrayList<String> logTableName = new ArrayList<String>();
	protected Connection conn = null;

	DBManager() {
		connect();

	}

	/**
	 * 指定したコネクションからデーターバージョンを取得する
	 * @param _conn
	 * @return データーバージョン
	 */
	public int getDataVersion(Connection _conn) {
		int version = 0;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("PRAGMA user_version ");
		try {
			PreparedStatement st = _conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				version = rs.getInt(1);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return version;
	}

	public int getDataVersion(String fileName) {
		int version = 0;
		Connection v_conn =null;
		try {
			// This opens a separate connection to the named file, so the field conn is neither
			// needed nor changed.
			v_conn = DriverManager.getConnection("jdbc:sqlite:"+fileName);
			v_conn.setAutoCommit(false);
			version = getDataVersion(v_conn);
			v_conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * データーバージョンの取得。※利用時は事前に connect() の実行が必要
	 * @return データーバージョン
	 */
	public int getDataVersion() {
		int version = 0;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("PRAGMA user_version ");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				version = rs.getInt(1);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * バージョン設定
	 * @param version
	 */
	public void setDataVersion(int version, Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("PRAGMA user_version = " + version);
		executeSQL(strSQL.toString(), _conn);
	}

	/**
	 * データベースの更新。※利用時は事前に connect() の実行が必要
	 */
	public void updateDataBase() {
		int old_version = getDataVersion(conn);
		String[] tables = Const.tables;
		// The upgrade runs only for older files. A file at or above DATA_VERSION is left
		// untouched, including 301, which checkDBVersion reports as 0.
		if (old_version < DATA_VERSION) {
			// Each table is rebuilt and committed on its own by onUpdate. The explicit commit
			// below covers only the mourning data and the version stamp.
			for (String table_name : tables) {
				onUpdate(table_name, conn);
			}
			//バージョン102の場合は、親情報を設定
			if(old_version == 102){
				setParentalImfometion(conn);
			}
			try {
				//喪中データの挿入
				InsertMourningData();
				// The version is stamped after the mourning data is inserted, so an exception from
				// that insert skips the stamp. setDataVersion commits through executeSQL, so the
				// stamp is already written before the commit on the next line.
				setDataVersion(DATA_VERSION, conn);
				conn.commit();
			} catch (SQLException e) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * データベースの更新。
	 */
	public void updateDataBase(Connection _conn) {
		int old_version = getDataVersion(_conn);
		String[] tables = Const.tables;
		if (old_version < DATA_VERSION) {
			for (String table_name : tables) {
				onUpdate(table_name, _conn);
			}
			//バージョン102の場合は、親情報を設定
			if(old_version == 102){
				setParentalImfometion(_conn);
			}
			try {
				//喪中データの挿入
				InsertMourningData();
				setDataVersion(DATA_VERSION, _conn);
				_conn.commit();
			} catch (SQLException e) {
				try {
					_conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * バージョンチェック
	 * @return 0 正常<br>1 新しい<br>102 バージョン102<br>-1 古い<br>-200 古い（DATA_VERSIONが200または300の場合）
	 */
	public int checkDBVersion(){
		return checkDBVersion(conn);
	}

	/**
	 * バージョンチェック
	 * @param _conn
	 * @return 0 正常<br>1 新しい<br>102 バージョン102<br>-1 古い<br>-200 古い（DATA_VERSIONが200または300の場合）
	 */
	public int checkDBVersion(Connection _conn){
		//0：正常　1：新しい　-1：古い
		int rtn = 0;
		int old_version = getDataVersion(_conn);
		if (old_version == DATA_VERSION) {//0：正常
			rtn = 0;
		} else if (old_version == 102) {//102：バージョン102
			rtn = 102;
		} else if (old_version > DATA_VERSION + 1) {//1：新しい
			rtn = 1;
		} else if (old_version < DATA_VERSION && old_version != 102) {//-1：古い
			rtn = -1;
		}

		// While DATA_VERSION is 200 or 300, every "old" result becomes -200, so callers never see
		// -1. For example, a stored version of 250 gives -1, which is then turned into -200.
		if(rtn < 0 && (DATA_VERSION == 200 || DATA_VERSION == 300)){
			rtn = -200;
		}

		return rtn;

	}

	/**
	 * This rebuilds one table with the current layout while keeping the rows of every column whose
	 * name and type are unchanged. It returns false after rolling back on an SQL error.
	 */
	private boolean onUpdate(String targetTable, Connection _conn) {
		try {
			// 更新対象のテーブルがあるのか確認
			if (existTable(targetTable,_conn)) {
				// テーブルレイアウト情報の取得
				HashMap<String, String> columns = getTableLayout(targetTable,_conn);

				// テーブル名を変更
				Statement st = _conn.createStatement();
				// The rename commits as soon as it runs, because the new table is created through
				// executeSQL, which commits after every statement. By the time the copy below
				// runs, the old rows live only in temp_<table>, and the rollback in the catch
				// cannot bring back the original name.
				st.execute("ALTER TABLE " + targetTable + " RENAME TO temp_"
						+ targetTable);

				// 新しいテーブルを作成
				createtable_TableName(targetTable, _conn);

				// 新しいテーブルのレイアウト情報を取得
				HashMap<String, String> newColumns = getTableLayout(targetTable,_conn);

				// カラム名とカラムタイプが一致した共通のカラムを取得
				String cols = join(columns, newColumns);

				// データを復元
				String sql_upgrade = String
						.format("INSERT INTO %s (%s) SELECT %s from temp_%s",
								targetTable, cols, cols, targetTable);
				// The same column string is used for both the insert list and the select list, so
				// positions line up even though HashMap order is arbitrary. Columns left out of
				// the string take the new table's defaults.
				st.execute(sql_upgrade);

				// 仮にリネームしていたテーブルを削除
				st.execute("DROP TABLE temp_" + targetTable);

				st.close();
			} else {
				// 更新対象のテーブルがないので、テーブルを新規作成
				createtable_TableName(targetTable, _conn);
			}

			Commit(true, _conn);

		} catch (SQLException e) {
			try {
				_conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * This returns a comma-separated list of columns found in both layouts with equal types. The
	 * list is empty if none match.
	 */
	private String join(HashMap<String, String> before,
			HashMap<String, String> after) {
		StringBuilder buf = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = before.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String col_name = entry.getKey();
			String col_type = entry.getValue();
			// A column is carried over only if it keeps both its name and its type. For example, a
			// column that changes from TEXT to NUMERIC is not copied, and its old values are lost
			// when temp_<table> is dropped.
			if (after.get(col_name) != null
					&& after.get(col_name).equals(col_type)) {
				if (buf.length() > 0) {
					buf.append(",");
				}
				buf.append(col_name);
			}
		}

		return buf.toString();
	}

	/**
	 * テーブル名にてテーブルの作成を行う
	 */
	public void createtable_TableName(String table_name, Connection _conn) {
		// Any name not listed here gets the Operation table layout, so a new table needs its own
		// branch.
		if (table_name.equals("kez_system")) {
			// システムテーブルの作成
			createSystemTable(_conn);
		} else if (table_name.equals("kez_savedata")) {
			// セーブデータテーブルの作成
			createSaveDataTable(_conn);
		} else if (table_name.equals("kez_person")) {
			// 個人テーブルの作成
			createPersonTable(_conn);
		} else if (table_name.equals("kez_person_address")) {
			// 個人アドレステーブルの作成
			createPersonAddressTable(_conn);
		} else if (table_name.equals("kez_person_work")) {
			// 個人職場テーブルの作成
			createPersonWorkTable(_conn);
		} else if (table_name.equals("kez_person_display")) {
			// 個人表示切替テーブルの作成
			createPersonDisplayTable(_conn);
		} else if (table_name.equals("kez_marriage")) {
			// 結婚テーブルの作成
			createMarriageTable(_conn);
		} else if (table_name.equals("kez_child")) {
			//子供テーブルの作成
			createChildTable(_conn);
		} else if (table_name.equals("kez_group")) {
			//グループテーブルの作成
			createGroupTable(_conn);
		} else if (table_name.equals("kez_society")) {
			//人社会界テーブルの作成
			createSocietyTable(_conn);
		} else if (table_name.equals("kez_memorial")) {
			//メモリアルテーブルの作成
			createMemorialTable(_conn);
		} else if (table_name.equals("kez_resource")) {
			//リソーステーブル
			createResourceTable(_conn);
		} else if (table_name.equals("kez_importname")) {
			//読み込みファイル名テーブル
			createImportNameTable(_conn);
		} else if (table_name.equals("kez_import")) {
			//読み込みデータ管理テーブル
			createImportTable(_conn);
		} else if (table_name.equals("kez_mourning_setting")) {
			//喪中設定テーブル
			createMourningSettingTable(_conn);
		} else if (table_name.equals("kez_mourning")) {
			//喪中詳細テーブル
			createMourningTable(_conn);
		} else if (table_name.equals("kez_shape")) {
			//形状名称テーブル
			createShapeTable(_conn);
		} else {
			//それ以外はOperationテーブル
			createOperationTable(_conn);
		}
	}

	/**
	 * Only entries of type 'table' count, not views or indexes. An SQL error returns false, which
	 * makes onUpdate create the table anew rather than migrate it.
	 */
	public boolean existTable(String tableName,Connection _conn){
		boolean exist = false;
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT COUNT(*) FROM sqlite_master ");
		strSQL.append(" WHERE type='table' AND name = ? ");

		try {
			PreparedStatement st = _conn.prepareStatement(strSQL.toString());
			st.setString(1, tableName);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				if (rs.getInt(1)> 0){
					exist = true;
				}
			}
			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return exist;
	}

	/**
	 * テーブル削除
	 * @param tableName
	 */
	public void dropTable(String tableName,Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		// Table names cannot be bound parameters, so the name is appended directly.
		strSQL.append("DROP TABLE ");
		strSQL.append(tableName);
		try {
			PreparedStatement st = _conn.prepareStatement(strSQL.toString());
			st.executeUpdate();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * テーブル作成(などの登録系)
	 * @param strSQL
	 */
	public void executeSQL(String strSQL,Connection _conn) {
		// Every statement is committed right away, ending any open transaction on _conn. Errors
		// are only printed, so callers never see a failure.
		try {
			Statement st = _conn.createStatement();
			st.executeUpdate(strSQL);
			st.close();
			_conn.commit();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 結婚情報の取得（常に0を返す）
	 * @return 0
	 */
	public int getMarriageInfo(){
		int cnt = 0;
		return cnt;
	}


	/**
	 * システムテーブルの作成
	 */
	public void createSystemTable(Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		// Any existing table of this name is dropped first, so the create always succeeds on a
		// clean name. When called from onUpdate, the old table has already been renamed, so
		// nothing is dropped.
		if (existTable("kez_system",_conn)){dropTable("kez_system",_conn);}
		strSQL.append("CREATE TABLE kez_system ( \n");
		strSQL.append("sid NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("file_version NUMERIC DEFAULT 1, \n");
		strSQL.append("app_type NUMERIC DEFAULT 0, \n");
		strSQL.append("pay_kbn NUMERIC DEFAULT 0, \n");
		strSQL.append("background_type NUMERIC DEFAULT 0, \n");
		strSQL.append("font_name TEXT, \n");
		strSQL.append("write_state NUMERIC DEFAULT 0, \n");
		strSQL.append("dispmode_death NUMERIC DEFAULT 0, \n");
		strSQL.append("dispmode_manwoman NUMERIC DEFAULT 1, \n");
		strSQL.append("dispmode_nengo NUMERIC DEFAULT 0, \n");
		strSQL.append("dispmode_icon NUMERIC DEFAULT 0, \n");
		strSQL.append("dispmode_fname NUMERIC DEFAULT 0, \n");
		strSQL.append("dispmode_bgcolor NUMERIC DEFAULT 0, \n");
		strSQL.append("dispmode_tyokei NUMERIC DEFAULT 0, \n");
		strSQL.append("dispmode_flip NUMERIC DEFAULT 0, \n");
		strSQL.append("dispmode_siblings NUMERIC DEFAULT 0, \n");
		strSQL.append("alert_society_flag NUMERIC DEFAULT 1, \n");
		strSQL.append("alert_society_day NUMERIC DEFAULT 0, \n");
		strSQL.append("alert_school_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("alert_school_day NUMERIC DEFAULT 0, \n");
		strSQL.append("alert_birthday_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("alert_birthday_day NUMERIC DEFAULT 0, \n");
		strSQL.append("direct_turn_level NUMERIC DEFAULT 1, \n");
		strSQL.append("insert_time TEXT DEFAULT '' ,  \n");
		strSQL.append("update_time TEXT DEFAULT '' ,  \n");
		strSQL.append("PRIMARY KEY (sid)");
		strSQL.append(")");
		executeSQL(strSQL.toString(),_conn);
	}

	/**
	 * セーブデータテーブル作成
	 */
	public void createSaveDataTable(Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		if (existTable("kez_savedata",_conn)){dropTable("kez_savedata",_conn);}
		strSQL.append("CREATE TABLE kez_savedata ( \n");
		strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("save_flag NUMERIC DEFAULT 1, \n");
		strSQL.append("name TEXT, \n");
		strSQL.append("base_person_id NUMERIC DEFAULT 1, \n");
		strSQL.append("insert_time TEXT DEFAULT '' , \n");
		strSQL.append("update_time TEXT DEFAULT '' , \n");
		strSQL.append("PRIMARY KEY (save_id)");
		strSQL.append(")");
		executeSQL(strSQL.toString(),_conn);
	}

	/**
	 * 個人テーブル作成
	 */
	public void createPersonTable(Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		if (existTable("kez_person",_conn)){dropTable("kez_person",_conn);}
		strSQL.append("CREATE TABLE kez_person ( \n");
		strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("person_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("original_id NUMERIC DEFAULT 0, \n");
		strSQL.append("last_name TEXT, \n");
		strSQL.append("first_name TEXT, \n");
		strSQL.append("middle_name TEXT, \n");
		strSQL.append("furigana TEXT, \n");
		strSQL.append("sex NUMERIC, \n");
		strSQL.append("history_name TEXT, \n");
		strSQL.append("kaimyo TEXT, \n");
		strSQL.append("relation TEXT, \n");
		strSQL.append("relation_m TEXT, \n");
		strSQL.append("birth_day TEXT, \n");
		strSQL.append("die_day TEXT, \n");
		strSQL.append("die_reason TEXT, \n");
		strSQL.append("mourning_id NUMERIC DEFAULT 0, \n");
		strSQL.append("groupname TEXT, \n");
		strSQL.append("category_flag TEXT, \n");
		strSQL.append("csv_flag TEXT, \n");
		strSQL.append("ds_fname TEXT, \n");
		strSQL.append("ds_fmidle TEXT, \n");
		strSQL.append("ds_fforeign TEXT, \n");
		strSQL.append("ds_frelation TEXT, \n");
		strSQL.append("ds_direct_line TEXT, \n");
		strSQL.append("ds_direction TEXT, \n");
		strSQL.append("ds_nen TEXT, \n");
		strSQL.append("ds_waku TEXT, \n");
		strSQL.append("ds_diew TEXT, \n");
		strSQL.append("ds_visible TEXT, \n");
		strSQL.append("picture_direction TEXT, \n");
		strSQL.append("picture_fname TEXT, \n");
		strSQL.append("picture_index NUMERIC DEFAULT 0, \n");
		strSQL.append("copy_id NUMERIC DEFAULT 0, \n");
		strSQL.append("date_view_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("age_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("memo TEXT, \n");
		strSQL.append("show_order NUMERIC DEFAULT 0, \n");
		strSQL.append("import_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("temp_parent TEXT, \n");
		strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
		strSQL.append("insert_time TEXT, \n");
		// operation_id and original_id are part of the key, so one person can have several rows
		// that differ only in those columns.
		strSQL.append("PRIMARY KEY(save_id,");
		strSQL.append("person_id,");
		strSQL.append("original_id,");
		strSQL.append("operation_id)");
		strSQL.append(")");
		executeSQL(strSQL.toString(),_conn);
	}

	/**
	 * 個人アドレステーブル作成
	 */
	public void createPersonAddressTable(Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		if (existTable("kez_person_address",_conn)){dropTable("kez_person_address",_conn);}
		strSQL.append("CREATE TABLE kez_person_address ( \n");
		strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("person_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("zip_code TEXT, \n");
		strSQL.append("address1 TEXT, \n");
		strSQL.append("address2 TEXT, \n");
		strSQL.append("tel TEXT, \n");
		strSQL.append("fax TEXT, \n");
		strSQL.append("keitai TEXT, \n");
		strSQL.append("mail_address TEXT, \n");
		strSQL.append("memo TEXT, \n");
		strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
		strSQL.append("insert_time TEXT, \n");
		strSQL.append("PRIMARY KEY(save_id,");
		strSQL.append("person_id,");
		strSQL.append("operation_id)");
		strSQL.append(")");
		executeSQL(strSQL.toString(),_conn);
	}

	/**
	 * 個人職場テーブル作成
	 */
	public void createPersonWorkTable(Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		if (existTable("kez_person_work",_conn)){dropTable("kez_person_work",_conn);}
		strSQL.append("CREATE TABLE kez_person_work ( \n");
		strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("person_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("corp_name TEXT, \n");
		strSQL.append("section_name TEXT, \n");
		strSQL.append("post_name TEXT, \n");
		strSQL.append("zip_code TEXT, \n");
		strSQL.append("address1 TEXT, \n");
		strSQL.append("address2 TEXT, \n");
		strSQL.append("tel TEXT, \n");
		strSQL.append("fax TEXT, \n");
		strSQL.append("keitai TEXT, \n");
		strSQL.append("mail_address TEXT, \n");
		strSQL.append("memo TEXT, \n");
		strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
		strSQL.append("insert_time TEXT, \n");
		strSQL.append("PRIMARY KEY(save_id,");
		strSQL.append("person_id,");
		strSQL.append("operation_id)");
		strSQL.append(")");
		executeSQL(strSQL.toString(),_conn);
	}

	/**
	 * 個人表示切替テーブル作成
	 */
	public void createPersonDisplayTable(Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		if (existTable("kez_person_display",_conn)){dropTable("kez_person_display",_conn);}
		strSQL.append("CREATE TABLE kez_person_display ( \n");
		strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("person_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("dispsw_index NUMERIC DEFAULT 0, \n");
		strSQL.append("dsw TEXT, \n");
		strSQL.append("dbai NUMERIC DEFAULT 0, \n");
		strSQL.append("dwlocate NUMERIC DEFAULT 0, \n");
		strSQL.append("dhlocate NUMERIC DEFAULT 0, \n");
		strSQL.append("dstart NUMERIC DEFAULT 0, \n");
		strSQL.append("dwidth NUMERIC DEFAULT 0, \n");
		strSQL.append("drank NUMERIC DEFAULT 0, \n");
		strSQL.append("ditem TEXT DEFAULT \"\", \n");
		strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
		strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
		strSQL.append("insert_time TEXT, \n");
		// dispsw_index is in the key, so each person may hold one display row per index and
		// operation_id.
		strSQL.append("PRIMARY KEY(save_id,");
		strSQL.append("person_id,");
		strSQL.append("dispsw_index,");
		strSQL.append("operation_id)");
		strSQL.append(")");
		executeSQL(strSQL.toString(),_conn);
	}

	/**
	 * 結婚テーブル作成
	 */
	public void createMarriageTable(Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		if (existTable("kez_marriage",_conn)){dropTable("kez_marriage",_conn);}
		strSQL.append("CREATE TABLE kez_marriage ( \n");
		strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
		strSQL.append("marriage_id NUMERIC NOT NULL  DEFAULT 0,\n");
		strSQL.append("title TEXT,\n");
		strSQL.append("relation TEXT,\n");
		strSQL.append("marriage_mode NUMERIC DEFAULT 0,\n");
		strSQL.append("sort NUMERIC DEFAULT 0,\n");
		strSQL.append("father_id NUMERIC DEFAULT 0,\n");
		strSQL.append("mother_id NUMERIC DEFAULT 0,\n");
		strSQL.append("start_flag NUMERIC DEFAULT 0,\n");
		strSQL.append("bunke_flag NUMERIC DEFAULT 0,\n");
		strSQL.append("father_connect_mode NUMERIC DEFAULT 0,\n");
		strSQL.append("mother_connect_mode NUMERIC DEFAULT 0,\n");
		strSQL.append("delete_flag NUMERIC DEFAULT 0,\n");
		strSQL.append("operation_id NUMERIC DEFAULT 0,\n");
		strSQL.append("insert_time TEXT,\n");
		strSQL.append("PRIMARY KEY(save_id,");
		strSQL.append("marriage_id,");
		strSQL.append("operation_id)");
		strSQL.append(")");
		executeSQL(strSQL.toString(),_conn);
	}

	/**
	 * 子供テーブル作成
	 */
	public void createChildTable(Connection _conn) {
		StringBuffer strSQL = new StringBuffer();
		if (existTable("kez_child",_conn)){dropTable("kez_child",_conn);}
		strSQL.append("CREATE TABLE kez_child ( \n");
		strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0,\n");
		strSQL.append("marriage_id NUMERIC NOT NULL DEFAULT 0,\n");
		strSQL.append("child_id NUMERIC NOT NULL DEFAULT 0,\n");
		strSQL.append("person_id NUMERIC NOT NULL DEFAULT 0,\n");
		strSQL.append("status TEXT,\n");
		strSQL.append("memo TEXT,\n");
		strSQL.append("sort NUMERIC DEFAULT 1,\n");
		strSQL.append("honsuji NUMERIC DEFAULT 0,\n");
		strSQL.append("visible NUMERIC DEFAULT 1,\n");
		strSQL.append("youshi_flag NUMERIC DEFAULT 0,\n");
		strSQL.append("delete_flag NUMERIC DEFAULT 0,\n");
		strSQL.append("operation_id NUMERIC DEFAULT 0,\n");
		strSQL.append("insert_time TEXT,\n");
		// marriage_id and child_id together with operation_id form the key, while person_id is not
		// part of it.
		strSQL.append("PRIMARY KEY(save_id,");
		strSQL.append("marriage_id,");
		strSQL.append("child_id,");
		strSQL.append("operation_id)");
		strSQL.append(")");
		executeSQL(strSQL.toString(),_conn);
	}

}
