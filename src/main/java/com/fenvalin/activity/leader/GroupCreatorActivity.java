/*
 * Builds a form for registering a new group: the user picks a community or company type, a weekday
 * pair, a city and a map location, then enters a contact name, phone and detailed address.
 * onCreate finds the views, reads the incoming city (or a default) and attaches listeners. onClick
 * updates the toggles and the shared fields isCompany, group1 and group2. onActivityResult writes
 * the picked city, coordinates or place name into mCity and group. Confirming validates four
 * inputs and sends city, group and mobile on to GroupMapActivity.
 */
package com.fenvalin.activity.leader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Group;
import com.fenvalin.httpEry.Server;

public class GroupCreatorActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private final String TITLE = "新建食友圈";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(LayoutInflater.from(mCtx).inflate(
				R.layout.activity_group_creator, null));
		// initView must run first: initData writes to text_city_name and initEvent attaches
		// listeners to views that stay null until they are found.
		initView();
		initData();
		initEvent();
	}

	Button community, company;
	TextView map_location_name;
	TextView week_mon_thur, week_tues_fri, week_wed_sat, text_city_name,
			rule, address_desc_name, text_house_address;
	EditText ship_address, leader_mobile, leader_name;

	View selectCity;
	Button ok;

	Drawable selected, notselect;

	private void initView() {
		community = (Button) findViewById(R.id.btn_community);
		company = (Button) findViewById(R.id.btn_company);
		map_location_name = (TextView) findViewById(R.id.map_location_name);
		week_mon_thur = (TextView) findViewById(R.id.text_mon_thur);
		week_tues_fri = (TextView) findViewById(R.id.text_tues_fri);
		week_wed_sat = (TextView) findViewById(R.id.text_wed_sat);
		text_city_name = (TextView) findViewById(R.id.text_city_name);
		rule = (TextView) findViewById(R.id.group_rule);
		address_desc_name = (TextView) findViewById(R.id.address_desc_name);
		text_house_address = (TextView) findViewById(R.id.text_house_address);
		ship_address = (EditText) findViewById(R.id.ship_address);
		leader_mobile = (EditText) findViewById(R.id.leader_mobile);
		leader_name = (EditText) findViewById(R.id.leader_name);
		selectCity = findViewById(R.id.btn_city_select);
		ok = (Button) findViewById(R.id.group_creaort_ok);

		// These defaults match the field defaults (isCompany false, group1/group2 "1"/"4"), so
		// submitting without touching the toggles still sends a consistent choice.
		community.setSelected(true);
		week_mon_thur.setSelected(true);
	}

	City mCity = new City();

	private void initData() {
		// Overwrites the field initializer; when the extra is absent, getParcelableExtra returns
		// null and the next line falls back to a default city.
		mCity = getIntent().getParcelableExtra("2GroupList_City");
		mCity = mCity == null ? new City("北京市", "BJ") : mCity;
		this.text_city_name.setText(mCity.getName());
	}

	private void initEvent() {
		community.setOnClickListener(this);
		company.setOnClickListener(this);
		((ViewGroup) selectCity.getParent())
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// onActivityResult matches the result code DTD_RESULTCODE, not the request
						// code. The selector must therefore finish with it as its result code.
						new IntentUtils().GoCitySelector(mCtx, CitiesActivity.DTD_RESULTCODE, null);
					}
				});
		week_mon_thur.setOnClickListener(this);
		week_tues_fri.setOnClickListener(this);
		week_wed_sat.setOnClickListener(this);

		ok.setOnClickListener(this);

		rule.setOnClickListener(this);
		map_location_name.setOnClickListener(this);
	}

	/**
	 * Read only in CreateGroup, where true becomes "1" and false becomes "0".
	 */
	private boolean isCompany = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_community:
			company.setSelected(false);
			community.setSelected(true);
			address_desc_name.setText("社区名称：");
			text_house_address.setText("取货地址：");
			ship_address.setHint("如世纪城小区东门");
			isCompany = false;
			break;
		case R.id.btn_company:
			company.setSelected(true);
			community.setSelected(false);
			address_desc_name.setText("单位名称：");
			text_house_address.setText("取货地址：");
			ship_address.setHint("如华威大厦楼下");
			isCompany = true;
			break;
		// Passes the current city name along; request code 1002 is not checked later, because
		// onActivityResult dispatches on the result code alone.
		case R.id.map_location_name:
			Intent intent = new Intent(this, BaiduLocationActivity.class);
			intent.putExtra("city", mCity.getName());
			startActivityForResult(intent, 1002);
			break;
		// Each weekday button selects itself, clears the other two and stores the day pair as
		// numeric strings; e.g. tues_fri sets group1 "2" and group2 "5", which CreateGroup sends
		// as ships {"2","5"}.
		case R.id.text_mon_thur:
			week_mon_thur.setSelected(true);
			week_tues_fri.setSelected(false);
			week_wed_sat.setSelected(false);
			group1 = "1";
			group2 = "4";
			break;
		case R.id.text_tues_fri:
			week_mon_thur.setSelected(false);
			week_tues_fri.setSelected(true);
			week_wed_sat.setSelected(false);
			group1 = "2";
			group2 = "5";
			break;
		case R.id.text_wed_sat:
			week_mon_thur.setSelected(false);
			week_tues_fri.setSelected(false);
			week_wed_sat.setSelected(true);
			group1 = "3";
			group2 = "6";
			break;
		case R.id.group_creaort_ok:
			CreateGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared state: onActivityResult fills lat and lng, and CreateGroup fills the remaining fields
	 * before sending it on, so coordinates from an earlier pick persist across submits.
	 */
	Group group = new Group();

	private void CreateGroup() {
		// Checks run in order and stop at the first empty field with a single toast; the location
		// label is trimmed, so whitespace alone counts as empty.
		if (RegUtils.CheckStringToNull(leader_name.getText().toString())) {
			Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
			return;
		} else if (RegUtils.CheckStringToNull(leader_mobile.getText()
				.toString())) {
			Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
			return;
		} else if (RegUtils.CheckStringToNull(ship_address.getText().toString())) {
			Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
			return;
		} else if (RegUtils.CheckStringToNull(map_location_name.getText()
				.toString().trim())) {
			Toast.makeText(this, "请确认地理信息", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent goMap = new Intent(this, GroupMapActivity.class);
		group.setIscompany(isCompany ? "1" : "0");
		group.setName(map_location_name.getText().toString());
		group.setLeader(leader_name.getText().toString());
		group.setShipaddress(ship_address.getText().toString());

		// Uses the weekday pair chosen last in onClick, which defaults to "1","4".
		group.setShips(new String[] { group1, group2 });
		goMap.putExtra("city", mCity);
		goMap.putExtra("group", group);

		// The phone number travels as a separate extra, not as a field of group.
		goMap.putExtra("mobile", leader_mobile.getText().toString());

		startActivity(goMap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is ignored; the branch is chosen by resultCode only.
		if (resultCode == CitiesActivity.DTD_RESULTCODE) {
			mCity = (City) data.getParcelableExtra("city");
			text_city_name.setText(mCity.getName());
		} else if (resultCode == 26993) {
			finish();
		} else if (resultCode == 26994) {
			String lat = data.getStringExtra("lat");
			String lng = data.getStringExtra("lng");
			String name = data.getStringExtra("name");
			// Coordinates are stored only when a name came back, so the label and the group's
			// lat/lng change together.
			if (name != null) {
				map_location_name.setText(name);
				group.setLat(lat);
				group.setLng(lng);
			}
		}
	}

	/**
	 * Weekday pair sent as the group's ships; it starts as the pair whose button initView
	 * preselects.
	 */
	String group1 = "1", group2 = "4";

	@Override
	protected Server configServ() {
		return new LeaderServ();
	}

	Location mLocation;

	@Override
	protected CharSequence configActionBar() {
		return "新建食友圈";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

}
