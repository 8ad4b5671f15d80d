/*
 * Shows a full-screen, swipeable gallery of fruit reviews. The review list (FruitAccess items) and
 * a start index arrive as intent extras. JazzyViewAdapter turns each item's image URL into an
 * ImageView page, and a page-change listener rewrites a label with the page number and that
 * review's text. The adapter registers each page with the JazzyViewPager so destroyItem can later
 * find and remove it. Tapping the root view closes the screen.
 */
package com.fenvalin.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Utils.LogUtils;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.FruitAccess;
import com.fenvalin.httpEry.Server;
import com.sydaria.jazzyviewpager.JazzyViewPager;
import com.sydaria.jazzyviewpager.OutlineContainer;

import java.util.List;

public class FruitCommentInfosActivity extends BaseActionBarActivity {

	/**
	 * Creates one full-size ImageView per review. Each page is recorded with setObjectForPosition,
	 * so destroyItem can look the view up by position instead of using the object it is passed.
	 */
	class JazzyViewAdapter extends PagerAdapter {
		private Context mContext;
		private List<FruitAccess> iv;
		private JazzyViewPager vp;

		public JazzyViewAdapter(Context context, List<FruitAccess> ivs, JazzyViewPager viewpager) {
			this.mContext = context;
			this.iv = ivs;
			this.vp = viewpager;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			ImageView img = new ImageView(mContext);
			mImageLoader.displayImage(RegUtils.handleNull(iv.get(position).getUrl()), img);
			container.addView(img, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			vp.setObjectForPosition(img, position);
			return img;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object obj) {
			container.removeView(vp.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return iv.size();
		}

		@Override
		public boolean isViewFromObject(final View view, final Object obj) {
			// When the pager wraps a page in an OutlineContainer, the ImageView is that
			// container's first child, so the comparison is made against the child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

	}

	@Override
	protected Server configServ() {
		return null;
	}

	@Override
	protected CharSequence configActionBar() {
		return "评价详情";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = LayoutInflater.from(mCtx).inflate(R.layout.activity_fruit_comment, null);
		setContentView(rootView);
		final TextView comment_info_sign = (TextView) findViewById(R.id.comment_info_sign);

		@SuppressWarnings("unchecked")
		final List<FruitAccess> commentinfos = (List<FruitAccess>) getIntent()
				.getSerializableExtra("examcommentinfos");

		// Defaults to 0 when the extra is absent; it is range-checked below before use.
		final int point = getIntent().getIntExtra("examcommentinfoposition", 0);

		JazzyViewPager pager = (JazzyViewPager) findViewById(R.id.comment_pager);

		// With no list the pager gets no adapter and shows no pages.
		if (null != commentinfos) {
			pager.setAdapter(new JazzyViewAdapter(mCtx, commentinfos, pager));
		}

		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		
		// 翻页时更新序号和评价内容
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				LogUtils.d(TAG, position + "");
				FruitAccess access = commentinfos.get(position);
				// The label is index/total, three tabs, then the review text; for example position
				// 2 of 5 reviews gives "3/5" followed by that review's content.
				if (null != access)
					comment_info_sign.setText((position + 1) + "/" + commentinfos.size() + "\t\t\t"
							+ access.getContent());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		
		
		// Only an index inside [0, size) is applied; otherwise the pager stays on the first page
		// and the label keeps its layout value. The label is set here directly because selecting
		// page 0, which is already current, does not fire onPageSelected.
		if (null != commentinfos && commentinfos.size() > point && point >= 0) {
			pager.setCurrentItem(point);
			comment_info_sign.setText((point + 1) + "/" + commentinfos.size() + "\t\t\t"
					+ commentinfos.get(point).getContent());
		}

	}

}
