/*
 * Binds ImsCompany rows showing name, a location field, industry and technical field, plus an
 * add/cancel toggle. Which location field is shown depends on the MyApplication government flags
 * and region settings. On each bind an item whose m_ulCorpid appears in listSelect is marked
 * checked before the toggle is drawn. Tapping the toggle flips isCheck, rebinds the list and
 * reports code 5 to the listener; unlike the group list adapter, this one does not use EventBus.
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

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class OrgNoticeListAdapter extends BaseAdapter {

	private LayoutInflater m_listContainer;
	private List<ImsCompany> m_listItems;
	private int m_itemViewResource;
	private ICustomListener m_listener;
	private MyApplication m_application;
	/**
	 * Companies chosen earlier, matched to rows by m_ulCorpid; this adapter only reads the list.
	 */
	private List<ImsCompany> listSelect;
	private static ImsCompany lastItemInfo = null;// 上一次状态

	private Context m_Context;

	public OrgNoticeListAdapter(Context mContext, List<ImsCompany> orgData, int resource, boolean isOrg, ICustomListener listener, List<ImsCompany> listSelect) {
		m_Context = mContext;
		m_listContainer = LayoutInflater.from(mContext);
		m_itemViewResource = resource;
		m_listItems = orgData;
		m_listener = listener;
		this.listSelect = listSelect;
		m_application = (MyApplication) mContext.getApplicationContext();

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

	public View getView(final int position, View convertView,
						ViewGroup parent) {
		if (convertView == null) {

			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		ImageView view = ViewHolder.get(convertView, R.id.imgage_line);
		LinearLayout layout = ViewHolder.get(convertView, R.id.layout_allView);
		final TextView m_imageCheck = ViewHolder
				.get(convertView, R.id.image_check);
		final TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
		final TextView m_textAddr = ViewHolder.get(convertView, R.id.text_addr);
		final TextView m_textIndustry = ViewHolder.get(convertView, R.id.text_industry);
		final TextView m_textProduct = ViewHolder.get(convertView, R.id.text_product);

		final ImsCompany result = m_listItems.get(position);
		m_textName.setText(result.m_strCorpname);
		m_textAddr.setText(result.m_strProvince);
		m_textIndustry.setText(result.m_strIndustry);
		m_textProduct.setText(result.m_strTechfield);
		// Later checks override earlier ones: a non-empty province shows the city, and a non-empty
		// city or area shows the region. With all three empty, the province set above stays; with
		// province and city both set, the region wins.
		if (m_application.m_bIsGov) {
			if (!StringUtils.isEmpty(m_application.m_szGovProvince)) {
				m_textAddr.setText(result.m_strCity);
			}
			if (!StringUtils.isEmpty(m_application.m_szGovCity)) {
				m_textAddr.setText(result.m_strRegion);
			}
			if (!StringUtils.isEmpty(m_application.m_szGovArea)) {
				m_textAddr.setText(result.m_strRegion);
			}
		}
		// Stops at the first id match and only ever sets isCheck to true; it never clears it.
		for (int i = 0; i < listSelect.size(); i++) {
			if (result.m_ulCorpid == listSelect.get(i).m_ulCorpid) {
				result.isCheck = true;
				break;
			}
		}
        // Text, color and selection are set in both branches so a recycled row is fully reset:
        // checked rows show the cancel label in 0xfffd5b35, unchecked ones the add label in white.
        if (result.isCheck) {
            m_imageCheck.setText("取消");
            m_imageCheck.setTextColor(0xfffd5b35);
            m_imageCheck.setSelected(result.isCheck);
        } else {
            m_imageCheck.setText("添加");
            m_imageCheck.setTextColor(0xffffffff);
            m_imageCheck.setSelected(result.isCheck);
        }
		m_imageCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the listener runs, so code 5 arrives with the new
				// state.
				changeState(result);
				m_listener.onCustomListener(5, result, position);

			}
		});

		return convertView;
	}

	/**
	 * Toggles the item, records it in the static field shared by all instances, then rebinds every
	 * visible row.
	 */
	public void changeState(ImsCompany itemInfo) {
		itemInfo.isCheck = !itemInfo.isCheck;
		lastItemInfo = itemInfo;
		notifyDataSetChanged();

	}

}
