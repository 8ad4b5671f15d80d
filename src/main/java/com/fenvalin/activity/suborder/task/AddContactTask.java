/*
 * Reports the outcome of an add-contact request to a TerminationTask. The body, after
 * RegUtils.handleNull, is parsed with org.json without an isJson check. A non-JSON body throws in
 * the JSONObject constructor and is reported as false with null data. A "status" of "success"
 * gives DTD_SUCCESS, any other value DTD_FAILED.
 */
package com.fenvalin.activity.suborder.task;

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
 * 类名: AddContactTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class AddContactTask extends XUtils<String, String> {
    public AddContactTask(Context mCtx, TerminationTask<String> mTm) {
        super(mCtx, mTm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, resp);

        try {
            DataResult<String> data = new DataResult<String>();
            JSONObject json = new JSONObject(resp);
            // A missing "status" key throws JSONException and ends in the catch below.
            if ("success".equals(json.getString("status"))) {
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
            } else {
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
            }
            if (json.has("msg")) {
                // The only value returned is the server's "msg" text. With no "msg" key, the
                // result value is left unset.
                data.setDataResult(json.getString("msg"));
            }
            mTm.onTermination(true, data);
        } catch (JSONException e) {
            e.printStackTrace();
            mTm.onTermination(false, null);
        }

    }
}
