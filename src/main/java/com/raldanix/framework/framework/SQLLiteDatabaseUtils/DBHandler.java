/*
 * Opens the SQLite file SelbeLioDB at version 1 through SQLiteOpenHelper. Each data source builds
 * its own instance.
 */
package com.raldanix.framework.framework.SQLLiteDatabaseUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @Description: Basic on-upgrade creation handlers for sqldb
 */

public class DBHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DB_VERSION = 1;
    // Database Name
    private static final String DB_NAME = "SelbeLioDB";

    public DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file is first created, and creates the Authorization table from
     * AuthorizationDataSource's statement.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AuthorizationDataSource.CREATE_AUTHORIZATION_TABLE);
        Log.d("CREATING TABLE :", "SUCCESS");
    }

    private static final String DROP_AUTHORIZATION_TABLE = "DROP TABLE IF EXISTS " + AuthorizationDataSource.TABLE_AUTHORIZATION;

    /**
     * Runs when DB_VERSION is raised above the stored version; dropping the table discards its
     * rows before onCreate builds it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("CREATING TABLE :", "SUCCESS");
        db.execSQL(DROP_AUTHORIZATION_TABLE);
        onCreate(db);
    }
}
