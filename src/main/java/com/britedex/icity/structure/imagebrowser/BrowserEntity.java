/*
 * Carries images from a page to ImageBrowserActivity inside an Intent: the URL list and the
 * 0-based index of the first image to show. The default constructor leaves the list null and the
 * index 0.
 */
package com.britedex.icity.structure.imagebrowser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 功能：网页传入的图片浏览数据（图片地址和开始显示的位置）
 */
public class BrowserEntity implements Parcelable {

    private ArrayList<String> picList;
    private int picIndex;

    public ArrayList<String> getPicList() {
        return picList;
    }

    public int getPicIndex() {
        return picIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write and read order must match, list first and index second; a null list is written as
        // null and read back as null.
        dest.writeStringList(picList);
        dest.writeInt(picIndex);
    }

    public BrowserEntity() {}

    private BrowserEntity(Parcel in) {
        picList = in.createStringArrayList();
        picIndex = in.readInt();
    }

    public static final Creator<BrowserEntity> CREATOR = new Creator<BrowserEntity>() {

        @Override
        public BrowserEntity createFromParcel(Parcel source) {
            return new BrowserEntity(source);
        }

        @Override
        public BrowserEntity[] newArray(int size) {
            return new BrowserEntity[size];
        }
    };
}
