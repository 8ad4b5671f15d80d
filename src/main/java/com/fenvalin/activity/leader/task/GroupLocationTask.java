/*
 * Parses the group location reply into a list of Group objects and reports it through the
 * inherited termination callback. Any non-null list, even an empty one, is wrapped in a DataResult
 * named "Group" with DTD_SUCCESS and sent as true. A JSONException or a null list ends in
 * onTermination(false, null).
 */
package com.fenvalin.activity.leader.task;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.leader.LeaderParse;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Group;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

public class GroupLocationTask extends XUtils<String,List<Group>> {

    public GroupLocationTask(Context context, TerminationTask<List<Group>> tm) {
        super(context, tm);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String groupLocationInfo = RegUtils.handleNull(responseInfo.result);
        Log.i("TAG", "GroupLocationTas" + groupLocationInfo);
        LogUtils.d(TAG,groupLocationInfo);
        try{
            List<Group> list = LeaderParse.parseGroupsInfo(groupLocationInfo);
            if(list != null && list.size() >= 0){
                DataResult<List<Group>> dtd = new DataResult<List<Group>>();
                dtd.setDataResult(list);
                dtd.setMsg("数据解析成功");
                dtd.setName("Group");
                dtd.setmStat(DataResult.DataStatus.DTD_SUCCESS);
                mTm.onTermination(true, dtd);
                // This return keeps the fallback false callback below from running once a success
                // has been delivered.
                return;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        mTm.onTermination(false, null);
    }


}
