/*
 * Reports the server's check reply for one Fruit through the inherited termination callback. The
 * Fruit given to the constructor is attached to the parsed CheckCarBean so the caller receives
 * both together. A body rejected by isJson, or a network failure, gives false with null. Otherwise
 * the callback always gets true, with DTD_SUCCESS when the status is "success" and DTD_FAILED for
 * any other status. The bean stays attached in both cases so its data can still be read.
 */
package com.fenvalin.activity.limit;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.CheckCarBean;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.httpEry.Imple.XUtils;

public class CheckCarTask extends XUtils<String ,CheckCarBean>{

    /**
     * The item this check was made for; onSuccess copies it onto the parsed bean.
     */
    private Fruit mFruit;

    public CheckCarTask(Context context, Fruit fruit, TerminationTask<CheckCarBean> tm) {
        super(context, tm);
        this.mFruit = fruit;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String results = RegUtils.handleNull(responseInfo.result);
        if (!isJson(results)){
            mTm.onTermination(false, null);
        }else{
            CheckCarBean checkCar = LimitParse.parseCheckCar(results);
            checkCar.setFruit(mFruit);
            if("success".equals(checkCar.getStatus())){
                DataResult<CheckCarBean> dtd = new DataResult<CheckCarBean>();
                dtd.setDataResult(checkCar);
                dtd.setMsg("解析数据成功");
                dtd.setName(CheckCarBean.class.getSimpleName());
                dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true, dtd);
            }else{
                DataResult<CheckCarBean> dtd = new DataResult<CheckCarBean>();
                dtd.setDataResult(checkCar);
                dtd.setMsg("秒杀资格失败");
                dtd.setName(CheckCarBean.class.getSimpleName());
                dtd.setDataResult(checkCar);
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
