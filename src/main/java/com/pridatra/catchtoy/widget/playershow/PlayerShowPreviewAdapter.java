/*
 * Shows up to three thumbnails of a post's media in a RecyclerView, using one view type fixed at
 * construction. Types 1 and 2 inflate the two-column item and anything else the three-column one.
 * getItemCount caps the rows at three, while getPhotoViewInfos covers every stored entry, so a tap
 * opens the viewer over the full set. For example, with 5 images, 3 cells are shown, and tapping
 * the third passes index 2 with a list of 5 entries.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.content.Context;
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

public class PlayerShowPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnPreviewClickListener listener;
    private ArrayList<PlayerShowImageEntity> images;

    public int typeTwoLeft = 1;
    public int typeTwoRight = 2;
    private int viewType;
    public int typeThree = 3;

    /**
     * The context is used for Glide loads, and listener receives image taps.
     */
    public PlayerShowPreviewAdapter(Context context, OnPreviewClickListener listener, int viewType) {
        this.context = context;
        this.listener = listener;
        this.viewType = viewType;
        images = new ArrayList<>();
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
        return new PreviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PreviewViewHolder vh = (PreviewViewHolder) holder;
        // Each row loads the small image with an error placeholder, and no video badge is drawn
        // here.
        final PlayerShowImageEntity entity = images.get(holder.getAdapterPosition());

        RequestOptions options = new RequestOptions()
                .error(R.mipmap.img_error);
        Glide.with(context)
                .load(entity.getSmall())
                .apply(options)
                .into(vh.image);

        vh.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The position is read at tap time, and the info list is rebuilt from all
                        // images, not only the visible three.
                        listener.onImageClick(holder.getAdapterPosition(), getPhotoViewInfos());
                    }
                }
        );
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every position means all cells share one layout.
        return viewType;
    }

    @Override
    public int getItemCount() {
        // the preview shows at most three images
        if (images.size() < 3) {
            return images.size();
        } else {
            return 3;
        }
    }

    /**
     * clearImages and resetImages both just empty the list and refresh.
     */
    public void clearImages() {
        images.clear();
        notifyDataSetChanged();
    }

    public void resetImages() {
        images.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the list. Rows beyond the third are kept for the viewer but never displayed.
     */
    public void addImages(List<PlayerShowImageEntity> images) {
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Gives one entry per stored image in order. Videos are flagged true with their url, and
     * images false with a fixed string.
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

    static class PreviewViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public PreviewViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.player_show_image);
        }
    }

    public interface OnPreviewClickListener {
        void onImageClick(int position, ArrayList<PhotoVideoViewInfo> photoInfos);
    }
}
