/*
 * Gives the first and last instant of the calendar day that contains a date, using the device's
 * default time zone.
 */
package com.example.dell.zfdw.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 一天的开始和结束时间(设备时区)
 */
public class DateUtils {

    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY is the 24-hour field, so 15:30 becomes 00:00 on the same date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getStartOfDay(date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Next midnight minus 1 ms, for example 23:59:59.999. Using add lets the calendar handle
        // month and year rollover.
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }
}
