/*
 * Stands in for a list inside a scroll view by making every adapter row a direct child, so it has
 * no scrolling or view recycling of its own. setAdapter stores the adapter and builds the rows at
 * once. notifyChange must be called again whenever the adapter's data changes.
 */
package cn.calmelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 嵌在ScrollView中的列表：a vertical LinearLayout that holds one row view per adapter item.
 * notifyChange() rebuilds the rows from the adapter; a tap on a row calls MyOnItemClickListener
 * with the row's position and item.
 */
public class MyListViewInScroview extends LinearLayout {

    public interface MyOnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, Object object);
    }

    private BaseAdapter m_adapter;
    private MyOnItemClickListener m_listener;

    public MyListViewInScroview(Context context) {
        this(context, null);
    }

    public MyListViewInScroview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        m_adapter = adapter;
        notifyChange();
    }

    public void setOnItemClickListener(MyOnItemClickListener listener) {
        m_listener = listener;
    }

    public void notifyChange() {
        removeAllViews();
        if (m_adapter == null) {
            return;
        }
        // getView gets null as convertView, so every row is built anew and the cost grows with the
        // item count.
        for (int i = 0; i < m_adapter.getCount(); i++) {
            final int position = i;
            final View view = m_adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and the item are both read at tap time. The listener can
                    // therefore be set after the rows are built.
                    if (m_listener != null) {
                        m_listener.onItemClick(MyListViewInScroview.this, view, position,
                                m_adapter.getItem(position));
                    }
                }
            });
            addView(view);
        }
    }
}
