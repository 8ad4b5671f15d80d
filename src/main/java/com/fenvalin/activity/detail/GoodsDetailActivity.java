/*
 * Shows one fruit item's detail screen. It takes the item from the launching Intent and asks the
 * server for fresh detail data on create and again on every resume. It then fills in images,
 * prices, reviews and one bottom panel chosen by the item's sale state. The purchase buttons add
 * one copy of the current item to the application-wide cart per unit of the chosen quantity; the
 * group-buy path first passes the sale-state and stock checks in addLimitCar. A local broadcast
 * receiver keeps both cart badges in step, and network callbacks overwrite shared fields such as
 * mFruit and state.
 */
package com.fenvalin.activity.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.CountdownView.OnCountdownEndListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenvalin.BaseActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DateUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.limit.LimitDialog;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.activity.tab.user.foretaste.ApplyForetasteActivity;
import com.fenvalin.bean.CheckCarBean;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitAccess;
import com.fenvalin.bean.FruitGroupUserImg;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.bean.TimesBean;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.httpEry.Server;
import com.sydaria.view.PullZoomScrollView;
import com.sydaria.view.XiandaGridView;
import com.sydaria.view.wheelView.HorizontalGallery;
import com.sydaria.view.wheelView.TosAdapterView;
import com.sydaria.view.wheelView.TosAdapterView.OnItemClickListener;
import com.sydaria.view.wheelView.TosGallery;
import com.sydaria.view.wheelView.TosGallery.OnEndFlingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 水果详情
 *
 */
public class GoodsDetailActivity extends BaseActivity implements OnClickListener, CallBackHandleInterface<ShareDialog.ShareOperate>, OnCountdownEndListener {

	private Group mGroup = XiandaApplication.getGroup();// 当前城市的团

	/**
	 * Resolved once when the activity object is built, so a later group change is not seen here; a
	 * null code falls back to the fixed code that requestDetail sends.
	 */
	private String groupcd = mGroup.getGroupcd() == null ? "shuiguoguanjia" : mGroup.getGroupcd();// 当前团的CODE

	private ImageView iconIv;

	private LinearLayout detailLayout;

	/**
	 * Starts as the item passed in the Intent and is replaced by the server's copy each time
	 * initByData runs.
	 */
	private Fruit mFruit;

	/**
	 * Passed to GoMyChance when the limit dialog in addLimitCar is confirmed; onCreate builds a
	 * default when no extra is given.
	 */
	private TimesBean times;
	/* 合买列表容器 */

	private LinearLayout hmListLayout;

	/**
	 * 购买额度
	 */
	private int num = 1;

	/**
	 * Shows the field num, which starts at 1 and never goes below 1 because the minus button only
	 * decrements above 1.
	 */
	private TextView numTv;

	/**
	 * Cart badge on the normal layout; limit_detail_car_num is the badge on the limited-sale
	 * layout, and setCartNum writes the same total to both.
	 */
	private TextView detail_car_num;
	private TextView limit_detail_car_num;

	private View detail_car;
	private RelativeLayout limit_tocartfm;
	private RelativeLayout limit_simple_rl;
	// 团购Layout
	private RelativeLayout normal_detail_rl;
	private CountdownView detail_limit_time;
	/**
	 * Runs the one delayed tick that postTime posts; onDestroy removes only the runnable stored
	 * last.
	 */
	private Handler handler = new Handler();

	private LinearLayout kaiqiang_time_ll;

	private LinearLayout showtime_ll;
	private TextView tv_simple_hint;

	private TextView limit_addcart;
	private TextView start_hour;

	/**
	 * Copied from the server item in initByData; the string drives the panel switch there and the
	 * "4" check in addLimitCar.
	 */
	private String state;
	private String starttime;
	private String systemTime;
	/**
	 * Countdown length from DateUtils, handed to the countdown view in postTime.
	 */
	private long timeStamp;
	private Runnable runnable;
    // 缩放控件
	private PullZoomScrollView zoomView;
	private TextView goods_detail_assess_num;
	private HorizontalGallery goods_detail_assess_list;
	private ShareBody sharebody;

