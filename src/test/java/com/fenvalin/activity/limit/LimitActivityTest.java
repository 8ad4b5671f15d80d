/*
 * Tests the limited sale and the one-grab rule. The sale is opened from the home tab's strip and
 * loaded by the sale() helper, which MyChanceActivityTest also uses. A grab spends the user's
 * single chance and adds the grab item to the cart, and the next grab is refused with a dialog
 * that leads to the chances screen. The grab item's detail screen refuses the same way. Specials
 * need a login but no chance, and a sold-out special is marked.
 */
package com.fenvalin.activity.limit;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.LEADERBUY;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.inCart;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.inRowOf;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.next;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.category.CatalogTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J9, J13: the home tab's limited-sale strip opens the sale, whose one grab a chance pays for; without
 * one the sale and the grab item's detail refuse and offer the chances.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitActivityTest {

	/**
	 * The refusal text shared by the sale's dialog and the detail screen's dialog.
	 */
	private static final String NO_CHANCE = "您的抢购机会已用完，邀请好友注册可获得更多抢购机会";

	@Test
	public void grabUsesTheChanceAndTheNextGrabIsRefused() throws Exception {
		AppTestSupport.login("13900000021");
		LimitActivity limit = sale();
		final View root = limit.getWindow().getDecorView();
		assertEquals("点击抢购", text(root, R.id.btn_limit_buy));
		// The chance count loads after the sale, so the grab is only clicked once one chance is
		// shown.
		waitFor("the chances", () -> "邀请好友".equals(text(root, R.id.btn_limit_title))
				&& text(root, R.id.tv_limit_title).startsWith("您还有1次抢购机会"));

		root.findViewById(R.id.btn_limit_buy).performClick();
		waitFor("the grab", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// The grab adds one L1001 to the cart under LEADERBUY, and the cart badge shows 1.
		assertEquals(1, inCart("L1001", LEADERBUY));
		assertEquals("1", text(root, R.id.limit_car_num));

		root.findViewById(R.id.btn_limit_buy).performClick();
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertEquals(NO_CHANCE, text(refusal.getWindow().getDecorView(), R.id.tv_limit_dialog));
		// The refused grab leaves the cart unchanged.
		assertEquals(1, inCart("L1001", LEADERBUY));
		refusal.findViewById(R.id.tv_limit_confirm).performClick();
		// Confirming the refusal opens the chances screen.
		next(limit, MyChanceActivity.class);

		// The grab item's detail says the same and offers the chances too.
		root.findViewById(R.id.iv_limit_top).performClick();
		final GoodsDetailActivity detail = next(limit, GoodsDetailActivity.class);
		waitFor("the detail", () -> detail.findViewById(R.id.limit_addcart).isShown());
		detail.findViewById(R.id.limit_addcart).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals(NO_CHANCE, text(again.getWindow().getDecorView(), R.id.tv_limit_dialog));
		again.findViewById(R.id.tv_limit_confirm).performClick();
		next(detail, MyChanceActivity.class);
		// After the refusal the detail screen finishes, and the cart still holds the single grab.
		assertTrue(detail.isFinishing());
		assertEquals(1, inCart("L1001", LEADERBUY));
	}

	@Test
	public void specialsNeedALoginButNoChanceAndSoldOutOnesAreMarked() throws Exception {
		LimitActivity limit = sale();
		final View root = limit.getWindow().getDecorView();
		// The specials sit below the header.
		((ExpandableListView) root.findViewById(R.id.lv_limit_goods)).setSelection(2);
		waitFor("the specials", () -> shows(root, "百香果") && shows(root, "耙耙柑"));
		assertEquals("已抢光", ((android.widget.TextView) inRowOf(root, "耙耙柑", R.id.tv_limit_unable)).getText().toString());
		inRowOf(root, "百香果", R.id.rl_limit_able).performClick();
		// Without a login, a special sends the user to the login screen.
		next(limit, LoginActivity.class);

		AppTestSupport.login("13900000022");
		inRowOf(root, "百香果", R.id.rl_limit_able).performClick();
		waitFor("the special", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, inCart("L2001", LEADERBUY));
		// The chance is still there for the grab.
		ShadowToast.reset();
		root.findViewById(R.id.btn_limit_buy).performClick();
		waitFor("the grab", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, inCart("L1001", LEADERBUY));
	}

	/** The sale, opened from the home tab's activity strip (its second picture, class "5") and loaded. */
	static LimitActivity sale() throws Exception {
		final TabActivity tab = CatalogTestSupport.tabs();
		// The strip's tag is set once its data has loaded, and clicking earlier would have nothing
		// to open.
		waitFor("the activity strip", () -> tab.findViewById(R.id.pre_self).getTag() != null);
		tab.findViewById(R.id.pre_self).performClick();
		LimitActivity limit = next(tab, LimitActivity.class);
		final View root = limit.getWindow().getDecorView();
		// The sale counts as loaded once it shows as running and shows the grab item and its rule.
		waitFor("the sale", () -> "抢购中".equals(text(root, R.id.tv_limit_time_tag)) && shows(root, "金瓜")
				&& shows(root, "1元抢海南金瓜，每人每次抢购机会限抢一个"));
		return limit;
	}
}
