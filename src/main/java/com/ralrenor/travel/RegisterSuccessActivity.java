/*
 * Register success screen whose only button returns to the login screen; it runs no background
 * work, so both task hooks are empty.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrenor.control.BaseActivity;

/**
 * 注册成功
 */
public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);

        findViewById(R.id.activity_register_success_btnLogin).setOnClickListener(this);
    }

    @Override
    protected void backgroundTask(int taskCode) {

    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {

    }

    /**
     * Goes back to the login screen, closing the register screens above it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP closes the screens above a LoginActivity already in the task; finish closes
        // this screen when there is none.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
