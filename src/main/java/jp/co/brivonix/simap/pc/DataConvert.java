/*
 * Imports a family-tree dataset in two steps: parse it into memory, then write it to the database.
 * loadFile reads a sectioned MS932 text file into ParamData key/value records for the header,
 * persons, display layouts, marriages, children and groups. loadKezFile reads a binary container
 * of embedded files and shrinks decodable images to fit 66 pixels. The insert methods then write
 * those lists through the connection from setDatabase, so setDatabase must run first.
 * insertPersonTable must precede insertResourceTable, and the child, marriage and display tables
 * must exist before setParentalImfometion and setDisplayLayoutIds rewrite them.
 */
package jp.co.brivonix.simap.pc;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Holds all parsed data in instance lists between calls, so one instance carries a single import
 * from loading through insertion; initalize resets it for reuse.
 */
public class DataConvert {
	/**
	 * 取り込んだデータをハッシュマップに格納して保持するクラスです。
	 * ファイル毎のフィールドの数が異なるため一時保管用に作成しています。
	 */
	class ParamData {
		/**
		 * Values are kept as raw strings and converted only when getInt or getString is called, so
		 * every record can hold whatever keys its file section supplies.
		 */
		private HashMap<String, String> map = new HashMap<String, String>();
		/**
		 * Key written by the most recent setData call; appendData adds continuation lines to this
		 * key. Until setData has run it is the empty key "".
		 */
		private String lastHashKey = "";

		/**
		 * Splits only at the first '=', so the value may itself contain '=': " Addr1 = a=b " gives
		 * key "Addr1" and value "a=b". A line with no '=' stores its trimmed text as a key with an
		 * empty value, and a repeated key overwrites the earlier value.
		 */
		void setData(String line) {
			String array[] = line.trim().split("=", 2);
			if (array.length == 2) {
				map.put(array[0].trim(), array[1].trim());
			}
			if (array.length == 1) {
				map.put(array[0].trim(),"");
			}
			if (array.length > 0) {
				lastHashKey = array[0].trim();
			}
		}
		/**
		 * Joins a continuation line onto the last key's value with CRLF, so "Biko=first" followed
		 * by appendData("second") stores "first\r\nsecond". Blank lines are ignored.
		 */
		void appendData(String line) {
			if (line.trim().length() > 0) {
				map.put(lastHashKey, map.get(lastHashKey) + "\r\n" + line.trim());
			}
		}

		/**
		 * Returns "" instead of null for an absent key, so callers can bind the result straight
		 * into SQL parameters.
		 */
		String getString(String key) {
			if (map.containsKey(key))
				return map.get(key);
			return "";
		}

		/**
		 * An absent or empty value reads as 0, which is also how the insert methods get their
		 * defaults. Any other text goes to Integer.parseInt, which throws NumberFormatException
		 * for input such as "True".
		 */
		int getInt(String key) {
			if (map.containsKey(key) && map.get(key).length() > 0)
				return Integer.parseInt(map.get(key));
			return 0;
		}

		int size() {
			return map.size();
		}

		/**
		 * Prints every entry to standard output in HashMap iteration order, which has no defined
		 * sequence.
		 */
		void dump() {
			for (String key: map.keySet()) {
				System.out.println(key + ":" + map.get(key));
			}
		}
		void clear() {
			map.clear();
		}
	}

	/**
	 * Both fields stay null until setDatabase runs. Every database method depends on them, and
	 * loadKezFile also uses db to decode header fields.
	 */
	private DBManager db = null;
	private Connection conn = null;

	/**
	 * Filled from the [Header] section; checkData reads its "ver" key and setWriteState reads its
	 * "write_state" key.
	 */
	private ParamData headerData = new ParamData();

	/**
	 * One record per personal_data_start/personal_data_end block, in file order;
	 * insertPersonTable, the address, work and resource inserts all iterate it.
	 */
	private ArrayList<ParamData> personList = new ArrayList<ParamData>();
	/**
	 * One record per display group, running from a DispSwIdx line to a DWidth line, each tagged
	 * with the owning person's Index.
	 */
	private ArrayList<ParamData> displayList = new ArrayList<ParamData>();
	private ArrayList<ParamData> marriageList = new ArrayList<ParamData>();
	private ArrayList<ParamData> childList = new ArrayList<ParamData>();
	/**
	 * Records from the [KakeGrpName_section] block, each running from an Index line to a Visible
	 * line.
	 */
	private ArrayList<ParamData> groupList = new ArrayList<ParamData>();
	/**
	 * One map per entry in the container header, holding file_type, file_index, file_name,
	 * file_length and file_offset. Its order matches file_items index for index.
	 */
	ArrayList<HashMap<String, Object>> file_types = new ArrayList<HashMap<String, Object>>();
	/**
	 * Payload bytes for the entry at the same index in file_types, kept raw or re-encoded as PNG.
	 * insertResourceTable relies on the two lists staying aligned.
	 */
	ArrayList<byte[]> file_items = new ArrayList<byte[]>();
	/**
	 * Parent IDs already claimed by earlier mode-0 marriages during insertMarriageTable; initalize
	 * empties it.
	 */
	private ArrayList<Integer> checkList = new ArrayList<Integer>();

	/**
	 * Section codes for loadFile's state machine. Only HEADER, PERSON, MARRIG and GPNAME have
	 * handlers, so lines under the other recognised headers, including [GrpName_section]
	 * (GROUPS_SECTION), are read and discarded.
	 */
	private static int NONEDT_SECTION = 0;
	private static int HEADER_SECTION = 1;
	private static int PERSON_SECTION = 2;
	private static int MARRIG_SECTION = 3;
	private static int SYSTEM_SECTION = 4;
	private static int ARRAYS_SECTION = 5;
	private static int NENPYO_SECTION = 6;
	private static int PRINTS_SECTION = 7;
	private static int GROUPS_SECTION = 8;
	private static int GPNAME_SECTION = 9;

