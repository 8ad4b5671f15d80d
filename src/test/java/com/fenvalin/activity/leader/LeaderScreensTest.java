/*
 * Opens two screens from the home tab's leader menu and checks what they show and do. The
 * invitation screen's four digit slots are read through reflection. Its share sheet's request, its
 * logged share and its dial intent are checked. The supplier screen's web view must have loaded
 * its page.
 */
package com.fenvalin.activity.leader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.dialog.TabGroupDialog;
import com.fenvalin.activity.leader.View.GroupPopWindow;
import com.fenvalin.activity.tab.NewGroup.HomeTabTest;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.dialog.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The leader menu's invitation and supplier pages. */
@RunWith(RobolectricTestRunner.class)
public class LeaderScreensTest {

	/** The notice is one dialog for the whole app: one left showing would never show again. */
	@After
	public void closeNotice() {
		TabGroupDialog.getInstance().disMiss();
	}

	/** The screen that the home tab's leader menu item opens. */
	private static <T extends Activity> T fromMenu(int item, Class<T> screen) throws Exception {
		// Each call builds a fresh home tab and opens the popup again before clicking the given
		// item.
		TabActivity tab = HomeTabTest.home();
		tab.findViewById(R.id.group_add).performClick();
		GroupPopWindow.newInstance().getView().getContentView().findViewById(item).performClick();
		return Robolectric.buildActivity(screen, AppTestSupport.nextStarted(tab)).setup().visible().get();
	}

	private static String digit(Activity page, int slot) {
		// Reads the private "mTexts" array of each slot's first child through reflection and takes
		// its first entry. The four slots joined give the number checked below.
		String[] texts = ReflectionHelpers.getField(((ViewGroup) page.findViewById(slot)).getChildAt(0), "mTexts");
		return texts[0];
	}

	@Test
	public void inviteShareholdersSharesTheServersInvitationAndCallsTheHelpline() throws Exception {
		// login returns the user, whose id the share request must carry.
		String userid = AppTestSupport.login("13800000002").getId();
		AddFruiterActivity invite = fromMenu(R.id.group_pop_adduser, AddFruiterActivity.class);
		assertEquals("0128", digit(invite, R.id.thousand_num) + digit(invite, R.id.hundred_num)
				+ digit(invite, R.id.decade_num) + digit(invite, R.id.unit_num));

		invite.findViewById(R.id.share_friend).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// The share body is filled once the invitation request answers, so the checks below wait
		// for it.
		AppTestSupport.waitFor("the invitation", () -> ReflectionHelpers.getField(ShareDialog.getInstance(), "mShareBody") != null);
		Map<String, String> asked = AppTestSupport.SERVER.lastRequest("newShare_Fruiter");
		assertEquals(userid, asked.get("userid"));
		assertEquals("G1001", asked.get("groupcd"));
		// Clearing the log first leaves only the entries written by this share.
		ShadowLog.clear();
		sheet.findViewById(R.id.weixin_icon).performClick();
		AppTestSupport.waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The share is checked through its log line, which must name the invitation title and the
		// group's page.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("share to Wechat")
				&& l.msg.contains("title=邀请您加入东城果友圈") && l.msg.contains("h5/g1001.html")));

		invite.findViewById(R.id.friuter_waiter).performClick();
		// The helpline button starts a dial intent rather than a call.
		Intent dial = AppTestSupport.nextStarted(invite);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		invite.findViewById(R.id.back).performClick();
		assertTrue(invite.isFinishing());
	}

	@Test
	public void recommendASupplierOpensItsPage() throws Exception {
		CollectResActivity page = fromMenu(R.id.group_collect_resource, CollectResActivity.class);
		assertTrue(AppTestSupport.shows(page.getWindow().getDecorView(), "推荐好货源"));
		// The web view must have loaded this supplier page.
		assertEquals("http://www.fruitshop.example/page11.html",
				shadowOf((WebView) page.findViewById(R.id.collet_res_webview)).getLastLoadedUrl());
	}
}
