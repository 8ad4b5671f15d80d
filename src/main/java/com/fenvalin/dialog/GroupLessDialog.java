/*
 * Shows one shared bottom sheet for sharing a group-buy fruit item to WeChat moments, WeChat or
 * Weibo. CreateDialog fills in the item's counts, shows the sheet and starts two worker threads.
 * One posts signed item data to mRequestUrl and stores the parsed share content in mShareBody. The
 * other fetches buyer avatars and builds their grid on the UI thread. A share icon works only once
 * mShareBody has loaded and passes checkShareParams. After a successful share the sheet closes and
 * mCallBackHandle receives the current fruit, so setRequestUrl and setCallBackListener are called
 * before CreateDialog.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.OperationUtils.ShareUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.NetUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsParse;
import com.fenvalin.activity.detail.UserImageAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitGroupUserImg;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.cons.Constants;
import com.sydaria.view.XiandaGridView;
import com.sydaria.view.dialog.CustomDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合买分享对话框
 */
public class GroupLessDialog implements View.OnClickListener {

	/**
	 * Address that getShareBody posts to; it starts no request when RegUtils.CheckStringToNull
	 * reports this value.
	 */
	private String mRequestUrl;
	/** 当前分享的水果对象 */
	private Fruit mFruit = null;
	/**
	 * Null until getShareBody's thread stores a result for the fruit that is still current;
	 * onClick refuses to share while it is null.
	 */
	private ShareBody mShareBody;	
	private Context mCtx;
	/**
	 * Replaced by CreateDialog unless it is showing, and set back to null by disMiss.
	 */
	private CustomDialog dialog = null;
	public GroupLessShareInterface mCallBackHandle;
	
    private ShareDialog.ShareOperate mOperate;
	private ImageLoader mImageLoader;
	private LinearLayout hmListLayout;
	private GridLayout hd_buyer_icon;
	private TextView hd_m_mis, hd_m_count;
	private LinearLayout hd_m_list;
    private TextView group_fruit_share_hint;
	
	
	/**
	 * Number of avatars shown before the list is expanded.
	 */
	private final int DTD_USER_NUM = 5;
	
	private GroupLessDialog(){
		
	}
	
	/**
	 * Holder-class idiom: the JVM creates the single instance when GroupLessDialogInstance is
	 * first loaded, so every caller shares its fields.
	 */
	public static GroupLessDialog getInstance()
	{
		return GroupLessDialogInstance.t;
	}
	
