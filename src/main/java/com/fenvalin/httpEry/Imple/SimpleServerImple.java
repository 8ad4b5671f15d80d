/*
 * Implements the Server interface's network calls on one configured HttpUtils_2 client. Each call
 * that sends a request builds a sorted parameter map, signs it and POSTs it as a multipart form.
 * SignParams fills in user, group and city from XiandaApplication when the caller left them out.
 * It then adds app and device fields and a timestamp, and stores an MD5 signature of the sorted
 * key=value string plus a fixed salt. putInRequestParams turns the signed map into UTF-8 form
 * parts, so signing must come first or the default fields and sign never reach the body. A
 * response-parsing task object handles each reply; every such call except notificationServ hands
 * that task the caller's TerminationTask.
 */
package com.fenvalin.httpEry.Imple;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.Md5Utils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.task.SingleOrderTask;
import com.fenvalin.activity.limit.SeckillLogBean;
import com.fenvalin.activity.suborder.task.AddrListTask;
import com.fenvalin.activity.tab.NewGroup.ActivityBannerTask;
import com.fenvalin.activity.tab.NewGroup.RoundImgTask;
import com.fenvalin.activity.tab.category.RecommendimgTask;
import com.fenvalin.activity.tab.user.hisorder.ReCodeOrderTask;
import com.fenvalin.bean.APPVersion;
import com.fenvalin.bean.ActivityBanner;
import com.fenvalin.bean.AddrList;
import com.fenvalin.bean.AfterScale;
import com.fenvalin.bean.Balance;
import com.fenvalin.bean.CarBean;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.CateGory;
import com.fenvalin.bean.CheckCarBean;
import com.fenvalin.bean.City;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.DefaultOrderGroup;
import com.fenvalin.bean.DefaultOrderInfo;
import com.fenvalin.bean.FeedBack;
import com.fenvalin.bean.Foretaste;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitGroupUserImg;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.GroupFruits;
import com.fenvalin.bean.GroupLevel;
import com.fenvalin.bean.Hongbao;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.LimitListBean;
import com.fenvalin.bean.LimitTimeBean;
import com.fenvalin.bean.Order;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.Point;
import com.fenvalin.bean.RechargeRecord;
import com.fenvalin.bean.RecommendImg;
import com.fenvalin.bean.RoundImg;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.bean.ShipDateBean;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.StarFriend;
import com.fenvalin.bean.TempOrder;
import com.fenvalin.bean.TimesBean;
import com.fenvalin.bean.TopHisOrder;
import com.fenvalin.bean.User;
import com.fenvalin.bean.WuLiuDis;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Server;
import com.fenvalin.service.NotificationTask;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class SimpleServerImple implements Server {
    /**
     * Log tag passed to LogUtils by putInRequestParams and reCodeOrderServ.
     */
    protected static final String TAG = "[ServerImpl]";
    /**
     * One client per SimpleServerImple instance, built in the constructor and used by every
     * request method. Its pool size, timeouts, cache expiry and retry count therefore apply to
     * every call this class sends.
     */
    protected HttpUtils_2 httpUtils = null;

    /**
     * Configures the shared client once. Requests sent through any method inherit these settings,
     * including up to three retries of a failed request within the 15-second limits.
     */
    public SimpleServerImple() {
        httpUtils = new HttpUtils_2();
        // pool size
        httpUtils.configRequestThreadPoolSize(5);
        // time-out 15S
        httpUtils.configSoTimeout(15000);
        httpUtils.configTimeout(15000);
        // Current Http Cache expiry 15S
        httpUtils.configCurrentHttpCacheExpiry(15000);
        // charset
        httpUtils.configResponseTextCharset("UTF-8");
        // request retry count:3 times
        httpUtils.configRequestRetryCount(3);
    }

    /**
     * Adds the common fields and a signature to params and returns the same map, or a new TreeMap
     * when params is null. Callers that pass their own map can ignore the return value because the
     * map is changed in place; achidefaultimg passes null and so depends on the returned map.
     * Because the map is a SortedMap built as TreeMap by every caller here, keys are joined in
     * sorted order. The server can rebuild the same string only if it sorts the same way.
     */
    protected SortedMap<String, String> SignParams(Context context, SortedMap<String, String> params) {
        StringBuffer buffer = new StringBuffer();
        // A null map still gets signed: all fixed fields are added to a fresh TreeMap, so the
        // request carries at least the default and device fields.
        if (params == null) {// put MustParams if necessary.
            params = new TreeMap<>();
        }
        // userid, groupcd and city are added only when absent, so a value the caller put in first
        // wins. For example, reCodeOrderServ sets userid itself and keeps it, while
        // notificationServ sends its id under "code" and still receives the application user's id
        // here.
        if (!params.containsKey("userid")) {
            params.put("userid", RegUtils.handleNull(XiandaApplication.getUser_2().getId()));
        }
        if (!params.containsKey("groupcd")) {
            params.put("groupcd", RegUtils.handleNull(XiandaApplication.getGroup().getGroupcd()));
        }
        if (!params.containsKey("city")) {
            params.put("city", RegUtils.handleNull(XiandaApplication.getCity().getCitycd()));
        }
        // The fields from here to timestamp are always overwritten, whatever the caller supplied
        // under these keys.
        params.put("appname", "\u4f18\u98df\u7ba1\u5bb6");
        params.put("appversion", ApplicationUtils.getVersionName(context));
        params.put("osname", "android");
        params.put("osversion", ApplicationUtils.getAndroidVersionCode(context));
        params.put("devicetype", ApplicationUtils.getAndroidModel(context));
        params.put("uuid", ApplicationUtils.getUUUID(context));
        // The millisecond timestamp changes on every call, so two requests with identical
        // arguments still produce different strings and different signatures.
        params.put("timestamp", "" + System.currentTimeMillis());
        // Builds key=value pairs joined by '&' in the map's key order, passing each value through
        // RegUtils.handleNull. For a map holding only a=1 and b=2 the loop yields "a=1&b=2&".
        Set<Entry<String, String>> mEntry = params.entrySet();
        Iterator<Entry<String, String>> entries = mEntry.iterator();
        while (entries.hasNext()) {
            Entry<String, String> entry = entries.next();
            buffer.append(entry.getKey()).append("=").append(RegUtils.handleNull(entry.getValue())).append("&");
        }
        // Drops the '&' left after the last pair so the salt follows the last value directly. In
        // the example above, "a=1&b=2&" becomes "a=1&b=2" before the salt is appended.
        if (buffer.toString().endsWith("&")) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        // signing salt
        buffer.append("SIGN_SALT_PLACEHOLDER");
        /**
         * 生成签名
         */
        String sign = Md5Utils.getMD5(buffer.toString().getBytes());
        // The sign entry is added only after hashing, so it is not part of its own input. Its key
        // sorts among the others but that no longer affects the signature.
        params.put("sign", sign);
        return params;
    }

    /**
     * Converts a signed map into a UTF-8 RequestParams whose body is a multipart form, one text
     * part per entry in the map's key order. A null map gives a RequestParams with no body entity.
     */
    protected RequestParams putInRequestParams(SortedMap<String, String> params) {
        RequestParams param = new RequestParams("UTF-8");
        if (params != null) {
            try {
                // Logs the complete map, including the sign and device fields, as JSON at error
                // level before building the body.
                LogUtils.e(TAG, new JSONObject(params).toString());
                MultipartEntity entity = new MultipartEntity();
                Set<Entry<String, String>> mEntry = params.entrySet();
                Iterator<Entry<String, String>> entries = mEntry.iterator();
                while (entries.hasNext()) {
                    Entry<String, String> entry = entries.next();
                    // Each value goes through RegUtils.handleNull, as in SignParams, so the form
                    // carries the same values the signature was computed over.
                    entity.addPart(new FormBodyPart(entry.getKey(), new StringBody(RegUtils.handleNull(entry.getValue()), Charset.forName("UTF-8"))));
                }
                param.setBodyEntity(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return param;
    }

    @Override
    public HttpHandler<?> notificationServ(Context context, String userid) {

        SortedMap<String, String> object = new TreeMap<>();
        object.put("code", userid);
        // Must run before putInRequestParams. It adds userid, group, city, device fields and the
        // sign to the map that is converted next.
        SignParams(context, object);
        RequestParams request = putInRequestParams(object);

        // The returned handler belongs to the shared client configured in the constructor, as with
        // every request method here.
        return httpUtils.send(HttpMethod.POST, Constants.URL_NewnotificationServ, request, new NotificationTask(context, null));
    }

    @Override
    public HttpHandler<?> getVersion(Context context, String versionCode, TerminationTask<APPVersion> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> downLoadFile(Context context, String path) {
        return null;
    }

    @Override
    public HttpHandler<?> upLoadMachine(Context context, String versionCode, String screenSize, String mobil) {
        return null;
    }

    @Override
    public HttpHandler<?> downLoadFruitList(Context context, String groupcd, TerminationTask<List<Fruit>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> ahDefaultGroup(Context context, TerminationTask<Group> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiBanner(Context context, String citycd, TerminationTask<List<ImageData>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiNearByGroup(Context context, String lat, String lng, String city, TerminationTask<Group> termination) {
        return null;
    }

    @Override
    public HttpHandler<? extends Object> getGroupsByPosition(Context mCtx, String city, String lng, String lat, TerminationTask<List<Group>> groupsTermination) {
        return null;
    }

    @Override
    public HttpHandler<? extends Object> getGroupsByCity(Context mCtx, String keyword, String mCityCd, String lat, String lng, TerminationTask<List<Group>> groupsByCitycityTermination) {
        return null;
    }

    @Override
    public HttpHandler<? extends Object> getCitys(Context mCtx, TerminationTask<List<City>> cityTermination) {
        return null;
    }

    @Override
    public HttpHandler<?> createGroup(Context context, String lng, String lat, String isCompany, String name, String group1, String group2, String city, String shipAddress, String mobile, String leaderName, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<? extends Object> getValidate(Context context, String phone, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> login(Context context, String username, String password, TerminationTask<User> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> regist(Context context, String phone, String password, String code, String city, TerminationTask<User> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> login_wx(Context context, String code, TerminationTask<User> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> getMyPoints(Context mContext, String userid, String offset, String length, TerminationTask<List<Point>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> createOrder(Context context, String city, String userid, String groupcd, Map<String, Cart> goods, TerminationTask<Order> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiXiandaFreight(Context context, TerminationTask<Map<String, Map<String, List<XiandaFreight>>>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> putOrderInServ(Context context, SortedMap<String, String> params, String payType, TerminationTask<OrderEntity> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiUserShipDetail(Context context, String userid, String groupcd, String city, String type, TerminationTask<List<ShipDetail>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> getMyForetasteList(Context context, String userid, TerminationTask<List<Foretaste>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> delUserShipDetail(Context context, String userid, String city, String index, TerminationTask<String> ontermination) {
        return null;
    }

    @Override
    public HttpHandler<?> appendShipMethod(Context context, Map<String, String> params, TerminationTask<String> ontermination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiHongbao(Context context, String userid, TerminationTask<List<Hongbao>> ontermination) {
        return null;
    }

    @Override
    public HttpHandler<?> getGoodsDetail(Context context, String groupcd, String itemcd, TerminationTask<Fruit> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> getBuyGoodsHeadImgs(Context context, String groupcd, String itemcd, TerminationTask<List<FruitGroupUserImg>> termination) {
        return null;
    }

    @Override
    public HttpHandler<String> setBinding(Context mContext, String phone, String pwd, TerminationTask<String> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<String> ApplyForetaste(Context mContext, String name, String userid, String itemcd, String groupcd, String mobile, String address, String postDay, TerminationTask<String> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<String> ShareForetaste(Context mContext, String userid, String itemcd, TerminationTask<ShareBody> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<String> AddPointsByReport(Context mContext, String userid, String itemcd, TerminationTask<String> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> submitReport(Context context, Map<String, Object> params, Collection<String> path, TerminationTask<String> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> achiHisOrdsers(Context context, String userid, String type, TerminationTask<List<CollectHisOrder>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiHisOrdsers1(Context context, String userid, String type, TerminationTask<List<TopHisOrder>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> confireHisOrders(Context context, String userid, CollectHisOrder hdset, String type, TerminationTask<CollectHisOrder> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiBuyerIcon(Context context, String groupcd, String itemcd, TerminationTask<List<User>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> shareDetails(Context context, String groupcd, String itemcd, String type, String city, TerminationTask<ShareBody> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<String> ShareReport(Context mContext, String userid, String itemcd, TerminationTask<ShareBody> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> achiTempOrder(Context context, String payid, TerminationTask<TempOrder> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> ObtailWulius(Context context, String ordercd, String peisongtype, TerminationTask<List<WuLiuDis>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> submitAfterScaleParams(Context context, Map<String, String> params, Queue<String> path, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiAftereScaleStatus(Context context, String ordercd, String itemcd, TerminationTask<Map.Entry<String, List<String>>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> ObtainAfterScale(Context context, String userid, TerminationTask<List<AfterScale>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> ObtainAfterSvTimer(Context context, String citycd, TerminationTask<List<String>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> putInAfterScaleMethodForTK(Context context, Map<String, String> params, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> putInAfterScaleMethodForQH(Context context, Map<String, String> params, TerminationTask<String> termination) {
        return null;
    }

    /**
     * Posts a repeat payment request for an order: ordercd is sent under the key "payId" and
     * paytype under "paytype". ReCodeOrderTask receives the same paytype along with the caller's
     * termination.
     */
    @Override
    public HttpHandler<?> reCodeOrderServ(Context context, String userid, String ordercd, String paytype, TerminationTask<OrderEntity> termination) {

        SortedMap<String, String> object = new TreeMap<>();
        // userid is set here, so SignParams keeps this value rather than reading it from
        // XiandaApplication.
        object.put("userid", userid);
        object.put("payId", ordercd);
        object.put("paytype", paytype);
        // Logged before signing, so this line shows only the three caller fields.
        // putInRequestParams later logs the full signed map.
        LogUtils.d(TAG, object.toString());
        SignParams(context, object);
        RequestParams request = putInRequestParams(object);

        // paytype is given to ReCodeOrderTask as well as sent in the form. The task therefore has
        // the payment type without reading it back from the response.
        return httpUtils.send(HttpMethod.POST, Constants.URL_NewReCodePutOrders, request, new ReCodeOrderTask(context, paytype, termination));

    }


    @Override
    public HttpHandler<String> AddPointsByShare(Context mContext, String userid, String type, String payId, String groupcd, String city, String itemcd, TerminationTask<String> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> AchiGroupDetail(Context context, String grupcd, TerminationTask<Group> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> getUserInfo(Context context, String userid, TerminationTask<User> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> checkForetaste(Context context, String userid, String itemcd, String groupcd, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> fixShipMethod(Context context, Map<String, String> params, TerminationTask<String> ontermination) {
        return null;
    }

    @Override
    public HttpHandler<?> invokeH5HB(Context context, String groupcd, String hongbaocd, String userid, String type, String activityId, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> loginDrop(Context context, ImageLoader imageLoader, View rootView) {
        return null;
    }

    @Override
    public HttpHandler<?> achiCateGoryFruit(Context context, String groupcd, TerminationTask<Map<CateGory, List<CateGory>>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiFruitWithCateGory(Context context, String category1, TerminationTask<List<Fruit>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> getNewValidate(Context context, String phone, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> resetPwd(Context context, String mobile, String code, String password, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> QueryFruitCart(Context context, String userid, String code, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> confireHisOrdersUnpay(Context context, String userid, String payId, TerminationTask<TopHisOrder> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> queryLoveCount(Context context, String itemcds, TerminationTask<Map<String, String>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> queryUserLoved(Context context, String itemcds, String userId, TerminationTask<Map<String, String>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> addSpraise(Context context, Fruit fruit, String userid, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> minuSpraise(Context context, Fruit fruit, String userid, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> getComment(Context context, String itemcd, TerminationTask<List<FeedBack>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> getStarFriend(Context context, String groupcd, TerminationTask<List<StarFriend>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> catchContactForUserId(Context context, String userid, TerminationTask<List<ShipDetail>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> addContactForUsr(Context context, String userid, String name, String mobile, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> updateContactForUsr(Context context, String userid, String contactId, String name, String mobile, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> delContactForUsr(Context context, String userid, String contactId, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> setDefaultContactForUsr(Context context, String userid, String contactId, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> achiAddressForUsr(Context context, String userid, TerminationTask<List<DefaultOrderInfo.DataBean.AddressInfoBean>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> editAddressForUsr(Context context, String userid, String citiy, String id, String lng, String lat, String address, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> catchShipFee(Context context, TerminationTask<XiandaFreight> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> reflushCar(Context context, String userid, String groupcd, List<Cart> goods, TerminationTask<CarBean> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> queryFruits(Context context, String groupcd, String city, TerminationTask<GroupFruits> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> queryHotFruit(Context context, String city, TerminationTask<List<String>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> queryFruitByKeyword(Context context, String groupcd, String keyword, TerminationTask<List<Fruit>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> queryStarFruits(Context context, String groupcd, TerminationTask<List<Fruit>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> getShipDate(Context mContext, String groupcd, String city, TerminationTask<ShipDateBean> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> getGroupLevel(Context mContext, String groupcd, TerminationTask<GroupLevel> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> achiAddrList(Context context, String city, TerminationTask<AddrList> termination) {
        SortedMap<String, String> object = new TreeMap<>();
        object.put("city", city);
        SignParams(context, object);
        RequestParams request = putInRequestParams(object);

        // AddrListTask parses the reply and passes the AddrList result to the caller's
        // termination.
        return httpUtils.send(HttpMethod.POST, Constants.URL_NewAddressList, request, new AddrListTask(context, termination));
    }

    @Override
    public HttpHandler<?> addAddressForUsr(Context context, DefaultOrderInfo.DataBean.AddressInfoBean address, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> editAddressForUsrBestGroup(Context context, DefaultOrderInfo.DataBean.AddressInfoBean address, TerminationTask<String> termination) {
        return null;
    }

    /**
     * Sends only the fields SignParams supplies: passing null makes it create a fresh map holding
     * the default user, group, city, device fields, timestamp and sign. The returned map is fed
     * straight into putInRequestParams, so the call relies on SignParams returning the map it
     * filled.
     */
    @Override
    public HttpHandler<?> achidefaultimg(Context context, TerminationTask<RecommendImg> termination) {
        return httpUtils.send(HttpMethod.POST, Constants.URL_RECOMMENDIMG, putInRequestParams(SignParams(context, null)), new RecommendimgTask(context, termination));
    }

    @Override
    public HttpHandler<?> achisingleGroup(Context context, String city, TerminationTask<DefaultOrderGroup> termination) {
        SortedMap<String, String> object = new TreeMap<>();
        object.put("city", city);
        SignParams(context, object);
        RequestParams request = putInRequestParams(object);
        // SingleOrderTask reads the reply and hands a DefaultOrderGroup to the caller's
        // termination.
        return httpUtils.send(HttpMethod.POST, Constants.URL_Default_SingleOrder_Group, request, new SingleOrderTask(context, termination));
    }

    @Override
    public HttpHandler<?> achiroundimg(Context context, String groupcd, TerminationTask<List<RoundImg>> termination) {
        SortedMap<String, String> object = new TreeMap<>();
        object.put("groupcd", groupcd);
        SignParams(context, object);
        RequestParams request = putInRequestParams(object);
        // RoundImgTask converts the reply into the List<RoundImg> the termination expects.
        return httpUtils.send(HttpMethod.POST, Constants.URL_RecommendRoundImg, request, new RoundImgTask(context, termination));
    }

    @Override
    public HttpHandler<?> achiactivitybanner(Context context, String groupcd, TerminationTask<List<ActivityBanner>> termination) {
        SortedMap<String, String> object = new TreeMap<>();
        object.put("groupcd", groupcd);
        SignParams(context, object);
        RequestParams request = putInRequestParams(object);

        // ActivityBannerTask parses the reply for the caller's termination and uses the same
        // shared client settings as the other calls.
        return httpUtils.send(HttpMethod.POST, Constants.URL_ActivityArea, request, new ActivityBannerTask(context, termination));
    }

    @Override
    public HttpHandler<?> achiDefaultAdd(Context context, String userid, TerminationTask<DefaultOrderInfo> ontermination) {
        return null;
    }

    @Override
    public HttpHandler<?> queryRecharge(Context context, String groupcd, TerminationTask<Balance> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> recharge(Context context, String money, String balance, String userid, String type, TerminationTask<OrderEntity> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> postGift(Context context, String userid, String itemcd, String address, String name, String shipdate, String groupcd, String id, String city, String mobile, TerminationTask<String> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> queryRechargeRecord(Context context, String userid, TerminationTask<List<RechargeRecord>> termination) {
        return null;
    }

    @Override
    public HttpHandler<?> loginWithCode(Context context, String code, String mobile, TerminationTask<User> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> queryTimes(Context context, String userid, TerminationTask<TimesBean> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> queryLimitList(Context context, String citycd, String userid, TerminationTask<LimitListBean> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> queryServerTime(Context context, TerminationTask<LimitTimeBean> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> queryCheckCart(Context context, Fruit itemcd, String citycd, String userid, TerminationTask<CheckCarBean> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> querySeckillLog(Context context, String type, String userid, TerminationTask<SeckillLogBean> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> checkIfRegist(Context context, String mobile, TerminationTask<String> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> bindeachother(Context context, String code, String weixinunid, String mobile, String userid, TerminationTask<String> terminationTask) {
        return null;
    }

    @Override
    public HttpHandler<?> toMerge(Context context, String userid, String wxunionid, String mobile, TerminationTask<String> terminationTask) {
        return null;
    }
}
