/*
 * Shows shipping addresses as rows with name, phone and full address, and highlights the one
 * passed to setSelect. Row taps are reported through a CallBackHandleInterface together with an
 * int code. setData copies the caller's list into the adapter's own list and triggers a redraw.
 * setSelect only stores the address, so the highlight changes on the next bind, such as one caused
 * by setData.
 */
package com.fenvalin.activity.suborder.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.bean.DefaultOrderInfo;
import com.sydaria.view.swipe.SwipeLayout;
import com.sydaria.view.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShipAddressAdapter extends BaseSwipeAdapter {
    /**
     * The adapter owns this list and it is never null, so getCount returns 0 before the first
     * setData.
     */
    private List<DefaultOrderInfo.DataBean.AddressInfoBean> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private final String[] default_usr = new String[1];
    private CallBackHandleInterface<DefaultOrderInfo.DataBean.AddressInfoBean> callback;
    private DefaultOrderInfo.DataBean.AddressInfoBean mCurrentAddr;

    public ShipAddressAdapter(Context context, CallBackHandleInterface<DefaultOrderInfo.DataBean.AddressInfoBean> callback) {
        mInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    /**
     * A null argument keeps the current rows but still notifies. That makes the visible rows
     * rebind, for example after setSelect.
     */
    public void setData(List<DefaultOrderInfo.DataBean.AddressInfoBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stored, with no notify here, so the list must be refreshed for the highlight to move.
     */
    public void setSelect(DefaultOrderInfo.DataBean.AddressInfoBean currentAddr) {
        this.mCurrentAddr = currentAddr;
    }

    @Override
    public int getSwipeLayoutResourceId(int groupposition, int childposition) {
        return 0;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DefaultOrderInfo.DataBean.AddressInfoBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View id of the swipe container inside item_shipaddr; fillValues uses it to find the
     * container and disable swiping.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.item_shipaddr_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Only inflates the row; fillValues does all view lookups and binding, so rows keep no
        // cached views.
        return mInflater.inflate(R.layout.item_shipaddr, null);
    }

    @Override
    public void fillValues(int position, View convertView) {
        RelativeLayout item_shipaddr_child = (RelativeLayout) convertView.findViewById(R.id.item_shipaddr_child);
        RelativeLayout item_shipaddr_title = (RelativeLayout) convertView.findViewById(R.id.item_shipaddr_title);
        TextView item_shipaddr_name = (TextView) convertView.findViewById(R.id.item_shipaddr_name);
        TextView item_shipaddr_tel = (TextView) convertView.findViewById(R.id.item_shipaddr_tel);
        TextView item_shipaddr_info = (TextView) convertView.findViewById(R.id.item_shipaddr_info);
        RelativeLayout item_shipaddr_edit = (RelativeLayout) convertView.findViewById(R.id.item_shipaddr_edit);
        SwipeLayout layout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        layout.setSwipeEnabled(false);
        TextView item_shipaddr_del = (TextView) convertView.findViewById(R.id.item_shipaddr_del);

        final DefaultOrderInfo.DataBean.AddressInfoBean usr = this.data.get(position);
        // getAddress and getAddressDetail are joined with no separator, so "A" and "B" display as
        // "AB".
        item_shipaddr_info.setText(usr.getAddress() + usr.getAddressDetail());
        item_shipaddr_name.setText(usr.getName());
        item_shipaddr_tel.setText(usr.getTel());

        // The title is selected when its id equals the id of the address given to setSelect. With
        // no selection, every row is unselected.
        if (mCurrentAddr != null && mCurrentAddr.getId() == usr.getId()) {
            item_shipaddr_title.setSelected(true);
        } else {
            item_shipaddr_title.setSelected(false);
        }


        // Each tap passes the row's address with a code: 1 from the edit area, 100 from the row
        // body and -1 from the delete view. With a null callback, all three taps do nothing.
        item_shipaddr_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.callBack(usr, 1);
            }
        });
        item_shipaddr_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.callBack(usr, 100);
            }
        });
        item_shipaddr_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.callBack(usr, -1);
            }
        });
    }
}
