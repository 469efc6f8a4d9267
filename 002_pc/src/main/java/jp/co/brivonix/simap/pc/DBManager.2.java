package jp.co.brivonix.simap.pc;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;

/**
 * Holds one JDBC connection to the SQLite working file simap.db. Open and save work by copying
 * files to and from that file, so both close the connection around the copy.
 */
public class DBManager {

    /**
     * Written into every database built by initalizeDatabase. The field is not final, so the value
     * held at creation time is what gets stored.
     */
    public static int DATA_VERSION = 300;
    protected Connection conn = null;

    /**
     * Creates the kez_group table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createGroupTable(Connection _conn){

        // The existing kez_group table and all its rows are dropped, so this only suits building a
        // fresh schema.
        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_group", _conn)){
            dropTable("kez_group", _conn);
        }

        strSQL.append(" CREATE TABLE kez_group ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("group_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("title TEXT, \n");
        strSQL.append("person_id NUMERIC DEFAULT 0, \n");
        strSQL.append("show_offset NUMERIC DEFAULT 0, \n");
        strSQL.append("visible NUMERIC DEFAULT 0, \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT, \n");
        // operation_id is in the key, so one group can hold a separate row for each operation
        // within a save.
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("group_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_society table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createSocietyTable(Connection _conn) {

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_society", _conn)){
            dropTable("kez_society", _conn);
        }

        strSQL.append("CREATE TABLE kez_society ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("person_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("society_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("society_kbn NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("society_type NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("event_day TEXT, \n");
        strSQL.append("date_view_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("gift_name TEXT, \n");
        strSQL.append("gift_price NUMERIC DEFAULT 0, \n");
        strSQL.append("memo TEXT, \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT, \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("person_id,");
        strSQL.append("society_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_memorial table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createMemorialTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_memorial", _conn)){
            dropTable("kez_memorial", _conn);
        }

        strSQL.append("CREATE TABLE kez_memorial ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("memorial_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("title TEXT, \n");
        strSQL.append("alert_month NUMERIC DEFAULT 0, \n");
        strSQL.append("alert_day NUMERIC DEFAULT 0, \n");
        strSQL.append("start_year NUMERIC DEFAULT 0, \n");
        strSQL.append("end_year NUMERIC DEFAULT 0, \n");
        strSQL.append("alert_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("offset_day NUMERIC DEFAULT 0, \n");
        strSQL.append("memo TEXT, \n");
        strSQL.append("date_view_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT, \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("memorial_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_operation table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createOperationTable(Connection _conn) {

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_operation", _conn)){
            dropTable("kez_operation", _conn);
        }

        strSQL.append("CREATE TABLE kez_operation ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("table_name TEXT NOT NULL, \n");
        // The key allows one row per table name for each operation within a save.
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("operation_id,");
        strSQL.append("table_name)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_resource table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createResourceTable(Connection _conn) {

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_resource", _conn)){
            dropTable("kez_resource", _conn);
        }

        strSQL.append("CREATE TABLE kez_resource ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("file_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("file_name TEXT, \n");
        strSQL.append("file_size NUMERIC DEFAULT 0, \n");
        strSQL.append("file_data BLOB, \n");
        // operation_id is not in this key, so a file has exactly one row per save.
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("file_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);
    }

    /**
     * Creates the kez_importname table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createImportNameTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_importname", _conn)){
            dropTable("kez_importname", _conn);
        }

        strSQL.append("CREATE TABLE kez_importname ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("import_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("import_name TEXT DEFAULT '', \n");
        strSQL.append("import_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("import_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_import table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createImportTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_import", _conn)){
            dropTable("kez_import", _conn);
        }

        strSQL.append("CREATE TABLE kez_import ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("import_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("item_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("table_name TEXT DEFAULT '', \n");
        strSQL.append("col_name TEXT DEFAULT '', \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("import_id,");
        strSQL.append("item_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_mourning_setting table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createMourningSettingTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_mourning_setting", _conn)){
            dropTable("kez_mourning_setting", _conn);
        }

        strSQL.append("CREATE TABLE kez_mourning_setting ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("mourning_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("mourning_setting_name TEXT NOT NULL DEFAULT '', \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT DEFAULT '', \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("mourning_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);

    }

    /**
     * Creates the kez_mourning table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createMourningTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();

        if (existTable("kez_mourning", _conn)){
            dropTable("kez_mourning", _conn);
        }

        strSQL.append("CREATE TABLE kez_mourning ( \n");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("mourning_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("event_id NUMERIC NOT NULL DEFAULT 0, \n");
        strSQL.append("mourning_name TEXT NOT NULL DEFAULT '', \n");
        strSQL.append("event_day NUMERIC DEFAULT 0, \n");
        strSQL.append("event_day_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, \n");
        strSQL.append("operation_id NUMERIC DEFAULT 0, \n");
        strSQL.append("insert_time TEXT DEFAULT '', \n");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("mourning_id,");
        strSQL.append("event_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(),_conn);
    }

    /**
     * Creates the kez_shape table, dropping an existing one first.
     * @param _conn database connection
     */
    public void createShapeTable(Connection _conn){

        StringBuffer strSQL = new StringBuffer();


        if (existTable("kez_shape", _conn)){
            dropTable("kez_shape", _conn);
        }

        strSQL.append("CREATE TABLE kez_shape ( ");
        strSQL.append("save_id NUMERIC NOT NULL DEFAULT 0, ");
        strSQL.append("shape_id NUMERIC NOT NULL DEFAULT 0, ");
        strSQL.append("shape_type NUMERIC DEFAULT NULL, ");
        strSQL.append("connect_direction NUMERIC DEFAULT 0, ");
        strSQL.append("fill_color NUMERIC DEFAULT 0, ");
        strSQL.append("line_color NUMERIC DEFAULT 0, ");
        strSQL.append("char_color NUMERIC DEFAULT 0, ");
        strSQL.append("char_direction NUMERIC DEFAULT 0, ");
        strSQL.append("font_name TEXT DEFAULT '', ");
        strSQL.append("font_size NUMERIC DEFAULT 0, ");
        strSQL.append("text_content TEXT DEFAULT '', ");
        strSQL.append("point_x NUMERIC DEFAULT 0, ");
        strSQL.append("point_y NUMERIC DEFAULT 0, ");
        strSQL.append("shape_width NUMERIC DEFAULT 0, ");
        strSQL.append("shape_height NUMERIC DEFAULT 0, ");
        strSQL.append("file_name TEXT DEFAULT '', ");
        strSQL.append("file_size NUMERIC DEFAULT 0, ");
        strSQL.append("file_data BLOB DEFAULT NULL, ");
        strSQL.append("delete_flag NUMERIC DEFAULT 0, ");
        strSQL.append("operation_id NUMERIC DEFAULT 0, ");
        strSQL.append("insert_time TEXT DEFAULT '', ");
        strSQL.append("PRIMARY KEY(save_id,");
        strSQL.append("shape_id,");
        strSQL.append("operation_id)");
        strSQL.append(")");

        this.executeSQL(strSQL.toString(), _conn);
    }

