/*
 * Lists the orders of a CollectHisOrder passed in the "apply_market" extra as an expandable list,
 * with every group expanded and group taps consumed so rows stay open. The activity is its own
 * adapter listener. callBack(order, position) finds the fruit at that position in the order's map.
 * It then either opens AfterScaleInfoActivity with an AfterScaleEntity built from that fruit and
 * finishes, or shows the fruit's getShTime text as a toast. configServ returns null.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.tab.user.postScale.adapter.AfterScaleApplyListAdapter;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.HisOrder;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AfterSaleApplyActivity extends BaseActionBarActivity implements
		CallBackHandleInterface<HisOrder> {

	private PullToRefreshExpandableListView market_apply_list;
	private CollectHisOrder mHD;
	private AfterScaleApplyListAdapter listAdapter = null;

	private void initView() {
		market_apply_list = (PullToRefreshExpandableListView) findViewById(R.id.afterscale_apply_list);
		// Pull-to-refresh is allowed only from the top of the list.
		market_apply_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void initData() {
		mHD = (CollectHisOrder) getIntent().getSerializableExtra(
				"apply_market");
		// A missing extra becomes an empty CollectHisOrder instead of staying null.
		mHD = mHD == null ? new CollectHisOrder() : mHD;
		listAdapter = new AfterScaleApplyListAdapter(this, mImageLoader);
		market_apply_list.getRefreshableView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the tap, so the list never collapses or expands
						// a group on its own.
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
		setContentView(LayoutInflater.from(mCtx).inflate(
				R.layout.activity_afterscale_apply, null));
		initView();
		initData();
	}

	private void notifyAdapter(List<HisOrder> mkt) {
		// The adapter is attached first, then filled, then given this activity as listener; groups
		// are expanded last because getGroupCount only reflects the orders after setData.
		market_apply_list.setExpanableAdapter(listAdapter);
		listAdapter.setData(mkt);
		listAdapter.setMarketListener(this);
		for (int index = 0; index < listAdapter.getGroupCount(); index++) {
			market_apply_list.getRefreshableView().expandGroup(index);
		}
	}

	@Override
	public HisOrder callBack(HisOrder t) {
		return t;
	}

	@Override
	public int callBack(HisOrder t, int position) {
		// Does nothing and returns 0 when the map is null or position is past its end; for
		// example, with 2 fruits, position 2 is skipped.
		if (t.getFruits() == null || !(t.getFruits().size() > position)) {

		} else {
			Map.Entry<Fruit, String> entity = null;
			Map<Fruit, String> items = t.getFruits();
			// Walks the entries in iteration order to the one at position, matching how the
			// adapter numbers its child rows.
			Iterator<Map.Entry<Fruit, String>> it = items.entrySet().iterator();
			int i = 0;
			while (it.hasNext()) {
				Map.Entry<Fruit, String> entry = it.next();
				if (i == position) {
					entity = entry;
					break;
				}
				i++;
			}
			t.getFruits().get(position);
			// Only a fruit marked isCanPostScal opens the after-sale detail screen, carrying the
			// fruit's price, image, model, name, count, order id and item code.
			if (entity != null && entity.getKey().isCanPostScal()) {
				AfterScaleEntity market = new AfterScaleEntity();
				market.setCoin(entity.getKey().getPrice());
				market.setImgurl(entity.getKey().getImgCart());
				market.setModel(entity.getKey().getModel());
				market.setName(entity.getKey().getName());
				market.setNum(entity.getValue());
				market.setOrdercd(t.getId());
				market.setItemcd(entity.getKey().getItemcd());
				Intent markIntent = new Intent();
				markIntent.setClass(this, AfterScaleInfoActivity.class);
				markIntent.putExtra("afterscaleinfo_afterscalentity", market);
				startActivity(markIntent);
				// finish() removes this screen after starting the detail screen.
				finish();
			} else {
				// Otherwise the fruit's getShTime value, passed through RegUtils.handleNull, is
				// shown as a toast.
				makeToastContent(RegUtils.handleNull(entity.getKey()
						.getShTime()));
			}
		}
		// The returned value is 0 on every path.
		return 0;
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
}
