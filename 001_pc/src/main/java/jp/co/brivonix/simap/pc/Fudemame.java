/*
 * Wraps a native library bound through JNA to read an address-book file and turn it into FudeData
 * records. LoadData has the library fill the shared loadData buffer. It then splits that buffer on
 * zero bytes into fields and records, keeps the name, sex and birth-date columns of each record in
 * a list, and records in index where each record starts. getRecordData re-parses one record, with
 * all its columns, from that same buffer, so it only works after a successful LoadData and reads
 * whatever that call left in loadData, len and index. The other methods pass MS932-encoded strings
 * or byte buffers to the library and convert what it returns.
 */
package jp.co.brivonix.simap.pc;

import com.sun.jna.Native;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class Fudemame {

	public static native int LoadFudemameData(byte[] FileName,byte[] fudeMameData,byte[] errorMessage);

	public static native int GetFudemameRecordCount(byte[] FileName);

	public static native int GetFudemameUserName(byte[] UserName,int Length);

	public static native int GetFudemameSerialNo(byte[] SerialNo,int Length);

	public static native int CheckFudemame();

	public static native int CheckFudemameProtected(byte[] FileName);

	static{
	    // Binds the native methods declared above to the library loaded under the name fudemame
	    // when the class is initialized.
	    Native.register("fudemame");
	}

	 /**
	 * 取り込むファイルのレコード数を取得する。
	 * 引数：	取得するファイルのフルパス
	 * 戻り値：	レコード数
	 */
	public int getRecordCount(String fileName){
		// Native.toByteArray gives the path as NUL-terminated MS932 bytes, the form the native
		// functions take for file names.
		byte[] openFileName = Native.toByteArray(fileName, "MS932");
		return GetFudemameRecordCount(openFileName);
	}

	/**
	 * 取り込むファイルが保護されているか確認する
	 * @param fileName 取得するファイルのフルパス
	 */
	public boolean checkFileProtected(String fileName){
		byte[] openFileName = Native.toByteArray(fileName, "MS932");

		// Only a return value of exactly 1 counts as protected; any other value, including an
		// error code, gives false.
		if(CheckFudemameProtected(openFileName) == 1){
			return true;
		}

		return false;
	}

	// ファイルを読み込んだデータ格納
	public byte[] loadData = new byte[3145728];

	// 格納したデータ長
	public int len = 0;

	// レコードIDとloadDataのインデックスの参照テーブル
	public HashMap<Integer, Integer> index = new HashMap<Integer, Integer>();

	// 取り込んだデータ件数
	public int loadRecordCount = 0;

	// 取り込み時エラーメッセージ
	public String loadMessage = "";

	// データ取り込みが最大数(6000件以上を超えた状態)であることを示す
	public boolean isOver = false;

	/**
	 * データ取り込み
	 */
	boolean LoadData(String fileName, ArrayList<FudeData> fudeList){
		// Returns true only when the library reported at least one byte of data; parsed records
		// are appended to fudeList, which is not cleared first.
		boolean bRet = false;

		isOver = false;
		byte errorMessage[] = new byte[1024];

		// ファイルデータ読み込み
		byte[] openFileName = Native.toByteArray(fileName, "MS932");
		// len is the number of bytes the library wrote into loadData; on zero or a negative value
		// nothing is parsed, no records are added and loadMessage takes the library's error text.
		len = LoadFudemameData(openFileName,loadData,errorMessage);
		int valueLength = 0;
		int columnCount = 0;
		int recordCount = 0;
		FudeData fudeData = new FudeData();

		if(len > 0){
			// Field bytes are collected in value until a zero byte; value starts at 2048 bytes and
			// doubles when full, so a 3000-byte field grows it to 4096.
			byte value[] = new byte[2048];
			String strValue = "";
			// 最初のデータ
			index.put(0, 0);
			for(int i = 0; i< len; i++){
				// A zero byte ends a field, and a zero byte straight after another one yields an
				// empty field, which ends the record: the bytes A\0B\0\0 give one record with
				// fields A and B.
				if(loadData[i] == 0){
					// Shift_JISから文字コード取得
					strValue = Native.toString(value , "MS932");
					if(strValue.length() == 0){
						// 空文字はレコードの区切り
						// データ格納
						fudeData.recordId = recordCount;
						fudeList.add(fudeData);
						columnCount = 0;
						fudeData = new FudeData();
						// 次レコードの開始位置を記録
						recordCount += 1;
						// index maps a record number to the offset of its first byte in loadData,
						// so after N records it holds N+1 entries, the last pointing just past the
						// final delimiter.
						index.put(recordCount, i+1);

						// Loading stops once 6000 records have been added; isOver keeps this
						// message from being replaced by the library's message further down.
						if(recordCount >= 6000){
							// 6000レコード以上は処理を中断
							loadMessage = "取り込み人数が多いため、処理を中断します";
							isOver = true;
							break;
						}


					}
					else{
						// A field wrapped in double quotes loses them, so "Sato" in quotes becomes
						// Sato; a lone quote character is kept because the length must be at least
						// 2.
						if(strValue.length() >= 2 && strValue.charAt(0) == '"' && strValue.charAt(strValue.length() - 1) == '"'){
							strValue = strValue.substring(1,strValue.length() -1);
						}
						// Only the first four columns are kept here; later columns are counted but
						// dropped, and getRecordData reads them from the buffer on demand.
						switch(columnCount){
						case 0:
							// 姓
							fudeData.MAMEDBFLD_LASTNAME = strValue;
							break;
						case 1:
							// 名
							fudeData.MAMEDBFLD_FIRSTNAME = strValue;
							break;
						case 2:
							// 性別
							fudeData.MAMEDBFLD_SEX_N = strValue;
							break;
						case 3:
							// 生年月日
							fudeData.MAMEDBFLD_BIRTH_N = strValue;
							break;
						default:
							break;
						}

						columnCount += 1;

					}

					// バイト配列初期化
					Arrays.fill(value, (byte)0);
					// Together with the zero fill above, this starts the next field on a clean
					// buffer; without the fill, Native.toString would run on into leftover bytes
					// of a longer earlier field.
					valueLength = 0;

				}
				else{
					if(valueLength >= value.length){
						value = Arrays.copyOf(value, value.length * 2);
					}
					value[valueLength] = loadData[i];
					valueLength += 1;
				}
			}

			// bRet is also true when loading was cut short at 6000 records.
			bRet = true;
		}

		System.out.println(recordCount+"レコード読み込ました");

		// 登録件数
		loadRecordCount = recordCount;
		// When the limit was hit, the limit message set in the loop is kept instead of the
		// library's error text.
		if(isOver == false){
			// ファイル読み込み時のエラーメッセージ
			loadMessage = Native.toString(errorMessage , "MS932");
		}

		Calendar nowCal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Today's date as a yyyyMMdd integer, so that birth dates can be compared to it
		// numerically.
		int nowDate = Integer.parseInt(sdf.format(nowCal.getTime()));
		// 取得した人物群の補正処理
		for(int i = 0; i < fudeList.size(); i++){
			// 性別を全角文字に変換
			if(fudeList.get(i).MAMEDBFLD_SEX_N.equals("Male") || fudeList.get(i).MAMEDBFLD_SEX_N.equals("♂")){
				// 男性であれば「男」に変換
				fudeList.get(i).MAMEDBFLD_SEX_N = "男";
			}
			// The conversion and the date check run over every entry in fudeList, including any
			// that were in it before this call.
			if(fudeList.get(i).MAMEDBFLD_SEX_N.equals("Female") || fudeList.get(i).MAMEDBFLD_SEX_N.equals("♀")){
				// 女性であれば「女」に変換
				fudeList.get(i).MAMEDBFLD_SEX_N = "女";
			}
			// 生年月日が未来時の日付のものを除去
			if(fudeList.get(i).MAMEDBFLD_BIRTH_N.length() > 0){
				// 生年月日チェック
				// A birth date that still is not all digits after removing slashes makes parseInt
				// throw, and that birth date is left unchecked.
				int birthDay;
				try{
					birthDay = Integer.parseInt(fudeList.get(i).MAMEDBFLD_BIRTH_N.replace("/", ""));
				}catch(NumberFormatException e){
					continue;
				}
				// Removing the slashes turns a year/month/day birth date into a yyyyMMdd number
				// that orders the same way as the date, so a value greater than today's means a
				// future date, and that date is cleared.
				if(birthDay > nowDate){
					System.out.println("未来日付スキップ ["+fudeList.get(i).MAMEDBFLD_BIRTH_N+"]");
					fudeList.get(i).MAMEDBFLD_BIRTH_N = "";

				}
			}
		}


		return bRet;
	}

	/**
	 * 指定したレコードの要素を返す
	 */
	public FudeData getRecordData(int recordId){

		// Re-parses one record from loadData starting at index.get(recordId); recordId must be a
		// key LoadData put into index, or unboxing the null lookup throws NullPointerException.
		// Unlike LoadData, this keeps up to 28 columns and applies neither the sex conversion nor
		// the future-date check.
		FudeData fudeData = new FudeData();
		int valueLength = 0;
		int columnCount = 0;

		// If len is zero or negative, an empty FudeData is returned.
		if(len > 0){
			byte value[] = new byte[2048];
			String strValue = "";
			// 指定レコードの開始位置から読み込む
			for(int i = index.get(recordId); i< len; i++){
				if(loadData[i] == 0){
					// Shift_JISから文字コード取得
					strValue = Native.toString(value , "MS932");
					if(strValue.length() == 0){
						// 空文字はレコードの区切り
						// データ格納
						fudeData.recordId = recordId;
						columnCount = 0;
						// Returns at the record's terminating empty field; if len is reached
						// first, the fields read so far are returned at the end with recordId left
						// at 0.
						return fudeData;

					}
					else{
						if(strValue.length() >= 2 && strValue.charAt(0) == '"' && strValue.charAt(strValue.length() - 1) == '"'){
							strValue = strValue.substring(1,strValue.length() -1);
						}
						switch(columnCount){
						case 0:
							// 姓
							fudeData.MAMEDBFLD_LASTNAME = strValue;
							break;
						case 1:
							// 名
							fudeData.MAMEDBFLD_FIRSTNAME = strValue;
							break;
						case 2:
							// 性別
							fudeData.MAMEDBFLD_SEX_N = strValue;
							break;
						case 3:
							// 生年月日
							fudeData.MAMEDBFLD_BIRTH_N = strValue;
							break;
						case 4:
							// 年齢
							fudeData.MAMEDBFLD_AGE_N = strValue;
							break;
						case 5:
							// 名字・ふりがな
							fudeData.MAMEDBFLD_FURIG_LASTNAME = strValue;
							break;
						case 6:
							// 名前・ふりがな
							fudeData.MAMEDBFLD_FURIG_FIRSTNAME = strValue;
							break;
						case 7:
							// 敬称
							fudeData.MAMEDBFLD_NAMEEX_N = strValue;
							break;
						case 8:
							// 自宅郵便番号
							fudeData.MAMEDBFLD_ZIPC_1 = strValue;
							break;
						case 9:
							// 自宅住所
							fudeData.MAMEDBFLD_ADR1_1 = strValue;
							break;
						case 10:
							// 自宅住所２
							fudeData.MAMEDBFLD_ADR2_1 = strValue;
							break;
						case 11:
							// 自宅電話番号
							fudeData.MAMEDBFLD_HOMEPHONE1 = strValue;
							break;
						case 12:
							// 自宅ＦＡＸ
							fudeData.MAMEDBFLD_HOMEFAX = strValue;
							break;
						case 13:
							// 自宅携帯番号
							fudeData.MAMEDBFLD_MOBILE_PERS = strValue;
							break;
						case 14:
							// 自宅Ｅメール
							fudeData.MAMEDBFLD_EMAIL_PERS = strValue;
							break;
						case 15:
							// 組織名
							fudeData.MAMEDBFLD_COMPANY = strValue;
							break;
						case 16:
							// 部門名
							fudeData.MAMEDBFLD_DEPARTMENT = strValue;
							break;
						case 17:
							// 部門名２
							fudeData.MAMEDBFLD_DEPARTMENT2 = strValue;
							break;
						case 18:
							// 役職名
							fudeData.MAMEDBFLD_POST = strValue;
							break;
						case 19:
							// 勤務先郵便番号
							fudeData.MAMEDBFLD_ZIPC_2 = strValue;
							break;
						case 20:
							// 勤務先住所
							fudeData.MAMEDBFLD_ADR1_2 = strValue;
							break;
						case 21:
							// 勤務先住所２
							fudeData.MAMEDBFLD_ADR2_2 = strValue;
							break;
						case 22:
							// 勤務先電話番号
							fudeData.MAMEDBFLD_CORPPHONE1 = strValue;
							break;
						case 23:
							// 勤務先ＦＡＸ
							fudeData.MAMEDBFLD_CORPFAX1 = strValue;
							break;
						case 24:
							// 勤務先携帯番号
							fudeData.MAMEDBFLD_MOBILE_CORP = strValue;
							break;
						case 25:
							// 勤務先Ｅメール
							fudeData.MAMEDBFLD_EMAIL_CORP = strValue;
							break;
						case 26:
							// 備考
							fudeData.MAMEDBFLD_EXTRA1 = strValue;
							break;
						case 27:
							// プロフィール写真
							fudeData.MAMEDBFLD_PICTURE = strValue;
							break;
						}
						columnCount += 1;

					}

					// バイト配列初期化
					Arrays.fill(value, (byte)0);
					valueLength = 0;
				}
				else{
					if(valueLength >= value.length){
						value = Arrays.copyOf(value, value.length * 2);
					}
					value[valueLength] = loadData[i];
					valueLength += 1;
				}
			}
		}

		return fudeData;
	}

	/**
	 * ユーザー名取得
	 */
	public String getUserName(){
		byte[] userName = new byte[1024];
		// The length tells the library the buffer's capacity; the result is read as MS932 up to
		// the first zero byte.
		GetFudemameUserName(userName,1024);
		return Native.toString(userName,"MS932");
	}

	/**
	 * シリアルNo取得
	 */
	public String getSerialNo(){
		byte[] serialNo = new byte[1024];
		GetFudemameSerialNo(serialNo,1024);
		return Native.toString(serialNo,"MS932");
	}

	/**
	 * 筆まめインストール確認
	 */
	public boolean CheckInstall(){
		// Only a return value of exactly 1 means installed.
		if(CheckFudemame()==1){
			return true;
		}

		return false;

	}
}
