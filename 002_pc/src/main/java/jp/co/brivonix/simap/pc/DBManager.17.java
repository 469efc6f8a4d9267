package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.brivonix.simap.pc.CsvExportSettingDialog.DataBean;

/**
 * Reads family-tree data from the kez_ tables over conn. Every query keeps only rows whose
 * delete_flag is not 1, and most are limited to save_id 1. Each method returns a new container
 * that is never null, even when the query fails.
 */
public class DBManager {

    /**
     * Must be open before any method is called. Only SQLException is caught, so a null connection
     * escapes as a NullPointerException.
     */
    protected Connection conn;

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
    
}
