/*
 * Pins the after-sale rules. An item can get a request only within seven days of delivery and only
 * once. A request cannot be submitted without a description. A short-delivery request asks for a
 * refund account and accepts only a valid card number. Orders and earlier requests are written
 * into the server's data first, and the screens are reached through AfterSaleTestSupport.
 */
package com.fenvalin.activity.tab.user.postScale;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.row;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.apply;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.clickText;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.info;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.bean.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the after-sale screens rest on: when an item may get a request, a description, the refund account. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleRulesTest {

	@Test
	public void itemsGetOneRequestWithinAWeekOfDelivery() throws Exception {
		User user = AppTestSupport.login("13700001001");
		// Delivery ten days ago is past the seven-day window.
		JsonObject late = placedOrder(user.getId(), "支付成功", LocalDate.now().minusDays(10), "合买F2001x1");
		AfterSaleApplyActivity apply = apply(late.get("randid").getAsString());
		row(apply, R.id.afterscale_apply_list, "智利车厘子").findViewById(R.id.afterscale_fruit_apply_after).performClick();
		assertEquals("已超过售后期限（送达后7天内）", ShadowToast.getTextOfLatestToast());
		// A refused item starts no activity.
		assertNull(shadowOf(apply).getNextStartedActivity());

		JsonObject done = placedOrder(user.getId(), "支付成功", LocalDate.now().minusDays(1), "合买F2001x1", "合买F1001x1");
		// This earlier request on sub-order id-1 for F1001 blocks the apples in the order below,
		// and leaves its cherries free.
		JsonObject earlier = new JsonObject();
		earlier.addProperty("ordercd", done.get("id").getAsString() + "-1");
		earlier.addProperty("itemcd", "F1001");
		earlier.addProperty("userid", user.getId());
		AppTestSupport.SERVER.data().getAsJsonArray("afterSales").add(earlier);
		apply = apply(done.get("randid").getAsString());
		row(apply, R.id.afterscale_apply_list, "烟台红富士苹果").findViewById(R.id.afterscale_fruit_apply_after).performClick();
		assertEquals("该商品已申请过售后", ShadowToast.getTextOfLatestToast());
		row(apply, R.id.afterscale_apply_list, "智利车厘子").findViewById(R.id.afterscale_fruit_apply_after).performClick();
		// The cherries in the same sub-order still open the request screen, and nextStarted fails
		// if nothing was started.
		nextStarted(apply, AfterScaleInfoActivity.class);
	}

	@Test
	public void requestNeedsADescription() throws Exception {
		User user = AppTestSupport.login("13700001002");
		JsonObject done = placedOrder(user.getId(), "支付成功", LocalDate.now().minusDays(1), "合买F2001x1");
		AfterScaleInfoActivity info = info(done.get("randid").getAsString(), "智利车厘子");
		// The number of requests is taken before submitting, to show that the refused submit adds
		// none.
		int requests = AppTestSupport.SERVER.data().getAsJsonArray("afterSales").size();
		clickText(info.getWindow().getDecorView(), "提交");
		assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		assertEquals(requests, AppTestSupport.SERVER.data().getAsJsonArray("afterSales").size());
	}

	@Test
	public void shortDeliveryAsksForAValidRefundAccount() throws Exception {
		User user = AppTestSupport.login("13700001003");
		// requested files a 缺货 request for the user and returns the status screen's controller,
		// and get gives the activity.
		AfterScaleStatusActivity status = requested(user, "缺货").get();
		assertTrue(text(status.getWindow().getDecorView(), R.id.afterscale_stat_content).endsWith("请填写退款账户"));
		// For a short delivery, only the bank account edit is offered and the address edit is
		// hidden.
		assertFalse(status.findViewById(R.id.afterscale_stat_editaddr).isShown());
		status.findViewById(R.id.afterscale_stat_editbank).performClick();
		AfterScalePutActivity put = Robolectric.buildActivity(AfterScalePutActivity.class, nextStarted(status, AfterScalePutActivity.class))
				.setup().visible().get();
		View root = put.getWindow().getDecorView();
		assertTrue(put.findViewById(R.id.afterscale_put_bank_edit).isShown());
		assertFalse(put.findViewById(R.id.afterscale_put_addr_edit).isShown());

		// A 10-digit number is refused, the card field is cleared, and the screen stays open.
		fill(put, "6222021234");
		clickText(root, "提交");
		waitFor("the refusal", () -> "银行卡号不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(root, R.id.afterscale_put_bankno));
		assertFalse(put.isFinishing());

		// A 16-digit number is accepted, and a successful submit finishes the screen.
		fill(put, "6222021234567890");
		clickText(root, "提交");
		waitFor("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && put.isFinishing());
		JsonArray requests = AppTestSupport.SERVER.data().getAsJsonArray("afterSales");
		// The refund lands on the last request in the server's afterSales array.
		JsonObject refund = requests.get(requests.size() - 1).getAsJsonObject().getAsJsonObject("refund");
		assertEquals("6222021234567890", refund.get("account").getAsString());
		assertEquals("工商银行东四支行", refund.get("bankname").getAsString());
	}

	/**
	 * Fills the account holder, the card number and the bank name. Only the number varies between
	 * the two submits.
	 */
	private static void fill(AfterScalePutActivity put, String account) {
		((EditText) put.findViewById(R.id.afterscale_put_bankusername)).setText("李四");
		((EditText) put.findViewById(R.id.afterscale_put_bankno)).setText(account);
		((EditText) put.findViewById(R.id.afterscale_put_bankname)).setText("工商银行东四支行");
	}
}
