/*
 * Turns the submission response into a callback: status "success" gives (true, null), and status
 * "failure" gives true plus a result holding the "data" text. Any other status, a missing status
 * or a JSON error gives (false, null).
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明 : 提交售后表单
 */

public class AfterScalePutInTask  extends XUtils<String, String> {

    public AfterScalePutInTask(Context ctx, TerminationTask<String> tk) {
        super(ctx,tk);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, result);
        try {
            JSONObject json = new JSONObject(result);
            // Each matched branch returns so that the (false, null) call at the end does not also
            // run.
            if (json.has("status") && "success".equals(json.getString("status"))){
                mTm.onTermination(true, null);
                return;
            }else if (json.has("status") && "failure".equals(json.getString("status"))){
                DataResult<String> dr = new DataResult<String>();
                // If "data" is missing, getString throws JSONException, and the caller receives
                // (false, null) instead of the failure text.
                dr.setDataResult(json.getString("data"));
                mTm.onTermination(true, dr);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTm.onTermination(false, null);
    }

}
