/*
 * Builds every server endpoint address and the app's storage folders as static strings, once, when
 * the class loads. SERVER is read first, then APP_DIR, then each URL_ constant by plain
 * concatenation, so all of them stay fixed for the life of the process. Changing the
 * fenvalin.server property after Constants has loaded changes nothing.
 */
package com.fenvalin.cons;

import android.os.Environment;

/**
 * Addresses of the shop server and the app's own folders.
 * Every URL_ is the server address followed by a path made from its name: the part after URL_,
 * with its first letter in lower case (URL_NewgetVersion -> newgetVersion); a name written all
 * in capitals gives a path all in lower case (URL_LIMIT_LIST -> limit_list).
 * The server address is the setting "fenvalin.server" (ends with a slash).
 */
public class Constants {

	public static final String SERVER = System.getProperty("fenvalin.server", "http://127.0.0.1:8080/");

	/**
	 * SERVER comes from a method call, so first use of any constant here that is not a
	 * compile-time constant, URL_ ones included, runs this line. PERMISSION_APP_BROADCAST is a
	 * literal; the compiler inlines it, and reading it does not run this line. The three folders
	 * below end with a slash, so a file name can be appended directly: CACHE_IMG + "a.png" is
	 * APP_DIR + "cache/a.png".
	 */
	private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/Life/";
	// 图片缓存目录
	public static final String CACHE_IMG = APP_DIR + "cache/";
	// 日志目录
	public static final String LOG_PATH = APP_DIR + "log/";
	// 下载文件目录
	public static final String File_PATH = APP_DIR + "download/";
	// 只有本应用能发给其广播接收者的权限 (signature)
	public static final String PERMISSION_APP_BROADCAST = "com.fenvalin.permission.APP_BROADCAST";

