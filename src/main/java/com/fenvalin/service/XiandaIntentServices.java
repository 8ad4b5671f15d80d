/*
 * Restores a saved cart when the cart-pull action arrives. Cart rows are read from the local
 * database, grouped by buy-way key, and each item's detail is fetched from the server with a
 * signed multipart POST. The fruits that were fetched go into the application cart with their
 * counts, but only while the in-memory cart is still empty. The database cart is then cleared, and
 * rows whose fetch failed are written back. IntentService runs onHandleIntent on a worker thread,
 * so the blocking HTTP calls are made directly.
 */
package com.fenvalin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.fenvalin.Factory.SQLiteFactory;
import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.Md5Utils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.detail.GoodsParse;
import com.fenvalin.bean.Fruit;
import com.fenvalin.cons.Constants;
import com.fenvalin.exception.XiandaBusinessException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class XiandaIntentServices extends IntentService{

	private String TAG=getClass().getSimpleName();
	
	public XiandaIntentServices(){
	
		// The name passed to super names the IntentService's worker thread.
		super("XiandaIntentServices");
	}
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
	
		if(intent!=null){
		
			String action="";
			if(intent.getAction()==null)
				action="";
			else action=intent.getAction();
			
			LogUtils.d(TAG, action);
			
			// The cart-pull action name comes from a string resource, and any other action is
			// ignored.
			if(getResources().getString(R.string.cart_pullfromnet).equals(action)){
				
				/* 初始化map */
				LinkedHashMap<Fruit, Integer> m_cart = new LinkedHashMap<Fruit, Integer>();
				List<String[]> unpulled=new ArrayList<String[]>();
				
				try{
					Map<String, Map<String,Integer>> carts=SQLiteFactory.newCartDao().QueryCart();
					
					if(carts!=null){
						
						// The in-memory cart is checked before each group and before each item.
						// Once anything has filled it, loading stops so the saved cart does not
						// get mixed into it.
						for(Map.Entry<String, Map<String,Integer>> cartEntries:carts.entrySet()){
							
							/*购物车中已有商品时停止*/
							if(XiandaApplication.getCar().size()!=0)
								break;
							
							/*把领队购和自由购中的商品放到购物车中*/
							if("com.fenvalin.fruit.buyway.leaderbuy".equals(cartEntries.getKey())||"com.fenvalin.fruit.buyway.freebuy".equals(cartEntries.getKey())){
							
								Map<String,Integer> cartMap=cartEntries.getValue();
								
								if(cartMap!=null){
								
									for(Map.Entry<String, Integer> map:cartMap.entrySet()){
										
										if(XiandaApplication.getCar().size()!=0)
											break;
										
										Fruit mFruit=startPullCartFruit(map.getKey());
										if(mFruit!=null){
											
											/* 商品购买哪种方式 */
											mFruit.setBuyWay(cartEntries.getKey());
											
											m_cart.put(mFruit, map.getValue());
										}else{
											// The row layout is {itemcd, buyWay, count as text},
											// which matches the argument order of saveCart in the
											// finally block.
											unpulled.add(new String[]{map.getKey(),cartEntries.getKey(),""+map.getValue()});
										}
									}
								}
							}
						}
					}
				}catch(XiandaBusinessException e){
					e.printStackTrace();
				}
				finally{
					
					// The finally block also runs when QueryCart throws. The cart is replaced only
					// if it is still empty, so a cart filled meanwhile is kept.
					if(XiandaApplication.getCar().size()==0)
						XiandaApplication.setCar(m_cart);
					XiandaApplication.checkCarSize();
					/* 清除数据库 */
					SQLiteFactory.newCartDao().clearCart();
					/* 未能取回的商品留在数据库中 */
					for(String[] row:unpulled)
						SQLiteFactory.newCartDao().saveCart(row[0],row[1],row[2]);
				}
			}
		}
	}

	
	/**
	 * Returns null on a non-200 reply, on any exception, or when the parser yields null. A new
	 * client is created for each item, and its connection manager is shut down in finally.
	 */
	private Fruit startPullCartFruit(String itemcd){
		
		Fruit ft=null;
		
		String uri=Constants.URL_NewGetGoodsDetail;
		HttpClient client=new DefaultHttpClient();
		
		try{
			
			// A TreeMap keeps the parameters sorted by key, and SignParams depends on that order
			// to build a repeatable signed string.
			SortedMap<String,String> map=new TreeMap<String,String>();
			map.put("groupcd", ""+XiandaApplication.getGroup().getGroupcd());
			map.put("itemcd", ""+itemcd);
			
			// Signing adds the common parameters and "sign" to this same map before the form is
			// built, so all of them are sent.
			SignParams(this, map);
			
			MultipartEntity request=new MultipartEntity();
			for(Map.Entry<String, String> mEntity:map.entrySet()){
				request.addPart(new FormBodyPart(mEntity.getKey(), new StringBody(RegUtils.handleNull(mEntity.getValue()),Charset.forName("UTF-8"))));
			}
			
			HttpPost post=new HttpPost(uri);
			post.setEntity(request);
			
			HttpResponse response=client.execute(post);
			
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				
				String result=EntityUtils.toString(response.getEntity(), "UTF-8");
				LogUtils.d(TAG, ""+result);
				
				ft=GoodsParse.parseFruitDetail(""+result);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			client.getConnectionManager().shutdown();
		}
		
		return ft;
	}
	
	/**
	 * Adds the device and app parameters to the map, then hashes the sorted "key=value" pairs
	 * joined by "&" with a fixed suffix, and stores the MD5 digest under "sign". For example,
	 * sorted entries a->1 and b->2 give "a=1&b=2" before the suffix is appended.
	 */
	protected void SignParams(Context mContext,SortedMap<String,String> map){
    	
    	StringBuffer buffer=new StringBuffer();
    	
    	// A null map is replaced by a local TreeMap, which the caller never sees.
    	if(map==null)
    		map=new TreeMap<String, String>();

    	// The user, group and city values are added only when absent, so values the caller
    	// supplied win. The fields below are always overwritten.
    	if(!map.containsKey("userid")){
    		map.put("userid",RegUtils.handleNull(XiandaApplication.getUser_2().getId()));
    	}
    	if(!map.containsKey("groupcd")){
    		map.put("groupcd",RegUtils.handleNull(XiandaApplication.getGroup().getGroupcd()));
    	}
    	if(!map.containsKey("city")){
    		map.put("city",RegUtils.handleNull(XiandaApplication.getCity().getCitycd()));
    	}
    	
    	map.put("appname", "优食管家");
    	map.put("appversion", ApplicationUtils.getVersionName(mContext));
    	map.put("osname", "android");
    	map.put("osversion", ApplicationUtils.getAndroidVersionCode(mContext));
    	map.put("devicetype", ApplicationUtils.getAndroidModel(mContext));
    	map.put("uuid",ApplicationUtils.getUUUID(mContext));
    	// The millisecond timestamp makes each signature different, even for the same parameters.
    	map.put("timestamp",System.currentTimeMillis()+"");
    	
    	Iterator<Map.Entry<String, String>> iter=map.entrySet().iterator();
    	
    	Map.Entry<String, String> mEntry=null;
    	while(iter.hasNext()){
    		
    		mEntry=iter.next();
    		
    		buffer.append(mEntry.getKey()).append("=").append(mEntry.getValue()).append("&");
    	}
    	
    	/*判断是否以"&"结尾*/
    	if(buffer.toString().endsWith("&")){
    		// This drops the separator left after the last pair.
    		buffer.deleteCharAt(buffer.length()-1);
    	}
    	
    	buffer.append("www.fruitshop.example");
    	
    	/*签名*/
        String sign=Md5Utils.getMD5(buffer.toString().getBytes());
        // "sign" is inserted after hashing, so it is not part of its own input. getBytes() uses
        // the platform default charset.
        map.put("sign",sign);
    }
	
}
