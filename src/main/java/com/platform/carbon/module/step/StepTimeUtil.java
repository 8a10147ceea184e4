/*
 * Formats the current local date as the day key the step service uses, and checks whether the
 * local clock reads 00:00.
 */
package com.platform.carbon.module.step;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StepTimeUtil {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * 获得当前日期
     *
     * @return String
     */
    public static String getCurrentDate() {
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * 判断时间是否为零点
     */
    public static boolean isZeroTime() {
        String time = timeFormat.format(new Date());
        // True for the whole minute from 00:00 to 00:00:59.
        if ("00:00".equals(time)) {
            return true;
        }
        return false;
    }
}
