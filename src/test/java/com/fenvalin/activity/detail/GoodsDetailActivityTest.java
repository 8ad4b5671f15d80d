/*
 * Robolectric tests that reach GoodsDetailActivity as a user does, through detailOf: open the
 * tabs, pick a category, tap the goods row and wait for the spec text. From there they check the
 * quantity stepper and add-to-cart with its toast and badge, and the stock refusal. They also
 * cover the tasting button's login, refusal and apply paths, the share request with its score, and
 * the comment gallery and joint-buy screens. account reads a user back from the server's data so
 * the score can be checked.
 */
package com.fenvalin.activity.detail;

import static com.fenvalin.AppTestSupport.SERVER;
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
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.category.CatalogTestSupport;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.activity.tab.user.foretaste.ApplyForetasteActivity;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.User;
import com.google.gson.JsonElement;
import com.sydaria.view.wheelView.HorizontalGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3-J7: the detail of goods tapped in the category tab, its cart, tasting, share, comments and joint-buy flow. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

	@Test
	public void detailAddsTheChosenQuantityToTheCart() throws Exception {
		// The stepper starts at 1, so one tap on add shows 2, and the cart then holds 2 units
		// under leader buy.
		final GoodsDetailActivity detail = detailOf(0, "红富士苹果");
		final View root = detail.getWindow().getDecorView();
		assertTrue(shows(root, "产地：烟台果园基地"));
		root.findViewById(R.id.goods_detail_add_btn).performClick();
		assertEquals("2", text(root, R.id.goods_detail_num_tv));
		root.findViewById(R.id.goods_detail_hm_btn).performClick();
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, inCart("F1001", LEADERBUY));
		// The badge is polled, unlike the cart check above, because it may update after the click
		// returns.
		waitFor("the cart badge", () -> "2".equals(text(root, R.id.detail_car_num)));
	}

	@Test
	public void soldOutGoodsStayOutOfTheCart() throws Exception {
		GoodsDetailActivity detail = detailOf(1, "奇异果");
		detail.findViewById(R.id.goods_detail_hm_btn).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// After the refusal toast, the cart has no entry at all for that code and buy way.
		assertEquals(0, inCart("F2002", LEADERBUY));
	}

	@Test
	public void tastingIsAppliedForFromTheDetail() throws Exception {
		GoodsDetailActivity apples = detailOf(0, "红富士苹果");
		apples.findViewById(R.id.apllay_try_btn).performClick();
		// With no user, the tasting button only leads to LoginActivity; the test then logs in and
		// taps again on the same screen.
		next(apples, LoginActivity.class);

		AppTestSupport.login("13900000004");
		apples.findViewById(R.id.apllay_try_btn).performClick();
		waitFor("the refusal", () -> "该商品暂不支持试吃".equals(ShadowToast.getTextOfLatestToast()));

		GoodsDetailActivity cherries = detailOf(1, "智利车厘子");
		// The cherries' button becomes selected once their data arrives, and a tap then starts
		// ApplyForetasteActivity carrying the Fruit F2001.
		waitFor("the tasting offer", () -> cherries.findViewById(R.id.apllay_try_btn).isSelected());
		cherries.findViewById(R.id.apllay_try_btn).performClick();
		Intent apply = AppTestSupport.nextStarted(cherries);
		assertEquals(ApplyForetasteActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("F2001", ((Fruit) apply.getSerializableExtra("fruit")).getItemcd());
	}

	@Test
	public void sharedGoodsEarnPoints() throws Exception {
		User user = AppTestSupport.login("13900000005");
		GoodsDetailActivity detail = detailOf(0, "红富士苹果");
		detail.findViewById(R.id.goods_detail_share_btn).performClick();
		final Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		CatalogTestSupport.shareWhenReady(share);
		// The server keeps the last share_Details request, whose type and itemcd show what was
		// shared.
		assertEquals("fruitDetail", SERVER.lastRequest("share_Details").get("type"));
		assertEquals("F1001", SERVER.lastRequest("share_Details").get("itemcd"));
		waitFor("the points", () -> "success".equals(ShadowToast.getTextOfLatestToast()));
		// The new account's score reads 10 after the share, taken from the server's users array.
		assertEquals("10", account(user.getId()).get("score").getAsString());
	}

	@Test
	public void commentImagesAndJointBuyFlowOpenFromTheDetail() throws Exception {
		final GoodsDetailActivity detail = detailOf(0, "红富士苹果");
		final View root = detail.getWindow().getDecorView();
		// The comment block shows only once the comments have loaded; the counter then reads 1/3,
		// the first of three.
		waitFor("the comments", () -> root.findViewById(R.id.fruit_comment_info).isShown());
		assertEquals("1/3", text(root, R.id.goods_detail_assess_num));
		HorizontalGallery gallery = (HorizontalGallery) root.findViewById(R.id.goods_detail_assess_list);
		// Tapping the second gallery item opens the images screen at 2/3 with that comment's text.
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		FruitCommentInfosActivity comments = next(detail, FruitCommentInfosActivity.class);
		assertEquals("2/3\t\t\t个头均匀，很脆", text(comments.getWindow().getDecorView(), R.id.comment_info_sign));

		((View) root.findViewById(R.id.hemai_rule).getParent()).performClick();
		HemaiFlowActivity flow = next(detail, HemaiFlowActivity.class);
		assertTrue(shows(flow.getWindow().getDecorView(), "合买流程"));
	}

	/** The detail of the goods with this short name, tapped in the category tab's category at this position. */
	static GoodsDetailActivity detailOf(int category, String name) throws Exception {
		TabActivity tab = CatalogTestSupport.tabs();
		tab.findViewById(R.id.category).performClick();
		final View root = tab.getWindow().getDecorView();
		final ExpandableListView groups = (ExpandableListView) root.findViewById(R.id.category_group);
		// The list needs more children than the index before that row can be clicked; the row's id
		// comes from the list itself.
		waitFor("the categories", () -> groups.getChildCount() > category);
		groups.performItemClick(groups.getChildAt(category), category, groups.getItemIdAtPosition(category));
		waitFor(name, () -> shows(root.findViewById(R.id.category_list), name));
		inRowOf(root, name, R.id.category_root).performClick();
		final GoodsDetailActivity detail = next(tab, GoodsDetailActivity.class);
		// The detail counts as loaded once the model text starts with the spec label.
		waitFor("the detail", () -> text(detail.getWindow().getDecorView(), R.id.goods_detail_model_tv).startsWith("规格："));
		return detail;
	}

	/**
	 * Searches the server's users array for the id and returns null when no user matches.
	 */
	static com.google.gson.JsonObject account(String id) {
		for (JsonElement item : SERVER.data().getAsJsonArray("users"))
			if (id.equals(item.getAsJsonObject().get("id").getAsString()))
				return item.getAsJsonObject();
		return null;
	}
}
