/*
 * Turns the order-creation HTTP response into a single TerminationTask call. Non-JSON bodies,
 * business parse exceptions and transport failures report false with no data. Any parsed response
 * reports true with a DataResult whose status marks success or failure.
 */
package com.fenvalin.activity.tab.car;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.suborder.CreateOrderParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Order;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.httpEry.Imple.XUtils;

public class CreateOrderTask extends XUtils<String, Order> {

    public CreateOrderTask(Context context, TerminationTask<Order> termination) {
        super(context, termination, true);
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {

        String resp = RegUtils.handleNull(response.result);

        LogUtils.e(TAG, resp);

        //没有json格式的响应结果终止处理
        if (!isJson(resp)) {
            mTm.onTermination(false, null);
            return;
        }

        try {
            Order order = CreateOrderParse.parseCreator(resp);
            String status = order.getStatus();

            // Only an exact success status counts. Any other status, including null, becomes a
            // DTD_FAILED result that still reports true, so callers must check the DataResult
            // status and not just the flag.
            if (!RegUtils.CheckStringToNull(status) && "success".equals(status)) {

                DataResult<Order> dtd = new DataResult<>();
                dtd.setDataResult(order);
                dtd.setMsg("解析数据成功");
                dtd.setName(Order.class.getSimpleName());
                dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);

                mTm.onTermination(true, dtd);

            } else {//返回为失败的提醒

                String error = order.getError();
                DataResult<Order> dtd = new DataResult<>();

                // Shows the server's error text when present; otherwise a generic parse-error
                // message.
                if (!RegUtils.CheckStringToNull(error)) {
                    dtd.setMsg(error);
                } else {
                    dtd.setMsg("数据解析错误");
                }
                dtd.setmStat(DataResult.DataStatus.DTD_FAILED);

                mTm.onTermination(true, dtd);
            }

        } catch (XiandaBusinessException e) {
            e.printStackTrace();
            mTm.onTermination(false, null);
        }
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        // The superclass handles the failure first; then the caller is told the request failed
        // with no result.
        super.onFailure(e, msg);
        mTm.onTermination(false, null);
    }
}
