/*
 * Robolectric tests drive the 预订 booking flow screen by screen, as a user would: the search form,
 * city and date choosers, the flight and cabin lists, traveller and insurance choice, price detail
 * and order. Shared helpers chain the steps. bookTab logs in and waits for the form; flights,
 * cabins and booking each click the first row and return the next screen once its list shows rows.
 * child and back stand in for the system's start-for-result round trip. They take the child's
 * intent, clear it and later deliver its result to the parent. texts flattens visible text so
 * whole rows or lists can be compared as one string.
 */
package com.ralrenor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralrenor.AppTest;
import com.ralrenor.control.CheckBoxImageView;
import com.ralrenor.control.SwipeListView;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.DataUtils;
import com.ralrenor.ticket.control.AirlineIcon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Booking from the 预订 tab after logging in, against the stand-in.
 */
public class BookTest extends AppTest {

    /**
     * The toolbar title id lives in the control module's R, not the ticket module's.
     */
    private static final int TITLE = com.ralrenor.control.R.id.tool_bar_tvTitle;

    @Test
    public void searchFormShowsDefaultsSwapsTogglesReasonAndQueries() throws Exception {
        Activity main = bookTab();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals("成都", text(main, R.id.fragment_book_tvFromCity));
        assertEquals("北京(首都)", text(main, R.id.fragment_book_tvArriveCity));
        // The form's default date is tomorrow, shown as month/day plus weekday, both formatted
        // with Locale.CHINA.
        assertEquals(format("MM月dd日", tomorrow) + format("EEE", tomorrow),
                text(main, R.id.fragment_book_tvTakeoffDate) + text(main, R.id.fragment_book_tvWeek));

        click(main, R.id.fragment_book_ivSwap);
        click(main, R.id.fragment_book_rlReason);
        // The swap exchanges the two cities, and one click on the reason row switches it to 因公出差.
        assertEquals("北京(首都)成都因公出差", text(main, R.id.fragment_book_tvFromCity)
                + text(main, R.id.fragment_book_tvArriveCity) + text(main, R.id.fragment_book_tvReason));
        click(main, R.id.fragment_book_btnQueryFlight);

        Intent query = waitForIntent(main);
        assertEquals(format("yyyy-MM-dd", tomorrow), query.getStringExtra("takeoffDate"));
        assertEquals(1, query.getIntExtra("reason", 0));
        // Starting the captured intent yields the flight list, titled from-city then arrive-city
        // after the swap.
        assertEquals("北京(首都)-成都", text(start(query), TITLE));
        // Querying saves the chosen cities under "from" and "to" through DataUtils.
        assertEquals("北京(首都)", DataUtils.get(app(), "from", ""));
        assertEquals("成都", DataUtils.get(app(), "to", ""));
    }

