/*
 * Sends the category tab's POST requests. Each method puts its arguments into a TreeMap, hands the
 * map to SignParams, converts it with putInRequestParams and sends it through the inherited
 * httpUtils to a Constants URL. Parsing and the result callback belong to the task object passed
 * as the handler, which reports to the caller's TerminationTask. The returned HttpHandler lets the
 * caller cancel an in-flight request, as CateGoryFragment does before starting a new fruit load.
 */
package com.fenvalin.activity.tab.category;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.tab.NewGroup.ActivityBannerTask;
import com.fenvalin.activity.tab.category.search.HotWordTask;
import com.fenvalin.activity.tab.category.search.SearchFruitTask;
import com.fenvalin.bean.ActivityBanner;
import com.fenvalin.bean.CateGory;
import com.fenvalin.bean.Fruit;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class CGServ extends SimpleServerImple{
	
	@Override
	public HttpHandler<?> achiCateGoryFruit(Context context,String groupcd,TerminationTask<Map<CateGory, List<CateGory>>> termination) {
		// A SortedMap keeps keys in ascending order, so SignParams sees the parameters in a fixed
		// order independent of insertion order.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("groupcd", groupcd);
		SignParams(context, params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewAchiCateGoryFruit,
				putInRequestParams(params),new CateGoryTask(context,termination));
	}

	@Override
	public HttpHandler<?> achiFruitWithCateGory(Context context,String category1, TerminationTask<List<Fruit>> termination) {
		SortedMap<String, String> params = new TreeMap<String, String>();
		// This request passes its argument through RegUtils.handleNull, while the other methods
		// put their values in as given.
		params.put("category1", RegUtils.handleNull(category1));
		SignParams(context, params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewdownLoadFruitList,
				putInRequestParams(params), new CateGoryFruitTask(context,termination));
	}

	@Override
	public HttpHandler<?> queryHotFruit(Context context,String city,
			TerminationTask<List<String>> termination) {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("city", city);
		SignParams(context, params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewQueryHotWord,
				putInRequestParams(params), new HotWordTask(context,termination));
	}

	@Override
	public HttpHandler<?> queryFruitByKeyword(Context context,String groupcd, String keyword,
			TerminationTask<List<Fruit>> termination) {
		// The group code and keyword are both sent; SearchFruitTask parses the response into a
		// fruit list for the termination callback.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("groupcd", groupcd);
		params.put("keyWord", keyword);
		SignParams(context, params);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_NewQueryFruitsByKeyword,
				putInRequestParams(params), new SearchFruitTask(context,termination));
	}

	@Override
	public HttpHandler<?> achiactivitybanner(Context context, String groupcd,
			TerminationTask<List<ActivityBanner>> termination) {
		// Same pattern with an activity-area URL; ActivityBannerTask delivers a banner list
		// instead of fruits.
		SortedMap<String, String> object = new TreeMap<String, String>();
		object.put("groupcd", groupcd);
		SignParams(context, object);
		return httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_ActivityArea,
				putInRequestParams(object), new ActivityBannerTask(context,termination));
	}
}
