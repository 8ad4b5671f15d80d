/*
 * Shows the current group's name and its member count as four rolling digits, or an empty state
 * with a search button when the application's group has no group code. onViewCreated registers a
 * local receiver for the "FruitClub" action, looks up the views, then fills them from
 * XiandaApplication.getGroup(). Each such broadcast re-runs initData and re-applies the
 * empty-or-club visibility rule; onDestroy unregisters the receiver. Taps on the share, add-club,
 * contact and search views all arrive at onClick, which opens the invite dialog, AddClubActivity,
 * the phone dialer or the city selector.
 */
package com.fenvalin.activity.tab.fruitclub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.fenvalin.BaseFragment;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.AddClubActivity;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.dialog.ShareDialog;
import com.fenvalin.dialog.ShareDialog_invitefriend;
import com.fenvalin.httpEry.Server;
import com.sydaria.view.effect.EffectUtil;
import com.sydaria.view.effect.view.EffectView;

public class FruitClubFragment extends BaseFragment implements
		CallBackHandleInterface<ShareDialog.ShareOperate>, OnClickListener {

	/**
	 * The three tappable rows that onClick tells apart by view id.
	 */
	private LinearLayout add_club_ll;
	private LinearLayout share_friend;
	private LinearLayout contact_xianxian_ll;

	View back;
	View share;
	private TextView now_club;
	private LinearLayout fuitclub_show;
	private RelativeLayout empty_fruitclub;
	private TextView search_group_btn;
	private TextView null_title;
	private TextView hint_search_text;
	/**
	 * Snapshot of the application's group, re-read on each initData call; the other methods query
	 * XiandaApplication.getGroup() directly.
	 */
	private Group mGroup;
	private TextView friuter_waiter;
	/**
	 * Containers for the ones, tens, hundreds and thousands digit; initData clears and refills
	 * each one.
	 */
	private RelativeLayout unit_num;
	private RelativeLayout decade_num;
	private RelativeLayout hundred_num;
	private RelativeLayout thousand_num;

	@Override
	protected Server configServ() {
		// No Server is supplied to BaseFragment; everything shown here is read from
		// XiandaApplication rather than requested by this class.
		return null;
	}
	// 收到 "FruitClub" 广播时刷新数据，并按是否已有社群切换显示
	private BroadcastReceiver fruitclubReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The data refresh runs only for the FruitClub action, while the visibility switch
			// below runs for every broadcast this receiver gets.
			if ("FruitClub".equals(intent.getAction())) {
				initData();
			}
			// Same rule as at the end of initView, so a broadcast can move the screen between the
			// empty state and the club view in either direction.
			if (XiandaApplication.getGroup().getGroupcd() == null) {
				empty_fruitclub.setVisibility(View.VISIBLE);
				fuitclub_show.setVisibility(View.GONE);
				search_group_btn.setVisibility(View.VISIBLE);
			} else {
				empty_fruitclub.setVisibility(View.GONE);
				fuitclub_show.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_add_fruiter, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Registered through LocalBroadcastManager, so only broadcasts sent inside this app that
		// way reach it; onDestroy undoes the registration.
		IntentFilter tabFilter = new IntentFilter();
		tabFilter.addAction("FruitClub");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				fruitclubReceiver, tabFilter);

		// initView must come first, because initData writes into now_club and the four digit
		// containers that initView looks up.
		initView(view);
		initData();
		initEvent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				fruitclubReceiver);

	}

	private void initEvent() {

	}

	private void initData() {
		mGroup = XiandaApplication.getGroup();
		now_club.setText(XiandaApplication.getGroup().getName());
		// num stays 0 when the count is empty or fails RegUtils.MatchNum, so such a count is shown
		// as four zeros.
		int num = 0;
		if (!RegUtils.CheckStringToNull(mGroup.getNums())) {
			if (RegUtils.MatchNum(mGroup.getNums())) {
				num = Integer.parseInt(mGroup.getNums());
			}
		}

		// 个、十、百、千位各用一个滚动数字控件显示
		EffectView unit = EffectUtil.fillTexts(getActivity(),
				EffectView.ANI_UP,
				DensityUtil.dip2px(getActivity(), 10), Color.rgb(166, 166, 166),
				new String[] { (num % 10) + "" });
		// Each digit is num divided by a power of ten, then taken mod 10: for 1234 the digits are
		// 4, 3, 2 and 1. Only the lowest four digits appear, so 12345 shows as 2345.
		EffectView decade = EffectUtil.fillTexts(getActivity(),
				EffectView.ANI_UP,
				DensityUtil.dip2px(getActivity(), 10), Color.rgb(166, 166, 166),
				new String[] { ((num / 10) % 10) + "" });
		EffectView hundred = EffectUtil.fillTexts(getActivity(),
				EffectView.ANI_UP,
				DensityUtil.dip2px(getActivity(), 10), Color.rgb(166, 166, 166),
				new String[] { ((num / 100) % 10) + "" });
		EffectView thousand = EffectUtil.fillTexts(getActivity(),
				EffectView.ANI_UP,
				DensityUtil.dip2px(getActivity(), 10), Color.rgb(166, 166, 166),
				new String[] { ((num / 1000) % 10) + "" });

		// All four digit views share the same 1000 ms duration, so the digits settle together.
		unit.setDuration(1000);
		decade.setDuration(1000);
		hundred.setDuration(1000);
		thousand.setDuration(1000);
		unit.start();
		decade.start();
		hundred.start();
		thousand.start();
		// Clearing first keeps repeated calls from the broadcast receiver from stacking new digit
		// views on top of old ones.
		unit_num.removeAllViews();
		decade_num.removeAllViews();
		hundred_num.removeAllViews();
		thousand_num.removeAllViews();
		unit_num.addView(unit, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		decade_num.addView(decade, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		hundred_num.addView(hundred, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		thousand_num.addView(thousand, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void initView(View view) {

		unit_num = (RelativeLayout) view.findViewById(R.id.unit_num);
		decade_num = (RelativeLayout) view.findViewById(R.id.decade_num);
		hundred_num = (RelativeLayout) view.findViewById(R.id.hundred_num);
		thousand_num = (RelativeLayout) view.findViewById(R.id.thousand_num);
		friuter_waiter = (TextView) view.findViewById(R.id.friuter_waiter);

		share_friend = (LinearLayout) view.findViewById(R.id.share_friend);
		add_club_ll = (LinearLayout) view.findViewById(R.id.add_club_ll);
		contact_xianxian_ll = (LinearLayout) view
				.findViewById(R.id.contact_xianxian_ll);
		empty_fruitclub = (RelativeLayout) view
				.findViewById(R.id.empty_fruitclub);
		fuitclub_show = (LinearLayout) view.findViewById(R.id.fuitclub_show);
		null_title = (TextView) view.findViewById(R.id.null_title);
		hint_search_text = (TextView) view
				.findViewById(R.id.hint_search_text);
		search_group_btn = (TextView) view
				.findViewById(R.id.search_group_btn);
		null_title.setText("品质社群");
		now_club = (TextView) view.findViewById(R.id.now_club);
		search_group_btn = (TextView) view.findViewById(R.id.search_group_btn);
		// All four clickable views share this fragment as their listener; onClick separates them
		// by id.
		search_group_btn.setOnClickListener(this);
		share_friend.setOnClickListener(this);
		add_club_ll.setOnClickListener(this);
		contact_xianxian_ll.setOnClickListener(this);
		// A null group code shows the empty layout and its search button; any other value shows
		// the club layout instead.
		if (XiandaApplication.getGroup().getGroupcd() == null) {
			empty_fruitclub.setVisibility(View.VISIBLE);
			fuitclub_show.setVisibility(View.GONE);
			search_group_btn.setVisibility(View.VISIBLE);
		} else {
			empty_fruitclub.setVisibility(View.GONE);
			fuitclub_show.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both ShareOperate callbacks do nothing here: this one returns 0 and the next returns null.
	 */
	@Override
	public int callBack(ShareDialog.ShareOperate obj, int flag) {
		return 0;
	}

	@Override
	public ShareDialog.ShareOperate callBack(ShareDialog.ShareOperate t) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_friend:
				// Sharing needs a QR code. When one is present it serves as both the image and the
				// link of the share body handed to the invite dialog singleton; otherwise a toast
				// reports that there is none.
				if (!RegUtils.CheckStringToNull(XiandaApplication.getGroup().getQrcode())) {
					final ShareBody shareBody = new ShareBody();
					shareBody.setTitle("null");
					shareBody.setContent("null");
					shareBody.setImgUrl(XiandaApplication.getGroup().getQrcode());
					shareBody.setShareUrl(XiandaApplication.getGroup().getQrcode());
					if (XiandaApplication.getGroup().getQrcode() != null) {
						ShareDialog_invitefriend.getInstance().CreateDialog(
								mContext);
						ShareDialog_invitefriend.getInstance().setShareBody(
								shareBody);
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setShareType(2);
					}
				} else {
					ToastUtils.showShortToast(mContext, "该Club暂时没有二维码生成");
				}
				break;
			case R.id.add_club_ll:
				Intent intent = new Intent(getActivity(), AddClubActivity.class);
				startActivity(intent);
				break;
			case R.id.contact_xianxian_ll:
				// ACTION_DIAL only opens the dialer with the number filled in. The user still
				// places the call, so no call permission is needed.
				Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				                                                               + "400-000-0000"));
				// The dialer opens in its own task, and that task is kept out of the recent-apps
				// list.
				call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				getActivity().startActivity(call);
				break;
			case R.id.search_group_btn:
				// Opens the city selector in group-list mode with no extra argument.
				new IntentUtils().GoCitySelector(mContext,
						CitiesActivity.DTD_GROUPLIST, null);
				break;
		}

	}
}
