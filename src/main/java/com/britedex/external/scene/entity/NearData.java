package com.britedex.external.scene.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 周边（美食、酒店、娱乐）
 */
public class NearData extends ListViewItemData implements Parcelable {
	private String gps;
	private String tel;
	private String uid;
	private String price;
	/**
	 * 距离
	 */
	private String juli;
	/**
	 * 评分
	 */
	private String pingfen;
	private String url;

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public String getPingfen() {
		return pingfen;
	}

	public void setPingfen(String pingfen) {
		this.pingfen = pingfen;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(gps);
		dest.writeString(tel);
		dest.writeString(uid);
		dest.writeString(price);
		dest.writeString(juli);
		dest.writeString(pingfen);
		dest.writeString(url);
	}

	public NearData() {
	}

	private NearData(Parcel in) {
		id = in.readString();
		name = in.readString();
		gps = in.readString();
		tel = in.readString();
		uid = in.readString();
		price = in.readString();
		juli = in.readString();
		pingfen = in.readString();
		url = in.readString();
	}

	public static final Creator<NearData> CREATOR = new Creator<NearData>() {

		@Override
		public NearData createFromParcel(Parcel source) {
			return new NearData(source);
		}

		@Override
		public NearData[] newArray(int size) {
			return new NearData[size];
		}
	};
}
