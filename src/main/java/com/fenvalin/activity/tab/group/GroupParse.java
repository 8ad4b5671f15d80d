/*
 * Turns JSON response text for a service station screen into bean objects: station details,
 * product lists grouped by recommendation and category, banners, round buttons and activity
 * images. Each method that takes a string parses the whole text, reads a required status key, and
 * builds a result only when status equals success; otherwise it returns null. Single product
 * objects are mapped by the JSONObject overload of parseFruitNew, which the string overload calls
 * for recommended goods and for each category's products. Recommended banners go through the
 * JSONObject overload of BannerParse. The methods are static and keep no shared state, and a
 * missing required key or a wrong value type reaches the caller as a JSONException.
 */
package com.fenvalin.activity.tab.group;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.ActivityBanner;
import com.fenvalin.bean.CategoryGroup;
import com.fenvalin.bean.Classify;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.GroupFruits;
import com.fenvalin.bean.GroupLevel;
import com.fenvalin.bean.ImageData;
import com.fenvalin.bean.Recommend;
import com.fenvalin.bean.RecommendGroup;
import com.fenvalin.bean.RoundImg;
import com.fenvalin.bean.StarUserIcon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务站解析类
 */
public class GroupParse extends JSONParse {
	/**
	 * 服务站信息
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static final Group parseGroupInfo(String str) throws JSONException {
		// The result stays null unless status is exactly success. A missing status key throws
		// rather than returning null, because getString is used.
		Group group = null;
		JSONObject dataObject = new JSONObject(str);
		String status = dataObject.getString("status");
		if ("success".equals(status)) {
			// data must be an object. Most station fields below use optString, so an absent key
			// yields an empty string rather than an error.
			JSONObject jobject = dataObject.getJSONObject("data");
			JSONObject shiFee = jobject.optJSONObject("shiFee");
			group = new Group();
			group.setCode(jobject.optString("code"));
			group.setName(jobject.optString("name"));
			group.setZonename(jobject.optString("zonename"));
			group.setZonecd(jobject.optString("zonecd"));
			group.setZone(jobject.optString("zone"));
			group.setStatus(jobject.optString("status"));
			group.setShipdate(jobject.optString("shipdate"));
			group.setShipaddress(jobject.optString("shipaddress"));
			group.setGroupcd(jobject.optString("groupcd"));
			group.setWaiter(jobject.optString("waiter"));
			group.setWaiterOpenId(jobject.optString("waiterOpenId"));
			group.setDistance(jobject.optString("distance"));
			group.setLeader(jobject.optString("leader"));
			group.setMemo(jobject.optString("memo"));
			group.setQrcode(jobject.optString("qrcode"));
			group.setFeeType(jobject.optString("feeType"));
			// shipFee is required here: getJSONObject throws JSONException when it is absent, so a
			// station without it fails the whole parse. Both fee and limit are read from that
			// nested object.
			group.setFee(getData(jobject.getJSONObject("shipFee"), "fee"));
			group.setLimit(getData(jobject.getJSONObject("shipFee"), "limit"));
			group.setShipmemo(jobject.optString("shipmemo"));
			group.setCity(jobject.optString("city"));
			group.setIscompany(jobject.optString("iscompany"));
			group.setLng(jobject.optString("lng"));
			group.setLat(jobject.optString("lat"));
			group.setNums(jobject.optString("nums"));
			group.setCanGet(jobject.optString("canGet"));
			group.setCanPost(jobject.optString("canPost"));
			group.setZoneAddress(jobject.optString("zoneAddress"));
			group.setTurns(jobject.optString("turns"));
			group.setLevel(jobject.optString("level"));
			group.setFriendimg(jobject.optString("friendimg"));
			group.setBgimg(jobject.optString("bgimg"));
			group.setWebUrl(jobject.optString("webUrl"));
			group.setWeixinNumber(jobject.optString("weixinNumber"));

			group.setZonename(jobject.optString("zonename"));
			// ships collects group1 and then group2 in that order, skipping whichever key is
			// absent, so a lone group2 value lands in the first position.
			List<String> ships = new ArrayList<String>();
			if (jobject.has("group1")) {
				ships.add(getData(jobject, "group1"));
			}
			if (jobject.has("group2")) {
				ships.add(getData(jobject, "group2"));
			}
			if (ships.size() > 0) {
				// toArray into a two-slot array always gives length two. With one entry, slot 0
				// holds it and slot 1 is set to null; for example, only group2 present gives
				// [group2 value, null]. With no entries, ships is never set on the Group.
				group.setShips(ships.toArray(new String[2]));
			}
			// hint, leftcolor, rightcolor and down are set only when their keys exist, so the
			// Group otherwise keeps whatever its own defaults are.
			if (jobject.has("hint")) {
				group.setHint(getData(jobject, "hint"));
			}
			if (jobject.has("leftcolor")) {
				group.setLeftcolor(getData(jobject, "leftcolor"));
			}
			if (jobject.has("rightcolor")) {
				group.setRightcolor(getData(jobject, "rightcolor"));
			}
			if (jobject.has("down")) {
				group.setDown(getData(jobject, "down"));
			}

			if (jobject.has("headimg")) {
				// headimg must be an array whose elements are all objects. Each element becomes
				// one StarUserIcon in array order, and an empty array still sets an empty list.
				JSONArray headArr = jobject.getJSONArray("headimg");
				List<StarUserIcon> userIcons = new ArrayList<StarUserIcon>();
				for (int i = 0; i < headArr.length(); i++) {
					StarUserIcon userIcon = new StarUserIcon();
					JSONObject headJson = headArr.getJSONObject(i);
					userIcon.setId(getData(headJson, "id"));
					userIcon.setUserid(getData(headJson, "userid"));
					userIcon.setUsername(getData(headJson, "username"));
					userIcon.setHeadimg(getData(headJson, "headimg"));
					userIcons.add(userIcon);
				}
				group.setUsericons(userIcons);
			}
		}
		return group;
	}

	/**
	 * 级别信息
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static final GroupLevel parseGroupLevel(String str) throws JSONException {
		GroupLevel mGroupLevel = null;
		JSONObject dataObject = new JSONObject(str);
		String status = dataObject.getString("status");
		if ("success".equals(status)) {
			// With a success status, a missing or non-object data value throws JSONException.
			// Nothing from it is stored, so the returned level stays null in every case.
			dataObject.getJSONObject("data");
		}
		return mGroupLevel;
	}

	/**
	 * 商品列表信息新接口
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static final GroupFruits parseFruitNew(String str) throws JSONException {
		GroupFruits groupFruits = null;
		JSONObject dataObject = new JSONObject(str);
		String status = dataObject.getString("status");
		// Both a success status and a data key are needed for a non-null result. Inside data, the
		// recommend and classify sections are each optional and are filled independently.
		if ("success".equals(status) && dataObject.has("data")) {
			groupFruits = new GroupFruits();

			JSONObject jsonData = dataObject.getJSONObject("data");
			if (jsonData.has("recommend")) {
				JSONObject recommend = jsonData.getJSONObject("recommend");
				RecommendGroup recommendGroup = new RecommendGroup();
				List<Recommend> recommends = new ArrayList<Recommend>();
				// The list is attached before it is filled, so the entries added by the loop below
				// appear in the RecommendGroup through the same reference.
				recommendGroup.setRecommends(recommends);
				// name, imgL, bgImg and the fruit array are all required inside recommend; any
				// missing one throws.
				recommendGroup.setName(recommend.getString("name"));
				recommendGroup.setImgL(recommend.getString("imgL"));
				recommendGroup.setBgImg(recommend.getString("bgImg"));
				JSONArray recommendFruitsArr = recommend.getJSONArray("fruit");
				JSONObject object = null;
				//重新装载数据
				for (int i = 0; i < recommendFruitsArr.length(); i++) {
					object = recommendFruitsArr.getJSONObject(i);
					Recommend rmd = new Recommend();
					// A Recommend is added for every array element, even one with no type or an
					// unknown type, so recommends always has the same length as the fruit array.
					// Only "Banner" fills banner from the banner object, and only "商品" fills fruit
					// from the goods object.
					if (object.has("type")) {
						String type = object.getString("type");
						rmd.setType(type);
						if ("Banner".equals(type)) {
							rmd.setBanner(BannerParse(object.getJSONObject("banner")));
						} else if ("商品".equals(type)) {
							rmd.setFruit(parseFruitNew(object.getJSONObject("goods")));
						}
					}
					recommends.add(rmd);
				}
				groupFruits.setRecommend(recommendGroup);
			}

			if (jsonData.has("classify")) {
				JSONObject classify = jsonData.getJSONObject("classify");
				Classify classiFy = new Classify();
				List<CategoryGroup> categoryFruits = new ArrayList<CategoryGroup>();
				classiFy.setCategoryFruits(categoryFruits);
				CategoryGroup categoryGroup = null;
				Fruit fruit = null;
				// optJSONArray returns null when fruit is missing or not an array, and the loop
				// condition checks for that so classify can still produce an empty category list.
				JSONArray fruitJSONArr = classify.optJSONArray("fruit");
				JSONArray resultJSONArr = new JSONArray();
				// a is the next free index in resultJSONArr, so kept entries are packed with no
				// gaps. For example, input [A with fruit, B without, C with fruit] gives [A, C],
				// and a ends at 2.
				int a = 0;
				for (int i = 0; fruitJSONArr != null && i < fruitJSONArr.length(); i++) {
					JSONObject mJSONObject = fruitJSONArr.getJSONObject(i);
					if (mJSONObject.has("fruit")) {
						resultJSONArr.put(a, mJSONObject);
						a++;
					}
				}

				// Each kept entry becomes one CategoryGroup, preserving the entries' relative
				// order from the input.
				for (int i = 0; i < resultJSONArr.length(); i++) {
					categoryGroup = new CategoryGroup();
					JSONObject clfy = resultJSONArr.getJSONObject(i);
					JSONArray fruits = clfy.optJSONArray("fruit");
					List<Fruit> fuits = new ArrayList<Fruit>();
					List<ImageData> banners = new ArrayList<ImageData>();
					// sort must convert to an int. name, bgimg, img, background and id are
					// required as well, because getString throws JSONException when a key is
					// absent.
					categoryGroup.setSort(clfy.getInt("sort"));
					if (clfy.getString("name") != null) {
						categoryGroup.setName(clfy.getString("name"));
					}
					if (clfy.getString("bgimg") != null) {
						categoryGroup.setBgimg(clfy.getString("bgimg"));
					}

					if (clfy.getString("img") != null) {
						categoryGroup.setImg(clfy.getString("img"));
					}
					// Limg, Rimg and categoryImg are optional. When present they are passed
					// through RegUtils.handleNull before being stored.
					if (clfy.has("Limg")) {
						categoryGroup.setLimg(RegUtils.handleNull(clfy.getString("Limg")));
					}
					if (clfy.has("Rimg")) {
						categoryGroup.setRimg(RegUtils.handleNull(clfy.getString("Rimg")));
					}
					if (clfy.has("categoryImg")) {
						categoryGroup.setCategoryImg(RegUtils.handleNull(clfy.getString("categoryImg")));
					}
					categoryGroup.setBackground(clfy.getString("background"));
					categoryGroup.setBanners(banners);
					categoryGroup.setId(clfy.getString("id"));
					// fuits is attached before the loop fills it, so the CategoryGroup sees every
					// product added below.
					categoryGroup.setCategoryFruits(fuits);

					// Each product object in this category's fruit array is mapped by the
					// JSONObject overload, keeping array order.
					for (int j = 0; j < fruits.length(); j++) {
						fruit = parseFruitNew(fruits.getJSONObject(j));
						fuits.add(fruit);
					}
					categoryFruits.add(categoryGroup);
				}
				groupFruits.setClassify(classiFy);
			}
		}

		return groupFruits;
	}

	/**
	 * 商品列表信息
	 *
	 * @param singleObject
	 * @return
	 * @throws JSONException
	 */
	public static final Fruit parseFruitNew(JSONObject singleObject) throws JSONException {
		JSONObject object = singleObject;
		Fruit mFruit = new Fruit();
		// Every scalar field is read through the inherited getData with the JSON key shown. Some
		// keys differ from their setters, for example unit feeds setUnite, lesshit feeds
		// setLessHit and shortname feeds setShortName.
		mFruit.setFloor(getData(object, "floor"));
		mFruit.setNeed(getData(object, "need"));
		mFruit.setLess(getData(object, "less"));
		mFruit.setLessHit(getData(object, "lesshit"));
		mFruit.setNeedHit(getData(object, "needhit"));
		mFruit.setBaseshortname(getData(object, "baseshortname"));
		mFruit.setBasename(getData(object, "basename"));
		mFruit.setBaseimg(getData(object, "baseimg"));
		mFruit.setDistance(getData(object, "distance"));
		mFruit.setShortName(getData(object, "shortname"));
		mFruit.setBetweenimg(getData(object, "betweenimg"));
		mFruit.setIndex(getData(object, "index"));
		mFruit.setItemcd(getData(object, "itemcd"));// 商品分类id
		mFruit.setPrice(getData(object, "price"));
		mFruit.setSinglePrice(getData(object, "singlePrice"));
		mFruit.setLng(getData(object, "lng"));
		mFruit.setLat(getData(object, "lat"));
		mFruit.setId(getData(object, "id"));
		mFruit.setUnite(getData(object, "unit"));// 单位
		mFruit.setName(getData(object, "name"));
		mFruit.setImgList(getData(object, "imgList"));
		mFruit.setImgDetail(getData(object, "imgDetail"));
		mFruit.setImgCart(getData(object, "imgCart"));
		mFruit.setModel(getData(object, "model"));// 简介
		mFruit.setSchedule(getData(object, "schedule"));// 档期
		mFruit.setStartdate(getData(object, "startdate"));// 档期
		mFruit.setEnddate(getData(object, "enddate"));// 档期
		mFruit.setFavorType(getData(object, "favorType"));
		mFruit.setInstocknum(getData(object, "instocknum"));
		mFruit.setOrigin(getData(object, "origin"));// 产地
		mFruit.setSeason(getData(object, "season"));
		mFruit.setFeature(getData(object, "feature"));// 特色
		mFruit.setEvaluation(getData(object, "evaluation"));
		mFruit.setSharecontent(getData(object, "sharecontent"));
		mFruit.setShowflg(getData(object, "showflg"));
		mFruit.setIsone(getData(object, "isone"));
		mFruit.setPreDate(getData(object, "preDate"));
		mFruit.setPostDay(getData(object, "postDay"));
		mFruit.setToPost(getData(object, "toPost"));// 档期
		mFruit.setSimg(getData(object, "simg"));
		mFruit.setFavorimg(getData(object, "favorimg"));
		mFruit.setRule(getData(object, "rule"));// 活动规则
		mFruit.setFavorEat(getData(object, "favorEat"));// 活动简介
		mFruit.setTitle(getData(object, "title"));
		mFruit.setDifference(getData(object, "difference"));// 原价
		mFruit.setLoveCount(getData(object, "loveCount"));// 收藏
		mFruit.setCommentCount(getData(object, "commentCount"));// 评论数
		mFruit.setNational(getData(object, "national"));// 0.不是 1.是
		if (object.has("jiditus")) {
			// jiditus must be an array of objects, and each object must carry imgurl. The
			// resulting String array has the same length and order as the JSON array.
			JSONArray jdarry = object.getJSONArray("jiditus");
			String[] jiditus = new String[jdarry.length()];
			for (int point = 0; point < jdarry.length(); point++) {
				JSONObject jiditusObject = jdarry.getJSONObject(point);
				jiditus[point] = jiditusObject.getString("imgurl");
			}
			mFruit.setJiditus(jiditus);
		}
		// When title exists, it is stored twice: once through setTitle above and again as
		// descTitle here, so both hold the same value.
		if (object.has("title")) {
			mFruit.setDescTitle(getData(object, "title"));
		}

		// background, imgRrecommend and imgClassification are set only when present; otherwise the
		// Fruit keeps its own defaults for them.
		if (object.has("background")) {
			mFruit.setBackground(getData(object, "background"));
		}
		if (object.has("imgRrecommend")) {
			mFruit.setImgRrecommend(getData(object, "imgRrecommend"));
		}
		if (object.has("imgClassification")) {
			mFruit.setImgClassification(getData(object, "imgClassification"));
		}
		// The loved flag always starts false here, since no JSON key is read for it.
		mFruit.setIsUserLoved(false);
		return mFruit;
	}

