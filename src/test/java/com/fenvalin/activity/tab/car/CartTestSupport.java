package com.fenvalin.activity.tab.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.GroupParse;
import com.fenvalin.bean.Fruit;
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
