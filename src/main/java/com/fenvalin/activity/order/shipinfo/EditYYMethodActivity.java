/*
 * Edit screen for an address using the "预约上门" method, supplying the base EditShipMethodActivity
 * with an address view that holds a range label and an address field. Tapping the range opens
 * ShipMethodRangeDialog with the freight lists for the group's city. The dialog's confirm callback
 * stores the chosen zone name and XiandaFreight in this activity's fields. getRange, getAddress,
 * getZone and getXiandaFreight read those views and fields, and onBackResult returns the detail
 * together with the stored freight.
 */
package com.fenvalin.activity.order.shipinfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.dialog.ShipMethodRangeDialog;

import java.util.List;
import java.util.Map;

public class EditYYMethodActivity extends EditShipMethodActivity  implements
		View.OnClickListener {
	
	private TextView item_shangmen_range;
	private EditText item_shangmen_addr;
	private String zoneName;
	/**
	 * Set only by the dialog confirm callback, so it stays null until a range has been chosen.
	 */
	private XiandaFreight freight;
	
	private ShipMethodRangeDialog.Click click = new ShipMethodRangeDialog.Click(){

		@Override
		public void doCancel() {
			
		}

		@Override
		public void doEnsure(String zoneName, XiandaFreight freight) {
			item_shangmen_range.setText(freight.getRangeName());
			EditYYMethodActivity.this.freight = freight;
			EditYYMethodActivity.this.zoneName = zoneName;
		}
		
	};

	@Override
	protected View InflaterAddrView() {
		View convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_shipmethod_shangmen, null);
		item_shangmen_range = (TextView) convertView.findViewById(R.id.item_shangmen_range);
		item_shangmen_addr = (EditText) convertView.findViewById(R.id.item_shangmen_addr);
		item_shangmen_range.setOnClickListener(this);
		// A saved address from the detail is prefilled but the range is not, so an edited detail
		// still needs a range picked before onBackResult will accept it.
		if (!RegUtils.CheckStringToNull(detail.getAddr())) {
			item_shangmen_addr.setText(detail.getAddr());
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.item_shangmen_range:
			Map<String, Map<String, List<XiandaFreight>>> freight =  XiandaApplication.getXiandaFreight();
			if(!RegUtils.CheckStringToNull(mGroup.getCity())){
				Map<String, List<XiandaFreight>> city = freight.get(mGroup.getCity());
				ShipMethodRangeDialog mRgDialog = ShipMethodRangeDialog.getInstance();
				mRgDialog.showDialog(mCtx, click);
				mRgDialog.setParams(city);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected String getAddress() {
		// An address is reported only when both the range label and the address field pass the
		// blank check; a filled address with no range still yields "".
		return RegUtils.CheckStringToNull(item_shangmen_range.getText()
				.toString().trim()) ? "" :
					RegUtils.CheckStringToNull(item_shangmen_addr.getText()
					.toString().trim()) ? "" :
						item_shangmen_addr.getText().toString().trim();
	}

	@Override
	protected String getRange() {
		return RegUtils.CheckStringToNull(item_shangmen_range.getText()
				.toString().trim()) ? "" : item_shangmen_range.getText()
						.toString().trim();
	}

	@Override
	protected String getZone() {
		return zoneName;
	}

	@Override
	protected XiandaFreight getXiandaFreight() {
		return freight;
	}

	@Override
	protected void onBackResult() {
		Intent backIntent = new Intent();
		backIntent.putExtra("editbackshipdetail", detail);
		XiandaFreight freight = getXiandaFreight();
		if (freight == null) {
			makeToastContent("获取运费失败");
		} else {
			backIntent.putExtra("yuyueshipfee", freight);
			setResult(25649, backIntent);
			finish();
		}
	}
}
