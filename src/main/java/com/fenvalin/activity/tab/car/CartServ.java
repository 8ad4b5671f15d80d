/*
 * Builds signed POST requests for cart operations and hands each response to a task that reports
 * through a TerminationTask. createOrder and reflushCar turn cart entries into itemcd/num JSON
 * bodies split by buy way. Each then packs the bodies with user and group fields into a sorted
 * parameter map and sends them to the order-creation or cart-refresh endpoint. catchShipFee sends
 * a signed request with no fields of its own. The inherited httpUtils, SignParams and
 * putInRequestParams do the transport and signing, and each method returns the HttpHandler of the
 * started request.
 */
package com.fenvalin.activity.tab.car;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.suborder.task.AchiShipFeeTask;
import com.fenvalin.bean.CarBean;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.Order;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车服务类
 */
public class CartServ extends SimpleServerImple {

    /**
     * 购物车创建订单
     *
     * @param context   上下文
     * @param city      所选城市city
     * @param userid    所选城市user
     * @param groupcd   所选城市group
     * @param goods     所选商品
     * @param termination 以回调终止的方式去处理异步过程
     */
    @Override
    public HttpHandler<?> createOrder(Context context, String city, String userid, String groupcd,
                                      Map<String, Cart> goods, TerminationTask<Order> termination) {

        HttpHandler handler = null;
        try {
            //遍历购物车条目
            List<JSONObject> bodies_leader = new ArrayList<JSONObject>();
            List<JSONObject> bodies_freebuy = new ArrayList<JSONObject>();

            // Entries are split by searching the map key for a buy-way string, so the key must
            // embed it; a key containing neither string is left out of the request.
            for (Iterator<Map.Entry<String, Cart>> it = goods.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Cart> entry = it.next();
                JSONObject body = new JSONObject();
                body.put("itemcd", entry.getValue().getmFt().getItemcd());
                body.put("num", entry.getValue().getNum());

                if (entry.getKey().contains("com.fenvalin.fruit.buyway.freebuy")) {
                    bodies_freebuy.add(body);
                }else if(entry.getKey().contains("com.fenvalin.fruit.buyway.leaderbuy")){
                    bodies_leader.add(body);
                }
            }

            // TreeMap keeps the parameters in key order (city, groupcd, itemcds, single, userid)
            // when they are signed. Leader items go in itemcds and free-buy items in single, each
            // as a JSON array string.
            SortedMap<String, String> json = new TreeMap<>();
            json.put("groupcd", groupcd);
            json.put("city", city);
            json.put("userid", userid);
            json.put("itemcds", new JSONArray(bodies_leader).toString());
            json.put("single", new JSONArray(bodies_freebuy).toString());

            LogUtils.d("[ServerImpl]",json.toString());

            handler = httpUtils.send(HttpRequest.HttpMethod.POST,
                    Constants.URL_NewCreateOrder,
                    putInRequestParams(SignParams(context, json)),
                    new CreateOrderTask(context, termination)
            );
        } catch (JSONException e) {
            // A JSONException while building bodies is only printed; the method then returns null
            // and the termination callback is never invoked.
            e.printStackTrace();
        }

        return handler;
    }


    /**
     * 获取运费模版
     *
     * @param context     应用上下文
     * @param termination 计划
     */
    @Override
    public HttpHandler<?> catchShipFee(Context context, TerminationTask<XiandaFreight> termination) {

        SortedMap<String, String> params = new TreeMap<>();
        // No business fields are added; params goes through SignParams and is then sent as is.
        SignParams(context, params);

        return httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.URL_NewcatchShipFee,
                putInRequestParams(params),
                new AchiShipFeeTask(context, termination));
    }

    /**
     * 刷新购物车
     *
     * @param context   上下文
     * @param userid    所选城市user
     * @param groupcd   所选城市group
     * @param goods     所选购商品
     * @param termination 以回调终止的方式去处理异步过程
     */
    @Override
    public HttpHandler<?> reflushCar(Context context, String userid, String groupcd,
                                     List<Cart> goods, TerminationTask<CarBean> termination) {
        HttpHandler handler = null;
        try {
            //遍历购物车条目
            List<JSONObject> bodies_leader = new ArrayList<JSONObject>();
            List<JSONObject> bodies_freebuy = new ArrayList<JSONObject>();
            for (Cart entry : goods) {
                JSONObject body = new JSONObject();
                body.put("itemcd", entry.getmFt().getItemcd());
                body.put("num", entry.getNum());

                // Here the split uses the Fruit's buyWay by exact match, not the map key as
                // createOrder does; entries with any other buyWay are dropped.
                if ("com.fenvalin.fruit.buyway.freebuy".equals(entry.getmFt().getBuyWay())) {
                    bodies_freebuy.add(body);
                } else if ("com.fenvalin.fruit.buyway.leaderbuy".equals(entry.getmFt().getBuyWay())) {
                    bodies_leader.add(body);
                }
            }

            // The refresh request carries groupcd, userid and the leader items as itemcds; no city
            // is sent.
            SortedMap<String, String> json = new TreeMap<>();
            json.put("groupcd", groupcd);
            json.put("userid", userid);
            json.put("itemcds", new JSONArray(bodies_leader).toString());

            LogUtils.d("[ServerImpl]", json.toString());

            handler = httpUtils.send(HttpRequest.HttpMethod.POST,
                    Constants.URL_NewAchiCartOper,
                    putInRequestParams(SignParams(context, json)),
                    new ReflushCarTask(context, termination)
            );

        } catch (JSONException e) {
            // As in createOrder, a JSONException leaves a null handler and no callback.
            e.printStackTrace();
        }

        return handler;
    }
}
