/*
 * Parses cart-related server JSON into app beans: whether an item is on sale and in stock, a
 * promotion object for each discount type, the result of creating an order, and the cart refresh
 * payload. activityParse has two routes, one reading a raw JSONObject and one reading an
 * already-bound Fruit. Each route yields an FBPresent for 买赠, a BJPresent for 半价, or null
 * otherwise; only the JSON route also builds an FCPresent for 满减. parseOrderCreator calls
 * parseOrderDetail for the merge and unmerge arrays. parseOrderDetail calls parseOrderLeaderFruit
 * twice per dated group, and both passes fill the same OrderDetail maps. Every method is static
 * and keeps no state; parseCar uses fastjson while the rest use org.json.
 */
package com.fenvalin.activity.tab.car;

import com.alibaba.fastjson.JSON;
import com.fenvalin.Utils.JSONParse;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.AddBean;
import com.fenvalin.bean.BJPresent;
import com.fenvalin.bean.CarBean;
import com.fenvalin.bean.FBPresent;
import com.fenvalin.bean.FCPresent;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.OrderCreator;
import com.fenvalin.bean.OrderDetail;
import com.fenvalin.bean.XiandaActivity;
import com.fenvalin.exception.XiandaBusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls its inherited helpers statically as JSONParse.getInt and JSONParse.getData and declares no
 * fields.
 */
public class CartParse extends JSONParse {

    /**
     * 判断原是否购买，包括判断是否已下架
     *
     * @param json
     * @return
     */
    public static final boolean isBuyParse(JSONObject json) throws JSONException {

        // Both values come through JSONParse.getInt and both must be positive: showFlg 1 with
        // instocknum 0 gives false, as does showFlg 0 with stock 5.
        int showFlg = JSONParse.getInt(json, "showFlg");
        int instocknum = JSONParse.getInt(json, "instocknum");

        if (showFlg > 0 && instocknum > 0) {// 上架并购买
            return true;

        } else {// 下架

            return false;
        }
    }
    /**
     * 判断原是否购买，包括判断是否已下架
     *
     * @param showFlg
     * @param instocknum
     * @return
     */
    public static final boolean isBuyParse(String showFlg, String instocknum) {

        // Throws NumberFormatException when instocknum is null or not an integer. Unlike the JSON
        // overload, showFlg must be exactly "1", so "2" counts as off the shelf here.
        int instock = Integer.parseInt(instocknum);

        if ("1".equals(showFlg) && instock > 0) {// 上架并购买
            return true;

        } else {// 下架

            return false;
        }
    }

    public static final int achiCartInstockNum(JSONObject json) throws JSONException {
        String instockString = JSONParse.getData(json, "instocknum");
        // Accepts one optional sign followed by digits, so "+7" gives 7, "-3" gives -3, and null,
        // "" or "3.5" give 0. A digit string past int range such as "9999999999" still matches,
        // and parseInt then throws NumberFormatException.
        return instockString!=null && instockString.matches("[+-]{0,1}\\d+") ?
                Integer.parseInt(instockString) : 0;
    }

    public static final String achiCartContent(JSONObject json) throws JSONException {
        // markedwords is read only when the data key is absent; a present but empty data still
        // wins.
        return json.has("data") ? JSONParse.getData(json, "data") : JSONParse.getData(json, "markedwords");
    }

    public static final String achiFavorType(JSONObject json) throws JSONException {
        // A missing favorType falls back to 普通, which activityParse does not handle, so it yields
        // a null activity.
        return json.has("favorType") ? json.getString("favorType") : "普通";
    }


    /**
     * Returns the raw string when the key is present and the literal "false" when it is absent, so
     * callers compare strings rather than booleans; achiShipdate and achiUnified follow the same
     * pattern.
     */
    public static final String achiNoFee(JSONObject json) throws JSONException {
        return json.has("allNoFee") ? json.getString("allNoFee") : "false";
    }

    public static final String achiShipdate(JSONObject json) throws JSONException {
        return json.has("ownShipdate") ? json.getString("ownShipdate") : "false";
    }

    public static final String achiUnified(JSONObject json) throws JSONException {
        return json.has("isUnified") ? json.getString("isUnified") : "false";
    }

