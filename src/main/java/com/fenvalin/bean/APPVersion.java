/*
 * Carries four version fields as strings and passes them through an Android Parcel, with
 * writeToParcel and CREATOR handling the same fields in the same order.
 */
package com.fenvalin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class APPVersion implements Parcelable {

	private String versionCode;
	private String versionDic;
	private String url;
	private String isUpdate;


	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionDic() {
		return versionDic;
	}

	public void setVersionDic(String versionDic) {
		this.versionDic = versionDic;
	}


	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order versionCode, versionDic, url, isUpdate must match the reads in createFromParcel,
	 * or each value lands in the wrong field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(versionCode);
		dest.writeString(versionDic);
		dest.writeString(url);
		dest.writeString(isUpdate);
	}
	
	public static final Creator<APPVersion> CREATOR = new Creator<APPVersion>() {

		// Builds the object with the implicit no-argument constructor and fills it through the
		// setters; any string read back may be null.
		public APPVersion createFromParcel(Parcel source) {
			APPVersion ans = new APPVersion();
			ans.setVersionCode(source.readString());
			ans.setVersionDic(source.readString());
			ans.setUrl(source.readString());
			ans.setIsUpdate(source.readString());
			return ans;
		}

		public APPVersion[] newArray(int size) {
			return new APPVersion[size];
		}
	};
}
