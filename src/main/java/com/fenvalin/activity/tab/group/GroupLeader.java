/*
 * Runs a one-time, step-by-step guide over the group screen. A full-screen dialog holds a
 * transparent FrameLayout and a bottom button, and the steps paint a dimmed, screen-sized bitmap
 * into that layout's background, with one control copied out of a screenshot and a hint image or
 * text beside it. createLeader takes the screenshot into srcMap and starts at step 1. Each button
 * click advances point, and checkLeader dispatches the add button in the first list row, then the
 * list's scroll bar panel, then the group name with address text, and then closes. The static
 * isLeader flag stops createLeader from starting the guide a second time.
 */
package com.fenvalin.activity.tab.group;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.TabActivity;
import com.sydaria.view.ExtendedListView;
import com.sydaria.view.dialog.CustomDialog;
import com.sydaria.view.pulltozoomview.PullToZoomListViewEx;

/**
 * 首次引导类
 * @packaging com.fenvalin.activity.tab.group.GroupLeader.java
 */
public class GroupLeader {

	/**
	 * Status bar height in pixels, subtracted from on-screen y values so that rectangles cut from
	 * the screenshot land at the right place in the overlay.
	 */
	private int statusLine;
	private View rootView;
	private FrameLayout layout;
	private Context context;
	private Bitmap srcMap;
	private CustomDialog manager;
	/**
	 * Static, so it outlives every call; it is only ever set to true here, so once a step has been
	 * dispatched, every later createLeader returns at once.
	 */
	private static boolean isLeader = false;
	/**
	 * 4dp converted to pixels: the margin around each highlight and the spacing between the hint
	 * image and text rows.
	 */
	private int padding = 0;
	/**
	 * Current guide step: 1 to 3 draw a step, and any other value closes the guide.
	 */
	private int point = 0;

	private GroupLeader() {
	}


	/**
	 * Holder idiom: t is built when this class is first initialised, which happens once, on the
	 * first newInstance call.
	 */
	private static class GroupLeaderInstance {
		public static final GroupLeader t = new GroupLeader();
	}

