package com.fenvalin.helper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 描   述  : 总 - 基本数据表 - 创建SQL语句执行
 */

public class DataBootHelper {

    /**
     * 总 - 区域/定位  - 基本数据表 - 执行
     */
    public void execLocation(SQLiteDatabase db) {
        String SQL = SQLStateMent.getCreateSYSLocation();
        // Each statement uses CREATE TABLE IF NOT EXISTS, so these can run on every open, and an
        // existing table keeps its old columns.
        db.execSQL(SQL);
    }

    /**
     * 总 - 团购 信息 - 基本数据表 - 执行
     */
    public void execGroup(SQLiteDatabase db) {
        String SQL = SQLStateMent.getCreateSYSGroup();
        db.execSQL(SQL);
    }

    /**
     * 总 - 购物车 信息 - 基本数据表 - 执行
     */
    public void execCart(SQLiteDatabase db) {
        String SQL = SQLStateMent.getCreateSYSCart();
        db.execSQL(SQL);
    }
}
