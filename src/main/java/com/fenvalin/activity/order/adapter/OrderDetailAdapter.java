/*
 * Builds the rows of an order confirmation list, one per OrderDetail, and assembles the OrderBody
 * map that reachOrders hands out for creating orders. setData matches each detail's leader and
 * freebuy fruits against the application's selected-cart map, keyed by item code and buy way, then
 * turns each matched cart into an OrderBody. Leaderbuy carts each get their own body, while
 * freebuy carts of one date share a single body. getView finds those bodies again through
 * searchOrderBody to fill the freight, contact, time and address fields. The delivery-mode click
 * handlers edit the same OrderBody objects held in orders, so setData must run before rows are
 * shown or orders read.
 */
package com.fenvalin.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.OrderBody;
import com.fenvalin.bean.OrderBodyFruit;
import com.fenvalin.bean.OrderDetail;
import com.sydaria.view.XiandaListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 订单明细适配器
 * 
 */
public class OrderDetailAdapter extends XiandaBaseAdapter<OrderDetail> {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Matched carts per detail, keyed by OrderDetail.getUnique(). A detail with no match has no
	 * entry at all, so lookups return null.
	 */
	private final Map<String, List<Cart>> aCart = new HashMap<String, List<Cart>>();
	/**
	 * Keys are "date@1#uniqueSign" for leaderbuy bodies and "date@0" for the shared freebuy body.
	 * The linked map keeps bodies in build order for reachOrders.
	 */
	private final Map<String, OrderBody> orders = new LinkedHashMap<String, OrderBody>();

	private ImageLoader mImageLoader;
	/**
	 * Read once when the adapter is created; it supplies the ship address and the canGet/canPost
	 * flags used in getView.
	 */
	private final Group mGroup = XiandaApplication.getGroup();

	private LayoutInflater mInflater = null;

	/**
	 * May be null; ItemClick checks before calling it.
	 */
	private CallBackHandleInterface<OrderDetail> detailCallback;

	public OrderDetailAdapter(Context context, ImageLoader imageloader, CallBackHandleInterface<OrderDetail> callback) {
		super(context);
		mInflater = LayoutInflater.from(this.mContext);
		this.mImageLoader = imageloader;
		this.detailCallback = callback;
	}

	@Override
	public void setData(List<OrderDetail> list) {
		// The loop below reads the inherited data field, so it depends on this call having stored
		// the new list first.
		super.setData(list);
		// Both maps are emptied so carts and bodies from a previous list do not survive the
		// rebuild.
		aCart.clear();
		orders.clear();
		for(OrderDetail odt: data) {
			achiCart(odt);
			List<Cart> cat = aCart.get(odt.getUnique());
			// cat is null when none of this detail's fruits is in the selected cart, and the loop
			// condition then skips it.
			for (int index=0; cat != null && index < cat.size();index++) {
				ConfigOrderBody(odt, cat.get(index));
			}
		}
	}

	// 数据整合
	private void achiCart(OrderDetail detail) {

		// Selected carts keyed "itemcd#buyWay", the same form findCartInfoFromOrderBody builds.
		Map<String, Cart> mSet = XiandaApplication.getSelectCar();
		
		// Leader fruits go in first. A freebuy key equal to a leader key keeps its first position
		// and only replaces the value. The Integer values are never read here.
		Map<Fruit, Integer> mFruits = new LinkedHashMap<Fruit, Integer>();

		if (detail.getLeaderFruit() != null) {
			mFruits.putAll(detail.getLeaderFruit());
		}

		if (detail.getFreebuyFruit() != null) {
			mFruits.putAll(detail.getFreebuyFruit());
		}

		for(Iterator<Map.Entry<Fruit, Integer>> it = mFruits.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Fruit, Integer> entry = it.next();
			String mark = (entry.getKey().getItemcd() + "#"
					+ entry.getKey().getBuyWay());
			LogUtils.d(TAG, mark);
			if (mSet.containsKey(mark)) {
				Cart mCart = mSet.get(mark);
				// The list is created lazily, so only details with at least one match get an aCart
				// entry.
				List<Cart> carts = this.aCart.get(detail.getUnique());
				if (carts == null) {
					carts = new ArrayList<Cart>();
					this.aCart.put(detail.getUnique(), carts);
				}
				carts.add(mCart);
			}
		}
	}

