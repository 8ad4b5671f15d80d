/*
 * Parses the after-sales time list with ScaleParse.parseMKTimer. A non-empty list is reported as
 * DTD_SUCCESS with the list. An empty list is reported as DTD_FAILED without data, and both of
 * these cases pass isSuccess true. A null list or a JSONException gives (false, null).
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 说明 : 获取售后业务时间
 */

public class AfterScaleSVTimerTask extends XUtils<String, List<String>> {

    public AfterScaleSVTimerTask(Context ctx, TerminationTask<List<String>> tk) {
        super(ctx,tk);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, result);
        try {
            List<String> list = ScaleParse.parseMKTimer(result);
            DataResult<List<String>> dr = new DataResult<>();
            // Null and empty are treated differently: an empty list still counts as a completed
            // request, so the caller shows "no pickup time" rather than a request failure.
            if (list != null) {
                if (list.size() > 0){
                    dr.setDataResult(list);
                    dr.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                }else{
                    dr.setmStat(DataResult.DataStatus.DTD_FAILED);
                }
                mTm.onTermination(true, dr);
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTm.onTermination(false, null);
    }

}
