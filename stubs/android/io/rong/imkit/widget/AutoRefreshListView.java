/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A list that asks its listener for more when scrolled to its start (or end). */
public class AutoRefreshListView extends ListView {

    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private Mode m_mode = Mode.START;
    private OnRefreshListener m_listener;
    private boolean m_bRefreshing;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int nFirst, int nVisible, int nTotal) {
                if (m_listener == null || m_bRefreshing || nTotal == 0)
                    return;
                if (nFirst == 0 && m_mode != Mode.END) {
                    m_bRefreshing = true;
                    m_listener.onRefreshFromStart();
                } else if (nFirst + nVisible >= nTotal && m_mode != Mode.START) {
                    m_bRefreshing = true;
                    m_listener.onRefreshFromEnd();
                }
            }
        });
    }

    public void setMode(Mode mode) {
        m_mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        m_listener = listener;
    }

    public void onRefreshStart(Mode mode) {
        m_bRefreshing = true;
    }

    /** nCount rows came of nAsked; fewer than asked ends the refreshing from that side. */
    public void onRefreshComplete(int nCount, int nAsked, boolean bEnd) {
        if (nCount >= nAsked)
            m_bRefreshing = false;
    }
}
