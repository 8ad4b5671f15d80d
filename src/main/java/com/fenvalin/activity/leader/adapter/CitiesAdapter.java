/*
 * Lists cities as buttons and highlights the one that matches the current location. Each bind sets
 * the city name, then applies either the highlight or the button's original look. It also installs
 * a click listener that reports the city and its position to the callback given at construction.
 */
package com.fenvalin.activity.leader.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Location;

/**
 * 
 *@ClassName CitiesAdapter
 *@Description 域主选择区
 *
 */
public class CitiesAdapter extends XiandaBaseAdapter<City> {

	private LayoutInflater mInflater;
	private CallBackHandleInterface<City> callBack = null;
	private Location mLocation;
	
	public CitiesAdapter(Context context, CallBackHandleInterface<City> callBack) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.callBack = callBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_text_des, null);

			mHolder.group_item_city = (Button) convertView.findViewById(R.id.group_city);
			// Taken from the freshly inflated button, so a recycled row that was highlighted can
			// get its original colors and background back.
			mHolder.defaultTextColors = mHolder.group_item_city.getTextColors();
			mHolder.defaultBackground = mHolder.group_item_city.getBackground();
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();

		}

		final City mCity = data.get(position);
		mHolder.group_item_city.setText(mCity.getName());
		
		// This is a substring match: with a location city of "Hangzhou", a row named "Hangzhou
		// City" is highlighted. With no location set, every row uses the default look.
		if(mLocation != null && getItem(position).getName().contains(mLocation.getCity())){
			mHolder.group_item_city.setTextColor(Color.parseColor("#D95385"));
			mHolder.group_item_city.setBackgroundResource(R.drawable.city_array_item);
		} else {
			mHolder.group_item_city.setTextColor(mHolder.defaultTextColors);
			mHolder.group_item_city.setBackgroundDrawable(mHolder.defaultBackground);
		}
		
		// Each bind replaces the previous listener, so a recycled button always reports its
		// current city and position.
		mHolder.group_item_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callBack != null)
				{
					callBack.callBack(mCity, position);
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		Button group_item_city;
		ColorStateList defaultTextColors;
		Drawable defaultBackground;
	}
	
	/**
	 * Only stores the location; visible rows change on their next bind, for example after
	 * notifyDataSetChanged.
	 */
	public void setLocation(Location l){
		mLocation  = l;
	}
}
