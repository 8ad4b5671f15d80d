package com.fenvalin.activity.tab.car;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.addToCart;
import static com.fenvalin.activity.tab.car.CartTestSupport.row;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart tab: the cart as the server refreshes it, its quantities, selection and totals. */
@RunWith(RobolectricTestRunner.class)
public class CarFragmentTest {

	@Test
	public void cartTabShowsTheRefreshedCartWithTotalAndFee() throws Exception {
		AppTestSupport.login("13800000001");
		addToCart("F1001", 2);
		addToCart("F2002", 1);
		TabActivity tab = CartTestSupport.tabs();
		tab.findViewById(R.id.car).performClick();
		final View root = tab.getWindow().getDecorView();
		waitFor("the refreshed cart", () -> row(root, "烟台红富士苹果") != null && row(root, "新西兰奇异果") != null
				&& text(root, R.id.cart_count).equals("合计:￥59.80"));
		assertTrue(shows(root, "合买"));
		// sold out: dimmed with its marker and left out of the total
		View soldOut = row(root, "新西兰奇异果");
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.cart_child_over).getVisibility());
		waitFor("the fee line", () -> text(root, R.id.cart_fee).equals("(需运费：￥10)"));
		assertTrue(AppTestSupport.SERVER.lastRequest("newAchiCartOper").get("itemcds").contains("\"num\":\"2\""));
	}
}
