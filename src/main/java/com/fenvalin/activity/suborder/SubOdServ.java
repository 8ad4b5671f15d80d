/*
 * Implements server calls used while submitting orders, on top of SimpleServerImple: contacts,
 * shipping addresses, delivery dates, freight, hongbao and placing the order itself. Every method
 * follows the same path. It puts the request fields into a TreeMap, runs it through SignParams
 * with the Context, turns it into request parameters with putInRequestParams, and sends it by POST
 * through httpUtils to a URL from Constants. The reply goes to a task object built around the
 * caller's TerminationTask, whose type parameter gives the expected result. The HttpHandler
 * returned by send goes back to the caller.
 */
package com.fenvalin.activity.suborder;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.hongbao.AchiHongbaoTask;
import com.fenvalin.activity.order.PutOrderInServTask;
import com.fenvalin.activity.order.shipinfo.DelShipMethodTask;
import com.fenvalin.activity.suborder.task.AchiAddressTask;
import com.fenvalin.activity.suborder.task.AchiDefaultAddTask;
import com.fenvalin.activity.suborder.task.AchiShipFeeTask;
import com.fenvalin.activity.suborder.task.AddAddressTask;
import com.fenvalin.activity.suborder.task.AddContactTask;
import com.fenvalin.activity.suborder.task.DefaultContactTask;
import com.fenvalin.activity.suborder.task.DelContactTask;
import com.fenvalin.activity.suborder.task.EditAddressTask;
import com.fenvalin.activity.suborder.task.ShipContactTask;
import com.fenvalin.activity.suborder.task.ShipDateTask;
import com.fenvalin.activity.suborder.task.UpdateContactTask;
import com.fenvalin.bean.DefaultOrderInfo;
import com.fenvalin.bean.Hongbao;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.ShipDateBean;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 描述:业务层实现
 */
public class SubOdServ extends SimpleServerImple {


