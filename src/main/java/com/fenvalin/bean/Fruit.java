/*
 * Carries one goods item between the parsers, the cart and the screens. Nearly all fields are
 * stored as received, with no parsing; setBuyWay is the only setter that checks its value, and
 * clone copies a whole fruit over this one, buy way included, without that check. equals and
 * hashCode read only itemcd and buyWay, so neither field may change, by a setter or by clone,
 * while the fruit is a key in a map or a member of a set, or its entry can no longer be found.
 * DetailBean holds the gift rule beside the fruit and is serialized with it.
 */
package com.fenvalin.bean;

import com.fenvalin.exception.XiandaBusinessException;

import java.io.Serializable;
import java.util.List;

/**
 * A fruit (goods item) of the shop. Prices, counts and flags from the server are text unless
 * noted. In the cart a Fruit is the key of the Fruit-to-quantity map: two fruits are equal when
 * itemcd and buyWay are equal, so a fresh copy of the same item and buy way adds to the same
 * entry. Filled by hand by the parsers and by fastjson in the cart refresh reply (CarBean).
 */
public class Fruit implements Serializable {

	/**
	 * Kept at 1 so fruits written by Java serialization read back into this class; changing it
	 * makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Compared with equals in setBuyWay, so only this exact string passes; a value differing in
	 * case or spacing throws.
	 */
	private static final String BUYWAY_LEADER = "com.fenvalin.fruit.buyway.leaderbuy";
	/**
	 * The second accepted value; the same itemcd under this buy way and under the leader one gives
	 * two unequal fruits, so two cart entries.
	 */
	private static final String BUYWAY_FREE = "com.fenvalin.fruit.buyway.freebuy";

	/**
	 * One of the two key fields read by equals and hashCode.
	 */
	private String itemcd;
	private String name;
	private String shortName;	// JSON "shortname"
	private String model;
	private String price;	// leader-buy price, decimal text
	private String singlePrice;	// single-buy price, decimal text
	private String unite;	// JSON "unit"
	private String basename;
	private String baseshortname;
	private String baseimg;
	private String imgList;
	private String imgCart;
	private String imgDetail;
	private String imgRrecommend;
	private String imgClassification;
	private String simg;
	private String betweenimg;
	private String favorimg;
	private String favorType;	// 普通 / 买赠 / 半价 ...
	private String favorEat;
	private String instocknum;	// stock, integer text
	private String instocks;
	private String need;
	private String needHit;	// JSON "needhit"
	private String less;
	private String lessHit;	// JSON "lesshit"
	private String floor;
	private String national;
	private String distance;
	private String index;
	private String id;
	private String lng;
	private String lat;
	private String schedule;
	private String startdate;
	private String enddate;
	private String origin;
	private String season;
	private String feature;
	private String evaluation;
	private String sharecontent;
	private String isone;	// text flag of the hand parsers; see one
	private String preDate;
	private String postDay;
	private String toPost;
	private String rule;
	private String title;
	private String descTitle;
	private String url;
	private String background;
	private String state;	// the item's own "status" in the detail reply
	private String hint;
	private String startTime;
	private String systemTime;
	private String difference;
	private String loveCount;	// integer text
	private String commentCount;
	private String ownShipdate;	// "true"/"false"
	private String shTime;
	private String[] jiditus;	// detail images
	private String[] nextTimer;	// JSON "next3"
	// one per user (sale items); the cart reply must send it as "one": fastjson puts "isOne" into isone
	private boolean one;
	/**
	 * These boolean flags default to false when a source never sets them.
	 */
	private boolean allNoFee;
	private boolean purchase;
	private boolean seckill;
	private boolean unified;
	private boolean canPostScal;
	// show flag: the cart refresh reads JSON "showFlg", the other parsers write "showflg"
	private String showFlg;
	// null until the user's likes are known
	private Boolean isUserLoved;
	// the detail reply puts the comment list (List<FruitAccess>) here
	private Object tag;
	// gift rule of a 买赠 fruit in the cart refresh reply
	private DetailBean detail;
	// gifts of a 买赠 fruit in the cart refresh reply; each element's add is the gift
	private List<AddBean> add;
	/**
	 * Null until setBuyWay or clone sets it; two fruits with equal itemcd and both buy ways null
	 * are still equal.
	 */
	private String buyWay;