    /**
     * Clears the operation history: removes deleted rows and resets every
     * operation_id to 1.
     */
    public void initalizeHistory(){

        // drop the operation history
        executeSQL("DELETE FROM kez_operation WHERE operation_id <> 1", conn);

        // coordinate kez_child
        executeSQL(this.strCoordinateKezChild(),conn);

        // coordinate kez_person_display
        executeSQL(this.strCoordinateKezPersonDisplay(),conn);

        // remove rows flagged as deleted
        executeSQL("DELETE FROM kez_child            WHERE delete_flag = 1", conn);
        // The two coordinate statements above run before any flagged row is removed, so they still
        // see those rows. Nothing in this method commits. With auto-commit off, the whole reset
        // stays in the open transaction until a commit, such as the one in saveDatabase.
        executeSQL("DELETE FROM kez_group            WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_marriage         WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_memorial         WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_mourning         WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_mourning_setting WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_shape            WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person           WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person_address   WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person_display   WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person_display   WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_person_work      WHERE delete_flag = 1", conn);
        executeSQL("DELETE FROM kez_society          WHERE delete_flag = 1", conn);

        // reset operation ids
        executeSQL("UPDATE kez_child            SET operation_id = 1", conn);
        // In the tables created in this class, operation_id is part of the primary key. This reset
        // therefore assumes the deletes above left at most one row per remaining key. Two rows of
        // the same group with operation_ids 2 and 3 would both become 1 and collide. The only
        // kez_operation rows left are those with operation_id 1, so afterwards every data row
        // points at that one operation.
        executeSQL("UPDATE kez_group            SET operation_id = 1", conn);
        executeSQL("UPDATE kez_marriage         SET operation_id = 1", conn);
        executeSQL("UPDATE kez_memorial         SET operation_id = 1", conn);
        executeSQL("UPDATE kez_mourning         SET operation_id = 1", conn);
        executeSQL("UPDATE kez_mourning_setting SET operation_id = 1", conn);
        executeSQL("UPDATE kez_shape            SET operation_id = 1", conn);
        executeSQL("UPDATE kez_person           SET operation_id = 1", conn);
        executeSQL("UPDATE kez_person_address   SET operation_id = 1", conn);
        executeSQL("UPDATE kez_person_display   SET operation_id = 1", conn);
        executeSQL("UPDATE kez_person_work      SET operation_id = 1", conn);
        executeSQL("UPDATE kez_society          SET operation_id = 1", conn);

    }

