package jp.co.brivonix.simap.pc;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

public class DBManager {

  /** データベースへの接続オブジェクトです */
  protected Connection conn = null;

  /**
   * 第一親、第二親が切り替わったときの子供テーブルの親情報の更新
   */
  public void setParentalImfometion(Connection _conn) {
    try {
      // ステートメントを開きます
      Statement st = _conn.createStatement();
      // kez_childのテーブル名を変更する
      st.execute("ALTER TABLE kez_child RENAME TO temp_kez_child");
      // kez_childテーブルの新規作成
      createChildTable(_conn);

      //  第一親、第二親が切り替わったときの子供テーブルの親情報の更新
      StringBuffer strSQL = new StringBuffer();
      strSQL.append("INSERT INTO kez_child \n");
      strSQL.append("SELECT temp_kez_child.save_id,\n");
      strSQL.append("\t\t\tifnull(aft.marriage_id,temp_kez_child.marriage_id),\n");
      strSQL.append("\t\t\ttemp_kez_child.child_id,\n");
      strSQL.append("\t\t\ttemp_kez_child.person_id,\n");
      // The status column is rewritten: 0 stores the marriage's mother_id, 1 stores its father_id,
      // and any other value stores an empty string.
      strSQL.append("\t\t\tCASE temp_kez_child.status \n");
      strSQL.append("\t\t\t\tWHEN 0 THEN kez_marriage.mother_id \n");
      strSQL.append("\t\t\t\tWHEN 1 THEN kez_marriage.father_id \n");
      strSQL.append("\t\t\t\tELSE \"\" \n");
      strSQL.append("\t\t\tEND status,\n");
      strSQL.append("\t\t\ttemp_kez_child.memo,\n");
      strSQL.append("\t\t\ttemp_kez_child.sort,\n");
      strSQL.append("\t\t\ttemp_kez_child.honsuji,\n");
      strSQL.append("\t\t\ttemp_kez_child.visible,\n");
      // Only status 2 sets youshi_flag to 1. All other statuses give 0.
      strSQL.append("\t\t\tCASE temp_kez_child.status \n");
      strSQL.append("\t\t\t\tWHEN 2 THEN 1 \n");
      strSQL.append("\t\t\t\tELSE 0 \n");
      strSQL.append("\t\t\tEND youshi_flag ,\n");
      strSQL.append("\t\t\ttemp_kez_child.delete_flag,\n");
      strSQL.append("\t\t\ttemp_kez_child.operation_id,\n");
      strSQL.append("\t\t\ttemp_kez_child.insert_time\n");
      strSQL.append("\t\tFROM temp_kez_child \n");
      strSQL.append("LEFT JOIN kez_marriage \n");
      strSQL.append("       ON kez_marriage.save_id = temp_kez_child.save_id \n");
      strSQL.append("      AND kez_marriage.marriage_id = temp_kez_child.marriage_id \n");
      strSQL.append("      AND kez_marriage.delete_flag = 0 \n");
      strSQL.append("      AND temp_kez_child.delete_flag = 0 \n");
      // aft looks for an active marriage_mode 0 marriage of the parent picked by status. When one
      // matches, its marriage_id replaces the child's. Otherwise ifnull keeps the old marriage_id.
      strSQL.append("LEFT JOIN kez_marriage aft\n");
      strSQL.append("       ON aft.save_id = temp_kez_child.save_id \n");
      strSQL.append("      AND aft.delete_flag = 0 \n");
      strSQL.append("      AND temp_kez_child.delete_flag = 0 \n");
      strSQL.append("      AND ( \n");
      strSQL.append("           ( aft.father_id = (\n");
      strSQL.append("                               CASE temp_kez_child.status \n");
      strSQL.append("                                   WHEN 0 THEN kez_marriage.father_id \n");
      strSQL.append("                                   WHEN 1 THEN kez_marriage.mother_id \n");
      strSQL.append("                                   ELSE 0 \n");
      strSQL.append("                               END ) \n");
      strSQL.append("             AND aft.mother_id != status) \n");
      strSQL.append("\t      OR ");
      strSQL.append("           ( aft.mother_id = (\n");
      strSQL.append("                               CASE temp_kez_child.status \n");
      strSQL.append("                                   WHEN 0 THEN kez_marriage.father_id \n");
      strSQL.append("                                   WHEN 1 THEN kez_marriage.mother_id \n");
      strSQL.append("                                   ELSE 0 \n");
      strSQL.append("                               END ) \n");
      strSQL.append("             AND aft.father_id != status)) \n");
      strSQL.append("  \tAND aft.marriage_mode = 0");
      st.execute(strSQL.toString());
      // temp_kez_childのテーブル削除
      st.execute("DROP TABLE temp_kez_child");

      // 順番を書き換え
      strSQL = new StringBuffer();
      strSQL.append("SELECT save_id,marriage_id,child_id,person_id \n");
      strSQL.append("  FROM kez_child \n");
      strSQL.append("ORDER BY save_id,marriage_id,child_id \n");
      ResultSet rs = st.executeQuery(strSQL.toString());
      // Rows are collected first and the updates run only after rs is closed, because running
      // another statement on st while rs is open would close rs.
      ArrayList<String> updateSQL = new ArrayList<String>();
      int sort = 1;
      int check_id = 0;

      while (rs.next()) {
        int marriage_id = rs.getInt("marriage_id");
        // check_id starts at 0, so sort restarts at 1 whenever marriage_id changes. For example,
        // children 3, 7 and 9 of marriage 5 get sort 1, 2 and 3.
        if (check_id != marriage_id) {
          sort = 1;
        }
        StringBuffer strSQL_update = new StringBuffer();
        strSQL_update.append("UPDATE kez_child \n");
        strSQL_update.append("   SET sort = " + sort + " \n");
        strSQL_update.append(" WHERE save_id = " + rs.getInt("save_id") + " \n");
        strSQL_update.append("   AND marriage_id = " + rs.getInt("marriage_id") + " \n");
        strSQL_update.append("   AND child_id = " + rs.getInt("child_id") + " \n");
        updateSQL.add(strSQL_update.toString());
        sort++;
        check_id = marriage_id;

      }
      rs.close();

      for (String str_SQL : updateSQL) {
        st.executeUpdate(str_SQL);
      }

      st.close();

    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * 本人（私）が選択されているか確認
   * @return base_person_id 本人（私）のperson_id
   */
  public int getBasePersonId() {

    int rtn = -1;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("     SELECT kez_savedata.base_person_id \n");
    strSQL.append("       FROM kez_savedata \n");
    strSQL.append(" INNER JOIN kez_person \n");
    strSQL.append("         ON kez_savedata.base_person_id= \n");
    strSQL.append("            kez_person.person_id \n");
    // The person must exist in save 1 and not be deleted, otherwise no row is returned.
    strSQL.append("        AND kez_person.save_id= 1 \n");
    strSQL.append("        AND kez_person.delete_flag=0 \n");
    strSQL.append("      WHERE  kez_savedata.save_id = 1 \n");

    try {
      Statement st = this.conn.createStatement();
      ResultSet rs = st.executeQuery(strSQL.toString());
      // If several rows match, the last one wins. If none match, -1 is returned.
      while (rs.next()) {
        rtn = rs.getInt("base_person_id");
      }
      rs.close();
      st.close();
    } catch (SQLException e) {
      e.printStackTrace();
      return -1;
    }
    return rtn;
  }

  /**
   * 本人のperson_idの更新
   */
  public void UpdateBasePersonId(int personId) {
    StringBuffer strSQL = new StringBuffer();
    int count = 0;

    strSQL.append("     SELECT * \n");
    strSQL.append("       FROM kez_savedata \n");
    strSQL.append("      WHERE kez_savedata.save_id = 1 \n");

    try {
      Statement st = this.conn.createStatement();
      ResultSet rs = st.executeQuery(strSQL.toString());
      // Only the row count matters. Zero rows, or a failed query, leads to the INSERT branch.
      while (rs.next()) {
        count++;
      }

      rs.close();
      st.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    boolean isOk = false;
    if (count > 0) {
      StringBuffer strSQLupdate = new StringBuffer();
      strSQLupdate.append("UPDATE kez_savedata");
      strSQLupdate.append("   SET base_person_id = ?, \n");
      strSQLupdate.append("       update_time = ?  \n");
      strSQLupdate.append(" WHERE save_id = 1  \n");

      try {
        PreparedStatement st_update = this.conn.prepareStatement(strSQLupdate.toString());
        st_update.setInt(1, personId);
        st_update.setString(2, getDate());

        int row = st_update.executeUpdate();
        st_update.close();
        if (row > 0) {
          isOk = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      StringBuffer strSQLupdate = new StringBuffer();
      strSQLupdate.append("INSERT INTO kez_savedata");
      // The six values fill the columns by position, in the table's column order. Save_id 1 and
      // base_person_id are the first and fourth values.
      strSQLupdate.append("   VALUES (?,?,?,?,?,?)");
      try {
        PreparedStatement st_update = this.conn.prepareStatement(strSQLupdate.toString());
        st_update.setInt(1, 1);
        st_update.setInt(2, 1);
        st_update.setString(3, "");
        st_update.setInt(4, personId);
        st_update.setString(5, getDate());
        st_update.setString(6, getDate());
        int row = st_update.executeUpdate();
        st_update.close();
        if (row > 0) {
          isOk = true;
        }
      } catch (Exception e) {
      }

    }
    // isOk stays false if either branch fails, and that result is passed to Commit.
    this.Commit(isOk);

    return;
  }

  /**
   * 本人の結婚記録の追加
   */
  public void InsertBasePersonMarriage(int personId) {
    int m_id = this.getMarriageId(personId);
    int sex = this.getSex(personId);
    int maxid = this.getMaxID("kez_marriage");

    boolean isOk = false;

    // A marriage_id of 0 means the person has no marriage yet.
    if (m_id == 0) {
      //結婚情報が存在しないので、本人の結婚マスタを作成
      LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
      values.put("marriage_id", maxid);
      values.put("title", "");
      values.put("relation", "通常");
      values.put("marriage_mode", 0);
      values.put("sort", 0);
      // The repeated put only replaces the value. The LinkedHashMap keeps a single "sort" entry in
      // its first position.
      values.put("sort", 0);

      // Sex 2 puts the person in mother_id. Any other value puts them in father_id, and the
      // missing spouse is -1.
      if (sex == 2) {
        values.put("father_id", -1);
        values.put("mother_id", personId);
      } else {
        values.put("father_id", personId);
        values.put("mother_id", -1);
      }

      isOk = this.insert_tablename(true, "kez_marriage", values, 0);

    }
    return;
  }

  /**
   * 指定した親の婚姻に紐づく子供レコードが複数あるか確認
   * @param personId 子供のpersonID
   * @param partntId 親のpersonID
   * @return 子供レコードが複数あればtrue
   */
  public boolean checkChildDataByParentalAuthority(int personId, int partntId) {

    boolean rtn = false;
    StringBuffer strSQL = new StringBuffer();
    int count = 0;
    strSQL.append("    SELECT COUNT(*) count \n");
    strSQL.append("      FROM kez_child \n");
    strSQL.append(" LEFT JOIN kez_marriage \n");
    strSQL.append("        ON kez_marriage.save_id = ");
    strSQL.append("kez_child.save_id \n ");
    strSQL.append("       AND kez_marriage.marriage_id = ");
    strSQL.append("kez_child.marriage_id \n ");
    strSQL.append("       AND (kez_marriage.father_id = ? OR ");
    strSQL.append("kez_marriage.mother_id= ?) \n ");
    strSQL.append("     WHERE kez_child.save_id = 1 \n");
    strSQL.append("       AND kez_child.person_id = ? \n");
    strSQL.append("       AND kez_child.delete_flag = 0 \n");
    // This WHERE test on kez_marriage drops children with no matching marriage, because a null
    // delete_flag never equals 0.
    strSQL.append("       AND kez_marriage.delete_flag = 0 \n");

    try {
      PreparedStatement st = this.conn.prepareStatement(strSQL.toString());
      st.setInt(1, partntId);
      st.setInt(2, partntId);
      st.setInt(3, personId);

      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        count = rs.getInt("count");
      }
      rs.close();
      st.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    // A single matching record returns false. Only two or more return true.
    if (count > 1) {
      rtn = true;
    }
    return rtn;
  }

  /**
   * 画像リサイズ
   * @param filePath 読み込み元画像のパス
   * @return リサイズ後の画像データ(ByteArray形式)
   */
  public ByteArrayOutputStream resizeImageFromFileName(String filePath) {

    File file = new File(filePath);
    BufferedImage sourceImage = null;
    BufferedImage resizeImage = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    try {
      // ImageIO.read returns null for a format it cannot decode, and that leads to the null return
      // below.
      sourceImage = ImageIO.read(file);

      if (sourceImage != null) {

        int RESIZE_INT = 200;
        double scale = 0;
        int height = sourceImage.getHeight();
        int width = sourceImage.getWidth();
        double resizeHeight = RESIZE_INT;
        double resizeWidth = RESIZE_INT;

        //長い方を判定する
        if (width > height) {
          scale = resizeWidth / width;
        } else {
          scale = resizeHeight / height;
        }

        AffineTransformOp ato = null;
        ato = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), AffineTransformOp.TYPE_BILINEAR);
        // The (int) casts truncate. The short side of the source must stay at least 1 pixel after
        // scaling, or the BufferedImage constructor throws.
        resizeImage = new BufferedImage((int) (width * scale), (int) (height * scale), sourceImage.getType());
        ato.filter(sourceImage, resizeImage);

      } else {
        System.out.println("画像がうまく読み込めませんでした。");
        return null;
      }

      // write returns false when no PNG writer accepts the image, and the caller then gets null.
      if (ImageIO.write(resizeImage, "PNG", bos)) {

        return bos;
      } else {
        return null;
      }

    } catch (IOException e1) {
      System.out.println("ファイルパス取得エラー");
      return null;
    }
  }

  /**
   * 画像リサイズ
   * @param image 読み込み元画像
   * @param RESIZE_INT リサイズ後の長辺のサイズ
   * @return リサイズ後の画像
   */
  public BufferedImage resizeImage(BufferedImage image, int RESIZE_INT) {

    BufferedImage sourceImage = null;
    BufferedImage resizeImage = null;

    try {
      sourceImage = image;
      // A null image returns null after the message, and any exception during scaling also gives
      // null.
      if (sourceImage != null) {

        double scale = 0;
        int height = sourceImage.getHeight();
        int width = sourceImage.getWidth();
        double resizeHeight = RESIZE_INT;
        double resizeWidth = RESIZE_INT;

        //長い方を判定する
        if (width > height) {
          scale = resizeWidth / width;
        } else {
          scale = resizeHeight / height;
        }

        AffineTransformOp ato = null;
        ato = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), AffineTransformOp.TYPE_BILINEAR);
        resizeImage = new BufferedImage((int) (width * scale), (int) (height * scale), sourceImage.getType());
        ato.filter(sourceImage, resizeImage);

      } else {
        System.out.println("画像がうまく読み込めませんでした。");
      }

      return resizeImage;
    } catch (Exception e1) {
      return null;
    }
  }

  /**
   * DBへの画像書き込み
   * @param personId 画像を追加するpersonID
   * @param image_byte 画像のバイナリデータ
   * @param fileName 画像のファイル名
   * @param _conn DBのコネクション
   * @param replace_count ファイルIDの初期値
   *
   * @return 追加が正常に行われたか
   */
  public boolean addImageToDB(int personId, ByteArrayOutputStream image_byte, String fileName, Connection _conn,
      int replace_count) {

    boolean isOK = false;
    int max_file_id = replace_count;
    //現在の最大値を取得
    StringBuffer strSQL = new StringBuffer();
    StringBuffer strSQL2 = new StringBuffer();
    strSQL.append(" select coalesce(max(file_id), 0) as maxid from kez_resource ");
    PreparedStatement st;
    try {
      st = _conn.prepareStatement(strSQL.toString());
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        max_file_id = rs.getInt("maxid");
      }
      st.close();
    } catch (SQLException e) {
      System.out.println("最大値取得失敗");
      return false;
    }

    strSQL2.append("INSERT INTO kez_resource \n");
    strSQL2.append("(save_id, \n");
    strSQL2.append("file_id, \n");
    strSQL2.append("file_name, \n");
    strSQL2.append("file_size, \n");
    strSQL2.append("file_data) \n");
    // The new file_id is the current maximum plus one, computed in SQL. On an empty table coalesce
    // gives 0, so the first file_id is 1. The id is unique only if no other insert runs between
    // the two statements.
    strSQL2.append(" VALUES (1, ? + 1, ?, ?, ?)");

    //INSERT文を生成
    try {
      st = _conn.prepareStatement(strSQL2.toString());
      st.setInt(1, max_file_id);
      st.setString(2, fileName);
      st.setInt(3, image_byte.size());
      st.setBytes(4, image_byte.toByteArray());

      st.executeUpdate();
      isOK = true;
      st.close();
    } catch (SQLException e) {
      try {
        e.printStackTrace();
        isOK = false;
        st.close();
      } catch (SQLException e1) {
        e.printStackTrace();
      }
    }

    return isOK;
  }

