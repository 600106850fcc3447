/*
 * Paid video item passed between Android components as a Parcelable. Only isPay can change after
 * loading, for example from "0" to "1" once payment succeeds, and that change travels in any later
 * parcel because writeToParcel includes it. All eight fields are strings, written and read in one
 * order; price stays text, so a value like "9.90" is never parsed here.
 */
package com.britedex.icity.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：付费视频
 */
public class PayVideoEntity implements Parcelable {

    private String id;
    private String title;
    private String thumb;
    /**
     * 分类图标的地址
     */
    private String type;
    /**
     * 标签：1 热门，2 推荐
     */
    private String tag;
    /**
     * 是否已付费：1 已付费，0 未付费
     */
    private String isPay;
    private String price;
    /**
     * 视频地址
     */
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getIsPay() {
        return isPay;
    }

    /**
     * Stores any string as given; only "1" and "0" carry the meanings listed on the field.
     */
    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eight writes in declaration order; the Parcel constructor must read them in exactly this
     * order, or fields such as isPay and price would swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(type);
        dest.writeString(tag);
        dest.writeString(isPay);
        dest.writeString(price);
        dest.writeString(url);
    }

    public PayVideoEntity() {}

    private PayVideoEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumb = in.readString();
        type = in.readString();
        tag = in.readString();
        isPay = in.readString();
        price = in.readString();
        url = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances; newArray only allocates and leaves each
     * slot null.
     */
    public static final Creator<PayVideoEntity> CREATOR = new Creator<PayVideoEntity>() {

        @Override
        public PayVideoEntity createFromParcel(Parcel source) {
            return new PayVideoEntity(source);
        }

        @Override
        public PayVideoEntity[] newArray(int size) {
            return new PayVideoEntity[size];
        }
    };
}
