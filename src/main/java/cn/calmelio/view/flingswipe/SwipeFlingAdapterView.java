/*
 * Stacks views for up to the first three adapter items, with item 0 on top and each deeper card
 * 12dp lower. The whole stack is rebuilt whenever the adapter notifies its observers. Only the top
 * card gets TopCardListener, which drags and tilts it with the finger and reports progress through
 * onScroll. When a card is thrown by release or by selectLeft / selectRight, it is detached and
 * the fling listener is told to remove item 0. The next card appears only after the adapter then
 * reports the change. A touch that barely moves is reported as a click on item 0.
 */
package cn.calmelio.view.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 滑动卡片：the adapter's first items are stacked as cards. The top card follows the finger;
 * dropped beyond a quarter of the width it leaves left or right (onLeftCardExit /
 * onRightCardExit, then removeFirstObjectInAdapter), otherwise it returns. A tap on it is
 * onItemClicked.
 */
public class SwipeFlingAdapterView extends FrameLayout {

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * Moves the top card by touch, or throws it by selectLeft / selectRight.
     */
    public class TopCardListener implements OnTouchListener {
        /**
         * Raw screen coordinates, because the card being dragged moves and view-relative
         * coordinates would shift with it.
         */
        private float m_fDownX;
        private float m_fDownY;
        /**
         * Set once the finger strays more than 10px on either axis, after which the release can no
         * longer count as a tap.
         */
        private boolean m_bMoved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    m_fDownX = event.getRawX();
                    m_fDownY = event.getRawY();
                    m_bMoved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - m_fDownX;
                    if (Math.abs(dx) > 10 || Math.abs(event.getRawY() - m_fDownY) > 10) {
                        m_bMoved = true;
                    }
                    v.setTranslationX(dx);
                    // The tilt follows the offset, so 200px to the right rotates the card 10
                    // degrees.
                    v.setRotation(dx / 20);
                    reportScroll(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float fOffset = v.getTranslationX();
                    // With a 1080px width, a release more than 270px left or right throws the
                    // card, and anything less snaps it back.
                    if (fOffset < -getWidth() / 4f) {
                        selectLeft();
                    } else if (fOffset > getWidth() / 4f) {
                        selectRight();
                    } else {
                        v.setTranslationX(0);
                        v.setRotation(0);
                        reportScroll(0);
                        // Only a real up can click, and a cancel just returns the card. The
                        // reported position is 0 because the touched card is always item 0.
                        if (!m_bMoved && event.getActionMasked() == MotionEvent.ACTION_UP && m_clickListener != null) {
                            m_clickListener.onItemClicked(0, m_adapter.getItem(0));
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }

        public void selectLeft() {
            exitTopCard(true);
        }

        public void selectRight() {
            exitTopCard(false);
        }
    }

    private static final int MAX_VISIBLE = 3;
    /**
     * layoutCards calls onAdapterAboutToEmpty on every rebuild while the adapter holds this many
     * items or fewer, not just once.
     */
    private static final int MIN_ADAPTER_STACK = 6;

    private Adapter m_adapter;
    private onFlingListener m_flingListener;
    private OnItemClickListener m_clickListener;
    /**
     * One listener shared by each successive top card; its down position and moved flag reset on
     * every ACTION_DOWN.
     */
    private final TopCardListener m_topCardListener = new TopCardListener();
    private View m_viewTop;
    /**
     * Any adapter change rebuilds the whole stack, which is how a removed top card gets replaced.
     */
    private final DataSetObserver m_observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCards();
        }

        @Override
        public void onInvalidated() {
            layoutCards();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering stops the old adapter's changes from rebuilding this view.
        if (m_adapter != null) {
            m_adapter.unregisterDataSetObserver(m_observer);
        }
        m_adapter = adapter;
        if (m_adapter != null) {
            m_adapter.registerDataSetObserver(m_observer);
        }
        layoutCards();
    }

    public void setFlingListener(onFlingListener listener) {
        m_flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        m_clickListener = listener;
    }

    public TopCardListener getTopCardListener() {
        return m_topCardListener;
    }

    public View getSelectedView() {
        return m_viewTop;
    }

    private void layoutCards() {
        // Each rebuild discards the old cards and asks the adapter for fresh views without a
        // convertView. The InLayout variants avoid a layout request per child, leaving one
        // requestLayout at the end.
        removeAllViewsInLayout();
        m_viewTop = null;
        int nCount = m_adapter == null ? 0 : m_adapter.getCount();
        // Cards are added deepest first, so item 0 is added last and drawn on top. With 5 items, i
        // runs 2, 1, 0 with offsets of 24, 12 and 0 dp (72, 36 and 0px at density 3).
        for (int i = Math.min(nCount, MAX_VISIBLE) - 1; i >= 0; i--) {
            View card = m_adapter.getView(i, null, this);
            card.setTranslationY(i * 12 * getResources().getDisplayMetrics().density);
            addViewInLayout(card, -1, generateDefaultLayoutParams(), true);
            if (i == 0) {
                m_viewTop = card;
                card.setOnTouchListener(m_topCardListener);
            }
        }
        requestLayout();
        invalidate();
        if (m_flingListener != null && nCount <= MIN_ADAPTER_STACK) {
            m_flingListener.onAdapterAboutToEmpty(nCount);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void reportScroll(float dx) {
        if (m_flingListener != null && getWidth() > 0) {
            // The offset is divided by half the width and clamped to [-1, 1]: at width 1080, dx
            // -270 gives -0.5.
            m_flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / (getWidth() / 2f))));
        }
    }

    private void exitTopCard(boolean bLeft) {
        // Does nothing when the stack is empty, or when a card was already thrown and the adapter
        // has not rebuilt the stack yet.
        if (m_viewTop == null || m_adapter == null || m_adapter.getCount() == 0) {
            return;
        }
        // Read before removeFirstObjectInAdapter so the exit callback receives the thrown item,
        // not its successor.
        Object dataObject = m_adapter.getItem(0);
        // The thrown card stays on screen where it was released until the rebuild; unhooking it
        // stops it from being dragged or thrown twice.
        m_viewTop.setOnTouchListener(null);
        m_viewTop = null;
        if (m_flingListener != null) {
            m_flingListener.removeFirstObjectInAdapter();
            if (bLeft) {
                m_flingListener.onLeftCardExit(dataObject);
            } else {
                m_flingListener.onRightCardExit(dataObject);
            }
        }
    }
}
