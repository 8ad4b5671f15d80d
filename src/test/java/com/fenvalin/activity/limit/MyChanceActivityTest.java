/*
 * Follows a user from the sale's chance button through the chances count and the chance log to the
 * share invitation. Each screen is built from the intent the previous one started. The test ends
 * by checking the share request the server received.
 */
package com.fenvalin.activity.limit;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.next;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.category.CatalogTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10-J12: the sale's chance button opens the user's chances, their log and the invitation to share. */
@RunWith(RobolectricTestRunner.class)
public class MyChanceActivityTest {

	@Test
	public void chancesTheirLogAndTheInvitation() throws Exception {
		AppTestSupport.login("13900000031");
		LimitActivity limit = LimitActivityTest.sale();
		final View sale = limit.getWindow().getDecorView();
		// The chance button is pressed only after the chances have loaded.
		waitFor("the chances", () -> "邀请好友".equals(text(sale, R.id.btn_limit_title)));
		sale.findViewById(R.id.btn_limit_getNum).performClick();
		MyChanceActivity chances = next(limit, MyChanceActivity.class);
		final View root = chances.getWindow().getDecorView();
		// This user has one chance and no invited friends.
		waitFor("the count", () -> "1".equals(text(root, R.id.tv_mychance_num)));
		// No friend has registered through an invitation.
		assertEquals(View.VISIBLE, root.findViewById(R.id.tv_mychance_nofriend).getVisibility());

		root.findViewById(R.id.tv_mychance_mynums).performClick();
		SeckillLogActivity log = next(chances, SeckillLogActivity.class);
		final View logRoot = log.getWindow().getDecorView();
		// The log lists the phone-binding entry that granted the one chance.
		waitFor("the log", () -> shows(logRoot, "绑定手机，获得1次抢购机会") && shows(logRoot, "+1"));

		logRoot.findViewById(R.id.btn_sec_invite).performClick();
		final Dialog share = ShadowDialog.getLatestDialog();
		// This share dialog keeps its weibo option hidden.
		assertFalse(share.findViewById(R.id.rl_share_weibo).isShown());
		CatalogTestSupport.shareWhenReady(share);
		waitFor("the invitation", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The share request must be of type "friendDetail".
		assertEquals("friendDetail", SERVER.lastRequest("share_Details").get("type"));
	}
}
