/*
 * Computes the byte total of a file or, recursively, of every file under a directory, then scales
 * it to bytes, KB, MB or GB by powers of 1024.
 */
package cn.calmelio.utils;

import java.io.File;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil
{
    public static final int SIZETYPE_B  = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * nSizeType：1 字节，2 KB，3 MB，4 GB
     */
    public static double getFileOrFilesSize(String szPath, int nSizeType)
    {
        if (szPath == null)
            return 0;
        long ulSize = getSize(new File(szPath));
        switch (nSizeType)
        {
            case SIZETYPE_KB:
                return ulSize / 1024.0;
            case SIZETYPE_MB:
                return ulSize / (1024.0 * 1024);
            case SIZETYPE_GB:
                return ulSize / (1024.0 * 1024 * 1024);
            default:
                // Any other type code returns raw bytes; e.g. 1536 bytes gives 1.5 for
                // SIZETYPE_KB.
                return ulSize;
        }
    }

    private static long getSize(File file)
    {
        if (!file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long ulSize = 0;
        File[] files = file.listFiles();
        // listFiles returns null when the directory cannot be listed; that subtree then counts as
        // 0.
        if (files != null)
        {
            for (File f : files)
                ulSize += getSize(f);
        }
        return ulSize;
    }
}
