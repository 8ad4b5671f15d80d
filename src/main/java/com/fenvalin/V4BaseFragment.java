/*
 * Support-library counterpart of BaseFragment with the same onCreate setup: host activity, shared
 * image loader, subclass Server, five-thread pool and screen size in pixels. It also shuts that
 * pool down when the fragment is destroyed. It can be hosted by support FragmentActivity
 * subclasses such as BaseActivity.
 */
package com.fenvalin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.httpEry.Server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract  class V4BaseFragment extends Fragment{

	protected final String TAG = this.getClass().getSimpleName();
	protected Activity mContext =null;
	protected int screenSizeHeight=0;
	protected int screenSizeWidth=0;
	 /**
	  * Package-private like its BaseFragment twin, so only classes in this package can reach it.
	  */
	 ExecutorService executor = null;
	 protected  Server serv = null;
	 protected HttpHandler<? extends Object> mHttpHandler=null;
	 protected ImageLoader mImageLoader=null;
	 @Override
    public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 LogUtils.e(TAG, TAG+" is create");
		 // This class never clears the stored host reference after onCreate.
		 this.mContext=getActivity();
		 initImageLoader();
		 // As in BaseFragment, executor is still null while configServ runs.
		 this.serv = configServ();
		 executor = Executors.newScheduledThreadPool(5);
		 screenSizeHeight=getScreenSizeHeight();
		 screenSizeWidth=getScreenSizeWidth();
	 }
	 private void initImageLoader() {
			mImageLoader=XiandaApplication.Instance.getmImageLoader();
		
	}
	protected abstract Server configServ();
	 private int getScreenSizeWidth() {
		
		return getResources().getDisplayMetrics().widthPixels;
	}
	private int getScreenSizeHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	protected void makeToastContent(String content){
		if(RegUtils.CheckStringToNull(content)){
			//isn't show

		}
		else{
			ToastUtils.showShortToast(mContext, content);
		}
	}

	 @Override
	public void onResume() {
		super.onResume();
		LogUtils.e("activity", TAG+"is onResume");
	}
	 @Override
	public void onPause() {
		super.onPause();
		LogUtils.e("activity", TAG+"is onPause");
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy without a pool having been set; shutdown refuses new
		// tasks but lets those already submitted finish.
		if(executor!=null){
			executor.shutdown();
		}
		LogUtils.e(TAG, TAG+" is destroy");
	}
}
