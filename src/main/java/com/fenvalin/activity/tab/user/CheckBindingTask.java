/*
 * Reads the response body of a binding-check request as JSON and passes a DataResult named
 * "CheckBinding" to the TerminationTask given at construction. A "status" of "success" gives
 * DTD_SUCCESS, with the "data" string as the result; any other status, a missing key or JSON that
 * cannot be parsed gives DTD_FAILED. The callback always gets isSuccess true, so callers must
 * check the status.
 */
package com.fenvalin.activity.tab.user;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindingTask extends XUtils<String, String> {
    private String checkStatus = null;

    public CheckBindingTask(Context context, TerminationTask<String> termination) {
        super(context, termination);

    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        // A null body is passed through handleNull before parsing; if the result is not valid
        // JSON, the catch below reports DTD_FAILED.
        String result = RegUtils.handleNull(response.result);
        LogUtils.d(TAG, result);
        DataResult<String> data = new DataResult<String>();
        try {
            JSONObject json = new JSONObject(result);
            // getString throws when "status" or "data" is missing, so a missing key also ends in
            // the DTD_FAILED branch of the catch.
            if (json.getString("status").equals("success")) {           //对是否已绑定手机的处理
                checkStatus = json.getString("data");
                data.setDataResult(checkStatus);
                data.setMsg("数据解析成功");
                data.setName("CheckBinding");
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true, data);
            } else {                                                 //对数据请求失败的处理
                data.setName("CheckBinding");
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
                mTm.onTermination(true, data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            data.setName("CheckBinding");
            data.setmStat(DataResult.DataStatus.DTD_FAILED);
            mTm.onTermination(true, data);
        }
    }
}
