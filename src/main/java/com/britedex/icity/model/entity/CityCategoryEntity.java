/*
 * News category name and id that can be handed between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must keep the same field order, name then id,
 * because a Parcel is read back by position. CREATOR is the static hook Android uses to rebuild
 * instances.
 */
package com.britedex.icity.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：城市新闻分类
 */
public class CityCategoryEntity implements Parcelable {

    private String categoryName;
    private String categoryId;

    public CityCategoryEntity(String categoryName, String categoryId) {
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; swapping these two lines would swap name and id
        // on the receiving side.
        dest.writeString(categoryName);
        dest.writeString(categoryId);
    }

    /**
     * Leaves both fields null; writeString accepts null and readString returns it, so such an
     * instance still round-trips.
     */
    public CityCategoryEntity() {}

    private CityCategoryEntity(Parcel in) {
        categoryName = in.readString();
        categoryId = in.readString();
    }

    public static final Creator<CityCategoryEntity> CREATOR = new Creator<CityCategoryEntity>() {

        @Override
        public CityCategoryEntity createFromParcel(Parcel source) {
            return new CityCategoryEntity(source);
        }

        @Override
        public CityCategoryEntity[] newArray(int size) {
            return new CityCategoryEntity[size];
        }
    };
}
