/*
 * Turns JSON response text from the server into beans for order history, user lists and payments.
 * Each parser builds a JSONObject from the text and checks that its "status" string equals
 * "success". If it does not, the parser returns null, except parseHisOrderInfo, which returns the
 * bean it was given. Bills become CollectHisOrder objects that hold HisOrder entries, and each
 * HisOrder keeps a map from Fruit to the quantity string stored under "num". Three parsers rewrite
 * the order type "老订单" to "单买" and the status "待发货" to "待收货", and tag each fruit with a buy-way
 * string chosen by whether the order type is "合买"; every method is static and no state is shared
 * between calls.
 */
package com.fenvalin.activity.tab.user.hisorder;

import com.fenvalin.Utils.JSONParse;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.CollectHisOrder;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.HisOrder;
import com.fenvalin.bean.MobileQQPay;
import com.fenvalin.bean.OrderEntity;
import com.fenvalin.bean.TopHisOrder;
import com.fenvalin.bean.User;
import com.fenvalin.bean.WXPay;
import com.fenvalin.exception.XiandaBusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers built on getData from JSONParse; where a field must be present they call
 * getString, getJSONObject or getJSONArray directly, and org.json makes those throw JSONException
 * when the key is absent.
 */
public class HisParse extends JSONParse {
	
