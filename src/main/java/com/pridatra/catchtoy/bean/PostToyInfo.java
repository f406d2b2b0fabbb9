/*
 * Holds the data for the mailing screen: the parsed list of won toys, the editable address and a
 * coupon. Toys are Parcelable, so a chosen toy and its spec list can go to another screen and come
 * back. The address can be replaced with setExpressArr and turned back into JSON with toJson for
 * sending, while the coupon is read only.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * 邮寄信息: the won toys that can be mailed, the address on file and a coupon.
 * JSON: {listArr:[{id,goods_id,goodsName,goodsImage,coin,sf,attribute:[...]}],
 * expressArr:{contact_person,tel,province,city,area,address,remark,city_code},
 * coupon:{id,name,expired_at}}.
 */
public class PostToyInfo {

    /**
     * Named listArr to match the JSON key; Gson fills fields by name, so this stays null when the
     * key is missing.
     */
    private List<ListArrBean> listArr;
    private ExpressArrBean expressArr;
    private CouponBean coupon;

    public List<ListArrBean> getListArr() {
        return listArr;
    }

    public ExpressArrBean getExpressArr() {
        return expressArr;
    }

    /**
     * Replaces the whole address object; edits made through the address's own setters change the
     * object already held here.
     */
    public void setExpressArr(ExpressArrBean expressArr) {
        this.expressArr = expressArr;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    /**
     * One won toy. sf 1 ships by express (顺丰); attribute lists the specs to pick from.
     */
    public static class ListArrBean implements Parcelable {
        /**
         * Strings from JSON, kept as strings: the ids, the toy name, its image and its coin cost.
         */
        private String id;
        private String goods_id;
        private String goodsName;
        private String goodsImage;
        private String coin;
        /**
         * An int, so a missing sf reads as 0, which is not the express value 1.
         */
        private int sf;
        /**
         * The specs together with their select flags; they are parcelled with the toy, so a pick
         * made on another screen comes back with it.
         */
        private List<CategorySelectInfo> attribute;

        /**
         * Public no-argument constructor, so a toy can be built by hand and filled through its
         * setters.
         */
        public ListArrBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public int getSf() {
            return sf;
        }

        public void setSf(int sf) {
            this.sf = sf;
        }

        public List<CategorySelectInfo> getAttribute() {
            return attribute;
        }

        public void setAttribute(List<CategorySelectInfo> attribute) {
            this.attribute = attribute;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.goods_id);
            dest.writeString(this.goodsName);
            dest.writeString(this.goodsImage);
            dest.writeString(this.coin);
            dest.writeInt(this.sf);
            // writeTypedList writes a null list as a marker, which createTypedArrayList reads back
            // as null, so a toy without specs keeps a null list rather than an empty one.
            dest.writeTypedList(this.attribute);
        }

        /**
         * Reads in the exact write order: five strings, then sf, then the spec list, using
         * CategorySelectInfo's CREATOR for each element.
         */
        protected ListArrBean(Parcel in) {
            this.id = in.readString();
            this.goods_id = in.readString();
            this.goodsName = in.readString();
            this.goodsImage = in.readString();
            this.coin = in.readString();
            this.sf = in.readInt();
            this.attribute = in.createTypedArrayList(CategorySelectInfo.CREATOR);
        }

        /**
         * Rebuilds toys, and arrays of toys, from a parcel, as Parcelable requires.
         */
        public static final Parcelable.Creator<ListArrBean> CREATOR = new Parcelable.Creator<ListArrBean>() {
            @Override
            public ListArrBean createFromParcel(Parcel source) {
                return new ListArrBean(source);
            }

            @Override
            public ListArrBean[] newArray(int size) {
                return new ListArrBean[size];
            }
        };
    }

    /**
     * The shipping address.
     */
    public static class ExpressArrBean {
        /**
         * Field names match the JSON keys in both directions: parsing fills the fields by name,
         * and toJson writes them under the same names.
         */
        private String contact_person;
        private String tel;
        private String province;
        private String city;
        private String area;
        private String address;
        private String remark;
        private String city_code;

        /**
         * Serializes the whole address with a new Gson each time; as Gson does by default, null
         * fields are left out of the output.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }

        public String getContact_person() {
            return contact_person;
        }

        public void setContact_person(String contact_person) {
            this.contact_person = contact_person;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCity_code() {
            return city_code;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }
    }

    /**
     * A coupon for free mailing; an empty id means none.
     */
    public static class CouponBean {
        /**
         * The id, name and expired_at all stay strings; an absent coupon object leaves the coupon
         * field itself null.
         */
        private String id;
        private String name;
        private String expired_at;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExpired_at() {
            return expired_at;
        }
    }
}
