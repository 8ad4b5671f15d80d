/*
 * Turns the reply to a city request into a list of City objects and reports it through the
 * termination callback held by the XUtils base. onSuccess reports true with a DataResult named
 * "City" only when parsing gives at least one city. A JSONException, a null list or an empty list
 * all lead to onTermination(false, null). onFailure lets the base class handle the error first and
 * then reports the same false result.
 */
package com.fenvalin.activity.leader.task;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.leader.LeaderParse;
import com.fenvalin.bean.City;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class CitiesTask extends XUtils<String ,List<City>>{


    public CitiesTask(Context context, TerminationTask<List<City>> tm) {
        super(context,tm);
    }


    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String cities = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG,cities);
        Log.i("TAG", "获取城市" + cities);
        try {
            List<City> citiList = LeaderParse.parseCities(cities);
            // An empty list counts as a failure here, so a reply with zero cities reaches the
            // caller as false with no data.
            if (citiList != null && citiList.size() > 0) {
                DataResult<List<City>> dtd = new DataResult<List<City>>();
                dtd.setDataResult(citiList);
                dtd.setMsg("数据解析成功");
                dtd.setName("City");
                dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                    mTm.onTermination(true, dtd);
                // This return stops the false callback below from firing after a success has been
                // reported.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTm.onTermination(false, null);
    }

    @Override
    public void onFailure(HttpException e, String s) {
        super.onFailure(e, s);
        mTm.onTermination(false, null);
    }
}
