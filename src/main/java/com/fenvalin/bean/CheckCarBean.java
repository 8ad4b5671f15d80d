package com.fenvalin.bean;

/**
 * Reply of the flash-sale cart check, filled by fastjson from the whole reply on success and on
 * failure: {"status":...,"data":{"instocknum":...,"type":...,"hint":...}}. fruit is not part of
 * the reply; CheckCarTask attaches the fruit that was checked.
 */
public class CheckCarBean {

	private String status;
	private DataBean data;
	private Fruit fruit;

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

	public Fruit getFruit() {
		return fruit;
	}

	public void setFruit(Fruit fruit) {
		this.fruit = fruit;
	}

	/**
	 * An inner (not static) class: GoodsDetailActivity builds one with
	 * new CheckCarBean().new DataBean(). type "1" lets LimitDialog offer the chance screen.
	 */
	public class DataBean {

		private String instocknum;
		private String type;
		private String hint;

		public String getInstocknum() {
			return instocknum;
		}

		public void setInstocknum(String instocknum) {
			this.instocknum = instocknum;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}
	}
}
