/*
 * Draws a logistics timeline entirely in code. Each row is a RelativeLayout holding a TextView at
 * child 0 and an indicator View at child 1, and getView relies on those indexes. Rows are shown in
 * reverse data order, so the last data entry comes first. The first row is orange and uses the
 * "fri" or coloured drawables; the rest are grey. The bottom row's indicator shrinks to a 20dp
 * square circle, while the others fill the row height like a connecting line.
 */
package com.fenvalin.activity.tab.user.hisorder.wuliu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.WuLiuDis;

public class WuliuAdapter extends XiandaBaseAdapter<WuLiuDis> {

	public WuliuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are built and sized to the item_large height; recycled rows keep that
		// structure.
		if (convertView == null) {
			convertView = initParentView();
			AbsListView.LayoutParams abs = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			abs.height = (int) mContext.getResources().getDimension(R.dimen.item_large);
			convertView.setLayoutParams(abs);
		}
		TextView wi = (TextView) ((RelativeLayout) convertView).getChildAt(0);
		View sig = ((RelativeLayout) convertView).getChildAt(1);
		Drawable drawble = mContext.getResources().getDrawable(R.drawable.circle_color);
		// New layout params are made on every bind, because a recycled row may move between the
		// last position (square) and the other positions (full height).
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rllp.width = DensityUtil.dip2px(mContext, 20);
		rllp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		rllp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.item_little);
		int textColor = 0;
		// With three entries, position 0 shows entry 2 with wuliu_fri in orange, position 1 shows
		// entry 1 with wuliu_otr in grey, and position 2 shows entry 0 with circle_gray. A single
		// entry is both first and last, so it gets the orange circle_color dot.
		if (position == data.size() - 1) {
			rllp.height = rllp.width;
			if (position == 0) {
				drawble = mContext.getResources().getDrawable(R.drawable.circle_color);
				textColor = 0xFFEF7D3F;
			} else {
				drawble = mContext.getResources().getDrawable(R.drawable.circle_gray);
				textColor = 0xFFA6A6A6;
			}
		} else {
			rllp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			if (position == 0) {
				drawble = mContext.getResources().getDrawable(R.drawable.wuliu_fri);
				textColor = 0xFFEF7D3F;
			} else {
				drawble = mContext.getResources().getDrawable(R.drawable.wuliu_otr);
				textColor = 0xFFA6A6A6;
			}
		}
		sig.setLayoutParams(rllp);
		sig.setBackgroundDrawable(drawble);
		wi.setTextColor(textColor);
		// Reverses the order: position p reads entry size−1−p.
		wi.setText(data.get(data.size() - 1 - position).getTemp());
		return convertView;
	}

	private RelativeLayout initParentView() {
		RelativeLayout parent = new RelativeLayout(mContext);
		parent.addView(configDisView(), 0);
		parent.addView(configSigView(), 1);
		return parent;
	}

	/**
	 * Builds the text view, indented by item_normal so it clears the indicator column.
	 */
	private TextView configDisView() {
		TextView diView = new TextView(mContext);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rllp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		rllp.height = (int) mContext.getResources().getDimension(R.dimen.item_little);
		rllp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.item_normal);
		rllp.topMargin = (int) mContext.getResources().getDimension(R.dimen.margin_small);
		diView.setLayoutParams(rllp);
		diView.setGravity(Gravity.CENTER_VERTICAL);
		diView.setTextColor(Color.GRAY);
		// setTextSize takes sp, so the px dimension is converted first.
		diView.setTextSize(DensityUtil.px2sp(mContext, mContext.getResources().getDimension(R.dimen.text_small)));
		return diView;
	}

	/**
	 * Builds the 20dp indicator column with a default drawable; getView replaces its size and
	 * background on every bind.
	 */
	private View configSigView() {
		View view = new View(mContext);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rllp.width = DensityUtil.dip2px(mContext, 20);
		rllp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		rllp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.item_little);
		view.setLayoutParams(rllp);
		view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wuliu_fri));
		return view;
	}

}
