/*
 * Holds the media chosen for a new post in a grid. Type 0 is an image, 1 is a local video and -1
 * is the add button. The mutators keep an optional video at slot 0, then the images, then one
 * trailing add button while there are fewer than nine entries. A tap goes to onVideoClick, to
 * onItemClick with an index counted among the images only, or to onAddClick. hasVideo is set when
 * a video row is bound and cleared by removeVideo; resetPhotos and the index shift both depend on
 * it.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ShowPhotoVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.video.PhotoVideoViewInfo;

public class SelectPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnPhotoSelectListener listener;
    private ArrayList<ShowPhotoVideoInfo> photoList;
    private boolean hasVideo;

    public SelectPhotoAdapter(Context context, OnPhotoSelectListener listener) {
        this.context = context;
        this.listener = listener;
        photoList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.panda_item_selelct_photo, parent, false);
        return new SelectPhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SelectPhotoViewHolder vh = (SelectPhotoViewHolder) holder;
        final ShowPhotoVideoInfo info = photoList.get(holder.getAdapterPosition());
        // type -1: add button, 1: local video, otherwise: image
        if (info.getType() == -1) {
            vh.videoSign.setVisibility(View.GONE);
            vh.photoImage.setImageResource(R.mipmap.send_playershow_add_photo);
        } else if (info.getType() == 1) {
            vh.videoSign.setVisibility(View.VISIBLE);
            hasVideo = true;
            Glide.with(context).load(Uri.fromFile(new File(info.getPath()))).into(vh.photoImage);
        } else {
            vh.videoSign.setVisibility(View.GONE);
            Glide.with(context).load(info.getPath()).into(vh.photoImage);
        }
        vh.photoImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (info.getType() == 1) {
                            listener.onVideoClick(info.getPath());
                        } else if (info.getType() == 0) {
                            int index = holder.getAdapterPosition();
                            // the video occupies the first slot, so image indexes are shifted by one
                            if (hasVideo) {
                                // For example, with a video at 0 and images at 1 to 3, tapping
                                // position 2 gives index 1, which matches the image-only order of
                                // getPaths and getPhotoViewInfos.
                                index = index - 1;
                            }
                            listener.onItemClick(index);
                        } else {
                            listener.onAddClick();
                        }
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * With a video, slot 0 is kept and the add button is restored after it. Without one, the list
     * is emptied completely, with no add button.
     */
    public void resetPhotos() {
        if (hasVideo) {
            ShowPhotoVideoInfo video = photoList.get(0);
            photoList.clear();
            photoList.add(video);
            photoList.add(new ShowPhotoVideoInfo(-1, ""));
        } else {
            photoList.clear();
        }
        notifyDataSetChanged();
    }

    public void showAddButtonOnly() {
        photoList.clear();
        photoList.add(new ShowPhotoVideoInfo(-1, ""));
        notifyDataSetChanged();
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    /**
     * For example, [img, img, add] plus 2 photos becomes four entries once the button is dropped.
     * That is under nine, so the button returns, giving five. If nine or more entries result, no
     * add button is appended.
     */
    public void addPhotos(List<ShowPhotoVideoInfo> photos) {
        // drop the trailing add button before appending
        if (photoList.size()!=0) {
            photoList.remove(photoList.size() - 1);
        }
        photoList.addAll(photos);
        if (photoList.size()<9) {
            photoList.add(new ShowPhotoVideoInfo(-1, ""));
        }
        notifyDataSetChanged();
    }

    /**
     * Expects a non-empty list, because slot 0 is read first. The photo replaces a video already
     * at the front or is inserted ahead of everything. If that makes nine entries, index 8, the
     * last one, is dropped. For example, seven images plus the button plus a new video gives nine,
     * and the button is removed.
     */
    public void addPhoto(ShowPhotoVideoInfo photo) {
        if (photoList.get(0).getType() == 1) {
            photoList.remove(0);
        }
        photoList.add(0, photo);
        if (photoList.size() == 9) {
            photoList.remove(8);
        }
        notifyDataSetChanged();
    }

    /**
     * Only a type 1 entry at slot 0 counts as the video. The grid refreshes even when there was
     * none.
     */
    public void removeVideo() {
        if (photoList.get(0).getType() == 1) {
            photoList.remove(0);
            hasVideo = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it bypass the notify calls.
     */
    public ArrayList<ShowPhotoVideoInfo> getPhotoList() {
        return photoList;
    }

    /**
     * Collects only type 0 paths, skipping the video and the add button.
     */
    public ArrayList<String> getPaths() {
        ArrayList<String> result = new ArrayList<String>();
        for (ShowPhotoVideoInfo info: photoList) {
            if (info.getType() == 0) {
                result.add(info.getPath());
            }
        }
        return result;
    }

    public ArrayList<PhotoVideoViewInfo> getPhotoViewInfos() {
        ArrayList<PhotoVideoViewInfo> result = new ArrayList<PhotoVideoViewInfo>();
        for (ShowPhotoVideoInfo info: photoList) {
            if (info.getType() == 0) {
                result.add(new PhotoVideoViewInfo(info.getPath(), false, ""));
            }
        }
        return result;
    }

    /**
     * Counts the images and the video, subtracting each add button. For example, [video, img, img,
     * add] gives 3.
     */
    public int getPhotoCount() {
        int count = photoList.size();
        for (ShowPhotoVideoInfo info: photoList) {
            if (info.getType() == -1) {
                count--;
            }
        }
        return count;
    }

    static class SelectPhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoImage;
        ImageView videoSign;
        public SelectPhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.select_photo_item);
            videoSign = itemView.findViewById(R.id.video_sign);
        }
    }

    public interface OnPhotoSelectListener {
        void onItemClick(int position);
        void onAddClick();
        void onVideoClick(String path);
    }
}
