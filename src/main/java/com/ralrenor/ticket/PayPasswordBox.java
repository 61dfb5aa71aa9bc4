/*
 * Prompt for the prepaid-balance payment password, built and shown at once by Create. The pay
 * button reads the password field. An empty entry shows a toast and keeps the dialog open;
 * otherwise the password goes to OnPayClickListener. The dialog stays open after a pay; only the
 * close icon dismisses it here.
 */
package com.ralrenor.ticket;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

public final class PayPasswordBox implements View.OnClickListener {

    private AlertDialog dialog;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPay) {
            String password = ((EditText) dialog.findViewById(R.id.txtPassword)).getText().toString();
            if (password.isEmpty()) {
                Toast.makeText(dialog.getContext(), "请输入预存款支付密码！", Toast.LENGTH_SHORT).show();
            } else {
                if (onPayClickListener != null) {
                    onPayClickListener.pay(password);
                }
            }
        } else if (id == R.id.ivClose) {
            dialog.dismiss();
        }
    }

    public interface OnPayClickListener {
        public void pay(String password);
    }

    private OnPayClickListener onPayClickListener;

    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }

    private PayPasswordBox(Context context) {
        try {
            this.dialog = new AlertDialog.Builder(context, R.style.TicketDialogStyle).create();
            // Giving the AlertDialog a view that accepts text stops it from blocking the soft
            // keyboard for the custom layout.
            dialog.setView(new EditText(context));
            // show() must come before window.setContentView, because the AlertDialog installs its
            // own layout on first show and would replace content set earlier.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.layout_yucun_password);
            dialog.setCanceledOnTouchOutside(true);
            dialog.findViewById(R.id.btnPay).setOnClickListener(this);
            dialog.findViewById(R.id.ivClose).setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog is already showing when this returns. A listener set afterwards still works
     * because it is read only when pay is clicked.
     */
    public static PayPasswordBox Create(Context context) {
        return new PayPasswordBox(context);
    }
}
