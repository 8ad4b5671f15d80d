package com.fenvalin.activity.tab.car;

import static com.fenvalin.AppTestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.GroupParse;
import com.fenvalin.bean.Fruit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** What the cart and order tests share: fruits put into the cart as the home tab does, and the cart tab. */
public class CartTestSupport {

	public static final String LEADERBUY = "com.fenvalin.fruit.buyway.leaderbuy";

	/** Puts num of the seeded fruit into the cart, as the home tab's add button does. */
	public static Fruit addToCart(String itemcd, int num) throws Exception {
		Fruit fruit = GroupParse.parseFruitNew(new JSONObject(seeded(itemcd).toString()));
		fruit.setBuyWay(LEADERBUY);
		for (int i = 0; i < num; i++)
			XiandaApplication.addCar(fruit);
		return fruit;
	}

	/** The server's fruit of this itemcd. */
	public static JsonObject seeded(String itemcd) {
		for (JsonElement item : AppTestSupport.SERVER.data().getAsJsonArray("fruits"))
			if (itemcd.equals(item.getAsJsonObject().get("itemcd").getAsString()))
				return item.getAsJsonObject();
		return null;
	}

	/** The tabs, once the home tab has found the nearest group (东城果友圈). */
	public static TabActivity tabs() throws Exception {
		AppTestSupport.locationOn();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		AppTestSupport.waitFor("the nearest group", () -> "G1001".equals(XiandaApplication.getGroup().getGroupcd()));
		return tab;
	}

	/**
	 * Fills the cart ("F1001x2", ...), submits it from the cart tab and opens the order
	 * confirmation that it starts, once its address, balance and dates have come.
	 */
	public static OrderSubActivity confirmation(String... items) throws Exception {
		for (String item : items)
			addToCart(item.split("x")[0], Integer.parseInt(item.split("x")[1]));
		TabActivity tab = tabs();
		tab.findViewById(R.id.car).performClick();
		final View root = tab.getWindow().getDecorView();
		waitFor("the cart, all selected", () -> root.findViewById(R.id.cart_rel).isShown()
				&& ((CheckBox) root.findViewById(R.id.cart_all_selected)).isChecked());
		root.findViewById(R.id.cart_submit).performClick();
		Intent confirm = AppTestSupport.nextStarted(tab);
		final OrderSubActivity order = Robolectric.buildActivity(OrderSubActivity.class, confirm).setup().visible().get();
		waitFor("the balance and the dates", () -> !text(order.getWindow().getDecorView(), R.id.tv_order_ye).isEmpty()
				&& !text(order.getWindow().getDecorView(), R.id.tv_order_time).isEmpty());
		return order;
	}

	/** The server's account of the user, whose balance a test may set. */
	public static JsonObject account(String id) {
		for (JsonElement item : AppTestSupport.SERVER.data().getAsJsonArray("users"))
			if (id.equals(item.getAsJsonObject().get("id").getAsString()))
				return item.getAsJsonObject();
		return null;
	}

	/** A saved address of the user on the server, the default one when it is the first. */
	public static JsonObject savedAddress(String userId, String name) {
		JsonArray addresses = AppTestSupport.SERVER.data().getAsJsonArray("addresses");
		JsonObject address = new JsonObject();
		address.addProperty("id", 100 + addresses.size());
		address.addProperty("userId", Integer.parseInt(userId));
		address.addProperty("city", "BJ");
		address.addProperty("zone", "东城区");
		address.addProperty("range", "");
		address.addProperty("name", name);
		address.addProperty("tel", "13911112222");
		address.addProperty("address", "北京市东城区东四十条");
		address.addProperty("addressDetail", "3号楼1单元");
		address.addProperty("addtype", "住宅");
		address.addProperty("jingdu", "116.43");
		address.addProperty("weidu", "39.93");
		boolean first = true;
		for (JsonElement item : addresses)
			first &= !userId.equals(item.getAsJsonObject().get("userId").getAsString());
		address.addProperty("isDefault", first);
		address.addProperty("created", "2024-06-01 10:00:00");
		addresses.add(address);
		return address;
	}

	/** The cart row (item_cart_children) that shows the fruit's name, or null. */
	public static View row(View root, String name) {
		if (root instanceof ViewGroup) {
			if (root.getId() == R.id.cart_child_body && root.isShown()) {
				TextView text = (TextView) root.findViewById(R.id.cart_child_name);
				if (text != null && name.equals(text.getText().toString()))
					return root;
			}
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
