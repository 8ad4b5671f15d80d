/*
 * Handles the reply to an address or contact update. The body's "status" chooses DTD_SUCCESS or
 * DTD_FAILED, and the optional "msg" text becomes the result payload, so a failed update can still
 * carry the server's message. Invalid JSON or a missing "status" reports false with null data.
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
 * @Description: 地址、联系方式修改网络请求实现
 */
public class UpdateContactTask extends XUtils<String, String> {
    public UpdateContactTask(Context ctx, TerminationTask<String> tm) {
        super(ctx, tm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        final String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, resp);

        JSONObject json = null;
        try {
            final DataResult<String> data = new DataResult<String>();
            json = new JSONObject(resp);
            if ("success".equals(json.getString("status")))
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
            else
                data.setmStat(DataResult.DataStatus.DTD_FAILED);

            // Without "msg", no result is set even when the status is success.
            if (json.has("msg")) data.setDataResult(json.getString("msg"));

            mTm.onTermination(true, data);

        } catch (JSONException e) {
            e.printStackTrace();
            mTm.onTermination(false, null);
        }
    }
}
