/*
 * Lists Baidu map POI search results, showing each PoiInfo's name and address. The PoiInfo of a
 * tapped row goes to the callback given at construction. The data list and mContext are inherited
 * from XiandaBaseAdapter.
 */
package com.fenvalin.activity.suborder.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fenvalin.OperationUtils.Interface.CallBackInterface;
import com.fenvalin.R;
import com.fenvalin.adapter.XiandaBaseAdapter;

public class SearchListAdapter extends XiandaBaseAdapter<PoiInfo> {
    private LayoutInflater mInflater;
    private CallBackInterface<PoiInfo> callback;

    public SearchListAdapter(Context context, CallBackInterface<PoiInfo> callback) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
        this.callback = callback;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are reused but not cached in a holder, so both TextViews are looked up on every
        // call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_result, null);
        }
        TextView search_result_info = (TextView) convertView.findViewById(R.id.search_result_info);
        TextView search_result_zone = (TextView) convertView.findViewById(R.id.search_result_zone);
        final PoiInfo info = data.get(position);
        search_result_info.setText(info.name);
        search_result_zone.setText(info.address);
        // A new listener is attached on each bind, so a reused row reports the PoiInfo now at its
        // position, not the one it showed before. With a null callback, taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callBack(info);
                }
            }
        });
        return convertView;
    }
}
