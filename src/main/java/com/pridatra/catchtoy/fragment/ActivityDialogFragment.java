/*
 * Shows a promotional image in a dialog that has a transparent window background and cannot be
 * cancelled by the user, built from an ActivityInfo passed in the arguments. newInstance stores
 * the info under "info", and onViewCreated reads it back and loads its image with Glide. Taps go
 * through onClick: the image hands the info to CommonUtils.dispatchActivityInfo and then closes
 * the dialog, while the close icon only closes it.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.util.CommonUtils;

public class ActivityDialogFragment extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.activity_img)
    ImageView mActivityImg;
    @Bind(R.id.close_activity)
    ImageView mCloseActivity;
    private ActivityInfo activityInfo;

    /**
     * Use this factory rather than the constructor, so the info survives fragment recreation
     * through the arguments Bundle.
     */
    public static ActivityDialogFragment newInstance(ActivityInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", info);
        ActivityDialogFragment fragment = new ActivityDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_activity, container);
        ButterKnife.bind(this, view);
        // Clears the window's default background, so only the layout's own drawing shows around
        // the image.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityInfo = getArguments().getParcelable("info");
        Glide.with(getActivity()).load(activityInfo.getImage()).into(mActivityImg);

        mActivityImg.setOnClickListener(this);
        mCloseActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_img:
                // Casts the host to BaseActivity, so this dialog must be shown from one.
                // dismissAllowingStateLoss avoids an exception if the host's state was already
                // saved.
                CommonUtils.dispatchActivityInfo((BaseActivity) getActivity(), activityInfo);
                dismissAllowingStateLoss();
                break;
            case R.id.close_activity:
                dismissAllowingStateLoss();
                break;
        }

    }
}
