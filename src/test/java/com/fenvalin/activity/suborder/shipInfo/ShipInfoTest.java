/*
 * Walks the screens the order confirmation opens for their results: the address list, the address
 * editor with its map pick, the delivery way and date picker, and the goods list. Each child
 * screen is built by hand from the intent the confirmation started. Its result is passed back with
 * receiveResult, because Robolectric records intents without running them. The checks compare what
 * the confirmation shows with the address and order rows in the shared server data, which the
 * helpers at the end look up.
 */
package com.fenvalin.activity.suborder.shipInfo;

import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.confirmation;
import static com.fenvalin.activity.tab.car.CartTestSupport.savedAddress;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.StandInPosition;
import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.leader.BaiduLocationActivity;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.bean.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens the order confirmation opens: addresses, delivery way and date, the goods list. */
@RunWith(RobolectricTestRunner.class)
public class ShipInfoTest {

	@Test
	public void pickingAnotherAddressMakesItTheOrdersAndTheDefault() throws Exception {
		User user = AppTestSupport.login("13600000001");
		savedAddress(user.getId(), "周一");
		// Two saved addresses are set up, and the first one made is the default the confirmation
		// opens with.
		final JsonObject other = savedAddress(user.getId(), "吴二");
		OrderSubActivity order = confirmation("F3002x1");
		final View confirm = order.getWindow().getDecorView();
		waitFor("the default address", () -> text(confirm, R.id.tv_order_name).equals("周一"));
		confirm.findViewById(R.id.ll_order_add).performClick();
		Intent open = AppTestSupport.nextStarted(order);
		ShipAddrActivity list = Robolectric.buildActivity(ShipAddrActivity.class, open).setup().visible().get();
		final View root = list.getWindow().getDecorView();
		waitFor("both addresses", () -> addressRow(root, "周一") != null && addressRow(root, "吴二") != null);
		// The current default is marked by its selected title.
		assertTrue(addressRow(root, "周一").findViewById(R.id.item_shipaddr_title).isSelected());

		// Picking a row closes the list at once, while the server marks that address default
		// later, so the new default is polled.
		addressRow(root, "吴二").findViewById(R.id.item_shipaddr_child).performClick();
		assertTrue(list.isFinishing());
		waitFor("the new default", () -> other.get("isDefault").getAsBoolean());
		shadowOf(order).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("吴二", text(confirm, R.id.tv_order_name));
	}

