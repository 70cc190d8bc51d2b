/*
 * Shows a list of BasePopUpWindowModel entries as rows of a caller-given layout, each with a title
 * and an icon.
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
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class BasePopUpWindowAdapter extends BaseAdapter {
	private LayoutInflater m_listContainer; // 视图容器
	private int m_nItemViewResource; // 自定义项视图源
	private List<BasePopUpWindowModel> m_listItems;
	private Context m_Context;

	public BasePopUpWindowAdapter(Context mContext, List<BasePopUpWindowModel> data,int resource) {

		this.m_Context=mContext;
		this.m_listContainer=LayoutInflater.from(mContext);
		this.m_nItemViewResource=resource;
		this.m_listItems = data;
	}

	/**
	 * 获取列表项的个数
	 */
	@Override
	public int getCount() {

		return m_listItems.size();
	}

	/**
	 * No item or stable id is exposed, so click handlers must map a position back to their own
	 * list to find the model.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 获取一个在数据集中指定索引的视图来显示数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if(convertView==null){
			// The row is inflated only when no recycled view is given; both fields are then
			// overwritten, so a reused row shows only this model.
			convertView=m_listContainer.inflate(m_nItemViewResource,null);
		}
		final BasePopUpWindowModel model=m_listItems.get(position);
		TextView text_title=ViewHolder.get(convertView,R.id.text_title);
		ImageView image_icon= ViewHolder.get(convertView,R.id.image_icon);

		text_title.setText(model.m_szName);
		// m_nId is passed as the drawable resource for the icon, not used as a record id.
		image_icon.setImageResource(model.m_nId);

		return convertView;
	}
}
