/*
 * Copies one received save from the SQLite database upload.db (remote) into the user's local
 * database. openDatabase must run first: it takes the local connection from UserSession, opens the
 * remote one, and turns off autocommit on both. copyTable then brings the remote schema up to date
 * through DBManager and copies the live rows of each table, meaning delete_flag 0 and the
 * constructor's saveId, into the local tables, always under save_id 1. closeDatabase commits both
 * connections and closes only the remote one. While persons are copied, each person's picture is
 * downloaded over HTTPS and stored through DBManager, and the first network failure stops further
 * downloads for this instance.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ImportDatabase {

	/*
	 * local: ローカルのDB
	 * remote: 受信データのDB
	 * select_db: リソースファイルのDB
	 * 
	 */
	private Connection local = null;
	/**
	 * Opened by openDatabase; every SELECT in the copy methods reads from this connection except
	 * copyResourceData's, and every write goes to local.
	 */
	private Connection remote = null;
	/**
	 * Only set inside copyResourceData, which opens and closes it within the same call.
	 */
	private Connection select_db = null;
	/**
	 * Shared singleton; copyPersonData reads its proxy settings before each picture download.
	 */
	private UserSession session = UserSession.getInstance();

	/**
	 * Filters the rows read from remote; it is never written to local, where the rows are stored
	 * under save_id 1.
	 */
	private int saveId = 0;
	/**
	 * Sent as the leading part of each picture request body, in front of the save and person
	 * parameters.
	 */
	private String sessionId = "";
	
	private Frame frame = null;

	// 写真ダウンロード中の通信エラー
	private boolean imageDownloadNetworkError = false;

	/**
	 * Package-private; the flag is reset here, so each new instance tries the picture downloads
	 * again even if an earlier import hit a network error.
	 */
	ImportDatabase (int saveId, String sessionId, Frame frame) {
		this.saveId = saveId;
		this.sessionId = sessionId;
		this.frame = frame;
		this.imageDownloadNetworkError = false;
	}

	/**
	 * ローカル、リモートのデータベースを開く
	 * 
	 */
	public void openDatabase() throws SQLException {

		// The local connection belongs to UserSession, which is why closeDatabase commits it but
		// never closes it.
		local = UserSession.getInstance().getConnection();
		// With autocommit off, all rows inserted by the copy methods stay in one pending
		// transaction until closeDatabase commits it.
		local.setAutoCommit(false);
		// The path is relative, so upload.db is resolved against the process working directory.
		remote = DriverManager.getConnection("jdbc:sqlite:upload.db");
		remote.setAutoCommit(false);
	}

	/**
	 * リモートのデータベースを閉じる
	 * 
	 */
	public void closeDatabase() {

		// Each commit has its own try block, so a failure on local still lets the remote commit
		// and close run; errors are only printed, never rethrown.
		try {
			local.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			remote.commit();
			remote.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the table copies in a fixed order on the connections opened by openDatabase; the first
	 * SQLException stops the sequence and leaves earlier inserts uncommitted in the local
	 * transaction. copyImportnameData, copyImportData and copyResourceData are not part of this
	 * sequence.
	 */
	public void copyTable(DBManager dbm) throws SQLException {

		//リモートのDBを更新する
		dbm.updateDataBase(remote);

		copyPersonData(dbm);
		copyPersonAddressData();
		copyPersonWorkData();
		copyChildData();
		copyMarrigeData();
		copyGroupData();
		copySocietyData();
		copyMemorialData();
		copyMourningSettingData();
		copyMourningData();
		copyShapeData();
		copySystemData();
		copyKezDisplayData();
		copyBasePersonData();
	}

	/**
	 * Copies live kez_person rows and, for each one, tries to fetch a picture; dbm resizes the
	 * downloaded image and stores it in local. The insert binds 38 placeholders and fixes
	 * import_flag 1, delete_flag 0, operation_id 0 and the local insert time.
	 */
	public void copyPersonData(DBManager dbm) throws SQLException {

		// One client serves every row, so proxy settings and the last response persist between
		// iterations.
		HttpClient client = new HttpClient();
		ByteArrayOutputStream baos = null;

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_person ");
		strSQL.append("WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);
		
		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person ");
		strSQL.append(" (save_id, person_id, original_id, last_name, first_name, middle_name, ");
		strSQL.append("  furigana, sex, history_name, kaimyo, relation, relation_m,");
		strSQL.append("birth_day, die_day, die_reason, mourning_id,");
		strSQL.append("  groupname,category_flag,csv_flag,ds_fname,ds_fmidle,ds_fforeign,ds_frelation,ds_direct_line,ds_direction,ds_nen, ds_waku, ds_diew, ds_visible, ");
		strSQL.append("  picture_direction, picture_fname, picture_index, copy_id, date_view_flag, age_flag, memo, show_order, temp_parent, import_flag, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		// 26 placeholders here plus 12 on the next line give the 38 positions bound in the loop;
		// positions 31 and 32 are picture_fname and picture_index.
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,");
		strSQL.append("  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,1, 0, 0, DATETIME('now','localtime'))");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		int replace_count = 0;
		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			int personId = 0;
			personId = rs.getInt("person_id");

			// The local save_id is always 1, whatever saveId was used to read the remote rows.
			st.setInt(1, 1);
			st.setInt(2, personId);
			st.setInt(3, rs.getInt("original_id"));
			st.setString(4, rs.getString("last_name"));
			st.setString(5, rs.getString("first_name"));
			st.setString(6, rs.getString("middle_name"));
			st.setString(7, rs.getString("furigana"));
			st.setInt(8, rs.getInt("sex"));
			st.setString(9, rs.getString("history_name"));
			st.setString(10, rs.getString("kaimyo"));
			st.setString(11, rs.getString("relation"));
			st.setString(12, rs.getString("relation_m"));
			st.setString(13, rs.getString("birth_day"));
			st.setString(14, rs.getString("die_day"));
			st.setString(15, rs.getString("die_reason"));
			st.setInt(16, rs.getInt("mourning_id"));
			st.setString(17, rs.getString("groupname"));
			st.setString(18, rs.getString("category_flag"));
			st.setString(19, rs.getString("csv_flag"));
			st.setString(20, rs.getString("ds_fname"));
			st.setString(21, rs.getString("ds_fmidle"));
			st.setString(22, rs.getString("ds_fforeign"));
			st.setString(23, rs.getString("ds_frelation"));
			st.setString(24, rs.getString("ds_direct_line"));
			st.setString(25, rs.getString("ds_direction"));
			st.setString(26, rs.getString("ds_nen"));
			st.setString(27, rs.getString("ds_waku"));
			st.setString(28, rs.getString("ds_diew"));
			st.setString(29, rs.getString("ds_visible"));

			st.setString(30, rs.getString("picture_direction"));
			// Positions 31 and 32 are skipped here; only the download branch below binds them.
			st.setInt(33, rs.getInt("copy_id"));
			st.setInt(34, rs.getInt("date_view_flag"));
			st.setInt(35, rs.getInt("age_flag"));
			st.setString(36, rs.getString("memo"));
			st.setInt(37, rs.getInt("show_order"));
			st.setInt(38, rs.getInt("temp_parent"));

			// 写真をダウンロード
			if (!this.imageDownloadNetworkError) {

				if (this.session.getProxyUse()) {
					// Runs on every row while the proxy is enabled, setting the same host and port
					// again each time.
					client.setHttpProxy(session.getProxyHost(), session.getProxyPort());
				}

				String requestUrl = "https://images.example/service/getimage2.php";
				// The parameters start with an ampersand because they follow sessionId; for saveId
				// 5 and person 12 this gives "&save_id=5&person_id=12".
				String requestParam = "&save_id=" + this.saveId + "&person_id=" + Integer.toString(personId);

				// Each download writes to the same kakeizu.png in the working directory, so each
				// person's image replaces the previous one before it is read.
				boolean is_connect = client.downloadFile(requestUrl , sessionId + requestParam, "kakeizu.png");

				// A false return is the only thing that sets the error flag; an HTTP error code
				// does not.
				if (!is_connect) {
					imageDownloadNetworkError = true;
					System.out.println("画像ダウンロード中の通信エラー");
				}
				else {
					// Logs the response code and body to standard output for each successful
					// connection.
					System.out.println(client.getResponseCode() + client.getResponseData());
				}

				// status is true only for a connection that returned HTTP 200; a 404, for example,
				// falls through to the blank-picture branch.
				boolean status = false;
				if (is_connect) {
					if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
						status = true;
					}
				}

				if (status) {

					// ダウンロードした画像ファイルを読み込む
					baos = dbm.resizeImageFromFileName("kakeizu.png");

					if (baos != null) {
						// The counter advances only for stored images. For persons 10, 11 and 12
						// where only 11 fails, 10 gets 1, 11 gets blank and 0, and 12 gets 2.
						replace_count++;
						String name = Integer.toString(personId);
						// The image is stored as "<personId>.png" on the local connection, with
						// the same counter that is written to picture_fname and picture_index.
						dbm.addImageToDB(rs.getInt("person_id"), baos, name + ".png", local, replace_count);

						st.setInt(31, replace_count);
						st.setInt(32, replace_count);
					} else {
						// A blank picture_fname and picture_index 0 mark a person stored without a
						// picture.
						st.setString(31, "");
						st.setInt(32, 0);
					}
				} else {
					st.setString(31, "");
					st.setInt(32, 0);
				}
			}
			// Every remote row is inserted, whether or not its picture was obtained.
			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies live address rows keyed by person_id; delete_flag and operation_id are fixed at 0 and
	 * insert_time is the local current time.
	 */
	public void copyPersonAddressData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_person_address ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person_address ");
		strSQL.append(" (save_id, person_id, zip_code, address1, address2, tel, fax, keitai, ");
		strSQL.append("  mail_address, memo, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			// As in every copy here, the local save_id is fixed at 1.
			st.setInt(1, 1);
			st.setInt(2, rs.getInt("person_id"));
			st.setString(3, rs.getString("zip_code"));
			st.setString(4, rs.getString("address1"));
			st.setString(5, rs.getString("address2"));
			st.setString(6, rs.getString("tel"));
			st.setString(7, rs.getString("fax"));
			st.setString(8, rs.getString("keitai"));
			st.setString(9, rs.getString("mail_address"));
			st.setString(10, rs.getString("memo"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies live work-place rows keyed by person_id, fixing save_id to 1 and the audit columns as
	 * the address copy does.
	 */
	public void copyPersonWorkData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_person_work ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person_work ");
		strSQL.append(" (save_id, person_id, corp_name, section_name, post_name, zip_code, ");
		strSQL.append("  address1, address2, tel, fax, keitai, mail_address, memo, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("person_id"));
			st.setString(3, rs.getString("corp_name"));
			st.setString(4, rs.getString("section_name"));
			st.setString(5, rs.getString("post_name"));
			st.setString(6, rs.getString("zip_code"));
			st.setString(7, rs.getString("address1"));
			st.setString(8, rs.getString("address2"));
			st.setString(9, rs.getString("tel"));
			st.setString(10, rs.getString("fax"));
			st.setString(11, rs.getString("keitai"));
			st.setString(12, rs.getString("mail_address"));
			st.setString(13, rs.getString("memo"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies live child links, each tying a person_id to a marriage_id, under local save_id 1.
	 */
	public void copyChildData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_child ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_child ");
		strSQL.append(" (save_id, marriage_id, child_id, person_id, status, memo, ");
		strSQL.append("  sort, honsuji, visible, youshi_flag, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("marriage_id"));
			st.setInt(3, rs.getInt("child_id"));
			st.setInt(4, rs.getInt("person_id"));
			st.setString(5, rs.getString("status"));
			st.setString(6, rs.getString("memo"));
			st.setInt(7, rs.getInt("sort"));
			st.setInt(8, rs.getInt("honsuji"));
			st.setInt(9, rs.getInt("visible"));
			st.setInt(10, rs.getInt("youshi_flag"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies live marriage rows, including the father_id and mother_id references, under local
	 * save_id 1.
	 */
	public void copyMarrigeData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_marriage ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_marriage ");
		strSQL.append(" (save_id, marriage_id, title, relation, marriage_mode, sort, ");
		strSQL.append("  father_id, mother_id, start_flag, bunke_flag, ");
		strSQL.append("  father_connect_mode, mother_connect_mode, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("marriage_id"));
			st.setString(3, rs.getString("title"));
			st.setString(4, rs.getString("relation"));
			st.setInt(5, rs.getInt("marriage_mode"));
			st.setInt(6, rs.getInt("sort"));
			st.setInt(7, rs.getInt("father_id"));
			st.setInt(8, rs.getInt("mother_id"));
			st.setInt(9, rs.getInt("start_flag"));
			st.setInt(10, rs.getInt("bunke_flag"));
			st.setInt(11, rs.getInt("father_connect_mode"));
			st.setInt(12, rs.getInt("mother_connect_mode"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies live group rows, each with a title and person_id, under local save_id 1.
	 */
	public void copyGroupData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_group ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_group ");
		strSQL.append(" (save_id, group_id, title, person_id, show_offset, visible, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("group_id"));
			st.setString(3, rs.getString("title"));
			st.setInt(4, rs.getInt("person_id"));
			st.setInt(5, rs.getInt("show_offset"));
			st.setInt(6, rs.getInt("visible"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies live kez_society rows per person under local save_id 1; event_day is carried as text
	 * and gift_price as an integer.
	 */
	public void copySocietyData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_society ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_society ");
		strSQL.append(" (save_id, person_id, society_id, society_kbn, society_type, ");
		strSQL.append("  event_day, gift_name, gift_price, memo, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");		

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("person_id"));
			st.setInt(3, rs.getInt("society_id"));
			st.setInt(4, rs.getInt("society_kbn"));
			st.setInt(5, rs.getInt("society_type"));
			st.setString(6, rs.getString("event_day"));
			st.setString(7, rs.getString("gift_name"));
			st.setInt(8, rs.getInt("gift_price"));
			st.setString(9, rs.getString("memo"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies live kez_memorial rows, whose month, day, year range and offset fields are integers,
	 * under local save_id 1.
	 */
	public void copyMemorialData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_memorial ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_memorial ");
		strSQL.append(" (save_id, memorial_id, title, alert_month, alert_day, ");
		strSQL.append("  start_year, end_year, alert_flag, offset_day, memo, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("memorial_id"));
			st.setString(3, rs.getString("title"));
			st.setInt(4, rs.getInt("alert_month"));
			st.setInt(5, rs.getInt("alert_day"));
			st.setInt(6, rs.getInt("start_year"));
			st.setInt(7, rs.getInt("end_year"));
			st.setInt(8, rs.getInt("alert_flag"));
			st.setInt(9, rs.getInt("offset_day"));
			st.setString(10, rs.getString("memo"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies kez_importname rows for saveId with no delete_flag filter; the insert has no audit
	 * columns.
	 */
	public void copyImportnameData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_importname ");
		strSQL.append(" WHERE save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_importname ");
		strSQL.append(" (save_id, import_id, import_name)");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("import_id"));
			st.setString(3, rs.getString("import_name"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies kez_import rows for saveId, with their table_name and col_name, and applies no
	 * delete_flag filter.
	 */
	public void copyImportData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_import ");
		strSQL.append(" WHERE save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_import ");
		strSQL.append(" (save_id, import_id, item_id,table_name,col_name) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?) ");		

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("import_id"));
			st.setInt(3, rs.getInt("item_id"));
			st.setString(4, rs.getString("table_name"));
			st.setString(5, rs.getString("col_name"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Unlike the plain copies, this one replaces the local rows: the live local rows for save_id 1
	 * are deleted once, just before the first remote row is inserted.
	 */
	public void copyMourningSettingData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得
		strSQL.append("SELECT * FROM kez_mourning_setting ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);
		
		// The query runs before the insert and delete statements are prepared; the loop then reads
		// it row by row.
		ResultSet rs = st_sel.executeQuery();

		// 書き込み
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_mourning_setting ");
		strSQL.append(" (save_id, mourning_id, mourning_setting_name, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		boolean del_base_flag = false;
		while (rs.next()) {

			//1度だけ基本データをクリアする
			if(!del_base_flag) {
				strSQL.setLength(0);
				strSQL.append("DELETE FROM kez_mourning_setting ");
				strSQL.append(" WHERE delete_flag = 0 ");
				strSQL.append("   AND save_id = ? ");

				PreparedStatement st_del = local.prepareStatement(strSQL.toString());
				// Binds local save_id 1, the id every imported row is written under, and not
				// saveId.
				st_del.setInt(1, 1);
				st_del.executeUpdate();
				st_del.close();

				del_base_flag = true;
			}
			// 追加
			st.setInt(1, 1);
			st.setInt(2, rs.getInt("mourning_id"));
			st.setString(3, rs.getString("mourning_setting_name"));
			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Replaces the live local kez_mourning rows for save_id 1, using the same deferred single
	 * delete as the mourning settings.
	 */
	public void copyMourningData() throws SQLException {

		StringBuffer strSQL = new StringBuffer();

		// 取得
		strSQL.append("SELECT * FROM kez_mourning ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_mourning ");
		strSQL.append(" (save_id, mourning_id, event_id, mourning_name, event_day, event_day_flag, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");
		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		boolean del_base_flag = false;
		while (rs.next()) {

			//1度だけ基本データをクリアする
			if(!del_base_flag) {
				strSQL.setLength(0);
				strSQL.append("DELETE FROM kez_mourning ");
				strSQL.append(" WHERE delete_flag = 0 ");
				strSQL.append("   AND save_id = ? ");

				PreparedStatement st_del = local.prepareStatement(strSQL.toString());
				st_del.setInt(1, 1);
				st_del.executeUpdate();
				st_del.close();

				del_base_flag = true;
			}
			st.setInt(1, 1);
			st.setInt(2, rs.getInt("mourning_id"));
			st.setInt(3, rs.getInt("event_id"));
			st.setString(4, rs.getString("mourning_name"));
			// event_day is read and written as an integer here.
			st.setInt(5, rs.getInt("event_day"));
			st.setInt(6, rs.getInt("event_day_flag"));
			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();

	}

	/**
	 * Replaces the live local kez_shape rows for save_id 1 the same way, copying each shape's
	 * geometry, colors, text and any attached bytes.
	 */
	private void copyShapeData() throws SQLException {
		
		StringBuffer strSQL = new StringBuffer();

		// 取得
		strSQL.append("SELECT * FROM kez_shape ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		ResultSet rs = st_sel.executeQuery();

		// 書き込み
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_shape ");
		strSQL.append(" (save_id, shape_id, shape_type, connect_direction, fill_color, line_color, char_color, char_direction, font_name, font_size, text_content, point_x, point_y, shape_width, shape_height, file_name, file_size, file_data, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		boolean del_base_flag = false;
		while (rs.next()) {

			//1度だけ基本データをクリアする
			if(!del_base_flag) {
				strSQL.setLength(0);
				strSQL.append("DELETE FROM kez_shape ");
				strSQL.append(" WHERE delete_flag = 0 ");
				strSQL.append("   AND save_id = ? ");

				PreparedStatement st_del = local.prepareStatement(strSQL.toString());
				st_del.setInt(1, 1);
				st_del.executeUpdate();
				st_del.close();

				del_base_flag = true;
			}
			
			st.setInt(1, 1);
			st.setInt(2, rs.getInt("shape_id"));
			st.setInt(3, rs.getInt("shape_type"));
			st.setInt(4, rs.getInt("connect_direction"));
			st.setInt(5, rs.getInt("fill_color"));
			st.setInt(6, rs.getInt("line_color"));
			st.setInt(7, rs.getInt("char_color"));
			st.setInt(8, rs.getInt("char_direction"));
			st.setString(9, rs.getString("font_name"));
			st.setInt(10, rs.getInt("font_size"));
			st.setString(11, rs.getString("text_content"));
			st.setInt(12, rs.getInt("point_x"));
			st.setInt(13, rs.getInt("point_y"));
			st.setInt(14, rs.getInt("shape_width"));
			st.setInt(15, rs.getInt("shape_height"));
			st.setString(16, rs.getString("file_name"));
			st.setInt(17, rs.getInt("file_size"));
			// file_data is copied as raw bytes with setBytes, together with its name and size.
			st.setBytes(18, rs.getBytes("file_data"));

			st.executeUpdate();
		}
		
		rs.close();
		st.close();
		st_sel.close();
	}


	/**
	 * システム自局マスタをリモートからコピー
	 * 
	 */
	public void copySystemData() throws SQLException {

		// Reads the remote settings row with sid 0 and writes it over the local row with sid 0.
		// Because this is an UPDATE, nothing is written if local has no such row.
		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * ");
		strSQL.append("  FROM kez_system ");
		strSQL.append(" WHERE sid = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, 0);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("UPDATE kez_system ");
		strSQL.append("   SET file_version = ?, app_type = ?, pay_kbn = ?, background_type = ?, font_name = ?, write_state = ?, dispmode_death = ?,");
		strSQL.append("       dispmode_manwoman = ?, dispmode_nengo = ?, dispmode_icon = ?, dispmode_fname = ?, dispmode_bgcolor = ?, dispmode_tyokei = ?,");
		strSQL.append("       dispmode_flip = ?, alert_society_flag = ?, alert_society_day = ?, alert_school_flag = ?, alert_school_day = ?, alert_birthday_flag = ?, alert_birthday_day = ?,");
		strSQL.append("       direct_turn_level = ?, dispmode_siblings = ?, insert_time = 0, update_time = DATETIME('now','localtime') ");
		strSQL.append(" WHERE sid = ? ");	
		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, rs.getInt("file_version"));
			st.setInt(2, rs.getInt("app_type"));
			st.setInt(3, rs.getInt("pay_kbn"));
			// For example, a received background_type of 3 is stored as 2.
			st.setInt(4, rs.getInt("background_type") - 1); // 受信した背景種別から1を引いて設定
			st.setString(5, rs.getString("font_name"));
			st.setInt(6, rs.getInt("write_state"));
			// These two display modes are copied as long values; the other numeric columns use
			// int.
			st.setLong(7, rs.getLong("dispmode_death"));
			st.setLong(8, rs.getLong("dispmode_manwoman"));
			st.setInt(9, rs.getInt("dispmode_nengo"));
			st.setInt(10, rs.getInt("dispmode_icon"));
			st.setInt(11, rs.getInt("dispmode_fname"));
			st.setInt(12, rs.getInt("dispmode_bgcolor"));
			st.setInt(13, rs.getInt("dispmode_tyokei"));
			st.setInt(14, rs.getInt("dispmode_flip"));
			st.setInt(15, rs.getInt("alert_society_flag"));
			st.setInt(16, rs.getInt("alert_society_day"));
			st.setInt(17, rs.getInt("alert_school_flag"));
			st.setInt(18, rs.getInt("alert_school_day"));
			st.setInt(19, rs.getInt("alert_birthday_flag"));
			st.setInt(20, rs.getInt("alert_birthday_day"));
			st.setInt(21, rs.getInt("direct_turn_level"));
			st.setInt(22, rs.getInt("dispmode_siblings"));
			
			// Binds the WHERE sid to 0, the same row id selected from remote.
			st.setInt(23, 0); //WHEREクエリ用

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * 引数のテーブルが存在するかどうか
	 * 
	 */
	public boolean existTable(String tableName) {

		// Looks the name up in sqlite_master on the local connection, so openDatabase must have
		// run. It returns false both for a missing table and when the query fails.
		boolean exist = false;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT COUNT(*) FROM sqlite_master ");
		strSQL.append(" WHERE type='table' AND name = ? ");

		try {
			PreparedStatement st = local.prepareStatement(strSQL.toString());
			st.setString(1, tableName);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				if (rs.getInt(1) > 0) {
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
	 * リモートDBのデータバージョン取得
	 * 
	 */
	public int getRemoteDataVersion() {
		
		int version = 0;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("PRAGMA user_version ");
		
		try {
			PreparedStatement st = remote.prepareStatement(strSQL.toString());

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
	 * リソースファイルデータのコピー
	 *  
	 * 
	 * @param localPath	SQLiteのファイルパス
	 */
	public void copyResourceData(String localPath) throws SQLException {

		// Opens a separate SQLite database at localPath and reads its save_id 1 resource rows.
		// Each row is inserted into local kez_resource under save_id 1, bytes included.
		select_db = DriverManager.getConnection("jdbc:sqlite:" + localPath);
		select_db.setAutoCommit(false);

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT * FROM kez_resource ");
		strSQL.append(" WHERE save_id = ? ");

		PreparedStatement st_sel = select_db.prepareStatement(strSQL.toString());
		// The source is filtered on save_id 1, not on saveId.
		st_sel.setInt(1, 1);

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_resource ");
		strSQL.append(" (save_id, file_id, file_name, file_size, file_data) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?) ");		

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("file_id"));
			st.setString(3, rs.getString("file_name"));
			st.setInt(4, rs.getInt("file_size"));
			st.setBytes(5, rs.getBytes("file_data"));

			st.executeUpdate();
		}
		
		// The source connection is committed and closed once every row has been read; errors here
		// are printed, not rethrown.
		try {
			select_db.commit();
			select_db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * 人物の表示設定をコピー
	 * 
	 * @throws SQLException
	 */
	public void copyKezDisplayData() throws SQLException {

		// Copies live per-person display settings (kez_person_display) under local save_id 1, with
		// delete_flag and operation_id fixed at 0.
		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT * FROM kez_person_display ");
		strSQL.append(" WHERE delete_flag = 0 ");
		strSQL.append("   AND save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person_display ");
		strSQL.append(" (save_id, person_id, dispsw_index, dsw, dbai, dwlocate, ");
		strSQL.append("  dhlocate, dstart, dwidth, drank, ditem, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while (rs.next()) {

			st.setInt(1, 1);
			st.setInt(2, rs.getInt("person_id"));
			st.setInt(3, rs.getInt("dispsw_index"));
			st.setString(4, rs.getString("dsw"));
			st.setInt(5, rs.getInt("dbai"));
			st.setInt(6, rs.getInt("dwlocate"));
			st.setInt(7, rs.getInt("dhlocate"));
			st.setInt(8, rs.getInt("dstart"));
			st.setInt(9, rs.getInt("dwidth"));
			st.setInt(10, rs.getInt("drank"));
			st.setString(11, rs.getString("ditem"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * 基準人物の情報をコピー
	 * 
	 * @throws SQLException
	 */
	public void copyBasePersonData() throws SQLException {

		// Reads name and base_person_id from the remote savedata row for saveId and inserts a
		// local kez_savedata row with save_id 1, save_flag 1 and both timestamps set to the local
		// time.
		StringBuffer strSQL = new StringBuffer();

		// 取得用
		strSQL.append("SELECT name, base_person_id FROM kez_savedata ");
		strSQL.append(" WHERE save_id = ? ");

		PreparedStatement st_sel = remote.prepareStatement(strSQL.toString());
		st_sel.setInt(1, this.saveId);

		// 書き込み用
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_savedata ");
		strSQL.append(" (save_id, save_flag, name, base_person_id, insert_time, update_time) ");
		strSQL.append("VALUES ");
		strSQL.append(" (?, 1, ?, ?, DATETIME('now','localtime'), DATETIME('now','localtime')) ");

		PreparedStatement st = local.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		// One local row is inserted for each matching remote row; if remote has none, no savedata
		// row is written.
		while (rs.next()) {

			st.setInt(1, 1);
			st.setString(2, rs.getString("name"));
			st.setInt(3, rs.getInt("base_person_id"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * SHA1ハッシュを生成
	 * 
	 * @param s
	 * @return 生成されたハッシュ
	 */
	private String encodeSHA1(byte[] s) {

		// Builds a lowercase hex string of two characters per digest byte, so a 20-byte digest
		// yields 40 characters, and byte 0x0a becomes "0a". The empty string is returned if the
		// digest algorithm cannot be obtained.
		String result = "";

		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(s, 0, s.length);
			byte[] digest = md.digest();
			for (int i = 0; digest.length > i; i++) {
				result += String.format("%02x", digest[i]);
			}
			return result;
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True once any picture download in this instance has failed to connect; it stays true until a
	 * new instance is created.
	 */
	public boolean getImageDownloadNetworkError() {
		return this.imageDownloadNetworkError;
	}

}
