/*
 * Describes a toy offered in rooms, with its coin price and counts of in-use, free and total
 * rooms. It can be built from a JSON string through fromJsonString, written out as JSON with Gson,
 * and passed through an Android Parcel whose writer and reader share one field order.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.network.HttpRequests;
import com.pridatra.catchtoy.util.Logger;

import org.json.JSONObject;

/**
 * 房间娃娃信息
 */
public class ToyInfo implements Parcelable {
    /**
     * 娃娃 id
     */
    public String id;
    /**
     * 娃娃名称
     */
    public String name;
    /**
     * 娃娃图片
     */
    public String image;

    /**
     * 币值
     */
    public int coin;
    /**
     * 使用中的房间数
     */
    public int inuseRoomNumber;
    /**
     * 总房间数
     */
    public int totalRoomNumber;
    /**
     * 空闲的房间数
     */
    public int freeRoomNumber;


    /**
     * Gson writes the public field names as keys, the same keys fromJsonString reads.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
    /**
     * Builds the object field by field with opt getters, so a missing key leaves a default instead
     * of throwing. If HttpRequests.parseJsonObject raises AppException, the message is logged and
     * a ToyInfo with null strings and zero counts is still returned, never null.
     */
    public static ToyInfo fromJsonString(String data) {
        ToyInfo toy = new ToyInfo();
        try {
            JSONObject jsonObject = HttpRequests.parseJsonObject(data);

            toy.id = jsonObject.optString("id");
            toy.name = jsonObject.optString("name");
            toy.image = jsonObject.optString("image");
            // optInt also accepts a numeric string such as "5" and gives 0 when the value is
            // absent or not a number.
            toy.coin = jsonObject.optInt("coin");
            toy.inuseRoomNumber = jsonObject.optInt("inuseRoomNumber");
            toy.totalRoomNumber = jsonObject.optInt("totalRoomNumber");
            toy.freeRoomNumber = jsonObject.optInt("freeRoomNumber");
        } catch (AppException e) {
            Logger.info("ToyInfo", e.getMessage());
        }
        return toy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeInt(this.coin);
        dest.writeInt(this.inuseRoomNumber);
        dest.writeInt(this.totalRoomNumber);
        dest.writeInt(this.freeRoomNumber);
    }

    public ToyInfo() {
    }

    protected ToyInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.coin = in.readInt();
        this.inuseRoomNumber = in.readInt();
        this.totalRoomNumber = in.readInt();
        this.freeRoomNumber = in.readInt();
    }

    public static final Creator<ToyInfo> CREATOR = new Creator<ToyInfo>() {
        @Override
        public ToyInfo createFromParcel(Parcel source) {
            return new ToyInfo(source);
        }

        @Override
        public ToyInfo[] newArray(int size) {
            return new ToyInfo[size];
        }
    };
}
