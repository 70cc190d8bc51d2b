/*
 * Text-only variant of the popup list: each BasePopUpWindowModel becomes a row of the caller-given
 * layout showing only its name.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class BaseStringPopUpWindowAdapter extends BaseAdapter {

	private LayoutInflater m_listContainer; // 视图容器
	private int m_nItemViewResource; // 自定义项视图源
	private List<BasePopUpWindowModel> m_listItems;
	private Context m_Context;

	public BaseStringPopUpWindowAdapter(Context mContext, List<BasePopUpWindowModel> data, int resource) {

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
	 * Returns no item and id 0 for every row, so a listener must look the model up by position in
	 * its own list.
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
			// A recycled row is reused as is; only text_title is rewritten, so any other view in
			// the layout keeps whatever it showed before.
			convertView=m_listContainer.inflate(m_nItemViewResource,null);
		}
		final BasePopUpWindowModel model=m_listItems.get(position);
		TextView text_title=ViewHolder.get(convertView,R.id.text_title);
		text_title.setText(model.m_szName);

		return convertView;
	}
}
