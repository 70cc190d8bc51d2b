/*
 * A process-wide single list of image files found one level inside each folder directly under
 * external storage. initData() rebuilds it and sorts it by modification time, newest first.
 */
package cn.calmelio.view.localalbum.common;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 本地相册：the pictures kept on the device's storage (in its top folders, newest first);
 * initData() reads them again, e.g. after a picture was saved.
 */
public class LocalImageHelper {

    private static final LocalImageHelper m_instance = new LocalImageHelper();

    /**
     * Cleared and refilled only inside the synchronized initData.
     */
    private final List<File> m_listImages = new ArrayList<File>();

    private LocalImageHelper() {
    }

    public static LocalImageHelper getInstance() {
        return m_instance;
    }

    public synchronized void initData() {
        m_listImages.clear();
        File root = Environment.getExternalStorageDirectory();
        // listFiles returns null when the directory cannot be listed, and the list then stays
        // empty.
        File[] folders = root == null ? null : root.listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            // Only the children of each top folder are scanned; files directly in the root and
            // deeper subfolders are skipped.
            File[] files = folder.isDirectory() ? folder.listFiles() : null;
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // A fixed locale keeps the lower-casing independent of the device language, so
                // ".JPG" still matches ".jpg".
                String szName = file.getName().toLowerCase(Locale.US);
                if (file.isFile() && (szName.endsWith(".jpg") || szName.endsWith(".jpeg") || szName.endsWith(".png"))) {
                    m_listImages.add(file);
                }
            }
        }
        Collections.sort(m_listImages, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }
}
