/*
 * Feeds an ExpandableListView with after-sale records: each AfterScale is a group, and its getEtys
 * list supplies the AfterScaleEntity children. Group rows show the order number with an empty
 * status. Child rows load the item image and bind name, price, model and count, and turn the
 * entity's status code into a label on the after-sale view. Tapping that view calls the listener
 * from setCallBackListener with the record and the child position.
 */
package com.fenvalin.activity.tab.user.postScale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.bean.AfterScale;
import com.fenvalin.bean.AfterScaleEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AfterScaleListAdapter extends BaseExpandableListAdapter {
	protected Context mContext;
	//订单列表
	private List<AfterScale> marks = null;
	/**
	 *  回调
	 */
	private CallBackHandleInterface<AfterScale> markListener;
	//列表渲染器
	private LayoutInflater mInflater ;
	//图片渲染器
	private ImageLoader mImageLoader;
	protected DisplayImageOptions options = null;
	/**
	 * <pre>
	 * 售后列表的子条目（商品列表）的适配器
	 * </pre>
	 * @param context {@link Context}
	 * @param imgLoader {@link ImageLoader}
	 */
	public AfterScaleListAdapter(Context context,ImageLoader imgLoader) {
		mContext = context;
		// Starts empty so the group count is 0 before setData is called.
		this.marks = new ArrayList<AfterScale>();
		this.mInflater = LayoutInflater.from(this.mContext);
		mImageLoader = imgLoader;
		// Empty URIs and failed loads show loadfail_256 and loading shows loading_256; images are
		// cached in memory only, not scaled, and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(context.getResources().getDrawable(
				R.drawable.loadfail_256))
		.showImageOnFail(context.getResources().getDrawable(
				R.drawable.loadfail_256))
		.showImageOnLoading(context.getResources().getDrawable(
				R.drawable.loading_256))
		.imageScaleType(ImageScaleType.NONE)
		.cacheOnDisk(false).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * <pre>
	 * ExpandableList的单个条目的点击事件回调监听器
	 * </pre>
	 * @param inter {@link CallBackHandleInterface<AfterScale>}
	 */
	public void setCallBackListener(CallBackHandleInterface<AfterScale> inter) {
		markListener = inter;
	}
	
	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(List<AfterScale> list) {
		// A null list swaps in a new empty LinkedList; otherwise the adapter's own list is cleared
		// and refilled, so it never holds the caller's list object.
		if (list == null) {
			this.marks = new LinkedList<AfterScale>();
		} else {
			this.marks.clear();
			this.marks.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return marks.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the record's getEtys list.
		return marks.get(groupPosition).getEtys().size();
	}

	@Override
	public AfterScale getGroup(int groupPosition) {
		return marks.get(groupPosition);
	}

	@Override
	public AfterScaleEntity getChild(int groupPosition, int childPosition) {
		// The cast lets getEtys return a list with a wider element type; any element that is not
		// an AfterScaleEntity throws ClassCastException here.
		return (AfterScaleEntity) marks.get(groupPosition).getEtys().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so an id says nothing once the
		// data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.item_afterscale_list, null);
		}
		TextView afterscale_list_ordercd = (TextView) convertView.findViewById(R.id.afterscale_list_ordercd);
		TextView afterscale_list_status =  (TextView) convertView.findViewById(R.id.afterscale_list_status);
		AfterScale hd=marks.get(groupPosition); 
		afterscale_list_ordercd.setText("订单号:\t\t"+hd.getRandid());
		// The status is cleared on every bind, so a recycled view never shows an earlier value.
		afterscale_list_status.setText("");
		// Both branches set padding, so a recycled view never keeps the other spacing: 1px on top
		// for the first group, 10dp converted to pixels for the rest.
		if(groupPosition == 0){
			convertView.setPadding(0, 1, 0, 0);
		}else{
			convertView.setPadding(0, DensityUtil.dip2px(mContext, 10), 0, 0);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(
					R.layout.item_afterscale_list_fruit, null);
		}
		ImageView afterscale_fruit_icon = (ImageView) convertView
				.findViewById(R.id.afterscale_fruit_icon);
		TextView afterscale_fruit_name = (TextView) convertView
				.findViewById(R.id.afterscale_fruit_name);
		TextView afterscale_fruit_coin = (TextView) convertView
				.findViewById(R.id.afterscale_fruit_coin);
		TextView afterscale_fruit_model = (TextView) convertView
				.findViewById(R.id.afterscale_fruit_model);
		TextView afterscale_fruit_num = (TextView) convertView
				.findViewById(R.id.afterscale_fruit_num);
		TextView afterscale_fruit_after=(TextView) convertView
				.findViewById(R.id.afterscale_fruit_after);// 售后
		// Indexes the list directly rather than calling getChild; both return the same element.
		AfterScaleEntity entity = (AfterScaleEntity) marks.get(groupPosition).getEtys().get(childPosition);
		mImageLoader.displayImage(
				entity.getImgurl(),
				afterscale_fruit_icon, options);
		afterscale_fruit_name.setText(entity.getName());
		afterscale_fruit_coin.setText("￥" + entity.getCoin());
		afterscale_fruit_model.setText("规格:"+entity.getModel());
		afterscale_fruit_num.setText("x" + entity.getNum());
		String ctStatus = entity.getStatus();
		//点击事件回调
		afterscale_fruit_after.setOnClickListener(new MarkClick(marks.get(groupPosition),childPosition));
		// Codes 0, 1, 2, 7, 8 and 9 become labels, with 1 and 8 both giving 审核失败; any other value
		// is shown unchanged, so status 5 displays as 5.
		if("0".equals(ctStatus)){
			ctStatus = "已申请";
		}else if("1".equals(ctStatus)){
			ctStatus = "审核失败";
		}else if("2".equals(ctStatus)){
			ctStatus = "审核成功";
		}else if("7".equals(ctStatus)){
			ctStatus = "已申请退款";
		}else if("8".equals(ctStatus)){
			ctStatus = "审核失败";
		}else if("9".equals(ctStatus)){
			ctStatus = "售后已结束";
		}
		afterscale_fruit_after.setText(ctStatus);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps are handled only by the after-sale view's listener.
		return false;
	}
	
	/**
	 * 商品列表的单个条目的点击事件监听器
	 */
	private class MarkClick implements View.OnClickListener {

		/**
		 * Both fields are fixed when the row is bound; markListener is read only at click time, so
		 * with no listener set a click does nothing.
		 */
		private AfterScale mMkt;
		private int position;

		@Override
		public void onClick(View v) {
			if (markListener != null) {
				markListener.callBack(mMkt, this.position);
			}

		}

		private MarkClick(AfterScale mkt, int markPositon) {
			this.mMkt = mkt;
			this.position = markPositon;
		}
	}
}