    /**
     * 赠品策略，降赠品解析
     *
     * @param json
     * @return
     */
    public static final XiandaActivity activityParse(JSONObject json, String favorType) throws JSONException {
        // Stays null for any favorType other than the three handled below.
        XiandaActivity activity = null;
        if ("买赠".equals(favorType)) {
            // detail is required for both 买赠 and 满减; getJSONObject throws JSONException when it is
            // missing.
            JSONObject detail = json.getJSONObject("detail");
            FBPresent present = new FBPresent();
            activity = present;

            // Only the exact string "true" turns the timer on; a missing key or "TRUE" leaves it
            // off.
            if (detail.has("times") && "true".equals(detail.getString("times"))) {
                present.setTimer(true);
            } else {
                present.setTimer(false);
            }
            // add must be one or more digits: "2" is stored as 2, while "", "-1" or a missing key
            // throw JSONException and abort the whole parse.
            if (detail.has("add") && detail.getString("add").matches("\\d+")) {
                present.setAdd(Integer.parseInt(detail.getString("add")));
            } else {
                throw new JSONException("this method has not filed 'add'");
            }
            present.setItemcd(detail.getString("item"));
            // Unlike add, buy must be exactly one digit: "3" passes, but "10" fails the pattern
            // and throws.
            if (detail.has("buy") && detail.getString("buy").matches("\\d")) {
                present.setNum(Integer.parseInt(detail.getString("buy")));
            } else {
                throw new JSONException("this method has not filed 'buy'");
            }
            // The gift data lives under a top-level add object beside detail, not inside detail.
            if (!json.has("add"))
                throw new JSONException("this method has not filed 'add'");

            JSONObject jsonObj = json.getJSONObject("add");

            // The array has length one, so the loop reads exactly one nested add.add object and
            // builds one gift Fruit from it.
            Fruit[] fts = new Fruit[1];
            for (int index = 0; index < fts.length; index++) {
                JSONObject addobject = jsonObj.getJSONObject("add");
                fts[index] = new Fruit();
                fts[index].setItemcd(addobject.getString("itemcd"));
                fts[index].setName(addobject.getString("name"));
                fts[index].setPrice(addobject.getString("unit"));
                // The stored price ends as "0", because this call replaces the unit value set just
                // before.
                fts[index].setPrice("0");
                fts[index].setModel(addobject.getString("model"));
                fts[index].setFavorType(addobject.getString("favorType"));

                fts[index].setImgCart(addobject.getString("imgCart"));
                fts[index].setImgList(addobject.getString("imgList"));
            }
            present.setPts(fts);

        } else if ("满减".equals(favorType)) {

            JSONObject detail = json.getJSONObject("detail");
            FCPresent present = new FCPresent();
            activity = present;
            // full and sub accept an integer or a decimal with up to two places: "100", "99.5" and
            // "99." match, while ".5" or "1.234" throw JSONException.
            if (detail.has("full") && detail.getString("full").matches("\\d+|\\d+[.]\\d{0,2}")) {
                present.setFullMoney(Double.parseDouble(detail.getString("full")));
            } else {
                throw new JSONException("this method has not filed 'full'");
            }
            if (detail.has("sub") && detail.getString("sub").matches("\\d+|\\d+[.]\\d{0,2}")) {
                present.setMinMoney(Double.parseDouble(detail.getString("sub")));
            } else {
                throw new JSONException("this method has not filed 'sub'");
            }
            if (detail.has("times") && "true".equals(detail.getString("times"))) {
                present.setTimer(true);
            } else {
                present.setTimer(false);
            }
        } else if ("半价".equals(favorType)) {
            // 半价 reads no detail fields; the BJPresent is returned with nothing set on it.
            activity = new BJPresent();

        }
        return activity;
    }

