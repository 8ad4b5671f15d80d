/*
 * Builds signed request parameters and turns a parameter map into a multipart HTTP body.
 * SignParams fills in missing user, group and city values from the application, overwrites the
 * app, OS, device, UUID and timestamp fields, then hashes the sorted key=value text plus a fixed
 * suffix with MD5 and stores the hash under "sign". putInRequestParams then copies each entry of
 * such a map into a UTF-8 form part, so signing has to happen before the body is built; later
 * changes to the map do not reach an entity already built.
 */
package com.fenvalin.Utils;

import android.content.Context;

import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.fenvalin.XiandaApplication;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class NetUtils {
	private static String TAG=NetUtils.class.getSimpleName();
	
 // 把所有请求参数放到Map中并进行部分签名，签名是以参数做为文本，为避免MD5解密针对文本设置密钥进行签名
	public static SortedMap<String, String> SignParams(Context mContext, SortedMap<String, String> parameters) {

        StringBuffer sb = new StringBuffer();

        // A null map becomes a new TreeMap; a non-null map is changed in place and the same object
        // is returned.
        if (parameters == null) {
            parameters = new TreeMap<String, String>();
        }

        // userid, groupcd and city are filled only when the caller left them out, so a caller can
        // supply its own; the fields set after these three always overwrite caller values.
        if (!parameters.containsKey("userid")) {
            parameters.put("userid",
                    RegUtils.handleNull(XiandaApplication.getUser_2().getId()));
        }
        if (!parameters.containsKey("groupcd")) {
            parameters.put("groupcd",
                    RegUtils.handleNull((XiandaApplication.getGroup().getGroupcd())));
        }
        if (!parameters.containsKey("city")) {
            parameters.put("city",
                    RegUtils.handleNull(XiandaApplication.getCity().getCitycd()));
        }
        parameters.put("appname", "优食管家");
        parameters.put("appversion", ApplicationUtils.getVersionName(mContext));
        parameters.put("osname", "android");
        parameters.put("osversion",
                ApplicationUtils.getAndroidVersionCode(mContext));
        parameters.put("devicetype",
                ApplicationUtils.getAndroidModel(mContext));
        parameters.put("uuid",ApplicationUtils.getUUUID(mContext));
        // The timestamp differs on every call, so two calls with the same inputs produce different
        // signs.
        parameters.put("timestamp", System.currentTimeMillis() + "");


		// A SortedMap yields entries in ascending key order, so the joined text is deterministic:
		// for example appname comes before appversion, which comes before city.
		Set<Entry<String, String>> es = parameters.entrySet();// 获得键值对
		Iterator<Entry<String, String>> it = es.iterator();// 获得迭代器
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			// A null value is appended as the text "null", not as an empty string.
			String v = (String) entry.getValue();
			sb.append(entry.getKey()).append("=").append(v).append("&");
		}

        // Drops the last '&' so that "a=1&b=2&" becomes "a=1&b=2" before the suffix is joined
        // directly onto it.
        if(sb.toString().endsWith("&")){
            sb.deleteCharAt(sb.length()-1);
        }

        LogUtils.e(TAG, sb.toString());

		// The suffix is appended after the log line and is never put into the map, so only its
		// effect on the hash is sent.
		String endSt = "www.fresh-market.example";
        sb.append(endSt);

        String content = sb.toString();
        String sign = Md5Utils.getMD5(content.getBytes());//md5签名
        // The sign is added after hashing, so it is not part of its own input.
        parameters.put("sign", sign);

		return parameters;
	}

    //将参数值为null的情况替换为“”
    public static HttpEntity putInRequestParams(SortedMap<String, String> parameters){
        // A null map yields an empty multipart entity rather than null.
        MultipartEntity requestParams = new MultipartEntity();
        try {
            if (parameters != null) {
                LogUtils.e(TAG,new JSONObject(parameters).toString());
                Iterator<Map.Entry<String, String>> it = parameters.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // handleNull also turns the literal text "null", in any letter case, into an
                    // empty field.
                    requestParams.addPart(new FormBodyPart(entry.getKey(),  new StringBody(RegUtils.handleNull(entry.getValue()), Charset.forName("UTF-8"))));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If building a part throws, the parts already added stay and the entity is still
            // returned.
            e.printStackTrace();
        }
        return  requestParams;
    }
}
