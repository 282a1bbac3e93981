package it.teltarex;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import it.teltarex.common.manager.ASLLocalDataManager;

/**
 * Keeps the push token that Firebase Messaging hands the app; WebActivity and WebFragment pass it
 * to each finished page.
 */
public class PushMessagingService extends FirebaseMessagingService {
    private static final String TAG = "_PushMessagingService";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken");
        ASLLocalDataManager.savePushToken(token);
    }
}
