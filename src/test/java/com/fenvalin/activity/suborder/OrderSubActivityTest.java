/*
 * Opens the order confirmation through CartTestSupport for users whose balance, address and
 * tickets are set on the shared server data. It then checks the amounts shown against what the
 * submit stores. Paying from the balance must save a paid order, empty the cart, go to
 * TempOrderActivity and take the amount from the account. Alipay leaves the order unpaid and
 * closes the screen. A balance that shrank after the screen opened is refused and left as it is. A
 * picked ticket lowers the price and is marked used.
 */
package com.fenvalin.activity.suborder;

import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.account;
import static com.fenvalin.activity.tab.car.CartTestSupport.confirmation;
import static com.fenvalin.activity.tab.car.CartTestSupport.savedAddress;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.hongbao.HongbaoActivity;
import com.fenvalin.activity.order.TempOrderActivity;
import com.fenvalin.bean.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order confirmation: what it shows and how the order is submitted and paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubActivityTest {

	@Test
	public void confirmationShowsTheOrderAndPaysFromTheBalance() throws Exception {
		User user = AppTestSupport.login("13900000001");
		// The balance is set before the confirmation opens, so the balance pay button starts
		// enabled.
		account(user.getId()).addProperty("money", "300");
		savedAddress(user.getId(), "张三");
		OrderSubActivity order = confirmation("F1001x1", "F1002x2");
		final View root = order.getWindow().getDecorView();
		waitFor("the default address", () -> text(root, R.id.tv_order_name).equals("张三"));
		assertEquals("北京市东城区东四十条3号楼1单元", text(root, R.id.tv_order_add));
		assertEquals(LocalDate.now().plusDays(1).toString(), text(root, R.id.tv_order_time).split(" ")[0]);
		// one apple, two pears and the pineapple they earn
		assertEquals("共 4 件", text(root.findViewById(R.id.layout_list_item1), R.id.tv_order_item_num));
		assertEquals(" ￥69.70", text(root, R.id.tv_order_good_coin));
		assertEquals(" ￥10.00", text(root, R.id.tv_order_fee));
		// Goods of 69.70 plus the 10.00 fee give the 79.70 due.
		assertEquals("应付: ￥79.70", text(root, R.id.tv_order_pay));
		assertEquals("(余额:¥300)", text(root, R.id.tv_order_ye));
		assertTrue(root.findViewById(R.id.iv_order_ye).isEnabled());

		root.findViewById(R.id.iv_order_ye).performClick();
		root.findViewById(R.id.tv_order_submit).performClick();
		Intent done = AppTestSupport.nextStarted(order);
		assertEquals(TempOrderActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());
		// A paid order clears the shared cart held by XiandaApplication.
		assertTrue(XiandaApplication.getCar().isEmpty());

		JsonObject saved = last("orders");
		assertEquals("支付成功", saved.get("status").getAsString());
		assertEquals("余额支付", saved.get("paytype").getAsString());
		assertEquals("79.70", saved.get("price").getAsString());
		assertEquals("10.00", saved.get("fee").getAsString());
		// The ship date handed to the next screen must match the one saved.
		assertEquals(done.getStringExtra("shipdate"), saved.get("shipdate").getAsString());
		// Tomorrow is the default date. The group delivers on Saturdays, so only a Saturday gives
		// plain 上门, and any other day gives 预约上门.
		assertEquals(LocalDate.now().plusDays(1).getDayOfWeek() == DayOfWeek.SATURDAY ? "上门" : "预约上门",
				saved.get("peisongType").getAsString());
		assertEquals("张三 13911112222 北京市东城区东四十条3号楼1单元", saved.get("name").getAsString() + " "
				+ saved.get("tel").getAsString() + " " + saved.get("address").getAsString());
		// The account keeps 300 − 79.70 = 220.30.
		assertEquals("220.30", account(user.getId()).get("money").getAsString());
	}

	@Test
	public void alipayLeavesTheOrderUnpaidAndClosesTheScreen() throws Exception {
		User user = AppTestSupport.login("13900000002");
		savedAddress(user.getId(), "李四");
		final OrderSubActivity order = confirmation("F2001x1");
		final View root = order.getWindow().getDecorView();
		waitFor("the default address", () -> text(root, R.id.tv_order_name).equals("李四"));
		root.findViewById(R.id.iv_order_ali).performClick();
		root.findViewById(R.id.tv_order_submit).performClick();
		waitFor("the screen closed", () -> order.isFinishing());
		JsonObject saved = last("orders");
		assertEquals("待支付", saved.get("status").getAsString());
		assertEquals("支付宝支付", saved.get("paytype").getAsString());
		// The full 99.00 is stored as the price even though nothing is paid yet.
		assertEquals("99.00", saved.get("price").getAsString());
	}

	@Test
	public void balanceMustCoverTheOrder() throws Exception {
		User user = AppTestSupport.login("13900000003");
		savedAddress(user.getId(), "王五");
		OrderSubActivity poor = confirmation("F3001x1");
		View root = poor.getWindow().getDecorView();
		// With no balance the pay button is disabled and the balance text shows ¥0.
		assertEquals("(余额:¥0)", text(root, R.id.tv_order_ye));
		assertFalse(root.findViewById(R.id.iv_order_ye).isEnabled());

		// enough when the screen opens, spent elsewhere before the submit
		account(user.getId()).addProperty("money", "100");
		OrderSubActivity order = confirmation("F3001x1");
		final View again = order.getWindow().getDecorView();
		waitFor("the default address", () -> text(again, R.id.tv_order_name).equals("王五"));
		assertTrue(again.findViewById(R.id.iv_order_ye).isEnabled());
		// The balance drops to 10 after the screen enabled the button, so the refusal shows the
		// submit checks the balance again instead of trusting what was shown.
		account(user.getId()).addProperty("money", "10");
		again.findViewById(R.id.iv_order_ye).performClick();
		again.findViewById(R.id.tv_order_submit).performClick();
		waitFor("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// The refused order stays on the server as 未提交, and the account keeps its 10.
		assertEquals("未提交", last("orders").get("status").getAsString());
		assertEquals("10", account(user.getId()).get("money").getAsString());
	}

	@Test
	public void pickedHongbaoLowersTheAmountAndIsUsedByThePaidOrder() throws Exception {
		User user = AppTestSupport.login("13900000004");
		account(user.getId()).addProperty("money", "300");
		savedAddress(user.getId(), "赵六");
		OrderSubActivity order = confirmation("F2001x2", "F4002x1");
		final View root = order.getWindow().getDecorView();
		waitFor("the default address", () -> text(root, R.id.tv_order_name).equals("赵六"));
		// 新人红包, 车厘子满99减20 and 草莓9折券; the 端午红包 is out of date
		assertEquals("3张可用", text(root, R.id.tv_order_hb_num));
		// Two F2001 and one F4002 come to 266.00 before any ticket.
		assertEquals("应付: ￥266.00", text(root, R.id.tv_order_pay));

		root.findViewById(R.id.rl_order_hb).performClick();
		Intent pick = AppTestSupport.nextStarted(order);
		HongbaoActivity picker = Robolectric.buildActivity(HongbaoActivity.class, pick).setup().visible().get();
		final ListView list = ((PullToRefreshListView) picker.findViewById(R.id.hongbao_xlist)).getRefreshableView();
		// Rows fill in after loading, so the test waits for exactly three, the usable tickets
		// counted above.
		waitFor("the three tickets", () -> list.getChildCount() == 3);
		assertEquals("车厘子满99减20", text(list.getChildAt(1), R.id.hongbao_discription));
		list.getChildAt(1).performClick();
		shadowOf(order).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The 满99减20 ticket takes 20 off, so 266.00 − 20.00 = 246.00.
		assertEquals("应付: ￥246.00", text(root, R.id.tv_order_pay));

		root.findViewById(R.id.iv_order_ye).performClick();
		root.findViewById(R.id.tv_order_submit).performClick();
		AppTestSupport.nextStarted(order, TempOrderActivity.class);
		JsonObject saved = last("orders");
		// The saved tick names the picked ticket as the user id plus -H3. The account drops by the
		// reduced price, 300 − 246.00 = 54.00.
		assertEquals(user.getId() + "-H3", saved.get("tick").getAsString());
		assertEquals("246.00", saved.get("price").getAsString());
		assertEquals("54.00", account(user.getId()).get("money").getAsString());
		JsonArray own = AppTestSupport.SERVER.data().getAsJsonObject("userHongbaos").getAsJsonArray(user.getId());
		// The picked ticket is second in the picker but third in the user's server list, and its
		// status becomes t after the paid order.
		assertEquals("t", own.get(2).getAsJsonObject().get("status").getAsString());
	}

	/**
	 * Returns the newest entry of a server array, where each submit lands, and fails if the array
	 * is empty.
	 */
	private static JsonObject last(String key) {
		JsonArray items = AppTestSupport.SERVER.data().getAsJsonArray(key);
		return items.get(items.size() - 1).getAsJsonObject();
	}
}
