/*
 * Lists ImsCompany rows with name, industry and technical field; the price view is hidden. The
 * call area opens the phone dialer with the mobile number, else the landline, else shows a toast.
 * Both the delete icon and the "Delete" button of the side panel opened by "more" report code 4 to
 * the listener. The adapter registers on the default EventBus when constructed; binds and panel
 * actions post HidePopEntity, and its handler hides the open panel, as in the group list adapter.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrgSendNoticeSelAdapter extends EventBusAdapter {

	private LayoutInflater m_listContainer;
	private List<ImsCompany> m_listItems;
	private int m_itemViewResource;
	private ICustomListener m_listener;
	/**
	 * Static, so shared by every instance; changeState stores the last toggled item in it.
	 */
	private static ImsCompany lastItemInfo = null;// 上一次状态
	/**
	 * Only the most recently inflated panel is referenced; showMore overwrites it.
	 */
	private View m_content;//弹出框

	private Context m_Context;

	public OrgSendNoticeSelAdapter(Context mContext, List<ImsCompany> orgData, int resource, ICustomListener listener) {
		m_Context = mContext;
		m_listContainer = LayoutInflater.from(mContext);
		m_itemViewResource = resource;
		m_listItems = orgData;
		m_listener = listener;
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs on the posting thread, EventBus's default; id "-1" picks the fast hide, any other id
	 * the normal hide, and only while the panel is attached.
	 */
	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		if (m_content != null) {
			if (m_content.getParent() != null) {
				if ("-1".equals(model.getId())) {
					CMTool.hideToolsFast(m_Context, m_content);
				} else {
					CMTool.hideTools(m_Context, m_content);
				}
			}
		}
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

			// A null root means the row root's layout_* attributes are ignored.
			convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
		ImageView view = ViewHolder.get(convertView, R.id.imgage_line);
		final TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
		final TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
		final TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
		final TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
		LinearLayout m_layoutCall = ViewHolder.get(convertView, R.id.layout_call);
		final ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);
		final ImageView m_imageDel = ViewHolder.get(convertView, R.id.image_del);

		final ImsCompany result = m_listItems.get(position);
		m_textName.setText(result.m_strCorpname);
		m_textType.setText("所属行业：" + result.m_strIndustry);
		m_textCompany.setText("技术领域：" + result.m_strTechfield);
		m_textPrice.setVisibility(View.GONE);

		// Mobile wins over landline; if both are empty the toast is shown and nothing is dialed.
		m_layoutCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = "";
				if (!StringUtils.isEmpty(result.m_strMobile)) {
					phone = result.m_strMobile;
				} else if (!StringUtils.isEmpty(result.m_strTelephone)) {
					phone = result.m_strTelephone;
				} else {
					CMTool.toast("该企业未留电话");
					return;
				}
				try {
					// ACTION_DIAL only fills in the dialer and places no call. Any failure to
					// start it, such as no app to handle it, is caught and nothing is shown.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					m_Context.startActivity(intent);
				} catch (Exception ex) {

				}
			}
		});
		// Reports deletion directly, without posting a hide event first.
		m_imageDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				m_listener.onCustomListener(4, result, position);
			}
		});
		// Every bind closes any open panel, so scrolling or rebinding never leaves one showing.
		EventBus.getDefault().post(new HidePopEntity());
		final View finalConvertView = convertView;
		m_imageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore(finalConvertView, result, position);
			}
		});

		return convertView;
	}

	/**
	 * Public toggle: flips isCheck, records the item and rebinds every row.
	 */
	public void changeState(ImsCompany itemInfo) {
		itemInfo.isCheck = !itemInfo.isCheck;
		lastItemInfo = itemInfo;
		notifyDataSetChanged();

	}

	/**
	 * 更多
	 */
	private void showMore(View convertView, final ImsCompany result, final int position) {
		// Closes the current panel before m_content points to the new one.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		// Panel width is screen width minus CMTool.Dp2Px(90): with 1080 and 270 it is 810 px. The
		// row root must be a ViewGroup for the cast that follows.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);
		LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
		TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
		TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
		// This layout's contact entry is hidden, and the collect entry is relabelled as delete.
		textContact.setVisibility(View.GONE);
		textCollect.setText("删除");
		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		textCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the panel, then reports the same code 4 as the delete icon.
				EventBus.getDefault().post(new HidePopEntity());
                m_listener.onCustomListener(4, result, position);
            }
		});
	}
}
