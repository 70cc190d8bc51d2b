/*
 * Fills grid cells for ImsPoverty space entries with the name, a "规模：" scale label in square
 * metres, the development state and an image with image_load_poverty as its default. Like the list
 * adapter, it subscribes to HidePopEntity on the default EventBus and hides m_content through
 * CMTool when that view is set and attached. Unlike the list adapter, its getView posts no events.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsPoverty;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description 文件名：PovertyGridAdapter.java
 * 
 **/
public class PovertyGridAdapter extends EventBusAdapter {

	private List<ImsPoverty> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	private Context m_Context;
	private MyApplication m_application;
	/**
	 * Stored from the constructor; getView here does not read it.
	 */
	private boolean m_flag;
	/**
	 * Target of the HidePopEntity handler, which does nothing while it is null or detached.
	 */
	private View m_content;

	public PovertyGridAdapter(BaseActivity mContext, List<ImsPoverty> listItems, int resource, boolean flag) {
		m_Context = mContext;
		m_flag=flag;
		m_listContainer = (LayoutInflater) ((BaseActivity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_listItems = listItems;
		m_application = (MyApplication) mContext.getApplication();
		m_itemViewResource = resource;
		// Registered with the default bus here; it leaves the bus when its list stops observing it.
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		if (m_content != null && m_content.getParent() != null) {
			// An id of "-1" chooses the fast hide and any other id uses the normal hide;
			// "-1".equals also handles a null id.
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
		// Returns null; cells are built from m_listItems by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated for every bind, and convertView is ignored.
		View view = (LayoutInflater.from(m_Context)).inflate(m_itemViewResource, null);
		ImsPoverty result = m_listItems.get(position);
		ImageView m_image = ViewHolder.get(view, R.id.image);
		TextView m_textName = ViewHolder.get(view, R.id.text_name);
		TextView m_textScale = ViewHolder.get(view, R.id.text_scale);
		TextView m_textBuild = ViewHolder.get(view, R.id.text_build_status);

		m_textName.setText(result.m_szSpaceName);
		// The scale is concatenated without an emptiness check, so "85" shows as "规模：85平方米".
		m_textScale.setText("规模："+result.m_ulSpaceScale+"平方米");
		// Falls back to "新建" when the development text is empty.
		m_textBuild.setText(StringUtils.isEmpty(result.m_szDevelopment) ? "新建" : result.m_szDevelopment);
		m_image.setVisibility(View.VISIBLE);
		ImageLoaderUtil.defaultImage(m_image, result.m_szSpacePicture, R.mipmap.image_load_poverty);
		return view;
	}
}
