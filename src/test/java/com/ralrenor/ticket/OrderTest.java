/*
 * Drives the order screens of the logged-in app under Robolectric: each test logs in through the
 * inherited helpers, waits for the order tab's list, then taps, refreshes or clicks through to the
 * detail, cancel and SMS screens, checking what views show and which intents start. The static
 * helpers at the bottom are shared with the pay tests: refresh reloads the list and finds an
 * order's row, open taps that row and waits until the detail has loaded, and book creates a fresh
 * unpaid order through the API so a test can change it without touching the fixed orders. Failures
 * are injected per request name with failNext, and sure then presses the error box's retry.
 */
package com.ralrenor.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenor.AppTest;
import com.ralrenor.control.SwipeListView;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.control.TicketPassengerView;
import com.ralrenor.ticket.model.TicketOrderListItem;
import com.ralrenor.ticket.model.TicketPassenger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Order list, customer service, detail, cancel and SMS, from the first tab after login. */
public class OrderTest extends AppTest {

    @Test
    public void listShowsPagesRefreshesAndOpensOrder() throws Exception {
        Activity main = logIn();
        ListView lv = list(main);
        // The list fills asynchronously, so the test polls until the first page of ten rows is
        // there.
        waitUntil(() -> lv.getCount() == 10);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("成都", text(row, R.id.layout_order_list_item_tvTakeoffCity));
        assertEquals("北京(首都)", text(row, R.id.layout_order_list_item_tvArriveCity));
        assertEquals("HU3470", text(row, R.id.layout_order_list_item_tvFlightNo));
        assertEquals("3860.0", text(row, R.id.layout_order_list_item_tvPrice));
        assertTrue(text(row, R.id.layout_order_list_item_tvOrderTime).endsWith(" 预订"));
        assertEquals("待支付", text(row, R.id.layout_order_list_item_tvOrderStatus));
        // Unpaid status is drawn in red, and the reason icon switches between the public and
        // private drawables from row to row.
        assertEquals(Color.parseColor("#DA251C"),
                ((TextView) row.findViewById(R.id.layout_order_list_item_tvOrderStatus)).getCurrentTextColor());
        assertEquals(R.drawable.for_public, image(row, R.id.layout_order_list_item_ivReason));
        row = lv.getAdapter().getView(3, null, lv);
        assertEquals("已出票", text(row, R.id.layout_order_list_item_tvOrderStatus));
        assertEquals(R.drawable.for_private, image(row, R.id.layout_order_list_item_ivReason));

        // Scrolling to the last row asks for the next page, which brings three more rows.
        lv.setSelection(9);
        waitUntil(() -> lv.getCount() == 13);
        synchronized (server) { // the stand-in holds its answer, so the task for the next page is seen running
            // Selecting the new last row asks for yet another page; holding the server's lock
            // keeps that request pending, so the tab's busy flag can be seen set.
            lv.setSelection(12);
            waitUntil(() -> tab(main).isBusy());
        }
        waitUntil(() -> !tab(main).isBusy());
        // Once that request ends the count is still thirteen, so a page past the end adds no rows.
        assertEquals(13, lv.getCount());

        String id = book();
        // A just-booked order comes back at row zero after a refresh, so the list puts the newest
        // order first.
        assertEquals(0, refresh(main, id));
        // Tapping the row starts the detail screen with the order's id in the order_id extra.
        lv.performItemClick(null, 0, 0);
        Intent intent = waitForIntent(main);
        assertEquals(TicketOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("order_id"));
    }

    @Test
    public void serviceButtonsOpenDialer() throws Exception {
        Activity main = logIn();
        // The toolbar's right item on the order tab and on the detail screen dial the same service
        // number through a tel: view intent.
        tab(main).getView().findViewById(R.id.tool_bar_llRight).performClick();
        Intent intent = waitForIntent(main);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:4008001234", intent.getDataString());
        Activity detail = open(main, "TK100013");
        click(detail, R.id.tool_bar_llRight);
        assertEquals("tel:4008001234", waitForIntent(detail).getDataString());
    }

