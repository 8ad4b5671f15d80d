/*
 * Runs a one-time, three-step guide overlay over the group list of a TabActivity, using one shared
 * instance and a static flag. CreateDialog builds a full-width, top-anchored dialog sized to the
 * screen below the status bar and wires taps on its body. createLeader then measures the first
 * list row and its scroll-bar panel and builds the step views into mViews. Step one is placed at
 * once, each tap on the body shows the next step, and the tap after the last step dismisses the
 * dialog. The flag is cleared only once the steps are built and show is called, so later calls do
 * nothing.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.activity.tab.group.GroupFragment;
import com.sydaria.view.ExtendedListView;
import com.sydaria.view.dialog.CustomDialog;
import com.sydaria.view.pulltozoomview.PullToZoomListViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 *  引导介绍dialog
 */
public class AppDescDialog {

    /**
     * Static, so once cleared it stays cleared for the rest of the process, across every later
     * CreateDialog call.
     */
    private static boolean isFirst = true;
    private Context mCtx;
    private CustomDialog dialog = null;
    /**
     * Index of the next step view to show; configStepOne leaves it at 1 because it places step one
     * on the body itself.
     */
    private int currStep = 0;
    private List<View> mViews;

    private ViewGroup desc_body;

    private AppDescDialog(){}

    public static AppDescDialog getInstance(){
        return AppDescDialogInstance.t;
    }

    private static class AppDescDialogInstance{
        public static final AppDescDialog t = new AppDescDialog();
    }

    public enum TabGroupDialogOper{
        Group_Location,Group_SwitchCity,Group_OPTCity,Group_LocationFail
    }

    public void CreateDialog(Context mCtx){
        // If createLeader finds no visible row, isFirst stays true and the next call builds the
        // dialog again from scratch.
        if(isFirst){
            this.mCtx = mCtx;
            initMain( );
            initEvent();
            createLeader((TabActivity)mCtx);
        }
    }

