/*
 * Represents a top-level order with totals, payment fields and a list of CollectHisOrder
 * sub-orders. getFee and getFavorMoney walk that list, sum amounts shaped like plain non-negative
 * decimals, and pass the total to RegUtils.formatCoin.
 */
package com.fenvalin.bean;

import com.fenvalin.Utils.RegUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopHisOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;// 该顶部订单编号
	private String totalprice;
	private String randid;// 随机订单号(支付的订单号)
	private String status;// 0表示未支付,1表示已支付
	private String paytype;// 1表示账户支付
	private String createdData;
	private String cardId;
	private String cardMoney;
	private List<CollectHisOrder> colles;

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRandid() {
		return randid;
	}

	public void setRandid(String randid) {
		this.randid = randid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getCreatedData() {
		return createdData;
	}

	public void setCreatedData(String createdData) {
		this.createdData = createdData;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardMoney() {
		return cardMoney;
	}

	public void setCardMoney(String cardMoney) {
		this.cardMoney = cardMoney;
	}

	public List<CollectHisOrder> getColles() {
		// With no list set, returns a new empty list each call, so adding to it stores nothing;
		// attach a list with setColles.
		return colles == null ? new ArrayList<CollectHisOrder>() : colles;
	}

	public void setColles(List<CollectHisOrder> colles) {
		this.colles = colles;
	}

	/**
	 * 获取订单的足额的运费
	 * 
	 * @return 返回订单当前的运费，返回以元为单位的字符串
	 */
	public String getFee() {
		Double d = 0d;
		// 遍历出所有的水果
		if (colles != null) {
			for (CollectHisOrder cd : colles) {
				String fee = cd.getFee();
				// The whole string must be digits with an optional dot and up to two decimals:
				// "5", "3.50" and "12." pass, while "1.234", "-2" and ".5" are skipped. For fees
				// "5", "3.50" and "x" the sum is 8.5.
				if (fee != null && fee.matches("\\d+|\\d+[.]\\d{0,2}"))
					d += Double.parseDouble(fee);
			}
		}
		return RegUtils.formatCoin(d);
	}

	/**
	 * 订单满减活动获得的费用
	 */
	public String getFavorMoney() {
		Double d = 0d;
		// 遍历出所有的水果
		if (colles != null) {
			for (CollectHisOrder cd : colles) {
				String favor = cd.getFavorMoney();
				// Same filter as getFee, so a missing or malformed favor amount adds nothing
				// instead of failing.
				if (favor != null && favor.matches("\\d+|\\d+[.]\\d{0,2}"))
					d += Double.parseDouble(favor);
			}
		}
		return RegUtils.formatCoin(d);
	}

}
