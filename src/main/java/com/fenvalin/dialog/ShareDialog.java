/*
 * Shows a bottom sharing sheet, shares a ShareBody through ShareUtils.weChatShare,
 * weChatShareGround or sinaShare, and reports success to an optional callback. Callers chain
 * setters on the single instance. CreateDialog clears the stored body, so setRequestUrl and then
 * getShareBody come after it. The fetch runs on a single-thread executor that posts key-sorted,
 * signed parameters and parses the reply into mShareBody; until that body arrives, taps only show
 * a wait toast. The shared platformListener turns platform results into toasts and, on success,
 * closes the sheet and fires the callback.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog implements View.OnClickListener{
	private CustomDialog dialog = null;
	private Context mCtx;
	private Map<String,Object> map;
	/**
	 * 所执行的分享具体的操作
	 */
	private ShareOperate mOperate;
	
	/**
	 * Each constant is one shared object, so a value set with setmIndex stays with that constant
	 * for every later use; onComplete passes it as the callback's second argument.
	 */
	public enum ShareOperate{
		NONE,AddHongbao,AddPoint;

		private int mIndex;
		public int getmIndex() {
			return mIndex;
		}
		public void setmIndex(int mIndex) {
			this.mIndex = mIndex;
		}
	}
	
	private CallBackHandleInterface<ShareOperate> mCallBackHandle;
	
	/**
	 * 分享内容类
	 */
	private volatile ShareBody mShareBody;
	
	/**
	 * 请求分享内容的接口
	 */
	private String mRequestUrl;
	
	/**
	 * 请求分享内容的内容线程池
	 */
	private ExecutorService excute = Executors.newSingleThreadExecutor();
	
	/**
	 * Setting the body directly avoids the network fetch, because getShareBody(map) sends no
	 * request while a body is stored.
	 */
	public ShareDialog setShareBody(ShareBody b){
		mShareBody = b;
		return this;
	}
	
	/**
	 * 邀请朋友微信分享
	 */
	public void ivitefriend(){
		// Shares the stored body through weChatShare without opening the sheet, using the context
		// from the last CreateDialog.
		new ShareUtils(mCtx, mShareBody,platformListener).weChatShare();
	}
	
	private ShareDialog() {

	}
	
	public static ShareDialog getInstance(){
		return ShareDialogInstance.t;
	}
	
	private static class ShareDialogInstance{
		public static final ShareDialog t = new ShareDialog();
	}

	public void CreateDialog(Context mCtx) {
		this.mCtx = mCtx;
		// Clearing the body here means every new sheet needs a fresh fetch or a setShareBody call
		// after this one.
		mShareBody = null;
		View convertView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_share_friend, null);
		ImageButton pengyouquan_icon = (ImageButton)convertView.findViewById(R.id.pengyouquan_icon);
		RelativeLayout rlweibo =  (RelativeLayout)convertView.findViewById(R.id.rl_share_weibo);
		ImageButton weixin_icon = (ImageButton)convertView.findViewById(R.id.weixin_icon);
		ImageButton weibo_icon = (ImageButton)convertView.findViewById(R.id.weibo_icon);
		// rl_share_weibo is hidden only when the last non-null map passed to getShareBody had type
		// friendDetail; that map persists across calls.
		if( map !=null && "friendDetail".equals(map.get("type"))){
			rlweibo.setVisibility(View.GONE);
		}else {
			rlweibo.setVerticalGravity(0);
		}
		pengyouquan_icon.setOnClickListener(this);
		weixin_icon.setOnClickListener(this);
		weibo_icon.setOnClickListener(this);

		// A sheet that is still showing keeps its window and only gets the new content.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CustomDialog(mCtx, R.style.Theme_dialog_OnTouch_Alert);
		}
		dialog.setWidth(mCtx.getResources().getDisplayMetrics().widthPixels);
		dialog.setContentView(convertView);
		dialog.setGravity(Gravity.BOTTOM);
		this.show();
	}



	/**
	 * 隐藏
	 */
	public void disMiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			if (mCtx != null && mCtx instanceof Activity) {
				if (ApplicationUtils.getPageName(mCtx).contains(
						((Activity) mCtx).getClass().getSimpleName())) {
					dialog.show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(mShareBody == null){
			Toast.makeText(mCtx, "正在请求数据，请等待", Toast.LENGTH_SHORT).show();
		}else{
		switch (v.getId()) {
		case R.id.pengyouquan_icon:
			// pengyouquan_icon shares a copy whose title is the content text, so the stored body
			// stays unchanged for the other buttons.
			ShareBody tempBody = new ShareBody();
			tempBody.setTitle(mShareBody.getContent());
			tempBody.setContent(mShareBody.getContent());
			tempBody.setImgUrl(mShareBody.getImgUrl());
			tempBody.setShareUrl(mShareBody.getShareUrl());
			new ShareUtils(mCtx, tempBody,platformListener).weChatShareGround();
			break;
		case R.id.weixin_icon:
			new ShareUtils(mCtx, mShareBody,platformListener).weChatShare();
			break;
		case R.id.weibo_icon:
			new ShareUtils(mCtx, mShareBody,platformListener).sinaShare();
			break;
		}
		}
	}
	private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
        	Toast.makeText(mCtx, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        	// On success the sheet closes, then the callback gets the operate and its index, or
        	// null and 0 when no operate was set.
        	Toast.makeText(mCtx, "分享成功", Toast.LENGTH_SHORT).show();
        	ShareDialog.this.disMiss();
        	if(mCallBackHandle != null){
        		if(mOperate == null){
            		LogUtils.d("mCallBackHandle", "执行回调函数");
        			mCallBackHandle.callBack(null,0);
        		}else{
            		LogUtils.d("mCallBackHandle", "执行回调函数");
        			mCallBackHandle.callBack(mOperate, mOperate.getmIndex());
        		}
        		
        	}
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
        	Toast.makeText(mCtx, "取消分享", Toast.LENGTH_SHORT ).show();
        }
    };
    
    public ShareDialog setOperate(ShareOperate operate){
    	mOperate = operate;
    	return this;
    }
    
    public ShareDialog setCallBackListener(CallBackHandleInterface<ShareOperate> back){
    	mCallBackHandle = back;
    	return this;
    }
    
    public ShareDialog setRequestUrl(String url){
    	mRequestUrl = url;
    	return this;
    }
    
    /**
     * 获取分享内容
     * @param map 请求参数
     */
    public ShareDialog getShareBody(Map<String,Object> map,String paramsHeader){
    	// Nothing is submitted when RegUtils.CheckStringToNull is true for the URL, so
    	// setRequestUrl must be called first.
    	if(RegUtils.CheckStringToNull(mRequestUrl)){
    	}else{
    		excute.submit(new ShareRunnable(map,paramsHeader));
    	}
    	return this;
    }

	public ShareDialog getShareBody(Map<String,Object> map){
		// A null map keeps the map from an earlier call for the friendDetail check, but the null
		// is still handed to the request when no body is stored.
		if(null !=map){
			this.map = map;
		}
			// Requests are skipped once a body exists, so repeated calls after a successful fetch
			// do not fetch again.
			if(mShareBody == null){
				getShareBody(map,"data");
			}
		return this;
	}
    
	/**
	 * The result is null when status is not success or the JSON is malformed. onClick therefore
	 * keeps showing the wait toast until a complete reply is parsed.
	 */
	private ShareBody ShareBodyPase(String result){
		LogUtils.d(getClass().getSimpleName(), result);
		ShareBody share = new ShareBody();
		Log.i("TAG","历史订单==="+result.toString());
		try {
			JSONObject json = new JSONObject(result);
			DataResult<ShareBody> data = new DataResult<ShareBody>();
			if("success".equalsIgnoreCase(json.getString("status"))){
				JSONObject obj = json.getJSONObject("data");
				share.setContent(obj.getString("content"));
				share.setImgUrl(obj.getString("img"));
				share.setTitle(obj.getString("title"));
				share.setShareUrl(obj.getString("url"));
				// randid is optional. A missing content, img, title or url key throws, is caught,
				// and gives a null result.
				if(obj.has("randid")){
					share.setRandId(obj.getString("randid"));
				}
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult(share);
				data.setMsg("分享成功");
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return share;
	}
	
	class ShareRunnable implements Runnable{

		private Map<String,Object> map;
		private String paramsHeader;
		
		public ShareRunnable(Map<String,Object> map,String paramsHeader){
			this.map = map;
			this.paramsHeader = paramsHeader;
		}
		
		@Override
		public void run() {
			// Each run creates a fresh client, and the finally block shuts down its connection
			// manager whatever the outcome.
			HttpClient client = new DefaultHttpClient();
			try {
				SortedMap<String, String> sort = MapToSortMap(map);
				NetUtils.SignParams(mCtx, sort);
				
				HttpPost request = new HttpPost(mRequestUrl);
				request.setEntity(NetUtils.putInRequestParams(sort));
				HttpResponse response = client.execute(request);
				// Any other status, and any caught exception, leaves mShareBody as it was, so the
				// sheet keeps showing the wait toast.
				if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					String content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					LogUtils.d("ShareDialog", content);
					// Written on the executor thread and read by onClick on the UI thread; because
					// the field is volatile, the new value is visible there. A failed parse stores
					// null.
					mShareBody = ShareBodyPase(content);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * MAP转有序SortedMap
	 * @param map
	 * @return
	 */
	private SortedMap<String,String> MapToSortMap(Map<String,Object> map){
		// TreeMap orders keys ascending, so NetUtils.SignParams and putInRequestParams get a
		// key-ordered map whatever the input order. Each value is converted with toString, and a
		// null map or a null value throws NullPointerException.
		SortedMap<String,String> sortMap = new TreeMap<String,String>();
		for (Iterator<Map.Entry<String,Object>> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String,Object> entry = it.next();
            sortMap.put(entry.getKey(), entry.getValue().toString());
        }
		return sortMap;
	}
}
