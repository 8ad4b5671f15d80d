/*
 * Declares the app's network calls as one interface. The calls cover sign-in and accounts, groups
 * and their fruit, carts and orders, addresses and contacts, points, Hongbao, Foretaste and
 * AfterScale records. Each method takes an Android Context and returns an xUtils HttpHandler for
 * the request it starts, which a caller can keep, for example to cancel the request. Most methods
 * also take a TerminationTask whose type argument names the result shape expected for that call,
 * from a plain String to nested maps and lists of beans. The interface itself imposes no call
 * order and no shared state.
 */
package com.fenvalin.httpEry;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.activity.limit.SeckillLogBean;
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

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.SortedMap;

/**
 * Return types differ. Most methods give HttpHandler<?>, but setBinding, ShareReport,
 * AddPointsByReport, ShareForetaste, ApplyForetaste and AddPointsByShare fix it to
 * HttpHandler<String>, so their callers can keep the handler with its type argument.
 */
public interface Server {

	 /**
	  * The phone number and password go in as plain Strings. The result type User is shared with
	  * regist, loginWithCode, login_wx and getUserInfo, so one TerminationTask<User> handler shape
	  * fits each of these paths.
	  */
	 HttpHandler<?> login(Context context, String iphone,String pwd, TerminationTask<User> statusTask);
	 
	 /**
	  * Phone, pwd, code and city are four adjacent Strings, so passing them in the wrong order
	  * still compiles.
	  */
	 HttpHandler<?> regist(Context context, String phone, String pwd, String code, String city, TerminationTask<User> statusTask);
	 
	/**
	 * There is no TerminationTask parameter, so the signature gives the caller no typed result;
	 * only the returned handler comes back.
	 */
	HttpHandler<?> upLoadMachine(Context context,String versionCode,String screenSize,String mobil);
	
	/**
	 * Like upLoadMachine, this takes no TerminationTask, so nothing in the signature delivers the
	 * downloaded content to the caller.
	 */
	HttpHandler<?>downLoadFile(Context context, String url);
	
	/**
	 * The coordinates are ordered lng then lat here, while getGroupsByCity takes lat then lng.
	 * Check the order at each call site, because both are Strings.
	 */
	public HttpHandler<? extends Object> getGroupsByPosition(Context context, String city,String lng,String lat, TerminationTask<List<Group>> task);
	
	/**
	 * Unlike getGroupsByPosition, the latitude comes before the longitude. A keyword String also
	 * leads the list.
	 */
	public HttpHandler<? extends Object> getGroupsByCity(Context context, String keyword,String city, String lat,String lng, TerminationTask<List<Group>> task);
	
	/**
	 * This takes no lookup key at all, only the Context and the task.
	 */
	public HttpHandler<?> ahDefaultGroup(Context context,TerminationTask<Group> task);
	
	HttpHandler<?> queryFruitByKeyword(Context context, String groupcd, String keyword, TerminationTask<List<Fruit>> task);
	
	HttpHandler<?> getComment(Context context, String itemcd, TerminationTask<List<FeedBack>> task);
	
	/**
	 * The group and goods keys are named group_id and goods_id here, where most other methods use
	 * groupcd and itemcd. They are still passed as Strings.
	 */
	HttpHandler<?> getGoodsDetail(Context context, String group_id, String goods_id, TerminationTask<Fruit> task);
	public HttpHandler<?> getStarFriend(Context context, String groupcd, TerminationTask<List<StarFriend>> task);
	
	/**
	 * @param phone 输入的手机号码
	 */
	 HttpHandler<? extends Object> getValidate(Context context, String phone, TerminationTask<String> task);
	 
	/**
	 * This call and achiHisOrdsers1 take the same userId and status arguments but expect different
	 * results: List<CollectHisOrder> here and List<TopHisOrder> there. Pick the one whose result
	 * type the screen consumes.
	 */
	public HttpHandler<?> achiHisOrdsers(Context context, String userId, String status, TerminationTask<List<CollectHisOrder>> task);
	
