/*
 * Lists the user's saved delivery addresses and returns the one picked to the screen that started
 * it. The intent extra "achiShipMethod" selects which list is loaded: free buy loads "预约上门"
 * addresses and leader buy loads "随团上门" ones. Each onResume reloads the list through OrderServ
 * into ShipMethodAdapter. The adapter reports user actions through callBack(ShipDetail, int),
 * which deletes, edits, selects or refreshes the empty-list footer. Results that come back with
 * request code 1 are forwarded to this activity's caller under the same result code, which closes
 * this screen as well.
 */
package com.fenvalin.activity.order.shipinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.order.OrderServ;
import com.fenvalin.activity.order.adapter.ShipMethodAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.bean.User;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.httpEry.Server;

import java.util.List;
import java.util.Map;

public class ShipMethodActivity
    extends BaseActionBarActivity
    implements CallBackHandleInterface<ShipDetail> {

  private ExpandableListView shipmethodList;
  private ShipMethodAdapter adapter;

  public static final String SHIP_METHOD_FREEBUY = "com.fenvalin.order.shipmethod.freebuy";
  public static final String SHIP_METHOD_LEARDERBUY = "com.fenvalin.order.shipmethod.leaderbuy";

  private LinearLayout line_desc;
  private TextView ship_type_desc;

  private User user = null;
  private Group mGroup = null;
  private String flag = null;// 区别获取哪类地址列表
  /**
   * Taken from "achiShipMethodType"; the value "自提" hides the add button, skips loading and makes
   * new leader-buy details use "自提".
   */
  private String shipType = null;

  /*
   * 初始化数据
   */
  private TerminationTask<List<ShipDetail>> onTermination = new TerminationTask<List<ShipDetail>>() {
    @Override
    public void onTermination(boolean isSuccess, DataResult<List<ShipDetail>> data) {
      if (isSuccess) {
        List<ShipDetail> sds = data.getDataResult();
        adapter.setData(sds);
      } else {
        makeToastContent("获取配送方式失败");
      }
    }
  };

  /*
   * 删除后重新加载数据
   */
  private TerminationTask<String> delTermination = new TerminationTask<String>() {
    @Override
    public void onTermination(boolean isSuccess, DataResult<String> data) {
      // On success the list is fetched again through initThread instead of removing the row
      // locally.
      if (isSuccess) {
        initThread();
      } else {
        makeToastContent("删除地址失败");
      }
    }
  };

  @Override
  protected Server configServ() {
    return new OrderServ();
  }

  @Override
  protected CharSequence configActionBar() {
    return "更换地址";
  }

  @Override
  protected View configActionBarRightView() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_shipmethod, null));
    flag = getIntent().getStringExtra("achiShipMethod");
    shipType = getIntent().getStringExtra("achiShipMethodType");
    user = XiandaApplication.getUser_2();
    mGroup = XiandaApplication.getGroup();

    findViewById(R.id.shipmethod_foot).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The add button creates an empty detail whose method matches the list type and opens the
        // edit screen; with neither flag value nothing happens.
        if (SHIP_METHOD_FREEBUY.equals(flag)) {
          ShipDetail detail = new ShipDetail();
          detail.setMethod("预约上门");
          new IntentUtils().GoEditShipMethod(mCtx, detail, null);// 新增预约上门
        } else if (SHIP_METHOD_LEARDERBUY.equals(flag)) {

          ShipDetail detail = new ShipDetail();
          if ("自提".equals(shipType))
            detail.setMethod("自提");
          else
            detail.setMethod("随团上门");
          new IntentUtils().GoEditShipMethod(mCtx, detail, null);// 新增团长买
        }
      }
    });
    shipmethodList = (ExpandableListView) findViewById(R.id.shipmethod_list);
    View footer = LayoutInflater.from(mCtx).inflate(R.layout.shipmethod_footer, null);
    line_desc = (LinearLayout) footer.findViewById(R.id.line_desc);
    ship_type_desc = (TextView) footer.findViewById(R.id.ship_type_desc);
    shipmethodList.addFooterView(footer);

    if ("自提".equals(shipType)) {
      // 隐藏添加地址信息
      findViewById(R.id.shipmethod_foot).setVisibility(View.GONE);
    } else {
      findViewById(R.id.shipmethod_foot).setVisibility(View.VISIBLE);
    }

    shipmethodList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group clicks, so tapping a group header never collapses or
        // expands it.
        return true;
      }

    });
    adapter = new ShipMethodAdapter(mCtx, shipmethodList, shipType, this, flag);

    shipmethodList.setAdapter(adapter);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading in onResume refreshes the list each time this screen comes back to the front,
    // including after the edit screen closes.
    initThread();
  }

  /**
   * FUNCTION: 初始化数据
   */
  private void initThread() {
    if (SHIP_METHOD_FREEBUY.equals(flag)) {
      mHttpHandler =
          serv.achiUserShipDetail(mCtx, user.getId(), mGroup.getGroupcd(), mGroup.getCity(),
              "预约上门", onTermination);
    } else if (SHIP_METHOD_LEARDERBUY.equals(flag)) {
      // For leader buy with "自提", no request is made and the adapter is given null.
      if (!("自提".equals(shipType)))
        mHttpHandler =
            serv.achiUserShipDetail(mCtx, user.getId(), mGroup.getGroupcd(), mGroup.getCity(),
                "随团上门", onTermination);
      else
        adapter.setData(null);
    }
  }

  @Override
  public ShipDetail callBack(ShipDetail t) {
    return null;
  }

  @Override
  public int callBack(ShipDetail t, int position) {
    // The position argument carries an action code from the adapter: 1000 deletes the address on
    // the server, 1001 opens it for editing, 1002 selects it, and -1 asks for the footer to be
    // updated.
    if (position == 1000) {
      mHttpHandler =
          serv.delUserShipDetail(mCtx, user.getId(), mGroup.getCity(), t.getIndex(), delTermination);
    } else if (position == 1001) {
      new IntentUtils().GoEditShipMethod(mCtx, t, null);
    } else if (position == 1002) {
      Intent backIntent = new Intent();
      backIntent.putExtra("editbackshipdetail", t);
      // The result code depends on the detail's method: 25651 for "自提", 25650 for "随团上门" and 25649
      // for "预约上门". Any other method sets no result, but finish still runs.
      if ("自提".equals(t.getMethod())) {
        setResult(25651, backIntent);
      } else if ("随团上门".equals(t.getMethod())) {
        setResult(25650, backIntent);
      } else if (("预约上门").equals(t.getMethod())) {
        // The fee is found by city, then by the detail's zone name, then by the first
        // XiandaFreight whose range name equals the detail's range. If any step finds nothing,
        // "yuyueshipfee" is left out but result 25649 is still set.
        Map<String, Map<String, List<XiandaFreight>>> freight = XiandaApplication.getXiandaFreight();
        Map<String, List<XiandaFreight>> city = freight.get(mGroup.getCity());
        if (city != null) {
          List<XiandaFreight> fts = city.get(t.getZoneName());
          for (int i = 0; fts != null && i < fts.size(); i++) {
            if (fts.get(i).getRangeName().equals(t.getRange())) {
              backIntent.putExtra("yuyueshipfee", fts.get(i));
              break;
            }
          }
        }
        setResult(25649, backIntent);
      }
      finish();
    } else if (position == -1) {
      //判断是否显示footer信息
      int counter = 0;
      int count = adapter.getGroupCount();
      // Children are summed over all groups; for example, groups holding 0 and 2 addresses give 2,
      // which hides the empty message.
      for(int i=0 ; i<count ; i++){
        counter += adapter.getChildrenCount(i);
      }
      if(counter>0){
        line_desc.setVisibility(View.GONE);
      }else{
        if ((SHIP_METHOD_FREEBUY).equals(flag)) {
          line_desc.setVisibility(View.VISIBLE);
          ship_type_desc.setText("暂无预约上门地址");
        } else if ((SHIP_METHOD_LEARDERBUY).equals(flag)) {
          line_desc.setVisibility(View.VISIBLE);
          ship_type_desc.setText("暂无送货上门地址");
        }
      }
    }
    return 0;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each branch forwards only when the returned intent carries every extra that branch needs;
    // otherwise this screen stays open with no result set.
    if (requestCode == 1
        && resultCode == 25649) {
      if (data != null) {
        XiandaFreight freight = (XiandaFreight) data.getSerializableExtra("yuyueshipfee");
        ShipDetail detail = (ShipDetail) data.getSerializableExtra("editbackshipdetail");
        if (freight != null && detail != null) {
          Intent backIntent = new Intent();
          backIntent.putExtra("editbackshipdetail", detail);
          backIntent.putExtra("yuyueshipfee", freight);
          setResult(25649, backIntent);
          finish();
        }
      }
    } else if (requestCode == 1
        && resultCode == 25650) {
      if (data != null) {
        ShipDetail detail = (ShipDetail) data.getSerializableExtra("editbackshipdetail");
        if (detail != null) {
          Intent backIntent = new Intent();
          backIntent.putExtra("editbackshipdetail", detail);
          setResult(25650, backIntent);
          finish();
        }
      }
    } else if (requestCode == 1
        && resultCode == 25651) {
      if (data != null) {
        ShipDetail detail = (ShipDetail) data.getSerializableExtra("editbackshipdetail");
        if (detail != null) {
          Intent backIntent = new Intent();
          backIntent.putExtra("editbackshipdetail", detail);
          setResult(25651, backIntent);
          finish();
        }
      }
    }
  }
}
