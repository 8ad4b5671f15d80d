package com.fenvalin.bean;

import com.fenvalin.Utils.RegUtils;

import java.io.Serializable;

/**
 * Reply of the default-address request, filled by fastjson:
 * {"status":"success","data":{"addressInfo":{...}|null,"addressList":true,"money":150}}.
 * addressList tells whether the user has saved addresses; money is the balance.
 */
public class DefaultOrderInfo {

	private String status;
	private DataBean data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {

		private AddressInfoBean addressInfo;
		private boolean addressList;
		private int money;

		public AddressInfoBean getAddressInfo() {
			return addressInfo;
		}

		public void setAddressInfo(AddressInfoBean addressInfo) {
			this.addressInfo = addressInfo;
		}

		public boolean isAddressList() {
			return addressList;
		}

		public void setAddressList(boolean addressList) {
			this.addressList = addressList;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		/**
		 * A shipping address of the user. address is the place picked on the map, addressDetail
		 * the rest typed by the user; jingdu/weidu are its longitude/latitude and zone its
		 * district. Serializable, as it travels in intents.
		 */
		public static class AddressInfoBean implements Serializable {

			private static final long serialVersionUID = 1L;
			private int id;
			private int userId;
			private String city;
			private String zone;
			private String range;
			private String name;
			private String tel;
			private String address;
			private String addressDetail;
			private String addtype;
			private String jingdu;
			private String weidu;
			private String created;
			private boolean isDefault;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getUserId() {
				return userId;
			}

			public void setUserId(int userId) {
				this.userId = userId;
			}

			public String getCity() {
				return city;
			}

			public void setCity(String city) {
				this.city = city;
			}

			public String getZone() {
				return zone;
			}

			public void setZone(String zone) {
				this.zone = zone;
			}

			public void setRange(String range) {
				this.range = range;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getTel() {
				return tel;
			}

			public void setTel(String tel) {
				this.tel = tel;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getAddressDetail() {
				return addressDetail;
			}

			public void setAddressDetail(String addressDetail) {
				this.addressDetail = addressDetail;
			}

			public String getAddtype() {
				return addtype;
			}

			public void setAddtype(String addtype) {
				this.addtype = addtype;
			}

			public String getJingdu() {
				return jingdu;
			}

			public void setJingdu(String jingdu) {
				this.jingdu = jingdu;
			}

			public String getWeidu() {
				return weidu;
			}

			public void setWeidu(String weidu) {
				this.weidu = weidu;
			}

			public String getCreated() {
				return created;
			}

			public void setCreated(String created) {
				this.created = created;
			}

			public boolean isIsDefault() {
				return isDefault;
			}

			public void setIsDefault(boolean isDefault) {
				this.isDefault = isDefault;
			}

			/**
			 * True when the address can be delivered to: receiver name, phone, the place and
			 * its district and coordinates are all given. An empty bean, or an old address
			 * without district or coordinates, gives false.
			 */
			public boolean checkAdd() {
				return !RegUtils.CheckStringToNull(name)
						&& !RegUtils.CheckStringToNull(tel)
						&& !RegUtils.CheckStringToNull(address)
						&& !RegUtils.CheckStringToNull(zone)
						&& !RegUtils.CheckStringToNull(jingdu)
						&& !RegUtils.CheckStringToNull(weidu);
			}
		}
	}
}
