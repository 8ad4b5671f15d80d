/*
 * Shows saved ship contacts (username and phone) as swipeable rows and marks the one matching the
 * pair passed to setSelect. Edit, row and delete taps are reported through a
 * CallBackHandleInterface with an int code. setData copies the caller's list and notifies;
 * setSelect only records the pair, so the mark moves on the next bind. Swipe stays enabled here,
 * and fillValues closes any row left open.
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
import com.fenvalin.bean.ShipDetail;
import com.sydaria.view.swipe.SwipeLayout;
import com.sydaria.view.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShipContactAdapter extends BaseSwipeAdapter {
    private List<ShipDetail> data = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Holds the selected contact as [username, phone]; both entries are null until setSelect is
     * called.
     */
    private final String[] default_usr = new String[2];
    private CallBackHandleInterface<ShipDetail> callback;

    public ShipContactAdapter(Context context, CallBackHandleInterface<ShipDetail> callback) {
        mInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    /**
     * A null argument keeps the current rows but still notifies, so the visible rows rebind.
     */
    public void setData(List<ShipDetail> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Either value may be null, and then no row matches.
     */
    public void setSelect(String username, String phone) {
        default_usr[0] = username;
        default_usr[1] = phone;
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
    public ShipDetail getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // View id of the swipe container inside item_shipcontact; fillValues looks it up so it can
        // close the container.
        return R.id.item_shipcontact_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_shipcontact, null);
    }

    @Override
    public void fillValues(int position, View convertView) {
        RelativeLayout item_shipcontact_child = (RelativeLayout) convertView.findViewById(R.id.item_shipcontact_child);
        RelativeLayout item_shipcontact_title = (RelativeLayout) convertView.findViewById(R.id.item_shipcontact_title);
        TextView item_shipcontact_username = (TextView) convertView.findViewById(R.id.item_shipcontact_username);
        TextView item_shipcontact_phone = (TextView) convertView.findViewById(R.id.item_shipcontact_phone);
        RelativeLayout item_shipcontact_edit = (RelativeLayout) convertView.findViewById(R.id.item_shipcontact_edit);
        SwipeLayout layout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        TextView item_shipcontact_del = (TextView) convertView.findViewById(R.id.item_shipcontact_del);

        final ShipDetail usr = this.data.get(position);
        item_shipcontact_username.setText(usr.getUsername());
        item_shipcontact_phone.setText(usr.getPhone());

        // A row is selected only when both its username and its phone equal the stored pair. A
        // contact with the same name but a different phone stays unselected.
        if (default_usr[0] != null && default_usr[0].equals(usr.getUsername()) && default_usr[1] != null && default_usr[1].equals(usr.getPhone())) {
            item_shipcontact_title.setSelected(true);
        } else {
            item_shipcontact_title.setSelected(false);
        }


        // Each tap passes the row's contact with a code: 1 from edit, 100 from the row body and -1
        // from delete. With no callback, taps are ignored.
        item_shipcontact_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.callBack(usr, 1);
            }
        });
        item_shipcontact_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.callBack(usr, 100);
            }
        });
        item_shipcontact_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.callBack(usr, -1);
            }
        });
        // A reused row view may still be swiped open from its previous item. Closing it after
        // binding shows the new contact collapsed.
        if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
            layout.close();
        }
    }
}