	// 整理数据
	private void ConfigOrderBody(OrderDetail detail, Cart ct) {
		// The buy way is told apart by substring on uniqueSign. A cart whose sign is null or holds
		// neither marker produces no body.
		if (ct.getUniqueSign() != null
				&& ct.getUniqueSign().contains("com.fenvalin.fruit.buyway.leaderbuy")) {

			// Every leaderbuy cart gets a fresh body with together "1" and an empty delivery mode,
			// so no pickup or doorstep option starts selected.
			OrderBody body = new OrderBody();
			// 状态
			body.setPostDay(detail.getDate());
			body.setAddress(this.mGroup.getShipaddress());
			body.setPeisong("");
			body.setShipFee("0.00");
			body.setTel("");
			body.setTogether("1");
			body.setUsername("");

			// 数据
			OrderBodyFruit obt = new OrderBodyFruit();
			obt.setItemcd(ct.getmFt().getItemcd());
			obt.setNum(ct.getNum());

			body.setObject(new OrderBodyFruit[] { obt });
			// With postDay D and sign S the key is "D@1#S". A later cart with the same date and
			// sign replaces this body.
			this.orders.put(body.getPostDay() + "@1#"+ ct.getUniqueSign(),body);
		} else if (ct.getUniqueSign() != null
				&& ct.getUniqueSign().contains("com.fenvalin.fruit.buyway.freebuy")) {

			OrderBody body;
			// All freebuy carts of one date share the "date@0" body, even when they come from
			// different details.
			if (this.orders.containsKey(detail.getDate() + "@0")) {
				body = this.orders.get(detail.getDate() + "@0");
			} else {
				body = new OrderBody();
			}
			
			if (detail.getLeaderFruit() != null && detail.getLeaderFruit().size() > 0) {
				// isMerge is only ever set to "1" here and never cleared, so it stays set on a
				// shared body once any detail with leader fruit contributes.
				body.setIsMerge("1");
			}

			// 状态
			body.setPostDay(detail.getDate());
			body.setAddress(this.mGroup.getShipaddress());
			// These status fields are overwritten on every freebuy cart added, so the shared body
			// always ends with the defaults.
			body.setPeisong("预约上门");
			body.setShipFee("0.00");
			body.setTel("");
			body.setTogether("0");
			body.setUsername("");

			// 数据
			OrderBodyFruit obt = new OrderBodyFruit();
			obt.setItemcd(ct.getmFt().getItemcd());
			obt.setNum(ct.getNum());

			OrderBodyFruit[] arrys = body.getObject();
			if (arrys != null) {
				for (int index=0; index<arrys.length ;index++) {
					// A duplicate according to OrderBodyFruit.equals ends the call. The status
					// fields above have already been reset on the existing body by then.
					if (arrys[index].equals(obt)) {
						return;
					}
				}
				
				// The array grows by one: with 2 items, a length-3 array is filled from the old
				// one and obt lands at index 2.
				arrys = new OrderBodyFruit[arrys.length + 1];
				System.arraycopy(body.getObject(), 0, arrys, 0, body.getObject().length);
				arrys[arrys.length - 1] = obt;
			} else {
				arrys = new OrderBodyFruit[] { obt };
			}
			
			body.setObject(arrys);
			// Needed for a newly created body; for an existing one it re-stores the same object.
			this.orders.put(body.getPostDay() + "@0", body);
		}
	}

	/**
	 * 获取订单生成需要的信息
	 * 
	 * @return
	 */
	public Map<String, OrderBody> reachOrders() {
		// Returns the live map rather than a copy. The row click handlers change the bodies inside
		// it.
		return this.orders;
	}

