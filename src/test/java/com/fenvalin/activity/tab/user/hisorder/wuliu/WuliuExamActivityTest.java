/*
 * Checks the sub-order list that 查看物流 opens from a paid order's detail. One group-buy line and one
 * single-buy line show as sub-orders randid-1 and randid-2. Tapping the status view of the second
 * one starts the logistics screen with the order id and that sub-order as extras, and closes the
 * list.
 */
package com.fenvalin.activity.tab.user.hisorder.wuliu;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.detail;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.user.hisorder.HisOrderDetailActivity;
import com.fenvalin.bean.HisOrder;
import com.fenvalin.bean.User;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17: the order's sub-orders (group buy, single buy), from 查看物流 on its detail; one opens its logistics. */
@RunWith(RobolectricTestRunner.class)
public class WuliuExamActivityTest {

	@Test
	public void subOrdersAreListedAndOneOpensItsLogistics() throws Exception {
		User user = AppTestSupport.login("13700000401");
		// The group-buy cherries form sub-order -1, and two single-buy mangoes form sub-order -2.
		JsonObject order = placedOrder(user.getId(), "支付成功", LocalDate.now().plusDays(1), "合买F2001x1", "单买F3001x2");
		String randid = order.get("randid").getAsString();
		HisOrderDetailActivity detail = detail(R.id.unreach_layout, randid);
		detail.findViewById(R.id.hd_oper2).performClick();
		Intent next = nextStarted(detail, WuliuExamActivity.class);
		WuliuExamActivity exam = Robolectric.buildActivity(WuliuExamActivity.class, next).setup().visible().get();
		View root = exam.getWindow().getDecorView();
		// row waits until the -2 row is shown, so the checks after it run on a filled list.
		View single = row(exam, R.id.wuliu_exam_list, randid + "-2");
		// The list renders tab characters between 订单号: and the sub-order number.
		assertTrue(shows(root, "订单号:\t\t" + randid + "-1") && shows(root, "智利车厘子"));
		assertTrue(shows(root, "海南贵妃芒") && shows(root, "x2") && shows(root, "￥32.00"));

		single.findViewById(R.id.wuliu_exam_list_status).performClick();
		Intent logistics = nextStarted(exam, WuliuActivity.class);
		// payid is the order's numeric id as a string, and 2Wuliu is the sub-order that was
		// tapped.
		assertEquals(order.get("id").getAsString(), logistics.getStringExtra("payid"));
		assertEquals(randid + "-2", ((HisOrder) logistics.getSerializableExtra("2Wuliu")).getRandid());
		// The sub-order list finishes once it has opened the logistics screen.
		assertTrue(exam.isFinishing());
	}
}
