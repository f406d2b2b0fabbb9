/*
 * Lists catchable toys with a price, a machine count and an idle or playing badge. A tap routes
 * either to a machine list or straight into a play room. A toy whose room count is anything other
 * than 1 opens MachinesActivity. A toy with exactly one room first fetches its room list through
 * ApiClient: if no room comes back or the first room's status is -1, the machine list opens;
 * otherwise openPlayRoom loads the room details on an AsyncTask and starts PlayActivity from
 * onPostExecute. Every screen is started from the application context with a new task flag.
 */
package com.pridatra.catchtoy.widget;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MachinesActivity;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.playershow.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class ToyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<ToyInfo> toys = new ArrayList<>();

    static class ToyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView totalCount;
        TextView price;
        TextView status;
        LinearLayout layout;

        public ToyViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.item_icon);
            name = (TextView) v.findViewById(R.id.item_name);
            totalCount = (TextView) v.findViewById(R.id.total_count);
            price = (TextView) v.findViewById(R.id.item_price);
            status = (TextView) v.findViewById(R.id.item_status);
            layout = (LinearLayout) v.findViewById(R.id.item_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Resources resources = AppContext.getInstance().getResources();
        final ToyInfo info = toys.get(position);
        ToyViewHolder vh = (ToyViewHolder) holder;
        vh.layout.setTag(position);
        vh.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind can lie past the end after clear, so in that case
                // the tap is ignored.
                if (position >= toys.size()) {
                    return;
                }
                // Reads the item at click time from the adapter's current list rather than using
                // the one captured at bind.
                ToyInfo clicked = ToyAdapter.this.toys.get(position);
                // Exactly one room goes through the room check; zero rooms or several rooms open
                // the machine list.
                if (clicked.totalRoomNumber == 1) {
                    checkRoomAndOpen(clicked);
                } else {
                    openMachines(clicked);
                }
            }
        });

        vh.name.setText(info.name);
        vh.price.setText(String.format(resources.getString(R.string.item_price), info.coin));
        vh.totalCount.setText(String.format(resources.getString(R.string.item_machine_count), info.totalRoomNumber));
        // Playing is shown only when every room is in use: 3 rooms with 3 in use read playing,
        // while 3 rooms with 2 in use read idle.
        if (info.totalRoomNumber == info.inuseRoomNumber) {
            vh.status.setText(resources.getString(R.string.playing));
            vh.status.setBackground(resources.getDrawable(R.drawable.item_status_playing_background_shape));
        } else {
            vh.status.setText(resources.getString(R.string.idle));
            vh.status.setBackground(resources.getDrawable(R.drawable.item_status_idle_background_shape));
        }
        // Loads the image through RoundedCornersTransformation on all corners and cross-fades it
        // in.
        Glide.with(vh.layout.getContext()).load(info.image)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(5, 0, RoundedCornersTransformation.CornerType.ALL)))
                .transition(DrawableTransitionOptions.withCrossFade()).into(vh.icon);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The base version forwards to the two-argument bind, so payloads are ignored and the row
        // is fully rebound.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return toys == null ? 0 : toys.size();
    }

    public void addItems(List<ToyInfo> toys) {
        // Announces a full refresh rather than a range insert.
        this.toys.addAll(toys);
        notifyDataSetChanged();
    }

    public List<ToyInfo> getItems() {
        return toys;
    }

    public void clear() {
        if (toys != null) {
            // Empties the list in place, so a list returned earlier by getItems is emptied too.
            toys.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }


    private static void openMachines(ToyInfo item) {
        Intent intent = new Intent(AppContext.getInstance(), MachinesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", item);
        intent.putExtras(bundle);
        AppContext.getInstance().startActivity(intent);
    }


    private static void checkRoomAndOpen(final ToyInfo toy) {
        ApiClient.getRoomList(toy.id, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String mesage, String body) {
                RoomListInfo roomListInfo = new Gson().fromJson(body, RoomListInfo.class);
                // A null response or an empty room list falls back to the machine list.
                if (roomListInfo != null && roomListInfo.getRoomList().size() != 0) {
                    RoomListInfo.RoomListBean room = roomListInfo.getRoomList().get(0);
                    // A status of -1 on the first room sends the user to the machine list instead
                    // of into the room.
                    if (room.getRoomStat().getStatus() == -1) {
                        openMachines(toy);
                    } else {
                        // Passes the room's id as the argument that openPlayRoom names goodsId.
                        openPlayRoom(room.getId());
                    }

                } else {
                    openMachines(toy);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Network availability chooses between the network_exception text and a fixed
                // failure message.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Toast.makeText(AppContext.getInstance(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getInstance(), "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public static void openPlayRoom(final String goodsId) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            // Set by the request callback and read once getRoomInfo returns; each task instance
            // has its own copy.
            private String responseBody = null;

            @Override
            protected String doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread.
                return loadRoomInfo(params);
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread with the value returned by the worker.
                startPlayActivity(result);
            }

            // Returns whatever onSuccess stored by the time getRoomInfo returns. If nothing was
            // stored, the result is null and the play screen is not opened.
            protected String loadRoomInfo(Void... params) {
                ApiClient.getRoomInfo(goodsId, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String mesage, String body) {
                        Logger.info("ToysAdapter", body);
                        responseBody = body;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Posting to the main looper shows the toast from the main thread,
                        // whatever thread calls this method.
                        new Handler(AppContext.getInstance().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!NetworkUtil.isNetworkAvailable()) {
                                    Toast.makeText(AppContext.getInstance(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AppContext.getInstance(), "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Logger.info("ToysAdapter", code + ":" + message);
                    }
                });
                return responseBody;
            }

            protected void startPlayActivity(String result) {
                // A null or empty body only logs, and no screen opens.
                if (!TextUtils.isEmpty(result)) {
                    RoomInfo room = new Gson().fromJson(result, RoomInfo.class);
                    // The preview image is preloaded only when parsing gave a room with goods
                    // info; the intent is sent either way.
                    if (room != null &&  room.getGoodsInfo() != null) {
                        ImageLoader.preload(room.getGoodsInfo().getPreview());
                    }
                    Intent intent = new Intent(AppContext.getInstance(), PlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // Marks the play screen as entered from the list and hands over the parsed
                    // room.
                    bundle.putInt(PlayActivity.EXTRA_FROM, PlayActivity.FROM_LIST);
                    bundle.putParcelable(PlayActivity.EXTRA_ROOM_INFO, room);
                    intent.putExtras(bundle);
                    AppContext.getInstance().startActivity(intent);
                } else {
                    Logger.info("ToysAdapter", "get Room info error");
                }
            }
        };
        task.execute();
    }
}
