/*
 * Reads address-book records through a native library and turns them into FudeData objects.
 * LoadData has the library fill the shared loadData buffer with NUL-terminated MS932 fields, where
 * an empty field ends a record. It keeps four columns per record in the caller's list, remembers
 * where each record starts in index, normalises the sex field and blanks birthdays later than
 * today. getRecordData later re-parses one whole record from the same buffer using index and len,
 * so it only gives useful results after LoadData has run on the same instance. The other methods
 * pass straight through to native queries.
 */
package jp.co.brivonix.simap.pc;

import com.sun.jna.Native;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class Fudemame {

    static {
        // JNA direct mapping binds every static native method of this class to the "fudemame"
        // library when the class is initialised, so a missing library fails on first use of the
        // class rather than on a single call.
        Native.register("fudemame");
    }

    /**
     * LoadData treats the return value as the number of valid bytes written into Data and parses
     * only when it is positive; Message is decoded as NUL-terminated MS932 text.
     */
    public static native int LoadFudemameData(byte[] FileName, byte[] Data, byte[] Message);

    public static native int GetFudemameRecordCount(byte[] FileName);

    public static native int GetFudemameUserName(byte[] pFudemameUserName, int nlen);

    public static native int GetFudemameSerialNo(byte[] pFudemameSerialNo, int nlen, byte[] szInstallDir);

    public static native int CheckFudemame();

    /**
     * Only a native result of exactly 1 counts as protected; any other value, including error
     * codes, yields false.
     */
    public boolean checkFileProtected(String fileName) {
        // Native.toByteArray encodes the name as MS932 and appends a terminating NUL, which is the
        // form every native call here receives file names in.
        byte[] FileName = Native.toByteArray(fileName, "MS932");
        if (CheckFudemameProtected(FileName) == 1) {
            return true;
        } else
            return false;
    }

    public static native int CheckFudemameProtected(byte[] FileName);

    /**
     * A 3 MiB buffer (3,145,728 bytes) that is reused by every load; getRecordData reads whatever
     * the most recent LoadData left in it, and only the first len bytes are meaningful.
     */
    public byte[] loadData = new byte[1024 * 1024 * 3];

    /**
     * Number of records the last LoadData appended to the caller's list.
     */
    public int loadRecordCount = 0;
    /**
     * Holds either the 6000-record limit text or the native message from the last load.
     */
    public String loadMessage = "";
    public boolean isOver = false;
    /**
     * Raw return value of the last LoadFudemameData call; zero or negative means nothing was
     * parsed.
     */
    public int len = 0;


    /**
     * Asks the library for the count directly from the file, without touching loadData or index.
     */
    public int getRecordCount(String fileName) {
        byte[] FileName = Native.toByteArray(fileName, "MS932");
        return GetFudemameRecordCount(FileName);
    }

    // 筆まめファイル読み込み
    boolean LoadData(String fileName, ArrayList<FudeData> fudeList) {

        // bRet becomes true as soon as the native load reports any bytes, even if those bytes
        // contain no complete record.
        boolean bRet = false;
        isOver = false;
        byte[] Message = new byte[1024];
        byte[] FileName = Native.toByteArray(fileName, "MS932");
        // The native call overwrites loadData from the start, so records from an earlier load are
        // only valid until this point.
        len = LoadFudemameData(FileName, loadData, Message);

        int valueLength = 0;
        int columnCount = 0;

        // 現在読み込んでいるRecord
        int recordCount = 0;
        // Columns are filled one field at a time; the object is appended only when the record's
        // terminating empty field is seen, so bytes after the last terminator never become a
        // record.
        FudeData fudeData = new FudeData();
        if (len > 0) {
            byte[] value = new byte[2048];
            String strValue = "";

            // Record 0 always starts at offset 0; each later start offset is stored when the
            // record before it ends.
            index.put(0,0);

            // Clamps the scan in case the library reports more bytes than the buffer holds.
            int end = Math.min(len, loadData.length);
            for (int i = 0; i < end; i++) {
                if (loadData[i] == 0) {

                    // value is zero-filled after every field, so decoding stops exactly after the
                    // collected bytes; an empty string means this NUL followed another NUL
                    // directly, which marks the end of a record.
                    strValue = Native.toString(value, "MS932");
                    if (strValue.length() == 0) {
                        // 1レコード終わり
                        fudeData.recordId = recordCount;
                        fudeList.add(fudeData);

                        columnCount = 0;
                        recordCount++;
                        // Example: for the bytes A,NUL,B,NUL,NUL the second NUL in a row is at
                        // offset 4, so record 1 is indexed as starting at offset 5.
                        index.put(recordCount, i+1);
                        fudeData = new FudeData();

                        // 取り込み件数の上限
                        if (recordCount >= 6000) {
                            // The 6000th record is still added before stopping; isOver then keeps
                            // the native message from replacing this text.
                            loadMessage = "取り込み人数が多いため、処理を中断します";
                            isOver = true;
                            break;
                        }
                    } else {
                        // 1データ終わり
                        if (strValue.length() >= 2 && strValue.charAt(0) == '"' && strValue.charAt(strValue.length() - 1) == '"') {
                            // Only a matching pair of outer quotes is removed, so "Sato" in quotes
                            // becomes Sato while a lone quote character is kept as is.
                            strValue = strValue.substring(1,strValue.length() - 1);
                        }
                        // 必要な項目のみ格納
                        switch (columnCount) {
                            // Only the first four columns are kept here; later columns still
                            // advance columnCount but are discarded until getRecordData reads
                            // them.
                            case 0:
                                fudeData.MAMEDBFLD_LASTNAME = strValue;
                                break;
                            case 1:
                                fudeData.MAMEDBFLD_FIRSTNAME = strValue;
                                break;
                            case 2:
                                fudeData.MAMEDBFLD_SEX_N = strValue;
                                break;
                            case 3:
                                fudeData.MAMEDBFLD_BIRTH_N = strValue;
                                break;
                            default:
                        }

                        columnCount++;
                    }
                    // 次の行へ
                    Arrays.fill(value, (byte)0);
                    valueLength = 0;
                } else if (valueLength < value.length) {
                    // Bytes past 2048 in one field are dropped, so an overlong field is truncated
                    // instead of overflowing value.
                    value[valueLength] = loadData[i];
                    valueLength++;
                }
            }
            bRet = true;
        }
        System.out.println(recordCount + "レコード読み込ました");
        loadRecordCount = recordCount;

        // When the load stopped at the limit, the limit text set above is kept instead of the
        // native message.
        if (!isOver) {
            loadMessage = Native.toString(Message, "MS932");
        }

        // 性別表記の統一と未来日付の誕生日の除外
        Calendar nowCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Today as an eight-digit yyyyMMdd number, so two dates compare correctly as plain
        // integers.
        int nowDate = Integer.parseInt(sdf.format(nowCal.getTime()));
        // Runs over every element of fudeList, including any entries the caller had already put in
        // it before this call.
        for (int i=0; i<fudeList.size(); i++) {
            if (fudeList.get(i).MAMEDBFLD_SEX_N.equals("Male") || fudeList.get(i).MAMEDBFLD_SEX_N.equals("♂")) {
                fudeList.get(i).MAMEDBFLD_SEX_N = "男";
            }
            if (fudeList.get(i).MAMEDBFLD_SEX_N.equals("Female") || fudeList.get(i).MAMEDBFLD_SEX_N.equals("♀")) {
                fudeList.get(i).MAMEDBFLD_SEX_N = "女";
            }
            // A non-empty birthday that is not all digits once the slashes are removed is left
            // unchecked.
            if (fudeList.get(i).MAMEDBFLD_BIRTH_N.length() > 0) {
                int birthDay;
                try {
                    // Removing slashes turns a year/month/day birthday with two-digit month and
                    // day into the same eight-digit form as nowDate.
                    birthDay = Integer.parseInt(fudeList.get(i).MAMEDBFLD_BIRTH_N.replace("/",""));
                } catch (NumberFormatException e) {
                    continue;
                }
                // A stored future birthday is cleared rather than removing the record, so the
                // entry remains with an empty birthday.
                if (birthDay > nowDate) {
                    System.out.println("未来日付スキップ ["+fudeList.get(i).MAMEDBFLD_BIRTH_N+"]");
                    fudeList.get(i).MAMEDBFLD_BIRTH_N = "";
                }
            }
        }

        return bRet;
    }


    // レコード番号 -> loadData内の開始位置
    public HashMap<Integer, Integer> index = new HashMap<Integer, Integer>();
    /**
     * Re-parses a single record from loadData starting at its stored offset, filling up to 28
     * columns in the same order LoadData uses for the first four. recordId must be a key in index,
     * which LoadData sets for 0 up to loadRecordCount; a missing key makes the unboxing in the
     * loop header throw NullPointerException. If len is not positive the result is an empty
     * FudeData.
     */
    public FudeData getRecordData(int recordId) {

        FudeData fudeData = new FudeData();

        int valueLength = 0;
        int columnCount = 0;
        if (len > 0) {
            byte[] value = new byte[2048];
            String strValue = "";

            int end = Math.min(len, loadData.length);
            for (int i=index.get(recordId); i < end; i++) {
                if (loadData[i] == 0) {

                    strValue = Native.toString(value, "MS932");
                    if (strValue.length() == 0) {
                        // 1レコード終わり
                        fudeData.recordId = recordId;
                        columnCount = 0;
                        // Stops at this record's terminating empty field, so fields of the
                        // following records are never read.
                        break;
                    } else {
                        // 1データ終わり
                        if (strValue.length() >= 2 && strValue.charAt(0) == '"' && strValue.charAt(strValue.length() - 1) == '"') {
                            strValue = strValue.substring(1,strValue.length() - 1);
                        }

                        // Columns beyond 27 fall through every case and are ignored.
                        switch (columnCount) {
                            case 0:
                                fudeData.MAMEDBFLD_LASTNAME = strValue;
                                break;
                            case 1:
                                fudeData.MAMEDBFLD_FIRSTNAME = strValue;
                                break;
                            case 2:
                                fudeData.MAMEDBFLD_SEX_N = strValue;
                                break;
                            case 3:
                                fudeData.MAMEDBFLD_BIRTH_N = strValue;
                                break;
                            case 4:
                                fudeData.MAMEDBFLD_AGE_N = strValue;
                                break;
                            case 5:
                                fudeData.MAMEDBFLD_FURIG_LASTNAME = strValue;
                                break;
                            case 6:
                                fudeData.MAMEDBFLD_FURIG_FIRSTNAME = strValue;
                                break;
                            case 7:
                                fudeData.MAMEDBFLD_NAMEEX_N = strValue;
                                break;
                            case 8:
                                fudeData.MAMEDBFLD_ZIPC_1 = strValue;
                                break;
                            case 9:
                                fudeData.MAMEDBFLD_ADR1_1 = strValue;
                                break;
                            case 10:
                                fudeData.MAMEDBFLD_ADR2_1 = strValue;
                                break;
                            case 11:
                                fudeData.MAMEDBFLD_HOMEPHONE1 = strValue;
                                break;
                            case 12:
                                fudeData.MAMEDBFLD_HOMEFAX = strValue;
                                break;
                            case 13:
                                fudeData.MAMEDBFLD_MOBILE_PERS = strValue;
                                break;
                            case 14:
                                fudeData.MAMEDBFLD_EMAIL_PERS = strValue;
                                break;
                            case 15:
                                fudeData.MAMEDBFLD_COMPANY = strValue;
                                break;
                            case 16:
                                fudeData.MAMEDBFLD_DEPARTMENT = strValue;
                                break;
                            case 17:
                                fudeData.MAMEDBFLD_DEPARTMENT2 = strValue;
                                break;
                            case 18:
                                fudeData.MAMEDBFLD_POST = strValue;
                                break;
                            case 19:
                                fudeData.MAMEDBFLD_ZIPC_2 = strValue;
                                break;
                            case 20:
                                fudeData.MAMEDBFLD_ADR1_2 = strValue;
                                break;
                            case 21:
                                fudeData.MAMEDBFLD_ADR2_2 = strValue;
                                break;
                            case 22:
                                fudeData.MAMEDBFLD_CORPPHONE1 = strValue;
                                break;
                            case 23:
                                fudeData.MAMEDBFLD_CORPFAX1 = strValue;
                                break;
                            case 24:
                                fudeData.MAMEDBFLD_MOBILE_CORP = strValue;
                                break;
                            case 25:
                                fudeData.MAMEDBFLD_EMAIL_CORP = strValue;
                                break;
                            case 26:
                                fudeData.MAMEDBFLD_EXTRA1 = strValue;
                                break;
                            case 27:
                                fudeData.MAMEDBFLD_PICTURE = strValue;
                                break;
                        }

                        columnCount++;
                    }
                    // 次の行へ
                    Arrays.fill(value, (byte)0);
                    valueLength = 0;
                } else if (valueLength < value.length) {
                    value[valueLength] = loadData[i];
                    valueLength++;
                }
            }
        }

        return  fudeData;
    }

    public String getUserName() {

        String strUserName = "";

        byte[] UserName = new byte[1024];
        // The native return value is not consulted; the result is whatever MS932 text precedes the
        // first NUL, and it is empty if nothing was written into the zero-filled buffer.
        GetFudemameUserName(UserName, UserName.length);
        strUserName = Native.toString(UserName, "MS932");
        return strUserName;
    }

    public String getSerialNo() {

        String strSerialNo = "";

        byte[] SerialNo = new byte[1024];
        // The parent of the absolute path of "." is the current working directory, which is passed
        // to the library as the install directory.
        String path = new File(".").getAbsoluteFile().getParent();
        // Unlike the file names, this path is encoded with the platform default charset and has no
        // terminating NUL added.
        byte[] szInstallDir = path.getBytes();
        GetFudemameSerialNo(SerialNo, SerialNo.length, szInstallDir);
        strSerialNo = Native.toString(SerialNo, "MS932");
        return strSerialNo;
    }

    // 筆まめがインストールされているか
    public boolean CheckInstall(){
        // Only a native result of exactly 1 means installed; any other value returns false.
        int install = CheckFudemame();
        if (install == 1)
            return true;
        return false;
    }
}