    @Test
    public void chooseCityFromHistoryHotOrLetterGroup() throws Exception {
        Activity main = bookTab();
        // Querying once first puts the default cities into the history section at the top of the
        // chooser.
        click(main, R.id.fragment_book_btnQueryFlight);
        click(main, R.id.fragment_book_tvArriveCity);
        Activity chooser = child(main);
        ListView cities = chooser.findViewById(R.id.activity_ticket_city_choice_lvList);
        waitUntil(() -> cities.getChildCount() > 0);
        assertTrue(texts(cities), texts(cities).startsWith("历史选择 北京(首都) 成都 热门城市 北京(首都) 成都 重庆 "));
        // Rows this far down are not yet created by the ListView, so their text is absent before
        // the scroll.
        assertFalse(texts(cities).contains("深圳 三亚"));

        View bar = chooser.findViewById(R.id.activity_ticket_city_choice_tvSideBar);
        // letters: 历史选择 热门城市 B C G H K L S X
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 8.5f / 10, 0));
        idleFor(100);
        assertEquals("S", text(chooser, R.id.dialog));
        assertTrue(texts(cities), texts(cities).contains("S 上海(虹桥) 上海(浦东) 深圳 三亚"));

        tap(cities, "深圳");
        back(main, chooser);
        assertEquals("深圳", text(main, R.id.fragment_book_tvArriveCity));
    }

    @Test
    public void historyShowsSearchedCitiesThatAreNotHot() throws Exception {
        Activity main = bookTab();
        click(main, R.id.fragment_book_tvArriveCity);
        Activity chooser = child(main);
        ListView cities = chooser.findViewById(R.id.activity_ticket_city_choice_lvList);
        waitUntil(() -> cities.getChildCount() > 0);
        // Typing filters the list so the 三亚 row can be tapped without scrolling.
        type(chooser, R.id.activity_ticket_city_choice_txtKey, "三亚");
        idleFor(100);
        tap(cities, "三亚");
        back(main, chooser);
        click(main, R.id.fragment_book_btnQueryFlight);

        click(main, R.id.fragment_book_tvFromCity);
        ListView again = child(main).findViewById(R.id.activity_ticket_city_choice_lvList);
        waitUntil(() -> again.getChildCount() > 0);
        // Only the query, not the choice alone, adds cities to history. A non-hot city chosen
        // earlier then shows next to the from-city.
        assertTrue(texts(again), texts(again).startsWith("历史选择 成都 三亚 热门城市 "));
    }

    @Test
    public void chooseTakeoffDateRefusesPastDays() throws Exception {
        Activity main = bookTab();
        click(main, R.id.fragment_book_rlTakeoffDate);
        Activity picker = child(main);
        View calendar = picker.findViewById(R.id.activity_ticket_takeoff_date_choice_calendar);
        // Robolectric does not draw; the calendar sizes its cells when it is drawn.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar today = Calendar.getInstance();

        tapDay(calendar, today, -1);
        // Yesterday is refused, so the picker stays open. Today is accepted and finishes it.
        assertFalse(picker.isFinishing());
        tapDay(calendar, today, 0);
        back(main, picker);
        assertEquals(format("MM月dd日", today) + format("EEE", today),
                text(main, R.id.fragment_book_tvTakeoffDate) + text(main, R.id.fragment_book_tvWeek));
    }

    @Test
    public void flightListShowsTheDaysFlightsAndMovesByDay() throws Exception {
        Activity flights = flights(bookTab());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        assertEquals("成都-北京(首都)", text(flights, TITLE));
        assertEquals(format("MM-dd EEE", day), text(flights, R.id.activity_query_flight_list_tvTakeoffDate));
        ListView list = list(flights, R.id.activity_query_flight_list_lvFlights);
        View row = list.getChildAt(0);
        String flight = ((TextView) row.findViewById(R.id.query_flight_list_item_tvFlight)).getText().toString();
        assertTrue(texts(row), texts(row).matches("\\d\\d:\\d\\d 双流 T2 → \\d\\d:\\d\\d 首都 T3 ￥ \\d+ \\W+\\w+ \\| \\w+ "));
        // The regex skips leading non-word characters and keeps the two word characters before the
        // digits. For example, "…XY123 …" becomes "XY", whose icon resource must match the row's
        // image.
        assertEquals(AirlineIcon.Get(flight.replaceAll("\\W*(\\w\\w)\\d+ .*", "$1")), shadowOf(
                ((ImageView) row.findViewById(R.id.query_flight_list_item_ivAirline)).getDrawable()).getCreatedFromResId());

        // Moving one day later and then one day earlier must reload the original day's 6 flights
        // with the same first flight.
        click(flights, R.id.activity_query_flight_list_tvAfter);
        waitUntil(() -> list.getChildCount() > 0);
        day.add(Calendar.DATE, 1);
        assertEquals(format("MM-dd EEE", day), text(flights, R.id.activity_query_flight_list_tvTakeoffDate));
        click(flights, R.id.activity_query_flight_list_tvBefore);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(6, list.getCount());
        assertEquals(flight, ((TextView) list.getChildAt(0).findViewById(R.id.query_flight_list_item_tvFlight)).getText().toString());
    }

    @Test
    public void cabinListShowsFaresAndBookOpensBooking() throws Exception {
        Activity flights = flights(bookTab());
        String flight = texts(list(flights, R.id.activity_query_flight_list_lvFlights).getChildAt(0));
        Activity cabins = cabins(flights);
        // Spaces are removed because the cabin header spaces its parts differently from the flight
        // row's texts.
        assertTrue(flight, flight.contains(text(cabins, R.id.activity_query_flight_benefit_tvFlight).replace(" ", "")));
        ListView fares = list(cabins, R.id.activity_query_flight_benefit_lvBenefits);
        assertTrue(texts(fares), texts(fares).matches("经济舱 10折 余票： 充足 ￥ \\d+ 预订 经济舱 8.5折 余票： 充足 ￥ \\d+ 预订 经济舱 6折 余票： 5张 ￥ \\d+ 预订 "));

        // Index 2 is the third fare, 6折. The booking screen must carry that seat class.
        fares.getChildAt(2).findViewById(R.id.query_flight_benefit_list_item_btnBook).performClick();
        Activity book = next(cabins);
        waitUntil(() -> !text(book, R.id.activity_book_ticket_tvPrice).isEmpty());
        assertEquals("经济舱 6折", text(book, R.id.activity_book_ticket_tvSeatClass));
    }

    @Test
    public void chooseTravellersByNameAndRemoveOne() throws Exception {
        Activity book = booking(false);
        click(book, R.id.activity_book_ticket_btnChoiceTourist);
        Activity chooser = child(book);
        ListView list = list(chooser, R.id.activity_choice_tourist__list_lvTourists);
        // Rows appear in the traveller list's own order, each showing department, birth date and
        // ID.
        assertTrue(texts(list), texts(list).startsWith("张伟 （技术部） 出生日期：1985-03-12 身份证：510104198503120017 李娜 "));
        tick(chooser, "王");
        tick(chooser, "杨");
        click(chooser, R.id.activity_choice_tourist_btnChoice);
        back(book, chooser);

        ViewGroup rows = book.findViewById(R.id.activity_book_ticket_llPassenger);
        assertEquals("共 2 人", text(book, R.id.activity_book_ticket_tvPassengerCount));
        assertTrue(texts(rows), texts(rows).endsWith("王强 （技术部） 身份证：510106198811050031 删除 杨帆 （海外部） 护照：E12345678 删除 "));
        // The assertions show the child at index 1 is 王强's row. Removing it drops the count to 1.
        rows.getChildAt(1).findViewById(R.id.layout_ticket_book_passenger_view_ivRemove).performClick();
        assertEquals("共 1 人", text(book, R.id.activity_book_ticket_tvPassengerCount));
        assertFalse(texts(rows).contains("王强"));
    }

    @Test
    public void chooseInsuranceUpdatesTotal() throws Exception {
        Activity book = booking(false);
        travellers(book, "张伟");
        double price = Double.parseDouble(text(book, R.id.activity_book_ticket_tvPrice));
        assertEquals("航空意外伤害保险", text(book, R.id.tvInsuranceType));
        // The default insurance costs 30 per traveller. With one traveller the total is price + 30
        // in double form, e.g. 830.0 becomes "860.0".
        assertEquals(String.valueOf(price + 30), text(book, R.id.activity_book_ticket_tvTotalPrice));

        click(book, R.id.rlInsurance);
        Dialog box = ShadowDialog.getLatestDialog();
        ListView list = box.findViewById(R.id.lvInsurance);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("航空意外伤害保险 单次航程 保额300万元 ￥ 30 航班延误保险 单次航程 延误2小时赔付200元 ￥ 20 ", texts(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.cbInsurance).getVisibility());
        // Only the currently chosen insurance shows its check mark.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.cbInsurance).getVisibility());

        // Picking the second insurance closes the dialog and replaces 30 with 20 in the total.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(box.isShowing());
        assertEquals("航班延误保险", text(book, R.id.tvInsuranceType));
        assertEquals(String.valueOf(price + 20), text(book, R.id.activity_book_ticket_tvTotalPrice));
    }

    @Test
    public void bookShowsPolicyAndPriceDetailThenOrders() throws Exception {
        Activity book = booking(true);
        // booking(true) toggled the reason on the form, and the booking screen starts with it
        // checked.
        assertTrue(((CheckBoxImageView) book.findViewById(R.id.activity_book_ticket_cbReason)).isChecked());
        assertEquals("因公出差", text(book, R.id.activity_book_ticket_tvReason));
        assertEquals("双流T2--首都T3", text(book, R.id.activity_book_ticket_tvVoyage));
        assertEquals("￥50￥30", text(book, R.id.activity_book_ticket_tvAirportFee) + text(book, R.id.activity_book_ticket_tvTax));
        assertEquals(PHONE, text(book, R.id.activity_book_ticket_tvContact));
        travellers(book, "张伟", "李娜");
        double price = Double.parseDouble(text(book, R.id.activity_book_ticket_tvPrice));

        click(book, R.id.activity_book_ticket_llPriceDetail);
        String detail = texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // With two travellers each per-person fee appears multiplied by 2. The check expects "￥"
        // followed by 2 * price + 60; a price of 500.0 gives "￥1060.0".
        assertTrue(detail, detail.contains("× 2人 ￥") && detail.contains("服务费：￥20.0 × 2人 ￥40.0")
                && detail.contains("保险费：￥30.0 × 2人 ￥60") && detail.contains("￥" + (2 * price + 60)));

        click(book, R.id.activity_book_ticket_btnOrder);
        Intent pay = waitForIntent(book);
        assertEquals(TicketOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // Ordering opens the pay screen with an order id starting with "TK".
        assertTrue(pay.getStringExtra("order_id").startsWith("TK"));
    }

    @Test
    public void cityFilterShowsOnlyMatchingRowsAndClearingRestoresAll() throws Exception {
        Activity main = bookTab();
        click(main, R.id.fragment_book_tvFromCity);
        Activity chooser = child(main);
        ListView cities = chooser.findViewById(R.id.activity_ticket_city_choice_lvList);
        waitUntil(() -> cities.getChildCount() > 0);
        String all = texts(cities);
        String hot = "热门城市 北京(首都) 成都 重庆 广州 杭州 上海(虹桥) 上海(浦东) 深圳 西安 ";
        assertTrue(all, all.startsWith(hot + "B 北京(首都) 北京(南苑) C "));

        // A pinyin initial pair, a Chinese character and an upper-case spelling each leave the hot
        // section unchanged. Only the matching letter group is appended after it.
        for (String[] c : new String[][]{{"cq", "C 重庆 "}, {"广", "G 广州 "}, {"XIA", "X 西安 厦门 "}}) {
            type(chooser, R.id.activity_ticket_city_choice_txtKey, c[0]);
            idleFor(100);
            assertEquals(hot + c[1], texts(cities));
        }
        // Clearing the key must restore the exact list seen before filtering.
        type(chooser, R.id.activity_ticket_city_choice_txtKey, "");
        idleFor(100);
        assertEquals(all, texts(cities));
    }

    @Test
    public void failedDayChangeShowsNetworkErrorNotTheOldFlights() throws Exception {
        Activity flights = flights(bookTab());
        // Every later request goes to this address, so the day change fails. The list must then be
        // emptied, not left on the previous day's flights.
        CoreConfig.getInstance().setApiUrl("http://localhost:1/");
        click(flights, R.id.activity_query_flight_list_tvAfter);
        assertEquals("访问网络出错，请您尝试重试~", waitForMessage());
        assertEquals(0, ((SwipeListView) flights.findViewById(R.id.activity_query_flight_list_lvFlights)).listView.getCount());
    }

    @Test
    public void travellersAndPriceDetailAfterPolicyFailureDoNotCrash() throws Exception {
        Activity cabins = cabins(flights(bookTab()));
        // Only the next match_policy call fails, so the booking screen opens without policy data.
        server.failNext("match_policy");
        list(cabins, R.id.activity_query_flight_benefit_lvBenefits).getChildAt(0)
                .findViewById(R.id.query_flight_benefit_list_item_btnBook).performClick();
        Activity book = next(cabins);
        assertEquals("访问网络出错，请您尝试重试~", waitForMessage());
        // Dismissing the error dialog, then choosing travellers and opening the price detail, must
        // run without throwing.
        ShadowDialog.getLatestDialog().findViewById(com.ralrenor.control.R.id.btnCancel).performClick();
        travellers(book, "张伟");
        assertEquals("共 1 人", text(book, R.id.activity_book_ticket_tvPassengerCount));
        click(book, R.id.activity_book_ticket_llPriceDetail);
    }

    @Test
    public void recreatedScreensKeepShiftedDayAndToggledReason() throws Exception {
        Activity flights = flights(bookTab());
        ListView list = list(flights, R.id.activity_query_flight_list_lvFlights);
        click(flights, R.id.activity_query_flight_list_tvAfter);
        waitUntil(() -> list.getChildCount() > 0);
        String day = text(flights, R.id.activity_query_flight_list_tvTakeoffDate);
        // recreate saves and restores the state, as a rotation would. The shifted day must survive
        // it, not fall back to the intent's date.
        flights = recreate(flights);
        assertEquals(day, text(flights, R.id.activity_query_flight_list_tvTakeoffDate));

        Activity cabins = cabins(flights);
        list(cabins, R.id.activity_query_flight_benefit_lvBenefits).getChildAt(0)
                .findViewById(R.id.query_flight_benefit_list_item_btnBook).performClick();
        Activity book = next(cabins);
        // Toggling here, not on the form, changes the reason to 因公出差, and the recreated screen
        // keeps it.
        click(book, R.id.change_self_public);
        assertEquals("因公出差", text(book, R.id.activity_book_ticket_tvReason));
        assertEquals("因公出差", text(recreate(book), R.id.activity_book_ticket_tvReason));
    }

    @Test
    public void orderNeedsContactPhoneAndOneToNineTravellers() throws Exception {
        Activity book = booking(false);
        click(book, R.id.activity_book_ticket_btnOrder);
        // The contact starts filled, so the first refusal is for the missing travellers.
        assertEquals("请选择乘机人~", waitForMessage());
        // A 10-digit number makes the phone check fail. That check runs before the traveller
        // check, since there are still no travellers.
        type(book, R.id.activity_book_ticket_tvContact, "1380000000");
        click(book, R.id.activity_book_ticket_btnOrder);
        assertEquals("请输入您的联系人手机号码~", waitForMessage());

        click(book, R.id.activity_book_ticket_btnChoiceTourist);
        Activity chooser = child(book);
        list(chooser, R.id.activity_choice_tourist__list_lvTourists);
        // Ten names ticked exceed the limit of nine. The chooser refuses with a toast and stays
        // open.
        for (String name : "张伟 李娜 王强 刘洋 陈静 杨帆 赵磊 黄敏 周杰 吴婷".split(" ")) {
            tick(chooser, name);
        }
        click(chooser, R.id.activity_choice_tourist_btnChoice);
        assertEquals("最多选择九名乘客哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        // Ticking an already chosen traveller unticks it, leaving nine.
        tick(chooser, "吴婷");
        click(chooser, R.id.activity_choice_tourist_btnChoice);
        back(book, chooser);
        assertEquals("共 9 人", text(book, R.id.activity_book_ticket_tvPassengerCount));
    }

    // ---- the app's screens, reached as the app opens them ----

    /** Logs in and opens the 预订 tab once the form has matched the saved cities to get_city. */
    private static Activity bookTab() throws Exception {
        Activity main = logIn();
        click(main, com.ralrenor.travel.R.id.main_llBook);
        // Index 1 of the support fragments is cast to BookFragment; this relies on the tab's
        // fragment order.
        Fragment form = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(1);
        // The form is ready once it is idle and the city list has been saved under
        // "ticket_cities".
        waitUntil(() -> !((BookFragment) form).isBusy() && !"".equals(DataUtils.get(app(), "ticket_cities", "")));
        return main;
    }

    private static Activity flights(Activity main) throws Exception {
        click(main, R.id.fragment_book_btnQueryFlight);
        Activity flights = next(main);
        // The list helper blocks until the first flights are shown.
        list(flights, R.id.activity_query_flight_list_lvFlights);
        return flights;
    }

    private static Activity cabins(Activity flights) throws Exception {
        ListView list = list(flights, R.id.activity_query_flight_list_lvFlights);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity cabins = next(flights);
        list(cabins, R.id.activity_query_flight_benefit_lvBenefits);
        return cabins;
    }

    /** Books the first fare of the first flight from the default form, for business if asked. */
    private static Activity booking(boolean business) throws Exception {
        Activity main = bookTab();
        if (business) {
            click(main, R.id.fragment_book_rlReason);
        }
        Activity cabins = cabins(flights(main));
        list(cabins, R.id.activity_query_flight_benefit_lvBenefits).getChildAt(0)
                .findViewById(R.id.query_flight_benefit_list_item_btnBook).performClick();
        Activity book = next(cabins);
        // The booking screen loads price and insurance separately, so the helper waits for both.
        waitUntil(() -> !text(book, R.id.activity_book_ticket_tvPrice).isEmpty()
                && !text(book, R.id.tvInsuranceType).isEmpty());
        return book;
    }

    private static void travellers(Activity book, String... names) throws Exception {
        click(book, R.id.activity_book_ticket_btnChoiceTourist);
        Activity chooser = child(book);
        // The call is made only to wait for the traveller rows to appear.
        list(chooser, R.id.activity_choice_tourist__list_lvTourists);
        for (String name : names) {
            tick(chooser, name);
        }
        click(chooser, R.id.activity_choice_tourist_btnChoice);
        back(book, chooser);
    }

    /** Filters the travellers by {@code name} and taps the one row left. */
    private static void tick(Activity chooser, String name) {
        ListView list = list(chooser, R.id.activity_choice_tourist__list_lvTourists);
        type(chooser, R.id.select_tourist, name);
        // The name must filter down to exactly one row. The filter is then cleared so the next
        // tick starts from the full list.
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        type(chooser, R.id.select_tourist, "");
    }

    /** Saves the screen's state and starts it again from that state, as a rotation does. */
    private static Activity recreate(Activity activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        // The same intent and saved bundle rebuild the screen through its whole lifecycle.
        return Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
    }

    /** Starts the screen {@code parent} opened for a result. */
    private static Activity child(Activity parent) throws Exception {
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        // The queue is cleared so a later child call sees only the next start.
        shadowOf(parent).clearNextStartedActivities();
        return start(intent);
    }

    /** Hands the finished {@code child}'s result to {@code parent}, as the system does. */
    private static void back(Activity parent, Activity child) {
        // The child must already have finished itself, or no result is delivered.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // The parent may handle the result by posting work, so the main looper is run briefly.
        idleFor(100);
    }

    /** The list of a SwipeListView, once it shows rows. */
    private static ListView list(Activity activity, int id) {
        ListView list = ((SwipeListView) activity.findViewById(id)).listView;
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the TextView under {@code view} that shows {@code text}. */
    private static void tap(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains the string. The first match is
        // tapped, and having no match throws.
        found.get(0).performClick();
    }

    /** The texts the visible TextViews under {@code view} show, each followed by a space. */
    private static String texts(View view) {
        // Both INVISIBLE and GONE subtrees are skipped, so hidden rows never reach assertions.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons are TextViews, so labels such as 预订 and 删除 appear in the joined text.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /** Taps the calendar cell {@code shift} days from {@code day} in its first month. */
    private static void tapDay(View calendar, Calendar day, int shift) {
        // TakeoffDateCalendar: 40dp month title and 30dp week title, then 7 columns of 40dp rows.
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // This gives a zero-based grid index. Example: the 1st falls on a Tuesday (DAY_OF_WEEK 3),
        // today is the 15th and shift is 0, so cell = 2 + 14 = 16. That is column 2, row 2, at x =
        // 2.5 widths/7 and y = (70 + 2.5 * 40)dp = 170dp.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1 + shift;
        float dp = calendar.getResources().getDisplayMetrics().density;
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        float y = (70 + (cell / 7 + 0.5f) * 40) * dp;
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String format(String pattern, Calendar day) {
        // Locale.CHINA fixes weekday names and digits regardless of the JVM's default locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(day.getTime());
    }
}
