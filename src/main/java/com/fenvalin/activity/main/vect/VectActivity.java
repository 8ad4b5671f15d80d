/*
 * Guide screen built in code: a ViewPager made the whole content view and filled with four guide
 * fragments through FragmentAdapter. The order of steps matters: the pager gets an id, the adapter
 * receives the pages, the pending fragment transactions run, and only then is the adapter
 * attached. configServ returns null, so this screen configures no Server.
 */
package com.fenvalin.activity.main.vect;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvalin.BaseActivity;
import com.fenvalin.adapter.FragmentAdapter;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的新手指引，最后一页的按钮进入主界面
 */
public class VectActivity extends BaseActivity {

	private ViewPager viewPager;
	private FragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = new ViewPager(mCtx);
		// FragmentAdapter 按容器 id 添加页面
		viewPager.setId(View.generateViewId());
		setContentView(viewPager);

		// List order is page order, so VectorFragment4 is the last page.
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new VectorFragment1());
		pages.add(new VectorFragment2());
		pages.add(new VectorFragment3());
		pages.add(new VectorFragment4());

		adapter = new FragmentAdapter(mCtx, getFragmentManager(), viewPager);
		adapter.setData(pages);
		// 页面先全部添加，instantiateItem 再按 tag 找到它们
		getFragmentManager().executePendingTransactions();
		viewPager.setAdapter(adapter);
	}

	@Override
	protected Server configServ() {
		return null;
	}
}
