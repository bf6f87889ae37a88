/*
 * Opens the SDK's SQLite database through ORMLite at schema version 6, creating the tables on
 * first use and altering them on upgrade. Table-creation failures are caught, logged and reported
 * through DatabaseTools.reportError with the class, method and table names. Opening the database
 * therefore continues even when a table could not be made.
 */
package com.wellevia.dfga.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellevia.dfga.sdk.model.AppEvent;
import com.wellevia.dfga.sdk.model.DeviceInfo;
import com.wellevia.dfga.sdk.model.Event;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashMap;
import java.util.Map;

final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private Context context;

    DatabaseHelper(Context context) {
        super(context, "dfga_sdk_db1.db", null, 6);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The two literals differ, so this test is false and onCreate creates every table in
        // DatabaseConfig.entityClasses.
        if ("SDK_TYPE_APP".equals("SDK_TYPE_GAME")) {
            createTable(connectionSource, AppEvent.class, "onCreate");
        } else {
            for (Class cls : DatabaseConfig.entityClasses) {
                createTable(connectionSource, cls, "onCreate");
            }
        }
    }

    private void createTable(ConnectionSource connectionSource, Class cls, String method) {
        try {
            // IfNotExists turns a repeat call on an existing table into a no-op rather than an
            // error.
            TableUtils.createTableIfNotExists(connectionSource, cls);
        } catch (Exception e){
            LogUtils.logError(StringUtils.getStackTrace(e));

            Map<String, String> params = new HashMap<String, String>();
            params.put("class", this.getClass().getName());
            params.put("method", method);
            params.put("table", cls.getName());
            DatabaseTools.reportError(this.context, 2001, e.toString(), params);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Every version below 5 gets the same column additions; for example, an upgrade from 3 to
        // 6 runs both updateTable calls.
        if (oldVersion < 5) {
            LogUtils.logVerboseTagged("DBHelper", "DfgaSDK onUpgrade database from:" + oldVersion + "to:" + newVersion);
            DatabaseTools.updateTable(this.context, database, connectionSource, Event.class, DatabaseTools.Operation.ADD);
            DatabaseTools.updateTable(this.context, database, connectionSource, DeviceInfo.class, DatabaseTools.Operation.ADD);

            // Versions below 2 also migrate old data, after the column additions above.
            if (oldVersion < 2) {
                DatabaseTools.migrateOldData(this.context, database);
            }
        }

        // An upgrade from 5 changes nothing unless the literal test passes, and it does not, since
        // the strings differ.
        if (5 == oldVersion) {
            if ("SDK_TYPE_APP".equals("SDK_TYPE_GAME")) {
                createAppEventTable(connectionSource);
            }
        }
    }

    private void createAppEventTable(ConnectionSource connectionSource) {
        try {
            //创建AppEvent表
            TableUtils.createTableIfNotExists(connectionSource, AppEvent.class);
        } catch (Exception e) {
            LogUtils.logError(StringUtils.getStackTrace(e));

            Map<String, String> params = new HashMap<>();
            params.put("class", this.getClass().getName());
            params.put("method", "version260");
            params.put("table", AppEvent.class.getName());
            DatabaseTools.reportError(this.context, 2001, e.toString(), params);
        }
    }
}
