/*
 * Turns the hongbao-list JSON into Hongbao beans. The top-level "status" must equal "success",
 * otherwise null is returned, and each element of the "data" array becomes one Hongbao whose
 * fields are read with the inherited getData helper.
 */
package com.fenvalin.activity.hongbao;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.Hongbao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HBParse extends JSONParse{
	public static final List<Hongbao> hongbaoParse(String content) throws JSONException {
		JSONObject object = new JSONObject(content);
		List<Hongbao> hgs = null;
		// A missing "status" or "data" key makes org.json throw JSONException, which
		// AchiHongbaoTask reports as failure.
		if ("success".equals(object.getString("status"))) {
			hgs = new ArrayList<Hongbao>();
			JSONArray jarry = object.getJSONArray("data");
			for (int index = 0; index < jarry.length(); index++) {
				JSONObject json = jarry.getJSONObject(index);
				Hongbao hgb = new Hongbao();
				hgb.setId(getData(json, "id"));
				hgb.setRandid(getData(json, "randid"));
				hgb.setName(getData(json, "name"));
				hgb.setStatus(getData(json, "status"));
				hgb.setMoney(getData(json, "money"));
				// The timer is built as start 至 end, e.g. "S至E", and HongbaoUtils.checkTimer
				// splits on that separator; an empty side leaves a leading or trailing 至.
				hgb.setTimer(getData(json, "starttime")+"至"+getData(json, "endtime"));
				hgb.setItemcd(getData(json, "itemcd"));
				hgb.setFull(getData(json, "full"));
				hgb.setType(getData(json, "type"));
				hgs.add(hgb);
				// Setting the type after add still takes effect, because the list holds this same
				// object.
				if(hgb.getName().equals("新人红包"))
					hgb.setType("全场抵扣");
			}
		}
		return hgs;
	}
}
