/*
 * Handles the delivery-period reply by mapping the whole body onto ShipDateBean with fastjson and
 * passing the outcome to the TerminationTask. A body that fails isJson, or an HTTP failure, is
 * reported as false with null data. A parsed body is reported as true, with DTD_SUCCESS and the
 * bean only when the bean's status equals "success".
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
import com.fenvalin.bean.ShipDateBean;
import com.fenvalin.httpEry.Imple.XUtils;

/**
 * @Description: 获取配送周期网络请求实现
 */
public class ShipDateTask extends XUtils<String, ShipDateBean> {
    public ShipDateTask(Context ctx, TerminationTask<ShipDateBean> tm) {
        super(ctx, tm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        final String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.d(TAG, resp);

        if (!isJson(resp))
            mTm.onTermination(false, null);
        else {
            final ShipDateBean shipDateBean = JSONObject.parseObject(resp, ShipDateBean.class);
            DataResult<ShipDateBean> data = new DataResult<ShipDateBean>();
            // A null bean or any other status, for example "error", gives DTD_FAILED with no
            // result set.
            if (shipDateBean != null && "success".equals(shipDateBean.getStatus())) {
                data.setDataResult(shipDateBean);
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
            } else {
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
            }
            mTm.onTermination(true, data);
        }

    }

    @Override
    public void onFailure(HttpException e, String s) {
        // The base failure handling runs before the caller is notified.
        super.onFailure(e, s);
        mTm.onTermination(false, null);
    }
}
