/*
 * Renders ImsPoverty space entries as list rows showing an image, the name, the scale in square
 * metres, the development state, the usage state and an optional delete checkbox whose ticks are
 * written back to each item's m_bSelected. The ImsShowDel passed in decides whether the checkbox
 * is shown. The adapter subscribes to HidePopEntity on the default EventBus, and every getView
 * posts one, so binding rows sends an event to all subscribers including this adapter. The handler
 * hides m_content through CMTool when that view is set and attached.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsPoverty;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description 文件名：PovertyAdapter.java
 * 
 **/
public class PovertyAdapter extends EventBusAdapter {

	private List<ImsPoverty> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	private Context m_Context;
	private MyApplication m_application;
	/**
	 * When true the name is shown as-is; when false it is parsed as HTML.
	 */
	private boolean m_flag;
	/**
	 * Holds the delete-mode flags and may be null, in which case the checkbox keeps the visibility
	 * defined in the layout.
	 */
	private ImsShowDel m_show;
	/**
	 * View hidden by the HidePopEntity handler; while it is null or has no parent, the handler
	 * does nothing.
	 */
	private View m_content;

	public PovertyAdapter(BaseActivity mContext, List<ImsPoverty> listItems, int resource, boolean flag,
			ImsShowDel showDel) {
		m_Context = mContext;
		m_flag=flag;
		m_listContainer = (LayoutInflater) ((BaseActivity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_listItems = listItems;
		m_application = (MyApplication) mContext.getApplication();
		m_itemViewResource = resource;
		m_show=showDel;
		// Registered here; it leaves the bus when its list stops observing it.
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		// Acts only when m_content is attached to a parent. An id of "-1" takes the fast hide
		// path, and any other id, including null, uses CMTool.hideTools.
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
		// Returns null for every position; items are read straight from m_listItems.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so no recycled state carries
		// over between positions.
		View view = (LayoutInflater.from(m_Context)).inflate(m_itemViewResource, null);
		ImsPoverty result = m_listItems.get(position);
		ImageView m_image = ViewHolder.get(view, R.id.image);
		CheckBox m_cbDelete = ViewHolder.get(view, R.id.cb_delete);
		TextView m_textName = ViewHolder.get(view, R.id.text_name);
		TextView m_textType = ViewHolder.get(view, R.id.text_type);
		TextView m_textBuild = ViewHolder.get(view, R.id.text_build);
		TextView m_textUse = ViewHolder.get(view, R.id.text_use);

		// The listener is attached before setChecked runs below, so any state change that
		// setChecked causes is also written into that item's m_bSelected; the final position ties
		// each listener to its own item.
		m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					m_listItems.get(position).m_bSelected = true;
				} else {
					m_listItems.get(position).m_bSelected = false;
				}
			}
		});

		// In delete mode the checkbox mirrors the stored m_bSelected; outside delete mode it is
		// unticked and GONE, so it takes no space.
		if (m_show!=null) {
			if (m_show.m_bIs5Visible) {
				m_cbDelete.setVisibility(View.VISIBLE);
				m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
			} else {
				m_cbDelete.setChecked(false);
				m_cbDelete.setVisibility(View.GONE);
			}
		}
		m_textType.setVisibility(View.VISIBLE);
		if (m_flag) {
			m_textName.setText(result.m_szSpaceName);
			
		} else {
			m_textName.setText(Html.fromHtml(result.m_szSpaceName));
		}
		
		String szScale;
		// Example: a scale of "120" shows as "120平方米", and one that StringUtils.isEmpty reports
		// empty shows as "0平方米".
		if(!StringUtils.isEmpty(result.m_ulSpaceScale)) {
			szScale = result.m_ulSpaceScale+"平方米";
		}
		else {
			szScale = "0平方米";
		}
		m_textType.setText(szScale);
		// An empty development text falls back to "新建".
		m_textBuild.setText(StringUtils.isEmpty(result.m_szDevelopment) ? "新建" : result.m_szDevelopment);
		// An m_ulUse above 0 shows as used ("已使用"); zero or below shows as unused ("未使用").
		m_textUse.setText(result.m_ulUse > 0 ? "已使用" : "未使用");
		
		
		m_image.setVisibility(View.VISIBLE);
		ImageLoaderUtil.defaultImage(m_image, result.m_szSpacePicture, R.mipmap.image_load_poverty);
		// Posted on every bind, and because this adapter is itself registered, its own handler
		// receives the event too.
		EventBus.getDefault().post(new HidePopEntity());
		return view;
	}
}
