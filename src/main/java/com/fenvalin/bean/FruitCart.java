/*
 * Holds one coupon's number, amount and validity as strings, with helpers to copy, reset, render
 * as JSON text and check completeness.
 */
package com.fenvalin.bean;

import com.fenvalin.Utils.RegUtils;

import java.io.Serializable;

/**
* @ClassName: FruitCart 
* @Description: 优惠券信息
* 
*/
public class FruitCart implements Serializable {

 private static final long serialVersionUID = 1L;
 private String cartNo;		//优惠券编号
 private String cartMoney;		//优惠券金额
 private String cartTimer;		//优惠券时效
 
public String getCartNo() {
	return cartNo;
}
public void setCartNo(String cartNo) {
	this.cartNo = cartNo;
}
public String getCartMoney() {
	return cartMoney;
}
public void setCartMoney(String cartMoney) {
	this.cartMoney = cartMoney;
}
public String getCartTimer() {
	return cartTimer;
}
public void setCartTimer(String cartTimer) {
	this.cartTimer = cartTimer;
}

/**
 * Copies all three fields from cart; a null argument leaves this coupon unchanged.
 */
public void cloneCart(FruitCart cart){
	if(cart!=null){
		setCartMoney(cart.getCartMoney());
		setCartNo(cart.getCartNo());
		setCartTimer(cart.getCartTimer());
	}
	
}

public void clear(){
	setCartMoney(null);
	setCartNo(null);
	setCartTimer(null);
}

/**
 * Concatenates the values inside quotes as they are, and an unset field prints as null, so a
 * cleared coupon gives {"no":"null","money":"null","endTime":"null"}.
 */
public String toString(){
	return "{\"no\":\""+cartNo+"\",\"money\":\""+cartMoney+"\",\"endTime\":\""+cartTimer+"\"}";
}
/**
 * True only when RegUtils.CheckStringToNull is false for all three fields.
 */
public boolean checkCard(){
	
	return !RegUtils.CheckStringToNull(cartMoney)
			&&!RegUtils.CheckStringToNull(cartNo)
			&&!RegUtils.CheckStringToNull(cartTimer);
}
}
