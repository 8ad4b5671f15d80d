/*
 * Walks the pickup form of an exchange request. The shared helper submits a 换货 request and returns
 * the status screen's controller, whose address button starts the pickup form. The form's zone,
 * range and time are then chosen in dialogs holding wheels before the submit. The first test
 * checks the fields shown, the pickup object stored on the last afterSales entry, and the new line
 * on the status screen once it resumes. The second test checks that submitting the range dialog
 * untouched still takes the first zone and its range.
 */
package com.fenvalin.activity.tab.user.postScale;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.car.CartTestSupport.text;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.clickText;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.bean.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydaria.view.wheelView.WheelView;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13: the pickup address of an exchange request, with its zone and range and its pickup time picked on wheels. */
@RunWith(RobolectricTestRunner.class)
public class AfterScalePutActivityTest {

	@Test
	public void pickupAddressAndTimeAreSent() throws Exception {
		User user = AppTestSupport.login("13700000901");
		// The controller is kept, not just the activity, so the status screen can be paused and
		// resumed after the form finishes.
		ActivityController<AfterScaleStatusActivity> back = requested(user, "换货");
		AfterScaleStatusActivity status = back.get();
		status.findViewById(R.id.afterscale_stat_editaddr).performClick();
		AfterScalePutActivity put = Robolectric.buildActivity(AfterScalePutActivity.class, nextStarted(status, AfterScalePutActivity.class))
				.setup().visible().get();
		View root = put.getWindow().getDecorView();
		assertEquals("智利车厘子", text(root, R.id.afterscale_put_name));
		((EditText) put.findViewById(R.id.afterscale_put_atten)).setText("张三");
		((EditText) put.findViewById(R.id.afterscale_put_phone)).setText("13911112222");
		((EditText) put.findViewById(R.id.afterscale_put_addr)).setText("东四十条3号楼");

		// the zone and the range of the city's delivery area
		put.findViewById(R.id.afterscale_put_dis).performClick();
		// The dialog is found by its zone wheel, so the wait ends only once this dialog is the
		// latest one shown.
		Dialog ranges = dialogWith(R.id.range_zone_wheel);
		WheelView zones = (WheelView) ranges.findViewById(R.id.range_zone_wheel);
		WheelView scopes = (WheelView) ranges.findViewById(R.id.range_scope_wheel);
		// Two zones are offered. Settling the zone wheel makes it report its current item, and the
		// range wheel then holds the single range of that zone, which the submit copies into the
		// form.
		assertEquals(2, zones.getAdapter().getCount());
		settle(zones);
		assertEquals(1, scopes.getAdapter().getCount());
		ranges.findViewById(R.id.range_submit).performClick();
		// City, district and range land in three separate views. The address sent later joins them
		// with the street, separated by commas.
		assertEquals("北京市", text(root, R.id.afterscale_put_city));
		assertEquals("东城区", text(root, R.id.afterscale_put_dis));
		assertEquals("东城果友圈", text(root, R.id.afterscale_put_scope));

		// the first pickup time offered
		put.findViewById(R.id.afterscale_put_timer).performClick();
		Dialog times = dialogWith(R.id.round_wheel);
		// Six pickup slots are offered. Submitting without moving the wheel takes the first slot,
		// tomorrow's 09:00-12:00, which is built below in the same form the timer field shows.
		assertEquals(6, ((WheelView) times.findViewById(R.id.round_wheel)).getAdapter().getCount());
		times.findViewById(R.id.round_submit).performClick();
		String time = LocalDate.now().plusDays(1) + " 09:00-12:00";
		assertEquals(time, text(root, R.id.afterscale_put_timer));

		clickText(root, "提交");
		// The submit answers later, so the test waits until the 提交成功 toast has shown and the form
		// is finishing before it reads the server data.
		waitFor("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && put.isFinishing());
		JsonArray requests = AppTestSupport.SERVER.data().getAsJsonArray("afterSales");
		JsonObject pickup = requests.get(requests.size() - 1).getAsJsonObject().getAsJsonObject("pickup");
		assertEquals("北京市,东城区,东城果友圈,东四十条3号楼", pickup.get("address").getAsString());
		// quhuidate must equal the exact text shown in the timer field.
		assertEquals(time, pickup.get("quhuidate").getAsString());
		assertEquals("张三", pickup.get("name").getAsString());

		// back on the status, the new line comes first
		back.pause().resume();
		// After the pause and resume above, the list must show the new line. In that line the
		// address parts are joined with no separators and the time comes before 取货.
		View lines = status.findViewById(R.id.afterscale_stat_list);
		waitFor("the new line", () -> shows(lines, "取货信息已添加：张三 13911112222 北京市东城区东城果友圈东四十条3号楼，" + time + "取货"));
	}

	@Test
	public void theFirstZoneShownIsTakenWithoutAFling() throws Exception {
		// Same start as the first test, but here the range dialog is submitted at once, with no
		// touch on either wheel.
		AfterScaleStatusActivity status = requested(AppTestSupport.login("13700000902"), "换货").get();
		status.findViewById(R.id.afterscale_stat_editaddr).performClick();
		AfterScalePutActivity put = Robolectric.buildActivity(AfterScalePutActivity.class, nextStarted(status, AfterScalePutActivity.class))
				.setup().visible().get();
		put.findViewById(R.id.afterscale_put_dis).performClick();
		dialogWith(R.id.range_zone_wheel).findViewById(R.id.range_submit).performClick();
		assertEquals("东城区", text(put.getWindow().getDecorView(), R.id.afterscale_put_dis));
		assertEquals("东城果友圈", text(put.getWindow().getDecorView(), R.id.afterscale_put_scope));
	}

	/** The dialog now shown that holds the view, once it shows. */
	static Dialog dialogWith(int id) throws Exception {
		// The latest dialog must be showing and must hold the view. An earlier dialog, or one not
		// yet shown, keeps the wait going.
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** A drag on the wheel that ends where it began: the wheel settles on its item (and tells so), as after a fling. */
	static void settle(WheelView wheel) {
		// All four events share the down time t, with event times one, two and three seconds
		// later. The move 60 pixels up and back leaves the wheel at its starting offset, and the
		// UP ends the drag.
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the main looper by 200 ms runs the wheel's posted settle work, which reports
		// the item it settles on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
