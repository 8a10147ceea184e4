/*
 * Formats Date values and millisecond timestamps as text with SimpleDateFormat in the default
 * locale, using either the public pattern constants or the default pattern.
 */
package com.platform.clib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    public static final String FORMAT_Y = "yyyy";
    public static final String FORMAT_M_D = "MM-dd";
    public static final String FORMAT_Y_M_D = "yyyy-MM-dd";
    public static final String FORMAT_HH_MM = "HH:mm";

    /**
     * date2String 的默认格式，可直接用在文件名中
     */
    private static final String FORMAT_DEFAULT = "yyyy-MM-dd_HH-mm-ss";

    private TimeUtils() {
    }

    /**
     * 按默认格式（yyyy-MM-dd_HH-mm-ss）格式化
     */
    public static String date2String(Date date) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe.
        return new SimpleDateFormat(FORMAT_DEFAULT, Locale.getDefault()).format(date);
    }

    /**
     * 毫秒时间戳按 pattern 格式化
     */
    public static String millis2String(long millis, String pattern) {
        // millis counts from the epoch, and the output uses the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
