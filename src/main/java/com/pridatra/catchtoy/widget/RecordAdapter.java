/*
 * Shared RecyclerView adapter for record rows inflated from item_record; subclasses only fill a
 * RecordViewHolder through bind. setData appends and notifies just the inserted range, so earlier
 * rows keep their views. clear removes everything and redraws.
 */
package com.pridatra.catchtoy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.catchtoy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the paged history lists (coins, games, bills): one row per record with a title, a time
 * and a value. setData appends a page; clear empties the list before a reload.
 */
abstract class RecordAdapter<T> extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    private List<T> records = new ArrayList<>();

    public void setData(List<T> page) {
        int start = records.size();
        records.addAll(page);
        // The range starts at the old size; for example, 20 rows plus a page of 10 inserts
        // positions 20 to 29.
        notifyItemRangeInserted(start, page.size());
    }

    public void clear() {
        records.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder vh, int position) {
        // The subclass gets the record already looked up by position.
        bind(vh, records.get(position));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Subclasses set each view they use on every bind, because rows are recycled between records.
     */
    abstract void bind(RecordViewHolder vh, T record);

    /**
     * createdAt is in epoch seconds, as the server sends it.
     */
    static String formatTime(View v, String createdAt) {
        // Long.valueOf parses the text as whole seconds, and multiplying by 1000 gives the
        // milliseconds that Date expects; for example, "1500000000" becomes 1500000000000. Text
        // that is not a number throws NumberFormatException. The pattern is the
        // coin_record_timestamp_format string for every subclass.
        return new SimpleDateFormat(v.getResources().getString(R.string.coin_record_timestamp_format), Locale.getDefault())
                .format(new Date(Long.valueOf(createdAt) * 1000L));
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView time;
        TextView value;

        RecordViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.record_icon);
            title = (TextView) v.findViewById(R.id.record_title);
            time = (TextView) v.findViewById(R.id.record_time);
            value = (TextView) v.findViewById(R.id.record_value);
        }
    }
}