	public static GroupLeader newInstance() {
		return GroupLeaderInstance.t;
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Trace from createLeader's 1: clicks give 2, 3, then 4, and 4 falls to the default
			// branch and closes; a value above 3 wraps to 0, which also closes.
			point = point > 3 ? 0 : point + 1;
			checkLeader();
		}
	};

	/**
	 * 匹配不同情况
	 */
	private void checkLeader() {
		isLeader = true;
		switch (point) {
		case 1:
			startLeader(context, rootView);
			break;
		case 2:
			startScrollBarPanel(context, rootView);
			break;
		case 3:
			startTitle(context, rootView);
			break;
		default:
			destoryView();
			break;
		}
	}

	/**
	 * 清空相关的数据
	 */
	private void destoryView() {
		// Drops the context, root view, layout and screenshot so the singleton no longer holds the
		// activity or its bitmap; point keeps its last value.
		manager.dismiss();
		context = null;
		layout = null;
		srcMap = null;
		rootView = null;
	}

	/**
	 * Precondition: the activity must have a GroupFragment tagged with its simple class name whose
	 * view already exists, because fragment.getView() is used without a check.
	 */
	public synchronized void createLeader(TabActivity activity) {
		if (isLeader) {
			return ;
		}
		statusLine = DensityUtil.getStatusBarHeight(activity);
		padding = DensityUtil.dip2px(activity, 4);
		context = activity;
		FragmentManager manger = activity.getFragmentManager();
		GroupFragment fragment = (GroupFragment) manger
				.findFragmentByTag(GroupFragment.class.getSimpleName());
		rootView = fragment.getView();
		layout = new FrameLayout(activity);
		layout.setBackgroundColor(Color.TRANSPARENT);
		// The dialog is sized to the full display so the overlay bitmap, which is display-sized,
		// covers the screen.
		manager = new CustomDialog(activity, R.style.Theme_dialog_Alert);
		manager.setWidth(activity.getResources().getDisplayMetrics().widthPixels);
		manager.setHeight(activity.getResources().getDisplayMetrics().heightPixels);
		manager.setContentView(layout);
		manager.show();
		Button swtichLeader = new Button(context);
		swtichLeader.setBackgroundResource(R.drawable.swtichleader);
		swtichLeader.setOnClickListener(click);
		LayoutParams frame = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The button is 112x41dp, centred horizontally and placed 50dp above the bottom edge.
		frame.width = DensityUtil.dip2px(context, 112);
		frame.height = DensityUtil.dip2px(context, 41);
		frame.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		frame.bottomMargin = DensityUtil.dip2px(context, 50);
		layout.addView(swtichLeader, frame);
		// 截取当前界面作为高亮区域的来源
		View decorVew = activity.getWindow().getDecorView();
		// Turning the drawing cache on lets getDrawingCache render the whole window into a bitmap.
		decorVew.setDrawingCacheEnabled(true);
		Bitmap orgMap = decorVew.getDrawingCache();
		// With no capture, the dialog is closed again; point stays 0 and isLeader
		// stays false.
		if (orgMap == null) {
			destoryView();
			return;
		}
		// The immutable ARGB_8888 copy is taken before the cache bitmap is recycled, so srcMap
		// stays usable for all later steps.
		srcMap = orgMap.copy(Config.ARGB_8888, false);
		recycleBitmap(orgMap);
		decorVew.setDrawingCacheEnabled(false);
		// Only reached with a valid screenshot; step 1 is drawn right away.
		point = 1;
		checkLeader();
	}

	/**
	 * 引导组名称
	 * @param convertView
	 */
	private void startTitle(Context context, View convertView) {
		// If group_name is absent, handTitleView returns and the background from the previous step
		// stays.
		View childView = convertView.findViewById(R.id.group_name);
		handTitleView(context, childView);
	}

	/**
	 * 引导添加按钮
	 * @param convertView
	 */
	private void startLeader(Context context, View convertView) {
		PullToZoomListViewEx group_list = (PullToZoomListViewEx) convertView
				.findViewById(R.id.group_list);
		if (!(group_list.getPullRootView() instanceof ListView)) {
			return;
		}
		ListView adapterView = (ListView) group_list.getPullRootView();
		ListAdapter adapter = adapterView.getAdapter();
		// getChildAt counts only attached rows, so index getHeaderViewsCount() is the first
		// attached row after the header views.
		if (adapter.getCount() > 0
				&& adapterView.getChildAt(adapterView.getHeaderViewsCount()) != null) {
			View childView = adapterView
					.getChildAt(adapterView.getHeaderViewsCount())
					.findViewById(R.id.group_item_fruit_addfruit);
			// For any other list type nothing is drawn and the layout keeps its previous
			// background.
			if (adapterView instanceof ExtendedListView) {
				handLeaderView(context, childView);
			}
		}
	}

	/**
	 * 引导滚动条
	 * @param convertView
	 */
	private void startScrollBarPanel(Context context, View convertView) {
		PullToZoomListViewEx group_list = (PullToZoomListViewEx) convertView
				.findViewById(R.id.group_list);
		if (!(group_list.getPullRootView() instanceof ListView)) {
			return;
		}
		ListView adapterView = (ListView) group_list.getPullRootView();
		ListAdapter adapter = adapterView.getAdapter();
		if (adapter.getCount() > 0
				&& adapterView.getChildAt(adapterView.getHeaderViewsCount()) != null
				&& adapterView instanceof ExtendedListView) {
			// The list itself is passed, because the highlight comes from its scroll bar panel
			// rather than from a row.
			handScrollView(context, adapterView);
		}

	}

	/**
	 * 得到组名称
	 * @param context
	 * @param childView
	 */
	private void handTitleView(Context context, View childView) {
		// Without a view there is nothing to highlight, so the previous background stays.
		if (childView == null) {
			return;
		}
		// 首页引导
		// 第一步、创建空的的位图
		Bitmap convertMap = Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels, Config.ARGB_8888);
		// 第二步、生成画布并且添加画笔，生成基于convertMap的画布，它的内容都被写入convertMap位图
		Canvas cv = new android.graphics.Canvas(convertMap);
		// 第三步、使用convertMap填充背景 ，填充一种颜色
		cv.drawColor(0x88000000);
		// 第四步、基于0，0的局部显示高亮显示的内容
		// 屏幕定位
		int[] screenLocation = new int[2];
		// 获得控件在屏幕的定位
		childView.getLocationOnScreen(screenLocation);
		// Example: a view at (100,300) sized 80x40 with padding 8 gives src (92,292,188,348); with
		// statusLine 50 the target becomes (92,242,188,298).
		Rect src = new Rect(screenLocation[0] - padding, screenLocation[1]
				- padding, screenLocation[0] + padding + childView.getWidth(),
				screenLocation[1] + padding + childView.getHeight());
		// 第五步、使用基于位图的画布映射显示高亮控件的绘制区域
		Rect _res = new Rect(src.left, src.top - statusLine, src.right,
				src.bottom - statusLine);
		// Copies only the padded region from the screenshot over the dimmed fill, so that control
		// appears undimmed.
		cv.drawBitmap(srcMap, src, _res, null);
		// 第六步、显示描述控件功能
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap des_bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.desc_jiantou, opt);
		Rect des_res = new Rect();
		des_res.left = _res.left + _res.width() / 2;
		des_res.right = des_res.left + DensityUtil.dip2px(context, 40);
		des_res.top = _res.bottom + padding * 2;
		// The height keeps the image's aspect ratio: 80px wide with a 60x90 source gives 80*90/60
		// = 120px; the image starts at the highlight's centre, 2*padding below it.
		des_res.bottom = des_res.top + des_res.width() * opt.outHeight / opt.outWidth;
		cv.drawBitmap(des_bitmap, null, des_res, null);
		recycleBitmap(des_bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 设置DESC内容
		paint.setTextSize(DensityUtil.dip2px(context, 16));
		paint.setColor(Color.WHITE);
		// 组名称
		int screenSizeWidth = context.getResources().getDisplayMetrics().widthPixels;
		String content1 = "\u03aa\ufffd\ufffd\u01a5\ufffd\u4d7d";
		// Centring assumes each character is one text size wide; the baseline is one text size
		// plus padding below the hint image.
		cv.drawText(content1, (screenSizeWidth - paint.getTextSize()
				* content1.length()) / 2, (float) (des_res.bottom
				+ paint.getTextSize() + padding), paint);
		// 地址
		String content2 = "\u0221\ufffd\ufffd\ufffd\ufffd\u05b7"
				+ RegUtils.handleNull(XiandaApplication.getGroup().getZoneAddress());
		// 得到每一行显示的绘制内容系列
		int max_size = (int) ((float) screenSizeWidth / (2 * paint.getTextSize()));
		
		String content2_1 ;
		// max_size is how many such characters fit in half the screen width: 1080px at text size
		// 32 gives 1080/64 = 16.
		if(content2.length() > max_size){ // 当前字数大于最大字数
			content2_1= content2.substring(4, max_size);
		}else{
			content2_1= content2.substring(4);
		}
		// Measured pixel width of the first address part, used to centre the prefix and address as
		// one line.
		int addr1 = ((int) paint.measureText(content2_1));
		// The prefix is treated as 4 text sizes wide: with width 1080, size 32 and addr1 200, the
		// prefix starts at 376 and the address at 504 = 376 + 128.
		cv.drawText("\u0221\ufffd\ufffd\ufffd\ufffd\u05b7", (screenSizeWidth - paint.getTextSize() * 4 - addr1) / 2,
				(float) (des_res.bottom + (paint.getTextSize() + padding) * 2),
				paint);
		// The address part of the line is drawn in orange, unlike the white labels.
		paint.setColor(0xFFEF7D3F);
		cv.drawText(content2_1,
				(screenSizeWidth + paint.getTextSize() * 4 - addr1) / 2,
				(float) (des_res.bottom + (paint.getTextSize() + padding) * 2),
				paint);
		// Example: a length of 40 with max_size 16 draws chars 16 to 32 on row 3 and 32 to 40 on
		// row 4, each centred by its measured width.
		if(content2.length() >max_size )	for (int index = 1; index <= (content2.length() / max_size); index++) {
			String conent2_x = content2.substring(index * max_size,
					(index + 1) * max_size > content2.length() ? content2
							.length() : (index + 1) * max_size);
			addr1 = ((int) paint.measureText(conent2_x));
			cv.drawText(
					conent2_x,
					(screenSizeWidth - addr1)/2,
					(float) (des_res.bottom + (paint.getTextSize() + padding)
							* (index + 2)), paint);
		}
		String content3 = "如不方便领取可手动更改";
		paint.setColor(Color.WHITE);
		// Its row is length/max_size + 3, which is the row just below the last address row.
		cv.drawText(
				content3,
				(screenSizeWidth - paint.getTextSize() * content3.length()) / 2,
				(float) (des_res.bottom + (paint.getTextSize() + padding)
						* (((int) (content2.length() / max_size)) + 3)), paint);
		// 第八步，将绘制设置到framlayout中
		setFramInBackGround(convertMap);

	}

	/**
	 * 引导滚动条
	 * @param childView
	 * 
	 */
	private void handScrollView(Context context, View childView) {
		// Only an ExtendedListView can report its scroll bar panel position.
		if (childView == null || !(childView instanceof ExtendedListView)) {
			return;
		}
		// 首页引导
		// 第一步、创建空的的位图
		Bitmap convertMap = Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels, Config.ARGB_8888);
		// 第二步、生成画布并且添加画笔，生成基于convertMap的画布，它的内容都被写入convertMap位图
		Canvas cv = new android.graphics.Canvas(convertMap);
		// 第三步、使用convertMap填充背景 ，填充一种颜色
		cv.drawColor(0x88000000);
		// 第四步、基于0，0的局部显示高亮显示的内容
		ExtendedListView convertView = (ExtendedListView) childView;
		// 获得滚动条定位
		Rect location = convertView.getScrollBarPanelOnScreen();
		// Widened by five paddings on the right and one on each other side.
		Rect src = new Rect(location.left - padding, location.top - padding,
				location.right + padding * 5, location.bottom + padding);
		// 第五步、使用基于位图的画布映射显示高亮控件的绘制区域
		Rect _res = new Rect(src.left, src.top - statusLine, src.right,
				src.bottom - statusLine);
		cv.drawBitmap(srcMap, src, _res, null);
		// 第六步、显示描述控件功能
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap des_bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.fruit_less, opt);
		Rect des_res = new Rect();
		des_res.left = _res.left + _res.width() / 2;
		// The hint spans from the highlight's centre to three highlight widths past its left edge,
		// about 2.5 widths: a 20px-wide target at x=1000 gives 1010 to 1060.
		des_res.right = _res.width() * 3 + _res.left;
		des_res.bottom = _res.top - padding * 2;
		// Placed above the highlight with a 2*padding gap; the height follows the image's aspect
		// ratio.
		des_res.top = des_res.bottom - des_res.width() * opt.outHeight
				/ opt.outWidth;
		cv.drawBitmap(des_bitmap, null, des_res, null);
		recycleBitmap(des_bitmap);
		// 第八步，将绘制设置到framlayout中
		setFramInBackGround(convertMap);
	}

	/**
	 * 引导列表中的添加按钮
	 * @param childView
	 */
	private void handLeaderView(Context context, View childView) {
		if (childView == null) {
			return;
		}
		// 首页引导
		// 第一步、创建空的的位图
		Bitmap convertMap = Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels, Config.ARGB_8888);
		// 第二步、生成画布并且添加画笔，生成基于convertMap的画布，它的内容都被写入convertMap位图
		Canvas cv = new android.graphics.Canvas(convertMap);
		// 第三步、使用convertMap填充背景 ，填充一种颜色
		cv.drawColor(0x88000000);
		// 第四步、基于0，0的局部显示高亮显示的内容
		// 屏幕定位
		int[] screenLocation = new int[2];
		// 获得控件在屏幕的定位
		childView.getLocationOnScreen(screenLocation);
		Rect src = new Rect(screenLocation[0] - padding, screenLocation[1]
				- padding, screenLocation[0] + padding + childView.getWidth(),
				screenLocation[1] + padding + childView.getHeight());
		// 第五步、使用基于位图的画布映射显示高亮控件的绘制区域
		Rect _res = new Rect(src.left, src.top - statusLine, src.right,
				src.bottom - statusLine);
		cv.drawBitmap(srcMap, src, _res, null);
		// 第六步、显示描述控件功能
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap des_bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.hemai_desc, opt);
		Rect des_res = new Rect();
		// Hint width is about 7/6 of the highlight, shifted left: a 60px target at x=500 gives 470
		// to 540, sitting above the button.
		des_res.left = _res.left - _res.width() / 2;
		des_res.right = _res.width() * 2 / 3 + _res.left;
		des_res.bottom = _res.top - padding * 2;
		des_res.top = des_res.bottom - des_res.width() * opt.outHeight
				/ opt.outWidth;
		cv.drawBitmap(des_bitmap, null, des_res, null);
		recycleBitmap(des_bitmap);
		// 第八步，将绘制设置到framlayout中
		setFramInBackGround(convertMap);
	}

	/**
	 * 回收位图相关
	 * 
	 * @param bitmap
	 */
	private void recycleBitmap(Bitmap bitmap) {
		// Guards against recycling the same bitmap twice.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 设置为dialog的Framlayout的背景
	 * 
	 * @param convertMap
	 */
	private void setFramInBackGround(Bitmap convertMap) {
		// layout is null once destoryView has run, so a late call is ignored.
		if (!convertMap.isRecycled() && layout != null) {
			layout.setBackgroundDrawable(new BitmapDrawable(convertMap));
		}
	}

}