    /**
     * Deletes simap.db and creates a fresh database with all tables.
     * @return true:OK false:NG
     */
    boolean initalizeDatabase(){

        boolean bOK = false;

        // close the database
        disconnect();

        // Same relative name as in connect(), so this is the file the connection used.
        File databaseFile = new File("simap.db");

        // remove the existing database file
        if(databaseFile.exists()){
            // The connection is already closed here. When the file cannot be deleted, an error
            // dialog is shown and false is returned without reconnecting, so conn stays closed.
            if(databaseFile.delete() == false){
                MessageDialog dlg = new MessageDialog(
                                    null,
                                    "\u30a8\u30e9\u30fc",
                                    "\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30d5\u30a1\u30a4\u30eb\u3092\u524a\u9664\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f");
                dlg.setVisible(true);
                return bOK;
            }
        }

        // reopen the database
        connect();

        // create the tables
        createSystemTable(conn);
        createSaveDataTable(conn);
        createPersonTable(conn);
        createPersonAddressTable(conn);
        createPersonWorkTable(conn);
        createPersonDisplayTable(conn);
        createMarriageTable(conn);
        createChildTable(conn);
        createGroupTable(conn);
        createSocietyTable(conn);
        createMemorialTable(conn);
        createResourceTable(conn);
        createOperationTable(conn);
        createImportNameTable(conn);
        createImportTable(conn);
        createMourningSettingTable(conn);
        createMourningTable(conn);
        createShapeTable(conn);

        // initial kez_system row
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("INSERT INTO kez_system ( \n");
        strSQL.append("app_type,");
        strSQL.append("pay_kbn,");
        strSQL.append("insert_time)");
        // insert_time takes getDate() spliced in as a quoted text literal.
        strSQL.append(" VALUES (0, 1, '" + getDate() + "')");
        executeSQL(strSQL.toString(), conn);

        // store DATA_VERSION as the data version of the database
        setDataVersion(DATA_VERSION, conn);

        // The new file is stamped with whatever DATA_VERSION holds at this moment. None of this is
        // committed here; it stays in the open transaction.
        bOK = true;
        return bOK;
    }

