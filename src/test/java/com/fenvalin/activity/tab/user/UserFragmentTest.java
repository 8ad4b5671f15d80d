/*
 * Drives the user tab of TabActivity under Robolectric through four account states: logged out, a
 * phone login, a phone login tapping its bind prompt, and a WeChat account binding a phone. Each
 * test turns location on, builds the tab with userTab and reads the UserFragment's own view
 * through userView. It then waits with waitFor until the expected text shows before tapping, and
 * uses nextStarted to check which activity a tap starts. The last test follows the bind into
 * BindPhoneActivity and checks both the app's user and the account that SERVER keeps.
 */
package com.fenvalin.activity.tab.user;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.user.settting.SettingActivity;
import com.fenvalin.bean.User;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal centre tab: the account, the way to login, settings and the two bind prompts. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

	/**
	 * Builds, starts and shows a TabActivity, then taps the R.id.user button so that UserFragment
	 * is added before userView looks it up.
	 */
	private static TabActivity userTab() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		tab.findViewById(R.id.user).performClick();
		return tab;
	}

	/** The user tab's own views (other tabs reuse some of its ids). */
	private static View userView(TabActivity tab) {
		// The fragment is found by a tag equal to UserFragment's simple class name; if no fragment
		// has that tag, findFragmentByTag returns null and getView throws.
		return tab.getFragmentManager().findFragmentByTag(UserFragment.class.getSimpleName()).getView();
	}

	@Test
	public void loggedOutTabOffersLogin() throws Exception {
		AppTestSupport.locationOn();
		TabActivity tab = userTab();
		View root = userView(tab);
		// Waits for the logged-out text so that the tap below lands on the logged-out layout.
		waitFor("the login offer", () -> shows(root, "只有登录后"));
		// In this state the search_group_btn view carries the login action, and nextStarted checks
		// that it starts LoginActivity.
		root.findViewById(R.id.search_group_btn).performClick();
		nextStarted(tab, LoginActivity.class);
	}

	@Test
	public void phoneAccountShowsItsBalanceAndOpensSettings() throws Exception {
		AppTestSupport.locationOn();
		AppTestSupport.login("13800000201");
		TabActivity tab = userTab();
		View root = userView(tab);
		// All three texts must show at once: a zero balance, the phone number and the WeChat bind
		// prompt, not a phone one.
		waitFor("the account", () -> shows(root, "余额:￥0") && shows(root, "13800000201")
				&& shows(root, "绑定微信号"));
		root.findViewById(R.id.setting).performClick();
		nextStarted(tab, SettingActivity.class);
	}

	@Test
	public void bindingWeChatSaysWeChatIsNotAvailable() throws Exception {
		AppTestSupport.locationOn();
		AppTestSupport.login("13800000202");
		TabActivity tab = userTab();
		View root = userView(tab);
		waitFor("the bind prompt", () -> shows(root, "绑定微信号"));
		// For a phone account bind_phone_hint carries the WeChat bind prompt, and the tap ends in
		// the failure toast checked next.
		root.findViewById(R.id.bind_phone_hint).performClick();
		waitFor("the failure toast", () -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void weChatAccountBindsAPhone() throws Exception {
		AppTestSupport.locationOn();
		// A WeChat account, as a WeChat login made it before (the WeChat stand-in can't make one).
		JsonObject account = SERVER.newUser("");
		// The fields are set on the record that newUser returned. The last assertion reads the
		// bound phone from this same object, so it is the record SERVER keeps.
		account.addProperty("wxunionid", "wx-union-1");
		account.addProperty("username", "微信果友");
		account.addProperty("headimg", "img/wx_head.png");
		// The app-side user holds only the id and the union id, so the name the tab shows must
		// come from the server's record.
		User user = new User();
		user.setId(account.get("id").getAsString());
		user.setWxunionid("wx-union-1");
		// setUser puts the tab straight into the logged-in state, with no login screen.
		XiandaApplication.setUser(user);
		TabActivity tab = userTab();
		View root = userView(tab);
		waitFor("the bind prompt", () -> shows(root, "绑定手机号") && shows(root, "微信果友"));
		root.findViewById(R.id.bind_phone_hint).performClick();
		// The returned Intent is kept so that the bind screen is built with the extras the tab put
		// in it.
		Intent next = nextStarted(tab, BindPhoneActivity.class);

		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().visible().get();
		assertEquals("微信果友", ((TextView) bind.findViewById(R.id.tv_wxname)).getText().toString());
		ImageView icon = (ImageView) bind.findViewById(R.id.bind_user_icon);
		// Passes once the avatar's drawable was no longer created from default_icon, that is, once
		// the headimg picture has replaced the placeholder.
		waitFor("the WeChat avatar", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.default_icon);
		((EditText) bind.findViewById(R.id.msg_phone)).setText("13800000203");
		bind.findViewById(R.id.send_code).performClick();
		// The code that SERVER issued for the number is read back and typed in, as a user would
		// copy it from the SMS.
		waitFor("the SMS code", () -> SERVER.smsCode("13800000203") != null);
		((EditText) bind.findViewById(R.id.msg_code)).setText(SERVER.smsCode("13800000203"));
		bind.findViewById(R.id.bind_phone).performClick();
		// A successful bind both shows the toast and finishes BindPhoneActivity.
		waitFor("the bind", () -> "微信绑定手机成功".equals(ShadowToast.getTextOfLatestToast()) && bind.isFinishing());
		// The app's user, as getUser_2 returns it, must carry the bound number after the refresh.
		waitFor("the refreshed user", () -> "13800000203".equals(XiandaApplication.getUser_2().getPhone()));
		assertEquals("13800000203", account.get("phone").getAsString());
	}
}
