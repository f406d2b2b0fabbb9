/*
 * Tab listing the room's winners, fetched from ApiClient by the room id in the arguments.
 * RecordAdapter reads the fragment's records field directly, so onSuccess swaps in the parsed list
 * and tells the adapter to redraw. Each row shows avatar, nick name and the catch time formatted
 * from epoch seconds.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.WinnerRecord;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.callback.RoomActionListener;
import com.pridatra.catchtoy.network.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Second goods tab of the play room: who caught a toy in this room, newest first as the server
 * sends them. Loaded once when the view is made; a failure leaves the list empty.
 */
public class ToyAdditionalWinnerRecordFragment extends Fragment {
    /**
     * Captured by the scroll watcher when the view is made; set it before then.
     */
    private RoomActionListener listener;
    /**
     * Starts empty, so the list draws zero rows until the reply comes; on success it is replaced,
     * not filled.
     */
    private List<WinnerRecord> records = new ArrayList<>();

    public static ToyAdditionalWinnerRecordFragment newInstance(String roomId) {
        Bundle args = new Bundle();
        args.putString("room_id", roomId);
        ToyAdditionalWinnerRecordFragment fragment = new ToyAdditionalWinnerRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setRoomActionListener(RoomActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_toy_additional, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // final so the anonymous callback can reach it.
        final RecordAdapter adapter = new RecordAdapter();
        list.setAdapter(adapter);
        // Same top-of-list watcher as the images tab.
        list.addOnScrollListener(ToyAdditionalImagesFragment.scrollTopWatcher(listener));
        // data is a JSON array of WinnerRecord.
        ApiClient.getWinnerRecords(getArguments().getString("room_id"), new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // Reassigning the field is enough because the adapter reads records on each bind;
                // getItemCount treats a null result as an empty list.
                records = WinnerRecord.arrayWinnerRecordFromData(data);
                // Full refresh, since the whole list changed at once.
                adapter.notifyDataSetChanged();
            }
        });
        return list;
    }

    /**
     * An inner, non-static class, so it always sees the fragment's current records.
     */
    private class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_winner_record, parent, false));
        }

        /**
         * complete_time is in epoch seconds.
         */
        @Override
        public void onBindViewHolder(RecordViewHolder vh, int position) {
            WinnerRecord record = records.get(position);
            Glide.with(vh.itemView.getContext()).load(record.user_icon).into(vh.icon);
            vh.name.setText(record.nick_name);
            // Seconds become milliseconds for Date: 1500000000 times 1000 gives 1500000000000,
            // formatted with the coin_record_timestamp_format pattern in the device locale; text
            // that is not a whole number throws NumberFormatException.
            vh.time.setText(new SimpleDateFormat(vh.itemView.getResources().getString(R.string.coin_record_timestamp_format), Locale.getDefault())
                    .format(new Date(Long.valueOf(record.complete_time) * 1000L)));
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }
    }

    /**
     * Holds the three row views, found once per holder instead of on each bind.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;

        RecordViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.winner_icon);
            name = (TextView) v.findViewById(R.id.winner_name);
            time = (TextView) v.findViewById(R.id.winner_time);
        }
    }
}
