/*
 * Dims the whole view except the camera framing rectangle, then outlines that rectangle. Each draw
 * reads the rectangle from CameraManager.get(), and drawViewfinder() only asks for a redraw.
 */
package cn.calmelio.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描取景框：darkens the preview outside the framing rectangle and outlines it.
 */
public final class ViewfinderView extends View {

    /**
     * ARGB with partial alpha over black, so the preview stays visible but darkened outside the
     * frame.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xff00c853;

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Without a camera manager there is no frame to place, so nothing is drawn.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int nWidth = getWidth();
        int nHeight = getHeight();
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(MASK_COLOR);
        // Four fills cover the band above, the strips left and right of the frame, and the band
        // below, so the frame itself stays undimmed.
        canvas.drawRect(0, 0, nWidth, frame.top, m_paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, m_paint);
        canvas.drawRect(frame.right, frame.top, nWidth, frame.bottom, m_paint);
        canvas.drawRect(0, frame.bottom, nWidth, nHeight, m_paint);
        // The one paint is shared, so style, width and color must be set again before the outline.
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(4);
        m_paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, m_paint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
