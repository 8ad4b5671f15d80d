/*
 * Edit screen for the "自提" method, where the address view only displays the current group's name
 * and ship address and offers nothing to enter. The range, zone, address and freight getters all
 * return null. onBackResult sends the detail back under result code 25651 with no freight extra.
 */
package com.fenvalin.activity.order.shipinfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.bean.XiandaFreight;

public class EditZTMethodActivity extends EditShipMethodActivity {
	
	private TextView item_ziti_name;
	private TextView item_ziti_addr;
	
	@Override
	protected View InflaterAddrView() {
		View convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_shipmethod_ziti, null);
		item_ziti_name = (TextView) convertView.findViewById(R.id.item_ziti_name);
		item_ziti_addr = (TextView) convertView.findViewById(R.id.item_ziti_addr);
		
		item_ziti_name.setText(mGroup.getName());
		item_ziti_addr.setText(mGroup.getShipaddress());
		return convertView;
	}

	@Override
	protected String getAddress() {
		return null;
	}

	@Override
	protected String getRange() {
		return null;
	}

	@Override
	protected String getZone() {
		return null;
	}

	@Override
	protected XiandaFreight getXiandaFreight() {
		return null;
	}

	@Override
	protected void onBackResult() {
		Intent backIntent = new Intent();
		backIntent.putExtra("editbackshipdetail", detail);
		setResult(25651, backIntent);
		finish();
	}

}
