/*
 * Catches uncaught exceptions for the whole app. It appends the stack trace, with app and device
 * details, to a trace file in external storage, reports the error through Umeng's MobclickAgent,
 * then passes the crash to the handler installed before it. init must run once, from any Context,
 * before a crash occurs, to install the handler and set mContext.
 */
package com.fenvalin.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * @file: com.fenvalin.Utils.CrashHandler.java
 **/
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final boolean DEBUG = true;
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/Life/log/";
    private static final String FILE_NAME = "crash";
    private static final String FILE_NAME_SUFFIX = ".trace";
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The previous default is kept before it is replaced, so uncaughtException can pass each
        // crash on.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        dumpExceptionToSDCart(ex);
        MobclickAgent.reportError(mContext, ex);
        ex.printStackTrace();

        // Handing off lets the platform's usual crash handling finish; with no earlier handler the
        // process is killed directly.
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    // 保存到SD卡上
    private void dumpExceptionToSDCart(Throwable ex) {
        // Only logs when external storage is unavailable; writing is still attempted, and an
        // IOException is caught below.
        if (!SDCardUtils.isSDCardEnable()) {
            LogUtils.d("CrashHandler", "SD卡不可使用");
        }
        File dir = new File(PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String curTime = new Date().toString();
        // Each crash gets its own file named crash plus Date.toString() plus .trace; the writer
        // appends if that name already exists.
        File file = new File(PATH + FILE_NAME + curTime + FILE_NAME_SUFFIX);
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            pw.println(curTime);
            pw.println(dumpPhoneInfo());
            ex.printStackTrace(pw);
            LogUtils.d("CrashHandler", ex.getMessage());
            LogUtils.d("CrashHandler", ex.getLocalizedMessage());
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 打印手机信息
    private String dumpPhoneInfo() {
        StringBuffer sb = new StringBuffer("");
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi;
        // If the package lookup fails, nothing has been appended yet, so an empty string is
        // returned.
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            sb.append("\n版本号:");
            sb.append("\n" + pi.versionName + "_" + pi.versionCode);

            sb.append("\n系统版本号:");
            sb.append("\n" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);

            sb.append("\n手机制造商:");
            sb.append("\n" + Build.MANUFACTURER);

            sb.append("\n手机型号:");
            sb.append("\n" + Build.MODEL);

            sb.append("\n手机制造商:");
            sb.append("\n" + Build.CPU_ABI);
            sb.append("\n");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
