/*
 * Runs a fruit search screen: typing a keyword queries fruits for the current group and switches
 * between a guide panel (hot words plus saved history), a result list and a no-result panel.
 * Search history is kept as one '#'-joined string in the "search" preferences file, and is copied
 * into the result list and the history adapter. A local broadcast receiver refreshes the cart
 * badge or closes the screen. The onCreate order matters: views are bound first, then adapters,
 * history and badge, then the receiver, the listeners and the hot-word request.
 */
package com.fenvalin.activity.tab.category.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.BaseActivity;
import com.fenvalin.Factory.IntentUtils;
import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.DensityUtil;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.tab.category.CGServ;
import com.fenvalin.activity.tab.category.adapter.CGFruitAdapter;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.exception.XiandaBusinessException;
import com.fenvalin.httpEry.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategorySearchActivity extends BaseActivity implements CallBackHandleInterface<Fruit> {

	/**
	 * Preference key holding the whole history string; saving "apple" then "pear" from an empty
	 * store leaves "#apple#pear".
	 */
	private static final String SEARCH_SHARE_KEY = "com.fenvalin.activity.tab.category.search.CategorySearchActivity";
	private ListView search_furits;
	private View search_back;
	private TextView recommend_fruit_one;
	private TextView recommend_fruit_two;
	private TextView recommend_fruit_three;
	private EditText search_keyword;
	private LinearLayout search_guide_root;
	private LinearLayout search_no_result;

	// cart num
	private TextView category_car_num;
	private View category_cart_img;

	private CGFruitAdapter adapter;

	private ListView search_history;
	private TextView delete_history;
	private SearchHistoryAdapter historyAdapter;

	/**
	 * Keywords currently shown in the history list; refilled by initHistoryData and emptied by
	 * both delete actions before storage is cleared.
	 */
	List<String> result = new ArrayList<String>();
	private SharedPreferences share;
	SharedPreferences.Editor editor;
	private TextView footer;
	private TextView search_his_title;

	private View search_clear;

	/**
	 * Registered in initBoard and unregistered in onDestroy; reacts only to the two actions added
	 * to the filter there.
	 */
	private BroadcastReceiver categoryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = RegUtils.handleNull(intent.getAction());

			if (getResources().getString(R.string.tab_cart_note).equals(action)) {
				setCartNum();
			}
			if ("destroy".equals(action)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initBoard();
		initEvent();
		initThread();
	}

	private void initView() {
		setContentView(R.layout.activity_category_search);
		search_back = findViewById(R.id.search_back);
		category_car_num = (TextView) findViewById(R.id.category_car_num);
		recommend_fruit_one = (TextView) findViewById(R.id.recommend_fruit_one);
		recommend_fruit_two = (TextView) findViewById(R.id.recommend_fruit_two);
		recommend_fruit_three = (TextView) findViewById(R.id.recommend_fruit_three);
		delete_history = (TextView) findViewById(R.id.delete_history);

		search_history = (ListView) findViewById(R.id.search_history);
		search_back = findViewById(R.id.search_back);
		search_furits = (ListView) findViewById(R.id.search_furits);
		search_keyword = (EditText) findViewById(R.id.search_keyword);

		search_guide_root = (LinearLayout) findViewById(R.id.search_guide_root);
		search_no_result = (LinearLayout) findViewById(R.id.search_no_result);

		search_his_title = (TextView) findViewById(R.id.search_his_title);

		search_back = findViewById(R.id.search_back);
		category_cart_img = findViewById(R.id.category_cart_img);

		search_clear = findViewById(R.id.search_clear);
	}

	/**
	 * Must run after initView because it attaches adapters to the bound lists; the footer is added
	 * before history is read so that initHistoryData can remove it again when nothing is stored.
	 */
	private void initData() {

		adapter = new CGFruitAdapter(mCtx, mImageLoader, this, false);
		search_furits.setAdapter(adapter);

		initFooterView();

		historyAdapter = new SearchHistoryAdapter(mCtx);
		search_history.setAdapter(historyAdapter);

		initHistoryData();

		setCartNum();

		guideView();
	}

	/**
	 * Adds the delete-history footer and shows the history title only while the list has no
	 * footer, so the call after each save cannot stack footers; the footer view is built once and
	 * reused after later removals.
	 */
	private void initFooterView() {
		if (search_history.getFooterViewsCount() <= 0) {
			if (footer != null) {
				search_history.addFooterView(footer);
				search_his_title.setVisibility(View.VISIBLE);
			} else {
				footer = new TextView(mCtx);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mCtx,
								43));
				footer.setBackgroundColor(Color.WHITE);
				footer.setLayoutParams(params);
				footer.setGravity(Gravity.CENTER);
				footer.setText("删除历史记录");
				footer.setTextColor(Color.parseColor("#a6a3a1"));
				footer.setTextSize(14);
				footer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Empties the visible list first, then clearHistory wipes storage and
						// hides the footer and title.
						result.clear();
						historyAdapter.setData(result);
						clearHistory();
					}
				});

				search_his_title.setVisibility(View.VISIBLE);
				search_history.addFooterView(footer);
			}
		}
	}

	private void initBoard() {
		IntentFilter categoryFilter = new IntentFilter();
		categoryFilter.addAction(getResources().getString(
				R.string.tab_cart_note));
		categoryFilter.addAction("destroy");
		LocalBroadcastManager.getInstance(mCtx).registerReceiver(
				categoryReceiver, categoryFilter);
	}

	/**
	 * The badge shows the total quantity across cart entries, not the number of distinct fruits:
	 * entries with 2 and 3 give "5". A null or empty cart hides the badge and resets it to "0".
	 */
	private void setCartNum() {
		HashMap<Fruit, Integer> carts = XiandaApplication.getCar();

		if (category_car_num != null) {
			if (carts == null || carts.size() <= 0) {
				category_car_num.setVisibility(View.INVISIBLE);
				category_car_num.setText("0");
			} else {
				Iterator<Map.Entry<Fruit, Integer>> it = carts.entrySet()
						.iterator();
				int count = 0;
				while (it.hasNext()) {
					Map.Entry<Fruit, Integer> entry = (Map.Entry<Fruit, Integer>) it
							.next();
					count += entry.getValue();
				}

				category_car_num.setVisibility(View.VISIBLE);
				category_car_num.setText("" + count);
			}
		}
	}

	/**
	 * Rebuilds result from storage by splitting on '#' and dropping pieces that
	 * RegUtils.CheckStringToNull flags, such as the empty first piece of "#apple#pear". With no
	 * stored key, the footer and title are hidden instead.
	 */
	private void initHistoryData() {
		result.clear();
		share = getSharedPreferences("search", Context.MODE_PRIVATE);
		if (share.contains(SEARCH_SHARE_KEY)) {
			String[] historys = share.getString(SEARCH_SHARE_KEY, "").split("#");
			for (int i = 0; i < historys.length; i++) {
				if (!RegUtils.CheckStringToNull(historys[i])) {
					result.add(historys[i]);
				}
			}

			historyAdapter.setData(result);
		} else {
			search_history.removeFooterView(footer);
			search_his_title.setVisibility(View.GONE);
		}

	}

	private void initEvent() {
		search_keyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					// Returning false leaves the keyboard action to default handling; searches
					// start from the TextWatcher, not from here.
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						return false;
					}
				});

		search_keyword.addTextChangedListener(new TextWatcher() {

			// Each edit re-checks the field: blank text returns to the guide view with history
			// reloaded, and any other text sends searchFruits the full field text, so every
			// keystroke issues a request.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (RegUtils.CheckStringToNull(search_keyword.getText()
						.toString())) {
					initHistoryData();
					guideView();
					search_clear.setVisibility(View.GONE);
				} else {
					searchFruits(search_keyword.getText().toString());
					search_clear.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			// Repeats the blank check once the edit is applied, keeping the clear button in step
			// with the field.
			@Override
			public void afterTextChanged(Editable text) {
				if (RegUtils.CheckStringToNull(text.toString())) {
					initHistoryData();
					guideView();
					search_clear.setVisibility(View.GONE);
				} else {
					search_clear.setVisibility(View.VISIBLE);
				}

			}
		});

		search_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text also fires the TextWatcher's blank branch; the calls below
				// repeat that reset.
				search_keyword.setText("");
				initHistoryData();
				guideView();
			}
		});

		search_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		category_cart_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the search screen and asks, by local broadcast, for the cart tab to be
				// shown.
				finish();
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(
						new Intent(getResources().getString(
								R.string.tab_cart_fragment)));
			}
		});

		delete_history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				result.clear();
				historyAdapter.setData(result);
				clearHistory();
			}
		});
	}

	/**
	 * Click handler for hot words and history rows that searches a fixed keyword; a keyword that
	 * CheckStringToNull flags is ignored.
	 */
	class SearchListener implements OnClickListener {

		private String mKeyword;

		public SearchListener(String keyword) {
			this.mKeyword = keyword;
		}

		@Override
		public void onClick(View v) {
			if (!RegUtils.CheckStringToNull(mKeyword)) {
				Log.i("TAG", "historykeyword:" + mKeyword);
				searchFruits(mKeyword);
				saveSearchHistory(mKeyword);
				// The field is filled after the query starts so it matches the keyword when the
				// reply arrives, letting the stale-reply check in searchFruits accept it; setText
				// also fires the TextWatcher.
				search_keyword.setText(mKeyword);
			}
		}
	}

	/**
	 * Appends '#'+keyword to the stored string unless an exact match is already stored, in which
	 * case it returns before writing or touching the footer; from an empty store, saving "apple"
	 * writes "#apple".
	 */
	private void saveSearchHistory(String keyword) {
		share = getSharedPreferences("search", Context.MODE_PRIVATE);
		editor = share.edit();
		String history = "";
		if (share.contains(SEARCH_SHARE_KEY)) {
			history = share.getString(SEARCH_SHARE_KEY, "");
		}

		String[] result = history.split("#");
		for (int i = 0; i < result.length; i++) {
			if (result[i].equals(keyword)) {
				return;
			}
		}

		history += "#" + keyword;
		editor.putString(SEARCH_SHARE_KEY, history);
		editor.commit();

		initFooterView();
	}

	/**
	 * editor.clear() removes every key in the "search" preferences file, not only
	 * SEARCH_SHARE_KEY.
	 */
	private void clearHistory() {
		share = getSharedPreferences("search", Context.MODE_PRIVATE);
		editor = share.edit();
		editor.clear();
		editor.commit();

		search_history.removeFooterView(footer);
		search_his_title.setVisibility(View.GONE);
	}

	class SearchHistoryAdapter extends XiandaBaseAdapter<String> {

		public SearchHistoryAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_search_history, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.history_keyword = (TextView) convertView
						.findViewById(R.id.history_keyword);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String item = (String) getItem(position);
			viewHolder.history_keyword.setText(item);
			((View) viewHolder.history_keyword.getParent())
					.setOnClickListener(new SearchListener(item));
			return convertView;
		}

		class ViewHolder {
			TextView history_keyword;
		}
	}

	/**
	 * Requests hot words for the current city code.
	 */
	private void initThread() {
		mHttpHandler = serv.queryHotFruit(mCtx, XiandaApplication.getCity()
				.getCitycd(), new TerminationTask<List<String>>() {

			@Override
			public void onTermination(boolean isSuccess,
					DataResult<List<String>> data) {
				// A null reply changes nothing, and with fewer than three words the slots keep
				// their layout text and get no listeners.
				if (data != null) {
					final List<String> hotwords = data.getDataResult();

					// three recommend slots are filled from the first hot words
					if (hotwords.size() >= 3) {
						recommend_fruit_one.setText(hotwords.get(0));
						recommend_fruit_two.setText(hotwords.get(1));
						recommend_fruit_three.setText(hotwords.get(2));

						// Each listener captures the text just set, so a click searches the word
						// shown in that slot.
						recommend_fruit_one.setOnClickListener(new SearchListener(
								recommend_fruit_one.getText().toString()));
						recommend_fruit_two.setOnClickListener(new SearchListener(
								recommend_fruit_two.getText().toString()));
						recommend_fruit_three.setOnClickListener(new SearchListener(
								recommend_fruit_three.getText().toString()));
					}
				}
			}
		});
	}

	/**
	 * Queries fruits by keyword within the current group; each call replaces mHttpHandler with the
	 * newest request. Failed requests are ignored, and a successful one with null data shows a
	 * parse-error toast.
	 */
	private void searchFruits(final String keyword) {
		mHttpHandler = serv.queryFruitByKeyword(mCtx, XiandaApplication
				.getGroup().getGroupcd(), keyword,
				new TerminationTask<List<Fruit>>() {

					@Override
					public void onTermination(boolean isSuccess,
							DataResult<List<Fruit>> data) {
						// A reply for a keyword no longer in the field is stale.
						if (isSuccess && keyword.equals(search_keyword.getText().toString())) {
							if (data == null) {
								makeToastContent("解析错误");

							} else {
								List<Fruit> result = data.getDataResult();

								// Only keywords returning at least one fruit are saved, so history
								// holds hits only.
								if (result.size() != 0) {
									saveSearchHistory(keyword);
								}

								// An empty list shows a toast and the no-result panel while the
								// list adapter keeps its previous data.
								if (result.size() == 0) {
									makeToastContent("没有找到数据");
									noResultView();
								} else {
									adapter.setData(result);
									resultView();
								}
							}
						}
					}
				});
	}

	/**
	 * noResultView, guideView and resultView each show exactly one of the three panels and hide
	 * the other two.
	 */
	private void noResultView() {
		search_no_result.setVisibility(View.VISIBLE);
		search_furits.setVisibility(View.GONE);
		search_guide_root.setVisibility(View.GONE);
	}

	private void guideView() {
		search_no_result.setVisibility(View.GONE);
		search_furits.setVisibility(View.GONE);
		search_guide_root.setVisibility(View.VISIBLE);
	}

	private void resultView() {
		search_no_result.setVisibility(View.GONE);
		search_furits.setVisibility(View.VISIBLE);
		search_guide_root.setVisibility(View.GONE);
	}

	@Override
	protected Server configServ() {
		return new CGServ();
	}

	private void goBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(mCtx).unregisterReceiver(categoryReceiver);
		super.onDestroy();
	}

	/**
	 * Opens the detail screen for the tapped fruit; always returns null.
	 */
	@Override
	public Fruit callBack(Fruit t) {
		new IntentUtils().GoFruitDetail(mCtx, t);
		return null;
	}

	/**
	 * Adds a copy of the fruit to the cart, never the passed instance. The position argument
	 * carries a buy-way code: 1000 sets leader buy, 1001 free buy, anything else keeps the copied
	 * buy way. A null fruit is ignored, and without a group holding a non-blank code a toast
	 * refuses the purchase. Always returns 0.
	 */
	@Override
	public int callBack(Fruit t, int position) {
		if (t != null) {
			Group mGroup = XiandaApplication.getGroup();
			if (mGroup != null && !RegUtils.CheckStringToNull(mGroup.getGroupcd())) {

				Fruit mFruit = new Fruit();
				mFruit.clone(t, true);

				try {
					switch (position) {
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
				} finally {
					// Runs whether addCar succeeded or threw XiandaBusinessException.
					XiandaApplication.checkCarSize();
				}
			} else {
				Toast.makeText(mCtx, "当前无法购买该商品", Toast.LENGTH_SHORT).show();
			}
		}
		return 0;
	}

}