	@Test
	public void addressesAreMadeEditedAndDeleted() throws Exception {
		User user = AppTestSupport.login("13600000002");
		OrderSubActivity order = confirmation("F3002x1");
		final View confirm = order.getWindow().getDecorView();
		// With no saved address, the confirmation shows the prompt to add one instead of a name.
		waitFor("the prompt for an address", () -> confirm.findViewById(R.id.tv_order_newadd).isShown());
		confirm.findViewById(R.id.tv_order_newadd).performClick();
		Intent open = AppTestSupport.nextStarted(order);
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, open).setup().visible().get();
		fill(edit, R.id.edit_addr_name, "郑三");
		fill(edit, R.id.edit_addr_tel, "13812345678");
		fill(edit, R.id.edit_addr_info, "5号楼2单元");
		// tv_address_com picks the type that is saved as 公司.
		edit.findViewById(R.id.tv_address_com).performClick();
		edit.findViewById(R.id.editaddr_choosezone).performClick();
		Intent map = AppTestSupport.nextStarted(edit);
		assertEquals(BaiduLocationActivity.class.getName(), map.getComponent().getClassName());
		// The map screen's answer is fed in by hand with the lat, lng and name extras the editor
		// reads.
		shadowOf(edit).receiveResult(map, 0x6972, new Intent().putExtra("lat", "39.93").putExtra("lng", "116.43").putExtra("name", "东四十条"));
		waitFor("the place", () -> text(edit.getWindow().getDecorView(), R.id.edit_addr_zonename).equals("东四十条"));
		edit.findViewById(R.id.edit_addr_save).performClick();
		waitFor("the new address saved", () -> edit.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = address(user.getId(), "郑三");
		// Longitude goes to jingdu and latitude to weidu, and the zone matches
		// StandInPosition.DISTRICT. The first address becomes the default.
		assertEquals(StandInPosition.DISTRICT + " 东四十条 5号楼2单元 公司 116.43 39.93 true", saved.get("zone").getAsString() + " "
				+ saved.get("address").getAsString() + " " + saved.get("addressDetail").getAsString() + " "
				+ saved.get("addtype").getAsString() + " " + saved.get("jingdu").getAsString() + " "
				+ saved.get("weidu").getAsString() + " " + saved.get("isDefault").getAsBoolean());
		shadowOf(order).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("郑三", text(confirm, R.id.tv_order_name));

		// from the address list: edit keeps the type it had, delete takes it away
		confirm.findViewById(R.id.ll_order_add).performClick();
		ShipAddrActivity list = Robolectric.buildActivity(ShipAddrActivity.class, AppTestSupport.nextStarted(order)).setup().visible().get();
		final View root = list.getWindow().getDecorView();
		waitFor("the address", () -> addressRow(root, "郑三") != null);
		addressRow(root, "郑三").findViewById(R.id.item_shipaddr_edit).performClick();
		Intent change = AppTestSupport.nextStarted(list);
		EditAddressActivity again = Robolectric.buildActivity(EditAddressActivity.class, change).setup().visible().get();
		fill(again, R.id.edit_addr_name, "郑四");
		// This edit saves through the view tagged rightsave, and the type chosen before stays 公司.
		again.getWindow().getDecorView().findViewWithTag("rightsave").performClick();
		waitFor("the change saved", () -> again.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// saved is the same server object found earlier, so the change shows in it without a new
		// lookup.
		assertEquals("郑四 公司", saved.get("name").getAsString() + " " + saved.get("addtype").getAsString());
		shadowOf(list).receiveResult(change, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		waitFor("the changed address", () -> addressRow(root, "郑四") != null);

		addressRow(root, "郑四").findViewById(R.id.item_shipaddr_edit).performClick();
		Intent remove = AppTestSupport.nextStarted(list);
		EditAddressActivity last = Robolectric.buildActivity(EditAddressActivity.class, remove).setup().visible().get();
		// On this later opening the bottom button reads 删  除, and clicking it deletes the address
		// instead of saving.
		assertEquals("删  除", text(last.getWindow().getDecorView(), R.id.edit_addr_save));
		last.findViewById(R.id.edit_addr_save).performClick();
		waitFor("the address deleted", () -> last.isFinishing());
		assertNull(address(user.getId(), "郑四"));
		shadowOf(list).receiveResult(remove, shadowOf(last).getResultCode(), shadowOf(last).getResultIntent());
		// With the only address gone, the list shows its empty view.
		waitFor("no address left", () -> root.findViewById(R.id.empty_group).isShown());
	}

	@Test
	public void pickupOnADeliveryDayDropsTheFee() throws Exception {
		User user = AppTestSupport.login("13600000003");
		savedAddress(user.getId(), "冯五");
		OrderSubActivity order = confirmation("F3002x1");
		final View confirm = order.getWindow().getDecorView();
		waitFor("the default address", () -> text(confirm, R.id.tv_order_name).equals("冯五"));
		// Before any change, the 10.00 fee is part of the 25.80 due.
		assertEquals("应付: ￥25.80", text(confirm, R.id.tv_order_pay));
		confirm.findViewById(R.id.ll_order_time).performClick();
		Intent open = AppTestSupport.nextStarted(order);
		SwitchPsWayActivity way = Robolectric.buildActivity(SwitchPsWayActivity.class, open).setup().visible().get();
		LinearLayout dates = (LinearLayout) way.findViewById(R.id.ll_ship_dates);
		// There are seven date rows, and the first is tomorrow, as the saved shipdate below shows.
		assertEquals(7, dates.getChildCount());
		assertEquals("运费：￥10.00", text(way.getWindow().getDecorView(), R.id.tv_ship_fee));

		// the group delivers on Saturdays; only a delivery day offers pickup
		int saturday = DayOfWeek.SATURDAY.getValue() - LocalDate.now().plusDays(1).getDayOfWeek().getValue();
		// Java's % keeps the sign of the left side, so 7 is added first to keep the index in 0..6.
		saturday = (saturday + 7) % 7;
		dates.getChildAt(saturday).performClick();
		assertTrue(way.findViewById(R.id.ll_ship_zt).isShown());
		way.findViewById(R.id.ll_ship_zt).performClick();
		// Choosing pickup shows the group's pickup address.
		assertEquals("北京市东城区东长安街1号", text(way.getWindow().getDecorView(), R.id.tv_ship_ztadd));
		way.findViewById(R.id.tv_ship_confirm).performClick();
		shadowOf(order).receiveResult(open, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
		assertEquals("自提", text(confirm, R.id.tv_order_addtype));
		assertTrue(text(confirm, R.id.tv_order_time).endsWith("(水果日)"));
		// Pickup drops the fee, so 25.80 − 10.00 = 15.80.
		assertEquals("应付: ￥15.80", text(confirm, R.id.tv_order_pay));

		confirm.findViewById(R.id.tv_order_submit).performClick();
		JsonArray orders = AppTestSupport.SERVER.data().getAsJsonArray("orders");
		final JsonObject saved = orders.get(orders.size() - 1).getAsJsonObject();
		waitFor("the submit", () -> saved.has("price"));
		// The saved address is the zone name joined to the pickup address. shipdate is the picked
		// Saturday, tomorrow plus the row index.
		assertEquals("自提 0.00 15.80 东城北京市东城区东长安街1号 " + LocalDate.now().plusDays(1 + saturday),
				saved.get("peisongType").getAsString() + " " + saved.get("fee").getAsString() + " "
						+ saved.get("price").getAsString() + " " + saved.get("address").getAsString() + " "
						+ saved.get("shipdate").getAsString());
	}

	@Test
	public void goodsListShowsTheLinesWithTheirGiftsAndLeadsBackToTheCart() throws Exception {
		AppTestSupport.login("13600000004");
		// Two F1002 earn a gift line, so the goods list must show a ×2 line and a ×1 line.
		OrderSubActivity order = confirmation("F1002x2");
		order.findViewById(R.id.layout_list_item1).performClick();
		Intent open = AppTestSupport.nextStarted(order);
		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, open).setup().visible().get();
		final View root = goods.getWindow().getDecorView();
		waitFor("the lines", () -> AppTestSupport.shows(root, "砀山酥梨") && AppTestSupport.shows(root, "徐闻菠萝"));
		assertTrue(AppTestSupport.shows(root, "×2"));
		assertTrue(AppTestSupport.shows(root, "×1"));
		assertTrue(AppTestSupport.shows(root, "￥19.90"));

		// Going back to edit closes the goods list, and once its result is passed on, the
		// confirmation closes too.
		root.findViewById(R.id.edit_goodslist).performClick();
		assertTrue(goods.isFinishing());
		shadowOf(order).receiveResult(open, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
		assertTrue(order.isFinishing());
	}

	private static void fill(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.setText(text);
	}

	/** The address list's row that shows the name, or null. */
	private static View addressRow(View root, String name) {
		// Only shown rows count, so hidden rows are skipped, and the first match in depth-first
		// order is returned.
		if (root.getId() == R.id.item_shipaddr_swipe && root.isShown()
				&& name.equals(((TextView) root.findViewById(R.id.item_shipaddr_name)).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = addressRow(((ViewGroup) root).getChildAt(i), name);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The user's address of that name on the server, or null. */
	private static JsonObject address(String userId, String name) {
		// Scans the shared addresses array in order. The first row matching both user id and name
		// wins, and a deleted address gives null.
		for (JsonElement item : AppTestSupport.SERVER.data().getAsJsonArray("addresses")) {
			JsonObject address = item.getAsJsonObject();
			if (userId.equals(address.get("userId").getAsString()) && name.equals(address.get("name").getAsString()))
				return address;
		}
		return null;
	}
}
