/*
 * Shows a single flow-diagram image inside a vertical ScrollView. The image is requested in
 * onResume, so it loads again each time the screen comes back. The loading listener then redraws
 * it into a bitmap exactly as wide as the screen, and the ScrollView lets the user scroll through
 * its full height.
 */
package com.fenvalin.activity.detail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.httpEry.Server;

public class HemaiFlowActivity extends BaseActionBarActivity {

	@Override
	protected Server configServ() {
		return null;
	}

	@Override
	protected CharSequence configActionBar() {
		return "合买流程";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView rootView = new ScrollView(mCtx);
		mImageView = new ImageView(mCtx);
		rootView.addView(mImageView);
		setContentView(rootView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loader caches in memory only, with no disk cache, and decodes to RGB_565 at two
		// bytes per pixel. It does no scaling, so the listener receives the image at its original
		// size. Placeholders cover loading, an empty URI and failure.
		mImageLoader.displayImage("http://www.fruitshop.example/dddzt/img/newliucheng.jpg", mImageView,
				new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loadfail_256)
						.showImageOnFail(R.drawable.loadfail_256).showImageOnLoading(R.drawable.loading_256)
						.imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (view instanceof ImageView) {
							// 按屏幕宽度等比缩放流程图
							int width = screenSizeWidth;
							// The height keeps the aspect ratio. For example, a 720x2000 image on
							// a 1080-pixel-wide screen becomes 1080x3000; a wider image shrinks in
							// the same proportion.
							int height = (int) (loadedImage.getHeight() * ((float) width / loadedImage.getWidth()));
							Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
							Matrix max = new Matrix();
							if (loadedImage.getWidth() > width) {
								float bi = (float) loadedImage.getWidth() / width;
								max.setScale(1 / bi, 1 / bi);
							}
							Canvas cv = new Canvas(overlay);
							// The source and destination rectangles do the scaling, stretching or
							// shrinking the whole image into width by height.
							cv.drawBitmap(loadedImage, new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()),
									new Rect(0, 0, width, height), null);
							cv.save();
							((ImageView) view).setImageBitmap(overlay);
						}
					}
				});
	}
}
