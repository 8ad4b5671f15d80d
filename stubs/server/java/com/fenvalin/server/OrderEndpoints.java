/*
 * Stand-in for the shop server that the app talks to, written for this project: the endpoints of
 * the cart and the order (cart refresh, order creation from the cart, default address and balance,
 * delivery dates, order submit and its payment, order status and re-pay, fruit card), and of the
 * user's shipping addresses and contacts. Each reply has the shape that the app's parser for it
 * reads.
 *
 * State it keeps in ShopState.data:
 * - "orders": one object per order made from a cart: id (payId, int), randid, userid, groupcd,
 *   city, created, status ("未提交" when made from the cart, "待支付" once submitted unpaid,
 *   "支付成功" once paid), fruits [{itemcd, name, model, unit, price (unit price paid), num,
 *   favorType, buyWay ("合买"/"单买"), imgCart, imgList, imgDetail, add (the gift of a 买赠 line:
 *   {name, model, price, num, imgCart})}], and from the submit on: paytype, shipdate,
 *   peisongType, name, tel, address, zone, goodsPrice, fee, card, cardMoney, tick (the randid of
 *   the user's hongbao), tickMoney, price (the amount to pay), and paidTime once paid.
 * - "addresses": {id (int), userId (int), city, zone, range, name, tel, address, addressDetail,
 *   addtype, jingdu, weidu, isDefault (boolean), created}.
 * - "contacts": {id (int), userid, username, mobile, isDefault ("false": no call sets one)}.
 * Seed data read: "favors" (itemcd -> its sale rule: favorType, and for 买赠 detail {times, add,
 * item, buy}) and "fruitCards" ({password, money, endTime}; a card's money drops as it pays).
 * A balance payment takes the user's "money", and only when it covers the order; nothing credits
 * money. The order's hongbao (ShopState.hongbaos) is used (status "t") once the order is paid.
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

import static com.fenvalin.server.ShopServer.failure;
import static com.fenvalin.server.ShopServer.success;
import static com.fenvalin.server.ShopState.text;

class OrderEndpoints {

	private static final String LEADERBUY = "合买";
	private static final String FREEBUY = "单买";
	private static final String BALANCE = "余额支付";
	private static final String[] PAY_WAYS = { BALANCE, "app微信支付", "手Q支付", "支付宝支付" };
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private final ShopState state;

	private OrderEndpoints(ShopState state) {
		this.state = state;
	}

	static void register(ShopServer server, ShopState state) {
		state.data.add("orders", new JsonArray());
		state.data.add("addresses", new JsonArray());
		OrderEndpoints e = new OrderEndpoints(state);
		server.on("newAchiCartOper", e::refreshCart);
		server.on("newCreateOrder", e::createOrder);
		server.on("defaultAdd", e::defaultAddress);
		server.on("newSendDate", e::shipDates);
		server.on("newPutOrderToServ", e::putOrder);
		server.on("newAchiTempOrder", e::tempOrder);
		server.on("newReCodePutOrders", e::repay);
		server.on("newFruitCart", e::fruitCard);
		server.on("newAchiShipAddress", e::addresses);
		server.on("newAddShipAddress", e::addAddress);
		server.on("newfixShipDetail", e::fixAddress);
		server.on("newDelShipDetail", e::deleteAddress);
		server.on("newSetDefalutContact", e::setDefaultAddress);
		state.data.add("contacts", new JsonArray());
		server.on("newCatchShipContact", e::contacts);
		server.on("newAddContact", e::addContact);
		server.on("newUpdateContact", e::updateContact);
		server.on("newDelContact", e::deleteContact);
	}

	/**
	 * CartServ.reflushCar: the state of each requested fruit ("itemcds" [{itemcd, num}]) that the
	 * group sells, for CartParse.parseCar (fastjson into Fruit).
	 */
	private JsonObject refreshCart(Map<String, String> form) {
		JsonObject group = state.group(form.get("groupcd"));
		if (group == null) {
			return failure("没有该果友圈");
		}
		JsonArray fruits = new JsonArray();
		for (JsonElement item : array(form.get("itemcds"))) {
			String itemcd = text(item.getAsJsonObject(), "itemcd");
			JsonObject fruit = state.fruit(itemcd);
			if (fruit == null || !state.sells(group, itemcd)) {
				continue;
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("itemcd", itemcd);
			entry.addProperty("name", text(fruit, "name"));
			entry.addProperty("showFlg", "1");
			entry.addProperty("instocknum", text(fruit, "instocknum"));
			entry.addProperty("allNoFee", false);
			entry.addProperty("ownShipdate", "false");
			entry.addProperty("isUnified", false);
			entry.addProperty("isSeckill", flag(fruit, "isSecKill"));
			entry.addProperty("isPurchase", flag(fruit, "isPurchase"));
			entry.addProperty("isOne", false);
			JsonObject favor = favor(itemcd);
			entry.addProperty("favorType", favor == null ? "普通" : text(favor, "favorType"));
			// the app takes a sale rule only with its detail (empty but for 买赠)
			JsonObject detail = favor == null || !favor.has("detail") ? new JsonObject() : favor.getAsJsonObject("detail");
			if (favor != null) {
				entry.add("detail", detail);
			}
			if (detail.has("item")) {
				JsonObject gift = state.fruit(text(detail, "item"));
				JsonObject add = new JsonObject();
				add.addProperty("itemcd", text(gift, "itemcd"));
				add.addProperty("name", text(gift, "name"));
				add.addProperty("model", text(gift, "model"));
				add.addProperty("favorType", "赠品");
				add.addProperty("imgCart", text(gift, "imgCart"));
				add.addProperty("imgList", text(gift, "imgList"));
				JsonObject wrap = new JsonObject();
				wrap.add("add", add);
				JsonArray adds = new JsonArray();
				adds.add(wrap);
				entry.add("add", adds);
			}
			fruits.add(entry);
		}
		return success(fruits);
	}

	/**
	 * CartServ.createOrder: an order of the selected leader ("itemcds") and single ("single")
	 * fruits, for CreateOrderParse (fastjson into Order), with the user's hongbaos that it can use
	 * as its tickets (their id is the hongbao's randid).
	 */
	private JsonObject createOrder(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		if (user == null) {
			return failure("请先登录");
		}
		JsonObject group = state.group(form.get("groupcd"));
		if (group == null) {
			return failure("没有该果友圈");
		}
		JsonArray lines = new JsonArray();
		for (String key : new String[] { "itemcds", "single" }) {
			for (JsonElement item : array(form.get(key))) {
				String itemcd = text(item.getAsJsonObject(), "itemcd");
				String num = text(item.getAsJsonObject(), "num");
				JsonObject fruit = state.fruit(itemcd);
				if (fruit == null || !state.sells(group, itemcd)) {
					return failure("商品已下架");
				}
				if (!num.matches("[1-9]\\d*")) {
					return failure("购买数量不合法");
				}
				if (Integer.parseInt(num) > Integer.parseInt(text(fruit, "instocknum"))) {
					return failure(text(fruit, "name") + "库存不足");
				}
				lines.add(orderLine(fruit, num, "itemcds".equals(key) ? LEADERBUY : FREEBUY));
			}
		}
		if (lines.size() == 0) {
			return failure("不能提交空的购物车");
		}
		JsonArray orders = state.data.getAsJsonArray("orders");
		int payId = 5001 + orders.size();
		JsonObject order = new JsonObject();
		order.addProperty("id", payId);
		order.addProperty("randid", "R" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + payId);
		order.addProperty("userid", text(user, "id"));
		order.addProperty("groupcd", text(group, "groupcd"));
		order.addProperty("city", text(group, "city"));
		order.addProperty("created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		order.addProperty("status", "未提交");
		order.add("fruits", lines);
		orders.add(order);

		JsonObject fruitInfo = new JsonObject();
		fruitInfo.addProperty("payId", payId);
		fruitInfo.add("fruit", lines);
		JsonObject data = new JsonObject();
		data.add("fruitInfo", fruitInfo);
		JsonArray tickets = new JsonArray();
		for (JsonElement item : state.hongbaos(user)) {
			JsonObject hongbao = item.getAsJsonObject();
			if (deduction(hongbao, lines) != null) {
				JsonObject ticket = new JsonObject();
				ticket.addProperty("id", text(hongbao, "randid"));
				for (String key : new String[] { "name", "money", "type", "starttime", "endtime" }) {
					ticket.addProperty(key, text(hongbao, key));
				}
				tickets.add(ticket);
			}
		}
		data.add("ticketInfo", tickets);
		data.addProperty("ticketNum", tickets.size());
		return success(data);
	}

	/** One line of an order: the fruit at the price of its buy way (半价 halves it), and a 买赠 line's gift. */
	private JsonObject orderLine(JsonObject fruit, String num, String buyWay) {
		JsonObject favor = favor(text(fruit, "itemcd"));
		String favorType = favor == null ? "普通" : text(favor, "favorType");
		BigDecimal price = new BigDecimal(text(fruit, LEADERBUY.equals(buyWay) ? "price" : "singlePrice"));
		if ("半价".equals(favorType)) {
			price = price.divide(new BigDecimal(2));
		}
		JsonObject line = new JsonObject();
		line.addProperty("itemcd", text(fruit, "itemcd"));
		line.addProperty("name", text(fruit, "name"));
		line.addProperty("model", text(fruit, "model"));
		line.addProperty("unit", text(fruit, "unit"));
		line.addProperty("price", money(price));
		line.addProperty("num", num);
		line.addProperty("favorType", favorType);
		line.addProperty("buyWay", buyWay);
		line.addProperty("imgCart", text(fruit, "imgCart"));
		line.addProperty("imgList", text(fruit, "imgList"));
		line.addProperty("imgDetail", text(fruit, "imgDetail"));
		line.addProperty("isUnified", false);
		line.addProperty("ownShipdate", "false");
		line.addProperty("isSeckill", flag(fruit, "isSecKill"));
		line.addProperty("isPurchase", flag(fruit, "isPurchase"));
		line.addProperty("allNoFee", false);
		if (favor != null && "买赠".equals(favorType) && favor.has("detail")) {
			JsonObject detail = favor.getAsJsonObject("detail");
			int add = Integer.parseInt(text(detail, "add"));
			int count = "true".equals(text(detail, "times"))
					? Integer.parseInt(num) / Integer.parseInt(text(detail, "buy")) * add : add;
			JsonObject gift = state.fruit(text(detail, "item"));
			JsonObject giftLine = new JsonObject();
			giftLine.addProperty("name", text(gift, "name"));
			giftLine.addProperty("model", text(gift, "model"));
			giftLine.addProperty("price", "0");
			giftLine.addProperty("num", count);
			giftLine.addProperty("imgCart", text(gift, "imgCart"));
			line.add("add", giftLine);
		}
		return line;
	}

	/** SubOdServ.achiDefaultAdd: the user's default address, whether they have any, and the balance (int). */
	private JsonObject defaultAddress(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		if (user == null) {
			return failure("请先登录");
		}
		JsonObject chosen = null;
		boolean any = false;
		for (JsonElement item : state.data.getAsJsonArray("addresses")) {
			JsonObject address = item.getAsJsonObject();
			if (text(address, "userId").equals(text(user, "id"))) {
				any = true;
				if (address.get("isDefault").getAsBoolean()) {
					chosen = address;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.add("addressInfo", chosen);
		data.addProperty("addressList", any);
		data.addProperty("money", balance(user).setScale(0, RoundingMode.DOWN).intValue());
		return success(data);
	}

	/**
	 * SubOdServ.getShipDate: the next seven days from tomorrow; isData "true" on the group's
	 * delivery weekday (that of its "shipdate"), the others are appointment days.
	 */
	private JsonObject shipDates(Map<String, String> form) {
		JsonObject group = state.group(form.get("groupcd"));
		if (group == null) {
			return failure("没有该果友圈");
		}
		DayOfWeek deliveryDay = LocalDate.parse(text(group, "shipdate")).getDayOfWeek();
		JsonArray dates = new JsonArray();
		for (int i = 1; i <= 7; i++) {
			LocalDate day = LocalDate.now().plusDays(i);
			JsonObject date = new JsonObject();
			date.addProperty("data", day.toString());
			date.addProperty("isData", String.valueOf(day.getDayOfWeek() == deliveryDay));
			date.addProperty("week", WEEK[day.getDayOfWeek().getValue() - 1]);
			dates.add(date);
		}
		return success(dates);
	}

	/**
	 * SubOdServ.putOrderInServ: submits the order "payId" with its address, date and pay way. The
	 * amount is the goods, plus the group's fee unless picked up or over its limit, less the
	 * hongbao "tick" and the fruit card. A balance payment is taken at once when the balance
	 * covers it; the other pay ways leave the order unpaid and answer what their SDK needs
	 * (OrderParse.parseOrderEntity).
	 */
	private JsonObject putOrder(Map<String, String> form) {
		JsonObject order = order(form.get("payId"), form.get("userid"));
		if (order == null) {
			return failure("订单不存在");
		}
		if (!"未提交".equals(text(order, "status"))) {
			return failure("订单已提交");
		}
		JsonObject fields = jsonOf(form);
		String paytype = form.get("paytype");
		if (!Arrays.asList(PAY_WAYS).contains(paytype)) {
			return failure("支付方式不合法");
		}
		for (String key : new String[] { "name", "tel", "address", "shipdate", "peisongType" }) {
			if (text(fields, key).isEmpty()) {
				return failure("请填写完整的收货信息");
			}
		}
		BigDecimal goods = BigDecimal.ZERO;
		for (JsonElement item : order.getAsJsonArray("fruits")) {
			goods = goods.add(amount(item.getAsJsonObject()));
		}
		JsonObject freight = state.data.getAsJsonObject("freight").getAsJsonObject(text(order, "city"));
		BigDecimal fee = BigDecimal.ZERO;
		if (!"自提".equals(form.get("peisongType")) && freight != null
				&& goods.compareTo(new BigDecimal(text(freight, "limit"))) < 0) {
			fee = new BigDecimal(text(freight, "fee"));
		}
		JsonObject user = state.user(form.get("userid"));
		BigDecimal tickMoney = BigDecimal.ZERO;
		if (!text(fields, "tick").isEmpty()) {
			JsonObject hongbao = hongbao(user, text(fields, "tick"));
			tickMoney = hongbao == null ? null : deduction(hongbao, order.getAsJsonArray("fruits"));
			if (tickMoney == null) {
				return failure("红包不可用");
			}
		}
		BigDecimal cardMoney = BigDecimal.ZERO;
		JsonObject card = null;
		String cardNo = text(fields, "card");
		if (!cardNo.isEmpty()) {
			card = state.find("fruitCards", "password", cardNo);
			if (card == null) {
				return failure("时光卡不存在");
			}
			if (LocalDate.parse(text(card, "endTime")).isBefore(LocalDate.now())) {
				return failure("时光卡已过期");
			}
			cardMoney = new BigDecimal(text(card, "money")).min(goods.add(fee).subtract(tickMoney));
		}
		BigDecimal total = goods.add(fee).subtract(tickMoney).subtract(cardMoney);
		if (BALANCE.equals(paytype) && balance(user).compareTo(total) < 0) {
			return failure("余额不足");
		}
		if (card != null) {
			card.addProperty("money", money(new BigDecimal(text(card, "money")).subtract(cardMoney)));
		}
		for (String key : new String[] { "paytype", "shipdate", "peisongType", "name", "tel", "address", "zone", "tick" }) {
			order.addProperty(key, text(fields, key));
		}
		order.addProperty("goodsPrice", money(goods));
		order.addProperty("fee", money(fee));
		order.addProperty("card", cardNo);
		order.addProperty("cardMoney", money(cardMoney));
		order.addProperty("tickMoney", money(tickMoney));
		order.addProperty("price", money(total));
		order.addProperty("status", "待支付");
		return pay(order, user, paytype);
	}

	/** The order takes the pay way: a balance payment is made at once, the others stay unpaid. */
	private JsonObject pay(JsonObject order, JsonObject user, String paytype) {
		BigDecimal total = new BigDecimal(text(order, "price"));
		if (BALANCE.equals(paytype)) {
			if (balance(user).compareTo(total) < 0) {
				return failure("余额不足");
			}
			user.addProperty("money", money(balance(user).subtract(total)));
			order.addProperty("status", "支付成功");
			order.addProperty("paidTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			JsonObject hongbao = hongbao(user, text(order, "tick"));
			if (hongbao != null) {
				hongbao.addProperty("status", "t");
			}
		}
		order.addProperty("paytype", paytype);
		String id = text(order, "id");
		JsonObject data = new JsonObject();
		data.addProperty("payId", id);
		data.addProperty("rand", text(order, "randid"));
		data.addProperty("total", text(order, "price"));
		if ("app微信支付".equals(paytype)) {
			data.addProperty("appid", "wx-stand-in");
			data.addProperty("partnerid", "stand-in");
			data.addProperty("prepayid", "prepay" + id);
			data.addProperty("package", "Sign=WXPay");
			data.addProperty("noncestr", "nonce" + id);
			data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			data.addProperty("sign", "stand-in");
			data.addProperty("appkey", "stand-in");
		} else if ("支付宝支付".equals(paytype)) {
			data.addProperty("code", "out_trade_no=" + text(order, "randid") + "&total_fee=" + text(order, "price"));
		} else if ("手Q支付".equals(paytype)) {
			data.addProperty("appid", "qq-stand-in");
			data.addProperty("tokenid", "token" + id);
			data.addProperty("bargainorId", "stand-in");
			data.addProperty("pubAcc", "");
			data.addProperty("nonce", "nonce" + id);
			data.addProperty("sign", "stand-in");
		}
		return success(data);
	}

	/** OrderServ.achiTempOrder: the order "payId" as TempOrderActivity shows it (fastjson TempOrder). */
	private JsonObject tempOrder(Map<String, String> form) {
		JsonObject order = order(form.get("payId"), null);
		if (order == null) {
			return failure("订单不存在");
		}
		JsonObject data = new JsonObject();
		for (String key : new String[] { "randid", "shipdate", "price", "paytype", "status" }) {
			data.addProperty(key, text(order, key));
		}
		data.add("fruit", order.getAsJsonArray("fruits"));
		return success(data);
	}

	/** reCodeOrderServ: pays the unpaid order "payId" again, the way "paytype" says. */
	private JsonObject repay(Map<String, String> form) {
		JsonObject order = order(form.get("payId"), form.get("userid"));
		if (order == null) {
			return failure("订单不存在");
		}
		if (!"待支付".equals(text(order, "status"))) {
			return failure("该订单无需支付");
		}
		String paytype = form.get("paytype");
		if (!Arrays.asList(PAY_WAYS).contains(paytype)) {
			return failure("支付方式不合法");
		}
		return pay(order, state.user(form.get("userid")), paytype);
	}

	/** OrderServ.QueryFruitCart: the balance and end date of the card whose code is "password". */
	private JsonObject fruitCard(Map<String, String> form) {
		JsonObject card = state.find("fruitCards", "password", form.get("password"));
		if (card == null) {
			return failure("时光卡不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("money", text(card, "money"));
		data.addProperty("endTime", text(card, "endTime"));
		return success(data);
	}

	/** SubOdServ.achiAddressForUsr: the user's addresses (ShipInfoParse.parseAchiAddress). */
	private JsonObject addresses(Map<String, String> form) {
		JsonArray list = new JsonArray();
		for (JsonElement item : state.data.getAsJsonArray("addresses")) {
			if (text(item.getAsJsonObject(), "userId").equals(form.get("userid"))) {
				list.add(item);
			}
		}
		return success(list);
	}

	/** SubOdServ.addAddressForUsr: a new address; the first one, or one sent with isDefault "1", is the default. */
	private JsonObject addAddress(Map<String, String> form) {
		if (state.user(form.get("userid")) == null) {
			return failure("请先登录");
		}
		JsonArray all = state.data.getAsJsonArray("addresses");
		int id = 1;
		boolean first = true;
		for (JsonElement item : all) {
			id = Math.max(id, item.getAsJsonObject().get("id").getAsInt() + 1);
			first &= !text(item.getAsJsonObject(), "userId").equals(form.get("userid"));
		}
		JsonObject address = new JsonObject();
		address.addProperty("id", id);
		address.addProperty("userId", Integer.parseInt(form.get("userid")));
		address.addProperty("range", "");
		address.addProperty("isDefault", false);
		address.addProperty("created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		String message = fill(address, form, first);
		if (message != null) {
			return failure(message);
		}
		all.add(address);
		JsonObject reply = success(new JsonPrimitive(String.valueOf(id)));
		reply.addProperty("msg", "添加成功");
		return reply;
	}

	/** SubOdServ.editAddressForUsrBestGroup: changes the user's address "id". */
	private JsonObject fixAddress(Map<String, String> form) {
		JsonObject address = address(form.get("id"), form.get("userid"));
		if (address == null) {
			return failure("地址不存在");
		}
		JsonObject changed = address.deepCopy();
		String message = fill(changed, form, false);
		if (message != null) {
			return failure(message);
		}
		for (Map.Entry<String, JsonElement> entry : changed.entrySet()) {
			address.add(entry.getKey(), entry.getValue());
		}
		JsonObject reply = success(new JsonPrimitive(form.get("id")));
		reply.addProperty("msg", "修改成功");
		return reply;
	}

	/** SubOdServ.delUserShipDetail: removes the user's address "id". */
	private JsonObject deleteAddress(Map<String, String> form) {
		JsonObject address = address(form.get("id"), form.get("userid"));
		if (address == null) {
			return failure("地址不存在");
		}
		state.data.getAsJsonArray("addresses").remove(address);
		JsonObject reply = success(new JsonPrimitive(form.get("id")));
		reply.addProperty("msg", "删除成功");
		return reply;
	}

	/** SubOdServ.setDefaultContactForUsr: the user's address "id" becomes the default one. */
	private JsonObject setDefaultAddress(Map<String, String> form) {
		JsonObject address = address(form.get("id"), form.get("userid"));
		if (address == null) {
			return failure("地址不存在");
		}
		makeDefault(address);
		return success(new JsonPrimitive(form.get("id")));
	}

	/** SubOdServ.catchContactForUserId: the user's contacts (ShipInfoParse.parseAchiContact). */
	private JsonObject contacts(Map<String, String> form) {
		JsonArray list = new JsonArray();
		for (JsonElement item : state.data.getAsJsonArray("contacts")) {
			if (text(item.getAsJsonObject(), "userid").equals(form.get("userid"))) {
				list.add(item);
			}
		}
		return success(list);
	}

	/** SubOdServ.addContactForUsr: a new contact "name", "mobile" of the user. */
	private JsonObject addContact(Map<String, String> form) {
		if (state.user(form.get("userid")) == null) {
			return told(failure("请先登录"));
		}
		JsonArray all = state.data.getAsJsonArray("contacts");
		JsonObject contact = new JsonObject();
		contact.addProperty("id", all.size() == 0 ? 1 : all.get(all.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
		contact.addProperty("userid", form.get("userid"));
		contact.addProperty("username", form.get("name"));
		contact.addProperty("mobile", form.get("mobile"));
		contact.addProperty("isDefault", "false");
		all.add(contact);
		return told(success(new JsonPrimitive("添加成功")));
	}

	/** SubOdServ.updateContactForUsr: the user's contact "id" takes "name" and "mobile". */
	private JsonObject updateContact(Map<String, String> form) {
		JsonObject contact = contact(form);
		if (contact == null) {
			return told(failure("联系人不存在"));
		}
		contact.addProperty("username", form.get("name"));
		contact.addProperty("mobile", form.get("mobile"));
		return told(success(new JsonPrimitive("修改成功")));
	}

	/** SubOdServ.delContactForUsr: removes the user's contact "id". */
	private JsonObject deleteContact(Map<String, String> form) {
		JsonObject contact = contact(form);
		if (contact == null) {
			return told(failure("联系人不存在"));
		}
		state.data.getAsJsonArray("contacts").remove(contact);
		return told(success(new JsonPrimitive("删除成功")));
	}

	/** The user's contact "id", or null. */
	private JsonObject contact(Map<String, String> form) {
		JsonObject contact = state.find("contacts", "id", form.get("id"));
		return contact == null || !text(contact, "userid").equals(form.get("userid")) ? null : contact;
	}

	/** The reply with its text also as "msg", which the contact tasks show. */
	private static JsonObject told(JsonObject reply) {
		reply.addProperty("msg", text(reply, "data"));
		return reply;
	}

	/** Fills the address from the form (lng/lat are its jingdu/weidu); a message when a field is missing. */
	private String fill(JsonObject address, Map<String, String> form, boolean makeDefault) {
		JsonObject fields = jsonOf(form);
		for (String key : new String[] { "name", "tel", "address", "zone" }) {
			if (text(fields, key).isEmpty()) {
				return "请填写完整的地址";
			}
		}
		for (String key : new String[] { "city", "zone", "name", "tel", "address", "addressDetail", "addtype" }) {
			address.addProperty(key, text(fields, key));
		}
		address.addProperty("jingdu", text(fields, "lng"));
		address.addProperty("weidu", text(fields, "lat"));
		if (makeDefault || "1".equals(form.get("isDefault"))) {
			makeDefault(address);
		}
		return null;
	}

	private void makeDefault(JsonObject address) {
		for (JsonElement item : state.data.getAsJsonArray("addresses")) {
			if (text(item.getAsJsonObject(), "userId").equals(text(address, "userId"))) {
				item.getAsJsonObject().addProperty("isDefault", false);
			}
		}
		address.addProperty("isDefault", true);
	}

	private JsonObject address(String id, String userid) {
		for (JsonElement item : state.data.getAsJsonArray("addresses")) {
			JsonObject address = item.getAsJsonObject();
			if (text(address, "id").equals(id) && text(address, "userId").equals(userid)) {
				return address;
			}
		}
		return null;
	}

	/** The order with this payId, and of this user when userid is given; or null. */
	private JsonObject order(String payId, String userid) {
		JsonObject order = state.find("orders", "id", payId);
		return order == null || (userid != null && !text(order, "userid").equals(userid)) ? null : order;
	}

	/** The user's hongbao with this randid, or null. */
	private JsonObject hongbao(JsonObject user, String randid) {
		for (JsonElement item : state.hongbaos(user)) {
			if (text(item.getAsJsonObject(), "randid").equals(randid)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * What the hongbao takes off the order's lines, or null when the order can't use it: used, out
	 * of its dates, or no lines of its itemcd (all lines when it has none; a list is comma
	 * separated) worth its "full". 商品打折 takes (10 - money) tenths of those lines, the others
	 * their money up to those lines' amount.
	 */
	private static BigDecimal deduction(JsonObject hongbao, JsonArray lines) {
		LocalDate today = LocalDate.now();
		if (!"f".equals(text(hongbao, "status")) || today.isBefore(LocalDate.parse(text(hongbao, "starttime")))
				|| today.isAfter(LocalDate.parse(text(hongbao, "endtime")))) {
			return null;
		}
		String itemcd = text(hongbao, "itemcd");
		BigDecimal base = BigDecimal.ZERO;
		for (JsonElement item : lines) {
			JsonObject line = item.getAsJsonObject();
			if (itemcd.isEmpty() || Arrays.asList(itemcd.split(",")).contains(text(line, "itemcd"))) {
				base = base.add(amount(line));
			}
		}
		String full = text(hongbao, "full");
		if (base.signum() == 0 || base.compareTo(new BigDecimal(full.isEmpty() ? "0" : full)) < 0) {
			return null;
		}
		BigDecimal money = new BigDecimal(text(hongbao, "money"));
		if ("商品打折".equals(text(hongbao, "type"))) {
			return base.multiply(BigDecimal.TEN.subtract(money.min(BigDecimal.TEN))).divide(BigDecimal.TEN);
		}
		return money.min(base);
	}

	/** An order line's price times its number. */
	private static BigDecimal amount(JsonObject line) {
		return new BigDecimal(text(line, "price")).multiply(new BigDecimal(text(line, "num")));
	}

	private JsonObject favor(String itemcd) {
		JsonObject favors = state.data.getAsJsonObject("favors");
		return favors == null || !favors.has(itemcd) ? null : favors.getAsJsonObject(itemcd);
	}

	private static BigDecimal balance(JsonObject user) {
		return new BigDecimal(text(user, "money"));
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static boolean flag(JsonObject object, String key) {
		return object.has(key) && object.get(key).getAsBoolean();
	}

	/** A JSON array text of the form, or an empty array. */
	private static JsonArray array(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonArray();
		} catch (RuntimeException e) {
			return new JsonArray();
		}
	}

	private static JsonObject jsonOf(Map<String, String> form) {
		JsonObject object = new JsonObject();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			object.addProperty(entry.getKey(), entry.getValue());
		}
		return object;
	}
}
