/*
 * Static helpers that turn the raw JSON text of delivery-page replies into beans. Each one parses
 * the string itself and reads "data" only when "status" equals "success". They differ on a
 * non-success status: the contact, freight and ship-date parsers return null, parseAchiAddress
 * returns an empty list, and parseAddrList returns an AddrList with no addresses set. A missing
 * "status" key, or a missing key read with getString, getInt, getJSONArray or getJSONObject,
 * throws JSONException to the caller.
 */
package com.fenvalin.activity.suborder.task;

import android.util.Log;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.AddrList;
import com.fenvalin.bean.DefaultOrderInfo;
import com.fenvalin.bean.ShipDate;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.XiandaFreight;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取提交订单配送页数据解析工具类
 */
public class ShipInfoParse extends JSONParse {

	/**
	 * 获取配送联系人信息
	 */
	static final List<ShipDetail> parseAchiContact(String content)
			throws JSONException {
		final JSONObject data = new JSONObject(content);
		List<ShipDetail> list = null;
		// A non-success status leaves list null, which ShipContactTask reports as DTD_FAILED; an
		// empty "data" array still yields an empty, non-null list.
		if ("success".equals(data.getString("status"))) {
			JSONArray jarry = data.getJSONArray("data");
			list = new ArrayList<ShipDetail>();
			for (int index = 0; index < jarry.length(); index++) {
				JSONObject json = jarry.getJSONObject(index);
				ShipDetail detail = new ShipDetail();
				// Each field is read with getString, so an entry missing any of these four keys
				// aborts the whole parse with JSONException.
				detail.setIndex(json.getString("id"));
				detail.setUsername(json.getString("username"));
				detail.setPhone(json.getString("mobile"));
				detail.setTag(json.getString("isDefault"));
				list.add(detail);
			}
		}
		return list;

	}

	/**
	 * 获取配送地址列表
	 */
	static final List<DefaultOrderInfo.DataBean.AddressInfoBean> parseAchiAddress(String content) throws JSONException{
		JSONObject data = new JSONObject(content);
		// Created before the status check, so a non-success status returns an empty list rather
		// than null.
		List<DefaultOrderInfo.DataBean.AddressInfoBean> details = new ArrayList<>();
		if ("success".equals(data.getString("status"))) {
			JSONArray jarry = data.getJSONArray("data");
			for (int index = 0; index < jarry.length(); index++) {
				JSONObject json = jarry.getJSONObject(index);
				DefaultOrderInfo.DataBean.AddressInfoBean detail = new DefaultOrderInfo.DataBean.AddressInfoBean();
				// These fields go through the inherited getInt, getData and getBoolean helpers
				// instead of the JSONObject getters used elsewhere in this class.
				detail.setId(getInt(json, "id"));
				detail.setCity(getData(json, "city"));
				detail.setZone(getData(json, "zone"));
				detail.setRange(getData(json, "range"));
				detail.setName(getData(json, "name"));
				detail.setTel(getData(json, "tel"));
				detail.setAddress(getData(json, "address"));
				detail.setIsDefault(getBoolean(json, "isDefault"));
				detail.setJingdu(getData(json, "jingdu"));
				detail.setWeidu(getData(json, "weidu"));
				detail.setAddtype(getData(json, "addtype"));
				detail.setAddressDetail(getData(json, "addressDetail"));
				detail.setUserId(getInt(json, "userId"));
				detail.setCreated(getData(json, "created"));
				details.add(detail);
			}
		}
		return details;
	}
	
	/**
	 * 解析鲜达运费信息（运费、是否在范围内、限额）
	 */
	static final XiandaFreight parseXiandaFreight(String content)
			throws JSONException {
		final JSONObject data = new JSONObject(content);
		XiandaFreight freight = null;
		if ("success".equals(data.getString("status"))) {
			freight = new XiandaFreight();
			final JSONObject json = data.getJSONObject("data");
			// fee and limit use JSONObject.getInt, so a missing key throws, while inRange5 goes
			// through the inherited getData.
			freight.setFee(json.getInt("fee"));
			freight.setIsBjRand5(getData(json, "inRange5"));
			freight.setLimit(json.getInt("limit"));
		}
		return freight;
	}

	/**
	 * 解析地址列表
	 */
	static final AddrList parseAddrList(String content) throws JSONException {
		final JSONObject data = new JSONObject(content);
		final AddrList addrList = new AddrList();
		if ("success".equals(data.getString("status"))) {
			final JSONArray array = data.getJSONArray("data");
			// Each element is stored through toString, so a non-string element such as the number
			// 5 becomes "5".
			String[] addr = new String[array.length()];
			for (int i = 0; i < array.length(); i++)
				addr[i] = array.get(i).toString();
			addrList.setAddr(addr);
		}
		return addrList;
	}

	/**
	 * 解析配送日期
	 */
	static final ShipDate parseShipDate(String content) throws JSONException {
		final JSONObject data = new JSONObject(content);
		Log.i("TAG","shipinforpars"+data.toString());
		ShipDate shipDate = null;
		if ("success".equals(data.getString("status"))) {
			final JSONObject jsonObject = data.getJSONObject("data");
			shipDate = new ShipDate();
			JSONArray jsonArray = jsonObject.getJSONArray("date");
			List<ShipDate.ShipDateinfor> list = new ArrayList<ShipDate.ShipDateinfor>();
			for (int i = 0;i<jsonArray.length();i++){
				// ShipDateinfor is an inner class, so each entry has to be created through the
				// outer shipDate instance.
				ShipDate.ShipDateinfor shipDateinfor = shipDate.new ShipDateinfor();
				JSONObject json = jsonArray.getJSONObject(i);
				shipDateinfor.setData(json.getString("data"));
				shipDateinfor.setIsData(json.getString("isData"));
				shipDateinfor.setHint(json.getString("hint"));
				shipDateinfor.setWeek(json.getString("week"));
				list.add(shipDateinfor);
			}
			shipDate.setShipDateinforList(list);
			// data.hint is a plain string array; for example ["a","b"] becomes a String[2] set on
			// the same ShipDate.
			JSONArray jsonhint = jsonObject.getJSONArray("hint");
			String[] hintlist = new String[jsonhint.length()];
			for (int i = 0; i < jsonhint.length(); i++) {
				hintlist[i] = jsonhint.getString(i);
			}
			shipDate.setHint(hintlist);

		}


		return shipDate;
	}
}