	/**
	 * The expected result is two levels of String-keyed maps ending in lists of XiandaFreight,
	 * whereas catchShipFee expects a single XiandaFreight.
	 */
	HttpHandler<?> achiXiandaFreight(Context context,TerminationTask<Map<String, Map<String, List<XiandaFreight>>>> task);
	
	public HttpHandler<?> achidefaultimg(Context context,TerminationTask<RecommendImg> task);
	
	/**
	 * The parameters go in as a free-form String map, so the compiler checks neither key names nor
	 * required entries. fixShipMethod has the same shape.
	 */
	public HttpHandler<?> appendShipMethod(Context context,Map<String,String> param,TerminationTask<String> task);

	public HttpHandler<?> checkForetaste(Context context, String userid, String itemcd,String groupcd, TerminationTask<String> task);
	
	HttpHandler<?> loginWithCode(Context context, String code, String mobile, TerminationTask<User> statusTask);
	
	HttpHandler<?> AchiGroupDetail(Context context, String groupcd, TerminationTask<Group> statusTask);
	
	HttpHandler<?> ObtailWulius(Context context, String payid, String peisongtype, TerminationTask<List<WuLiuDis>> statusTask);
	
	HttpHandler<?> getGroupLevel(Context context, String groupcd,TerminationTask<GroupLevel> statusTask);
	
	/**
	 * The whole Fruit object is passed rather than an item key, alongside a city and a user id.
	 */
	HttpHandler<?> queryCheckCart(Context context,Fruit fruit,String citycd, String userid, TerminationTask<CheckCarBean> statusTask);
	
	HttpHandler<?> shareDetails(Context context, String groupcd,String itemcd,String type,String city, TerminationTask<ShareBody> statusTask);
	
	HttpHandler<?> achiTempOrder(Context context, String payid, TerminationTask<TempOrder> statusTask);
	
	HttpHandler<?> achiBuyerIcon(Context context,String groupcd,String itemcd, TerminationTask<List<User>> statusTask);
	
	/**
	 * The goods are a Map<String, Cart> here, while reflushCar takes a List<Cart>, so the same
	 * carts must be gathered into different collections for these two calls.
	 */
	HttpHandler<?> createOrder(Context context,String city,String userid,String groupcd,Map<String, Cart> goods, TerminationTask<Order> statusTask);
	
	/**
	 * This has the same signature as addSpraise. Only the method chosen tells the two apart.
	 */
	HttpHandler<?> minuSpraise(Context context, Fruit fruit,String userId, TerminationTask<String> statusTask);
	
	HttpHandler<?> addSpraise(Context context, Fruit fruit,String userId, TerminationTask<String> statusTask);
	
	HttpHandler<?> getShipDate(Context context, String groupcd,String city,TerminationTask<ShipDateBean> task);

	/**
	 * The result map is keyed by CateGory objects, so a lookup with another CateGory instance
	 * finds an entry only if CateGory's equals and hashCode make the two match.
	 */
	HttpHandler<?> achiCateGoryFruit(Context context, String groId,TerminationTask<Map<CateGory,List<CateGory>>> task);
	
	HttpHandler<?> achiactivitybanner(Context context,String groupcd, TerminationTask<List<ActivityBanner>> task);
	
	HttpHandler<?> downLoadFruitList(Context context,String groId,TerminationTask<List<Fruit>> task);
	
	/**
	 * The element type is the nested DefaultOrderInfo.DataBean.AddressInfoBean, the same type that
	 * addAddressForUsr and editAddressForUsrBestGroup take as input.
	 */
	HttpHandler<?> achiAddressForUsr(Context context,String userId, TerminationTask<List<DefaultOrderInfo.DataBean.AddressInfoBean>> task);
	
	/**
	 * The offset and length for paging are passed as Strings, not ints, so numeric checks are left
	 * to callers.
	 */
	HttpHandler<?> getMyPoints(Context context, String userid, String offset, String length, TerminationTask<List<Point>> task);
	
