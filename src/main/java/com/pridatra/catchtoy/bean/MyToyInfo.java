/*
 * Models a paged list of the user's toys as Gson reads it from JSON. The SerializedName keys map
 * the server's field names onto the Java fields, such as copywriting onto tips and goods_id onto
 * goodsId. Paging data, the owning user and the toy entries sit in three nested classes. Only the
 * toy entry is Parcelable, so single entries can be written to a Parcel while the page and user
 * parts stay JSON-only.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 我的娃娃
 */
public class MyToyInfo {

    @SerializedName("copywriting")
    public String tips;
    @SerializedName("pages")
    public PagesBean pages;
    @SerializedName("userArr")
    public UserArrBean userArr;
    @SerializedName("wawaList")
    public List<WawaListBean> wawaList;

    public static class PagesBean {

        /**
         * Gson reads totalCount as a String, so callers must convert it before doing arithmetic
         * with the int page fields.
         */
        @SerializedName("PageCount")
        public int PageCount;
        @SerializedName("currentPage")
        public int currentPage;
        @SerializedName("pageParam")
        public String pageParam;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("pageSizeParam")
        public String pageSizeParam;
        @SerializedName("totalCount")
        public String totalCount;
    }

    public static class UserArrBean {

        @SerializedName("id")
        public String id;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
    }

    /**
     * There is only the Parcel constructor, so Gson creates instances without running any
     * constructor and fills the fields directly.
     */
    public static class WawaListBean implements Parcelable{

        @SerializedName("id")
        public String id;
        @SerializedName("goods_id")
        public String goodsId;
        @SerializedName("goodsName")
        public String goodsName;
        @SerializedName("goodsImage")
        public String goodsImage;
        @SerializedName("coin")
        public String coin;
        @SerializedName("status")
        public String status;
        @SerializedName("statusText")
        public String statusText;
        @SerializedName("created_at")
        public String createdAt;

        /**
         * 物流的状态
         */
        @SerializedName("sf")
        public int sf;

        @SerializedName("expressStatus")
        public int expressStatus;
        @SerializedName("expressStatusText")
        public String expressStatusText;

        /**
         * Reads fields in the exact order writeToParcel writes them. sf comes last here even
         * though it is declared before expressStatus, so both methods must change together.
         */
        protected WawaListBean(Parcel in) {
            id = in.readString();
            goodsId = in.readString();
            goodsName = in.readString();
            goodsImage = in.readString();
            coin = in.readString();
            status = in.readString();
            statusText = in.readString();
            createdAt = in.readString();
            expressStatus = in.readInt();
            expressStatusText = in.readString();
            sf = in.readInt();
        }


        /**
         * Gson uses the SerializedName keys, so the output carries the server's names such as
         * goods_id and created_at rather than the Java field names.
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
            dest.writeString(id);
            dest.writeString(goodsId);
            dest.writeString(goodsName);
            dest.writeString(goodsImage);
            dest.writeString(coin);
            dest.writeString(status);
            dest.writeString(statusText);
            dest.writeString(createdAt);
            dest.writeInt(expressStatus);
            dest.writeString(expressStatusText);
            dest.writeInt(sf);
        }

        public static final Parcelable.Creator<WawaListBean> CREATOR = new Parcelable.Creator<WawaListBean>() {
            @Override
            public WawaListBean createFromParcel(Parcel in) {
                return new WawaListBean(in);
            }

            @Override
            public WawaListBean[] newArray(int size) {
                return new WawaListBean[size];
            }
        };
    }
}
