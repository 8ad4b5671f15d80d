/*
 * Places orders straight into SERVER's data with placedOrder, each with a state, a date and its
 * lines, then opens my orders and moves between the state tabs. Each order must show only under
 * its own tab, and one user never sees another user's orders. row finds an order's row by its
 * number, and openFromTab returns the detail Intent started from the done tab's row. The second
 * test checks the empty note on the unpaid and refund lists.
 */
package com.fenvalin.activity.tab.user.hisorder;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.myOrders;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.openFromTab;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.User;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: my orders, from the user tab: unpaid, to be received and done orders, each in its tab. */
@RunWith(RobolectricTestRunner.class)
public class HisOrderActivityTest {

	@Test
	public void myOrdersListEachOrderUnderItsState() throws Exception {
		User user = AppTestSupport.login("13700000101");
		// Dates relative to today decide where a paid order goes: the one due tomorrow is still to
		// be received, and the one two days past is done.
		String unpaid = placedOrder(user.getId(), "待支付", LocalDate.now().plusDays(2), "合买F1001x2").get("randid").getAsString();
		String coming = placedOrder(user.getId(), "支付成功", LocalDate.now().plusDays(1), "合买F2001x1", "单买F3001x1")
				.get("randid").getAsString();
		String done = placedOrder(user.getId(), "支付成功", LocalDate.now().minusDays(2), "合买F4002x1").get("randid").getAsString();
		// another user's order is not listed
		String others = placedOrder(AppTestSupport.SERVER.newUser("13700000102").get("id").getAsString(), "待支付",
				LocalDate.now().plusDays(2), "合买F1002x1").get("randid").getAsString();

		// The screen opens on the unpaid list, which is where the first order is sought.
		HisOrderActivity orders = myOrders();
		View root = orders.getWindow().getDecorView();
		View first = row(orders, R.id.his_orderlist, "订单号:" + unpaid);
		// 共计 counts the order's lines, not the units in them: one line of two gives 共计1件, and
		// later two lines of one each give 共计2件.
		assertEquals(true, shows(first, "待支付") && shows(first, "共计1件") && shows(first, "￥69.80"));
		// others is the other user's order number, and it must appear nowhere on the screen.
		assertFalse(shows(root, others));

		orders.findViewById(R.id.unreach_layout).performClick();
		View second = row(orders, R.id.his_orderlist, "订单号:" + coming);
		assertEquals(true, shows(second, "待收货") && shows(second, "共计2件") && shows(second, "￥131.00"));
		// The done order must not show among the orders to be received.
		assertFalse(shows(root, done));

		Intent detail = openFromTab(orders, R.id.done_layout, "订单号:" + done);
		assertEquals(HisOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail Intent names the state under showHidOrderInfoType and carries the order,
		// whose rand is the order number.
		assertEquals("已完成", detail.getStringExtra("showHidOrderInfoType"));
		assertEquals(done, ((CollectHisOrder) detail.getSerializableExtra("showHisOrderInfo")).getRand());
		assertFalse(shows(root, coming));
	}

	@Test
	public void withoutSubmittedOrdersTheListsShowTheEmptyNote() throws Exception {
		// an order made from the cart and never submitted is no order yet
		placedOrder(AppTestSupport.login("13700000104").getId(), "未提交", LocalDate.now().plusDays(2), "合买F1001x1");
		HisOrderActivity orders = myOrders();
		View root = orders.getWindow().getDecorView();
		waitFor("the empty note", () -> shows(root, "暂无订单"));
		// The refund tab sends a new request with type 已退款. Waiting for that request before
		// checking the note keeps the test from passing on the note left over from the unpaid
		// list.
		orders.findViewById(R.id.refund_layout).performClick();
		waitFor("the refunds' answer", () -> "已退款".equals(AppTestSupport.SERVER.lastRequest("newAchiHisOrder").get("type")));
		waitFor("the empty note", () -> shows(root, "暂无订单"));
	}
}
