/*
 * Drives a leader's new-group flow end to end through Robolectric. Each stage is built by hand
 * from the intent the previous screen started: the home tab's menu opens the form, the form opens
 * the map search, and the form then opens the map confirmation. The tests check the form's
 * field-by-field prompts and the city picker's result. They also check the record the test server
 * keeps, the broadcast and toast on success, and the refusal of a duplicate name. The shared
 * server data is global, so one test removes the group it adds and the @After step closes the
 * app-wide notice.
 */
package com.fenvalin.activity.leader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.dialog.TabGroupDialog;
import com.fenvalin.activity.leader.View.GroupPopWindow;
import com.fenvalin.activity.tab.NewGroup.HomeTabTest;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.City;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A leader's new group: the form, its place found on the map search, the confirmation and the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

	/** The notice is one dialog for the whole app: one left showing would never show again. */
	@After
	public void closeNotice() {
		TabGroupDialog.getInstance().disMiss();
	}

	/** The new-group form as the home tab's leader menu opens it. */
	private static GroupCreatorActivity newGroupForm(TabActivity tab) throws Exception {
		// group_add opens the leader popup, and its new-group item is reached through the content
		// view that GroupPopWindow.newInstance() returns.
		tab.findViewById(R.id.group_add).performClick();
		GroupPopWindow.newInstance().getView().getContentView().findViewById(R.id.group_pop_newgroup).performClick();
		// Robolectric records a started intent but does not launch it, so the next screen is built
		// from the intent the tab started.
		return Robolectric.buildActivity(GroupCreatorActivity.class, AppTestSupport.nextStarted(tab)).setup().visible().get();
	}

	/**
	 * Setting all three fields at once passes the form's first three prompts. The fourth prompt
	 * still needs a place from pickPlace.
	 */
	private static void fill(GroupCreatorActivity form, String leader, String mobile, String address) {
		((EditText) form.findViewById(R.id.leader_name)).setText(leader);
		((EditText) form.findViewById(R.id.leader_mobile)).setText(mobile);
		((EditText) form.findViewById(R.id.ship_address)).setText(address);
	}

	/** Finds the place on the map search and takes its first answer back to the form. */
	private static void pickPlace(GroupCreatorActivity form, String keyword) throws Exception {
		form.findViewById(R.id.map_location_name).performClick();
		// The search is started for a result, so the intent is kept and later handed back through
		// receiveResult to reach the form's result callback.
		ShadowActivity.IntentForResult search = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(BaiduLocationActivity.class.getName(), search.intent.getComponent().getClassName());
		BaiduLocationActivity poi = Robolectric.buildActivity(BaiduLocationActivity.class, search.intent).setup().visible().get();
		((EditText) poi.findViewById(R.id.search_add_byname)).setText(keyword);
		ListView places = (ListView) poi.findViewById(R.id.location_list);
		// Waits until the search list shows the keyword followed by "(2)", so the rows are in
		// before the first one is clicked.
		AppTestSupport.waitFor("the places found", () -> AppTestSupport.shows(places, keyword + "(2)"));
		places.getChildAt(0).performClick();
		assertTrue(poi.isFinishing());
		// The finished search's result code and intent are delivered by hand, because Robolectric
		// does not return results between activities.
		shadowOf(form).receiveResult(search.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
	}

	/** The map confirmation as the form opens it once it is complete. */
	private static GroupMapActivity confirm(GroupCreatorActivity form) throws Exception {
		// This click only starts the next screen when every field and the place are filled, as the
		// prompt test shows.
		form.findViewById(R.id.group_creaort_ok).performClick();
		Intent next = AppTestSupport.nextStarted(form);
		assertEquals(GroupMapActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(GroupMapActivity.class, next).setup().visible().get();
	}

	@Test
	public void aLeaderCreatesAGroupThatTheServerKeepsForReview() throws Exception {
		GroupCreatorActivity form = newGroupForm(HomeTabTest.home());
		fill(form, "李团长", "13900000000", "世纪城东门");
		// This weekday choice is what the kept record below stores as group1 "3" and group2 "6".
		form.findViewById(R.id.text_wed_sat).performClick();
		pickPlace(form, "世纪城");
		assertEquals("世纪城", ((TextView) form.findViewById(R.id.map_location_name)).getText().toString());
		GroupMapActivity map = confirm(form);

		// The receiver writes into a one-element array because a variable captured by the inner
		// class must stay effectively final.
		final Intent[] told = new Intent[1];
		// Listens on the local broadcast whose action is the tab_group_fragment string, to catch
		// what the map screen sends after success.
		LocalBroadcastManager.getInstance(map).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0] = intent;
			}
		}, new IntentFilter(map.getString(R.string.tab_group_fragment)));
		map.findViewById(R.id.search_ensure).performClick();
		// Both the toast and the broadcast are awaited, because either can come first.
		AppTestSupport.waitFor("the group made", () -> "创建成功".equals(ShadowToast.getTextOfLatestToast()) && told[0] != null);
		assertEquals("success", told[0].getStringExtra("newgroup"));
		assertEquals(TabActivity.class.getName(), AppTestSupport.nextStarted(map).getComponent().getClassName());
		assertTrue(map.isFinishing());

		// Index 0 belongs to this test, since the notice test removes the group it adds.
		JsonObject kept = AppTestSupport.SERVER.data().getAsJsonArray("newGroups").get(0).getAsJsonObject();
		assertEquals("世纪城", kept.get("name").getAsString());
		// No city was picked in this test, so the record holds the city the form already had.
		assertEquals("BJ", kept.get("city").getAsString());
		// The coordinates are stored as strings, so they are parsed and compared within a small
		// tolerance.
		assertEquals(39.9087, Double.parseDouble(kept.get("lat").getAsString()), 1e-6);
		assertEquals(116.3975, Double.parseDouble(kept.get("lng").getAsString()), 1e-6);
		assertEquals("0", kept.get("iscompany").getAsString());
		assertEquals("3", kept.get("group1").getAsString());
		assertEquals("6", kept.get("group2").getAsString());
		assertEquals("李团长", kept.get("leader").getAsString());
		assertEquals("13900000000", kept.get("mobile").getAsString());
		assertEquals("世纪城东门", kept.get("shipaddress").getAsString());
	}

	@Test
	public void theNewGroupNoticeShowsOnTheTabsBroughtBack() throws Exception {
		TabActivity tab = HomeTabTest.home();
		GroupCreatorActivity form = newGroupForm(tab);
		fill(form, "赵团长", "13900000009", "西单北大街1号");
		pickPlace(form, "西单");
		GroupMapActivity map = confirm(form);
		// the task list as a device reports it once the map screen has started the tabs
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(map, TabActivity.class);
		// Setting the shadow's task list makes the map screen find TabActivity on top when it asks
		// the ActivityManager.
		shadowOf((ActivityManager) map.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		map.findViewById(R.id.search_ensure).performClick();
		AppTestSupport.waitFor("the group made", () -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
		com.google.gson.JsonArray made = AppTestSupport.SERVER.data().getAsJsonArray("newGroups");
		made.remove(made.size() - 1); // another test reads the first new group as its own
		// Only the TabActivity intent is taken from what the map screen started.
		Intent back = AppTestSupport.nextStarted(map, TabActivity.class);
		// the system brings an open singleTask screen to the front and makes a new one of any other
		boolean single = map.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		// When the tab is singleTask the existing tab is the one brought back and should carry the
		// notice; otherwise a new tab is built from the intent.
		TabActivity front = single ? tab : Robolectric.buildActivity(TabActivity.class, back).setup().visible().get();
		Dialog notice = ShadowDialog.getLatestDialog();
		// The notice must be showing and contain the review message.
		assertTrue(notice.isShowing() && AppTestSupport.shows(notice.getWindow().getDecorView(), "将在8小时内审核"));
		// The dialog's context wraps an activity, and comparing its base context shows which tab
		// the notice is attached to.
		assertSame(front, ((ContextWrapper) notice.getContext()).getBaseContext());
	}

	@Test
	public void theFormAsksForEachFieldInTurnAndTakesThePickedCity() throws Exception {
		GroupCreatorActivity form = newGroupForm(HomeTabTest.home());
		View ok = form.findViewById(R.id.group_creaort_ok);
		// Each click with an empty field shows that field's prompt, so the four prompts appear in
		// the order the form checks them.
		ok.performClick();
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.leader_name)).setText("李团长");
		ok.performClick();
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.leader_mobile)).setText("13900000000");
		ok.performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.ship_address)).setText("世纪城东门");
		ok.performClick();
		assertEquals("请确认地理信息", ShadowToast.getTextOfLatestToast());
		// With the place still missing, the form starts nothing.
		assertNull(shadowOf(form).getNextStartedActivity());

		((View) form.findViewById(R.id.btn_city_select).getParent()).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		// The form sends 25343 in GoCityCode, while the home tab's picker in GroupPickTest sends
		// 25342.
		assertEquals(25343, pick.intent.getIntExtra("GoCityCode", 0));
		CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class, pick.intent).setup().visible().get();
		AppTestSupport.waitFor("the open cities", () -> AppTestSupport.shows(cities.findViewById(R.id.grid_citys), "上海市"));
		// Walks the grid's laid-out cells to find and click the Shanghai cell.
		for (int i = 0; i < ((android.widget.GridView) cities.findViewById(R.id.grid_citys)).getChildCount(); i++) {
			View city = ((android.view.ViewGroup) cities.findViewById(R.id.grid_citys)).getChildAt(i).findViewById(R.id.group_city);
			if ("上海市".contentEquals(((TextView) city).getText()))
				city.performClick();
		}
		// The picker's result carries the chosen City as a Parcelable.
		assertEquals("SH", ((City) shadowOf(cities).getResultIntent().getParcelableExtra("city")).getCitycd());
		// the picker only hands the city back: no group list opens over the form
		assertTrue(cities.isFinishing());
		// Drains every intent the picker started and checks that none opens the group list.
		for (Intent started; (started = shadowOf(cities).getNextStartedActivity()) != null;)
			assertTrue(!GroupLocationsActivity.class.getName().equals(started.getComponent().getClassName()));
		shadowOf(form).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// Once the result is handed back, the form shows the picked city's name.
		assertEquals("上海市", ((TextView) form.findViewById(R.id.text_city_name)).getText().toString());
	}

	@Test
	public void theServerRefusesASecondGroupOfTheSameName() throws Exception {
		GroupCreatorActivity form = newGroupForm(HomeTabTest.home());
		fill(form, "王团长", "13900000001", "东长安街1号");
		// The keyword matches a group that already exists on the server, so creation is refused.
		pickPlace(form, "东城果友圈");
		GroupMapActivity map = confirm(form);
		map.findViewById(R.id.search_ensure).performClick();
		AppTestSupport.waitFor("the refusal", () -> "该果友圈已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map.isFinishing());
		// After the refusal the map screen finishes without returning to the tabs.
		for (Intent started; (started = shadowOf(map).getNextStartedActivity()) != null;)
			assertTrue(!TabActivity.class.getName().equals(started.getComponent().getClassName()));
		// No record of that name was added to the server's new groups.
		for (JsonElement kept : AppTestSupport.SERVER.data().getAsJsonArray("newGroups"))
			assertTrue(!"东城果友圈".equals(kept.getAsJsonObject().get("name").getAsString()));
	}
}
