/*
 * Dialog fragment whose only job is to inflate the spinner layout over a see-through window.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.catchtoy.R;

/**
 * Modal spinner shown while a request runs. The host sets cancelable and style, and dismisses it.
 */
public class WaitingDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Transparent window background, so only the spinner shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Has no buttons or callbacks of its own, so it closes only when the host dismisses it or,
        // if the host allows, on back.
        return inflater.inflate(R.layout.dialog_waiting, container);
    }
}
