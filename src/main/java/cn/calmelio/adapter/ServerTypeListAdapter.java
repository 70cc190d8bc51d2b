/*
 * Renders type labels and keeps at most one of them selected through changeState, which asks the
 * list to redraw via notifyDataSetChanged.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class ServerTypeListAdapter extends BaseAdapter {
	private Context m_Context;
	private LayoutInflater m_listContainer;			//视图容器
	private int m_itemViewResource;					//自定义项视图源
	private List<ServerTypeListEntity> m_listItems;
	/**
	 * Item most recently passed to changeState; it is cleared on the next call, which is how
	 * single selection is kept.
	 */
	private ServerTypeListEntity lastItemInfo = null;

	public ServerTypeListAdapter(Context mContext,List<ServerTypeListEntity> data,int resource){
		m_Context = mContext;
		m_listContainer = LayoutInflater.from(mContext);	//创建视图容器并设置上下文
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
		ServerTypeListEntity result=m_listItems.get(position);

		TextView text_tip=ViewHolder.get(convertView, R.id.text_tip);
		ImageView image_line=ViewHolder.get(convertView, R.id.image_line);
		text_tip.setText(result.m_szUserid);
		// Hides the divider on every fourth row: zero-based positions 3, 7 and 11 satisfy
		// (position+1)%4==0.
		if((position+1)%4==0){
			image_line.setVisibility(View.GONE);
		}else{
			image_line.setVisibility(View.VISIBLE);
		}

		if(result.m_szIsSelect==true){
			text_tip.setTextColor(m_Context.getResources().getColor(R.color.red));
		}else{
			text_tip.setTextColor(m_Context.getResources().getColor(R.color.tvc3));
		}
		return convertView;
	}
	/**
	 * Clears the previous item, then toggles the given one. Choosing A then B leaves only B
	 * selected. Calling it twice with A leaves A selected, because the first step sets A to false
	 * and the toggle sets it back to true.
	 */
	public void changeState(ServerTypeListEntity itemInfo) {
		if (lastItemInfo != null) {
			lastItemInfo.m_szIsSelect = false;
		}
		itemInfo.m_szIsSelect = !itemInfo.m_szIsSelect;
		lastItemInfo = itemInfo;
		notifyDataSetChanged();
	}
}
