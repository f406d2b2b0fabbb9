/*
 * Confirm dialog with retry and cancel buttons over a transparent window background. Retry only
 * forwards to the RetryListener set through setListener and leaves the dialog open. Cancel
 * dismisses the dialog.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class PostToyConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
    @Bind(R.id.cancel)
    Button mCancel;

    @Bind(R.id.retry)
    Button mRetry;

    /**
     * May be null; onClick checks it before calling.
     */
    private RetryListener listener;

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    public static PostToyConfirmDialogFragment newInstance() {

        return new PostToyConfirmDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_confirm_post, container);
        ButterKnife.bind(this, view);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The buttons are bound in onCreateView, which runs before this method.
        mRetry.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry:
                if(listener != null)
                {
                    // The dialog stays open; retry does not dismiss it.
                    listener.onRetry();
                }
                break;
            case R.id.cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    public interface RetryListener {
        void onRetry();
    }
}