    @Override
    public HttpHandler<?> catchContactForUserId(Context context, String userid, TerminationTask<List<ShipDetail>> termination) {
        // TreeMap orders entries by key, so the map reaches SignParams in ascending key order
        // whatever order put is called in.
        SortedMap<String,String> params = new TreeMap<>();
        params.put("userid",userid);
        // The return value of SignParams is not used here. The map that was passed in is the one
        // that gets sent, so anything signing adds reaches the request only if it changes that
        // map.
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewCatchShipContact,putInRequestParams(params),new ShipContactTask(context,termination));
    }

    @Override
    public HttpHandler<?> putOrderInServ(Context context, SortedMap<String, String> params,String payType,TerminationTask<OrderEntity> termination) {
        // The log shows the caller's map before SignParams runs, because signing happens inside
        // the arguments to send.
        LogUtils.d("[ServerImpl]",params.toString());
        return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewPutOrderToServ,
                putInRequestParams(SignParams(context,params)),new PutOrderInServTask(context,payType,termination));
    }

    @Override
    public HttpHandler<?> addContactForUsr(Context context, String userid, String name, String mobile, TerminationTask<String> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        params.put("userid",userid);
        params.put("name",name);
        params.put("mobile",mobile);
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewAddContact,putInRequestParams(params),new AddContactTask(context,termination));
    }

    @Override
    public HttpHandler<?> delContactForUsr(Context context, String userid, String contactId, TerminationTask<String> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        params.put("userid",userid);
        // The contact id goes under the key "id", as it does in the update and set-default calls
        // below.
        params.put("id",contactId);
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewDelContact,putInRequestParams(params),
                new DelContactTask(context,termination));
    }

    @Override
    public HttpHandler<?> updateContactForUsr(Context context, String userid, String contactId, String name, String mobile, TerminationTask<String> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        params.put("userid",userid);
        params.put("id",contactId);
        params.put("name",name);
        params.put("mobile",mobile);
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewUpdateContact,putInRequestParams(params),
                new UpdateContactTask(context,termination));
    }

    @Override
    public HttpHandler<?> setDefaultContactForUsr(Context context, String userid, String contactId, TerminationTask<String> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        params.put("userid",userid);
        params.put("id",contactId);
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewSetDefalutContact
                ,putInRequestParams(params),new DefaultContactTask(context,termination));
    }

    @Override
    public HttpHandler<?> achiAddressForUsr(Context context, String userid, TerminationTask<List<DefaultOrderInfo.DataBean.AddressInfoBean>> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        params.put("userid",userid);
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewAchiShipAddress
                ,putInRequestParams(params),new AchiAddressTask(context,termination));
    }

    @Override
    public HttpHandler<?> addAddressForUsr(Context context,DefaultOrderInfo.DataBean.AddressInfoBean address,TerminationTask<String> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        // The user id comes from the address bean itself, not from a separate argument, and
        // String.valueOf turns it into text.
        params.put("userid",String.valueOf(address.getUserId()));
        params.put("zone",address.getZone());
        params.put("city",address.getCity());
        params.put("name",address.getName());
        params.put("tel",address.getTel());
        params.put("addressDetail",address.getAddressDetail());
        params.put("address",address.getAddress());
        // The boolean becomes "1" for true and "0" for false; the coordinates from getJingdu and
        // getWeidu go under the keys "lng" and "lat".
        params.put("isDefault",address.isIsDefault()?"1":"0");
        params.put("lng",address.getJingdu());
        params.put("lat",address.getWeidu());
        params.put("addtype",address.getAddtype());
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewAddShipAddress
                ,putInRequestParams(params),new AddAddressTask(context,termination));
    }

    @Override
    public HttpHandler<?> delUserShipDetail(Context context, String userid,String city, String index, TerminationTask<String> ontermination) {
        SortedMap<String,String> json = new TreeMap<String,String>();
        json.put("userid",userid);
        json.put("city",city);
        // The index argument goes under the key "id".
        json.put("id",index);

        // Logged before signing, as in putOrderInServ; the map returned by SignParams is then
        // passed to putInRequestParams.
        LogUtils.d("[ServerImpl]",json.toString());
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewDelShipDetail,
                putInRequestParams(SignParams(context,json)),new DelShipMethodTask(context,ontermination));
    }

    @Override
    public HttpHandler<?> editAddressForUsr(Context context, String userid, String citiy, String id, String lng, String lat, String address, TerminationTask<String> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        params.put("id",id);
        params.put("userid",userid);
        params.put("city",citiy);
        // Unlike addAddressForUsr, the coordinates go under "jingdu" and "weidu" here, and only
        // the id, user, city, coordinates and address are sent.
        params.put("jingdu",lng);
        params.put("weidu",lat);
        params.put("address",address);
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewEditShipAddress
                ,putInRequestParams(params),new EditAddressTask(context,termination));
    }

    @Override
    public HttpHandler<?> editAddressForUsrBestGroup(Context context, DefaultOrderInfo.DataBean.AddressInfoBean address, TerminationTask<String> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        params.put("userid",String.valueOf(address.getUserId()));
        params.put("zone",address.getZone());
        params.put("city",address.getCity());
        params.put("name",address.getName());
        params.put("tel",address.getTel());
        params.put("addressDetail",address.getAddressDetail());
        params.put("address",address.getAddress());
        params.put("isDefault",address.isIsDefault()?"1":"0");
        params.put("lng",address.getJingdu());
        params.put("lat",address.getWeidu());
        params.put("addtype",address.getAddtype());
        // This sends the same fields as addAddressForUsr plus the address id, but to a different
        // URL. The reply goes to the same EditAddressTask type that editAddressForUsr uses.
        params.put("id",String.valueOf(address.getId()));
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewfixShipDetail
                ,putInRequestParams(params),new EditAddressTask(context,termination));
    }

    @Override
    public HttpHandler<?> catchShipFee(Context context, TerminationTask<XiandaFreight> termination) {
        SortedMap<String,String> params = new TreeMap<>();
        // The map is empty before signing, so any parameter in this request comes from SignParams
        // or putInRequestParams.
        SignParams(context,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewcatchShipFee
                ,putInRequestParams(params),new AchiShipFeeTask(context,termination));
    }

    @Override
    public HttpHandler<?> achiHongbao(Context context, String userid, TerminationTask<List<Hongbao>> ontermination) {
        SortedMap<String,String> json = new TreeMap<String,String>();
        json.put("userid",userid);

        LogUtils.d("[ServerImpl]",json.toString());
        // The log shows only userid; the signed map returned by SignParams is what gets sent.
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewAchiEnableHongbao,
                putInRequestParams(SignParams(context,json)),new AchiHongbaoTask(context,ontermination));
    }

    @Override
    public HttpHandler<?> getShipDate(Context mContext, String groupcd,String city, TerminationTask<ShipDateBean> terminationTask) {
        SortedMap<String,String> params = new TreeMap<>();
        // groupcd and city are passed through as given; ShipDateTask receives the reply for a
        // TerminationTask typed to ShipDateBean.
        params.put("groupcd",groupcd);
        params.put("city",city);
        SignParams(mContext,params);
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewSendDate,
                putInRequestParams(params),new ShipDateTask(mContext,terminationTask));
    }

    @Override
    public HttpHandler<?> achiDefaultAdd(Context context, String userid, TerminationTask<DefaultOrderInfo> ontermination) {
        SortedMap<String,String> json = new TreeMap<String,String>();
        json.put("userid",userid);

        LogUtils.d("[ServerImpl]",json.toString());
        // As in achiHongbao, the unsigned map is logged and the value returned by SignParams is
        // sent; AchiDefaultAddTask receives the reply for a TerminationTask typed to
        // DefaultOrderInfo.
        return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_DefaultAdd,
                putInRequestParams(SignParams(context,json)),new AchiDefaultAddTask(context,ontermination));
    }
}
