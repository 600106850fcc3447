package com.britedex.external.scene.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 景点
 */
public class JDData extends ListViewItemData implements Parcelable {
	private String title;
	private String pic;
	private String gps;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(title);
		dest.writeString(pic);
		dest.writeString(gps);
	}

	public JDData() {
	}

	private JDData(Parcel in) {
		id = in.readString();
		name = in.readString();
		title = in.readString();
		pic = in.readString();
		gps = in.readString();
	}

	public static final Creator<JDData> CREATOR = new Creator<JDData>() {

		@Override
		public JDData createFromParcel(Parcel source) {
			return new JDData(source);
		}

		@Override
		public JDData[] newArray(int size) {
			return new JDData[size];
		}
	};
}
