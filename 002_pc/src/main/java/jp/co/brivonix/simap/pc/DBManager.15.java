package jp.co.brivonix.simap.pc;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds the main database connection. The query methods catch SQL errors, print them, and return
 * whatever they had built by then, so callers get empty or partial results rather than an
 * exception.
 */
public class DBManager {
	protected Connection conn = null;	// 本体DB

	//==========================================
	// 書き込み図形
	//==========================================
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
			case DRAWING_IMAGE:
				// 図形：画像
				shape = new DrawingLayerShapeImage(row);
				break;
			case DRAWING_RECTANGLE:
				// 図形：四角形
				shape = new DrawingLayerShapeRectangle(row);
				break;
			// Squares are built with the rectangle class.
			case DRAWING_SQUARE:
				// 図形：正方形
				shape = new DrawingLayerShapeRectangle(row);
				break;
			case DRAWING_ELLIPSE:
				// 図形：楕円
				shape = new DrawingLayerShapeEllipse(row);
				break;
			case DRAWING_SYMBOL_BALLOON:
				// 図形：吹き出し
				shape = new DrawingLayerShapeBalloon(row);
				break;
			// Text boxes are built with the balloon class.
			case DRAWING_TEXT_BOX:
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

	//-----------------------------------------------
	// marriage_idリスト取得処理
	//------------------------------------------------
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

	//-----------------------------------------------
	// パートナー世帯チェック
	//------------------------------------------------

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

}
