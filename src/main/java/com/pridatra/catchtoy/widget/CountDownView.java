/*
 * Counts down on the view's own message queue. start() resets the seconds left and posts a tick;
 * each tick decrements, redraws and reposts itself until it reaches 0, then calls the listener
 * once. Detaching removes the pending tick.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows the seconds left, one tick a second, and tells the listener when it reaches 0. The text
 * takes the layout's text attributes.
 */
public class CountDownView extends AppCompatTextView {
    private int countdownTime;
    private int left;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count drops before the text is drawn. Starting from 3, the text reads 3 at
            // start, then 2, 1 and 0, and the listener fires on the tick that shows 0, about three
            // seconds after start.
            left--;
            setText(String.valueOf(left));
            if (left > 0) {
                postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onCountdownFinished();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Seconds counted by the next start().
     */
    public void setCountdownTime(int seconds) {
        this.countdownTime = seconds;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts from the full time again, dropping a countdown that is still running.
     */
    public void start() {
        // Removing any pending tick first keeps two ticks from running at the same time when
        // start() is called again.
        removeCallbacks(tick);
        left = countdownTime;
        setText(String.valueOf(left));
        // The first decrement comes one second after start; the full time is shown until then.
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A countdown of a closed dialog must not fire.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface CountDownListener {
        void onCountdownFinished();
    }
}