	/**
	 * The item codes go in as one String, and the result is a String-to-String map. queryLoveCount
	 * has the same input and result shape but takes no user id.
	 */
	HttpHandler<?> queryUserLoved(Context context, String itemcds, String userid, TerminationTask<Map<String, String>> task);
	
	HttpHandler<? extends Object> getCitys(Context context,TerminationTask<List<City>> task);
	
	HttpHandler<?> achiAddrList(Context context,String city, TerminationTask<AddrList> task);
	
	/**
	 * This has the same parameters and result type as putInAfterScaleMethodForTK. The two differ
	 * only in name.
	 */
	HttpHandler<?> putInAfterScaleMethodForQH(Context context,Map<String,String> params, TerminationTask<String> task);
	
	HttpHandler<?> ObtainAfterScale(Context context,String userid, TerminationTask<List<AfterScale>> task);
	
	HttpHandler<?> ObtainAfterSvTimer(Context context,String citycd, TerminationTask<List<String>> task);

	HttpHandler<?> queryStarFruits(Context context, String group_id, TerminationTask<List<Fruit>> task);
	
	/**
	 * The values in params are typed Object, not String, so values that are not strings can be
	 * passed alongside path.
	 */
	HttpHandler<?> submitReport(Context context,Map<String,Object> params,Collection<String> path, TerminationTask<String> task);
	
	/**
	 * The whole address bean is passed here, while editAddressForUsr takes the same kind of data
	 * as separate Strings.
	 */
	HttpHandler<?> addAddressForUsr(Context context,DefaultOrderInfo.DataBean.AddressInfoBean adress, TerminationTask<String> task);
	
	/**
	 * Six String values come before the task, from userid to address. Keep the argument order in
	 * step with this signature, because the compiler will not flag a swap.
	 */
	HttpHandler<?> editAddressForUsr(Context context, String userid, String citiy, String id, String lng, String lat, String address, TerminationTask<String> task);

	HttpHandler<?> editAddressForUsrBestGroup(Context context,DefaultOrderInfo.DataBean.AddressInfoBean adress, TerminationTask<String> task);
	
	/**
	 * The index is passed as a String alongside userid and city.
	 */
	HttpHandler<?> delUserShipDetail(Context context, String userid, String city, String index, TerminationTask<String> task);

	HttpHandler<?> achiUserShipDetail(Context context, String userid, String groupcd, String city, String type, TerminationTask<List<ShipDetail>> task);
	
	HttpHandler<?> achiDefaultAdd(Context context, String userId, TerminationTask<DefaultOrderInfo> task);
	
	HttpHandler<?> achiNearByGroup(Context context, String lat, String lng,String city, TerminationTask<Group> task);
	
	HttpHandler<?> queryHotFruit(Context context, String city, TerminationTask<List<String>> task);
	
	/**
	 * Unlike createOrder, the goods here are a List<Cart>, and the expected result is a CarBean.
	 */
	HttpHandler<?> reflushCar(Context context, String userid, String groupcd, List<Cart> goods, TerminationTask<CarBean> task);
	
	/**
	 * The return type is fixed as HttpHandler<String> rather than a wildcard.
	 */
	public HttpHandler<String> setBinding(Context context, String phone, String pwd, TerminationTask<String> task);

	HttpHandler<?> queryFruits(Context context, String groupcd,String city, TerminationTask<GroupFruits> task);

	HttpHandler<?> getMyForetasteList(Context context, String mine_id, TerminationTask<List<Foretaste>> task);
	
	public HttpHandler<?> queryRecharge(Context context, String groupcd, TerminationTask<Balance> task);
	
	public HttpHandler<?> queryRechargeRecord(Context context, String userId, TerminationTask<List<RechargeRecord> > task);
	
	/**
	 * There is no TerminationTask, so only the returned handler reaches the caller.
	 */
	public HttpHandler<?> notificationServ(Context context,String userId);
	
