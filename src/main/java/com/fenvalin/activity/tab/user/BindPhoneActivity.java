/*
 * Links a phone number to the account held in XiandaApplication.getUser_2(). The user types a
 * phone number, which is filtered as it is typed; the send button checks it and asks
 * serv.getNewValidate for an SMS code, and on success the request time is saved to shared
 * preferences and a background thread posts a tick to mHandler every second to count the button
 * down from 60. The bind button sends the code, phone and user id through serv.bindeachother; a
 * reply of type "0" opens MergePhoneDialog, whose confirmation reaches callBack(Boolean) and calls
 * serv.toMerge, while type "1" refreshes the user and closes. The countdown fields currTime,
 * isSamepPhone and valiTimer are shared between the UI thread and the timer thread.
 */
package com.fenvalin.activity.tab.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.SharedPrefsUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.NewGroup.RoundImageView;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.User;
import com.fenvalin.dialog.MergePhoneDialog;
import com.fenvalin.httpEry.Server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is passed to MergePhoneDialog as its second argument, so the dialog can
 * answer through the callBack methods below.
 */
public class BindPhoneActivity extends BaseActionBarActivity implements View.OnClickListener, CallBackHandleInterface<Boolean> {
    private EditText login_name, msg_code;
    private ImageView del_code, del_phone;
    private TextView tv_wxname, tv_phonename;
    private RoundImageView bind_user_icon;
    private Button bind_phone, send_code;
    /**
     * Message codes for mHandler: RESET_TIMER shows one countdown tick, and RESET_RESTORE turns
     * the send button back on.
     */
    private static final int RESET_TIMER = 100;
    private static final int RESET_RESTORE = 101;
    /**
     * Seconds left in the resend countdown; the UI thread lowers it on each tick and the timer
     * thread reads it as its loop condition.
     */
    private int currTime = 60;
    private Thread valiTimer = null;
    /**
     * Preference key for the time, in milliseconds, of the last successful code request; initData
     * reads it to resume a countdown.
     */
    public static final String resetCodeTimer = "com.fenvalin.user.resetpwd.code.";
    public static String resetCodePhone = "com.fenvalin.user.resetpwd.phone.";
    /**
     * Cleared in onDestroy to end the timer loop; volatile so the timer thread sees the write made
     * on the UI thread.
     */
    private volatile boolean isSamepPhone = true;
    String[] imgs = {"16.jpg", "20.jpg", "21.jpg", "22.jpg", "23.jpg", "24.jpg"};
    private ExecutorService exect = Executors.newSingleThreadExecutor();
    /**
     * 绑定手机号完成回调
     */
    private TerminationTask<String> bindphoneTermination = new TerminationTask<String>() {

        // A type "0" reply opens the merge dialog and leaves the screen open; type "1" means
        // bound. A JSONException is only logged, so the user sees no message in that case.
        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
                    String msg = data.getDataResult();
                    try {
                        JSONObject object = new JSONObject(msg);
                        String type=object.getString("type");
                        if ("0".equals(type)) { //进行合并
                            MergePhoneDialog.getInstance().CreateDialog(mCtx,BindPhoneActivity.this);
                        }
                        if ("1".equals(type)) { //绑定成功
                            makeToastContent("微信绑定手机成功");
                            // The request is sent and then the screen finishes right away;
                            // userInfoTermination only writes the global user, so it does not need
                            // this activity's views.
                            mHttpHandler = serv.getUserInfo(mCtx, XiandaApplication.getUser_2().getId(), userInfoTermination);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else if (DataResult.DataStatus.DTD_FAILED.equals(data.getmStat())) {
                    // On failure the server's text is shown, passed through handleNull first.
                    makeToastContent(RegUtils.handleNull(data.getDataResult()));
                }
            }
        }
    };
    /**
     * 验证码请求回调
     */
    private TerminationTask<String> validateTermination = new TerminationTask<String>() {
        // Only DTD_SUCCESS saves the time and starts the countdown, returning early so the button
        // stays off; every other outcome falls through to RESET_RESTORE, which makes the button
        // clickable again.
        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if (isSuccess) {
                makeToastContent(data.getDataResult());
                if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
                    SharedPrefsUtils.addShare(resetCodeTimer, System.currentTimeMillis());
                    initThread();
                    return;
                }
            } else {
                makeToastContent(data.getDataResult());
            }
            mHandler.sendEmptyMessage(RESET_RESTORE);
        }

    };
    /**
     * 用户信息请求回调
     */
    private TerminationTask<User> userInfoTermination = new TerminationTask<User>() {
        // On success the fetched User becomes the application-wide user, which the other screens
        // read through XiandaApplication.
        @Override
        public void onTermination(boolean isSuccess, DataResult<User> data) {
            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
                    XiandaApplication.setUser(data.getDataResult());
                    User user = data.getDataResult();
                    XiandaApplication.setUser(user);

                }
            }
        }
    };
    /**
     * Created as a field, so it is bound to the thread that builds the activity; the timer thread
     * only posts messages here and never touches views directly.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case RESET_TIMER:
                    send_code.setClickable(false);
                    // currTime is lowered only inside this check, so the countdown does not
                    // advance while the button is not shown; with currTime at 60, the first tick
                    // shows "59s".
                    if (send_code.isShown()) {
                        send_code.setTextColor(getResources().getColor(R.color.Gray));
                        send_code.setText((--currTime) + "s重发验证码");
                    }
                    break;
                case RESET_RESTORE:
                    send_code.setClickable(true);
                    send_code.requestLayout();
                    send_code.setTextColor(getResources().getColor(R.color.xianda_system_theme_color_light));
                    send_code.setText("重发验证码");
                    break;
            }
        }
    };

    /**
     * 合并回调
     */
    private TerminationTask<String> tomergewxTeminaiton=new TerminationTask<String>() {
        // On success the dialog is dismissed, the user is reloaded and the screen closes; on
        // failure the server text is shown, or a generic message when it is empty, and the screen
        // stays open.
        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS.equals(data.getmStat())) {
                    makeToastContent("合并成功");
                    MergePhoneDialog.getInstance().disMiss();
                    mHttpHandler = serv.getUserInfo(mCtx, XiandaApplication.getUser_2().getId(), userInfoTermination);
                    finish();
                } else if (DataResult.DataStatus.DTD_FAILED.equals(data.getmStat())) {
                    //合并失败，提示服务器返回的信息
                    if(!RegUtils.CheckStringToNull(data.getDataResult())) {
                        makeToastContent(data.getDataResult());
                    }else {
                        makeToastContent("合并失败");
                    }
                    MergePhoneDialog.getInstance().disMiss();
                }
            }
        }
    };
    private TerminationTask<String> checkbiindTermination = new TerminationTask<String>() {

        @Override
        public void onTermination(boolean isSuccess, DataResult<String> data) {
            if (isSuccess) {
                if (DataResult.DataStatus.DTD_SUCCESS == data.getmStat()) {
                    if (data.getDataResult().equals("2")) {

                    }
                }
            }
        }
    };
    /**
     * Sends one tick per second while time remains and the screen is alive, then always sends
     * RESET_RESTORE. An interrupt only cuts the current sleep short, so the loop really ends
     * through isSamepPhone or currTime.
     */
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
        setContentView(R.layout.activity_bind_phone);
        initView();
        initData();
    }

    /**
     * Resumes a countdown that began before this screen opened. For example, a code asked for 15
     * 500 ms ago gives currTime = 60 - 15 = 45, because of integer division, and the timer starts.
     * An elapsed time of zero or less, or of 60 s or more, leaves the thread unstarted.
     */
    private void initData() {
        valiTimer = new Thread(valitask);
        long time = SharedPrefsUtils.getLong(resetCodeTimer);
        Log.i(TAG, (System.currentTimeMillis() - time) + "");
        if ((System.currentTimeMillis() - time < 60 * 1000) && (System.currentTimeMillis() - time > 0)) {
            currTime -= (int) (System.currentTimeMillis() - time) / 1000;
            valiTimer.start();
        }
        msg_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both sides of & are evaluated. A seventh character is removed at the cursor, and
                // that deletion runs this watcher again with the shorter text.
                if (s.length() > 0 & msg_code.getSelectionStart() > 0) {
                    del_code.setVisibility(View.VISIBLE);
                    del_phone.setVisibility(View.GONE);
                    if (s.length() > 6) {
                        s.delete(msg_code.getSelectionStart() - 1, msg_code.getSelectionStart());
                        makeToastContent("验证码不能大于6位!");
                    }
                }
                // With the cursor at the start, the clear icon for the code field is hidden.
                if (msg_code.getSelectionStart() == 0) {
                    del_code.setVisibility(View.GONE);
                }
            }
        });
        // The focus listeners keep at most one clear icon visible, and only for the focused field
        // when it is not empty.
        msg_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !RegUtils.CheckStringToNull(msg_code.getText().toString())) {
                    del_code.setVisibility(View.VISIBLE);
                    del_phone.setVisibility(View.GONE);
                } else {
                    del_code.setVisibility(View.GONE);
                }

            }
        });
        login_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !RegUtils.CheckStringToNull(login_name.getText().toString())) {
                    del_code.setVisibility(View.GONE);
                    del_phone.setVisibility(View.VISIBLE);
                } else {
                    del_phone.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds the views, shows the current user's name and avatar, and wires up the buttons.
     * checkLoginName attaches the phone-number filter here.
     */
    private void initView() {
        msg_code = (EditText) findViewById(R.id.msg_code);
        login_name = (EditText) findViewById(R.id.msg_phone);
        bind_phone = (Button) findViewById(R.id.bind_phone);
        send_code = (Button) findViewById(R.id.send_code);
        tv_wxname = (TextView) findViewById(R.id.tv_wxname);
        tv_phonename = (TextView) findViewById(R.id.tv_phonename);
        tv_wxname.setText(XiandaApplication.getUser_2().getUsername());
        //对用户的头像进行处理
        bind_user_icon = (RoundImageView) findViewById(R.id.bind_user_icon);
        del_code = (ImageView) findViewById(R.id.del_code);
        del_phone = (ImageView) findViewById(R.id.del_phone);
        send_code.setClickable(true);
        del_phone.setOnClickListener(this);
        del_code.setOnClickListener(this);
        tv_phonename.setText("?");
        checkLoginName();
        send_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pattern needs exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more. For
                // example, 13812345678 passes and 12812345678 fails.
                String phone = login_name.getText().toString().trim();

                // 对手机号进行验证

                if (checkPhone(phone, "[1][3578]\\d{9}")) {
                    // The button stays off until validateTermination either starts the countdown
                    // or sends RESET_RESTORE.
                    v.setClickable(false);
                    ((Button) v).setTextColor(getResources().getColor(R.color.xianda_system_hint_text_color));
                    ((Button) v).setText("短信发送中");
                    mHttpHandler = serv.getNewValidate(mCtx, phone, validateTermination);
                }
            }
        });
        bind_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each call adds one more TextWatcher to login_name.
                checkLoginName();
                if (!RegUtils.CheckStringToNull(login_name.getText().toString()) && !RegUtils.CheckStringToNull(msg_code.getText().toString())) {

                    // The arguments are the code, null, the phone and the user id, and the reply
                    // goes to bindphoneTermination.
                    mHttpHandler = serv.bindeachother(mCtx, msg_code.getText().toString(), null, login_name.getText().toString()
                            , XiandaApplication.getUser_2().getId(), bindphoneTermination);
                } else {
                    makeToastContent("输入错误");
                }
            }
        });

        //设置用户头像
        bind_user_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The avatar is loaded only when the user has a non-empty image URL; otherwise the
        // layout's default is shown.
        if (!RegUtils.CheckStringToNull(XiandaApplication.getUser_2().getImgUrl())) {
            mImageLoader.displayImage(XiandaApplication.getUser_2().getImgUrl(), bind_user_icon);
        }
    }

    /**
     * 验证手机完整性格式
     *
     * @param phone
     * @param regEx
     * @return boolean
     */
    private boolean checkPhone(String phone, String regEx) {
        // Returns true only for a non-empty number of at most 11 characters that matches regEx,
        // and shows a toast for each kind of failure. Because the pattern needs exactly 11 digits,
        // a shorter number such as 1381234 gets the format message, not the length message.
        boolean flag = false;
        if (RegUtils.CheckStringToNull(phone)) {
            makeToastContent("手机号不能为空!");
        } else if (phone.length() > 0 && phone.length() <= 11) {
            String regExp = regEx;
            if (!phone.subSequence(0, phone.length()).toString().matches(regExp)) {
                makeToastContent("输入不符合手机格式");
            } else {
                flag = true;
            }
        } else {

            makeToastContent("手机号不能大于11位!");
        }
        return flag;
    }


    /**
     * The flag lets the timer loop exit, and the interrupt wakes it from its sleep so it sends its
     * last RESET_RESTORE sooner.
     */
    @Override
    protected void onDestroy() {
        isSamepPhone = false;
        if (valiTimer != null) {
            valiTimer.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected Server configServ() {
        return new LoginServ();
    }

    @Override
    protected CharSequence configActionBar() {
        return "绑定手机号";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    /**
     * In initView only del_phone and del_code are given this listener; send_code and bind_phone
     * get their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_phone:
                login_name.setText(null);
                del_phone.setVisibility(View.GONE);
                break;
            case R.id.send_code:
                checkLoginName();
                v.setClickable(true);
                ((Button) v).setTextColor(getResources().getColor(R.color.xianda_system_hint_text_color));
                ((Button) v).setText("短信发送中");
                mHttpHandler = serv.getNewValidate(mCtx, login_name.getText().toString(), validateTermination);
                break;
            case R.id.del_code:
                msg_code.setText(null);
                del_code.setVisibility(View.GONE);
                break;
            case R.id.bind_phone:
                if (!RegUtils.CheckStringToNull(login_name.getText().toString()) && !RegUtils.CheckStringToNull(msg_code.getText().toString())) {
                    mHttpHandler = serv.bindeachother(mCtx, msg_code.getText().toString(), null, login_name.getText().toString(), XiandaApplication
                            .getUser_2().getId()
                            , bindphoneTermination);
                } else {
                    makeToastContent("输入错误");
                }
        }

    }


    /**
     * Filters the phone field as it is typed. A non-digit just before the cursor is removed, and a
     * twelfth character is removed. At exactly 11 characters the whole text must match the
     * pattern: if it does not, the field is emptied and the watcher returns; if it does, the field
     * loses focus.
     */
    private void checkLoginName() {
        login_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 & login_name.getSelectionStart() > 0) {
                    del_phone.setVisibility(View.VISIBLE);
                    del_code.setVisibility(View.GONE);
                    if (!String.valueOf(s.charAt(login_name.getSelectionStart() - 1)).matches("[0-9]")) {
                        ToastUtils.showShortToast(mCtx, "输入不符合手机格式");
                        s.delete(login_name.getSelectionStart() - 1, login_name.getSelectionStart());
                    }

                    if (s.length() > 11) {
                        s.delete(login_name.getSelectionStart() - 1, login_name.getSelectionStart());
                        ToastUtils.showShortToast(mCtx, "手机号不能大于11位");
                    }

                    if (s.length() == 11) {
                        String regExp = "[1][3578]\\d{9}";
                        if (!s.subSequence(0, s.length()).toString().matches(regExp)) {
                            ToastUtils.showShortToast(mCtx, "输入不符合手机格式");
                            // Clearing the text runs the watcher again with an empty Editable, and
                            // that pass hides the clear icon.
                            s.delete(0, s.length());
                            return;
                        } else {
                            login_name.clearFocus();
                        }
                    }
                }

                if (login_name.getSelectionStart() == 0) {
                    del_phone.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A new countdown from 60 starts only when the previous thread is not running, that is when it
     * is NEW or TERMINATED. While a countdown is running, another successful request leaves it as
     * it is.
     */
    private void initThread() {
        if (valiTimer != null && (valiTimer.getState() == Thread.State.TERMINATED || valiTimer.getState() == Thread.State.NEW)) {
            valiTimer = new Thread(valitask);
            currTime = 60;
            valiTimer.start();
        }
    }

    @Override
    public int callBack(Boolean aBoolean, int position) {
        return 0;
    }

    /**
     * Ignores its argument and sends the merge request for the current user id and the phone in
     * the field; the reply goes to tomergewxTeminaiton.
     */
    @Override
    public Boolean callBack(Boolean aBoolean) {
        mHttpHandler=serv.toMerge(mCtx,XiandaApplication.getUser_2().getId(),null,login_name.getText().toString(),tomergewxTeminaiton);
        return null;
    }


}
