/*
 * Lists gold types from the server and sends the user to an application form chosen by the stored
 * "category" setting. initVariables creates m_listRecord, which the adapter and the row click
 * handler both read, so FetchList refills that same list in place rather than replacing it.
 * Tapping a row opens the personal form for category 1 or the company form for category 4, passing
 * the row's BaseId as "id". The image_no view, which FetchList shows when the list ends up empty,
 * opens a rule dialog for the same category.
 */
package cn.calmelio.activity.mine.gold;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.GoldTypeAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.dialog.DialogApplyRule;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.IDialogAlertListener;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.MyListViewInScroview;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GoldTypeActivity extends BaseActivity {

	private MyApplication m_application;    // 程序Application
	private MyListViewInScroview m_listView;
	// 变量
	private List<ImsGoldEntity> m_listRecord;
	private GoldTypeAdapter m_adapter;
	private ImageView m_imageNo;

	@Override
	public int getMainLayout() {
		return R.layout.activity_gold_type;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_listRecord = new ArrayList<ImsGoldEntity>();
		m_adapter = new GoldTypeAdapter(this, m_listRecord,
				R.layout.list_item_gold_type);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我的创业金币");
		m_listView = (MyListViewInScroview) getViewById(R.id.list_bill);
		m_imageNo = (ImageView) getViewById(R.id.image_no);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new MyListViewInScroview.MyOnItemClickListener() {

			@Override
			public void onItemClick(ViewGroup parent, View view, int position,
					Object item) {
				ImsGoldEntity model = m_listRecord.get(position);
				// Any category other than 1 or 4, including the -1 returned when none is stored,
				// makes the tap do nothing.
				if (SetMgr.GetLong("category", -1) == 1) {
					Intent intent = new Intent(GoldTypeActivity.this,
							ApplyGoldPersonActivity.class);
					intent.putExtra("id", model.BaseId);
					jumpActivity(intent);
				}else if (SetMgr.GetLong("category", -1) == 4) {
					Intent intent = new Intent(GoldTypeActivity.this,
							ApplyGoldCompanyActivity.class);
					intent.putExtra("id", model.BaseId);
					jumpActivity(intent);
				}
			}
		});
		m_imageNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The stored category is passed into the dialog. Of its four callbacks only cancel
				// acts, closing the dialog; OK, create and control do nothing.
				final Dialog dlg = new DialogApplyRule(GoldTypeActivity.this,
						SetMgr.GetLong("category", -1),
						new IDialogAlertListener() {

							@Override
							public void onDialogOk(Dialog dlg, Object param) {

							}

							@Override
							public void onDialogCreate(Dialog dlg, Object param) {

							}

							@Override
							public void onDialogCancel(Dialog dlg, Object param) {
								dlg.cancel();
							}

							@Override
							public void onDialogControl(Dialog dlg, Object param) {

							}
						});
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				dlg.show();
				// These are applied after show(), so touching outside the dialog or pressing back
				// also dismisses it.
				dlg.setCanceledOnTouchOutside(true);
				dlg.setCancelable(true);
			}
		});

	}

	@Override
	protected void loadData() {
		FetchList();
	}

	/**
	 * 获取金币列表
	 */
	private void FetchList() {
		final Call<List<ImsGoldEntity>> call = UtilHttpRequest.getIMyGoldUrl()
				.FetchCyqTypeList(MyApplication.m_szSessionId,
						"YOUR_DEV_ID", "FyAndroid");
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

			@Override
			public void onSuccess(ArrayList list) {
				List<ImsGoldEntity> listRecord = list;
				// Clearing and then calling addAll keeps the list object the adapter holds. An
				// empty result empties the list and makes image_no visible.
				m_listRecord.clear();
				m_listRecord.addAll(listRecord);
				if (m_listRecord.size() > 0) {
					m_imageNo.setVisibility(View.GONE);
				} else {
					m_imageNo.setVisibility(View.VISIBLE);
				}
				m_listView.notifyChange();
				updateSuccessView();
			}

			@Override
			public void onFailure(String error) {
				// On failure the rows from an earlier load stay, and image_no only reflects
				// whether any such rows are left.
				if (m_listRecord.size() > 0) {
					m_imageNo.setVisibility(View.GONE);
				} else {
					m_imageNo.setVisibility(View.VISIBLE);
				}
				updateSuccessView();
			}
		});
	}

}
