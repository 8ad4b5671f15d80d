/*
 * Opens FeedbackActivity from the comment count in the recommended cherries' row on the home tab.
 * It checks that the list loads eight comments in server order, then opens the second comment's
 * images screen.
 */
package com.fenvalin.activity.detail;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.inRowOf;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.next;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.category.CatalogTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: a recommended fruit's comment count on the home tab opens its comments, in their order. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void commentCountOpensTheCommentsInTheirOrder() throws Exception {
		TabActivity tab = CatalogTestSupport.tabs();
		final View home = tab.getWindow().getDecorView();
		// inRowOf finds the count by the fruit name in its row, so polling waits for the
		// recommendations to load.
		waitFor("the recommended cherries", () -> inRowOf(home, "智利车厘子", R.id.feedback_num) != null);
		assertEquals("8", ((android.widget.TextView) inRowOf(home, "智利车厘子", R.id.feedback_num)).getText().toString());
		((View) inRowOf(home, "智利车厘子", R.id.feedback_num).getParent()).performClick();
		FeedbackActivity feedback = next(tab, FeedbackActivity.class);
		final ListView list = (ListView) feedback.findViewById(R.id.feedback_list);
		// At least two rows must be laid out, because both of the first rows are read next.
		waitFor("the 8 comments", () -> list.getAdapter().getCount() == 8 && list.getChildCount() > 1);
		assertEquals("颗颗饱满，颜色很深", text(list.getChildAt(0), R.id.feed_desc));
		assertEquals("甜度高，核小", text(list.getChildAt(1), R.id.feed_desc));

		list.performItemClick(list.getChildAt(1), 1, 1);
		FruitCommentInfosActivity images = next(feedback, FruitCommentInfosActivity.class);
		// The sign reads position/total, then three tabs, then the comment, so the second of eight
		// comments gives 2/8.
		assertEquals("2/8\t\t\t甜度高，核小", text(images.getWindow().getDecorView(), R.id.comment_info_sign));
	}
}
