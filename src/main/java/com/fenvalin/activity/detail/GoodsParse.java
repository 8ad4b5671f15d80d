/*
 * Turns JSON responses from the goods-detail requests into beans. Both methods read a top-level
 * "status" string and read "data" only when it equals "success"; otherwise they return null.
 * Scalar values are read with the inherited getData helper, and nested arrays are walked by index
 * and copied into Java arrays or lists. A JSONException from a missing required key propagates to
 * the calling task, which reports failure.
 */
package com.fenvalin.activity.detail;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.FruitAccess;
import com.fenvalin.bean.FruitGroupUserImg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsParse extends JSONParse {

	/**
	 * Expects data to be an array of objects carrying userid and headimg. An empty array yields an
	 * empty list; a non-success status yields null.
	 */
	public static final List<FruitGroupUserImg> parseBuyFruitHeadImgList(String content) throws JSONException {
		List<FruitGroupUserImg> fruits = null;
		JSONObject json = new JSONObject(content);
		// getString throws if status is absent, so a response without it fails the whole parse.
		if ("success".equals(json.getString("status"))) {
			fruits = new ArrayList<FruitGroupUserImg>();
			JSONObject object = null;
			FruitGroupUserImg mFruit = null;
			JSONArray jarry = json.getJSONArray("data");
			for (int index = 0; index < jarry.length(); index++) {
				object = jarry.getJSONObject(index);
				mFruit = new FruitGroupUserImg();
				mFruit.setUserId(getData(object, "userid"));
				mFruit.setHeadimg(getData(object, "headimg"));
				fruits.add(mFruit);
			}
		}
		return fruits;
	}

	/**
	 * Maps the data object field by field onto a new Fruit, and returns null for a non-success
	 * status.
	 */
	public static final Fruit parseFruitDetail(String content) throws JSONException {
		Fruit mFruit = null;
		JSONObject json = new JSONObject(content);
		if ("success".equals(json.getString("status"))) {
			JSONObject object = json.getJSONObject("data");
			mFruit = new Fruit();
			// floor is read from the top-level response object rather than from data.
			mFruit.setFloor(getData(json, "floor"));
			mFruit.setNeed(getData(object, "need"));
			mFruit.setLess(getData(object, "less"));
			mFruit.setNational(getData(object, "national"));
			mFruit.setLessHit(getData(object, "lesshit"));
			mFruit.setNeedHit(getData(object, "needhit"));
			mFruit.setBaseshortname(getData(object, "baseshortname"));
			mFruit.setBasename(getData(object, "basename"));
			mFruit.setBaseimg(getData(object, "baseimg"));
			mFruit.setDistance(getData(object, "distance"));

			mFruit.setBetweenimg(getData(object, "betweenimg"));

			mFruit.setIndex(getData(object, "index"));
			mFruit.setItemcd(getData(object, "itemcd"));
			mFruit.setPrice(getData(object, "price"));
			mFruit.setSinglePrice(getData(object, "singlePrice"));
			mFruit.setLng(getData(object, "lng"));
			mFruit.setLat(getData(object, "lat"));
			mFruit.setId(getData(object, "id"));
			mFruit.setName(getData(object, "name"));
			mFruit.setImgList(getData(object, "imgList"));
			mFruit.setImgDetail(getData(object, "imgDetail"));
			mFruit.setImgCart(getData(object, "imgCart"));
			mFruit.setModel(getData(object, "model"));
			mFruit.setSchedule(getData(object, "schedule"));
			mFruit.setStartdate(getData(object, "startdate"));
			mFruit.setEnddate(getData(object, "enddate"));
			mFruit.setFavorType(getData(object, "favorType"));
			mFruit.setInstocknum(getData(object, "instocknum"));
			mFruit.setInstocks(getData(object, "instocks"));
			mFruit.setOrigin(getData(object, "origin"));
			mFruit.setSeason(getData(object, "season"));
			mFruit.setFeature(getData(object, "feature"));
			mFruit.setEvaluation(getData(object, "evaluation"));
			mFruit.setSharecontent(getData(object, "sharecontent"));
			mFruit.setIsone(getData(object, "isone"));
			mFruit.setPreDate(getData(object, "preDate"));
			mFruit.setPostDay(getData(object, "postDay"));
			mFruit.setToPost(getData(object, "toPost"));
			mFruit.setShowflg(getData(object, "showflg"));
			mFruit.setSimg(getData(object, "simg"));
			mFruit.setFavorimg(getData(object, "favorimg"));
			mFruit.setRule(getData(object, "rule"));
			mFruit.setFavorEat(getData(object, "favorEat"));
			mFruit.setTitle(getData(object, "title"));
			mFruit.setShortName(getData(object, "shortname"));

			mFruit.setUrl(getData(object, "url"));
			// The item's own status key inside data is stored as the Fruit's state, separate from
			// the response status checked above.
			mFruit.setState(getData(object, "status"));
			mFruit.setHint(getData(object, "hint"));
			mFruit.setStartTime(getData(object, "startTime"));
			mFruit.setSystemTime(getData(object, "systemTime"));
			mFruit.setDifference(getData(object, "difference"));

			// ============== 是 "true" 或 "false"==============
			if ("true".equals(getData(object, "isPurchase"))) {
				mFruit.setPurchase(true);
			} else {
				mFruit.setPurchase(false);
			}
			// ============== 是 "true" 或 "false"==============
			if ("true".equals(getData(object, "isSecKill"))) {
				mFruit.setSeckill(true);
			} else {
				mFruit.setSeckill(false);
			}
			// These getBoolean reads run after the string checks above, so their results are the
			// values the Fruit keeps for seckill and purchase.
			mFruit.setSeckill(getBoolean(object, "isSecKill"));
			mFruit.setPurchase(getBoolean(object, "isPurchase"));
			// 放置商品介绍的图片数组
			if (object.has("jiditus")) {
				final JSONArray jdarry = object.getJSONArray("jiditus");
				final String[] jiditus = new String[jdarry.length()];
				for (int point = 0; point < jdarry.length(); point++) {
					JSONObject data = jdarry.getJSONObject(point);
					jiditus[point] = data.getString("imgurl");
				}
				mFruit.setJiditus(jiditus);
			}

			// This comment list is optional. Each entry's img becomes the FruitAccess url and its
			// content becomes the text. The list is stored through setTag as the List<FruitAccess>
			// element type that FruitCommentInfosActivity pages through.
			if (object.has("fruitcomments")) {
				final JSONArray fcarry = object.getJSONArray("fruitcomments");
				final List<FruitAccess> list = new ArrayList<FruitAccess>();
				for (int point = 0; point < fcarry.length(); point++) {
					JSONObject data = fcarry.getJSONObject(point);
					FruitAccess fa = new FruitAccess();
					fa.setUrl(getData(data, "img"));
					fa.setContent(getData(data, "content"));
					list.add(fa);
				}
				mFruit.setTag(list);
			}
		}
		return mFruit;
	}

}
