/*
 * Parcelable record with eleven string fields mirroring the table described above, plus name,
 * model and image fields. writeToParcel writes them in one fixed order, and the protected Parcel
 * constructor reads them back in that order. CREATOR calls that constructor.
 */
package com.fenvalin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/*
 | order_foretaste | CREATE TABLE `order_foretaste` (
  `id` int(11) NOT NULL AUTO_INCREMENT COMMENT '表id',
  `itemcd` varchar(64) NOT NULL DEFAULT 'GAE0000000' COMMENT '商品编号',
  `status` varchar(2) NOT NULL DEFAULT '01' COMMENT '状态',
  `orderid` varchar(64) NOT NULL DEFAULT '' COMMENT '原始订单编号',
  `sorce` varchar(10) NOT NULL DEFAULT '' COMMENT '评分（前置预留字段)',
  `created` datetime DEFAULT NULL COMMENT '抽中该品尝马上购的时间',
  name
  model
  imgList
  imgDetail
  imgCart
 */
public class Foretaste implements Parcelable {
	private String id;//品尝马上购id
	private String itemcd;//商品id
	private String status;
	/**
	 * Named orderId, while the table above names its column orderid.
	 */
	private String orderId;
	private String sorce;
	/**
	 * Kept as a string although the table column is a datetime.
	 */
	private String created;
	private String name;
	private String model;
	private String imgList;
	private String imgDetail;
	private String imgCart;

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItemcd() {
		return itemcd;
	}
	public void setItemcd(String itemcd) {
		this.itemcd = itemcd;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getSorce() {
		return sorce;
	}
	public void setSorce(String sorce) {
		this.sorce = sorce;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getImgList() {
		return imgList;
	}
	public void setImgList(String imgList) {
		this.imgList = imgList;
	}
	public String getImgDetail() {
		return imgDetail;
	}
	public void setImgDetail(String imgDetail) {
		this.imgDetail = imgDetail;
	}
	public String getImgCart() {
		return imgCart;
	}
	public void setImgCart(String imgCart) {
		this.imgCart = imgCart;
	}
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(itemcd);
		dest.writeString(status);
		dest.writeString(orderId);
		dest.writeString(sorce);
		dest.writeString(created);
		dest.writeString(name);
		dest.writeString(model);
		dest.writeString(imgList);
		dest.writeString(imgDetail);
		dest.writeString(imgCart);
	}
	/**
	 * Needed explicitly, because declaring the Parcel constructor removes the implicit no-argument
	 * one.
	 */
	public Foretaste(){
		
	}
	/**
	 * Reads must follow the write order in writeToParcel exactly; for example, swapping the name
	 * and model reads would put the model text into name.
	 */
	protected Foretaste(Parcel in) {
		id = in.readString();
		itemcd = in.readString();
		status = in.readString();
		orderId = in.readString();
		sorce = in.readString();
		created = in.readString();
		name = in.readString();
		model = in.readString();
		imgList = in.readString();
		imgDetail = in.readString();
		imgCart = in.readString();
	}
	
	/**
	 * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<Foretaste> CREATOR = new Parcelable.Creator<Foretaste>() {
		public Foretaste createFromParcel(Parcel source) {
			return new Foretaste(source);
		}
		// Returns an array of nulls of the requested size.
		public Foretaste[] newArray(int size) {
			return new Foretaste[size];
		}
	};
	
	
	
	
}
