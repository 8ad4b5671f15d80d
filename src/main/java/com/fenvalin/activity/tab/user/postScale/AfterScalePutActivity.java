/*
 * Shows the after-sales item passed in the intent and collects either pickup details or bank
 * refund details, then posts them through the server. initView binds the widgets and listeners,
 * and initData then fills the product summary and shows one form group chosen by the entity's
 * market type. Tapping city, district or scope fetches freight zones, makes sure a city code
 * exists (opening the city picker first if it is missing) and opens the zone dialog. Tapping the
 * time field fetches the available times for the city and opens a time picker. dosubmit checks the
 * visible form and sends it, and putIntermination reports the outcome and either clears the form
 * or closes the screen.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.Factory.SQLiteFactory;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Location;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.dialog.RoundCircleDialog;
import com.fenvalin.dialog.ShipMethodRangeDialog;
import com.fenvalin.httpEry.Server;
import com.sydaria.view.ClearEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明 : 提交售后申请信息
 */

public class AfterScalePutActivity extends BaseActionBarActivity {

    /**
     * Read from the application when the activity object is built and replaced only by the city
     * picker result; its city code gates both the zone dialog and the time request.
     */
    private City mCity = XiandaApplication.getCity();

    private ImageView afterscale_put_icon;
    private TextView afterscale_put_name;
    private TextView afterscale_put_coin;
    private TextView afterscale_put_model;
    private TextView afterscale_put_num;
    private TextView afterscale_put_plan;
    private ViewGroup afterscale_put_addr_edit;
    private ViewGroup afterscale_put_bank_edit;
    private ClearEditText afterscale_put_atten;
    private ClearEditText afterscale_put_phone;
    private TextView afterscale_put_city;
    private TextView afterscale_put_dis;
    private TextView afterscale_put_scope;
    private ClearEditText afterscale_put_addr;
    private TextView afterscale_put_timer;
    private ClearEditText afterscale_put_bankusername;
    private ClearEditText afterscale_put_bankno;
    private ClearEditText afterscale_put_bankname;

    /**
     * Set in initData and not null after that, because a missing extra is replaced by an empty
     * entity; dosubmit and poseMethod depend on it.
     */
    private AfterScaleEntity entity;

    public void doReturn(View v){
        this.finish();
    }

