/*
 * Copies one save's data from the local SQLite file simap.db into upload.db, and every row it
 * inserts carries the save id given to the constructor. openDatabase must run first. It opens both
 * connections with auto-commit off, runs a DBManager check against upload.db and takes the base
 * person id from it. clearTable then removes the save's earlier rows, copyTable reads live rows
 * (delete_flag 0) from each local table and inserts them, and the save-data methods write the
 * save's name and base person. Person rows also trigger an image upload or delete over HTTP for
 * the session id, and all writes stay in the open transaction until closeDatabase commits.
 */
package jp.co.brivonix.simap.pc;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.imageio.ImageIO;

public class MergeDatabase {
	/**
	 * Source connection to simap.db. The shown code only runs SELECTs on it, though closeDatabase
	 * still commits it. It stays null until openDatabase runs, so every other method needs that
	 * call first.
	 */
	private Connection local = null;
	/**
	 * Destination connection to upload.db. All deletes, inserts and updates go here and stay
	 * uncommitted until closeDatabase.
	 */
	private Connection remote = null;

	/**
	 * Bound as save_id in every INSERT, and used as the key for clearing rows and for the
	 * kez_savedata row.
	 */
	private int saveId = 0;
	/**
	 * Set by openDatabase from the DBManager and written as base_person_id by updateSaveData and
	 * insertSaveData. It stays 0 if openDatabase was never called.
	 */
	private int basePersonId = 0;
	/**
	 * Shared UserSession instance. Only its proxy settings are read here, in copyPersonData.
	 */
	private UserSession session = UserSession.getInstance();
	/**
	 * Sent with each image upload or delete request that copyPersonData makes.
	 */
	private String sessionId = "";

	/**
	 * Package-private constructor. It stores the two ids only and opens no connection.
	 */
	MergeDatabase(int saveId, String sessionId) {
		this.saveId = saveId;
		this.sessionId = sessionId;
	}

	/**
	 * Both paths are relative, so the files are resolved against the working directory. The
	 * DBManager is given the upload.db connection before any table is cleared or copied. The base
	 * person id is read from it before it is disconnected, so basePersonId is fixed for the rest
	 * of this object's work.
	 */
	public void openDatabase() throws SQLException {
		local = DriverManager.getConnection("jdbc:sqlite:simap.db");
		local.setAutoCommit(false);

		remote = DriverManager.getConnection("jdbc:sqlite:upload.db");
		remote.setAutoCommit(false);

		DBManager dbm = new DBManager();
		dbm.checkDBVersion(remote);

		basePersonId = dbm.getBasePersonId();

		dbm.disconnect();
	}

