/*
 * Searches for places by name within a city using the Baidu map POI search and returns the tapped
 * result to the caller. The city and an optional starting zone name come from the intent. Each
 * edit of the name field starts a city search, and results arrive asynchronously in the POI
 * listener, which replaces the list's data. Tapping a row sets a result intent with latitude,
 * longitude and name and closes the screen. The PoiSearch created in initEvent is destroyed in
 * onDestroy.
 */
package com.fenvalin.activity.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.httpEry.Server;

import java.util.List;

/**
 * Desc     通过百度地图接口搜索附近小区
 */
public class BaiduLocationActivity extends BaseActionBarActivity{

    private ListView            location_list;
    private EditText            location_name;//小区名输入框
    
    private LocationAdapter     adapter;

    private PoiSearch                           poiSearch;

    /**
     * The city name comes from the intent and defaults to 北京市; startQuery later shortens it in
     * place at 市.
     */
    private String city;
    /**
     * Optional starting search text, placed into the field before the text watcher exists.
     */
    private String zone;
    
    
    /**
     *当Activity被初次创建的时候会调用此方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The map SDK is initialized with the application context before the layout is inflated
        // and before PoiSearch is created.
        SDKInitializer.initialize(getApplicationContext());
        
        city = getIntent().getStringExtra("city");
        zone = getIntent().getStringExtra("zone");
        
        if (RegUtils.CheckStringToNull(city)) {
			city = "北京市";
		}
        
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_baidu_location, null));
        
        initView();
        // initData runs before initEvent, so putting zone into the field does not start a search;
        // the user must edit the text first.
        initData();
        initEvent();
    }

    private void initView() {

    	location_list = (ListView) findViewById(R.id.location_list);
    	location_name = (EditText) findViewById(R.id.search_add_byname);
    	
    	
    }

    private void initData() {
    	
    	adapter = new LocationAdapter(this);
    	location_list.setAdapter(adapter);
    	
    	if (!RegUtils.CheckStringToNull(zone)) {
    		location_name.setText(zone);
    	}
    }

    private void initEvent() {
    	
    	location_name.setOnEditorActionListener(new TextView.OnEditorActionListener(){

    	    @Override
    	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	       // Pressing search on an empty field shows a hint. The key is consumed either way,
    	       // because searches are started by text changes and not by this action.
    	       if(actionId == EditorInfo.IME_ACTION_SEARCH){
    	    	   if (RegUtils.CheckStringToNull(location_name.getText().toString())) {
    	    		   Toast.makeText(mCtx, "输入小区或单位名", Toast.LENGTH_SHORT).show();
    	    	   }
    	    	   return true;
    	       }
    	       return false;
    	    }
    	});
    	
    	location_name.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each change runs a new search for the trimmed text. Clearing the field shows the
				// hint and leaves the old results in the list.
				if (RegUtils.CheckStringToNull(location_name.getText().toString())) {
		    		   Toast.makeText(mCtx, "输入小区或单位名", Toast.LENGTH_SHORT).show();
		    	    	   
				} else{
	    		   startQuery(location_name.getText().toString().trim());
				}
				 
			}
		});
    	
    	// Created after the watcher is attached; no text change can happen in between, so the
    	// watcher never reaches a null poiSearch.
    	poiSearch = PoiSearch.newInstance();
    	
    	poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
    	    @Override
    	    public void onGetPoiResult(PoiResult result) {
    	        //获取POI检索结果
    	    	if (result == null
    	                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
    	            return;
    	        }
    	        if (result.error == SearchResult.ERRORNO.NO_ERROR){
    	            List<PoiInfo> data = result.getAllPoi();
    	            adapter.setData(data);
    	            
    	        }
    	        
    		}
    		
    		@Override
    		public void onGetPoiDetailResult(PoiDetailResult arg0) {
    			
    		}
    	});
    }
    
    private void startQuery(String content) {
    	
    	PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
    	// The city field is cut in place to the text before its first 市, so 北京市 becomes 北京; later
    	// calls find no 市 and keep it as it is.
    	if (!RegUtils.CheckStringToNull(city)) {
			if (city.contains("市")) {
				city = city.substring(0, city.indexOf("市"));
			}
		}
    	citySearchOption.city(city);
    	citySearchOption.keyword(content);
    	
		poiSearch.searchInCity(citySearchOption);
		
	}

    @Override
    protected Server configServ() {
        return null;
    }

    @Override
    protected CharSequence configActionBar() {
        return city;
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    	
    	// Releases the search object; it is non-null because initEvent runs in onCreate.
    	poiSearch.destroy();
    }
    
    class LocationAdapter extends XiandaBaseAdapter<PoiInfo> {

        public LocationAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // A new row inflates item_zone and stores its holder in the tag, and a recycled row
            // reads the holder back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BaiduLocationActivity.this.mCtx).inflate(R.layout.item_zone, viewGroup, false);

                viewHolder.zoneName = (TextView) convertView.findViewById(R.id.zone_name);
                viewHolder.zoneAdd = (TextView) convertView.findViewById(R.id.zone_add);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            final PoiInfo p = (PoiInfo) getItem(i);

            viewHolder.zoneName.setText(p.name);
            
            String add = p.address;
            
            viewHolder.zoneAdd.setText(add);
            // The listener is set on every bind, so a recycled row always refers to its current
            // PoiInfo.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	Intent data = new Intent(BaiduLocationActivity.this,GroupCreatorActivity.class);
                	// Coordinates are passed as strings. The intent names GroupCreatorActivity but
                	// is only used as result data, returned under code 26994 before the screen
                	// finishes.
                	data.putExtra("lat", p.location.latitude+"");
                	data.putExtra("lng", p.location.longitude+"");
                	data.putExtra("name", p.name);
                	
                    ((BaiduLocationActivity) BaiduLocationActivity.this.mCtx).setResult(26994, data);
                    
                    finish();
                }
            });

            return convertView;
        }

        class ViewHolder {

            TextView zoneName;
            TextView zoneAdd;

        }
    }

}
