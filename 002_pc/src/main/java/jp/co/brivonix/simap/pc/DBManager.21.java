package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Holds the connection used by every query below; it starts null, so it must be assigned before
 * any method here runs.
 */
public class DBManager {

	// データベース接続
	protected Connection 	conn 			= null;


//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//		文字列設定系(private)メソッド
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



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


//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//			情報取得系(SELECT)メソッド
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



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





}
