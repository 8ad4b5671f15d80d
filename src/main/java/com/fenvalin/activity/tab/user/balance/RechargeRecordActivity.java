/*
 * Lists the current user's recharge records in a pull-to-refresh list. onCreate attaches
 * RecordAdapter and the refresh listener, then initThread asks BalanceServ for the records. Each
 * pull repeats the same request. Every answer first ends the refresh animation, then hands the
 * list to adapter.setData only when the call succeeded with a non-empty list.
 */
package com.fenvalin.activity.tab.user.balance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.XiandaApplication;
import com.fenvalin.adapter.XiandaBaseAdapter;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.RechargeRecord;
import com.fenvalin.httpEry.Server;

import java.util.List;

/***
 * 充值记录
 * 
 */
public class RechargeRecordActivity extends BaseActionBarActivity{
	private PullToRefreshListView recharge_record;
	private RecordAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		recharge_record = (PullToRefreshListView) findViewById(R.id.recharge_record);
		adapter = new RecordAdapter(mCtx);
		recharge_record.setAdapter(adapter);
		recharge_record.setOnRefreshListener(refresh);
		initThread();
	}
	private void initThread() {
		// Each call, including one from a refresh, stores its new request handle in mHttpHandler.
		mHttpHandler = serv.queryRechargeRecord(mCtx, XiandaApplication.getUser_2().getId(), new TerminationTask<List<RechargeRecord>>(){
			@Override
			public void onTermination(boolean isSuccess,DataResult<List<RechargeRecord>> data) {
				// Called before the success check so the pull indicator stops on every outcome,
				// failures included.
				recharge_record.onRefreshComplete();
				if (isSuccess){
					List<RechargeRecord> list = data.getDataResult();
					// A null or empty list returns before setData, so rows already on screen stay
					// as they were.
					if(list ==null || list.size()==0){ return; }
					adapter.setData(list);
				}
			}
		});
	}
	@Override
	protected Server configServ() {
		return new BalanceServ();
	}

	@Override
	protected CharSequence configActionBar() {
		return "充值记录";
	}

	@Override
	protected View configActionBarRightView() {
		return null;
	}
	class RecordAdapter extends XiandaBaseAdapter<RechargeRecord>{
		public RecordAdapter(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new ViewHolder();
				// Rows are recycled through the ViewHolder stored in the tag, so the inflate and
				// lookups run once per row view.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_record, parent, false);
				viewHolder.recharge_date = (TextView) convertView.findViewById(R.id.recharge_date);
				viewHolder.recharge_hint = (TextView) convertView.findViewById(R.id.recharge_hint);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			RechargeRecord item = this.getItem(position);
			// Shows createtime as the server sent it, unformatted; the hint shows the record's
			// balance field followed by 元.
			viewHolder.recharge_date.setText(item.getCreatetime());
			viewHolder.recharge_hint.setText("成功充值"+item.getBalance()+"元");
			return convertView;
		}
		class ViewHolder{
			TextView recharge_date,recharge_hint;
		}
	}
	
	/**
	 * A pull simply reruns initThread, and the completed request ends the refresh in its callback.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refresh= new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			initThread();
		}
	};
}
