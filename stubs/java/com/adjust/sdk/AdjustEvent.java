// A plain stand-in for the Adjust SDK (ad measurement), holding only the members the app calls;
// it writes what it is given to android.util.Log.
package com.adjust.sdk;

public class AdjustEvent {
    private final String mEventToken;

    public AdjustEvent(String eventToken) {
        mEventToken = eventToken;
    }

    public String getEventToken() {
        return mEventToken;
    }
}
