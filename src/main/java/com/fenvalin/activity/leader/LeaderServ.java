/*
 * Sends the app's requests for cities, groups, points, foretaste applications, sharing and report
 * submission to the server as signed POST calls. Each method puts its fields into a TreeMap,
 * passes it through the inherited SignParams and putInRequestParams, and sends it with the
 * inherited httpUtils to a URL from Constants. A task object built from the caller's
 * TerminationTask handles the response. submitReport also copies the chosen images into the image
 * cache and attaches them to the multipart body. It returns null on bad input or failure, as does
 * AddPointsByShare.
 */
package com.fenvalin.activity.leader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.FileUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.activity.leader.task.CitiesTask;
import com.fenvalin.activity.leader.task.CreateGroupTask;
import com.fenvalin.activity.leader.task.GroupLocationTask;
import com.fenvalin.activity.tab.user.foretaste.AddPointsByReportTask;
import com.fenvalin.activity.tab.user.foretaste.ApplyForetasteTask;
import com.fenvalin.activity.tab.user.foretaste.MyForetasteTask;
import com.fenvalin.activity.tab.user.foretaste.SubmitReportTask;
import com.fenvalin.activity.tab.user.point.MyPointsTask;
import com.fenvalin.bean.City;
import com.fenvalin.bean.Foretaste;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.Point;
import com.fenvalin.bean.ShareBody;
import com.fenvalin.cons.Constants;
import com.fenvalin.dialog.share.AddPointByShare;
import com.fenvalin.dialog.share.ShareForetasteTask;
import com.fenvalin.dialog.share.ShareReportTask;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;
import java.util.TreeMap;

public class LeaderServ extends SimpleServerImple {
	