	/**
	 * A SortedMap is required, so iterating params visits keys in ascending String order whatever
	 * order they were put in.
	 */
	public HttpHandler<?> putOrderInServ(Context context, SortedMap<String,String>params,String userId,TerminationTask<OrderEntity> task);
	
	public HttpHandler<?> getNewValidate(Context context, String phone,TerminationTask<String> task);
	
	/**
	 * The result type is OrderEntity, the same as putOrderInServ and recharge.
	 */
	public HttpHandler<?> reCodeOrderServ(Context context, String user_id,String body,String trade,TerminationTask<OrderEntity> task);
	
	public HttpHandler<?> putInAfterScaleMethodForTK(Context context,Map<String,String> params, TerminationTask<String> task);
   
	HttpHandler<?> achiHongbao(Context context, String userId, TerminationTask<List<Hongbao>> task);
	
	/**
	 * This takes an ImageLoader and a View instead of a TerminationTask, so the signature ties the
	 * call to a view rather than to a typed result.
	 */
	public HttpHandler<?> loginDrop(Context context,ImageLoader imageLoader,View view);
	
	/**
	 * The expected result is a single Map.Entry that pairs one String key with a list of Strings,
	 * not a whole map.
	 */
	HttpHandler<?> achiAftereScaleStatus(Context context, String ordercd, String itemcd, TerminationTask<Map.Entry<String, List<String>>> task);
	
	HttpHandler<?> fixShipMethod(Context context, Map<String, String> params,TerminationTask<String> task);
	
	HttpHandler<?> getVersion(Context context, String versionCode, TerminationTask<APPVersion> task);
	
	HttpHandler<?> login_wx(Context context, String code, TerminationTask<User> task);
	
	/**
	 * Four Strings come in order: code, wxunionid, mobile, userid. toMerge takes the last three in
	 * a different order, userid then wxunionid then mobile.
	 */
	HttpHandler<?> bindeachother(Context context, String code, String wxunionid, String mobile, String userid, TerminationTask<String> task);
	
	HttpHandler<?> checkIfRegist(Context context, String phone, TerminationTask<String> task);
	
	HttpHandler<?> getUserInfo(Context context, String userid, TerminationTask<User> task);
	
	/**
	 * Phone, pwd, type and amount are all Strings, so the amount gets no numeric typing here. The
	 * result is an OrderEntity, like the order calls.
	 */
	HttpHandler<?> recharge(Context context, String phone, String pwd, String type, String amount, TerminationTask<OrderEntity> task);
	
	HttpHandler<?> achiroundimg(Context context, String groupcd, TerminationTask<List<RoundImg>> task);
	
	HttpHandler<?> achiBanner(Context context,String citycd, TerminationTask<List<ImageData>> task);

	/**
	 * See achiHisOrdsers. The arguments are the same, but the result is List<TopHisOrder>.
	 */
	HttpHandler<?> achiHisOrdsers1(Context context, String userId, String status, TerminationTask<List<TopHisOrder>> task);

	HttpHandler<?> confireHisOrdersUnpay(Context context, String userid, String payid, TerminationTask<TopHisOrder> task);

	HttpHandler<String> ShareReport(Context context, String userid, String itemcd,TerminationTask<ShareBody> task);

	/**
	 * A whole CollectHisOrder goes in and a CollectHisOrder is expected back, so the caller gets
	 * the same type it sent.
	 */
	HttpHandler<?> confireHisOrders(Context context, String userid,CollectHisOrder hdset, String type,TerminationTask<CollectHisOrder> task);
	
	HttpHandler<?> achisingleGroup(Context context, String city,TerminationTask<DefaultOrderGroup> task);
	
	HttpHandler<String> AddPointsByReport(Context context, String userid, String itemcd,TerminationTask<String> task);

	HttpHandler<String> ShareForetaste(Context context, String userid, String itemcd,TerminationTask<ShareBody> task);

