package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class DBManager {
	/** DBコネクション */
	protected Connection conn = null;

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
}
