/*
 * Shows the delivery dates from a ShipDateBean passed in the intent and lets the user choose a
 * date and either delivery (index 0) or pickup (index 1). The pickup row is visible only while the
 * chosen date's isData is "true"; changing to a date without it forces delivery. Confirm returns
 * the chosen type and date index. When the passed data has status "success", a ship-date request
 * starts, and its callback replaces mShipData with the response or with an empty bean on failure.
 */
package com.fenvalin.activity.suborder.shipInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Termination.TerminationTask;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.activity.suborder.OrderSubActivity;
import com.fenvalin.activity.suborder.SubOdServ;
import com.fenvalin.activity.suborder.View.ShipdateView;
import com.fenvalin.bean.DataResult;
import com.fenvalin.bean.ShipDateBean;
import com.fenvalin.httpEry.Server;

import java.util.List;

/**
 * 切换配送方式
 */
public class SwitchPsWayActivity extends BaseActionBarActivity
{
	/**
	 * Index 0 is delivery and index 1 is pickup, the same values held in psType.
	 */
	private View[]					vShip;// 送货/自提
	private TextView[]				tvShip;// 运费/自提地点
	private TextView				mTvConfirm;
	private LinearLayout			llShipDates;// 送货日期
	private LinearLayout			llShipSm;// 配送方式 送货
	private LinearLayout			llShipZt;// 配送方式 自提
	private LinearLayout			llShipZtadd;// 配送方式 自提 地点
	/**
	 * Index into shipList of the selected date; psType holds 0 or 1. Both are seeded from the
	 * intent and returned on confirm.
	 */
	private int						psTime	= 0;
	private int						psType	= 0;
	private double					fee;

	private List<ShipDateBean.DataBean>	shipList;
	private ShipDateBean				mShipData;

	@Override
	protected Server configServ()
	{
		return new SubOdServ();
	}

	@Override
	protected CharSequence configActionBar()
	{
		return "配送方式";
	}

	@Override
	protected View configActionBarRightView()
	{
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters: views are bound before listeners and data use them, and initData sets
		// mShipData before initThread reads its status.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shippsway);
		initView();
		initListener();
		initData();
		initThread();
	}

	private void initThread()
	{
		if ("success".equals(mShipData.getStatus()))
		{
			serv.getShipDate(mCtx, XiandaApplication.getGroup().getGroupcd(), XiandaApplication.getCity().getCitycd(),shipDateTermination);
		}
	}

	private void initData()
	{
		// The "shipdata" extra is required, since mShipData and its list are used without a null
		// check.
		mShipData = (ShipDateBean) getIntent().getSerializableExtra("shipdata");
		psType = getIntent().getIntExtra("type", 0);
		psTime = getIntent().getIntExtra("time", 0);
		fee = getIntent().getDoubleExtra("relfee", 0);
		setData();
	}

	private void setData()
	{
		shipList = mShipData.getData();
		for (int i = 0; i < shipList.size(); i++)
		{
			refreshView(i);
		}
		// A fee above zero is shown with the 运费：￥ prefix; zero or less shows 免运费.
		tvShip[0].setText(fee > 0 ? "运费：￥" + RegUtils.formatCoin(fee) : "免运费");
	}

