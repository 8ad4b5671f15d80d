/*
 * Lets the user pick a delivery date from a list fetched from the server and passes the choice
 * back to the order page. onCreate inflates the layout, hides the tips list for a "一般" group and
 * calls initThread. achiTermination takes a ShipDate response and fills two lists: the hint
 * strings as tips, and the dates through ShipDateAdapter. A tap on a date broadcasts it under the
 * action "TIMER". Then, by group level and the item's isData flag, it either opens
 * SwitchPsWayActivity or returns CODE_TIMER to the caller. onActivityResult can instead return a
 * ShipDate with CODE_ADDRESS.
 */
package com.fenvalin.activity.suborder.shipInfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.suborder.Adapter.ShipDateAdapter;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.activity.suborder.SubOdServ;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ShipDate;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名: SwitchShipDataActivity </br>
 * 包名：com.fenvalin.activity.suborder.shipInfo </br>
 * 描述:选择配送时间的页面 </br>
 */
public class SwitchShipDataActivity extends BaseActionBarActivity implements
        View.OnClickListener,CallBackHandleInterface<ShipDate.ShipDateinfor> {

    /**
     * Built only when achiTermination gets a DTD_SUCCESS response, so it stays null until data
     * arrives.
     */
    private ShipDateAdapter adapter;
    private String city;

    private String groupcd;
    private ListView shipdata_list;
    private LinearLayout empty_group;
    private RelativeLayout list_group;
    private ListView item_shipdate_tipslv;
    private LinearLayout shipaddr_add;

    @Override
    protected Server configServ() {
        return new SubOdServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "选择配送时间";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_ship_data);
        // Both lists must be found here, before initThread, because achiTermination sets their
        // adapters and click listener without null checks.
        shipdata_list = (ListView)this.findViewById(R.id.shipdate_list);
        item_shipdate_tipslv=(ListView)this.findViewById(R.id.item_shipdate_tipslv);
        // The literal-first equals keeps a null level from throwing, though a null group would
        // still throw. INVISIBLE hides the tips list but keeps its layout space.
        if("一般".equals( XiandaApplication.getGroup().getLevel())){
            item_shipdate_tipslv.setVisibility(View.INVISIBLE);
        }

        initThread();
    }
    /**
     * Fills the page only when the request succeeded and the status is DTD_SUCCESS. A successful
     * request with any other status changes nothing and logs nothing, and a failed request only
     * logs.
     */
    private TerminationTask<ShipDate> achiTermination = new TerminationTask<ShipDate>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<ShipDate> data) {
            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
                    final ShipDate details = data.getDataResult();
                    List<String> list=new ArrayList<String>();
                    //lv的这个adapter
                    for(int i=0;i<details.getHint().length;i++) {
                            String shuomignString = details.getHint()[i];
                            list.add(shuomignString);

                    }         ArrayAdapter<String> adaptertips = new ArrayAdapter<String>(getApplicationContext(), R.layout.item_textview_lv,R.id.item_listview_tv, list);
                    // Each tip is shown as one item_textview_lv row, with its text placed in
                    // item_listview_tv.
                    item_shipdate_tipslv.setAdapter(adaptertips);
                    adapter = new ShipDateAdapter(details.getShipDateinforList(), getApplicationContext());
                    shipdata_list.setAdapter(adapter);
                    // arg2 is the tapped position and is used directly as an index into
                    // getShipDateinforList(), the same list the adapter was built from. details is
                    // final so the listener can read it.
                    shipdata_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                            // Sent on every tap, before any branch. It carries a two-element array
                            // of the item's isData and date, for example {"true", date}. Any
                            // receiver registered for "TIMER" gets the choice even when this page
                            // goes on to another screen.
                            Intent mIntent1=new Intent("TIMER");
                            String[] passtime={details.getShipDateinforList().get(arg2).getIsData(),details.getShipDateinforList().get(arg2).getData()};
                            mIntent1.putExtra("_result_shiptimer",passtime);
                            sendBroadcast(mIntent1);
                            // A "true" item for a "优质" group goes on to choose a delivery way.
                            // This branch sets no result before finish().
                            if("true".equals(details.getShipDateinforList().get(arg2).getIsData()) && "优质".equals(XiandaApplication.getGroup().getLevel())){
                                Intent mIntent = new Intent(getApplicationContext(), SwitchPsWayActivity.class);
                                startActivity(mIntent);
                                finish();
                            }
                            // A "一般" group, or any date with isData "false", returns code
                            // CODE_TIMER with "送货上门" and then calls Datetoaddress.
                            if("一般".equals(XiandaApplication.getGroup().getLevel())||"false".equals(details.getShipDateinforList().get(arg2).getIsData())){

                                Intent mIntent = new Intent();
                                mIntent.putExtra("pswaymormal", "送货上门");
                                Log.i("TAG","UUU"+details.getShipDateinforList().get(arg2).getData());
                                // setResult comes before finish() so that OrderSubActivity
                                // receives CODE_TIMER with the "pswaymormal" extra.
                                setResult(OrderSubActivity.CODE_TIMER, mIntent);
                                IntentUtils mUtils = new IntentUtils();
                                mUtils.Datetoaddress(mCtx, null);
                                finish();
                            }
                            // Every case that matches here also matched the branch above, so this
                            // only runs after that branch has already set CODE_TIMER and finished.
                            if("false".equals(details.getShipDateinforList().get(arg2).getIsData()) && "优质".equals(XiandaApplication.getGroup().getLevel())){

                                Intent mIntent = new Intent();
                                mIntent.putExtra("pswaymormal", "送货上门");
                                Log.i("TAG","UUU"+details.getShipDateinforList().get(arg2).getData());
                                setResult(OrderSubActivity.CODE_TIMER, mIntent);
                                finish();
                            }

                        }
                    });
                }
            } else {
                Log.i("TAG", "请求失败--------------");
            }
        }
    };

    /**
     * On a successful termination it calls initThread again to reload. The status inside data is
     * not checked.
     */
    private TerminationTask<String> delTermination = new TerminationTask<String>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if (isSuccess) {
                initThread();
            }
        }
    };

    private void initThread() {
    }

    /**
     * Switches on resultCode, not requestCode. With 6880906 and non-null data, the ShipDate is
     * sent straight back to the order page. initThread runs for 6880906 even when data is null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 6880906:
                if (data != null) {
                    ShipDate index = (ShipDate) data.getSerializableExtra("_result_addressId");
                    requestCodeForOrder(index);
                }
                initThread();
                break;

            default:
                break;
        }
    }

    /**
     * Hands the ShipDate back under "_result_ShipAddress" with code CODE_ADDRESS and closes the
     * page.
     */
    private void requestCodeForOrder(ShipDate addressId) {
        Intent requestIntent = new Intent();
        requestIntent.putExtra("_result_ShipAddress", addressId);
        setResult(OrderSubActivity.CODE_ADDRESS, requestIntent);
        finish();
    }


    /**
     * Starts EditAddressActivity with request code 1. Whatever it returns is handled in
     * onActivityResult by its result code alone.
     */
    public void addAddress(View v) {
        startActivityForResult(new Intent(this, EditAddressActivity.class), 1);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both callBack overloads return fixed values (null and 0) and never read their arguments.
     */
    @Override
    public ShipDate.ShipDateinfor callBack(ShipDate.ShipDateinfor tt) {
        return null;
    }

    @Override
    public int callBack(ShipDate.ShipDateinfor shipdateinfor, int position) {
        return 0;
    }
}
