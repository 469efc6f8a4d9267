package jp.co.brivonix.simap.pc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds a relationship query over the kez_person, kez_marriage and kez_child tables through a
 * single connection.
 */
public class DBManager {
	/* Fields */
	/** コネクション */
	protected Connection conn=null;	// データベースとの接続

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
}
