/*
 * Builds and fires Android intents that move between the app's screens, start a background service
 * and send one in-app broadcast. Most launchers go through configIntent, which makes an explicit
 * intent for the target class and maps an optional IntentFlag onto the Intent flag of the same
 * name. Each launcher then attaches its extras under fixed string keys, which the receiving screen
 * must read back with the same keys. Some methods start a screen for a result and cast their
 * context to Activity, so they must be called from an Activity; others work from any Context. The
 * class has no fields, so any instance behaves the same.
 */
package com.fenvalin.Factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvalin.ChoosedesActivity;
import com.fenvalin.R;
import com.fenvalin.activity.detail.FruitCommentInfosActivity;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.h5.XiandaH5Activity;
import com.fenvalin.activity.hongbao.HongbaoActivity;
import com.fenvalin.activity.leader.AddClubActivity;
import com.fenvalin.activity.leader.AddFruiterActivity;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.activity.leader.CollectResActivity;
import com.fenvalin.activity.leader.GroupCreatorActivity;
import com.fenvalin.activity.leader.GroupLocationsActivity;
import com.fenvalin.activity.limit.LimitActivity;
import com.fenvalin.activity.limit.MyChanceActivity;
import com.fenvalin.activity.order.FruitCartActivity;
import com.fenvalin.activity.order.shipinfo.EditSTMethodActivity;
import com.fenvalin.activity.order.shipinfo.EditYYMethodActivity;
import com.fenvalin.activity.order.shipinfo.EditZTMethodActivity;
import com.fenvalin.activity.order.shipinfo.ShipMethodActivity;
import com.fenvalin.activity.order.shipinfo.SwitchFreeBuyDataActivity;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.activity.suborder.shipInfo.ShipAddrActivity;
import com.fenvalin.activity.tab.user.hisorder.HisOrderActivity;
import com.fenvalin.activity.tab.user.hisorder.wuliu.WuliuActivity;
import com.fenvalin.activity.tab.user.hisorder.wuliu.WuliuExamActivity;
import com.fenvalin.activity.tab.user.postScale.AfterSaleApplyActivity;
import com.fenvalin.activity.tab.user.postScale.AfterScaleListActivity;
import com.fenvalin.activity.tab.user.postScale.AfterScaleStatusActivity;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitAccess;
import com.fenvalin.bean.FruitCart;
import com.fenvalin.bean.HisOrder;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.Location;
import com.fenvalin.bean.Order;
import com.fenvalin.bean.OrderDetail;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.TimesBean;
import com.fenvalin.service.XiandaServices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntentUtils {

    /**
     * Lets callers ask for at most one launch flag; configIntent turns each constant into the
     * Intent flag of the same name.
     */
    public enum IntentFlag {
        FLAG_ACTIVITY_NO_HISTORY, FLAG_ACTIVITY_NO_USER_ACTION
    }

    /**
     * Returns an explicit intent for mCls. A null flag adds nothing, and since the enum has only
     * two constants, every non-null flag adds exactly one Intent flag.
     */
    private Intent configIntent(Context mContext, Class<?> mCls, IntentFlag flag) {
        Intent mIntent = new Intent(mContext, mCls);
        if (flag == null)
            return mIntent;
        if (flag == IntentFlag.FLAG_ACTIVITY_NO_HISTORY) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else if (flag == IntentFlag.FLAG_ACTIVITY_NO_USER_ACTION) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        return mIntent;
    }

    /**
     * Starts XiandaServices with a fixed action string set on the intent, so the service receives
     * that action in the intent it is handed.
     */
    public void startNt(Context context){
        Intent servIntent = new Intent(context, XiandaServices.class);
        servIntent.setAction("com.fenvalin.notifycationManager.pull");
        context.startService(servIntent);
    }

    /**
     * Generic launcher: a non-null params Bundle is copied into the intent's extras for the target
     * screen to read, while a null Bundle just starts the screen with no extras.
     */
    public final void Main2Activity(Context context, Class<? extends Activity> mCls, Bundle params, IntentFlag FLAG) {
        Intent mIntent = configIntent(context, mCls, FLAG);

        if (params != null)
            mIntent.putExtras(params);
        context.startActivity(mIntent);
    }

    public final void GoH5Activity(Context context, ImageData data,
                                   IntentFlag Flag) {
        // The banner data travels under the key "BannerActivity", and XiandaH5Activity has to read
        // it with that same key.
        Intent mIntent = configIntent(context, XiandaH5Activity.class, null);
        mIntent.putExtra("BannerActivity", data);
        context.startActivity(mIntent);
    }

    public final void GoLimitActivity(Context context, List<String> data,
                                      IntentFlag Flag) {
        Intent mIntent = configIntent(context, LimitActivity.class, null);
        // The cast requires the caller to pass an ArrayList or null, because putExtra only accepts
        // ArrayList<String> for a string list; any other List implementation throws
        // ClassCastException here.
        mIntent.putExtra("LimitActivity", (ArrayList<String>) data);
        context.startActivity(mIntent);
    }

    /**
     * Only two codes do anything. CitiesActivity.DTD_RESULTCODE starts for a result (request code
     * 0), and only when context is an Activity. CitiesActivity.DTD_GROUPLIST is a plain start. Any
     * other code, or DTD_RESULTCODE from a non-Activity context, starts nothing.
     */
    public final void GoCitySelector(Context context, int mCode, IntentFlag flag) {
        Intent mIntent = configIntent(context, CitiesActivity.class, flag);
        // The same code that decides how the screen is started also travels to CitiesActivity
        // under "GoCityCode".
        mIntent.putExtra("GoCityCode", mCode);
        if (mCode == CitiesActivity.DTD_RESULTCODE && context instanceof Activity) {
            ((Activity) context).startActivityForResult(mIntent, 0);
        } else if (mCode == CitiesActivity.DTD_GROUPLIST) {
            context.startActivity(mIntent);
        }
    }


    /**
     * Sends content only inside the app, via LocalBroadcastManager. One string resource serves as
     * both the action and the extra key, so a receiver registered for that action reads the text
     * back with the same resource string.
     */
    public final void BDFruitUnusual(Context context, String content) {
        Intent mIntent = new Intent();
        mIntent.setAction(context.getResources().getString(R.string.tab_car_unusual_receiver));
        mIntent.putExtra(context.getResources().getString(R.string.tab_car_unusual_receiver), content);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
    }

    public final void GoFruitDetail(Context context, Fruit mFruit) {
        Intent mIntent = configIntent(context, GoodsDetailActivity.class, null);
        mIntent.putExtra("goodsFruit", mFruit);
        context.startActivity(mIntent);
    }

    /**
     * Works like GoFruitDetail, but also sends h5fag under "backtoH5" alongside the fruit.
     */
    public final void h5GoFruitDetail(Context context, Fruit mFruit,String h5fag) {
        Intent mIntent = configIntent(context, GoodsDetailActivity.class, null);
        mIntent.putExtra("goodsFruit", mFruit);
        mIntent.putExtra("backtoH5", h5fag);
        context.startActivity(mIntent);
    }

    /**
     * Three launchers share the "2GroupList_City" key. This one also sends the location,
     * GoGroupLocationfromstart sends only the city, and GoGroupLocationForResult adds
     * "groupResultCode".
     */
    public final void GoGroupLocation(Context context, City city, Location location, IntentFlag flag) {
        Intent intent = configIntent(context, GroupLocationsActivity.class, flag);
        intent.putExtra("2GroupList_City", city);
        intent.putExtra("2GroupList_Location", location);
        context.startActivity(intent);
    }

    public final void GoGroupLocationfromstart(Context context, City city ,  IntentFlag flag) {
        Intent intent = configIntent(context, GroupLocationsActivity.class, flag);
        intent.putExtra("2GroupList_City", city);
        context.startActivity(intent);
    }

    /**
     * context must be an Activity, or the cast throws. The request code is always 1 and resultCode
     * travels only as an extra, so the caller's onActivityResult sees requestCode 1 whatever
     * resultCode was passed.
     */
    public final void GoGroupLocationForResult(Context context, City city, Location location, int resultCode, IntentFlag flag) {
        Intent intent = configIntent(context, GroupLocationsActivity.class, flag);
        intent.putExtra("2GroupList_City", city);
        intent.putExtra("2GroupList_Location", location);
        intent.putExtra("groupResultCode", resultCode);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    public final void GoCreatorGroup(Context context, City city, IntentFlag flag) {
        Intent mIntent = configIntent(context, GroupCreatorActivity.class, flag);
        mIntent.putExtra("2GroupList_City", city);
        context.startActivity(mIntent);
    }

    /**
     * Ends the current screen with result code 1001 and the city name and code as extras. context
     * must be that Activity, and setResult has to run before finish so the result reaches the
     * caller's onActivityResult.
     */
    public final void BackCreatorGroup(Context context, IntentFlag flag, String cityname, String cityCd) {
        Intent mIntent = new Intent();
        mIntent.putExtra("cityName", cityname);
        mIntent.putExtra("cityCd", cityCd);
        Activity activity = (Activity) context;
        activity.setResult(1001, mIntent);
        activity.finish();
    }

    public final void AddCommunity(Context context, String weixinNub, IntentFlag flag) {
        Intent intent = configIntent(context, AddClubActivity.class, flag);
        intent.putExtra("weixinnum", weixinNub);
        context.startActivity(intent);
    }

    public final void CollectResource(Context context, IntentFlag flag) {
        Intent intent = configIntent(context, CollectResActivity.class, flag);
        context.startActivity(intent);
    }

    public final void Datetoaddress(Context context, IntentFlag flag) {
        Intent intent = configIntent(context, ShipAddrActivity.class, flag);
        context.startActivity(intent);
    }

    public final void TochooseDes(Context context, IntentFlag flag) {
        Intent intent = configIntent(context, ChoosedesActivity.class, flag);
        context.startActivity(intent);
    }

    public final void GoAddFruiter(Context context, IntentFlag flag) {
        Intent mIntent = configIntent(context, AddFruiterActivity.class, flag);
        context.startActivity(mIntent);
    }

    public final void GoSubmitOrder(Context context, int resid, Order order) {
        Intent mIntent = configIntent(context, OrderSubActivity.class, null);
        mIntent.putExtra("order", order);
        context.startActivity(mIntent);
    }

    /**
     * Unlike the other for-result launchers, this one uses the caller's own requestCode; context
     * must be an Activity.
     */
    public final void GoMyChance(Context context, TimesBean times, int requestCode) {
        Intent mIntent = configIntent(context, MyChanceActivity.class, null);
        mIntent.putExtra("times", times);
        ((Activity) context).startActivityForResult(mIntent, requestCode);
    }

    /**
     * detailFlag and shipType travel under "achiShipMethod" and "achiShipMethodType". The result
     * returns with request code 1, and context must be an Activity.
     */
    public final void GoSelShipMethod(Context context, String detailFlag, String shipType, IntentFlag flag) {
        Intent mIntent = configIntent(context, ShipMethodActivity.class, null);
        mIntent.putExtra("achiShipMethod", detailFlag);
        mIntent.putExtra("achiShipMethodType", shipType);
        ((Activity) context).startActivityForResult(mIntent, 1);
    }

    /**
     * The order detail goes under "switchShipData". The result returns with request code 1, so a
     * caller that opens several for-result screens has to tell them apart in some other way.
     */
    public final void GoSelShipTimer(Context context, OrderDetail detail, IntentFlag flag) {
        Intent mIntent = configIntent(context, SwitchFreeBuyDataActivity.class, null);
        mIntent.putExtra("switchShipData", detail);
        ((Activity) context).startActivityForResult(mIntent, 1);
    }

    public final void GoHongbao(Context context, int code) {
        Intent mIntent = configIntent(context, HongbaoActivity.class, null);
        // getSimpleName yields "HongbaoActivity", so that is the key the code is read back under.
        mIntent.putExtra(HongbaoActivity.class.getSimpleName(), code);
        ((Activity) context).startActivityForResult(mIntent, 1);
    }

    /**
     * Takes an Activity, so no cast is needed. resultCode serves both as the request code and as
     * an extra keyed by FruitCartActivity's simple name. FLAG_ACTIVITY_NO_HISTORY keeps the cart
     * screen out of the back stack once the user leaves it.
     */
    public final void GoFruitCartActivity(Activity src, FruitCart fruitcart, int resultCode) {
        Intent mIntent = configIntent(src, FruitCartActivity.class, IntentFlag.FLAG_ACTIVITY_NO_HISTORY);
        mIntent.putExtra(FruitCartActivity.class.getSimpleName(), resultCode);
        mIntent.putExtra("fruitcartmodel", fruitcart);
        src.startActivityForResult(mIntent, resultCode);
    }

    public final void GoHisOrder(Context context) {
        // Built directly rather than through configIntent, so no launch flag is applied; the same
        // holds for the launchers that follow.
        Intent intent = new Intent(context, HisOrderActivity.class);
        context.startActivity(intent);

    }

    public final void GoAfterScale(Context context) {
        Intent intent = new Intent(context, AfterScaleListActivity.class);
        context.startActivity(intent);

    }

    public final void GoEditShipMethod(Context context, ShipDetail detail, IntentFlag flag) {
        // cls stays null unless detail is non-null and its method exactly equals one of three
        // fixed strings. For example, a method of "自提" opens EditZTMethodActivity. A null detail
        // or any other string starts nothing.
        Class<? extends Activity> cls = null;
        if (detail != null && "自提".equals(detail.getMethod())) {
            cls = EditZTMethodActivity.class;
        } else if (detail != null && "随团上门".equals(detail.getMethod())) {
            cls = EditSTMethodActivity.class;
        } else if (detail != null && "预约上门".equals(detail.getMethod())) {
            cls = EditYYMethodActivity.class;
        }
        if (cls != null) {
            Intent mIntent = configIntent(context, cls, null);
            // The result returns with request code 1, and context must be an Activity.
            mIntent.putExtra("editshipmethod", detail);
            ((Activity) context).startActivityForResult(mIntent, 1);
        }
    }

    public final void GoWUliu(Context context, HisOrder hd, IntentFlag flag, String payId) {
        Intent wlIntent = new Intent(context, WuliuActivity.class);
        // The order goes under "2Wuliu" and payId under "payid"; WuliuActivity reads both with
        // these keys.
        wlIntent.putExtra("2Wuliu", hd);
        wlIntent.putExtra("payid", payId);
        context.startActivity(wlIntent);
    }

    public final void GoWUliuExam(Context context, CollectHisOrder hdset, IntentFlag flag) {
        Intent wlIntent = new Intent(context, WuliuExamActivity.class);
        // The collected order goes under "wuliu_market", which is a different key from the
        // single-order tracking screen's "2Wuliu".
        wlIntent.putExtra("wuliu_market", hdset);
        context.startActivity(wlIntent);
    }

    public final void GoAfterScalApply(Context context, CollectHisOrder hd, IntentFlag flag) {
        Intent wlIntent = new Intent(context, AfterSaleApplyActivity.class);
        wlIntent.putExtra("apply_market", hd);
        context.startActivity(wlIntent);
    }

    public final void GoAfterScaleStatus(Context context, AfterScaleEntity entity, IntentFlag flag) {
        Intent wlIntent = new Intent(context, AfterScaleStatusActivity.class);
        wlIntent.putExtra("catchafterscalestatus", entity);
        context.startActivity(wlIntent);
    }

    public final void GoFruitAccessInfo(Context context, List<FruitAccess> commentInfos,int position, IntentFlag flag) {
        Intent intent = new Intent(context, FruitCommentInfosActivity.class);
        // The cast needs a list that also implements Serializable, such as ArrayList, or it throws
        // ClassCastException. The index travels separately under "examcommentinfoposition".
        intent.putExtra("examcommentinfos", (Serializable) commentInfos);
        intent.putExtra("examcommentinfoposition",position);
        context.startActivity(intent);
    }
}
