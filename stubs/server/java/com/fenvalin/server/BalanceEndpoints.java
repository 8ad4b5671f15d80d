/*
 * Stand-in for the shop server that the app talks to, written for this project: the endpoints of
 * the balance area (recharge options, recharge, recharge records, claiming a recharge's gift fruit)
 * and of the points list. Each reply has the shape that the app's parser for it reads (BalanceTask,
 * BalanceParse, RechargeRecordTask, PostGiftTask, LeaderParse.parsePoints).
 * The recharge options are the seed data "rechargeRules" ({price, showprice, itemcd}: the amount
 * paid, the amount it stands for, the gift fruit or ""). A recharge is kept in data "recharges":
 * {id, payId, userid, money, balance, paytype, itemcd, paid, createtimes, gift}. It is made unpaid
 * and nothing here marks it paid or credits the balance: billing can't be had, so no path credits
 * money. Only paid recharges are listed as records and only their gift can be claimed.
 * Points changes are kept in data "points": {userid, reason, detail, change, after, created}.
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static com.fenvalin.server.ShopServer.failure;
import static com.fenvalin.server.ShopServer.success;
import static com.fenvalin.server.ShopState.text;

class BalanceEndpoints {

	private final ShopState state;

	private BalanceEndpoints(ShopState state) {
		this.state = state;
	}

	static void register(ShopServer server, ShopState state) {
		BalanceEndpoints e = new BalanceEndpoints(state);
		state.data.add("recharges", new JsonArray());
		if (!state.data.has("points")) {
			state.data.add("points", new JsonArray());
		}
		server.on("newQueryRecharge", e::rechargeRules);
		server.on("newRecharge", e::recharge);
		server.on("newQueryRechargeRecord", e::rechargeRecords);
		server.on("newPostGift", e::postGift);
		server.on("newMyPoints", e::points);
	}

	/** BalanceServ.queryRecharge: the recharge options, each with its gift fruit (BalanceTask). */
	private JsonObject rechargeRules(Map<String, String> form) {
		if (state.group(form.get("groupcd")) == null) {
			return failure("没有该果友圈");
		}
		JsonArray rules = new JsonArray();
		for (JsonElement item : state.data.getAsJsonArray("rechargeRules")) {
			JsonObject rule = item.getAsJsonObject().deepCopy();
			JsonObject fruit = state.fruit(text(rule, "itemcd"));
			if (fruit != null) {
				rule.add("fruit", fruit);
			}
			rules.add(rule);
		}
		return success(rules);
	}

	/**
	 * BalanceServ.recharge: a new unpaid recharge of the option that "money" and "balance" name,
	 * with what "paytype" needs to start paying (BalanceParse.parseOrderEntity).
	 */
	private JsonObject recharge(Map<String, String> form) {
		if (state.user(form.get("userid")) == null) {
			return failure("用户不存在");
		}
		JsonObject rule = null;
		for (JsonElement item : state.data.getAsJsonArray("rechargeRules")) {
			JsonObject r = item.getAsJsonObject();
			if (text(r, "price").equals(form.get("money")) && text(r, "showprice").equals(form.get("balance"))) {
				rule = r;
			}
		}
		if (rule == null) {
			return failure("充值金额有误");
		}
		String paytype = form.get("paytype");
		if (!"app微信支付".equals(paytype) && !"支付宝支付".equals(paytype) && !"手Q支付".equals(paytype)) {
			return failure("请选择支付方式");
		}
		JsonArray recharges = state.data.getAsJsonArray("recharges");
		String id = "" + (5000 + recharges.size() + 1);
		JsonObject recharge = new JsonObject();
		recharge.addProperty("id", id);
		recharge.addProperty("payId", "CZ" + id);
		recharge.addProperty("userid", form.get("userid"));
		recharge.addProperty("money", text(rule, "price"));
		recharge.addProperty("balance", text(rule, "showprice"));
		recharge.addProperty("paytype", paytype);
		recharge.addProperty("itemcd", text(rule, "itemcd"));
		recharge.addProperty("paid", false);
		recharge.addProperty("createtimes", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		recharges.add(recharge);

		JsonObject data = new JsonObject();
		data.addProperty("payId", "CZ" + id);
		data.addProperty("id", id);
		data.addProperty("code", "CZ" + id);
		data.addProperty("total", String.format("%.2f", Double.parseDouble(text(rule, "price"))));
		if ("app微信支付".equals(paytype)) {
			data.addProperty("appid", "wx-stand-in");
			data.addProperty("package", "Sign=WXPay");
			data.addProperty("partnerid", "stand-in");
			data.addProperty("prepayid", "wxprepay" + id);
			data.addProperty("appkey", "");
			data.addProperty("noncestr", "n" + id);
			data.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
			data.addProperty("sign", "");
		} else if ("手Q支付".equals(paytype)) {
			data.addProperty("appid", "qq-stand-in");
			data.addProperty("tokenid", "qqtoken" + id);
			data.addProperty("bargainorId", "stand-in");
			data.addProperty("pubAcc", "");
			data.addProperty("nonce", "n" + id);
			data.addProperty("sign", "");
		}
		return success(data);
	}

	/** BalanceServ.queryRechargeRecord: the user's paid recharges, newest first (RechargeRecordTask). */
	private JsonObject rechargeRecords(Map<String, String> form) {
		if (state.user(form.get("userid")) == null) {
			return failure("用户不存在");
		}
		JsonArray records = new JsonArray();
		for (JsonElement item : state.data.getAsJsonArray("recharges")) {
			JsonObject recharge = item.getAsJsonObject();
			if (text(recharge, "userid").equals(form.get("userid")) && recharge.get("paid").getAsBoolean()) {
				JsonObject record = new JsonObject();
				record.addProperty("balance", text(recharge, "balance"));
				record.addProperty("money", text(recharge, "money"));
				record.addProperty("createtimes", text(recharge, "createtimes"));
				records.add(record);
			}
		}
		JsonArray newestFirst = new JsonArray();
		for (int i = records.size() - 1; i >= 0; i--) {
			newestFirst.add(records.get(i));
		}
		return success(newestFirst);
	}

	/**
	 * BalanceServ.postGift: the gift fruit "itemcd" of the user's paid recharge "id" is sent to the
	 * address, name and mobile given, once (PostGiftTask).
	 */
	private JsonObject postGift(Map<String, String> form) {
		JsonObject recharge = state.find("recharges", "id", form.get("id"));
		if (recharge == null || !text(recharge, "userid").equals(form.get("userid"))) {
			return failure("没有该充值");
		}
		if (!recharge.get("paid").getAsBoolean()) {
			return failure("充值尚未完成");
		}
		if (text(recharge, "itemcd").isEmpty() || !text(recharge, "itemcd").equals(form.get("itemcd"))) {
			return failure("该充值没有这个赠品");
		}
		if (recharge.has("gift")) {
			return failure("赠品已领取");
		}
		JsonObject gift = new JsonObject();
		for (String key : new String[] { "itemcd", "address", "name", "mobile", "shipdate", "groupcd", "city" }) {
			gift.addProperty(key, form.get(key));
		}
		recharge.add("gift", gift);
		return success(new JsonPrimitive("领取成功"));
	}

	/** LeaderServ.getMyPoints: the user's points changes, newest first, from "offset", at most "length" (LeaderParse.parsePoints). */
	private JsonObject points(Map<String, String> form) {
		if (state.user(form.get("userid")) == null) {
			return failure("用户不存在");
		}
		JsonArray mine = new JsonArray();
		JsonArray all = state.data.getAsJsonArray("points");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject point = all.get(i).getAsJsonObject();
			if (text(point, "userid").equals(form.get("userid"))) {
				JsonObject reply = point.deepCopy();
				reply.remove("userid");
				mine.add(reply);
			}
		}
		int offset = Integer.parseInt(form.get("offset"));
		int length = Integer.parseInt(form.get("length"));
		JsonArray page = new JsonArray();
		for (int i = offset; i < mine.size() && i < offset + length; i++) {
			page.add(mine.get(i));
		}
		return success(page);
	}
}
