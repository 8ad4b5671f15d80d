/*
 * Shows the orders of one collection in an expandable list for after-sale handling. initData reads
 * the collection from the intent, copies its orders into a list and hands them to
 * WuliuExamListAdapter. notifyAdapter expands every group, and group clicks are consumed so the
 * groups stay open. When the adapter reports a chosen order through callBack(t, position), the
 * activity opens that order's logistics screen, passing the collection id, and closes itself.
 */
package com.fenvalin.activity.tab.user.hisorder.wuliu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.HisOrder;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.List;

public class WuliuExamActivity extends BaseActionBarActivity implements CallBackHandleInterface<HisOrder> {
    private WuliuExamListAdapter listAdapter = null;
    private PullToRefreshExpandableListView wuliu_exam_list;
    private CollectHisOrder mHD;

    private void initView() {
        wuliu_exam_list = (PullToRefreshExpandableListView) findViewById(R.id.wuliu_exam_list);
        wuliu_exam_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        // The collection arrives under "wuliu_market". A missing extra is replaced by a new
        // CollectHisOrder, so mHD itself is not null.
        mHD = (CollectHisOrder) getIntent().getSerializableExtra("wuliu_market");
        mHD = mHD == null ? new CollectHisOrder() : mHD;
        listAdapter = new WuliuExamListAdapter(this, mImageLoader);
        wuliu_exam_list.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups cannot be collapsed by tapping.
                return true;
            }
        });
        List<HisOrder> mHDS = new ArrayList<HisOrder>();
        mHDS.addAll(mHD.getOrders());
        notifyAdapter(mHDS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_wuliu_exam, null));
        initView();
        initData();
    }

    /**
     * The adapter gets its data before the loop, so getGroupCount reflects the new orders when
     * every group is expanded.
     */
    private void notifyAdapter(List<HisOrder> mkt) {
        wuliu_exam_list.setExpanableAdapter(listAdapter);
        listAdapter.setData(mkt);
        listAdapter.setMarketListener(this);
        for (int index = 0; index < listAdapter.getGroupCount(); index++) {
            wuliu_exam_list.getRefreshableView().expandGroup(index);
        }
    }

    @Override
    protected Server configServ() {
        return null;
    }

    @Override
    protected CharSequence configActionBar() {
        return "商品售后";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    public HisOrder callBack(HisOrder t) {
        return t;
    }

    /**
     * A non-null order opens the logistics screen for that order, with the collection id, and
     * closes this activity. A null order does nothing. Both paths return 0.
     */
    @Override
    public int callBack(HisOrder t, int position) {
        if (t != null) {
            new IntentUtils().GoWUliu(mCtx, t, null, mHD.getId());
            finish();
        }
        return 0;
    }
}
