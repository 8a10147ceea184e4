/*
 * Holds shared constants. The picture directory path is built once, when the class loads, from the
 * public Pictures directory plus a fixed subfolder.
 */
package com.platform.clib.app;

import android.os.Environment;

import java.io.File;

/**
 * 应用公共配置
 */
public class AppConfig {

    /**
     * 图片保存目录（公共 Pictures/lcago/，以分隔符结尾，调用方直接拼接文件名）
     */
    public static final String PICTURE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath() + File.separator + "lcago" + File.separator;

    private AppConfig() {
    }
}
