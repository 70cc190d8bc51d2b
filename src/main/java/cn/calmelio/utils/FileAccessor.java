/*
 * Shrinks an image for upload: a bounds-only decode reads its size, a power-of-two sample factor
 * brings the long side to at most 1280, and the decoded bitmap is written as JPEG at quality 80 to
 * a new file in the upload temp directory.
 */
package cn.calmelio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片处理
 */
public class FileAccessor
{
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片缩到长边不超过 1280 并以 JPEG 存到上传临时目录，返回新文件路径；读不出图片时抛出异常
     */
    public static String getSmallPicture(String szPath)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(szPath, opt);
        int nSample = 1;
        // Integer division; e.g. 4000x3000 gives 4000, 2000, then 1000, so nSample ends at 4. A
        // failed bounds decode leaves the sizes non-positive, so the loop never runs.
        while (Math.max(opt.outWidth, opt.outHeight) / nSample > MAX_SIDE)
            nSample *= 2;
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = nSample;
        Bitmap bitmap = BitmapFactory.decodeFile(szPath, opt);
        if (bitmap == null)
            throw new IllegalArgumentException("不是图片：" + szPath);

        File dir = new File(CMTool.UPLOAD_TEMP_DIR);
        dir.mkdirs();
        File file = new File(dir, "small_" + System.currentTimeMillis() + ".jpg");
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }
}
