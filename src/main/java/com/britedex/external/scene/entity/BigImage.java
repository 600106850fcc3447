package com.britedex.external.scene.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的大图
 */
public class BigImage implements Parcelable {
	private String id;
	private String url;
	/**
	 * 点赞数
	 */
	private int p_likes;
	/**
	 * 是否已点赞：1 已点赞
	 */
	private int p_likeflag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getP_likes() {
		return p_likes;
	}

	public void setP_likes(int p_likes) {
		this.p_likes = p_likes;
	}

	public int getP_likeflag() {
		return p_likeflag;
	}

	public void setP_likeflag(int p_likeflag) {
		this.p_likeflag = p_likeflag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(url);
		dest.writeInt(p_likes);
		dest.writeInt(p_likeflag);
	}

	public BigImage() {
	}

	private BigImage(Parcel in) {
		id = in.readString();
		url = in.readString();
		p_likes = in.readInt();
		p_likeflag = in.readInt();
	}

	public static final Creator<BigImage> CREATOR = new Creator<BigImage>() {

		@Override
		public BigImage createFromParcel(Parcel source) {
			return new BigImage(source);
		}

		@Override
		public BigImage[] newArray(int size) {
			return new BigImage[size];
		}
	};
}
