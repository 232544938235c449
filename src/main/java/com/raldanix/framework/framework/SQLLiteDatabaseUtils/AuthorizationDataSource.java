/*
 * Stores authorization codes in the Authorization SQLite table and reads them back. Each data
 * method opens a writable database through its own DBHandler, does its work, then closes the
 * helper, so callers do not call open or close around it. addAuthorization inserts a code stamped
 * with Utils.getDateTime, loadAuthorization maps each row to an Authorization, and
 * getLastAuthDateDay logs a day difference taken from the last row the cursor returns.
 */
package com.raldanix.framework.framework.SQLLiteDatabaseUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selbelio.in.domain.Authorization;
import com.raldanix.framework.framework.Utils.Utils;

import java.util.ArrayList;

/**
 * @Description: Model for Authorization Table
 */

public class AuthorizationDataSource {

    /**
     * Declare table and columns names
     */
    public static final String TABLE_AUTHORIZATION = "Authorization";
    /**
     * These names are non-final, but CREATE_AUTHORIZATION_TABLE reads them once at class
     * initialization, so a later change to them does not change that statement.
     */
    public static String AUTH_ID = "authorization_id";
    public static String AUTH_CODE = "authorization_code";
    public static String AUTH_DATE = "authorization_date";
    /**
     * The CURRENT_TIMESTAMP default only applies when an insert omits authorization_date, and
     * addAuthorization always supplies it.
     */
    public static final String CREATE_AUTHORIZATION_TABLE = "CREATE TABLE " + TABLE_AUTHORIZATION + "("
            + AUTH_ID + " INTEGER PRIMARY KEY," + AUTH_CODE + " TEXT,"
            + AUTH_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    // Database fields
    private SQLiteDatabase database;
    private DBHandler dbHandler;

    public AuthorizationDataSource(Context context) {
        dbHandler = new DBHandler(context);
    }

    public void open() throws SQLException {
        database = dbHandler.getWritableDatabase();
    }

    public void close() {
        dbHandler.close();
    }
    public void addAuthorization(Authorization authorization) {
        open();
        ContentValues authorizationInfoValues = new ContentValues();
        authorizationInfoValues.put(AUTH_CODE, authorization.getAuthCode());
        authorizationInfoValues.put(AUTH_DATE, Utils.getDateTime());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure; that value is only
        // logged here, so a failed insert does not reach the caller.
        long insertId = database.insert(TABLE_AUTHORIZATION, null, authorizationInfoValues);
        Log.d("RESULT :", insertId+"");

        close();
    }

    public ArrayList<Authorization> loadAuthorization(){
        open();
        ArrayList<Authorization> authorizationInfos = new ArrayList<Authorization>();

        // With no selection or ordering, every row comes back in SQLite's own order, and the
        // column array fixes indexes 0 to 2 that the constructor call below reads by position.
        Cursor cursor = database.query(TABLE_AUTHORIZATION, new String[] { AUTH_ID, AUTH_CODE, AUTH_DATE  }, null, null, null, null, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            Authorization authorization = new Authorization(cursor.getString(0), cursor.getString(1), cursor.getString(2));
            authorizationInfos.add(authorization);
            cursor.moveToNext();
        }

        cursor.close();
        close();
        return authorizationInfos;
    }

    public void getLastAuthDateDay(){
        open();
        // A stored date two days in the past gives about -2.0, with time of day in the fraction; a
        // date julianday cannot parse gives NULL.
        String selectQuery = "SELECT  julianday("+AUTH_DATE+") - julianday('now')  FROM " + TABLE_AUTHORIZATION;
        Cursor cursor = database.rawQuery(selectQuery, null);
        String result = "";

        cursor.moveToFirst();
        // Each pass overwrites result, so only the last row's value is kept, and with no rows
        // result stays empty.
        while (!cursor.isAfterLast())
        {
            result = cursor.getString(0);
            cursor.moveToNext();
        }

        cursor.close();
        close();

        Log.d("RESULT :", result);
        close();
    }
}
