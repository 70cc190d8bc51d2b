/*
 * Writes a QR picture with ZXing, opens the camera driver under Robolectric and feeds picture
 * files to it as preview frames through PreviewFrames. A ScanResultHandler whose onDecoded stores
 * the result receives the decode. One blank frame is shown first, then QR frames are repeated
 * while the main looper is idled until a result appears. The decoded text must equal the encoded
 * text.
 */
package cn.calmelio.view.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceView;

import cn.calmelio.utils.decoding.ScanResultHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrScanTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, along with the PNGs
     * written there.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Null until onDecoded runs; the loop below polls it to know when to stop.
     */
    private Result m_result;

    /**
     * Null text leaves the matrix null, so every pixel is white and the picture holds no code.
     */
    private File picture(String name, String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // The matrix is requested at 300x300, so get(x, y) maps one to one onto the image's
        // pixels.
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File file = m_folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void decodesAQrPictureShownToTheCamera() throws Exception {
        String code = "http://qr.example/site_app/edm.aspx?id=78&groupid=123";
        File blank = picture("blank.png", null);
        File qr = picture("qr.png", code);
        Application app = RuntimeEnvironment.getApplication();
        CameraManager.init(app);
        CameraManager.get().openDriver(new SurfaceView(app).getHolder());
        // Overrides only the decode callback and an empty drawViewfinder; the constructor gets
        // nulls for both arguments.
        ScanResultHandler handler = new ScanResultHandler(null, null) {
            @Override
            protected void onDecoded(Result result, Bitmap barcode) {
                m_result = result;
            }

            @Override
            protected void drawViewfinder() {
            }
        };
        // a frame without a code is read and missed; the scan asks for the next frame
        PreviewFrames.show(blank);
        // Allows up to 250 rounds of 20 ms, roughly five seconds. Each round gives the decode work
        // time, runs the handler's main-looper messages, then shows the QR frame again.
        for (int i = 0; i < 250 && m_result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            PreviewFrames.show(qr);
        }
        // Stops the handler before the camera driver is closed.
        handler.quitSynchronously();
        CameraManager.get().closeDriver();
        // If no round decoded the code, m_result is still null and this line throws
        // NullPointerException rather than failing the assertion.
        assertEquals(code, m_result.getText());
    }
}
