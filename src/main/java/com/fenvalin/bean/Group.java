/*
 * Holds one group as text fields behind getters and setters that store and return each value
 * exactly as given: no checks, no parsing, no defaults beyond null. Amounts, flags and coordinates
 * therefore stay strings until some caller converts them. The ships array and the usericons list
 * are kept by reference, so a caller that edits the returned array or list edits the group's own.
 * Group keeps Object's equals and hashCode, so two instances with the same code or groupcd are
 * distinct in maps, sets and list lookups, and comparisons must use the fields.
 */
package com.fenvalin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's group (团) with its leader, place and delivery settings. GroupDaoImpl stores the
 * fields from code to zoneAddress; the rest come only with the group detail from the server.
 * fee and limit are decimal text; canGet/canPost and iscompany are "1"/"0"; ships holds the
 * delivery day codes. Serializable, as it travels in intents.
 */
public class Group implements Serializable {

	/**
	 * Kept at 1 so a group written by Java serialization reads back into this class.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String groupcd;
	private String name;
	private String zonename;
	private String zonecd;
	private String zone;
	private String status;
	private String shipdate;
	private String shipaddress;
	private String qrcode;
	private String waiter;
	private String waiterOpenId;
	private String distance;
	private String leader;
	private String memo;
	private String shipmemo;
	private String feeType;
	private String fee;
	private String limit;
	private String city;
	private String iscompany;
	/**
	 * Held by reference: getShips returns this array and setShips keeps the caller's, so edits on
	 * either side show in the group.
	 */
	private String[] ships;
	private String lng;
	private String lat;
	private String nums;
	private String floor;
	private String canGet;
	private String canPost;
	private String zoneAddress;
	private String turns;
	private String level;
	private String friendimg;
	private String bgimg;
	private String webUrl;
	private String weixinNumber;
	private String hint;
	private String leftcolor;
	private String rightcolor;
	private String down;
	/**
	 * Written with the group by default serialization, so each StarUserIcon in it must be
	 * Serializable.
	 */
	private List<StarUserIcon> usericons;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGroupcd() {
		return groupcd;
	}

	public void setGroupcd(String groupcd) {
		this.groupcd = groupcd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZonename() {
		return zonename;
	}

	public void setZonename(String zonename) {
		this.zonename = zonename;
	}

	public String getZonecd() {
		return zonecd;
	}

	/**
	 * Set independently of zonename and zone; nothing here keeps the three in step.
	 */
	public void setZonecd(String zonecd) {
		this.zonecd = zonecd;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShipdate() {
		return shipdate;
	}

	public void setShipdate(String shipdate) {
		this.shipdate = shipdate;
	}

	public String getShipaddress() {
		return shipaddress;
	}

	public void setShipaddress(String shipaddress) {
		this.shipaddress = shipaddress;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getWaiter() {
		return waiter;
	}

	public void setWaiter(String waiter) {
		this.waiter = waiter;
	}

	public String getWaiterOpenId() {
		return waiterOpenId;
	}

	public void setWaiterOpenId(String waiterOpenId) {
		this.waiterOpenId = waiterOpenId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getShipmemo() {
		return shipmemo;
	}

	public void setShipmemo(String shipmemo) {
		this.shipmemo = shipmemo;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getFee() {
		return fee;
	}

	/**
	 * No parsing here: "5.5" stays text, and a malformed value surfaces only where a caller parses
	 * it.
	 */
	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getLimit() {
		return limit;
	}

	/**
	 * Stored as text like fee, unchecked.
	 */
	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIscompany() {
		return iscompany;
	}

	/**
	 * Any string is accepted, so a value other than "1" or "0", or null, passes through unchanged.
	 */
	public void setIscompany(String iscompany) {
		this.iscompany = iscompany;
	}

	public String[] getShips() {
		return ships;
	}

	/**
	 * Null is stored as is and returned by getShips, so code looping over the days needs a null
	 * check.
	 */
	public void setShips(String[] ships) {
		this.ships = ships;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * Stored as text with no range or format check, like lat.
	 */
	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getCanGet() {
		return canGet;
	}

	/**
	 * Same as iscompany: no check that the value is "1" or "0".
	 */
	public void setCanGet(String canGet) {
		this.canGet = canGet;
	}

	public String getCanPost() {
		return canPost;
	}

	public void setCanPost(String canPost) {
		this.canPost = canPost;
	}

	public String getZoneAddress() {
		return zoneAddress;
	}

	public void setZoneAddress(String zoneAddress) {
		this.zoneAddress = zoneAddress;
	}

	public String getTurns() {
		return turns;
	}

	public void setTurns(String turns) {
		this.turns = turns;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFriendimg() {
		return friendimg;
	}

	public void setFriendimg(String friendimg) {
		this.friendimg = friendimg;
	}

	public String getBgimg() {
		return bgimg;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getWeixinNumber() {
		return weixinNumber;
	}

	public void setWeixinNumber(String weixinNumber) {
		this.weixinNumber = weixinNumber;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getLeftcolor() {
		return leftcolor;
	}

	public void setLeftcolor(String leftcolor) {
		this.leftcolor = leftcolor;
	}

	public String getRightcolor() {
		return rightcolor;
	}

	/**
	 * Color text is stored unchecked; leftcolor and rightcolor are set independently.
	 */
	public void setRightcolor(String rightcolor) {
		this.rightcolor = rightcolor;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	/**
	 * Returns the held list itself, null until setUsericons runs.
	 */
	public List<StarUserIcon> getUsericons() {
		return usericons;
	}

	/**
	 * Keeps the list passed in, not a copy.
	 */
	public void setUsericons(List<StarUserIcon> usericons) {
		this.usericons = usericons;
	}
}
