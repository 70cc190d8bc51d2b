/*
 * Binds one of three kinds of row into the same layout, chosen in getView first by m_bIsOrg and
 * then by m_bIsMyServer. Each row gets a slide-in action panel. Organisation rows show the name,
 * the main services and a good rate rounded down, with the price hidden. The other two kinds show
 * name, category, company and a coin or yuan price. A panel is opened by one of three show methods
 * and closed through HidePopEntity events handled by onEventMainThread. Taps in a panel are
 * reported to the ICustomListener as code 3 or 4, together with the bound entry and its position.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Service list adapter with three modes. With m_bIsOrg it binds organisations, with m_bIsMyServer
 * the user's own services, and otherwise other services. It registers on the default EventBus in
 * the constructor; a list detaching or dropping it unregisters, attaching again registers.
 */
public class ServerListServerAdapter extends EventBusAdapter
{
	/**
	 * View窗口
	 */
	private LayoutInflater m_listContainer;
	/** 项目加载布局资源ID */
	private int m_itemViewResource;
	/**
	 * view内容
	 */
	private List<ServerListEntity> m_listItems;

	private Context m_Context;
	/**
	 * 是否机构
	 */
	private boolean m_bIsOrg;
	/**
	 * 机构
	 */
	private List<ServerOrgEntity> m_orgList;

	/**
	 * Receives codes 3 and 4 from the panels. It must be non-null by the time a panel entry is
	 * tapped.
	 */
	private ICustomListener m_listener;
	/**
	 * 是否我的服务
	 */
	private boolean m_bIsMyServer;
	
	public ServerListServerAdapter(Context mContext,
			List<ServerListEntity> data, int resource,
			ICustomListener listener)
	{
		m_Context = mContext;
		m_listContainer = LayoutInflater.from(mContext);// 设置View窗口
		m_itemViewResource = resource;// 加载自定义布局
		m_listItems = data;
		m_listener = listener;
		EventBus.getDefault().register(this);
	}

