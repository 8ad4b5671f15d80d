/*
 * Drives the paid-order detail screen under Robolectric. A test writes an order into the server's
 * data with placedOrder, opens my orders from the user tab, taps the order's row and builds the
 * detail activity from the intent that tap started. The first test checks the delivery and amount
 * lines, the fruit list before and after expanding, and the intent that 查看物流 sends to the
 * sub-order list. The second test shares an unpaid order and then a paid one, and counts the
 * WeChat posts logged over the run.
 */
package com.fenvalin.activity.tab.user.hisorder;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.myOrders;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.openFromTab;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.user.hisorder.wuliu.WuliuExamActivity;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.User;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J16: a paid order's detail, from its row under 待收货: delivery, amounts, its fruits, and the way to its logistics. */
@RunWith(RobolectricTestRunner.class)
public class HisOrderDetailActivityTest {

	@Test
	public void orderToBeReceivedShowsItsDetailAndOffersTheLogistics() throws Exception {
		User user = AppTestSupport.login("13700000301");
		// The ship date is tomorrow. The banner, the 配送时间 line and the wait below all build their
		// text from it through LocalDate.toString.
		LocalDate shipdate = LocalDate.now().plusDays(1);
		String randid = placedOrder(user.getId(), "支付成功", shipdate, "合买F2001x1", "合买F1001x1", "单买F3001x1")
				.get("randid").getAsString();
		// openFromTab taps the unreach_layout tab, waits for the list row that holds randid, taps
		// that row and returns the intent the orders screen started.
		Intent next = openFromTab(myOrders(), R.id.unreach_layout, randid);
		HisOrderDetailActivity detail = Robolectric.buildActivity(HisOrderDetailActivity.class, next).setup().visible().get();
		View root = detail.getWindow().getDecorView();
		// The detail is filled from the server's answer after setup, so the lines are read only
		// once the banner shows.
		waitFor("the server's order", () -> shows(root, "订单已支付，将于" + shipdate + "送达"));
		assertEquals("订单号:" + randid, text(root, R.id.hd_randid));
		assertEquals("配送时间:" + shipdate, text(root, R.id.hd_date));
		assertEquals("联系人:张三", text(root, R.id.hd_contact));
		assertEquals("配送地址:北京市东城区东四十条3号楼1单元", text(root, R.id.hd_addr));
		// The three lines cost 160.90 together. That is not below 99, so placedOrder set the fee
		// to 0.00 and the paid amount equals the total. Below 99 it would add 10.00.
		assertEquals("总计:￥160.90", text(root, R.id.hd_count));
		assertEquals("运费:￥0.00", text(root, R.id.hd_fee));
		assertEquals("实付:￥160.90", text(root, R.id.hd_pay));
		// two of the three fruits, then all of them
		ListView fruits = (ListView) root.findViewById(R.id.hd_list);
		// With three fruits, only the first two are listed until hd_list_more is tapped.
		assertEquals(2, fruits.getAdapter().getCount());
		root.findViewById(R.id.hd_list_more).performClick();
		assertEquals(3, fruits.getAdapter().getCount());
		// All three names must be bound into rows, not just counted by the adapter.
		waitFor("the third fruit", () -> shows(fruits, "烟台红富士苹果") && shows(fruits, "智利车厘子") && shows(fruits, "海南贵妃芒"));

		assertEquals("查看物流", text(root, R.id.hd_oper2));
		root.findViewById(R.id.hd_oper2).performClick();
		// nextStarted returns the intent the detail started when 查看物流 was tapped.
		Intent logistics = AppTestSupport.nextStarted(detail);
		assertEquals(WuliuExamActivity.class.getName(), logistics.getComponent().getClassName());
		CollectHisOrder bill = (CollectHisOrder) logistics.getSerializableExtra("wuliu_market");
		// The two 合买 lines and the one 单买 line arrive as two sub-orders in the serialized bill.
		assertEquals(2, bill.getOrders().size());
		// The detail stays open behind the logistics screen.
		assertFalse(detail.isFinishing());
		// The bill's id is the payId that the detail sent in its newConfireHisOrder request.
		assertTrue(AppTestSupport.SERVER.lastRequest("newConfireHisOrder").get("payId").equals(bill.getId()));
	}

	@Test
	public void aSecondOrderShareIsPostedToo() throws Exception {
		User user = AppTestSupport.login("13700000302");
		String unpaid = placedOrder(user.getId(), "待支付", LocalDate.now().plusDays(2), "合买F1001x1").get("randid").getAsString();
		String paid = placedOrder(user.getId(), "支付成功", LocalDate.now().plusDays(1), "合买F2001x1").get("randid").getAsString();
		HisOrderActivity orders = myOrders();
		row(orders, R.id.his_orderlist, unpaid).performClick();
		// The unpaid detail's share button is td_oper1. This is the first WeChat post of the test.
		shareToWeChat(Robolectric.buildActivity(UnPayOrderDetailActivity.class, AppTestSupport.nextStarted(orders)).setup().visible().get(), R.id.td_oper1, 1);
		Intent next = openFromTab(orders, R.id.unreach_layout, paid);
		// The paid detail's share button is hd_oper1. Logs are not cleared between the two shares,
		// so this post makes the count 2.
		shareToWeChat(Robolectric.buildActivity(HisOrderDetailActivity.class, next).setup().visible().get(), R.id.hd_oper1, 2);
	}

	/** Taps share, then WeChat once the share text has come (before, a tap only asks to wait): the nth post of the run. */
	private static void shareToWeChat(Activity detail, int share, long nth) throws Exception {
		detail.findViewById(share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		waitFor("the share text", () -> {
			// Before the share text arrives, a tap on WeChat only shows a toast. Comparing the
			// toast count before and after each tap tells a waiting tap from an accepted one.
			int toasts = ShadowToast.shownToastCount();
			sheet.findViewById(R.id.weixin_icon).performClick();
			return ShadowToast.shownToastCount() == toasts;
		});
		// This counts every log line with the prefix over the whole run, so it waits for exactly
		// nth posts.
		waitFor("the WeChat post", () -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("share to Wechat:")).count() == nth);
	}
}
