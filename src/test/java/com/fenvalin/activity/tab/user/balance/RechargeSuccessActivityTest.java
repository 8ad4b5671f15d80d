/*
 * afterRecharge builds the screen that each test starts from. It logs in, opens my balance, reads
 * the chosen option's BalanceRule and makes a recharge through the recharge screen; when asked, it
 * also sets that recharge's paid flag in SERVER's data. The tests then claim the gift of a 500
 * option, and send one to an address and a new contact picked through ShipAddrActivity and
 * ShipContactActivity. They also check that a gift for an unpaid recharge is refused and that the
 * 100 option, which has no gift, leads to shopping instead. Gift outcomes are checked on the gift
 * object inside the user's recharge record.
 */
package com.fenvalin.activity.tab.user.balance;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.suborder.shipInfo.ShipAddrActivity;
import com.fenvalin.activity.suborder.shipInfo.ShipContactActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.car.CartTestSupport;
import com.fenvalin.bean.BalanceRule;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J8: the recharge-done screen and its gift fruit. It is reached only after a paid recharge, which
 * billing can't give here, so each test makes a recharge through the recharge screen, marks it paid
 * on the server itself where the test needs it, and starts the screen with the Intent that
 * RechargeActivity.goSuccess builds.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeSuccessActivityTest {

	/** The recharge-done screen for the option's recharge, paid when paid is true. */
	private static RechargeSuccessActivity afterRecharge(String phone, String option, boolean paid) throws Exception {
		AppTestSupport.locationOn();
		AppTestSupport.login(phone);
		MyBalanceActivity balance = BalanceTestSupport.openBalance();
		// This first choose only reads the option's rule. The recharge call below taps the same
		// option again to pay.
		BalanceRule rule = (BalanceRule) BalanceTestSupport.choose(balance, option).getSerializableExtra("balance");
		// The returned object is the element of SERVER's recharges array, since Gson's
		// JsonArray.add stores the element itself. Setting paid on it therefore changes what
		// SERVER answers.
		JsonObject recharge = BalanceTestSupport.recharge(balance, option, R.id.zfb_pay_way);
		if (paid)
			recharge.addProperty("paid", true);
		// The recharge id ties the later gift claim to this record.
		Intent done = new Intent(RuntimeEnvironment.getApplication(), RechargeSuccessActivity.class);
		done.putExtra("balance", rule);
		done.putExtra("id", recharge.get("id").getAsString());
		return Robolectric.buildActivity(RechargeSuccessActivity.class, done).setup().visible().get();
	}

	@Test
	public void paidRechargeClaimsItsGiftFruit() throws Exception {
		RechargeSuccessActivity done = afterRecharge("13800000321", "500元", true);
		View root = done.getWindow().getDecorView();
		// The 500 option carries a gift fruit, and its name, specs and price all show.
		assertTrue(shows(root, "烟台红富士苹果") && shows(root, "5斤装,10斤装") && shows(root, "29.90"));
		Button receive = (Button) done.findViewById(R.id.receive_gift);
		assertEquals("立即领取", receive.getText().toString());
		receive.performClick();
		nextStarted(done, PostGiftSuccessActivity.class);
		assertTrue(done.isFinishing());
		// The user id is taken from the last newPostGift request, so the gift is checked on the
		// record of the user who claimed it. get(0) is that user's only recharge.
		JsonObject gift = BalanceTestSupport.rechargesOf(AppTestSupport.SERVER.lastRequest("newPostGift").get("userid"))
				.get(0).getAsJsonObject().getAsJsonObject("gift");
		assertEquals("F1001", gift.get("itemcd").getAsString());
		assertEquals("G1001", gift.get("groupcd").getAsString());
	}

	@Test
	public void giftGoesToThePickedAddressAndContact() throws Exception {
		RechargeSuccessActivity done = afterRecharge("13800000324", "500元", true);
		View root = done.getWindow().getDecorView();
		String userid = XiandaApplication.getUser_2().getId();
		// Saves an address for the user on SERVER before ShipAddrActivity loads its list.
		CartTestSupport.savedAddress(userid, "苏晓禾");
		((View) done.findViewById(R.id.gift_address).getParent()).performClick();
		// The exact Intent is kept so that the result can be returned to done for this same
		// request.
		Intent open = nextStarted(done, ShipAddrActivity.class);
		ShipAddrActivity addresses = Robolectric.buildActivity(ShipAddrActivity.class, open).setup().visible().get();
		ListView list = (ListView) addresses.findViewById(R.id.shipaddr_list);
		waitFor("the address", () -> shows(list, "苏晓禾"));
		list.getChildAt(0).findViewById(R.id.item_shipaddr_child).performClick();
		// Robolectric does not route a result back by itself. The result code and Intent that the
		// row tap set on the address screen are handed to done with receiveResult.
		shadowOf(done).receiveResult(open, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		// The screen now shows the picked address.
		assertTrue(shows(root, "北京市东城区东四十条3号楼1单元"));

		done.findViewById(R.id.cantact_group).performClick();
		open = nextStarted(done, ShipContactActivity.class);
		ShipContactActivity contacts = Robolectric.buildActivity(ShipContactActivity.class, open).setup().visible().get();
		// The add button opens a dialog holding the name and phone fields.
		contacts.findViewById(R.id.shipcontact_add).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.shipcontact_name)).setText("林小满");
		((EditText) dialog.findViewById(R.id.shipcontact_phone)).setText("13912345678");
		dialog.findViewById(R.id.shipcontact_save).performClick();
		ListView people = (ListView) contacts.findViewById(R.id.shipcontact_list);
		waitFor("the new contact", () -> shows(people, "林小满"));
		people.getChildAt(0).findViewById(R.id.item_shipcontact_child).performClick();
		// As with the address, the picked contact is returned to done by hand.
		shadowOf(done).receiveResult(open, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertTrue(shows(root, "林小满") && shows(root, "13912345678"));

		done.findViewById(R.id.receive_gift).performClick();
		nextStarted(done, PostGiftSuccessActivity.class);
		JsonObject gift = BalanceTestSupport.rechargesOf(userid).get(0).getAsJsonObject().getAsJsonObject("gift");
		// The gift record must carry the address, name and mobile picked above, joined with spaces
		// so that one comparison checks all three.
		assertEquals("北京市东城区东四十条3号楼1单元 林小满 13912345678", gift.get("address").getAsString() + " "
				+ gift.get("name").getAsString() + " " + gift.get("mobile").getAsString());
	}

	@Test
	public void giftOfUnpaidRechargeIsRefused() throws Exception {
		RechargeSuccessActivity done = afterRecharge("13800000322", "500元", false);
		done.findViewById(R.id.receive_gift).performClick();
		// Claiming the gift of an unpaid recharge is refused with a toast, and the screen stays
		// open so the user can retry.
		waitFor("the refusal", () -> ShadowToast.showedToast("领取失败，请重试"));
		assertFalse(done.isFinishing());
	}

	@Test
	public void rechargeWithoutGiftGoesShopping() throws Exception {
		// The 100 option has no gift fruit, so the button reads 去购物 and starts TabActivity instead
		// of the gift flow.
		RechargeSuccessActivity done = afterRecharge("13800000323", "100元", true);
		Button receive = (Button) done.findViewById(R.id.receive_gift);
		assertEquals("去购物", receive.getText().toString());
		assertFalse(shows(done.getWindow().getDecorView(), "烟台红富士苹果"));
		receive.performClick();
		nextStarted(done, TabActivity.class);
		assertTrue(done.isFinishing());
	}
}
