/*
 * Tests the rules behind login, register and phone binding against the test server. It reuses
 * LoginActivityTest's helpers: open() and page() for the screens, type() for fields, toast() to
 * wait for a message, and registered() and account() to make and read server accounts. Each test
 * ends by checking the server's users and XiandaApplication's user. In these checks a refused
 * attempt leaves no account and no logged-in id, and a merge keeps the WeChat account.
 */
package com.fenvalin.activity.tab.user;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.user.LoginActivityTest.account;
import static com.fenvalin.activity.tab.user.LoginActivityTest.open;
import static com.fenvalin.activity.tab.user.LoginActivityTest.page;
import static com.fenvalin.activity.tab.user.LoginActivityTest.registered;
import static com.fenvalin.activity.tab.user.LoginActivityTest.toast;
import static com.fenvalin.activity.tab.user.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.User;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account rules the login, register and bind screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		AppTestSupport.locationOn();
		LoginActivity login = open();
		View sms = page(login, MsgLoginFragment.class);
		type(sms, R.id.msg_phone, "13800000501");
		sms.findViewById(R.id.fragment_send_code).performClick();
		waitFor("the SMS code", () -> SERVER.smsCode("13800000501") != null);
		// The wrong code is picked to differ from the one sent: 111111 if the server sent 000000,
		// otherwise 000000.
		String wrong = SERVER.smsCode("13800000501").equals("000000") ? "111111" : "000000";
		type(sms, R.id.msg_code, wrong);
		sms.findViewById(R.id.login_submit).performClick();
		toast("验证码错误");
		// A refused code must neither create the account on the server nor log anyone in.
		assertNull(account("13800000501"));
		assertNull(XiandaApplication.getUser_2().getId());
	}

	@Test
	public void passwordLoginNeedsARegisteredPhoneAndItsPassword() throws Exception {
		AppTestSupport.locationOn();
		registered("13800000502", "secret3");
		LoginActivity login = open();
		login.findViewById(R.id.tv_acountlogin).performClick();
		View pwd = page(login, LoginFragment.class);
		// 13800000503 was never registered, so even a password is refused with the register-first
		// message.
		type(pwd, R.id.login_name, "13800000503");
		type(pwd, R.id.login_password, "secret3");
		pwd.findViewById(R.id.login_submit).performClick();
		toast("该用户未注册，请使用快捷登录");
		type(pwd, R.id.login_name, "13800000502");
		type(pwd, R.id.login_password, "wrong1");
		pwd.findViewById(R.id.login_submit).performClick();
		toast("密码错误");
		assertNull(XiandaApplication.getUser_2().getId());
	}

	@Test
	public void phoneOfAnotherAccountIsMergedIntoTheWeChatAccount() throws Exception {
		AppTestSupport.locationOn();
		JsonObject phoneAccount = registered("13800000504", "secret4");
		// The WeChat account is made with an empty phone and given a union id. The app's user is
		// set to it so the bind screen binds the phone to this account.
		JsonObject weChat = SERVER.newUser("");
		weChat.addProperty("wxunionid", "wx-union-2");
		User user = new User();
		user.setId(weChat.get("id").getAsString());
		user.setWxunionid("wx-union-2");
		XiandaApplication.setUser(user);
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)).setup().visible().get();
		View root = bind.getWindow().getDecorView();
		type(root, R.id.msg_phone, "13800000504");
		bind.findViewById(R.id.send_code).performClick();
		waitFor("the SMS code", () -> SERVER.smsCode("13800000504") != null);
		type(root, R.id.msg_code, SERVER.smsCode("13800000504"));
		bind.findViewById(R.id.bind_phone).performClick();
		waitFor("the merge offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Accepting the merge offer joins the phone's account into the WeChat account.
		ShadowDialog.getLatestDialog().findViewById(R.id.tomerge).performClick();
		toast("合并成功");
		waitFor("the merged user", () -> "13800000504".equals(XiandaApplication.getUser_2().getPhone()));
		assertEquals(weChat.get("id").getAsString(), XiandaApplication.getUser_2().getId());
		// After the merge the phone is found on the WeChat account. That account also took the
		// phone account's password, and the phone account is gone from the server's users.
		assertEquals(weChat, account("13800000504"));
		assertEquals("secret4", weChat.get("password").getAsString());
		assertFalse(SERVER.data().getAsJsonArray("users").contains(phoneAccount));
	}
}
