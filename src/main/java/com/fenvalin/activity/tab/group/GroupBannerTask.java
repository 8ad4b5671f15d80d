/*
 * Turns the group home page's banner reply into a list of ImageData and hands it to mTm. A parsed
 * list is wrapped in a successful DataResult named "ImageData"; a null result or a JSON error
 * reports failure with null data.
 */
package com.fenvalin.activity.tab.group;

import android.content.Context;

import com.lidroid.xutils.http.ResponseInfo;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ImageData;
import com.fenvalin.httpEry.Imple.XUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 社团首页获取banner 网络交互类
 */
public class GroupBannerTask extends XUtils<String, List<ImageData>> {

	public GroupBannerTask(Context context,
			TerminationTask<List<ImageData>> tm) {
		super(context, tm);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String json = RegUtils.handleNull(response.result);
		LogUtils.e(TAG,json);
		try {
			// A null result from GroupParse.BannerParse, like a JSONException, reports failure
			// with null data.
			List<ImageData> dtd = GroupParse.BannerParse(json);
			if(dtd != null){
				DataResult<List<ImageData>> dataresult = new DataResult<List<ImageData>>();
				dataresult.setDataResult(dtd);
				// msg carries the image count as text, for example "3" for three banners.
				dataresult.setMsg(dtd.size()+"");
				dataresult.setName("ImageData");
				dataresult.setmStat(DataResult.DataStatus.DTD_SUCCESS);
				mTm.onTermination(true, dataresult);
			}else{
				mTm.onTermination(false, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTm.onTermination(false, null);
		}
	}

	
}
