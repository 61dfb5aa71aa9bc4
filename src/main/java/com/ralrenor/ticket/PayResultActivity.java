/*
 * Shows the result of a payment. The success flag, error text and price come from the intent
 * extras, or from the saved state when there is no intent. They select one of two layouts: success
 * shows the price, and failure shows the error and the service phone. After success the single
 * button opens the main screen; after failure it only closes this screen. onSaveInstanceState
 * writes the same three keys that onCreate reads, so the two must stay in step.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.core.CoreConfig;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Chooses both the layout branch in onCreate and what the button does in onClick; it is false
	 * when the extra is missing.
	 */
	boolean successed;
	String error;
	String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_result);

		findViewById(R.id.activity_pay_result_btnOp).setOnClickListener(this);

		Intent i = getIntent();
		if (i != null) {
			// A missing error or price extra leaves that field null, so the text shown for it
			// comes straight from whatever the caller put in.
			successed = i.getBooleanExtra("successed", false);
			error = i.getStringExtra("error");
			price = i.getStringExtra("price");
		} else {
			if(savedInstanceState != null) {
				successed = savedInstanceState.getBoolean("successed");
				error = savedInstanceState.getString("error");
				price = savedInstanceState.getString("price");
			}
		}

		if (successed) {
			((ImageView) findViewById(R.id.activity_pay_result_ivImage))
					.setImageResource(R.drawable.ico_success);
			((TextView) findViewById(R.id.activity_pay_result_tvResult))
					.setText("已使用授信成功支付");
			((TextView) findViewById(R.id.activity_pay_result_tvPrice))
					.setText("￥" + price);
			((TextView) findViewById(R.id.activity_pay_result_tvMessage))
					.setText("请耐心等待出票，若有任何问题欢迎来电咨询。");
		} else {
			((ImageView) findViewById(R.id.activity_pay_result_ivImage))
					.setImageResource(R.drawable.ico_fail);
			((TextView) findViewById(R.id.activity_pay_result_tvResult))
					.setText(error);
			// On failure only the error text and the service phone are shown, and the price row is
			// removed from the layout with GONE rather than left blank.
			findViewById(R.id.activity_pay_result_tvPrice)
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.activity_pay_result_tvMessage))
					.setText("请及时联系客服电话"
							+ CoreConfig.getInstance().getUser(this).ServicePhone
							+ "处理。");
			((TextView) findViewById(R.id.activity_pay_result_btnOp))
					.setText("返回");
		}
	}
	
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("successed", successed);
		outState.putString("error", error);
		outState.putString("price", price);
	}



	@Override
	protected void backgroundTask(int taskCode) {

	}

	@Override
	protected void backgroundTaskCompleted(int taskCode) {

	}

	@Override
	public void onClick(View v) {
		if (successed) {
			Intent i = new Intent(this, CoreConfig.getInstance()
					.getMainActivityClass());
			// Passes page 0 as an extra to the main activity class that CoreConfig supplies.
			// Finishing first removes this result screen from the back stack.
			i.putExtra("page", 0);
			finish();
			startActivity(i);
		} else {
			finish();
		}
	}
}
