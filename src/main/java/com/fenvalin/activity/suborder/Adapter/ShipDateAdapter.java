/*
 * Lists selectable ship dates, showing each date string plus either a hint or a weekday with an
 * extra marker view. Which of these appears depends on the member level of the application-wide
 * Group. getItemView reuses rows through a tagged ViewHolder and reads
 * XiandaApplication.getGroup() on every bind, so a level change shows on the next redraw. With no
 * group, only the date text is set.
 */
package com.fenvalin.activity.suborder.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ShipDate;

import java.util.List;

public class ShipDateAdapter extends MyBaseAdapter<ShipDate.ShipDateinfor> {
    private Group group;

    public Group getGroup() {
        return group;
    }

    public ShipDateAdapter(List<ShipDate.ShipDateinfor> datas, Context context) {
        super(datas, context);
    }

    public class ViewHolder {
        private final TextView item_shipdate_date;
        private final TextView item_shipdate_hint;
        private final TextView item_shipdate_shuiguori;
        private final TextView item_shipdate_week;

        /**
         * Looked up once per inflated row and reused through the view tag.
         */
        public ViewHolder(View convertView) {
            item_shipdate_date = (TextView) convertView.findViewById(R.id.item_shipdate_date);
            item_shipdate_hint = (TextView) convertView.findViewById(R.id.item_shipdate_hint);
            item_shipdate_shuiguori = (TextView) convertView.findViewById(R.id.item_shipdate_shuiguori);
            item_shipdate_week = (TextView) convertView.findViewById(R.id.item_shipdate_week);
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<ShipDate.ShipDateinfor> datas, LayoutInflater inflater) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_switch_shipdate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null date clears the text, so a reused row never shows the previous date.
        if (datas.get(position).getData() != null) {
            holder.item_shipdate_date.setText(datas.get(position).getData());
        } else {
            holder.item_shipdate_date.setText("");
        }
        // Only the levels "一般" and "优质" change visibility; any other level leaves visibility
        // untouched.
        Group group = XiandaApplication.getGroup();
        if (group != null) {
            String level = group.getLevel();
            Log.i("TAG", "Grouplevet=========" + level.length());
            // For "一般", every row shows its hint. The weekday and item_shipdate_shuiguori are set
            // to INVISIBLE, which keeps their space so rows line up.
            if ("一般".equals(level)) {
                holder.item_shipdate_shuiguori.setVisibility(View.INVISIBLE);
                holder.item_shipdate_hint.setVisibility(View.VISIBLE);
                holder.item_shipdate_hint.setText(datas.get(position).getHint());
                holder.item_shipdate_week.setVisibility(View.INVISIBLE);
            } else if ("优质".equals(level)) {
                // For "优质", the row's isData string chooses the layout. "true" with a non-null
                // week shows the weekday and item_shipdate_shuiguori and removes the hint with
                // GONE. "false" shows the hint as the plain level does. isData is compared as a
                // string, so null or any other value matches neither branch.
                if (("true").equals(datas.get(position).getIsData())) {
                    if (datas.get(position).getWeek() != null) {
                        holder.item_shipdate_week.setVisibility(View.VISIBLE);
                        holder.item_shipdate_week.setText(datas.get(position).getWeek());
                        holder.item_shipdate_hint.setVisibility(View.GONE);
                        holder.item_shipdate_shuiguori.setVisibility(View.VISIBLE);
                    }
                } else if (("false").equals(datas.get(position).getIsData())) {
                    holder.item_shipdate_hint.setText(datas.get(position).getHint());
                    holder.item_shipdate_week.setVisibility(View.INVISIBLE);
                    holder.item_shipdate_hint.setVisibility(View.VISIBLE);
                    holder.item_shipdate_shuiguori.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }
}
