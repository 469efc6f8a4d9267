package jp.co.brivonix.simap.pc;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

public class DBManager {
	
	protected Connection conn = null;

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
	
}
