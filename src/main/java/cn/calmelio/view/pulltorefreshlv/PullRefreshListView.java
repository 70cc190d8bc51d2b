package cn.calmelio.view.pulltorefreshlv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的列表。
 * A ListView under a pull header. Pulling down at the top past the header's threshold calls
 * OnPullListener.onRefresh once; pulling up at the end, or a scroll that stops on the last row,
 * calls onLoad once while more data is announced. Each call stays armed off until
 * onRefreshComplete / onLoadComplete (or onComplete). The pull header is not a row of the list,
 * so item positions index the caller's data directly.
 */
public class PullRefreshListView extends LinearLayout implements AbsListView.OnScrollListener {

    public interface OnPullListener {
        void onRefresh();

        void onLoad();
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    protected ListView m_listView;
    private TextView m_textHeader;
    private TextView m_textFooter;
    private OnPullListener m_listener;
    private AbsListView.OnScrollListener m_scrollListener;

    private boolean m_bPullRefreshEnabled = true;
    private boolean m_bPullLoadEnabled = true;
    private boolean m_bHasMoreData = true;
    private boolean m_bLoading = false;
    private int m_nState = STATE_NONE;

    private float m_fDownY = -1;
    private float m_fDownX = -1;
    private boolean m_bDragDown = false;
    private boolean m_bDragUp = false;
    private final int m_nTouchSlop;
    private final int m_nThreshold;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        m_nThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());

