/*
 * Web page to open, with a related object id, title, page address and type code, passed as a
 * Parcelable. Every field is a settable string, and writeToParcel and the Parcel constructor share
 * the order id, title, contentUrl, type.
 */
package com.britedex.icity.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：网页（打开网页界面时传入）
 */
public class WebEntity implements Parcelable {

    /**
     * 所关联的对象id
     */
    private String id;
    private String title;
    /**
     * 页面地址
     */
    private String contentUrl;
    /**
     * 类型，与广告的跳转类型相同
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(contentUrl);
        dest.writeString(type);
    }

    /**
     * All four fields start null and stay null until set; null survives the parcel round trip.
     */
    public WebEntity() {}

    private WebEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        contentUrl = in.readString();
        type = in.readString();
    }

    /**
     * Android uses this to rebuild a WebEntity from a parcel; newArray only allocates and leaves
     * each slot null.
     */
    public static final Creator<WebEntity> CREATOR = new Creator<WebEntity>() {

        @Override
        public WebEntity createFromParcel(Parcel source) {
            return new WebEntity(source);
        }

        @Override
        public WebEntity[] newArray(int size) {
            return new WebEntity[size];
        }
    };
}
