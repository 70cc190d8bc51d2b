/*
 * Menu screen for the user's business gold coins. It has five rows, and each one opens a separate
 * screen through jumpActivity: gold services, received orders, exchange management, exchange
 * confirmation and bank-card binding. It makes no network request and passes no extras, so each
 * target screen loads its own data.
 */
package cn.calmelio.activity.mine.gold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.serverprovider.BindBankActivity;
import cn.calmelio.activity.mine.serverprovider.MyExchangeConfirmActivity1;
import cn.calmelio.activity.mine.serverprovider.MyExchangeManageActivity;
import cn.calmelio.activity.mine.serverprovider.MyGoldServerActivity;
import cn.calmelio.activity.mine.serverprovider.MyOrderReceivedActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsGoldEntity;

public class MyServerGoldActivity extends BaseActivity {

	private RelativeLayout mRlGoldServer;
	private RelativeLayout mRlOrderGet;
	private RelativeLayout mRlExchangeManage;
	private RelativeLayout mRlExchangeConfirm;
	private RelativeLayout mRlBindBank;
	/**
	 * Set to this activity in initViews, before the listeners are attached, so the anonymous click
	 * handlers can build intents with it.
	 */
	private Context mContext;
	private MyApplication m_application;
	private ImsGoldEntity m_model;



	@Override
	public int getMainLayout() {
		return R.layout.activity_my_sever_gold;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_model = new ImsGoldEntity();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我的创业金币");
		mContext = this;
		// Each row id must exist in activity_my_sever_gold, or the setOnClickListener calls below
		// would fail on a null view.
		mRlGoldServer = (RelativeLayout) findViewById(R.id.rl_gold_server);
		mRlOrderGet = (RelativeLayout) findViewById(R.id.rl_order_get);
		mRlExchangeManage = (RelativeLayout) findViewById(R.id.rl_exchange_manage);
		mRlExchangeConfirm = (RelativeLayout) findViewById(R.id.rl_exchange_confirm);
		mRlBindBank = (RelativeLayout) findViewById(R.id.rl_bind_bank);
	
		mRlGoldServer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(mContext,MyGoldServerActivity.class));
			}
		});
		mRlOrderGet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(mContext,MyOrderReceivedActivity.class));
			}
		});
		mRlExchangeManage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(mContext,MyExchangeManageActivity.class));
			}
		});
		mRlExchangeConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(mContext,MyExchangeConfirmActivity1.class));
			}
		});
		mRlBindBank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// MyServerGoldActivity.this is the same object as mContext, so this row launches
				// exactly like the others.
				jumpActivity(new Intent(MyServerGoldActivity.this,BindBankActivity.class));
			}
		});
	}


	@Override
	protected void loadData() {
		// No data is loaded, so the success view is shown immediately.
		updateSuccessView();
	}

}
