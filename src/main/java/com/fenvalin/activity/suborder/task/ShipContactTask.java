/*
 * Handles the delivery-contact reply by logging the body, reading its optional "msg", and letting
 * ShipInfoParse.parseAchiContact build a list of ShipDetail, which goes to the TerminationTask
 * inside a DataResult. A body that parses but whose status is not "success" is still reported with
 * true, marked DTD_FAILED. A body that is not valid JSON, or lacks "status", reports false with
 * null data.
 */
package com.fenvalin.activity.suborder.task;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ShipDetail;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取配送联系人列表网络请求实现
 */
public class ShipContactTask extends XUtils<String, List<ShipDetail>> {
    public ShipContactTask(Context ctx, TerminationTask<List<ShipDetail>> tm) {
        super(ctx, tm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        final String resp = RegUtils.handleNull(responseInfo.result);
        String msg = null;

        LogUtils.d(TAG, resp);

        try {
            JSONObject json = new JSONObject(resp);

            // msg is optional; when the key is absent msg stays null and is passed on as null in
            // both outcomes.
            if (json.has("msg")) msg = json.getString("msg");

            // The body is parsed a second time inside the parser; a null list means status was not
            // "success", while an empty "data" array gives an empty list and takes the first
            // branch.
            final List<ShipDetail> ships = ShipInfoParse.parseAchiContact(resp);
            if (ships != null)
                mTm.onTermination(true, new DataResult<List<ShipDetail>>(ships, msg));
            else {
                final DataResult<List<ShipDetail>> data = new DataResult<List<ShipDetail>>();
                data.setDataResult(null);
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
                data.setMsg(msg);
                mTm.onTermination(true, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTm.onTermination(false, null);
        }
    }
}
