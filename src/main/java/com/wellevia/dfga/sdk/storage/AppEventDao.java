/*
 * Wraps an ORMLite DAO over AppEvent rows in the app_event table. It reads recent events of one
 * type by priority, inserts, counts, deletes given rows, and prunes by age or by total count with
 * raw SQL. The two pruning methods log and swallow any failure, while the others pass ORMLite's
 * exceptions on.
 */
package com.wellevia.dfga.sdk.storage;

import com.wellevia.dfga.sdk.model.AppEvent;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.TimeUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class AppEventDao {

    private RuntimeExceptionDao<AppEvent, Long> dao;

    AppEventDao(DatabaseHelper helper) {
        if (dao == null) {
            dao = helper.getRuntimeExceptionDao(AppEvent.class);
        }
    }

    /**
     * Returns at most limit events of the given type from the last seven days, lowest priority
     * value first.
     */
    List<AppEvent> queryEvents(Long limit, String type) throws SQLException {
        QueryBuilder<AppEvent, Long> builder = dao.queryBuilder();
        // gt is strict, so an event stamped exactly seven days ago is left out.
        builder.where().eq("type", type).and().gt("timestamp", TimeUtils.getTimestampDaysAgo(7));
        builder.orderBy("priority", true);
        builder.limit(limit);
        return builder.query();
    }

    AppEvent insertEvent(final AppEvent event) throws Exception {
        return dao.callBatchTasks(new Callable<AppEvent>() {
            @Override
            public AppEvent call() throws Exception {
                // Runs inside callBatchTasks; createIfNotExists returns the stored row instead of
                // inserting when one with the same id already exists.
                return dao.createIfNotExists(event);
            }
        });
    }

    long countEvents() throws Exception {
        return dao.countOf();
    }

    long countEventsByType(String type) throws Exception {
        QueryBuilder<AppEvent, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.setCountOf(true).where().eq("type", type);
        return dao.countOf(queryBuilder.prepare());
    }

    int deleteEvents(List<AppEvent> list) {
        return dao.delete(list);
    }

    void deleteEventsBefore(long time) {
        try {
            // Priority 1 rows survive at any age; every other row stamped at or before time is
            // deleted.
            String sql = String.format("delete from %s where timestamp <= %s and priority != 1",
                    "app_event", time);
            dao.executeRaw(sql);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(e.toString());
        }
    }

    long trimExcessEvents() throws SQLException {
        long changed = 0;

        try {
            long count = countEvents();
            long retainCount = 10000L;
            // With 10250 rows, excessCount is 250. The subquery sorts by priority ascending, then
            // newest first, skips the first 10000 and deletes the last 250: those with the largest
            // priority values and, among equals, the oldest.
            long excessCount = count - retainCount;
            if (excessCount > 0) {
                String sql = String.format("delete from %s where id in (select id from %s order by priority asc, timestamp desc limit %s offset %s)",
                        "app_event",
                        "app_event",
                        excessCount,
                        retainCount);
                changed = dao.executeRaw(sql);
            }
        } catch (Exception e){
            e.printStackTrace();
            LogUtils.logError(e.toString());
        }

        // Rows the delete reported, or 0 when nothing was over the limit or the delete failed.
        return changed;
    }
}
