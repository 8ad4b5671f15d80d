/*
 * Sends the order-related POST requests: freight, placing an order, reading, adding, editing and
 * deleting shipping addresses, a temporary order, hongbao and a fruit cart query. Most methods
 * copy their arguments into a TreeMap and log it. Each request passes through SignParams and
 * putInRequestParams, both inherited from SimpleServerImple. The reply goes to a task that parses
 * it and reports through the given TerminationTask, and each method returns the handler from
 * httpUtils.send.
 */
package com.fenvalin.activity.order;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.hongbao.AchiHongbaoTask;
import com.fenvalin.activity.order.shipinfo.AppendShipMethodTask;
import com.fenvalin.activity.order.shipinfo.DelShipMethodTask;
import com.fenvalin.activity.order.shipinfo.ShipDetailTask;
import com.fenvalin.bean.Hongbao;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.TempOrder;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class OrderServ extends SimpleServerImple {

	@Override
	public HttpHandler<?> achiXiandaFreight(Context context,
							   TerminationTask<Map<String, Map<String, List<XiandaFreight>>>> termination) {
		// No request parameters of its own are sent: SignParams gets null, and the reply goes to
		// XiandaFreightTask.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewAchiXiandaFreight,
				putInRequestParams(SignParams(context, null)),
				new XiandaFreightTask(context, termination));
	}

	/**
	 * 返回订单号
	 */
	@Override
	public HttpHandler<?> putOrderInServ(Context context,
						SortedMap<String, String> params, String payType,
						TerminationTask<OrderEntity> termination) {
		// params must be non-null because toString is called on it, and it is logged in full. It
		// is already a SortedMap, so it goes to SignParams as given. payType travels to
		// PutOrderInServTask, which needs it to pick the pay branch when parsing.
		LogUtils.d("[ServerImpl]", params.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewPutOrderToServ,
				putInRequestParams(SignParams(context, params)),
				new PutOrderInServTask(context, payType, termination));
	}

	@Override
	public HttpHandler<?> achiUserShipDetail(Context context, String userid, String groupcd,
						   String city, String type,
						   TerminationTask<List<ShipDetail>> termination) {
		// A TreeMap keeps keys in natural order, so SignParams sees city, groupcd, type, userid
		// whatever the order of the puts below.
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("city", city);
		json.put("type", type);
		json.put("groupcd", groupcd);
		LogUtils.d("[ServerImpl]", json.toString());
		// type goes both into the request and to ShipDetailTask.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewAchiShipDetail,
				putInRequestParams(SignParams(context, json)),
				new ShipDetailTask(context, type, termination));
	}

	@Override
	public HttpHandler<?> delUserShipDetail(Context context, String userid,
						   String city, String index,
						   TerminationTask<String> ontermination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("city", city);
		// The address to delete is sent under the id key, taken from index.
		json.put("id", index);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewDelShipDetail,
				putInRequestParams(SignParams(context, json)),
				new DelShipMethodTask(context, ontermination));
	}

	@Override
	public HttpHandler<?> appendShipMethod(Context context,
							  Map<String, String> params,
							  TerminationTask<String> ontermination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		// Copying into a TreeMap puts the caller's keys in sorted order and leaves the caller's
		// map unchanged. A null params would throw at putAll.
		json.putAll(params);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewAppendShipDetail,
				putInRequestParams(SignParams(context, json)),
				new AppendShipMethodTask(context, ontermination));
	}

	@Override
	public HttpHandler<?> fixShipMethod(Context context ,
							   Map<String, String> params,
							   TerminationTask<String> ontermination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.putAll(params);
		LogUtils.d("[ServerImpl]", json.toString());
		// Edits share AppendShipMethodTask with appendShipMethod, so both replies are handled the
		// same way, and only the URL differs.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewfixShipDetail,
				putInRequestParams(SignParams(context, json)),
				new AppendShipMethodTask(context, ontermination));
	}

	@Override
	public HttpHandler<?> achiTempOrder(Context context, String payid,
						   TerminationTask<TempOrder> termination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("payId", payid);
		LogUtils.d("[ServerImpl]", json.toString());
		// OrderTempTask parses the reply into a TempOrder.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewAchiTempOrder,
				putInRequestParams(SignParams(context, json)),
				new OrderTempTask(context, termination));
	}

	@Override
	public HttpHandler<?> achiHongbao(Context context, String userid, TerminationTask<List<Hongbao>> ontermination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewAchiHongbao,
				putInRequestParams(SignParams(context, json)),
				new AchiHongbaoTask(context, ontermination));
	}

	@Override
	public HttpHandler<?> QueryFruitCart(Context context, String userid, String code, TerminationTask<String> termination) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		// code is sent under the password key and signed along with userid.
		json.put("password", code);
		// 不记录密码
		LogUtils.d("[ServerImpl]", "userid=" + userid);
		// The reply is handed to FruitCartQueryTask and reported as a String.
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewFruitCart,
				putInRequestParams(SignParams(context, json)),
				new FruitCartQueryTask(context, termination));
	}
}
