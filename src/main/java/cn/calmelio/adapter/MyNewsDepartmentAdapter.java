/*
 * Supplies a department filter list in one of three modes: 0 shows nothing, 1 shows the central
 * list and 2 shows the local list. One selected position is drawn red on white and the rest white
 * with tvc3 text. Mode and selection are set separately, and neither setter refreshes the list.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;

/**
 * 部门adapter
 */
public class MyNewsDepartmentAdapter extends BaseAdapter {

    private Context m_context;
    /**
     * -1 matches no position, so nothing is highlighted at first.
     */
    private int m_nSelectedPos = -1;
    /** 0表示不显示 1表示中央 2表示地方 **/
    private int m_nCentralOrLocal = 0;

    /**
     * Nine entries, at positions 0 to 8.
     */
    private String[] m_arrayCentral = { "全部", "国务院", "发改委", "科技部",
            "工信部", "财政部", "农业部", "商务部", "其他系统" };

    /**
     * Eight entries, at positions 0 to 7. The selection is not reset when the mode changes, so a
     * selection of 8 made in central mode highlights nothing in local mode.
     */
    private String[] m_arrayLocal = { "全部", "发改系统", "科技系统", "经信系统",
            "财政系统", "农业系统", "商务系统", "其他系统" };

    public MyNewsDepartmentAdapter(Context context) {
        this.m_context = context;
    }

    public void setSelectedPos(int nPos) {
        m_nSelectedPos = nPos;
    }

    public void setCentralOrLocal(int nCentralOrLocal) {
        m_nCentralOrLocal = nCentralOrLocal;
    }

    @Override
    public int getCount() {
        // Any mode other than 0 or 1 counts as local, for example mode 3 gives 8 rows.
        return m_nCentralOrLocal == 0 ? 0 : (m_nCentralOrLocal == 1 ? m_arrayCentral.length : m_arrayLocal.length);
    }

    @Override
    public Object getItem(int position) {
        // Mode 0 returns an empty string, and getCount returns 0 in that mode.
        return m_nCentralOrLocal == 0 ? "" : (m_nCentralOrLocal == 1 ? m_arrayCentral[position] : m_arrayLocal[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(m_context).inflate(
                    R.layout.index_news_place_list2, null);
            holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only modes 1 and 2 write the row text.
        if (m_nCentralOrLocal == 1) {
            holder.m_textPlace.setText(m_arrayCentral[position]);
        } else if (m_nCentralOrLocal == 2) {
            holder.m_textPlace.setText(m_arrayLocal[position]);
        }

        // The selected row gets a red background with white text; every other row is reset to
        // white with tvc3 text, which matters for recycled rows.
        if (position == m_nSelectedPos) {
            holder.m_textPlace.setBackgroundResource(R.color.red);
            holder.m_textPlace.setTextColor(m_context.getResources().getColor(R.color.white));
        }
        else {
            holder.m_textPlace.setBackgroundResource(R.color.white);
            holder.m_textPlace.setTextColor(m_context.getResources().getColor(R.color.tvc3));
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView m_textPlace;
    }
}
