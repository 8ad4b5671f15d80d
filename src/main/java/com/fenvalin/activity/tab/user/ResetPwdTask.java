/*
 * Parses the password-reset response, a JSON object with "status" and "data" fields, into a
 * DataResult<String> and hands it to the TerminationTask given to the constructor, which the
 * XUtils base keeps as mTm. The server's "data" text is passed through in both the success and the
 * failure case.
 */
package com.fenvalin.activity.tab.user;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdTask extends XUtils<String,String> {


    /**
     * Instantiates a new reset password task.
     *
     * @param context the context
     * @param tm the termination callback
     */
    public ResetPwdTask(Context context, TerminationTask<String> tm) {
        super(context, tm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String respone = responseInfo.result;
        LogUtils.d(TAG, respone);
        DataResult<String> data = new DataResult<>();
        try {
            JSONObject json = new JSONObject(respone);
            // The status match ignores case, so "SUCCESS" also counts as success. Any other value,
            // such as "fail", takes the failure branch, which still requires a "data" field.
            if(json.getString("status").equalsIgnoreCase("success")){

                String result = json.getString("data");
                data.setDataResult(result);
                data.setMsg("修改成功");
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true, data);

            }else{

                String result = json.getString("data");
                data.setDataResult(result);
                data.setMsg("修改失败");
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
                // Here isSuccess is false but data is filled, so callers can show the server's
                // "data" text.
                mTm.onTermination(false, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTm.onTermination(false, null);
        }

    }
}
