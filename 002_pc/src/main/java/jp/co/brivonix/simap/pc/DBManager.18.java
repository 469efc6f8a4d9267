package jp.co.brivonix.simap.pc;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Seeds the mourning tables with fixed rows for save_id 1 through the connection in conn, which
 * must already be open when InsertMourningData is called.
 */
public class DBManager {

	/**
	 * データベースコネクション
	 */
	protected Connection conn = null;
	
	/**
	 * テーブル初期データのインサート
	 */
	public void InsertMourningData() {
		// Stays false unless the count comes back below 1. Existing setting rows for save_id 1
		// therefore skip the whole seed, kez_mourning included, even when kez_mourning itself is
		// empty.
		boolean isneed = false;
		
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT Count(*) FROM kez_mourning_setting \n");
		strSQL.append(" WHERE kez_mourning_setting.save_id = ? \n");
		
		PreparedStatement st;
		try {
			st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, 1);//今のところはsave_id＝1の固定のレコードだけ
			ResultSet rs = st.executeQuery();
			//件数の確認
			while (rs.next()) {
				int counter = rs.getInt(1);
				if (counter < 1) isneed = true;
			}
			st.close();
			rs.close();
			
			// Statements run one at a time in list order. If one fails, the rest are skipped and
			// the ones already run are not undone here.
			if (isneed) {
				//インサート処理
				ArrayList<String> SQLs = createInsertMourningSQL();
				Statement statement = conn.createStatement();
				Iterator<String> iterator = SQLs.iterator();
				while (iterator.hasNext()) {
					String SQL = iterator.next();
					statement.execute(SQL);
				}
				statement.close();
			}
		} 
		catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the seed ran.
			e.printStackTrace();
		}
	}

	/**
	 * テーブル初期データのインサート用SQLの生成 
	 */
	private ArrayList<String> createInsertMourningSQL() {

		// Every row uses save_id 1, the only save_id that InsertMourningData counts. Each
		// getDate() result is placed inside single quotes as the insert_time literal.
		ArrayList<String> rtn = new ArrayList<String>();
		
		//忌引きカテゴリ設定用SQL***************************************
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("INSERT INTO kez_mourning_setting ( \n");
		strSQL.append("save_id,");
		strSQL.append("mourning_id,");
		strSQL.append("mourning_setting_name,");
		strSQL.append("insert_time)");
		String SQL = strSQL.toString();
		String InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1, 1,'仏式' , '" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1, 2,'神式' , '" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1, 3,'キリスト教' , '" + getDate() + "')";
		rtn.add(InsertSQL);
		
		
		//忌引きデータ設定用SQL***************************************
		strSQL = new StringBuffer();
		strSQL.append("INSERT INTO kez_mourning ( \n");
		strSQL.append("save_id,");
		strSQL.append("mourning_id,");
		strSQL.append("event_id,");
		strSQL.append("mourning_name,");
		strSQL.append("event_day,");
		strSQL.append("event_day_flag,");
		strSQL.append("insert_time)");
		// mourning_id 1, 2 and 3 match the three kez_mourning_setting rows above, and event_id
		// restarts at 1 within each mourning_id.
		SQL = strSQL.toString();
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,1, '開蓮忌', 3, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,2, '初七日（初願忌）', 7, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,3, '二七日（以芳忌）', 14, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,4, '三七日（洒水忌）', 21, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,5, '四七日（阿経忌）', 28, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,6, '五七日（小練忌）', 35, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,7, '六七日（檀弘忌）', 42, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,8, '七七日（大練忌・四十九日・満中陰）', 49, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,9, '百カ日（卒哭忌）', 99, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		// From here the rows carry event_day_flag 3, and for this mourning_id event_day is the 回忌
		// number minus one: 三回忌 stores 2 and 十三回忌 stores 12.
		InsertSQL = SQL + " VALUES (1,1,10, '一周忌', 1, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,11, '三回忌', 2, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,12, '七回忌', 6, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,13, '十三回忌', 12, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,14, '十七回忌', 16, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,15, '二十三回忌', 22, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,16, '二十七回忌', 26, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,17, '三十三回忌', 32, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,18, '三十七回忌', 36, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,19, '四十三回忌', 42, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,20, '四十七回忌', 46, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,21, '五十回忌', 49, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,22, '百回忌', 99, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,23, '百五十回遠忌', 149, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,1,24, '二百回遠忌', 199, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		
		InsertSQL = new String();
		// Here the flag 1 rows store the day as named (十日祭 stores 10) and the flag 3 rows store
		// the year as named (三年祭 stores 3), unlike the 回忌 rows above.
		InsertSQL = SQL + " VALUES (1,2,1, '翌日祭', 1, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,2, '十日祭', 10, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,3, '二十日祭', 20, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,4, '三十日祭', 30, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,5, '四十日祭', 40, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,6, '五十日祭', 50, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,7, '清祓祭', 51, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,8, '百日祭', 100, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,9, '一年祭', 1, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,10, '三年祭', 3, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,11, '五年祭', 5, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,12, '十年祭', 10, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,13, '二十年祭', 20, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,14, '三十年祭', 30, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,15, '四十年祭', 40, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,16, '五十年祭', 50, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,2,17, '百年祭', 100, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);

		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,1, '三日目の追悼ミサ', 3, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,2, '七日目の追悼ミサ', 7, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,3, '三十日目の追悼ミサ', 30, 1,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		// The ten 祈念のミサ rows share one name and differ only by event_day (1 to 5, then 10 to 50),
		// so event_id is what tells them apart.
		InsertSQL = SQL + " VALUES (1,3,4, '祈念のミサ', 1, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,5, '祈念のミサ', 2, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,6, '祈念のミサ', 3, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,7, '祈念のミサ', 4, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,8, '祈念のミサ', 5, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,9, '祈念のミサ', 10, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,10, '祈念のミサ', 20, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,11, '祈念のミサ', 30, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,12, '祈念のミサ', 40, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		InsertSQL = new String();
		InsertSQL = SQL + " VALUES (1,3,13, '祈念のミサ', 50, 3,'" + getDate() + "')";
		rtn.add(InsertSQL);
		return rtn;
	}
}