    private void initEvent(){
        desc_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three views: step one is shown at creation with currStep 1, the first tap
                // shows index 1 and sets 2, the second shows index 2 and sets 3, and the third
                // finds currStep equal to the size and dismisses.
                if(currStep == mViews.size()){
                    dialog.dismiss();
                }else {
                    showStepView(currStep);
                    currStep ++;
                }
            }
        });

    }

    private void showStepView(int currStep){
        // Clears the previous step so only one overlay is visible at a time.
        desc_body.removeAllViews();
        if(mViews.get(currStep)!=null){
            desc_body.addView(mViews.get(currStep));
        }

    }

    private void initMain( ){
        final View convertView = LayoutInflater.from(this.mCtx).inflate(R.layout.dialog_app_description, null);

        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new CustomDialog(this.mCtx, R.style.Theme_dialog_OnTouch);
        }
        this.dialog.setContentView(convertView);

        int screenWidth = mCtx.getResources().getDisplayMetrics().widthPixels;
        // The height leaves out the status bar, so the top-anchored dialog covers the rest of the
        // screen.
        int screenHeight = mCtx.getResources().getDisplayMetrics().heightPixels - DensityUtil.getStatusBarHeight(mCtx);


        this.dialog.setGravity(Gravity.TOP);
        this.dialog.setWidth(screenWidth);
        this.dialog.setHeight(screenHeight);

        desc_body = (ViewGroup)convertView.findViewById(R.id.desc_body);

    }

    public void disMiss() {
        if (dialog != null && dialog.isShowing()){
            desc_body.removeAllViews();
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show() {
        if (this.dialog != null &&
                !this.dialog.isShowing() &&
                this.mCtx != null &&
                this.mCtx instanceof Activity &&
                ApplicationUtils.getPageName(this.mCtx).contains(((Activity) this.mCtx).getClass().getSimpleName())){
            this.dialog.show();
        }
    }


    /**
     * 创建介绍步骤
     */
    public void createLeader(TabActivity activity) {
        FragmentManager manger = activity.getFragmentManager();
        // Looks the fragment up by a tag equal to its simple class name; the cast and the getView
        // call expect that fragment to be present with its view already created.
        GroupFragment fragment = (GroupFragment) manger.findFragmentByTag(GroupFragment.class.getSimpleName());
        PullToZoomListViewEx group_list = (PullToZoomListViewEx) fragment.getView().findViewById(R.id.group_list);

        int[] layoutLocation = new int[4];
        View view;

        if(group_list.getPullRootView() instanceof ListView){
            ListView adapterView = group_list.getPullRootView();
            ListAdapter adapter = (ListAdapter) adapterView.getAdapter();

            // Needs at least one adapter item and an on-screen child at the index equal to the
            // header count, which is the first item row after the header views.
            if (adapter.getCount() - 0 > 0 && (view = adapterView.getChildAt(adapterView.getHeaderViewsCount())) != null) {
                ExtendedListView elist = (ExtendedListView) group_list.getPullRootView();

                String price = ((TextView) view.findViewById(R.id.group_item_leaderbuy_coin)).getText().toString();
                String need  = ((TextView) view.findViewById(R.id.group_item_leaderbuy_text)).getText().toString();
                View childView  = view.findViewById(R.id.group_item_leaderbuy);

                int[] location = new int[2];
                childView.getLocationOnScreen(location);

                Log.i("location",location[0]+">"+location[1]+">"+(location[0]+childView.getWidth())+">"+(location[1]+childView.getHeight()));

                // Stores the row's leader-buy view as a screen rectangle of left, top, right and
                // bottom; a view at (40, 300) of 200 by 60 pixels gives {40, 300, 240, 360}.
                layoutLocation[0] = location[0];
                layoutLocation[1] = location[1];
                layoutLocation[2] = location[0]+childView.getWidth();
                layoutLocation[3] = location[1]+childView.getHeight();

                // Checked again here because isFirst is cleared only after all three steps exist
                // and show has been called.
                if(isFirst){
                    mViews = new ArrayList<>();
                    configStepOne();
                    configStepTwo(layoutLocation,price,need);
                    configStepThree(elist.getScrollBarPanel());
                    show();
                    isFirst = false;
                }
            }
        }

    }

    /**
     * Fills step one with the current group's name from XiandaApplication, adds it straight to the
     * body and advances currStep, so the body already shows it when the dialog opens.
     */
    private void configStepOne(){

        View step1 = LayoutInflater.from(mCtx).inflate(R.layout.step_one,null);

        TextView desc_group_name = (TextView)step1.findViewById(R.id.desc_group_name);
        TextView jt_group_name = (TextView)step1.findViewById(R.id.jt_group_name);

        desc_group_name.setText(XiandaApplication.getGroup().getName());
        jt_group_name.setText(XiandaApplication.getGroup().getName()+"果友圈地址");

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        step1.setLayoutParams(layoutParams);

        mViews.add(step1);
        desc_body.addView(mViews.get(0));
        currStep++;
    }

    private void configStepTwo(int[] layoutLocation, String price, String need){
        View step2 = LayoutInflater.from(mCtx).inflate(R.layout.step_two,null);

        // A null or empty rectangle returns before step two is added, which leaves mViews one view
        // shorter.
        if(layoutLocation==null||layoutLocation.length==0)return;
        View hemai_desc_rel = step2.findViewById(R.id.hemai_desc_rel);

        int mar = DensityUtil.dip2px(mCtx,7);

        // Pads the highlight by 7dp on every side so it frames the copied row; with the rectangle
        // above and a 14px margin the box is 228 by 88.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(layoutLocation[2]-layoutLocation[0] + 2 * mar,layoutLocation[3]-layoutLocation[1]+ 2 * mar);
        // Subtracts the status bar because the dialog's content starts below it; with a 50px
        // status bar the top margin is 300 - 50 - 14 = 236 and the left margin is 40 - 14 = 26.
        rlp.topMargin = layoutLocation[1]-DensityUtil.getStatusBarHeight(mCtx)-mar;
        rlp.leftMargin = layoutLocation[0]-mar;
        hemai_desc_rel.setPadding(mar,mar,mar,mar);
        hemai_desc_rel.setLayoutParams(rlp);

        ((TextView)hemai_desc_rel.findViewById(R.id.group_item_leaderbuy_coin)).setText(RegUtils.handleNull(price));
        ((TextView)hemai_desc_rel.findViewById(R.id.group_item_leaderbuy_text)).setText(RegUtils.handleNull(need));


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        step2.setLayoutParams(layoutParams);

        mViews.add(step2);

    }

    /**
     * Places step three's border view at the top of group_item_dispart, measured within its own
     * parent inside the given panel, shifted down by the actionbarHeight dimension; a view 120px
     * down with a 96px dimension gives a margin of 216.
     */
    private void configStepThree(View view){
        View step3 = LayoutInflater.from(mCtx).inflate(R.layout.step_three,null);

        step3.findViewById(R.id.group_item_dispart);
        View rel_biankuang = step3.findViewById(R.id.rel_biankuang);

        View circle = view.findViewById(R.id.group_item_dispart);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.topMargin = (int) (circle.getTop( ) + mCtx.getResources().getDimension(R.dimen.actionbarHeight));
        rel_biankuang.setLayoutParams(rlp);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        step3.setLayoutParams(layoutParams);
        mViews.add(step3);
    }
}
