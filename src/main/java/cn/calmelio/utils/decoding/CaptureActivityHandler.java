package cn.calmelio.utils.decoding;

import android.graphics.Bitmap;

import cn.calmelio.activity.contacts.add.QRGroupActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫描群组、用户二维码的流程，结果交给QRGroupActivity.handleDecode。
 */
public final class CaptureActivityHandler extends ScanResultHandler {

    private final QRGroupActivity m_activity;

    public CaptureActivityHandler(QRGroupActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(decodeFormats, characterSet);
        m_activity = activity;
    }

    @Override
    protected void onDecoded(Result result, Bitmap barcode) {
        m_activity.handleDecode(result, barcode);
    }

    @Override
    protected void drawViewfinder() {
        if (m_activity != null) {
            m_activity.drawViewfinder();
        }
    }
}
