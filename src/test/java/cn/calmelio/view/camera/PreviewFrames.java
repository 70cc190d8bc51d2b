package cn.calmelio.view.camera;

import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.robolectric.Shadows;

/**
 * The host's camera for tests and the start: hands a picture file to the camera that
 * CameraManager has open, as one preview frame (NV21 at the preview size, the picture fitted and
 * centred on white). Like a real preview, a frame nobody asked for is dropped.
 */
public final class PreviewFrames {

    private PreviewFrames() {
    }

    public static void show(File picture) throws IOException {
        Camera camera = openCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage image = ImageIO.read(picture);
        if (image == null) {
            throw new IOException("not a picture: " + picture);
        }
        int w = size.width;
        int h = size.height;
        // NV21 is a full-size luma plane plus interleaved chroma at half that, e.g. 640x480 gives
        // 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // The luma plane starts white so the margins around the fitted picture stay white.
        Arrays.fill(frame, 0, w * h, (byte) 0xff);
        // Chroma 128 is neutral, so the frame carries no colour.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        // The smaller ratio fits the whole picture, e.g. 1280x960 into 640x480 gives 0.5, so
        // 640x480 with no margin.
        double scale = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
        int dw = (int) (image.getWidth() * scale);
        int dh = (int) (image.getHeight() * scale);
        int left = (w - dw) / 2;
        int top = (h - dh) / 2;
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                // Nearest-neighbour sampling of the source pixel.
                int rgb = image.getRGB((int) (x / scale), (int) (y / scale));
                // BT.601 luma weights (0.299, 0.587, 0.114) in integer thousandths.
                int lum = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                frame[(top + y) * w + left + x] = (byte) lum;
            }
        }
        // Dropped unless the app has a preview callback waiting.
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
    }

    private static Camera openCamera() throws IOException {
        try {
            // Read by field name, so renaming m_camera in CameraManager breaks this.
            Field field = CameraManager.class.getDeclaredField("m_camera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(CameraManager.get());
            if (camera == null) {
                throw new IOException("the camera is not open");
            }
            return camera;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