	public static final String URL_ActivityArea = SERVER + "activityArea";
	/**
	 * Underscores stay: URL_Add_Points_ShareF gives the path "add_Points_ShareF".
	 */
	public static final String URL_Add_Points_ShareF = SERVER + "add_Points_ShareF";
	public static final String URL_Bind_Count = SERVER + "bind_Count";
	/**
	 * URL_CodeLogin gives "codeLogin": the leading C is the only letter changed.
	 */
	public static final String URL_CodeLogin = SERVER + "codeLogin";
	public static final String URL_Default_SingleOrder_Group = SERVER + "default_SingleOrder_Group";
	public static final String URL_DefaultAdd = SERVER + "defaultAdd";
	/**
	 * The name is not all capitals, so only the first letter is lowered and the F of IF stays
	 * upper case: the path is "iF_Bind".
	 */
	public static final String URL_IF_Bind = SERVER + "iF_Bind";
	/**
	 * All capitals, so the whole path is lower case: "limit_check". Each of the four LIMIT_
	 * entries follows this rule.
	 */
	public static final String URL_LIMIT_CHECK = SERVER + "limit_check";
	public static final String URL_LIMIT_LIST = SERVER + "limit_list";
	/**
	 * URL_LIMIT_SECKILLLOG gives "limit_seckilllog", with every letter in lower case.
	 */
	public static final String URL_LIMIT_SECKILLLOG = SERVER + "limit_seckilllog";
	public static final String URL_LIMIT_TIME = SERVER + "limit_time";
	public static final String URL_NewAchiAfterScaleStatus = SERVER + "newAchiAfterScaleStatus";
	public static final String URL_NewAchiBuyerIcon = SERVER + "newAchiBuyerIcon";
	public static final String URL_NewAchiCartOper = SERVER + "newAchiCartOper";
	public static final String URL_NewAchiCateGoryFruit = SERVER + "newAchiCateGoryFruit";
	public static final String URL_NewAchiEnableHongbao = SERVER + "newAchiEnableHongbao";
	public static final String URL_NewAchiGroupDetail = SERVER + "newAchiGroupDetail";
	public static final String URL_NewAchiHisOrder = SERVER + "newAchiHisOrder";
	/**
	 * Differs from URL_NewAchiHisOrder only by the trailing 1; the two are separate paths,
	 * "newAchiHisOrder" and "newAchiHisOrder1".
	 */
	public static final String URL_NewAchiHisOrder1 = SERVER + "newAchiHisOrder1";
	public static final String URL_NewAchiHongbao = SERVER + "newAchiHongbao";
	public static final String URL_NewAchiNearByGroup = SERVER + "newAchiNearByGroup";
	public static final String URL_NewAchiShipAddress = SERVER + "newAchiShipAddress";
	public static final String URL_NewAchiShipDetail = SERVER + "newAchiShipDetail";
	public static final String URL_NewAchiTempOrder = SERVER + "newAchiTempOrder";
	public static final String URL_NewAchiXiandaFreight = SERVER + "newAchiXiandaFreight";
	public static final String URL_NewAdd_Points_By_Share = SERVER + "newAdd_Points_By_Share";
	public static final String URL_NewAddContact = SERVER + "newAddContact";
	public static final String URL_NewAddPraise = SERVER + "newAddPraise";
	public static final String URL_NewAddressList = SERVER + "newAddressList";
	public static final String URL_NewAddShipAddress = SERVER + "newAddShipAddress";
	public static final String URL_NewAppendShipDetail = SERVER + "newAppendShipDetail";
	public static final String URL_NewApply_Foretaste = SERVER + "newApply_Foretaste";
	public static final String URL_NewCatchShipContact = SERVER + "newCatchShipContact";
	/**
	 * The name already has a lower-case letter after New, so the path is "newcatchShipFee", with
	 * the rest kept as written.
	 */
	public static final String URL_NewcatchShipFee = SERVER + "newcatchShipFee";
	public static final String URL_NewCheckForetaste = SERVER + "newCheckForetaste";
	public static final String URL_NewComment = SERVER + "newComment";
	public static final String URL_NewConfireHisOrder = SERVER + "newConfireHisOrder";
	public static final String URL_NewConfireHisOrderUnpay = SERVER + "newConfireHisOrderUnpay";
	/**
	 * URL_NewCreate_Group gives "newCreate_Group"; the underscore and the capital G are kept.
	 */
	public static final String URL_NewCreate_Group = SERVER + "newCreate_Group";
	public static final String URL_NewCreateOrder = SERVER + "newCreateOrder";
	public static final String URL_NewDefaultGroup = SERVER + "newDefaultGroup";
	public static final String URL_NewDelContact = SERVER + "newDelContact";
	public static final String URL_NewDelShipDetail = SERVER + "newDelShipDetail";
	public static final String URL_NewdownLoadFruitList = SERVER + "newdownLoadFruitList";
	public static final String URL_NewEditShipAddress = SERVER + "newEditShipAddress";
	public static final String URL_NewfixShipDetail = SERVER + "newfixShipDetail";
	public static final String URL_NewFruitCart = SERVER + "newFruitCart";
	public static final String URL_NewGet_foretasteList = SERVER + "newGet_foretasteList";
	public static final String URL_NewGetGoodsBuyHeadImgList = SERVER + "newGetGoodsBuyHeadImgList";
	public static final String URL_NewGetGoodsDetail = SERVER + "newGetGoodsDetail";
	public static final String URL_NewGetGroupsByCity = SERVER + "newGetGroupsByCity";
	public static final String URL_NewGetGroupsByPos = SERVER + "newGetGroupsByPos";
	public static final String URL_NewGetValidate = SERVER + "newGetValidate";
	public static final String URL_NewgetVersion = SERVER + "newgetVersion";
	public static final String URL_NewGroupBanner = SERVER + "newGroupBanner";
	public static final String URL_NewHistory_Order_Detail = SERVER + "newHistory_Order_Detail";
	public static final String URL_NewInvokeH5Hongbao = SERVER + "newInvokeH5Hongbao";
	/**
	 * Path "newlogin"; URL_Newlogin_WX appends "_WX" to the same stem and is a separate path.
	 */
	public static final String URL_Newlogin = SERVER + "newlogin";
	public static final String URL_Newlogin_WX = SERVER + "newlogin_WX";
	public static final String URL_NewLoginDrop = SERVER + "newLoginDrop";
	public static final String URL_NewLoveCount = SERVER + "newLoveCount";
	public static final String URL_NewMinuSpraise = SERVER + "newMinuSpraise";
	public static final String URL_NewMyPoints = SERVER + "newMyPoints";
	public static final String URL_NewnotificationServ = SERVER + "newnotificationServ";
	public static final String URL_NewObtailWuliuDis = SERVER + "newObtailWuliuDis";
	public static final String URL_NewObtainAfterScale = SERVER + "newObtainAfterScale";
	public static final String URL_NewObtainAfterScaleSVTimer = SERVER + "newObtainAfterScaleSVTimer";
	public static final String URL_NewOpen_City = SERVER + "newOpen_City";
	public static final String URL_NewPostGift = SERVER + "newPostGift";
	public static final String URL_NewPutInAfterScaleQH = SERVER + "newPutInAfterScaleQH";
	public static final String URL_NewPutInAfterScaleTK = SERVER + "newPutInAfterScaleTK";
	public static final String URL_NewPutOrderToServ = SERVER + "newPutOrderToServ";
	public static final String URL_NewQueryFruits = SERVER + "newQueryFruits";
	public static final String URL_NewQueryFruitsByKeyword = SERVER + "newQueryFruitsByKeyword";
	public static final String URL_NewQueryHotWord = SERVER + "newQueryHotWord";
	public static final String URL_NewQueryRecharge = SERVER + "newQueryRecharge";
	public static final String URL_NewQueryRechargeRecord = SERVER + "newQueryRechargeRecord";
	public static final String URL_NewQueryStarFruits = SERVER + "newQueryStarFruits";
	public static final String URL_NewRecharge = SERVER + "newRecharge";
	public static final String URL_NewReCodePutOrders = SERVER + "newReCodePutOrders";
	public static final String URL_NewRegist = SERVER + "newRegist";
	public static final String URL_NewRegistValidate = SERVER + "newRegistValidate";
	public static final String URL_NewResetPassword = SERVER + "newResetPassword";
	public static final String URL_NewSendDate = SERVER + "newSendDate";
	public static final String URL_NewSetbinding = SERVER + "newSetbinding";
	public static final String URL_NewSetDefalutContact = SERVER + "newSetDefalutContact";
	public static final String URL_NewShare_Foretaste = SERVER + "newShare_Foretaste";
	public static final String URL_NewShare_Fruiter = SERVER + "newShare_Fruiter";
	public static final String URL_NewShare_Group_Less = SERVER + "newShare_Group_Less";
	public static final String URL_NewShare_Report = SERVER + "newShare_Report";
	public static final String URL_NewStarFriend = SERVER + "newStarFriend";
	public static final String URL_NewSubmit_Report = SERVER + "newSubmit_Report";
	public static final String URL_NewSubmitAfterScaleInfo = SERVER + "newSubmitAfterScaleInfo";
	public static final String URL_NewUpdateContact = SERVER + "newUpdateContact";
	/**
	 * Path "newupLoadMachine": every letter after the first keeps its case as written.
	 */
	public static final String URL_NewupLoadMachine = SERVER + "newupLoadMachine";
	public static final String URL_NewUser_Info = SERVER + "newUser_Info";
	public static final String URL_NewUserLoved = SERVER + "newUserLoved";
	/**
	 * All capitals, giving "recommendimg", while URL_RecommendRoundImg beside it keeps its inner
	 * capitals: "recommendRoundImg".
	 */
	public static final String URL_RECOMMENDIMG = SERVER + "recommendimg";
	public static final String URL_RecommendRoundImg = SERVER + "recommendRoundImg";
	public static final String URL_Share_Details = SERVER + "share_Details";
	/**
	 * Already lower case at its start, so the path is the name after URL_ unchanged: "toMerge".
	 */
	public static final String URL_toMerge = SERVER + "toMerge";
	public static final String URL_USER_TIMES = SERVER + "user_times";
}