  /**
   * DBへの画像書き込み
   * @param personId 画像を追加するpersonID
   * @param image_byte 画像のバイナリデータ
   * @param fileName 画像のファイル名
   * @param _conn DBのコネクション
   * @param replace_count ファイルIDの初期値
   *
   * @return 追加前のファイルIDの最大値、失敗した場合は0
   */
  public int addImageToDBReturnMaxId(int personId, ByteArrayOutputStream image_byte, String fileName, Connection _conn,
      int replace_count) {
    // replace_count is returned only if the max query yields no row. Success on an empty table
    // also returns 0.
    int max_file_id = replace_count;
    //現在の最大値を取得
    StringBuffer strSQL = new StringBuffer();
    StringBuffer strSQL2 = new StringBuffer();
    strSQL.append(" select coalesce(max(file_id), 0) as maxid from kez_resource ");
    PreparedStatement st;
    try {
      st = _conn.prepareStatement(strSQL.toString());
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        max_file_id = rs.getInt("maxid");
      }
      st.close();
    } catch (SQLException e) {
      System.out.println("最大値取得失敗");
      return 0;
    }

    strSQL2.append("INSERT INTO kez_resource \n");
    strSQL2.append("(save_id, \n");
    strSQL2.append("file_id, \n");
    strSQL2.append("file_name, \n");
    strSQL2.append("file_size, \n");
    strSQL2.append("file_data) \n");
    strSQL2.append(" VALUES (1, ? + 1, ?, ?, ?)");

