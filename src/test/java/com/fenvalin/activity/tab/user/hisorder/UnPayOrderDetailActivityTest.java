/*
 * Covers the unpaid-order detail screen: its amounts, the fruit list that folds after two entries,
 * and paying through the pay type dialog. The order is written into the server's data by
 * placedOrder. The returned JsonObject is the very entry held in that data, so the tests read the
 * status and paytype the server writes back. The pay helper always taps 去支付 first and then picks a
 * way in the dialog that opens.
 */
package com.fenvalin.activity.tab.user.hisorder;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.account;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.myOrders;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.bean.User;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15: an unpaid order's detail, from its row in my orders, and paying it: billing leaves it unpaid, a covering balance pays it. */
@RunWith(RobolectricTestRunner.class)
public class UnPayOrderDetailActivityTest {

	@Test
	public void unpaidOrderShowsItsAmountsAndIsPaidFromACoveringBalance() throws Exception {
		User user = AppTestSupport.login("13700000201");
		// Two group-buy apples cost 29.90 × 2 = 59.80. That is below 99, so placedOrder adds a fee
		// of 10.00 and the price is 69.80.
		JsonObject order = placedOrder(user.getId(), "待支付", LocalDate.now().plusDays(2), "合买F1001x2");
		String randid = order.get("randid").getAsString();
		HisOrderActivity orders = myOrders();
		row(orders, R.id.his_orderlist, randid).performClick();
		Intent next = AppTestSupport.nextStarted(orders);
		UnPayOrderDetailActivity detail = Robolectric.buildActivity(UnPayOrderDetailActivity.class, next).setup().visible().get();
		View root = detail.getWindow().getDecorView();
		waitFor("the server's order", () -> shows(root, "联系人:张三"));
		assertEquals("订单号:" + randid, text(root, R.id.td_randid));
		assertEquals("￥59.80", text(root, R.id.td_count));
		// td_fee appears twice, in the amounts block and in the list footer. Each copy is looked
		// up inside its own container so that each one is checked.
		View amounts = (View) root.findViewById(R.id.td_count).getParent().getParent();
		assertEquals("￥10.00", text(amounts, R.id.td_fee));
		assertEquals("运费:￥10.00", text(root.findViewById(R.id.td_list), R.id.td_fee));
		assertEquals("￥0.00", text(root, R.id.td_cartpay));
		assertEquals("实付:￥69.80", text(root, R.id.td_coin));
		assertTrue(shows(root, "烟台红富士苹果") && shows(root, "配送时间:" + LocalDate.now().plusDays(2)));

		// Alipay's stand-in answers unpaid
		pay(detail, R.id.paytype_alipay);
		waitFor("Alipay's answer", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		// The server records the chosen paytype even though this payment ends unpaid.
		assertEquals("支付宝支付", AppTestSupport.SERVER.lastRequest("newReCodePutOrders").get("paytype"));
		assertEquals("待支付", order.get("status").getAsString());
		assertFalse(detail.isFinishing());

		// the balance pays once it covers the order
		pay(detail, R.id.paytype_remain);
		// The first balance payment is refused, and the order stays 待支付.
		waitFor("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待支付", order.get("status").getAsString());
		// The balance is set on the server's account to 70, which covers the 69.80. After payment
		// 70 − 69.80 = 0.20 remains, as asserted below.
		account(user.getId()).addProperty("money", "70");
		pay(detail, R.id.paytype_remain);
		// A successful payment finishes the detail screen.
		waitFor("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()) && detail.isFinishing());
		assertEquals("支付成功", order.get("status").getAsString());
		assertEquals("余额支付", order.get("paytype").getAsString());
		assertEquals("0.20", account(user.getId()).get("money").getAsString());
	}

	@Test
	public void fruitsBeyondTwoAreShownOnRequest() throws Exception {
		User user = AppTestSupport.login("13700000202");
		// Three lines are one more than the two shown, which gives the 还有1件 hint.
		String randid = placedOrder(user.getId(), "待支付", LocalDate.now().plusDays(2), "合买F1001x1", "合买F1002x1", "合买F2002x1")
				.get("randid").getAsString();
		HisOrderActivity orders = myOrders();
		row(orders, R.id.his_orderlist, randid).performClick();
		UnPayOrderDetailActivity detail = Robolectric.buildActivity(UnPayOrderDetailActivity.class, AppTestSupport.nextStarted(orders))
				.setup().visible().get();
		View root = detail.getWindow().getDecorView();
		waitFor("the server's order", () -> shows(root, "还有1件"));
		ListView fruits = (ListView) root.findViewById(R.id.td_fruit_list);
		assertEquals(2, fruits.getAdapter().getCount());
		root.findViewById(R.id.td_more_layout).performClick();
		// After expanding, the toggle reads 收起 and the list holds all three. The list is looked up
		// again on each poll.
		waitFor("all fruits", () -> shows(root, "收起")
				&& ((ListView) root.findViewById(R.id.td_fruit_list)).getAdapter().getCount() == 3);
	}

	/** 去支付, then the pay way in the pay type dialog. */
	private static void pay(UnPayOrderDetailActivity detail, int way) {
		// td_oper2 opens the pay type dialog, and getLatestDialog returns that dialog.
		detail.findViewById(R.id.td_oper2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(way).performClick();
	}
}
