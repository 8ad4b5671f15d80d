/*
 * Checks the message poll. Building TabActivity starts XiandaServices, and the test then creates
 * and starts that service with the same intent. Messages queued in the test server's messages
 * array come back as one notification titled 果蔬网. A type 2 message's tap opens the goods detail
 * and a type 3 message's tap opens the H5 page. A type 1 message's tap opens MainActivity only
 * while the app's process is reported as cached. The repeating alarm runs every 3 minutes, every 5
 * after a battery level of 20 of 100, and at 8 of 100 a poll leaves the queue untouched.
 */
package com.fenvalin.service;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvalin.AppTestSupport;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.h5.XiandaH5Activity;
import com.fenvalin.activity.main.MainActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.ImageData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/** J5: the tabs start the message poll; each message becomes a notification whose tap opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class XiandaServicesTest {

	/**
	 * The long literal keeps the product in long; intervals are compared as 3 and 5 of these.
	 */
	private static final long MINUTE = 60 * 1000L;

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** Queues a message on the server, as its operators would. */
	private static void queue(String json) {
		// Appends to the live server data, so the next poll returns the message.
		SERVER.data().getAsJsonArray("messages").add(JsonParser.parseString(json));
	}

	private TabActivity tab;

	/** The poll service as the tabs start it. */
	private XiandaServices startedByTheTabs() {
		// The activity is built but not made visible. Services it started are skipped until the
		// one for XiandaServices is found.
		tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		Intent started;
		while ((started = shadowOf(tab).getNextStartedService()) != null
				&& !XiandaServices.class.getName().equals(started.getComponent().getClassName()))
			;
		// That intent must carry Intent_SCORTT, and it is reused to create and start the service.
		assertEquals(XiandaServices.Intent_SCORTT, started.getAction());
		return Robolectric.buildService(XiandaServices.class, started).create().startCommand(0, 1).get();
	}

	/** The notification shown with the text, once the poll has brought it. */
	private Notification shown(String text) throws Exception {
		// Exactly one notification must exist, so each later message is expected to replace the
		// earlier notification rather than add one.
		waitFor("the notification " + text, () -> shadowOf(notifications).getAllNotifications().size() == 1
				&& text.equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString()));
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("果蔬网", shadowOf(n).getContentTitle().toString());
		return n;
	}

	/** The next poll, as the repeating alarm fires it. */
	private ShadowAlarmManager.ScheduledAlarm poll() {
		// Takes the first scheduled alarm, the repeating poll, and fires it at once instead of
		// waiting its interval.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		alarms.fireAlarm(alarm);
		return alarm;
	}

	@Test
	public void messagesOfGoodsAndPagesOpenThemWhenTapped() throws Exception {
		AppTestSupport.locationOn();
		queue("{\"type\":\"2\",\"message\":\"智利车厘子到货了\",\"fruite\":{\"itemcd\":\"F2001\"}}");
		startedByTheTabs();
		assertEquals(3 * MINUTE, alarms.getScheduledAlarms().get(0).interval);
		shown("智利车厘子到货了").contentIntent.send();
		Intent detail = nextStarted(tab, GoodsDetailActivity.class);
		assertEquals("F2001", ((Fruit) detail.getSerializableExtra("goodsFruit")).getItemcd());

		queue("{\"type\":\"3\",\"message\":\"秋季鲜果节开幕\",\"url\":{\"link\":\"h5/autumn.html\",\"bannerid\":\"B2\",\"classtype\":\"2\"}}");
		poll();
		shown("秋季鲜果节开幕").contentIntent.send();
		Intent page = nextStarted(tab, XiandaH5Activity.class);
		ImageData banner = page.getParcelableExtra("BannerActivity");
		// The relative link arrives with the server's base URL in front. The page also gets the
		// classtype as cls and the message text as name.
		assertEquals(SERVER.baseUrl() + "h5/autumn.html", banner.getMemo());
		assertEquals("2", banner.getCls());
		assertEquals("秋季鲜果节开幕", banner.getName());
	}

	@Test
	public void plainMessagesOpenTheAppOnlyFromBehindAndALowBatteryPollsLessOrNotAtAll() throws Exception {
		AppTestSupport.locationOn();
		queue("{\"type\":\"1\",\"message\":\"本周六照常配送\"}");
		startedByTheTabs();
		Notification plain = shown("本周六照常配送");
		plain.contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Idling the main looper first lets any start go through. While the app does not look
		// cached, a plain message's tap starts nothing.
		assertNull(shadowOf(tab).getNextStartedActivity());
		ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 1, new String[] { app.getPackageName() });
		// A process entry for this package at IMPORTANCE_CACHED makes the app look to be in the
		// background. The same tap then starts MainActivity with FLAG_ACTIVITY_NEW_TASK.
		behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(behind));
		plain.contentIntent.send();
		Intent main = nextStarted(tab, MainActivity.class);
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// A battery level of 20 of 100 is sent before the poll, and afterwards the poll alarm is
		// rescheduled at 5 minutes.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20).putExtra("scale", 100));
		queue("{\"type\":\"1\",\"message\":\"午后特价\"}");
		poll();
		shown("午后特价");
		assertEquals(5 * MINUTE, alarms.getScheduledAlarms().get(0).interval);

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 8).putExtra("scale", 100));
		queue("{\"type\":\"1\",\"message\":\"晚间特价\"}");
		poll();
		// With a level of 8 of 100, after half a second and an idle loop, the queued message must
		// still be on the server. It is removed so no message is left in the data.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, SERVER.data().getAsJsonArray("messages").size());
		SERVER.data().getAsJsonArray("messages").remove(0);
	}
}
