/*
 * Static parsers that turn after-sales JSON replies into beans and collections. Each method
 * requires the top-level status field to equal "success". Otherwise parseAfterScaleStatus and
 * parseMarket return an empty map, while parseFreight and parseMKTimer return null. A missing
 * required field makes org.json throw a JSONException, which propagates to the caller.
 */
package com.fenvalin.activity.tab.user.postScale;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.AfterScale;
import com.fenvalin.bean.AfterScaleEntity;
import com.fenvalin.bean.XiandaFreight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScaleParse extends JSONParse{

	/**
	 * Collects the data.shstatus strings in order under the single key data.type. Example: type
	 * "2" with shstatus ["x","y"] yields {"2": ["x","y"]}.
	 */
	public static final Map<String, List<String>> parseAfterScaleStatus(String content) throws JSONException {
		
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		if("success".equals(status)) {
			
			JSONArray jarr = json.getJSONObject("data").getJSONArray("shstatus");
			for(int index = 0; index < jarr.length(); index ++) {

				List<String> gps;
				// The first pass creates the list under the type key, and later passes fetch it by
				// that same key, so all lines share one list.
				if(map.size() == 0) {
					gps = new ArrayList<String>();
					map.put(json.getJSONObject("data").getString("type"), gps);
					
					String cnt = jarr.getString(index);
					// When data carries a hint, any line containing either fixed marker substring
					// gets two newlines, two tabs and the hint appended.
					if(json.getJSONObject("data").has("hint") && (cnt.contains("\u03b4\u0368\ufffd\ufffd") || cnt.contains("\ufffd\ufffd\u02f3\u0279\ufffd"))) {
						cnt += "\n\n" + "\t\t" + json.getJSONObject("data").getString("hint");
					}
					
					gps.add(cnt);
				} else {
					gps = map.get(json.getJSONObject("data").getString("type"));
					String cnt = jarr.getString(index);
					if(json.getJSONObject("data").has("hint") && (cnt.contains("\u03b4\u0368\ufffd\ufffd") || cnt.contains("\ufffd\ufffd\u02f3\u0279\ufffd"))) {
						cnt += "\n\n" + "\t\t" + json.getJSONObject("data").getString("hint");
					}
					gps.add(cnt);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * Groups the rows of data by "oid" into AfterScale objects, each holding one AfterScaleEntity
	 * per row. Example: rows with oids A, B, A give A with two entities, followed by B with one.
	 */
	public static final Map<String, AfterScale> parseMarket(String content) throws JSONException {
		Map<String, AfterScale> mks = new LinkedHashMap<String, AfterScale>();
		
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		if("success".equals(status)) {
			
			JSONArray jarr = json.getJSONArray("data");
			
			for(int index = 0 ; index < jarr.length(); index ++) {
				
				JSONObject object = jarr.getJSONObject(index);
				
				String ordercd = object.getString("oid");
				
				// Only the first row of an order sets the optional randid and the order-level
				// hdStatus; later rows of that order only add entities.
				if(!mks.containsKey(ordercd)) {
					
					AfterScale mk = new AfterScale();
					mk.setOrdercd(ordercd);
					if(object.has("randid")) {
						mk.setRandid(object.getString("randid"));
					}
					
					mk.setHdStatus(object.getString("status"));

					AfterScaleEntity entity = new AfterScaleEntity();
					entity.setOrdercd(ordercd);
					entity.setItemcd(object.getString("itemcd"));
					// The first row takes its price from its own price field, while later rows
					// read it from the nested Htuandetail object, which must then be present.
					entity.setCoin(object.getString("price"));
					entity.setImgurl(object.getString("imgurl") + "S.jpg");
					entity.setModel(object.getString("model"));
					entity.setStatus(object.getString("status"));
					entity.setPlan(object.getString("fangan"));
					entity.setName(object.getString("name"));
					entity.setNum(object.getString("num"));
					
					List<AfterScaleEntity> mket = new ArrayList<AfterScaleEntity>();
					mket.add(entity);
					mk.setEtys(mket);
					
					mks.put(ordercd, mk);
					
				} else {
					
					List<AfterScaleEntity> mket = mks.get(ordercd).getEtys();
					
					AfterScaleEntity entity = new AfterScaleEntity();
					entity.setOrdercd(ordercd);
					entity.setItemcd(object.getString("itemcd"));
					entity.setCoin(object.getJSONObject("Htuandetail").getString("price"));
					entity.setImgurl(object.getString("imgurl") + "S.jpg");
					entity.setModel(object.getString("model"));
					entity.setStatus(object.getString("status"));
					entity.setName(object.getString("name"));
					entity.setNum(object.getString("num"));
					entity.setPlan(object.getString("fangan"));
					
					mket.add(entity);
					
				}
			}
			
		}
		
		return mks;
	}

	/**
	 * Maps each key of data.post to a map from zone name to that zone's fee ranges, with
	 * LinkedHashMaps keeping insertion order.
	 */
	public static final Map<String, Map<String, List<XiandaFreight>>> parseFreight(String content) throws JSONException {
		Map<String, Map<String, List<XiandaFreight>>> allFreight = null;
		
		JSONObject jsObject = new JSONObject(content);
		if("success".equals(jsObject.getString("status"))) {
			
			allFreight = new LinkedHashMap<String, Map<String, List<XiandaFreight>>>();
			
			JSONObject object = jsObject.getJSONObject("data").getJSONObject("post");
			
			Iterator<String> it = object.keys();
			while(it.hasNext()) {
				String key = it.next();
				
				JSONArray jarry = object.getJSONArray(key);
				
				Map<String, List<XiandaFreight>> Cfreight = new LinkedHashMap<String, List<XiandaFreight>>();
				for(int index = 0; index < jarry.length(); index ++ ) {
					
					JSONObject json = jarry.getJSONObject(index);
					
					String zoneName = json.getString("name");
					
					JSONArray arry = json.getJSONArray("range");
					List<XiandaFreight> freights = new ArrayList<XiandaFreight>();
					for(int point = 0; point < arry.length(); point ++) {
						XiandaFreight freight = new XiandaFreight();
						JSONObject jf = arry.getJSONObject(point);
						
						freight.setRangeName(jf.getString("name"));
						String fee = jf.getString("fee");
						// fee and limit must be plain digit strings: "12" becomes 12, but "12.5",
						// "-1" or an empty string throws a JSONException that aborts the whole
						// parse. A digit string too large for an int makes Integer.parseInt throw
						// NumberFormatException instead.
						if (fee != null && fee.matches("\\d+")) {
							freight.setFee(Integer.parseInt(fee));
						} else {
							throw new JSONException("this range" + freight.getRangeName() + " is not right");
						}
						
						String limit = jf.getString("limit");
						if (limit != null && limit.matches("\\d+")) {
							freight.setLimit(Integer.parseInt(limit));
						} else {
							throw new JSONException("this range" + freight.getRangeName() + " is not right");
						}
						
						freights.add(freight);
					}
					
					// A zone with an empty range array is dropped, and a key whose zones are all
					// dropped is left out too.
					if(freights.size() > 0) {
						Cfreight.put(zoneName, freights);
					}
				}
				
				if(Cfreight.size() > 0) {
					allFreight.put(key, Cfreight);
				}
			}
			
		}
		
		return allFreight;
	}
	
	/**
	 * Returns the elements of the data array as strings in order.
	 */
	public static final ArrayList<String> parseMKTimer(String content) throws JSONException {
		ArrayList<String> arrys = null;
		
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		if("success".equals(status)) {
			
			arrys = new ArrayList<String>();
			JSONArray jarr = json.getJSONArray("data");
			for(int index = 0 ; index < jarr.length(); index ++) {
				arrys.add(jarr.getString(index));
			}
			
		}
		
		return arrys;
	}
}
