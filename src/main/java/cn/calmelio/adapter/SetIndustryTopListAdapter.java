/*
 * Lists SetIndustryListEntity names with an icon that shows R.mipmap.accept for selected entries
 * and R.mipmap.mine_arrow otherwise; changeState flips one entry and triggers a redraw.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.SetIndustryListEntity;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class SetIndustryTopListAdapter extends BaseAdapter {
	private Activity m_Context;
	private LayoutInflater m_listContainer;			//视图容器
	private int m_itemViewResource;					//自定义项视图源
	private List<SetIndustryListEntity> m_listItems;
	/**
	 * Static, so the reference is shared by every instance of this adapter and lives as long as
	 * the class does.
	 */
	private static SetIndustryListEntity lastItemInfo = null;

	public SetIndustryTopListAdapter(Activity context,List<SetIndustryListEntity> data,int resource){
		m_Context = context;
		m_listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		m_itemViewResource = resource;
		m_listItems = data;
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		SetIndustryListEntity result=m_listItems.get(position);

		TextView mName=ViewHolder.get(convertView,R.id.m_name);
		ImageView imageSel=ViewHolder.get(convertView,R.id.image_sel);
		mName.setText(result.getM_szName());
		// The entity is stored as the name view's tag, so any code holding the view can get the
		// item back with getTag.
		mName.setTag(result);
		if(result.isSelect()){
			imageSel.setImageResource(R.mipmap.accept);
			imageSel.setVisibility(View.VISIBLE);
		}else{
			imageSel.setImageResource(R.mipmap.mine_arrow);
			imageSel.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * Toggles only the given entry and leaves the others unchanged, so several entries can be
	 * selected at once.
	 */
	public void changeState(SetIndustryListEntity itemInfo) {
		itemInfo.setSelect(!itemInfo.isSelect());
		lastItemInfo = itemInfo;
		notifyDataSetChanged();
	}
}
