package com.fenvalin.activity.tab.user.hisorder;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.car.CartTestSupport;
import com.fenvalin.activity.tab.user.UserFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.robolectric.Robolectric;

/** What the order history tests share: orders as the order flow leaves them on the server, and the way to my orders. */
public class HisOrderTestSupport {

	/**
	 * An order of the user in the server's "orders", as the order confirmation submits it
	 * (delivered with the group, no card): status "待支付" or "支付成功", for the ship date, of
	 * lines such as "合买F1001x2" or "单买F3001x1" at the price of their buy way.
	 */
	public static JsonObject placedOrder(String userId, String status, LocalDate shipdate, String... lines) {
		JsonArray orders = AppTestSupport.SERVER.data().getAsJsonArray("orders");
		int id = 5001 + orders.size();
		JsonArray fruits = new JsonArray();
		BigDecimal goods = BigDecimal.ZERO;
		for (String line : lines) {
			String buyWay = line.substring(0, 2);
			JsonObject fruit = CartTestSupport.seeded(line.substring(2, 7));
			String num = line.substring(8);
			String price = fruit.get("合买".equals(buyWay) ? "price" : "singlePrice").getAsString();
			JsonObject entry = new JsonObject();
			for (String key : new String[] { "itemcd", "name", "model", "unit", "imgCart", "imgList", "imgDetail" })
				entry.addProperty(key, fruit.get(key).getAsString());
			entry.addProperty("price", price);
			entry.addProperty("num", num);
			entry.addProperty("favorType", "普通");
			entry.addProperty("buyWay", buyWay);
			fruits.add(entry);
			goods = goods.add(new BigDecimal(price).multiply(new BigDecimal(num)));
		}
		BigDecimal fee = goods.compareTo(new BigDecimal(99)) < 0 ? BigDecimal.TEN : BigDecimal.ZERO;
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("randid", "R20240601" + id);
		order.addProperty("userid", userId);
		order.addProperty("groupcd", "G1001");
		order.addProperty("city", "BJ");
		order.addProperty("created", shipdate.minusDays(1) + " 10:00:00");
		order.addProperty("status", status);
		order.add("fruits", fruits);
		order.addProperty("paytype", "支付成功".equals(status) ? "余额支付" : "app微信支付");
		order.addProperty("shipdate", shipdate.toString());
		order.addProperty("peisongType", "上门");
		order.addProperty("name", "张三");
		order.addProperty("tel", "13911112222");
		order.addProperty("address", "北京市东城区东四十条3号楼1单元");
		order.addProperty("zone", "东城区");
		order.addProperty("tick", "");
		order.addProperty("goodsPrice", goods.setScale(2).toPlainString());
		order.addProperty("fee", fee.setScale(2).toPlainString());
		order.addProperty("card", "");
		order.addProperty("cardMoney", "0.00");
		order.addProperty("price", goods.add(fee).setScale(2).toPlainString());
		orders.add(order);
		return order;
	}

	/** My orders, opened from the logged-in user's tab, once it shows the unpaid orders' answer. */
	public static HisOrderActivity myOrders() throws Exception {
		AppTestSupport.locationOn();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		waitFor("the nearest group", () -> XiandaApplication.getGroup().getGroupcd() != null);
		tab.findViewById(R.id.user).performClick();
		View user = tab.getFragmentManager().findFragmentByTag(UserFragment.class.getSimpleName()).getView();
		waitFor("the account", () -> shows(user, "余额:￥"));
		user.findViewById(R.id.my_order_icon).performClick();
		Intent next = nextStarted(tab, HisOrderActivity.class);
		HisOrderActivity orders = Robolectric.buildActivity(HisOrderActivity.class, next).setup().visible().get();
		waitFor("the unpaid orders", () -> AppTestSupport.SERVER.lastRequest("newAchiHisOrder1") != null);
		return orders;
	}

	/** The shown row of the list (or of the screen) that holds the text, once it is shown. */
	public static View row(Activity activity, int listId, String text) throws Exception {
		final View[] row = new View[1];
		waitFor("a row with " + text, () -> {
			ViewGroup list = (ViewGroup) activity.findViewById(listId);
			if (!(list instanceof AbsListView))
				list = (ViewGroup) list.getChildAt(0);
			for (int i = 0; i < list.getChildCount(); i++)
				if (shows(list.getChildAt(i), text))
					return (row[0] = list.getChildAt(i)) != null;
			return false;
		});
		return row[0];
	}

	/** The order of the user, opened from its row in the tab (R.id.unreach_layout, ...) of my orders. */
	public static Intent openFromTab(HisOrderActivity orders, int tab, String randid) throws Exception {
		orders.findViewById(tab).performClick();
		row(orders, R.id.his_orderlist, randid).performClick();
		return nextStarted(orders);
	}

	/** The detail of the order, opened from its row in the tab of my orders, once the server's copy is shown. */
	public static HisOrderDetailActivity detail(int tab, String randid) throws Exception {
		Intent next = openFromTab(myOrders(), tab, randid);
		HisOrderDetailActivity detail = Robolectric.buildActivity(HisOrderDetailActivity.class, next).setup().visible().get();
		waitFor("the server's order", () -> !((TextView) detail.findViewById(R.id.hd_title)).getText().toString().isEmpty());
		return detail;
	}
}
