/*
 * Robolectric tests drive the control module's widgets directly, with no screen around them. They
 * cover the list base classes given one final page, the Ralrenor layouts' pressed and disabled
 * backgrounds, the fillet corner radius, the toolbar subtitle and taps on the takeoff-date
 * calendar. Each test builds its widget from the application context, puts it into a state and
 * then reads the resulting background GradientDrawable, list count or chosen date. The calendar is
 * drawn once before it is tapped. The tap helper then turns a month offset and a day into an
 * ACTION_UP at that day's cell.
 */
package com.ralrenor.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrenor.control.customerCalendar.TakeoffDateCalendar;
import com.ralrenor.core.adapter.CommonAdapter;
import com.ralrenor.core.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** Widgets whose faults no screen reaches, driven directly. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The empty task methods and task code 0 leave only the base class's list handling under test;
     * RowsTab does the same for the fragment base.
     */
    public static class Rows extends BaseListActivity<String> {
        protected int getListTaskCode() { return 0; }
        protected void backgroundTask(int code) { }
        protected void backgroundTaskCompleted(int code) { }
    }

    public static class RowsTab extends BaseListFragment<String> {
        protected int getListTaskCode() { return 0; }
        protected void backgroundTask(int code) { }
        protected void backgroundTaskCompleted(int code) { }
    }

    @Test
    public void listsShowAPageLoadedWithNoNextPage() {
        // create() runs only onCreate. The content view is then a SwipeListView whose id 1 matches
        // the first argument to init.
        Rows rows = Robolectric.buildActivity(Rows.class).create().get();
        rows.setContentView(swipeList());
        rows.init(1, adapter(rows.list));
        rows.list.add("last");
        // The false flag, the "no next page" case in the test name, must still leave the one row
        // just added visible.
        rows.onRefreshCompleted(false);
        assertEquals(1, rows.pullListView.listView.getCount());

        RowsTab tab = new RowsTab();
        // The fragment is never attached to an activity, so init is handed the view itself.
        tab.init(swipeList(), 1, adapter(tab.list));
        tab.list.add("only");
        tab.onRefreshCompleted(false);
        assertEquals(1, tab.pullListView.listView.getCount());
    }

    @Test
    public void pressedShowsFocusColorsDisabledShowsDisabledColor() {
        RalrenorLinearLayout ll = new RalrenorLinearLayout(app);
        RalrenorRelativeLayout rl = new RalrenorRelativeLayout(app);
        RalrenorTextBox tb = new RalrenorTextBox(app);
        tb.setFocusBackColor(Color.RED);
        tb.setRadiusTopLeft(4);
        // Only the text box has its own focus color, so it fills RED when pressed, while both
        // layouts are expected to fall back to BLUE.
        for (View v : new View[] {ll, rl, tb}) {
            v.setPressed(true);
            assertEquals(v.getClass().getSimpleName(), v instanceof RalrenorTextBox ? Color.RED : Color.BLUE, fill(v));
        }
        // The layouts are still pressed here, so their hollow stroke is expected to be BLUE, the
        // pressed color, and not the green border color.
        ll.setBorderWidth(2);
        ll.setBorderColor(Color.GREEN);
        ll.setHollow(true);
        rl.setBorderWidth(2);
        rl.setBorderColor(Color.GREEN);
        rl.setHollow(true);
        assertEquals(Color.BLUE, shadowOf((GradientDrawable) ll.getBackground().getCurrent()).getStrokeColor());
        assertEquals(Color.BLUE, shadowOf((GradientDrawable) rl.getBackground().getCurrent()).getStrokeColor());

        RalrenorButton button = new RalrenorButton(app);
        button.setDisabledColor(Color.YELLOW);
        // The layouts are still pressed while being disabled, and the disabled fill still wins:
        // GRAY by default, YELLOW where set on the button.
        for (View v : new View[] {button, ll, rl}) {
            v.setEnabled(false);
            assertEquals(v.getClass().getSimpleName(), v == button ? Color.YELLOW : Color.GRAY, fill(v));
        }
    }

    @Test
    public void filletRadiusIsHalfTheMeasuredHeight() {
        RalrenorRelativeLayout rl = new RalrenorRelativeLayout(app);
        rl.setIsABFillet(true);
        // Exact 300x100 measure specs fix the height at 100. setBackColor after measuring rebuilds
        // the background, giving a fillet radius of 100 / 2 = 50.
        rl.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rl.setBackColor(Color.WHITE);
        assertEquals(50f, ((GradientDrawable) rl.getBackground().getCurrent()).getCornerRadius(), 0f);
    }

    @Test
    public void toolBarSubtitleShowsItsOwnText() {
        // With subTitle set to "true", the subtitle TextView must show subTitleText and not
        // titleText.
        RalrenorToolBar bar = new RalrenorToolBar(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "标题").addAttribute(R.attr.subTitle, "true")
                .addAttribute(R.attr.subTitleText, "副标题").build());
        assertEquals("副标题", ((TextView) bar.findViewById(R.id.tool_bar_tvSubTitle)).getText().toString());
    }

    @Test
    public void takeoffCalendarRefusesRangesOverBlockedDaysAndAllowsLaterMonths() {
        Calendar jan = Calendar.getInstance();
        jan.set(jan.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        // A later first month has no past day; an earlier one has no free day.
        TakeoffDateCalendar cal = calendar(jan);
        tap(cal, jan, 0, 1);
        assertNotNull(cal.startDate);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MONTH, -1);
        TakeoffDateCalendar old = calendar(past);
        tap(old, past, 0, past.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertNull(old.startDate);

        // After clear() a new start may lie in an earlier month than the old one.
        cal.clear();
        // First a start on 10 March, then, after clear, 10 February. The earlier start is still
        // accepted.
        tap(cal, jan, 2, 10);
        cal.clear();
        tap(cal, jan, 1, 10);
        assertNotNull(cal.startDate);

        // 31 March, the last day of a longer month than April, is blocked: February to April is refused.
        cal.clear();
        HashMap<String, Integer> blocked = new HashMap<>();
        // The key is the day in yyyy-MM-dd form. A range from 1 February to 1 April crosses it, so
        // the second tap leaves endDate null.
        blocked.put(jan.get(Calendar.YEAR) + "-03-31", 2);
        cal.setCalendar(blocked);
        tap(cal, jan, 1, 1);
        tap(cal, jan, 3, 1);
        assertNull(cal.endDate);
    }

    private View swipeList() {
        SwipeListView view = new SwipeListView(app);
        view.setId(1);
        return view;
    }

    private CommonAdapter<String> adapter(ArrayList<String> list) {
        return new CommonAdapter<String>(app, list, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(ViewHolder helper, String item) {
            }
        };
    }

    /**
     * getCurrent yields the drawable for the view's present state when the background is
     * state-dependent, which is how pressed and disabled fills are read. The cast expects a
     * GradientDrawable.
     */
    private static int fill(View v) {
        return ((GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private TakeoffDateCalendar calendar(Calendar month) {
        // The Date decides which month the calendar shows first.
        TakeoffDateCalendar cal = new TakeoffDateCalendar(app, month.getTime());
        // The cell width is set when the calendar is drawn.
        cal.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return cal;
    }

    /** Taps {@code day} in the month {@code months} after {@code first}'s month. */
    private static void tap(View cal, Calendar first, int months, int day) {
        // TakeoffDateCalendar: 40dp month title and 30dp week title, then 7 columns of 40dp rows.
        Calendar m = (Calendar) first.clone();
        m.set(Calendar.DAY_OF_MONTH, 1);
        float y = 0;
        for (int i = 0; i < months; i++) {
            // A month takes 70dp of titles plus 40dp per week row. The row count is ceil((offset +
            // days) / 7), with offset 0 for Sunday. Example: a 31-day month starting on Saturday
            // gives (6 + 31 + 6) / 7 = 6 rows, so 70 + 240 = 310dp.
            y += 70 + 40 * ((m.get(Calendar.DAY_OF_WEEK) - 1 + m.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7);
            m.add(Calendar.MONTH, 1);
        }
        // Zero-based grid index: the leading offset plus day - 1. Example: a month starting on
        // Wednesday (DAY_OF_WEEK 4) and day 10 give 4 - 2 + 10 = 12, which is column 5 of row 1.
        int cell = m.get(Calendar.DAY_OF_WEEK) - 2 + day;
        float dp = cal.getResources().getDisplayMetrics().density;
        // The calendar is never laid out, so the column width comes from the screen width. y is
        // kept in dp and converted to pixels only when the event is sent.
        float x = (cell % 7 + 0.5f) * cal.getResources().getDisplayMetrics().widthPixels / 7;
        y += 70 + (cell / 7 + 0.5f) * 40;
        // Only an ACTION_UP is sent; the assertions show that this alone selects or refuses the
        // day.
        cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y * dp, 0));
    }
}
