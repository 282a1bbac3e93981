// A plain stand-in for the Firebase Analytics SDK, holding only the members the app calls; it
// writes what it is given to android.util.Log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Writes the event name, then one line for each parameter.
     */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent " + name);
        if (params == null) {
            return;
        }
        for (String key : params.keySet()) {
            Log.d(TAG, "  " + key + " = " + params.get(key));
        }
    }

    public static class Param {
        public static final String MEDIUM = "medium";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String START_DATE = "start_date";
        public static final String CONTENT_TYPE = "content_type";
        public static final String PRICE = "price";
    }

    public static class Event {
        public static final String VIEW_ITEM = "view_item";
    }
}
