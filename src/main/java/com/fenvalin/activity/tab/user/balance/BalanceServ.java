/*
 * Sends the balance requests of the user screens: querying top-up options, creating a top-up
 * order, submitting a gift choice and listing top-up records. Each method collects its arguments
 * in a TreeMap, passes the map through SignParams, wraps the result as request params and posts it
 * to a URL constant. A task object created per call parses the reply and hands the result to the
 * given TerminationTask. The HttpHandler goes back to the caller, and MyBalanceActivity keeps it
 * in mHttpHandler.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.bean.Balance;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.RechargeRecord;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 余额充值服务大类
 * @ClassName: BalanceServ
 */
public class BalanceServ extends SimpleServerImple{

	@Override
	public HttpHandler<?> queryRecharge(Context ctx ,String groupcd,
			TerminationTask<Balance> tm) {
		// A TreeMap keeps the keys in sorted order, so SignParams sees the same order whatever
		// order the puts run in.
		SortedMap<String,String> params = new TreeMap<String , String>() ;
		params.put("groupcd", groupcd) ;
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewQueryRecharge,
				putInRequestParams(SignParams(ctx, params)), new BalanceTask(ctx, tm));
	}

	@Override
	public HttpHandler<?> recharge(Context ctx,String money,
			String balance, String userid,String type , TerminationTask<OrderEntity> tm) {
		// The paytype value is also handed to RechargeOrderTask, so reading the reply can depend
		// on the payment way.
		SortedMap<String,String> params = new TreeMap<String , String>() ;
		params.put("money", money) ;
		params.put("balance", balance) ;
		params.put("userid", userid) ;
		params.put("paytype", type) ;
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewRecharge,
				putInRequestParams(SignParams(ctx, params)), new RechargeOrderTask(ctx, type, tm));
	}

	@Override
	public HttpHandler<?> postGift(Context ctx,String userid,
			String itemcd, String address, String name, String shipdate,
			String groupcd, String id,String city , String mobile, TerminationTask<String> tm) {
		// All nine arguments go into the signed map unchanged. A null argument is stored as a null
		// value, which TreeMap accepts.
		SortedMap<String,String> params = new TreeMap<String , String>() ;
		params.put("userid", userid) ;
		params.put("itemcd", itemcd) ;
		params.put("address", address) ;
		params.put("name", name) ;
		params.put("shipdate", shipdate) ;
		params.put("groupcd", groupcd) ;
		params.put("id", id) ;
		params.put("city", city) ;
		params.put("mobile", mobile) ;
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewPostGift,
				putInRequestParams(SignParams(ctx, params)), new PostGiftTask(ctx, tm));
	}

	@Override
	public HttpHandler<?> queryRechargeRecord(Context ctx ,String userid,
			TerminationTask<List<RechargeRecord>> tm) {
		SortedMap<String,String> params = new TreeMap<String , String>() ;
		params.put("userid", userid) ;
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewQueryRechargeRecord,
				putInRequestParams(SignParams(ctx, params)), new RechargeRecordTask(ctx, tm));
	}

}
