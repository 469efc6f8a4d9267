/*
 * Holds the application's fixed values as public static fields. These are the sync server address
 * and settings file name, the names of the kez_* tables and their columns, and per-table arrays
 * that group those column names by role (numeric, BLOB, comparison key, screen section). It also
 * holds colours, fonts, era names with their start dates, and input character sets. The grouping
 * arrays hold references to the column constants, so a new column joins a group only when its
 * constant is also added to the matching array. Static initialization runs in textual order, and
 * NENGO_MAP is filled from NENGO and NENGO_START_DAY while it is built.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Has only static members, all read through the class name, as in Const.KEZ_PERSON. The static
 * final String and int fields initialized from literals are constant variables, so javac copies
 * their values into calling classes. Changing one therefore takes effect only where those callers
 * are recompiled.
 */
public class Const {

	// シンクサーバ 
	public static final String SIMAP_SERVER_BASE = "https://sync-server.example/app/";

	// 設定ファイル名 
	public static final String CONFIG_FILE = "system.properties";
	
	//テーブル一覧
	public static final String tables[]= {Const.KEZ_SYSTEM,Const.KEZ_SAVEDATA,Const.KEZ_PERSON,
			Const.KEZ_PERSON_ADDRESS,Const.KEZ_PERSON_WORK,Const.KEZ_PERSON_DISPLAY,Const.KEZ_MARRIAGE,Const.KEZ_CHILD,Const.KEZ_GROUP,
			Const.KEZ_SOCIETY,Const.KEZ_MEMORIAL,Const.KEZ_RESOURCE,Const.KEZ_OPERATION,Const.KEZ_IMPORT,Const.KEZ_IMPORTNAME,
			Const.KEZ_MOURNING_SETTING,Const.KEZ_MOURNING,Const.KEZ_SHAPE};
	//画像なしを表すハッシュ値
	public static final String NO_IMAGE_HASH_STRING = "2f83848432c0970fd5710b8fb734dced718c8bed";

	/**
	 * テーブル
	 */
	public static final String KEZ_SYSTEM = "kez_system";
	/**
	 * The tables array above refers to these names through Const. before they are declared. This
	 * compiles and yields the real strings, not null, because constant variables get their values
	 * before any static initializer runs. For example, tables[1] is "kez_savedata".
	 */
	public static final String KEZ_SAVEDATA = "kez_savedata";
	public static final String KEZ_PERSON = "kez_person";
	public static final String KEZ_PERSON_ADDRESS = "kez_person_address";
	public static final String KEZ_PERSON_WORK = "kez_person_work";
	public static final String KEZ_PERSON_DISPLAY = "kez_person_display";
	public static final String KEZ_MARRIAGE = "kez_marriage";
	public static final String KEZ_CHILD = "kez_child";
	public static final String KEZ_GROUP = "kez_group";
	public static final String KEZ_SOCIETY = "kez_society";
	public static final String KEZ_MEMORIAL = "kez_memorial";
	/**
	 * Its key array pairs operation_id with table_name, so one operation id can occur once for
	 * each table name.
	 */
	public static final String KEZ_OPERATION = "kez_operation";
	public static final String KEZ_RESOURCE = "kez_resource";
	public static final String KEZ_IMPORTNAME = "kez_importname";
	/**
	 * In tables this entry comes before KEZ_IMPORTNAME, although it is declared after it; index
	 * order follows the tables array, not declaration order.
	 */
	public static final String KEZ_IMPORT = "kez_import";
	public static final String KEZ_MOURNING_SETTING = "kez_mourning_setting";
	public static final String KEZ_MOURNING = "kez_mourning";
	/**
	 * Last of the 18 entries in tables, at index 17.
	 */
	public static final String KEZ_SHAPE = "kez_shape";
	/**
	 * テーブル(kez_system)カラム
	 */
	public static final String KEZ_SYSTEM_SID = "sid";
	/**
	 * Listed in KEZ_SYSTEM_NUMBER_COLUMS but not in colums_system, so only the numeric grouping
	 * includes it.
	 */
	public static final String KEZ_SYSTEM_FILE_VERSION = "file_version";
	public static final String KEZ_SYSTEM_APP_TYPE = "app_type";
	public static final String KEZ_SYSTEM_PAY_KBN = "pay_kbn";
	public static final String KEZ_SYSTEM_BACKGROUND_TYPE = "background_type";
	/**
	 * Same string as KEZ_SHAPE_FONT_NAME; column strings repeat across tables, so a name alone
	 * does not tell which table it came from.
	 */
	public static final String KEZ_SYSTEM_FONT_NAME = "font_name";
	public static final String KEZ_SYSTEM_FONT_SIZE = "font_size";
	public static final String KEZ_SYSTEM_WRITE_STATE = "write_state";
	public static final String KEZ_SYSTEM_DISPMODE_DEATH = "dispmode_death";
	public static final String KEZ_SYSTEM_DISPMODE_NENGO = "dispmode_nengo";
	public static final String KEZ_SYSTEM_DISPMODE_ICON = "dispmode_icon";
	public static final String KEZ_SYSTEM_DISPMODE_FNAME = "dispmode_fname";
	public static final String KEZ_SYSTEM_DISPMODE_BGCOLOR = "dispmode_bgcolor";
	public static final String KEZ_SYSTEM_DISPMODE_TYOKEI = "dispmode_tyokei";
	public static final String KEZ_SYSTEM_DISPMODE_MANWOMAN = "dispmode_manwoman";
	public static final String KEZ_SYSTEM_DISPMODE_FLIP = "dispmode_flip";
	public static final String KEZ_SYSTEM_DISPMODE_SIBLINGS = "dispmode_siblings";
	public static final String KEZ_SYSTEM_NENPYO_SORTMODE = "nenpyo_sortmode";
	public static final String KEZ_SYSTEM_PRINT_SCALE = "print_scale";
	/**
	 * The three alert settings each come as a flag/day pair (society, school, birthday). All six
	 * columns are in both KEZ_SYSTEM_NUMBER_COLUMS and colums_system.
	 */
	public static final String KEZ_SYSTEM_ALERT_SOCIETY_FLAG = "alert_society_flag";
	public static final String KEZ_SYSTEM_ALERT_SOCIETY_DAY = "alert_society_day";
	public static final String KEZ_SYSTEM_ALERT_SCHOOL_FLAG = "alert_school_flag";
	public static final String KEZ_SYSTEM_ALERT_SCHOOL_DAY = "alert_school_day";
	public static final String KEZ_SYSTEM_ALERT_BIRTHDAY_FLAG = "alert_birthday_flag";
	public static final String KEZ_SYSTEM_ALERT_BIRTHDAY_DAY = "alert_birthday_day";
	/**
	 * Of the tables named here, only kez_system and kez_savedata also have an update_time column
	 * constant; the others have insert_time alone.
	 */
	public static final String KEZ_SYSTEM_INSERT_TIME = "insert_time";
	public static final String KEZ_SYSTEM_UPDATE_TIME = "update_time";
	/**
	 * In colums_system, where it is the last entry, but not in KEZ_SYSTEM_NUMBER_COLUMS.
	 */
	public static final String KEZ_SYSTEM_DIRECT_TURN_LEVEL = "direct_turn_level";

