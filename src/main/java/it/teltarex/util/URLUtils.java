package it.teltarex.util;

import android.net.Uri;

public class URLUtils {
    private static final String TAG = "_URLUtils";

    /**
     * Returns url with name=value added to its query; a query it already has is kept.
     */
    public static String addQuery(String url, String name, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }
}
