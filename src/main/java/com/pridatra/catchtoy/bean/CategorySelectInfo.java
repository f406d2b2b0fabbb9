/*
 * A spec row that is parcelled together with its selection flag, so a pick survives being passed
 * between screens. The server fields have only getters, while select is the one value the device
 * can change.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One spec (size, colour...) of a won toy to pick before mailing: {id, title, image, stock};
 * stock 1 is selectable. select is the pick on this device only.
 */
public class CategorySelectInfo implements Parcelable {

    private String id;
    private String title;
    private String image;
    private int stock;
    /**
     * Not part of the server data: it reads as false after JSON parsing and keeps its value across
     * parcels.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getStock() {
        return stock;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeInt(this.stock);
        // The flag travels as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order as the write: id, title, image, stock, then the flag byte.
     */
    protected CategorySelectInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.stock = in.readInt();
        this.select = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CategorySelectInfo> CREATOR = new Parcelable.Creator<CategorySelectInfo>() {
        @Override
        public CategorySelectInfo createFromParcel(Parcel source) {
            return new CategorySelectInfo(source);
        }

        @Override
        public CategorySelectInfo[] newArray(int size) {
            return new CategorySelectInfo[size];
        }
    };
}
