// A plain stand-in for the Firebase Cloud Messaging SDK, holding only the members the app calls;
// it writes what it is given to android.util.Log.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";

    private static FirebaseMessaging sInstance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        Log.d(TAG, "subscribeToTopic " + topic);
    }
}
