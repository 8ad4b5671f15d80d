/*
 * Collects a recipient name, phone, picked area, detail text and address type, checks them, and
 * sends an add or edit request through SubOdServ, or a delete request when editing. The area
 * picker opens BaiduLocationActivity. Its reply fills the area text and the coordinates, then
 * starts a reverse geocode that fills district asynchronously. saveAddress copies the form into
 * detail and falls back to detail's stored zone and coordinates when nothing new was picked. Add,
 * edit and delete all report to addTermination, which on success returns detail as the result and
 * closes the screen.
 */
package com.fenvalin.activity.suborder.shipInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.lidroid.xutils.http.HttpHandler;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.BaiduLocationActivity;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.activity.suborder.SubOdServ;
import com.fenvalin.bean.AddrList;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DefaultOrderInfo;
import com.fenvalin.bean.Location;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating or editing a shipping address. A "_edit_shipaddress" extra means edit mode.
 * Request ShipAddrActivity.CODE_REQUEST_EDITCONTACT with that extra adds the action-bar save
 * button and turns the bottom button into delete.
 */
public class EditAddressActivity extends BaseActionBarActivity {

    private EditText edit_addr_name, edit_addr_tel, edit_addr_info;
    private TextView edit_addr_zonename, edit_addr_save;
    private CircularProgressView pvSave;
    private LinearLayout editaddr_choosezone;
    /**
     * The address being edited, taken from the _edit_shipaddress extra. It stays null for a new
     * address until the save listener creates one, and it is both the object sent to the server
     * and the one returned as the result.
     */
    private DefaultOrderInfo.DataBean.AddressInfoBean detail;
    //用来保存listview中的数据
    private List<String> list;
    private GeoCoder mSearch;
    /**
     * lat and lng hold the last picked coordinates as strings from the location screen. district
     * is the reverse-geocoded district and stays null until that lookup answers, so saveAddress
     * falls back to detail's stored zone.
     */
    private String lat, lng, district;
    private ListView listView;
    private PopupWindow popupWindow;
    private int heightPixels, widthPixels;
    private int requestCode;
    private View edit_area;
    /**
     * Decides add versus edit in the save listener; configActionBar sets it from whether the extra
     * is present.
     */
    private boolean isnew = true;
    private TextView[] tvTypes;
    /**
     * Chip labels in the same order as tvTypes. addType starts as the first label and is what gets
     * saved as addtype; edit mode matches the stored addtype against these texts.
     */
    private String[] addTypes = {"住宅","公司","学校","其他"};
    private String addType = addTypes[0];
    /**
     * mCity is the current city code, written into detail on save; initData defaults it to BJ when
     * empty.
     */
    private String self,mCity,id;
    private Location mLoc;

    @Override
    protected Server configServ() {
        return new SubOdServ();
    }

    @Override
    protected CharSequence configActionBar() {
        CharSequence spcs;
        // Sets detail and isnew from the extra. onCreate reads the same extra again, so both see
        // the same object.
        detail = (DefaultOrderInfo.DataBean.AddressInfoBean) getIntent().getSerializableExtra("_edit_shipaddress");
        if (detail == null) {
            isnew = true;
            spcs = "新建收货地址";
        } else {
            isnew = false;
            spcs = "编辑收货地址";
        }
        return spcs;
    }

