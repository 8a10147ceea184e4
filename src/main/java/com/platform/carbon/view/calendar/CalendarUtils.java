/*
 * Builds the day list for one month of the check-in grid and formats calendar values as text.
 * generateDaysForMonth pads the start with previous-month days so that the first of the month
 * lands in its weekday column. It then adds every day of the month, marking NORMAL those whose
 * yyyy-MM-dd form matches a sign record's date.
 */
package com.platform.carbon.view.calendar;

import com.platform.carbon.bean.sign.SignBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtils {
    /**
     * 生成指定月份的日期列表
     */
    public static List<CalendarDay> generateDaysForMonth(Calendar monthCalendar , List<SignBean> signBeans) {
        List<CalendarDay> days = new ArrayList<>();

        // 复制日期对象，避免修改原对象
        Calendar firstDay = (Calendar) monthCalendar.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);

        Calendar lastDay = (Calendar) monthCalendar.clone();
        lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));

        // 计算需要填充的空天数（上个月剩余天数）
        int firstDayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK) - 1; // 0代表周日

        // 添加上个月末的空天数
        Calendar previousMonthDay = (Calendar) firstDay.clone();
        // Worked example: if the first falls on a Wednesday, DAY_OF_WEEK is 4, so three leading
        // cells are added for the preceding Sunday, Monday and Tuesday; a month starting on Sunday
        // gets none.
        previousMonthDay.add(Calendar.DAY_OF_MONTH, -firstDayOfWeek);
        for (int i = 0; i < firstDayOfWeek; i++) {
            days.add(new CalendarDay((Calendar) previousMonthDay.clone(), false));
            previousMonthDay.add(Calendar.DAY_OF_MONTH, 1);
        }

        // 添加本月天数
        Calendar currentDay = (Calendar) firstDay.clone();
        // Compares only the month field and stops on the first day of the next month; no trailing
        // cells follow the last day.
        while (currentDay.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH)) {
            CalendarDay calendarDay = new CalendarDay((Calendar) currentDay.clone(), true);
            Calendar com = calendarDay.getDate();
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
            String todayStr = sdf.format(com.getTime());
            // signBeans must not be null; an empty list leaves every day NONE. Dates match only in
            // zero-padded form, such as 05 for the fifth day.
            for (SignBean signBean : signBeans){
                if (signBean.getSignDate().equals(todayStr)){
                    calendarDay.setCheckInStatus(CheckInStatus.NORMAL);
                }
            }
            days.add(calendarDay);
            currentDay.add(Calendar.DAY_OF_MONTH, 1);
        }

        return days;
    }

    /**
     * 获取月份和年份的格式化字符串
     */
    public static String getMonthYearString(Calendar calendar) {
        String[] months = {"1月", "2月", "3月", "4月", "5月", "6月",
                "7月", "8月", "9月", "10月", "11月", "12月"};

        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // MONTH is zero-based, so 0 picks the first label and 11 the last.
        return year + "年" + months[month];
    }

    /**
     * 判断两个日期是否在同一天
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 格式化日期为字符串，用于存储签到记录
     */
    public static String formatDateKey(Calendar calendar) {
        // Produces unpadded parts with a one-based month, e.g. month index 2 and day 5 give
        // year-3-5; CheckInManager stores and looks up keys in this form, so it must stay stable.
        return calendar.get(Calendar.YEAR) + "-" +
                (calendar.get(Calendar.MONTH) + 1) + "-" +
                calendar.get(Calendar.DAY_OF_MONTH);
    }
}
