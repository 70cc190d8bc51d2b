/*
 * Arranges its visible children in rows from left to right, starting a new row when the next child
 * would pass the right padding, with a 10 dp gap between children and between rows. onMeasure
 * sizes the rows with the same wrap test that onLayout uses to place them, and GONE children take
 * no space in either.
 */
package cn.calmelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：children are laid out left to right and wrap to a new line when the width is used up.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels, 10 dp converted with the display density; at density 3 it is 30.
     */
    private final int m_nSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_nSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nMaxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit the wrap test below is skipped and all children stay on one row.
        boolean bUnbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int nLineWidth = 0;
        int nLineHeight = 0;
        int nHeight = 0;
        int nWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int nChildWidth = child.getMeasuredWidth();
            // nLineWidth > 0 means the first child of a row never wraps, even when it alone is
            // wider than the row.
            if (!bUnbounded && nLineWidth > 0 && nLineWidth + nChildWidth > nMaxWidth) {
                // nLineWidth ends with a gap after its last child, which is taken off here: with a
                // 300 limit, 30 gap and three 100-wide children, the third gives 260 + 100 > 300,
                // so the row counts as 230 wide.
                nWidth = Math.max(nWidth, nLineWidth - m_nSpacing);
                nHeight += nLineHeight + m_nSpacing;
                nLineWidth = 0;
                nLineHeight = 0;
            }
            nLineWidth += nChildWidth + m_nSpacing;
            nLineHeight = Math.max(nLineHeight, child.getMeasuredHeight());
        }
        // Closes the last row, with no gap added below it.
        nWidth = Math.max(nWidth, nLineWidth - m_nSpacing);
        nHeight += nLineHeight;
        // resolveSize fits the content size to the parent's spec: EXACTLY takes the spec size,
        // AT_MOST caps at it.
        setMeasuredDimension(
                resolveSize(nWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(nHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates, since l and r are relative to the parent.
        int nMaxRight = r - l - getPaddingRight();
        int nX = getPaddingLeft();
        int nY = getPaddingTop();
        int nLineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int nChildWidth = child.getMeasuredWidth();
            int nChildHeight = child.getMeasuredHeight();
            // Same rule as onMeasure: a child that starts a row stays there even if it overflows
            // the right edge.
            if (nX > getPaddingLeft() && nX + nChildWidth > nMaxRight) {
                nX = getPaddingLeft();
                nY += nLineHeight + m_nSpacing;
                nLineHeight = 0;
            }
            child.layout(nX, nY, nX + nChildWidth, nY + nChildHeight);
            // The gap is added after every child, so the next child's test already includes it.
            nX += nChildWidth + m_nSpacing;
            nLineHeight = Math.max(nLineHeight, nChildHeight);
        }
    }
}
