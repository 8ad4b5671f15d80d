package com.fenvalin.activity.tab.user.postScale;

import static com.fenvalin.AppTestSupport.nextStarted;
import static com.fenvalin.AppTestSupport.shows;
import static com.fenvalin.AppTestSupport.waitFor;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.detail;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.placedOrder;
import static com.fenvalin.activity.tab.user.hisorder.HisOrderTestSupport.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvalin.AppTestSupport;
import com.fenvalin.R;
import com.fenvalin.activity.tab.user.hisorder.HisOrderDetailActivity;
import com.fenvalin.bean.User;

import java.time.LocalDate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way to the after-sale screens that their tests share: a done order's detail, its items, a request and its status. */
final class AfterSaleTestSupport {

	private AfterSaleTestSupport() {
	}

	/** The after-sale list of the done order, opened from 申请售后 on its detail. */
	static AfterSaleApplyActivity apply(String randid) throws Exception {
		HisOrderDetailActivity detail = detail(R.id.done_layout, randid);
		assertEquals("申请售后", ((TextView) detail.findViewById(R.id.hd_oper2)).getText().toString());
		detail.findViewById(R.id.hd_oper2).performClick();
		Intent next = nextStarted(detail, AfterSaleApplyActivity.class);
		return Robolectric.buildActivity(AfterSaleApplyActivity.class, next).setup().visible().get();
	}

	/** The request screen of the item of the done order, from its row in the after-sale list. */
	static AfterScaleInfoActivity info(String randid, String item) throws Exception {
		AfterSaleApplyActivity apply = apply(randid);
		row(apply, R.id.afterscale_apply_list, item).findViewById(R.id.afterscale_fruit_apply_after).performClick();
		Intent next = nextStarted(apply, AfterScaleInfoActivity.class);
		return Robolectric.buildActivity(AfterScaleInfoActivity.class, next).setup().visible().get();
	}

	/**
	 * The status of a request (缺货 or 换货) for the cherries of a new done order of the user, as
	 * the request screen opens it after the submit, once its lines are shown (its controller, to come
	 * back to it).
	 */
	static ActivityController<AfterScaleStatusActivity> requested(User user, String type) throws Exception {
		String randid = placedOrder(user.getId(), "支付成功", LocalDate.now().minusDays(1), "合买F2001x1").get("randid").getAsString();
		AfterScaleInfoActivity info = info(randid, "智利车厘子");
		clickText(info.getWindow().getDecorView(), type);
		((EditText) info.findViewById(R.id.afterscaleinfo_date_month)).setText("1");
		((EditText) info.findViewById(R.id.afterscaleinfo_date_date)).setText("2");
		((EditText) info.findViewById(R.id.afterscaleinfo_dis)).setText("坏了");
		clickText(info.getWindow().getDecorView(), "提交");
		Intent next = nextStarted(info, AfterScaleStatusActivity.class);
		ActivityController<AfterScaleStatusActivity> status = Robolectric.buildActivity(AfterScaleStatusActivity.class, next).setup().visible();
		View root = status.get().getWindow().getDecorView();
		waitFor("the request's status", () -> shows(root, "售后申请已添加"));
		return status;
	}

	/** Clicks the shown view under root whose text is text (a button, a tab). */
	static void clickText(View root, String text) {
		View view = find(root, text);
		if (view == null)
			throw new AssertionError("nothing shows " + text);
		view.performClick();
	}

	private static View find(View view, String text) {
		if (!view.isShown())
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
