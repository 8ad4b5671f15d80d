/*
 * Routes each cart to the first registered filter whose onFilt accepts it. filterOper records the
 * cart's row view and posts a message whose what is that filter's index. handleMessage later runs
 * on this handler's looper, passes the recorded view to that filter's handOper, drops the view on
 * true, and then notifies the callback.
 */
package com.fenvalin.activity.tab.car.Filter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.fenvalin.bean.Cart;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CartOperationManager extends Handler {
	
	public Context mCtx;
	
	protected final List<CartOperationFilter> filters = new LinkedList<CartOperationFilter>(); 
	/**
	 * Insertion-ordered map from each cart to its latest row view; calling filterOper again for
	 * the same cart replaces the view.
	 */
	private final Map<Cart,ViewGroup> motions=new LinkedHashMap<>();
	public CartOperationManager(Context mCtx) {
		super();
		this.mCtx=mCtx;
	}
	public void registFilter(CartOperationFilter filt){
		if (filt!=null) {
			filters.add(filt);
		}
	}
	private AsyncCartManagerCallBack callback;
	
	public void registCallBack(AsyncCartManagerCallBack mface){
		this.callback=mface;
	}
	public static interface AsyncCartManagerCallBack{
		boolean poseCart(Cart car);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.obj instanceof Cart){
			int index = msg.what;
			if(index >=0 && index < filters.size()){
				CartOperationFilter filt = filters.get(index);
				Cart car=(Cart) msg.obj;
				if (filt.handOper(mCtx,motions.get(car),car)) {
					motions.remove(car);
				}
				if (callback!=null) {
					callback.poseCart(car);
				}
			}
		}
	}
	public synchronized void filterOper(ViewGroup operView,Cart car) {
		motions.put(car, operView);
		// Registration order is priority: the scan breaks at the first match, so later filters
		// never see that cart. onFilt runs synchronously on the caller's thread, before any
		// message is handled.
		for(CartOperationFilter filt : filters){
			if(filt.onFilt(car)){
				Message msg = obtainMessage();
				msg.obj = car;
				msg.what = filters.indexOf(filt);
				msg.sendToTarget();
				break;
			}
		}
	}
	
}
