/*
 * Base screen for creating or editing one delivery address. onCreate loads the user, the group and
 * the ShipDetail passed as "editshipmethod", and initView lets the subclass add its address view
 * before filling the method label and contact fields. saveToUs checks name and phone, then either
 * stores pickup contacts locally or builds a request map through getUserInfo and the subclass
 * getters. It sends an add or an update according to isChange, and ontermination hands success to
 * the subclass's onBackResult.
 */
package com.fenvalin.activity.order.shipinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.order.OrderServ;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.User;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.httpEry.Server;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑一个新配送方式
 */
public abstract class EditShipMethodActivity extends BaseActionBarActivity {

	protected EditText edit_method_name, edit_method_phone;
	private RelativeLayout edit_method_info;

	protected TextView edit_method_way;
	/** 是否是更改地址，反之添加新地址 */
	private boolean isChange = false;

	/** 配送方案明细 */
	protected ShipDetail detail;
	/** 返回标记 */
	public static final int EDIT_SHIP_METHOD_RESULT = 25650;

	/** 用户信息缓存 */
	protected User user = null;
	/** 团信息缓存 */
	protected Group mGroup = null;

	@Override
	protected Server configServ() {
		return new OrderServ();
	}

	@Override
	protected CharSequence configActionBar() {
		/**
		 * 修改地址的判断
		 */
		String index = detail.getIndex();
		String title = "新建地址";
		// A non-empty index marks an existing record; besides the title this sets isChange, which
		// saveToUs uses to choose the update request over the add.
		if (!RegUtils.CheckStringToNull(index)) {
			isChange = true;
			title = "更改地址";
		}
		return title;
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = XiandaApplication.getUser_2();
		mGroup = XiandaApplication.getGroup();
		// A missing extra leaves an empty ShipDetail instead of null; detail and mGroup must be
		// set before initView, because the subclass address view reads both.
		detail = (ShipDetail) getIntent().getSerializableExtra("editshipmethod");
		detail = detail == null ? new ShipDetail() : detail;
		setContentView(LayoutInflater.from(mCtx).inflate(
				R.layout.activity_shipmethod_edit, null));
		initView();
	}

	/**
	 * 初始化控件视图
	 */
	private void initView() {
		edit_method_way = (TextView) findViewById(R.id.edit_method_way);
		edit_method_name = (EditText) findViewById(R.id.edit_method_name);
		edit_method_phone = (EditText) findViewById(R.id.edit_method_phone);
		edit_method_info = (RelativeLayout) findViewById(R.id.edit_method_info);
		edit_method_info.addView(InflaterAddrView());
		/** *联系自提还是随团上门 */
		if ("自提".equals(detail.getMethod())) {
			edit_method_way.setText("自提");
			// For pickup the contact fields come from saved preferences instead of the detail:
			// position 0 is the name, 1 the phone.
			edit_method_name.setText(SharedPrefsUtils.getShipMethodZTUserInfo()[0]);
			edit_method_phone.setText(SharedPrefsUtils.getShipMethodZTUserInfo()[1]);
		} else {
			// Any method other than these two is labelled "随团上门".
			if ("预约上门".equals(detail.getMethod())) {
				edit_method_way.setText("送货上门");
			} else {
				edit_method_way.setText("随团上门");
			}
			if (!RegUtils.CheckStringToNull(detail.getUsername())) {
				edit_method_name.setText(detail.getUsername());
			}
			if (!RegUtils.CheckStringToNull(detail.getPhone())) {
				edit_method_phone.setText(detail.getPhone());
			}
		}
	}

	// *新建子类必须要重写
	protected abstract View InflaterAddrView();

	protected abstract XiandaFreight getXiandaFreight();

	protected abstract String getAddress();

	protected abstract String getRange();

	protected abstract String getZone();

