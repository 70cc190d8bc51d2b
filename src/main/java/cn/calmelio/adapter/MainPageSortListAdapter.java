/*
 * Binds GridItemTool entries to rows that hold a name and a checkbox, and writes each checkbox
 * change back into the entry's check flag. Rows are reused through convertView, so the listener is
 * replaced before the stored state is applied.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.GridItemTool;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

/**
 * 主页排序类
 * 
 */
public class MainPageSortListAdapter extends ArrayAdapter {

	/**
	 * Inflater
	 */
	private LayoutInflater m_listContainer;
	/**
	 * 子项布局ID
	 */
	private int m_nItemViewResource;
	private List<GridItemTool> m_listItems;
	private Context m_context;

	public MainPageSortListAdapter(Context mContext, List<GridItemTool> data,
			int resource) {
		// R.id.text_name is given to ArrayAdapter as its text field, but getView below sets that
		// text itself.
		super(mContext, resource, R.id.text_name, data);
		this.m_context = mContext;
		this.m_listContainer = LayoutInflater.from(mContext);
		this.m_nItemViewResource = resource;
		this.m_listItems = data;
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_listContainer.inflate(m_nItemViewResource, null);
		}
		final GridItemTool result = m_listItems.get(position);

		final TextView text_name = ((TextView) ViewHolder.get(convertView,
				R.id.text_name));
		final CheckBox checkbox = ((CheckBox) ViewHolder.get(convertView,
				R.id.checkbox));
		// 先清除旧监听，避免复用视图时 setChecked 触发回调
		checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {

					}

				});
		// Restores the checkbox from the entry, since a reused row may still show the state of
		// another entry.
		if (result.isM_IsCheck()) {
			checkbox.setChecked(true);
		} else {
			checkbox.setChecked(false);
		}
		// 设置文本
		text_name.setText(result.getName());

		// Attached only after the state is set, so only user changes reach the entry; each change
		// redraws the whole list.
		checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						result.setM_IsCheck(isChecked);
						notifyDataSetChanged();
					}
				});
		return convertView;
	}

}
