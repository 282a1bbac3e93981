// A plain stand-in for the KARTE SDK, holding only the members the app calls; it writes what it
// is given to android.util.Log.
package io.karte.android.tracking;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "KARTE";

    public static void view(String viewName, String title) {
        Log.d(TAG, "view viewName = " + viewName + ", title = " + title);
    }

    public static void track(String name, Map<String, Object> values) {
        Log.d(TAG, "track name = " + name + ", values = " + values);
    }
}
