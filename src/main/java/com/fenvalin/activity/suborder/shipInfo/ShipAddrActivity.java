/*
 * Lets the user pick a shipping address for an order from the current user's address list. On
 * start it reads the caller's current address and "ifself" flag, then fetches the user's
 * addresses. Each successful fetch marks the caller's address in the adapter and records in hasAdd
 * whether that address is still listed. Adapter rows report back through callBack: action 1 opens
 * the edit screen, and action 100 validates the address, returns it with CODE_CONTACT, asks the
 * server to make it the default and closes. A CODE_CONTACT result from the add or edit screen
 * triggers a refetch, and leaving by back returns CODE_CHOOSE with the hasAdd flag.
 */
package com.fenvalin.activity.suborder.shipInfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.suborder.Adapter.ShipAddressAdapter;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.activity.suborder.SubOdServ;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DefaultOrderInfo.DataBean.AddressInfoBean;
import com.fenvalin.httpEry.Server;

import java.util.List;

/**
 * "订单/添加地址 / 选择地址 "activity 
 *
 */
public class ShipAddrActivity extends BaseActionBarActivity implements OnClickListener,CallBackHandleInterface<AddressInfoBean> {

	private ListView shipaddr_list;
	private LinearLayout shipaddr_add;
	/**
	 * Sent to the edit screen as the "request" extra, not as the request code; adding and editing
	 * both start with request code 1.
	 */
	public static final int CODE_REQUEST_EDITCONTACT = 51870;
	private ShipAddressAdapter adapter;
	/**
	 * Address the caller passed in "_address_info", or null when none was sent.
	 */
	private AddressInfoBean currentAddr = null;
	private RelativeLayout list_group;
	private LinearLayout empty_group;
	/**
	 * Passed on unchanged under the same "ifself" key whenever the add screen is opened.
	 */
	private String ifself;
	public  interface  TransAddrData{
		public abstract void setdata(String data);
	}

	public TransAddrData transAddrData;
	/**
	 * Static, so it is shared by every instance and outlives this screen. It is assigned in
	 * requestCodeForOrder even when checkAdd fails.
	 */
	public static String addr; //设置地址传递给订单的标识符

	@Override
	protected Server configServ() {
		return new SubOdServ();
	}

	@Override
	protected    CharSequence configActionBar() {
		return "选择地址";
	}

	@Override
	protected View configActionBarRightView() { 
		return null;
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_shipaddr);
		shipaddr_list = (ListView)findViewById(R.id.shipaddr_list);
		shipaddr_add = (LinearLayout)findViewById(R.id.shipaddr_add);
		list_group=(RelativeLayout)findViewById(R.id.list_group);
		empty_group=(LinearLayout)findViewById(R.id.empty_group);
		shipaddr_add.setOnClickListener(this);
		currentAddr = (AddressInfoBean)getIntent().getSerializableExtra("_address_info");	
		ifself=getIntent().getStringExtra("ifself");
		Log.i("TAG","是否本小区============="+ifself);
		// The activity is the adapter's callback, so row actions arrive in
		// callBack(AddressInfoBean, int).
		adapter = new ShipAddressAdapter(mCtx, this);
		shipaddr_list.setAdapter(adapter);
		initThread();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shipaddr_add:
			Intent intent=new Intent(this, EditAddressActivity.class);
			intent.putExtra("ifself",ifself);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	private void initThread () {
		 // Reset before every fetch so that a reload after an edit or delete recomputes whether
		 // the caller's address is still listed.
		 hasAdd=false;
		mHttpHandler = serv.achiAddressForUsr(mCtx, XiandaApplication.getUser_2().getId(), achiTermination);
	}

