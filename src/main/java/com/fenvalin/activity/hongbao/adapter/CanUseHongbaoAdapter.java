/*
 * Lists order tickets with one row each, showing the amount (or a rate for discount tickets), the
 * name and the validity range, and hands the tapped row's ticket to the given callback. Rows are
 * drawn from the base adapter's data list, which setData refills in place, and row views are
 * reused through a ViewHolder kept in each row's tag.
 */
package com.fenvalin.activity.hongbao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Order;

import java.util.ArrayList;
import java.util.List;

public class CanUseHongbaoAdapter extends XiandaBaseAdapter<Order.DataBean.TicketInfoBean> {
    private LayoutInflater mInflater = null;
    private CallBackHandleInterface<Order.DataBean.TicketInfoBean> callback;
    private List<Order.DataBean.TicketInfoBean> hongbaolist;

    public CanUseHongbaoAdapter(Context context, CallBackHandleInterface<Order.DataBean.TicketInfoBean> callback, List<Order.DataBean.TicketInfoBean> hongbaolist) {
        super(context);
        this.hongbaolist = hongbaolist;
        mInflater = LayoutInflater.from(mContext);
        this.callback = callback;
        // The log reads data.size(), so it depends on the base constructor leaving data non-null.
        Log.i("TAG", "hongbaolist.ddddddsize" + data.size());
    }

    /**
     * Only coin, description, timer, status and circle are looked up in getView, so hongbao_sign
     * and hongbao_split stay null in this adapter.
     */
    private class ViewHolder {
        private View hongbao_sign;
        private TextView hongbao_coin;
        private TextView hongbao_discription;
        private TextView hongbao_timer;
        private View hongbao_status;
        private ImageView selected_circle;
        private View hongbao_split;

    }

    @Override
    public void setData(List<Order.DataBean.TicketInfoBean> list) {
        // A null list gives a new empty list; otherwise the existing list is cleared and refilled,
        // so the adapter holds the elements, not the caller's list object.
        if (list == null) {
            this.data = new ArrayList<>();
        } else {
            this.data.clear();
            this.data.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_hongbao, null);
            mHolder.hongbao_coin = (TextView) convertView.findViewById(R.id.hongbao_coin);
            mHolder.hongbao_discription = (TextView) convertView.findViewById(R.id.hongbao_discription);
            mHolder.hongbao_timer = (TextView) convertView.findViewById(R.id.hongbao_timer);
            mHolder.hongbao_status = convertView.findViewById(R.id.hongbao_status);
            mHolder.selected_circle = (ImageView) convertView.findViewById(R.id.selected_circle);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Log.i("TAG", "hongbaolist.sizeget view");
        if (this.data != null) {
            // The yen amount is set first and overwritten for discount tickets, so money 8 shows
            // 8折 for 商品打折 and ¥8 for any other type.
            mHolder.hongbao_coin.setText("¥" + data.get(position).getMoney());
            if ("商品打折".equals(data.get(position).getType())) {
                mHolder.hongbao_coin.setText(RegUtils.handleNull(data.get(position).getMoney()) + "折");
            }
            mHolder.hongbao_discription.setText(data.get(position).getName());
            mHolder.hongbao_timer.setText("有效期:" + data.get(position).getStarttime() + "至" + data.get(position).getEndtime());
        }
        convertView.setClickable(true);

        // A new listener is set on each bind so a reused row reports its current position, and
        // data.get(position) is read when the tap happens.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callBack(data.get(position));
                }
            }
        });
        return convertView;
    }

}
