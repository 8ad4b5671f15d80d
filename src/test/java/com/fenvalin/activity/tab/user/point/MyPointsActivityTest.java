/*
 * Seeds points straight into the server's data: a score of 5 on the user's entry and one matching
 * history record. It then opens my points from the user tab. The test checks the score shown at
 * once and the history row filled in from the server.
 */
package com.fenvalin.activity.tab.user.point;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.user.UserFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12: my points, from the user tab: the account's points and their history. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsActivityTest {

	@Test
	public void userTabShowsPointsAndTheirHistory() throws Exception {
		AppTestSupport.locationOn();
		String userid = AppTestSupport.login("13800000341").getId();
		// Points that the account earned before (other screens earn them).
		for (JsonElement item : SERVER.data().getAsJsonArray("users"))
			if (userid.equals(item.getAsJsonObject().get("id").getAsString()))
				item.getAsJsonObject().addProperty("score", "5");
		JsonObject earned = new JsonObject();
		earned.addProperty("userid", userid);
		earned.addProperty("reason", "分享水果");
		earned.addProperty("detail", "烟台红富士苹果");
		// change and after are both 5, which matches a score that starts at 5.
		earned.addProperty("change", "5");
		earned.addProperty("after", "5");
		earned.addProperty("created", "2024-06-01 10:00");
		SERVER.data().getAsJsonArray("points").add(earned);

		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		tab.findViewById(R.id.user).performClick();
		View user = tab.getFragmentManager().findFragmentByTag(UserFragment.class.getSimpleName()).getView();
		// The phone number on the user tab shows that the account has loaded before my points is
		// opened.
		waitFor("the account", () -> shows(user, "13800000341"));
		user.findViewById(R.id.my_point_icon).performClick();
		Intent next = nextStarted(tab, MyPointsActivity.class);
		MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class, next).setup().visible().get();
		// The score is read right after setup without waiting, so it has to be shown by the time
		// setup ends.
		assertEquals("5", ((TextView) points.findViewById(R.id.points)).getText().toString());
		View root = points.getWindow().getDecorView();
		// The stored change 5 is shown signed and with one decimal, as +5.0.
		waitFor("the history", () -> shows(root, "分享水果") && shows(root, "+5.0") && shows(root, "2024-06-01 10:00"));
	}
}