	/**
	 * 地址编辑返回后重新加载地址列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
           // Branches on the result code, not the request code. Both the add and edit screens are
           // started with request code 1, and any result of CODE_CONTACT triggers a reload.
           switch (resultCode) {
		case OrderSubActivity.CODE_CONTACT:
			if(data != null){
			// Keeps the address the edit screen returned; the list is reloaded whether or not data
			// came back.
			newAddr = (AddressInfoBean)data.getSerializableExtra("_result_address");
			}
			initThread();
			break;
		default:
			break;
		}
	}

	private AddressInfoBean newAddr;
	private TerminationTask<List<AddressInfoBean>> achiTermination = new TerminationTask<List<AddressInfoBean>>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<List<AddressInfoBean>> data) {
		// A failed request or a non-success status leaves the views, adapter and hasAdd as they
		// were.
		if (isSuccess && DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
			List<AddressInfoBean> details = data.getDataResult();
			if (details.size() == 0 ) {
				empty_group.setVisibility(View.VISIBLE);
				list_group.setVisibility(View.GONE);
				}
				else {
					empty_group.setVisibility(View.GONE);
					list_group.setVisibility(View.VISIBLE);
				}
			// The caller's original address is passed as the selection on every reload, including
			// reloads after an edit.
			adapter.setSelect(currentAddr);
			adapter.setData(details);
			
			// hasAdd becomes true when the list still holds an address with the same id as the one
			// the caller passed in "_address_info"; it stays false when the caller passed none.
			for (AddressInfoBean address: details) {
				if( currentAddr != null && currentAddr.getId() == address.getId()){				
					hasAdd=true;
				}				
			} 
			}
    }
	};
	
	/**
	 * 确认地址是否合法,合法则回传给订单
	 */
	private void requestCodeForOrder (AddressInfoBean address) {
		// Assigned before validation, so addr holds this address text even when checkAdd fails and
		// the screen stays open.
		addr = address.getAddress();
		if (address.checkAdd()) {
			// 地址信息正确
			// 更改其所选择不同的地址
			Intent requestIntent = new Intent();
			requestIntent.putExtra("_result_address", address);
			// Result code CODE_CONTACT and the key "_result_address" are the ones onActivityResult
			// above reads.
			setResult(OrderSubActivity.CODE_CONTACT, requestIntent);
			// Nothing waits for the default-address request: setTermination ignores its outcome
			// and finish runs straight away.
			serv.setDefaultContactForUsr(this, XiandaApplication.getUser_2().getId(), String.valueOf(address.getId()), setTermination);
			// Closing here does not go through onBackPressed or execback, so undoBack's
			// CODE_CHOOSE does not replace this CODE_CONTACT result.
			finish();
		} 
		else {
			makeToastContent("地址有误");
		}
	}


	private TerminationTask<String> setTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
		}
	};
	/**
	 * 收货地址管理
	 */
	@Override
	public AddressInfoBean callBack(AddressInfoBean addressInfoBean) {
		// Not used by this screen; always returns null.
		return null;
	}

	@Override
	public int callBack(AddressInfoBean targetData,int position) {
		// A null address is ignored for every action, and the method returns 0 in all cases.
		if (targetData != null) {
			Log.i("TAG", "TT:"+targetData.toString());
			switch (position) {
			case 1:
				Intent intent = new Intent(this, EditAddressActivity.class);
				intent.putExtra("_edit_shipaddress", targetData);
				intent.putExtra("request", CODE_REQUEST_EDITCONTACT);
				startActivityForResult(intent, 1);
				break;
			case 100:
				// 进行首订单地址选择
				requestCodeForOrder(targetData);
				break;
			default:
				break;
			} 
		}
		return 0;
	}

	/*
	 * 点击添加地址按钮触发的事件
	 */
	public void addAddress(View v) {
		// Does the same as the shipaddr_add click in onClick: it opens the add screen with request
		// code 1 and the ifself flag.
		Intent intent=new Intent(this, EditAddressActivity.class);
		intent.putExtra("ifself",ifself);
		startActivityForResult(intent, 1);
	}
	
    /**
     * True only when the last successful fetch held an address with the caller's id. It is sent
     * back as "hasadd".
     */
    private boolean hasAdd;
	@Override
	public void onBackPressed() {
		undoBack();
		 super.onBackPressed();
	}
	 @Override
		public void execback(View v) {
		 undoBack();
		 super.execback(v); 
		}
	 /**
	  * Called before super.onBackPressed and execback, because setResult must run before finishing
	  * to reach the caller. Code CODE_CHOOSE tells the caller whether its address still exists.
	  */
	 private void undoBack(){
		Intent requestIntent = new Intent();
		requestIntent.putExtra("hasadd", hasAdd);
		setResult(OrderSubActivity.CODE_CHOOSE, requestIntent);
	 }

	
}
