/*
 * City record that carries the server region id, display name, index letter, Baidu city code and
 * coordinates, and moves between Android components as a Parcelable. Coordinates can be set but
 * not read through this class, yet they still travel in the parcel. writeToParcel and the Parcel
 * constructor list the six fields in one order, four strings then two doubles, and an added field
 * must go into both at the same position.
 */
package com.britedex.icity.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：城市
 */
public class CityEntity implements Parcelable {

    /**
     * 城市id（服务器的区域id）
     */
    private String regionId;
    private String cityName;
    /**
     * 索引字母
     */
    private String nameSort;
    /**
     * 百度城市编码
     */
    private String baiduCityId;
    /**
     * Stays 0.0 until setLatitude is called, so an unset city parcels with latitude 0.
     */
    private double latitude;
    private double longitude;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getNameSort() {
        return nameSort;
    }

    public void setNameSort(String nameSort) {
        this.nameSort = nameSort;
    }

    public String getBaiduCityId() {
        return baiduCityId;
    }

    public void setBaiduCityId(String baiduCityId) {
        this.baiduCityId = baiduCityId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionId);
        dest.writeString(cityName);
        dest.writeString(nameSort);
        dest.writeString(baiduCityId);
        // The doubles follow the strings; the reader must consume the four strings first, or every
        // later value shifts.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public CityEntity() {}

    private CityEntity(Parcel in) {
        regionId = in.readString();
        cityName = in.readString();
        nameSort = in.readString();
        baiduCityId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Android finds this public static field by name when unparceling; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<CityEntity> CREATOR = new Creator<CityEntity>() {

        @Override
        public CityEntity createFromParcel(Parcel source) {
            return new CityEntity(source);
        }

        @Override
        public CityEntity[] newArray(int size) {
            return new CityEntity[size];
        }
    };
}
