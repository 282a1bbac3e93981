// A plain stand-in for the KARTE SDK, holding only the members the app calls; it writes what it
// is given to android.util.Log.
package io.karte.android;

import android.app.Application;
import android.util.Log;

import java.util.UUID;

public class KarteApp {
    private static final String TAG = "KARTE";

    private static String sAppKey = "";
    private static String sVisitorId = "";

    public static void setup(Application application, String appKey) {
        Log.d(TAG, "setup appKey = " + appKey);
        sAppKey = appKey;
        if (sVisitorId.length() == 0) {
            sVisitorId = UUID.randomUUID().toString();
        }
    }

    /** The visitor id made at setup, "" before it. */
    public static String getVisitorId() {
        return sVisitorId;
    }
}
