/*
 * Tests registering a phone that already has an account. Sending a code for such a phone shows an
 * offer dialog instead of starting the countdown. Cancelling closes it and starts nothing, while
 * confirming opens the login screen and finishes the register screen. The offer is found through
 * offer(), which waits for the latest shown dialog to carry the offer text.
 */
package com.fenvalin.activity.tab.user;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.user.LoginActivityTest.open;
import static com.fenvalin.activity.tab.user.LoginActivityTest.registered;
import static com.fenvalin.activity.tab.user.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J20: registering a phone that has an account offers the login instead, or to stay. */
@RunWith(RobolectricTestRunner.class)
public class AlreadyRegistDialogTest {

	@Test
	public void registeredPhoneIsSentToTheLoginOrStays() throws Exception {
		AppTestSupport.locationOn();
		registered("13800000701", "secret7");
		LoginActivity login = open();
		login.findViewById(R.id.login).performClick();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
				nextStarted(login, RegistActivity.class)).setup().visible().get();
		type(regist.getWindow().getDecorView(), R.id.regist_phone, "13800000701");

		regist.findViewById(R.id.regist_sendValidate).performClick();
		Dialog offer = offer();
		// The send button keeps its label, so no countdown began for the registered phone.
		assertEquals("发送验证码", ((android.widget.TextView) regist.findViewById(R.id.regist_sendValidate)).getText().toString());
		offer.findViewById(R.id.regist_cancel).performClick();
		assertFalse(offer.isShowing());
		// Cancel closes the dialog without starting another screen.
		assertNull(org.robolectric.Shadows.shadowOf(regist).getNextStartedActivity());

		// The second tap must show the offer again, since the first one was dismissed.
		regist.findViewById(R.id.regist_sendValidate).performClick();
		offer().findViewById(R.id.regist_sure).performClick();
		nextStarted(regist, LoginActivity.class);
		assertTrue(regist.isFinishing());
	}

	/**
	 * Polls until the latest dialog is showing and holds the offer text, then returns that dialog.
	 */
	private static Dialog offer() throws Exception {
		waitFor("the offer to log in", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该手机号已注册，是否直接登录？"));
		return ShadowDialog.getLatestDialog();
	}
}
