/*
 * Sends the goods-detail screen's POST requests. Each method puts its fields into a TreeMap, so
 * the keys are in ascending order, then passes the map through SignParams and putInRequestParams.
 * It hands the response to a task that parses it and reports through the given TerminationTask.
 * The HttpHandler that httpUtils.send returns is passed back to the caller.
 */
package com.fenvalin.activity.detail;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.FeedBack;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitGroupUserImg;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.share.AddPointByShare;
import com.fenvalin.dialog.share.ShareReportTask;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class GoodsDetailServ extends SimpleServerImple {

	@Override
	public HttpHandler<?> getGoodsDetail(Context context, String groupcd, String itemcd,
			TerminationTask<Fruit> termination) {
		// Keys sort as groupcd then itemcd; GoodsDtailTask turns the response into a Fruit for the
		// termination callback.
		SortedMap<String, String> map = new TreeMap<String, String>();
		map.put("groupcd", groupcd);
		map.put("itemcd", itemcd);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewGetGoodsDetail,
				putInRequestParams(SignParams(context, map)), new GoodsDtailTask(context, termination));
	}

	@Override
	public HttpHandler<?> checkForetaste(Context context, String userid, String itemcd, String groupcd,
			TerminationTask<String> termination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("groupcd", groupcd);
		json.put("userid", userid);
		json.put("itemcd", itemcd);

		LogUtils.d("[ServerImpl]", json.toString());

		// Here SignParams is called on the map first, and the map itself, not the call's return
		// value, is what goes to putInRequestParams.
		SignParams(context, json);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewCheckForetaste,
				putInRequestParams(json), new CheckForetasteTask(context, termination));
	}

	@Override
	public HttpHandler<?> getBuyGoodsHeadImgs(Context context, String groupcd, String itemcd,
			TerminationTask<List<FruitGroupUserImg>> termination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("groupcd", groupcd);
		json.put("itemcd", itemcd);

		LogUtils.d("[ServerImpl]", json.toString());

		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewGetGoodsBuyHeadImgList,
				putInRequestParams(SignParams(context, json)), new GoodsHeadImgTask(context, termination));
	}

	
	/**
	 * Builds the points-for-share request. groupcd is accepted but never put into the map, so it
	 * is not sent.
	 */
	@Override
	public HttpHandler<String> AddPointsByShare(Context mContext, String userid, String type, String payId,
			String groupcd, String city, String itemcd, TerminationTask<String> terminationTask) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("type", type);
		json.put("city", city);

		// When RegUtils.CheckStringToNull(type) is true, the method returns null without sending
		// anything, so callers must allow for a null handler.
		if (RegUtils.CheckStringToNull(type)) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();

		// The type is matched case-insensitively. "orderDetail" adds payId and "fruitDetail" adds
		// itemcd; any other type sends only userid, type and city.
		if ("orderDetail".equalsIgnoreCase(type)) {
			json.put("payId", payId);

		} else if ("fruitDetail".equalsIgnoreCase(type)) {
			json.put("itemcd", itemcd);
		}
		

		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewAdd_Points_By_Share,
				putInRequestParams(SignParams(mContext, json)), new AddPointByShare(mContext, terminationTask));
	}

	@Override
	public HttpHandler<?> getComment(Context context, String itemcd, TerminationTask<List<FeedBack>> termination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("itemcd", itemcd);

		LogUtils.d("[ServerImpl]", json.toString());

		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewComment,
				putInRequestParams(SignParams(context, json)), new FeedbackTask(context, termination));

	}

	
	/**
	 * Requests share content for an item. The four fields sort as city, groupcd, itemcd, type, and
	 * the response goes to ShareReportTask, which is typed for a ShareBody result.
	 */
	@Override
	public HttpHandler<?> shareDetails(Context context,String groupcd, String itemcd, String type, String city, TerminationTask<ShareBody> terminationTask) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("groupcd", groupcd);
		json.put("itemcd", itemcd);
		json.put("type", type); 
		json.put("city", city);
		
		LogUtils.d("[ServerImpl]", json.toString());

		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_Share_Details,
				putInRequestParams(SignParams(context, json)), new ShareReportTask(context, terminationTask));
	}
	
	
	
}
