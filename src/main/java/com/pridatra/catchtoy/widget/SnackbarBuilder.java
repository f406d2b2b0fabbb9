/*
 * Wraps one Snackbar so its styling calls can be chained. Each setter changes the wrapped
 * Snackbar's view in place and returns the builder, and nothing appears until show().
 */
package com.pridatra.catchtoy.widget;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Chained styling of a Snackbar: make, then colours and alpha, then show.
 */
public class SnackbarBuilder {
    private final Snackbar snackbar;

    /**
     * The constructor is private, so builders are made only through make().
     */
    private SnackbarBuilder(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static SnackbarBuilder make(View view, @StringRes int text, int duration) {
        return new SnackbarBuilder(Snackbar.make(view, text, duration));
    }

    public SnackbarBuilder setBackgroundColorRes(@ColorRes int color) {
        // Resolves the colour resource against the Snackbar's context before applying it.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(snackbar.getContext(), color));
        return this;
    }

    /**
     * Alpha of the background only (0 to 1); the text stays opaque. Call it after the background
     * colour, which resets it.
     */
    public SnackbarBuilder setAlpha(float alpha) {
        // mutate() gives this background its own drawable state, so the alpha does not reach other
        // views that share the drawable. For example, alpha 0.8 becomes round(204.0) = 204.
        snackbar.getView().getBackground().mutate().setAlpha(Math.round(alpha * 255));
        return this;
    }

    public SnackbarBuilder setTextColorRes(@ColorRes int color) {
        // Finds the message TextView by the design library's snackbar_text id.
        TextView text = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        text.setTextColor(ContextCompat.getColor(snackbar.getContext(), color));
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
