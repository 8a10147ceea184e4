/*
 * Static file helpers that take the extension from a path string, test whether a file exists, and
 * copy one file's bytes to another after creating the destination's parent directories.
 */
package com.platform.clib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 文件扩展名（不含点），如 "/a/b.JPG" 返回 "JPG"；没有扩展名时返回 ""
     */
    public static String getFileExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        // Comparing against the last separator ignores dots in directory names: in "/a.b/c" the
        // only dot comes before the last separator, so the result is "".
        int lastSep = filePath.lastIndexOf(File.separator);
        int lastPoi = filePath.lastIndexOf('.');
        if (lastPoi == -1 || lastSep >= lastPoi) {
            return "";
        }
        return filePath.substring(lastPoi + 1);
    }

    /**
     * 文件是否存在
     */
    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * 复制文件，目标已存在时覆盖
     */
    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the directories cannot be made, opening the output stream below throws
            // FileNotFoundException, which is an IOException.
            parent.mkdirs();
        }
        // Try-with-resources closes both streams even when a read or write fails. Opening a
        // FileOutputStream truncates an existing dest before the copy.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }
}
