/*
 * Stand-in for the shop server that the app talks to, written for this project: the endpoints of
 * the home and club tabs and of the group leader's screens (likes of a fruit, the groups of a city
 * near a position or by a keyword, the city's default group, a new group that a leader asks for,
 * the invitation that a member shares). Each reply has the shape that the app's parser for it
 * reads. Likes live in "likes", groups that leaders ask for in "newGroups" (under review, so they
 * are not served as groups yet).
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.fenvalin.server.ShopServer.failure;
import static com.fenvalin.server.ShopServer.success;
import static com.fenvalin.server.ShopState.array;
import static com.fenvalin.server.ShopState.distance;
import static com.fenvalin.server.ShopState.number;
import static com.fenvalin.server.ShopState.text;

class GroupEndpoints {

	private final ShopState state;

	private GroupEndpoints(ShopState state) {
		this.state = state;
	}

	static void register(ShopServer server, ShopState state) {
		state.data.add("likes", new JsonArray());
		state.data.add("newGroups", new JsonArray());
		GroupEndpoints e = new GroupEndpoints(state);
		server.on("newAddPraise", e::addPraise);
		server.on("newMinuSpraise", e::minusPraise);
		server.on("newGetGroupsByPos", e::groupsByPosition);
		server.on("newGetGroupsByCity", e::groupsByKeyword);
		server.on("default_SingleOrder_Group", e::defaultGroup);
		server.on("newCreate_Group", e::createGroup);
		server.on("newShare_Fruiter", e::shareFruiter);
	}

	/** GroupServ.addSpraise: the user likes the fruit once, its count goes up (AddSpraiseTask). */
	private JsonObject addPraise(Map<String, String> form) {
		JsonObject fruit = state.fruit(form.get("itemcd"));
		if (state.user(form.get("userid")) == null) {
			return failure("请先登录");
		}
		if (fruit == null) {
			return failure("该商品已下架");
		}
		if (like(form.get("userid"), form.get("itemcd")) != null) {
			return failure("您已经赞过了");
		}
		JsonObject like = new JsonObject();
		like.addProperty("userid", form.get("userid"));
		like.addProperty("itemcd", form.get("itemcd"));
		state.data.getAsJsonArray("likes").add(like);
		fruit.addProperty("loveCount", String.valueOf(Integer.parseInt(text(fruit, "loveCount")) + 1));
		return success(new JsonPrimitive(text(fruit, "loveCount")));
	}

	/** GroupServ.minuSpraise: the user takes back a like, its count goes down (MinuSpraiseTask). */
	private JsonObject minusPraise(Map<String, String> form) {
		JsonObject like = like(form.get("userid"), form.get("itemcd"));
		if (like == null) {
			return failure("您还没有赞过");
		}
		JsonObject fruit = state.fruit(form.get("itemcd"));
		state.data.getAsJsonArray("likes").remove(like);
		fruit.addProperty("loveCount", String.valueOf(Integer.parseInt(text(fruit, "loveCount")) - 1));
		return success(new JsonPrimitive(text(fruit, "loveCount")));
	}

	private JsonObject like(String userid, String itemcd) {
		for (JsonElement item : state.data.getAsJsonArray("likes")) {
			JsonObject like = item.getAsJsonObject();
			if (text(like, "userid").equals(userid) && text(like, "itemcd").equals(itemcd)) {
				return like;
			}
		}
		return null;
	}

	/**
	 * LeaderServ.getGroupsByPosition: the groups of the city ("city" is its name) nearest first,
	 * each with its distance in whole metres (LeaderParse.parseGroupsInfo).
	 */
	private JsonObject groupsByPosition(Map<String, String> form) {
		JsonObject city = state.city(form.get("city"));
		if (city == null) {
			return failure("您所在的城市还未开通");
		}
		List<JsonObject> groups = groupsOf(city, "", number(form.get("lat")), number(form.get("lng")));
		groups.sort(Comparator.comparingInt(g -> Integer.parseInt(text(g, "distance"))));
		return success(array(groups));
	}

	/**
	 * LeaderServ.getGroupsByCity: the groups of the city code "city" whose name, address or zone
	 * holds "keyword" (LeaderParse.parseGroupsInfo). Without a position the distance is 0.
	 */
	private JsonObject groupsByKeyword(Map<String, String> form) {
		JsonObject city = state.city(form.get("city"));
		if (city == null) {
			return failure("该城市还未开通");
		}
		return success(array(groupsOf(city, form.get("keyword"), number(form.get("lat")), number(form.get("lng")))));
	}

	private List<JsonObject> groupsOf(JsonObject city, String keyword, double lat, double lng) {
		String word = keyword == null ? "" : keyword.trim();
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonElement item : state.data.getAsJsonArray("groups")) {
			JsonObject group = item.getAsJsonObject();
			if (text(group, "city").equals(text(city, "citycd")) && (text(group, "name").contains(word)
					|| text(group, "shipaddress").contains(word) || text(group, "zonename").contains(word))) {
				JsonObject reply = group.deepCopy();
				double metres = distance(group, lat, lng);
				reply.addProperty("distance", String.valueOf(Double.isNaN(metres) ? 0 : Math.round(metres)));
				groups.add(reply);
			}
		}
		return groups;
	}

	/** achisingleGroup: the default group of the city code "city", its first one (LeaderParse.parseDefaultordergroup). */
	private JsonObject defaultGroup(Map<String, String> form) {
		JsonObject city = state.city(form.get("city"));
		for (JsonElement item : state.data.getAsJsonArray("groups")) {
			JsonObject group = item.getAsJsonObject();
			if (city != null && text(group, "city").equals(text(city, "citycd"))) {
				JsonObject reply = new JsonObject();
				reply.addProperty("code", text(group, "groupcd"));
				reply.addProperty("name", text(group, "name"));
				reply.addProperty("memo", text(group, "memo"));
				return success(reply);
			}
		}
		return failure("该城市还没有果友圈");
	}

	/**
	 * LeaderServ.createGroup: keeps a leader's new group for review (CreateGroupTask: "success", or
	 * the reason in "data"). A group of the same name in the city is refused.
	 */
	private JsonObject createGroup(Map<String, String> form) {
		JsonObject city = state.city(form.get("city"));
		if (city == null) {
			return failure("该城市还未开通");
		}
		for (String key : new String[] { "name", "leadername", "mobile", "shipaddress" }) {
			if (form.get(key) == null || form.get(key).trim().isEmpty()) {
				return failure("请填写完整的果友圈信息");
			}
		}
		if (Double.isNaN(number(form.get("lat"))) || Double.isNaN(number(form.get("lng")))) {
			return failure("请确认地理信息");
		}
		List<JsonElement> known = new ArrayList<JsonElement>();
		state.data.getAsJsonArray("groups").forEach(known::add);
		state.data.getAsJsonArray("newGroups").forEach(known::add);
		for (JsonElement item : known) {
			JsonObject group = item.getAsJsonObject();
			if (text(group, "city").equals(text(city, "citycd")) && text(group, "name").equals(form.get("name"))) {
				return failure("该果友圈已存在");
			}
		}
		JsonArray newGroups = state.data.getAsJsonArray("newGroups");
		JsonObject group = new JsonObject();
		group.addProperty("groupcd", "N" + (1001 + newGroups.size()));
		group.addProperty("name", form.get("name"));
		group.addProperty("city", text(city, "citycd"));
		group.addProperty("lat", form.get("lat"));
		group.addProperty("lng", form.get("lng"));
		group.addProperty("iscompany", form.get("iscompany"));
		group.addProperty("group1", form.get("group1"));
		group.addProperty("group2", form.get("group2"));
		group.addProperty("shipaddress", form.get("shipaddress"));
		group.addProperty("leader", form.get("leadername"));
		group.addProperty("mobile", form.get("mobile"));
		group.addProperty("userid", form.get("userid"));
		group.addProperty("status", "0");
		newGroups.add(group);
		return success(new JsonPrimitive(text(group, "groupcd")));
	}

	/** ShareDialog for AddFruiterActivity: the invitation to the group "groupcd" (ShareDialog.ShareBodyPase). */
	private JsonObject shareFruiter(Map<String, String> form) {
		JsonObject group = state.group(form.get("groupcd"));
		if (group == null) {
			return failure("没有该果友圈");
		}
		JsonObject body = new JsonObject();
		body.addProperty("title", "邀请您加入" + text(group, "name"));
		body.addProperty("content", text(group, "memo"));
		body.addProperty("img", text(group, "qrcode"));
		body.addProperty("url", text(group, "webUrl"));
		body.addProperty("randid", form.get("userid"));
		return success(body);
	}
}
