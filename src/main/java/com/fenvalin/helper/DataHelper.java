package com.fenvalin.helper;

/**
 * 描   述  : 总 - 基本数据表 - 字段总集合
 */

public class DataHelper {

    /**
     * 描   述   : 总 - 基本数据表 - 定位信息表 - Location 字段
     */
    public class XD_SYS_Location {
        /**
         * Field values are column names shared with SQLStateMent, and each nested class's simple
         * name is the table name. Renaming one changes the schema SQLStateMent builds.
         */
        public static final String id = "XD_LCT_ID";             // 地址ID - 主键 - INTEGER - NOT NULL  - AUTOINCREMENT
        /**
         * Changing a column name here only affects newly created tables. Installed databases keep
         * the old column, so queries using the new name fail there.
         */
        public static final String lat = "XD_LCT_LAT";             // 纬度 - VARCHAR(120) - NOT NULL
        public static final String lng = "XD_LCT_LNG";             // 经度 - VARCHAR(120) - NOT NULL
        public static final String address = "XD_LCT_ADDRESS";         // 地址(地址,国家,省份,城市,区县,街道,门牌号)
        public static final String country = "XD_LCT_COUNTRY";         // 国家
        public static final String province = "XD_LCT_PROVINCE";        // 省份
        public static final String city = "XD_LCT_CITY";            // 城市
        public static final String district = "XD_LCT_DISTRICT";        // 区县
        public static final String street = "XD_LCT_STREET";          // 街道
        public static final String radius = "XD_LCT_RADIUS";          // 范围(区域范围值)
    }

    /**
     * 描   述   : 总 - 基本数据表 - 团购信息表 - 团购字段
     */
    public class XD_SYS_Group {
        public static final String id = "XD_GROUP_ID";             // 团购ID - 主键 - INTEGER - NOT NULL  - AUTOINCREMENT
        public static final String code = "XD_GROUP_CODE";            // 团购编号
        /**
         * groupcd and name are the only NOT NULL columns in this table besides the key.
         */
        public static final String groupcd = "XD_GROUP_GROUPCD";        // 编号 - NOT NULL
        public static final String name = "XD_GROUP_NAME";           // 名称 - NOT NULL
        public static final String zonename = "XD_GROUP_ZONENAME";       // 区域名称
        public static final String zonecd = "XD_GROUP_ZONECD";         // 区域编号
        public static final String zone = "XD_GROUP_ZONE";           // 路线
        /**
         * Every column in this table is stored as VARCHAR, so SQLite keeps numbers as text and
         * compares them as text: "10" sorts before "9".
         */
        public static final String status = "XD_GROUP_STATUS";         // 状态(1:删除 0:正常)
        public static final String shipdate = "XD_GROUP_SHIPDATE";       // 配送时间
        public static final String shipaddress = "XD_GROUP_SHIPADDRESS";   // 地址
        public static final String qrcode = "XD_GROUP_QRCODE";         // 小二二维码
        public static final String waiter = "XD_GROUP_WAITER";         // 小二
        public static final String waiterOpenId = "XD_GROUP_WAITEROPENID";  // 小二OPENID
        public static final String distance = "XD_GROUP_DISTANCE";       // 团点距离
        public static final String leader = "XD_GROUP_LEADER";         // 团长
        public static final String memo = "XD_GROUP_MEMO";            // 备注
        public static final String shipmemo = "XD_GROUP_SHIPMEMO";       // 备注
        public static final String feeType = "XD_GROUP_FeeType";        // feeType
        public static final String fee = "XD_GROUP_Fee";            // fee
        public static final String limit = "XD_GROUP_Limit";          // limit
        public static final String ships = "XD_GROUP_SHIPS";          // ships
        public static final String city = "XD_GROUP_CITY";           // city
        public static final String iscompany = "XD_GROUP_ISCOMPANY";      // 0:普通状态1:企业
        public static final String lng = "XD_GROUP_LNG";            // 经度
        public static final String lat = "XD_GROUP_LAT";            // 纬度
        public static final String nums = "XD_GROUP_NUMS";           // 人数
        public static final String zoneAddress = "XD_GROUP_ZONEADDRESS";   // 区域地址
        public static final String canPost = "XD_GROUP_CANPOST";        // 是否允许拼单(0:不允许 1:允许)
        public static final String canGet = "XD_GROUP_CANGET";         // 是否允许自己提货(0:不允许 1:允许)
        public static final String floor = "XD_GROUP_FLOOR";          // 楼层
    }

    /**
     * 描   述   : 总 - 基本数据表 - 购物车信息表 - 购物车字段
     */
    public class XD_SYS_Cart {
        /**
         * itemcd, buyway and num are all NOT NULL in the table, so an insert must supply all
         * three.
         */
        public static final String itemcd = "XD_SYS_ITEMCD";         // 商品编号
        public static final String buyway = "XD_SYS_BUYWAY";         // 购买方式
        public static final String num = "XD_SYS_NUM";            // 商品购买数量
    }
}
