/*
 * Maps the data object of a temporary-order reply: fastjson fills TempOrder, its DataBean and each
 * FruitBean through their setters, and callers read the values back with getData() and the nested
 * getters. Any key missing from the reply leaves its field null.
 */
package com.fenvalin.bean;

import java.util.List;

/**
 * A placed order awaiting payment, read by fastjson from the reply
 * {"status":"success","data":{"randid":..,"fruit":[{"imgCart":..}],"shipdate":..,"price":..,"paytype":..,"status":..}}.
 */
public class TempOrder {

	/**
	 * The reply's top-level status has no field here, so only the data object is kept.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String randid;
		/**
		 * One FruitBean per array entry; only imgCart is read, and any other key of an entry is
		 * ignored.
		 */
		private List<FruitBean> fruit;
		private String shipdate;
		private String price;
		private String paytype;
		/**
		 * "支付成功" once paid.
		 */
		private String status;

		public String getRandid() {
			return randid;
		}

		public void setRandid(String randid) {
			this.randid = randid;
		}

		public List<FruitBean> getFruit() {
			return fruit;
		}

		public void setFruit(List<FruitBean> fruit) {
			this.fruit = fruit;
		}

		public String getShipdate() {
			return shipdate;
		}

		public void setShipdate(String shipdate) {
			this.shipdate = shipdate;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPaytype() {
			return paytype;
		}

		public void setPaytype(String paytype) {
			this.paytype = paytype;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public static class FruitBean {
			private String imgCart;

			public String getImgCart() {
				return imgCart;
			}

			public void setImgCart(String imgCart) {
				this.imgCart = imgCart;
			}
		}
	}
}
