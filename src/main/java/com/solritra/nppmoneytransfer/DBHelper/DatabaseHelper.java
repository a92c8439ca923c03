/*
 * SQLite access for the app's local tables, opened with the database name and version taken from
 * AppConfig. Neither the create nor the upgrade hook builds any table, so a table passed here must
 * already exist in the database file with the expected columns. insertBanks writes BankInfo rows
 * into the table it is given, queryTable reads any table back as a Cursor, and deleteRows empties
 * a table.
 */
package com.solritra.nppmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.AppConfig;
import com.solritra.nppmoneytransfer.Beans.BankInfo;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /******************************Table BANKLIST**********************************/
    private static final String BANKCODE = "BankID";
    /**
     * These names must match the target table's columns exactly, because insertBanks builds its
     * INSERT statement from them in this order: BankID, BankName, IFSCStatus, ACC_VER.
     */
    private static final String BANKNAME = "BankName";
    private static final String IFSCSTATUS = "IFSCStatus";
    private static final String ACC_VER = "ACC_VER";

    /**
     * Opens the database with the configured name and version.
     */
    public DatabaseHelper(Context context) {
        super(context, AppConfig.getDbName(), null, AppConfig.getDbVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase pArg0) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase pArg0, int pArg1, int pArg2) {

    }

    /**
     * Passing "1" as the where clause matches every row. Unlike null, it also makes
     * SQLiteDatabase.delete return the number of rows removed; for example, a table holding 120
     * banks returns 120.
     */
    public int deleteRows(String tableName) {
        return this.getWritableDatabase().delete(tableName, "1", null);
    }

    public Cursor queryTable(String tableName, String[] columns, String selection,
                             String selectionArgs[], String sortOrder) {

        // Starts as null and stays null if the query throws, so callers must null-check the result
        // before moving the cursor. On success the caller owns the cursor and must close it.
        Cursor c = null;
        try {
            c = this.getReadableDatabase().query(tableName, columns, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }


    /**
     * Inserts the given banks into a table in a single transaction.
     *
     * @param tableName  table name where want to insert data
     * @param arrBankLst banks to insert
     */

    public void insertBanks(String tableName, ArrayList<BankInfo> arrBankLst) {

        // The helper's shared writable connection. It is closed in the finally block, and a later
        // getWritableDatabase call reopens it.
        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "INSERT INTO " + tableName + " ( "
                + BANKCODE + ","
                + BANKNAME + ","
                + IFSCSTATUS + ","
                + ACC_VER +
                ") VALUES ( ?, ?, ?, ?)";

        try {
            // One transaction wraps all inserts, so either the whole list is stored or, if any row
            // fails, none of it is.
            db.beginTransactionNonExclusive();

            // Compiled once and then rebound for each row, so the SQL is not parsed again for
            // every bank.
            SQLiteStatement statement = db.compileStatement(sql);

            for (int i = 0; i < arrBankLst.size(); i++) {
                // The integer fields are bound as text through + "", and the column affinity
                // decides how SQLite stores them. bindString throws on a null bank name or IFSC
                // status, which aborts the loop.
                statement.bindString(1, arrBankLst.get(i).getBankId() + "");
                statement.bindString(2, arrBankLst.get(i).getBankName());
                statement.bindString(3, arrBankLst.get(i).getIfscStatus());
                statement.bindString(4, arrBankLst.get(i).getAccVer() + "");

                statement.execute();
                statement.clearBindings();

            }
            // Reached only when every row succeeded. Without this flag, endTransaction rolls back;
            // for example, a null name on the 5th of 10 banks leaves the table exactly as it was.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
