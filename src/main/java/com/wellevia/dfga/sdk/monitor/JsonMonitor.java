/*
 * Turns the recorded counts into rate errors. flush groups the JSON keys by their method and
 * taskId fields and sums each group's counts. A group whose total exceeds 25 within one window is
 * reported with code 1012 through reportTaskError. Up to 50 distinct entries per group go into the
 * report as p-1 to p-50, each a JSON object of selected fields plus its count. Each key is removed
 * whether or not its group is reported, so every window starts empty.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsonMonitor extends AbstractMonitor {
    public JsonMonitor(Context context) {
        super(context);
    }

    @Override
    public void flush() {
        // Grouping works on the keys present now, and the loop below removes exactly those keys.
        ConcurrentHashMap<String, List<String>> groupCounts = groupByMethod();
        for (Map.Entry<String, List<String>> entry : groupCounts.entrySet()) {
            String methodKey = entry.getKey();
            List<String> keys = entry.getValue();
            LogUtils.logVerbose("dfga monitor json methodKey = " + methodKey + ", keys = " + keys.toString());
            //统计总数
            int totalCount = 0;
            // Post-increment gives names starting at p-1. The 51st key compares 50 < 50 and fails,
            // so it adds to the total but is not attached.
            int subIndex = 0;
            Map<String, String> subParamMap = new HashMap<>();
            for (String key : keys) {
                // When flush runs from record, the lock held there keeps each grouped key present
                // until this read.
                int count = counts.get(key);
                totalCount += count;
                if (subIndex++ < 50) {
                    //生成子节点对应的值
                    Map<String, String> child = buildEventParams(key);
                    child.put("count", String.valueOf(count));
                    subParamMap.put("p-" + subIndex, JsonUtils.mapToJson(child));
                }
                // Groups at or below the threshold lose their counts here too; nothing carries
                // over to the next window.
                counts.remove(key);
            }

            // Example: three error maps for "init-7" seen 10, 10 and 6 times total 26 and are
            // reported; a total of exactly 25 is not.
            if (totalCount > 25) {
                // 一个接口如果一秒内对外触发调用大于25次，视为异常，上报此错误
                LogUtils.logError("dfga error invoked frequently, key = " + methodKey + ", count = " + totalCount);
                reportTaskError(methodKey, totalCount, subParamMap);
            }
        }
        LogUtils.logVerbose("dfga monitor json size = " + counts.size());
        // Drops anything the loop did not remove, so no count survives a flush.
        if (counts.size() > 0) {
            counts.clear();
        }
    }

    /**
     * 按method和taskId把统计数据分组
     */
    private ConcurrentHashMap<String, List<String>> groupByMethod() {
        // A key missing method or taskId yields "" from getJsonString, so maps lacking both fields
        // share the group "-".
        ConcurrentHashMap<String, List<String>> groupCounts = new ConcurrentHashMap<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String key = entry.getKey();
            String method = JsonUtils.getJsonString(key, "method");
            String taskId = JsonUtils.getJsonString(key, "taskId");
            String methodKey = method + "-" + taskId;
            if (groupCounts.containsKey(methodKey)) {
                //相同的，放在一组
                List<String> ks = groupCounts.get(methodKey);
                assert ks != null;
                // The first list is an immutable singletonList, so each addition copies it into a
                // new ArrayList.
                List<String> localKs = new ArrayList<>(ks);
                localKs.add(key);
                groupCounts.put(methodKey, localKs);
            } else {
                //新的key,放在另一组
                List<String> ks = Collections.singletonList(key);
                groupCounts.put(methodKey, ks);
            }
        }
        return groupCounts;
    }

    /**
     * Keeps only the listed fields, leaving out method and taskId, which are already in the group
     * key. The key's JSON is parsed again for each field.
     */
    private Map<String, String> buildEventParams(String key) {
        Map<String, String> childMap = new HashMap<>();
        final List<String> keys = Arrays.asList("accessType", "adid", "afid", "appId", "channel", "domain", "errorCode", "errorMessage", "eventKey",
                "gameServerName", "netDelay", "netErrorCode", "netLib", "netLibVersion", "responseCode", "taskVersion", "type", "url", "userId");
        for (String str : keys) {
            copyField(childMap, key, str);
        }
        return childMap;
    }

    private void copyField(Map<String, String> params, String errorKey, String paramKey) {
        String value = JsonUtils.getJsonString(errorKey, paramKey);
        // Missing or empty fields are left out of the child map rather than stored as "".
        if (!TextUtils.isEmpty(value)) {
            params.put(paramKey, value);
        }
    }
}