	/**
	 * テーブル(kez_savedata)カラム
	 */
	public static final String KEZ_SAVEDATA_SAVE_ID = "save_id";
	/**
	 * None of the kez_savedata column constants appears in any grouping array of this class.
	 */
	public static final String KEZ_SAVEDATA_SAVE_FLAG = "save_flag";
	public static final String KEZ_SAVEDATA_NAME = "name";
	public static final String KEZ_SAVEDATA_BASE_PERSONID = "base_person_id";
	public static final String KEZ_SAVEDATA_INSERT_TIME = "insert_time";
	public static final String KEZ_SAVEDATA_UPDATE_TIME = "update_time";

	/**
	 * テーブル(kez_person)カラム
	 */
	public static final String KEZ_PERSON_SAVE_ID = "save_id";
	/**
	 * Used in KEZ_PERSON_NUMBER_COLUMS, in colums_kihon and as the first column of
	 * KEZ_PERSON_PRIMARY_KEY.
	 */
	public static final String KEZ_PERSON_PERSON_ID = "person_id";
	public static final String KEZ_PERSON_ORIGINAL_ID = "original_id";
	/**
	 * MAX_KETASU_LASTNAME (10) and MAX_KETASU_FIRSTNAME (10) further down are the length limits
	 * named for this column and the next.
	 */
	public static final String KEZ_PERSON_LAST_NAME = "last_name";
	public static final String KEZ_PERSON_FIRST_NAME = "first_name";
	public static final String KEZ_PERSON_MIDDLE_NAME = "middle_name";
	public static final String KEZ_PERSON_FURIGANA = "furigana";
	/**
	 * Numeric and first in colums_kihon. SEX_MEN (1) and SEX_WEMEN (2) are the int values this
	 * class names for it.
	 */
	public static final String KEZ_PERSON_SEX = "sex";
	public static final String KEZ_PERSON_HISTORY_NAME = "history_name";
	public static final String KEZ_PERSON_KAIMYO = "kaimyo";
	public static final String KEZ_PERSON_RELATION = "relation";
	public static final String KEZ_PERSON_RELATION_M = "relation_m";
	/**
	 * Not in KEZ_PERSON_NUMBER_COLUMS, unlike sex or show_order; the same holds for die_day.
	 */
	public static final String KEZ_PERSON_BIRTH_DAY = "birth_day";
	public static final String KEZ_PERSON_DIE_DAY = "die_day";
	public static final String KEZ_PERSON_DIE_REASON = "die_reason";
	/**
	 * Same column string as KEZ_MOURNING_SETTING_MOURNING_ID and KEZ_MOURNING_MOURNING_ID.
	 */
	public static final String KEZ_PERSON_MOURNING_ID = "mourning_id";
	public static final String KEZ_PERSON_GROUPNAME = "groupname";
	public static final String KEZ_PERSON_CATEGORYFLAG = "category_flag";
	public static final String KEZ_PERSON_CSVFLAG = "csv_flag";
	/**
	 * This column and the six after it (dsw through dwidth) have the same strings as the first
	 * display columns of kez_person_display.
	 */
	public static final String KEZ_PERSON_DISPSW_INDEX = "dispsw_index";
	public static final String KEZ_PERSON_DSW = "dsw";
	public static final String KEZ_PERSON_DBAI = "dbai";
	public static final String KEZ_PERSON_DWLOCATE = "dwlocate";
	public static final String KEZ_PERSON_DHLOCATE = "dhlocate";
	public static final String KEZ_PERSON_DSTART = "dstart";
	public static final String KEZ_PERSON_DWIDTH = "dwidth";
	public static final String KEZ_PERSON_DS_FNAME = "ds_fname";
	public static final String KEZ_PERSON_DS_FMIDLE = "ds_fmidle";
	public static final String KEZ_PERSON_DS_FFOREIGN = "ds_fforeign";
	public static final String KEZ_PERSON_DS_FRELATION = "ds_frelation";
	public static final String KEZ_PERSON_DS_DIRECT_LINE = "ds_direct_line";
	/**
	 * The constant name and its string differ: the column is "ds_direction". Code that builds or
	 * reads rows uses the string, not the Java name.
	 */
	public static final String KEZ_PERSON_DS_HOUKO= "ds_direction";
	public static final String KEZ_PERSON_DS_NEN= "ds_nen";
	public static final String KEZ_PERSON_DS_WAKU = "ds_waku";
	public static final String KEZ_PERSON_DS_DIEW = "ds_diew";
	public static final String KEZ_PERSON_DS_VISIBLE = "ds_visible";
	public static final String KEZ_PERSON_PIC_FNAME = "picture_fname";
	public static final String KEZ_PERSON_PIC_INDEX = "picture_index";
	/**
	 * As with KEZ_PERSON_DS_HOUKO, the stored column string is "picture_direction".
	 */
	public static final String KEZ_PERSON_PIC_HOUKO = "picture_direction";
	public static final String KEZ_PERSON_COPY_ID = "copy_id";
	public static final String KEZ_PERSON_AGE_FLAG = "age_flag";
	public static final String KEZ_PERSON_MEMO = "memo";
	public static final String KEZ_PERSON_SHOW_ORDER = "show_order";
	public static final String KEZ_PERSON_IMPORT_FLAG = "import_flag";
	/**
	 * "delete_flag" is also the column string in every kez_* table here except kez_system,
	 * kez_savedata, kez_operation, kez_resource and the two import tables.
	 */
	public static final String KEZ_PERSON_DELETE_FLAG = "delete_flag";
	/**
	 * Second member of KEZ_PERSON_PRIMARY_KEY. Two rows with the same person_id but different
	 * operation_id therefore count as different keys when compared by that array.
	 */
	public static final String KEZ_PERSON_OPERATION_ID = "operation_id";
	public static final String KEZ_PERSON_INSERT_TIME = "insert_time";
	/**
	 * Shares the string "date_view_flag" with the society and memorial tables.
	 */
	public static final String KEZ_PERSON_DATE_FLAG = "date_view_flag";
	public static final String KEZ_PERSON_TEMP_PARENT = "temp_parent";

	/**
	 * テーブル(kez_person_work)カラム
	 */
	public static final String KEZ_PERSON_WORK_SAVE_ID = "save_id";
	/**
	 * Numeric, first in colums_work and the first part of KEZ_PERSON_WORK_PRIMARY_KEY, whose
	 * second part is operation_id.
	 */
	public static final String KEZ_PERSON_WORK_PERSON_ID = "person_id";
	public static final String KEZ_PERSON_WORK_CORP_NAME = "corp_name";
	public static final String KEZ_PERSON_WORK_SECTION_NAME = "section_name";
	public static final String KEZ_PERSON_WORK_POST_NAME = "post_name";
	public static final String KEZ_PERSON_WORK_ZIP_CODE = "zip_code";
	public static final String KEZ_PERSON_WORK_ADDRESS1 = "address1";
	public static final String KEZ_PERSON_WORK_ADDRESS2 = "address2";
	public static final String KEZ_PERSON_WORK_TEL = "tel";
	public static final String KEZ_PERSON_WORK_FAX = "fax";
	public static final String KEZ_PERSON_WORK_KEITAI = "keitai";
	public static final String KEZ_PERSON_WORK_MAIL_ADDRESS = "mail_address";
	public static final String KEZ_PERSON_WORK_MEMO = "memo";
	/**
	 * In KEZ_PERSON_WORK_NUMBER_COLUMS but left out of colums_work, which lists only the data
	 * fields shown for a workplace.
	 */
	public static final String KEZ_PERSON_WORK_DELETE_FLAG = "delete_flag";
	public static final String KEZ_PERSON_WORK_OPERATION_ID = "operation_id";
	public static final String KEZ_PERSON_WORK_INSERT_TIME = "insert_time";

