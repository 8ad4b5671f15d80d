/*
 * Shows a web page in a full-screen WebView and lets the page trigger native actions through a
 * JavaScript object named "callback". initData builds the URL from the "BannerActivity" extra's
 * memo plus city, group and user parameters, and runs again on a local "RESUME" broadcast. Page
 * messages run on the UI thread, only while the current page's host matches the memo's host, and
 * dispatch on an operation code to product details, a share dialog, adding to the cart, the cart
 * tab or login. After a share, CallPayLoad sends the request through H5Serv and may load a
 * follow-up link.
 */
package com.fenvalin.activity.h5;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.Md5Utils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsParse;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.bean.User;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.H5ShareDialog;
import com.fenvalin.httpEry.Server;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class XiandaH5Activity extends BaseActionBarActivity {

	private WebView mRechargeWebView = null;
	/**
	 * Receives the H5PayTask result; for any parsed reply, success or failure, it shows the
	 * server's "data" text, and it stays silent when the reply could not be parsed.
	 */
	private TerminationTask<String> termination = new TerminationTask<String>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<String> mDataResult) {
			if (isSuccess) {
				String content = RegUtils.handleNull(mDataResult.getDataResult());
				makeToastContent(content);
			}
		}

	};

	@Override
	protected Server configServ() {
		return new H5Serv();
	}

	@Override
	protected CharSequence configActionBar() {
		return "";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The WebView is built in code and becomes the whole content view, so no layout file is
		// involved.
		mRechargeWebView = new WebView(mCtx);
		
		setContentView(mRechargeWebView);

		// initView must run first: it enables JavaScript and registers the "callback" bridge,
		// which must be in place before initData starts loading the page.
		initView();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mRechargeWebView.getSettings().setJavaScriptEnabled(true);
		mRechargeWebView.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		mRechargeWebView.getSettings().setUseWideViewPort(true);
		mRechargeWebView.getSettings().setLoadWithOverviewMode(true);
		mRechargeWebView.getSettings().setSupportZoom(true);
		mRechargeWebView.getSettings().setBuiltInZoomControls(true);
		// LOAD_NO_CACHE makes every load, including the reload after RESUME, fetch the page from
		// the network.
		mRechargeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("destroy");
		intentFilter.addAction("RESUME");
		// The receiver field is already set here because field initialisers run at construction;
		// it is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(mCtx).registerReceiver(receiver,
				intentFilter);

		// Only methods annotated @JavascriptInterface, here callBack, are reachable from the page
		// as callback.callBack.
		mRechargeWebView.addJavascriptInterface(new CallBackH5(), "callback");

		mRechargeWebView.setWebChromeClient(new WebChromeClient());

		mRechargeWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions are checked independently: RESUME rebuilds the URL from the current
			// user, city and group and reloads it, and destroy closes the activity.
			if ("RESUME".equals(intent.getAction())) {
				Log.i("TAG", "刷新数据");
				initData();
			}
			if ("destroy".equals(intent.getAction())) {
				finish();
			}
		}
	};

	private void initData() {
		
		// The extra's memo is the base page URL; its name, when non-empty, becomes the action bar
		// title.
		ImageData h5 = getIntent().getParcelableExtra("BannerActivity");
		
		if(h5 != null && !RegUtils.CheckStringToNull(h5.getName())){
			setActionBar(h5.getName());
		}
		StringBuffer sbuff = new StringBuffer(h5.getMemo());
				
		Log.i("TAG", "h5.getMemo"+sbuff);
		
		String groupcd = XiandaApplication.getGroup().getGroupcd();
		
		String citycd = XiandaApplication.getCity().getCitycd();
		
		if(!RegUtils.CheckStringToNull(citycd)){
			sbuff.append(sbuff.indexOf("?") < 0 ? "?" : "&").append("city=").append(citycd);
		}
		
		if (!RegUtils.CheckStringToNull(groupcd)) {
			sbuff.append(sbuff.indexOf("?") < 0 ? "?" : "&").append("groupcd=").append(groupcd);
		}
		
		User user = XiandaApplication.getUser_2();

		// userid is always appended, empty when nobody is logged in, so the URL then ends in
		// "userid=".
		if (user.getId() != null) {
			sbuff.append(sbuff.indexOf("?") < 0 ? "?" : "&").append("userid=").append(user.getId());
		}else{
			sbuff.append(sbuff.indexOf("?") < 0 ? "?" : "&").append("userid=").append("");
		}
		Log.i("TAG", "h5连接"+sbuff.toString());
		mRechargeWebView.loadUrl(sbuff.toString());

	}

	private class CallBackH5 {

		// The page calls in on its own thread; the operations show toasts, dialogs and pages.
		@JavascriptInterface
		public String callBack(final String content) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (isOwnPage()) {
						handle(content);
					}
				}
			});
			return null;
		}

		/**
		 * Hosts are compared case-insensitively, so calls from pages on other hosts that the
		 * WebView navigated to are ignored; a null memo, null page URL or null host counts as not
		 * own.
		 */
		private boolean isOwnPage() {
			ImageData h5 = getIntent().getParcelableExtra("BannerActivity");
			String page = mRechargeWebView.getUrl();
			if (h5 == null || h5.getMemo() == null || page == null) {
				return false;
			}
			String host = Uri.parse(h5.getMemo()).getHost();
			return host != null && host.equalsIgnoreCase(Uri.parse(page).getHost());
		}

		private String handle(String content) {
			JSONObject json;
			try {
				LogUtils.d(TAG, "" + content);
				Log.i("TAG", "content======"+content);
				Log.i("TAG", "xiandauserid======"+XiandaApplication.getUser_2().getId());
				json = new JSONObject(content);
				
				// The expected shape is {"data":{"operation":"N",...}}; a message without "data"
				// is ignored, and a missing operation throws and is only logged.
				if(json.has("data")){
					
					JSONObject obj = json.getJSONObject("data");
					
					String operation = obj.getString("operation");
					
					// Operation codes: 1 opens product details, 2 shares, 3 adds the item to the
					// cart in the background, 4 signals the cart tab and closes, 5 opens login;
					// any other code does nothing.
					if("1".equals(operation)){
						// Here "Fruit" is read as a string holding JSON, which goDetail parses
						// again; operation 3 reads it as a nested object instead.
						if(obj.has("Fruit"))
							goDetail(obj.getString("Fruit"));
					}else if("2".equals(operation)){
						User user = XiandaApplication.getUser_2();
						if(obj.has("Share")){
							// Sharing needs a non-empty user id; without one the login screen
							// opens and the page is reloaded.
							if(RegUtils.CheckStringToNull(user.getId())){
								Toast.makeText(mCtx, "请先登录", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(getApplicationContext(),LoginActivity.class));
								initData();
							}else{
								goShare(obj.getString("Share"));
							}
						}
					}else if("3".equals(operation)){
						if(obj.has("Fruit")){
							JSONObject data  = obj.getJSONObject("Fruit");
							Fruit mFt = new Fruit();
							mFt.setItemcd(data.getString("itemcd"));
							// GetFruit does blocking HTTP, so it is submitted to the inherited
							// executor to keep it off the UI thread.
							executor.submit(new GetFruit(mFt));
						}						
					}else if("4".equals(operation)){
						// The broadcast action is the text of the tab_cart_fragment string
						// resource, so a receiver must register for that same text.
						LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(getResources().getString(R.string.tab_cart_fragment)));
						finish();
					}else if("5".equals(operation)){	
						startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	private void goDetail(String content)
			throws JSONException {
		JSONObject object = new JSONObject(content);
		// Without an itemcd nothing happens; content that is not JSON throws back to handle, which
		// only logs it.
		if(object.has("itemcd")){
			String itemcd = object.getString("itemcd");
			Fruit ft = new Fruit();
			ft.setItemcd(itemcd);
			new IntentUtils().GoFruitDetail(mCtx, ft);
		}
	}
	
	private void goShare(String content)
			throws JSONException {
		JSONObject object = new JSONObject(content);
		Log.i("TAG", "object.goshare"+content);
		// All four of url, icon, text and title are needed for the share body; if any is missing,
		// an error toast is shown instead.
		if(object.has("url") 
				&& object.has("icon") 
				&& object.has("text") 
				&& object.has("title")){
			String url = object.getString("url");
			String icon = object.getString("icon");
			String text =object.getString("text");
			String title = object.getString("title");
			ShareBody body = new ShareBody();
			body.setTitle(title); 
            body.setContent(text); 
            body.setShareUrl(url); 
            body.setImgUrl(icon);
            
            String userid = RegUtils.handleNull(XiandaApplication.getUser_2().getId());
            // These defaults apply when the page leaves a field out: share type "4" and empty
            // strings for the rest.
            String sharetype = "4";
            String hongbaocd = "";
            String skiurl = "";
            String type = "";
            String activityId = "";
            

            if(object.has("userid"))
            	userid = object.getString("userid");
            if(object.has("sharetype"))
            	sharetype = object.getString("sharetype");
            if(object.has("hongbaocd"))
            	hongbaocd = object.getString("hongbaocd");
            if(object.has("linkurl"))
            	skiurl = object.getString("linkurl");
            if(object.has("sharename"))
            	type = object.getString("sharename");
            if(object.has("groupcd"))
            	userid = object.getString("groupcd");
            if(object.has("actionid"))
            	activityId = object.getString("actionid");          
            
            // the logged-in user is always used, whatever the page sent
            userid = XiandaApplication.getUser_2().getId();
            
            // The request's groupcd always comes from the app's current group, not from the page.
            String groupcd = XiandaApplication.getGroup().getGroupcd();
            
            // getInstance returns a shared dialog, so it is given the body, type, user and
            // listener again for each share.
            H5ShareDialog dialog = H5ShareDialog.getInstance();
			dialog.setShareBody(body);
			dialog.createDialogForH5(this,sharetype,userid);
			dialog.setCallBackListener(new CallPayLoad(groupcd, userid, hongbaocd, skiurl, type,activityId));
		}else{
			makeToastContent("分享数据出错");
		}
	}
	
	/**
	 * Holds the request fields captured at share time; when the dialog invokes callBack, the
	 * request is sent and then the page's linkurl, if present, is loaded.
	 */
	private class CallPayLoad implements CallBackInterface<ShareBody>{
		
		private String groupcd;
		private String userid;
		private String hongbaocd;
		private String url;
		private String type;
		private String activityId;

		public CallPayLoad(String groupcd, String userid, String hongbaocd,
				String url, String type, String activityId) {
			this.userid = userid;
			this.hongbaocd = hongbaocd;
			this.url = url;
			this.type = type;
			this.groupcd = groupcd;
			this.activityId = activityId;
		}


		@Override
		public ShareBody callBack(ShareBody t) {

			// Keeps the handler in mHttpHandler so onDestroy can cancel it; the reply reaches
			// termination.
			mHttpHandler = serv.invokeH5HB(mCtx,groupcd,hongbaocd,userid,type,activityId, termination);
			
			try {
				// Waits one second before loading the link, blocking whichever thread called
				// callBack.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (mRechargeWebView != null && !RegUtils.CheckStringToNull(url) && mHttpHandler != null) {
				// loadUrl has to run on the WebView's UI thread, and the calling thread is not
				// known here, so it is posted.
				mRechargeWebView.post(new Runnable() {
					public void run() {
						mRechargeWebView.loadUrl(url);
					}
				});
			}
			
			return null;
		}
		
	}
	
	// Adds the common fields and a "sign": MD5 over the sorted "key=value" pairs joined by "&" plus a fixed suffix
	protected void SignParams(Context mCtx, SortedMap<String, String> map) {

		StringBuffer sbuff = new StringBuffer();
		
		if (map == null) {
			map = new TreeMap<String, String>();
		}
		// A caller's userid, groupcd and city are kept; only missing ones are filled from app
		// state, while the fields below always overwrite.
		if (!map.containsKey("userid")) {
			map.put("userid", RegUtils.handleNull(XiandaApplication.getUser_2()
					.getId()));
		}
		if (!map.containsKey("groupcd")) {
			map.put("groupcd",
					RegUtils.handleNull(XiandaApplication.getGroup()
							.getGroupcd()));
		}
		
		if(!map.containsKey("city")){
			map.put("city", RegUtils.handleNull(XiandaApplication.getCity().getCitycd()));
		}
		
		map.put("appname", "优食管家");
		map.put("appversion", ApplicationUtils.getVersionName(mCtx));
		map.put("osname", "android");
		map.put("osversion", ApplicationUtils.getAndroidVersionCode(mCtx));
		map.put("devicetype", ApplicationUtils.getAndroidModel(mCtx));
		map.put("uuid", ApplicationUtils.getUUUID(mCtx));
		// The timestamp changes on every call, so the sign differs between requests even when the
		// other parameters are equal.
		map.put("timestamp", "" + System.currentTimeMillis());

		// TreeMap iteration is in key order, so the signed text is deterministic; for example
		// {a=1,b=2} becomes "a=1&b=2" before the suffix is added and the whole is hashed.
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			sbuff.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
		}
		// Removes the trailing "&"; the map is never empty at this point because the fields above
		// are always added.
		if (sbuff.toString().endsWith("&")) {
			sbuff.deleteCharAt(sbuff.length() - 1);
		}
		sbuff.append("www.shop-sign.example");
		String sign = Md5Utils.getMD5(sbuff.toString().getBytes());
		// sign is added after hashing, so it is not part of its own input; any later change to the
		// map would not be covered by it.
		map.put("sign", sign);
	}
	
	
	/**
	 * Fetches the details for one itemcd with a blocking signed multipart POST and, if the reply
	 * parses to an item with an itemcd, adds it to the app cart and reports success on the UI
	 * thread.
	 */
	private class GetFruit implements Runnable{
		private Fruit mFruit;
		
		public GetFruit(Fruit fruit) {
			mFruit = fruit;
		}

		@Override
		public void run() {
			String urlString = Constants.URL_NewGetGoodsDetail;
			HttpClient client = new DefaultHttpClient();
			try {
				SortedMap<String, String> map = new TreeMap<String, String>();
				// The "" + prefix turns a null into the text "null" instead of failing.
				map.put("groupcd", ""+XiandaApplication.getGroup().getGroupcd());
				map.put("itemcd", ""+mFruit.getItemcd());

				SignParams(mCtx, map);
				MultipartEntity entity = new MultipartEntity();

				Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					// Every signed field, sign included, becomes a UTF-8 form part, with values
					// passed through handleNull first.
					entity.addPart(
							new FormBodyPart(entry.getKey(), new StringBody(
									RegUtils.handleNull(entry.getValue()),
									Charset.forName("UTF-8"))));
				}
				
				
				HttpPost post = new HttpPost(urlString);
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				// Replies other than 200 are dropped without notice, and any exception, a parse
				// failure included, is only printed.
				if (response.getStatusLine().getStatusCode() == 200) {
					String content = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					LogUtils.d(TAG, "" + content);
					Fruit fruit = GoodsParse.parseFruitDetail(""+ content);
					fruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
					if(fruit.getItemcd() != null){
						XiandaApplication.addCar(fruit);
						XiandaApplication.checkCarSize();
						// A toast has to be shown on the UI thread, so the success message is
						// posted back.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showShortToast(mCtx, "加入购物车成功");
							}
						});
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the client's connections whether the request succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initView.
		LocalBroadcastManager.getInstance(mCtx).unregisterReceiver(receiver);
		// Cancels the most recent share request, if one was started.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);

		}
		finish();
	}

}
