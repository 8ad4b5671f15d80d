/*
 * Shows a bottom sheet with one WeChat button that shares a ShareBody fetched from a server, then
 * reports a successful share to a registered callback. getShareBody queues a signed POST to
 * mRequestUrl on a background thread, and the parsed reply is stored in mShareBody. onClick and
 * ivitefriend pass mShareBody to ShareUtils along with platformListener, which shows toasts,
 * closes the sheet on success and calls mCallBackHandle. One shared instance holds all this state,
 * so the URL, operate and callback setters must run before the fetch or share they apply to.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.OperationUtils.ShareUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.NetUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ShareBody;
import com.sydaria.view.dialog.CustomDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;


public class ShareDialog_invitefriend implements OnClickListener{
	private CustomDialog dialog = null;
	private Context mCtx;
	private String mRequestUrl;
	private ShareBody mShareBody;
	private CallBackHandleInterface<ShareOperate> mCallBackHandle;
	private ShareOperate mOperate;
	/**
	 * Passed to the callback after a successful share, together with its index, which defaults to
	 * 0. Enum constants are single shared objects, so setmIndex changes the index for every caller
	 * that uses that constant.
	 */
	public enum ShareOperate{
		NONE,
		AddHongbao,
		AddPoint;

		private int mIndex;

		public int getmIndex() {
			return mIndex;
		}

		public void setmIndex(int mIndex) {
			this.mIndex = mIndex;
		}
	}
	/**
	 * A single worker thread, so queued share-body requests run one at a time in the order they
	 * were submitted.
	 */
	private  ExecutorService excute = Executors.newSingleThreadExecutor();
	
	 
	/**
	 * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
	 * class initialisation creates it only once.
	 */
	private static class ShareDialogInstance{
		public static final ShareDialog_invitefriend t = new ShareDialog_invitefriend();
	}
	private ShareDialog_invitefriend(){
		
	}
	public ShareDialog_invitefriend setShareBody(ShareBody body){
		this.mShareBody = body;
		return this;
	}
	
	public static ShareDialog_invitefriend getInstance(){
		return ShareDialogInstance.t;
	}

	/**
	 * Clears mShareBody, so a body fetched before this call is dropped, and the button shows the
	 * wait toast until a later fetch stores a new one. If a sheet is already showing, it is kept
	 * and given the new content.
	 */
	public void CreateDialog(Context mCtx){
		this.mCtx = mCtx;
		mShareBody = null;
		View convertView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_share_onlyfriend, null);
		ImageButton weixin_icon = (ImageButton)convertView.findViewById(R.id.weixin_icon);
		weixin_icon.setOnClickListener(this);
		if(dialog == null || !dialog.isShowing())
			dialog = new CustomDialog(mCtx, R.style.Theme_dialog_OnTouch_Alert);
		
		int width = mCtx.getResources().getDisplayMetrics().widthPixels;
		dialog.setWidth(width);
		dialog.setContentView(convertView);
		dialog.setGravity(Gravity.BOTTOM);
		show();
		
	}
	
	
	public void disMiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
		
	}

	public void show(){
		// Shows only when the dialog exists and is hidden, and the context is an Activity whose
		// simple class name occurs in the string from ApplicationUtils.getPageName.
		if(dialog != null && !dialog.isShowing() && mCtx != null && mCtx instanceof Activity && ApplicationUtils.getPageName(mCtx).contains(((Activity)mCtx).getClass().getSimpleName()))
		dialog.show();
	}
	@Override
	    public void onClick(View v) {
		// ShareRunnable fills mShareBody later, so a tap before the reply arrives only shows a
		// wait toast.
		if(mShareBody == null){
			Toast.makeText(mCtx, "正在请求数据，请等待", Toast.LENGTH_SHORT).show();
			return;
		}
		switch(v.getId()){
		case R.id.weixin_icon:
			new ShareUtils(mCtx,mShareBody, platformListener).weChatShare();
			break;
		}
			}
	
	/**
	 * Starts the WeChat share at once with whatever mShareBody holds, without the sheet and
	 * without the wait check that onClick makes.
	 */
	public void ivitefriend(){
		new ShareUtils(mCtx,mShareBody, platformListener).weChatShare();

		}
	public ShareDialog_invitefriend setOperate(ShareOperate operate){
		this.mOperate = operate;
		return this;
	}
	
	public ShareDialog_invitefriend setCallBackListener(CallBackHandleInterface<ShareOperate> backListener){
		this.mCallBackHandle = backListener;
		return this;
	}
	public ShareDialog_invitefriend setRequestUrl(String url){
		this.mRequestUrl = url;
		return this;
	}
	
	/**
	 * Queues the request only when RegUtils.CheckStringToNull(mRequestUrl) is false, so
	 * setRequestUrl must come first. The call returns at once, and mShareBody is set later on the
	 * worker thread.
	 */
	public ShareDialog_invitefriend getShareBody(Map<String,Object> map,String paramsHeader){
		if(!RegUtils.CheckStringToNull(mRequestUrl)){
			excute.submit(new ShareRunnable(map,paramsHeader));
		}
		return this;
	}
	
	public ShareDialog_invitefriend getShareBody(Map<String,Object> map){
		if(mShareBody == null)
			getShareBody(map,"data");
		return this;
	}
	
	class ShareRunnable implements Runnable{
		private Map<String, Object> map;
		private String paramsHeader;

		public ShareRunnable(Map<String, Object> map,String paramsHeader) {
			this.map = map;
			this.paramsHeader = paramsHeader;
		}
		@Override
		public void run() {
			try {
				SortedMap<String, String> sort = MapToSortMap(map);
				NetUtils.SignParams(mCtx, sort);
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(mRequestUrl);
				httppost.setEntity(NetUtils.putInRequestParams(sort));
				HttpResponse httpResponse = httpclient.execute(httppost);
				// A status other than 200 leaves mShareBody unchanged, and so does any caught
				// exception, which is only printed.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
					LogUtils.d("ShareDialog",result);
					// ShareBodyPase never returns null, so after any 200 reply the button stops
					// showing the wait toast, even if parsing failed.
					mShareBody = ShareBodyPase(result);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Fills content, img, title and url from the data object when status equals "success",
	 * ignoring case; randid is optional. On a JSON error it returns the body as filled so far, and
	 * with any other status it returns an empty body.
	 */
	private ShareBody ShareBodyPase(String result) {
		LogUtils.d(this.getClass().getSimpleName(),result);
		ShareBody share = new ShareBody();
		try {
			JSONObject json = new JSONObject(result);
			DataResult<ShareBody> data = new DataResult<ShareBody>();
			if("success".equalsIgnoreCase(json.getString("status"))){
				JSONObject obj = json.getJSONObject("data");
				share.setContent(obj.getString("content"));
				share.setImgUrl(obj.getString("img"));
				share.setTitle(obj.getString("title"));
				share.setShareUrl(obj.getString("url"));
				if(obj.has("randid"))
					share.setRandId(obj.getString("randid"));
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult(share);
				data.setMsg("分享成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return share;
	}

	/**
	 * A TreeMap orders the keys naturally and values become their toString form, so {"b"=2,
	 * "a"="x"} becomes {a=x, b=2}. A null value throws NullPointerException.
	 */
	private SortedMap<String, String> MapToSortMap(Map<String, Object> map) {
		SortedMap<String, String> sortMap = new TreeMap<String,String>();
		Set<Map.Entry<String, Object>> entrySets = map.entrySet();
		Iterator<Entry<String, Object>> ites = entrySets.iterator();
		while(ites.hasNext()){
			Map.Entry<String, Object> oneEntry = ites.next();
			sortMap.put(oneEntry.getKey(), oneEntry.getValue().toString());
		}
		
		return sortMap;
	}
	private PlatformActionListener platformListener = new PlatformActionListener() {
		
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Toast.makeText(mCtx, "分享失败", Toast.LENGTH_SHORT).show();
		}
		
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			Toast.makeText(mCtx, "分享成功", Toast.LENGTH_SHORT).show();
			disMiss();
			// With no operate set, the callback gets (null, 0); otherwise it gets the operate and
			// its stored index.
			if(mCallBackHandle != null)
				if(mOperate == null){
					LogUtils.d("mCallBackHandle", "执行回调函数");
					mCallBackHandle.callBack(null, 0);
				}
				else{
					LogUtils.d("mCallBackHandle", "执行回调函数");
					mCallBackHandle.callBack(mOperate, mOperate.getmIndex());
				}
		}
		
		public void onCancel(Platform arg0, int arg1) {
			Toast.makeText(mCtx, "取消分享", Toast.LENGTH_SHORT).show();
		}
	};

}