        m_textHeader = new TextView(context);
        m_textHeader.setGravity(Gravity.CENTER);
        m_textHeader.setTextColor(Color.GRAY);
        addView(m_textHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        m_listView = createListView(context, attrs);
        m_listView.setOnScrollListener(this);
        addView(m_listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        m_textFooter = new TextView(context);
        m_textFooter.setGravity(Gravity.CENTER);
        m_textFooter.setTextColor(Color.GRAY);
        int nPad = m_nThreshold / 4;
        m_textFooter.setPadding(0, nPad, 0, nPad);
        // 包一层，尾部隐藏时不占位
        LinearLayout layoutFooter = new LinearLayout(context);
        layoutFooter.addView(m_textFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        m_listView.addFooterView(layoutFooter, null, false);
        updateFooter();
    }

    /**
     * The inner list; the attributes of the layout (divider, selector ...) go to it.
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        ListView listView = attrs == null ? new ListView(context) : new ListView(context, attrs);
        listView.setId(View.NO_ID);
        return listView;
    }

    public ListView getListView() {
        return m_listView;
    }

    public void setOnPullListener(OnPullListener listener) {
        m_listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        m_listView.setAdapter(adapter);
        updateFooter();
    }

    public void addHeaderView(View view) {
        m_listView.addHeaderView(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        m_listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        m_listView.setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        m_scrollListener = listener;
    }

    public void setPullRefreshEnable(boolean bEnable) {
        m_bPullRefreshEnabled = bEnable;
    }

    public void setPullLoadEnabled(boolean bEnable) {
        m_bPullLoadEnabled = bEnable;
        updateFooter();
    }

    public void setHasMoreData(boolean bHasMore) {
        m_bHasMoreData = bHasMore;
        updateFooter();
    }

    /**
     * true shows the header as refreshing (no listener call); false closes it.
     */
    public void setRefreshing(boolean bRefreshing) {
        if (bRefreshing) {
            setState(STATE_REFRESHING, m_nThreshold);
        } else {
            setState(STATE_NONE, 0);
        }
    }

    /**
     * 首次进入时显示刷新状态；the caller starts its own first fetch.
     */
    public void startFirst() {
        setRefreshing(true);
    }

    public void onRefreshComplete() {
        setState(STATE_NONE, 0);
    }

    public void onLoadComplete() {
        m_bLoading = false;
        updateFooter();
    }

    public void onComplete() {
        onRefreshComplete();
        onLoadComplete();
    }

    public boolean isRefreshing() {
        return m_nState == STATE_REFRESHING;
    }

    public boolean isLoading() {
        return m_bLoading;
    }

    private boolean isAtTop() {
        if (m_listView.getChildCount() == 0) {
            return true;
        }
        return m_listView.getFirstVisiblePosition() == 0
                && m_listView.getChildAt(0).getTop() >= m_listView.getPaddingTop();
    }

    private boolean isAtEnd() {
        int nCount = m_listView.getCount();
        if (nCount == 0 || m_listView.getChildCount() == 0) {
            return true;
        }
        return m_listView.getLastVisiblePosition() >= nCount - 1;
    }

    private boolean hasData() {
        ListAdapter adapter = m_listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.getCount() - m_listView.getHeaderViewsCount() - m_listView.getFooterViewsCount() > 0;
    }

    private boolean canLoad() {
        return m_listener != null && m_bPullLoadEnabled && m_bHasMoreData && !m_bLoading
                && m_nState != STATE_REFRESHING && hasData();
    }

    private void startLoad() {
        if (!canLoad()) {
            return;
        }
        m_bLoading = true;
        updateFooter();
        m_listener.onLoad();
    }

    private void setState(int nState, int nHeight) {
        m_nState = nState;
        switch (nState) {
            case STATE_PULL:
                m_textHeader.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                m_textHeader.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                m_textHeader.setText("正在刷新...");
                break;
            default:
                m_textHeader.setText("");
                break;
        }
        LayoutParams params = (LayoutParams) m_textHeader.getLayoutParams();
        params.height = nHeight;
        m_textHeader.setLayoutParams(params);
    }

    private void updateFooter() {
        if (m_textFooter == null) {
            return;
        }
        int nVisibility = hasData() ? View.VISIBLE : View.GONE;
        if (m_textFooter.getVisibility() != nVisibility) {
            m_textFooter.setVisibility(nVisibility);
        }
        String szText;
        if (m_bLoading) {
            szText = "正在加载...";
        } else if (m_bPullLoadEnabled && m_bHasMoreData) {
            szText = "上拉加载更多";
        } else {
            szText = "没有更多数据了";
        }
        // onScroll runs inside layout: set only a changed text, so no new layout pass is asked
        if (!szText.contentEquals(m_textFooter.getText())) {
            m_textFooter.setText(szText);
        }
    }

    /**
     * Watches every touch (a list that is flinging asks its parent not to intercept): a drag
     * mainly downwards at the top, or upwards at the end while more can load, is taken from the
     * list and becomes a pull.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_fDownY = ev.getY();
                m_fDownX = ev.getX();
                m_bDragDown = false;
                m_bDragUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!m_bDragDown && !m_bDragUp && m_fDownY >= 0) {
                    float dy = ev.getY() - m_fDownY;
                    float dx = ev.getX() - m_fDownX;
                    if (Math.abs(dy) > m_nTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        if (dy > 0 && m_bPullRefreshEnabled && m_listener != null
                                && m_nState != STATE_REFRESHING && isAtTop()) {
                            m_bDragDown = true;
                        } else if (dy < 0 && canLoad() && isAtEnd()) {
                            m_bDragUp = true;
                        }
                        if (m_bDragDown || m_bDragUp) {
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                    }
                }
                if (m_bDragDown) {
                    int nHeight = (int) Math.max(0, (ev.getY() - m_fDownY) / 2);
                    setState(nHeight >= m_nThreshold ? STATE_RELEASE : STATE_PULL, nHeight);
                    return true;
                }
                if (m_bDragUp) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean bUp = ev.getActionMasked() == MotionEvent.ACTION_UP;
                boolean bDragDown = m_bDragDown;
                boolean bDragUp = m_bDragUp;
                float dy = ev.getY() - m_fDownY;
                m_bDragDown = false;
                m_bDragUp = false;
                m_fDownY = -1;
                if (bDragDown) {
                    if (bUp && m_nState == STATE_RELEASE) {
                        setState(STATE_REFRESHING, m_nThreshold);
                        m_listener.onRefresh();
                    } else {
                        setState(STATE_NONE, 0);
                    }
                    return true;
                }
                if (bDragUp) {
                    if (bUp && -dy / 2 >= m_nThreshold / 2) {
                        startLoad();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && isAtEnd() && view.getChildCount() > 0) {
            startLoad();
        }
        if (m_scrollListener != null) {
            m_scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateFooter();
        if (m_scrollListener != null) {
            m_scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
