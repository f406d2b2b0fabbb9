/*
 * Holds one banner entry as strings and converts it two ways. Gson turns JSON text into a single
 * item or a list, and Parcelable flattens it into an Android Parcel and back. The parcel writer
 * and the Parcel constructor handle the same eight fields in the same order, so a new field must
 * go into both at the same position.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BannerItem implements Parcelable {


    public String id;
    public String banner_name;
    public String banner_img;
    public String banner_url;
    public String banner_order;
    public String rec_status;
    public String created_at;
    public String updated_at;

    public static List<BannerItem> arrayBannerItemFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic ArrayList<BannerItem> type at run
        // time, so Gson fills the list with BannerItem objects rather than generic maps; a null
        // string gives null.
        Type listType = new TypeToken<ArrayList<BannerItem>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static BannerItem objectFromData(String str) {

        Type type = new TypeToken<BannerItem>() {
        }.getType();

        return new Gson().fromJson(str, type);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that the Parcel constructor reads back, field for field.
        dest.writeString(this.id);
        dest.writeString(this.banner_name);
        dest.writeString(this.banner_img);
        dest.writeString(this.banner_url);
        dest.writeString(this.banner_order);
        dest.writeString(this.rec_status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
    }

    public BannerItem() {
    }

    protected BannerItem(Parcel in) {
        this.id = in.readString();
        this.banner_name = in.readString();
        this.banner_img = in.readString();
        this.banner_url = in.readString();
        this.banner_order = in.readString();
        this.rec_status = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
    }

    public static final Parcelable.Creator<BannerItem> CREATOR = new Parcelable.Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };
}
