/*
 * Lists configured menu rows in a RecyclerView, each inflated from item_custom_menu with a
 * Glide-loaded icon and a title. setData swaps in a copy of the rows and redraws all of them. A
 * tap starts WebActivity with the row's title and url.
 */
package com.pridatra.catchtoy.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.bean.CustomMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra profile rows from the config: icon and title; a tap opens the row's url in the web screen.
 */
public class CustomMenuAdapter extends RecyclerView.Adapter<CustomMenuAdapter.MenuViewHolder> {
    private Activity activity;
    private List<CustomMenu> menus = new ArrayList<>();

    public CustomMenuAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the rows (the profile sets them on every resume).
     */
    public void setData(List<CustomMenu> menus) {
        // A copy is kept so the caller's list can change freely; notifyDataSetChanged then rebinds
        // every row.
        this.menus = new ArrayList<>(menus);
        notifyDataSetChanged();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent still
        // supplies the layout params.
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder vh, int position) {
        final CustomMenu menu = menus.get(position);
        // Glide is bound to the activity, so the loads follow the activity's lifecycle.
        Glide.with(activity).load(menu.getIcon()).into(vh.icon);
        vh.title.setText(menu.getTitle());
        // Each bind sets a fresh listener that captures this position's menu, so a recycled row
        // never opens the url of the row it showed before.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(activity, 0, menu.getTitle(), menu.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * Finds the icon and title views once per inflated row, so binding does no view lookups.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        MenuViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.menu_icon);
            title = (TextView) v.findViewById(R.id.menu_title);
        }
    }
}
