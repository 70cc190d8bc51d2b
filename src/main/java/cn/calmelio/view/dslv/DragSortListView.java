/*
 * A ListView in which a long press marks a row as dragged (half transparent) and takes over touch
 * handling until the finger lifts. On release, the row under the finger becomes the target passed
 * to DropListener. A release outside any row targets the first or last row instead. The dragged
 * row stays in place until release, and the listener changes the data.
 */
package cn.calmelio.view.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 拖动排序列表：a long press lifts a row, the finger carries it, and letting go over another row
 * calls DropListener.drop(from, to) (the caller moves the item).
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener m_dropListener;
    /**
     * INVALID_POSITION while no drag is active; this value decides whether onTouchEvent passes
     * events on to ListView.
     */
    private int m_nDragFrom = INVALID_POSITION;
    private View m_viewDrag;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                m_nDragFrom = position;
                m_viewDrag = view;
                view.setAlpha(0.5f);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        m_dropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (m_nDragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // pointToPosition gives INVALID_POSITION above the list, below the last row or on
                // a divider. A y below 0 then maps to row 0 and anything else to the last row, so
                // a release 30px above the top targets 0.
                int nTo = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (nTo == INVALID_POSITION) {
                    nTo = ev.getY() < 0 ? 0 : getCount() - 1;
                }
                int nFrom = m_nDragFrom;
                // The drag state is cleared before the listener runs, so the drag is over even if
                // the listener changes the adapter.
                m_nDragFrom = INVALID_POSITION;
                if (m_viewDrag != null) {
                    m_viewDrag.setAlpha(1f);
                    m_viewDrag = null;
                }
                // A cancel only ends the drag, and dropping onto the starting row calls nothing.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && nTo != nFrom && m_dropListener != null) {
                    m_dropListener.drop(nFrom, nTo);
                }
                // Passes the up or cancel to ListView so it resets its own touch state.
                super.onTouchEvent(ev);
                return true;
            // Moves during a drag are swallowed, so the list does not scroll.
            default:
                return true;
        }
    }
}
