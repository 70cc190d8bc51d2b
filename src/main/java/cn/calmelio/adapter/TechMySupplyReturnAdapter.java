/*
 * Binds the user's own technology supply entries to list rows and gives each row a slide-in action
 * panel whose only visible action opens the matching post screen in draft mode. Each row shows a
 * title, an info type, an optional cooperation-type label and a deadline day string. The adapter
 * tracks one panel at a time in m_Content. Every bind and every panel opening posts a
 * HidePopEntity on EventBus, and this same adapter receives it, so at most one panel stays open
 * and rebinding rows closes it.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.mine.mytechnology.PostPatentActivity;
import cn.calmelio.activity.mine.mytechnology.PostServiceActivity;
import cn.calmelio.activity.mine.mytechnology.PostTechnologyActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.TechnologyModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TechMySupplyReturnAdapter extends EventBusAdapter {
	private Context m_Context = null;
	private LayoutInflater m_listContainer = null;
	private List<TechnologyModel> m_listItems = null;
	/**
	 * Holds the most recently inflated action panel; each showMore call replaces it, so the
	 * subscriber only ever hides that latest one.
	 */
	private View m_Content = null;
	private int m_itemViewResource;	
	
	public TechMySupplyReturnAdapter(Context mContext,List<TechnologyModel> data,int resource){
		this.m_Context = mContext;
		m_listContainer = LayoutInflater.from(m_Context);
		m_itemViewResource = resource;
		m_listItems = data;
		// Registered here until its list stops observing it; the subscriber below only reacts while
		// the panel is attached.
		EventBus.getDefault().register(this);
	}
	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		// The parent check skips a panel that is no longer attached to a row.
		if(m_Content != null && m_Content.getParent() != null)
		{
			if("-1".equals(model.getId()))
				CMTool.hideToolsFast(m_Context, m_Content);
			else
				CMTool.hideTools(m_Context, m_Content);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		final TechnologyModel result = m_listItems.get(position);
		final TextView m_textName = (TextView)ViewHolder.get(convertView, R.id.text_name);
		TextView m_textType = (TextView)ViewHolder.get(convertView, R.id.text_type);
		TextView m_textTrading = (TextView)ViewHolder.get(convertView, R.id.text_trading);
		TextView m_textTime = (TextView)ViewHolder.get(convertView, R.id.text_time);

		ImageView m_imgMore = (ImageView)ViewHolder.get(convertView, R.id.image_more);
		m_textName.setText(result.m_szTitle);
		m_textType.setText(result.m_szInfoType);
		// An empty cooperation type sets the label to GONE so it takes no space. Recycled rows
		// need the explicit VISIBLE when the type is non-empty.
		if(result.m_szCooperationType.length() > 0) {
			m_textTrading.setText(result.m_szCooperationType);
			m_textTrading.setVisibility(View.VISIBLE);
		}
		else
			m_textTrading.setVisibility(View.GONE);
		m_textTime.setText(CMTool.getDayTimes(result.m_ulDeadlinedate));
		// This runs on every bind, so scrolling or refreshing the list closes whatever panel is
		// open.
		EventBus.getDefault().post(new HidePopEntity());
		final View finalConvertView = convertView;
		// The listener captures this bind's row view, item and position; when the row is recycled,
		// its next bind replaces the listener.
		m_imgMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore(finalConvertView,result,position);
			}
		});
		return convertView;
	}
	private void showMore(View convertView, final TechnologyModel result, int position){
		// This is posted before m_Content is reassigned. Because delivery is synchronous, the old
		// panel is hidden while the field still points at it; reordering these steps would leave
		// the previous panel open.
		EventBus.getDefault().post(new HidePopEntity());
		m_Content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		// The panel width is the screen width minus 90 dp: on a 1080 px screen where 90 dp is 270
		// px, the panel is 810 px wide. Adding it as a child requires the row's root view to be a
		// ViewGroup.
		m_Content.setLayoutParams(new ViewGroup.LayoutParams(
				CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup)convertView).addView(m_Content);
		CMTool.showTools(m_Context, m_Content);
		LinearLayout layoutNone = (LinearLayout)ViewHolder.get(m_Content, R.id.layout_none);
		TextView textUpdate = (TextView)ViewHolder.get(m_Content, R.id.text_contact);
		TextView textCommit = (TextView)ViewHolder.get(m_Content, R.id.text_collect);
		// The contact button is relabelled as edit ("修改") and the collect button is hidden,
		// leaving edit as the panel's only action.
		textUpdate.setText("修改");
		textCommit.setVisibility(View.GONE);
		// Tapping the empty area only closes the panel.
		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		textUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				// m_szType picks the post screen for a patent, technology or service; any other
				// value only closes the panel. Each branch passes draft=true and the item as a
				// Parcelable under "model", and the casts require the context to be a
				// BaseActivity.
				String szName = result.m_szType;
				if(szName.equals("我有专利")){
					Intent mIntent = new Intent(m_Context, PostPatentActivity.class);
					mIntent.putExtra("draft",true);
					Bundle bundle = new Bundle();//创建Bundle对象
					bundle.putParcelable("model", result);//装入数据
					mIntent.putExtras(bundle);
					m_Context.startActivity(mIntent);
					((BaseActivity)m_Context).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else if(szName.equals("我有技术")){
					Intent mIntent = new Intent(m_Context, PostTechnologyActivity.class);
					mIntent.putExtra("draft",true);
					Bundle bundle = new Bundle();//创建Bundle对象
					bundle.putParcelable("model", result);//装入数据
					mIntent.putExtras(bundle);
					m_Context.startActivity(mIntent);
					((BaseActivity)m_Context).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else if(szName.equals("我有服务")){
					Intent mIntent = new Intent(m_Context, PostServiceActivity.class);
					mIntent.putExtra("draft",true);
					Bundle bundle = new Bundle();//创建Bundle对象
					bundle.putParcelable("model", result);//装入数据
					mIntent.putExtras(bundle);
					m_Context.startActivity(mIntent);
					((BaseActivity)m_Context).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
			}
		});
	}
}
