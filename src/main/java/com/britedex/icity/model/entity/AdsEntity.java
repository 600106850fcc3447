/*
 * Ad record with title, image, jump type, URL, target id and login flag, made Parcelable so it can
 * travel in Intents and Bundles; writeToParcel and the private Parcel constructor must handle the
 * fields in the same order.
 */
package com.britedex.icity.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：广告（点击时按 type 跳转）
 */
public class AdsEntity implements Parcelable {

    private String title;
    private String imageUrl;
    /**
     * 跳转类型：0 系统，1 新闻，6 活动，7 应用，9 主题，10 外部链接
     */
    private String type;
    private String url;
    /**
     * 所关联的对象id
     */
    private String objId;
    /**
     * 是否需要登录
     */
    private boolean isBind;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(objId);
        // The boolean goes out as one byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isBind ? 1 : 0));
    }

    public AdsEntity() {}

    /**
     * Reads in exactly the write order: title, imageUrl, type, url, objId, then the flag byte; a
     * change to one side must be mirrored on the other.
     */
    private AdsEntity(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        type = in.readString();
        url = in.readString();
        objId = in.readString();
        isBind = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static CREATOR; newArray gives an array of nulls of the
     * asked size.
     */
    public static final Creator<AdsEntity> CREATOR = new Creator<AdsEntity>() {

        @Override
        public AdsEntity createFromParcel(Parcel source) {
            return new AdsEntity(source);
        }

        @Override
        public AdsEntity[] newArray(int size) {
            return new AdsEntity[size];
        }
    };
}
