/*
 * Defines the MEMO table's name, columns and CREATE statement, and wraps a DBHandler behind open
 * and close. Each memo row holds a name, a description, a date and a category id as a plain
 * integer column with no constraint tying it to CATEGORIES.
 */
package com.raldanix.framework.framework.SQLLiteDatabaseUtils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * @Description: Model for Memo Table
 */

public class MemoDataSource {

    /**
     * Declare table and columns names
     */
    public static final String TABLE_MEMO = "MEMO";
    public static String ID = "memo_id";
    public static String NAME = "memo_name";
    public static String DESCRIPTION = "memo_desc";
    /**
     * memo_date defaults to CURRENT_TIMESTAMP when an insert leaves it out.
     */
    public static String DATE = "memo_date";
    public static String CATEGORY_ID = "memo_category_id";
    /**
     * Built once from the public column names at class initialization, so reassigning those names
     * later does not change this statement.
     */
    public static final String CREATE_MEMO_TABLE = "CREATE TABLE " + TABLE_MEMO + "("
            + ID + " INTEGER PRIMARY KEY," + NAME + " TEXT,"
            + DESCRIPTION + " TEXT, "+ DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, "+ CATEGORY_ID +" INTEGER" + ")";

    // Database fields
    private SQLiteDatabase database;
    private DBHandler dbHandler;

    public MemoDataSource(Context context) {
        dbHandler = new DBHandler(context);
    }

    /**
     * Must run before database is used; it stays null until then.
     */
    public void open() throws SQLException {
        database = dbHandler.getWritableDatabase();
    }

    public void close() {
        dbHandler.close();
    }

}