	/**
	 * Seven Strings come before the task, from name to postDay. A swapped pair compiles without
	 * error.
	 */
	HttpHandler<String> ApplyForetaste(Context context, String name, String userid, String itemcd,String groupcd,String mobile,String address,String postDay,TerminationTask<String> task);

	/**
	 * Six String arguments, from userid to itemcd, are positional. Mixing up their order still
	 * compiles.
	 */
	HttpHandler<String> AddPointsByShare(Context context, String userid, String type, String payId,String groupcd,String city,String itemcd,TerminationTask<String> task);

	HttpHandler<?> queryServerTime(Context context, TerminationTask<LimitTimeBean> task);

	HttpHandler<?> queryLimitList(Context context, String citycd, String userid, TerminationTask<LimitListBean> task);

	/**
	 * The type argument comes before userid. queryLimitList orders its Strings citycd, userid.
	 */
	HttpHandler<?> querySeckillLog(Context context, String type, String userid, TerminationTask<SeckillLogBean> task);

	HttpHandler<?> queryTimes(Context context, String userid,TerminationTask<TimesBean> task);

	HttpHandler<?> QueryFruitCart(Context context, String kcsai, String cartId, TerminationTask<String> task);

	HttpHandler<?> invokeH5HB(Context context, String groupcd, String hongbaocd, String userid, String type,String activityId,TerminationTask<String> task);
	
	HttpHandler<?>updateContactForUsr(Context context, String userId ,String linKId,String name,String telephone,TerminationTask<String>task);
	
	HttpHandler<?>addContactForUsr(Context context, String userId ,String name,String telephone,TerminationTask<String>task);
	
	HttpHandler<?>resetPwd(Context context, String mobile ,String code,String pwd,TerminationTask<String>task);
	
	HttpHandler<?>catchContactForUserId(Context context, String userId ,TerminationTask<List<ShipDetail>>task);
	
	HttpHandler<?>delContactForUsr(Context context, String userId ,String contactId ,TerminationTask<String>task);
	
	HttpHandler<?>setDefaultContactForUsr(Context context, String userId ,String contactId ,TerminationTask<String>task);
	
	/**
	 * All nine values before the task are Strings and are matched by position. Swapping two of them
	 * still compiles, so argument order has to be checked by hand.
	 */
	HttpHandler<?> postGift(Context context, String userid, String itemcd, String address, String name, String shipdate,
			String groupcd, String id, String city, String mobile, TerminationTask<String> task);

	/**
	 * All ten values before the task are Strings, including lng and lat next to each other. A
	 * swapped pair compiles without error.
	 */
	HttpHandler<?> createGroup(Context context, String lng, String lat, String isCompany, String name, String group1,
			String group2, String city, String shipAddress, String mobile, String leaderName, TerminationTask<String> task);

	/**
	 * The argument order is userid, wxunionid, mobile. bindeachother takes wxunionid, mobile,
	 * userid after its code.
	 */
	HttpHandler<?>toMerge(Context context, String userid , String wxunionid,String mobile, TerminationTask<String>task);

	/**
	 * This takes no key and expects one XiandaFreight, in contrast to the nested maps of
	 * achiXiandaFreight.
	 */
	public HttpHandler<?> catchShipFee(Context context, TerminationTask<XiandaFreight>task);
	
	HttpHandler<?> achiFruitWithCateGory(Context context, String cateId, TerminationTask<List<Fruit>> task);
	
	HttpHandler<?> getBuyGoodsHeadImgs(Context context, String groupId, String goodsId, TerminationTask<List<FruitGroupUserImg>> task);
	
	HttpHandler<?> queryLoveCount(Context context, String itemcds, TerminationTask<Map<String, String>> task);
	
	/**
	 * The files are a Queue<String> here, while submitReport takes a Collection<String>. The
	 * params are a String map here, not an Object map.
	 */
	HttpHandler<?> submitAfterScaleParams(Context context, Map<String, String> params, Queue<String> files, TerminationTask<String> task);

}
