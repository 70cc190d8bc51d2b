/*
 * Supplies a fixed list of ten category labels for a selectable list. The entry at the selected
 * position gets a white background and every other entry a rounded selector background. The
 * selection starts at the first label and is held only as an index that callers set.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;

public class MyExpertRegionAdapter extends BaseAdapter {
    Activity m_activity;
    String[] m_arrayType = { "全部", "电子信息技术", "生物与新医药技术", "航空航天技术", "新材料技术",
            "高技术服务业", "新能源及节能技术", "资源与环境技术", "高新技术改造传统产业", "企业管理" };
    private int m_nSelectedPos = 0;

    public MyExpertRegionAdapter( Activity activity ) {
        m_activity = activity;
    }

    /**
     * Only stores the index, with no range check; the caller must call notifyDataSetChanged for
     * the highlight to move.
     */
    public void setSelectedPos( int nPos ) {
        m_nSelectedPos = nPos;
    }

    public int getSelectedPos() {
        return m_nSelectedPos;
    }

    @Override
    public int getCount() {
        return m_arrayType.length;
    }

    @Override
    public Object getItem( int position ) {
        return m_arrayType[position];
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        // The holder stored as the view's tag lets reused views skip the findViewById lookup.
        if( convertView == null ) {
            holder = new ViewHolder();
            convertView = m_activity.getLayoutInflater().inflate( R.layout.index_news_place_list, null );
            holder.m_textType = (TextView) convertView.findViewById( R.id.text_place );
            convertView.setTag( holder );
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.m_textType.setText( m_arrayType[position] );       
        // Both branches set a background so a reused view never keeps the highlight of an earlier
        // row.
        if( position == m_nSelectedPos ) 
        	holder.m_textType.setBackgroundResource( R.color.white );
        else
        	holder.m_textType.setBackgroundResource( R.drawable.selector_shape_round_sharp_no_border );
        return convertView;
    }

    public final class ViewHolder {
        public TextView m_textType;
    }
}
