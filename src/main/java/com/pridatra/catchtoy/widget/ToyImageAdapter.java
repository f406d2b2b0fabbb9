/*
 * Shows extra toy images from a list of URLs, one image per row, each loaded with Glide into the
 * row's icon view. The adapter keeps the very list it was given, so changes made to it elsewhere
 * appear on screen only after a notify call.
 */
package com.pridatra.catchtoy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;

import java.util.ArrayList;
import java.util.List;

public class ToyImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null list is accepted and counts as zero rows.
     */
    private List<String> imageUrls;

    public ToyImageAdapter(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toy_additional_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Each bind starts a load for the URL at this position, which replaces any earlier load on
        // a recycled view.
        Glide.with(imageViewHolder.icon.getContext()).load(imageUrls.get(position)).into(imageViewHolder.icon);
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ImageViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
        }
    }
}
