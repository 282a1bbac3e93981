// A plain stand-in for the Google Mobile Ads SDK, holding only the members the app calls; it
// writes what it is given to android.util.Log.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
