/*
 * Checks two toasts that the app-wide receiver shows. A failing category request reports the
 * network error once the main looper runs its posted work. A payment result string handed straight
 * to onReceive shows its memo part.
 */
package com.fenvalin.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.fenvalin.R;
import com.fenvalin.activity.tab.category.CateGoryFruitTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app-wide receiver tells the user of a failed request and of a payment's result. */
@RunWith(RobolectricTestRunner.class)
public class GNBroadCastTest {

	@Test
	public void failedRequestAndPayResultAreShown() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The failure goes through CateGoryFruitTask, built with a null second argument, and its
		// toast appears only after the idle below.
		new CateGoryFruitTask(ctx, null).onFailure(new com.lidroid.xutils.exception.HttpException("refused"), "refused");
		ShadowLooper.idleMainLooper();
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());

		String action = ctx.getString(R.string.pay_success_receiver);
		// The extra is keyed by the action string itself, and only the memo part of the result
		// string, 用户取消, reaches the toast.
		new GNBroadCast().onReceive(ctx, new Intent(action).putExtra(action, "resultStatus={6001};result={};memo={用户取消}"));
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
	}
}
