/*
 * Shows a non-cancelable dialog for a queued room, with a countdown from 10, and closes it on
 * cancel, play or timeout. Cancel sends an app.cancel pack over WSManager carrying the room code
 * and room. Play fetches the room's info through ApiClient inside an AsyncTask and opens
 * PlayActivity with it. If the RoomListener is a PlayActivity already showing that room, it is
 * told so and no new activity starts. The room data comes from the Parcelable argument passed to
 * newInstance.
 */
package com.pridatra.catchtoy.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.WsDataRoom;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.CountDownView;

public class QueueDialogFragment extends DialogFragment implements View.OnClickListener, CountDownView.CountDownListener {

    private static final String TAG = "QueueDialogFragment";
    @Bind(R.id.count_down)
    CountDownView mCountDownView;

    @Bind(R.id.to_play)
    Button mToPlayGame;

    @Bind(R.id.cancel)
    Button mCancel;

    private WsDataRoom roomData;

    private RoomListener listener;

    public static QueueDialogFragment newInstance(WsDataRoom queueOkInfo) {

        Bundle args = new Bundle();
        args.putParcelable("QueueOkInfo", queueOkInfo);
        QueueDialogFragment fragment = new QueueDialogFragment();
        // Back press and outside touches do not close it; only the countdown and the buttons do.
        fragment.setCancelable(false);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_queue, container);
        ButterKnife.bind(this, view);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.roomData = getArguments().getParcelable("QueueOkInfo");
        // The countdown is only configured here; onResume starts it.
        mCountDownView.setCountdownTime(10);
        mCountDownView.setCountDownListener(this);
        mCancel.setOnClickListener(this);
        mToPlayGame.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        mCountDownView.start();
    }

    @Override
    public void onCountdownFinished() {
        // Timing out only closes the dialog; no cancel pack is sent.
        dismissAllowingStateLoss();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Tells the server over the websocket that the user gives up this room before
                // closing.
                WSManager.getInstance().send(new Gson().toJson(buildCancelPack()));
                dismissAllowingStateLoss();
                break;
            case R.id.to_play:
                // joinRoom finishes in the background after the dialog is gone, so its result path
                // uses the listener and the application context, not this fragment.
                joinRoom(roomData.getRoom());
                dismissAllowingStateLoss();
                break;

        }
    }

    private WsPack buildCancelPack() {
        WsPack wsPack = new WsPack();
        wsPack.setCmd("app.cancel");
        wsPack.getData().addProperty("code", roomData.getCode());
        wsPack.getData().addProperty("room", roomData.getRoom());
        return wsPack;
    }

    public void setRoomListener(RoomListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller; getRoomId is compared with the room being joined.
     */
    public interface RoomListener {
        void onLeaveRoom();

        void onAlreadyInRoom();

        int getRoomId();
    }

    private void joinRoom(final String roomId) {
        new AsyncTask<Void, Void, String>() {
            // Set by the success callback; doInBackground returns it once fetchRoomInfo returns,
            // and it stays null if onFailure runs instead.
            private String fetchedInfo = null;
            @Override
            protected String doInBackground(Void... params) {
                fetchRoomInfo();
                return fetchedInfo;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread, where starting the activity is done.
                handleRoomInfo(s);
            }

            protected String fetchRoomInfo() {
                ApiClient.getRoomInfo(roomId, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        Logger.info(TAG, data);
                        fetchedInfo = data;
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Logger.info(TAG, errorCode + ":" + errorMsg);
                    }
                });
                return fetchedInfo;
            }

            protected void handleRoomInfo(String jsonResp) {
                // An empty or null response means the fetch failed, and only a log line is
                // written.
                if (!TextUtils.isEmpty(jsonResp)) {
                    RoomInfo roomInfo = new Gson().fromJson(jsonResp, RoomInfo.class);

                    if (listener != null && listener instanceof PlayActivity) {
                        int fromRoomId = listener.getRoomId();
                        // Example: roomId "12" with getRoomId() 12 calls onAlreadyInRoom and opens
                        // nothing. A non-numeric roomId makes Integer.valueOf throw.
                        if (fromRoomId == Integer.valueOf(roomId))//如果相同的房间，不做操作了 不管这种情况是怎么出现的
                        {
                            listener.onAlreadyInRoom();
                            return;
                        }
                        // The current room is left before the new PlayActivity is opened.
                        listener.onLeaveRoom();
                    }
                    Intent intent = new Intent(AppContext.getInstance(), PlayActivity.class);
                    // Starting an activity from the application context requires the new-task
                    // flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // PlayActivity reads the entry mode under "from" and the parsed RoomInfo under
                    // "room_info".
                    bundle.putInt("from", PlayActivity.FROM_ENTER);
                    bundle.putParcelable("room_info", roomInfo);
                    intent.putExtras(bundle);
                    AppContext.getInstance().startActivity(intent);
                } else {
                    Logger.info(TAG, "get Room info error");
                }
            }
        }.execute();
    }
}
