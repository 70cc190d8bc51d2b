/*
 * Lets the user pick one gold type from a list passed in by the caller, and returns that choice as
 * the activity result. initVariables reads the list from the "mPayTypeList" extra and the user id
 * from "uid", binds the list and turns off pull-to-refresh and load-more, so the list stays fixed.
 * Tapping a row either refuses it or sends back its name and baseId with RESULT_OK and closes the
 * screen.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.PayTypeSelectAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.PayType;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GoldPayTypeListActivity extends BaseActivity {

	private MyApplication m_application;

	private PullRefreshListView m_listviewmeeting;
	private PayTypeSelectAdapter m_adapter;
	private List<PayType> mPayTypeList = new ArrayList<>();
	
	private int mSelectPos = -1;
	private String mUid;

	@Override
	public int getMainLayout() {
		return R.layout.activity_gold_pay_type;
	}

	@Override
	protected void initVariables() {

		setTitle("金币类型");
		// This must run before the adapter is built below, because the adapter gets whatever list
		// this field holds at that moment.
		mPayTypeList=getIntent().getParcelableArrayListExtra("mPayTypeList");
		m_application = (MyApplication) getApplication();
		mUid = getIntent().getStringExtra("uid");

        m_listviewmeeting = (PullRefreshListView) getViewById(R.id.expert_search);
		m_adapter = new PayTypeSelectAdapter(this, mPayTypeList, R.layout.list_item_setindustrytop,mSelectPos);
		m_listviewmeeting.setAdapter(m_adapter);
		m_listviewmeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// A state of "0" marks a type the user has already applied for. The tap is refused
				// with a toast, the screen stays open and no result is set.
				if(mPayTypeList.get(position).getState().equals("0"))
				{
					toast("您已申请过该创业金币!");
					return;
				}
					
				
				mSelectPos = position;
				m_adapter.notifyDataSetChanged();

				Intent intent = new Intent();
				intent.putExtra("name",mPayTypeList.get(position).getName());
				intent.putExtra("baseId",mPayTypeList.get(position).getBaseId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
        m_listviewmeeting.setPullLoadEnabled(false);
        m_listviewmeeting.setPullRefreshEnable(false);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	@Override
	protected void loadData() {

		updateSuccessView();
	}

	private void getPayTypeList() {
		
		Call<List<PayType>> call = UtilHttpRequest.getIMyGoldUrl().FetchPayType("YOUR_API_NONCE", MyApplication.m_szSessionId,
				"FyAndroid",mUid);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList mResult) {
				// The list is cleared and refilled in place rather than replaced, so it stays the
				// same list object that was handed to the adapter.
				mPayTypeList.clear();
				mPayTypeList.addAll(mResult);
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String szError) {
				updateSuccessView();
			}
		});
	}
}
