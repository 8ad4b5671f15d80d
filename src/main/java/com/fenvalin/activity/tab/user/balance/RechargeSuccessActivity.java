/*
 * Shows the screen after a balance recharge, built from the BalanceRule and id passed in the
 * launching Intent. onCreate sets up the views first. It then reads the extras and shows either a
 * plain shopping button or a gift-claim form, and finally wires the contact and address rows.
 * Those rows open picker screens, whose answers come back through onActivityResult and are written
 * into both the labels and the shared ShipDetail. The claim button reads that ShipDetail when it
 * posts the gift request.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.suborder.shipInfo.ShipAddrActivity;
import com.fenvalin.activity.suborder.shipInfo.ShipContactActivity;
import com.fenvalin.activity.tab.TabActivity;
import com.fenvalin.bean.BalanceRule;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DefaultOrderInfo.DataBean.AddressInfoBean;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.httpEry.Server;

public class RechargeSuccessActivity extends BaseActionBarActivity {
	
	/**
	 * Request codes for the two picker screens; onActivityResult switches on them, so they must
	 * stay distinct.
	 */
	public static final int CODE_ADDRESS=36554;
	public static final int CODE_CONTACT=36810;
	private ImageLoader mImageLoader;
	private BalanceRule balanceRule;
	private TextView recharge_hint;
	private TextView gift_fruit_name;//有赠品
	private LinearLayout gift_fruit;
	private ImageView gift_fruit_img;
	private TextView gift_fruit_model;
	private TextView gift_fruit_price;
	private TextView gift_address;
	private TextView gift_user_name;
	private TextView gift_contact;
	private Button receive_gift;
	private LinearLayout cantact_group;
	private ShipDetail detail;//订单收货人详情
	/**
	 * Recharge id from the "id" extra, sent along with the gift claim.
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come before initData, because initData's branches set text and listeners
		// on the views found there.
		initView();
		initData();
		initEvent();
		initThread();
	}
	
	/**
	 * The address listener goes on the parent of the address label, so the whole row responds to
	 * taps, not just the text.
	 */
	private void initEvent() {
		cantact_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setContact();
			}
		});
		
		((View)gift_address.getParent()).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAddress();
			}
		});
	}

	private void setAddress() {
		Intent _addrIntent=new Intent(this,ShipAddrActivity.class);
		startActivityForResult(_addrIntent, CODE_ADDRESS);
	}

	private void initView() {
		setContentView(R.layout.activity_recharge_success);
		recharge_hint=(TextView) findViewById(R.id.recharge_hint);
		gift_fruit_name=(TextView) findViewById(R.id.gift_fruit_name);
		gift_fruit=(LinearLayout) findViewById(R.id.gift_fruit);
		gift_fruit_model=(TextView) findViewById(R.id.gift_fruit_model);
		gift_fruit_price=(TextView) findViewById(R.id.gift_fruit_price);
		gift_address=(TextView) findViewById(R.id.gift_address);
		gift_user_name=(TextView) findViewById(R.id.gift_user_name);
		gift_contact=(TextView) findViewById(R.id.gift_contact);
		receive_gift=(Button) findViewById(R.id.receive_gift);
		cantact_group=(LinearLayout) findViewById(R.id.cantact_group);
	}
	
	
	private void initData() {
		mImageLoader=XiandaApplication.Instance.getmImageLoader();
		// balanceRule is used without a null check just below, so the launching Intent must carry
		// the "balance" extra.
		balanceRule=(BalanceRule) getIntent().getSerializableExtra("balance");
		id=getIntent().getStringExtra("id");
		// detail starts with the current city and login name, so a claim made without picking a
		// contact still carries a user name; the phone stays unset until a contact is picked.
		detail=new ShipDetail();
		detail.setCity(XiandaApplication.getCity().getCitycd());
		detail.setUsername(XiandaApplication.getUser_2().getLoginname());
		// An item code that CheckStringToNull treats as empty means the recharge earned no gift.
		if(RegUtils.CheckStringToNull(balanceRule.getItemcd())){
			hasNotGift();
		}else{
			hasGift();
		}
	}
	
	/**
	 * Hides the hint row and turns the main button into a shopping link.
	 */
	private void hasNotGift() {
		receive_gift.setText("去购物");
		((View)recharge_hint.getParent()).setVisibility(View.GONE);
		receive_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab_group_fragment string is used as the action of a local broadcast, which
				// is sent before TabActivity is opened and this screen is closed.
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(
						new Intent(mCtx.getResources().getString(
								R.string.tab_group_fragment)));
				startActivity(new Intent(mCtx,TabActivity.class));
				finish();
			}
		});
	}
	
	/**
	 * Falls back to the no-gift layout when the rule has an item code but no Fruit.
	 */
	private void hasGift() {
		final Fruit fruit=balanceRule.getFruit();
		if(fruit==null){
			hasNotGift();
		}else if(fruit!=null){
			gift_fruit.setVisibility(View.VISIBLE);
			gift_fruit_name.setText(fruit.getName());
			gift_fruit_model.setText(fruit.getModel());
			gift_fruit_price.setText(fruit.getPrice());
			receive_gift.setText("立即领取");
			((View)recharge_hint.getParent()).setVisibility(View.VISIBLE);
			receive_gift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request is built at tap time, so it uses the latest picks. The address
					// comes from the label text rather than detail, the name is either the login
					// name or the picked contact, and the ship date and group code come from the
					// application's current group.
					mHttpHandler=serv.postGift(mCtx, XiandaApplication.getUser_2().getId(), fruit.getItemcd(), gift_address.getText().toString(), 
							detail.getUsername(), XiandaApplication.getGroup().getShipdate(), 
							XiandaApplication.getGroup().getGroupcd(), id, 
							detail.getCity(), detail.getPhone(), new TerminationTask<String>() {
								@Override
								public void onTermination(boolean isSuccess,
										DataResult<String> data) {
									// Only success leaves the screen; on failure the user stays
									// here and can tap again.
									if(isSuccess){
										startActivity(new Intent(mCtx,PostGiftSuccessActivity.class));
										finish();
									}else{
										makeToastContent("领取失败，请重试");
									}
								}
							});
				}
			});
		}
		
	}

	private void initThread() {
		
	}

	
	private void setContact() {
		Intent _contactIntent=new Intent(this,ShipContactActivity.class);
		startActivityForResult(_contactIntent, CODE_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers answer a pick with result code 2300, so the request code tells them apart.
		// Other results and results without data are ignored.
		if(data!=null && resultCode==2300){
			switch (requestCode) {
			case CODE_ADDRESS:
				handAddress(data);
				break;
			case CODE_CONTACT:
				handContact(data);
				break;
			}
		}
	}
	
	private void handAddress(Intent data) {
		AddressInfoBean s=(AddressInfoBean) data.getSerializableExtra("_result_address");
		// The address is kept unchanged when the picker returns no address.
		if(s!=null){
			// Street address and detail are joined with no separator, and the label and detail get
			// the same string.
			gift_address.setText(s.getAddress()+s.getAddressDetail());
			detail.setAddr(s.getAddress()+s.getAddressDetail());
		}
	}
	
	private void handContact(Intent intent) {
		ShipDetail s=(ShipDetail) intent.getSerializableExtra("_result_contact");
		gift_user_name.setText(s.getUsername());
		gift_contact.setText(s.getPhone());
		detail.setUsername(s.getUsername());
		detail.setPhone(s.getPhone());
	}
	
	@Override
	protected Server configServ() {
		return new BalanceServ();
	}
	

	@Override
	protected CharSequence configActionBar() {
		return " 充值成功";
	}


	@Override
	protected View configActionBarRightView() {
		return null;
	}
	
	
}
