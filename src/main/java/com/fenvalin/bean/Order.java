/*
 * Mirrors the create-order reply in nested beans that fastjson fills through their setters. The
 * outer bean holds status, error and DataBean, and DataBean holds the order lines with their pay
 * id, the red packets the order may use, and a ticket count. Every nested class is Serializable
 * too, because Java serialization of an Order writes the whole object graph and throws
 * NotSerializableException on any non-null member whose class is not. Read status first: data is
 * null on failure, and missing numeric or boolean keys fall back to 0 or false.
 */
package com.fenvalin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The order created from the cart, read by fastjson from the create-order reply
 * {"status":"success","data":{"fruitInfo":{"payId":..,"fruit":[..]},"ticketInfo":[..],"ticketNum":..}}.
 * On "failure" only status and error are set. Serializable: it goes to OrderSubActivity as the
 * "order" extra.
 */
public class Order implements Serializable {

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

	public static class DataBean implements Serializable {
		private FruitInfoBean fruitInfo;
		private List<TicketInfoBean> ticketInfo;
		/**
		 * Nothing here keeps this count equal to ticketInfo.size(), so iterate over the list
		 * rather than trusting the count.
		 */
		private int ticketNum;

		public FruitInfoBean getFruitInfo() {
			return fruitInfo;
		}

		public void setFruitInfo(FruitInfoBean fruitInfo) {
			this.fruitInfo = fruitInfo;
		}

		public List<TicketInfoBean> getTicketInfo() {
			return ticketInfo;
		}

		public void setTicketInfo(List<TicketInfoBean> ticketInfo) {
			this.ticketInfo = ticketInfo;
		}

		public int getTicketNum() {
			return ticketNum;
		}

		public void setTicketNum(int ticketNum) {
			this.ticketNum = ticketNum;
		}

		public static class FruitInfoBean implements Serializable {
			/**
			 * Being an int, a missing payId reads as 0 rather than null.
			 */
			private int payId;
			/**
			 * Null, not empty, when the reply has no fruit array.
			 */
			private List<FruitBean> fruit;

			public int getPayId() {
				return payId;
			}

			public void setPayId(int payId) {
				this.payId = payId;
			}

			public List<FruitBean> getFruit() {
				return fruit;
			}

			public void setFruit(List<FruitBean> fruit) {
				this.fruit = fruit;
			}

			/**
			 * One order line. num is an integer and price a decimal, both as text; favorType
			 * "赠品" marks a gift and "买赠" a line whose gift is in add.
			 */
			public static class FruitBean implements Serializable {
				private String itemcd;
				private String name;
				private String model;
				private String price;
				/**
				 * price and num are both text, so a line total means parsing them: num "2" at
				 * price "3.50" gives 7.00. Parsing null or empty text throws, so check both first.
				 */
				private String num;
				private String imgCart;
				private String favorType;
				private String ownShipdate;
				/**
				 * The JSON key is "isUnified".
				 */
				private boolean isUnified;
				/**
				 * These three are plain booleans, so an absent key reads as false, the same as an
				 * explicit false.
				 */
				private boolean seckill;
				private boolean purchase;
				private boolean allNoFee;
				/**
				 * Null whenever the reply omits add, so read the gift only after a null check.
				 */
				private AddBean add;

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

				public String getNum() {
					return num;
				}

				public void setNum(String num) {
					this.num = num;
				}

				public String getImgCart() {
					return imgCart;
				}

				public void setImgCart(String imgCart) {
					this.imgCart = imgCart;
				}

				public String getFavorType() {
					return favorType;
				}

				public void setFavorType(String favorType) {
					this.favorType = favorType;
				}

				public String getOwnShipdate() {
					return ownShipdate;
				}

				public void setOwnShipdate(String ownShipdate) {
					this.ownShipdate = ownShipdate;
				}

				/**
				 * The doubled Is keeps the bean property named isUnified, matching the JSON key.
				 * Renaming the accessors to isUnified()/setUnified() would change that property
				 * name.
				 */
				public boolean isIsUnified() {
					return isUnified;
				}

				public void setIsUnified(boolean isUnified) {
					this.isUnified = isUnified;
				}

				public boolean isSeckill() {
					return seckill;
				}

				public void setSeckill(boolean seckill) {
					this.seckill = seckill;
				}

				public boolean isPurchase() {
					return purchase;
				}

				public void setPurchase(boolean purchase) {
					this.purchase = purchase;
				}

				public boolean isAllNoFee() {
					return allNoFee;
				}

				public void setAllNoFee(boolean allNoFee) {
					this.allNoFee = allNoFee;
				}

				public AddBean getAdd() {
					return add;
				}

				public void setAdd(AddBean add) {
					this.add = add;
				}

				/**
				 * The gift that comes with a "买赠" line.
				 */
				public static class AddBean implements Serializable {
					/**
					 * Unlike FruitBean's text num, this is an int. Adding a gift count of 1 to a
					 * line num of "2" therefore needs Integer.parseInt on the line value first.
					 */
					private int num;
					private String name;
					private String model;
					private String price;
					private String imgCart;

					public int getNum() {
						return num;
					}

					public void setNum(int num) {
						this.num = num;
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

					public String getPrice() {
						return price;
					}

					public void setPrice(String price) {
						this.price = price;
					}

					public String getImgCart() {
						return imgCart;
					}

					public void setImgCart(String imgCart) {
						this.imgCart = imgCart;
					}
				}
			}
		}

		/**
		 * A red packet the order may use. money is a decimal (a rate for "商品打折"); starttime and
		 * endtime bound its validity.
		 */
		public static class TicketInfoBean implements Serializable {
			private String id;
			private String name;
			/**
			 * Holds an amount or a rate depending on type, so read type before using the number.
			 */
			private String money;
			private String type;
			/**
			 * Both are text, and nothing in this class compares them with the current time.
			 */
			private String starttime;
			private String endtime;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getMoney() {
				return money;
			}

			public void setMoney(String money) {
				this.money = money;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getStarttime() {
				return starttime;
			}

			public void setStarttime(String starttime) {
				this.starttime = starttime;
			}

			public String getEndtime() {
				return endtime;
			}

			public void setEndtime(String endtime) {
				this.endtime = endtime;
			}
		}
	}
}