    /**
     * 赠品策略，降赠品解析
     *
     * @param fruit
     * @return
     */
    public static final XiandaActivity activityParse(Fruit fruit) throws JSONException {

        // Mirrors the JSON overload over an already-bound Fruit. It handles only 买赠 and 半价, so a
        // 满减 Fruit yields null, and it builds gifts from the whole add list rather than one entry.
        XiandaActivity activity = null;
        if ("买赠".equals(fruit.getFavorType())) {

            FBPresent present = new FBPresent();
            activity = present;

            Fruit.DetailBean detail = fruit.getDetail();
            // A null detail is tolerated here; the timer just stays off.
            if (detail != null && !RegUtils.CheckStringToNull(detail.getTimes()) &&
                    "true".equals(detail.getTimes())) {
                present.setTimer(true);
            } else {
                present.setTimer(false);
            }
            // With a null detail, addnum is null, so the add check cannot pass and the method
            // stops before detail is dereferenced below.
            String addnum = detail != null ? detail.getAdd() : null;
            if (!RegUtils.CheckStringToNull(addnum) &&
                    addnum.matches("\\d+")) {
                present.setAdd(Integer.parseInt(addnum));
            } else {
                throw new JSONException("this method has not filed 'add'");
            }
            present.setItemcd(detail.getItem());
            String buy = detail.getBuy();
            // Same single-digit rule as the JSON overload: "3" passes, "12" throws.
            if (!RegUtils.CheckStringToNull(buy) &&
                    buy.matches("\\d")) {
                present.setNum(Integer.parseInt(buy));
            } else {
                throw new JSONException("this method has not filed 'buy'");
            }
            List<AddBean> adds = fruit.getAdd();
            // A null or empty add list throws, so an FBPresent returned by this route holds at
            // least one gift Fruit.
            int size = adds == null ? 0 : adds.size();

            if (adds == null || size <= 0) {
                throw new JSONException("this method has not filed 'add'");
            } else {
                Fruit[] fts = new Fruit[size];
                for (int i = 0; i < size; i++) {

                    AddBean add = adds.get(i);
                    // Each list element wraps the gift data in its own nested add bean, matching
                    // the add.add nesting of the JSON route; gift prices are fixed at "0".
                    AddBean addBean = add.getAdd();

                    int index = i;
                    fts[index] = new Fruit();
                    fts[index].setItemcd(addBean.getItemcd());
                    fts[index].setName(addBean.getName());
                    fts[index].setPrice("0");
                    fts[index].setModel(addBean.getModel());
                    fts[index].setFavorType(addBean.getFavorType());
                    fts[index].setImgCart(addBean.getImgCart());
                    fts[index].setImgList(addBean.getImgList());
                }
                present.setPts(fts);
            }

        } else if ("半价".equals(fruit.getFavorType())) {
            activity = new BJPresent();
        }
        return activity;
    }

