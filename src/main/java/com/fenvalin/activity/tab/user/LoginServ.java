/*
 * Sends the account requests: login, verification codes, registration, password reset, logout,
 * profile, phone and WeChat binding, account merge, and the registration check. Each method puts
 * its fields into a TreeMap, which keeps the keys in name order. It signs the map with SignParams,
 * wraps it with putInRequestParams, POSTs it to a URL from Constants through httpUtils, and
 * returns the HttpHandler. Responses are read by the task object passed to send. LoginTask
 * delivers a User to the caller's TerminationTask; SetBindingTask, ValidateTask and the other
 * tasks report for the string calls.
 */
package com.fenvalin.activity.tab.user;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.User;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.SortedMap;
import java.util.TreeMap;

public class LoginServ extends SimpleServerImple {

	/**
	 * 用户登陆
	 */
	@Override
	public HttpHandler<?> login(Context mContext, String mobile,
			String pwd, TerminationTask<User> termination) {
		SortedMap<String, String> jsonparam = new TreeMap<String, String>();
		jsonparam.put("mobile", mobile);
		jsonparam.put("password", pwd);

		// login and getUserInfo both use LoginTask. LoginFragment chains them, passing the user id
		// from the login result into getUserInfo.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_Newlogin, putInRequestParams(SignParams(
				mContext, jsonparam)), new LoginTask(mContext,
				termination));

	}

	/**
	 * 获取登录验证码
	 */
	@Override
	public HttpHandler<?> getNewValidate(Context mContext, String phone,
			TerminationTask<String> termination) {
		SortedMap<String, String> map = new TreeMap<String, String>();
		map.put("mobile", phone);
		// Only the URL is logged, not the phone number.
		LogUtils.d("[ServerImpl]", Constants.URL_NewGetValidate);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewGetValidate,
				putInRequestParams(SignParams(mContext, map)), new ValidateTask(
				mContext, termination));
	}

	/**
	 * 重置密码
	 */
	@Override
	public HttpHandler<?> resetPwd(Context mContext, String mobile,
			String code, String pwd, TerminationTask<String> termination) {
		SortedMap<String, String> map = new TreeMap<String, String>();
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("password", pwd);

		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewResetPassword,
				putInRequestParams(SignParams(mContext, map)), new ResetPwdTask(
				mContext, termination));
	}

	/**
	 * 退出登录
	 */
	@Override
	public HttpHandler<?> loginDrop(Context mContext,
			ImageLoader mImageLoader, View view) {
		// Logout sends no fields, so null goes to SignParams. Its task gets the image loader and
		// view instead of a termination callback.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewLoginDrop,
				putInRequestParams(SignParams(mContext, null)),
				new LoginDropTask(mContext, mImageLoader, view));
	}

	/**
	 * 用户信息获取
	 */
	@Override
	public HttpHandler<?> getUserInfo(Context mContext, String userid,TerminationTask<User> termination) {
		SortedMap<String, String> jsonparam = new TreeMap<String, String>();
		jsonparam.put("userid", userid);
		// userid is the id from an earlier login result.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewUser_Info, putInRequestParams(
				SignParams(mContext, jsonparam)), new LoginTask(mContext,
				termination));

	}

	/**
	 * 绑定手机号
	 */
	@Override
	public HttpHandler<String> setBinding(Context mContext, String phone,
			String pwd, TerminationTask<String> terminationTask) {
		SortedMap<String, String> jsonparam = new TreeMap<String, String>();
		jsonparam.put("mobile", phone);
		jsonparam.put("password", pwd);

		// Sends the same mobile and password pair as login, but to the binding URL, and reports
		// through SetBindingTask.
		return httpUtils.send(
				HttpRequest.HttpMethod.POST,
				Constants.URL_NewSetbinding,
				putInRequestParams(SignParams(mContext, jsonparam)),
				new SetBindingTask(mContext, terminationTask));
	}

	/**
	 * 用户注册
	 */
	@Override
	public HttpHandler<?> regist(Context mContext, String phone,
			String pwd, String code, String city,
			TerminationTask<User> termination) {
		SortedMap<String, String> jsonparam = new TreeMap<String, String>();
		jsonparam.put("mobile", phone);
		jsonparam.put("password", pwd);
		jsonparam.put("code", code);
		jsonparam.put("city", city);

		// The code sent here comes from the registration-code request handled by getValidate.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewRegist, putInRequestParams(
				SignParams(mContext, jsonparam)), new RegistTask(mContext,
				termination));

	}

	/**
	 * 注册页面获取验证码
	 */
	@Override
	public HttpHandler<? extends Object> getValidate(Context mContext,
			String phone, TerminationTask<String> termination) {
		SortedMap<String, String> jsonparam = new TreeMap<String, String>();
		jsonparam.put("mobile", phone);

		// The registration code uses a different URL and task from the login code in
		// getNewValidate.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewRegistValidate, putInRequestParams(
				SignParams(mContext, jsonparam)),
				new RegistAalidateTask(mContext, termination));
	}

	/**
	 * 微信登录
	 */
	@Override
	public HttpHandler<?> login_wx(Context mContext, String code,
			TerminationTask<User> termination) {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("code", code);
		// WeChat login sends only the code, and the result comes back as a User through LoginTask.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_Newlogin_WX, putInRequestParams(
				SignParams(mContext, params)), new LoginTask(mContext,
				termination));

	}

	/**
	 * 验证码登录
	 */
	@Override
	public HttpHandler<?> loginWithCode(Context mContext,
			String code, String mobile, TerminationTask<User> terminationTask) {
		SortedMap<String, String> object = new TreeMap<String, String>();
		object.put("code", code);
		object.put("mobile", mobile);
		// 只记录参数名，不记录验证码
		LogUtils.d("[ServerImpl]", object.keySet().toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_CodeLogin, putInRequestParams(
				SignParams(mContext, object)), new LoginTask(mContext,
				terminationTask));

	}

	/**
	 * 微信登录已有帐号，绑定微信
	 */
	@Override
	public HttpHandler<?> bindeachother(Context mContext,
			String code, String wxunionid, String mobile, String userid,
			TerminationTask<String> terminationTask) {
		SortedMap<String, String> object = new TreeMap<String, String>();
		object.put("code", code);
		// The value passed as wxunionid is sent under the key "weixincode".
		object.put("weixincode", wxunionid);
		object.put("mobile", mobile);
		object.put("userid", userid);
		// 只记录参数名，不记录验证码
		LogUtils.d("[ServerImpl]", object.keySet().toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_Bind_Count, putInRequestParams(
				SignParams(mContext, object)), new SetBindingTask(mContext,
				terminationTask));

	}

	/**
	 * 微信登录已有帐号，合并账号
	 */
	@Override
	public HttpHandler<?> toMerge(Context mContext, String userid,
			String wxunionid, String mobile,
			TerminationTask<String> terminationTask) {
		SortedMap<String, String> object = new TreeMap<String, String>();
		object.put("userid", userid);
		object.put("wxunionid", wxunionid);
		object.put("mobile", mobile);

		// The whole map is logged, keys and values, in sorted key order: mobile, userid,
		// wxunionid.
		LogUtils.d("[ServerImpl]", object.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_toMerge,
				putInRequestParams(SignParams(mContext, object)),
				new SetBindingTask(mContext, terminationTask));

	}

	/**
	 * 验证手机号是否已注册
	 */
	@Override
	public HttpHandler<?> checkIfRegist(Context mContext,
			String mobile, TerminationTask<String> terminationTask) {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("mobile", mobile);
		// The server reply reaches the caller as a string. LoginFragment parses it as JSON and
		// reads its "type" field.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_IF_Bind, putInRequestParams(
				SignParams(mContext, params)), new SetBindingTask(mContext,
				terminationTask));

	}
}
