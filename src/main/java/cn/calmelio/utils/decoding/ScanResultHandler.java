package cn.calmelio.utils.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.calmelio.view.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫描流程：starts the preview and the decode thread, asks frame after frame until one
 * decodes, then hands the result to the scanning screen (onDecoded) and stops asking.
 */
public abstract class ScanResultHandler extends Handler {

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final DecodeThread m_decodeThread;
    private State m_state;

    protected ScanResultHandler(Vector<BarcodeFormat> decodeFormats, String characterSet) {
        m_decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        m_decodeThread.start();
        m_state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    protected abstract void onDecoded(Result result, Bitmap barcode);

    protected abstract void drawViewfinder();

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DecodeThread.MSG_AUTO_FOCUS:
                if (m_state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, DecodeThread.MSG_AUTO_FOCUS);
                }
                break;
            case DecodeThread.MSG_RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DecodeThread.MSG_DECODE_SUCCEEDED:
                if (m_state == State.DONE) {
                    break;
                }
                m_state = State.SUCCESS;
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable(DecodeThread.BARCODE_BITMAP);
                onDecoded((Result) message.obj, barcode);
                break;
            case DecodeThread.MSG_DECODE_FAILED:
                if (m_state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(m_decodeThread.getHandler(), DecodeThread.MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        m_state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(m_decodeThread.getHandler(), DecodeThread.MSG_QUIT).sendToTarget();
        try {
            m_decodeThread.join(2000);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DecodeThread.MSG_DECODE_SUCCEEDED);
        removeMessages(DecodeThread.MSG_DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (m_state == State.SUCCESS) {
            m_state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(m_decodeThread.getHandler(), DecodeThread.MSG_DECODE);
            CameraManager.get().requestAutoFocus(this, DecodeThread.MSG_AUTO_FOCUS);
            drawViewfinder();
        }
    }
}