	/**
	 * 商品列表信息
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static final List<Fruit> parseFruit(String str) throws JSONException {
		// null is returned for a non-success status. On success the list is created before data is
		// checked, so a response without data returns an empty list rather than null.
		List<Fruit> fruits = null;
		JSONObject dataObject = new JSONObject(str);
		String status = dataObject.getString("status");
		if ("success".equals(status)) {
			fruits = new ArrayList<Fruit>();
			if (dataObject.has("data")) {
				// data must be an array of objects here; a non-array value throws.
				JSONArray jarry = dataObject.getJSONArray("data");
				for (int index = 0; index < jarry.length(); index++) {
					JSONObject object = jarry.getJSONObject(index);
					// The per-field mapping matches parseFruitNew(JSONObject), except that
					// descTitle, background, imgRrecommend and imgClassification are not read and
					// setIsUserLoved is not called.
					Fruit mFruit = new Fruit();
					mFruit.setFloor(getData(object, "floor"));
					mFruit.setNeed(getData(object, "need"));
					mFruit.setLess(getData(object, "less"));
					mFruit.setLessHit(getData(object, "lesshit"));
					mFruit.setNeedHit(getData(object, "needhit"));
					mFruit.setBaseshortname(getData(object, "baseshortname"));
					mFruit.setBasename(getData(object, "basename"));
					mFruit.setBaseimg(getData(object, "baseimg"));
					mFruit.setDistance(getData(object, "distance"));
					mFruit.setBetweenimg(getData(object, "betweenimg"));
					mFruit.setIndex(getData(object, "index"));
					mFruit.setItemcd(getData(object, "itemcd"));// 商品分类id
					mFruit.setPrice(getData(object, "price"));
					mFruit.setSinglePrice(getData(object, "singlePrice"));
					mFruit.setLng(getData(object, "lng"));
					mFruit.setLat(getData(object, "lat"));
					mFruit.setId(getData(object, "id"));
					mFruit.setUnite(getData(object, "unit"));// 单位
					mFruit.setName(getData(object, "name"));
					mFruit.setImgList(getData(object, "imgList"));
					mFruit.setImgDetail(getData(object, "imgDetail"));
					mFruit.setImgCart(getData(object, "imgCart"));
					mFruit.setModel(getData(object, "model"));// 简介
					mFruit.setSchedule(getData(object, "schedule"));// 档期
					mFruit.setStartdate(getData(object, "startdate"));// 档期
					mFruit.setEnddate(getData(object, "enddate"));// 档期
					mFruit.setFavorType(getData(object, "favorType"));
					mFruit.setInstocknum(getData(object, "instocknum"));
					mFruit.setOrigin(getData(object, "origin"));// 产地
					mFruit.setSeason(getData(object, "season"));
					mFruit.setFeature(getData(object, "feature"));// 特色
					mFruit.setEvaluation(getData(object, "evaluation"));
					mFruit.setSharecontent(getData(object, "sharecontent"));
					mFruit.setShortName(getData(object, "shortname"));
					mFruit.setShowflg(getData(object, "showflg"));
					mFruit.setIsone(getData(object, "isone"));
					mFruit.setPreDate(getData(object, "preDate"));
					mFruit.setPostDay(getData(object, "postDay"));
					mFruit.setToPost(getData(object, "toPost"));// 档期
					mFruit.setSimg(getData(object, "simg"));
					mFruit.setFavorimg(getData(object, "favorimg"));
					mFruit.setRule(getData(object, "rule"));// 活动规则
					mFruit.setFavorEat(getData(object, "favorEat"));// 活动简介
					mFruit.setTitle(getData(object, "title"));
					mFruit.setDifference(getData(object, "difference"));// 原价

					mFruit.setLoveCount(getData(object, "loveCount"));// 收藏
					mFruit.setCommentCount(getData(object, "commentCount"));// 评论数
					mFruit.setNational(getData(object, "national"));// 0.不是 1.是
					if (object.has("jiditus")) {
						JSONArray jdarry = object.getJSONArray("jiditus");
						String[] jiditus = new String[jdarry.length()];
						for (int point = 0; point < jdarry.length(); point++) {
							JSONObject jiditusObject = jdarry.getJSONObject(point);
							jiditus[point] = jiditusObject.getString("imgurl");
						}
						mFruit.setJiditus(jiditus);
					}
					fruits.add(mFruit);
				}
			}
		}
		return fruits;
	}

	/**
	 * Banner广告信息
	 *
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static final ImageData BannerParse(JSONObject object) throws JSONException {
		// All five keys are required, because getString throws when one is absent. img is stored
		// as the url, and class as cls.
		ImageData data = new ImageData();
		data.setId(object.getString("id"));
		data.setName(object.getString("name"));
		data.setUrl(object.getString("img"));
		data.setMemo(object.getString("memo"));
		data.setCls(object.getString("class"));
		return data;
	}

	/**
	 * banner
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static final List<ImageData> BannerParse(String str) throws JSONException {
		List<ImageData> dtd = null;
		JSONObject object = new JSONObject(str);
		String status = object.getString("status");
		if ("success".equals(status)) {
			dtd = new ArrayList<ImageData>();
			// On success, data is a required array, and each element is mapped with the same five
			// required keys as the JSONObject overload.
			JSONArray jarry = object.getJSONArray("data");
			for (int index = 0; index < jarry.length(); index++) {
				JSONObject obj = jarry.getJSONObject(index);
				ImageData data = new ImageData();
				data.setId(obj.getString("id"));
				data.setName(obj.getString("name"));
				data.setUrl(obj.getString("img"));
				data.setMemo(obj.getString("memo"));
				data.setCls(obj.getString("class"));
				dtd.add(data);
			}
		}
		return dtd;
	}

	/**
	 * 圆形按钮
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static final List<RoundImg> getRoundImg(String str) throws JSONException {
		List<RoundImg> roundImgList = null;
		JSONObject object = new JSONObject(str);
		String status = object.getString("status");
		if ("success".equals(status)) {
			roundImgList = new ArrayList<RoundImg>();
			// data is read with getString and then parsed again as array text, so its string form
			// must be a JSON array. Each element requires CategoryId (capital C), recommendImg and
			// name.
			JSONArray jsonArray = new JSONArray(object.getString("data"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobject = jsonArray.getJSONObject(i);
				RoundImg roundimg = new RoundImg();
				roundimg.setCategoryId(jobject.getString("CategoryId"));
				roundimg.setRecommendImg(jobject.getString("recommendImg"));
				roundimg.setName(jobject.getString("name"));
				roundImgList.add(roundimg);
			}
		}
		return roundImgList;
	}

	/**
	 * 服务站活动——宣传图
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static final List<ActivityBanner> getActivityBanner(String str) throws JSONException {
		List<ActivityBanner> activityBannerList = null;
		JSONObject object = new JSONObject(str);
		String status = object.getString("status");
		if ("success".equals(status)) {
			activityBannerList = new ArrayList<ActivityBanner>();
			// data is read as a string and reparsed as array text, as in getRoundImg. img, type,
			// memo, class and name are required for every element.
			JSONArray jsonArray = new JSONArray(object.getString("data"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobject = jsonArray.getJSONObject(i);
				ActivityBanner acbanner = new ActivityBanner();
				acbanner.setImg(jobject.getString("img"));
				acbanner.setType(jobject.getString("type"));
				acbanner.setMemo(jobject.getString("memo"));
				acbanner.setIclass(jobject.getString("class"));
				acbanner.setName(jobject.getString("name"));
				// Only entries whose class is the string "5" get a times list; every other class
				// leaves times unset on the ActivityBanner.
				if ("5".equals(jobject.getString("class"))) {
					JSONObject jsonobje = jobject.optJSONObject("time");
					// A missing or non-object time value is replaced by an empty object, so each
					// optString below yields an empty string instead of throwing.
					if (jsonobje == null) {
						jsonobje = new JSONObject();
					}
					List<String> list = new ArrayList<String>();
					// The list always has four entries at fixed positions: 0 starttime, 1
					// startdate, 2 endtime, 3 enddate, each an empty string when its key is
					// absent.
					list.add(0, jsonobje.optString("starttime"));
					list.add(1, jsonobje.optString("startdate"));
					list.add(2, jsonobje.optString("endtime"));
					list.add(3, jsonobje.optString("enddate"));
					acbanner.setTimes(list);
				}
				activityBannerList.add(acbanner);
			}
		}
		return activityBannerList;
	}
}
