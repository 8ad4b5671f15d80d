/*
 * Stand-in for the shop server that the app talks to, written for this project: the endpoints of
 * the user area (SMS codes, quick and password login, user info, register, password reset, binding
 * a phone to an account and merging accounts, applying for a free tasting and its share text).
 * Each reply has the shape that the app's parser for it reads (UserParse, ValidateTask,
 * SetBindingTask, ResetPwdTask, ApplyForetasteTask, ShareDialog).
 * SMS codes stand in for the SMS gateway: each is printed to System.out and kept in
 * data "smsCodes" (phone -> code) until it is used.
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;

import static com.fenvalin.server.ShopServer.failure;
import static com.fenvalin.server.ShopServer.success;
import static com.fenvalin.server.ShopState.text;

class UserEndpoints {

	private static final String PHONE = "^1[3578]\\d{9}$";

	private final ShopState state;
	private final Random random = new Random();

	private UserEndpoints(ShopState state) {
		this.state = state;
	}

	static void register(ShopServer server, ShopState state) {
		UserEndpoints e = new UserEndpoints(state);
		state.data.add("smsCodes", new JsonObject());
		state.data.add("mergeChecks", new JsonObject());
		state.data.add("foretastes", new JsonArray());
		server.on("newGetValidate", e::sendCode);
		server.on("codeLogin", e::codeLogin);
		server.on("newlogin", e::login);
		server.on("newUser_Info", e::userInfo);
		server.on("iF_Bind", e::ifRegistered);
		server.on("newRegist", e::regist);
		server.on("newResetPassword", e::resetPassword);
		server.on("bind_Count", e::bindPhone);
		server.on("toMerge", e::merge);
		server.on("newApply_Foretaste", e::applyForetaste);
		server.on("newShare_Foretaste", e::shareForetaste);
	}

	/** LoginServ.getNewValidate: a new 6-digit code for "mobile", "sent" to the log (ValidateTask). */
	private JsonObject sendCode(Map<String, String> form) {
		String mobile = form.get("mobile");
		if (mobile == null || !mobile.matches(PHONE)) {
			return failure("手机号格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		state.data.getAsJsonObject("smsCodes").addProperty(mobile, code);
		System.out.println("[shop server] SMS to " + mobile + ": 验证码 " + code);
		return success(new JsonPrimitive("验证码已发送"));
	}

	/** LoginServ.loginWithCode: the code of "mobile" logs in, making the account when the phone is new (UserParse). */
	private JsonObject codeLogin(Map<String, String> form) {
		String mobile = form.get("mobile");
		if (!codeMatches(mobile, form.get("code"))) {
			return failure("验证码错误");
		}
		useCode(mobile);
		JsonObject user = byPhone(mobile);
		return success(reply(user != null ? user : state.newUser(mobile)));
	}

	/** LoginServ.login: "mobile" and "password" of a registered account (UserParse). */
	private JsonObject login(Map<String, String> form) {
		JsonObject user = byPhone(form.get("mobile"));
		if (user == null) {
			return failure("该用户未注册");
		}
		if (text(user, "password").isEmpty() || !text(user, "password").equals(form.get("password"))) {
			return failure("密码错误");
		}
		return success(reply(user));
	}

	/** LoginServ.getUserInfo: the account of "userid" (UserParse). */
	private JsonObject userInfo(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		return user == null ? failure("用户不存在") : success(reply(user));
	}

	/** LoginServ.checkIfRegist: type "1" for a registered phone, "3" for a new one (SetBindingTask). */
	private JsonObject ifRegistered(Map<String, String> form) {
		String mobile = form.get("mobile");
		if (mobile == null || !mobile.matches(PHONE)) {
			return failure("手机号格式不正确");
		}
		JsonObject type = new JsonObject();
		type.addProperty("type", byPhone(mobile) != null ? "1" : "3");
		return success(type);
	}

	/** LoginServ.regist: a new account for "mobile" with "password", given the code sent to it (RegistTask). */
	private JsonObject regist(Map<String, String> form) {
		String mobile = form.get("mobile");
		if (byPhone(mobile) != null) {
			return failure("该手机号已注册");
		}
		if (!codeMatches(mobile, form.get("code"))) {
			return failure("验证码错误");
		}
		useCode(mobile);
		JsonObject user = state.newUser(mobile);
		user.addProperty("password", form.get("password"));
		user.addProperty("city", form.get("city"));
		return success(reply(user));
	}

	/** LoginServ.resetPwd: a new "password" for the account of "mobile", given the code sent to it (ResetPwdTask). */
	private JsonObject resetPassword(Map<String, String> form) {
		String mobile = form.get("mobile");
		JsonObject user = byPhone(mobile);
		if (user == null) {
			return failure("该用户未注册");
		}
		if (!codeMatches(mobile, form.get("code"))) {
			return failure("验证码错误");
		}
		useCode(mobile);
		user.addProperty("password", form.get("password"));
		return success(new JsonPrimitive("修改成功"));
	}

	/**
	 * LoginServ.bindeachother from BindPhoneActivity: binds "mobile" to the account of "userid",
	 * given the code sent to it. Type "1": bound. Type "0": the phone is another account's, which
	 * toMerge may then join to this one (SetBindingTask).
	 */
	private JsonObject bindPhone(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		String mobile = form.get("mobile");
		if (user == null) {
			return failure("请先登录");
		}
		if (!codeMatches(mobile, form.get("code"))) {
			return failure("验证码错误");
		}
		useCode(mobile);
		JsonObject other = byPhone(mobile);
		JsonObject type = new JsonObject();
		if (other != null && other != user) {
			state.data.getAsJsonObject("mergeChecks").addProperty(text(user, "id"), mobile);
			type.addProperty("type", "0");
			type.addProperty("data", text(other, "wxunionid"));
		} else {
			user.addProperty("phone", mobile);
			type.addProperty("type", "1");
			type.addProperty("data", "");
		}
		return success(type);
	}

	/**
	 * LoginServ.toMerge from BindPhoneActivity: the account of the phone checked by bind_Count joins
	 * the account of "userid", which keeps its id and takes the phone and password (SetBindingTask).
	 */
	private JsonObject merge(Map<String, String> form) {
		JsonObject user = state.user(form.get("userid"));
		String mobile = form.get("mobile");
		JsonElement checked = state.data.getAsJsonObject("mergeChecks").remove(text(user, "id"));
		if (user == null || checked == null || !checked.getAsString().equals(mobile)) {
			return failure("请先验证手机号");
		}
		JsonObject other = byPhone(mobile);
		if (other != null) {
			state.data.getAsJsonArray("users").remove(other);
			user.addProperty("password", text(other, "password"));
		}
		user.addProperty("phone", mobile);
		return success(new JsonPrimitive("合并成功"));
	}

	/** LeaderServ.ApplyForetaste: one application per account and fruit (ApplyForetasteTask). */
	private JsonObject applyForetaste(Map<String, String> form) {
		String userid = form.get("userid");
		String itemcd = form.get("itemcd");
		if (state.user(userid) == null) {
			return failure("登录后才可以申请试吃");
		}
		if (state.fruit(itemcd) == null) {
			return failure("该商品不存在");
		}
		JsonArray foretastes = state.data.getAsJsonArray("foretastes");
		for (JsonElement item : foretastes) {
			JsonObject applied = item.getAsJsonObject();
			if (text(applied, "userid").equals(userid) && text(applied, "itemcd").equals(itemcd)) {
				return failure("您已申请过该商品的试吃");
			}
		}
		JsonObject foretaste = new JsonObject();
		foretaste.addProperty("id", "" + (foretastes.size() + 1));
		for (String key : new String[] { "userid", "itemcd", "groupcd", "name", "mobile", "address", "postDay" }) {
			foretaste.addProperty(key, form.get(key));
		}
		foretaste.addProperty("status", "申请成功");
		foretastes.add(foretaste);
		return success(new JsonPrimitive("申请成功"));
	}

	/** ShareDialog with URL_NewShare_Foretaste: the share text of the fruit "itemcd". */
	private JsonObject shareForetaste(Map<String, String> form) {
		JsonObject fruit = state.fruit(form.get("itemcd"));
		if (fruit == null) {
			return failure("该商品不存在");
		}
		JsonObject share = new JsonObject();
		share.addProperty("title", "免费试吃：" + text(fruit, "name"));
		share.addProperty("content", text(fruit, "sharecontent"));
		share.addProperty("img", text(fruit, "imgDetail"));
		share.addProperty("url", "h5/foretaste_" + text(fruit, "itemcd") + ".html");
		return success(share);
	}

	private JsonObject byPhone(String mobile) {
		return mobile == null || mobile.isEmpty() ? null : state.find("users", "phone", mobile);
	}

	private boolean codeMatches(String mobile, String code) {
		String sent = mobile == null ? "" : text(state.data.getAsJsonObject("smsCodes"), mobile);
		return !sent.isEmpty() && sent.equals(code);
	}

	private void useCode(String mobile) {
		state.data.getAsJsonObject("smsCodes").remove(mobile);
	}

	/** The account as UserParse reads it: "id" and "weixincd" always present, no password. */
	private static JsonObject reply(JsonObject user) {
		JsonObject reply = user.deepCopy();
		reply.remove("password");
		if (!reply.has("weixincd")) {
			reply.addProperty("weixincd", "");
		}
		return reply;
	}
}