	public GroupLessDialog setCallBackListener(GroupLessShareInterface backListener)
	{
		mCallBackHandle = backListener;
		// Returns the singleton, which is this same object, so chained calls keep working on it.
		return getInstance();
	}
	public GroupLessDialog setOperate(ShareDialog.ShareOperate operate)
	{
		this.mOperate = operate;
		return this;
	}
	public void CreateDialog(Context mCtx, Fruit fruit) {
		this.mCtx = mCtx;
		// Takes the same lock as the worker in getShareBody, so a late reply for an earlier fruit
		// fails its requestFruit == mFruit check and is dropped instead of overwriting the cleared
		// body.
		synchronized (this) {
		this.mFruit = fruit;
		this.mShareBody = null;
		}
        View convertView = LayoutInflater.from(mCtx).inflate(
                R.layout.dialog_share_group_less, null);
        mImageLoader=XiandaApplication.Instance.getmImageLoader();
        
        hd_m_mis = (TextView) convertView.findViewById(R.id.goods_detail_hm_num_tv);
        hd_m_count = (TextView) convertView.findViewById(R.id.goods_detail_hm_total_tv);
        hd_buyer_icon = (GridLayout)convertView.findViewById(R.id.hd_buyer_icon);
        hmListLayout = (LinearLayout) convertView.findViewById(R.id.goods_detail_hm_list_layout);
        group_fruit_share_hint = (TextView)convertView.findViewById(R.id.group_fruit_share_hint);
        // -1 means there is no usable count; only an all-digit string is parsed, so "3" gives 3
        // and the remaining-count hint, while "0", "", null or "3a" show "合买达成".
        int less = -1;
        if(fruit != null && fruit.getLess() != null && fruit.getLess().matches("\\d+"))
        	less = Integer.parseInt(fruit.getLess());
        if(less>0){
        	((TextView) convertView.findViewById(R.id.goods_detail_hm_num_tv)).setText(RegUtils.handleNull(fruit.getLessHit()));
        }else{
        	((TextView) convertView.findViewById(R.id.goods_detail_hm_num_tv)).setText("合买达成");
        }
        
    	((TextView) convertView.findViewById(R.id.goods_detail_hm_total_tv)).setText(RegUtils.handleNull(fruit == null ? null : fruit.getNeedHit()));
        
		ImageButton pengyouquan_icon = (ImageButton) convertView.findViewById(R.id.pengyouquan_icon);
		ImageButton weixin_icon = (ImageButton) convertView.findViewById(R.id.weixin_icon);
		ImageButton weibo_icon = (ImageButton) convertView.findViewById(R.id.weibo_icon);
        pengyouquan_icon.setOnClickListener(this);
        weixin_icon.setOnClickListener(this);
        weibo_icon.setOnClickListener(this);
        // A dialog that is already showing is reused and only its content is replaced, so a second
        // sheet does not stack on top of it.
        if (dialog == null || !dialog.isShowing()) {
			dialog = new CustomDialog(mCtx, R.style.Theme_dialog_OnTouch_Alert);
        }
        // Full screen width plus bottom gravity gives the bottom-sheet look.
        dialog.setWidth(mCtx.getResources().getDisplayMetrics().widthPixels);
		dialog.setContentView(convertView);
		dialog.setGravity(Gravity.BOTTOM);
		// Shows first, then fetches; both workers use views and fields that were assigned above.
		show();
		getShareBody();
		getGroupLess();
	}

	/**
	 * Clearing the reference makes the next CreateDialog build a fresh dialog.
	 */
	public void disMiss()
	{
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}
	public void show()
	{
		if(dialog != null && !dialog.isShowing()) 
		{
			// Shows only when mCtx is an Activity whose simple class name appears in the string
			// from ApplicationUtils.getPageName.
			if(mCtx != null && mCtx instanceof Activity && ApplicationUtils.getPageName(mCtx).contains(((Activity)mCtx).getClass().getSimpleName()))
			{
				dialog.show();
			}
		
		}
	}

	@Override
	public void onClick(View v) {
		// A body that is missing or fails checkShareParams closes the sheet with a toast, so the
		// platform SDK is never handed incomplete data.
		if(mShareBody == null || ( mShareBody != null &&!mShareBody.checkShareParams())){
			Toast.makeText(mCtx, "未获取到分享信息或分享信息错误",
					Toast.LENGTH_SHORT).show();
			disMiss();
			return;
		}
		switch (v.getId()) {
		case R.id.pengyouquan_icon:
			// The moments copy uses the content text as its title as well; the other platforms get
			// mShareBody unchanged.
			ShareBody tempBody = new ShareBody();
			tempBody.setTitle(mShareBody.getContent());
			tempBody.setContent(mShareBody.getContent());
			tempBody.setImgUrl(mShareBody.getImgUrl());
			tempBody.setShareUrl(mShareBody.getShareUrl());
			new ShareUtils(mCtx, tempBody, platformListener) .weChatShareGround();
			break;
		case R.id.weixin_icon:
			new ShareUtils(mCtx, mShareBody, platformListener).weChatShare();	
			break;
		case R.id.weibo_icon:
			new ShareUtils(mCtx, mShareBody, platformListener).sinaShare();
			break;
		}
	}
	public GroupLessDialog setRequestUrl(String mRequestUrl) {
		this.mRequestUrl = mRequestUrl;
		return this;
	}
	