	/**
	 * ArrayListを初期化するメソッドです。
	 */
	public void initalize() {
		// loadFile and loadKezFile only append, so this must run between imports to keep one
		// file's records out of the next.
		headerData.clear();
		personList.clear();
		displayList.clear();
		marriageList.clear();
		childList.clear();
		groupList.clear();
		checkList.clear();
		file_types.clear();
		file_items.clear();
	}
	/**
	 * 　インポートファイルを読み込みArrayListに格納します。
	 * @param fileName インポートファイル名
	 * @return 読み込んだ対象者の件数
	 */
	public int loadFile(String fileName) {
		// Each line is routed by the current section. Person, marriage, child, display and group
		// records are built by start and end marker lines and added to their lists only when the
		// closing marker arrives.
		int section = NONEDT_SECTION;
		ParamData personData = null;
		ParamData displayData = null;
		ParamData marriageData = null;
		ParamData childData = null;
		ParamData groupData = null;

		FileInputStream is = null;
		try {
			// Streamを開く
			is = new FileInputStream(fileName);
			// MS932 is the Windows Japanese code page; decoding with another charset would corrupt
			// the Japanese field values.
			InputStreamReader in = new InputStreamReader(is, "MS932");
			BufferedReaderEx br = new BufferedReaderEx(in);
			boolean lineFeedFlag = false;
			String line;
			while ((line = br.readLine()) != null) {
				// Lines are not trimmed before the header test, so "[Header] " with a trailing
				// space is treated as data, not a section header.
				if (line.length() == 0)
					continue;
				// A bracketed name that matches none of the cases leaves the section unchanged, so
				// the lines after it are handled as part of the previous section.
				if (line.startsWith("[") && line.endsWith("]")) {
					if (line.equals("[Header]"))
						section = HEADER_SECTION;
					if (line.equals("[Per_bufsection]"))
						section = PERSON_SECTION;
					if (line.equals("[kou_bufsection]"))
						section = MARRIG_SECTION;
					if (line.equals("[SystemStatus_section]"))
						section = SYSTEM_SECTION;
					if (line.equals("[Array_section]"))
						section = ARRAYS_SECTION;
					if (line.equals("[Nenpyo_section]"))
						section = NENPYO_SECTION;
					if (line.equals("[Print_section]"))
						section = PRINTS_SECTION;
					if (line.equals("[GrpName_section]"))
						section = GROUPS_SECTION;
					if (line.equals("[KakeGrpName_section]"))
						section = GPNAME_SECTION;
					// [end_of_data] stops reading, so anything after it in the file is ignored.
					if (line.equals("[end_of_data]"))
						break;
					continue;
				}

				/*** パラメータ処理 ***/
				// ヘッダセクション
				if (section == HEADER_SECTION) {
					// Every non-empty, non-bracket line in the header section is stored, whether
					// or not it is indented.
					headerData.setData(line);
				}
				// 対象者セクション
				if (section == PERSON_SECTION) {
					// 複数行(改行LF)の場合の処理
					if ( lineFeedFlag ) {
						personData.appendData(line);
						// The flag drops only once a continued line ends with a separator other
						// than LF, so a run of LF-terminated lines all join the one field.
						if ( br.getLineSeparator() != BufferedReaderEx.LineSeparator.LF ) {
							lineFeedFlag = false;
						}
						line = "";
					}
					// 個人セクション(personal_data_start ～ personal_data_end)
					// 家系図表示セクション タブ(human_dis)
					if (line.startsWith(" ")) {
						if (personData != null) {
							// 家系図表示セクション タブ(human_dis)
							if ( checkDisplayColumn(line) ) {
								if (line.trim().startsWith("DispSwIdx")) {
									displayData = new ParamData();
									displayData.setData("Index=" + personData.getInt("Index"));
								}
								displayData.setData(line);
								if (line.trim().startsWith("DWidth"))
									displayList.add(displayData);
							}
							else {
								// The LF check comes only after storing, so a multi-line value
								// starts with this line's text and later lines are joined by
								// appendData.
								personData.setData(line);
								// 行末がLFの場合、次の行を同じ項目の続きとして扱う
								if ( br.getLineSeparator() == BufferedReaderEx.LineSeparator.LF ) {
									lineFeedFlag = true;
								}
							}
						}
					} else {
						if (line.equals("personal_data_start")) {
							personData = new ParamData();
						}
						if (line.equals("personal_data_end")) {
							// The record enters personList only at the end marker, and personData
							// is reset so later indented lines are not written into a finished
							// record.
							personList.add(personData);
							personData = null;
						}
					}
				}
				// 婚姻セクション
				if (section == MARRIG_SECTION) {
					// 婚姻セクション(marry_data_start ～ marry_data_end)
					if (line.startsWith(" ")) {
						// While a children block is open, indented lines belong only to the child
						// record; otherwise they fill the current marriage record.
						if (marriageData != null&&childData == null) {
							marriageData.setData(line);
						}
						if (childData != null) {
							childData.setData(line);
						}
					} else {
						if (line.equals("marry_data_start")) {
							marriageData = new ParamData();
						}
						if (line.equals("marry_data_end")) {
							marriageList.add(marriageData);
							marriageData = null;
						}
						if (line.equals("children_data_start")) {
							childData = new ParamData();
							// Tags the child with the number of marriages completed so far. When
							// the children block sits inside a marriage block, that equals the
							// enclosing marriage's zero-based position. For example, the first
							// marriage's children get marriageId=0, and insertChildTable adds 1 to
							// match marriage_id 1 from insertMarriageTable.
							childData.setData("marriageId=" + marriageList.size());
						}
						if (line.equals("children_data_end")) {
							childList.add(childData);
							childData = null;
						}
					}
				}
				// グループ名セクション
				if (section == GPNAME_SECTION) {
					// The key is taken untrimmed from the raw line, so indented Index or Visible
					// lines do not open or close a record. Lines before the first Index are
					// dropped because groupData is null there.
					String vals[] = line.split("=");
					String key = vals[0];
					if (key.equals("Index")) {
						groupData = new ParamData();
					}
					if (groupData != null) {
						groupData.setData(line);
					}

					// A Visible line is stored first and then closes the record, so every group
					// record ends with its Visible value.
					if (key.equals("Visible")) {
						groupList.add(groupData);
						groupData = null;
					}
				}
			}
			br.close();
			in.close();
		} catch (IOException e) {
			// An I/O failure is only printed; the method still returns the number of persons
			// parsed before the failure.
			System.out.println(e);
		} finally {
			closeStream(is);
		}
		return personList.size();
	}
	/**
	 * KezFileのDataBytesでおくられてくるデータのうち
	 * 画像データのみを取り出す処理を行います。
	 * @param fileName Kezファイル名
	 */
	public void loadKezFile(String fileName)
	{
		FileInputStream is = null;
		try {
			is = new FileInputStream(fileName);

			// The container starts with a two-byte entry count, low byte first: bytes 0x03, 0x01
			// give 3 + 1×256 = 259 entries.
			int file_count = 0;
			// Buffers are reused for every entry and only partly filled (2 of 4 and 4 of 8 bytes),
			// so their unfilled high bytes stay zero for the decoders.
			byte[] file_type = new byte[4];
			byte[] file_index = new byte[4];
			byte[] file_name = new byte[256];
			byte[] file_length = new byte[8];
			byte[] file_offset = new byte[8];

			file_count += is.read();
			file_count += is.read() * 256;

			// ヘッダファイルの読み取り
			for (int i = 0; i < file_count; i++) {
				HashMap<String, Object> one_file_type = new HashMap<String, Object>();

				is.read(file_type,0,2);
				is.read(file_index,0,2);
				is.read(file_name);
				is.read(file_length,0,4);
				is.read(file_offset,0,4);

				// Decoding goes through the DBManager, so setDatabase must have been called before
				// this method.
				one_file_type.put("file_type", db.decode_Int(file_type));
				one_file_type.put("file_index", db.decode_Int(file_index));
				one_file_type.put("file_name", db.decode_String(file_name));
				one_file_type.put("file_length", db.decode_Long(file_length));
				one_file_type.put("file_offset", db.decode_Long(file_offset));

				file_types.add(one_file_type);
			}

			// ファイルの中身を取り出す
			for (int n = 0; n < file_types.size(); n++) {
				String f_name = file_types.get(n).get("file_name").toString();

				long length_l = (long) file_types.get(n).get("file_length");
				int length = (int) length_l;
				byte picture_item[] = new byte[length];

				is.read(picture_item);

				// Any name containing ".ico" anywhere is kept as raw bytes without being decoded.
				if (f_name.contains(".ico")) {
					// アイコンファイルの取り出し
					file_items.add(picture_item);
				} else {
					BufferedImage image = null;
					try {
						// ImageIO.read returns null when no installed reader recognises the bytes,
						// and that case is handled just below.
						image = ImageIO.read(new ByteArrayInputStream(picture_item));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						// 画像として読み込めない場合は無視する
					}

					// 画像として読み込めない場合はそのまま格納し、file_typesとの対応を保つ
					if (image == null) {
						file_items.add(picture_item);
						continue;
					}

					// Scales the longer side to 66 pixels and keeps the aspect ratio; a square
					// image uses the height branch. For example, 200×100 gives scale 0.33 and a
					// 66×33 result, while 33×33 is enlarged to 66×66.
					double scale = 0; // 画像の変更率を格納する変数
					final int RESIZE_INT = 66; // 縮小後の大きさ指定
					final double resizeHeight = (double) RESIZE_INT; // 縮小率の計算用
					final double resizeWidth = (double) RESIZE_INT;  // 縮小率の計算用
					int height = image.getHeight(); // 縮小前画像の縦サイズ
					int width = image.getWidth(); // 縮小前画像の横サイズ
					if (width > height)
						scale = resizeWidth / (double)width;	// 横：縮小率を計算
					else
						scale = resizeHeight / (double)height;	// 縦：縮小率を計算

					AffineTransformOp ato = null;
					ato = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale),AffineTransformOp.TYPE_BILINEAR);
					// The BufferedImage constructor rejects TYPE_CUSTOM, so images of that type
					// are drawn into an ARGB buffer; other types keep their own. The target size
					// is truncated to whole pixels.
					BufferedImage resizeImage = new BufferedImage((int) (width * scale), (int) (height * scale), image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
					ato.filter(image, resizeImage);

					// Re-encoding as PNG means every resized entry is stored as PNG bytes,
					// whatever its original format.
					ByteArrayOutputStream baos = getBytes(resizeImage);
					file_items.add(baos.toByteArray());
				}
			}
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(is);
		}
	}

	/**
	 * 取り込んだKezファイルのチェック処理を行います。
	 * @return　チェック結果を返します。
	 */
	public boolean checkData() {
		boolean type = false;
		boolean version = false;

		// type is set to true unconditionally, so the result depends only on the header's ver
		// value, which must be exactly "5.00" or "6.00"; for example, "6.0" is rejected.
		type = true;
		// バージョンのチェック
		// 5.00と6.00のファイルが取り込み可能
		if (headerData.getString("ver").equals("6.00"))
			version = true;
		if (headerData.getString("ver").equals("5.00"))
			version = true;

		if (type && version)
			return true;

		return false;
	}

	/**
	 * DBManagerのインスタンスからデータベースのインスタンスを取得し、
	 * コネクションを取得します。
	 * @param db DBManagerのインスタンス
	 */
	public void setDatabase(DBManager db) {
		// Shares the manager's open connection; this class opens no connection of its own.
		this.db = db;
		this.conn = db.conn;
	}

	/**
	 * デーブルをクリアするメソッドです。
	 * 取り込み時にテーブルに既存のデータが存在する場合、一度テーブルをクリアします。
	 */
	public void clearDatabase() {
		// 対象者
		clearTable(conn, "kez_person");
		// Each table is cleared with its own DELETE, and a failure is only printed, so the
		// remaining tables are still cleared. kez_resource is not in the list, so new resource
		// file_ids continue after existing ones.
		clearTable(conn, "kez_person_address");
		clearTable(conn, "kez_person_work");
		clearTable(conn, "kez_person_display");
		// 婚姻
		clearTable(conn, "kez_marriage");
		clearTable(conn, "kez_child");
		// グループ
		clearTable(conn, "kez_group");
		// 履歴
		clearTable(conn, "kez_operation");
		clearTable(conn, "kez_memorial");
		// 団体
		clearTable(conn, "kez_society");
		// インポート
		clearTable(conn, "kez_import");
		clearTable(conn, "kez_importname");
		// 喪中
		clearTable(conn, "kez_mourning");
		clearTable(conn, "kez_mourning_setting");
		// テンプレート
		clearTable(conn, "kez_shape");
	}
	/**
	 * 対象者テーブルにMap型のArrayListの内容をレコードへ追加します。
	 */
	public void insertPersonTable() {
		int count = 0;
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		strSQL.append("INSERT INTO kez_person ");
		strSQL.append(" (save_id, person_id, original_id, last_name, first_name, middle_name, ");
		strSQL.append("  furigana, sex, history_name, kaimyo, relation, relation_m, birth_day, die_day, die_reason, ");
		strSQL.append("  memo, show_order, copy_id, ds_fname, ds_nen, ds_waku, ds_visible, ds_diew,");
		strSQL.append("  import_flag, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		// The trailing literals fix import_flag=1, delete_flag=0 and operation_id=1, with a
		// local-time timestamp; 23 positional parameters remain.
		strSQL.append("  ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 0, 1, DATETIME('now','localtime'))");

		try {
			st = conn.prepareStatement(strSQL.toString());
			for (int i = 0; i < personList.size(); i++) {
				ParamData pd = personList.get(i);
				// save_id is always 1, which the later rewrite queries filter and join on.
				st.setInt(1, 1);	// save_id
				st.setInt(2, pd.getInt("Index"));	// person_id
				st.setInt(3, 0);	// original_id
				st.setString(4, pd.getString("F_name"));	// last_name
				st.setString(5, pd.getString("Name"));	// first_name
				st.setString(6, "");	// middle_name
				st.setString(7, "");	// furigana
				// Sex is stored shifted by one: a file value of 0 becomes 1.
				st.setInt(8, pd.getInt("Sex") + 1);	// sex
				st.setString(9, pd.getString("Old_name"));	// history_name
				st.setString(10, pd.getString("Kaimyo"));	// kaimyo
				st.setString(11, pd.getString("Zokugara"));	// relation
				st.setString(12, pd.getString("ZokugaraK"));	// relation_m
				// Dates go through convertDataWS, and any date that cannot be converted is stored
				// as an empty string.
				st.setString(13, convertDataWS(pd.getString("B_day")));	// birth_day
				st.setString(14, convertDataWS(pd.getString("Death_day")));	// die_day
				st.setString(15, "");	// die_reason
				st.setString(16, pd.getString("Biko"));	// memo
				st.setInt(17, 0);	// show_order
				st.setInt(18, pd.getInt("CopyIdx"));	// copy_id
				st.setString(19, pd.getString("DS_FName"));	// ds_fname
				st.setString(20, pd.getString("DS_Nen"));	// ds_nen
				// When DS_Waku is 1, the column gets DS_WakuPat plus one instead (DS_WakuPat=2
				// stores "3"); otherwise the raw DS_Waku text is stored.
				if (pd.getInt("DS_Waku") == 1)
					st.setString(21, Integer.toString(pd.getInt("DS_WakuPat") + 1));	// ds_waku
				else
					st.setString(21, pd.getString("DS_Waku"));	// ds_waku
				st.setString(22, pd.getString("DS_Visible"));	// ds_visible
				st.setString(23, pd.getString("DS_DeathW"));	// ds_diew
				st.executeUpdate();
				// count reaches the list size only when every row succeeds; an SQLException jumps
				// to the catch and skips the history entry.
				count = i + 1;
			}
			// 処理履歴への登録
			if (count > 0) {
				StringBuffer strSQL_insert = new StringBuffer();
				strSQL_insert.append("INSERT INTO kez_operation \n");
				strSQL_insert.append("VALUES( 1,1,?); \n");
				// The insert statement is closed before the variable is reused, and the finally
				// block then closes the second statement.
				closeStatement(st);
				st = conn.prepareStatement(strSQL_insert.toString());
				st.setString(1, "kez_person");
				st.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(st);
		}
	}

	/**
	 * Inserts only display records whose DSW is "True" and numbers them 1, 2, 3… per person. This
	 * relies on displayList keeping each person's records together, as loadFile produces them.
	 */
	public void insertPersonDisplayTable() {
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		int count = 0;
		strSQL.append("INSERT INTO kez_person_display ");
		strSQL.append(" (save_id, person_id, dispsw_index, dsw, dbai, dwlocate, dhlocate, ");
		strSQL.append("  dstart, dwidth, drank,ditem, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,");
		strSQL.append("  0, 1, DATETIME('now','localtime'))");

		try {
			st = conn.prepareStatement(strSQL.toString());
			int personId = 0;

			int dispswId = 1;
			for (int i = 0; i < displayList.size(); i++) {
				// count is set for every record, including skipped ones, so the history row is
				// written whenever displayList is not empty.
				count = i + 1;
				ParamData pd = displayList.get(i);
				// 表示フラグがオンの場合のみ登録
				if (pd.getString("DSW").equals("True")) {
					// A record with a different Index restarts numbering at 1. Records with DSW
					// not "True" never reach this point, so they use up no number.
					if (personId != pd.getInt("Index"))
					{
						 personId = pd.getInt("Index");  // person_id
						 dispswId = 1; // dispsow_index 表示レイアウトID
					}
					else {
						dispswId++;
					}
					st.setInt(1, 1);	// save_id
					st.setInt(2, pd.getInt("Index"));	// person_id
					st.setInt(3, dispswId);	// dispsow_index
					st.setString(4, pd.getString("DSW"));	// dsw
					st.setInt(5, pd.getInt("DBai"));	// dbai
					st.setInt(6, pd.getInt("DHLocate"));	// dwlocate
					st.setInt(7, pd.getInt("DWLocate"));	// dhlocate
					st.setInt(8, pd.getInt("DStart"));	// dstart
					st.setInt(9, pd.getInt("DWidth"));	// dwidth
					// DRank and DispSwIdx are stored shifted by one; DispSwIdx 0 becomes ditem
					// "1".
					st.setInt(10, pd.getInt("DRank") + 1);	// drank
					st.setString(11, Integer.toString(pd.getInt("DispSwIdx") + 1));	// ditem

					st.executeUpdate();
				}
			}
			// 処理履歴への登録
			if (count > 0) {
				StringBuffer strSQL_insert = new StringBuffer();
				strSQL_insert.append("INSERT INTO kez_operation \n");
				strSQL_insert.append("VALUES( 1,1,?); \n");
				closeStatement(st);
				st = conn.prepareStatement(strSQL_insert.toString());
				st.setString(1, "kez_person_display");
				st.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(st);
		}
	}

	/**
	 * One address row per person, built from the contact keys; memo is always empty.
	 */
	public void insertPersonAddressTable() {
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		int count = 0;
		strSQL.append("INSERT INTO kez_person_address ");
		strSQL.append(" (save_id, person_id, zip_code, address1, address2, tel, fax, ");
		strSQL.append("  keitai, mail_address, memo, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		strSQL.append("  0, 1, DATETIME('now','localtime'))");

		try {
			st = conn.prepareStatement(strSQL.toString());
			for (int i = 0; i < personList.size(); i++) {
				ParamData pd = personList.get(i);
				st.setInt(1, 1);	// save_id
				st.setInt(2, pd.getInt("Index"));	// person_id
				st.setString(3, pd.getString("YubinNo"));	// zip_code
				st.setString(4, pd.getString("Addr1"));	// address1
				st.setString(5, pd.getString("Addr2"));	// address2
				st.setString(6, pd.getString("TelNo"));	// tel
				st.setString(7, pd.getString("FaxNo"));	// fax
				st.setString(8, pd.getString("KeiNo"));	// keitai
				st.setString(9, pd.getString("E_mail"));	// mail_address
				st.setString(10, "");	// memo
				st.executeUpdate();
				count = i + 1;
			}
			// 処理履歴への登録
			if (count > 0) {
				StringBuffer strSQL_insert = new StringBuffer();
				strSQL_insert.append("INSERT INTO kez_operation \n");
				strSQL_insert.append("VALUES( 1,1,?); \n");
				closeStatement(st);
				st = conn.prepareStatement(strSQL_insert.toString());
				st.setString(1, "kez_person_address");
				st.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(st);
		}
	}
	/**
	 * Writes one row per person with every text column empty, so each imported person has a work
	 * record to edit later.
	 */
	public void insertPersonWorkTable() {
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		int count = 0;
		strSQL.append("INSERT INTO kez_person_work ");
		strSQL.append(" (save_id, person_id, corp_name, section_name, post_name, ");
		strSQL.append("  zip_code, address1, address2, tel, fax, keitai, mail_address, ");
		strSQL.append("  memo, delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		strSQL.append("  0, 1, DATETIME('now','localtime'))");

		try {
			st = conn.prepareStatement(strSQL.toString());
			for (int i = 0; i < personList.size(); i++) {
				ParamData pd = personList.get(i);
				st.setInt(1, 1);	// save_id
				st.setInt(2, pd.getInt("Index"));	// person_id
				st.setString(3, "");	// corp_name
				st.setString(4, "");	// section_name
				st.setString(5, "");	// post_name
				st.setString(6, "");	// zip_code
				st.setString(7, "");	// address1
				st.setString(8, "");	// address2
				st.setString(9, "");	// tel
				st.setString(10, "");	// fax
				st.setString(11, "");	// keitai
				st.setString(12, "");	// mail_address
				st.setString(13, "");	// memo
				st.executeUpdate();
				count = i + 1;
			}
			// 処理履歴への登録
			if (count > 0) {
				StringBuffer strSQL_insert = new StringBuffer();
				strSQL_insert.append("INSERT INTO kez_operation \n");
				strSQL_insert.append("VALUES( 1,1,?); \n");
				closeStatement(st);
				st = conn.prepareStatement(strSQL_insert.toString());
				st.setString(1, "kez_person_work");
				st.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(st);
		}
	}

	/**
	 * 父ID・母IDが既に他の婚姻データで使われているかを判定します。
	 * 未登録のIDはチェック用リストに追加します。
	 * IDが－１の場合は判定の対象外になります。
	 * @param father_id 父ID
	 * @param mother_id 母ID
	 * @return いずれかのIDが既に使われていた場合true
	 */
	private boolean checkMarriageData(int father_id,int mother_id){
		// Both IDs are checked and registered even after the first match. For example, after (3,
		// 4), the pair (3, 7) returns true because 3 was seen, and 7 is still added. checkList
		// persists across calls until initalize.
		boolean status = false;
		if ( father_id != -1 ){
			if ( checkList.indexOf(father_id) != -1 ){
				status = true;
			}
			else checkList.add(father_id);
		}

		if ( mother_id != -1 ){
			if ( checkList.indexOf(mother_id) != -1 ){
				status = true;
			}
			else checkList.add(mother_id);
		}
		return status;
	}

	public void insertMarriageTable() {
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		int count = 0;
		strSQL.append("INSERT INTO kez_marriage ");
		strSQL.append(" (save_id, marriage_id, title, relation, marriage_mode, ");
		strSQL.append("  sort, father_id, mother_id, start_flag, bunke_flag, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		strSQL.append("  0, 1, DATETIME('now','localtime'))");

		try {
			st = conn.prepareStatement(strSQL.toString());
			for (int i = 0; i < marriageList.size(); i++) {
				ParamData pd = marriageList.get(i);
				// A parent value of 1024 is stored as -1, which checkMarriageData then leaves out
				// of the duplicate check.
				int father_id = pd.getInt("kou_titi");
				if (father_id == 1024)	// 父ID
					father_id = -1;
				int mother_id = pd.getInt("kou_haha");
				if (mother_id == 1024)	// 母ID
					mother_id = -1;
				int kou_mode = pd.getInt("kou_mode");

				// Mode 0 stays 0 unless a parent already appeared in an earlier mode-0 marriage,
				// in which case it becomes 3. Any non-zero mode from the file is replaced by the
				// value derived from kou_state.
				if ( kou_mode == 0 ){
					// 父母IDが既に他の婚姻で使われている場合、モード3
					if ( checkMarriageData(father_id, mother_id) ){
						kou_mode = 3;
					}
				}
				else {
					// 婚姻の状態からモードを決定する
					// 離婚1、死別2、それ以外3
					String kou_state = pd.getString(("kou_state"));	// relation
					if ( kou_state.equals("離婚") ) kou_mode=1;
					else if ( kou_state.equals("死別") ) kou_mode=2;
					else kou_mode=3;
				}

				st.setInt(1, 1);	// save_id
				// marriage_id is the one-based list position, which matches the marriageId+1 that
				// insertChildTable writes for each child.
				st.setInt(2, i + 1);	// marriage_id
				st.setString(3, pd.getString("kou_title"));	// title
				st.setString(4, pd.getString("kou_state"));	// relation
				st.setInt(5, kou_mode);	// marriage_mode
				st.setInt(6, pd.getInt("sort_lev"));	// sort
				st.setInt(7, father_id);	// father_id
				st.setInt(8, mother_id);	// mother_id
				st.setInt(9, pd.getInt("dsp_start"));	// start_flag
				st.setInt(10, pd.getInt("Yoshi_f"));	// bunke_flag
				st.executeUpdate();
				count = i + 1;
			}
			// 処理履歴への登録
			if (count > 0) {
				StringBuffer strSQL_insert = new StringBuffer();
				strSQL_insert.append("INSERT INTO kez_operation \n");
				strSQL_insert.append("VALUES( 1,1,?); \n");
				closeStatement(st);
				st = conn.prepareStatement(strSQL_insert.toString());
				st.setString(1, "kez_marriage");
				st.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(st);
		}
	}

	public void insertChildTable() {
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		int count = 0;
		strSQL.append("INSERT INTO kez_child ");
		strSQL.append(" (save_id, marriage_id, child_id, person_id, status, ");
		strSQL.append("  memo, sort, honsuji, visible, youshi_flag, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		strSQL.append("  0, 1, DATETIME('now','localtime'))");

		try {
			st = conn.prepareStatement(strSQL.toString());
			for (int i = 0; i < childList.size(); i++) {
				ParamData pd = childList.get(i);
				st.setInt(1, 1);	// save_id
				st.setInt(2, pd.getInt("marriageId") + 1);	// marriage_id
				// child_id counts across all children in list order, not per marriage;
				// setParentalImfometion later assigns a per-marriage sort.
				st.setInt(3, i + 1);	// child_id
				// kou_kodo is bound as text into person_id, and kou_kodo_stat is stored raw here;
				// setParentalImfometion later turns it into a parent ID.
				st.setString(4, pd.getString("kou_kodo"));	// person_id
				st.setInt(5, pd.getInt("kou_kodo_stat"));	// status
				st.setString(6, pd.getString("kou_kodo_comment"));	// memo
				st.setInt(7, 0);	// sort
				st.setInt(8, pd.getInt("kodo_honsuji"));	// honsuji
				st.setInt(9, pd.getInt("kodo_visible"));	// visible
				st.setInt(10, 0);	// youshi_flag
				st.executeUpdate();
				count = i + 1;
			}
			// 処理履歴への登録
			if (count > 0) {
				StringBuffer strSQL_insert = new StringBuffer();
				strSQL_insert.append("INSERT INTO kez_operation \n");
				strSQL_insert.append("VALUES( 1,1,?); \n");
				closeStatement(st);
				st = conn.prepareStatement(strSQL_insert.toString());
				st.setString(1, "kez_child");
				st.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(st);
		}
	}

	public void insertGroupTable() {
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		int count = 0;
		strSQL.append("INSERT INTO kez_group ");
		strSQL.append(" (save_id, group_id, title, person_id, show_offset, visible, ");
		strSQL.append("  delete_flag, operation_id, insert_time) ");
		strSQL.append(" VALUES ");
		strSQL.append(" (?, ?, ?, ?, ?, ?, ");
		strSQL.append("  0, 1, DATETIME('now','localtime'))");

		try {
			st = conn.prepareStatement(strSQL.toString());
			for (int i = 0; i < groupList.size(); i++) {
				ParamData pd = groupList.get(i);
				st.setInt(1, 1);	// save_id
				// group_id is the file's Index plus one; visible becomes 1 only for the exact text
				// "True".
				st.setInt(2, pd.getInt("Index") + 1);	// group_id
				st.setString(3, pd.getString("TitleName"));	// title
				st.setInt(4, pd.getInt("Leader"));	// person_id
				st.setInt(5, pd.getInt("Offset"));	// show_offset
				int visible = 0;
				if (pd.getString("Visible").equals("True"))
					visible = 1;
				st.setInt(6, visible);	// visible
				st.executeUpdate();
				count = i + 1;
			}
			if (count > 0) {
				StringBuffer strSQL_insert = new StringBuffer();
				strSQL_insert.append("INSERT INTO kez_operation \n");
				strSQL_insert.append("VALUES(1, 1, ?); \n");
				closeStatement(st);
				st = conn.prepareStatement(strSQL_insert.toString());
				st.setString(1, "kez_group");
				st.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(st);
		}
	}

	/**
	 * Links person pictures to container entries. Persons whose Picture_mode is not -1 take part,
	 * including those with no Picture_mode key, since getInt returns 0 for a missing key.
	 */
	public void insertResourceTable() {
		PreparedStatement st = null;
		try {
			for (int i = 0; i < personList.size(); i++) {
				ParamData pd = personList.get(i);
				if (pd.getInt("Picture_mode") != -1) {
					String old_f_name = "";
					old_f_name = pd.getString("Picture_filename");
					for (int j = 0; j < file_types.size(); j++) {
						String new_f_name = "";
						new_f_name = (String) file_types.get(j).get("file_name");
						// The container name is cut to the length of the person's filename, so
						// "photo1" matches "photo1.jpg". An empty Picture_filename therefore
						// matches the first entry it is compared with.
						if (new_f_name.length() >= old_f_name.length())
							new_f_name = new_f_name.substring(0, old_f_name.length());
						if (old_f_name.equals(new_f_name)) {
							// Only entries with file_type 1 are stored, and break stops at the
							// first match per person. file_items.get(j) works only because
							// file_items and file_types share indexes.
							if((int)file_types.get(j).get("file_type") == 1) {
								StringBuffer strSQL = new StringBuffer();
								strSQL.append("INSERT INTO kez_resource ");
								strSQL.append(" (save_id, file_id, file_name, file_size, file_data) ");
								strSQL.append(" SELECT ");
								// INSERT…SELECT assigns the next file_id in one statement: 1 on an
								// empty table, otherwise MAX+1.
								strSQL.append(" 1, COALESCE(MAX(file_id), 0) + 1, ?, ?, ? FROM kez_resource");
								closeStatement(st);
								st = conn.prepareStatement(strSQL.toString());

								st.setString(1, new_f_name);	// file_name
								st.setInt(2, file_items.get(j).length);	// file_size
								st.setBytes(3, file_items.get(j));	// file_data
								st.executeUpdate();
								StringBuffer strSQL_update = new StringBuffer();
								strSQL_update.append("UPDATE kez_person \n");
								// MAX(file_id) now equals the row just inserted, so the person's
								// live kez_person row points at it; insertPersonTable must already
								// have run.
								strSQL_update.append("SET picture_index = (SELECT COALESCE(MAX(file_id),0) FROM kez_resource) ");
								strSQL_update.append("WHERE person_id = ? AND delete_flag = 0 ");
								closeStatement(st);
								st = conn.prepareStatement(strSQL_update.toString());
								st.setInt(1, pd.getInt("Index"));
								st.executeUpdate();
								break;
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeStatement(st);
		}
	}

	/**
	 * Matches by prefix on the trimmed line, so any person key beginning with one of these names
	 * goes into display records instead of personData.
	 */
	private boolean checkDisplayColumn(String line) {
		boolean ret = false;
		if ( line.trim().startsWith("DispSwIdx")) ret = true;
		if ( line.trim().startsWith("DSW"))        ret = true;
		if ( line.trim().startsWith("DRank"))     ret = true;
		if ( line.trim().startsWith("DBai"))      ret = true;
		if ( line.trim().startsWith("DWLocate"))  ret = true;
		if ( line.trim().startsWith("DHLocate"))  ret = true;
		if ( line.trim().startsWith("DStart"))    ret = true;
		if ( line.trim().startsWith("DWidth"))    ret = true;
		return ret;
	}

	/**
	 *  日付データを変換します。
	 * @param date 年月日
	 * @return 西暦年月日データ
	 */
	private String convertDataWS(String date) {
		// Empty input skips the conversion call entirely.
		if (date.length() == 0) return "";

		HashMap<String, String> map = null;
		try {
			// Any exception from the conversion, or a map without exactly three entries, produces
			// "" instead of a date.
			map = db.ConvertToSeireki(date);
		}
		catch(Exception ex) {
			return ""; // 変換できない日付は無視する
		}

		if(map == null || map.size() != 3)
			return "";

		// The year, month and day are joined with no separators: "1950", "03", "07" gives
		// "19500307".
		return String.format("%s%s%s", map.get("year"), map.get("month"), map.get("day"));
	}

	/**
	 * 	テーブルのクリアメソッドです。
	 *  テーブルの全レコードを削除します。
	 * @param conn DBコネクション
	 * @param tableName 取込対象テーブル名
	 */
	private void clearTable(Connection conn,String tableName) {
		StringBuffer strSQL = new StringBuffer();
		try {
			// The table name is concatenated into the SQL; the only callers are the fixed names in
			// clearDatabase.
			strSQL.append("DELETE FROM " + tableName);
			try (Statement st = conn.createStatement()) {
				st.executeUpdate(strSQL.toString());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds kez_child: it renames the table, recreates it through db.createChildTable, copies
	 * the rows back with transformed columns, then drops the copy. It depends on kez_marriage and
	 * kez_child already being filled.
	 */
	public void setParentalImfometion() {
		try {
			Statement st = conn.createStatement();

			st.execute("ALTER TABLE kez_child RENAME TO temp_kez_child");

			db.createChildTable(conn);

			StringBuffer strSQL = new StringBuffer();

			strSQL.append("INSERT INTO kez_child \n");
			strSQL.append("SELECT temp_kez_child.save_id,\n");
			strSQL.append("			ifnull(aft.marriage_id,temp_kez_child.marriage_id),\n");
			strSQL.append("			temp_kez_child.child_id,\n");
			strSQL.append("			temp_kez_child.person_id,\n");
			// Only when the child's marriage has both parent IDs above 0 does the join match. Then
			// status 0 becomes the mother_id and 1 the father_id; otherwise the column is empty or
			// null. Status 2 instead sets youshi_flag to 1.
			strSQL.append("			CASE temp_kez_child.status \n");
			strSQL.append("				WHEN 0 THEN kez_marriage.mother_id \n");
			strSQL.append("				WHEN 1 THEN kez_marriage.father_id \n");
			strSQL.append("			ELSE \"\" \n");
			strSQL.append("			END status,\n");
			strSQL.append("			temp_kez_child.memo,\n");
			strSQL.append("			temp_kez_child.sort,\n");
			strSQL.append("			temp_kez_child.honsuji,\n");
			strSQL.append("			temp_kez_child.visible,\n");
			strSQL.append("			CASE temp_kez_child.status \n");
			strSQL.append("				WHEN 2 THEN 1 \n");
			strSQL.append("				ELSE 0 \n");
			strSQL.append("			END youshi_flag ,\n");
			strSQL.append("			temp_kez_child.delete_flag,\n");
			strSQL.append("			temp_kez_child.operation_id,\n");
			strSQL.append("			temp_kez_child.insert_time\n");
			strSQL.append("		FROM temp_kez_child \n");
			strSQL.append("LEFT JOIN kez_marriage \n");
			strSQL.append("       ON kez_marriage.save_id = temp_kez_child.save_id \n");
			strSQL.append("      AND kez_marriage.marriage_id = temp_kez_child.marriage_id \n");
			strSQL.append("      AND kez_marriage.father_id > 0 \n");
			strSQL.append("      AND kez_marriage.mother_id > 0 \n");
			// This second join looks for a mode-0 marriage in the same save that shares the parent
			// chosen by the CASE on status. When one matches, ifnull moves the child to that
			// marriage_id; otherwise it keeps its own.
			strSQL.append("LEFT JOIN kez_marriage aft\n");
			strSQL.append("       ON aft.save_id = temp_kez_child.save_id \n");
			strSQL.append("      AND ( \n");
			strSQL.append("           ( aft.father_id = (\n");
			strSQL.append("                               CASE temp_kez_child.status \n");
			strSQL.append("                                   WHEN 0 THEN kez_marriage.father_id \n");
			strSQL.append("                                   WHEN 1 THEN kez_marriage.mother_id \n");
			strSQL.append("                                   ELSE 0 \n");
			strSQL.append("                               END ) \n");
			strSQL.append("             AND aft.mother_id != status) \n");
			strSQL.append("		  OR ");
			strSQL.append("           ( aft.mother_id = (\n");
			strSQL.append("                               CASE temp_kez_child.status \n");
			strSQL.append("                                   WHEN 0 THEN kez_marriage.father_id \n");
			strSQL.append("                                   WHEN 1 THEN kez_marriage.mother_id \n");
			strSQL.append("                                   ELSE 0 \n");
			strSQL.append("                               END ) \n");
			strSQL.append("             AND aft.father_id != status)) \n");
			strSQL.append("  	AND aft.marriage_mode = 0");

			st.execute(strSQL.toString());
			st.execute("DROP TABLE temp_kez_child");

			strSQL = new StringBuffer();
			// Reads children in save, marriage and child order to give each marriage's children
			// sort values 1, 2, 3…. For example, marriage 1 with children 1 and 2 and marriage 2
			// with child 3 get sorts 1, 2, 1.
			strSQL.append("SELECT save_id,marriage_id,child_id,person_id \n");
			strSQL.append("  FROM kez_child \n");
			strSQL.append("ORDER BY save_id,marriage_id,child_id \n");

			ResultSet rs = st.executeQuery(strSQL.toString());

			// The updates are collected first because running another statement on st while rs is
			// open would close rs under JDBC rules.
			ArrayList<String> updateSQL = new ArrayList<String>();

			int sort = 1;
			int check_id = 0;
			while(rs.next()){
				int marriage_id = rs.getInt("marriage_id");

				if ( check_id != marriage_id ) sort = 1;

				StringBuffer strSQL_update = new StringBuffer();
				strSQL_update.append("UPDATE kez_child \n");
				strSQL_update.append("   SET sort = " + sort  + " \n");
				strSQL_update.append(" WHERE save_id = " + rs.getInt("save_id") + " \n");
				strSQL_update.append("   AND marriage_id = " + rs.getInt("marriage_id") + " \n");
				strSQL_update.append("   AND child_id = " + rs.getInt("child_id") + " \n");

				updateSQL.add(strSQL_update.toString());

				sort++;

				check_id = marriage_id;
			}
			rs.close();



			for ( String str_SQL:updateSQL) {
				st.executeUpdate(str_SQL);
			}
			st.close();

		}
		catch(SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds kez_person_display: it keeps only save 1 rows that are not deleted, renumbers them
	 * 1.. per person in drank order, and writes that number into both dispsw_index and drank. For
	 * example, drank 1 and 3 for one person become 1 and 2.
	 */
	public void setDisplayLayoutIds() {
		try {
			Statement st = conn.createStatement();

			// kez_person_display テーブルの名前を変更
			st.execute("ALTER TABLE kez_person_display RENAME TO temp_kez_person_display");

			// kez_person_display テーブルを再作成
			db.createPersonDisplayTable(conn);

			StringBuffer strSQL = new StringBuffer();
			strSQL.append("SELECT * \n");
			strSQL.append("  FROM temp_kez_person_display \n");
			strSQL.append(" WHERE save_id = 1  \n");
			strSQL.append("   AND delete_flag != 1  \n");
			strSQL.append("ORDER BY person_id,drank \n");

			ResultSet rs = st.executeQuery(strSQL.toString());

			// 変換されたInsert文を格納するArrayList
			ArrayList<String> InsertSQL = new ArrayList<String>();

			int personId = 0;
			int index = 1;
			// 変換処理
			while(rs.next()){
				StringBuffer Insert_strSQL = new StringBuffer();
				if (personId != rs.getInt("person_id"))
				{
					 personId = rs.getInt("person_id");  // person_id
					 index = 1; // dispsow_index 表示レイアウトID
				}
				else {
					index ++;
				}

				Insert_strSQL.append("INSERT INTO kez_person_display \n");
				Insert_strSQL.append("     VALUES (1," );
				Insert_strSQL.append(personId + "," );
				Insert_strSQL.append(index + "," );
				// Columns are read by position from the old table: 4 is dsw, 5 to 9 are the
				// numeric layout fields, and 11 is ditem, matching the order
				// insertPersonDisplayTable writes. Text values are wrapped in double quotes.
				Insert_strSQL.append("\"" + rs.getString(4) + "\"," );
				Insert_strSQL.append(rs.getInt(5) + "," );
				Insert_strSQL.append(rs.getInt(6) + "," );
				Insert_strSQL.append(rs.getInt(7) + "," );
				Insert_strSQL.append(rs.getInt(8) + "," );
				Insert_strSQL.append(rs.getInt(9) + "," );
				Insert_strSQL.append(index + "," );
				Insert_strSQL.append("\"" + rs.getString(11) + "\"," );
				// Rebuilt rows get delete_flag 0 and operation_id 0 with a fresh timestamp.
				Insert_strSQL.append("0,0, DATETIME('now','localtime'))");

				InsertSQL.add(Insert_strSQL.toString());
			}
			rs.close();


			// Inserts run only after rs is closed, because executing on st would close its open
			// result set. The old table is dropped only after every insert succeeds.
			for ( String str_SQL:InsertSQL) {
				st.executeUpdate(str_SQL);
			}
			st.execute("DROP TABLE temp_kez_person_display");

			st.close();
		}
		catch(SQLException e) {
			e.printStackTrace();
		}
	}
	public void setWriteState() {
		StringBuffer strSQL = new StringBuffer();
		try {
			// The UPDATE has no WHERE clause, so every kez_system row gets the header's
			// write_state, which is 0 when the header lacks that key.
			strSQL.append("UPDATE kez_system SET write_state = ? ");
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, headerData.getInt("write_state"));
			st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 *  画像をPNG形式のバイト列に変換するメソッドです。
	 * @param img  バイトに変換する元データ
	 * @return PNG形式のバイトストリーム（書き込めない場合はnull）
	 * @throws IOException
	 */
	private ByteArrayOutputStream getBytes(BufferedImage img) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// ImageIO.write returns false when no PNG writer accepts the image, and the method then
		// returns null.
		if (ImageIO.write(img, "PNG", bos)) {
			return bos;
		} else {
			return null;
		}
	}

	/**
	 * Accepts null and only prints close errors, so it can be called from finally blocks even when
	 * prepareStatement failed.
	 */
	private void closeStatement(Statement st) {
		if (st != null) {
			try {
				st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts null for the same reason; loadFile and loadKezFile call it in finally even after an
	 * explicit close, which is harmless for a FileInputStream.
	 */
	private void closeStream(FileInputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
