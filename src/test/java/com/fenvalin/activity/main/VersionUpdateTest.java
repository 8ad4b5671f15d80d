/*
 * Makes the server's version answer newer than the app, then follows the offer dialog from the
 * start and from the settings. A @Before copies the seeded app object and overwrites versioncode
 * and versiondic. An @After writes the copy's properties back, since SERVER is shared by the
 * tests. Each test finds the offer by polling for the latest dialog showing the new description,
 * clicks its ensure or cancel button, and checks which screen, if any, comes next.
 */
package com.fenvalin.activity.main;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.user.settting.SettingActivity;
import com.fenvalin.cons.Constants;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** J1's update paths (and J23 from the settings): the version check answers a newer version than the app's. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	private JsonObject seed;

	@Before
	public void offerANewerVersion() {
		AppTestSupport.locationOn();
		// deepCopy is needed because the overwrites below change this same object, so a plain
		// reference would restore the altered values.
		seed = SERVER.data().getAsJsonObject("app").deepCopy();
		SERVER.data().getAsJsonObject("app").addProperty("versioncode", "2");
		SERVER.data().getAsJsonObject("app").addProperty("versiondic", "2.0：新增果友圈活动");
	}

	@After
	public void restoreTheSeed() {
		// Every key present in the copy gets its seeded value written back onto the shared app
		// object.
		for (Map.Entry<String, com.google.gson.JsonElement> e : seed.entrySet())
			SERVER.data().getAsJsonObject("app").add(e.getKey(), e.getValue());
	}

	/** The start's dialog that offers the version, once it shows. */
	private static Dialog offer() throws Exception {
		// The dialog appears after the version check answers, so this polls until a latest dialog
		// exists and shows the new description.
		waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2.0：新增果友圈活动"));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateDownloadsAFileThatIsRefusedOrIsPutOffForTheApp() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Ensure starts the download. The progress dialog that follows must end on the failure
		// text, yet the file is written and the start neither moves on nor finishes.
		offer().findViewById(R.id.version_ensure).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor("the refused download", () -> shows(progress.getWindow().getDecorView(), "下载失败!"));
		File apk = new File(Constants.File_PATH + "xiandanet.apk");
		assertEquals("stand-in for download/fenvalin.apk\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On a second start, putting the offer off lets it go on to the tabs.
		offer().findViewById(R.id.version_cancle).performClick();
		assertEquals(TabActivity.class.getName(), AppTestSupport.nextStarted(later).getComponent().getClassName());
	}

	@Test
	public void forcedUpdateOffersNoWayOn() throws Exception {
		// With isupdate true the offer hides cancel, so the start stays on the dialog and starts
		// no screen.
		SERVER.data().getAsJsonObject("app").addProperty("isupdate", "true");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog offer = offer();
		assertFalse(offer.findViewById(R.id.version_cancle).isShown());
		assertTrue(offer.findViewById(R.id.version_ensure).isShown());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void settingsOfferTheNewerVersionAndStayWhenItIsPutOff() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().visible().get();
		// The same offer dialog comes from the settings check, and cancelling it only dismisses
		// the dialog.
		setting.findViewById(R.id.setting_checkVersion).performClick();
		Dialog offer = offer();
		offer.findViewById(R.id.version_cancle).performClick();
		assertFalse(offer.isShowing());
		assertFalse(setting.isFinishing());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
