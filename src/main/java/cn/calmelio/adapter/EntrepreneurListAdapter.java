/*
 * Shows category header entries as text labels whose colour marks the selected one. changeState
 * switches the selection and rebinds the rows. A divider image is hidden after every fourth entry.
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
import cn.calmelio.model.EntrepreneurHeaderEntity;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class EntrepreneurListAdapter extends BaseAdapter {

    private Context m_Context;
    private int m_itemViewResource;
    private List<EntrepreneurHeaderEntity> m_listItems;
    private LayoutInflater m_listContainer;
    /**
     * The entry most recently passed to changeState. Only this one is cleared on the next change,
     * so an entry marked selected in the incoming data stays selected until it is passed in
     * itself.
     */
    private EntrepreneurHeaderEntity lastItemInfo = null;

    public EntrepreneurListAdapter(Context mContext,
                                   List<EntrepreneurHeaderEntity> data,
                                   int resource) {
        super();
        this.m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        final EntrepreneurHeaderEntity result = m_listItems.get(position);
        final TextView text_tip = ViewHolder.get(convertView, R.id.text_tip);
        final ImageView image_line = ViewHolder.get(convertView, R.id.image_line);

        text_tip.setText(result.m_szTypeName);
        // Positions are zero-based, so the divider is hidden at positions 3, 7, 11 and so on, the
        // fourth, eighth and twelfth entries.
        if((position + 1) % 4 == 0){
            image_line.setVisibility(View.GONE);
        }else{
            image_line.setVisibility(View.VISIBLE);
        }
        // Colour is set in both branches because recycled views keep the previous entry's colour.
        if(result.m_szIsSelect ){
            text_tip.setTextColor(m_Context.getResources().getColor(R.color.red) );
        }else{
            text_tip.setTextColor(m_Context.getResources().getColor(R.color.tvc3) );
        }

        return convertView;
    }

    /**
     * Clears the previous selection and then flips the given entry. Passing the same entry again
     * clears it and flips it back to true, so it stays selected instead of toggling off.
     */
    public void changeState(EntrepreneurHeaderEntity itemInfo){
        if (lastItemInfo != null) {
            lastItemInfo.m_szIsSelect = false;
        }
        itemInfo.m_szIsSelect =!itemInfo.m_szIsSelect;
        lastItemInfo = itemInfo;
        // Rebinding is what applies the new red or normal colours.
        notifyDataSetChanged();
    }
}
