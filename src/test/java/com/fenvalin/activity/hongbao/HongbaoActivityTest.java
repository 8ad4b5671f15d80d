/*
 * Runs HongbaoActivity in two ways and checks what it lists and what it hands back. The first test
 * logs in and reaches the activity through the user tab, then checks the rows' order, texts and
 * which rows respond to clicks. The second test starts the activity directly with a bundle of
 * tickets, the way an order would, and picks one. It then checks that the activity finishes and
 * carries the picked ticket in its result. The ticket helper builds the beans for that bundle, all
 * with the same validity period.
 */
package com.fenvalin.activity.hongbao;

import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.next;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.category.CatalogTestSupport;
import com.fenvalin.bean.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** J14: the user tab's hongbao entry lists the user's hongbaos, usable first; J15: a ticket picked for the order goes back to it. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoActivityTest {

	@Test
	public void myHongbaosListUsableOnesFirstAndGreyTheExpired() throws Exception {
		// The logged-in user decides which hongbaos the server returns, and the assertions below
		// expect this user to have exactly four.
		AppTestSupport.login("13900000041");
		TabActivity tab = CatalogTestSupport.tabs();
		tab.findViewById(R.id.user).performClick();
		tab.findViewById(R.id.my_hongbao_icon).performClick();
		HongbaoActivity hongbaos = next(tab, HongbaoActivity.class);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) hongbaos
				.findViewById(R.id.hongbao_xlist)).getRefreshableView();
		// The rows arrive asynchronously, so reading children before the list is shown and holds
		// four rows would find fewer or none.
		waitFor("the four hongbaos", () -> list.isShown() && list.getChildCount() == 4);
		assertEquals("新人红包", text(list.getChildAt(0), R.id.hongbao_discription));
		assertEquals("9折", text(list.getChildAt(2), R.id.hongbao_coin));
		assertEquals("端午红包", text(list.getChildAt(3), R.id.hongbao_discription));
		assertEquals("有效期:2024-06-01至2024-06-12", text(list.getChildAt(3), R.id.hongbao_timer));
		// The first row is a usable hongbao and accepts clicks, while the expired last row does
		// not, which is how the list greys it.
		assertTrue(list.getChildAt(0).isClickable());
		assertFalse(list.getChildAt(3).isClickable());
	}

	@Test
	public void pickedTicketGoesBackToTheOrder() throws Exception {
		List<Order.DataBean.TicketInfoBean> tickets = new ArrayList<>();
		tickets.add(ticket("新人红包", "10", "全场抵扣"));
		tickets.add(ticket("车厘子满99减20", "20", "商品满减"));
		// As the order confirmation (OrderSubActivity, rl_order_hb) starts it.
		Bundle bundle = new Bundle();
		// List is not itself Serializable, but the ArrayList built above is, so the cast holds at
		// runtime.
		bundle.putSerializable("hongbaouse", (Serializable) tickets);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HongbaoActivity.class);
		intent.putExtras(bundle);
		// visible() attaches the window so the list lays out its rows and getChildAt finds them.
		HongbaoActivity picker = Robolectric.buildActivity(HongbaoActivity.class, intent).setup().visible().get();
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) picker
				.findViewById(R.id.hongbao_xlist)).getRefreshableView();
		waitFor("the two tickets", () -> list.getChildCount() == 2);
		// The second ticket was built with money "20", and the row shows it with the currency sign
		// in front.
		assertEquals("¥20", text(list.getChildAt(1), R.id.hongbao_coin));
		// The period text joins the helper's fixed start and end dates, so every ticket row reads
		// the same here.
		assertEquals("有效期:2024-06-01至2030-12-31", text(list.getChildAt(1), R.id.hongbao_timer));

		list.getChildAt(1).performClick();
		assertTrue(picker.isFinishing());
		// The result code is the one this picker sets when a ticket is chosen.
		assertEquals(2252, shadowOf(picker).getResultCode());
		Order.DataBean.TicketInfoBean picked = (Order.DataBean.TicketInfoBean) shadowOf(picker).getResultIntent()
				.getSerializableExtra("hongbao");
		assertEquals("车厘子满99减20", picked.getName());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.hongbao_foot).getVisibility());
	}

	/**
	 * The name also serves as the id, so two tickets with different names never share an id.
	 */
	private static Order.DataBean.TicketInfoBean ticket(String name, String money, String type) {
		Order.DataBean.TicketInfoBean ticket = new Order.DataBean.TicketInfoBean();
		ticket.setId(name);
		ticket.setName(name);
		ticket.setMoney(money);
		ticket.setType(type);
		ticket.setStarttime("2024-06-01");
		ticket.setEndtime("2030-12-31");
		return ticket;
	}
}
