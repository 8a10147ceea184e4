/*
 * Measures and clears the app's internal and external cache directories by walking them
 * recursively. The external directory is included only while external storage reports mounted, and
 * sizes are shown in B, KB, MB or GB with two decimals.
 */
package com.platform.clib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理（内部缓存目录和外部缓存目录）
 */
public class DataCleanUtil {

    private DataCleanUtil() {
    }

    /**
     * 缓存总大小，格式如 "0B"、"12.50KB"、"3.20MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (isExternalMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除全部缓存（保留缓存目录本身）
     */
    public static void cleanAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (isExternalMounted()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0, so a null external cache directory adds nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when a directory cannot be listed; it then counts as empty.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subfolders are emptied before their own delete, because File.delete fails on a
            // non-empty directory. Failed deletes are ignored, and the top directory itself is
            // never deleted.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        if (size < 1024) {
            return size + "B";
        }
        // Each unit divides by 1024: 1536 bytes gives "1.50KB", and 3,355,443 bytes gives 3276.8
        // KB, then 3.1999… MB, shown as "3.20MB".
        double kb = size / 1024d;
        if (kb < 1024) {
            return format(kb) + "KB";
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return format(mb) + "MB";
        }
        return format(mb / 1024d) + "GB";
    }

    private static String format(double value) {
        // new BigDecimal(double) takes the double's exact binary value, which is then rounded half
        // up to two places; toPlainString avoids exponent notation.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
