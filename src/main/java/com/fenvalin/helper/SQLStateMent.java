/*
 * Builds the CREATE TABLE statements for the location, group and cart tables from the column
 * constants in DataHelper; DataBootHelper passes each one to SQLiteDatabase.execSQL. Each table
 * takes the simple name of its DataHelper nested class, so renaming that class changes the table
 * name and leaves any old table in place. IF NOT EXISTS lets a statement run again without error,
 * but a changed column list is then not applied to a table that already exists.
 */
package com.fenvalin.helper;

/**
 * 描   述 : 总 - 基本数据表 - SQL创建语句整合
 */

public class SQLStateMent {

    /**
     * 总 - 位置/区域 - 创建SQLStateMent
     * 字段总计：10
     * 创建方式：CREATE TABLE IF NOT EXISTS 表名(字段,类型[(长度)] [属性] ,....);"
     */
    public static String getCreateSYSLocation() {
        // Creates the table XD_SYS_Location with an auto-increment integer key. radius is the only
        // nullable column and comes second, so the column order differs from the constant order in
        // DataHelper. An insert must supply every other column.
        return "CREATE TABLE IF NOT EXISTS " + DataHelper.XD_SYS_Location.class.getSimpleName() + "(" +
                DataHelper.XD_SYS_Location.id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DataHelper.XD_SYS_Location.radius + " VARCHAR(20), " +
                DataHelper.XD_SYS_Location.lat + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Location.lng + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Location.address + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Location.country + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Location.city + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Location.district + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Location.street + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Location.province + " VARCHAR(120) NOT NULL" +
                ");";
    }

    /**
     * 总 - 团购 - 创建SQLStateMent
     * 字段总计：30
     * 创建方式：CREATE TABLE IF NOT EXISTS 表名(字段,类型[(长度)] [属性] ,....);"
     */
    public static String getCreateSYSGroup() {
        // Has thirty columns: the auto-increment id and 29 VARCHAR columns, of which only groupcd
        // and name are NOT NULL. Fields that look numeric, such as lat, lng, fee and nums, get
        // SQLite text affinity, so they compare and sort as strings.
        return "CREATE TABLE IF NOT EXISTS " + DataHelper.XD_SYS_Group.class.getSimpleName() + " (" +
                DataHelper.XD_SYS_Group.id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DataHelper.XD_SYS_Group.code + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.groupcd + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Group.name + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Group.zonename + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.zonecd + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.zone + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.status + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.shipdate + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.shipaddress + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.qrcode + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.waiter + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.waiterOpenId + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.distance + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.leader + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.memo + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.shipmemo + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.feeType + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.fee + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.limit + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.ships + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.city + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.iscompany + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.lng + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.lat + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.nums + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.zoneAddress + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.canPost + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.canGet + " VARCHAR(120), " +
                DataHelper.XD_SYS_Group.floor + " VARCHAR(120) " +
                ");";
    }

    /**
     * 总 - 购物车 - 创建SQLStateMent
     * 字段总计：3
     * 创建方式：CREATE TABLE IF NOT EXISTS 表名(字段,类型[(长度)] [属性] ,....);"
     */
    public final static String getCreateSYSCart() {
        // Declares no key, so nothing stops two rows with the same itemcd. Every column, including
        // the quantity num, is required text.
        return "CREATE TABLE IF NOT EXISTS " + DataHelper.XD_SYS_Cart.class.getSimpleName() + "(" +
                DataHelper.XD_SYS_Cart.itemcd + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Cart.buyway + " VARCHAR(120) NOT NULL, " +
                DataHelper.XD_SYS_Cart.num + " VARCHAR(120) NOT NULL" +
                ");";
    }

}
