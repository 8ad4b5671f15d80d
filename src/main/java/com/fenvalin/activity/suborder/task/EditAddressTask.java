/*
 * Reports the outcome of an edit-address request to a TerminationTask. It follows the same steps
 * as an add: the body must pass isJson, and a "status" of "success" stores the "data" string as
 * DTD_SUCCESS. Any other status gives DTD_FAILED. A missing "status", or a missing "data" on
 * success, throws JSONException and is reported as false with null data.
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
 * 类名: EditAddressTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class EditAddressTask extends XUtils<String, String> {
    public EditAddressTask(Context mCtx, TerminationTask<String> mTm) {
        super(mCtx, mTm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, resp);

        if (!isJson(resp)) {
            mTm.onTermination(false, null);
        } else {
            try {
                DataResult<String> data = new DataResult<String>();
                JSONObject json = new JSONObject(resp);
                if ("success".equals(json.getString("status"))) {
                    String Aid = json.getString("data");
                    data.setDataResult(Aid);
                    data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                } else {
                    data.setmStat(DataResult.DataStatus.DTD_FAILED);
                }
                if (json.has("msg")) {
                    // A "msg" key replaces the stored "data" value, so the id from "data" is
                    // returned only when the response has no "msg".
                    data.setDataResult(json.getString("msg"));
                }
                mTm.onTermination(true, data);
            } catch (JSONException e) {
                e.printStackTrace();
                mTm.onTermination(false, null);
            }
        }
    }
}
