/*
 * Dialog with a title, message, confirm button and optional cancel button, created only through
 * the static show methods, which build and display it at once. The setters return the same
 * instance so they can be chained after show. Either button notifies the listener, if set, and
 * then closes the dialog.
 */
package com.ralrenor.control;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义对话框
 */
public final class MessageBox extends Dialog implements View.OnClickListener {

    private RalrenorTextBox tvTitle;
    private TextView tvMessage;
    private TextView btnSure;
    private TextView btnCancel;
    private OnMessageBoxClickListener onMessageBoxClickListener;

    @Override
    public void onClick(View v) {

        // The dialog closes on either button even when no listener is set.
        if (onMessageBoxClickListener != null) {
            int id = v.getId();
            if (id == R.id.btnSure) {
                onMessageBoxClickListener.onSure();
            } else if (id == R.id.btnCancel) {
                onMessageBoxClickListener.onCancel();
            }
        }

        dismiss();
    }

    public MessageBox setOnMessageBoxClickListener(
            OnMessageBoxClickListener listener) {
        this.onMessageBoxClickListener = listener;
        return this;
    }

    /**
     * Private, so every instance is displayed as soon as it is created.
     */
    private MessageBox(Context context, String title, String message) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.message_box);

        btnSure = (TextView) findViewById(R.id.btnSure);
        btnCancel = (TextView) findViewById(R.id.btnCancel);

        btnSure.setVisibility(View.VISIBLE);
        // The cancel button stays hidden unless setCancelButton is called.
        btnCancel.setVisibility(View.GONE);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvTitle = (RalrenorTextBox) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }

    public static MessageBox show(Context context, String title, String message) {
        MessageBox messageBox = new MessageBox(context, title, message);
        messageBox.show();
        return messageBox;
    }

    public static MessageBox show(Context context) {
        // Defaults to a single-button notice with fixed prompt text.
        return MessageBox.show(context, "提示", "确定");
    }

    public MessageBox setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public MessageBox setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public MessageBox setSureButton(String sure) {
        btnSure.setText(sure);
        return this;
    }

    public MessageBox setCancelButton(String close) {
        btnCancel.setText(close);
        // Setting cancel text is also what makes the second button visible.
        btnCancel.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 消息弹出框点击事件接口
     */
    public interface OnMessageBoxClickListener {
        void onSure();

        void onCancel();
    }
}
