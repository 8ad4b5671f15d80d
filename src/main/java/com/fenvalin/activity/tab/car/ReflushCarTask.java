/*
 * Turns the cart-refresh response into one TerminationTask call, following CreateOrderTask but
 * parsing with CartParse.parseCar. The flag is false only for non-JSON bodies and transport
 * errors; otherwise a DataResult carries either the CarBean or an error message.
 */
package com.fenvalin.activity.tab.car;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.CarBean;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Order;
import com.fenvalin.httpEry.Imple.XUtils;

/**
 * 刷新购物车的异步任务
 */
public class ReflushCarTask extends XUtils<String, CarBean> {

    public ReflushCarTask(Context context, TerminationTask<CarBean> termination) {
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

        CarBean creator = CartParse.parseCar(resp);

        // Any status but success goes to the failure branch. An unknown status leaves parseCar's
        // bean without error text, so the generic message is used.
        if ("success".equals(creator.getStatus())) {

            //构建结果集
            DataResult<CarBean> dtd = new DataResult<>();
            dtd.setDataResult(creator);

            dtd.setMsg("解析数据成功");
            dtd.setName(Order.class.getSimpleName());
            dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
            mTm.onTermination(true, dtd);

        } else {

            String error = creator.getError();
            DataResult<CarBean> dtd = new DataResult<>();

            if (!RegUtils.CheckStringToNull(error)) {
                dtd.setMsg(error);
            } else {
                dtd.setMsg("数据解析错误");
            }
            dtd.setmStat(DataResult.DataStatus.DTD_FAILED);

            mTm.onTermination(true, dtd);
        }
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        super.onFailure(e, msg);
        mTm.onTermination(false, null);
    }
}
