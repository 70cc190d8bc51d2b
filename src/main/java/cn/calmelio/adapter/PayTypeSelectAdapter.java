/*
 * ListView adapter for PayType rows, each showing a name and an icon. The row background follows
 * the item's state string, "0" or "1". The row at selectPos shows the accept icon and every other
 * row shows an arrow. selectPos is fixed when the adapter is built, and no clicks are handled
 * here.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.PayType;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class PayTypeSelectAdapter extends BaseAdapter {

    private LayoutInflater m_listContainer;
    private List<PayType> m_listItems;
    private int m_itemViewResource;
    /**
     * Set only in the constructor; to move the selection a new adapter must be built.
     */
    private int selectPos;
    private Activity m_Context;

    public PayTypeSelectAdapter(Activity context, List<PayType> data, int resource,int selectPos) {
        m_Context = context;
        m_listContainer = LayoutInflater.from(context);
        m_itemViewResource = resource;
        m_listItems = data;
        this.selectPos=selectPos;
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final PayType result = m_listItems.get(position);
        final TextView mName = ViewHolder.get(convertView, R.id.m_name);
        final ImageView imageSel = ViewHolder.get(convertView, R.id.image_sel);
        final LinearLayout mlLParent=ViewHolder.get(convertView,R.id.ll_parent);

        mName.setText(result.getName());
        // The tag lets code holding this TextView get the PayType back through getTag.
        mName.setTag(result);
        String  state=result.getState();
        // Switching on a String throws NullPointerException when state is null. A value other than
        // "0" or "1" leaves the background untouched, so a recycled row keeps its previous one.
        switch (state){
            case "0"://未激活
                mlLParent.setBackgroundColor(m_Context.getResources().getColor(R.color.item_press_background));
                break;
            case "1"://已激活
                mlLParent.setBackground(m_Context.getResources().getDrawable(R.drawable.selector_shape_round_sharp_no_border));
                break;
        }

        // The icon is visible in both cases; only its image marks the selection.
        if (selectPos == position){
            imageSel.setImageResource(R.mipmap.accept);
            imageSel.setVisibility(View.VISIBLE);
        }else{
            imageSel.setImageResource(R.mipmap.mine_arrow);
            imageSel.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
