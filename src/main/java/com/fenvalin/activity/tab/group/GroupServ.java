/*
 * Builds and sends the market-screen requests. Each method puts its arguments into a TreeMap,
 * which keeps the keys in ascending order, runs it through SignParams and putInRequestParams, and
 * POSTs it with httpUtils to a Constants URL. A task object parses the reply and reports to the
 * caller's TerminationTask. The returned HttpHandler lets the caller cancel the request, as
 * StarFriendActivity does in onDestroy.
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.leader.task.CitiesTask;
import com.fenvalin.activity.tab.NewGroup.NewGroupFruitListTask;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.GroupFruits;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.StarFriend;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class GroupServ extends SimpleServerImple {
	@Override
	public HttpHandler<?> downLoadFruitList(Context ctx, String group, TerminationTask<List<Fruit>> tm) {
		// The group code is the only parameter, and GroupFruitListTask turns the reply into the
		// fruit list.
		SortedMap<String, String> map = new TreeMap<String, String>();
		map.put("groupcd", group);
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewdownLoadFruitList,
				putInRequestParams(SignParams(ctx, map)), new GroupFruitListTask(ctx, tm));
	}
	@Override
	public HttpHandler<?> queryFruits(Context ctx, String groupcd,String city, TerminationTask<GroupFruits> tm) {
		// Because the map is sorted, the keys reach SignParams as city then groupcd, whatever
		// order they are put in.
		SortedMap<String, String> map = new TreeMap<String, String>();
		map.put("groupcd", groupcd);
		map.put("city", city);
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewQueryFruits,
				putInRequestParams(SignParams(ctx, map)), new NewGroupFruitListTask(ctx, tm));
	}
	/**
	 * 获取默认集市接口
	 */
	@Override
	public HttpHandler<?> ahDefaultGroup(Context ctx,TerminationTask<Group> tm){
		// This request has no parameters of its own, so an empty sorted map goes to SignParams,
		// and GroupTask parses the reply into a Group.
		return httpUtils.send(HttpMethod.POST,Constants.URL_NewDefaultGroup,
		    	    putInRequestParams(SignParams(ctx,new TreeMap<String, String>())),new GroupTask(ctx,tm));
	}
	/**
	 * 获取集市轮播 图
	 */
    @Override
    public HttpHandler<?> achiBanner(Context ctx,String citycd,TerminationTask<List<ImageData>> tm){
    	SortedMap<String, String> map = new TreeMap<String, String>();
        // The argument is called citycd but is sent under the key "city", the same key queryFruits
        // and achiNearByGroup use.
        map.put("city", citycd);    
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewGroupBanner,
    		  	    putInRequestParams(SignParams(ctx,map)),new GroupBannerTask(ctx,tm));
    }
    /**
	 * 获取 附近集市接口
	 */
	@Override
	public HttpHandler<?> achiNearByGroup(Context ctx,String lat,String lng,String city,TerminationTask<Group> tm){
		SortedMap<String, String> map = new TreeMap<String, String>();
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("city", city);
        // Unlike the other methods, the value SignParams returns is not used here; the map itself
        // is logged and then handed to putInRequestParams.
        SignParams(ctx, map);
        LogUtils.d("[ServerImpl]", map.toString());
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewAchiNearByGroup,
    		  	    putInRequestParams(map),new NearByGroupTask(ctx,tm));
	}
	
	
	/**
	 * 开通的城市列表
	 */
	@Override
	public HttpHandler<?> getCitys(Context ctx,TerminationTask<List<City>> tm){
		// Here SignParams gets null rather than a map, and CitiesTask parses the reply into the
		// city list.
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewOpen_City,
	    		    putInRequestParams(SignParams(ctx, null)),new CitiesTask(ctx,tm));
	}
	/**
	 * 获取集市详细信息
	 */
	@Override
	public HttpHandler<?> AchiGroupDetail(Context ctx,String groupcd,TerminationTask<Group> tm){
		// The reply is parsed by NearByGroupTask, the same task achiNearByGroup uses, so the
		// detail and nearby-group replies yield the same Group shape.
		SortedMap<String, String> map = new TreeMap<String, String>();
        map.put("groupcd", groupcd);
        LogUtils.d("[ServerImpl]", map.toString());
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewAchiGroupDetail,
    		  	    putInRequestParams(SignParams(ctx, map)),new NearByGroupTask(ctx, tm));
	}
	/**
	 * 获取水果喜爱数
	 */
    @Override
    public HttpHandler<?> queryLoveCount(Context ctx,String itemcds,TerminationTask<Map<String,String>> tm){
    	SortedMap<String, String> map = new TreeMap<String, String>();
        // All item codes travel as one string, and LoveCountTask returns a map from each itemcd to
        // its count.
        map.put("itemcds", itemcds);
        LogUtils.d("[ServerImpl]", map.toString());
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewLoveCount,
    		  	    putInRequestParams(SignParams(ctx, map)),new LoveCountTask(ctx, tm));
    }
    /**
     * 获取用户喜爱的商品
     */
    @Override
    public HttpHandler<?> queryUserLoved(Context ctx,String itemcds,String userid,TerminationTask<Map<String,String>> tm){
    	SortedMap<String, String> map = new TreeMap<String, String>();
        // The reply goes to UserLoveCountTask, which, like LoveCountTask, reports a
        // Map<String,String>.
        map.put("itemcds", itemcds);
        map.put("userid", userid);
        LogUtils.d("[ServerImpl]", map.toString());
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewUserLoved,
    		  	    putInRequestParams(SignParams(ctx, map)),new UserLoveCountTask(ctx, tm));
    }
    /**
     * 添加商品点赞
     */
    @Override
    public HttpHandler<?> addSpraise(Context ctx,Fruit fruit,String userid,TerminationTask<String> tm){
    	SortedMap<String, String> map = new TreeMap<String, String>();
        // Only the fruit's item code is sent, but the Fruit object itself is handed to
        // AddSpraiseTask with the callback.
        map.put("itemcd", fruit.getItemcd());
        map.put("userid", userid);
        LogUtils.d("[ServerImpl]", map.toString());
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewAddPraise,
    		  	    putInRequestParams(SignParams(ctx, map)),new AddSpraiseTask(ctx, tm,fruit));
    }
    /**
     * 减去商品点赞
     */
    @Override
    public HttpHandler<?> minuSpraise(Context ctx,Fruit fruit,String userid,TerminationTask<String> tm){
    	SortedMap<String, String> map = new TreeMap<String, String>();
        // The Fruit is passed to MinuSpraiseTask, which on a success reply clears its loved flag
        // and lowers its love count by one.
        map.put("itemcd", fruit.getItemcd());
        map.put("userid", userid);
        LogUtils.d("[ServerImpl]", map.toString());
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewMinuSpraise,
    		  	    putInRequestParams(SignParams(ctx, map)),new MinuSpraiseTask(ctx, tm,fruit));
    }
    /**
     * 获取明星食友
     */
    @Override
    public HttpHandler<?> getStarFriend(Context ctx,String groupcd,TerminationTask<List<StarFriend>> tm){
    	SortedMap<String, String> map = new TreeMap<String, String>();
        // StarFriendActivity calls this with the group code from its intent extra.
        map.put("groupcd", groupcd);
        LogUtils.d("[ServerImpl]", map.toString());
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewStarFriend,
    		  	    putInRequestParams(SignParams(ctx, map)),new StarFriendTask(ctx, tm));
    }
    /**
     * 获取推荐商品
     */
    @Override
    public HttpHandler<?> queryStarFruits(Context ctx,String groupcd,TerminationTask<List<Fruit>> tm){
    	SortedMap<String, String> map = new TreeMap<String, String>();
        // StarFruitsTask turns the reply into a fruit list, and StarFriendActivity shows at most
        // three of them.
        map.put("groupcd", groupcd);
        LogUtils.d("[ServerImpl]", map.toString());
		return 	httpUtils.send(HttpMethod.POST,Constants.URL_NewQueryStarFruits,
    		  	    putInRequestParams(SignParams(ctx, map)),new StarFruitsTask(ctx, tm));
    }
	
}
