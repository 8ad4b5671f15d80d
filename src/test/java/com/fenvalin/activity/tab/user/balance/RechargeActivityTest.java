/*
 * Each test logs in with a different number, opens my balance, builds RechargeActivity from the
 * chosen option's Intent and pays through BalanceTestSupport.pay with a pay way id, or 0 for none.
 * Each outcome is read in three places: the toast, the recharges that SERVER keeps for the user,
 * and whether RechargeActivity started a further screen. rechargesOf(userid).get(0) is therefore
 * that user's only recharge.
 */
package com.fenvalin.activity.tab.user.balance;

import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.user.balance.BalanceTestSupport.rechargesOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J7: recharging an option. Billing can't be had: each pay way answers unpaid, so the recharge stays
 * unpaid on the server, no money is credited and the screen tells the failure as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	@Test
	public void alipayRechargeStaysUnpaid() throws Exception {
		AppTestSupport.locationOn();
		String userid = AppTestSupport.login("13800000311").getId();
		MyBalanceActivity balance = BalanceTestSupport.openBalance();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
				BalanceTestSupport.choose(balance, "100元")).setup().visible().get();
		// The screen shows the option's face value, not the 90 that will be charged.
		assertEquals("￥100", ((TextView) recharge.findViewById(R.id.recharge_price)).getText().toString());

		BalanceTestSupport.pay(recharge, R.id.zfb_pay_way);
		waitFor("the cancelled payment", () -> ShadowToast.showedToast("取消支付"));
		// The recharge is recorded on the server even though the payment was cancelled.
		JsonObject made = rechargesOf(userid).get(0).getAsJsonObject();
		assertEquals("支付宝支付", made.get("paytype").getAsString());
		// money is the amount charged, 90 for the 100 option, and balance is the face value to
		// credit, 100.
		assertEquals("90", made.get("money").getAsString());
		assertEquals("100", made.get("balance").getAsString());
		assertFalse(made.get("paid").getAsBoolean());
		// The account's money stays 0, because nothing is credited for an unpaid recharge.
		assertEquals("0", BalanceTestSupport.account(userid).get("money").getAsString());
		// A null next Intent means RechargeActivity started no recharge-done screen.
		assertNull("no recharge-done screen", shadowOf(recharge).getNextStartedActivity());
	}

	@Test
	public void weChatPaymentEndsUnpaid() throws Exception {
		AppTestSupport.locationOn();
		String userid = AppTestSupport.login("13800000312").getId();
		MyBalanceActivity balance = BalanceTestSupport.openBalance();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
				BalanceTestSupport.choose(balance, "200元")).setup().visible().get();
		BalanceTestSupport.pay(recharge, R.id.wx_pay_way);
		// WeChat answers through the app's own WXPayEntryActivity, which broadcasts the result.
		Intent[] answer = new Intent[1];
		// The answer is started on the application, not on RechargeActivity, so the application's
		// shadow is polled. The assignment inside the lambda keeps the Intent it finds, since a
		// lambda can write to an array element but not to a local.
		waitFor("WeChat's answer", () -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
		// Building WXPayEntryActivity with that Intent runs the app's handling of the answer, and
		// that handling ends in the failure toast.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();
		waitFor("the failed payment", () -> ShadowToast.showedToast("支付失败"));
		assertFalse(rechargesOf(userid).get(0).getAsJsonObject().get("paid").getAsBoolean());
		assertNull("no recharge-done screen", shadowOf(recharge).getNextStartedActivity());
	}

	@Test
	public void qqWalletPaymentEndsUnpaid() throws Exception {
		AppTestSupport.locationOn();
		String userid = AppTestSupport.login("13800000313").getId();
		MyBalanceActivity balance = BalanceTestSupport.openBalance();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
				BalanceTestSupport.choose(balance, "100元")).setup().visible().get();
		BalanceTestSupport.pay(recharge, R.id.qq_pay_way);
		// No answering activity is driven for this way: the toast alone reports the unpaid order.
		waitFor("the unpaid QQ order", () -> ShadowToast.showedToast("手Q支付不可用，订单未支付"));
		// paytype records the way that was chosen.
		assertEquals("手Q支付", rechargesOf(userid).get(0).getAsJsonObject().get("paytype").getAsString());
		assertNull("no recharge-done screen", shadowOf(recharge).getNextStartedActivity());
	}

	@Test
	public void rechargeWithoutPayWayIsRefused() throws Exception {
		AppTestSupport.locationOn();
		String userid = AppTestSupport.login("13800000314").getId();
		MyBalanceActivity balance = BalanceTestSupport.openBalance();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
				BalanceTestSupport.choose(balance, "100元")).setup().visible().get();
		// 0 skips the pay-way tap, so nothing is selected before the pay button.
		BalanceTestSupport.pay(recharge, 0);
		waitFor("the refusal", () -> ShadowToast.showedToast("数据返回错误"));
		// The request still goes out, with an empty paytype. SERVER answers with the error toast
		// and stores no recharge, as the zero count confirms.
		assertEquals("", AppTestSupport.SERVER.lastRequest("newRecharge").get("paytype"));
		assertEquals(0, rechargesOf(userid).size());
	}
}
