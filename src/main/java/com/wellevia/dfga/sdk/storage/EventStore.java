/*
 * Holds the SDK's SQLite database behind an ORMLite DatabaseHelper and three DAOs, all created
 * together by open on the first call that brings a non-null context. Events enter through
 * insertEvent; upload code reads a batch with queryEvents and removes it with deleteEvents.
 * Inserts are counted, and at the counter's limit the file size is compared with
 * DatabaseConfig.maxCacheBytes, set by init; an oversize file queues an upload request, and
 * trimDbFiles deletes the matching share of events and compacts the file. The single device info
 * row is read, created and overwritten here too.
 */
package com.wellevia.dfga.sdk.storage;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.wellevia.dfga.sdk.core.UploadScheduler;
import com.wellevia.dfga.sdk.model.AppEvent;
import com.wellevia.dfga.sdk.model.DeviceInfo;
import com.wellevia.dfga.sdk.model.Event;
import com.wellevia.dfga.sdk.request.UploadRequest;
import com.wellevia.dfga.sdk.service.EventUploadPolicy;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's database. The helper is opened from the context of the first call; failures are logged
 * and answered with false, zero or an empty result, never thrown to the app.
 */
public class EventStore {
    /**
     * Kept so trimDbFiles and getDbFileSize can reach the database without a caller context.
     */
    private Context context;
    private DatabaseHelper helper;
    private EventDao eventDao;
    private AppEventDao appEventDao;
    private RuntimeExceptionDao<DeviceInfo, Integer> deviceInfoDao;

    private static class SingletonHolder {
        private static final EventStore INSTANCE = new EventStore();
    }

    public static EventStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EventStore() {
    }

    /**
     * Synchronized so concurrent first calls build only one helper; once it exists, the context
     * argument is ignored. Returns false only while nothing has been opened and the context is
     * null.
     */
    private synchronized boolean open(Context context) {
        if (helper == null && context != null) {
            // The application context is kept, so an Activity passed in is not held.
            this.context = context.getApplicationContext();
            helper = new DatabaseHelper(this.context);
            eventDao = new EventDao(helper);
            appEventDao = new AppEventDao(helper);
            deviceInfoDao = helper.getRuntimeExceptionDao(DeviceInfo.class);
        }
        return helper != null;
    }

    private void logFailure(Exception e) {
        LogUtils.logError(StringUtils.getStackTrace(e));
    }

    /**
     * Sets the database size limit in bytes.
     */
    public void init(Context context, int dbSize) {
        open(context);
        DatabaseConfig.maxCacheBytes = dbSize;
    }

    /**
     * Every tenth saved event checks the file size and asks for a trim when it is over the limit.
     */
    public boolean insertEvent(Context context, Event event) {
        try {
            open(context);
            eventDao.insertIfAbsent(event);
            RequestCounter.increment();
            if (RequestCounter.isLimitReached()) {
                // The counter is reset before the size check, so the next check comes a full count
                // later whether or not a trim is requested.
                RequestCounter.reset();
                if (getDbFileSize() > DatabaseConfig.maxCacheBytes) {
                    // Only asks for a trim; the deleting is done by trimDbFiles.
                    UploadScheduler.getInstance().enqueueRequest(new UploadRequest(EventUploadPolicy.REACHED_DB_FILE_LIMITATION));
                }
            }
            return true;
        } catch (Exception e) {
            logFailure(e);
            return false;
        }
    }

    public boolean insert(Context context, AppEvent event) {
        try {
            open(context);
            appEventDao.insertEvent(event);
            return true;
        } catch (Exception e) {
            logFailure(e);
            return false;
        }
    }

    /**
     * At most limit events of the given type from the last seven days.
     */
    public List<Event> queryEvents(Context context, String type, int limit) {
        try {
            open(context);
            return eventDao.queryByType((long) limit, type);
        } catch (Exception e) {
            logFailure(e);
            return new ArrayList<>();
        }
    }

    public boolean deleteEvents(Context context, List<Event> events) {
        try {
            open(context);
            // A partial delete returns false, and EventDispatcher then does not add the batch to
            // the uploaded count.
            return eventDao.deleteEvents(events) == events.size();
        } catch (Exception e) {
            logFailure(e);
            return false;
        }
    }

    public long countEvents(Context context, String type) {
        try {
            open(context);
            return eventDao.countByType(type);
        } catch (Exception e) {
            logFailure(e);
            return 0;
        }
    }

    /**
     * The count of stored client events of the given source type, as text.
     */
    public String getRecordInfo(Context context, int sourceType) {
        try {
            open(context);
            // Counts client events by their ref2 column.
            return String.valueOf(eventDao.countByRef2(sourceType));
        } catch (Exception e) {
            logFailure(e);
            return "0";
        }
    }

    public DeviceInfo queryDeviceInfo(Context context) {
        try {
            open(context);
            // Only the first row is read; null when the table is empty or the query fails.
            return deviceInfoDao.queryBuilder().queryForFirst();
        } catch (Exception e) {
            logFailure(e);
            return null;
        }
    }

    public boolean saveDeviceInfo(Context context, DeviceInfo deviceInfo) {
        try {
            open(context);
            // create returns the number of inserted rows, so 1 means the row was written.
            return deviceInfoDao.create(deviceInfo) == 1;
        } catch (Exception e) {
            logFailure(e);
            return false;
        }
    }

    /**
     * Overwrites the stored row with the given id.
     */
    public boolean updateDeviceInfo(Context context, DeviceInfo deviceInfo, long id) {
        try {
            open(context);
            // Writes the id into the object's Integer id field, hence the cast, so update targets
            // that row.
            deviceInfoDao.getTableInfo().getIdField().assignField(deviceInfoDao.getConnectionSource(), deviceInfo, (int) id, false, null);
            // False when no stored row has that id.
            return deviceInfoDao.update(deviceInfo) == 1;
        } catch (Exception e) {
            logFailure(e);
            return false;
        }
    }

    public void deleteOlderEvents(Context context, long time) {
        if (open(context)) {
            eventDao.deleteBefore(time);
        }
    }

    public void deleteOlderEventsLegacy(Context context, long time) {
        if (open(context)) {
            // Works on the app_event table, where rows with priority 1 are kept.
            appEventDao.deleteEventsBefore(time);
        }
    }

    public void resetCounters(Context context) {
        // The context is not used; only the insert counter is cleared.
        RequestCounter.reset();
    }

    /**
     * Drops the oldest events in the share the file is over the limit, then compacts the file.
     */
    public void trimDbFiles() {
        try {
            // Uses the stored context, which is null before any open, so the call does nothing
            // then.
            if (!open(context)) {
                return;
            }
            long size = getDbFileSize();
            if (size <= DatabaseConfig.maxCacheBytes) {
                return;
            }
            long count = eventDao.count();
            // Removes the share of events the file is over the limit, rounded up. Example: 1000
            // events, a 12 MB file and a 10 MB limit give 1000 × 2 / 12 = 166.7, so 167 events.
            eventDao.trimOldest((long) Math.ceil(count * (size - DatabaseConfig.maxCacheBytes) / (double) size));
            // VACUUM rebuilds the file so the freed pages are returned; without it the file length
            // would not shrink.
            helper.getWritableDatabase().execSQL("VACUUM");
        } catch (Exception e) {
            logFailure(e);
        }
    }

    private long getDbFileSize() {
        // Measures only the main database file; a missing file has length 0.
        File file = context.getDatabasePath(helper.getDatabaseName());
        return file.length();
    }
}