	/**
	 * テーブル(kez_person_address)カラム
	 */
	public static final String KEZ_PERSON_ADDRESS_SAVE_ID = "save_id";
	/**
	 * Starts both the number array and the key array of this table. save_id, in contrast to
	 * kez_person, is in neither.
	 */
	public static final String KEZ_PERSON_ADDRESS_PERSON_ID = "person_id";
	public static final String KEZ_PERSON_ADDRESS_ZIP_CODE = "zip_code";
	public static final String KEZ_PERSON_ADDRESS_ADDRESS1 = "address1";
	public static final String KEZ_PERSON_ADDRESS_ADDRESS2 = "address2";
	public static final String KEZ_PERSON_ADDRESS_TEL = "tel";
	public static final String KEZ_PERSON_ADDRESS_FAX = "fax";
	public static final String KEZ_PERSON_ADDRESS_KEITAI = "keitai";
	public static final String KEZ_PERSON_ADDRESS_MAIL_ADDRESS = "mail_address";
	public static final String KEZ_PERSON_ADDRESS_MEMO = "memo";
	/**
	 * Numeric here as well; colums_adress does not include it.
	 */
	public static final String KEZ_PERSON_ADDRESS_DELETE_FLAG = "delete_flag";
	public static final String KEZ_PERSON_ADDRESS_OPERATION_ID = "operation_id";
	public static final String KEZ_PERSON_ADDRESS_INSERT_TIME = "insert_time";

	/**
	 * テーブル(kez_person_display)カラム
	 */
	public static final String KEZ_PERSON_DISPLAY_SAVE_ID = "save_id";
	public static final String KEZ_PERSON_DISPLAY_PERSON_ID = "person_id";
	/**
	 * The constant name ends in DISPSW, while the column string is "dispsw_index", matching
	 * KEZ_PERSON_DISPSW_INDEX.
	 */
	public static final String KEZ_PERSON_DISPLAY_DISPSW = "dispsw_index";
	public static final String KEZ_PERSON_DISPLAY_DSW = "dsw";
	public static final String KEZ_PERSON_DISPLAY_DBAI = "dbai";
	public static final String KEZ_PERSON_DISPLAY_DWLOCATE = "dwlocate";
	public static final String KEZ_PERSON_DISPLAY_DHLOCATE = "dhlocate";
	public static final String KEZ_PERSON_DISPLAY_DSTART = "dstart";
	public static final String KEZ_PERSON_DISPLAY_DWIDTH = "dwidth";
	/**
	 * drank and ditem exist only in kez_person_display among the tables named here.
	 */
	public static final String KEZ_PERSON_DISPLAY_DRANK = "drank";
	public static final String KEZ_PERSON_DISPLAY_DITEM = "ditem";
	public static final String KEZ_PERSON_DISPLAY_DELETE_FLAG = "delete_flag";
	public static final String KEZ_PERSON_DISPLAY_OPERATION_ID = "operation_id";
	public static final String KEZ_PERSON_DISPLAY_INSERT_TIME = "insert_time";

	/**
	 * テーブル(kez_marriage)カラム
	 */
	public static final String KEZ_MARRIAGE_SAVE_ID = "save_id";
	/**
	 * With operation_id it forms KEZ_MARRIAGE_PRIMARY_KEY. The same column string appears in
	 * kez_child, where it starts that table's key.
	 */
	public static final String KEZ_MARRIAGE_MARRIAGE_ID = "marriage_id";
	public static final String KEZ_MARRIAGE_TITLE = "title";
	public static final String KEZ_MARRIAGE_RELATION = "relation";
	/**
	 * Numeric. The MARRIAGE_MODE_* ints further down are 0, 1, 2, 3 and 9, so the values are not
	 * contiguous.
	 */
	public static final String KEZ_MARRIAGE_MARRIAGE_MODE = "marriage_mode";
	public static final String KEZ_MARRIAGE_SORT = "sort";
	public static final String KEZ_MARRIAGE_FATHER_ID = "father_id";
	public static final String KEZ_MARRIAGE_MOTHER_ID = "mother_id";
	/**
	 * The two connect_mode columns are not in KEZ_MARRIAGE_NUMBER_COLUMS, although father_id and
	 * mother_id are.
	 */
	public static final String KEZ_MARRIAGE_FATHER_CONNECT_MODE = "father_connect_mode";
	public static final String KEZ_MARRIAGE_MOTHER_CONNECT_MODE = "mother_connect_mode";
	public static final String KEZ_MARRIAGE_START_FLAG = "start_flag";
	/**
	 * Numeric, like start_flag above.
	 */
	public static final String KEZ_MARRIAGE_BUNKE_FLAG = "bunke_flag";
	public static final String KEZ_MARRIAGE_DELETE_FLAG = "delete_flag";
	public static final String KEZ_MARRIAGE_OPERATION_ID = "operation_id";
	public static final String KEZ_MARRIAGE_INSERT_TIME = "insert_time";

	/**
	 * テーブル(kez_child)カラム
	 */
	public static final String KEZ_CHILD_SAVE_ID = "save_id";
	/**
	 * KEZ_CHILD_PRIMARY_KEY is marriage_id, child_id and operation_id. A child row is keyed under
	 * its marriage_id rather than under person_id.
	 */
	public static final String KEZ_CHILD_MARRIAGE_ID = "marriage_id";
	public static final String KEZ_CHILD_CHILD_ID = "child_id";
	public static final String KEZ_CHILD_PERSON_ID = "person_id";
	/**
	 * Not numeric. The CHILD_STATUS_* strings further down are the text values this class names
	 * for child status.
	 */
	public static final String KEZ_CHILD_STATUS = "status";
	public static final String KEZ_CHILD_MEMO ="memo";
	public static final String KEZ_CHILD_SORT = "sort";
	public static final String KEZ_CHILD_HONSUJI = "honsuji";
	public static final String KEZ_CHILD_VISIBLE = "visible";
	/**
	 * Numeric. CHILD_JISSI_FLAG (0), CHILD_YOUSI_FLAG (1) and CHILD_FRIEND_FLAG (9) are the int
	 * values named for it.
	 */
	public static final String KEZ_CHILD_YOUSHI_FLAG = "youshi_flag";
	public static final String KEZ_CHILD_DELETE_FLAG = "delete_flag";
	public static final String KEZ_CHILD_OPERATION_ID = "operation_id";
	public static final String KEZ_CHILD_INSERT_TIME = "insert_time";


	/**
	 * テーブル(kez_group)カラム
	 */
	public static final String KEZ_GROUP_SAVE_ID = "save_id";
	/**
	 * Key is group_id plus operation_id. person_id and show_offset are numeric but not part of the
	 * key.
	 */
	public static final String KEZ_GROUP_GROUP_ID = "group_id";
	public static final String KEZ_GROUP_TITLE = "title";
	public static final String KEZ_GROUP_PERSON_ID = "person_id";
	public static final String KEZ_GROUP_SHOW_OFFSET = "show_offset";
	public static final String KEZ_GROUP_VISIBLE = "visible";
	public static final String KEZ_GROUP_DELETE_FLAG = "delete_flag";
	public static final String KEZ_GROUP_OPERATION_ID = "operation_id";
	public static final String KEZ_GROUP_INSERT_TIME = "insert_time";