    //INSERT文を生成
    try {
      st = _conn.prepareStatement(strSQL2.toString());
      st.setInt(1, max_file_id);
      st.setString(2, fileName);
      st.setInt(3, image_byte.size());
      st.setBytes(4, image_byte.toByteArray());

      st.executeUpdate();
      st.close();
    } catch (SQLException e) {
      try {
        e.printStackTrace();
        st.close();
        return 0;
      } catch (SQLException e1) {
        e.printStackTrace();
        return 0;
      }
    }
    // The returned value is the maximum before the insert, so the new row's file_id is this value
    // plus one.
    return max_file_id;
  }

  /**
   * 現在設定されている画像を削除する。ついでにpictureIndexを更新
   * @param personId 削除対象のpersonID
   * @return 削除と更新処理が正常に終了した場合はtrue
   */
  public boolean deleteImageFromDB(int personId) {
    boolean isOK = false;
    int row = -1;
    PreparedStatement st = null;
    StringBuffer strSQL = new StringBuffer();
    StringBuffer strSQL2 = new StringBuffer();
    strSQL.append("DELETE ");
    strSQL.append(" FROM kez_resource WHERE file_id = ");
    strSQL.append(
        "(SELECT picture_index FROM kez_person where person_id = ? AND delete_flag = 0)");

    try {
      // Auto-commit is turned off so the resource delete and the picture_index reset are committed
      // or rolled back together.
      this.conn.setAutoCommit(false);
      st = this.conn.prepareStatement(strSQL.toString());
      st.setInt(1, personId);
      row = st.executeUpdate();
      st.close();
    } catch (SQLException e) {
      try {
        this.conn.rollback();
        st.close();
        return false;
      } catch (SQLException e1) {

      }
    }

    // When the person has no matching resource, nothing is committed and the method returns false.
    if (row > 0) {
      // Resetting picture_index to 0 makes existImageToDB stop matching this person's former file.
      strSQL2.append(" UPDATE kez_person SET picture_index = 0 \n");
      strSQL2.append("        WHERE person_id = ? ");
      strSQL2.append("          AND delete_flag = 0 ");

      try {
        st = this.conn.prepareStatement(strSQL2.toString());
        st.setInt(1, personId);
        st.executeUpdate();
        this.conn.commit();
        isOK = true;
        st.close();
      } catch (SQLException e) {
        try {
          this.conn.rollback();
          st.close();
          return false;
        } catch (SQLException e1) {
          e.printStackTrace();
        }
      }
    } else {
      isOK = false;
    }
    return isOK;
  }

  /**
   * 画像が登録されているか確認する
   * @param personId 選択されているpersonID
   * @return 画像が登録されていればtrue
   */
  public boolean existImageToDB(int personId) {
    boolean isExist = false;

    int count = -1;
    PreparedStatement st = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT count(*) AS count FROM kez_resource ");
    strSQL.append("WHERE file_id = ");
    strSQL.append(
        "(SELECT picture_index FROM kez_person where person_id = ? AND delete_flag = 0)");
    try {
      st = this.conn.prepareStatement(strSQL.toString());
      st.setInt(1, personId);
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        count = rs.getInt("count");
      }
      st.close();
    } catch (SQLException e) {
      isExist = false;
    }

    // count stays -1 when the query fails, so an error reads as no image.
    if (count > 0) {
      isExist = true;
    }
    return isExist;
  }

  /**
   * 子供レコードが本筋かどうか取得する
   * @param personId 選択されているpersonID
   * @param marriageId 婚姻ID
   * @return 本筋のレコードであればtrue
   */
  public boolean isHonsuji(int personId, int marriageId) {
    boolean isHonsuji = false;
    int honsuji = 0;
    PreparedStatement st = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT honsuji FROM kez_child WHERE");
    strSQL.append(" person_id = ? AND marriage_id = ? ");
    strSQL.append(" AND delete_flag = 0");
    try {
      st = this.conn.prepareStatement(strSQL.toString());
      st.setInt(1, personId);
      st.setInt(2, marriageId);
      ResultSet rs = st.executeQuery();
      // If no row matches, honsuji stays 0 and the result is false.
      while (rs.next()) {
        honsuji = rs.getInt("honsuji");
      }
      st.close();
    } catch (SQLException e) {
      return false;
    }

    if (honsuji > 0) {
      isHonsuji = true;
    }
    return isHonsuji;
  }

  /**
   * 入力文字列のチェック
   * @param input 検査対象の文字列
   * @param keta 最大文字数
   * @param pattern 禁止する文字の指定（@:先頭の@、T:タブ、R:改行）
   * @param mode 許可する文字種
   * @param ret_sb チェック後の文字列の格納先
   * @return エラーコード、問題がなければ0
   */
  public int checkInputData(String input, int keta, String pattern, int mode, StringBuilder ret_sb) {

    // ret_sb is only appended to, so the caller passes an empty builder to receive just the
    // checked text.
    int err_code = 0;
    // A later error code overwrites an earlier one. For example, "@ab\t" with pattern "@T", mode 0
    // and keta 10 yields " ab" and -100.
    for (int i = 0; i < input.length(); i++) {
      char in = input.charAt(i);
      // A leading '@' is replaced by a space. Tabs and line breaks are dropped rather than
      // replaced.
      if (pattern.contains("@") && i == 0 && in == '@') {
        ret_sb.append(' ');
        err_code = -101;
      } else if (pattern.contains("T") && in == '\t') {
        err_code = -100;
      } else if (pattern.contains("R") && (in == '\n' || in == '\r')) {
        err_code = -100;
      } else {
        // A character not in the mode's allowed set is dropped: the break leaves the switch before
        // the append. A mode outside 1 to 6 keeps every character.
        switch (mode) {
          case 1:
            if (!Const.INPUT_PATTERN[0].contains(String.valueOf(in))) {
              err_code = -10;
              break;
            }
            ret_sb.append(in);
            break;
          case 2:
            if (!Const.INPUT_PATTERN[1].contains(String.valueOf(in))) {
              err_code = -20;
              break;
            }
            ret_sb.append(in);
            break;
          case 3:
            if (!Const.INPUT_PATTERN[2].contains(String.valueOf(in))) {
              err_code = -30;
              break;
            }
            ret_sb.append(in);
            break;
          case 4:
            if (!Const.INPUT_PATTERN[3].contains(String.valueOf(in))) {
              err_code = -40;
              break;
            }
            ret_sb.append(in);
            break;
          case 5:
            if (!Const.INPUT_PATTERN[4].contains(String.valueOf(in))) {
              err_code = -50;
              break;
            }
            ret_sb.append(in);
            break;
          case 6:
            if (!Const.INPUT_PATTERN[5].contains(String.valueOf(in))) {
              err_code = -60;
              break;
            }
            ret_sb.append(in);
            break;
          default:
            ret_sb.append(in);
            break;

        }
      }
    }

    // Truncation runs after filtering, so keta counts the kept characters. -200 overrides any
    // earlier code.
    if (ret_sb.length() > keta) {
      ret_sb = ret_sb.delete(keta, ret_sb.length());
      err_code = -200;
    }

    return err_code;

  }

  /**
   * テーブルに指定した数分の追加をしても、最大値を超えないかチェック
   * @param tableName テーブル名
   * @param add_count 追加件数
   * @param max_count 最大値
   * @return 真の場合は、最大値を超える
   */
  public boolean IsOverMaxCount(String tableName, int add_count, int max_count) {
    boolean over = false;
    int count = 0;

    count = getDataCount(tableName);

    // Reaching exactly max_count is allowed. For example, 98 existing plus 3 added against a max
    // of 100 returns true.
    if (count + add_count > max_count) {
      over = true;
    }

    return over;

  }

}
