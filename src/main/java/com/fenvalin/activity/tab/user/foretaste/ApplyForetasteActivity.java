/*
 * Lets a logged-in user apply for a fruit tasting and then share the result. initView fills the
 * header and puts the form into the body container. The submit click checks the fields, copies the
 * item code, group code and a zero-padded ship date, and sends the request through serv.
 * applyForetasteTerminationTask swaps the form for a result panel whose wording and colour depend
 * on success. That panel's button opens the share dialog with the user id and item code. The body
 * container and its layout params are shared by both panels. Each panel clears the container
 * before adding itself.
 */
package com.fenvalin.activity.tab.user.foretaste;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.OperationUtils.ShareUtils;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.LeaderServ;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.httpEry.Server;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请试吃页面
 * 
 */
public class ApplyForetasteActivity extends BaseActionBarActivity implements
		CallBackHandleInterface<ShareDialog.ShareOperate> {
	/**
	 * Holds one panel at a time: the form from initBody first, then the result panel from
	 * ApplyResultView.
	 */
	private RelativeLayout body = null;

	/**
	 * Read in initData from the intent; may be null, and submit only copies codes from it when
	 * mGroup is also present.
	 */
	private Fruit mFruit;
	/**
	 * Taken from application-wide state in initData; may be null.
	 */
	private Group mGroup;
	/**
	 * userMsgView is the form panel and applyResultView is the panel that replaces it after the
	 * reply.
	 */
	private ViewGroup userMsgView, applyResultView;
	/** 提交申请 */
	private Button apply_submit, share_foretaste;
	/** 姓名 手机 详细地址 */
	private EditText apply_user_name, apply_phone, apply_address_detail;
	/** 水果的名称 */
	private TextView foretaste_fruit_name;
	/** 水果的图片 */
	private ImageView apply_fruit_img_detail;
	/**试吃规则*/
	ImageView foretaste_rule_desc;

	/**
	 * Set when submit is clicked; userid and itemcd are reused later by the share button in the
	 * result panel.
	 */
	private String postDay, groupcd, itemcd, userid, mobile, address, name;

	/**
	 * Shared by both panels so each fills the container's width and wraps its own height.
	 */
	private RelativeLayout.LayoutParams params = null;
	private ImageLoader mImageLoader;
	ImageLoader imageLoader = XiandaApplication.Instance.getmImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initData, which displays the fruit image through it.
		mImageLoader = XiandaApplication.Instance.getmImageLoader();

		// initView must come first: initBody inside it finds apply_submit, which initEvent
		// attaches the click listener to.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		View rootView = LayoutInflater.from(mCtx).inflate(
				R.layout.activity_apply_foretaste, null);
		apply_fruit_img_detail = (ImageView) rootView
				.findViewById(R.id.apply_fruit_img_detail);
		body = (RelativeLayout) rootView.findViewById(R.id.foretaste_body);
		foretaste_fruit_name = (TextView) rootView.findViewById(R.id.foretaste_fruit_name);
		foretaste_rule_desc = (ImageView)rootView.findViewById(R.id.foretaste_rule_desc) ;
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Inflates the form into body and caches its button and three input fields.
		initBody(this.body, params);
		setContentView(rootView);
	}

	private void initData() {
		// The "fruit" extra is read as a Serializable Fruit.
		mFruit = (Fruit) getIntent().getSerializableExtra("fruit");
		if (mFruit != null) {
			mImageLoader.displayImage(mFruit.getImgDetail(), apply_fruit_img_detail);
			foretaste_fruit_name.setText(mFruit.getName());
		} else {
			makeToastContent("没有水果");
		}
		mGroup = XiandaApplication.getGroup();
		if (mGroup == null)
			makeToastContent("没有图信息");
	}

	private void initEvent() {
		/** 提交申请 */
		apply_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The user id is read again on every click, so logging in while this screen is
				// open takes effect.
				userid = XiandaApplication.getUser_2().getId();
				// Returns early with a toast when no user id is present, so nothing is sent.
				if (RegUtils.CheckStringToNull(userid)) {
					makeToastContent("登录后才可以申请试吃");
					return;
				}
				name = apply_user_name.getText().toString();
				mobile = apply_phone.getText().toString();
				address = apply_address_detail.getText().toString();
				// Checks run in the order name, phone, address; only the first empty field is
				// reported, and the request is not sent.
				if (RegUtils.CheckStringToNull(name)){
					makeToastContent("姓名不能为空");
				}
				else if (RegUtils.CheckStringToNull(mobile)){
					makeToastContent("电话不能为空");
				}
				else if (RegUtils.CheckStringToNull(address)){
					makeToastContent("详细地址不能为空");
				}
				else {
					// Item code, group code and date are refreshed only when both the fruit and
					// the group are present.
					if (mFruit != null && mGroup != null) {
						itemcd = mFruit.getItemcd();
						groupcd = mGroup.getGroupcd();
						// 年-月-日，月和日补足两位
						String tempdate = mGroup.getShipdate();
						if (!RegUtils.CheckStringToNull(tempdate)) {
							String tempYear = tempdate.split("-")[0];
							String tempMonth = tempdate.split("-")[1];
							String tempDay = tempdate.split("-")[2];
							if (tempMonth.length() == 1) {
								tempMonth = "0" + tempMonth;
							}
							if (tempDay.length() == 1) {
								tempDay = "0" + tempDay;
							}
							postDay = tempYear + "-" + tempMonth + "-" + tempDay;
						}
					}
					// The reply is routed to applyForetasteTerminationTask; the returned handle is
					// stored in mHttpHandler.
					mHttpHandler = serv.ApplyForetaste(mCtx,
							name, userid, itemcd, groupcd, mobile, address,
							postDay, applyForetasteTerminationTask);
				}
			}
		});
	}
	
	/**
	 * On success it logs and toasts the share content, then hands the body to ShareUtils; on
	 * failure it only shows a toast.
	 */
	private TerminationTask<ShareBody> shareForetasteTerminationTask = new TerminationTask<ShareBody>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<ShareBody> data) {
			if (isSuccess) {
				LogUtils.d(TAG, data.getDataResult().getContent());
				ShareBody sbody = data.getDataResult();
				makeToastContent(sbody.getContent());
				new ShareUtils(mCtx, sbody, null);
			}
			else {
				makeToastContent("分享失败");
			}
		}
	};
	
	/**
	 * Toasts the result string on either outcome, then replaces the form; isSuccess only selects
	 * the wording of the result panel.
	 */
	private TerminationTask<String> applyForetasteTerminationTask = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				makeToastContent(data.getDataResult());
			}
			else {
				makeToastContent(data.getDataResult());
			}
			ApplyResultView(body, params, isSuccess);
		}
	};
	
	/**
	 * Handles its reply exactly like the apply callback, including swapping in the result panel.
	 */
	private TerminationTask<String> addPointsByShareTerminationTask = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				makeToastContent(data.getDataResult());
			}
			else {
				makeToastContent(data.getDataResult());
			}
			ApplyResultView(body, params, isSuccess);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		String url = "http://www.fruitshop.example/dddzt/img/guize.jpg" ;
		// The rules image is kept in memory but not on disk, uses placeholders for loading,
		// failure and an empty URI, and decodes as RGB_565.
		mImageLoader.displayImage(url, foretaste_rule_desc, new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.loadfail_256)
		.showImageOnFail(R.drawable.loadfail_256)
		.showImageOnLoading(R.drawable.loading_256)
		.imageScaleType(ImageScaleType.NONE)
		.cacheOnDisk(false).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (view instanceof ImageView) {
					int width = screenSizeWidth;
					// Keeps the aspect ratio at screen width, e.g. a 480×960 image on a 1080-wide
					// screen gives height 960 × 2.25 = 2160.
					int height = (int) (loadedImage.getHeight() * ((float)width / loadedImage.getWidth()));
					Bitmap overlay = Bitmap.createBitmap(width,
				            height, Bitmap.Config.RGB_565);
					 Matrix max = new Matrix();
				     if (loadedImage.getWidth() > width) {
				    	float bi = (float)loadedImage.getWidth() / (float)width;
				      	max.setScale( 1 / bi, 1 / bi);
				     }
				     Canvas cv = new Canvas(overlay);
				     // Drawing the full source rect into a width×height rect stretches the image
				     // to the overlay, so it scales both up and down.
				     cv.drawBitmap(loadedImage, 
				    		 new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()), 
				    		 new Rect(0, 0, width, height),
				    		 null);
				     cv.save();
				     ((ImageView) view).setImageBitmap(overlay);
				}
			}
		});
	}

	@Override
	protected CharSequence configActionBar() {
		// Title shown in the action bar.
		return "申请试吃";
	}

	@Override
	protected View configActionBarRightView() {
		// No view on the right side of the action bar.
		return null;
	}

	/**
	 * Share dialog callbacks are accepted but ignored; this returns null and the overload below
	 * returns 0.
	 */
	@Override
	public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate t) {
		return null;
	}

	@Override
	public int callBack(ShareDialog.ShareOperate t, int position) {
		return 0;
	}

	@Override
	protected Server configServ() {
		// Supplies the LeaderServ whose ApplyForetaste call is used on submit.
		return new LeaderServ();
	}

	private void initBody(ViewGroup root, RelativeLayout.LayoutParams params) {
		// Clears whatever panel was there before inflating the form.
		root.removeAllViews();
		userMsgView = (ViewGroup) LayoutInflater.from(mCtx).inflate(
				R.layout.item_usermsg_in_foretaste, null);
		apply_submit = (Button) userMsgView.findViewById(R.id.apply_submit);
		apply_user_name = (EditText) userMsgView
				.findViewById(R.id.apply_user_name);
		apply_phone = (EditText) userMsgView.findViewById(R.id.apply_phone);
		apply_address_detail = (EditText) userMsgView
				.findViewById(R.id.apply_address_detail);
		root.addView(userMsgView, params);
	}
	
	/**
	 * 创建申请结果界面
	 * @param root
	 * @param params
	 * @param isOk
	 */
	private void ApplyResultView(ViewGroup root, RelativeLayout.LayoutParams params, boolean isOk) {
		// Removing all views detaches the form; its cached fields stay referenced but are no
		// longer shown.
		root.removeAllViews();
		applyResultView = (ViewGroup) LayoutInflater.from(mCtx).inflate(
				R.layout.item_apply_result_in_foretaste, null);
		TextView apply_result = (TextView)applyResultView.findViewById(R.id.apply_result);
		// Reassigned each time a result panel is built.
		share_foretaste = (Button)applyResultView.findViewById(R.id.share_foretaste);
		if (isOk) {
			SpannableString span = new SpannableString("你就是传说和现实中的吃货统一体\n 等着收好果子吃吧");
			// Enlarges the first four characters to 14sp, converted to pixels by sp2px; the
			// failure branch does the same.
			span.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mCtx, 14f)),0 ,4 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Success text is orange; the failure branch uses grey.
			apply_result.setTextColor(Color.parseColor("#EF7D3F"));
			apply_result.setText(span);
			share_foretaste.setText("分享给更多的朋友们吧");
		}
		else {
			SpannableString span = new SpannableString("每一个吃货都是从量变到质变的……过程\n再接再厉 ");
			span.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mCtx, 14f)),0 ,4 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			apply_result.setTextColor(Color.parseColor("#a6a3a1"));
			apply_result.setText(span);
			share_foretaste.setText("分享好友赚取下次试吃机会");
		}
		share_foretaste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Uses the userid and itemcd captured at submit time, so sharing refers to the
				// same application.
				map.put("userid", userid);
				map.put("itemcd", itemcd);
				// Configures the ShareDialog singleton with the AddPoint operation, the share
				// request URL, these params and this activity as listener, then shows it.
				ShareDialog.getInstance().setOperate(ShareDialog.ShareOperate.AddPoint).setRequestUrl(Constants.URL_NewShare_Foretaste)
				.getShareBody(map).setCallBackListener(ApplyForetasteActivity.this).CreateDialog(mCtx);
			}
		});
		// Uses the same layout params as the form, so the result panel fills the same space.
		root.addView(applyResultView, params);
	}

}
