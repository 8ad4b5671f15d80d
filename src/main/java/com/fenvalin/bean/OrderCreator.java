/*
 * Holds the result of order creation: an order code, a content string, a merge flag defaulting to
 * false, and separate lists of OrderDetail and OrderNDetail for together and single purchases.
 */
package com.fenvalin.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderCreator {
	private String ordercd;
	private boolean isCanMerge=false;
	private String content;
	private List<OrderDetail> togetherdetail;
	private List<OrderDetail> singledetail;
	private List<OrderNDetail> togetherNDetail;
	private List<OrderNDetail> singleNDetail;
	public String getOrdercd() {
		return ordercd;
	}
	public void setOrdercd(String ordercd) {
		this.ordercd = ordercd;
	}
	public boolean isCanMerge() {
		return isCanMerge;
	}
	public void setCanMerge(boolean isCanMerge) {
		this.isCanMerge = isCanMerge;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<OrderDetail> getTogetherdetail() {
		return togetherdetail;
	}
	public void setTogetherdetail(List<OrderDetail> togetherdetail) {
		this.togetherdetail = togetherdetail;
	}
	public List<OrderDetail> getSingle() {
		return singledetail;
	}
	public void setSingle(List<OrderDetail> singledetail) {
		this.singledetail = singledetail;
	}
	
	/**
	 * When the field is null this returns a new empty list that is not stored, so items added to
	 * it are lost; call setTogetherNDetail to keep a list. getSingleNDetail behaves the same way.
	 */
	public List<OrderNDetail> getTogetherNDetail() {
		return togetherNDetail==null?new ArrayList<OrderNDetail>():togetherNDetail;
	}
	public void setTogetherNDetail(List<OrderNDetail> togetherNDetail) {
		this.togetherNDetail = togetherNDetail;
	}
	public List<OrderNDetail> getSingleNDetail() {
		return singleNDetail==null?new ArrayList<OrderNDetail>():singleNDetail;
	}
	public void setSingleNDetail(List<OrderNDetail> singleNDetail) {
		this.singleNDetail = singleNDetail;
	}
	
}
