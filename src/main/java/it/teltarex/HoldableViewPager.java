/*
 * A ViewPager that can ignore user touches: setSwipeHold sets a flag, and both touch entry points
 * check it before handing events to ViewPager.
 */
package it.teltarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipe can be held: while held, touches do not change the page, and
 * setCurrentItem still does.
 */
public class HoldableViewPager extends ViewPager {
    private static final String TAG = "_HoldableViewPager";

    /**
     * False by default, so the pager swipes normally until setSwipeHold(true) is called.
     */
    private boolean mSwipeHold = false;

    public HoldableViewPager(Context context) {
        super(context);
    }

    public HoldableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeHold(boolean swipeHold) {
        mSwipeHold = swipeHold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeHold) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting while held leaves touches to the child views, so the pages stay
        // interactive even though they cannot be swiped.
        if (mSwipeHold) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
