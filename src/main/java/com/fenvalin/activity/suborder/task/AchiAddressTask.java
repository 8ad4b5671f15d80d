/*
 * Handles the server response for the address list. onSuccess takes the response body through
 * RegUtils.handleNull and checks it with isJson. It then parses the body into AddressInfoBean
 * items with ShipInfoParse.parseAchiAddress and reports to the TerminationTask passed to the
 * constructor. A parsed list, even an empty one, is reported as DTD_SUCCESS. A null parse result
 * is reported as DTD_FAILED but still with isSuccess true.
 */
package com.fenvalin.activity.suborder.task;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.DefaultOrderInfo;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 类名: AchiAddressTask </br>
 * 包名：com.fenvalin.activity.suborder.task </br>
 */
public class AchiAddressTask extends XUtils<String, List<DefaultOrderInfo.DataBean.AddressInfoBean>> {
    public AchiAddressTask(Context mCtx, TerminationTask<List<DefaultOrderInfo.DataBean.AddressInfoBean>> mTm) {
        super(mCtx, mTm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        if (!isJson(resp)) {
            // A body that isJson rejects is reported as a failed request with no data.
            mTm.onTermination(false, null);
        } else {
            LogUtils.d(TAG, resp);

            try {
                List<DefaultOrderInfo.DataBean.AddressInfoBean> details = ShipInfoParse.parseAchiAddress(resp);
                DataResult<List<DefaultOrderInfo.DataBean.AddressInfoBean>> data = new DataResult<List<DefaultOrderInfo.DataBean.AddressInfoBean>>();
                if (details != null) {
                    data.setDataResult(details);
                    data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                } else {
                    data.setmStat(DataResult.DataStatus.DTD_FAILED);
                }
                // isSuccess is true whenever parsing doesn't throw, so callers must check
                // getmStat() to tell a null result from a list.
                mTm.onTermination(true, data);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error is reported the same way as a non-JSON body: false with null data.
                mTm.onTermination(false, null);
            }
        }
    }


}
