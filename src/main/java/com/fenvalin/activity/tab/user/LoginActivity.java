/*
 * Presents a two-page login screen: a ViewPager shows a message-login page and an account-password
 * page, and the two tab labels above it are recoloured by showleft and showright whenever the page
 * changes by swipe or by a tap on a label. It also listens for WeChat login broadcasts. A success
 * broadcast carrying a code starts a server login, whose callback requests the user's details, and
 * that second callback stores the user in the application, broadcasts "RESUME" locally and closes
 * the screen. The receiver is registered in onCreate and unregistered in onDestroy, and a touch
 * outside a focused text field hides the soft keyboard.
 */
package com.fenvalin.activity.tab.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvalin.BaseActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.DataResult;
import com.fenvalin.cons.Constants;
import com.fenvalin.bean.User;
import com.fenvalin.httpEry.Server;
import com.fenvalin.pay.WXTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends BaseActivity
{

	private EditText					login_name, login_password;
	private Button						login_submit;
	private ImageButton					login_wx;// 微信登录
	private View						login_ll, msglogin_ll;
	private LinearLayout				login_bg;
	private RelativeLayout login;
	private TextView					forget_pwd, user_know, tv_msg_login, tv_acountlogin;

	/**
	 * Fields of the WeChat binding form, which checkbiindTermination shows in place of the normal
	 * login form when the bind check returns "2".
	 */
	private EditText					wx_login_name, wx_login_password, re_wx_login_password;
	private LinearLayout				xianda_login, wx_bind_login,user_konow_hint;
	/**
	 * Taken from the launching intent's "from" extra and exposed through getFrom; getStringExtra
	 * yields null when the extra is absent.
	 */
	private String						from;
	/**
	 * Pages backing the ViewPager adapter: index 0 is the message login page and index 1 the
	 * account login page, which is the order onPageSelected assumes.
	 */
	private List<Fragment>				fragmentlist;

	private ViewPager				login_viewpager;
	private TabLayout				login_tablayout;
	private String[]					tabtitle;
	private List<Fragment>				fragments;
	private TableLayout tablayout;
	private ExecutorService				exect	= Executors.newSingleThreadExecutor();
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs first so that from is set before anything else in the activity reads it.
		initIntent();
		// The action array must be filled before registBroadCastReceiver, which iterates over it;
		// the field initializer leaves it null, so swapping these two steps would throw.
		receiver = new String[] { getResources().getString(R.string.user_login_wx_success_receiver),
				getResources().getString(R.string.user_login_wx_failure_receiver) };
		registBroadCastReceiver();
		setContentView(R.layout.activity_loginnew);
		initView();
	
	}

	private void registBroadCastReceiver()
	{
		// The filter accepts exactly the two actions held in receiver, WeChat success and WeChat
		// failure.
		IntentFilter filter = new IntentFilter();
		for (String action : receiver)
		{
			filter.addAction(action);
		}
		// Priority only affects ordering among receivers of ordered broadcasts.
		filter.setPriority(99);
		// With a broadcast permission given, Android delivers to this receiver only broadcasts
		// whose senders hold Constants.PERMISSION_APP_BROADCAST.
		registerReceiver(loginReceiver, filter, Constants.PERMISSION_APP_BROADCAST, null);
	}

	private void initIntent()
	{
		from = getIntent().getStringExtra("from");
	}

	private void initView()
	{
		
	
		
		login_viewpager = (ViewPager) findViewById(R.id.login_viewpager);
		login =(RelativeLayout)findViewById(R.id.login);
	
		user_know =(TextView)findViewById(R.id.user_know);
		// Underlines the terms link text through its Paint flags.
		user_know.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_msg_login =(TextView)findViewById(R.id.tv_msg_login);
		tv_acountlogin =(TextView)findViewById(R.id.tv_acountlogin);
		msglogin_ll=findViewById(R.id.msglogin_ll);
		login_ll=findViewById(R.id.login_ll);
		user_know =(TextView)findViewById(R.id.user_know);
		user_konow_hint =(LinearLayout)findViewById(R.id.user_konow_hint);
		
		wx_login_name = (EditText) findViewById(R.id.wx_login_name);
		wx_login_password = (EditText) findViewById(R.id.wx_login_password);
		re_wx_login_password = (EditText) findViewById(R.id.re_wx_login_password);

		login_wx = (ImageButton) findViewById(R.id.login_wx);
		xianda_login = (LinearLayout) findViewById(R.id.xianda_login);
		wx_bind_login = (LinearLayout) findViewById(R.id.wx_bind_login);
		fragments = new ArrayList<Fragment>();
		LoginFragment.newInstance(1);
		LoginFragment.newInstance(2);

		fragments.add(LoginFragment.newInstance(1));
		fragments.add(LoginFragment.newInstance(2));

		tabtitle = new String[] { "短信快捷登录", "账号密码登录" };

		fragmentlist=new ArrayList<Fragment>();
		
		LoginFragment loginFragment=new LoginFragment();

		MsgLoginFragment msgLoginFragment=new MsgLoginFragment();

		// The message page is added first so that it becomes page 0, the page the ViewPager opens
		// on.
		fragmentlist.add(msgLoginFragment);
		fragmentlist.add(loginFragment);
		user_know.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(mCtx, UserKnowsActivity.class));
				
			}
		});
		RelativeLayout.LayoutParams rl =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 50));

		// The page count is fragmentlist's size, two here, and getItem returns the list entries
		// directly.
		MyViewPagerAdapter adapter= new MyViewPagerAdapter(getSupportFragmentManager());
		
		login_viewpager.setAdapter(adapter);  
		// Sets the tab colours for page 0, the pager's default item, because no page-selected
		// callback fires for the initial page.
		showleft();
		login_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			
