// A plain stand-in for the Adjust SDK (ad measurement), holding only the members the app calls;
// it writes what it is given to android.util.Log.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent token = " + (event == null ? null : event.getEventToken()));
    }
}
