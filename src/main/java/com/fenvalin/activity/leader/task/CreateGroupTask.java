/*
 * Reads the JSON reply to a group-creation request and reports it through the inherited callback.
 * Any reply that parses, successful or not, is passed on as true in a DataResult named
 * "CreateGroup", and the status field picks DTD_SUCCESS or DTD_FAILED. Only a JSONException, such
 * as a missing status key, sends false with null.
 */
package com.fenvalin.activity.leader.task;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupTask extends XUtils<String,String> {

    public CreateGroupTask(Context context, TerminationTask<String> tm) {
        super(context, tm);
    }


    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG,result);
        try {
            DataResult<String> dtd = new DataResult<String>();
            JSONObject jsonObject = new JSONObject(result);
            dtd.setName("CreateGroup");
            if ("success".equals(jsonObject.getString("status"))) {
                dtd.setMsg("数据解析成功");
                dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true, dtd);
            } else {
                // On a non-success status the server's data field becomes the result so the caller
                // can read it. A missing data key throws and ends in the false branch.
                dtd.setDataResult(jsonObject.getString("data"));
                dtd.setmStat(DataResult.DataStatus.DTD_FAILED);
                mTm.onTermination(true, dtd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTm.onTermination(false, null);
        }
    }
}
