/*
 * Describes a page opened with a navigation bar: an id, a title, a URL and optional left and right
 * ButtonEntity values. It travels between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor must handle the fields in the same order, and CREATOR is what
 * Android calls to rebuild an instance from a parcel.
 */
package com.britedex.icity.sdk.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：带导航栏的网页（标题、地址和左右按钮）
 */
public class NavEntity implements Parcelable {

    private String id;
    private String title;
    private String url;
    private ButtonEntity leftButton;
    private ButtonEntity rightButton;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ButtonEntity getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(ButtonEntity leftButton) {
        this.leftButton = leftButton;
    }

    public ButtonEntity getRightButton() {
        return rightButton;
    }

    public void setRightButton(ButtonEntity rightButton) {
        this.rightButton = rightButton;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        // The buttons are written with writeParcelable, which records their class name, so a null
        // button is written as null and read back as null.
        dest.writeParcelable(leftButton, flags);
        dest.writeParcelable(rightButton, flags);
    }

    public NavEntity() {}

    private NavEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        // Passing ButtonEntity's class loader lets readParcelable find that class when the parcel
        // is read in another process.
        leftButton = in.readParcelable(ButtonEntity.class.getClassLoader());
        rightButton = in.readParcelable(ButtonEntity.class.getClassLoader());
    }

    public static final Creator<NavEntity> CREATOR = new Creator<NavEntity>() {

        @Override
        public NavEntity createFromParcel(Parcel source) {
            return new NavEntity(source);
        }

        @Override
        public NavEntity[] newArray(int size) {
            return new NavEntity[size];
        }
    };
}
