/*
 * Turns a date or a weekday index from 0 to 6 into a Chinese weekday label such as "周一".
 */
package com.ralrenor.travel.Tool;

import java.util.Calendar;
import java.util.Date;

/**
 * 计算周几
 */

public final class WeekCalc {
    private static final String[] weekdays = new String[]{
            "日", "一", "二", "三", "四", "五", "六"
    };
    private static final Calendar calendar;

    static {
        calendar = Calendar.getInstance();
    }

    public static String get(Date date) {
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array. For example,
        // a Monday gives 2, which is index 1, "周一".
        return "周" + weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String get(int week) {
        // week must be 0 (Sunday) to 6, and any other value throws ArrayIndexOutOfBoundsException.
        return "周" + weekdays[week];
    }
}
