/*
 * Drives an SMS-code login screen. The user types a phone number, requests a code, and submits it.
 * A successful login stores the user, broadcasts to the cart or user tab, and closes the hosting
 * activity. After a code is sent, the send button counts down from 60 s. A worker thread posts one
 * tick a second to a Handler, which changes currTime and the button. currTime, isSamepPhone and
 * valiTimer are shared between them. The send time is kept in SharedPrefs under a key tied to the
 * phone number, so a recreated view resumes the countdown for that number.
 */
package com.fenvalin.activity.tab.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.V4BaseFragment;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.User;
import com.fenvalin.httpEry.Server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgLoginFragment extends V4BaseFragment implements View.OnClickListener {
	private  EditText msg_phone;
	private  EditText msg_code;
	private  Button send_code;
	private  Button login_submit;
	private LinearLayout wx_bind_login;
	private EditText wx_login_name;
	private EditText wx_login_password;
	private EditText re_wx_login_password;
	private EditText login_name;
	private EditText login_password;
	private TextView forget_pwd;
	private String code;
	private String username;
	private LinearLayout login_bg;
	private LinearLayout xianda_login;
	private ImageView del_phone;
	private ImageView del_code;
	/**
	 * Prefix of the SharedPrefs key holding the millisecond time the last code was sent; the phone
	 * number is appended.
	 */
	public static final String resetCodeTimer="com.fenvalin.user.resetpwd.code.";
	public static String resetCodePhone="com.fenvalin.user.resetpwd.phone.";
	private String[] receiver=null;
	/**
	 * Read by the countdown loop, which stops once it is false; set true only after a code was
	 * sent.
	 */
	private boolean isSamepPhone=true;
	private ExecutorService exect= Executors.newSingleThreadExecutor();
	/**
	 * Seconds left on the resend countdown; the worker loops while it is above zero.
	 */
	private int currTime=60;
	/**
	 * Countdown worker; initThread replaces it only when it is unstarted or finished, so a running
	 * countdown is never doubled from there.
	 */
	private Thread valiTimer=null;
	private static final int RESET_TIMER=100;
	private static final int RESET_RESTORE=101;
	/**
	 * Only a DTD_SUCCESS reply records the send time, starts the countdown and returns early. A
	 * failed reply shows the server text. Every path other than success, including isSuccess
	 * false, ends in RESET_RESTORE, which re-enables the button.
	 */
	private TerminationTask<String> validateTermination=new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS==data.getmStat()) {
					//做倒计时
					SharedPrefsUtils.addShare(resetCodeTimer+login_name.getText().toString(),System.currentTimeMillis());
					initThread();
					isSamepPhone=true;
					return;
				}else if (DataResult.DataStatus.DTD_FAILED==data.getmStat()) {
					makeToastContent(RegUtils.handleNull(data.getDataResult()));
				}
			}
			mHandler.sendEmptyMessage(RESET_RESTORE);
		}
	};
	/**
	 * On DTD_SUCCESS the user is stored and a local broadcast goes out. It goes to the cart tab
	 * when the hosting LoginActivity reports from "car", and to the user tab otherwise. Then
	 * "loginflag" is saved as "phone" and the activity closes. With isSuccess false nothing
	 * happens.
	 */
	private TerminationTask<User> Loginwithcodetermination= new TerminationTask<User>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<User> data) {
			if (isSuccess) {
				if(DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())){
					User user=data.getDataResult();
					XiandaApplication.setUser(user);
					LoginActivity login=(LoginActivity) getActivity();
					String from=login.getFrom();
					if(!RegUtils.CheckStringToNull(from)&&"car".equals(from)){
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent().setAction(getResources().getString(R.string.tab_cart_fragment)));
					}else {
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent().setAction(getResources().getString(R.string.tab_user_fragment)));
					}
					SharedPrefsUtils.addShare("loginflag", "phone");
					makeToastContent("快捷登录成功");
					getActivity().finish();
				}else if (DataResult.DataStatus.DTD_FAILED.equals(data.getmStat())) {
					makeToastContent(data.getMsg());
					
				}

			}
		}
	};
	
	//获取验证码时在屏幕上做倒计时
	private Handler mHandler=new Handler(){

		// Runs on the thread that created the handler. RESET_TIMER disables the button and does
		// the decrement the worker loop waits on; the text is updated only while the button is shown.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case RESET_TIMER:
				send_code.setClickable(false);
				--currTime;
				if (send_code.isShown()) {					
					send_code.setTextColor(getResources().getColor(R.color.Gray));
					// Starting from 60, the first tick shows 59s.
					send_code.setText(currTime+"s"+"重发验证码");
				}
				break;
			case RESET_RESTORE:
				send_code.setClickable(true);
				send_code.requestLayout();
				// Through mContext: this message can arrive after the fragment is detached, when
				// getResources() throws.
				send_code.setTextColor(mContext.getResources().getColor(R.color.xianda_system_theme_color_light));
				send_code.setText("获取验证码");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * An empty wrongmsg counts as success: the phone is saved as "userphone", RESUME is broadcast,
	 * and the user's details are fetched by id into userInfoTermination. A non-empty wrongmsg is
	 * shown instead. On isSuccess false both fields are cleared and focus returns to the phone
	 * field.
	 */
	private TerminationTask<User> loginTermination=new TerminationTask<User>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<User> data) {
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
					User tempUser=data.getDataResult();
					if (RegUtils.CheckStringToNull(tempUser.getWrongmsg())) {	
						makeToastContent("登录成功!");
						SharedPrefsUtils.addShare("userphone", login_name.getText().toString().trim());
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("RESUME"));
						//登录成功
							mHttpHandler=serv.getUserInfo(mContext, tempUser.getId(), userInfoTermination);
							
					}else {
						makeToastContent(tempUser.getWrongmsg());
					}
					
				}
			}else {
				makeToastContent("登录失败!");
				//登录失败
				login_password.setText("");
				login_name.setText("");
				login_name.requestFocus();
				
			}
		}
	};
	/**
	 * Second step after password login: marks the fetched user as a phone login, stores it,
	 * broadcasts the user-tab action and RESUME, then closes the activity.
	 */
	private TerminationTask<User> userInfoTermination=new TerminationTask<User>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<User> data) {
			if (isSuccess) {
				if (DataResult.DataStatus.DTD_SUCCESS==data.getmStat()) {
					User user=data.getDataResult();
					user.setLoginflag("phone");
					XiandaApplication.setUser(user);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent().setAction(getResources().getString(R.string.tab_user_fragment)));
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("RESUME"));
					getActivity().finish();
				}
			}
		}
	};
	/**
	 * Only reads currTime, which the handler decrements, so the loop ends once enough ticks have
	 * been handled or isSamepPhone turns false. Either way it finishes by restoring the button.
	 */
	private Runnable valitask=new Runnable() {
		
		@Override
		public void run() {
			while (currTime>0&&isSamepPhone) {
				mHandler.sendEmptyMessage(RESET_TIMER);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.sendEmptyMessage(RESET_RESTORE);
		}
	};
	public static MsgLoginFragment newInstance(int page){
		Bundle args = new Bundle();
		// Page index for the caller, stored under "pagenum".
		args.putInt("pagenum", page);
		MsgLoginFragment login=new MsgLoginFragment();
		login.setArguments(args);
		return login;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.msg_login_fragment, null);
		initview_loginwithcode(view);
		// Created unstarted so that initThread, which accepts the NEW state, can later replace it.
		valiTimer=new Thread(valitask);
		// The key uses the phone restored from "userphone", so a countdown resumes only for that
		// same number.
		long time=SharedPrefsUtils.getLong(resetCodeTimer+login_name.getText().toString());//上一次记录的时间
		Log.i(TAG, ""+(System.currentTimeMillis()-time));
		// Resumes a countdown begun less than 60 s ago. For example, 15,400 ms elapsed gives 60 -
		// 15400/1000 = 45 seconds left. A zero or negative difference starts nothing.
		if (System.currentTimeMillis()-time < 60000&&(System.currentTimeMillis()-time)>0) {
			currTime=currTime-(int)(System.currentTimeMillis()-time)/1000;
			valiTimer.start();
		}
		return view;
	}
	
	private void checkLoginName() {
		login_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("TAG", "光标位置loginname"+login_name.getSelectionStart());
				if(s.length()>0&&login_name.getSelectionStart()>0){
					del_phone.setVisibility(View.VISIBLE);
					del_code.setVisibility(View.GONE);
					// Checks the character just before the cursor, so a non-digit typed anywhere
					// is removed. Each delete edits the Editable, which runs this watcher again.
					if (!( String.valueOf(s.charAt(login_name.getSelectionStart()-1))).matches("[0-9]")) {
						ToastUtils.showShortToast(getActivity(), "输入不符合手机格式");
						s.delete(login_name.getSelectionStart()-1,login_name.getSelectionStart());
					}
					// A twelfth character is dropped at the cursor, keeping the number at most 11
					// long.
					if (s.length()>11) {
						s.delete(login_name.getSelectionStart()-1,login_name.getSelectionStart());
						ToastUtils.showShortToast(getActivity(), "手机号不能大于11位");
					}
					// At exactly 11 characters the number must be 1 followed by 3, 5, 7 or 8 and
					// nine digits. For example, 13812345678 keeps the text and drops focus, while
					// 12812345678 empties the field.
					if (s.length()==11) {
						if(!s.subSequence(0, s.length()).toString().matches("[1][3578]\\d{9}")){
							ToastUtils.showShortToast(getActivity(), "输入不符合手机格式");
							s.delete(0,s.length());
							return;
						}else {
							login_name.clearFocus();
						}
					}
					if (!RegUtils.CheckStringToNull(login_name.getText().toString())) {
						del_phone.setVisibility(View.VISIBLE);
					}
					
				}else if (login_name.getSelectionStart()==0) {
					del_phone.setVisibility(View.GONE);
				}

			}
		});
	}

	private void initview_loginwithcode(View view) {
		login_name=(EditText)view.findViewById(R.id.msg_phone);
		msg_code=(EditText)view.findViewById(R.id.msg_code);
		send_code=(Button)view.findViewById(R.id.fragment_send_code);
		login_submit=(Button)view.findViewById(R.id.login_submit);
		wx_bind_login=(LinearLayout)view.findViewById(R.id.wx_bind_login);
		del_phone=(ImageView) view.findViewById(R.id.del_phone);
		del_code=(ImageView) view.findViewById(R.id.del_code);
		// The watcher is attached before the saved "userphone" is set, so the restored text also
		// passes through it.
		checkLoginName();
		login_name.setText(SharedPrefsUtils.getString("userphone"));
		del_phone.setOnClickListener(this);
		del_code.setOnClickListener(this);
		send_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phonename=login_name.getText().toString().trim();

				if (checkPhone(phonename,"[1][3578]\\d{9}")){
					// The button stays disabled in a sending state until validateTermination
					// either starts the countdown or restores it.
					v.setClickable(false);
					v.setPressed(true);
					((Button)v).setTextColor(getResources().getColor(R.color.xianda_system_hint_text_color));
					((Button)v).setText("短信发送中");

					mHttpHandler=serv.getNewValidate(mContext,login_name.getText().toString(), validateTermination);

				}


			}
		});
		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phonename=login_name.getText().toString().trim();
				String codenum=msg_code.getText().toString();
				// Only emptiness of the code is checked before it is sent with the trimmed phone.
				if (RegUtils.CheckStringToNull(codenum)) {
					makeToastContent("请填写验证码");
				}else {
					mHttpHandler=serv.loginWithCode(mContext, codenum, phonename, Loginwithcodetermination);
				}
			}
		});
		// This focus listener and the one below show the clear icon of whichever field gains focus
		// with text and hide the other icon.
		msg_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus&&!RegUtils.CheckStringToNull(msg_code.getText().toString())) {
					del_code.setVisibility(View.VISIBLE);
					del_phone.setVisibility(View.GONE);
				}
			}
		});
		login_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus&&!RegUtils.CheckStringToNull(login_name.getText().toString())) {
					del_phone.setVisibility(View.VISIBLE);
					del_code.setVisibility(View.GONE);
				}
			}
		});
		msg_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0&&msg_code.getSelectionStart()>0){
					del_code.setVisibility(View.VISIBLE);
					del_phone.setVisibility(View.GONE);
					// Caps the code at 6 characters by removing the one before the cursor.
					if (s.length()>0&&s.length()>6) {
						s.delete(msg_code.getSelectionStart()-1,msg_code.getSelectionStart());
						makeToastContent("验证码长度不能大于6位");
					}
				}
				// Cursor at position 0 hides the code clear icon whatever the length.
				if (msg_code.getSelectionStart()==0) {
					del_code.setVisibility(View.GONE);
				}
			}
		});

	}
	/**
	 * Returns true only when the phone is 1 to 11 characters long and matches regExp; each
	 * rejection shows its own toast. With the phone pattern, a 10-digit number passes the length
	 * test but fails the match.
	 */
	private boolean checkPhone(String phone,String regExp) {
		boolean flag=false;
		if (RegUtils.CheckStringToNull(phone)) {
			makeToastContent("手机号不能为空!");
		}else if (phone.length()>0&&phone.length()<=11) {
			if (!phone.subSequence(0, phone.length()).toString().matches(regExp)) {
				makeToastContent("输入不符合手机格式");
			} else {
				flag= true;

			}
		}else {
			makeToastContent("手机号不能大于11位!");
		}
		return flag;
	}

	/**
	 * Starts a fresh 60 s countdown only when the worker is unstarted or finished. While one is
	 * running, another successful send leaves it counting.
	 */
	private void initThread(){
		if(valiTimer!=null&&(valiTimer.getState()==Thread.State.TERMINATED||valiTimer.getState()==Thread.State.NEW))
		{
			valiTimer=new Thread(valitask);
			currTime=60;
			valiTimer.start();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Zero fails the loop condition, and the interrupt wakes the worker from sleep, so it
		// exits at once and posts RESET_RESTORE.
		currTime=0;
		if (valiTimer!=null) {
			valiTimer.interrupt();
		}
	}
	@Override
	protected Server configServ() {
		return new LoginServ();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.del_phone:
				login_name.setText(null);
				del_phone.setVisibility(View.GONE);
				break;
			case R.id.del_code:
				// The code field is cleared, and its icon hidden, only when it holds text.
				if (!RegUtils.CheckStringToNull(msg_code.getText().toString())) {
					msg_code.setText(null);
					del_code.setVisibility(View.GONE);
				}
				break;
		}
	}
}
