/*
 * Draws a pie chart straight onto the canvas from the public sweepAngles field, one filled wedge
 * per entry, in a square centred in the view. The field is read only in onDraw, so after changing
 * it the caller must invalidate the view.
 */
package cn.calmelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼图：sweepAngles holds the slices as angles in degrees, drawn clockwise from the top in turn.
 */
public class PinChart extends View {

    /**
     * Slice colours are reused in order: a sixth slice takes the first colour again.
     */
    private static final int[] COLORS = {0xff4caf50, 0xfff44336, 0xffffc107, 0xff2196f3, 0xff9c27b0};

    public float[] sweepAngles = new float[0];

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_rect = new RectF();

    public PinChart(Context context) {
        super(context);
    }

    public PinChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fSize = Math.min(getWidth(), getHeight());
        // A zero-size view or a null array draws nothing. An empty array falls through to the grey
        // disc below.
        if (fSize <= 0 || sweepAngles == null) {
            return;
        }
        float fLeft = (getWidth() - fSize) / 2;
        float fTop = (getHeight() - fSize) / 2;
        m_rect.set(fLeft, fTop, fLeft + fSize, fTop + fSize);
        // Android angles run clockwise from 3 o'clock, so -90 starts at the top. With {90, 270},
        // the first slice covers top to right and the second covers the rest.
        float fStart = -90;
        for (int i = 0; i < sweepAngles.length; i++) {
            m_paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(m_rect, fStart, sweepAngles[i], true, m_paint);
            fStart += sweepAngles[i];
        }
        if (sweepAngles.length == 0) {
            m_paint.setColor(Color.LTGRAY);
            canvas.drawOval(m_rect, m_paint);
        }
    }
}
