/*
 * Backs a list of PoiInfo results from the Baidu map search library. It holds the caller's list by
 * reference, so the caller's changes show after a refresh. Rows reuse recycled views and only
 * rebind the two texts.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.utils.ViewHolder;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 签到位置微调：附近地点列表，每行显示名称和地址。
 */
public class LocNearAddressAdapter extends BaseAdapter {
    private LayoutInflater m_listContainer;
    private List<PoiInfo> m_listItems;    //数据集合

    public LocNearAddressAdapter(Context context, List<PoiInfo> data) {
        this.m_listContainer = LayoutInflater.from(context);
        this.m_listItems = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before search results arrive,
        // and no row is then requested.
        return m_listItems == null ? 0 : m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return m_listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(R.layout.list_item_loc_near_address, parent, false);
        }
        TextView textName = ViewHolder.get(convertView, R.id.text_name);
        TextView textAddress = ViewHolder.get(convertView, R.id.text_address);

        PoiInfo info = m_listItems.get(position);
        textName.setText(info.name);//名称
        textAddress.setText(info.address);//地址
        return convertView;
    }
}
