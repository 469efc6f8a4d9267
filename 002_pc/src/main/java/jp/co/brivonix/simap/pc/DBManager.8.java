package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * DB接続・実行にかかわる処理全般
 */
public class DBManager {

    //DBへの接続を保持
    protected Connection conn = null;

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
}
