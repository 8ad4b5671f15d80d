/*
 * Registers a local broadcast receiver for the action named by the tab_group_fragment string, then
 * starts PostGiftSuccessActivity directly. It taps go_shopping and checks that TabActivity is
 * started, that the broadcast arrives and that the screen finishes.
 */
package com.fenvalin.activity.tab.user.balance;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: gift claimed: 继续购物 goes back to the group's home tab. */
@RunWith(RobolectricTestRunner.class)
public class PostGiftSuccessActivityTest {

	@Test
	public void goShoppingOpensTheGroupTab() throws Exception {
		AppTestSupport.locationOn();
		Context app = RuntimeEnvironment.getApplication();
		// A one-element array, because the anonymous receiver may only capture an effectively
		// final local and must still set the flag.
		boolean[] told = new boolean[1];
		// LocalBroadcastManager delivers through the main looper rather than inside sendBroadcast,
		// so the test waits for the flag instead of asserting it at once.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0] = true;
			}
		}, new IntentFilter(app.getString(R.string.tab_group_fragment)));
		// As RechargeSuccessActivity starts it once the gift is claimed.
		PostGiftSuccessActivity done = Robolectric.buildActivity(PostGiftSuccessActivity.class,
				new Intent(app, PostGiftSuccessActivity.class)).setup().visible().get();
		done.findViewById(R.id.go_shopping).performClick();
		nextStarted(done, TabActivity.class);
		waitFor("the group tab told", () -> told[0]);
		// Starting the tab alone is not enough: the screen must also close itself.
		assertTrue(done.isFinishing());
	}
}
