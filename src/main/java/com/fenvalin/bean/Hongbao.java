package com.fenvalin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet (coupon). status "t" means used; type is one of 全场抵扣, 分类抵扣, 商品满减,
 * 商品抵扣, 商品打折; money and full are decimal text; timer reads "start至end". Parcelable, as
 * HongbaoActivity hands the chosen one back in its result intent.
 */
public class Hongbao implements Parcelable {

	private String id;
	private String randid;
	private String name;
	private String status;
	private String money;
	private String timer;
	private String itemcd;
	private String full;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRandid(String randid) {
		this.randid = randid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTimer() {
		return timer;
	}

	public void setTimer(String timer) {
		this.timer = timer;
	}

	public String getItemcd() {
		return itemcd;
	}

	public void setItemcd(String itemcd) {
		this.itemcd = itemcd;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is id, randid, name, status, money, timer, itemcd, full, type and must match the
	 * read order in CREATOR.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(randid);
		dest.writeString(name);
		dest.writeString(status);
		dest.writeString(money);
		dest.writeString(timer);
		dest.writeString(itemcd);
		dest.writeString(full);
		dest.writeString(type);
	}

	public static final Creator<Hongbao> CREATOR = new Creator<Hongbao>() {

		public Hongbao createFromParcel(Parcel source) {
			Hongbao hongbao = new Hongbao();
			hongbao.setId(source.readString());
			hongbao.setRandid(source.readString());
			hongbao.setName(source.readString());
			hongbao.setStatus(source.readString());
			hongbao.setMoney(source.readString());
			hongbao.setTimer(source.readString());
			hongbao.setItemcd(source.readString());
			hongbao.setFull(source.readString());
			hongbao.setType(source.readString());
			return hongbao;
		}

		public Hongbao[] newArray(int size) {
			return new Hongbao[size];
		}
	};
}
