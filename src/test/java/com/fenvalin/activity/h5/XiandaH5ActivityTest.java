/*
 * Robolectric tests of XiandaH5Activity opened from a banner through IntentUtils.GoH5Activity,
 * driving its JavaScript bridge directly. page builds the banner and starts the activity from the
 * Intent it sent. call invokes the bridge's callBack on a thread named JavaBridge, then idles the
 * main looper so posted work runs. loaded reads the WebView's last URL. The tests cover the query
 * the page receives, opening goods, adding to the cart, going to the cart and to login, and
 * sharing with the hongbao request.
 */
package com.fenvalin.activity.h5;

import static com.fenvalin.AppTestSupport.SERVER;
import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.LEADERBUY;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.inCart;
import static com.fenvalin.activity.tab.category.CatalogTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.category.CatalogTestSupport;
import com.fenvalin.activity.tab.user.LoginActivity;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.User;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

/** J6 (and J10's share): the H5 page of a banner, its JS bridge, its share sheet and the hongbao for a share. */
@RunWith(RobolectricTestRunner.class)
public class XiandaH5ActivityTest {

	/**
	 * The banner's memo carries this URL, and the activity appends city, group and user as query
	 * parameters.
	 */
	private static final String PAGE = SERVER.baseUrl() + "h5/autumn.html";

	/** The home tab's banner "秋季鲜果节" opened as the tab opens it. */
	private static XiandaH5Activity page(Activity from) throws Exception {
		ImageData banner = new ImageData();
		banner.setId("B2");
		banner.setName("秋季鲜果节");
		banner.setMemo(PAGE);
		banner.setCls("2");
		new IntentUtils().GoH5Activity(from, banner, null);
		// Robolectric only records started Intents, so the activity is built from the first one
		// for XiandaH5Activity, passing over any others.
		return Robolectric.buildActivity(XiandaH5Activity.class, nextStarted(from, XiandaH5Activity.class)).setup().visible().get();
	}

	/** The tabs of the nearest group, once they know its city. */
	private static TabActivity tabs() throws Exception {
		TabActivity tab = CatalogTestSupport.tabs();
		// The query's city reads BJ only after the app's city is set, so the tabs wait for it.
		waitFor("the city", () -> "BJ".equals(XiandaApplication.getCity().getCitycd()));
		return tab;
	}

