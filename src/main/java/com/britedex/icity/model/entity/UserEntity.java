/*
 * A user's profile, passed between Android components as a Parcelable. Most profile fields have a
 * getter and a setter; phone and integral can only be read, and the push ids baiDuId and channelId
 * can only be written, yet all nine fields are parcelled. Every field is a string, including codes
 * such as sex "1" or "2" and type "0" or "1", and writeToParcel and the Parcel constructor keep
 * one fixed order.
 */
package com.britedex.icity.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：用户信息
 */
public class UserEntity implements Parcelable {

    private String userId;
    private String nickName;
    /**
     * 性别：1 男，2 女
     */
    private String sex;
    /**
     * 用户类型：0 游客，1 登录用户
     */
    private String type;
    /**
     * 头像地址
     */
    private String avatar;
    private String tellPhone;
    /**
     * 积分
     */
    private String integral;
    /**
     * 百度推送的 userId 和 channelId
     */
    private String baiDuId;
    private String channelId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTellPhone() {
        return tellPhone;
    }

    public String getIntegral() {
        return integral;
    }

    /**
     * Write-only here: the value is kept to travel in the parcel or to be read by code that
     * accesses fields directly.
     */
    public void setBaiDuId(String baiDuId) {
        this.baiDuId = baiDuId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(sex);
        dest.writeString(type);
        dest.writeString(avatar);
        dest.writeString(tellPhone);
        dest.writeString(integral);
        dest.writeString(baiDuId);
        dest.writeString(channelId);
    }

    public UserEntity() {}

    /**
     * Fields the sender left null come back null, since Parcel carries null strings.
     */
    private UserEntity(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        sex = in.readString();
        type = in.readString();
        avatar = in.readString();
        tellPhone = in.readString();
        integral = in.readString();
        baiDuId = in.readString();
        channelId = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild a UserEntity; newArray only allocates and
     * leaves each slot null.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {

        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
