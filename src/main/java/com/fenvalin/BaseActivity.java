/*
 * Base activity for the app's screens. In onCreate it registers with the application's activity
 * list, records the screen size in pixels, and takes the application's image loader. It then
 * starts a two-thread pool and asks the subclass for its Server through configServ. Across the
 * lifecycle it reports resume and pause to two analytics services. It also pauses, resumes and
 * finally cancels the mHttpHandler and httpaddrlist requests that subclasses assign.
 */
package com.fenvalin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.httpEry.Server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseActivity extends FragmentActivity {

	protected final String TAG = this.getClass().getSimpleName();
	/**
	 * Set at construction, so it already refers to this activity before onCreate, as
	 * BaseActionBarActivity relies on when inflating layouts.
	 */
	protected Context mCtx = this;
	protected int screenSizeWidth = 0;
	protected int screenSizeHeigth = 0;
	protected  ImageLoader mImageLoader;
	protected HttpHandler<? extends Object> mHttpHandler = null;
	/**
	 * This class's lifecycle methods do not touch httpHandlerlevel; only mHttpHandler and
	 * httpaddrlist are paused, resumed and cancelled here.
	 */
	protected HttpHandler<? extends Object> httpHandlerlevel = null;
	protected HttpHandler<? extends Object> httpaddrlist = null;
	protected ExecutorService executor = null;
	
	protected  Server serv = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XiandaApplication.addActivity(this);
		setScreenSizeWidth();
		setScreenSizeHeigth();
		initImageLoader();
		executor = Executors.newScheduledThreadPool(2);
		// configServ runs after the image loader and pool exist, so a subclass may use them while
		// building its Server; the result is stored as returned, null included.
		this.serv = configServ();
	}
	
	protected abstract Server configServ();

	// 计算屏幕宽高
	private void setScreenSizeWidth() {
		screenSizeWidth = this.getResources().getDisplayMetrics().widthPixels;
	}
	private void setScreenSizeHeigth() {
		screenSizeHeigth = this.getResources().getDisplayMetrics().heightPixels;
	}

	private void initImageLoader() {
		mImageLoader=XiandaApplication.Instance.getmImageLoader();
	
	}
	/**
	 * 显示提示消息
	 * @param content
	 */
	protected void makeToastContent(String content){
		// Nothing is shown when RegUtils.CheckStringToNull returns true for the content.
		if(RegUtils.CheckStringToNull(content)){
			//isn't show
		}
		else{
			ToastUtils.showShortToast(mCtx, content);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (mHttpHandler != null) {
			// A handler is resumed only if it is paused and not cancelled, mirroring the pause
			// check in onPause.
			if (!mHttpHandler.isCancelled() && mHttpHandler.isPaused())
				mHttpHandler.resume();
		}
		if (httpaddrlist != null) {
			if (!httpaddrlist.isCancelled() && httpaddrlist.isPaused())
				httpaddrlist.resume();
		}
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		if (mHttpHandler != null) {
			if (!mHttpHandler.isCancelled() && !mHttpHandler.isPaused())
				mHttpHandler.pause();
		}
		if (httpaddrlist != null) {
			if (!httpaddrlist.isCancelled() && !httpaddrlist.isPaused())
				httpaddrlist.pause();
		}
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.e("activity", getClass().getSimpleName()+">>>>ondestroy");
		// Both the class-based and the instance-based removal on the application are called.
		XiandaApplication.destoryActivity(this.getClass());
		XiandaApplication.removeActivity(this);
		if (mHttpHandler != null) {
			// A handler already cancelled is skipped; the fields keep their references afterwards.
			if (!mHttpHandler.isCancelled())
				mHttpHandler.cancel(true);
		}
		if (httpaddrlist != null) {
			if (!httpaddrlist.isCancelled())
				httpaddrlist.cancel(true);
		}

	}

}
