package com.fenvalin.activity.tab.user.balance;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.user.UserFragment;
import com.fenvalin.dialog.RechargeDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The way to the balance screens that the balance tests share: the user tab, an option, paying. */
final class BalanceTestSupport {

	private BalanceTestSupport() {
	}

	/** The logged-in user's tab, once the home tab has found the group and the tab shows the account. */
	static TabActivity userTab() throws Exception {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		waitFor("the nearest group", () -> XiandaApplication.getGroup().getGroupcd() != null);
		tab.findViewById(R.id.user).performClick();
		View root = tab.getFragmentManager().findFragmentByTag(UserFragment.class.getSimpleName()).getView();
		waitFor("the account", () -> shows(root, "余额:￥0"));
		return tab;
	}

	/** My balance, opened from the user tab, once its recharge options are shown. */
	static MyBalanceActivity openBalance() throws Exception {
		TabActivity tab = userTab();
		tab.getFragmentManager().findFragmentByTag(UserFragment.class.getSimpleName()).getView()
				.findViewById(R.id.my_account).performClick();
		Intent next = nextStarted(tab, MyBalanceActivity.class);
		MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class, next).setup().visible().get();
		waitFor("the recharge options", () -> ((ViewGroup) balance.findViewById(R.id.balance_list)).getChildCount() == 3);
		return balance;
	}

	/** Taps the recharge option that shows the text (e.g. "100元"): the RechargeActivity Intent it starts. */
	static Intent choose(MyBalanceActivity balance, String option) throws Exception {
		ViewGroup grid = (ViewGroup) balance.findViewById(R.id.balance_list);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView price = (TextView) grid.getChildAt(i).findViewById(R.id.balance_show_price);
			if (option.equals(price.getText().toString())) {
				((View) price.getParent()).performClick();
				return nextStarted(balance, RechargeActivity.class);
			}
		}
		throw new AssertionError("no recharge option " + option);
	}

	/** Taps the pay way (0 for none), then 立即支付 and the dialog's 确定充值. */
	static void pay(RechargeActivity recharge, int payWayId) {
		if (payWayId != 0)
			((View) recharge.findViewById(payWayId).getParent()).performClick();
		// The dialog is one for the whole app: close one that an earlier test left open.
		RechargeDialog.getInstance().disMiss();
		recharge.findViewById(R.id.btn_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_recharge_hint).performClick();
	}

	/** Recharges the option with the pay way through the recharge screen: the server's recharge. */
	static JsonObject recharge(MyBalanceActivity balance, String option, int payWayId) throws Exception {
		String userid = XiandaApplication.getUser_2().getId();
		int before = rechargesOf(userid).size();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, choose(balance, option)).setup().visible().get();
		pay(recharge, payWayId);
		waitFor("the recharge on the server", () -> rechargesOf(userid).size() > before);
		return rechargesOf(userid).get(before).getAsJsonObject();
	}

	/** The user's recharges that the server keeps, oldest first. */
	static JsonArray rechargesOf(String userid) {
		JsonArray all = SERVER.data().getAsJsonArray("recharges");
		JsonArray mine = new JsonArray();
		// By index: the server may add one meanwhile (it adds each one whole).
		for (int i = 0; i < all.size(); i++)
			if (userid.equals(all.get(i).getAsJsonObject().get("userid").getAsString()))
				mine.add(all.get(i));
		return mine;
	}

	/** The account that the server keeps for the user id. */
	static JsonObject account(String userid) {
		for (JsonElement item : SERVER.data().getAsJsonArray("users"))
			if (userid.equals(item.getAsJsonObject().get("id").getAsString()))
				return item.getAsJsonObject();
		throw new AssertionError("no account " + userid);
	}
}
