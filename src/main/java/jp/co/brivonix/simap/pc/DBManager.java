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
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.io.IOException;
import jp.co.brivonix.simap.pc.CsvExportSettingDialog.DataBean;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * データベースのバージョン確認、テーブル更新、テーブル作成を行う
 */
public class DBManager {

	public static int DATA_VERSION = 300;

	/*
	 * 内部変数
	 */
	protected ArrayList<String> logTableName = new ArrayList<String>();

	/** コネクション */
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
		return 0;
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
		if( table.equals("kez_mourning_setting") ){
			key.add("mourning_id");
		} else
		if( table.equals("kez_mourning") ){
			key.add("mourning_id");
			key.add("event_id");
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

	/**
	 * Collects the relatives of person_id into six parallel lists keyed status, title, name, id,
	 * person_id and flag. father_id and mother_id select the marriage the person was born or
	 * adopted into. All three ids are written into the SQL as integer literals. If nothing
	 * matches, every list is empty.
	 */
	public HashMap<String, ArrayList<String>> getPersonalRelationist (int person_id, int father_id, int mother_id) {
		HashMap<String, ArrayList<String>> rtn = new HashMap<String, ArrayList<String>>();

		/**SQL文字列の作成*/
		StringBuffer strSQL = new StringBuffer();

		/**SQL文字列の作成（親）*/
		StringBuffer strSQL_parent = new StringBuffer();

		strSQL_parent.append(" SELECT ");
		strSQL_parent.append("kez_child.youshi_flag AS STATUS ,\n");
		strSQL_parent.append(" CASE \n");
		strSQL_parent.append("\tWHEN kez_child.youshi_flag = 0");	// 親関係(実父)
		strSQL_parent.append("\tAND kez_person.sex = 1 THEN ");
		strSQL_parent.append("\"実父\" \n");
		strSQL_parent.append("\tWHEN kez_child.youshi_flag = 0");	// 親関係(実母)
		strSQL_parent.append("\tAND kez_person.sex = 2 THEN ");
		strSQL_parent.append("\"実母\" \n");
		strSQL_parent.append("\tWHEN kez_child.youshi_flag = 1");	// 親関係(養父)
		strSQL_parent.append("\tAND kez_person.sex = 1 THEN ");
		strSQL_parent.append("\"養父\" \n");
		strSQL_parent.append("\tWHEN kez_child.youshi_flag = 1");	// 親関係(養母)
		strSQL_parent.append("\tAND kez_person.sex = 2 THEN ");
		strSQL_parent.append("\"養母\" \n");
		strSQL_parent.append(" END AS TITLE ,\n");
		strSQL_parent.append("kez_person.last_name||kez_person.first_name AS NAME, \n");
		strSQL_parent.append("kez_marriage.marriage_id AS ID, \n");
		strSQL_parent.append("kez_person.person_id AS PERSON_ID ,\n");
		// SORT is text built from youshi_flag, marriage_id and sex. For example 0, 12 and 1 give
		// "0121", which puts birth parents before adoptive ones and the father (sex 1) before the
		// mother (sex 2).
		strSQL_parent.append("kez_child.youshi_flag||kez_child.marriage_id||kez_person.sex AS SORT, \n");
		strSQL_parent.append(" 1 AS FLAG \n");
		strSQL_parent.append(" FROM kez_child \n");
		/*****kez_child → kez_marriage*/
		strSQL_parent.append(" LEFT JOIN kez_marriage \n");
		/*セーブID*/
		strSQL_parent.append(" ON kez_marriage.save_id = kez_child.save_id \n");
		/*結婚ID*/
		strSQL_parent.append(" AND kez_marriage.marriage_id = kez_child.marriage_id \n");
		// Because this condition is in the ON clause, a deleted marriage still keeps the child row
		// but matches no parent. The row then has a null PERSON_ID and is dropped when the results
		// are read.
		strSQL_parent.append(" AND kez_marriage.delete_flag != 1 \n");
		/*****kez_marriage → kez_person*/
		strSQL_parent.append(" LEFT JOIN kez_person \n");
		/*セーブID*/
		strSQL_parent.append(" ON kez_child.save_id = kez_person.save_id \n");
		/*親のみ*/
		strSQL_parent.append(" AND (kez_marriage.father_id = kez_person.person_id \n");
		strSQL_parent.append(" OR kez_marriage.mother_id = kez_person.person_id) \n");
		/*削除フラグ*/
		strSQL_parent.append("   AND kez_person.delete_flag != 1 \n");
		strSQL_parent.append(" WHERE ");
		/*削除フラグ*/
		strSQL_parent.append("kez_child.delete_flag != 1 \n");
		/*人物ID*/
		strSQL_parent.append(" AND kez_child.person_id = " + String.valueOf(person_id) + " \n");
		/*親子関係*/
		strSQL_parent.append(" AND kez_child.youshi_flag != " + String.valueOf(9) + " \n");
		/*婚姻ID*/
		strSQL_parent.append(" AND kez_child.marriage_id \n");
		// This restricts the query to the target's child row under the marriage of exactly the
		// given father_id and mother_id, excluding deleted marriages.
		strSQL_parent.append(" =  ( SELECT kez_marriage.marriage_id \n");
		strSQL_parent.append("\t\tFROM kez_marriage \n ");
		strSQL_parent.append("\t\tWHERE kez_marriage.father_id = " + String.valueOf(father_id) + " \n");
		strSQL_parent.append("\t\t AND kez_marriage.mother_id = " + String.valueOf(mother_id) + " \n");
		strSQL_parent.append("\t\tAND kez_marriage.delete_flag != 1 )\n");

		/**SQL文字列の作成（配偶者）*/
		StringBuffer strSQL_pertner = new StringBuffer();

		strSQL_pertner.append(" SELECT \n");
		strSQL_pertner.append("kez_marriage.marriage_mode AS STATUS ,\n");
		strSQL_pertner.append(" CASE ");
		// The usual relation value is shown as the marriage label. Any other relation text is
		// shown as stored.
		strSQL_pertner.append("  WHEN kez_marriage.relation = \"通常\"");
		strSQL_pertner.append(" THEN \"結婚\" \n");
		strSQL_pertner.append("  ELSE kez_marriage.relation \n");
		strSQL_pertner.append(" END AS TITLE, \n");
		strSQL_pertner.append("kez_person.last_name||kez_person.first_name AS NAME, \n");
		strSQL_pertner.append("kez_marriage.marriage_id AS ID, \n");
		strSQL_pertner.append("kez_person.person_id AS PERSON_ID ,\n");
		strSQL_pertner.append("kez_marriage.sort AS SORT, \n");
		strSQL_pertner.append(" 2 AS FLAG \n");

		strSQL_pertner.append(" FROM kez_marriage \n");
		/*****kez_marriage → kez_person*/
		strSQL_pertner.append(" LEFT JOIN kez_person \n");
		/*セーブID*/
		strSQL_pertner.append(" ON kez_marriage.save_id = kez_person.save_id \n");
		/*人物ID（配偶者）*/
		strSQL_pertner.append(" AND ((kez_marriage.father_id = kez_person.person_id \n");
		strSQL_pertner.append(" AND kez_marriage.mother_id = " + String.valueOf(person_id) + ") \n");
		strSQL_pertner.append(" OR (kez_marriage.mother_id = kez_person.person_id \n");
		strSQL_pertner.append(" AND kez_marriage.father_id = " + String.valueOf(person_id) + ")) \n");
		/*削除フラグ*/
		strSQL_pertner.append("   AND kez_person.delete_flag != 1 \n");
		strSQL_pertner.append(" WHERE ");
		/*削除フラグ*/
		strSQL_pertner.append("kez_marriage.delete_flag != 1 \n");
		/**人物ID（被検索者）*/
		strSQL_pertner.append(" AND ((kez_marriage.mother_id = " + String.valueOf(person_id) + " \n");
		// -1 in father_id or mother_id stands for an empty partner slot. Marriages with an empty
		// slot are left out here because the acquaintance branch reads them.
		strSQL_pertner.append(" AND kez_marriage.father_id != -1) \n");
		strSQL_pertner.append(" OR (kez_marriage.father_id = " + String.valueOf(person_id) + " \n");
		strSQL_pertner.append(" AND kez_marriage.mother_id != -1)) \n");
		/*関係*/
		strSQL_pertner.append(" AND kez_marriage.marriage_mode != " + String.valueOf(9) + " \n");


		/**SQL文字列の作成（子）*/
		StringBuffer strSQL_child = new StringBuffer();
		/*テーブル名*/
		String parent_data = "PARENT";

		strSQL_child.append(" SELECT \n");
		strSQL_child.append("kez_child.youshi_flag AS STATUS ,\n");
		strSQL_child.append(" CASE \n");
		// COALESCE maps a missing other parent to 0. With no PARENT row, the title is the plain
		// birth or adoption label. With one, the other parent's full name is prefixed to the
		// suffix.
		strSQL_child.append(" WHEN " + " COALESCE(" + parent_data + "." + "person_id" + ",0) = 0 ");	// 子関係(実子)
		strSQL_child.append(" AND kez_child.youshi_flag=0");
		strSQL_child.append(" THEN \"実子\" \n");
		strSQL_child.append(" WHEN " + " COALESCE(" + parent_data + "." + "person_id" + ",0) = 0 ");	// 子関係(養子)
		strSQL_child.append(" AND kez_child.youshi_flag=1");
		strSQL_child.append(" THEN \"養子\" \n");
		strSQL_child.append(" WHEN " + " COALESCE(" + parent_data + "." + "person_id" + ",0) != 0 ");	// 子関係(相手との実子)
		strSQL_child.append(" AND kez_child.youshi_flag=0");
		strSQL_child.append(" THEN "+parent_data+"."+"last_name"+"||"+parent_data+"."+"first_name");
		strSQL_child.append("||\"との実子\" \n");
		strSQL_child.append(" WHEN " + " COALESCE(" + parent_data + "." + "person_id" + ",0) != 0 ");	// 子関係(相手との養子)
		strSQL_child.append(" AND kez_child.youshi_flag=1");
		strSQL_child.append(" THEN "+parent_data+"."+"last_name"+"||"+parent_data+"."+"first_name");
		strSQL_child.append("||\"との養子\" \n");
		strSQL_child.append(" END AS TITLE, \n");
		strSQL_child.append("kez_person.last_name||kez_person.first_name AS NAME, \n");
		strSQL_child.append("kez_child.marriage_id AS ID, \n");
		strSQL_child.append("kez_person.person_id AS PERSON_ID ,\n");
		// Adding 0 turns the concatenated text into a number so children sort numerically. For
		// example marriage_id 3, sort 2 and sex 1 give 321.
		strSQL_child.append("(kez_child.marriage_id||kez_child.sort||kez_person.sex) + 0 AS SORT, \n");
		strSQL_child.append(" 3 AS FLAG \n");

		strSQL_child.append(" FROM kez_child \n");
		/*****kez_child → kez_marriage*/
		strSQL_child.append(" LEFT JOIN kez_marriage \n");
		/*セーブID*/
		strSQL_child.append(" ON kez_marriage.save_id = kez_child.save_id \n");
		/*結婚ID*/
		strSQL_child.append(" AND kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL_child.append(" AND kez_child.delete_flag != 1 \n ");
		/*****kez_child → kez_person*/
		strSQL_child.append(" LEFT JOIN kez_person kez_person1 \n");
		/*セーブID*/
		strSQL_child.append(" ON kez_marriage.save_id = kez_person1.save_id \n");
		/*子の人物ID*/
		strSQL_child.append(" AND kez_child.person_id = kez_person1.person_id \n");
		strSQL_child.append(" AND kez_person1.delete_flag != 1 \n ");
		/*****kez_person1 → kez_person(元人物)*/
		strSQL_child.append(" LEFT JOIN kez_person \n");
		/*セーブID*/
		strSQL_child.append(" ON kez_person1.save_id = kez_person.save_id \n");

		// If the child has a nonzero original_id, the displayed person is that original record.
		// Otherwise it is the child itself. NAME and PERSON_ID come from this resolved person.
		strSQL_child.append(" AND kez_person.delete_flag != 1 \n ");
		/*元人物IDがあればその人物、なければ子本人*/
		strSQL_child.append(" AND ((kez_person1.original_id != 0 \n ");
		strSQL_child.append(" AND kez_person1.original_id = kez_person.person_id) \n");
		strSQL_child.append(" OR (kez_person1.original_id = 0 \n ");
		strSQL_child.append(" AND kez_person1.person_id = kez_person.person_id)) \n");

		// PARENT is the spouse in the marriage who is not person_id. It supplies the other
		// parent's name for the child titles above.
		strSQL_child.append(" LEFT JOIN kez_person " + parent_data + " \n");
		/*セーブID*/
		strSQL_child.append(" ON kez_marriage.save_id = " + parent_data + "." + "save_id" + " \n");
		/*相手の親のみ*/
		strSQL_child.append(" AND ((kez_marriage.father_id != " + String.valueOf(person_id) + " \n");
		strSQL_child.append(" AND kez_marriage.father_id = " + parent_data + "." + "person_id" + ") \n");
		strSQL_child.append(" OR (kez_marriage.mother_id != " + String.valueOf(person_id) + " \n");
		strSQL_child.append(" AND kez_marriage.mother_id = " + parent_data + "." + "person_id" + ")) \n");
		strSQL_child.append(" AND "+ parent_data +"."+ "delete_flag" +" != 1");
		strSQL_child.append(" \n ");
		
		strSQL_child.append(" WHERE ");
		/*被検索者が親で関係が「友人」以外のものを対象とする*/
		strSQL_child.append("kez_marriage.delete_flag != 1 \n");
		strSQL_child.append(" AND (kez_marriage.mother_id = " + String.valueOf(person_id) + " \n");
		strSQL_child.append(" OR kez_marriage.father_id = " + String.valueOf(person_id) + ") \n");
		strSQL_child.append(" AND kez_marriage.marriage_mode != " + String.valueOf(9) + " \n");

		/**SQL文字列の作成(兄弟姉妹)*/
		StringBuffer strSQL_siblings = new StringBuffer();
		/**SQL文字列の作成(兄弟姉妹のサブクエリ)*/
		StringBuffer strSQL_siblings_sub = new StringBuffer();

		strSQL_siblings_sub.append("( SELECT ");
		strSQL_siblings_sub.append("kez_child.sort");
		strSQL_siblings_sub.append(" FROM kez_child");
		strSQL_siblings_sub.append(" WHERE kez_child.person_id = " + String.valueOf(person_id));
		strSQL_siblings_sub.append(" AND kez_child.delete_flag != 1");
		strSQL_siblings_sub.append(" AND kez_child.marriage_id");
		strSQL_siblings_sub.append(" = (SELECT kez_marriage.marriage_id");
		strSQL_siblings_sub.append(" FROM kez_marriage WHERE ");
		strSQL_siblings_sub.append("kez_marriage.father_id = " + String.valueOf(father_id));
		strSQL_siblings_sub.append(" AND kez_marriage.mother_id = " + String.valueOf(mother_id));
		strSQL_siblings_sub.append(" AND kez_marriage.delete_flag <> 1" + "))");

		strSQL_siblings.append(" SELECT \n");
		// Siblings and acquaintances have no status, so STATUS is an empty string for these rows.
		strSQL_siblings.append("'' AS STATUS ,\n");
		strSQL_siblings.append(" CASE \n");
		// The sub-query returns the target person's own sort value within the father/mother
		// marriage. A sibling with a smaller sort gets the older-sibling labels, and one with a
		// larger sort gets the younger-sibling labels. The youshi_flag 0 and 1 pairs give the same
		// label.
		strSQL_siblings.append(" WHEN " + strSQL_siblings_sub + " > kez_child.sort ");	// 兄弟姉妹関係(兄)
		strSQL_siblings.append(" AND kez_person.sex=1 ");
		strSQL_siblings.append(" AND kez_child.youshi_flag=0 ");
		strSQL_siblings.append(" THEN \"兄\" \n");
		strSQL_siblings.append(" WHEN " + strSQL_siblings_sub + " > kez_child.sort ");	// 兄弟姉妹関係(兄)
		strSQL_siblings.append(" AND kez_person.sex=1 ");
		strSQL_siblings.append(" AND kez_child.youshi_flag=1 ");
		strSQL_siblings.append(" THEN \"兄\" \n");
		strSQL_siblings.append(" WHEN " + strSQL_siblings_sub + " > kez_child.sort ");	// 兄弟姉妹関係(姉)
		strSQL_siblings.append(" AND kez_person.sex=2 ");
		strSQL_siblings.append(" AND kez_child.youshi_flag=0 ");
		strSQL_siblings.append(" THEN \"姉\" \n");
		strSQL_siblings.append(" WHEN " + strSQL_siblings_sub + " > kez_child.sort ");	// 兄弟姉妹関係(姉)
		strSQL_siblings.append(" AND kez_person.sex=2 ");
		strSQL_siblings.append(" AND kez_child.youshi_flag=1 ");
		strSQL_siblings.append(" THEN \"姉\" \n");

		strSQL_siblings.append(" WHEN " + strSQL_siblings_sub + " < kez_child.sort ");	// 兄弟姉妹関係(弟)
		strSQL_siblings.append(" AND kez_person.sex=1 ");
		strSQL_siblings.append(" AND kez_child.youshi_flag=0 ");
		strSQL_siblings.append(" THEN \"弟\" \n");
		strSQL_siblings.append(" WHEN " + strSQL_siblings_sub + " < kez_child.sort ");	// 兄弟姉妹関係(弟)
		strSQL_siblings.append(" AND kez_person.sex=1 ");
		strSQL_siblings.append(" AND kez_child.youshi_flag=1 ");
		strSQL_siblings.append(" THEN \"弟\" \n");
		strSQL_siblings.append(" WHEN " + strSQL_siblings_sub + " < kez_child.sort ");	// 兄弟姉妹関係(妹)
		strSQL_siblings.append(" AND kez_person.sex=2 ");
		strSQL_siblings.append(" AND kez_child.youshi_flag=0 ");
		strSQL_siblings.append(" THEN \"妹\" \n");
		strSQL_siblings.append(" WHEN " + strSQL_siblings_sub + " < kez_child.sort ");	// 兄弟姉妹関係(妹)
		strSQL_siblings.append(" AND kez_person.sex=2 ");
		strSQL_siblings.append(" AND kez_child.youshi_flag=1 ");
		strSQL_siblings.append(" THEN \"妹\" \n");
		// Rows with an equal sort, or with youshi_flag or sex outside 1/2 and 0/1, reach this
		// point. Another person gets an empty title, and only the target person falls through to
		// the self label below.
		strSQL_siblings.append(" WHEN kez_person.person_id != " + String.valueOf(person_id));	// 本人以外はタイトルを空欄にする
		strSQL_siblings.append(" THEN \"\" \n");
		strSQL_siblings.append(" ELSE ");	// 本人はタイトルが"本人"
		strSQL_siblings.append(" \"本人\" ");
		strSQL_siblings.append(" END AS TITLE, \n");
		strSQL_siblings.append("kez_person.last_name||kez_person.first_name AS NAME, \n");
		strSQL_siblings.append("kez_child.marriage_id AS ID, \n");
		strSQL_siblings.append("kez_person.person_id AS PERSON_ID ,\n");
		strSQL_siblings.append("kez_child.marriage_id||kez_child.sort+ 0 AS SORT, \n");
		strSQL_siblings.append(" 4 AS FLAG \n");

		strSQL_siblings.append(" FROM kez_child \n");
		/*****kez_child → kez_person*/
		strSQL_siblings.append(" LEFT JOIN kez_person \n");
		/*セーブID*/
		strSQL_siblings.append(" ON kez_child.save_id = kez_person.save_id \n");
		/*子の人物ID*/
		strSQL_siblings.append(" AND kez_child.person_id = kez_person.person_id \n");
		/*削除フラグ*/
		strSQL_siblings.append(" AND kez_person.delete_flag != 1 \n ");

		strSQL_siblings.append(" WHERE kez_child.delete_flag != 1  \n");
		/*検索対象人物と兄弟姉妹の婚姻IDは同じ*/
		strSQL_siblings.append(" AND kez_child.marriage_id IN ( SELECT \n");
		strSQL_siblings.append("kez_child.marriage_id \n");
		strSQL_siblings.append(" FROM kez_child \n");
		strSQL_siblings.append(" WHERE kez_child.person_id = " + String.valueOf(person_id) + " \n");
		strSQL_siblings.append(" AND kez_child.delete_flag != 1 ) \n");

		strSQL_siblings.append(" AND kez_child.marriage_id \n");
		strSQL_siblings.append(" =  ( SELECT kez_marriage.marriage_id \n");
		strSQL_siblings.append("\t\tFROM kez_marriage \n ");
		strSQL_siblings.append("\t\tWHERE kez_marriage.father_id = " + String.valueOf(father_id) + " \n");
		strSQL_siblings.append("\t\t AND kez_marriage.mother_id = " + String.valueOf(mother_id) + " \n");
		strSQL_siblings.append("\t\tAND kez_marriage.delete_flag != 1 )\n");

		/**SQL文字列の作成（知人）*/
		StringBuffer strSQL_friend = new StringBuffer();

		strSQL_friend.append(" SELECT ");
		strSQL_friend.append("'' AS STATUS ,\n");
		strSQL_friend.append(" \"知人\" AS TITLE ,\n");
		strSQL_friend.append("kez_person.last_name||kez_person.first_name AS NAME, \n");
		// For acquaintances, ID holds the person's own person_id, not a marriage_id.
		strSQL_friend.append("kez_person.person_id AS ID ,\n");
		strSQL_friend.append("kez_person.person_id AS PERSON_ID ,\n");
		strSQL_friend.append("kez_person.person_id AS SORT ,\n");
		strSQL_friend.append(" 5 AS FLAG \n");
		strSQL_friend.append("  FROM kez_person \n");
		strSQL_friend.append(" WHERE kez_person.delete_flag != 1 \n");
		strSQL_friend.append("   AND kez_person.person_id IN \n");
		strSQL_friend.append("\t\t( SELECT kez_child.person_id\n");
		strSQL_friend.append("\t\t    FROM kez_child \n");
		strSQL_friend.append("\t\t   WHERE kez_child.delete_flag != 1 \n");
		// An acquaintance is a kez_child row with youshi_flag 9 under a marriage with
		// marriage_mode 9. That marriage has the target person on one side and -1 on the other.
		strSQL_friend.append("\t\t     AND kez_child.youshi_flag = 9 \n");
		strSQL_friend.append("\t\t     AND kez_child.marriage_id = \n");
		strSQL_friend.append("\t\t\t( SELECT kez_marriage.marriage_id \n");
		strSQL_friend.append("\t\t\t    FROM kez_marriage \n");
		strSQL_friend.append("\t\t\t   WHERE kez_marriage.delete_flag != 1 \n");
		strSQL_friend.append("\t\t\t     AND kez_marriage.marriage_mode = 9 \n");
		strSQL_friend.append("\t\t\t     AND (kez_marriage.father_id = " + String.valueOf(person_id) + " \n");
		strSQL_friend.append("\t\t\t     AND kez_marriage.mother_id = -1 )\n");
		strSQL_friend.append("\t\t\t      OR (kez_marriage.father_id = -1 \n");
		strSQL_friend.append("\t\t\t     AND kez_marriage.mother_id = " + String.valueOf(person_id) + "))) \n");

		/**SQL文字列の作成(親権：statusに登録された親)*/
		StringBuffer strSQL_NotAuthority = new StringBuffer();
		strSQL_NotAuthority.append(" SELECT 0 AS STATUS, \n");
		strSQL_NotAuthority.append("        CASE \n");
		strSQL_NotAuthority.append("          WHEN kez_person.sex = 1 THEN \"父親\" \n");
		strSQL_NotAuthority.append("          WHEN kez_person.sex = 2 THEN \"母親\" \n");
		strSQL_NotAuthority.append("        END AS TITLE, \n");
		strSQL_NotAuthority.append("        kez_person.last_name || kez_person.first_name AS NAME, \n");
		// Parental authority rows from the status branches carry an empty ID, while the no-status
		// branch carries the marriage_id.
		strSQL_NotAuthority.append("        '' AS ID, \n");
		strSQL_NotAuthority.append("        kez_person.person_id AS PERSON_ID, \n");
		strSQL_NotAuthority.append("        kez_person.sex AS SORT, \n");
		strSQL_NotAuthority.append("        6 AS FLAG \n");
		
		strSQL_NotAuthority.append("   FROM kez_child \n");
		
		strSQL_NotAuthority.append("   LEFT JOIN kez_person \n");
		strSQL_NotAuthority.append("     ON kez_person.save_id = kez_child.save_id \n");
		strSQL_NotAuthority.append("    AND kez_person.person_id = kez_child.status \n");
		strSQL_NotAuthority.append("    AND kez_person.delete_flag <> 1 \n");
		
		strSQL_NotAuthority.append("   LEFT JOIN kez_marriage \n");
		strSQL_NotAuthority.append("     ON kez_marriage.save_id = kez_child.save_id \n");
		strSQL_NotAuthority.append("    AND kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL_NotAuthority.append("    AND kez_marriage.delete_flag <> 1 \n");
		
		strSQL_NotAuthority.append("  WHERE kez_marriage.father_id = "+String.valueOf(father_id)+" \n");
		strSQL_NotAuthority.append("    AND kez_marriage.mother_id = "+String.valueOf(mother_id)+" \n");
		strSQL_NotAuthority.append("    AND kez_child.person_id = "+String.valueOf(person_id)+" \n");
		strSQL_NotAuthority.append("    AND kez_child.delete_flag <> 1 \n");
		// A positive status holds the person_id of the parent recorded for parental authority.
		// That parent is returned with STATUS 0 by this branch, and the other parent with STATUS 1
		// by the next branch.
		strSQL_NotAuthority.append("    AND kez_child.status > 0 \n");
		
		strSQL_NotAuthority.append("    AND kez_child.status IN (SELECT person_id \n");
		strSQL_NotAuthority.append("                                                                     FROM kez_person \n");
		strSQL_NotAuthority.append("                                                                    WHERE delete_flag <> 1) \n");
		strSQL_NotAuthority.append("    AND kez_child.youshi_flag <> 9 \n");
		
		/**SQL文字列の作成(親権：statusに登録された親と異なる性別の親)*/
		StringBuffer strSQL_Authority = new StringBuffer();
		strSQL_Authority.append(" SELECT 1 AS STATUS, \n");
		strSQL_Authority.append("        CASE \n");
		strSQL_Authority.append("          WHEN kez_person.sex = 1 THEN \"父親\" \n");
		strSQL_Authority.append("          WHEN kez_person.sex = 2 THEN \"母親\" \n");
		strSQL_Authority.append("        END AS TITLE, \n");
		strSQL_Authority.append("        kez_person.last_name || kez_person.first_name AS NAME, \n");
		strSQL_Authority.append("        '' AS ID, \n");
		strSQL_Authority.append("        kez_person.person_id AS PERSON_ID, \n");
		strSQL_Authority.append("        kez_person.sex AS SORT, \n");
		strSQL_Authority.append("        6 AS FLAG \n");
		
		strSQL_Authority.append("   FROM kez_child \n");
		
		strSQL_Authority.append("   LEFT JOIN kez_marriage \n");
		strSQL_Authority.append("     ON kez_marriage.save_id = kez_child.save_id \n");
		strSQL_Authority.append("    AND kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL_Authority.append("    AND kez_marriage.delete_flag <> 1 \n");
		
		strSQL_Authority.append("   LEFT JOIN kez_person \n");
		strSQL_Authority.append("     ON kez_child.save_id = kez_person.save_id \n");
		strSQL_Authority.append("    AND (kez_marriage.father_id = kez_person.person_id OR kez_marriage.mother_id = kez_person.person_id) \n");
		strSQL_Authority.append("    AND kez_person.delete_flag <> 1 \n");
		
		strSQL_Authority.append("  WHERE kez_child.delete_flag <> 1 \n");
		strSQL_Authority.append("    AND kez_child.person_id = "+String.valueOf(person_id)+" \n");
		strSQL_Authority.append("    AND kez_child.youshi_flag <> 9 \n");
		strSQL_Authority.append("    AND kez_child.marriage_id = ( SELECT kez_marriage.marriage_id \n");
		strSQL_Authority.append("                                                                          FROM kez_marriage \n");
		strSQL_Authority.append("                                                                         WHERE kez_marriage.father_id = "+String.valueOf(father_id)+" \n");
		strSQL_Authority.append("                                                                           AND kez_marriage.mother_id = "+String.valueOf(mother_id)+" \n");
		strSQL_Authority.append("                                                                           AND kez_marriage.delete_flag <> 1) \n");
		// This picks the parent in the marriage whose sex differs from the sex of the parent
		// recorded in status, which means the other parent. If status names no live person, the
		// sub-query gives null, the comparison is not true, and no row is returned.
		strSQL_Authority.append("    AND kez_person.sex <> ( SELECT kez_person.sex \n");
		strSQL_Authority.append("                                                                     FROM kez_child \n");
		strSQL_Authority.append("                                                                     LEFT JOIN kez_person \n");
		strSQL_Authority.append("                                                                       ON kez_person.save_id = kez_child.save_id \n");
		strSQL_Authority.append("                                                                      AND kez_person.person_id = kez_child.status \n");
		strSQL_Authority.append("                                                                      AND kez_person.delete_flag <> 1 \n");
		strSQL_Authority.append("                                                                     LEFT JOIN kez_marriage \n");
		strSQL_Authority.append("                                                                       ON kez_child.save_id = kez_marriage.save_id \n");
		strSQL_Authority.append("                                                                      AND kez_child.marriage_id = kez_marriage.marriage_id \n");
		strSQL_Authority.append("                                                                      AND kez_marriage.delete_flag <> 1 \n");
		strSQL_Authority.append("                                                                    WHERE kez_marriage.father_id = "+String.valueOf(father_id)+" \n");
		strSQL_Authority.append("                                                                      AND kez_marriage.mother_id = "+String.valueOf(mother_id)+" \n");
		strSQL_Authority.append("                                                                      AND kez_child.person_id = "+String.valueOf(person_id)+" \n");
		strSQL_Authority.append("                                                                      AND kez_child.delete_flag <> 1) \n");
		
		
		/**SQL文字列の作成(親権：statusが未設定の場合の両親)*/
		StringBuffer strSQL_parentalAuthority = new StringBuffer();
		strSQL_parentalAuthority.append(" SELECT 0 AS STATUS, \n");
		strSQL_parentalAuthority.append("   CASE \n");
		strSQL_parentalAuthority.append("     WHEN kez_person.sex = 1 THEN \"父親\" \n");
		strSQL_parentalAuthority.append("     WHEN kez_person.sex = 2 THEN \"母親\" \n");
		strSQL_parentalAuthority.append("    END AS TITLE, \n");
		strSQL_parentalAuthority.append("          kez_person.last_name || kez_person.first_name AS NAME, \n");
		strSQL_parentalAuthority.append("          kez_marriage.marriage_id AS ID, \n");
		strSQL_parentalAuthority.append("          kez_person.person_id AS PERSON_ID, \n");
		strSQL_parentalAuthority.append("          kez_child.marriage_id || kez_person.sex AS SORT, \n");
		strSQL_parentalAuthority.append("      6 AS FLAG \n");
		strSQL_parentalAuthority.append("   FROM kez_child \n");
		strSQL_parentalAuthority.append("   LEFT JOIN kez_marriage \n");
		strSQL_parentalAuthority.append("     ON kez_marriage.save_id = kez_child.save_id \n");
		strSQL_parentalAuthority.append("    AND kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL_parentalAuthority.append("    AND kez_marriage.delete_flag <> 1 \n");
		strSQL_parentalAuthority.append("   LEFT JOIN kez_person \n");
		strSQL_parentalAuthority.append("     ON kez_child.save_id = kez_person.save_id \n");
		strSQL_parentalAuthority.append("    AND (kez_marriage.father_id = kez_person.person_id OR kez_marriage.mother_id = kez_person.person_id) \n");
		strSQL_parentalAuthority.append("    AND kez_person.delete_flag <> 1 \n");
		strSQL_parentalAuthority.append("  WHERE kez_child.delete_flag <> 1 \n");
		strSQL_parentalAuthority.append("    AND kez_child.person_id = "+String.valueOf(person_id)+" \n");
		strSQL_parentalAuthority.append("    AND kez_child.youshi_flag <> 9 \n");
		strSQL_parentalAuthority.append("    AND kez_child.marriage_id = (SELECT kez_marriage.marriage_id \n");
		strSQL_parentalAuthority.append("                                                                         FROM kez_marriage\n");
		strSQL_parentalAuthority.append("                                                                        WHERE kez_marriage.father_id = "+String.valueOf(father_id)+" \n");
		strSQL_parentalAuthority.append("                                                                          AND kez_marriage.mother_id = "+String.valueOf(mother_id)+" \n");
		strSQL_parentalAuthority.append("                                                                          AND kez_marriage.delete_flag <> 1) \n");
		// When status is null, zero or negative, no parent is recorded. Both parents are then
		// listed with STATUS 0, but only if both parent ids are positive.
		strSQL_parentalAuthority.append("   AND (kez_child.status IS NULL OR abs(kez_child.status) = 0 OR kez_child.status <= 0) \n");
		strSQL_parentalAuthority.append("   AND kez_marriage.father_id > 0 \n");
		strSQL_parentalAuthority.append("   AND kez_marriage.mother_id > 0 \n");
		
		strSQL.append(strSQL_parent);
		// UNION removes rows that are identical in all seven columns across branches. Every branch
		// must therefore list STATUS, TITLE, NAME, ID, PERSON_ID, SORT, FLAG in this same order,
		// or the union fails or misaligns columns.
		strSQL.append("\n UNION \n");
		strSQL.append(strSQL_pertner);
		strSQL.append("\n UNION \n");
		strSQL.append(strSQL_child);
		strSQL.append("\n UNION \n");
		strSQL.append(strSQL_siblings);
		strSQL.append("\n UNION \n");
		strSQL.append(strSQL_friend);
		strSQL.append("\n UNION \n");
		strSQL.append(strSQL_NotAuthority);
		strSQL.append("\n UNION \n");
		strSQL.append(strSQL_Authority);
		strSQL.append("\n UNION \n");
		strSQL.append(strSQL_parentalAuthority);
		// This ORDER BY applies to the whole UNION. FLAG groups the sections in a fixed order: 1
		// parents, 2 partners, 3 children, 4 siblings, 5 acquaintances, 6 parental authority. SORT
		// orders rows only within a group.
		strSQL.append(" ORDER BY FLAG,SORT \n");

		try {
			// conn must already be open. If it is null or any SQL step throws, the catch below
			// returns null instead of a map.
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			ArrayList<String> status = new ArrayList<String>();
			ArrayList<String> title = new ArrayList<String>();
			ArrayList<String> name = new ArrayList<String>();
			ArrayList<String> id = new ArrayList<String>();
			ArrayList<String> person_ids = new ArrayList<String>();
			ArrayList<String> flag = new ArrayList<String>();
			while(rs.next()){
				// Rows whose PERSON_ID is null are skipped. Every branch LEFT JOINs kez_person, so
				// a missing, deleted or -1 person yields a null PERSON_ID. Because all six lists
				// are appended together, index i in each list always describes the same row.
				if (rs.getString("PERSON_ID")!=null) {
					status.add(rs.getString("STATUS"));
					title.add(rs.getString("TITLE"));
					name.add(rs.getString("NAME"));
					id.add(rs.getString("ID"));
					person_ids.add(rs.getString("PERSON_ID"));
					flag.add(rs.getString("FLAG"));
				}
			}
			rs.close();
			st.close();
			// Callers read the results by these keys. Renaming a key here breaks every caller that
			// reads it.
			rtn.put("status", status);
			rtn.put("title", title);
			rtn.put("name", name);
			rtn.put("id", id);
			rtn.put("person_id", person_ids);
			rtn.put("flag", flag);
			return rtn;
		} catch (Exception e) {
			return null;
		}
	}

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

    /**
     * Soft-deletes a person by setting delete_flag to 1; no rows are removed. Child rows are moved
     * or reset first, then shared marriages are detached, then the person, work and address rows
     * are flagged, and finally the marriages and child rows the person owned alone are flagged.
     * Each update overwrites rtn, so only the result of the last update run decides the return
     * value and whether Commit is called.
     */
    public boolean deletePersonData(int person_id) {
        boolean rtn = false;

        // パラメータ準備
        LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
        LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();

        Integer sex = getSex(person_id);
        // 相方性別
        int partner_sex = 1;
        // partner_sex is 2 only when sex is 1. Any other value, including -1 from getSex when no
        // live row exists, gives 1.
        if (sex == 1) {
            partner_sex = 2;
        }

        // 子情報情報取得（当人はFatherorMother）
        HashMap<String, ArrayList<Integer>> hash_child = getChildAuthData(person_id);
        // These five lists are read by the same index i, so each must be at least as long as
        // child_person_id.
        ArrayList<Integer> ar_marriage_id_bef = hash_child.get("marriage_id_bef");
        ArrayList<Integer> ar_child_person_id = hash_child.get("child_person_id");
        ArrayList<Integer> ar_not_auth_id = hash_child.get("not_auth_id");
        ArrayList<Integer> ar_auth_id = hash_child.get("auth_id");
        ArrayList<Integer> ar_marriage_id_aft = hash_child.get("marriage_id_aft");
        for (int i = 0; i < ar_child_person_id.size(); i++) {

            // 結婚ID
            int marriage_bef = ar_marriage_id_bef.get(i);
            int marriage_aft = ar_marriage_id_aft.get(i);
            // 子供のID
            int child_person_id = ar_child_person_id.get(i);
            int not_auth_id = ar_not_auth_id.get(i);
            int auth_id = ar_auth_id.get(i);

            list = new LinkedHashMap<String, Object>();
            key = new LinkedHashMap<String, Object>();
            // The child row is read before it is flagged because getChildRowData skips rows with
            // delete_flag 1. A copy is then inserted under marriage_aft. For example, if the
            // highest live sort there is 3, the copy gets sort 4.
            if (marriage_bef != marriage_aft) {
                // 子供情報の取得
                LinkedHashMap<String, Object> child_data = getChildRowData(marriage_bef, child_person_id);

                // 既存の削除
                key.put("marriage_id", marriage_bef);
                key.put("person_id", child_person_id);
                key.put("delete_flag", 0);
                list.put("delete_flag", 1);
                update_tablename(false, "kez_child", list, key, 0);

                // 再挿入
                int MAX_ID = getMaxID("kez_child");
                child_data.put("marriage_id", marriage_aft);
    			child_data.put("sort", getSortNum(marriage_aft) + 1);
                child_data.put("child_id", MAX_ID);
                // The status is cleared only when the deleted person is the child's auth or
                // not_auth parent.
                if (person_id == not_auth_id || person_id == auth_id) {
                    // 認知関連ステータスのリセット
                    child_data.put("status", "");
                }
                insert_tablename(false, "kez_child", child_data, 0);
            } else {
                // Same marriage, so the row is updated in place. When the person is neither
                // auth_id nor not_auth_id, list stays empty and update_tablename gets no column to
                // set.
                key.put("marriage_id", marriage_bef);
                key.put("person_id", child_person_id);
                key.put("delete_flag", 0);
                if (person_id == not_auth_id || person_id == auth_id) {
                    // 認知関連ステータスのリセット
                    list.put("status", "");
                }
                // 更新
                update_tablename(false, "kez_child", list, key, 0);
            }
        }

        // ステータスをリセットする子情報の取得
        HashMap<String, ArrayList<Integer>> child_status = getChildStatus(person_id);
        // 婚姻ID
        ArrayList<Integer> ar_marriage = child_status.get("marriage_id");
        // 認知親ID
        ArrayList<Integer> ar_person = child_status.get("person_id");
        // ar_marriage and ar_person are read by the same index.
        for (int i = 0; i < ar_marriage.size(); i++) {
            // パラメータ準備
            list = new LinkedHashMap<String, Object>();
            key = new LinkedHashMap<String, Object>();

            key.put("marriage_id", ar_marriage.get(i));
            key.put("person_id", ar_person.get(i));
            key.put("delete_flag", 0);
            list.put("status", "");

            // 更新
            update_tablename(false, "kez_child", list, key, 0);
        }

        // 当人にかかわる婚姻情報の取得
        ArrayList<Integer> marriageIds = getMarriageIds(person_id, false);
        // These marriages have both partners set. A positive result from CheckHaveMarriageId flags
        // the whole marriage. Otherwise only the deleted person's slot is set to -1, so the
        // partner keeps the marriage with one empty side.
        for (int i = 0; i < marriageIds.size(); i++) {

            // パラメータ準備
            list = new LinkedHashMap<String, Object>();
            key = new LinkedHashMap<String, Object>();

            // KEYの設定
            key.put("marriage_id", marriageIds.get(i));

            // 外婚の人を所有婚姻しているかチェック
            int marriage_id = CheckHaveMarriageId(marriageIds.get(i),
                    partner_sex);
            // 外婚の人を所有婚姻したらこの婚姻削除
            if (marriage_id > 0) {
                list.put("delete_flag", 1);
            } else {
                // 相手外婚の人を所有婚姻していないとき、
                // この婚姻のfatherまたはmotherを変更
                if (partner_sex == 1) {
                    // partner_sex 1 means the deleted person holds the mother slot. After this
                    // update the marriage no longer names the person, so getMarriageIds(person_id,
                    // true) below does not return it.
                    list.put("mother_id", -1);
                } else {
                    list.put("father_id", -1);
                }
            }
            // 更新
            rtn = update_tablename(false, "kez_marriage", list, key, 0);
        }

        // パラメータ準備
        list = new LinkedHashMap<String, Object>();
        key = new LinkedHashMap<String, Object>();

        // 当人自身を消す
        list.put("delete_flag", 1);
        // The same list and key are reused for kez_person, kez_person_work and kez_person_address.
        // All three are flagged by person_id alone.
        key.put("person_id", person_id);
        rtn = update_tablename(false, "kez_person", list, key, 0);

        // 職業経歴を削除
        rtn = update_tablename(false, "kez_person_work", list, key, 0);

        // 住所
        rtn = update_tablename(false, "kez_person_address", list, key, 0);

        // 当人がFatherorMotherの所有婚姻の取得
        ArrayList<Integer> e_marriageids = getMarriageIds(person_id, true);
        // These are marriages where the person is the only parent and the other side is -1. Every
        // child row in them is flagged before the marriage itself.
        if (e_marriageids != null && e_marriageids.size() > 0) {
            for (int i = 0; i < e_marriageids.size(); i++) {
                // 婚姻id
                int marriage = e_marriageids.get(i);
                // 婚姻の子供取得
                ArrayList<Integer> child_person = getChildData(marriage);
                // 子供を削除する
                if (child_person.size() > 0) {
                    for (int j = 0; j < child_person.size(); j++) {
                        // 子供にid
                        int child_person_id = child_person.get(j);

                        // パラメータ準備
                        list = new LinkedHashMap<String, Object>();
                        key = new LinkedHashMap<String, Object>();

                        key.put("marriage_id", marriage);
                        key.put("person_id", child_person_id);
                        // 子供削除
                        list.put("delete_flag", 1);

                        // 更新
                        rtn = update_tablename(false, "kez_child", list, key, 0);
                    }
                }

                // パラメータ準備
                list = new LinkedHashMap<String, Object>();
                key = new LinkedHashMap<String, Object>();

                // 婚姻を削除
                key.put("marriage_id", marriage);
                list.put("delete_flag", 1);
                rtn = update_tablename(false, "kez_marriage", list, key, 0);
            }
        }

        // 当人がChildの所有婚姻の取得
        ArrayList<int[]> childid = getChildIds(person_id);
        if (marriageIds != null && marriageIds.size() > 0) {
            for (int i = 0; i < childid.size(); i++) {
                list = new LinkedHashMap<String, Object>();
                key = new LinkedHashMap<String, Object>();

                list.put("delete_flag", 1);
                key.put("child_id", childid.get(i)[0]);

                // 更新
                rtn = update_tablename(false, "kez_child", list, key, 0);
                // CheckHaveChild runs after the update above, so the child row just flagged no
                // longer counts.
                if (!CheckHaveChild(childid.get(i)[1]) && checkisEmptyMarriage(childid.get(i)[1])) {
                    list = new LinkedHashMap<String, Object>();
                    key = new LinkedHashMap<String, Object>();

                    list.put("delete_flag", 1);
                    key.put("marriage_id", childid.get(i)[1]);

                    // 更新
                    rtn = update_tablename(false, "kez_marriage", list, key, 0);
                }
            }

        }

        // 当人がchild_person_idとしたchild_id＋marriage_idの取得
        ArrayList<int[]> childidAsChild = getChildIDsAsChild(person_id);
        // Rows already flagged in the loop above fail delete_flag <> 1, so this pass only finds
        // rows that loop did not handle, for example when marriageIds was empty.
        if (childidAsChild != null && childidAsChild.size() > 0) {
            for (int i = 0; i < childidAsChild.size(); i++) {
                list = new LinkedHashMap<String, Object>();
                key = new LinkedHashMap<String, Object>();
                list.put("delete_flag", 1);
                key.put("child_id", childidAsChild.get(i)[0]);

                // 更新
                rtn = update_tablename(false, "kez_child", list, key, 0);
                if (!CheckHaveChild(childidAsChild.get(i)[1]) && checkisEmptyMarriage(childidAsChild.get(i)[1])) {
                    list = new LinkedHashMap<String, Object>();
                    key = new LinkedHashMap<String, Object>();

                    list.put("delete_flag", 1);
                    key.put("marriage_id", childidAsChild.get(i)[1]);

                    // 更新
                    rtn = update_tablename(false, "kez_marriage", list, key, 0);
                }
            }

        }

        // When the last update returns false, Commit is not called here and the earlier updates
        // stay pending on conn.
        if (rtn) {
            // コミット 
            Commit(rtn, conn);
        }
        return rtn;
    }

    private boolean checkisEmptyMarriage(int marriage_id) {
        boolean rtn = false;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT * \n");
        strSQL.append("  FROM kez_marriage \n");
        strSQL.append(" WHERE marriage_id = ? \n");
        strSQL.append("   AND father_id <> -1");
        strSQL.append("   AND mother_id <> -1");
        strSQL.append("   AND delete_flag <> 1");
        strSQL.append("   AND save_id = ?");
        try {
            // データベースより婚姻情報を取得
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, marriage_id);
            
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                rtn = false;
            }
            // 終了処理
            rs.close();
            st.close();

        } catch (SQLException e) {
        }

        return rtn;
    }

    /**
     * 
     * @param perosonId
     * @return int[] child_id ,marriage_id
     */
    private ArrayList<int[]> getChildIds(int perosonId) {
        // Each entry is {child_id, marriage_id}. The list is empty when the person has no live
        // child row, and null on an SQL error. perosonId is an int, so only its digits reach the
        // SQL text.
        ArrayList<int[]> rtn = new ArrayList<int[]>();
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" SELECT \n");
        strSQL.append("kez_child.child_id , \n");
        strSQL.append("kez_child.marriage_id  \n");
        strSQL.append(" FROM kez_child \n");
        strSQL.append(" WHERE kez_child.delete_flag <> 1 \n");
        strSQL.append(" AND kez_child.person_id = " + String.valueOf(perosonId));

        try {
            // データベースより婚姻IDを取得
            Statement st = conn.createStatement();

            ResultSet rs = st.executeQuery(strSQL.toString());
            while (rs.next()) {
                int[] ids = new int[2];
                ids[0] = rs.getInt("child_id");
                ids[1] = rs.getInt("marriage_id");
                rtn.add(ids);
            }

            // 終了処理
            rs.close();
            st.close();

        } catch (SQLException e) {
            return null;
        }

        return rtn;
    }

    /**
     * 当人の婚姻IDを取得
     * 
     * @param perosonId
     * @param isEmptyMarriage
     *            父もしくは母が自分の婚姻
     * 
     * @return
     */
    public ArrayList<Integer> getMarriageIds(int perosonId, boolean isEmptyMarriage) {
        // With isEmptyMarriage true, this returns marriages where the person is one parent and the
        // other slot is -1. With false, it returns marriages where both slots are set. IDs are
        // distinct and ordered by marriage_mode, then marriage_id. Returns null on an SQL error.
        ArrayList<Integer> rtn = new ArrayList<Integer>();
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" SELECT DISTINCT \n");
        strSQL.append("kez_marriage.marriage_id  \n");
        strSQL.append(" FROM kez_marriage \n");
        strSQL.append(" WHERE kez_marriage.delete_flag <> 1 \n");
        strSQL.append(" AND ((kez_marriage.father_id = " + String.valueOf(perosonId));
        if (isEmptyMarriage) {
            strSQL.append(" AND kez_marriage.mother_id = -1 ) \n");
        } else {
            strSQL.append(" AND kez_marriage.mother_id != -1 ) \n");
        }
        strSQL.append(" OR (kez_marriage.mother_id = " + String.valueOf(perosonId));
        if (isEmptyMarriage) {
            strSQL.append(" AND kez_marriage.father_id = -1 )) \n");
        } else {
            strSQL.append(" AND kez_marriage.father_id != -1 )) \n");
        }
        strSQL.append(" ORDER BY kez_marriage.marriage_mode, kez_marriage.marriage_id \n");

        try {
            // データベースより婚姻IDを取得
            Statement st = conn.createStatement();

            ResultSet rs = st.executeQuery(strSQL.toString());
            while (rs.next()) {
                rtn.add(rs.getInt("marriage_id"));
            }

            // 終了処理
            rs.close();
            st.close();

        } catch (SQLException e) {
            return null;
        }

        return rtn;
    }

    private boolean CheckHaveChild(int marriage_id) {

        // True when at least one live child row exists for the marriage. An SQL error also yields
        // false.
        boolean rtn = false;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT * \n");
        strSQL.append("  FROM kez_child \n");
        strSQL.append(" WHERE marriage_id = ? \n");
        strSQL.append("   AND delete_flag <> 1");
        try {
            // データベースより婚姻情報を取得
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, marriage_id);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                rtn = true;
            }
            // 終了処理
            rs.close();
            st.close();

        } catch (SQLException e) {
        }

