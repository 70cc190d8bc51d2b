/*
 * Draws a fixed column of index labels (two entries, then A to Z) in equal slots and turns touches
 * into the label under the finger. The touched slot is drawn red until the finger lifts, and the
 * listener hears each newly touched label once.
 */
package cn.calmelio.view.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：touching or sliding over a letter reports it to OnTouchingLetterChangedListener.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Both onDraw and onTouchEvent split the height into LETTERS.length equal slots, so adding a
     * label changes drawing and hit testing alike.
     */
    private static final String[] LETTERS = {"定位", "全部", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener m_listener;
    /**
     * Index of the highlighted label, -1 while nothing is touched.
     */
    private int m_nChoose = -1;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        m_listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int nHeight = getHeight();
        int nWidth = getWidth();
        // Before layout the height is 0, which would make every slot empty.
        if (nHeight == 0) {
            return;
        }
        float fItem = (float) nHeight / LETTERS.length;
        // Text takes the smaller of 60% of a slot and 45% of the width; a 560px height gives 20px
        // slots and 12px text if the view is at least 27px wide.
        m_paint.setTextSize(Math.min(fItem * 0.6f, nWidth * 0.45f));
        m_paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            m_paint.setColor(i == m_nChoose ? Color.RED : Color.DKGRAY);
            // A baseline at three quarters of each slot roughly centres the text vertically in it.
            canvas.drawText(LETTERS[i], nWidth / 2f, fItem * i + fItem * 0.75f, m_paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y 250 in a 560px view gives (int)(250/560*28) = 12, the label "K"; touches dragged
        // outside the view give indexes out of range.
        int nIndex = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The range check ignores touches above or below the view, and the inequality
                // keeps sliding within one slot from repeating the callback.
                if (nIndex != m_nChoose && nIndex >= 0 && nIndex < LETTERS.length) {
                    m_nChoose = nIndex;
                    if (m_listener != null) {
                        m_listener.onTouchingLetterChanged(LETTERS[nIndex]);
                    }
                    invalidate();
                }
                return true;
            // Up, cancel and any other action clear the highlight.
            default:
                m_nChoose = -1;
                invalidate();
                return true;
        }
    }
}
