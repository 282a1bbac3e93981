// A plain stand-in for the Firebase Cloud Messaging SDK's service, holding only the members the app
// overrides. It makes no token (there is no Firebase project here): calling onNewToken, Firebase's
// part, is left to the caller.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called with each new registration token; a subclass overrides it.
     */
    public void onNewToken(String token) {
    }
}