    /**
     * Commits and compacts the database, then copies simap.db to the given file.
     * @param fileName destination file
     * @return true:OK false:NG
     */
    public boolean saveDatabase(String fileName){

        boolean bOK = false;

        try {
            conn.commit();
            // SQLite will not run VACUUM inside an open transaction, so pending work is committed
            // and auto-commit is switched on first. If the commit or VACUUM throws, only the stack
            // trace is printed and the file is still copied as it stands on disk.
            conn.setAutoCommit(true);

            // compact the file
            Statement st;
            // VACUUM rebuilds the file without its free pages, so the copy taken below is
            // compacted.
            st = conn.createStatement();
            st.executeUpdate("VACUUM");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // close the database
        disconnect();

        // copy simap.db to the destination
        bOK = fileCopy(new File("simap.db"), new File(fileName));

        // reopen the database
        connect();

        // connect() runs whether or not the copy worked, and the new connection is back in
        // manual-commit mode. The return value reports only the copy.
        return bOK;
    }

    /**
     * Copies the given file over simap.db and reopens it.
     * @param fileName source file
     * @return true if the copy worked and the kez_system table exists
     */
    public boolean openDatabase(String fileName){

        // simap.db is overwritten in place by the copy. connect() runs whatever the copy result,
        // so the caller must check the return value. A file counts as data only when the copy
        // succeeded and kez_system exists in it; no version check is made.
        boolean bFileOK = false;
        boolean bDataOK = false;

        // close the database
        disconnect();

        // copy the file to simap.db
        bFileOK = fileCopy(new File(fileName), new File("simap.db"));

        // reopen the database
        connect();

        // without kez_system the file is not a valid data file
        if(bFileOK && this.existTable("kez_system", conn)){
            bDataOK = true;
        }

        return bDataOK;
    }

    /**
     * Returns true only when the copy ran without an IOException. Opening the destination creates
     * it, or truncates an existing file, before any bytes are written. Both channels are closed in
     * finally, and a failed close is ignored so the other channel is still closed.
     */
    private boolean fileCopy(File srcPath,File destPath){

        boolean bOK = false;
        FileChannel srcChannel = null;
        FileChannel destChannel = null;

        try {
            srcChannel = new FileInputStream(srcPath).getChannel();
            destChannel = new FileOutputStream(destPath).getChannel();
            // Copies from offset 0 for the source size read at this moment.
            srcChannel.transferTo(0, srcChannel.size(), destChannel);

            bOK = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(srcChannel != null){
                try {
                    srcChannel.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if(destChannel != null){
                try {
                    destChannel.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }

        return bOK;
    }

    /**
     * Connects to simap.db.
     */
    public boolean connect(){

        boolean bOK = false;

        try{
            // Any earlier connection is closed before it is replaced. Closing one that disconnect
            // already closed has no effect. If opening fails, false is returned and conn still
            // refers to the previous connection object.
            if(conn != null){
                conn.close();
            }
            // The path is relative, so simap.db resolves against the working directory.
            // saveDatabase, openDatabase and initalizeDatabase use the same relative name and must
            // stay in step with it. With auto-commit off, changes reach the file only through an
            // explicit commit.
            conn = DriverManager.getConnection("jdbc:sqlite:" + "simap.db");
            // commits are done explicitly
            conn.setAutoCommit(false);
            bOK = true;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return bOK;
    }

    /**
     * Closes the database connection.
     */
    public void disconnect(){

        if(conn != null){
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks whether the person is registered as a child.
     * @param person_id person id
     * @return true if a non-deleted kez_child row exists
     */
    public boolean CheckHaveParent(int person_id){

        // rtn becomes true once any row matches. A SQLException is swallowed and reads as false,
        // the same as no row.
        boolean rtn = false;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT * \n");
        strSQL.append("  FROM kez_child \n");
        strSQL.append(" WHERE person_id = ? \n");
        strSQL.append("   AND delete_flag <> 1");

        PreparedStatement st;
        try {
            st = conn.prepareStatement(strSQL.toString());
            st.setInt(1, person_id);
            ResultSet rs = st.executeQuery();
            while(rs.next()){
                rtn = true;
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
        }

        return rtn;
    }

    /**
     * Returns all non-deleted persons as id -> "last_name first_name".
     */
    public LinkedHashMap<Integer, String> getPersonList(){

        // LinkedHashMap keeps the ORDER BY order for the caller. A null last or first name is
        // concatenated as the text "null". On a SQLException the entries read so far are returned,
        // possibly none.
        LinkedHashMap<Integer, String> persons = new LinkedHashMap<Integer, String>();

        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT p.person_id, \n");
        strSQL.append("       p.last_name, \n");
        strSQL.append("       p.first_name, \n");
        strSQL.append("       p.sex \n");
        strSQL.append("  FROM kez_person p \n");
        strSQL.append(" WHERE p.delete_flag   <> 1 \n");
        strSQL.append(" ORDER BY p.last_name,p.first_name,p.person_id \n");

        PreparedStatement st;
        try {
            st = conn.prepareStatement(strSQL.toString());
            ResultSet rs = st.executeQuery();
            while(rs.next()){
                persons.put(rs.getInt("person_id"), rs.getString("last_name") + " " + rs.getString("first_name"));
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return persons;

    }

    /**
     * Returns all non-deleted persons except person 1.
     */
    public LinkedHashMap<Integer, String> getPersonListExceptFirstPerson(){

        // Same shape as getPersonList, but ordered by furigana first and without person_id 1.
        LinkedHashMap<Integer, String> persons = new LinkedHashMap<Integer, String>();

        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT p.person_id, \n");
        strSQL.append("       p.last_name, \n");
        strSQL.append("       p.first_name, \n");
        strSQL.append("       p.sex \n");
        strSQL.append("  FROM kez_person p \n");
        strSQL.append(" WHERE p.delete_flag   <> 1 \n");
        strSQL.append("   AND p.person_id   <> 1 \n");
        strSQL.append(" ORDER BY p.furigana,p.last_name,p.first_name \n");

        PreparedStatement st;
        try {
            st = conn.prepareStatement(strSQL.toString());
            ResultSet rs = st.executeQuery();
            while(rs.next()){
                persons.put(rs.getInt("person_id"), rs.getString("last_name") + " " + rs.getString("first_name"));
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return persons;

    }


    /**
     * Returns the non-deleted persons that belong to a marriage or are a child.
     */
    public LinkedHashMap<Integer, String> getPersonListForGroupAdd(){

        LinkedHashMap<Integer, String> persons = new LinkedHashMap<Integer, String>();

        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT p.person_id, \n");
        strSQL.append("       p.last_name, \n");
        strSQL.append("       p.first_name, \n");
        strSQL.append("       p.sex \n");
        strSQL.append("  FROM kez_person p \n");
        strSQL.append("  LEFT OUTER JOIN kez_marriage m \n");
        strSQL.append("  ON  (p.person_id = m.father_id \n");
        strSQL.append("    OR   p.person_id = m.mother_id) \n");
        strSQL.append("  AND  m.delete_flag <> 1 \n");
        strSQL.append("  LEFT OUTER JOIN kez_child c \n");
        strSQL.append("  ON  p.person_id = c.person_id \n");
        strSQL.append("  AND  c.delete_flag <> 1 \n");
        strSQL.append(" WHERE p.delete_flag   <> 1 \n");
        // When neither join matches, m.marriage_id and c.person_id are NULL and neither comparison
        // is true, so persons with no live marriage and no live child row are left out. A
        // marriage_id of 0 also counts as no marriage.
        strSQL.append("   AND (m.marriage_id <> 0 \n");
        strSQL.append("    OR  c.person_id       <> 0) \n");
        strSQL.append(" ORDER BY p.furigana,p.last_name,p.first_name \n");

        PreparedStatement st;
        try {
            st = conn.prepareStatement(strSQL.toString());
            ResultSet rs = st.executeQuery();
            while(rs.next()){
                // A person matched by several marriages, or by both a marriage and a child row,
                // comes back on several rows. Putting the same key again keeps one entry at its
                // first position, so each person is listed once.
                persons.put(rs.getInt("person_id"), rs.getString("last_name") + " " + rs.getString("first_name"));
            }
            rs.close();
            st.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return persons;
    }

}
