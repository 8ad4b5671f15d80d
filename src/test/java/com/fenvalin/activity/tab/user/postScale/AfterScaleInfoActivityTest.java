/*
 * Drives the after-sale request screen from start to end under Robolectric. It places a paid order
 * dated yesterday and opens the cherry item's request screen through the shared helpers. It picks
 * 换货, types the date and description, attaches a PNG through the gallery result path, and submits.
 * It then checks the status screen that the submit starts and the last request in the test
 * server's afterSales data. The BitmapFactory shadow is installed for the whole class, so every
 * bounds-only decode in this test returns null.
 */
package com.fenvalin.activity.tab.user.postScale;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.clickText;
import static com.fenvalin.activity.tab.user.postScale.AfterSaleTestSupport.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/** J11: the after-sale request of a chosen item, with a photo from the gallery, sent to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AfterScaleInfoActivityTest.BoundsOnlyDecode.class)
public class AfterScaleInfoActivityTest {

	/**
	 * Robolectric's (legacy) BitmapFactory hands out a bitmap even when only the bounds are asked
	 * for; Android gives only the bounds and null, which the screen's preview waits for.
	 */
	@Implements(BitmapFactory.class)
	public static class BoundsOnlyDecode extends ShadowBitmapFactory {
		/**
		 * Calls Robolectric's own decode first, so that call's handling of the options is
		 * unchanged, and only replaces the result. A call with inJustDecodeBounds set gets null,
		 * while a call with null options or without the flag gets the bitmap as decoded.
		 */
		@Implementation
		protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
			Bitmap bitmap = ShadowBitmapFactory.decodeFile(pathName, options);
			return options != null && options.inJustDecodeBounds ? null : bitmap;
		}
	}

	@Test
	public void requestWithAPhotoIsSentAndItsStatusOpens() throws Exception {
		User user = AppTestSupport.login("13700000701");
		// The order is paid and dated yesterday; its line spec carries item F2001 with a quantity
		// of one, which the x1 check below and the F2001 item code after the submit confirm.
		JsonObject order = placedOrder(user.getId(), "支付成功", LocalDate.now().minusDays(1), "合买F2001x1");
		AfterScaleInfoActivity info = info(order.get("randid").getAsString(), "智利车厘子");
		assertEquals("x1", ((android.widget.TextView) info.findViewById(R.id.afterscaleinfo_num)).getText().toString());

		// The exchange choice is clicked by its shown text. The month and day typed next are
		// today's, which the server later records as today's ISO date in firstshipdate.
		clickText(info.getWindow().getDecorView(), "换货");
		((EditText) info.findViewById(R.id.afterscaleinfo_date_month)).setText(String.valueOf(LocalDate.now().getMonthValue()));
		((EditText) info.findViewById(R.id.afterscaleinfo_date_date)).setText(String.valueOf(LocalDate.now().getDayOfMonth()));
		((EditText) info.findViewById(R.id.afterscaleinfo_dis)).setText("有几颗坏了");
		// The file is written before the click, so the Uri handed back as the gallery result
		// points to a real image.
		File photo = photo();
		info.findViewById(R.id.afterscaleinfo_pic).performClick();
		// The picture button starts a GET_CONTENT activity for a result. Answering it with
		// RESULT_OK and the file Uri feeds the screen the same result path that a gallery pick
		// would.
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(2, ((ViewGroup) info.findViewById(R.id.afterscaleinfo_imgs)).getChildCount());

		clickText(info.getWindow().getDecorView(), "提交");
		Intent status = nextStarted(info, AfterScaleStatusActivity.class);
		// The status screen gets the item under the extra key catchafterscalestatus, and the
		// request screen must be finishing.
		AfterScaleEntity item = (AfterScaleEntity) status.getSerializableExtra("catchafterscalestatus");
		assertEquals("F2001", item.getItemcd());
		assertTrue(info.isFinishing());
		JsonArray requests = AppTestSupport.SERVER.data().getAsJsonArray("afterSales");
		// The last afterSales entry is taken as this request. Its ordercd is the order id with
		// "-1" appended, so an order id 42 would give "42-1". The 换货 choice is recorded as type
		// "hg".
		JsonObject request = requests.get(requests.size() - 1).getAsJsonObject();
		assertEquals(order.get("id").getAsString() + "-1", request.get("ordercd").getAsString());
		assertEquals("hg", request.get("type").getAsString());
		assertEquals("有几颗坏了", request.get("text").getAsString());
		assertEquals(LocalDate.now().toString(), request.get("firstshipdate").getAsString());
		JsonObject sent = request.getAsJsonArray("photos").get(0).getAsJsonObject();
		assertEquals("image/png", sent.get("type").getAsString());
		// The first photo's recorded size must equal the file's length in bytes, so the upload
		// carried the whole file, sent as image/png.
		assertEquals(photo.length(), sent.get("size").getAsLong());
	}

	/** A small PNG in the app's files, as the gallery would hand it. */
	private static File photo() throws Exception {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad_cherries.png");
		ImageIO.write(image, "png", file);
		return file;
	}
}
