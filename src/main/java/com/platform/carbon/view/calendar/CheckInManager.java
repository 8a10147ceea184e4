/*
 * Stores check-in days as two string sets in a private SharedPreferences file, one for on-time and
 * one for late check-ins, keyed by CalendarUtils.formatDateKey. getCheckInStatus and
 * getMonthlyStats classify days by reading both sets. checkInToday and makeUpCheckIn add today's
 * or a given day's key to one set. The in-memory preferences reflect a write at once, while
 * apply() saves it to disk asynchronously.
 */
package com.platform.carbon.view.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class CheckInManager {
    private static final String PREFS_NAME = "CheckInPrefs";
    private static final String KEY_CHECKED_IN_DATES = "checked_in_dates";
    private static final String KEY_LATE_CHECKED_IN_DATES = "late_checked_in_dates";

    private SharedPreferences prefs;

    public CheckInManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取指定日期的签到状态
     */
    public CheckInStatus getCheckInStatus(Calendar date) {
        String dateKey = CalendarUtils.formatDateKey(date);

        // 判断是否是周末
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        // Weekends are checked first, so a stored check-in on a Saturday or Sunday still reports
        // WEEKEND.
        if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
            return CheckInStatus.WEEKEND;
        }

        Set<String> checkedInDates = prefs.getStringSet(KEY_CHECKED_IN_DATES, new HashSet<>());
        Set<String> lateCheckedInDates = prefs.getStringSet(KEY_LATE_CHECKED_IN_DATES, new HashSet<>());

        // 判断是否已签到
        if (checkedInDates.contains(dateKey)) {
            return CheckInStatus.NORMAL;
        }

        // 判断是否是补签的日期
        if (lateCheckedInDates.contains(dateKey)) {
            return CheckInStatus.LATE;
        }

        // 判断是否是过去的日期但未签到
        if (date.before(Calendar.getInstance())) {
            return CheckInStatus.ABSENT;
        }

        // 未来日期
        return CheckInStatus.NONE;
    }

    /**
     * 签到当天日期
     * @param isLate 是否记入补签记录
     */
    public void checkInToday(boolean isLate) {
        String todayKey = CalendarUtils.formatDateKey(Calendar.getInstance());
        String keyToUse = isLate ? KEY_LATE_CHECKED_IN_DATES : KEY_CHECKED_IN_DATES;

        // The stored set is copied before adding, since SharedPreferences requires that the set it
        // returns is not modified.
        Set<String> dates = new HashSet<>(prefs.getStringSet(keyToUse, new HashSet<>()));
        dates.add(todayKey);

        prefs.edit().putStringSet(isLate ? KEY_LATE_CHECKED_IN_DATES : KEY_CHECKED_IN_DATES, dates).apply();
    }

    /**
     * 补签指定日期
     */
    public void makeUpCheckIn(Calendar date) {
        String dateKey = CalendarUtils.formatDateKey(date);
        Set<String> dates = new HashSet<>(prefs.getStringSet(KEY_LATE_CHECKED_IN_DATES, new HashSet<>()));
        dates.add(dateKey);

        prefs.edit().putStringSet(KEY_LATE_CHECKED_IN_DATES, dates).apply();
    }

    /**
     * 获取当月签到统计
     * @return int数组 [正常签到数, 补签数, 缺勤数]
     */
    public int[] getMonthlyStats(Calendar month) {
        Calendar firstDay = (Calendar) month.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        int daysInMonth = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);

        Set<String> checkedInDates = prefs.getStringSet(KEY_CHECKED_IN_DATES, new HashSet<>());
        Set<String> lateCheckedInDates = prefs.getStringSet(KEY_LATE_CHECKED_IN_DATES, new HashSet<>());

        int normalCount = 0;
        int lateCount = 0;
        int absentCount = 0;

        // Weekdays only. Each day counts at most once, in the order on-time, late, absent, and
        // unrecorded days after now count nowhere. For example, 22 weekdays with 10 on time, 2
        // late and 5 absent leave 5 uncounted.
        for (int day = 1; day <= daysInMonth; day++) {
            Calendar date = (Calendar) firstDay.clone();
            date.set(Calendar.DAY_OF_MONTH, day);

            // 跳过周末
            int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
                continue;
            }

            String dateKey = CalendarUtils.formatDateKey(date);

            if (checkedInDates.contains(dateKey)) {
                normalCount++;
            } else if (lateCheckedInDates.contains(dateKey)) {
                lateCount++;
            } else if (date.before(Calendar.getInstance())) {
                absentCount++;
            }
        }

        return new int[]{normalCount, lateCount, absentCount};
    }
}