    @Test
    public void detailShowsOrderAndBarOnlyWhenUnpaid() throws Exception {
        Activity main = logIn();
        Activity d = open(main, "TK100013");
        assertTrue(text(d, R.id.activity_ticket_order_detail_tvOrderTime).startsWith("预订时间：20"));
        assertEquals("待支付", text(d, R.id.activity_ticket_order_detail_tvState));
        assertEquals("海南航空 HU3470", text(d, R.id.activity_ticket_order_detail_tvFlightNo));
        assertEquals("07:15", text(d, R.id.activity_ticket_order_detail_tvTakeOffTime));
        assertEquals("成都双流", text(d, R.id.activity_ticket_order_detail_tvTakeOffCity));
        assertEquals("北京(首都)首都", text(d, R.id.activity_ticket_order_detail_tvArriveCity));
        assertEquals("13800000001", text(d, R.id.activity_ticket_order_detail_tvContactPhone));
        // Per passenger the fare is 1800.0 plus 80.0, and with two passengers the ticket price is
        // 2 × 1880.0 = 3760.0.
        assertEquals("（1800.0+80.0）", text(d, R.id.activity_ticket_order_detail_tvTicketPriceDetail));
        assertEquals("￥3760.0", text(d, R.id.activity_ticket_order_detail_tvPrice));
        assertEquals("￥60", text(d, R.id.activity_ticket_order_detail_tvInsurancePriceCount));
        assertEquals("￥3860.0", text(d, R.id.activity_ticket_order_detail_tvTotalPrice));
        LinearLayout passengers = d.findViewById(R.id.activity_ticket_order_detail_llPassengers);
        assertEquals(2, passengers.getChildCount());
        assertEquals("张伟", text(passengers.getChildAt(0), R.id.layout_ticket_passenger_info_tvTouristName));
        assertEquals("身份证 510104198503120017",
                text(passengers.getChildAt(0), R.id.layout_ticket_passenger_info_tvTouristIdentity));
        assertEquals("李娜", text(passengers.getChildAt(1), R.id.layout_ticket_passenger_info_tvTouristName));
        // The bar with the pay and cancel actions shows for the unpaid order and is gone for the
        // issued one below.
        assertEquals(View.VISIBLE, d.findViewById(R.id.activity_ticket_order_detail_rlOp).getVisibility());

        d = open(main, "TK100010");
        assertEquals("已出票", text(d, R.id.activity_ticket_order_detail_tvState));
        assertEquals(View.GONE, d.findViewById(R.id.activity_ticket_order_detail_llInsurance).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.activity_ticket_order_detail_rlOp).getVisibility());
        // The issued order has no insurance block, and its passenger row carries a ticket number.
        assertTrue(text(d, R.id.layout_ticket_passenger_info_tvTouristTicketNo).startsWith("880-"));
    }

    @Test
    public void cancelHidesBarAndCancelsOrder() throws Exception {
        Activity main = logIn();
        // Cancelling works on a freshly booked order, so the fixed unpaid order stays unpaid for
        // the other tests.
        String id = book();
        Activity d = open(main, id);
        click(d, R.id.activity_ticket_order_detail_llCancel);
        waitUntil(() -> "订单取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, d.findViewById(R.id.activity_ticket_order_detail_rlOp).getVisibility());
        ListView lv = list(main);
        // After a refresh, the list row for the same order shows the cancelled status.
        View row = lv.getAdapter().getView(refresh(main, id), null, lv);
        assertEquals("已取消", text(row, R.id.layout_order_list_item_tvOrderStatus));
    }

    @Test
    public void smsGoesToTickedTravellersAndContact() throws Exception {
        Activity main = logIn();
        Activity d = open(main, "TK100011");
        click(d, R.id.btnSendSMS);
        Activity sms = next(d);
        click(sms, R.id.btnSendSMS);
        // Sending with no traveller ticked shows a message and starts no intent.
        assertEquals("你还没有选择要发送短信的乘机人。", waitForMessage());

        ListView lv = sms.findViewById(R.id.lvPassengers);
        // This traveller has no phone, so the row shows a placeholder text instead of a number.
        assertEquals("无手机号码", text(lv.getAdapter().getView(1, null, lv), R.id.tvContactPhone));
        // Handing row 1's view in as convertView checks that row 0 resets the checkbox and text
        // color when it reuses that view.
        View row = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv); // recycled
        assertEquals(View.VISIBLE, row.findViewById(R.id.cbChecked).getVisibility());
        assertEquals(Color.parseColor("#333333"), ((TextView) row.findViewById(R.id.tvContactName)).getCurrentTextColor());
        lv.performItemClick(null, 1, 1);
        // With both rows ticked the intent goes to a single number, since one traveller has no
        // phone, while the body still names both travellers with their identity numbers.
        lv.performItemClick(null, 0, 0);
        click(sms, R.id.btnSendSMS);
        Intent intent = waitForIntent(sms);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:13811110003", intent.getDataString());
        String body = intent.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("[Ralrenor商旅]王强,刘洋的机票行程信息 [四川航空3U"));
        assertTrue(body, body.contains(" 成都双流T2-重庆江北T3 "));
        assertTrue(body, body.endsWith(" 王强,身份证510106198811050031;刘洋,身份证510107199201150044] "
                + "请核对行程信息和身份证号码，若有疑问，请及时与我联系。"));

        click(sms, R.id.llSendToAll);
        click(sms, R.id.rlSendToContact);
        click(sms, R.id.btnSendSMS);
        // After the send-to-all and send-to-contact toggles, the contact's phone follows the
        // traveller's, joined by a semicolon.
        assertEquals("smsto:13811110003;13800000001", waitForIntent(sms).getDataString());
    }

    @Test
    public void smsButtonWaitsForTheDetail() throws Exception {
        Activity main = logIn();
        int i = refresh(main, "TK100011");
        // The first detail request fails, so the detail screen opens empty and the error box
        // offers a retry.
        server.failNext("get_order_detail");
        list(main).performItemClick(null, i, i);
        Activity d = next(main);
        assertEquals("访问网络出错，请您尝试重试~", waitForMessage());
        click(d, R.id.btnSendSMS);
        // Until the detail data has arrived, the SMS button starts nothing.
        assertNull(shadowOf(d).getNextStartedActivity());
        // Sure resends the detail request; once the order time is filled in, the SMS button opens
        // the send screen.
        sure();
        waitUntil(() -> text(d, R.id.activity_ticket_order_detail_tvOrderTime).length() > 0);
        click(d, R.id.btnSendSMS);
        assertEquals(SendSmsActivity.class.getName(), waitForIntent(d).getComponent().getClassName());
    }

    @Test
    public void reboundPassengerRowShowsInsuranceArrowAndTicketNumber() {
        TicketPassengerView row = new TicketPassengerView(app());
        // Binding first with no insurance and no ticket number, then with both, checks that a
        // rebind shows the parts the first bind hid.
        row.Bind(passenger("", ""), 1);
        row.Bind(passenger("航空意外伤害保险", "880-2100000001"), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_ticket_passenger_info_llShowInsurance).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_ticket_passenger_info_tvTouristTicketNo).getVisibility());
    }

    private static TicketPassenger passenger(String insurance, String ticket) {
        // Builds the passenger from a JSON-like string with single-quoted values; only the
        // insurance name and the ticket number vary.
        return new TicketPassenger("{OrderID:'TK1',PassengerName:'张伟',IdentityType:1,Identity:'1',TicketNO:'" + ticket
                + "',PassengerType:1,Department:'',InsureStatus:'未投保',InsuranceName:'" + insurance
                + "',InsuranceNumber:'',Phone:'',IdentityID:''}");
    }

    @Test
    public void cancelRetryAfterNetworkErrorCancels() throws Exception {
        Activity main = logIn();
        Activity d = open(main, book());
        // The cancel request fails once; sure resends it, and the cancel then succeeds and hides
        // the bar.
        server.failNext("cancel_order");
        click(d, R.id.activity_ticket_order_detail_llCancel);
        assertEquals("访问网络出错，请您尝试重试~", waitForMessage());
        sure();
        waitUntil(() -> "订单取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, d.findViewById(R.id.activity_ticket_order_detail_rlOp).getVisibility());
    }

    /** Presses the MessageBox's sure button (再来一次 on a network error). */
    static void sure() {
        // Takes the most recent dialog, so call it right after the message it answers, with no
        // other dialog shown in between.
        ShadowDialog.getLatestDialog().findViewById(com.ralrenor.control.R.id.btnSure).performClick();
    }

    /** Pulls the order list to refresh and returns the row of the order. */
    static int refresh(Activity main, String orderId) {
        ListView lv = list(main);
        // Waits for a first load before refreshing, so the refresh does not race the initial page.
        waitUntil(() -> lv.getCount() > 0);
        // Reloading from the first page brings in orders booked after the list was shown.
        tab(main).onRefresh();
        waitUntil(() -> lv.getCount() > 0);
        // Scans rows in order, and the scan has no bound: the order must be among the loaded rows,
        // or getItemAtPosition runs past the end.
        int i = 0;
        while (!((TicketOrderListItem) lv.getItemAtPosition(i)).OrderID.equals(orderId)) {
            i++;
        }
        return i;
    }

    /** Taps the order in the refreshed list and waits for its detail. */
    static Activity open(Activity main, String orderId) throws Exception {
        int i = refresh(main, orderId);
        list(main).performItemClick(null, i, i);
        Activity d = next(main);
        // The order time stays empty until the detail request has filled the screen, so it marks
        // the detail as loaded.
        waitUntil(() -> text(d, R.id.activity_ticket_order_detail_tvOrderTime).length() > 0);
        return d;
    }

    static ListView list(Activity main) {
        // The order list is the listView field inside the SwipeListView wrapper.
        return ((SwipeListView) main.findViewById(R.id.ticket_order_list_lvOrders)).listView;
    }

    static TicketOrdersFragment tab(Activity main) {
        // Picks the order tab out of the main activity's fragments; get() throws if no such
        // fragment is attached.
        return (TicketOrdersFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof TicketOrdersFragment).findFirst().get();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int image(View view, int id) {
        // Returns the resource id that the drawable was created from, so icons are compared by
        // resource.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Books an unpaid order for 张伟 on tomorrow's first 成都-北京 flight, as the booking screen does. */
    static String book() throws Exception {
        // Tomorrow is now plus 86,400,000 ms, one day, formatted as yyyy-MM-dd for the flight
        // query.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        String code = TicketApi.queryFlights("CTU", "PEK", day).Flights.get(0).BenefitCode;
        // Books with the first flight's benefit code in class Y and the test account's phone, and
        // returns the new order's id for later lookups.
        return TicketApi.createTicketOrder("1,", code, "Y", PHONE, 0, "成都", "北京(首都)", 0).OrderID;
    }
}