	/**
	 * 获取开通城市列表
	 * @param context
	 * @param termin
	 * @return
	 */
	@Override
	public HttpHandler<?> getCitys(Context context,
			TerminationTask<List<City>> termin) {
		// SignParams gets null instead of a map here, so this request adds no fields of its own.
		// CitiesTask turns the reply into the City list given to termin.
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewOpen_City, 
				putInRequestParams(SignParams(context, null)),
				new CitiesTask(context, termin));

	}
	/**
	 * 创建组
	 * 
	 * @param context
	 * @param lnge
	 * @param lat
	 * @param iscompany
	 * @param name
	 * @param group1
	 * @param group2
	 * @param city
	 * @param shipaddress
	 * @param mobile
	 * @param leadername
	 * @param termin
	 * @return
	 */
	@Override
	public HttpHandler<?> createGroup(Context context, String lnge, String lat,
			String iscompany, String name, String group1, String group2,
			String city, String shipaddress, String mobile, String leadername,
			TerminationTask<String> termin) {

		// SignParams takes a SortedMap, so fields are kept in key order rather than insertion
		// order.
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("lng", lnge);
		json.put("lat", lat);
		json.put("iscompany", iscompany);
		json.put("name", name);
		// Only the two optional group names are replaced with empty strings when null. Every other
		// argument is put as given, and TreeMap accepts null values.
		json.put("group1", group1==null?"":group1);
		json.put("group2", group2==null?"":group2);
		json.put("city", city);
		json.put("shipaddress", shipaddress);
		json.put("mobile", mobile);
		json.put("leadername", leadername);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewCreate_Group,
				putInRequestParams(SignParams(context, json)),
				new CreateGroupTask(context, termin));
	}

	/**
	 * Same as getGroupsByPosition plus a keyword field. Both use GroupLocationTask, so both
	 * deliver a List<Group>.
	 */
	@Override
	public HttpHandler<?> getGroupsByCity(Context context, String keyword,
			String city, String lat ,String lng, TerminationTask<List<Group>> termin) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("keyword", keyword);
		json.put("city", city);
		json.put("lat", lat);
		json.put("lng", lng);
		LogUtils.d("[ServerImpl]", json.toString());
		LogUtils.d("[ServerImpl]", Constants.URL_NewGetGroupsByCity);
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewGetGroupsByCity,
				putInRequestParams(SignParams(context, json)),
				new GroupLocationTask(context, termin));
	}

	@Override
	public HttpHandler<?> getGroupsByPosition(Context context, String city,
			String lng,String lat,TerminationTask<List<Group>> termin) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("city", city);
		json.put("lat", lat);
		json.put("lng", lng);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewGetGroupsByPos,
				putInRequestParams(SignParams(context, json)),
				new GroupLocationTask(context, termin));
	}
	/**
	 * 获取我的优币
	 * @return
	 */
	@Override
	public HttpHandler<?> getMyPoints(Context context,String userid,String offset,String length,TerminationTask<List<Point>> termin){
		// offset and length page through the points list and are sent unchanged as strings.
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("offset", offset);
		json.put("length", length);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewMyPoints, 
				putInRequestParams(SignParams(context, json)),
				new MyPointsTask(context, termin));
	
	}
	
	/**
	 * 获取我的申请列表
	 * @param context
	 * @param userid
	 * @param termin
	 * @return
	 */
	@Override
	public HttpHandler<?> getMyForetasteList(Context context,
			String userid,TerminationTask<List<Foretaste>> termin){
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		LogUtils.d("[ServerImpl]", json.toString());
		LogUtils.d("[ServerImpl]", Constants.URL_NewGet_foretasteList);
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewGet_foretasteList,
				putInRequestParams(SignParams(context, json)),
				new MyForetasteTask(context, termin));
		
	}
	
	
	/**
	 * 申请试吃用户数据
	 */
	@Override
	public HttpHandler<String> ApplyForetaste(Context mCtx, String name, String userid,
			String itemcd, String groupcd, String mobile,String address, String postDay,
			TerminationTask<String> task) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("name", name);
		json.put("userid", userid);
		json.put("itemcd", itemcd);
		json.put("groupcd", groupcd);
		json.put("mobile", mobile);
		json.put("address", address);
		json.put("postDay", postDay);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewApply_Foretaste, putInRequestParams(SignParams(mCtx, json)), new ApplyForetasteTask(mCtx,task)) ;
	}

	/**
	 * 分享试吃
	 */
	@Override
	public HttpHandler<String> ShareForetaste(Context mCtx, String userid,
			String itemcd, TerminationTask<ShareBody> task){
		// ShareForetaste, ShareReport and AddPointsByReport send the same two fields. Only the URL
		// and the task that parses the reply differ.
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("itemcd", itemcd);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewShare_Foretaste, putInRequestParams(SignParams(mCtx, json)), new ShareForetasteTask(mCtx,task)) ;
	}
	
	/**
	 * 分享试吃报告
	 */
	@Override
	public HttpHandler<String> ShareReport(Context mCtx, String userid,
			String itemcd, TerminationTask<ShareBody> task){
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("itemcd", itemcd);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_NewShare_Report, putInRequestParams(SignParams(mCtx, json)), new ShareReportTask(mCtx,task)) ;
	}
	
	/**
	 * 分享试吃报告后获得积分
	 */
	@Override
	public HttpHandler<String> AddPointsByReport(Context mCtx, String userid,
			String itemcd, TerminationTask<String> task){
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("itemcd", itemcd);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpMethod.POST, Constants.URL_Add_Points_ShareF, putInRequestParams(SignParams(mCtx, json)), new AddPointsByReportTask(mCtx,task)) ;
	}
	
	
	/**
	 * Copies each existing path in bitmap into Constants.CACHE_IMG, re-encoding large files, then
	 * sends params as signed fields plus the copies as parts report0, report1 and so on. Returns
	 * null when params is null or any step throws.
	 */
	@Override
	public HttpHandler<?> submitReport(Context ctx,
			Map<String, Object> params, Collection<String> bitmap,
			TerminationTask<String> termin) {
		// Set for each existing file and recorded beside its copy, so every uploaded part carries
		// the MIME type chosen for its own file.
		String postfix = "image/*";
		// A null params map returns before any file is copied or any request is made.
		if(params == null)
			return null;
		LogUtils.d("[ServerImpl]", "path size is:" + bitmap.size());
		// These are parallel lists: index i in both refers to the same cached copy and its MIME
		// type.
		List<File> fils = new ArrayList<File>();
		List<String> types = new ArrayList<String>();
		try {
			if (bitmap.size() > 0) {

				for (String raw : bitmap) {
					File file = new File(raw);

					// Paths that do not exist are skipped, so part numbers count only the files
					// that were found.
					if (file.exists()) {
						// The size test uses the length of the string that FileUtils.file2String
						// returns for the file.
						int byt = FileUtils.file2String(file, null).length();
						String subPath = raw
								.substring(raw.lastIndexOf(".") + 1);
						File n = new File(Constants.CACHE_IMG
								+ System.currentTimeMillis() + "_" + fils.size() + "." + subPath);
						Bitmap.CompressFormat format;
						// The check ignores case, so "jpg", "JPG" and "jpeg" select JPEG. Every
						// other extension is treated as PNG for both re-encoding and the part's
						// MIME type.
						if ("JPEG".equalsIgnoreCase(subPath) || "jpg".equalsIgnoreCase(subPath)) {
							format = Bitmap.CompressFormat.JPEG;
							postfix = "image/jpeg";
						} else {
							format = Bitmap.CompressFormat.PNG;
							postfix = "image/png";
						}
						// files over 1 MB are re-encoded with a sample size, smaller ones are copied as they are
						if (byt > 1024 * 1024) {
							FileOutputStream fops = new FileOutputStream(n);
							try {
							BitmapFactory.Options opt = new BitmapFactory.Options();
							// The first pass reads only the image dimensions into opt, without
							// allocating pixels.
							opt.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(raw, opt);
							int size = opt.outHeight * opt.outWidth;
							// For 4000x3000 (12,000,000 px) this gives 12000000 / 1048576 = 11,
							// which the decoder rounds down to 8. For 2000x1500 it gives 2.
							// Images below 1048576 pixels give 0, which the decoder treats as 1.
							opt.inSampleSize = size / (1024 * 1024);
							// The second pass decodes the pixels at the reduced sample size.
							opt.inJustDecodeBounds = false;
							Bitmap bit = BitmapFactory.decodeFile(raw, opt);
							// Quality 100 keeps JPEG output at full quality. The PNG format
							// ignores the quality value.
							bit.compress(format, 100, fops);
							fops.flush();

							// The decoded pixels are released once they are written, before the
							// next image is decoded.
							bit.recycle();
							} finally {
								// The stream is closed in finally, so the output file is released
								// even if decoding or compressing throws.
								fops.close();
							}
						} else {
							FileUtils.copy(file, n);
						}
						fils.add(n);
						types.add(postfix);
					}
				}
			}
			SortedMap<String, String> jsonparams = new TreeMap<String, String>();
			for (Entry<String, Object> item : params
					.entrySet()) {
				// Keys and values are converted with toString and re-sorted by key before signing.
				jsonparams.put(item.getKey().toString(), item.getValue().toString());
			}
			LogUtils.e("[ServerImpl]", jsonparams.toString());
			RequestParams rqp = putInRequestParams(SignParams(ctx, jsonparams));
			// The cast expects putInRequestParams to build a multipart body. Otherwise the
			// ClassCastException is caught below and the method returns null.
			MultipartEntity entity = (MultipartEntity) rqp.getEntity();
			// The loop stops at the first cached copy that no longer exists. Later files are not
			// attached, even if they exist.
			for (int i = 0; i < fils.size() && fils.get(i).exists(); i++) {
				entity.addPart(new FormBodyPart("report" + i, new FileBody(
						fils.get(i), types.get(i))));
				LogUtils.d("[ServerImpl]", "i=" + i + "====>" + fils.get(i).getPath());
			}
			rqp.setBodyEntity(entity);
			return httpUtils.send(HttpMethod.POST, Constants.URL_NewSubmit_Report, rqp,
					new SubmitReportTask(ctx, termin));

		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}
	
	/**
	 * 通过分享获得积分
	 */
	@Override
	public HttpHandler<String> AddPointsByShare(
			Context mCtx, String userid, String type,String payId,
			String groupcd, String city, String itemcd,
			TerminationTask<String> task) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		json.put("type", type);
		json.put("city", city);

		// The request is sent only when RegUtils.CheckStringToNull(type) returns false. Otherwise
		// nothing is sent and null is returned.
		if(!RegUtils.CheckStringToNull(type)){
			// type picks the extra fields: "订单分享" adds payId, "水果详情分享" adds itemcd, and "差几人分享"
			// adds itemcd and groupcd. Any other type sends only userid, type and city.
			if("订单分享".equalsIgnoreCase(type)){
				json.put("payId", payId);
			}else if("水果详情分享".equalsIgnoreCase(type)){
				json.put("itemcd", itemcd);
			}else if("差几人分享".equalsIgnoreCase(type)){
				json.put("itemcd", itemcd);
				json.put("groupcd", groupcd);
			}
			LogUtils.d("[ServerImpl]", json.toString());
			return httpUtils.send(HttpMethod.POST, Constants.URL_NewAdd_Points_By_Share, putInRequestParams(SignParams(mCtx, json)), new AddPointByShare(mCtx,task)) ;
		}
		
		return null;
	}
	
}