	private void refreshView(final int i)
	{
		final String isData = shipList.get(i).getIsData();
		// Each row recomputes pickup visibility from the selected date psTime, so after the loop
		// the pickup rows reflect the selected date whatever the row order.
		final String currentIsData = shipList.get(psTime).getIsData();
		final ShipdateView sv = new ShipdateView(this);
		sv.setData(shipList.get(i).getData() + "   " + shipList.get(i).getWeek());
		if (i == psTime)
		{
			sv.setSelected(true);
		}
		vShip[psType].setSelected(true);
		if ("true".equals(isData))
		{
			sv.setData(shipList.get(i).getData() + "   " + shipList.get(i).getWeek() + "（送货日，支持自提）");
		}
		if ("true".equals(currentIsData))
		{
			llShipZt.setVisibility(View.VISIBLE);
			if (psType == 1)
			{
				llShipZtadd.setVisibility(View.VISIBLE);
				tvShip[1].setText(RegUtils.handleNull(XiandaApplication.getGroup().getShipaddress()));
			} else
			{
				llShipZtadd.setVisibility(View.GONE);
			}

		} else
		{
			llShipZt.setVisibility(View.GONE);
		}

		sv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Tapping the date already selected does nothing; otherwise every row is cleared
				// and only this one is selected.
				if (!sv.isSelected())
				{
					for (int j = 0; j < llShipDates.getChildCount(); j++)
					{
						llShipDates.getChildAt(j).setSelected(false);
					}
					sv.setSelected(true);
					psTime = i;
					// A pickup-capable date shows the pickup row but resets the choice to delivery
					// and hides the pickup address.
					if ("true".equals(isData))
					{
						llShipZt.setVisibility(View.VISIBLE);
						vShip[1].setSelected(false);
						psType = 0;
						llShipZtadd.setVisibility(View.GONE);
					} else
					{
						// If pickup was selected, the user is told that non-delivery days do not
						// support it before it is cleared.
						if (vShip[1].isSelected())
						{
							makeToastContent("非送货日不支持自提");
							vShip[1].setSelected(false);
							psType = 0;
						}
						llShipZtadd.setVisibility(View.GONE);
						llShipZt.setVisibility(View.GONE);
					}
					vShip[0].setSelected(true);
				}
			}
		});
		llShipDates.addView(sv);
	}

	// 切换送货自提监听
	private void initListener()
	{
		llShipSm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				psType(0);
			}
		});
		llShipZt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				psType(1);
			}
		});
		mTvConfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("type", psType);
				intent.putExtra("time", psTime);
				// The extras reuse the incoming "type"/"time" keys, and the caller matches result
				// code CODE_TIMER.
				setResult(OrderSubActivity.CODE_TIMER, intent);
				finish();
			}
		});
	}

	// 切换送货自提
	private void psType(int i)
	{
		// Re-tapping the current option is a no-op; otherwise the two indicators stay mutually
		// exclusive and psType follows the tap.
		if (!vShip[i].isSelected())
		{
			vShip[i].setSelected(true);
			if (i == 0)
			{
				vShip[1].setSelected(false);
			} else
			{
				vShip[0].setSelected(false);
			}
			psType = i;
			if (i == 1)
			{
				llShipZtadd.setVisibility(View.VISIBLE);
				tvShip[1].setText(RegUtils.handleNull(XiandaApplication.getGroup().getShipaddress()));
			} else
			{
				llShipZtadd.setVisibility(View.GONE);
			}
		}
	}

	private void initView()
	{
		llShipDates = (LinearLayout) findViewById(R.id.ll_ship_dates);
		llShipSm = (LinearLayout) findViewById(R.id.ll_ship_sm);
		llShipZt = (LinearLayout) findViewById(R.id.ll_ship_zt);
		llShipZtadd = (LinearLayout) findViewById(R.id.ll_ship_ztadd);
		vShip = new View[2];
		vShip[0] = (View) findViewById(R.id.v_ship_sm);
		vShip[1] = (View) findViewById(R.id.v_ship_zt);
		tvShip = new TextView[2];
		tvShip[0] = (TextView) findViewById(R.id.tv_ship_fee);
		tvShip[1] = (TextView) findViewById(R.id.tv_ship_ztadd);
		mTvConfirm = (TextView) findViewById(R.id.tv_ship_confirm);
	}

	/**
	 * 获取发货日期
	 */
	private TerminationTask<ShipDateBean> shipDateTermination = new TerminationTask<ShipDateBean>()
	{
		@Override
		public void onTermination(boolean isSuccess, DataResult<ShipDateBean> data)
		{
			// Only a successful call whose status is DTD_SUCCESS keeps the response; anything else
			// leaves an empty ShipDateBean.
			if (isSuccess && data.getmStat() == DataResult.DataStatus.DTD_SUCCESS)
			{
				mShipData = data.getDataResult();
			} else
			{
				mShipData = new ShipDateBean();
			}
		}
	};
}
