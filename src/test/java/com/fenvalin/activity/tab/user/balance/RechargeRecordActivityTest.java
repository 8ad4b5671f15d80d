package com.fenvalin.activity.tab.user.balance;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: the recharge records, from 记录 on my balance: only paid recharges are listed. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

	@Test
	public void recordsListPaidRechargesOnly() throws Exception {
		AppTestSupport.locationOn();
		AppTestSupport.login("13800000331");
		MyBalanceActivity balance = BalanceTestSupport.openBalance();
		// Billing can't pay here: the test marks one recharge paid on the server; the other stays unpaid.
		BalanceTestSupport.recharge(balance, "100元", R.id.zfb_pay_way).addProperty("paid", true);
		BalanceTestSupport.recharge(balance, "200元", R.id.zfb_pay_way);

		((ViewGroup) balance.findViewById(R.id.baseactionbar_right)).getChildAt(0).performClick();
		Intent next = nextStarted(balance, RechargeRecordActivity.class);
		RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class, next).setup().visible().get();
		View root = records.getWindow().getDecorView();
		waitFor("the paid recharge", () -> shows(root, "成功充值100元"));
		assertFalse(shows(root, "成功充值200元"));
	}
}
