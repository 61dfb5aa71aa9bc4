/*
 * Shows a takeoff-date calendar. When the user selects a date, it returns the calendar's startDate
 * under "takeoffDate" with result code 1 and closes; clearing the selection does nothing.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;

import com.ralrenor.control.autoLayout.AutoLayoutActivity;
import com.ralrenor.control.customerCalendar.RalrenorCalendar;
import com.ralrenor.control.customerCalendar.TakeoffDateCalendar;

public class TicketTakeoffDateChoiceActivity extends AutoLayoutActivity implements RalrenorCalendar.CalendarSelectedListener {

    TakeoffDateCalendar takeoffDateCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_takeoff_date_choice);

        takeoffDateCalendar = (TakeoffDateCalendar) findViewById(R.id.activity_ticket_takeoff_date_choice_calendar);
        takeoffDateCalendar.setOnCalendarSelectedListener(this);
    }

    @Override
    public void onSelected() {
        Intent intent = new Intent();
        intent.putExtra("takeoffDate", takeoffDateCalendar.startDate);
        // The result code is 1 rather than RESULT_OK, so the caller must check for 1.
        setResult(1, intent);
        finish();
    }

    @Override
    public void unSelected() {

    }
}
