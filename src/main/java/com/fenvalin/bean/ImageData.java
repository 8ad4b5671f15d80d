package com.fenvalin.bean;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner / activity image: url of the picture, memo the page it links to, cls its kind ("1", "2",
 * "3", ...). Parcelable: XiandaH5Activity reads it with getParcelableExtra.
 */
public class ImageData implements Parcelable {

	private String id;
	private String name;
	private String url;
	private String memo;
	private String cls;
	/**
	 * Read back from a Parcel as an ArrayList: IntentUtils.GoLimitActivity casts it.
	 */
	private List<String> times;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public List<String> getTimes() {
		return times;
	}

	public void setTimes(List<String> times) {
		this.times = times;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is id, name, url, memo, cls, times and must match the read order in CREATOR.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(memo);
		dest.writeString(cls);
		dest.writeStringList(times);
	}

	public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {

		public ImageData createFromParcel(Parcel source) {
			ImageData data = new ImageData();
			data.setId(source.readString());
			data.setName(source.readString());
			data.setUrl(source.readString());
			data.setMemo(source.readString());
			data.setCls(source.readString());
			data.setTimes(source.createStringArrayList());
			return data;
		}

		public ImageData[] newArray(int size) {
			return new ImageData[size];
		}
	};
}
