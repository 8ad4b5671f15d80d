/*
 * Runs the phone-number and password login screen. Listeners on the two input fields filter what
 * can be typed into the phone field and make sure at most one clear icon shows at a time. Pressing
 * submit first asks the server whether the number is registered; ifregistTermination then sends
 * the login request, loginTermination saves the phone and login flag and requests the full
 * profile, and userInfoTermination stores the user, broadcasts which tab to open and finishes the
 * hosting activity. A background countdown (valitask) only posts messages, and mHandler applies
 * them to the code button on the handler's thread.
 */
package com.fenvalin.activity.tab.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginFragment extends V4BaseFragment implements View.OnClickListener {
	private EditText login_name;
	private EditText login_password;
	private Button login_submit;
	private TextView forget_pwd;
	/**
	 * 删除图标
	 */
	private ImageView del_phone;
	private ImageView del_pwd;
	/**
	 * Prefix for a preference key; the phone number is appended, and the value saved under it is
	 * that same trimmed number.
	 */
	public static String resetCodePhone = "com.fenvalin.user.resetpwd.phone.";
	/**
	 * Prefix for a preference key; the phone number is appended, and validateTermination saves the
	 * time of the code request under it.
	 */
	public static final String resetCodeTimer = "com.fenvalin.user.resetpwd.code.";
	/**
	 * 验证码
	 */
	private EditText msg_code;
	/**
	 * 登录界面微信绑定按钮
	 */
	private LinearLayout wx_bind_login;
	/**
	 * 绑定帐号
	 */
	private EditText wx_login_name;

	private EditText wx_login_password;
	private EditText re_wx_login_password;

	private LinearLayout login_bg;
	private LinearLayout xianda_login;

	/**
	 * 验证码
	 */
	private Button send_code;

	private String username;
	private String code;
	private EditText msg_phone;
	private String[] receiver = null;
	/**
	 * 倒计时是否继续
	 */
	private boolean isSamepPhone = true;
	private ExecutorService exect = Executors.newSingleThreadExecutor();
	/**
	 * RESET_TIMER makes mHandler lower the countdown and show it on the code button; RESET_RESTORE
	 * makes the button clickable again.
	 */
	private static final int RESET_TIMER = 100;
	private static final int RESET_RESTORE = 101;

	/**
	 * Seconds left in the code countdown. initThread sets it back to 60, mHandler lowers it on its
	 * own thread, and valitask reads it from the background thread.
	 */
	private int currTime = 60;
	private Thread valiTimer = null;

	/**
	 * Stores the page index under "pagenum" in the fragment arguments before returning the new
	 * instance.
	 */
	public static LoginFragment newInstance(int curre) {
		Bundle args = new Bundle();
		args.putInt("pagenum", curre);
		LoginFragment lf = new LoginFragment();
		lf.setArguments(args);
		return lf;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Looks up every widget in the inflated layout. It then fills the phone field with the number
	 * that loginTermination saved under "userphone" after the last successful login, and attaches
	 * all listeners.
	 */
	private void initview(View viewpager) {
		// 登录页
		del_phone = (ImageView) viewpager.findViewById(R.id.del_phone);
		del_pwd = (ImageView) viewpager.findViewById(R.id.del_psw);
		login_name = (EditText) viewpager.findViewById(R.id.login_name);
		login_password = (EditText) viewpager
				.findViewById(R.id.login_password);// 密码
		login_submit = (Button) viewpager.findViewById(R.id.login_submit);
		forget_pwd = (TextView) viewpager.findViewById(R.id.forget_pwd);
		wx_bind_login = (LinearLayout) viewpager
				.findViewById(R.id.wx_bind_login);
		// 微信登录
		wx_login_name = (EditText) viewpager.findViewById(R.id.wx_login_name);
		forget_pwd = (TextView) viewpager.findViewById(R.id.forget_pwd);
		wx_login_password = (EditText) viewpager
				.findViewById(R.id.wx_login_password);
		re_wx_login_password = (EditText) viewpager
				.findViewById(R.id.re_wx_login_password);
		login_name.setText(SharedPrefsUtils.getString("userphone"));
		forget_pwd.setOnClickListener(new View.OnClickListener() {
			/**
			 * 忘记密码
			 */
			@Override
			public void onClick(View v) {

				Intent it = new Intent(getActivity(), ReSetPwdActivity.class);
				it.putExtra("Fix", "忘记密码");
				startActivity(it);
			}
		});
		del_phone.setOnClickListener(this);
		del_pwd.setOnClickListener(this);
		// This call must come after the lookups above, because it adds listeners to login_name and
		// login_password.
		checkLoginName();
		login_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login_submit.setPressed(true);
				String username = login_name.getText().toString();
				String password = login_password.getText().toString();
				// If RegUtils flags a field, that field is cleared and focused and nothing is
				// sent. The username is checked before the password.
				if (RegUtils.CheckStringToNull(username)) {
					makeToastContent("请输入正确的用户名!");
					login_name.requestFocus();
					login_name.setText("");
				} else if (RegUtils.CheckStringToNull(password)) {
					makeToastContent("请输入正确的密码!");
					login_password.requestFocus();
					login_password.setText("");
				} else {
					v.setPressed(true);
					// 验证用户是否注册
					mHttpHandler = serv.checkIfRegist(mContext, username,
							ifregistTermination);
				}
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View viewpager = inflater.inflate(R.layout.login_fragment, null);
		initview(viewpager);
		return viewpager;


	}

	/**
	 * Keeps at most one clear icon visible: focusing or editing a non-empty field shows its icon
	 * and hides the other one.
	 */
	private void checkLoginName() {
		login_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					if (!RegUtils.CheckStringToNull(login_name.getText()
								.toString())) {
						del_phone.setVisibility(View.VISIBLE);
						del_pwd.setVisibility(View.GONE);
					}
				}

			}
		});
		login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!RegUtils.CheckStringToNull(login_password.getText()
							.toString())) {
						del_pwd.setVisibility(View.VISIBLE);
						del_phone.setVisibility(View.GONE);
					}
				}

			}
		});
		login_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit to the phone field. Each s.delete call changes the text
				// again, so this watcher runs again on the shorter text.
				boolean Sta_b = s.length() > 0;
				boolean Sta_u = login_name.getSelectionStart() > 0;
				if (Sta_b & Sta_u) {
					del_phone.setVisibility(View.VISIBLE);
					del_pwd.setVisibility(View.GONE);
					// The character just before the cursor must be a digit, or it is removed.
					// Example: typing "13a" leaves "13".
					String lastString = String.valueOf(s.charAt(login_name.getSelectionStart() - 1));
					if(!lastString.matches("[0-9]")) {
						ToastUtils.showShortToast(getActivity(),
								"输入不符合手机格式");
						s.delete(login_name.getSelectionStart() - 1,login_name.getSelectionStart());
					}
					// A twelfth character is removed at the cursor, which keeps the number at 11
					// characters or fewer.
					if(s.length() > 11) {
						s.delete(login_name.getSelectionStart() - 1,login_name.getSelectionStart());
						ToastUtils.showShortToast(getActivity(),
								"手机号不能大于11位");
					}
					if(s.length() == 11) {
						// A full 11-character number must be a 1, then one of 3, 5, 7 or 8, then
						// nine digits. "13812345678" passes and the field loses focus;
						// "12812345678" empties the field.
						if(!s.subSequence(0, s.length()).toString().matches("[1][3578]\\d{9}")) {
							ToastUtils.showShortToast(getActivity(),
									"输入不符合手机格式");
							s.delete(0, s.length());
							return;
						}
						login_name.clearFocus();
					}
				}
				// A cursor at position 0, for example after the field is cleared, hides the phone
				// clear icon.
				if (login_name.getSelectionStart() == 0) {
					del_phone.setVisibility(View.GONE);
				}
			}
		});
		login_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Unlike the phone watcher, this one only switches the icons and never changes the
			// password text.
			@Override
			public void afterTextChanged(Editable s) {

				boolean Sta_b = s.length() > 0;
				boolean Sta_u = login_password.getSelectionStart() > 0;
				if (Sta_b & Sta_u) {
					del_pwd.setVisibility(View.VISIBLE);
					del_phone.setVisibility(View.GONE);
				}
				if (login_password.getSelectionStart() == 0) {
					del_pwd.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Builds a new countdown thread only when a thread object already exists and has not started
	 * or has ended. This keeps two countdowns from running at once. currTime is reset to 60 before
	 * the new thread starts.
	 */
	private void initThread() {
		if (valiTimer != null) {
			if (valiTimer.getState() == Thread.State.TERMINATED
					|| valiTimer.getState() == Thread.State.NEW) {
				valiTimer = new Thread(valitask);
				currTime = 60;
				valiTimer.start();
			}
		}
	}

	/**
	 * Handles the registration check. The result string is parsed as JSON and its "type" field
	 * picks the branch. A network failure (issucced false), any other type, or a JSON error shows
	 * nothing to the user.
	 */
	private TerminationTask<String> ifregistTermination = new TerminationTask<String>() {

		@Override
		public void onTermination(boolean issucced, DataResult<String> sr) {
			if (issucced) {
				if (DataResult.DataStatus.DTD_SUCCESS.equals(sr.getmStat())) {
					String registdata = sr.getDataResult();
					JSONObject json;
					try {
						json = new JSONObject(registdata);
						// Types "1" and "2" send the login with the field values as they are now;
						// the result goes to loginTermination.
						if("1".equals(json.getString("type")) || "2".equals(json.getString("type"))) {
							mHttpHandler = serv.login(mContext,
									login_name.getText().toString(), login_password
											.getText().toString(), loginTermination);
							try {
								// Pauses whatever thread runs this callback for one second after
								// the login request is issued.
								Thread.sleep(1000);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
						}
						// Type "3" means the number is not registered, and the user is told to use
						// quick login instead.
						if("3".equals(json.getString("type"))) {
							makeToastContent("该用户未注册，请使用快捷登录");
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				} else if (DataResult.DataStatus.DTD_FAILED.equals(sr.getmStat())) {
					makeToastContent(RegUtils.handleNull(sr.getDataResult()));

				}

			}

		}
	};
	/**
	 * 登录获取验证码
	 */
	private TerminationTask<String> validateTermination = new TerminationTask<String>() {
		// 登录获取验证码
		@Override
		public void onTermination(boolean issucced, DataResult<String> sr) {
			// On success, saves the request time and phone under the prefixed keys, restarts the
			// countdown and sets isSamepPhone to true so the loop keeps running. On failure, shows
			// the server text and sends RESET_RESTORE.
			if (issucced && DataResult.DataStatus.DTD_SUCCESS == sr.getmStat()) {
				SharedPrefsUtils.addShare(resetCodeTimer
						+ login_name.getText().toString(), System.currentTimeMillis());
				initThread();// 初始化倒计时
				isSamepPhone = true;
				// 存储当下获取的验证码所属手机号
				SharedPrefsUtils.addShare(resetCodePhone
						+ login_name.getText().toString().trim(), login_name
						.getText().toString().trim());
			} else {
				makeToastContent(sr.getDataResult());
				mHandler.sendEmptyMessage(RESET_RESTORE);// 获取验证码失败:初始化控件
			}

		}
	};
	// 更新UI
	private android.os.Handler mHandler = new android.os.Handler() {

		public void dispatchMessage(android.os.Message msg) {
			// The switch below runs after the normal dispatch, which still reaches any
			// handleMessage or callback.
			super.dispatchMessage(msg);
			switch (msg.what) {
				case RESET_TIMER:
					send_code.setClickable(false);
					if (send_code.isShown()) {
						send_code.setTextColor(getResources().getColor(R.color.Gray));
						// The pre-decrement means the first tick from 60 shows "59s". currTime is
						// lowered only here, and only while the button is on screen.
						send_code.setText(--currTime + "s重发验证码");
					}
					break;
				case RESET_RESTORE:
					send_code.setClickable(true);
					send_code.requestLayout();
					send_code.setTextColor(getResources().getColor(R.color.xianda_system_theme_color_light));
					send_code.setText("获取验证码");
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Sets the user's login flag to "phone" and stores the user in XiandaApplication. It then
	 * broadcasts the cart tab action if the activity's from value is "car", or the user tab action
	 * otherwise (including an empty from), and finishes the activity.
	 */
	private TerminationTask<User> userInfoTermination = new TerminationTask<User>() {

		@Override
		public void onTermination(boolean issucced, DataResult<User> sr) {
			if (issucced) {
				if (DataResult.DataStatus.DTD_SUCCESS == sr.getmStat()) {
					User user = sr.getDataResult();
					user.setLoginflag("phone");
					XiandaApplication.setUser(user);

					// 是否直接到购物车页面
					LoginActivity activity = (LoginActivity) getActivity();
					String from = activity.getFrom();
					if (RegUtils.CheckStringToNull(from)) {

						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(
										new Intent()
												.setAction(getResources()
														.getString(
																R.string.tab_user_fragment)));
					} else {
						if ("car".equals(from)) {// 直接到购物车界面
							LocalBroadcastManager.getInstance(mContext)
									.sendBroadcast(
											new Intent()
													.setAction(getResources()
															.getString(
																	R.string.tab_cart_fragment)));
						} else {
							LocalBroadcastManager.getInstance(mContext)
									.sendBroadcast(
											new Intent()
													.setAction(getResources()
															.getString(
																	R.string.tab_user_fragment)));
						}
					}

					getActivity().finish();
				}
			}

		}
	};

	/**
	 * 延时验证码发送计时
	 */
	private Runnable valitask = new Runnable() {

		@Override
		public void run() {

			// Sends one RESET_TIMER about every second while time remains and isSamepPhone holds.
			// The loop does not lower currTime itself; it stops only because mHandler lowers it or
			// because isSamepPhone is cleared. RESET_RESTORE is sent when the loop ends.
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

	/**
	 * 登录 Termination
	 */
	private TerminationTask<User> loginTermination = new TerminationTask<User>() {

		@Override
		public void onTermination(boolean issucced, DataResult<User> sr) {
			// On success, shows a toast, saves the trimmed phone (initview reads it back) and the
			// "phone" login flag, and broadcasts "RESUME". It then requests the profile using the
			// returned user's id. On failure, shows the server message, or a default text if that
			// message is empty.
			if (issucced) {
				if (DataResult.DataStatus.DTD_SUCCESS.equals(sr.getmStat())) {
					User tempUser = sr.getDataResult();
					makeToastContent("登录成功!");
					SharedPrefsUtils.addShare("userphone", login_name.getText()
							.toString().trim());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							new Intent("RESUME"));
					SharedPrefsUtils.addShare("loginflag", "phone");
					mHttpHandler = serv.getUserInfo(mContext, tempUser.getId(), userInfoTermination);

				} else if (DataResult.DataStatus.DTD_FAILED.equals(sr.getmStat())) {
					if(!RegUtils.CheckStringToNull(sr.getMsg())) {
						makeToastContent(sr.getMsg());
					} else {
						makeToastContent("登录失败!");
					}
				}
				login_name.requestFocus();
			}
			// The button press state is cleared after every response, including network failures.
			login_submit.setPressed(false);
		}
	};

	/**
	 * 返回LoginServ的实例
	 */
	@Override
	protected Server configServ() {
		// Supplies the LoginServ that carries out this fragment's requests.
		return new LoginServ();
	}

	@Override
	public void onClick(View v) {
		// Each clear icon empties its own field and hides itself.
		switch (v.getId()) {
			case R.id.del_phone : {
				login_name.setText(null);
				del_phone.setVisibility(View.GONE);
				break;
			}
			case R.id.del_psw : {
				login_password.setText(null);
				del_pwd.setVisibility(View.GONE);
				break;
			}
		}
	}
}