	/**
	 * 根据商品明细查找对应的订单商品数据
	 * 
	 * @param detail
	 * @return
	 */
	public List<Cart> reachCart(OrderDetail detail) {
		// Null when none of the detail's fruits matched the selected cart.
		return this.aCart.get(detail.getUnique());
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public OrderDetail getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView buy_way; // 购买方式
		private RelativeLayout patch_mode_ziti; // 自提
		private RelativeLayout patch_mode_shangmen; // 上门
		private TextView patch_timer; // 配送时间
		private TextView ct_man; // 联系人
		private TextView ct_phone; // 联系电话
		private TextView patch_addr; // 地址
		private TextView order_freight; // 运费信息
		private XiandaListView fruit_detail; // 订单明细
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.item_orderdetail, null);
			// 购买方式
			holder.buy_way = (TextView) convertView.findViewById(R.id.buy_way);
			
			// 配送方式
			holder.patch_mode_ziti = (RelativeLayout) convertView.findViewById(R.id.patch_mode_ziti);
			holder.patch_mode_shangmen = (RelativeLayout) convertView.findViewById(R.id.patch_mode_shangmen);
			holder.patch_timer = (TextView) convertView.findViewById(R.id.patch_timer); // 配送时间
			
			holder.ct_man = (TextView) convertView.findViewById(R.id.ct_man);
			holder.ct_phone = (TextView) convertView.findViewById(R.id.ct_phone);
			holder.patch_addr = (TextView) convertView.findViewById(R.id.patch_addr);
			
			// 订单明细、运费信息
			holder.fruit_detail = (XiandaListView) convertView.findViewById(R.id.fruit_detail);
			holder.order_freight = (TextView) convertView.findViewById(R.id.order_freight);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderDetail detail = this.data.get(position);
		String fruit_tag;
		// Any leader fruit makes the whole row group-buy, even if the detail also has freebuy
		// fruit.
		if (detail.getLeaderFruit() != null && detail.getLeaderFruit().size() > 0) {
			fruit_tag = "com.fenvalin.fruit.buyway.leaderbuy";
		} else {
			fruit_tag = "com.fenvalin.fruit.buyway.freebuy";
		}
		
		if ("com.fenvalin.fruit.buyway.leaderbuy".equals(fruit_tag)) {
			holder.buy_way.setText("合买");
			// patch_timer_picker is not cached in the holder, so it is looked up on every bind.
			convertView.findViewById(R.id.patch_timer_picker).setVisibility(View.GONE);
			holder.patch_timer.setClickable(false);
		} else {
			holder.buy_way.setText("单买");
			convertView.findViewById(R.id.patch_timer_picker).setVisibility(View.VISIBLE);
			// Reports the detail to detailCallback with stat 25842.
			holder.patch_timer.setOnClickListener(new ItemClick(detail, 25842));
		}
		
		List<Cart> detailCart = aCart.get(detail.getUnique());
		// A new child adapter is built on each bind; its cart list is passed after it is attached.
		OrderChildAdapter childAdapter = new OrderChildAdapter(this.mContext, this.mImageLoader);
		childAdapter.notifyDataSetChanged();
		holder.fruit_detail.setAdapter(childAdapter);
		childAdapter.setDate(detailCart);

		// 获取数据
		List<OrderBody> bodys = searchOrderBody(detail);

		// mBody ends as the last body found, unless a together "1" body with a positive fee stops
		// the loop first.
		OrderBody mBody = null;
		for (OrderBody body : bodys) {
			if ("0".equals(body.getTogether())) {
				mBody = body;
			} else if ("1".equals(body.getTogether())) {
				if (body.getShipFee() != null
						&& body.getShipFee().matches("\\d+|\\d+[.]\\d{0,2}") && Double.parseDouble(body.getShipFee()) > 0) {
					mBody = body;
					break;
				} else {
					mBody = body;
				}
			}
		}
		// When no body is linked, an empty OrderBody lets the fields below show
		// RegUtils.handleNull output.
		if (null == mBody) {
			mBody = new OrderBody();
		}
		
		double countFreight = 0.00;
		// An unparseable or null fee counts as 0, which hides the freight line.
		if (mBody.getShipFee() != null && mBody.getShipFee().matches("\\d+|\\d+[.]\\d{0,2}")) {
			countFreight = Double.parseDouble(mBody.getShipFee());
		} 
		
		if (countFreight > 0.00) {
			holder.order_freight.setVisibility(View.VISIBLE);
		} else { // 为0，隐藏
			holder.order_freight.setVisibility(View.GONE);
		}

