/*
 * Reads a version-check reply into an APPVersion, filling the version code, description, download
 * URL and update flag from the "data" object.
 */
package com.fenvalin.activity.main;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.APPVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本对象解析
 */
public class MainVersionParse extends JSONParse {

	public static final APPVersion parseAppVersion(String content) throws JSONException{
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		APPVersion version = null;
		// Any status other than "success" returns null. A missing "status" or missing "data" field
		// throws JSONException instead.
		if("success".equals(status)){
			version = new APPVersion();
			version.setVersionCode(json.getJSONObject("data").getString("versioncode"));
			version.setVersionDic(json.getJSONObject("data").getString("versiondic"));
			version.setUrl(json.getJSONObject("data").getString("appurl"));
			version.setIsUpdate(json.getJSONObject("data").getString("isupdate"));
		}
		return version;
	}
}
