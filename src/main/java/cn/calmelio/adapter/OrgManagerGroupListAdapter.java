/*
 * Shows each ImsCompany as a row with its name, a day-time text built from m_ulRegtime, fixed
 * intro text, a check icon and a "more" icon. Tapping the check icon flips the item's isCheck
 * flag, rebinds the list and reports code 5 to the listener. Tapping "more" inflates a side panel
 * into that row, and its buttons report codes 3, 4 or 33. Every bind and every panel action posts
 * a HidePopEntity on the default EventBus, and this adapter's own subscriber hides the open panel,
 * so rebinding or choosing an action closes it.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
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
 * List adapter for group rows with a check toggle and a slide-in "more" panel; it registers itself
 * on the default EventBus when constructed and stays subscribed while a list observes it.
 */
public class OrgManagerGroupListAdapter extends EventBusAdapter {

	private LayoutInflater m_listContainer;
	private List<ImsCompany> m_listItems;
	private int m_itemViewResource;
	private ICustomListener m_listener;
	private MyApplication m_application;
	/**
	 * Static, so every instance of this adapter shares it; changeState stores the most recently
	 * toggled item here.
	 */
	private static ImsCompany lastItemInfo = null;// 上一次状态
	/**
	 * Holds only the most recently inflated panel; showMore replaces it, and the hide handler acts
	 * on this reference alone.
	 */
	private View m_content;//弹出框

	private Context m_Context;

	public OrgManagerGroupListAdapter(Context mContext, List<ImsCompany> orgData, int resource, boolean isOrg, ICustomListener listener) {
		m_Context = mContext;
		m_listContainer = LayoutInflater.from(mContext);
		m_itemViewResource = resource;
		m_listItems = orgData;
		m_listener = listener;
		m_application = (MyApplication) mContext.getApplicationContext();
		// Registration happens once per instance, here, so events posted from this adapter's own
		// getView and clicks reach the handler below.
		EventBus.getDefault().register(this);
	}

	/**
	 * With no thread mode given, EventBus delivers on the posting thread, whatever the method name
	 * says; here posts come from binding and click handlers.
	 */
	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		// Acts only when a panel exists and is still attached to a row; an id of "-1" takes the
		// fast hide path, any other id the normal one.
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

			// Inflating with a null root means the row layout's own root layout_* attributes are
			// not applied.
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}

		LinearLayout layout = ViewHolder.get(convertView, R.id.layout_allView);
		final ImageView m_imageCheck = ViewHolder.get(convertView, R.id.image_check);
		final TextView m_textName = ViewHolder.get(convertView, R.id.text_group_name);
		final TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);
		final TextView m_textGroupInfo = ViewHolder.get(convertView, R.id.text_group_info);
		final ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);

		final ImsCompany result = m_listItems.get(position);
		m_textName.setText(result.m_strCorpname);
		m_textTime.setText(CMTool.getDayTime(result.m_ulRegtime));
		m_textGroupInfo.setText("群组简介。。。。。");
		// changeState runs before the listener, so the listener receives the item with its flag
		// already flipped.
		m_imageCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeState(result);
				m_listener.onCustomListener(5, result, position);

            }
        });
        // Both branches set selection from isCheck, so a recycled row never keeps the previous
        // item's checked look.
        if (result.isCheck) {
            m_imageCheck.setSelected(result.isCheck);
        } else {
            m_imageCheck.setSelected(result.isCheck);
        }
		// Posting on every bind closes any open panel whenever rows are redrawn, including the
		// redraw that changeState triggers.
		EventBus.getDefault().post(new HidePopEntity());
		// The row view is captured so the panel is added to the row whose "more" icon was tapped.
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
	 * 更多
	 */
	private void showMore(View convertView, final ImsCompany result, final int position) {
		// Sent before m_content is replaced, so the panel open now is hidden first.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_my_meeting_more, null);
		// Width is the screen width less CMTool.Dp2Px(90); if those give 1080 and 270, the panel
		// is 810 px wide and full row height. The row root must be a ViewGroup for the cast below,
		// and each tap adds another child.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);
		// The panel layout's ids are reused: text_contact, text_collect and text_check serve as
		// notify, edit and delete.
		LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
		TextView textNotify = ViewHolder.get(m_content, R.id.text_contact);
		TextView textEdit = ViewHolder.get(m_content, R.id.text_collect);
		TextView textDelete = ViewHolder.get(m_content, R.id.text_check);
		textNotify.setText("通知");
		textEdit.setText("编辑");
		textDelete.setText("删除");
		textDelete.setBackgroundResource(R.color.gray);
		// Tapping the empty area only closes the panel.
		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		textNotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each action hides the panel before reporting; notify is code 3, edit 4, delete
				// 33.
				EventBus.getDefault().post(new HidePopEntity());

				m_listener.onCustomListener(3, result, position);
			}
		});
		textEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				m_listener.onCustomListener(4, result, position);
			}
		});
		textDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				m_listener.onCustomListener(33, result, position);
			}
		});
	}

	/**
	 * notifyDataSetChanged rebinds every visible row, which also posts a HidePopEntity and closes
	 * any open panel.
	 */
	public void changeState(ImsCompany itemInfo) {
		itemInfo.isCheck = !itemInfo.isCheck;
		lastItemInfo = itemInfo;
		notifyDataSetChanged();
	}
}
