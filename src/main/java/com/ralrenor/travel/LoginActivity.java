/*
 * Signs the user in with a phone number and password, then opens the main screen. onClick copies
 * both fields into shared strings and calls doBackground; backgroundTask sends them with
 * UserApi.doLogin, and backgroundTaskCompleted either reports the error or stores the token and
 * user in CoreConfig. The back key needs two presses within 2 seconds to leave the app.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.control.MessageBox;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.core.api.UserApi;
import com.ralrenor.core.model.LoginResult;

/**
 * 登录
 * 存储登录的Token和DeviceToken
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText txtPhone;
    private EditText txtPassword;

    /**
     * Written by onClick before doBackground and read by backgroundTask, so they must be set
     * before the task starts.
     */
    private String phone, password;

    private final int LOGIN = 0;

    /**
     * Set by backgroundTask for backgroundTaskCompleted; null means the request failed on the
     * network, not on the server.
     */
    private LoginResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.activity_login_btnLogin).setOnClickListener(this);
        findViewById(R.id.activity_login_btnRegister).setOnClickListener(this);

        txtPhone = (EditText) findViewById(R.id.activity_login_tvAccount);
        txtPassword = (EditText) findViewById(R.id.activity_login_tvPassword);
        setBackToDesktop(true);

    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            result = UserApi.doLogin(phone, password);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            // Null sends backgroundTaskCompleted to the network-error branch instead of the
            // server-error branch.
            result = null;
        }

    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        if (result == null) {
            showNetworkError(true, false, 0);
        } else {
            if (!result.getSuccessed()) {
                showError(result.getError());
            } else {
                // The token and user are stored before MainActivity starts, so screens such as
                // SelfFragment can read the user from CoreConfig.
                CoreConfig config = CoreConfig.getInstance();
                config.setDeviceToken(this, result.Token);
                config.setToken(this, result.Token);
                config.setUser(this, result.User);
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes the login screen from the back stack, so back from the main
                // screen cannot return here.
                finish();
            }
        }
    }

    @Override
    protected void onPreExecute(int taskCode) {
    }

    @Override
    protected void onPostExecute(int taskCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_btnLogin:
                phone = txtPhone.getText().toString();
                password = txtPassword.getText().toString();
                // Each break leaves the switch without calling doBackground, so an empty field
                // never starts a request.
                if (phone.isEmpty()) {
                    MessageBox.show(this, "提示", "登录手机号码不能为空。");
                    break;
                }
                if (password.isEmpty()) {
                    MessageBox.show(this, "提示", "登录密码不能为空。");
                    break;
                }
                doBackground(LOGIN);
                break;
            case R.id.activity_login_btnRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // For the back key super is not called, so exit() alone decides what happens.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 两次返回键间隔内的标记，由 mHandler 延时清除
    private static boolean isExit = false;
    /**
     * Runs when the delayed message from exit() arrives and clears the flag, which closes the
     * two-press window.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();

            // The first press at 0 ms sets isExit, and the message clears it at 2000 ms; a second
            // press before then takes the else branch.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // After finish, System.exit(0) ends the whole process rather than just this activity.
            System.exit(0);
        }
    }
}
