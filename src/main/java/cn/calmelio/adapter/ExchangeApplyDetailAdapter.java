/*
 * Lists the orders of an exchange application as numbered rows with service name, order number,
 * coin amount and a status badge chosen from the order's cash state. Rows come back recycled, so
 * getView rewrites the texts and badge visibility on each bind.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ExchangeOrderDetail;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

/**
 * 兑换申请详情
 */
public class ExchangeApplyDetailAdapter extends BaseAdapter {
	private Context m_Context;
	private int m_itemViewResource;
	private LayoutInflater m_listContainer;
	private List<ExchangeOrderDetail> m_lists;
	private ICustomListener m_listener;

	private View m_content;

	public ExchangeApplyDetailAdapter(Context m_Context,
									  List<ExchangeOrderDetail> m_notice, int m_itemViewResource) {
		this.m_Context = m_Context;
		this.m_listContainer = LayoutInflater.from(m_Context);
		this.m_itemViewResource = m_itemViewResource;
		this.m_lists = m_notice;

	}

	@Override
	public int getCount() {
		return m_lists.size();
	}

	/**
	 * Returns null here and id 0 below, so callers must read entries from the list they passed in.
	 */
	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView,
						final ViewGroup parent) {

		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		final ExchangeOrderDetail s = this.m_lists.get(pos);

		TextView m_tvNum = ViewHolder.get(convertView, R.id.tv_num);
		TextView m_tvTitle = ViewHolder.get(convertView, R.id.tv_title);
		TextView m_tvOrderNum = ViewHolder.get(convertView, R.id.tv_order_num);
		TextView m_tvMoney = ViewHolder.get(convertView, R.id.tv_money);
		TextView m_tvPass = ViewHolder.get(convertView, R.id.tv_pass);
		TextView m_tvRefuse = ViewHolder.get(convertView, R.id.tv_refuse);
		TextView m_tvWait = ViewHolder.get(convertView, R.id.tv_wait);
		TextView m_tvAdvice = ViewHolder.get(convertView, R.id.tv_advice);

		String cashState = s.getCashState();
		// Row numbers are one-based: position 0 shows "1".
		m_tvNum.setText(pos + 1 + "");
		m_tvTitle.setText(s.getServiceName());
		m_tvOrderNum.setText("订单编号：" + s.getOrderNum());
		m_tvMoney.setText("+" + s.getMoney() + "金币");
		// States "0" to "3" all show the pass badge, and "4" shows the refusal badge plus the
		// reviewer's opinion. The wait badge is hidden in both handled branches. Any other value
		// leaves the badges as the recycled view had them, and a null state throws
		// NullPointerException in the string switch.
		switch (cashState) {
			case "0":
			case "1":
			case "2":
			case "3":
				m_tvPass.setVisibility(View.VISIBLE);
				m_tvWait.setVisibility(View.GONE);
				m_tvRefuse.setVisibility(View.GONE);
				m_tvAdvice.setVisibility(View.GONE);
				break;
			case "4":
				m_tvPass.setVisibility(View.GONE);
				m_tvWait.setVisibility(View.GONE);
				m_tvRefuse.setVisibility(View.VISIBLE);
				m_tvAdvice.setVisibility(View.VISIBLE);
				m_tvAdvice.setText(s.getCashOpinion());
				break;
			default:
				break;
		}

		return convertView;
	}


}
