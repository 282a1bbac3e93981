/*
 * Sends an Adjust SDK event built only from the token passed in.
 */
package it.teltarex.common.manager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class ASLAdjustManager {
    private static final String TAG = "_ASLAdjustManager";

    public static void sendEventWithToken(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
