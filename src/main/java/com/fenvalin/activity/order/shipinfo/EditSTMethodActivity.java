/*
 * Fills the editor's address slot with a zone label from the current group and an editable detail
 * field prefilled from the ShipDetail address. That text serves as address and zone, no range or
 * freight is given, and a successful save returns the updated ShipDetail under
 * "editbackshipdetail".
 */
package com.fenvalin.activity.order.shipinfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.XiandaFreight;

/**
 * 配送地址的编辑界面
 */
public class EditSTMethodActivity extends EditShipMethodActivity {

	private TextView item_suituan_name;
	private EditText item_suituan_detail;

	@Override
	protected View InflaterAddrView() {
		View convertView = LayoutInflater.from(mCtx).inflate(
				R.layout.item_shipmethod_suituan, null);
		item_suituan_name = (TextView) convertView
				.findViewById(R.id.item_suituan_name);
		item_suituan_detail = (EditText) convertView
				.findViewById(R.id.item_suituan_detail);
		item_suituan_name.setText(mGroup.getZoneAddress());
		if (!RegUtils.CheckStringToNull(detail.getAddr())) {
			item_suituan_detail.setText(detail.getAddr());
		}
		return convertView;
	}

	@Override
	protected XiandaFreight getXiandaFreight() {
		return null;
	}

	@Override
	protected String getAddress() {
		String addr = "";
		// An empty field returns "" and takes focus; getUserInfo in the parent then rejects the
		// empty address with its own message.
		if (RegUtils.CheckStringToNull(item_suituan_detail.getText()
				.toString())) {
			item_suituan_detail.requestFocus();
		} else {
			addr = item_suituan_detail.getText().toString().trim();
		}
		return addr;
	}

	@Override
	protected String getRange() {
		return null;
	}

	@Override
	protected String getZone() {
		return item_suituan_name.getText().toString().trim();
	}

	@Override
	protected void onBackResult() {
		Intent back = new Intent();
		back.putExtra("editbackshipdetail", detail);
		setResult(EDIT_SHIP_METHOD_RESULT, back);
		finish();
	}
}
