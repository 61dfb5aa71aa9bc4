/*
 * Exercises the pay screen reached from an order's detail: the pay helper opens it through
 * OrderTest's list helpers and waits until the pay types have loaded, which the bank option's
 * becoming visible marks. Tests check the price shown for each pay type, pre-deposit payment
 * behind a password dialog, the bank choice and the web pay page, the input checks, and retries
 * after a failed request. Orders that get paid are booked fresh with OrderTest.book, so the fixed
 * unpaid order stays unpaid for the other tests.
 */
package com.ralrenor.ticket;

import static com.ralrenor.ticket.OrderTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralrenor.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay screen from an order's detail: pre-deposit with the pay password, or a bank via UmPay. */
public class PayTest extends AppTest {

    @Test
    public void payScreenShowsOrderAndPayTypes() throws Exception {
        Activity pay = pay(logIn(), "TK100013");
        assertEquals("海南航空 HU3470", text(pay, R.id.activity_ticket_order_pay_tvFlight));
        assertEquals("成都双流", text(pay, R.id.activity_ticket_order_pay_tvTakeoffCity));
        assertEquals("13800000001", text(pay, R.id.activity_ticket_order_pay_tvContactPhone));
        assertEquals(2, ((LinearLayout) pay.findViewById(R.id.activity_ticket_order_pay_llPassengers_detail)).getChildCount());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rlYucun).getVisibility());
        // Before pre-deposit is ticked the price reads 3883.16; ticking it shows the order total
        // of 3860.0, so the shown price depends on the pay type.
        assertEquals("3883.16", text(pay, R.id.activity_ticket_order_pay_tvPayPrice));
        click(pay, R.id.cbYucun);
        assertEquals("3860.0", text(pay, R.id.activity_ticket_order_pay_tvPayPrice));
    }

    @Test
    public void preDepositPaysWithRightPasswordOnly() throws Exception {
        Activity main = logIn();
        String id = OrderTest.book();
        Activity pay = pay(main, id);
        click(pay, R.id.cbYucun);
        click(pay, R.id.activity_ticket_order_pay_btnPay);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.txtPassword)).setText("000000");
        box.findViewById(R.id.btnPay).performClick();
        Activity result = next(pay);
        assertEquals("支付密码错误。", text(result, R.id.activity_pay_result_tvResult));
        assertEquals("请及时联系客服电话4008001234处理。", text(result, R.id.activity_pay_result_tvMessage));
        click(result, R.id.activity_pay_result_btnOp);
        // Closing the result finishes only that screen; the password box stays open for a second
        // try.
        assertTrue(result.isFinishing());

        ((EditText) box.findViewById(R.id.txtPassword)).setText(PAY_PASSWORD);
        box.findViewById(R.id.btnPay).performClick();
        result = next(pay);
        // The right password pays, and the result shows 1900.0, the total of the order booked for
        // one passenger.
        assertEquals("已使用授信成功支付", text(result, R.id.activity_pay_result_tvResult));
        assertEquals("￥1900.0", text(result, R.id.activity_pay_result_tvPrice));
        // Moving main to another tab first lets the check below show that the result's button
        // brings main back to the first page.
        click(main, com.ralrenor.travel.R.id.main_llSelf);
        click(result, R.id.activity_pay_result_btnOp);
        // The intent the result screen starts is handed to the existing main activity by hand, as
        // a singleTask activity would receive it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, waitForIntent(result));
        assertEquals(0, ((ViewPager) main.findViewById(com.ralrenor.travel.R.id.main_Pager)).getCurrentItem());
        ListView lv = OrderTest.list(main);
        View row = lv.getAdapter().getView(OrderTest.refresh(main, id), null, lv);
        // After a refresh the paid order's row shows the paid, awaiting-ticket status.
        assertEquals("已支付待出票", OrderTest.text(row, R.id.layout_order_list_item_tvOrderStatus));
    }

    @Test
    public void bankPayOpensBankPageAndShowsUnpaid() throws Exception {
        Activity pay = pay(logIn(), "TK100013");
        click(pay, R.id.activity_ticket_order_pay_btnPay);
        Activity bank = next(pay);
        LinearLayout banks = bank.findViewById(R.id.llBanks);
        // Banks are laid out two per row, and three rows load asynchronously.
        waitUntil(() -> banks.getChildCount() == 3);
        View icbc = banks.getChildAt(0).findViewById(R.id.ivBankOne);
        View ccb = banks.getChildAt(0).findViewById(R.id.ivBankTwo);
        assertEquals(R.drawable.icbc, image(banks.getChildAt(0), R.id.ivBankOne));
        assertEquals(R.drawable.comm, image(banks.getChildAt(2), R.id.ivBankTwo));
        icbc.performClick();
        // Tapping one bank and then another leaves only the last one active: the first icon goes
        // back to its plain drawable and the second shows its active one.
        ccb.performClick();
        assertEquals(R.drawable.icbc, image(banks.getChildAt(0), R.id.ivBankOne));
        assertEquals(R.drawable.ccb_active, image(banks.getChildAt(0), R.id.ivBankTwo));
        click(bank, R.id.btnPay);
        Activity web = next(bank);
        String url = web.getIntent().getStringExtra("url");
        // The pay URL carries a trade number of UM plus fourteen digits and the chosen gate.
        assertTrue(url, url.matches("https://m\\.soopay\\.net/m/html5/index\\.do\\?tradeNo=UM\\d{14}&pay_type=6&gate_id=CCB&retUrl="));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.activity_um_pay_web_wvPay)).getLastLoadedUrl());
        // Backing out of the web page without paying lands on a result screen that shows the order
        // unpaid.
        web.onBackPressed();
        Activity result = next(web);
        assertEquals("未支付", text(result, R.id.activity_pay_result_tvResult));
        assertEquals("请及时联系客服电话4008001234处理。", text(result, R.id.activity_pay_result_tvMessage));
    }

    @Test
    public void payNeedsPasswordAndBank() throws Exception {
        Activity pay = pay(logIn(), "TK100013");
        click(pay, R.id.cbYucun);
        click(pay, R.id.activity_ticket_order_pay_btnPay);
        Dialog box = ShadowDialog.getLatestDialog();
        // An empty password only shows a toast and keeps the dialog open; the close icon dismisses
        // it.
        box.findViewById(R.id.btnPay).performClick();
        assertEquals("请输入预存款支付密码！", ShadowToast.getTextOfLatestToast());
        box.findViewById(R.id.ivClose).performClick();

        click(pay, R.id.cbUm);
        click(pay, R.id.activity_ticket_order_pay_btnPay);
        Activity bank = next(pay);
        assertEquals(UmBankChoiceActivity.class, bank.getClass()); // the empty password started nothing
        LinearLayout banks = bank.findViewById(R.id.llBanks);
        waitUntil(() -> banks.getChildCount() == 3);
        click(bank, R.id.btnPay);
        assertEquals("请选择银行！", waitForMessage());
        OrderTest.sure();
        View icbc = banks.getChildAt(0).findViewById(R.id.ivBankOne);
        icbc.performClick();
        // Tapping the same bank twice deselects it, so pay asks for a bank again.
        icbc.performClick();
        click(bank, R.id.btnPay);
        assertEquals("请选择银行！", waitForMessage());
    }

    @Test
    public void payTypeRetryAfterNetworkErrorQueriesPayTypes() throws Exception {
        Activity d = OrderTest.open(logIn(), "TK100013");
        // The pay type request fails once; sure resends it, and the pay types and price then
        // appear.
        server.failNext("get_pay_type");
        click(d, R.id.activity_ticket_order_detail_llPay);
        Activity pay = next(d);
        assertEquals("访问网络出错，请您尝试重试~", waitForMessage());
        OrderTest.sure();
        waitUntil(() -> pay.findViewById(R.id.rlUm).getVisibility() == View.VISIBLE);
        assertEquals("3883.16", text(pay, R.id.activity_ticket_order_pay_tvPayPrice));
    }

    @Test
    public void payTypesShowAndPreDepositPaysWhenDetailFails() throws Exception {
        Activity d = OrderTest.open(logIn(), OrderTest.book());
        // The pay screen's detail request fails, yet the pay types still appear and pre-deposit
        // pays the booked order's full 1900.0.
        server.failNext("get_order_detail");
        click(d, R.id.activity_ticket_order_detail_llPay);
        Activity pay = next(d);
        assertEquals("访问网络出错，请您尝试重试~", waitForMessage());
        waitUntil(() -> pay.findViewById(R.id.rlUm).getVisibility() == View.VISIBLE);
        click(pay, R.id.cbYucun);
        assertEquals("1900.0", text(pay, R.id.activity_ticket_order_pay_tvPayPrice));
        click(pay, R.id.activity_ticket_order_pay_btnPay);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.txtPassword)).setText(PAY_PASSWORD);
        box.findViewById(R.id.btnPay).performClick();
        assertEquals("￥1900.0", text(next(pay), R.id.activity_pay_result_tvPrice));
    }

    /** Opens the order's detail from the list, then its pay screen, and waits for the pay types. */
    static Activity pay(Activity main, String orderId) throws Exception {
        Activity d = OrderTest.open(main, orderId);
        click(d, R.id.activity_ticket_order_detail_llPay);
        Activity pay = next(d);
        // The bank option turns visible once the pay types have loaded, so it marks the screen as
        // ready.
        waitUntil(() -> pay.findViewById(R.id.rlUm).getVisibility() == View.VISIBLE);
        return pay;
    }
}
