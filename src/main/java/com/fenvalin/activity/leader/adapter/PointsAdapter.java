/*
 * Lists point changes with a date, a reason and a signed amount, orange for gains and green for
 * losses. Each bind parses the change string and picks the sign and color by whether the text
 * contains a minus. It then formats the size of the change to one decimal place.
 */
package com.fenvalin.activity.leader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Point;

/** 
 * @ClassName: PointsAdapter 
 * 持有积分的纪录
 */
public class PointsAdapter extends XiandaBaseAdapter<Point> {

	private LayoutInflater mInflater;
	private final String Positive_Points_Color = "#FFA500";
	private final String Negative_Points_Color = "#7cb44e";
	
	public PointsAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_points, parent,false);

			mHolder.points_acquire_date = (TextView) convertView
					.findViewById(R.id.points_acquire_date);
			mHolder.points_acquire_desc = (TextView) convertView
					.findViewById(R.id.points_acquire_desc);
			mHolder.points_num = (TextView) convertView
					.findViewById(R.id.points_num);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.points_acquire_date.setText(getItem(position).getCreated());
		mHolder.points_acquire_desc.setText(getItem(position).getReason());
		String numStr = getItem(position).getChange();
		
		// The change must be parseable as a number; Float.parseFloat throws on null or on other
		// text before either branch runs.
		float num = Float.parseFloat(numStr);
		
		// 符号单独拼接，数值取绝对值
		if(numStr.contains("-")){
			// Example: "-12.34" shows as "-12.3" in the loss color; "-0" also takes this branch
			// and shows as "-0.0".
			mHolder.points_num.setTextColor(Color.parseColor(Negative_Points_Color));
			mHolder.points_num.setText("-"+String.format("%.1f", Math.abs(num)));
		}else{
			mHolder.points_num.setTextColor(Color.parseColor(Positive_Points_Color));
			// Example: "5" shows as "+5.0". String.format uses the default locale, so the decimal
			// separator can be a comma.
			mHolder.points_num.setText("+"+String.format("%.1f",num));
		}
		return convertView;
	}
	
	class ViewHolder
	{
		TextView points_acquire_date,points_acquire_desc,points_num;
	}

}
