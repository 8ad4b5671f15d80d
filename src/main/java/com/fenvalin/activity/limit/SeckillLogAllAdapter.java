/*
 * Adapts the data list of a SeckillLogBean into rows showing each record's date, time, message and
 * times value for the full results screen. Row views are reused through a ViewHolder kept in each
 * view's tag. Its handling of the list matches SeckillLogAdapter, differing only in the row layout
 * and the extra fields.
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
 * 获取结果界面
 */
public class SeckillLogAllAdapter extends BaseAdapter{

    private Context context;

    private List<SeckillLogBean.DataBean> seckilllogs;

    /**
     * A null bean or a list whose first element is null gives an empty list; otherwise the bean's
     * own list is used without copying. That list must be non-null and non-empty, because get(0)
     * is called on it.
     */
    public SeckillLogAllAdapter(Context context, SeckillLogBean seckilllog) {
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
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only new rows inflate seckill_item_all and look up the four text views; recycled rows
        // take the cached holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.seckill_item_all,null);
            viewHolder = new ViewHolder();
            viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_seckillall_day);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_seckillall_time);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_seckillall_msg);
            viewHolder.tvTimes = (TextView) convertView.findViewById(R.id.tv_seckillall_times);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvDay.setText(seckilllogs.get(i).getDate());
        viewHolder.tvMsg.setText(seckilllogs.get(i).getMessage());
        viewHolder.tvTime.setText(seckilllogs.get(i).getTime());
        viewHolder.tvTimes.setText(seckilllogs.get(i).getTimes());
        return convertView;
    }

    /**
     * Caches the four text views of one row so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvDay;
        TextView tvTime;
        TextView tvMsg;
        TextView tvTimes;
    }
}