	public GroupLessDialog getShareBody(){
		if(!RegUtils.CheckStringToNull(mRequestUrl))
		{
			// The fruit at request time, compared again after the reply to detect that
			// CreateDialog has since switched fruit.
			final Fruit requestFruit = mFruit;
			new Thread(new Runnable() {			
				@Override
				public synchronized void run() {
					HttpClient client = new DefaultHttpClient();
					try {
						// TreeMap keeps the keys in sorted order as they are passed to
						// NetUtils.SignParams; a missing fruit sends empty strings.
						SortedMap<String, String> json = new TreeMap<String,String>() ;
						json.put("userid", XiandaApplication.getUser_2() .getId());
						json.put("groupcd", XiandaApplication.getGroup() .getGroupcd());
						json.put("fruitname", mFruit == null ? "" : mFruit .getName());
						json.put("less", mFruit == null ? "" : mFruit .getLess());
						json.put("itemcd", mFruit == null ? "" : mFruit .getItemcd());
						json.put("need", mFruit == null ? "" : mFruit .getNeed());
						HttpPost request = new HttpPost(mRequestUrl);
						request.setEntity(NetUtils.putInRequestParams(NetUtils.SignParams(mCtx, json)));
						HttpResponse response = client.execute(request);
						// Only HTTP 200 is parsed; any other status leaves mShareBody as it was.
						if(response.getStatusLine().getStatusCode() == 200)
						{
							String content = EntityUtils.toString(response.getEntity(), "UTF-8");
							ShareBody parsed = ShareBodyPase(content);
							synchronized (GroupLessDialog.this) {
								if (requestFruit == mFruit)
									mShareBody = parsed;
							}
						}			
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (org.apache.http.ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {	
						e.printStackTrace();
					} finally {
						// Runs on success and on every caught failure, releasing the client's
						// connections.
						client.getConnectionManager().shutdown();
					}
				}
			}).start();
		}
		return this;
	}
	
	
	/**
	 * Always returns a ShareBody. If the status isn't "success" or a required key is missing, the
	 * fields set so far stay and the rest stay unset, so onClick's checkShareParams decides
	 * whether it is usable.
	 */
	private ShareBody ShareBodyPase(final String result)
	{
		LogUtils.d(this.getClass().getSimpleName(), result);
        final ShareBody share = new ShareBody();
		try {
			JSONObject json = new JSONObject(result);
			final DataResult<ShareBody> data = new DataResult<ShareBody>();
			if ("success".equalsIgnoreCase(json
					.getString("status"))) {
				JSONObject obj = json.getJSONObject("data");
				share.setContent(obj.getString("content"));
				share.setImgUrl(obj.getString("img"));
				share.setTitle(obj.getString("title"));
				share.setShareUrl(obj.getString("url"));
				// randid is optional; content, img, title and url are required, and getString
				// throws for a missing one.
				if(obj.has("randid"))
				{
					share.setRandId(obj.getString("randid"));
				}
    	       if(obj.has("sharehit"))
    	       {
    	    	   data.setMsg(RegUtils.handleNull(obj.getString("sharehit")));
    	    	   // Runs on the worker thread, so the hint view is changed through runOnUiThread;
    	    	   // a non-Activity context gets no hint.
    	    	   if(mCtx instanceof Activity)
    	    	   {
    	    		   ((Activity)mCtx).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							group_fruit_share_hint.setVisibility(View.VISIBLE);
							group_fruit_share_hint.setText(data.getMsg());
						}
					});
    	    	   }
    	       
    	       }
				data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				data.setDataResult(share);				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return share;
	}
	
	
	/**
	 * Posts the group and item codes to Constants.URL_NewAchiBuyerIcon and passes the parsed buyer
	 * list to createUserIcon on the UI thread; a non-Activity context means nothing is drawn.
	 */
	public GroupLessDialog getGroupLess() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					SortedMap<String, String> json = new TreeMap<String, String>();
					json.put("groupcd", XiandaApplication.getGroup().getGroupcd());
					json.put("itemcd", mFruit == null ? "" : mFruit.getItemcd());

					HttpPost request = new HttpPost(Constants.URL_NewAchiBuyerIcon);
					request.setEntity(NetUtils.putInRequestParams(NetUtils.SignParams(mCtx, json)));
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						String content = EntityUtils.toString(response.getEntity(), "UTF-8");
						LogUtils.d("GroupLess",content);
						List<FruitGroupUserImg> fruitList=GoodsParse.parseBuyFruitHeadImgList(content);
						if (mCtx instanceof Activity) {
							((Activity) mCtx).runOnUiThread(new uiThread(fruitList));
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (org.apache.http.ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}

			}
		}).start();
		return this;
	}
	
	
	/**
	 * Runnable that carries the fetched list onto the UI thread for createUserIcon.
	 */
	private class uiThread implements Runnable{
		private List<FruitGroupUserImg> mUser;
		public uiThread(List<FruitGroupUserImg> mUser){
			this.mUser=mUser;
		}
		public void run() {
			createUserIcon(mUser);			
		}
		
	}

	private void createUserIcon(final List<FruitGroupUserImg> mlist)
	{
		// Rebuilds the avatar area from scratch on each call; a null layout or list leaves it
		// untouched.
		if(hmListLayout == null || mlist == null)
			return;
		hmListLayout.removeAllViews();
		if(mlist.size() >= 0)
		{
			View childView=View.inflate(mCtx,R.layout.fruit_detail_hm_item,null);
			hmListLayout.addView(childView);
			final TextView show_user_img=(TextView) childView.findViewById(R.id.show_user_img);
			final GridView grid =(XiandaGridView)childView.findViewById(R.id.gird_user_img);
			final  List<FruitGroupUserImg> initImg =new ArrayList<FruitGroupUserImg>();
			// Collapsed view holds the first DTD_USER_NUM entries, so 8 buyers give 5 in initImg
			// and the toggle can expand to all 8.
			for (int i = 0; i < DTD_USER_NUM&&i<mlist.size(); i++) {
						initImg.add(mlist.get(i));
						LogUtils.d("Headimg",initImg.get(i).getHeadimg());
				}
			final UserImageAdapter adapter = new UserImageAdapter(mCtx,mImageLoader);
			adapter.setData(initImg);
			grid.setAdapter(adapter);
			// With five or fewer buyers there is nothing to expand; INVISIBLE hides the toggle but
			// keeps its space.
			if(mlist.size()<=5){
				show_user_img.setVisibility(View.INVISIBLE);
			}
			if(mlist.size()==0){
				// An empty list shows one blank FruitGroupUserImg as a placeholder cell.
				adapter.setData(new ArrayList<FruitGroupUserImg>(){{add(new FruitGroupUserImg());}});
			}
			show_user_img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Expands only when the label reads "展开" and there are more than five buyers;
					// every other click collapses back to initImg and resets the label.
					if(show_user_img.getText().equals("展开")&&mlist.size()>5){
						show_user_img.setText("收起");
						adapter.setData(mlist);
					}else{
						show_user_img.setText("展开");
						adapter.setData(initImg);
					}
				}
			});
			}
	}
	private static class GroupLessDialogInstance
	{
		public static final GroupLessDialog t = new GroupLessDialog();
	}
	/**
	 * Called after a successful share with the fruit that is current at that moment.
	 */
	public static interface GroupLessShareInterface
	{
		void callback(Fruit fruit);
	}

    /**
     * On success it closes the sheet before calling mCallBackHandle; error and cancel only show a
     * toast and leave the sheet open.
     */
    private PlatformActionListener platformListener =new PlatformActionListener(){

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Toast.makeText(mCtx, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            Toast.makeText(mCtx, "分享成功", Toast.LENGTH_SHORT).show();
            GroupLessDialog.this.disMiss();
            if (mCallBackHandle != null)
            {
                mCallBackHandle.callback(mFruit);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(mCtx, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
}
