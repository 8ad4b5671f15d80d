/*
 * Stores cart lines in the XD_SYS_Cart table, one row per item code and buy way, using
 * SQLiteFactory's reader and writer databases. Saving replaces any existing row for that pair,
 * clearing empties the table, and querying groups the rows into nested maps keyed by buy way and
 * then by item code.
 */
package com.fenvalin.SQLite.Handle;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalin.Factory.SQLiteFactory;
import com.fenvalin.SQLite.CartDao;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.helper.DataHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class CartDaoImpl implements CartDao{

	@Override
	public void saveCart(String itemcd, String buyway, String num) {
		// A blank argument, or a num rejected by RegUtils.MatchNum, leaves the table unchanged.
		if(RegUtils.CheckStringToNull(itemcd) || RegUtils.CheckStringToNull(buyway) || RegUtils.CheckStringToNull(num) || !RegUtils.MatchNum(num)){
			return;
		}
		Cursor c = SQLiteFactory.getSqliteDatabaseReader().query(DataHelper.XD_SYS_Cart.class.getSimpleName(), null, "XD_SYS_ITEMCD = ? and XD_SYS_BUYWAY = ?", new String[]{itemcd, buyway}, null, null, null);
		// Any existing row for the same item and buy way is deleted before the insert. Saving
		// ("A1","1","3") and then ("A1","1","5") leaves one row with num 5.
		if(c!=null && c.getCount()>0){
			SQLiteFactory.getSqliteDatabaseWriter().delete(DataHelper.XD_SYS_Cart.class.getSimpleName(), "XD_SYS_ITEMCD = ? and XD_SYS_BUYWAY = ?", new String[]{itemcd, buyway});
		}
		if(c!=null){
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("XD_SYS_ITEMCD", itemcd);
		values.put("XD_SYS_BUYWAY", buyway);
		values.put("XD_SYS_NUM", num);
		
		SQLiteFactory.getSqliteDatabaseWriter().insert(DataHelper.XD_SYS_Cart.class.getSimpleName(), null, values);
	}
	
	@Override
	public void clearCart() {
		SQLiteFactory.getSqliteDatabaseWriter().delete(DataHelper.XD_SYS_Cart.class.getSimpleName(), null, null);
	}
	@Override
	public Map<String, Map<String,Integer>> QueryCart(){
		// Stays null when the table has no rows, so callers receive null rather than an empty map.
		Map<String, Map<String,Integer>> map = null;
		Cursor c = SQLiteFactory.getSqliteDatabaseReader().query(DataHelper.XD_SYS_Cart.class.getSimpleName(), null, null, null, null, null, null);
		if(c!=null && c.getCount()>0){
			map = new LinkedHashMap<String, Map<String,Integer>>();
			while(c.moveToNext()){
				String itemcd = c.getString(c.getColumnIndex("XD_SYS_ITEMCD"));
				String buyway = c.getString(c.getColumnIndex("XD_SYS_BUYWAY"));
				String num = c.getString(c.getColumnIndex("XD_SYS_NUM"));
				// The outer key is the buy way and the inner key is the item code. A row whose num
				// is not all digits still creates its buy-way entry but adds no item. For example,
				// rows (A1,1,2), (B2,1,x) and (C3,2,4) give {1:{A1:2}, 2:{C3:4}}.
				if(!map.containsKey(buyway)){
					map.put(buyway, new LinkedHashMap<String, Integer>());
				}
				Map<String,Integer> data = map.get(buyway);
				if(num!=null && num.matches("\\d+") && data!=null){
					// A digit string beyond int range makes parseInt throw NumberFormatException.
					data.put(itemcd,Integer.parseInt(num));
				}
			}
			
		}
		if(c!=null){
			c.close();
		}
		return map;
		
	};
}
