/*
 * Shows the after-sales status history of one order item as a vertical timeline. The item's
 * AfterScaleEntity comes from the launching intent, and initThread sends its order and item codes
 * through the server object. The reply reaches the termination callback, which builds a
 * StatusAdapter from the returned type code and hands it the status lines. The top row can show an
 * edit button; the click listener tags the entity and opens AfterScalePutActivity with it. The
 * request is sent from onCreate and again in every onResume, so the list reloads whenever the
 * screen returns to the foreground.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Server;
import com.sydaria.view.XiandaListView;

import java.util.List;
import java.util.Map;

public class AfterScaleStatusActivity extends BaseActionBarActivity {

	private XiandaListView afterscale_stat_list;

	private List<String> status = null;
	private AfterScaleEntity entity;

	private void initView() {
		afterscale_stat_list = (XiandaListView) findViewById(R.id.afterscale_stat_list);
		afterscale_stat_list.setFocusable(false);

	}

	private void initData() {
		// The caller must supply the entity under this key, because initThread reads its order and
		// item codes.
		entity = (AfterScaleEntity) getIntent().getSerializableExtra(
				"catchafterscalestatus");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On first launch this follows the call in onCreate, so two requests go out, and the reply
		// that arrives last installs the adapter that is shown.
		initThread();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutInflater.from(mCtx).inflate(
				R.layout.activity_afterscale_status, null));

		// The list view and the entity must exist before initThread, because the request reads the
		// entity and its callback writes to the list.
		initView();
		initData();

		initThread();
	}

	private void initThread() {
		// Stores the returned handle in mHttpHandler, replacing any earlier one; the parsed reply
		// is delivered to termination.
		mHttpHandler = serv.achiAftereScaleStatus(this, entity.getOrdercd(), entity.getItemcd(), termination);
	}

	@Override
	protected Server configServ() {
		return new ScaleServ();
	}
	@Override
	protected CharSequence configActionBar() {
		return "售后状态";
	}
	@Override
	protected View configActionBarRightView() {
		return null;
	}

	/**
	 * Renders each status string as a timeline row; mType is the type code from the reply and
	 * decides which edit button the top row offers.
	 */
	private class StatusAdapter extends XiandaBaseAdapter<String> {

		private Context mCt;
		private LayoutInflater mInflater;
		
		private String mType = null;

		public StatusAdapter(Context context, String mtype) {
			super(context);

			mCt = context;
			mInflater = LayoutInflater.from(mCt);
			mType = mtype;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The layout params are set only on freshly inflated rows, and every per-row setting
			// below is applied on each call, because recycled views still carry the previous row's
			// state.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_afterscale_stat, null);

				AbsListView.LayoutParams abs = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// The fixed item_huge height overrides the MATCH_PARENT height passed to the
				// constructor just above.
				abs.height = (int) mContext.getResources().getDimension(
						R.dimen.item_huge);

				convertView.setLayoutParams(abs);
			}

			View afterscale_stat_sign = convertView
					.findViewById(R.id.afterscale_stat_sign);
			TextView afterscale_stat_content = (TextView) convertView
					.findViewById(R.id.afterscale_stat_content);
			RelativeLayout afterscale_stat_edit = (RelativeLayout)convertView.findViewById(R.id.afterscale_stat_edit);
			TextView afterscale_stat_editaddr = (TextView)convertView.findViewById(R.id.afterscale_stat_editaddr);
			TextView afterscale_stat_editbank = (TextView)convertView.findViewById(R.id.afterscale_stat_editbank);
			
			// data is the list held by the base adapter and filled through setData in termination.
			afterscale_stat_content.setText(data.get(position));

			Drawable drawble = mCt.getResources().getDrawable(
					R.drawable.circle_color);
			android.widget.RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rllp.leftMargin = (int) mCt.getResources().getDimension(
					R.dimen.item_little);
			rllp.width = (int) mCt.getResources().getDimension(
					R.dimen.textheight_small);
			rllp.height = ViewGroup.LayoutParams.MATCH_PARENT;

			int textColor;

			// The last row gets a square node (height equals width) and a circle drawable that
			// ends the timeline, while other rows get a full-height line drawable. The first row
			// uses a literal colour value and the other rows use Gray. For three lines: row 0 gets
			// wuliu_fri, row 1 gets wuliu_otr and row 2 gets circle_gray. A single line is both
			// first and last, so it gets circle_color.
			if (position == data.size() - 1) {

				rllp.height = rllp.width;

				if (position == 0) {
					drawble = mCt.getResources().getDrawable(
							R.drawable.circle_color);
					textColor = -1082049;
				} else {
					drawble = mCt.getResources().getDrawable(
							R.drawable.circle_gray);
					textColor = mCt.getResources()
							.getColor(R.color.Gray);
				}

			} else {
				rllp.height = ViewGroup.LayoutParams.MATCH_PARENT;

				if (position == 0) {
					drawble = mCt.getResources().getDrawable(
							R.drawable.wuliu_fri);
					textColor = -1082049;
				} else {
					drawble = mCt.getResources().getDrawable(
							R.drawable.wuliu_otr);
					textColor = mCt.getResources()
							.getColor(R.color.Gray);
				}

			}

			afterscale_stat_sign.setLayoutParams(rllp);
			// setBackgroundDrawable is deprecated, hence the suppression on getView.
			afterscale_stat_sign.setBackgroundDrawable(drawble);
			afterscale_stat_content.setTextColor(textColor);

			// The edit panel shows only on the first row, and only when that row's text contains
			// the marker string. Type "1" exposes the address button, "2" exposes the bank button,
			// and any other value shows the panel with both buttons hidden. Every other row hides
			// the panel, which also clears state left on recycled views.
			if(data.get(position) != null && data.get(position).contains("已添加")) {
				
				if(position == 0) {
					afterscale_stat_edit.setVisibility(View.VISIBLE);
					if("1".equals(mType)) {
						afterscale_stat_editaddr.setVisibility(View.VISIBLE);
						afterscale_stat_editbank.setVisibility(View.GONE);
					} else if("2".equals(mType)) {
						afterscale_stat_editaddr.setVisibility(View.GONE);
						afterscale_stat_editbank.setVisibility(View.VISIBLE);
					} else {
						afterscale_stat_editaddr.setVisibility(View.GONE);
						afterscale_stat_editbank.setVisibility(View.GONE);
					}
				} else {
					afterscale_stat_edit.setVisibility(View.GONE);
				}
				
			} else {
				afterscale_stat_edit.setVisibility(View.GONE);
			}
			
			// Listeners are attached on every row, but the buttons are visible only on a
			// qualifying top row.
			afterscale_stat_editaddr.setOnClickListener(click);
			afterscale_stat_editbank.setOnClickListener(click);
			return convertView;
		}

	}

	/**
	 * Receives the parsed reply: the entry key is the type code and the value is the ordered list
	 * of status lines.
	 */
	private TerminationTask<Map.Entry<String, List<String>>> termination = new TerminationTask<Map.Entry<String, List<String>>>() {
		
		@Override
		public void onTermination(boolean isSuccess,
				DataResult<Map.Entry<String, List<String>>> data) {
			if (isSuccess) {
				
				// The type code goes through RegUtils.handleNull before the adapter compares it
				// with "1" and "2".
				String mType = RegUtils.handleNull(data.getDataResult().getKey());
				List<String> msg = data.getDataResult().getValue();
				// A null list leaves the list showing whatever it held before, and no message is
				// shown.
				if (msg != null) {

					status = msg;

					// A new adapter is built for each reply because the type is fixed at
					// construction; it is attached before setData fills it.
					StatusAdapter adapter = new StatusAdapter(mCtx, mType);
					afterscale_stat_list.setAdapter(adapter);

					adapter.setData(status);
				}
			} else {
				makeToastContent("没有获取到该订单的售后状态");
			}
		}
	};
	
	/**
	 * Both edit buttons share this listener. It sets the entity's market type to match the tapped
	 * button, then opens AfterScalePutActivity with the same entity under mark_intent. Any other
	 * view id skips the type change but still opens the screen.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch(v.getId()) {
			case R.id.afterscale_stat_editaddr:
				
				entity.setQHMarketType();
				break;
			case R.id.afterscale_stat_editbank:
				
				entity.setTKMarketType();
				break;
			
			}
			
			Intent mtIntent = new Intent();
			
			mtIntent.setClass(AfterScaleStatusActivity.this, AfterScalePutActivity.class);
			mtIntent.putExtra("mark_intent", entity);
			startActivity(mtIntent);
			
		}
	};
}
