/*
 * apply builds ApplyForetasteActivity for a fruit passed in its "fruit" extra, fills in the name,
 * phone and address, submits, and returns the screen's root view. The test sets the current group
 * by hand, applies once and checks the record that SERVER keeps. It then applies again for the
 * same fruit and checks that the second application is refused and that no second record is
 * stored.
 */
package com.fenvalin.activity.tab.user.foretaste;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Applying for a free tasting of a fruit, as the goods detail's try button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForetasteActivityTest {

	private static View apply(String name) throws Exception {
		// Only the item code and the name are set: the screen shows the name, and the application
		// carries the item code.
		Fruit fruit = new Fruit();
		fruit.setItemcd("F1001");
		fruit.setName("烟台红富士苹果");
		ApplyForetasteActivity apply = Robolectric.buildActivity(ApplyForetasteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApplyForetasteActivity.class).putExtra("fruit", fruit))
				.setup().visible().get();
		View root = apply.getWindow().getDecorView();
		assertTrue(shows(root, "烟台红富士苹果"));
		((EditText) root.findViewById(R.id.apply_user_name)).setText(name);
		((EditText) root.findViewById(R.id.apply_phone)).setText("13800000401");
		((EditText) root.findViewById(R.id.apply_address_detail)).setText("东长安街1号");
		// Returns without waiting, so callers poll the root view for the outcome.
		root.findViewById(R.id.apply_submit).performClick();
		return root;
	}

	@Test
	public void applicationIsTakenOncePerFruit() throws Exception {
		AppTestSupport.locationOn();
		String userid = AppTestSupport.login("13800000401").getId();
		// setGroup supplies the group code and the ship date that the application sends.
		Group group = new Group();
		group.setGroupcd("G1001");
		group.setShipdate("2024-6-8");
		XiandaApplication.setGroup(group);

		View first = apply("张三");
		waitFor("the success view", () -> shows(first, "等着收好果子吃吧"));
		JsonArray foretastes = SERVER.data().getAsJsonArray("foretastes");
		assertEquals(1, foretastes.size());
		JsonObject applied = foretastes.get(0).getAsJsonObject();
		assertEquals(userid, applied.get("userid").getAsString());
		assertEquals("F1001", applied.get("itemcd").getAsString());
		assertEquals("G1001", applied.get("groupcd").getAsString());
		// The ship date was set without zero padding, and the record keeps it as a zero-padded
		// year-month-day string.
		assertEquals("2024-06-08", applied.get("postDay").getAsString());

		// Same fruit, same user: the screen shows its failure view together with the toast.
		View second = apply("张三");
		waitFor("the refusal", () -> shows(second, "再接再厉")
				&& "您已申请过该商品的试吃".equals(ShadowToast.getTextOfLatestToast()));
		// foretastes is the array that SERVER holds, so its size still being 1 shows that the
		// second application added nothing.
		assertEquals(1, foretastes.size());
	}
}
