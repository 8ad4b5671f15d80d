/*
 * Holds one post date's order operations, split into leader and free lists, plus a fee, and maps
 * those operations back to carts. catchAllOrderOperation and catchCart both walk leaderDetail and
 * then freeDetail, treating a null list as empty.
 */
package com.fenvalin.bean;

import com.fenvalin.XiandaApplication;
import com.fenvalin.exception.XiandaBusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderNDetail {
	private String postDate;
	private List<OrderOperation>leaderDetail;
	private List<OrderOperation>freeDetail;
	private double fee;
	/**
	 * Fixed when the object is built, from Object's identity hashCode because this class does not
	 * override it, so two instances with equal data still get different keys.
	 */
	private final String unique=hashCode()+"";
	public String getPostDate() {
		return postDate;
	}
	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
	public List<OrderOperation> getLeaderDetail() {
		return leaderDetail;
	}
	public void setLeaderDetail(List<OrderOperation> leaderDetail) {
		this.leaderDetail = leaderDetail;
	}
	public List<OrderOperation> getFreeDetail() {
		return freeDetail;
	}
	public void setFreeDetail(List<OrderOperation> freeDetail) {
		this.freeDetail = freeDetail;
	}
	public boolean isNotEmpty(){
		return (leaderDetail!=null&&leaderDetail.size()>0)||(freeDetail!=null&&freeDetail.size()>0);
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public List<OrderOperation> catchAllOrderOperation(){
		List<OrderOperation> ops=new ArrayList<OrderOperation>();
		if(leaderDetail!=null)
		ops.addAll(leaderDetail);
		if(freeDetail!=null)
		ops.addAll(freeDetail);
		return ops;
	}
	public List<Cart> catchCart(){
		List<Cart> data=new ArrayList<Cart>();
		try {
		// Carts are matched by the key itemcd#buyWay, and operations without a match are skipped.
		// If XiandaBusinessException is thrown, it is swallowed and the list built so far is
		// returned, which is empty when getSelectCar itself fails.
		Map<String,Cart> entity=XiandaApplication.getSelectCar();
		for(int i=0;leaderDetail!=null&&i<leaderDetail.size();i++){
			OrderOperation oper=leaderDetail.get(i);
			String tag=oper.getItemcd()+"#"+oper.getBuyWay();
			if(entity.containsKey(tag)){
				data.add(entity.get(tag));
			}
		}
		for(int i=0;freeDetail!=null&&i<freeDetail.size();i++){
			OrderOperation oper=freeDetail.get(i);
			String tag=oper.getItemcd()+"#"+oper.getBuyWay();
			if(entity.containsKey(tag)){
				data.add(entity.get(tag));
			}
		}
		} catch (XiandaBusinessException e) {}
		return data;
	}
	public String getUnique() {
		return unique;
	}
}
