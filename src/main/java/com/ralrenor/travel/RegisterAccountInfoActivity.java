/*
 * Second step of registration: it takes the phone number verified in RegisterActivity and collects
 * a password, its confirmation, a name and an identity number. After local checks, onClick shows
 * loading and starts the task; backgroundTask posts the registration and backgroundTaskCompleted
 * reports the outcome. On success it opens RegisterSuccessActivity and finishes.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.control.MessageBox;
import com.ralrenor.core.api.BaseResult;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.core.api.UserApi;

public class RegisterAccountInfoActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText txtPassword, txtConfirmPassword;
    private EditText txtName;
    private EditText txtIdentity;
    /**
     * Filled from the form by onClick, or from the intent for phone, and then read by
     * backgroundTask.
     */
    private String name, phone, identity, password, confirmPassword;

    private final int REGISTER = 0;
    private BaseResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account_info);
        findViewById(R.id.btnRegister).setOnClickListener(this);

        txtName = (EditText) findViewById(R.id.txtName);
        txtIdentity = (EditText) findViewById(R.id.txtIdentity);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        // Comes from the "phone" extra that RegisterActivity sets after the code check succeeds;
        // it is null if the extra is missing.
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            result = UserApi.PostRegister(phone, identity, password,
                    name);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            // Null makes backgroundTaskCompleted show the general failure message instead of a
            // server error.
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        // Ends the loading state that onClick started with showLoading, on every outcome.
        loadingCompleted();
        if (result == null) {
            MessageBox.show(this, "提示", "注册失败！");
        } else {
            if (!result.getSuccessed()) {
                MessageBox.show(this, "提示", "注册失败："
                        + result.getError());
            } else {
                startActivity(new Intent(this,
                        RegisterSuccessActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        password = txtPassword.getText().toString();
        name = txtName.getText().toString();
        confirmPassword = txtConfirmPassword.getText().toString();
        identity = txtIdentity.getText().toString();
        // A length of six or more passes. For example, "abc12" (5) is rejected and "abc123" (6) is
        // accepted; the isEmpty test is already covered by the length test.
        if (password.isEmpty() || password.length() < 6) {
            MessageBox.show(this, "提示", "请设置长度大于6为的密码！");
            return;
        }
        if (!password.equals(confirmPassword)) {
            MessageBox.show(this, "提示", "两次输入的密码不一致！");
            return;
        }
        if (name.isEmpty()) {
            MessageBox.show(this, "提示", "请输入真实姓名！");
            return;
        }
        if (identity.isEmpty()) {
            MessageBox.show(this, "提示", "请输入证件号码！");
            return;
        }
        // Only the length is checked, which must be exactly 18; the characters themselves are not
        // validated.
        if (identity.length()!=18){
            MessageBox.show(this, "提示", "请输入正确的证件号码！");
            return;
        }
        showLoading();
        doBackground(REGISTER);
    }
}
