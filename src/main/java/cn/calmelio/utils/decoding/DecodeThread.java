package cn.calmelio.utils.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：decodes the preview frames it is sent (NV21 bytes) with zxing and reports
 * MSG_DECODE_SUCCEEDED (obj = Result, data "barcode_bitmap" = a grey thumbnail) or
 * MSG_DECODE_FAILED to the result handler.
 */
final class DecodeThread extends Thread {

    static final int MSG_DECODE = 1;
    static final int MSG_QUIT = 2;
    static final int MSG_DECODE_SUCCEEDED = 3;
    static final int MSG_DECODE_FAILED = 4;
    static final int MSG_AUTO_FOCUS = 5;
    static final int MSG_RESTART_PREVIEW = 6;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final Handler m_resultHandler;
    private final Hashtable<DecodeHintType, Object> m_hints = new Hashtable<DecodeHintType, Object>();
    private final CountDownLatch m_handlerInitLatch = new CountDownLatch(1);
    private Handler m_handler;

    DecodeThread(Handler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        m_resultHandler = resultHandler;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // 默认：二维码和常见一维码
            m_hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        } else {
            m_hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        if (characterSet != null) {
            m_hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            m_handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return m_handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(m_hints);
        m_handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        m_handlerInitLatch.countDown();
        Looper.loop();
    }

    private void decode(MultiFormatReader reader, byte[] data, int nWidth, int nHeight) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = null;
        try {
            source = new PlanarYUVLuminanceSource(data, nWidth, nHeight, 0, 0, nWidth, nHeight, false);
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // 本帧未识别
        } catch (RuntimeException e) {
            // 帧数据不完整
        } finally {
            reader.reset();
        }
        if (rawResult != null) {
            Message message = Message.obtain(m_resultHandler, MSG_DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(m_resultHandler, MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
