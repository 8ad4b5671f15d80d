/*
 * Shows a dialog asking whether to merge an order, lists the text from OrderBuilder's current
 * creator, and reports the user's choice through a callback. One shared instance, reached through
 * newInstance, owns at most one CustomDialog at a time. createDialog closes any dialog that is
 * showing, inflates R.layout.dialog_ordermerge and fills its list through the private MerAdapter,
 * then shows the result. Either of the two buttons dismisses the dialog and then passes its view
 * id to the callback set with setMergBack, so that callback has to be set before the user taps.
 */
package com.fenvalin.activity.order.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.activity.order.OrderBuilder;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.OrderCreator;
import com.sydaria.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:订单合并弹框
 */
public class OrderMergeDialog implements View.OnClickListener{

    /**
     * Replaced on every createDialog call that passes the creator check; show and disMiss act only
     * on the latest dialog.
     */
    private CustomDialog dialog = null;

    /**
     * Because the instance is shared, a callback set by one caller stays in place for later
     * dialogs until setMergBack is called again.
     */
    private CallBackHandleInterface<Integer> mergBack = null;

    public static OrderMergeDialog newInstance(){
        // The holder class is loaded, and the instance built, on the first call here; every later
        // call returns that same object.
        return OrderMergeInstance.t;
    }

    public void setMergBack(CallBackHandleInterface<Integer> mCall){
        this.mergBack = mCall;
    }

    public void createDialog(Context context){

        // When the check fails nothing is built or shown, and a dialog already on screen is left
        // as it was.
        if (OrderBuilder.checkOrderCreator()){
            OrderCreator creator = OrderBuilder.getCreator();
            String content = creator.getContent();

            /*去除正在显示的Dialog对象*/
            if (dialog != null&&dialog.isShowing()){
                disMiss();
            }

            /*装载布局文件*/
            View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_ordermerge,null);

            /*绑定组件*/
            ListView mergeList = (ListView)convertView.findViewById(R.id.ordermerge_list);
            convertView.findViewById(R.id.merge_unable).setOnClickListener(this);
            convertView.findViewById(R.id.merge_able).setOnClickListener(this);

            // The list always holds exactly one row, which is the creator's content.
            List<String> cont = new ArrayList<>();
            cont.add(content);
            MerAdapter adapter = new MerAdapter(context);
            mergeList.setAdapter(adapter);
            adapter.setData(cont);

            dialog = new CustomDialog(context, R.style.Theme_dialog_Alert);
            dialog.setContentView(convertView);
            // The width comes from DensityUtil.dip2px for 262; the height of -2 is the value of
            // ViewGroup.LayoutParams.WRAP_CONTENT.
            dialog.setWidth(DensityUtil.dip2px(context,262));
            dialog.setHeight(-2);
            this.show();
        }

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the switch, so it closes for any clicked view, including
        // ids that match neither case.
        this.disMiss();
        switch (v.getId()){
            case R.id.merge_unable :
                if (mergBack!=null)
                    mergBack.callBack(R.id.merge_unable);
                break;
            case R.id.merge_able :
                if (mergBack!=null)
                    mergBack.callBack(R.id.merge_able);
                break;
            default:
                break;
        }
    }


    public void show(){
        if (dialog!=null&&!dialog.isShowing())
            dialog.show();
    }

    public void disMiss(){
        if (dialog!=null&&dialog.isShowing())
            dialog.dismiss();
    }



    private class MerAdapter extends XiandaBaseAdapter<String> {


        public MerAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every row and convertView is never reused; the list here
            // only ever has one row.
            TextView textView = new TextView(mContext);
            AbsListView.LayoutParams abslayout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
            abslayout.width=AbsListView.LayoutParams.MATCH_PARENT;
            abslayout.height=AbsListView.LayoutParams.WRAP_CONTENT;
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(abslayout);
            textView.setTextColor(0xff402314);
            // The 13 goes through dip2px and then px2sp, and the result is handed to
            // TextView.setTextSize(float), which reads its argument in sp units.
            textView.setTextSize(DensityUtil.px2sp(mContext,DensityUtil.dip2px(mContext,13)));

            String content = data.get(position);
            textView.setText(content);

            return textView;
        }
    }


    private static class OrderMergeInstance{

        private static OrderMergeDialog t = new OrderMergeDialog();

    }


}
