/*
 * Drives TabActivity under Robolectric against the test server in AppTestSupport, checking what
 * the home tab of the located group shows and where its taps lead. Most tests start from home(),
 * which clears the kept group, turns location on, builds and shows the tabs, and waits until the
 * page and the located city have arrived. recommendRow and page then pick views out of what was
 * loaded. Checks read the next started Intent, toasts, dialogs, or the server's recorded requests
 * and data. Tests that edit the server's seeded arrays add the removed element back in a finally
 * block.
 */
package com.fenvalin.activity.tab.NewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.dialog.TabGroupDialog;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.h5.XiandaH5Activity;
import com.fenvalin.activity.leader.AddClubActivity;
import com.fenvalin.activity.leader.AddFruiterActivity;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.activity.leader.CollectResActivity;
import com.fenvalin.activity.leader.GroupCreatorActivity;
import com.fenvalin.activity.leader.View.GroupPopWindow;
import com.fenvalin.activity.limit.LimitActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ImageData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab of the nearest group: its cart buttons, likes, banners, shortcuts and leader menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/** The notice is one dialog for the whole app: one left showing would never show again. */
	@After
	public void closeNotice() {
		// @After runs after failing tests too, so a notice left open by a failed assertion is
		// still closed here.
		TabGroupDialog.getInstance().disMiss();
	}

	/** The tabs, started with no group kept, with the home page of the group nearest to the device loaded. */
	public static TabActivity home() throws Exception {
		// A blank Group replaces whatever group an earlier test left in XiandaApplication, so the
		// tab has to choose one from the location.
		XiandaApplication.setGroup(new Group());
		AppTestSupport.locationOn();
		// setup() runs create, start, postCreate and resume; visible() attaches the window, which
		// the isShown checks in later waits need.
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		View root = tab.getWindow().getDecorView();
		// The group's name and one of its recommended fruits are both awaited, so callers find the
		// recommend list already filled.
		AppTestSupport.waitFor("the home page", () -> AppTestSupport.shows(root, "东城果友圈")
				&& AppTestSupport.shows(root, "智利车厘子"));
		// The located city is awaited on its own because it is not part of the page checks above,
		// and later tests read its code.
		AppTestSupport.waitFor("the located city", () -> "BJ".equals(XiandaApplication.getCity().getCitycd()));
		return tab;
	}

	/** The recommend row of the fruit (short name). */
	static View recommendRow(TabActivity tab, String name) {
		// Rows are the list's direct children, and each must hold a recommend_fruit_name TextView,
		// or the cast and lookup fail.
		ViewGroup list = (ViewGroup) tab.findViewById(R.id.group_categroy_fruits);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.recommend_fruit_name);
			// The first row whose shown name matches is returned.
			if (name.contentEquals(shown.getText()))
				return list.getChildAt(i);
		}
		// A missing row fails the test here, rather than surfacing later as a null.
		throw new AssertionError("no recommend row " + name);
	}

	/** The banner page of the pager showing the ImageData named so. */
	static View page(ViewGroup pager, String name) throws Exception {
		// The lambda can only capture effectively final locals, so this one-slot array carries the
		// found page out of it.
		View[] found = new View[1];
		// The scan is repeated inside waitFor because the pager's pages may not be attached yet
		// when page() is called.
		AppTestSupport.waitFor("the banner " + name, () -> {
			// Pages are matched by their tag, which should be the ImageData they show; since the
			// loop has no break, the last matching child wins.
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).getTag() instanceof ImageData
						&& name.equals(((ImageData) pager.getChildAt(i).getTag()).getName()))
					found[0] = pager.getChildAt(i);
			// found[0] is never reset, so once any scan sets it the wait ends.
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * home() already waits for the code BJ; this test adds the city's name and checks that the
	 * city list was requested under newOpen_City.
	 */
	@Test
	public void citiesAreSyncedAndTheLocatedCityIsKept() throws Exception {
		home();
		assertEquals("北京市", XiandaApplication.getCity().getName());
		assertNotNull(AppTestSupport.SERVER.lastRequest("newOpen_City"));
	}

	@Test
	public void aCityNotOpenedAsksToSwitchCityByHand() throws Exception {
		XiandaApplication.setGroup(new Group()); // no group chosen yet
		// The server's data is edited in place. Dropping the first city, kept in beijing, leaves
		// the located city out of the opened ones for this start.
		JsonArray cities = AppTestSupport.SERVER.data().getAsJsonArray("cities");
		JsonElement beijing = cities.remove(0);
		AppTestSupport.locationOn();
		Thread.sleep(2000); // an earlier test's city matcher (it looks once a second) is done
		XiandaApplication.setCity(null); // none kept yet
		// The controller is kept so that the finally block can tear this activity down.
		ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup().visible();
		try {
			TabActivity tab = tabs.get();
			AppTestSupport.waitFor("the switch-city notice", () -> ShadowDialog.getLatestDialog() != null
					&& AppTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您所在的城市还未开通"));
			View page = tab.getFragmentManager().findFragmentByTag("NewGroupFragment").getView();
			assertTrue(AppTestSupport.shows(page, "您还没有选择果友圈"));
			// Confirming the notice starts the city picker, which is read back as the next started
			// Intent.
			ShadowDialog.getLatestDialog().findViewById(R.id.groupdialog_submit).performClick();
			Intent cityPicker = AppTestSupport.nextStarted(tab);
			assertEquals(CitiesActivity.class.getName(), cityPicker.getComponent().getClassName());
			// getIntExtra returns the default 0 when the extra is absent, so this check also
			// proves GoCityCode was put.
			assertEquals(25342, cityPicker.getIntExtra("GoCityCode", 0));
		} finally {
			// JsonArray.add appends, so the city comes back at the end of the list rather than at
			// index 0.
			cities.add(beijing);
			tabs.pause().stop().destroy(); // its group-less home page would take later tests' locations
		}
	}

	@Test
	public void bannersAndActivityStripOpenWhatTheyName() throws Exception {
		TabActivity tab = home();
		ViewGroup pager = (ViewGroup) tab.findViewById(R.id.Group_pager);
		// The fruit banner starts GoodsDetailActivity with the Fruit serialized under goodsFruit.
		page(pager, "智利车厘子到货").performClick();
		Intent detail = AppTestSupport.nextStarted(tab);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("F2001", ((Fruit) detail.getSerializableExtra("goodsFruit")).getItemcd());
		// The event banner starts XiandaH5Activity with its ImageData parcelled under
		// BannerActivity; the page it opens is read from the memo.
		page(pager, "秋季鲜果节").performClick();
		Intent h5 = AppTestSupport.nextStarted(tab);
		assertEquals(XiandaH5Activity.class.getName(), h5.getComponent().getClassName());
		assertTrue(((ImageData) h5.getParcelableExtra("BannerActivity")).getMemo().endsWith("h5/autumn.html"));

		// the strip is fetched at each resume; leaving and coming back fetches the located group's
		// after the group-less one that the first resume asked for, which may answer last
		android.app.Instrumentation device = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		// Instrumentation calls the lifecycle methods directly, so only pause and resume run,
		// which is enough to set off the strip's second fetch.
		device.callActivityOnPause(tab);
		device.callActivityOnResume(tab);
		AppTestSupport.waitFor("the activity strip", () -> tab.findViewById(R.id.activity_area).isShown());
		tab.findViewById(R.id.activity_area).performClick();
		Intent hongbao = AppTestSupport.nextStarted(tab);
		assertEquals(XiandaH5Activity.class.getName(), hongbao.getComponent().getClassName());
		assertEquals("新人红包", ((ImageData) hongbao.getParcelableExtra("BannerActivity")).getName());
		// pre_self starts LimitActivity with a string list. The list is compared whole, so its
		// length and its order (a time before each date) are both checked.
		tab.findViewById(R.id.pre_self).performClick();
		Intent limit = AppTestSupport.nextStarted(tab);
		assertEquals(LimitActivity.class.getName(), limit.getComponent().getClassName());
		assertEquals(Arrays.asList("00:00:00", "2024-06-01", "23:59:59", "2030-12-31"), limit.getStringArrayListExtra("LimitActivity"));
		tab.findViewById(R.id.without_fee).performClick();
		assertTrue(((ImageData) AppTestSupport.nextStarted(tab).getParcelableExtra("BannerActivity")).getMemo().endsWith("h5/freeship.html"));

		ViewGroup recommends = (ViewGroup) tab.findViewById(R.id.group_categroy_fruits);
		// The first recommend row carries its own banner pager, which page() searches like the
		// main one; its fruit banner again starts the goods detail.
		page((ViewGroup) recommends.getChildAt(0).findViewById(R.id.recommend_banner), "丹东草莓上市").performClick();
		assertEquals("F4002", ((Fruit) AppTestSupport.nextStarted(tab).getSerializableExtra("goodsFruit")).getItemcd());
	}

	@Test
	public void roundIconOpensItsCategoryOnTheCategoryTab() throws Exception {
		TabActivity tab = home();
		AppTestSupport.waitFor("the round icons", () -> AppTestSupport.shows(tab.findViewById(R.id.round_img), "进口水果"));
		tab.findViewById(R.id.roundimg_container2).performClick();
		// The category fragment is looked up once and then polled. This relies on the tabs hiding
		// and showing fragments, so the same instance is seen throughout.
		Fragment category = tab.getFragmentManager().findFragmentByTag("CateGoryFragment");
		AppTestSupport.waitFor("the category tab", () -> !category.isHidden());
		assertTrue(tab.getFragmentManager().findFragmentByTag("NewGroupFragment").isHidden());
		// The request is sent after the switch, so both its presence and its category1 value C2
		// are waited for.
		AppTestSupport.waitFor("the fruits of C2", () -> AppTestSupport.SERVER.lastRequest("newdownLoadFruitList") != null
				&& "C2".equals(AppTestSupport.SERVER.lastRequest("newdownLoadFruitList").get("category1")));
	}

	@Test
	public void fewerRoundIconsThanSlotsShowWhatThereIs() throws Exception {
		JsonArray icons = AppTestSupport.SERVER.data().getAsJsonArray("roundImgs");
		// Taking out the fourth seeded icon leaves fewer icons than slots.
		JsonElement fourth = icons.remove(3);
		try {
			TabActivity tab = home();
			AppTestSupport.waitFor("the round icons", () -> AppTestSupport.shows(tab.findViewById(R.id.round_img), "热带水果"));
			assertFalse(AppTestSupport.shows(tab.findViewById(R.id.round_img), "浆果莓类"));
			tab.findViewById(R.id.roundimg_container4).performClick(); // an empty slot opens nothing
			// The home fragment is still shown, which proves no tab switch happened.
			assertFalse(tab.getFragmentManager().findFragmentByTag("NewGroupFragment").isHidden());
		} finally {
			icons.add(fourth);
		}
	}

	@Test
	public void theTabsSwitchAfterTheScreenIsRecreated() throws Exception {
		XiandaApplication.setGroup(new Group());
		AppTestSupport.locationOn();
		ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup().visible();
		// recreate() tears the activity down and builds a new one, as on a configuration change;
		// tabs.get() then returns the new instance, whose tab buttons are tested.
		tabs.recreate();
		TabActivity tab = tabs.get();
		tab.findViewById(R.id.car).performClick();
		AppTestSupport.waitFor("the cart tab", () -> !tab.getFragmentManager().findFragmentByTag("CarFragment").isHidden());
		assertTrue(tab.getFragmentManager().findFragmentByTag("NewGroupFragment").isHidden());
		tabs.pause().stop().destroy();
	}

	@Test
	public void backTwiceLeavesAndOtherKeysAreLeftToTheSystem() throws Exception {
		// There is no visible() call and no page wait, because key handling needs neither.
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		// Returning false for a key other than back leaves it to the system.
		assertFalse(tab.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次将退出"));
		assertFalse(tab.isFinishing());
		// A second back right after the first finishes the activity.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab.isFinishing());
	}

	@Test
	public void leaderMenuOpensEachOfItsScreens() throws Exception {
		TabActivity tab = home();
		String[] screens = { GroupCreatorActivity.class.getName(), AddFruiterActivity.class.getName(),
				AddClubActivity.class.getName(), CollectResActivity.class.getName() };
		// items and screens are parallel arrays: the menu item at index i must start screens[i].
		int[] items = { R.id.group_pop_newgroup, R.id.group_pop_adduser, R.id.group_add_community, R.id.group_collect_resource };
		for (int i = 0; i < items.length; i++) {
			// Choosing an item closes the menu, so it is reopened on each round.
			tab.findViewById(R.id.group_add).performClick();
			// The PopupWindow is read back through GroupPopWindow.newInstance(); the isShowing
			// check confirms it is the one the tap opened.
			PopupWindow menu = GroupPopWindow.newInstance().getView();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(items[i]).performClick();
			assertFalse(menu.isShowing());
			Intent next = AppTestSupport.nextStarted(tab);
			assertEquals(screens[i], next.getComponent().getClassName());
			// Only round 0 carries the located city, and only round 2 carries the weixinnum extra.
			if (i == 0)
				assertEquals("BJ", ((City) next.getParcelableExtra("2GroupList_City")).getCitycd());
			if (i == 2)
				assertEquals("fenvalin_dc", next.getStringExtra("weixinnum"));
		}
	}

	@Test
	public void aNewGroupUnderReviewIsToldOnTheHomeTab() throws Exception {
		TabActivity tab = home();
		// After this tap, the checks below require that the broadcast leaves the group tab
		// selected and the home fragment shown.
		tab.findViewById(R.id.fruitclub).performClick();
		// as GroupMapActivity tells it once the server has taken a new group
		LocalBroadcastManager.getInstance(tab).sendBroadcast(
				new Intent(tab.getString(R.string.tab_group_fragment)).putExtra("newgroup", "success"));
		AppTestSupport.waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null
				&& AppTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "将在8小时内审核"));
		assertTrue(AppTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换现有果友圈"));
		assertTrue(tab.findViewById(R.id.group).isSelected());
		assertFalse(tab.getFragmentManager().findFragmentByTag("NewGroupFragment").isHidden());
	}

	@Test
	public void addToCartFromTheHomeTabCountsOnTheTabBadge() throws Exception {
		TabActivity tab = home();
		recommendRow(tab, "智利车厘子").findViewById(R.id.add_cart).performClick();
		recommendRow(tab, "智利车厘子").findViewById(R.id.add_cart).performClick();
		// The badge counts units, not kinds: two taps on one fruit show 2.
		AppTestSupport.waitFor("the badge", () -> "2".contentEquals(((TextView) tab.findViewById(R.id.car_num)).getText()));
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// The cart maps each Fruit to its count; with one fruit added, its only key is read.
		Fruit f = XiandaApplication.getCar().keySet().iterator().next();
		assertEquals("F2001", f.getItemcd());
		// Adds from the home tab mark the fruit with the same leader-buy way that
		// CartTestSupport.addToCart sets.
		assertEquals("com.fenvalin.fruit.buyway.leaderbuy", f.getBuyWay());
		assertTrue(tab.findViewById(R.id.car_num).isShown());

		ViewGroup seasonal = (ViewGroup) tab.findViewById(R.id.category_group_rel).findViewById(R.id.category_gridview);
		View apple = seasonal.getChildAt(0);
		assertEquals("红富士苹果", ((TextView) apple.findViewById(R.id.category_fruit_name)).getText().toString());
		apple.findViewById(R.id.category_add_cart).performClick();
		// One apple more makes the badge 3, while the map holds 2 keys: the cherries and the
		// apple.
		AppTestSupport.waitFor("the badge", () -> "3".contentEquals(((TextView) tab.findViewById(R.id.car_num)).getText()));
		assertEquals(2, XiandaApplication.getCar().size());
	}

	@Test
	public void likeAskForLoginThenLikesAndUnlikes() throws Exception {
		TabActivity tab = home();
		View row = recommendRow(tab, "智利车厘子");
		// The clickable heart is the parent view of the count.
		View heart = (View) row.findViewById(R.id.user_love_num).getParent();
		heart.performClick();
		assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(tab).getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		String userid = AppTestSupport.login("13800000001").getId();
		heart.performClick();
		TextView count = (TextView) row.findViewById(R.id.user_love_num);
		// The count rises from 30 to 31, and the server records one like under the logged-in user.
		AppTestSupport.waitFor("the like", () -> "31".contentEquals(count.getText()));
		assertEquals(1, AppTestSupport.SERVER.data().getAsJsonArray("likes").size());
		assertEquals(userid, AppTestSupport.SERVER.data().getAsJsonArray("likes").get(0).getAsJsonObject().get("userid").getAsString());

		heart.performClick();
		// A second tap unlikes, so the count falls back to 30 and the server's likes list empties.
		AppTestSupport.waitFor("the unlike", () -> "30".contentEquals(count.getText()));
		assertEquals(0, AppTestSupport.SERVER.data().getAsJsonArray("likes").size());
	}
}
