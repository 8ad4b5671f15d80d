/*
 * Tests the cart tab under Robolectric. Carts are filled through CartTestSupport.addToCart and the
 * tabs are opened; each test then waits until the server-refreshed cart shows the expected rows,
 * totals and fee line before tapping quantities, selection, delete or submit. Totals follow the
 * seeded prices, and some tests first edit a seeded fruit's stock. The last tests act out two app
 * starts: savedAtOneStart fills the cart and closes the tabs, then pullAtTheNextStart empties the
 * cart, starts MainActivity and runs by hand the XiandaIntentServices intent it started. started()
 * and lines() read the next screen and the server's saved order.
 */
package com.fenvalin.activity.tab.car;

import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.addToCart;
import static com.fenvalin.activity.tab.car.CartTestSupport.row;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import java.util.List;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.main.MainActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Order;
import com.fenvalin.bean.Order.DataBean.FruitInfoBean.FruitBean;
import com.fenvalin.bean.User;
import com.fenvalin.service.XiandaIntentServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
		// The total 59.80 is 2 x 29.90 for the apples alone, since the sold-out kiwi is left out.
		waitFor("the refreshed cart", () -> row(root, "烟台红富士苹果") != null && row(root, "新西兰奇异果") != null
				&& text(root, R.id.cart_count).equals("合计:￥59.80"));
		assertTrue(shows(root, "合买"));
		// sold out: dimmed with its marker and left out of the total
		View soldOut = row(root, "新西兰奇异果");
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.cart_child_over).getVisibility());
		waitFor("the fee line", () -> text(root, R.id.cart_fee).equals("(需运费：￥10)"));
		// The refresh request carries each quantity as a string inside the itemcds JSON, so the
		// apples' count shows up as "num":"2".
		assertTrue(AppTestSupport.SERVER.lastRequest("newAchiCartOper").get("itemcds").contains("\"num\":\"2\""));
	}

	@Test
	public void plusMinusAndDeleteChangeTheCart() throws Exception {
		AppTestSupport.login("13800000002");
		addToCart("F3001", 1);
		addToCart("F4002", 1);
		final View root = cartTab();
		// The total 93.80 splits into one mango at 25.80 and one box of strawberries at 68.00, as
		// the later totals show.
		waitFor("the cart", () -> text(root, R.id.cart_count).equals("合计:￥93.80"));
		row(root, "海南贵妃芒").findViewById(R.id.cart_child_plus).performClick();
		// Adding one mango gives 93.80 + 25.80 = 119.60, and the row's own number reads 2.
		waitFor("two mangos", () -> text(row(root, "海南贵妃芒"), R.id.cart_child_num).equals("2")
				&& text(root, R.id.cart_count).equals("合计:￥119.60"));
		assertTrue(AppTestSupport.SERVER.lastRequest("newAchiCartOper").get("itemcds").contains("\"num\":\"2\""));
		row(root, "海南贵妃芒").findViewById(R.id.cart_child_minus).performClick();
		waitFor("one mango", () -> text(root, R.id.cart_count).equals("合计:￥93.80"));

		// the last one asks first
		row(root, "丹东草莓").findViewById(R.id.cart_child_minus).performClick();
		// The delete_cart button of the confirmation dialog removes the item; the total drops to
		// 25.80, the one mango left.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_cart).performClick();
		waitFor("the strawberries gone", () -> row(root, "丹东草莓") == null
				&& text(root, R.id.cart_count).equals("合计:￥25.80"));
		assertEquals("商品已从购物车删除", ShadowToast.getTextOfLatestToast());
		assertEquals(1, XiandaApplication.getCar().size());

		// swiped open, the delete button takes the item at once
		row(root, "海南贵妃芒").findViewById(R.id.cart_child_del).performClick();
		// Once the last item is removed, the list gives way to the cart_null view.
		waitFor("the empty cart", () -> root.findViewById(R.id.cart_null).isShown());
		assertTrue(XiandaApplication.getCar().isEmpty());
	}

	@Test
	public void selectionDecidesTotalAndFee() throws Exception {
		AppTestSupport.login("13800000003");
		addToCart("F2001", 1);
		addToCart("F3002", 1);
		final View root = cartTab();
		final CheckBox all = (CheckBox) root.findViewById(R.id.cart_all_selected);
		// Both items are selected at first: 99.00 for the cherries plus 15.80 for the pineapple
		// gives 114.80, with no fee.
		waitFor("all selected", () -> text(root, R.id.cart_count).equals("合计:￥114.80") && all.isChecked());
		assertEquals("(免运费)", text(root, R.id.cart_fee));

		// Unticking the cherries' row leaves 15.80 and clears the all box, and the fee line now
		// asks for 10.
		row(root, "智利车厘子").findViewById(R.id.cart_big_selected).performClick();
		waitFor("the pineapple alone", () -> text(root, R.id.cart_count).equals("合计:￥15.80") && !all.isChecked());
		assertEquals("(需运费：￥10)", text(root, R.id.cart_fee));

		all.performClick();
		waitFor("all again", () -> text(root, R.id.cart_count).equals("合计:￥114.80") && all.isChecked());
		// The all box toggles, so a second click selects nothing; a total of 0.00 shows no fee.
		all.performClick();
		waitFor("none", () -> text(root, R.id.cart_count).equals("合计:￥0.00"));
		assertEquals("(免运费)", text(root, R.id.cart_fee));
	}

	@Test
	public void saleRulesGiveGiftsHalfPriceAndKeepWithinStock() throws Exception {
		AppTestSupport.login("13800000004");
		Fruit pears = addToCart("F1002", 4);
		addToCart("F4001", 1);
		CartTestSupport.seeded("F1002").addProperty("instocknum", "3");
		final View root = cartTab();
		// 4 pears but 3 in stock: the quantity drops to 3, which earns one pineapple (buy 2 get 1)
		waitFor("the pears within stock", () -> row(root, "砀山酥梨") != null
				&& text(row(root, "砀山酥梨"), R.id.cart_child_num).equals("3")
				&& text(row(root, "砀山酥梨"), R.id.cart_child_present_num).equals("1"));
		assertEquals("徐闻菠萝", text(row(root, "砀山酥梨"), R.id.cart_child_present_name));
		// The Fruit key held in XiandaApplication's cart is lowered to 3 too, not only the shown
		// number.
		assertEquals(3, (int) XiandaApplication.getCar().get(pears));
		// 3 x 19.90 + half of 49.00
		waitFor("the total", () -> text(root, R.id.cart_count).equals("合计:￥84.20"));
	}

	@Test
	public void tappingAnItemOpensItsDetail() throws Exception {
		AppTestSupport.login("13800000005");
		addToCart("F2001", 1);
		Fruit single = addToCart("F3002", 1);
		// The pineapple is taken out, switched to the freebuy way and put back, so the cart holds
		// two buy ways and shows two groups of rows.
		XiandaApplication.removeCar(single);
		single.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
		XiandaApplication.addCar(single);
		final View root = cartTab();
		waitFor("both groups", () -> row(root, "智利车厘子") != null && row(root, "徐闻菠萝") != null);
		ExpandableListView list = (ExpandableListView) root.findViewById(R.id.cart_list);
		View cherries = row(root, "智利车厘子");
		// performItemClick with the flat position from getPositionForView delivers the tap to the
		// list's click handling, as a real tap on the row would.
		list.performItemClick(cherries, list.getPositionForView(cherries), 0);
		Intent detail = started();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("F2001", ((Fruit) detail.getSerializableExtra("goodsFruit")).getItemcd());
	}

	@Test
	public void emptyCartLeadsToLoginOrShopping() throws Exception {
		XiandaApplication.setUser(null);
		TabActivity tab = CartTestSupport.tabs();
		tab.findViewById(R.id.car).performClick();
		final View root = tab.getWindow().getDecorView();
		waitFor("the login prompt", () -> root.findViewById(R.id.emptygroup_layout).isShown());
		root.findViewById(R.id.empty_go_login).performClick();
		// The start is read right after the click, with no wait.
		Intent login = shadowOf(tab).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("car", login.getStringExtra("from"));
		root.findViewById(R.id.empty_go_shopping).performClick();
		// Going shopping returns to the group tab and hides the login prompt.
		waitFor("the group tab", () -> tab.findViewById(R.id.group).isSelected() && !root.findViewById(R.id.emptygroup_layout).isShown());

		AppTestSupport.login("13800000006");
		tab.findViewById(R.id.car).performClick();
		// Logged in with nothing in the cart, the tab shows cart_null instead of the login prompt.
		waitFor("the empty cart", () -> root.findViewById(R.id.cart_null).isShown());
		root.findViewById(R.id.car_go_shopping).performClick();
		waitFor("the group tab again", () -> tab.findViewById(R.id.group).isSelected());
	}

	@Test
	public void submitCreatesTheOrderAndOpensItsConfirmation() throws Exception {
		User user = AppTestSupport.login("13800000007");
		addToCart("F1001", 2);
		addToCart("F1002", 2);
		final View root = cartTab();
		// The total 99.60 is 2 x 29.90 for the apples plus 2 x 19.90 for the pears.
		waitFor("the cart", () -> text(root, R.id.cart_count).equals("合计:￥99.60"));
		root.findViewById(R.id.cart_submit).performClick();
		Intent confirm = started();
		assertEquals(OrderSubActivity.class.getName(), confirm.getComponent().getClassName());
		Order order = (Order) confirm.getSerializableExtra("order");
		List<FruitBean> lines = order.getData().getFruitInfo().getFruit();
		assertEquals(2, lines.size());
		// The order's lines come in no fixed order, so the pears are picked by itemcd.
		FruitBean pears = "F1002".equals(lines.get(0).getItemcd()) ? lines.get(0) : lines.get(1);
		// Two pears earn one pineapple as a gift, carried on the pear line's add.
		assertEquals("徐闻菠萝 x1", pears.getAdd().getName() + " x" + pears.getAdd().getNum());

		JsonArray orders = AppTestSupport.SERVER.data().getAsJsonArray("orders");
		// The newest saved order is the last element of the server's orders.
		JsonObject saved = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals(order.getData().getFruitInfo().getPayId(), saved.get("id").getAsInt());
		assertEquals(user.getId(), saved.get("userid").getAsString());
		assertEquals("未提交", saved.get("status").getAsString());
		// lines() sorts the server's lines, so the comparison does not depend on their order.
		assertEquals("[F1001 x2 29.90, F1002 x2 19.90]", lines(saved));
	}

	@Test
	public void submitNeedsALoginAChoiceAndStock() throws Exception {
		XiandaApplication.setUser(null);
		// The order count is taken first, so the end can prove the refused submit saved nothing.
		int orders = AppTestSupport.SERVER.data().getAsJsonArray("orders").size();
		addToCart("F2001", 2);
		final View root = cartTab();
		// 198.00 is two cherries at 99.00 each, shown even without a login.
		waitFor("the cart", () -> text(root, R.id.cart_count).equals("合计:￥198.00"));
		root.findViewById(R.id.cart_submit).performClick();
		Intent login = started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("car", login.getStringExtra("from"));

		AppTestSupport.login("13800000008");
		// Unticking all leaves nothing chosen, and submit only toasts.
		root.findViewById(R.id.cart_all_selected).performClick();
		root.findViewById(R.id.cart_submit).performClick();
		assertEquals("不能提交空的购物车", ShadowToast.getTextOfLatestToast());

		root.findViewById(R.id.cart_all_selected).performClick();
		// With every item ticked again, stock is cut to 1 below the 2 in the cart, so the submit
		// is refused with a toast.
		CartTestSupport.seeded("F2001").addProperty("instocknum", "1");
		root.findViewById(R.id.cart_submit).performClick();
		waitFor("the refusal", () -> "智利车厘子库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders, AppTestSupport.SERVER.data().getAsJsonArray("orders").size());
	}

	/** A start at which the fruit is put in the cart and the tabs close, which saves the cart. */
	private static Fruit savedAtOneStart(String itemcd, int num) throws Exception {
		AppTestSupport.locationOn();
		// MainActivity is built first, as at an app start, and only then is the fruit added.
		Robolectric.buildActivity(MainActivity.class).setup();
		Fruit fruit = addToCart(itemcd, num);
		ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup().visible();
		// The tabs are not closed until the nearest group has been found.
		waitFor("the nearest group", () -> "G1001".equals(XiandaApplication.getGroup().getGroupcd()));
		// Pausing, stopping and destroying the tabs runs their teardown, which is where the cart
		// gets saved.
		tabs.pause().stop().destroy();
		return fruit;
	}

	/** The next start, which begins with an empty cart and pulls the saved one. */
	private static void pullAtTheNextStart() throws Exception {
		// A null cart acts out the empty cart of a fresh start.
		XiandaApplication.setCar(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		final Intent[] pull = new Intent[1];
		// Each getNextStartedService call takes one started service, so non-matching ones are
		// skipped until the XiandaIntentServices intent turns up.
		waitFor("the cart pull", () -> (pull[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& pull[0].getComponent().getClassName().equals(XiandaIntentServices.class.getName()));
		// Robolectric does not run a started IntentService by itself, so its handling is run here
		// on the captured intent.
		Robolectric.buildIntentService(XiandaIntentServices.class, pull[0]).handleIntent();
	}

	@Test
	public void cartIsSavedAndRestoredAtTheNextStart() throws Exception {
		Fruit mangos = savedAtOneStart("F3001", 3);
		pullAtTheNextStart();
		// The lookup by the Fruit built at the first start finds 3, so the restored key is equal
		// to it.
		assertEquals(Integer.valueOf(3), XiandaApplication.getCar().get(mangos));
		Fruit restored = XiandaApplication.getCar().keySet().iterator().next();
		assertEquals("海南贵妃芒", restored.getName());
	}

	@Test
	public void aFruitThatCannotBePulledStaysSavedForTheNextStart() throws Exception {
		Fruit mangos = savedAtOneStart("F3001", 3);

		JsonArray fruits = AppTestSupport.SERVER.data().getAsJsonArray("fruits");
		JsonElement mango = null;
		for (JsonElement f : fruits)
			if ("F3001".equals(f.getAsJsonObject().get("itemcd").getAsString()))
				mango = f;
		// With the mango gone from the server's fruits, the pull cannot rebuild it.
		fruits.remove(mango); // off sale for one start
		try {
			pullAtTheNextStart();
			assertTrue(XiandaApplication.getCar().isEmpty());
		} finally {
			fruits.add(mango);
		}
		// This second pull, with the mango back on the server, still finds it, so the failed pull
		// did not drop it from the saved cart.
		pullAtTheNextStart();
		assertEquals(Integer.valueOf(3), XiandaApplication.getCar().get(mangos));
	}

	@Test
	public void theRestoredCartCountsOnTheTabBadge() throws Exception {
		AppTestSupport.locationOn();
		Robolectric.buildActivity(MainActivity.class).setup();
		addToCart("F3001", 3);
		addToCart("F1001", 1);
		ActivityController<TabActivity> before = Robolectric.buildActivity(TabActivity.class).setup().visible();
		waitFor("the nearest group", () -> "G1001".equals(XiandaApplication.getGroup().getGroupcd()));
		before.pause().stop().destroy();

		// the next start shows the tabs while the saved cart is pulled
		XiandaApplication.setCar(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tabs are built from the Intent that MainActivity started, so they open as at a real
		// start.
		TabActivity tab = Robolectric.buildActivity(TabActivity.class, AppTestSupport.nextStarted(main, TabActivity.class)).setup().visible().get();
		Intent pull;
		// This loop consumes the started services in order and stops at the first
		// XiandaIntentServices intent.
		while (!XiandaIntentServices.class.getName().equals((pull = shadowOf(main).getNextStartedService()).getComponent().getClassName()))
			;
		Robolectric.buildIntentService(XiandaIntentServices.class, pull).handleIntent();
		// The badge reads 4: three mangos plus one apple, counted in units.
		waitFor("the badge", () -> shows(tab.findViewById(R.id.car_num), "4"));
	}

	/** The cart tab of the tabs, once shown. */
	private static View cartTab() throws Exception {
		// Nothing waits here for the cart, so callers wait for the state they check.
		TabActivity tab = CartTestSupport.tabs();
		tab.findViewById(R.id.car).performClick();
		return tab.getWindow().getDecorView();
	}

	/** The next screen that the app starts. */
	private static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		// The poll is on the whole application, so a start from any activity or fragment is
		// caught.
		waitFor("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String lines(JsonObject order) {
		List<String> lines = new java.util.ArrayList<String>();
		for (com.google.gson.JsonElement item : order.getAsJsonArray("fruits")) {
			JsonObject line = item.getAsJsonObject();
			// Each line reads as itemcd, quantity and unit price, for example "F1001 x2 29.90".
			lines.add(line.get("itemcd").getAsString() + " x" + line.get("num").getAsString() + " " + line.get("price").getAsString());
		}
		// Sorting makes the string independent of the order in which the server stored the lines.
		java.util.Collections.sort(lines);
		return lines.toString();
	}
}
