/*
 * Parses a fruit-list response and reports it to mTm from the XUtils base class, handing each
 * array element to GroupParse.parseFruitNew. The status check here is case-sensitive. A
 * non-success status still passes a DataResult named "fruits" that holds an empty list.
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarFruitsTask extends XUtils<String, List<Fruit>> {


    public StarFruitsTask(Context context, TerminationTask<List<Fruit>> termination) {
        super(context, termination);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.e(TAG, resp);

        try {
            // There is no blank check here: a body that is not a JSON object makes this
            // constructor throw, and the catch reports false with null.
            JSONObject json = new JSONObject(resp);
            DataResult<List<Fruit>> data = new DataResult<List<Fruit>>();
            List<Fruit> fruits = new ArrayList<>();
            if ("success".equals(json.getString("status"))) {
                JSONArray jsonArr = json.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    // Elements keep their response order, and an exception from any single element
                    // aborts the whole list through the catch.
                    fruits.add(GroupParse.parseFruitNew(jsonArr.getJSONObject(i)));
                }

                data.setMsg("数据解析成功");
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                data.setDataResult(fruits);
                data.setName("fruits");
                mTm.onTermination(true,data);
            } else {
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
                data.setDataResult(fruits);
                data.setName("fruits");
                mTm.onTermination(false,data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTm.onTermination(false,null);
        }
    }


}
