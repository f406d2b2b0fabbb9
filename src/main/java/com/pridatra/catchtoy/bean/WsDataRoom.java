/*
 * Parcelable value filled from a websocket message, so it can travel in an Intent or Bundle
 * between screens. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: room, code, tradeNo, prize.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data of the websocket messages machine.wait, gameStart, gameError and gamePrize:
 * {room, code (machine), tradeNo, prize (1 = won)}.
 */
public class WsDataRoom implements Parcelable {

    private String room;
    private String code;
    private String tradeNo;
    private int prize;

    public String getRoom() {
        return room;
    }

    public String getCode() {
        return code;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getPrize() {
        return prize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor; swapping two writes would
        // silently swap room and code on the receiving side.
        dest.writeString(this.room);
        dest.writeString(this.code);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.prize);
    }

    protected WsDataRoom(Parcel in) {
        this.room = in.readString();
        this.code = in.readString();
        this.tradeNo = in.readString();
        this.prize = in.readInt();
    }

    /**
     * Required by Parcelable: Android finds this static field by name to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<WsDataRoom> CREATOR = new Parcelable.Creator<WsDataRoom>() {
        @Override
        public WsDataRoom createFromParcel(Parcel source) {
            return new WsDataRoom(source);
        }

        @Override
        public WsDataRoom[] newArray(int size) {
            return new WsDataRoom[size];
        }
    };
}