	/**
	 * Parses a list of top-level payments from the "data" array; each entry yields a TopHisOrder
	 * whose colles list gets exactly one CollectHisOrder built from that entry's "feeOrders"
	 * object. The payment fields use getString, so a missing key there throws JSONException, while
	 * the nested bill, order and fruit fields go through getData. Returns null unless status is
	 * "success", and an empty list when "data" is empty.
	 */
	public static final List<TopHisOrder> topHdParse(String content) throws JSONException{
		List<TopHisOrder> tps = null;
		JSONObject  object = new JSONObject(content);
		if("success".equals(object.getString("status")))
		{
			tps = new ArrayList<TopHisOrder>();
			JSONArray  topArray = object.getJSONArray("data");
			for (int c = 0; c < topArray.length(); c++) {
				JSONObject top = topArray.getJSONObject(c);
				TopHisOrder tp = new TopHisOrder();
				tp.setCardId(top.getString("cardId"));
				tp.setCardMoney(top.getString("cardMoney"));
				tp.setColles(new ArrayList<CollectHisOrder>());
				tp.setCreatedData(top.getString("created"));
				tp.setId(top.getString("id"));
				tp.setPaytype(top.getString("paytype"));
				tp.setRandid(top.getString("randid"));
				tp.setStatus(top.getString("status"));
				tp.setTotalprice(top.getString("price"));
				List<CollectHisOrder> hds = tp.getColles();
				// Runs exactly once: feeOrders is a single object, so this loop only scopes the
				// one CollectHisOrder that is added to colles.
				for(int point=0;point<1;point++)
				{
					JSONObject  data = top.getJSONObject("feeOrders");
					CollectHisOrder order = new CollectHisOrder();
					order.setOrderFeeId(getData(data, "orderFeeId"));
					order.setFee(getData(data, "fee"));
					order.setTotal(getData(data, "total"));
					order.setRand(getData(data, "rand"));
					List<HisOrder> orders = new ArrayList<HisOrder>();
					JSONArray arrys = data.getJSONArray("orders");
					// orders is attached before it is filled; the bill holds the same list, so
					// items added below still appear on it.
					order.setOrders(orders);
					for(int index=0;index<arrys.length();index++)
					{
						JSONObject json = arrys.getJSONObject(index);
						HisOrder hd = new HisOrder();
						hd.setId(getData(json, "id"));	
						hd.setRandid(getData(json, "randid"));	
						hd.setGroupcd(getData(json, "groupcd"));	
						hd.setUsername(getData(json, "username"));	
						hd.setTel(getData(json, "tel"));	
						hd.setAddress(getData(json, "address"));	
						hd.setShipdate(getData(json, "shipdate"));	
						hd.setPrice(getData(json, "price"));	
						hd.setStatus(getData(json, "status"));	
						hd.setCity(getData(json, "city"));	
						hd.setPaytype(getData(json, "paytype"));	
						hd.setOpertime(getData(json, "opertime"));	
						hd.setYunfei(getData(json, "yunfei"));	
						hd.setCheckcode(getData(json, "checkcode"));	
						hd.setPreuserid(getData(json, "preuserid"));	
						hd.setOrpre(getData(json, "orpre"));	
						hd.setWuliutype(getData(json, "wuliutype"));	
						hd.setPeisongtype(getData(json, "peisongtype"));	
						hd.setFavorMoney(getData(json, "favorMoney"));	
						hd.setType(getData(json, "type"));	
						// Each order must carry a "fruits" array; getJSONArray throws
						// JSONException if it is missing, which aborts the whole parse.
						JSONArray farry = json.getJSONArray("fruits");
						hd.setFruits(new HashMap<Fruit, String>());
						for(int i=0;i<farry.length();i++)
						{
							JSONObject jsondata = farry.getJSONObject(i);
							Fruit mFruit = new Fruit();
							mFruit.setItemcd(getData(jsondata, "itemcd"));
							mFruit.setPrice(getData(jsondata, "price"));
							mFruit.setId(getData(jsondata, "hid"));
							mFruit.setName(getData(jsondata, "name"));
							mFruit.setUnite(getData(jsondata, "unit"));
							mFruit.setModel(getData(jsondata, "model"));
							mFruit.setFavorType(getData(jsondata, "favorType"));
							mFruit.setImgList(getData(jsondata, "imgList"));
							mFruit.setImgCart(getData(jsondata, "imgCart"));
							mFruit.setImgDetail(getData(jsondata, "imgDetail"));
							mFruit.setLess(getData(jsondata, "less"));
							mFruit.setNeed(getData(jsondata, "need"));
							mFruit.setLessHit(getData(jsondata, "lesshit"));
							mFruit.setNeedHit(getData(jsondata, "needhit"));
							// The buy way depends on the order type read above, so type must be
							// set before this loop. An order of type "合买" gets the leaderbuy
							// string and every other type, including null, gets freebuy. A
							// XiandaBusinessException from setBuyWay is only printed, and the
							// fruit is still added to the map.
							try {
								if("合买".equals(hd.getType()))//合买
								{
									mFruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
								}
								else
								{
									mFruit.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
								}
							} catch (XiandaBusinessException e) {
								e.printStackTrace();
							}
							// The Fruit is the key and the "num" text is the value, kept as a
							// string rather than parsed as a number.
							hd.getFruits().put(mFruit, getData(jsondata, "num"));
						}
						// These rewrites run after the fruit loop, so the buy way was chosen from
						// the raw type; for example a "老订单" order gives its fruits freebuy and is
						// then shown as "单买".
						if("老订单".equals(hd.getType()))//单买
						{
							hd.setType("单买");
						}
						if("待发货".equals(hd.getStatus()))//待发货
						{
							hd.setStatus("待收货");
						}
						orders.add(hd);
					}
					hds.add(order);
				}
				tps.add(tp);
			}
		}
		return tps;
	}
	
