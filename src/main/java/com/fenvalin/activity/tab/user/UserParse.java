/*
 * Static helpers turn the server's JSON replies to login, registration and phone checks into
 * results. Each one parses the text into a JSONObject and branches on its status field. Malformed
 * text, or a missing required key, throws JSONException to the caller instead of producing a
 * partial result.
 */
package com.fenvalin.activity.tab.user;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录/注册
 * 
 * @ClassName: UserParse
 * 
 */
public class UserParse extends JSONParse {
	// 解析成功时 返回登录成功的用户数据信息
	public final static User parseUserReuslt(String content)
			throws JSONException {
		JSONObject json = new JSONObject(content);
		User user = null;
		// The status is compared ignoring case, so SUCCESS also counts. Any other status returns
		// null rather than throwing.
		if (json.getString("status").equalsIgnoreCase("success")) {
			JSONObject obj = json.getJSONObject("data");
			user = new User();
			user.setId(obj.getString("id"));
			// getString throws when a key is absent, so optional fields are guarded with has() or
			// read with optString, which gives an empty string. id and weixincd use plain
			// getString and are therefore required.
			if (obj.has("password")) {
				user.setPassword(obj.getString("password"));
			}
			user.setWeixincd(obj.getString("weixincd"));
			user.setPhone(obj.optString("phone"));
			user.setAddress(obj.optString("address"));
			user.setImgUrl(obj.optString("headimg"));
			user.setUsername(obj.optString("username"));
			user.setWxunionid(obj.optString("wxunionid"));
			user.setIsMerge(obj.optString("isMerge"));
			user.setMergeHit(obj.optString("mergeHit"));
			if (obj.has("ticketnum")) {
				user.setHongbao(obj.getString("ticketnum"));
			}
			if (obj.has("money")) {
				user.setMoney(obj.getString("money"));
			}
			if (obj.has("score")) {
				user.setScore(obj.getString("score"));
			}
			if (obj.has("grade")) {
				user.setGrade(obj.getString("grade"));
			}
		}
		return user;
	}

	// 解析验证原手机号是否可用—成功
	public final static boolean parseValiableReuslt(String content)
			throws JSONException {
		JSONObject json = new JSONObject(content);
		if (json.getString("status").equalsIgnoreCase("success")) {
			return true;
		}
		return false;
	}

	// 登录成功与失败分别返回错误信息
	public final static String parseLoginReuslt(String content)
			throws JSONException {
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		// This comparison is case-sensitive, unlike the other two methods. On failure the data
		// object is returned serialized as JSON text, so callers can tell success apart only by
		// the exact string success.
		if ("success".equals(status)) {
			return "success";
		} else {
			JSONObject jsonData = json.getJSONObject("data");
			return jsonData.toString();
		}
	}
}
