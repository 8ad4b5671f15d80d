/*
 * Checks the status screen that the shared helper opens after a 换货 request. Its content must end
 * with the request to fill in a pickup address, its address button must show and its bank button
 * must be hidden. A click must start the pickup form, whose item arrives under the extra key
 * mark_intent, is marked by isQHMarketType and carries item code F2001.
 */
package com.fenvalin.activity.tab.user.postScale;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.bean.AfterScaleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: the status of an exchange request, as its submit opens it: its line, and the way to give the pickup address. */
@RunWith(RobolectricTestRunner.class)
public class AfterScaleStatusActivityTest {

	@Test
	public void exchangeRequestAsksForThePickupAddress() throws Exception {
		AfterScaleStatusActivity status = requested(AppTestSupport.login("13700000801"), "换货").get();
		View address = status.findViewById(R.id.afterscale_stat_editaddr);
		// Only the end of the content is checked, so the text may start with anything before the
		// message.
		assertTrue(((TextView) status.findViewById(R.id.afterscale_stat_content)).getText().toString()
				.endsWith("售后申请已添加，请填写取货地址"));
		assertTrue(address.isShown());
		assertFalse(status.findViewById(R.id.afterscale_stat_editbank).isShown());

		address.performClick();
		Intent next = nextStarted(status, AfterScalePutActivity.class);
		AfterScaleEntity item = (AfterScaleEntity) next.getSerializableExtra("mark_intent");
		assertTrue(item.isQHMarketType());
		assertEquals("F2001", item.getItemcd());
	}
}