    public void initData() {
        // Prefills city and district from the locally stored location if one exists; scope is left
        // empty, so the user still has to pick a zone.
        Location lcas = SQLiteFactory.newLocationDao().QueryLocation();
        if(lcas!=null){
            afterscale_put_city.setText(lcas.getCity());
            afterscale_put_dis.setText(lcas.getDistrict());
        }
        entity = (AfterScaleEntity) this.getIntent().getSerializableExtra("mark_intent");
        // The fallback keeps the later getter calls on entity from dereferencing null.
        entity = entity == null ? new AfterScaleEntity() : entity;
        // Images are cached in memory only, with disk cache off; placeholders cover an empty URL,
        // a failed load and loading in progress.
        mImageLoader.displayImage(entity.getImgurl(),afterscale_put_icon,new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.loadfail_256)
                .showImageOnFail(R.drawable.loadfail_256)
                .showImageOnLoading(R.drawable.loading_256)
                .cacheOnDisk(false)
                .cacheInMemory(true).build());
        // String concatenation turns a null name into the text "null" rather than throwing.
        afterscale_put_name.setText(""+entity.getName());
        afterscale_put_coin.setText("￥"+entity.getCoin());
        afterscale_put_model.setText("规格:"+entity.getModel());
        afterscale_put_num.setText("x"+entity.getNum());
        afterscale_put_plan.setText(entity.getPlan());
        // A TK entity shows only the bank group. Every other type shows the address group, but
        // dosubmit sends data only for QH or TK entities.
        if(entity.isTKMarketType()){
            afterscale_put_addr_edit.setVisibility(View.GONE);
            afterscale_put_bank_edit.setVisibility(View.VISIBLE);
        }else{
            afterscale_put_addr_edit.setVisibility(View.VISIBLE);
            afterscale_put_bank_edit.setVisibility(View.GONE);
        }
    }

    private void initView() {
        afterscale_put_icon = (ImageView)this. findViewById(R.id.afterscale_put_icon);
        afterscale_put_name = (TextView)this. findViewById(R.id.afterscale_put_name);
        afterscale_put_coin = (TextView)this. findViewById(R.id.afterscale_put_coin);
        afterscale_put_model = (TextView)this. findViewById(R.id.afterscale_put_model);
        afterscale_put_num = (TextView)this. findViewById(R.id.afterscale_put_num);
        afterscale_put_plan = (TextView)this. findViewById(R.id.afterscale_put_plan);
        afterscale_put_addr_edit = (ViewGroup)this. findViewById(R.id.afterscale_put_addr_edit);
        afterscale_put_bank_edit = (ViewGroup)this. findViewById(R.id.afterscale_put_bank_edit);
        afterscale_put_atten = (ClearEditText)this. findViewById(R.id.afterscale_put_atten);
        afterscale_put_phone = (ClearEditText)this. findViewById(R.id.afterscale_put_phone);
        afterscale_put_city = (TextView)this. findViewById(R.id.afterscale_put_city);
        afterscale_put_dis = (TextView)this. findViewById(R.id.afterscale_put_dis);
        afterscale_put_scope = (TextView)this. findViewById(R.id.afterscale_put_scope);
        afterscale_put_addr = (ClearEditText)this. findViewById(R.id.afterscale_put_addr);
        afterscale_put_timer = (TextView)this. findViewById(R.id.afterscale_put_timer);
        afterscale_put_bankusername = (ClearEditText)this. findViewById(R.id.afterscale_put_bankusername);
        afterscale_put_bankno = (ClearEditText)this. findViewById(R.id.afterscale_put_bankno);
        afterscale_put_bankname = (ClearEditText)this. findViewById(R.id.afterscale_put_bankname);

        // All three location fields share one listener, so tapping any of them starts the same
        // freight fetch and zone dialog.
        afterscale_put_city.setOnClickListener(distanceClick);
        afterscale_put_dis.setOnClickListener(distanceClick);
        afterscale_put_scope.setOnClickListener(distanceClick);
        afterscale_put_timer.setOnClickListener(timerClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_afterscale_put, null));
        // initView must run before initData, because initData writes into the views that initView
        // binds.
        this.initView();
        this.initData();
    }


    /**
     * QH is checked before TK. An entity of neither type sends nothing and shows no message. A
     * fresh params map is built on each tap.
     */
    public void dosubmit(View v){
        Map<String, String> params = new HashMap<String, String>();
        if(entity.isQHMarketType()){
            this.submitQH(params);
        }else if(entity.isTKMarketType()){
            this.submitTK(params);
        }
    }

    /**
     * 提交提货商品售后服务信息
     * @param params
     */
    private void submitQH(Map<String, String> params) {
        String execUser = afterscale_put_atten.getText().toString().trim();
        String tel = afterscale_put_phone.getText().toString().trim();
        String timer = afterscale_put_timer.getText().toString().trim();
        String cityName = afterscale_put_city.getText().toString().trim();
        String discName = afterscale_put_dis.getText().toString().trim();
        String scopeName = afterscale_put_scope.getText().toString().trim();
        String addr = afterscale_put_addr.getText().toString().trim();
        // The checks run in order and stop at the first empty field, so only one toast appears per
        // tap.
        if (RegUtils.CheckStringToNull(execUser)) {
            makeToastContent("输入联系人姓名");
        } else if (RegUtils.CheckStringToNull(tel)) {
            makeToastContent("输入联系电话");
        } else if (RegUtils.CheckStringToNull(scopeName)||RegUtils.CheckStringToNull(cityName)
                    ||RegUtils.CheckStringToNull(discName)||RegUtils.CheckStringToNull(addr)) {
            makeToastContent("输入的取货地址不能为空");
        }else if(RegUtils.CheckStringToNull(timer)){
            makeToastContent("收货时间不能为空");
        } else {
            params.put("ordercd",entity.getOrdercd());
            params.put("itemcd",entity.getItemcd());
            params.put("name",execUser);
            params.put("tel", tel);
            params.put("quhuidate",timer);
            // Joins the parts with commas, e.g. city A, district B, scope C and address D become
            // "A,B,C,D"; commas typed into the address are not escaped.
            params.put("address",cityName+","+discName+","+scopeName+","+addr);
            // The handle is kept in the shared mHttpHandler field, which later requests from the
            // location or time taps overwrite.
            this.mHttpHandler = serv.putInAfterScaleMethodForQH(mCtx, params, this.putIntermination);
        }
    }

    /**
     * 提交银行账户售后服务信息
     * @param params
     */
    private void submitTK(Map<String, String> params) {
        String bankusername = afterscale_put_bankusername.getText().toString().trim();
        String bankno = afterscale_put_bankno.getText().toString().trim();
        String bankname = afterscale_put_bankname.getText().toString().trim();
        if (RegUtils.CheckStringToNull(bankusername)) {
            makeToastContent("用户名不能为空");
        } else if (RegUtils.CheckStringToNull(bankno)) {
            makeToastContent("请输入银行卡号");
        } else if (RegUtils.CheckStringToNull(bankname)) {
            makeToastContent("输入开户行支行信息");
        } else {
            params.put("itemcd",entity.getItemcd());
            params.put("ordercd",entity.getOrdercd());
            params.put("name", bankusername);
            params.put("account", bankno);
            params.put("bankname", bankname);
            // Uses the same result callback as the pickup submission, so the success and failure
            // handling below covers both forms.
            this.mHttpHandler = serv.putInAfterScaleMethodForTK(mCtx, params, this.putIntermination);

        }
    }

    /**
     * Following AfterScalePutInTask, null data means the server status was "success", so the
     * screen closes. Non-null data carries the server's failure text, which is shown before the
     * form is cleared so the user can retry. isSuccess false covers unparsable or unknown
     * responses.
     */
    private TerminationTask<String> putIntermination = new TerminationTask<String>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if(isSuccess){
                if(null!=data){
                makeToastContent(data.getDataResult());
                poseMethod();
                }else{
                    makeToastContent("提交成功");
                    finish();
                }
            }else{
                makeToastContent("提交申请信息失败");
            }
        }
    };

    /**
     * Clears only the fields of the form in use. In the QH case, clearDistance refills city and
     * district from the stored location, so those two fields are not left blank.
     */
    private void poseMethod(){
        if(entity.isTKMarketType()){
            this.afterscale_put_bankusername.setText("");
            this.afterscale_put_bankno.setText("");
            this.afterscale_put_bankname.setText("");
            this.afterscale_put_bankusername.requestFocus();
        }else if(entity.isQHMarketType()){
            this.clearDistance();
            this.afterscale_put_atten.setText("");
            this.afterscale_put_phone.setText("");
            this.afterscale_put_addr.setText("");
            this.afterscale_put_timer.setText("");
        }
    }

    private View.OnClickListener distanceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Freight zones are fetched again on every tap; nothing is reused from an earlier
            // fetch.
            mHttpHandler = serv.achiXiandaFreight(mCtx, freightTermination);
        }
    };

    private TerminationTask<Map<String, Map<String, List<XiandaFreight>>>> freightTermination = new TerminationTask<Map<String, Map<String, List<XiandaFreight>>>>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<Map<String, Map<String, List<XiandaFreight>>>> data) {
            if(isSuccess){
                // The outer map is keyed by city code, as handSite looks it up.
                XiandaApplication.setXiandaFreight(data.getDataResult());
                // Without a city code, iCheckCity opens the picker and returns false; the zone
                // dialog then opens from onActivityResult instead.
                if(iCheckCity())
                    handSite();
            }else{
                makeToastContent("获取配送区域失败");
            }
        }
    };

    /**
     * The city text is not touched here because iCheckCity has already written it.
     */
    private void configDistance(String disc,String scope){
        this.afterscale_put_dis.setText(disc);
        this.afterscale_put_scope.setText(scope);
    }

    /**
     * Resets all three location fields, then restores city and district from the stored location;
     * scope stays empty.
     */
    private void clearDistance(){
        this.afterscale_put_city.setText("");
        this.afterscale_put_dis.setText("");
        this.afterscale_put_scope.setText("");
        Location lcas = SQLiteFactory.newLocationDao().QueryLocation();
        if(lcas!=null){
            this.afterscale_put_city.setText(lcas.getCity());
            this.afterscale_put_dis.setText(lcas.getDistrict());
        }
    }


    void handSite() {
        // cityFreight is null when the freight map has no entry for this code, and it is passed to
        // the dialog unchanged.
        if (!RegUtils.CheckStringToNull(mCity.getCitycd())) {
            Map<String, List<XiandaFreight>> cityFreight = XiandaApplication.getXiandaFreight().get(mCity.getCitycd());
            ShipMethodRangeDialog dialog = ShipMethodRangeDialog.getInstance();
            dialog.showDialog(mCtx, click);
            dialog.setParams(cityFreight);
        }
    }

    /**
     * 地区确认click
     */
    private ShipMethodRangeDialog.Click click = new ShipMethodRangeDialog.Click() {
        @Override
        public void doCancel() {
            // Cancelling discards any zone the user picked and goes back to the stored defaults.
            clearDistance();
        }

        @Override
        public void doEnsure(String zoneName, XiandaFreight freight) {
            // The district field receives the zone name and the scope field receives the freight's
            // range name.
            configDistance(zoneName,freight.getRangeName());
        }
    };

    /**
     * 检查城市
     *
     * @return
     */
    private boolean iCheckCity() {
        // Besides returning the flag, this either opens the city picker or writes the city name
        // into the city field.
        boolean result = true;
        if (RegUtils.CheckStringToNull(this.mCity.getCitycd())) {
            // The picked city comes back through onActivityResult, which matches on this result
            // code.
            new IntentUtils().GoCitySelector(mCtx, CitiesActivity.DTD_RESULTCODE, IntentUtils.IntentFlag.FLAG_ACTIVITY_NO_HISTORY);
            result = false;
        } else {
            this.afterscale_put_city.setText(mCity.getName());
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode, and data is read without a null check in
        // the picker case.
        switch (resultCode) {
            case CitiesActivity.DTD_RESULTCODE:
                mCity = data.getParcelableExtra("city");
                // If the returned city still has no code, the picker opens again. After a pick,
                // the zone dialog opens even when the time field started the flow.
                if (iCheckCity())
                    handSite();
                break;

        }
    }

    private View.OnClickListener timerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (iCheckCity()) {
                // The time list depends on the city, so it is requested only after iCheckCity
                // confirms a code.
                mHttpHandler = serv.ObtainAfterSvTimer(mCtx, mCity.getCitycd(),termination);
            }
        }
    };

    private void handTimer(List<String> list) {
        // Parameters are set before showing here, the opposite of the order used in handSite.
        RoundCircleDialog dialog = RoundCircleDialog.getInstance();
        dialog.setParams(list);
        dialog.showDialog(mCtx, new RoundCircleDialog.Click() {
            @Override
            public void doEnsure(String time) {
                afterscale_put_timer.setText(time.trim());
            }
            @Override
            public void doCancel() {
                // Cancelling clears the time, so the next pickup submission stops at the
                // empty-time check.
                afterscale_put_timer.setText("");
            }
        });
    }

    /**
     * AfterScaleSVTimerTask sets DTD_SUCCESS only for a non-empty list, so an empty list leads to
     * the "no pickup time" toast.
     */
    private TerminationTask<List<String>> termination = new TerminationTask<List<String>>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<List<String>> data) {
            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
                    handTimer(data.getDataResult());
                } else {
                    makeToastContent("没有获取到取货时间");
                }
            } else {
                makeToastContent("获取业务时间失败");
            }
        }
    };

    @Override
    protected Server configServ() {
        // The serv requests used above (freight, times, submissions) go through this ScaleServ.
        return new ScaleServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "填写售后信息";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

}
