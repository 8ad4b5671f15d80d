/*
 * Shows the category tab: an expandable list of top-level categories with their subcategories, and
 * a pull-to-refresh list of fruits. Pull-to-refresh or the refresh broadcast calls initThread, and
 * its result fills the category adapter and triggers achiFruit for a group's fruits. Clicks on a
 * group or a child load that group's fruits the same way. Category and fruit requests share one
 * mHttpHandler field, and achiFruit cancels whatever that field holds before sending. Callbacks
 * from CGFruitAdapter either add a fruit to the cart or open its detail page.
 */
package com.fenvalin.activity.tab.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.Utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvalin.BaseFragment;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.leader.CitiesActivity;
import com.fenvalin.activity.tab.category.adapter.CGFruitAdapter;
import com.fenvalin.activity.tab.category.adapter.CateGoryAdapter;
import com.fenvalin.activity.tab.category.search.CategorySearchActivity;
import com.fenvalin.bean.CateGory;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.httpEry.Server;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CateGoryFragment extends BaseFragment implements CallBackHandleInterface<Fruit>{
	private LinearLayout seach_line,include_ll;	
	private RelativeLayout category_titlebar;
	private TextView null_title,hint_search_text,search_group_btn;
	private PullToRefreshListView xlist;
	private ExpandableListView group_list;
	/**
	 * Holds the id of a top-level category requested through the tab_category_fragment broadcast;
	 * it is reset to "" after each lookup.
	 */
	private String categorySelectId = "";
	/**
	 * Holds the last category map received; it stays null until the first successful load, and the
	 * broadcast lookup is skipped while it is null.
	 */
	private Map<CateGory, List<CateGory>> result;
	/**用于记录当前选中的父串所对应的商品组*/
	private int tag;
	
	/**广播监听,切换到指定分类或刷新分类页时通知*/
	private BroadcastReceiver categoryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = RegUtils.handleNull(intent.getAction());
			// Switch-to-category action: clears the fruit list, then looks up the requested id
			// among the loaded top-level categories.
			if(getResources().getString(R.string.tab_category_fragment).equals(action)){
				if(cgAdapter != null){
					cgAdapter.cleardata();
				}
				cgAdapter.notifyDataSetChanged();
				categorySelectId = intent.getStringExtra("id");
				if(!RegUtils.CheckStringToNull(categorySelectId) && result != null){
					// index counts map entries in iteration order and is used directly as the
					// adapter group position. A match loads that group's fruits and selects its
					// first child (0).
					int index = 0;
					for(Map.Entry<CateGory, List<CateGory>> entry : result.entrySet()){
						LogUtils.d(TAG,categorySelectId + "," + entry.getKey().getId());
						if(categorySelectId.equals(entry.getKey().getId())){
							CateGory cg = adapter.getGroup(index);
							String parentName = RegUtils.handleNull(cg.getId());
							achiFruit(parentName);
							adapter.setChildSelected(index , 0);
							adapter.notifyDataSetChanged();
							break;
						}
						index++;
					}
					categorySelectId = "";
				}
			}else if(getResources().getString(R.string.tab_category_fragment_refresh).equals(action)){
				group_list.setVisibility(View.VISIBLE);
				xlist.setVisibility(View.VISIBLE);
				seach_line.setVisibility(View.VISIBLE);
				category_titlebar.setVisibility(View.VISIBLE);
				include_ll.setVisibility(View.GONE);
				initData();
				initThread();
			}
		}
	};
	
	/**
	 * Registers both actions with the local broadcast manager; onDestroy unregisters the same
	 * receiver.
	 */
	private void regCategoryReceiver(){
		IntentFilter tabFilter = new IntentFilter();
		tabFilter.addAction(getResources().getString(R.string.tab_category_fragment));
		tabFilter.addAction(getResources().getString(R.string.tab_category_fragment_refresh));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(categoryReceiver, tabFilter);
	}
	
	/**
	 * Handles the category list result. It stops the refresh spinner whatever the outcome, and on
	 * success it stores the map and fills the group adapter.
	 */
	private TerminationTask<Map<CateGory, List<CateGory>>> termination = new TerminationTask<Map<CateGory, List<CateGory>>>() {
		@Override
		public void onTermination(boolean isSuccess,DataResult<Map<CateGory, List<CateGory>>> data) {
			xlist.onRefreshComplete();
			if(isSuccess && data.getmStat() == DataResult.DataStatus.DTD_SUCCESS){
				result = data.getDataResult();
				adapter.setData(result);
				// The loop variable named tag shadows the int field only inside the loop. Because
				// of the break, the loop just loads fruits for the first top-level category.
				for(Iterator<CateGory> tag = result.keySet().iterator() ; tag.hasNext() ; ){
					String parentName = RegUtils.handleNull(tag.next().getId());
					achiFruit(parentName);
					break;
				}
				// Outside the loop, tag is the field: the last clicked group, 0 by default. Its
				// fruits are requested and its first child is marked selected. Because achiFruit
				// cancels the held request, this call replaces the fruit load just started for the
				// first category.
				if(adapter.getGroup(tag) != null){
					CateGory cg = adapter.getGroup(tag);
					String parentName = RegUtils.handleNull(cg.getId());
					achiFruit(parentName);
					adapter.setChildSelected(tag, 0);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Fills the fruit list only on success. CateGoryFruitTask reports an empty list as failure, so
	 * in that case the list keeps whatever it showed.
	 */
	private TerminationTask<List<Fruit>> fruitTernation = new TerminationTask<List<Fruit>>() {

		@Override
		public void onTermination(boolean isSuccess,
				DataResult<List<Fruit>> data) {
			if(isSuccess && DataResult.DataStatus.DTD_SUCCESS == data.getmStat()){
				List<Fruit> result = data.getDataResult();
				cgAdapter.setData(result);
			}
		}
		
	};
	
	private CateGoryAdapter adapter = null;
	private CGFruitAdapter cgAdapter = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with mContext and a null parent, so layout params from the container are not
		// applied to the root view.
		return LayoutInflater.from(mContext).inflate(R.layout.fragment_category, null);
	}
	@Override
	protected Server configServ() {
		return new CGServ();
	}
	
	private void initData(){
		// initData replaces both adapters each time it runs, so a refresh broadcast starts from
		// empty lists.
		adapter = new CateGoryAdapter(mContext, group_list);
		adapter.cleardata();
		group_list.setAdapter(adapter);
		cgAdapter = new CGFruitAdapter(mContext, mImageLoader, this,true);
		xlist.setAdapter(cgAdapter);
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> onrefresh = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-to-refresh reloads the category list; the fruit list is reloaded when that
			// result arrives.
			initThread();
		}
	};
	
	/**
	 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before the int cast: at
	 * density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
	 */
	public static int dip2px(Context context, double d){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (d * scale + 0.5);
	}
	
	/**
	 * Inverse of dip2px with the same rounding: 45 px at density 1.5 gives 30 + 0.5, which
	 * truncates to 30 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		regCategoryReceiver();
		initView(view);
		// With no group code, the placeholder stays visible and the category views are hidden. The
		// button opens the city selector with code DTD_GROUPLIST, which goes on to the group list.
		if(XiandaApplication.getGroup().getGroupcd() == null){
			null_title.setVisibility(View.VISIBLE);
			null_title.setText("分类");
			group_list.setVisibility(View.INVISIBLE);
			xlist.setVisibility(View.INVISIBLE);
			seach_line.setVisibility(View.INVISIBLE);
			category_titlebar.setVisibility(View.INVISIBLE);
			search_group_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					new IntentUtils().GoCitySelector(mContext, CitiesActivity.DTD_GROUPLIST, null);
				}
			});
		}else{
			include_ll.setVisibility(View.GONE);
		}
		// initData runs in both branches, but this method sends no request itself. Category data
		// arrives through initThread, from the refresh broadcast or pull-to-refresh.
		initData();
	}
	
	private void initView(View rootView){
		null_title = (TextView)rootView.findViewById(R.id.null_title);
		hint_search_text = (TextView)rootView.findViewById(R.id.hint_search_text);
		search_group_btn = (TextView)rootView.findViewById(R.id.search_group_btn);
		group_list = (ExpandableListView) rootView.findViewById(R.id.category_group);
		category_titlebar = (RelativeLayout) rootView.findViewById(R.id.category_titlebar);
		group_list.setOnGroupClickListener(onGroupClickListener);
		group_list.setOnChildClickListener(onChildClickListener);
		seach_line = (LinearLayout)rootView.findViewById(R.id.seach_line);
		include_ll = (LinearLayout) rootView.findViewById(R.id.include_ll);
		xlist = (PullToRefreshListView) rootView.findViewById(R.id.category_list);
		xlist.setOnRefreshListener(onrefresh);
		// PULL_FROM_START allows refresh only by pulling down from the top of the list.
		xlist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		seach_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, CategorySearchActivity.class));
			}
		});
	}
	
	/**
	 * Requests categories for the current application group. The handler is stored in
	 * mHttpHandler, where a later achiFruit call would cancel it.
	 */
	private void initThread(){
		mHttpHandler = serv.achiCateGoryFruit(mContext,
				XiandaApplication.getGroup().getGroupcd(),
				termination);
	}
	
	/**
	 * Cancels the held request, whether category or fruit, before sending, so at most one request
	 * is tracked at a time. A null id sends nothing but still cancels.
	 */
	private void achiFruit(String parentId){
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		if(parentId != null)
			mHttpHandler = serv.achiFruitWithCateGory
							(mContext,parentId, fruitTernation);
	}
	
	/**点击父类回调*/
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			CateGory cg = adapter.getGroup(groupPosition);
			String parentName = RegUtils.handleNull(cg.getId());
			achiFruit(parentName);
			// -1 marks the group as selected with no child highlighted. tag remembers the group so
			// the next category load selects it again.
			adapter.setChildSelected(groupPosition , -1);
			tag = groupPosition;
			adapter.notifyDataSetChanged();
			// Returning false lets the ExpandableListView still expand or collapse the group.
			return false;
		}
	};
	
	/**点击子类回调*/
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			CateGory cg = adapter.getGroup(groupPosition);
			adapter.getChild(groupPosition, childPosition);
			// Fruits are requested by the parent group's id, not the child's, so any child of a
			// group loads the same list.
			String parentName = RegUtils.handleNull(cg.getId());
			achiFruit(parentName);
			adapter.setChildSelected(groupPosition , childPosition);
			adapter.notifyDataSetChanged();
			return false;
		}
	};
	
	@Override
	public int callBack(Fruit t, int buyway) {
		if(t != null){
			Group mGroup = XiandaApplication.getGroup();
			if(mGroup == null || RegUtils.CheckStringToNull(mGroup.getGroupcd())){
				Toast.makeText(mContext, "当前无法购买该商品", Toast.LENGTH_SHORT).show();
			}else{
				Fruit mFruit = new Fruit();
				mFruit.clone(t, true);
				try {
					switch (buyway) {
					case 1000:
						mFruit.setBuyWay("com.fenvalin.fruit.buyway.leaderbuy");
						break;
					case 1001:
						mFruit.setBuyWay("com.fenvalin.fruit.buyway.freebuy");
						break;
					default:
						break;
					}
					makeToastContent("已加入购物车");
					XiandaApplication.addCar(mFruit);
				} catch (XiandaBusinessException e) {
					e.printStackTrace();
				}finally{
					XiandaApplication.checkCarSize();
				}
			}
		}
		return 0;
	}
	@Override
	public Fruit callBack(Fruit t) {
		new IntentUtils().GoFruitDetail(mContext, t);
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(categoryReceiver);
		// Cancels whichever request mHttpHandler still holds, category or fruit.
		if(mHttpHandler != null){
			mHttpHandler.cancel();
		}
	}
}
