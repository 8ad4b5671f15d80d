/*
 * Parses the limit-list reply and sends it through the inherited termination callback. A body
 * rejected by isJson, or a network failure, gives false with null. Otherwise the callback gets
 * true. When the status is "success" the result is DTD_SUCCESS and is named after LimitListBean.
 * Any other status gives DTD_FAILED, with the server's error text as the message, or a default
 * message when RegUtils.CheckStringToNull flags that text.
 */
package com.fenvalin.activity.limit;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.LimitListBean;
import com.fenvalin.httpEry.Imple.XUtils;

public class LimitListTask extends XUtils<String ,LimitListBean>{

    public LimitListTask(Context context, TerminationTask<LimitListBean> tm) {
        super(context, tm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String results = RegUtils.handleNull(responseInfo.result);
        if (!isJson(results)){
            mTm.onTermination(false, null);
        }else{
            LimitListBean limitListBean = LimitParse.parseLimitList(results);
            if("success".equals(limitListBean.getStatus())){
                DataResult<LimitListBean> dtd = new DataResult<LimitListBean>();
                dtd.setDataResult(limitListBean);
                dtd.setMsg("解析数据成功");
                dtd.setName(LimitListBean.class.getSimpleName());
                dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true, dtd);
            }else{
                // LimitParse stores the server's data field as the error only for a "failure"
                // status, and any other status leaves the error unset.
                String error = limitListBean.getError();
                DataResult<LimitListBean> dtd = new DataResult<LimitListBean>();
                dtd.setDataResult(limitListBean);
                if(!RegUtils.CheckStringToNull(error)){
                    dtd.setMsg(error);
                }else{
                    dtd.setMsg("数据解析错误");
                }
                // Unlike the success branch, this failure result gets no name.
                dtd.setmStat(DataResult.DataStatus.DTD_FAILED);
                mTm.onTermination(true, dtd);
            }
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        super.onFailure(e, s);
        mTm.onTermination(false, null);
    }
}
