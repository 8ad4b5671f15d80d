/*
 * Turns the account-binding response JSON into a DataResult<String> for the TerminationTask passed
 * in. It has three outcomes. A "success" status reports true with DTD_SUCCESS. A "failure" status
 * reports true with DTD_FAILED, carrying the server's "data" text. Any other status, unparsable
 * JSON or a missing field reports false with null data.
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

public class SetBindingTask extends XUtils<String,String> {


    /**
     * Instantiates a new binding task.
     *
     * @param context the context
     * @param tm the tm
     */
    public SetBindingTask(Context context, TerminationTask<String> tm) {
        super(context, tm);

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String respone = responseInfo.result;
        respone = RegUtils.handleNull(respone);
        LogUtils.d(TAG, respone);
        try {
            JSONObject json = new JSONObject(respone);
            // This is an exact, case-sensitive match: "Success" falls through to the final else
            // and is reported as false with null.
            if (json.getString("status").equals("success")) {



                DataResult<String> dataResult = new DataResult<>();
                dataResult.setMsg("success");
                dataResult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                // The "data" value is passed on as a raw string. Callers may parse it further as
                // JSON.
                dataResult.setDataResult(RegUtils.handleNull(json.getString("data")));
                mTm.onTermination(true,dataResult);


            }

            else if(json.getString("status").equals("failure")){
                DataResult<String> dataResult = new DataResult<>();
                dataResult.setMsg("failure");
                dataResult.setmStat(DataResult.DataStatus.DTD_FAILED);
                dataResult.setDataResult(RegUtils.handleNull(json.getString("data")));

                // isSuccess is true even though the server said "failure": the request itself
                // worked. The rejection is carried only by DTD_FAILED, so callers must check
                // getmStat rather than the flag alone.
                mTm.onTermination(true, dataResult);
            }else {

                mTm.onTermination(false, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTm.onTermination(false, null);
        }
    }


}