	/**
	 * テーブル(kez_society)カラム
	 */
	public static final String KEZ_SOCIETY_SAVE_ID = "save_id";
	/**
	 * Key is person_id, society_id and operation_id, so society ids are compared per person.
	 */
	public static final String KEZ_SOCIETY_PERSON_ID = "person_id";
	public static final String KEZ_SOCIETY_SOCIETY_ID = "society_id";
	/**
	 * Numeric. SOCIETY_KBN_GIVE (1) and SOCIETY_KBN_GET (2) are the values named for this column.
	 */
	public static final String KEZ_SOCIETY_SOCIETY_KBN = "society_kbn";
	/**
	 * Not in KEZ_SOCIETY_NUMBER_COLUMS, while society_kbn and gift_price are.
	 */
	public static final String KEZ_SOCIETY_SOCIETY_TYPE = "society_type";
	/**
	 * Not numeric here, whereas KEZ_MOURNING_EVENT_DAY, with the same string, is in
	 * KEZ_MOURNING_NUMBER_COLUMS.
	 */
	public static final String KEZ_SOCIETY_EVENT_DAY = "event_day";
	public static final String KEZ_SOCIETY_DATE_FLAG = "date_view_flag";
	public static final String KEZ_SOCIETY_GIFT_NAME = "gift_name";
	public static final String KEZ_SOCIETY_GIFT_PRICE = "gift_price";
	public static final String KEZ_SOCIETY_MEMO = "memo";
	public static final String KEZ_SOCIETY_DELETE_FLAG = "delete_flag";
	public static final String KEZ_SOCIETY_OPERATION_ID = "operation_id";
	public static final String KEZ_SOCIETY_INSERT_TIME = "insert_time";

	/**
	 * テーブル(kez_memorial)カラム
	 */
	public static final String KEZ_MEMORIAL_SAVE_ID = "save_id";
	public static final String KEZ_MEMORIAL_MEMORIAL_ID = "memorial_id";
	public static final String KEZ_MEMORIAL_TITLE = "title";
	/**
	 * alert_month, alert_day, start_year, end_year, alert_flag and offset_day are all in
	 * KEZ_MEMORIAL_NUMBER_COLUMS.
	 */
	public static final String KEZ_MEMORIAL_ALERT_MONTH = "alert_month";
	public static final String KEZ_MEMORIAL_ALERT_DAY = "alert_day";
	public static final String KEZ_MEMORIAL_START_YEAR = "start_year";
	public static final String KEZ_MEMORIAL_END_YEAR = "end_year";
	public static final String KEZ_MEMORIAL_ALERT_FLAG = "alert_flag";
	public static final String KEZ_MEMORIAL_OFFSET_DAY = "offset_day";
	public static final String KEZ_MEMORIAL_MEMO = "memo";
	public static final String KEZ_MEMORIAL_DATE_FLAG = "date_view_flag";
	public static final String KEZ_MEMORIAL_DELETE_FLAG = "delete_flag";
	public static final String KEZ_MEMORIAL_OPERATION_ID = "operation_id";
	public static final String KEZ_MEMORIAL_INSERT_TIME = "insert_time";
	
	/**
	 * テーブル(kez_operation)カラム
	 */
	public static final String KEZ_OPERATION_SAVE_ID = "save_id";
	/**
	 * The only numeric column of kez_operation; save_id is neither numeric nor part of this
	 * table's key.
	 */
	public static final String KEZ_OPERATION_OPERATION_ID = "operation_id";
	/**
	 * Same string as KEZ_IMPORT_TABLENAME in kez_import.
	 */
	public static final String KEZ_OPERATION_TABLE_NAME = "table_name";

	/**
	 * テーブル(kez_resource)カラム
	 */
	public static final String KEZ_RESOURCE_SAVE_ID = "save_id";
	public static final String KEZ_RESOURCE_FILE_ID = "file_id";
	/**
	 * file_name, file_size and file_data are the same strings as the last three data columns of
	 * kez_shape.
	 */
	public static final String KEZ_RESOURCE_FILE_NAME = "file_name";
	public static final String KEZ_RESOURCE_FILE_SIZE = "file_size";
	public static final String KEZ_RESOURCE_FILE_DATA = "file_data";
	
	/**
	 * テーブル(kez_importname)カラム
	 */
	public static final String KEZ_IMPORTNAME_SAVE_ID = "save_id";
	public static final String KEZ_IMPORTNAME_IMPORT_ID = "import_id";
	/**
	 * The constant name ends in NAME, but the column string is "import_name"; the next constant
	 * uses "import_flag".
	 */
	public static final String KEZ_IMPORTNAME_NAME = "import_name";
	public static final String KEZ_IMPORTNAME_FLAG = "import_flag";

	/**
	 * テーブル(kez_import)カラム
	 */
	public static final String KEZ_IMPORT_SAVE_ID = "save_id";
	public static final String KEZ_IMPORT_IMPORT_ID = "import_id";
	public static final String KEZ_IMPORT_ITEM_ID = "item_id";
	public static final String KEZ_IMPORT_TABLENAME = "table_name";
	/**
	 * The constant name reads COLUM_NAME, while the column string is "col_name".
	 */
	public static final String KEZ_IMPORT_COLUM_NAME = "col_name";

	/**
	 * テーブル(kez_mourning_setting)カラム
	 */
	public static final String KEZ_MOURNING_SETTING_SAVE_ID = "save_id";
	/**
	 * Used in both arrays below. The key is save_id, mourning_id and operation_id; the name column
	 * is the only one left out of the number array.
	 */
	public static final String KEZ_MOURNING_SETTING_MOURNING_ID = "mourning_id";
	public static final String KEZ_MOURNING_SETTING_NAME = "mourning_setting_name";
	public static final String KEZ_MOURNING_SETTING_DELETE_FLAG = "delete_flag";
	public static final String KEZ_MOURNING_SETTING_OPERATION_ID = "operation_id";
	public static final String KEZ_MOURNING_SETTING_INSERT_TIME = "insert_time";
	
	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_MOURNING_SETTING_NUMBER_COLUMS = {
			KEZ_MOURNING_SETTING_SAVE_ID,KEZ_MOURNING_SETTING_MOURNING_ID,
			KEZ_MOURNING_SETTING_DELETE_FLAG,KEZ_MOURNING_SETTING_OPERATION_ID
	};
	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_MOURNING_SETTING_PRIMARY_KEY={
			KEZ_MOURNING_SETTING_SAVE_ID,KEZ_MOURNING_SETTING_MOURNING_ID,KEZ_MOURNING_SETTING_OPERATION_ID
	};
	
