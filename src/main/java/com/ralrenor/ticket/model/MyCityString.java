/*
 * Stamps each new instance's time field with the current local time as year-month-day
 * hour:minute:second on a 24-hour clock; city starts null.
 */
package com.ralrenor.ticket.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCityString {
    public String time;
    public String city;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public int hashCode() {
        return 1;
    }

    public MyCityString() {
        Date curDate = new Date(System.currentTimeMillis());
        this.time = df.format(curDate);
    }
}
