/*
 * Covers the search screen opened from the category tab's search bar. Every test reaches that
 * screen through search(), which builds the tabs and follows the started intent. Typing in the
 * keyword field runs a search with no submit step, and replies come from the test server
 * asynchronously, so each check waits or idles the main looper first. Across the three tests the
 * search screen must keep its history in shared preferences, ignore a reply for a keyword no
 * longer typed, and stop updating its cart badge once destroyed.
 */
package com.fenvalin.activity.tab.category.search;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.LEADERBUY;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.inCart;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.inRowOf;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.category.CatalogTestSupport;
import com.fenvalin.bean.Fruit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2: the category tab's search bar opens the search, whose hot words and keywords find the group's goods. */
@RunWith(RobolectricTestRunner.class)
public class CategorySearchActivityTest {

	@Test
	public void hotWordFindsGoodsThatGoIntoTheCartAndTheKeywordIsKept() throws Exception {
		final CategorySearchActivity search = search();
		final View root = search.getWindow().getDecorView();
		// The city's most loved fruits.
		waitFor("the hot words", () -> "智利车厘子".equals(text(root, R.id.recommend_fruit_one))
				&& "丹东草莓".equals(text(root, R.id.recommend_fruit_two)) && "贵妃芒".equals(text(root, R.id.recommend_fruit_three)));

		// Tapping a hot word runs a search for it, and the results appear in the search_furits
		// list rather than the guide.
		root.findViewById(R.id.recommend_fruit_two).performClick();
		waitFor("the strawberries", () -> root.findViewById(R.id.search_furits).isShown() && shows(root.findViewById(R.id.search_furits), "丹东草莓"));
		inRowOf(root.findViewById(R.id.search_furits), "丹东草莓", R.id.category_addfruit).performClick();
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// F4002 is the strawberry's item code, and the row's add button counts under the leader
		// buy way.
		assertEquals(1, inCart("F4002", LEADERBUY));
		waitFor("the cart badge", () -> "1".equals(text(root, R.id.category_car_num)));

		((EditText) root.findViewById(R.id.search_keyword)).setText("榴莲");
		// No search button is pressed: setting the text alone starts the search, and an empty
		// result shows the no-result view together with a toast.
		waitFor("no durian", () -> root.findViewById(R.id.search_no_result).isShown());
		assertEquals("没有找到数据", ShadowToast.getTextOfLatestToast());

		// Clearing the keyword brings back the guide, whose history lists the earlier hot-word
		// search.
		root.findViewById(R.id.search_clear).performClick();
		waitFor("the history", () -> shows(root.findViewById(R.id.search_history), "丹东草莓"));
		// The history is one string stored under the activity's class name, with each keyword
		// after a '#'. Only "#丹东草莓" is there, so the durian search that found nothing was not
		// kept.
		assertEquals("#丹东草莓", search.getSharedPreferences("search", Context.MODE_PRIVATE)
				.getString("com.fenvalin.activity.tab.category.search.CategorySearchActivity", ""));
	}

	/** The search opened from the category tab's search bar. */
	private static CategorySearchActivity search() throws Exception {
		TabActivity tab = CatalogTestSupport.tabs();
		tab.findViewById(R.id.category).performClick();
		tab.findViewById(R.id.seach_line).performClick();
		return CatalogTestSupport.next(tab, CategorySearchActivity.class);
	}

	@Test
	public void aReplyForAKeywordNoLongerTypedLeavesTheGuide() throws Exception {
		final View root = search().getWindow().getDecorView();
		((EditText) root.findViewById(R.id.search_keyword)).setText("丹东草莓");
		((EditText) root.findViewById(R.id.search_keyword)).setText("");
		// The test waits until the server has received the request for the earlier keyword. The
		// sleep lets its reply arrive, and the idle call runs the reply's main-thread work; only
		// then does it check that the now-empty field still leaves the guide showing.
		waitFor("the search", () -> AppTestSupport.SERVER.lastRequest("newQueryFruitsByKeyword") != null);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(root.findViewById(R.id.search_guide_root).isShown());
		assertFalse(root.findViewById(R.id.search_furits).isShown());
	}

	@Test
	public void theCartButtonOfAFoundFruitsPageClosesTheSearch() throws Exception {
		CategorySearchActivity search = search();
		final View root = search.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.search_keyword)).setText("丹东草莓");
		waitFor("the strawberries", () -> shows(root.findViewById(R.id.search_furits), "丹东草莓"));
		// Tapping the row itself, not its add button, opens the goods detail for that fruit.
		inRowOf(root.findViewById(R.id.search_furits), "丹东草莓", R.id.category_root).performClick();
		GoodsDetailActivity detail = CatalogTestSupport.next(search, GoodsDetailActivity.class);
		detail.findViewById(R.id.detail_car).performClick();
		// The detail's cart button makes the search finish; idling delivers the posted work before
		// isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isFinishing());

		// After the search is destroyed, the cart changes and a count check runs. The badge must
		// keep its old text, which shows that the destroyed screen no longer takes cart updates.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(search);
		String badge = text(root, R.id.category_car_num);
		Fruit fruit = new Fruit();
		fruit.setItemcd("F4002");
		fruit.setBuyWay(LEADERBUY);
		XiandaApplication.addCar(fruit);
		XiandaApplication.checkCarSize();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(badge, text(root, R.id.category_car_num));
	}
}
