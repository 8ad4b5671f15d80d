/*
 * Holds one order in progress in static state that is shared app-wide. creator and params are
 * single instances, so setCreator copies fields into the existing object and setParams swaps the
 * list contents. Anyone holding the results of getCreator or getParams therefore sees later
 * changes. clearCreator resets every field, and checkOrderCreator reports whether an order code is
 * present.
 */
package com.fenvalin.activity.order;

import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.OrderCreator;
import com.fenvalin.bean.OrderNDetail;

import java.util.ArrayList;
import java.util.List;

/**订单生成器*/
public class OrderBuilder {
	
	static final OrderCreator creator = new OrderCreator();
	
	static final List<OrderNDetail> params = new ArrayList<OrderNDetail>();
	
	public static void setCreator(OrderCreator ctor) {
		creator.setCanMerge(ctor.isCanMerge());
		creator.setContent(ctor.getContent());
		creator.setOrdercd(ctor.getOrdercd());
		creator.setSingle(ctor.getSingle());
		creator.setTogetherdetail(ctor.getTogetherdetail());
		creator.setSingleNDetail(ctor.getSingleNDetail());
		creator.setTogetherNDetail(ctor.getTogetherNDetail());
	}
	
	public static OrderCreator getCreator() {
		return creator;
	}
	
	public static void clearCreator() {
		creator.setCanMerge(false);
		creator.setContent(null);
		creator.setOrdercd(null);
		creator.setSingle(null);
		creator.setTogetherdetail(null);
		creator.setSingleNDetail(null);
		creator.setTogetherNDetail(null);
	}
	
	
	public static List<OrderNDetail> getParams() {
		return params;
	}
	
	/**
	 * The list is always emptied first, so passing null leaves no parameters at all.
	 */
	public static void setParams(List<OrderNDetail> data) {
		params.clear();
		if (data != null) {//这里需要判断，否则会出现 java.lang.NullPointerException 若data 为空的化
			params.addAll(data);
		}
	}
	
	/**检查有没有正常生成瞬时订单或组合订单*/
	public static boolean checkOrderCreator() {
		return !RegUtils.CheckStringToNull(creator.getOrdercd());
	}
}
