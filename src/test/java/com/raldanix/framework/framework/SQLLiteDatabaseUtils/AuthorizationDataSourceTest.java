/*
 * Runs AuthorizationDataSource against Robolectric's SQLite. Two added rows must load back in
 * insertion order with their codes, and the stored date must be one that SQLite's julianday can
 * read, within about a quarter hour of local now.
 */
package com.raldanix.framework.framework.SQLLiteDatabaseUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.selbelio.in.domain.Authorization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationDataSourceTest {

    @Test
    public void addedRowsLoadBackInOrderWithADateSqliteReads() {
        AuthorizationDataSource dataSource = new AuthorizationDataSource(RuntimeEnvironment.getApplication());
        // Id and date are passed as null, so any non-null date found later was supplied by the
        // data source or the table.
        dataSource.addAuthorization(new Authorization(null, "first", null));
        dataSource.addAuthorization(new Authorization(null, "second", null));

        ArrayList<Authorization> rows = dataSource.loadAuthorization();
        assertEquals(2, rows.size());
        assertEquals("first", rows.get(0).getAuthCode());
        assertEquals("second", rows.get(1).getAuthCode());

        SQLiteDatabase database = new DBHandler(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // julianday returns days, so the difference from local now is measured in days: a
        // tolerance of 0.01 is 14.4 minutes.
        Cursor cursor = database.rawQuery("SELECT julianday(" + AuthorizationDataSource.AUTH_DATE + ") - julianday('now', 'localtime') FROM "
                + AuthorizationDataSource.TABLE_AUTHORIZATION, null);
        // Only the first row is checked. A NULL result would mean the stored date is missing or
        // unreadable to julianday.
        cursor.moveToFirst();
        assertFalse(cursor.isNull(0));
        assertEquals(0.0, cursor.getDouble(0), 0.01);
        cursor.close();
        database.close();
    }
}
