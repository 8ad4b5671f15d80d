/*
 * Tests the city picker and the group list that follows it. The first test goes from the home tab
 * through the located city to nearby groups and a switch of group. The second searches groups by
 * keyword and falls back to the city's default group. The third opens the picker once with the
 * located city among the open cities and once without it. Each picked group sets the
 * application-wide group and city and starts the tabs again. The text helper finds the view to
 * click by its label.
 */
package com.fenvalin.activity.leader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.dialog.TabGroupDialog;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.NewGroup.HomeTabTest;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.Location;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing a city, then a group of it: near the device or by a keyword. */
@RunWith(RobolectricTestRunner.class)
public class GroupPickTest {

	/** The notice is one dialog for the whole app: one left showing would never show again. */
	@After
	public void closeNotice() {
		TabGroupDialog.getInstance().disMiss();
	}

	/**
	 * Searches depth-first and returns the first TextView whose text equals the given one. It
	 * returns null when none matches, so a caller that clicks the result needs the label to be
	 * present.
	 */
	private static View text(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = text(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The city picker's Intent as the home tab's location button makes it. */
	private static Intent cityPickerOf(TabActivity tab) throws Exception {
		// The home page is the fragment tagged NewGroupFragment, and its location_down view starts
		// the city picker.
		View page = tab.getFragmentManager().findFragmentByTag("NewGroupFragment").getView();
		page.findViewById(R.id.location_down).performClick();
		Intent next = AppTestSupport.nextStarted(tab);
		// The home tab's picker intent carries 25342 in GoCityCode, while the form in
		// GroupCreateTest sends 25343.
		assertEquals(25342, next.getIntExtra("GoCityCode", 0));
		return next;
	}

	/** The city picker with the open cities and the location in. */
	private static CitiesActivity cityPicker(Intent intent) throws Exception {
		CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class, intent).setup().visible().get();
		// Waits for both the located city label and the open-city grid, which load separately.
		AppTestSupport.waitFor("the cities and the location", () -> "北京市".contentEquals(
				((TextView) cities.findViewById(R.id.location_city)).getText())
				&& AppTestSupport.shows(cities.findViewById(R.id.grid_citys), "上海市"));
		return cities;
	}

	/** The group list of Beijing as IntentUtils opens it, without a location. */
	private static GroupLocationsActivity beijingGroups() throws Exception {
		// A plain Activity hosts the IntentUtils call so that the intent it starts can be read
		// back. The location is null here.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new IntentUtils().GoGroupLocation(host, new City("北京市", "BJ"), null, null);
		return Robolectric.buildActivity(GroupLocationsActivity.class, AppTestSupport.nextStarted(host)).setup().visible().get();
	}

	@Test
	public void theHomeTabSwitchesToAGroupNearTheDevice() throws Exception {
		TabActivity tab = HomeTabTest.home();
		CitiesActivity cities = cityPicker(cityPickerOf(tab));
		text(cities.findViewById(R.id.grid_citys), "北京市").performClick();
		Intent next = AppTestSupport.nextStarted(cities);
		// A picked city passes both the City and the device Location on to the group list.
		assertEquals("BJ", ((City) next.getParcelableExtra("2GroupList_City")).getCitycd());
		assertEquals("北京市", ((Location) next.getParcelableExtra("2GroupList_Location")).getCity());

		GroupLocationsActivity groups = Robolectric.buildActivity(GroupLocationsActivity.class, next).setup().visible().get();
		ListView list = (ListView) groups.findViewById(R.id.list_location);
		AppTestSupport.waitFor("the groups near by", () -> AppTestSupport.shows(list, "海淀果友圈"));
		assertTrue(AppTestSupport.shows(list, "距离当前位置"));
		// Adapter position 1 is the second row, the same row whose child is read just below.
		Group haidian = (Group) list.getAdapter().getItem(1);
		assertTrue(Integer.parseInt(haidian.getDistance()) > 1000);
		// The label prints the distance parsed as a double, so a distance of 1500 would read
		// "距离当前位置 1500.0m".
		assertEquals("距离当前位置 " + Double.parseDouble(haidian.getDistance()) + "m",
				((TextView) list.getChildAt(1).findViewById(R.id.location_distance)).getText().toString());
		// The nearby-groups request was made with the located city's name.
		assertEquals("北京市", AppTestSupport.SERVER.lastRequest("newGetGroupsByPos").get("city"));
		assertEquals("东城果友圈", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());

		// The list's item click is fired with position 1 and id 1 for the second row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("G1002", XiandaApplication.getGroup().getGroupcd());
		assertEquals("BJ", XiandaApplication.getCity().getCitycd());
		// Switching group finishes the old tabs, and the group list starts new ones.
		assertTrue(tab.isFinishing());
		Intent restart = AppTestSupport.nextStarted(groups);
		assertEquals(TabActivity.class.getName(), restart.getComponent().getClassName());
		TabActivity again = Robolectric.buildActivity(TabActivity.class, restart).setup().visible().get();
		// The new tabs show the switched group's name and its goods.
		AppTestSupport.waitFor("the new group's home page", () -> AppTestSupport.shows(again.getWindow().getDecorView(), "海淀果友圈")
				&& AppTestSupport.shows(again.getWindow().getDecorView(), "贵妃芒"));
	}

	@Test
	public void aKeywordFindsTheCityGroupsOrElseItsDefaultGroup() throws Exception {
		GroupLocationsActivity groups = beijingGroups();
		ListView list = (ListView) groups.findViewById(R.id.list_location);
		EditText keyword = (EditText) groups.findViewById(R.id.search_group_byname);
		keyword.setText("海淀");
		AppTestSupport.waitFor("the groups found", () -> AppTestSupport.shows(list, "海淀果友圈"));
		// A keyword search finds one group, and its distance stays hidden because this list has no
		// location.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.location_distance).getVisibility());

		keyword.setText("无此小区");
		// A keyword that matches nothing makes the list ask for the city's default group, which is
		// then shown.
		AppTestSupport.waitFor("the city's default group", () -> AppTestSupport.SERVER.lastRequest("default_SingleOrder_Group") != null
				&& AppTestSupport.shows(list, "东城区果友的社群"));
		assertEquals("BJ", AppTestSupport.SERVER.lastRequest("default_SingleOrder_Group").get("city"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("G1001", XiandaApplication.getGroup().getGroupcd());
		assertEquals("东城果友圈", XiandaApplication.getGroup().getName());
		assertEquals(TabActivity.class.getName(), AppTestSupport.nextStarted(groups).getComponent().getClassName());
	}

	@Test
	public void theLocatedCityIsPickedOnlyWhenItIsOpen() throws Exception {
		Intent picker = cityPickerOf(HomeTabTest.home());
		CitiesActivity cities = cityPicker(picker);
		cities.findViewById(R.id.location_city).performClick();
		assertEquals("北京市", ((City) AppTestSupport.nextStarted(cities).getParcelableExtra("2GroupList_City")).getName());

		JsonArray open = AppTestSupport.SERVER.data().getAsJsonArray("cities");
		// Removes Beijing from the server's open cities. The finally block puts it back so that
		// other tests still find it.
		JsonElement beijing = open.remove(0);
		try {
			// The same picker intent is reused, so only the server's city list differs from the
			// first run.
			CitiesActivity again = cityPicker(picker);
			assertTrue(!AppTestSupport.shows(again.findViewById(R.id.grid_citys), "北京市"));
			again.findViewById(R.id.location_city).performClick();
			assertEquals("您所在的城市尚未开通服务", ShadowToast.getTextOfLatestToast());
			// A closed located city only shows a toast and starts nothing.
			assertNull(org.robolectric.Shadows.shadowOf(again).getNextStartedActivity());
		} finally {
			open.add(beijing);
		}
	}
}
