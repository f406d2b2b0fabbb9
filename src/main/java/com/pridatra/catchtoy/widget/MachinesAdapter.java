/*
 * Shows the rooms for one toy in a RecyclerView. Every cell repeats the same toy image and name,
 * numbers the room by its list position and colours a status label. setData replaces the rooms
 * with a copy and clear empties them, and both redraw all cells. A tap passes the room id to
 * ToyAdapter.openPlayRoom.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room grid of one toy. Every cell shows the toy and the room's status (status 1 = playing); a tap
 * enters the room as the toy grid does (ToyAdapter.openPlayRoom).
 */
public class MachinesAdapter extends RecyclerView.Adapter<MachinesAdapter.MachineViewHolder> {
    private ToyInfo toyInfo;
    private Context context;
    /**
     * The list starts empty, so the grid shows nothing until setData is called.
     */
    private List<RoomListInfo.RoomListBean> rooms = new ArrayList<>();

    public MachinesAdapter(ToyInfo toyInfo, Context context) {
        this.toyInfo = toyInfo;
        this.context = context;
    }

    /**
     * Replaces the rooms.
     */
    public void setData(List<RoomListInfo.RoomListBean> rooms) {
        this.rooms = new ArrayList<>(rooms);
        notifyDataSetChanged();
    }

    public void clear() {
        // This clears the adapter's own copy, never the list that was passed to setData.
        rooms.clear();
        notifyDataSetChanged();
    }

    @Override
    public MachineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MachineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_machine, parent, false));
    }

    @Override
    public void onBindViewHolder(MachineViewHolder vh, int position) {
        final RoomListInfo.RoomListBean room = rooms.get(position);
        // The toy, not the room, supplies the image and name, so cells differ only in number and
        // status.
        Glide.with(context).load(toyInfo.image).into(vh.icon);
        vh.name.setText(toyInfo.name);
        // Room numbers come from the position and count from 1; the third cell shows 3 whatever
        // its room id is.
        vh.number.setText(String.format(context.getString(R.string.machine_room_number), position + 1));
        // A room without stats counts as idle, as does any status other than 1.
        if (room.getRoomStat() != null && room.getRoomStat().getStatus() == 1) {
            vh.status.setText(R.string.playing);
            vh.status.setBackgroundResource(R.drawable.item_status_playing_background_shape);
        } else {
            vh.status.setText(R.string.idle);
            vh.status.setBackgroundResource(R.drawable.item_status_idle_background_shape);
        }
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room captured at bind time is the one entered.
                ToyAdapter.openPlayRoom(room.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Finds the four views once per inflated cell, so binding does no view lookups.
     */
    static class MachineViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView number;
        TextView status;

        MachineViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.item_icon);
            name = (TextView) v.findViewById(R.id.item_name);
            number = (TextView) v.findViewById(R.id.item_number);
            status = (TextView) v.findViewById(R.id.item_status);
        }
    }
}
