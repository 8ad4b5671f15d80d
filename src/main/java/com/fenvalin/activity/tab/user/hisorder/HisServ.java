/*
 * Sends signed POST requests for order history lists, the detail of paid and unpaid orders, buyer
 * avatars, logistics, and points for sharing. Each method puts its arguments into a TreeMap, so
 * the keys iterate in ascending order whatever order they were put in. It passes that map through
 * the inherited SignParams and putInRequestParams, then sends it with the inherited httpUtils. A
 * task object built for each call reads the response and reports back through the caller's
 * TerminationTask. The returned HttpHandler is the caller's only handle on the request that is in
 * flight.
 */
package com.fenvalin.activity.tab.user.hisorder;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.detail.GoodsHeadImgTask;
import com.fenvalin.activity.tab.user.hisorder.wuliu.HisWUliuTask;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.FruitGroupUserImg;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.TopHisOrder;
import com.fenvalin.bean.User;
import com.fenvalin.bean.WuLiuDis;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.share.AddPointByShare;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class HisServ extends SimpleServerImple {



	/**
	 * Works like achiHisOrdsers but posts to URL_NewAchiHisOrder1 and parses with
	 * HisOrderUnpayTask into a list of TopHisOrder instead of CollectHisOrder; type is both sent
	 * and handed to the task.
	 */
	@Override
	public HttpHandler<?> achiHisOrdsers1(Context ctx, String userid,
			String type, TerminationTask<List<TopHisOrder>> td) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("type", type);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewAchiHisOrder1,
				putInRequestParams(SignParams(ctx, json)),
				new HisOrderUnpayTask(ctx, td,type));

	}

	// 查询历史订单
	@Override
	public HttpHandler<?> achiHisOrdsers(Context ctx, String userid,
			String type, TerminationTask<List<CollectHisOrder>> td) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("type", type);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewAchiHisOrder,
				putInRequestParams(SignParams(ctx, json)),
				new HisOrderTask(ctx, td, type));

	}

	// 查看订单详情
	@Override
	public HttpHandler<?> confireHisOrders(Context ctx, String userid,
			CollectHisOrder hdset, String type,
			TerminationTask<CollectHisOrder> td) {
		// hdset must not be null, because its id is sent as payId and the same object goes to
		// HisOrderDetailTask with the response.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("userid", userid);
		params.put("payId", hdset.getId());
		return httpUtils.send(HttpMethod.POST,
				Constants.URL_NewConfireHisOrder,
				putInRequestParams(SignParams(ctx, params)),
				new HisOrderDetailTask(ctx, hdset, td));

	}
	
	//查看未支付的订单
	@Override
	public HttpHandler<?> confireHisOrdersUnpay(Context ctx,String userid,String payid,TerminationTask<TopHisOrder> td){
		// The caller supplies payId directly, and the result is a single TopHisOrder.
		SortedMap<String,String> params=new TreeMap<String, String>();
		params.put("userid", userid);
		params.put("payId", payid);
		return httpUtils.send(HttpMethod.POST,
				Constants.URL_NewConfireHisOrderUnpay,
				putInRequestParams(SignParams(ctx, params)),
				new HisOrderDetailUnPayTask(ctx, td));
	}

	// 查看购买人的头像
	@Override
	public HttpHandler<?> achiBuyerIcon(Context ctx, String groupcd,
			String itemcd, TerminationTask<List<User>> td) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("groupcd", groupcd);
		json.put("itemcd", itemcd);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST,
				Constants.URL_NewAchiBuyerIcon,
				putInRequestParams(SignParams(ctx, json)),
				new HisBuyerTask(ctx, td));

	}

	// 查询物流信息
	@Override
	public HttpHandler<?> ObtailWulius(Context ctx, String payid,
			String peisongtype, TerminationTask<List<WuLiuDis>> td) {
		// Stays null if building, signing or sending throws. The exception is only printed, so
		// callers get null instead of a handler.
		HttpHandler<?> mHttpHandler = null;
		try {
			SortedMap<String, String> jsonparam = new TreeMap<String, String>();
			jsonparam.put("payId", payid);
			LogUtils.d("[ServerImpl]", jsonparam.toString());
			mHttpHandler = httpUtils.send(HttpMethod.POST,
					Constants.URL_NewObtailWuliuDis,
					putInRequestParams(SignParams(ctx, jsonparam)),
					new HisWUliuTask(ctx, td));
			return mHttpHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpHandler;
	}

	@Override
	public HttpHandler<?> reCodeOrderServ(Context ctx, String userid,
			String ordercd, String paytype,
			TerminationTask<OrderEntity> termination) {
		// Passes every argument unchanged to the superclass implementation.
		return super.reCodeOrderServ(ctx, userid, ordercd, paytype,
				termination);
	}
	
	//查看购买过本商品的头像
	@Override
	public HttpHandler<?> getBuyGoodsHeadImgs(Context ctx,
			String groupcd,String itemcd,TerminationTask<List<FruitGroupUserImg>> termination) {
		// Same parameters as achiBuyerIcon, but posted to a different URL and parsed by
		// GoodsHeadImgTask into FruitGroupUserImg items.
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("groupcd", groupcd);
		json.put("itemcd", itemcd);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST,
				Constants.URL_NewGetGoodsBuyHeadImgList,
				putInRequestParams(SignParams(ctx, json)),
				new GoodsHeadImgTask(ctx,termination));
	}
	
	@Override
	public HttpHandler<String> AddPointsByShare(Context mContext, String userid,
			String type, String payId, String groupcd, String city,
			String itemcd,TerminationTask<String> terminationTask) {
		
		// userid, type and city are sent on every request; the other arguments are added only for
		// the type values matched below.
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("type", type);
		json.put("city", city);
		HttpHandler<String> mHttpHandler=null;
		
				// When RegUtils.CheckStringToNull(type) is true, no request is made and the method
				// returns null.
				if(RegUtils.CheckStringToNull(type)){
					return mHttpHandler;
				}else{
					// Matching ignores case, so "ORDERDETAIL" also adds payId. "fruitDetail" adds
					// itemcd, and the third literal adds both itemcd and groupcd. Any other type
					// sends only the three base keys.
					if("orderDetail".equalsIgnoreCase(type)){
						json.put("payId", payId);
					}else if("fruitDetail".equalsIgnoreCase(type)){
						json.put("itemcd", itemcd);
					}
					else if("差几人分享".equalsIgnoreCase(type)){
						json.put("itemcd", itemcd);
						json.put("groupcd", groupcd);
					}
					LogUtils.d("[ServerImpl]", json.toString());
					mHttpHandler=httpUtils.send(HttpMethod.POST, Constants.URL_NewAdd_Points_By_Share, putInRequestParams(SignParams(mContext, json)),
							new AddPointByShare(mContext, terminationTask));
				}
		return mHttpHandler;
		
	}

}
