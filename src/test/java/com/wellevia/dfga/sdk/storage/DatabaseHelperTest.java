/*
 * Builds a version-1 database file by hand with the old event and deviceinfo tables and one event
 * row, then opens it through DatabaseHelper so its upgrade runs. The existing row must gain type,
 * ref2 and writeEvent columns with the defaults "1", "1" and "NULL".
 */
package com.wellevia.dfga.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aVersionOneDatabaseGainsTheNewColumnsWithTheirDefaults() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("dfga_sdk_db1.db"), null);
        old.execSQL("CREATE TABLE event (id INTEGER PRIMARY KEY AUTOINCREMENT, eventKey VARCHAR, timestamp VARCHAR)");
        old.execSQL("CREATE TABLE deviceinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, adid VARCHAR)");
        old.execSQL("INSERT INTO event (eventKey, timestamp) VALUES ('old', '1')");
        // Version 1 makes DatabaseHelper treat the file as old, and closing it first releases the
        // file before the helper opens it.
        old.setVersion(1);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(app);
        try (Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT type, ref2, writeEvent FROM event", null)) {
            cursor.moveToFirst();
            assertEquals("1", cursor.getString(0));
            assertEquals("1", cursor.getString(1));
            assertEquals("NULL", cursor.getString(2));
        }
        helper.close();
    }
}
