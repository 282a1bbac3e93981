// A plain stand-in for the Google Mobile Ads SDK, holding only the members the app calls; it
// writes what it is given to android.util.Log.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows where the banner would be: a light-grey box, 50dp high, with "Ad" in its centre.
 * No ad is fetched.
 */
public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private static final int HEIGHT_DP = 50;

    private String mAdUnitId = "";

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));

        TextView textView = new TextView(context);
        textView.setText("Ad");
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    public void setAdUnitId(String adUnitId) {
        Log.d(TAG, "setAdUnitId " + adUnitId);
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        Log.d(TAG, "setAdSize " + adSize);
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd adUnitId = " + mAdUnitId);
    }

    public void destroy() {
        Log.d(TAG, "destroy adUnitId = " + mAdUnitId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed whatever the layout params ask for.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DP,
                getResources().getDisplayMetrics());
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