	/**
	 * Parses one payment detail. Returns null unless status is "success" and data has a "pay"
	 * object. The bill is added only when data has "fess" containing "feeInfo", and its orders
	 * only when "fess" has "orders". Each optional level therefore ends with an empty list or map
	 * rather than null.
	 */
	public static final TopHisOrder topHDParse(String content) throws JSONException{
		TopHisOrder td = null ;
		JSONObject  object = new JSONObject(content);
		if("success".equals(object.getString("status")))
		{
			JSONObject jsonData = object.getJSONObject("data");
			if(jsonData.has("pay"))
			{
				JSONObject top = jsonData.getJSONObject("pay");
				td = new TopHisOrder();
				td.setId(getData(top, "id"));
				td.setCardId(getData(top, "cardId"));
				td.setCardMoney(getData(top, "cardMoney"));
				td.setTotalprice(getData(top, "price"));
				td.setRandid(getData(top, "randid"));
				td.setPaytype(getData(top, "paytype"));						
				td.setCreatedData(getData(top, "created"));
				td.setStatus(getData(top, "status"));
				td.setColles(new ArrayList<CollectHisOrder>());
				if(jsonData.has("fess"))
				{
					List<CollectHisOrder> cds = td.getColles();
					for(int point=0;point<1;point++)
					{
						JSONObject feeJson = jsonData.getJSONObject("fess");
						if(feeJson.has("feeInfo"))
						{
							JSONObject feeinfoJson = feeJson.getJSONObject("feeInfo");
							CollectHisOrder cd = new CollectHisOrder();
							// The bill is added to the list before its fields are filled; the list
							// holds the same object, so later setters still show through it.
							cds.add(cd);
							cd.setCheckCode(getData(feeinfoJson, "checkcode"));
							cd.setContact(getData(feeinfoJson, "username"));
							cd.setFavorMoney(getData(feeinfoJson, "favorMoney"));
							cd.setFee(getData(feeinfoJson, "money"));
							cd.setOrderFeeId(getData(feeinfoJson, "id"));
							cd.setShipAddress(getData(feeinfoJson, "address"));
							cd.setShipTime(getData(feeinfoJson, "shipdate"));
							cd.setTel(getData(feeinfoJson, "tel"));
							cd.setTotal(getData(feeinfoJson, "fruitPrice"));
							// money is set only for plain decimal text with at most two fraction
							// digits: "12", "12.5" and "12." match. "12.345", "-3" and an empty
							// string do not match and leave money unset.
							String price = getData(feeinfoJson, "price");
							if(price !=null && price.matches("\\d+|\\d+[.]\\d{0,2}"))
							{
								cd.setMoney(Double.parseDouble(price));
							}
							cd.setOrders(new ArrayList<HisOrder>());
							if(feeJson.has("orders"))
							{
								List<HisOrder> hds = cd.getOrders();							
								JSONArray hdArray = feeJson.getJSONArray("orders");
								for(int position =0;position<hdArray.length();position++)
								{
									JSONObject hdJson = hdArray.getJSONObject(position);
									// Each "orders" element wraps the order fields in an "order"
									// object, with the fruit array beside it on the element
									// itself; city is read from the element, not from "order".
									JSONObject hdInfoJson = hdJson.getJSONObject("order");
									HisOrder hd = new HisOrder();
									hds.add(hd);
									hd.setAddress(getData(hdInfoJson, "address"));
									hd.setCheckcode(getData(hdInfoJson, "checkcode"));
									hd.setCity(getData(hdJson, "city"));
									hd.setCreated("");
									hd.setFavorMoney(getData(hdInfoJson, "favorMoney"));
									hd.setGroupcd(getData(hdInfoJson, "groupcd"));
									hd.setId(getData(hdInfoJson, "id"));
									hd.setOpertime(getData(hdInfoJson, "opertime"));
									hd.setOrpre(getData(hdInfoJson, "orpre"));
									hd.setPaytype(getData(hdInfoJson, "paytype"));
									// In this response the delivery field is read from the
									// "peisong" key.
									hd.setPeisongtype(getData(hdInfoJson, "peisong"));
									hd.setPreuserid(getData(hdInfoJson, "preuserid"));
									hd.setPrice(getData(hdInfoJson, "price"));
									hd.setRandid(getData(hdInfoJson, "randid"));
									hd.setShipdate(getData(hdInfoJson, "shipdate"));
									hd.setStatus(getData(hdInfoJson, "status"));
									hd.setTel(getData(hdInfoJson, "tel"));
									hd.setType(getData(hdInfoJson, "type"));
									hd.setUsername(getData(hdInfoJson, "username"));
									hd.setWuliutype(getData(hdInfoJson, "wuliutype"));
									hd.setYunfei(getData(hdInfoJson, "yunfei"));
									hd.setFruits(new HashMap<Fruit, String>());
									// Unlike the list parsers, these fruits get no buy way, and
									// the order's type and status are kept exactly as sent.
									if(hdJson.has("fruits")) 
									{
										Map<Fruit, String> fruit = hd.getFruits();
										JSONArray ftArray = hdJson.getJSONArray("fruits");
										for(int index=0;index<ftArray.length();index++)
										{
											JSONObject json = ftArray.getJSONObject(index);
											Fruit f = new Fruit();
											f.setItemcd(getData(json, "itemcd"));
											f.setPrice(getData(json, "price"));
											// Both price and singlePrice take the same "price"
											// value.
											f.setSinglePrice(getData(json, "price"));
											f.setName(getData(json, "name"));
											f.setUnite(getData(json, "unit"));
											f.setModel(getData(json, "model"));
											f.setFavorType(getData(json, "favorType"));
											f.setImgList(getData(json,"imgList"));
											f.setImgCart(getData(json, "imgCart"));
											f.setImgDetail(getData(json, "imgDetail"));
											f.setNeed(getData(json, "need"));
											fruit.put(f, getData(json, "num"));
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return td;
	}
	
	//解析账单数据
	public static final List<CollectHisOrder> hisorderParse(String content) throws JSONException{
		// Stays null when status is not "success"; an empty "data" array gives an empty list with
		// one bill per element otherwise.
		List<CollectHisOrder> hds = null;
		JSONObject  object = new JSONObject(content);
		if("success".equals(object.getString("status")))
		{
			hds = new ArrayList<CollectHisOrder>();
			JSONArray jarry = object.getJSONArray("data");
			for(int point=0;point<jarry.length();point++)
			{				
				JSONObject data = jarry.getJSONObject(point);
				CollectHisOrder order = new CollectHisOrder();
				JSONObject feeOrders = data.getJSONObject("feeOrders");
				order.setOrderFeeId(getData(feeOrders, "orderFeeId"));
				order.setFee(getData(feeOrders, "fee"));
				// The total and the bill id come from the entry itself, while fee, orderFeeId and
				// rand come from its nested feeOrders object.
				order.setTotal(getData(data, "price"));
				order.setRand(getData(feeOrders, "rand"));
				order.setId(getData(data, "id"));
				List<HisOrder> orders = new ArrayList<HisOrder>();
				JSONArray arrys = feeOrders.getJSONArray("orders");
				for(int index=0;index<arrys.length();index++)
				{
					JSONObject json = arrys.getJSONObject(index);
					HisOrder hd = new HisOrder();
					hd.setId(getData(json, "id"));	
					hd.setRandid(getData(json, "randid"));	
					hd.setGroupcd(getData(json, "groupcd"));	
					hd.setUsername(getData(json, "username"));	
					hd.setTel(getData(json, "tel"));	
					hd.setAddress(getData(json, "address"));	
					hd.setShipdate(getData(json, "shipdate"));	
					hd.setPrice(getData(json, "price"));	
					// Every order in a bill takes the entry's status rather than its own, so the
					// "待发货" rewrite below applies to all orders of that entry alike.
					hd.setStatus(getData(data, "status"));	
					hd.setCity(getData(json, "city"));	
					hd.setPaytype(getData(json, "paytype"));	
					hd.setOpertime(getData(json, "opertime"));	
					hd.setYunfei(getData(json, "yunfei"));	
					hd.setCheckcode(getData(json, "checkcode"));	
					hd.setPreuserid(getData(json, "preuserid"));	
					hd.setOrpre(getData(json, "orpre"));	
					hd.setWuliutype(getData(json, "wuliutype"));	
					hd.setPeisongtype(getData(json, "peisongtype"));	
					hd.setFavorMoney(getData(json, "favorMoney"));	
					hd.setType(getData(json, "type"));	
					JSONArray farry = json.getJSONArray("fruits");
					hd.setFruits(new HashMap<Fruit, String>());
					for(int i=0;i<farry.length();i++)
					{
						JSONObject jsondata = farry.getJSONObject(i);
						Fruit mFruit = new Fruit();
						mFruit.setItemcd(getData(jsondata, "itemcd"));
						mFruit.setPrice(getData(jsondata, "price"));
						mFruit.setId(getData(jsondata, "hid"));
						mFruit.setName(getData(jsondata, "name"));
						mFruit.setUnite(getData(jsondata, "unit"));
						mFruit.setModel(getData(jsondata, "model"));
						mFruit.setFavorType(getData(jsondata, "favorType"));
						mFruit.setImgList(getData(jsondata, "imgList"));
						mFruit.setImgCart(getData(jsondata, "imgCart"));
						mFruit.setImgDetail(getData(jsondata, "imgDetail"));
						mFruit.setLess(getData(jsondata, "less"));
						mFruit.setNeed(getData(jsondata, "need"));
						mFruit.setLessHit(getData(jsondata, "lesshit"));
						mFruit.setNeedHit(getData(jsondata, "needhit"));
						try {
							if("合买".equals(hd.getType()))//合买
							{
								mFruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
							}
							else
							{
								mFruit.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
							}
						} catch (XiandaBusinessException e) {
							e.printStackTrace();
						}
						hd.getFruits().put(mFruit, getData(jsondata, "num"));
					}
					if("老订单".equals(hd.getType()))//单买
					{
						hd.setType("单买");
					}
					if("待发货".equals(hd.getStatus()))//待发货
					{
						hd.setStatus("待收货");
					}
					orders.add(hd);
				}
				hds.add(order);
				// Attaching orders after the bill is added still works, because hds holds the same
				// CollectHisOrder object.
				order.setOrders(orders);
			}

		}
		return hds;
	}
	//解析获取账单详情的数据 
	static CollectHisOrder parseHisOrderInfo(String content,CollectHisOrder hdset)throws JSONException{
		// Fills the caller's hdset in place and returns that same reference. When status is not
		// "success" or hdset is null, nothing is changed, so a null argument comes back as null.
		JSONObject object = new JSONObject(content);
		if("success".equals(object.getString("status")))
		{
			if(hdset !=null)
			{
				JSONObject data = object.getJSONObject("data");
				
				// Each feeInfo field is read with getString, so a missing key throws JSONException
				// partway through and leaves hdset with only the fields set so far; "hint" is the
				// only one read through getData.
				hdset.setOrderFeeId(data.getJSONObject("fess").getJSONObject("feeInfo").getString("id"));
				hdset.setTotal(data.getJSONObject("fess").getJSONObject("feeInfo").getString("fruitPrice"));
				hdset.setFavorMoney(data.getJSONObject("fess").getJSONObject("feeInfo").getString("favorMoney"));
				hdset.setCheckCode(data.getJSONObject("fess").getJSONObject("feeInfo").getString("checkcode"));
				String price = data.getJSONObject("fess").getJSONObject("feeInfo").getString("price");
				// Same rule as in topHDParse: money changes only for text such as "30" or "30.50",
				// and otherwise keeps whatever value hdset already had.
				if(price !=null && price.matches("\\d+|\\d+[.]\\d{0,2}"))
				{
					hdset.setMoney(Double.parseDouble(price));
				}
				hdset.setShipTime(data.getJSONObject("fess").getJSONObject("feeInfo").getString("shipdate"));
				hdset.setContact(data.getJSONObject("fess").getJSONObject("feeInfo").getString("username"));
				hdset.setTel(data.getJSONObject("fess").getJSONObject("feeInfo").getString("tel"));
				hdset.setShipAddress(data.getJSONObject("fess").getJSONObject("feeInfo").getString("address"));
                hdset.setHit(getData(data.getJSONObject("fess").getJSONObject("feeInfo"), "hint"));
                // The orders list is replaced, not appended to, so calling this again on the same
                // bean drops the orders from the earlier call.
                hdset.setOrders(new ArrayList<HisOrder>());
				List<HisOrder> hds = hdset.getOrders();
				JSONArray jarry = data.getJSONObject("fess").getJSONArray("orders");
				for(int index=0;index<jarry.length();index++)
				{
					JSONObject json = jarry.getJSONObject(index);
					HisOrder hd = new HisOrder();
					hd.setId(getData(json.getJSONObject("order"), "id"));	
					hd.setRandid(getData(json.getJSONObject("order"), "randid"));	
					hd.setGroupcd(getData(json.getJSONObject("order"), "groupcd"));	
					hd.setUsername(getData(json.getJSONObject("order"), "username"));	
					hd.setTel(getData(json.getJSONObject("order"), "tel"));	
					hd.setAddress(getData(json.getJSONObject("order"), "address"));	
					hd.setShipdate(getData(json.getJSONObject("order"), "shipdate"));	
					hd.setPrice(getData(json.getJSONObject("order"), "price"));	
					hd.setStatus(getData(json.getJSONObject("order"), "status"));	
					hd.setCity(getData(json.getJSONObject("order"), "city"));	
					hd.setPaytype(getData(json.getJSONObject("order"), "paytype"));	
					hd.setOpertime(getData(json.getJSONObject("order"), "opertime"));	
					hd.setYunfei(getData(json.getJSONObject("order"), "yunfei"));	
					hd.setCheckcode(getData(json.getJSONObject("order"), "checkcode"));	
					hd.setPreuserid(getData(json.getJSONObject("order"), "preuserid"));	
					hd.setOrpre(getData(json.getJSONObject("order"), "orpre"));	
					hd.setWuliutype(getData(json.getJSONObject("order"), "wuliutype"));	
					hd.setPeisongtype(getData(json.getJSONObject("order"), "peisongtype"));	
					hd.setType(getData(json.getJSONObject("order"), "type"));	
					// This second setPeisongtype call reads "peisong" and replaces the value just
					// taken from "peisongtype".
					hd.setPeisongtype(getData(json.getJSONObject("order"), "peisong"));	
					hd.setFavorMoney(getData(json.getJSONObject("order"), "favorMoney"));	
					JSONArray ft_arry = json.getJSONArray("fruits");
					Map<Fruit, String> mFts = new HashMap<Fruit, String>();
					for(int i=0;i<ft_arry.length();i++)
					{
						JSONObject jdb = ft_arry.getJSONObject(i);
						Fruit mFruit = new Fruit();
						mFruit.setItemcd(getData(jdb,"itemcd"));
						mFruit.setPrice(getData(jdb, "price"));
						mFruit.setName(getData(jdb, "name"));
						mFruit.setUnite(getData(jdb, "unit"));
						mFruit.setModel(getData(jdb, "model"));
						mFruit.setFavorType(getData(jdb, "favorType"));
						mFruit.setImgCart(getData(jdb, "imgCart"));
						mFruit.setImgDetail(getData(jdb, "imgDetail"));
						mFruit.setImgList(getData(jdb, "imgList"));
						// canPostScal is true only when "shstatus" is exactly "success"; a missing
						// or different value gives false.
						mFruit.setCanPostScal("success".equals(getData(jdb, "shstatus")));
						mFruit.setShTime(getData(jdb, "shouhoutime"));
						mFruit.setLess(getData(jdb, "less"));
						mFruit.setNeed(getData(jdb, "need"));
						mFruit.setLessHit(getData(jdb, "lesshit"));
						mFruit.setNeedHit(getData(jdb, "needhit"));
						mFts.put(mFruit, getData(jdb, "num"));
						// Same buy-way choice as in the list parsers, based on the order's raw
						// type before the "老订单" rewrite below.
						try {
							if("合买".equals(hd.getType()))//合买
							{
								mFruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
							}
							else
							{
								mFruit.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
							}
						} catch (XiandaBusinessException e) {
							e.printStackTrace();
						}
					}
					if("老订单".equals(hd.getType()))//单买
					{
						hd.setType("单买");
					}
					if("待发货".equals(hd.getStatus()))//待发货
					{
						hd.setStatus("待收货");
					}
					// The map is attached only after every fruit has been read, and the type and
					// status rewrites above run before the order is added.
					hd.setFruits(mFts);
					hds.add(hd);
				}
			}
		}
		return hdset;
	}


	/**
	 * 解析用户列表
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public static final List<User> parseUserList(String content) throws JSONException
	{
		// Reads only "userid" into id and "headimg" into imgUrl for each element; stays null when
		// status is not "success".
		List<User> usr = null ;
		JSONObject data = new JSONObject(content);
		if("success".equals(data.getString("status")))
		{
			usr = new ArrayList<User>();
			JSONArray jarry = data.getJSONArray("data");
			for(int index=0;index<jarry.length();index++)
			{
				User user = new User();
				JSONObject json = jarry.getJSONObject(index);
				user.setId(getData(json, "userid"));
				user.setImgUrl(getData(json, "headimg"));
				usr.add(user);
			}
		}
		return usr;
	}
	
	/**
	 * 解析用户的订单数据
	 * @param content
	 * @param payway
	 * @return
	 * @throws JSONException
	 */
	public static final OrderEntity parseOrderEntity(String content,String payway) throws JSONException{
		// Returns an entity only when status is "success" and "total" passes both
		// RegUtils.CheckStringToNull and the two-decimal price pattern. Otherwise the partly built
		// entity is discarded and null is returned.
		JSONObject data = new JSONObject(content);
		if("success".equals(data.getString("status")))
		{
			JSONObject  json = data.getJSONObject("data");
			OrderEntity entity = new OrderEntity();
			// ordercd starts as data's own "payId"; the "2" branch below replaces it with the
			// "payId" inside "zhifubao".
			entity.setOrdercd(getData(json, "payId"));
			entity.setPayWay(payway);
			entity.setRandId(getData(json, "rand"));
			// payway picks which nested object is read. "1" reads "weixin" with getString, so
			// every field there is required. "5" reads "qpay" through getData. Any other value
			// attaches no tag.
			if("1".equals(payway))
			{
				JSONObject wx = json.getJSONObject("weixin");
				WXPay pay = new WXPay();
				pay.setAppid(wx.getString("appid"));  
				pay.setmPackage(wx.getString("package"));
				pay.setPartnerid(wx.getString("partnerid"));
				pay.setPrepayid(wx.getString("prepayid"));
				pay.setAppkey(wx.getString("appkey"));
				pay.setNoncestr(wx.getString("noncestr"));
				pay.setTimestamp(wx.getString("timestamp"));
				pay.setSign(wx.getString("sign"));				
				entity.setTag(pay);
			}
			else if("2".equals(payway))
			{
				JSONObject ali = json.getJSONObject("zhifubao");
				entity.setOrdercd(getData(ali, "payId"));
			}
			else if("5".equals(payway))
			{
				JSONObject qpay = json.getJSONObject("qpay");
				MobileQQPay pay = new MobileQQPay();
				pay.setAppid(getData(qpay, "appid"));
				pay.setTokenid(getData(qpay, "tokenid"));
				pay.setBargainnorId(getData(qpay, "bargainorId"));
				pay.setPubAcc(getData(qpay, "pubAcc"));
				pay.setNonce(getData(qpay, "nonce"));
				pay.setSign(getData(qpay, "sign"));
				entity.setTag(pay);
			}
			// For example, a total of "25.80" sets price and returns the entity, while "25.805"
			// returns null even though the payment details were already parsed.
			String price = getData(json, "total");
			if(!RegUtils.CheckStringToNull(price) && price.matches("\\d+|\\d+[.]\\d{0,2}"))
			{
				entity.setPrice(price);
				return entity;
			}
		}
		return null;
	}
	
}
