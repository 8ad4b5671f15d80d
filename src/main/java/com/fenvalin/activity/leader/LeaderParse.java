/*
 * Turns JSON responses from leader-side requests into beans. Each parser reads the top-level
 * "status" and reads "data" only when it equals "success". parseCities and parseDefaultordergroup
 * return null otherwise and read fields with strict getString, so a missing key throws
 * JSONException. The group, point and foretaste parsers return an empty list instead and read
 * fields through the inherited getData. Content that is not a JSON object throws JSONException to
 * the caller.
 */
package com.fenvalin.activity.leader;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DefaultOrderGroup;
import com.fenvalin.bean.Foretaste;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.Point;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【组长】后台请求数据解析类
 * 
 */
public class LeaderParse extends JSONParse {

	/**
	 * 解析城市列表
	 * 
	 * @param content
	 * @throws JSONException
	 */
	public final static List<City> parseCities(String content)
			throws JSONException {
		// Null marks a non-success status, while success with an empty "data" array gives an empty
		// list, so callers can tell the two apart.
		List<City> cities = null;

		JSONObject json = new JSONObject(content);
		// getString throws JSONException when "status" is absent, so no parser returns normally
		// without it.
		String status = json.getString("status");

		if ("success".equals(status)) {
			cities = new ArrayList<City>();
			JSONArray jarry = json.getJSONArray("data");

			for (int index = 0, size = jarry.length(); index < size; ++index) {

				JSONObject jobject = jarry.getJSONObject(index);

				City city = new City();
				city.setName(jobject.getString("name"));
				city.setCitycd(jobject.getString("citycd"));
				// The memo is filled from the same "name" key as the name.
				city.setMemo(jobject.getString("name"));

				cities.add(city);
			}

		}
		return cities;
	}

	/**
	 * 解析组长默认点单团门店
	 * 
	 * @param content
	 * @throws JSONException
	 */
	public final static DefaultOrderGroup parseDefaultordergroup(String content)
			throws JSONException {
		// Unlike the list parsers, a non-success status yields null; "data" here is a single
		// object, not an array.
		DefaultOrderGroup defaultOrderGroup = null;

		JSONObject json = new JSONObject(content);
		String status = json.getString("status");

		if ("success".equals(status)) {

			defaultOrderGroup = new DefaultOrderGroup();
			JSONObject jsonObject = json.getJSONObject("data");

			// The server's "code" key becomes the groupcd of this bean.
			defaultOrderGroup.setGroupcd(jsonObject.getString("code"));
			defaultOrderGroup.setGroupname(jsonObject.getString("name"));
			defaultOrderGroup.setMemo(jsonObject.getString("memo"));

		}
		return defaultOrderGroup;
	}

