package com.fenvalin.bean;

import com.google.gson.Gson;

/**
* @ClassName: OrderBodyFruit 
* @Description: 请求提交订单中的商品 
* 
*/
public class OrderBodyFruit {
 private String itemcd;
 private String num;
 
 public String getItemcd() {
	return itemcd;
 }
 public void setItemcd(String itemcd) {
	this.itemcd = itemcd;
 }
 public String getNum() {
	return num;
 }
 public void setNum(String num) {
	this.num = num;
 }
 @Override
  public String toString(){
	return new Gson().toJson(this); 
  }

 /**
  * Equal when the other object is this same instance, or when its itemcd and num are non-null and
  * both match this one's. An object with a null itemcd is equal only to itself.
  */
 @Override
 public boolean equals(Object o) {
  
     if(!(o instanceof OrderBodyFruit)||o==null)
    {
     return false;
    }
    OrderBodyFruit body=(OrderBodyFruit)o;
    if(body==this||body.getItemcd()!=null&&body.getNum()!=null
     &&body.getItemcd().equals(this.itemcd)&&body.getNum().equals(this.num))
    {
     return true;
    }
    else
    {
     return false;
    }
      }

 /**
  * A constant 0 keeps hashCode consistent with equals. Every instance shares one hash bucket.
  */
 @Override
 public int hashCode() {
  return 0;
 }
}
