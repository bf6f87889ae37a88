/*
 * Decides whether an event is new enough to keep by comparing it with the cached event of the same
 * id. The cache is two in-memory maps, one for type "2" and one for all other types. store, the
 * entry point, keeps and caches the event when no match exists or enough time has passed, and
 * rejects it otherwise.
 */
package com.wellevia.dfga.sdk.storage;

import com.wellevia.dfga.sdk.model.EventData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 根据事件ID、事件类型、事件间隔时间过滤重复的打点数据
 *
 * 返回true：事件可以保留
 * 返回false：事件在间隔时间内重复，被过滤
 */
public class EventKeyCache {
    private static LinkedHashMap<String, EventData> primaryCache = new LinkedHashMap<>();
    private static LinkedHashMap<String, EventData> secondaryCache = new LinkedHashMap<>();

    public static synchronized boolean store(EventData event) {
        EventData cachedEvent = find(event);
        if (cachedEvent != null) {
            if (isIntervalElapsed(cachedEvent, event)) {
                put(event);
                return true;
            } else {
                return false;
            }
        } else {
            put(event);
            return true;
        }
    }

    static EventData find(EventData event) {
        if (event == null) {
            return null;
        }
        EventData cachedEvent = null;
        switch (event.getType()) {
            case "2":
                cachedEvent = secondaryCache.get(event.getEventId());
                break;
            case "1":
            default:
                cachedEvent = primaryCache.get(event.getEventId());
                break;
        }
        return cachedEvent;
    }

    private static boolean isIntervalElapsed(EventData oldEvent, EventData newEvent) {
        // 类型"1"的事件去重间隔为3秒，其余为60秒
        long interval = "1".equals(newEvent.getType()) ? 3000L : 60000L;
        long oldTimestamp = 0;
        long newTimestamp = 0;
        try {
            oldTimestamp = Long.parseLong(oldEvent.getTimestamp());
            newTimestamp = Long.parseLong(newEvent.getTimestamp());
        } catch (Exception e) {
            oldTimestamp = 0;
            newTimestamp = 0;
        }
        if (newTimestamp - oldTimestamp > interval) {
            return true;
        }
        return false;
    }

    private static synchronized void put(EventData event) {
        String eventId = event.getEventId();
        LinkedHashMap<String, EventData> map = selectCache(event);
        // Removing first makes the id the newest in insertion order, so trim never evicts it.
        map.remove(eventId);
        map.put(eventId, event);
        // A limit of 1 leaves each map holding only its latest event. A repeat is therefore caught
        // only when no other id of that map's type came in between.
        trim(map, 1);
    }

    private static LinkedHashMap<String, EventData> selectCache(EventData event) {
        switch (event.getType()) {
            case "2":
                return secondaryCache;
            case "1":
            default:
                return primaryCache;
        }
    }

    private static void trim(LinkedHashMap<String, EventData> map, int maxSize) {
        if (map.isEmpty()) {
            throw new IllegalStateException(
                    "EventKeyCache.sizeOf() is reporting inconsistent results!");
        }
        while (map.size() > maxSize) {
            Map.Entry<String, EventData> toEvict = map.entrySet().iterator().next();
            map.remove(toEvict.getKey());
        }
    }
}
