/*
 * Displays a remote rules picture stretched to the inherited screenSizeWidth. The ImageView is
 * found in onCreate. onResume loads the picture through the inherited mImageLoader, cached in
 * memory only and decoded without scaling, with placeholders while loading or on failure. On
 * completion, the picture is drawn into a fresh RGB_565 bitmap of that width and proportional
 * height, which replaces the view's image. The base activity gets no server, a fixed title and no
 * right-hand view.
 */
package com.fenvalin.activity.tab.user.settting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.httpEry.Server;

public class VipRuleActivity extends BaseActionBarActivity {


	private ImageView vip_rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = LayoutInflater.from(mCtx).inflate(R.layout.activity_rule,
				null);
		vip_rule = (ImageView) root.findViewById(R.id.vip_rule);
		setContentView(root);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// The request is made on every resume rather than once in onCreate, so each return to the
		// screen loads the picture again.
		mImageLoader.displayImage(
				"http://image.fruitshop.example/img/fruits1/huiyuan.jpg", vip_rule,
				new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.loadfail_256)
						.showImageOnFail(R.drawable.loadfail_256)
						.showImageOnLoading(R.drawable.loading_256)
						.imageScaleType(ImageScaleType.NONE)
						.cacheOnDisk(false).cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (view instanceof ImageView) {
							int picWidth = screenSizeWidth;
							// For example, a 720x1280 picture and a 1080-pixel width give a factor
							// of 1.5 and a height of 1920; the int cast drops any fraction.
							int picHeight = (int) (loadedImage.getHeight() * ((float) picWidth / loadedImage
									.getWidth()));
							Bitmap bit = Bitmap.createBitmap(picWidth,
									picHeight, Bitmap.Config.RGB_565);
							Matrix mx = new Matrix();
							if (loadedImage.getWidth() > picWidth) {
								float sx = (float) loadedImage.getWidth()
										/ (float) picWidth;
								mx.setScale(1f / sx, 1f / sx);
							}
							Canvas ca = new Canvas(bit);
							// Mapping the whole source rectangle onto the destination rectangle is
							// what performs the scaling, whether up or down.
							ca.drawBitmap(
									loadedImage,
									new Rect(0, 0, loadedImage.getWidth(),
											loadedImage.getHeight()),
									new Rect(0, 0, picWidth, picHeight), null);
							ca.save();
							((ImageView) view).setImageBitmap(bit);
						}
					}
				});
	}

	@Override
	protected Server configServ() {
		return null;
	}

	@Override
	protected CharSequence configActionBar() {
		return "积分规则";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}
}
