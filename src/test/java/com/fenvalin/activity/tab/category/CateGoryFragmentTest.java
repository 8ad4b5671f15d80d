/*
 * Drives the category tab end to end under Robolectric. CatalogTestSupport.tabs() starts the tab
 * screen and waits until the nearest group is chosen. The test then opens the category tab and
 * moves from the first category to the second. It checks that a sold-out fruit's cart button is
 * off, and adds a fruit through its three cart buttons. The cart and the group are read from
 * XiandaApplication's static state, so the counts seen here are what the app itself holds.
 */
package com.fenvalin.activity.tab.category;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.FREEBUY;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.LEADERBUY;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.inCart;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.inRowOf;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ExpandableListView;

import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J1: the category tab lists the group's categories and their goods, whose buttons fill the cart. */
@RunWith(RobolectricTestRunner.class)
public class CateGoryFragmentTest {

	@Test
	public void categoryTabShowsEachCategorysGoodsAndAddsThemToTheCart() throws Exception {
		TabActivity tab = CatalogTestSupport.tabs();
		tab.findViewById(R.id.category).performClick();
		final View root = tab.getWindow().getDecorView();
		waitFor("the categories and the first one's goods", () -> shows(root, "时令鲜果") && shows(root, "浆果莓类")
				&& shows(root, "红富士苹果") && shows(root, "砀山酥梨"));

		ExpandableListView groups = (ExpandableListView) root.findViewById(R.id.category_group);
		// The second row of the expandable list is clicked as a group header, with the id the
		// adapter gives that position; the goods come in later, hence the wait that follows.
		groups.performItemClick(groups.getChildAt(1), 1, groups.getItemIdAtPosition(1));
		waitFor("the imported fruits", () -> shows(root, "智利车厘子") && !shows(root, "红富士苹果"));
		// 奇异果 is sold out: its cart button is off.
		assertFalse(inRowOf(root, "奇异果", R.id.category_addfruit).isClickable());

		// The plain add button counts under the leader buy way, which is why the leader count
		// below is 2 (add plus leaderbuy) and the free count is 1.
		inRowOf(root, "智利车厘子", R.id.category_addfruit).performClick();
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		inRowOf(root, "智利车厘子", R.id.item_category_fruit_freebuy).performClick();
		inRowOf(root, "智利车厘子", R.id.item_category_fruit_leaderbuy).performClick();
		assertEquals(2, inCart("F2001", LEADERBUY));
		assertEquals(1, inCart("F2001", FREEBUY));
		// The badge sums both buy ways, 2 + 1 = 3, and is updated after the clicks, so it is
		// polled.
		waitFor("the cart badge", () -> "3".equals(text(root, R.id.car_num)));
	}
}