	/**
	 * Returns the first WebView found depth-first under the view, or null.
	 */
	private static WebView web(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = web(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	private static String loaded(XiandaH5Activity page) {
		return shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl();
	}

	/** The page's script calls window.callback.callBack with {"data": data}, on the WebView's own thread. */
	private static void call(XiandaH5Activity page, String data) throws Exception {
		// The object the activity registered under the name callback; its callBack(String) is
		// called by reflection, and setAccessible lets that through even if the bridge's class is
		// not public.
		Object bridge = shadowOf(web(page.getWindow().getDecorView())).getJavascriptInterface("callback");
		Method callBack = bridge.getClass().getMethod("callBack", String.class);
		callBack.setAccessible(true);
		Throwable[] failed = new Throwable[1];
		// A WebView calls bridge methods off the main thread, so the call runs on its own thread
		// and is joined. Any error is carried back through the array and rethrown as an
		// AssertionError.
		Thread js = new Thread(() -> {
			try {
				callBack.invoke(bridge, "{\"data\":" + data + "}");
			} catch (Throwable e) {
				failed[0] = e;
			}
		}, "JavaBridge");
		js.start();
		js.join();
		if (failed[0] != null)
			throw new AssertionError("the bridge failed", failed[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds operation 2 with a title, text, page URL and icon; extra goes in before the closing
	 * braces and must begin with a comma.
	 */
	private static String share(String extra) {
		return "{\"operation\":\"2\",\"Share\":{\"title\":\"秋季鲜果节\",\"text\":\"应季鲜果一起分享\",\"url\":\"" + PAGE
				+ "\",\"icon\":\"" + SERVER.baseUrl() + "img/banner_b2.png\"" + extra + "}}";
	}

	@Test
	public void bannerPageKnowsCityGroupAndUserAndItsShareGivesTheHongbao() throws Exception {
		TabActivity tab = tabs();
		User user = AppTestSupport.login("13900000601");
		XiandaH5Activity page = page(tab);
		assertTrue(shows(page.getWindow().getDecorView(), "秋季鲜果节"));
		// With the city, group G1001 and a user known, the URL gets all three parameters in this
		// order.
		assertEquals(PAGE + "?city=BJ&groupcd=G1001&userid=" + user.getId(), loaded(page));

		call(page, share(",\"sharetype\":\"4\",\"hongbaocd\":\"H1\",\"sharename\":\"秋季鲜果节分享\",\"actionid\":\"A2\","
				+ "\"linkurl\":\"" + SERVER.baseUrl() + "h5/autumn-shared.html\""));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertTrue(sheet.findViewById(R.id.h5_sina).isShown());
		// Choosing Moments dismisses the sheet and posts with a 64x64 image from the icon. It then
		// asks the server for the hongbao, sending sharename as type and actionid as activityId.
		sheet.findViewById(R.id.h5_wechatground).performClick();
		waitFor("the hongbao", () -> "恭喜您获得新人红包".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sheet.isShowing());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("share to WechatMoments: shareType=4, title=秋季鲜果节, "
				+ "text=应季鲜果一起分享, url=" + PAGE + ", image=64x64")));
		Map<String, String> sent = SERVER.lastRequest("newInvokeH5Hongbao");
		assertEquals("G1001", sent.get("groupcd"));
		assertEquals(user.getId(), sent.get("userid"));
		assertEquals("秋季鲜果节分享", sent.get("type"));
		assertEquals("A2", sent.get("activityId"));
		boolean given = false;
		// Any entry in the user's hongbao list with the expected randid sets given.
		for (JsonElement h : SERVER.data().getAsJsonObject("userHongbaos").getAsJsonArray(user.getId()))
			given |= h.getAsJsonObject().get("randid").getAsString().equals(user.getId() + "-H1-5");
		assertTrue(given);
		waitFor("the page after the share", () -> (SERVER.baseUrl() + "h5/autumn-shared.html").equals(loaded(page)));
	}

	@Test
	public void pageOpensGoodsAddsToTheCartGoesToTheCartAndToLogin() throws Exception {
		TabActivity tab = tabs();
		XiandaH5Activity page = page(tab);
		call(page, "{\"operation\":\"1\",\"Fruit\":{\"itemcd\":\"F2001\"}}");
		assertEquals("F2001", ((Fruit) nextStarted(page, GoodsDetailActivity.class).getSerializableExtra("goodsFruit")).getItemcd());

		call(page, "{\"operation\":\"3\",\"Fruit\":{\"itemcd\":\"F1001\"}}");
		waitFor("the goods in the cart", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, inCart("F1001", LEADERBUY));
		waitFor("the tab's cart badge", () -> "1".equals(text(tab.getWindow().getDecorView(), R.id.car_num)));

		call(page, "{\"operation\":\"5\"}");
		nextStarted(page, LoginActivity.class);

		call(page, "{\"operation\":\"4\"}");
		assertTrue(page.isFinishing());
		assertTrue(tab.findViewById(R.id.car).isSelected());
	}

	@Test
	public void shareNeedsALoginAndAFullShareAndMayPostAtOnce() throws Exception {
		TabActivity tab = tabs();
		XiandaH5Activity page = page(tab);
		call(page, share(""));
		// Without a user, a share is refused with a toast and LoginActivity is started.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		nextStarted(page, LoginActivity.class);

		User user = AppTestSupport.login("13900000602");
		// A share with no text is refused as a data error.
		call(page, "{\"operation\":\"2\",\"Share\":{\"title\":\"秋季鲜果节\",\"url\":\"" + PAGE + "\"}}");
		assertEquals("分享数据出错", ShadowToast.getTextOfLatestToast());

		int dialogs = ShadowDialog.getShownDialogs().size();
		// sharetype 3 posts to Weibo at once without a sheet, so the shown-dialog count is
		// unchanged. The hongbao request is still sent and is refused for the unknown H9.
		call(page, share(",\"sharetype\":\"3\",\"hongbaocd\":\"H9\""));
		waitFor("the refused hongbao", () -> "该红包不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("share to SinaWeibo: shareType=4, title=秋季鲜果节")));
		assertEquals(user.getId(), SERVER.lastRequest("newInvokeH5Hongbao").get("userid"));
	}

	@Test
	public void pageWithoutCityOrGroupStillGetsItsQueryAndShares() throws Exception {
		AppTestSupport.locationOn();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// With no city or group known, only userid is appended, and it is empty before login.
		assertEquals(PAGE + "?userid=", loaded(page(from)));

		User user = AppTestSupport.login("13900000603");
		XiandaH5Activity page = page(from);
		assertEquals(PAGE + "?userid=" + user.getId(), loaded(page));
		// sharetype 2 posts straight to Wechat and shows the success toast.
		call(page, share(",\"sharetype\":\"2\""));
		waitFor("the share", () -> ShadowToast.showedToast("分享成功"));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("share to Wechat: shareType=4, title=秋季鲜果节")));
	}
}
