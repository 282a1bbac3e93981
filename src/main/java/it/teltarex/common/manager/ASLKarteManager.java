/*
 * Thin static wrappers that log and then forward to the KARTE SDK: screen view events, tracked
 * events with a value map, and the user sync script set on a WebView.
 */
package it.teltarex.common.manager;

import android.util.Log;
import android.webkit.WebView;

import io.karte.android.tracking.Tracker;
import io.karte.android.usersync.UserSync;

import java.util.Map;

/**
 * Every caller checks that karte_app_key is set before calling in here.
 */
public class ASLKarteManager {
    private static final String TAG = "_ASLKarteManager";

    public static void sendViewEventWithViewName(String viewName, String title) {
        Log.d(TAG, "sendViewEventWithViewName " + viewName + " " + title);
        Tracker.view(viewName, title);
    }

    public static void setUserSyncScript(WebView webView) {
        Log.d(TAG, "setUserSyncScript");
        UserSync.setUserSyncScript(webView);
    }

    /**
     * values is passed to the SDK unchanged; the event name is logged but the values are not.
     */
    public static void sendEventWithName(String eventName, Map<String, Object> values) {
        Log.d(TAG, "sendEventWithName " + eventName);
        Tracker.track(eventName, values);
    }
}
