package com.fenvalin.activity.tab.category;

import static com.fenvalin.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.Fruit;

import org.robolectric.Robolectric;

/** What the catalog tests share: the tabs of the nearest group, screens that a screen starts, views by their text. */
public class CatalogTestSupport {

	public static final String LEADERBUY = "com.fenvalin.fruit.buyway.leaderbuy";
	public static final String FREEBUY = "com.fenvalin.fruit.buyway.freebuy";

	/** The tabs, once the home tab has found the nearest group (东城果友圈, which sells all the seeded fruits). */
	public static TabActivity tabs() throws Exception {
		AppTestSupport.locationOn();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		waitFor("the nearest group", () -> "G1001".equals(XiandaApplication.getGroup().getGroupcd()));
		return tab;
	}

	/** The screen that the activity starts next, made and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity activity, Class<T> type) throws Exception {
		Intent intent = AppTestSupport.nextStarted(activity);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** The first shown view under root whose text is this text, or null. */
	public static View withText(View root, String text) {
		if (root == null || !root.isShown())
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The shown view with this id under the nearest ancestor of the view with this text that holds one, or null. */
	public static View inRowOf(View root, String text, int id) {
		View view = withText(root, text);
		while (view != null) {
			View found = view.findViewById(id);
			if (found != null)
				return found;
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return null;
	}

	/** Taps the share dialog's WeChat button once the share text has come (before, a tap only asks to wait). */
	public static void shareWhenReady(final android.app.Dialog share) throws Exception {
		waitFor("the share text", () -> {
			int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
			share.findViewById(com.fenvalin.R.id.weixin_icon).performClick();
			return org.robolectric.shadows.ShadowToast.shownToastCount() == toasts;
		});
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** How many of the item the app's cart holds under the buy way. */
	public static int inCart(String itemcd, String buyWay) throws Exception {
		Fruit key = new Fruit();
		key.setItemcd(itemcd);
		key.setBuyWay(buyWay);
		Integer num = XiandaApplication.getCar().get(key);
		return num == null ? 0 : num;
	}
}
