/*
 * Sends the result of an add-address request to a TerminationTask as a String DataResult.
 * onSuccess checks the body with isJson and reads it with org.json. A "status" of "success" marks
 * DTD_SUCCESS and stores the "data" string; anything else marks DTD_FAILED. A missing "status"
 * key, or a missing "data" key on success, throws JSONException and is reported as false with null
 * data.
 */
package com.fenvalin.activity.suborder.task;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名: AddAddressTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class AddAddressTask extends XUtils<String, String> {
    public AddAddressTask(Context mCtx, TerminationTask<String> mTm) {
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
                    // The new address id from "data" is stored first, but a "msg" key below
                    // replaces it.
                    String Aid = json.getString("data");
                    data.setDataResult(Aid);
                    data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                } else {
                    data.setmStat(DataResult.DataStatus.DTD_FAILED);
                }
                if (json.has("msg")) {
                    // For example, with {"status":"success","data":"12","msg":"ok"} the result is
                    // "ok", not "12". The address id is returned only when "msg" is absent.
                    data.setDataResult(json.getString("msg"));
                }
                mTm.onTermination(true, data);
            } catch (JSONException e) {
                e.printStackTrace();
                mTm.onTermination(false, null);
            }
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        super.onFailure(e, s);
        // HTTP errors reach the callback as false with null data, after the base class's own
        // handling.
        mTm.onTermination(false, null);
    }
}
