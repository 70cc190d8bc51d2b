/*
 * Adapts the shared scan result handler to the ticket-scanning activity: decoded results and the
 * viewfinder redraws requested by the base class are forwarded to that activity.
 */
package cn.calmelio.utils;

import android.graphics.Bitmap;

import cn.calmelio.activity.mine.mymeeting.MyScanCodeActivity;
import cn.calmelio.utils.decoding.ScanResultHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫描会议门票的流程，结果交给MyScanCodeActivity.handleDecode。
 */
public final class MyScanCaptureActivityHandler extends ScanResultHandler {

    private final MyScanCodeActivity m_activity;

    public MyScanCaptureActivityHandler(MyScanCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
                                        String characterSet) {
        super(decodeFormats, characterSet);
        m_activity = activity;
    }

    @Override
    protected void onDecoded(Result result, Bitmap barcode) {
        // Passes the captured barcode bitmap along with the decoded result.
        m_activity.handleDecode(result, barcode);
    }

    @Override
    protected void drawViewfinder() {
        // Skips redraws when no activity was passed to the constructor.
        if (m_activity != null) {
            m_activity.drawViewfinder();
        }
    }
}
