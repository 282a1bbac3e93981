// A plain stand-in for the Google Mobile Ads SDK, holding only the members the app calls; it
// writes what it is given to android.util.Log.
package com.google.android.gms.ads;

public class AdSize {
    /** The standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
