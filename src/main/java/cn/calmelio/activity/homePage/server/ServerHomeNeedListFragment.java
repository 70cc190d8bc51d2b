/*
 * Shows up to 10 demands for the host ServerActivity's current city and kind1 as rows inflated by
 * hand into a LinearLayout, with a 1px divider after each row. loadData calls FetchFwtdemand,
 * which reads m_City and m_kind1 from the host, and each success rebuilds every row. An
 * empty-result failure shows the no-data view and calls the host's setHeaderHeight.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ServerHomeNeedListFragment extends BaseFragment {

	private LinearLayout m_listNodata;
	private LinearLayout m_listview;
	private ArrayList<ServerNeedListEntity> m_lists = new ArrayList<ServerNeedListEntity>();

	private ServerActivity m_Context;
	private boolean isVisible = false;

	@Override
	protected void initVariables() {
		// The host must be a ServerActivity, or this cast fails.
		m_Context = (ServerActivity) getActivity();
	}

	@Override
	protected void initViews(final Bundle savedInstanceState) {
		m_listview = getViewById(R.id.layout_view);
		m_listNodata = getViewById(R.id.layout_nodata);
	}

	/**
	 * 显示数据
	 */
	private View getData(final ServerNeedListEntity result) {
		// A new row view is inflated for every entry, with no recycling.
		View convertView = LayoutInflater.from(m_Context).inflate(R.layout.list_item_server_home_need, null);
		TextView m_textName, m_textType, m_textCompany, m_textPrice, textTag, m_textTime;
		LinearLayout layoutTag;
		// 获取控件
		m_textName = ViewHolder.get(convertView, R.id.text_name);
		m_textType = ViewHolder.get(convertView, R.id.text_type);
		m_textCompany = ViewHolder.get(convertView, R.id.text_company);
		m_textPrice = ViewHolder.get(convertView, R.id.text_price);
		layoutTag = ViewHolder.get(convertView, R.id.layout_tag);
		textTag = ViewHolder.get(convertView, R.id.text_tag);
		m_textTime = ViewHolder.get(convertView, R.id.text_time);
		// Only "1" shows the urgent tag; INVISIBLE keeps its space so rows stay aligned.
		if ("1".equals(result.m_szIsurgent)) {
			layoutTag.setVisibility(View.VISIBLE);
		} else {
			layoutTag.setVisibility(View.INVISIBLE);
		}
		// 设置数据
		m_textName.setText(result.m_szTitle);
		if (StringUtils.isEmpty(result.m_szKind2)) {
			m_textType.setText(result.m_szKind1);
		} else {
			m_textType.setText(result.m_szKind1 + "：" + result.m_szKind2);
		}
		// Integer division by the milliseconds in a day truncates toward zero. For example, 36
		// hours gives 1 and shows the day count, 20 hours gives 0, and so does -20 hours, while
		// -36 hours gives -1 and shows "已截止".
		long day = result.m_ulResttime / (24 * 60 * 60 * 1000);
		if (0 == day) {
			m_textTime.setText("今天截止");
		} else if (day < 0) {
			m_textTime.setText("已截止");
		} else {
			m_textTime.setText(day + "天后截止");
		}
		m_textCompany.setText("");
		m_textPrice.setText(String.valueOf("￥" + result.m_szPrice));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_Context, ServerNeedDetailActivity.class);
				intent.putExtra("item", result);
				jumpActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() {
		FetchFwtdemand();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_server_home_need;
	}

	/**
	 * 获取需求
	 */
	public void FetchFwtdemand() {
		// Does nothing when the fragment is not attached.
		if (getActivity() != null) {
			System.out.println("city:" + m_Context.m_City);
			String cityTemp = "";
			// Drops a trailing "市" from the city name before sending it.
			if (m_Context.m_City.endsWith("市")) {
				cityTemp = m_Context.m_City.substring(0, m_Context.m_City.length() - 1);
			} else {
				cityTemp = m_Context.m_City;
			}
			IServerResource iServerResource = UtilHttpRequest.getIServerResource();
			// Always asks for the first page: offset 0 and size 10.
			Call<Object> call = iServerResource.FetchFwtdemand(0, 10, "5", cityTemp, m_Context.m_kind1, "", "");
			UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(ArrayList jsonArray) {
					updateSuccessView();
					// Clearing the list and the child views first keeps repeated loads from
					// duplicating rows.
					m_lists.clear();
					m_listview.removeAllViews();
					List<ServerNeedListEntity> list = ServerNeedListEntity.parse(jsonArray);
					if (!StringUtils.isEmpty(list)) {
						m_lists.addAll(list);
					}
					for (int i = 0; i < m_lists.size(); i++) {
						m_listview.addView(getData(m_lists.get(i)));
						// The divider follows every row, including the last one.
						ImageView imageView = new ImageView(getActivity());
						imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
						imageView.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
						m_listview.addView(imageView);
					}

					if (StringUtils.isEmpty(m_lists)) {
						m_listview.setVisibility(View.GONE);
						m_listNodata.setVisibility(View.VISIBLE);
					} else {
						m_listview.setVisibility(View.VISIBLE);
						m_listNodata.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(String string) {
					updateSuccessView();
					// Only the empty-result code clears the rows; other failures leave them as
					// they are.
					if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
						m_lists.clear();
						m_listview.removeAllViews();
						m_listview.setVisibility(View.GONE);
						m_listNodata.setVisibility(View.VISIBLE);
                        m_Context.setHeaderHeight();
					}
				}
			});
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible mirrors the latest visibility hint.
		if (isVisibleToUser) {
			isVisible = true;
		} else {
			isVisible = false;
		}
	}
}
