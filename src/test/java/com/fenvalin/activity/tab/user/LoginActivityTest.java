/*
 * Tests the login screen and the screens it opens: SMS and password login, WeChat login, register,
 * password reset and the agreement page. Its package-private helpers are shared with the other
 * user-tab tests. open() builds the screen, page() waits for a pager fragment's view, type() fills
 * a field and toast() waits for a message. account() and registered() read and make accounts in
 * the test server's data. Typing a code or tapping submit leads to asynchronous server replies, so
 * results are waited for through toasts or isFinishing.
 */
package com.fenvalin.activity.tab.user;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen and what it opens: SMS and password login, WeChat, register, password reset, agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** The login screen as the user tab starts it. */
	static LoginActivity open() {
		// The explicit intent mirrors the one the user tab starts, and the screen is built, set up
		// and made visible.
		return Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().visible().get();
	}

	static View page(LoginActivity login, Class<? extends Fragment> cls) throws Exception {
		// A one-element array lets the polled lambda hand back the view; the last matching
		// fragment with a view wins.
		final View[] page = new View[1];
		waitFor(cls.getSimpleName(), () -> {
			for (Fragment f : login.getSupportFragmentManager().getFragments())
				if (cls.isInstance(f))
					page[0] = f.getView();
			return page[0] != null;
		});
		return page[0];
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Polls the latest toast, so an older toast with the same text would also pass.
	 */
	static void toast(String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Scans the server's users in order and returns the first whose phone matches, or null. The
	 * returned object is the server's own element, so later server changes show through it.
	 */
	static JsonObject account(String phone) {
		for (JsonElement user : SERVER.data().getAsJsonArray("users"))
			if (phone.equals(user.getAsJsonObject().get("phone").getAsString()))
				return user.getAsJsonObject();
		return null;
	}

	/** An account that registered with a password. */
	static JsonObject registered(String phone, String password) {
		// The password is added to the object newUser returned, so the server's account carries
		// it.
		JsonObject account = SERVER.newUser(phone);
		account.addProperty("password", password);
		return account;
	}

	@Test
	public void hostShowsSmsTabFirstAndSwitchesToPasswordTab() throws Exception {
		AppTestSupport.locationOn();
		LoginActivity login = open();
		ViewPager pager = (ViewPager) login.findViewById(R.id.login_viewpager);
		// Page 0 is the SMS login, and the agreement hint is shown there.
		assertEquals(0, pager.getCurrentItem());
		assertTrue(login.findViewById(R.id.user_konow_hint).isShown());
		login.findViewById(R.id.tv_acountlogin).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(page(login, LoginFragment.class).findViewById(R.id.forget_pwd).isShown());
	}

	@Test
	public void smsQuickLoginMakesTheAccount() throws Exception {
		AppTestSupport.locationOn();
		LoginActivity login = open();
		View sms = page(login, MsgLoginFragment.class);
		type(sms, R.id.msg_phone, "13800000101");
		sms.findViewById(R.id.fragment_send_code).performClick();
		waitFor("the SMS code", () -> SERVER.smsCode("13800000101") != null);
		type(sms, R.id.msg_code, SERVER.smsCode("13800000101"));
		sms.findViewById(R.id.login_submit).performClick();
		toast("快捷登录成功");
		// A successful SMS login makes the account if needed, logs in and closes the screen.
		assertTrue(login.isFinishing());
		JsonObject account = account("13800000101");
		assertEquals(account.get("id").getAsString(), XiandaApplication.getUser_2().getId());
	}

	@Test
	public void passwordLoginOfARegisteredPhone() throws Exception {
		AppTestSupport.locationOn();
		JsonObject account = registered("13800000102", "secret1");
		LoginActivity login = open();
		login.findViewById(R.id.tv_acountlogin).performClick();
		View pwd = page(login, LoginFragment.class);
		type(pwd, R.id.login_name, "13800000102");
		type(pwd, R.id.login_password, "secret1");
		pwd.findViewById(R.id.login_submit).performClick();
		toast("登录成功!");
		// The user info is fetched after the toast, so the screen finishes later and is polled.
		waitFor("the account's user info", () -> login.isFinishing());
		assertEquals(account.get("id").getAsString(), XiandaApplication.getUser_2().getId());
		// A password login marks the user with the login flag "phone".
		assertEquals("phone", XiandaApplication.getUser_2().getLoginflag());
	}

	@Test
	public void weChatLoginSaysWeChatIsNotAvailable() throws Exception {
		AppTestSupport.locationOn();
		LoginActivity login = open();
		login.findViewById(R.id.login_wx).performClick();
		// The WeChat login cannot run in these tests, so it ends in the failure toast.
		toast("微信登录失败");
	}

	@Test
	public void registerMakesAnAccountWithItsPassword() throws Exception {
		AppTestSupport.locationOn();
		LoginActivity login = open();
		login.findViewById(R.id.login).performClick();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
				nextStarted(login, RegistActivity.class)).setup().visible().get();
		type(regist.getWindow().getDecorView(), R.id.regist_phone, "13800000103");
		regist.findViewById(R.id.regist_sendValidate).performClick();
		waitFor("the SMS code", () -> SERVER.smsCode("13800000103") != null);
		type(regist.getWindow().getDecorView(), R.id.regist_password, "secret2");
		type(regist.getWindow().getDecorView(), R.id.regist_validatenum, SERVER.smsCode("13800000103"));
		regist.findViewById(R.id.regist_submit).performClick();
		toast("注册成功!");
		assertTrue(regist.isFinishing());
		JsonObject account = account("13800000103");
		// The password typed on the register screen is stored on the new account.
		assertEquals("secret2", account.get("password").getAsString());
		assertEquals(account.get("id").getAsString(), XiandaApplication.getUser_2().getId());
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		AppTestSupport.locationOn();
		JsonObject account = registered("13800000104", "oldpass");
		LoginActivity login = open();
		login.findViewById(R.id.tv_acountlogin).performClick();
		page(login, LoginFragment.class).findViewById(R.id.forget_pwd).performClick();
		ReSetPwdActivity reset = Robolectric.buildActivity(ReSetPwdActivity.class,
				nextStarted(login, ReSetPwdActivity.class)).setup().visible().get();
		View root = reset.getWindow().getDecorView();
		assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.regist_title)).getText().toString());
		type(root, R.id.reset_phone, "13800000104");
		reset.findViewById(R.id.reset_sendValidate).performClick();
		waitFor("the SMS code", () -> SERVER.smsCode("13800000104") != null);
		type(root, R.id.reset_validatenum, SERVER.smsCode("13800000104"));
		type(root, R.id.reset_password, "newpass");
		reset.findViewById(R.id.reset_submit).performClick();
		toast("修改密码成功");
		assertTrue(reset.isFinishing());
		// account is the server's object itself, so the reset password is visible on it here.
		assertEquals("newpass", account.get("password").getAsString());
	}

	@Test
	public void agreementLinkOpensTheAgreementPage() throws Exception {
		AppTestSupport.locationOn();
		LoginActivity login = open();
		login.findViewById(R.id.user_know).performClick();
		UserKnowsActivity knows = Robolectric.buildActivity(UserKnowsActivity.class,
				nextStarted(login, UserKnowsActivity.class)).setup().get();
		WebView page = (WebView) knows.findViewById(R.id.userknow_webview);
		// The agreement screen loads its page in a WebView, and the last URL it loaded is read
		// from the shadow.
		assertEquals("http://wxs.fruitshop.example/Person/rule", shadowOf(page).getLastLoadedUrl());
	}
}
