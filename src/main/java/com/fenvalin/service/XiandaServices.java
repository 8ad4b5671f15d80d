/*
 * Polls the server for push messages and shows them as notifications. A start with Intent_SCORTT
 * makes one pull and sets a repeating alarm that broadcasts the pull action. The receiver this
 * service registers handles that pull broadcast, battery updates, the pull-success broadcast
 * carrying the server JSON, and clicks on notifications. Battery level switches the alarm period
 * between three and five minutes and stops pulls at 10% or below. handMessage turns the JSON into
 * one of three notification kinds. Tapping a notification broadcasts back here, and the service
 * then opens the matching screen.
 */
package com.fenvalin.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.IBinder;

import com.fenvalin.R;
import com.fenvalin.Utils.ApplicationUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.NetHttpUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.detail.GoodsDetailActivity;
import com.fenvalin.activity.h5.XiandaH5Activity;
import com.fenvalin.activity.main.MainActivity;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.ImageData;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;
import com.fenvalin.httpEry.Server;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *	消息推送的后台服务
 */
public class XiandaServices extends Service{

	String TAG=getClass().getSimpleName();
	
	/*消息通知*/
	public static final String action_notification_sendbanner="com.fenvalin.action.notification.sendbanner";
	/**
	 * This action is sent by the detail notification's PendingIntent and carries the "todetail"
	 * item code.
	 */
	public static final String action_notification_sendDetail="com.fenvalin.action.notification.senddetail";
	public static final String action_notification_sendmain="com.fenvalin.action.notification.sendmain";
	/**
	 * NotificationTask sends this action with the raw response in "notification_net".
	 */
	public static final String action_notification_pull_success="com.fenvalin.action.notification.pull.success";
	private NotificationManager ntManager=null;
	/**
	 * The repeating alarm fires this action, and the receiver answers it with pullMessage.
	 */
	private final String Action_start_fenvalin_pull="com.fenvalin.main.pull.start";
	private AlarmManager am;
	
	/*应用启动方式*/
	public static final String Intent_SCORTT="com.fenvalin.notifycationManager.pull";
	
	/*电池相关*/
	private double levelPersent=100;
	/**
	 * This is the current alarm period in milliseconds. Only the three-minute and five-minute
	 * values are used, and pullMessage compares against them exactly.
	 */
	private long repitTime=3*60*1000L;
	/**
	 * This flag is recomputed on every pull tick and gates the network request.
	 */
	private boolean pullAble=true;
	/**
	 * The flag is set once the first start has been handled, so later starts do not reset the
	 * alarm. The code shown never clears it.
	 */
	private boolean isRunning=false;
	private Server serv=new SimpleServerImple();
	/**
	 * Despite its name, this receiver handles every action added in onCreate, not only battery
	 * updates.
	 */
	private BroadcastReceiver batteryReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=RegUtils.handleNull(intent.getAction());
			
