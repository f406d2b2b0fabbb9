/*
 * Carries one pager entry: a picture location, a flag saying whether it is a video, and the video
 * location. It is Parcelable so that arrays of entries can travel in fragment arguments.
 */
package me.iwf.photopicker.video;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoVideoViewInfo implements Parcelable {
    public static final Creator<PhotoVideoViewInfo> CREATOR = new Creator<PhotoVideoViewInfo>() {
        @Override
        public PhotoVideoViewInfo createFromParcel(Parcel in) {
            return new PhotoVideoViewInfo(in);
        }

        @Override
        public PhotoVideoViewInfo[] newArray(int size) {
            return new PhotoVideoViewInfo[size];
        }
    };

    /**视频链接*/
    private String videoUrl;

    /**图片链接*/
    private String imageUrl;

    /**是否是视频*/
    private boolean video;

    public PhotoVideoViewInfo() {
    }

    public PhotoVideoViewInfo(String imageUrl, boolean video, String videoUrl) {
        this.imageUrl = imageUrl;
        this.video = video;
        this.videoUrl = videoUrl;
    }

    protected PhotoVideoViewInfo(Parcel in) {
        this.imageUrl = in.readString();
        // Fields are read in exactly the order writeToParcel writes them (image, flag, video);
        // changing one side alone would mix up the values.
        this.video = in.readByte() != 0;
        this.videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        // The boolean is stored as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean getVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
