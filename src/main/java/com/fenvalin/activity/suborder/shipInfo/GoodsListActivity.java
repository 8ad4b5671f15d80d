/*
 * Shows an order's goods passed in the goodslist extra and adds a generated gift row for each
 * buy-and-gift item that has an add item. The list is shown through GoodsListAdapter. Tapping the
 * edit button broadcasts the cart action, returns CODE_GOODSLIST and closes the screen.
 */
package com.fenvalin.activity.suborder.shipInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.activity.suborder.Adapter.GoodsListAdapter;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.bean.Order;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActionBarActivity implements View.OnClickListener{
    /**
     * The rows the adapter shows: the passed items plus the generated gift rows.
     */
    private List<Order.DataBean.FruitInfoBean.FruitBean> fruitbeans = new ArrayList<>();
    private List<Order.DataBean.FruitInfoBean.FruitBean> tempFruits = new ArrayList<>();
    private GoodsListAdapter adapter;
    private ListView goods_list;
    private TextView edit_goodslist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        Intent intent = getIntent();
        // The goodslist extra must be present; without it the loop below throws.
        tempFruits = (List<Order.DataBean.FruitInfoBean.FruitBean>) intent.getExtras().getSerializable("goodslist");
        for (Order.DataBean.FruitInfoBean.FruitBean fruit : tempFruits) {
            fruitbeans.add(fruit);
            // For an item of favor type 买赠 that has an add item, a gift row is built from that add
            // item, marked 赠品 and not unified, with price and number turned into strings. It is
            // inserted at index 0, so gift rows come before all paid items, latest first. For
            // example, A (gift G1) then B (gift G2) gives G2, G1, A, B.
            if ("买赠".equals(fruit.getFavorType()) && fruit.getAdd() != null) {
                Order.DataBean.FruitInfoBean.FruitBean fruitBean = new Order.DataBean.FruitInfoBean.FruitBean();
                fruitBean.setName(fruit.getAdd().getName());
                fruitBean.setModel(fruit.getAdd().getModel());
                fruitBean.setPrice(String.valueOf(fruit.getAdd().getPrice()));
                fruitBean.setIsUnified(false);
                fruitBean.setFavorType("赠品");
                fruitBean.setNum(String.valueOf(fruit.getAdd().getNum()));
                fruitBean.setImgCart(fruit.getAdd().getImgCart());
                fruitbeans.add(0, fruitBean);
            }
        }
        initView();
    }
    private void initView(){
        goods_list=(ListView)findViewById(R.id.goods_list);
        edit_goodslist=(TextView)findViewById(R.id.edit_goodslist);
        adapter=new GoodsListAdapter(mCtx,fruitbeans,mImageLoader);
        goods_list.setAdapter(adapter);
        edit_goodslist.setOnClickListener(this);
    }
    @Override
    protected Server configServ() {
        return null;
    }

    @Override
    protected CharSequence configActionBar() {
        return "商品清单";
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_goodslist:
                // The broadcast action is the tab_cart_fragment string resource. The caller then
                // receives result CODE_GOODSLIST.
                LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent(getResources().getString(R.string.tab_cart_fragment)));
                setResult(OrderSubActivity.CODE_GOODSLIST, new Intent());
                finish();
                break;
        }
    }
}
