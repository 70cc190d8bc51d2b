/*
 * Binds a list of ImsSimplePlan records to list rows, one row per list element. getView inflates
 * the row layout given to the constructor only when no recycled row is offered, then writes five
 * text fields from the plan at that position. The adapter keeps the caller's list reference and
 * reads it on each call, so edits to that list show after the list view refreshes.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.ImsSimplePlan;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class MyPlanAdapter extends BaseAdapter {
	private LayoutInflater m_listContainer;

	/**
	 * 上下文
	 */
	private Context m_context;
	private int m_itemViewResource;
	private List<ImsSimplePlan> m_listItems;

	public MyPlanAdapter(Context mContext, List<ImsSimplePlan> data,
			int resource) {
		m_context = mContext;
		this.m_listContainer = LayoutInflater.from(mContext);
		m_itemViewResource = resource;
		m_listItems = data;
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		// Every field is rewritten on each bind, so a recycled row keeps no text from the plan it
		// showed before.
		final ImsSimplePlan planItem = m_listItems.get(position);

		TextView m_textTitle = (TextView) ViewHolder.get(convertView,
				R.id.text_name);
		TextView m_textInfo = (TextView) ViewHolder.get(convertView,
				R.id.text_type);
		TextView m_textTime = (TextView) ViewHolder.get(convertView,
				R.id.text_time);
		TextView m_textContent = (TextView) ViewHolder.get(convertView,
				R.id.text_content);
		TextView m_textStatus = (TextView) ViewHolder.get(convertView,
				R.id.text_status);

		m_textTitle.setText(planItem.m_szTitle);
		// The start and end dates fill the two %s slots in order, e.g. start S and end E give
		// 计划时间：S至E.
		m_textInfo.setText(String.format("计划时间：%s至%s", planItem.m_szStartDate,
				planItem.m_szEndDate));
		m_textTime.setText(String.format("预估%s时  已投入%s时",
				planItem.m_szPlanLoad, planItem.m_szRealLoad));
		m_textContent.setText(planItem.m_szContent);
		m_textStatus.setText(String.format("计划状态：%s", planItem.m_szStatus));

		return convertView;
	}
}
