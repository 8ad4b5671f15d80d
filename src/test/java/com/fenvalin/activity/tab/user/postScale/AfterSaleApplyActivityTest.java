/*
 * Opens the after-sale item list for an order delivered two days ago. It checks the sub-order
 * header and one fruit's row. Tapping 申请售后 on that row starts the request screen with the chosen
 * item, and the list closes.
 */
package com.fenvalin.activity.tab.user.postScale;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.row;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.apply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.User;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the items of a done order, from 申请售后 on its detail; one is chosen for an after-sale request. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleApplyActivityTest {

	@Test
	public void doneOrderOffersItsItemsForAfterSale() throws Exception {
		User user = AppTestSupport.login("13700000601");
		// The ship date is two days ago, so the order reads 已完成 and is still inside the seven-day
		// after-sale window.
		JsonObject order = placedOrder(user.getId(), "支付成功", LocalDate.now().minusDays(2), "合买F2001x1", "合买F1001x2");
		String randid = order.get("randid").getAsString();
		// apply opens the after-sale item list for the order with this randid.
		AfterSaleApplyActivity apply = apply(randid);
		View root = apply.getWindow().getDecorView();
		assertTrue(shows(root, "订单号:\t\t" + randid + "-1") && shows(root, "已完成"));
		View apples = row(apply, R.id.afterscale_apply_list, "烟台红富士苹果");
		// The row shows the quantity and the unit price, 29.90 for each of the two apples, not the
		// line total.
		assertTrue(shows(apples, "x2") && shows(apples, "￥29.90") && shows(apples, "规格:5斤装,10斤装"));

		apples.findViewById(R.id.afterscale_fruit_apply_after).performClick();
		Intent next = nextStarted(apply, AfterScaleInfoActivity.class);
		AfterScaleEntity item = (AfterScaleEntity) next.getSerializableExtra("afterscaleinfo_afterscalentity");
		// ordercd is built from the numeric order id plus -1, not from the randid.
		assertEquals(order.get("id").getAsString() + "-1", item.getOrdercd());
		assertEquals("F1001", item.getItemcd());
		assertEquals("2", item.getNum());
		assertTrue(apply.isFinishing());
	}
}
