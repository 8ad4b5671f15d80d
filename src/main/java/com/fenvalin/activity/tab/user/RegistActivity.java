/*
 * Drives a registration form with a phone number, a password and a six-digit SMS code. The send
 * button first asks the server whether the number is registered. Only a reply of type "3" leads to
 * an SMS code request. A successful send stores its time in shared preferences and starts a worker
 * thread. That thread posts one message per second to mHandler, which counts down on the send
 * button and then restores it. Submitting checks field lengths and sends a registration request
 * whose result stores the user and closes the screen. Reopening the screen within 60 seconds of a
 * send resumes the countdown from the stored time.
 */
package com.fenvalin.activity.tab.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalin.BaseActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.User;
import com.fenvalin.dialog.AlreadyRegistDialog;
import com.fenvalin.httpEry.Server;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注册界面--用户注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener, CallBackHandleInterface<Boolean>{
	private EditText regist_phone;
	private EditText regist_password;
	private Button regist_sendValidate;
	/**
	 * Countdown thread running valitask; created in initData and only replaced by initThread, and
	 * submit checks isAlive to decide whether the send button may be clicked again.
	 */
	private Thread valiTimer = null;
	private EditText regist_validatenum;
	private Button regist_submit;
	private LinearLayout	regist_bg;
	private String TAG = getClass().getSimpleName();
	private ImageView del_phone;
	private ImageView del_code;
	/**
	 * Seconds left on the countdown: the worker thread reads it, mHandler decrements it on the
	 * main thread, initData lowers it by elapsed seconds and onDestroy zeroes it to end the loop.
	 */
	private int currTime = 60;
	private View show_pwd;
	private TextView user_konws;
	/**
	 * Shared-preferences key holding the millisecond time of the last successful code send.
	 */
	public static final String registCodeTimer="com.fenvalin.user.regist.code";
	/**
	 * Message codes for mHandler: REGIST_TIMER is one countdown tick, REGIST_RESTORE makes the
	 * send button usable again.
	 */
	private static final int REGIST_TIMER = 100;
	private static final int REGIST_RESTORE = 101;
	private ImageView del_psw;
	

	/**
	 * 检查手机号是否已注册的回调
	 */
	private TerminationTask<String> ifregistTermination = new TerminationTask<String>() {

		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
					String regist_data = data.getDataResult();
					JSONObject json;
					try {
						json = new JSONObject(regist_data);
						// Types "1" and "2" open AlreadyRegistDialog and undo the sending text and
						// hint colour that the click handler set, so the button can be pressed
						// again.
						if("1".equals(json.getString("type"))||"2".equals(json.getString("type"))){
							AlreadyRegistDialog.getInstance().CreateDialog(mCtx, RegistActivity.this);
							regist_sendValidate.setText("发送验证码");
							regist_sendValidate.setTextColor(getResources().getColor(R.color.xianda_system_theme_color));
							regist_sendValidate.setClickable(true);
						}
						// Only type "3" requests an SMS code, after checking the trimmed number
						// against the pattern again and disabling the button so it cannot be
						// pressed twice while the request runs.
						if("3".equals(json.getString("type"))){
							String phone = regist_phone.getText().toString().trim();
							if(checkPhone(phone, "[1][3578]\\d{9}"))
							{
								regist_sendValidate.setClickable(false);
								regist_sendValidate.setTextColor(getResources().getColor(R.color.xianda_system_hint_text_color));
								regist_sendValidate.setText("短信发送中");
								mHttpHandler = serv
										.getNewValidate(mCtx, phone,
												validateTermination);
							}
						}
					} catch (JSONException e) {
						// On malformed JSON the exception is only printed, so the button keeps the
						// sending text set by the click handler.
						e.printStackTrace();
					}
				} else if (DataResult.DataStatus.DTD_FAILED.equals(data
						.getmStat())) {
					makeToastContent( RegUtils.handleNull(data.getDataResult()));
				}
			} else {
				makeToastContent("请求失败");
			}
		}

	};
	/**
	 * When true, the next show_pwd click switches the field to visible text; when false it
	 * switches it back to masked input.
	 */
	private boolean PwdIsShow = true;

	private	View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String phone = regist_phone.getText().toString();
			String password = regist_password.getText().toString();
			String num = regist_validatenum.getText().toString();
			// Checks run in order: phone of exactly 11 characters, password of at least 6, code of
			// exactly 6. The first failure shows a toast, stops the request and leaves the send
			// button usable unless a countdown is running.
			if (phone != null && phone.length() == 11) {
				
					if (password != null && password.length() >= 6) {
					
				
					if (num != null && num.length() ==6) {
						Log.i("TAG", "phone="+phone+"&"+"num="+num+"&"+XiandaApplication.getCity().getCitycd());
					// The city code comes from XiandaApplication; the answer arrives in
					// registTermination.
					mHttpHandler = serv.regist(
							RegistActivity.this, phone, password, num,
							XiandaApplication.getCity().getCitycd(),
							registTermination);
				
				} else {
					makeToastContent("验证码为空或者不合法");
					regist_sendValidate.setClickable(!valiTimer.isAlive());
					// 清空验证框
					regist_validatenum.setText("");
				}

					} else {
						makeToastContent("密码不能少于6位!");
						regist_password.requestFocus();
						regist_password.setText("");
						regist_sendValidate.setClickable(!valiTimer.isAlive());
					}
			} else {
				makeToastContent("手机输入不合法!");
				regist_sendValidate.setClickable(!valiTimer.isAlive());
			}

		}

	};


	/**
	 * 验证码管理类
	 */
	private TerminationTask<String> validateTermination = new TerminationTask<String>() {

		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				// For any completed request the server's result text is toasted, whatever its
				// status.
				makeToastContent(data.getDataResult());
				if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
					// Storing the send time lets initData resume the countdown if the screen is
					// reopened within 60 seconds.
					SharedPrefsUtils.addShare(registCodeTimer, System.currentTimeMillis());
					initThread();
				}
			} else {
				if (!RegUtils.CheckStringToNull(data.getDataResult())) {
					makeToastContent(data.getDataResult());
				} else {
					makeToastContent("发送失败");
				}
				// A failed request puts the button back to "resend" at once so the user can retry.
				mHandler.sendEmptyMessage(REGIST_RESTORE);
			}

		}

	};

	private TerminationTask<User> registTermination = new TerminationTask<User>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<User> data) {
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {

					User tempUser = data.getDataResult();
					makeToastContent("注册成功!");
					// The returned user is kept in the application before this screen closes.
					XiandaApplication.setUser(tempUser);
					finish();

				} 
				else if (DataResult.DataStatus.DTD_FAILED.equals(data.getmStat())) {
					  // The failure message is read as JSON; state starts at "101" so a message
					  // that does not parse, or lacks "memo", leaves it there and only status
					  // "102" clears the code field, while the raw message is toasted in every
					  // case.
					  String result=data.getMsg();
					  String state="101";
					  try {
							JSONObject obj = new JSONObject(result);
							  obj.getString("memo");
							  state=obj.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finally
					{
					  if(state.equals("102"))
					  {regist_validatenum.setText("");}
					  makeToastContent(data.getMsg());
					}
				}
			} else {
				makeToastContent("请求失败");
			}

		}

	};
	
	/**
	 * 验证码倒计时定时器
	 */
	private Runnable valitask = new Runnable() {

		@Override
		public void run() {
			// The loop only posts ticks; the decrement happens in mHandler, so the loop ends once
			// the main thread has counted down to 0, or when onDestroy sets 0 and its interrupt
			// wakes the sleep.
			while (currTime > 0) {
					mHandler.sendEmptyMessage(REGIST_TIMER);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
				mHandler.sendEmptyMessage(REGIST_RESTORE);
		}
	};



	/**
	 * 更新验证码按钮的倒计时及恢复状态
	 */
	private Handler mHandler =new Handler()
	{
		@Override
		public void dispatchMessage(Message msg) {
	
			super.dispatchMessage(msg);
			switch (msg.what) {
			
			case REGIST_TIMER:
				regist_sendValidate.setClickable(false);
				regist_sendValidate.setTextColor(getResources().getColor(R.color.xianda_system_hint_text_color));
				// Pre-decrement, so a fresh start at 60 shows "59s" on its first tick.
				regist_sendValidate.setText((--currTime)+"s"+"重发验证码");
				break;
			case REGIST_RESTORE:
				regist_sendValidate.setClickable(true);
				regist_sendValidate.requestLayout();
				regist_sendValidate.setTextColor(getResources().getColor(R.color.xianda_system_theme_color));
				regist_sendValidate.setText("重发验证码");
				break;
			}
		}
		
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);
		// initView must run first because initData attaches focus listeners to the views it looks
		// up.
		initView();
		initData();
	}
	private void initView() {

		regist_phone = (EditText) findViewById(R.id.regist_phone);
		regist_password = (EditText) findViewById(R.id.regist_password);
		regist_sendValidate = (Button)findViewById(R.id.regist_sendValidate);
		regist_validatenum = (EditText)findViewById(R.id.regist_validatenum);
		
		del_phone = (ImageView) findViewById(R.id.del_phone);
		del_code = (ImageView) findViewById(R.id.del_code);
		del_psw = (ImageView) findViewById(R.id.del_psw);
		del_phone.setOnClickListener(this);
		del_psw.setOnClickListener(this);
		del_code.setOnClickListener(this);
		show_pwd = findViewById(R.id.show_pwd);
		user_konws = (TextView) findViewById(R.id.user_konws);
		regist_bg = (LinearLayout) findViewById(R.id.regist_bg);
		user_konws.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		user_konws.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegistActivity.this,UserKnowsActivity.class));
			}
		});
		show_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(PwdIsShow)
				{
					PwdIsShow=false;
					regist_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					PwdIsShow=true;
					regist_password.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD );
				}
				// Keeps the cursor after the last character once the input type has changed.
				regist_password.setSelection(regist_password.getText().length()); 
			}
		});
		regist_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					// With the cursor past the first character, only the phone clear icon is
					// shown; a non-digit just typed is removed, and so is the character before the
					// cursor when the text grows past 11; an 11-character number failing "1, then
					// 3/5/7/8, then nine digits" is wiped whole, e.g. "12345678901" fails on its
					// second digit.
					if (s.length() > 0
							&regist_phone.getSelectionStart() >0
							) {
						del_phone.setVisibility(View.VISIBLE);
						del_psw.setVisibility(View.GONE);
						del_code.setVisibility(View.GONE);
						if(!String.valueOf(s.charAt(regist_phone.getSelectionStart() - 1)).matches("[0-9]"))
						{
							makeToastContent("输入不符合手机格式");	
							s.delete(regist_phone.getSelectionStart() - 1,
							regist_phone.getSelectionStart());
						}
						if (s.length() > 11) {
							s.delete(regist_phone.getSelectionStart() - 1,
									regist_phone.getSelectionStart());
							makeToastContent("手机号不能大于11位!");
						}
						if(s.length()==11)
						{
							if(s.subSequence(0, s.length()).toString().matches("[1][3578]\\d{9}")){
								regist_phone.clearFocus();
							}else{
								makeToastContent("输入不符合手机格式");
								s.delete(0, s.length());
							}
						}
					} 
					// A cursor at position 0, such as after the field is emptied, hides the phone
					// clear icon.
					if(regist_phone.getSelectionStart()==0)
					{del_phone.setVisibility(View.GONE);}
			}
		});
		regist_validatenum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if (s.length() > 0
						&&regist_validatenum.getSelectionStart()>0) {
					del_code.setVisibility(View.VISIBLE);
					// Over six characters, the one just typed before the cursor is removed.
					if (s.length() > 6) {
						s.delete(regist_validatenum.getSelectionStart() - 1,
								regist_validatenum.getSelectionStart());
						makeToastContent("验证码长度不能大于6位!");	
						}
									
					}
			}
		});
		regist_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(s.length()>0&&regist_password.getSelectionStart()>0)
				{
					del_psw.setVisibility(View.VISIBLE);
					del_code.setVisibility(View.GONE);
					del_phone.setVisibility(View.GONE);
				}
				if(regist_password.getSelectionStart()==0)
				{del_psw.setVisibility(View.GONE);}
			}
		});
		regist_submit = (Button)findViewById(R.id.regist_submit);
		regist_submit.setOnClickListener(submitListener);
		// A second watcher on the code field; besides trimming past six characters it hides the
		// other two clear icons.
		regist_validatenum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if (s.length() > 0
						&&regist_validatenum.getSelectionStart()>0) {
					del_code.setVisibility(View.VISIBLE);
					 del_psw.setVisibility(View.GONE);
					 del_phone.setVisibility(View.GONE);
					if (s.length() > 6) {
						s.delete(regist_validatenum.getSelectionStart() - 1,
								regist_validatenum.getSelectionStart());
						makeToastContent("验证码不能大于6位!");	
						}
							if(regist_validatenum.getSelectionStart()==0)
							{del_code.setVisibility(View.GONE);}
							
		
					}
			}
		});
		regist_sendValidate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sending starts with the registration check; the SMS itself is only requested
				// from ifregistTermination.
				if(checkPhone(regist_phone.getText().toString(), "[1][3578]\\d{9}"))
				{
					regist_sendValidate.setText("短信发送中");
					regist_sendValidate.setTextColor(getResources().getColor(R.color.xianda_system_hint_text_color));
					mHttpHandler = serv.checkIfRegist(mCtx, regist_phone.getText().toString(), ifregistTermination);
				}
			}
		});
	}
	
	/**
	 * 
	 * 图标隐藏
	 * @param showtext 显示的文本框
	 * @param showimg 需要显示的图片
	 * @param hindimg1 需要隐藏的图片1
	 * @param hindimg2 需要隐藏的图片2
	 */
	private void focus_del(final EditText showtext, final ImageView showimg,final ImageView hindimg1,final ImageView hindimg2) {
		// Gaining focus with non-empty text shows this field's clear icon and hides the other two;
		// losing focus or empty text hides it.
		showtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !RegUtils.CheckStringToNull(showtext.getText()
							.toString())) {
						showimg.setVisibility(View.VISIBLE);
						hindimg1.setVisibility(View.GONE);
						hindimg2.setVisibility(View.GONE);
				} else {
					showimg.setVisibility(View.GONE);
				}
			}
		});
	}




	/**
	 * 正则表达式验证手机号的合法性
	 * 11位手机 合法验证
	 */
	private boolean checkPhone(String s, String regExp) {
		// True only for non-empty input of at most 11 characters that wholly matches regExp,
		// otherwise a toast; e.g. the 10-digit "1381234567" passes the length check but fails
		// "[1][3578]\d{9}", which needs 11 digits.
		boolean result = false;
		if (!RegUtils.CheckStringToNull(s)) {
			if (s.length() > 0 && s.length() <= 11) {
				if (s.subSequence(0, s.length()).toString().matches(regExp)) {
					result = true;
				} else {
					makeToastContent("输入不符合手机格式");
				}
			} else {
				makeToastContent("手机号不能大于11位!");
			}
		} else {
			makeToastContent("手机号不能为空!");
		}
		return result;
	}


	/**
	 * 验证码合法性
	 * 正则表达式验证 验证码6位！
	 */
	private boolean checkCode(String s, String regExp) {
		// True only when s has one to six characters and wholly matches regExp; otherwise it
		// toasts and returns false.
		boolean result = false;
		if (s.length() > 0 && s.length() <= 6) {
			if (s.subSequence(0, s.length()).toString().matches(regExp)) {
				result = true;
			} else {
				makeToastContent("验证码格式错误！");
			}
		} else
			makeToastContent("验证码长度不能大于6位");
		return result;
	}
	
	/***
	 * 初始化数据
	 */
	private void initData() {
		// The thread is created here but only started when the last send was between 0 and 60,000
		// ms ago; e.g. 25,400 ms elapsed gives 25 seconds, currTime 35, and a first tick showing
		// "34s".
		valiTimer = new Thread(valitask);
		long time = SharedPrefsUtils.getLong(registCodeTimer);
		Log.i(TAG,""+ (System.currentTimeMillis()-time));
		if(System.currentTimeMillis()-time<60*1000&&System.currentTimeMillis()-time>0)
		{
			currTime -=(int) (System.currentTimeMillis()-time)/1000;
			valiTimer.start();
		}
		// Each field is paired with its own clear icon and the two icons to hide.
		focus_del(regist_phone,del_phone,del_code,del_psw);
		focus_del(regist_password,del_psw,del_code,del_phone);
		focus_del(regist_validatenum,del_code,del_phone,del_psw);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Zeroing currTime and interrupting the thread end the countdown loop; removing all
		// messages stops queued ticks from touching the button after destroy.
		currTime = 0;
		if (valiTimer != null) {
			valiTimer.interrupt();
		}
		mHandler.removeCallbacksAndMessages(null);
	}
	public void doClick(View v){
		// Closes the screen without other action.
		finish();
	}
	
	private void initThread() {
		// A new countdown starts only if the old thread finished or was never started; a running
		// countdown is left as it is, so a second successful send does not start a parallel
		// thread.
		if (valiTimer != null && 
				
				(valiTimer.getState()==Thread.State.TERMINATED
				||
				valiTimer.getState()==Thread.State.NEW
				)
		
		) {
			valiTimer = new Thread(valitask);
			currTime = 60;
			valiTimer.start();
		}
	}

	@Override
	protected Server configServ() {
		// Supplies LoginServ as this screen's Server.
		return new LoginServ();
	}
	public void execback(View v) {
		// Opens LoginActivity and closes this screen.
		startActivity(new Intent(this,LoginActivity.class));
		finish();
	}
	/*
	 * 点击屏幕隐藏键盘
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down outside the focused EditText the keyboard is hidden; the event is
		// still passed to super so normal handling goes on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isHideInput(view, ev)) {
				HideSoftInput(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 
	 * 判断点击位置是否在获得焦点的EditText之外
	 * @param v 当前焦点控件
	 * @param ev 触摸事件
	 * @return
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Strict comparisons count a touch exactly on the edge as outside; e.g. with left 40
			// and width 200, x=100 is inside and the keyboard stays.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击EditText的事件，忽略它
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 
	 * 隐藏键盘
	 * @param token 窗口令牌
	 */
	private void HideSoftInput(IBinder token) {
		// A null window token skips hiding.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void onClick(View v) {
		// Each clear icon empties its own field and hides itself.
		switch(v.getId())
		{
		case R.id.del_phone:
			regist_phone.setText(null);
			del_phone.setVisibility(View.GONE);
			break;
		case R.id.del_code:
			regist_validatenum.setText(null);
			del_code.setVisibility(View.GONE);
			break;
		case R.id.del_psw:
			regist_password.setText(null);
			del_psw.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	public int callBack(Boolean t, int position) {
		// The positional callback does nothing and returns 0.
		return 0;
	}
	@Override
	public Boolean callBack(Boolean t) {
		// Called back through the interface handed to AlreadyRegistDialog: dismisses it, opens
		// LoginActivity and closes this screen.
		AlreadyRegistDialog.getInstance().disMiss();
		startActivity(new Intent(this,LoginActivity.class));
		finish();
		return null;
	}

	
}
