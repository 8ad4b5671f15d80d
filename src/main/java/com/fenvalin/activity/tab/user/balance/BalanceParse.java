/*
 * Builds the order for a balance top-up from the server reply. A success status is required. The
 * payway string then chooses which fields are read from the data object, and payment-specific
 * objects such as WXPay or MobileQQPay are attached to the order as its tag. Any status other than
 * success, or a total that is not a valid amount, yields null.
 */
package com.fenvalin.activity.tab.user.balance;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值相关解析类
 * @ClassName: BalanceParse
 */
public class BalanceParse extends JSONParse {
	/**
	 * 解析充值订单数据、主要是订单号
	 * @param content 要解析的数据
	 * @param payway  支付方式
	 * @return  订单对象
	 * @throws JSONException
	 */
	public final static OrderEntity parseOrderEntity(String content , String payway) throws JSONException{
		JSONObject json = new JSONObject(content);
		String status = json.getString("status") ;
		if("success".equals(status)){
			// For payway "4" no data object is read at all. An order holding only its payway is
			// returned, and it skips the total check below.
			if("4".equals(payway)){
				OrderEntity entity = new OrderEntity();
				entity.setPayWay(payway);
				return entity;
			}
			JSONObject objData = json.getJSONObject("data");
			OrderEntity entity = new OrderEntity();
			entity.setOrdercd(getData(objData, "payId"));
			entity.setId(getData(objData, "id")) ;
			entity.setPayWay(payway);
			entity.setRandId(getData(objData, "code")) ;
			if("app微信支付".equals(payway)){
				JSONObject json1 = objData ;
				WXPay wxPay = new WXPay();
				wxPay.setAppid(getData(json1,"appid"));
				wxPay.setmPackage(getData(json1,"package"));
				wxPay.setPartnerid(getData(json1,"partnerid"));
				wxPay.setPrepayid(getData(json1,"prepayid"));
				wxPay.setAppkey(getData(json1,"appkey"));
				wxPay.setNoncestr(getData(json1,"noncestr"));
				wxPay.setTimestamp(getData(json1,"timestamp"));
				wxPay.setSign(getData(json1,"sign"));
				entity.setTag(wxPay);
			}else if("支付宝支付".equals(payway)){
				// This branch reads payId again and sets the price from total. The same price is
				// set once more by the total check below when the amount is valid.
				JSONObject json1 = objData ;
				entity.setOrdercd(getData(json1,"payId"));
				entity.setPrice(getData(json1,"total"));
			}else if("手Q支付".equals(payway)){
				JSONObject json1 = objData ;
				MobileQQPay mqqPay = new MobileQQPay();
				mqqPay.setAppid(getData(json1, "appid"));
				mqqPay.setTokenid(getData(json1, "tokenid"));
				mqqPay.setBargainnorId( getData(json1, "bargainorId"));
				mqqPay.setPubAcc(getData(json1, "pubAcc"));
				mqqPay.setNonce(getData(json1, "nonce"));
				mqqPay.setSign(getData(json1, "sign"));
				entity.setTag(mqqPay);
			}
			String total = getData(objData,"total") ;
			// total must be digits with an optional fraction of at most two digits. For example,
			// 12, 12.5 and 12. pass, while 12.345, -1 and an empty value fail. Any failure returns
			// null even though the order was already built.
			if(!RegUtils.CheckStringToNull(total)&&total.matches("\\d+|\\d+[.]\\d{0,2}")){
				entity.setPrice(total);
				return entity;
			}
		}
		return null ;
	}
}
