/*
 * Shows the payment page from the intent's url in a WebView. Whenever the user leaves through back
 * or the tool bar button, it asks the server for the payment's result in a background task.
 * backgroundTask stores the answer in result, and backgroundTaskCompleted either calls
 * showNetworkError with this task's code or opens PayResultActivity with the answer and closes
 * this screen.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.core.api.BaseResult;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.api.TicketApi;

/**
 * 银联支付页：在WebView中打开支付地址，返回时查询支付结果
 */
public class UmPayWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标识查询支付结果任务
     */
    private final int VERIFICATION_PAY = 0;

    private String umOrderID;

    /**
     * Set by backgroundTask and read by backgroundTaskCompleted.
     */
    private BaseResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_pay_web);

        umOrderID = getIntent().getStringExtra("umOrderID");

        // Replaces the tool bar's own finish, so its back button checks the payment too.
        findViewById(R.id.tool_bar_llGoBack).setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.activity_um_pay_web_wvPay);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it closes only once the check returns a result.
        doBackground(VERIFICATION_PAY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tool_bar_llGoBack) {
            doBackground(VERIFICATION_PAY);
        }
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            result = TicketApi.verificationPay(umOrderID, 4);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            // Null marks a network failure for backgroundTaskCompleted.
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        if (result == null) {
            showNetworkError(true, false, VERIFICATION_PAY);
        } else {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("successed", result.getSuccessed());
            intent.putExtra("error", result.getError());
            intent.putExtra("price", "");
            startActivity(intent);
            finish();
        }
    }
}
