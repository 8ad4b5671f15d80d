/*
 * Bottom dialog with two linked wheels for picking a shipping range: the left wheel lists zone
 * names and the right wheel lists the XiandaFreight entries of the selected zone. showDialog
 * builds the views and empty adapters, setParams loads the zone map, and when a fling on the zone
 * wheel ends, mHandler reloads the range wheel. Submit passes the chosen zone and freight to the
 * Click callback, and cancel calls doCancel. charSet and rangs are shared by all these paths and
 * are emptied when the dialog closes.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.bean.XiandaFreight;
import com.sydaria.view.wheelView.TosGallery;
import com.sydaria.view.wheelView.TosGallery.OnEndFlingListener;
import com.sydaria.view.wheelView.WheelView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShipMethodRangeDialog implements OnClickListener {
	private Dialog dialog;
	private Context mContext;
	private Click mCk;
	/**
	 * Zone names in the map's order; a position on the zone wheel is an index into this list.
	 */
	private final List<String> charSet = new ArrayList<String>();
	/**
	 * Keeps insertion order, so zones appear on the wheel in the order the map passed to setParams
	 * iterates them.
	 */
	private final Map<String, List<XiandaFreight>> rangs = new LinkedHashMap<String, List<XiandaFreight>>();
	private WheelView range_scope_wheel;
	private WheelView range_zone_wheel;
	public interface Click{
		public void doEnsure(String zoneName,XiandaFreight content);
		public void doCancel();
	}

	private static class MarketInstance {
		private static ShipMethodRangeDialog t = new ShipMethodRangeDialog();
	}


	public static ShipMethodRangeDialog getInstance() {
		return MarketInstance.t;
	}

	private ShipMethodRangeDialog() {

	}
	
	public  void disMiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			charSet.clear();
			rangs.clear();
		}
	}
	
	public  void show(){
		if(dialog != null && !dialog.isShowing() && mContext != null && mContext instanceof Activity && ApplicationUtils.getPageName(mContext).contains(((Activity)mContext).getClass().getSimpleName()))
		dialog.show();
	}
	
	/**
	 * Needs showDialog first, since it reads both wheels' adapters. The caller's map is copied
	 * into rangs. The range wheel starts with the list for the zone wheel's current selection, and
	 * a failed lookup gives null, which setdata turns into an empty list.
	 */
	public void setParams(Map<String, List<XiandaFreight>> gather){
		rangs.clear();
		charSet.clear();
		rangs.putAll(gather);
		for (String key : rangs.keySet())
			charSet.add(key);
		((ShipMethodRangeAdapter<String>) range_zone_wheel.getAdapter()).setdata(charSet);
		((ShipMethodRangeAdapter<XiandaFreight>) range_scope_wheel.getAdapter()).setdata(rangs.get(range_zone_wheel.getSelectedItem()));
	}
	

	@Override
	public void onClick(View v) {
		// With no Click registered, nothing happens and the dialog stays open.
		if (mCk != null) {
			switch (v.getId()) {
			case R.id.range_cancel:
				mCk.doCancel();
				break;
			case R.id.range_submit:
				String zoneName = (String)range_zone_wheel.getSelectedItem();
				XiandaFreight content = (XiandaFreight)range_scope_wheel.getSelectedItem();
				// Submitting with no range selected returns early and leaves the dialog open.
				if(content == null)
					return;
				else 
					mCk.doEnsure(zoneName, content);
				break;
			}
			// Reached after cancel or a completed submit; closing also empties the zone and range
			// data.
			disMiss();
		}
	}

	/**
	 * Closes any open dialog, then builds new adapters and a new Dialog, so setParams has to be
	 * called after this to fill the wheels.
	 */
	public void showDialog(Context context, Click click) {
		this.mContext = context;
		this.mCk = click;
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_range, null);
		if(dialog != null && dialog.isShowing())
			disMiss();
		TextView market_timer_cancel = (TextView) convertView.findViewById(R.id.range_cancel);
		TextView market_timer_submit = (TextView) convertView.findViewById(R.id.range_submit);

		market_timer_cancel.setOnClickListener(this);
		market_timer_submit.setOnClickListener(this);
		ShipMethodRangeAdapter<String> zoneAdapter = new ShipMethodRangeAdapter<String>(context);
		ShipMethodRangeAdapter<XiandaFreight> rangeAdapter = new ShipMethodRangeAdapter<XiandaFreight>(context);
		range_zone_wheel = (WheelView) convertView.findViewById(R.id.range_zone_wheel);
		range_scope_wheel = (WheelView) convertView.findViewById(R.id.range_scope_wheel);
		range_zone_wheel.setAdapter(zoneAdapter);
		range_zone_wheel.setOnEndFlingListener(endListener_district);
		range_scope_wheel.setAdapter(rangeAdapter);
		dialog = new Dialog(mContext, R.style.Theme_dialog_Alert);
		dialog.setContentView(convertView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams winp = window.getAttributes();
		// Full width and a third of the screen high, at the bottom; setdata sizes its rows from
		// the same third.
		winp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		winp.height = mContext.getResources().getDisplayMetrics().heightPixels/3;
		winp.gravity = Gravity.BOTTOM;
		show();
	}

	class ShipMethodRangeAdapter<T> extends BaseAdapter {
		private List<T> tags = null;
		private int height = 0;
		private Context mContext;

		private ShipMethodRangeAdapter(Context context) {
			tags = new ArrayList<T>();
			mContext = context;
		}

		/**
		 * A null list gives an empty one. With one item the row fills the wheel; otherwise five
		 * rows share the third of the screen left after two padding_more margins. For example, a
		 * 1920 px screen with 20 px padding gives (640 - 40) / 5 = 120 px.
		 */
		public void setdata(List<T> list) {
			if (list == null)
				tags = new ArrayList<T>();
			else {
				tags.clear();
				tags.addAll(list);
			}

			if(tags.size() == 1)
				height = ViewGroup.LayoutParams.MATCH_PARENT;
			else
				height = (mContext.getResources().getDisplayMetrics().heightPixels/3 - (int)mContext.getResources().getDimension(R.dimen.padding_more)*2)/5;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public Object getItem(int position) {
			return tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// height is read only when a row view is created, so a recycled view keeps the height
			// it was made with.
			if (convertView == null)
				convertView = (View) getTextView();
			T tag = tags.get(position);
			// Strings are shown as given and freights by getRangeName; any other type leaves the
			// text unchanged.
			if (tag instanceof String)
			    ((TextView) convertView).setText((String)tag);
			else if(tag instanceof XiandaFreight)
				((TextView) convertView).setText(((XiandaFreight)tag).getRangeName());
			return convertView;
		}

		private TextView getTextView() {
			TextView tsv = new TextView(mContext);
			TosGallery.LayoutParams allp = new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			allp.height = height;
			tsv.setLayoutParams(allp);
			tsv.setTextSize(DensityUtil.px2sp(mContext, mContext.getResources().getDimension(R.dimen.text_normal)));
			tsv.setTextColor(Color.GRAY);
			tsv.setGravity(Gravity.CENTER);
			return tsv;
		}
	}
	private OnEndFlingListener endListener_district = new OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery v) {
			int positon = v.getSelectedItemPosition();
			// Skips positions past the zone list, for example after disMiss has cleared it.
			if(positon < charSet.size()){
				String zone = charSet.get(positon);
				Message msg = mHandler.obtainMessage();
				msg.obj = zone;
				msg.what = -1;
				// The range wheel is refreshed 100 ms later through the main-thread handler;
				// setParams fills it for the zone shown first.
				mHandler.sendMessageDelayed(msg, 100);
			}
		}
	};

	/**
	 * Created without a Looper argument, so it runs on the thread that first calls getInstance,
	 * and that thread must have a Looper. A zone missing from rangs empties the range wheel.
	 */
	public final Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null && msg.obj instanceof String) {
				String zone  = (String) msg.obj;
				List<XiandaFreight> fgts = rangs.get(zone);
				((ShipMethodRangeAdapter<XiandaFreight>)range_scope_wheel.getAdapter()).setdata(fgts);
			}
		};
	};
}
