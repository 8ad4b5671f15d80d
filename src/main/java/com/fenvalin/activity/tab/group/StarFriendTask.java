/*
 * Parses a friend-list response into StarFriend objects and hands the outcome to mTm, the
 * termination callback held by the XUtils base class. onSuccess is the only entry point. A status
 * of "success" in any letter case yields a DTD_SUCCESS DataResult carrying the list. Any other
 * status yields DTD_FAILED with the server's data text as the message. A blank body or any parse
 * error reports false with null.
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.StarFriend;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarFriendTask extends XUtils<String, List<StarFriend>> {

    public StarFriendTask(Context context, TerminationTask<List<StarFriend>> termination) {
        super(context, termination, true);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resp = RegUtils.handleNull(responseInfo.result);
        LogUtils.e(TAG, resp);

        try {
            // A blank response is reported to mTm as a failure with no data.
            if (RegUtils.CheckStringToNull(resp)) {
                mTm.onTermination(false,null);
                return;
            }
            // From here on, any missing key or wrong JSON type throws, and the catch below reports
            // false with null, so one malformed friend or fruit discards the whole list.
            JSONObject json = new JSONObject(resp);
            DataResult<List<StarFriend>> data = new DataResult<>();
            List<StarFriend> friends = new ArrayList<>();
            if ("success".equalsIgnoreCase(json.getString("status"))) {
                JSONArray jsonObj = json.getJSONArray("data");
                for (int j = 0; j < jsonObj.length(); j++) {
                    StarFriend friend = new StarFriend();
                    JSONObject value = jsonObj.getJSONObject(j);
                    friend.setUsername(value.getString("username"));
                    friend.setPayStatus(value.getString("payStatus"));
                    friend.setColor(value.getString("color"));
                    Map<String, Fruit> map = new HashMap<>();
                    // Fruits are keyed by their "num" string, so when two entries share the same
                    // num only the later one stays in the map.
                    JSONArray jsonArr = value.getJSONArray("fruits");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject furitJson = jsonArr.getJSONObject(i);
                        Fruit fruit = new Fruit();
                        fruit.setUnite(furitJson.getString("unit"));
                        fruit.setName(furitJson.getString("name"));
                        map.put(furitJson.getString("num"), fruit);
                    }
                    // The sort value is the friend's zero-based position in the response array,
                    // e.g. "0" for the first entry and "2" for the third.
                    friend.setSort(j + "");
                    friend.setFruits(map);
                    friends.add(friend);
                }
                data.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                data.setDataResult(friends);
                mTm.onTermination(true,data);
            } else {
                data.setmStat(DataResult.DataStatus.DTD_FAILED);
                // On failure the data field is read as text and becomes the message; if it is
                // absent, getString throws and the catch reports false with null instead.
                String result = json.getString("data");
                data.setMsg(result);
                mTm.onTermination(false,data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTm.onTermination(false,null);
        }
    }


}
