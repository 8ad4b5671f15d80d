/*
 * Tests the club tab of the tab screen. The tests show the current group, its member count,
 * sharing the club's QR code, its WeChat number, the helpline and the city picker for a user with
 * no group. Most tests reach the tab through HomeTabTest.home() and club(), which taps the tab
 * button and waits for the fragment's view. Groups and cities come from the test server's data and
 * XiandaApplication's static group. Tests that change either of these put them back, and the
 * @After hook closes the app-wide notice dialog so the next test can show it.
 */
package com.fenvalin.activity.tab.fruitclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.dialog.TabGroupDialog;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.AddClubActivity;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.activity.leader.GroupLocationsActivity;
import com.fenvalin.activity.tab.NewGroup.HomeTabTest;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Group;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The club tab: the current group, inviting friends, its WeChat, the helpline, finding a group. */
@RunWith(RobolectricTestRunner.class)
public class FruitClubTest {

	/** The notice is one dialog for the whole app: one left showing would never show again. */
	@After
	public void closeNotice() {
		// The notice is a singleton, so it is dismissed here after every test whatever that test
		// did.
		TabGroupDialog.getInstance().disMiss();
	}

	/** The club tab of the tabs, shown by its tab button. */
	private static View club(TabActivity tab) throws Exception {
		tab.findViewById(R.id.fruitclub).performClick();
		// The fragment is looked up by its tag in the framework FragmentManager; its view may not
		// be shown yet, hence the wait.
		View club = tab.getFragmentManager().findFragmentByTag("FruitClubFragment").getView();
		AppTestSupport.waitFor("the club tab", club::isShown);
		return club;
	}

	private static String digit(View club, int slot) {
		// Each digit slot's first child keeps its texts in a field named mTexts, read by
		// reflection; the first entry is the digit on show.
		String[] texts = ReflectionHelpers.getField(((android.view.ViewGroup) club.findViewById(slot)).getChildAt(0), "mTexts");
		return texts[0];
	}

	@Test
	public void showsTheClubAndItsMemberCount() throws Exception {
		View club = club(HomeTabTest.home());
		assertEquals("东城果友圈", ((TextView) club.findViewById(R.id.now_club)).getText().toString());
		// The four slots read thousands to units, so a count of 128 shows as "0128".
		assertEquals("0128", digit(club, R.id.thousand_num) + digit(club, R.id.hundred_num)
				+ digit(club, R.id.decade_num) + digit(club, R.id.unit_num));
	}

	@Test
	public void inviteFriendsSharesTheClubQrCodeToWeChat() throws Exception {
		View club = club(HomeTabTest.home());
		// The log is cleared so the check below sees only this share's log lines.
		ShadowLog.clear();
		club.findViewById(R.id.share_friend).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.weixin_icon).performClick();
		AppTestSupport.waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The share is checked through the log: the message must name WeChat and the QR image of
		// group G1001.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("share to Wechat")
				&& l.msg.contains("img/qr_g1001.png")));
		assertTrue(!sheet.isShowing());
	}

	@Test
	public void aClubWithoutQrCodeOrWeChatHasNothingToShareOrCopy() throws Exception {
		Group old = new Group(); // kept from before; the server no longer knows it
		old.setGroupcd("G9999");
		old.setName("旧果友圈");
		XiandaApplication.setGroup(old);
		AppTestSupport.locationOn();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		View club = club(tab);
		assertTrue(AppTestSupport.shows(club, "旧果友圈"));
		club.findViewById(R.id.share_friend).performClick();
		// With no QR code for the group, the share button only gives a toast and no share sheet.
		assertEquals("该Club暂时没有二维码生成", ShadowToast.getTextOfLatestToast());
		club.findViewById(R.id.add_club_ll).performClick();
		AddClubActivity join = Robolectric.buildActivity(AddClubActivity.class, AppTestSupport.nextStarted(tab)).setup().get();
		join.findViewById(R.id.add_xiaoxian).performClick();
		assertEquals("该Club暂无客服微信号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void joinTheClubWeChatCopiesItsNumberAndOpensWeChat() throws Exception {
		TabActivity tab = HomeTabTest.home();
		club(tab).findViewById(R.id.add_club_ll).performClick();
		Intent next = AppTestSupport.nextStarted(tab);
		assertEquals(AddClubActivity.class.getName(), next.getComponent().getClassName());
		AddClubActivity join = Robolectric.buildActivity(AddClubActivity.class, next).setup().get();
		// The join screen shows the group's WeChat number. Tapping the add button copies it to the
		// clipboard, then starts a weixin: link.
		assertEquals("fenvalin_dc", ((TextView) join.findViewById(R.id.weixinnum)).getText().toString());
		join.findViewById(R.id.add_xiaoxian).performClick();
		ClipboardManager clip = (ClipboardManager) join.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("fenvalin_dc", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("weixin://dl/recommendation", AppTestSupport.nextStarted(join).getDataString());
	}

	@Test
	public void helplineOpensTheDialer() throws Exception {
		TabActivity tab = HomeTabTest.home();
		club(tab).findViewById(R.id.contact_xianxian_ll).performClick();
		Intent dial = AppTestSupport.nextStarted(tab);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void withoutAGroupTheClubTabLeadsToTheCityAndGroupPicker() throws Exception {
		// An empty Group means no group is chosen. Removing the first open city from the server's
		// list means the located city is not served, so the tab has no nearest group to pick.
		XiandaApplication.setGroup(new Group()); // no group chosen yet, and none near: the located city is not open
		JsonArray open = AppTestSupport.SERVER.data().getAsJsonArray("cities");
		// remove returns the element, which the finally block adds back, so later tests see the
		// same cities.
		JsonElement beijing = open.remove(0);
		AppTestSupport.locationOn();
		ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup().visible();
		try {
			pickACityForAGroup(tabs.get());
		} finally {
			open.add(beijing);
			tabs.pause().stop().destroy(); // its group-less home page would take later tests' locations
		}
	}

	private void pickACityForAGroup(TabActivity tab) throws Exception {
		View club = club(tab);
		assertTrue(AppTestSupport.shows(club, "您还没有加入Club"));
		club.findViewById(R.id.search_group_btn).performClick();
		Intent picker = shadowOf(tab).getNextStartedActivity();
		assertEquals(CitiesActivity.class.getName(), picker.getComponent().getClassName());
		// The picker is started with this code as its GoCityCode extra.
		assertEquals(25342, picker.getIntExtra("GoCityCode", 0));

		CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class, picker).setup().visible().get();
		View grid = cities.findViewById(R.id.grid_citys);
		AppTestSupport.waitFor("the open cities", () -> AppTestSupport.shows(grid, "上海市"));
		// findText is used here rather than withText, so a city cell is found even if a parent is
		// not yet reported as shown.
		findText(grid, "上海市").performClick();
		Intent groups = AppTestSupport.nextStarted(cities);
		assertEquals(GroupLocationsActivity.class.getName(), groups.getComponent().getClassName());
		assertEquals("上海市", ((City) groups.getParcelableExtra("2GroupList_City")).getName());
		// Picking a city passes it on as a City parcelable and closes the picker.
		assertTrue(cities.isFinishing());
	}

	/**
	 * Searches the tree depth first and returns the first TextView whose text equals the given
	 * string, or null. Unlike CatalogTestSupport.withText it does not check visibility.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
