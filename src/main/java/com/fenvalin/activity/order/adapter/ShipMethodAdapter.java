/*
 * Feeds a swipeable ExpandableListView with delivery options grouped under method labels. Each
 * group is one key of an insertion-ordered map, which the constructor fills from the caller tag,
 * the shiptype text and the current group's flags. setData refills the groups: "自提" gets one entry
 * built from the saved pickup contacts, and the other group gets the passed items whose method
 * matches its label. Each refresh expands every group and sends shipCall (null, -1). Taps on a row
 * body, its delete view and its edit area report that row's ShipDetail with 1002, 1000 and 1001.
 */
package com.fenvalin.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.ShipDetail;
import com.sydaria.view.swipe.SwipeLayout;
import com.sydaria.view.swipe.adapters.BaseExpandableSwipeAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 配送方式的可展开，左滑适配器
 * 
 * @category com.fenvalin.activity.order.adapter.ShipMethodAdapter
 */
public class ShipMethodAdapter extends BaseExpandableSwipeAdapter {

	private LayoutInflater mInflater;
	/** 配送方式名称 */
	private final String[] args = new String[2];
	/** 数据源 */
	private final Map<String, List<ShipDetail>> data = new LinkedHashMap<String, List<ShipDetail>>();
	/** 配送方式列表控件 */
	private ExpandableListView shipmethodList;
	/** 回调函数 */
	private CallBackHandleInterface<ShipDetail> shipCall = null;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            可展开列表
	 * @param shiptype
	 *            多种配送方式
	 * @param shipCall
	 *            回调函数
	 * @param from
	 *            来源
	 */
	public ShipMethodAdapter(Context context, ExpandableListView list, String shiptype,
			CallBackHandleInterface<ShipDetail> shipCall, String from) {
		this.shipCall = shipCall;
		this.shipmethodList = list;
		// The caller tag picks the two group labels; for any other tag args keeps null entries, no
		// group is added below and getGroupCount returns 0.
		if (from.equals("com.fenvalin.order.shipmethod.leaderbuy")) {
			args[0] = "自提";
			args[1] = "随团上门";
		} else if (from.equals("com.fenvalin.order.shipmethod.freebuy")) {
			args[0] = "自提";
			args[1] = "预约上门";
		}
		// Insertion order makes "自提" group 0 and the home label group 1 when both exist; e.g.
		// leaderbuy with both flags "1" and shiptype "自提,上门" gives two groups, while freebuy can
		// only ever add args[1].
		if (from.equals("com.fenvalin.order.shipmethod.leaderbuy")) {
			if ("1".equals(XiandaApplication.getGroup().getCanGet())
					&& shiptype != null && shiptype.contains("自提")) {
				/** 包含有自提 */
				data.put(args[0], new ArrayList<ShipDetail>());
			}
			if ("1".equals(XiandaApplication.getGroup().getCanPost())
					&& shiptype != null && shiptype.contains("上门")) {
				/** 包含有上门 */
				data.put(args[1], new ArrayList<ShipDetail>());
			}
		} else if (from.equals("com.fenvalin.order.shipmethod.freebuy")) {
			/** *团购的配送方式设置 */
			if (shiptype != null && shiptype.contains("上门")) {
				data.put(args[1], new ArrayList<ShipDetail>());
			}
		}
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据
	 * 
	 * @param value
	 */
	public void setData(List<ShipDetail> value) {
		// Only groups created in the constructor have a list, so an absent pickup group is
		// skipped; a present one is rebuilt from saved preferences, not from value.
		if (data.get(args[0]) != null) {
			/** *自提 */
			data.get(args[0]).clear();
			data.get(args[0]).addAll(configZTShip());
		}
		// Only items whose method equals this label are copied, e.g. "随团上门" for leaderbuy; a null
		// method or another method is dropped, and a null value leaves the group empty.
		final List<ShipDetail> appoint = data.get(args[1]);
		if (appoint != null) {
			/** *上门 */
			appoint.clear();
			if (value != null) {
				for (ShipDetail item : value) {
					String method = item.getMethod();
					if (method != null && method.equals(args[1])) {
						appoint.add(item);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * After the base refresh every group is expanded so its children show without a tap, and
	 * shipCall gets (null, -1), which carries no item; both run on every refresh, including the
	 * one ending setData.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for (int i = 0; i < getGroupCount(); i++) {
			if (shipmethodList != null) {
				shipmethodList.expandGroup(i);
			}
		}
		if (shipCall != null) {
			shipCall.callBack(null, -1);
		}
	}

	/** 
	 * 组装自提方案
	 * @return List<ShipDetail>
	 */
	private List<ShipDetail> configZTShip() {
		// 取得自提方案
		String[] userinfo = SharedPrefsUtils.getShipMethodZTUserInfo();
		// Builds a one-element list: the address is the current group's ship address, the index is
		// fixed at "0", and name and phone are positions 0 and 1 of the saved pickup info, passed
		// through RegUtils.handleNull.
		List<ShipDetail> ships = new ArrayList<ShipDetail>();
		ShipDetail ship = new ShipDetail();
		ship.setAddr(XiandaApplication.getGroup().getShipaddress());
		ship.setIndex("0");
		ship.setMethod("自提");
		ship.setPhone(RegUtils.handleNull(userinfo[1]));
		ship.setRange("");
		ship.setTag("1");
		ship.setUsername(RegUtils.handleNull(userinfo[0]));
		ships.add(ship);
		return ships;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Positions become labels by copying the key set into a new array on each call, which
		// relies on LinkedHashMap order, so position 0 is the first label added.
		String[] args = data.keySet().toArray(new String[data.size()]);
		return data.get(args[groupPosition]).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		String[] args = data.keySet().toArray(new String[data.size()]);
		return args[groupPosition];
	}

	@Override
	public ShipDetail getChild(int groupPosition, int childPosition) {
		return data.get(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shipmethod_parent,
					null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.item_shipmethod_parent);
		// The shown label swaps "预约上门" for "送货上门", so freebuy's group reads "配送方式:送货上门"; the colon
		// and one color value are passed to RegUtils.spanChar.
		tv.setText(RegUtils.spanChar(
				"配送方式:"
						+ (getGroup(groupPosition).equals("预约上门") ? "送货上门"
								: getGroup(groupPosition)), new String[] { ":" },
				new int[] { 0xFFA6A6A6 }, new int[] {}));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The same id that fillValues looks up as the row's SwipeLayout.
	 */
	@Override
	public int getSwipeLayoutResourceId(int groupposition, int childposition) {
		return R.id.item_shipmethod_swipe;
	}

	@Override
	public View generateView(int groupPosition, int childPosition,
			boolean isLastChild, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.item_shipmethod_child, null);
		return v;
	}

	@Override
	public void fillValues(int groupPosition, int childPosition, View convertView) {
		TextView item_shipmethod_child_del = (TextView) convertView
				.findViewById(R.id.item_shipmethod_child_del);
		TextView item_shipmethod_addr = (TextView) convertView
				.findViewById(R.id.item_shipmethod_addr);
		TextView item_shipmethod_user = (TextView) convertView
				.findViewById(R.id.item_shipmethod_user);
		TextView item_shipmethod_phone = (TextView) convertView
				.findViewById(R.id.item_shipmethod_phone);
		RelativeLayout item_shipmethod_child_edit = (RelativeLayout) convertView
				.findViewById(R.id.item_shipmethod_child_edit);
		RelativeLayout item_shipmethod_child_foot = (RelativeLayout) convertView
				.findViewById(R.id.item_shipmethod_child_foot);
		final ShipDetail detail = getChild(groupPosition, childPosition);
		SwipeLayout item_shipmethod_swipe = (SwipeLayout) convertView
				.findViewById(R.id.item_shipmethod_swipe);
		item_shipmethod_addr.setText("配送地址:" + detail.getAddr());
		item_shipmethod_user.setText("联系人:" + detail.getUsername());
		item_shipmethod_phone.setText("手机号:" + detail.getPhone());
		// The footer shows only under the last child of a group; e.g. a single pickup entry at
		// position 0 gets it.
		if (getChildrenCount(groupPosition) - 1 == childPosition) {
			/** *设置列表尾部出现 */
			item_shipmethod_child_foot.setVisibility(View.VISIBLE);
		} else {
			item_shipmethod_child_foot.setVisibility(View.GONE);
		}
		// The generated pickup entry cannot be swiped open; rows of every other group can.
		if ("自提".equals(getGroup(groupPosition))) {
			item_shipmethod_swipe.setSwipeEnabled(false);
		} else {
			item_shipmethod_swipe.setSwipeEnabled(true);
		}
		// Listeners are set again on each bind and capture this row's detail, so a tap reports the
		// item bound last; a body tap sends 1002, the delete view 1000 and the edit area 1001.
		convertView.findViewById(R.id.item_shipmethod_body).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (shipCall != null) {
							shipCall.callBack(detail, 1002);
						}
					}
				});
		item_shipmethod_child_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shipCall != null) {
					shipCall.callBack(detail, 1000);
				}
			}
		});
		item_shipmethod_child_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (shipCall != null) {
					shipCall.callBack(detail, 1001);
				}
			}
		});
		// Closes a visible row so a row bound to new data does not stay swiped open.
		if (item_shipmethod_swipe.isShown()) {
			item_shipmethod_swipe.close(true);
		}
	}

}