	/**
	 * 解析组长所拥有的门店
	 * 
	 * @throws JSONException
	 */
	public final static List<Group> parseGroupsInfo(String content)
			throws JSONException {
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");

		// The list is created before the status check, so a non-success response gives an empty
		// list, not null.
		List<Group> groups = new ArrayList<Group>();

		if ("success".equals(status)) {

			JSONArray jsonArr = json.getJSONArray("data");

			for (int index = 0, count = jsonArr.length(); index < count; ++index) {

				JSONObject jsonData = jsonArr.getJSONObject(index);

				Group group = new Group();
				group.setCode(getData(jsonData, "code"));
				group.setName(getData(jsonData, "name"));
				group.setZonename(getData(jsonData, "zonename"));
				group.setZonecd(getData(jsonData, "zonecd"));
				group.setZone(getData(jsonData, "zone"));
				group.setStatus(getData(jsonData, "status"));
				group.setShipdate(getData(jsonData, "shipdate"));
				group.setShipaddress(getData(jsonData, "shipaddress"));
				group.setGroupcd(getData(jsonData, "groupcd"));
				group.setWaiter(getData(jsonData, "waiter"));
				group.setWaiterOpenId(getData(jsonData, "waiterOpenId"));
				group.setDistance(getData(jsonData, "distance"));
				group.setLeader(getData(jsonData, "leader"));
				group.setMemo(getData(jsonData, "memo"));
				group.setQrcode(getData(jsonData, "qrcode"));
				group.setFeeType(getData(jsonData, "feeType"));
				group.setShipmemo(getData(jsonData, "shipmemo"));
				group.setCity(getData(jsonData, "city"));
				group.setIscompany(getData(jsonData, "iscompany"));
				group.setLng(getData(jsonData, "lng"));
				group.setLat(getData(jsonData, "lat"));
				group.setNums(getData(jsonData, "nums"));
				group.setCanGet(getData(jsonData, "canGet"));
				group.setCanPost(getData(jsonData, "canPost"));
				group.setZoneAddress(getData(jsonData, "zoneAddress"));
				// Ship entries come from the optional keys "group1" and "group2", giving zero, one
				// or two entries; if only "group2" exists, its value lands at index 0.
				List<String> ships = new ArrayList<String>();
				if (jsonData.has("group1")) {
					ships.add(getData(jsonData, "group1"));
				}
				if (jsonData.has("group2")) {
					ships.add(getData(jsonData, "group2"));
				}
				// When neither key exists, setShips is not called, and the Group keeps whatever
				// ships value it had when built.
				if (ships.size() > 0) {
					group.setShips(ships.toArray(new String[] {}));
				}
				groups.add(group);
			}
		}
		return groups;
	}
	

	/**
	 * 解析资产积分记录
	 * 
	 * @param content
	 * @throws JSONException
	 */
	public final static List<Point> parsePoints(String content)
			throws JSONException {
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");

		List<Point> points = new ArrayList<Point>();

		// "data" is first read as a string and checked with RegUtils.CheckStringToNull; only when
		// that check fails is it parsed as an array, otherwise the list stays empty. getString
		// also throws if "data" is missing.
		if ("success".equals(status) && !RegUtils.CheckStringToNull(json.getString("data"))) {

			JSONArray jsonArr = json.getJSONArray("data");

			for (int index = 0, count = jsonArr.length(); index < count; ++index) {

				JSONObject jsonData = jsonArr.getJSONObject(index);

				Point point = new Point();
				
				point.setReason(getData(jsonData, "reason"));
				point.setDetail(getData(jsonData, "detail"));
				point.setChange(getData(jsonData, "change"));
				point.setAfter(getData(jsonData, "after"));
				point.setCreated(getData(jsonData, "created"));


				points.add(point);
			}
		}
		return points;
	}
	
	/**
	 * 解析试吃机会列表
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public final static List<Foretaste> parseForetaste(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");

		List<Foretaste> foretastes = new ArrayList<Foretaste>();
		// The same guard as in parsePoints; a non-success status or a "data" string that passes
		// the null check gives an empty list.
		if ("success".equals(status) && !RegUtils.CheckStringToNull(json.getString("data"))) {
			JSONArray jsonArr = json.getJSONArray("data");
			for (int index = 0; index < jsonArr.length(); index++) {

				JSONObject jsonData = jsonArr.getJSONObject(index);

				Foretaste ft = new Foretaste();
				ft.setId(getData(jsonData, "id"));
				ft.setItemcd(getData(jsonData, "itemcd"));
				ft.setStatus(getData(jsonData, "status"));
				ft.setOrderId(getData(jsonData, "orderId"));
				// The key "sorce" is used as it stands, and it must match the server's field name
				// exactly for the value to be read.
				ft.setSorce(getData(jsonData, "sorce"));
				ft.setCreated(getData(jsonData, "created"));
				ft.setName(getData(jsonData, "name"));
				ft.setModel(getData(jsonData, "model"));
				ft.setImgList(getData(jsonData, "imgList"));
				ft.setImgDetail(getData(jsonData, "imgDetail"));
				ft.setImgCart(getData(jsonData, "imgCart"));

				foretastes.add(ft);
			}
		}
		return foretastes;
	}

}
