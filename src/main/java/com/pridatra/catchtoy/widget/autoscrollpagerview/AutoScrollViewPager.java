/*
 * Runs a self-reposting Runnable on the view's message queue that moves to the next page, wrapping
 * by the page count. It installs its own Scroller through reflection so that only these automatic
 * moves are slowed or sped up by the factor. startAutoScroll begins the cycle and detaching stops
 * it. With one page or none the cycle keeps running but never moves.
 */
package com.pridatra.catchtoy.widget.autoscrollpagerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval, wrapping from the last page to the first.
 * The page change of an auto-scroll lasts durationFactor times the usual ViewPager animation.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 3000;
    private double durationFactor = 1.0;
    /**
     * This is null when the reflection in the constructor fails; auto-scroll then moves pages with
     * the usual animation.
     */
    private FactorScroller scroller;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                if (scroller != null) {
                    // The factor is raised only around this setCurrentItem and set back to 1 right
                    // after, so user swipes use the usual duration.
                    scroller.factor = durationFactor;
                }
                // The page index wraps: with 4 pages, the page after page 3 is (3 + 1) % 4 = 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
                if (scroller != null) {
                    scroller.factor = 1.0;
                }
            }
            // The Runnable reposts even when nothing moved, so pages added later start scrolling
            // without another start call.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager offers no public hook for the scroll duration, so its Scroller is replaced.
        try {
            // mScroller is a private ViewPager field. If it cannot be found or set, the catch
            // leaves scroller null.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FactorScroller(context);
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /**
     * Milliseconds between two auto-scrolls.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Stretches the page-change animation of auto-scrolls; user swipes keep the usual duration.
     */
    public void setAutoScrollDurationFactor(double factor) {
        this.durationFactor = factor;
    }

    /**
     * The first page change comes one interval after this call.
     */
    public void startAutoScroll() {
        // Removing the pending Runnable first keeps repeated calls from stacking several cycles.
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pager that left its window stops scrolling.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private static class FactorScroller extends Scroller {
        double factor = 1.0;

        FactorScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A factor of 2.0 turns a 600 ms scroll into 1200 ms; the int cast drops any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
