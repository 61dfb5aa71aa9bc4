/*
 * Lets the user pick a bank for pay type 4 and then opens the payment web page. onCreate loads the
 * bank list (task 1), which is laid out two banks per row. The pay button requests a type-4
 * payment (task 0), and a successful result leads to goPayUrl, which builds the page URL from the
 * chosen bank code. Once a payment result has succeeded, later clicks reuse it instead of
 * requesting again.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.control.BankChoiceItemView;
import com.ralrenor.ticket.model.BankResult;
import com.ralrenor.ticket.model.OrderPayResult;

import java.util.ArrayList;

/**
 * 银行卡选择页
 */
public class UmBankChoiceActivity extends BaseActivity implements View.OnClickListener,
        BankChoiceItemView.BankChoiceListener {

    private LinearLayout llBanks;

    private String orderId;

    private OrderPayResult result;
    private BankResult bankResult;
    /**
     * An empty string means no bank has been chosen yet. OnBankChoice sets the value.
     */
    private String bankCode = "";

    private ArrayList<BankChoiceItemView> bankChoiceItemViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um_bank_choice);

        orderId = getIntent().getStringExtra("order_id");

        llBanks = (LinearLayout) findViewById(R.id.llBanks);

        findViewById(R.id.btnPay).setOnClickListener(this);
        showLoading();
        bankChoiceItemViews = new ArrayList<>();
        doBackground(1);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        switch (taskCode) {
            case 0:
                try {
                    // Requests pay type 4 with an empty password.
                    result = TicketApi.payTicketOrder(orderId, "", 4);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    result = null;
                }
                break;
            case 1:
                try {
                    // On failure bankResult keeps its previous value, which is null on the first
                    // load, so the completion step shows an error.
                    bankResult = TicketApi.getBankList();
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        switch (taskCode) {
            case 0:
                if (result == null) {
                    showError("获取支付信息失败！");
                } else if (!result.getSuccessed()) {
                    showError("获取支付信息失败：" + result.getError());
                } else {
                    goPayUrl();
                }
                break;
            // Every code other than 0, in practice the bank-list task 1, lands here.
            default:
                if (bankResult == null) {
                    showError("获取银行信息失败！");
                } else if (!bankResult.getSuccessed()) {
                    showError("获取银行信息失败：" + bankResult.getError());
                } else {
                    BankChoiceItemView bankChoiceItemView = null;

                    int length = bankResult.Banks.size();
                    //每行两个银行
                    for (int i = 0; i < length; i++) {
                        // An even index starts a new row view, and an odd index fills the second
                        // slot of the previous row. For example, 5 banks give 3 rows, the last
                        // holding one bank.
                        if (i % 2 == 0) {
                            bankChoiceItemView = new BankChoiceItemView(this);
                            bankChoiceItemView.setBankChoiceListener(this);
                            bankChoiceItemView.BindOne(bankResult.Banks.get(i));
                            bankChoiceItemViews.add(bankChoiceItemView);
                            llBanks.addView(bankChoiceItemView);
                        } else {
                            bankChoiceItemView.BindTwo(bankResult.Banks.get(i));
                        }
                    }
                }
                break;
        }
    }

    private void goPayUrl() {
        Intent intent = new Intent(this, UmPayWebActivity.class);
        intent.putExtra("order_id", orderId);
        // The payment URL is built from the result using the chosen bank code in upper case.
        intent.putExtra("url", result.getUrl(bankCode.toUpperCase()));
        intent.putExtra("umOrderID", result.UmPayNO);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // With no bank chosen, an error is shown. A payment result that already succeeded is
        // reused. Otherwise a new payment request is started.
        if (v.getId() == R.id.btnPay && bankCode.isEmpty()) {
            showError("请选择银行！");
        } else if(result != null && result.getSuccessed()){
            goPayUrl();
        } else {
            doBackground(0);
        }
    }

    @Override
    public void OnBankChoice(String bankCode) {
        // Keeps the code from its third character on; an empty code stays empty.
        this.bankCode = bankCode.length() > 0 ? bankCode.substring(2) : "";
        int length = bankChoiceItemViews.size();
        for (int i = 0; i < length; i++) {
            // Each row gets the code exactly as received, not the shortened one, when clearing its
            // checks.
            bankChoiceItemViews.get(i).clearChecked(bankCode);
        }
    }
}
