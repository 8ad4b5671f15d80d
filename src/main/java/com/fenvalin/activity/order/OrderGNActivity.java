/*
 * Drives the order confirmation screen. It builds the list of order details from `OrderBuilder`'s
 * creator and shows them through `OrderDetailAdapter`. It then fetches red packets and freight,
 * and each time a result comes back it recomputes the totals in `countCoin`. Shipping, delivery
 * day, red packet, fruit card and group choices come back through `onActivityResult` and change
 * the adapter's `OrderBody` objects or this activity's fields. `submitOrder` validates, packs the
 * order into sorted parameters and sends it. The reply is handed to a payment task chosen by the
 * returned pay way, and that task signals `mHandler` to move on.
 */
package com.fenvalin.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.Factory.SQLiteFactory;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.hongbao.HongbaoUtils;
import com.fenvalin.activity.order.adapter.OrderDetailAdapter;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.FCPresent;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitCart;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.Hongbao;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderBody;
import com.fenvalin.bean.OrderCreator;
import com.fenvalin.bean.OrderDetail;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.User;
import com.fenvalin.bean.WXPay;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.httpEry.Server;
import com.fenvalin.pay.AlipayTask;
import com.fenvalin.pay.MQPayTask;
import com.fenvalin.pay.RemainPayTask;
import com.fenvalin.pay.WXTask;
import com.sydaria.view.XiandaListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the click listener for the screen and the callback the detail adapter calls when
 * a row's timer or contact area is tapped.
 */
