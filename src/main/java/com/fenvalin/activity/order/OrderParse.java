/*
 * Turns the server's JSON replies for the order screens into beans: freight tables, the order
 * created before payment, saved shipping addresses, one past order and a temporary order. Every
 * method first reads the top-level "status" and goes on only when it equals "success". Otherwise
 * it returns null, so callers such as the tasks in this package treat null as a rejected reply.
 * Malformed JSON or a missing required key surfaces as JSONException for the caller to catch.
 */
package com.fenvalin.activity.order;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.HisOrder;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.TempOrder;
import com.fenvalin.bean.WXPay;
import com.fenvalin.bean.XiandaFreight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParse extends JSONParse {

	// 解析运费
	public final static Map<String, Map<String, List<XiandaFreight>>> parseFreight(
			String content) throws JSONException {
		// Stays null unless status is "success", so a non-success reply returns null rather than
		// an empty map.
		Map<String, Map<String, List<XiandaFreight>>> allFreight = null;
		JSONObject jsObject = new JSONObject(content);
		if ("success".equals(jsObject.getString("status"))) {
			allFreight = new LinkedHashMap<String, Map<String, List<XiandaFreight>>>();
			// Each key of data.post becomes an outer entry, and the LinkedHashMap keeps the order
			// in which keys() returns them. Each value must be an array of zones, and each zone
			// needs a name and a range array.
			JSONObject jObject = jsObject.getJSONObject("data").getJSONObject(
					"post");
			Iterator<String> hub = jObject.keys();
			while (hub.hasNext()) {
				String sub = hub.next();
				JSONArray jarry = jObject.getJSONArray(sub);
				Map<String, List<XiandaFreight>> Cfreight = new LinkedHashMap<String, List<XiandaFreight>>();
				for (int index = 0; index < jarry.length(); index++) {
					JSONObject json = jarry.getJSONObject(index);
					String zoneName = json.getString("name");
					JSONArray arry = json.getJSONArray("range");
					List<XiandaFreight> freights = new ArrayList<XiandaFreight>();
					for (int point = 0; point < arry.length(); point++) {
						XiandaFreight freight = new XiandaFreight();
						JSONObject jf = arry.getJSONObject(point);
						freight.setRangeName(jf.getString("name"));
						String fee = jf.getString("fee");
						// fee and limit must be plain digit strings: "12" passes, while "-1",
						// "1.5" or "" throw JSONException and abort the whole parse. A digit
						// string beyond int range, such as "3000000000", passes the pattern but
						// makes parseInt throw NumberFormatException instead.
						if (fee != null && fee.matches("\\d+")) {
							freight.setFee(Integer.parseInt(fee));
						} else {
							throw new JSONException("this range"
									+ freight.getRangeName() + " is not right");
						}
						String limit = jf.getString("limit");
						if (limit != null && limit.matches("\\d+")) {
							freight.setLimit(Integer.parseInt(limit));
						} else {
							throw new JSONException("this range"
									+ freight.getRangeName() + " is not right");
						}
						freights.add(freight);
					}
					// Zones with an empty range array are dropped, and a later zone with the same
					// name replaces an earlier one in the map.
					if (freights.size() > 0)
						Cfreight.put(zoneName, freights);
				}
				// A hub whose zones were all dropped is left out, so an empty data.post gives an
				// empty, non-null map.
				if (Cfreight.size() > 0) {
					allFreight.put(sub, Cfreight);
				}
			}
		}
		return allFreight;
	}

	// 生成订单号后解析订单
	public final static OrderEntity parseOrderEntity(String content,
			String payway) throws JSONException {
		final JSONObject data = new JSONObject(content);

		if ("success".equals(data.getString("status"))) {
			// This pay way needs no gateway data, so the entity carries only the pay way, with no
			// order code, no price and no price check.
			if ("余额支付".equals(payway)) {
				OrderEntity entity = new OrderEntity();
				entity.setPayWay(payway);
				return entity;
			} else {
				JSONObject json = data.getJSONObject("data");
				OrderEntity entity = new OrderEntity();
				// payId is the order code for every pay way except "支付宝支付", whose branch
				// overwrites it with "code".
				entity.setOrdercd(getData(json, "payId"));
				entity.setPayWay(payway);
				entity.setRandId(getData(json, "rand"));
				if ("app微信支付".equals(payway)) {
					// The "app微信支付" parameters are read from the same data object, not a nested
					// one, and the WXPay bean becomes the entity's tag.
					JSONObject wx = json;
					WXPay pay = new WXPay();
					pay.setAppid(getData(wx, "appid"));
					pay.setmPackage(getData(wx, "package"));
					pay.setPartnerid(getData(wx, "partnerid"));
					pay.setPrepayid(getData(wx, "prepayid"));
					pay.setAppkey(getData(wx, "appkey"));
					pay.setNoncestr(getData(wx, "noncestr"));
					pay.setTimestamp(getData(wx, "timestamp"));
					pay.setSign(getData(wx, "sign"));
					entity.setTag(pay);
				} else if ("支付宝支付".equals(payway)) {
					JSONObject zhifubao = json;
					entity.setOrdercd(getData(zhifubao, "code"));
				} else if ("手Q支付".equals(payway)) {
					JSONObject qpay = json;
					MobileQQPay pay = new MobileQQPay();
					pay.setAppid(getData(qpay, "appid"));
					pay.setTokenid(getData(qpay, "tokenid"));
					pay.setBargainnorId(getData(qpay, "bargainorId"));
					pay.setPubAcc(getData(qpay, "pubAcc"));
					pay.setNonce(getData(qpay, "nonce"));
					pay.setSign(getData(qpay, "sign"));
					entity.setTag(pay);
				}
				// Every pay way except "余额支付" reaches this check, including ones with no branch
				// above. CheckStringToNull must return false for the total, and the total must be
				// digits with an optional dot and at most two decimals. "25", "25.5" and "25." are
				// accepted, ".5" and "25.555" are not, and a rejected total returns null.
				final String price = getData(json, "total");
				// 金额无效时不返回订单
				if (!RegUtils.CheckStringToNull(price)
						&& price.matches("\\d+|\\d+[.]\\d{0,2}")) {
					entity.setPrice(price);
					return entity;
				}
				return null;
			}
		} else {
			return null;
		}

	}

	// 从服务器获取收货方式
	public final static List<ShipDetail> parseShipMethod(String content,
			String type) throws JSONException {

		JSONObject object = new JSONObject(content);
		if ("success".equals(object.getString("status"))) {
			// An empty data array gives an empty list, not null. Every entry gets the caller's
			// type as its method rather than a value from the reply.
			List<ShipDetail> sds = new ArrayList<ShipDetail>();
			JSONArray jarry = object.getJSONArray("data");
			for (int index = 0; index < jarry.length(); index++) {
				JSONObject json = jarry.getJSONObject(index);
				ShipDetail sd = new ShipDetail();
				sd.setMethod(type);
				sd.setIndex(getData(json, "id"));
				sd.setUsername(getData(json, "name"));
				sd.setRange(getData(json, "range"));
				sd.setZoneName(getData(json, "zone"));
				sd.setPhone(getData(json, "tel"));
				sd.setAddr(getData(json, "address"));
				sd.setTag(getData(json, "isDefault"));
				sds.add(sd);
			}
			return sds;
		} else {
			return null;
		}

	}

	// 从服务器获取历史订单
	public final static HisOrder parseHisOrder(String content)
			throws JSONException {
		JSONObject object = new JSONObject(content);

		if ("success".equals(object.getString("status"))) {
			HisOrder hd = new HisOrder();
			JSONObject json = object.getJSONObject("data");
			// Unlike the getData reads, these use getString, so a missing payId, payInfo or
			// payInfo field throws JSONException.
			hd.setId(json.getString("payId"));
			hd.setRandid(json.getJSONObject("payInfo").getString("randid"));
			hd.setCity(json.getJSONObject("payInfo").getString("city"));
			hd.setGroupcd(json.getJSONObject("payInfo").getString("groupcd"));
			hd.setPrice(json.getJSONObject("payInfo").getString("price"));
			hd.setStatus(json.getJSONObject("payInfo").getString("status"));
			hd.setPaytype(json.getJSONObject("payInfo").getString("paytype"));
			hd.setCreated(json.getJSONObject("payInfo").getString("created"));
			// Fruits from all entries of ordersInfo are merged into one map from fruit to its
			// quantity string. Whether equal fruits collapse into one entry depends on Fruit's
			// equals and hashCode.
			Map<Fruit, String> fruits = new HashMap<Fruit, String>();
			JSONArray jarry = json.getJSONArray("ordersInfo");
			for (int index = 0; index < jarry.length(); index++) {
				JSONArray arry = jarry.getJSONObject(index)
						.getJSONArray("fruits");
				for (int point = 0; point < arry.length(); point++) {
					JSONObject data = arry.getJSONObject(point);
					Fruit fruit = new Fruit();
					fruit.setItemcd(getData(data, "itemcd"));
					fruit.setPrice(getData(data, "price"));
					fruit.setName(getData(data, "name"));
					fruit.setModel(getData(data, "model"));
					fruit.setImgCart(getData(data, "imgCart"));
					fruit.setFavorType(getData(data, "favorType"));
					fruits.put(fruit, getData(data, "num"));
				}
			}
			hd.setFruits(fruits);
			return hd;
		} else {
			return null;
		}

	}

	public final static TempOrder parseHisOrders(String content)
			throws JSONException {
		final JSONObject object = new JSONObject(content);

		if ("success".equals(object.getString("status"))) {
			// org.json is used only to check status. fastjson then binds the whole reply, wrapper
			// included, onto TempOrder.
			return com.alibaba.fastjson.JSONObject.parseObject(content, TempOrder.class);
		} else {
			return null;
		}
	}
}
