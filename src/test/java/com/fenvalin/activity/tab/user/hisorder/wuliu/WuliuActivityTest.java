/*
 * Follows a paid order that is delivered today to its logistics screen. The path goes from the
 * detail's 查看物流, to the sub-order list, to the group-buy sub-order's status button. The test
 * checks the delivery steps with the newest first, the title and delivery way, the request sent
 * for them, and the dial intent behind the service number.
 */
package com.fenvalin.activity.tab.user.hisorder.wuliu;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.detail;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.user.hisorder.HisOrderDetailActivity;
import com.fenvalin.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18: the logistics of an order delivered today, from its sub-order: newest step first, the delivery way, the service number to dial. */
@RunWith(RobolectricTestRunner.class)
public class WuliuActivityTest {

	@Test
	public void logisticsShowTheStepsNewestFirst() throws Exception {
		User user = AppTestSupport.login("13700000501");
		LocalDate today = LocalDate.now();
		// The ship date is today, so placedOrder sets the creation time to yesterday at 10:00:00.
		// That time becomes the oldest step.
		JsonObject order = placedOrder(user.getId(), "支付成功", today, "合买F4002x1");
		String randid = order.get("randid").getAsString();
		HisOrderDetailActivity detail = detail(R.id.unreach_layout, randid);
		detail.findViewById(R.id.hd_oper2).performClick();
		WuliuExamActivity exam = Robolectric.buildActivity(WuliuExamActivity.class, nextStarted(detail, WuliuExamActivity.class))
				.setup().visible().get();
		// Sub-order -1 holds this group-buy line. Its status view opens the logistics screen.
		row(exam, R.id.wuliu_exam_list, randid + "-1").findViewById(R.id.wuliu_exam_list_status).performClick();
		WuliuActivity logistics = Robolectric.buildActivity(WuliuActivity.class, nextStarted(exam, WuliuActivity.class))
				.setup().visible().get();

		// The steps sit in a PullToRefreshListView, and getRefreshableView gives the inner
		// ListView that holds the rows.
		ListView steps = ((PullToRefreshListView) logistics.findViewById(R.id.wuliu_list))
				.getRefreshableView();
		// There are three steps. Child 0 is the newest (today's 商品配送中) and child 2 is the order's
		// submission.
		waitFor("the steps", () -> steps.getChildCount() == 3);
		assertEquals(today + " 商品配送中", ((TextView) ((ViewGroup) steps.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals(today.minusDays(1) + " 10:00:00 订单已提交",
				((TextView) ((ViewGroup) steps.getChildAt(2)).getChildAt(0)).getText().toString());
		// The logistics request carries the order's numeric id as payId, not its randid.
		assertEquals(order.get("id").getAsString(), AppTestSupport.SERVER.lastRequest("newObtailWuliuDis").get("payId"));
		assertEquals("订单号:" + randid + "-1", text(logistics.getWindow().getDecorView(), R.id.wuliu_title));
		assertEquals("随团上门", text(logistics.getWindow().getDecorView(), R.id.wuliu_type));

		TextView tel = (TextView) logistics.findViewById(R.id.wuliu_tel);
		Spanned span = (Spanned) tel.getText();
		// The number is a ClickableSpan inside the text, so the test clicks the first span instead
		// of the view. The span starts an ACTION_DIAL intent.
		span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(tel);
		Intent dial = shadowOf(logistics).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(dial.getData().toString().equals("tel:4000000000"));
	}
}
