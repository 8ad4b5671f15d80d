/*
 * Shows the leader's drop-down action menu as a 150 dp square popup near the top-right of a parent
 * view, through one shared instance. initView must run first: it closes any popup still open,
 * stores the context and city, inflates the menu and shows a new window. Each menu click opens a
 * screen through IntentUtils using the stored context and then closes the popup. The dismiss
 * listener clears every stored reference, so none of them outlives the window.
 */
package com.fenvalin.activity.leader.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.City;

/** 
 * @ClassName: GroupPopWindow 
 * 用于域主身份的个人中心操作，主要包含建群，添加群成员，收集货源等功能。
 */
public class GroupPopWindow implements View.OnClickListener{

	private Context mCtx;
	private TextView group_pop_adduser , group_pop_newgroup , group_add_community , group_collect_resource;
	private LinearLayout collect_res;
	//域主身份下拉popWindow
	private PopupWindow groupPopwindow ;
	
	private City mCity;
	
	private GroupPopWindow(){}
	/**
	 * @Description 获得下拉PopWindow示图
	 * @return PopupWindow
	 */
	public PopupWindow getView(){
		// Returns null before the first initView call and again after the popup is dismissed,
		// because the dismiss listener clears the field.
		return groupPopwindow;
	}
	/**
	 * @Description 获取群域主下拉菜单单例
	 * @return GroupPopWindow
	 */
	public static GroupPopWindow newInstance()
	{
		return GroupPopWindowInstance.t;
	}
	
	public void initView(Context context ,View viewParent , City city){
		if(groupPopwindow != null && groupPopwindow.isShowing()){
		    groupPopwindow.dismiss();
		}
		mCtx = context;
		// Used only by the create-group action, which passes it to IntentUtils.
		mCity = city;
		View convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_group, null);
		group_pop_adduser = (TextView)convertView.findViewById(R.id.group_pop_adduser);
		group_pop_newgroup = (TextView)convertView.findViewById(R.id.group_pop_newgroup);
		group_add_community = (TextView)convertView.findViewById(R.id.group_add_community);
		group_collect_resource = (TextView)convertView.findViewById(R.id.group_collect_resource);
		
		//设置点击事件监听器
		group_collect_resource.setOnClickListener(this);
		group_pop_adduser.setOnClickListener(this);
		group_pop_newgroup.setOnClickListener(this);
		group_add_community.setOnClickListener(this);
		
		// 创建弹窗组件。
		// Any earlier popup that is still showing was dismissed above, so replacing the reference
		// does not leave it on screen with no way to close it.
		groupPopwindow = new PopupWindow(context);
		groupPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// After dismissal the context, city and menu views are released, and clicks or
				// getView see null fields until initView runs again.
				mCtx = null;
				mCity = null;
				group_pop_adduser = group_pop_newgroup = group_add_community = group_collect_resource = null;
				groupPopwindow = null;
			}
		});
		LogUtils.d(getClass().getName(),groupPopwindow.toString());
		groupPopwindow.setContentView(convertView);
		// 设置弹窗组件的宽和高
		groupPopwindow.setWidth(DensityUtil.dip2px(context,150));
		groupPopwindow.setHeight(DensityUtil.dip2px(context,150));
		
		groupPopwindow.setFocusable(true);
		// With the non-null transparent background set below, a touch outside the popup dismisses
		// it, and being focusable lets the popup take the back key.
		groupPopwindow.setOutsideTouchable(true);
		groupPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 显示/隐藏指定的弹窗，点击隐藏指定的弹窗
		groupPopwindow.showAtLocation(viewParent, Gravity.RIGHT|Gravity.TOP, DensityUtil.dip2px(context,10), DensityUtil.dip2px(context,64));
		groupPopwindow.update();
	
	}
	
	public void dismiss(){
		// Closes the popup only while the application's current group has a non-null name;
		// otherwise the call does nothing.
		if(groupPopwindow != null && groupPopwindow.isShowing() && XiandaApplication.getGroup().getName() != null){
			groupPopwindow.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.group_pop_newgroup:
			// The navigation calls run before the popup is dismissed below, because dismissal
			// clears mCtx and mCity, which these calls need.
			new IntentUtils().GoCreatorGroup(mCtx , mCity , null);
			break;
		case R.id.group_pop_adduser:
			new IntentUtils().GoAddFruiter(mCtx,null);
			break;
		case R.id.group_add_community:
			// Passes the current group's weixin number to the add-community screen.
			new IntentUtils().AddCommunity(mCtx , XiandaApplication.getGroup().getWeixinNumber() , null);
			break;
		case R.id.group_collect_resource:
			new IntentUtils().CollectResource(mCtx , null);
			break;
		default:
			break;
		}
		//消失
		if(groupPopwindow != null && groupPopwindow.isShowing()){
		    // Closed once navigation has started, so the popup does not stay over the next screen.
		    groupPopwindow.dismiss();
		}
	}
	/** 
	 * @ClassName: GroupPopWindowInstance 
	 * 单例域主下拉栏操作视图实例
	 */
	private static class GroupPopWindowInstance{
		public static final GroupPopWindow t = new GroupPopWindow();
	}
	
}
