/*
 * Turns the server response into a DefaultOrderInfo using fastjson, and reports it to the
 * TerminationTask. A body that isJson accepts is parsed with JSONObject.parseObject. It counts as
 * DTD_SUCCESS only when its status is exactly "success", otherwise DTD_FAILED. An HTTP failure or
 * a non-JSON body is reported as false with null data.
 */
package com.fenvalin.activity.suborder.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DefaultOrderInfo;
import com.fenvalin.httpEry.Imple.XUtils;

/**
 * 类名: AchiDefaultAddTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class AchiDefaultAddTask extends XUtils<String,DefaultOrderInfo> {
    public AchiDefaultAddTask(Context mCtx, TerminationTask<DefaultOrderInfo> mTm) {
        super(mCtx, mTm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        // The raw body is logged at error level on every response.
        LogUtils.e(TAG, resp);

        if (!isJson(resp)) {
            mTm.onTermination(false, null);
        } else {
            DefaultOrderInfo defaultInfo = JSONObject.parseObject(resp,DefaultOrderInfo.class);
            DataResult<DefaultOrderInfo> data = new DataResult<DefaultOrderInfo>();
            // A null parse result or any status other than "success" (case-sensitive) gives
            // DTD_FAILED, still reported with isSuccess true.
            if (defaultInfo!=null&&"success".equals(defaultInfo.getStatus())) {
                data.setDataResult(defaultInfo);
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
            } else {
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
            }
            mTm.onTermination(true, data);
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Unlike the other tasks, this does not call super.onFailure before reporting failure.
        mTm.onTermination(false, null);
    }
}
