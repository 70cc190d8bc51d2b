/*
 * Binds a list of search-history strings to list rows and reuses recycled row views. Each row
 * shows its entry, and a tap on the row's delete icon goes to the supplied ICustomListener with
 * code 0, the entry text and its position. The adapter reads the caller's list directly, so rows
 * follow whatever that list holds when the list view next asks.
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
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class Search_HistoryAdapter extends BaseAdapter {
    /**
     * Stored as passed, not copied; getCount and getView read it live, so the caller's edits show
     * once the list is redrawn after notifyDataSetChanged.
     */
    private List<String> m_listItems;
    private LayoutInflater m_listContainer;
    private Context m_Context;
    private int m_itemViewResource;
    private ICustomListener m_listener;

    public Search_HistoryAdapter(Context mContext, List<String> data,
                                 int resource, ICustomListener listener) {
        m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;


        this.m_listItems = data;
        m_listener = listener;

    }


    @Override
    public int getCount() {
        return m_listItems.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The parent is passed so the row's layout params can be resolved, but attachToRoot is
            // false because the list view attaches the row itself.
            convertView = m_listContainer.inflate( m_itemViewResource, parent,false);
        }

        TextView m_name= (TextView) ViewHolder.get(convertView, R.id.m_name);
        ImageView m_del= (ImageView) ViewHolder.get(convertView, R.id.m_del);

        final String result=m_listItems.get(position);


        m_name.setText(result);


        // A new listener is set on every bind, so a recycled row reports the entry and position it
        // shows now, not the ones from its previous use.
        m_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // code 0: delete this history entry
                m_listener.onCustomListener(  0 , result,position);
            }
        });


        return convertView;
    }
}
