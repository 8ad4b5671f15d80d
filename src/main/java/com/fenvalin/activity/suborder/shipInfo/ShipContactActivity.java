/*
 * Lets the user pick a delivery contact for an order and manage the current user's contact list on
 * the server. Each fetch shows either the list panel or the empty panel and hands the contacts to
 * the adapter. The adapter and ContactDialog report user actions through callBack with numeric
 * action codes. Add, update and delete send a server request, and each reply toasts the server's
 * text and, on success, fetches the list again. Choosing a contact returns it to the caller and
 * closes the screen.
 */
package com.fenvalin.activity.suborder.shipInfo;

import android.content.Intent;
import android.os.Bundle;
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
import com.fenvalin.activity.suborder.Adapter.ShipContactAdapter;
import com.fenvalin.activity.suborder.ContactDialog;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.activity.suborder.SubOdServ;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.httpEry.Server;

import java.util.List;

public class ShipContactActivity extends BaseActionBarActivity implements CallBackHandleInterface<ShipDetail> {

	private ListView shipcontact_list;
	private LinearLayout shipcontact_add;
	private ShipContactAdapter adapter;
	private RelativeLayout cantact_list_group;
	private LinearLayout cantact_empty_group;
	
	@Override
	protected Server configServ() {
		return new SubOdServ();
	}

	@Override
	protected    CharSequence configActionBar() {
		return "选择联系人";
	}

	@Override
	protected View configActionBarRightView() { 
		return null;
	}
	
	private void initView() {
		shipcontact_list = (ListView)findViewById(R.id.shipcontact_list);
		shipcontact_add = (LinearLayout)findViewById(R.id.shipcontact_add);
		cantact_list_group=(RelativeLayout)findViewById(R.id.cantact_list_group);
		cantact_empty_group=(LinearLayout)findViewById(R.id.cantact_empty_group);
		
		// Tapping the add row opens the contact dialog for a new contact, as addContact does.
		shipcontact_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addShipDetail();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipcontact);

		// initView runs before the fetch because it looks up the view groups that achiTermination
		// toggles.
		initView();
		initThread();
		adapter = new ShipContactAdapter(mCtx, this);
		// Preselection goes by the caller's "_contact_username" and "_contact_phone" extras rather
		// than by an index; either is null when the extra is absent.
		adapter.setSelect(getIntent().getStringExtra("_contact_username"), getIntent().getStringExtra("_contact_phone"));
		shipcontact_list.setAdapter(adapter);
	}
	private TerminationTask<List<ShipDetail>> achiTermination = new TerminationTask<List<ShipDetail>>() {
		@Override
		public void onTermination(boolean isSuccess,
				DataResult<List<ShipDetail>> data) {
			// A failed request changes nothing, while a delivered non-success reply shows the
			// server's message.
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
					List<ShipDetail> list = data.getDataResult();
					if (list.size() == 0) {
						cantact_list_group.setVisibility(View.GONE);
						cantact_empty_group.setVisibility(View.VISIBLE);
						
					}
					else {
						cantact_list_group.setVisibility(View.VISIBLE);
						cantact_empty_group.setVisibility(View.GONE);
					}
					adapter.setData(list);
				}
				else {
					makeToastContent(data.getMsg());
				}
			}

		}
	};

	/**
	 * The add, delete and update callbacks share one pattern: any delivered reply toasts its text,
	 * and only a success refetches so the list shows the change.
	 */
	private TerminationTask<String> addTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				makeToastContent(data.getDataResult());
				if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
					initThread();
				} 
			}
		}
	};
	
	private TerminationTask<String> delTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				makeToastContent(data.getDataResult());
				if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
					initThread();
				}
			}
		}
	};

	private TerminationTask<String> updateTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				makeToastContent(data.getDataResult());
				if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
					initThread();
				} 
			}
		}
	};

	private void initThread () {
		// Each request stores its handle in mHttpHandler, replacing the one from the previous
		// request.
		mHttpHandler = serv.catchContactForUserId(mCtx, XiandaApplication.getUser_2().getId(), achiTermination);
	}
	/** 
	 * 添加联系人
	 */
	private void addShipDetail() {
		// Passing null instead of a detail is what tells adding apart from editing in
		// updateShipDetail.
		ContactDialog.getInstance().createDialog(mCtx, null, this);
	}
	/**
	 * 添加联系人
	 * @param detail
	 */
	private void startAddShipDetail(ShipDetail detail) {
		// Only name and phone are sent, whereas delete and update identify the contact by
		// getIndex().
		mHttpHandler = serv.addContactForUsr(mCtx, XiandaApplication.getUser_2().getId(), detail.getUsername(), detail.getPhone(), addTermination);
	}

	/**
	 * 删除
	 * @param detail
	 */
	private void delShipDetail(ShipDetail detail) {
		mHttpHandler = serv.delContactForUsr(mCtx, XiandaApplication.getUser_2().getId(), detail.getIndex(), delTermination);
	}
	/**
	 * 更新
	 * @param detail
	 */
	private void updateShipDetail(ShipDetail detail) {
		ContactDialog.getInstance().createDialog(mCtx, detail, this);
	}
	/**
	 * 更新发送
	 * @param detail
	 */
	private void startUpdateShipDetail(ShipDetail detail) {
		// Sends the index with the edited name and phone. updateShipDetail only opens the dialog
		// and sends nothing.
		mHttpHandler = serv.updateContactForUsr(mCtx, XiandaApplication.getUser_2().getId(), detail.getIndex(), detail.getUsername(), detail.getPhone(), updateTermination);
	}

	@Override
	public ShipDetail callBack(ShipDetail shipDetail) {
		// Not used by this screen; always returns null.
		return null;
	}

	@Override
	public int callBack(ShipDetail shipDetail,int position) {
		// Action codes: 100 returns the contact with result CODE_CONTACT and closes, -1 deletes,
		// 11 adds, 1 opens the edit dialog and 10 sends the update.
		switch (position) {
		case 100:
			Intent _result_intent = new Intent();
			_result_intent.putExtra("_result_contact", shipDetail);
			// Unlike the address screen, choosing a contact sends no server request and does no
			// validation before returning.
			setResult(OrderSubActivity.CODE_CONTACT, _result_intent);
			finish();
			break;
		case -1:
			delShipDetail(shipDetail);
			break;
		case 11:
			startAddShipDetail(shipDetail);
			break;
		case 1:
			updateShipDetail(shipDetail);
			break;
		case 10:
			startUpdateShipDetail(shipDetail);
			break;	
		default:
			break;
		}
		// Always returns 0, whatever the action code.
		return 0;
	}
	/**
	 * 添加联系人
	 * @param v
	 */
	public void addContact(View v) {
		// Public View handler with the same effect as the add row's click listener.
		addShipDetail();
	}
	
}
