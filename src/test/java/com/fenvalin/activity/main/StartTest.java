/*
 * Drives MainActivity twice in one test with location on. The first start must hand off to the
 * guide, VectActivity, with four pages. The second must hand off to TabActivity, whose home page
 * must come to show the nearest group and one of its goods. Because the second start behaves
 * differently, the first start leaves state behind that MainActivity reads.
 */
package com.fenvalin.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.activity.main.vect.VectActivity;
import com.fenvalin.activity.tab.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the first launch shows the guide, a later launch the home tab of the nearest group. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsGuideThenLaterLaunchReachesHome() throws Exception {
		AppTestSupport.locationOn();
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric only records started intents, so each next activity is built by hand from
		// the intent the previous one started.
		Intent guide = AppTestSupport.nextStarted(first);
		assertEquals(VectActivity.class.getName(), guide.getComponent().getClassName());
		VectActivity vect = Robolectric.buildActivity(VectActivity.class, guide).setup().get();
		ViewPager pages = findPager(vect.getWindow().getDecorView());
		assertEquals(4, pages.getAdapter().getCount());

		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tabs = AppTestSupport.nextStarted(later);
		assertEquals(TabActivity.class.getName(), tabs.getComponent().getClassName());
		final TabActivity tab = Robolectric.buildActivity(TabActivity.class, tabs).setup().visible().get();
		final View home = tab.getWindow().getDecorView();
		// The home page fills in asynchronously, so the check polls until both texts appear.
		AppTestSupport.waitFor("the nearest group's home page", () -> AppTestSupport.shows(home, "东城果友圈")
				&& AppTestSupport.shows(home, "车厘子"));
	}

	/**
	 * Searches the view tree depth first and returns the first ViewPager met, or null if the tree
	 * has none.
	 */
	private static ViewPager findPager(View v) {
		if (v instanceof ViewPager)
			return (ViewPager) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
				if (p != null)
					return p;
			}
		return null;
	}
}
