/*
 * Runs once at process start: stores itself for static access through getInstance, creates the
 * default Firebase Analytics instance that getDefaultFirebaseAnalytics hands out, and sets up
 * KARTE conditionally.
 */
package it.teltarex;

import android.app.Application;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.KarteApp;

public class BaseApplication extends Application {
    private static final String TAG = "_BaseApplication";

    /**
     * Null until onCreate assigns it, so getInstance only returns this object to code that runs
     * after application start.
     */
    private static BaseApplication mInstance;

    private FirebaseAnalytics mDefaultFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        mDefaultFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // KARTE is set up only when the karte_app_key resource is set.
        String karteAppKey = getString(R.string.karte_app_key);
        if (!karteAppKey.equals("")) {
            Log.d(TAG, "KARTE setup");
            KarteApp.setup(this, karteAppKey);
        }
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public FirebaseAnalytics getDefaultFirebaseAnalytics() {
        return mDefaultFirebaseAnalytics;
    }
}
