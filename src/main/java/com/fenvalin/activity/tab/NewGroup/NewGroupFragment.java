/*
 * Drives the group home tab. It reads the cached group and city from XiandaApplication and, when
 * there is no group, shows an empty search prompt. When there is a group, it fires a chain of
 * server requests for the group's details, top banner, round category icons, activity strip and
 * fruit lists. Each request goes through serv, stores its handler in mHttpHandler and mHandlers,
 * and reports to a TerminationTask field whose onTermination fills the matching views on success.
 * A group-detail result can replace mGroup and re-run the icon, strip, banner and fruit requests.
 * A local broadcast receiver, registered in onCreate and removed in onDestroy, feeds in location,
 * location-failure and new-group events, and the city-list result is matched against the located
 * city, waiting on a background thread if no location has arrived yet.
 */
package com.fenvalin.activity.tab.NewGroup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvalin.BaseFragment;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.activity.leader.View.GroupPopWindow;
import com.fenvalin.activity.tab.NewGroup.adapter.GroupCategoryAdapter;
import com.fenvalin.activity.tab.NewGroup.adapter.GroupRecommendAdapter;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.GroupLeader;
import com.fenvalin.activity.tab.group.GroupServ;
import com.fenvalin.activity.tab.group.adapter.BannerXAdapter;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.bean.ActivityBanner;
import com.fenvalin.bean.CategoryGroup;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Classify;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.GroupFruits;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.Location;
import com.fenvalin.bean.Recommend;
import com.fenvalin.bean.RoundImg;
import com.fenvalin.bean.StarUserIcon;
import com.fenvalin.dialog.GroupLessDialog;
import com.fenvalin.dialog.TabGroupDialog;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.helper.SDCardHelper;
import com.fenvalin.httpEry.Server;
import com.sydaria.view.ExtendedListView;
import com.sydaria.view.LinearToListView;
import com.sydaria.view.PullZoomScrollView;
import com.sydaria.view.WaterDropView;
import com.sydaria.view.autoscrollviewpager.AutoScrollViewPager;
import com.sydaria.view.pulltozoomview.PullToZoomBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Besides the screen itself, this fragment serves as the cart callback for adapters (the two
 * callBack overloads), the scroll-position listener for an ExtendedListView, the share callback
 * for GroupLessDialog and the like/unlike callback for GroupRecommendAdapter.
 */
