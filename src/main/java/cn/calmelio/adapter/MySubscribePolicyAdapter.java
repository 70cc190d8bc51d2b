/*
 * Renders a list of policy subscription alerts (ImsNewsAlert), building each row's place, category
 * and region text from the alert's fields. Alerts with a non-zero match count get a highlighted
 * background and a "新增N" badge. The cancel area of a row forwards code 0, the alert and its
 * position to the ICustomListener supplied at construction.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ImsNewsAlert;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class MySubscribePolicyAdapter extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_listContainer;
    private List<ImsNewsAlert> m_listItems;
    private int m_itemViewResource;
    private ICustomListener m_listener;

    public MySubscribePolicyAdapter(Context mContext, List<ImsNewsAlert> data, int resource, ICustomListener listener) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or ID lookup is provided; callers work from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on both branches of each check.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        final ImsNewsAlert result = m_listItems.get(position);
        TextView m_textPlace = (TextView) ViewHolder.get(convertView, R.id.text_place);
        TextView m_textRegion = (TextView) ViewHolder.get(convertView, R.id.text_region);
        TextView m_textClass = (TextView) ViewHolder.get(convertView, R.id.text_class);
        TextView m_textNum = (TextView) ViewHolder.get(convertView, R.id.text_num);
        LinearLayout m_layoutNum = (LinearLayout) ViewHolder.get(convertView, R.id.layout_num);

        TextView view = (TextView) ViewHolder.get(convertView, R.id.text_status);

        CheckBox box = (CheckBox) ViewHolder.get(convertView, R.id.cb_delete);

        LinearLayout mLayoutCancle = (LinearLayout) ViewHolder.get(convertView, R.id.m_layout_cancle);

        // A zero match count gives the plain rounded background; any other count gives the "new"
        // background.
        convertView.setBackgroundDrawable(result.m_ulMatchNum == 0?m_Context.getResources().getDrawable(R.drawable.selector_shape_round_sharp_no_border) :
                m_Context.getResources().getDrawable(R.drawable.selector_subscribe_new));

        // m_strDepartment and m_strPlace are compared with equals without a null check, so both
        // must be non-null. Example: both empty gives "不限系统"; place "X" with empty department
        // gives "X-不限部门"; an empty place with a department gives "-" plus the department.
        if (result.m_strDepartment.equals("") && result.m_strPlace.equals("")) {
            m_textPlace.setText("不限系统");
        } else  if (result.m_strDepartment.equals("")) {
            m_textPlace.setText(result.m_strPlace + "-" + "不限部门");
        }  else {
            m_textPlace.setText(result.m_strPlace + "-" + result.m_strDepartment);
        }
        m_layoutNum.setVisibility(result.m_ulMatchNum == 0? View.GONE:View.VISIBLE);
        // Example: a match count of 5 shows "新增5"; the text is still set when the layout is
        // hidden.
        m_textNum.setText(String.format("新增%d", result.m_ulMatchNum));

        // Type and province are null-checked, unlike department and place.
        if (result.m_strType != null && !result.m_strType.equals("")) {
            m_textClass.setVisibility(View.VISIBLE);
            m_textClass.setText(result.m_strType);
        } else {
            m_textClass.setVisibility(View.GONE);
        }

        if (result.m_strProvince == null || result.m_strProvince.equals("")) {
            m_textRegion.setVisibility(View.GONE);
        } else {
            m_textRegion.setVisibility(View.VISIBLE);
            // City and district are appended with no separator, and a null one appears as "null".
            m_textRegion.setText(result.m_strProvince + result.m_strCity + result.m_strDistrict);
        }

        mLayoutCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 is what the listener receives for a cancel tap on this row.
                m_listener.onCustomListener(0, result, position);
            }
        });
        return convertView;
    }
}
