/*
 * First step of registration: it requests a verification code for an 11-character phone number and
 * runs a 60-second countdown before another request is allowed. It then checks the entered
 * 6-character code with the server and passes the phone number on to RegisterAccountInfoActivity.
 * Both requests share doBackground and are told apart by task code. count and phone are saved with
 * the instance state, so a recreated activity resumes the countdown.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.control.MessageBox;
import com.ralrenor.core.api.BaseResult;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.core.api.UserApi;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private final int GET_VALIDATE_CODE = 0;
	private TextView btnGetValidateCode;
	private View btnNext;
	private EditText txtPhone, txtValidateCode;

	private String phone;

	/**
	 * Built in onCreate to run for whatever is left of the 60 s. It is started after a successful
	 * send, or right away when a running countdown is restored.
	 */
	private CountDownTimer timer;

	// 倒计时已经过的毫秒数
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		btnGetValidateCode = (TextView) findViewById(R.id.btnGetValidateCode);
		btnGetValidateCode.setOnClickListener(this);
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtValidateCode = (EditText) findViewById(R.id.txtValidateCode);
		btnNext = findViewById(R.id.btnRegisterNext);
		btnNext.setOnClickListener(this);

		count = 0;
		// On restore, count is the time already elapsed. For example, count 25000 shows "(35)" on
		// the button, and the timer below runs for the remaining 35000 ms.
		if (savedInstanceState != null) {
			count = savedInstanceState.getInt("count");
			phone = savedInstanceState.getString("phone");
			txtPhone.setText(phone);
			if (count != 0) {
				btnGetValidateCode.setText("已发送(" + (60000 - count) / 1000 + ")");
				btnGetValidateCode.setClickable(false);
			}
		}
		timer = new CountDownTimer(60000 - count, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adds 1000 on each tick to track elapsed time for onSaveInstanceState, in step
				// with the one-second interval.
				count += 1000;
				btnGetValidateCode.setText("已发送(" + millisUntilFinished / 1000
						+ ")");
			}

			@Override
			public void onFinish() {
				// Resetting count means a later recreation will not restart a countdown that has
				// already finished.
				count = 0;
				btnGetValidateCode.setText("重新发送");
				btnGetValidateCode.setClickable(true);
			}
		};
		// Starts the timer only when restoring a countdown in progress; otherwise it starts after
		// a successful send in backgroundTaskCompleted.
		if(count!=0)timer.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the phone number used for the last request, not the current text, so the number
		// check on Next still works after recreation.
		outState.putString("phone", phone);
		outState.putInt("count", count);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// A recreated activity starts its own timer from the saved count.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void backgroundTask(int taskCode) {
		switch (taskCode) {
		case GET_VALIDATE_CODE:
			try {
				sendResult = UserApi.GetValidateCode(phone, 1);
			} catch (NetworkErrorException e) {
				e.printStackTrace();
				sendResult = null;
			}
			break;
		case CHECK_VALIDATE_CODE:
			try {
				checkResult = UserApi.PostValidateCode(phone, 1, validateCode);
			} catch (NetworkErrorException e) {
				e.printStackTrace();
				checkResult = null;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void backgroundTaskCompleted(int taskCode) {
		switch (taskCode) {
		case GET_VALIDATE_CODE:
			loadingCompleted();
			if (sendResult == null) {
				MessageBox.show(this, "提示", "验证码发送失败。");
				// Failed sends enable the button again at once so the user can retry; a successful
				// send leaves it disabled until onFinish.
				btnGetValidateCode.setClickable(true);
			} else {
				if (!sendResult.getSuccessed()) {
					MessageBox
							.show(this, "提示", "验证码发送失败：" + sendResult.getError());
					btnGetValidateCode.setClickable(true);
				} else {
					timer.start();
				}
			}
			break;
		case CHECK_VALIDATE_CODE:
			loadingCompleted();
			if (checkResult == null) {
				MessageBox.show(this, "提示", "验证失败。");
				btnNext.setClickable(true);
			} else {
				if (!checkResult.getSuccessed()) {
					MessageBox.show(this, "提示", checkResult.getError());
					btnNext.setClickable(true);
				} else {
					Intent intent = new Intent(this,
							RegisterAccountInfoActivity.class);
					intent.putExtra("phone", phone);
					// This activity is not finished, so back from the next step returns here.
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Task code for the check request; it must differ from GET_VALIDATE_CODE (0) because both
	 * share the switches.
	 */
	private final int CHECK_VALIDATE_CODE = 1;
	/**
	 * Result of the latest send. It is null before any send or after a network failure, and the
	 * Next button requires it to be successful.
	 */
	BaseResult sendResult;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetValidateCode:
			phone = txtPhone.getText().toString();
			// Only the length is checked, which must be exactly 11 characters.
			if (phone.isEmpty() || phone.length() != 11) {
				MessageBox.show(this, "提示", "请输入正确的手机号码！");
				return;
			}
			// Disabled while the request runs, which prevents a duplicate send.
			btnGetValidateCode.setClickable(false);
			showLoading();
			doBackground(GET_VALIDATE_CODE);
			break;
		case R.id.btnRegisterNext:
			// phone is null until a code has been requested or a saved state has been restored.
			if (phone == null || phone.isEmpty() || phone.length() != 11) {
				MessageBox.show(this, "提示", "请输入正确的手机号码。");
				return;
			}
			if (sendResult == null || !sendResult.getSuccessed()) {
				MessageBox.show(this, "提示", "请发送验证码。");
				return;
			} else {
				// If the phone field was edited after sending, the code belongs to the old number,
				// so the user must request a new one; the button is enabled for that.
				if (!phone.equals(txtPhone.getText().toString())) {
					MessageBox.show(this, "提示", "手机号码已经变更，请重新获取验证码！");
					btnGetValidateCode.setClickable(true);
					return;
				}
			}
			validateCode = txtValidateCode.getText().toString();
			// The code must be exactly 6 characters.
			if (validateCode.isEmpty() || validateCode.length() != 6) {
				MessageBox.show(this, "提示", "请输入正确的验证码！");
				return;
			}
			// Re-enabled only when the check fails; on success the button stays disabled while the
			// next step is shown.
			btnNext.setClickable(false);
			showLoading();
			doBackground(CHECK_VALIDATE_CODE);

			break;

		default:
			break;
		}
	}

	private String validateCode;
	/**
	 * Result of the latest code check; null after a network failure.
	 */
	BaseResult checkResult;

}
