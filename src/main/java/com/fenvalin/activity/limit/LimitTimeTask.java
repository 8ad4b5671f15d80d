/*
 * Turns an HTTP string response into a LimitTimeBean and reports the outcome to the
 * TerminationTask given at construction. A non-JSON body or a transport failure reports false with
 * no data. A parsed body reports true with a DataResult whose status is DTD_SUCCESS only when the
 * bean's status is "success". Otherwise the status is DTD_FAILED, with the server's error text or
 * a fallback message.
 */
package com.fenvalin.activity.limit;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.LimitTimeBean;
import com.fenvalin.httpEry.Imple.XUtils;

public class LimitTimeTask extends XUtils<String , LimitTimeBean>{

    public LimitTimeTask(Context mContext, TerminationTask<LimitTimeBean> mTm) {
        super(mContext, mTm);
    }


    @Override
    public void onSuccess(ResponseInfo<String> response) {
        String resp = RegUtils.handleNull(response.result);
        // The null-handled text is checked before parsing, so LimitParse only ever sees a string
        // that passed isJson.
        if (!isJson(resp)){
            mTm.onTermination(false,null);
        }else{
            LimitTimeBean limitTimeBean = LimitParse.parseLimitTime(resp);
            if ("success".equals(limitTimeBean.getStatus())){
                DataResult<LimitTimeBean> dtd = new DataResult<>();
                dtd.setDataResult(limitTimeBean);
                dtd.setMsg("解析数据成功");
                dtd.setName(LimitTimeBean.class.getSimpleName());
                dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true,dtd);
            }else{
                String error = limitTimeBean.getError();
                DataResult<LimitTimeBean> dtd = new DataResult<>();
                // A blank server error falls back to the generic parse-error message, so the
                // DataResult always carries some message.
                if (!RegUtils.CheckStringToNull(error)){
                    dtd.setMsg(error);
                }else{
                    dtd.setMsg("数据解析错误");
                }
                dtd.setmStat(DataResult.DataStatus.DTD_FAILED);
                // The flag is true even though the status is DTD_FAILED, so callers must read
                // getmStat to tell a server-side rejection from a network failure.
                mTm.onTermination(true,dtd);
            }
        }

    }

    @Override
    public void onFailure(HttpException e, String s) {
        super.onFailure(e, s);
        // The superclass handler runs first, then the callback gets false with null data, the same
        // signal as a non-JSON body.
        mTm.onTermination(false,null);
    }
}
