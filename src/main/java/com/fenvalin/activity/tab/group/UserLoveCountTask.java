/*
 * Turns a response whose data is a JSON object into a flat String-to-String map and reports it to
 * mTm from the XUtils base class. A "success" status in any letter case gives DTD_SUCCESS with the
 * map. Other statuses give DTD_FAILED with the data text as the message, and parse errors report
 * false with null.
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UserLoveCountTask extends XUtils<String, Map<String, String>> {

    public UserLoveCountTask(Context context, TerminationTask<Map<String, String>> termination) {
        super(context, termination);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.e(TAG, resp);
        try {
            // A blank response reports failure with null data.
            if (RegUtils.CheckStringToNull(resp)) {
                mTm.onTermination(false,null);
                return;
            }

            JSONObject json = new JSONObject(resp);
            DataResult<Map<String, String>> data = new DataResult<>();
            Map<String, String> map = new HashMap<>();
            if ("success".equalsIgnoreCase(json.getString("status"))) {
                // Each key of the data object is copied with its value read as text. An empty
                // object yields an empty map, which is still reported as success. If data is not
                // an object, getJSONObject throws and the catch reports false with null.
                JSONObject result = json.getJSONObject("data");
                Iterator<String> it = result.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = result.getString(key);
                    map.put(key, value);
                }
                data.setDataResult(map);
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true,data);
            } else {
                data.setMsg(json.getString("data"));
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
           mTm.onTermination(false,data);
            }
        } catch (Exception e) {
            e.printStackTrace();
      mTm.onTermination(false,null);
        }
    }

}