		// 联系人字段
		holder.ct_man.setText(RegUtils.handleNull(mBody.getUsername()));
		holder.ct_phone.setText(RegUtils.handleNull(mBody.getTel()));

		// 运费字段
		String freightContent = "运费:￥" + RegUtils.formatCoin(countFreight) + "(送货上门收取一定运费)";
		// The three parallel arrays give, for each marker character, a colour value and a size
		// used by spanChar.
		holder.order_freight.setText(RegUtils.spanChar(freightContent,new String[] { ":", ".", "(" },
				new int[] { -1082049, -1082049, -5855578 },
				new int[] { -1, DensityUtil.dip2px(this.mContext, 9), DensityUtil.dip2px(this.mContext, 9) }));

		// Index 0 is pickup, 1 is doorstep, 2 is contact name and 3 is phone. The click handlers
		// below capture this array.
		final View[] viewGroup = new View[] { holder.patch_mode_ziti, holder.patch_mode_shangmen, holder.ct_man, holder.ct_phone };
		
		// Copies the body's delivery mode into the detail so both agree with the selection shown.
		detail.setPeisong(mBody.getPeisong());
		
		if ("com.fenvalin.fruit.buyway.leaderbuy".equals(fruit_tag)) {
			((TextView) viewGroup[1].findViewById(R.id.patch_mode_shangmen_info)).setText("随团上门");
		} else {
			((TextView) viewGroup[1].findViewById(R.id.patch_mode_shangmen_info)).setText("送货上门");
		}

		// 配送可选用性，按照店铺的选择
		if (!"com.fenvalin.fruit.buyway.freebuy".equals(fruit_tag)
				&& (!"com.fenvalin.fruit.buyway.leaderbuy".equals(fruit_tag) || "1".equals(this.mGroup.getCanGet()))) {
			// fruit_tag is only ever one of the two buy ways, so this branch runs only for
			// group-buy when canGet is "1"; freebuy rows hide pickup.
			viewGroup[0].setVisibility(View.VISIBLE);
			viewGroup[1].setVisibility(View.VISIBLE);
		} else {
			viewGroup[0].setVisibility(View.GONE);
		}
		// This overrides the doorstep visibility set just above. For example, group-buy with
		// canGet "1" and canPost "0" shows pickup only.
		if ("com.fenvalin.fruit.buyway.leaderbuy".equals(fruit_tag) && "0".equals(this.mGroup.getCanPost())) {
			viewGroup[1].setVisibility(View.GONE);
		} else {
			viewGroup[1].setVisibility(View.VISIBLE);
		}

		// Freebuy bodies hold "预约上门", which contains "上门" and selects doorstep. Group-buy bodies
		// start with "" and select neither option.
		if ("自提".equals(mBody.getPeisong())) {
			viewGroup[0].setSelected(true);
			viewGroup[1].setSelected(false);
		} else if (mBody.getPeisong() != null && mBody.getPeisong().contains("上门")) {
			viewGroup[0].setSelected(false);
			viewGroup[1].setSelected(true);
		} else {
			viewGroup[0].setSelected(false);
			viewGroup[1].setSelected(false);
		}
		
		// 点击自提
		holder.patch_mode_ziti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning early keeps the contact fields from being cleared again when pickup is
				// already chosen.
				if (viewGroup[0].isSelected()) return;
				viewGroup[0].setSelected(true);
				viewGroup[1].setSelected(false);
				detail.setPeisong("自提");
				// Every body linked to the detail is changed, including the shared "date@0" body,
				// which other details of the same date also use.
				List<OrderBody> bodies = searchOrderBody(detail);
				
