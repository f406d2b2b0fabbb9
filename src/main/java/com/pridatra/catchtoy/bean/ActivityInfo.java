/*
 * Carries a tappable promotion between screens as a Parcelable. It can be built empty for JSON,
 * from the start-screen ad, or from a parcel. Fields are always written and read in the same
 * order: toCode, toData, image, title.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动: a banner, popup or ad whose tap opens a target. toCode picks the target and toData
 * carries its argument. JSON: {toCode, toData, image, title}.
 */
public class ActivityInfo implements Parcelable {

    private int toCode;
    private String toData;
    private String image;
    private String title;

    public ActivityInfo() {
    }

    /**
     * Copies the four fields the ad shares with this class and drops the ad's seconds, so an
     * ActivityInfo holds no display time; the ad must not be null.
     */
    public ActivityInfo(ThemeInfo.ADBean ad) {
        this.toCode = ad.getToCode();
        this.toData = ad.getToData();
        this.image = ad.getImage();
        this.title = ad.getTitle();
    }

    public int getToCode() {
        return toCode;
    }

    public void setToCode(int toCode) {
        this.toCode = toCode;
    }

    public String getToData() {
        return toData;
    }

    public void setToData(String toData) {
        this.toData = toData;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly; reordering or adding a field on
        // only one side would read values into the wrong fields.
        dest.writeInt(this.toCode);
        dest.writeString(this.toData);
        dest.writeString(this.image);
        dest.writeString(this.title);
    }

    protected ActivityInfo(Parcel in) {
        this.toCode = in.readInt();
        this.toData = in.readString();
        this.image = in.readString();
        this.title = in.readString();
    }

    /**
     * The static CREATOR field that Android requires to rebuild this object, and arrays of it,
     * from a parcel.
     */
    public static final Parcelable.Creator<ActivityInfo> CREATOR = new Parcelable.Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            return new ActivityInfo(source);
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };
}