	@Override
	protected Server configServ() {
		// Supplies the server object for this screen.
		return new GoodsDetailServ();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// 从上个Activity获得商品
		mFruit = (Fruit) getIntent().getSerializableExtra("goodsFruit");
		times = (TimesBean) getIntent().getSerializableExtra("times");
		// Without a times extra, a default successful TimesBean with times "0" is built, so the
		// limit dialog callback never passes null to GoMyChance.
		if (times == null) {
			times = new TimesBean();
			times.setStatus("success");
			TimesBean.DataBean data = new TimesBean().new DataBean();
			data.setTimes("0");
			times.setData(data);
		}
		// No request can be made without an item code, so the activity finishes and returns before
		// any views are bound or the receiver is registered.
		if (mFruit == null || RegUtils.CheckStringToNull(mFruit.getItemcd())) {
			finish();
			return;
		}

		// onResume also calls requestDetail, so the detail is fetched once here and again on every
		// resume.
		requestDetail();
		initView();
		initBorad();
	}

	/**
	 * 注册Broad
	 */
	private void initBorad() {
		// Registers for the cart-change action and "destroy", though detailReceiver only acts on
		// the cart-change one.
		IntentFilter detailFilter = new IntentFilter();
		detailFilter.addAction(getResources().getString(R.string.tab_cart_note));
		detailFilter.addAction("destroy");
		LocalBroadcastManager.getInstance(mCtx).registerReceiver(detailReceiver, detailFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCartNum();
		requestDetail();
	}

	@Override
	protected void onDestroy() {
		// Unregisters with the application context's manager, which is the same app-wide
		// LocalBroadcastManager used to register.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(detailReceiver);
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}

	private void setCartNum() {
		HashMap<Fruit, Integer> carts = XiandaApplication.getCar();
		// Sums the quantity values of all cart entries; for example, entries holding 2 and 3 show
		// "5" on both badges, and an empty or null cart shows "0".
		if (detail_car_num != null || limit_detail_car_num != null) {
			if (carts != null && carts.size() > 0) {
				int count = 0;
				Iterator<Map.Entry<Fruit, Integer>> it = carts.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Fruit, Integer> entry = (Map.Entry<Fruit, Integer>) it.next();
					count += entry.getValue();
				}
				detail_car_num.setText(count + "");
				limit_detail_car_num.setText(count + "");
			} else {
				detail_car_num.setText("0");
				limit_detail_car_num.setText("0");
			}
		}

	}

	/**
	 * 初始化界面
	 */