	public String getItemcd() {
		return itemcd;
	}

	public void setItemcd(String itemcd) {
		this.itemcd = itemcd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Stored as text with no format check, so a value like "12.5" or a malformed one is only
	 * noticed where it is parsed.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getUnite() {
		return unite;
	}

	public void setUnite(String unite) {
		this.unite = unite;
	}

	public String getBasename() {
		return basename;
	}

	public void setBasename(String basename) {
		this.basename = basename;
	}

	public String getBaseshortname() {
		return baseshortname;
	}

	public void setBaseshortname(String baseshortname) {
		this.baseshortname = baseshortname;
	}

	public void setBaseimg(String baseimg) {
		this.baseimg = baseimg;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public String getImgCart() {
		return imgCart;
	}

	public void setImgCart(String imgCart) {
		this.imgCart = imgCart;
	}

	public String getImgDetail() {
		return imgDetail;
	}

	public void setImgDetail(String imgDetail) {
		this.imgDetail = imgDetail;
	}

	public String getImgRrecommend() {
		return imgRrecommend;
	}

	public void setImgRrecommend(String imgRrecommend) {
		this.imgRrecommend = imgRrecommend;
	}

	public String getImgClassification() {
		return imgClassification;
	}

	public void setImgClassification(String imgClassification) {
		this.imgClassification = imgClassification;
	}

	public String getSimg() {
		return simg;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

	public void setBetweenimg(String betweenimg) {
		this.betweenimg = betweenimg;
	}

	public void setFavorimg(String favorimg) {
		this.favorimg = favorimg;
	}

	public String getFavorType() {
		return favorType;
	}

	public void setFavorType(String favorType) {
		this.favorType = favorType;
	}

	public String getFavorEat() {
		return favorEat;
	}

	public void setFavorEat(String favorEat) {
		this.favorEat = favorEat;
	}

	public String getInstocknum() {
		return instocknum;
	}

	/**
	 * Integer text as received, unchecked; an empty or non-numeric value is kept as is.
	 */
	public void setInstocknum(String instocknum) {
		this.instocknum = instocknum;
	}

	public String getInstocks() {
		return instocks;
	}

	public void setInstocks(String instocks) {
		this.instocks = instocks;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}

	public String getNeedHit() {
		return needHit;
	}

	public void setNeedHit(String needHit) {
		this.needHit = needHit;
	}

	public String getLess() {
		return less;
	}

	public void setLess(String less) {
		this.less = less;
	}

	public String getLessHit() {
		return lessHit;
	}

	public void setLessHit(String lessHit) {
		this.lessHit = lessHit;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getNational() {
		return national;
	}

	public void setNational(String national) {
		this.national = national;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public void setIsone(String isone) {
		this.isone = isone;
	}

	public void setPreDate(String preDate) {
		this.preDate = preDate;
	}

	public void setPostDay(String postDay) {
		this.postDay = postDay;
	}

	public String getToPost() {
		return toPost;
	}

	public void setToPost(String toPost) {
		this.toPost = toPost;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescTitle() {
		return descTitle;
	}

	public void setDescTitle(String descTitle) {
		this.descTitle = descTitle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

	public String getDifference() {
		return difference;
	}

	public void setDifference(String difference) {
		this.difference = difference;
	}

	public String getLoveCount() {
		return loveCount;
	}

	public void setLoveCount(String loveCount) {
		this.loveCount = loveCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getOwnShipdate() {
		return ownShipdate;
	}

	public void setOwnShipdate(String ownShipdate) {
		this.ownShipdate = ownShipdate;
	}

	public String getShTime() {
		return shTime;
	}

	public void setShTime(String shTime) {
		this.shTime = shTime;
	}

	public String[] getJiditus() {
		return jiditus;
	}

	/**
	 * Keeps the caller's array; later writes into it show through getJiditus and in any fruit
	 * cloned from this one.
	 */
	public void setJiditus(String[] jiditus) {
		this.jiditus = jiditus;
	}

	public String[] getNextTimer() {
		return nextTimer;
	}

	/**
	 * Held by reference, like jiditus.
	 */
	public void setNextTimer(String[] nextTimer) {
		this.nextTimer = nextTimer;
	}

	public boolean isOne() {
		return one;
	}

	public void setOne(boolean one) {
		this.one = one;
	}

	public boolean isAllNoFee() {
		return allNoFee;
	}

	public void setAllNoFee(boolean allNoFee) {
		this.allNoFee = allNoFee;
	}

	public boolean isPurchase() {
		return purchase;
	}

	public void setPurchase(boolean purchase) {
		this.purchase = purchase;
	}

	public boolean isSeckill() {
		return seckill;
	}

	public void setSeckill(boolean seckill) {
		this.seckill = seckill;
	}

	public boolean isUnified() {
		return unified;
	}

	public void setUnified(boolean unified) {
		this.unified = unified;
	}

	public boolean isCanPostScal() {
		return canPostScal;
	}

	public void setCanPostScal(boolean canPostScal) {
		this.canPostScal = canPostScal;
	}

	public String getShowFlg() {
		return showFlg;
	}

	/**
	 * Lowercase f in this setter's name while the getter is getShowFlg; both use the one showFlg
	 * field.
	 */
	public void setShowflg(String showflg) {
		this.showFlg = showflg;
	}

	/**
	 * Returns null until setIsUserLoved runs, so unboxing the result into a boolean before then
	 * throws NullPointerException.
	 */
	public Boolean getIsUserLoved() {
		return isUserLoved;
	}

	/**
	 * Takes a primitive, so once set the field can't be put back to null through this setter; only
	 * clone from a fruit whose value is null does that.
	 */
	public void setIsUserLoved(boolean isUserLoved) {
		this.isUserLoved = isUserLoved;
	}

	/**
	 * Declared as Object; a caller casts it, and a cast to the wrong type throws
	 * ClassCastException.
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * Default serialization writes whatever is stored here, so it must be Serializable or writing
	 * the fruit fails with NotSerializableException; FruitAccess elements are Serializable.
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public DetailBean getDetail() {
		return detail;
	}

	/**
	 * Shared, not copied, with clone targets; a change made through one fruit's detail shows in
	 * the other.
	 */
	public void setDetail(DetailBean detail) {
		this.detail = detail;
	}

	public List<AddBean> getAdd() {
		return add;
	}

	/**
	 * Written with the fruit by default serialization, so the list and each element must be
	 * Serializable.
	 */
	public void setAdd(List<AddBean> add) {
		this.add = add;
	}

	/**
	 * Null until a valid setBuyWay call or clone.
	 */
	public String getBuyWay() {
		return buyWay;
	}

	/**
	 * Only the two buy ways leaderbuy (合买) and freebuy (单买) are accepted; anything else throws
	 * and leaves the buy way unchanged.
	 */
	public void setBuyWay(String buyWay) throws XiandaBusinessException {
		// A null buy way also throws: equals on the constants returns false for null, so both
		// tests are true. Example: the leaderbuy string in upper case fails both tests and throws.
		if (!BUYWAY_LEADER.equals(buyWay) && !BUYWAY_FREE.equals(buyWay)) {
			// The message ends with the rejected value, shown as null for a null argument, and
			// carries the fruit check error code.
			throw new XiandaBusinessException("购买方式不合法:" + buyWay,
					XiandaBusinessException.EXCEPTION_CODE_FRUIT_CHECK_ERR);
		}
		// Reached only after the check passes, so this setter only ever writes one of the two
		// constants.
		this.buyWay = buyWay;
	}

	/**
	 * Copies every field of t into this fruit, nulls and buy way included; arrays, lists and the
	 * tag are shared, not copied. isAll is true at every call (as in
	 * ShipDetail.cloneShipDetail), so there is no partial copy. t must not be null.
	 */
	public void clone(Fruit t, boolean isAll) {
		// Overwrites itemcd and buyWay too, so cloning into a fruit that is already a map key or
		// set member changes its hash and strands its entry; clone into a fresh Fruit instead.
		// Passing this as t copies each field onto itself and changes nothing.
		this.itemcd = t.itemcd;
		this.name = t.name;
		this.shortName = t.shortName;
		this.model = t.model;
		this.price = t.price;
		this.singlePrice = t.singlePrice;
		this.unite = t.unite;
		this.basename = t.basename;
		this.baseshortname = t.baseshortname;
		this.baseimg = t.baseimg;
		this.imgList = t.imgList;
		this.imgCart = t.imgCart;
		this.imgDetail = t.imgDetail;
		this.imgRrecommend = t.imgRrecommend;
		this.imgClassification = t.imgClassification;
		this.simg = t.simg;
		this.betweenimg = t.betweenimg;
		this.favorimg = t.favorimg;
		this.favorType = t.favorType;
		this.favorEat = t.favorEat;
		this.instocknum = t.instocknum;
		this.instocks = t.instocks;
		this.need = t.need;
		this.needHit = t.needHit;
		this.less = t.less;
		this.lessHit = t.lessHit;
		this.floor = t.floor;
		this.national = t.national;
		this.distance = t.distance;
		this.index = t.index;
		this.id = t.id;
		this.lng = t.lng;
		this.lat = t.lat;
		this.schedule = t.schedule;
		this.startdate = t.startdate;
		this.enddate = t.enddate;
		this.origin = t.origin;
		this.season = t.season;
		this.feature = t.feature;
		this.evaluation = t.evaluation;
		this.sharecontent = t.sharecontent;
		this.isone = t.isone;
		this.preDate = t.preDate;
		this.postDay = t.postDay;
		this.toPost = t.toPost;
		this.rule = t.rule;
		this.title = t.title;
		this.descTitle = t.descTitle;
		this.url = t.url;
		this.background = t.background;
		this.state = t.state;
		this.hint = t.hint;
		this.startTime = t.startTime;
		this.systemTime = t.systemTime;
		this.difference = t.difference;
		this.loveCount = t.loveCount;
		this.commentCount = t.commentCount;
		this.ownShipdate = t.ownShipdate;
		this.shTime = t.shTime;
		this.jiditus = t.jiditus;
		this.nextTimer = t.nextTimer;
		// Primitive flags are copied by value; later changes to t's flags don't reach this fruit.
		this.one = t.one;
		this.allNoFee = t.allNoFee;
		this.purchase = t.purchase;
		this.seckill = t.seckill;
		this.unified = t.unified;
		this.canPostScal = t.canPostScal;
		this.showFlg = t.showFlg;
		// Copied as the wrapper, so a null from t stays null here.
		this.isUserLoved = t.isUserLoved;
		this.tag = t.tag;
		this.detail = t.detail;
		this.add = t.add;
		// Assigned directly, bypassing setBuyWay's check, so this line never throws for t's buy
		// way.
		this.buyWay = t.buyWay;
	}

	@Override
	public boolean equals(Object o) {
		// Same object: equal without reading fields.
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false; a subclass instance can
		// still be equal.
		if (!(o instanceof Fruit)) {
			return false;
		}
		Fruit other = (Fruit) o;
		// Null-safe on both fields. Example: itemcd "A" with the leaderbuy way against itemcd "A"
		// with the freebuy way gives false, while two separate objects both holding "A" and
		// leaderbuy give true.
		return (itemcd == null ? other.itemcd == null : itemcd.equals(other.itemcd))
				&& (buyWay == null ? other.buyWay == null : buyWay.equals(other.buyWay));
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal fruits share a hash. Example: itemcd
		// "A" hashes to 65 and a null buyWay adds 0, giving 31 * 65 + 0 = 2015; int overflow for
		// long strings just wraps.
		int result = itemcd == null ? 0 : itemcd.hashCode();
		return 31 * result + (buyWay == null ? 0 : buyWay.hashCode());
	}

	/**
	 * Gift rule of a 买赠 fruit: times "true" when it repeats, add the gift count (digits), item the
	 * gift's itemcd, buy the count to buy (one digit).
	 */
	public static class DetailBean implements Serializable {

		/**
		 * Fixed for the same reason as the fruit's own value, since a detail travels inside a
		 * serialized fruit.
		 */
		private static final long serialVersionUID = 1L;
		private String times;
		/**
		 * A count held as text, not the gift list that Fruit.add holds.
		 */
		private String add;
		private String item;
		private String buy;

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}

		public String getAdd() {
			return add;
		}

		public void setAdd(String add) {
			this.add = add;
		}

		public String getItem() {
			return item;
		}

		public void setItem(String item) {
			this.item = item;
		}

		public String getBuy() {
			return buy;
		}

		public void setBuy(String buy) {
			this.buy = buy;
		}
	}
}
