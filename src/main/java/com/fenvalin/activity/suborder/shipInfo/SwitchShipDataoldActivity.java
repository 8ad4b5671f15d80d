/*
 * Shows, as tappable rows, only the delivery dates that every order operation offers, and returns
 * the tapped date to the order page. onCreate reads the orders from OrderBuilder.getParams() and
 * walks each operation's getSelDate() array, narrowing a running list of dates. It then builds one
 * TextView per date in a vertical LinearLayout made in code, with no XML layout. A tap returns
 * that date string under "_result_shiptimer" with CODE_TIMER and closes the page.
 */
package com.fenvalin.activity.suborder.shipInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.activity.order.OrderBuilder;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.bean.OrderNDetail;
import com.fenvalin.bean.OrderOperation;
import com.fenvalin.bean.ShipDate;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类名: SwitchShipDataoldActivity </br>
 * 包名：com.fenvalin.activity.suborder.shipInfo </br>
 * 描述: 更改配送时间 </br>
 */
public class SwitchShipDataoldActivity extends BaseActionBarActivity {

    /**
     * The orders taken from OrderBuilder.getParams(). The loop below would throw if that returned
     * null.
     */
    private List<OrderNDetail> mDetail;

    @Override
    protected Server configServ() {
        return null;
    }

    @Override
    protected CharSequence configActionBar() {
        return "更改配送时间";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The vertical container made in code, with a 10dp top padding. The date rows are added to
        // it directly.
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(0, DensityUtil.dip2px(mCtx, 10), 0, 0);
        setContentView(rootView);

        mDetail = OrderBuilder.getParams();
        // A running intersection of the dates, kept in the order of the first array that filled
        // it.
        final List<String> times = new ArrayList<String>();
        for (OrderNDetail mOrd : mDetail) {
            List<OrderOperation> mOrd_ops = mOrd.catchAllOrderOperation();

            for (OrderOperation i : mOrd_ops) {
                String[] nextTimer = i.getSelDate();
                ShipDate nextTmp = new ShipDate();

                // Operations with a null or empty date array are skipped, so they don't narrow the
                // set.
                if (nextTimer != null && nextTimer.length > 0) {
                    // The first usable array seeds the set. If the intersection has become empty,
                    // the next usable array refills it instead of keeping it empty.
                    if (times.isEmpty())
                        times.addAll(Arrays.asList(nextTimer));

                    for (int mPos = 0; mPos < nextTimer.length; mPos++) {
                        if (nextTimer[mPos] == null) break;
                        if (!times.contains(nextTimer[mPos])) {
                            times.remove(nextTimer[mPos]);
                        }
                    }
                    // Keeps only the dates that this operation also offers.
                    times.retainAll(Arrays.asList(nextTimer));
                }
            }
        }

        // Clears the container before one row is added per remaining date. If the set is empty,
        // the page shows no rows.
        rootView.removeAllViews();
        for (final String arry : times) {
            TextView tv = new TextView(mCtx);
            // Each row fills the width and is 38dp tall. Its top margin of 2 is in raw pixels, not
            // dp.
            LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mCtx, 38));
            rllp.topMargin = 2;
            tv.setLayoutParams(rllp);
            tv.setBackgroundColor(0xffffffff);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(DensityUtil.dip2px(mCtx, 10), 0, 0, 0);
            tv.setTextColor(0xffa6a6a6);
            // The 13dp size is converted to pixels and then to an sp value, because
            // setTextSize(float) reads its argument as sp.
            tv.setTextSize(DensityUtil.px2sp(mCtx, DensityUtil.dip2px(mCtx, 13)));
            tv.setText(arry);
            rootView.addView(tv);

            // The listener captures arry, so each row returns its own date.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    // Returns one date string with code CODE_TIMER. The other page broadcasts a
                    // String[] under the same key.
                    mIntent.putExtra("_result_shiptimer", arry);
                    setResult(OrderSubActivity.CODE_TIMER, mIntent);
                    finish();
                }
            });
        }
    }
}
