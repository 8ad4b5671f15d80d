/*
 * A command-line entry point that runs its own Robolectric test. It reserves a port for the test
 * shop server and routes HTTP through it, then launches MainActivity. If the app opens the
 * VectActivity guide first, it steps through to the guide's last page, then opens whichever screen
 * comes next. Once the home tab's texts show, it lets image loads run for two seconds, prints the
 * visible view tree and saves target/screen.png.
 */
package com.fenvalin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvalin.activity.main.MainActivity;
import com.fenvalin.activity.main.vect.VectActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.ServerSocket;

/**
 * The start command (not a test): starts the shop server stand-in, launches the app from its
 * launcher under Robolectric, follows the app's own path (the first-run guide, whose last page
 * opens the tabs) to the home tab, prints the screen it reaches and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The properties are set before JUnit runs, so they are in place when AppTestSupport's static
	 * block reads the port on the first use of SERVER.
	 */
	public static void main(String[] args) throws Exception {
		if (System.getProperty("fenvalin.server.port") == null) {
			// Binding port 0 lets the OS choose a free port, and the socket closes at once so the
			// server can take it later.
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("fenvalin.server.port", "" + s.getLocalPort());
			}
		}
		System.setProperty("fenvalin.server", "http://127.0.0.1:" + System.getProperty("fenvalin.server.port") + "/");
		// the shop's fixed addresses (its pictures) reach the stand-in as their proxy; loopback stays direct
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("fenvalin.server.port"));
		// Running the class through JUnitCore gives the test Robolectric's sandbox and native
		// graphics from its annotations, which a plain main call would not.
		org.junit.runner.Result r = JUnitCore.runClasses(StartApp.class);
		for (Failure f : r.getFailures())
			System.out.println(f.getTrace());
		// Exits with 1 on any failure, after every failure trace has been printed.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		System.out.println("Shop server stand-in at " + AppTestSupport.SERVER.baseUrl());
		AppTestSupport.locationOn();
		// The first Intent that MainActivity starts decides the path: the guide, or the next
		// screen directly.
		Intent next = AppTestSupport.nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
		if (next.getComponent().getClassName().equals(VectActivity.class.getName())) {
			VectActivity guide = Robolectric.buildActivity(VectActivity.class, next).setup().visible().get();
			ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			// The last page's button is found by a depth-first search for a shown Button, which is
			// polled until it appears.
			AppTestSupport.waitFor("the guide's last page", () -> button(pager) != null);
			button(pager).performClick();
			next = AppTestSupport.nextStarted(guide);
		}
		final android.app.Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
				.setup().visible().get();
		final View root = screen.getWindow().getDecorView();
		AppTestSupport.waitFor("the home tab", () -> AppTestSupport.shows(root, "果友圈") && AppTestSupport.shows(root, "￥"));
		// the images come from the server stand-in on the image loader's threads
		long end = System.currentTimeMillis() + 2000;
		// Each waitFor call idles the main looper and sleeps 50 ms, so for two seconds the results
		// that loader threads post are handled on the main thread.
		while (System.currentTimeMillis() < end)
			AppTestSupport.waitFor("the images", () -> { Thread.sleep(50); return true; });
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		dump(root, "");
		// Takes the decor view's laid-out size; createBitmap throws if either side is zero.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private static Button button(View v) {
		if (v instanceof Button && v.isShown())
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i));
				if (b != null)
					return b;
			}
		return null;
	}

	private static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Only ids whose top byte is 0x7f, the app package's resource ids, are printed with their
		// entry name; other ids print without one.
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
