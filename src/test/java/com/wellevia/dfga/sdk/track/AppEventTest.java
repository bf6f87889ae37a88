/*
 * Builds AppEvent records directly after init and reads the "$type" field from their JSON data.
 * The network-error key is expected as "sdkerror" and any other key as "track".
 */
package com.wellevia.dfga.sdk.track;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.wellevia.dfga.sdk.SdkTestSupport;
import com.wellevia.dfga.sdk.model.EventData;
import com.wellevia.dfga.sdk.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppEventTest extends SdkTestSupport {

    @Test
    public void theNetworkErrorKeyIsTypedSdkErrorAndOtherKeysTrack() throws Exception {
        startServer(3, 10);
        sdk.initAppInfo(app, config().build());
        // Robolectric's default network has no type name; a device without a network has none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals("sdkerror", typeOf("$AppSDKNetworkError"));
        assertEquals("track", typeOf("level_up"));
    }

    /**
     * Builds with the unset task id and mode 0, completes the event, and parses its data as a map
     * to pull out "$type".
     */
    private Object typeOf(String key) {
        EventData event = new AppEvent.AppEventBuilder().setContext(app).setTaskId(Constant.unsetValue)
                .setEventName(key).setProperties(new HashMap<>()).setMode(0).build().complete();
        // The built result is cast to the model AppEvent, a different class from the builder's
        // enclosing AppEvent.
        String data = ((com.wellevia.dfga.sdk.model.AppEvent) event).getEventData();
        return new Gson().fromJson(data, HashMap.class).get("$type");
    }
}