	/**
	 * Acts only while the current panel has a parent. An id of "-1" hides it via hideToolsFast.
	 * Any other id, null included, uses hideTools.
	 */
	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		if (m_content != null
				&& m_content.getParent() != null) {
			if ("-1".equals(model.getId())) {
				CMTool.hideToolsFast(m_Context, m_content);
			} else {
				CMTool.hideTools(m_Context, m_content);
			}
		}
	}

	@Override
	public int getCount()
	{
		// The row count follows m_orgList in organisation mode and m_listItems otherwise, matching
		// the list each getView branch reads.
		return m_bIsOrg ? m_orgList.size() : m_listItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}

		ImageView imageLine = (ImageView) ViewHolder.get(convertView, R.id.imgage_line);
		ImageView m_image = (ImageView) ViewHolder.get(convertView, R.id.image);
		ImageView imageNew = (ImageView) ViewHolder.get(convertView, R.id.image_new);
		TextView m_textName = (TextView) ViewHolder.get(convertView,
				R.id.text_name);
		TextView m_textType = (TextView) ViewHolder.get(convertView,
				R.id.text_type);
		TextView m_textCompany = (TextView) ViewHolder.get(convertView,
				R.id.text_company);
		TextView m_textPrice = (TextView) ViewHolder.get(convertView,
				R.id.text_price);

		ImageView m_imageMore = (ImageView) ViewHolder.get(convertView,
				R.id.image_more);


		// m_bIsOrg is tested first, so it wins when both flags are set.
		if (m_bIsOrg)
		{
			final ServerOrgEntity result = m_orgList.get(position);
			m_textName.setText(Html.fromHtml(result.m_szAgencyName));
			m_textType.setText("主营：" + result.m_szMainService + "等");
			// The rate is a fraction scaled to percent and truncated by the int cast: 0.956
			// becomes 95.6, then 95, shown as "好评率：95%".
			m_textCompany.setText("好评率：" + (int)(result.m_dGoodRate*100) + "%");
			m_textPrice.setVisibility(View.GONE);
			ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

			// Posting on every bind hides the open panel whenever rows are rebound, in all three
			// modes.
			EventBus.getDefault().post(new HidePopEntity());

			final View finalConvertView1 = convertView;
			m_imageMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMore(finalConvertView1, result, position);
				}
			});
		}
		else if (m_bIsMyServer)
		{
			final ServerListEntity result = m_listItems.get(position);
			m_textName.setText(Html.fromHtml(result.m_szName));
			if (result.m_szKind2 != null
					&& !result.m_szKind2.equals(""))
			{
				m_textType.setText(result.m_szKind1 + "："
						+ result.m_szKind2);
			}
			else
			{
				m_textType.setText(result.m_szKind1);
			}
			m_textCompany.setText(result.m_szCompanyname);
			// When m_lIscyq is 1 the coin price drops any fraction, so 12.9 shows as "12金币".
			// Otherwise it shows "￥12.9".
			if (result.m_lIscyq == 1)
			{
				m_textPrice.setText(String.valueOf((long) result.m_szPrice)
						+ "金币");
			}
			else
			{
				m_textPrice.setText("￥" + String.valueOf(result.m_szPrice));
			}
			ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

			EventBus.getDefault().post(new HidePopEntity());

			// In this mode the more icon opens the edit-style panel instead of the contact and
			// collect one.
			final View finalConvertView1 = convertView;
			m_imageMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreMyServer(finalConvertView1, result, position);
				}
			});

		}
		else
		{
			final ServerListEntity result = m_listItems.get(position);
			m_textName.setText(Html.fromHtml(result.m_szName));
			if (result.m_szKind2 != null
					&& !result.m_szKind2.equals(""))
			{
				m_textType.setText(result.m_szKind1 + "："
						+ result.m_szKind2);
			}
			else
			{
				m_textType.setText(result.m_szKind1);
			}
			m_textCompany.setText(result.m_szCompanyname);
			if (result.m_lIscyq == 1)
			{
				m_textPrice.setText(String.valueOf((long) result.m_szPrice)
						+ "金币");
			}
			else
			{
				m_textPrice.setText("￥" + String.valueOf(result.m_szPrice));
			}
			ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

			EventBus.getDefault().post(new HidePopEntity());

			final View finalConvertView = convertView;
			m_imageMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMore(finalConvertView, result, position);
				}
			});
		}

		return convertView;
	}

	private View m_content;

	/**
	 * Opens the panel for a service entry. Both of its entries close the panel before reporting to
	 * the listener.
	 */
	private void showMore(View convertView, final ServerListEntity result, final int position) {
		// The hide event must go out while m_content still points at the previous panel.
		// Reassigning first would leave the old panel showing, because the new one has no parent
		// yet.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(
				R.layout.list_item_server_need_more, null);
		// Width is the screen width minus Dp2Px of 90. For example, 1080 minus 270 gives 810. The
		// row root must be a ViewGroup for the addView cast below.
		m_content
				.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)- CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(this.m_Context, m_content);

		LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content,
				R.id.layout_none);
		TextView textContact = (TextView) ViewHolder.get(m_content,
				R.id.text_contact);
		TextView textCollect = (TextView) ViewHolder.get(m_content,
				R.id.text_collect);

		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});

		textContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				// Code 3 marks the contact entry and passes the ServerListEntity and its row
				// position.
				m_listener.onCustomListener(3, result, position);
			}
		});

		textCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				// Code 4 marks the collect entry. Handling it, including any login check, is left
				// to the listener.
				m_listener.onCustomListener(4, result, position);
			}
		});
	}

	/**
	 * Same panel as the overload above, but it reports a ServerOrgEntity, so the listener gets
	 * either entry type under the same codes 3 and 4.
	 */
	private void showMore(View convertView, final ServerOrgEntity result, final int position) {
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(
				R.layout.list_item_server_need_more, null);
		m_content
				.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)- CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(this.m_Context, m_content);

		LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content,
				R.id.layout_none);
		TextView textContact = (TextView) ViewHolder.get(m_content,
				R.id.text_contact);
		TextView textCollect = (TextView) ViewHolder.get(m_content,
				R.id.text_collect);

		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});

		textContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				m_listener.onCustomListener(3, result, position);
			}
		});

		textCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				m_listener.onCustomListener(4, result, position);
			}
		});
	}

	/**
	 * Reuses the same panel layout for the user's own services, relabelling its two entries as
	 * edit and delete.
	 */
	private void showMoreMyServer(View convertView, final ServerListEntity result, final int position) {
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(
				R.layout.list_item_server_need_more, null);
		m_content
				.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)- CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(this.m_Context, m_content);

		LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content,
				R.id.layout_none);
		TextView textContact = (TextView) ViewHolder.get(m_content,
				R.id.text_contact);
		TextView textCollect = (TextView) ViewHolder.get(m_content,
				R.id.text_collect);

		textContact.setText("编辑");
		textCollect.setText("删除");
		// With the delete entry gone, only code 3 (edit) can be tapped in this mode. The listener
		// wired below it cannot be reached while the entry stays hidden.
		textCollect.setVisibility(View.GONE);

		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});

		textContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				// Code 3 here means edit rather than contact, so the listener must tell the modes
				// apart by its own state.
				m_listener.onCustomListener(3, result, position);
			}
		});

		textCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				m_listener.onCustomListener(4, result, position);
			}
		});
	}
}
