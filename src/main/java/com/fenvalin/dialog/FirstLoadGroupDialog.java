/*
 * Shows a full-screen notice with a group's delivery details, with one button that closes it and
 * one that opens group location selection. CreateDialog keeps the city, location and group for the
 * change button and fills the three text lines from the group. It then sizes a top-anchored dialog
 * to the screen below the status bar and calls show. show opens it only under an Activity context
 * whose simple class name appears in the string from ApplicationUtils.getPageName.
 */
package com.fenvalin.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.Location;
import com.sydaria.view.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次加载时的定位提醒
 */
public class FirstLoadGroupDialog {

    private Context mCtx;
    private CustomDialog dialog = null;
    /**
     * Maps a day code to a weekday label; "0" is Sunday and "1" to "6" run from Monday to
     * Saturday.
     */
    private Map<String,String> week = new HashMap<String,String>() {
        {
            put("1", "周一");
            put("2", "周二");
            put("3", "周三");
            put("4", "周四");
            put("5", "周五");
            put("6", "周六");
            put("0", "周日");
        }
    };

    /**
     * Kept on the instance so the change button can still pass them on after CreateDialog returns.
     */
    private City mCity;
    private Location mLocation;
    private Group mGroup;

    private FirstLoadGroupDialog(){}

    public static FirstLoadGroupDialog getInstance(){
        return FirstLoadGroupDialogInstance.t;
    }

    private static class FirstLoadGroupDialogInstance{
        public static final FirstLoadGroupDialog t = new FirstLoadGroupDialog();
    }

    public enum TabGroupDialogOper{
        Group_Location,Group_SwitchCity,Group_OPTCity,Group_LocationFail
    }

    public void CreateDialog(Context mCtx, City city, Location location, Group group){
        this.mCtx = mCtx;
        this.mCity = city;
        this.mLocation = location;
        this.mGroup = group;

        final View convertView = LayoutInflater.from(this.mCtx).inflate(R.layout.dialog_tabgroup_msg, null);

        ImageButton dismiss_dialog = (ImageButton) convertView.findViewById(R.id.ok);
        ImageButton change_group = (ImageButton) convertView.findViewById(R.id.change_group);

        TextView group_ship_tpye = (TextView)convertView.findViewById(R.id.group_ship_tpye);
        TextView post_time = (TextView)convertView.findViewById(R.id.post_time);
        TextView post_distance = (TextView)convertView.findViewById(R.id.post_distance);

        if(this.mGroup!=null){
            String type = "";
            // Status "1" and "2" each pick one of two delivery labels, and any other status leaves
            // the label empty; getStatus must not return null here.
            if(this.mGroup.getStatus().equals("1")){
                type = "自提";
            }else  if(this.mGroup.getStatus().equals("2")){
                type = "上门";
            }
            group_ship_tpye.setText("配送方式："+type);

            // Reads the first two entries of getShips, so that array needs at least two entries.
            // Empty, null or "null" entries are skipped, and ships {"1", "3"} give two day names
            // joined by the enumeration comma. A code that is not in the map gets null, which
            // concatenation writes as the text null.
            String shipStr = "";
            if (this.mGroup.getShips()[0]!=null&& !this.mGroup.getShips()[0].equals("") && !this.mGroup.getShips()[0].equalsIgnoreCase("null")) {
                shipStr += week.get(this.mGroup.getShips()[0]);
            }

            // If only the second entry is set, the text starts with the separator.
            if (this.mGroup.getShips()[1]!=null&& !this.mGroup.getShips()[1].equals("")  && !this.mGroup.getShips()[1].equalsIgnoreCase("null")) {
                shipStr += "、"+ week.get(this.mGroup.getShips()[1]);
            }
            post_time.setText("配送日期："+shipStr);
            post_distance.setText("配送地址："+ this.mGroup.getShipaddress());
        }


        dismiss_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                disMiss();
            }
        });
        change_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the location screen with the stored city and location and a null last
                // argument; this dialog stays open.
                new IntentUtils().GoGroupLocation(FirstLoadGroupDialog.this.mCtx,mCity,mLocation,null);
            }
        });


        // Reuses a dialog that is on screen and builds a new one otherwise; no dismiss listener is
        // set here, so the context and group stay held until the next CreateDialog call.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new CustomDialog(this.mCtx, R.style.Theme_dialog_OnTouch);
        }
        this.dialog.setContentView(convertView);

        int screenWidth = mCtx.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mCtx.getResources().getDisplayMetrics().heightPixels - DensityUtil.getStatusBarHeight(mCtx);


        this.dialog.setGravity(Gravity.TOP);
        this.dialog.setWidth(screenWidth);
        this.dialog.setHeight(screenHeight);

        show();
    }

    public void disMiss() {
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public void show() {
        if (this.dialog != null &&
                !this.dialog.isShowing() &&
                this.mCtx != null &&
                this.mCtx instanceof Activity &&
                ApplicationUtils.getPageName(this.mCtx).contains(((Activity) this.mCtx).getClass().getSimpleName()))
            this.dialog.show();
    }

}