	private void initView() {
		zoomView = (PullZoomScrollView) findViewById(R.id.scrollview);
		zoomView.setZoomView(R.id.goods_detail_ic);
		start_hour = (TextView) findViewById(R.id.start_hour);
		limit_addcart = (TextView) findViewById(R.id.limit_addcart);
		limit_tocartfm = (RelativeLayout) findViewById(R.id.limit_detail_car);
		tv_simple_hint = (TextView) findViewById(R.id.tv_simple_hint);
		limit_detail_car_num = (TextView) findViewById(R.id.limit_detail_car_num);
		detail_limit_time = (CountdownView) findViewById(R.id.detail_limit_time);
		kaiqiang_time_ll = (LinearLayout) findViewById(R.id.kaiqiang_time_ll);
		showtime_ll = (LinearLayout) findViewById(R.id.showtime_ll);
		limit_simple_rl = (RelativeLayout) findViewById(R.id.limit_simple_rl);
		normal_detail_rl = (RelativeLayout) findViewById(R.id.normal_detail_rl);
		findViewById(R.id.goods_detail_back_btn).setOnClickListener(this);
		findViewById(R.id.goods_detail_share_btn).setOnClickListener(this);
		findViewById(R.id.goods_detail_sub_btn).setOnClickListener(this);
		findViewById(R.id.goods_detail_add_btn).setOnClickListener(this);
		findViewById(R.id.goods_detail_hm_btn).setOnClickListener(this);
		findViewById(R.id.goods_detail_danm_layout).setOnClickListener(this);
		limit_addcart.setOnClickListener(this);
		findViewById(R.id.apllay_try_btn).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.hemai_rule).getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mCtx, HemaiFlowActivity.class));
			}
		});
		numTv = (TextView) findViewById(R.id.goods_detail_num_tv);
		iconIv = (ImageView) findViewById(R.id.goods_detail_ic);
		hmListLayout = (LinearLayout) findViewById(R.id.goods_detail_hm_list_layout);

		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
		detail_car_num = (TextView) findViewById(R.id.detail_car_num);
		detail_car = findViewById(R.id.detail_car);
		goods_detail_assess_list = (HorizontalGallery) findViewById(R.id.goods_detail_assess_list);
		goods_detail_assess_list.setSlotInCenter(false);
		goods_detail_assess_list.setOnEndFlingListener(new OnEndFlingListener() {
			@Override
			public void onEndFling(TosGallery v) {
				// After a fling the counter shows the 1-based position over the adapter count;
				// position 2 of 5 shows "3/5".
				int positon = v.getSelectedItemPosition();
				if (positon >= 0 && positon < goods_detail_assess_list.getAdapter().getCount()) {
					if (goods_detail_assess_num != null) {
						goods_detail_assess_num.setText(positon + 1 + "/" + goods_detail_assess_list.getAdapter().getCount());
					}
				}

			}
		});
		goods_detail_assess_list.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(TosAdapterView<?> parent, View view, int position, long id) {
				// Opens the review viewer with the adapter's full review list and the tapped
				// index.
				new IntentUtils().GoFruitAccessInfo(mCtx, ((FruitAccessAdapter) parent.getAdapter()).getData(), position, null);
			}
		});
		goods_detail_assess_num = (TextView) findViewById(R.id.goods_detail_assess_num);
		// Sends "destroy" and the cart-tab broadcast so other listeners can close and switch to
		// the cart, then finishes this screen.
		detail_car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent("destroy"));
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(getResources().getString(R.string.tab_cart_fragment)));
				GoodsDetailActivity.this.finish();
			}
		});
		limit_tocartfm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the normal cart button, except the first broadcast is "destroylimit".
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent("destroylimit"));
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(getResources().getString(R.string.tab_cart_fragment)));
				GoodsDetailActivity.this.finish();
			}
		});

	}

	/**
	 * Called from detailTermination with the server item; a null item leaves the screen as it was.
	 */
	private void initByData(Fruit data) {
		if (data != null) {
			mImageLoader.displayImage(data.getImgDetail(), iconIv,
					new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loadfail_256).showImageOnFail(R.drawable.loadfail_256)
							.showImageOnLoading(R.drawable.loading_256).cacheOnDisk(false).cacheInMemory(true).build());

			((TextView) findViewById(R.id.goods_detail_name_tv)).setText("" + data.getName());
			((TextView) findViewById(R.id.goods_detail_origin_tv)).setText("产地：" + data.getBasename());
			((TextView) findViewById(R.id.goods_detail_model_tv)).setText("规格：" + data.getModel());
			((TextView) findViewById(R.id.goods_detail_desc_tv)).setText(data.getFeature());
			((TextView) findViewById(R.id.goods_detail_price_tv)).setText("￥" + mkPrice(RegUtils.formatCoin(Double.parseDouble(data.getPrice())), 21, 15));
			// Shows the single price with a strike-through line; the same value, formatted, also
			// fills the per-unit price field below.
			TextView detail_single_price = (TextView) findViewById(R.id.detail_single_price);
			detail_single_price.setText("￥" + data.getSinglePrice());
			detail_single_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Stays -1 unless less is all digits; for example, "3" shows the remaining-count text
			// from lessHit, while "0" or a missing value shows "合买达成".
			int count = -1;

			if (data.getLess() != null && data.getLess().matches("\\d+")) {
				count = Integer.parseInt(data.getLess());
			}

			if (count > 0) {
				((TextView) findViewById(R.id.goods_detail_hm_num_tv)).setText(RegUtils.handleNull(data.getLessHit()));
			} else {
				((TextView) findViewById(R.id.goods_detail_hm_num_tv)).setText("合买达成");
			}

			((TextView) findViewById(R.id.goods_detail_hm_total_tv)).setText(RegUtils.handleNull(data.getNeedHit()));
			((TextView) findViewById(R.id.goods_detail_dm_price_tv)).setText(mkPrice("￥" + RegUtils.formatCoin(Double.parseDouble(data.getSinglePrice())), 13, 10));
			((TextView) findViewById(R.id.goods_detail_hm_btn)).setText("加入购物车");
			// Cleared first because this method runs again on each resume; without it the gallery
			// images would pile up.
			detailLayout.setVisibility(View.VISIBLE);
			detailLayout.removeAllViews();

			// Adds one full-width image per detail URL; the height follows the image bounds, and
			// the loading drawable shows until the download finishes.
			for (int i = 0; i < data.getJiditus().length; i++) {
				String url = data.getJiditus()[i];
				ImageView iv = new ImageView(this);
				detailLayout.addView(iv);
				iv.setImageResource(R.drawable.loading_256);
				iv.setScaleType(ScaleType.FIT_XY);
				iv.setAdjustViewBounds(true);
				LayoutParams lp = iv.getLayoutParams();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;
				iv.setLayoutParams(lp);

				mImageLoader.displayImage(url, iv,
						new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_256).cacheOnDisk(false).cacheInMemory(true).build());
			}
			// 不能试吃
			if (RegUtils.CheckStringToNull(mFruit.getFavorEat()) || mFruit.getFavorEat().equals("不允许试吃"))
				findViewById(R.id.apllay_try_btn).setSelected(false);
			else
				findViewById(R.id.apllay_try_btn).setSelected(true);

			// The tag is expected to hold the review list; when it is non-empty the counter starts
			// at "1/n" with a new adapter, and any exception is only printed.
			if (data.getTag() != null && data.getTag() instanceof List && ((List<FruitAccess>) data.getTag()).size() > 0) {
				try {
					List<FruitAccess> infos = (List<FruitAccess>) data.getTag();
					findViewById(R.id.fruit_comment_none).setVisibility(View.GONE);
					findViewById(R.id.fruit_comment_info).setVisibility(View.VISIBLE);
					goods_detail_assess_num.setText(1 + "/" + infos.size());
					FruitAccessAdapter adapter = new FruitAccessAdapter(mCtx, mImageLoader);
					goods_detail_assess_list.setAdapter(adapter);
					adapter.setData(infos);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				findViewById(R.id.fruit_comment_none).setVisibility(View.VISIBLE);
				findViewById(R.id.fruit_comment_info).setVisibility(View.GONE);
			}

			// The fresh item replaces mFruit before the sale fields are copied, so the later cart
			// and trial actions use server data.
			mFruit = data;
			state = mFruit.getState();
			starttime = mFruit.getStartTime();
			systemTime = mFruit.getSystemTime();
			// Restarts the countdown on every detail load, including the reload on each resume.
			postTime(starttime, systemTime, true);
			// Picks one bottom panel: "0" shows the simple hint, "1" the start-hour hint, "2" and
			// "4" the countdown block, and "3" the normal group-buy bar; any other value leaves
			// the panels unchanged.
			switch (state) {
				case "0":
					limit_simple_rl.setVisibility(View.VISIBLE);
					kaiqiang_time_ll.setVisibility(View.GONE);
					showtime_ll.setVisibility(View.GONE);
					normal_detail_rl.setVisibility(View.GONE);
					tv_simple_hint.setText(mFruit.getHint());
					break;
				case "1":
					limit_simple_rl.setVisibility(View.GONE);
					kaiqiang_time_ll.setVisibility(View.GONE);
					showtime_ll.setVisibility(View.VISIBLE);
					normal_detail_rl.setVisibility(View.GONE);
					start_hour.setText(mFruit.getHint());
					break;
				case "2":
					limit_simple_rl.setVisibility(View.GONE);
					kaiqiang_time_ll.setVisibility(View.VISIBLE);
					showtime_ll.setVisibility(View.GONE);
					normal_detail_rl.setVisibility(View.GONE);
					break;
				case "3":
					limit_simple_rl.setVisibility(View.GONE);
					kaiqiang_time_ll.setVisibility(View.GONE);
					showtime_ll.setVisibility(View.GONE);
					normal_detail_rl.setVisibility(View.VISIBLE);
					break;
				case "4":
					limit_simple_rl.setVisibility(View.GONE);
					kaiqiang_time_ll.setVisibility(View.VISIBLE);
					showtime_ll.setVisibility(View.GONE);
					normal_detail_rl.setVisibility(View.GONE);
					break;
			}
		}

	}

	private void refresh() {
		DateUtils.getCurrentDate("yyyy-MM-dd");
		DateUtils.getCurrentDate("HH:mm:ss");
		// Restarts the countdown from the same stored start and system times as the last detail
		// load.
		postTime(starttime, systemTime, true);
	}

	private void postTime(String relative, String currentTime, boolean isDay) {

		// DateUtils turns the start time and the server's current time into the value passed to
		// CountdownView.start.
		timeStamp = DateUtils.getStringFromTimeValue(relative, currentTime, isDay);

		detail_limit_time.start(timeStamp);
		// Each call replaces runnable, so onDestroy can remove only the tick posted last; the tick
		// runs once, after 1000 ms, and calls updateShow(1).
		runnable = new Runnable() {
			@Override
			public void run() {
				detail_limit_time.updateShow(1);
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * 合买列表
	 */
	private void initHmList(final List<FruitGroupUserImg> mlist) {
		// Does nothing for a null list or before the layout is bound; otherwise it rebuilds the
		// avatar block from scratch.
		if (hmListLayout != null && mlist != null) {
			hmListLayout.removeAllViews();
			if (mlist.size() >= 0) {
				View childView = View.inflate(this, R.layout.fruit_detail_hm_item, null);
				hmListLayout.addView(childView);
				final TextView show_user_img = (TextView) childView.findViewById(R.id.show_user_img);
				final GridView grid = (XiandaGridView) childView.findViewById(R.id.gird_user_img);
				// 展示5个
				final List<FruitGroupUserImg> initImg = new ArrayList<FruitGroupUserImg>();
				// Keeps at most the first five users for the collapsed view; for example, 8 users
				// show 5 at first, and tapping the toggle shows all 8.
				for (int i = 0; i < 5 && i < mlist.size(); i++) {
					initImg.add(mlist.get(i));
					LogUtils.d("Headimg", initImg.get(i).getHeadimg());
				}
				final UserImageAdapter adapter = new UserImageAdapter(mCtx, mImageLoader);
				adapter.setData(initImg);
				grid.setAdapter(adapter);
				// With five or fewer users there is nothing to expand, so the toggle is hidden but
				// still takes up space.
				if (mlist.size() <= 5) {
					show_user_img.setVisibility(View.INVISIBLE);
				}
				// An empty list gets one blank entry, so the grid shows a single placeholder cell
				// instead of nothing.
				if (mlist.size() == 0) {
					adapter.setData(new ArrayList<FruitGroupUserImg>() {
						{
							add(new FruitGroupUserImg());
						}
					});
				}

				show_user_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Expands only when the label reads "展开" and there are more than five
						// users; every other tap collapses back to the first five.
						if (show_user_img.getText().equals("展开") && mlist.size() > 5) {
							show_user_img.setText("收起");
							adapter.setData(mlist);
						} else {
							show_user_img.setText("展开");
							adapter.setData(initImg);
						}
					}
				});
			}
		}
	}

	/**
	 * Enlarges the part before the dot to sizeMax dp and the two characters after it to sizeMin
	 * dp; for example, "12.50" with 21 and 15 gives "12" at 21dp and "50" at 15dp, and a string
	 * without a dot is returned unstyled.
	 */
	private CharSequence mkPrice(String content, int sizeMax, int sizeMin) {
		Spannable span = new SpannableString(content);

		int fristindex = content.indexOf(".");
		if (fristindex != -1) {
			// A leading "￥" inside content is sized with the integer part, which is why the main
			// price prepends its "￥" outside this call.
			span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, sizeMax)), 0, fristindex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, sizeMin)), fristindex + 1, fristindex + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		return span;
	}

	/**
	 * 数据有误捕捉异常
	 */

	private void dataErr(String content) {
		ToastUtils.showShortToast(this, content);
	}

	private TerminationTask<Fruit> detailTermination = new TerminationTask<Fruit>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<Fruit> data) {
			// On success the detail screen is filled; otherwise only a short toast is shown.
			if (isSuccess)
				initByData(data.getDataResult());
			else
				dataErr("未获取到水果详情");
		}
	};

	//合买用户头像
	private TerminationTask<List<FruitGroupUserImg>> imgTermination = new TerminationTask<List<FruitGroupUserImg>>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<List<FruitGroupUserImg>> data) {
			// Failures are ignored, leaving any avatar list already shown.
			if (isSuccess)
				initHmList(data.getDataResult());
		}
	};

	/**
	 * 发出请求 获取水果数据
	 */
	private void requestDetail() {
		// Sends the group code resolved at construction together with the item code; the new
		// handle replaces any earlier one in mHttpHandler.
		final String itemcd = mFruit.getItemcd();
		mHttpHandler = serv.getGoodsDetail(this, groupcd, itemcd, detailTermination);
	}

	/**
	 * 广播接受者 购物车变化时刷新购物车数量
	 */
	private BroadcastReceiver detailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// handleNull lets a null action be compared, and only the cart-change action refreshes
			// the badges.
			String action = RegUtils.handleNull(intent.getAction());
			if (getResources().getString(R.string.tab_cart_note).equals(action)) {
				setCartNum();
			}
		}
	};

	/**
	 * 更换数量
	 *
	 * @param num
	 */
	private void changeNum(int num) {
		if (numTv != null) {
			numTv.setText("" + num);
		}
	}

	private TerminationTask<ShareBody> termination = new TerminationTask<ShareBody>() {

		@Override
		public void onTermination(boolean isSuccess, DataResult<ShareBody> data) {
			// Stores the share body on the shared dialog whether or not the request succeeded.
			sharebody = data.getDataResult();
			ShareDialog.getInstance().setShareBody(sharebody);
		}
	};

	private TerminationTask<String> checkForetasteTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			// On success the trial application screen opens with the current item; otherwise the
			// server's message is shown.
			if (isSuccess)
				startActivity(new Intent(mCtx, ApplyForetasteActivity.class).putExtra("fruit", mFruit));
			else
				makeToastContent(RegUtils.handleNull(data.getDataResult()));

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both add buttons share this path: flash-sale items require a logged-in user, then
			// addLimitCar must pass before anything is added.
			case R.id.limit_addcart:
			case R.id.goods_detail_hm_btn:
				if (mFruit.isSeckill()
						&& RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
					startActivity(new Intent(mCtx, LoginActivity.class));
					break;
				}
				if (addLimitCar()) {
					try{
						if (mGroup == null || RegUtils.CheckStringToNull(mGroup.getGroupcd())) {
							makeToastContent("无法购买当前商品");
							return;
						}
						// Adds num separate clones, each tagged with the leader-buy way; a
						// quantity of 3 makes three addCar calls, and checkCarSize in finally runs
						// even after the early return above.
						for (int i = 0; i < num; i++) {
							Fruit fruit = new Fruit();
							fruit.clone(mFruit, true);
							fruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
							XiandaApplication.addCar(fruit);
						}
						ToastUtils.showShortToast(mCtx, "加入购物车成功");
					}catch (XiandaBusinessException e){
						e.printStackTrace();
					}finally {
						XiandaApplication.checkCarSize();
					}
				}
				break;
			case R.id.goods_detail_sub_btn:
				// The quantity floor is 1; the plus button below has no upper bound here, and
				// stock is only checked in addLimitCar.
				if (num > 1) {
					num--;
					changeNum(num);
				}
				break;
			case R.id.goods_detail_add_btn:
				num++;
				changeNum(num);
				break;
			case R.id.goods_detail_danm_layout:
				// The single-buy path tags clones with the free-buy way and skips both the login
				// and addLimitCar checks.
				try{
					if (mGroup == null || RegUtils.CheckStringToNull(mGroup.getGroupcd())) {
						makeToastContent("无法购买当前商品");
						return;
					}
					for (int i = 0; i < num; i++) {
						Fruit fruit = new Fruit();
						fruit.clone(mFruit, true);
						fruit.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
						XiandaApplication.addCar(fruit);
					}
					ToastUtils.showShortToast(mCtx, "加入购物车成功");

				}catch (XiandaBusinessException e){
                    e.printStackTrace();
				}finally {
					XiandaApplication.checkCarSize();
				}

				break;

			case R.id.apllay_try_btn:
				// A trial needs a logged-in user; the server decides eligibility and replies
				// through checkForetasteTermination.
				if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
					startActivity(new Intent(mCtx, LoginActivity.class));
					break;
				}
				mHttpHandler = serv.checkForetaste(mCtx, XiandaApplication.getUser_2().getId(), mFruit.getItemcd(), mGroup.getGroupcd(), checkForetasteTermination);
				break;
			case R.id.goods_detail_back_btn:
				finish();
				break;
			case R.id.goods_detail_share_btn:
				// Only a null user id sends the user to login; the dialog opens first, and the
				// share body is filled in when termination receives it.
				if (XiandaApplication.getUser_2().getId() == null) {
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					break;
				}
				ShareDialog.getInstance().setCallBackListener(this).CreateDialog(mCtx);
				mHttpHandler = serv.shareDetails(mCtx, XiandaApplication.getGroup().getGroupcd(), mFruit.getItemcd(), "fruitDetail", XiandaApplication.getCity().getCitycd(), termination);
				break;
		}
	}

	@Override
	public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate t) {
		// Returns null and does nothing with the share operation.
		return null;
	}

	/*
	 * 分享成功后添加积分
	 */
	@Override
	public int callBack(ShareDialog.ShareOperate t, int position) {
		// Runs after a share: it asks the server to add points and shows the server's message
		// whether or not the request succeeds; the return value is always 0.
		makeToastContent("开始添加积分");
		mHttpHandler = serv.AddPointsByShare(mCtx, XiandaApplication.getUser_2().getId(), "fruitDetail", null, XiandaApplication.getGroup().getGroupcd(), XiandaApplication.getCity().getCitycd(), mFruit.getItemcd(), new TerminationTask<String>() {
			@Override
			public void onTermination(boolean isSuccess, DataResult<String> data) {
				if (isSuccess) {
					makeToastContent(data.getDataResult());
				} else
					makeToastContent(data.getDataResult());
			}
		});
		return 0;
	}


	@Override
	public void onEnd(CountdownView cv) {
		// When a countdown ends, refresh starts it again from the stored times.
		refresh();
	}

	private boolean addLimitCar() {
		// State "4" shows the limit dialog with type "1" and the item's hint, and confirming it
		// opens GoMyChance with times and closes this screen; the method returns false so nothing
		// is added.
		if (mFruit == null || "4".equals(state)) {
			LimitDialog dialog = LimitDialog.getInstance();
			CheckCarBean.DataBean data = new CheckCarBean().new DataBean();
			data.setType("1");
			data.setHint(mFruit.getHint());
			if (data != null) {
				dialog.setGroupContent(data);
				dialog.CreateDialog(this, new LimitDialog.TabCartCallBack() {
					@Override
					public void callback() {
						new IntentUtils().GoMyChance(GoodsDetailActivity.this, times, 1);
						GoodsDetailActivity.this.finish();
					}
				});
			} else {
				makeToastContent("没有秒杀资格");
			}
			return false;
		} else {
			String instocknum = mFruit.getInstocks();
			// A missing or non-integer stock value counts as 0, which leads to the "库存不足" toast
			// below.
			if (RegUtils.CheckStringToNull(instocknum)) {
				instocknum = "0";
			}
			if (!RegUtils.isInteger(instocknum)) {
				instocknum = "0";
			}
			int instock = Integer.parseInt(instocknum);
			if (instock > 0) {
				LinkedHashMap<Fruit, Integer> mCar = XiandaApplication.getCar();
				Iterator<Map.Entry<Fruit, Integer>> it = mCar.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Fruit, Integer> entry = (Map.Entry<Fruit, Integer>) it.next();
					Fruit mCarFruit = entry.getKey();
					// 判断库存
					if (mCarFruit.getItemcd().equals(mFruit.getItemcd()) && !mFruit.isPurchase()) {
						Integer va = entry.getValue();
						int ba = va;
						if (ba >= instock) {
							makeToastContent("库存不足");
							return false;
						}
					}
					// 判断是否限一个
					if (mCarFruit.getItemcd().equals(mFruit.getItemcd()) && mFruit.isPurchase()) {
						makeToastContent("限时抢购商品仅限一个！");
						return false;
					}
				}
			} else {
				makeToastContent("库存不足");
				return false;
			}

		}
		return true;
	}

}
