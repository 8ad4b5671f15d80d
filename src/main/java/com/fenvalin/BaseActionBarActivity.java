/*
 * Wraps each subclass's content view in a shared title-bar frame and adds a helper that sorts
 * address records newest first. Both setContentView overloads that take a layout id inflate it and
 * end in setContentView(View, boolean). That method inflates view_base_actionbar, asks the
 * subclass for a title and an optional right-hand view, and places the content in the frame's
 * body. The whole frame then goes to the framework. The title field is set only inside that
 * method, so setBarVisible and getBarTitle need it to have run first, and setActionBar does
 * nothing before then.
 */
package com.fenvalin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.Utils.DateUtils;
import com.fenvalin.bean.DefaultOrderInfo;
import com.fenvalin.httpEry.Server;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class BaseActionBarActivity extends BaseActivity {

	private TextView actionbar_title = null;
	private RelativeLayout actionbar_right = null;

	public void execback(View v) {
		finish();
	}

	/**
	 * 基类的标题栏设置方法
	 */
	protected abstract CharSequence configActionBar();

	protected abstract View configActionBarRightView();

	@Override
	public void setContentView(int layoutResID) {
		View convertView = LayoutInflater.from(mCtx).inflate(layoutResID, null);
		setContentView(convertView, true);
	}
	/**
	 * 
	* @Title: setContentView
	* @param @param layoutResID
	* @param @param isVisiable
	 */
	public void setContentView(int layoutResID ,boolean isVisiable) {
		View convertView = LayoutInflater.from(mCtx).inflate(layoutResID, null);
		setContentView(convertView, isVisiable);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, true);
	}
	/**
	 * isVisiable picks VISIBLE or INVISIBLE for the back button; INVISIBLE hides it but keeps its
	 * space, so the title does not shift.
	 */
	public void setContentView(View newView, boolean isVisiable) {
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.view_base_actionbar, null);
		actionbar_title = (TextView) convertView
				.findViewById(R.id.baseactionbar_title);
		CharSequence titleBar = configActionBar();
		actionbar_right = (RelativeLayout) convertView
				.findViewById(R.id.baseactionbar_right);
		if (isVisiable) {
			convertView.findViewById(R.id.baseactionbar_back).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.baseactionbar_back).setVisibility(
					View.INVISIBLE);
		}

		View childView = configActionBarRightView();
		// A null right view leaves baseactionbar_right empty.
		if (childView != null) {
			actionbar_right.addView(childView);
		}
		if (titleBar == null) {
			titleBar = "标题";
		}
		actionbar_title.setText(titleBar);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rllp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		rllp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		((ViewGroup) convertView.findViewById(R.id.baseactionbar_body))
				.addView(newView, rllp);
		// The frame, not newView, becomes the activity's root; newView sits inside
		// baseactionbar_body and fills it.
		super.setContentView(convertView);
	}
	/**
	 * 
	* @Title: setBarVisible
	* @Description: setActionBarVisible to none or always show
	* @param @param isVisibity setActionBarVisible to none or always show
	 */
	protected void setBarVisible(boolean isVisibity){
		// Shows or hides the parent of the title view, so everything sharing that parent goes with
		// it; GONE also frees its space.
		if(isVisibity){
			((ViewGroup) actionbar_title.getParent()).setVisibility(View.VISIBLE);
		}
		else{
			((ViewGroup) actionbar_title.getParent()).setVisibility(View.GONE);
		}
	}

	protected CharSequence getBarTitle(){
		return actionbar_title.getText();
	}

	protected void setActionBar(CharSequence ch){
		if(actionbar_title!=null){
			actionbar_title.setText(ch);
		}
		
	}
	
	/** 根据地址时间倒序排列
	 * @param details
	 */
	public void compareAddress(List<DefaultOrderInfo.DataBean.AddressInfoBean> details) {
		// 根据时间倒序排列
		Collections.sort(details, new Comparator<DefaultOrderInfo.DataBean.AddressInfoBean>() {
			@Override
			public int compare(DefaultOrderInfo.DataBean.AddressInfoBean add1,
					DefaultOrderInfo.DataBean.AddressInfoBean add2) {
				Date date1 = null, date2 = null;
				try {
					// The 'T' between date and time is swapped for a space so the value can match
					// the "yyyy-MM-dd HH:mm" pattern.
					date1 = DateUtils.changeStringFormatDate("yyyy-MM-dd HH:mm",add1.getCreated().replace("T", " "));
				} catch (ParseException e) {
					// An unparseable created string is only logged and leaves its date null, so
					// one bad record does not abort the sort.
					e.printStackTrace();
				}
				try {
					date2 = DateUtils.changeStringFormatDate("yyyy-MM-dd HH:mm",add2.getCreated().replace("T", " "));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (date1 != null && date2 != null) {
					// Reversed arguments give newest first: if add1 is later than add2,
					// date2.compareTo(date1) is negative and add1 sorts ahead.
					return date2.compareTo(date1);
				}
				if (date1 == null && date2 == null) {
					return 0;
				}
				// Undated items sort after all dated ones, because date1 null returns 1 and pushes
				// add1 back; two undated items compare equal, and Collections.sort is stable, so
				// they keep their order.
				return date1 == null ? 1 : -1;
			}
		});
	}
}
