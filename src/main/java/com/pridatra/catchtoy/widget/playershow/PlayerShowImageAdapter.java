/*
 * Shows a post's images in a RecyclerView where every row uses the single view type given to the
 * constructor. Types 1 and 2 inflate the two-column item layout, and any other type inflates the
 * three-column one. Each row loads the small image with an error placeholder and shows a video
 * badge for video entries. A tap passes the tapped position and a list built from all the images
 * to the listener. hasVideo is set while a video row is bound and reset by clearImages and
 * addImages.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.UploadFileJsonInfo;
import com.pridatra.catchtoy.bean.playershow.PlayerShowImageEntity;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.video.PhotoVideoViewInfo;

public class PlayerShowImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private OnImageItemClickListener listener;
    private ArrayList<PlayerShowImageEntity> images;

    /**
     * These values are compared against the constructor's viewType in onCreateViewHolder;
     * typeThree itself is never tested, so it falls to the else branch.
     */
    public int typeTwoLeft = 1;
    public int typeTwoRight = 2;
    private int viewType;
    public int typeThree = 3;
    private boolean hasVideo;

    public PlayerShowImageAdapter(Activity activity, OnImageItemClickListener listener, int viewType) {
        this.activity = activity;
        this.listener = listener;
        this.viewType = viewType;
        images = new ArrayList<>();
        hasVideo = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == typeTwoLeft) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.panda_item_player_show_list_photo_two, parent, false);
        } else if (viewType == typeTwoRight) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.panda_item_player_show_list_photo_two, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.panda_item_player_show_list_photo_three, parent, false);
        }
        return new ImageItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageItemViewHolder vh = (ImageItemViewHolder) holder;
        final PlayerShowImageEntity entity = images.get(holder.getAdapterPosition());

        RequestOptions options = new RequestOptions()
                .error(R.mipmap.img_error);
        Glide.with(activity)
                .load(entity.getSmall())
                .apply(options)
                .into(vh.image);
        // The entry's type is compared to TYPE_VIDEO ignoring case. A match sets hasVideo and
        // shows the badge; any other type hides the badge on the recycled row.
        if (entity.getType().equalsIgnoreCase(UploadFileJsonInfo.TYPE_VIDEO)) {
            hasVideo = true;
            vh.videoIcon.setVisibility(View.VISIBLE);
        } else {
            vh.videoIcon.setVisibility(View.GONE);
        }
        vh.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The position is read when the tap happens, and the info list is rebuilt
                        // on each tap from the current images.
                        listener.onImageClick(holder.getAdapterPosition(), getPhotoViewInfos());
                    }
                }
        );
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so one adapter never mixes the two layouts.
        return viewType;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void clearImages() {
        hasVideo = false;
        images.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the list like clearImages does, but leaves hasVideo unchanged.
     */
    public void resetImages() {
        images.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current images rather than replacing them, then refreshes every row.
     */
    public void addImages(List<PlayerShowImageEntity> images) {
        hasVideo = false;
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Produces one entry per stored image, in order, so a tapped adapter position indexes the same
     * item. Videos carry true and their url, and images carry false and a fixed string.
     */
    public ArrayList<PhotoVideoViewInfo> getPhotoViewInfos() {
        ArrayList<PhotoVideoViewInfo> result = new ArrayList<PhotoVideoViewInfo>();
        for (PlayerShowImageEntity entity: images) {
            if (entity.getType().equalsIgnoreCase(UploadFileJsonInfo.TYPE_VIDEO)) {
                result.add(new PhotoVideoViewInfo(entity.getNormal(), true, entity.getUrl()));
            } else {
                result.add(new PhotoVideoViewInfo(entity.getNormal(), false, "\'"));
            }
        }
        return result;
    }

    static class ImageItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView videoIcon;
        public ImageItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.player_show_image);
            videoIcon = itemView.findViewById(R.id.player_show_video);
        }
    }

    public interface OnImageItemClickListener {
        void onImageClick(int position, ArrayList<PhotoVideoViewInfo> photoInfos);
    }
}
