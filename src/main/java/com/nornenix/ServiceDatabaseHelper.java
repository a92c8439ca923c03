/*
 * SQLite helper for four lookup tables: two service tables with the same ten columns, and two
 * service-type tables with an id and a name. Tables are created and rebuilt through the
 * SQLiteOpenHelper callbacks. Callers fill tables in bulk with insertServices or
 * insertServiceTypes, empty them with clearTable, and read through three query methods that return
 * cursors. Table and column names are exposed through getters so callers can build their own
 * queries. The insert methods and clearTable close the shared handle when they finish, while the
 * query methods leave it open for the returned cursor.
 */
package com.nornenix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.nornenix.BeansLib.ServiceInfo;

import java.util.ArrayList;

public final class ServiceDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Table names are non-final, and the CREATE strings below read them during construction.
     */
    private String operatorTable = "NPOperatorList";
    private String otherServiceTable = "NPOtherserList";
    private String serviceTypeTable = "NPserType";
    private String otherServiceTypeTable = "NPOtherserType";
    private SQLiteDatabase database;
    private final String colServiceId = "NPServiceID";
    private final String colServiceName = "NPServiceName";
    private final String colSmsCode = "NPSMSCode";
    private final String colServiceType = "NPServiceType";
    private final String colServiceMode = "NPServiceMode";
    private final String colUbServices = "NPUBServices";
    private final String colOpeCuCare = "NPOpeCuCare";
    private final String colOpeRemarks = "NPOpeRemarks";
    private final String colServiceTypeId = "NPServiceTypeID";
    /**
     * Same text as colServiceName, so the name column of the service-type tables is also called
     * NPServiceName.
     */
    private final String colServiceNameAlt = "NPServiceName";
    private final String colOperatorId = "NPOperatorID";
    private final String colPlansLink = "NPPLANS_LINK";
    /**
     * Instance initializers run top to bottom, so these statements must stay after the name fields
     * they join, or they would contain null. The UB services column has INTEGER affinity; all
     * other columns are TEXT.
     */
    private final String createOperatorTableSql = "CREATE TABLE IF NOT EXISTS " + this.operatorTable + " (" + this.colServiceId + " TEXT," + this.colServiceName + " TEXT," + this.colSmsCode + " TEXT," + this.colServiceType + " TEXT," + this.colOperatorId + " TEXT," + this.colServiceMode + " TEXT," + this.colPlansLink + " TEXT," + this.colUbServices + " Integer," + this.colOpeCuCare + " TEXT," + this.colOpeRemarks + " TEXT);";
    private final String createServiceTypeSql = "CREATE TABLE IF NOT EXISTS " + this.serviceTypeTable + " (" + this.colServiceTypeId + " TEXT," + this.colServiceNameAlt + " TEXT);";
    private final String createOtherServiceTypeSql = "CREATE TABLE IF NOT EXISTS " + this.otherServiceTypeTable + " (" + this.colServiceTypeId + " TEXT," + this.colServiceNameAlt + " TEXT);";
    private final String createOtherServiceSql = "CREATE TABLE IF NOT EXISTS " + this.otherServiceTable + " (" + this.colServiceId + " TEXT," + this.colServiceName + " TEXT," + this.colSmsCode + " TEXT," + this.colServiceType + " TEXT," + this.colOperatorId + " TEXT," + this.colServiceMode + " TEXT," + this.colPlansLink + " TEXT," + this.colUbServices + " Integer," + this.colOpeCuCare + " TEXT," + this.colOpeRemarks + " TEXT);";


    public final String getColServiceType() {
        return this.colServiceType;
    }

    public final String getColUbServices() {
        return this.colUbServices;
    }

    /**
     * Runs any SQL text with no bound arguments and returns null if opening or the query fails;
     * the caller owns the cursor and must close it.
     */
    public final Cursor queryRaw(String query) {
        Cursor c = null;
        try {
            SQLiteDatabase readableDatabase = this.getReadableDatabase();
            c = readableDatabase.rawQuery(query, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return c;
    }

    /**
     * The table name is joined into the SQL. Only SQLiteException is caught, so other errors reach
     * the caller; a caught failure returns null.
     */
    public final Cursor queryTable(String tableName) {
        Cursor idNoData = null;
        try {
            this.database = this.getReadableDatabase();
            SQLiteDatabase db = this.database;

            String SqlQuery = ("select * from " + tableName + " ");
            idNoData = db.rawQuery(SqlQuery, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }

        return idNoData;
    }

    public final Cursor queryByColumn(String tableName, String colName, String colValue) {
        Cursor idNoData = null;
        try {
            this.database = this.getReadableDatabase();
            SQLiteDatabase db = this.database;

            // Only the value is bound as a parameter; the table and column names are joined into
            // the text.
            String SqlQuery = ("select * from " + tableName + " where " + colName + " = ?");
            idNoData = db.rawQuery(SqlQuery, new String[]{String.valueOf(colValue)});
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }

        return idNoData;
    }

    /**
     * Missing tables are skipped, so clearing before the first create raises no SQL error; the
     * handle is closed afterwards.
     */
    public final void clearTable(String tableName) {

        if (this.tableExists(tableName)) {
            this.database = this.getWritableDatabase();
            SQLiteDatabase db = this.database;

            String delAllQuery = ("DELETE FROM  " + tableName);
            db.execSQL(delAllQuery);
            this.database.close();
        }

    }

    /**
     * Asks sqlite_master for rows whose tbl_name matches. DISTINCT folds a table and its indexes
     * into one row, so any count above zero means the table exists. The handle stays open in
     * database for the caller.
     */
    private final boolean tableExists(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        this.database = db;

        db = this.database;

        // A handle closed by an earlier write method is replaced before use.
        if (!db.isOpen()) {
            db = this.getReadableDatabase();
            this.database = db;
        }
        db = this.database;

        // Reopen as a read-only handle before querying the schema.
        if (!db.isReadOnly()) {
            db = this.database;
            db.close();
            this.database = this.getReadableDatabase();
        }
        db = this.database;
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
        }
        return false;
    }

    public final String getOperatorTable() {
        return this.operatorTable;
    }

    public final String getOtherServiceTable() {
        return this.otherServiceTable;
    }

    public final String getOtherServiceTypeTable() {
        return this.otherServiceTypeTable;
    }

    public final String getColSmsCode() {
        return this.colSmsCode;
    }

    public final String getServiceTypeTable() {
        return this.serviceTypeTable;
    }

    /**
     * All rows go in one transaction. Any failure, including a null getter value, which bindString
     * rejects, skips setTransactionSuccessful, so endTransaction rolls back every row of this
     * call.
     */
    public final void insertServices(String tableName, ArrayList<ServiceInfo> data) {

        this.database = this.getWritableDatabase();
        // Eight of the ten columns are filled; the plans link and customer care columns stay NULL.
        String sql = "INSERT INTO " + tableName + " ( " +
                this.colServiceId + "," +
                this.colServiceName + "," +
                this.colSmsCode + "," +
                this.colServiceType + "," +
                this.colOperatorId + "," +
                this.colServiceMode + "," +
                this.colUbServices + "," +
                this.colOpeRemarks + ") VALUES ( ?, ?, ?, ?, ?, ?,?,?)";

        SQLiteStatement stmt = null;
        try {
            this.database.beginTransactionNonExclusive();
            stmt = this.database.compileStatement(sql);
            int i = 0;
            for (int dataLength = data.size(); i < dataLength; ++i) {
                stmt.bindString(1, data.get(i).getServiceId());
                stmt.bindString(2, data.get(i).getServiceName());
                stmt.bindString(3, data.get(i).getSmsCode());
                stmt.bindString(4, data.get(i).getServiceType());
                stmt.bindString(5, data.get(i).getOperatorId());
                stmt.bindString(6, data.get(i).getServiceMode());
                // The count is bound as text, and the column's INTEGER affinity stores numeric
                // text as an integer.
                stmt.bindString(7, data.get(i).getUbServices() + "");
                stmt.bindString(8, data.get(i).getOperatorRemarks());
                stmt.execute();
                stmt.clearBindings();
            }
            this.database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            // The handle is closed even on failure, so the next call reopens it.
            this.database.endTransaction();
            this.database.close();
        }
    }

    /**
     * Same transaction and rollback rules as insertServices, applied to the two-column type
     * tables.
     */
    public final void insertServiceTypes(String tableName, ArrayList<ServiceInfo> data) {

        this.database = this.getWritableDatabase();
        String sql = "INSERT INTO " + tableName + " ( " +
                this.colServiceTypeId + "," +
                this.colServiceNameAlt + ") VALUES ( ?, ?)";

        SQLiteStatement stmt = null;
        try {
            this.database.beginTransactionNonExclusive();
            stmt = this.database.compileStatement(sql);
            int i = 0;
            for (int dataLength = data.size(); i < dataLength; ++i) {
                stmt.bindString(1, data.get(i).getServiceTypeId());
                stmt.bindString(2, data.get(i).getServiceTypeName());
                stmt.execute();
                stmt.clearBindings();
            }
            this.database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            this.database.endTransaction();
            this.database.close();
        }
    }

    public final String getColServiceId() {
        return this.colServiceId;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created; IF NOT EXISTS also
     * lets onUpgrade reuse it after dropping the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createOperatorTableSql);
        db.execSQL(this.createServiceTypeSql);
        db.execSQL(this.createOtherServiceTypeSql);
        db.execSQL(this.createOtherServiceSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all four tables and recreates them empty, which discards every
        // stored row.
        if (oldVersion != newVersion) {

            StringBuilder dropSql = (new StringBuilder()).append("DROP TABLE IF EXISTS ");
            db.execSQL(dropSql.append(this.operatorTable).toString());
            db.execSQL("DROP TABLE IF EXISTS " + this.serviceTypeTable);
            db.execSQL("DROP TABLE IF EXISTS " + this.otherServiceTypeTable);
            db.execSQL("DROP TABLE IF EXISTS " + this.otherServiceTable);
            this.onCreate(db);
        }
    }

    /**
     * The version passed here is compared with the stored one when the database is first opened,
     * which triggers the create or upgrade callbacks as needed.
     */
    public ServiceDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public final String getColServiceName() {
        return this.colServiceName;
    }

    public final String getColServiceTypeId() {
        return this.colServiceTypeId;
    }

    public final String getColServiceNameAlt() {
        return this.colServiceNameAlt;
    }

    public final String getColServiceMode() {
        return this.colServiceMode;
    }
}
