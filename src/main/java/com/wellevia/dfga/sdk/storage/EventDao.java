/*
 * Data-access layer for the event table, built on an ORMLite RuntimeExceptionDao from
 * DatabaseHelper. It reads the oldest rows or the recent rows of one type, counts rows, and
 * inserts events without duplicating ids. It deletes rows by list, by id window or by timestamp.
 * The trim and delete-by-time methods catch SQL errors and log them instead of throwing.
 */
package com.wellevia.dfga.sdk.storage;

import com.wellevia.dfga.sdk.model.Event;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.TimeUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class EventDao {

    private RuntimeExceptionDao<Event, Long> dao;

    EventDao(DatabaseHelper dbHelper) {
        if (dao == null) {
            this.dao = dbHelper.getRuntimeExceptionDao(Event.class);
        }
    }

    List<Event> queryOldest(Long limit) throws SQLException {
        QueryBuilder<Event, Long> queryBuilder = dao.queryBuilder();
        // Ascending id order, so a limit of 1 returns the row with the smallest id, which
        // trimOldest relies on.
        queryBuilder.orderBy("id", true);
        queryBuilder.limit(limit);
        return queryBuilder.query();
    }

    List<Event> queryByType(Long limit, String type) throws SQLException {
        QueryBuilder<Event, Long> queryBuilder = dao.queryBuilder();
        // Keeps only rows of the given type whose timestamp is later than
        // TimeUtils.getTimestampDaysAgo(7), ordered by ref0 rather than by id.
        queryBuilder.where()
                .eq("type", type)
                .and()
                .gt("timestamp", TimeUtils.getTimestampDaysAgo(7));
        queryBuilder.orderBy("ref0", true);
        queryBuilder.limit(limit);
        return queryBuilder.query();
    }

    Event insertIfAbsent(final Event event) throws Exception {
        // callBatchTasks runs the insert in ORMLite's batch mode, and createIfNotExists returns
        // the existing row when one with the same id is already stored.
        return dao.callBatchTasks(new Callable<Event>() {
            @Override
            public Event call() throws Exception {
                return dao.createIfNotExists(event);
            }
        });
    }

    long count() throws Exception {
        return dao.countOf();
    }

    long countByType(String type) throws Exception {
        PreparedQuery<Event> pq = dao.queryBuilder().setCountOf(true).where()
                .eq("type", type).prepare();
        return dao.countOf(pq);
    }

    /**
     * ref2 is compared as text, so eventId 42 matches ref2 "42", and only among type "1" rows.
     */
    long countByRef2(int eventId) throws Exception {
        PreparedQuery<Event> pq = dao.queryBuilder().setCountOf(true).where()
                .eq("type", "1")
                .and()
                .eq("ref2", String.valueOf(eventId)).prepare();
        return dao.countOf(pq);
    }

    int deleteEvents(List<Event> events) {
        return dao.delete(events);
    }

    void trimOldest(long delta) {
        Event topEvent = null;
        try {
            List<Event> topEvents = queryOldest(1L);
            if (topEvents != null && topEvents.size() > 0) {
                topEvent = topEvents.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.logError(e.toString());
        }

        // With an empty table or a failed query, a new Event supplies the id for the delete below.
        if (topEvent == null) {
            topEvent = new Event();
        }

        LogUtils.logDebug("dbmax, topEvent = " + topEvent.getId());
        // Deletes ids below the oldest id plus delta; for example, oldest 100 and delta 50 removes
        // ids 100 to 149, so at most delta rows go.
        String sql = "delete from event where id < " + (topEvent.getId() + delta);
        LogUtils.logError("dbmax, count = " + delta + ", sql = " + sql);
        dao.executeRaw(sql);
    }

    void deleteBefore(long timeStamp) {
        try {
            DeleteBuilder<Event, Long> deleteBuilder = dao.deleteBuilder();
            Where<Event, Long> where = deleteBuilder.where();
            where.le("timestamp", timeStamp);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.logError(e.toString());
        }
    }
}