        return rtn;
    }

    /**
     * 婚姻の子供の人物IDを取得
     * 
     * @param marriage_id
     * @return marriage_idによる子情報
     */
    public ArrayList<Integer> getChildData(int marriage_id) {

        // Person IDs come in sort order. The list is empty when there are no children, and null on
        // an SQL error.
        ArrayList<Integer> rtn = new ArrayList<Integer>();
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" SELECT kez_child.person_id \n");
        strSQL.append(" FROM kez_child \n");
        strSQL.append(" WHERE kez_child.marriage_id");
        strSQL.append(" = " + String.valueOf(marriage_id) + " \n");
        strSQL.append(" AND delete_flag != 1 \n");
        strSQL.append(" ORDER BY sort \n");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
                rtn.add(rs.getInt("person_id"));
            }
            // 終了処理
            rs.close();
            st.close();
        } catch (SQLException e) {
            return null;
        }

        return rtn;
    }

    private ArrayList<int[]> getChildIDsAsChild(int person_id) {
        // Same pairs as getChildIds, but an SQL error yields an empty list instead of null.
        ArrayList<int[]> rtn = new ArrayList<int[]>();
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT child_id, \n");
        strSQL.append("       marriage_id \n");
        strSQL.append("  FROM kez_child \n");
        strSQL.append(" WHERE person_id = ? \n");
        strSQL.append("   AND delete_flag <> 1");
        try {
            // データベースよりChild_idを取得
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, person_id);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                int[] ids = new int[2];
                ids[0] = rs.getInt("child_id");
                ids[1] = rs.getInt("marriage_id");
                rtn.add(ids);
            }
            // 終了処理
            rs.close();
            st.close();

        } catch (SQLException e) {
        }
        return rtn;
    }

    /**
     * 既に婚姻があるかどうかをチェック
     * 
     * @param person_id
     * @return
     */
    public int checkMarriage(int person_id) {
        // 初期値
        int rtn = -1;
        // Only marriage_mode 0 marriages with both partners set are matched. When several match,
        // the last row read wins. Returns -1 when nothing matches or on error.
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("  SELECT kez_marriage.marriage_id \n");
        strSQL.append("    FROM kez_marriage \n");
        strSQL.append("   WHERE kez_marriage.marriage_mode = ? \n");
        strSQL.append("     AND (kez_marriage.father_id = ? ");
        strSQL.append(" OR kez_marriage.mother_id = ? )\n");
        strSQL.append("     AND (kez_marriage.father_id <> -1 ");
        strSQL.append(" AND kez_marriage.mother_id <> -1 )\n");
        strSQL.append("     AND kez_marriage.delete_flag != 1 \n");

        try {
            // 画面情報からデータベースを検索し
            // 更新対象を探す
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, 0);
            st.setInt(2, person_id);
            st.setInt(3, person_id);

            ResultSet rs = st.executeQuery();

            // クエリーの実行
            while (rs.next()) {
                // 婚姻IDの取得を行う
                rtn = rs.getInt("marriage_id");
            }

            // リソースの開放 
            rs.close();
            st.close();

        } catch (Exception e) {
            System.out.println(e);
        }

        return rtn;
    }

    /**
     * 既に婚姻があるかどうかをチェック
     * 
     * @param marriage_id
     * @param sex
     * @return
     */
    public int checkMarriage_byMarriageID(int marriage_id, int sex) {
        // 初期値
        int rtn = 0;
        // Finds another live mode-0 marriage that shares this marriage's father (sex 1) or mother
        // (any other sex). Returns 0 when none exists. If marriage_id has no live row, the
        // subquery yields NULL and nothing matches.
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("  SELECT kez_marriage.marriage_id \n");
        strSQL.append("    FROM kez_marriage \n");
        strSQL.append("   WHERE kez_marriage.marriage_mode = ? \n");
        strSQL.append("     AND kez_marriage.delete_flag != 1 \n");
        strSQL.append("     AND kez_marriage.marriage_id != ? \n");
        if (sex == 1) {
            strSQL.append("     AND kez_marriage.father_id = \n");
            strSQL.append("        ( SELECT kez_marriage.father_id \n");
        } else {
            strSQL.append("     AND kez_marriage.mother_id = \n");
            strSQL.append("        ( SELECT kez_marriage.mother_id \n");
        }
        strSQL.append("            FROM kez_marriage \n");
        strSQL.append("           WHERE kez_marriage.marriage_id = ? \n");
        strSQL.append("             AND kez_marriage.delete_flag != 1) \n");
        try {
            // 画面情報からデータベースを検索し
            // 更新対象を探す
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, 0);
            st.setInt(2, marriage_id);
            st.setInt(3, marriage_id);

            ResultSet rs = st.executeQuery();

            // クエリーの実行
            while (rs.next()) {
                // 婚姻IDの取得を行う
                rtn = rs.getInt("marriage_id");
            }

            // リソースの開放 
            rs.close();
            st.close();

        } catch (Exception e) {
            System.out.println(e);
        }

        return rtn;
    }

    /**
     * 性別　取得
     * 
     * @param person_id
     * @return
     */
    public int getSex(int person_id) {
        // 初期値（該当なし）
        int rtn = -1;
        // Only live rows (delete_flag 0) count. Returns -1 when the person is missing or on error.
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("  SELECT sex \n");
        strSQL.append("    FROM kez_person \n");
        strSQL.append("   WHERE person_id = ? \n ");
        strSQL.append("     AND delete_flag = 0 \n ");

        try {
            // データベースより人物情報の性別フラグを取得
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, person_id);

            ResultSet rs = st.executeQuery();

            // クエリーの実行
            while (rs.next()) {
                // 性別フラグをセットする
                rtn = rs.getInt("sex");
            }

            // リソースの開放
            rs.close();
            st.close();

        } catch (Exception e) {
            System.out.println(e);

        }
        return rtn;

    }

    /**
     * 
     * 削除したい人格のTreeNodeがどれでも好きな人格を選択できるように参照情報は削除前検査が必要
     * 
     * @param person_id
     * @param sex
     * @param people_or_relation
     * @return
     */
    public boolean checkDeletable(int person_id, int sex, int people_or_relation, int group_count) {
        // Rules checked in order. The base person is never deletable as a person
        // (people_or_relation 1). A group_count above 1 always allows deletion. A person with a
        // parent is always deletable. For a person, exactly one partner blocks deletion. For a
        // partner, zero partners blocks it, and one partner allows it only if that partner has a
        // parent. Any other people_or_relation value gives false.
        boolean isOK = false;

        int base_person_id = getBasePersonId();
        if (person_id == base_person_id && people_or_relation == 1) {

            return false;
        }

        if (group_count <= 1) {
            // 親情報取得なら、削除可能
            if (CheckHaveParent(person_id)) {
                return true;
            }

            // 配偶者リストを取得し
            LinkedHashMap<String, ArrayList<Object>> partners = GetPertners(person_id, sex);

            // 当人削除する場合、一つだけのときには削除不可
            if (people_or_relation == 1) {
                // GetPertners must return a map holding an "ids" list.
                if ((partners.get("ids")).size() == 1) {
                    isOK = false;
                } else {
                    isOK = true;
                }
            } else if (people_or_relation == 2) {
                // 配偶者削除する場合、零人のとき削除不可、一人のときはその配偶者の親の有無で判定
                if ((partners.get("ids")).size() == 0) {
                    isOK = false;
                } else if ((partners.get("ids")).size() == 1) {
                    isOK = CheckHaveParent((Integer) (partners.get("ids")).get(0));
                } else {
                    isOK = true;
                }
            }

            return isOK;
        }

        return true;
    }

    public int getPersonDataCount() {
        // Returns -1 on an SQL error, so callers can tell a failure from zero rows.
        int rtn = 0;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT COUNT(kez_person.person_id) AS COUNT_DATA \n");
        strSQL.append("  FROM kez_person \n");
        strSQL.append(" WHERE kez_person.delete_flag <> 1 \n");

        try {
            // データベースより人物情報の件数を取得
            Statement st = conn.createStatement();

            ResultSet rs = st.executeQuery(strSQL.toString());

            // クエリーの実行
            while (rs.next()) {
                // 件数をセットする
                rtn = rs.getInt("COUNT_DATA");
            }

            // リソースの開放
            rs.close();
            st.close();

        } catch (SQLException e) {
            return -1;

        }
        return rtn;
    }

    public int getMouringDataCount(int mourning_id) {
        // Counts live rows for one mourning_id. Returns -1 on an SQL error.
        int rtn = 0;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT COUNT(*) AS COUNT_DATA \n");
        strSQL.append("  FROM kez_mourning \n");
        strSQL.append(" WHERE kez_mourning.delete_flag <> 1 \n");
        strSQL.append("   AND mourning_id = ? \n");

        try {
            // データベースより件数を取得
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, mourning_id);

            ResultSet rs = st.executeQuery();

            // クエリーの実行
            while (rs.next()) {
                // 件数をセットする
                rtn = rs.getInt("COUNT_DATA");
            }

            // リソースの開放
            rs.close();
            st.close();

        } catch (SQLException e) {
            return -1;

        }
        return rtn;
    }

    public int getImportDataCount(int import_id) {
        // This count filters on import_flag only, with no delete_flag condition. Returns -1 on an
        // SQL error.
        int rtn = 0;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT COUNT(*) AS COUNT_DATA \n");
        strSQL.append("  FROM kez_importname \n");
        strSQL.append(" WHERE kez_importname.import_flag = ? \n");

        try {
            // データベースより件数を取得
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, import_id);

            ResultSet rs = st.executeQuery();

            // クエリーの実行
            while (rs.next()) {
                // 件数をセットする
                rtn = rs.getInt("COUNT_DATA");
            }

            // リソースの開放
            rs.close();
            st.close();

        } catch (SQLException e) {
            return -1;

        }
        return rtn;
    }

    public int getDataCount(String tableName) {
        int rtn = 0;
        // テーブル名は SQL に直接埋め込むため、識別子として妥当な名前のみ許可する
        if (tableName == null || !tableName.matches("[A-Za-z0-9_.]+")) {
            // The same -1 is returned on an SQL error, so callers cannot tell a rejected name from
            // a failed query.
            return -1;
        }
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT COUNT(*) AS COUNT_DATA \n");
        strSQL.append("  FROM " + tableName + " \n");
        strSQL.append(" WHERE " + tableName + ".delete_flag <> 1 \n");

        try {
            // データベースより件数を取得
            Statement st = conn.createStatement();

            ResultSet rs = st.executeQuery(strSQL.toString());

            // クエリーの実行
            while (rs.next()) {
                // 件数をセットする
                rtn = rs.getInt("COUNT_DATA");
            }

            // リソースの開放
            rs.close();
            st.close();

        } catch (SQLException e) {
            return -1;

        }
        return rtn;
    }

    /**
     * 子の情報（一人）の取得
     * 
     * @param marriage_id
     * @param parson_id
     * @return
     */
    public LinkedHashMap<String, Object> getChildRowData(int marriage_id, int parson_id) {
        // Returns one live child row as column name to value. The map is empty when no row
        // matches. If several rows match, the later values overwrite the earlier ones.
        LinkedHashMap<String, Object> rtn = new LinkedHashMap<String, Object>();
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("    SELECT * \n");
        strSQL.append("      FROM kez_child \n");
        strSQL.append("     WHERE kez_child.marriage_id = ? \n");
        strSQL.append("       AND kez_child.person_id = ? \n");
        strSQL.append("       AND kez_child.delete_flag != 1 \n");

        try {
            // データベースより婚姻情報を取得
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, marriage_id);
            st.setInt(2, parson_id);

            ResultSet rs = st.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            int col_count = rsmd.getColumnCount();
            String[] col_name = Const.KEZ_CHILD_NUMBER_COLUMS;

            while (rs.next()) {
                for (int i = 1; i <= col_count; i++) {
                    String field = rsmd.getColumnName(i);
                    // These columns are left out so the copy inserted by deletePersonData does not
                    // carry over the old row's values for them.
                    if (field.equals("delete_flag") || field.equals("operation_id") || field.equals("insert_time")) {
                        // 対象外
                    } else {
                        // Columns listed in Const.KEZ_CHILD_NUMBER_COLUMS are read as int. All
                        // others are read as String.
                        if (Arrays.asList(col_name).contains(field)) {
                            rtn.put(field, rs.getInt(field));
                        } else {
                            rtn.put(field, rs.getString(field));
                        }
                    }
                }
            }
            // 終了処理
            rs.close();
            st.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * 婚姻内の子の最大ソート番号を取得
     * 
     * @param marriage_id
     * @return
     */
    public int getSortNum(int marriage_id) {
    	// MAX over no live rows is SQL NULL, which getInt reads as 0. The first child added to an
    	// empty marriage therefore gets sort 0 + 1 = 1. An SQL error also yields 0.
    	int rtn = 0;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT MAX(kez_child.sort) AS SORT\n");
        strSQL.append("  FROM kez_child \n");
        strSQL.append(" WHERE marriage_id = ? \n");
        strSQL.append("   AND delete_flag <> 1");
        try {
            // データベースより婚姻情報を取得
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, marriage_id);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                rtn = rs.getInt("SORT");
            }
            // 終了処理
            rs.close();
            st.close();

        } catch (SQLException e) {
        }

        return rtn;

    }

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

	//==========================================

	// 書き込み図形

	/**
	 * 書き込み図形のリストを取得する
	 * @return
	 * @throws IOException
	 */
	public ArrayList<DrawingLayerShape> getShapeList() throws IOException {

		// All rows are copied into maps before any shape is built, so the shape constructors read
		// map keys named after the columns and never touch the ResultSet.
		ArrayList<LinkedHashMap<String, Object>> datas = new ArrayList<LinkedHashMap<String, Object>>();
		String sql = "SELECT * " +
				 " FROM kez_shape WHERE save_id = ? " +
				 " AND delete_flag <> 1;";
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			// Binds save_id to 1. Rows flagged with delete_flag 1 by deleteShapeData are left out
			// here.
			st.setInt(1, 1);
			ResultSet rs = st.executeQuery();
			while(rs.next()){
				LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("shape_id", rs.getInt("shape_id"));
				data.put("shape_type", rs.getInt("shape_type"));
				data.put("connect_direction", rs.getInt("connect_direction"));
				data.put("fill_color", rs.getInt("fill_color"));
				data.put("line_color", rs.getInt("line_color"));
				data.put("char_color", rs.getInt("char_color"));
				data.put("char_direction", rs.getInt("char_direction"));
				data.put("font_name", rs.getString("font_name"));
				data.put("font_size", rs.getInt("font_size"));
				data.put("text_content", rs.getString("text_content"));
				data.put("point_x", rs.getDouble("point_x"));
				data.put("point_y", rs.getDouble("point_y"));
				data.put("shape_width", rs.getDouble("shape_width"));
				data.put("shape_height", rs.getDouble("shape_height"));
				data.put("file_name", rs.getString("file_name"));
				data.put("file_size", rs.getInt("file_size"));
				data.put("file_data", rs.getBytes("file_data"));

				datas.add(data);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		ArrayList<DrawingLayerShape> shapeList = new ArrayList<DrawingLayerShape>();
		for (LinkedHashMap<String, Object> row : datas) {
			DrawingLayerShape shape = null;
			// A shape_type with no case below leaves shape as null.
			switch (ImageViewExDrawingLayer.ShapeType.getShapeType((Integer)row.get("shape_type"))) {
			case Image:
				// 図形：画像
				shape = new DrawingLayerShapeImage(row);
				break;
			case Rectangle:
				// 図形：四角形
				shape = new DrawingLayerShapeRectangle(row);
				break;
			// Squares are built with the rectangle class.
			case RoundRectangle:
				// 図形：正方形
				shape = new DrawingLayerShapeRectangle(row);
				break;
			case Ellipse:
				// 図形：楕円
				shape = new DrawingLayerShapeEllipse(row);
				break;
			case RectBalloon:
				// 図形：吹き出し
				shape = new DrawingLayerShapeBalloon(row);
				break;
			// Text boxes are built with the balloon class.
			case RoundRectBalloon:
				// 図形：書き込み
				shape = new DrawingLayerShapeBalloon(row);
				break;
			default:
				break;
			}
			shapeList.add(shape);
		}
		return shapeList;
	}

	/**
	 * 書き込み図形をDBに登録する
	 * @param shape	図形
	 * @return　登録可否
	 */
	public boolean insertShapeData(DrawingLayerShape shape) {
		int save_id = UserSession.getInstance().getSaveID();

		// 主キー採番
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("save_id", save_id);
		// The new id is one more than the largest shape_id under this save_id. For example,
		// existing ids 1, 2 and 5 give 6.
		shape.setShapeId(getMaxId("kez_shape", "shape_id", where) + 1);

		LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
		list.put("save_id", save_id);
		list.put("shape_id", shape.getShapeId());
		list.put("shape_type", shape.getShapeType().getId());

		list.put("point_x", shape.getBounds2D().getX());
		list.put("point_y", shape.getBounds2D().getY());
		list.put("shape_width", shape.getBounds2D().getWidth());
		list.put("shape_height", shape.getBounds2D().getHeight());

		// Any shape that is not an image must be a DrawingLayerShapeTextBox, or the cast below
		// throws ClassCastException.
		if (shape instanceof DrawingLayerShapeImage) {
			DrawingLayerShapeImage si = (DrawingLayerShapeImage) shape;
			list.put("file_name", si.getFileName());
			list.put("file_size", si.getFileSize());
			list.put("file_data", si.getBytesImage());
		}
		else {
			DrawingLayerShapeTextBox st = (DrawingLayerShapeTextBox) shape;
			// connect_direction is stored only for balloons. Other text boxes store null.
			list.put("connect_direction", shape instanceof DrawingLayerShapeBalloon ? ((DrawingLayerShapeBalloon) shape).getArrow().getId() : null);
			// Colours are stored as the packed int from getRGB.
			list.put("fill_color", st.getFillColor().getRGB());
			list.put("line_color", st.getLineColor().getRGB());
			list.put("char_color", st.getFontColor().getRGB());
			list.put("char_direction", st.getCharDirection().getId());
			list.put("font_name", st.getFont().getName());
			list.put("font_size", st.getFont().getSize());
			list.put("text_content", st.getText());
		}
		return insert_tablename(true, "kez_shape", list, 0);
	}

	/**
	 * 書き込み図形をDBに更新する
	 * @param shape	図形
	 * @return　更新可否
	 */
	public boolean updateShapeData(DrawingLayerShape shape) {

		LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
		key.put("save_id", UserSession.getInstance().getSaveID());
		key.put("shape_id", shape.getShapeId());

		LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
		list.put("shape_type", shape.getShapeType().getId());

		list.put("point_x", shape.getBounds2D().getX());
		list.put("point_y", shape.getBounds2D().getY());
		list.put("shape_width", shape.getBounds2D().getWidth());
		list.put("shape_height", shape.getBounds2D().getHeight());

		if (shape instanceof DrawingLayerShapeImage) {
			DrawingLayerShapeImage si = (DrawingLayerShapeImage) shape;
			list.put("file_name", si.getFileName());
			list.put("file_size", si.getFileSize());
			list.put("file_data", si.getBytesImage());
		}
		else {
			DrawingLayerShapeTextBox st = (DrawingLayerShapeTextBox) shape;
			list.put("connect_direction", shape instanceof DrawingLayerShapeBalloon ? ((DrawingLayerShapeBalloon) shape).getArrow().getId() : null);
			list.put("fill_color", st.getFillColor().getRGB());
			list.put("line_color", st.getLineColor().getRGB());
			list.put("char_color", st.getFontColor().getRGB());
			list.put("char_direction", st.getCharDirection().getId());
			list.put("font_name", st.getFont().getName());
			list.put("font_size", st.getFont().getSize());
			list.put("text_content", st.getText());
		}
		return update_tablename(true, "kez_shape", list, key, 0);
	}

	/**
	 * 書き込み図形をDBを削除にする
	 * @param shape	図形
	 * @return　更新可否
	 */
	public boolean deleteShapeData(DrawingLayerShape shape) {

		LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
		key.put("save_id", UserSession.getInstance().getSaveID());
		key.put("shape_id", shape.getShapeId());
		// Putting delete_flag 0 in the key flags only a row that is still live. The row stays in
		// the table and is only marked as deleted.
		key.put("delete_flag", 0);

		LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();
		list.put("delete_flag", 1);
		return update_tablename(true, "kez_shape", list, key, 1);
	}

	/**
	 * 子供データを親ＩＤから取得する
	 * @param person_id 人物ＩＤ
	 * @return 子供データリスト
	 */
	public ArrayList<HashMap<String, Object>> getChildData_From_ParentId(int person_id) {
		// Returns child rows from live marriages where person_id is the father or the mother. The
		// rows kept are those whose status is none of the following: the same person_id, the text
		// "null", "実子", "養子" or "". A SQL NULL status is also dropped, because != against NULL is
		// never true.
		ArrayList<HashMap<String, Object>> rtn = new ArrayList<HashMap<String, Object>>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT kez_child.save_id, \n");
		strSQL.append("        kez_child.marriage_id, \n"); // 結婚独自ID
		strSQL.append("        kez_child.child_id, \n"); // 子供独自ID

		strSQL.append("        kez_child.person_id, \n"); // 人物テーブルのkey
		strSQL.append("        kez_child.status, \n"); // 子供の処理（子or死、など）
		strSQL.append("        kez_child.memo, \n"); // メモ
		strSQL.append("        kez_child.sort, \n");
		strSQL.append("        kez_child.honsuji, \n");
		strSQL.append("        kez_child.visible, \n");
		strSQL.append("        kez_child.youshi_flag \n");
		strSQL.append("   FROM kez_child \n");
		strSQL.append("  WHERE kez_child.marriage_id IN \n");
		strSQL.append("         ( SELECT kez_marriage.marriage_id  \n");
		strSQL.append("             FROM kez_marriage  \n");
		strSQL.append("            WHERE (kez_marriage.father_id =  ?  \n");
		strSQL.append("                  OR kez_marriage.mother_id =  ? )  \n");
		strSQL.append("              AND kez_marriage.delete_flag != 1 \n");
		strSQL.append("              AND kez_marriage.save_id = 1 ) \n");

		strSQL.append("    AND kez_child.status != ? \n"); // 子供の処理（子or死、など）
		strSQL.append("    AND kez_child.status != \"null\" \n"); // 子供の処理（子or死、など）
		strSQL.append("    AND kez_child.status != \"実子\" \n"); // 子供の処理（子or死、など）
		strSQL.append("    AND kez_child.status != \"養子\" \n"); // 子供の処理（子or死、など）
		strSQL.append("    AND kez_child.status != \"\" \n"); // 子供の処理（子or死、など）
		strSQL.append("    AND kez_child.save_id = 1 \n");
		strSQL.append("    AND kez_child.delete_flag != 1 \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, person_id);
			st.setInt(2, person_id);
			st.setInt(3, person_id);
			ResultSet rs = st.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();
			while (rs.next()) {
				HashMap<String, Object> rowData = new HashMap<String, Object>();
				for (int i = 1; i <= columnCount; i++) {
					rowData.put(metaData.getColumnName(i), rs.getObject(i));
				}
				rtn.add(rowData);
			}
			rs.close();
			st.close();
			return rtn;

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return rtn;
	}

	//-----------------------------------------------

	// 親の権利チェック

	//------------------------------------------------

	/**
	 * 親の権利チェック
	 * @param marriage_id	結婚関係ＩＤ
	 * @return 親の権利＼権利なし＼親
	 */
	public HashMap<String, ArrayList<Integer>> CheckParentalAuthority(int marriage_id) {

		// The five result lists run in parallel: index i in each list describes the same child
		// row. If no row matches, every list is empty. On SQLException the map comes back with no
		// keys at all.
		HashMap<String, ArrayList<Integer>> rtn = new HashMap<String, ArrayList<Integer>>();
		ArrayList<Integer> ar_marriage_ids = new ArrayList<Integer>();
		ArrayList<Integer> ar_child_ids = new ArrayList<Integer>();
		ArrayList<Integer> ar_no_authoriative_ids = new ArrayList<Integer>();
		ArrayList<Integer> ar_authoriative_ids = new ArrayList<Integer>();
		ArrayList<Integer> ar_no_authoriative_sexes = new ArrayList<Integer>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_child.marriage_id, \n");
		strSQL.append("       kez_child.person_id AS child_person_id, \n");
		strSQL.append("  CASE \n");
		// The LEFT JOIN matches status against a live person. When there is no match, the person
		// columns are NULL and each CASE gives 0. So 0 means status held no live person.
		strSQL.append("    WHEN kez_person.person_id > 0 THEN kez_person.person_id \n");
		strSQL.append("    ELSE 0 \n");
		strSQL.append("   END AS no_authoritiative_id, \n");
		strSQL.append("  CASE \n");
		// Gives the other parent of the marriage. If status holds a person of sex 1, this yields
		// mother_id; sex 2 yields father_id.
		strSQL.append("    WHEN kez_person.sex = 1 THEN kez_marriage.mother_id \n");
		strSQL.append("    WHEN kez_person.sex = 2 THEN kez_marriage.father_id \n");
		strSQL.append("    ELSE 0 \n");
		strSQL.append("   END AS authoritiative_id, \n");
		strSQL.append("  CASE \n");
		strSQL.append("    WHEN kez_person.sex > 0 THEN kez_person.sex \n");
		strSQL.append("    ELSE 0 \n");
		strSQL.append("   END AS no_authoritiative_sex \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append("  LEFT JOIN kez_person \n");
		strSQL.append("    ON kez_person.person_id = kez_child.status \n");
		strSQL.append("   AND kez_person.delete_flag <> 1 \n");
		strSQL.append("  LEFT JOIN kez_marriage \n");
		strSQL.append("    ON kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL.append("   AND kez_marriage.delete_flag <> 1 \n");
		strSQL.append(" WHERE kez_child.delete_flag <> 1 \n");
		strSQL.append("   AND kez_child.marriage_id = "+String.valueOf(marriage_id)+" \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				int marriageid = rs.getInt("marriage_id");
				int child_person_id = rs.getInt("child_person_id");
				int no_authoritiative_id = rs.getInt("no_authoritiative_id");		// 権利なし親ＩＤ 
				int authoritiative_id = rs.getInt("authoritiative_id");
				int no_authoritiative_sex = rs.getInt("no_authoritiative_sex");		// 権利なし親性別 

				//				子が登録されていない結婚関係をカット
				if (child_person_id > 0) {
					ar_marriage_ids.add(marriageid);
					ar_child_ids.add(child_person_id);
					ar_no_authoriative_ids.add(no_authoritiative_id);
					ar_authoriative_ids.add(authoritiative_id);
					ar_no_authoriative_sexes.add(no_authoritiative_sex);
				}
			}
			rs.close();
			st.close();
			rtn.put("marriage_id", ar_marriage_ids);
			rtn.put("child_person_id", ar_child_ids);
			rtn.put("no_authoriative_id", ar_no_authoriative_ids);
			rtn.put("authoriative_id", ar_authoriative_ids);
			rtn.put("no_authoriative_sex", ar_no_authoriative_sexes);
			return rtn;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return rtn;
	}

	// marriage_idリスト取得処理

	/**
	 * marriage_idリスト取得処理
	 * @param marriage_id	結婚ＩＤ
	 * @return 同じ親を持つ結婚関係のＩＤリスト
	 */
	public ArrayList<Integer> getMarriageId_for_MarriageDialog(int marriage_id) {
		// Returns marriages that share the father or the mother with the given one, including the
		// given marriage itself. Deleted rows and marriage_mode 9 are left out, and ids come back
		// in ascending order. An unknown marriage_id makes both subqueries NULL, so the list is
		// empty.
		ArrayList<Integer> marriage_ids = new ArrayList<Integer>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT DISTINCT marriage_id \n");
		strSQL.append("   FROM kez_marriage \n");
		strSQL.append("  WHERE delete_flag <> 1 \n");
		strSQL.append("    AND marriage_mode <> 9 \n");
		strSQL.append("    AND (father_id = (SELECT father_id \n");
		strSQL.append("                                                   FROM kez_marriage \n");
		strSQL.append("                                                  WHERE marriage_id = "+String.valueOf(marriage_id)+") \n");
		strSQL.append("     OR (mother_id = (SELECT mother_id \n");
		strSQL.append("                                                   FROM kez_marriage \n");
		strSQL.append("                                                  WHERE marriage_id = "+String.valueOf(marriage_id)+"))) \n");
		strSQL.append("  ORDER BY kez_marriage.marriage_id \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				marriage_ids.add(rs.getInt(1));
			}
			rs.close();
			st.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return marriage_ids;
	}

	// パートナー世帯チェック

	/**
	 * パートナー世帯をチェック
	 * @param marriage_id	結婚関係ＩＤ
	 * @param sex		パートナーの性別
	 * @return 結果：結婚関係ＩＤ
	 */
	public int CheckHaveMarriageId(int marriage_id, int sex) {
		// Stays -1 when no other marriage matches or when any exception occurs.
		int rtn = -1;
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("  SELECT kez_marriage.marriage_id \n");
		strSQL.append("    FROM kez_marriage \n");
		strSQL.append("   WHERE kez_marriage.delete_flag != 1 \n");
		strSQL.append("     AND kez_marriage.marriage_id != "+String.valueOf(marriage_id)+" \n");
		// sex 1 compares by father. Any other value compares by mother.
		if(sex == 1 ){
			strSQL.append("     AND kez_marriage.father_id =  ( SELECT kez_marriage.father_id\n"); 
		}else{
			strSQL.append("     AND kez_marriage.mother_id =  ( SELECT kez_marriage.mother_id\n"); 
		}
		strSQL.append("        FROM kez_marriage \n"); 
		strSQL.append("       WHERE kez_marriage.delete_flag <> 1 \n"); 
		strSQL.append("         AND kez_marriage.marriage_id = "+String.valueOf(marriage_id)+") \n"); 
		strSQL.append("       ORDER BY kez_marriage.marriage_mode, \n");
		strSQL.append("             marriage_id \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			// Each row overwrites rtn, so the result is the last row in the ORDER BY. That is the
			// highest marriage_mode, and within it the highest marriage_id.
			while (rs.next()) {
				rtn = rs.getInt("marriage_id");
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return rtn;
	}

	/** ***************************************
	 * 第２親権のために各子どもの親権者・非親権者データを抽出
	 *************************************** */
	public HashMap<String, ArrayList<Integer>> getChildAuthData( int person_id ) {
		HashMap<String, ArrayList<Integer>> rtn = new HashMap<String, ArrayList<Integer>>();
		ArrayList<Integer> ar_marriage_id_bef = new ArrayList<Integer>();
		ArrayList<Integer> ar_child_person_id = new ArrayList<Integer>();
		ArrayList<Integer> ar_not_auth_id     = new ArrayList<Integer>();
		ArrayList<Integer> ar_auth_id         = new ArrayList<Integer>();
		ArrayList<Integer> ar_marriage_id_aft = new ArrayList<Integer>();
		ArrayList<Integer> ar_father_id       = new ArrayList<Integer>();
		ArrayList<Integer> ar_mother_id       = new ArrayList<Integer>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("  SELECT DISTINCT kez_child.marriage_id AS marriage_id_bef, \n");
		strSQL.append("         kez_marriage.father_id AS father_id, \n");
		strSQL.append("         kez_marriage.mother_id AS mother_id, \n");
		strSQL.append("         kez_child.person_id AS child_person_id, \n");
		strSQL.append("         CASE COALESCE(kez_child.status, \"\") \n");
		strSQL.append("           WHEN \"\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN " + "kez_marriage" + "." + "mother_id" + " \n");
		strSQL.append("               ELSE kez_marriage.father_id \n");
		strSQL.append("             END \n");
		strSQL.append("           WHEN \"null\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN " + "kez_marriage" + "." + "mother_id" + " \n");
		strSQL.append("               ELSE kez_marriage.father_id \n");
		strSQL.append("             END \n");
		strSQL.append("           WHEN \"養子\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN " + "kez_marriage" + "." + "mother_id" + " \n");
		strSQL.append("               ELSE kez_marriage.father_id \n");
		strSQL.append("             END \n");
		strSQL.append("           WHEN \"実子\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN " + "kez_marriage" + "." + "mother_id" + " \n");
		strSQL.append("               ELSE kez_marriage.father_id \n");
		strSQL.append("             END \n");
		// A status equal to person_id means the person named in the status holds no authority
		// here. The not-authorised id is then taken from the later marriage, on the side matching
		// that person's sex.
		strSQL.append("           WHEN \"" + String.valueOf(person_id) + "\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_person.sex = 1 THEN marriage_aft.father_id \n");
		strSQL.append("               WHEN kez_person.sex = 2 THEN marriage_aft.mother_id \n");
		strSQL.append("             END \n");
		// Any other status is taken as the id of the person who does not hold authority.
		strSQL.append("           ELSE kez_child.status \n");
		strSQL.append("         END AS not_auth_id, \n");
		strSQL.append("         CASE COALESCE(kez_child.status, \"\") \n");
		strSQL.append("           WHEN \"\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN marriage_aft." + "father_id" + " \n");
		strSQL.append("               ELSE marriage_aft.mother_id \n");
		strSQL.append("             END \n");
		strSQL.append("           WHEN \"null\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN marriage_aft." + "father_id" + " \n");
		strSQL.append("               ELSE marriage_aft.mother_id \n");
		strSQL.append("             END \n");
		strSQL.append("           WHEN \"実子\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN marriage_aft." + "father_id" + " \n");
		strSQL.append("               ELSE marriage_aft.mother_id \n");
		strSQL.append("             END \n");
		strSQL.append("           WHEN \"養子\" THEN \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN marriage_aft." + "father_id" + " \n");
		strSQL.append("               ELSE marriage_aft.mother_id \n");
		strSQL.append("             END \n");
		strSQL.append("           ELSE \n");
		strSQL.append("             CASE \n");
		strSQL.append("               WHEN kez_person.sex = 1 THEN \n");
		strSQL.append("                 CASE \n");
		strSQL.append("                   WHEN kez_marriage.mother_id = " + String.valueOf(person_id) + " THEN marriage_aft." + "mother_id" + " \n");
		strSQL.append("                   ELSE kez_marriage.mother_id \n");
		strSQL.append("                 END \n");
		strSQL.append("               WHEN kez_person.sex = 2 THEN \n");
		strSQL.append("                 CASE \n");
		strSQL.append("                   WHEN kez_marriage.father_id = " + String.valueOf(person_id) + " THEN marriage_aft." + "father_id" + " \n");
		strSQL.append("                   ELSE kez_marriage.father_id \n");
		strSQL.append("                 END \n");
		strSQL.append("               END \n");
		strSQL.append("         END AS auth_id, \n");
		strSQL.append("          marriage_aft. marriage_id AS marriage_id_aft \n");
		strSQL.append("    FROM kez_child \n");
		strSQL.append("    LEFT JOIN kez_marriage \n");
		strSQL.append("      ON kez_child.save_id = kez_marriage.save_id \n");
		strSQL.append("     AND kez_marriage.delete_flag <> 1 \n");
		strSQL.append("     AND kez_marriage.marriage_id = kez_child.marriage_id \n");
		// kez_person only matches when status holds a person id, so sex is NULL for the literal
		// status values.
		strSQL.append("    LEFT JOIN kez_person \n");
		strSQL.append("      ON kez_child.save_id = kez_person.save_id \n");
		strSQL.append("     AND kez_person.delete_flag <> 1 \n");
		strSQL.append("     AND kez_person.person_id = kez_child.status \n");
		strSQL.append("    LEFT JOIN kez_marriage marriage_aft \n");
		strSQL.append("      ON kez_child.save_id = marriage_aft.save_id \n");
		strSQL.append("     AND marriage_aft.delete_flag <> 1 \n");
		strSQL.append("     AND ((marriage_aft.father_id = not_auth_id AND marriage_aft.mother_id = auth_id) OR (marriage_aft.mother_id = not_auth_id AND marriage_aft.father_id = auth_id)) \n");
		strSQL.append("   WHERE kez_child.delete_flag <> 1 \n");
		strSQL.append("     AND kez_child.marriage_id IN (SELECT kez_marriage.marriage_id \n");
		strSQL.append("                                                                           FROM kez_marriage \n");
		strSQL.append("                                                                          WHERE kez_marriage.delete_flag <> 1 \n");
		strSQL.append("                                                                            AND (kez_marriage.father_id = " + String.valueOf(person_id) + " OR " + "kez_marriage" + "." + "mother_id" + " = " + String.valueOf(person_id) + ")) \n");
		// This order fixes the order of the returned lists, and the order of the rows kept for
		// each child.
		strSQL.append("   ORDER BY marriage_aft.marriage_mode, marriage_aft.marriage_id \n");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			// Holds each child id that appears on more than one row. An id is added when its
			// second row is read.
			ArrayList<Integer> repeated_child = new ArrayList<Integer>();

			while(rs.next()){
				if( ar_child_person_id.contains(rs.getInt("child_person_id")) &&
						!repeated_child.contains(rs.getInt("child_person_id")) ){
					repeated_child.add(rs.getInt("child_person_id"));
				}
				ar_marriage_id_bef.add(rs.getInt("marriage_id_bef"));
				ar_child_person_id.add(rs.getInt("child_person_id"));
				// getInt returns 0 for SQL NULL, so a row with no matching later marriage stores 0
				// here.
				ar_marriage_id_aft.add(rs.getInt("marriage_id_aft"));
				ar_not_auth_id.add(rs.getInt("not_auth_id"));
				ar_auth_id.add(rs.getInt("auth_id"));
				ar_father_id.add(rs.getInt("father_id"));
				ar_mother_id.add(rs.getInt("mother_id"));
			}
			rs.close();
			st.close();

			ArrayList<Integer> ar_marriage_id_bef_2 = new ArrayList<Integer>();
			ArrayList<Integer> ar_child_person_id_2 = new ArrayList<Integer>();
			ArrayList<Integer> ar_not_auth_id_2     = new ArrayList<Integer>();
			ArrayList<Integer> ar_auth_id_2         = new ArrayList<Integer>();
			ArrayList<Integer> ar_marriage_id_aft_2 = new ArrayList<Integer>();

			// This runs after every row has been read, because a child's first row is only known
			// to be repeated once its later rows are seen.
			for( int i=0; i< ar_marriage_id_aft.size(); i++ ){
				int child_id = ar_child_person_id.get(i);
				int not_auth = ar_not_auth_id.get(i);
				int auth     = ar_auth_id.get(i);

				// A child with a single row is always kept.
				if( !repeated_child.contains(child_id) ){
					ar_marriage_id_bef_2.add(ar_marriage_id_bef.get(i));
					ar_child_person_id_2.add(ar_child_person_id.get(i));
					ar_marriage_id_aft_2.add(ar_marriage_id_aft.get(i));

					// The stored ids come from the child's own marriage through
					// getParentalAuthParents, not from the query columns. The query's not_auth and
					// auth values are used only to filter repeated children. If that call fails,
					// its map is empty, so null is added to both lists.
					HashMap<String, Integer> ParentalAuth =
							getParentalAuthParents(ar_marriage_id_bef.get(i), ar_child_person_id.get(i));
					ar_not_auth_id_2.add(ParentalAuth.get("not_auth_id"));
					ar_auth_id_2.add(ParentalAuth.get("auth_id"));

					// 複数行ある子どもは、本人が親権者・非親権者でも片親だけの親でもない行のみ採用
				}else if( !ar_child_person_id_2.contains(ar_marriage_id_aft.get(i)) &&
						not_auth != person_id && auth != person_id &&
						!(ar_father_id.get(i) == person_id && ar_mother_id.get(i) == -1) &&
						!(ar_father_id.get(i) == -1 && ar_mother_id.get(i) == person_id) ){

					ar_marriage_id_bef_2.add(ar_marriage_id_bef.get(i));
					ar_child_person_id_2.add(ar_child_person_id.get(i));
					ar_marriage_id_aft_2.add(ar_marriage_id_aft.get(i));

					HashMap<String, Integer> ParentalAuth =
							getParentalAuthParents(ar_marriage_id_bef.get(i), ar_child_person_id.get(i));
					ar_not_auth_id_2.add(ParentalAuth.get("not_auth_id"));
					ar_auth_id_2.add(ParentalAuth.get("auth_id"));
				}
			}

			rtn.put("marriage_id_bef", ar_marriage_id_bef_2);
			rtn.put("child_person_id", ar_child_person_id_2);
			rtn.put("not_auth_id", ar_not_auth_id_2);
			rtn.put("auth_id", ar_auth_id_2);
			rtn.put("marriage_id_aft", ar_marriage_id_aft_2);

			return rtn;
		}catch (Exception e) {
			System.out.println(e);
		}

		return rtn;
	}

	/** ***************************************
	 * 指定した結婚関係から、指定した子どもの親権者・非親権者が誰か抽出
	 *************************************** */
	public HashMap<String, Integer> getParentalAuthParents( int marriage_id, int person_id) {
		HashMap<String, Integer> rtn = new HashMap<String, Integer>();

		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" SELECT kez_child.status AS not_auth, \n");
		strSQL.append("        kez_person.sex AS not_auth_sex, \n");
		// The holder of authority is the spouse of the opposite sex to the person in status. For
		// example, with status 12, sex 1, father 12 and mother 15, auth is 15 and not_auth is 12.
		// When sex is neither 1 nor 2, auth is NULL, and getInt reads that as 0.
		strSQL.append("        CASE \n");
		strSQL.append("          WHEN kez_person.sex = 1 THEN kez_marriage.mother_id \n");
		strSQL.append("          WHEN kez_person.sex = 2 THEN kez_marriage.father_id \n");
		strSQL.append("        END AS auth \n");
		strSQL.append("   FROM kez_child \n");
		strSQL.append("   LEFT JOIN kez_person \n");
		strSQL.append("     ON kez_child.save_id = kez_person.save_id \n");
		strSQL.append("    AND kez_person.delete_flag <> 1 \n");
		strSQL.append("    AND kez_person.person_id = kez_child.status \n");
		strSQL.append("   LEFT JOIN kez_marriage \n");
		strSQL.append("     ON kez_marriage.save_id = kez_child.save_id \n");
		strSQL.append("    AND kez_marriage.delete_flag <> 1 \n");
		strSQL.append("    AND kez_marriage.marriage_id = kez_child.marriage_id \n");
		strSQL.append("  WHERE kez_child.delete_flag <> 1 \n");
		strSQL.append("    AND kez_child.person_id = " + String.valueOf(person_id) + " \n");
		strSQL.append("    AND kez_child.marriage_id = " + String.valueOf(marriage_id) + " \n");

        try {
        	PreparedStatement st = conn.prepareStatement(strSQL.toString());
        	ResultSet rs = st.executeQuery();

        	// -1 is what the caller receives when no child row matches both marriage_id and
        	// person_id.
        	int not_auth = -1;
        	int auth     = -1;

            // If several rows match, the last row read sets both values.
            while(rs.next()){
            	not_auth = rs.getInt("not_auth");
            	auth     = rs.getInt("auth");
            }
            rs.close();
            st.close();

    		rtn.put("auth_id", auth);
    		rtn.put("not_auth_id", not_auth);

            return rtn;
        }catch (Exception e) {
            System.out.println(e);
        }

		return rtn;
	}

	/**
	 * 指定した結婚IDに関わる子の親権情報を取得する。
	 * @param Marriage_id 結婚ＩＤ
	 * @return 子ごとの親権情報
	 */
	public ArrayList<HashMap<String, Object>> getParentalAuthorityByMarriageId(int Marriage_id ) {
		ArrayList<HashMap<String, Object>> rtn = new ArrayList<HashMap<String, Object>>();
		
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("\t\tSELECT \n") ;
		strSQL.append("\t\t\t\tkez_marriage.marriage_id, \n") ;
		strSQL.append("\t\t\t\tkez_marriage.marriage_mode, \n") ;
		strSQL.append("\t\t\t\tkez_marriage.father_id, \n") ;
		strSQL.append("\t\t\t\tkez_marriage.mother_id, \n") ;
		strSQL.append("\t\t\t\tkez_child.person_id, \n") ;
		strSQL.append("\t\t\t\tkez_child.status, \n") ;
		// Uses the sex of the person whose id is stored in kez_child.status. If that person is 1,
		// the marriage's mother_id is used; if 2, father_id; otherwise, or when no such person is
		// found, 0.
		strSQL.append("\t\t\t\tCASE kez_person.sex \n") ;
		strSQL.append("\t\t\t\t\tWHEN 1 THEN kez_marriage.mother_id \n") ;
		strSQL.append("\t\t\t\t\tWHEN 2 THEN kez_marriage.father_id \n") ;
		strSQL.append("\t\t\t\t\tELSE 0 \n") ;
		strSQL.append("\t\t\t\tEND AS Authority_ID ,\n") ;
		// Children whose status is empty, null, the text "null", 実子 or 養子 stay grouped under their
		// own marriage_id. Any other status takes the id of the kez_marriage_AUT row, which is
		// null when no row matches.
		strSQL.append("\t\t\t\tCASE COALESCE(kez_child.status,\"\") \n") ;
		strSQL.append("\t\t\t\t\tWHEN \"\" THEN kez_marriage.marriage_id \n") ;
		strSQL.append("\t\t\t\t\tWHEN \"null\" THEN kez_marriage.marriage_id \n");
		strSQL.append("\t\t\t\t\tWHEN \"実子\" THEN kez_marriage.marriage_id \n") ;
		strSQL.append("\t\t\t\t\tWHEN \"養子\" THEN kez_marriage.marriage_id \n") ;
		strSQL.append("\t\t\t\t\tELSE kez_marriage_AUT.marriage_id \n") ;
		strSQL.append("\t\t\t\tEND AS ID \n") ;
		strSQL.append("\t\t FROM kez_child \n") ;
		strSQL.append("\tLEFT JOIN kez_marriage \n") ;
		strSQL.append("        ON kez_marriage.marriage_id = kez_child.marriage_id \n") ;
		strSQL.append("       AND kez_marriage.save_id = kez_child.save_id \n") ;
		strSQL.append("       AND kez_marriage.delete_flag!= 1 \n") ;
		strSQL.append(" LEFT JOIN kez_person \n") ;
		strSQL.append("        ON kez_person.person_id = kez_child.status \n") ;
		strSQL.append("       AND kez_person.save_id = kez_child.save_id \n") ;
		strSQL.append("       AND kez_person.delete_flag!= 1 \n") ;
		// Looks for a marriage between the status person and the Authority_ID person, in either
		// the father or the mother role, within the child's save_id.
		strSQL.append("\tLEFT JOIN kez_marriage kez_marriage_AUT \n") ;
		strSQL.append("        ON ((kez_marriage_AUT.mother_id = kez_child.status \n") ;
		strSQL.append("       \t\tAND kez_marriage_AUT.father_id =  Authority_ID ) \n") ;
		strSQL.append("        OR (kez_marriage_AUT.father_id = kez_child.status \n") ;
		strSQL.append("       \t\tAND kez_marriage_AUT.mother_id =  Authority_ID )) \n") ;
		strSQL.append("       AND kez_marriage_AUT.save_id = kez_child.save_id \n") ;
		strSQL.append("       AND kez_marriage_AUT.delete_flag!= 1 \n") ;
		// Covers every marriage that shares the father or the mother of the given marriage, not
		// just that marriage. The given marriage is looked up in save_id 1 only.
		strSQL.append("     WHERE kez_child.marriage_id IN  \n") ;
		strSQL.append("          ( SELECT kez_marriage.marriage_id \n") ;
		strSQL.append("              FROM kez_marriage \n") ;
		strSQL.append("             WHERE (kez_marriage.father_id =  \n") ;
		strSQL.append("\t\t\t\t\t ( SELECT kez_marriage.father_id \n") ;
		strSQL.append("\t\t\t\t\t\t FROM kez_marriage \n") ;
		// The id is placed directly into the SQL text. Nothing is bound to the statement.
		strSQL.append("\t\t\t\t\t\tWHERE kez_marriage.marriage_id="+String.valueOf(Marriage_id)+" \n") ;
		strSQL.append("\t\t\t\t     \t  AND kez_marriage.save_id = 1 \n") ;
		strSQL.append("\t\t\t\t     \t  AND kez_marriage.delete_flag!= 1) \n") ;
		strSQL.append("        \t\t   OR kez_marriage.mother_id =  \n") ;
		strSQL.append("\t\t\t\t\t ( SELECT kez_marriage.mother_id \n") ;
		strSQL.append("\t\t\t\t         FROM kez_marriage \n") ;
		strSQL.append("\t\t\t\t        WHERE kez_marriage.marriage_id = "+String.valueOf(Marriage_id)+" \n") ;
		strSQL.append("\t\t\t\t          AND kez_marriage.save_id = 1 \n") ;
		strSQL.append("\t\t\t\t          AND kez_marriage.delete_flag != 1)) \n") ;
		strSQL.append("               AND kez_marriage.save_id = 1 \n") ;
		strSQL.append("               AND kez_marriage.delete_flag != 1 )\n") ;
		strSQL.append("       AND kez_child.save_id = 1 \n") ;
		strSQL.append("       AND kez_child.delete_flag!= 1 \n") ;
		// Rows come out grouped by ID, and by person_id within each group.
		strSQL.append("  ORDER BY ID,kez_child.person_id \n") ;

		PreparedStatement st;
		try {
			st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();

			
			while (rs.next()) {
				HashMap<String, Object> rowData = new HashMap<String, Object>();
				for (int i = 1; i <= columnCount; i++) {
					// Map keys are the column names the driver reports, such as "ID" and
					// "Authority_ID". The aliases in the SELECT must match what callers look up.
					rowData.put(metaData.getColumnName(i), rs.getObject(i));
				}
				rtn.add(rowData);
			}
			rs.close();
			st.close();

		} catch (SQLException ex) {
			// A failure is only printed. The caller gets the rows read so far, possibly none, and
			// cannot tell this apart from an empty result.
			ex.printStackTrace();
		}

		return rtn;
		
	}

    /**
     * Finds the children whose status refers to delete_person_id. Returns two lists under
     * "marriage_id" and "person_id" that match by index. Unlike the other queries, this one is not
     * limited to a save_id.
     */
    public HashMap<String,ArrayList<Integer>> getChildStatus(int delete_person_id){
    	HashMap<String, ArrayList<Integer>> rtn  =  new HashMap<String,ArrayList<Integer>>();
    	ArrayList<Integer> ar_marriage_id         = new ArrayList<Integer>();
    	ArrayList<Integer> ar_person_id         = new ArrayList<Integer>();
    	StringBuffer strSQL=new StringBuffer();
		strSQL.append("SELECT person_id, \n");
		strSQL.append("       marriage_id \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append(" WHERE delete_flag <> 1 \n");
		strSQL.append("\t  AND status = "+String.valueOf(delete_person_id)+" \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while(rs.next())
			{
				ar_marriage_id.add(rs.getInt("marriage_id"));
				ar_person_id.add(rs.getInt("person_id"));
			}
			rs.close();
			st.close();
			// The keys are added only after the loop completes. If the query fails, the map is
			// empty and get("marriage_id") returns null.
			rtn.put("marriage_id", ar_marriage_id);
			rtn.put("person_id", ar_person_id);
	    } catch (SQLException ex) {
			ex.printStackTrace();
		}
    	
    	return rtn;
    }

    /**
     * Finds the children, with status above 0 and pointing at an undeleted person, of any marriage
     * in which father or mother takes part in either role. Returns the same two index-matched
     * lists as getChildStatus.
     */
    public HashMap<String,ArrayList<Integer>> getMoveChild(int father, int mother){
    	HashMap<String, ArrayList<Integer>> rtn  =  new HashMap<String,ArrayList<Integer>>();
    	ArrayList<Integer> ar_marriage_id    = new ArrayList<Integer>();
    	ArrayList<Integer> ar_person_id      = new ArrayList<Integer>();
    	StringBuffer       strSQL            = new StringBuffer();

		strSQL.append("SELECT kez_child.marriage_id, \n");
		strSQL.append("       kez_child.person_id, \n");
		strSQL.append("       kez_child.status AS not_auth, \n");
		strSQL.append("       CASE \n");
		strSQL.append("         WHEN kez_person.sex = 1 THEN m2.mother_id \n");
		strSQL.append("         WHEN kez_person.sex = 2 THEN m2.father_id \n");
		strSQL.append("       END AS auth \n");
		strSQL.append("  FROM kez_child \n");
		strSQL.append("  LEFT JOIN kez_marriage m1 \n");
		strSQL.append("    ON m1.marriage_id = kez_child.marriage_id \n");
		strSQL.append("   AND m1.delete_flag <> 1 \n");
		strSQL.append("   AND m1.save_id = kez_child.save_id \n");
		strSQL.append("  LEFT JOIN kez_person \n");
		strSQL.append("    ON kez_person.delete_flag <> 1 \n");
		strSQL.append("   AND kez_person.save_id = kez_child.save_id \n");
		strSQL.append("   AND kez_person.person_id = kez_child.status \n");
		strSQL.append("  LEFT JOIN kez_marriage m2 \n");
		strSQL.append("    ON m2.delete_flag <> 1 \n");
		strSQL.append("   AND m2.save_id = kez_child.save_id \n");
		// One row is produced for each marriage of the status person, so the same child can appear
		// more than once in the lists.
		strSQL.append("   AND (m2.father_id = kez_child.status OR m2.mother_id = kez_child.status) \n");
		strSQL.append(" WHERE kez_child.delete_flag <> 1 \n");
		strSQL.append("   AND kez_child.status > 0 \n");
		// Both ids go into both IN lists, so the order of the father and mother arguments does not
		// matter.
		strSQL.append("   AND (m1.father_id IN ("+String.valueOf(father)+", "+String.valueOf(mother)+") OR m1."+"mother_id"+" IN ("+String.valueOf(father)+", "+String.valueOf(mother)+")) \n");
		strSQL.append("   AND kez_child.status IN (SELECT kez_person.person_id \n");
		strSQL.append("                                                                    FROM kez_person \n");
		strSQL.append("                                                                   WHERE kez_person.delete_flag <> 1) \n");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while(rs.next())
			{
				// Only these two columns are read. The not_auth and auth values are not passed
				// back.
				ar_marriage_id.add(rs.getInt("marriage_id"));
				ar_person_id.add(rs.getInt("person_id"));
			}
			rs.close();
			st.close();
			rtn.put("marriage_id", ar_marriage_id);
			rtn.put("person_id", ar_person_id);
	    } catch (SQLException ex) {
			ex.printStackTrace();
		}
    	return rtn;
    }    

    /**
     * 表示レイアウト情報のヘッダ部情報を取得する。
     * @param personId 個人ＩＤ
     * @return レイアウト情報のヘッダ部情報
     */
	public HashMap<String, Object> getDispLayoutsHeader(int personId) {
		HashMap<String, Object> rtn = new HashMap<String, Object>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT kez_person.ds_fname, \n");
		strSQL.append("       kez_person.ds_fmidle, \n");
		strSQL.append("       kez_person.ds_fforeign, \n");
		strSQL.append("       kez_person.ds_frelation, \n");
		strSQL.append("       kez_person.ds_direct_line, \n");
		strSQL.append("       kez_person.ds_waku, \n");
		strSQL.append("       kez_person.ds_nen  \n");
		strSQL.append("  FROM kez_person \n");
		strSQL.append(" WHERE kez_person.save_id = ?  \n");
		strSQL.append("   AND kez_person.person_id = ?  \n");
		strSQL.append("   AND kez_person.delete_flag != 1 \n");
				
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			// The first parameter is save_id, fixed at 1.
			st.setInt(1,1 );
			st.setInt(2,personId );
			ResultSet rs = st.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int colcount = metaData.getColumnCount();

			// If more than one row matches, later values overwrite earlier ones. If no row
			// matches, the map stays empty.
			while (rs.next()) {
				for(int i=1;i<=colcount;i++){
					
					rtn.put(metaData.getColumnName(i), rs.getObject(metaData.getColumnName(i)));
				}
			}			
			rs.close();
			st.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return rtn;
	}

	/**
     * 表示レイアウト情報の詳細部を取得する。
     * @param personId 個人ＩＤ
     * @return レイアウト情報の詳細
     */
	public  ArrayList<HashMap<String, Object>> getDispLayoutsDetail(int personId){
		ArrayList<HashMap<String, Object>> rtn = new ArrayList<HashMap<String, Object>>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("   SELECT * FROM kez_person_display \n");
		strSQL.append("    WHERE kez_person_display.save_id = ? \n");
		strSQL.append("      AND kez_person_display.person_id = ? \n");
		strSQL.append("      AND kez_person_display.delete_flag != 1 \n");
		// The list order follows drank.
		strSQL.append(" ORDER BY drank \n");
				
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1,1 );
			st.setInt(2,personId );
			ResultSet rs = st.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int colcount = metaData.getColumnCount();

			while (rs.next()) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				for(int i=1;i<=colcount;i++){
					
					String colName = metaData.getColumnName(i);
					// The key columns save_id, person_id, delete_flag and operation_id are left
					// out, so each map holds only the layout fields.
					if(colName.equals("save_id") ){
						continue;
					}
					if(colName.equals("person_id") ){
						continue;
					}
					if(colName.equals("delete_flag") ){
						continue;
					}
					if(colName.equals("operation_id") ){
						continue;
					}
					
					data.put(colName, rs.getObject(colName));
				}
				rtn.add(data);
			}
			rs.close();
			st.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return rtn;
	}

	/**
	 * Returns one map per person in save_id 1, with each value keyed by the DataBean that
	 * requested it.
	 */
	public ArrayList<HashMap<DataBean, Object>> getExportData(ArrayList<DataBean> keys){
		
		ArrayList<HashMap<DataBean, Object>> ret = new ArrayList<HashMap<DataBean, Object>>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("\t\tSELECT \n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.last_name,\"\") AS kez_person_last_name,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.first_name,\"\") AS kez_person_first_name,\n") ;
		// The full name is the last name followed by the first name, with no separator.
		strSQL.append("\t\t\t\tCOALESCE(kez_person.last_name,\"\") ||") ;
		strSQL.append("COALESCE(kez_person.first_name,\"\") AS _full_name,\n") ;
		strSQL.append("\t\t\t\tCASE COALESCE(kez_person.birth_day,\"\") \n") ;
		strSQL.append("\t\t\t\t\tWHEN \"\" THEN \"\" \n ") ;
		// birth_day is read as YYYYMMDD. For example, 19500710 becomes 1950/07/10, and an empty or
		// null value becomes "".
		strSQL.append("\t\t\t\t\tELSE SUBSTR(kez_person.birth_day,1,4)||'/'||") ;
		strSQL.append("SUBSTR(kez_person.birth_day,5,2)||'/'||") ;
		strSQL.append("SUBSTR(kez_person.birth_day,7,2) \n") ;
		strSQL.append("\t\t\t\tEND AS kez_person_birth_day,\n") ;
		strSQL.append("\t\t\t\tCASE AGE_TABLE.END_DAYS \n") ;
		strSQL.append("\t\t\t\t\tWHEN \"\" THEN \"\" \n ") ;
		// Both sides are YYYY-MM-DD text. In SQLite, subtracting text uses only the leading
		// number, so only the years are compared. For example, 2020-05-01 minus 1950-07-10 gives
		// 70, even though that birthday has not yet come in 2020. A missing birth_day gives "".
		strSQL.append("\t\t\t\t\tELSE AGE_TABLE.START_DAYS - AGE_TABLE.END_DAYS \n") ;
		strSQL.append("\t\t\t\tEND  AS _age,\n");
		strSQL.append("\t\t\t\tCASE kez_person.sex \n") ;
		strSQL.append("\t\t\t\t\tWHEN 1 THEN \"男性\" \n ") ;
		strSQL.append("\t\t\t\t\tWHEN 2 THEN \"女性\" \n ") ;
		strSQL.append("\t\t\t\t\tELSE \"\" \n") ;
		strSQL.append("\t\t\t\tEND AS kez_person_sex,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.furigana,\"\") AS kez_person_furigana,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.history_name,\"\") AS kez_person_history_name,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.relation,\"\") AS kez_person_relation,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.relation_m,\"\") AS kez_person_relation_m,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.kaimyo,\"\") AS kez_person_kaimyo,\n") ;
		strSQL.append("\t\t\t\tCASE COALESCE(kez_person.die_day,\"\") \n") ;
		strSQL.append("\t\t\t\t\tWHEN \"\" THEN \"\" \n ") ;
		strSQL.append("\t\t\t\t\tELSE SUBSTR(kez_person.die_day,1,4)||'/'||") ;
		strSQL.append("SUBSTR(kez_person.die_day,5,2)||'/'||") ;
		strSQL.append("SUBSTR(kez_person.die_day,7,2) \n") ;
		strSQL.append("\t\t\t\tEND AS kez_person_die_day,\n");
		strSQL.append("\t\t\t\tCOALESCE(kez_person.middle_name,\"\") AS kez_person_middle_name,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.die_reason,\"\") AS kez_person_die_reason,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person.memo,\"\") AS kez_person_memo,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_address.zip_code,\"\") AS kez_person_address_zip_code,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_address.address1,\"\") AS kez_person_address_address1,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_address.address2,\"\") AS kez_person_address_address2,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_address.tel,\"\") AS kez_person_address_tel,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_address.fax,\"\") AS kez_person_address_fax,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_address.keitai,\"\") AS kez_person_address_keitai,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_address.mail_address,\"\") AS kez_person_address_mail_address,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_address.memo,\"\") AS kez_person_address_memo,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.corp_name,\"\") AS kez_person_work_corp_name,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.section_name,\"\") AS kez_person_work_section_name,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.post_name,\"\") AS kez_person_work_post_name,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.zip_code,\"\") AS kez_person_work_zip_code,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.address1,\"\") AS kez_person_work_address1,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.address2,\"\") AS kez_person_work_address2,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.tel,\"\") AS kez_person_work_tel,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.fax,\"\") AS kez_person_work_fax,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.keitai,\"\") AS kez_person_work_keitai,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.mail_address,\"\") AS kez_person_work_mail_address,\n") ;
		strSQL.append("\t\t\t\tCOALESCE(kez_person_work.memo,\"\") AS kez_person_work_memo\n") ;
		strSQL.append("\t\t FROM kez_person \n") ;
		strSQL.append("\tLEFT JOIN kez_person_address \n") ;
		strSQL.append("        ON kez_person.person_id = kez_person_address.person_id \n") ;
		strSQL.append("       AND kez_person.save_id = kez_person_address.save_id \n") ;
		strSQL.append("       AND kez_person_address.delete_flag!= 1 \n") ;
		strSQL.append(" LEFT JOIN kez_person_work \n") ;
		strSQL.append("        ON kez_person.person_id = kez_person_work.person_id \n") ;
		strSQL.append("       AND kez_person.save_id = kez_person_work.save_id \n") ;
		strSQL.append("       AND kez_person_work.delete_flag!= 1 \n") ;
		strSQL.append(" LEFT JOIN \n") ;
		strSQL.append("  ( SELECT kez_person.save_id , \n") ;
		strSQL.append("           kez_person.person_id , \n") ;
		strSQL.append("           CASE COALESCE(kez_person.die_day,\"\") \n") ;
		// A person with no die_day is aged up to today, in UTC, because of 'now'.
		strSQL.append("                WHEN \"\" THEN STRFTIME('%Y-%m-%d', 'now') \n") ;
		strSQL.append("                ELSE SUBSTR(kez_person.die_day,1,4)||'-'||SUBSTR(kez_person.die_day,5,2)||'-'||SUBSTR(kez_person.die_day,7,2) \n") ;
		strSQL.append("           END AS START_DAYS ,\n") ;
		strSQL.append("           CASE COALESCE(kez_person.birth_day,\"\") \n") ;
		strSQL.append("                WHEN \"\" THEN \"\" \n") ;
		strSQL.append("                ELSE SUBSTR(kez_person.birth_day,1,4)||'-'||SUBSTR(kez_person.birth_day,5,2)||'-'||SUBSTR(kez_person.birth_day,7,2) \n") ;
		strSQL.append("           END AS END_DAYS \n") ;
		strSQL.append("      FROM kez_person \n") ;
		strSQL.append("     WHERE kez_person.delete_flag != 1 \n") ;
		strSQL.append("       AND kez_person.save_id = 1 ) AGE_TABLE \n") ;
		strSQL.append("        ON kez_person.person_id = AGE_TABLE.person_id \n") ;
		strSQL.append("       AND kez_person.save_id = AGE_TABLE.save_id \n") ;
		strSQL.append("     WHERE kez_person.save_id = 1 \n") ;
		strSQL.append("       AND kez_person.delete_flag!= 1 \n") ;
		
		PreparedStatement st;
		try {
			st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				HashMap<DataBean, Object> data = new HashMap<DataBean, Object>();
				// Each key must name an alias of the form table_column built above. An unknown
				// pair raises SQLException, which ends the export with only the rows read so far.
				for(DataBean key:keys){
					// 列の別名は「テーブル名_列名」
					data.put(key,rs.getObject(key.getTable()+"_"+key.getCol()));
				}
				ret.add(data);
			}
			rs.close();
			st.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return ret;
		
	}

	/**
	 * テーブル初期データのインサート
	 */
	public void InsertMourningData() {
		// Stays false unless the count comes back below 1. Existing setting rows for save_id 1
		// therefore skip the whole seed, kez_mourning included, even when kez_mourning itself is
		// empty.
		boolean isneed = false;
		
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT Count(*) FROM kez_mourning_setting \n");
		strSQL.append(" WHERE kez_mourning_setting.save_id = ? \n");
		
		PreparedStatement st;
		try {
			st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, 1);//今のところはsave_id＝1の固定のレコードだけ
			ResultSet rs = st.executeQuery();
			//件数の確認
			while (rs.next()) {
				int counter = rs.getInt(1);
				if (counter < 1) isneed = true;
			}
			st.close();
			rs.close();
			
			// Statements run one at a time in list order. If one fails, the rest are skipped and
			// the ones already run are not undone here.
			if (isneed) {
				//インサート処理
				ArrayList<String> SQLs = createInsertMourningSQL();
				Statement statement = conn.createStatement();
				Iterator<String> iterator = SQLs.iterator();
				while (iterator.hasNext()) {
					String SQL = iterator.next();
					statement.execute(SQL);
				}
				statement.close();
			}
		} 
		catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the seed ran.
			e.printStackTrace();
		}
	}

	/**
	 * テーブル初期データのインサート用SQLの生成 
	 */
	private ArrayList<String> createInsertMourningSQL() {

		// Every row uses save_id 1, the only save_id that InsertMourningData counts. Each
		// getDate() result is placed inside single quotes as the insert_time literal.
		ArrayList<String> rtn = new ArrayList<String>();
		
		//忌引きカテゴリ設定用SQL***************************************
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("INSERT INTO kez_mourning_setting ( \n");
		strSQL.append("save_id,");
		strSQL.append("mourning_id,");
		strSQL.append("mourning_setting_name,");
		strSQL.append("insert_time)");
		String SQL = strSQL.toString();
		String InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1, 1,'仏式' , '" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1, 2,'神式' , '" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1, 3,'キリスト教' , '" + getDate() + "')";
		rtn.add(InsertSQL);
		
		
		//忌引きデータ設定用SQL***************************************
		strSQL = new StringBuffer();
		strSQL.append("INSERT INTO kez_mourning ( \n");
		strSQL.append("save_id,");
		strSQL.append("mourning_id,");
		strSQL.append("event_id,");
		strSQL.append("mourning_name,");
		strSQL.append("event_day,");
		strSQL.append("event_day_flag,");
		strSQL.append("insert_time)");
		// mourning_id 1, 2 and 3 match the three kez_mourning_setting rows above, and event_id
		// restarts at 1 within each mourning_id.
		SQL = strSQL.toString();
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,1, '開蓮忌', 3, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,2, '初七日（初願忌）', 7, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,3, '二七日（以芳忌）', 14, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,4, '三七日（洒水忌）', 21, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,5, '四七日（阿経忌）', 28, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,6, '五七日（小練忌）', 35, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,7, '六七日（檀弘忌）', 42, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,8, '七七日（大練忌・四十九日・満中陰）', 49, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,9, '百カ日（卒哭忌）', 99, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		// From here the rows carry event_day_flag 3, and for this mourning_id event_day is the 回忌
		// number minus one: 三回忌 stores 2 and 十三回忌 stores 12.
		InsertSQL = SQL + " VALUES (1,1,10, '一周忌', 1, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,11, '三回忌', 2, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,12, '七回忌', 6, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,13, '十三回忌', 12, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,14, '十七回忌', 16, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,15, '二十三回忌', 22, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,16, '二十七回忌', 26, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,17, '三十三回忌', 32, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,18, '三十七回忌', 36, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,19, '四十三回忌', 42, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,20, '四十七回忌', 46, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,21, '五十回忌', 49, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,22, '百回忌', 99, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,23, '百五十回遠忌', 149, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,24, '二百回遠忌', 199, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		
		InsertSQL = new String();
		// Here the flag 1 rows store the day as named (十日祭 stores 10) and the flag 3 rows store
		// the year as named (三年祭 stores 3), unlike the 回忌 rows above.
		InsertSQL = SQL + " VALUES (1,2,1, '翌日祭', 1, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,2, '十日祭', 10, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,3, '二十日祭', 20, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,4, '三十日祭', 30, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,5, '四十日祭', 40, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,6, '五十日祭', 50, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,7, '清祓祭', 51, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,8, '百日祭', 100, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,9, '一年祭', 1, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,10, '三年祭', 3, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,11, '五年祭', 5, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,12, '十年祭', 10, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,13, '二十年祭', 20, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,14, '三十年祭', 30, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,15, '四十年祭', 40, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,16, '五十年祭', 50, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,17, '百年祭', 100, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);

		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,1, '三日目の追悼ミサ', 3, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,2, '七日目の追悼ミサ', 7, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,3, '三十日目の追悼ミサ', 30, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		// The ten 祈念のミサ rows share one name and differ only by event_day (1 to 5, then 10 to 50),
		// so event_id is what tells them apart.
		InsertSQL = SQL + " VALUES (1,3,4, '祈念のミサ', 1, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,5, '祈念のミサ', 2, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,6, '祈念のミサ', 3, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,7, '祈念のミサ', 4, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,8, '祈念のミサ', 5, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,9, '祈念のミサ', 10, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,10, '祈念のミサ', 20, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,11, '祈念のミサ', 30, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,12, '祈念のミサ', 40, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,13, '祈念のミサ', 50, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		return rtn;
	}

	public int get_ItemData_subdatas(int personId, ItemData item) {
		int retp = 0;
		StringBuffer strSQL = new StringBuffer();
		int saveId = UserSession.getInstance().getSaveID();

		//個人基本情報
		strSQL.append("SELECT ");
		strSQL.append("last_name ");                //姓
		strSQL.append(",first_name ");              //名
		strSQL.append(",middle_name ");             //ミドルネーム
		strSQL.append(",history_name ");            //戸籍上の名前
		strSQL.append(",birth_day ");               //生年月日
		strSQL.append(",die_day ");                 //没年月日
		strSQL.append(",memo ");                    //備考
		strSQL.append(",relation ");                //続柄
		strSQL.append(",kaimyo ");                  //戒名
		strSQL.append(",furigana ");                //ふりがな
		strSQL.append(",relation_m ");              //正位牌「続柄」
		strSQL.append(",die_reason ");              //死因
		strSQL.append(",ds_diew ");                 //「存命時のみ表示」フラグ
		strSQL.append(",sex ");                     //性別
		strSQL.append(",age_flag ");                //享年生年齢表示(0:表示しない,1:表示する)
		strSQL.append(",temp_parent ");
		strSQL.append(" FROM kez_person ");         //個人基本情報テーブル
		strSQL.append(" WHERE person_id = ? ");     //個人情報ID
		strSQL.append(" AND   save_id = ? AND delete_flag = 0 "); //保存データID

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, saveId);
			ResultSet rs = st.executeQuery();
			// If several rows match, the last one wins. If no row matches, the item fields keep
			// whatever values they already had.
			while(rs.next()) {
				item.last_name = rs.getString("last_name");
				item.first_name = rs.getString("first_name");
				item.middle_name = rs.getString("middle_name");
				item.history_name = rs.getString("history_name");
				item.birth_day = rs.getString("birth_day");
				item.die_day = rs.getString("die_day");
				item.memo = rs.getString("memo");
				item.relation = rs.getString("relation");
				item.kaimyo = rs.getString("kaimyo");
				item.furigana = rs.getString("furigana");
				item.relation_m = rs.getString("relation_m");
				item.die_reason = rs.getString("die_reason");
				item.ds_diew = rs.getInt("ds_diew");
				item.sex = rs.getInt("sex");
				item.age_flag = rs.getInt("age_flag");
				// Only the exact text "1" gives 1. Anything else, including NULL, gives 0.
				item.temp_parent = "1".equals(rs.getString("temp_parent"))?1:0;

				//NULLは空文字に置き換える
				if (item.last_name == null) item.last_name = "";
				if (item.first_name == null) item.first_name = "";
				if (item.middle_name == null) item.middle_name = "";
				if (item.history_name == null) item.history_name = "";
				if (item.birth_day == null) item.birth_day = "";
				if (item.die_day == null) item.die_day = "";
				if (item.memo == null) item.memo = "";
				if (item.relation == null) item.relation = "";
				if (item.kaimyo == null) item.kaimyo = "";
				if (item.furigana == null) item.furigana = "";
				if (item.relation_m == null) item.relation_m = "";
				if (item.die_reason == null) item.die_reason = "";
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		//住所
		strSQL.delete(0, strSQL.length());
		strSQL.append("SELECT ");
		strSQL.append(" zip_code ");        //郵便番号
		strSQL.append(",address1 ");        //住所1
		strSQL.append(",address2 ");        //住所2
		strSQL.append(",tel ");             //電話番号
		strSQL.append(",keitai ");          //携帯番号
		strSQL.append(",mail_address ");    //E-mailアドレス
		strSQL.append(",fax ");             //FAX番号
		strSQL.append(",memo ");            //備考
		strSQL.append(" FROM kez_person_address ");
		strSQL.append(" WHERE person_id = ? ");
		strSQL.append(" AND   save_id = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, saveId);
			ResultSet rs = st.executeQuery();
			while(rs.next()) {
				item.ad_zip_code = rs.getString("zip_code");
				item.ad_address1 = rs.getString("address1");
				item.ad_address2 = rs.getString("address2");
				item.ad_tel = rs.getString("tel");
				item.ad_keitai = rs.getString("keitai");
				item.ad_mail_address = rs.getString("mail_address");
				item.ad_fax = rs.getString("fax");
				item.ad_memo = rs.getString("memo");
				if (item.ad_zip_code == null) item.ad_zip_code = "";
				if (item.ad_address1 == null) item.ad_address1 = "";
				if (item.ad_address2 == null) item.ad_address2 = "";
				if (item.ad_tel == null) item.ad_tel = "";
				if (item.ad_keitai == null) item.ad_keitai = "";
				if (item.ad_mail_address == null) item.ad_mail_address = "";
				if (item.ad_fax == null) item.ad_fax = "";
				if (item.ad_memo == null) item.ad_memo = "";
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//勤務先
		strSQL.delete(0, strSQL.length());
		strSQL.append("SELECT ");
		strSQL.append(" corp_name ");       //会社名
		strSQL.append(",section_name ");    //部署名
		strSQL.append(",post_name ");       //役職
		strSQL.append(",zip_code ");        //郵便番号
		strSQL.append(",address1 ");        //住所1
		strSQL.append(",address2 ");        //住所2
		strSQL.append(",tel ");             //電話番号
		strSQL.append(",fax ");             //FAX番号
		strSQL.append(",keitai ");          //携帯番号
		strSQL.append(",mail_address ");    //E-mailアドレス
		strSQL.append(",memo ");            //備考
		strSQL.append(" FROM kez_person_work ");
		strSQL.append(" WHERE person_id = ? ");
		strSQL.append(" AND   save_id = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, saveId);
			ResultSet rs = st.executeQuery();
			while(rs.next()) {
				item.co_corp_name = rs.getString("corp_name");
				item.co_section_name = rs.getString("section_name");
				item.co_post_name = rs.getString("post_name");
				item.co_zip_code = rs.getString("zip_code");
				item.co_address1 = rs.getString("address1");
				item.co_address2 = rs.getString("address2");
				item.co_tel = rs.getString("tel");
				item.co_fax = rs.getString("fax");
				item.co_keitai = rs.getString("keitai");
				item.co_mail_address = rs.getString("mail_address");
				item.co_memo = rs.getString("memo");
				if (item.co_corp_name == null) item.co_corp_name = "";
				if (item.co_section_name == null) item.co_section_name = "";
				if (item.co_post_name == null) item.co_post_name = "";
				if (item.co_zip_code == null) item.co_zip_code = "";
				if (item.co_address1 == null) item.co_address1 = "";
				if (item.co_address2 == null) item.co_address2 = "";
				if (item.co_tel == null) item.co_tel = "";
				if (item.co_fax == null) item.co_fax = "";
				if (item.co_keitai == null) item.co_keitai = "";
				if (item.co_mail_address == null) item.co_mail_address = "";
				if (item.co_memo == null) item.co_memo = "";
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//見出し行
		HashMap<String, Object> header_data = getDispLayoutsHeader(personId);
		// An empty header map means no stored header settings. The frame and name flags then get
		// defaults (DS_WAKU=1, DS_FNAME=1, the rest 0), and DS_NEN is left as it was. In the else
		// branch every value is cast to String and parsed, so a non-numeric value throws
		// NumberFormatException.
		if (header_data != null && header_data.size() <= 0) {
			item.DS_WAKU = 1;
			item.DS_FNAME = 1;
			item.DS_FMIDLE = 0;
			item.DS_FFOREIGN = 0;
			item.DS_FRELATION = 0;
		}else {
			// A flag becomes 1 only when the value is present, non-empty and parses to non-zero.
			// For example, "2" gives 1, while "0" or "" gives 0.
			if(header_data.get("ds_fname") != null && !header_data.get("ds_fname").equals("") && Integer.valueOf((String)header_data.get("ds_fname")).intValue() != 0) {
				item.DS_FNAME = 1;
			}else {
				item.DS_FNAME = 0;
			}
			if(header_data.get("ds_fmidle") != null && !header_data.get("ds_fmidle").equals("") && Integer.valueOf((String)header_data.get("ds_fmidle")).intValue() != 0) {
				item.DS_FMIDLE = 1;
			}else {
				item.DS_FMIDLE = 0;
			}
			if(header_data.get("ds_fforeign") != null && !header_data.get("ds_fforeign").equals("") && Integer.valueOf((String)header_data.get("ds_fforeign")).intValue() != 0) {
				item.DS_FFOREIGN = 1;
			}else {
				item.DS_FFOREIGN = 0;
			}
			if(header_data.get("ds_frelation") != null && !header_data.get("ds_frelation").equals("") && Integer.valueOf((String)header_data.get("ds_frelation")).intValue() != 0) {
				item.DS_FRELATION = 1;
			}else {
				item.DS_FRELATION = 0;
			}
			if(header_data.get("ds_waku") != null && !header_data.get("ds_waku").equals("")) {
				// Unlike the flags above, DS_WAKU keeps the parsed number as it is, so "3" stays
				// 3. It falls back to 1 only when the value is missing or empty.
				item.DS_WAKU = Integer.valueOf((String)header_data.get("ds_waku"));
			}else {
				item.DS_WAKU = 1;
			}
			//存命者の年齢表示
			if(header_data.get("ds_nen") != null && !header_data.get("ds_nen").equals("")) {
				// A missing or empty ds_nen gives 1, the same fallback as DS_WAKU.
				item.DS_NEN = Integer.valueOf((String)header_data.get("ds_nen"));
			}else {
				item.DS_NEN = 1;
			}
		}
		ArrayList<DispLayouts> o_dispLayouts = new ArrayList<DispLayouts>();
		o_dispLayouts.clear();
		// Builds eight default slots with dispsw_index and drank 1..8. Only slot 1 is switched on,
		// with dbai 50, dwidth 70 and dispCmd "1". Slots 2..8 start with dsw 0 and an empty
		// dispCmd.
		for(int i = 1; i <= 8; i++) {
			int tmpsw = 1;
			int dbai = 0;
			int dwidth = 0;
			String dispCmd = "";

			if(i == 1) {
				dbai = 50;
				dwidth = 70;
				dispCmd = String.valueOf(i);
			}else {
				tmpsw = 0;
			}
			DispLayouts dop = new DispLayouts();
			dop.dispsw_index = i;
			dop.dsw = tmpsw;
			dop.dbai = dbai;
			dop.dwlocate = 0;
			dop.dhlocate = 0;
			dop.dstart = 0;
			dop.dwidth = dwidth;
			dop.drank = i;
			dop.dispCmd = dispCmd;
			o_dispLayouts.add(dop);
		}

		// Each stored row overwrites the slot with the same dispsw_index. A row whose index
		// matches no slot, such as 9, is skipped. If two rows share an index, the later one wins.
		// dstart is never overwritten.
		ArrayList<HashMap<String, Object>> detail_data = getDispLayoutsDetail(personId);
		if (detail_data != null && detail_data.size() <= 0) {
		}else {
			for (HashMap<String, Object>layouthHashMap : detail_data) {
				int dispsw = (Integer)layouthHashMap.get("dispsw_index");
				int index = Conv_selinx_to_dlidx(dispsw, o_dispLayouts);
				if (index != -1) {
				o_dispLayouts.get(index).dbai = (Integer)layouthHashMap.get("dbai");
				o_dispLayouts.get(index).dwidth = (Integer)layouthHashMap.get("dwidth");
				o_dispLayouts.get(index).dhlocate = (Integer)layouthHashMap.get("dhlocate");
				o_dispLayouts.get(index).dwlocate = (Integer)layouthHashMap.get("dwlocate");
				// dsw is stored as text and compared case-insensitively, so "true" or "True" gives
				// 1. Any other text gives 0.
				String tmpstr = (String)layouthHashMap.get("dsw");
				tmpstr = tmpstr.toUpperCase();//大文字に変換
				if(tmpstr.equals("TRUE")) {
					o_dispLayouts.get(index).dsw = 1;
				}else {
					o_dispLayouts.get(index).dsw = 0;
				}
				o_dispLayouts.get(index).dispCmd = (String)layouthHashMap.get("ditem");
				o_dispLayouts.get(index).drank = (Integer)layouthHashMap.get("drank");
				}
			}
		}
		item.dispLayouts = o_dispLayouts;
		byte[] bt = null;
		strSQL.delete(0, strSQL.length());
		strSQL.append("SELECT ");
		// Every row reassigns image_from_db, so the last row decides the picture. ImageIO.read
		// returns null when no reader recognises the bytes, so a later unreadable row can clear an
		// earlier image.
		strSQL.append("       coalesce(r.file_data, 0) as file_data \n"); // byte[]
		strSQL.append("  FROM kez_resource r \n");
		strSQL.append(" WHERE r.file_id\n");
		strSQL.append("    IN (");
		strSQL.append("        SELECT picture_index FROM kez_person\n");
		strSQL.append("         WHERE person_id = ? \n");
		strSQL.append("           AND delete_flag = 0 \n");
		strSQL.append("       )");
		BufferedImage image_from_db = null;
		//イメージの取得
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			ResultSet rs = st.executeQuery();
			while(rs.next()) {
				bt = rs.getBytes("file_data");
				if(bt != null) {
					try {
						image_from_db =  ImageIO.read(new ByteArrayInputStream(bt));
					} catch (IOException e) {
						e.printStackTrace();
					}catch(IllegalArgumentException e) {
						//イメージ保存されているが壊れている場合
					}
				}
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// When no image was decoded, the picture already on the item is kept.
		if(image_from_db != null) {
			item.picimage = image_from_db;
		}
		// Always 0; errors are printed, not returned.
		return retp;
	}

	/**
	 * Returns the list position of the first slot with the given dispsw_index, or -1 when none
	 * matches.
	 */
	private int Conv_selinx_to_dlidx(int selidx,ArrayList<DispLayouts> o_dispLayouts) {
		int retp = -1;
		for(int i = 0;i < o_dispLayouts.size();i++) {
			if(o_dispLayouts.get(i).dispsw_index == selidx) {
				retp = i;
				break;
			}
		}
		return retp;
	}

	void clearDirectLine(boolean is_commit) {
		LinkedHashMap<String, Object> list = new LinkedHashMap<>();
		LinkedHashMap<String, Object> key = new LinkedHashMap<>();
		ArrayList<Integer> personList = new ArrayList<>();
		UserSession session = UserSession.getInstance();
		int saveId = session.getSaveID();

		// Only items whose originalId is 0 have their direct-line flag reset.
		for (int i = 0; i < session.itemList.size(); i++) {
			if (session.itemList.get(i).originalId == 0) {
				personList.add(session.itemList.get(i).personId);
			}
		}

		int arraySize = personList.size();
		boolean commit = false;
		// The same key and value maps are reused, and each put replaces the previous person's
		// entries. Only the last update receives commit=true, and only when is_commit is set. With
		// no persons, no update runs at all.
		for (int i = 0; i < arraySize; i++) {
			int personId = personList.get(i);
			key.put("save_id", saveId);
			key.put("person_id", personId);
			key.put("delete_flag", 0);
			list.put("ds_direct_line", "0");
			if (i == arraySize - 1 && is_commit) commit = true;
			update_tablename(commit, "kez_person", list, key, 0);
		}
	}

	void updateDirectLine() {
		LinkedHashMap<String, Object> list = new LinkedHashMap<>();
		LinkedHashMap<String, Object> key = new LinkedHashMap<>();
		UserSession session = UserSession.getInstance();
		int saveId = session.getSaveID();

		int arraySize = session.selectPerson.size();
		boolean commit = false;

		//コミットは最後の更新でまとめて行う
		clearDirectLine(false);

		// Each selected person gets ds_direct_line "1", and the last update carries the commit.
		for (int i = 0; i < arraySize; i++) {
			int personId = session.selectPerson.get(i);

			key.put("save_id", saveId);
			key.put("person_id", personId);
			key.put("delete_flag", 0);
			list.put("ds_direct_line", "1");
			if (i == arraySize - 1) commit = true;
			update_tablename(commit, "kez_person", list, key, 0);
		}
	}

	void selectDirectLine() {
		 UserSession session = UserSession.getInstance();
		 int saveId = session.getSaveID();


		 // The list is cleared before the query runs, so an SQL failure leaves it empty or partly
		 // filled.
		 session.selectPerson.clear();
		 StringBuffer strSQL = new StringBuffer();

		 strSQL.append(" SELECT person_id \n");

		 strSQL.append(" FROM   kez_person \n");

		 // This query uses delete_flag <> 1 rather than = 0, so it also accepts other non-1
		 // values.
		 strSQL.append(" WHERE  delete_flag <> 1 \n");

		 strSQL.append("   AND  ds_direct_line  = 1 \n");

		strSQL.append("   AND  save_id  = " + saveId);

		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());

			while(rs.next()) {
				session.selectPerson.add(rs.getInt("person_id"));
			}
			//ResultSetを閉じる
			rs.close();

			//Statementを閉じる
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same query as selectDirectLine but fills directPerson instead of selectPerson.
	 */
	void addDirectPerson() {
		 UserSession session = UserSession.getInstance();
		 int saveId = session.getSaveID();


		 // Cleared first, so an SQL failure leaves it empty or partly filled.
		 session.directPerson.clear();
		 StringBuffer strSQL = new StringBuffer();

		 strSQL.append(" SELECT person_id \n");

		 strSQL.append(" FROM   kez_person \n");

		 strSQL.append(" WHERE  delete_flag <> 1 \n");

		 strSQL.append("   AND  ds_direct_line  = 1 \n");

		strSQL.append("   AND  save_id  = " + saveId);

		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());

			while(rs.next()) {
				session.directPerson.add(rs.getInt("person_id"));
			}
			//ResultSetを閉じる
			rs.close();

			//Statementを閉じる
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//一方が他方の婚姻の子になっているか（親子関係にあるか）を調べる
	public boolean CheckParentChildRelationship(int father_id,int mother_id){
		boolean rtn = false;

		StringBuffer strSQL = new StringBuffer();

        strSQL.append(" SELECT kez_marriage.marriage_id \n");
        strSQL.append("   FROM   kez_marriage \n");

        strSQL.append("  WHERE  kez_marriage.delete_flag <> 1 \n");

        strSQL.append("    AND  kez_marriage.marriage_id IN (SELECT kez_child.marriage_id \n");

        strSQL.append("                                                                                 FROM kez_child \n");

        strSQL.append("                                                                                WHERE kez_child.delete_flag <> 1 \n");

        strSQL.append("                                                                                  AND kez_child.person_id = " + String.valueOf(father_id) + ") \n");

        strSQL.append("    AND kez_marriage.mother_id = " + String.valueOf(mother_id) +" \n");

        strSQL.append("UNION \n");

        strSQL.append(" SELECT kez_marriage.marriage_id \n");
        strSQL.append("   FROM   kez_marriage \n");

        strSQL.append("  WHERE  kez_marriage.delete_flag <> 1 \n");

        strSQL.append("    AND  kez_marriage.marriage_id IN (SELECT kez_child.marriage_id \n");

        strSQL.append("                                                                                 FROM kez_child \n");

        strSQL.append("                                                                                WHERE kez_child.delete_flag <> 1 \n");

        strSQL.append("                                                                                  AND kez_child.person_id = " + String.valueOf(mother_id) + ") \n");

        strSQL.append("    AND kez_marriage.father_id = " + String.valueOf(father_id) +" \n");


		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(strSQL.toString());
			// Any returned row is enough to give true.
			while (rs.next()) {
				rtn = true;
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
			// An SQL error is reported as "no relationship".
			return false;
		}

		return rtn;
	}

    /**
     * Creates the kez_group table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createGroupTable(Connection _conn){

        // The existing kez_group table and all its rows are dropped, so this only suits building a
        // fresh schema.
        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_group", _conn)){
            dropTable("kez_group", _conn);
        }

        strSQL.append(" CREATE TABLE kez_group ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("group_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("title TEXT, \n");
        strSQL.append("person_id NUMERIC DEFAULT 0, \n");
        strSQL.append("show_offset NUMERIC DEFAULT 0, \n");
        strSQL.append("visible NUMERIC DEFAULT 0, \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT, \n");
        // operation_id is in the key, so one group can hold a separate row for each operation
        // within a save.
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("group_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_society table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createSocietyTable(Connection _conn) {

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_society", _conn)){
            dropTable("kez_society", _conn);
        }

        strSQL.append("CREATE TABLE kez_society ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("person_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("society_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("society_kbn NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("society_type NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("event_day TEXT, \n");
        strSQL.append("date_view_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("gift_name TEXT, \n");
        strSQL.append("gift_price NUMERIC DEFAULT 0, \n");
        strSQL.append("memo TEXT, \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT, \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("person_id,");
        strSQL.append("society_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_memorial table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createMemorialTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_memorial", _conn)){
            dropTable("kez_memorial", _conn);
        }

        strSQL.append("CREATE TABLE kez_memorial ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("memorial_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("title TEXT, \n");
        strSQL.append("alert_month NUMERIC DEFAULT 0, \n");
        strSQL.append("alert_day NUMERIC DEFAULT 0, \n");
        strSQL.append("start_year NUMERIC DEFAULT 0, \n");
        strSQL.append("end_year NUMERIC DEFAULT 0, \n");
        strSQL.append("alert_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("offset_day NUMERIC DEFAULT 0, \n");
        strSQL.append("memo TEXT, \n");
        strSQL.append("date_view_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT, \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("memorial_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_operation table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createOperationTable(Connection _conn) {

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_operation", _conn)){
            dropTable("kez_operation", _conn);
        }

        strSQL.append("CREATE TABLE kez_operation ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("table_name TEXT NOT NULL, \n");
        // The key allows one row per table name for each operation within a save.
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("operation_id,");
        strSQL.append("table_name)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_resource table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createResourceTable(Connection _conn) {

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_resource", _conn)){
            dropTable("kez_resource", _conn);
        }

        strSQL.append("CREATE TABLE kez_resource ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("file_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("file_name TEXT, \n");
        strSQL.append("file_size NUMERIC DEFAULT 0, \n");
        strSQL.append("file_data BLOB, \n");
        // operation_id is not in this key, so a file has exactly one row per save.
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("file_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);
    }

    /**
     * Creates the kez_importname table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createImportNameTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_importname", _conn)){
            dropTable("kez_importname", _conn);
        }

        strSQL.append("CREATE TABLE kez_importname ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("import_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("import_name TEXT DEFAULT '', \n");
        strSQL.append("import_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("import_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_import table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createImportTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_import", _conn)){
            dropTable("kez_import", _conn);
        }

        strSQL.append("CREATE TABLE kez_import ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("import_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("item_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("table_name TEXT DEFAULT '', \n");
        strSQL.append("col_name TEXT DEFAULT '', \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("import_id,");
        strSQL.append("item_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_mourning_setting table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createMourningSettingTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_mourning_setting", _conn)){
            dropTable("kez_mourning_setting", _conn);
        }

        strSQL.append("CREATE TABLE kez_mourning_setting ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("mourning_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("mourning_setting_name TEXT NOT NULL DEFAULT '', \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT DEFAULT '', \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("mourning_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_mourning table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createMourningTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_mourning", _conn)){
            dropTable("kez_mourning", _conn);
        }

        strSQL.append("CREATE TABLE kez_mourning ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("mourning_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("event_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("mourning_name TEXT NOT NULL DEFAULT '', \n");
        strSQL.append("event_day NUMERIC DEFAULT 0, \n");
        strSQL.append("event_day_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT DEFAULT '', \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("mourning_id,");
        strSQL.append("event_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);
    }

    /**
     * Creates the kez_shape table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createShapeTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();


        if (existTable("kez_shape", _conn)){
            dropTable("kez_shape", _conn);
        }

        strSQL.append("CREATE TABLE kez_shape ( ");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, ");
        strSQL.append("shape_id NUMERIC NOT NULL DEFAULT 0, ");
        strSQL.append("shape_type NUMERIC DEFAULT NULL, ");
        strSQL.append("connect_direction NUMERIC DEFAULT 0, ");
        strSQL.append("fill_color NUMERIC DEFAULT 0, ");
        strSQL.append("line_color NUMERIC DEFAULT 0, ");
        strSQL.append("char_color NUMERIC DEFAULT 0, ");
        strSQL.append("char_direction NUMERIC DEFAULT 0, ");
        strSQL.append("font_name TEXT DEFAULT '', ");
        strSQL.append("font_size NUMERIC DEFAULT 0, ");
        strSQL.append("text_content TEXT DEFAULT '', ");
        strSQL.append("point_x NUMERIC DEFAULT 0, ");
        strSQL.append("point_y NUMERIC DEFAULT 0, ");
        strSQL.append("shape_width NUMERIC DEFAULT 0, ");
        strSQL.append("shape_height NUMERIC DEFAULT 0, ");
        strSQL.append("file_name TEXT DEFAULT '', ");
        strSQL.append("file_size NUMERIC DEFAULT 0, ");
        strSQL.append("file_data BLOB DEFAULT NULL, ");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, ");
        strSQL.append("operation_id NUMERIC DEFAULT 0, ");
        strSQL.append("insert_time TEXT DEFAULT '', ");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("shape_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(), _conn);
    }

    /**
     * Clears the operation history: removes deleted rows and resets every
     * operation_id to 1.
     */
    public void initalizeHistory(){

        // drop the operation history
        executeSQL("DELETE FROM kez_operation WHERE operation_id <> 1", conn);

        // coordinate kez_child
        executeSQL(this.strCoordinateKezChild(),conn);

        // coordinate kez_person_display
        executeSQL(this.strCoordinateKezPersonDisplay(),conn);

        // remove rows flagged as deleted
        executeSQL("DELETE FROM kez_child            WHERE delete_flag = 1", conn);
        // The two coordinate statements above run before any flagged row is removed, so they still
        // see those rows. Nothing in this method commits. With auto-commit off, the whole reset
        // stays in the open transaction until a commit, such as the one in saveDatabase.
        executeSQL("DELETE FROM kez_group            WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_marriage         WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_memorial         WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_mourning         WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_mourning_setting WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_shape            WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person           WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person_address   WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person_display   WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person_display   WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person_work      WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_society          WHERE delete_flag = 1", conn);

        // reset operation ids
        executeSQL("UPDATE kez_child            SET operation_id = 1", conn);
        // In the tables created in this class, operation_id is part of the primary key. This reset
        // therefore assumes the deletes above left at most one row per remaining key. Two rows of
        // the same group with operation_ids 2 and 3 would both become 1 and collide. The only
        // kez_operation rows left are those with operation_id 1, so afterwards every data row
        // points at that one operation.
        executeSQL("UPDATE kez_group            SET operation_id = 1", conn);
        executeSQL("UPDATE kez_marriage         SET operation_id = 1", conn);
        executeSQL("UPDATE kez_memorial         SET operation_id = 1", conn);
        executeSQL("UPDATE kez_mourning         SET operation_id = 1", conn);
        executeSQL("UPDATE kez_mourning_setting SET operation_id = 1", conn);
        executeSQL("UPDATE kez_shape            SET operation_id = 1", conn);
        executeSQL("UPDATE kez_person           SET operation_id = 1", conn);
        executeSQL("UPDATE kez_person_address   SET operation_id = 1", conn);
        executeSQL("UPDATE kez_person_display   SET operation_id = 1", conn);
        executeSQL("UPDATE kez_person_work      SET operation_id = 1", conn);
        executeSQL("UPDATE kez_society          SET operation_id = 1", conn);

    }

    /**
     * Deletes simap.db and creates a fresh database with all tables.
     * @return true:OK false:NG
     */
    boolean initalizeDatabase(){

        boolean bOK = false;

        // close the database
        disconnect();

        // Same relative name as in connect(), so this is the file the connection used.
        File databaseFile = new File("simap.db");

        // remove the existing database file
        if(databaseFile.exists()){
            // The connection is already closed here. When the file cannot be deleted, an error
            // dialog is shown and false is returned without reconnecting, so conn stays closed.
            if(databaseFile.delete() == false){
                MessageDialog dlg = new MessageDialog(
                                    null,
                                    "\u30a8\u30e9\u30fc",
                                    "\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30d5\u30a1\u30a4\u30eb\u3092\u524a\u9664\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f");
                dlg.setVisible(true);
                return bOK;
            }
        }

        // reopen the database
        connect();

        // create the tables
        createSystemTable(conn);
        createSaveDataTable(conn);
        createPersonTable(conn);
        createPersonAddressTable(conn);
        createPersonWorkTable(conn);
        createPersonDisplayTable(conn);
        createMarriageTable(conn);
        createChildTable(conn);
        createGroupTable(conn);
        createSocietyTable(conn);
        createMemorialTable(conn);
        createResourceTable(conn);
        createOperationTable(conn);
        createImportNameTable(conn);
        createImportTable(conn);
        createMourningSettingTable(conn);
        createMourningTable(conn);
        createShapeTable(conn);

        // initial kez_system row
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("INSERT INTO kez_system ( \n");
        strSQL.append("app_type,");
        strSQL.append("pay_kbn,");
        strSQL.append("insert_time)");
        // insert_time takes getDate() spliced in as a quoted text literal.
        strSQL.append(" VALUES (0, 1, '" + getDate() + "')");
        executeSQL(strSQL.toString(), conn);

        // store DATA_VERSION as the data version of the database
        setDataVersion(DATA_VERSION, conn);

        // The new file is stamped with whatever DATA_VERSION holds at this moment. None of this is
        // committed here; it stays in the open transaction.
        bOK = true;
        return bOK;
    }

    /**
     * Commits and compacts the database, then copies simap.db to the given file.
     * @param fileName destination file
     * @return true:OK false:NG
     */
    public boolean saveDatabase(String fileName){

        boolean bOK = false;

        try {
            conn.commit();
            // SQLite will not run VACUUM inside an open transaction, so pending work is committed
            // and auto-commit is switched on first. If the commit or VACUUM throws, only the stack
            // trace is printed and the file is still copied as it stands on disk.
            conn.setAutoCommit(true);

            // compact the file
            Statement st;
            // VACUUM rebuilds the file without its free pages, so the copy taken below is
            // compacted.
            st = conn.createStatement();
            st.executeUpdate("VACUUM");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // close the database
        disconnect();

        // copy simap.db to the destination
        bOK = fileCopy(new File("simap.db"), new File(fileName));

        // reopen the database
        connect();

        // connect() runs whether or not the copy worked, and the new connection is back in
        // manual-commit mode. The return value reports only the copy.
        return bOK;
    }

    /**
     * Copies the given file over simap.db and reopens it.
     * @param fileName source file
     * @return true if the copy worked and the kez_system table exists
     */
    public boolean openDatabase(String fileName){

        // simap.db is overwritten in place by the copy. connect() runs whatever the copy result,
        // so the caller must check the return value. A file counts as data only when the copy
        // succeeded and kez_system exists in it; no version check is made.
        boolean bFileOK = false;
        boolean bDataOK = false;

        // close the database
        disconnect();

        // copy the file to simap.db
        bFileOK = fileCopy(new File(fileName), new File("simap.db"));

        // reopen the database
        connect();

        // without kez_system the file is not a valid data file
        if(bFileOK && this.existTable("kez_system", conn)){
            bDataOK = true;
        }

        return bDataOK;
    }

    /**
     * Returns true only when the copy ran without an IOException. Opening the destination creates
     * it, or truncates an existing file, before any bytes are written. Both channels are closed in
     * finally, and a failed close is ignored so the other channel is still closed.
     */
    private boolean fileCopy(File srcPath,File destPath){

        boolean bOK = false;
        FileChannel srcChannel = null;
        FileChannel destChannel = null;

        try {
            srcChannel = new FileInputStream(srcPath).getChannel();
            destChannel = new FileOutputStream(destPath).getChannel();
            // Copies from offset 0 for the source size read at this moment.
            srcChannel.transferTo(0, srcChannel.size(), destChannel);

            bOK = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(srcChannel != null){
                try {
                    srcChannel.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if(destChannel != null){
                try {
                    destChannel.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }

        return bOK;
    }

    /**
     * Connects to simap.db.
     */
    public boolean connect(){

        boolean bOK = false;

        try{
            // Any earlier connection is closed before it is replaced. Closing one that disconnect
            // already closed has no effect. If opening fails, false is returned and conn still
            // refers to the previous connection object.
            if(conn != null){
                conn.close();
            }
            // The path is relative, so simap.db resolves against the working directory.
            // saveDatabase, openDatabase and initalizeDatabase use the same relative name and must
            // stay in step with it. With auto-commit off, changes reach the file only through an
            // explicit commit.
            conn = DriverManager.getConnection("jdbc:sqlite:" + "simap.db");
            // commits are done explicitly
            conn.setAutoCommit(false);
            bOK = true;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return bOK;
    }

    /**
     * Closes the database connection.
     */
    public void disconnect(){

        if(conn != null){
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks whether the person is registered as a child.
     * @param person_id person id
     * @return true if a non-deleted kez_child row exists
     */
    public boolean CheckHaveParent(int person_id){

        // rtn becomes true once any row matches. A SQLException is swallowed and reads as false,
        // the same as no row.
        boolean rtn = false;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT * \n");
        strSQL.append("  FROM kez_child \n");
        strSQL.append(" WHERE person_id = ? \n");
        strSQL.append("   AND delete_flag <> 1");

        PreparedStatement st;
        try {
            st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, person_id);
            ResultSet rs = st.executeQuery();
            while(rs.next()){
                rtn = true;
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
        }

        return rtn;
    }

    /**
     * Returns all non-deleted persons as id -> "last_name first_name".
     */
    public LinkedHashMap<Integer, String> getPersonList(){

        // LinkedHashMap keeps the ORDER BY order for the caller. A null last or first name is
        // concatenated as the text "null". On a SQLException the entries read so far are returned,
        // possibly none.
        LinkedHashMap<Integer, String> persons = new LinkedHashMap<Integer, String>();

        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT p.person_id, \n");
        strSQL.append("       p.last_name, \n");
        strSQL.append("       p.first_name, \n");
        strSQL.append("       p.sex \n");
        strSQL.append("  FROM kez_person p \n");
        strSQL.append(" WHERE p.delete_flag   <> 1 \n");
        strSQL.append(" ORDER BY p.last_name,p.first_name,p.person_id \n");

        PreparedStatement st;
        try {
            st = conn.prepareStatement(strSQL.toString());
            ResultSet rs = st.executeQuery();
            while(rs.next()){
                persons.put(rs.getInt("person_id"), rs.getString("last_name") + " " + rs.getString("first_name"));
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return persons;

    }

    /**
     * Returns all non-deleted persons except person 1.
     */
    public LinkedHashMap<Integer, String> getPersonListExceptFirstPerson(){

        // Same shape as getPersonList, but ordered by furigana first and without person_id 1.
        LinkedHashMap<Integer, String> persons = new LinkedHashMap<Integer, String>();

        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT p.person_id, \n");
        strSQL.append("       p.last_name, \n");
        strSQL.append("       p.first_name, \n");
        strSQL.append("       p.sex \n");
        strSQL.append("  FROM kez_person p \n");
        strSQL.append(" WHERE p.delete_flag   <> 1 \n");
        strSQL.append("   AND p.person_id   <> 1 \n");
        strSQL.append(" ORDER BY p.furigana,p.last_name,p.first_name \n");

        PreparedStatement st;
        try {
            st = conn.prepareStatement(strSQL.toString());
            ResultSet rs = st.executeQuery();
            while(rs.next()){
                persons.put(rs.getInt("person_id"), rs.getString("last_name") + " " + rs.getString("first_name"));
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return persons;

    }

    /**
     * Returns the non-deleted persons that belong to a marriage or are a child.
     */
    public LinkedHashMap<Integer, String> getPersonListForGroupAdd(){

        LinkedHashMap<Integer, String> persons = new LinkedHashMap<Integer, String>();

        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT p.person_id, \n");
        strSQL.append("       p.last_name, \n");
        strSQL.append("       p.first_name, \n");
        strSQL.append("       p.sex \n");
        strSQL.append("  FROM kez_person p \n");
        strSQL.append("  LEFT OUTER JOIN kez_marriage m \n");
        strSQL.append("  ON  (p.person_id = m.father_id \n");
        strSQL.append("    OR   p.person_id = m.mother_id) \n");
        strSQL.append("  AND  m.delete_flag <> 1 \n");
        strSQL.append("  LEFT OUTER JOIN kez_child c \n");
        strSQL.append("  ON  p.person_id = c.person_id \n");
        strSQL.append("  AND  c.delete_flag <> 1 \n");
        strSQL.append(" WHERE p.delete_flag   <> 1 \n");
        // When neither join matches, m.marriage_id and c.person_id are NULL and neither comparison
        // is true, so persons with no live marriage and no live child row are left out. A
        // marriage_id of 0 also counts as no marriage.
        strSQL.append("   AND (m.marriage_id <> 0 \n");
        strSQL.append("    OR  c.person_id       <> 0) \n");
        strSQL.append(" ORDER BY p.furigana,p.last_name,p.first_name \n");

        PreparedStatement st;
        try {
            st = conn.prepareStatement(strSQL.toString());
            ResultSet rs = st.executeQuery();
            while(rs.next()){
                // A person matched by several marriages, or by both a marriage and a child row,
                // comes back on several rows. Putting the same key again keeps one entry at its
                // first position, so each person is listed once.
                persons.put(rs.getInt("person_id"), rs.getString("last_name") + " " + rs.getString("first_name"));
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return persons;
    }

  /**
   * 第一親、第二親が切り替わったときの子供テーブルの親情報の更新
   */
  public void setParentalImfometion(Connection _conn) {
    try {
      // ステートメントを開きます
      Statement st = _conn.createStatement();
      // kez_childのテーブル名を変更する
      st.execute("ALTER TABLE kez_child RENAME TO temp_kez_child");
      // kez_childテーブルの新規作成
      createChildTable(_conn);

      //  第一親、第二親が切り替わったときの子供テーブルの親情報の更新
      StringBuffer strSQL = new StringBuffer();
      strSQL.append("INSERT INTO kez_child \n");
      strSQL.append("SELECT temp_kez_child.save_id,\n");
      strSQL.append("\t\t\tifnull(aft.marriage_id,temp_kez_child.marriage_id),\n");
      strSQL.append("\t\t\ttemp_kez_child.child_id,\n");
      strSQL.append("\t\t\ttemp_kez_child.person_id,\n");
      // The status column is rewritten: 0 stores the marriage's mother_id, 1 stores its father_id,
      // and any other value stores an empty string.
      strSQL.append("\t\t\tCASE temp_kez_child.status \n");
      strSQL.append("\t\t\t\tWHEN 0 THEN kez_marriage.mother_id \n");
      strSQL.append("\t\t\t\tWHEN 1 THEN kez_marriage.father_id \n");
      strSQL.append("\t\t\t\tELSE \"\" \n");
      strSQL.append("\t\t\tEND status,\n");
      strSQL.append("\t\t\ttemp_kez_child.memo,\n");
      strSQL.append("\t\t\ttemp_kez_child.sort,\n");
      strSQL.append("\t\t\ttemp_kez_child.honsuji,\n");
      strSQL.append("\t\t\ttemp_kez_child.visible,\n");
      // Only status 2 sets youshi_flag to 1. All other statuses give 0.
      strSQL.append("\t\t\tCASE temp_kez_child.status \n");
      strSQL.append("\t\t\t\tWHEN 2 THEN 1 \n");
      strSQL.append("\t\t\t\tELSE 0 \n");
      strSQL.append("\t\t\tEND youshi_flag ,\n");
      strSQL.append("\t\t\ttemp_kez_child.delete_flag,\n");
      strSQL.append("\t\t\ttemp_kez_child.operation_id,\n");
      strSQL.append("\t\t\ttemp_kez_child.insert_time\n");
      strSQL.append("\t\tFROM temp_kez_child \n");
      strSQL.append("LEFT JOIN kez_marriage \n");
      strSQL.append("       ON kez_marriage.save_id = temp_kez_child.save_id \n");
      strSQL.append("      AND kez_marriage.marriage_id = temp_kez_child.marriage_id \n");
      strSQL.append("      AND kez_marriage.delete_flag = 0 \n");
      strSQL.append("      AND temp_kez_child.delete_flag = 0 \n");
      // aft looks for an active marriage_mode 0 marriage of the parent picked by status. When one
      // matches, its marriage_id replaces the child's. Otherwise ifnull keeps the old marriage_id.
      strSQL.append("LEFT JOIN kez_marriage aft\n");
      strSQL.append("       ON aft.save_id = temp_kez_child.save_id \n");
      strSQL.append("      AND aft.delete_flag = 0 \n");
      strSQL.append("      AND temp_kez_child.delete_flag = 0 \n");
      strSQL.append("      AND ( \n");
      strSQL.append("           ( aft.father_id = (\n");
      strSQL.append("                               CASE temp_kez_child.status \n");
      strSQL.append("                                   WHEN 0 THEN kez_marriage.father_id \n");
      strSQL.append("                                   WHEN 1 THEN kez_marriage.mother_id \n");
      strSQL.append("                                   ELSE 0 \n");
      strSQL.append("                               END ) \n");
      strSQL.append("             AND aft.mother_id != status) \n");
      strSQL.append("\t      OR ");
      strSQL.append("           ( aft.mother_id = (\n");
      strSQL.append("                               CASE temp_kez_child.status \n");
      strSQL.append("                                   WHEN 0 THEN kez_marriage.father_id \n");
      strSQL.append("                                   WHEN 1 THEN kez_marriage.mother_id \n");
      strSQL.append("                                   ELSE 0 \n");
      strSQL.append("                               END ) \n");
      strSQL.append("             AND aft.father_id != status)) \n");
      strSQL.append("  \tAND aft.marriage_mode = 0");
      st.execute(strSQL.toString());
      // temp_kez_childのテーブル削除
      st.execute("DROP TABLE temp_kez_child");

      // 順番を書き換え
      strSQL = new StringBuffer();
      strSQL.append("SELECT save_id,marriage_id,child_id,person_id \n");
      strSQL.append("  FROM kez_child \n");
      strSQL.append("ORDER BY save_id,marriage_id,child_id \n");
      ResultSet rs = st.executeQuery(strSQL.toString());
      // Rows are collected first and the updates run only after rs is closed, because running
      // another statement on st while rs is open would close rs.
      ArrayList<String> updateSQL = new ArrayList<String>();
      int sort = 1;
      int check_id = 0;

      while (rs.next()) {
        int marriage_id = rs.getInt("marriage_id");
        // check_id starts at 0, so sort restarts at 1 whenever marriage_id changes. For example,
        // children 3, 7 and 9 of marriage 5 get sort 1, 2 and 3.
        if (check_id != marriage_id) {
          sort = 1;
        }
        StringBuffer strSQL_update = new StringBuffer();
        strSQL_update.append("UPDATE kez_child \n");
        strSQL_update.append("   SET sort = " + sort + " \n");
        strSQL_update.append(" WHERE save_id = " + rs.getInt("save_id") + " \n");
        strSQL_update.append("   AND marriage_id = " + rs.getInt("marriage_id") + " \n");
        strSQL_update.append("   AND child_id = " + rs.getInt("child_id") + " \n");
        updateSQL.add(strSQL_update.toString());
        sort++;
        check_id = marriage_id;

      }
      rs.close();

      for (String str_SQL : updateSQL) {
        st.executeUpdate(str_SQL);
      }

      st.close();

    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * 本人（私）が選択されているか確認
   * @return base_person_id 本人（私）のperson_id
   */
  public int getBasePersonId() {

    int rtn = -1;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("     SELECT kez_savedata.base_person_id \n");
    strSQL.append("       FROM kez_savedata \n");
    strSQL.append(" INNER JOIN kez_person \n");
    strSQL.append("         ON kez_savedata.base_person_id= \n");
    strSQL.append("            kez_person.person_id \n");
    // The person must exist in save 1 and not be deleted, otherwise no row is returned.
    strSQL.append("        AND kez_person.save_id= 1 \n");
    strSQL.append("        AND kez_person.delete_flag=0 \n");
    strSQL.append("      WHERE  kez_savedata.save_id = 1 \n");

    try {
      Statement st = this.conn.createStatement();
      ResultSet rs = st.executeQuery(strSQL.toString());
      // If several rows match, the last one wins. If none match, -1 is returned.
      while (rs.next()) {
        rtn = rs.getInt("base_person_id");
      }
      rs.close();
      st.close();
    } catch (SQLException e) {
      e.printStackTrace();
      return -1;
    }
    return rtn;
  }

  /**
   * 本人のperson_idの更新
   */
  public void UpdateBasePersonId(int personId) {
    StringBuffer strSQL = new StringBuffer();
    int count = 0;

    strSQL.append("     SELECT * \n");
    strSQL.append("       FROM kez_savedata \n");
    strSQL.append("      WHERE kez_savedata.save_id = 1 \n");

    try {
      Statement st = this.conn.createStatement();
      ResultSet rs = st.executeQuery(strSQL.toString());
      // Only the row count matters. Zero rows, or a failed query, leads to the INSERT branch.
      while (rs.next()) {
        count++;
      }

      rs.close();
      st.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    boolean isOk = false;
    if (count > 0) {
      StringBuffer strSQLupdate = new StringBuffer();
      strSQLupdate.append("UPDATE kez_savedata");
      strSQLupdate.append("   SET base_person_id = ?, \n");
      strSQLupdate.append("       update_time = ?  \n");
      strSQLupdate.append(" WHERE save_id = 1  \n");

      try {
        PreparedStatement st_update = this.conn.prepareStatement(strSQLupdate.toString());
        st_update.setInt(1, personId);
        st_update.setString(2, getDate());

        int row = st_update.executeUpdate();
        st_update.close();
        if (row > 0) {
          isOk = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      StringBuffer strSQLupdate = new StringBuffer();
      strSQLupdate.append("INSERT INTO kez_savedata");
      // The six values fill the columns by position, in the table's column order. Save_id 1 and
      // base_person_id are the first and fourth values.
      strSQLupdate.append("   VALUES (?,?,?,?,?,?)");
      try {
        PreparedStatement st_update = this.conn.prepareStatement(strSQLupdate.toString());
        st_update.setInt(1, 1);
        st_update.setInt(2, 1);
        st_update.setString(3, "");
        st_update.setInt(4, personId);
        st_update.setString(5, getDate());
        st_update.setString(6, getDate());
        int row = st_update.executeUpdate();
        st_update.close();
        if (row > 0) {
          isOk = true;
        }
      } catch (Exception e) {
      }

    }
    // isOk stays false if either branch fails, and that result is passed to Commit.
    this.Commit(isOk);

    return;
  }

  /**
   * 本人の結婚記録の追加
   */
  public void InsertBasePersonMarriage(int personId) {
    int m_id = this.getMarriageId(personId);
    int sex = this.getSex(personId);
    int maxid = this.getMaxID("kez_marriage");

    boolean isOk = false;

    // A marriage_id of 0 means the person has no marriage yet.
    if (m_id == 0) {
      //結婚情報が存在しないので、本人の結婚マスタを作成
      LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
      values.put("marriage_id", maxid);
      values.put("title", "");
      values.put("relation", "通常");
      values.put("marriage_mode", 0);
      values.put("sort", 0);
      // The repeated put only replaces the value. The LinkedHashMap keeps a single "sort" entry in
      // its first position.
      values.put("sort", 0);

      // Sex 2 puts the person in mother_id. Any other value puts them in father_id, and the
      // missing spouse is -1.
      if (sex == 2) {
        values.put("father_id", -1);
        values.put("mother_id", personId);
      } else {
        values.put("father_id", personId);
        values.put("mother_id", -1);
      }

      isOk = this.insert_tablename(true, "kez_marriage", values, 0);

    }
    return;
  }

  /**
   * 指定した親の婚姻に紐づく子供レコードが複数あるか確認
   * @param personId 子供のpersonID
   * @param partntId 親のpersonID
   * @return 子供レコードが複数あればtrue
   */
  public boolean checkChildDataByParentalAuthority(int personId, int partntId) {

    boolean rtn = false;
    StringBuffer strSQL = new StringBuffer();
    int count = 0;
    strSQL.append("    SELECT COUNT(*) count \n");
    strSQL.append("      FROM kez_child \n");
    strSQL.append(" LEFT JOIN kez_marriage \n");
    strSQL.append("        ON kez_marriage.save_id = ");
    strSQL.append("kez_child.save_id \n ");
    strSQL.append("       AND kez_marriage.marriage_id = ");
    strSQL.append("kez_child.marriage_id \n ");
    strSQL.append("       AND (kez_marriage.father_id = ? OR ");
    strSQL.append("kez_marriage.mother_id= ?) \n ");
    strSQL.append("     WHERE kez_child.save_id = 1 \n");
    strSQL.append("       AND kez_child.person_id = ? \n");
    strSQL.append("       AND kez_child.delete_flag = 0 \n");
    // This WHERE test on kez_marriage drops children with no matching marriage, because a null
    // delete_flag never equals 0.
    strSQL.append("       AND kez_marriage.delete_flag = 0 \n");

    try {
      PreparedStatement st = this.conn.prepareStatement(strSQL.toString());
      st.setInt(1, partntId);
      st.setInt(2, partntId);
      st.setInt(3, personId);

      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        count = rs.getInt("count");
      }
      rs.close();
      st.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    // A single matching record returns false. Only two or more return true.
    if (count > 1) {
      rtn = true;
    }
    return rtn;
  }

  /**
   * 画像リサイズ
   * @param filePath 読み込み元画像のパス
   * @return リサイズ後の画像データ(ByteArray形式)
   */
  public ByteArrayOutputStream resizeImageFromFileName(String filePath) {

    File file = new File(filePath);
    BufferedImage sourceImage = null;
    BufferedImage resizeImage = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    try {
      // ImageIO.read returns null for a format it cannot decode, and that leads to the null return
      // below.
      sourceImage = ImageIO.read(file);

      if (sourceImage != null) {

        int RESIZE_INT = 200;
        double scale = 0;
        int height = sourceImage.getHeight();
        int width = sourceImage.getWidth();
        double resizeHeight = RESIZE_INT;
        double resizeWidth = RESIZE_INT;

        //長い方を判定する
        if (width > height) {
          scale = resizeWidth / width;
        } else {
          scale = resizeHeight / height;
        }

        AffineTransformOp ato = null;
        ato = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), AffineTransformOp.TYPE_BILINEAR);
        // The (int) casts truncate. The short side of the source must stay at least 1 pixel after
        // scaling, or the BufferedImage constructor throws.
        resizeImage = new BufferedImage((int) (width * scale), (int) (height * scale), sourceImage.getType());
        ato.filter(sourceImage, resizeImage);

      } else {
        System.out.println("画像がうまく読み込めませんでした。");
        return null;
      }

      // write returns false when no PNG writer accepts the image, and the caller then gets null.
      if (ImageIO.write(resizeImage, "PNG", bos)) {

        return bos;
      } else {
        return null;
      }

    } catch (IOException e1) {
      System.out.println("ファイルパス取得エラー");
      return null;
    }
  }

  /**
   * 画像リサイズ
   * @param image 読み込み元画像
   * @param RESIZE_INT リサイズ後の長辺のサイズ
   * @return リサイズ後の画像
   */
  public BufferedImage resizeImage(BufferedImage image, int RESIZE_INT) {

    BufferedImage sourceImage = null;
    BufferedImage resizeImage = null;

    try {
      sourceImage = image;
      // A null image returns null after the message, and any exception during scaling also gives
      // null.
      if (sourceImage != null) {

        double scale = 0;
        int height = sourceImage.getHeight();
        int width = sourceImage.getWidth();
        double resizeHeight = RESIZE_INT;
        double resizeWidth = RESIZE_INT;

        //長い方を判定する
        if (width > height) {
          scale = resizeWidth / width;
        } else {
          scale = resizeHeight / height;
        }

        AffineTransformOp ato = null;
        ato = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), AffineTransformOp.TYPE_BILINEAR);
        resizeImage = new BufferedImage((int) (width * scale), (int) (height * scale), sourceImage.getType());
        ato.filter(sourceImage, resizeImage);

      } else {
        System.out.println("画像がうまく読み込めませんでした。");
      }

      return resizeImage;
    } catch (Exception e1) {
      return null;
    }
  }

  /**
   * DBへの画像書き込み
   * @param personId 画像を追加するpersonID
   * @param image_byte 画像のバイナリデータ
   * @param fileName 画像のファイル名
   * @param _conn DBのコネクション
   * @param replace_count ファイルIDの初期値
   *
   * @return 追加が正常に行われたか
   */
  public boolean addImageToDB(int personId, ByteArrayOutputStream image_byte, String fileName, Connection _conn,
      int replace_count) {

    boolean isOK = false;
    int max_file_id = replace_count;
    //現在の最大値を取得
    StringBuffer strSQL = new StringBuffer();
    StringBuffer strSQL2 = new StringBuffer();
    strSQL.append(" select coalesce(max(file_id), 0) as maxid from kez_resource ");
    PreparedStatement st;
    try {
      st = _conn.prepareStatement(strSQL.toString());
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        max_file_id = rs.getInt("maxid");
      }
      st.close();
    } catch (SQLException e) {
      System.out.println("最大値取得失敗");
      return false;
    }

    strSQL2.append("INSERT INTO kez_resource \n");
    strSQL2.append("(save_id, \n");
    strSQL2.append("file_id, \n");
    strSQL2.append("file_name, \n");
    strSQL2.append("file_size, \n");
    strSQL2.append("file_data) \n");
    // The new file_id is the current maximum plus one, computed in SQL. On an empty table coalesce
    // gives 0, so the first file_id is 1. The id is unique only if no other insert runs between
    // the two statements.
    strSQL2.append(" VALUES (1, ? + 1, ?, ?, ?)");

    //INSERT文を生成
    try {
      st = _conn.prepareStatement(strSQL2.toString());
      st.setInt(1, max_file_id);
      st.setString(2, fileName);
      st.setInt(3, image_byte.size());
      st.setBytes(4, image_byte.toByteArray());

      st.executeUpdate();
      isOK = true;
      st.close();
    } catch (SQLException e) {
      try {
        e.printStackTrace();
        isOK = false;
        st.close();
      } catch (SQLException e1) {
        e.printStackTrace();
      }
    }

    return isOK;
  }

  /**
   * DBへの画像書き込み
   * @param personId 画像を追加するpersonID
   * @param image_byte 画像のバイナリデータ
   * @param fileName 画像のファイル名
   * @param _conn DBのコネクション
   * @param replace_count ファイルIDの初期値
   *
   * @return 追加前のファイルIDの最大値、失敗した場合は0
   */
  public int addImageToDBReturnMaxId(int personId, ByteArrayOutputStream image_byte, String fileName, Connection _conn,
      int replace_count) {
    // replace_count is returned only if the max query yields no row. Success on an empty table
    // also returns 0.
    int max_file_id = replace_count;
    //現在の最大値を取得
    StringBuffer strSQL = new StringBuffer();
    StringBuffer strSQL2 = new StringBuffer();
    strSQL.append(" select coalesce(max(file_id), 0) as maxid from kez_resource ");
    PreparedStatement st;
    try {
      st = _conn.prepareStatement(strSQL.toString());
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        max_file_id = rs.getInt("maxid");
      }
      st.close();
    } catch (SQLException e) {
      System.out.println("最大値取得失敗");
      return 0;
    }

    strSQL2.append("INSERT INTO kez_resource \n");
    strSQL2.append("(save_id, \n");
    strSQL2.append("file_id, \n");
    strSQL2.append("file_name, \n");
    strSQL2.append("file_size, \n");
    strSQL2.append("file_data) \n");
    strSQL2.append(" VALUES (1, ? + 1, ?, ?, ?)");

    //INSERT文を生成
    try {
      st = _conn.prepareStatement(strSQL2.toString());
      st.setInt(1, max_file_id);
      st.setString(2, fileName);
      st.setInt(3, image_byte.size());
      st.setBytes(4, image_byte.toByteArray());

      st.executeUpdate();
      st.close();
    } catch (SQLException e) {
      try {
        e.printStackTrace();
        st.close();
        return 0;
      } catch (SQLException e1) {
        e.printStackTrace();
        return 0;
      }
    }
    // The returned value is the maximum before the insert, so the new row's file_id is this value
    // plus one.
    return max_file_id;
  }

  /**
   * 現在設定されている画像を削除する。ついでにpictureIndexを更新
   * @param personId 削除対象のpersonID
   * @return 削除と更新処理が正常に終了した場合はtrue
   */
  public boolean deleteImageFromDB(int personId) {
    boolean isOK = false;
    int row = -1;
    PreparedStatement st = null;
    StringBuffer strSQL = new StringBuffer();
    StringBuffer strSQL2 = new StringBuffer();
    strSQL.append("DELETE ");
    strSQL.append(" FROM kez_resource WHERE file_id = ");
    strSQL.append(
        "(SELECT picture_index FROM kez_person where person_id = ? AND delete_flag = 0)");

    try {
      // Auto-commit is turned off so the resource delete and the picture_index reset are committed
      // or rolled back together.
      this.conn.setAutoCommit(false);
      st = this.conn.prepareStatement(strSQL.toString());
      st.setInt(1, personId);
      row = st.executeUpdate();
      st.close();
    } catch (SQLException e) {
      try {
        this.conn.rollback();
        st.close();
        return false;
      } catch (SQLException e1) {

      }
    }

    // When the person has no matching resource, nothing is committed and the method returns false.
    if (row > 0) {
      // Resetting picture_index to 0 makes existImageToDB stop matching this person's former file.
      strSQL2.append(" UPDATE kez_person SET picture_index = 0 \n");
      strSQL2.append("        WHERE person_id = ? ");
      strSQL2.append("          AND delete_flag = 0 ");

      try {
        st = this.conn.prepareStatement(strSQL2.toString());
        st.setInt(1, personId);
        st.executeUpdate();
        this.conn.commit();
        isOK = true;
        st.close();
      } catch (SQLException e) {
        try {
          this.conn.rollback();
          st.close();
          return false;
        } catch (SQLException e1) {
          e.printStackTrace();
        }
      }
    } else {
      isOK = false;
    }
    return isOK;
  }

  /**
   * 画像が登録されているか確認する
   * @param personId 選択されているpersonID
   * @return 画像が登録されていればtrue
   */
  public boolean existImageToDB(int personId) {
    boolean isExist = false;

    int count = -1;
    PreparedStatement st = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT count(*) AS count FROM kez_resource ");
    strSQL.append("WHERE file_id = ");
    strSQL.append(
        "(SELECT picture_index FROM kez_person where person_id = ? AND delete_flag = 0)");
    try {
      st = this.conn.prepareStatement(strSQL.toString());
      st.setInt(1, personId);
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        count = rs.getInt("count");
      }
      st.close();
    } catch (SQLException e) {
      isExist = false;
    }

    // count stays -1 when the query fails, so an error reads as no image.
    if (count > 0) {
      isExist = true;
    }
    return isExist;
  }

  /**
   * 子供レコードが本筋かどうか取得する
   * @param personId 選択されているpersonID
   * @param marriageId 婚姻ID
   * @return 本筋のレコードであればtrue
   */
  public boolean isHonsuji(int personId, int marriageId) {
    boolean isHonsuji = false;
    int honsuji = 0;
    PreparedStatement st = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT honsuji FROM kez_child WHERE");
    strSQL.append(" person_id = ? AND marriage_id = ? ");
    strSQL.append(" AND delete_flag = 0");
    try {
      st = this.conn.prepareStatement(strSQL.toString());
      st.setInt(1, personId);
      st.setInt(2, marriageId);
      ResultSet rs = st.executeQuery();
      // If no row matches, honsuji stays 0 and the result is false.
      while (rs.next()) {
        honsuji = rs.getInt("honsuji");
      }
      st.close();
    } catch (SQLException e) {
      return false;
    }

    if (honsuji > 0) {
      isHonsuji = true;
    }
    return isHonsuji;
  }

  /**
   * 入力文字列のチェック
   * @param input 検査対象の文字列
   * @param keta 最大文字数
   * @param pattern 禁止する文字の指定（@:先頭の@、T:タブ、R:改行）
   * @param mode 許可する文字種
   * @param ret_sb チェック後の文字列の格納先
   * @return エラーコード、問題がなければ0
   */
  public int checkInputData(String input, int keta, String pattern, int mode, StringBuilder ret_sb) {

    // ret_sb is only appended to, so the caller passes an empty builder to receive just the
    // checked text.
    int err_code = 0;
    // A later error code overwrites an earlier one. For example, "@ab\t" with pattern "@T", mode 0
    // and keta 10 yields " ab" and -100.
    for (int i = 0; i < input.length(); i++) {
      char in = input.charAt(i);
      // A leading '@' is replaced by a space. Tabs and line breaks are dropped rather than
      // replaced.
      if (pattern.contains("@") && i == 0 && in == '@') {
        ret_sb.append(' ');
        err_code = -101;
      } else if (pattern.contains("T") && in == '\t') {
        err_code = -100;
      } else if (pattern.contains("R") && (in == '\n' || in == '\r')) {
        err_code = -100;
      } else {
        // A character not in the mode's allowed set is dropped: the break leaves the switch before
        // the append. A mode outside 1 to 6 keeps every character.
        switch (mode) {
          case 1:
            if (!Const.INPUT_PATTERN[0].contains(String.valueOf(in))) {
              err_code = -10;
              break;
            }
            ret_sb.append(in);
            break;
          case 2:
            if (!Const.INPUT_PATTERN[1].contains(String.valueOf(in))) {
              err_code = -20;
              break;
            }
            ret_sb.append(in);
            break;
          case 3:
            if (!Const.INPUT_PATTERN[2].contains(String.valueOf(in))) {
              err_code = -30;
              break;
            }
            ret_sb.append(in);
            break;
          case 4:
            if (!Const.INPUT_PATTERN[3].contains(String.valueOf(in))) {
              err_code = -40;
              break;
            }
            ret_sb.append(in);
            break;
          case 5:
            if (!Const.INPUT_PATTERN[4].contains(String.valueOf(in))) {
              err_code = -50;
              break;
            }
            ret_sb.append(in);
            break;
          case 6:
            if (!Const.INPUT_PATTERN[5].contains(String.valueOf(in))) {
              err_code = -60;
              break;
            }
            ret_sb.append(in);
            break;
          default:
            ret_sb.append(in);
            break;

        }
      }
    }

    // Truncation runs after filtering, so keta counts the kept characters. -200 overrides any
    // earlier code.
    if (ret_sb.length() > keta) {
      ret_sb = ret_sb.delete(keta, ret_sb.length());
      err_code = -200;
    }

    return err_code;

  }

  /**
   * テーブルに指定した数分の追加をしても、最大値を超えないかチェック
   * @param tableName テーブル名
   * @param add_count 追加件数
   * @param max_count 最大値
   * @return 真の場合は、最大値を超える
   */
  public boolean IsOverMaxCount(String tableName, int add_count, int max_count) {
    boolean over = false;
    int count = 0;

    count = getDataCount(tableName);

    // Reaching exactly max_count is allowed. For example, 98 existing plus 3 added against a max
    // of 100 returns true.
    if (count + add_count > max_count) {
      over = true;
    }

    return over;

  }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

//

//		文字列設定系(private)メソッド

	/**
	 * kez_childの重複データを修正するSQL文字列設定
	 * @return SQL文字列
	 */
	private String strCoordinateKezChild(){
		// Marks older duplicates in kez_child as deleted: for each (save_id, marriage_id,
		// child_id) group with more than one row, every row whose operation_id is not the group
		// maximum is rewritten with delete_flag 1.
		StringBuffer upd_kez_child = new StringBuffer();
		upd_kez_child.append(" REPLACE INTO kez_child\n");
		upd_kez_child.append(" (rowid  \n");
		upd_kez_child.append(",save_id \n");
		upd_kez_child.append(",marriage_id \n");
		upd_kez_child.append(",child_id \n");
		upd_kez_child.append(",person_id \n");
		upd_kez_child.append(",status \n");
		upd_kez_child.append(",memo \n");
		upd_kez_child.append(",sort \n");
		upd_kez_child.append(",honsuji \n");
		upd_kez_child.append(",youshi_flag \n");
		upd_kez_child.append(",delete_flag \n");
		upd_kez_child.append(",operation_id \n");
		upd_kez_child.append(",insert_time ) \n");

		upd_kez_child.append(" SELECT \n");
		// rowid is copied so REPLACE overwrites the existing row instead of adding a new one.
		upd_kez_child.append(" t1.rowid  \n");
		upd_kez_child.append(", t1.save_id \n");
		upd_kez_child.append(", t1.marriage_id \n");
		upd_kez_child.append(", t1.child_id \n");
		upd_kez_child.append(", t1.person_id \n");
		upd_kez_child.append(", t1.status \n");
		upd_kez_child.append(", t1.memo \n");
		upd_kez_child.append(", t1.sort \n");
		upd_kez_child.append(", t1.honsuji \n");
		upd_kez_child.append(", t1.youshi_flag \n");
		// Sits in the delete_flag position; the select list must stay in the same column order as
		// the insert list.
		upd_kez_child.append(", 1 \n");
		upd_kez_child.append(", t1.operation_id \n");
		upd_kez_child.append(", t1.insert_time  \n");

		upd_kez_child.append(" FROM kez_child t1 \n");
		upd_kez_child.append(" LEFT JOIN ");
		upd_kez_child.append("(SELECT *, MAX(operation_id) as max, COUNT(operation_id) as count \n");
		upd_kez_child.append("           FROM kez_child \n");
		upd_kez_child.append("           GROUP BY save_id \n");
		upd_kez_child.append("                    ,marriage_id \n");
		upd_kez_child.append("                    ,child_id) as t2 \n");
		upd_kez_child.append("           ON t1.save_id = t2.save_id \n");
		upd_kez_child.append("           AND t1.marriage_id = t2.marriage_id \n");
		upd_kez_child.append("           AND t1.child_id = t2.child_id \n");
		// This filter drops unmatched rows, so the LEFT JOIN acts as an inner join; single-row
		// groups are left alone.
		upd_kez_child.append(" WHERE t2.count > 1 \n");
		// Example: operation_ids 3, 5 and 7 in one group flag 3 and 5 and keep 7. Rows tied at the
		// maximum all survive, and rows with a null operation_id never match.
		upd_kez_child.append("   AND t1.operation_id <> t2.max \n");

		return upd_kez_child.toString();
	}

	/**
	 * kez_person_displayの重複データを修正するSQL文字列設定
	 * @return SQL文字列
	 */
	private String strCoordinateKezPersonDisplay(){
		// Same duplicate handling as kez_child, grouped by (save_id, person_id, dispsw_index).
		StringBuffer upd_kez_person_display = new StringBuffer();
		upd_kez_person_display.append(" REPLACE INTO kez_person_display\n");
		upd_kez_person_display.append(" (rowid  \n");
		upd_kez_person_display.append(",save_id \n");
		upd_kez_person_display.append(",person_id \n");
		upd_kez_person_display.append(",dispsw_index \n");
		upd_kez_person_display.append(",dsw \n");
		upd_kez_person_display.append(",dbai \n");
		upd_kez_person_display.append(",dwlocate \n");
		upd_kez_person_display.append(",dhlocate \n");
		upd_kez_person_display.append(",dstart \n");
		upd_kez_person_display.append(",dwidth \n");
		upd_kez_person_display.append(",drank \n");
		upd_kez_person_display.append(",ditem \n");
		upd_kez_person_display.append(",delete_flag \n");
		upd_kez_person_display.append(",operation_id \n");
		upd_kez_person_display.append(",insert_time ) \n");

		upd_kez_person_display.append(" SELECT \n");
		upd_kez_person_display.append(" t1.rowid  \n");
		upd_kez_person_display.append(", t1.save_id \n");
		upd_kez_person_display.append(", t1.person_id \n");
		upd_kez_person_display.append(", t1.dispsw_index \n");
		upd_kez_person_display.append(", t1.dsw \n");
		upd_kez_person_display.append(", t1.dbai \n");
		upd_kez_person_display.append(", t1.dwlocate \n");
		upd_kez_person_display.append(", t1.dhlocate \n");
		upd_kez_person_display.append(", t1.dstart \n");
		upd_kez_person_display.append(", t1.dwidth \n");
		upd_kez_person_display.append(", t1.drank \n");
		upd_kez_person_display.append(", t1.ditem \n");
		upd_kez_person_display.append(", 1 \n");
		upd_kez_person_display.append(", t1.operation_id \n");
		upd_kez_person_display.append(", t1.insert_time  \n");

		upd_kez_person_display.append(" FROM kez_person_display t1 \n");
		upd_kez_person_display.append(" LEFT JOIN ");
		upd_kez_person_display.append("(SELECT *, MAX(operation_id) as max, COUNT(operation_id) as count \n");
		upd_kez_person_display.append("           FROM kez_person_display \n");
		upd_kez_person_display.append("           GROUP BY save_id \n");
		upd_kez_person_display.append("                    ,person_id \n");
		upd_kez_person_display.append("                    ,dispsw_index) as t2 \n");
		upd_kez_person_display.append("           ON t1.save_id = t2.save_id \n");
		upd_kez_person_display.append("           AND t1.person_id = t2.person_id \n");
		upd_kez_person_display.append("           AND t1.dispsw_index = t2.dispsw_index \n");
		upd_kez_person_display.append(" WHERE t2.count > 1 \n");
		upd_kez_person_display.append("   AND t1.operation_id <> t2.max \n");

		return upd_kez_person_display.toString();
	}

//			情報取得系(SELECT)メソッド

	/**
	 *	結婚idに紐づく子供idのリストを取得する
	 * @param marriage_id
	 * @return rtnList ---> 子供idのリスト
	 */
	public ArrayList<Integer> GetChildListForMarriage(Integer marriage_id){

		// Any exception, including a null marriage_id failing to unbox in setInt, returns this
		// list empty or holding only the rows read so far.
		ArrayList<Integer> rtnList = new ArrayList<Integer>();

		// SQL文作成
		StringBuffer strSQL = new StringBuffer();
		try{

			strSQL.append("  SELECT child_id \n");
			strSQL.append("    FROM kez_child \n");
			strSQL.append("   WHERE marriage_id = ? \n ");
			// Rows already flagged by the duplicate clean-up are excluded.
			strSQL.append("     AND delete_flag = 0 \n ");

			// SQL文をDB発行型に変更
			PreparedStatement st = conn.prepareStatement(strSQL.toString());

			// パラメータを設定
			st.setInt(1, marriage_id);

			// SQLを実行
			ResultSet rs = st.executeQuery();

			while (rs.next()) {

				rtnList.add(rs.getInt("child_id"));

			}

			rs.close();
			st.close();

			return rtnList;

		}
		catch (Exception e) {
			// 例外の内容を表示
			System.out.println(e);
		}

		return rtnList;
	}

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

		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year,month+1,day,hour,minute,second);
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

    /**
     * 指定されたIDを除く同性の人物の基本データを返します
     *
     * @param person_id
     * @param sex
     * @param keyword 氏名・ふりがなの検索文字列
     * @return
     */
    public LinkedHashMap<String, ArrayList<Object>> GetParent(int person_id, int sex, String keyword) {
        //返却用Map
        LinkedHashMap<String, ArrayList<Object>> rtn = new LinkedHashMap<String, ArrayList<Object>>();
        //Personデータ格納用の各Key毎ArrayList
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

        StringBuffer strSQL = new StringBuffer();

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
        // sex and person_id are int values written straight into the SQL text; only the keyword is
        // bound as a parameter.
        strSQL.append(new StringBuilder(" WHERE kez_person.sex = ").append(String.valueOf(sex)).append(" \n").toString());
        strSQL.append(new StringBuilder("   AND kez_person.person_id <> ").append(String.valueOf(person_id)).append(" \n").toString());
        strSQL.append("   AND kez_person.delete_flag <> 1 \n");
        // Only records with original_id 0 are candidates, so records that point to another person
        // through original_id are left out.
        strSQL.append("   AND kez_person.original_id = 0 \n");

        if (sex == 1) {
            // For sex 1 candidates are checked against father_id, and for any other value against
            // mother_id. The same split is repeated in the second select of the exclusion list.
            strSQL.append("   AND kez_person.person_id NOT IN (SELECT kez_marriage.father_id \n");
        } else {
            strSQL.append("   AND kez_person.person_id NOT IN (SELECT kez_marriage.mother_id \n");
        }

        // The first exclusion is anyone already recorded on this side of a marriage with
        // marriage_mode 0 and delete_flag not 1.
        strSQL.append("  FROM kez_marriage \n");
        strSQL.append(" WHERE kez_marriage.delete_flag <> 1 \n");
        strSQL.append(new StringBuilder("   AND kez_marriage.marriage_mode = ").append(String.valueOf(0)).append(" \n").toString());
        strSQL.append(" UNION \n");
        // The second exclusion is the same-side partner of every live marriage where person_id is
        // either mother or father, so the person's own spouse is not offered.
        if (sex == 1) {
            strSQL.append("SELECT kez_marriage.father_id \n");
        } else {
            strSQL.append("SELECT kez_marriage.mother_id \n");
        }
        strSQL.append("  FROM kez_marriage \n");
        strSQL.append(" WHERE kez_marriage.delete_flag <> 1 \n");
        strSQL.append(new StringBuilder("   AND (kez_marriage.mother_id = ").append(String.valueOf(person_id)).append(" OR ").append("kez_marriage").append(".").append("father_id").append(" = ").append(
                String.valueOf(person_id)).append(") \n").toString());

        //自身の親も除外
        strSQL.append(" UNION \n");
        // The third and fourth exclusions take both mother_id and father_id of the marriages that
        // list person_id as a live child, whatever sex was requested.
        strSQL.append("SELECT kez_marriage.mother_id \n");
        strSQL.append("  FROM kez_marriage \n");
        strSQL.append(" WHERE kez_marriage.marriage_id IN (SELECT kez_child.marriage_id \n");
        strSQL.append("  FROM kez_child \n");
        strSQL.append(new StringBuilder(" WHERE kez_child.person_id = ").append(String.valueOf(person_id)).append(" \n").toString());
        strSQL.append("   AND kez_child.delete_flag <> 1 )\n");
        strSQL.append("   AND kez_marriage.delete_flag <> 1 \n");
        strSQL.append(" UNION \n");
        strSQL.append("SELECT kez_marriage.father_id \n");
        strSQL.append("  FROM kez_marriage \n");
        strSQL.append(" WHERE kez_marriage.marriage_id IN (SELECT kez_child.marriage_id \n");
        strSQL.append("  FROM kez_child \n");
        strSQL.append(new StringBuilder(" WHERE kez_child.person_id = ").append(String.valueOf(person_id)).append(" \n").toString());
        strSQL.append("   AND kez_child.delete_flag <> 1 )\n");
        // This parenthesis closes the NOT IN list opened above, so the exclusion set is the union
        // of four selects. The keyword filter after it applies to the outer kez_person query.
        strSQL.append("   AND kez_marriage.delete_flag <> 1 )\n");

        //検索文字列はバインド変数で渡す
        strSQL.append("   AND ((kez_person.last_name || kez_person.first_name LIKE '%' || ? || '%') OR (kez_person.furigana LIKE '%' || ? || '%'))\n");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            // String.valueOf turns a null keyword into the text "null", which is then searched for
            // literally. The same value fills both placeholders.
            st.setString(1, String.valueOf(keyword));
            st.setString(2, String.valueOf(keyword));
            ResultSet rs = st.executeQuery();
            // Each row appends one entry to every list, so all lists have the same length and
            // index i describes one person. Column 2, original_id, is not read.
            while (rs.next()) {
                //取得したデータをArrayListに格納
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
            }
            rs.close();
            st.close();
            //Mapにセット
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
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    //養子でない子として登録されていればtrue
    public boolean CheckHaveZitsuParent(int person_id){
        // Returns true if at least one live kez_child row with youshi_flag 0 exists for person_id.
        // Returns false when none exist and also when the query fails.
        boolean rtn = false;
        StringBuffer strSQL = new StringBuffer();

        strSQL.append("SELECT * \n");
        strSQL.append("  FROM kez_child \n");
        strSQL.append(" WHERE kez_child.youshi_flag = 0  \n");
        strSQL.append("   AND kez_child.person_id = ? ");
        strSQL.append("   AND kez_child.delete_flag <> 1 ");
        try {
        	PreparedStatement st = conn.prepareStatement(strSQL.toString());
        	st.setInt(1, person_id);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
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
     * 引数：person_id
     * person_idの人物の基本データを返します
     *
     * @param person_id
     * @return
     */
    public HashMap<String, Object> getPerson(int person_id) {
        //返却用Map
        HashMap<String, Object> rtn = new HashMap<String, Object>();

        // Returns an empty map when the person is missing or deleted, and also when the query
        // fails, because the exception is ignored. If several rows matched, the last row's values
        // would remain.
        StringBuffer strSQL = new StringBuffer();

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
        strSQL.append(" WHERE person_id = ? \n");
        strSQL.append("   AND delete_flag <> 1 \n");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, person_id);
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
                //取得したデータをMapに格納
                rtn.put("person_id", rs.getInt(1));
                rtn.put("last_name", rs.getString(3));
                rtn.put("first_name", rs.getString(4));
                rtn.put("middle_name", rs.getString(5));
                rtn.put("furigana", rs.getString(6));
                // getInt yields 0 when sex is SQL NULL, so 0 here does not prove the column holds
                // 0.
                rtn.put("sex", rs.getInt(7));
                rtn.put("history_name", rs.getString(8));
                rtn.put("kaimyo", rs.getString(9));
                rtn.put("relation", rs.getString(10));
                rtn.put("relation_m", rs.getString(11));
                rtn.put("birth_day", rs.getString(12));
                rtn.put("die_day", rs.getString(13));
                rtn.put("die_reason", rs.getString(14));
                rtn.put("memo", rs.getString(15));
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
        }

        return rtn;
    }

    /**
     * person_idの人物(その分身を含む)の配偶者の基本データを返します
     *
     * @param person_id
     * @param sex
     * @return
     */
    public LinkedHashMap<String, ArrayList<Object>> GetPertners(int person_id, int sex) {
        //返却用Map
        LinkedHashMap<String, ArrayList<Object>> rtn = new LinkedHashMap<String, ArrayList<Object>>();
        //Personデータ格納用の各Key毎ArrayList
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

        // Step one collects partner ids. For sex 1 it collects mother_id, otherwise father_id,
        // from live marriages whose either side is person_id itself or a live record whose
        // original_id is person_id.
        StringBuffer strSQL = new StringBuffer();
        //配偶者IDの取得
        if (sex == 1) {
            strSQL.append("SELECT mother_id \n");
        } else {
            strSQL.append("SELECT father_id \n");
        }
        strSQL.append("  FROM kez_marriage \n");
        strSQL.append(" WHERE (father_id IN (SELECT kez_person.person_id \n");
        strSQL.append("                                                  FROM kez_person \n");
        strSQL.append("                                                 WHERE kez_person.person_id = ? \n");
        strSQL.append("                                                   AND kez_person.delete_flag <> 1 \n");
        strSQL.append("                                                UNION \n");
        strSQL.append("                                                SELECT kez_person.person_id \n");
        strSQL.append("                                                  FROM kez_person \n");
        strSQL.append("                                                 WHERE kez_person.original_id = ? \n");
        strSQL.append("                                                   AND kez_person.delete_flag <> 1 ) \n");
        strSQL.append("    OR mother_id IN (SELECT kez_person.person_id \n");
        strSQL.append("                                                  FROM kez_person \n");
        strSQL.append("                                                 WHERE kez_person.person_id = ? \n");
        strSQL.append("                                                   AND kez_person.delete_flag <> 1 \n");
        strSQL.append("                                                UNION \n");
        strSQL.append("                                                SELECT kez_person.person_id \n");
        strSQL.append("                                                  FROM kez_person \n");
        strSQL.append("                                                 WHERE kez_person.original_id = ? \n");
        strSQL.append("                                                   AND kez_person.delete_flag <> 1 )) \n");
        strSQL.append("   AND kez_marriage.delete_flag <> 1");

        ArrayList<Integer> pertner_ids = new ArrayList<Integer>();
        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            // All four placeholders take the same person_id. Two of them match the record itself
            // and two match records whose original_id is that person.
            st.setInt(1, person_id);
            st.setInt(2, person_id);
            st.setInt(3, person_id);
            st.setInt(4, person_id);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                pertner_ids.add(rs.getInt(1));
            }
            rs.close();
            // If this query fails, pertner_ids stays empty and the second query is still built
            // from it.
            st.close();
        } catch (SQLException e) {
        }
        // The ids are joined into an SQL list; for example [12, 15] becomes (12, 15). The
        // where.equals("(") test is true only before the first id is added.
        String where = "(";
        for (int i = 0; i < pertner_ids.size(); i++) {
            if (where.equals("(")) {
                where += pertner_ids.get(i);
            } else {
                where += ", " + pertner_ids.get(i);
            }
        }
        where += ")";
        strSQL = new StringBuffer();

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
        // The partner ids are written into the SQL text, so this statement takes no parameters.
        strSQL.append(new StringBuilder(" WHERE person_id IN ").append(where).append(" \n").toString());
        strSQL.append("   AND delete_flag <> 1 \n");
        // The second half adds records whose original_id is one of the partners, so records
        // derived from a partner are returned too. UNION drops identical rows, and ORDER BY sorts
        // the combined result by person_id.
        strSQL.append("UNION \n");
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
        strSQL.append(new StringBuilder(" WHERE original_id IN ").append(where).append(" \n").toString());
        strSQL.append("   AND delete_flag <> 1 \n");
        strSQL.append(" ORDER BY person_id \n");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                //取得したデータをArrayListに格納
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
            }
            rs.close();
            st.close();
            //Mapにセット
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
        } catch (SQLException e) {
        }
        return(rtn);
    }

    /**
     * 引数の慶弔データのレコード情報をHashMapで返す(該当なし・エラー時はnull)
     *
     * @return
     */
    public HashMap<String, String> getPresentData(int id) {
        // If several rows matched, the last row's values would remain. A map with no entries is
        // turned into null below, so callers see null both for "not found" and for an error.
        HashMap<String, String> rtn = new HashMap<String, String>();

        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" SELECT * \n");
        strSQL.append(" FROM kez_society \n");
        strSQL.append(" WHERE delete_flag <> 1 \n");
        // id is written into the SQL text as an int and run through a plain Statement.
        strSQL.append(new StringBuilder(" AND society_id = ").append(String.valueOf(id)).toString());

        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(strSQL.toString());
            while (rs.next()) {
                // Every column is read with getString, including person_id and gift_price.
                rtn.put("society_kbn", rs.getString("society_kbn"));
                rtn.put("event_day", rs.getString("event_day"));
                rtn.put("person_id", rs.getString("person_id"));
                rtn.put("society_type", rs.getString("society_type"));
                rtn.put("gift_name", rs.getString("gift_name"));
                rtn.put("gift_price", rs.getString("gift_price"));
                rtn.put("memo", rs.getString("memo"));
            }
            rs.close();
            st.close();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        if (rtn.size() <= 0) {
            return null;
        } else {
            return(rtn);
        }
    }

    /**
     * kez_systemの背景色タイプと背景イメージのフラグ更新
     *
     * @return SQL更新実行の成否
     */
    public boolean UpdateBackGround(int backcolor, int selectImage) {
        // There is no WHERE clause, so every row of kez_system receives the new values.
        StringBuffer strSQLupdate = new StringBuffer();
        strSQLupdate.append("UPDATE kez_system \n ");
        strSQLupdate.append("   SET background_type = ?  \n ");
        strSQLupdate.append("      ,update_time = ? \n ");
        strSQLupdate.append("      ,dispmode_bgcolor = ? \n");
        try {
            PreparedStatement st_update = conn.prepareStatement(strSQLupdate.toString());
            st_update.setInt(1, backcolor);
            st_update.setString(2, getDate());
            // dispmode_bgcolor is set to 3 only when selectImage is 8. Every other value,
            // including negatives, stores 1.
            if (selectImage != 8) {
                //selectImageが8以外ならflag=1
                st_update.setInt(3, 1);
            } else {
                //selectImageが8ならflag=3
                st_update.setInt(3, 3);
            }
            st_update.executeUpdate();
            st_update.close();
            // The update is committed right away. A false return means an SQLException came from
            // prepare, execute, close or commit.
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * フォント名更新
     *
     * @param fontName
     * @return
     */
    public boolean updateFontName(String fontName){

        StringBuffer strSQL = new StringBuffer();

        // Like the other kez_system updates, this has no WHERE clause and changes every row.
        // update_time is not touched here.
        strSQL.append("UPDATE kez_system");
        strSQL.append("   SET font_name = ? ");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setString(1, fontName);
            st.executeUpdate();
            st.close();
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * write_stateの更新
     *
     * @param writeState
     * @return
     */
    public boolean updateWriteState(int writeState){

        StringBuffer strSQL = new StringBuffer();

        // Has no WHERE clause and does not set update_time. writeState is stored as given, with no
        // range check.
        strSQL.append("UPDATE kez_system");
        strSQL.append("   SET write_state = ? ");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, writeState);
            st.executeUpdate();
            st.close();
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 男女の表示に関するflg更新
     *
     * @param manwoman
     * @return
     */
    public boolean updateManWoman(long manwoman){

        StringBuffer strSQL = new StringBuffer();

        // The flag is bound as a long. update_time is set from getDate() in the same statement.
        strSQL.append("UPDATE kez_system");
        strSQL.append("   SET dispmode_manwoman = ?, ");
        strSQL.append("update_time = ?  ");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setLong(1, manwoman);
            st.setString(2, getDate());
            st.executeUpdate();
            st.close();
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 物故の表示に関するflg更新
     *
     * @param dieflg
     * @return
     */
    public boolean updateDieFlg(long dieflg){

        StringBuffer strSQL = new StringBuffer();

        // The flag is bound as a long, and update_time is set from getDate() in the same
        // statement. Every row of kez_system is updated.
        strSQL.append("UPDATE kez_system");
        strSQL.append("   SET dispmode_death = ?, ");
        strSQL.append("update_time = ?  ");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setLong(1, dieflg);
            st.setString(2, getDate());
            st.executeUpdate();
            st.close();
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 年号表示モードのフラグ更新
     *
     * @param nengo_mode
     * @return
     */
    public boolean UpdateNengoMode(int nengo_mode){

        StringBuffer strSQLupdate = new StringBuffer();

        // Sets dispmode_nengo and update_time together on every row of kez_system.
        strSQLupdate.append("UPDATE kez_system");
        strSQLupdate.append("   SET dispmode_nengo = ? ,  ");
        strSQLupdate.append("update_time = ?  ");

        try {
            PreparedStatement st_update = conn.prepareStatement(strSQLupdate.toString());
            st_update.setInt(1, nengo_mode);
            st_update.setString(2, getDate());
            st_update.executeUpdate();
            st_update.close();
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 表示モードの反転フラグ更新
     *
     * @param disp_flip
     * @return
     */
    public boolean updateDispFlip(int disp_flip) {

        StringBuffer strSQL = new StringBuffer();

        // Has no WHERE clause and does not set update_time, unlike the display-mode updates that
        // do.
        strSQL.append("UPDATE kez_system");
        strSQL.append("   SET dispmode_flip = ? ");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, disp_flip);
            st.executeUpdate();
            st.close();
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 兄弟の表示・非表示フラグ更新
     *
     * @param disp_siblings
     * @return
     */
    public boolean updateDispSiblings(int disp_siblings) {

        StringBuffer strSQL = new StringBuffer();

        // Has no WHERE clause and does not set update_time. The value is stored as given.
        strSQL.append("UPDATE kez_system");
        strSQL.append("   SET dispmode_siblings = ? ");

        try {
            PreparedStatement st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, disp_siblings);
            st.executeUpdate();
            st.close();
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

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
