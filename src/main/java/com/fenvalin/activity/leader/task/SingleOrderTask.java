/*
 * Parses the reply into a single DefaultOrderGroup and hands it to the inherited termination
 * callback inside a DataResult named "defaultorder" with DTD_SUCCESS. Unlike the other tasks here,
 * the raw result is passed to the parser without going through RegUtils.handleNull. A
 * JSONException or a null parse result ends in onTermination(false, null).
 */
package com.fenvalin.activity.leader.task;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.activity.leader.LeaderParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DefaultOrderGroup;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

public class SingleOrderTask extends XUtils<String,DefaultOrderGroup> {
    public SingleOrderTask(Context context, TerminationTask<DefaultOrderGroup> tm) {
        super(context, tm);
    }


    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String results = responseInfo.result;
        LogUtils.d(TAG,results);
        try {
            DefaultOrderGroup defaultOrderGroup = LeaderParse.parseDefaultordergroup(results);
            if (defaultOrderGroup != null){
                DataResult<DefaultOrderGroup> dtd = new DataResult<DefaultOrderGroup>();
                Log.i("TAG","task==三单群" +dtd);
                dtd.setDataResult(defaultOrderGroup);
                dtd.setMsg("数据解析成功");
                dtd.setName("defaultorder");
                dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true, dtd);
                // This return means the false callback below runs only when nothing was delivered.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTm.onTermination(false, null);
    }

}
