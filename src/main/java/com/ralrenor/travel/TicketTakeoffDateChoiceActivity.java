/*
 * Shows a takeoff-date calendar and returns the selected date to the caller. When a date is
 * selected, the calendar's startDate goes back as the "takeoffDate" extra with result code 1, and
 * the activity finishes.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;

import com.ralrenor.travel.AutoLayout.AutoLayoutActivity;
import com.ralrenor.travel.Control.CustomerCalendar.RalrenorCalendar;
import com.ralrenor.travel.Control.CustomerCalendar.TakeoffDateCalendar;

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
        // startDate is read at selection time, so it holds the date just chosen.
        intent.putExtra("takeoffDate", takeoffDateCalendar.startDate);
        setResult(1, intent);
        finish();
    }

    /**
     * Clearing a selection does nothing, and the screen stays open.
     */
    @Override
    public void unSelected() {

    }
}
