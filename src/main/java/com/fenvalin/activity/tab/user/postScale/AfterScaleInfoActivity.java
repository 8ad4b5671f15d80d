/*
 * Collects an after-sales request for one order item and uploads it with up to three gallery
 * images. onCreate inflates the layout, binds the views and selects type 1, then fills the item
 * summary from the AfterScaleEntity extra. Picked images arrive in onActivityResult: content URIs
 * are resolved to a file path by a CursorLoader, while file URIs go straight to showResizeImage,
 * which downsamples the file, adds a thumbnail frame and queues the path. The path queue is shared
 * between the thumbnail delete buttons and dosubmit, which sends it to the server with the form
 * fields. The termination callback then opens the status screen or shows a toast.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.app.LoaderManager.LoaderCallbacks;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Server;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 提交售后信息
 */
public class AfterScaleInfoActivity extends BaseActionBarActivity implements
		OnClickListener, LoaderCallbacks<Cursor> {

	private ImageView afterscaleinfo_icon;
	private TextView afterscaleinfo_name;
	private TextView afterscaleinfo_coin;
	private TextView afterscaleinfo_model;
	private TextView afterscaleinfo_num;
	private EditText afterscaleinfo_date_month;
	private EditText afterscaleinfo_date_date;
	private TextView afterscaleinfo_quehuo;
	private TextView afterscaleinfo_huanhuo;
	private EditText afterscaleinfo_dis;
	private ImageView afterscaleinfo_pic;
	private LinearLayout afterscaleinfo_imgs;
	/**
	 * Request code that onActivityResult matches to recognise the gallery result started by
	 * goGallery.
	 */
	private final static int IMAGE_REQUEST_CODE = 1133;
	// 售后类型，-1:未定，1：缺货，2：换货
	private int operation = -1;
	private final static int Loader_id = 0;
	/**
	 * Item under request. It is never null after initData, because a missing extra is replaced by
	 * an empty entity. Its order and item codes go into the submit parameters, and it is passed on
	 * to the status screen.
	 */
	private AfterScaleEntity market;
	/**
	 * Exact, case-sensitive suffixes accepted in onLoadFinished. A mixed-case suffix such as .Jpg
	 * is not in the list and is skipped.
	 */
	private String[] imgType = new String[] { ".jpg", ".jpeg", ".png",
			".JPEG", ".JPG", ".PNG" };
	// 存储获取图库的路径
	private Queue<String> path = null;

	// 结束线程
	private TerminationTask<String> termination = new TerminationTask<String>() {

		// Only a reported success leaves the screen: it opens the status screen for the same
		// entity and finishes. A server failure shows the server's message, a transport or parse
		// failure shows a fixed text, and any other status does nothing.
		@Override
		public void onTermination(boolean isSuccess,
				DataResult<String> data) {
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS == data
						.getmStat()) {
					// 发送成功

					// 切换Activity
					new IntentUtils().GoAfterScaleStatus(
							mCtx, market, null);
					finish();

				} else if (DataResult.DataStatus.DTD_FAILED == data
						.getmStat()) {
					// 发送失败
					makeToastContent(data.getDataResult());
				}
			} else {

				makeToastContent("提交失败");
			}

		}
	};

	/**
	 * Must run after initView, because it writes into the views that initView looked up.
	 */
	private void initData() {
		path = new LinkedList<String>();
		Intent it = this.getIntent();

		market = (AfterScaleEntity) it
				.getSerializableExtra("afterscaleinfo_afterscalentity");
		market = (null == market) ? (new AfterScaleEntity()) : market;

		// The thumbnail is cached in memory only, not on disk. An empty URL or a failed load shows
		// the load-failure drawable.
		mImageLoader.displayImage(market.getImgurl(), afterscaleinfo_icon,
				new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.loadfail_256)
						.showImageOnFail(R.drawable.loadfail_256)
						.showImageOnLoading(R.drawable.loading_256)
						.cacheOnDisk(false).cacheInMemory(true).build());

		afterscaleinfo_name.setText(market.getName() + "");
		afterscaleinfo_coin.setText("￥" + market.getCoin());
		afterscaleinfo_model.setText("规格:" + market.getModel());
		afterscaleinfo_num.setText("x" + market.getNum());
	}

	public void doReturn(View v) {
		finish();
	}

	private void initView() {
		afterscaleinfo_icon = (ImageView) findViewById(R.id.afterscaleinfo_icon);
		afterscaleinfo_name = (TextView) findViewById(R.id.afterscaleinfo_name);
		afterscaleinfo_coin = (TextView) findViewById(R.id.afterscaleinfo_coin);
		afterscaleinfo_model = (TextView) findViewById(R.id.afterscaleinfo_model);
		afterscaleinfo_num = (TextView) findViewById(R.id.afterscaleinfo_num);
		afterscaleinfo_date_month = (EditText) findViewById(R.id.afterscaleinfo_date_month);
		afterscaleinfo_date_date = (EditText) findViewById(R.id.afterscaleinfo_date_date);
		afterscaleinfo_quehuo = (TextView) findViewById(R.id.afterscaleinfo_quehuo);
		afterscaleinfo_huanhuo = (TextView) findViewById(R.id.afterscaleinfo_huanhuo);
		afterscaleinfo_dis = (EditText) findViewById(R.id.afterscaleinfo_dis);
		afterscaleinfo_pic = (ImageView) findViewById(R.id.afterscaleinfo_pic);
		afterscaleinfo_imgs = (LinearLayout) findViewById(R.id.afterscaleinfo_imgs);

		afterscaleinfo_quehuo.setOnClickListener(this);
		afterscaleinfo_huanhuo.setOnClickListener(this);
		afterscaleinfo_pic.setOnClickListener(this);

		// Selecting the first option and calling switchMethod(1) here means operation is already
		// 1, not -1, before any submit can happen.
		afterscaleinfo_quehuo.setSelected(true);
		afterscaleinfo_huanhuo.setSelected(false);
		// 默认为缺货
		switchMethod(1);
	}

	/**
	 * The two type buttons act as a radio pair: each click selects one, clears the other and
	 * records the matching type.
	 */
	@Override
	public void onClick(View v) {
		int resid = v.getId();
		switch (resid) {
		case R.id.afterscaleinfo_quehuo:
			afterscaleinfo_quehuo.setSelected(true);
			afterscaleinfo_huanhuo.setSelected(false);
			switchMethod(1);
			break;
		case R.id.afterscaleinfo_huanhuo:
			afterscaleinfo_quehuo.setSelected(false);
			afterscaleinfo_huanhuo.setSelected(true);
			switchMethod(2);
			break;
		case R.id.afterscaleinfo_pic:
			goGallery();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mCtx).inflate(
				R.layout.activity_afterscaleinfo, null);
		setContentView(view);
		initView();
		initData();
	}

	/**
	 * 提交声明
	 * 
	 * @param v
	 *            传递View控件
	 */
	public void dosubmit(View v) {

		Map<String, String> params = new HashMap<String, String>();
		String content = afterscaleinfo_dis.getText().toString().trim();
		String month = afterscaleinfo_date_month.getText().toString().trim();
		String date = afterscaleinfo_date_date.getText().toString().trim();

		// An empty description stops the submit before any parameter is added.
		if (RegUtils.CheckStringToNull(content)) {
			makeToastContent("描述不能为空");
			return;
		}

		// operation 1 maps to type qh and 2 to hg. Because initView sets 1 and switchMethod only
		// ever stores 1 or 2, one of these always applies.
		if (operation == 1) {

			params.put("type", "qh");

		} else if (operation == 2) {
			params.put("type", "hg");
		}
		params.put("ordercd", market.getOrdercd());
		params.put("itemcd", market.getItemcd());
		params.put("text", content);
		// The year comes from the current clock, not from the form.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int year = cal.get(Calendar.YEAR);
		// Single-digit values get a leading zero, so month 3 and day 7 become 03 and 07 and the
		// date reads <current year>-03-07. Empty or longer values are used as typed.
		if (1 == month.length()) {
			month = "0" + month;
		}
		if (1 == date.length()) {
			date = "0" + date;
		}
		params.put("firstshipdate", year + "-" + month + "-" + date);
		execHandler(params);
	}

	// 执行网络请求
	private void execHandler(Map<String, String> params) {
		// The returned handle is kept in mHttpHandler. The shared path queue is passed at submit
		// time, so images deleted before this call are not included.
		mHttpHandler = serv
				.submitAfterScaleParams(mCtx, params, path, termination);
	}

	/**
	 * 获取返回的Uri
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// 转化为String
				String uriString = uri.toString();
				// Only content and file schemes are handled; any other URI is ignored.
				if (uriString.startsWith("content://")) {
					String imageDate[] = { MediaStore.Images.Media.DATA };
					Bundle bundler = new Bundle();
					// 构造uriBundler
					bundler.putString("cursor_url", uriString);
					// 图片等多媒体使用MediaStore.Images.Media.DATA
					bundler.putStringArray("cursor", imageDate);
					// The cursor query runs on the loader, and its result arrives in
					// onLoadFinished.
					getLoaderManager().initLoader(Loader_id,
							bundler, this);
				} else if (uriString.startsWith("file://")) {
					showResizeImage(uri.getPath());
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 添加一个图片View，长按显示删除按钮
	 */
	private ImageView addPic() {

		// Each thumbnail is a RelativeLayout holding the image and a small delete view pinned to
		// its top-right corner.
		final RelativeLayout rtv = new RelativeLayout(this);
		final ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setBackgroundDrawable(null);
		LinearLayout.LayoutParams ivp = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.imageHeight_big),
				(int) getResources().getDimension(R.dimen.imageHeight_big));
		ivp.leftMargin = (int) getResources().getDimension(
				R.dimen.margin_small);
		ivp.rightMargin = (int) getResources().getDimension(
				R.dimen.margin_small);
		rtv.setLayoutParams(ivp);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rtv.addView(imageView);

		final View del = new View(this);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.width = (int) getResources()
				.getDimension(R.dimen.padding_medium);
		rllp.height = (int) getResources().getDimension(
				R.dimen.padding_medium);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		del.setLayoutParams(rllp);
		del.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.sign_del_img));
		// The delete view starts hidden; a long press on the image toggles it.
		del.setVisibility(View.GONE);
		rtv.addView(del);
		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing a frame frees a slot. The picker is appended back at the end if it is
				// not already the last child and fewer than three children remain.
				afterscaleinfo_imgs.removeView(rtv);
				Object tag = imageView.getTag();
				// Removing by the tag keeps the queue in step with the thumbnails on screen.
				if (tag instanceof String && path.contains(tag)) {
					// 删除其在队列中的路径
					path.remove(tag);
				}

				if (afterscaleinfo_imgs.getChildAt(afterscaleinfo_imgs
						.getChildCount() - 1) != afterscaleinfo_pic
						&& afterscaleinfo_imgs.getChildCount() < 3) {
					afterscaleinfo_imgs.addView(afterscaleinfo_pic);
				}

			}
		});

		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				if (del.getVisibility() == View.GONE) {
					del.setVisibility(View.VISIBLE);
				} else {
					del.setVisibility(View.GONE);
				}
				return true;
			}
		});
		// New frames go in at index 0, leaving the end for the picker. If this makes more than
		// three children, the last one is removed: two images plus the picker become four, and the
		// picker is dropped.
		afterscaleinfo_imgs.addView(rtv, 0);
		if (afterscaleinfo_imgs.getChildCount() > 3) {
			afterscaleinfo_imgs
					.removeView(afterscaleinfo_imgs
							.getChildAt(afterscaleinfo_imgs
									.getChildCount() - 1));

		}

		// The caller sets the bitmap and the path tag on the returned view.
		return imageView;
	}

	// 获取相册图片
	private void goGallery() {

		// The picked result comes back to onActivityResult under IMAGE_REQUEST_CODE.
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(galleryIntent, IMAGE_REQUEST_CODE);

	}

	/**
	 * 得到要显示的图片
	 * 
	 * @param URL
	 *            传递过来的url
	 */
	private void showResizeImage(String URL) {

		if (null != URL) {

			// 构造处理类
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 对图片信息进行采样
			opt.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
			// returns null, so the null branch is the normal path.
			Bitmap bitmap = BitmapFactory.decodeFile(URL, opt);
			if (null == bitmap) {
				int scaleX = opt.outWidth;
				int scaleY = opt.outHeight;

				float k = 1;

				// The longer side is divided by 800 in integer arithmetic. A 2000x1500 image gives
				// k = 2, while a 600x400 image keeps k = 1.
				if (scaleX >= scaleY && scaleX > 800)// k倍的缩放尺寸
				{
					k = scaleX / 800;
				} else if (scaleY > scaleX && scaleY > 800) {
					k = scaleY / 800;
				}

				// 四舍五入后的缩放尺寸
				if (k - (int) k > 0.5F) {
					k = k + 1;
				}

				int srcValue = (int) k;
				// A sample size of 2 keeps every second pixel in each direction, so 2000x1500
				// loads as 1000x750.
				opt.inSampleSize = srcValue;
				// 获取原图
				opt.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFile(URL, opt);

				// The frame is added, the path queued and the tag set only when the scaled decode succeeds.
				ImageView imgView = (null != bitmap) ? addPic() : null;
				if (null != imgView && null != bitmap) {
					imgView.setImageBitmap(bitmap);
					// 添加图片路径
					path.add(URL);
					imgView.setTag(URL);
				}
			}
		}
	}

	/**
	 * Builds a loader for the picked URI, projected to the DATA column. It returns null when the
	 * bundle lacks the URI or a usable projection.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundler) {

		// Bundle接受来自InitLoader回来的数据
		if (null != bundler) {

			String cursor_path = bundler.getString("cursor_url");
			String[] cursor = bundler.getStringArray("cursor");

			if (null != cursor_path && null != cursor && cursor.length > 0
					&& null != cursor[0]) {
				// 获得Uri
				Uri uri = Uri.parse(cursor_path);
				CursorLoader cursor_load = new CursorLoader(this, uri,
						cursor, null, null, null);
				return cursor_load;
			}
		}
		return null;

	}

	/**
	 * 只识别jpg,jpeg,png来作为去归档的文件
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		// Only the first row of the cursor is read.
		if (null != data && data.moveToFirst()) {

			String path = data.getString(data
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

			if (null != path) {
				// 得到后缀,如果不在合法里面不进行操作
				String suffix = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
				if (Arrays.asList(imgType).contains(suffix)) {// 合法的图片文件
					showResizeImage(path);
				}

			}

		}
		// Whatever the outcome, the cursor is closed and the loader destroyed, so
		// the next pick starts a fresh query under the same id.
		// 关闭Cursor对象
		if (null != data) {
			data.close();
		}
		// 释放Loader
		getLoaderManager().destroyLoader(Loader_id);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// 什么都不做
	}

	/**
	 * 切换售后类型
	 * 
	 * @param caseNo
	 *            1：缺货，2：换货
	 */
	private void switchMethod(int caseNo) {

		// Values other than 1 and 2 leave operation unchanged.
		switch (caseNo) {
		case 1:
			operation = 1;
			break;

		case 2:
			operation = 2;
			break;
		default:
			break;
		}

	}

	@Override
	protected Server configServ() {
		return new ScaleServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "填写售后申请信息";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}
}
