/*
 * Converts between Fruit goods and Cart entries and clears the app-wide selected cart held by
 * XiandaApplication. A cart wraps its Fruit, copies its favor type, stores the count as text and
 * takes stock only from digit-only text. listBean2Fruit builds a Fruit from a limit-list item and
 * turns its stock into text that those converters can parse back.
 */
package com.fenvalin.Utils;

import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.Cart;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.LimitListBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @file: com.fenvalin.Utils.CartUtils.java
 **/
public class CartUtils {


    public static Fruit cart2Fruit(Cart cart) {
        if (cart == null) {
            return null;
        }
        // A null cart gives null, but a cart with no fruit gives an empty Fruit.
        return cart.getmFt() == null ? new Fruit() : cart.getmFt();
    }

    public static List<Cart> fruit2Cart(Map<Fruit, Integer> wares) {
        if(wares == null)
            return new ArrayList<Cart>();
        List<Cart> carts = new ArrayList<Cart>();
        Iterator<Map.Entry<Fruit, Integer>> iter = wares.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Fruit, Integer> entry = iter.next();
            Fruit key = entry.getKey();
            // Entries with a null Fruit key are skipped, so the list can be shorter than the map;
            // a null map gives an empty list.
            if (key != null) {
                Cart cart = new Cart();
                cart.setmFt(key);
                cart.setFavorType(key.getFavorType());
                cart.setNum("" + entry.getValue());
                // Stock is set only for all-digit text: "12" gives 12, while "", "-3" or "1.5"
                // leave it unset.
                if (key.getInstocknum() != null && key.getInstocknum().matches("\\d+")) {
                    cart.setInstockNum(Integer.parseInt(key.getInstocknum()));
                }
                carts.add(cart);
            }
        }
        return carts;
    }

    /**
     * ft must not be null, because it is read without a check.
     */
    public static Cart fruit2Cart(Fruit ft, int num) {
        Cart cart = new Cart();
        cart.setmFt(ft);
        cart.setFavorType(ft.getFavorType());
        cart.setNum("" + num);
        if (ft.getInstocknum() != null && ft.getInstocknum().matches("\\d+")) {
            cart.setInstockNum(Integer.parseInt(ft.getInstocknum()));
        }
        return cart;
    }

    /**
     * 如何确定列表中的某一个参数
     */
    public synchronized static String markPositon(String root_mark, String child_mark) {
        // Joins the two marks with '#', so "A" and "3" give "A#3".
        return root_mark + "#" + child_mark;
    }

    /**
     * 清除所有选中数据
     */
    public static void clearSelectFruit() {
        LinkedHashMap<String, Cart> goods = XiandaApplication.getSelectCar();
        if (goods.size() == 0)
            return;
        Iterator<Map.Entry<String, Cart>> iter = goods.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Cart> entry = iter.next();
            XiandaApplication.removeCar(entry.getValue().getmFt());
        }
    }

    public static Fruit listBean2Fruit(LimitListBean.DataBean.ListBean bean,boolean isOne){
        Fruit ft = new Fruit();
        ft.setAllNoFee(true);
        ft.setBaseimg(bean.getBasename());
        ft.setBaseshortname(bean.getBasename());
        ft.setImgCart(bean.getImgCart());
        ft.setImgDetail(bean.getImgDetail());
        ft.setImgList(bean.getImgList());
        // Stock becomes text here, so 8 becomes "8" and fruit2Cart can parse it back.
        ft.setInstocknum(""+bean.getStock());
        ft.setItemcd(bean.getItemcd());
        ft.setModel(bean.getModel());
        ft.setName(bean.getName());
        // price takes the VIP price and singlePrice takes the regular price.
        ft.setPrice(bean.getVipprice());
        ft.setShortName(bean.getShortname());
        ft.setSinglePrice(bean.getPrice());
        ft.setOne(isOne);
        return ft;
    }
}