	/**
	 * Each connection is committed and closed in its own try block, so an SQLException on simap.db
	 * is printed and does not stop the upload.db commit. A null connection would throw
	 * NullPointerException, which these catches do not handle, so openDatabase must have succeeded
	 * first.
	 */
	public void closeDatabase() {
		try {
			local.commit();
			local.close();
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
	 * Removes this save's rows from each listed upload.db table, so an earlier copy for the same
	 * save id is gone before copyTable inserts again. kez_system and kez_savedata are not cleared
	 * here. copySystemData updates kez_system in place, and the save-data methods handle their own
	 * row.
	 */
	public void clearTable() throws SQLException
	{
		clearTableData("kez_person");
		clearTableData("kez_person_address");
		clearTableData("kez_person_work");
		clearTableData("kez_person_display");

		clearTableData("kez_child");
		clearTableData("kez_marriage");
		clearTableData("kez_group");
		clearTableData("kez_memorial");
		clearTableData("kez_society");
		clearTableData("kez_operation");
		clearTableData("kez_mourning");
		clearTableData("kez_mourning_setting");

		clearTableData("kez_shape");
	}

	/**
	 * The table name is joined into the SQL text, and only the fixed names from clearTable reach
	 * this method. A name that existTable does not find in upload.db is skipped, so a missing
	 * table is not an error.
	 */
	private void clearTableData(String tableName) throws SQLException
	{
		if (existTable(tableName))
		{
			StringBuffer strSQL = new StringBuffer();
			strSQL.append(new StringBuilder("DELETE FROM ").append(tableName).append(" WHERE save_id = ?").toString());
			PreparedStatement st = remote.prepareStatement(strSQL.toString());
			st.setInt(1, this.saveId);
			st.executeUpdate();
			st.close();
		}
	}

	/**
	 * Runs the copy steps in a fixed order on the one open upload.db transaction. Any SQLException
	 * stops the remaining steps and reaches the caller, while inserts already made stay in the
	 * transaction. kez_person_display is filled by the last step, copyKezDisplayData, after
	 * insertOperation.
	 */
	public void copyTable(DBManager dbm) throws SQLException {
		copyPersonData(dbm);
		copyPersonAddressData();
		copyPersonWorkData();
		copyChildData();
		copyMarrigeData();
		copyGroupData();
		copySocietyData();
		copyMemorialData();
		copySystemData();
		copyMourningData();
		copyMourningSettingData();

		copyShapeData();
		insertOperation();
		copyKezDisplayData();
	}

	/**
	 * Reads every live person from simap.db together with its picture from kez_resource and
	 * inserts each one into upload.db with import_flag 1. For each person it also either uploads a
	 * PNG of the picture or sends a delete request, depending on dbm.existImageToDB(personId).
	 * Responses are only printed.
	 */
	public void copyPersonData(DBManager dbm) throws SQLException {
		StringBuffer strSQL = new StringBuffer();
		HttpClient client = new HttpClient();
		if(session.getProxyUse())
		{
			// プロキシ接続の場合のみ、プロキシパラメータを引き渡す
			client.setHttpProxy(session.getProxyHost(), session.getProxyPort());
		}

		// ローカルDBからの読込み文
		strSQL.append("SELECT * FROM kez_person p");
		// The LEFT OUTER JOIN keeps people with no matching resource row. For them file_data reads
		// as null, so no upload is made even if the image check passes.
		strSQL.append("  LEFT OUTER JOIN kez_resource r  \n");
		strSQL.append("  ON  p.picture_index = r.file_id \n");
		strSQL.append("WHERE p.delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		// The same buffer is reused. setLength(0) empties it so the INSERT text does not follow
		// the SELECT.
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person ");
		strSQL.append(" (save_id, person_id, original_id, last_name, first_name, middle_name, ");
		strSQL.append("  furigana, sex, history_name, kaimyo, relation, relation_m,");
		strSQL.append("  birth_day, die_day, die_reason, mourning_id,");
		strSQL.append("  groupname,category_flag,csv_flag,ds_fname,ds_fmidle,ds_fforeign,ds_frelation,");
		strSQL.append("  ds_direct_line,ds_direction,ds_nen, ds_waku, ds_diew, ds_visible, ");
		strSQL.append("  picture_direction, picture_fname, picture_index, copy_id, date_view_flag, age_flag, memo, show_order, ");
		strSQL.append("  temp_parent, import_flag, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		// There are 38 placeholders, followed by literals: import_flag 1, delete_flag 0,
		// operation_id 0 and the local time as insert_time. The setter indexes below must follow
		// this column order.
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,");
		strSQL.append("  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 0, 0, DATETIME('now','localtime'))");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			// person_id keys both the inserted row and the image request for this person.
			int personId = 0;
			personId = rs.getInt("person_id");
			st.setInt(1, saveId);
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
			st.setString(31, rs.getString("picture_index"));
			st.setInt(32, rs.getInt("picture_index"));
			st.setInt(33, rs.getInt("copy_id"));
			st.setInt(34, rs.getInt("date_view_flag"));
			st.setInt(35, rs.getInt("age_flag"));
			st.setString(36, rs.getString("memo"));
			st.setInt(37, rs.getInt("show_order"));
			st.setString(38, rs.getString("temp_parent"));

			// 画像の有無をチェックし、アップロードか削除かを決定する
			if (dbm.existImageToDB(personId))
			{
				// The picture bytes come from the joined kez_resource row. A null value here means
				// no resource matched picture_index, and nothing is sent for this person.
				byte[] bt = null;
				bt = rs.getBytes("file_data");
				if(bt != null)
				{
					boolean written = false;
					try
					{
						// ImageIO.read returns null when no installed reader recognises the bytes.
						// ImageIO.write then throws IllegalArgumentException for the null image,
						// which is swallowed below. written stays false, so the upload is skipped
						// while the row is still inserted.
						BufferedImage image_from_db = ImageIO.read(new ByteArrayInputStream(bt));
						// Re-encodes the picture as PNG into kakeizu.png in the working directory.
						// The same file is overwritten for every person, so each upload has to
						// happen before the next row is read.
						written = ImageIO.write(image_from_db, "png", new File("kakeizu.png"));
					} catch (IOException e)
					{
						e.printStackTrace();
					}
					catch (IllegalArgumentException e)
					{
						// NOP
					}

					if (written)
					{
						// Sends the file for this save and person. The response code and body are
						// printed and not checked.
						client.uploadImageFile(sessionId, "kakeizu.png", saveId, personId);
						System.out.println(String.valueOf(client.getResponseCode()) + client.getResponseData());
					}
				}
			}
			//画像削除
			else
			{
				// Sent for every person that existImageToDB rejects, with the same session and
				// save ids as an upload.
				client.deleteImageFile(sessionId, saveId, personId);
				System.out.println(String.valueOf(client.getResponseCode()) + client.getResponseData());
			}
			// The person row is inserted whatever happened with the image, so the image step never
			// blocks the copy.
			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies, for each live person of local save 1, one live address row: the one that survives
	 * the operation_id filter below. The source save is fixed at 1 in the SQL, while the written
	 * rows take this.saveId.
	 */
	public void copyPersonAddressData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();
		// ローカルDBからの読み込み文
		strSQL.append("     SELECT kez_person_address.* \n");
		strSQL.append("      FROM kez_person_address \n");
		// The INNER JOIN drops addresses whose person is deleted or belongs to another save.
		strSQL.append("INNER JOIN kez_person \n");
		strSQL.append("        ON kez_person.person_id = kez_person_address.person_id \n");
		strSQL.append("       AND kez_person.delete_flag = 0 \n");
		strSQL.append("       AND kez_person.save_id = 1 \n");
		// Example: a person with address rows at operation_id 3 and 7 forms one group whose
		// maximum is 7. The group passes HAVING only when its row's operation_id is 7, so at most
		// one row per person is copied.
		strSQL.append("     WHERE kez_person_address.delete_flag = 0 \n");
		strSQL.append("       AND kez_person_address.save_id = 1 \n");
		strSQL.append("  GROUP BY kez_person_address.person_id \n");									// 関係者1人に対し
		strSQL.append("    HAVING kez_person_address.operation_id = Max(kez_person_address.operation_id)  ");	// 最新の履歴を選択する

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person_address ");
		strSQL.append(" (save_id, person_id, zip_code, address1, address2, tel, fax, keitai, ");
		strSQL.append("  mail_address, memo, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		// Ten placeholders. delete_flag and operation_id are reset to 0 in the copy, so the local
		// history becomes a single row at operation 0.
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("person_id"));
			st.setString(3, rs.getString("zip_code") );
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

		return;
	}

	/**
	 * Applies the same per-person selection as copyPersonAddressData to kez_person_work: live rows
	 * of live persons in local save 1, grouped by person and filtered on the highest operation_id.
	 */
	public void copyPersonWorkData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();
		// ローカルDBからの読み込み文
		strSQL.append("     SELECT kez_person_work.* \n");
		strSQL.append("      FROM kez_person_work \n");
		strSQL.append("INNER JOIN kez_person \n");
		strSQL.append("        ON kez_person.person_id = kez_person_work.person_id \n");
		strSQL.append("       AND kez_person.delete_flag = 0 \n");
		strSQL.append("       AND kez_person.save_id = 1 \n");
		strSQL.append("     WHERE kez_person_work.delete_flag = 0 \n");
		strSQL.append("       AND kez_person_work.save_id = 1 \n");
		strSQL.append("  GROUP BY kez_person_work.person_id \n");									// 関係者1人に対し
		strSQL.append("    HAVING kez_person_work.operation_id = Max(kez_person_work.operation_id)  ");	// 最新の履歴を選択する

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person_work ");
		strSQL.append(" (save_id, person_id, corp_name, section_name, post_name, zip_code, ");
		strSQL.append("  address1, address2, tel, fax, keitai, mail_address, memo, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		// 13 placeholders, matching the 13 columns before delete_flag.
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("person_id"));
			st.setString(3, rs.getString("corp_name") );
			st.setString(4, rs.getString("section_name") );
			st.setString(5, rs.getString("post_name") );
			st.setString(6, rs.getString("zip_code") );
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

		return;
	}

	/**
	 * Copies every live display row whose person is live in local save 1. There is no GROUP BY
	 * here, so a person with several display rows contributes all of them.
	 */
	public void copypersonDisplayData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("     SELECT kez_person_display.* \n");
		strSQL.append("      FROM kez_person_display \n");
		strSQL.append("INNER JOIN kez_person \n");
		strSQL.append("        ON kez_person.person_id = kez_person_display.person_id \n");
		strSQL.append("       AND kez_person.delete_flag = 0 \n");
		strSQL.append("       AND kez_person.save_id = 1 \n");
		strSQL.append("     WHERE kez_person_display.delete_flag = 0 \n");
		strSQL.append("       AND kez_person_display.save_id = 1 \n");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person_display ");
		strSQL.append(" (save_id, person_id, dispsw_index, dsw, dbai, dwlocate, dhlocate, dstart, ");
		strSQL.append("  dwidth, drank, ditem,delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {

			// save_id always becomes this.saveId, whatever the local row held.
			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("person_id"));
			st.setInt(3, rs.getInt("dispsw_index") );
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
	 * Only delete_flag is filtered, so live kez_child rows of every local save_id are copied, and
	 * all of them are written under this.saveId.
	 */
	public void copyChildData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();
		// ローカルDBからの読み込み文
		strSQL.append("SELECT * FROM kez_child ");
		strSQL.append("WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_child ");
		strSQL.append(" (save_id, marriage_id, child_id, person_id, status, memo, ");
		strSQL.append("  sort, honsuji, visible, youshi_flag, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		// Ten placeholders. The history columns restart at delete_flag 0 and operation_id 0.
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			st.setInt(1, saveId);
			// marriage_id, child_id and person_id are copied unchanged, so they keep matching the
			// ids copied into kez_marriage and kez_person.
			st.setInt(2, rs.getInt("marriage_id") );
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

		return;
	}

	/**
	 * Copies live kez_marriage rows with their ids unchanged. father_id and mother_id keep
	 * pointing at the same person ids that copyPersonData writes.
	 */
	public void copyMarrigeData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();

		// ローカルDBからの読み込み文
		strSQL.append("SELECT * FROM kez_marriage ");
		strSQL.append("WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_marriage ");
		strSQL.append(" (save_id, marriage_id, title, relation, marriage_mode, sort, ");
		strSQL.append("  father_id, mother_id, start_flag, bunke_flag, ");
		strSQL.append("  father_connect_mode, mother_connect_mode, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			st.setInt(1, saveId);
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

		return;
	}

	/**
	 * Copies live kez_group rows with group_id and person_id unchanged, under this.saveId.
	 */
	public void copyGroupData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();
		// ローカルDBからの読み込み文
		strSQL.append("SELECT * FROM kez_group ");
		strSQL.append("WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_group ");
		strSQL.append(" (save_id, group_id, title, person_id, show_offset, visible, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		// Six placeholders, then delete_flag 0, operation_id 0 and the local time.
		strSQL.append(" (?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("group_id") );
			st.setString(3, rs.getString("title"));
			st.setInt(4, rs.getInt("person_id"));
			st.setInt(5, rs.getInt("show_offset"));
			st.setInt(6, rs.getInt("visible"));
			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();

		return;
	}

	/**
	 * Copies live kez_society rows. event_day is bound as text and gift_price as an int, as read.
	 */
	public void copySocietyData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();

		// ローカルDBからの読み込み文
		strSQL.append("SELECT * FROM kez_society ");
		strSQL.append("WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_society ");
		strSQL.append(" (save_id, person_id, society_id, society_kbn, society_type, ");
		strSQL.append("  event_day, gift_name, gift_price, memo, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("person_id") );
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

		return;
	}

	/**
	 * Copies live kez_memorial rows with their alert and year fields unchanged.
	 */
	public void copyMemorialData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();

		// ローカルDBからの読み込み文
		strSQL.append("SELECT * FROM kez_memorial ");
		strSQL.append("WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_memorial ");
		strSQL.append(" (save_id, memorial_id, title, alert_month, alert_day, ");
		strSQL.append("  start_year, end_year, alert_flag, offset_day, memo, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			st.setInt(1, saveId);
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

		return;
	}

	/**
	 * Copies the local settings row with sid 0 onto the sid 0 row of upload.db using UPDATE. If
	 * upload.db has no such row nothing is written, and if simap.db lacks it the loop body never
	 * runs.
	 */
	public void copySystemData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();

		// ローカルDBからの読み込み文
		strSQL.append("SELECT * ");
		strSQL.append("  FROM kez_system ");
		strSQL.append(" WHERE sid = ? ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		// sid 0 is the key on both sides. Parameter 17 below binds the same 0 for the UPDATE.
		st_sel.setInt(1, 0);

		strSQL.setLength(0);
		strSQL.append("UPDATE kez_system ");
		strSQL.append("   SET file_version = ?, app_type = ?, pay_kbn = ?, background_type = ?, font_name = ?, write_state = ?, dispmode_death = ?,");
		strSQL.append("       dispmode_manwoman = ?, dispmode_nengo = ?, dispmode_icon = ?, dispmode_fname = ?, dispmode_bgcolor = ?, dispmode_tyokei = ?,");
		// insert_time is overwritten with 0, while update_time takes the local time.
		strSQL.append("       dispmode_flip = ?, direct_turn_level = ?, dispmode_siblings = ?, insert_time = 0, update_time = DATETIME('now','localtime') ");
		strSQL.append(" WHERE sid = ? ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next())
		{
			st.setInt(1, rs.getInt("file_version"));
			st.setInt(2, rs.getInt("app_type"));
			st.setInt(3, rs.getInt("pay_kbn"));
			// The stored background_type is the local value plus one. For example, local 0 is
			// written as 1 and local 2 as 3.
			st.setInt(4, rs.getInt("background_type") + 1);
			st.setString(5, rs.getString("font_name"));
			st.setInt(6, rs.getInt("write_state"));
			// dispmode_death and dispmode_manwoman are read and bound as long, unlike the other
			// mode columns.
			st.setLong(7, rs.getLong("dispmode_death"));
			st.setLong(8, rs.getLong("dispmode_manwoman"));
			st.setInt(9, rs.getInt("dispmode_nengo"));
			st.setInt(10, rs.getInt("dispmode_icon"));
			st.setInt(11, rs.getInt("dispmode_fname"));
			st.setInt(12, rs.getInt("dispmode_bgcolor"));
			st.setInt(13, rs.getInt("dispmode_tyokei"));
			st.setInt(14, rs.getInt("dispmode_flip"));
			st.setInt(15, rs.getInt("direct_turn_level"));
			st.setInt(16, rs.getInt("dispmode_siblings"));
			st.setInt(17, 0);

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/*
	 *  セーブデータテーブルをチェック (SaveId単位)
	 *  	データ有 	-> true
	 *  	データ無 	-> false
	 */
	public boolean checkSaveData() throws SQLException {
		// Reads upload.db, where insertSaveData and updateSaveData write. updateSaveData only
		// changes an existing row, so it has an effect only when this method returns true.
		boolean ret = false;

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT COUNT(*) FROM kez_savedata ");
		strSQL.append(" WHERE save_id = ? ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());
		st.setInt(1, saveId);

		ResultSet rs = st.executeQuery();

		// COUNT(*) yields exactly one row, so the loop runs once. Any count above zero, for
		// example 2, still gives true.
		while(rs.next()) {
			int num = rs.getInt(1);
			if(num != 0) {
				ret = true;
			}
		}
		rs.close();
		st.close();

		return ret;
	}

	/**
	 * Copies live shapes, except those whose shape_type maps to
	 * ImageViewExDrawingLayer.ShapeType.Image. The shapes that are copied keep their file_name,
	 * file_size and file_data bytes.
	 */
	public void copyShapeData() throws SQLException {
		// ローカルDBから[kez_shape] テーブルの情報取得(画像は除く)
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT * FROM kez_shape \n");
		strSQL.append("WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		// メインDBに[kez_shape]テーブルへ反映(画像を除く)
		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_shape \n");
		strSQL.append(" (save_id, shape_id, shape_type, connect_direction, fill_color, line_color, char_color, char_direction, ");
		strSQL.append("  font_name, font_size, text_content, point_x, point_y, shape_width, shape_height, ");
		strSQL.append("  file_name, file_size, file_data, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		// 18 placeholders, then delete_flag 0, operation_id 0 and the local time.
		strSQL.append(" (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			// A shape of the Image type gets no row at all in upload.db.
			if(ImageViewExDrawingLayer.ShapeType.Image
					== ImageViewExDrawingLayer.ShapeType.getShapeType(rs.getInt("shape_type")))
			{
				continue;
			}
			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("shape_id") );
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
			st.setBytes(18, rs.getBytes("file_data"));

			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();
	}

	/**
	 * Copies live kez_mourning rows. Here event_day is read and bound as an int, unlike
	 * kez_society, which binds its event_day as text.
	 */
	public void copyMourningData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();

		// ローカルDBからの読み込み文
		strSQL.append("SELECT * FROM kez_mourning \n");
		strSQL.append("WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_mourning \n");
		strSQL.append(" (save_id, mourning_id, event_id, mourning_name, event_day, ");
		strSQL.append("  event_day_flag, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {

			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("mourning_id") );
			st.setInt(3, rs.getInt("event_id"));
			st.setString(4, rs.getString("mourning_name"));
			st.setInt(5, rs.getInt("event_day"));
			st.setInt(6, rs.getInt("event_day_flag"));
			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();

		return;
	}

	/**
	 * Copies live kez_mourning_setting rows, keeping mourning_id so they still match the
	 * kez_mourning rows copied just before.
	 */
	public void copyMourningSettingData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();

		// ローカルDBからの読み込み文
		strSQL.append("SELECT * FROM kez_mourning_setting \n");
		strSQL.append("WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_mourning_setting \n");
		strSQL.append(" (save_id, mourning_id, mourning_setting_name, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {

			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("mourning_id") );
			st.setString(3, rs.getString("mourning_setting_name"));
			st.executeUpdate();
		}
		rs.close();
		st.close();
		st_sel.close();

		return;
	}

	/**
	 * Copies every live kez_person_display row from simap.db, with no join to kez_person and no
	 * save filter. This is the display copy that copyTable runs.
	 */
	public void copyKezDisplayData() throws SQLException {
		StringBuffer strSQL = new StringBuffer();

		// ローカルDBからの読み込み文
		strSQL.append("SELECT * FROM kez_person_display ");
		strSQL.append(" WHERE delete_flag = 0 ");

		PreparedStatement st_sel = local.prepareStatement(strSQL.toString());

		strSQL.setLength(0);
		strSQL.append("INSERT INTO kez_person_display ");
		strSQL.append(" (save_id, person_id, dispsw_index, dsw, dbai, dwlocate, ");
		strSQL.append("  dhlocate, dstart, dwidth, drank, ditem, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		// Eleven placeholders, the same column list as copypersonDisplayData.
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		ResultSet rs = st_sel.executeQuery();
		while(rs.next()) {
			st.setInt(1, saveId);
			st.setInt(2, rs.getInt("person_id") );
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

		return;
	}

	/*
	 * セーブデータ情報の更新
	 */
	public void updateSaveData(String saveName) throws SQLException {

		// Marks this save's kez_savedata row as saved, sets its name and stores basePersonId. If
		// no row has this save_id, the UPDATE changes nothing.
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("UPDATE kez_savedata ");
		strSQL.append("   SET save_flag = 1, ");
		strSQL.append("       update_time = DATETIME('now','localtime'), ");
		strSQL.append("       name = ?, ");
		strSQL.append("       base_person_id = ? ");
		strSQL.append(" WHERE save_id = ? ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		st.setString(1, saveName);
		st.setInt(2, basePersonId);
		st.setInt(3, saveId);

		st.executeUpdate();
		st.close();

		return;
	}

	public void insertSaveData(String saveName) throws SQLException {

		// Creates the kez_savedata row for this save with save_flag 1, the given name and
		// basePersonId. insert_time and update_time are both set to the local time.
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("INSERT INTO kez_savedata ");
		strSQL.append(" (save_id, save_flag, name, base_person_id, insert_time, update_time) ");
		strSQL.append("VALUES ");
		strSQL.append(" (?, 1, ?, ?, DATETIME('now','localtime'), DATETIME('now','localtime')) ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());

		st.setInt(1, saveId);
		st.setString(2, saveName);
		st.setInt(3, basePersonId);

		st.executeUpdate();
		st.close();

		return;
	}

	public void insertOperation() throws SQLException
	{
		// Adds one kez_operation row for this save with operation_id 1 and table_name 'default'.
		// kez_operation is in clearTable's list, so the next clearTable for this save removes it.
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" INSERT INTO kez_operation \n");
		strSQL.append("  (save_id, operation_id, table_name) \n");
		strSQL.append(" VALUES (?, 1, 'default') \n ");

		PreparedStatement st = remote.prepareStatement(strSQL.toString());
		st.setInt(1, this.saveId);
		st.executeUpdate();
		st.close();

		return;
	}

	private boolean existTable(String table_name)
	{
		// Counts entries of type table with this name in upload.db's sqlite_master.
		int count = 0;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" select count(*) as count \n");
		strSQL.append(" from sqlite_master\n");
		strSQL.append(" where type='table' and name=? \n ");

		try
		{
			PreparedStatement st = remote.prepareStatement(strSQL.toString());
			st.setString(1, table_name);
			ResultSet rs = st.executeQuery();
			while (rs.next())
			{
				count = rs.getInt("count");
			}

			st.close();
		}
		catch (SQLException e)
		{
			// Any SQLException counts as the table being absent, so clearTableData skips it
			// instead of failing.
			return false;
		}

		if (count > 0)
		{
			return true;
		}
		return false;
	}
}
