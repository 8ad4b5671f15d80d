/*
 * Logs in and opens my balance through BalanceTestSupport.openBalance. It then checks the shown
 * balance, the three recharge options, the group code sent to newQueryRecharge, and the
 * BalanceRule that tapping the 500 option passes to RechargeActivity.
 */
package com.fenvalin.activity.tab.user.balance;

import static com.fenvalin.AppTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.bean.BalanceRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: my balance, from the user tab: the balance and the recharge options of the group. */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceActivityTest {

	@Test
	public void userTabShowsBalanceAndRechargeOptions() throws Exception {
		AppTestSupport.locationOn();
		AppTestSupport.login("13800000301");
		MyBalanceActivity balance = BalanceTestSupport.openBalance();
		View root = balance.getWindow().getDecorView();
		assertEquals("￥0", ((android.widget.TextView) balance.findViewById(R.id.my_balance)).getText().toString());
		// Each option shows its face value and its selling price. Every option here sells at nine
		// tenths of its face value: 100 for 90, 200 for 180, 500 for 450.
		for (String text : new String[] { "100元", "售价90元", "200元", "售价180元", "500元", "售价450元" })
			assertEquals(text, true, shows(root, text));
		// The options query must carry the code of the current group.
		assertEquals("G1001", AppTestSupport.SERVER.lastRequest("newQueryRecharge").get("groupcd"));

		Intent recharge = BalanceTestSupport.choose(balance, "500元");
		// The rule travels as a Serializable extra under "balance". The real price is what is
		// charged and the show price is the face value.
		BalanceRule rule = (BalanceRule) recharge.getSerializableExtra("balance");
		assertEquals("450", rule.getRealPrice());
		assertEquals("500", rule.getShowPrice());
		assertEquals("F1001", rule.getItemcd());
		assertNotNull("the gift fruit", rule.getFruit());
	}
}
