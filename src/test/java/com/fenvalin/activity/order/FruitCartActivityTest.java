/*
 * Follows the fruit card from the order confirmation. The card screen is opened for its result,
 * three codes are queried, and the usable card is sent back to lower the amount due. The submit
 * must then store the card and both amounts on the server order and empty the card's balance.
 */
package com.fenvalin.activity.order;

import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.confirmation;
import static com.fenvalin.activity.tab.car.CartTestSupport.savedAddress;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.bean.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The fruit card: looked up by its code, used on the order, and taken from at the submit. */
@RunWith(RobolectricTestRunner.class)
public class FruitCartActivityTest {

	@Test
	public void fruitCardPaysPartOfTheOrder() throws Exception {
		User user = AppTestSupport.login("13700000002");
		savedAddress(user.getId(), "钱七");
		OrderSubActivity order = confirmation("F2001x1");
		final View confirm = order.getWindow().getDecorView();
		waitFor("the default address", () -> text(confirm, R.id.tv_order_name).equals("钱七"));
		confirm.findViewById(R.id.rl_order_card).performClick();
		Intent open = AppTestSupport.nextStarted(order);
		FruitCartActivity card = Robolectric.buildActivity(FruitCartActivity.class, open).setup().visible().get();
		final View root = card.getWindow().getDecorView();
		EditText code = (EditText) root.findViewById(R.id.fruitcart_num);

		// A code the server does not know only raises a toast, and the screen stays open for
		// another query.
		code.setText("FC0000");
		root.findViewById(R.id.fruitcart_query).performClick();
		waitFor("no such card", () -> "时光卡不存在".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("FC20230002");
		root.findViewById(R.id.fruitcart_query).performClick();
		// This card's date ends on 2023-12-31, and the test expects using it to give the 余额不足
		// toast.
		waitFor("the old card", () -> text(root, R.id.fruitcart_timer).endsWith("2023-12-31"));
		root.findViewById(R.id.fruitcart_usered).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

		code.setText("FC20240001");
		root.findViewById(R.id.fruitcart_query).performClick();
		waitFor("the card", () -> text(root, R.id.fruitcart_coin).equals("卡内余额:￥50.00")
				&& text(root, R.id.fruitcart_timer).endsWith("2030-12-31"));
		root.findViewById(R.id.fruitcart_usered).performClick();
		// The card screen answers with OrderSubActivity.CODE_CART. The result is handed to the
		// order by hand, because Robolectric does not pass results between activities built
		// separately.
		assertEquals(OrderSubActivity.CODE_CART, shadowOf(card).getResultCode());
		shadowOf(order).receiveResult(open, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals("- ￥50.00", text(confirm, R.id.tv_order_card));
		// 49.00 due means the order came to 49.00 + 50.00 = 99.00, the same price the Alipay test
		// saves for one F2001.
		assertEquals("应付: ￥49.00", text(confirm, R.id.tv_order_pay));

		confirm.findViewById(R.id.tv_order_submit).performClick();
		JsonArray orders = AppTestSupport.SERVER.data().getAsJsonArray("orders");
		final JsonObject saved = orders.get(orders.size() - 1).getAsJsonObject();
		// The submit is asynchronous, so the test polls the last server order until it carries a
		// price.
		waitFor("the submit", () -> saved.has("price"));
		assertEquals("FC20240001 50.00 49.00", saved.get("card").getAsString() + " "
				+ saved.get("cardMoney").getAsString() + " " + saved.get("price").getAsString());
		// The whole 50.00 is spent, so the first card in the server data drops to 0.00.
		assertEquals("0.00", AppTestSupport.SERVER.data().getAsJsonArray("fruitCards").get(0).getAsJsonObject().get("money").getAsString());
	}
}
