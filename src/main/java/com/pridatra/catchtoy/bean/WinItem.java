/*
 * Pairs a URL with a selection flag so the pair can cross an Android Parcel.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WinItem implements Parcelable{
    public String mUrl;
    public boolean mSelect;

    public WinItem(String url) {
        mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUrl);
        // The Parcel stores the boolean as one byte, 1 for true and 0 for false. The constructor
        // below treats any non-zero byte as true and must read it after the URL.
        dest.writeByte(this.mSelect ? (byte) 1 : (byte) 0);
    }

    protected WinItem(Parcel in) {
        this.mUrl = in.readString();
        this.mSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WinItem> CREATOR = new Parcelable.Creator<WinItem>() {
        @Override
        public WinItem createFromParcel(Parcel source) {
            return new WinItem(source);
        }

        @Override
        public WinItem[] newArray(int size) {
            return new WinItem[size];
        }
    };
}
