/*
 * Lets the user check a stored-value card and choose whether to apply it. The card passed in the
 * "fruitcartmodel" extra is copied into cart and shown through setData. The query button clears
 * cart and asks the server for the typed number. The termination callback then feeds success JSON
 * to setData or shows failure text as a toast. The use button validates the number, balance and
 * expiry and returns cart under result code 2236; the other button returns null instead.
 */
package com.fenvalin.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DateUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.FruitCart;
import com.fenvalin.httpEry.Server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**优品时光卡*/
public class FruitCartActivity extends BaseActionBarActivity implements View.OnClickListener{
	
	private ImageLoader mImageLoader;
	
	private EditText fruitcart_num;
					 
	private Button fruitcart_query,fruitcart_unusered,fruitcart_usered;
	
	private TextView fruitcart_coin,fruitcart_timer;
	
	private ImageView fruitcart_rule;
	
	/**
	 * Shared card state. It is filled by cloneCart, setCartNo and setData, and emptied at the
	 * start of each query.
	 */
	private final FruitCart cart = new FruitCart();
	
	@Override
	protected Server configServ() {
		return new OrderServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "优品时光卡";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View convertView = LayoutInflater.from(mCtx).inflate(R.layout.activity_fruitcart, null);
		setContentView(convertView);
		
		FruitCart fruitcart = (FruitCart) getIntent().getSerializableExtra("fruitcartmodel");
		cart.cloneCart(fruitcart);
		initView();
	}
	
	private void initView() {
		fruitcart_num = (EditText) findViewById(R.id.fruitcart_num);
		fruitcart_query = (Button) findViewById(R.id.fruitcart_query);
		fruitcart_rule = (ImageView) findViewById(R.id.fruitcart_rule);
		fruitcart_unusered = (Button) findViewById(R.id.fruitcart_unusered);
		fruitcart_usered = (Button) findViewById(R.id.fruitcart_usered);
		
		fruitcart_coin = (TextView) findViewById(R.id.fruitcart_coin);
		fruitcart_timer = (TextView) findViewById(R.id.fruitcart_timer);
		
		// The "use" button starts out in the selected state.
		fruitcart_usered.setSelected(true);
		fruitcart_query.setOnClickListener(this);
		fruitcart_unusered.setOnClickListener(this);
		fruitcart_usered.setOnClickListener(this);
		
		// Balance and expiry stay hidden until setData finds valid values for them.
		fruitcart_timer.setVisibility(View.GONE);
		fruitcart_coin.setVisibility(View.GONE);
		
		mImageLoader = XiandaApplication.Instance.getmImageLoader();
		mImageLoader.displayImage("http://images.example/dddzt/img/card.png", fruitcart_rule, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build());
	
		fruitcart_num.setText(RegUtils.handleNull(cart.getCartNo()));
	
		// cart.toString() is parsed as JSON. If it is not JSON, the exception is caught and both
		// fields stay hidden.
		setData(cart.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fruitcart_query:
			initQueryFruitCart();
			break;
		case R.id.fruitcart_unusered:
			unuser();
			break;
		case R.id.fruitcart_usered:
			useFruitCart();
			break;
		}		
	}
	
	/**
	 * When isSuccess is false nothing is shown. On DTD_SUCCESS the data string is card JSON for
	 * setData; on DTD_FAILED it is a message to display.
	 */
	private final TerminationTask<String> termination = new TerminationTask<String>() {

		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			
			if (isSuccess) {
				LogUtils.e(TAG, data.getDataResult());
				if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
					String result = (String) data.getDataResult();
					setData(result);
				}else if (DataResult.DataStatus.DTD_FAILED == data.getmStat()) {
					String result = (String) data.getDataResult();
					makeToastContent(result);
				}
			}
		}
	};
	
	private void setData(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// The money value must be a plain non-negative decimal with at most two fraction
			// digits. For example, "12", "12." and "12.5" pass, while "12.345" and "-1" are
			// skipped.
			if (json.has("money") && json.getString("money").matches("\\d+|\\d+[.]\\d{0,2}")) {
				cart.setCartMoney(json.getString("money"));
				double coin = Double.parseDouble(json.getString("money"));
				fruitcart_coin.setVisibility(View.VISIBLE);
				fruitcart_coin.setText(RegUtils.spanChar("卡内余额:￥"+RegUtils.formatCoin(coin), new String[]{":"}, new int[]{-1082049}, new int[]{}));
			}
			
			// The expiry is stored and shown only when RegUtils.CheckStringToNull does not flag it
			// as empty.
			if (json.has("endTime") && !RegUtils.CheckStringToNull(json.getString("endTime"))) {
				cart.setCartTimer(json.getString("endTime"));
				fruitcart_timer.setVisibility(View.VISIBLE);
				fruitcart_timer.setText(RegUtils.spanChar("有"+"\t"+"效"+"\t"+"期:"+json.getString("endTime"), new String[]{":"}, new int[]{-1082049}, new int[]{}));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initQueryFruitCart() {
		// The old card values are cleared first so they do not carry over to a new number. The
		// number is recorded only after the request has been started.
		cart.clear();
		
		String number = RegUtils.handleNull(fruitcart_num.getText().toString().trim());
		
		mHttpHandler = serv.QueryFruitCart(mCtx, XiandaApplication.getUser_2().getId(), number,termination);
		cart.setCartNo(number);
	}
	
	private void useFruitCart() {
		String number = RegUtils.handleNull(fruitcart_num.getText().toString().trim());
		
		if (cart == null) {
			makeToastContent("时光卡状态错误，请先查询余额");
			return;
		}else if (cart != null && !cart.checkCard()) {
			makeToastContent("未获取到时光卡详细信息，请重新查询");
			return;
		}else if (number.length() < 4) {
			makeToastContent("请输入正确支付码");
			return;
		}
		
		//比较余额
		if (Double.parseDouble(cart.getCartMoney()) <= 0) {
			makeToastContent("余额不足");
			return;
		}
		// Today's date is formatted as text and then parsed back, so that both sides of the
		// comparison are dates at day granularity.
		String currentDate = new SimpleDateFormat("yyy-MM-dd").format(new Date(System.currentTimeMillis()));
		try {
			// The card is refused only if it expired before today; a card that ends today still
			// passes.
			if (DateUtils.changeStringFormatDate("yyyy-MM-dd", cart.getCartTimer()).before(DateUtils.changeStringFormatDate(currentDate))) {
				makeToastContent("余额不足");
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		
		quitCart(cart);
	}
	
	private void unuser() {
		quitCart(null);
	}
	/**
	 * Both exits use result code 2236 with the "fruitcart" extra, so the caller can tell whether a
	 * card was applied (a card) or declined (null).
	 */
	private void quitCart(FruitCart fruitcart) {
		Intent intent = new Intent();
		intent.putExtra("fruitcart", fruitcart);
		setResult(2236, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//HTTP 取消上传/下载
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
	}
	
}