	/**
	 * テーブル(kez_mourning)カラム
	 */
	public static final String KEZ_MOURNING_SAVE_ID = "save_id";
	/**
	 * KEZ_MOURNING_PRIMARY_KEY adds event_id to the three key columns of kez_mourning_setting,
	 * giving four columns.
	 */
	public static final String KEZ_MOURNING_MOURNING_ID = "mourning_id";
	public static final String KEZ_MOURNING_EVENT_ID = "event_id";
	public static final String KEZ_MOURNING_MOURNING_NAME = "mourning_name";
	public static final String KEZ_MOURNING_EVENT_DAY = "event_day";
	/**
	 * The constant name is spelled FALG, and its string is "event_day_flag". It is listed in
	 * KEZ_MOURNING_NUMBER_COLUMS.
	 */
	public static final String KEZ_MOURNING_EVENT_DAY_FALG = "event_day_flag";
	public static final String KEZ_MOURNING_DELETE_FLAG = "delete_flag";
	public static final String KEZ_MOURNING_OPERATION_ID = "operation_id";
	public static final String KEZ_MOURNING_INSERT_TIME = "insert_time";
	
	
	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_MOURNING_NUMBER_COLUMS = {
			KEZ_MOURNING_SAVE_ID,KEZ_MOURNING_MOURNING_ID,
			KEZ_MOURNING_EVENT_ID,KEZ_MOURNING_EVENT_DAY,KEZ_MOURNING_EVENT_DAY_FALG,
			KEZ_MOURNING_DELETE_FLAG,KEZ_MOURNING_OPERATION_ID
	};
	
	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_MOURNING_PRIMARY_KEY={
			KEZ_MOURNING_SAVE_ID,KEZ_MOURNING_MOURNING_ID,
			KEZ_MOURNING_EVENT_ID,KEZ_MOURNING_OPERATION_ID
	};
	
	

	



	/**
	 * テーブル(kez_shape)カラム
	 */
	public static final String KEZ_SHAPE_SAVE_ID = "save_id";
	public static final String KEZ_SHAPE_SHAPE_ID = "shape_id";
	/**
	 * shape_type and connect_direction are numeric, as are all three colour columns below.
	 */
	public static final String KEZ_SHAPE_SHAPE_TYPE = "shape_type";
	public static final String KEZ_SHAPE_CONNECT_DIRECTION = "connect_direction";
	public static final String KEZ_SHAPE_FILL_COLOR = "fill_color";
	public static final String KEZ_SHAPE_LINE_COLOR = "line_color";
	public static final String KEZ_SHAPE_CHAR_COLOR = "char_color";
	public static final String KEZ_SHAPE_CHAR_DIRECTION = "char_direction";
	/**
	 * font_name, text_content and file_name are the only kez_shape columns in neither
	 * KEZ_SHAPE_NUMBER_COLUMS nor KEZ_SHAPE_BLOB_COLUMS.
	 */
	public static final String KEZ_SHAPE_FONT_NAME = "font_name";
	public static final String KEZ_SHAPE_FONT_SIZE = "font_size";
	public static final String KEZ_SHAPE_TEXT_CONTENT = "text_content";
	/**
	 * point_x, point_y, shape_width and shape_height are all in the numeric array.
	 */
	public static final String KEZ_SHAPE_POINT_X = "point_x";
	public static final String KEZ_SHAPE_POINT_Y = "point_y";
	public static final String KEZ_SHAPE_SHAPE_WIDTH = "shape_width";
	public static final String KEZ_SHAPE_SHAPE_HEIGHT = "shape_height";
	public static final String KEZ_SHAPE_FILE_NAME = "file_name";
	public static final String KEZ_SHAPE_FILE_SIZE = "file_size";
	/**
	 * The only entry of KEZ_SHAPE_BLOB_COLUMS, which keeps this binary column apart from the
	 * numeric and text ones.
	 */
	public static final String KEZ_SHAPE_FILE_DATA = "file_data";

	public static final String KEZ_SHAPE_DELETE_FLAG = "delete_flag";
	/**
	 * Third member of KEZ_SHAPE_PRIMARY_KEY.
	 */
	public static final String KEZ_SHAPE_OPERATION_ID = "operation_id";
	public static final String KEZ_SHAPE_INSERT_TIME = "insert_time";
	
	
	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_SHAPE_NUMBER_COLUMS ={
			KEZ_SHAPE_SAVE_ID,KEZ_SHAPE_SHAPE_ID,KEZ_SHAPE_SHAPE_TYPE,KEZ_SHAPE_CONNECT_DIRECTION,
			KEZ_SHAPE_FILL_COLOR,KEZ_SHAPE_LINE_COLOR,KEZ_SHAPE_CHAR_COLOR,KEZ_SHAPE_CHAR_DIRECTION,
			KEZ_SHAPE_FONT_SIZE,KEZ_SHAPE_POINT_X,KEZ_SHAPE_POINT_Y,KEZ_SHAPE_SHAPE_WIDTH,KEZ_SHAPE_SHAPE_HEIGHT,
			KEZ_SHAPE_DELETE_FLAG,KEZ_SHAPE_FILE_SIZE,KEZ_SHAPE_OPERATION_ID
	};
	
	/**
	 * BLOBカラム
	 */
	public static final String[] KEZ_SHAPE_BLOB_COLUMS ={
			KEZ_SHAPE_FILE_DATA
	};
	
	
	
