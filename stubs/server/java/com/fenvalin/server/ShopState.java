/*
 * Stand-in for the shop server that the app talks to, written for this project: its state in
 * memory, seeded from the classpath resource /shop-data.json (cities, freight table, categories,
 * fruits, groups, banners, round images, activity banners, recharge options, sale rules, fruit
 * cards, the limited-time sale, hongbaos, comments, tasting items), what the requests make (users,
 * SMS codes, likes, carts' orders, addresses, recharges, points, after-sale requests, new groups,
 * messages, each account's own hongbaos), and the look-ups the endpoints share.
 * Callers hold the lock on this object.
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

class ShopState {

	final JsonObject data;

	ShopState() {
		try (InputStream in = ShopState.class.getResourceAsStream("/shop-data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
			data.add("users", new JsonArray());
			data.add("userHongbaos", new JsonObject());
		} catch (IOException e) {
			throw new IllegalStateException("shop-data.json not readable", e);
		}
	}

	/** The value of key as text, "" when it is absent or null. */
	static String text(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** The first entry of the list name whose key equals value, or null. */
	JsonObject find(String name, String key, String value) {
		for (JsonElement item : data.getAsJsonArray(name)) {
			if (text(item.getAsJsonObject(), key).equals(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject group(String groupcd) {
		return groupcd == null || groupcd.isEmpty() ? null : find("groups", "groupcd", groupcd);
	}

	JsonObject fruit(String itemcd) {
		return find("fruits", "itemcd", itemcd);
	}

	/** A city by its code ("BJ") or its name ("北京市"), or null. */
	JsonObject city(String codeOrName) {
		JsonObject city = find("cities", "citycd", codeOrName);
		return city != null ? city : find("cities", "name", codeOrName);
	}

	boolean sells(JsonObject group, String itemcd) {
		for (JsonElement item : group.getAsJsonArray("items")) {
			if (item.getAsString().equals(itemcd)) {
				return true;
			}
		}
		return false;
	}

	/** The group's fruits in its own order; only those of category when it is not empty. */
	List<JsonObject> fruitsOf(JsonObject group, String category) {
		List<JsonObject> fruits = new ArrayList<JsonObject>();
		for (JsonElement item : group.getAsJsonArray("items")) {
			JsonObject fruit = fruit(item.getAsString());
			if (fruit != null && (category == null || category.isEmpty() || text(fruit, "category").equals(category))) {
				fruits.add(fruit);
			}
		}
		return fruits;
	}

	/** The categories that hold at least one of the group's fruits, by their sort number. */
	List<JsonObject> categoriesOf(JsonObject group) {
		List<JsonObject> categories = new ArrayList<JsonObject>();
		for (JsonElement item : data.getAsJsonArray("categories")) {
			JsonObject category = item.getAsJsonObject();
			if (!fruitsOf(group, text(category, "id")).isEmpty()) {
				categories.add(category);
			}
		}
		categories.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
		return categories;
	}

	/** The user with this id, or null. */
	JsonObject user(String id) {
		return id == null || id.isEmpty() ? null : find("users", "id", id);
	}

	/** The user's hongbaos: at the first look, unused copies of the seed "hongbaos", each with its own randid. */
	JsonArray hongbaos(JsonObject user) {
		String id = text(user, "id");
		JsonObject all = data.getAsJsonObject("userHongbaos");
		if (!all.has(id)) {
			JsonArray own = new JsonArray();
			for (JsonElement item : data.getAsJsonArray("hongbaos")) {
				own.add(unused(item.getAsJsonObject(), id + "-" + text(item.getAsJsonObject(), "id")));
			}
			all.add(id, own);
		}
		return all.getAsJsonArray(id);
	}

	/** An unused copy of the seed hongbao under its own randid. */
	static JsonObject unused(JsonObject seed, String randid) {
		JsonObject hongbao = seed.deepCopy();
		hongbao.addProperty("randid", randid);
		hongbao.addProperty("status", "f");
		return hongbao;
	}

	/** A new account for the phone: numeric id, balance and points 0. */
	JsonObject newUser(String phone) {
		JsonArray users = data.getAsJsonArray("users");
		JsonObject user = new JsonObject();
		user.addProperty("id", "" + (1000 + users.size() + 1));
		user.addProperty("loginname", phone);
		user.addProperty("phone", phone);
		user.addProperty("username", phone);
		user.addProperty("password", "");
		user.addProperty("money", "0");
		user.addProperty("score", "0");
		users.add(user);
		return user;
	}

	/** The number in text, NaN when there is none. */
	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Metres between the group and lat/lng (NaN without a position). */
	static double distance(JsonObject group, double lat, double lng) {
		double lat1 = Math.toRadians(number(text(group, "lat")));
		double lat2 = Math.toRadians(lat);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(lng - number(text(group, "lng")));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static JsonArray array(List<JsonObject> items) {
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		return array;
	}
}
