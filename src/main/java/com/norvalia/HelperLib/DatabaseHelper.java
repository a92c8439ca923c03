package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Bank;
import com.norvalia.BeansLib.ContactBean;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.StateBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's local SQLite store: cached server lists (services, members, states, patterns, groups,
 * payment modes, proof types, banks), chat messages and the remembered login. Where callers use two
 * names for one table, both names hold the same table name.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /******************************Table names**********************************/
    public static final String TABLE_CHAT = "ChatMessages";
    public static final String chatTable = TABLE_CHAT;

    /** Service/operator list from GetServiceList. */
    public static final String OPERATOR_LIST = "OperatorList";
    public static final String operatorTable = OPERATOR_LIST;
    public static final String serviceTable = OPERATOR_LIST;

    public static final String TABLE_MEMBER_LIST = "MemberList";
    public static final String memberTable = TABLE_MEMBER_LIST;

    public static final String PAYMENT_MODE = "PaymentModeList";
    public static final String TABLE_PAYMENT_MODE = PAYMENT_MODE;

    public static final String ID_PROOF = "IdProofList";
    public static final String TABLE_PROOF_TYPES = ID_PROOF;

    public static final String STATE_TABLE = "StateList";
    public static final String stateTable = STATE_TABLE;
    public static final String TABLE_STATE = STATE_TABLE;

    public static final String PATTERN = "PatternList";
    public static final String patternTable = PATTERN;

    public static final String TABLE_LOGIN = "LoginDetail";
    public static final String TABLE_THEME = "ThemeSetting";
    public static final String TABLE_HISTORY = "History";
    public static final String TABLE_MOBILE = "MobileList";
    public static final String TABLE_GROUP = "GroupList";
    /** Bank list of the com.prinefen money transfer (GetBankList). */
    public static final String TABLE_BANK_LIST = "BankList";

    /**
     * CREATE statement of each table, by table name.
     */
    private static final Map<String, String> CREATE_SQL = new LinkedHashMap<>();

    static {
        CREATE_SQL.put(TABLE_CHAT, "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MobileNumber TEXT, UserType TEXT, Message TEXT, MsgTime TEXT)");
        CREATE_SQL.put(OPERATOR_LIST, "CREATE TABLE IF NOT EXISTS " + OPERATOR_LIST + " (ServiceID TEXT, ServiceName TEXT, SMSCode TEXT, ServiceType TEXT, OperatorID TEXT, ServiceMode TEXT, PLANS_LINK TEXT, UBServices INTEGER)");
        CREATE_SQL.put(TABLE_MEMBER_LIST, "CREATE TABLE IF NOT EXISTS " + TABLE_MEMBER_LIST + " (MemberId TEXT, MemberName TEXT, MemberCode TEXT, FirmName TEXT, MobileNumber TEXT, Commision TEXT, Balance TEXT, DMRBal TEXT)");
        CREATE_SQL.put(PAYMENT_MODE, "CREATE TABLE IF NOT EXISTS " + PAYMENT_MODE + " (ID INTEGER, PaymentMode TEXT)");
        CREATE_SQL.put(ID_PROOF, "CREATE TABLE IF NOT EXISTS " + ID_PROOF + " (ID INTEGER, ProofName TEXT)");
        CREATE_SQL.put(STATE_TABLE, "CREATE TABLE IF NOT EXISTS " + STATE_TABLE + " (MemberId INTEGER, STATE_NAME TEXT)");
        CREATE_SQL.put(PATTERN, "CREATE TABLE IF NOT EXISTS " + PATTERN + " (MobileNumber TEXT, PatternID TEXT, PatternName TEXT)");
        CREATE_SQL.put(TABLE_LOGIN, "CREATE TABLE IF NOT EXISTS " + TABLE_LOGIN + " (UserID TEXT, Password TEXT)");
        CREATE_SQL.put(TABLE_THEME, "CREATE TABLE IF NOT EXISTS " + TABLE_THEME + " (Themename TEXT)");
        CREATE_SQL.put(TABLE_HISTORY, "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, CreatedAt TEXT DEFAULT (datetime('now', 'localtime')))");
        CREATE_SQL.put(TABLE_MOBILE, "CREATE TABLE IF NOT EXISTS " + TABLE_MOBILE + " (MobileNumber TEXT)");
        CREATE_SQL.put(TABLE_GROUP, "CREATE TABLE IF NOT EXISTS " + TABLE_GROUP + " (MemberId TEXT, GroupID TEXT, GroupName TEXT)");
        CREATE_SQL.put(TABLE_BANK_LIST, "CREATE TABLE IF NOT EXISTS " + TABLE_BANK_LIST + " (BankID TEXT, BankCode TEXT, BankName TEXT, IFSCStatus INTEGER, Channels INTEGER, Verification INTEGER)");
        // Written and read by the money-transfer module's helper, which creates no tables.
        CREATE_SQL.put(DatabaseTables.BANK_LIST, "CREATE TABLE IF NOT EXISTS " + DatabaseTables.BANK_LIST + " (BankID INTEGER, BankName TEXT, IFSCStatus TEXT, ACC_VER INTEGER)");
    }

    /**
     * Opens the database with the configured name and version.
     */
    public DatabaseHelper(Context context) {
        super(context, AppConfig.getDbName(), null, AppConfig.getDbVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Every table is a cache or a preference, so a version change drops and recreates them all.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : CREATE_SQL.keySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * The money-transfer helper opens the same file and may create it first (with no tables), so
     * the tables are also made here when missing.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    private void createTables(SQLiteDatabase db) {
        for (String sql : CREATE_SQL.values()) {
            db.execSQL(sql);
        }
    }

    /**
     * Creates the named table when it does not exist yet.
     */
    public void checkTable(String tableName) {
        String sql = CREATE_SQL.get(tableName);
        if (sql != null) {
            this.getWritableDatabase().execSQL(sql);
        }
    }

    /******************************Delete**********************************/

    /**
     * Deletes every row of the table and returns the number removed.
     */
    public int clearTable(String tableName) {
        // The "1" where-clause makes SQLite return the number of rows removed.
        return this.getWritableDatabase().delete(tableName, "1", null);
    }

    public int deleteAll(String tableName) {
        return clearTable(tableName);
    }

    public int deleteTableData(String tableName) {
        return clearTable(tableName);
    }

    /**
     * Deletes rows whose CreatedAt lies before now plus the given hours (-24: older than a day).
     */
    public int deleteOldRecords(String tableName, int hours) {
        return this.getWritableDatabase().delete(tableName,
                "CreatedAt < datetime('now', 'localtime', ?)", new String[]{hours + " hours"});
    }

    /******************************Queries**********************************/

    /**
     * Returns null when the query throws, so callers must check for null before use and close the
     * cursor.
     */
    private Cursor query(String tableName, String selection, String[] selectionArgs) {
        Cursor c = null;
        try {
            c = this.getReadableDatabase().query(tableName, null, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * All rows of the table, in insertion order.
     */
    public Cursor queryTable(String tableName) {
        return query(tableName, null, null);
    }

    public Cursor getAll(String tableName) {
        return queryTable(tableName);
    }

    public Cursor getAllRows(String tableName) {
        return queryTable(tableName);
    }

    public Cursor getTableData(String tableName) {
        return queryTable(tableName);
    }

    public Cursor getData(String tableName) {
        return queryTable(tableName);
    }

    /**
     * Rows whose column equals the value. The column name is concatenated, the value is bound.
     */
    public Cursor queryByMobile(String tableName, String columnName, String value) {
        return query(tableName, columnName + " = ?", new String[]{String.valueOf(value)});
    }

    public Cursor getByColumn(String tableName, String columnName, String value) {
        return queryByMobile(tableName, columnName, value);
    }

    /**
     * Services of the given service types, e.g. "1" or "1,2,3".
     */
    public Cursor queryOperators(String tableName, String serviceTypes) {
        String[] types = serviceTypes.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < types.length; i++) {
            types[i] = types[i].trim();
            marks.append(i == 0 ? "?" : ",?");
        }
        return query(tableName, "ServiceType IN (" + marks + ")", types);
    }

    /**
     * Services of one service type and service mode.
     */
    public Cursor queryServices(String tableName, String serviceType, int serviceMode) {
        return query(tableName, "ServiceType = ? AND ServiceMode = ?",
                new String[]{String.valueOf(serviceType), String.valueOf(serviceMode)});
    }

    /**
     * Rows whose firm name contains the text.
     */
    public Cursor queryByFirm(String text, String tableName) {
        return query(tableName, "FirmName LIKE ?", new String[]{"%" + text + "%"});
    }

    /**
     * Members whose firm name, member name or mobile number contains the text.
     */
    public Cursor queryMembers(String text) {
        String like = "%" + text + "%";
        return query(TABLE_MEMBER_LIST, "FirmName LIKE ? OR MemberName LIKE ? OR MobileNumber LIKE ?",
                new String[]{like, like, like});
    }

    /******************************Inserts**********************************/

    public long insertChatMessage(String tableName, String mobileNumber, String userType, String message, String msgTime) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", mobileNumber);
        values.put("UserType", userType);
        values.put("Message", message);
        values.put("MsgTime", msgTime);
        return this.getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * Remembered login (one row; callers delete the old one first).
     */
    public long insertLogin(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        return this.getWritableDatabase().insert(TABLE_LOGIN, null, values);
    }

    /**
     * One ID proof type row.
     */
    public long insertItem(String tableName, int id, String proofName) {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("ProofName", proofName);
        return this.getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * One payment mode row.
     */
    public long insertOption(String tableName, int id, String paymentMode) {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("PaymentMode", paymentMode);
        return this.getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * Inserts all rows in one transaction; a failure on any row rolls back every row.
     */
    private void insertAll(String tableName, ArrayList<ContentValues> rows) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();
            for (ContentValues values : rows) {
                db.insertOrThrow(tableName, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Services as OperatorListLoader fills them: code = SERVICEID, name = SERVICENAME,
     * detail = SMSCODE, extra = SERVICETYPE, value = OPERATORID, link = LINK, ub = UB.
     */
    public void insertOperators(String tableName, ArrayList<OperatorBean> operators) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (OperatorBean operator : operators) {
            ContentValues values = new ContentValues();
            values.put("ServiceID", operator.getCode());
            values.put("ServiceName", operator.getName());
            values.put("SMSCode", operator.getDetail());
            values.put("ServiceType", operator.getExtra());
            values.put("OperatorID", operator.getValue());
            values.put("ServiceMode", operator.getServiceMode());
            values.put("PLANS_LINK", operator.getLink());
            values.put("UBServices", operator.getUb());
            rows.add(values);
        }
        insertAll(tableName, rows);
    }

    /**
     * Members as MemberListFetcher fills them from the keys BasePage passes: id = FIRMNAME,
     * name = MEMBERNAME, code = MOBILENO, type = COMMISSION, amount = BALANCE, date = MEMBERID,
     * status = MEMBERCODE, remark = DMRBAL.
     */
    public void insertMemberList(String tableName, ArrayList<MemberBean> members) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (MemberBean member : members) {
            ContentValues values = new ContentValues();
            values.put("FirmName", member.getId());
            values.put("MemberName", member.getName());
            values.put("MobileNumber", member.getCode());
            values.put("Commision", member.getType());
            values.put("Balance", member.getAmount());
            values.put("MemberId", member.getDate());
            values.put("MemberCode", member.getStatus());
            values.put("DMRBal", member.getRemark());
            rows.add(values);
        }
        insertAll(tableName, rows);
    }

    /**
     * States: the id goes in MemberId and the name in STATE_NAME, the columns loadStateList reads.
     */
    public void insertStates(String tableName, ArrayList<StateBean> states) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (StateBean state : states) {
            ContentValues values = new ContentValues();
            values.put("MemberId", state.getStateId());
            values.put("STATE_NAME", state.getStateName());
            rows.add(values);
        }
        insertAll(tableName, rows);
    }

    /**
     * Patterns of the user, as PatternLoader fills them from the keys its callers pass:
     * label = PATTERNID, value = PATTERNNAME.
     */
    public void insertPatterns(String tableName, String userId, ArrayList<ContactBean> patterns) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (ContactBean pattern : patterns) {
            ContentValues values = new ContentValues();
            values.put("MobileNumber", userId);
            values.put("PatternID", pattern.getLabel());
            values.put("PatternName", pattern.getValue());
            rows.add(values);
        }
        insertAll(tableName, rows);
    }

    /**
     * Groups of the member, as GroupListLoader fills them from the keys BasePage passes
     * (nameKey "GROUPID", idKey "GROUPNAME"): name holds the group id and id the group name.
     */
    public void insertGroups(String tableName, String memberId, ArrayList<ContactBean> groups) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (ContactBean group : groups) {
            ContentValues values = new ContentValues();
            values.put("MemberId", memberId);
            values.put("GroupID", group.getName());
            values.put("GroupName", group.getId());
            rows.add(values);
        }
        insertAll(tableName, rows);
    }

    /**
     * Banks of the com.prinefen money transfer.
     */
    public void insertBankList(String tableName, ArrayList<Bank> banks) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (Bank bank : banks) {
            ContentValues values = new ContentValues();
            values.put("BankID", bank.getBankId());
            values.put("BankCode", bank.getBankCode());
            values.put("BankName", bank.getBankName());
            values.put("IFSCStatus", bank.getIfscStatus());
            values.put("Channels", bank.getChannels());
            values.put("Verification", bank.isVerification() ? 1 : 0);
            rows.add(values);
        }
        insertAll(tableName, rows);
    }
}
