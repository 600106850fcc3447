/*
 * Navigation-bar button described by a web page: a type code, text, and the JS callback name to
 * call on click, passed as a Parcelable. The text-only constructor leaves type and clickListener
 * null, so such a button has no callback until setClickListener is called. Fields are parcelled in
 * the order type, text, clickListener.
 */
package com.britedex.icity.sdk.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：导航栏按钮
 */
public class ButtonEntity implements Parcelable {

    /**
     * 类型：1 图片，2 文字
     */
    private String type;
    private String text;
    /**
     * 点击时回调的 JS 方法名
     */
    private String clickListener;

    public ButtonEntity() {}

    /**
     * type is not set to "2" here; it stays null unless setType is called.
     */
    public ButtonEntity(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public String getClickListener() {
        return clickListener;
    }

    public void setClickListener(String clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(clickListener);
    }

    /**
     * Must read in writeToParcel's order; it is private, so instances are rebuilt from a parcel
     * only through CREATOR.
     */
    private ButtonEntity(Parcel in) {
        type = in.readString();
        text = in.readString();
        clickListener = in.readString();
    }

    public static final Creator<ButtonEntity> CREATOR = new Creator<ButtonEntity>() {

        @Override
        public ButtonEntity createFromParcel(Parcel source) {
            return new ButtonEntity(source);
        }

        @Override
        public ButtonEntity[] newArray(int size) {
            return new ButtonEntity[size];
        }
    };
}
