/*
 * Downloads an APK file, shows its progress in a horizontal ProgressDialog and, once the file is
 * complete, launches the system installer. The installer is launched only when the file exists and
 * is signed by the same signatures as the running app under the same package name. Otherwise the
 * dialog stays on screen with a failure message.
 */
package com.fenvalin.activity.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.R;
import com.fenvalin.httpEry.Imple.XUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class FileDownLoadTask extends XUtils<File,Object>{
	
	
	private ProgressDialog progressDialog = null;
	public FileDownLoadTask(Context context) {
		super(context, null);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getText(R.string.dialog_downloading_msg));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		// The dialog is shown as soon as the task is built, so the Context must be able to host a
		// dialog at construction time.
		progressDialog.show();
	}
	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		File apk = new File(responseInfo.result.getPath());
		// The dialog is dismissed only on this path; on every other outcome it stays open, showing
		// a failure text.
		if(apk.exists() && hasSameSigner(apk)){
			progressDialog.dismiss();
			//直接执行安装程序
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}else{
			progressDialog.setMessage("下载失败!");
		}
	}
	private boolean hasSameSigner(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		// Rejects an archive that cannot be read, has no signatures, or declares a different
		// package name from this app.
		if (archive == null || archive.signatures == null
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] own = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			// The signatures are compared as sets, so order is ignored. The length check stops an
			// empty local signature list from matching.
			return own != null && own.length > 0
					&& new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	@Override
	public void onFailure(HttpException error, String msg) {
		progressDialog.setMessage("下载失败!");
	}
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// Multiplying before dividing keeps the precision: 512 of 2048 bytes gives 51200 / 2048 =
		// 25 percent.
		int cur  = (int) ((current * 100)/total);
		progressDialog.setProgress(cur);
	}

}
