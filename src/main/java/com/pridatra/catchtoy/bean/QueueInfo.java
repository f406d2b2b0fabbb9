/*
 * Holds a player's queue state for a room as three ints and flattens them into an Android Parcel
 * in a fixed order. The getters and setters are plain accessors. CREATOR rebuilds an instance by
 * reading the ints back in the order writeToParcel wrote them.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The constructors are protected, so code outside the package builds one only through CREATOR or
 * a subclass (the room status of RoomInfo).
 */
public class QueueInfo implements Parcelable {
    /**
     * 是否在排队
     */
    private int status;
    /**
     * 排队人数
     */
    private int queuingNumber;
    /**
     * 你前面还有几个人排队
     */
    private int myQueuingIndex;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQueuingNumber() {
        return queuingNumber;
    }

    public void setQueuingNumber(int queuingNumber) {
        this.queuingNumber = queuingNumber;
    }

    public int getMyQueuingIndex() {
        return myQueuingIndex;
    }

    public void setMyQueuingIndex(int myQueuingIndex) {
        this.myQueuingIndex = myQueuingIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.queuingNumber);
        dest.writeInt(this.myQueuingIndex);
    }

    /**
     * All three counts stay 0 until setters or a subclass fill them.
     */
    protected QueueInfo() {
    }

    /**
     * Reads the three ints in the order writeToParcel writes them; any mismatch would shift every
     * later value into the wrong field.
     */
    protected QueueInfo(Parcel in) {
        this.status = in.readInt();
        this.queuingNumber = in.readInt();
        this.myQueuingIndex = in.readInt();
    }

    public static final Parcelable.Creator<QueueInfo> CREATOR = new Parcelable
            .Creator<QueueInfo>() {
        @Override
        public QueueInfo createFromParcel(Parcel source) {
            return new QueueInfo(source);
        }

        @Override
        public QueueInfo[] newArray(int size) {
            return new QueueInfo[size];
        }
    };
}