//			用于滚动事件
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
//			获取当前的item值
			@Override
			public void onPageSelected(int position) {
				
				
				if(position==0){
					showleft();
				}
				// Page 1 first sets the hint to GONE, but showright then sets it to INVISIBLE, so
				// it ends INVISIBLE and still takes up its space.
				if(position==1){
					user_konow_hint.setVisibility(View.GONE);
					showright();
				}
				
				
				
				
			}
			//控件的状态已改变，调度的信息。
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
		tv_msg_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setCurrentItem fires onPageSelected only when the page actually changes, so the
				// direct showleft call also covers a tap while page 0 is already showing.
				login_viewpager.setCurrentItem(0);
				showleft();
			}
		});
		tv_acountlogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same reasoning as the other label: showright runs even when page 1 is already
				// selected.
				login_viewpager.setCurrentItem(1);
				showright();
			}
		});
		
		findViewById(R.id.login).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The activity finishes after starting RegistActivity, so Back from registration
				// does not return to this screen.
				startActivity(new Intent(LoginActivity.this,RegistActivity.class));
				finish();
			}
			
		});
	}
	/**
	 * Highlights the message-login label and underline bar in the theme colour, greys the account
	 * label, and makes the terms hint and link visible.
	 */
	public void showleft(){
		 tv_msg_login.setTextColor(getResources().getColor(R.color.xianda_system_theme_color));
		msglogin_ll.setBackgroundResource(R.color.xianda_system_theme_color);
		 tv_acountlogin.setTextColor(getResources().getColor(R.color.xianda_system_hint_text_color));
		login_ll.setBackgroundResource(R.color.xianda_system_hint_text_color);
		user_konow_hint.setVisibility(View.VISIBLE);
		user_know.setVisibility(View.VISIBLE);
	}
	/**
	 * The mirror of showleft for the account page; it also hides the terms hint and link with
	 * INVISIBLE, so the layout keeps their space.
	 */
	public void showright(){
		tv_acountlogin.setTextColor(getResources().getColor(R.color.xianda_system_theme_color));
		login_ll.setBackgroundResource(R.color.xianda_system_theme_color);
		 tv_msg_login.setTextColor(getResources().getColor(R.color.xianda_system_hint_text_color));
		msglogin_ll.setBackgroundResource(R.color.xianda_system_hint_text_color);
		user_konow_hint.setVisibility(View.INVISIBLE);
		user_know.setVisibility(View.INVISIBLE);
	}
	/**
	 * Its single View parameter is the signature Android requires for a method named in a layout's
	 * onClick attribute.
	 */
	public void execback(View v)
	{
		finish();
	}


	/**
	 * Installs the submit handler; login_submit must be non-null before this runs. The bind form
	 * is validated when it is showing, and the plain login form otherwise.
	 */
	private void initData()
	{

		login_submit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/*
				 * 判断是否需要绑定微信
				 */
				if (wx_bind_login.isShown())
				{
					String phone_name = wx_login_name.getText().toString().trim();
					String phone_password = wx_login_password.getText().toString().trim();
					// An empty password is rejected before the confirmation is compared, and both
					// password fields are cleared so they are re-entered together.
					if (RegUtils.CheckStringToNull(phone_password))
					{
						makeToastContent("密码不能为空!");
						wx_login_password.requestFocus();
						wx_login_password.setText("");
						re_wx_login_password.setText("");
					}

					else
						if (!phone_password.equals(re_wx_login_password.getText().toString().trim()))
						{
							makeToastContent("两次输入密码不一致!");
							wx_login_password.requestFocus();
							wx_login_password.setText("");
							re_wx_login_password.setText("");
						}
				}
				else
				{
					// Unlike the bind form, username and password are read without trimming.
					String username = login_name.getText().toString();
					String password = login_password.getText().toString();
					if (RegUtils.CheckStringToNull(username))
					{
						makeToastContent("请输入正确的用户名!");
						login_name.requestFocus();
						login_name.setText("");
					}

					else
						if (RegUtils.CheckStringToNull(password))
						{
							makeToastContent("请输入正确的密码!");
							login_password.requestFocus();
							login_password.setText("");
						}

						else
						{
							// When both fields pass, the handler only pauses its thread for one
							// second.
							try
							{
								Thread.sleep(1000);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}

				}

			}
		});

	}

	/* ============service================ */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; once the activity is destroyed, no further
		// WeChat broadcasts reach it.
		unregisterReceiver(loginReceiver);
	}

	/**
	 * Hands off to WXTask. This class only learns the WeChat outcome through loginReceiver's
	 * success and failure actions.
	 */
	public void wxLogin(View v)
	{
		WXTask wxTask = new WXTask(this);
		wxTask.startLogin();
	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter
		{

			public MyViewPagerAdapter(FragmentManager fm)
			{
				super(fm);
			}
			
//			返回与某个位置关联的Fragment对象
			@Override
			public Fragment getItem(int position)
			{
				// position runs from 0 to getCount() minus one, so it is always a valid index into
				// fragmentlist.
				return fragmentlist.get(position);
			}

//			返回页面的个数
			@Override
			public int getCount()
			{
				return fragmentlist.size();
			}

//			返回某个位置item的id
			@Override
			public long getItemId(int position)
			{
				// FragmentPagerAdapter's default id is the position itself, which it uses to tag
				// and reuse the page fragments.
				return super.getItemId(position);
			}
		}

	@Override
	protected Server configServ()
	{
		// Supplies a LoginServ as this screen's Server implementation.
		return new LoginServ();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Only ACTION_DOWN is checked, so the keyboard decision is made once per gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			// isHideInput returns false for a null view, so v is non-null whenever HideSoftInput
			// is reached.
			if (isHideInput(v, ev))
			{
				HideSoftInput(v.getWindowToken());
			}
		}
		// The event is always passed on, so hiding the keyboard never swallows the touch.
		return super.dispatchTouchEvent(ev);
	}

	private boolean isHideInput(View v, MotionEvent ev)
	{
		if (v != null && (v instanceof EditText))
		{
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Field bounds in window coordinates. For example, a field at left 20 with width 300
			// spans 20 to 320; a touch at x 320 counts as outside because the comparisons are
			// strict, so the keyboard is hidden.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)
			{
				// 点击EditText的事件，忽略它。
				return false;
			}
			else
			{
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	// 获取InputMethodManager，隐藏软键盘
	private void HideSoftInput(IBinder token)
	{
		// A view detached from its window has no token, and in that case nothing is hidden.
		if (token != null)
		{
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly rather than
			// implicitly.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private String[]					receiver	= null;

	/**
	 * First step of WeChat login. On a DTD_SUCCESS status it broadcasts "RESUME" locally and
	 * requests the full user record by id, handled by userInfoTermination. A successful call with
	 * any other status does nothing, and a failed call shows a toast.
	 */
	private TerminationTask<User>		loginTermination	= new TerminationTask<User>()
															{
																@Override
																public void onTermination(boolean isSuccess, DataResult<User> data)
																{
																	if (isSuccess)
																	{
																		if (DataResult.DataStatus.DTD_SUCCESS.equals(data
																				.getmStat()))
																		{
																			User tempUser = data.getDataResult();
																			LocalBroadcastManager
																					.getInstance(mCtx).sendBroadcast(
																							new Intent("RESUME"));
																			mHttpHandler = serv.getUserInfo(mCtx,
																					tempUser.getId(),
																					userInfoTermination);
																		}

																	}
																	else
																	{
																		makeToastContent("登录失败!");
																	}
																}
															};

	/**
	 * Final step of login: it stores the fetched user in XiandaApplication, shows success,
	 * broadcasts "RESUME" a second time, sets the login flag "weixin" on the object from getUser_2
	 * and closes the activity. A failed call and a non-success status both show the same toast.
	 */
	private TerminationTask<User>		userInfoTermination	= new TerminationTask<User>()
															{
																@Override
																public void onTermination(boolean isSuccess,
																		DataResult<User> data)
																{
																	if (isSuccess)
																	{
																		if (DataResult.DataStatus.DTD_SUCCESS == data
																				.getmStat())
																		{
																			User user = data.getDataResult();
																			XiandaApplication.setUser(user);
																			makeToastContent("登录成功!");
																			LocalBroadcastManager
																					.getInstance(mCtx).sendBroadcast(
																							new Intent("RESUME"));

																			XiandaApplication.getUser_2()
																					.setLoginflag("weixin");
																			finish();
																		}
																		else
																		{
																			makeToastContent("登录失败");
																		}
																	}
																	else
																	{
																		makeToastContent("登录失败");
																	}
																}
															};

	/**
	 * Result of a bind request. On success the returned string is used as the user id for the
	 * user-info request, and the activity finishes at once without waiting for that reply. On
	 * failure the server's message is shown when data is present, and the phone and password
	 * fields are cleared.
	 */
	private TerminationTask<String>		setbindTerminationTask	= new TerminationTask<String>()
																{

																	@Override
																	public void onTermination(boolean isSuccess,
																			DataResult<String> data)
																	{
																		if (isSuccess)
																		{
																			makeToastContent("绑定成功!");

																			mHttpHandler = serv.getUserInfo(mCtx,
																					data.getDataResult(),
																					userInfoTermination);
																			finish();
																		}
																		else
																		{
																			if (data != null)
																			{
																				makeToastContent(data.getDataResult());
																			}
																			else
																			{
																				makeToastContent("绑定失败");
																			}
																			wx_login_password.setText("");// 为空密码
																			wx_login_name.setText("");// 为空手机
																			wx_login_name.requestFocus();
																			// 手机号获取焦点
																		}
																	}
																};

	/**
	 * Result of the bind check. The result "2" switches to the bind form, copying the typed login
	 * name into a disabled phone field; any other result leaves the plain login form in place.
	 */
	private TerminationTask<String>		checkbiindTermination	= new TerminationTask<String>()
																{

																	@Override
																	public void onTermination(boolean isSuccess,
																			DataResult<String> data)
																	{
																		if (isSuccess)
																		{

																			if (DataResult.DataStatus.DTD_SUCCESS == data
																					.getmStat())
																			{
																				if ((data.getDataResult()).equals("2"))
																				{
																					xianda_login.setVisibility(View.GONE);
																					wx_bind_login
																							.setVisibility(View.VISIBLE);
																					wx_login_name.setEnabled(false);
																					wx_login_name.setText(login_name
																							.getText());
																				}
																			}
																		}
																	}
																};

	private BroadcastReceiver			loginReceiver		= new BroadcastReceiver()
															{

																@Override
																public void onReceive(Context context, Intent intent)
																{
																	// The action passes through RegUtils.handleNull
																	// before it is logged and compared with the two
																	// registered action strings.
																	String action = RegUtils.handleNull(intent
																			.getAction());
																	LogUtils.e(TAG, action);
																	if (getResources().getString(
																			R.string.user_login_wx_success_receiver)
																			.equals(action))
																	{
																		// The server login starts only when
																		// RegUtils.CheckStringToNull returns false for the
																		// "wxcode" extra.
																		if (!RegUtils
																				.CheckStringToNull(intent
																						.getStringExtra("wxcode")))
																		{ // 登录
																			serv.login_wx(
																					LoginActivity.this,
																					RegUtils.handleNull(intent
																							.getStringExtra("wxcode")),
																					loginTermination);
																		}

																		// The flag is saved for every success-action
																		// broadcast, even one without a code where no login
																		// was started.
																		SharedPrefsUtils.addShare("loginflag",
																				"weixin");

																	}
																	else
																		if (getResources().getString(
																				R.string.user_login_wx_failure_receiver)
																				.equals(action))
																		{
																			makeToastContent("微信登录失败");
																		}
																}

															};

	public String getFrom()
	{
		return from;
	}
}
