package com.fenvalin.activity.detail;

import static com.fenvalin.AppTestSupport.waitFor;

import android.app.Dialog;

import com.fenvalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J10 through the detail's share sheet: Moments post the share text as their title too, Weibo the page as it is. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailShareTest {

	/** Opens the sheet and taps the way once the share text has come (before, a tap only asks to wait). */
	private static void shareTo(GoodsDetailActivity detail, int way) throws Exception {
		detail.findViewById(R.id.goods_detail_share_btn).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		waitFor("the share text", () -> {
			int toasts = ShadowToast.shownToastCount();
			sheet.findViewById(way).performClick();
			return ShadowToast.shownToastCount() == toasts;
		});
	}

	private static boolean posted(String start) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(start));
	}

	@Test
	public void momentsTakeTheTextAsTitleAndWeiboThePage() throws Exception {
		com.fenvalin.AppTestSupport.login("13900000604");
		GoodsDetailActivity detail = GoodsDetailActivityTest.detailOf(0, "红富士苹果");
		shareTo(detail, R.id.pengyouquan_icon);
		waitFor("the Moments post", () -> posted("share to WechatMoments: shareType=4, title=烟台红富士苹果，脆甜多汁, text=烟台红富士苹果，脆甜多汁"));
		shareTo(detail, R.id.weibo_icon);
		waitFor("the Weibo post", () -> posted("share to SinaWeibo: shareType=4, title=烟台红富士苹果, text=烟台红富士苹果，脆甜多汁"));
	}
}
