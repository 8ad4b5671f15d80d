/*
 * Shows the shopping cart tab: it reads the application-wide cart map (Fruit to quantity) and
 * splits it into a self-pickup list and a leader-delivery list by each fruit's buy-way string.
 * Only the leader-delivery list goes to the server through reflushCar. CarTermination merges the
 * server's stock, sale flags and promotions into those entries through updateList, then hands both
 * lists to CarAdapter, and countCoin totals the selected rows. The adapter reports quantity
 * changes through callBack(Cart, int), which edits the application cart and rebuilds everything
 * from it. Submitting validates each selected entry, stores the selection in the application and
 * requests an order; onDestroy writes the cart map to SQLite.
 */
package com.fenvalin.activity.tab.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.BaseFragment;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.Factory.SQLiteFactory;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.SQLite.CartDao;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.CartUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.tab.car.Filter.CartOperationManager;
import com.fenvalin.activity.tab.car.Filter.CartOperationManager.AsyncCartManagerCallBack;
import com.fenvalin.activity.tab.car.Filter.filter.CartBJFilter;
import com.fenvalin.activity.tab.car.Filter.filter.CartFbFilter;
import com.fenvalin.activity.tab.car.Filter.filter.CartInstockFilter;
import com.fenvalin.activity.tab.car.Filter.filter.CartMJFilter;
import com.fenvalin.activity.tab.car.Filter.filter.CartPTFilter;
import com.fenvalin.activity.tab.car.Filter.filter.CartisBuyFilter;
import com.fenvalin.activity.tab.car.adapter.CarAdapter;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.bean.CarBean;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DataResult.DataStatus;
import com.fenvalin.bean.FBPresent;
import com.fenvalin.bean.FCPresent;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Order;
import com.fenvalin.bean.User;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;

/**
 * Acts as the adapter's row callback (both callBack overloads) and as the cart manager's callback
 * (poseCart), so row edits and promotion changes all end in a recount or a rebuild.
 */
