/*
 * Builds and sends the after-sale requests. All but the freight request put their parameters into
 * a key-sorted TreeMap, pass it through SignParams and putInRequestParams, and post it with
 * httpUtils to a URL from Constants. Each response goes to a task object that reports to the given
 * TerminationTask. The submit method also copies each photo into the image cache, re-encoding
 * large files, and attaches the copies as numbered multipart parts. The HttpHandler comes from
 * httpUtils.send; a null parameter map, or a failure inside the submit method, returns null
 * instead.
 */
package com.fenvalin.activity.tab.user.postScale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.FileUtils;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.bean.AfterScale;
import com.fenvalin.bean.XiandaFreight;
import com.fenvalin.cons.Constants;
import com.fenvalin.httpEry.Imple.SimpleServerImple;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implements the after-sale calls declared by SimpleServerImple; every request goes out as POST
 * through the inherited httpUtils.
 */
public class ScaleServ extends SimpleServerImple{
	
	/**
	 * <pre>
	 * [Server]</br>
	 * <strong>submitAfterScaleParams</strong>
	 * </pre>
	 * @category 提交售后任务资料
	 * @param context {@link Context}上下文信息
	 * @param paramsMap {@link Map}售后任务的相关参数
	 * @param paths {@link Queue<String>}从拍照和上传的多个文件
	 * @param tm {@link TerminationTask<String>} 通知
	 */
	@Override
	public HttpHandler<?> submitAfterScaleParams(Context context,final Map<String, String> paramsMap,final Queue<String> paths,
			final TerminationTask<String> tm) {
		// A null map returns null before any file is read, so no request is sent and tm is never
		// called.
		if(paramsMap == null){
			return null;
		}
 		// Holds the type of the latest file while it is copied. Each file's type is kept
 		// beside its copy and sent with its own part.
 		String imageType = "image/*";
		LogUtils.d("[ServerImpl]", "path size is:" + paths.size());
		List<File> fils = new ArrayList<File>();
		List<String> types = new ArrayList<String>();
		try {
			if (paths.size() > 0) {
				// Paths whose file does not exist are skipped without notice, so there can be
				// fewer parts than paths.size().
				for(String path : paths){
					File f = new File(path);
					if (f.exists()) {
						// len is the length of the string FileUtils.file2String builds from the
						// whole file; it only decides below whether the file is re-encoded or
						// copied as is.
						int len = FileUtils.file2String(f, null).length();
						// Takes everything after the last dot; a path without a dot yields the
						// whole path, because lastIndexOf gives -1 and the substring then starts
						// at 0.
						String subFix = path.substring(path.lastIndexOf(".") + 1);
						// fils.size() is the index this copy will get, so two copies made in the
						// same millisecond still get distinct names, such as <millis>_0.jpg and
						// <millis>_1.jpg.
						File n = new File(Constants.CACHE_IMG + System.currentTimeMillis() + "_" + fils.size() + "." + subFix);
						/*
						 * 此处使用了返回的图片格式作为上传的表单类型
						 */
						Bitmap.CompressFormat cf = Bitmap.CompressFormat.PNG;
						// Only jpg and jpeg, in any letter case, get JPEG; every other suffix is
						// labelled image/png and, if re-encoded, written as PNG.
						if ("JPEG".equalsIgnoreCase(subFix) || "jpg".equalsIgnoreCase(subFix)) {
							cf = Bitmap.CompressFormat.JPEG;
							imageType = "image/jpeg";
						} else {
							cf = Bitmap.CompressFormat.PNG;
							imageType = "image/png";
						}
						// Files above the threshold are decoded with a sample size and re-encoded
						// at quality 100; smaller ones are copied byte for byte.
						if (len > 1048576) {
							FileOutputStream fops = new FileOutputStream(n);
							try {
							BitmapFactory.Options opt = new BitmapFactory.Options();
							// The first decode only fills outWidth and outHeight and allocates no
							// pixels.
							opt.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, opt);
							int sorts = (opt.outHeight * opt.outWidth) ;
							int ssize = (1024 * 1024);
							// (width * height) / 1048576, integer division. A 4000x3000 image gives
							// 11, which BitmapFactory rounds down to 8. An image below 1048576
							// pixels gives 0, which BitmapFactory treats as 1.
							opt.inSampleSize = sorts / ssize;
							opt.inJustDecodeBounds = false;
							// The second decode returns the subsampled bitmap, which is compressed
							// into the cache copy in the format chosen above.
							Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
							bitmap.compress(cf, 100, fops);
							fops.flush();
							fops.close();
							bitmap.recycle();
							} finally {
								fops.close();
							}
						} else {
							FileUtils.copy(f, n);
						}
						// fils and types grow together, so index i in both refers to the same
						// copy; the upload loop depends on this pairing.
						fils.add(n);
						types.add(imageType);
					}
				}				
			}
			
			@SuppressWarnings("unchecked")
			SortedMap<String, String> jsonparams = new TreeMap<String, String>(paramsMap);
			LogUtils.e("[ServerImpl]", jsonparams.toString());
			// 此处需要处理加密。并生成验证信息
			final RequestParams rqp = putInRequestParams(SignParams(context, jsonparams));
			// The cast requires putInRequestParams to have built a multipart body; any other
			// entity throws ClassCastException, which the catch turns into a null return.
			MultipartEntity entity = (MultipartEntity) rqp.getEntity();
			// 遇到第一个不存在的文件即停止添加
			for (int i = 0; i < fils.size() && fils.get(i).exists(); i++) {
				// Parts are named file0, file1 and so on, in the order the existing paths were
				// iterated.
				entity.addPart(new FormBodyPart("file" + (i),new FileBody(fils.get(i), types.get(i))));
				LogUtils.d("[ServerImpl]", "i=" + i + "====>" + fils.get(i).getPath());
			}
			rqp.setBodyEntity(entity);
			// AfterScaleInfoTask receives the list of cache copies together with tm.
			return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewSubmitAfterScaleInfo, rqp,
					new AfterScaleInfoTask(context, fils, tm));
		} catch (Exception e) {
			// Any failure while copying, decoding or building the request is only printed; the
			// method then returns null and tm is not called.
			e.printStackTrace();
		}
		return null;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public HttpHandler<?> achiAftereScaleStatus(Context context, final String ordercd, final String itemcd, final TerminationTask<Map.Entry<String, List<String>>> tm) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		// The TreeMap puts itemcd before ordercd whatever the insertion order.
		json.put("itemcd", itemcd);
		json.put("ordercd", ordercd);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewAchiAfterScaleStatus, putInRequestParams(SignParams(context, json)),
				new AfterScaleStatusTask(context, tm));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public HttpHandler<?> ObtainAfterScale(Context context, String userid,
			final TerminationTask<List<AfterScale>> tm) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		json.put("userid", userid);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewObtainAfterScale, putInRequestParams(SignParams(context, json)),
				new AfterScaleTask(context, tm));
	}

	
	@Override
	public HttpHandler<?> achiXiandaFreight(Context context,
			TerminationTask<Map<String, Map<String, List<XiandaFreight>>>> t) {
		// The freight request carries no business parameters, so SignParams gets null.
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewAchiXiandaFreight, putInRequestParams(SignParams(context, null)),
				new XiandaFreightTask(context, t));
		
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public HttpHandler<?> ObtainAfterSvTimer(Context context, String citycd,
			final TerminationTask<List<String>> tm) {
		SortedMap<String, String> json = new TreeMap<String, String>();
		// The server key is city, filled from citycd.
		json.put("city", citycd);
		LogUtils.d("[ServerImpl]", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewObtainAfterScaleSVTimer, putInRequestParams(SignParams(context, json)),
				new AfterScaleSVTimerTask(context, tm));
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public HttpHandler<?> putInAfterScaleMethodForTK(
			Context context, final Map<String, String> paramsMap, final TerminationTask<String> tm) {
		if(paramsMap == null){
			return null;
		}
		SortedMap<String, String> json = new TreeMap<String, String>(paramsMap);
		LogUtils.e("[ServerImpl]", json.toString());
		// The TK and QH submissions differ only in URL and share AfterScalePutInTask for the
		// response.
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewPutInAfterScaleTK, putInRequestParams(SignParams(context, json)),
				new AfterScalePutInTask(context, tm));
	}


	@SuppressWarnings("unchecked")
	@Override
	public HttpHandler<?> putInAfterScaleMethodForQH(
			Context context,
			final Map<String, String> paramsMap,
			final TerminationTask<String> tm) {
		if(paramsMap == null){
			return null;
		}
		SortedMap<String, String> json = new TreeMap<String, String>(paramsMap);
		LogUtils.e("[ServerImpl]", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL_NewPutInAfterScaleQH, putInRequestParams(SignParams(context, json)),
				new AfterScalePutInTask(context, tm));
	}
	
	
}
