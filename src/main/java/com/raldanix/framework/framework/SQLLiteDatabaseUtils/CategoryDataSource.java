/*
 * Defines the CATEGORIES table's name, column names and CREATE statement, and wraps a DBHandler
 * that open and close use. Database work needs open first, since database stays null until then.
 */
package com.raldanix.framework.framework.SQLLiteDatabaseUtils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * @Description: Model for Category Table
 */

public class CategoryDataSource {

    /**
     * Declare table and columns names
     */
    public static final String TABLE_CATEGORIES = "CATEGORIES";
    /**
     * CREATE_CATEGORIES_TABLE is built from these values at class initialization, so reassigning
     * them later does not alter that statement.
     */
    public static String ID = "category_id";
    public static String NAME = "category_name";
    public static String DESCRIPTION = "category_desc";
    public static final String CREATE_CATEGORIES_TABLE = "CREATE TABLE " + TABLE_CATEGORIES + "("
            + ID + " INTEGER PRIMARY KEY," + NAME + " TEXT,"
            + DESCRIPTION + " TEXT" + ")";

    // Database fields
    private SQLiteDatabase database;
    private DBHandler dbHandler;

    public CategoryDataSource(Context context) {
        dbHandler = new DBHandler(context);
    }

    public void open() throws SQLException {
        database = dbHandler.getWritableDatabase();
    }

    /**
     * Closing the helper also closes the database object that open obtained, so database must not
     * be used after this until open runs again.
     */
    public void close() {
        dbHandler.close();
    }
}
