/*
 * Launch screen that shows a splash image, asks the server for the latest app version, and then
 * either offers an update or moves on. The version reply arrives in termination. An "isupdate" of
 * "false" gives an optional dialog whose cancel continues to goMain, and "true" gives a forced
 * dialog with no cancel path. Both dialogs appear only when the server's numeric version code is
 * above the installed one. goMain opens the first-launch guide or, after starting a cart sync
 * service, the tabbed main screen, and finishes this activity.
 */
package com.fenvalin.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fenvalin.BaseActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.main.vect.VectActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.APPVersion;
import com.fenvalin.bean.DataResult;
import com.fenvalin.dialog.VersionDialog;
import com.fenvalin.httpEry.Server;
import com.fenvalin.service.XiandaIntentServices;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
	/**
	 * Navigation waits for this callback, so a version request that never completes leaves the
	 * user on the splash screen.
	 */
	private TerminationTask<APPVersion> termination  = new TerminationTask<APPVersion>() {

		@Override
		public void onTermination(boolean isSuccess,final DataResult<APPVersion> data) {
			if(isSuccess){
				APPVersion app = data.getDataResult();
				if(app.getVersionCode() != null && app.getVersionCode().matches("\\d+")
						&& app.getIsUpdate() != null && "false".equals(app.getIsUpdate())){
					//当前版本号
					int currVc = ApplicationUtils.getVersionCode(mCtx);
					// With installed version 5 and server "7", 5 < 7 shows the optional dialog;
					// with server "5" the check fails and control reaches goMain.
					if(currVc < Integer.parseInt(app.getVersionCode())){
						new VersionDialog().createDialog(MainActivity.this, app.getVersionDic(), 
								app.getUrl().trim(),versionEnsure,callBackVersionCancel);
						return;
					}
				}
				
				if(app.getVersionCode() != null && app.getVersionCode().matches("\\d+")
						&& app.getIsUpdate() != null && "true".equals(app.getIsUpdate())){
					int currVc = ApplicationUtils.getVersionCode(mCtx);
					if(currVc < Integer.parseInt(app.getVersionCode())){
						// The forced dialog gets no cancel callback, so goMain is not reached from
						// this branch.
						new VersionDialog().createDialogWithforceUpdate(MainActivity.this, app.getVersionDic(), 
								app.getUrl().trim(),versionEnsure);
						return;
					}
				}
			}
			
			// Reached on request failure, a non-numeric or missing version code, an unknown
			// isupdate value, or a version that is not newer.
			goMain();
			
		}
	};
	
	private VersionDialog.CallBackVersionEnsure versionEnsure = new VersionDialog.CallBackVersionEnsure() {
		
		@Override
		public void callBack(String url) {
			//下载新版本apk
			mHttpHandler = serv.downLoadFile(MainActivity.this, url);
		}
	};
	
	private VersionDialog.CallBackVersionCancel callBackVersionCancel = new VersionDialog.CallBackVersionCancel() {
		
		@Override
		public void cancell() {
			goMain ();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mImageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(""+R.drawable.startpage), (ImageView)findViewById(R.id.main_icon),
				new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false).build());
		
        //获取版本号，检测更新
		mHttpHandler = serv.getVersion(this, ""+ApplicationUtils.getVersionCode(this), termination);
		
		if(SharedPrefsUtils.getAPPFristStart()){
			XiandaApplication.setFristLoad(true);
		}else{
			XiandaApplication.setFristLoad(false);
		}
		 
		 if(XiandaApplication.isFristLoad()){
		 }
	}
	
	private void goMain(){
		// A first launch goes to VectActivity with no history; later launches start a cart pull
		// through XiandaIntentServices and then open TabActivity.
		if(XiandaApplication.isFristLoad()){
			LogUtils.e(TAG,"GoVect");
			new IntentUtils().Main2Activity(mCtx, VectActivity.class, null, IntentUtils.IntentFlag.FLAG_ACTIVITY_NO_HISTORY);
			finish();
		}else{
			Intent cartIntent = new Intent(mCtx,XiandaIntentServices.class);
			cartIntent.setAction(getResources().getString(R.string.cart_pullfromnet));
			startService(cartIntent);
			LogUtils.e(TAG,"GoMain");
			new IntentUtils().Main2Activity(mCtx, TabActivity.class, null, null);
			finish();
		}
	}
	
	@Override
	protected Server configServ() {
		// Supplies the Server whose getVersion and downLoadFile overrides this activity relies on.
		return new MainServ();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消版本更新
		if (mHttpHandler != null) {
			// Cancels whichever request was stored last, the version check or the APK download.
			mHttpHandler.cancel(true);
		}
	}
}
