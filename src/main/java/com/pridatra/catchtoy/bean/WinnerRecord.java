/*
 * Holds one winner entry and converts it between JSON, via Gson, and an Android Parcel. The list
 * and single-object parsers use TypeToken so that Gson builds WinnerRecord instances. toJson
 * writes the same field names back out.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WinnerRecord implements Parcelable {

    public String complete_time;
    public String goods_name;
    public String nick_name;
    public String user_icon;
    public int winner_id;

    /**
     * A null string yields null rather than an empty list, so callers must check the result before
     * iterating.
     */
    public static List<WinnerRecord> arrayWinnerRecordFromData(String str) {

        Type listType = new TypeToken<ArrayList<WinnerRecord>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static WinnerRecord objectFromData(String str) {

        Type type = new TypeToken<WinnerRecord>() {
        }.getType();

        return new Gson().fromJson(str, type);
    }


    /**
     * Field names become JSON keys unchanged, for example complete_time.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.complete_time);
        dest.writeString(this.goods_name);
        dest.writeString(this.nick_name);
        dest.writeString(this.user_icon);
        // winner_id is written last as an int, matching the final readInt in the Parcel
        // constructor; all other fields are strings.
        dest.writeInt(this.winner_id);
    }

    public WinnerRecord() {
    }

    protected WinnerRecord(Parcel in) {
        this.complete_time = in.readString();
        this.goods_name = in.readString();
        this.nick_name = in.readString();
        this.user_icon = in.readString();
        this.winner_id = in.readInt();
    }

    public static final Parcelable.Creator<WinnerRecord> CREATOR = new Parcelable.Creator<WinnerRecord
            >() {
        @Override
        public WinnerRecord createFromParcel(Parcel source) {
            return new WinnerRecord(source);
        }

        @Override
        public WinnerRecord[] newArray(int size) {
            return new WinnerRecord[size];
        }
    };
}
