/*
 * Holds one calendar cell: its date, whether it belongs to the displayed month, and a check-in
 * status that starts as NONE and is set later by CalendarUtils. The day number and the today and
 * weekend checks are read from the stored Calendar on each call.
 */
package com.platform.carbon.view.calendar;

import java.util.Calendar;

public class CalendarDay {
    private Calendar date;
    private boolean isCurrentMonth;
    private CheckInStatus checkInStatus;

    public CalendarDay(Calendar date, boolean isCurrentMonth) {
        this.date = date;
        this.isCurrentMonth = isCurrentMonth;
        this.checkInStatus = CheckInStatus.NONE;
    }

    public Calendar getDate() {
        return date;
    }

    public int getDay() {
        return date.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isToday() {
        Calendar today = Calendar.getInstance();
        // Compares year and day of year against a fresh Calendar, so the answer can change if the
        // object outlives midnight.
        return date.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public CheckInStatus getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(CheckInStatus status) {
        this.checkInStatus = status;
    }

    public boolean isWeekend() {
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }
}
