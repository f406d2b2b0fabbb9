/*
 * Shows a result dialog that cannot be cancelled by the user; its look and buttons depend on the
 * type code given to newInstance, and it reports the user's choice through ResultCallback.
 * onViewCreated reads the type and RoomInfo from the arguments, builds a countdown from the room's
 * wait time, then styles the views for that type. Only the win and fail layouts start the
 * countdown and offer retry. Every way out (retry, cancel or the countdown running out) ends in
 * dismissAllowingStateLoss, and running out counts as cancel.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.util.CommonUtils;

public class CatchResultDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Type codes chosen by the caller. A value outside 1..4 matches no case and leaves the
     * inflated layout as it is, with no click listeners set.
     */
    public static final int TYPE_WIN = 1;
    public static final int TYPE_FAIL = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_BUSY = 4;

    @Bind(R.id.retry)
    Button mRetry;
    @Bind(R.id.cancel)
    Button mCancel;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.win_layout)
    RelativeLayout mResultLayout;
    @Bind(R.id.win_bg)
    ImageView mWin;
    @Bind(R.id.suc_bg2)
    ImageView mSucBg2;
    @Bind(R.id.win_wawa_bg)
    ImageView mWawa;
    @Bind(R.id.info)
    TextView mInfo;

    private int resultType;
    private CountDownTimer countDownTimer;
    private RoomInfo roomInfo;

    /**
     * Set through setResultCallback. If it stays null, clicks and timeouts still close the dialog
     * but notify nobody.
     */
    private ResultCallback callback;

    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The arguments are the only source of the type and room info. A null info makes onViewCreated
     * fail when it reads the game wait time.
     */
    public static CatchResultDialogFragment newInstance(int type, RoomInfo info) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("room_info", info);
        CatchResultDialogFragment fragment = new CatchResultDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_result, container);
        ButterKnife.bind(this, view);
        // Back presses and outside touches cannot close the dialog, so it ends only through a
        // button or the countdown.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        resultType = getArguments().getInt("type");
        // The timer below is built for every type, so RoomInfo and its game info must be present
        // even for ERROR and BUSY.
        roomInfo = getArguments().getParcelable("room_info");

        // wait_user is in seconds. For example, 10 gives a 10000 ms countdown ticking every 100 ms,
        // and the label shows whole seconds left.
        countDownTimer = new CountDownTimer(roomInfo.getGameInfo().getWait_user()*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive after the host activity is finishing or destroyed. In
                // that case the timer stops itself instead of touching views. The cast requires a
                // BaseActivity host.
                if (getActivity() != null && !getActivity().isFinishing()
                        && !((BaseActivity) getActivity()).isDestroyed()) {
                    // Integer division floors the time left, so 9950 ms shows 9. The text goes
                    // through Html.fromHtml, so markup in the retry string is rendered.
                    String text = getString(R.string.retry) + "(" + millisUntilFinished / 1000 + ")";
                    mRetry.setText(Html.fromHtml(text));
                } else {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Letting the countdown run out is reported the same way as pressing cancel.
                if (callback != null) {
                    callback.onCancel();
                }
                dismissAllowingStateLoss();
            }
        };

        switch (resultType) {
            case TYPE_WIN:
                // Win uses the success art and the spinning win image. The goods preview is shown
                // as the prize picture, with a built-in image when the preview is empty. It starts
                // both the countdown and the spin.
                mResultLayout.setBackground(getResources().getDrawable(R.mipmap.result_suc_bg));
                mTitle.setText(getString(R.string.win_title));
                mTitle.setTextColor(getResources().getColor(R.color.win_text_title_color));
                mInfo.setText(getString(R.string.win_info));
                mInfo.setTextColor(getResources().getColor(R.color.win_text_info_color));
                mWin.setImageDrawable(getResources().getDrawable(R.mipmap.esult_win_img));
                mWin.setVisibility(View.VISIBLE);
                mSucBg2.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
                    mWawa.setImageResource(R.mipmap.win_wawa);
                } else {
                    CommonUtils.loadImageForFragment(this, roomInfo.getGoodsInfo().getPreview(), mWawa);
                }
                mRetry.setOnClickListener(this);
                mCancel.setOnClickListener(this);
                countDownTimer.start();
                startSpinAnimation();
                break;
            // Fail has the same two buttons and countdown as a win, but uses failure art, hides
            // mSucBg2 and does not spin.
            case TYPE_FAIL:
                mResultLayout.setBackground(getResources().getDrawable(R.mipmap.result_fail_bg));
                mTitle.setText(getString(R.string.fail_title));
                mTitle.setTextColor(getResources().getColor(R.color.fail_text_title_color));
                mInfo.setText(getString(R.string.fail_info));
                mInfo.setTextColor(getResources().getColor(R.color.fail_text_info_color));
                mWin.setImageDrawable(getResources().getDrawable(R.mipmap.result_fail_img));
                mWawa.setImageResource(R.mipmap.fail_wawa);
                mWin.setVisibility(View.VISIBLE);
                mSucBg2.setVisibility(View.GONE);
                mRetry.setOnClickListener(this);
                mCancel.setOnClickListener(this);
                countDownTimer.start();
                break;
            // Error and busy differ only in their title. Retry is hidden, cancel is relabelled
            // with error_ok, and no countdown starts, so the dialog waits for cancel.
            case TYPE_ERROR:
                mResultLayout.setBackground(getResources().getDrawable(R.mipmap.result_fail_bg));
                mTitle.setText(getString(R.string.fail_info));
                mWawa.setImageResource(R.mipmap.fail_wawa);
                mRetry.setVisibility(View.GONE);
                mWin.setVisibility(View.GONE);
                mSucBg2.setVisibility(View.GONE);
                mCancel.setText(getString(R.string.error_ok));
                mCancel.setOnClickListener(this);
                break;
            case TYPE_BUSY:
                mResultLayout.setBackground(getResources().getDrawable(R.mipmap.result_fail_bg));
                mTitle.setText(getString(R.string.machine_busy));
                mWawa.setImageResource(R.mipmap.fail_wawa);
                mRetry.setVisibility(View.GONE);
                mWin.setVisibility(View.GONE);
                mSucBg2.setVisibility(View.GONE);
                mCancel.setText(getString(R.string.error_ok));
                mCancel.setOnClickListener(this);
                break;
        }
    }

    private void startSpinAnimation() {
        // Turns the view one full turn about its centre every 1500 ms at constant speed, repeating
        // until onClick calls clearAnimation.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        mWin.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry:
                if (callback != null) {
                    callback.onRetry();
                }
                break;
            case R.id.cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
        }
        // Runs after the callback for every click. Stopping the timer keeps onFinish from firing
        // onCancel a second time after the dialog is gone. Clearing the animation ends the endless
        // spin.
        countDownTimer.cancel();
        mWin.clearAnimation();
        dismissAllowingStateLoss();
    }

    /**
     * Implemented by the host: onRetry for the retry button, and onCancel for the cancel button or
     * an expired countdown.
     */
    public interface ResultCallback {
        void onRetry();
        void onCancel();
    }
}
