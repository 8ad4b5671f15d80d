/*
 * Opens the settings, about and points-rules screens directly with explicit intents after
 * locationOn, and checks what each shows. The long test first writes a known amount into the cache
 * dir, so the cache size shown is predictable. It then clears the cache, waits for the server's
 * version answer and logs out.
 */
package com.fenvalin.activity.tab.user.settting;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (cache, version check, about, logout) and the points rules, as the user tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Uses an explicit intent to the class itself and runs setup and visible, so the views are
	 * shown and clickable.
	 */
	private static <T extends android.app.Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().visible().get();
	}

	@Test
	public void settingsShowVersionAndCacheThenClearCacheCheckVersionAndLogOut() throws Exception {
		AppTestSupport.locationOn();
		AppTestSupport.login("13800000301");
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 2048 bytes shows as "2.00KB", since 2048 / 1024 = 2, printed with two decimals.
			out.write(new byte[2048]);
		}
		SettingActivity setting = open(SettingActivity.class);
		TextView cache = (TextView) setting.findViewById(R.id.total_cache);
		assertEquals("1.0", ((TextView) setting.findViewById(R.id.setting_version)).getText().toString());
		assertEquals("2.00KB", cache.getText().toString());
		setting.findViewById(R.id.clear_cache).performClick();
		// After the clear, the size text is empty rather than a zero size, and the file is gone.
		assertEquals("", cache.getText().toString());
		assertFalse(cached.exists());

		setting.findViewById(R.id.setting_checkVersion).performClick();
		// The version check answers through the server by toast, so the test waits for the toast
		// text.
		waitFor("the version answer", () -> "当前版本已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

		TextView logout = (TextView) setting.findViewById(R.id.submit_login);
		assertEquals("退出登录", logout.getText().toString());
		logout.performClick();
		// Logging out leaves the application's user with a null id and finishes the settings
		// screen.
		assertNull(XiandaApplication.getUser_2().getId());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void aboutOpensFromSettings() throws Exception {
		AppTestSupport.locationOn();
		SettingActivity setting = open(SettingActivity.class);
		((View) setting.findViewById(R.id.about_us).getParent()).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				nextStarted(setting, AboutActivity.class)).setup().visible().get();
		assertTrue(shows(about.getWindow().getDecorView(), "关于我们"));
		ImageView picture = (ImageView) about.findViewById(R.id.about_us);
		assertTrue(picture.isShown());
		// the shop's fixed address reaches the stand-in, whose placeholder replaces the loading image
		waitFor("the picture", () -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loading_256);
		// The drawable also must not come from the load-failure image.
		assertNotEquals(R.drawable.loadfail_256, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pointsRulesOpen() throws Exception {
		AppTestSupport.locationOn();
		// The rules screen needs only its title and the vip_rule view shown.
		VipRuleActivity rules = open(VipRuleActivity.class);
		assertTrue(shows(rules.getWindow().getDecorView(), "积分规则"));
		assertTrue(rules.findViewById(R.id.vip_rule).isShown());
	}
}
