/*
 * Holds the limit-sale reply as fastjson fills it through the setters: the outer bean carries
 * status, error and data, DataBean splits the goods into two titled lists, and ListBean describes
 * one item. Nothing here checks or converts a value, so read status before calling getData(),
 * which stays null when the reply has no data object.
 */
package com.fenvalin.bean;

import java.util.List;

/**
 * The limit-sale goods, read by fastjson from {"status":"success","data":{"oneTitle":..,
 * "one":[..],"otherTitle":..,"other":[..]}}. On "failure" only status and error are set.
 */
public class LimitListBean {

	/**
	 * Plain text rather than a boolean, so callers compare it against the literal values the reply
	 * sends.
	 */
	private String status;
	private String error;
	private DataBean data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Each group is a title plus its list. A list is null, not empty, when its key is missing from
	 * the reply, so loops over getOne() or getOther() need a null check first.
	 */
	public static class DataBean {
		private String oneTitle;
		private List<ListBean> one;
		private String otherTitle;
		private List<ListBean> other;

		public String getOneTitle() {
			return oneTitle;
		}

		public void setOneTitle(String oneTitle) {
			this.oneTitle = oneTitle;
		}

		public List<ListBean> getOne() {
			return one;
		}

		public void setOne(List<ListBean> one) {
			this.one = one;
		}

		public String getOtherTitle() {
			return otherTitle;
		}

		public void setOtherTitle(String otherTitle) {
			this.otherTitle = otherTitle;
		}

		public List<ListBean> getOther() {
			return other;
		}

		public void setOther(List<ListBean> other) {
			this.other = other;
		}

		/**
		 * One limit-sale item. vipprice is the sale price and price the normal one, both as text;
		 * oneimg is the picture of the item shown on top; stock is the number left.
		 */
		public static class ListBean {
			private String itemcd;
			private String name;
			private String shortname;
			private String model;
			/**
			 * price and vipprice stay text, so working out a difference means parsing both:
			 * "12.80" and "9.90" give 2.90. A missing key leaves null, which parsing rejects.
			 */
			private String price;
			private String vipprice;
			private String sharecontent;
			private String imgCart;
			private String imgDetail;
			private String imgList;
			private String basename;
			private String oneimg;
			/**
			 * The only numeric field here. A missing key leaves it at 0, which cannot be told
			 * apart from a real count of zero.
			 */
			private int stock;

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

			public String getShortname() {
				return shortname;
			}

			public void setShortname(String shortname) {
				this.shortname = shortname;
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

			public void setPrice(String price) {
				this.price = price;
			}

			public String getVipprice() {
				return vipprice;
			}

			public void setVipprice(String vipprice) {
				this.vipprice = vipprice;
			}

			public String getSharecontent() {
				return sharecontent;
			}

			public void setSharecontent(String sharecontent) {
				this.sharecontent = sharecontent;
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

			public String getImgList() {
				return imgList;
			}

			public void setImgList(String imgList) {
				this.imgList = imgList;
			}

			public String getBasename() {
				return basename;
			}

			public void setBasename(String basename) {
				this.basename = basename;
			}

			public String getOneimg() {
				return oneimg;
			}

			public void setOneimg(String oneimg) {
				this.oneimg = oneimg;
			}

			public int getStock() {
				return stock;
			}

			public void setStock(int stock) {
				this.stock = stock;
			}
		}
	}
}
