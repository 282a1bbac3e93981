// A plain stand-in for the KARTE SDK, holding only the members the app calls; it writes what it
// is given to android.util.Log.
package io.karte.android.usersync;

import android.util.Log;
import android.webkit.WebView;

import io.karte.android.KarteApp;

public class UserSync {
    private static final String TAG = "KARTE";

    /**
     * Hands the app's visitor id to the page by evaluating a small script in it.
     */
    public static void setUserSyncScript(WebView webView) {
        String script = String.format("window.__karte_ntvsync = {\"visitor_id\":\"%s\",\"ts\":%d};",
                KarteApp.getVisitorId(), System.currentTimeMillis() / 1000);
        Log.d(TAG, "setUserSyncScript " + script);
        webView.evaluateJavascript(script, null);
    }
}
