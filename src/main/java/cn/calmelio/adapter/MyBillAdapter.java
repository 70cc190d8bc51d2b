/*
 * Shows gold coin records as rows with a remark, a signed coin amount and a formatted creation
 * time. The sign depends only on the expense type, and a new row view is built for every position.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class MyBillAdapter extends BaseAdapter {

	/**
	 * 数据列表
	 */
	private List<ImsGoldEntity> m_listItems;
	/**
	 * Inflater
	 */
	private LayoutInflater m_listContainer;
	private Context m_Context;
	/**
	 * 子项布局ID
	 */
	private int m_itemViewResource;
	private MyApplication m_application;
	private View m_content;

	public MyBillAdapter(BaseActivity context, List<ImsGoldEntity> data,
			int resource) {
		this.m_Context = context;
		this.m_listContainer = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_listItems = data;
		m_application = (MyApplication) context.getApplication();
		this.m_itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time.
		View view = LayoutInflater.from(m_Context).inflate(
				m_itemViewResource, null);

		ImsGoldEntity result = m_listItems.get(position);

		TextView m_textGold = (TextView) ViewHolder
				.get(view, R.id.text_gold);
		TextView m_textType = (TextView) ViewHolder
				.get(view, R.id.text_type);
		TextView m_textTime = (TextView) ViewHolder
				.get(view, R.id.text_time);

		// 消费类型 2、5 显示为支出，其余显示为收入
		if (result.expenseType == 2 || result.expenseType == 5) {
			m_textType.setText( result.remark);
			// For example money 30 with type 5 shows -30金币, and with type 1 shows +30金币.
			m_textGold.setText("-" + result.money+"金币");
		} else {
			m_textType.setText( result.remark);
			m_textGold.setText("+" + result.money+"金币");
		}
		// 设置时间
		if (result.baseCreateTime == null
				|| result.baseCreateTime.equals("")) {
			m_textTime.setText("");
		} else {
			m_textTime
					.setText(CMTool.getAllTime(CMTool
							.getLongTimess(result.baseCreateTime) / 1000));
		}
		return view;
	}

}
