/*
 * Reports app and device facts from static methods that each take a Context: version name and
 * code, OS release, model, a stored random device id, the foreground page name, whether location
 * is on, and whether the app is in the foreground. Each public method first calls watchPages. On
 * the first call for a given Application, watchPages registers lifecycle callbacks that keep the
 * shared static topPage up to date. getPageName falls back to topPage when the system gives no
 * running task.
 */
package com.fenvalin.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;
import java.util.UUID;

/**
 * @file: com.fenvalin.Utils.ApplicationUtils.java
 **/
public class ApplicationUtils {

	private static final String TAG = "ApplicationUtils";

	/** 设备标识在SharedPreferences中的键 */
	private static final String KEY_UUID = "uuid";

	/** 最近创建、启动或恢复的Activity的短类名，系统不给任务列表时用它 */
	private static String topPage = null;
	// 正在监听的应用 (进程内只有一个；测试环境里每次都是新的)
	private static Application watched;

	// 版本名称
	public static String getVersionName(Context context) {
		watchPages(context);
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	// 版本号
	public static int getVersionCode(Context context) {
		watchPages(context);
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Looks up this app's own package with no flags. If the package manager does not know the
	 * name, it logs and returns null, and the callers turn that into "" or 0.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG, "package info not found", e);
		}
		return null;
	}

	// 系统版本
	public static String getAndroidVersionCode(Context context) {
		watchPages(context);
		return Build.VERSION.RELEASE;
	}

	// 手机型号
	public static String getAndroidModel(Context context) {
		watchPages(context);
		return Build.MODEL;
	}

	// 设备标识：首次生成后保存在SharedPreferences中，之后不变
	public static synchronized String getUUUID(Context context) {
		watchPages(context);
		String uuid = SharedPrefsUtils.getString(KEY_UUID);
		// When the stored value fails RegUtils.CheckStringToNull, a new random UUID is created and
		// saved, so later calls return the same id. The method is synchronized so two first calls
		// cannot each save a different id.
		if (RegUtils.CheckStringToNull(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPrefsUtils.addShare(KEY_UUID, uuid);
		}
		return uuid;
	}

	/**
	 * 前台Activity的短类名（如 ".activity.tab.TabActivity"）。
	 * 先取任务栈顶的Activity；系统不给任务列表时，取最近创建、启动或恢复的Activity。
	 */
	public static String getPageName(Context context) {
		watchPages(context);
		String name = "";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task. If the list is null or empty, or its task has no top
		// activity, the page last recorded by the callbacks is used, and "" if none has been
		// recorded yet.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
			name = tasks.get(0).topActivity.getShortClassName();
		} else if (topPage != null) {
			name = topPage;
		}
		return name;
	}

	// 记录前台Activity：第一次调用时开始监听，调用者若是Activity，它就是当前正在运行的页面
	private static synchronized void watchPages(Context context) {
		Application app = (Application) context.getApplicationContext();
		// This identity check registers the callbacks once per Application instance. A different
		// Application replaces watched and registers again.
		if (watched == app) {
			return;
		}
		watched = app;
		// The callbacks only see later lifecycle events, so an Activity that is already running
		// and calling in is recorded here.
		if (context instanceof Activity) {
			topPage = ((Activity) context).getComponentName().getShortClassName();
		}
		// Created, started and resumed each overwrite topPage, so it names the last activity to
		// reach any of those states. The other four callbacks do nothing, so topPage keeps its
		// value after that activity pauses or is destroyed.
		app.registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
						topPage = activity.getComponentName().getShortClassName();
					}

					@Override
					public void onActivityStarted(Activity activity) {
						topPage = activity.getComponentName().getShortClassName();
					}

					@Override
					public void onActivityResumed(Activity activity) {
						topPage = activity.getComponentName().getShortClassName();
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}
				});
	}

	/**
	 * 定位是否打开（GPS或网络定位）。没打开且openSettings为true时，打开系统的定位设置。
	 */
	public static boolean isOpenLocation(Context context, boolean openSettings) {
		watchPages(context);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider being enabled counts as location on.
		if (gps || network) {
			return true;
		}
		if (openSettings) {
			context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
		return false;
	}

	// 应用是否在前台
	public static boolean isVisible(Context context) {
		watchPages(context);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named after the package is checked, and only IMPORTANCE_FOREGROUND
			// counts, so a merely visible or background app returns false.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
