package it.teltarex.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import it.teltarex.BaseApplication;
import it.teltarex.common.model.api.app_info.AppInfo;

/**
 * The values the app keeps between launches, in one SharedPreferences file. A string that was
 * never stored reads as "".
 */
public class ASLLocalDataManager {
    private static final String TAG = "_ASLLocalDataManager";

    private static final String PREFERENCES_NAME = "teltarex";

    private static final String KEY_APP_INFO = "app_info";
    private static final String KEY_INSTANCE_UID = "instance_uid";
    private static final String KEY_APP_SESSION = "app_session";
    private static final String KEY_PUSH_TOKEN = "push_token";

    /**
     * The app's one preferences file, also used by the bookmarks and the history.
     */
    public static SharedPreferences getSharedPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    //
    // app info
    //

    /**
     * The stored app info, or null when none is stored or it does not parse.
     */
    public static AppInfo readAppInfo() {
        String json = readString(KEY_APP_INFO);
        if (json.length() == 0) {
            return null;
        }

        try {
            return new Gson().fromJson(json, AppInfo.class);
        } catch (Exception e) {
            Log.d(TAG, "readAppInfo: " + e);
            return null;
        }
    }

    public static void saveAppInfo(String json) {
        saveString(KEY_APP_INFO, json);
    }

    //
    // instance uid
    //

    public static String readInstanceUid() {
        return readString(KEY_INSTANCE_UID);
    }

    public static void saveInstanceUid(String instanceUid) {
        saveString(KEY_INSTANCE_UID, instanceUid);
    }

    //
    // app session
    //

    public static String readAppSession() {
        return readString(KEY_APP_SESSION);
    }

    public static void saveAppSession(String appSession) {
        saveString(KEY_APP_SESSION, appSession);
    }

    //
    // push token
    //

    public static String readPushToken() {
        return readString(KEY_PUSH_TOKEN);
    }

    public static void savePushToken(String pushToken) {
        saveString(KEY_PUSH_TOKEN, pushToken);
    }

    //
    // utility
    //

    private static String readString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }
}
