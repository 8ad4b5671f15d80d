/*
 * Stand-in for the shop server that the app talks to, written for this project: the endpoints of
 * the catalog area (hot words and keyword search, goods detail, the tasting check, share texts and
 * points for a share, goods comments, the limited-time sale with its server clock, purchase chances,
 * cart check and chance log, the user info that the chance screen reloads, and the user's
 * hongbaos). Each reply has the shape that the app's parser for it reads (HotWordTask,
 * SearchFruitTask, GoodsParse, CheckForetasteTask, ShareReportTask, AddPointByShare, FeedbackTask,
 * LimitParse, UserParse, HBParse).
 * The sale runs on the days and hours of the activity banner of class "5"; its goods are seed
 * "limitSale". A user with a phone has one chance to grab the "one" item; each grab that the cart
 * check lets through uses one and is logged (data "limitChances": userid -> {granted, times, log}).
 * Each account gets its own copies of the seed "hongbaos" at its first look (ShopState.hongbaos).
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.fenvalin.server.ShopServer.failure;
import static com.fenvalin.server.ShopServer.success;
import static com.fenvalin.server.ShopState.array;
import static com.fenvalin.server.ShopState.text;

class CatalogEndpoints {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int SHARE_POINTS = 10;
	private static final String NO_CHANCE = "您的抢购机会已用完，邀请好友注册可获得更多抢购机会";

	private final ShopState state;

	private CatalogEndpoints(ShopState state) {
		this.state = state;
	}

	static void register(ShopServer server, ShopState state) {
		CatalogEndpoints e = new CatalogEndpoints(state);
		state.data.add("limitChances", new JsonObject());
		server.on("newQueryHotWord", e::hotWords);
		server.on("newQueryFruitsByKeyword", e::search);
		server.on("newGetGoodsDetail", e::goodsDetail);
		server.on("newCheckForetaste", e::checkForetaste);
		server.on("share_Details", e::shareDetails);
		server.on("newAdd_Points_By_Share", e::pointsByShare);
		server.on("newComment", e::comments);
		server.on("limit_time", e::serverTime);
		server.on("limit_list", e::saleList);
		server.on("user_times", e::userTimes);
		server.on("limit_check", e::saleCheck);
		server.on("limit_seckilllog", e::chanceLog);
		server.on("newAchiEnableHongbao", e::hongbaos);
	}

	/** CGServ.queryHotFruit: the short names of the city's most loved fruits, as {word} (HotWordTask). */
	private JsonObject hotWords(Map<String, String> form) {
		JsonObject city = state.city(form.get("city"));
		if (city == null) {
			return failure("该城市还未开通");
		}
		List<JsonObject> fruits = new ArrayList<JsonObject>();
		for (JsonElement item : state.data.getAsJsonArray("groups")) {
			JsonObject group = item.getAsJsonObject();
			if (text(group, "city").equals(text(city, "citycd"))) {
				for (JsonObject fruit : state.fruitsOf(group, null)) {
					if (!fruits.contains(fruit)) {
						fruits.add(fruit);
					}
				}
			}
		}
		fruits.sort((a, b) -> loves(b) - loves(a));
		JsonArray words = new JsonArray();
		for (JsonObject fruit : fruits) {
			JsonObject word = new JsonObject();
			word.addProperty("word", text(fruit, "shortname"));
			words.add(word);
		}
		return success(words);
	}

	/** CGServ.queryFruitByKeyword: the group's fruits whose name or short name holds "keyWord" (GroupParse.parseFruitNew). */
	private JsonObject search(Map<String, String> form) {
		JsonObject group = state.group(form.get("groupcd"));
		if (group == null) {
			return failure("没有该果友圈");
		}
		String keyword = form.get("keyWord") == null ? "" : form.get("keyWord").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject fruit : state.fruitsOf(group, null)) {
			if (!keyword.isEmpty() && (text(fruit, "name").contains(keyword) || text(fruit, "shortname").contains(keyword))) {
				found.add(fruit);
			}
		}
		return success(array(found));
	}

	/**
	 * Goods detail (GoodsDetailActivity, XiandaIntentServices, XiandaH5Activity): the fruit of
	 * "itemcd" if the group sells it, as ordinary goods (item status "3") with its stock, whether it
	 * may be tasted and its comments in their order; a sale item with the status of the sale (GoodsParse.parseFruitDetail).
	 */
	private JsonObject goodsDetail(Map<String, String> form) {
		String itemcd = form.get("itemcd");
		JsonObject saleItem = saleItem(itemcd);
		if (saleItem != null) {
			return success(saleDetail(saleItem, state.user(form.get("userid"))));
		}
		JsonObject group = state.group(form.get("groupcd"));
		JsonObject fruit = state.fruit(itemcd);
		if (fruit == null || (group != null && !state.sells(group, itemcd))) {
			return failure("该商品已下架");
		}
		JsonObject detail = fruit.deepCopy();
		detail.addProperty("status", "3");
		detail.addProperty("instocks", text(fruit, "instocknum"));
		detail.addProperty("favorEat", tastable(itemcd) ? "允许试吃" : "不允许试吃");
		if (!detail.has("jiditus")) {
			detail.add("jiditus", new JsonArray());
		}
		JsonArray fruitcomments = new JsonArray();
		List<JsonObject> comments = comments(itemcd);
		comments.sort((a, b) -> Integer.parseInt(text(a, "sort")) - Integer.parseInt(text(b, "sort")));
		for (JsonObject comment : comments) {
			JsonObject entry = new JsonObject();
			entry.addProperty("img", text(comment, "img"));
			entry.addProperty("content", text(comment, "content"));
			fruitcomments.add(entry);
		}
		detail.add("fruitcomments", fruitcomments);
		return success(detail);
	}

	/** A sale item as goods: its sale price, stock and, for the "one" item, grab and one-per-user flags. */
	private JsonObject saleDetail(JsonObject item, JsonObject user) {
		JsonObject detail = new JsonObject();
		for (String key : new String[] { "itemcd", "name", "shortname", "model", "sharecontent", "imgCart", "imgDetail", "imgList", "basename" }) {
			detail.addProperty(key, text(item, key));
		}
		detail.addProperty("id", text(item, "itemcd"));
		detail.addProperty("price", text(item, "vipprice"));
		detail.addProperty("singlePrice", text(item, "price"));
		detail.addProperty("feature", text(item, "sharecontent"));
		detail.addProperty("instocknum", text(item, "stock"));
		detail.addProperty("instocks", text(item, "stock"));
		boolean one = isOne(item);
		detail.addProperty("isSecKill", one);
		detail.addProperty("isPurchase", one);
		detail.add("jiditus", new JsonArray());

		LocalDateTime now = LocalDateTime.now();
		String phase = salePhase(now);
		String status = "3";
		String hint = "";
		String startTime = "";
		if ("ended".equals(phase)) {
			status = "0";
			hint = "活动已结束";
		} else if ("before".equals(phase)) {
			status = "2";
			startTime = nextStart(now).format(DATE_TIME);
		} else if ("after".equals(phase)) {
			status = "1";
			hint = "明日" + text(saleTime(), "starttime") + "开抢";
		} else if (one && user != null && chances(user).get("times").getAsInt() <= 0) {
			status = "4";
			hint = NO_CHANCE;
			startTime = now.toLocalDate().atTime(LocalTime.parse(text(saleTime(), "endtime"))).format(DATE_TIME);
		}
		detail.addProperty("status", status);
		detail.addProperty("hint", hint);
		detail.addProperty("startTime", startTime);
		detail.addProperty("systemTime", startTime.isEmpty() ? "" : now.format(DATE_TIME));
		return detail;
	}

	/** GoodsDetailServ.checkForetaste: whether "userid" may apply to taste "itemcd" (CheckForetasteTask). */
	private JsonObject checkForetaste(Map<String, String> form) {
		String userid = form.get("userid");
		String itemcd = form.get("itemcd");
		if (state.user(userid) == null) {
			return failure("登录后才可以申请试吃");
		}
		if (state.fruit(itemcd) == null || !tastable(itemcd)) {
			return failure("该商品暂不支持试吃");
		}
		if (state.data.has("foretastes")) {
			for (JsonElement item : state.data.getAsJsonArray("foretastes")) {
				JsonObject applied = item.getAsJsonObject();
				if (text(applied, "userid").equals(userid) && text(applied, "itemcd").equals(itemcd)) {
					return failure("您已申请过该商品的试吃");
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "success");
		return reply;
	}

	/** shareDetails: what a share of the goods ("fruitDetail") or an invitation ("friendDetail") posts (ShareReportTask). */
	private JsonObject shareDetails(Map<String, String> form) {
		String type = form.get("type");
		JsonObject body = new JsonObject();
		if ("fruitDetail".equals(type)) {
			JsonObject item = saleItem(form.get("itemcd"));
			JsonObject fruit = item != null ? item : state.fruit(form.get("itemcd"));
			if (fruit == null) {
				return failure("该商品已下架");
			}
			body.addProperty("title", text(fruit, "name"));
			body.addProperty("content", text(fruit, "sharecontent"));
			body.addProperty("img", text(fruit, "imgCart"));
			body.addProperty("url", "h5/fruit/" + text(fruit, "itemcd") + ".html?groupcd=" + form.get("groupcd"));
		} else if ("friendDetail".equals(type)) {
			body.addProperty("title", "邀请你来抢1元金瓜");
			body.addProperty("content", "注册就有抢购机会，一起来抢1元金瓜吧");
			body.addProperty("img", "img/invite.png");
			body.addProperty("url", "h5/invite.html?userid=" + form.get("userid") + "&city=" + form.get("city"));
		} else {
			return failure("不支持的分享类型");
		}
		return success(body);
	}

	/** AddPointsByShare: a completed share earns the user SHARE_POINTS points (AddPointByShare). */
	private JsonObject pointsByShare(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		if (user == null) {
			return failure("用户不存在");
		}
		int score = text(user, "score").isEmpty() ? 0 : Integer.parseInt(text(user, "score"));
		user.addProperty("score", String.valueOf(score + SHARE_POINTS));
		return success(new JsonPrimitive("分享获得" + SHARE_POINTS + "积分"));
	}

	/** GoodsDetailServ.getComment: the comments of "itemcd" with their order numbers (FeedbackTask). */
	private JsonObject comments(Map<String, String> form) {
		if (state.fruit(form.get("itemcd")) == null) {
			return failure("该商品不存在");
		}
		return success(array(comments(form.get("itemcd"))));
	}

	/** limitServ.queryServerTime: the server clock, date and full date-time (LimitParse.parseLimitTime). */
	private JsonObject serverTime(Map<String, String> form) {
		LocalDateTime now = LocalDateTime.now();
		JsonObject time = new JsonObject();
		time.addProperty("date", now.format(DATE));
		time.addProperty("time", now.format(DATE_TIME));
		return success(time);
	}

	/** limitServ.queryLimitList: the sale's grab item ("one") and its specials ("other") for an open city (LimitParse.parseLimitList). */
	private JsonObject saleList(Map<String, String> form) {
		if (state.city(form.get("city")) == null) {
			return failure("该城市暂无抢购活动");
		}
		return success(state.data.getAsJsonObject("limitSale"));
	}

	/** limitServ.queryTimes: the user's chances and what to do next (LimitParse.parseTimes). */
	private JsonObject userTimes(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		JsonObject times = new JsonObject();
		if (user == null) {
			times.addProperty("times", "0");
			times.addProperty("type", "未登录");
			times.addProperty("hint", "登录后即可参加1元抢金瓜活动");
		} else if (text(user, "phone").isEmpty()) {
			times.addProperty("times", "0");
			times.addProperty("type", "未绑定");
			times.addProperty("hint", "绑定手机即可获得1次抢购机会");
		} else {
			int left = chances(user).get("times").getAsInt();
			times.addProperty("times", String.valueOf(left));
			times.addProperty("type", "邀请好友");
			times.addProperty("hint", "您还有" + left + "次抢购机会，邀请好友注册可获得更多抢购机会");
		}
		return success(times);
	}

	/**
	 * limitServ.queryCheckCart: whether "itemcd" may go into the cart now. Only while the sale is
	 * open; the grab item also needs a chance, which a logged-in user uses here. An unknown user
	 * gets the stock only, as the app then asks for a login (LimitParse.parseCheckCar).
	 */
	private JsonObject saleCheck(Map<String, String> form) {
		JsonObject item = saleItem(form.get("itemcd"));
		if (item == null) {
			return refusal("0", "该商品不在抢购活动中");
		}
		String phase = salePhase(LocalDateTime.now());
		if (!"open".equals(phase)) {
			return refusal("0", "ended".equals(phase) ? "抢购活动已结束" : "before".equals(phase) ? "抢购还未开始" : "今日抢购已结束");
		}
		int stock = item.get("stock").getAsInt();
		JsonObject user = state.user(form.get("userid"));
		if (user != null && isOne(item)) {
			JsonObject chances = chances(user);
			if (chances.get("times").getAsInt() <= 0) {
				return refusal("1", NO_CHANCE);
			}
			if (stock > 0) {
				chances.addProperty("times", chances.get("times").getAsInt() - 1);
				chances.getAsJsonArray("log").add(logEntry("抢购" + text(item, "shortname") + "，使用1次抢购机会", "-1"));
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("instocknum", String.valueOf(stock));
		return success(data);
	}

	/** limitServ.querySeckillLog: "all" the user's chance log; "register" the friends who registered through an invitation (LimitParse.parseSeckillLog). */
	private JsonObject chanceLog(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		if (user == null) {
			return failure("用户不存在");
		}
		if ("all".equals(form.get("type"))) {
			return success(chances(user).getAsJsonArray("log"));
		}
		if ("register".equals(form.get("type"))) {
			// No one registers through an invitation here.
			return success(new JsonArray());
		}
		return failure("类型错误");
	}

	/** HBServ.achiHongbao: the user's hongbaos, "f" while unused (HBParse.hongbaoParse). */
	private JsonObject hongbaos(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		if (user == null) {
			return failure("用户不存在");
		}
		return success(state.hongbaos(user));
	}

	private static int loves(JsonObject fruit) {
		return text(fruit, "loveCount").isEmpty() ? 0 : Integer.parseInt(text(fruit, "loveCount"));
	}

	private static JsonObject refusal(String type, String hint) {
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("hint", hint);
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "failure");
		reply.add("data", data);
		return reply;
	}

	private boolean tastable(String itemcd) {
		return state.data.getAsJsonArray("foretasteItems").contains(new JsonPrimitive(itemcd));
	}

	/** The comments of the item in their stored order. */
	private List<JsonObject> comments(String itemcd) {
		List<JsonObject> comments = new ArrayList<JsonObject>();
		JsonObject all = state.data.getAsJsonObject("comments");
		if (itemcd != null && all.has(itemcd)) {
			for (JsonElement item : all.getAsJsonArray(itemcd)) {
				comments.add(item.getAsJsonObject());
			}
		}
		return comments;
	}

	/** The sale item of this itemcd, from "one" or "other", or null. */
	private JsonObject saleItem(String itemcd) {
		JsonObject sale = state.data.getAsJsonObject("limitSale");
		for (String list : new String[] { "one", "other" }) {
			for (JsonElement item : sale.getAsJsonArray(list)) {
				if (text(item.getAsJsonObject(), "itemcd").equals(itemcd)) {
					return item.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private boolean isOne(JsonObject item) {
		return state.data.getAsJsonObject("limitSale").getAsJsonArray("one").contains(item);
	}

	/** The sale's days and hours: the "time" of the activity banner of class "5". */
	private JsonObject saleTime() {
		return state.find("activityBanners", "class", "5").getAsJsonObject("time");
	}

	/** "ended" after the last day's hours, "before" before the first day or today's start, "after" after today's end, else "open". */
	private String salePhase(LocalDateTime now) {
		JsonObject time = saleTime();
		LocalDate today = now.toLocalDate();
		LocalTime start = LocalTime.parse(text(time, "starttime"));
		LocalTime end = LocalTime.parse(text(time, "endtime"));
		LocalDate lastDay = LocalDate.parse(text(time, "enddate"));
		if (today.isAfter(lastDay) || (today.equals(lastDay) && now.toLocalTime().isAfter(end))) {
			return "ended";
		}
		if (today.isBefore(LocalDate.parse(text(time, "startdate"))) || now.toLocalTime().isBefore(start)) {
			return "before";
		}
		return now.toLocalTime().isAfter(end) ? "after" : "open";
	}

	/** When the sale opens next, seen from a time before it opens. */
	private LocalDateTime nextStart(LocalDateTime now) {
		JsonObject time = saleTime();
		LocalDate firstDay = LocalDate.parse(text(time, "startdate"));
		LocalDate day = now.toLocalDate().isBefore(firstDay) ? firstDay : now.toLocalDate();
		return day.atTime(LocalTime.parse(text(time, "starttime")));
	}

	/** The user's chance record; a user with a phone is granted one chance, once. */
	private JsonObject chances(JsonObject user) {
		JsonObject all = state.data.getAsJsonObject("limitChances");
		String id = text(user, "id");
		if (!all.has(id)) {
			JsonObject record = new JsonObject();
			record.addProperty("granted", false);
			record.addProperty("times", 0);
			record.add("log", new JsonArray());
			all.add(id, record);
		}
		JsonObject record = all.getAsJsonObject(id);
		if (!record.get("granted").getAsBoolean() && !text(user, "phone").isEmpty()) {
			record.addProperty("granted", true);
			record.addProperty("times", record.get("times").getAsInt() + 1);
			record.getAsJsonArray("log").add(logEntry("绑定手机，获得1次抢购机会", "+1"));
		}
		return record;
	}

	private static JsonObject logEntry(String message, String times) {
		LocalDateTime now = LocalDateTime.now();
		JsonObject entry = new JsonObject();
		entry.addProperty("date", now.format(DATE));
		entry.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
		entry.addProperty("message", message);
		entry.addProperty("times", times);
		return entry;
	}
}
