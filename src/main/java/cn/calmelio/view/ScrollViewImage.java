/*
 * Handles touches in a ScrollView to stretch a header image while the content sits at its top.
 * setImageId must run first: it supplies the image view, its picture and the listener, and it sets
 * the 60 dp threshold. Until then, touches go straight to ScrollView. During a pull the image's
 * original height is recorded and the image grows by half the finger's travel. On release that
 * height is restored.
 */
package cn.calmelio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.calmelio.interfaces.ICustomListener;

/**
 * 下拉放大头部图片的ScrollView：pulled down at its top, the header image grows with the pull and
 * springs back on release; a pull past the threshold calls the listener (the page reloads).
 */
public class ScrollViewImage extends ScrollView {

    private ImageView m_imageView;
    private ICustomListener m_listener;
    /**
     * -1 means no pull is in progress; otherwise this holds the image height from before the pull.
     */
    private int m_nImageHeight = -1;
    /**
     * The finger's y where the pull began, or -1 when there is none.
     */
    private float m_fStartY = -1;
    private int m_nThreshold;

    public ScrollViewImage(Context context) {
        super(context);
    }

    public ScrollViewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageId(ImageView imageView, int nResId, Bitmap bmp, ICustomListener listener) {
        m_imageView = imageView;
        m_listener = listener;
        if (bmp != null) {
            m_imageView.setImageBitmap(bmp);
        } else {
            m_imageView.setImageResource(nResId);
        }
        m_nThreshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (m_imageView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_fStartY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that scrolls the content back to the top starts the pull from that point,
                // not from the touch-down point.
                if (m_fStartY < 0 && getScrollY() == 0) {
                    m_fStartY = ev.getY();
                }
                float dy = ev.getY() - m_fStartY;
                if (m_fStartY >= 0 && dy > 0 && getScrollY() == 0) {
                    if (m_nImageHeight < 0) {
                        m_nImageHeight = m_imageView.getHeight();
                    }
                    // The image grows by half the drag: 120 px down makes it 60 px taller.
                    // Returning true keeps ScrollView from scrolling.
                    setImageHeight(m_nImageHeight + (int) (dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (m_nImageHeight >= 0) {
                    // A reload needs the image to have grown by the threshold, which takes a
                    // finger travel of about twice the threshold. Only a real release, not a
                    // cancel, calls the listener.
                    boolean bRefresh = m_imageView.getLayoutParams().height - m_nImageHeight >= m_nThreshold;
                    setImageHeight(m_nImageHeight);
                    m_nImageHeight = -1;
                    m_fStartY = -1;
                    if (bRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP && m_listener != null) {
                        m_listener.onCustomListener(0, null, 0);
                    }
                    return true;
                }
                m_fStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int nHeight) {
        ViewGroup.LayoutParams params = m_imageView.getLayoutParams();
        params.height = nHeight;
        m_imageView.setLayoutParams(params);
    }
}
