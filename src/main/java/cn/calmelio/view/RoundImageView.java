/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with a radius of half the
 * shorter side. For a 200 × 100 view that is radius 50 at (100, 50).
 */
package cn.calmelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：an ImageView drawn inside the largest circle that fits it.
 */
public class RoundImageView extends ImageView {

    private final Path m_path = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int nWidth = getWidth();
        int nHeight = getHeight();
        // A zero-size view draws nothing at all, the image included.
        if (nWidth == 0 || nHeight == 0) {
            return;
        }
        m_path.reset();
        m_path.addCircle(nWidth / 2f, nHeight / 2f, Math.min(nWidth, nHeight) / 2f, Path.Direction.CW);
        // save and restore keep the clip limited to the image drawing.
        canvas.save();
        canvas.clipPath(m_path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
