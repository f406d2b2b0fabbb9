/*
 * Shows the recorded version name and two buttons that share one click handler. Both buttons close
 * the dialog, and "update" first hands the download to UpdateUtil.installApk.
 */
package com.pridatra.catchtoy.update;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.R;

/**
 * Tells of the new version UpdateUtil recorded: "update" opens its download, "later" closes.
 */
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        ((TextView) view.findViewById(R.id.update_info)).setText(getString(R.string.update_info,
                UpdateUtil.getNewVersionName()));
        view.findViewById(R.id.update_now).setOnClickListener(this);
        view.findViewById(R.id.update_later).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_now) {
            UpdateUtil.installApk(getActivity());
        }
        // The state-loss variant still dismisses after the activity has saved its state, where
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
