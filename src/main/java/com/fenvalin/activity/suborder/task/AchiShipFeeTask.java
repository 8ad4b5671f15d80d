/*
 * Gets the shipping fee as a XiandaFreight and reports it to the TerminationTask. onSuccess takes
 * the body through RegUtils.handleNull, checks it with isJson and parses it with
 * ShipInfoParse.parseXiandaFreight. Only a non-null result is reported as success, wrapped through
 * the DataResult constructor. A non-JSON body, a null result, a parse error or an HTTP failure all
 * report false with null data.
 */
package com.fenvalin.activity.suborder.task;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.httpEry.Imple.XUtils;

import org.json.JSONException;

/**
 * 类名: AchiShipFeeTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class AchiShipFeeTask extends XUtils<String, XiandaFreight> {
    public AchiShipFeeTask(Context mCtx, TerminationTask<XiandaFreight> mTm) {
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
                XiandaFreight freight = ShipInfoParse.parseXiandaFreight(resp);
                if (freight != null) {
                    // The status is not set here. It is whatever the DataResult(value) constructor
                    // gives.
                    mTm.onTermination(true, new DataResult<XiandaFreight>(freight));
                } else {
                    mTm.onTermination(false, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mTm.onTermination(false, null);
            }
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // The base class handles the failure first, then the callback gets false.
        super.onFailure(e, s);
        mTm.onTermination(false, null);
    }
}
