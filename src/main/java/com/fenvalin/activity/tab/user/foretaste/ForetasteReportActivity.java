/*
 * Collects photos with captions for a tasting report and submits them. The system picker opens on
 * creation and again from the add button while fewer than five images are shown. Each picked image
 * is resolved to a file path, decoded, scaled to 339dp wide and added as a row with its own
 * caption field. The button state is then refreshed. Submit sends the user id, stage text, item
 * code and the collected file paths through serv. On success it opens ReportResultActivity with
 * the same "fruit" extra.
 */
package com.fenvalin.activity.tab.user.foretaste;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.LeaderServ;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Foretaste;
import com.fenvalin.bean.User;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class ForetasteReportActivity extends BaseActionBarActivity {
	/**
	 * Marks picker results so onActivityResult can recognise them.
	 */
	private static final int IMAGE_REQUEST_CODE = 1133;
	// 对应的根View
	private View root;
	/** 包裹图片的容器 */
	private ViewGroup imgGroup;
	/** 添加及提交按钮 */
	private Button add_img, submit_report;
	/** 试吃阶段 */
	private EditText report_stage;

	/**
	 * One entry per image that was decoded and added, in the order picked; sent with the report.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Rebuilt from texts on every submit.
	 */
	private List<Map<String, String>> imgArr = new ArrayList<Map<String, String>>();
	/**
	 * Keyed by a random UUID per image row; as a HashMap, its iteration order need not match the
	 * order of the images.
	 */
	private Map<String, EditText> texts = new HashMap<String, EditText>();
	/**
	 * Cleared and refilled on every submit.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	private Foretaste mFruit;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
		initEvent();
		// Opens the picker immediately, so the first image is requested as soon as the screen
		// appears.
		goGallery();
	}

	private void initView() {
		root = LayoutInflater.from(mCtx).inflate(
				R.layout.activity_edit_foretaste_report, null);
		imgGroup = (ViewGroup) root.findViewById(R.id.img_arr);
		add_img = (Button) root.findViewById(R.id.add_img);
		submit_report = (Button) root.findViewById(R.id.submit_report);
		report_stage = (EditText) root.findViewById(R.id.report_stage);
		setContentView(root);
	}

	private void initData() {
		// Here "fruit" is a Parcelable Foretaste, unlike the Serializable Fruit read by
		// ApplyForetasteActivity.
		mFruit = (Foretaste) getIntent().getParcelableExtra("fruit");
		mUser = XiandaApplication.getUser_2();
	}

	private void initEvent() {
		add_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Caps the rows at five; further clicks do nothing.
				if (imgGroup.getChildCount() < 5) {
					goGallery();
				}
			}
		});
		submit_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing first keeps repeated submits from piling up old entries.
				params.clear();
				imgArr.clear();
				params.put("userid", mUser.getId());
				params.put("stage", report_stage.getText().toString());
				params.put("itemcd", mFruit.getItemcd());
				// Each caption row becomes a map with the UUID under "img" and the caption text
				// under "text".
				for (Map.Entry<String, EditText> entry : texts.entrySet()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("img", entry.getKey());
					map.put("text", entry.getValue().getText().toString());
					imgArr.add(map);
				}
				new JSONArray(imgArr);
				params.put("mess", "123456");
				// The stage, item code, user id and picked file paths go to submitReport; the
				// reply goes to terminationTask.
				mHttpHandler = serv.submitReport(mCtx, params, paths, terminationTask);
			}
		});
	}

	/** 数据提交后的返回对象 */
	private TerminationTask<String> terminationTask = new TerminationTask<String>() {
		@Override
		public void onTermination(boolean isSuccess, DataResult<String> data) {
			if (isSuccess) {
				// Passes the same fruit on, and finish removes this screen so Back does not return
				// to it.
				startActivity(new Intent(mCtx, ReportResultActivity.class).putExtra("fruit", mFruit));
				finish();
			}
			else {
				// The empty-string concatenation shows a null result as the text "null".
				makeToastContent(""+data.getDataResult());
			}
		}
	};

	/**
	 * 初始化添加按钮一些规则
	 */
	private void initAddImg() {
		// Three states: no rows finishes the activity; five or more hides the add button;
		// otherwise the add button is relabelled. Submit is shown whenever at least one row
		// exists.
		if (imgGroup.getChildCount() == 0) {
			add_img.setText("+ 添加图片");
			submit_report.setVisibility(View.GONE);
			makeToastContent("跳出Activity");
			finish();
		} else if (imgGroup.getChildCount() >= 5) {
			add_img.setVisibility(View.GONE);
			submit_report.setVisibility(View.VISIBLE);
		} else {
			add_img.setText("+ 继续添加图片");
			submit_report.setVisibility(View.VISIBLE);
		}
	}

	private void goGallery() {
		// Asks for any openable image via ACTION_GET_CONTENT; setAction repeats the action already
		// given.
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(galleryIntent, IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, requestCode + " " + resultCode);
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// A cancelled pick brings no data and is ignored.
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				String path = getPathByUri(uri);
				// Path or decode failures stop before anything is added, so paths and imgGroup
				// stay in step.
				if (path == null) {
					break;
				}
				Bitmap b = getimage(path);
				if (b == null) {
					break;
				}
				// The path and the row are added before initAddImg, which reads the new child
				// count.
				paths.add(path);
				imgGroup.addView(addPic(b));
				initAddImg();
			}
			break;
		}
	}

	/**
	 * 解析图片的路径
	 * 
	 * @param uri
	 * @return
	 */
	private String getPathByUri(Uri uri) {
		// 通过ContentProvider的方式获取及选择的图片的路径
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// Asks the provider for the MediaStore DATA column; a null cursor, no row or a missing
		// column all yield null.
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		String picturePath = null;
		if (cursor.moveToFirst()) {// 将游标移动的第一条数据（注：游标默认是在第一条数据之前的，即等于-1）
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (columnIndex >= 0) {
				picturePath = cursor.getString(columnIndex);
			}
		}
		// Closed on every path that obtained a cursor, before the path is returned.
		cursor.close();
		return picturePath;
	}

	/**
	 * 添加图片及说明到容器中
	 * 
	 * @param bitmap
	 * @return
	 */
	private View addPic(Bitmap bitmap) {
		View v = LayoutInflater.from(mCtx).inflate(R.layout.item_report_img,
				null);
		// The caption is registered only when a bitmap exists; onActivityResult never passes null.
		if (bitmap != null) {
			ImageView img = (ImageView) v
					.findViewById(R.id.user_sel_report_img);
			img.setImageBitmap(bitmap);
			EditText text = (EditText) v.findViewById(R.id.report_img_text);
			texts.put(UUID.randomUUID().toString(), text);
		}
		return v;
	}

	private Bitmap getimage(String srcPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scales uniformly to 339dp wide, e.g. 339dp is 1017px at density 3, so a 2000px-wide
		// photo is scaled by about 0.51 in both directions.
		int w = DensityUtil.dip2px(mCtx, 339);
		float scaleWidht = ((float) w / width);
		matrix.postScale(scaleWidht, scaleWidht);
		Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newbitmap;
	}

	@Override
	protected Server configServ() {
		// Supplies the LeaderServ whose submitReport call is used on submit.
		return new LeaderServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "试吃报告";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}
}
