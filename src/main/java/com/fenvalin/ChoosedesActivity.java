/*
 * Lets the user choose whether a delivery address is for themselves or for someone else. Either
 * choice opens ShipAddrActivity with an "ifself" extra of "self" or "other". It then broadcasts
 * the same value under the "IFSELF" action, sets result code 3 carrying the launch intent and
 * closes this screen.
 */
package com.fenvalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fenvalin.activity.suborder.shipInfo.ShipAddrActivity;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.httpEry.Server;

public class ChoosedesActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	private TextView choose_to_self;
	private TextView choose_to_other;
	private final ShipDetail detail=new ShipDetail();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosedes);
		choose_to_self = (TextView) findViewById(R.id.choose_to_self);
		choose_to_other = (TextView) findViewById(R.id.choose_to_other);
		// Both options start unpressed; a click marks its own option pressed just before the
		// screen closes.
		choose_to_other.setPressed(false);
		choose_to_self.setPressed(false);

		choose_to_other.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose_to_other.setPressed(true);
				Intent _addreditIntent = new Intent(
						getApplicationContext(),
						ShipAddrActivity.class);
			// Only the "other" path forwards the caller's "_address_info" extra, under the key
			// "_chooseaddr"; it is null if the caller did not supply it.
			String	chooseaddr=getIntent().getStringExtra("_address_info");
				_addreditIntent.putExtra("_chooseaddr", chooseaddr);
				_addreditIntent.putExtra("ifself", "other");
				startActivityForResult(_addreditIntent, 1);
				Intent intent2 = new Intent("IFSELF");
				intent2.putExtra("ifself", "other");
				sendBroadcast(intent2);
				// setResult comes before finish so the caller receives code 3 with the launch
				// intent as data, which carries "ifself" and here "_chooseaddr".
				setResult(3, _addreditIntent);
				finish();

			}
		});
		choose_to_self.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose_to_self.setPressed(true);
				Intent intent = new Intent(
						getApplicationContext(), ShipAddrActivity.class);
				// The self path passes no address extra and uses startActivity rather than
				// startActivityForResult.
				intent.putExtra("ifself", "self");
				startActivity(intent);
				setResult(3, intent);
				Intent intent2 = new Intent("IFSELF");
				intent2.putExtra("ifself", "self");
				sendBroadcast(intent2);
				finish();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choosedes, menu);
		return true;
	
	}

	/**
	 * Clicks are handled by the two anonymous listeners, so this callback stays empty.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected Server configServ() {
		// No Server, so the base class stores null in serv.
		return null;
	}

	

	@Override
	protected CharSequence configActionBar() {
		return "新建配送地址";
	}

	@Override
	protected View configActionBarRightView() {
		// No right-hand view, so the title bar's right area stays empty.
		return null;
	}
}
