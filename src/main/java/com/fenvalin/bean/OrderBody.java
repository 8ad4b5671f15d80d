/*
 * Builds the request body for submitting an order. The setters gather the delivery date, purchase
 * and delivery modes, area data, contact details and an array of OrderBodyFruit items, and toJson
 * validates them before serializing the whole object with Gson. toString serializes without
 * validation, and getUnique derives a key from the item codes and the purchase mode. Both toString
 * and toJson rewrite peisong in place before serializing, so calling either one changes what
 * getPeisong returns afterwards.
 */
package com.fenvalin.bean;

import com.google.gson.Gson;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.exception.XiandaBusinessException;

/**
* @ClassName: OrderBody 
* @Description: 请求提交订单请求体
* 
*/
public class OrderBody {
 private String ndata;
 private String next3;
 private String zone;//城市区域组织编号
 private String postDay;//配送日期 
 private String together;//购买方式
 private String peisong;//配送方式
 private String isMerge;//是否可以合并交易
 private String range;//区域配送价格
 private OrderBodyFruit[]fruits;//商品
 private String username;//用户名
 private String tel;//电话
 private String shipFee;//配送费
 private String address;//配送地址
 
 public String getNdata() {
	return ndata;
}
public void setNdata(String ndata) {
	this.ndata = ndata;
}
public String getNext3() {
	return next3;
}
public void setNext3(String next3) {
	this.next3 = next3;
}
/**
 * Any peisong containing 预约上门 is shortened to exactly that text and kept that way. Every backslash
 * is then removed from Gson's output.
 */
@Override
 public String toString(){
	 if(peisong!=null&&peisong.contains("预约上门")){
		 peisong="预约上门";
	 }
	 return new Gson().toJson(this).replace("\\", ""); 
 }
 /**
  * The checks run in a fixed order, and the first failure throws XiandaBusinessException with its
  * message. The object is serialized only after every check passes.
  */
 public String toJson() throws XiandaBusinessException{
	 if(peisong!=null&&peisong.contains("预约上门")){
		 peisong="预约上门";
	 }
	 if(RegUtils.CheckStringToNull(postDay))throw new XiandaBusinessException("配送日期为空");
	 if(RegUtils.CheckStringToNull(together))throw new XiandaBusinessException("没有指定购买方式");
	 if(RegUtils.CheckStringToNull(peisong))throw new XiandaBusinessException("没有指定配送方式");
	 if(fruits==null||fruits.length==0)throw new XiandaBusinessException("该订单没有指定购买商品");
	 if(RegUtils.CheckStringToNull(username))throw new XiandaBusinessException("没有选择联系人");
	 if(RegUtils.CheckStringToNull(tel))throw new XiandaBusinessException("没有选择联系方式");
	 if(RegUtils.CheckStringToNull(address))throw new XiandaBusinessException("没有选择联系地址");
	 // 不合拼必须有区域和配送范围
	if("0".equals(together)&&!"1".equals(isMerge)){
		// Zone and range are required only when together is "0" and isMerge is not "1". For
		// example, together "0" with isMerge null demands both, while together "1" skips them.
		if(RegUtils.CheckStringToNull(zone))throw new XiandaBusinessException("没有指定城市区域");
		if(RegUtils.CheckStringToNull(range))throw new XiandaBusinessException("没有指定配送范围");
	}
	 return new Gson().toJson(this).replace("\\", ""); 
 }

 public String getPostDay() {
	return postDay;
 }
 public void setPostDay(String postDay) {
	this.postDay = postDay;
 }
 
 public String getTogether() {
	return together;
 }
 public void setTogether(String together) {
	this.together = together;
 }
 
 /**
  * Gson reads fields rather than accessors, so these items appear under the JSON key fruits, not
  * object.
  */
 public OrderBodyFruit[] getObject() {
	return fruits;
 }
 public void setObject(OrderBodyFruit[] fruits) {
	this.fruits = fruits;
 }
 public String getPeisong() {
	return peisong;
 }
 public void setPeisong(String peisong) {
	this.peisong = peisong;
 }
 public String getUsername() {
	return username;
 }
 public void setUsername(String username) {
	this.username = username;
 }
 public String getTel() {
	return tel;
 }
 public void setTel(String tel) {
	this.tel = tel;
 }
 public String getShipFee() {
	return shipFee;
 }
 public void setShipFee(String shipFee) {
	this.shipFee = shipFee;
 }
 public String getAddress() {
	return address;
 }
 public void setAddress(String address) {
	this.address = address;
 }
 public String getZone() {
	return zone;
 }
 public void setZone(String zone) {
	this.zone = zone;
 }

public String getRange() {
	return range;
}
public void setRange(String range) {
	this.range = range;
}
public String getIsMerge() {
	return isMerge;
}
public void setIsMerge(String isMerge) {
	this.isMerge = isMerge;
}

  public String getUnique(){
	  StringBuffer uniqu=new StringBuffer();
	  for(OrderBodyFruit fruit:fruits){
		  uniqu.append(fruit.getItemcd())
		  .append("&");
	  }
	  
	  uniqu.append("@").append(together);
	  return uniqu.toString();
  }
}
