/*
 * Lists exchange confirmations as numbered rows with title, creation time and a status label
 * derived from the apply state, and exposes three row actions through one ICustomListener. The
 * action code passed to onCustomListener is 0 for detail, 1 for download and 2 for upload, each
 * sent with the row's entity and position, so the listener decides what each action does.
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
import cn.calmelio.model.ExchangeConfirm;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

/**
 * 兑换确认
 */
public class ExchangeConfirmAdapter extends BaseAdapter {
	private Context m_Context;
	private int m_itemViewResource;
	private LayoutInflater m_listContainer;
	private List<ExchangeConfirm> datas;
	private ICustomListener m_listener;

	private View m_content;

	/**
	 * mListener is invoked on every click of the detail, download and upload views, so it must not
	 * be null.
	 */
	public ExchangeConfirmAdapter(Context m_Context,
								  List<ExchangeConfirm> m_notice, int m_itemViewResource, ICustomListener mListener) {
		this.m_Context = m_Context;
		this.m_listContainer = LayoutInflater.from(m_Context);
		this.m_itemViewResource = m_itemViewResource;
		this.datas = m_notice;
		this.m_listener = mListener;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView,
						final ViewGroup parent) {

		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		final ExchangeConfirm s = this.datas.get(pos);

		TextView m_tvNum = ViewHolder.get(convertView, R.id.tv_num);
		TextView m_tvTitle = ViewHolder.get(convertView, R.id.tv_title);
		TextView m_tvTime = ViewHolder.get(convertView, R.id.tv_time);
		TextView m_tvDetail = ViewHolder.get(convertView, R.id.tv_detail);
		TextView m_tvDownLoad = ViewHolder.get(convertView, R.id.tv_download);
		TextView m_tvUpLoad = ViewHolder.get(convertView, R.id.tv_upload);
		TextView m_tvState = ViewHolder.get(convertView, R.id.tv_state);

		m_tvNum.setText(pos + 1 + "");
		m_tvTitle.setText(s.getTitle());
		m_tvTime.setText(s.getCreateTime());

		String applyState = s.getApplyState();
		// Download and upload are shown only for states "1", "5" and "6": awaiting the provider's
		// form, or rejected by the operator or the government department. Other known states use
		// INVISIBLE, so the buttons keep their space in the layout. An unknown state keeps the
		// recycled row's label and buttons, and a null state throws NullPointerException.
		switch (applyState) {
			case "0":
				m_tvState.setText("待生成上传表格");
				m_tvDownLoad.setVisibility(View.INVISIBLE);
				m_tvUpLoad.setVisibility(View.INVISIBLE);
				break;
			case "1":
				m_tvState.setText("待服务商上传表格");
				m_tvDownLoad.setVisibility(View.VISIBLE);
				m_tvUpLoad.setVisibility(View.VISIBLE);
				break;
			case "2":
				m_tvDownLoad.setVisibility(View.INVISIBLE);
				m_tvUpLoad.setVisibility(View.INVISIBLE);
				m_tvState.setText("待运营商审核");
				break;
			case "3":
				m_tvDownLoad.setVisibility(View.INVISIBLE);
				m_tvUpLoad.setVisibility(View.INVISIBLE);
				m_tvState.setText("待政府部门审核");
				break;
			case "4":
				m_tvDownLoad.setVisibility(View.INVISIBLE);
				m_tvUpLoad.setVisibility(View.INVISIBLE);
				m_tvState.setText("审核成功");
				break;
			case "5":
				m_tvDownLoad.setVisibility(View.VISIBLE);
				m_tvUpLoad.setVisibility(View.VISIBLE);
				m_tvState.setText("运营商审核拒绝");
				break;
			case "6":
				m_tvDownLoad.setVisibility(View.VISIBLE);
				m_tvUpLoad.setVisibility(View.VISIBLE);
				m_tvState.setText("政府部门审核拒绝");
				break;
			default:
				break;
		}

		// Listeners are reattached on every bind, so a recycled row reports the entity and
		// position it now shows, not the ones it was created for.
		m_tvDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.onCustomListener(0, s, pos);
			}
		});

		m_tvDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.onCustomListener(1, s, pos);
			}
		});

		m_tvUpLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.onCustomListener(2, s, pos);
			}
		});

		return convertView;
	}


}