public class CarFragment extends BaseFragment implements CallBackHandleInterface<Cart>,
		AsyncCartManagerCallBack {
	/**
	 * Request code for the goods detail screen; onActivityResult does not check it and rebuilds
	 * the cart for any result.
	 */
	private static final int CAR_REQUEST = 1001;
	// 购物车数量和结算
	private static Map<Fruit, Integer> mCar = XiandaApplication.getCar();
	/**
	 * Entries whose buy way is the freebuy string; reflushCars rebuilds it and the adapter shows
	 * it, but it is not sent through reflushCar and reflushView ignores its size.
	 */
	private static List<Cart> car_freebuy = new LinkedList<Cart>();// 现达自提
	/**
	 * Entries whose buy way is the leaderbuy string; CarTermination replaces it with the
	 * server-merged list, and its size alone decides whether reflushView shows the cart or an
	 * empty state.
	 */
	private static List<Cart> car_leaderbuy = new LinkedList<Cart>();// 团长配送
	private ExpandableListView cart_list;
	private CarAdapter adapter;
	private LinearLayout cart_null;
	private RelativeLayout cart_rel;
	// 购物车结算控件
	private double count = 0;// 购物车商品价格
	private TextView cart_text_hint1, cart_text_hint2, go_shopping;
	private LinearLayout emptygroup_layout;
	// 底部模块
	private TextView cartFee, submit, carGo, cart_count, empty_go_shopping, empty_go_login;
	private CheckBox allCheck;
	private RelativeLayout statement_rel;
	/**
	 * Both stay 0 until FeeTermination succeeds; with limit at 0, any total of 0 or more counts as
	 * free shipping in countCoin.
	 */
	private int fee;// 运费
	private int limit;// 免运费门槛

	// 购物车代理管理控制工具
	private CartOperationManager manager = null;// 购物车代理控制中心
	/**
	 * Favor types that checkCartParams accepts for a cart with a present; any other type blocks
	 * submission.
	 */
	private String[] operations = { "买赠", "满减", "普通", "半价" };
	private View cart_img;

	@Override
	protected Server configServ() {
		// The server object returned here backs every serv call in this class: the fee query, the
		// cart refresh and order creation.
		return new CartServ();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the tab again rebuilds both lists from the application cart and re-picks the
		// visible layout; hiding it does nothing.
		if (!hidden) {
			reflushCars();
			reflushView();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The manager is built here, before onViewCreated, because initView passes it into
		// CarAdapter; the filters are handed to it in the order they are registered.
		super.onCreate(savedInstanceState);

		// 创建购物车管理控制中心
		manager = new CartOperationManager(mContext);

		// 为控制中心注册回调
		manager.registCallBack(this);
		// 为代理中心注册规则
		manager.registFilter(new CartisBuyFilter());
		manager.registFilter(new CartInstockFilter());
		manager.registFilter(new CartPTFilter());
		manager.registFilter(new CartFbFilter());
		manager.registFilter(new CartMJFilter());
		manager.registFilter(new CartBJFilter());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent leaves the root unattached; the fragment machinery adds the
		// returned view to the container.
		return inflater.inflate(R.layout.fragment_cart, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Order matters: the listeners, the receiver and reflushView all use fields that initView
		// assigns, so initView must run first.
		initView(view);// 初始化控件

		initListener();// 初始化事件

		regReceiver();// 注册广播接收器

		// The fee query is asynchronous, so totals computed before it returns still use fee and
		// limit of 0.
		initThread();

		// Uses whatever the static leader list already holds, which may come from an earlier
		// instance; it does not rebuild the lists.
		reflushView();// 刷新购物车界面
	}

	/**
	 * Each call replaces the stored handle in mHttpHandler; countCoin calls it again whenever fee
	 * is still 0.
	 */
	private void initThread() {
		// 查询配送费
		mHttpHandler = serv.catchShipFee(mContext, new FeeTermination());
	}

	@Override
	public void onResume() {
		super.onResume();

		// On API 20 and below the lists are rebuilt on every resume; on newer versions a rebuild
		// comes from onHiddenChanged, onActivityResult or a row edit.
		if (Build.VERSION.SDK_INT <= 20)
			reflushCars();

		reflushView();
		XiandaApplication.checkCarSize();
	}

	/**
	 * The receiver only mirrors the select-all state onto the checkbox; onDestroy unregisters it.
	 */
	private void regReceiver() {
		IntentFilter tabFilter = new IntentFilter();
		tabFilter.addAction(getResources().getString(R.string.tab_car_allcheck));
		tabFilter.addAction(getResources().getString(R.string.tab_car_unallcheck));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(allReceiver, tabFilter);
	}

	/**
	 * 初始化控件
	 **/
	private void initView(View view) {

		// 总布局
		cart_img = view.findViewById(R.id.cart_img);
		cart_text_hint2 = (TextView) view.findViewById(R.id.cart_text_hint2);
		cart_text_hint1  =(TextView) view.findViewById(R.id.cart_text_hint1);
		empty_go_shopping = (TextView) view.findViewById(R.id.empty_go_shopping);// 去购物
		empty_go_login = (TextView) view.findViewById(R.id.empty_go_login);// 去登陆
		emptygroup_layout = (LinearLayout) view.findViewById(R.id.emptygroup_layout);
		cart_list = (ExpandableListView) view.findViewById(R.id.cart_list);
		cart_count = (TextView) view.findViewById(R.id.cart_count);// 合计金额
		cartFee = (TextView) view.findViewById(R.id.cart_fee);// 运费
		allCheck = (CheckBox) view.findViewById(R.id.cart_all_selected);// 全选复选框
		cart_null = (LinearLayout) view.findViewById(R.id.cart_null);
		cart_rel = (RelativeLayout) view.findViewById(R.id.cart_rel);
		statement_rel = (RelativeLayout) view.findViewById(R.id.statement_rel);
		submit = (TextView) view.findViewById(R.id.cart_submit);// 提交购物车
		carGo = (TextView) view.findViewById(R.id.car_go_shopping);
		/**
		 * 适配器
		 */
		adapter = new CarAdapter(mContext, mImageLoader, manager, this);
		// The adapter gets the manager and this fragment, so it can call back here when rows
		// change.
		cart_list.setAdapter(adapter);
	}

	/**
	 * 初始化监听
	 **/
	private void initListener() {

		// 提交购物车动作。提交订单
		submit.setOnClickListener(submit_Click);
		// Opens the detail screen for the tapped row's Fruit; returning false leaves the list's
		// default click handling in place.
		cart_list.setOnChildClickListener(new OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				Fruit fruit = adapter.getChild(groupPosition, childPosition).getmFt();

				intent.putExtra("goodsFruit", fruit);
				startActivityForResult(intent, CAR_REQUEST);
				return false;
			}
		});
		// This button and empty_go_shopping send the same tab_group_fragment broadcast.
		carGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalBroadcastManager.getInstance(mContext)
						.sendBroadcast(new Intent(mContext.getResources().getString(R.string.tab_group_fragment)));
			}

		});

		empty_go_shopping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalBroadcastManager.getInstance(mContext)
						.sendBroadcast(new Intent(mContext.getResources().getString(R.string.tab_group_fragment)));
			}
		});

		empty_go_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("from", "car");
				startActivity(intent);
			}
		});
		// The value returned by setAll becomes the checkbox state, so the adapter can override
		// what the user ticked.
		allCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean b = adapter.setAll(allCheck.isChecked());
				allCheck.setChecked(b);
			}
		});

	}

	/**
	 * Rebuilds both lists from the application map; entries whose buy way is neither string are
	 * dropped. The adapter is refreshed only later in CarTermination, so an empty leader list
	 * leaves the adapter holding its old rows while reflushView shows an empty state.
	 */
	private void reflushCars() {
		// 初始化购物车数据
		mCar = XiandaApplication.getCar();
		car_freebuy = new LinkedList<>();
		car_leaderbuy = new LinkedList<>();
		Iterator<Entry<Fruit, Integer>> iterator = mCar.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Fruit, Integer> next = iterator.next();
			Fruit mFruit = next.getKey();
			LogUtils.d(TAG, mFruit.getBuyWay() + "#" + String.valueOf(next.getValue()));
			if ("com.fenvalin.fruit.buyway.freebuy".equals(mFruit.getBuyWay()))
				car_freebuy.add(CartUtils.fruit2Cart(mFruit, next.getValue()));
			else if ("com.fenvalin.fruit.buyway.leaderbuy".equals(mFruit.getBuyWay()))
				car_leaderbuy.add(CartUtils.fruit2Cart(mFruit, next.getValue()));
		}

		// Reverses map iteration order, e.g. entries iterated A, B, C are listed C, B, A.
		Collections.reverse(car_freebuy);
		Collections.reverse(car_leaderbuy);

		// 刷新本地数据后需要刷新购物车数据
		if (null != car_leaderbuy && car_leaderbuy.size() > 0) {
			LocalBroadcastManager.getInstance(mContext)
					.sendBroadcast(new Intent(mContext.getResources().getString(R.string.tab_car_loading)));

			initData();

		}
	}

	private void initData() {
		// Needs the logged-in user and the current group from the application; the reply is
		// handled by CarTermination.
		serv.reflushCar(mContext, XiandaApplication.getUser_2().getId(), XiandaApplication.getGroup().getGroupcd(),
				car_leaderbuy, new CarTermination());
	}

	/**
	 * Resets the total and rebuilds it from the adapter's selected entries, writing each entry's
	 * amount back into its Cart. The price field depends on the buy way: singlePrice for freebuy
	 * and price for leaderbuy.
	 */
	private void countCoin() {
		count = 0;
		HashMap<String, Cart> selectedCart = adapter.achiSelectedCar();

		// 判断是哪种购买方式 并鉴别价格
		Set<Entry<String, Cart>> set = selectedCart.entrySet();
		Iterator<Entry<String, Cart>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, Cart> next = iterator.next();
			Cart cart = next.getValue();
			Fruit mFruit = cart.getmFt();
			String price = null;
			if (mFruit != null && "com.fenvalin.fruit.buyway.freebuy".equals(mFruit.getBuyWay())) {
				price = mFruit.getSinglePrice();
			} else if (mFruit != null && "com.fenvalin.fruit.buyway.leaderbuy".equals(mFruit.getBuyWay())) {
				price = mFruit.getPrice();
			}

			// Entries are skipped unless the price is digits with at most two decimals (12, 12.,
			// 12.50) and the quantity is plain digits; skipped entries keep their old amount and
			// add nothing to the total.
			if (!price.matches("\\d+|\\d+[.]\\d{0,2}") || !cart.getNum().matches("\\d+"))
				continue;
			// Full-reduction example: price 12.5 and quantity 4 give 50; without the timer flag 5
			// of minMoney gives 45. With the flag, the truncated total divided by fullMoney, times
			// minMoney, is subtracted.
			if (cart.isHasPresent() && cart.getPersent() != null
					&& "满减".equals(cart.getPersent().getFavorType())) {
				cart.setCount(Double.parseDouble(price) * Integer.parseInt(cart.getNum()));// 初始化金额

				FCPresent present = (FCPresent) cart.getPersent();
				if (present.isTimer()) {
					cart.setCount(
							cart.getCount() - (int) cart.getCount() / present.getFullMoney() * present.getMinMoney());
				} else
					cart.setCount(cart.getCount() - present.getMinMoney());
			} else if (cart.isHasPresent() && cart.getPersent() != null
					&& "半价".equals(cart.getPersent().getFavorType())) {
				// Half-price example: price 9.90 and quantity 3 give 29.7, halved to 14.85.
				cart.setCount(Double.parseDouble(price) * Integer.parseInt(cart.getNum()));// 初始化金额
				cart.setCount(cart.getCount() / 2);
			} else
				cart.setCount(Double.parseDouble(price) * Integer.parseInt(cart.getNum()));// 初始化金额

			count += cart.getCount();
		}
		
		// Asks for the fee again while it is still 0; the answer only affects the next recount.
		if (fee == 0) {
			initThread();
		}

		// When the adapter reports no fee, free shipping is shown. Otherwise the label compares
		// the total with limit, e.g. limit 59, fee 8 and total 45 show a fee of 8.
		boolean noFee = adapter.getNoFee();
		if (noFee) {
			cart_count.setText("合计:￥" + RegUtils.formatCoin(count));
			cartFee.setText("(免运费)");
		} else {
			cartFee.setText(count >= limit ? "(免运费)" : "(需运费：￥" + fee + ")");

			double allCount = (count >= limit) ? count : count + fee;

			cart_count.setText("合计:￥" + RegUtils.formatCoin(count));
		}

	}

	/**
	 * Pushes both lists into the adapter, expands every group so all rows are visible, then
	 * recomputes the total.
	 */
	private void initCars() {
		adapter.flushData(car_leaderbuy, car_freebuy);
		for (int index = 0; index < adapter.getGroupCount(); index++) {
			cart_list.expandGroup(index);
		}
		countCoin();
	}

	/**
	 * Only the leader list's size and the login state choose the layout. A blank user id (the same
	 * test submit uses to send the user to login) shows emptygroup_layout; a logged-in user with
	 * an empty list sees cart_null.
	 */
	private void reflushView() {
		if (car_leaderbuy.size() > 0) {
			cart_rel.setVisibility(View.VISIBLE);
			statement_rel.setVisibility(View.VISIBLE);
			cart_null.setVisibility(View.GONE);
			emptygroup_layout.setVisibility(View.GONE);
		} else {
			if (RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getId())) {
				cart_rel.setVisibility(View.GONE);
				statement_rel.setVisibility(View.GONE);
				cart_null.setVisibility(View.GONE);
				emptygroup_layout.setVisibility(View.VISIBLE);
			} else {
				cart_rel.setVisibility(View.GONE);
				statement_rel.setVisibility(View.GONE);
				cart_null.setVisibility(View.VISIBLE);
				emptygroup_layout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 提交结账购物车按钮
	 */
	private OnClickListener submit_Click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Without a user id the tap opens login with from=car. Otherwise the first selected
			// entry that fails checkCartParams shows its toast and aborts the whole submission.
			User user = XiandaApplication.getUser_2();
			if (RegUtils.CheckStringToNull(user.getId())) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("from", "car");
				startActivity(intent);
			} else {
				LinkedHashMap<String, Cart> selectedCart = adapter.achiSelectedCar();
				if (!selectedCart.isEmpty()) {
					Set<Entry<String, Cart>> set = selectedCart.entrySet();
					Iterator<Entry<String, Cart>> iterator = set.iterator();
					while (iterator.hasNext()) {
						Entry<String, Cart> next = iterator.next();
						if (!checkCartParams(next.getValue())) {
							return;
						}
					}
					XiandaApplication.setSelectCar(selectedCart);
					// A blank city code falls back to "BJ" before the order request.
					String city = XiandaApplication.getCity().getCitycd();
					if (RegUtils.CheckStringToNull(city)) {
						city = "BJ";
					}

					// Paired with the unloading broadcast that createTermination sends first.
					LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(new Intent(getResources().getString(R.string.tab_car_loading)));
					mHttpHandler = serv.createOrder(mContext, city, user.getId(),
							XiandaApplication.getGroup().getGroupcd(), selectedCart, createTermination);
				} else {
					makeToastContent("不能提交空的购物车");
				}
			}

		}
	};

	private TerminationTask<Order> createTermination = new TerminationTask<Order>() {

		@Override
		public void onTermination(boolean isSuccess, DataResult<Order> data) {
			LocalBroadcastManager.getInstance(mContext)
					.sendBroadcast(new Intent(getResources().getString(R.string.tab_car_unloading)));
			// Success needs both the callback flag and DTD_SUCCESS, plus at least one fruit in the
			// order's fruit info. A DTD_FAILED status shows the server's message, and any other
			// outcome shows a generic failure toast.
			if (isSuccess && (DataStatus.DTD_SUCCESS == data.getmStat())) {
				Order order = data.getDataResult();

				Order.DataBean.FruitInfoBean fruitInfo = (order == null || order.getData() == null) ? null
						: order.getData().getFruitInfo();
				if (order == null || fruitInfo == null || fruitInfo.getFruit() == null
						|| fruitInfo.getFruit().size() <= 0) {
					makeToastContent("创建订单失败");
				} else
					new IntentUtils().GoSubmitOrder(mContext, R.id.merge_unable, order);
			} else if (isSuccess && (DataStatus.DTD_FAILED == data.getmStat())) {
				String msg = data.getMsg();
				makeToastContent(msg);
			} else {
				makeToastContent("获取订单失败");
			}
		}
	};

	/**
	 * On success copies the threshold and fee into the fields countCoin reads; on failure both
	 * keep their previous values, so countCoin keeps asking again while fee is 0.
	 */
	public class FeeTermination implements TerminationTask<XiandaFreight> {

		@Override
		public void onTermination(boolean isSuccess, DataResult<XiandaFreight> data) {
			if (isSuccess) {
				XiandaFreight freight = data.getDataResult();
				limit = freight.getLimit();
				fee = freight.getFee();
			}
		}
	}

	/**
	 * Always ends the loading state first. A successful reply whose list is non-empty with a
	 * non-null first item is merged and shown. An empty list or a JSONException clears the leader
	 * list and shows the empty layout. A non-success status keeps the old list and shows the
	 * server's message. When isSuccess is false, nothing after the broadcast runs.
	 */
	public class CarTermination implements TerminationTask<CarBean> {

		@Override
		public void onTermination(boolean isSuccess, DataResult<CarBean> data) {

			LocalBroadcastManager.getInstance(mContext)
					.sendBroadcast(new Intent(mContext.getResources().getString(R.string.tab_car_unloading)));
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
					try {

						CarBean car = data.getDataResult();
						List<Fruit> fruits = car.getData();
						if (null != fruits && fruits.size() > 0 && fruits.get(0) != null) {
							car_leaderbuy = updateList(fruits);
							initCars();
						} else {
							makeToastContent("数据解析错误");
							car_leaderbuy = new ArrayList<>();
							reflushView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						makeToastContent("数据解析错误");
						car_leaderbuy = new ArrayList<>();
						reflushView();
					}
				} else {
					makeToastContent(data.getMsg());
					reflushView();
				}

			}
		}
	}

	/**
	 * Every Integer reaches the default branch and is passed to GoSubmitOrder as the id, with no
	 * order; the two-argument overload always returns 0.
	 */
	public CallBackHandleInterface<Integer> creatorBack = new CallBackHandleInterface<Integer>() {

		@Override
		public Integer callBack(Integer i) {
			LogUtils.d(TAG, i + "");
			switch (i) {
			default:

				new IntentUtils().GoSubmitOrder(mContext, i, null);
				break;
			}
			return null;
		}

		@Override
		public int callBack(Integer mT, int position) {
			return 0;
		}
	};

	/**
	 * Any single-argument row callback just recomputes the total.
	 */
	@Override
	public Cart callBack(Cart t) {
		countCoin();
		return null;
	}

	/**
	 * position -1000 deletes the item; a positive value adds that many units and a negative value
	 * removes that many. Example: quantity 3 and position -1 reduce once to 2; quantity 1 and
	 * position -1 give 0, which opens the delete dialog.
	 */
	@Override
	public int callBack(Cart t, int position) {
		LogUtils.d(TAG, "当前操作标记量为--->" + position);

		// -1000 表示直接删除该商品
		if (position == -1000) {
			XiandaApplication.removeCar(t.getmFt());
			ToastUtils.showShortToast(mContext, "商品已从购物车删除");
			reflushCars();
			reflushView();
		} else {
			// 判断购买数量和库存的关系

			if (t.getNum() != null && t.getNum().matches("\\d+")) {

				if (position > 0) {

					// These toasts only inform; the loop below still adds position units to the
					// application cart.
					if (position == 1) {
						int num = Integer.parseInt(t.getNum());
						if (t.getmFt().isPurchase()) {
							ToastUtils.showShortToast(mContext, "限时抢购商品仅限一个");
						}
						if (num >= t.getInstockNum()) {
							ToastUtils.showShortToast(mContext, "当前购买数已超出库存");
						}
					}

					for (int index = 0; index < position; index++) {
						XiandaApplication.addCar(t.getmFt());

					}
				} else {

					if (Integer.parseInt(t.getNum()) <= Math.abs(position)) {
						int num = Integer.parseInt(t.getNum()) - Math.abs(position);
						if (num <= 0) {
							// 需要提示删除
							TabCartDialog dialog = TabCartDialog.getInstance();
							dialog.setGroupContent(t.getmFt().getName());
							dialog.CreateDialog(mContext, new TabCartDialog.TabCartCallBack() {

								@Override
								public void callback() {
									XiandaApplication.removeCar(t.getmFt());
									ToastUtils.showShortToast(mContext, "商品已从购物车删除");
									reflushCars();
									reflushView();
								}
							});
						} else {
							for (int index = 0; index < num; index++) {
								XiandaApplication.reduceCar(t.getmFt());
							}
						}
					} else if (Integer.parseInt(t.getNum()) > Math.abs(position)) {
						for (int index = 0; index < Math.abs(position); index++) {
							XiandaApplication.reduceCar(t.getmFt());
						}
					}
				}

			}

			// Every path other than delete rebuilds from the application cart, including when the
			// quantity string was not numeric and nothing changed.
			reflushCars();
			reflushView();
		}
		return 0;
	}

	/**
	 * 购物车全选按钮广播
	 */
	private BroadcastReceiver allReceiver = new BroadcastReceiver() {

		// Only the checkbox changes here; the adapter's selection is left as it is.
		@Override
		public void onReceive(Context context, Intent intent) {
			// All
			if (context.getResources().getString(R.string.tab_car_allcheck).equals(intent.getAction())) {
				allCheck.setChecked(true);
			} else if (context.getResources().getString(R.string.tab_car_unallcheck).equals(intent.getAction())) {
				allCheck.setChecked(false);
			}
		}
	};

	/**
	 * A manager callback just triggers a recount.
	 */
	@Override
	public boolean poseCart(Cart cart) {
		countCoin();
		return false;
	}
	
	/**
	 * Checks run in order, and the first failure shows its own toast and returns false.
	 */
	private boolean checkCartParams(Cart cart) {
		if (cart == null) {
			makeToastContent("无法提交空的购物车");
			return false;
		}else if (RegUtils.CheckStringToNull(cart.getUniqueSign())) {
			makeToastContent("创建购物车实体失败");
			return false;
		}else if (cart.getmFt() == null) {
			makeToastContent("该水果无法提交购买");
			return false;
		}else if (!cart.isCanBuy()) {
			makeToastContent("购物车水果无法购买");
			return false;
		}else if (cart.getNum() == null || !cart.getNum().matches("\\d+")) {
			makeToastContent("购物车库存查询失败");
			return false;
		}else {
			// The parsed value is discarded; a digit string beyond int range throws
			// NumberFormatException here.
			Integer.parseInt(cart.getNum());


			// Stock falls back from the cart's value to the fruit's instocknum, then to "0" if
			// both are blank.
			String fInstocknum = "" + cart.getInstockNum();
			if (RegUtils.CheckStringToNull(fInstocknum)) {
				fInstocknum = cart.getmFt().getInstocknum();
			}
			if (RegUtils.CheckStringToNull(fInstocknum)) {
				fInstocknum = "0";
			}
			Integer.parseInt(fInstocknum);

			// An amount of -1.0 marks a cart whose amount is invalid.
			if (cart.getCount() == -1.0) {
				makeToastContent("购物车金额计算不合法");
				return false;
			}else if ((cart != null) && cart.isHasPresent() && cart.getPersent() != null && !Arrays.asList(operations).contains(cart.getPersent().getFavorType())) {
				makeToastContent("购物车销售详情查询失败");
				return false;
			}else if (((cart != null) && (cart.isHasPresent() && cart.getPersent() != null) && "买赠".equals(cart.getPersent().getFavorType()))
					&& (((FBPresent) cart.getPersent()).getPts().length <= 0 || ((FBPresent) cart.getPersent()).getPts()[0] == null
					|| RegUtils.CheckStringToNull(((FBPresent) cart.getPersent()).getPts()[0].getItemcd()))) {
				makeToastContent("购物车销售详情查询失败");
				return false;
			}
			return true;
		}
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		CartDao dao = SQLiteFactory.newCartDao();

		// 注销本地广播
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(allReceiver);
		
		
		// 刷新SQL数据
		Map<Fruit, Integer> maps = XiandaApplication.getCar();
		Iterator<Entry<Fruit, Integer>> iterator = maps.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Fruit, Integer> next = iterator.next();
			if (next.getKey() == null)
				continue;
			dao.saveCart(next.getKey().getItemcd(), next.getKey().getBuyWay(), next.getValue() + "");
		}
	}

	/**
	 * Builds a new leader list from the server's fruits: each fruit is matched to every local cart
	 * with the same item code. Local carts the server did not return are dropped, and server
	 * fruits without a local cart add nothing. Stock comes from the server's instocknum string.
	 */
	private List<Cart> updateList(List<Fruit> fruits) throws JSONException {
		List<Cart> list = new LinkedList<>();

		for (final Fruit fruit : fruits) {
			for (final Cart tcar : car_leaderbuy) {
				if (fruit.getItemcd().equals(tcar.getmFt().getItemcd())) {
					tcar.setCanBuy(CartParse.isBuyParse(fruit.getShowFlg(), fruit.getInstocknum()));
					tcar.setAllNoFee(String.valueOf(fruit.isAllNoFee()));
					tcar.setOwnShipdate(fruit.getOwnShipdate());
					tcar.setShowflg(fruit.getShowFlg());
					tcar.setIsUnified(String.valueOf(fruit.isUnified()));
					tcar.setInstockNum(Integer.parseInt(fruit.getInstocknum()));

					tcar.setFavorType(fruit.getFavorType());
					// Only buyable entries get the server's flags and promotion. A non-普通 favor
					// type without detail ends with no present.
					if (tcar.isCanBuy()) {
						Fruit tf = tcar.getmFt();
						tf.setInstocknum(fruit.getInstocknum());
						tf.setOne(fruit.isOne());
						tf.setSeckill(fruit.isSeckill());

						tf.setPurchase(fruit.isPurchase());
						tcar.setmFt(tf);


						String favorType = fruit.getFavorType();
						tcar.setFavorType(favorType);
						if (!"普通".equals(favorType)) {
							tcar.setHasPresent(true);
							if (!(null == fruit.getDetail())) {
								tcar.setPersent(CartParse.activityParse(fruit));
								tcar.getPersent().setFavorType(favorType);
							} else {
								tcar.setHasPresent(false);
							}
						} else
							tcar.setHasPresent(false);
					}

					// 秒杀和限时抢购商品排在最前
					if (fruit.isSeckill() || fruit.isPurchase())
						list.add(0, tcar);
					else
						list.add(tcar);
				}
			}
		}


		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity, with any request or result code, rebuilds the lists and the
		// layout.
		super.onActivityResult(requestCode, resultCode, data);
		reflushCars();
		reflushView();
	}
}
