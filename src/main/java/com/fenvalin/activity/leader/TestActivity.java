package com.fenvalin.activity.leader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.View.SDCardhelper;
import com.fenvalin.httpEry.Server;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Test screen that downloads one image on a worker thread from onCreate and shows it, or the
 * launcher icon when no bitmap comes back.
 */
public class TestActivity extends BaseActionBarActivity implements View.OnClickListener {

	private final String TITLE = "ceshi";

	private ImageLoader mImageLoader = XiandaApplication.Instance
			.getmImageLoader();
	SDCardhelper hCardhelper;
	WebView wechatweb;
	ImageView iView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(mCtx).inflate(R.layout.activity_test, null);
		super.setContentView(v);

		iView = (ImageView) findViewById(R.id.test_iv);
		
		// The download runs off the UI thread, which may not use the network; the result is
		// shown back on it.
		new Thread() {
			public void run() {
				//拿到图片的URL
				//获取Bitmap
				final Bitmap b1 = returnBitmap("http://images.example/dddzt/img/xiaokulis.jpg");	
				runOnUiThread(new Runnable() {
					public void run() {
						// b1 is null when the download or decode failed, so the launcher icon is shown
						// instead of an empty ImageView.
						if (b1 != null) {
							//显示图片
							Log.i("TAG", "bitmap:" + b1);
							iView.setImageBitmap(b1);	
						} 
						else {
							iView.setImageResource(R.drawable.ic_launcher);
						}
					}
				});
			}
		}.start();

	}

	/** * 通过URL获取到bitmap * @param url 图片的URL 
	* @return 解码后的bitmap，失败时为null */
	private static Bitmap returnBitmap(String url) {
		// Any IOException, including a malformed URL or failed connection, leaves bitmap null.
		// decodeStream also gives null for data it cannot decode.
		URL fileUrl = null;
		Bitmap bitmap = null;
		try {
			//把传递进来的图片的url变成URL
			fileUrl = new URL(url);
			//获取一个URLConnnection，并且转成子类HttpURLConnection 
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			Log.i("TAG", "connection");
			//setDoInput(true)后可以读取来自该连接的内容
			conn.setDoInput(true);
			conn.connect();
			/** * 获取到该连接的InputStream -----> 即输入的东西 * */
			InputStream is = conn.getInputStream();
			//将InputStream转换为Bitmap
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
		}

		// The caller has to handle null; no exception reaches it.
		return bitmap;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Server configServ() {
		return new LeaderServ();
	}

	/**
	 * 设置标题
	 * 
	 * @return 标题
	 */
	@Override
	protected CharSequence configActionBar() {
		return TITLE;
	}

	/*
	 * 配置右侧的操作视图，这里返回null
	 */
	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		
		

	}

}