			LogUtils.d(TAG, action);
			if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
				int current=intent.getExtras().getInt("level");
				int total=intent.getExtras().getInt("scale");
				// The integer division runs before the result is stored as a double, so fractions
				// are dropped. For example, level 1 of scale 3 gives 33. A scale of zero would
				// throw ArithmeticException.
				levelPersent=(current*100)/total;
				
			}
			else if(Action_start_fenvalin_pull.equals(action)){
				/*开启异步任务，拉取消息*/
				pullMessage();
			}
			else if(action_notification_pull_success.equals(action)){
				
				String content=RegUtils.handleNull(intent.getStringExtra("notification_net"));
				handMessage(content);
			}
			/*点击通知的响应*/
			else if(action_notification_sendmain.equals(action)){
				goMain();
			}
			else if(action_notification_sendbanner.equals(action)){
				// The banner data travels as a Parcelable under the same key that goBanner passes
				// on.
				ImageData img=(ImageData)intent.getParcelableExtra("BannerActivity");
				goBanner(img);
			}
			else if(action_notification_sendDetail.equals(action)){
			
				String itemcd=intent.getStringExtra("todetail");
				goDetail(itemcd);
			}
		}};
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
		
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		ntManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Action_start_fenvalin_pull);
		filter.addAction(action_notification_pull_success);
		filter.addAction(action_notification_sendmain);
		filter.addAction(action_notification_sendDetail);
		filter.addAction(action_notification_sendbanner);
		
		// Registering with the app permission means a broadcast is delivered only if its sender
		// holds that permission.
		registerReceiver(batteryReceiver, filter, Constants.PERMISSION_APP_BROADCAST, null);
		
		// The pull PendingIntent is built here because onStartCommand hands it to the alarm.
		broadIntent=getBroadCastPendIntent();
		
		//使用系统的闹钟系统 
    	am=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	
		LogUtils.d(TAG, Intent_SCORTT);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(batteryReceiver);
		
		if(am!=null&&broadIntent!=null){
			// Cancelling the alarm stops further pull broadcasts once the service is gone.
			am.cancel(broadIntent);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(intent!=null&&!isRunning){
			
			String action=RegUtils.handleNull(intent.getAction());
			LogUtils.d(TAG, action);
			/*启动服务*/
			if(Intent_SCORTT.equals(action)){
				serv.notificationServ(this, ApplicationUtils.getUUUID(this));
				// A trigger time of 0 elapsed-realtime is already past, so the first alarm fires
				// at once and then repeats every repitTime. The alarm also wakes the device.
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0,repitTime, broadIntent);
				isRunning=true;
			}
		}
		
		return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY|Service.START_FLAG_RETRY, startId);
	}
	
	private Notification builder=null;
	/**
	 * The notification id grows on every notify. Because cancelAll runs first, only the newest
	 * notification stays on screen.
	 */
	private int countIndex=1;
	/**
	 * 配置首页通知
	 * 
	 * @param msg		消息体
	 */
	private void configMainNotifycation(String msg){
		
		// The first Notification only carries the icon id into the builder and is then replaced by
		// the built one.
		builder=new Notification();
		
		builder.icon=R.drawable.icon;
		builder=new Notification.Builder(this).setSmallIcon(builder.icon).setContentTitle("果蔬网").setContentText(msg).setContentIntent(getMainPendIntent()).build();
		
		/*闪光*/
		builder.defaults=Notification.DEFAULT_LIGHTS;
		builder.ledARGB=Color.BLUE;
		// Assigning flags replaces any flags the builder set. Auto-cancel removes the notification
		// when it is tapped.
		builder.flags=Notification.FLAG_AUTO_CANCEL;
		ntManager.cancelAll();
		ntManager.notify(countIndex++, builder);
	}
	/*启动mainactivity*/
	private PendingIntent getMainPendIntent(){
		
		// This shares request code 100 with the pull PendingIntent, but the actions differ, so the
		// two PendingIntents stay separate.
		return PendingIntent.getBroadcast(XiandaServices.this, 100, new Intent(action_notification_sendmain), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 配置详细商品通知
	 * 
	 * @param msg		商品说明
	 */
	private void configDetailNotifycation(String msg,String itemcd){
		
		builder=new Notification();
		
		builder.icon=R.drawable.icon;
		/*构建具体商品意图*/
		builder=new Notification.Builder(XiandaServices.this).setSmallIcon(builder.icon).setContentTitle("果蔬网").setContentText(msg).setContentIntent(getDetailPendIntent(itemcd)).build();
		
		/*闪光*/
		builder.defaults=Notification.DEFAULT_LIGHTS;
		builder.ledARGB=Color.BLUE;
		builder.flags=Notification.FLAG_AUTO_CANCEL;
		ntManager.cancelAll();
		ntManager.notify(countIndex++, builder);
	}
	/*启动FruitDetail界面*/
	private PendingIntent getDetailPendIntent(String itemcd){
		
		Intent ftIntent=new Intent(action_notification_sendDetail);
		ftIntent.putExtra("todetail", itemcd);
		// FLAG_UPDATE_CURRENT swaps in the newest item code. This is consistent because only one
		// notification is kept at a time.
		return PendingIntent.getBroadcast(XiandaServices.this,2, ftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	
	/**
	 * 配置h5显示
	 * 
	 * @param msg		h5显示说明
	 * @param imgdata								
	 */
	private void configBannerNotifycation(String msg,ImageData imgdata){
		builder=new Notification();
		
		builder.icon=R.drawable.icon;
		builder=new Notification.Builder(XiandaServices.this).setSmallIcon(builder.icon).setContentTitle("果蔬网").setContentText(msg).setContentIntent(getBannerPendIntent(imgdata)).build();
		
		/*闪光*/
		builder.defaults=Notification.DEFAULT_LIGHTS;
		builder.ledARGB=Color.BLUE;
		builder.flags=Notification.FLAG_AUTO_CANCEL;
		ntManager.cancelAll();
		ntManager.notify(countIndex++, builder);
	}
	private PendingIntent getBannerPendIntent(ImageData imgdata){
		Intent bnIntent=new Intent(action_notification_sendbanner);
		bnIntent.putExtra("BannerActivity", imgdata);
		// Request code 3 with FLAG_UPDATE_CURRENT gives the banner PendingIntent the latest
		// ImageData.
		return PendingIntent.getBroadcast(XiandaServices.this, 3, bnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/*获取pendIntent指定的广播*/
	private PendingIntent broadIntent;
	private PendingIntent getBroadCastPendIntent(){
		
		return PendingIntent.getBroadcast(XiandaServices.this, 100, new Intent(Action_start_fenvalin_pull), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/*跳转到商品详情界面*/
	private void goDetail(String itemcd){
	
		// The detail screen receives a Fruit with only its item code set. An empty code opens
		// nothing.
		if(!RegUtils.CheckStringToNull(itemcd)){
			Fruit ft=new Fruit();
			ft.setItemcd(itemcd);
			Intent intent=new Intent(XiandaServices.this,GoodsDetailActivity.class);
			intent.putExtra("goodsFruit", ft);
			// A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	/*跳转到广告*/
	private void goBanner(ImageData data){
		
		Intent intent=new Intent();
		intent.setClass(XiandaServices.this, XiandaH5Activity.class);
		intent.putExtra("BannerActivity", data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(intent);
	}
	
	/*主界面事件*/
	private void goMain(){
	
		// The main screen is started only when ApplicationUtils.isVisible reports false.
		if(!ApplicationUtils.isVisible(this)){
		Intent mainIntent=new Intent(XiandaServices.this,MainActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainIntent);
		}
	}
	
	/**
	 * Expects {"status":"success","data":{"type":...}}, where type must pass MatchNum before
	 * parseInt. Types 1, 2 and 3 map to main, detail and banner notifications, and other numbers
	 * are ignored. A missing "data" object or malformed JSON throws JSONException, which is caught
	 * and printed.
	 */
	private void handMessage(String content){

		try {
			JSONObject json = new JSONObject(content);
			if (json.has("status")) {

				String status = json.getString("status");

				if (status.equals("success")) {
					JSONObject j = json.getJSONObject("data");
					if (j.has("type")) {
						String type = j.getString("type");
						if (!RegUtils.CheckStringToNull(type) && RegUtils.MatchNum(type)) {

							int tp = Integer.parseInt(type);
							// 通知的消息
							switch (tp) {
							// 发送普通消息
							case 1:
								String message=j.has("message")?j.getString("message"):"";
								configMainNotifycation(message);
								break;
							case 2:
								String ftMsg=j.has("message")?j.getString("message"):"";
								String fruit=j.has("fruite")?j.getString("fruite"):"";
								if(!RegUtils.CheckStringToNull(fruit)){
									
									// "fruite" holds JSON text that is parsed a second time, and a
									// notification is shown only if it contains a non-empty
									// itemcd.
									JSONObject ftjson=new JSONObject(fruit);
									String itemcd=ftjson.has("itemcd")?ftjson.getString("itemcd"):"";
									if(!RegUtils.CheckStringToNull(itemcd)){
										configDetailNotifycation(ftMsg,itemcd);
									}
								}
								break;
							case 3:
								String urlMsg=j.has("message")?j.getString("message"):"";
								String url=j.has("url")?j.getString("url"):"";
								if(!RegUtils.CheckStringToNull(url)){
									
									JSONObject urljson=new JSONObject(url);
									String link=urljson.has("link")?urljson.getString("link"):"";
									// bannerid and classtype default to "0" when absent. The
									// classtype check below therefore only rejects a key that is
									// present but empty.
									String bannerid=urljson.has("bannerid")?urljson.getString("bannerid"):"0";
									String classtype=urljson.has("classtype")?urljson.getString("classtype"):"0";
									
									if(!RegUtils.CheckStringToNull(link)&&!RegUtils.CheckStringToNull(classtype)){
									
										ImageData imgdata=new ImageData();
										imgdata.setUrl(link);
										imgdata.setId(bannerid);
										// The link is used as both the URL and the memo, and the
										// notification text becomes the name.
										imgdata.setMemo(link);
										imgdata.setName(urlMsg);
										imgdata.setCls(classtype);
										configBannerNotifycation(urlMsg,imgdata);
									}
								}
								break;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*开启pulltask*/
	public void pullMessage(){
	
		/*
		 *1.从30%以上 降为 10-30之间
		 *2.从10-30之间 升为 30%以上
		 *3.小于10%
		 */
		if(repitTime==5*60*1000L&&levelPersent>=30){
			
			repitTime=3*60*1000L;
			// setRepeating with the same PendingIntent replaces the existing alarm instead of
			// adding a second one.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0,repitTime, broadIntent);
			pullAble=true;
		}
		else if((repitTime==3*60*1000L&&(levelPersent<30&&levelPersent>10))){
	
			repitTime=5*60*1000L;
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0,repitTime, broadIntent);
			pullAble=true;
		}
		else if(levelPersent<=10){
			pullAble=false;
		}
		else{
			pullAble=true;
		}
	
		// A request is sent only when pulling is allowed and a network connection is reported.
		if(pullAble&&NetHttpUtils.isNetworkConnected(this)){
				
			serv.notificationServ(this, ApplicationUtils.getUUUID(this));
		}
	}
	

}
