/*
 * Adapts the data list of a SeckillLogBean into rows showing each record's time and message. Row
 * views are reused through a ViewHolder kept in each view's tag.
 */
package com.fenvalin.activity.limit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvalin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的抢购机会 ——>我邀请的好友 listview 适配器
 */
public class SeckillLogAdapter extends BaseAdapter{

    private Context context;

    private List<SeckillLogBean.DataBean> seckilllogs;

    /**
     * A null bean gives an empty list, and a list whose first element is null is replaced by an
     * empty list. Otherwise the bean's own list is used without copying. That list must be
     * non-null and non-empty, because get(0) is called on it.
     */
    public SeckillLogAdapter(Context context, SeckillLogBean seckilllog) {
        this.context = context;
        if (seckilllog != null) {
            seckilllogs = seckilllog.getData();
            if (seckilllogs.get(0) == null){
                seckilllogs = new ArrayList<>();
            }
        }else{
            seckilllogs = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return seckilllogs.size();
    }

    @Override
    public Object getItem(int i) {
        return seckilllogs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, since the records carry no id of their own here.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only new rows inflate the layout and look up the two text views; recycled rows take the
        // cached holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.seckill_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_seckill_time);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_seckill_msg);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTime.setText(seckilllogs.get(i).getTime());
        viewHolder.tvMsg.setText(seckilllogs.get(i).getMessage());
        return convertView;
    }

    static class ViewHolder {
        TextView tvTime;
        TextView tvMsg;
    }
}
