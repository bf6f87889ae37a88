package com.wellevia.dfga.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.wellevia.dfga.sdk.utils.ErrorReporter;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Schema upkeep for DatabaseHelper.onUpgrade.
 */
final class DatabaseTools {

    /**
     * ADD is the only operation; any other value would make updateTable skip every column.
     */
    enum Operation {
        ADD
    }

    /**
     * Sends a database failure as an error event under the saved task id.
     */
    static void reportError(Context context, int code, String msg, Map<String, String> params) {
        // ErrorReporter.report takes the message before the code, the reverse of this method's
        // order.
        ErrorReporter.report(context, msg, code, params);
    }

    /**
     * ADD gives the table each column of the entity that it lacks. A failure is reported with 2001
     * and the remaining columns are still tried.
     */
    static void updateTable(Context context, SQLiteDatabase database, ConnectionSource connectionSource,
                            Class<?> cls, Operation operation) {
        try {
            DatabaseType databaseType = connectionSource.getDatabaseType();
            // TableInfo reads the table name and the field types from the entity's ORMLite
            // annotations.
            TableInfo<?, ?> tableInfo = new TableInfo<>(databaseType, cls);
            Set<String> columns = getColumns(database, tableInfo.getTableName());
            for (FieldType fieldType : tableInfo.getFieldTypes()) {
                if (operation != Operation.ADD || columns.contains(fieldType.getColumnName())) {
                    continue;
                }
                // appendColumnArg adds the quoted column name, SQL type and field constraints,
                // giving for example ALTER TABLE `t` ADD COLUMN `c` VARCHAR.
                StringBuilder sql = new StringBuilder("ALTER TABLE `").append(tableInfo.getTableName()).append("` ADD COLUMN ");
                databaseType.appendColumnArg(tableInfo.getTableName(), sql, fieldType, new ArrayList<String>(),
                        new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
                // The inner catch lets the remaining columns be added after one fails.
                try {
                    database.execSQL(sql.toString());
                } catch (Exception e) {
                    reportUpgradeError(context, "updateTable", cls, e);
                }
            }
        } catch (Exception e) {
            reportUpgradeError(context, "updateTable", cls, e);
        }
    }

    /**
     * Rows written before version 2 lack the values of the columns added since; each such column
     * that is still empty gets the entity's default.
     */
    static void migrateOldData(Context context, SQLiteDatabase database) {
        // No connection source is at hand here, so a plain SQLite type is enough to build the
        // TableInfo.
        DatabaseType databaseType = new SqliteAndroidDatabaseType();
        for (Class<?> cls : DatabaseConfig.entityClasses) {
            try {
                TableInfo<?, ?> tableInfo = new TableInfo<>(databaseType, cls);
                // Needs a no-argument constructor; values set by field initialisers become the
                // defaults.
                Object defaults = cls.newInstance();
                for (FieldType fieldType : tableInfo.getFieldTypes()) {
                    Object value = fieldType.extractJavaFieldValue(defaults);
                    // Fields without a default and the id column are skipped, so ids are never
                    // rewritten.
                    if (value != null && !fieldType.isId()) {
                        // Only cells that are still NULL change, so running this again leaves
                        // earlier values alone.
                        database.execSQL("UPDATE `" + tableInfo.getTableName() + "` SET `" + fieldType.getColumnName()
                                + "` = ? WHERE `" + fieldType.getColumnName() + "` IS NULL", new Object[]{value});
                    }
                }
            } catch (Exception e) {
                // A failing class is reported and the next class is still migrated.
                reportUpgradeError(context, "migrateOldData", cls, e);
            }
        }
    }

    private static Set<String> getColumns(SQLiteDatabase database, String tableName) {
        Set<String> columns = new HashSet<>();
        try (Cursor cursor = database.rawQuery("PRAGMA table_info(`" + tableName + "`)", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return columns;
    }

    private static void reportUpgradeError(Context context, String method, Class<?> cls, Exception e) {
        LogUtils.logError(StringUtils.getStackTrace(e));
        Map<String, String> params = new HashMap<String, String>();
        params.put("class", DatabaseTools.class.getName());
        params.put("method", method);
        params.put("table", cls.getName());
        reportError(context, 2001, e.toString(), params);
    }
}
