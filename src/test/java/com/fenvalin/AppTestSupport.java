package com.fenvalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalin.server.ShopServer;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the start share: one shop server stand-in for the whole run, on the port that
 * the setting "fenvalin.server.port" gives (the build reserves a free one and points the app's
 * "fenvalin.server" at it), a device with location on, and waiting for the app's replies.
 */
public class AppTestSupport {

	public static final ShopServer SERVER;

	static {
		try {
			SERVER = new ShopServer(Integer.getInteger("fenvalin.server.port", 0));
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		if (System.getProperty("fenvalin.server") == null)
			System.setProperty("fenvalin.server", SERVER.baseUrl());
	}

	/** The device's location switch is on, as on a phone with GPS. */
	public static void locationOn() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Logs in as a new account of the server stand-in, as the app keeps it after a login. */
	public static com.fenvalin.bean.User login(String phone) {
		com.google.gson.JsonObject account = SERVER.newUser(phone);
		com.fenvalin.bean.User user = new com.fenvalin.bean.User();
		user.setId(account.get("id").getAsString());
		user.setPhone(phone);
		user.setLoginname(phone);
		XiandaApplication.setUser(user);
		return user;
	}

	/** Runs the main thread until the check holds: the app's requests answer on other threads. */
	public static void waitFor(String what, java.util.concurrent.Callable<Boolean> check) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** The next screen that the activity starts, once it has started one. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("a screen after " + activity.getClass().getSimpleName(), () -> {
			next[0] = shadowOf(activity).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/** The next screen of class cls that the activity starts, passing over the others it starts. */
	public static Intent nextStarted(final Activity activity, final Class<?> cls) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(cls.getSimpleName() + " after " + activity.getClass().getSimpleName(), () -> {
			for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					next[0] = i;
					return true;
				}
			return false;
		});
		return next[0];
	}

	/** Whether a shown TextView under the view holds the text. */
	public static boolean shows(View view, String text) {
		if (view == null || !view.isShown())
			return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