    @Override
    protected View configActionBarRightView() {
        TextView v = new TextView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 50));
        v.setLayoutParams(lp);
        v.setText("保存");
        v.setTextColor(Color.WHITE);
        v.setBackground(null);
        v.setTag("rightsave");
        v.setTextSize(15);
        v.setGravity(Gravity.CENTER);
        v.setOnClickListener(save);
        // requestCode is assigned only here. initData and saveAddress read it, so they see 0
        // unless this method has already run.
        requestCode = getIntent().getIntExtra("request", 0);
        // The right-hand save button exists only when editing under request
        // CODE_REQUEST_EDITCONTACT. The save listener recognises it by the "rightsave" tag.
        if (requestCode == ShipAddrActivity.CODE_REQUEST_EDITCONTACT&&detail!=null){
            return v;
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addredit);
        detail = (DefaultOrderInfo.DataBean.AddressInfoBean) getIntent().getSerializableExtra("_edit_shipaddress");
        initView();
        initData();
    }

    private void initData() {
        // Under the edit request code the bottom button becomes delete. The shared save listener
        // tells it apart from the action-bar button by the tag.
        if (requestCode == ShipAddrActivity.CODE_REQUEST_EDITCONTACT) {
            edit_addr_save.setText("删  除");
        }
        edit_addr_save.setOnClickListener(save);
        editaddr_choosezone.setOnClickListener(choose);
        for (int i = 0; i < tvTypes.length; i++) {
            TextView tv = tvTypes[i];
            tv.setOnClickListener(chooseType);
            tv.setText(addTypes[i]);
        }
        // City code used for a new or edited address; an empty code becomes BJ, so detail always
        // gets a non-empty city.
        mCity = XiandaApplication.getCity().getCitycd();
        if (RegUtils.CheckStringToNull(mCity)) {
            mCity = "BJ";
        }

        if (requestCode == ShipAddrActivity.CODE_REQUEST_EDITCONTACT&&detail!=null) {
            edit_addr_name.setText(RegUtils.handleNull(detail.getName()));
            edit_addr_tel.setText(RegUtils.handleNull(detail.getTel()));
            edit_addr_zonename.setText(RegUtils.handleNull(detail.getAddress()));
            edit_addr_info.setText(RegUtils.handleNull(detail.getAddressDetail()));
            for (TextView tv : tvTypes) {
                tv.setSelected(false);
                // The chip matching the stored addtype is selected, and addType takes it. If none
                // matches, all are cleared and addType stays the first type.
                if (RegUtils.handleNull(detail.getAddtype()).equals(tv.getText().toString().trim())){
                    tv.setSelected(true);
                    addType = tv.getText().toString().trim();
                }
            }
        }
    }

    private void initView() {
        edit_addr_name = (EditText) findViewById(R.id.edit_addr_name);
        edit_addr_tel = (EditText) findViewById(R.id.edit_addr_tel);
        edit_addr_zonename = (TextView) findViewById(R.id.edit_addr_zonename);
        edit_addr_info = (EditText) findViewById(R.id.edit_addr_info);
        editaddr_choosezone = (LinearLayout) findViewById(R.id.editaddr_choosezone);
        edit_addr_save = (TextView) findViewById(R.id.edit_addr_save);
        pvSave = (CircularProgressView) findViewById(R.id.pv_detail_save);
        edit_area = findViewById(R.id.edit_area);
        // The order must match addTypes, because initData labels chip i with addTypes[i]. The
        // first chip starts selected to match addType's initial value.
        tvTypes = new TextView[]{(TextView) findViewById(R.id.tv_address_home), (TextView) findViewById(R.id.tv_address_com)
                , (TextView) findViewById(R.id.tv_address_school), (TextView) findViewById(R.id.tv_address_other)};
        tvTypes[0].setSelected(true);
    }

    private View.OnClickListener chooseType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Single choice: addType takes the tapped chip's trimmed label, every chip is cleared,
            // and only the tapped one is selected again.
            addType = ((TextView) v).getText().toString().trim();
            for (TextView tv:tvTypes){
                tv.setSelected(false);
            }
            ((TextView) v).setSelected(true);
        }
    };

    private View.OnClickListener choose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the location picker with request code 2, passing the city name and, when
            // editing, the current area text. The reply is handled in onActivityResult.
            Intent i = new Intent(EditAddressActivity.this, BaiduLocationActivity.class);
            i.putExtra("city", XiandaApplication.getCity().getName());
            if (detail != null) {
                i.putExtra("zone", edit_addr_zonename.getText().toString().trim());
            }
            EditAddressActivity.this.startActivityForResult(i, 2);

        }
    };

    private View.OnClickListener save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String addressinfo = RegUtils.handleNull(edit_addr_info.getText().toString().trim());
            String address = RegUtils.handleNull(edit_addr_zonename.getText().toString().trim());
            String name = RegUtils.handleNull(edit_addr_name.getText().toString().trim());
            String tel = RegUtils.handleNull(edit_addr_tel.getText().toString().trim());
            // Strips & and + from the name and both address parts, so "A&B+C" becomes "ABC". The
            // phone is not stripped, but it must still pass isMobileNO.
            addressinfo = addressinfo.replace("&", "").replace("+", "");
            address = address.replace("&", "");
            name = name.replace("&", "");
            address = address.replace("+", "");
            name = name.replace("+", "");
            // New addresses go straight to validation and saveAddress, whichever button was
            // tapped. detail is created here when there is none yet.
            if (isnew) {
                if (!checkInfo(addressinfo, address, name, tel)) {
                    if (detail == null) detail = new DefaultOrderInfo.DataBean.AddressInfoBean();
                    saveAddress(addressinfo, address, name, tel);
                }
                return;
            }
            // In edit mode the action-bar button (tag rightsave) saves. The bottom button deletes
            // using detail's city and id.
            if ("rightsave".equals((String) v.getTag())) {
                if (!checkInfo(addressinfo, address, name, tel)) {
                    saveAddress(addressinfo, address, name, tel);
                }
            } else {
                // Stays disabled until addTermination re-enables it, so repeated taps cannot queue
                // more deletes.
                edit_addr_save.setEnabled(false);
                mHttpHandler = serv.delUserShipDetail(mCtx, XiandaApplication.getUser_2().getId(), detail.getCity(), String.valueOf(detail.getId()), addTermination);
            }
        }
    };

    /**
     * Shared by add, edit and delete. The button and spinner are reset on every outcome. The
     * server's message (which the tasks hand over as the result) is shown; only a DTD_SUCCESS
     * result hands detail back.
     */
    private TerminationTask<String> addTermination = new TerminationTask<String>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {

            edit_addr_save.setEnabled(true);
            if (pvSave != null) {
                pvSave.setVisibility(View.GONE);
            }
            if (isSuccess) {
                makeToastContent(data.getDataResult());

                if (data.getmStat() == DataResult.DataStatus.DTD_SUCCESS) {
                    backAddress();
                } else {
                    makeToastContent("响应超时");
                }
            }

        }
    };
    private TerminationTask<AddrList> addTermination2 = new TerminationTask<AddrList>() {
        @Override
        public void onTermination(boolean isSuccess, DataResult<AddrList> data) {
            if (isSuccess && data.getmStat() == DataResult.DataStatus.DTD_SUCCESS) {
                final AddrList details = data.getDataResult();
                list = new ArrayList<String>();
                String[] str = details.getAddr();
                list = new ArrayList<String>();
                if (str.length == 0) {
                    for (int i = 0; i < 30; i++) {
                        list.add(i + "");
                    }
                } else {
                    for (int i = 0; i < str.length; i++) {
                        list.add(str[i]);
                    }
                }
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.popwindow_itme, R.id.popwindow_tv, list);
                listView.setAdapter(adapter2);
            }
        }
    };

    /**
     * Returns true when something is wrong and false when the input is usable. It checks name,
     * then phone, then both address parts, so only the first problem is toasted and its field
     * focused.
     */
    private boolean checkInfo(String addressinfo, String address, String name, String tel) {
        boolean boo = true;
        if (name.length() <= 0) {
            makeToastContent("收货人不能为空");
            edit_addr_name.requestFocus();
        } else if (!isMobileNO(tel)) {
            makeToastContent("手机号码不合法");
            edit_addr_tel.requestFocus();
        } else if (addressinfo.length() <= 0 || address.length() <= 0) {
            makeToastContent("地址不能为空");
            edit_addr_info.requestFocus();
        } else {
            boo = false;
        }
        return boo;
    }

    private void saveAddress(String addressinfo, String address, String name, String tel) {
        if (RegUtils.CheckStringToNull(address)) {
            makeToastContent("区域选择不能为空");
        } else {
            // Integer.parseInt throws NumberFormatException if the user id is not numeric.
            detail.setUserId(Integer.parseInt(XiandaApplication.getUser_2().getId()));
            // Without a finished reverse geocode, the address keeps whatever zone detail already
            // holds.
            if (RegUtils.CheckStringToNull(district)) {
                district = detail.getZone();
            }
            detail.setZone(district);
            detail.setCity(mCity);
            detail.setName(name);
            detail.setTel(tel);
            detail.setAddressDetail(addressinfo);
            detail.setAddress(address);

            // Opening with request CODE_REQUEST_NEWCONTACT makes this the default address.
            if (requestCode == OrderSubActivity.CODE_REQUEST_NEWCONTACT) {
                // Only this request code marks the address as default; other callers leave
                // isDefault as it was.
                detail.setIsDefault(true);
            }
            // Only lng is tested. If no area was picked, both coordinates fall back to the ones
            // already stored in detail.
            if (RegUtils.CheckStringToNull(lng)) {
                lng = detail.getJingdu();
                lat = detail.getWeidu();
            }
            detail.setJingdu(RegUtils.handleNull(lng));
            detail.setWeidu(RegUtils.handleNull(lat));
            detail.setAddtype(addType);
            // detail's own checkAdd must pass before any request is sent; otherwise the save stops
            // here with a toast and the button stays enabled.
            if (!detail.checkAdd()){
                makeToastContent("保存失败，请删除重建地址");
                return;
            }
            // Button disabled and spinner shown until addTermination resets them.
            edit_addr_save.setEnabled(false);
            if (pvSave != null) {
                pvSave.setVisibility(View.VISIBLE);
            }
            // isnew picks the add or the edit call; both report to addTermination.
            if(isnew){
                mHttpHandler = serv.addAddressForUsr(mCtx, detail, addTermination);
            }else{
                mHttpHandler = serv.editAddressForUsrBestGroup(mCtx, detail, addTermination);
            }
        }
    }

    private void backAddress() {
        // With no detail, no result is set and the screen stays open.
        if (detail != null) {
            Intent i = new Intent();
            i.putExtra("_result_address", detail);
            // Result CODE_CONTACT carries detail back. After a delete, this is the deleted address.
            setResult(OrderSubActivity.CODE_CONTACT, i);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode. Only result code 0x6972 is handled, and it must
        // carry lat, lng and name extras.
        switch (resultCode) {
            case 0x6972:
                if (data != null) {
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    // Clears district so an earlier pick's value is not saved if this lookup fails
                    // or has not answered by save time.
                    district = null;
                    String name = data.getStringExtra("name");
                    // Shows the picked place name as the area text, which is what saveAddress
                    // stores as address.
                    edit_addr_zonename.setText(name);
                    getZone(lat, lng);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Each call destroys the previous GeoCoder and makes a new one, so only the latest lookup can
     * answer. The result arrives asynchronously and sets district; a failed lookup leaves it null.
     * Double.parseDouble throws if lat or lng is null or not numeric.
     */
    private void getZone(String lat, String lng) {
        if (mSearch != null)
            mSearch.destroy();
        mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址搜索不到
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                //获取反向编码结果
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //反地理编码搜索不到结果
                    return;
                }
                // Only the district part of the reverse geocode is kept; the street-level result
                // is not used.
                district = result.getAddressDetail().district;
            }


        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        //反向编码操作
        mSearch.reverseGeoCode(
                new ReverseGeoCodeOption().location
                        (new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last GeoCoder along with the screen.
        if (mSearch != null)
            mSearch.destroy();
    }

    /**
     * Empty input fails at once. Otherwise the whole string must be 11 digits: 13812345678
     * matches, while 16812345678 and 1381234567 do not.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (RegUtils.CheckStringToNull(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }

}
