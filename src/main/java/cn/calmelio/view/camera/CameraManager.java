/*
 * Wraps the android.hardware.Camera API behind one process-wide instance. init creates it once
 * with the application context, and get returns it, or null before init. The calls run in order:
 * openDriver, startPreview, then repeated requestPreviewFrame and requestAutoFocus; stopPreview
 * and closeDriver undo them. Each request is one-shot: its handler is cleared after a single
 * message, so the receiver must ask again for the next frame or focus round.
 */
package cn.calmelio.view.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：opens the back camera on the preview surface and hands single preview frames
 * (NV21, width and height in the message's arg1 / arg2) to the decode handler on request.
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static CameraManager m_cameraManager;

    private final Context m_context;
    private Camera m_camera;
    private Point m_previewSize;
    private Rect m_framingRect;
    private boolean m_bPreviewing;

    private Handler m_previewHandler;
    private int m_nPreviewMessage;
    private Handler m_autoFocusHandler;
    private int m_nAutoFocusMessage;

    private final Camera.PreviewCallback m_previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (m_previewHandler != null && m_previewSize != null) {
                m_previewHandler.obtainMessage(m_nPreviewMessage, m_previewSize.x, m_previewSize.y, data)
                        .sendToTarget();
                // Clearing the handler drops any further frames until the next request.
                m_previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback m_autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (m_autoFocusHandler != null) {
                // The focus result is posted 1.5 s after the callback, which paces how soon the
                // receiver asks again.
                m_autoFocusHandler.sendMessageDelayed(m_autoFocusHandler.obtainMessage(m_nAutoFocusMessage, success),
                        AUTO_FOCUS_INTERVAL_MS);
                m_autoFocusHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        m_context = context;
    }

    public static void init(Context context) {
        if (m_cameraManager == null) {
            m_cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return m_cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (m_camera == null) {
            // Only the first call opens the camera; a later call with another holder keeps the
            // first surface.
            m_camera = Camera.open();
            // Camera.open returns null when there is no back-facing camera.
            if (m_camera == null) {
                throw new IOException("no camera");
            }
            m_camera.setPreviewDisplay(holder);
            setParameters();
        }
    }

    /**
     * Preview size: the supported size nearest the screen's; what the camera holds otherwise.
     */
    private void setParameters() {
        Camera.Parameters parameters = m_camera.getParameters();
        DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
        int nScreenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int nScreenShort = Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long lBestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The score adds how far the width and height are from the screen's long and short
                // sides. On a 1920 × 1080 screen, 1280 × 720 scores 1000 and 1920 × 1080 scores 0.
                // Because the test is strict, a tie keeps the earlier size.
                long lDiff = Math.abs(size.width - nScreenLong) + Math.abs(size.height - nScreenShort);
                if (lDiff < lBestDiff) {
                    lBestDiff = lDiff;
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            m_camera.setParameters(parameters);
        } else if (parameters.getPreviewSize() == null) {
            parameters.setPreviewSize(nScreenLong, nScreenShort);
            m_camera.setParameters(parameters);
        }
        // Read back from the camera, so m_previewSize matches what the camera actually holds.
        // Frames report these values as arg1 and arg2.
        Camera.Size size = m_camera.getParameters().getPreviewSize();
        m_previewSize = new Point(size.width, size.height);
    }

    public void closeDriver() {
        if (m_camera != null) {
            // Preview is stopped before release. m_camera is then set to null, so openDriver can
            // open the camera again.
            stopPreview();
            m_camera.release();
            m_camera = null;
        }
    }

    public void startPreview() {
        if (m_camera != null && !m_bPreviewing) {
            m_camera.startPreview();
            m_bPreviewing = true;
        }
    }

    public void stopPreview() {
        if (m_camera != null && m_bPreviewing) {
            // The one-shot callback is cleared first and both handlers after it, so no callback
            // posts a message once preview is off.
            m_camera.setOneShotPreviewCallback(null);
            m_camera.stopPreview();
            m_previewHandler = null;
            m_autoFocusHandler = null;
            m_bPreviewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what (obj = the NV21 bytes).
     */
    public void requestPreviewFrame(Handler handler, int what) {
        // Ignored unless preview is running. A second request made before a frame arrives replaces
        // the first handler.
        if (m_camera != null && m_bPreviewing) {
            m_previewHandler = handler;
            m_nPreviewMessage = what;
            m_camera.setOneShotPreviewCallback(m_previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int what) {
        if (m_camera != null && m_bPreviewing) {
            m_autoFocusHandler = handler;
            m_nAutoFocusMessage = what;
            // A camera that cannot auto-focus throws here. The handler is then cleared, so no
            // focus message comes for this request.
            try {
                m_camera.autoFocus(m_autoFocusCallback);
            } catch (RuntimeException e) {
                // 不支持自动对焦的相机
                m_autoFocusHandler = null;
            }
        }
    }

    /**
     * 取景框：a centred square of five eighths of the screen's shorter side.
     */
    public Rect getFramingRect() {
        // Computed once and cached, so later changes to the display metrics are not seen.
        if (m_framingRect == null) {
            DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
            // On a 1080 × 1920 screen the side is 675, left is (1080 − 675) / 2 = 202 and top is
            // (1920 − 675) / 3 = 415. The box is centred across but sits a third of the spare
            // height from the top.
            int nSize = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int nLeft = (dm.widthPixels - nSize) / 2;
            int nTop = (dm.heightPixels - nSize) / 3;
            m_framingRect = new Rect(nLeft, nTop, nLeft + nSize, nTop + nSize);
        }
        return m_framingRect;
    }
}