public class NewGroupFragment extends BaseFragment implements
		CallBackHandleInterface<Fruit>, View.OnClickListener,
		ExtendedListView.OnPositionChangedListener, GroupLessDialog.GroupLessShareInterface, SpraiseCallback {
	// Layout
	private TextView club_name;
	private TextView group_name; // 团坐标名称
	private View group_add; // 团坐标 添加
	private TextView go_star_friend; // 跳转到明星好友圈

	/**
	 * Holds the latest successful fruit-list result; fruitTermination overwrites it on every
	 * success before reading its recommend and classify parts.
	 */
	private GroupFruits groupFruits;
	private GroupFruits groupFruits2;
	/**
	 * Set to true by the pull-zoom onScroll callback; no code in this class sets it back to false.
	 */
	public static boolean IS_SCROLL = false;
	private TextView null_title;
	private LinearLayout category_group_rel;
	private LinearToListView group_categroy_fruits;
	public static boolean isFirst = true;
	/**
	 * Receives position minus one in onPositionChanged, so the first list position maps to 0.
	 */
	private int mScrollBarPosition = -1; // 记录 --- 位置
	private ImageView without_fee;
	private LinearLayout activity_total;
	private PullZoomScrollView scroll_root;
	private ImageView header_background;
	private TextView group_cqjd;
	private TextView group_ship_date;
	private WaterDropView group_sign;
	private RelativeLayout group_order_head;
	private TextView group_ship_address;
	private RelativeLayout group_head;

	// Str
	private String[] receiverActions = null;

	// entity类
	private City mCity = XiandaApplication.getCity();
	/**
	 * Both this field and mCity are read from XiandaApplication once, when the fragment object is
	 * built. Later changes in the application are picked up only where this class assigns the
	 * fields itself: grouptermination for mGroup, and cityTermination and CkLocation for mCity.
	 */
	private Group mGroup = XiandaApplication.getGroup();

	private RelativeLayout to_location;
	private RelativeLayout location_down;

	private LinearLayout llDot;

	private GroupRecommendAdapter recommendAdapter;
	private GroupCategoryAdapter adapter;
	private AutoScrollViewPager Group_pager;

	private TextView club_hint;

	private ImageView group_title_recommend;

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;

	private LinearLayout round_img;
	private LinearLayout roundimg_container1;
	private LinearLayout roundimg_container2;
	private LinearLayout roundimg_container3;
	private LinearLayout roundimg_container4;

	private ImageView roundimg1;

	private RelativeLayout community_center;
	private RelativeLayout empty_layout_newGroup;

	private Layout empty_layout;

	/**
	 * Filled by initCategoryFruits with each category grid, so that fruitTermination can call
	 * notifyDataSetChanged on them instead of inflating the blocks again once VIEW_IS_OVER is
	 * true.
	 */
	private List<GridLayoutByCategory> categoryViews = new ArrayList<GridLayoutByCategory>();
	private List<Recommend> oldRecommendFruits = new ArrayList<Recommend>();
	private List<List<Fruit>> oldCategoryFruits = new ArrayList<List<Fruit>>();

	/**
	 * Once true, new fruit results only refresh the existing category grids. It is set only in
	 * fruitTermination, and only when DEFAULT_GROUP has already been cleared by a group-detail
	 * result.
	 */
	private boolean VIEW_IS_OVER = false;
	/**
	 * Starts true and is cleared in grouptermination after XiandaApplication.setGroup accepts the
	 * loaded group. While it stays true, every fruit result rebuilds the category blocks.
	 */
	private boolean DEFAULT_GROUP = true;

	private TextView hint_search_text;
	private TextView search_group_btn;

	private TextView roundtext1;
	private TextView roundtext2;
	private TextView roundtext3;
	private TextView roundtext4;
	private List<TextView> roundtextlist;
	private List<ImageView> imgviewlist;
	private List<ImageView> activitybannerlist;
	private List<LinearLayout> containerlist;

	private TextView group_title_top;
	private LinearLayout star_friends_group;

	private ImageView pre_self;

	private ImageView activity_area;

	/**
	 * Rebuilt on every successful activity-strip result. Entry i describes the strip image tagged
	 * with i, which is how activityclick finds the entry for a tapped view.
	 */
	private List<ImageData> imgdatalist;

	/**
	 * Reads the Integer tag that activitytermination set on the tapped strip image and uses it as
	 * an index into imgdatalist. It then routes on the entry's cls; a cls value outside the three
	 * checked below does nothing.
	 */
	private View.OnClickListener activityclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageData imgdata = imgdatalist.get((int) v.getTag());
			// For "8" and "3" the same H5 page is opened; "3" differs only in passing
			// FLAG_ACTIVITY_NO_HISTORY. "5" passes the entry's times value to the limit-sale page.
			if ("8".equals(imgdata.getCls())) {
				new IntentUtils().GoH5Activity(mContext, imgdata, null);
			} else if ("5".equals(imgdata.getCls())) {
				// 去往超时抢购，需要传入的id是超时抢购的ID(time)
				new IntentUtils().GoLimitActivity(mContext, imgdata.getTimes(),
						null);
			} else if ("3".equals(imgdata.getCls())) {
				new IntentUtils().GoH5Activity(mContext, imgdata,
						IntentUtils.IntentFlag.FLAG_ACTIVITY_NO_HISTORY);
			}
		}
	};

	/**
	 * True while the pull-zoom view reports scrolling and false after endingScorll.
	 * grouptermination skips the fruit request while it is true.
	 */
	private boolean onScroll = false;

	private Location currentLocation;
	private TextView location_name;
	private ImageView imageView;

	private SDCardHelper sdCardHelper;

	/**
	 * Every request helper appends its handler here, because mHttpHandler keeps only the most
	 * recent one. The list is never trimmed, so it grows with each request the fragment makes.
	 */
	private List<HttpHandler<?>> mHandlers = new ArrayList<HttpHandler<?>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The action array is built here, after the fragment is attached, because getResources
		// needs the attached context. registBroadCast must come after it, since it iterates
		// receiverActions to build the filter.
		super.onCreate(savedInstanceState);
		// 初始化广播注册项
		receiverActions = new String[] { "com.fenvalin.main.cart.size",
				getResources().getString(R.string.tab_location_receiver),
				getResources().getString(R.string.xianda_location_failed_receiver),
				getResources().getString(R.string.tab_group_fragment) };
		// 绑定广播
		registBroadCast();
	}


	/**
	 * Puts all four actions into a single IntentFilter, so groupReceiver gets every one of them
	 * and must tell them apart by action string in onReceive.
	 */
	private void registBroadCast() {
		IntentFilter groupFilter = new IntentFilter();
		groupFilter.setPriority(99);
		for (String action : receiverActions)
			groupFilter.addAction(action);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				groupReceiver, groupFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it, the receiver would keep a reference
		// to this fragment after it is destroyed.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				groupReceiver);
		// Cancels every request this fragment started.
		if (mHttpHandler != null)
			mHttpHandler.cancel(true);
		// Null entries are skipped, since a helper may add a null handler if serv returned none.
		for (HttpHandler<?> handler : mHandlers)
			if (handler != null)
				handler.cancel(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and the framework attaches the returned view to
		// the container itself.
		return inflater.inflate(R.layout.fragment_group_new, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// init must run first, because initData hands group_categroy_fruits (found in init) to the
		// recommend adapter.
		init(view);
		initData();
		// The empty branch shows the search prompt and hides the scroll content. It still requests
		// a banner: with a null city, initBanner falls back to "BJ".
		if (!checkGroup()) { // 如果没有缓存
			null_title.setVisibility(View.VISIBLE);
			empty_layout_newGroup.setVisibility(View.VISIBLE);
			hint_search_text.setVisibility(View.VISIBLE);
			search_group_btn.setVisibility(View.VISIBLE);
			search_group_btn.setClickable(true);
			scroll_root.setVisibility(View.INVISIBLE);

			search_group_btn.setOnClickListener(this);

			// An empty list is set here so that imglist is not null when no round-icon request has
			// been made.
			imglist = new ArrayList();
			initBanner(null);

		} else {

			null_title.setVisibility(View.INVISIBLE);
			scroll_root.setVisibility(View.VISIBLE);
			empty_layout_newGroup.setVisibility(View.GONE);
			hint_search_text.setVisibility(View.INVISIBLE);
			search_group_btn.setVisibility(View.INVISIBLE);

			// Writes the cached group back to the application before the detail request runs.
			// grouptermination may later replace it with the server's copy.
			XiandaApplication.setGroup(mGroup);
			group_name.setText("Club:" + mGroup.getName());
			achiGroupDetail(mGroup);

			initBanner(mGroup.getCity());// 获取欢迎条
			achiRoundImg(mGroup.getGroupcd()); // 获取圆形图标
			achiActivityBanenr(mGroup.getGroupcd()); // 获取小条
			// Tells the category tab to refresh for the group already known. grouptermination
			// sends the same broadcast again when a fresher group arrives.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					new Intent().setAction(getResources().getString(
							R.string.tab_category_fragment_refresh)));
		}

		// With no cached city code, the city list is fetched, and cityTermination will choose a
		// city. Otherwise the club title is set from the cached group.
		if (!checkCity()) { // 还没城市信息
			syncCities();
		} else {
			club_name.setText(mGroup.getName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests the activity strip again on every resume, so it reflects the current group. On
		// the first show, this runs after the request made in onViewCreated.
		achiActivityBanenr(mGroup.getGroupcd()); // 获取小条
	}

	// 初始化view
	private void init(View view) {

		// All four lists are filled in a fixed order, so index i in a server result lines up with
		// view i. For example, round icon 0 goes to round_img1, round_text1 and
		// roundimg_container1.
		imgviewlist = new ArrayList<ImageView>();
		roundtextlist = new ArrayList();
		activitybannerlist = new ArrayList<ImageView>();
		containerlist = new ArrayList<LinearLayout>();

		round_img = (LinearLayout) view.findViewById(R.id.round_img);
		activity_total = (LinearLayout) view.findViewById(R.id.activity_total);
		group_name = (TextView) view.findViewById(R.id.group_name);
		group_add = (View) view.findViewById(R.id.group_add);
		community_center = (RelativeLayout) view
				.findViewById(R.id.community_center);
		Group_pager = (AutoScrollViewPager) view.findViewById(R.id.Group_pager);
		// The top banner pager auto-advances every 4000 ms once loadBanner calls startAutoScroll.
		Group_pager.setInterval(4000);

		null_title = (TextView) view.findViewById(R.id.null_title);
		hint_search_text = (TextView) view.findViewById(R.id.hint_search_text);
		search_group_btn = (TextView) view.findViewById(R.id.search_group_btn);
		null_title.setVisibility(View.INVISIBLE);
		scroll_root = (PullZoomScrollView) view.findViewById(R.id.scroll_root);
		empty_layout_newGroup = (RelativeLayout) view
				.findViewById(R.id.empty_layout_newGroup);
		club_hint = (TextView) view.findViewById(R.id.club_hint);
		Group_pager.setSlideBorderMode(2);
		group_head = (RelativeLayout) view.findViewById(R.id.group_head);
		group_sign = (WaterDropView) view.findViewById(R.id.group_sign);
		group_cqjd = (TextView) view.findViewById(R.id.group_cqjd);
		group_ship_date = (TextView) view.findViewById(R.id.group_ship_date);
		group_ship_address = (TextView) view
				.findViewById(R.id.group_ship_address);
		header_background = (ImageView) view
				.findViewById(R.id.header_background);

		group_title_recommend = (ImageView) view
				.findViewById(R.id.group_title_recommend);
		star_friends_group = (LinearLayout) view
				.findViewById(R.id.star_friends_group);
		group_head = (RelativeLayout) view.findViewById(R.id.group_head);
		group_title_top = (TextView) view.findViewById(R.id.group_title_top);
		go_star_friend = (TextView) view.findViewById(R.id.go_star_friend);
		club_name = (TextView) view.findViewById(R.id.club_name);
		activity_area = (ImageView) view.findViewById(R.id.activity_area);
		pre_self = (ImageView) view.findViewById(R.id.pre_self);
		without_fee = (ImageView) view.findViewById(R.id.without_fee);
		llDot = (LinearLayout) view.findViewById(R.id.ll_home_dot);
		// 添加活动小条
		activitybannerlist.add(activity_area);
		// The activity strip order is activity_area, pre_self, without_fee. Strip entry 0 from the
		// server therefore shows in activity_area, and at most three entries are shown.
		activitybannerlist.add(pre_self);
		activitybannerlist.add(without_fee);

		img1 = (ImageView) view.findViewById(R.id.round_img1);
		img2 = (ImageView) view.findViewById(R.id.round_img2);
		img3 = (ImageView) view.findViewById(R.id.round_img3);
		img4 = (ImageView) view.findViewById(R.id.round_img4);

		imgviewlist.add(img1);
		imgviewlist.add(img2);
		imgviewlist.add(img3);
		imgviewlist.add(img4);

		roundtext1 = (TextView) view.findViewById(R.id.round_text1);
		roundtext2 = (TextView) view.findViewById(R.id.round_text2);
		roundtext3 = (TextView) view.findViewById(R.id.round_text3);
		roundtext4 = (TextView) view.findViewById(R.id.round_text4);

		roundtextlist.add(roundtext1);
		roundtextlist.add(roundtext2);
		roundtextlist.add(roundtext3);
		roundtextlist.add(roundtext4);

		roundimg_container1 = (LinearLayout) view
				.findViewById(R.id.roundimg_container1);
		roundimg_container2 = (LinearLayout) view
				.findViewById(R.id.roundimg_container2);
		roundimg_container3 = (LinearLayout) view
				.findViewById(R.id.roundimg_container3);
		roundimg_container4 = (LinearLayout) view
				.findViewById(R.id.roundimg_container4);

		containerlist.add(roundimg_container1);
		containerlist.add(roundimg_container2);
		containerlist.add(roundimg_container3);
		containerlist.add(roundimg_container4);

		to_location = (RelativeLayout) view.findViewById(R.id.to_location);
		category_group_rel = (LinearLayout) view
				.findViewById(R.id.category_group_rel);
		group_categroy_fruits = (LinearToListView) view
				.findViewById(R.id.group_categroy_fruits);
		roundimg1 = (ImageView) view.findViewById(R.id.round_img1);

		// The floating header stays hidden until the scroll listener below sees at least 10 px of
		// scroll.
		group_head.setVisibility(View.INVISIBLE);

		location_down = (RelativeLayout) view
				.findViewById(R.id.location_down);
		location_down.setOnClickListener(this);
		to_location.setOnClickListener(this);
		group_name.setOnClickListener(this);
		group_add.setOnClickListener(this);
		search_group_btn.setOnClickListener(this);
		// The top banner pager is the view that zooms when the scroll view is pulled down.
		scroll_root.setZoomView(R.id.Group_pager);
		scroll_root.setBottomTouch(false);
		group_head.setVisibility(View.INVISIBLE);
		location_down.setAlpha(0.8f);

		// Keeps the dot row in step with the banner. Only the dot whose index equals the selected
		// page is marked selected, which relies on loadBanner adding exactly one dot per page.
		Group_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 改变选中的点
				int childCount = llDot.getChildCount();
				for (int i = 0; i < childCount; i++) {
					// 要显示的图片页对应的点设置为选中状态
					if (i == arg0) {
						llDot.getChildAt(i).setSelected(true);
					}
					// 显示图片后,其余的点设置为未选中状态
					else {
						llDot.getChildAt(i).setSelected(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 设置监听
		scroll_root.setScrollViewListener(new PullZoomScrollView.ScrollViewListener() {
			public void onScrollChanged(PullZoomScrollView scrollView, int x,
										int y, int oldx, int oldy) {
				// The previous scroll offset drives the header. Below 10 px the header is hidden
				// and the location button gets its grey background. From 10 px up the header fades
				// in linearly until 100 dp, then stays fully opaque.
				if (oldy >= 10) {
					group_head.setVisibility(View.VISIBLE);
					if (oldy < dip2px(mContext, 100)) {
						// Worked example at density 3.0: 100 dp is 300 px, so an old offset of 150
						// px gives alpha 0.5, and any offset of 300 px or more takes the branch
						// below and sets alpha 1.
						float b = ((float) oldy) / dip2px(mContext, 100);
						group_head.setAlpha(b);
						if (group_head.getAlpha() == 0.0) {

						}
					}
					if (oldy >= dip2px(mContext, 100)) {
						group_head.setAlpha(1);
					}

					// The grey button background is removed while the header is showing and
					// restored in the else branch once the scroll drops below 10 px.
					location_down.setBackground(null);
				} else {
					group_head.setVisibility(View.INVISIBLE);
					location_down.setBackground(getResources().getDrawable(R.drawable.maipagegrey_button));
				}
			}

		});
		// onScroll and endingScorll bracket a pull gesture. They toggle onScroll, which
		// grouptermination checks before asking for the fruit list.
		scroll_root.setOnEndingListener(new PullZoomScrollView.OnEndingScroll() {

			@Override
			public void onScrollStart(View zoomView) {

			}

			@Override
			public void onScroll(View zoomView) {
				onScroll = true;
				IS_SCROLL = true;
			}

			@Override
			public void endingScorll(View zoomView) {
				onScroll = false;
			}
		});

	}

	// dp 转 px
	public static int dip2px(Context context, double d) {

		// Multiplies dp by the display density and adds 0.5 before the int cast, so the result is
		// rounded to the nearest pixel. For example, 100 dp at density 1.5 gives 150.5, which
		// becomes 150; at density 2.75, 10 dp gives 28.0, which becomes 28.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (scale * d + 0.5);
	}

	/**
	 * A group counts as present only if the object exists and CheckStringToNull does not flag its
	 * groupcd. The cart callbacks and initGroup use the same test.
	 */
	private boolean checkGroup() {
		return mGroup != null && !RegUtils.CheckStringToNull(mGroup.getGroupcd());
	}

	private boolean checkCity() {
		return mCity != null && !RegUtils.CheckStringToNull(mCity.getCitycd());
	}

	// 初始化数据
	private void initData() {
		// Creates the recommend adapter bound to the list view found in init, and registers this
		// fragment as its like/unlike callback. fruitTermination later feeds it data through
		// setData.
		recommendAdapter = new GroupRecommendAdapter(mContext,
				group_categroy_fruits);
		recommendAdapter.setSpraiseCallback(this);
		group_categroy_fruits.setAdapter(recommendAdapter);

	}

	/**
	 * Fills the header texts and background from mGroup. Color.parseColor throws
	 * IllegalArgumentException when a color string from the group is not in a format it accepts,
	 * and the null check covers mGroup only.
	 */
	private void initCommunitySet() {
		if (mGroup != null) {
			group_cqjd.setText(mGroup.getTurns());
			group_cqjd.setTextColor(Color.parseColor(mGroup.getLeftcolor()));
			// Drops the first five characters of the ship date and appends the delivery suffix.
			// The date string must have at least five characters, or substring throws.
			group_ship_date.setText(mGroup.getShipdate().substring(5,
					mGroup.getShipdate().length())
					+ "送货"); // 送货日期
			group_ship_date.setTextColor(Color.parseColor(mGroup
					.getRightcolor()));
			group_ship_address.setText("取货地址:" + mGroup.getShipaddress());
			group_ship_address
					.setTextColor(Color.parseColor(mGroup.getDown()));
			mImageLoader
					.displayImage(
							mGroup.getBgimg(),
							header_background,
							new DisplayImageOptions.Builder()
									.showImageForEmptyUri(
											R.drawable.group_order_header)
									.showImageOnFail(
											R.drawable.group_order_header)
									.showImageOnLoading(
											R.drawable.group_order_header)
									.imageScaleType(ImageScaleType.NONE)
									.cacheOnDisk(true).cacheInMemory(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build());
		}
	}

	private void achiDefaultGroup() {
		// Each helper below follows one pattern: start a request through serv with a fixed
		// TerminationTask, keep the handler in mHttpHandler and record it in mHandlers for
		// cancelling in onDestroy.
		mHttpHandler = serv.ahDefaultGroup(mContext, defaultgrouptermination);
		mHandlers.add(mHttpHandler);
	}

	private void achiGroupDetail(Group mg) {
		// Results go to grouptermination, which is shared with the nearby-group search in
		// initGroup, so both paths update the screen the same way.
		mHttpHandler = serv.AchiGroupDetail(mContext, mg.getGroupcd(),
				grouptermination);
		mHandlers.add(mHttpHandler);
	}

	private void achiRoundImg(String groupcd) {
		mHttpHandler = serv.achiroundimg(mContext, groupcd, roundimgtermination);
		mHandlers.add(mHttpHandler);
	}

	private void achiActivityBanenr(String groupcd) {
		mHttpHandler = serv.achiactivitybanner(mContext, groupcd,
				activitytermination);
		mHandlers.add(mHttpHandler);
	}

	private void syncCities() {
		mHttpHandler = serv.getCitys(mContext, cityTermination);
		mHandlers.add(mHttpHandler);
	}

	private void initGroup(String... params) {
		// Searches for a nearby group only when no group is cached and exactly three values are
		// given, in the order latitude, longitude, city. Any other count is ignored without error.
		if (!checkGroup() && params.length == 3) {
			mHttpHandler = serv.achiNearByGroup(mContext, params[0], params[1],
					params[2], grouptermination);
			mHandlers.add(mHttpHandler);
		}
	}

	// 获取默认团信息
	private TerminationTask<Group> defaultgrouptermination = new TerminationTask<Group>() {
		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<Group> data) {
			// A default group only fills the banner, the names and the fruit list. It does not
			// replace mGroup or clear DEFAULT_GROUP, so later fruit results keep rebuilding the
			// category blocks.
			if (isSuccess) {
				Group group = data.getDataResult();
				// A result whose groupcd is flagged by CheckStringToNull is dropped without any UI
				// change.
				if (!RegUtils.CheckStringToNull(group.getGroupcd())) {
					// 获取欢迎条
					initBanner(group.getCity());
					group_name.setText("Club:" + group.getName());
					club_name.setText(group.getName());
					// 获取水果列表
					ObtainGroupList(group);
				}
			} else {
				dataErr("没有可用的团信息");
			}
		}
	};

	// 获取团详情
	private TerminationTask<Group> grouptermination = new TerminationTask<Group>() {
		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<Group> data) {
			// A successful detail or nearby result replaces mGroup. The rest runs only when
			// XiandaApplication.setGroup returns true; then the empty prompt is hidden and the
			// icon, strip, banner and fruit requests run again for the new group.
			if (isSuccess) {
				Group group = data.getDataResult();
				if (!RegUtils.CheckStringToNull(group.getGroupcd())) {
					mGroup = group;
					if (XiandaApplication.setGroup(mGroup)) {
						DEFAULT_GROUP = false;
						club_name.setText(mGroup.getName());
						null_title.setVisibility(View.INVISIBLE);
						scroll_root.setVisibility(View.VISIBLE);
						empty_layout_newGroup.setVisibility(View.GONE);
						hint_search_text.setVisibility(View.INVISIBLE);
						search_group_btn.setVisibility(View.INVISIBLE);

						achiRoundImg(mGroup.getGroupcd());
						achiActivityBanenr(mGroup.getGroupcd());
						// The category tab and any receiver of the plain "FruitClub" action are
						// told that the group changed.
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(
										new Intent().setAction(getResources()
												.getString(
														R.string.tab_category_fragment_refresh)));
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(
										new Intent().setAction("FruitClub"));
						// While a pull gesture is in progress, the fruit request is skipped, and
						// no retry is scheduled in this class when the gesture ends.
						if (!onScroll) {
							ObtainGroupList(mGroup); // 推荐/分类列表
						}

						initBanner(mGroup.getCity());// 获取欢迎条
						club_name.setText(mGroup.getName());
					}
				}
			}
		}
	};

	/**
	 * 获取食物
	 *
	 */
	private void ObtainGroupList(Group group) {
		// Requests the recommend and category fruits for the group's code and city, and hands the
		// result to fruitTermination.
		mHttpHandler = serv.queryFruits(mContext, group.getGroupcd(),
				group.getCity(), fruitTermination);
		mHandlers.add(mHttpHandler);
	}

	private TerminationTask<GroupFruits> fruitTermination = new TerminationTask<GroupFruits>() {

		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<GroupFruits> data) {
			if (isSuccess) {
				// The recommend part is read without a null check on getRecommend, so a result
				// missing it throws here. Only a null recommends list skips the adapter update and
				// the title image.
				groupFruits = data.getDataResult();

				if (groupFruits.getRecommend().getRecommends() != null) {
					recommendAdapter.setData(groupFruits.getRecommend()
							.getRecommends());
					mImageLoader
							.displayImage(
									groupFruits.getRecommend().getBgImg(),
									group_title_recommend,
									new DisplayImageOptions.Builder()
											.showImageForEmptyUri(
													R.drawable.title_right)
											.showImageOnFail(
													R.drawable.title_right)
											.showImageOnLoading(
													R.drawable.title_right)
											.imageScaleType(ImageScaleType.NONE)
											.cacheOnDisk(true)
											.cacheInMemory(true)
											.bitmapConfig(Bitmap.Config.RGB_565)
											.build());
				}
				// First results, or results while DEFAULT_GROUP is still true, inflate the
				// category blocks from scratch. After VIEW_IS_OVER is set, only the stored grids
				// are asked to redraw.
				if (!VIEW_IS_OVER) {
					if (!RegUtils.CheckStringToNull(groupFruits.toString()))
						initCategoryFruits(groupFruits.getClassify());

				} else {
					for (GridLayoutByCategory view : categoryViews) {
						view.notifyDataSetChanged();
					}
				}

				// 获取推荐用户点赞信息
				getRecommendUserLoved(groupFruits.getRecommend()
						.getRecommends(), true);

				// The flag is set after the build above, so the first detail-driven fruit result
				// still builds the blocks and later ones only refresh.
				if (!DEFAULT_GROUP) {
					VIEW_IS_OVER = true;
				}
			} else {
				dataErr("未获取到商品列表");
			}
		}
	};

	/**
	 * Clears the container and inflates one block per category, each with a fruit grid, a title
	 * image, a footer that broadcasts the category id, and a banner pager. Each grid is also added
	 * to categoryViews and its fruit list to oldCategoryFruits.
	 */
	private void initCategoryFruits(Classify classify) {
		category_group_rel.removeAllViews();
		for (int i = 0; i < classify.getCategoryFruits().size(); i++) {
			LogUtils.d("category", "执行创建页面");
			final CategoryGroup categoryGroup = classify.getCategoryFruits().get(i);
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_category_furits, null);
			GridLayoutByCategory category_gridview = (GridLayoutByCategory) convertView
					.findViewById(R.id.category_gridview);
			ImageView title_left_img = (ImageView) convertView
					.findViewById(R.id.title_left_img);
			TextView category_bottom_hint = (TextView) convertView
					.findViewById(R.id.category_bottom_hint);
			final AutoScrollViewPager category_group_paper = (AutoScrollViewPager) convertView
					.findViewById(R.id.category_group_paper);
			category_group_paper.setSlideBorderMode(2);
			LinearLayout category_foot_bg = (LinearLayout) convertView
					.findViewById(R.id.category_foot_bg);
			// Color.parseColor throws IllegalArgumentException if the category background string
			// is not a color format it accepts.
			category_foot_bg.setBackgroundColor(Color
					.parseColor(categoryGroup.getBackground()));

			category_group_paper.setSlideBorderMode(2);
			category_gridview.setScreenSizeWidth(screenSizeWidth);
			mImageLoader
					.displayImage(
							categoryGroup.getCategoryImg(),
							title_left_img,
							new DisplayImageOptions.Builder()
									.showImageForEmptyUri(R.drawable.title_left)
									.showImageOnFail(R.drawable.title_left)
									.showImageOnLoading(R.drawable.title_left)
									.imageScaleType(ImageScaleType.NONE)
									.cacheOnDisk(true).cacheInMemory(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build());
			category_bottom_hint.setText(categoryGroup.getName());

			List<Fruit> showFruit = new ArrayList<Fruit>();
			adapter = null;
			// A grid adapter is created only when the category has an image, an id and at least
			// one fruit. Otherwise the grid is given a null adapter and shows nothing.
			if (categoryGroup.getImg() != null && categoryGroup.getId() != null && categoryGroup.getCategoryFruits().size() != 0) {
				adapter = new GroupCategoryAdapter(mContext, categoryGroup
						.getImg(), categoryGroup.getId(), categoryGroup
						.getCategoryFruits().size());
			}
			showFruit.addAll(categoryGroup.getCategoryFruits());
			// 点击空白地方跳入更多页面，显示该分类的所有产品
			category_foot_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the footer asks the category tab, by local broadcast, to open this
					// category's id. The final categoryGroup captured for each loop pass keeps
					// each footer bound to its own category.
					Intent intent = new Intent(getResources().getString(
							R.string.tab_category_fragment));
					intent.putExtra("id", categoryGroup.getId());
					LogUtils.d(TAG, categoryGroup.getId());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);
				}
			});

			// Data is set only when an adapter exists. The toString check tests the list's text
			// form, not its size.
			if (!RegUtils.CheckStringToNull(showFruit.toString()) && adapter != null) {
				adapter.setData(showFruit);
			}
			categoryViews.add(category_gridview);// 用来刷新的
			category_gridview.setAdapter(adapter);

			category_gridview.getChildAt(categoryGroup.getCategoryFruits().size());
			oldCategoryFruits.add(showFruit);
			// 得到分类用户的点赞信息
			geCategorytUserLoved(categoryGroup.getCategoryFruits(), true);

			// 显示分类 banner
			int length = categoryGroup.getBanners().size();
			List<ImageData> result = categoryGroup.getBanners();
			ImageView[] imgs = new ImageView[length];

			// Builds one ImageView per category banner, each tagged with its ImageData so that
			// bannerClick can route the tap. Each image starts as FIT_XY and switches to
			// CENTER_CROP on layout once the bitmap has loaded.
			for (int j = 0; j < length; j++) {
				ImageData image = result.get(j);
				imgs[j] = new ImageView(mContext);
				imgs[j].setOnClickListener(bannerClick);
				imgs[j].setScaleType(ImageView.ScaleType.FIT_XY);
				imgs[j].setTag(image);

				// Category banners are cached in memory only, while the top banner in loadBanner
				// also caches on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showImageOnLoading(
								getResources().getDrawable(
										R.drawable.banner_category))
						.showImageOnFail(
								getResources().getDrawable(
										R.drawable.banner_category))
						.showImageForEmptyUri(
								getResources().getDrawable(
										R.drawable.banner_category))
						.cacheInMemory(true).cacheOnDisk(false).build();

				mImageLoader.displayImage(image.getUrl(), imgs[j], options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								if (view instanceof ImageView) {
									((ImageView) view)
											.setImageBitmap(loadedImage);
									view.addOnLayoutChangeListener(new onLayoutIistener(
											loadedImage));
								}
							}
						});

			}
			// With no banners, the pager is hidden, but it still receives an empty adapter below.
			if (imgs.length == 0) {
				category_group_paper.setVisibility(View.GONE);
			}

			BannerXAdapter categoryBannerAdapter = new BannerXAdapter(mContext,
					imgs);
			category_group_paper.setAdapter(categoryBannerAdapter);

			category_group_rel.addView(convertView);
		}
	}

	private TerminationTask<String> addSpraiseTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<String> data) {
			if (isSuccess) {
				makeToastContent("点赞成功");
				recommendAdapter.notifyDataSetChanged();
			}
		}
	};

	private TerminationTask<String> minuSpraiseTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<String> data) {
			if (isSuccess)
				recommendAdapter.notifyDataSetChanged();
			else {
				makeToastContent("用户点赞失败");
			}
		}
	};

	// 获取推荐商品用户的点赞信息
	private void getRecommendUserLoved(List<Recommend> list, boolean isflag) {
		// Only runs when isflag is false. It keeps the fruits of recommends whose type equals
		// "商品", joins their item codes with commas and, for a logged-in user, asks the server
		// which of them the user liked.
		if (!isflag) {
			List<Fruit> Flist = new ArrayList<Fruit>();

			for (Recommend recommend : list) {
				if ("商品".equals(recommend.getType())) {
					Flist.add(recommend.getFruit());
				}
			}

			// A user id flagged by CheckStringToNull counts as not logged in, and no request is
			// made.
			if (!RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
				StringBuilder sb = new StringBuilder("");
				String itemcds = "";
				for (Fruit fruit : Flist) {
					sb.append(fruit.getItemcd() + ",");
				}

				// The join leaves a trailing comma that is cut off here. For example, codes A1 and
				// B2 give "A1,B2," and then "A1,B2". An empty list gives "" and skips the request.
				itemcds = sb.toString();
				if (itemcds.length() != 0) {
					itemcds = itemcds.substring(0, itemcds.length() - 1);
					mHttpHandler = serv.queryUserLoved(mContext, itemcds,
							XiandaApplication.getUser_2().getId(),
							recommendUserLoveTermination);
					mHandlers.add(mHttpHandler);
				}
			}
		}
	}

	// 分类用户点赞
	private void geCategorytUserLoved(List<Fruit> list, boolean isflag) {
		// Same comma-join and logged-in check as getRecommendUserLoved, but over every fruit in
		// the category with no type filter. The result goes to categoryUserLoveTermination.
		if (!isflag) {
			LogUtils.d("getuserlove", "执行");
			if (!RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
				StringBuilder sb = new StringBuilder("");
				String itemcds = "";
				for (Fruit fruit : list) {
					sb.append(fruit.getItemcd() + ",");
				}

				itemcds = sb.toString();
				if (itemcds.length() != 0) {
					itemcds = itemcds.substring(0, itemcds.length() - 1);
					mHttpHandler = serv.queryUserLoved(mContext, itemcds,
							XiandaApplication.getUser_2().getId(),
							categoryUserLoveTermination);
					mHandlers.add(mHttpHandler);
				}
			}
		}
	}

	// 初始化明星好友圈
	private void initStarFriends() {
		// Adds exactly four star-friend views, reading userIcons positions 0 to 3, so the group's
		// icon list must hold at least four entries or get throws.
		group_title_top.setText(mGroup.getHint());
		List<StarUserIcon> userIcons = mGroup.getUsericons();
		int maxIconCount = 4;
		for (int i = 0; i < maxIconCount; i++) {
			StarUserIcon userIcon = userIcons.get(i);
			View starView = LayoutInflater.from(mContext).inflate(
					R.layout.item_star_friend, null);
			TextView star_user_name = (TextView) starView
					.findViewById(R.id.star_user_name);
			ImageView star_user_icon = (ImageView) starView
					.findViewById(R.id.star_user_icon);
			if (star_friends_group.getWidth() != 0) {
				// Margins are adjusted only after the row has been measured, when its width is
				// non-zero. The spare width is shared out as the right margin of each icon: if the
				// helper gives 180 px for 60 dp and the row is 1080 px, each margin is (1080 - 4 *
				// 180) / 4 = 90 px.
				int width = star_friends_group.getWidth();
				View parent = (View) star_user_name.getParent();
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) parent
						.getLayoutParams();
				// 四个头像平分剩余宽度
				int detla = (width - DensityUtil.dip2px(mContext, 60) * 4) / 4;
				LogUtils.d(TAG, "" + detla);
				p.setMargins(0, 0, detla, 0);
				parent.setLayoutParams(p);
				parent.requestLayout();
			}
			mImageLoader
					.displayImage(
							userIcon.getHeadimg(),
							star_user_icon,
							new DisplayImageOptions.Builder()
									.showImageForEmptyUri(
											R.drawable.group_order_header)
									.showImageOnFail(
											R.drawable.group_order_header)
									.showImageOnLoading(
											R.drawable.group_order_header)
									.imageScaleType(ImageScaleType.NONE)
									.cacheOnDisk(false).cacheInMemory(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build());
			// Shows only the first character of the user name followed by two asterisks, for
			// example "abc" becomes "a**". A name shorter than one character makes substring
			// throw.
			star_user_name.setText(userIcon.getUsername().substring(0, 1) + "**");
			star_friends_group.addView(starView);
		}
	}

	private TerminationTask<Map<String, String>> categoryUserLoveTermination = new TerminationTask<Map<String, String>>() {

		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<Map<String, String>> data) {
			if (isSuccess) {
				Map<String, String> dataResult = data.getDataResult();
			} else {
				if (data != null && data.getDataResult() != null) {

				}
			}
		}
	};

	private TerminationTask<Map<String, String>> recommendUserLoveTermination = new TerminationTask<Map<String, String>>() {

		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<Map<String, String>> data) {
			if (isSuccess) {
				Map<String, String> map = data.getDataResult();
				// The user's like map is handed to the recommend adapter, which applies it to its
				// rows.
				recommendAdapter.setUserSpraise(map);
			} else {
				if (data != null && data.getDataResult() != null) {

				}
			}
		}
	};

	private TerminationTask<List<ImageData>> bannertermination = new TerminationTask<List<ImageData>>() {

		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<List<ImageData>> data) {
			if (isSuccess) {
				List<ImageData> dtd = data.getDataResult();
				// A successful banner list, even an empty one, replaces the top pager's pages and
				// dots through loadBanner.
				loadBanner(dtd);
			}
		}
	};
	private List<RoundImg> imglist;
	private List<ActivityBanner> activitybanner;

	private TerminationTask<List<RoundImg>> roundimgtermination = new TerminationTask<List<RoundImg>>() {

		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<List<RoundImg>> data) {
			if (isSuccess) {
				// imglist keeps the icon list so the container click handlers can read each
				// entry's category id later. An empty list hides the whole icon row instead.
				imglist = data.getDataResult();
				if (imglist.size() != 0) {
					for (int i = 0; i < imglist.size(); i++) {
						mImageLoader
								.displayImage(
										imglist.get(i).getRecommendImg(),
										imgviewlist.get(i),
										new DisplayImageOptions.Builder()
												.showImageForEmptyUri(
														R.drawable.default_icon)
												.showImageOnFail(
														R.drawable.default_icon)
												.showImageOnLoading(
														R.drawable.default_icon)
												.imageScaleType(
														ImageScaleType.NONE)
												.cacheOnDisk(true)
												.cacheInMemory(true)
												.bitmapConfig(
														Bitmap.Config.RGB_565)
												.build());
					}

					// Reads one entry for each text view that has a matching entry.
					for (int i = 0; i < roundtextlist.size() && i < imglist.size(); i++) {
						roundtextlist.get(i).setText(imglist.get(i).getName());
					}

					// Only containers that have a matching entry get a click handler, so with two
					// entries the third and fourth keep any handler from earlier results.
					for (int j = 0; j < containerlist.size() && j < imglist.size(); j++) {
						// A copy of the loop index is needed because the anonymous listener can
						// capture only final or effectively final locals. Each handler reads
						// imglist at tap time, so it sees the list from the most recent result.
						final int finalJ = j;
						containerlist.get(j).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext
												.getResources()
												.getString(
														R.string.tab_category_fragment));
										intent.putExtra("id", imglist
												.get(finalJ).getCategoryId());
										LocalBroadcastManager
												.getInstance(mContext)
												.sendBroadcast(intent);
									}
								});
					}

				} else {
					round_img.setVisibility(View.GONE);
				}
			}
		}
	};

	private TerminationTask<List<ActivityBanner>> activitytermination = new TerminationTask<List<ActivityBanner>>() {

		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<List<ActivityBanner>> data) {
			if (isSuccess) {
				// A new imgdatalist is made before the loop, so indexes left from an earlier
				// result cannot reach activityclick. A null list changes nothing on screen, and an
				// empty one hides the strip.
				activitybanner = data.getDataResult();
				imgdatalist = new ArrayList<ImageData>();
				if (activitybanner != null) {
					if (activitybanner.size() == 0) {
						activity_total.setVisibility(View.GONE);
					} else {
						activity_total.setVisibility(View.VISIBLE);

						// Shows at most as many entries as there are strip views. Each view's
						// index tag and its imgdatalist entry are written in the same pass, which
						// keeps them aligned.
						for (int i = 0; i < activitybanner.size() && i < activitybannerlist.size(); i++) {
							mImageLoader.displayImage(
									activitybanner.get(i).getImg(),
									activitybannerlist.get(i),
									new DisplayImageOptions.Builder()
											.showImageForEmptyUri(
													R.drawable.hongbao)
											.showImageOnFail(R.drawable.hongbao)
											.showImageOnLoading(
													R.drawable.hongbao)
											.imageScaleType(ImageScaleType.NONE)
											.cacheOnDisk(true).cacheInMemory(true)
											.bitmapConfig(Bitmap.Config.RGB_565)
											.build());

							activitybannerlist.get(i)
									.setOnClickListener(activityclick);
							activitybannerlist.get(i).setTag(i);
							ImageData imgdata = new ImageData();
							imgdata.setMemo(activitybanner.get(i).getMemo());
							imgdata.setCls(activitybanner.get(i).getIclass());
							imgdata.setName(activitybanner.get(i).getName());
							imgdata.setTimes(activitybanner.get(i).getTimes());
							imgdatalist.add(imgdata);
						}
					}

				}
			}
		}
	};

	/**
	 * 初始化顶部说明图
	 *
	 * @param citycd 城市编码，为空时使用 "BJ"
	 */
	private void initBanner(String citycd) {
		// A blank city code falls back to "BJ", so the banner request is always made with some
		// city.
		citycd = RegUtils.CheckStringToNull(citycd) ? "BJ" : citycd;
		mHttpHandler = serv.achiBanner(
				mContext, citycd, bannertermination);
		mHandlers.add(mHttpHandler);
	}

	/**
	 * Forwards pull touches to the WaterDropView so it can follow the gesture height.
	 */
	private PullToZoomBase.OnTouchOpenListener onTouch = new PullToZoomBase.OnTouchOpenListener() {

		@Override
		public void onTouch(MotionEvent event) {
			group_sign.onTouchHeight(event);
		}
	};

	private void dataErr(String content) {
	}

	public View.OnClickListener bannerClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == null || !(v instanceof ImageView))
				return;
			// The tag is the ImageData set when the banner image was built. The cast assumes that
			// every ImageView using this listener was tagged that way.
			ImageData data = (ImageData) v.getTag();
			String memo = data.getMemo();
			String content = RegUtils.handleNull(data.getCls());
			// cls "2" opens the H5 page, "1" opens fruit detail with the item code taken from
			// memo, and "3" opens the H5 page without keeping it in history. Any other value does
			// nothing.
			if ("2".equals(content)) {
				// 跳转新页面
				new IntentUtils().GoH5Activity(mContext, data, null);
				return;
			} else if ("1".equals(content)) {
				Fruit mFruit = new Fruit();
				mFruit.setItemcd(data.getMemo());
				new IntentUtils().GoFruitDetail(mContext, mFruit);
			} else if ("3".equals(content)) {
				new IntentUtils().GoH5Activity(mContext, data,
						IntentUtils.IntentFlag.FLAG_ACTIVITY_NO_HISTORY);
			}
		}
	};

	// 布局变化时以居中裁剪方式重新显示图片
	private class onLayoutIistener implements View.OnLayoutChangeListener {
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
								   int bottom, int oldLeft, int oldTop, int oldRight,
								   int oldBottom) {
			// On every layout change, switches the image to CENTER_CROP and reapplies the loaded
			// bitmap, overriding the FIT_XY used while loading. The bitmap is held from the load
			// callback for as long as the listener stays attached.
			if (v instanceof ImageView) {
				((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
				((ImageView) v).setImageBitmap(mBitmap);
			}
		}

		private Bitmap mBitmap;

		private onLayoutIistener(Bitmap bitmap) {
			mBitmap = bitmap;
		}
	}

	/**
	 * 团坐标广播回调处理
	 */
	private BroadcastReceiver groupReceiver = new BroadcastReceiver() {
		// A single receiver handles all four registered actions by comparing action strings; a
		// null action is passed through RegUtils.handleNull before any comparison.
		public void onReceive(Context context, Intent intent) {
			String action = RegUtils.handleNull(intent.getAction());
			LogUtils.d(TAG, action);
			if ("com.fenvalin.main.cart.size".equals(action)) {
				handCartNum();
			} else if (getResources().getString(R.string.tab_location_receiver)
					.equals(action)) {
				currentLocation = intent
						.getParcelableExtra(getResources().getString(
								R.string.tab_location_receiver));
				// A location result starts a nearby-group search only while the current group has
				// no code. It also stores currentLocation, which CkLocation polls from its
				// background thread.
				if (currentLocation != null && mGroup.getGroupcd() == null) {
					obtainLocationInfo();
				}
			} else if (getResources().getString(
					R.string.xianda_location_failed_receiver).equals(action)) {
				fixedFailed();
			} else if (getResources().getString(R.string.tab_group_fragment)
					.equals(action)) {
				// Only a "newgroup" extra equal to "success", ignoring case, shows the review
				// dialog. The extra is read twice, and the blank check guards the second read.
				String result = intent.getStringExtra("newgroup");
				if (!RegUtils.CheckStringToNull(result)
						&& intent.getStringExtra("newgroup")
						.equalsIgnoreCase("success")) {
					TabGroupDialog dg = TabGroupDialog.getInstance();
					dg.setGroupContent("您新建的果友圈\n将在8小时内审核\n请耐心等待~");
					dg.setGroupSubmit("切换现有果友圈");
					dg.CreateDialog(mContext,
							TabGroupDialog.TabGroupDialogOper.Group_SwitchCity);
				}
			}
		}
	};

	/**
	 * 获取城市列表，匹配当前定位城市
	 */
	private TerminationTask<List<City>> cityTermination = new TerminationTask<List<City>>() {

		@Override
		public void onTermination(boolean isSuccess,
								  DataResult<List<City>> data) {
			if (isSuccess) {
				List<City> cities = data.getDataResult();

				List<String> names = new ArrayList<String>();
				// City names are collected in the same order as the cities, so an index in names
				// is also an index in cities.
				for (int i = 0; i < cities.size(); i++) {
					names.add(cities.get(i).getName());
				}

				if (currentLocation != null) {
					String currentName = currentLocation.getCity();

					if (names.contains(currentName)) {
						// The ternary uses the matched index when it is above 0, and 0 otherwise.
						// Because the name is known to be present, a match at 0 gives the same
						// city either way.
						mCity = cities.get(names.indexOf(currentName) > 0 ? names
								.indexOf(currentName) : 0);
						XiandaApplication.setCity(mCity);
					} else {
						TabGroupDialog dialog = TabGroupDialog.getInstance();
						dialog.setGroupContent("请切换城市\n您所在的城市还未开通");
						dialog.setGroupSubmit("切换");
						dialog.CreateDialog(mContext,
								TabGroupDialog.TabGroupDialogOper.Group_SwitchCity);
					}

				} else {
					// With no location yet, Beijing is chosen when present, otherwise the first
					// city, so a city is set at once. CkLocation then waits on its own thread for
					// a location and may replace it.
					mCity = cities
							.get(names.indexOf("北京市") >= 0 ? names.indexOf("北京市")
									: 0);
					XiandaApplication.setCity(mCity);
					// 定位结果尚未返回，后台等待后再匹配城市
					Executors.newSingleThreadExecutor().submit(new CkLocation(cities));
				}
			} else {
				// The failure dialog appears only when ApplicationUtils.isOpenLocation returns
				// true for this context.
				if (ApplicationUtils.isOpenLocation(mContext, false)) {
					TabGroupDialog dialog = TabGroupDialog.getInstance();
					dialog.setGroupContent("获取城市失败\n请手动设置所在城市");
					dialog.setGroupSubmit("设置");
					dialog.CreateDialog(mContext,
							TabGroupDialog.TabGroupDialogOper.Group_OPTCity);
				}
			}
		}
	};

	/**
	 * Waits for a location on a single-thread executor and then matches its city name against the
	 * fetched list, like cityTermination. Dialogs are posted back to the UI thread through
	 * mContext.
	 */
	private class CkLocation implements Runnable {

		public CkLocation(List<City> cities) {
			this.cities = cities;
		}

		private List<City> cities = new ArrayList<City>();
		private int index = 0;

		@Override
		public void run() {
			try {
				// Polls once a second, at most ten times, so it gives up after about ten seconds.
				// An interrupt ends the wait early and falls through to the checks below.
				while (currentLocation == null && index < 10) {
					// 休眠
					Thread.sleep(1000);
					index++;
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			LogUtils.d("TAG", String.valueOf(currentLocation));
			// Still no location after the wait means the location failed, so the same dialog as
			// fixedFailed is shown.
			if (currentLocation != null && cities != null) {
				String currentName = currentLocation.getCity();
				List<String> cityNames = new ArrayList<String>();
				for (int i = 0; i < cities.size(); i++) {
					cityNames.add(cities.get(i).getName());
				}

				if (cityNames.contains(currentName)) {
					mCity = cities.get(cityNames.indexOf(currentName) >= 0 ? cityNames
							.indexOf(currentName) : 0);
					XiandaApplication.setCity(mCity);
				} else {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TabGroupDialog dialog = TabGroupDialog
									.getInstance();
							dialog.setGroupContent("请切换城市\n您所在的城市还未开通");
							dialog.setGroupSubmit("切换");
							dialog.CreateDialog(mContext,
									TabGroupDialog.TabGroupDialogOper.Group_SwitchCity);
						}
					});
				}
			} else {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fixedFailed();
					}
				});
			}
		}
	}

	/**
	 * 定位失败弹出框
	 */
	private void fixedFailed() {
		// setmApplyClose(false) is applied before the content, then the dialog opens in the
		// location-fail mode.
		TabGroupDialog Fixed_Failed = TabGroupDialog.getInstance();
		Fixed_Failed.setmApplyClose(false);
		Fixed_Failed.setGroupContent("定位失败\n请手动设置所在城市");
		Fixed_Failed.setGroupSubmit("设置");
		Fixed_Failed.CreateDialog(mContext,
				TabGroupDialog.TabGroupDialogOper.Group_LocationFail);
	}

	/**
	 * 获取定位信息，查找定位团
	 */
	@SuppressWarnings("unused")
	private void obtainLocationInfo() {
		// 定位当前位置
		if (currentLocation != null && mGroup.getGroupcd() == null) {
			// Repeats the receiver's check, so the method is harmless when called while a group is
			// already set or no location is known.
			Log.i("TAG", "定位obtainLocationInfo" + currentLocation.getLat()
					+ currentLocation.getLng());
			// 定位
			initGroup(currentLocation.getLat(), currentLocation.getLng(),
					currentLocation.getCity());
		}
	}

	// 加载banner
	private void loadBanner(List<ImageData> result) {
		// Creates one page and one dot per banner entry, clearing the old dots first. Index i of
		// imgs and child i of llDot therefore match, which onPageSelected depends on.
		int length = result.size();
		ImageView[] imgs = new ImageView[length];
		llDot.removeAllViews();
		for (int i = 0; i < length; i++) {
			ImageData image = result.get(i);
			imgs[i] = new ImageView(mContext);
			imgs[i].setOnClickListener(bannerClick);
			imgs[i].setScaleType(ImageView.ScaleType.FIT_XY);
			imgs[i].setTag(image);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(
							getResources().getDrawable(
									R.drawable.banner_category))
					.showImageOnFail(
							getResources().getDrawable(
									R.drawable.banner_category))
					.showImageForEmptyUri(
							getResources().getDrawable(
									R.drawable.banner_category))
					.cacheInMemory(true).cacheOnDisk(true).build();

			mImageLoader.displayImage(image.getUrl(), imgs[i], options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
													  Bitmap loadedImage) {
							if (view instanceof ImageView) {
								((ImageView) view).setImageBitmap(loadedImage);
								view.addOnLayoutChangeListener(new onLayoutIistener(
										loadedImage));
							}
						}
					});

			View v = new View(mContext);
			// Dots are 24 by 24 raw pixels with a 24 px gap after each, not scaled by density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 24);

			params.setMargins(0, 0, 24, 0);
			v.setBackgroundResource(R.drawable.home_dot_selector);
			llDot.addView(v, params);

		}
		// 初始化第1个小圆点为选中状态
		if (llDot.getChildCount() > 0) {
			// Marks the first dot as selected by hand, since the pager does not report a page
			// selection for the initial page.
			llDot.getChildAt(0).setSelected(true);
		}
		BannerXAdapter bannerAdapter = new BannerXAdapter(mContext, imgs);
		Group_pager.setAdapter(bannerAdapter);
		// Auto-scroll restarts after each banner load, using the 4000 ms interval set in init.
		Group_pager.startAutoScroll();
	}

	/**
	 * 统计购物车中的商品数量
	 */
	private void handCartNum() {
		// Adds up the quantity values of all cart entries. For example, entries with 2 and 3 give
		// a count of 5.
		HashMap<Fruit, Integer> currentCart = XiandaApplication.getCar();
		Iterator<Map.Entry<Fruit, Integer>> it = currentCart.entrySet().iterator();
		int cartCount = 0;
		while (it.hasNext()) {
			Map.Entry<Fruit, Integer> p = it.next();
			cartCount += p.getValue();// 购物车加入
		}
	}

	// 点击事件触发
	@Override
	public void onClick(View v) {
		// The club name, the search button and the location button all open the city selector in
		// group-list mode. The add button toggles the group pop-up window.
		switch (v.getId()) {
			case R.id.group_name:
			case R.id.search_group_btn:
			case R.id.location_down:
				new IntentUtils()
						.GoCitySelector(
								mContext, CitiesActivity.DTD_GROUPLIST,
								null);
				break;
			case R.id.group_add:
				GroupPopWindow window = GroupPopWindow.newInstance();
				// If the window's view exists and is showing, the tap closes it; otherwise the
				// window is built at the tapped view with the current city.
				if (window.getView() != null && window.getView().isShowing()) {
					window.dismiss();
				} else {
					window.initView(mContext, v, mCity);
				}

				break;
		}
	}

	// 添加购物车回掉才触发
	@Override
	public Fruit callBack(Fruit t) {
		// Adds a free-buy copy of the fruit to the cart and returns the copy, or returns null when
		// there is no group or XiandaBusinessException is thrown. The original fruit is not added.
		try {
			if (mGroup != null && !RegUtils.CheckStringToNull(mGroup.getGroupcd())) {
				Fruit fruit = new Fruit();
				fruit.clone(t, true);
				fruit.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
				XiandaApplication.addCar(fruit);
				return fruit;
			} else {
				Toast.makeText(mContext, "当前无法购买该商品", Toast.LENGTH_SHORT).show();
			}
		} catch (XiandaBusinessException e) {
			e.printStackTrace();
		} finally {
			// checkCarSize runs on every path, including failed adds and the no-group toast.
			XiandaApplication.checkCarSize();
		}
		return null;
	}

	@Override
	public int callBack(Fruit t, int position) {
		// Same flow as the single-argument callBack, but tags the copy as a leader buy and returns
		// 0 whatever happens. The position argument is not read.
		try {
			if (mGroup != null && !RegUtils.CheckStringToNull(mGroup.getGroupcd())) {
				Fruit mFruit = new Fruit();
				mFruit.clone(t, true);
				mFruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
				XiandaApplication.addCar(mFruit);
			} else {
				Toast.makeText(mContext, "当前无法购买该商品", Toast.LENGTH_SHORT).show();
			}
		} catch (XiandaBusinessException e) {
			e.printStackTrace();
		} finally {
			XiandaApplication.checkCarSize();
		}
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public void onPositionChanged(ExtendedListView listView, int position,
								  View scrollBarPanel) {
		// Rows whose bottom sits above the vertical middle of the scroll-bar panel hide their
		// point marker, and the others show it. Child slots that are null or lack the marker are
		// skipped.
		for (int i = 0; i < listView.getCount(); i++) {
			if (listView.getChildAt(i) == null)
				continue;

			View v = listView.getChildAt(i).findViewById(R.id.group_item_point);
			if (v == null)
				continue;

			// Worked example: a panel with bottom 500 and measured height 40 gives 480. A row
			// ending at 400 hides its point, and a row ending at 520 shows it.
			if ((scrollBarPanel.getBottom()
					- scrollBarPanel.getMeasuredHeight() / 2) > listView
					.getChildAt(i).getBottom()) {
				v.setVisibility(View.INVISIBLE);
			} else
				v.setVisibility(View.VISIBLE);
		}

		mScrollBarPosition = position - 1;

		// When XiandaApplication.isFristLoad() is true, GroupLeader.createLeader runs on mContext
		// cast to TabActivity. The cast requires the host to be a TabActivity.
		if (XiandaApplication.isFristLoad())
			GroupLeader.newInstance().createLeader((TabActivity) mContext);
	}

	@Override
	public void callback(Fruit fruit) {
		LogUtils.d("mCallBackHandle", "分享成功执行水果分享函数");
	}

	@Override
	protected Server configServ() {
		// Makes serv a GroupServ, which provides every request method this fragment calls.
		return new GroupServ();
	}

	@Override
	public void addSpraise(Fruit f, final View view, final TextView count,
						   final int position) {
		// A logged-out user is sent to the login screen by checkLogin and also shown a toast.
		// Otherwise the like is posted and, on success, the button and count are updated.
		if (!checkLogin()) {
			makeToastContent("请先登录");
		} else {
			mHttpHandler = serv.addSpraise(mContext, f,
					XiandaApplication.getUser_2().getId(),
					new TerminationTask<String>() {

						@Override
						public void onTermination(boolean isSuccess,
												  DataResult<String> data) {
							if (isSuccess) {
								// position tells which list the button belongs to: 1 for recommend
								// and 2 for category. Any other value leaves the background and
								// the loved flag unchanged but still updates the count.
								if (position == 1) {
									view.setBackgroundResource(R.drawable.recommend_user_loved);
									f.setIsUserLoved(true);
								} else if (position == 2) {
									view.setBackgroundResource(R.drawable.category_user_love);
									f.setIsUserLoved(true);
								}
								count.setText(f.getLoveCount());
							}
						}
					});
			mHandlers.add(mHttpHandler);
		}
	}

	@Override
	public void minuSpraise(Fruit f, final View view, final TextView count,
							final int position) {
		if (!checkLogin()) {
			makeToastContent("请先登录");
		} else {
			mHttpHandler = serv.minuSpraise(mContext, f,
					XiandaApplication.getUser_2().getId(),
					new TerminationTask<String>() {

						@Override
						public void onTermination(boolean isSuccess,
												  DataResult<String> data) {
							if (isSuccess) {
								if (position == 1) {
									view.setBackgroundResource(R.drawable.recommend_no_love);
								} else if (position == 2) {
									view.setBackgroundResource(R.drawable.category_no_love);
								}
								f.setIsUserLoved(false);
								// The count shows one less than the fruit's stored love count, for
								// example "12" is shown as 11. A count that is not an integer
								// makes parseInt throw NumberFormatException.
								count.setText(""
										+ (Integer.parseInt(f.getLoveCount()) - 1));
							}
						}
					});
			mHandlers.add(mHttpHandler);
		}
	}

	private boolean checkLogin() {
		// Returns false and starts LoginActivity when the user id is flagged by CheckStringToNull,
		// so callers need not open the login screen themselves.
		if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return false;
		} else {
			return true;
		}
	}

}
