package com.r0adkll.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrInterface;

/**
 * Stands in for the Slidr library (com.r0adkll:slidr): attach wraps the window's content in a panel.
 * A swipe right that starts at the left edge drags the content along, and releasing it past a third
 * of the width closes the activity, unless the panel is locked.
 */
public class Slidr {

    /**
     * The two status bar colours are accepted for the library's signature; the status bar is left
     * as it is.
     */
    public static SlidrInterface attach(Activity activity, int statusBarColor1, int statusBarColor2) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeViewAt(0);
        SliderPanel panel = new SliderPanel(activity);
        panel.addView(content);
        decor.addView(panel, 0);
        return panel;
    }

    private static class SliderPanel extends FrameLayout implements SlidrInterface {
        private final Activity activity;
        private final int touchSlop;
        private boolean locked, tracking, dragging;
        private float downX, downY;

        SliderPanel(Activity activity) {
            super(activity);
            this.activity = activity;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public void lock() {
            locked = true;
        }

        @Override
        public void unlock() {
            locked = false;
        }

        /** Takes the gesture from the children once it is a rightward drag from the edge. */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Tracking starts only at the left edge here; the library's default config is not
            // edge-only and lets a swipe start anywhere on the screen.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                // the edge is the left 18% of the width
                tracking = !locked && downX < getWidth() * 0.18f;
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && tracking) {
                float dx = ev.getX() - downX;
                dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final View content = getChildAt(0);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onInterceptTouchEvent(ev);
                    return tracking;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        onInterceptTouchEvent(ev);
                    }
                    if (dragging) {
                        content.setTranslationX(Math.max(0, ev.getX() - downX));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Closing here depends only on the distance dragged, and fling speed is
                    // ignored; the library also closes on a fast fling.
                    if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && content.getTranslationX() > getWidth() / 3f) {
                        content.animate().translationX(getWidth()).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        content.animate().translationX(0);
                    }
                    tracking = dragging = false;
                    return true;
            }
            return true;
        }
    }
}
