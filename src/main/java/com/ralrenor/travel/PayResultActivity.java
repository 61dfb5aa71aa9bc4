/*
 * Shows the outcome of a credit payment passed in by the caller. On success it shows a success
 * icon, the price and a message to wait for ticketing; on failure, a failure icon, the error text
 * and a prompt naming the service phone. The values come from the launching intent, or from saved
 * state when there is no intent, and onSaveInstanceState writes them back under the same keys. The
 * button goes to MainActivity's first page after success or just closes this screen after failure.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenor.travel.Base.BaseActivity;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to false when the intent lacks the extra, so a missing flag shows the failure
     * layout.
     */
    boolean successed;
    String error, price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        findViewById(R.id.activity_pay_result_btnOp).setOnClickListener(this);

        Intent intent = getIntent();
        // Saved state is consulted only when there is no intent; with an intent, its extras are
        // used.
        if (intent != null) {
            successed = intent.getBooleanExtra("successed", false);
            error = intent.getStringExtra("error");
            price = intent.getStringExtra("price");
        } else if (savedInstanceState != null) {
            successed = savedInstanceState.getBoolean("successed");
            error = savedInstanceState.getString("error");
            price = savedInstanceState.getString("price");
        }
        if (successed) {
            ((ImageView) findViewById(R.id.activity_pay_result_ivImage)).setImageResource(R.drawable.ico_success);
            ((TextView) findViewById(R.id.activity_pay_result_tvResult)).setText("已使用授信成功支付");
            ((TextView) findViewById(R.id.activity_pay_result_tvPrice)).setText("￥" + price);
            ((TextView) findViewById(R.id.activity_pay_result_tvMessage)).setText("请耐心等待出票，若有任何问题欢迎来电咨询。");
        } else {
            ((ImageView) findViewById(R.id.activity_pay_result_ivImage)).setImageResource(R.drawable.ico_fail);
            ((TextView) findViewById(R.id.activity_pay_result_tvResult)).setText(error);
            // Failure has no amount to show, so the price line is removed from layout rather than
            // left blank.
            findViewById(R.id.activity_pay_result_tvPrice).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.activity_pay_result_tvMessage)).setText("请及时联系客服电话" + Configuration.getUser().ServicePhone + "处理。");
            ((TextView) findViewById(R.id.activity_pay_result_btnOp)).setText("返回");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("successed", successed);
        outState.putString("error", error);
        outState.putString("price", price);
    }

    /**
     * Nothing is loaded here; all content comes from the extras read in onCreate.
     */
    @Override
    protected void backgroundTask(int taskCode) {

    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {

    }

    @Override
    public void onClick(View v) {
        if (successed) {
            // Page 0 is passed as the "page" extra, and this screen finishes before MainActivity
            // starts so Back does not return to it.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("page", 0);
            finish();
            startActivity(intent);
        } else {
            finish();
        }
    }
}
