/*
 * Feeds an expandable list from a map whose keys are String arrays and whose values are lists of
 * sale items. Group position n means the n-th entry in the map's iteration order, so getGroup and
 * getChildren both walk the map from the start on each call. A key's element 0 is compared with
 * "one" and its element 1 is the header text. Each child row turns its item into a Fruit and sends
 * clicks to the callback: the price areas send that Fruit with code 1000, and the row itself sends
 * a new Fruit holding only the item code.
 */
package com.fenvalin.activity.limit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.CartUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.LimitListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LimitAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater mInflater;
    private Context mContext;
    /**
     * When false, every row shows the vip price in the unavailable area whatever the stock.
     */
    private boolean isCanBuy;
    /**
     * The keys are arrays, which compare by identity, so this adapter never looks entries up by
     * key and reaches them only by position in the iteration order.
     */
    private Map<String[], List<LimitListBean.DataBean.ListBean>> map;
    /**
     * Icon view of the child row bound most recently, returned by getView().
     */
    private ImageView startView;
    private CallBackHandleInterface<Fruit> callback;
    /**
     * Built once in the constructor with fallback drawables for an empty URI, a failed load and a
     * load in progress. It caches in memory only, does no scaling, and uses RGB_565, which takes
     * two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = null;

    public LimitAdapter(Context mContext, Map<String[], List<LimitListBean.DataBean.ListBean>> map, CallBackHandleInterface<Fruit> callback, boolean isCanBuy) {
        this.mContext = mContext;
        this.callback = callback;
        this.isCanBuy = isCanBuy;
        mInflater = LayoutInflater.from(mContext);
        this.map = map;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loadfail_256)
                .showImageOnFail(R.drawable.loadfail_256) // resource or drawable
                .showImageOnLoading(R.drawable.loading_256)// resource or drawable
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getGroupCount() {
        return map.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is 0 when the map holds a null list for this group.
        int count = 0;
        List<LimitListBean.DataBean.ListBean> children = getChildren(groupPosition);
        if(children != null){
            count = children.size();
        }
        return count;
    }

    @Override
    public String[] getGroup(int groupPosition) {
        // The empty array is returned when groupPosition is past the last entry. For example, with
        // three entries, position 1 stops on the second key after one increment.
        String[] message = new String[]{};
        int mIndex = 0;
        for(String[] key : map.keySet()){
            if(mIndex == groupPosition){
                message = key;
                break;
            }
            mIndex++;
        }
        return message;
    }

    @Override
    public List<LimitListBean.DataBean.ListBean> getChild(int groupPosition, int childPosition) {
        // Returns the group's whole list, and childPosition is not used.
        return getChildren(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header is built in code on every call, and convertView is not reused.
        RelativeLayout root = new RelativeLayout(mContext);
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(Gravity.CENTER_VERTICAL);
        String type = getGroup(groupPosition)[1];
        TextView tv = new TextView(mContext);
        RelativeLayout.LayoutParams abslayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(abslayout);
        tv.setPadding(DensityUtil.dip2px(mContext,15),DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,10));
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextSize(DensityUtil.px2sp(mContext,DensityUtil.dip2px(mContext,13)));
        tv.setText(type);
        root.addView(tv);
        return root;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled, and every view below is looked up
        // again because the row keeps no holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_limit_item, null);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_limit_icon);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_limit_name);
        TextView tvModel = (TextView) convertView.findViewById(R.id.tv_limit_model);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_limit_price);
        TextView tvAble = (TextView) convertView.findViewById(R.id.tv_limit_able);
        TextView tvUnable = (TextView) convertView.findViewById(R.id.tv_limit_unable);
        TextView tvDis = (TextView) convertView.findViewById(R.id.tv_limit_dis);
        RelativeLayout rlAble = (RelativeLayout) convertView.findViewById(R.id.rl_limit_able);
        RelativeLayout rlUnable = (RelativeLayout) convertView.findViewById(R.id.rl_limit_unable);
        // Kept so that getView() can return the icon of the last bound row.
        startView = ivIcon;

        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//横划线
        List<LimitListBean.DataBean.ListBean> children = getChildren(groupPosition);
        final LimitListBean.DataBean.ListBean listBean = children.get(childPosition);
        // Each bind makes a new Fruit, and the click listeners below capture this instance.
        final Fruit mFruit = CartUtils.listBean2Fruit(listBean, false);
        // Items in a group whose key starts with "one" are flagged with setOne(true) before any
        // click hands the Fruit out.
        if ("one".equals(getGroup(groupPosition)[0])) {
            mFruit.setOne(true);
        }

        //设置图片
        ImageLoader.getInstance().displayImage(listBean.getImgCart(), ivIcon, options);

        // There are three states. A buyable item with stock above 0 shows the buy area with the
        // vip price. A buyable item with stock of 0 or less shows the unavailable area with a
        // centred sold-out label. A row that cannot be bought shows the unavailable area holding
        // the vip price. Both areas are set every time because a recycled row may still show the
        // other state.
        if (isCanBuy) {
            if(listBean.getStock() <= 0){
                rlAble.setVisibility(View.GONE);
                rlUnable.setVisibility(View.VISIBLE);
                tvUnable.setText("已抢光");
                tvUnable.setGravity(Gravity.CENTER);
            }else{
                rlAble.setVisibility(View.VISIBLE);
                rlUnable.setVisibility(View.GONE);
                tvAble.setText("￥"+listBean.getVipprice());
            }
        }else {
            rlAble.setVisibility(View.GONE);
            rlUnable.setVisibility(View.VISIBLE);
            tvUnable.setText("￥"+listBean.getVipprice());
        }

        tvName.setText(listBean.getShortname());
        tvModel.setText("规格：" + listBean.getModel());
        tvPrice.setText(listBean.getPrice());
        tvDis.setText(listBean.getSharecontent());

        // Both price areas make the same call with code 1000, so the caller gets the same call
        // whichever area was tapped.
        rlAble.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.callBack(mFruit , 1000);
                }
            }
        });

        rlUnable.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.callBack(mFruit , 1000);
                }
            }
        });


        // A tap elsewhere in the row sends a fresh Fruit holding only the item code, using the
        // one-argument callback.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             if(callback != null){
                  Fruit fruit = new Fruit();
                  fruit.setItemcd(mFruit.getItemcd());
                  callback.callBack(fruit);
              }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so rows handle taps through their own listeners.
        return false;
    }

    /**
     * Walks the entry set up to groupPosition, which takes time linear in the position. It returns
     * an empty list past the end, or else the stored list itself, so changes made through it reach
     * the map.
     */
    public List<LimitListBean.DataBean.ListBean> getChildren(int groupPosition) {
        List<LimitListBean.DataBean.ListBean> children = new ArrayList<LimitListBean.DataBean.ListBean>();
        int mIndex = 0;
        Set<Map.Entry<String[], List<LimitListBean.DataBean.ListBean>>> entries = map.entrySet();
        for (Map.Entry<String[], List<LimitListBean.DataBean.ListBean>> entry : entries) {
            if (mIndex == groupPosition) {
                children = entry.getValue();
                break;
            }
            mIndex++;
        }
        return children;
    }
    /**
     * Returns null until a child row has been bound.
     */
    public View getView() {

        return startView;
    }
}
