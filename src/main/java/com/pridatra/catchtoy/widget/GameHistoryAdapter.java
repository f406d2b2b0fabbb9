/*
 * Binds game records into the shared record row; it is the only subclass that fills the row's
 * icon.
 */
package com.pridatra.catchtoy.widget;

import android.view.View;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.GameHistoryInfo;

/**
 * Games played: goods image and name, time, and whether it was caught (status 1).
 */
public class GameHistoryAdapter extends RecordAdapter<GameHistoryInfo.GrabListBean> {

    @Override
    void bind(RecordViewHolder vh, GameHistoryInfo.GrabListBean record) {
        // The icon is made visible on every bind and is not assumed from the layout.
        vh.icon.setVisibility(View.VISIBLE);
        Glide.with(vh.itemView.getContext()).load(record.getGoodsImage()).into(vh.icon);
        vh.title.setText(record.getGoodsName());
        vh.time.setText(formatTime(vh.itemView, record.getCreated_at()));
        // Any status other than 1 shows the missed text.
        vh.value.setText(record.getStatus() == 1 ? R.string.game_history_caught : R.string.game_history_missed);
    }
}
