/*
 * Shows a user's won toys below a single tips header, and styles each row's status badge from its
 * express status code. Adapter position 0 is always the header and each toy sits one place after
 * its list index, so positions and indices differ by one everywhere. When a grid is used, the span
 * lookup makes the header fill a whole row. Tapping a toy either shows a short notice or opens the
 * detail screen with the toy and the same tips text. setTips does not refresh the view: the new
 * text appears on the header's next bind and in detail screens opened afterwards.
 */
package com.pridatra.catchtoy.widget;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MyToyDetailActivity;
import com.pridatra.catchtoy.bean.MyToyInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyToyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Express status codes as read from each toy; several of them share one badge style in
     * onBindViewHolder.
     */
    public static final int STATUS_EXCHANGED = -1;
    public static final int STATUS_CHECK_IN = 0;
    public static final int STATUS_WAIT_MAIL = 1;
    public static final int STATUS_MAILING = 2;
    public static final int STATUS_SHIPPED = 3;
    public static final int STATUS_MAILING_ALT = 4;
    public static final int STATUS_RECEIVED = 5;

    /**
     * Text for the header and an extra passed to the detail screen; it may stay null.
     */
    private String tips;

    public void setTips(String tips) {
        this.tips = tips;
    }

    static class ToyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView status;
        TextView timeStamp;
        LinearLayout layout;

        public ToyViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.item_icon);
            name = (TextView) v.findViewById(R.id.item_name);
            status = (TextView) v.findViewById(R.id.toy_status);
            timeStamp = (TextView) v.findViewById(R.id.item_time_stamp);
            layout = (LinearLayout) v.findViewById(R.id.item_layout);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tipsText;

        public HeaderViewHolder(View v) {
            super(v);
            tipsText = (TextView) v.findViewById(R.id.tips);
        }
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    private List<MyToyInfo.WawaListBean> wawaList = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_toy_head, parent, false));
        }
        return new ToyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_toy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A null tips value leaves the header text as inflated or as last bound.
            if (tips != null) {
                headerViewHolder.tipsText.setText(tips);
            }
            return;
        }
        // position 0 is taken by the header
        int index = position - 1;
        Resources resources = AppContext.getInstance().getResources();
        final MyToyInfo.WawaListBean toy = wawaList.get(index);
        ToyViewHolder vh = (ToyViewHolder) holder;
        // The tag holds the list index, one less than the adapter position.
        vh.layout.setTag(index);
        Glide.with(AppContext.getInstance().getApplicationContext()).load(toy.goodsImage).into(vh.icon);
        vh.name.setText(toy.goodsName);
        // createdAt is taken as seconds and multiplied by 1000 because Date counts milliseconds,
        // so 1500000000 becomes 1500000000000. The result is formatted with the
        // coin_record_timestamp_format pattern.
        vh.timeStamp.setText(new SimpleDateFormat(resources.getString(R.string.coin_record_timestamp_format), Locale.getDefault()).format(new Date(Long.valueOf(toy.createdAt) * 1000L)));
        // Codes outside these seven set no background, so a recycled row keeps the badge it had
        // before.
        switch (toy.expressStatus) {
            case STATUS_EXCHANGED:
            case STATUS_SHIPPED:
            case STATUS_RECEIVED:
                vh.status.setBackground(resources.getDrawable(R.drawable.item_my_toys_status_mail_ok_background_shape));
                break;
            case STATUS_CHECK_IN:
                vh.status.setBackground(resources.getDrawable(R.drawable.item_my_toys_status_check_in_background_shape));
                break;
            case STATUS_WAIT_MAIL:
                vh.status.setBackground(resources.getDrawable(R.drawable.item_my_toys_status_wait_mail_background_shape));
                break;
            case STATUS_MAILING:
            case STATUS_MAILING_ALT:
                vh.status.setBackground(resources.getDrawable(R.drawable.item_my_toys_status_mailling_background_shape));
                break;
        }
        vh.status.setText(toy.expressStatusText);
        vh.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sf check comes first, so a toy with sf equal to 1 gets that notice even when
                // it was exchanged.
                if (toy.sf == 1) {
                    Toast.makeText(AppContext.getInstance(), R.string.my_toy_sf_tip, Toast.LENGTH_SHORT).show();
                } else if (toy.expressStatus == STATUS_EXCHANGED) {
                    Toast.makeText(AppContext.getInstance(), R.string.my_toy_exchange_tip, Toast.LENGTH_SHORT).show();
                } else {
                    openDetail(toy);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty list still yields one row; only a null list gives
        // zero.
        return wawaList == null ? 0 : wawaList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);

            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes the full span count and each toy takes one cell; with 3
                    // spans the header fills a row and toys sit three per row.
                    if (getItemViewType(position) == TYPE_HEADER) {
                        return gridManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });

            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    public void addItems(List<MyToyInfo.WawaListBean> toys) {
        int addStartPosition;
        // When no toys were held, the whole data set is refreshed. Later batches start after the
        // header and the existing toys: with 5 toys already shown at positions 1 to 5, new rows
        // begin at position 6.
        if (wawaList.size() == 0) {
            addStartPosition = 0;
        } else {
            addStartPosition = wawaList.size() + 1;
        }
        wawaList.addAll(toys);
        if (addStartPosition == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(addStartPosition, toys.size());
        }
    }

    public List<MyToyInfo.WawaListBean> getItems() {
        return wawaList;
    }

    public void clear() {
        if (wawaList != null) {
            // A fresh list replaces the old one, so a list returned earlier by getItems keeps its
            // contents.
            wawaList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    private void openDetail(MyToyInfo.WawaListBean item) {
        Intent intent = new Intent(AppContext.getInstance(), MyToyDetailActivity.class);
        // Starting an activity from the application context rather than from an activity requires
        // the new task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The detail screen receives the toy under my_toy_info and the header text under tips.
        bundle.putParcelable("my_toy_info", item);
        bundle.putString("tips", tips);
        intent.putExtras(bundle);
        AppContext.getInstance().startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; all other positions are toy rows.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
}
