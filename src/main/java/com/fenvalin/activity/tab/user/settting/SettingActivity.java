/*
 * Builds the user settings screen from the current user held by XiandaApplication. initView fills
 * the version label, shows the phone-binding state, and wires the password and cache rows.
 * initData wires the about row, the version check and the login button label. The version check
 * sends the installed version code through serv; the termination callback compares the returned
 * code and may open a VersionDialog, whose confirm callback starts a download through serv. logout
 * reads back the button text that initData chose to decide between signing out and opening
 * LoginActivity.
 */
package com.fenvalin.activity.tab.user.settting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.main.MainServ;
import com.fenvalin.activity.tab.user.BindPhoneActivity;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.activity.tab.user.ReSetPwdActivity;
import com.fenvalin.bean.APPVersion;
import com.fenvalin.bean.DataResult;
import com.fenvalin.dialog.VersionDialog;
import com.fenvalin.httpEry.Server;

public class SettingActivity extends BaseActionBarActivity {
	private final String PHONE_NUM = "400-000-0000";
	private RelativeLayout bind_num, clear_cache;
	private RelativeLayout set_password;
	private View ring_up;
	/**
	 * Formatted total cache size from DataCleanManager; it stays null when reading the size
	 * throws.
	 */
	private String cache;
	private TextView total_cache, alreadybind_phone, alreadybind_bind_tv,
			setting_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(mCtx).inflate(
				R.layout.activity_settting, null));
		initView();
		initData();
	}

	private void initView() {
		setting_version = (TextView) findViewById(R.id.setting_version);
		setting_version.setText(ApplicationUtils.getVersionName(this));
		clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);
		total_cache = (TextView) findViewById(R.id.total_cache);
		alreadybind_phone = (TextView) findViewById(R.id.alreadybind_phone);
		alreadybind_bind_tv = (TextView) findViewById(R.id.alreadybind_bind_tv);
		bind_num = (RelativeLayout) findViewById(R.id.bind_num);
		// When CheckStringToNull is false for both the phone and Wxunionid, the phone number and
		// the bound label are shown.
		if (!RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getPhone())
				&& !RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getWxunionid())) {
			alreadybind_phone.setText(XiandaApplication.getUser_2().getPhone());
			alreadybind_phone.setVisibility(View.VISIBLE);
			alreadybind_bind_tv.setVisibility(View.VISIBLE);
		}
		// A merge hint replaces the phone text set above. Only when there is no merge hint does a
		// Wxunionid without a phone reveal the bind row, label it unbound and open
		// BindPhoneActivity on tap.
		if ("true".equals(XiandaApplication.getUser_2().getIsMerge())
				&& !RegUtils.CheckStringToNull(XiandaApplication.getUser_2()
						.getMergeHit())) {
			alreadybind_bind_tv.setVisibility(View.VISIBLE);
			alreadybind_phone.setText(XiandaApplication.getUser_2()
					.getMergeHit());
		} else if (!RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getWxunionid())
				&& RegUtils.CheckStringToNull(XiandaApplication.getUser_2()
						.getPhone())) {
			bind_num.setVisibility(View.VISIBLE);
			alreadybind_bind_tv.setText("未绑定");
			bind_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SettingActivity.this,
							BindPhoneActivity.class));
				}
			});
		}
		// With a phone but no Wxunionid, the bind row is hidden.
		if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getWxunionid())
				&& !RegUtils.CheckStringToNull(XiandaApplication
						.getUser_2().getPhone())) {

			bind_num.setVisibility(View.GONE);
		}
		set_password = (RelativeLayout) findViewById(R.id.set_password);
		set_password.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This is the same Wxunionid-without-phone case as the bind row, so the password
				// change is refused. Otherwise ReSetPwdActivity opens with the Fix extra, and this
				// screen finishes.
				if (RegUtils.CheckStringToNull(XiandaApplication
						.getUser_2().getPhone())
						&& !RegUtils.CheckStringToNull(XiandaApplication
								.getUser_2().getWxunionid())) {
					makeToastContent("绑定手机号后才能修改密码");
				} else {
					Intent intent = new Intent(SettingActivity.this,
							ReSetPwdActivity.class);
					intent.putExtra("Fix", "修改密码");
					startActivity(intent);
					finish();
				}
			}
		});
		ring_up = findViewById(R.id.ring_up);
		// Any exception while measuring is only logged, which leaves cache null and the size label
		// empty.
		try {
			cache = DataCleanManager.getTotalCacheSize(mCtx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		total_cache.setText(cache);
		// The clear action is attached only when a size string was obtained. After clearing, the
		// label is blanked but the listener stays, so later taps clear again.
		if (!RegUtils.CheckStringToNull(cache)) {
			clear_cache.setClickable(true);
			clear_cache.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DataCleanManager.clearAllCache(mCtx);
					total_cache.setText(null);
				}
			});
		}
	}

	private void initData() {
		((ViewGroup) findViewById(R.id.about_us).getParent())
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mCtx, AboutActivity.class));
					}
				});
		findViewById(R.id.setting_checkVersion).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtils.d(TAG, "开始检查版本");
						// The installed version code is sent as a decimal string, and the returned
						// handle replaces mHttpHandler.
						mHttpHandler = serv.getVersion(mCtx, "" + ApplicationUtils.getVersionCode(mCtx),
								termination);
					}
				});
		// The button text depends on whether the user id fails CheckStringToNull; logout later
		// branches on this same text.
		if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2()
				.getId())) {
			((TextView) findViewById(R.id.submit_login)).setText("立即登录");
		} else {
			((TextView) findViewById(R.id.submit_login)).setText("退出登录");
		}
	}

	@SuppressWarnings("unchecked")
	private TerminationTask<APPVersion> termination = new TerminationTask<APPVersion>() {
		@Override
		public void onTermination(boolean isSuccess,
				DataResult<APPVersion> data) {
			if (isSuccess) {
				APPVersion app = data.getDataResult();
				// Only an all-digit code is compared. For example, a server code of 12 against an
				// installed 11 opens the update dialog, while 11 or less shows the up-to-date
				// toast. A null or non-numeric code, or a failed request, does nothing.
				if (app.getVersionCode() != null
						&& app.getVersionCode().matches("\\d+")) {
					int versionCode = ApplicationUtils.getVersionCode(mCtx);
					if (versionCode < Integer.parseInt(app.getVersionCode())) {
						new VersionDialog().createDialog(mCtx,
								app.getVersionDic(), app.getUrl(),
								versionEnsure, callBackVersionCancel);
					} else {
						makeToastContent("当前版本已经是最新版本!");
					}
				}
			}
		}
	};

	private VersionDialog.CallBackVersionEnsure versionEnsure = new VersionDialog.CallBackVersionEnsure() {
		@SuppressWarnings("unchecked")
		@Override
		public void callBack(String url) {
			// The URL is the one the dialog was given from app.getUrl().
			mHttpHandler = serv.downLoadFile(mCtx, url);
		}
	};
	private VersionDialog.CallBackVersionCancel callBackVersionCancel = new VersionDialog.CallBackVersionCancel() {
		@Override
		public void cancell() {
		}
	};

	/* 关闭当前界面 */
	public void logout(View v) {
		// Either branch finishes the screen. Signing out first clears the application user by
		// passing null.
		if ("退出登录".equals(((TextView) v).getText().toString().trim())) {
			XiandaApplication.setUser(null);
			((TextView) v).setText("立即登录");
			finish();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		
	}

	@Override
	protected Server configServ() {
		return new MainServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "设置";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}
}
