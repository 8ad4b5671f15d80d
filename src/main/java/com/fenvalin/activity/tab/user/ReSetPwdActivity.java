/*
 * Runs the phone-based password reset screen, where the user enters a phone number, asks for an
 * SMS code, then submits the code with a new password. A successful code request stores the send
 * time and the number in shared preferences, under keys built from the number. Those records let
 * the 60-second resend countdown resume when the screen reopens or the same number is typed again.
 * The countdown runs on a background thread that posts messages to mHandler, which updates the
 * send button. currTime and isSamepPhone are shared by that thread, the handler and the phone
 * watcher.
 */
package com.fenvalin.activity.tab.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.BaseActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Server;

public class ReSetPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Loop condition of the countdown thread; the phone watcher clears it when the typed number
	 * differs from the stored one, which stops the countdown.
	 */
	private boolean isSamepPhone = true;

	private String code;
	private String oldphone;
	private String title;
	private TextView regist_title;
	/**
	 * Seconds left before a new code may be requested; the handler lowers it on each tick, and it
	 * is set back to 60 or reduced by the time already elapsed.
	 */
	private int currTime = 60;
	/**
	 * The phone number is appended to these prefixes, so each number keeps its own saved number
	 * and send time.
	 */
	public static String resetCodePhone = "com.fenvalin.user.resetpwd.phone.";
	public static final String resetCodeTimer = "com.fenvalin.user.resetpwd.code.";
	private LinearLayout reset_pwd_bg;
	private Button reset_submit;
	private View show_pwd;
	private boolean PwdIsShow = false;
	private EditText reset_password;
	private Button reset_sendValidate;
	private EditText reset_validatenum;
	private EditText reset_phone;
	private ImageView del_phone;
	private ImageView del_psw;
	private ImageView del_code;
	private static final int RESET_TIMER = 100;
	private static final int RESET_RESTORE = 101;

	private TerminationTask<String> validateTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			// The isSuccess check comes first because a failed request delivers null data; any
			// failure re-enables the send button through RESET_RESTORE.
			if (isSuccess && DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
				// The send time saved here is what initData and the phone watcher compare against
				// to resume the countdown.
				SharedPrefsUtils.addShare(resetCodeTimer + reset_phone.getText().toString(), System.currentTimeMillis());
				initThread();
				code = data.getDataResult();
				isSamepPhone = true;
				SharedPrefsUtils.addShare(resetCodePhone + reset_phone.getText().toString().trim(), reset_phone
						.getText().toString().trim());
			} else {
				mHandler.sendEmptyMessage(RESET_RESTORE);
			}
		}
	};
	private TerminationTask<String> resetPwdTermination = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				makeToastContent("修改密码成功");
				finish();
			} else {
				if (data != null)
					makeToastContent(data.getDataResult());
			}

		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case RESET_TIMER:
				reset_sendValidate.setClickable(false);
				reset_sendValidate.setTextColor(getResources().getColor(R.color.LightGray));
				// Pre-decrement means the first tick after a reset to 60 shows 59, and the
				// thread's loop ends once ticks bring it to 0.
				reset_sendValidate.setText((--currTime) + "s重发验证码");
				break;
			case RESET_RESTORE:
				reset_sendValidate.setClickable(true);
				reset_sendValidate.requestLayout();
				reset_sendValidate.setTextColor(getResources().getColor(R.color.xianda_system_theme_color));
				reset_sendValidate.setText("获取验证码");
				break;
			}
		};
	};
	private Thread valiTimer = null;

	// Ticks the resend countdown once per second while the phone number is unchanged
	private Runnable valitask = new Runnable() {
		@Override
		public void run() {
			while (currTime > 0 && isSamepPhone) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView prefills the phone before initData reads it to resume the countdown, and before
		// initEvent adds the watchers, so the prefill does not trigger them.
		initView();
		initData();
		initEvent();
		title = getIntent().getStringExtra("Fix");
		regist_title.setText(title);

	}

	private void initView() {
		setContentView(R.layout.activity_forget_pwd);
		reset_submit = (Button) findViewById(R.id.reset_submit);
		show_pwd = findViewById(R.id.show_pwd);
		reset_password = (EditText) findViewById(R.id.reset_password);
		reset_sendValidate = (Button) findViewById(R.id.reset_sendValidate);
		reset_validatenum = (EditText) findViewById(R.id.reset_validatenum);
		reset_phone = (EditText) findViewById(R.id.reset_phone);
		reset_pwd_bg = (LinearLayout) findViewById(R.id.reset_pwd_bg);
		del_phone = (ImageView) findViewById(R.id.del_phone);
		del_psw = (ImageView) findViewById(R.id.del_psw);
		del_code = (ImageView) findViewById(R.id.del_code);
		del_code.setOnClickListener(this);
		regist_title = (TextView) findViewById(R.id.regist_title);
		del_phone.setOnClickListener(this);
		del_psw.setOnClickListener(this);

		if (!RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getPhone()))
			reset_phone.setText(XiandaApplication.getUser_2().getPhone());
	}

	private void initData() {

		valiTimer = new Thread(valitask);

		// Elapsed milliseconds since the last code for this number; only a value strictly between
		// 0 and 60000 resumes the countdown.
		long time = SharedPrefsUtils.getLong(resetCodeTimer + reset_phone.getText().toString());
		Log.i(TAG, System.currentTimeMillis() - time + "");

		if (System.currentTimeMillis() - time < 60 * 1000 && System.currentTimeMillis() - time > 0) {
			// Example: a code sent 25 s ago gives 25000 ms, so currTime becomes 60 - 25 = 35 and
			// the first tick shows 34.
			currTime -= (int) (System.currentTimeMillis() - time) / 1000;
			valiTimer.start();
		}
		// Each call passes a field, its own clear icon, then the two icons to hide when it gains
		// focus.
		focus_del(reset_phone, del_phone, del_code, del_psw);
		focus_del(reset_password, del_psw, del_code, del_phone);
		focus_del(reset_validatenum, del_code, del_phone, del_psw);
	}

	private void initEvent() {
		((RelativeLayout) show_pwd.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PwdIsShow) {
					PwdIsShow = false;
					reset_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					PwdIsShow = true;
					reset_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back at the end of the text after the input type changes.
				reset_password.setSelection(reset_password.getText().length());
			}
		});
		reset_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Acts only when there is text and the cursor is past its start, because the
				// checks below read the character just before the cursor.
				if (s.length() > 0 & reset_phone.getSelectionStart() > 0) {
					del_phone.setVisibility(View.VISIBLE);
					del_psw.setVisibility(View.GONE);
					del_code.setVisibility(View.GONE);
					// A non-digit just typed is removed again; editing the Editable here calls
					// this watcher once more with the shortened text.
					if (!String.valueOf(s.charAt(reset_phone.getSelectionStart() - 1)).matches("[0-9]")) {
						makeToastContent("输入不符合手机格式");
						s.delete(reset_phone.getSelectionStart() - 1, reset_phone.getSelectionStart());
					}
					if (s.length() > 11) {
						s.delete(reset_phone.getSelectionStart() - 1, reset_phone.getSelectionStart());
						makeToastContent("手机号不能大于11位!");
					}

					// An 11-digit number must be 1, then 3, 5, 7 or 8, then nine digits:
					// 13812345678 passes and the field loses focus, while 12812345678 clears the
					// whole field.
					if (s.length() == 11) {

						if (s.subSequence(0, s.length()).toString().matches("[1][3578]\\d{9}"))
							reset_phone.clearFocus();

						else {
							makeToastContent("输入不符合手机格式");
							s.delete(0, s.length());
						}
					}
				}
				if (reset_phone.getSelectionStart() == 0)
					del_phone.setVisibility(View.GONE);

				// A stored value exists only for a number that has already had a code sent, so a
				// mismatch stops the countdown and re-enables the button.
				oldphone = SharedPrefsUtils.getString(resetCodePhone + s.toString());

				LogUtils.d(TAG, oldphone + "," + s.toString());
				if (!s.toString().equalsIgnoreCase(oldphone)) {
					reset_sendValidate.setClickable(true);
					isSamepPhone = false;
					mHandler.sendEmptyMessage(RESET_RESTORE);
				} else {
					reset_sendValidate.setClickable(false);
					long time = SharedPrefsUtils.getLong(resetCodeTimer + reset_phone.getText().toString());
					Log.i(TAG, System.currentTimeMillis() - time + "");
					if (s.toString().length() == 11) {
						// A Thread cannot be started twice, so each resume builds a new one from
						// the same Runnable.
						valiTimer = new Thread(valitask);
						currTime = 60;

						// Same number within 60 s resumes with the remaining seconds; an older
						// send re-enables the button.
						if (System.currentTimeMillis() - time < 60 * 1000 && System.currentTimeMillis() - time > 0) {
							currTime -= (int) (System.currentTimeMillis() - time) / 1000;
							isSamepPhone = true;
							valiTimer.start();
						} else {
							reset_sendValidate.setClickable(true);
						}
					}
				}
			}
		});
		reset_validatenum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0 & reset_validatenum.getSelectionStart() > 0) {
					del_code.setVisibility(View.VISIBLE);
					del_phone.setVisibility(View.GONE);
					del_psw.setVisibility(View.GONE);
					// Caps the code at six characters by removing the one just typed.
					if (s.length() > 6) {
						s.delete(reset_validatenum.getSelectionStart() - 1, reset_validatenum.getSelectionStart());
						makeToastContent("验证码长度不能大于6位!");
					}
				}
			}
		});
		reset_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0 & reset_password.getSelectionStart() > 0) {
					del_psw.setVisibility(View.VISIBLE);
				}
			}
		});
		reset_sendValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = reset_phone.getText().toString().trim();
				if (checkPhone(phone, "[1][3578]\\d{9}")) {
					// The button stays disabled until validateTermination either starts the
					// countdown or restores it.
					v.setClickable(false);
					((Button) v).setTextColor(getResources().getColor(R.color.LightGray));
					((Button) v).setText("短信发送中");
					mHttpHandler = serv.getNewValidate(mCtx, phone, validateTermination);
				}
			}
		});
		reset_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = reset_phone.getText().toString().trim();
				String code = reset_validatenum.getText().toString();
				// Submitting needs a valid phone, a non-empty code and a password of at least six
				// characters; the phone is trimmed, the code and password are sent as typed.
				if (!checkPhone(phone, "[1][3578]\\d{9}"))
					return;
				if (RegUtils.CheckStringToNull(code)) {
					makeToastContent("请填写验证码");
					return;
				}

				String password = reset_password.getText().toString();
				if (password.length() < 6)
					makeToastContent("密码长度不能少于6位");
				else
					mHttpHandler = serv.resetPwd(mCtx, phone, code, password,
							resetPwdTermination);
			}
		});
	}

	private void startValiable() {
		long time = SharedPrefsUtils.getLong(resetCodeTimer + reset_phone);
		valiTimer = new Thread(valitask);

		if (System.currentTimeMillis() - time > 60 * 1000 || System.currentTimeMillis() < 0) {
			return;
		}

	}

	private void focus_del(final EditText showtext, final ImageView showimg, final ImageView hindimg1,
			final ImageView hindimg2) {
		// With focus and non-empty text the field's clear icon shows and the other two hide;
		// otherwise its own icon hides.
		showtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !RegUtils.CheckStringToNull(showtext.getText().toString())) {
					showimg.setVisibility(View.VISIBLE);
					hindimg1.setVisibility(View.GONE);
					hindimg2.setVisibility(View.GONE);
				} else
					showimg.setVisibility(View.GONE);
			}
		});
	}

	private void initThread() {
		// A fresh countdown starts only when no countdown thread is running, that is when the
		// current one is NEW or TERMINATED.
		if (valiTimer != null
				&& (valiTimer.getState() == Thread.State.TERMINATED || valiTimer.getState() == Thread.State.NEW)) {
			valiTimer = new Thread(valitask);
			currTime = 60;
			valiTimer.start();
		}
	}

	public void execback(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Zeroing currTime and interrupting ends the thread's loop, and removing queued messages
		// drops ticks still waiting for the views.
		currTime = 0;
		if (valiTimer != null) {
			valiTimer.interrupt();
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected Server configServ() {
		return new LoginServ();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del_phone:
			// Setting null empties the field, which also runs its text watcher.
			reset_phone.setText(null);
			del_phone.setVisibility(View.GONE);
			break;
		case R.id.del_code:
			reset_validatenum.setText(null);
			del_code.setVisibility(View.GONE);
			break;
		case R.id.del_psw:

			reset_password.setText(null);
			del_psw.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Empty text gives the empty-phone toast, 1 to 11 characters are matched against regExp,
	 * longer text gives the too-long toast; for example, a 10-digit number fails the match.
	 */
	private boolean checkPhone(String text, String regExp) {

		boolean flag = false;
		if (RegUtils.CheckStringToNull(text))
			makeToastContent("手机号不能为空!");
		else if (text.length() > 0 && text.length() <= 11) {
			if (!text.subSequence(0, text.length()).toString().matches(regExp)) {
				makeToastContent("输入不符合手机格式");
			} else
				flag = true;
		} else
			makeToastContent("手机号不能大于11位!");
		return flag;

	}

	private boolean checkCode(String text, String regExp) {
		boolean flag = false;
		if (text.length() > 0 && text.length() <= 6) {
			if (!text.subSequence(0, text.length()).toString().matches(regExp)) {
				makeToastContent("验证码格式错误！");
			} else
				flag = true;
		} else
			makeToastContent("验证码长度不能大于6位!");
		return flag;
	}
}
