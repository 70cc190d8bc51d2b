// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): a plain view that
// keeps the data and settings it is given and draws the slices flatly (no animation, no rotating
// by touch), the values on them, the hole and a legend column at the right. A tap on a slice
// chooses it (drawn shifted out) and calls the listener's onValueSelected; a tap on the chosen
// slice again, or off the pie, calls onNothingSelected. Its content description lists the slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Keeps every setting it is given, but only the hole and transparent circle, colours, slice gap,
 * selection shift, rotation angle, offsets, percent values, value and label text and the tap
 * switch change what onDraw and onTouchEvent do. The description, the center-text switch, the drag
 * friction, the rotation switch and the legend's placement settings are stored and never read,
 * where the library draws or applies each of them.
 */
public class PieChart extends View {
    private final Description m_description = new Description();
    private final Legend m_legend = new Legend();
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData m_data;
    private OnChartValueSelectedListener m_listener;
    private boolean m_bUsePercentValues = false;
    private boolean m_bDrawHole = true;
    private boolean m_bDrawCenterText = true;
    private boolean m_bRotationEnabled = true;
    private boolean m_bHighlightPerTap = true;
    private boolean m_bDrawEntryLabels = true;
    private int m_nHoleColor = Color.WHITE;
    private int m_nTransparentCircleColor = Color.WHITE;
    private int m_nTransparentCircleAlpha = 100;
    private int m_nEntryLabelColor = Color.WHITE;
    private float m_fEntryLabelTextSize = 13f;
    private float m_fHoleRadius = 50f;
    private float m_fTransparentCircleRadius = 55f;
    private float m_fRotationAngle = 270f;
    private float m_fDragDecelerationFrictionCoef = 0.9f;
    private final float[] m_extraOffsets = new float[4];
    private int m_nHighlighted = -1;