				for (OrderBody body : bodies) {
					body.setUsername("");
					body.setTel("");
					body.setAddress("");
					body.setPeisong("自提");
				}
				((TextView)viewGroup[2]).setText("");
				((TextView)viewGroup[3]).setText("");
			}
		});
		
		// 点击上门
		holder.patch_mode_shangmen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewGroup[1].isSelected()) return;
				viewGroup[0].setSelected(false);
				viewGroup[1].setSelected(true);
				// The detail stores "送货上门" while the bodies store "上门"; both contain "上门", so a
				// rebind still selects doorstep.
				detail.setPeisong("送货上门");
				List<OrderBody> bodies = searchOrderBody(detail);
				
				for (OrderBody body : bodies) {
					body.setUsername("");
					body.setTel("");
					body.setAddress("");
					body.setPeisong("上门");
				}
				((TextView)viewGroup[2]).setText("");
				((TextView)viewGroup[3]).setText("");
			}
		});

		String postDayContent = "配送时间:" + RegUtils.handleNull(mBody.getPostDay());
		holder.patch_timer.setText(RegUtils.spanChar(postDayContent, new String[] { ":" },
				new int[] { -5855578 }, new int[0]));

		String addressDayContent = "配送地址:" + RegUtils.handleNull(mBody.getAddress());
		holder.patch_addr.setText(RegUtils.spanChar(addressDayContent, new String[] { ":" },
				new int[] { -5855578 }, new int[0]));

		// A click on the contact area reports the detail with stat 25843.
		convertView.findViewById(R.id.orderdetail_contact).setOnClickListener(
				new ItemClick(detail, 25843));

		return convertView;
	}
	
	/**
	 * Rebuilds the keys ConfigOrderBody used, taking the date from the detail as postDay was. The
	 * linked set merges repeated "date@0" keys so the shared body is added once.
	 */
	public List<OrderBody> searchOrderBody(OrderDetail detail) {
		
		List<OrderBody> body = new ArrayList<OrderBody>();
		List<Cart> detailCart = aCart.get(detail.getUnique());
		Set<String> keys = new LinkedHashSet<String>();
		
		for (int index=0; detailCart != null && index<detailCart.size(); index++) {
			if (detailCart.get(index).getUniqueSign() != null
					&& detailCart.get(index).getUniqueSign().contains("com.fenvalin.fruit.buyway.leaderbuy")) {
				keys.add(detail.getDate() + "@1#" + detailCart.get(index).getUniqueSign());
			} else if (detailCart.get(index).getUniqueSign() != null
					&& detailCart.get(index).getUniqueSign().contains("com.fenvalin.fruit.buyway.freebuy")) {
				keys.add(detail.getDate() + "@0");
			}
		}
		
		for (String key : keys) {
			// Keys with no stored body, such as after the maps were cleared, are skipped.
			if (orders.get(key) != null) {
				body.add(orders.get(key));
			}
		}
		
		return body;
	}
	
	/**
	 * Maps a body back to selected carts, using the leaderbuy suffix when together is "1" and the
	 * freebuy suffix otherwise. Missing carts are skipped, duplicates are dropped and a null body
	 * gives an empty set.
	 */
	public Collection<Cart> findCartInfoFromOrderBody(OrderBody body) {

		Set<Cart> cart = new LinkedHashSet<Cart>();

		if (body != null) {
			OrderBodyFruit[] fruit = body.getObject();
			Map<String, Cart> carts = XiandaApplication.getSelectCar();
			if (fruit != null) {
				for (int index = 0; index < fruit.length; index++) {
					OrderBodyFruit ft = fruit[index];

					if ("1".equals(body.getTogether())) {
						Cart ct = carts.get(ft.getItemcd()
								+ "#com.fenvalin.fruit.buyway.leaderbuy");

						if (ct != null) {
							cart.add(ct);
						}
					} else {
						Cart ct = carts.get(ft.getItemcd()
								+ "#com.fenvalin.fruit.buyway.freebuy");

						if (ct != null) {
							cart.add(ct);
						}
					}
				}
			}
		}
		return cart;
	}
	
	/**
	 * 点击事件
	 * 
	 */
	private class ItemClick implements View.OnClickListener {

		private OrderDetail mDetail;
		/**
		 * Passed unchanged to detailCallback as the second argument.
		 */
		private int stat;

		@Override
		public void onClick(View v) {
			if (detailCallback != null) {
				detailCallback.callBack(mDetail, stat);
			}
		}

		public ItemClick(OrderDetail detail, int STAT) {
			mDetail = detail;
			stat = STAT;
		}
	}
}