    public static final OrderCreator parseOrderCreator(String content) throws JSONException, XiandaBusinessException {

        // Throws JSONException if content is not a JSON object or has no status; any status other
        // than success returns null instead of throwing.
        JSONObject object = new JSONObject(content);
        OrderCreator creator = null;
        String stutas = object.getString("status");
        if ("success".equals(stutas)) {
            creator = new OrderCreator();
            JSONObject json = object.getJSONObject("data");
            // A success response must carry data.orderPayId and data.trim, or
            // getJSONObject/getString throw.
            String ordercd = json.getString("orderPayId");
            creator.setOrdercd(ordercd);

            JSONObject trim = json.getJSONObject("trim");
            // trim.status sets canMerge, and canMerge decides whether the merge array is read at
            // all.
            String hitstatus = trim.getString("status");

            if ("success".equals(hitstatus)) {

                creator.setCanMerge(true);

                // Errors while reading the hit list are printed and swallowed. A malformed hit
                // leaves content unset, because setContent runs only after the loop, but merge and
                // unmerge parsing still go on.
                try {
                    if(json.getJSONObject("trim").has("hit")) {
                        JSONArray hitarry = json.getJSONObject("trim").getJSONArray("hit");
                        StringBuffer contentBuffer = new StringBuffer();
                        for (int index = 0; index < hitarry.length(); index++) {
                            JSONObject data = hitarry.getJSONObject(index);
                            String fruit = data.getString("fruit");
                            String fruitdate = data.getString("date");
                            // Each hit adds its fruit and date on separate lines followed by a
                            // blank line; two hits give "A\nd1\n\nB\nd2\n\n".
                            contentBuffer.append(fruit).append("\n").append(fruitdate).append(
                                    "\n\n");
                        }
                        creator.setContent(contentBuffer.toString());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            } else{

                creator.setCanMerge(false);
            }


            // merge is required only when canMerge is true; if it is then absent, JSONException
            // leaves the method.
            if (creator.isCanMerge()) {
                JSONArray jarry = json.getJSONArray("merge");
                List<OrderDetail> togetherDetail = parseOrderDetail(jarry);
                creator.setTogetherdetail(togetherDetail);
            }

            // unmerge is read for every success response, so it must be present even when merging
            // applied.
            JSONArray arry = json.getJSONArray("unmerge");
            List<OrderDetail> singleDetail = parseOrderDetail(arry);
            creator.setSingle(singleDetail);

        }

        return creator;

    }

    private static final List<OrderDetail> parseOrderDetail(JSONArray jarry) throws JSONException, XiandaBusinessException {
        // Each element is one dated group that must contain both a together and a single array. A
        // group is kept only if at least one entry had a numeric num and so landed in a quantity
        // map.
        List<OrderDetail> details = new ArrayList<OrderDetail>();
        for (int index = 0; index < jarry.length(); index++) {
            JSONObject json = jarry.getJSONObject(index);
            OrderDetail detail = new OrderDetail();
            detail.setDate(json.getString("date"));
            JSONArray tgerArray = json.getJSONArray("together");
            JSONArray singleArray = json.getJSONArray("single");

            // The maps are set on detail first, because parseOrderLeaderFruit reads them back
            // through the getters and fills what those return.
            Map<String, String> order_ids = new HashMap<String, String>();
            Map<String, String> order_faver = new HashMap<String, String>();
            Map<String, String> order_move = new HashMap<String, String>();
            Map<Fruit, Integer> leaderFruit = new HashMap<Fruit, Integer>();
            Map<Fruit, Integer> freebuyFruit = new HashMap<Fruit, Integer>();

            detail.setLeaderFruit(leaderFruit);
            detail.setFreebuyFruit(freebuyFruit);
            detail.setFavored(order_faver);
            detail.setMoved(order_move);
            detail.setOrderid(order_ids);

            // Tag 0 marks together entries as leader buys, and tag 1 marks single entries as free
            // buys. single runs second, so for an itemcd in both arrays its order id, favored and
            // moved values are written last.
            parseOrderLeaderFruit(tgerArray, detail, 0);
            parseOrderLeaderFruit(singleArray, detail, 1);

            if (detail.getLeaderFruit().size() != 0 || detail.getFreebuyFruit().size() != 0) {
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * 按 tag 解析团长商品(0)或自由购商品(1)
     */
    private static final void parseOrderLeaderFruit(JSONArray jarry, OrderDetail detail, int tag) throws JSONException, XiandaBusinessException {

        Map<String, String> order_ids = detail.getOrderid();
        Map<String, String> order_faver = detail.getFavored();
        Map<String, String> order_move = detail.getMoved();
        Map<Fruit, Integer> fruit = null;
        // tag picks the quantity map: 0 the leader map, 1 the free-buy map.
        if (tag == 0)
            fruit = detail.getLeaderFruit();
        else if (tag == 1)
            fruit = detail.getFreebuyFruit();

        for (int index = 0; index < jarry.length(); index++) {
            JSONObject json = jarry.getJSONObject(index);
            Fruit mFruit = new Fruit();

            // These are the same buyWay strings that CartServ matches when it splits cart items
            // into leader and free-buy lists.
            if (tag == 0) {
                mFruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
            } else if (tag == 1) {
                mFruit.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
            }

            // Scalar fields are copied as strings through JSONParse.getData. Some JSON keys differ
            // in case from their setters: lesshit feeds setLessHit and needhit feeds setNeedHit.
            mFruit.setItemcd(JSONParse.getData(json, "itemcd"));
            mFruit.setId(JSONParse.getData(json, "id"));
            mFruit.setIndex(JSONParse.getData(json, "index"));
            mFruit.setStartdate(JSONParse.getData(json, "startdate"));
            mFruit.setEnddate(JSONParse.getData(json, "enddate"));
            mFruit.setPrice(JSONParse.getData(json, "price"));
            mFruit.setShowflg(JSONParse.getData(json, "showflg"));
            mFruit.setName(JSONParse.getData(json, "name"));

            mFruit.setModel(JSONParse.getData(json, "model"));
            mFruit.setSinglePrice(JSONParse.getData(json, "singlePrice"));
            mFruit.setImgList(JSONParse.getData(json, "imgList"));
            mFruit.setImgCart(JSONParse.getData(json, "imgCart"));
            mFruit.setImgDetail(JSONParse.getData(json, "imgDetail"));
            mFruit.setBaseimg(JSONParse.getData(json, "baseimg"));
            mFruit.setBaseshortname(JSONParse.getData(json, "baseshortname"));
            mFruit.setBasename(JSONParse.getData(json, "basename"));
            mFruit.setLng(JSONParse.getData(json, "lng"));
            mFruit.setLat(JSONParse.getData(json, "lat"));
            mFruit.setSchedule(JSONParse.getData(json, "schedule"));
            mFruit.setFavorType(JSONParse.getData(json, "favorType"));
            mFruit.setFloor(JSONParse.getData(json, "floor"));
            mFruit.setSharecontent(JSONParse.getData(json, "sharecontent"));
            mFruit.setIsone(JSONParse.getData(json, "isone"));
            mFruit.setInstocknum(JSONParse.getData(json, "instocknum"));
            mFruit.setPreDate(JSONParse.getData(json, "preDate"));
            mFruit.setSeason(JSONParse.getData(json, "season"));
            mFruit.setFeature(JSONParse.getData(json, "feature"));
            mFruit.setEvaluation(JSONParse.getData(json, "evaluation"));
            mFruit.setNeed(JSONParse.getData(json, "need"));
            mFruit.setLess(JSONParse.getData(json, "less"));
            mFruit.setLessHit(JSONParse.getData(json, "lesshit"));
            mFruit.setNeedHit(JSONParse.getData(json, "needhit"));

            mFruit.setDistance(JSONParse.getData(json, "distance"));
            mFruit.setPostDay(JSONParse.getData(json, "postDay"));
            mFruit.setToPost(JSONParse.getData(json, "toPost"));


            // next3 is optional; when present, each element is read as a string into an array of
            // the same length.
            if (json.has("next3")) {
                JSONArray arry = json.getJSONArray("next3");
                String[] next = new String[arry.length()];
                for (int i = 0; i < arry.length(); i++) {
                    next[i] = arry.getString(i);
                }
                mFruit.setNextTimer(next);
            }
            // The Fruit enters the quantity map only when num is a digit string, and "0" is stored
            // as 0. A missing or non-numeric num skips the map but the order fields below are
            // still recorded; a digit string past int range makes parseInt throw.
            if (json.has("num") && json.getString("num").matches("\\d+")) {
                fruit.put(mFruit,
                        Integer.parseInt(json.getString("num"))
                );
            }
            // Keyed by itemcd, so a later entry with the same itemcd replaces an earlier one's
            // order id, favored and moved values.
            order_ids.put(mFruit.getItemcd(), JSONParse.getData(json, "orderId"));
            order_faver.put(mFruit.getItemcd(), JSONParse.getData(json, "favored"));
            order_move.put(mFruit.getItemcd(), JSONParse.getData(json, "moved"));

        }

    }

    public static String achiShowflg(JSONObject json) throws JSONException {
        // An absent showFlg reads as "0", which the string isBuyParse overload treats as not on
        // sale.
        return json.has("showFlg") ? json.getString("showFlg") : "0";
    }

    public static int achiInstockNum(JSONObject json) throws JSONException {
        // Unlike achiCartInstockNum, a present but non-numeric instocknum makes getInt throw
        // JSONException instead of yielding 0.
        return json.has("instocknum") ? json.getInt("instocknum") : 0;
    }

    public static final CarBean parseCar(String content)  {
        // Uses fastjson rather than org.json; ReflushCarTask checks isJson before calling this.
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(content);
        String status = jsonObject.getString("status");
        CarBean carBean = new CarBean();

        if ("success".equals(status)) {
            // On success the whole response is bound to CarBean by field name, replacing the empty
            // bean made above.
            carBean = JSON.parseObject(content,CarBean.class);
        }else if ("failure".equals(status)){
            // On failure the data field becomes the error text and the status is copied. Any other
            // status returns an empty bean with no status set, which ReflushCarTask reports as a
            // failure.
            String error = jsonObject.getString("data");
            carBean.setStatus(status);
            carBean.setError(error);
        }else{
            carBean = new CarBean();
        }

        return carBean;
    }

}
