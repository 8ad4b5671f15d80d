/*
 * Shows the logistics status of one order. onCreate finds the views, reads the order and payid
 * from the intent, starts the logistics request, then fills the header. That order matters,
 * because the request and the header both read the order loaded by initData. When the request
 * completes, the termination callback either fills the list with a new WuliuAdapter or shows a
 * toast. The phone line from the layout becomes a link that opens the dialer with its digits.
 */
package com.fenvalin.activity.tab.user.hisorder.wuliu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.activity.tab.user.hisorder.HisServ;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.HisOrder;
import com.fenvalin.bean.WuLiuDis;
import com.fenvalin.httpEry.Server;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WuliuActivity extends BaseActionBarActivity {
    private PullToRefreshListView wuliu_list;
    private TextView wuliu_title, wuliu_type, wuliu_tel;
    private HisOrder hd;
    private String payid;
    /**
     * Receives the outcome of the logistics request. On success the returned list becomes the
     * list's data; on failure only a toast is shown.
     */
    private TerminationTask<List<WuLiuDis>> termination = new TerminationTask<List<WuLiuDis>>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<List<WuLiuDis>> data) {
            if (isSuccess) {
                List<WuLiuDis> list = data.getDataResult();
                setAdapter(list);
            } else {
                makeToastContent("获取物流信息失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        wuliu_title = (TextView) findViewById(R.id.wuliu_title);
        wuliu_type = (TextView) findViewById(R.id.wuliu_type);
        wuliu_tel = (TextView) findViewById(R.id.wuliu_tel);
        wuliu_list = (PullToRefreshListView) findViewById(R.id.wuliu_list);
    }

    private void initData() {
        // The order arrives serialized under "2Wuliu" and the payment id under "payid".
        hd = (HisOrder) getIntent().getSerializableExtra("2Wuliu");
        payid = getIntent().getStringExtra("payid");
    }

    /**
     * Delivery type "1", "2" and "3" map to the three labels; any other value hides the type view.
     * The title always shows the order number.
     */
    private void setData() {
        wuliu_type.setVisibility(View.VISIBLE);
        if ("1".equals(hd.getPeisongtype())) {
            wuliu_type.setText("自提");
        } else if ("2".equals(hd.getPeisongtype())) {
            wuliu_type.setText("随团上门");
        } else if ("3".equals(hd.getPeisongtype())) {
            wuliu_type.setText("送货上门");
        } else {
            String s = "订单号:" + hd.getRandid();
            wuliu_type.setVisibility(View.GONE);
        }
        wuliu_title.setText("订单号:" + hd.getRandid());
        // The phone text comes from the layout. Everything after its first ':' becomes italic,
        // white and clickable; with no ':' the index is −1, so the whole text is styled.
        final String tel = wuliu_tel.getText().toString().trim();
        Spannable span = new SpannableString(tel);
        final int index = tel.indexOf(":");
        span.setSpan(new StyleSpan(Typeface.ITALIC), index + 1, tel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The dial number keeps only the digits after the colon, so "Tel:12-34" dials
                // "1234". ACTION_DIAL opens the dialer without placing the call.
                Pattern pat = Pattern.compile("[^0-9]");
                Log.i("wuliu", tel.substring(index + 1, tel.length()));
                Matcher m = pat.matcher(tel.substring(index + 1, tel.length()));
                Uri uri = Uri.parse("tel:" + m.replaceAll("").trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        }, index + 1, tel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.WHITE), index + 1, tel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        wuliu_tel.setText(span);
        // LinkMovementMethod is what lets taps reach the ClickableSpan.
        wuliu_tel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_wuliuinfo, null));
        initView();
        initData();
        initThread();
        setData();
    }

    private void initThread() {
        // The request needs the payid and the order's delivery type, which initData must load
        // first.
        mHttpHandler = serv.ObtailWulius(this, payid, hd.getPeisongtype(), termination);

    }

    /**
     * A fresh adapter is attached each time results arrive, then given the list.
     */
    private void setAdapter(List<WuLiuDis> list) {
        WuliuAdapter adapter = new WuliuAdapter(this);
        wuliu_list.setAdapter(adapter);
        adapter.setData(list);
    }

    @Override
    protected Server configServ() {
        return new HisServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "物流状态";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }
}
