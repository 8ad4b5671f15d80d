/*
 * Turns a list of OrderNDetail sub-orders into order bodies and binds one row per sub-order,
 * showing its date, address field, item list and freight. setData passes every detail's carts
 * through ConfigOrderBody, which fills the orders map before the base adapter stores the list.
 * getView and outside callers find a detail's bodies again through searchOrderBody, which rebuilds
 * the same keys. Bodies are shared objects, so an address typed into a row is written straight
 * into the map that reachOrders returns. oldAddress carries the last typed address over to rows
 * that have none.
 */
package com.fenvalin.activity.suborder.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.order.adapter.OrderChildAdapter;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.OrderBody;
import com.fenvalin.bean.OrderBodyFruit;
import com.fenvalin.bean.OrderNDetail;
import com.fenvalin.bean.OrderOperation;
import com.sydaria.view.LinearToListView;
import com.sydaria.view.XiandaListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubOrderAdapter extends XiandaBaseAdapter<OrderNDetail> {
    private final String TAG = getClass().getSimpleName();
    private ImageLoader mImageLoader;
    private final Group mGroup = XiandaApplication.getGroup();
    private LayoutInflater mInflater = null;
    private LinearToListView listview;


    /**
     * 配送方式：预约上门
     */
    private static String PEISONG_SM = "预约上门";

    /**
     * 收藏可以拷贝的地址
     */
    private String oldAddress = "";

    /***记录订单信息**/
    private final Map<String, OrderBody> orders = new LinkedHashMap<>();


    /**
     * Called with null on every notifyDataSetChanged.
     */
    private CallBackHandleInterface<OrderNDetail> callback = null;

    /*
     * 初始化数据
     */
    public SubOrderAdapter(Context context, ImageLoader imageloader, LinearToListView listview, CallBackHandleInterface<OrderNDetail> callback) {
        // mContext is set by the base constructor, so the inflater can only be created after
        // super.
        super(context);
        this.mInflater = LayoutInflater.from(mContext);
        this.mImageLoader = imageloader;
        this.listview = listview;
        this.callback = callback;
    }

    @Override
    public void setData(List<OrderNDetail> data) {
        if (data == null)
            data = new ArrayList<>();

        // Bodies are built before super.setData so that getView never runs against an empty map.
        for (OrderNDetail odnd : data) {   //遍历所有数据
            List<Cart> entity = odnd.catchCart();
            for (Cart ct : entity) {  //获取购物车里数据
                ConfigOrderBody(odnd, ct);
            }
        }
        super.setData(data);
    }


    @Override
    public void notifyDataSetChanged() {
        LogUtils.d(TAG, "notifyDataSetChanged");
        if (callback != null) {
            callback.callBack(null);
        }
        listview.notifyDataSetChanged();
    }

    /**
     * 获取子预约订单的所有订单详情
     */
    public Map<String, OrderBody> reachOrders() {
        // Returns the live map itself, so changes made by callers show up in the adapter and the
        // reverse.
        return orders;
    }

    /**
     * 对外提供子预约订单信息
     */
    public List<OrderNDetail> reachOdDetail() {
        return data;
    }

    public int reachOdIndex(OrderNDetail detail) {
        // Matches by equals and gives -1 when the detail is not in the list.
        return data.indexOf(detail);
    }

    /**
     * 获取配送日期为具体日期（yyyy-MM-dd）的订单详情
     */
    public List<OrderNDetail> reachOdNormalDetail() {
        // Keeps the list order. Post dates that getView has already replaced with a leader nDate
        // are tested in their new form.
        List<OrderNDetail> ndetails = new ArrayList<>();
        for (OrderNDetail detail : data) {
            // Only yyyy-MM-dd text with a year from 2000 to 2999 counts as a concrete date. Text
            // values such as "统一配送" or "第三方配送" never match.
            if (detail.getPostDate().matches("[2][0-9][0-9][0-9][-][0-1][0-9][-][0-3][0-9]"))
                ndetails.add(detail);
        }
        return ndetails;
    }


    /**
     * The branch is chosen by substring of the cart's uniqueSign. A cart whose sign is null or
     * contains neither buyway is skipped. Example: detail unique "u1", leaderbuy sign "s" gives
     * the key "u1@1#s".
     */
    private void ConfigOrderBody(OrderNDetail detail, Cart ct) {
        if (ct.getUniqueSign() != null && ct.getUniqueSign().contains("com.fenvalin.fruit.buyway.leaderbuy")) {
            OrderBody body = new OrderBody();
            body.setPostDay(detail.getPostDate());
            // A leaderbuy cart needs its detail to have a non-empty leader list whose first entry
            // is an OrderOperation.
            body.setNdata(((OrderOperation) detail.getLeaderDetail().get(0)).getnDate());
            body.setAddress("");
            body.setPeisong("");
            body.setShipFee("0");
            body.setTel("");
            body.setTogether("1");
            body.setUsername("");

            OrderBodyFruit obt = new OrderBodyFruit();
            obt.setItemcd(ct.getmFt().getItemcd());
            obt.setNum(ct.getNum());
            body.setObject(new OrderBodyFruit[]{obt});

            orders.put(detail.getUnique() + "@1#" + ct.getUniqueSign(), body);
        } else if (ct.getUniqueSign() != null && ct.getUniqueSign().contains("com.fenvalin.fruit.buyway.freebuy")) {
            OrderBody body;
            // Reusing the stored "@0" body merges every freebuy cart of one detail into a single
            // body. The header fields are simply overwritten each time.
            if (orders.containsKey(detail.getUnique() + "@0")) {
                body = orders.get(detail.getUnique() + "@0");
            } else {
                body = new OrderBody();
            }

            if (detail.getLeaderDetail() != null && detail.getLeaderDetail().size() > 0) {
                body.setIsMerge("1");
            }
            body.setPostDay(detail.getPostDate());
            body.setAddress("");
            body.setPeisong(PEISONG_SM);
            body.setShipFee("0.00");
            body.setTel("");
            body.setTogether("0");
            body.setUsername("");

            OrderBodyFruit obt = new OrderBodyFruit();
            obt.setItemcd(ct.getmFt().getItemcd());
            obt.setNum(ct.getNum());

            // The new fruit is appended unless an equal one is already present. The early return
            // only happens for a body taken from the map, so that body stays stored. Example: an
            // array of 2 grows to 3, with the new fruit last.
            OrderBodyFruit[] arrys = body.getObject();
            if (arrys != null) {
                for (int i = 0; i < arrys.length; i++) {
                    if (arrys[i].equals(obt))
                        return;
                }
                arrys = new OrderBodyFruit[arrys.length + 1];
                System.arraycopy(body.getObject(), 0, arrys, 0, body.getObject().length);
                arrys[arrys.length - 1] = obt;
            } else {
                arrys = new OrderBodyFruit[]{obt};
            }
            body.setObject(arrys);

            orders.put(detail.getUnique() + "@0", body);
        }
    }


    /**
     * 返回子预约订单关联的所有订单信息
     *
     * @param detail
     */
    public List<OrderBody> searchOrderBody(OrderNDetail detail) {
        // Keys are rebuilt in cart order, and the LinkedHashSet keeps a single "@0" key. Carts
        // [leader s1, free, free, leader s2] give u@1#s1, u@0, u@1#s2. Keys with no stored body
        // are left out.
        List<OrderBody> body = new ArrayList<>();
        String unique = detail.getUnique();
        LogUtils.d(TAG, unique);

        List<Cart> detailCart = detail.catchCart();
        Set<String> keys = new LinkedHashSet<>();
        for (int i = 0; detailCart != null && i < detailCart.size(); i++) {
            if (detailCart.get(i).getUniqueSign() != null && detailCart.get(i).getUniqueSign().contains("com.fenvalin.fruit.buyway.leaderbuy")) {
                keys.add(detail.getUnique() + "@1#" + detailCart.get(i).getUniqueSign());
            } else if (detailCart.get(i).getUniqueSign() != null && detailCart.get(i).getUniqueSign().contains("com.fenvalin.fruit.buyway.freebuy")) {
                keys.add(detail.getUnique() + "@0");
            }

        }


        for (String key : keys) {
            if (orders.get(key) != null) {
                // The stored objects are returned, not copies, so edits by the caller write into
                // orders.
                body.add(orders.get(key));
            }
        }

        return body;


    }


    /**
     * 根据OrderBody 返回整个订单的商品信息
     *
     * @param body
     */
    public Collection<Cart> findCartInfoFromOrderBody(OrderBody body) {
        // A null body or an empty fruit array gives an empty set. Cart entries missing from the
        // selected-cart map are skipped.
        Set<Cart> cart = new LinkedHashSet<>();
        if (body != null) {
            OrderBodyFruit[] fruit = body.getObject();
            Map<String, Cart> carts = XiandaApplication.getSelectCar();
            for (int i = 0; fruit != null && i < fruit.length; i++) {
                OrderBodyFruit ft = fruit[i];
                if ("1".equals(body.getTogether())) {//表示集单下单
                    // The suffix follows the together flag. For example, itemcd "42" with together
                    // "0" looks up "42#com.fenvalin.fruit.buyway.freebuy".
                    Cart ct = carts.get(ft.getItemcd() + "#com.fenvalin.fruit.buyway.leaderbuy");
                    if (ct != null) {
                        cart.add(ct);
                    }
                } else {//散单，
                    Cart ct = carts.get(ft.getItemcd() + "#com.fenvalin.fruit.buyway.freebuy");
                    if (ct != null) {
                        cart.add(ct);
                    }
                }
            }
        }
        return cart;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_suborder, null);

        TextView od_post;  /**日期**/
        TextView od_tag;   /***标记灰色文字**/
        EditText od_addr;  /**地址信息**/
        XiandaListView od_detail;/**产品详情**/
        TextView od_freight;/**邮费**/


        od_post = (TextView) convertView.findViewById(R.id.od_post);
        od_tag = (TextView) convertView.findViewById(R.id.od_tag);
        od_addr = (EditText) convertView.findViewById(R.id.od_addr);
        od_detail = (XiandaListView) convertView.findViewById(R.id.od_detail);
        od_freight = (TextView) convertView.findViewById(R.id.od_freight);

        OrderNDetail detail = data.get(position);
        final List<Cart> cart = detail.catchCart();

        //预约订单处理
        final List<OrderBody> bodys = searchOrderBody(detail);
        // The two lists are separate but hold the same OrderBody objects.
        final List<OrderBody> tempbodys = searchOrderBody(detail);

        // Only a freebuy body carries PEISONG_SM, because leaderbuy bodies get an empty peisong.
        // The first key in cart order therefore decides this branch.
        if (PEISONG_SM.equals(tempbodys.get(0).getPeisong())) {
            if ("统一配送".equals(tempbodys.get(0).getPostDay()) || "第三方配送".equals(tempbodys.get(0).getPostDay())) {

            } else if (detail.getLeaderDetail() != null && detail.getLeaderDetail().size() > 0) {
                // For "预约上门" bodies, the post date is replaced by the first leader detail's nDate
                // unless it is one of the two text values or there is no leader detail.
                detail.setPostDate(((OrderOperation) detail.getLeaderDetail().get(0)).getnDate());
            }
            od_post.setText(RegUtils.handleNull(detail.getPostDate()));
        } else {
            od_post.setText(RegUtils.handleNull(detail.getPostDate()));
        }

        // For third-party delivery the address row is shown, and its hint is built from the first
        // cart's item name.
        if ("第三方配送".equals(detail.getPostDate())) {
            ((ViewGroup) od_addr.getParent()).setVisibility(View.VISIBLE);
            od_post.setText("只支持送货上门");
            od_addr.setHint(detail.catchCart().get(0).getmFt().getName() + "等商品只支持送货上门");
        } else {
            ((ViewGroup) od_addr.getParent()).setVisibility(View.GONE);
        }

        // For "预约上门" the row is hidden again. Otherwise the last address typed in any row is
        // copied into this row's bodies that have none yet.
        if ("第三方配送".equals(detail.getPostDate()) && tempbodys.size() > 0) {
            if (PEISONG_SM.equals(tempbodys.get(0).getPeisong())) {
                ((ViewGroup) od_addr.getParent()).setVisibility(View.GONE);
            } else {
                for (OrderBody body : bodys) {
                    if (body != null && RegUtils.CheckStringToNull(body.getAddress()))
                        body.setAddress(oldAddress);
                }
            }
        }

        // A new child adapter is built on every bind and fed this row's carts.
        OrderChildAdapter childAdapter = new OrderChildAdapter(mContext, mImageLoader);
        od_detail.setAdapter(childAdapter);
        childAdapter.setDate(cart);

        double fee = detail.getFee();

        String freightContent = "运费:￥" + RegUtils.formatCoin(fee);
        od_freight.setText(RegUtils.spanChar(freightContent, new String[]{":", "."}
                , new int[]{0xffef7d3f, 0xffef7d3f}, new int[]{-1, DensityUtil.dip2px(mContext, 9)}));

        LogUtils.d(TAG, freightContent);

        // The double fee is compared against 0f widened to double. A fee of 0.0 or below hides the
        // freight line.
        if (fee > 0f) {
            od_freight.setVisibility(View.VISIBLE);
        } else {
            od_freight.setVisibility(View.GONE);
        }

        // Because convertView is recycled, the watcher left from the row's previous binding is
        // taken from the tag and removed first. Otherwise the setText below would fire it and
        // write this row's address into another row's bodies.
        Object oldWatcher = od_addr.getTag();
        if (oldWatcher instanceof TextWatcher)
            od_addr.removeTextChangedListener((TextWatcher) oldWatcher);
        // The text is set before the new watcher is attached, so loading the stored address does
        // not write it back.
        if (bodys.size() > 0)
            od_addr.setText(bodys.get(0).getAddress());

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String addr = od_addr.getText().toString().trim();
                // searchOrderBody never adds nulls, so the loop reaches every body of the row.
                for (int i = 0; i < bodys.size() && bodys.get(i) != null; i++) {
                    bodys.get(i).setAddress(addr);
                }
                oldAddress = addr;
            }
        };
        od_addr.addTextChangedListener(watcher);
        od_addr.setTag(watcher);
        return convertView;
    }

}
