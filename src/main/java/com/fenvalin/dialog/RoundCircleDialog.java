/*
 * Offers a bottom-anchored wheel picker over a list of strings and reports either the chosen
 * string or a cancel to a Click callback. setParams must come before showDialog, because
 * showDialog copies the stored list into a new ShipMethodRangeAdapter attached to the WheelView.
 * The round_submit button passes the wheel's selected item to doEnsure and round_cancel calls
 * doCancel; either then closes the dialog. One shared instance serves all callers.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.sydaria.view.wheelView.TosGallery;
import com.sydaria.view.wheelView.WheelView;

import java.util.ArrayList;
import java.util.List;

public class RoundCircleDialog implements View.OnClickListener{
	private Context mContext;
	private Click mCk;
	private Dialog dialog;
	private WheelView round_wheel;
	
	private List<String> charSet;
	
	private RoundCircleDialog(){
		
	}
	public static RoundCircleDialog getInstance(){
		return MarketTimerInstance.t;
	}

	private static class MarketTimerInstance{
		private static RoundCircleDialog t = new RoundCircleDialog();
	}
	
	public void disMiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	public void show(){
		if (dialog != null && !dialog.isShowing()) {
			if (mContext != null && mContext instanceof Activity) {
				if (ApplicationUtils.getPageName(mContext).contains(
						((Activity) mContext).getClass().getSimpleName())) {
					dialog.show();
				}
			}
		}
	}
	/**
	 * Only stores the list. It takes effect at the next showDialog and stays in use for later
	 * calls until it is replaced.
	 */
	public void setParams(List<String> charSet){
		this.charSet = charSet;
	}
	@Override
	public void onClick(View v) {
		// With no callback stored, taps are ignored and the dialog stays open.
		if(mCk != null){
			switch (v.getId()) {
			case R.id.round_cancel:
				mCk.doCancel();
				break;
			case R.id.round_submit:
				String time = (String) round_wheel.getSelectedItem();
				// A null selection returns early and skips disMiss, so the dialog remains open.
				if(time != null){
					mCk.doEnsure(time);
				}else{
					return;
				}
				break;
			}
			disMiss();
		}
	}
	
	public void showDialog(Context context,Click click){
		mContext = context;
		mCk = click;
		
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_roundcircle, null);
		// A dialog left open by an earlier call is closed before the field is replaced.
		if(dialog != null && dialog.isShowing()){
			disMiss();
		}
		TextView market_timer_cancel = (TextView) convertView.findViewById(R.id.round_cancel);
		TextView market_timer_submit = (TextView) convertView.findViewById(R.id.round_submit);
		
		market_timer_cancel.setOnClickListener(this);
		market_timer_submit.setOnClickListener(this);

		ShipMethodRangeAdapter adapter = new ShipMethodRangeAdapter(context); 

		round_wheel = (WheelView) convertView.findViewById(R.id.round_wheel);
		// setdata runs after the adapter is attached and calls notifyDataSetChanged, so the wheel
		// picks up the rows.
		round_wheel.setAdapter(adapter);
		adapter.setdata(charSet);
		
		dialog = new Dialog(mContext, R.style.Theme_dialog_Alert);
		dialog.setContentView(convertView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams winp = window.getAttributes();
		// Requests full screen width, a third of screen height and bottom gravity; the row height
		// in setdata is based on the same third.
		winp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		winp.height = mContext.getResources().getDisplayMetrics().heightPixels/3;
		winp.gravity = Gravity.BOTTOM;
		show();
	}
	public interface Click{
		void doEnsure(String time);
		void doCancel();
	}
	
    /**
     * Supplies one grey, centred TextView per string for the wheel, using a row height computed in
     * setdata.
     */
    class ShipMethodRangeAdapter extends BaseAdapter { 
        private Context mContext; 
        private List<String> tags = null; 
        private int height = 0;
        
        private ShipMethodRangeAdapter(Context context) { 
            tags = new ArrayList<String>(); 
            mContext = context; 
        }
        
        public void setdata(List<String> list){
        	// A null list gives an empty adapter. Otherwise the items are copied, so later changes
        	// to the caller's list do not show here.
        	if(list == null){
        		tags = new ArrayList<String>();
        	}else{
            	tags.clear();
        		tags.addAll(list);
        	}
        	// A single item fills the wheel. Otherwise five rows fit in a third of the screen less
        	// twice padding_more: for a screen 1920 px high with 20 px padding, (640 - 40) / 5 =
        	// 120 px per row.
        	if(tags.size() == 1){
        		height = ViewGroup.LayoutParams.MATCH_PARENT;
        	}else{
            	height = (mContext.getResources().getDisplayMetrics().heightPixels / 3 - 
            			(int)mContext.getResources().getDimension(R.dimen.padding_more) * 2)/5;
        	}
        	notifyDataSetChanged();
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
            
            if (convertView == null) { 
                convertView = getTextView(); 
            } 
            String tag = (String) tags.get(position); 
            ((TextView)convertView).setText(tag); 
            
            return convertView; 
        } 
        /**
         * The height is read when each view is created, so views made before a later setdata keep
         * their old height. setTextSize(float) takes sp, so the dimension's pixel value is
         * converted with DensityUtil.px2sp.
         */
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
}
