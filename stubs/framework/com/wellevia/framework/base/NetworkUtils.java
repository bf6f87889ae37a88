// Stand-in for the maker's device framework (com.wellevia.framework.base), which no registry
// serves: only what the SDK calls, written from its callers.
package com.wellevia.framework.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The active network's type name in lower case, such as "wifi" or "mobile", or "none".
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? "none" : info.getTypeName().toLowerCase();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
