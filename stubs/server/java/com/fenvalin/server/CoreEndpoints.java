/*
 * Stand-in for the shop server that the app talks to, written for this project: the endpoints of
 * the app's own services (the push-message poll of XiandaServices) and of its H5 pages (the hongbao
 * that a page's share hands out). Each reply has the shape that the app's reader for it reads
 * (XiandaServices.handMessage, H5PayTask).
 * Messages wait in data "messages" (tests queue them there) in the shape handMessage reads: type
 * "1" a plain message, "2" with "fruite" {itemcd}, "3" with "url" {link, bannerid, classtype};
 * each poll hands out the oldest one. The share hongbao is a copy of the seed "hongbaos" entry
 * that the page names, put among the user's hongbaos (ShopState.hongbaos).
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static com.fenvalin.server.ShopServer.failure;
import static com.fenvalin.server.ShopServer.success;
import static com.fenvalin.server.ShopState.text;

class CoreEndpoints {

	private final ShopState state;

	private CoreEndpoints(ShopState state) {
		this.state = state;
	}

	/** Registered after StartEndpoints: its poll answer (never a message) gives way to this one. */
	static void register(ShopServer server, ShopState state) {
		CoreEndpoints e = new CoreEndpoints(state);
		state.data.add("messages", new JsonArray());
		server.on("newnotificationServ", e::notification);
		server.on("newInvokeH5Hongbao", e::h5Hongbao);
	}

	/** notificationServ (XiandaServices): the oldest waiting message, or data without "type". */
	private JsonObject notification(Map<String, String> form) {
		JsonArray messages = state.data.getAsJsonArray("messages");
		return success(messages.size() == 0 ? new JsonObject() : messages.remove(0));
	}

	/** H5Serv.invokeH5HB: the page's hongbao "hongbaocd" for the user who shared it (H5PayTask shows data). */
	private JsonObject h5Hongbao(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		if (user == null) {
			return failure("请先登录");
		}
		JsonObject seed = state.find("hongbaos", "id", form.get("hongbaocd"));
		if (seed == null) {
			return failure("该红包不存在");
		}
		JsonArray own = state.hongbaos(user);
		own.add(ShopState.unused(seed, text(user, "id") + "-" + text(seed, "id") + "-" + (own.size() + 1)));
		return success(new JsonPrimitive("恭喜您获得" + text(seed, "name")));
	}
}