public class OrderGNActivity extends BaseActionBarActivity implements
		CallBackHandleInterface<OrderDetail>, View.OnClickListener {

	private TextView group_name, group_switch;
	private XiandaListView orderdetail_list;
	private ImageView order_way_weixin, order_way_alipay,order_way_mqpay,order_way_remain;
	private TextView hongbao_num;
	private RelativeLayout fruitcart_layout;
	
	private TextView hongbao_coin;
	private TextView order_prep, order_count, order_paid;
	private TextView fruitcart_coin;
	private Button order_submit;
	/**
	 * Set only from the red packet screen's result. It is sent as the ticket and counted as a
	 * discount only while its money text is a plain amount.
	 */
	private Hongbao mHongbao = null;
	/**
	 * Final instance whose contents are replaced by `preferFruitCart`. Its card number is sent as
	 * "card", and its money is subtracted in `countCoin` only when that number is present.
	 */
	private final FruitCart fruitCart = new FruitCart();
	private User user = XiandaApplication.getUser_2();
	/**
	 * Pay type codes follow `onClick`: 1 weixin, 2 alipay, 4 remaining balance, 5 mqpay.
	 * `checkParams` rejects any other value.
	 */
	private int payType = 1;
	/**
	 * Read from the "2ordertag" extra; when it equals `R.id.merge_able`, the merged detail list is
	 * used and "merge" is sent as "1".
	 */
	private int operId = 1;

	private Group mGroup = null;
	private final List<OrderDetail> detail = new ArrayList<OrderDetail>();
	/**
	 * Keyed by item code plus "#" plus the buy way string, as the lookups in `countCoin` build
	 * them.
	 */
	private final Map<String, Cart> selectorCart = XiandaApplication.getSelectCar();
	private OrderDetailAdapter detailAdapter;
	/**
	 * Replaced as a whole on each successful freight fetch and then published to the application.
	 */
	private final Map<String, Map<String, List<XiandaFreight>>> freight = new LinkedHashMap<String, Map<String, List<XiandaFreight>>>();
	private final Map<String, Map<String, Double>> itemFreight = new LinkedHashMap<String, Map<String, Double>>();

	/**
	 * Position codes passed to `callBack` to choose between the delivery timer picker and the
	 * contact or shipping picker.
	 */
	public final static int POINT_TIMER = 25842;
	public final static int POINT_CONTACT = 25843;

	/**
	 * Counts the red packets usable on this order and shows the count on the red packet row.
	 */
	private TerminationTask<List<Hongbao>> ontermination = new TerminationTask<List<Hongbao>>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<List<Hongbao>> data) {
			int hongbaocount = 0;

			if (isSuccess) {
				List<Hongbao> hgbs = data.getDataResult();
				Iterator<Map.Entry<String, Cart>> it = selectorCart.entrySet()
						.iterator();
				// Maps each selected item code to its cart's favor type; if two carts share an
				// item code, the later one wins.
				Map<String, String> shop = new HashMap<String, String>();
				while (it.hasNext()) {
					Map.Entry<String, Cart> entry = it.next();
					shop.put(entry.getValue().getmFt().getItemcd(), entry
							.getValue().getFavorType());
				}
				
				// drop used, inapplicable or expired red packets
				for (int index = 0; index < hgbs.size()
						&& hgbs.get(index) != null; index++) {
					Hongbao hongbao = hgbs.get(index);
					if("t".equals(hongbao.getStatus())||(!HongbaoUtils.handOperation(shop,
							hongbao)) || !HongbaoUtils.checkTimer(hongbao)) {
						// Removing shifts the next packet into this slot, so `index--` makes the
						// loop check that slot again. The loop also stops at the first null
						// element, so entries after it are neither checked nor removed.
						hgbs.remove(hongbao);
						index--;
					}
				}
				// Stays 0 when the fetch fails, so the label then reads a zero count.
				hongbaocount = hgbs.size();
			}
			hongbao_num
					.setText(new StringBuilder().append("红包").append("(")
							.append(hongbaocount).append(")").toString());
		}

	};

	private TerminationTask<Map<String, Map<String, List<XiandaFreight>>>> freightTermination = new TerminationTask<Map<String, Map<String, List<XiandaFreight>>>>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<Map<String, Map<String, List<XiandaFreight>>>> data) {
			// A failed fetch leaves the previous freight, list data and totals as they were.
			if (isSuccess) {
				freight.clear();
				freight.putAll(data.getDataResult());
				XiandaApplication.setXiandaFreight(freight);

				// The adapter gets the detail list only here, after freight has arrived, and the
				// totals are then computed over it.
				detailAdapter.setData(detail);

				countCoin();
			}
		}

	};

	private TerminationTask<OrderEntity> onTermination = new TerminationTask<OrderEntity>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<OrderEntity> data) {
			// The pay way is "1" weixin with a `WXPay` tag, "2" alipay, "4" remaining balance, or
			// "5" mqpay with a `MobileQQPay` tag. Any other value starts no payment. A server-side
			// failure shows the server message, and a failed request shows a generic toast.
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
					OrderEntity entity = data.getDataResult();
					String buyWay = entity.getPayWay();
					if ("1".equals(buyWay)) {
						new WXTask(mCtx, entity, (WXPay) entity.getTag(),
								mHandler).startOrder();
					} else if ("2".equals(buyWay)) {
						new AlipayTask(mCtx, entity, mHandler).startOrder();
					} else if ("4".equals(buyWay)) {
						new RemainPayTask(mCtx, entity, mHandler).startOrder();
					} else if ("5".equals(buyWay)) {
						new MQPayTask(mCtx, entity, (MobileQQPay)entity.getTag(), mHandler).startOrder();
					}
				} else {
					makeToastContent(RegUtils.handleNull(data.getMsg()));
				}
			} else {
				makeToastContent("提交订单失败");
			}

		}
	};

	/**
	 * Given to every payment task. Message 100 opens `TempOrderActivity` and closes this screen,
	 * and any other message is ignored.
	 */
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				startActivity(new Intent(OrderGNActivity.this,
						TempOrderActivity.class));
				finish();
			}
		}

	};

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	protected Server configServ() {
		return new OrderServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "订单确认";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_order, null));
		// The order matters: `initData` uses views found by `initView`, and `initThread`'s
		// callbacks use the adapter created in `initData`.
		initView();
		initData();
		initThread();
	}

	private void initView() {
		group_name = (TextView) findViewById(R.id.group_name);
		group_switch = (TextView) findViewById(R.id.group_switch);
		orderdetail_list = (XiandaListView) findViewById(R.id.orderdetail_list);
		order_way_weixin = (ImageView) findViewById(R.id.order_way_weixin);
		order_way_alipay = (ImageView) findViewById(R.id.order_way_alipay);
		order_way_mqpay = (ImageView) findViewById(R.id.order_way_mqpay);
		order_way_remain = (ImageView) findViewById(R.id.order_way_remain);
		// Preselected to match the default `payType` of 1.
		order_way_weixin.setSelected(true);

		order_way_weixin.setOnClickListener(this);
		order_way_alipay.setOnClickListener(this);
		order_way_mqpay.setOnClickListener(this);
		order_way_remain.setOnClickListener(this);

		group_switch.setOnClickListener(this);
		findViewById(R.id.hongbao_layout).setOnClickListener(this);

		hongbao_num = (TextView) findViewById(R.id.hongbao_num);
		hongbao_coin = (TextView) findViewById(R.id.hongbao_coin);
		order_prep = (TextView) findViewById(R.id.order_prep);
		order_count = (TextView) findViewById(R.id.order_count);
		order_paid = (TextView) findViewById(R.id.order_paid);
		fruitcart_coin = (TextView) findViewById(R.id.fruitcart_coin);
		fruitcart_layout = (RelativeLayout)findViewById(R.id.fruitcart_layout);
		fruitcart_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.group_switch:
			new IntentUtils().GoGroupLocationForResult(mCtx,
					XiandaApplication.getCity(), SQLiteFactory.newLocationDao()
							.QueryLocation(), 302791,
					IntentUtils.IntentFlag.FLAG_ACTIVITY_NO_HISTORY);

			break;
			
		case R.id.fruitcart_layout:
			// Sends the current fruit card and request code 101; the chosen card comes back with
			// result 4127 and is applied by `preferFruitCart`.
			new IntentUtils().GoFruitCartActivity(OrderGNActivity.this, fruitCart, 101);
			break;

		case R.id.order_way_weixin:
			switchPayType(1);
			break;
		case R.id.order_way_alipay:
			switchPayType(2);
			break;

		case R.id.order_way_mqpay:
			switchPayType(5);
			break;
			
		case R.id.order_way_remain:
			switchPayType(4);
			break;

		case R.id.hongbao_layout:

			new IntentUtils().GoHongbao(mCtx, 1173);

			break;

		default:
			break;
		}
	}
	
	// pay == -1: nothing left to pay, payment choices are locked
	private void switchPayType(int pay){
		// -1 makes all four pay icons unclickable and any other value makes them clickable again.
		// An unknown value leaves the selection and `payType` unchanged through the default
		// branch.
		if (pay == -1) {
			order_way_weixin.setClickable(false);
			order_way_alipay.setClickable(false);
			order_way_mqpay.setClickable(false);
			order_way_remain.setClickable(false);
		}else {
			order_way_weixin.setClickable(true);
			order_way_alipay.setClickable(true);
			order_way_mqpay.setClickable(true);
			order_way_remain.setClickable(true);
		}
		switch (pay) {
		case -1:
			order_way_weixin.setSelected(false);
			order_way_alipay.setSelected(false);
			order_way_mqpay.setSelected(false);
			order_way_remain.setSelected(false);
			// When nothing is left to pay, no icon is shown as selected, yet the order is still
			// submitted with pay type 4.
			payType = 4;
			break;
		case 1:
			order_way_weixin.setSelected(true);
			order_way_alipay.setSelected(false);
			order_way_mqpay.setSelected(false);
			order_way_remain.setSelected(false);
			payType = 1;
			break;
		case 2:
			order_way_weixin.setSelected(false);
			order_way_alipay.setSelected(true);
			order_way_mqpay.setSelected(false);
			order_way_remain.setSelected(false);
			payType = 2;
			break;
			
		case 4:
			order_way_weixin.setSelected(false);
			order_way_alipay.setSelected(false);
			order_way_mqpay.setSelected(false);
			order_way_remain.setSelected(true);
			payType = 4;
			break;

		case 5:
			order_way_weixin.setSelected(false);
			order_way_alipay.setSelected(false);
			order_way_mqpay.setSelected(true);
			order_way_remain.setSelected(false);
			payType = 5;
			break;
			
		default:
			break;
		}
	}

	/**
	 * Also called again when the group changes. Clearing `detail` first keeps a repeated call from
	 * duplicating rows, and a new adapter replaces the old one each time.
	 */
	private void initData() {
		mGroup = XiandaApplication.getGroup();

		detail.clear();

		OrderCreator creator = OrderBuilder.getCreator();
		// A missing extra gives -1, so the single order list is used.
		operId = getIntent().getIntExtra("2ordertag", -1);
		if (operId == R.id.merge_able)
			detail.addAll(creator.getTogetherdetail());
		else {
			List<OrderDetail> list = creator.getSingle();
			for (int index = 0; list != null && index < list.size(); index++) {
				OrderDetail odt = list.get(index);

				// A single detail holding both freebuy and leaderbuy fruit becomes two rows, each
				// carrying one list and null for the other, with the same date, favored flag,
				// moved flag and order id. For example, a detail with 2 freebuy and 1 leaderbuy
				// items yields one freebuy row and one leaderbuy row.
				if (odt.getFreebuyFruit() != null
						&& odt.getFreebuyFruit().size() > 0) {
					OrderDetail mDetail = new OrderDetail();
					mDetail.setDate(odt.getDate());
					mDetail.setFavored(odt.getFavored());
					mDetail.setFreebuyFruit(odt.getFreebuyFruit());
					mDetail.setLeaderFruit(null);
					mDetail.setMoved(odt.getMoved());
					mDetail.setOrderid(odt.getOrderid());
					detail.add(mDetail);
				}

				if (odt.getLeaderFruit() != null
						&& odt.getLeaderFruit().size() > 0) {
					OrderDetail mDetail = new OrderDetail();
					mDetail.setDate(odt.getDate());
					mDetail.setFavored(odt.getFavored());
					mDetail.setFreebuyFruit(null);
					mDetail.setLeaderFruit(odt.getLeaderFruit());
					mDetail.setMoved(odt.getMoved());
					mDetail.setOrderid(odt.getOrderid());
					detail.add(mDetail);
				}

			}

		}

		detailAdapter = new OrderDetailAdapter(mCtx, mImageLoader,
				OrderGNActivity.this);
		orderdetail_list.setAdapter(detailAdapter);

		// `mGroup` must already be set in the application here.
		group_name.setText(mGroup.getName());

	}

	/**
	 * Starts two requests. Only the freight request is kept in `mHttpHandler` for cancelling, and
	 * `submitOrder` later overwrites it.
	 */
	private void initThread() {
		serv.achiHongbao(mCtx, XiandaApplication.getUser_2().getId(),
				ontermination);

		mHttpHandler = serv
				.achiXiandaFreight(mCtx, freightTermination);
	}

	/**
	 * Checks run in order and the first failure throws with a message that `submitOrder` shows as
	 * a toast. The method never returns false.
	 */
	private boolean checkParams() throws XiandaBusinessException {
		if (RegUtils.CheckStringToNull(OrderBuilder.getCreator().getOrdercd())) {
			throw new XiandaBusinessException("订单状态不合法");
		} else if (RegUtils.CheckStringToNull(mGroup.getCity())) {
			throw new XiandaBusinessException("没有指定城市");
		} else if (RegUtils.CheckStringToNull(user.getId())) {
			throw new XiandaBusinessException("没有获取到用户");
		} else if (payType != 1 && payType != 2 && payType != 4 && payType != 5) {
			throw new XiandaBusinessException("支付方式不合法");
		} else if (RegUtils.CheckStringToNull(mGroup.getGroupcd())) {
			throw new XiandaBusinessException("没有获取到指定团信息");
		}
		return true;
	}

	public void submitOrder(View v) {
		try {
			// Validation runs inside the log call, so an invalid order throws before any parameter
			// is built.
			LogUtils.d(TAG, "" + checkParams());

			// `TreeMap` keeps the parameters ordered by key for both the request and the log line.
			SortedMap<String, String> params = new TreeMap<String, String>();
			params.put("payId", OrderBuilder.getCreator().getOrdercd());
			params.put("city", mGroup.getCity());
			params.put("userid", user.getId());
			params.put("from", "Android");
			params.put("card", RegUtils.handleNull(fruitCart.getCartNo()));
			// The amount pattern accepts digits with an optional dot and up to two decimals, such
			// as "12", "12." or "12.50". Text such as "-1" or "1.234" sends an empty ticket.
			if (mHongbao != null && mHongbao.getMoney() != null&& mHongbao.getMoney().matches("\\d+|\\d+[.]\\d{0,2}")){
				params.put("ticket", mHongbao.getId());
			} else {
				params.put("ticket", "");
			}

			params.put("payType", payType + "");
			if (operId == R.id.merge_able) {
				params.put("merge", "1");

			} else {
				params.put("merge", "0");
			}

			params.put("groupcd", mGroup.getGroupcd());
			// Every backslash is stripped from the serialized JSON text before it is sent.
			params.put("content", valContent().toString().replace("\\", ""));
			
			LogUtils.d(TAG, params.toString().replace("\\", ""));

			mHttpHandler = serv
					.putOrderInServ(mCtx, params, payType + "", onTermination);
		} catch (JSONException e) {
			e.printStackTrace();
			makeToastContent("提交订单错误");
		} catch (XiandaBusinessException e) {
			e.printStackTrace();
			makeToastContent(e.getMessage());
		}
	}

	/**
	 * Produces one JSON object per order body held by the adapter, in the iteration order of the
	 * adapter's map.
	 */
	public JSONArray valContent() throws JSONException, XiandaBusinessException {
		JSONArray array = new JSONArray();
		Map<String, OrderBody> orders = detailAdapter.reachOrders();
		Iterator<Map.Entry<String, OrderBody>> it = orders.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, OrderBody> entry = it.next();
			array.put(new JSONObject(entry.getValue().toJson()));
		}
		LogUtils.e(TAG, array.toString());
		return array;
	}

	@Override
	public OrderDetail callBack(OrderDetail t) {
		return null;
	}

	/**
	 * Remembers the tapped detail so that `onActivityResult` knows which order a picker result
	 * belongs to. It always returns 0.
	 */
	@Override
	public int callBack(OrderDetail t, int position) {
		String methodFlag = "";
		// Rows with leaderbuy fruit open the shipping picker in leaderbuy mode; all other rows use
		// freebuy mode.
		if (t.getLeaderFruit() != null && t.getLeaderFruit().size() > 0)
			methodFlag = "com.fenvalin.order.shipmethod.leaderbuy";
		else
			methodFlag = "com.fenvalin.order.shipmethod.freebuy";

		setmDetail(t);

		switch (position) {
		case POINT_TIMER:
			new IntentUtils().GoSelShipTimer(mCtx, t, null);
			break;
		case POINT_CONTACT:
			// The contact picker opens only after a shipping method has been chosen for this row.
			if (RegUtils.CheckStringToNull(t.getPeisong()))
				makeToastContent("请选择配送方式");
			else
				new IntentUtils().GoSelShipMethod(OrderGNActivity.this,
						methodFlag, t.getPeisong(), null);

			break;
		default:
			break;
		}

		return 0;
	}

	private OrderDetail mDetail = null;

	private void setmDetail(OrderDetail mDetail) {
		this.mDetail = mDetail;
	}

	private OrderDetail getmDetail() {
		return mDetail;
	}

	/**
	 * Request code 1 carries picker results by result code: 25649 booked shipping with freight,
	 * 25650 group shipping, 25651 free shipping, 25652 delivery day, 18332 red packet, and 302791
	 * group change. Request code 101 with result 4127 carries the fruit card. Apart from a group
	 * change or a missing shipping range or zone, each path ends by refreshing the list and the
	 * totals.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The detail last passed to `callBack`; it is null if no row has been tapped yet.
		OrderDetail orderinfo = getmDetail();

		if (requestCode == 1 && resultCode == 25649
				&& data != null) {
			XiandaFreight freight = (XiandaFreight) data
					.getSerializableExtra("yuyueshipfee");
			ShipDetail detail = (ShipDetail) data
					.getSerializableExtra("editbackshipdetail");

			if (freight != null && detail != null) {
				if (RegUtils.CheckStringToNull(detail.getRange())) {
					makeToastContent("未获取到配送范围");
					return;
				} else if (RegUtils.CheckStringToNull(detail.getZoneName())) {
					makeToastContent("未获取到城市区域");
					return;
				}
				List<OrderBody> bodys = detailAdapter.searchOrderBody(orderinfo);
				List<Cart> aCart = detailAdapter.reachCart(orderinfo);
				// Sums the subtotals that `countCoin` stored in the order's carts. Freight is
				// charged only below the limit: with carts of 30 and 15 the sum is 45, so with a
				// limit of 50 and a fee of 8 the fee is 8, and with a limit of 40 it is 0.
				double single = 0.0;
				for (int index = 0; aCart != null && index < aCart.size(); index++) {
					single += aCart.get(index).getCount();
				}

				double fee = 0.0;
				if (single < freight.getLimit())
					fee = freight.getFee();

				
				// Every body of the tapped order gets the same method, contact, address and fee.
				for (int index = 0; bodys != null && index < bodys.size(); index++) {

					OrderBody body = bodys.get(index);
					body.setPeisong(detail.getMethod());
					body.setUsername(RegUtils.handleNull(detail.getUsername()));
					body.setTel(RegUtils.handleNull(detail.getPhone()));
					body.setAddress(RegUtils.handleNull(detail.getAddr()));
					body.setShipFee(RegUtils.formatCoin(fee));
					if (!RegUtils.CheckStringToNull(detail.getRange()))
						body.setRange(RegUtils.handleNull(detail.getRange()));
					if (!RegUtils.CheckStringToNull(detail.getZoneName()))
						body.setZone(RegUtils.handleNull(detail.getZoneName()));
				}
			}

		} else if (requestCode == 1
				&& resultCode == 25650 && data != null) {

			ShipDetail detail = (ShipDetail) data
					.getSerializableExtra("editbackshipdetail");
			if (detail != null) {
				List<OrderBody> bodys = detailAdapter.searchOrderBody(orderinfo);
				List<Cart> aCart = detailAdapter.reachCart(orderinfo);
				double fee = 0.0;
				double size = 0.0;

				// The group fee and limit apply only when both are plain amounts. Otherwise both
				// stay 0, the sum is never below 0, and no fee results.
				if (mGroup.getFee() != null
						&& mGroup.getFee().matches("\\d+|\\d+[.]\\d{0,2}")
						&& mGroup.getLimit() != null
						&& mGroup.getLimit().matches("\\d+|\\d+[.]\\d{0,2}")) {
					fee = Double.parseDouble(mGroup.getFee());
					size = Double.parseDouble(mGroup.getLimit());
				}
				double[] priceSize = new double[bodys.size()];

				int index = 0;
				for (; bodys != null && index < bodys.size(); index++) {
					OrderBody body = bodys.get(index);

					Collection<Cart> cts = detailAdapter
							.findCartInfoFromOrderBody(body);

					double priceCount = 0;
					if (cts != null) {
						Iterator<Cart> it = cts.iterator();
						while (it.hasNext()) {
							priceCount += it.next().getCount();
						}
					}

					priceSize[index] = priceCount;
				}

				double sum = 0.0;
				for (double price : priceSize) {
					sum += price;
				}

				// With a fee of 5 and a limit of 39, bodies worth 20 and 10 keep the fee of 5,
				// while bodies worth 20 and 20 make it 0.
				if (sum >= size)
					fee = 0;

				for (int k = 0; bodys != null && k < bodys.size(); k++) {

					OrderBody body = bodys.get(k);
					body.setPeisong(detail.getMethod());
					body.setUsername(RegUtils.handleNull(detail.getUsername()));
					body.setTel(RegUtils.handleNull(detail.getPhone()));
					body.setAddress(RegUtils.handleNull(detail.getAddr()));

					// Every body is first reset to no fee, so that at most one body carries the
					// group fee below.
					body.setShipFee("0");

					// Bodies not sent together use the delivery address as both range and zone.
					if("0".equals(body.getTogether())) {
						body.setRange(detail.getAddr());
						body.setZone(detail.getAddr());
					}
				}
				// For a leaderbuy-only order, the first body gets the fee only when some cart is
				// under the group limit, and the loop stops at the first such cart. With a limit
				// of 39 and carts of 45 and 20, the 20 triggers it; but since the sum of 65
				// already cleared the fee above, the amount written is 0.
				if (orderinfo.getFreebuyFruit() == null
						|| orderinfo.getFreebuyFruit().size() <= 0) {
					for (int k = 0; aCart != null && k < aCart.size(); k++) {
						double cash = aCart.get(k).getCount();
						if (mGroup.getFee() != null
								&& mGroup.getFee().matches(
										"\\d+|\\d+[.]\\d{0,2}")
								&& mGroup.getLimit() != null
								&& mGroup.getLimit().matches(
										"\\d+|\\d+[.]\\d{0,2}")
								&& cash < Double.parseDouble(mGroup.getLimit())) {

							bodys.get(0).setShipFee(RegUtils.formatCoin(fee));
							break;
						}

					}
				} else {

					// For a freebuy order, the fee goes to the body keyed by the detail's date
					// followed by "@0".
					OrderBody body = detailAdapter.reachOrders().get(
							orderinfo.getDate() + "@" + 0);
					body.setShipFee(RegUtils.formatCoin(fee));
				}
			}

		} else if (requestCode == 1 && resultCode == 25651
				&& data != null) {
			ShipDetail detail = (ShipDetail) data
					.getSerializableExtra("editbackshipdetail");
			if (detail != null) {
				List<OrderBody> bodys = detailAdapter.searchOrderBody(orderinfo);

				for (int k = 0; bodys != null && k < bodys.size(); k++) {

					OrderBody body = bodys.get(k);
					body.setPeisong(detail.getMethod());
					body.setUsername(RegUtils.handleNull(detail.getUsername()));
					body.setTel(RegUtils.handleNull(detail.getPhone()));
					body.setAddress(RegUtils.handleNull(detail.getAddr()));
					body.setShipFee(RegUtils.formatCoin(0.0));
				}
			}

		} else if (requestCode == 1
				&& resultCode == 25652 && data != null) {
			String timer = data.getStringExtra("switchTimerback");
			List<OrderBody> bodys = detailAdapter.searchOrderBody(orderinfo);

			for (int k = 0; bodys != null && k < bodys.size(); k++) {

				OrderBody body = bodys.get(k);
				body.setPostDay(timer);
			}
		} else if (requestCode == 1 && resultCode == 18332 && data != null) {
			mHongbao = data.getParcelableExtra("hongbao_back");
		} else if (requestCode == 1 && resultCode == 302791) {
			// Rebuilds the rows for the new group and returns at once, without the refresh at the
			// end of the method.
			initData();
			detailAdapter.setData(detail);
			countCoin();
			return;
		} else if (requestCode == 101 && resultCode == 4127){
			// A missing card extra becomes an empty card, which clears any fruit card discount.
			FruitCart cart = (FruitCart) data.getSerializableExtra("fruitcart");
			if(cart == null)
				cart = new FruitCart();
			preferFruitCart(cart);
		}

		detailAdapter.notifyDataSetChanged();
		countCoin();

	}
	
	/**
	 * Copies a card with a plain-amount money value into `fruitCart` and shows it; any other card
	 * clears `fruitCart` and shows 0.
	 */
	private void preferFruitCart(FruitCart cart){
		if(cart.getCartMoney() != null
				&& cart.getCartMoney().matches("\\d+|\\d+[.]\\d{0,2}")){
			Double coin = Double.parseDouble(cart.getCartMoney());
			fruitcart_coin.setText("抵扣:￥" + RegUtils.formatCoin(coin));
			fruitCart.cloneCart(cart);
		}else{
			fruitcart_coin.setText("抵扣:￥" + RegUtils.formatCoin(0));
			fruitCart.clear();
		}
	}

	/**
	 * The total is item subtotals plus shipping fees. The discount is item promotions plus the red
	 * packet, and the card deduction is separate. The amount paid is the total minus both, floored
	 * at 0.
	 */
	private void countCoin() {

		double count = 0.00, favour = 0.00, cartFavour = 0.00;

		Iterator<Map.Entry<String, Cart>> it = selectorCart.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Cart> entry = it.next();
			Cart cart = entry.getValue();
			Fruit mFruit = cart.getmFt();
			String price = null;
			// Freebuy fruit is priced by its single price and leaderbuy fruit by its price. A cart
			// with any other buy way or no fruit adds nothing.
			if (mFruit != null
					&& "com.fenvalin.fruit.buyway.freebuy".equals(mFruit
							.getBuyWay()))
				price = mFruit.getSinglePrice();
			else if (mFruit != null
					&& "com.fenvalin.fruit.buyway.leaderbuy".equals(mFruit
							.getBuyWay()))
				price = mFruit.getPrice();

			if (price != null && price.matches("\\d+|\\d+[.]\\d{0,2}")
					&& cart.getNum().matches("\\d+")) {
				if (cart.isHasPresent()
						&& cart.getPersent() != null
						&& "满减".equals(cart.getPersent()
								.getFavorType())) {
					cart.setCount(Double.parseDouble(price)
							* Integer.parseInt(cart.getNum()));
					FCPresent present = (FCPresent) cart
							.getPersent();
					double less = 0.0;
					// A timed full-reduction scales without rounding down: a subtotal of 150 with
					// full 100 and minus 10 gives 15. Otherwise the flat minus amount applies.
					if (present.isTimer()) {
						less = (cart.getCount() / present
								.getFullMoney()) * present.getMinMoney();
					} else {
						less = present.getMinMoney();
					}

					Log.i(TAG, less + "");
					favour += less;
				} else if (cart.isHasPresent()
						&& "半价".equals(cart.getPersent()
								.getFavorType())) {
					cart.setCount(Double.parseDouble(price)
							* Integer.parseInt(cart.getNum()));
					// Half price adds half the subtotal to the discount; 3 at 12.5 gives a
					// subtotal of 37.5 and a discount of 18.75.
					favour += cart.getCount() / 2;
				} else {
					cart.setCount(Double.parseDouble(price)
							* Integer.parseInt(cart.getNum()));
				}
				// The full subtotal always goes into the total; promotions are kept apart in
				// `favour`.
				count += cart.getCount();
			}

		}

		// Adds each body's shipping fee when it is a plain amount.
		Iterator<Map.Entry<String, OrderBody>> bodys = detailAdapter.reachOrders().entrySet().iterator();
		while(bodys.hasNext()){
			OrderBody body = bodys.next().getValue();
			if(body.getShipFee() != null 
					&& body.getShipFee().matches("\\d+|\\d+[.]\\d{0,2}")){
				count += Double.parseDouble(body.getShipFee());
			}
		}
		
		if (mHongbao != null && mHongbao.getMoney() != null
				&& mHongbao.getMoney().matches("\\d+|\\d+[.]\\d{0,2}")) {
			double money = 0;

			// A whole-order deduction looks up the cart of the first body's first item, using the
			// leaderbuy key when that body is sent together. It is capped at that cart's subtotal:
			// a cart of 20 with a packet of 30 gives 20.
			if ("全场抵扣".equals(mHongbao.getType())) {

					bodys = detailAdapter.reachOrders().entrySet().iterator();
					if(bodys.hasNext()){
						OrderBody body = bodys.next().getValue();
						String itemcd = body.getObject()[0].getItemcd();
						
						String unique = "";
						if("1".equals(body.getTogether()))
							unique = new StringBuilder().append(itemcd).append("#")
									.append("com.fenvalin.fruit.buyway.leaderbuy").toString();
						else 
							unique = new StringBuilder().append(itemcd).append("#")
									.append("com.fenvalin.fruit.buyway.freebuy").toString();
						
						Cart cart = selectorCart.get(unique);
						if (cart.getCount() - Double.parseDouble(mHongbao.getMoney()) < 0)
							money = cart.getCount();
						else
							money = Double.parseDouble(mHongbao.getMoney());
					}

			} else if ("分类抵扣".equals(mHongbao.getType())) {
				String itemcd = mHongbao.getItemcd();
				money = Double.parseDouble(mHongbao.getMoney());
			} else {

				String itemcd = mHongbao.getItemcd();

				Cart mC;

				// Item-specific packets prefer the item's freebuy cart and fall back to its
				// leaderbuy cart; if there is neither, the discount stays 0.
				if (selectorCart.containsKey(new StringBuilder().append(itemcd).append("#").append("com.fenvalin.fruit.buyway.freebuy").toString())) {
					mC = selectorCart.get(new StringBuilder().append(itemcd).append("#").append("com.fenvalin.fruit.buyway.freebuy").toString());
				} else {
					mC = selectorCart.get(new StringBuilder().append(itemcd).append("#").append("com.fenvalin.fruit.buyway.leaderbuy").toString());
				}

				if (mC != null) {

					if ("商品满减".equals(mHongbao.getType())) {
						// The subtotal must exceed the threshold strictly: a subtotal of 100 with
						// a full value of 100 gets nothing.
						if (mC.getCount() > Double.parseDouble(mHongbao.getFull())) {
							if (mC.getCount() - Double.parseDouble(mHongbao.getMoney()) < 0)
								money = mC.getCount();
							else
								money = Double.parseDouble(mHongbao.getMoney());
						}
					} else if ("商品抵扣".equals(mHongbao.getType())) {

						if (mC.getCount() - Double.parseDouble(mHongbao.getMoney()) < 0)
							money = mC.getCount();
						else
							money = Double.parseDouble(mHongbao.getMoney());
					} else if ("商品打折".equals(mHongbao.getType())) {
						// money holds the discount in tenths (10 = no discount)
						double discount = Double
								.parseDouble(mHongbao.getMoney());

						// The value is in tenths and is capped at 10. A discount of 8 on a
						// subtotal of 50 takes off 50 × 0.2 = 10. A negative value would make the
						// remainder negative, and then the whole subtotal is taken off.
						if (discount > 10)
							discount = 10;

						if (mC.getCount() - (mC.getCount() * (1 - discount / 10)) < 0)
							money = mC.getCount();
						else{
							money = mC.getCount() * (1 - discount / 10);
						}
					}

				}

			}
			favour += money;
			hongbao_coin.setText("优惠:￥" + RegUtils.formatCoin(money));
		} else {
			hongbao_coin.setText("优惠:￥" + RegUtils.formatCoin(0));
		}
		
		// The fruit card is counted only when it has a number. If it and the other discounts cover
		// the whole total, payment choice is locked, which leaves `payType` at 4, so a later
		// unlock reselects the remaining balance.
		if(!RegUtils.CheckStringToNull(fruitCart.getCartNo())){
			String cartmoney = fruitCart.getCartMoney();
			if(cartmoney != null
					&& cartmoney.matches("\\d+|\\d+[.]\\d{0,2}")){
				cartFavour = Double.parseDouble(cartmoney);
			}
			
			if(count - favour  - cartFavour > 0)
				switchPayType(payType);
			else{
				switchPayType(-1);
			}
		}else{
			switchPayType(payType);
		}

		// All three summary labels use the same span styling, keyed on "￥" and ".".
		order_prep
				.setText(RegUtils.spanChar("其他优惠：￥"
						+ RegUtils.formatCoin(favour),
						new String[] { "￥", "." }, new int[] { 0xffef7d3f,
								0xffef7d3f }, new int[] { -1,
								DensityUtil.dip2px(mCtx, 8) }));
		order_count.setText(RegUtils.spanChar("总计:￥"
				+ RegUtils.formatCoin(count), new String[] { "￥", "." },
				new int[] { 0xffef7d3f, 0xffef7d3f }, new int[] { -1,
						DensityUtil.dip2px(mCtx, 8) }));

		order_paid
				.setText(RegUtils.spanChar("实付：￥"
						+ (RegUtils.formatCoin(count - favour  - cartFavour > 0 ? (count - favour - cartFavour)
								: 0)), new String[] { "￥", "." }, new int[] {
						0xffef7d3f, 0xffef7d3f }, new int[] { -1,
						DensityUtil.dip2px(mCtx, 8) }));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only the request last stored in `mHttpHandler`.
		if (mHttpHandler != null)
			mHttpHandler.cancel(true);
	}

}
