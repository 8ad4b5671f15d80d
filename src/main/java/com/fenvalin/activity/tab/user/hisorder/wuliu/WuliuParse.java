/*
 * Turns a logistics JSON response into a list of WuLiuDis, one per string in its "data" array,
 * each stored through setTemp.
 */
package com.fenvalin.activity.tab.user.hisorder.wuliu;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.WuLiuDis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuliuParse extends JSONParse {

	/**
	 * 解析物流信息
	 * 
	 * @param content
	 * @return
	 * @throws org.json.JSONException
	 */
	public static final List<WuLiuDis> parseWuliu(String content)
			throws JSONException {
		List<WuLiuDis> disc = new ArrayList<WuLiuDis>();
		JSONObject json = new JSONObject(content);
		// A missing "status" throws JSONException; any status other than "success" yields an empty
		// list rather than an error.
		String status = json.getString("status");
		if ("success".equals(status)) {
			JSONArray arry = json.getJSONArray("data");
			for (int index = 0; index < arry.length(); index++) {
				WuLiuDis dc = new WuLiuDis();
				// Each element is read as a string; for example, data ["a","b"] gives two WuLiuDis
				// objects.
				dc.setTemp(arry.getString(index));
				disc.add(dc);
			}
		}
		return disc;
	}
}
