/*
 * Shows a user's red packets (Hongbao) in a list and, when mCode is 1173, keeps only the ones that
 * apply to the cart currently selected in the application. setData sorts packets so usable ones
 * come first, records each selected cart item's code and favor type in shop, and in that mode
 * removes every packet that is used, outside its validity period or not applicable to those items
 * before passing the list to the base adapter. getView formats the amount and validity text, marks
 * usable rows and reports taps through BeSureSect. Validity comes from the timer string, split at
 * 至 into a start and an end.
 */
package com.fenvalin.activity.hongbao.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.DateUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.Hongbao;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HongbaoAdapter extends XiandaBaseAdapter<Hongbao> {
    private final String TAG = this.getClass().getSimpleName();
    private LayoutInflater mInflater = null;
    /**
     * Selected cart taken from the application by the first constructor; setData reads the cart
     * again rather than this field.
     */
    private Map<String, Cart> mFruits = null;
    private BeSureSect sect;
    /**
     * Only the value 1173 turns on cart matching in handOperation and removal in setData; any
     * other value leaves both off.
     */
    private int mCode = 0;
    /**
     * Allowed packet types: a non-null type outside this list fails handOperation, and a null type
     * skips this check.
     */
    private String[] oper = {"全场抵扣", "商品满减", "商品抵扣", "商品打折", "新人红包", "分类抵扣"};
    /**
     * Maps each selected cart item's code to its favor type; setData only adds to it, so codes
     * from earlier calls remain.
     */
    private final Map<String, String> shop = new HashMap<>();
    private List<Hongbao> hongbaolist;

    public HongbaoAdapter(Context context, BeSureSect sect, int code) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
        mFruits = XiandaApplication.getSelectCar();
        this.sect = sect;
        mCode = code;
    }

    /**
     * Leaves mCode at 0 and sect null, so setData removes nothing and taps are not reported.
     */
    public HongbaoAdapter(Context context, List<Hongbao> hongbaolist) {
        super(context);
        this.hongbaolist = hongbaolist;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<Hongbao> list) {

        // Sorts the caller's list in place. The comparator returns -1 when only lhs is usable
        // (handOperation, checkTimer and status f all true), so usable packets go first, and
        // because Collections.sort is stable the order within each group is kept.
        Collections.sort(list, new Comparator<Hongbao>() {
            @Override
            public int compare(Hongbao lhs, Hongbao rhs) {

                boolean l = handOperation(lhs) && checkTimer(lhs) && "f".equals(lhs.getStatus());
                boolean r = handOperation(rhs) && checkTimer(rhs) && "f".equals(rhs.getStatus());
                if (l == r) {
                    return 0;
                } else if (r) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // If two cart entries share an item code, the later entry's favor type overwrites the
        // earlier one.
        LinkedHashMap<String, Cart> cart = XiandaApplication.getSelectCar();
        Iterator<Map.Entry<String, Cart>> it = cart.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cart> entry = it.next();
            shop.put(entry.getValue().getmFt().getItemcd(), entry.getValue().getFavorType());
        }
        // A null element ends the loop, so that element and every packet after it stay in the
        // list.
        for (int i = 0; i < list.size(); i++) {
            if (mCode != 1173) {
                break;
            }
            if (list.get(i) == null) break;
            final Hongbao hongbao = list.get(i);
//删除不符合条件的红包
            if ("t".equals(hongbao.getStatus()) || !handOperation(hongbao) || !checkTimer(hongbao)) {
                // remove(Object) drops the first equal element, and i-- makes the next pass
                // re-read the same index. With packets at 0 and 1 where packet 0 fails, i becomes
                // -1 and then 0, so the former packet 1 is checked.
                list.remove(hongbao);
                i--;
            }
        }
        super.setData(list);
    }

    /**
     * Receives the packet of the row that was tapped.
     */
    public interface BeSureSect {
        void sure(Hongbao hgb);
    }

    private class ViewHolder {
        private View hongbao_sign;
        private TextView hongbao_coin;
        private TextView hongbao_discription;
        private TextView hongbao_timer;
        private View hongbao_status;
        private ImageView selected_circle;
        private View hongbao_split;

    }

    /**
     * Puts a full-width yen sign before the amount and applies the text_little size only to that
     * sign; for 10 the text is ￥10 and the span covers index 0 to 1.
     */
    private CharSequence getMoney(String my) {
        SpannableStringBuilder span = new SpannableStringBuilder("￥" + my);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int)mContext.getResources().getDimension(R.dimen.text_little));
        span.setSpan(span2, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_hongbao, null);
            mHolder.hongbao_sign = convertView.findViewById(R.id.hongbao_sign);
            mHolder.hongbao_coin = (TextView) convertView.findViewById(R.id.hongbao_coin);
            mHolder.hongbao_discription = (TextView) convertView.findViewById(R.id.hongbao_discription);
            mHolder.hongbao_timer = (TextView) convertView.findViewById(R.id.hongbao_timer);
            mHolder.hongbao_status = convertView.findViewById(R.id.hongbao_status);
            mHolder.selected_circle = (ImageView) convertView.findViewById(R.id.selected_circle);
            // Hidden once at inflation, so reused rows keep the circle hidden.
            mHolder.selected_circle.setVisibility(View.GONE);
            convertView.setTag(mHolder);
        } else {

            mHolder = (ViewHolder) convertView.getTag();
        }
        final Hongbao hgb = data.get(position);
        LogUtils.d(TAG, hgb.toString());
        // Each bind sets a new listener tied to this row's packet; it calls sect only when one was
        // given.
        convertView.setOnClickListener(new ClickAble(hgb));
        mHolder.hongbao_coin.setText(getMoney(hgb.getMoney()));
        // Discount packets replace the spanned amount with the plain value followed by 折, so 8
        // shows 8折.
        if ("商品打折".equals(hgb.getType())) {
            mHolder.hongbao_coin.setText(RegUtils.handleNull(hgb.getMoney()) + "折");
        }
        mHolder.hongbao_discription.setText(hgb.getName());
        mHolder.hongbao_timer.setText("有效期:" + handTimer(hgb.getTimer()));

        // Rows whose period covers now and whose status is f get the normal background and stay
        // clickable. Other rows get the expired background and are marked not clickable after the
        // listener has been set.
        if (checkTimer(hgb) && "f".equals(hgb.getStatus())) {
            mHolder.hongbao_status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hongbao_nor_nor));
            convertView.setClickable(true);
        } else {
            mHolder.hongbao_status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hongbao_pass));
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * Status must be f and the type must be known, and outside mode 1173 that is enough. In mode
     * 1173 a whole-store packet always applies, and a packet applies when its item code equals a
     * cart item code. A category or product deduction also applies when its item code contains any
     * cart code as a substring, so itemcd A1,B2 matches cart code B2.
     */
    private boolean handOperation(Hongbao hgb) {
        if (!"f".equals(hgb.getStatus()))
            return false;
        if (hgb.getType() != null) {
            if (!Arrays.asList(oper).contains(hgb.getType())) {
                return false;
            }
        }

        int code = mCode;
        if (code != 1173) {
            return true;
        }


        if ("全场抵扣".equals(hgb.getType())) {
            return true;
        }

        if (shop.containsKey(hgb.getItemcd())) {
            return true;

        }

        if ("分类抵扣".equals(hgb.getType()) || "商品抵扣".equals(hgb.getType())) {
            Iterator<Map.Entry<String, String>> it = shop.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (hgb.getItemcd().contains(entry.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the checks by where 至 sits: a leading 至 means only the end is checked, a trailing 至
     * only the start, and one in the middle both. A timer without 至 gives false.
     */
    private boolean checkTimer(Hongbao hgb) {
        boolean result = false;
        String timer = hgb.getTimer();
        if (timer.contains("至")) {
            if (timer.startsWith("至")) {
                result = checkTimerEnd(hgb);
            } else if (timer.endsWith("至")) {
                result = checkTimerStart(hgb);
            } else if (timer.indexOf("至") > 0 && timer.indexOf("至") < timer.length() - 1) {
                result = checkTimerEnd(hgb) && checkTimerStart(hgb);
            }
        }

        return result;
    }

    /**
     * Checks the part after the first 至 (up to any second 至) and passes when it is today or later.
     * A plain date (year 0001 to 9999, days limited per month, February up to 28) passes all of
     * the current day because it equals today's formatted string. A date-time value, which allows
     * any single character between hour, minute and second, must fall after now. Any other format,
     * or a parse failure, gives false.
     */
    private boolean checkTimerEnd(Hongbao hgb) {
        try {
            String timer = hgb.getTimer();
            if (!timer.contains("至") || timer.endsWith("至")) {
                return false;
            }
            timer = timer.split("至")[1];
            if (timer.matches("([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))")) {
                String tm = DateUtils.changeDateFormatString("yyyy-MM-dd", new Date());
                Date tt = DateUtils.changeStringFormatDate("yyyy-MM-dd", timer);
                if (timer.equals(tm) || tt.getTime() > (new Date()).getTime()) {
                    return true;
                }
            } else {
                if (timer != null && timer.matches("[0-9]{4}[-]([0][0-9]|[1][012])[-][0-9]{2}[\\s]([01][0-9]|[2][0-3]).[0-5][0-9].[0-5][0-9]")) {
                    String tm = DateUtils.changeDateFormatString("yyyy-MM-dd hh:mm:ss", new Date());
                    Date tt = DateUtils.changeStringFormatDate("yyyy-MM-dd hh:mm:ss", timer);
                    if (timer.equals(tm) || tt.getTime() > (new Date()).getTime()) {
                        return true;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors checkTimerEnd on the part before the first 至: it passes when the start is today or
     * already past, so a packet that starts on a later day fails until that day.
     */
    private boolean checkTimerStart(Hongbao hgb) {
        try {
            String timer = hgb.getTimer();
            if (!timer.contains("至") || timer.startsWith("至")) {
                return false;
            }
            timer = timer.split("至")[0];

            if (timer.matches("([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))")) {
                String tm = DateUtils.changeDateFormatString("yyyy-MM-dd", new Date());
                Date tt = DateUtils.changeStringFormatDate("yyyy-MM-dd", timer);
                if (timer.equals(tm) || tt.getTime() < (new Date()).getTime()) {
                    return true;
                }
            } else {
                if (timer != null && timer.matches("[0-9]{4}[-]([0][0-9]|[1][012])[-][0-9]{2}[\\s]([01][0-9]|[2][0-3]).[0-5][0-9].[0-5][0-9]")) {
                    String tm = DateUtils.changeDateFormatString("yyyy-MM-dd hh:mm:ss", new Date());
                    Date tt = DateUtils.changeStringFormatDate("yyyy-MM-dd hh:mm:ss", timer);
                    if (timer.equals(tm) || tt.getTime() < (new Date()).getTime()) {
                        return true;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds the packet bound when the row was drawn, so a tap reports that packet to sect.
     */
    private class ClickAble implements View.OnClickListener {

        private Hongbao hgb;

        private ClickAble(final Hongbao hgb) {
            this.hgb = hgb;
        }

        @Override
        public void onClick(View v) {
            if (sect != null) {
                sect.sure(hgb);
            }
        }
    }

    /**
     * Cuts each side of start至end that is a full date-time down to its first ten characters, the
     * date, and joins the two sides again. A timer without 至, or with nothing after it, is
     * returned as it was, and a side that is already a bare date is not changed.
     */
    private String handTimer(String timer) {
        if (timer.contains("至")) {
            String[] times = timer.split("至");
            if (times.length >= 2) {
                if (times[0].matches("[0-9]{4}[-]([0][0-9]|[1][012])[-][0-9]{2}[\\s]([01][0-9]|[2][0-3]).[0-5][0-9].[0-5][0-9]")) {
                    times[0] = times[0].substring(0, 10);
                }
                if (times[1].matches("[0-9]{4}[-]([0][0-9]|[1][012])[-][0-9]{2}[\\s]([01][0-9]|[2][0-3]).[0-5][0-9].[0-5][0-9]")) {
                    times[1] = times[1].substring(0, 10);
                }
                timer = times[0] + "至" + times[1];
            }
        }
        return timer;
    }
}
