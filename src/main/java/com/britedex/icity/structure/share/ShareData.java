/*
 * Carries five share strings: title, text, image URL, link URL and channel URL. It can be filled
 * from JSON through Gson, where the image field arrives under the key "imgUrl". It can also cross
 * Android component boundaries as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order, and CREATOR connects the two.
 */
package com.britedex.icity.structure.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareData implements Parcelable {

    private String title;//分享的标题
    private String text;//分享的内容
    /**
     * Gson reads and writes this field under the JSON name "imgUrl" instead of "imageUrl".
     */
    @SerializedName("imgUrl")
    private String imageUrl;//分享的缩略图的URL
    private String linkUrl;//分享的链接渠道中页面的URL
    private String url;//分享渠道的URL

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //----------------------需实现parcelable的方法以及构造--------------------------------------------------------

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in ShareData(Parcel). If two lines are
        // swapped, for example title and text, the rebuilt object gets each value in the other
        // field.
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
        dest.writeString(url);
    }

    public ShareData() {}

    private ShareData(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.imageUrl = in.readString();
        this.linkUrl = in.readString();
        this.url = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a Parcel; createFromParcel hands the parcel to
     * the private constructor.
     */
    public static Creator<ShareData> CREATOR = new Creator<ShareData>() {

        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the platform to
            // fill.
            return new ShareData[size];
        }

    };
}
