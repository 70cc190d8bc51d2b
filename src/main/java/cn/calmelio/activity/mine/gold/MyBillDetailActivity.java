/*
 * Shows the detail of one bill entry whose id arrives as the "id" extra. initVariables reads the
 * id and initViews binds five text fields. loadData then requests the entry with that id and the
 * session id, and fills the fields when the response arrives.
 */
package cn.calmelio.activity.mine.gold;

import android.os.Bundle;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;

import retrofit2.Call;

public class MyBillDetailActivity extends BaseActivity {

	private MyApplication m_application;    // 程序Application
	private String m_szId;
	private TextView m_textCreateTime;
	private TextView m_textCyqName;
	private TextView m_textQuarterName;
	private TextView m_textDueDate;
	private TextView m_textMoney;
	@Override
	public int getMainLayout() {
		return R.layout.layout_my_bill_detail;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_szId = getIntent().getStringExtra("id");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("申领详情");
		m_textCreateTime = (TextView) getViewById(R.id.text_1);
		m_textCyqName = (TextView) getViewById(R.id.text_2);
		m_textQuarterName = (TextView) getViewById(R.id.text_3);
		m_textDueDate = (TextView) getViewById(R.id.text_4);
		m_textMoney = (TextView) getViewById(R.id.text_5);
	}

	@Override
	protected void loadData() {
		FetchService();
	}
	/**
	 * 获取申领详情
	 */
	public void FetchService() {
		final Call<ImsGoldEntity> call = UtilHttpRequest.getIMyGoldUrl().FetchBilDetail(m_szId,
				MyApplication.m_szSessionId, "YOUR_DEV_ID",
				"FyAndroid");
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				ImsGoldEntity model = (ImsGoldEntity) obj;
				// Both the creation time and the due date go through CMTool.getLongTimes, are
				// divided by 1000 and are formatted by CMTool.getAllTime, so the two dates are
				// converted the same way.
				m_textCreateTime.setText(CMTool.getAllTime(CMTool.getLongTimes(model.baseCreateTime)/1000));
				m_textCyqName.setText(model.cyqName);
				m_textQuarterName.setText(model.quarterName);
				m_textDueDate.setText(CMTool.getAllTime(CMTool.getLongTimes(model.dueDate)/1000));
				// The amount gets the 金币 suffix, so a money value of 50 displays as "50金币".
				m_textMoney.setText(model.money+"金币");
						updateSuccessView();
			}
			@Override
			public void onFailure(String error) {
				// On failure the fields stay empty, but updateSuccessView runs on both the success
				// and the failure path.
				updateSuccessView();
			}
		});
	}
}
