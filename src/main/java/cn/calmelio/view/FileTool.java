/*
 * Maps a file name to one of the small file-type icon resources by the text after its last dot,
 * lower-cased, with a generic icon for anything not listed.
 */
package cn.calmelio.view;

import android.content.Context;

import cn.calmelio.R;

import java.util.Locale;

/**
 * 文件类型小图标：picks the small list icon of a file from its name's extension.
 */
public class FileTool {

    public static int getFileSmallIcon(Context context, String szFileName) {
        // A null name, or one with no dot, keeps the empty extension, which matches no case and
        // gets the generic icon.
        String szExt = "";
        if (szFileName != null) {
            // Only the last dot counts, so "a.tar.gz" yields "gz", and a name ending in a dot
            // yields an empty extension.
            int nDot = szFileName.lastIndexOf('.');
            if (nDot >= 0) {
                // Locale.US fixes the lower-casing whatever the device language is; "Photo.JPG"
                // gives "jpg".
                szExt = szFileName.substring(nDot + 1).toLowerCase(Locale.US);
            }
        }
        switch (szExt) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.mipmap.icon_small_image;
            case "doc":
            case "docx":
            case "wps":
                return R.mipmap.icon_small_word;
            case "xls":
            case "xlsx":
                return R.mipmap.icon_small_excel;
            case "ppt":
            case "pptx":
                return R.mipmap.icon_small_ppt;
            case "pdf":
                return R.mipmap.icon_small_pdf;
            case "txt":
                return R.mipmap.icon_small_txt;
            case "zip":
            case "rar":
            case "7z":
                return R.mipmap.icon_small_zip;
            case "mp4":
            case "avi":
            case "3gp":
            case "rmvb":
            case "mkv":
            case "flv":
                return R.mipmap.icon_small_video;
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
                return R.mipmap.icon_small_music;
            default:
                return R.mipmap.icon_small_file;
        }
    }
}
