package com.norvalia.HelperLib;

/**
 * Table names used through the money-transfer module's own helper
 * (com.solritra.nppmoneytransfer.DBHelper.DatabaseHelper). That helper opens the same database
 * but creates no tables, so DatabaseHelper.onCreate creates these.
 */
public class DatabaseTables {
    /**
     * NPP bank list: BankID, BankName, IFSCStatus, ACC_VER (filled from NPP_GetBankList).
     */
    public static final String BANK_LIST = "NPPBankList";
}
