/*
 * Stand-in for the shop server that the app talks to, written for this project: the endpoints
 * that the app's start and its tabs call when they are first made and shown (version check,
 * cities, group detail and nearby group, banners, round images, activity strip,
 * the group's fruit list and categories, category fruits, freight). Each reply has the shape
 * that the app's parser for it reads.
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static com.fenvalin.server.ShopServer.failure;
import static com.fenvalin.server.ShopServer.success;
import static com.fenvalin.server.ShopState.array;
import static com.fenvalin.server.ShopState.distance;
import static com.fenvalin.server.ShopState.number;
import static com.fenvalin.server.ShopState.text;

class StartEndpoints {

	private final ShopState state;

	private StartEndpoints(ShopState state) {
		this.state = state;
	}

	static void register(ShopServer server, ShopState state) {
		StartEndpoints e = new StartEndpoints(state);
		server.on("newgetVersion", e::version);
		server.on("newOpen_City", e::cities);
		server.on("newAchiGroupDetail", e::groupDetail);
		server.on("newAchiNearByGroup", e::nearByGroup);
		server.on("newGroupBanner", e::banners);
		server.on("recommendRoundImg", e::roundImages);
		server.on("activityArea", e::activityArea);
		server.on("newQueryFruits", e::groupFruits);
		server.on("newAchiCateGoryFruit", e::categories);
		server.on("newdownLoadFruitList", e::categoryFruits);
		server.on("newcatchShipFee", e::shipFee);
	}

	/** MainServ.getVersion: the app version that the server offers (MainVersionParse). */
	private JsonObject version(Map<String, String> form) {
		return success(state.data.getAsJsonObject("app"));
	}

	/** GroupServ.getCitys: [{name, citycd}] (LeaderParse.parseCities). */
	private JsonObject cities(Map<String, String> form) {
		return success(state.data.getAsJsonArray("cities"));
	}

	/** GroupServ.AchiGroupDetail: the group of "groupcd" (GroupParse.parseGroupInfo). */
	private JsonObject groupDetail(Map<String, String> form) {
		JsonObject group = state.group(form.get("groupcd"));
		return group == null ? failure("没有该果友圈") : success(groupReply(group, Double.NaN, Double.NaN));
	}

	/** GroupServ.achiNearByGroup: the nearest group of the city ("city" is a name or a code) to lat/lng. */
	private JsonObject nearByGroup(Map<String, String> form) {
		JsonObject city = state.city(form.get("city"));
		if (city == null) {
			return failure("您所在的城市还未开通");
		}
		double lat = number(form.get("lat"));
		double lng = number(form.get("lng"));
		JsonObject nearest = null;
		for (JsonElement item : state.data.getAsJsonArray("groups")) {
			JsonObject group = item.getAsJsonObject();
			if (text(group, "city").equals(text(city, "citycd"))
					&& (nearest == null || distance(group, lat, lng) < distance(nearest, lat, lng))) {
				nearest = group;
			}
		}
		return nearest == null ? failure("附近没有果友圈") : success(groupReply(nearest, lat, lng));
	}

	/** The group with its ship fee from the freight table of its city and, given a position, its distance. */
	private JsonObject groupReply(JsonObject group, double lat, double lng) {
		JsonObject reply = group.deepCopy();
		JsonObject freight = state.data.getAsJsonObject("freight").getAsJsonObject(text(group, "city"));
		JsonObject shipFee = new JsonObject();
		shipFee.addProperty("fee", text(freight, "fee"));
		shipFee.addProperty("limit", text(freight, "limit"));
		reply.add("shipFee", shipFee);
		if (!Double.isNaN(distance(group, lat, lng))) {
			reply.addProperty("distance", String.valueOf(Math.round(distance(group, lat, lng))));
		}
		return reply;
	}

	/** GroupServ.achiBanner: the banners of the city code "city" (GroupParse.BannerParse). */
	private JsonObject banners(Map<String, String> form) {
		JsonArray banners = new JsonArray();
		for (JsonElement item : state.data.getAsJsonArray("banners")) {
			if (text(item.getAsJsonObject(), "city").equals(form.get("city"))) {
				banners.add(item);
			}
		}
		return success(banners);
	}

	/** achiroundimg: the four category shortcuts of a known group, none otherwise (GroupParse.getRoundImg). */
	private JsonObject roundImages(Map<String, String> form) {
		boolean known = state.group(form.get("groupcd")) != null;
		return success(known ? state.data.getAsJsonArray("roundImgs") : new JsonArray());
	}

	/** achiactivitybanner: the activity strip of a known group, none otherwise (GroupParse.getActivityBanner). */
	private JsonObject activityArea(Map<String, String> form) {
		boolean known = state.group(form.get("groupcd")) != null;
		return success(known ? state.data.getAsJsonArray("activityBanners") : new JsonArray());
	}

	/** GroupServ.queryFruits: the group's recommend list and its fruits by category (GroupParse.parseFruitNew). */
	private JsonObject groupFruits(Map<String, String> form) {
		JsonObject group = state.group(form.get("groupcd"));
		if (group == null) {
			return failure("没有该果友圈");
		}
		JsonObject recommend = state.data.getAsJsonObject("recommend").deepCopy();
		JsonArray recommends = new JsonArray();
		JsonObject banner = state.find("banners", "id", text(group, "recommendBanner"));
		if (banner != null) {
			JsonObject entry = new JsonObject();
			entry.addProperty("type", "Banner");
			entry.add("banner", banner);
			recommends.add(entry);
		}
		for (JsonElement itemcd : group.getAsJsonArray("recommend")) {
			JsonObject entry = new JsonObject();
			entry.addProperty("type", "商品");
			entry.add("goods", state.fruit(itemcd.getAsString()));
			recommends.add(entry);
		}
		recommend.add("fruit", recommends);

		JsonArray categories = new JsonArray();
		for (JsonObject category : state.categoriesOf(group)) {
			JsonObject entry = category.deepCopy();
			entry.add("fruit", array(state.fruitsOf(group, text(category, "id"))));
			categories.add(entry);
		}
		JsonObject classify = new JsonObject();
		classify.add("fruit", categories);

		JsonObject data = new JsonObject();
		data.add("recommend", recommend);
		data.add("classify", classify);
		return success(data);
	}

	/** CGServ.achiCateGoryFruit: the categories of the group (CGParse.parseCateGoryList). */
	private JsonObject categories(Map<String, String> form) {
		JsonObject group = state.group(form.get("groupcd"));
		return group == null ? failure("没有该果友圈") : success(array(state.categoriesOf(group)));
	}

	/**
	 * CGServ.achiFruitWithCateGory ("category1") and GroupServ.downLoadFruitList (no category):
	 * the group's fruits of that category (CGParse.CGParseFruit, GroupParse.parseFruit).
	 */
	private JsonObject categoryFruits(Map<String, String> form) {
		JsonObject group = state.group(form.get("groupcd"));
		return group == null ? failure("没有该果友圈") : success(array(state.fruitsOf(group, form.get("category1"))));
	}

	/** CartServ.catchShipFee: the freight of the city, or of the group's city (ShipInfoParse.parseXiandaFreight). */
	private JsonObject shipFee(Map<String, String> form) {
		String city = form.containsKey("city") && !form.get("city").isEmpty() ? form.get("city")
				: text(state.group(form.get("groupcd")), "city");
		JsonObject freight = state.data.getAsJsonObject("freight").getAsJsonObject(city);
		return freight == null ? failure("该城市还未开通") : success(freight);
	}
}
