/*
 * Turns JSON response strings from the category screen into beans: a map of top-level categories
 * to their subcategories, a single recommend image, and a list of fruits. Each parser first reads
 * "status" and builds results only when it equals "success". Otherwise it returns an empty
 * collection or null. Scalar fields are read through the inherited getData helper, while the
 * nested arrays "subs" and "jiditus" are walked by index. CateGoryFruitTask calls CGParseFruit,
 * and malformed input surfaces to the caller as JSONException.
 */
package com.fenvalin.activity.tab.category;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.CateGory;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.RecommendImg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGParse extends JSONParse{

	/**
	 * 解析分类列表:一级分类为键,其下的子分类("subs")为值
	 */
	@SuppressWarnings("deprecation")
	static final Map<CateGory,List<CateGory>> parseCateGoryList(String contents) throws JSONException{
		// LinkedHashMap keeps top-level categories in the order of the "data" array; the fragment
		// relies on this order when it counts entry positions to find an adapter group.
		Map<CateGory, List<CateGory>> cgies = new LinkedHashMap<CateGory, List<CateGory>>();
		JSONObject json = new JSONObject(contents);
		// getString throws JSONException when "status" is absent; any status other than "success"
		// yields an empty map rather than null.
		if("success".equals(json.getString("status"))){
			JSONArray jarry = json.getJSONArray("data");
			for(int index = 0 ; index < jarry.length() ; index++){
				JSONObject jsonData = jarry.getJSONObject(index);
				CateGory cg = new CateGory();
				cg.setId(getData(jsonData, "id"));
				cg.setParentId(getData(jsonData, "parentId"));
				cg.setName(getData(jsonData, "name"));
				cg.setImg(getData(jsonData, "img"));
				cg.setSort(getData(jsonData, "sort"));
				// Every top-level category gets a list, which stays empty when "subs" is missing,
				// so callers never get null for a key.
				cgies.put(cg, new ArrayList<CateGory>());
				if(jsonData.has("subs")){
					JSONArray arry = jsonData.getJSONArray("subs");
					// Fetches the list just stored for cg so that subcategories are appended in
					// array order.
					List<CateGory> list = cgies.get(cg);
					for(int point = 0 ; point < arry.length() ; point++){
						JSONObject data = arry.getJSONObject(point);
						CateGory gory = new CateGory();
						gory.setId(getData(data, "id"));
						gory.setParentId(getData(data, "parentId"));
						gory.setName(getData(data, "name"));
						gory.setImg(getData(data, "img"));
						gory.setSort(getData(data, "sort"));
						list.add(gory);
					}
				}
			}
		}
		return cgies;
	}
	
	/**
	 * Returns null unless status is "success". Inside "data", the keys "img", "delay" and "memo"
	 * are read with strict getters, so a missing key throws JSONException instead of leaving a
	 * field unset.
	 */
	static final RecommendImg parsedefaultimg(String contents) throws JSONException{
		RecommendImg recimg = null;
		JSONObject data = new JSONObject(contents);
		if("success".equals(data.getString("status"))){
			recimg = new RecommendImg();
			JSONObject json = data.getJSONObject("data");
			recimg.setImg(json.getString("img"));
			recimg.setDelay(json.getLong("delay"));
			recimg.setMemo(json.getString("memo"));
		}
		return recimg;
	}
	
	/**
	 * Builds one Fruit per element of "data", in array order. A non-success status gives an empty
	 * list, which CateGoryFruitTask reports as a failure.
	 */
	@SuppressWarnings("deprecation")
	static final List<Fruit> CGParseFruit(String contents) throws JSONException{
		List<Fruit> mFts = new ArrayList<Fruit>();
		JSONObject data = new JSONObject(contents);
		if("success".equals(data.getString("status"))){
			JSONArray jarry = data.getJSONArray("data");
			for(int index = 0 ; index < jarry.length() ; index++){
				JSONObject json = jarry.getJSONObject(index);
				Fruit mFruit = new Fruit();
				mFruit.setFloor(getData(json, "floor"));
				mFruit.setNeed(getData(json, "need"));
				mFruit.setLess(getData(json, "less"));
				mFruit.setLessHit(getData(json, "lesshit"));
				mFruit.setNeedHit(getData(json, "needhit"));
				mFruit.setBaseshortname(getData(json, "baseshortname"));
				mFruit.setBasename(getData(json, "basename"));
				mFruit.setBaseimg(getData(json, "baseimg"));
				mFruit.setDistance(getData(json, "distance"));
				mFruit.setBetweenimg(getData(json, "betweenimg"));
				mFruit.setIndex(getData(json, "index"));
				mFruit.setItemcd(getData(json, "itemcd"));
				mFruit.setPrice(getData(json, "price"));
				mFruit.setSinglePrice(getData(json,"singlePrice"));
				mFruit.setLng(getData(json,"lng"));
				mFruit.setLat(getData(json,"lat"));
				
				mFruit.setId(getData(json, "id"));
				mFruit.setUnite(getData(json, "unit"));
				mFruit.setName(getData(json, "name"));
				mFruit.setImgList(getData(json, "imgList"));
				mFruit.setImgDetail(getData(json, "imgDetail"));
				mFruit.setImgCart(getData(json,"imgCart"));
				mFruit.setModel(getData(json, "model"));
				mFruit.setSchedule(getData(json,"schedule"));
				mFruit.setStartdate(getData(json,"startdate"));
				mFruit.setEnddate(getData(json,"enddate"));
				mFruit.setFavorType(getData(json,"favorType"));
				mFruit.setInstocknum(getData(json,"instocknum"));
				mFruit.setOrigin(getData(json,"origin"));
				mFruit.setSeason(getData(json,"season"));
				mFruit.setFeature(getData(json,"feature"));
				mFruit.setEvaluation(getData(json,"evaluation"));
				mFruit.setSharecontent(getData(json,"sharecontent"));
				mFruit.setShowflg(getData(json,"showflg"));
				mFruit.setIsone(getData(json,"isone"));
				mFruit.setPreDate(getData(json,"preDate"));
				mFruit.setPostDay(getData(json,"postDay"));
				mFruit.setToPost(getData(json,"toPost"));
				mFruit.setSimg(getData(json, "simg"));
				mFruit.setFavorimg(getData(json, "favorimg"));
				mFruit.setRule(getData(json, "rule"));
				mFruit.setFavorEat(getData(json,  "favorEat"));
				mFruit.setShortName(getData(json, "shortname"));
				mFruit.setTitle(getData(json, "title"));
				mFruit.setDifference(getData(json, "difference"));
				// "jiditus" is optional; when present, each element must be an object with
				// "imgurl". The string array is sized to match, so an empty JSON array sets a
				// zero-length array, while an absent key leaves the field untouched.
				if(json.has("jiditus")){
					JSONArray jdarry = json.getJSONArray("jiditus");
					String[] jiditus = new String[jdarry.length()];
					for(int point = 0 ; point < jdarry.length() ; point++){
						JSONObject jsondata = jdarry.getJSONObject(point);
						jiditus[point] = jsondata.getString("imgurl");
					}
					mFruit.setJiditus(jiditus);
				}
				mFts.add(mFruit);
			}
		}
		return mFts;
	}
}
