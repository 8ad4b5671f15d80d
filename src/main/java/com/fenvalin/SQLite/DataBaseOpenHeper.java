/*
 * Opens the app's SQLite database and builds its schema through DataBootHelper. A fresh database
 * gets the group, location and cart tables. On upgrade, every table whose name matches the XD
 * pattern is dropped and the same three tables are recreated, so an upgrade discards the rows
 * stored in them.
 */
package com.fenvalin.SQLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvalin.Utils.LogUtils;
import com.fenvalin.helper.DataBootHelper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 数据库Helper类
 * 
 */
public class DataBaseOpenHeper extends SQLiteOpenHelper {

	private final static String db_name = "fenvalin";

	public DataBaseOpenHeper(Context context, int version) {
		super(context, db_name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DataBootHelper boot = new DataBootHelper();
		boot.execGroup(db);
		boot.execLocation(db);
		boot.execCart(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Table names listed here would survive an upgrade. The array is empty, so no matching
		// table is kept.
		String [] excep_tbl_name={};
		// LinkedHashSet drops duplicate statements and keeps the cursor's order.
		Set<String> sqlState = new LinkedHashSet<String>();
		// In SQLite, LIKE treats _ as a single-character wildcard and ignores ASCII case. This
		// matches any name containing XD followed by at least one more character.
		String selection = "name like \"%XD_%\"";
		Cursor c = db.query("sqlite_master", null, selection, null, null,
				null, null);
		if (c != null && c.getCount()>0) {
			while (c.moveToNext()) {
				String tbl_name = c.getString(c.getColumnIndex("name"));
				LogUtils.e(getClass().getName(), tbl_name);
				if (!Arrays.asList(excep_tbl_name).contains(tbl_name)) {
					String sql = "DROP TABLE IF EXISTS " + tbl_name;
					sqlState.add(sql);
				}
			}
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}

		// The drops run only after the cursor over sqlite_master has been closed.
		for (String state : sqlState) {
			db.execSQL(state);
		}
		
		DataBootHelper boot = new DataBootHelper();
		boot.execLocation(db);
		boot.execGroup(db);
		boot.execCart(db);
	}

}
