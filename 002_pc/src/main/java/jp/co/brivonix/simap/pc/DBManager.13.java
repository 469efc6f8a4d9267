package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 本ソフトのメイン処理エンジン
 * データベース操作
 */
public class DBManager {
    /**
     * Every method here uses this connection without a null check, so it must be open before any
     * call.
     */
    protected Connection conn = null;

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

}
