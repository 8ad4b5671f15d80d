/*
 * Stand-in for the shop server that the app talks to, written for this project: the endpoints of
 * the user's orders (the lists by state, the detail of an unpaid and of a paid order, the share
 * text of an order, the logistics steps) and of the after-sale requests (submit with photos,
 * status, pickup address or refund account, the pickup times and the city's zones and ranges).
 * Each reply has the shape that the app's parser for it reads (HisParse, WuliuParse, ScaleParse,
 * the after-sale tasks, ShareDialog).
 *
 * The orders are OrderEndpoints' "orders". One order is shown as one bill ("feeOrders") of at most
 * two sub-orders: its 合买 lines (type "合买", id payId-1) and its 单买 lines (type "老订单", id
 * payId-2). Its state follows from its status and its shipdate: "待支付" is unpaid; a paid order
 * ("支付成功") waits for delivery ("待发货", the app's 待收货) until its shipdate has passed and is
 * then done ("已完成"); "已退款" stays so. Logistics steps follow from the same status and dates.
 * An item of a done order may get an after-sale request within AFTER_SALE_DAYS after its
 * shipdate, once. The requests are kept in data "afterSales": {ordercd (sub-order id), itemcd,
 * userid, type ("qh" 缺货 / "hg" 换货), text, firstshipdate, photos [{part, type, size}], created,
 * lines (newest first), pickup {name, tel, quhuidate, address}, refund {name, account,
 * bankname}}. A 换货 request asks for a pickup address (status type "1"), a 缺货 one for a refund
 * account (type "2").
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.fenvalin.server.ShopServer.failure;
import static com.fenvalin.server.ShopServer.success;
import static com.fenvalin.server.ShopState.text;

class HistoryEndpoints {

	static final int AFTER_SALE_DAYS = 7;
	private static final String UNPAID = "待支付";
	private static final String WAITING = "待发货";
	private static final String DONE = "已完成";
	private static final String REFUNDED = "已退款";
	private static final String[] SLOTS = { "09:00-12:00", "14:00-18:00" };

	private final ShopState state;

	private HistoryEndpoints(ShopState state) {
		this.state = state;
	}

	static void register(ShopServer server, ShopState state) {
		state.data.add("afterSales", new JsonArray());
		HistoryEndpoints e = new HistoryEndpoints(state);
		server.on("newAchiHisOrder1", e::unpaidOrders);
		server.on("newAchiHisOrder", e::orders);
		server.on("newConfireHisOrderUnpay", e::unpaidOrder);
		server.on("newConfireHisOrder", e::order);
		server.on("newHistory_Order_Detail", e::shareText);
		server.on("newObtailWuliuDis", e::logistics);
		server.on("newSubmitAfterScaleInfo", e::submitAfterSale);
		server.on("newAchiAfterScaleStatus", e::afterSaleStatus);
		server.on("newAchiXiandaFreight", e::ranges);
		server.on("newObtainAfterScaleSVTimer", e::pickupTimes);
		server.on("newPutInAfterScaleQH", e::pickup);
		server.on("newPutInAfterScaleTK", e::refundAccount);
	}

	/** HisServ.achiHisOrdsers1: the user's unpaid orders, newest first (HisParse.topHdParse). */
	private JsonObject unpaidOrders(Map<String, String> form) {
		JsonArray list = new JsonArray();
		for (JsonObject order : ordersOf(form.get("userid"), UNPAID)) {
			JsonObject top = new JsonObject();
			top.addProperty("id", text(order, "id"));
			top.addProperty("randid", text(order, "randid"));
			top.addProperty("cardId", text(order, "card"));
			top.addProperty("cardMoney", text(order, "cardMoney"));
			top.addProperty("created", text(order, "created"));
			top.addProperty("paytype", text(order, "paytype"));
			top.addProperty("status", UNPAID);
			top.addProperty("price", text(order, "price"));
			JsonObject bill = bill(order);
			bill.addProperty("total", text(order, "price"));
			top.add("feeOrders", bill);
			list.add(top);
		}
		return success(list);
	}

	/**
	 * HisServ.achiHisOrdsers: the user's orders in the state "type" (待收货, 已完成, 已退款), newest
	 * first (HisParse.hisorderParse). The app shows price plus fee, so price leaves the fee out.
	 */
	private JsonObject orders(Map<String, String> form) {
		String type = text(jsonOf(form), "type");
		String wanted = "待收货".equals(type) ? WAITING : type;
		JsonArray list = new JsonArray();
		for (JsonObject order : ordersOf(form.get("userid"), wanted)) {
			JsonObject entry = new JsonObject();
			entry.addProperty("id", text(order, "id"));
			BigDecimal goods = amount(order, "price").subtract(amount(order, "fee"));
			entry.addProperty("price", goods.max(BigDecimal.ZERO).setScale(2).toPlainString());
			entry.addProperty("status", wanted);
			entry.add("feeOrders", bill(order));
			list.add(entry);
		}
		return success(list);
	}

	/** HisServ.confireHisOrdersUnpay: the order "payId"; feeInfo.money is its fee (HisParse.topHDParse). */
	private JsonObject unpaidOrder(Map<String, String> form) {
		JsonObject order = shown(form.get("payId"), form.get("userid"));
		if (order == null) {
			return failure("订单不存在");
		}
		JsonObject pay = new JsonObject();
		pay.addProperty("id", text(order, "id"));
		pay.addProperty("cardId", text(order, "card"));
		pay.addProperty("cardMoney", text(order, "cardMoney"));
		pay.addProperty("price", text(order, "price"));
		pay.addProperty("randid", text(order, "randid"));
		pay.addProperty("paytype", text(order, "paytype"));
		pay.addProperty("created", text(order, "created"));
		pay.addProperty("status", stateOf(order));
		JsonObject feeInfo = feeInfo(order);
		feeInfo.addProperty("money", text(order, "fee"));
		JsonArray orders = new JsonArray();
		for (JsonObject sub : subOrders(order)) {
			JsonObject entry = new JsonObject();
			entry.addProperty("city", text(order, "city"));
			entry.add("order", sub);
			entry.add("fruits", sub.remove("fruits"));
			orders.add(entry);
		}
		JsonObject fess = new JsonObject();
		fess.add("feeInfo", feeInfo);
		fess.add("orders", orders);
		JsonObject data = new JsonObject();
		data.add("pay", pay);
		data.add("fess", fess);
		return success(data);
	}

	/**
	 * HisServ.confireHisOrders: the bill "payId" with its title (hint) and its sub-orders; each
	 * item tells whether an after-sale request may be made (shstatus) or why not (shouhoutime)
	 * (HisParse.parseHisOrderInfo).
	 */
	private JsonObject order(Map<String, String> form) {
		JsonObject order = shown(form.get("payId"), form.get("userid"));
		if (order == null) {
			return failure("订单不存在");
		}
		JsonObject feeInfo = feeInfo(order);
		feeInfo.addProperty("hint", hint(order));
		JsonArray orders = new JsonArray();
		for (JsonObject sub : subOrders(order)) {
			JsonObject entry = new JsonObject();
			JsonArray fruits = sub.remove("fruits").getAsJsonArray();
			for (JsonElement item : fruits) {
				JsonObject fruit = item.getAsJsonObject();
				String refusal = afterSaleRefusal(order, text(sub, "id"), text(fruit, "itemcd"));
				fruit.addProperty("shstatus", refusal == null ? "success" : "failure");
				fruit.addProperty("shouhoutime", refusal == null ? "" : refusal);
			}
			entry.add("order", sub);
			entry.add("fruits", fruits);
			orders.add(entry);
		}
		JsonObject fess = new JsonObject();
		fess.add("feeInfo", feeInfo);
		fess.add("orders", orders);
		JsonObject data = new JsonObject();
		data.add("fess", fess);
		return success(data);
	}

	/** ShareDialog (type orderDetail): what a share of the user's order posts (ShareBodyPase). */
	private JsonObject shareText(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		if (user == null) {
			return failure("请先登录");
		}
		JsonObject body = new JsonObject();
		body.addProperty("title", "我在果友圈买了新鲜水果");
		body.addProperty("content", text(user, "username") + "的果友圈订单，一起来团购吧");
		body.addProperty("img", "img/share_order.png");
		body.addProperty("url", "h5/order_share.html");
		return success(body);
	}

	/** HisServ.ObtailWulius: the steps of the bill "payId", oldest first (WuliuParse). */
	private JsonObject logistics(Map<String, String> form) {
		JsonObject order = shown(form.get("payId"), form.get("userid"));
		if (order == null) {
			return failure("订单不存在");
		}
		String status = stateOf(order);
		JsonArray steps = new JsonArray();
		steps.add(text(order, "created") + " 订单已提交");
		if (!UNPAID.equals(status)) {
			String paid = text(order, "paidTime");
			steps.add((paid.isEmpty() ? text(order, "created") : paid) + " 订单已支付，等待配送");
			LocalDate shipdate = shipdate(order);
			String way = text(order, "peisongType");
			if (shipdate != null && !LocalDate.now().isBefore(shipdate)) {
				steps.add(shipdate + " " + ("自提".equals(way) ? "商品正送往自提点" : "商品配送中"));
			}
			if (shipdate != null && LocalDate.now().isAfter(shipdate)) {
				steps.add(shipdate + " " + ("自提".equals(way) ? "商品已到自提点，已取货" : "商品已送达，已签收"));
			}
			if (REFUNDED.equals(status)) {
				steps.add("订单已退款");
			}
		}
		return success(steps);
	}

	/**
	 * ScaleServ.submitAfterScaleParams: an after-sale request for the item "itemcd" of the
	 * sub-order "ordercd", of "type" qh or hg, with the photos sent as file parts file0, file1, ...
	 */
	private JsonObject submitAfterSale(Map<String, String> form) {
		JsonObject fields = jsonOf(form);
		String ordercd = text(fields, "ordercd");
		JsonObject order = shown(ordercd.split("-")[0], form.get("userid"));
		if (order == null || subOrder(order, ordercd) == null) {
			return failure("订单不存在");
		}
		String type = text(fields, "type");
		if (!"qh".equals(type) && !"hg".equals(type)) {
			return failure("请选择售后类型");
		}
		if (text(fields, "text").isEmpty()) {
			return failure("描述不能为空");
		}
		try {
			LocalDate.parse(text(fields, "firstshipdate"));
		} catch (DateTimeParseException e) {
			return failure("请填写正确的收货日期");
		}
		String refusal = afterSaleRefusal(order, ordercd, text(fields, "itemcd"));
		if (refusal != null) {
			return failure(refusal);
		}
		JsonObject request = new JsonObject();
		for (String key : new String[] { "ordercd", "itemcd", "userid", "type", "text", "firstshipdate" }) {
			request.addProperty(key, text(fields, key));
		}
		JsonArray photos = new JsonArray();
		for (int i = 0; form.containsKey("file" + i); i++) {
			JsonObject photo = new JsonObject();
			photo.addProperty("part", "file" + i);
			photo.addProperty("type", form.get("file" + i + ".type"));
			photo.addProperty("size", Integer.parseInt(form.get("file" + i + ".size")));
			photos.add(photo);
		}
		request.add("photos", photos);
		request.addProperty("created", now());
		JsonArray lines = new JsonArray();
		lines.add(now() + " 售后申请已添加，" + ("hg".equals(type) ? "请填写取货地址" : "请填写退款账户"));
		request.add("lines", lines);
		state.data.getAsJsonArray("afterSales").add(request);
		return success(new JsonObject());
	}

	/** ScaleServ.achiAftereScaleStatus: the request's lines, newest first, and what it asks for (ScaleParse). */
	private JsonObject afterSaleStatus(Map<String, String> form) {
		JsonObject request = afterSale(form);
		if (request == null) {
			return failure("没有该商品的售后申请");
		}
		JsonObject data = new JsonObject();
		data.addProperty("type", "hg".equals(text(request, "type")) ? "1" : "2");
		data.add("shstatus", request.getAsJsonArray("lines"));
		return success(data);
	}

	/**
	 * ScaleServ.achiXiandaFreight: by city code, the zones of the city's groups and, in each, the
	 * groups as ranges with the city's fee and its free-delivery limit (ScaleParse.parseFreight).
	 */
	private JsonObject ranges(Map<String, String> form) {
		JsonObject post = new JsonObject();
		for (JsonElement item : state.data.getAsJsonArray("cities")) {
			String citycd = text(item.getAsJsonObject(), "citycd");
			JsonObject freight = state.data.getAsJsonObject("freight").getAsJsonObject(citycd);
			JsonArray zones = new JsonArray();
			for (JsonElement g : state.data.getAsJsonArray("groups")) {
				JsonObject group = g.getAsJsonObject();
				if (!text(group, "city").equals(citycd) || freight == null) {
					continue;
				}
				JsonObject zone = null;
				for (JsonElement z : zones) {
					if (text(z.getAsJsonObject(), "name").equals(text(group, "zonename"))) {
						zone = z.getAsJsonObject();
					}
				}
				if (zone == null) {
					zone = new JsonObject();
					zone.addProperty("name", text(group, "zonename"));
					zone.add("range", new JsonArray());
					zones.add(zone);
				}
				JsonObject range = new JsonObject();
				range.addProperty("name", text(group, "name"));
				range.addProperty("fee", text(freight, "fee"));
				range.addProperty("limit", text(freight, "limit"));
				zone.getAsJsonArray("range").add(range);
			}
			post.add(citycd, zones);
		}
		JsonObject data = new JsonObject();
		data.add("post", post);
		return success(data);
	}

	/** ScaleServ.ObtainAfterSvTimer: the pickup times of the next three days in the open "city" (ScaleParse.parseMKTimer). */
	private JsonObject pickupTimes(Map<String, String> form) {
		if (state.city(form.get("city")) == null) {
			return failure("该城市还未开通");
		}
		JsonArray times = new JsonArray();
		for (int i = 1; i <= 3; i++) {
			for (String slot : SLOTS) {
				times.add(LocalDate.now().plusDays(i) + " " + slot);
			}
		}
		return success(times);
	}

	/** ScaleServ.putInAfterScaleMethodForQH: where and when the item of the request is picked up. */
	private JsonObject pickup(Map<String, String> form) {
		JsonObject request = afterSale(form);
		if (request == null) {
			return failure("没有该商品的售后申请");
		}
		JsonObject pickup = new JsonObject();
		for (String key : new String[] { "name", "tel", "quhuidate", "address" }) {
			pickup.addProperty(key, text(jsonOf(form), key));
		}
		request.add("pickup", pickup);
		addLine(request, "取货信息已添加：" + text(pickup, "name") + " " + text(pickup, "tel") + " "
				+ text(pickup, "address").replace(",", "") + "，" + text(pickup, "quhuidate") + "取货");
		return success(new JsonObject());
	}

	/** ScaleServ.putInAfterScaleMethodForTK: the bank account the request's refund goes to. */
	private JsonObject refundAccount(Map<String, String> form) {
		JsonObject request = afterSale(form);
		if (request == null) {
			return failure("没有该商品的售后申请");
		}
		JsonObject refund = new JsonObject();
		for (String key : new String[] { "name", "account", "bankname" }) {
			refund.addProperty(key, text(jsonOf(form), key));
		}
		String account = text(refund, "account");
		if (!account.matches("\\d{12,19}")) {
			return failure("银行卡号不正确");
		}
		request.add("refund", refund);
		addLine(request, "退款账户已添加：" + text(refund, "name") + " " + text(refund, "bankname") + " 尾号"
				+ account.substring(account.length() - 4));
		return success(new JsonObject());
	}

	/** The user's orders in the state (as stateOf gives it), newest first. */
	private List<JsonObject> ordersOf(String userid, String status) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement item : state.data.getAsJsonArray("orders")) {
			JsonObject order = item.getAsJsonObject();
			if (text(order, "userid").equals(userid) && status.equals(stateOf(order))) {
				list.add(0, order);
			}
		}
		return list;
	}

	/** The submitted order "payId" of the user, or null. */
	private JsonObject shown(String payId, String userid) {
		JsonObject order = state.find("orders", "id", payId);
		if (order == null || !text(order, "userid").equals(userid) || "未提交".equals(text(order, "status"))) {
			return null;
		}
		return order;
	}

	/** The order's state: 待支付, 待发货 until its shipdate has passed, then 已完成; or 已退款. */
	static String stateOf(JsonObject order) {
		String status = text(order, "status");
		if (!"支付成功".equals(status)) {
			return status;
		}
		LocalDate shipdate = shipdate(order);
		return shipdate != null && LocalDate.now().isAfter(shipdate) ? DONE : WAITING;
	}

	private static LocalDate shipdate(JsonObject order) {
		try {
			return LocalDate.parse(text(order, "shipdate"));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** Why the item of the sub-order may not get an after-sale request now, or null when it may. */
	private String afterSaleRefusal(JsonObject order, String ordercd, String itemcd) {
		JsonObject sub = subOrder(order, ordercd);
		boolean has = false;
		for (JsonElement item : sub == null ? new JsonArray() : sub.getAsJsonArray("fruits")) {
			has |= text(item.getAsJsonObject(), "itemcd").equals(itemcd);
		}
		if (!has) {
			return "订单中没有该商品";
		}
		if (!DONE.equals(stateOf(order))) {
			return "商品送达后才能申请售后";
		}
		if (LocalDate.now().isAfter(shipdate(order).plusDays(AFTER_SALE_DAYS))) {
			return "已超过售后期限（送达后" + AFTER_SALE_DAYS + "天内）";
		}
		for (JsonElement item : state.data.getAsJsonArray("afterSales")) {
			JsonObject request = item.getAsJsonObject();
			if (text(request, "ordercd").equals(ordercd) && text(request, "itemcd").equals(itemcd)) {
				return "该商品已申请过售后";
			}
		}
		return null;
	}

	/** The request of the user for the item "itemcd" of the sub-order "ordercd", or null. */
	private JsonObject afterSale(Map<String, String> form) {
		for (JsonElement item : state.data.getAsJsonArray("afterSales")) {
			JsonObject request = item.getAsJsonObject();
			if (text(request, "ordercd").equals(form.get("ordercd")) && text(request, "itemcd").equals(form.get("itemcd"))
					&& text(request, "userid").equals(form.get("userid"))) {
				return request;
			}
		}
		return null;
	}

	private static void addLine(JsonObject request, String line) {
		JsonArray lines = new JsonArray();
		lines.add(now() + " " + line);
		lines.addAll(request.getAsJsonArray("lines"));
		request.add("lines", lines);
	}

	/** The bill of the order: its id, fee, number and sub-orders (feeOrders). */
	private JsonObject bill(JsonObject order) {
		JsonObject bill = new JsonObject();
		bill.addProperty("orderFeeId", text(order, "id"));
		bill.addProperty("fee", text(order, "fee"));
		bill.addProperty("rand", text(order, "randid"));
		JsonArray orders = new JsonArray();
		for (JsonObject sub : subOrders(order)) {
			orders.add(sub);
		}
		bill.add("orders", orders);
		return bill;
	}

	/** The bill's amounts and delivery (feeInfo): goods, paid amount, date, contact. */
	private static JsonObject feeInfo(JsonObject order) {
		JsonObject feeInfo = new JsonObject();
		feeInfo.addProperty("id", text(order, "id"));
		feeInfo.addProperty("fruitPrice", text(order, "goodsPrice"));
		feeInfo.addProperty("favorMoney", "0");
		feeInfo.addProperty("checkcode", "");
		feeInfo.addProperty("price", text(order, "price"));
		feeInfo.addProperty("shipdate", text(order, "shipdate"));
		feeInfo.addProperty("username", text(order, "name"));
		feeInfo.addProperty("tel", text(order, "tel"));
		feeInfo.addProperty("address", text(order, "address"));
		return feeInfo;
	}

	/** The detail's title. */
	private static String hint(JsonObject order) {
		String status = stateOf(order);
		if (WAITING.equals(status)) {
			return "订单已支付，将于" + text(order, "shipdate") + "送达";
		}
		if (DONE.equals(status)) {
			return "订单已完成";
		}
		return REFUNDED.equals(status) ? "订单已退款" : "订单待支付";
	}

	/** The sub-order "ordercd" (payId-1 or payId-2) of the order, or null. */
	private JsonObject subOrder(JsonObject order, String ordercd) {
		for (JsonObject sub : subOrders(order)) {
			if (text(sub, "id").equals(ordercd)) {
				return sub;
			}
		}
		return null;
	}

	/**
	 * The order's 合买 lines and its 单买 lines as sub-orders, each with its fruits; the fee goes
	 * with the first. peisong (the details read it) and peisongtype (the lists) are the delivery
	 * way: 1 自提, 2 上门 (with the group), 3 预约上门.
	 */
	private List<JsonObject> subOrders(JsonObject order) {
		List<JsonObject> subs = new ArrayList<JsonObject>();
		String[][] ways = { { "合买", "合买", "1" }, { "单买", "老订单", "2" } };
		for (String[] way : ways) {
			JsonArray fruits = new JsonArray();
			BigDecimal price = BigDecimal.ZERO;
			for (JsonElement item : order.getAsJsonArray("fruits")) {
				JsonObject line = item.getAsJsonObject();
				if (!way[0].equals(text(line, "buyWay"))) {
					continue;
				}
				JsonObject fruit = new JsonObject();
				for (String key : new String[] { "itemcd", "price", "name", "unit", "model", "favorType", "imgList",
						"imgCart", "imgDetail", "num" }) {
					fruit.addProperty(key, text(line, key));
				}
				fruit.addProperty("hid", text(order, "id") + "-" + text(line, "itemcd"));
				for (String key : new String[] { "less", "need", "lesshit", "needhit" }) {
					fruit.addProperty(key, "");
				}
				fruits.add(fruit);
				price = price.add(new BigDecimal(text(line, "price")).multiply(new BigDecimal(text(line, "num"))));
			}
			if (fruits.size() == 0) {
				continue;
			}
			JsonObject sub = new JsonObject();
			sub.addProperty("id", text(order, "id") + "-" + way[2]);
			sub.addProperty("randid", text(order, "randid") + "-" + way[2]);
			sub.addProperty("groupcd", text(order, "groupcd"));
			sub.addProperty("username", text(order, "name"));
			sub.addProperty("tel", text(order, "tel"));
			sub.addProperty("address", text(order, "address"));
			sub.addProperty("shipdate", text(order, "shipdate"));
			sub.addProperty("price", price.setScale(2).toPlainString());
			sub.addProperty("status", stateOf(order));
			sub.addProperty("city", text(order, "city"));
			sub.addProperty("paytype", text(order, "paytype"));
			sub.addProperty("opertime", text(order, "created"));
			sub.addProperty("yunfei", subs.isEmpty() ? text(order, "fee") : "0");
			sub.addProperty("checkcode", "");
			sub.addProperty("preuserid", "");
			sub.addProperty("orpre", "");
			sub.addProperty("wuliutype", "");
			sub.addProperty("peisongtype", peisong(text(order, "peisongType")));
			sub.addProperty("peisong", peisong(text(order, "peisongType")));
			sub.addProperty("favorMoney", "0");
			sub.addProperty("type", way[1]);
			sub.add("fruits", fruits);
			subs.add(sub);
		}
		return subs;
	}

	private static String peisong(String way) {
		return "自提".equals(way) ? "1" : "上门".equals(way) ? "2" : "预约上门".equals(way) ? "3" : "";
	}

	private static BigDecimal amount(JsonObject order, String key) {
		String value = text(order, key);
		return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static JsonObject jsonOf(Map<String, String> form) {
		JsonObject object = new JsonObject();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			object.addProperty(entry.getKey(), entry.getValue());
		}
		return object;
	}
}
