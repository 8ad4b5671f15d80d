/*
 * Logs the response to a default-contact request at debug level. onSuccess passes nothing to the
 * TerminationTask given to the constructor.
 */
package com.fenvalin.activity.suborder.task;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.httpEry.Imple.XUtils;

/**
 * 类名: DefaultContactTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class DefaultContactTask extends XUtils<String, String> {
    public DefaultContactTask(Context mCtx, TerminationTask<String> mTm) {
        super(mCtx, mTm);
    }
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, resp);
    }
}
