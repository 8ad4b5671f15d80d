/*
 * Declares cart storage: save one item's count for a buy way, clear everything, and query the
 * counts grouped.
 */
package com.fenvalin.SQLite;

import java.util.Map;

public interface CartDao {
	public void saveCart(String itemcd,String buyway,String num);
	public void clearCart();
	public Map<String, Map<String,Integer>> QueryCart();
}
