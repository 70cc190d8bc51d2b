/*
 * Shows ServerTypeListEntity rows as a label plus a marker icon: a tick when the entry is selected
 * and an arrow otherwise. getView reuses row views and stores each entry as the label's tag, so
 * click code can read the entry back from the view. changeState flips a SetIndustryListEntity's
 * selection flag, records that item in a static field shared by every instance of the adapter, and
 * asks the list to redraw.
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
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.model.SetIndustryListEntity;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class ServerListSelectAdapter extends BaseAdapter
{
    /** 项目加载布局资源ID */
    private int m_itemViewResource;

    /** view内容 */
    private List<ServerTypeListEntity> m_listItems;

    /**
     * Being static, this holds the last item passed to changeState across all adapter instances,
     * not per list.
     */
    private static SetIndustryListEntity lastItemInfo = null;

    private Activity m_Context;

    /** View窗口 */
    private LayoutInflater m_listContainer;

    public ServerListSelectAdapter(Activity mContext,
            List<ServerTypeListEntity> data, int resource)
    {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);// 设置View窗口
        m_itemViewResource = resource;// 加载自定义布局
        m_listItems = data;
    }

    @Override
    public int getCount()
    {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        // 设置list每项的值
        final ServerTypeListEntity result = m_listItems.get(position);

        TextView mName = (TextView) ViewHolder.get(convertView, R.id.m_name);
        ImageView imageSel = (ImageView) ViewHolder.get(convertView,
                R.id.image_sel);
        mName.setText(result.m_szUserid);
        // Tagging the label with its entry lets a click handler on the row recover the bound
        // ServerTypeListEntity without knowing the position.
        mName.setTag(result);

        // The icon is chosen from isSelect at bind time. Flipping that flag on a list entry and
        // then calling notifyDataSetChanged swaps arrow and tick. Both branches leave the icon
        // visible.
        if (result.isSelect)
        {
            imageSel.setImageResource(R.mipmap.accept);
            imageSel.setVisibility(View.VISIBLE);
        }
        else
        {
            imageSel.setImageResource(R.mipmap.mine_arrow);
            imageSel.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void changeState(SetIndustryListEntity itemInfo)
    {
        // Toggles the flag: a selected item becomes unselected and the reverse. The redraw then
        // rebinds every visible row.
        itemInfo.setSelect(!itemInfo.isSelect());
        ServerListSelectAdapter.lastItemInfo = itemInfo;
        notifyDataSetChanged();
    }
}
