/*
 * Reports the outcome of a delete-contact request to a TerminationTask. The body is parsed with
 * org.json without an isJson check. A "status" of "success" gives DTD_SUCCESS, any other value
 * DTD_FAILED. Any "msg" text becomes the result value. A non-JSON body or a missing "status"
 * throws JSONException and is reported as false with null data.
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
 * 类名: DelContactTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class DelContactTask extends  XUtils<String, String>{
    public DelContactTask(Context mCtx, TerminationTask<String> mTm) {
        super(mCtx, mTm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, resp);

        try {
            DataResult<String> data = new DataResult<>();
            JSONObject json = new JSONObject(resp);
            if ("success".equals(json.getString("status"))) {
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
            } else {
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
            }

            if (json.has("msg")) {
                data.setDataResult(json.getString("msg"));
            }

            // isSuccess is true whenever the body parsed, so the server's own verdict is read from
            // getmStat().
            mTm.onTermination(true, data);
        } catch (JSONException e) {

            e.printStackTrace();
            mTm.onTermination(false, null);
        }
    }
}
