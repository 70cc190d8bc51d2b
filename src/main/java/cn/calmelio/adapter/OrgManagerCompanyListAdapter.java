/*
 * Binds company rows for organisation management, each with a check icon and a more panel, and
 * reports both through m_listener. Check state is recomputed from the caller's selection list on
 * every bind, so the caller owns the real selection. The adapter registers with EventBus in its
 * constructor. From the first bind on, it also follows its parent's attach and detach to register
 * and unregister its HidePopEntity handler.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 组织管理的企业列表：勾选(5)把企业加入或移出已选列表，更多里的通知(3)给单个企业发通知。
 * 已选列表里有同一m_ulCorpid的企业，行就显示为勾选。
 */
public class OrgManagerCompanyListAdapter extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_listContainer;
	private List<ImsCompany> m_listItems;
	private List<ImsCompany> m_listSel;
	private int m_itemViewResource;
	private ICustomListener m_listener;
	private View m_content;
	/**
	 * Set once the attach listener has been added to the parent, so later binds do not add it
	 * again.
	 */
	private boolean m_bindDetach;

	public OrgManagerCompanyListAdapter(Context mContext, List<ImsCompany> orgData, int resource, boolean isOrg,
			ICustomListener listener, List<ImsCompany> listSel) {
		m_Context = mContext;
		m_listContainer = LayoutInflater.from(mContext);
		m_itemViewResource = resource;
		m_listItems = orgData;
		m_listener = listener;
		m_listSel = listSel;
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		if (m_content != null && m_content.getParent() != null) {
			if ("-1".equals(model.getId())) {
				CMTool.hideToolsFast(m_Context, m_content);
			} else {
				CMTool.hideTools(m_Context, m_content);
			}
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (!m_bindDetach && parent != null) {
			m_bindDetach = true;
			parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// The constructor has already registered the adapter, so this check keeps an
					// attach from registering it a second time.
					if (!EventBus.getDefault().isRegistered(OrgManagerCompanyListAdapter.this)) {
						EventBus.getDefault().register(OrgManagerCompanyListAdapter.this);
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					EventBus.getDefault().unregister(OrgManagerCompanyListAdapter.this);
				}
			});
		}
		// A new row is inflated on each call, so the more panel added by showMore belongs to this
		// row view only.
		final View view = m_listContainer.inflate(m_itemViewResource, null);
		ImageView m_imageCheck = ViewHolder.get(view, R.id.image_check);
		TextView m_textName = ViewHolder.get(view, R.id.text_name);
		TextView m_textIndustry = ViewHolder.get(view, R.id.text_industry);
		TextView m_textArea = ViewHolder.get(view, R.id.text_area);
		ImageView m_imageMore = ViewHolder.get(view, R.id.image_more);

		final ImsCompany result = m_listItems.get(position);
		// isCheck is overwritten on every bind. With a selection list, a toggle that the listener
		// does not reflect in m_listSel reverts on the next redraw.
		result.isCheck = isSelected(result);
		m_textName.setText(result.m_strCorpname);
		m_textIndustry.setText(result.m_strIndustry);
		// A null province or city shows as empty, with one space between the two, for example 浙江省
		// 杭州市.
		m_textArea.setText((result.m_strProvince == null ? "" : result.m_strProvince) + " " + (result.m_strCity == null ? "" : result.m_strCity));
		m_imageCheck.setImageResource(result.isCheck ? R.mipmap.image_check : R.mipmap.image_uncheck);
		m_imageCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the listener is called, so code 5 arrives with the
				// new state.
				result.isCheck = !result.isCheck;
				m_listener.onCustomListener(5, result, position);
				notifyDataSetChanged();
			}
		});
		m_imageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore(view, result, position);
			}
		});
		return view;
	}

	private boolean isSelected(ImsCompany company) {
		// Without a selection list, the item's own isCheck flag is the selection, so a toggle
		// persists on the item.
		if (m_listSel == null) {
			return company.isCheck;
		}
		for (ImsCompany sel : m_listSel) {
			// A different ImsCompany object with the same m_ulCorpid still counts as selected.
			if (sel == company || sel.m_ulCorpid == company.m_ulCorpid) {
				return true;
			}
		}
		return false;
	}

	private void showMore(View convertView, final ImsCompany result, final int position) {
		// Posted first, and handled during post on this thread, so the previous panel is hidden
		// through m_content before m_content is replaced.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);
		LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
		TextView textNotify = ViewHolder.get(m_content, R.id.text_contact);
		TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
		textNotify.setText("通知");
		// Only the left button is used, relabelled 通知, and the second button is hidden.
		textCollect.setVisibility(View.GONE);
		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		textNotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				m_listener.onCustomListener(3, result, position);
			}
		});
	}
}