	/**
	 * 获取用户输入的的地址信息
	 * 
	 * @return Map<String, String> get[[userid,city,groupcd,isDefault
	 *         ,address,range,zone,type]]
	 */
	private Map<String, String> getUserInfo() {
		String userid, methodCity, methodIsDefault, groupcd, addr, range, zone, type;
		methodIsDefault = "0";
		Map<String, String> userinfo = null;
		methodCity = mGroup.getCity() == null ? null : mGroup.getCity().trim();
		groupcd = mGroup.getGroupcd().trim();
		userid = user.getId();
		type = detail.getMethod();
		// The labelled block lets each failed check show its message and break out with userinfo
		// still null; only input passing every check builds the map and copies address, range and
		// zone back into detail for onBackResult.
		await: {
			addr = getAddress();
			range = getRange();
			zone = getZone();
			if (RegUtils.CheckStringToNull(type)) {
				makeToastContent("未获取到配送方式");
				break await;
			}
			/** 用户检查 */
			if (RegUtils.CheckStringToNull(userid)
					|| RegUtils.CheckStringToNull(methodCity)) {
				makeToastContent("用户数据检查错误");
				break await;
			}
			/** *确认配送地址 */
			if (RegUtils.CheckStringToNull(addr)) {
				makeToastContent("用户地址不能为空");
				break await;
			}
			/** *确认配送区域 */
			if ("自提".equals(detail.getMethod())) {
				// Pickup needs both range and zone, other methods at least one;
				// EditSTMethodActivity returns a null range, so it passes whenever its zone label
				// is not empty.
				if (RegUtils.CheckStringToNull(range)
						|| RegUtils.CheckStringToNull(zone)) {
					makeToastContent("获取配送区域失败");
					break await;
				}
			} else {
				if (RegUtils.CheckStringToNull(range)
						&& RegUtils.CheckStringToNull(zone)) {
					makeToastContent("获取配送区域失败");
					break await;
				}
			}
			/** *确认团信息 */
			if (RegUtils.CheckStringToNull(groupcd)) {
				makeToastContent("未获取到正确的团信息");
				break await;
			}
			userinfo = new HashMap<String, String>();
			userinfo.put("address", addr);
			userinfo.put("userid", userid);
			userinfo.put("city", methodCity);
			userinfo.put("groupcd", groupcd);
			userinfo.put("isDefault", methodIsDefault);
			userinfo.put("range", range);
			userinfo.put("zone", zone);
			userinfo.put("type", type);
			detail.setAddr(addr);
			detail.setRange(range);
			detail.setZoneName(zone);
		}
		return userinfo;
	}

	private TerminationTask<String> ontermination = new TerminationTask<String>() {

		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			// The DataResult is ignored; only the flag decides between returning to the caller and
			// showing "保存失败".
			String msg = "保存失败";
			if (isSuccess) {
				onBackResult();
			} else {
				makeToastContent(msg);
			}

		}
	};

	/**
	 * 保存添加一个新配送地址
	 * 
	 * @param v
	 */
	public void saveToUs(View v) {
		String name = edit_method_name.getText().toString().trim();
		String phone = edit_method_phone.getText().toString().trim();
		// Name and phone are written to detail before the checks, so they remain on it even when a
		// check fails.
		detail.setUsername(name);
		detail.setPhone(phone);

		if (RegUtils.CheckStringToNull(name)) {
			makeToastContent("联系人不能为空");
			edit_method_name.requestFocus();
		} else if (RegUtils.CheckStringToNull(phone)) {
			makeToastContent("联系电话不能为空");
			edit_method_phone.requestFocus();
		} else if (phone.length() != 11
				|| !phone.matches("[1][3578]\\d{9}")) {
			// Reached unless the phone is 11 digits starting with 1 then 3, 5, 7 or 8:
			// "13812345678" passes, "12812345678" fails, and the field is cleared before taking
			// focus.
			makeToastContent("手机号码输入不正确");
			edit_method_phone.setText("");
			edit_method_phone.requestFocus();
		} else {
			await: {
				/** *自提的编辑 */
				if ("自提".equals(detail.getMethod())) {
					// Pickup contacts are saved locally and returned at once, with no request.
					SharedPrefsUtils.setShipMethodZTUserInfo(name, phone);
					onBackResult();
					break await;
				}
				Map<String, String> data = getUserInfo();
				// A null map means getUserInfo already rejected the input; otherwise isChange
				// picks the add request or the update, which also carries the record index as
				// "id", and the handle is kept in mHttpHandler.
				if (data != null && !isChange) {
					data.put("name", name);
					data.put("mobile", phone);
					mHttpHandler = serv.appendShipMethod(mCtx, data,
							ontermination);
				} else if (data != null && isChange) {
					data.put("name", name);
					data.put("mobile", phone);
					data.put("id", detail.getIndex());
					mHttpHandler = serv.fixShipMethod(mCtx, data, ontermination);
				} else {
					makeToastContent("新建配送方案失败");
				}
			}
		}
	}
	
	/** 返回编辑结果 */
	protected abstract void onBackResult();

}
