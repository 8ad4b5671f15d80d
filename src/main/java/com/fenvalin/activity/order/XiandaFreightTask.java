/*
 * Handles the response of a freight request by turning the body into a nested map of freight lists
 * and reporting it to the callback held as mTm. A parsed map is wrapped in a DataResult marked
 * DTD_SUCCESS and named AllFreight. Each failure path sends a result from parseFailed instead.
 */
package com.fenvalin.activity.order;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class XiandaFreightTask extends XUtils<String, Map<String, Map<String, List<XiandaFreight>>>> {

    public XiandaFreightTask(Context context, TerminationTask<Map<String, Map<String, List<XiandaFreight>>>> termination) {
        super(context, termination, true);
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        // The body passes through RegUtils.handleNull before it is logged and parsed.
        String resp = RegUtils.handleNull(response.result);
        LogUtils.e(TAG, resp);
        try {
            Map<String, Map<String, List<XiandaFreight>>> allFreight=OrderParse.parseFreight(resp);
            // If the parse returns null or throws JSONException, mTm is called with false, so callers
            // still get a callback for that response.
            if(allFreight!=null){
                DataResult<Map<String, Map<String, List<XiandaFreight>>>> result=new DataResult<Map<String, Map<String, List<XiandaFreight>>>>();
                result.setDataResult(allFreight);
                result.setMsg("数据解析成功");
                result.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                result.setName("AllFreight");
                mTm.onTermination(true,result);
            } else {
                mTm.onTermination(false, parseFailed());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTm.onTermination(false, parseFailed());
        }
    }

    /**
     * Builds the result sent with false. It carries the failure message and the AllFreight name
     * but no data and no status, so callers must check the boolean rather than the status.
     */
    private DataResult<Map<String, Map<String, List<XiandaFreight>>>> parseFailed() {
        DataResult<Map<String, Map<String, List<XiandaFreight>>>> result=new DataResult<Map<String, Map<String, List<XiandaFreight>>>>();
        result.setMsg("数据解析失败");
        result.setName("AllFreight");
        return result;
    }
}
