/*
 * Submits an order whose pay way stays WeChat and lets the WeChat answer reach WXPayEntryActivity.
 * That must lead to TempOrderActivity with the order still 待支付. The waiting screen must show the
 * order's number, way, amount, count and deadline text. Paying again sends newReCodePutOrders with
 * the WeChat pay type, and going back closes the screen.
 */
package com.fenvalin.activity.order;

import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.confirmation;
import static com.fenvalin.activity.tab.car.CartTestSupport.savedAddress;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.bean.User;
import com.fenvalin.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order submitted with WeChat: left unpaid, shown as waiting for payment, and paid again from there. */
@RunWith(RobolectricTestRunner.class)
public class TempOrderActivityTest {

	@Test
	public void weChatOrderWaitsForPaymentAndCanBePaidAgain() throws Exception {
		User user = AppTestSupport.login("13700000001");
		savedAddress(user.getId(), "赵六");
		OrderSubActivity order = confirmation("F4002x1");
		final View confirm = order.getWindow().getDecorView();
		waitFor("the default address", () -> text(confirm, R.id.tv_order_name).equals("赵六"));
		// WeChat is the pay way chosen at first
		confirm.findViewById(R.id.tv_order_submit).performClick();
		// The answer intent is built into WXPayEntryActivity by hand, as Robolectric only records
		// started activities.
		WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer()).setup().get();
		Intent waiting = AppTestSupport.nextStarted(weChat);
		assertEquals(TempOrderActivity.class.getName(), waiting.getComponent().getClassName());

		JsonArray orders = AppTestSupport.SERVER.data().getAsJsonArray("orders");
		JsonObject saved = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals("待支付", saved.get("status").getAsString());
		TempOrderActivity temp = Robolectric.buildActivity(TempOrderActivity.class, waiting).setup().visible().get();
		final View root = temp.getWindow().getDecorView();
		// The shown number comes from the order's randid on the server, so it is only known once
		// the order is saved.
		waitFor("the order", () -> text(root, R.id.temp_id).equals("订单号:" + saved.get("randid").getAsString()));
		assertEquals("app微信支付", text(root, R.id.temp_way));
		assertEquals("￥78.00", text(root, R.id.temp_count));
		assertEquals("共1个商品,实付金额:", text(root, R.id.temp_num));
		assertTrue(text(root, R.id.temp_order_content).startsWith("请您于当日24点前支付完成"));

		root.findViewById(R.id.order_now).performClick();
		// Paying again must route to WeChat once more. That answer is awaited but not delivered,
		// so the order's status must stay unchanged.
		weChatAnswer();
		assertEquals("app微信支付", AppTestSupport.SERVER.lastRequest("newReCodePutOrders").get("paytype"));
		assertEquals("待支付", saved.get("status").getAsString());

		root.findViewById(R.id.back_index).performClick();
		assertTrue(temp.isFinishing());
	}

	/** The answer of the WeChat stand-in, which reaches the app's WXPayEntryActivity. */
	private static Intent weChatAnswer() throws Exception {
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled. Each poll takes the
		// next recorded start, so starts of other screens are consumed and skipped.
		waitFor("WeChat's answer", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(WXPayEntryActivity.class.getName()));
		return next[0];
	}
}