	/**
	 * Comparison key columns for kez_shape. For example, rows (save_id 1, shape_id 5, operation_id
	 * 2) and (1, 5, 3) differ in operation_id, so they count as different keys.
	 */
	public static final String[] KEZ_SHAPE_PRIMARY_KEY ={
			KEZ_SHAPE_SAVE_ID,KEZ_SHAPE_SHAPE_ID,KEZ_SHAPE_OPERATION_ID
	};
	
	



	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_PERSON_NUMBER_COLUMS ={
			KEZ_PERSON_SAVE_ID,KEZ_PERSON_PERSON_ID,KEZ_PERSON_ORIGINAL_ID,KEZ_PERSON_SEX,KEZ_PERSON_SHOW_ORDER,
			KEZ_PERSON_IMPORT_FLAG,KEZ_PERSON_DELETE_FLAG,KEZ_PERSON_OPERATION_ID
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_PERSON_ADDRESS_NUMBER_COLUMS ={
			KEZ_PERSON_ADDRESS_PERSON_ID,KEZ_PERSON_ADDRESS_DELETE_FLAG,KEZ_PERSON_ADDRESS_OPERATION_ID
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_PERSON_WORK_NUMBER_COLUMS ={
			KEZ_PERSON_WORK_PERSON_ID,KEZ_PERSON_WORK_DELETE_FLAG,KEZ_PERSON_WORK_OPERATION_ID
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_MARRIAGE_NUMBER_COLUMS ={
			KEZ_MARRIAGE_MARRIAGE_ID,KEZ_MARRIAGE_MARRIAGE_MODE,KEZ_MARRIAGE_SORT,
			KEZ_MARRIAGE_FATHER_ID,KEZ_MARRIAGE_MOTHER_ID,
			KEZ_MARRIAGE_START_FLAG,KEZ_MARRIAGE_BUNKE_FLAG,
			KEZ_MARRIAGE_DELETE_FLAG,KEZ_MARRIAGE_OPERATION_ID
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_CHILD_NUMBER_COLUMS ={
			KEZ_CHILD_MARRIAGE_ID,KEZ_CHILD_CHILD_ID,KEZ_CHILD_PERSON_ID,
			KEZ_CHILD_SORT,KEZ_CHILD_HONSUJI,KEZ_CHILD_VISIBLE,KEZ_CHILD_YOUSHI_FLAG,
			KEZ_CHILD_DELETE_FLAG,KEZ_CHILD_OPERATION_ID
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_GROUP_NUMBER_COLUMS ={
			KEZ_GROUP_GROUP_ID,KEZ_GROUP_PERSON_ID,KEZ_GROUP_SHOW_OFFSET,KEZ_GROUP_VISIBLE,
			KEZ_GROUP_DELETE_FLAG,KEZ_GROUP_OPERATION_ID
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_SOCIETY_NUMBER_COLUMS ={
			KEZ_SOCIETY_PERSON_ID,KEZ_SOCIETY_SOCIETY_ID,
			KEZ_SOCIETY_SOCIETY_KBN,KEZ_SOCIETY_GIFT_PRICE,
			KEZ_SOCIETY_DELETE_FLAG,KEZ_SOCIETY_OPERATION_ID
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_MEMORIAL_NUMBER_COLUMS ={
			KEZ_MEMORIAL_MEMORIAL_ID,KEZ_MEMORIAL_ALERT_MONTH,KEZ_MEMORIAL_ALERT_DAY,
			KEZ_MEMORIAL_START_YEAR,KEZ_MEMORIAL_END_YEAR,KEZ_MEMORIAL_ALERT_FLAG,
			KEZ_MEMORIAL_OFFSET_DAY,KEZ_MEMORIAL_DELETE_FLAG,KEZ_MEMORIAL_OPERATION_ID
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_SYSTEM_NUMBER_COLUMS ={
			KEZ_SYSTEM_SID,KEZ_SYSTEM_FILE_VERSION,KEZ_SYSTEM_APP_TYPE,
			KEZ_SYSTEM_PAY_KBN,KEZ_SYSTEM_DISPMODE_DEATH,KEZ_SYSTEM_DISPMODE_NENGO,
			KEZ_SYSTEM_BACKGROUND_TYPE,KEZ_SYSTEM_DISPMODE_MANWOMAN,KEZ_SYSTEM_ALERT_SOCIETY_FLAG,KEZ_SYSTEM_ALERT_SOCIETY_DAY,
			KEZ_SYSTEM_ALERT_SCHOOL_FLAG,KEZ_SYSTEM_ALERT_SCHOOL_DAY,KEZ_SYSTEM_ALERT_BIRTHDAY_FLAG,KEZ_SYSTEM_ALERT_BIRTHDAY_DAY
	};

	/**
	 * 数字カラム
	 */
	public static final String[] KEZ_OPERATION_NUMBER_COLUMS ={
			KEZ_OPERATION_OPERATION_ID
	};
	
	
	
	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_PERSON_PRIMARY_KEY={
			KEZ_PERSON_PERSON_ID,KEZ_PERSON_OPERATION_ID
	};

	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_PERSON_WORK_PRIMARY_KEY={
			KEZ_PERSON_WORK_PERSON_ID,KEZ_PERSON_WORK_OPERATION_ID
	};

	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_PERSON_ADDRESS_PRIMARY_KEY={
			KEZ_PERSON_ADDRESS_PERSON_ID,KEZ_PERSON_ADDRESS_OPERATION_ID
	};

	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_MARRIAGE_PRIMARY_KEY={
			KEZ_MARRIAGE_MARRIAGE_ID,KEZ_MARRIAGE_OPERATION_ID
	};

	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_CHILD_PRIMARY_KEY={
			KEZ_CHILD_MARRIAGE_ID,KEZ_CHILD_CHILD_ID,KEZ_CHILD_OPERATION_ID
	};

	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_GROUP_PRIMARY_KEY={
			KEZ_GROUP_GROUP_ID,KEZ_GROUP_OPERATION_ID
	};

	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_SOCIETY_PRIMARY_KEY={
			KEZ_SOCIETY_PERSON_ID,KEZ_SOCIETY_SOCIETY_ID,KEZ_SOCIETY_OPERATION_ID
	};

	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_MEMORIAL_PRIMARY_KEY={
			KEZ_MEMORIAL_MEMORIAL_ID,KEZ_MEMORIAL_OPERATION_ID
	};

	/**
	 * 比較対象主キーカラム
	 */
	public static final String[] KEZ_OPERATION_PRIMARY_KEY={
			KEZ_OPERATION_OPERATION_ID,KEZ_OPERATION_TABLE_NAME
	};

	/**
	 * 基本情報カラム
	 */
	public static final String[] colums_kihon={
			KEZ_PERSON_SEX,KEZ_PERSON_SAVE_ID,KEZ_PERSON_PERSON_ID,KEZ_PERSON_LAST_NAME,
			KEZ_PERSON_FIRST_NAME,KEZ_PERSON_MIDDLE_NAME,KEZ_PERSON_FURIGANA,KEZ_PERSON_HISTORY_NAME,
			KEZ_PERSON_KAIMYO,KEZ_PERSON_RELATION,KEZ_PERSON_RELATION_M,KEZ_PERSON_BIRTH_DAY,
			KEZ_PERSON_DIE_DAY,KEZ_PERSON_DIE_REASON,KEZ_PERSON_MOURNING_ID,KEZ_PERSON_MEMO
	};

	/**
	 * 住所情報カラム
	 */
	public static final String[] colums_adress={
			KEZ_PERSON_ADDRESS_PERSON_ID,KEZ_PERSON_ADDRESS_ZIP_CODE,
			KEZ_PERSON_ADDRESS_ADDRESS1,KEZ_PERSON_ADDRESS_ADDRESS2,
			KEZ_PERSON_ADDRESS_TEL,KEZ_PERSON_ADDRESS_FAX,
			KEZ_PERSON_ADDRESS_KEITAI,KEZ_PERSON_ADDRESS_MAIL_ADDRESS,
			KEZ_PERSON_ADDRESS_MEMO
	};
	/**
	 * 勤務先情報カラム
	 */
	public static final String[] colums_work={
			KEZ_PERSON_WORK_PERSON_ID,KEZ_PERSON_WORK_CORP_NAME,
			KEZ_PERSON_WORK_SECTION_NAME,KEZ_PERSON_WORK_POST_NAME,
			KEZ_PERSON_WORK_ZIP_CODE,KEZ_PERSON_WORK_ADDRESS1,
			KEZ_PERSON_WORK_ADDRESS2,KEZ_PERSON_WORK_TEL,
			KEZ_PERSON_WORK_FAX,KEZ_PERSON_WORK_KEITAI,
			KEZ_PERSON_WORK_MAIL_ADDRESS,KEZ_PERSON_WORK_MEMO
	};
	
	/**
	 * Society columns grouped the same way as colums_kihon, colums_adress and colums_work. Unlike
	 * those arrays, it also includes society_id and delete_flag.
	 */
	public static final String[] colums_society = {
			KEZ_SOCIETY_SOCIETY_KBN,KEZ_SOCIETY_PERSON_ID,
			KEZ_SOCIETY_EVENT_DAY,KEZ_SOCIETY_SOCIETY_TYPE,
			KEZ_SOCIETY_GIFT_NAME,KEZ_SOCIETY_GIFT_PRICE,
			KEZ_SOCIETY_MEMO,KEZ_SOCIETY_SOCIETY_ID,
			KEZ_SOCIETY_DELETE_FLAG
	};
	
	/**
	 * System columns grouped for settings. It holds sid, the death and era display modes,
	 * background_type, dispmode_manwoman, the six alert columns and direct_turn_level.
	 */
	public static final String[] colums_system = {
			KEZ_SYSTEM_SID,KEZ_SYSTEM_DISPMODE_DEATH,
			KEZ_SYSTEM_DISPMODE_NENGO,KEZ_SYSTEM_BACKGROUND_TYPE,
			KEZ_SYSTEM_DISPMODE_MANWOMAN,KEZ_SYSTEM_ALERT_SOCIETY_FLAG,
			KEZ_SYSTEM_ALERT_SOCIETY_DAY,KEZ_SYSTEM_ALERT_SCHOOL_FLAG,
			KEZ_SYSTEM_ALERT_SCHOOL_DAY,KEZ_SYSTEM_ALERT_BIRTHDAY_FLAG,
			KEZ_SYSTEM_ALERT_BIRTHDAY_DAY,KEZ_SYSTEM_DIRECT_TURN_LEVEL
	};

	
	/**
	 * 性別
	 */
	public static final int SEX_MEN = 1;
	/**
	 * The constant name reads WEMEN. Paired with SEX_MEN (1), it gives the two int values named
	 * for KEZ_PERSON_SEX.
	 */
	public static final int SEX_WEMEN = 2;

	/**
	 * 基本背景色.
	 */
	public static final Color BackGroundColor = new Color(159, 201, 133);

	/**
	 * 筆まめ背景色.
	 */
	public static final Color BackGroundColor_Fude  = new Color(180, 205, 225);

	/**
	 * 背景色 クリーム色.
	 */
	public static final Color BackGroundColor_CreamYellow =new Color(255, 255, 204);

	/********************
	 * 選択色 ************/
	// 選択時背景色 クリーム色
	public static final Color SelBackColor = new Color(255, 255, 204);

	// 選択時背景色 オレンジ色
	public static final Color SelBackColor_Fude = new Color(255, 204, 102);

	// 選択時背景色 白色
	public static final Color SelBackColor_WHITE = new Color(255, 255, 255);
	
	// 選択時文字色 黒色
	public static final Color SelForColor = new Color(0, 0, 0);

	/**
	 * Display label for a marriage. It is the only status with a separate _DB constant, whose text
	 * differs from this label.
	 */
	public static final String MARRIAGE_STATUS_KEKKON = "結婚";
	//データベース登録値
	public static final String MARRIAGE_STATUS_KEKKON_DB = "通常";

	/**
	 * Each status label lines up by name with a MARRIAGE_MODE_* int; this one goes with
	 * MARRIAGE_MODE_RIKON (1).
	 */
	public static final String MARRIAGE_STATUS_RIKON = "離婚";
	public static final String MARRIAGE_STATUS_SIBETU = "死別";
	public static final String MARRIAGE_STATUS_SONOTA = "その他";
	/**
	 * Goes with MARRIAGE_MODE_FIREND (9), the same number as CHILD_FRIEND_FLAG.
	 */
	public static final String MARRIAGE_STATUS_FIREND = "知人";


	// アラートＯＮ
	public static final int ALERT_ON  = 1;
	// アラートＯＦＦ
	public static final int ALERT_OFF = 2;

	// 本文文字の大きさ 12
	public static final Font TEXT_FONT = new Font("メイリオ", Font.PLAIN,12);
	// 本文文字の大きさ 13
	public static final Font TEXT_FONT_L = new Font("メイリオ", Font.PLAIN,13);
	//TOPメニュー
	public static final Font MENU_FONT = new Font("メイリオ", Font.PLAIN,18);
	//クローズボタンイメージ 
	public static final ImageIcon imgclose = new ImageIcon("./images/close.png");

	/**
	 * CHILD_JISSI_FLAG (0) and CHILD_YOUSI_FLAG (1) are the two child flags next to each other.
	 * The friend value jumps to 9.
	 */
	public static final int CHILD_JISSI_FLAG   = 0;
	public static final int CHILD_YOUSI_FLAG   = 1;
	/**
	 * 9 is also MARRIAGE_MODE_FIREND, so friend entries carry the same number in both sets.
	 */
	public static final int CHILD_FRIEND_FLAG   = 9;
	/**
	 * The four CHILD_STATUS_* strings are text values. The two flag ints above them cover only the
	 * own-child and adopted-child cases, plus friend.
	 */
	public static final String CHILD_STATUS_JISSI     = "実子";
	public static final String CHILD_STATUS_YOUSI     = "養子";
	public static final String CHILD_STATUS_JITUFUBO  = "実父母";
	public static final String CHILD_STATUS_YOUFUBO   = "養父母";

	// 結婚
	public static final int MARRIAGE_MODE_KEKKON = 0;
	// 離婚
	public static final int MARRIAGE_MODE_RIKON  = 1;
	// 死別
	public static final int MARRIAGE_MODE_SIBETU  = 2;
	// その他
	public static final int MARRIAGE_MODE_SONOTA  = 3;
	// 知人
	public static final int MARRIAGE_MODE_FIREND  = 9;


	// 画面サイズ
	public static final int WIDTH = 1100;
	/**
	 * Pairs with WIDTH for a 1100 by 720 screen size.
	 */
	public static final int HEIGHT = 720;

	// 贈答区分：贈る
	public static final int     SOCIETY_KBN_GIVE                  = 1;
	// 贈答区分：贈られる
	public static final int     SOCIETY_KBN_GET                   = 2;

	// 贈答区分：入園祝い						
	public static final int     SOCIETY_MODE_NYUEN                 = 1;
	// 贈答区分：入学祝い				
	public static final int     SOCIETY_MODE_NYUGAKU               = 2;
	// 贈答区分：成人祝い				
	public static final int     SOCIETY_MODE_SEIJIN                = 3;
	// 贈答区分：就職祝い				
	public static final int     SOCIETY_MODE_SYUSYOKU              = 4;
	// 贈答区分：結婚祝い 				
	public static final int     SOCIETY_MODE_KEKKON                = 5;
	// 贈答区分：出産祝い				
	public static final int     SOCIETY_MODE_SYUSSAN               = 6;
	// 贈答区分：新築祝い				
	public static final int     SOCIETY_MODE_SINTIKU               = 7;
	// 贈答区分：長寿祝い				
	public static final int     SOCIETY_MODE_TYOJYU                = 8;
	// 贈答区分：御祝返し		
	public static final int     SOCIETY_MODE_KAESI                 = 9;
	//贈答区分：御供物料					
	public static final int     SOCIETY_MODE_KUMOTU                = 13;
	//贈答区分：御見舞		
	public static final int		SOCIETY_MODE_MIMAI 				   = 10;
	//贈答区分：快気祝		
	public static final int 	SOCIETY_MODE_KAIKI                 = 11;
	//贈答区分：御香典		
	public static final int     SOCIETY_MODE_KOUDEN                = 12;           	
	//贈答区分：その他		
	public static final int     SOCIETY_MODE_SONOTA                = 14;	

	//贈答区分文字列
	// 贈答区分：入園祝い				
	public static final String  STR_SOCIETY_MODE_NYUEN               =  "入園祝";
	// 贈答区分：入学祝い				
	public static final String     STR_SOCIETY_MODE_NYUGAKU             = "入学祝";
	// 贈答区分：成人祝い				
	public static final String     STR_SOCIETY_MODE_SEIJIN              = "成人祝";
	// 贈答区分：就職祝い				
	public static final String     STR_SOCIETY_MODE_SYUSYOKU            = "就職祝";
	// 贈答区分：結婚祝い 				
	public static final String     STR_SOCIETY_MODE_KEKKON              = "結婚祝";
	// 贈答区分：出産祝い				
	public static final String     STR_SOCIETY_MODE_SYUSSAN             = "出産祝";
	// 贈答区分：新築祝い				
	public static final String     STR_SOCIETY_MODE_SINTIKU             = "新築祝";
	// 贈答区分：長寿祝い				
	public static final String     STR_SOCIETY_MODE_TYOJYU              = "長寿祝";
	// 贈答区分：御祝返し		
	public static final String     STR_SOCIETY_MODE_KAESI               = "御祝返";
	//贈答区分：御見舞			
	public static final String     STR_SOCIETY_MODE_MIMAI               = "御見舞";
	//贈答区分：快気祝			
	public static final String     STR_SOCIETY_MODE_KAIKI               = "快気祝";
	//贈答区分：御香典			
	public static final String     STR_SOCIETY_MODE_KOUDEN              = "御香典";
	//贈答区分：御供物料		
	public static final String     STR_SOCIETY_MODE_KUMOTU              = "御供物料";		
	//贈答区分：その他			
	public static final String     STR_SOCIETY_MODE_SONOTA            = "その他";
	
	
	
	// 年号(新しい順)
	public static final String NENGO[] = {
											"令和",	"平成",	"昭和",	"大正",	"明治", 
											"慶応", "元治", "文久", "万延", "安政", 
											"嘉永", "弘化", "天保", "文政", "文化", 
											"享和", "寛政", "天明", "安永", "明和", 
											"宝暦",	"寛延", "延享", "寛保", "元文", 
											"享保", "正徳", "宝永", "元禄", "貞享",
											"天和",	"延宝", "寛文", "万治", "明暦", 
									        "承応", "慶安", "正保", "寛永", "元和", 
									        "慶長", "文禄", "天正", "元亀", "永禄",
									        "弘治",	"天文", "享禄", "大永", "永正",
									        "文亀", "明応", "延徳", "長享", "文明",
									        "応仁",	"文正", "寛正", "長禄", "康正",
									        "享徳",	"宝徳", "文安", "嘉吉", "永享",
									        "正長", "応永", "明徳"
	};

	
	// 各年号の開始日(NENGOと同じ並び)
	public static final String NENGO_START_DAY[] = {
			"20190501", "19890108", "19261225", "19120730", "18680908", 
			"18650407", "18640220", "18610219", "18600318", "18541127", 
			"18480228", "18441202", "18301210", "18180422", "18040211", 
			"18010205", "17890125", "17810402", "17721116", "17640602", 
			"17511027",	"17480712",	"17440221",	"17410227",	"17360428",
	        "17160622",	"17110425",	"17040313",	"16880930",	"16840221", 
	        "16810929", "16730921", "16610425", "16580723",	"16550413",
	        "16520918",	"16480215",	"16441216",	"16240301",	"16150713", 
	        "15961027", "15921208", "15730728", "15700423", "15580228", 
	        "15551023", "15320729",	"15280820",	"15210823",	"15040301", 
	        "15010301",	"14920719",	"14890821",	"14870720",	"14690428", 
	        "14670305", "14660228",	"14601221",	"14570928",	"14550725", 
	        "14520725",	"14490728",	"14440205",	"14410217",	"14290905", 
	        "14280427", "13940705",	"13900326"
    };
	
	

	/**
	 * Maps each era name to its start day. Entries are built from two parallel arrays by index, so
	 * NENGO[i] must sit at the same index as its start date in NENGO_START_DAY. Both arrays
	 * currently hold 68 entries. For example, NENGO_MAP.get("平成") returns "19890108". The map must
	 * stay declared after both arrays, because static initializers run in textual order and the
	 * arrays would still be null if it came first.
	 */
	public static final HashMap<String, String> NENGO_MAP = new HashMap<String, String>() {
		// HashMap is Serializable, so this anonymous subclass declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;

		{
			// Bounded by NENGO.length. A NENGO_START_DAY shorter than NENGO would throw
			// ArrayIndexOutOfBoundsException here and fail initialization of the whole Const
			// class.
			for (int i = 0; i < NENGO.length; i++) {
				// put keeps only the last value for a repeated key, so a duplicate era name would
				// keep the later, older start date.
				put(NENGO[i], NENGO_START_DAY[i]);
			}
		}
	};
	
	
	
	
	
	
	
	

	//年号モード
	//西暦
	public static final int NENGO_MODE_REIREKI = 0;
	//和暦
	public static final int NENGO_MODE_WAREKI= 1;
	/**
	 * Third era display mode after NENGO_MODE_REIREKI (0) and NENGO_MODE_WAREKI (1).
	 */
	public static final int NENGO_MODE_SWAREKI= 2;

	
	
	
	// 背景画像のファイル名
	public static String[] BACKGROUND_IMAGE_FILE ={
			"./res/backcolor1.png",
			"./res/backcolor2.png",
			"./res/backcolor3.png",
			"./res/backcolor4.png",
			"./res/backcolor5.png",
			"./res/backcolor6.png",
			"./res/backcolor7.png",
			"./res/backcolor8.png",
			"./res/no_bg.png"
	};
	
   // 筆まめモード用背景画像のファイル名(空文字は画像なし)
	public static String[] BACKGROUND_IMAGE_FILE_FUDE={
			"./images/backcolor01_fude.png",
			"./images/backcolor02_fude.png",
			"./images/backcolor03_fude.png",
			"./images/backcolor04_fude.png",
			"./images/backcolor05_fude.png",
			"./images/backcolor06_fude.png",
			"./images/backcolor07_fude.png",
			"./images/backcolor08_fude.png",
			"",
			"",
			"./images/backcolor11_fude.png",
			"./images/backcolor12_fude.png",
			"./images/backcolor13_fude.png",
			"./images/backcolor14_fude.png",
			"./images/backcolor15_fude.png",
			"./images/backcolor16_fude.png",
			"./images/backcolor17_fude.png",
			"./images/backcolor18_fude.png"
	};	
	
	
	//姓の最大文字数
	public static final int MAX_KETASU_LASTNAME = 10;
	//名の最大文字数
	public static final int MAX_KETASU_FIRSTNAME = 10;
	//タグの最大文字数
	public static final int MAX_KETASU_TAG = 11;
	
	//筆まめモード
	public static final int FUDEMAME_MODE = 1;
	
	//入力可能文字パターン
	//ひらがな
	//数字とハイフン
	//電話番号
	//半角英数記号
	//数字
	public static final String[] INPUT_PATTERN = {
			"ぁあぃいぅうぇえぉおかがきぎくぐけげこごさざしじすずせぜそぞただちぢっつづてでとどなにぬねのはばぱひびぴふぶぷへべぺほぼぽまみむめもゃやゅゆょよらりるれろゎわゐゑをん\u3000 ",
			
			 "0123456789-",
			 
			 "0123456789-()+",
			 
			"!\"#$%&\'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~\u0080\u0080 ",
			"0123456789"
	};
	
	
	

}
