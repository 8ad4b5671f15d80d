/*
 * Parses an address-list response into an AddrList with ShipInfoParse.parseAddrList and reports it
 * to a TerminationTask. A non-null parse result gives DTD_SUCCESS and a null one DTD_FAILED, both
 * with isSuccess true.
 */
package com.fenvalin.activity.suborder.task;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.AddrList;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

/**
 * 类名: AddrListTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class AddrListTask extends XUtils<String, AddrList> {
    public AddrListTask(Context mCtx, TerminationTask<AddrList> mTm) {
        super(mCtx, mTm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, resp);

        // There is no isJson check. A parse error is printed and reported to the callback
        // as a failure.
        try {
            AddrList details = ShipInfoParse.parseAddrList(resp);
            DataResult<AddrList> data = new DataResult<AddrList>();
            if (details != null) {
                data.setDataResult(details);
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
            } else {
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
            }
            mTm.onTermination(true, data);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other tasks, the failure path passes a non-null DataResult marked
            // DTD_FAILED, so callers may read getmStat() here without a null check.
            DataResult<AddrList> data = new DataResult<AddrList>();
            data.setmStat(DataResult.DataStatus.DTD_FAILED);
            mTm.onTermination(false, data);
        }
    }
}