    // where the pie was last drawn
    private float m_fCenterX, m_fCenterY, m_fRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return m_description;
    }

    public Legend getLegend() {
        return m_legend;
    }

    public void setUsePercentValues(boolean enabled) {
        m_bUsePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        m_extraOffsets[0] = left;
        m_extraOffsets[1] = top;
        m_extraOffsets[2] = right;
        m_extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        m_fDragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        m_bDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        m_nHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        m_nTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        m_nTransparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        m_fHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        m_fTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        m_bDrawCenterText = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        m_fRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        m_bRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        m_bHighlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        m_listener = listener;
    }

    public void setEntryLabelColor(int color) {
        m_nEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        m_fEntryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        m_bDrawEntryLabels = enabled;
    }

    /** Not animated here: the chart is drawn as it ends. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void setData(PieData data) {
        m_data = data;
        m_nHighlighted = -1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < entries().size(); i++)
            sb.append(i == 0 ? "" : "; ").append(entries().get(i).getLabel()).append(' ').append(valueText(i));
        setContentDescription(sb.toString());
        invalidate();
    }

    /** Chooses the slices the highlights name; null or empty chooses none. No listener is called. */
    public void highlightValues(Highlight[] highlights) {
        // Only the first highlight is kept, and its x is taken as the slice index, where the
        // library can mark several slices at once.
        m_nHighlighted = (highlights == null || highlights.length == 0) ? -1 : (int) highlights[0].getX();
        invalidate();
    }

    private List<PieEntry> entries() {
        return m_data.getDataSet().getEntries();
    }

    private String valueText(int index) {
        float value = entries().get(index).getY();
        float sum = m_data.getYValueSum();
        return m_data.format(m_bUsePercentValues ? (sum == 0 ? 0 : value / sum * 100f) : value);
    }

    private float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        m_paint.setTextSize(px(12));
        if (m_data == null || m_data.getYValueSum() <= 0) {
            m_paint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", px(10), getHeight() / 2f, m_paint);
            return;
        }
        PieDataSet set = m_data.getDataSet();
        List<PieEntry> entries = entries();

        // the legend column takes the right side
        float legendWidth = 0;
        for (PieEntry entry : entries)
            legendWidth = Math.max(legendWidth, m_paint.measureText(entry.getLabel() == null ? "" : entry.getLabel()));
        legendWidth += px(24);
        float left = px(m_extraOffsets[0]);
        float top = px(m_extraOffsets[1]);
        float right = getWidth() - px(m_extraOffsets[2]) - legendWidth;
        float bottom = getHeight() - px(m_extraOffsets[3]);
        m_fCenterX = (left + right) / 2;
        m_fCenterY = (top + bottom) / 2;
        // The selection shift and slice space come from PieDataSet as plain pixels, where the
        // library's setters turn the given values from dp into pixels, so the same numbers give
        // smaller shifts and gaps here on dense screens.
        m_fRadius = Math.max(0, Math.min(right - left, bottom - top) / 2 - set.getSelectionShift());

        float sum = m_data.getYValueSum();
        float angle = m_fRotationAngle;
        float space = (float) Math.toDegrees(set.getSliceSpace() / Math.max(1, m_fRadius));
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getY() / sum;
            double mid = Math.toRadians(angle + sweep / 2);
            float shift = i == m_nHighlighted ? set.getSelectionShift() : 0;
            float cx = m_fCenterX + (float) Math.cos(mid) * shift;
            float cy = m_fCenterY + (float) Math.sin(mid) * shift;
            m_paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - m_fRadius, cy - m_fRadius, cx + m_fRadius, cy + m_fRadius),
                    angle + space / 2, Math.max(0, sweep - space), true, m_paint);
            angle += sweep;
        }
        if (m_bDrawHole) {
            m_paint.setColor(m_nTransparentCircleColor);
            m_paint.setAlpha(m_nTransparentCircleAlpha);
            canvas.drawCircle(m_fCenterX, m_fCenterY, m_fRadius * m_fTransparentCircleRadius / 100f, m_paint);
            m_paint.setColor(m_nHoleColor);
            canvas.drawCircle(m_fCenterX, m_fCenterY, m_fRadius * m_fHoleRadius / 100f, m_paint);
        }

        // values (and labels) half way across each slice's ring
        float inner = m_bDrawHole ? m_fRadius * m_fHoleRadius / 100f : 0;
        float ring = (inner + m_fRadius) / 2;
        angle = m_fRotationAngle;
        m_paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getY() / sum;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = m_fCenterX + (float) Math.cos(mid) * ring;
            float y = m_fCenterY + (float) Math.sin(mid) * ring;
            m_paint.setColor(m_data.getValueTextColor());
            m_paint.setTextSize(px(m_data.getValueTextSize()));
            canvas.drawText(valueText(i), x, y, m_paint);
            if (m_bDrawEntryLabels && entries.get(i).getLabel() != null) {
                m_paint.setColor(m_nEntryLabelColor);
                m_paint.setTextSize(px(m_fEntryLabelTextSize));
                canvas.drawText(entries.get(i).getLabel(), x, y + px(m_fEntryLabelTextSize), m_paint);
            }
            angle += sweep;
        }

        // legend: a colour square and the label, one a row
        m_paint.setTextAlign(Paint.Align.LEFT);
        m_paint.setTextSize(px(12));
        float lx = getWidth() - px(m_extraOffsets[2]) - legendWidth + px(4);
        float ly = top + px(12);
        for (int i = 0; i < entries.size(); i++) {
            m_paint.setColor(set.getColor(i));
            canvas.drawRect(lx, ly - px(9), lx + px(9), ly, m_paint);
            m_paint.setColor(Color.DKGRAY);
            canvas.drawText(entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel(), lx + px(14), ly, m_paint);
            ly += px(16);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!m_bHighlightPerTap || m_data == null)
            return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0 || index == m_nHighlighted) {
                m_nHighlighted = -1;
                if (m_listener != null)
                    m_listener.onNothingSelected();
            } else {
                m_nHighlighted = index;
                if (m_listener != null)
                    m_listener.onValueSelected(entries().get(index), new Highlight(index, entries().get(index).getY(), 0));
            }
            invalidate();
            performClick();
        }
        return true;
    }

    /** The slice under the point, or -1 (off the pie, or in its hole). */
    private int sliceAt(float x, float y) {
        float dx = x - m_fCenterX, dy = y - m_fCenterY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        float sum = m_data.getYValueSum();
        if (sum <= 0 || distance > m_fRadius || (m_bDrawHole && distance < m_fRadius * m_fHoleRadius / 100f))
            return -1;
        double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - m_fRotationAngle) % 360 + 360) % 360;
        float start = 0;
        for (int i = 0; i < entries().size(); i++) {
            float sweep = 360f * entries().get(i).getY() / sum;
            if (angle >= start && angle < start + sweep)
                return i;
            start += sweep;
        }
        return -1;
    }
}
