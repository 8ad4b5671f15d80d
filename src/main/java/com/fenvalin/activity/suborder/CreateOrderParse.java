/*
 * Turns the server's reply to an order-creation request into an Order. parseCreator reads the
 * reply with org.json and uses isJson to decide whether its "data" is a JSON object, then parses
 * the whole string again with fastjson and picks the result by the "status" value.
 */
package com.fenvalin.activity.suborder;

import com.google.gson.JsonParser;
import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.Order;
import com.fenvalin.exception.XiandaBusinessException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:创建订单Parse
 */
public class CreateOrderParse extends JSONParse {

    /**
     * 服务器返回的订单创建信息解析
     */
    public static final Order parseCreator(String jsonStr) throws XiandaBusinessException {
        Order order = null;
        try {
            // A reply that is not valid JSON throws JSONException here; it is caught below and the
            // method returns null instead of an Order.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String data = getData(jsonObject,"data");
            boolean isJson = isJson(data);

            // When "data" is not a JSON object, an empty Order is returned, unless the status is
            // "failure": then "data" is the error text read below.
            if (!isJson && !"failure".equals(getData(jsonObject,"status"))){
                order = new Order();
            }else{
                com.alibaba.fastjson.JSONObject jsonom = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);

                String status = jsonom.getString("status");
                // For example, {"status":"success","data":{...}} is mapped onto Order as a whole,
                // while a "failure" reply whose data is plain text becomes an Order holding only
                // status and error.
                if ("success".equals(status)){
                    order=com.alibaba.fastjson.JSONObject.parseObject(jsonStr, Order.class);
                }else if ("failure".equals(status)){
                    String error = jsonom.getString("data");
                    order = new Order();
                    order.setStatus(status);
                    order.setError(error);
                }else{
                    // Any other status, including a missing one, gives an empty Order.
                    order = new Order();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return order;
    }


    /**
     * 这个方法是用来验证字符串是否是一个JSON对象结构的字符串
     */
    public static boolean isJson(String content) {
        // This returns true only when Gson parses the text and the root is a JSON object; arrays,
        // bare values and any exception give false.
        boolean isJsonObject = true;
        try {
            JsonParser jsonParser =new JsonParser();
            jsonParser.parse(content).getAsJsonObject();
        } catch (Exception e) {
            isJsonObject = false;
        }

        return isJsonObject;
    }
}
